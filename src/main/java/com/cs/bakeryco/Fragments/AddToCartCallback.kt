/*
 * Handles the reply to the add-to-cart request started from CartFragment, using the fragment's
 * public fields both as inputs and as shared state for its nested API tasks. On a successful reply
 * with a true status, it shows the localized server message and records an af_add_to_cart
 * analytics event. The event's item details come either from the wishlist entry or from the
 * menu-item fields. It then reloads the cart when online, while a false status shows the message
 * in a dialog. Error codes follow the same pattern as the wishlist callback: 403 marks add-to-cart
 * as pending and refreshes the token, 401 logs out, and anything else shows a toast.
 */
package com.cs.bakeryco.Fragments

import android.util.Base64
import android.util.Log
import android.widget.Toast

import com.appsflyer.AppsFlyerLib
import com.cs.bakeryco.Activities.SplashScreenActivity
import com.cs.bakeryco.Constants
import com.cs.bakeryco.Models.AddToCartList
import com.cs.bakeryco.R
import com.cs.bakeryco.Utils.LanguagePreferences
import com.cs.bakeryco.Utils.UserPreferences
import com.cs.bakeryco.Widgets.LogoutAsyncTask

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Keeps the fragment for the call's lifetime; all UI work goes through requireContext or
 * requireActivity, which throw once it is detached, and most of those steps sit inside try blocks
 * that swallow the throw.
 */
internal class AddToCartCallback(//region Add to cart API
        private val cartFragment: CartFragment) : Callback<AddToCartList> {
    override fun onResponse(call: Call<AddToCartList>, response: Response<AddToCartList>) {
        if (response.isSuccessful) {
            val itemObj = response.body()

            // A 2xx reply whose body status is false is still a rejection and goes to the dialog
            // branch.
            if (itemObj!!.status) {

                try {


                    // This comparison is case-sensitive, so only exactly "En" shows the English
                    // message; the other language checks in this class ignore case.
                    if (LanguagePreferences(cartFragment.requireContext()).Language().equals("En", ignoreCase = false)) {
                        Toast.makeText(cartFragment.requireContext(), itemObj.messageEn, Toast.LENGTH_SHORT).show()

                    } else {
                        Toast.makeText(cartFragment.requireContext(), itemObj.messageAr, Toast.LENGTH_SHORT).show()
                    }
                    // When wishlist_bool is set, the wishlist is refetched and the event reads the
                    // entry at wishlist_pos; for example, wishlist_pos 2 reads the third element
                    // of wishLists.
                    if (cartFragment.wishlist_bool) {
                        cartFragment.WishlistApi().execute()
                        // Analytics errors are caught here, so a missing wishlist entry or user id
                        // does not stop the cart reload that follows.
                        try {
                            val map = HashMap<String, Any?>()

                            // A logged-in user is sent as the user id encrypted by
                            // Constants.encryptMsg and Base64-encoded with NO_WRAP, which gives a
                            // single line with no newline; a guest is sent as the integer 0, which
                            // the Any? map allows.
                            if (UserPreferences(cartFragment.requireActivity()).checkLoginStatus())
                                map["af_customer_user_id"] = Base64.encodeToString(Constants.encryptMsg(UserPreferences(cartFragment.requireActivity()).userId()!!.toString()), Base64.NO_WRAP)
                            else
                                map["af_customer_user_id"] = 0
                            map["DeviceToke"] = SplashScreenActivity.regId
                            map["af_price"] = cartFragment.wishLists!![cartFragment.wishlist_pos]!!.sizePrice.toString()

                            map["af_content"] = cartFragment.wishLists!![cartFragment.wishlist_pos]!!.nameEn.toString()
                            map["af_content_id"] = cartFragment.wishLists!![cartFragment.wishlist_pos]!!.itemId.toString()
                            map["af_content_type"] = cartFragment.wishLists!![cartFragment.wishlist_pos]!!.categoryNameEn.toString()
                            // Quantity is fixed at "1" on this path, while the menu path below
                            // sends the fragment's Qty.
                            map["af_quantity"] = "1"
                            map["af_currency"] = "SAR"
                            map["Af_store_code"] = cartFragment.storeCode

                            AppsFlyerLib.getInstance().logEvent(cartFragment.requireActivity(), "af_add_to_cart", map)
                        } catch (ignored: Exception) {
                        }

                    } else {
                        // On the menu-item path, price, name and id come from the fragment's
                        // menu_item fields, and Qty is sent as text, so a Qty of 3 becomes "3".
                        try {
                            val map = HashMap<String, Any?>()
                            if (UserPreferences(cartFragment.requireActivity()).checkLoginStatus())
                                map["af_customer_user_id"] = Base64.encodeToString(Constants.encryptMsg(UserPreferences(cartFragment.requireActivity()).userId()!!.toString()), Base64.NO_WRAP)
                            else
                                map["af_customer_user_id"] = 0
                            map["DeviceToke"] = SplashScreenActivity.regId
                            map["af_price"] = cartFragment.menu_item_price.toString()
                            map["af_content"] = cartFragment.menu_item_name.toString()
                            map["af_content_id"] = cartFragment.menu_itemid.toString()
                            map["af_content_type"] = cartFragment.menu_item_name
                            map["af_quantity"] = cartFragment.Qty.toString()
                            map["af_currency"] = "SAR"
                            map["Af_store_code"] = cartFragment.storeCode
                            AppsFlyerLib.getInstance().logEvent(cartFragment.requireActivity(), "af_add_to_cart", map)
                        } catch (ignored: Exception) {
                        }
                    }

                    // Reached after either analytics branch; remove_reward is set before
                    // LoadCartApi starts, and the reload only runs when connected.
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
                // Of these eleven flags, only add_to_cart_bool ends true, so add-to-cart is the
                // request marked when RefreshTokenApi runs; when offline, no refresh starts and
                // only a toast appears.
                cartFragment.add_to_cart_bool = true
                cartFragment.empty_cart_bool = false
                cartFragment.load_cart_bool = false
                cartFragment.address_list_bool = false
                cartFragment.address_id_bool = false
                cartFragment.reward_points_bool = false
                cartFragment.app_version_bool = false
                cartFragment.wishlist_service_bool = false
                cartFragment.remove_wishlist_item_bool = false
                cartFragment.addToWishlist_service_bool = false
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
                // A 401 skips the refresh and starts LogoutAsyncTask directly.
                LogoutAsyncTask(cartFragment.requireActivity()).execute()

            } else {
                // Any other non-2xx status, for example a 500, only shows the cannot-reach-server
                // toast.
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

        //endregion
    }

    /**
     * No HTTP reply arrived, so offline shows the connection-error text and otherwise the
     * server-unreachable text, each in the current language.
     */
    override fun onFailure(call: Call<AddToCartList>, t: Throwable) {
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

        // Logged outside the try, so the throwable is recorded even if showing the toast throws.
        Log.i("TAG", "onFailure: $t")

    }
}
