package com.cs.bakeryco.Activities

import android.util.Log
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.cs.bakeryco.Models.ShippingMethodList
import com.cs.bakeryco.Models.TimeSlotList
import com.cs.bakeryco.R
import com.cs.bakeryco.Utils.LanguagePreferences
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

class ConfirmationActivity : AppCompatActivity(),
    DatePickerDialog.OnDateSetListener,
    TimePickerDialog.OnTimeSetListener, CheckoutIdRequestListener,
    PaymentStatusRequestListener, AddToCartPos, EstimateDateTimeSlot,
    InsertCarDetailsListener {

    /**
     * These values are shared by every instance of the activity and outlive any single one, so an
     * earlier pick stays in place until it is overwritten.
     */
    companion object {
        private var timeslot = ArrayList<TimeSlotList>()
        private var str_est_datetime: String = ""
        private var str_datetime: String = ""
        private var timeSlot: String = ""
        private var str_slot = ArrayList<String>()
        private var timeSlot_id: Int = 0
        private var selectedDate: String = ""
        private var selectedTimeSlot: String = ""
        private var selectedSlotId: Int = 0
    }
    private var format: String? = null

    // Finds the first open, non-full slot of the given weekday; if that day has none,
    // moves the estimate on by one day and searches again.
    fun EstimatedNextDay(
        ShippingSlots: ArrayList<ShippingMethodList.ShippingSlotsEntity>,
        week_day1: String,
        currentDate: Date?
    ) {
        // Locale.US keeps the day names and the AM/PM markers in English whatever the device
        // language is. The slot times and wkDay are matched against those English forms.
        val format = SimpleDateFormat("dd-MM-yyyy'T'hh:mm a", Locale.US)
        val sdf123 = SimpleDateFormat("dd-MM-yyyy", Locale.US)
        val formatDay = SimpleDateFormat("EEEE", Locale.US)
        outer@ for (i in ShippingSlots.indices) {
            if (ShippingSlots[i].wkDay.equals(week_day1)) {

                for (j in ShippingSlots[i].slot!!.indices) {

                    if (!ShippingSlots[i].slot!![j].isClose && !ShippingSlots[i].slot!![j].isSlotFull) {
                        timeSlot = ShippingSlots[i].slot!![j].startTime + " to " + ShippingSlots[i].slot!![j].endTime
                        timeSlot_id = ShippingSlots[i].slot!![j].id

                        // timeslot holds at most one entry: the date and slot id picked last.
                        timeslot.clear()
                        val timeSlotList = TimeSlotList()
                        timeSlotList.selected_date = str_est_datetime
                        timeSlotList.selected_slot_id = timeSlot_id

                        timeslot.add(timeSlotList)

                        if (timeSlot != "") {
                            txt_est_time_slot!!.visibility = View.VISIBLE
                            // This splits on "to" without the spaces, so start keeps a trailing
                            // space and end keeps a leading one. With "09:00 AM to 11:00 AM",
                            // start is "09:00 AM " and end is " 11:00 AM".
                            val startEnd = timeSlot.split("to")

                            val start = startEnd[0]
                            val end = startEnd[1]
                            if (LanguagePreferences(this@ConfirmationActivity).Language().equals("En")) {
                                txt_est_time_slot!!.text = start + resources.getString(R.string.to) + end
                            } else {
                                txt_est_time_slot!!.text = start + resources.getString(R.string.to) + end
                            }
                        }

                        // An empty selectedDate means nothing was chosen by hand, so the first
                        // free slot stands.
                        if (selectedDate != "") {
                            // This assumes selectedTimeSlot uses the same "start to end" form
                            // built at line 58. Only the start part is compared.
                            val selectedStart = selectedTimeSlot.split(" to ")
                            val start = timeSlot.split(" to ")
                            Log.i("TAG", "selectedTimeSlot: "+selectedTimeSlot)
                            Log.i("TAG", "selectedStart[0]: "+selectedStart[0])
                            val withouttostart= selectedStart[0]
                            val ststart= start[0]
                            var date1: Date? = null
                            var date2: Date? = null
                            try {
                                // The pattern needs "dd-MM-yyyy" then a literal T then "hh:mm a",
                                // for example "05-03-2024T09:00 AM". A 24-hour start time will not
                                // parse.
                                date1 = format.parse("$selectedDate" + "T" + withouttostart)
                                date2 = format.parse("$str_datetime" + "T" + ststart)

                            } catch (e: Exception) {
                                e.printStackTrace()
                            }

                            // date1 stays null when either parse fails, and the !! then throws. If
                            // the user's chosen start is later than the first free slot, the
                            // user's choice wins and the function returns.
                            if (date1!!.after(date2)) {
                                timeSlot = selectedTimeSlot
                                timeSlot_id = selectedSlotId
                                str_datetime = selectedDate

                                str_slot.clear()

                                // Collects the ids of the slots that come before the chosen one in
                                // list order and stops at the chosen id. If the id is never found,
                                // every slot id is added.
                                for (k in ShippingSlots[i].slot!!.indices) {

                                    if (ShippingSlots[i].slot!![k].id == timeSlot_id) {
                                        break
                                    }
                                    str_slot.add("${ShippingSlots[i].slot!![k].id}")
                                }

                                timeslot.clear()
                                val timeSlotList = TimeSlotList()
                                timeSlotList.selected_date =selectedDate
                                timeSlotList.selected_slot_id = selectedSlotId

                                timeslot.add(timeSlotList)

                                if (timeSlot != "") {
                                    txt_est_time_slot!!.visibility = View.VISIBLE
                                    val startEnd = timeSlot.split("to")

                                    val start = startEnd[0]
                                    val end = startEnd[1]
                                    if (LanguagePreferences(this@ConfirmationActivity).Language().equals("En")) {
                                        txt_est_time_slot!!.text = start + resources.getString(R.string.to) + end
                                    } else {
                                        txt_est_time_slot!!.text = start + resources.getString(R.string.to) + end
                                    }

                                    txt_est_time!!.text = "" + sdf123.format(date1)
                                    Log.i("TAG", "txt_est_time: "+txt_est_time!!.text)
                                    Log.i("TAG", "txt_est_time_slot: "+txt_est_time_slot!!.text)
                                    onEstimateBottomSheetSelection()
                                }

                                return
                            }
                        }else{
                            onEstimateBottomSheetSelection()
                        }
                        // Only the first usable slot of a matching weekday is taken. This jumps to
                        // the next weekday entry without reaching the next-day step below.
                        continue@outer
                    }
                }
                // Reached only when no open, non-full slot exists for this weekday. Each recursive
                // call passes the same currentDate, so the next day is always currentDate plus
                // one, not one day past the previous estimate.
                val c = Calendar.getInstance()
                c.time = currentDate
                c.add(Calendar.DATE, 1)

                val dayOfTheWeek: String = formatDay.format(c.time)
                str_est_datetime = sdf123.format(c.time)
                txt_est_time!!.text = "" + sdf123.format(c.time)

                // On the last matching entry this makes two recursive calls with the same
                // arguments instead of one.
                if (i + 1 == ShippingSlots.size) {
                    EstimatedNextDay(ShippingSlots, dayOfTheWeek, currentDate);
                }
                EstimatedNextDay(ShippingSlots, dayOfTheWeek, currentDate)

                break
            }

        }
    }

}
