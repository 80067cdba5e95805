/*
 * Handles the reply to the wishlist request made through CartFragment.WishlistApi. An accepted
 * reply stores the items in the fragment and builds a new WishItemsListAdapter, which is set on
 * the wish_list view through the CartFragment class. A rejected reply toasts the server's message,
 * choosing messageEn or messageAr by LanguagePreferences. HTTP 403 marks the wishlist request for
 * repeating and starts RefreshTokenApi, and 401 starts LogoutAsyncTask. Every path ends by
 * dismissing the api's customDialog, but unlike the reward points callback it never redraws an
 * adapter.
 */
package com.cs.bakeryco.Fragments

import android.util.Log
import android.widget.Toast
import com.cs.bakeryco.Adapters.WishItemsListAdapter
import com.cs.bakeryco.Models.WishList
import com.cs.bakeryco.R
import com.cs.bakeryco.Utils.LanguagePreferences
import com.cs.bakeryco.Widgets.LogoutAsyncTask
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Keeps the fragment it writes wishLists into and the api object whose customDialog it closes.
 */
class WishlistCallback(
    private val fragment: CartFragment,
    private val api: CartFragment.WishlistApi
) :
    Callback<WishList?> {

    override fun onResponse(
        call: Call<WishList?>,
        response: Response<WishList?>
    ) {

        if (response.isSuccessful) {

            val items = response.body()

            // The body's status flag decides success here. An HTTP 2xx reply with status false
            // goes to the message toast instead.
            if (items!!.status) {
                try {

                    // If data is null, the !! throws before the adapter is replaced. The catch
                    // then prints the stack trace, and the previous list and adapter stay on
                    // screen.
                    fragment.wishLists = items.data!!

                    // wishListAdapter and wish_list are reached through the class name, not the
                    // instance, so this replaces the adapter on whatever view that shared field
                    // currently holds.
                    CartFragment.wishListAdapter = WishItemsListAdapter(
                        fragment.requireActivity(),
                        items.data, fragment.requireActivity()
                    )
                    CartFragment.wish_list!!.adapter = CartFragment.wishListAdapter
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {

                // The message toast uses the server's text directly, with messageEn for an "En"
                // language (any case) and messageAr for any other value.
                try {
                    val message = items.messageEn

                    if (LanguagePreferences(fragment.requireContext()).Language().equals(
                            "En",
                            ignoreCase = true
                        )
                    ) {
                        Toast.makeText(fragment.requireContext(), message, Toast.LENGTH_SHORT)
                            .show()
                    } else {
                        val messageAr = items.messageAr
                        Toast.makeText(fragment.requireContext(), messageAr, Toast.LENGTH_SHORT)
                            .show()
                    }
                } catch (e: Exception) {

                }
            }
        } else {
            // The whole error branch sits inside one try, so an exception from requireActivity in
            // any sub-branch is swallowed and only the dialog cleanup below runs.
            try {
                if (response.code() == 403) {

                    // Mark the wishlist request as the one to repeat after the token refresh
                    fragment.carts_bool = false
                    fragment.add_to_cart_bool = false
                    fragment.empty_cart_bool = false
                    fragment.load_cart_bool = false
                    fragment.address_list_bool = false
                    fragment.address_id_bool = false
                    fragment.reward_points_bool = false
                    fragment.app_version_bool = false
                    fragment.wishlist_service_bool = true
                    fragment.remove_wishlist_item_bool = false
                    fragment.addToWishlist_service_bool = false

                    // Connectivity is read only after the flags are set. When offline, the flags
                    // remain and only a toast is shown, without a refresh.
                    val status = CartFragment.NetworkUtil.getConnectivityStatusString(
                        fragment.requireActivity()
                    )

                    if (!status.equals(
                            "Not connected to Internet",
                            ignoreCase = true
                        )
                    ) {
                        // Starts the token refresh, which reads the flags above to decide which
                        // call to repeat.
                        fragment.RefreshTokenApi().execute()

                    } else {
                        if (LanguagePreferences(fragment.requireActivity()).Language().equals(
                                "En",
                                ignoreCase = true
                            )
                        ) {
                            Toast.makeText(
                                fragment.requireActivity(),
                                R.string.str_connection_error,
                                Toast.LENGTH_SHORT
                            ).show()
                        } else {
                            Toast.makeText(
                                fragment.requireActivity(),
                                R.string.str_connection_error_ar,
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }

                } else if (response.code() == 401) {
                    // A 401 skips the flags and logs out immediately.
                    LogoutAsyncTask(fragment.requireActivity()).execute()
                } else {
                    // Any code other than 401 or 403, for example 500, shows the
                    // server-unreachable toast without checking connectivity.
                    Log.i("TAG", "onrespon: ")
                    try {
                        if (LanguagePreferences(fragment.requireContext()).Language().equals(
                                "En",
                                ignoreCase = true
                            )
                        ) {
                            Toast.makeText(
                                fragment.requireContext(),
                                R.string.cannot_reach_server,
                                Toast.LENGTH_SHORT
                            )
                                .show()
                        } else {
                            Toast.makeText(
                                fragment.requireContext(),
                                R.string.cannot_reach_server_ar,
                                Toast.LENGTH_SHORT
                            )
                                .show()
                        }
                    } catch (e: Exception) {
                    }

                }
            } catch (ignored: Exception) {
            }
        }

        // Dismissal is wrapped in try so a failure while closing the dialog cannot escape the
        // callback. No adapter refresh follows.
        try {
            if (api.customDialog != null) {
                api.customDialog!!.dismiss()
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Runs when no HTTP reply arrived. As in onResponse, current connectivity picks between the
     * connection-error and server-unreachable toasts, and nothing is retried.
     */
    override fun onFailure(
        call: Call<WishList?>,
        t: Throwable
    ) {

        try {

            if (CartFragment.NetworkUtil.getConnectivityStatusString(fragment.requireActivity())
                    .equals(
                        "Not connected to Internet",
                        ignoreCase = true
                    )
            ) {
                if (LanguagePreferences(fragment.requireActivity()).Language().equals(
                        "En",
                        ignoreCase = true
                    )
                ) {
                    Toast.makeText(
                        fragment.requireActivity(),
                        R.string.str_connection_error,
                        Toast.LENGTH_SHORT
                    ).show()
                } else {
                    Toast.makeText(
                        fragment.requireActivity(),
                        R.string.str_connection_error_ar,
                        Toast.LENGTH_SHORT
                    ).show()
                }
            } else {
                if (LanguagePreferences(fragment.requireActivity()).Language().equals(
                        "En",
                        ignoreCase = true
                    )
                ) {
                    Toast.makeText(
                        fragment.requireActivity(),
                        R.string.cannot_reach_server,
                        Toast.LENGTH_SHORT
                    ).show()
                } else {
                    Toast.makeText(
                        fragment.requireActivity(),
                        R.string.cannot_reach_server_ar,
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }

        } catch (e: Exception) {
        }
        Log.i("TAG", "onFailure: " + t)
        try {

            // Closes the same dialog as onResponse, so the dialog is closed whether or not a reply
            // arrived.
            if (api.customDialog != null) {

                api.customDialog!!.dismiss()
            }
        } catch (e: Exception) {

        }
    }
}
