package com.cs.bakeryco.Activities

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Point
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.os.AsyncTask
import android.util.Log
import android.view.WindowManager
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.cs.bakeryco.Models.FavOrderToggleList
import com.cs.bakeryco.Models.LogoutList
import com.cs.bakeryco.Models.RefreshTokenList
import com.cs.bakeryco.Models.TrackOrderList
import com.cs.bakeryco.R
import com.cs.bakeryco.Rest.APIInterface
import com.cs.bakeryco.Rest.ApiClient
import com.cs.bakeryco.Utils.LanguagePreferences
import com.cs.bakeryco.Utils.UserPreferences
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class TrackOrderActivity : AppCompatActivity(), OnMapReadyCallback, SwipeRefreshLayout.OnRefreshListener {

    lateinit var context: Context

    companion object {
        /**
         * This flag lives in the companion object, so it is shared by every instance of the
         * activity and survives the activity being recreated.
         */
        var re_order_cart = false
    }

    override fun onResume() {
        super.onResume()

        // When a theme colour is set, all colours come from UserPreferences and each value must be
        // a string that Color.parseColor accepts, or it throws. Otherwise the app's resource
        // colours are used.
        if (UserPreferences(this).checkThemeColor()!!) {
            main_layout.setBackgroundColor(Color.parseColor(UserPreferences(this).backgroundColor()))
            // The "Black" theme match ignores case, and under it the empty-list text stays white
            // instead of using the theme text colour.
            if (UserPreferences(this).themeName().equals("Black", true)) {
                txt_no_record_found.setTextColor(Color.parseColor("#FFFFFF"))
            } else {
                txt_no_record_found.setTextColor(Color.parseColor(UserPreferences(this).textColor()))
            }
            header_name.setTextColor(Color.parseColor(UserPreferences(this).textColor()))

            txt_new_order.setTextColor(Color.parseColor(UserPreferences(this).textColor()))
            txt_re_order.setTextColor(Color.parseColor(UserPreferences(this).textColor()))
            (order_imagebg_layout.background as GradientDrawable).setColor(Color.parseColor(UserPreferences(this).foregroundColor()))
            (fav_order1_layout.background as GradientDrawable).setColor(Color.parseColor(UserPreferences(this).foregroundColor()))
            (call_order1_layout.background as GradientDrawable).setColor(Color.parseColor(UserPreferences(this).foregroundColor()))
            (help_order1_layout.background as GradientDrawable).setColor(Color.parseColor(UserPreferences(this).foregroundColor()))
            (share_order1_layout.background as GradientDrawable).setColor(Color.parseColor(UserPreferences(this).foregroundColor()))
            (cancel_order1_layout.background as GradientDrawable).setColor(Color.parseColor(UserPreferences(this).foregroundColor()))
            (get_direction_order1_layout.background as GradientDrawable).setColor(Color.parseColor(UserPreferences(this).foregroundColor()))
            (new_order_layout.background as GradientDrawable).setColor(Color.parseColor(UserPreferences(this).foregroundColor()))
            (reorder_layout.background as GradientDrawable).setColor(Color.parseColor(UserPreferences(this).foregroundColor()))
        } else {
            main_layout.setBackgroundColor(resources.getColor(R.color.backgroundColor))
            header_name.setTextColor(Color.parseColor("#FFFFFF"))
            txt_no_record_found.setTextColor(Color.parseColor("#FFFFFF"))
            (order_imagebg_layout.background as GradientDrawable).setColor(resources.getColor(R.color.buttonColor))
            (fav_order1_layout.background as GradientDrawable).setColor(resources.getColor(R.color.buttonColor))
            (call_order1_layout.background as GradientDrawable).setColor(resources.getColor(R.color.buttonColor))
            (help_order1_layout.background as GradientDrawable).setColor(resources.getColor(R.color.buttonColor))
            (share_order1_layout.background as GradientDrawable).setColor(resources.getColor(R.color.buttonColor))
            (cancel_order1_layout.background as GradientDrawable).setColor(resources.getColor(R.color.buttonColor))
            (get_direction_order1_layout.background as GradientDrawable).setColor(resources.getColor(R.color.buttonColor))
            (new_order_layout.background as GradientDrawable).setColor(Color.parseColor("#6B796C"))
            (reorder_layout.background as GradientDrawable).setColor(Color.parseColor("#6B796C"))
        }
        // The SignIn flag is consumed once, so a later onResume does not act on the same sign-in
        // again.
        if (LanguagePreferences(context).SignIn()!!) {
            LanguagePreferences(context).SignIn(false)
            // The cart is opened automatically only when this resume follows a sign-in, a re-order
            // had asked for the cart, and the user is now logged in.
            if (re_order_cart) {
                re_order_cart = false
                if (UserPreferences(context).checkLoginStatus()) {
                    // Order type and menu details are reset to zero and empty values before the
                    // cart opens.
                    LanguagePreferences(context).OrderTypeData(0, 0)
                    LanguagePreferences(context).MenuDetailsData("", 0, "", "", 0, "", "")
                    val intent = Intent(context, CartActivity::class.java)
                    context.startActivity(intent)
                }
            }
        } else {
            // Without a pending sign-in, any waiting re-order request is dropped, so it cannot
            // fire on a later resume.
            re_order_cart = false
        }
    }

    override fun onMapReady(p0: GoogleMap) {
    }

    /**
     * doInBackground only queues the request, and Retrofit delivers the callback on the main
     * thread. The AsyncTask therefore ends straight away with null while the response arrives
     * later.
     */
    inner class TrackOrderApi : AsyncTask<String, Int, String>() {
        var inputStr: String? = null

        override fun onPreExecute() {
            super.onPreExecute()
            // The JSON body is built on the main thread in onPreExecute, before doInBackground
            // reads it.
            inputStr = prepareTrackOrderJson()
        }

        override fun doInBackground(vararg params: String): String? {

            val apii: APIInterface = ApiClient.client!!.create(APIInterface::class.java)

            val trackOrder = apii.getTrackOrder(inputStr!!.toRequestBody("application/json".toMediaTypeOrNull()))

            trackOrder!!.enqueue(object : Callback<TrackOrderList> {
                override fun onResponse(call: Call<TrackOrderList>, response: Response<TrackOrderList>) {
                    // A non-200 reply is only logged; a 200 reply is not read here.
                    if (response.code() != 200) {
                        Log.e("TrackOrderResponse", response.message())
                    }
                }

                override fun onFailure(call: Call<TrackOrderList>, t: Throwable) {
                    // The error toast needs the main thread, which Retrofit's callback runs on.
                    Toast.makeText(this@TrackOrderActivity, resources.getString(R.string.went_wrong), Toast.LENGTH_SHORT).show()
                }
            })

            return null
        }
    }

    inner class Re_OrderApi : AsyncTask<String, Int, String>() {
        var customDialog: AlertDialog? = null
        var inputStr: String? = null

        override fun onPreExecute() {
            super.onPreExecute()

            // A re-order sends the same JSON body that the favourite toggle uses.
            inputStr = prepareFavOrderJson()

            val dialogBuilder = if (context != null) AlertDialog.Builder(
                    context) else null
            val inflater = layoutInflater
            // "En" is matched case-sensitively, so any other language value, such as "en", loads
            // the Arabic progress layout.
            val dialogView = if (LanguagePreferences(this@TrackOrderActivity).Language().equals("En", ignoreCase = false))
                inflater.inflate(R.layout.progress_bar_alert, null)
            else
                inflater.inflate(R.layout.progress_bar_alert_ar, null)
            if (dialogBuilder != null) {
                dialogBuilder.setView(dialogView)
            }
            if (dialogBuilder != null) {
                dialogBuilder.setCancelable(false)
            }

            // If context is null, dialogBuilder is null and this line throws.
            customDialog = dialogBuilder!!.create()
            // A BadTokenException from show is caught so a window that is no longer valid does not
            // crash the app. The window setup below still runs on the dialog that was not shown.
            try {
                customDialog!!.show()
            } catch (e: WindowManager.BadTokenException) {
                Log.e("WindowManagerBad ", e.toString())
            }

            var layoutParams = WindowManager.LayoutParams()

            customDialog!!.window!!
                    .setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            layoutParams.copyFrom(customDialog!!.window!!
                    .attributes)

            val display = windowManager.defaultDisplay
            val size = Point()
            display.getSize(size)
            val width = size.x

            // The dialog is 45% of the screen width; for example, a 1080 px wide display gives
            // (1080 * 0.45).toInt() = 486 px. Its height wraps the content.
            layoutParams.width = (width * 0.45).toInt()
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
            customDialog!!.window!!.attributes = layoutParams
        }

        override fun doInBackground(vararg params: String): String? {

            val apii: APIInterface = ApiClient.client!!.create(APIInterface::class.java)

            val reOrder = apii.getReOrder(inputStr!!.toRequestBody("application/json".toMediaTypeOrNull()))
            reOrder!!.enqueue(object : Callback<LogoutList> {

                override fun onResponse(call: Call<LogoutList>, response: Response<LogoutList>) {
                    try {

                        if (response.code() == 200) {
                            if (response.body() != null) {
                                // Only a body statusCode of 201 counts as a successful re-order;
                                // an HTTP 200 carrying any other statusCode falls through to the
                                // message checks below.
                                if (response.body()!!.statusCode == 201) {
                                    val intent = Intent(this@TrackOrderActivity, CartActivity::class.java)
                                    startActivity(intent)
                                    // The activity finishes after opening the cart, so Back from
                                    // the cart does not return to this tracking screen.
                                    finish()
                                } else if (response.body()!!.message.contains("expire")
                                        || response.body()!!.message.contains("token")) {
                                    // A message mentioning "expire" or "token" starts a token
                                    // refresh but does not retry the re-order; the user has to
                                    // trigger it again.
                                    RefreshTokenApi().execute()
                                } else if (response.body()!!.message.contains("outstation partner") || response.body()!!.message.contains("cart")) {
                                    val alertDialog = AlertDialog.Builder(this@TrackOrderActivity)
                                    alertDialog.setMessage(response.body()!!.message)
                                    alertDialog.setCancelable(false)
                                    alertDialog.setPositiveButton("OK") { dialogInterface, i ->
                                        if (response.body()!!.message.contains("outstation partner")) {
                                            // Before the menu opens, the stored menu details are
                                            // reset to this activity's subcategory and category
                                            // values with the order type fixed to "Delivery".
                                            LanguagePreferences(this@TrackOrderActivity).MenuDetailsData(subCategoryId, categoryId, "Delivery", subCategoryStatus, subCategoryType, menuBgImage, menuVideo)
                                            val intent = Intent(this@TrackOrderActivity, MenuActivity::class.java)
                                            startActivity(intent)
                                        } else {
                                            val i = Intent(this@TrackOrderActivity, CartActivity::class.java)
                                            startActivity(i)
                                        }
                                    }
                                    alertDialog.show()
                                } else {
                                    val builder = android.app.AlertDialog.Builder(this@TrackOrderActivity)
                                    builder.setMessage(response.body()!!.message)
                                    builder.setCancelable(false)

                                    builder.setPositiveButton(resources.getString(R.string.log_ok)) { dialog, which -> dialog.dismiss() }
                                    builder.show()
                                }
                            }

                        } else {
                            Log.e("ReOrderResponse", "else")
                            val builder = android.app.AlertDialog.Builder(this@TrackOrderActivity)
                            builder.setMessage(response.message())
                            builder.setCancelable(false)

                            builder.setPositiveButton(resources.getString(R.string.log_ok)) { dialog, which -> dialog.dismiss() }
                            builder.show()
                        }
                    } catch (e: Exception) {
                        val builder = android.app.AlertDialog.Builder(this@TrackOrderActivity)
                        builder.setMessage(resources.getString(R.string.went_wrong))
                        builder.setCancelable(false)

                        builder.setPositiveButton(resources.getString(R.string.log_ok)) { dialog, which -> dialog.dismiss() }
                        builder.show()
                    }

                    // Whatever the outcome, the task is cancelled from inside the callback once
                    // the response has been handled. The progress dialog created in onPreExecute
                    // is never dismissed on this path.
                    this@Re_OrderApi.cancel(true)
                }

                override fun onFailure(call: Call<LogoutList>, t: Throwable) {
                    // On failure no message is shown and the progress dialog stays open; only the
                    // task is cancelled.
                    this@Re_OrderApi.cancel(true)
                }
            })
            return null
        }
    }

    inner class FavOrderToggleApi : AsyncTask<String, Int, String>() {
        var customDialog: AlertDialog? = null
        var inputStr: String? = null

        override fun onPreExecute() {
            super.onPreExecute()

            inputStr = prepareFavOrderJson()

            val dialogBuilder = if (context != null) AlertDialog.Builder(
                    context) else null
            val inflater = layoutInflater
            val dialogView = if (LanguagePreferences(this@TrackOrderActivity).Language().equals("En", ignoreCase = false))
                inflater.inflate(R.layout.progress_bar_alert, null)
            else
                inflater.inflate(R.layout.progress_bar_alert_ar, null)
            if (dialogBuilder != null) {
                dialogBuilder.setView(dialogView)
            }
            if (dialogBuilder != null) {
                dialogBuilder.setCancelable(false)
            }

            customDialog = dialogBuilder!!.create()
            try {
                customDialog!!.show()
            } catch (e: WindowManager.BadTokenException) {
                Log.e("WindowManagerBad ", e.toString())
            }

            var layoutParams = WindowManager.LayoutParams()

            customDialog!!.window!!
                    .setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            layoutParams.copyFrom(customDialog!!.window!!
                    .attributes)

            val display = windowManager.defaultDisplay
            val size = Point()
            display.getSize(size)
            val width = size.x

            layoutParams.width = (width * 0.45).toInt()
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
            customDialog!!.window!!.attributes = layoutParams
        }

        override fun doInBackground(vararg params: String): String? {

            val apii: APIInterface = ApiClient.client!!.create(APIInterface::class.java)

            val cancelOrder: Call<FavOrderToggleList>?

            if (cancel_order) {
                cancelOrder = apii.getCancelOrder(inputStr!!.toRequestBody("application/json".toMediaTypeOrNull()))
            } else {
                cancelOrder = apii.getToggleFav(inputStr!!.toRequestBody("application/json".toMediaTypeOrNull()))
            }

            cancelOrder!!.enqueue(object : Callback<FavOrderToggleList> {
                override fun onResponse(call: Call<FavOrderToggleList>, response: Response<FavOrderToggleList>) {
                    // The progress dialog is dismissed on success and on failure, so it never
                    // outlives the request.
                    customDialog?.dismiss()
                    // Only a non-200 reply is treated as an error; the body of a 200 reply is not
                    // read.
                    if (response.code() != 200) {
                        Toast.makeText(this@TrackOrderActivity, resources.getString(R.string.went_wrong), Toast.LENGTH_SHORT).show()
                    }
                }

                override fun onFailure(call: Call<FavOrderToggleList>, t: Throwable) {
                    customDialog?.dismiss()
                    Toast.makeText(this@TrackOrderActivity, resources.getString(R.string.went_wrong), Toast.LENGTH_SHORT).show()
                }
            })

            return null
        }
    }

    inner class RefreshTokenApi : AsyncTask<String, Int, String>() {
        var customDialog: AlertDialog? = null
        var inputStr: String? = null

        override fun onPreExecute() {
            super.onPreExecute()
            inputStr = prepareRefreshTokenJson()
            // The whole dialog setup is wrapped in a try that swallows every exception, so a
            // failure here leaves customDialog null and the request still runs.
            try {
                val dialogBuilder = if (context != null) AlertDialog.Builder(
                        context) else null
                val inflater = layoutInflater
                val dialogView = if (LanguagePreferences(this@TrackOrderActivity).Language().equals("En", ignoreCase = false))
                    inflater.inflate(R.layout.progress_bar_alert, null)
                else
                    inflater.inflate(R.layout.progress_bar_alert_ar, null)
                if (dialogBuilder != null) {
                    dialogBuilder.setView(dialogView)
                }
                if (dialogBuilder != null) {
                    dialogBuilder.setCancelable(false)
                }

                customDialog = dialogBuilder!!.create()
                try {
                    customDialog!!.show()
                } catch (e: WindowManager.BadTokenException) {
                    Log.e("WindowManagerBad ", e.toString())
                }

                var layoutParams = WindowManager.LayoutParams()

                customDialog!!.window!!
                        .setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                layoutParams.copyFrom(customDialog!!.window!!
                        .attributes)

                val display = windowManager.defaultDisplay
                val size = Point()
                display.getSize(size)
                val width = size.x

                layoutParams.width = (width * 0.45).toInt()
                layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
                customDialog!!.window!!.attributes = layoutParams
            } catch (ex: Exception) {
            }

        }

        override fun doInBackground(vararg params: String): String? {
            val apii: APIInterface = ApiClient.client!!.create(APIInterface::class.java)
            // The stored refresh token is sent with the request and must be non-null, or this line
            // throws.
            val refreshToken = apii.getRefreshToken(UserPreferences(this@TrackOrderActivity).refreshToken()!!, inputStr!!.toRequestBody("application/json".toMediaTypeOrNull()))
            refreshToken!!.enqueue(object : Callback<RefreshTokenList> {
                override fun onResponse(call: Call<RefreshTokenList>, response: Response<RefreshTokenList>) {
                    customDialog?.dismiss()
                    // On a non-200 reply an error toast is shown. A 200 reply is not read here, so
                    // no new token is stored by this code.
                    if (response.code() != 200) {
                        Toast.makeText(this@TrackOrderActivity, resources.getString(R.string.went_wrong), Toast.LENGTH_SHORT).show()
                    }
                }

                override fun onFailure(call: Call<RefreshTokenList>, t: Throwable) {
                    customDialog?.dismiss()
                    Toast.makeText(this@TrackOrderActivity, resources.getString(R.string.went_wrong), Toast.LENGTH_SHORT).show()
                }
            })
            return null
        }
    }
}
