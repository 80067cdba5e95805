package com.cs.bakeryco.Activities

import android.content.Context
import android.graphics.Point
import android.graphics.drawable.ColorDrawable
import android.os.AsyncTask
import android.util.Log
import android.view.Display
import android.view.Window
import android.view.WindowManager
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.cs.bakeryco.Models.LogoutList
import com.cs.bakeryco.Models.RefreshTokenList
import com.cs.bakeryco.Models.UploadCustomImgsList
import com.cs.bakeryco.R
import com.cs.bakeryco.Rest.APIInterface
import com.cs.bakeryco.Rest.ApiClient
import com.cs.bakeryco.Utils.LanguagePreferences
import com.cs.bakeryco.Utils.UserPreferences
import com.cs.bakeryco.Widgets.AdditionalListeners
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit

// Background tasks that send requests to the server while a progress dialog is shown.
class AdditionalActivity : AppCompatActivity(), AdditionalListeners {
    lateinit var context: Context

    /**
     * Inner class so it can read the activity's context, layoutInflater and window manager. Each
     * task builds its dialog in onPreExecute, then only starts the request in doInBackground.
     */
    inner class NotifyMeApi : AsyncTask<String, Int, String>() {
        var inputStr: String? = null
        var customDialog: AlertDialog? = null

        override fun onPreExecute() {
            super.onPreExecute()
            // The JSON body is built on the main thread before the background step, so inputStr is
            // set by the time doInBackground reads it.
            inputStr = prepareNotifyMeJson()
            val alert = context?.let { AlertDialog.Builder(it) }
            val inflater = layoutInflater

            // The layout is chosen by the language preference: "En" uses progress_bar_alert, any
            // other value uses the _ar layout.
            alert!!.setView(
                inflater.inflate(
                    if (LanguagePreferences(this@AdditionalActivity).Language().equals("En")) R.layout.progress_bar_alert else R.layout.progress_bar_alert_ar,
                    null
                )
            )
            alert.setCancelable(false)
            customDialog = alert.create()
            try {
                // show can throw BadTokenException when the activity window is gone; it is logged
                // and the sizing below still runs.
                customDialog!!.show()
            } catch (e: WindowManager.BadTokenException) {
                Log.e("WindowManagerBad ", e.toString())
            }
            val lp: WindowManager.LayoutParams = WindowManager.LayoutParams()
            val window: Window = customDialog!!.window!!
            // A ColorDrawable of 0 is fully transparent, so only the inflated layout is visible.
            window.setBackgroundDrawable(ColorDrawable(0))
            // Starting from the window's current attributes keeps every field except the width and
            // height changed here.
            lp.copyFrom(window.attributes)
            val display: Display = this@AdditionalActivity.getWindowManager().getDefaultDisplay()
            val size = Point()
            display.getSize(size)
            // Width is 45% of the display width, for example 1080 px gives 486 px; height follows
            // the content.
            lp.width = (size.x * 0.45).toInt()
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT
            window.attributes = lp

        }

        /**
         * enqueue returns at once, so this always returns null before any reply arrives, and
         * onPostExecute cannot see the result. The dialog is closed from the Retrofit callback
         * instead.
         */
        override fun doInBackground(vararg params: String?): String? {
            val client: Retrofit = ApiClient.getClient()!!
            val apii = client.create(APIInterface::class.java)
            val call: Call<LogoutList> = apii.getNotifyMe(
                inputStr!!.toRequestBody("application/json".toMediaTypeOrNull())
            )
            // The request runs asynchronously; the callback handles the result.
            call.enqueue(object : Callback<LogoutList> {
                override fun onResponse(call: Call<LogoutList>, response: Response<LogoutList>) {
                    // Closing on both success and failure keeps the non-cancelable dialog from
                    // staying up whatever the outcome; the response body is not read.
                    customDialog?.dismiss()
                }

                override fun onFailure(call: Call<LogoutList>, t: Throwable) {
                    customDialog?.dismiss()
                }
            })
            return null
        }


    }

