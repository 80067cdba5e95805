/*
 * Handles the server's reply to the reward points request made through
 * CartFragment.RewardPointsApi, and reports the outcome in English or with the _ar resources
 * depending on LanguagePreferences. An accepted reply clears the fragment's remove_reward flag
 * and, when online, reloads the cart through LoadCartApi. A rejected reply shows the server's
 * message in a one-button alert. HTTP 403 marks this request for repeating and starts
 * RefreshTokenApi, and 401 starts LogoutAsyncTask. Both callbacks end by dismissing the api's
 * customDialog and redrawing a non-empty cart adapter.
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
 * Holds the fragment whose flags and adapter it changes, and the api object whose customDialog it
 * closes once a reply or failure arrives.
 */
class RewardPointsCallback(
    private val fragment: CartFragment,
    private val api: CartFragment.RewardPointsApi
) :
    Callback<LogoutList?> {

    /**
     * Splits first on the HTTP result and then on the body's own status flag, so a 2xx reply can
     * still take the rejection branch when status is false.
     */
    override fun onResponse(
        call: Call<LogoutList?>,
        response: Response<LogoutList?>
    ) {

        if (response.isSuccessful) {

            val items = response.body()

            if (items!!.status) {
                try {

                    // Cleared on every accepted reply, even when the reload below is skipped
                    // because the device is offline.
                    fragment.remove_reward = false

                    val status = CartFragment.NetworkUtil.getConnectivityStatusString(
                        fragment.requireActivity()
                    )

                    // The connectivity text is compared ignoring case, so "not connected to
                    // internet" also counts as offline; any other text lets the reload run.
                    if (!status.equals(
                            "Not connected to Internet",
                            ignoreCase = true
                        )
                    ) {

                        // Starts a separate cart load task whose result is handled there, not in
                        // this callback.
                        fragment.LoadCartApi().execute()



                    } else {
                        // A Language() value of "en" or "EN" also matches, and any other value
                        // picks the _ar string resources.
                        if (LanguagePreferences(fragment.requireContext()).Language()
                                .equals("En", ignoreCase = true)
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


                } catch (e: Exception) {

                }
                // Logged after the try block, so the English message is written even when the
                // reload or toast above threw.
                val message = items.messageEn
                Log.i(
                    "TAG", "onResponse: " + message
                )
            } else {

                try {
                    val message = items.messageEn

                    // English uses messageEn with app_name and ok, and any other language uses
                    // messageAr with the _ar title and button. If the fragment is detached, the
                    // require calls throw, the exception is swallowed and no alert appears.
                    if (LanguagePreferences(fragment.requireContext()).Language().equals(
                            "En",
                            ignoreCase = true
                        )
                    ) {
                        val title = fragment.requireContext().resources.getString(R.string.app_name)
                        val ok = fragment.requireContext().resources.getString(R.string.ok)
                        Constants.showOneButtonAlertDialog(
                            message,
                            title, ok, fragment.requireActivity()
                        )
                    } else {
                        val messageAr = items.messageAr

                        val title =
                            fragment.requireContext().resources.getString(R.string.app_name_ar)
                        val ok = fragment.requireContext().resources.getString(R.string.ok_ar)
                        Constants.showOneButtonAlertDialog(
                            messageAr,
                            title, ok, fragment.requireActivity()
                        )
                    }
                } catch (e: Exception) {

                }
            }
        } else {
            // Only 403 leads to a token refresh and 401 leads to logout. Every other non-2xx code,
            // for example 500, falls to the last branch.
            if (response.code() == 403) {

                // Mark the reward points request as the one to repeat after the token refresh
                fragment.carts_bool = false
                fragment.add_to_cart_bool = false
                fragment.empty_cart_bool = false
                fragment.load_cart_bool = false
                fragment.address_list_bool = false
                fragment.address_id_bool = false
                fragment.reward_points_bool = true
                fragment.app_version_bool = false
                fragment.wishlist_service_bool = false
                fragment.remove_wishlist_item_bool = false
                fragment.addToWishlist_service_bool = false

                // The refresh starts only when online. Offline, the flags set above stay in place
                // and only a connection toast is shown.
                try {
                val status = CartFragment.NetworkUtil.getConnectivityStatusString(
                    fragment.requireActivity()
                )

                if (!status.equals(
                        "Not connected to Internet",
                        ignoreCase = true
                    )
                ) {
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
                } catch (e: Exception) {

                }

            } else if (response.code() == 401) {
                // Logs the user out with no flag changes and no toast.
                LogoutAsyncTask(
                    fragment.requireActivity()
                ).execute()
            } else {
                // The toast here says the server cannot be reached rather than that the device is
                // offline, since connectivity is not checked on this path.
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
        }


        // Runs after every branch above. The adapter is redrawn only when it exists and holds at
        // least one item, so an empty cart list is left as it is.
        if (api.customDialog != null) {

            api.customDialog!!.dismiss()
            if (fragment.madapter != null && fragment.madapter!!.itemCount != 0) {

                fragment.madapter!!.notifyDataSetChanged()
            }

        }
    }

    /**
     * Called when the request gets no HTTP reply at all. The toast is chosen by current
     * connectivity: offline shows the connection error, otherwise the server-unreachable text.
     * Nothing is retried and no flags are touched.
     */
    override fun onFailure(
        call: Call<LogoutList?>,
        t: Throwable
    ) {

        try {

            if (CartFragment.NetworkUtil.getConnectivityStatusString(fragment.requireContext())
                    .equals(
                        "Not connected to Internet",
                        ignoreCase = true
                    )
            ) {
                if (LanguagePreferences(fragment.requireContext()).Language().equals(
                        "En",
                        ignoreCase = true
                    )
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
                if (LanguagePreferences(fragment.requireContext()).Language().equals(
                        "En",
                        ignoreCase = true
                    )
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
        Log.i("TAG", "onFailure: " + t)


        // Same cleanup as at the end of onResponse, so the dialog is closed whether or not a reply
        // arrived.
        if (api.customDialog != null) {
            api.customDialog!!.dismiss()
            if (fragment.madapter != null && fragment.madapter!!.itemCount != 0) {
                fragment.madapter!!.notifyDataSetChanged()
            }
        }
    }
}
