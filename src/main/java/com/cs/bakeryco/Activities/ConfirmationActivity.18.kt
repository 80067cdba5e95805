package com.cs.bakeryco.Activities

import android.content.Context
import android.graphics.Color
import android.graphics.Point
import android.graphics.drawable.ColorDrawable
import android.os.AsyncTask
import android.util.Log
import android.view.WindowManager
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.cs.bakeryco.Constants
import com.cs.bakeryco.Models.CurrentTimeList
import com.cs.bakeryco.Models.PromotionList
import com.cs.bakeryco.Models.ShippingMethodList
import com.cs.bakeryco.Models.TrackOrderList
import com.cs.bakeryco.Models.TrafficTimeResponse
import com.cs.bakeryco.R
import com.cs.bakeryco.Rest.APIInterface
import com.cs.bakeryco.Rest.ApiClient
import com.cs.bakeryco.Rest.GoogleApiClient
import com.cs.bakeryco.Utils.LanguagePreferences
import com.cs.bakeryco.Widgets.AddToCartPos
import com.cs.bakeryco.Widgets.EstimateDateTimeSlot
import com.cs.bakeryco.Widgets.InsertCarDetailsListener
import com.cs.bakeryco.hyperpay.CheckoutIdRequestListener
import com.cs.bakeryco.hyperpay.PaymentStatusRequestListener
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import retrofit2.Call

