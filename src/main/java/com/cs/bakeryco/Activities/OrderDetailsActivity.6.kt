package com.cs.bakeryco.Activities

import android.app.Activity
import android.content.Context
import android.graphics.Point
import android.graphics.drawable.ColorDrawable
import android.os.AsyncTask
import android.util.Log
import android.view.Display
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.cs.bakeryco.Models.FavOrderToggleList
import com.cs.bakeryco.Models.LogoutList
import com.cs.bakeryco.Models.OrderDetailsArchiveList
import com.cs.bakeryco.Models.OrderDetailsList
import com.cs.bakeryco.Models.RefreshTokenList
import com.cs.bakeryco.R
import com.cs.bakeryco.Rest.APIInterface
import com.cs.bakeryco.Rest.ApiClient
import com.cs.bakeryco.Utils.LanguagePreferences
import com.cs.bakeryco.Utils.UserPreferences
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit

class OrderDetailsActivity : AppCompatActivity() {
    lateinit var context: Context

    companion object {
        /**
         * Held in the companion, so a single value is shared by every instance of this activity.
         */
        lateinit var activity: Activity
        /**
         * Starts empty and is shared through the companion across all instances.
         */
        var estimateDate = ""
    }
  /**
   * Inner class, so each task keeps a reference to the enclosing activity and uses its context,
   * layoutInflater and windowManager.
   */
  inner  class OrderdetailsApi :
        AsyncTask<String, Int, String>() {
        var customDialog: AlertDialog? = null
        override fun onPreExecute() {
            super.onPreExecute()
            try {
                // The progress dialog is skipped once, on the first load
                if(loader) {
                    val dialogBuilder =
                        AlertDialog.Builder(context)
                    val dialogView: View =
                        layoutInflater.inflate(
                            if(LanguagePreferences(this@OrderDetailsActivity).Language().equals("En")){
                                R.layout.progress_bar_alert
                            }else{
                                R.layout.progress_bar_alert_ar
                            }, null
                        )
                    dialogBuilder.setView(dialogView)
                    dialogBuilder.setCancelable(false)
                    customDialog = dialogBuilder.create()
                    try {
                        customDialog!!.show()
                    } catch (e: WindowManager.BadTokenException) {
                        Log.e("WindowManagerBad ", e.toString())
                    }
                    val lp = WindowManager.LayoutParams()
                    val window = customDialog!!.window
                    // ColorDrawable(0) is fully transparent, so only the inflated layout is drawn
                    // and not the default dialog frame.
                    window!!.setBackgroundDrawable(ColorDrawable(0))
                    // Copying the current attributes first keeps everything except the width and
                    // height that are overridden below.
                    lp.copyFrom(window.attributes)
                    val display: Display = windowManager.defaultDisplay
                    val size = Point()
                    display.getSize(size)
                    // The dialog is 45% of the screen width, e.g. 1080 px wide gives (1080 *
                    // 0.45).toInt() = 486 px; the height follows the content.
                    val width = (size.x * 0.45).toInt()
                    lp.width = width
                    lp.height = WindowManager.LayoutParams.WRAP_CONTENT
                    window.attributes = lp
                }else{
                    // Setting the flag here means the next OrderdetailsApi run shows the progress
                    // dialog; only the very first run skips it.
                    loader = true
                }
            }catch (e:Exception){

            }
        }

        override fun doInBackground(vararg strings: String): String? {
            val client: Retrofit = ApiClient.client!!
            val apiInterface = client.create(
                APIInterface::class.java
            )
            val call =
                apiInterface.getorderdetails(morder_id.toString())
            Log.i("TAG", "doInBackground: $morder_id")
            // enqueue returns at once and the request runs on Retrofit's own thread, so
            // doInBackground ends before any answer arrives. The dialog is therefore closed from
            // the callbacks, not from onPostExecute.
            call!!.enqueue(object : Callback<OrderDetailsList> {
                override fun onResponse(call: Call<OrderDetailsList>, response: Response<OrderDetailsList>) {
                    // customDialog is still null when the first run skipped the dialog, so the
                    // safe call is needed here.
                    customDialog?.dismiss()
                }

                override fun onFailure(call: Call<OrderDetailsList>, t: Throwable) {
                    // The dialog is dismissed on failure as well, because setCancelable(false)
                    // leaves the user no other way to close it.
                    customDialog?.dismiss()
                }
            })
            // No result is passed on; the callbacks above do all the work.
            return null
        }

    }

