/*
 * Handles the Retrofit result of the points-conversion request for SmileLoyalityActivity, reading
 * and changing the activity's dialogs, flags and tasks directly. A successful response with a true
 * status closes the activity's customDialog1 and shows the server message in the chosen language.
 * When online, it then reloads loyalty data by starting SmileLoyalityApi and LoyalityHistoryApi. A
 * false status shows the message in a one-button alert. HTTP 403 starts RefreshTokenApi, 401
 * starts LogoutAsyncTask, and other codes or a failed call show a server or connection toast. Both
 * callbacks end by dismissing the api's customDialog when it is not null.
 */
package com.cs.bakeryco.Activities

import android.util.Log
import android.widget.Toast
import com.cs.bakeryco.Constants
import com.cs.bakeryco.Models.LogoutList
import com.cs.bakeryco.R
import com.cs.bakeryco.Utils.LanguagePreferences
import com.cs.bakeryco.Widgets.LogoutAsyncTask
import com.cs.bakeryco.Widgets.NetworkUtil
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Keeps no state of its own; the activity and api references are used only to reach their dialogs,
 * flags and tasks.
 */
class ConvertPointsCallback(
    private val activity: SmileLoyalityActivity,
    private val api: SmileLoyalityActivity.ConvertPointsApi
) : Callback<LogoutList> {

    override fun onResponse(
        call: Call<LogoutList>,
        response: Response<LogoutList>
    ) {
        // isSuccessful covers HTTP 200-299; every other code falls to the 403, 401 or generic
        // branches below.
        if (response.isSuccessful) {
            var resultDto = response.body()!!

            // status is the server's own success flag, separate from the HTTP code, so a 200
            // response can still carry a refusal message.
            if (resultDto.status) {
                if (activity.customDialog1 != null) {
                    activity.customDialog1!!.dismiss()
                }

                val langPreferences = LanguagePreferences(activity.context)
                // This comparison is case-sensitive, so only exactly "En" picks messageEn; the
                // language checks further down ignore case.
                if (langPreferences.Language().equals("En", false)) {
                    Toast.makeText(activity, resultDto.messageEn, Toast.LENGTH_SHORT).show()
                } else {
                    Toast.makeText(activity, resultDto.messageAr, Toast.LENGTH_SHORT).show()
                }
                // The connectivity string is compared to the offline text ignoring case. When
                // offline, the success toast is followed by a connection-error toast and nothing
                // is reloaded.
                if (!NetworkUtil.getConnectivityStatusString(activity)
                        .equals("Not connected to Internet", true)
                ) {
                    // Both reload tasks are started back to back without waiting on each other.
                    activity.SmileLoyalityApi().execute()
                    activity.LoyalityHistoryApi().execute()
                } else if (LanguagePreferences(activity).Language().equals("En", true)) {
                    Toast.makeText(activity, R.string.str_connection_error, Toast.LENGTH_SHORT)
                        .show()
                } else {
                    Toast.makeText(activity, R.string.str_connection_error_ar, Toast.LENGTH_SHORT)
                        .show()
                }
            } else {
                // Header and button label come from the same language as the message, so the alert
                // is either all English or all Arabic.
                var header = ""
                if (LanguagePreferences(activity).Language().equals("En", true)) {
                    header = activity.resources.getString(R.string.app_name)
                    Constants.showOneButtonAlertDialog(
                        resultDto.messageEn,
                        header,
                        activity.resources.getString(R.string.ok),
                        activity
                    )
                } else {
                    header = activity.resources.getString(R.string.app_name_ar)
                    Constants.showOneButtonAlertDialog(
                        resultDto.messageAr,
                        header,
                        activity.resources.getString(R.string.ok_ar),
                        activity
                    )
                }
            }
        } else if (response.code() == 403) {
            // Only convert_points_bool is left true among the four flags before the token refresh
            // starts.
            activity.convert_points_bool = true
            activity.deals_bool = false
            activity.loyality_history_bool = false
            activity.smile_loyality_bool = false
            if (!NetworkUtil.getConnectivityStatusString(activity)
                    .equals("Not connected to Internet", true)
            ) {
                // The refresh runs only when online; offline, the user gets a connection toast and
                // the conversion is not repeated here.
                activity.RefreshTokenApi().execute()
            } else {
                if (LanguagePreferences(activity).Language().equals("En", true)) {
                    Toast.makeText(
                        activity,
                        R.string.str_connection_error,
                        Toast.LENGTH_SHORT
                    ).show()
                } else {
                    Toast.makeText(
                        activity,
                        R.string.str_connection_error_ar,
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        } else if (response.code() == 401) {
            // A 401 logs the user out instead of refreshing the token as 403 does.
            LogoutAsyncTask(activity).execute()
        } else {
            Log.i("TAG", "onrespon: ")
            if (LanguagePreferences(activity).Language().equals("En", true)) {
                Toast.makeText(
                    activity,
                    R.string.cannot_reach_server,
                    Toast.LENGTH_SHORT
                ).show()
            } else {
                Toast.makeText(
                    activity,
                    R.string.cannot_reach_server_ar,
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
        // Runs after every branch above, since none returns early, so the api's progress dialog
        // closes whatever the outcome.
        if (api.customDialog != null) {
            api.customDialog!!.dismiss()
        }
    }


    override fun onFailure(call: Call<LogoutList>, t: Throwable) {
        // onFailure has no HTTP code to inspect. The offline check only chooses which toast
        // appears, and nothing is retried.
        if (NetworkUtil.getConnectivityStatusString(activity)
                .equals("Not connected to Internet", true)
        ) {
            if (LanguagePreferences(activity).Language().equals("En", true)) {
                Toast.makeText(
                    activity,
                    R.string.str_connection_error,
                    Toast.LENGTH_SHORT
                )
                    .show()
            } else {
                Toast.makeText(
                    activity,
                    R.string.str_connection_error_ar,
                    Toast.LENGTH_SHORT
                )
                    .show()
            }
        } else {
            if (LanguagePreferences(activity).Language().equals("En", true)) {
                Toast.makeText(
                    activity,
                    R.string.cannot_reach_server,
                    Toast.LENGTH_SHORT
                ).show()
            } else {
                Toast.makeText(
                    activity,
                    R.string.cannot_reach_server_ar,
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
        Log.i("TAG", "onFailure: " + t)
        // As in onResponse, the api's dialog is closed last on both paths.
        if (api.customDialog != null) {
            api.customDialog!!.dismiss()
        }
    }
}
