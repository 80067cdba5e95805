/*
 * Handles the reply to the home dashboard request made for HomeFragment, copying the returned
 * lists into static fields on Constants and into the fragment, then picking the fragment's next
 * dashboard action. When the HTTP call succeeds and the body's status is true, it may first show a
 * blocking update dialog. It then stores data according to the current action (10, 13 or 14),
 * fills the banner lists, moves the action along and calls the fragment's ServiceCall. A false
 * status, an HTTP error code or a transport failure each fall back in their own way: action 13
 * drops to 10 and RefreshserviceCall runs, a 403 starts RefreshTokenApi, a 401 runs
 * LogoutAsyncTask, and other cases show a localized toast or alert. Every path ends by setting the
 * reward area's visibility from login_bool, and the action sequence depends on Constants.action_14
 * and Constants.action_14_time keeping their values between calls.
 */
package com.cs.bakeryco.Fragments

import android.app.AlertDialog
import android.content.Intent
import android.graphics.Color
import android.graphics.Point
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import android.widget.Toast

import com.cs.bakeryco.BasicApplication
import com.cs.bakeryco.Constants
import com.cs.bakeryco.Models.DashboardList
import com.cs.bakeryco.R
import com.cs.bakeryco.Utils.LanguagePreferences
import com.cs.bakeryco.Widgets.LogoutAsyncTask
import com.cs.bakeryco.Widgets.NetworkUtil

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Keeps only the fragment reference. All reads and writes go through that fragment's fields and
 * the shared Constants object, so each response changes state that the next request will see.
 */
internal class DashboardResponseCallback (private val homeFragment: HomeFragment) : Callback<DashboardList> {

