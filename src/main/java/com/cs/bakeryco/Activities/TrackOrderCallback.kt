/*
 * Handles the order-tracking reply after an order is placed from ConfirmationActivity. On a
 * successful status it works out the order id and logs an AppsFlyer event, a subscription event
 * when the subscribe preference is set and a purchase event otherwise, built from the static item
 * list and totals on ConfirmationActivity. It then clears the stored store, subscription, order
 * and payment preferences and opens TrackOrderActivity with the id. A 403 sets the activity's
 * request flags and refreshes the token when online, a 401 logs out, other codes show a toast, and
 * a transport failure is only logged.
 */
package com.cs.bakeryco.Activities

import android.content.Intent
import android.util.Base64
import android.util.Log
import android.widget.Toast
import com.appsflyer.AppsFlyerLib
import com.cs.bakeryco.Constants
import com.cs.bakeryco.Models.TrackOrderList
import com.cs.bakeryco.R
import com.cs.bakeryco.Utils.LanguagePreferences
import com.cs.bakeryco.Utils.UserPreferences
import com.cs.bakeryco.Widgets.LogoutAsyncTask
import com.cs.bakeryco.Widgets.NetworkUtil
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class TrackOrderCallback(private val activity: ConfirmationActivity) : Callback<TrackOrderList> {

    override fun onResponse(call: Call<TrackOrderList>, response: Response<TrackOrderList>) {
        if (response.isSuccessful) run {
            val list = response.body()!!
            // A status-false reply does nothing: no event, no preference reset and no navigation.
            if (list.status) {
                var OrderId = 0

                // A non-empty Constants.orderId takes precedence and is parsed as an Int.
                // Otherwise the id comes from the first entry of data, so data must hold at least
                // one item.
                if (Constants.orderId != "") {
                    OrderId = Constants.orderId!!.toInt()
                } else {
                    OrderId = list.data!![0].orderId!!
                }
                // All event building sits inside one try. Any exception from a missing name,
                // category, user id or total skips the event but still lets the preference reset
                // and navigation below run.
                try {
                    val sub = LanguagePreferences(activity).IsSubscribe()
                    if (sub!!) {
                        val productname = ArrayList<String>()
                        val productid = ArrayList<String>()
                        for (i in 0 until ConfirmationActivity.item_list!!.size) {
                            productname.add(ConfirmationActivity.item_list!![i].itemNameEn!!)
                            productid.add(ConfirmationActivity.item_list!![i].itemId.toString())
                        }
                        val eventValues = HashMap<String, Any>()
                        if (UserPreferences(activity).checkLoginStatus()) {
                            val userId = UserPreferences(activity).userId()
                            // The user id passes through Constants.encryptMsg and is
                            // Base64-encoded with NO_WRAP, so the value has no line breaks. A
                            // logged-out user is sent as the integer 0.
                            val encrypt = Base64.encodeToString(Constants.encryptMsg(userId!!.toString()), Base64.NO_WRAP)
                            eventValues["af_customer_user_id"] = encrypt
                        } else {
                            eventValues["af_customer_user_id"] = 0
                        }
                        eventValues["Af_Subscription_id"] = OrderId.toString()
                        // The lists are sent in their toString form: names Bread and Cake become
                        // "[Bread, Cake]".
                        eventValues["Af_Products"] = productname.toString()
                        eventValues["Af_Product_id"] = productid.toString()
                        eventValues["Af_Frequency"] = ConfirmationActivity.Subscription_frequency
                        eventValues["Af_Price"] = ConfirmationActivity.total_amount_value.toString()
                        AppsFlyerLib.getInstance().logEvent(activity, "Af_coffee_subscription", eventValues)
                    } else {
                        val productname = ArrayList<String>()
                        val productid = ArrayList<String>()
                        val productcategory = ArrayList<String>()
                        for (i in 0 until ConfirmationActivity.item_list!!.size) {
                            productname.add(ConfirmationActivity.item_list!![i].itemNameEn!!)
                            productid.add(ConfirmationActivity.item_list!![i].itemId.toString())
                            productcategory.add(ConfirmationActivity.item_list!![i].categoryEn!!.toString())
                        }
                        Log.i("TAG", "productName: $productname")
                        val eventValues = HashMap<String, Any>()
                        if (UserPreferences(activity).checkLoginStatus()) {
                            val userId = UserPreferences(activity).userId()
                            val encrypt = Base64.encodeToString(Constants.encryptMsg(userId!!.toString()), Base64.NO_WRAP)
                            eventValues["af_customer_user_id"] = encrypt
                        } else {
                            eventValues["af_customer_user_id"] = 0
                        }
                        // af_revenue is passed as the total value itself, while the other ids and
                        // amounts in these events are sent as strings.
                        eventValues["af_revenue"] = ConfirmationActivity.total_amount_value!!
                        eventValues["af_content"] = productname.toString()
                        eventValues["af_content_id"] = productid.toString()
                        eventValues["af_content_type"] = productcategory.toString()
                        // af_quantity counts entries in item_list, not units, so three lines of
                        // two each give "3".
                        eventValues["af_quantity"] = ConfirmationActivity.item_list!!.size.toString()
                        eventValues["af_order_id"] = OrderId.toString()
                        eventValues["af_receipt_id"] = Constants.invoice_no.toString()
                        eventValues["Af_Order_type"] = ConfirmationActivity.orderType.toString()
                        eventValues["Af_payment_method"] = ConfirmationActivity.paymentMode.toString()
                        eventValues["Af_Store_code"] = ConfirmationActivity.storeCode.toString()
                        eventValues["af_currency"] = "SAR"
                        AppsFlyerLib.getInstance().logEvent(activity, "af_purchase", eventValues)
                    }
                } catch (e: Exception) {
                    // event logging is best-effort
                }

                //Store details
                LanguagePreferences(activity).StoreDetailsData(0, "", "")
                //subscribe
                LanguagePreferences(activity).SubscribeData(false)
                //OrderID
                LanguagePreferences(activity).OrderID(0)
                //SelectedPayment Details
                LanguagePreferences(activity).clearPaymentPrefData()
                // The preferences above are cleared before TrackOrderActivity starts, so the next
                // order begins without the previous store, subscription flag, order id or payment
                // choice. The id travels only in the "Orderid" extra.
                val intent = Intent(activity, TrackOrderActivity::class.java)
                intent.putExtra("Orderid", OrderId)
                activity.startActivity(intent)
            }
        } else if (response.code() == 403) {
            activity.add_to_cart_bool = false
            activity.insert_order_bool = false
            activity.shipping_method_bool = false
            activity.load_cart_bool = false
            activity.apply_promo_bool = false
            activity.sub_order_type_bool = false
            // Only track_order_bool is true among the seven flags, recording this request as the
            // one that got the 403 before RefreshTokenApi starts. When offline, only a toast is
            // shown.
            activity.track_order_bool = true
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
            // No follow-up request is chained after any branch of this callback.
            LogoutAsyncTask(activity).execute()
        } else {
            Log.i("TAG", "onrespon: ")
            if (LanguagePreferences(activity.context).Language().equals("En", ignoreCase = true)) {
                Toast.makeText(activity.context, R.string.cannot_reach_server, Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(activity.context, R.string.cannot_reach_server_ar, Toast.LENGTH_SHORT).show()
            }
        }
    }

    override fun onFailure(call: Call<TrackOrderList>, t: Throwable) {
        // A transport failure is only logged; no toast is shown and no navigation happens.
        Log.i("TAG", "onFailure: $t")
    }
}
