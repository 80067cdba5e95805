/*
 * Handles the reply to a carts-info Retrofit request and drives the cart screen of a CartFragment
 * from it. A successful reply with status true stores the cart list on the fragment and, when
 * needed, saves the first cart's address, store and title through LanguagePreferences. Depending
 * on how many carts came back, it then shows the carts list, loads a single cart through
 * LoadCartApi, or restarts MainActivity. HTTP 403 resets the fragment's service flags and runs
 * RefreshTokenApi, 401 runs LogoutAsyncTask, and other failures show a localized toast. Both
 * callbacks finish by dismissing the CartsInfoApi's customDialog, so that dialog must be shown
 * before the call and cleared only here.
 */
package com.cs.bakeryco.Fragments

import android.content.Intent
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import com.cs.bakeryco.Adapters.CartsInfoAdapter
import com.cs.bakeryco.Fragments.CartFragment.CartsInfoApi
import com.cs.bakeryco.Fragments.CartFragment.NetworkUtil
import com.cs.bakeryco.MainActivity
import com.cs.bakeryco.Models.CartsInfoList
import com.cs.bakeryco.R
import com.cs.bakeryco.Utils.LanguagePreferences
import com.cs.bakeryco.Widgets.LogoutAsyncTask
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Reads and writes many public fields and views of the fragment, and calls requireActivity and
 * requireContext, so it expects the fragment to still be attached when Retrofit delivers the
 * result. The api reference is only used to reach its customDialog.
 */
