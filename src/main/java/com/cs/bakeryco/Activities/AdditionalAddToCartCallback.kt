/*
 * Handles the reply to the add-to-cart request from AdditionalActivity. On success it stores the
 * new cart count and price under the subscription or non-subscription keys in LanguagePreferences,
 * and it rebuilds the quantity-times-price label. It then logs an AppsFlyer add-to-cart event and
 * either shows the suggestion panels or leaves the screen. HTTP 403 marks add-to-cart as the
 * pending request and refreshes the token, 401 logs out, and other errors or failures show a
 * toast. The progress dialog owned by the AddToCartApi task is dismissed at the end of both
 * onResponse and onFailure.
 */
package com.cs.bakeryco.Activities

import android.content.Intent
import android.util.Base64
import android.util.Log
import android.view.View
import android.widget.Toast
import com.appsflyer.AppsFlyerLib
import com.cs.bakeryco.Constants
import com.cs.bakeryco.Models.AddToCartList
import com.cs.bakeryco.R
import com.cs.bakeryco.Utils.LanguagePreferences
import com.cs.bakeryco.Utils.UserPreferences
import com.cs.bakeryco.Widgets.LogoutAsyncTask
import com.cs.bakeryco.Widgets.NetworkUtil
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Receives the activity whose views, flags and extras it reads and writes, and the API task whose
 * customDialog it closes.
 */
