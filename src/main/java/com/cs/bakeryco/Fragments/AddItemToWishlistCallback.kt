/*
 * Handles the reply to the add-to-wishlist request started from CartFragment, reading and writing
 * that fragment's public flags and starting its nested API tasks. A successful reply with a true
 * status shows the server's message in the current language, may refetch the wishlist, and reloads
 * the cart when a connection is available. A false status shows the message in a one-button
 * dialog. A 403 marks the wishlist-add request as pending and starts a token refresh, a 401 starts
 * a logout, and other codes or transport failures show a localized toast.
 */
package com.cs.bakeryco.Fragments

import android.util.Log
import android.widget.Toast

import com.cs.bakeryco.Constants
import com.cs.bakeryco.Models.LogoutList
import com.cs.bakeryco.R
import com.cs.bakeryco.Utils.LanguagePreferences
import com.cs.bakeryco.Widgets.LogoutAsyncTask

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Holds the fragment for the lifetime of the call, so every UI step goes through requireContext or
 * requireActivity, which throw once the fragment is no longer attached.
 */
internal class AddItemToWishlistCallback(//region addItemToWishlist api
        private val cartFragment: CartFragment) : Callback<LogoutList> {
    override fun onResponse(call: Call<LogoutList>, response: Response<LogoutList>) {
        if (response.isSuccessful) {
            val itemObj = response.body()
            // Status comes from the body, not the HTTP code: a 2xx reply can still carry a
            // rejection, which goes to the dialog branch below.
            if (itemObj!!.status) {

                // The try swallows any exception, including the IllegalStateException from
                // requireContext on a detached fragment, so a reply arriving after the user has
                // left the screen shows nothing.
                try {
                    // Unlike the other language checks in this class, this comparison is
                    // case-sensitive, so only exactly "En" selects the English message.
                    if (LanguagePreferences(cartFragment.requireContext()).Language().equals("En", ignoreCase = false)) {
                        Toast.makeText(cartFragment.requireContext(), itemObj.messageEn, Toast.LENGTH_SHORT).show()
                    } else {
                        Toast.makeText(cartFragment.requireContext(), itemObj.messageAr, Toast.LENGTH_SHORT).show()
                    }

                    // The wishlist is refetched only when addItemToWishlist_bool is set; the cart
                    // reload below runs either way.
                    if (cartFragment.addItemToWishlist_bool) {

                        cartFragment.WishlistApi().execute()

                    }
                    // remove_reward is set before LoadCartApi is started, so the flag is already
                    // true when that task begins.
                    cartFragment.remove_reward = true
                    if (!CartFragment.NetworkUtil.getConnectivityStatusString(cartFragment.requireContext()).equals("Not connected to Internet", ignoreCase = true)) {
                        cartFragment.LoadCartApi().execute()

                    } else {
                        if (LanguagePreferences(cartFragment.requireContext()).Language()
                                        .equals("En", ignoreCase = true))
                            Toast.makeText(cartFragment.requireContext(), R.string.str_connection_error, Toast.LENGTH_SHORT).show()
                        else
                            Toast.makeText(cartFragment.requireContext(), R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
                    }
                } catch (ignored: Exception) {
                }

            } else {
                try {
                    if (LanguagePreferences(cartFragment.requireContext()).Language().equals("En", ignoreCase = true)) {
                        Constants.showOneButtonAlertDialog(itemObj.messageEn, cartFragment.requireContext().resources.getString(R.string.app_name), cartFragment.requireContext().resources.getString(R.string.ok), cartFragment.requireActivity())

                    } else {
                        Constants.showOneButtonAlertDialog(itemObj.messageAr, cartFragment.requireContext().resources.getString(R.string.app_name_ar), cartFragment.requireContext().resources.getString(R.string.ok_ar), cartFragment.requireActivity())
                    }

                } catch (ignored: Exception) {
                }

            }
        } else {

            if (response.code() == 403) {
                // Access token rejected: flag this request and refresh the token
                cartFragment.carts_bool = false
                cartFragment.add_to_cart_bool = false
                cartFragment.empty_cart_bool = false
                cartFragment.load_cart_bool = false
                cartFragment.address_list_bool = false
                cartFragment.address_id_bool = false
                cartFragment.reward_points_bool = false
                cartFragment.app_version_bool = false
                cartFragment.wishlist_service_bool = false
                cartFragment.remove_wishlist_item_bool = false
                // Of the eleven flags set here, only addToWishlist_service_bool ends true, so this
                // request is the only one left marked when RefreshTokenApi runs.
                cartFragment.addToWishlist_service_bool = true
                // When offline, the refresh is skipped and only a toast appears, so this callback
                // does not retry the wishlist add.
                if (!CartFragment.NetworkUtil.getConnectivityStatusString(cartFragment.requireActivity()).equals("Not connected to Internet", ignoreCase = true)) {
                    cartFragment.RefreshTokenApi().execute()

                } else {
                    if (LanguagePreferences(cartFragment.requireActivity()).Language()
                                    .equals("En", ignoreCase = true))
                        Toast.makeText(cartFragment.requireActivity(), R.string.str_connection_error, Toast.LENGTH_SHORT).show()
                    else
                        Toast.makeText(cartFragment.requireActivity(), R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
                }

            } else if (response.code() == 401) {
                // An unauthorized reply does not attempt a refresh; it goes straight to
                // LogoutAsyncTask.
                LogoutAsyncTask(cartFragment.requireActivity()).execute()

            } else {
                // Any other non-2xx code, for example a 500, lands here and only gets the
                // cannot-reach-server toast.
                Log.i("TAG", "onrespon: ")
                try {
                    if (LanguagePreferences(cartFragment.requireContext()).Language().equals("En", ignoreCase = true))
                        Toast.makeText(cartFragment.requireContext(), R.string.cannot_reach_server, Toast.LENGTH_SHORT).show()
                    else
                        Toast.makeText(cartFragment.requireContext(), R.string.cannot_reach_server_ar, Toast.LENGTH_SHORT).show()
                } catch (ignored: Exception) {
                }

            }
        }
    }

    /**
     * Called when no HTTP reply arrived; connectivity picks the message, with offline showing the
     * connection error and otherwise the server-unreachable text.
     */
    override fun onFailure(call: Call<LogoutList>, t: Throwable) {
        //retrofit call failed//
        try {


            if (CartFragment.NetworkUtil.getConnectivityStatusString(cartFragment.requireContext()).equals("Not connected to Internet", ignoreCase = true)) {
                if (LanguagePreferences(cartFragment.requireContext()).Language().equals("En", ignoreCase = true))
                    Toast.makeText(cartFragment.requireContext(), R.string.str_connection_error, Toast.LENGTH_SHORT).show()
                else
                    Toast.makeText(cartFragment.requireContext(), R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
            } else {

                if (LanguagePreferences(cartFragment.requireContext()).Language().equals("En", ignoreCase = true))
                    Toast.makeText(cartFragment.requireContext(), R.string.cannot_reach_server, Toast.LENGTH_SHORT).show()
                else
                    Toast.makeText(cartFragment.requireContext(), R.string.cannot_reach_server_ar, Toast.LENGTH_SHORT).show()
            }
        } catch (ignored: Exception) {
        }

        // Logged outside the try, so the throwable is recorded even when the toast step throws.
        Log.i("TAG", "onFailure: $t")

    }
}
