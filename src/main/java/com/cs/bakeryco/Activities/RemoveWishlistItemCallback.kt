/*
 * Handles the Retrofit reply to the remove-wishlist-item request made by
 * CartActivity.RemoveWishlistItemApi. If the body's status is true, it starts WishlistApi so the
 * wishlist is fetched again. If the status is false, it shows the server's message in English or
 * Arabic. HTTP 403 sets flags on the activity and starts RefreshTokenApi, 401 starts
 * LogoutAsyncTask, and any other code or a transport failure shows a localized error toast. Every
 * path ends by dismissing the api's progress dialog if one is set.
 */
package com.cs.bakeryco.Activities

import android.util.Log
import android.widget.Toast
import com.cs.bakeryco.Models.LogoutList
import com.cs.bakeryco.R
import com.cs.bakeryco.Utils.LanguagePreferences
import com.cs.bakeryco.Widgets.LogoutAsyncTask
import com.cs.bakeryco.Widgets.NetworkUtil
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class RemoveWishlistItemCallback(
    private val activity: CartActivity,
    private val api: CartActivity.RemoveWishlistItemApi
) : Callback<LogoutList?> {

    override fun onResponse(call: Call<LogoutList?>, response: Response<LogoutList?>) {

        // isSuccessful is true only for HTTP 2xx codes, so the body is read only then; error codes
        // fall through to the else branch below.
        if (response.isSuccessful) {

            val addToCartLists = response.body()
            if (addToCartLists!!.status) {
                // A new WishlistApi task is created and started so that the wishlist reloads after
                // the item is removed.
                activity.WishlistApi().execute()
            } else {
                val message = addToCartLists.messageEn
                val message2 = addToCartLists.messageAr
                // The language preference picks the text: a value equal to "En", ignoring case,
                // shows messageEn, and any other value shows messageAr.
                if (LanguagePreferences(activity.context).Language()
                        .equals("En", ignoreCase = true)
                ) {
                    Toast.makeText(activity.context, message, Toast.LENGTH_SHORT).show()
                } else {
                    Toast.makeText(activity.context, message2, Toast.LENGTH_SHORT).show()
                }
            }

        } else {
            if (response.code() == 403) {

                // Token expired: flag the pending call and refresh the token
                activity.carts_bool = false
                activity.add_to_cart_bool = false
                activity.empty_cart_bool = false
                activity.load_cart_bool = false
                activity.address_list_bool = false
                activity.address_id_bool = false
                // In this callback both reward_points_bool and remove_wishlist_item_bool are set
                // true and the other nine flags are cleared. All eleven are written before
                // RefreshTokenApi is started.
                activity.reward_points_bool = true
                activity.app_version_bool = false
                activity.wishlist_service_bool = false
                activity.remove_wishlist_item_bool = true
                activity.addToWishlist_service_bool = false

                // The connectivity text is compared ignoring case. Any status other than "Not
                // connected to Internet" starts the token refresh. Offline, only a
                // connection-error toast is shown and no refresh is attempted.
                if (!NetworkUtil.getConnectivityStatusString(activity)
                        .equals("Not connected to Internet", ignoreCase = true)
                ) {
                    activity.RefreshTokenApi().execute()
                } else {
                    if (LanguagePreferences(activity).Language()
                            .equals("En", ignoreCase = true)
                    ) {
                        Toast.makeText(
                            activity,
                            R.string.str_connection_error, Toast.LENGTH_SHORT
                        ).show()
                    } else {
                        Toast.makeText(
                            activity,
                            R.string.str_connection_error_ar, Toast.LENGTH_SHORT
                        ).show()
                    }
                }

            } else if (response.code() == 401) {
                // A 401 ends the session through LogoutAsyncTask instead of trying a token
                // refresh.
                LogoutAsyncTask(activity).execute()
            } else {
                // Any other non-2xx code, for example 500, lands here and shows the
                // cannot-reach-server text.
                Log.i("TAG", "onrespon: ")
                if (LanguagePreferences(activity.context).Language()
                        .equals("En", ignoreCase = true)
                ) {
                    Toast.makeText(
                        activity.context,
                        R.string.cannot_reach_server,
                        Toast.LENGTH_SHORT
                    ).show()
                } else {
                    Toast.makeText(
                        activity.context,
                        R.string.cannot_reach_server_ar,
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }
        // This runs after every onResponse branch, so the progress dialog closes whether the call
        // succeeded, returned an error code, or started a refresh or logout.
        if (api.customDialog != null) {
            api.customDialog!!.dismiss()
        }
    }

    /**
     * Retrofit calls this when no HTTP response was obtained. The current connectivity status then
     * picks between the connection-error toast and the cannot-reach-server toast.
     */
    override fun onFailure(call: Call<LogoutList?>, t: Throwable) {

        if (NetworkUtil.getConnectivityStatusString(activity.context)
                .equals("Not connected to Internet", ignoreCase = true)
        ) {
            if (LanguagePreferences(activity.context).Language()
                    .equals("En", ignoreCase = true)
            ) {
                Toast.makeText(
                    activity.context,
                    R.string.str_connection_error,
                    Toast.LENGTH_SHORT
                ).show()
            } else {
                Toast.makeText(
                    activity.context,
                    R.string.str_connection_error_ar,
                    Toast.LENGTH_SHORT
                )
                    .show()
            }
        } else {
            if (LanguagePreferences(activity.context).Language()
                    .equals("En", ignoreCase = true)
            ) {
                Toast.makeText(
                    activity.context,
                    R.string.cannot_reach_server,
                    Toast.LENGTH_SHORT
                ).show()
            } else {
                Toast.makeText(
                    activity.context,
                    R.string.cannot_reach_server_ar,
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
        // The throwable is only logged; the user sees just the toast.
        Log.i("TAG", "onFailure: $t")
        if (api.customDialog != null) {
            api.customDialog!!.dismiss()
        }
    }

}
