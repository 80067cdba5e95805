/*
 * Handles the server's reply to CartFragment.RemoveWishlistItemApi. On success with a true status
 * it reloads the wishlist through WishlistApi, and on a false status it toasts the server's
 * message in the chosen language. A 403 marks only this request on the fragment's flags and starts
 * a token refresh, a 401 starts LogoutAsyncTask, and other codes show a localized
 * unreachable-server toast. Both callbacks finish by dismissing the api's dialog if one exists.
 */
package com.cs.bakeryco.Fragments

import android.util.Log
import android.widget.Toast
import com.cs.bakeryco.Models.LogoutList
import com.cs.bakeryco.R
import com.cs.bakeryco.Utils.LanguagePreferences
import com.cs.bakeryco.Widgets.LogoutAsyncTask
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class RemoveWishlistItemCallback(private val fragment: CartFragment, private val api: CartFragment.RemoveWishlistItemApi) : Callback<LogoutList> {

    override fun onResponse(call: Call<LogoutList>, response: Response<LogoutList>) {
        if (response.isSuccessful) {
            // The body is asserted non-null with no surrounding catch here, so a null body throws
            // out of onResponse before the dialog is dismissed.
            val model = response.body()!!
            if (model.status) {
                // The list is refetched from the server rather than edited locally, so the shown
                // wishlist matches the server after the removal.
                fragment.WishlistApi().execute()
            } else {
                if (LanguagePreferences(fragment.requireContext()).Language().equals("En", true))
                {
                    Toast.makeText(fragment.requireContext(),model.messageEn,Toast.LENGTH_SHORT).show()
                }
                else{
                    Toast.makeText(fragment.requireContext(),model.messageAr,Toast.LENGTH_SHORT).show()
                }
            }
        }
        else{
            if(response.code()==403){
                // Token expired: flag this request and refresh the token
                fragment.carts_bool=false
                fragment.add_to_cart_bool=false
                fragment.empty_cart_bool=false
                fragment.load_cart_bool=false
                fragment.address_list_bool=false
                fragment.address_id_bool=false
                fragment.reward_points_bool=false
                fragment.app_version_bool=false
                fragment.wishlist_service_bool=false
                fragment.remove_wishlist_item_bool=true
                fragment.addToWishlist_service_bool=false
                // The refresh and the toasts call requireActivity(), which throws after
                // detachment, so this branch does nothing once the fragment is gone.
                if (fragment.isAdded) {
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
            }
            else if(response.code()==401){
                // Unlike the 403 branch, this call is not guarded by isAdded.
                LogoutAsyncTask(fragment.requireActivity()).execute()
            }
            else{
                Log.i("TAG", "onrespon: ")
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
        // The dismissal is not wrapped in a try, so an exception from dismiss propagates to the
        // caller.
        if (api.customDialog != null) {
            api.customDialog!!.dismiss()
        }
    }

    override fun onFailure(call: Call<LogoutList>, t: Throwable) {
        // requireContext() throws if the fragment has been detached before the failure arrives,
        // so the messages are shown only while the fragment is attached.
        if (fragment.isAdded) {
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
        }
        // The throwable is logged whether or not the fragment is still attached.
        Log.i("TAG", "onFailure: $t")
        if (api.customDialog != null) {
            api.customDialog!!.dismiss()
        }
    }
}
