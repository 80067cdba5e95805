/*
 * Handles the Retrofit result of the deals request for SmileLoyalityActivity by filling the
 * activity's deal list or showing its empty-state text. A true status builds a DealsRewardAdapter
 * from the returned data and sets it on deal_list. A false status, any non-2xx code and any call
 * failure all make txt_deals visible with the "no deals" text in the chosen language. A false
 * status also shows the server message in a one-button alert. A 403 starts RefreshTokenApi after
 * marking deals_bool, and a 401 starts LogoutAsyncTask. Both callbacks dismiss the api's
 * customDialog when it is not null.
 */
package com.cs.bakeryco.Activities

import android.util.Log
import android.view.View
import android.widget.Toast
import com.cs.bakeryco.Adapters.DealsRewardAdapter
import com.cs.bakeryco.Constants
import com.cs.bakeryco.Models.DealList
import com.cs.bakeryco.R
import com.cs.bakeryco.Utils.LanguagePreferences
import com.cs.bakeryco.Widgets.LogoutAsyncTask
import com.cs.bakeryco.Widgets.NetworkUtil
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Keeps no state of its own; it writes straight into the activity's list, empty-state text, flags
 * and dialogs.
 */
class DealsCallback(
    private val activity: SmileLoyalityActivity,
    private val api: SmileLoyalityActivity.DealsApi
) : Callback<DealList> {

    override fun onResponse(
        call: Call<DealList>,
        response: Response<DealList>
    ) {
        // isSuccessful covers HTTP 200-299; any other code takes the else branch, which first
        // shows the empty-state text.
        if (response.isSuccessful) {
            val resultDto = response.body()!!

            // Only this path replaces the list's adapter. txt_deals is not hidden here, so its
            // visibility stays as earlier code left it.
            if (resultDto.status) {
                val adapter =
                    DealsRewardAdapter(activity, resultDto.data, activity)
                activity.deal_list.setAdapter(adapter)

                // customDialog1 is closed only when deals arrive; on every other path this
                // callback leaves it as it is.
                if (activity.customDialog1 != null) {
                    activity.customDialog1!!.dismiss()
                }
            } else {
                // A false status still counts as an empty result, so the empty-state text is shown
                // before the server's message.
                activity.txt_deals.setVisibility(View.VISIBLE)
                val langPreferences =
                    LanguagePreferences(activity)
                // This comparison is case-sensitive, so only exactly "En" selects the English
                // text; the alert's language check below ignores case.
                if (langPreferences.Language().equals("En", false)) {
                    activity.txt_deals.setText(
                        "" + activity.resources.getString(R.string.no_deals_available_for_now)
                    )
                } else {
                    activity.txt_deals.setText(
                        "" + activity.resources.getString(R.string.no_deals_available_for_now_ar)
                    )
                }

                // Header, message and button label all come from the same language, so the alert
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
        } else {
            // Every non-2xx code shows the empty-state text first. The checks below then add the
            // action for the specific code.
            activity.txt_deals.setVisibility(View.VISIBLE)
            val langPreferences = LanguagePreferences(activity)
            if (langPreferences.Language().equals("En", false)) {
                activity.txt_deals.setText(
                    "" + activity.resources.getString(R.string.no_deals_available_for_now)
                )
            } else {
                activity.txt_deals.setText(
                    "" + activity.resources.getString(R.string.no_deals_available_for_now_ar)
                )
            }

            if (response.code() == 403) {
                // Only deals_bool is left true among the four flags before the token refresh
                // starts.
                activity.convert_points_bool = false
                activity.deals_bool = true
                activity.loyality_history_bool = false
                activity.smile_loyality_bool = false
                // The connectivity string is compared to the offline text ignoring case. When
                // offline, no refresh is attempted and a connection toast is shown.
                if (!NetworkUtil.getConnectivityStatusString(activity)
                        .equals("Not connected to Internet", true)
                ) {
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
                // Any other code, such as a 5xx, is reported as the server being unreachable.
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
        }
        // Runs after every branch above, since none returns early, so the api's progress dialog
        // closes whatever the response was.
        if (api.customDialog != null) {
            api.customDialog!!.dismiss()
        }
    }


    /**
     * A failed call is treated like an empty result: the list is left unchanged and the
     * empty-state text is shown before the toast.
     */
    override fun onFailure(call: Call<DealList>, t: Throwable) {
        activity.txt_deals.setVisibility(View.VISIBLE)
        val langPreferences = LanguagePreferences(activity)
        if (langPreferences.Language().equals("En", false)) {
            activity.txt_deals.setText(
                "" + activity.resources.getString(R.string.no_deals_available_for_now)
            )
        } else {
            activity.txt_deals.setText(
                "" + activity.resources.getString(R.string.no_deals_available_for_now_ar)
            )
        }

        // The offline check only picks between a connection-error toast and a cannot-reach-server
        // toast; the request is not retried.
        if (NetworkUtil.getConnectivityStatusString(activity)
                .equals("Not connected to Internet", true)
        ) {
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
