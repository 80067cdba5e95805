package com.cs.bakeryco.Activities

import android.content.Context
import android.graphics.Color
import android.graphics.Point
import android.graphics.drawable.ColorDrawable
import android.os.AsyncTask
import android.util.Log
import android.view.Display
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import com.cs.bakeryco.R
import com.cs.bakeryco.Models.InsertOrderList
import com.cs.bakeryco.Models.LoadCartList
import com.cs.bakeryco.Models.RefreshTokenList
import com.cs.bakeryco.Models.SubOrderTypeList
import com.cs.bakeryco.Models.TimeSlotList
import com.cs.bakeryco.Rest.APIInterface
import com.cs.bakeryco.Rest.ApiClient
import com.cs.bakeryco.Utils.LanguagePreferences
import com.cs.bakeryco.Utils.UserPreferences
import com.cs.bakeryco.Widgets.AddToCartPos
import com.cs.bakeryco.Widgets.EstimateDateTimeSlot
import com.cs.bakeryco.Widgets.InsertCarDetailsListener
import com.cs.bakeryco.hyperpay.CheckoutIdRequestListener
import com.cs.bakeryco.hyperpay.PaymentStatusRequestListener
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import retrofit2.Call
import retrofit2.Retrofit

class ConfirmationActivity : AppCompatActivity(), TimePickerDialog.OnTimeSetListener,
    DatePickerDialog.OnDateSetListener, CheckoutIdRequestListener, PaymentStatusRequestListener,AddToCartPos,EstimateDateTimeSlot, InsertCarDetailsListener{

    var context: Context? = null

        companion object {

        /**
         * Companion fields are shared across all instances and outlive the activity; values from a
         * previous checkout stay until they are overwritten.
         */
        var IncludeWallet: Int = 0
        var selectedDate: String = ""
        var selectedTimeSlot: String = ""
        var avgPreparationMinutes: Double = 0.0
        var payment_status_orderid: Int = 0
        var promo_boolean: Boolean = false
        var table_no: Int = 0
        var str_est_datetime: String = ""
        var str_datetime: String = ""
        var selectedSlotId: Int = 0
        var str_slot = arrayListOf<String>()
        var timeslot = arrayListOf<TimeSlotList>()
        /**
         * -1 is used as the unset value for frequencyid, sub_order_type_id and carId.
         */
        var frequencyid: Int = -1
        /**
         * preferredDay starts as "any" rather than empty.
         */
        var preferredDay: String =  "any"
        var estimateDate =""
        var sub_order_type_id: Int= -1
        var carId: Int = -1
        var carJson: String = ""


        var isRemoveWallet: Boolean = true
        var estimatedBottomSheetBool: Boolean = true
        var payment_est: String = ""
    }


    /**
     * Each task builds its JSON and shows a blocking progress dialog on the UI thread, then only
     * enqueues the Retrofit call in the background. doInBackground returns null at once, so
     * onPostExecute carries no result and the callback receives this task to close customDialog.
     */
    inner class InsertOrderApi : AsyncTask<String, Int, String>() {
        var inputStr: String? = null
        var customDialog: androidx.appcompat.app.AlertDialog? = null
        override fun onPreExecute() {
            super.onPreExecute()
            // The order JSON is built here on the main thread, before doInBackground runs, so the
            // body reflects the companion fields (date, slot, wallet, car) as they stand when
            // execute is called.
            inputStr = prepareInsertOrderJson()

            // If context is null the builder is null and the !! on create throws; context must be
            // set before any of these tasks runs.
            val dialogBuilder =
                context?.let { androidx.appcompat.app.AlertDialog.Builder(it) }
            val inflater = layoutInflater
            var dialogView: View

            // Any language value other than exactly "En" falls through to the Arabic layout.
            if (LanguagePreferences(this@ConfirmationActivity).Language().equals("En")) {
                dialogView = inflater.inflate(R.layout.progress_bar_alert, null)
            } else {
                dialogView = inflater.inflate(R.layout.progress_bar_alert_ar, null)
            }
            dialogBuilder?.setView(dialogView)
            dialogBuilder?.setCancelable(false)
            customDialog = dialogBuilder!!.create()
            // A BadTokenException from show is only logged; the window sizing below still runs on
            // the unshown dialog.
            try {
                (customDialog as androidx.appcompat.app.AlertDialog).show()
            } catch (e: WindowManager.BadTokenException) {
                Log.e("WindowManagerBad ", e.toString())
            }
            val layoutParams = WindowManager.LayoutParams()

            customDialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            layoutParams.copyFrom(customDialog!!.window!!.attributes)
            val display: Display = windowManager.defaultDisplay
            val size = Point()
            display.getSize(size)
            // The dialog is forced to 45% of the screen width, e.g. 1080 px wide gives 486 px; the
            // height wraps its content.
            layoutParams.width = (size.x * 0.45)!!.toInt()
            layoutParams.height = (WindowManager.LayoutParams.WRAP_CONTENT)
            customDialog!!.window!!.attributes = layoutParams
        }

        override fun doInBackground(vararg params: String?): String? {

            val client: Retrofit = ApiClient.getClient()!!
            val apii: APIInterface = client.create(APIInterface::class.java!!)


            // The request body is the JSON string sent as application/json; if
            // prepareInsertOrderJson returned null the !! throws here on the worker thread.
            val call: Call<InsertOrderList>? = apii.getInsertOrder(
                inputStr!!.toRequestBody("application/json".toMediaTypeOrNull())
            )
            // enqueue makes the network call asynchronous, so the task finishes immediately and
            // the result arrives on InsertOrderCallback.
            call!!.enqueue(InsertOrderCallback(this@ConfirmationActivity, this))
            return null
        }
    }

    inner class LoadCartApi : AsyncTask<String, Int, String>() {
        var inputStr: String? = null
        var customDialog: androidx.appcompat.app.AlertDialog? = null
        override fun onPreExecute() {
            super.onPreExecute()
            inputStr = prepareLoadcartJson()
            // Unlike InsertOrderApi, all dialog setup here is wrapped, so a failure while building
            // or sizing the dialog is printed and the cart request still goes out.
            try {
                val dialogBuilder =
                    context?.let { androidx.appcompat.app.AlertDialog.Builder(it) }
                val inflater = layoutInflater
                var dialogView: View

                if (LanguagePreferences(this@ConfirmationActivity).Language().equals("En")) {
                    dialogView = inflater.inflate(R.layout.progress_bar_alert, null)
                } else {
                    dialogView = inflater.inflate(R.layout.progress_bar_alert_ar, null)
                }
                dialogBuilder?.setView(dialogView)
                dialogBuilder?.setCancelable(false)
                customDialog = dialogBuilder!!.create()
                // This inner catch takes any Exception, not only BadTokenException.
                try {
                    (customDialog as androidx.appcompat.app.AlertDialog).show()
                } catch (e: Exception) {
                    Log.e("WindowManagerBad ", e.toString())
                }
                val layoutParams = WindowManager.LayoutParams()

                customDialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                layoutParams.copyFrom(customDialog!!.window!!.attributes)
                val display: Display = windowManager.defaultDisplay
                val size = Point()
                display.getSize(size)
                layoutParams.width = (size.x * 0.45)!!.toInt()
                layoutParams.height = (WindowManager.LayoutParams.WRAP_CONTENT)
                customDialog!!.window!!.attributes = layoutParams
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        override fun doInBackground(vararg params: String?): String? {

            val client: Retrofit = ApiClient.getClient()!!
            val apii: APIInterface = client.create(APIInterface::class.java!!)


            val call: Call<LoadCartList>? = apii.getLoadCart(
                inputStr!!.toRequestBody("application/json".toMediaTypeOrNull())
            )
            call!!.enqueue(LoadCartCallback(this@ConfirmationActivity, this))
            return null
        }
    }

    inner class RefreshTokenApi : AsyncTask<String, Int, String>() {
        var inputStr: String? = null
        var customDialog: androidx.appcompat.app.AlertDialog? = null
        override fun onPreExecute() {
            super.onPreExecute()
            // The refresh body is prepared before the dialog so it is set even if the dialog setup
            // below throws, since that failure is swallowed silently.
            inputStr = prepareRefreshTokenJson()
            try {
                val dialogBuilder =
                    context?.let { androidx.appcompat.app.AlertDialog.Builder(it) }
                val inflater = layoutInflater
                var dialogView: View

                if (LanguagePreferences(this@ConfirmationActivity).Language().equals("En")) {
                    dialogView = inflater.inflate(R.layout.progress_bar_alert, null)
                } else {
                    dialogView = inflater.inflate(R.layout.progress_bar_alert_ar, null)
                }
                dialogBuilder?.setView(dialogView)
                dialogBuilder?.setCancelable(false)
                customDialog = dialogBuilder!!.create()
                try {
                    (customDialog as androidx.appcompat.app.AlertDialog).show()
                } catch (e: WindowManager.BadTokenException) {
                    Log.e("WindowManagerBad ", e.toString())
                }
                val layoutParams = WindowManager.LayoutParams()

                customDialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                layoutParams.copyFrom(customDialog!!.window!!.attributes)
                val display: Display = windowManager.defaultDisplay
                val size = Point()
                display.getSize(size)
                layoutParams.width = (size.x * 0.45)!!.toInt()
                layoutParams.height = (WindowManager.LayoutParams.WRAP_CONTENT)
                customDialog!!.window!!.attributes = layoutParams
            } catch (e: Exception) {

            }
        }

        override fun doInBackground(vararg params: String?): String? {

            val client: Retrofit = ApiClient.getClient()!!
            val apii: APIInterface = client.create(APIInterface::class.java!!)

            // The stored refresh token is passed as a separate argument from the JSON body; if
            // none is stored the !! throws and no refresh call is made.
            val token: String =
                UserPreferences(this@ConfirmationActivity).refreshToken()!!

            val call: Call<RefreshTokenList>? = apii.getRefreshToken(
                token, inputStr!!.toRequestBody("application/json".toMediaTypeOrNull())
            )
            // RefreshTokenCallback receives this task so it can dismiss the dialog once the token
            // call returns.
            call!!.enqueue(ConfirmationRefreshTokenCallback(this@ConfirmationActivity, this))
            return null
        }
    }

    inner class SubOrderTypeApi : AsyncTask<String, Int, String>() {
        var inputStr: String? = null
        var customDialog: androidx.appcompat.app.AlertDialog? = null
        override fun onPreExecute() {
            super.onPreExecute()
            inputStr = prepareSubOrderTypeJson()
            val dialogBuilder =
                context?.let { androidx.appcompat.app.AlertDialog.Builder(it) }
            val inflater = layoutInflater
            var dialogView: View

            // The layout is picked from the language stored at the moment the task starts.
            if (LanguagePreferences(this@ConfirmationActivity).Language().equals("En")) {
                dialogView = inflater.inflate(R.layout.progress_bar_alert, null)
            } else {
                dialogView = inflater.inflate(R.layout.progress_bar_alert_ar, null)
            }
            dialogBuilder?.setView(dialogView)
            dialogBuilder?.setCancelable(false)
            // Here show has no try, so a BadTokenException when the activity window is gone
            // propagates out of onPreExecute and the sub order request is never made.
            customDialog = dialogBuilder!!.create()

            (customDialog as androidx.appcompat.app.AlertDialog).show()

            val layoutParams = WindowManager.LayoutParams()

            customDialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            layoutParams.copyFrom(customDialog!!.window!!.attributes)
            val display: Display = windowManager.defaultDisplay
            val size = Point()
            display.getSize(size)
            layoutParams.width = (size.x * 0.45)!!.toInt()
            layoutParams.height = (WindowManager.LayoutParams.WRAP_CONTENT)
            customDialog!!.window!!.attributes = layoutParams
        }

        override fun doInBackground(vararg params: String?): String? {

            val client: Retrofit = ApiClient.getClient()!!
            val apii: APIInterface = client.create(APIInterface::class.java!!)

            val call: Call<SubOrderTypeList>? = apii.getsuborder(
                inputStr!!.toRequestBody("application/json".toMediaTypeOrNull())
            )
            call!!.enqueue(SubOrderTypeCallback(this@ConfirmationActivity, this))
            return null
        }
    }

}
