/*
 * Handles the reply to the insert-order request made from ConfirmationActivity, and writes the
 * returned order id and invoice number into static fields of ConfirmationActivity and Constants.
 * For an accepted order it works out the payment mode and a numeric total. For payment types 3, 4
 * and 6 it then saves payment data and calls generateMerchantId. For other types it logs Firebase
 * and AppsFlyer purchase events, clears the saved order preferences and opens TrackOrderActivity.
 * A false status reloads the cart or warns that the device is offline, then shows the server's
 * message; HTTP 403 starts a token refresh and 401 a logout. Both callbacks end by dismissing the
 * api's customDialog unless the activity is finishing.
 */
package com.cs.bakeryco.Activities

import android.content.Intent
import android.os.Bundle
import android.util.Base64
import android.util.Log
import android.widget.Toast
import com.appsflyer.AppsFlyerLib
import com.cs.bakeryco.Constants
import com.cs.bakeryco.Models.InsertOrderList
import com.cs.bakeryco.R
import com.cs.bakeryco.Utils.LanguagePreferences
import com.cs.bakeryco.Utils.UserPreferences
import com.cs.bakeryco.Widgets.LogoutAsyncTask
import com.cs.bakeryco.Widgets.NetworkUtil
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Keeps the confirmation screen, whose fields it reads and updates, and the api object, which it
 * uses only to dismiss its customDialog when a reply or a failure arrives.
 */
