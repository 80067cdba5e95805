package com.cs.bakeryco.Activities

import android.util.Log
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.cs.bakeryco.Models.ShippingMethodList
import com.cs.bakeryco.Widgets.AddToCartPos
import com.cs.bakeryco.Widgets.EstimateDateTimeSlot
import com.cs.bakeryco.Widgets.InsertCarDetailsListener
import com.cs.bakeryco.hyperpay.CheckoutIdRequestListener
import com.cs.bakeryco.hyperpay.PaymentStatusRequestListener
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlin.math.roundToInt

class ConfirmationActivity : AppCompatActivity(), DatePickerDialog.OnDateSetListener,
    TimePickerDialog.OnTimeSetListener, CheckoutIdRequestListener, PaymentStatusRequestListener, AddToCartPos,
    EstimateDateTimeSlot, InsertCarDetailsListener {

    private var format: String? = null
    private var order_type = 0
    private var preperation_time = 0.0
    private var trafficMins = 0
    private var current_date_time = ""
    private var shipping_message = ""

    // Works out the delivery window from the current time plus driver, preparation and traffic minutes
    fun generateFnBEstimatedTime() {
        if (IncludeWallet == 1)
            walletamountCal()
        val format: SimpleDateFormat
        val format1: SimpleDateFormat
        var date: Date? = null
        format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US)
        format1 = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US)
        try {
            // The millisecond pattern is tried first and the pattern without milliseconds is the
            // fallback, so both server time shapes are accepted.
            date = format.parse(current_date_time)
        } catch (ex: Exception) {
            try {
                date = format1.parse(current_date_time)
            } catch (e: Exception) {
            }

        }

        val calendar = Calendar.getInstance()
        // Throws when neither pattern parses current_date_time, for example on an empty string,
        // since date stays null.
        calendar.time = date!!
        val calendar1 = Calendar.getInstance()
        calendar1.time = date
        val Wait_Time_Final: Double

        if (order_type != 0) {
            Wait_Time_Final =
                (shipping_max_driver_mins + preperation_time + trafficMins)

        } else {
            Wait_Time_Final = (shipping_max_driver_mins + preperation_time + trafficMins)
        }
        Log.i("TAG", "shippingMaxDriver: " + shipping_max_driver_mins)
        Log.i("TAG", "preperation_time: " + preperation_time)
        Log.i("TAG", "trafficMins: " + trafficMins)
        // Minutes are turned into whole seconds, so a wait of 12.5 minutes adds 750 seconds.
        calendar1.add(Calendar.SECOND, (Wait_Time_Final * 60).roundToInt())
        val dateFormat = calendar1.time
        // Minutes part of the difference decides between the computed wait and a flat 30 minutes
        if (((((dateFormat.time - date.time) % 86400000) % 3600000) / 60000) > 30) {
            calendar.add(Calendar.SECOND, (Wait_Time_Final * 60).roundToInt())
        } else {
            calendar.add(Calendar.SECOND, (1800))
        }

        // The window end is the start plus the slot length, e.g. a 60-minute slot turns a 10:00 AM
        // start into "10:00 AM to 11:00 AM".
        val extended = shipping_time_slot_minutes * 60
        val calendar2 = Calendar.getInstance()
        calendar2.time = calendar.time
        calendar2.add(Calendar.SECOND, extended)

        val sdf = SimpleDateFormat("dd-MM-yyyy", Locale.US)
        val stf = SimpleDateFormat("hh:mm a", Locale.US)
        txt_est_time.setText(sdf.format(calendar.time) + "\n" + stf.format(calendar.time) + " to " + stf.format(calendar2.time))


        // The text is still set but hidden whenever a shipping message is present; INVISIBLE keeps
        // its space in the layout.
        if (shipping_message.length != 0) {
            txt_est_time?.visibility = View.INVISIBLE
        } else {
            txt_est_time?.visibility = View.VISIBLE
        }

        Log.i("TAG", "est_time: " + txt_est_time?.text)
        Log.i("TAG", "est_time.trim: " + txt_est_time?.text.toString().replace("\n", " "))


    }

    fun ShippingEstTime(
        ship_est_time: String,
        list: ArrayList<ShippingMethodList.ShippingSlotsEntity>
    ) {
        try {
            if (IncludeWallet == 1)
                walletamountCal()
            val format: SimpleDateFormat
            val format1: SimpleDateFormat
            val format2: SimpleDateFormat
            var date: Date? = null
            format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US)
            format1 = SimpleDateFormat("dd-MM-yyyy", Locale.US)
            format2 = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US)
            val format3 = SimpleDateFormat("EEEE", Locale.US)
            try {
                date = format.parse(ship_est_time)
            } catch (ex: Exception) {
                try {
                    date = format2.parse(ship_est_time)
                } catch (e: Exception) {
                }

            }
            // Any parse failure, including date left null here, is caught by the outer try and
            // only logged, leaving the previous estimate shown.
            str_est_datetime = "" + format1.format(date!!)
            txt_est_time!!.setText("" + format1.format(date!!))
            Log.i("TAG", "ship_est_time: " + ship_est_time)
            Log.i("TAG", "onReceive: " + list.size)
            // The weekday name is formatted with Locale.US, so it is always English whatever the
            // device language.
            EstimatedDateTime(list, format3.format(date), date)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * These values live on the class rather than the instance, so they are shared by every
     * ConfirmationActivity and outlast a recreated screen.
     */
    companion object {
        private var IncludeWallet = 0
        private var str_est_datetime = ""
        var shipping_time_slot_minutes: Int = 0
        var shipping_max_driver_mins: Int = 0
    }
}
