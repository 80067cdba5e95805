package com.cs.bakeryco.Activities

import android.content.Context
import android.graphics.Color
import android.util.Log
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.cs.bakeryco.Constants
import com.cs.bakeryco.R
import com.cs.bakeryco.Utils.LanguagePreferences
import com.cs.bakeryco.Widgets.AddToCartPos
import com.cs.bakeryco.Widgets.EstimateDateTimeSlot
import com.cs.bakeryco.Widgets.InsertCarDetailsListener
import com.cs.bakeryco.hyperpay.CheckoutIdRequestListener
import com.cs.bakeryco.hyperpay.PaymentStatusRequestListener
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Implements the date, time, payment, cart, time-slot and car-details callbacks, so one instance
 * serves as the listener for all of them.
 */
class ConfirmationActivity : AppCompatActivity() , DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener, CheckoutIdRequestListener, PaymentStatusRequestListener, AddToCartPos, EstimateDateTimeSlot, InsertCarDetailsListener {

    private var dialog1: AlertDialog? = null
    lateinit var context: Context
    private var size_id = 0
    private var menu_itemid = 0
    private var Qty = 0
    private var str_ed_note = ""
    private var main_categoryid = 0
    private var categoryid = 0
    private var sub_categoryid = 0
    private var store_id = 0
    private var order_type = 0
    private var exp_date = ""
    private var mDay = 0
    private var mMonth = 0
    private var mYear = 0
    private var selectedTime: String? = null
    private var format: String? = null

    private var shipping_message = ""

    /**
     * These live in the companion object, so they are shared by every instance and keep their
     * values after the activity is finished or recreated until something resets them.
     */
    companion object {
        private var shipping_id = 0
        private var table_no = 0
        /**
         * -1 means no car has been chosen; validation() treats -1 as missing when
         * sub_order_type_id is 15.
         */
        private var carId = -1
        private var sub_ordertypebool = false
        /**
         * -1 means no sub order type has been chosen; validation() checks for it when order_type
         * is 1 or 3.
         */
        private var sub_order_type_id = -1
        /**
         * An empty string means no slot has been picked. A non-empty value must contain "to",
         * because validation() reads the piece after it.
         */
        private var timeSlot = ""
    }

