/*
 * Handles the Retrofit reply to the cart-info request made by CartActivity.CartsInfoApi and routes
 * the result into CartActivity. When the server's status is true, stored preferences (subscription
 * flag, address id, menu section type) and the number of returned carts decide between two paths.
 * One path picks a single cart, saves its id and subscription flag, and starts
 * activity.AddressidApi. The other hands the whole model to activity.cartInfoData. A false status
 * shows the no-record layout and a one-button dialog; HTTP 403 marks this request and runs
 * RefreshTokenApi, 401 logs out, and other codes toast. Both callbacks close by dismissing the
 * api's customDialog when it is set.
 */
package com.cs.bakeryco.Activities

import android.util.Log
import android.view.View
import android.widget.Toast
import com.cs.bakeryco.Constants
import com.cs.bakeryco.Models.CartsInfoList
import com.cs.bakeryco.R
import com.cs.bakeryco.Utils.LanguagePreferences
import com.cs.bakeryco.Widgets.LogoutAsyncTask
import com.cs.bakeryco.Widgets.NetworkUtil
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Holds the CartActivity whose views, request flags and inner tasks it drives, and the
 * CartsInfoApi whose customDialog it closes at the end of each callback.
 */
class CartsInfoCallback(private val activity: CartActivity, private val api: CartActivity.CartsInfoApi) :
    Callback<CartsInfoList> {

    override fun onResponse(
        call: Call<CartsInfoList?>,
        response: Response<CartsInfoList?>
    ) {
        // isSuccessful only covers the HTTP code (2xx); the body's own status flag is checked
        // separately below.
        if (response.isSuccessful) {
            val model = response.body()
            if (model!!.status) {

                // An exception anywhere in the branching below is caught and ignored, and
                // execution continues to the log line after the try.
                try {

                    // Only users who are not subscribed and have a stored address id other than 0
                    // get the cart-picking logic; everyone else goes straight to cartInfoData.
                    if (
                        !LanguagePreferences(activity).IsSubscribe()!! &&
                        LanguagePreferences(activity).AddressId() != 0
                    ) {

                        // With two or more carts, picking happens only for menu section type 1
                        // when at least one cart is not a subscription. For example, data =
                        // [subscription, non-subscription] with type 1 picks index 1; with type 2,
                        // or with all carts subscriptions, the whole model goes to cartInfoData.
                        if (model.data!!.size > 1) {

                            if (LanguagePreferences(activity).MenuSectionType() == 1 &&
                                model.data!!.any { !it.isSubscription }
                            )
                                // Only the first non-subscription cart goes through this block.
                                // Its id is stored as OrderID and activity.orderid, and
                                // AddressidApi runs once.
                                for (i in model.data!!.indices) {

                                    if (!model.data!![i].isSubscription) {
                                        // All five content layouts are hidden here, and none of
                                        // them is made visible again within this callback.
                                        activity.empty_cart_layout.visibility = View.INVISIBLE
                                        activity.nested_scroll_view.visibility = View.GONE
                                        activity.layout_bottom_bar.visibility = View.GONE
                                        activity.carts_info_layout.visibility = View.GONE
                                        activity.no_record_found_layout.visibility = View.GONE

                                        // The loop only reaches here for a non-subscription cart,
                                        // so the flag stored here is always false.
                                        LanguagePreferences(activity).SubscribeData(
                                            model.data!![i].isSubscription
                                        )
                                        LanguagePreferences(activity).OrderID(model.data!![i].id)

                                        activity.orderid = model.data!![i].id
                                        // This reads the same AddressId preference that was
                                        // checked as non-zero at the top of this branch.
                                        activity.addressid =
                                            LanguagePreferences(activity).AddressId()!!


                                        // The offline test compares NetworkUtil's status string
                                        // case-insensitively; when offline, AddressidApi is not
                                        // started.
                                        if (NetworkUtil.getConnectivityStatusString(activity)
                                                .equals("Not connected to Internet", true)
                                        ) {
                                            // A language preference of "En" (any case) selects the
                                            // English string; any other value selects the _ar
                                            // resource.
                                            if (LanguagePreferences(activity.context).Language()
                                                    .equals("En", true)
                                            ) {
                                                Toast.makeText(
                                                    activity.applicationContext,
                                                    R.string.str_connection_error,
                                                    Toast.LENGTH_SHORT
                                                ).show()
                                            } else {
                                                Toast.makeText(
                                                    activity.applicationContext,
                                                    R.string.str_connection_error_ar,
                                                    Toast.LENGTH_SHORT
                                                ).show()
                                            }
                                        } else {
                                            activity.AddressidApi().execute()
                                        }

                                        break
                                    }

                                }
                            else {
                                // Reached when the menu section type is not 1, or when every cart
                                // is a subscription.
                                activity.cartInfoData(model)
                            }
                        } else if (model.data!!.size == 1) {
                            // With exactly one cart, type 1 picks it whatever its subscription
                            // flag is, unlike the multi-cart branch, which skips subscription
                            // carts.
                            if (LanguagePreferences(activity).MenuSectionType() == 1) {
                                activity.empty_cart_layout.visibility = View.INVISIBLE
                                activity.nested_scroll_view.visibility = View.GONE
                                activity.layout_bottom_bar.visibility = View.GONE
                                activity.carts_info_layout.visibility = View.GONE
                                activity.no_record_found_layout.visibility = View.GONE

                                LanguagePreferences(activity).SubscribeData(
                                    model.data!![0].isSubscription
                                )
                                LanguagePreferences(activity).OrderID(model.data!![0].id)

                                activity.orderid = model.data!![0].id
                                activity.addressid = LanguagePreferences(activity).AddressId()!!


                                if (NetworkUtil.getConnectivityStatusString(activity)
                                        .equals("Not connected to Internet", true)
                                ) {
                                    if (LanguagePreferences(activity.context).Language()
                                            .equals("En", true)
                                    ) {
                                        Toast.makeText(
                                            activity.applicationContext,
                                            R.string.str_connection_error,
                                            Toast.LENGTH_SHORT
                                        ).show()
                                    } else {
                                        Toast.makeText(
                                            activity.applicationContext,
                                            R.string.str_connection_error_ar,
                                            Toast.LENGTH_SHORT
                                        ).show()
                                    }
                                } else {
                                    activity.AddressidApi().execute()
                                }
                            } else {
                                // For a single cart under any other menu section type, the full
                                // model goes to cartInfoData.
                                activity.cartInfoData(model)
                            }
                        } else {
                            // Reached when the data list is empty (size 0).
                            activity.cartInfoData(model)
                        }
                    } else {
                        activity.cartInfoData(model)
                    }

                } catch (e: java.lang.Exception) {
                }
                // Runs even when the try above threw, since the catch is empty.
                Log.i("TAG", "onResponse: " + model.messageEn)


            } else {

                // A false status clears the cart views and shows only the no-record layout,
                // followed by the server's message in a dialog.
                try {

                    activity.empty_cart_layout.visibility = View.INVISIBLE
                    activity.nested_scroll_view.visibility = View.GONE
                    activity.layout_bottom_bar.visibility = View.GONE
                    activity.carts_info_layout.visibility = View.GONE
                    activity.no_record_found_layout.visibility = View.VISIBLE

                    val messageEn = model.messageEn
                    val messageAr = model.messageAr


                    // The dialog takes its message, title and button text together from the same
                    // language branch: app_name/ok in English, app_name_ar/ok_ar otherwise.
                    if (LanguagePreferences(activity.context)
                            .Language().equals("En", true)
                    ) {
                        Constants.showOneButtonAlertDialog(
                            messageEn,
                            activity.context!!.resources
                                .getString(R.string.app_name),
                            activity.context!!.resources
                                .getString(R.string.ok),
                            activity
                        )
                    } else {
                        Constants.showOneButtonAlertDialog(
                            messageAr,
                            activity.context!!.resources
                                .getString(R.string.app_name_ar),
                            activity.context!!.resources
                                .getString(R.string.ok_ar),
                            activity
                        )
                    }
                } catch (e: java.lang.Exception) {
                }
            }
        } else {

            try {
                // A 403 leads to a token refresh rather than an error, and no retry is issued from
                // this class.
                if (response.code() == 403) {

                    // Flag the cart-info request before refreshing the token
                    activity.carts_bool = true
                    // The ten other request flags listed are cleared, so carts_bool is the only
                    // one of them left set.
                    activity.add_to_cart_bool = false
                    activity.empty_cart_bool = false
                    activity.load_cart_bool = false
                    activity.address_list_bool = false
                    activity.address_id_bool = false
                    activity.reward_points_bool = false
                    activity.app_version_bool = false
                    activity.wishlist_service_bool = false
                    activity.remove_wishlist_item_bool = false
                    activity.addToWishlist_service_bool = false

                    // When the device is offline, the token refresh is skipped and a
                    // connection-error toast is shown instead.
                    if (NetworkUtil.getConnectivityStatusString(activity)
                            .equals("Not connected to Internet", true)
                    ) {
                        if (LanguagePreferences(activity).Language().equals("En", true)) {
                            Toast.makeText(
                                activity, R.string.str_connection_error,
                                Toast.LENGTH_SHORT
                            ).show()
                        } else {
                            Toast.makeText(
                                activity, R.string.str_connection_error_ar,
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    } else {
                        activity.RefreshTokenApi().execute()
                    }
                } else if (response.code() == 401) {
                    // A 401 hands over to LogoutAsyncTask without showing any message here.
                    LogoutAsyncTask(activity).execute()
                } else {
                    // Any other non-2xx code is shown as a cannot-reach-server toast in the stored
                    // language.
                    Log.i("TAG", "onrespon: ")
                    if (LanguagePreferences(activity.context)
                            .Language().equals("En", true)
                    ) {
                        Toast.makeText(
                            activity.context, R.string.cannot_reach_server,
                            Toast.LENGTH_SHORT
                        ).show()
                    } else {
                        Toast.makeText(
                            activity.context, R.string.cannot_reach_server_ar,
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            } catch (e: java.lang.Exception) {
            }
        }

        // The dismissal sits in its own try so that a failure here cannot escape onResponse.
        try {
            if (null != api.customDialog) {
                api.customDialog!!.dismiss()
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Called when no HTTP response arrived; the current connectivity status decides between the
     * connection-error and cannot-reach-server toasts.
     */
    override fun onFailure(
        call: Call<CartsInfoList?>,
        t: Throwable
    ) {
        try {
            if (NetworkUtil.getConnectivityStatusString(activity.context)
                    .equals("Not connected to Internet", true)
            ) {
                if (LanguagePreferences(activity.context)
                        .Language().equals("En", true)
                ) {
                    Toast.makeText(
                        activity.context, R.string.str_connection_error,
                        Toast.LENGTH_SHORT
                    ).show()
                } else {
                    Toast.makeText(
                        activity.context, R.string.str_connection_error_ar,
                        Toast.LENGTH_SHORT
                    ).show()
                }
            } else {
                if (LanguagePreferences(activity.context)
                        .Language().equals("En", true)
                ) {
                    Toast.makeText(
                        activity.context, R.string.cannot_reach_server,
                        Toast.LENGTH_SHORT
                    ).show()
                } else {
                    Toast.makeText(
                        activity.context, R.string.cannot_reach_server_ar,
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        } catch (e: java.lang.Exception) {
        }
        // Logs the throwable after the toast step, whether or not showing the toast threw.
        Log.i("TAG", "onFailure: $t")

        // Closes the same customDialog that onResponse closes.
        try {
            if (null != api.customDialog) {
                api.customDialog!!.dismiss()
            }
        } catch (e: Exception) {
        }
    }
}
