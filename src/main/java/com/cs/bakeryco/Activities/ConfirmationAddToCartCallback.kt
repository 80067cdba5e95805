/*
 * Reacts to the server's reply after ConfirmationActivity adds an item to the cart. A 2xx reply
 * with a true status toasts the server's message and, when the device is online, reloads the cart
 * through LoadCartApi; a false status shows the message in a one-button dialog. A 403 clears the
 * activity's listed request flags, raises add_to_cart_bool and starts RefreshTokenApi. A 401 logs
 * out, and other codes and transport failures show a localized error toast. Unlike
 * CartActivityAddToCartCallback, no analytics event is logged.
 */
package com.cs.bakeryco.Activities

import android.util.Log
import android.widget.Toast

import com.cs.bakeryco.Constants
import com.cs.bakeryco.Models.AddToCartList
import com.cs.bakeryco.R
import com.cs.bakeryco.Utils.LanguagePreferences
import com.cs.bakeryco.Widgets.LogoutAsyncTask
import com.cs.bakeryco.Widgets.NetworkUtil

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Works only through the ConfirmationActivity it holds: that activity's context, language, request
 * flags and API tasks.
 */
class ConfirmationAddToCartCallback(private val activity: ConfirmationActivity
) : Callback<AddToCartList> {

    override fun onResponse(call: Call<AddToCartList>, response: Response<AddToCartList>) {

        if (response.isSuccessful) {
            // A 2xx reply is assumed to carry a body, so a missing one throws here, outside the
            // try below.
            val jsonData: AddToCartList = response.body()!!

            if (jsonData.status) {

                try {
                    // The server sends the message in both languages, and the stored language
                    // picks which one is toasted.
                    if (LanguagePreferences(activity).Language().equals("En", ignoreCase = false)) {
                        Toast.makeText(activity.context, jsonData.messageEn, Toast.LENGTH_SHORT).show()
                    } else {
                        Toast.makeText(activity.context, jsonData.messageAr, Toast.LENGTH_SHORT).show()
                    }

                    // The device counts as online for any NetworkUtil status text other than "Not
                    // connected to Internet"; offline skips the reload and only shows a toast.
                    if (!NetworkUtil.getConnectivityStatusString(activity).equals("Not connected to Internet", ignoreCase = true)) {
                        activity.LoadCartApi().execute()
                    } else {
                        if (LanguagePreferences(activity).Language().equals("En", ignoreCase = true)) {
                            Toast.makeText(activity.applicationContext, R.string.str_connection_error, Toast.LENGTH_SHORT).show()
                        } else {
                            Toast.makeText(activity, R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
                        }
                    }
                } catch (e: java.lang.Exception) {
                    // Errors while showing the result are ignored
                }

            } else {
                // A refused add (status false) is shown in a one-button dialog whose message,
                // title and button text follow the stored language.
                val messageEn = jsonData.messageEn
                if (LanguagePreferences(activity.context).Language().equals("En", ignoreCase = true)) {
                    Constants.showOneButtonAlertDialog(
                        messageEn, activity.context!!.resources.getString(R.string.app_name),
                        activity.context!!.resources.getString(R.string.ok),
                        activity
                    )
                } else {
                    val message_ar = jsonData.messageAr
                    Constants.showOneButtonAlertDialog(
                        message_ar, activity.context!!.resources
                            .getString(R.string.app_name_ar),
                        activity.context!!.resources
                            .getString(R.string.ok_ar), activity
                    )
                }

            }

        } else {
            // A 403 leads to a token refresh. add_to_cart_bool is raised and the other listed
            // request flags are cleared first, and RefreshTokenApi starts only while the device is
            // online; offline gives a connection toast.
            if (response.code() == 403) {
                activity.add_to_cart_bool = true
                activity.insert_order_bool = false
                activity.shipping_method_bool = false
                activity.load_cart_bool = false
                activity.apply_promo_bool = false
                activity.sub_order_type_bool = false
                activity.track_order_bool = false

                if (!NetworkUtil.getConnectivityStatusString(activity).equals("Not connected to Internet", ignoreCase = true)) {
                    activity.RefreshTokenApi().execute()
                } else {
                    if (LanguagePreferences(activity).Language().equals("En", ignoreCase = true)) {
                        Toast.makeText(activity, R.string.str_connection_error, Toast.LENGTH_SHORT).show()
                    } else {
                        Toast.makeText(activity, R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()

                    }
                }

            } else if (response.code() == 401) {

                // A 401 ends the session through LogoutAsyncTask with no refresh attempt.
                LogoutAsyncTask(activity).execute()

            } else {


                // Every other error code is logged and then reported as the server being
                // unreachable.
                Log.i("TAG", "onrespon: ")
                if (LanguagePreferences(activity.context).Language().equals("En", ignoreCase = true)) {
                    Toast.makeText(activity.context, R.string.cannot_reach_server, Toast.LENGTH_SHORT).show()
                } else {
                    Toast.makeText(activity.context, R.string.cannot_reach_server_ar, Toast.LENGTH_SHORT).show()

                }
            }
        }
    }

    /**
     * With no HTTP reply, the connectivity text decides between the connection-error and
     * cannot-reach-server toasts, and the throwable is logged afterwards.
     */
    override fun onFailure(call: Call<AddToCartList>, t: Throwable) {

        if (NetworkUtil.getConnectivityStatusString(activity.context).equals("Not connected to Internet", ignoreCase = true)) {
            if (LanguagePreferences(activity.context).Language().equals("En", ignoreCase = true)) {
                Toast.makeText(activity.context, R.string.str_connection_error, Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(activity.context, R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
            }
        } else {
            if (LanguagePreferences(activity.context).Language().equals("En", ignoreCase = true)) {
                Toast.makeText(activity.context, R.string.cannot_reach_server, Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(activity.context, R.string.cannot_reach_server_ar, Toast.LENGTH_SHORT).show()
            }
        }
        Log.i("TAG", "onFailure: $t")
    }

}
