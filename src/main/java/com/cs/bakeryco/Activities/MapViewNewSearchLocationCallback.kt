/*
 * Handles the Retrofit result of a location search made through
 * MapViewNewActivity.SearchLocationApi and writes it into the activity. A successful reply with
 * status true does one of two things: when activity.flagId is 2 it fills places_list with an
 * AddAddressSearchLocationAdapter, and otherwise it toasts the server's message. A status of false
 * shows a one-button alert instead. An HTTP 403 starts a new RefreshTokenApi when the device is
 * online, a 401 starts LogoutAsyncTask, and other codes or transport failures show toasts in the
 * stored language. The callback sets the activity's searchLocationsLists, searchLocAdapter and
 * places_list fields directly, then dismisses the api's customDialog.
 */
package com.cs.bakeryco.Activities

import android.util.Log
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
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
 * Bound to one activity and one SearchLocationApi. The activity serves as the Context for every
 * toast and dialog, and is passed twice to the adapter.
 */
class MapViewNewSearchLocationCallback(
    private val activity: MapViewNewActivity,
    private val api: MapViewNewActivity.SearchLocationApi
) : Callback<SearchLocationsList> {

    override fun onResponse(call: Call<SearchLocationsList>, response: Response<SearchLocationsList>) {

        if (response.isSuccessful) {
            // The body is asserted non-null. A successful reply with no body throws from this
            // line, outside any try, before the dismissal at the end.
            val serviceResponse = response.body()!!
            if (serviceResponse.status) {
                try {

                    // Only flagId 2 shows results. With any other value, places_list is left as it
                    // was and the server message is toasted instead. For example, flagId 1 with a
                    // status-true reply shows messageEn or messageAr.
                    if (activity.flagId == 2) {
                        // A new LinearLayoutManager is created on every result and is set before
                        // the adapter, because a RecyclerView lays out no items without one. The
                        // raw list is also kept in searchLocationsLists.
                        activity.places_list.layoutManager = LinearLayoutManager(activity)
                        activity.searchLocationsLists = serviceResponse.data
                        // A fresh adapter is built for each response, replacing the previous
                        // searchLocAdapter rather than updating it.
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
                    // Binding errors are only printed. Control still continues to the dialog
                    // dismissal below.
                    e.printStackTrace()
                }
            } else {
                // For status false, the English branch shows this messageEn copy and the other
                // branch reads messageAr directly. The title and button texts come from the
                // resources of the matching language.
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

            // Non-2xx codes are split three ways: 403, 401, and everything else.
            if (response.code() == 403) {
                // Forbidden: refresh the auth token when online
                if (!NetworkUtil.getConnectivityStatusString(activity).equals(
                        "Not connected to Internet", ignoreCase = true
                    )
                ) {
                    // Starts a new RefreshTokenApi task on the activity. This callback does not
                    // repeat the search itself.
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
                // A 401 goes straight to LogoutAsyncTask with no message.
                LogoutAsyncTask(activity).execute()
            } else {
                Log.i("TAG", "onrespon: ")
                // This let only scopes the activity as it; with a non-null activity the block
                // always runs.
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

        // The try keeps a failing dismiss from throwing out of the callback. This step runs after
        // every branch above that completes normally.
        try {
            if (api.customDialog != null)
                api.customDialog!!.dismiss()
        } catch (e: Exception) {

        }
    }

    override fun onFailure(call: Call<SearchLocationsList>, t: Throwable) {

        activity.let {
            // Offline is detected by matching NetworkUtil's status text case-insensitively. For
            // example, "not connected to internet" in lower case still selects
            // str_connection_error, and any other text selects cannot_reach_server.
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
        // Logs the throwable, then dismisses the dialog without the try used in onResponse.
        Log.i("TAG", "onFailure: $t")
        if (api.customDialog != null)
            api.customDialog!!.dismiss()
    }
}