    /**
     * Checks run in a fixed order and stop at the first failure. Each failure shows one alert, in
     * English or Arabic, and returns false. The order is: payment type, then the per-section
     * shipping or time checks, then the amount check for payment type 1, then the sub order type
     * checks.
     */
    fun validation(): Boolean {

        val txt_est_time = this.txt_est_time.text.toString()

        // splits[1] throws if timeSlot has no "to". For example "10:00 to 12:00" gives "10:00 "
        // and " 12:00", with the spaces kept.
        if (timeSlot!="") {
            val splits = timeSlot.split("to")
            val sp1 = splits[0]
            val sp2 = splits[1]
            Log.i("TAG", "start_time: "+sp1)
            Log.i("TAG", "end_time: "+sp2)
        }
        // Payment type 0 means none has been selected yet. It blocks every other check.
        if (Constants.payment_type == 0) {
            if (LanguagePreferences(this).Language() == "En") {
                Constants.showOneButtonAlertDialog(resources.getString(R.string.please_select_payment_type),
                        context.resources
                                .getString(R.string.app_name), context.resources
                                .getString(R.string.ok),
                        this
                )
            } else {
                Constants.showOneButtonAlertDialog(resources.getString(R.string.please_select_payment_type_ar),
                        context.resources
                                .getString(R.string.app_name_ar), context.resources
                                .getString(R.string.ok_ar),
                        this
                )
            }
            return false
        }
        // Section type 2 needs a shipping option and, once one is chosen, a time slot.
        if (LanguagePreferences(context).MenuSectionType() != null && LanguagePreferences(context).MenuSectionType() == 2) {
            if (shipping_id == 0) {
                if (LanguagePreferences(context).Language() == "En") {
                    Constants.showOneButtonAlertDialog(resources.getString(R.string.please_select_shipping),
                            context.resources
                                    .getString(R.string.app_name), context.resources
                                    .getString(R.string.ok),
                            this@ConfirmationActivity
                    )
                } else {
                    Constants.showOneButtonAlertDialog(resources.getString(R.string.please_select_shipping_ar),
                            context.resources
                                    .getString(R.string.app_name_ar), context.resources
                                    .getString(R.string.ok_ar),
                            this@ConfirmationActivity
                    )
                }
                return false
            } else if (shipping_id != 0 && timeSlot == "") {
                if (LanguagePreferences(context).Language() == "En") {
                    Constants.showOneButtonAlertDialog(resources.getString(R.string.please_select_timeslot),
                            context.resources
                                    .getString(R.string.app_name), context.resources
                                    .getString(R.string.ok),
                            this@ConfirmationActivity
                    )
                } else {
                    Constants.showOneButtonAlertDialog(resources.getString(R.string.please_select_timeslot_ar),
                            context.resources
                                    .getString(R.string.app_name_ar), context.resources
                                    .getString(R.string.ok_ar),
                            this@ConfirmationActivity
                    )
                }
                return false
            }

        } else if (LanguagePreferences(context).MenuSectionType() != null && LanguagePreferences(context).MenuSectionType() == 1) {
            // shipping_message is shown as is, with no per-language variant; only the title and
            // button change with the language.
            if (shipping_message!="") {

                if (LanguagePreferences(context).Language() == "En") {
                    Constants.showOneButtonAlertDialog(shipping_message,
                            context.resources
                                    .getString(R.string.app_name), context.resources
                                    .getString(R.string.ok),
                            this@ConfirmationActivity
                    )
                } else {
                    Constants.showOneButtonAlertDialog(shipping_message,
                            context.resources
                                    .getString(R.string.app_name_ar), context.resources
                                    .getString(R.string.ok_ar),
                            this@ConfirmationActivity
                    )
                }
                return false

            } else if (shipping_id == 0) {
                if (LanguagePreferences(context).Language() == "En") {
                    Constants.showOneButtonAlertDialog(resources.getString(R.string.please_select_shipping),
                            context.resources
                                    .getString(R.string.app_name), context.resources
                                    .getString(R.string.ok),
                            this@ConfirmationActivity
                    )
                } else {
                    Constants.showOneButtonAlertDialog(resources.getString(R.string.please_select_shipping_ar),
                            context.resources
                                    .getString(R.string.app_name_ar), context.resources
                                    .getString(R.string.ok_ar),
                            this@ConfirmationActivity
                    )
                }
                return false
            }
        } else {
            if (txt_est_time.isEmpty()) {
                if (LanguagePreferences(this).Language() == "En") {
                    Constants.showOneButtonAlertDialog(resources.getString(R.string.please_select_estimated),
                            context.resources
                                    .getString(R.string.app_name), context.resources
                                    .getString(R.string.ok),
                            this@ConfirmationActivity
                    )
                } else {
                    Constants.showOneButtonAlertDialog(resources.getString(R.string.please_select_estimated_ar),
                            context.resources
                                    .getString(R.string.app_name_ar), context.resources
                                    .getString(R.string.ok_ar),
                            this@ConfirmationActivity
                    )
                }
                return false
            };
        }


        // Payment type 1 is accepted only when the net amount works out to zero. Any non-zero
        // total repeats the select-payment alert.
        if (Constants.payment_type == 1) {

            var amount = ""
            amount =
                    if (LanguagePreferences(this).Language() == "En") {
                        txt_net_amount.text.toString()
                                .replace(",", "")
                                .replace("~", "")
                                .replace("" + resources.getString(R.string.riyal_space), "")
                    } else {
                        txt_net_amount.text.toString()
                                .replace(",", "")
                                .replace("" + resources.getString(R.string.sar_ar), "")
                                .replace("" + resources.getString(R.string.sar_ar), "")
                                .replace("" + resources.getString(R.string.riyal_space), "")
                    }

            amount = Constants.decimalFormat1.format(amount.toDouble())
            amount = Constants.convertToArabic(amount)!!
            var amt = amount.toDouble()
            if (amt != 0.00)
            {
                if (LanguagePreferences(this).Language() == "En") {
                    Constants.showOneButtonAlertDialog(resources.getString(R.string.please_select_payment_type),
                            context.resources
                                    .getString(R.string.app_name), context.resources
                                    .getString(R.string.ok),
                            this
                    )
                } else {
                    Constants.showOneButtonAlertDialog(resources.getString(R.string.please_select_payment_type_ar),
                            context.resources
                                    .getString(R.string.app_name_ar), context.resources
                                    .getString(R.string.ok_ar),
                            this
                    )
                }
                return false
            }
        }


        // Sub order type checks apply only when sub_ordertypebool is set. Order type 3 and order
        // type 1 each need a sub type to be chosen first.
        if (sub_ordertypebool==true)
        {
            if (sub_order_type_id==-1&&order_type==3)
            {
                if (LanguagePreferences(this).Language() == "En") {
                    Constants.showOneButtonAlertDialog(context.resources.getString(R.string.please_select_pickup_type),
                            context.resources
                                    .getString(R.string.app_name), context.resources
                                    .getString(R.string.ok),
                            this
                    )
                } else {
                    Constants.showOneButtonAlertDialog(context.resources.getString(R.string.please_select_pickup_type_ar),
                            context.resources
                                    .getString(R.string.app_name_ar), context.resources
                                    .getString(R.string.ok_ar),
                            this
                    )
                }
                return false
            }
            else if (sub_order_type_id==-1&&order_type==1)
            {
                if (LanguagePreferences(this).Language() == "En") {
                    Constants.showOneButtonAlertDialog(context.resources.getString(R.string.please_select_dine_in_type),
                            context.resources
                                    .getString(R.string.app_name), context.resources
                                    .getString(R.string.ok),
                            this
                    )
                } else {
                    Constants.showOneButtonAlertDialog(context.resources.getString(R.string.please_select_dine_in_type_ar),
                            context.resources
                                    .getString(R.string.app_name_ar), context.resources
                                    .getString(R.string.ok_ar),
                            this
                    )
                }
                return false
            }
            else if (sub_order_type_id==15&&carId==-1)
            {
                if (LanguagePreferences(this).Language() == "En") {
                    Constants.showOneButtonAlertDialog(context.resources.getString(R.string.please_select_car_details),
                            context.resources
                                    .getString(R.string.app_name), context.resources
                                    .getString(R.string.ok),
                            this
                    )
                } else {
                    Constants.showOneButtonAlertDialog(context.resources.getString(R.string.please_select_car_details_ar),
                            context.resources
                                    .getString(R.string.app_name_ar), context.resources
                                    .getString(R.string.ok_ar),
                            this
                    )
                }
                return false
            }
            else if (sub_order_type_id==17&&table_no==0)
            {
                if (LanguagePreferences(this).Language() == "En") {
                    Constants.showOneButtonAlertDialog(context.resources.getString(R.string.please_enter_table_no),
                            context.resources
                                    .getString(R.string.app_name), context.resources
                                    .getString(R.string.ok),
                            this
                    )
                } else {
                    Constants.showOneButtonAlertDialog(context.resources.getString(R.string.please_enter_table_no_ar),
                            context.resources
                                    .getString(R.string.app_name_ar), context.resources
                                    .getString(R.string.ok_ar),
                            this
                    )
                }
                return false
            }
        }
        return true

    }

