/*
 * Handles the Retrofit result of MainActivity's dashboard request and updates the activity from
 * it. On a 2xx response whose status is true, it reworks the cart tab of the static bottom
 * navigation from the cart count stored in preferences. If MainActivity.popupcall is set, it then
 * shows or hides the pop-up swipe layout from the first result's pop-ups. A false status shows the
 * server's English or Arabic message in a dialog. A 403 sets three MainActivity flags and starts
 * RefreshTokenApi when online, a 401 runs LogoutAsyncTask, and other errors or transport failures
 * show a toast in the saved language.
 */
package com.cs.bakeryco

import android.app.Activity
import android.content.Context
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import com.cs.bakeryco.Models.DashboardList
import com.cs.bakeryco.Utils.LanguagePreferences
import com.cs.bakeryco.Widgets.LogoutAsyncTask
import com.cs.bakeryco.Widgets.NetworkUtil
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MainActivityDashboardCallback(private val mainActivity: MainActivity) :
    Callback<DashboardList> {
    override fun onResponse(
        call: Call<DashboardList>,
        response: Response<DashboardList>
    ) {
        // isSuccessful covers only 2xx codes, so 403 and 401 reach the else branch below and not
        // the status check.
        if (response.isSuccessful) {
            val dashboardList = response.body()!!
            if (dashboardList.status) {
                val banners = dashboardList.data!!.banners!!
                Log.i("TAG", "onResponse: " + banners.size)
                try {
                    // The tab is changed only when the response carries cart details, but the
                    // badge count comes from LanguagePreferences.Totalcount() and not from the
                    // response.
                    if (dashboardList.data!!.cartDetails != null) {
                        val menu = MainActivity.navigation!!.menu
                        var menuItem: MenuItem?
                        val badge = LanguagePreferences(mainActivity.context).Totalcount()
                        if (badge == 0) {
                            // Empty cart: the cart tab goes back to the order tab without a badge
                            if (LanguagePreferences(mainActivity as Context?).Language() == "En") {
                                // The cart tab sits at index 1 when the saved language is exactly
                                // "En" and at index 2 for any other value, and the badge branch
                                // below picks it the same way.
                                menuItem = menu.getItem(1)
                            } else {
                                menuItem = menu.getItem(2)
                            }

                            menuItem!!.setIcon(R.drawable.menu_bottom_order)
                            if (LanguagePreferences(mainActivity.context).Language() == "En") {
                                menuItem.setTitle(mainActivity.resources.getString(R.string.order))
                            } else {
                                menuItem.setTitle(mainActivity.resources.getString(R.string.order_ar))
                            }

                            // removeBadge clears a badge left by an earlier non-zero count, so the
                            // order tab shows no number.
                            MainActivity.navigation!!.removeBadge(menuItem.itemId)
                        } else {
                            if (LanguagePreferences(mainActivity as Context?).Language() == "En") {
                                menuItem = menu.getItem(1)
                            } else {
                                menuItem = menu.getItem(2)
                            }
                            menuItem!!.setIcon(R.drawable.menu_bottom_cart)
                            if (LanguagePreferences(mainActivity.context).Language() == "En") {
                                menuItem.setTitle(mainActivity.resources.getString(R.string.cart))
                            } else {
                                menuItem.setTitle(mainActivity.resources.getString(R.string.cart_ar))
                            }
                            // getOrCreateBadge returns the existing badge for this item if there
                            // is one, so repeated dashboard responses update one badge and do not
                            // stack new ones.
                            val badgeDrawable =
                                MainActivity.navigation!!.getOrCreateBadge(menuItem.itemId)
                            badgeDrawable.isVisible = true
                            // The count is read from preferences again for the number, so a stored
                            // total of 3 shows "3" on a yellow badge.
                            badgeDrawable.number = LanguagePreferences(mainActivity.context).Totalcount()!!
                            badgeDrawable.setBackgroundColor(
                                mainActivity.resources.getColor(
                                    R.color.yellow
                                )
                            )
                        }
                    }
                    // popupcall is a one-shot flag that is cleared before the pop-ups are handled.
                    // Later dashboard responses skip this block until the flag is set again, even
                    // if the handling below throws.
                    if (MainActivity.popupcall) {
                        MainActivity.popupcall = false
                        // Only the first entry of result is checked. An empty pop-up list hides
                        // the swipe layout and setdata() is not called.
                        if (dashboardList.data!!.result!![0].popUps.size == 0) {
                            mainActivity.swipe_layout.visibility = View.GONE
                        } else {
                            // The pop-ups are stored on the activity before the layout is shown
                            // and setdata() runs, so setdata() is called after the list is in
                            // place.
                            if (dashboardList.data!!.result!![0].popUps != null && dashboardList.data!!.result!![0].popUps.size != 0
                            ) mainActivity.popUps =
                                dashboardList.data!!.result!![0].popUps
                            mainActivity.swipe_layout.visibility = View.VISIBLE
                            mainActivity.setdata()
                        }
                    }
                } catch (e: Exception) {
                    // An exception in the badge step also skips the pop-up step, because both
                    // share this try block.
                    e.printStackTrace()
                }
            } else {
                // A false status leaves the tab and pop-ups unchanged and only shows the server
                // message, with the title and button in the matching language.
                if (LanguagePreferences(mainActivity.context).Language()
                        .equals("En", ignoreCase = true)
                ) {
                    Constants.showOneButtonAlertDialog(
                        dashboardList.messageEn, mainActivity.context!!.resources.getString(
                            R.string.app_name
                        ), mainActivity.context!!.resources.getString(R.string.ok), mainActivity
                    )
                } else {
                    Constants.showOneButtonAlertDialog(
                        dashboardList.messageAr, mainActivity.context!!.resources.getString(
                            R.string.app_name_ar
                        ), mainActivity.context!!.resources.getString(R.string.ok_ar),
                        mainActivity
                    )
                }
            }
        } else {
            // A 403 sets dashboard_bool to true and profile_bool and dashboardUpdateCount_bool to
            // false before the token refresh starts.
            if (response.code() == 403) {
                mainActivity.profile_bool = false
                mainActivity.dashboard_bool = true
                mainActivity.dashboardUpdateCount_bool = false
                // Connectivity is judged by comparing NetworkUtil's status text with "Not
                // connected to Internet", ignoring case. Any other text counts as online.
                if (!NetworkUtil.getConnectivityStatusString(mainActivity)
                        .equals("Not connected to Internet", ignoreCase = true)
                ) {
                    mainActivity.RefreshTokenApi().execute()
                } else {
                    if (LanguagePreferences(mainActivity).Language().equals("En", ignoreCase = true)) {
                        Toast.makeText(mainActivity, R.string.str_connection_error, Toast.LENGTH_SHORT)
                            .show()
                    } else {
                        Toast.makeText(
                            mainActivity,
                            R.string.str_connection_error_ar,
                            Toast.LENGTH_SHORT
                        )
                            .show()
                    }
                }
            } else if (response.code() == 401) {
                // A 401 logs the user out and makes no refresh attempt.
                LogoutAsyncTask(mainActivity as Activity).execute()
            } else {
                // Any other non-2xx code gets a generic cannot-reach-server toast.
                Log.i("TAG", "onrespon: ")
                if (mainActivity != null) {
                    if (LanguagePreferences(mainActivity.context).Language()
                            .equals("En", ignoreCase = true)
                    ) {
                        Toast.makeText(
                            mainActivity,
                            mainActivity.context!!.resources.getString(R.string.cannot_reach_server),
                            Toast.LENGTH_SHORT
                        ).show()
                    } else {
                        Toast.makeText(
                            mainActivity.context,
                            R.string.cannot_reach_server_ar,
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            }
        }
    }

    /**
     * onFailure runs for transport errors, such as no network or a timeout. The toast tells a
     * missing connection apart from an unreachable server by using the same connectivity check.
     */
    override fun onFailure(
        call: Call<DashboardList>,
        t: Throwable
    ) {
        if (mainActivity != null) {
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
                    )
                        .show()
                }
            } else {
                if (LanguagePreferences(mainActivity.context).Language()
                        .equals("En", ignoreCase = true)
                ) {
                    Toast.makeText(
                        mainActivity,
                        mainActivity.context!!.resources.getString(R.string.cannot_reach_server),
                        Toast.LENGTH_SHORT
                    ).show()
                } else {
                    Toast.makeText(
                        mainActivity.context,
                        R.string.cannot_reach_server_ar,
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }
        // The throwable is logged on every failure, after any toast.
        Log.i("TAG", "onFailure: $t")
    }

}
