package com.cs.bakeryco.Activities

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.Point
import android.graphics.drawable.ColorDrawable
import android.os.AsyncTask
import android.util.Log
import android.view.Display
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.cs.bakeryco.Models.LogoutList
import com.cs.bakeryco.R
import com.cs.bakeryco.Rest.APIInterface
import com.cs.bakeryco.Rest.ApiClient
import com.cs.bakeryco.Utils.LanguagePreferences
import com.cs.bakeryco.Utils.UserPreferences
import com.cs.bakeryco.Widgets.AddToCartPos
import com.cs.bakeryco.Widgets.FrequencyListener

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody

import retrofit2.Call

// Nested async tasks of CartActivity that call the server and show a progress dialog
// while they work.
class CartActivity : AppCompatActivity(), AddToCartPos, FrequencyListener {

    lateinit var context: Context

    /**
     * Inner class, so it reaches the activity's context, layoutInflater, windowManager and
     * frequency_bool. Clears the cart, or updates frequency, depending on frequency_bool.
     */
    @SuppressLint("StaticFieldLeak")
    inner  class EmptyCartApi : AsyncTask<String, Int, String>() {


        var customDialog: androidx.appcompat.app.AlertDialog?= null
        var inputStr: String? = null

        override fun onPreExecute() {
            super.onPreExecute()

            // Built here on the main thread, before doInBackground runs, so the background step
            // can rely on inputStr being set and can use it with !!.
            inputStr = prepareEmptyCartJson()


            @SuppressLint("InflateParams")
            val dialogView =
                if(LanguagePreferences(this@CartActivity).Language().equals("En")) layoutInflater.inflate(
                    R.layout.progress_bar_alert, null
                ) else layoutInflater.inflate(
                    R.layout.progress_bar_alert_ar, null
                )

            // Uses the lateinit context, so it must be assigned before any of these tasks is
            // executed, or this throws.
            customDialog = AlertDialog.Builder(context)
                .setView(dialogView)
                .setCancelable(false)
                .create()
            // show() throws BadTokenException if the activity's window is no longer valid. It is
            // logged, and the window setup below still runs on the unshown dialog.
            try {
                customDialog!!.show()
            } catch (e: WindowManager.BadTokenException) {
                Log.e("WindowManagerBad ", e.toString())
            }
            // transparent background, width at 45% of the screen
            val  layoutParams = WindowManager.LayoutParams()
            val window: Window = customDialog!!.window!!
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // Copy the dialog's current attributes first so that only width and height are
            // overridden. The rest of the window settings are kept.
            layoutParams.copyFrom(window.attributes)
            val display: Display = windowManager.defaultDisplay
            val size = Point()
            display.getSize(size)
            val width = size.x
            // For example, a 1080 px wide display gives (1080 * 0.45).toInt() = 486 px. The
            // fraction is truncated, not rounded.
            layoutParams.width = (width * 0.45).toInt()
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
            window.attributes = layoutParams
        }

        override fun doInBackground(vararg params: String): String? {

            val apiService = ApiClient.client!!.create(APIInterface::class.java)
            var call: Call<LogoutList>? = null

            // frequency_bool decides the endpoint. When true, the same body goes to getUpdateFreq
            // instead of getEmptyCart. Both return Call<LogoutList> and share one callback.
            if(frequency_bool){
                call = apiService.getUpdateFreq(inputStr!!.toRequestBody("application/json".toMediaTypeOrNull()))
            }
            else{
                call = apiService.getEmptyCart(inputStr!!.toRequestBody("application/json".toMediaTypeOrNull()))
            }
            // enqueue returns at once and the request runs on Retrofit's own threads. This
            // background step only starts the call, and the response is handled in the callback.
            call!!.enqueue(EmptyCartCallback(this@CartActivity, this))


            // onPostExecute gets null here. Results and closing the dialog belong to the callback,
            // which receives both the activity and this task.
            return null
        }
    }