    /**
     * The HTTP code decides first. After that, the body's status flag, not the code, chooses
     * between the data path and the server-message path.
     */
    override fun onResponse(call: Call<DashboardList>, response: Response<DashboardList>) {

        if (response.isSuccessful) {
            val dashboardList = response.body()!!

            if (dashboardList.status) {

                // This log is outside the try block, so whenever status is true the data object
                // and its banners list must be present for handling to go on.
                Log.i("TAG", "onResponse: ${dashboardList.data!!.banners!!.size}")

                // Any exception in this block is printed and the rest of the block is skipped.
                // That covers a missing field hit by !!, a time that fails to parse, or a fragment
                // with no activity. It also skips ServiceCall, but the visibility block at the end
                // of onResponse still runs.
                try {
                    // Only the first update entry is checked, and only severity 1 opens the
                    // dialog. Any other severity, or an empty list, goes straight on to the action
                    // handling.
                    if (dashboardList.data!!.updateInfo!!.size != 0) {
                        if (dashboardList.data!!.updateInfo!!.get(0).severity == 1) {
                            if (homeFragment.requireActivity() != null) {
                                homeFragment.app_version_layout.visibility = View.VISIBLE
                                val dialogBuilder = AlertDialog.Builder(
                                    homeFragment.requireActivity()
                                )
                                val inflater =
                                    homeFragment.layoutInflater
                                val dialogView: View
                                // The stored language is compared to "En" ignoring case. Any other
                                // value, including an unexpected one, gets the Arabic layout.
                                dialogView =
                                    if (LanguagePreferences(homeFragment.requireActivity()).Language().equals(
                                            "En",
                                            ignoreCase = true
                                        )
                                    ) {
                                        inflater.inflate(
                                            R.layout.app_version_popup,
                                            null
                                        )
                                    } else {
                                        inflater.inflate(
                                            R.layout.app_version_popup_arabic,
                                            null
                                        )
                                    }
                                dialogBuilder.setView(dialogView)
                                // Because the dialog cannot be cancelled, back presses and taps
                                // outside it do nothing. The update_now button is the only way to
                                // dismiss it.
                                dialogBuilder.setCancelable(false)
                                val update_now = dialogView.findViewById<TextView>(R.id.update_now)
                                // The window is resized after show(), so the size set below
                                // replaces whatever the dialog first laid out.
                                val alertDialog = dialogBuilder.create()
                                alertDialog.show()
                                update_now.setOnClickListener { // Opens the store listing of the app
                                    alertDialog.dismiss()
                                    homeFragment.startActivity(
                                        Intent(
                                            Intent.ACTION_VIEW,
                                            Uri.parse("market://details?id=com.cs.bakeryco")
                                        )
                                    )
                                }
                                val params = WindowManager.LayoutParams()
                                val window =
                                    alertDialog.window!!
                                // A transparent window background leaves only the inflated
                                // layout's own drawing visible around the content.
                                window.setBackgroundDrawable(
                                    ColorDrawable(
                                        Color.TRANSPARENT
                                    )
                                )
                                // Starting from a copy of the current attributes means only the
                                // width and height change; every other window setting is kept.
                                params.copyFrom(window.attributes)
                                // The dialog takes 85% of the screen width
                                val display =
                                    homeFragment.requireActivity().windowManager.defaultDisplay
                                val point = Point()
                                display.getSize(point)
                                // For example, a display 1080 px wide gives 1080 * 0.85 = 918 px.
                                // toInt() cuts off any fraction.
                                params.width = (point.x * 0.85).toInt()
                                params.height = WindowManager.LayoutParams.WRAP_CONTENT

                                window.attributes = params
                            }
                        }
                    }
                    // Action 10 stores the full dashboard set and sets action_10. If any of the
                    // listed fields is null, !! throws and the rest of the block is skipped,
                    // including ServiceCall.
                    if (homeFragment.action == 10) {
                        Constants.dashboardList = dashboardList.data
                        Constants.orders = dashboardList.data!!.orders!!
                        Constants.updateInfo = dashboardList.data!!.updateInfo!!
                        Constants.theme_list = dashboardList.data!!.themes!!
                        Constants.cartDetails = dashboardList.data!!.cartDetails!!
                        Constants.greeting = dashboardList.data!!.greetings!!
                        Constants.action_10 = true

                        // True when at least one theme came back. An empty themes list sets it
                        // false rather than leaving the old value.
                        Constants.themeAvailable= dashboardList.data!!.themes!!.size > 0

                        Log.i("TAG", "isthemeAvailableDash10: "+dashboardList.data!!.themes!!.size )
                    }
                    // Action 13 refreshes only themes, cart and greetings, sets popup_update, and
                    // records the time of the load.
                    if (homeFragment.action == 13) {
                        Constants.theme_list = dashboardList.data!!.themes!!
                        Constants.cartDetails = dashboardList.data!!.cartDetails!!
                        Constants.greeting = dashboardList.data!!.greetings!!
                        Constants.action_13 = true
                        Constants.popup_update = true
                        Constants.themeAvailable= dashboardList.data!!.themes!!.size > 0
                        Log.i("TAG", "isthemeAvailableDash: "+dashboardList.data!!.themes!!.size )

                        // The pattern is accurate to the minute, on a 12-hour clock with an AM/PM
                        // marker. Locale.US keeps the marker in a form that the same pattern can
                        // parse again below.
                        val formatter =
                            SimpleDateFormat("dd/MM/yyyy hh:mm a", Locale.US)
                        val calendar1 = Calendar.getInstance()
                        Constants.action_13_time = formatter.format(calendar1.time)
                    }
                    // Action 14 stores order types and programs and records action_14_time. The
                    // 30-minute check further down reads that time.
                    if (homeFragment.action == 14) {
                        Constants.orderType = dashboardList.data!!.orderTypes
                        Constants.programs = dashboardList.data!!.programs
                        Constants.action_14 = true

                        val formatter =
                            SimpleDateFormat("dd/MM/yyyy hh:mm a", Locale.US)
                        val calendar1 = Calendar.getInstance()
                        Constants.action_14_time = formatter.format(calendar1.time)
                    }
                    // The result lists are handled whatever the action is, and only the first
                    // result entry is read. Each list is copied only when it is non-empty, so an
                    // empty list in the reply leaves the earlier values in Constants and the
                    // fragment as they were.
                    if (dashboardList.data!!.result != null && dashboardList.data!!.result!!.size != 0) {
                        if (dashboardList.data!!.result!!.get(0).popUps.size != 0) {
                            Constants.popUps = dashboardList.data!!.result!!.get(0).popUps
                            homeFragment.popUps = dashboardList.data!!.result!!.get(0).popUps
                        }
                        if (dashboardList.data!!.result!!.get(0).banners.size != 0) {
                            Constants.bannerList = dashboardList.data!!.result!!.get(0).banners
                            homeFragment.bannerlist =
                                dashboardList.data!!.result!!.get(0).banners
                            // With one banner the placeholder gets no side padding. With two or
                            // more it gets 35sdp on the left and right, converted to pixels for
                            // the current screen.
                            if (homeFragment.bannerlist.size == 1) {
                                homeFragment.banner_placeholder.setPadding(0, 0, 0, 0)
                            } else {
                                homeFragment.banner_placeholder.setPadding(
                                    homeFragment.resources.getDimensionPixelSize(com.intuit.sdp.R.dimen._35sdp),
                                    0,
                                    homeFragment.resources.getDimensionPixelSize(com.intuit.sdp.R.dimen._35sdp),
                                    0
                                )
                            }


                            // Clearing first stops a repeated response from appending a second
                            // copy of every banner.
                            homeFragment.repeatedBannerlist.clear()
                            for (i in 0 until homeFragment.bannerlist.size) {
                                // Only id, name and the two image fields are copied. The source
                                // field bannerName goes into bannerNameEn.
                                val data = DashboardList.RepeatedBannersEntity()
                                data.id = homeFragment.bannerlist.get(i).id
                                data.bannerNameEn = homeFragment.bannerlist.get(i).bannerName
                                data.bannerImageEn = homeFragment.bannerlist.get(i).bannerImageEn
                                data.bannerImageAr = homeFragment.bannerlist.get(i).bannerImageAr
                                homeFragment.repeatedBannerlist.add(data)
                                // This assigns a reference, not a copy, so
                                // Constants.repeatedBannerList and the fragment's list are the
                                // same object. A later clear() on either one empties both.
                                Constants.repeatedBannerList = homeFragment.repeatedBannerlist
                            }
                        }
                        if (dashboardList.data!!.result!!.get(0).secondryBanners
                                .size != 0
                        ) {
                            Constants.secondarybannerList =
                                dashboardList.data!!.result!!.get(0).secondryBanners
                            homeFragment.secondarybannerlist =
                                dashboardList.data!!.result!!.get(0).secondryBanners
                        }
                        if (dashboardList.data!!.result!!.get(0).storiesBanners.size != 0) {
                            Constants.storiesbannerList =
                                dashboardList.data!!.result!!.get(0).storiesBanners
                            homeFragment.storiesbannerList =
                                dashboardList.data!!.result!!.get(0).storiesBanners
                        }
                    }
                    // Move on to the next dashboard action
                    if (Constants.action_14) {
                        // Once action 14 has loaded, the chain is 13 → 10 → -1 and 14 → -1. Before
                        // that, it is 13 → 10 → 14 → -1. Any other action value is left unchanged.
                        if (homeFragment.action == 13) {
                            homeFragment.action = 10
                        } else if (homeFragment.action == 10) {
                            homeFragment.action = -1
                        } else if (homeFragment.action == 14) {
                            homeFragment.action = -1
                        }
                    } else {
                        if (homeFragment.action == 13) {
                            homeFragment.action = 10
                        } else if (homeFragment.action == 10) {
                            homeFragment.action = 14
                        } else if (homeFragment.action == 14) {
                            homeFragment.action = -1
                        }
                    }

                    // Reload action 14 data once it is older than 30 minutes or was not loaded
                    if(!Constants.action_14_time.equals("")) {
                        // This only runs after action 14 has stored a time. Before that first load
                        // the string is empty and this step is skipped.
                        val calendar = Calendar.getInstance()

                        val calendar1 = Calendar.getInstance()
                        val formatter =
                            SimpleDateFormat("dd/MM/yyyy hh:mm a", Locale.US)
                        // The stored string is parsed with the same pattern that wrote it. A
                        // ParseException would fall to the outer catch and skip ServiceCall.
                        calendar1.time = formatter.parse(Constants.action_14_time)!!
                        // For example, a time stored as 02:10 PM becomes 02:40 PM here. From then
                        // on, the check below sets action 14 again.
                        calendar1.add(Calendar.MINUTE, 30)
                        // Action 10 is never overwritten, so the chain's 10 step always runs. When
                        // action_14 is still false, 14 is forced even if the stored time is
                        // recent.
                        if (homeFragment.action != 10 && (calendar.time.after(calendar1.time) || !Constants.action_14)) {
                            homeFragment.action = 14
                        }
                    }

                    // Logged-in users see the balance views and the join-now card is hidden.
                    // Logged-out users see the join-now views and the balance is hidden. The same
                    // block runs again after the try.
                    if (homeFragment.login_bool) {
                        homeFragment.login_layout.visibility = View.VISIBLE
                        homeFragment.logout_layout.visibility = View.GONE
                        homeFragment.much_of_reward.visibility = View.GONE
                        homeFragment.txt_bonus.visibility = View.INVISIBLE
                        homeFragment.txt_u_r_recognize.visibility = View.VISIBLE
                        homeFragment.txt_avaiable.visibility = View.VISIBLE
                        homeFragment.you_have_reach.visibility = View.VISIBLE

                        homeFragment.txt_join_now.visibility = View.GONE
                        homeFragment.loading_gif.visibility = View.GONE
                        homeFragment.txt_current_balance.visibility = View.VISIBLE
                        homeFragment.txt_current_bal.visibility = View.VISIBLE
                        homeFragment.card_join_now.visibility = View.GONE
                    } else {
                        homeFragment.login_layout.visibility = View.GONE
                        homeFragment.logout_layout.visibility = View.VISIBLE
                        homeFragment.much_of_reward.visibility = View.GONE
                        homeFragment.loading_gif.visibility = View.GONE
                        homeFragment.txt_bonus.visibility = View.VISIBLE
                        homeFragment.txt_join_now.visibility = View.VISIBLE
                        homeFragment.txt_current_balance.visibility = View.GONE
                        homeFragment.txt_current_bal.visibility = View.INVISIBLE
                        homeFragment.card_join_now.visibility = View.VISIBLE
                    }
                    val activity = homeFragment.requireActivity()
                    // This is called after the action has been advanced and possibly reset by the
                    // 30-minute check, so ServiceCall receives the action that comes next.
                    homeFragment.ServiceCall(activity)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                try {
                    // A false status on action 13 shows no message. The chain moves on to action
                    // 10 and the fragment refreshes with dash_details_bool set.
                    if (homeFragment.action == 13) {
                        homeFragment.action = 10
                        homeFragment.dash_details_bool = true
                        homeFragment.RefreshserviceCall()
                    } else {
                        // For other actions the server's own message is shown in the user's
                        // language. The dialog title and button text come from the application
                        // context's resources.
                        if (LanguagePreferences(homeFragment.requireActivity()).Language().equals(
                                "En",
                                ignoreCase = true
                            )
                        ) {
                            Constants.showOneButtonAlertDialog(
                                dashboardList.messageEn,
                                BasicApplication.context!!.resources
                                    .getString(R.string.app_name),
                                BasicApplication.context!!.resources
                                    .getString(R.string.ok),
                                homeFragment.requireActivity()
                            )
                        } else {
                            Constants.showOneButtonAlertDialog(
                                dashboardList.messageAr,
                                BasicApplication.context!!.resources
                                    .getString(R.string.app_name_ar),
                                BasicApplication.context!!.resources
                                    .getString(R.string.ok_ar),
                                homeFragment.requireActivity()
                            )
                        }
                    }
                } catch (e: Exception) {
                }
            }
        } else {
            try {
                // On 403, the three fragment flags are set before the token refresh starts. The
                // refresh only starts when NetworkUtil's status text is not the no-connection
                // text; otherwise a connection-error toast is shown.
                if (response.code() == 403) {
                    homeFragment.dash_details_bool = true
                    homeFragment.banner_detail_bool = false
                    homeFragment.event_list_bool = false
                    if (!NetworkUtil.getConnectivityStatusString(homeFragment.requireActivity())
                            .equals("Not connected to Internet", ignoreCase = true)
                    ) {
                        homeFragment.RefreshTokenApi().execute()
                    } else {
                        if (LanguagePreferences(homeFragment.requireActivity()).Language().equals(
                                "En",
                                ignoreCase = true
                            )
                        ) {
                            Toast.makeText(
                                homeFragment.requireActivity(), R.string.str_connection_error,
                                Toast.LENGTH_SHORT
                            ).show()
                        } else {
                            Toast.makeText(
                                homeFragment.requireActivity(), R.string.str_connection_error_ar,
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                } else if (response.code() == 401) {
                    // A 401 skips the retry handling and runs LogoutAsyncTask for the current
                    // activity.
                    LogoutAsyncTask(homeFragment.requireActivity()).execute()
                } else {
                    // Any other error code uses the same action 13 fallback as a false status. For
                    // other actions a "cannot reach server" toast is shown in the user's language.
                    if (homeFragment.action == 13) {
                        homeFragment.action = 10
                        homeFragment.dash_details_bool = true
                        homeFragment.RefreshserviceCall()
                    } else {
                        Log.i("TAG", "onrespon: ")
                        try {
                            if (homeFragment.requireActivity() != null) {
                                if (LanguagePreferences(homeFragment.requireActivity()).Language().equals(
                                        "En",
                                        ignoreCase = true
                                    )
                                ) {
                                    Toast.makeText(
                                        homeFragment.requireActivity(),
                                        BasicApplication.context!!.resources
                                            .getString(R.string.cannot_reach_server),
                                        Toast.LENGTH_SHORT
                                    ).show()
                                } else {
                                    Toast.makeText(
                                        homeFragment.requireActivity(),
                                        R.string.cannot_reach_server_ar,
                                        Toast.LENGTH_SHORT
                                    ).show()
                                }
                            }
                        } catch (ee: Exception) {
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // This block runs at the end of every onResponse path, including after an exception was
        // caught, so the reward area always matches login_bool when the call returns.
        if (homeFragment.login_bool) {
            homeFragment.login_layout.visibility = View.VISIBLE
            homeFragment.logout_layout.visibility = View.GONE
            homeFragment.much_of_reward.visibility = View.GONE
            homeFragment.txt_bonus.visibility = View.INVISIBLE
            homeFragment.txt_u_r_recognize.visibility = View.VISIBLE
            homeFragment.txt_avaiable.visibility = View.VISIBLE
            homeFragment.you_have_reach.visibility = View.VISIBLE

            homeFragment.txt_join_now.visibility = View.GONE
            homeFragment.loading_gif.visibility = View.GONE
            homeFragment.txt_current_balance.visibility = View.VISIBLE
            homeFragment.txt_current_bal.visibility = View.VISIBLE
            homeFragment.card_join_now.visibility = View.GONE
        } else {
            homeFragment.login_layout.visibility = View.GONE
            homeFragment.logout_layout.visibility = View.VISIBLE
            homeFragment.much_of_reward.visibility = View.GONE
            homeFragment.loading_gif.visibility = View.GONE
            homeFragment.txt_bonus.visibility = View.VISIBLE
            homeFragment.txt_join_now.visibility = View.VISIBLE
            homeFragment.txt_current_balance.visibility = View.GONE
            homeFragment.txt_current_bal.visibility = View.INVISIBLE
            homeFragment.card_join_now.visibility = View.VISIBLE
        }
    }

    /**
     * Retrofit calls this method when no HTTP response was received at all. Error status codes go
     * to onResponse instead.
     */
    override fun onFailure(call: Call<DashboardList>, t: Throwable) {
        try {
            // This is the same action 13 fallback used in onResponse, so a failed 13 still moves
            // the chain on to 10.
            if (homeFragment.action==13){
                homeFragment.action = 10
                homeFragment.dash_details_bool = true
                homeFragment.RefreshserviceCall()
            } else {
                if (homeFragment.requireActivity() != null) {
                    // NetworkUtil's status text is used to tell the two causes apart. A
                    // no-connection result gets the connection-error message; anything else is
                    // reported as the server being unreachable.
                    if (NetworkUtil.getConnectivityStatusString(homeFragment.requireActivity())
                            .equals("Not connected to Internet", ignoreCase = true)
                    ) {
                        if (LanguagePreferences(homeFragment.requireActivity()).Language().equals(
                                "En",
                                ignoreCase = true
                            )
                        ) {
                            Toast.makeText(
                                homeFragment.requireActivity(),
                                BasicApplication.context!!.resources
                                    .getString(R.string.str_connection_error),
                                Toast.LENGTH_SHORT
                            ).show()
                        } else {
                            Toast.makeText(
                                homeFragment.requireActivity(), R.string.str_connection_error_ar,
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    } else {
                        if (LanguagePreferences(homeFragment.requireActivity()).Language().equals(
                                "En",
                                ignoreCase = true
                            )
                        ) {
                            Toast.makeText(
                                homeFragment.requireActivity(),
                                BasicApplication.context!!.resources
                                    .getString(R.string.cannot_reach_server),
                                Toast.LENGTH_SHORT
                            ).show()
                        } else {
                            Toast.makeText(
                                homeFragment.requireActivity(), R.string.cannot_reach_server_ar,
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                }
            }
        }catch (e:java.lang.Exception){}
        // This log sits outside the try, so the throwable is recorded even when the message
        // handling above threw.
        Log.i("TAG", "onFailure: $t")
        // Sets the same login-based visibility as onResponse, so the reward area settles the same
        // way whether the call failed or succeeded.
        if (homeFragment.login_bool){
            homeFragment.login_layout.visibility = View.VISIBLE
            homeFragment.logout_layout.visibility = View.GONE
            homeFragment.much_of_reward.visibility = View.GONE
            homeFragment.txt_bonus.visibility = View.INVISIBLE
            homeFragment.txt_u_r_recognize.visibility = View.VISIBLE
            homeFragment.txt_avaiable.visibility = View.VISIBLE
            homeFragment.you_have_reach.visibility = View.VISIBLE

            homeFragment.txt_join_now.visibility = View.GONE
            homeFragment.loading_gif.visibility = View.GONE
            homeFragment.txt_current_balance.visibility = View.VISIBLE
            homeFragment.txt_current_bal.visibility = View.VISIBLE
            homeFragment.card_join_now.visibility = View.GONE
        } else {
            homeFragment.login_layout.visibility = View.GONE
            homeFragment.logout_layout.visibility = View.VISIBLE
            homeFragment.much_of_reward.visibility = View.GONE
            homeFragment.loading_gif.visibility = View.GONE
            homeFragment.txt_bonus.visibility = View.VISIBLE
            homeFragment.txt_join_now.visibility = View.VISIBLE
            homeFragment.txt_current_balance.visibility = View.GONE
            homeFragment.txt_current_bal.visibility = View.INVISIBLE
            homeFragment.card_join_now.visibility = View.VISIBLE
        }
    }
}
