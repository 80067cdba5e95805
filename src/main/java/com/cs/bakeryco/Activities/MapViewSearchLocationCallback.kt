/*
 * Receives the Retrofit result of a location search issued by MapViewActivity.SearchLocationApi
 * and applies it to the activity. A successful reply with status true either swaps places_list's
 * adapter for a new AddAddressSearchLocationAdapter (when activity.flagId is 2) or toasts the
 * server message. A reply with status false raises a one-button alert. A 403 launches
 * RefreshTokenApi when online, a 401 launches LogoutAsyncTask, and other codes or network failures
 * show toasts in the stored language. Both callbacks end by dismissing the api's customDialog,
 * which in onResponse is wrapped in a try.
 */
package com.cs.bakeryco.Activities

import android.util.Log
import android.widget.Toast
import com.cs.bakeryco.Adapters.AddAddressSearchLocationAdapter
import com.cs.bakeryco.Constants
import com.cs.bakeryco.Models.SearchLocationsList
import com.cs.bakeryco.R
import com.cs.bakeryco.Utils.LanguagePreferences
import com.cs.bakeryco.Widgets.LogoutAsyncTask
import com.cs.bakeryco.Widgets.NetworkUtil
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Tied to one activity and one SearchLocationApi. The activity is the Context for all messages and
 * is also handed to the adapter twice.
 */
class MapViewSearchLocationCallback(
    private val activity: MapViewActivity,
    private val api: MapViewActivity.SearchLocationApi
) : Callback<SearchLocationsList> {

    override fun onResponse(call: Call<SearchLocationsList>, response: Response<SearchLocationsList>) {

        if (response.isSuccessful) {
            // The body is asserted non-null, so an empty successful body throws here, outside any
            // try.
            val serviceResponse = response.body()!!
            if (serviceResponse.status) {
                try {

                    // With flagId 2, only the adapter is replaced: no layout manager is set and
                    // searchLocationsLists is not written, so places_list keeps whatever layout
                    // manager it already has. Any other flagId toasts the server message, for
                    // example messageAr when the language is not "En".
                    if (activity.flagId == 2) {
                        // A new adapter is created on every reply, and it overwrites the previous
                        // searchLocAdapter.
                        activity.searchLocAdapter =
                            AddAddressSearchLocationAdapter(activity, serviceResponse.data, activity)
                        activity.places_list.adapter = activity.searchLocAdapter
                    } else {
                        activity.let {
                            if (LanguagePreferences(it).Language()
                                    .equals("En", ignoreCase = true)
                            ) {
                                Toast.makeText(
                                    activity,
                                    serviceResponse.messageEn,
                                    Toast.LENGTH_SHORT
                                )
                                    .show()
                            } else {
                                Toast.makeText(
                                    activity,
                                    serviceResponse.messageAr,
                                    Toast.LENGTH_SHORT
                                )
                                    .show()
                            }
                        }

                    }
                } catch (e: Exception) {
                    // Errors while binding are printed and otherwise ignored. The dialog is still
                    // dismissed below.
                    e.printStackTrace()
                }
            } else {
                // With status false, the English path shows this messageEn value and the other
                // path shows messageAr. The title and OK text come from resources in the same
                // language.
                val messageString = serviceResponse.messageEn
                if (LanguagePreferences(activity).Language()
                        .equals("En", ignoreCase = true)
                ) {
                    Constants.showOneButtonAlertDialog(
                        messageString,
                        activity.resources.getString(R.string.app_name),
                        activity.resources.getString(R.string.ok),
                        activity
                    )
                } else {
                    Constants.showOneButtonAlertDialog(
                        serviceResponse.messageAr,
                        activity.resources.getString(R.string.app_name_ar),
                        activity.resources.getString(R.string.ok_ar),
                        activity
                    )
                }
            }
        } else {

            // Error codes branch as 403, then 401, then everything else.
            if (response.code() == 403) {
                // Forbidden: refresh the auth token when online
                if (!NetworkUtil.getConnectivityStatusString(activity).equals(
                        "Not connected to Internet", ignoreCase = true
                    )
                ) {
                    // Launches a new RefreshTokenApi on the activity. The search is not re-issued
                    // from here.
                    activity.RefreshTokenApi().execute()


                } else {
                    if (LanguagePreferences(activity).Language()
                            .equals("En", ignoreCase = true)
                    ) {
                        Toast.makeText(
                            activity, R.string.str_connection_error, Toast.LENGTH_SHORT
                        ).show()
                    } else {
                        Toast.makeText(
                            activity, R.string.str_connection_error_ar, Toast.LENGTH_SHORT
                        ).show()
                    }
                }

            } else if (response.code() == 401) {
                // A 401 starts LogoutAsyncTask and shows nothing.
                LogoutAsyncTask(activity).execute()
            } else {
                Log.i("TAG", "onrespon: ")
                // The let block always runs for the non-null activity, with it bound to that
                // activity.
                activity.let {
                    if (LanguagePreferences(it).Language().equals("En", ignoreCase = true)) {
                        Toast.makeText(
                            activity,
                            activity.resources.getString(R.string.cannot_reach_server),
                            Toast.LENGTH_SHORT
                        )
                            .show()
                    } else {
                        Toast.makeText(
                            activity,
                            R.string.cannot_reach_server_ar,
                            Toast.LENGTH_SHORT
                        )
                            .show()
                    }
                }

            }
        }

        // The try keeps an exception from dismiss inside the callback. This runs after any branch
        // above that finishes normally.
        try {
            if (api.customDialog != null)
                api.customDialog!!.dismiss()
        } catch (e: Exception) {

        }
    }

    override fun onFailure(call: Call<SearchLocationsList>, t: Throwable) {

        activity.let {
            // A case-insensitive match against NetworkUtil's status text picks the
            // connection-error message. Every other text picks cannot_reach_server.
            if (NetworkUtil.getConnectivityStatusString(activity).equals(
                    "Not connected to Internet", ignoreCase = true
                )
            ) {
                if (LanguagePreferences(activity).Language().equals("En", ignoreCase = true)) {
                    Toast.makeText(
                        activity,
                        activity.resources.getString(R.string.str_connection_error),
                        Toast.LENGTH_SHORT
                    ).show()
                } else {
                    Toast.makeText(
                        activity,
                        R.string.str_connection_error_ar,
                        Toast.LENGTH_SHORT
                    ).show()
                }
            } else {
                if (LanguagePreferences(activity).Language().equals("En", ignoreCase = true)) {
                    Toast.makeText(
                        activity,
                        activity.resources.getString(R.string.cannot_reach_server),
                        Toast.LENGTH_SHORT
                    )
                        .show()
                } else {
                    Toast.makeText(
                        activity,
                        R.string.cannot_reach_server_ar,
                        Toast.LENGTH_SHORT
                    )
                        .show()
                }
            }
        }
        // Logs the throwable, then closes the dialog without a surrounding try.
        Log.i("TAG", "onFailure: $t")
        if (api.customDialog != null)
            api.customDialog!!.dismiss()
    }
}
