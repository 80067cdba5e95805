/*
 * Handles the Retrofit reply that carries a CartActivity's address list, and after handling a
 * reply or a failure it dismisses the AddressListApi's customDialog if one is set. A reply with
 * status true stores the list on the activity. For the first entry whose Default is 1, it records
 * that entry's Id as addressid, clears changeAddress and starts AddressidApi when online. A reply
 * with status false shows the server message in a one-button dialog, a 403 sets address_list_bool
 * alone and starts RefreshTokenApi, a 401 runs LogoutAsyncTask, and other codes or transport
 * failures show localized toasts. The adapter is refreshed only inside the dialog-dismiss step.
 */
package com.cs.bakeryco.Activities

import android.util.Log
import android.widget.Toast
import com.cs.bakeryco.Constants
import com.cs.bakeryco.Models.AddressList
import com.cs.bakeryco.R
import com.cs.bakeryco.Utils.LanguagePreferences
import com.cs.bakeryco.Widgets.LogoutAsyncTask
import com.cs.bakeryco.Widgets.NetworkUtil
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * api is kept only for its customDialog, which this callback closes once the reply is handled.
 */
class AddressListCallback
    (private val activity: CartActivity, private val api: CartActivity.AddressListApi) : Callback<AddressList> {

    override fun onResponse(call: Call<AddressList>, response: Response<AddressList>) {
        if (response.isSuccessful) {
            val addressList = response.body()!!
            if (addressList.status) {
                try {
                    // If data is null, the !! throws inside the try and the exception is
                    // swallowed, so addressLists keeps its previous value and no default is
                    // chosen.
                    activity.addressLists = addressList.data!!

                    // Example: entries with Default 0, 1, 1 pick the second entry, and break stops
                    // the scan so the third is ignored; a list with no Default of 1 leaves
                    // addressid unchanged.
                    for (i in activity.addressLists.indices) {

                        if (activity.addressLists[i].Default == 1) {
                            activity.addressid = activity.addressLists[i].Id
                            activity.changeAddress = false
                            if (!NetworkUtil.getConnectivityStatusString(activity)
                                    .equals("Not connected to Internet", ignoreCase = true)
                            ) {
                                // AddressidApi starts only when online; offline, addressid is
                                // still recorded but only a connection-error toast is shown.
                                activity.AddressidApi().execute()
                            } else
                                if (LanguagePreferences(activity.context).Language()
                                        .equals("En", ignoreCase = true)
                                ) {
                                    Toast.makeText(
                                        activity.applicationContext, R.string.str_connection_error,
                                        Toast.LENGTH_SHORT
                                    ).show()
                                } else {
                                    Toast.makeText(activity.applicationContext,
                                        R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
                                }
                            break
                        }
                    }

                } catch (ignored: Exception) {
                }

                // Logs messageEn on every status-true reply, including when the try above was
                // abandoned.
                Log.i("TAG", "onResponse: " + addressList.messageEn)
            } else {
                // With status false, the server text is shown in a dialog whose title and button
                // follow the language choice.
                val message = addressList.messageEn
                if (LanguagePreferences(activity.context).Language()
                        .equals("En", ignoreCase = true)
                ) {
                    Constants.showOneButtonAlertDialog(
                        message, activity.context!!.resources
                            .getString(R.string.app_name),
                        activity.context!!.resources.getString(R.string.ok), activity
                    )
                } else {
                    val message1 = addressList.messageAr
                    Constants.showOneButtonAlertDialog(
                        message1,  activity.context!!.resources
                            .getString(R.string.app_name_ar),
                        activity.context!!.resources.getString(R.string.ok_ar), activity
                    )
                }
            }
        } else if (response.code() == 403) {
            activity.carts_bool = false
            activity.add_to_cart_bool = false
            activity.empty_cart_bool = false
            activity.load_cart_bool = false
            activity.address_list_bool = true
            activity.address_id_bool = false
            activity.reward_points_bool = false
            activity.app_version_bool = false
            activity.wishlist_service_bool = false
            activity.remove_wishlist_item_bool = false
            activity.addToWishlist_service_bool = false
            if (!NetworkUtil.getConnectivityStatusString(activity).equals(
                    "Not connected to Internet", ignoreCase =
                        true
                )
            ) {
                activity.RefreshTokenApi().execute()
            } else if (LanguagePreferences(activity).Language().equals("En", ignoreCase = true)) {
                Toast.makeText(activity, R.string.str_connection_error,
                    Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(activity, R.string.str_connection_error_ar,
                    Toast.LENGTH_SHORT).show()
            }
        } else if (response.code() == 401) {
            // A 401 ends the session through LogoutAsyncTask.
            val logOutAsyncTask = LogoutAsyncTask(activity)
            logOutAsyncTask.execute()
        } else {
            // Other failing codes, such as 500, fall through to a cannot-reach-server toast.
            Log.i("TAG", "onrespon: ")
            if (LanguagePreferences(activity.context).Language().equals("En", ignoreCase = true)) {
                Toast.makeText(activity.context, R.string.cannot_reach_server,
                    Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(activity.context, R.string.cannot_reach_server_ar,
                    Toast.LENGTH_SHORT).show()
            }
        }
        // This runs after every onResponse branch; because the adapter refresh is nested here,
        // notifyDataSetChanged is skipped when there is no customDialog or the adapter is empty.
        if (api.customDialog != null) {
            api.customDialog!!.dismiss()
            if (activity.madapter != null) {
                if (activity.madapter != null && activity.madapter.itemCount != 0) {
                    activity.madapter.notifyDataSetChanged()
                }
            }
        }
    }

    override fun onFailure(call: Call<AddressList>, t: Throwable) {
        // Picks the toast by current connectivity: "Not connected to Internet" in any case gives
        // the connection error, and any other text gives cannot-reach-server.
        if (NetworkUtil.getConnectivityStatusString(activity.context)
                .equals("Not connected to Internet", ignoreCase = true)
        ) {
            if (LanguagePreferences(activity.context).Language().equals("En", ignoreCase = true)) {
                Toast.makeText(activity.context, R.string.str_connection_error,
                    Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(activity.context, R.string.str_connection_error_ar,
                    Toast.LENGTH_SHORT).show()
            }
        } else
            if (LanguagePreferences(activity.context).Language().equals("En", ignoreCase = true)) {
                Toast.makeText(activity.context, R.string.cannot_reach_server,
                    Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(activity.context, R.string.cannot_reach_server_ar,
                    Toast.LENGTH_SHORT).show()
            }

        Log.i("TAG", "onFailure: $t")
        // This is the same closing step as in onResponse, so the dialog is also cleared when the
        // request never got a reply.
        if (api.customDialog != null) {
            api.customDialog!!.dismiss()
            if (activity.madapter != null) {
                if (activity.madapter != null && activity.madapter.itemCount != 0) {
                    activity.madapter.notifyDataSetChanged()
                }
            }
        }
    }


}