    @SuppressLint("StaticFieldLeak")
    inner  class LoadCartApi : AsyncTask<String, Int, String>() {


        var customDialog: androidx.appcompat.app.AlertDialog?= null
        var inputStr: String? = null

        override fun onPreExecute() {
            super.onPreExecute()

            // Same order as the other tasks: the JSON is built first, then the progress dialog is
            // shown, then the call is enqueued.
            inputStr = prepareLoadcartJson()


            @SuppressLint("InflateParams")
            val dialogView =
                if(LanguagePreferences(this@CartActivity).Language().equals("En")) layoutInflater.inflate(
                    R.layout.progress_bar_alert, null
                ) else layoutInflater.inflate(
                    R.layout.progress_bar_alert_ar, null
                )

            customDialog = AlertDialog.Builder(context)
                .setView(dialogView)
                .setCancelable(false)
                .create()
            try {
                customDialog!!.show()
            } catch (e: WindowManager.BadTokenException) {
                Log.e("WindowManagerBad ", e.toString())
            }
            // transparent background, width at 45% of the screen
            val  layoutParams = WindowManager.LayoutParams()
            val window: Window = customDialog!!.window!!
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            layoutParams.copyFrom(window.attributes)
            val display: Display = windowManager.defaultDisplay
            val size = Point()
            display.getSize(size)
            val width = size.x
            layoutParams.width = (width * 0.45).toInt()
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
            window.attributes = layoutParams
        }

        override fun doInBackground(vararg params: String): String? {

            val apiService = ApiClient.client!!.create(APIInterface::class.java)
            val call = apiService.getLoadCart(inputStr!!.toRequestBody("application/json".toMediaTypeOrNull()))
            // The task is handed to LoadCartCallback along with the activity. This gives the
            // callback a reference to this task's customDialog.
            call!!.enqueue(LoadCartCallback(this@CartActivity, this))


            // Always null. The loaded cart arrives through LoadCartCallback, not through
            // AsyncTask's result.
            return null
        }
    }



    @SuppressLint("StaticFieldLeak")
    inner  class RemoveWishlistItemApi : AsyncTask<String, Int, String>() {


        var customDialog: androidx.appcompat.app.AlertDialog?= null
        var inputStr: String? = null

        override fun onPreExecute() {
            super.onPreExecute()

            inputStr = prepareRemoveWishlistItemJson()


            @SuppressLint("InflateParams")
            val dialogView =
                if(LanguagePreferences(this@CartActivity.context).Language().equals("En")) layoutInflater.inflate(
                    R.layout.progress_bar_alert, null
                ) else layoutInflater.inflate(
                    R.layout.progress_bar_alert_ar, null
                )

            customDialog = AlertDialog.Builder(context)
                .setView(dialogView)
                .setCancelable(false)
                .create()
            try {
                customDialog!!.show()
            } catch (e: WindowManager.BadTokenException) {
                Log.e("WindowManagerBad ", e.toString())
            }
            // transparent background, width at 45% of the screen
            val  layoutParams = WindowManager.LayoutParams()
            val window: Window = customDialog!!.window!!
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            layoutParams.copyFrom(window.attributes)
            val display: Display = windowManager.defaultDisplay
            val size = Point()
            display.getSize(size)
            val width = size.x
            layoutParams.width = (width * 0.45).toInt()
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
            window.attributes = layoutParams
        }

        override fun doInBackground(vararg params: String): String? {

            val apiService = ApiClient.client!!.create(APIInterface::class.java)
            // The body comes from prepareRemoveWishlistItemJson, captured in onPreExecute. State
            // changed after that point is not sent.
            val call = apiService.getRemoveWishlistItem(inputStr!!.toRequestBody("application/json".toMediaTypeOrNull()))
            call!!.enqueue(RemoveWishlistItemCallback(this@CartActivity, this))


            return null
        }
    }

    @SuppressLint("StaticFieldLeak")
    inner  class WishlistApi : AsyncTask<String, Int, String>() {


        var customDialog: androidx.appcompat.app.AlertDialog?= null
        var inputStr: String? = null

        override fun onPreExecute() {
            super.onPreExecute()

            inputStr = prepareWishlistJson()


            @SuppressLint("InflateParams")
            val dialogView =
                if(LanguagePreferences(this@CartActivity.context).Language().equals("En")) layoutInflater.inflate(
                    R.layout.progress_bar_alert, null
                ) else layoutInflater.inflate(
                    R.layout.progress_bar_alert_ar, null
                )

            customDialog = AlertDialog.Builder(context)
                .setView(dialogView)
                .setCancelable(false)
                .create()
            try {
                customDialog!!.show()
            } catch (e: WindowManager.BadTokenException) {
                Log.e("WindowManagerBad ", e.toString())
            }
            // transparent background, width at 45% of the screen
            val  layoutParams = WindowManager.LayoutParams()
            val window: Window = customDialog!!.window!!
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            layoutParams.copyFrom(window.attributes)
            val display: Display = windowManager.defaultDisplay
            val size = Point()
            display.getSize(size)
            val width = size.x
            layoutParams.width = (width * 0.45).toInt()
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
            window.attributes = layoutParams
        }

        override fun doInBackground(vararg params: String): String? {

            val apiService = ApiClient.client!!.create(APIInterface::class.java)
            // One request per execute. Each run builds its own JSON, dialog and call.
            val call = apiService.getWishlist(inputStr!!.toRequestBody("application/json".toMediaTypeOrNull()))
            call!!.enqueue(WishlistCallback(this@CartActivity, this))


            return null
        }
    }

