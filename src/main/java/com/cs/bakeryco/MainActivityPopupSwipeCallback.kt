/*
 * Handles the result of MainActivity's PopupSwipe request. A 2xx response with a false status
 * shows the server's English or Arabic message in a one-button dialog. A true status changes
 * nothing here. A 403 sets three MainActivity flags to false and starts RefreshTokenApi when
 * online, a 401 runs LogoutAsyncTask, and other codes show a cannot-reach-server toast. Both
 * callback methods try to dismiss the swipe's customDialog, and exceptions raised on the way are
 * swallowed.
 */
package com.cs.bakeryco

import android.app.Activity
import android.util.Log
import android.widget.Toast
import com.cs.bakeryco.Models.PopupSwipeList
import com.cs.bakeryco.Utils.LanguagePreferences
import com.cs.bakeryco.Widgets.LogoutAsyncTask
import com.cs.bakeryco.Widgets.NetworkUtil
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MainActivityPopupSwipeCallback internal constructor(private val mainActivity: MainActivity,
                                                          private val swipe: MainActivity.PopupSwipe
) : Callback<PopupSwipeList> {

    override fun onResponse(call: Call<PopupSwipeList>, response: Response<PopupSwipeList>) {
        if (response.isSuccessful) {
            // A successful status with an empty body is skipped, so the dialog dismissal at
            // the end of this method still runs.
            val swipeList = response.body()
            // Only a failed status has a visible effect. The dialog's title and button text follow
            // the saved language, and any exception while building it is ignored.
            if (swipeList != null && !swipeList.status) {
                try {
                    if (LanguagePreferences(mainActivity.context).Language()
                            .equals("En", ignoreCase = true)
                    )
                        Constants.showOneButtonAlertDialog(
                            swipeList.messageEn, mainActivity.context!!.resources.getString(
                                R.string.app_name
                            ), mainActivity.context!!.resources.getString(R.string.ok), mainActivity
                        )
                    else
                        Constants.showOneButtonAlertDialog(
                            swipeList.messageAr, mainActivity.context!!.resources.getString(
                                R.string.app_name_ar
                            ), mainActivity.context!!.resources.getString(R.string.ok_ar),
                            mainActivity
                        )
                } catch (e: Exception) {
                }
            }
        } else {


            try {
                // Unlike the dashboard callback, a 403 here sets dashboard_bool to false along
                // with profile_bool and dashboardUpdateCount_bool before the refresh starts.
                if (response.code() == 403) {
                    mainActivity.profile_bool = false
                    mainActivity.dashboard_bool = false
                    mainActivity.dashboardUpdateCount_bool = false
                    // Online means any NetworkUtil status text other than "Not connected to
                    // Internet", compared ignoring case.
                    if (!NetworkUtil.getConnectivityStatusString(mainActivity)
                            .equals("Not connected to Internet", ignoreCase = true)
                    ) {
                        mainActivity.RefreshTokenApi().execute()
                    } else {
                        if (LanguagePreferences(mainActivity).Language()
                                .equals("En", ignoreCase = true)
                        ) {
                            Toast.makeText(
                                mainActivity,
                                R.string.str_connection_error,
                                Toast.LENGTH_SHORT
                            ).show()
                        } else {
                            Toast.makeText(
                                mainActivity,
                                R.string.str_connection_error_ar,
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                } else if (response.code() == 401) {
                    // A 401 logs out with no refresh attempt.
                    LogoutAsyncTask(mainActivity as Activity).execute()
                } else {
                    Log.i("TAG", "onrespon: ")
                    // The English toast uses a resolved string and the Arabic one passes the
                    // resource id. Both show the same kind of message for codes other than 403 and
                    // 401.
                    if (LanguagePreferences(mainActivity.context).Language()
                            .equals("En", ignoreCase = true)
                    ) {
                        if (mainActivity != null)
                            Toast.makeText(
                                mainActivity,
                                mainActivity.context!!.resources.getString(R.string.cannot_reach_server),
                                Toast.LENGTH_SHORT
                            ).show()
                    } else
                        Toast.makeText(
                            mainActivity.context,
                            R.string.cannot_reach_server_ar,
                            Toast.LENGTH_SHORT
                        ).show()
                }
            } catch (ignored: Exception) {
            }
        }
        // The dismissal has its own try block, so it runs after every branch above, and a failure
        // to dismiss does not escape the callback.
        try {
            if (swipe.customDialog != null)
                swipe.customDialog!!.dismiss()
        } catch (ignored: Exception) {

        }
    }

    /**
     * Toasts, logging and dismissal share one try block, so an exception while showing a toast
     * also skips the log line and the dialog dismissal.
     */
    override fun onFailure(call: Call<PopupSwipeList>, t: Throwable) {
        try {
            if (mainActivity != null) {
                // The connectivity text decides between the connection-error and
                // cannot-reach-server messages, each in English or Arabic.
                if (NetworkUtil.getConnectivityStatusString(mainActivity)
                        .equals("Not connected to Internet", ignoreCase = true)
                ) {
                    if (LanguagePreferences(mainActivity.context).Language()
                            .equals("En", ignoreCase = true)
                    ) {
                        Toast.makeText(
                            mainActivity, mainActivity.context!!.resources.getString(
                                R.string.str_connection_error
                            ), Toast.LENGTH_SHORT
                        )
                            .show()
                    } else {
                        Toast.makeText(
                            mainActivity.context,
                            R.string.str_connection_error_ar,
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                } else {
                    if (LanguagePreferences(mainActivity.context).Language()
                            .equals("En", ignoreCase = true)
                    ) {
                        Toast.makeText(
                            mainActivity, mainActivity.context!!.resources.getString(
                                R.string.cannot_reach_server
                            ), Toast.LENGTH_SHORT
                        )
                            .show()
                    } else {
                        Toast.makeText(
                            mainActivity.context,
                            R.string.cannot_reach_server_ar,
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            }
            Log.i("TAG", "" + "onFailure: $t")
            // After a toast that shows without error, the progress dialog is closed here.
            if (swipe.customDialog != null) swipe.customDialog!!.dismiss()
        } catch (ignored: Exception) {
        }
    }

}
