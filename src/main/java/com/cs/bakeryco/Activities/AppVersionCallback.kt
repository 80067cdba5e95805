/*
 * Handles the server's reply to CartActivity's app-version check. A successful reply with a true
 * status and data of severity 1 shows a non-cancelable popup, with an English or Arabic layout,
 * whose update button opens the app's store page; other severities show nothing. A 403 sets the
 * activity's request flags so that only app_version_bool is true and starts RefreshTokenApi when
 * online, while a 401 starts LogoutAsyncTask. Both onResponse and onFailure close the api's
 * customDialog last, and onFailure does nothing else except log.
 */
package com.cs.bakeryco.Activities

import android.app.Activity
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

import com.cs.bakeryco.Models.UpdateInfoList
import com.cs.bakeryco.R
import com.cs.bakeryco.Utils.LanguagePreferences
import com.cs.bakeryco.Widgets.LogoutAsyncTask
import com.cs.bakeryco.Widgets.NetworkUtil

import java.util.Objects

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Keeps the CartActivity used for layouts, dialogs and flags, and the AppVersionApi whose
 * customDialog is closed at the end.
 */
class AppVersionCallback(private val activity: CartActivity, private val api: CartActivity.AppVersionApi) :
    Callback<UpdateInfoList> {

    override fun onResponse(call: Call<UpdateInfoList?>, response: Response<UpdateInfoList?>) {

        var listData: UpdateInfoList

        if (response.isSuccessful) {
            listData = response.body()!!
            if (listData.status) {

                // Any exception thrown while building or showing the popup is caught here, and the
                // method goes on to dismiss the dialog.
                try {
                    if (listData.data != null) {

                        // Severity 1 forces the user to update from the store
                        if (listData.data!!.severity == 1) {

                            // The layout is inflated with a null parent because the AlertDialog
                            // hosts the view through setView.
                            val decorView: View = activity.layoutInflater.inflate(
                                    if (LanguagePreferences(activity).Language().equals(
                                            "En",
                                            ignoreCase = true
                                            )
                                    )

                                        R.layout.app_version_popup
                                    else
                                        R.layout.app_version_popup_arabic, null
                                )

                            val dialogBuilder1 = AlertDialog.Builder(activity)
                            dialogBuilder1.setView(decorView)
                            // Being non-cancelable, the popup cannot be dismissed with back or an
                            // outside tap; the update button is the only control shown that closes
                            // it.
                            dialogBuilder1.setCancelable(false)
                            val btn_UpdateNow = decorView.findViewById<View>(R.id.update_now) as TextView


                            val alertDialog1 = dialogBuilder1.create()
                            alertDialog1.show()
                            btn_UpdateNow.setOnClickListener {

                                alertDialog1.dismiss()
                                activity.startActivity(
                                    Intent(
                                        Intent.ACTION_VIEW, Uri.parse(
                                            "market://details?id=com.cs.bakeryco"
                                        )
                                    )
                                )
                            }

                            // Window attributes are changed after show(), once the dialog's window
                            // exists; the transparent background lets the inflated layout's own
                            // background show.
                            val lp = WindowManager.LayoutParams()
                            Objects.requireNonNull(alertDialog1.window)
                                ?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                            lp.copyFrom(Objects.requireNonNull(alertDialog1.window)?.attributes)
                            val size = Point()
                            activity.windowManager.defaultDisplay.getSize(size)
                            // The width is 85% of the display width, truncated: a display 1080
                            // pixels wide gives 918.
                            val width = (size.x * 0.85).toInt()
                            lp.width = width
                            lp.height = WindowManager.LayoutParams.WRAP_CONTENT
                            Objects.requireNonNull(alertDialog1.window)?.attributes = lp


                        }
                    }
                } catch (e: Exception) {

                }
            }
        } else {
            Log.i("TAG", "onrespon: ")

            // Codes other than 403 and 401 are only logged, with no toast.
            if (response.code() == 403) {

                // Token expired: mark this request for retry and refresh the token
                activity.carts_bool = false
                activity.add_to_cart_bool = false
                activity.empty_cart_bool = false
                activity.load_cart_bool = false
                activity.address_list_bool = false
                activity.address_id_bool = false
                activity.reward_points_bool = false
                // Among the flags assigned here, app_version_bool is the only one set to true.
                activity.app_version_bool = true
                activity.wishlist_service_bool = false
                activity.remove_wishlist_item_bool = false

                if (!NetworkUtil.getConnectivityStatusString(activity).equals(
                        "Not connected to Internet",
                        ignoreCase = true
                    )
                ) {

                    // When offline, a connection toast is shown instead and no refresh starts.
                    activity.RefreshTokenApi().execute()

                } else {

                    if (LanguagePreferences(activity).Language().equals("En", ignoreCase = true)) {

                        Toast.makeText(activity, R.string.str_connection_error, Toast.LENGTH_SHORT)
                            .show()
                    } else {

                        Toast.makeText(
                            activity,
                            R.string.str_connection_error_ar,
                            Toast.LENGTH_SHORT
                        )
                            .show()
                    }
                }
            } else if (response.code() == 401) {

                LogoutAsyncTask(activity as Activity).execute()
            }

        }

        // Runs for every reply, including one with a false status, which shows no message to the
        // user.
        if (api.customDialog != null) {
            api.customDialog!!.dismiss()
        }
    }


    /**
     * Transport failures show nothing to the user; the throwable is only logged before the dialog
     * closes.
     */
    override fun onFailure(call: Call<UpdateInfoList?>, t: Throwable) {
        Log.i("TAG", "onFailure: " + t)

        if (api.customDialog != null) {
            api.customDialog!!.dismiss()
        }

    }
}