    @SuppressLint("StaticFieldLeak")
    inner class RewardPointsApi : AsyncTask<String, Int, String>() {


        var customDialog: androidx.appcompat.app.AlertDialog?= null
        var inputStr: String? = null

        override fun onPreExecute() {
            super.onPreExecute()

            inputStr = prepareRewardPointsJson()


            @SuppressLint("InflateParams")
            val dialogView =
                if(LanguagePreferences(this@CartActivity.context).Language().equals("En")) layoutInflater.inflate(
                    R.layout.progress_bar_alert, null
                ) else layoutInflater.inflate(
                    R.layout.progress_bar_alert_ar, null
                )

            customDialog = AlertDialog.Builder(context)
                .setView(dialogView)
                .setCancelable(false)
                .create()
            try {
                customDialog!!.show()
            } catch (e: WindowManager.BadTokenException) {
                Log.e("WindowManagerBad ", e.toString())
            }
            // transparent background, width at 45% of the screen
            val  layoutParams = WindowManager.LayoutParams()
            val window: Window = customDialog!!.window!!
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            layoutParams.copyFrom(window.attributes)
            val display: Display = windowManager.defaultDisplay
            val size = Point()
            display.getSize(size)
            val width = size.x
            layoutParams.width = (width * 0.45).toInt()
            // ViewGroup.LayoutParams.WRAP_CONTENT is the same constant that the other tasks reach
            // through WindowManager.LayoutParams.
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            window.attributes = layoutParams
        }

        override fun doInBackground(vararg params: String): String? {

            val apiService = ApiClient.client!!.create(APIInterface::class.java)
            // The reward data is fetched through getRewardBand and answered in
            // RewardPointsCallback.
            val call = apiService.getRewardBand(inputStr!!.toRequestBody("application/json".toMediaTypeOrNull()))
            call!!.enqueue(RewardPointsCallback(this@CartActivity, this))


            return null
        }
    }


    @SuppressLint("StaticFieldLeak")
    inner class RefreshTokenApi  : AsyncTask<String, Int, String>(){


        var customDialog: androidx.appcompat.app.AlertDialog? = null
        var inputStr: String? = null

        override fun onPreExecute() {
            super.onPreExecute()
            // The JSON is built outside the try below, so an exception from
            // prepareRefreshTokenJson is not swallowed. It propagates from onPreExecute.
            inputStr = prepareRefreshTokenJson()
            // Show Progress Dialog
            try{


            // Unlike the other tasks, all dialog setup here sits inside a catch-all try. Any
            // failure while building, showing or sizing the dialog is dropped silently, and the
            // task goes on to doInBackground.
            @SuppressLint("InflateParams") val dialogView =
                if(LanguagePreferences(this@CartActivity).Language().equals("En")) layoutInflater.inflate(
                    R.layout.progress_bar_alert, null
                ) else layoutInflater.inflate(
                    R.layout.progress_bar_alert_ar, null
                )

            customDialog = androidx.appcompat.app.AlertDialog.Builder(context)
                .setView(dialogView)
                .setCancelable(false)
                .create()

            try {
                customDialog!!.show()
            } catch (e: WindowManager.BadTokenException) {
                Log.e("WindowManagerBad ", e.toString())
            }
            // transparent background, width at 45% of the screen
            val layoutParams: WindowManager.LayoutParams = WindowManager.LayoutParams()
            val window = customDialog!!.window
            window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            layoutParams.copyFrom(window.attributes)
            val display = windowManager.defaultDisplay
            val size = Point()
            display.getSize(size)
            val width = size.x
            layoutParams.width = (width * 0.45).toInt()
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
            window.attributes = layoutParams

        }catch (e: Exception){}
        }

        override fun doInBackground(vararg params: String): String? {

            val apiService = ApiClient.client!!.create(APIInterface::class.java)
            // A refresh token must already be stored in UserPreferences. The !! throws on the
            // background thread if it returns null.
            val authenticaionToken: String = UserPreferences(this@CartActivity).refreshToken()!!
            // The refresh token goes as a separate argument next to the JSON body, not inside it.
            val call = apiService.getRefreshToken(authenticaionToken, inputStr!!.toRequestBody("application/json".toMediaTypeOrNull()))
            // The refresh response is handled only in RefreshTokenCallback. This method ends as
            // soon as the call is queued.
            call!!.enqueue(CartRefreshTokenCallback(this@CartActivity, this))


            return null
        }
    }



}