internal class CartsInfoCallback(
    private val fragment: CartFragment,
    private val api: CartsInfoApi
) : Callback<CartsInfoList> {
    /**
     * Branches first on HTTP success, then on the body's status flag, then on the number of carts
     * in data. Each branch sits in its own try, so a failure in one still lets the dialog
     * dismissal at the end run.
     */
    override fun onResponse(
        call: Call<CartsInfoList>,
        response: Response<CartsInfoList>
    ) {
        if (response.isSuccessful) {
            val message = response.body()!!
            if (message.status) {
                try {
                    // The list is stored on the fragment before the size branches, so it is set
                    // whatever the count. If data is null, the !! throws here and the catch below
                    // skips the rest of the branch.
                    fragment.cartInfolist = message.data!!
                    Log.i("TAG", "empty_cart: " + fragment.empty_cart)
                    // Two or more carts: the first cart's details are saved as the menu context
                    // and the carts list screen is shown, with no check of empty_cart.
                    if (message.data!!.size > 1) {
                        val address: String
                        val latitude: String
                        val longitude: String
                        // Only the first entry of the first cart's userAddressDetails is used. An
                        // empty list yields empty strings for address, latitude and longitude,
                        // which are still passed on to MenuDetailsData.
                        if (message.data!!.get(0)!!.userAddressDetails!!.size != 0) {
                            address = message.data!!.get(0)!!.userAddressDetails!!.get(0)!!.address!!
                            latitude = message.data!!.get(0)!!.userAddressDetails!!.get(0)!!.latitude!!
                            longitude = message.data!!.get(0)!!.userAddressDetails!!.get(0)!!.longitude!!
                        } else {
                            address = ""
                            latitude = ""
                            longitude = ""
                        }
                        // The titles are chosen in three ways. With sectionType 2, a subscription
                        // cart gets the fixed subscription strings, a non-subscription cart with
                        // storeId 190 gets the merchandise strings, and any other store gets its
                        // own English and Arabic names. Example: sectionType 2, isSubscription
                        // false and storeId 190 stores beans_merchandise and beans_merchandise_ar.
                        // Any sectionType other than 2 always stores the store names.
                        if (message.data!!.get(0)!!.sectionType == 2) {
                            if (message.data!!.get(0)!!.isSubscription) {
                                LanguagePreferences(fragment.requireActivity()).MenuDetailsData(
                                    address,
                                    message.data!!.get(0)!!.storeId,
                                    fragment.resources.getString(R.string.make_a_new_subscription),
                                    fragment.resources.getString(R.string.make_a_new_subscription_ar),
                                    message.data!!.get(0)!!.sectionType,
                                    latitude,
                                    longitude
                                )
                            } else {
                                if (message.data!!.get(0)!!.storeId == 190) {
                                    LanguagePreferences(fragment.requireActivity()).MenuDetailsData(
                                        address,
                                        message.data!!.get(0)!!.storeId,
                                        fragment.resources.getString(R.string.beans_merchandise),
                                        fragment.resources.getString(R.string.beans_merchandise_ar),
                                        message.data!!.get(0)!!.sectionType,
                                        latitude,
                                        longitude
                                    )
                                } else {
                                    LanguagePreferences(fragment.requireActivity()).MenuDetailsData(
                                        address,
                                        message.data!!.get(0)!!.storeId,
                                        message.data!!.get(0)!!.storeNameEn,
                                        message.data!!.get(0)!!.storeNameAr,
                                        message.data!!.get(0)!!.sectionType,
                                        latitude,
                                        longitude
                                    )
                                }
                            }
                        } else {
                            // Unlike the other branches this one builds LanguagePreferences from
                            // requireContext. Both calls throw when the fragment is detached, and
                            // that is caught below.
                            LanguagePreferences(fragment.requireContext()).MenuDetailsData(
                                address,
                                message.data!!.get(0)!!.storeId,
                                message.data!!.get(0)!!.storeNameEn,
                                message.data!!.get(0)!!.storeNameAr,
                                message.data!!.get(0)!!.sectionType,
                                latitude,
                                longitude
                            )
                        }
                        // Turns the fragment into the carts list view. The header and
                        // carts_info_layout are shown while the cart contents, bottom bar, address
                        // and no-record layouts are hidden. empty_cart_layout is made INVISIBLE
                        // rather than GONE, so it still takes up layout space.
                        fragment.empty_cart_layout.setVisibility(View.INVISIBLE)
                        fragment.nested_scroll_view.setVisibility(View.GONE)
                        fragment.layout_bottom_bar.setVisibility(View.GONE)
                        fragment.address_layout.setVisibility(View.GONE)
                        fragment.header_layout.setVisibility(View.VISIBLE)
                        fragment.carts_info_layout.setVisibility(View.VISIBLE)
                        fragment.no_record_found_layout.setVisibility(View.GONE)
                        // A new layout manager and a new adapter are set on every such response,
                        // replacing whatever the list showed before.
                        fragment.cart_info_list.setLayoutManager(
                            LinearLayoutManager(
                                fragment.requireActivity()
                            )
                        )
                        val adapter = CartsInfoAdapter(
                            fragment.requireActivity(),
                            message.data,
                            fragment.requireActivity(),
                            true
                        )
                        fragment.cart_info_list.setAdapter(adapter)
                    } else if (message.data!!.size == 1) {
                        // The flag is cleared before the list is shown. A later single-cart
                        // response on the same fragment therefore takes the direct-load branch,
                        // unless other code sets empty_cart again.
                        if (fragment.empty_cart) {
                            fragment.empty_cart = false
                            val address: String
                            val latitude: String
                            val longitude: String
                            if (message.data!!.get(0)!!.userAddressDetails!!.size != 0) {
                                address = message.data!!.get(0)!!.userAddressDetails!!.get(0)!!.address!!
                                latitude =
                                    message.data!!.get(0)!!.userAddressDetails!!.get(0)!!.latitude!!
                                longitude =
                                    message.data!!.get(0)!!.userAddressDetails!!.get(0)!!.longitude!!
                            } else {
                                address = ""
                                latitude = ""
                                longitude = ""
                            }
                            if (message.data!!.get(0)!!.sectionType == 2) {
                                if (message.data!!.get(0)!!.isSubscription) {
                                    LanguagePreferences(fragment.requireActivity()).MenuDetailsData(
                                        address,
                                        message.data!!.get(0)!!.storeId,
                                        fragment.getResources()
                                            .getString(R.string.make_a_new_subscription),
                                        fragment.getResources()
                                            .getString(R.string.make_a_new_subscription_ar),
                                        message.data!!.get(0)!!.sectionType,
                                        latitude,
                                        longitude
                                    )
                                } else {
                                    if (message.data!!.get(0)!!.storeId == 190) {
                                        LanguagePreferences(fragment.requireActivity()).MenuDetailsData(
                                            address,
                                            message.data!!.get(0)!!.storeId,
                                            fragment.getResources()
                                                .getString(R.string.beans_merchandise),
                                            fragment.getResources()
                                                .getString(R.string.beans_merchandise_ar),
                                            message.data!!.get(0)!!.sectionType,
                                            latitude,
                                            longitude
                                        )
                                    } else {
                                        LanguagePreferences(fragment.requireActivity()).MenuDetailsData(
                                            address,
                                            message.data!!.get(0)!!.storeId,
                                            message.data!!.get(0)!!.storeNameEn,
                                            message.data!!.get(0)!!.storeNameAr,
                                            message.data!!.get(0)!!.sectionType,
                                            latitude,
                                            longitude
                                        )
                                    }
                                }
                            } else {
                                LanguagePreferences(fragment.requireContext()).MenuDetailsData(
                                    address,
                                    message.data!!.get(0)!!.storeId,
                                    message.data!!.get(0)!!.storeNameEn,
                                    message.data!!.get(0)!!.storeNameAr,
                                    message.data!!.get(0)!!.sectionType,
                                    latitude,
                                    longitude
                                )
                            }
                            fragment.empty_cart_layout.setVisibility(View.INVISIBLE)
                            fragment.nested_scroll_view.setVisibility(View.GONE)
                            fragment.layout_bottom_bar.setVisibility(View.GONE)
                            fragment.address_layout.setVisibility(View.GONE)
                            fragment.header_layout.setVisibility(View.VISIBLE)
                            fragment.carts_info_layout.setVisibility(View.VISIBLE)
                            fragment.no_record_found_layout.setVisibility(View.GONE)
                            fragment.cart_info_list.setLayoutManager(
                                LinearLayoutManager(
                                    fragment.requireActivity()
                                )
                            )
                            val adapter = CartsInfoAdapter(
                                fragment.requireActivity(),
                                message.data,
                                fragment.requireActivity(),
                                true
                            )
                            fragment.cart_info_list.setAdapter(adapter)
                        } else {
                            // Direct load: the address layout is shown and the carts list is
                            // hidden, so the cart's own contents can be filled in by LoadCartApi.
                            fragment.empty_cart_layout.setVisibility(View.INVISIBLE)
                            fragment.nested_scroll_view.setVisibility(View.GONE)
                            fragment.layout_bottom_bar.setVisibility(View.GONE)
                            fragment.address_layout.setVisibility(View.VISIBLE)
                            fragment.header_layout.setVisibility(View.VISIBLE)
                            fragment.carts_info_layout.setVisibility(View.GONE)
                            fragment.no_record_found_layout.setVisibility(View.GONE)
                            // The first cart's subscription flag and id are saved to preferences.
                            // The id is also kept in fragment.orderid before the cart is loaded.
                            LanguagePreferences(fragment.requireActivity()).SubscribeData(
                                message.data!!.get(
                                    0
                                )!!.isSubscription
                            )
                            LanguagePreferences(fragment.requireActivity()).OrderID(
                                message.data!!.get(
                                    0
                                )!!.id
                            )
                            fragment.orderid = message.data!!.get(0)!!.id
                            // remove_reward is always the inverse of the shared
                            // CartFragment.changeAddress flag: false while an address change is in
                            // progress, true otherwise.
                            if (CartFragment.Companion.changeAddress) {
                                fragment.remove_reward = false
                            } else {
                                fragment.remove_reward = true
                            }
                            // Connectivity is judged by comparing NetworkUtil's status text with a
                            // fixed phrase, ignoring case. Any other text counts as connected and
                            // starts LoadCartApi; otherwise only a connection-error toast appears.
                            if (!NetworkUtil.getConnectivityStatusString(fragment.requireActivity())
                                    .equals("Not connected to Internet", ignoreCase = true)
                            ) {
                                fragment.LoadCartApi().execute()
                            } else {
                                // A language value of "En", in any case, picks the English string;
                                // every other value picks the Arabic one. The same check is used
                                // for every toast in this class.
                                if (LanguagePreferences(fragment.requireActivity()).Language()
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
                        }
                    } else {
                        // Reached when data is empty. MainActivity is restarted in a cleared task
                        // with the "cart" extra set to true, and the current activity is finished.
                        // The visibility changes after finish() still run, on views of the
                        // finishing activity.
                        val i = Intent(fragment.requireActivity(), MainActivity::class.java)
                        i.putExtra("cart", true)
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                        fragment.startActivity(i)
                        fragment.requireActivity().finish()
                        fragment.empty_cart_layout.setVisibility(View.INVISIBLE)
                        fragment.nested_scroll_view.setVisibility(View.GONE)
                        fragment.layout_bottom_bar.setVisibility(View.GONE)
                        fragment.carts_info_layout.setVisibility(View.GONE)
                        fragment.address_layout.setVisibility(View.GONE)
                        fragment.header_layout.setVisibility(View.VISIBLE)
                        fragment.no_record_found_layout.setVisibility(View.VISIBLE)
                    }
                    // Runs only when none of the steps above threw, and logs the English message
                    // for every data size.
                    Log.i("TAG", "onResponse: " + message.messageEn)
                } catch (e: Exception) {
                    // Catches nulls from the !! chains and failures from a detached fragment.
                    // Whatever steps were left in the branch are skipped.
                    e.printStackTrace()
                }
            } else {
                // status false takes the same restart path and then shows the server message in
                // the current language as a toast, which outlives the finishing activity. Any
                // failure, such as requireContext on a detached fragment, is silently ignored.
                try {
                    val i = Intent(fragment.requireContext(), MainActivity::class.java)
                    i.putExtra("cart", true)
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    fragment.startActivity(i)
                    fragment.requireActivity().finish()
                    val messageEn = message.messageEn
                    if (LanguagePreferences(fragment.requireActivity()).Language()
                            .equals("En", ignoreCase = true)
                    ) Toast.makeText(fragment.requireActivity(), messageEn, Toast.LENGTH_SHORT).show()
                    else Toast.makeText(fragment.requireActivity(), message.messageAr, Toast.LENGTH_SHORT).show()
                } catch (e: Exception) {
                }
            }
        } else {
            // An unsuccessful HTTP response never reads the body. The status code alone picks the
            // recovery path.
            try {
                if (response.code() == 403) {
                    // A 403 leaves only carts_bool true and clears every other service flag on the
                    // fragment before the token refresh starts.
                    fragment.carts_bool = true
                    fragment.add_to_cart_bool = false
                    fragment.empty_cart_bool = false
                    fragment.load_cart_bool = false
                    fragment.address_list_bool = false
                    fragment.address_id_bool = false
                    fragment.reward_points_bool = false
                    fragment.app_version_bool = false
                    fragment.wishlist_service_bool = false
                    fragment.remove_wishlist_item_bool = false
                    fragment.addToWishlist_service_bool = false
                    if (!NetworkUtil.getConnectivityStatusString(fragment.requireActivity())
                            .equals("Not connected to Internet", ignoreCase = true)
                    ) {
                        // RefreshTokenApi starts only when the connectivity text does not match
                        // the offline phrase. Offline, the user just gets the connection-error
                        // toast and nothing is retried.
                        fragment.RefreshTokenApi().execute()
                    } else {
                        if (LanguagePreferences(fragment.requireActivity()).Language()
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
                } else if (response.code() == 401) {
                    // A 401 starts LogoutAsyncTask with the activity, with no refresh or retry.
                    LogoutAsyncTask(fragment.requireActivity()).execute()
                } else {
                    // Any other status code, such as 500, shows the cannot-reach-server toast. The
                    // inner try keeps a detached fragment from reaching the outer catch.
                    Log.i("TAG", "onrespon: ")
                    try {
                        if (LanguagePreferences(fragment.requireContext()).Language()
                                .equals("En", ignoreCase = true)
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
                    } catch (e: Exception) {
                    }
                }
            } catch (e: Exception) {
            }
        }
        // Runs after every onResponse branch, including the ones whose try blocks failed, so the
        // progress dialog is closed in all outcomes. Exceptions from dismiss are ignored as well.
        try {
            if (api.customDialog != null) {
                api.customDialog!!.dismiss()
            }
        } catch (n: Exception) {
        }
    }

    /**
     * Called when no HTTP response arrived. The same connectivity text chooses between a
     * connection-error toast and a cannot-reach-server toast, and then the dialog is dismissed.
     */
    override fun onFailure(call: Call<CartsInfoList>, t: Throwable) {
        try {
            if (NetworkUtil.getConnectivityStatusString(fragment.requireContext())
                    .equals("Not connected to Internet", ignoreCase = true)
            ) {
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
            } else {
                if (LanguagePreferences(fragment.requireContext()).Language().equals("En", ignoreCase = true)) {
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
        // Sits outside the toast try, so the throwable is logged even when the fragment is
        // detached and the toast code throws.
        Log.i("TAG", "onFailure: " + t)
        // Dismisses the dialog exactly as onResponse does, so every outcome of the call closes it.
        try {
            if (api.customDialog != null) {
                api.customDialog!!.dismiss()
            }
        } catch (n: Exception) {
        }
    }

}