    inner class RefreshTokenApi : AsyncTask<String, Int, String>() {
        var inputStr: String? = null
        var customDialog: AlertDialog? = null

        override fun onPreExecute() {
            super.onPreExecute()
            // Built outside the try below, so an exception thrown while building the body is not
            // swallowed by that catch.
            inputStr = prepareRefreshTokenJson()
            // Any exception while creating, showing or sizing the dialog is caught and ignored
            // here, so the request still goes out even if the dialog was not shown or sized.
            try {

                val alert = context?.let { AlertDialog.Builder(it) }
                val inflater = layoutInflater

                alert!!.setView(
                    inflater.inflate(
                        if (LanguagePreferences(this@AdditionalActivity).Language().equals("En")) R.layout.progress_bar_alert else R.layout.progress_bar_alert_ar,
                        null
                    )
                )
                alert.setCancelable(false)
                customDialog = alert.create()
                try {
                    customDialog!!.show()
                } catch (e: WindowManager.BadTokenException) {
                    Log.e("WindowManagerBad ", e.toString())
                }
                val lp: WindowManager.LayoutParams = WindowManager.LayoutParams()
                val window: Window = customDialog!!.window!!
                window.setBackgroundDrawable(ColorDrawable(0))
                lp.copyFrom(window.attributes)
                val display: Display = this@AdditionalActivity.getWindowManager().getDefaultDisplay()
                val size = Point()
                display.getSize(size)
                lp.width = (size.x * 0.45).toInt()
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT
                window.attributes = lp
            } catch (e: Exception) {
            }

        }

        override fun doInBackground(vararg params: String?): String? {
            val client: Retrofit = ApiClient.getClient()!!
            val apii = client.create(APIInterface::class.java)
            // The stored refresh token is passed as its own argument next to the JSON body; the !!
            // throws if no token is stored.
            val call: Call<RefreshTokenList> = apii.getRefreshToken(
                UserPreferences(this@AdditionalActivity).refreshToken()!!,
                inputStr!!.toRequestBody("application/json".toMediaTypeOrNull())
            )
            // The request runs asynchronously; the callback handles the result.
            call.enqueue(object : Callback<RefreshTokenList> {
                override fun onResponse(call: Call<RefreshTokenList>, response: Response<RefreshTokenList>) {
                    customDialog?.dismiss()
                }

                override fun onFailure(call: Call<RefreshTokenList>, t: Throwable) {
                    customDialog?.dismiss()
                }
            })
            return null
        }


    }

    /**
     * Same dialog and request flow as NotifyMeApi, with the body from prepareUploadImagesJson.
     */
    inner class UploadImagesApi : AsyncTask<String, Int, String>() {
        var inputStr: String? = null
        var customDialog: AlertDialog? = null

        override fun onPreExecute() {
            super.onPreExecute()
            inputStr = prepareUploadImagesJson()
            val alert = context?.let { AlertDialog.Builder(it) }
            val inflater = layoutInflater

            alert!!.setView(
                inflater.inflate(
                    if (LanguagePreferences(this@AdditionalActivity).Language().equals("En")) R.layout.progress_bar_alert else R.layout.progress_bar_alert_ar,
                    null
                )
            )
            alert.setCancelable(false)
            customDialog = alert.create()
            try {
                customDialog!!.show()
            } catch (e: WindowManager.BadTokenException) {
                Log.e("WindowManagerBad ", e.toString())
            }
            val lp: WindowManager.LayoutParams = WindowManager.LayoutParams()
            val window: Window = customDialog!!.window!!
            window.setBackgroundDrawable(ColorDrawable(0))
            lp.copyFrom(window.attributes)
            val display: Display = this@AdditionalActivity.getWindowManager().getDefaultDisplay()
            val size = Point()
            display.getSize(size)
            lp.width = (size.x * 0.45).toInt()
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT
            window.attributes = lp

        }

        override fun doInBackground(vararg params: String?): String? {
            val client: Retrofit = ApiClient.getClient()!!
            val apii = client.create(APIInterface::class.java)
            val call: Call<UploadCustomImgsList> = apii.getUploadCustomizedImgs(
                inputStr!!.toRequestBody("application/json".toMediaTypeOrNull())
            )
            // The request runs asynchronously; the callback handles the result.
            call.enqueue(object : Callback<UploadCustomImgsList> {
                override fun onResponse(call: Call<UploadCustomImgsList>, response: Response<UploadCustomImgsList>) {
                    customDialog?.dismiss()
                }

                override fun onFailure(call: Call<UploadCustomImgsList>, t: Throwable) {
                    customDialog?.dismiss()
                }
            })
            return null
        }


    }
}
