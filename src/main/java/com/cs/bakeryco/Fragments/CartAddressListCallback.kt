/*
 * Handles the reply to the request for the user's saved addresses on the cart screen. A 2xx reply
 * with a true status stores the list on the fragment, takes the first entry whose Default is 1,
 * saves its Id as fragment.addressid and, when NetworkUtil reports a connection, starts
 * AddressidApi. A false status shows the server's message in an alert, in English or Arabic as
 * LanguagePreferences says. A 403 sets the fragment's flags and starts RefreshTokenApi, a 401
 * starts LogoutAsyncTask, and other codes or a failed call show a toast. Both handlers then try to
 * dismiss api.customDialog.
 */
package com.cs.bakeryco.Fragments

import android.app.Activity
import android.content.Context
import android.util.Log
import android.widget.Toast
import com.cs.bakeryco.Constants
import com.cs.bakeryco.Models.AddressList
import com.cs.bakeryco.R
import com.cs.bakeryco.Utils.LanguagePreferences
import com.cs.bakeryco.Widgets.LogoutAsyncTask
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Response callback for the CartFragment.AddressListApi retrofit service call.
 */
internal class CartAddressListCallback(
    private val fragment: CartFragment,
    private val api: CartFragment.AddressListApi
) : Callback<AddressList> {

    /**
     * Branches twice: first on whether the HTTP code is 2xx (response.isSuccessful), then, for a
     * 2xx reply, on the body's own status flag, so a 200 reply can still carry a refusal message.
     */
    override fun onResponse(call: Call<AddressList>, response: Response<AddressList>) {
        if (response.isSuccessful) {
            val mAddressList: AddressList = response.body()!!
            if (mAddressList.status) {
                try {
                    fragment.addressLists = mAddressList.data!!
                    val addressListSize: Int = fragment.addressLists.size
                    // Scans in list order and stops at the first entry whose Default is 1. For
                    // entries with Default values [0, 1, 1], only the Id at index 1 becomes
                    // fragment.addressid. An empty list, or one with no default, leaves addressid
                    // unchanged and starts no follow-up call.
                    for (i in 0 until addressListSize) {
                        if (fragment.addressLists[i].Default == 1) {
                            fragment.addressid = fragment.addressLists[i].Id

                            // CHECK INTERNET
                            if (!CartFragment.NetworkUtil.getConnectivityStatusString(fragment.requireContext())
                                    .equals("Not connected to Internet", ignoreCase = true)
                            ) {
                                // CALL ADDRESS ID
                                fragment.AddressidApi().execute()
                            } else {
                                // When offline, the toast text follows the saved language: "En" in
                                // any letter case picks the English string, and any other value
                                // picks the Arabic one.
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
                            // Ends the scan once the default address has been handled, so at most
                            // one AddressidApi call starts per reply.
                            break
                        }
                    }
                } catch (e: Exception) {
                }
                // Logged after the scan, whether or not a default address was found.
                Log.i("TAG", "onResponse: " + mAddressList.messageEn)
            } else {
                // When the status is false, the server's own message is shown in a one-button
                // alert. requireContext and requireActivity throw IllegalStateException when the
                // fragment is detached, and the catch keeps that inside this callback.
                try {
                    if (LanguagePreferences(fragment.requireContext()).Language()
                            .equals("En", ignoreCase = true)
                    ) {
                        Constants.showOneButtonAlertDialog(
                            mAddressList.messageEn,
                            fragment.requireContext().resources.getString(R.string.app_name),
                            fragment.requireContext().resources.getString(R.string.ok),
                            fragment.requireActivity() as Activity
                        )
                    } else {
                        // The Arabic branch swaps in messageAr and the _ar title and button
                        // strings.
                        Constants.showOneButtonAlertDialog(
                            mAddressList.messageAr,
                            fragment.requireContext().resources.getString(R.string.app_name_ar),
                            fragment.requireContext().resources.getString(R.string.ok_ar),
                            fragment.requireActivity() as Activity
                        )
                    }
                } catch (e: Exception) {
                }
            }
        } else {

            // A 403 leads to a token refresh rather than an error message.
            if (response.code() == 403) {

                //SETTING BOOLEAN FOR REFRESH TOKEN API
                fragment.carts_bool = false
                fragment.add_to_cart_bool = false
                fragment.empty_cart_bool = false
                fragment.load_cart_bool = false
                // address_list_bool is the only flag set true here, which marks the address list
                // call as the one that got the 403; CartAddressidCallback sets address_id_bool
                // instead.
                fragment.address_list_bool = true
                fragment.address_id_bool = false
                fragment.reward_points_bool = false
                fragment.app_version_bool = false
                fragment.wishlist_service_bool = false
                fragment.remove_wishlist_item_bool = false
                fragment.addToWishlist_service_bool = false

                // CHECK INTERNET
                if (!CartFragment.NetworkUtil.getConnectivityStatusString(fragment.requireActivity() as Context)
                        .equals("Not connected to Internet", ignoreCase = true)
                ) {
                    // The refresh starts only when NetworkUtil reports a connection; otherwise the
                    // connection error toast is shown and nothing is retried here.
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
                // A 401 logs the user out instead of refreshing. A detached fragment has no
                // activity, so the logout is skipped in that case.
                fragment.activity?.let { LogoutAsyncTask(it as Activity).execute() }
            } else {
                // Any other non-2xx code, such as 500, ends here with the cannot-reach-server
                // toast.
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
        // Reached after whichever branch above completes, including the one that has just started
        // AddressidApi. A null customDialog makes !! throw, and the catch ignores it.
        try {
            api.customDialog!!.dismiss()
        } catch (e: Exception) {
        }
    }

    /**
     * Retrofit calls this when no HTTP response arrives, for example on a network error. The
     * connectivity check then chooses between the connection error toast and the
     * cannot-reach-server toast.
     */
    override fun onFailure(call: Call<AddressList>, t: Throwable) {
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