    /**
     * Builds the add-to-cart request body from the current fields. RequestBy, GrinderItemId and
     * OrderStatusId are fixed values.
     */
    private fun prepareAddToCartJson(): String {
        val parent = JSONObject()
        // If put() throws, the object built so far is still logged and returned, so the body can
        // be missing later keys.
        try {
            val displayGroup = JSONArray()
            parent.put("RequestBy", 2)
            parent.put("StoreId", store_id)
            parent.put("OrderType", LanguagePreferences(this).OrderType())
            parent.put("MainCategoryId", main_categoryid)
            parent.put("CategoryId", categoryid)
            parent.put("SubCategoryId", sub_categoryid)
            parent.put("MenuItemId", menu_itemid)
            parent.put("GrinderItemId", 0)
            parent.put("OrderStatusId", 1)
            // MenuSectionType() can be null here. It is passed to put() unchanged.
            parent.put("SectionType", LanguagePreferences(context).MenuSectionType())
            parent.put("SizeId", size_id)
            parent.put("Quantity", Qty)
            parent.put("Comment", str_ed_note)
            // Only order type 4 sends the saved address id. Every other type sends 0.
            if (LanguagePreferences(this).OrderType() != null && LanguagePreferences(this).OrderType() == 4) {
                parent.put("AddressId", LanguagePreferences(this).AddressId())
            } else {
                parent.put("AddressId", 0)
            }
            // Additionals is always sent as an empty array.
            parent.put("Additionals", displayGroup)

        } catch (e: JSONException) {
            e.printStackTrace()
        }
        Log.i("TAG", "prepareAddToCartJson: $parent")
        return parent.toString()
    }


    /**
     * Opens the date picker on today. Past dates cannot be chosen, and the latest allowed date is
     * one year from today.
     */
    private fun datepicker() {
        // Get Current Date
        val c = Calendar.getInstance()
        // Calendar.MONTH is zero-based, which matches what DatePickerDialog.newInstance expects.
        mDay = c[Calendar.DAY_OF_MONTH]
        mMonth = c[Calendar.MONTH]
        mYear = c[Calendar.YEAR]
        val year: Int = mYear
        val month: Int = mMonth
        val day: Int = mDay
        val datePickerDialog = DatePickerDialog.newInstance(this, year, month, day)
        datePickerDialog.setThemeDark(false)
        datePickerDialog.showYearPickerFirst(false)
        datePickerDialog.setTitle("Select Date")
        val sdf = SimpleDateFormat("dd-MM-yyyy", Locale.US)
        val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'hh:mm:ss", Locale.US)
        datePickerDialog.minDate = Calendar.getInstance()
        val maxDate = Calendar.getInstance()

        maxDate.add(Calendar.YEAR, 1)
        datePickerDialog.maxDate = maxDate
        datePickerDialog.setOnCancelListener { }
        datePickerDialog.show(supportFragmentManager, "DatePickerDialog")
    }

