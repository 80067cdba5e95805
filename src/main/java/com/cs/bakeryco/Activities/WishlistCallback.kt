/*
 * Receives the wishlist from CartActivity.WishlistApi and binds it to the wish_list RecyclerView.
 * A true status stores the list on the activity and installs a new LinearLayoutManager and
 * WishItemsListAdapter on the view and adapter held on the CartActivity class itself. A false
 * status shows the server message. HTTP 403 marks only wishlist_service_bool and starts
 * RefreshTokenApi, 401 starts LogoutAsyncTask, and other codes or transport failures give a
 * localized toast. Each path ends by dismissing the progress dialog if one is set.
 */
package com.cs.bakeryco.Activities

import android.util.Log
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import com.cs.bakeryco.Adapters.WishItemsListAdapter
import com.cs.bakeryco.Models.WishList
import com.cs.bakeryco.R
import com.cs.bakeryco.Utils.LanguagePreferences
import com.cs.bakeryco.Widgets.LogoutAsyncTask
import com.cs.bakeryco.Widgets.NetworkUtil
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class WishlistCallback(
    private val activity: CartActivity,
    private val api: CartActivity.WishlistApi,
) : Callback<WishList?> {

    override fun onResponse(call: Call<WishList?>, response: Response<WishList?>) {

        if (response.isSuccessful) {

            val wishList = response.body()
            if (wishList!!.status) {
                // activity.wishLists is replaced by the returned data, and the same data is also
                // passed to the new adapter below.
                activity.wishLists = wishList.data!!
                val lLayout1 = LinearLayoutManager(activity)
                // wish_list and wishListAdapter are reached through the class name, so they are
                // shared state rather than fields of this activity instance. Each successful reply
                // builds a new layout manager and adapter instead of updating the old ones.
                CartActivity.wish_list.layoutManager = lLayout1
                CartActivity.wishListAdapter =
                    WishItemsListAdapter(activity, wishList.data, activity)
                CartActivity.wish_list.adapter = CartActivity.wishListAdapter
            } else {
                val message = wishList.messageEn
                val message2 = wishList.messageAr
                // A language value equal to "En", ignoring case, shows messageEn; any other value
                // shows messageAr.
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
                activity.reward_points_bool = false
                activity.app_version_bool = false
                // wishlist_service_bool is the only flag set true here. The other ten are cleared,
                // all before RefreshTokenApi is started.
                activity.wishlist_service_bool = true
                activity.remove_wishlist_item_bool = false
                activity.addToWishlist_service_bool = false

                // The refresh starts only when the status text is not "Not connected to Internet";
                // otherwise a connection-error toast is shown.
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
                // A 401 logs the user out through LogoutAsyncTask instead of refreshing the token.
                LogoutAsyncTask(activity).execute()
            } else {
                // Any other non-2xx code, for example 500, shows the cannot-reach-server text.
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
        // This runs after every onResponse branch, so the dialog closes on success, on an error
        // code, and after a refresh or logout is started.
        if (api.customDialog != null) {
            api.customDialog!!.dismiss()
        }
    }

    /**
     * Called when no HTTP response arrived. The wishlist view is left untouched, and the
     * connectivity status picks which error toast is shown.
     */
    override fun onFailure(call: Call<WishList?>, t: Throwable) {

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
        // The throwable is only logged before the dialog is dismissed.
        Log.i("TAG", "onFailure: $t")
        if (api.customDialog != null) {
            api.customDialog!!.dismiss()
        }
    }

}
