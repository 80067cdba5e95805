/*
 * Handles the result of one loyalty-history request for SmileLoyalityFragment. It appends each
 * returned row to the fragment's running list, rebuilds the list adapter and switches between the
 * history layout and the txt_deals empty message. Non-success codes are handled separately: 403
 * starts a token refresh, 401 starts a logout, and any other code undoes the page advance.
 * onFailure applies the same empty-state rules and the same page rollback as the other-code
 * branch. Both methods share the fragment's list, page counters and flags, and both end by
 * dismissing the dialog held on the history object.
 */
package com.cs.bakeryco.Fragments

import android.content.Context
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
 * Keeps the fragment whose views and paging fields are read and written, and the history object,
 * which is used only for its progress dialog.
 */
class LoyalityHistoryCallback(private val fragment: SmileLoyalityFragment,
                              private val history: SmileLoyalityFragment.LoyalityHistoryApi
) : Callback<LoyalityHistoryList> {
    /**
     * Earlier pages are kept. Rows are added to fragment.loyality_history_list, so the list grows
     * by one page per successful call.
     */
    override fun onResponse(call: Call<LoyalityHistoryList>, response: Response<LoyalityHistoryList>) {
        // A successful HTTP status with an empty body takes the error path below.
        if (response.isSuccessful && response.body() != null){
            val mloyality_history_list = response.body()!!
            if (mloyality_history_list.status) {
                // If data is empty, 0..-1 is an empty range and nothing is added. A null data
                // list, null row, or null expiryDate, createdOn or operation throws because of the
                // !! operators.
                for (i in 0..mloyality_history_list.data!!.size -1){
                    val Searched_list = LoyalityHistorySearchList()
                    Searched_list.invoice_no = mloyality_history_list.data!![i]!!.invoiceNo
                    Searched_list.expiry_date = mloyality_history_list.data!![i]!!.expiryDate!!
                    Searched_list.created_on = mloyality_history_list.data!![i]!!.createdOn!!
                    Searched_list.loyality_points = mloyality_history_list.data!![i]!!.points
                    Searched_list.having_points = mloyality_history_list.data!![i]!!.havingPoint
                    Searched_list.operation = mloyality_history_list.data!![i]!!.operation!!
                    // Appended, not replaced, so rows from every loaded page stay in order.
                    fragment.loyality_history_list.add(Searched_list)
                }
                // Scrolls to ten rows before the end. For example, with 25 rows loaded the target
                // is position 15.
                fragment.history_list.layoutManager!!.scrollToPosition(fragment.loyality_history_list.size -10)
                // Total row count is read from the first row; an empty data list keeps the count
                // already known.
                if (mloyality_history_list.data!!.isNotEmpty()) fragment.no_of_rows = mloyality_history_list.data!![0]!!.totalRows
                // A new adapter is built over the whole accumulated list on every page, rather
                // than updating the existing one.
                fragment.mhistoryadapter = LoyalityHistoryAdapter(fragment.requireActivity() as Context, fragment.loyality_history_list)
                fragment.history_list.adapter = fragment.mhistoryadapter
                fragment.mhistoryadapter.notifyDataSetChanged()
                // The history layout is shown whenever any row has been loaded. deal_list is
                // hidden only on this success path.
                if (fragment.loyality_history_list.size != 0){
                    fragment.history_list_layout.visibility = View.VISIBLE
                    fragment.txt_deals.visibility = View.GONE
                    fragment.deal_list.visibility = View.GONE
                }
                else{
                    fragment.history_list_layout.visibility = View.GONE
                    fragment.txt_deals.visibility = View.VISIBLE
                    // Here "En" is matched case-sensitively (ignoreCase is false), so any other
                    // spelling shows the Arabic text. The message-dialog branch below ignores
                    // case.
                    if (LanguagePreferences(fragment.requireActivity() as Context).Language().equals("En",false)){
                        fragment.txt_deals.text = "" + fragment.resources.getString(R.string.no_record_found)
                    }else{
                        fragment.txt_deals.text = "" + fragment.resources.getString(R.string.no_record_found_ar)
                    }

                }
            }
            else{
                // A false status leaves the previously loaded pages visible. Only when nothing has
                // been loaded does it show the no-record message.
                if (fragment.loyality_history_list.size != 0){
                    fragment.history_list_layout.visibility = View.VISIBLE
                    fragment.txt_deals.visibility = View.GONE
                }
                else{
                    fragment.history_list_layout.visibility = View.GONE
                    fragment.txt_deals.visibility = View.VISIBLE
                    if (LanguagePreferences(fragment.requireActivity() as Context).Language().equals("En",false)){
                        fragment.txt_deals.text = "" + fragment.resources.getString(R.string.no_record_found)
                    }else{
                        fragment.txt_deals.text = "" + fragment.resources.getString(R.string.no_record_found_ar)
                    }

                }
                // The server's message dialog appears only when no rows have been loaded at all. A
                // false status on a later page shows nothing.
                if (fragment.loyality_history_list.size == 0){
                    var messge:String?
                    if (LanguagePreferences(fragment.requireActivity() as Context).Language().equals("En",true)){
                        // messageEn or messageAr is passed as it is, even if it is null.
                        messge= mloyality_history_list.messageEn
                        val app_name = fragment.resources.getString(R.string.app_name)
                        val ok = fragment.resources.getString(R.string.ok)
                        Constants.showOneButtonAlertDialog(messge, app_name,ok,fragment.requireActivity())
                    }else{
                        messge= mloyality_history_list.messageAr
                        val app_name = fragment.resources.getString(R.string.app_name_ar)
                        val ok = fragment.resources.getString(R.string.ok_ar)
                        Constants.showOneButtonAlertDialog(messge, app_name,ok,fragment.requireActivity())
                    }

                }


            }
        }else{
            if (fragment.loyality_history_list.size != 0){
                fragment.history_list_layout.visibility = View.VISIBLE
                fragment.txt_deals.visibility = View.GONE
            }
            else{
                fragment.history_list_layout.visibility = View.GONE
                fragment.txt_deals.visibility = View.VISIBLE
                if (LanguagePreferences(fragment.requireActivity() as Context).Language().equals("En",false)){
                    fragment.txt_deals.text = "" + fragment.resources.getString(R.string.no_record_found)
                }else{
                    fragment.txt_deals.text = "" + fragment.resources.getString(R.string.no_record_found_ar)
                }

            }
            // Before the refresh, history is the only one of the four flags set to true. Convert
            // points, deals and smile loyalty are cleared.
            if (response.code() == 403) {
                // Refresh the token; the history is reloaded once that succeeds
                fragment.convert_points_bool = false
                fragment.deals_bool = false
                fragment.loyality_history_bool = true
                fragment.smile_loyality_bool = false
                // Connectivity is decided by comparing the text returned by NetworkUtil to this
                // exact phrase, ignoring case. Any other text counts as online and starts
                // RefreshTokenApi.
                if(!NetworkUtil.getConnectivityStatusString(fragment.requireActivity() as Context).equals("Not connected to Internet", ignoreCase = true)){
                    fragment.RefreshTokenApi().execute()
                }
                else{
                    if (LanguagePreferences(fragment.requireActivity() as Context).Language().equals("En",true)) {
                        Toast.makeText(fragment.requireActivity() as Context, R.string.str_connection_error, Toast.LENGTH_SHORT).show()
                    }else{
                        Toast.makeText(fragment.requireActivity() as Context, R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
                    }

                }
            }else if (response.code() == 401){
                // A 401 runs LogoutAsyncTask. It does not retry the request and does not show a
                // toast.
                LogoutAsyncTask(fragment.requireActivity()).execute()
            }else {
                Log.i("TAG", "onrespon: ")
                // The page counter never drops below 1. For example, a failed page 3 sets page_no
                // to 2 and lowers lastvisibleposition by one. A failed page 1 leaves both values
                // unchanged.
                if (fragment.page_no > 1) { fragment.page_no -= 1; fragment.lastvisibleposition -= 1 }
                if (LanguagePreferences(fragment.requireActivity() as Context).Language().equals("En",true)) {
                    Toast.makeText(fragment.requireActivity() as Context, R.string.cannot_reach_server, Toast.LENGTH_SHORT).show()
                }else{
                    Toast.makeText(fragment.requireActivity() as Context, R.string.cannot_reach_server_ar, Toast.LENGTH_SHORT).show()
                }
            }
        }
        // Runs after every branch above, so the progress dialog closes on every completed HTTP
        // response, whatever its status.
        if (history.customDialog != null) {
            history.customDialog!!.dismiss()
        }
    }

    /**
     * Called when no HTTP response arrived. The empty-state logic matches onResponse, so loaded
     * rows stay visible.
     */
    override fun onFailure(call: Call<LoyalityHistoryList>, t: Throwable) {
        if (fragment.loyality_history_list.size != 0){
            fragment.history_list_layout.visibility = View.VISIBLE
            fragment.txt_deals.visibility = View.GONE
        }
        else{
            fragment.history_list_layout.visibility = View.GONE
            fragment.txt_deals.visibility = View.VISIBLE
            if (LanguagePreferences(fragment.requireActivity() as Context).Language().equals("En",false)){
                fragment.txt_deals.text = "" + fragment.resources.getString(R.string.no_record_found)
            }else{
                fragment.txt_deals.text = "" + fragment.resources.getString(R.string.no_record_found_ar)
            }

        }
        // The toast depends on the connectivity text: a connection-error message when offline,
        // otherwise a cannot-reach-server message.
        if(NetworkUtil.getConnectivityStatusString(fragment.requireActivity() as Context).equals("Not connected to Internet", ignoreCase = true)){

            if (LanguagePreferences(fragment.requireActivity() as Context).Language().equals("En",true)) {
                Toast.makeText(fragment.requireActivity() as Context, R.string.str_connection_error, Toast.LENGTH_SHORT).show()
            }else{
                Toast.makeText(fragment.requireActivity() as Context, R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
            }

        }
        else{
            if (LanguagePreferences(fragment.requireActivity() as Context).Language().equals("En",true)) {
                Toast.makeText(fragment.requireActivity() as Context, R.string.cannot_reach_server, Toast.LENGTH_SHORT).show()
            }else{
                Toast.makeText(fragment.requireActivity() as Context, R.string.cannot_reach_server_ar, Toast.LENGTH_SHORT).show()
            }

        }
        Log.i("TAG", "onFailure: $t")
        // Same rollback as for unexpected status codes: page_no stays at least 1, and
        // lastvisibleposition drops by one only when page_no does.
        if (fragment.page_no > 1) { fragment.page_no -= 1; fragment.lastvisibleposition -= 1 }
        // The dialog is dismissed here as well, so neither callback path leaves it open.
        if (history.customDialog != null) {
            history.customDialog!!.dismiss()
        }

    }

}