    /**
     * Opens a 12-hour time picker whose result is written under exp_date in txt_est_time.
     */
    private fun timepicker() {

        // Get Current Time
        val c = Calendar.getInstance()
        val mHour = c[Calendar.HOUR_OF_DAY]
        val mMinute = c[Calendar.MINUTE]

        val tpd = TimePickerDialog.newInstance(
                { view, hourOfDay, minute, second ->

                    var hourOfDay = hourOfDay
                    // Converts the 24-hour value to 12-hour with a suffix. Hour 0 becomes 12 AM,
                    // 12 stays 12 PM, 13 to 23 lose 12 and get PM, and 1 to 11 get AM. For example
                    // 14:05 becomes "02:05 PM".
                    if (hourOfDay == 0) {

                        hourOfDay += 12

                        format = "AM"
                    } else if (hourOfDay == 12) {

                        format = "PM"

                    } else if (hourOfDay > 12) {

                        hourOfDay -= 12

                        format = "PM"

                    } else {

                        format = "AM"
                    }


                    // Hours and minutes are zero-padded to two digits. This "hh:mm a" shape is
                    // what timef parses below.
                    val hh = String.format("%02d:%02d", hourOfDay, minute)
                    selectedTime = "$hh $format"
                    txt_est_time!!.setText("$exp_date\n$selectedTime")
                },
                mHour,
                mMinute,
                false
        )

        val currentDateTimeFormat = SimpleDateFormat("dd/MM/yyyy hh:mm a", Locale.US)
        val dateFormat = SimpleDateFormat("dd-MM-yyyy hh:mm a", Locale.US)
        val dateFormat2 = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        val timef = SimpleDateFormat("hh:mm a", Locale.US)
        val timeformat12 = SimpleDateFormat("HH:mm", Locale.US)
        val sdfHours = SimpleDateFormat("HH", Locale.US)
        val sdfMins = SimpleDateFormat("mm", Locale.US)
        val sdfSec = SimpleDateFormat("ss", Locale.US)


        // selectedTime holds the result of the previous pick. If parsing fails, date stays null
        // and is passed to format().
        var date: Date? = null
        try {
            date = timef.parse(selectedTime)
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        // Re-expresses the last picked time in 24-hour form so the hour, minute and second can be
        // read as numbers for setMinTime.
        val sTime = timeformat12.format(date)

        var date_mintime: Date? = null
        try {
            date_mintime = timeformat12.parse(sTime)
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        Log.i("TAG", "onClick: "+sTime)
        val c1 = Calendar.getInstance()
        c1.add(Calendar.MINUTE, 90)
        // Setting time replaces the whole Calendar value, including the minutes added on the line
        // above.
        c1.time = date_mintime
        val mintime_hours = sdfHours.format(c1.time)
        val mintime_mins = sdfMins.format(c1.time)
        val mintime_sec = sdfSec.format(c1.time)
        val min_hours=mintime_hours.toInt()
        val min_mins=mintime_mins.toInt()
        val min_sec=mintime_sec.toInt()
        Log.i("TAG", "minTime: $min_hours $min_mins $min_sec")
        var timeToDate: Date? = null
        var timeToDate12: Date? = null
        try {
            // The upper bound comes from parsing this fixed string with timef. It is then
            // reformatted as "HH:mm" and split into fields for setMaxTime.
            timeToDate12 = timef.parse("23:00 AM")
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        val dateSelected: String? = timeformat12.format(timeToDate12)
        Log.i("TAG", "endtime: $dateSelected")
        try {
            timeToDate = timeformat12.parse(dateSelected)
        } catch (e: ParseException) {
            e.printStackTrace()
        }


        val c2 = Calendar.getInstance()
        c2.time = timeToDate

        val time_hours = sdfHours.format(c2.time)
        val time_mins = sdfMins.format(c2.time)
        val time_sec = sdfSec.format(c2.time)
        val hours=time_hours.toInt()
        val mins=time_mins.toInt()
        val sec=time_sec.toInt()

        Log.i("TAG", "maxTime: $hours $mins $sec")
        // The picker enforces these bounds itself, so out-of-range times cannot be returned to the
        // callback.
        tpd.setMinTime(min_hours, min_mins, min_sec)
        tpd.setMaxTime(hours, mins, sec)

        tpd.setThemeDark(true)

        // Don't vibrate on touch
        tpd.vibrate(false)
        // The accent colour is parsed from a literal string. parseColor throws if the format is
        // invalid.
        tpd.setAccentColor(Color.parseColor("#76C8FC"))

        tpd.setOnCancelListener { dialogInterface ->
            Log.d("TimePicker", "Dialog was cancelled")
        }

        tpd.show(supportFragmentManager, "Timepickerdialog")
    }


}