    inner class RetryApi : AsyncTask<String, Int, String>() {
        var customDialog: AlertDialog? = null
        var inputStr: String? = null

        override fun onPreExecute() {
            super.onPreExecute()
            // The request body is built on the main thread before the background step, and
            // doInBackground reads it with !!, so it must be set here.
            inputStr = prepareRetryJson()
            try {
                val dialogBuilder =
                    AlertDialog.Builder(context)
                val dialogView: View = layoutInflater.inflate(
                    if(LanguagePreferences(this@OrderDetailsActivity).Language().equals("En")){
                        R.layout.progress_bar_alert
                    }else{
                        R.layout.progress_bar_alert_ar
                    }, null)
                dialogBuilder.setView(dialogView)
                dialogBuilder.setCancelable(false)
                customDialog = dialogBuilder.create()

                try {
                    customDialog!!.show()
                }catch (e:WindowManager.BadTokenException){
                    Log.e("WindowManagerBad ",e.toString())
                }
                val lp = WindowManager.LayoutParams()
                val window = customDialog!!.window
                window!!.setBackgroundDrawable(ColorDrawable(0))
                lp.copyFrom(window.attributes)
                val display = windowManager.defaultDisplay
                val size = Point()
                display.getSize(size)
                val width = (size.x * 0.45).toInt()
                lp.width = width
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT
                window.attributes = lp
            } catch (e: java.lang.Exception) {
            }
        }

        /**
         * The body from onPreExecute is sent as application/json.
         */
        override fun doInBackground(vararg params: String): String? {
            val client = ApiClient.client
            val apiInterface =
                client!!.create(APIInterface::class.java)
            val call =
                apiInterface.getrecurringPayment(
                    inputStr!!.toRequestBody("application/json".toMediaTypeOrNull())
                )
            // Dismissal happens only in these callbacks; nothing else closes the non-cancelable
            // dialog.
            call!!.enqueue(object : Callback<LogoutList> {
                override fun onResponse(call: Call<LogoutList>, response: Response<LogoutList>) {
                    customDialog?.dismiss()
                }

                override fun onFailure(call: Call<LogoutList>, t: Throwable) {
                    customDialog?.dismiss()
                }
            })
            return null
        }
    }
    inner class Re_OrderApi :
        AsyncTask<String?, Int, String>() {
        var customDialog: AlertDialog? = null
        var inputStr:String?=null
        override fun onPreExecute() {
            super.onPreExecute()
            // Unlike the tasks wrapped in try blocks, an exception while building this dialog is
            // not caught and ends onPreExecute with an error.
            inputStr = prepareReOrderJson()
            val dialogBuilder =
                AlertDialog.Builder(context)
            val dialogView: View =
                layoutInflater.inflate(
                    if(LanguagePreferences(this@OrderDetailsActivity).Language().equals("En")){
                        R.layout.progress_bar_alert
                    }else{
                        R.layout.progress_bar_alert_ar
                    }, null
                )
            dialogBuilder.setView(dialogView)
            dialogBuilder.setCancelable(false)
            customDialog = dialogBuilder.create()
            try {
                customDialog!!.show()
            }catch (e:WindowManager.BadTokenException){
                Log.e("WindowManagerBad ",e.toString())
            }
            val lp = WindowManager.LayoutParams()
            val window = customDialog!!.window
            window!!.setBackgroundDrawable(ColorDrawable(0))
            lp.copyFrom(window.attributes)
            val display: Display = windowManager.defaultDisplay
            val size = Point()
            display.getSize(size)
            val width = (size.x * 0.45).toInt()
            lp.width = width
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT
            window.attributes = lp
        }

        override fun doInBackground(vararg params: String?): String? {
            val client: Retrofit = ApiClient.client!!
            val apiInterface = client.create(
                APIInterface::class.java
            )
            // inputStr was set in onPreExecute, which always runs before doInBackground.
            val call = apiInterface.getReOrder(
                inputStr!!.toRequestBody("application/json".toMediaTypeOrNull())
            )
            call!!.enqueue(object : Callback<LogoutList> {
                override fun onResponse(call: Call<LogoutList>, response: Response<LogoutList>) {
                    customDialog?.dismiss()
                }

                override fun onFailure(call: Call<LogoutList>, t: Throwable) {
                    customDialog?.dismiss()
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
            // This task builds no outer try around the dialog, so a failure in layout or window
            // setup propagates.
            inputStr = prepareFavOrderJson()
            val dialogBuilder = AlertDialog.Builder(context)
            // The language is read through context here; the other tasks pass the activity itself.
            val dialogView: View = layoutInflater.inflate(if(LanguagePreferences(context).Language().equals("En")){
                R.layout.progress_bar_alert
            }else{
                R.layout.progress_bar_alert_ar
            }, null)
            dialogBuilder.setView(dialogView)
            dialogBuilder.setCancelable(false)
            customDialog = dialogBuilder.create()

            try {
                customDialog!!.show()
            } catch (e: WindowManager.BadTokenException) {
                Log.e("WindowManagerBad ", e.toString())
            }
            val lp = WindowManager.LayoutParams()
            val window = customDialog!!.window
            window!!.setBackgroundDrawable(ColorDrawable(0))
            lp.copyFrom(window.attributes)
            val display = windowManager.defaultDisplay
            val size = Point()
            display.getSize(size)
            val width = (size.x * 0.45).toInt()
            lp.width = width
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT
            window.attributes = lp
        }

        override fun doInBackground(vararg params: String): String? {
            val client = ApiClient.client
            val apiInterface =
                client!!.create(APIInterface::class.java)
            val call =
                apiInterface.getToggleFav(
                    inputStr!!.toRequestBody("application/json".toMediaTypeOrNull())
                )
            // Both outcomes close the dialog so the screen is not left blocked.
            call!!.enqueue(object : Callback<FavOrderToggleList> {
                override fun onResponse(call: Call<FavOrderToggleList>, response: Response<FavOrderToggleList>) {
                    customDialog?.dismiss()
                }

                override fun onFailure(call: Call<FavOrderToggleList>, t: Throwable) {
                    customDialog?.dismiss()
                }
            })
            return null
        }
    }


    inner class OrderdetailsarchiveApi :
        AsyncTask<String, Int, String>() {
        var customDialog: AlertDialog? = null
        override fun onPreExecute() {
            super.onPreExecute()
            // Unlike OrderdetailsApi, this task always shows the dialog and does not check or
            // change loader.
            try {
                    val dialogBuilder =
                        AlertDialog.Builder(context)
                    val dialogView: View =
                        layoutInflater.inflate(
                            if(LanguagePreferences(this@OrderDetailsActivity).Language().equals("En")){
                                R.layout.progress_bar_alert
                            }else{
                                R.layout.progress_bar_alert_ar
                            }, null
                        )
                    dialogBuilder.setView(dialogView)
                    dialogBuilder.setCancelable(false)
                    customDialog = dialogBuilder.create()
                    try {
                        customDialog!!.show()
                    } catch (e: WindowManager.BadTokenException) {
                        Log.e("WindowManagerBad ", e.toString())
                    }
                    val lp = WindowManager.LayoutParams()
                    val window = customDialog!!.window
                    window!!.setBackgroundDrawable(ColorDrawable(0))
                    lp.copyFrom(window.attributes)
                    val display: Display = windowManager.defaultDisplay
                    val size = Point()
                    display.getSize(size)
                    val width = (size.x * 0.45).toInt()
                    lp.width = width
                    lp.height = WindowManager.LayoutParams.WRAP_CONTENT
                    window.attributes = lp
            }catch (e:Exception){

            }
        }

        override fun doInBackground(vararg strings: String): String? {
            val client: Retrofit = ApiClient.client!!
            val apiInterface = client.create(
                APIInterface::class.java
            )
            val call =
                apiInterface.getorderdetailsArchive(morder_id.toString())
            Log.i("TAG", "doInBackground: $morder_id")
            call!!.enqueue(object : Callback<OrderDetailsArchiveList> {
                override fun onResponse(call: Call<OrderDetailsArchiveList>, response: Response<OrderDetailsArchiveList>) {
                    customDialog?.dismiss()
                }

                override fun onFailure(call: Call<OrderDetailsArchiveList>, t: Throwable) {
                    customDialog?.dismiss()
                }
            })
            return null
        }

    }

    inner class RefreshTokenApi : AsyncTask<String?, Int, String>(){
        var customDialog: AlertDialog? = null
        var inputStr: String? = null

        override fun onPreExecute() {
            super.onPreExecute()
            // The body is prepared on the main thread before doInBackground reads it.
            inputStr = prepareRefreshTokenJson()
            try {
                val dialogBuilder = AlertDialog.Builder(context)
                val dialogView: View = layoutInflater.inflate(if(LanguagePreferences(this@OrderDetailsActivity).Language().equals("En")){
                    R.layout.progress_bar_alert
                }else{
                    R.layout.progress_bar_alert_ar
                }, null)
                dialogBuilder.setView(dialogView)
                dialogBuilder.setCancelable(false)
                customDialog = dialogBuilder.create()

                try {
                    customDialog!!.show()
                } catch (e: WindowManager.BadTokenException) {
                    Log.e("WindowManagerBad ", e.toString())
                }
                val lp = WindowManager.LayoutParams()
                val window = customDialog!!.window
                window!!.setBackgroundDrawable(ColorDrawable(0))
                lp.copyFrom(window.attributes)
                val display = windowManager.defaultDisplay
                val size = Point()
                display.getSize(size)
                val width = (size.x * 0.45).toInt()
                lp.width = width
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT
                window.attributes = lp
            } catch (e: java.lang.Exception) {
            }
        }

        override fun doInBackground(vararg params: String?): String? {
            val client: Retrofit = ApiClient.client!!
            val apiInterface = client.create(
                APIInterface::class.java
            )
            // refreshToken() is asserted non-null, so a missing stored refresh token throws here
            // before any request is made.
            val call = apiInterface.getRefreshToken(UserPreferences(this@OrderDetailsActivity).refreshToken()!!,
                inputStr!!.toRequestBody("application/json".toMediaTypeOrNull()))
            call!!.enqueue(object : Callback<RefreshTokenList> {
                override fun onResponse(call: Call<RefreshTokenList>, response: Response<RefreshTokenList>) {
                    // The dialog is closed on both a response and a failure, whatever the status
                    // code.
                    customDialog?.dismiss()
                }

                override fun onFailure(call: Call<RefreshTokenList>, t: Throwable) {
                    customDialog?.dismiss()
                }
            })
            return null
        }


    }

}
