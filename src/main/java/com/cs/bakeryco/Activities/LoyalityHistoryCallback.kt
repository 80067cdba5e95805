/*
 * Turns one page of loyalty-history rows from a Retrofit response into list items on
 * SmileLoyalityActivity and appends them to the activity's shared list. It then rebuilds the
 * adapter and switches between the list and an empty-state text. Failed responses branch on the
 * HTTP code: 403 sets the activity's view flags and refreshes the token, 401 logs out, and any
 * other code steps the paging counters back. onFailure does the same visibility switch and counter
 * step-back. Both handlers end by dismissing the api's customDialog when it is set.
 */
package com.cs.bakeryco.Activities

import android.util.Log
import android.view.View
import android.widget.Toast

import com.cs.bakeryco.Adapters.LoyalityHistoryAdapter
import com.cs.bakeryco.Constants
import com.cs.bakeryco.Models.LoyalityHistoryList
import com.cs.bakeryco.Models.LoyalityHistorySearchList
import com.cs.bakeryco.R
import com.cs.bakeryco.Utils.LanguagePreferences
import com.cs.bakeryco.Widgets.LogoutAsyncTask
import com.cs.bakeryco.Widgets.NetworkUtil

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Holds no state of its own: every result is written into fields of the given activity, and the
 * api is kept only so its progress dialog can be closed.
 */
