/*
 * Handles the shipping-method reply for ConfirmationActivity and then moves the flow on to loading
 * the cart. A successful status stores the methods on the activity and hides
 * shipping_method_layout, while a status-false reply shows the server message in that layout in
 * place of the list. A 403 sets the activity's request flags and starts RefreshTokenApi, a 401
 * starts LogoutAsyncTask, and other codes show a toast. After any reply or failure, the
 * getShippingMethodapi task's dialog is dismissed and, when online, LoadCartApi runs, so the cart
 * loads even if shipping methods could not be fetched.
 */
package com.cs.bakeryco.Activities

import android.util.Log
import android.view.View
import android.widget.Toast
import com.cs.bakeryco.Models.ShippingMethodList
import com.cs.bakeryco.R
import com.cs.bakeryco.Utils.LanguagePreferences
import com.cs.bakeryco.Widgets.LogoutAsyncTask
import com.cs.bakeryco.Widgets.NetworkUtil
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class ShippingMethodCallback(private val activity: ConfirmationActivity, private val methodapi: ConfirmationActivity.getShippingMethodapi) : Callback<ShippingMethodList> {

    override fun onResponse(call: Call<ShippingMethodList>, response: Response<ShippingMethodList>) {
        if (response.isSuccessful) {
            try {
                // Every branch sits in try blocks that swallow exceptions. A missing body, data or
                // message therefore leaves the views and activity fields as they were, and control
                // still reaches the dialog dismissal and cart load below.
                if (response.body()!!.status) {
                    try {
                        val list = response.body()
                        // shipping_method_layout and shipping_list are reached through the
                        // ConfirmationActivity class rather than this instance, so they are shared
                        // state.
                        ConfirmationActivity.shipping_method_layout.visibility = View.GONE
                        // The layout is hidden before data is assigned. If data is null, the !!
                        // throws after the hide, and the catch keeps the old shippingMethods.
                        activity.shippingMethods = list!!.data!!
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                } else {
                    try {
                        // The message language follows the stored preference: "En" ignoring case
                        // picks messageEn, and anything else picks messageAr.
                        if (LanguagePreferences(activity.context).Language().equals("En", ignoreCase = true))
                            activity.shipping_message = response.body()!!.messageEn!!
                        else
                            activity.shipping_message = response.body()!!.messageAr!!
                        ConfirmationActivity.shipping_method_layout.visibility = View.VISIBLE
                        ConfirmationActivity.shipping_list.visibility = View.GONE
                        activity.shipping_method_message.visibility = View.VISIBLE
                        // The message is kept on activity.shipping_message and also written into
                        // shipping_method_message, while the method list is hidden.
                        activity.shipping_method_message.text = "" + activity.shipping_message
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }
            } catch (e: Exception) {

            }

        } else {
            try {
                if (response.code() == 403) {
                    // Of the seven flags, only shipping_method_bool is set true, recording this
                    // request as the one that received the 403 before RefreshTokenApi starts.
                    activity.add_to_cart_bool = false
                    activity.insert_order_bool = false
                    activity.shipping_method_bool = true
                    activity.load_cart_bool = false
                    activity.apply_promo_bool = false
                    activity.sub_order_type_bool = false
                    activity.track_order_bool = false
                    if (!NetworkUtil.getConnectivityStatusString(activity).equals("Not connected to Internet", ignoreCase = true)) {
                        activity.RefreshTokenApi().execute()
                    } else {
                        //If App In English Language
                        if (LanguagePreferences(activity).Language().equals("En", ignoreCase = true))
                            Toast.makeText(activity, R.string.str_connection_error, Toast.LENGTH_SHORT).show()
                        else
                            Toast.makeText(activity, R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
                    }

                } else if (response.code() == 401) {
                    // A 401 starts a logout, yet execution still continues to the dialog dismissal
                    // and LoadCartApi below.
                    LogoutAsyncTask(activity).execute()
                } else {

                    Log.i("TAG", "onrespon: ")
                    if (LanguagePreferences(activity.context).Language().equals("En", ignoreCase = true))
                        Toast.makeText(activity, R.string.cannot_reach_server, Toast.LENGTH_SHORT).show()
                    else
                        Toast.makeText(activity.context, R.string.cannot_reach_server_ar, Toast.LENGTH_SHORT).show()
                }
            } catch (e: Exception) {

            }

        }


        try {
            if (!activity.isFinishing) {
                if (methodapi.customDialog != null) {
                    methodapi.customDialog!!.dismiss()
                }
            }

            // Online is judged by comparing NetworkUtil's status string with "Not connected to
            // Internet" ignoring case, and any other string counts as connected.
            if (!NetworkUtil.getConnectivityStatusString(activity).equals("Not connected to Internet", ignoreCase = true)) {
                //LoadCartApi
                activity.LoadCartApi().execute()
            } else {
                //If App In English Language
                if (LanguagePreferences(activity.context).Language().equals("En", ignoreCase = true))
                    Toast.makeText(activity.applicationContext, R.string.str_connection_error, Toast.LENGTH_SHORT).show()
                else
                    Toast.makeText(activity.applicationContext, R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
            }

        } catch (e: Exception) {

        }

    }

    override fun onFailure(call: Call<ShippingMethodList>, t: Throwable) {
        try {
            // The status is read once and reused below, both for the toast choice and for whether
            // LoadCartApi runs.
            val connectionStatus = NetworkUtil.getConnectivityStatusString(activity)
            if (connectionStatus.equals("Not connected to Internet", ignoreCase = true)) {
                //If App In English Language
                if (LanguagePreferences(activity.context).Language().equals("En", ignoreCase = true))
                    Toast.makeText(activity, R.string.str_connection_error, Toast.LENGTH_SHORT).show()
                else
                    Toast.makeText(activity.context, R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
            } else {
                //If App In English Language
                if (LanguagePreferences(activity.context).Language().equals("En", ignoreCase = true))
                    Toast.makeText(activity, R.string.cannot_reach_server, Toast.LENGTH_SHORT).show()
                else
                    Toast.makeText(activity.context, R.string.cannot_reach_server_ar, Toast.LENGTH_SHORT).show()
            }

            Log.i("TAG", "onFailure: $t")

            // As in onResponse, the dialog is dismissed only while the activity is not finishing.
            if (!activity.isFinishing) {
                if (methodapi.customDialog != null) {
                    methodapi.customDialog!!.dismiss()
                }
            }

            if (!connectionStatus.equals("Not connected to Internet", ignoreCase = true)) {
                //LoadCartApi
                activity.LoadCartApi().execute()
            } else {
                //If App In English Language
                if (LanguagePreferences(activity.context).Language().equals("En", ignoreCase = true))
                    Toast.makeText(activity.applicationContext, R.string.str_connection_error, Toast.LENGTH_SHORT).show()
                else
                    Toast.makeText(activity.applicationContext, R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
            }

        } catch (e: Exception) {

        }

    }
}
