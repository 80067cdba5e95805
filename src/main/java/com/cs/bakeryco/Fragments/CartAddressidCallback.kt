/*
 * Handles the reply to AddressidApi, the call CartAddressListCallback starts once it has found the
 * default address. A 2xx reply with a true status sets fragment.remove_reward and, when
 * NetworkUtil reports a connection, starts LoadCartApi, so the cart screen loads in the order
 * address list, address id, cart. A false status shows the server message in an English or Arabic
 * alert, as LanguagePreferences says. A 403 marks address_id_bool and starts RefreshTokenApi, a
 * 401 starts LogoutAsyncTask, and other codes or a failed call show a toast. Both handlers then
 * try to dismiss api.customDialog.
 */
package com.cs.bakeryco.Fragments

import android.app.Activity
import android.content.Context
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
 * Response callback for the CartFragment.AddressidApi retrofit service call.
 */
internal class CartAddressidCallback(
    private val fragment: CartFragment,
    private val api: CartFragment.AddressidApi
) : Callback<LogoutList> {

    /**
     * Only the status flag and the two message fields of the LogoutList body are read here; none
     * of its other content is used.
     */
    override fun onResponse(call: Call<LogoutList>, response: Response<LogoutList>) {
        if (response.isSuccessful) {
            val mLogoutList: LogoutList = response.body()!!
            if (mLogoutList.status) {
                try {
                    // remove_reward is set before LoadCartApi is started, so it is already true
                    // whether or not the device is online.
                    fragment.remove_reward = true
                    // CHECK INTERNET
                    if (!CartFragment.NetworkUtil.getConnectivityStatusString(fragment.requireContext())
                            .equals("Not connected to Internet", ignoreCase = true)
                    ) {

                        // CALL LOAD CART API
                        fragment.LoadCartApi().execute()
                    } else {
                        // When offline, the connection error toast is shown and LoadCartApi is not
                        // started; "En" in any letter case picks English, and anything else picks
                        // Arabic.
                        if (LanguagePreferences(fragment.requireContext()).Language()
                                .equals("En", ignoreCase = true)
                        ) {
                            Toast.makeText(
                                fragment.requireContext(),
                                R.string.str_connection_error,
                                Toast.LENGTH_SHORT
                            ).show()
                        } else {
                            Toast.makeText(
                                fragment.requireContext(),
                                R.string.str_connection_error_ar,
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                } catch (e: Exception) {
                }
                // Logged after the try, so the server message reaches the log even when starting
                // LoadCartApi failed.
                Log.i("TAG", "onResponse: " + mLogoutList.messageEn)
            } else {
                // When the status is false, requireContext and requireActivity throw
                // IllegalStateException on a detached fragment. The catch keeps that inside this
                // callback, so the alert may simply not appear.
                try {
                    if (LanguagePreferences(fragment.requireContext()).Language()
                            .equals("En", ignoreCase = true)
                    ) {
                        Constants.showOneButtonAlertDialog(
                            mLogoutList.messageEn,
                            fragment.requireContext().resources.getString(R.string.app_name),
                            fragment.requireContext().resources.getString(R.string.ok),
                            fragment.requireActivity() as Activity
                        )
                    } else {
                        // The Arabic branch uses messageAr with the app_name_ar and ok_ar strings.
                        Constants.showOneButtonAlertDialog(
                            mLogoutList.messageAr,
                            fragment.requireContext().resources.getString(R.string.app_name_ar),
                            fragment.requireContext().resources.getString(R.string.ok_ar),
                            fragment.requireActivity() as Activity
                        )
                    }
                } catch (e: Exception) {
                }
            }
        } else {

            // A 403 is answered with a token refresh instead of an error message.
            if (response.code() == 403) {

                //SETTING BOOLEAN FOR REFRESH TOKEN API
                fragment.carts_bool = false
                fragment.add_to_cart_bool = false
                fragment.empty_cart_bool = false
                fragment.load_cart_bool = false
                fragment.address_list_bool = false
                // address_id_bool is the only flag set true here, unlike CartAddressListCallback,
                // which sets address_list_bool, so the flags record that this call is the one that
                // got the 403.
                fragment.address_id_bool = true
                fragment.reward_points_bool = false
                fragment.app_version_bool = false
                fragment.wishlist_service_bool = false
                fragment.remove_wishlist_item_bool = false
                fragment.addToWishlist_service_bool = false

                // CHECK INTERNET
                if (!CartFragment.NetworkUtil.getConnectivityStatusString(fragment.requireActivity() as Context)
                        .equals("Not connected to Internet", ignoreCase = true)
                ) {
                    // Started only when online; when offline, a toast is shown in the saved
                    // language and no refresh runs.
                    fragment.RefreshTokenApi().execute()
                } else {
                    if (LanguagePreferences(fragment.requireActivity() as Context).Language()
                            .equals("En", ignoreCase = true)
                    ) {
                        Toast.makeText(
                            fragment.requireActivity() as Context,
                            R.string.str_connection_error,
                            Toast.LENGTH_SHORT
                        ).show()
                    } else {
                        Toast.makeText(
                            fragment.requireActivity() as Context,
                            R.string.str_connection_error_ar,
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            } else if (response.code() == 401) {
                // A 401 logs out directly. It is skipped if the fragment has no activity.
                fragment.activity?.let { LogoutAsyncTask(it as Activity).execute() }
            } else {
                // Codes other than 2xx, 401 and 403, such as 500, end here with the
                // cannot-reach-server toast.
                Log.i("TAG", "onrespon: ")
                try {
                    if (LanguagePreferences(fragment.requireContext()).Language()
                            .equals("En", ignoreCase = true)
                    ) {
                        Toast.makeText(
                            fragment.requireContext(),
                            R.string.cannot_reach_server,
                            Toast.LENGTH_SHORT
                        ).show()
                    } else {
                        Toast.makeText(
                            fragment.requireContext(),
                            R.string.cannot_reach_server_ar,
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                } catch (e: Exception) {
                }
            }
        }
        // Reached after whichever branch above completes, even after LoadCartApi has been started.
        // !! throws on a null dialog, and the catch ignores it.
        try {
            api.customDialog!!.dismiss()
        } catch (e: Exception) {
        }
    }

    /**
     * Called by Retrofit when no HTTP response arrives. The connectivity string chooses between
     * the connection error and cannot-reach-server toasts, each in English or Arabic.
     */
    override fun onFailure(call: Call<LogoutList>, t: Throwable) {
        try {
            if (CartFragment.NetworkUtil.getConnectivityStatusString(fragment.requireContext())
                    .equals("Not connected to Internet", ignoreCase = true)
            ) {
                if (LanguagePreferences(fragment.requireContext()).Language()
                        .equals("En", ignoreCase = true)
                ) {
                    Toast.makeText(
                        fragment.requireContext(),
                        R.string.str_connection_error,
                        Toast.LENGTH_SHORT
                    ).show()
                } else {
                    Toast.makeText(
                        fragment.requireContext(),
                        R.string.str_connection_error_ar,
                        Toast.LENGTH_SHORT
                    ).show()
                }
            } else {
                if (LanguagePreferences(fragment.requireContext()).Language()
                        .equals("En", ignoreCase = true)
                ) {
                    Toast.makeText(
                        fragment.requireContext(),
                        R.string.cannot_reach_server,
                        Toast.LENGTH_SHORT
                    ).show()
                } else {
                    Toast.makeText(
                        fragment.requireContext(),
                        R.string.cannot_reach_server_ar,
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        } catch (e: Exception) {
        }
        // Logged after the try, so the throwable is recorded even if showing the toast threw.
        Log.i("TAG", "onFailure: $t")
        try {
            api.customDialog!!.dismiss()
        } catch (e: Exception) {
        }
    }
}