class LoyalityHistoryCallback(private val activity: SmileLoyalityActivity,private val api:SmileLoyalityActivity.LoyalityHistoryApi)
    : Callback<LoyalityHistoryList> {
    override fun onResponse(call: Call<LoyalityHistoryList>, res: Response<LoyalityHistoryList>) {
        kotlin.run {
            // A successful HTTP status with an empty body takes the error path below.
            if (res.isSuccessful && res.body() != null) {
                val response = res.body()!!
                run {
                    // A true status appends the rows; a false status leaves the list unchanged and
                    // only updates visibility and, when nothing is loaded yet, shows the server
                    // message.
                    if (response.status) {
                        (0 until response.data!!.size).map { i ->

                            val loyality=LoyalityHistorySearchList()
                            loyality.invoice_no=response.data!![i]!!.invoiceNo
                            loyality.expiry_date=response.data!![i]!!.expiryDate!!
                            loyality.created_on=response.data!![i]!!.createdOn!!
                            loyality.loyality_points=response.data!![i]!!.points
                            loyality.having_points=response.data!![i]!!.havingPoint
                            loyality.operation=response.data!![i]!!.operation!!

                            // Rows are appended, not replaced, so each successful page adds to the
                            // rows from earlier calls.
                            activity.loyality_history_list.add(loyality)
                        }
                        // The position is ten back from the new end: with 25 rows in the list it
                        // scrolls to position 15.
                        activity.history_list.layoutManager!!.scrollToPosition(activity.loyality_history_list.size - 10)
                        // The total row count is read from the first row. An empty data array
                        // keeps the count already known.
                        if (response.data!!.isNotEmpty()) activity.no_of_rows=response.data!![0]!!.totalRows

                        // A new adapter is built over the whole accumulated list on every page,
                        // not just over the rows just added.
                        activity.mhistoryadapter = LoyalityHistoryAdapter(activity,activity.loyality_history_list)
                        activity.history_list.adapter = activity.mhistoryadapter
                        activity.mhistoryadapter!!.notifyDataSetChanged()
                        // With rows present the list is shown and both the empty text and
                        // deal_list are hidden; otherwise the localized no-record text is shown.
                        if(activity.loyality_history_list.size!=0){
                            activity.history_list_layout.visibility = View.VISIBLE
                            activity.txt_deals.visibility = View.GONE
                            activity.deal_list.visibility = View.GONE
                        }
                        else{
                            activity.history_list_layout.visibility = View.GONE
                            activity.txt_deals.visibility = View.VISIBLE
                            // This check matches only the exact string "En", while the dialog
                            // choice below ignores case.
                            if (LanguagePreferences(activity).Language().equals("En", ignoreCase = false)) {
                                activity.txt_deals.text = "" + activity.resources.getString(R.string.no_record_found)
                            } else {
                                activity.txt_deals.text = "" + activity.resources.getString(R.string.no_record_found_ar)
                            }
                        }


                    } else {
                        // The same visibility switch as above, except that deal_list is left as it
                        // is.
                        if(activity.loyality_history_list.size!=0){
                            activity.history_list_layout.visibility = View.VISIBLE
                            activity.txt_deals.visibility = View.GONE
                        }
                        else{
                            activity.history_list_layout.visibility = View.GONE
                            activity.txt_deals.visibility = View.VISIBLE
                            if (LanguagePreferences(activity).Language().equals("En", ignoreCase = false)) {
                                activity.txt_deals.text = "" + activity.resources.getString(R.string.no_record_found)
                            } else {
                                activity.txt_deals.text = "" + activity.resources.getString(R.string.no_record_found_ar)
                            }
                        }

                        // The server's message is shown in a dialog only when nothing has been
                        // loaded yet, so a failed later page keeps the rows already shown.
                        if(activity.loyality_history_list.size==0){

                            val error =response.messageEn

                            // English uses messageEn with English title and button; any other
                            // language uses messageAr with the Arabic strings.
                            if (LanguagePreferences(activity).Language().equals("En", ignoreCase = true)) {
                                Constants.showOneButtonAlertDialog(error, activity.resources.getString(
                                    R.string.app_name), activity.resources.getString(R.string.ok), activity)
                            } else {
                                Constants.showOneButtonAlertDialog(response.messageAr, activity.resources.getString(
                                    R.string.app_name_ar), activity.resources.getString(R.string.ok_ar), activity)
                            }
                        }
                    }
                }
            } else {
                // Reached for a non-2xx code or a 2xx response with no body; the list or empty
                // text is updated first, then the code decides what follows.
                if(activity.loyality_history_list.size!=0){
                    activity.history_list_layout.visibility = View.VISIBLE
                    activity.txt_deals.visibility = View.GONE
                }
                else{
                    activity.history_list_layout.visibility = View.GONE
                    activity.txt_deals.visibility = View.VISIBLE
                    if (LanguagePreferences(activity).Language().equals("En", ignoreCase = false)) {
                        activity.txt_deals.text = "" + activity.resources.getString(R.string.no_record_found)
                    } else {
                        activity.txt_deals.text = "" + activity.resources.getString(R.string.no_record_found_ar)
                    }
                }
                // Marks loyalty history as the active view and clears the other three flags before
                // the token refresh is started.
                if (res.code() == 403) {
                    activity.convert_points_bool = false
                    activity.deals_bool = false
                    activity.loyality_history_bool = true
                    activity.smile_loyality_bool = false

                    // Without a connection only a toast is shown and no refresh is attempted.
                    if (NetworkUtil.getConnectivityStatusString(activity).equals("Not connected to Internet", ignoreCase = true)) {
                        if (LanguagePreferences(activity).Language().equals("En", ignoreCase = true)) {
                            Toast.makeText(activity, R.string.str_connection_error, Toast.LENGTH_SHORT).show()
                        } else {
                            Toast.makeText(activity, R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
                        }
                    } else {
                        activity.RefreshTokenApi().execute()
                    }
                } else if (res.code() == 401) {
                    // A 401 starts a logout and changes no other state here.
                    LogoutAsyncTask(activity).execute()
                } else {
                    Log.i("TAG", "onrespon: ")
                    // Steps page_no and lastvisibleposition back by one, but only while page_no is
                    // above 1: page_no 3 becomes 2, and page_no 1 stays 1 with lastvisibleposition
                    // unchanged. The 401 and 403 branches do not step back.
                    if (activity.page_no > 1) { activity.page_no -= 1; activity.lastvisibleposition -= 1 }

                    if (LanguagePreferences(activity).Language().equals("En", ignoreCase = true)) {
                        Toast.makeText(activity, R.string.cannot_reach_server, Toast.LENGTH_SHORT).show()
                    } else {
                        Toast.makeText(activity, R.string.cannot_reach_server_ar, Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }
        // Runs after every response branch, so the dialog closes whether the page loaded or not.
        if (api.customDialog != null) {
            api.customDialog!!.dismiss()
        }
    }
    /**
     * Called when no HTTP response arrived. The toast depends on the connectivity string: a
     * connection error when offline, otherwise a server-unreachable message.
     */
    override fun onFailure(call: Call<LoyalityHistoryList>, t: Throwable) {
        if(activity.loyality_history_list.size!=0){
            activity.history_list_layout.visibility = View.VISIBLE
            activity.txt_deals.visibility = View.GONE
        }
        else{
            activity.history_list_layout.visibility = View.GONE
            activity.txt_deals.visibility = View.VISIBLE
            if (LanguagePreferences(activity).Language().equals("En", ignoreCase = false)) {
                activity.txt_deals.text = "" + activity.resources.getString(R.string.no_record_found)
            } else {
                activity.txt_deals.text = "" + activity.resources.getString(R.string.no_record_found_ar)
            }
        }
        if (NetworkUtil.getConnectivityStatusString(activity).equals("Not connected to Internet", ignoreCase = true)) {
            if (LanguagePreferences(activity).Language().equals("En", ignoreCase = true)) {
                Toast.makeText(activity, R.string.str_connection_error, Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(activity, R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
            }
        } else {
            if (LanguagePreferences(activity).Language().equals("En", ignoreCase = true)) {
                Toast.makeText(activity, R.string.cannot_reach_server, Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(activity, R.string.cannot_reach_server_ar, Toast.LENGTH_SHORT).show()
            }
        }
        Log.i("TAG", "onFailure: $t")
        // The same bounded step-back as for an unexpected response code, so page_no never goes
        // below 1.
        if (activity.page_no > 1) { activity.page_no -= 1; activity.lastvisibleposition -= 1 }
        if (api.customDialog != null) {
            api.customDialog!!.dismiss()
        }
    }
}
