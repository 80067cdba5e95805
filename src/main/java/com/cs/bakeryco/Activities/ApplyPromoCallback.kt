/*
 * Handles the reply to ConfirmationActivity's apply-promotion Retrofit call. A successful reply
 * with a true status may untick the wallet and reload the cart, then toasts the server message; a
 * false status shows that message in a one-button alert dialog. HTTP 403 marks the promo request
 * in the activity's flags and starts a token refresh, 401 starts a logout, and other codes or
 * transport failures show a toast. Both callbacks finish by dismissing the api's customDialog
 * unless the activity is finishing. Every user-facing text is picked in English or its Ar variant
 * from LanguagePreferences.
 */
package com.cs.bakeryco.Activities

import android.util.Log
import android.widget.Toast

import com.cs.bakeryco.Constants
import com.cs.bakeryco.Models.ApplyPromotionList
import com.cs.bakeryco.R
import com.cs.bakeryco.Utils.LanguagePreferences
import com.cs.bakeryco.Widgets.LogoutAsyncTask
import com.cs.bakeryco.Widgets.NetworkUtil

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ApplyPromoCallback(private val activity: ConfirmationActivity,
                         private val api: ConfirmationActivity.ApplyPromoApi
) : Callback<ApplyPromotionList> {

    override fun onResponse(call: Call<ApplyPromotionList>, response: Response<ApplyPromotionList>) {

        if (response.isSuccessful) {
            val jsonData: ApplyPromotionList = response.body()!!
            // A true status reloads the cart and then toasts the message; a false status goes to
            // the alert dialog branch instead.
            if (jsonData.status) {
                if (jsonData.status) {
                    // When the wallet is in use, applying a promotion unticks the wallet checkbox
                    // and sets IncludeWalletBool before the cart is reloaded.
                    if (ConfirmationActivity.IncludeWallet == 1) {
                        activity.IncludeWalletBool = true
                        ConfirmationActivity.wallet_amount_check.isChecked = false
                    }

                    // The cart is reloaded only when the connectivity string is not "Not connected
                    // to Internet". Offline, a connection error toast is shown instead, but the
                    // server message toast below still follows.
                    if (!NetworkUtil.getConnectivityStatusString(activity).equals("Not connected to Internet", ignoreCase = true)) {
                        activity.LoadCartApi().execute()
                    } else {
                        if (LanguagePreferences(activity.context).Language().equals("En", ignoreCase = true)) {
                            Toast.makeText(activity.applicationContext, R.string.str_connection_error, Toast.LENGTH_SHORT).show()
                        } else {
                            Toast.makeText(activity.applicationContext, R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()

                        }
                    }
                }

                // Picks messageEn or messageAr from the same response by the stored language.
                if (LanguagePreferences(activity).Language().equals("En", ignoreCase = false)) {
                    Toast.makeText(activity, jsonData.messageEn, Toast.LENGTH_SHORT).show()
                } else {
                    Toast.makeText(activity, jsonData.messageAr, Toast.LENGTH_SHORT).show()
                }

            } else {
                // The dialog's title and button text follow the same language choice as the
                // message.
                val messageEn = jsonData.messageEn
                if (LanguagePreferences(activity.context).Language().equals("En", ignoreCase = true)) {
                    Constants.showOneButtonAlertDialog(
                        messageEn, activity.resources.getString(R.string.app_name),
                        activity.resources.getString(R.string.ok),
                        activity
                    )
                } else {
                    val message_ar = jsonData.messageAr
                    Constants.showOneButtonAlertDialog(
                        message_ar, activity.resources.getString(R.string.app_name_ar),
                        activity.resources.getString(R.string.ok_ar), activity
                    )
                }

            }

        } else {
            // Only 403 and 401 get their own handling; any other unsuccessful code falls to the
            // cannot-reach-server toast.
            if (response.code() == 403) {
                // These seven flags are set before RefreshTokenApi starts, leaving
                // apply_promo_bool as the only one of them that is true.
                activity.add_to_cart_bool = false
                activity.insert_order_bool = false
                activity.shipping_method_bool = false
                activity.load_cart_bool = false
                activity.apply_promo_bool = true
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

                // A 401 shows no toast here; it only starts LogoutAsyncTask.
                LogoutAsyncTask(activity).execute()


            } else {

                Log.i("TAG", "onrespon: ")
                if (LanguagePreferences(activity.context).Language().equals("En", ignoreCase = true)) {
                    Toast.makeText(activity, R.string.cannot_reach_server, Toast.LENGTH_SHORT).show()


                } else {
                    Toast.makeText(activity.context, R.string.cannot_reach_server_ar, Toast.LENGTH_SHORT).show()

                }
            }
        }

        // Runs after every branch above, so the progress dialog closes whatever the outcome,
        // unless the activity is already finishing.
        if (!activity.isFinishing) {
            if (api.customDialog != null) {
                api.customDialog!!.dismiss()
            }

        }
    }

    override fun onFailure(call: Call<ApplyPromotionList>, t: Throwable) {

        // The message depends on connectivity: offline gives the connection error, otherwise
        // cannot reach server. Nothing is retried.
        if (NetworkUtil.getConnectivityStatusString(activity).equals("Not connected to Internet", ignoreCase = true)) {
            if (LanguagePreferences(activity.context).Language().equals("En", ignoreCase = true)) {
                Toast.makeText(activity, R.string.str_connection_error, Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(activity.context, R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
            }
        } else {
            if (LanguagePreferences(activity.context).Language().equals("En", ignoreCase = true)) {
                Toast.makeText(activity, R.string.cannot_reach_server, Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(activity.context, R.string.cannot_reach_server_ar, Toast.LENGTH_SHORT).show()
            }
        }
        Log.i("TAG", "onFailure: $t")

        // Same dismissal as in onResponse, so the dialog also closes when the call fails.
        if (!activity.isFinishing) {
            if (api.customDialog != null) {
                api.customDialog!!.dismiss()
            }

        }
    }

}
