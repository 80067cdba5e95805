/*
 * Handles the server's reply to the deals request started by SmileLoyalityFragment's DealsApi
 * task. A 2xx reply whose body has status true becomes a DealsRewardAdapter set on the fragment's
 * deal_list, and the fragment's customDialog1 is closed. Every other outcome shows txt_deals with
 * the localized no-deals text: a status-false body, any non-2xx code, or a transport failure.
 * After that, the reason is reported: an alert for status false, a token refresh for 403, a logout
 * for 401, or a toast otherwise. The DealsApi task's customDialog is dismissed at the end of each
 * path.
 */
package com.cs.bakeryco.Fragments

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
 * Keeps the fragment, whose views and flags it changes directly, and the DealsApi task whose
 * progress dialog it closes.
 */
internal class DealsCallback(
    private val smileLoyalityFragment: SmileLoyalityFragment,
    private val dealsApi: SmileLoyalityFragment.DealsApi
) : Callback<DealList> {
    /**
     * Goes from a full deals list to a no-deals state, depending on the HTTP code and then the
     * body's status flag.
     */
    override fun onResponse(call: Call<DealList>, response: Response<DealList>) {
        if (response.isSuccessful) {
            // Assumes a 2xx reply always carries a body; the !! throws if body() is null.
            val responseBody = response.body()!!
            if (responseBody.status) {
                // responseBody.data is passed to the adapter as received, with the activity as
                // both the first and third arguments.
                val rewardAdapter = DealsRewardAdapter(
                    smileLoyalityFragment.requireActivity(), responseBody.data,
                    smileLoyalityFragment.requireActivity()
                )
                // A new adapter replaces any earlier one, so each successful reply redraws the
                // whole list.
                smileLoyalityFragment.deal_list.adapter = rewardAdapter
                // customDialog1 is closed only on this success path, and the failure paths below
                // leave it open.
                if (smileLoyalityFragment.customDialog1 != null)
                    smileLoyalityFragment.customDialog1!!.dismiss()
            } else {
                // On this path txt_deals is only made visible; the success branch above never
                // hides it again.
                smileLoyalityFragment.txt_deals.visibility = View.VISIBLE
                // The comparison is case-sensitive, so only exactly "En" selects the English
                // no-deals string, and "en" selects the Arabic one.
                if (LanguagePreferences(smileLoyalityFragment.requireActivity()).Language()
                        .equals("En", ignoreCase = false)
                ) {
                    // Adding "" to the resource string leaves its text unchanged.
                    smileLoyalityFragment.txt_deals.text = "" +
                            smileLoyalityFragment.resources.getString(R.string.no_deals_available_for_now)
                } else {
                    smileLoyalityFragment.txt_deals.text = "" +
                            smileLoyalityFragment.resources.getString(R.string.no_deals_available_for_now_ar)
                }
                // Here "en" in any case counts as English, so the alert's language can differ from
                // the label's if the stored value is, for example, "en".
                if (LanguagePreferences(smileLoyalityFragment.requireActivity())
                        .Language()
                        .equals("En", ignoreCase = true)
                ) {
                    Constants.showOneButtonAlertDialog(
                        responseBody.messageEn,
                        smileLoyalityFragment
                            .requireActivity()
                            .resources
                            .getString(R.string.app_name),
                        smileLoyalityFragment
                            .requireActivity()
                            .resources
                            .getString(R.string.ok),
                        smileLoyalityFragment.requireActivity()
                    )
                } else {
                    Constants.showOneButtonAlertDialog(
                        responseBody.messageAr,
                        smileLoyalityFragment
                            .requireActivity()
                            .resources
                            .getString(R.string.app_name_ar),
                        smileLoyalityFragment
                            .requireActivity()
                            .resources
                            .getString(R.string.ok_ar),
                        smileLoyalityFragment.requireActivity()
                    )
                }
            }
        } else {
            // The no-deals label is set before the status code is checked, so every non-2xx reply
            // leaves it visible, including 401 and 403.
            smileLoyalityFragment.txt_deals.visibility = View.VISIBLE
            if (LanguagePreferences(smileLoyalityFragment.requireActivity()).Language()
                    .equals("En", ignoreCase = false)
            ) {
                smileLoyalityFragment.txt_deals.text = "" +
                        smileLoyalityFragment.resources.getString(R.string.no_deals_available_for_now)
            } else {
                smileLoyalityFragment.txt_deals.text = "" +
                        smileLoyalityFragment.resources.getString(R.string.no_deals_available_for_now_ar)
            }
            // On 403, only deals_bool is left true, marking the deals call as the one that was
            // refused before the token refresh starts.
            if (response.code() == 403) {
                smileLoyalityFragment.convert_points_bool = false
                smileLoyalityFragment.deals_bool = true
                smileLoyalityFragment.loyality_history_bool = false
                smileLoyalityFragment.smile_loyality_bool = false
                if (!NetworkUtil.getConnectivityStatusString(smileLoyalityFragment.requireActivity())
                        .equals("Not connected to Internet", ignoreCase = true)
                ) {
                    // Starts RefreshTokenApi only when online, and the deals request is not resent
                    // from this class.
                    smileLoyalityFragment.RefreshTokenApi().execute()
                } else {
                    if (LanguagePreferences(smileLoyalityFragment.requireActivity())
                            .Language()
                            .equals("En", ignoreCase = true)
                    ) {
                        Toast.makeText(
                            smileLoyalityFragment.requireActivity(),
                            R.string.str_connection_error,
                            Toast.LENGTH_SHORT
                        ).show()
                    } else {
                        Toast.makeText(
                            smileLoyalityFragment.requireActivity(),
                            R.string.str_connection_error_ar,
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            } else {
                // On 401, LogoutAsyncTask runs against the host activity.
                if (response.code() == 401) {
                    LogoutAsyncTask(smileLoyalityFragment.requireActivity()).execute()
                } else {
                    // Every other non-2xx code, for example 500, falls through to the
                    // unreachable-server toast.
                    Log.i("TAG", "onrespon: ")
                    if (LanguagePreferences(smileLoyalityFragment.requireActivity())
                            .Language()
                            .equals("En", ignoreCase = true)
                    ) {
                        Toast.makeText(
                            smileLoyalityFragment.requireActivity(),
                            R.string.cannot_reach_server,
                            Toast.LENGTH_SHORT
                        ).show()
                    } else {
                        Toast.makeText(
                            smileLoyalityFragment.requireActivity(),
                            R.string.cannot_reach_server_ar,
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            }
        }
        // This dismissal runs after every branch of onResponse, so the task's progress dialog
        // closes whatever the reply was.
        if (dealsApi.customDialog != null)
            dealsApi.customDialog!!.dismiss()
    }


    /**
     * On a transport failure the label is updated just as for a non-2xx reply, so the deals area
     * never stays blank.
     */
    override fun onFailure(call: Call<DealList>, t: Throwable) {
        smileLoyalityFragment.txt_deals.visibility = View.VISIBLE
        if (LanguagePreferences(smileLoyalityFragment.requireActivity()).Language()
                .equals("En", ignoreCase = false)
        ) {
            smileLoyalityFragment.txt_deals.text = "" +
                    smileLoyalityFragment.resources.getString(R.string.no_deals_available_for_now)
        } else {
            smileLoyalityFragment.txt_deals.text = "" +
                    smileLoyalityFragment.resources.getString(R.string.no_deals_available_for_now_ar)
        }
        // The exact "Not connected to Internet" text from the connectivity helper, compared
        // without regard to case, picks the offline toast, and anything else picks the
        // unreachable-server toast.
        if (NetworkUtil.getConnectivityStatusString(smileLoyalityFragment.requireActivity())
                .equals("Not connected to Internet", ignoreCase = true)
        ) {
            if (LanguagePreferences(smileLoyalityFragment.requireActivity())
                    .Language()
                    .equals("En", ignoreCase = true)
            ) {
                Toast.makeText(
                    smileLoyalityFragment.requireActivity(),
                    R.string.str_connection_error,
                    Toast.LENGTH_SHORT
                ).show()
            } else {
                Toast.makeText(
                    smileLoyalityFragment.requireActivity(),
                    R.string.str_connection_error_ar,
                    Toast.LENGTH_SHORT
                ).show()
            }
        } else {
            if (LanguagePreferences(smileLoyalityFragment.requireActivity())
                    .Language()
                    .equals("En", ignoreCase = true)
            ) {
                Toast.makeText(
                    smileLoyalityFragment.requireActivity(),
                    R.string.cannot_reach_server,
                    Toast.LENGTH_SHORT
                ).show()
            } else {
                Toast.makeText(
                    smileLoyalityFragment.requireActivity(),
                    R.string.cannot_reach_server_ar,
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
        Log.i("TAG", "onFailure: $t")
        // The same null-checked dismissal as in onResponse, so the progress dialog also closes
        // after a transport error.
        if (dealsApi.customDialog != null)
            dealsApi.customDialog!!.dismiss()
    }

}
