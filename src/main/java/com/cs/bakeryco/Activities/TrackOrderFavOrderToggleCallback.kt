/*
 * Handles the reply to the track-order screen's favourite-order toggle request made through
 * TrackOrderActivity.FavOrderToggleApi. With status true it re-runs the activity's track-order
 * request. It then either logs a cancellation event to AppsFlyer, built from the activity's items
 * and first order record when cancel_order is set, or closes the favourite dialog, and shows the
 * server message as a toast. Status false shows the server message in a one-button alert. HTTP 403
 * marks this request in the activity's flags and starts a token refresh, 401 logs out, and every
 * reply or failure ends by dismissing the api's customDialog.
 */
package com.cs.bakeryco.Activities

import android.util.Base64
import android.util.Log
import android.widget.Toast

import com.appsflyer.AppsFlyerLib
import com.cs.bakeryco.Constants
import com.cs.bakeryco.Models.FavOrderToggleList
import com.cs.bakeryco.R
import com.cs.bakeryco.Utils.LanguagePreferences
import com.cs.bakeryco.Utils.UserPreferences
import com.cs.bakeryco.Widgets.LogoutAsyncTask
import com.cs.bakeryco.Widgets.NetworkUtil

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class TrackOrderFavOrderToggleCallback(private val activity: TrackOrderActivity, private val api: TrackOrderActivity.FavOrderToggleApi) : Callback<FavOrderToggleList> {

    override fun onResponse(call: Call<FavOrderToggleList>, response: Response<FavOrderToggleList>) {

        if (response.isSuccessful) {
            val jsonObject_data_List = response.body()
            if (jsonObject_data_List!!.status) {

                // The track-order request is started before the event or dialog work below, so it
                // runs even if that work throws.
                activity.TrackOrderApi()!!.execute()
                try {
                    // Exceptions anywhere in this block are caught and ignored, so the toast below
                    // still shows. An error while building the event means no event is logged.
                    if (activity.cancel_order) {
                        val productName = ArrayList<String>()
                        val productId = ArrayList<String>()
                        val categoryChange = ArrayList<String>()

                        // The three lists stay index-aligned, one entry per item_list row. For
                        // rows named A and B, af_content later becomes the list's text "[A, B]".
                        for (pos in activity.item_list!!.indices) {
                            productName.add(activity.item_list!![pos]!!.itemNameEn!!)
                            productId.add(activity.item_list!![pos]!!.itemId.toString())
                            categoryChange.add(activity.item_list!![pos]!!.category!!.toString())
                        }
                        Log.i("TAG", "productName: " + productName)

                        val eventValue = HashMap<String, Any>()


                        // A logged-in user is sent as the encrypted user id in Base64 without line
                        // breaks; a guest is sent as the number 0.
                        if (UserPreferences(activity).checkLoginStatus()) {
                            eventValue["af_customer_user_id"] = Base64.encodeToString(Constants.encryptMsg(UserPreferences(activity).userId()!!.toString()), Base64.NO_WRAP)

                        } else {
                            eventValue["af_customer_user_id"] = 0

                        }

                        // Revenue is the net amount label's text with every "~" and every copy of
                        // the riyal_space string removed, and it is sent as text. For example,
                        // "~12.50" with no currency text becomes "12.50".
                        eventValue["af_revenue"] = activity.txt_net_amount.text.toString().replace("~","")
                                .replace(""+activity.resources.getString(R.string.riyal_space), "")

                        eventValue["af_content"] = productName.toString()
                        eventValue["af_content_id"] = productId.toString()
                        eventValue["af_content_type"] = categoryChange.toString()
                        // Quantity counts item_list rows, not units: two rows of three pieces each
                        // give "2".
                        eventValue["af_quantity"] = activity.item_list!!.size.toString()
                        eventValue["af_order_id"] = LanguagePreferences(activity).OrderId().toString()
                        // Receipt, order type and store code come from the first trackOrderList
                        // entry and its first store. An empty list throws here, and the event is
                        // dropped.
                        eventValue["af_receipt_id"] = activity.trackOrderList!![0]!!.invoiceNo.toString()
                        eventValue["Af_Order_type"] = activity.trackOrderList!![0]!!.orderTypeEn.toString()
                        eventValue["Af_Store_code"] = activity.trackOrderList!![0]!!.store!![0]!!.storeCode.toString()
                        eventValue["af_currency"] = "SAR"
                        AppsFlyerLib.getInstance().logEvent(activity, "Af_order_cancel", eventValue)

                    } else {
                        if (activity.favcustomDialog != null)
                            activity.favcustomDialog!!.dismiss()
                    }
                } catch (e: Exception) {

                }


                if (LanguagePreferences(activity.context).Language().equals("En", ignoreCase = false)) {

                    Toast.makeText(activity.context, jsonObject_data_List.messageEn, Toast.LENGTH_SHORT).show()

                } else {

                    Toast.makeText(activity.context, jsonObject_data_List.messageAr, Toast.LENGTH_SHORT).show()
                }

                Log.i("TAG", "onResponse: " + jsonObject_data_List.messageEn)

            } else {

                val strMessage = jsonObject_data_List.messageEn
                if (LanguagePreferences(activity.context).Language().equals("En", ignoreCase = true)) {
                    val strTitle = activity.context!!.resources.getString(R.string.app_name)
                    Constants.showOneButtonAlertDialog(strMessage, strTitle, activity.context!!.resources.getString(R.string.ok), activity)

                } else {
                    val strMessages = jsonObject_data_List.messageAr
                    val strTitle = activity.context!!.resources.getString(R.string.app_name_ar)
                    Constants.showOneButtonAlertDialog(strMessages, strTitle, activity.context!!.resources.getString(R.string.ok_ar), activity)
                }

            }

        } else {
            // A 403 sets the three flags so that only fav_order_bool is true.
            // TrackOrderReOrderCallback sets the same flags with re_order_bool instead, and
            // TrackOrderRefreshTokenCallback calls activity.serviceCall() once new tokens are
            // saved. The flags are set even when the device is offline.
            if (response.code() == 403) {
                activity.re_order_bool = false
                activity.fav_order_bool = true
                activity.track_order_bool = false



                // The inner if-else picks the language of the offline toast. The final else
                // belongs to the connectivity check, so a refresh starts only when NetworkUtil
                // does not report "Not connected to Internet".
                if (NetworkUtil.getConnectivityStatusString(activity).equals("Not connected to Internet", ignoreCase = true))
                    if (LanguagePreferences(activity).Language().equals("En", ignoreCase = true))
                        Toast.makeText(activity, R.string.str_connection_error, Toast.LENGTH_SHORT).show()
                    else
                        Toast.makeText(activity, R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
                else {
                    activity.RefreshTokenApi()!!.execute()
                }

            } else if (response.code() == 401) {
                LogoutAsyncTask(activity).execute()

            } else {
                Log.i("TAG", "onrespon: ")
                if (LanguagePreferences(activity.context).Language().equals("En", ignoreCase = true))
                    Toast.makeText(activity.context, R.string.cannot_reach_server, Toast.LENGTH_SHORT).show()
                else
                    Toast.makeText(activity.context, R.string.cannot_reach_server_ar, Toast.LENGTH_SHORT).show()
            }
        }
        if (api!!.customDialog != null)
            api!!.customDialog!!.dismiss()
    }


    override fun onFailure(call: Call<FavOrderToggleList>, t: Throwable) {
        if (NetworkUtil.getConnectivityStatusString(activity.context).equals("Not connected to Internet", ignoreCase = true))
            if (LanguagePreferences(activity.context).Language().equals("En", ignoreCase = true))
                Toast.makeText(activity.context, R.string.str_connection_error, Toast.LENGTH_SHORT).show()
            else
                Toast.makeText(activity.context, R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
        else {
            if (LanguagePreferences(activity.context).Language().equals("En", ignoreCase = true))
                Toast.makeText(activity.context, R.string.cannot_reach_server, Toast.LENGTH_SHORT).show()
            else
                Toast.makeText(activity.context, R.string.cannot_reach_server_ar, Toast.LENGTH_SHORT).show()
        }
        Log.i("TAG", "onFailure: $t")
        if (api!!.customDialog != null)
            api!!.customDialog!!.dismiss()
    }
}
