/*
 * Handles the server's reply to the cart-emptying request that CartFragment.EmptyCartApi sends. A
 * successful reply either reloads the cart (when the fragment's frequency_bool is set) or logs an
 * AppsFlyer removal event, zeroes the locally stored cart totals and store details, and then
 * fetches fresh cart info. A 403 marks this request on the fragment's flags and starts a token
 * refresh, a 401 starts LogoutAsyncTask, and other failures show a localized toast. Every outcome
 * of onResponse and onFailure ends by dismissing the api's progress dialog if it exists.
 */
package com.cs.bakeryco.Fragments

import android.util.Base64
import android.util.Log
import android.widget.Toast
import com.appsflyer.AppsFlyerLib
import com.cs.bakeryco.Constants
import com.cs.bakeryco.Models.LoadCartList
import com.cs.bakeryco.Models.LogoutList
import com.cs.bakeryco.R
import com.cs.bakeryco.Utils.LanguagePreferences
import com.cs.bakeryco.Utils.UserPreferences
import com.cs.bakeryco.Widgets.LogoutAsyncTask
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Holds the fragment whose fields and inner API tasks it drives, and the api task whose dialog it
 * closes.
 */
class EmptyCartCallback(private val fragment: CartFragment, private val api: CartFragment.EmptyCartApi) : Callback<LogoutList> {

    override fun onResponse(call: Call<LogoutList>, response: Response<LogoutList>) {
        if (response.isSuccessful) {
            try {
                // A null body throws here, and the outer catch swallows it, so no message is shown
                // and control falls through to the dialog dismissal.
                val model = response.body()!!
                if (model.status) {
                    // This branch clears frequency_bool and remove_reward and reloads the cart
                    // instead of resetting it; the local counters are left untouched.
                    if(fragment.frequency_bool){
                        fragment.frequency_bool=false
                        fragment.remove_reward=false
                        // Connectivity is judged only by comparing the util's status text with
                        // "Not connected to Internet", ignoring case; any other text counts as
                        // online.
                        if(!CartFragment.NetworkUtil.getConnectivityStatusString(fragment.requireContext()).equals("Not connected to Internet",true)){
                            fragment.LoadCartApi().execute()
                        }
                        else{
                            if(LanguagePreferences(fragment.requireContext()).Language().equals("En",true)){
                                Toast.makeText(fragment.requireContext(),R.string.str_connection_error,Toast.LENGTH_SHORT).show()
                            }
                            else{
                                Toast.makeText(fragment.requireContext(),R.string.str_connection_error_ar,Toast.LENGTH_SHORT).show()
                            }
                        }
                    }
                    else{
                        val productName = kotlin.collections.ArrayList<String>()
                        val productId = kotlin.collections.ArrayList<String>()
                        val categoryName= kotlin.collections.ArrayList<String>()
                        val price= kotlin.collections.ArrayList<String>()
                        try {
                            // Each cart entry is cast to ItemsEntity, and itemNameEn and
                            // categoryEn are asserted non-null; a failed cast or a null name
                            // throws to the catch below, which skips the event but still lets the
                            // cart reset run.
                            for (i in 0 until fragment.item_list.size) {
                                productName.add((fragment.item_list[i] as LoadCartList.ItemsEntity).itemNameEn!!)
                                productId.add((fragment.item_list[i] as LoadCartList.ItemsEntity).itemId.toString())
                                categoryName.add((fragment.item_list[i] as LoadCartList.ItemsEntity).categoryEn!!.toString())
                                price.add((fragment.item_list[i] as LoadCartList.ItemsEntity).price.toString())
                            }
                            // An array list's toString gives bracketed text, so items 12 and 7 are
                            // sent as af_content_id "[12, 7]" rather than as arrays.
                            Log.i("TAG", "productName: $productName")
                            val eventValue: MutableMap<String, Any> = HashMap()
                            if(UserPreferences(fragment.requireActivity()).checkLoginStatus()){
                                val user_id = UserPreferences(fragment.requireActivity()).userId()
                                // The stored id goes through toInt() first, so a non-numeric id
                                // throws and the event is dropped; the encrypted bytes are
                                // Base64-encoded with NO_WRAP to keep the value on one line.
                                eventValue["af_customer_user_id"] = Base64.encodeToString(Constants.encryptMsg(user_id!!.toInt().toString()),Base64.NO_WRAP)
                            }
                            else{
                                // Logged-out users are sent the integer 0 rather than an encoded
                                // string.
                                eventValue["af_customer_user_id"] = 0
                            }
                            eventValue["af_content_id"] = productId.toString()
                            eventValue["af_content_type"] = categoryName.toString()
                            eventValue["af_price"] = price.toString()
                            eventValue["af_content"] = productName.toString()
                            eventValue["Af_Store_code"] = fragment.storeCode.toString()
                            AppsFlyerLib.getInstance().logEvent(fragment.requireActivity(), "Af_remove_from_cart", eventValue)
                        }catch (ignore: Exception) {
                        }

                        // The overall count and price are zeroed, and the subscription flag then
                        // decides which of the two separate counter pairs is also zeroed; a null
                        // IsSubscribe() throws to the outer catch and skips everything after it,
                        // including the success toast.
                        LanguagePreferences(fragment.requireContext()).CartCountDetailsData(0)
                        LanguagePreferences(fragment.requireContext()).CartPriceDetailsData(0.0f)
                        if(LanguagePreferences(fragment.requireContext()).IsSubscribe()!!){
                            LanguagePreferences(fragment.requireContext()).SubCartCountDetailsData(0)
                            LanguagePreferences(fragment.requireContext()).SubCartPriceDetailsData(0.0f)
                        }
                        else{
                            LanguagePreferences(fragment.requireContext()).NonSubCartCountDetailsData(0)
                            LanguagePreferences(fragment.requireContext()).NonSubCartPriceDetailsData(0.0f)
                        }
                        // Store details are reset to id 0 with empty strings so the next cart
                        // starts without a store.
                        LanguagePreferences(fragment.requireContext()).StoreDetailsData(0,"","")
                        // empty_cart is set before CartsInfoApi runs, so that request sees the
                        // cart as emptied.
                        fragment.empty_cart = true
                        if(!CartFragment.NetworkUtil.getConnectivityStatusString(fragment.requireContext()).equals("Not connected to Internet",true)){
                            fragment.CartsInfoApi().execute()
                        }
                        else{
                            if(LanguagePreferences(fragment.requireContext()).Language().equals("En",true)){
                                Toast.makeText(fragment.requireContext(),R.string.str_connection_error,Toast.LENGTH_SHORT).show()
                            }
                            else{
                                Toast.makeText(fragment.requireContext(),R.string.str_connection_error_ar,Toast.LENGTH_SHORT).show()
                            }
                        }
                    }
                    // The server's message is shown after either branch; this check compares the
                    // language case-sensitively, so a stored "en" falls to the Arabic message.
                    if (LanguagePreferences(fragment.requireContext()).Language().equals("En", ignoreCase = false)) {
                        Toast.makeText(fragment.requireContext(), model.messageEn, Toast.LENGTH_SHORT).show()
                    } else {
                        Toast.makeText(fragment.requireContext(), model.messageAr, Toast.LENGTH_SHORT).show()
                    }
                } else {
                    // A false status shows the server's message in a one-button dialog with the
                    // app name as title, localized in English or Arabic.
                    if (LanguagePreferences(fragment.requireContext()).Language().equals("En", true)) {
                        Constants.showOneButtonAlertDialog(model.messageEn, fragment.resources.getString(R.string.app_name), fragment.resources.getString(R.string.ok),fragment.requireActivity())
                    } else {
                        Constants.showOneButtonAlertDialog(model.messageAr, fragment.resources.getString(R.string.app_name_ar), fragment.resources.getString(R.string.ok_ar),fragment.requireActivity())
                    }
                }
            }catch (ignore: Exception){}
            }
        else{
            if(response.code()==403){
                // Token expired: flag this request and refresh the token
                fragment.carts_bool=false
                fragment.add_to_cart_bool=false
                fragment.empty_cart_bool=true
                fragment.load_cart_bool=false
                fragment.address_list_bool=false
                fragment.address_id_bool=false
                fragment.reward_points_bool=false
                fragment.app_version_bool=false
                fragment.wishlist_service_bool=false
                fragment.remove_wishlist_item_bool=false
                fragment.addToWishlist_service_bool=false
                if(!CartFragment.NetworkUtil.getConnectivityStatusString(fragment.requireActivity()).equals("Not connected to Internet",true)){
                    fragment.RefreshTokenApi().execute()
                }
                else{
                    if(LanguagePreferences(fragment.requireActivity()).Language().equals("En",true))
                    {
                        Toast.makeText(fragment.requireActivity(),R.string.str_connection_error,Toast.LENGTH_SHORT).show()
                    }
                    else{
                        Toast.makeText(fragment.requireActivity(),R.string.str_connection_error_ar,Toast.LENGTH_SHORT).show()
                    }
                }
            }
            else if(response.code()==401){
                // A 401 hands control to LogoutAsyncTask on the host activity; no message is shown
                // here.
                LogoutAsyncTask(fragment.requireActivity()).execute()
            }
            else{
                Log.i("TAG", "onrespon: ")
                // requireContext() throws once the fragment is detached, so the toast is wrapped
                // to keep a late reply from crashing.
                try {
                    if(LanguagePreferences(fragment.requireContext()).Language().equals("En",true)){
                        Toast.makeText(fragment.requireContext(),R.string.cannot_reach_server,Toast.LENGTH_SHORT).show()
                    }
                    else{
                        Toast.makeText(fragment.requireContext(),R.string.cannot_reach_server_ar,Toast.LENGTH_SHORT).show()
                    }
                }catch (ignore: Exception){}
            }
        }
        // The dialog is closed after every response path; any exception from dismiss is swallowed.
        try{
            if (api.customDialog != null) {
                api.customDialog!!.dismiss()
            }
        } catch (ignore: Exception) {
        }
    }

