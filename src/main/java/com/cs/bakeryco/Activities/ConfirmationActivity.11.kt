package com.cs.bakeryco.Activities

import android.annotation.SuppressLint
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import com.cs.bakeryco.Constants
import com.cs.bakeryco.R
import com.cs.bakeryco.Utils.LanguagePreferences
import com.cs.bakeryco.Widgets.AddToCartPos
import com.cs.bakeryco.Widgets.EstimateDateTimeSlot
import com.cs.bakeryco.Widgets.InsertCarDetailsListener
import com.cs.bakeryco.hyperpay.CheckoutIdRequestListener
import com.cs.bakeryco.hyperpay.PaymentStatusRequestListener
import com.jaredrummler.android.device.DeviceName
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlin.math.roundToInt
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

@Suppress("DEPRECATION")
class ConfirmationActivity : AppCompatActivity(), DatePickerDialog.OnDateSetListener,
        TimePickerDialog.OnTimeSetListener, CheckoutIdRequestListener, PaymentStatusRequestListener,
        AddToCartPos, EstimateDateTimeSlot, InsertCarDetailsListener {

    /**
     * These fields live on the companion object, so they are shared by every instance and keep
     * their values after the activity is destroyed; any screen that reopens this one sees the last
     * values set.
     */
    companion object {
        private var IncludeWallet = 0
        private var shipping_cost = 0.0
        private var shipping_cost1 = 0.0
        private var shipping_cost_id: Int = 0
        private var shipping_id: Int = 0
        private var shipping_max_delivery_hours = 0.0
        private var table_no: Int = 0
        private var timeSlot_id: Int = 0
        private var shiftBusinessDate: String = ""
        private var shipping_time: String = ""
        private var timeSlot: String = ""
        private var payment_est : String=""
        private var frequencyid : Int = -1
        private var sub_order_type_id: Int = -1
        private var carId: Int = -1
        private var carJson: String = ""
    }

    private var current_date_time: String = ""
    private var orderid: Int = 0
    private var orderGUID : String = ""

    private var format: String? = null

    private var wallet_amt1 = 0.0
    private var new_expected_time: Date?=null
    private var selectedTime: String?=null
    private var order_type = 0
    private var preperation_time = 0.0
    private var trafficMins = 0

    private fun prepareInsertOrderJson(): String {
        // Locale.US keeps digits and the AM/PM markers in Latin form, so parsing does not depend
        // on the device language.
        val displayFormatter = SimpleDateFormat("dd-MM-yyyy hh:mm a", Locale.US)
        val outputFormatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US)
        val isoFormatter1 = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US)
        val isoFormatter2 = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US)
        val outputFormatter2 = SimpleDateFormat("dd-MM-yyyy", Locale.US)
        val outputFormatter3 = SimpleDateFormat("hh:mm a", Locale.US)

        // Parse the input date string to a Date object
        var date: Date? = null

        // Get the current est_time from the TextView, with its line break turned into a space
        var est_time = "${txt_est_time.text}".replace("\n", " ")
        payment_est=est_time

        Log.i("TAG", "payment_est: $est_time")

        // Parse the date_time from txt_est_time
        if (LanguagePreferences(context).MenuSectionType() == 1) {
            // The est-time text is expected as "date\ntime"; the second line becomes the slot, so
            // text without a line break throws IndexOutOfBoundsException here.
            timeSlot = txt_est_time.text.toString().split("\n")
                .get(1)

            // In slot mode the second line is a range such as "10:00 AM to 11:00 AM", so only the
            // start of the range is parsed as the estimated moment.
            val parts = est_time.split(" to ").toTypedArray() // Split by " to "
            try {
                date = displayFormatter.parse(parts[0])
            } catch (ignored: Exception) {
            }
        } else {
            try {
                // This succeeds only when the label already holds a full "dd-MM-yyyy hh:mm a"
                // value; a date-only label falls through to the catch.
                date = displayFormatter.parse(est_time)
            } catch (e : Exception) {
                e.printStackTrace()

                // The date-only label is completed with the clock time taken from shipping_time,
                // first as ISO with milliseconds, then without.
                var parsedDate: Date? = null
                try {
                    date = isoFormatter1.parse(shipping_time)
                    val extractedTime = outputFormatter3.format(date!!)

                    // Append only the extracted time to the date_time string
                    est_time = "$est_time $extractedTime"

                    parsedDate =
                        displayFormatter.parse(est_time) // Use displayFormat for combined string

                } catch (e: Exception) {
                    e.printStackTrace()
                    // Fallback parsing for other formats
                    try {
                        date = isoFormatter2.parse(shipping_time)
                        val extractedTime = outputFormatter3.format(date!!)

                        // Append only the extracted time to the date_time string
                        est_time = "$est_time $extractedTime"
                        parsedDate =
                            displayFormatter.parse(est_time) // Use displayFormat for combined string
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                val cal1 = Calendar.getInstance()
                cal1.time = date
                val currenttime = Calendar.getInstance()
                currenttime.time = parsedDate
                // When the combined label parses to the same instant as shipping_time,
                // shipping_time itself is used; otherwise the combined label wins.
                if (cal1.time == currenttime.time) {
                    try {
                        date = isoFormatter1.parse(shipping_time)
                    } catch (e: Exception) {
                        try {
                            date = isoFormatter2.parse(shipping_time)
                        } catch (ignored1: Exception) {
                        }
                    }
                } else {
                    try {
                        date = displayFormatter.parse(est_time)
                    } catch (ignored: Exception) {
                    }
                }
            }
        }
        // Parse the date_time from txt_est_time to use as formatted_date_time
        val formattedCalendar = Calendar.getInstance().apply { time = date }
        val formattedTime = outputFormatter.format(formattedCalendar.time)
        Constants.expectedtime = formattedTime

        val cal = Calendar.getInstance().apply { time = date }
        var updatedTime1 : String?=null
        if (order_type == 4) {
            // Work back from the estimated time to the kitchen start time

            if (LanguagePreferences(this@ConfirmationActivity).MenuSectionType() == 2) {
                if (shipping_id != 0) {
                    // The hours value is split on its decimal point. The whole part is subtracted
                    // as minutes and the fraction digits as seconds, so 1.5 gives 1 minute and 5
                    // seconds.
                    val deliverytimelist = shipping_max_delivery_hours.toString().split(".")
                    val hours = "${deliverytimelist[0].toInt()}"
                    val seconds1 = "${deliverytimelist[1].toInt()}"

                    cal.add(Calendar.MINUTE, -(hours.toInt()))
                    cal.add(Calendar.SECOND, -(seconds1.toInt()))
                    updatedTime1 = outputFormatter.format(cal.time)
                }
            } else {
                if (shipping_id != 0) {
                    // Preparation and traffic are minutes and are turned into whole seconds: 20 +
                    // 15 = 35 minutes gives 2100 seconds before the estimate.
                    cal.add(Calendar.SECOND, - ((preperation_time + trafficMins) * 60).roundToInt())
                    updatedTime1 = outputFormatter.format(cal.time)
                }
            }
        } else {
            // For order types other than 4, only preparation time is taken off to get the kitchen
            // start.
            cal.add(Calendar.SECOND, -(preperation_time * 60).roundToInt())
            updatedTime1 = outputFormatter.format(cal.time)
        }

        // Generate the JSON
        val data1 = JSONObject()
        val jsonArray: JSONArray = JSONArray()
        try {


            data1.put("CartId", orderid)
            data1.put("EstimatedDatetime", formattedTime)
            data1.put("KitchenStartTime", updatedTime1)
            data1.put("TravelTime", trafficMins)
            data1.put("IncludeWallet", IncludeWallet)
            if (IncludeWallet == 0) {
                data1.put("WalletAmount", 0)
            } else {
                data1.put(
                    "WalletAmount",
                    Constants.convertToArabic(
                        wallet_amt1.toString()
                    )
                )
            }

            data1.put("PaymentType", Constants.payment_type)

            // Payment types 3, 4 and 6 start the order at status 1; every other type starts at
            // status 2.
            if (Constants.payment_type == 3 || Constants.payment_type == 4 || Constants.payment_type == 6)
                data1.put("OrderStatusId", 1)
            else
                data1.put("OrderStatusId", 2)

            // Thousands separators and currency labels are stripped so the label parses as a
            // double. A NumberFormatException is not a JSONException, so it leaves this method.
            data1.put(
                "NetAmount",
                Constants.convertToArabic((if (LanguagePreferences(this@ConfirmationActivity).Language()=="En") {

                    "${txt_net_amount.text}".replace(",", "")
                        .replace("~","")
                        .replace("${resources.getString(R.string.riyal_space)}", "").toDouble()

                } else {
                    "${txt_net_amount.text}".replace(",", "")
                        .replace("${resources.getString(R.string.sar_ar)}", "")
                        .replace("${resources.getString(R.string.sar_ar)}", "")
                        .replace("${resources.getString(R.string.riyal_space)}", "").toDouble()
                }).toString()
                    )
            )
            data1.put(
                "VatAmount",
                Constants.convertToArabic((if (LanguagePreferences(this@ConfirmationActivity).Language()=="En") {

                    "${txt_vat_changers.text}".replace(",", "")
                        .replace("~","")
                        .replace("${resources.getString(R.string.riyal_space)}", "").toDouble()

                } else {
                    "${txt_vat_changers.text}".replace(",", "")
                        .replace("${resources.getString(R.string.sar_ar)}", "")
                        .replace("${resources.getString(R.string.riyal_space)}", "").toDouble()
                }).toString()
                        ))
            data1.put("ShippingMethodId", shipping_id)
            data1.put("CostId", shipping_cost_id)
            data1.put("Shippingcost",Constants.convertToArabic(shipping_cost.toString()))
            data1.put("ShippingChargesVAT",Constants.convertToArabic(shipping_cost1.toString()))
            // With no slot chosen, both slot fields are sent as empty strings instead of being
            // left out.
            when (timeSlot) {
                "" -> {
                    data1.put("ShippingTime","")
                    data1.put("SlotId", "")
                }
                else -> {
                    when {
                        LanguagePreferences(context).MenuSectionType()==1 -> {
                            // The slot text must contain "to"; without it, index 1 does not exist
                            // and this throws.
                            val selectedTimeslotc = timeSlot.split("to")
                            data1.put("ShippingTime", selectedTimeslotc[0] + "-" + selectedTimeslotc[1])
                            data1.put("SlotId", timeSlot_id)
                        }LanguagePreferences(context).MenuSectionType()==2 -> {
                            val selectedTimeslotc = timeSlot.split("to")
                            data1.put("ShippingTime", selectedTimeslotc[0] + "-" + selectedTimeslotc[1])
                            data1.put("SlotId", timeSlot_id)
                        }

                        else -> {
                            data1.put("ShippingTime","")
                            data1.put("SlotId", "")
                        }
                    }
                }
            }

            val savedVersion = Build.VERSION.RELEASE
            val sDKversion = Build.VERSION.SDK_INT

            val device_name = DeviceName.getDeviceName()
            Log.i("TAG", "device_name: $device_name")

            val BrandName = Build.MANUFACTURER.toString()
            var info: PackageInfo? = null
            try {
                info = this@ConfirmationActivity.packageManager.getPackageInfo(
                    this@ConfirmationActivity.packageName,
                    0
                )
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }
            // A missing package info or version name throws here, and nothing in this method
            // catches that.
            val versionName = info!!.versionName!!
            val timeZone = TimeZone.getDefault()
            val displayName = timeZone.getDisplayName(false, TimeZone.SHORT)
            val regionName = timeZone.id // This gives the region name

            val deive_info = JSONObject()
            deive_info.put("devicetoken", SplashScreenActivity.regId)
            deive_info.put("applang", LanguagePreferences(this@ConfirmationActivity)
                    .Language())
            deive_info.put("OSversion", "Android($savedVersion)")
            deive_info.put("SDKversion", sDKversion)
            deive_info.put("Modelname", device_name)
            deive_info.put("BrandName", BrandName)
            deive_info.put("deivcelanguage", Locale.getDefault().displayLanguage)
            deive_info.put("AppVersion", "Android($versionName)")
            deive_info.put("TimeZone", displayName)
            deive_info.put("TimeZoneRegion", regionName)
            deive_info.toString()

            // table_no is shared state, so it is reset for every sub-order type except 17, keeping
            // an older table number from being sent.
            if(sub_order_type_id!=17){
                table_no=0
            }
            data1.put("DeviceInfo", deive_info.toString())
            data1.put("AppVersion", "Android($versionName)")
            data1.put("IsSubscription", LanguagePreferences(this@ConfirmationActivity).IsSubscribe())
            data1.put("FrequencyId", frequencyid)
            // Midnight is appended because the business date is held as a plain date.
            data1.put("ShiftBusinessDate", "${shiftBusinessDate} 00:00:00.000")
            data1.put("SubOrderTypeId", sub_order_type_id)
            data1.put("CarId", carId)
            data1.put("CarJson", carJson)
            data1.put("TableNo", table_no)
            data1.put("OrderComment", ed_command.text.toString())
            data1.put("OrderGUID", orderGUID)

            val source_app = JSONObject()
            source_app.put("devicetoken", SplashScreenActivity.regId)
            source_app.put("applang", LanguagePreferences(this@ConfirmationActivity)
                    .Language())
            source_app.put("OSversion", "Android($savedVersion)")
            source_app.put("SDKversion", sDKversion)
            source_app.put("Modelname", device_name)
            source_app.put("BrandName", BrandName)
            source_app.put("deivcelanguage", Locale.getDefault().displayLanguage)
            source_app.put("AppVersion", "Android($versionName)")
            source_app.put("TimeZone", displayName)
            source_app.put("TimeZoneRegion", regionName)
            source_app.toString()

            data1.put("SourceApp", source_app.toString())

            // Only the first flag that is set supplies the source, and it is cleared so it is used
            // once. Any later flags stay set for the next order.
            data1.put(
                "ActionSource", if (Constants.bottomCartClicked) {
                    Constants.bottomCartClicked = false
                    Constants.bottomCartSourcetxt
                } else if (Constants.topCartClicked) {
                    Constants.topCartClicked = false
                    Constants.topCartSourcetxt
                } else if (Constants.viewCartClicked) {
                    Constants.viewCartClicked = false
                    Constants.viewCartSourcetxt
                } else if (Constants.orderDetailsReorderClicked) {
                    Constants.orderDetailsReorderClicked = false
                    Constants.orderDetailsReorderSourcetxt
                } else if (Constants.trackReorderClicked) {
                    Constants.trackReorderClicked = false
                    Constants.trackReorderSourcetxt
                } else if (Constants.cancelOrderClicked) {
                    Constants.cancelOrderClicked = false
                    Constants.cancelOrderSourcetxt
                } else if (Constants.favHistoryClicked) {
                    Constants.favHistoryClicked = false
                    Constants.favHistorySourcetxt
                } else if (Constants.favOrderDetailsClicked) {
                    Constants.favOrderDetailsClicked = false
                    Constants.favOrderDetailsSourcetxt
                } else if (Constants.favTrackOrderClicked) {
                    Constants.favTrackOrderClicked = false
                    Constants.favTrackOrderSourcetxt
                } else if (Constants.couponClicked) {
                    Constants.couponClicked = false
                    Constants.couponSourcetxt
                } else if (Constants.generalClicked) {
                    Constants.generalClicked = false
                    Constants.generalSourcetxt
                } else {
                    ""
                }
            )

            // Every request body built here sends RequestBy 2.
            data1.put("RequestBy", 2)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        Log.i("TAG", "prepareInsertOrderJson: $data1")
        return data1.toString()
    }

    private fun preparePromotionJson(): String {
        val data =
            JSONObject()

        try {
            data.put("RequestBy", 2)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        Log.i("TAG", "preparePromotionJson: $data")
        return data.toString()
    }

    private fun prepareShippingMethodJson(): String {
        val data = JSONObject()

        try {
            data.put("OrderId", LanguagePreferences(this@ConfirmationActivity).OrderId())
            data.put("RequestBy", 2)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        Log.i("TAG", "prepareShippingMethodJson: $data")
        return data.toString()
    }

    private fun prepareCurrentTimeJson(): String {
        val data = JSONObject()

        try {
            data.put("RequestBy", 2)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        Log.i("TAG", "prepareCurrentTimeJson: $data")
        return data.toString()
    }

    @SuppressLint("SetTextI18n")
    fun generateEstimatedTime() {
        try {
            val outputFormatdate = SimpleDateFormat("dd-MM-yyyy", Locale.US)
            val outputFormat = SimpleDateFormat("hh:mm a", Locale.US)
            val isoFormatter1 = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US)
            val isoFormatter2 = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US)

            var date: Date? = null

            // Try to parse the date_time with both formatters
            try {
                date = isoFormatter1.parse(current_date_time)
            } catch (e: Exception) {
                try {
                    date = isoFormatter2.parse(current_date_time)
                } catch (e: Exception) {
                    // Leave the date empty if both formatters fail
                }
            }

            // Get current time
            val calendar = Calendar.getInstance()
            // If both formats fail, date is null and Calendar.setTime throws. The outer catch then
            // leaves the label unchanged.
            calendar.time = date

            // Assuming trafficMins and preperation_time are in minutes

            // Calculate the estimated time by adding trafficMins and preperation_time to the current time
            var travel_time1: Double = 0.0
            // Types 0 and 4 add travel to preparation. Other types wait only for the longer of the
            // two, since both can run at once. With prep 20 and traffic 15, types 0 and 4 get 35
            // minutes and the others get 20.
            when (order_type) {
                0 -> {
                    travel_time1= preperation_time + trafficMins
                }
                4 -> {
                    travel_time1= preperation_time + trafficMins
                }
                else ->{
                    if (preperation_time < trafficMins) {
                        travel_time1 = trafficMins.toDouble()

                        Log.i("TAG", "travel_time: $travel_time1")
                    } else {
                        travel_time1 = preperation_time
                        Log.i("TAG", "prep: $travel_time1")
                    }
                }
            }

            // Minutes are converted to rounded seconds so fractional minutes survive: 12.5 minutes
            // adds 750 seconds.
            calendar.add(Calendar.SECOND, (travel_time1 * 60).roundToInt())
            val updatedTime = outputFormatdate.format(calendar.time)
            val updatedTime1 = outputFormat.format(calendar.time)

            selectedTime = "$updatedTime1"
            new_expected_time = calendar.time
            // This "date\ntime" layout is what prepareInsertOrderJson splits and parses later, so
            // both must change together.
            txt_est_time.text = "$updatedTime\n$updatedTime1"
            Log.i("TAG", "est_time: ${txt_est_time.text}")
            Log.i("TAG", "est_time.trim: ${txt_est_time.text.toString().replace("\n", " ")}")


        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