class InsertOrderCallback(
    private val activity: ConfirmationActivity,
    private val api: ConfirmationActivity.InsertOrderApi
) : Callback<InsertOrderList> {

    override fun onResponse(call: Call<InsertOrderList>, response: Response<InsertOrderList>) {
        if (response.isSuccessful) {
            val apiResponse = response.body()
            // A successful HTTP reply can still carry status false, and that case is handled in
            // the else branch further down.
            if (apiResponse!!.status) {
                val data = apiResponse.data
                // The same order id goes to the static payment_status_orderid and to the instance
                // orderid; orderid is later copied into Constants.orderId, the AppsFlyer events
                // and the TrackOrderActivity intent.
                ConfirmationActivity.payment_status_orderid = data!!.orderId
                activity.orderid = data.orderId
                // The invoice number also serves as the transaction id sent in the Firebase events
                // below.
                Constants.invoice_no = data.invoiceNo!!
                ConfirmationActivity.transactionId = data.invoiceNo!!
                // Only types 3 and 4 get card labels; every other type, including 6, is labelled
                // Cash.
                if (Constants.payment_type == 3) {
                    ConfirmationActivity.paymentMode = "Visa/Master"
                } else if (Constants.payment_type == 4) {
                    ConfirmationActivity.paymentMode = "Mada"
                } else {
                    ConfirmationActivity.paymentMode = "Cash"
                }

                var value = 0.0
                // This is an exact, case-sensitive match on "En", and only this branch also strips
                // "~".
                if (LanguagePreferences(activity!!).Language().equals("En", ignoreCase = false)){
                    var value_new = (ConfirmationActivity.txt_net_amount.text?.toString())!!
                        .replace(",", "")
                        .replace("~", "")
                        .replace("" + activity!!.resources.getString(R.string.riyal_space), "")
                        value = value_new.toDouble()
                }else{
                    // The non-English branch strips the sar_ar text and the riyal_space text
                    // instead of "~".
                    var value_new = (ConfirmationActivity.txt_net_amount.text?.toString())!!
                        .replace(",", "")
                        .replace("" + activity!!.resources.getString(R.string.sar_ar), "")
                        .replace("" + activity!!.resources.getString(R.string.sar_ar), "")
                        .replace("" + activity!!.resources.getString(R.string.riyal_space), "")
                        value = value_new.toDouble()
                }
                ConfirmationActivity.total_amount_value = value.toString()

                // Online payments continue through the payment gateway; other payments are logged and tracked here
                if (Constants.payment_type == 3 || Constants.payment_type == 4 || Constants.payment_type == 6) {
                    // For type 6 neither flag is set here, so isvisa and ismada keep whatever
                    // values they already held.
                    if (Constants.payment_type == 3) {
                        Constants.isvisa = true
                        Constants.ismada = false
                    } else if (Constants.payment_type == 4) {
                        Constants.isvisa = false
                        Constants.ismada = true
                    }

                    val menuSectionType = LanguagePreferences(activity!!).MenuSectionType()
                    // Menu section type 2 uses the shipping maximum delivery hours as the
                    // estimate; any other value, including null, uses the activity's preparation
                    // time.
                    val expectedEst = if (menuSectionType != null && menuSectionType == 2) {
                        ConfirmationActivity.shipping_max_delivery_hours
                    } else {
                        activity!!.preperation_time
                    }

                    // Saves the payment context to preferences, including the estimate as a Float,
                    // the invoice number and the order id set above, before generateMerchantId is
                    // called.
                    LanguagePreferences(activity!!).PaymentData(
                        ConfirmationActivity.payment_est,
                        ConfirmationActivity.shipping_time!!, activity!!.order_type,
                        expectedEst.toFloat(), activity!!.trafficMins,
                        Constants.invoice_no,
                        activity!!.current_date_time,
                        Constants.expectedtime,
                        Constants.isvisa,
                        Constants.ismada,
                        ConfirmationActivity.frequencyid,
                        ConfirmationActivity.payment_status_orderid,
                        ConfirmationActivity.preferredDay
                    )
                    // Constants.orderId holds the order id as text, so 5021 becomes "5021".
                    Constants.orderId = activity!!.orderid.toString()
                    activity!!.generateMerchantId()
                } else {

                    // Shipping info is logged only when shipping_id is non-zero.
                    if (ConfirmationActivity.shipping_id != 0) {
                        // Each analytics call has its own try block, so an error in one event
                        // cannot stop the later events or the move to order tracking.
                        try {
                            val params = Bundle()
                            params.putString("shipping_name", ""+ ConfirmationActivity.shipping_name)
                            params.putString("shipping_cost", ""+ ConfirmationActivity.shipping_cost)
                            ConfirmationActivity.firebaseAnalytics.logEvent("Add_shipping_info", params)
                        } catch (e: Exception) {
                        }
                    }

                    /** Firebase Event **/
                    try {
                        val paramsStep1 = Bundle()
                        paramsStep1.putString("payment_type", "" + ConfirmationActivity.paymentMode)
                        ConfirmationActivity.firebaseAnalytics.logEvent("add_payment_info", paramsStep1)
                    } catch (e: java.lang.Exception) {
                    }

                    /*
                     * Firebase - Purchase event
                     * **/
                      try {
                                    Log.d("TAG", "onResponse: item_list.size: ${ConfirmationActivity.item_list.size}");
                                    // Subscription orders log coffee_subscription with the
                                    // frequency; all other orders log purchase with the parsed
                                    // total.
                                    if(LanguagePreferences(activity!!).IsSubscribe()!!) {
                                        var params = Bundle();
                                        params.putString("Transaction_id", ConfirmationActivity.transactionId.toString())
                                        params.putString("Subscription_frequency",ConfirmationActivity.Subscription_frequency.toString())
                                        ConfirmationActivity.firebaseAnalytics.logEvent("coffee_subscription", params);
                                    }else{
                                    var params = Bundle();
                                    params.putString("Transaction_id", ConfirmationActivity.transactionId.toString())
                                    params.putString("Value", ConfirmationActivity.total_amount_value.toString())
                                    ConfirmationActivity.firebaseAnalytics.logEvent("purchase", params);
                                    }
                                                     }catch (e: Exception){

                                        e.printStackTrace()

                                    }

                    /*
                     * Appsflyer - Purchase event
                     * **/
                    try {

                        // AppsFlyer gets Af_coffee_subscription for subscriptions and af_purchase
                        // for everything else. Item names and ids are sent as list strings such as
                        // "[Bread, Cake]".
                        if(LanguagePreferences(activity!!).IsSubscribe()!!) {
                            var productName: MutableList<String> = java.util.ArrayList()
                            var productId: MutableList<String> = java.util.ArrayList()
                            for (i in 0..ConfirmationActivity.item_list!!.size-1) {
                                productName.add(ConfirmationActivity.item_list!!.get(i)!!.itemNameEn!!)
                                productId.add(ConfirmationActivity.item_list!!.get(i)!!.itemId.toString())
                            }
                            var eventValue: java.util.HashMap<String, Any> = HashMap<String, Any>()
                            // A logged-in user is reported by user id, encrypted with
                            // Constants.encryptMsg and Base64-encoded without line breaks; a guest
                            // is sent 0.
                            if (UserPreferences(activity!!).checkLoginStatus()){
                                var userid: Int = UserPreferences(activity!!).userId()!!
                                eventValue.put("af_customer_user_id",   Base64.encodeToString(Constants.encryptMsg(userid.toString()), Base64.NO_WRAP))
                            }else{
                                eventValue.put("af_customer_user_id",  0)
                            }
                            eventValue.put("Af_Subscription_id",  activity!!.orderid.toString())
                            eventValue.put("Af_Products",  productName.toString())
                            eventValue.put("Af_Product_id",  productId.toString())
                            eventValue.put("Af_Frequency",  ConfirmationActivity.Subscription_frequency)
                            eventValue.put("Af_Price",  ""+ConfirmationActivity.total_amount_value.toString())
                            AppsFlyerLib.getInstance().logEvent(activity!!, "Af_coffee_subscription", eventValue)
                        }else{
                        var productName: MutableList<String> = java.util.ArrayList()
                        var productId: MutableList<String> = java.util.ArrayList()
                            var productType: MutableList<String> = java.util.ArrayList()
                        for (i in ConfirmationActivity.item_list.indices) {
                            productName.add(ConfirmationActivity.item_list[i].itemNameEn!!)
                            productId.add(ConfirmationActivity.item_list[i].itemId.toString())
                            productType.add(ConfirmationActivity.item_list[i].categoryEn!!.toString())
                        }
                        Log.i("TAG", "productName: "+productName)
                        var eventValue: java.util.HashMap<String, Any> = HashMap<String, Any>()
                        if (UserPreferences(activity!!).checkLoginStatus()){
                            var userid: Int = UserPreferences(activity!!).userId()!!
                            eventValue.put("af_customer_user_id",   Base64.encodeToString(Constants.encryptMsg(userid.toString()), Base64.NO_WRAP))
                        }else{
                            eventValue.put("af_customer_user_id",  0)
                        }
                        eventValue.put("af_revenue",   ""+ConfirmationActivity.total_amount_value)
                        eventValue.put("af_content",  productName.toString())
                        eventValue.put("af_content_id",  productId.toString())//product id
                        eventValue.put("af_content_type",  productType.toString())//categories
                        // af_quantity is the number of entries in item_list, so two entries give
                        // "2".
                        eventValue.put("af_quantity",  ""+ ConfirmationActivity.item_list.size.toString())//product_count or quantity
                        eventValue.put("af_order_id",  activity!!.orderid.toString())
                        eventValue.put("af_receipt_id",  Constants.invoice_no.toString())
                        eventValue.put("Af_Order_type",  ConfirmationActivity.orderType.toString())
                        eventValue.put("Af_payment_method",  ConfirmationActivity.paymentMode.toString())
                        eventValue.put("Af_Store_code",  ConfirmationActivity.storeCode.toString())
                        eventValue.put("af_currency", "SAR")
                        AppsFlyerLib.getInstance().logEvent(activity!!, "af_purchase", eventValue)
                    }} catch (e: java.lang.Exception) {
                    }
                    //Appsflyer code ends



                    LanguagePreferences(activity!!).StoreDetailsData(0, "", "")
                    // The preferences are reset only after the events above have read IsSubscribe.
                    // Store details, the subscription flag, the saved order id and the payment
                    // data are all cleared here.
                    LanguagePreferences(activity!!).SubscribeData(false)
                     /**** CLEAR THE ORDER ID **/
                    LanguagePreferences(activity!!).OrderID(0)
                    LanguagePreferences(activity!!).clearPaymentPrefData();
                    // The tracking screen receives the order id under the extra key "Orderid".
                    val intent = Intent(activity, TrackOrderActivity::class.java)
                    intent.putExtra("Orderid", activity!!.orderid)
                    activity!!.startActivity(intent)
                }
            } else {
                // The server rejected the order. When online the cart is reloaded through
                // LoadCartApi, otherwise a connection toast is shown; either way, the server's
                // message then appears in a dialog.
                if (!NetworkUtil.getConnectivityStatusString(activity!!).equals("Not connected to Internet", ignoreCase = true)) {
                    activity!!.LoadCartApi().execute()
                } else {
                    if (LanguagePreferences(activity!!.context).Language().equals("En", ignoreCase = true)) {
                        Toast.makeText(activity!!.applicationContext, R.string.str_connection_error, Toast.LENGTH_SHORT).show()
                    } else {
                        Toast.makeText(activity!!.applicationContext, R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
                    }
                }
                // messageEn or messageAr is picked by the saved language, with title and button
                // strings in the same language.
                val message = apiResponse.messageEn
                if (LanguagePreferences(activity!!.context).Language().equals("En", ignoreCase = true)) {
                    Constants.showOneButtonAlertDialog(message, activity!!.context!!.resources.getString(R.string.app_name), activity!!.context!!.resources.getString(R.string.ok), activity!!)
                } else {
                    val messageAr = apiResponse.messageAr
                    Constants.showOneButtonAlertDialog(messageAr, activity!!.context!!.resources.getString(R.string.app_name_ar), activity!!.context!!.resources.getString(R.string.ok_ar), activity!!)
                }
            }
        } else {
            // On 403, insert_order_bool is left as the only true flag of these seven on the
            // activity, then RefreshTokenApi runs if the device is connected.
            if (response.code() == 403) {
                activity.add_to_cart_bool = false
                activity.insert_order_bool = true
                activity.shipping_method_bool = false
                activity.load_cart_bool = false
                activity.apply_promo_bool = false
                activity.sub_order_type_bool = false
                activity.track_order_bool = false
                if (!NetworkUtil.getConnectivityStatusString(activity!!).equals("Not connected to Internet", ignoreCase = true)) {
                    activity!!.RefreshTokenApi().execute()
                } else {
                    if (LanguagePreferences(activity!!).Language().equals("En", ignoreCase = true)) {
                        Toast.makeText(activity, R.string.str_connection_error, Toast.LENGTH_SHORT).show()
                    } else {
                        Toast.makeText(activity, R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
                    }
                }
            } else if (response.code() == 401) {
                // On 401, LogoutAsyncTask starts and nothing is retried.
                val logoutAsyncTask = LogoutAsyncTask(activity!!)
                logoutAsyncTask.execute()
            } else {
                // Any other HTTP error only shows the cannot-reach-server toast in the saved
                // language.
                Log.i("TAG", "onrespon: ")
                if (LanguagePreferences(activity!!.context).Language().equals("En", ignoreCase = true)) {
                    Toast.makeText(activity!!.context, R.string.cannot_reach_server, Toast.LENGTH_SHORT).show()
                } else {
                    Toast.makeText(activity!!.context, R.string.cannot_reach_server_ar, Toast.LENGTH_SHORT).show()
                }
            }
        }
        // The dialog is dismissed only while the activity is not finishing, whichever branch ran
        // above.
        if (!activity!!.isFinishing) {
            if (api.customDialog != null)
                api.customDialog!!.dismiss()
        }
    }

    /**
     * Runs when no HTTP reply arrives. The connectivity string tells a lost connection apart from
     * other failures and picks the toast, in English or Arabic by the saved language.
     */
    override fun onFailure(call: Call<InsertOrderList>, t: Throwable) {
        if (NetworkUtil.getConnectivityStatusString(activity!!.context).equals("Not connected to Internet", ignoreCase = true)) {
            if (LanguagePreferences(activity!!.context).Language().equals("En", ignoreCase = true)) {
                Toast.makeText(activity!!.context, R.string.str_connection_error, Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(activity!!.context, R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
            }
        } else {
            if (LanguagePreferences(activity!!.context).Language().equals("En", ignoreCase = true)) {
                Toast.makeText(activity!!.context, R.string.cannot_reach_server, Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(activity!!.context, R.string.cannot_reach_server_ar, Toast.LENGTH_SHORT).show()
            }
        }
        Log.i("TAG", "onFailure: $t")
        if (!activity!!.isFinishing) {
            if (api.customDialog != null) api.customDialog!!.dismiss()
        }
    }
}