class ConfirmationActivity : AppCompatActivity(), DatePickerDialog.OnDateSetListener,
    TimePickerDialog.OnTimeSetListener, CheckoutIdRequestListener, PaymentStatusRequestListener,AddToCartPos,
    EstimateDateTimeSlot, InsertCarDetailsListener
{
    var context: Context? = null

    inner class getPromotionapi : AsyncTask<String, Int, String>()
    {
        var customDialog: AlertDialog? = null
        var inputStr: String? = null
        override fun onPreExecute() {
            super.onPreExecute()
            // The JSON body is built here on the main thread, and doInBackground force-unwraps it,
            // so it must not be null when this returns.
            inputStr = preparePromotionJson()


            val builder = context?.let { androidx.appcompat.app.AlertDialog.Builder(it) }
            // The layout is picked from the language preference: "En" gives the English progress
            // layout, and any other value gives the Arabic one.
            val lyt = layoutInflater.inflate(
                if (LanguagePreferences(this@ConfirmationActivity).Language().equals("En")) {
                    R.layout.progress_bar_alert

                } else {

                    R.layout.progress_bar_alert_ar
                }, null)
            // If context is null, builder is null and this throws, so context has to be set before
            // the task is executed.
            builder!!.setView(lyt)
            builder.setCancelable(false)

            customDialog = builder.create()
            // show() can throw BadTokenException once the activity window is gone; it is only
            // logged, and the code below still runs on the dialog that was never shown.
            try {
                customDialog!!.show()
            }
            catch (e: WindowManager.BadTokenException){
                Log.e("WindowManagerBad ", e.toString());
            }
            val window = customDialog!!.window

            window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            val layoutParamss = WindowManager.LayoutParams()
            // The window's current attributes are copied first so that only width and height
            // change when they are applied below.
            layoutParamss.copyFrom(window?.attributes)
            val display =  windowManager.defaultDisplay;
            val size =  Point()
            display.getSize(size);
            val width2 = size.x;
            // The dialog takes 45% of the screen width; on a 1080 px wide display that is (0.45 *
            // 1080).toInt() = 486 px.
            layoutParamss.width = (0.45 * width2).toInt()
            layoutParamss.height  =  WindowManager.LayoutParams.WRAP_CONTENT
            window.setAttributes(layoutParamss)
        }
        /**
         * enqueue only schedules the request and returns at once, so this task finishes before any
         * response arrives; the result is handled by the callback, and null is always returned
         * here.
         */
        override fun doInBackground(vararg params: String?): String? {
            val apii : APIInterface = ApiClient.getClient()!!.create(APIInterface::class.java)
            val body: RequestBody = inputStr!!.toRequestBody("application/json".toMediaTypeOrNull())
            val call: Call<PromotionList> = apii.getPromo(body)!!
            // The callback is given this task as well as the activity, so it can reach this task's
            // customDialog once the response arrives.
            call.enqueue(PromotionCallback(this@ConfirmationActivity,this))
            return null
        }
    }

    inner class getShippingMethodapi : AsyncTask<String, Int, String>()
    {
        var customDialog: AlertDialog? = null
        var inputStr: String? = null
        override fun onPreExecute() {
            super.onPreExecute()
            inputStr = prepareShippingMethodJson()


            val builder = context?.let { androidx.appcompat.app.AlertDialog.Builder(it) }
            val lyt = layoutInflater.inflate(
                if (LanguagePreferences(this@ConfirmationActivity).Language().equals("En")) {
                    R.layout.progress_bar_alert

                } else {

                    R.layout.progress_bar_alert_ar
                }, null)
            builder!!.setView(lyt)
            builder.setCancelable(false)

            customDialog = builder.create()
            try {
                customDialog!!.show()
            }
            catch (e: WindowManager.BadTokenException){
                Log.e("WindowManagerBad ", e.toString());
            }
            val window = customDialog!!.window

            window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            val layoutParamss = WindowManager.LayoutParams()
            layoutParamss.copyFrom(window?.attributes)
            val display =  windowManager.defaultDisplay;
            val size =  Point()
            display.getSize(size);
            val width2 = size.x;
            layoutParamss.width = (0.45 * width2).toInt()
            layoutParamss.height  =  WindowManager.LayoutParams.WRAP_CONTENT
            window.setAttributes(layoutParamss)
        }
        override fun doInBackground(vararg params: String?): String? {
            val apii : APIInterface = ApiClient.getClient()!!.create(APIInterface::class.java)
            val body: RequestBody = inputStr!!.toRequestBody("application/json".toMediaTypeOrNull())
            val call: Call<ShippingMethodList> = apii.getShippingMethod(body)!!
            call.enqueue(ShippingMethodCallback(this@ConfirmationActivity,this))
            return null
        }
    }

    // This request shows no progress dialog, and the callback is given only the activity.
    inner class getCurrentTimeapi : AsyncTask<String, Int, String>()
    {
        var inputStr: String? = null
        override fun onPreExecute() {
            super.onPreExecute()
            inputStr = prepareCurrentTimeJson()
        }
        override fun doInBackground(vararg params: String?): String? {
            val apii : APIInterface = ApiClient.getClient()!!.create(APIInterface::class.java)
            val body: RequestBody = inputStr!!.toRequestBody("application/json".toMediaTypeOrNull())
            val call: Call<CurrentTimeList> = apii.getCurrentTime(body)!!
            call.enqueue(CurrentTimeCallback(this@ConfirmationActivity))
            return null
        }
    }

    inner class getTrafficTime : AsyncTask<String, Int, String>()
    {
        var networkStatus: String? = null
        var customDialog: AlertDialog? = null
        override fun onPreExecute() {
            super.onPreExecute()
           // Any exception while building or sizing the dialog is swallowed, so the request is
           // still sent without a dialog.
           try {
               // The progress dialog is shown only on the first traffic time request
               if (travel_time) {
                   travel_time = false
                   val builder = context?.let { androidx.appcompat.app.AlertDialog.Builder(it) }
                   val lyt = layoutInflater.inflate(

                       if (LanguagePreferences(this@ConfirmationActivity).Language().equals("En")) {
                           R.layout.progress_bar_alert

                       } else {

                           R.layout.progress_bar_alert_ar
                       }, null
                   )

                   builder!!.setView(lyt)
                   builder.setCancelable(false)
                   customDialog = builder.create()
                   try {
                       customDialog!!.show()
                   } catch (e: WindowManager.BadTokenException) {
                       Log.e("WindowManagerBad ", e.toString());
                   }
                   val window = customDialog!!.window

                   window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                   val layoutParamss = WindowManager.LayoutParams()
                   layoutParamss.copyFrom(window?.attributes)
                   val display = windowManager.defaultDisplay;
                   val size = Point()
                   display.getSize(size);
                   val width2 = size.x;
                   layoutParamss.width = (0.45 * width2).toInt()
                   layoutParamss.height = WindowManager.LayoutParams.WRAP_CONTENT
                   window.setAttributes(layoutParamss)
               }
           }catch (e:Exception)
           {

           }
        }
        override fun doInBackground(vararg params: String?): String? {
            // This request goes through GoogleApiClient instead of ApiClient and passes the store
            // and user positions as query values, not as a JSON body.
            val apii : APIInterface = GoogleApiClient.getClient()!!.create(APIInterface::class.java)
            // Each point is written as "lat,long"; if a coordinate is still null, string
            // concatenation writes it as "null".
            val startPoint :String = Constants.store_lat +","+ Constants.store_long
            val endpoint :String = Constants.user_lat +","+Constants.user_long
            val call: Call<TrafficTimeResponse> = apii.getTrafficTime(startPoint,endpoint)!!
            call.enqueue(TrafficTimeCallback(this@ConfirmationActivity,this))
            return null
        }
    }

    // Like the current-time task, this one shows no dialog, and the body must be ready in
    // onPreExecute before doInBackground runs.
    inner class TrackOrderApi : AsyncTask<String, Int, String>()
    {
        var inputStr: String? = null
        override fun onPreExecute() {
            super.onPreExecute()
            inputStr = prepareTrackOrderJson()
        }
        override fun doInBackground(vararg params: String?): String? {
            val apii : APIInterface = ApiClient.getClient()!!.create(APIInterface::class.java)
            val body: RequestBody = inputStr!!.toRequestBody("application/json".toMediaTypeOrNull())
            val call: Call<TrackOrderList> = apii.getTrackOrder(body)!!
            call.enqueue(TrackOrderCallback(this@ConfirmationActivity))
            return null
        }
    }

}