class AdditionalAddToCartCallback(
    private val activity: AdditionalActivity,
    private val api: AdditionalActivity.AddToCartApi
) : Callback<AddToCartList> {
    override fun onResponse(call: Call<AddToCartList>, response: Response<AddToCartList>) {


        if (response.isSuccessful) {
            val responseData = response.body()!!
            // A true status means the item was added; false carries a server message that is shown
            // in a dialog instead.
            if (responseData.status) {
                // The whole success path is guarded, so a missing data field or an unparseable
                // price stops the remaining UI updates and only prints a stack trace; the dialog
                // is still dismissed below.
                try {


                    // cartCount and subCartCount are read but not used further; the stored count
                    // comes straight from data.cartItemsQuantity.
                    val cartCount = responseData.data!!.cartItemsQuantity
                    val subCartCount = responseData.data!!.subItemQty!!
                    val dPrice = responseData.data!!.totalPrice
                    // totalPrice is passed through Constants.convertToArabic and parsed as a
                    // Float. Text that cannot be parsed throws NumberFormatException, which is
                    // caught by the outer catch.
                    val finalPrice = Constants.convertToArabic(dPrice.toString())!!.toFloat()

                    // The subscription flag chooses which pair of keys receives the count and
                    // price, so subscription and regular carts keep separate totals.
                    if (LanguagePreferences(activity).IsSubscribe()!!) {
                        LanguagePreferences(activity.context).SubCartCountDetailsData(responseData.data!!.cartItemsQuantity)
                        LanguagePreferences(activity.context).SubCartPriceDetailsData(finalPrice)
                    } else {
                        LanguagePreferences(activity.context).NonSubCartCountDetailsData(
                            responseData.data!!.cartItemsQuantity
                        )
                        LanguagePreferences(activity.context).NonSubCartPriceDetailsData(finalPrice)
                    }


                    // The badge shows the total read back from preferences, which may differ from
                    // the count just stored if those getters combine several values.
                    if (LanguagePreferences(activity.context).IsSubscribe()!!) {
                        activity.total_count.text =
                            "" + LanguagePreferences(activity.context).SubTotalcount()
                    } else {
                        activity.total_count.text =
                            "" + LanguagePreferences(activity.context).NonSubTotalcount()
                    }

                    //Setting the menu store details
                    LanguagePreferences(activity.context).StoreDetailsData(
                        LanguagePreferences(activity.context).MenuStoreId()!!,
                        LanguagePreferences(activity.context).MenuStorenameEn(),
                        LanguagePreferences(activity.context).MenuStorenameAr()
                    )
                    // Static prices shared on AdditionalActivity give the per-unit amounts:
                    // normalPrice = mprice + madd_price and discountTotal = mdiscount_price +
                    // madd_price. For example, mprice 10.0, madd_price 2.5 and mdiscount_price 8.0
                    // give 12.5 and 10.5.
                    val normalPrice: Double =
                        java.lang.Double.valueOf(Constants.convertToArabic((AdditionalActivity.mprice + AdditionalActivity.madd_price).toString())!!)
                    val discountTotal: Double =
                        java.lang.Double.valueOf(Constants.convertToArabic((AdditionalActivity.mdiscount_price + AdditionalActivity.madd_price).toString())!!)

                    // The language is compared case-sensitively here, so only exactly "En" takes
                    // the English layout; any other value uses the reversed, right-to-left order.
                    if (LanguagePreferences(activity).Language().equals("En", ignoreCase = false)) {
                        //Showing the success toast
                        Toast.makeText(
                            activity.context,
                            responseData.messageEn,
                            Toast.LENGTH_SHORT
                        ).show()

                        // A discount price of exactly 0.0f means no discount, so the regular unit
                        // price and txt_total_price are used; any other value switches to
                        // discountTotal and txt_total_discount_price.
                        if (AdditionalActivity.mdiscount_price == 0.0f) {
                            // English reads unit price, then quantity, then total, for example
                            // "12.50 X 2 = ~" followed by the riyal string and the total text; the
                            // exact digits depend on activity.decimalFormat.
                            activity.txt_qty_price.text =
                                activity.decimalFormat.format(
                                    java.lang.Double.valueOf(
                                        Constants.convertToArabic(
                                            normalPrice.toString()
                                        )!!
                                    )
                                ) + " X " +
                                        activity.txt_qty.text + " = ~" + activity.resources.getString(
                                    R.string.riyal_space
                                ) + Constants.convertToArabic(
                                    activity.txt_total_price.text.toString()
                                )
                        } else {
                            activity.txt_qty_price.text =
                                activity.decimalFormat.format(
                                    java.lang.Double.valueOf(
                                        Constants.convertToArabic(
                                            discountTotal.toString()
                                        )!!
                                    )
                                ) + " X " + activity.txt_qty.text + " = ~" + activity.resources.getString(
                                    R.string.riyal_space
                                ) + Constants.convertToArabic(
                                    activity.txt_total_discount_price.text.toString()
                                )
                        }
                    } else {
                        Toast.makeText(
                            activity.context,
                            responseData.messageAr,
                            Toast.LENGTH_SHORT
                        ).show()
                        if (AdditionalActivity.mdiscount_price == 0.0f) {
                            // Arabic puts the same parts in reverse order, total first, so the
                            // label reads correctly right to left: total, riyal string, "~ = ",
                            // quantity, " X ", then unit price.
                            activity.txt_qty_price.text =
                                Constants.convertToArabic(activity.txt_total_price.text.toString()) +
                                        activity.resources.getString(R.string.riyal_space) + "~ = " +
                                        activity.txt_qty.text + " X " + activity.decimalFormat.format(
                                    java.lang.Double.valueOf(
                                        Constants.convertToArabic(
                                            normalPrice.toString()
                                        )!!
                                    )
                                )
                        } else {
                            activity.txt_qty_price.text =
                                Constants.convertToArabic(activity.txt_total_discount_price.text.toString()) +
                                        activity.resources.getString(R.string.riyal_space) + "~ = " +
                                        activity.txt_qty.text + " X " + activity.decimalFormat.format(
                                    java.lang.Double.valueOf(
                                        Constants.convertToArabic(
                                            discountTotal.toString()
                                        )!!
                                    )
                                )
                        }
                    }

                    // Analytics get their own try, so a failure in building or sending the event
                    // does not skip the navigation below.
                    try {

                        Log.i(
                            "TAG",
                            "af_add_to_cart: "
                        )
                        val eventValue: MutableMap<String, Any> =
                            HashMap()
                        // A logged-in user's id is encrypted by Constants.encryptMsg and
                        // Base64-encoded without line breaks; guests send the number 0 instead.
                        if (UserPreferences(activity).checkLoginStatus()) {
                            eventValue["af_customer_user_id"] = Base64.encodeToString(
                                Constants.encryptMsg(
                                    UserPreferences(activity).userId()!!.toString()
                                ), Base64.NO_WRAP
                            )

                        } else {
                            eventValue["af_customer_user_id"] = 0
                        }
                        eventValue["DeviceToke"] = SplashScreenActivity.regId
                        // Every product field comes from the first entry of activity.additional,
                        // so the event always describes that first item.
                        eventValue["af_price"] = activity.additional!![0]!!.prices.toString()
                        eventValue["af_content"] = activity.additional!![0]!!.nameEn.toString()
                        eventValue["af_content_id"] = activity.additional!![0]!!.id.toString()
                        eventValue["af_content_type"] = activity.additional!![0]!!.categoryNameEn.toString()
                        eventValue["af_quantity"] = activity.txt_qty.text.toString()
                        eventValue["af_currency"] = "SAR"
                        // The event keys are sent exactly as written, including their mixed case,
                        // so any reports built on them depend on these spellings.
                        eventValue["Af_store_code"] = activity.additional!![0]!!.storeCode.toString()
                        AppsFlyerLib.getInstance().logEvent(
                            activity.applicationContext,
                            "af_add_to_cart",
                            eventValue
                        )


                    } catch (e: java.lang.Exception) {
                        // Analytics failures must not block the cart flow
                    }
                    // When suggestions exist, the activity stays open and switches to the added
                    // state with the recommended list and the add-more panel visible.
                    if (activity.suggestive_boolean) {
                        activity.recommended_layout.visibility = View.VISIBLE
                        activity.list_view.visibility = View.VISIBLE
                        activity.added_layout.visibility = View.VISIBLE
                        activity.added_layout1.visibility = View.GONE
                        activity.note_card_view.visibility = View.GONE
                        activity.add_layout2.visibility = View.GONE
                        activity.no_thanks_layout.visibility = View.GONE
                        activity.add_more_layout.visibility = View.VISIBLE
                    } else {
                        // With no suggestions, the recommendation views are hidden and the screen
                        // is left in one of three ways, depending on how it was opened.
                        activity.recommended_layout.visibility = View.GONE
                        activity.list_view.visibility = View.GONE
                        // Opened from a banner: this screen closes and ItemsindividualActivity is
                        // started with the store and category extras needed to rebuild it.
                        if (activity.banners_boolean) {
                            // finish() only schedules the end of the activity, so the intent built
                            // below is still started from it.
                            activity.finish()
                            val intent = Intent(
                                activity.context,
                                ItemsindividualActivity::class.java
                            )
                            // Both language branches put the same store_name and address extras.
                            if (LanguagePreferences(activity.context).Language()
                                    .equals("En", ignoreCase = false)
                            ) {
                                intent.putExtra("store_name", activity.store_name)
                                intent.putExtra("address", activity.str_address)
                            } else {
                                intent.putExtra("store_name", activity.store_name)
                                intent.putExtra("address", activity.str_address)
                            }
                            intent.putExtra("catId", activity.catId)
                            intent.putExtra("store_id", activity.store_id)
                            // The category-list extras are sent as empty strings rather than left
                            // out.
                            intent.putExtra("mainCatlist", "")
                            intent.putExtra("popupmainCatlist", "")
                            intent.putExtra("pos", activity.pos)
                            intent.putExtra("str_menu_name", activity.str_menu_name)
                            intent.putExtra("delivery_boolean", activity.delivery_boolean)
                            intent.putExtra("banners_boolean", activity.banners_boolean)
                            intent.putExtra("subcatid", activity.subcatid)
                            intent.putExtra("SectionType", activity.sectionType)
                            intent.putExtra("lat", activity.lat)
                            intent.putExtra("long", activity.long)
                            intent.putExtra("address", activity.str_address)
                            activity.startActivity(intent)
                        } else if (activity.deeplink_boolean) {
                            activity.finish()
                            val intent = Intent(
                                activity.context,
                                ItemsindividualActivity::class.java
                            )
                            if (LanguagePreferences(activity.context).Language()
                                    .equals("En", ignoreCase = false)
                            ) {
                                intent.putExtra("store_name", activity.store_name)
                                intent.putExtra("address", activity.str_address)
                            } else {
                                intent.putExtra("store_name", activity.store_name)
                                intent.putExtra("address", activity.str_address)
                            }
                            intent.putExtra("catId", activity.catId)
                            intent.putExtra("store_id", activity.store_id)
                            intent.putExtra("mainCatlist", "")
                            intent.putExtra("popupmainCatlist", "")
                            intent.putExtra("pos", activity.pos)
                            intent.putExtra("str_menu_name", activity.str_menu_name)
                            intent.putExtra("delivery_boolean", activity.delivery_boolean)
                            intent.putExtra("banners_boolean", activity.banners_boolean)
                            intent.putExtra("deeplink_boolean", activity.deeplink_boolean)
                            intent.putExtra("discover_boolean", activity.discover_boolean)
                            intent.putExtra("subcatid", activity.subcatid)
                            intent.putExtra("SectionType", activity.sectionType)
                            intent.putExtra("lat", activity.lat)
                            intent.putExtra("long", activity.long)
                            intent.putExtra("address", activity.str_address)
                            activity.startActivity(intent)
                        } else {
                            // With no banner or deep-link origin, closing the screen returns the
                            // user to the screen that opened it.
                            activity.finish()
                        }
                    }
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
            } else {
                //If there are any messages from the server
                val messageen = responseData.messageEn
                // A language equal to "En", ignoring case, shows the English message and strings;
                // every other value shows the Arabic ones.
                if (LanguagePreferences(activity.context).Language()
                        .equals("En", ignoreCase = true)
                ) {
                    Constants.showOneButtonAlertDialog(
                        messageen, activity.context!!.resources.getString(
                            R.string.app_name
                        ), activity.context!!.resources.getString(R.string.ok), activity
                    )
                } else {
                    val messagear = responseData.messageAr
                    Constants.showOneButtonAlertDialog(
                        messagear, activity.context!!.resources.getString(
                            R.string.app_name_ar
                        ), activity.context!!.resources.getString(R.string.ok_ar), activity
                    )
                }
            }
        } else if (response.code() == 403) {
            // Exactly one of the four request flags is set, so add-to-cart is recorded as the call
            // that got the 403 before the refresh runs.
            activity.add_to_cart_bool = true
            activity.wishlist_bool = false
            activity.notify_me_bool = false
            activity.upload_img_bool = false
            // The connectivity test is negated here: when online, the token refresh starts; when
            // offline, only the connection-error toast is shown.
            if (!NetworkUtil.getConnectivityStatusString(activity)
                    .equals("Not connected to Internet", ignoreCase = true)
            ) {
                activity.RefreshTokenApi().execute()
            } else {
                if (LanguagePreferences(activity).Language()
                        .equals("En", ignoreCase = true)
                ) {
                    Toast.makeText(activity, R.string.str_connection_error, Toast.LENGTH_SHORT)
                        .show()
                } else {
                    Toast.makeText(activity, R.string.str_connection_error_ar, Toast.LENGTH_SHORT)
                        .show()
                }

            }
        } else if (response.code() == 401) {
            // A 401 logs out straight away, with no refresh attempt.
            LogoutAsyncTask(activity).execute()
        } else {
            // Any other unsuccessful code, such as 500, only logs and shows the
            // cannot-reach-server toast.
            Log.i("TAG", "onrespon.isSuccessful: false ")
            if (LanguagePreferences(activity.context).Language()
                    .equals("En", ignoreCase = true)
            ) {
                Toast.makeText(activity.context, R.string.cannot_reach_server, Toast.LENGTH_SHORT)
                    .show()
            } else {
                Toast.makeText(activity.context, R.string.cannot_reach_server_ar, Toast.LENGTH_SHORT)
                    .show()
            }
        }
        // This runs after every branch, including the ones that finish the activity, so the
        // progress dialog owned by the API task is closed whenever it exists.
        if (api.customDialog != null) api.customDialog!!.dismiss()
    }

    /**
     * This is called when no HTTP response arrived. Connectivity only chooses between the two
     * toasts, and no retry or refresh happens.
     */
    override fun onFailure(call: Call<AddToCartList>, t: Throwable) {
        if (NetworkUtil.getConnectivityStatusString(activity.context)
                .equals("Not connected to Internet", ignoreCase = true)
        ) {
            if (LanguagePreferences(activity.context).Language().equals("En", ignoreCase = true)) {
                Toast.makeText(activity.context, R.string.str_connection_error, Toast.LENGTH_SHORT)
                    .show()
            } else {
                Toast.makeText(activity.context, R.string.str_connection_error_ar, Toast.LENGTH_SHORT)
                    .show()
            }

        } else {
            if (LanguagePreferences(activity.context).Language().equals("En", ignoreCase = true)) {
                Toast.makeText(activity.context, R.string.cannot_reach_server, Toast.LENGTH_SHORT)
                    .show()
            } else {
                Toast.makeText(activity.context, R.string.cannot_reach_server_ar, Toast.LENGTH_SHORT)
                    .show()
            }

        }
        // The throwable is only logged, and the cart and preference values stay as they were
        // before the call.
        Log.i("TAG", "onFailure: $t")
        // The dialog is also closed on failure, so a network error does not leave the screen
        // blocked.
        if (api.customDialog != null) api.customDialog!!.dismiss()
    }


}
