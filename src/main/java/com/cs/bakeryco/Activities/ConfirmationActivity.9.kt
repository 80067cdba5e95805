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

class ConfirmationActivity : AppCompatActivity(), DatePickerDialog.OnDateSetListener,
    TimePickerDialog.OnTimeSetListener, CheckoutIdRequestListener, PaymentStatusRequestListener, AddToCartPos,
    EstimateDateTimeSlot, InsertCarDetailsListener {

    private var format: String? = null

    // Picks the first open, not full slot of the given week day that fits the given time;
    // when that day has none left, the search moves on to the next day.
    fun EstimatedDateTime(list: ArrayList<ShippingMethodList.ShippingSlotsEntity>, week_day1: String,date1: Date?) {
        val day = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US)
        val format = SimpleDateFormat("dd-MM-yyyy'T'hh:mm a", Locale.US)
        val dateFormat = SimpleDateFormat("dd-MM-yyyy", Locale.US)
        val day1 = SimpleDateFormat("EEEE", Locale.US)
        val timeFormat = SimpleDateFormat("hh:mm a", Locale.US)
        // Walks every day entry until one matches week_day1; the first open, not full slot that
        // fits wins, and the method returns or jumps to the next outer day with continue@outer.
        outer@ for (i in 0 until list.size) {
            // The week day match is case sensitive, so week_day1 must use the same spelling as
            // wkDay, as produced by the "EEEE" format with Locale.US, for example "Monday".
            if (list[i].wkDay.equals(week_day1, ignoreCase = false)) {
                for (j in 0 until list[i].slot!!.size) {
                    if (!list[i].slot!![j].isClose) {
                        if (!list[i].slot!![j].isSlotFull) {
                            // Only the time of day of date1 is compared with the slot bounds; the
                            // date part is dropped by splitting at the literal T, so
                            // "05-03-2024T02:30 PM" gives "02:30 PM".
                            val time = format.format(date1)
                            val splittime = time.split("T")
                            var startTime1:java.util.Date? = null
                            var current:java.util.Date? = null
                            var endTime1:java.util.Date? = null
                            // The three times are parsed with the same "hh:mm a" pattern, so they
                            // share the same base date and before and after compare only the time
                            // of day; a slot string in another pattern leaves the value null and
                            // the later !! throws.
                            try { current = timeFormat.parse(splittime[1])
                                startTime1 = timeFormat.parse(list[i].slot!![j].startTime)
                                endTime1 = timeFormat.parse(list[i].slot!![j].endTime)
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                            Log.i("TAG", "EstimatedTime: "+timeFormat.format(current))
                            Log.i("TAG", "startTime: "+timeFormat.format(startTime1))
                            Log.i("TAG", "endTime: "+timeFormat.format(endTime1))
                            // The first slot of the day also takes a time earlier than its start,
                            // so an order placed before opening lands in the first slot.
                            if (j == 0) {
                                if (current!!.before(startTime1)) {
                                    timeSlot = list[i].slot!![j].startTime+" to "+ list[i].slot!![j].endTime
                                    timeSlot_id = list[i].slot!![j].id
                                    str_datetime = str_est_datetime
                                    str_slot.clear()
                                    // str_slot collects the ids of every slot listed before the
                                    // chosen one on that day; if the id is never found it ends up
                                    // holding all of them.
                                    for (k in 0 until list[i].slot!!.size) {
                                        if (list[i].slot!![k].id == timeSlot_id) {
                                            break
                                        }
                                        str_slot.add(list[i].slot!![k].id.toString())
                                    }
                                    timeslot.clear()
                                    val list = TimeSlotList()
                                    list.selected_date = str_est_datetime
                                    list.selected_slot_id=timeSlot_id
                                    timeslot.add(list)
                                    if (timeSlot != "") {
                                        txt_est_time_slot.visibility = View.VISIBLE
                                        // Splitting on "to" without spaces keeps the spaces around
                                        // the halves, for example "09:00 AM to 11:00 AM" gives
                                        // "09:00 AM " and " 11:00 AM".
                                        val splitStm = timeSlot.split("to")
                                        val mTimeFrom = splitStm[0]
                                        val mTimeTo = splitStm[1]
                                        // Both language branches set the same text, since the "to"
                                        // word comes from string resources that already follow the
                                        // locale.
                                        if (LanguagePreferences(this@ConfirmationActivity).Language().equals("En",false)) {
                                            txt_est_time_slot.setText(mTimeFrom + resources.getString(R.string.to) +  mTimeTo)
                                        } else {
                                            txt_est_time_slot.setText(mTimeFrom + resources.getString(R.string.to) +  mTimeTo)
                                        }
                                    }
                                }else if (!current.after(startTime1) || !current.before(endTime1)) {
                                    continue
                                } else {
                                    Log.i("TAG", "EstimatedDateTime: "+timeFormat.format(current))
                                    timeSlot = list[i].slot!![j].startTime+" to "+ list[i].slot!![j].endTime
                                    timeSlot_id = list[i].slot!![j].id
                                    str_datetime = str_est_datetime
                                    str_slot.clear()
                                    for (k in 0 until list[i].slot!!.size) {
                                        if (list[i].slot!![k].id == timeSlot_id) {
                                            break
                                        }
                                        str_slot.add(list[i].slot!![k].id.toString())
                                    }
                                    timeslot.clear()
                                    val list = TimeSlotList()
                                    list.selected_date = str_est_datetime
                                    list.selected_slot_id=timeSlot_id
                                    timeslot.add(list)
                                    if (timeSlot != "") {
                                        txt_est_time_slot.visibility = View.VISIBLE
                                        val splitStm = timeSlot.split("to")
                                        val mTimeFrom = splitStm[0]
                                        val mTimeTo = splitStm[1]
                                        if (LanguagePreferences(this@ConfirmationActivity).Language().equals("En",false)) {
                                            txt_est_time_slot.setText(mTimeFrom + resources.getString(R.string.to) +  mTimeTo)
                                        } else {
                                            txt_est_time_slot.setText(mTimeFrom + resources.getString(R.string.to) +  mTimeTo)
                                        }
                                    }
                                }
                            } else {
                                // For later slots the time must fall strictly inside the slot; a
                                // time before the start of such a slot still takes it in the
                                // branch below, so the earliest upcoming slot wins.
                                if (current!!.after(startTime1) && current.before(endTime1)) {
                                    timeSlot = list[i].slot!![j].startTime+" to "+ list[i].slot!![j].endTime
                                    timeSlot_id = list[i].slot!![j].id
                                    str_datetime = str_est_datetime
                                    str_slot.clear()
                                    for (k in 0 until list[i].slot!!.size) {
                                        if (list[i].slot!![k].id == timeSlot_id) {
                                            break
                                        }
                                        str_slot.add(list[i].slot!![k].id.toString())
                                    }
                                    timeslot.clear()
                                    val list = TimeSlotList()
                                    list.selected_date = str_est_datetime
                                    list.selected_slot_id=timeSlot_id
                                    timeslot.add(list)
                                    if (timeSlot != "") {
                                        txt_est_time_slot.visibility = View.VISIBLE
                                        val splitStm = timeSlot.split("to")
                                        val mTimeFrom = splitStm[0]
                                        val mTimeTo = splitStm[1]
                                        if (LanguagePreferences(this@ConfirmationActivity).Language().equals("En",false)) {
                                            txt_est_time_slot.setText(mTimeFrom + resources.getString(R.string.to) +  mTimeTo)
                                        } else {
                                            txt_est_time_slot.setText(mTimeFrom + resources.getString(R.string.to) +  mTimeTo)
                                        }
                                    }
                                }else if (!current.before(startTime1)) {
                                    continue
                                } else {
                                    Log.i("TAG", "EstimatedDateTime: "+timeFormat.format(current))
                                    timeSlot = list[i].slot!![j].startTime+" to "+ list[i].slot!![j].endTime
                                    timeSlot_id = list[i].slot!![j].id
                                    str_datetime = str_est_datetime
                                    str_slot.clear()
                                    for (k in 0 until list[i].slot!!.size) {
                                        if (list[i].slot!![k].id == timeSlot_id) {
                                            break
                                        }
                                        str_slot.add(list[i].slot!![k].id.toString())
                                    }
                                    timeslot.clear()
                                    val list = TimeSlotList()
                                    list.selected_date = str_est_datetime
                                    list.selected_slot_id=timeSlot_id
                                    timeslot.add(list)
                                    if (timeSlot != "") {
                                        txt_est_time_slot.visibility = View.VISIBLE
                                        val splitStm = timeSlot.split("to")
                                        val mTimeFrom = splitStm[0]
                                        val mTimeTo = splitStm[1]
                                        if (LanguagePreferences(this@ConfirmationActivity).Language().equals("En",false)) {
                                            txt_est_time_slot.setText(mTimeFrom + resources.getString(R.string.to) +  mTimeTo)
                                        } else {
                                            txt_est_time_slot.setText(mTimeFrom + resources.getString(R.string.to) +  mTimeTo)
                                        }
                                    }
                                }
                            }
                            var calonedate:java.util.Date? = null
                            var selectedcal: java.util.Date? = null
                            // An empty selectedDate means the user has picked no slot yet, so the
                            // estimated slot is kept as it is.
                            if (!selectedDate.equals("")){
                                val startSelected = selectedTimeSlot.split(" to ")
                                val startTimeslot = timeSlot.split(" to ")
                                Log.i("TAG", "selectedTimeSlot: "+selectedTimeSlot)
                                Log.i("TAG", "selectedStart[0]: "+startSelected[0])
                                val selectedTime = startSelected[0]
                                val estimatedselectedtime = startTimeslot[0]
                                try {
                                    // This reuses the full "dd-MM-yyyy'T'hh:mm a" pattern, so
                                    // selectedDate and str_datetime must be in "dd-MM-yyyy" form
                                    // and the slot start in "hh:mm a" form.
                                    selectedcal = format.parse(selectedDate+"T"+selectedTime)
                                    calonedate = format.parse(str_datetime+"T"+estimatedselectedtime)
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                                // A slot the user already picked wins when it is later than the estimated one
                                if (selectedcal!!.after(calonedate)){
                                    timeSlot = selectedTimeSlot
                                    timeSlot_id = selectedSlotId
                                    str_datetime = selectedDate
                                    str_slot.clear()
                                    // The id search walks the slots of the estimated day, not the
                                    // day of the selected date, so when the two days differ and
                                    // the id is not found str_slot takes every id of that day.
                                    for (k in 0 until list[i].slot!!.size) {
                                        if (list[i].slot!![k].id == timeSlot_id) {
                                            break
                                        }
                                        str_slot.add(list[i].slot!![k].id.toString())
                                    }
                                    timeslot.clear()

                                    val list = TimeSlotList()
                                    list.selected_date = selectedDate
                                    list.selected_slot_id=selectedSlotId
                                    timeslot.add(list)
                                    if (timeSlot != "") {
                                        txt_est_time_slot.visibility = View.VISIBLE
                                        val splitStm = timeSlot.split("to")
                                        val mTimeFrom = splitStm[0]
                                        val mTimeTo = splitStm[1]
                                        if (LanguagePreferences(this@ConfirmationActivity).Language().equals("En",false)) {
                                            txt_est_time_slot.setText(mTimeFrom + resources.getString(R.string.to) +  mTimeTo)
                                        } else {
                                            txt_est_time_slot.setText(mTimeFrom + resources.getString(R.string.to) +  mTimeTo)
                                        }
                                        txt_est_time.setText(""+dateFormat.format(selectedcal))
                                        Log.i("TAG", "txt_est_time: "+txt_est_time.text)
                                        Log.i("TAG", "txt_est_time_slot: "+txt_est_time_slot.text)
                                        onEstimateBottomSheetSelection()
                                    }
                                    // Returning stops the search once the user's own later slot
                                    // has been applied.
                                    return
                                }
                            }else{
                                onEstimateBottomSheetSelection()
                            }
                            // After a slot has been found on this day, the search resumes with the
                            // next day entry; any further entry with the same week day is checked
                            // again.
                            continue@outer
                        } else continue
                    } else continue
                }
                // No slot left on this day, so look at the next one
                val cal = Calendar.getInstance()
                cal.time = date1
                cal.add(Calendar.DATE, 1)
                val date = cal.time
                val weekDay = day1.format(cal.time)
                str_est_datetime = dateFormat.format(cal.time)
                txt_est_time.setText(""+dateFormat.format(cal.time))
                // On the last entry EstimatedNextDay runs once here and again just below, so it is
                // called twice in that case.
                if ((i + 1) == list.size) {
                    EstimatedNextDay(list, weekDay, date)
                }
                EstimatedNextDay(list, weekDay, date)
                return
            }
        }
    }

    /**
     * Shared selection state kept in the companion object, so it outlives any single activity
     * instance and is overwritten by each estimate.
     */
    companion object {
        var selectedSlotId = 0
        var timeSlot_id = 0
        /**
         * Holds the chosen slot as "start to end"; code elsewhere splits it on " to ", so this
         * separator must stay the same.
         */
        var timeSlot = ""
        var str_est_datetime = ""
        var str_datetime = ""
        /**
         * Ids of the slots before the chosen slot on the same day, rebuilt on every pick.
         */
        var str_slot = ArrayList<String>()
        /**
         * Holds at most one entry, the currently chosen date and slot id, since it is cleared
         * before every add.
         */
        var timeslot = ArrayList<TimeSlotList>()
        var selectedDate = ""
        var selectedTimeSlot = ""
    }

}
