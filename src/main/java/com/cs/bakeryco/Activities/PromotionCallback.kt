/*
 * Handles the promotion lookup for ConfirmationActivity and then hands off to the shipping-method
 * request. The reply may be success with data, a status-false message, a 401, another error code
 * or a transport failure. In every case the callback dismisses the progress dialog held by the
 * getPromotionapi task and, when the device is online, starts getShippingMethodapi, so promotions
 * never block the next step of the confirmation flow. Messages and toasts use English strings when
 * the stored language equals "En" ignoring case, and Arabic ones otherwise.
 */
package com.cs.bakeryco.Activities

import android.util.Log
import android.widget.Toast
import com.cs.bakeryco.Constants
import com.cs.bakeryco.Models.PromotionList
import com.cs.bakeryco.R
import com.cs.bakeryco.Utils.LanguagePreferences
import com.cs.bakeryco.Widgets.NetworkUtil
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class PromotionCallback(private val activity: ConfirmationActivity, private val promotionApi: ConfirmationActivity.getPromotionapi) : Callback<PromotionList> {

    override fun onResponse(call: Call<PromotionList>, response: Response<PromotionList>) {
        if (response.isSuccessful) {
            val list = response.body()!!
            if (list.status) {

                val PromotionListResponse = response.body()
                if (PromotionListResponse != null)
                    activity.promotionList = PromotionListResponse.data
            } else {
                // A status-false reply carries a server message in both languages. It is shown in
                // a one-button alert with the matching app name and OK label.
                val message_en = list.messageEn

                if (LanguagePreferences(activity).Language().equals("En", ignoreCase = true))
                    Constants.showOneButtonAlertDialog(message_en, activity.resources.getString(R.string.app_name), activity.resources.getString(R.string.ok), activity)
                else
                    Constants.showOneButtonAlertDialog(list.messageAr, activity.resources.getString(R.string.app_name_ar), activity.resources.getString(R.string.ok_ar), activity)
            }
        } else if (response.code() == 401) {

        } else {
            Log.i("TAG", "onrespon: ")
            // Any other non-success code only shows a toast, and a 401 above does nothing before
            // the hand-off below.
            if (LanguagePreferences(activity).Language().equals("En", ignoreCase = true))
                Toast.makeText(activity, R.string.cannot_reach_server, Toast.LENGTH_SHORT).show()
            else
                Toast.makeText(activity, R.string.cannot_reach_server_ar, Toast.LENGTH_SHORT).show()
        }

        // The dialog belongs to the getPromotionapi task and is dismissed only while the activity
        // is not finishing.
        if (!activity.isFinishing)
            if (promotionApi.customDialog != null)
                promotionApi.customDialog!!.dismiss()

        // Connectivity is checked again here rather than assumed. When offline, the chain stops
        // and the shipping request is not sent.
        if (!NetworkUtil.getConnectivityStatusString(activity).equals("Not connected to Internet", ignoreCase = true)) {
            activity.getShippingMethodapi().execute()
        } else {
            //If App In English Language
            if (LanguagePreferences(activity.context).Language().equals("En", ignoreCase = true))
                Toast.makeText(activity.applicationContext, R.string.str_connection_error, Toast.LENGTH_SHORT).show()
            else
                Toast.makeText(activity.applicationContext, R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
        }

    }

    override fun onFailure(call: Call<PromotionList>, t: Throwable) {
        // The status is read once and used both to pick the toast and to decide whether to
        // continue to the shipping request.
        val connectionStatus = NetworkUtil.getConnectivityStatusString(activity)
        if (connectionStatus.equals("Not connected to Internet", ignoreCase = true)) {
            //If App In English Language
            if (LanguagePreferences(activity).Language().equals("En", ignoreCase = true))
                Toast.makeText(activity, R.string.str_connection_error, Toast.LENGTH_SHORT).show()
            else
                Toast.makeText(activity, R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
        } else {
            //If App In English Language
            if (LanguagePreferences(activity).Language().equals("En", ignoreCase = true))
                Toast.makeText(activity, R.string.cannot_reach_server, Toast.LENGTH_SHORT).show()
            else
                Toast.makeText(activity, R.string.cannot_reach_server_ar, Toast.LENGTH_SHORT).show()
        }

        Log.i("TAG", "onFailure: $t")

        if (!activity.isFinishing)
            if (promotionApi.customDialog != null)
                promotionApi.customDialog!!.dismiss()

        // As in onResponse, a failed promotion call still moves on to shipping methods when
        // online.
        if (!connectionStatus.equals("Not connected to Internet", ignoreCase = true)) {
            activity.getShippingMethodapi().execute()
        } else {
            //If App In English Language
            if (LanguagePreferences(activity.context).Language().equals("En", ignoreCase = true))
                Toast.makeText(activity.applicationContext, R.string.str_connection_error, Toast.LENGTH_SHORT).show()
            else
                Toast.makeText(activity.applicationContext, R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
        }
    }
}