    override fun onFailure(call: Call<LogoutList>, t: Throwable) {
        try {
            // The same connectivity text decides whether the failure is reported as a connection
            // error or as an unreachable server.
            if(CartFragment.NetworkUtil.getConnectivityStatusString(fragment.requireContext()).equals("Not connected to Internet",true)){
                if(LanguagePreferences(fragment.requireContext()).Language().equals("En",true))
                {
                    Toast.makeText(fragment.requireContext(),R.string.str_connection_error,Toast.LENGTH_SHORT).show()
                }
                else{
                    Toast.makeText(fragment.requireContext(),R.string.str_connection_error_ar,Toast.LENGTH_SHORT).show()
                }

            }
            else{
                if(LanguagePreferences(fragment.requireContext()).Language().equals("En",true))
                {
                    Toast.makeText(fragment.requireContext(),R.string.cannot_reach_server,Toast.LENGTH_SHORT).show()
                }
                else{
                    Toast.makeText(fragment.requireContext(),R.string.cannot_reach_server_ar,Toast.LENGTH_SHORT).show()
                }
            }
        }catch (ignore: Exception){}
        Log.i("TAG", "onFailure: $t")
        // The dialog is closed after network failures too, so the progress indicator never stays
        // up.
        try{
            if (api.customDialog != null) {
                api.customDialog!!.dismiss()
            }
        } catch (ignore: Exception) {
        }
    }
}
