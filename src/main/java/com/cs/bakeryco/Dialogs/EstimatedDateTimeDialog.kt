/*
 * Shows a bottom sheet where the user picks a delivery day and a time slot. The day is picked from
 * a single-row calendar, starting at the estimated date. The estimated date, the slot chosen
 * earlier, the number of future days and the weekly slot table all come from the fragment
 * arguments. Each calendar selection rebuilds the slot list for that weekday and shows the date in
 * the header. Confirming copies the chosen date and slot into static fields on
 * ConfirmationActivity. The shared calendar field must be set to the estimated date before the
 * date list is built, because the list is generated by mutating that calendar.
 */
package com.cs.bakeryco.Dialogs

import android.content.SharedPreferences
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cs.bakeryco.Activities.ConfirmationActivity
import com.cs.bakeryco.Adapters.TimeSlotAdapter
import com.cs.bakeryco.Constants
import com.cs.bakeryco.Models.ShippingMethodList
import com.cs.bakeryco.R
import com.cs.bakeryco.SingleRowCalendar.calendar.CalendarChangesObserver
import com.cs.bakeryco.SingleRowCalendar.calendar.CalendarViewManager
import com.cs.bakeryco.SingleRowCalendar.calendar.SingleRowCalendar
import com.cs.bakeryco.SingleRowCalendar.selection.CalendarSelectionManager
import com.cs.bakeryco.SingleRowCalendar.utils.DateUtils
import com.cs.bakeryco.Utils.LanguagePreferences
import com.cs.bakeryco.Widgets.EstimateDateTimeSlot
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Implements EstimateDateTimeSlot itself and passes itself as the listener, so the adapter's slot
 * callbacks land in the empty overrides at the bottom of this class.
 */
class EstimatedDateTimeDialog : BottomSheetDialogFragment(), EstimateDateTimeSlot {
    lateinit var rootView: View
    lateinit var main_layout: RelativeLayout
    lateinit var txt_est_date_time: TextView
    lateinit var txt_cancel: TextView
    lateinit var back_btn: ImageView
    lateinit var img_cal: ImageView
    lateinit var tvDate: TextView
    lateinit var time_slot_list: RecyclerView
    lateinit var listener: EstimateDateTimeSlot
    var response: String? = null
    private val TAG = "TAG"
    lateinit var estimated_time: String
    var languagePrefs: SharedPreferences? = null
    lateinit var madapter: TimeSlotAdapter
    var futuredays = 0
    var shippingSlots: ArrayList<ShippingMethodList.ShippingSlotsEntity>? = ArrayList()
    var slots_list: ArrayList<ShippingMethodList.SlotEntity>? = ArrayList()
    var str_date = ""
    var slots_start = ArrayList<String>()
    var slots_end = ArrayList<String>()
    var slots_booked = ArrayList<Boolean>()
    /**
     * A single calendar shared by the date getters; getDates mutates it, so its value depends on
     * which getter ran last.
     */
    private val calendar: Calendar = Calendar.getInstance()

    private var currentMonth = 0
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Picks the Arabic layout for any language value other than "En"; both layouts must define
        // the same view ids.
        if (LanguagePreferences(activity).Language() == "En") {
            rootView = inflater.inflate(R.layout.estimate_date_time, container, false)
        } else {
            rootView = inflater.inflate(R.layout.estimate_date_time_ar, container, false)
        }
        dialog!!.window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        val extendedView: View =
            rootView.findViewById(R.id.extented_view)
        // The internal bottom sheet frame exists only once the dialog is shown, so the behavior
        // callback is attached in the show listener rather than here.
        dialog!!.setOnShowListener {
            val bottomSheetInternal = dialog!!.findViewById<FrameLayout>(
                com.google.android.material.R.id.design_bottom_sheet
            )
            val behavior =
                BottomSheetBehavior.from(bottomSheetInternal!!)
            behavior.setBottomSheetCallback(
                BottomSheetCallbackImpl(
                    this@EstimatedDateTimeDialog, extendedView
                )
            )
        }
        // The `!!` and requireArguments() throw if the caller did not set these arguments;
        // newInstance() sets none, so callers must attach a bundle before showing. Missing ints
        // read as 0.
        estimated_time = requireArguments().getString("estimated_time")!!
        // These write to the companion's static fields, so they overwrite whatever an earlier
        // instance left there.
        timeSlot = requireArguments().getString("timeSlot")!!
        timeSlot_id = requireArguments().getInt("timeSlot_id")
        futuredays = requireArguments().getInt("futuredays")
        shippingSlots =
            (requireArguments().getSerializable("ShippingSlot") as ArrayList<ShippingMethodList.ShippingSlotsEntity>?)!!
        Log.i(TAG, "timeSlot_id1: $timeSlot_id")
        listener = this
        slots_start.clear()
        slots_end.clear()
        slots_booked.clear()
        slots_start.add("08:00 AM")
        slots_start.add("10:00 AM")
        slots_start.add("12:00 AM")
        slots_start.add("02:00 PM")
        slots_start.add("04:00 PM")
        slots_end.add("10:00 AM")
        slots_end.add("12:00 AM")
        slots_end.add("02:00 PM")
        slots_end.add("04:00 PM")
        slots_end.add("06:00 PM")
        slots_booked.add(false)
        slots_booked.add(false)
        slots_booked.add(false)
        slots_booked.add(true)
        slots_booked.add(false)
        main_layout = rootView.findViewById(R.id.main_layout)
        txt_est_date_time = rootView.findViewById(R.id.txt_est_date_time)
        txt_cancel = rootView.findViewById(R.id.txt_cancel)
        back_btn = rootView.findViewById(R.id.back_btn)
        img_cal = rootView.findViewById(R.id.img_cal)
        tvDate = rootView.findViewById(R.id.tvDate)
        time_slot_list = rootView.findViewById(R.id.time_slot_list)
        img_cal.setImageDrawable(
            Constants.changeDrawableColor(
                context,
                R.drawable.calendar1x,
                Color.parseColor("#FFFFFF")
            )
        )
        back_btn.setOnClickListener { dialog!!.cancel() }
        txt_cancel.setOnClickListener {
            // An empty timeSlot means no slot is chosen, so an alert is shown in the current
            // language and the dialog stays open.
            if (timeSlot.equals("")) {
                if (LanguagePreferences(this.context).Language() == "En") {
                    val message = resources.getString(R.string.please_select_timeslot)
                    val title = requireActivity().resources.getString(R.string.app_name)
                    val btn_text = requireActivity().resources.getString(R.string.ok)
                    Constants.showOneButtonAlertDialog(
                        message,
                        title,
                        btn_text,
                        requireActivity()
                    )
                } else {
                    val message = resources.getString(R.string.please_select_timeslot_ar)
                    val title = requireActivity().resources.getString(R.string.app_name_ar)
                    val btn_text = requireActivity().resources.getString(R.string.ok_ar)
                    Constants.showOneButtonAlertDialog(
                        message,
                        title,
                        btn_text,
                        requireActivity()
                    )
                }
            } else {
                // str_date holds the last calendar selection in dd-MM-yyyy form. The dialog closes
                // only after the result is stored.
                ConfirmationActivity.estimateDate = str_date
                ConfirmationActivity.timeSlot = "" + timeSlot
                ConfirmationActivity.timeSlot_id = timeSlot_id
                dialog!!.cancel()
            }
        }
        val sdf = SimpleDateFormat("dd-MM-yyyy", Locale.US)
        val sdf1 = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US)
        var date: Date? = null
        try {
            // estimated_time must be dd-MM-yyyy; if it fails to parse, date stays null.
            date = sdf.parse(estimated_time)
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        // Must run before setDates below, since futureDatesOfCurrentMonth reads the month and day
        // from this calendar.
        calendar.time = date
        currentMonth = calendar[Calendar.MONTH]
        // Changes the host activity's window, not the dialog, so the light status bar stays after
        // the dialog closes.
        requireActivity().window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        requireActivity().window.statusBarColor = Color.WHITE
        val myCalendarViewManager: CalendarViewManager = CalendarViewManagerImpl()
        val myCalendarChangesObserver: CalendarChangesObserver =
            object : CalendarChangesObserver {
                override fun whenSelectionChanged(
                    isSelected: Boolean,
                    position: Int,
                    date: Date
                ) {
                    val df = SimpleDateFormat("dd-MM-yyyy", Locale.US)
                    val df1 = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US)
                    val df2 = SimpleDateFormat("yyyy-MM-dd'T'hh:mm a", Locale.US)
                    str_date = df.format(date)
                    // Picking a day other than the estimated day clears the chosen slot so a slot
                    // from another day is not carried over; both branches reset the same two
                    // fields. On the estimated day, the slot passed in the arguments is kept.
                    if (!estimated_time.equals(str_date)) {
                        if (ConfirmationActivity.selectedDate.equals("")) {
                            timeSlot_id = 0
                            timeSlot = ""
                        } else {
                            timeSlot = ""
                            timeSlot_id = 0
                        }
                    }
                    val linearLayoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
                    time_slot_list.layoutManager = linearLayoutManager
                    val week_day = SimpleDateFormat("EEEE", Locale.US)
                    // "EEEE" with Locale.US gives English names such as "Monday", which must match
                    // wkDay in the slot table.
                    val mweek_day = week_day.format(date)

                    // Uses the first entry whose weekday matches. If none matches, slots_list
                    // keeps its previous value, which starts as an empty list.
                    for (i in shippingSlots!!.indices) {
                        if (mweek_day == shippingSlots!![i].wkDay) {
                            slots_list = shippingSlots!![i].slot
                            break
                        }
                    }
                    Log.i(TAG, "timeSlot: $timeSlot")
                    // Rebuilt on every selection so the adapter gets the current day's slots, the
                    // current slot and the current date.
                    madapter =
                        TimeSlotAdapter(
                            activity!!,
                            slots_list,
                            timeSlot,
                            str_date,
                            listener
                        )
                    time_slot_list.adapter = madapter
                    tvDate.text =
                        DateUtils.getDayNumber(date) + " " + DateUtils.getMonthName(date) + " " + DateUtils.getYear(
                            date
                        )
                    // listener is this fragment, whose onEstimateDate does nothing.
                    listener.onEstimateDate(str_date)
                    super.whenSelectionChanged(isSelected, position, date)
                }
            }
        val mySelectionManager: CalendarSelectionManager = SelectionManagerImpl()
        val singleRowCalendar: SingleRowCalendar =
            rootView.findViewById(R.id.main_single_row_calendar)
        val current_date = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US)
        var deliverdate: Date? = null
        try {
            deliverdate = sdf.parse(estimated_time)
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        singleRowCalendar.setCalendarViewManager(myCalendarViewManager)
        singleRowCalendar.setCalendarChangesObserver(myCalendarChangesObserver)
        singleRowCalendar.setCalendarSelectionManager(mySelectionManager)
        // The list holds futuredays + 1 consecutive dates, starting at the estimated date;
        // select() positions index into it.
        singleRowCalendar.setDates(futureDatesOfCurrentMonth)
        singleRowCalendar.isMultiSelection = false
        singleRowCalendar.init()
        // Reopening after an earlier choice re-selects that day by its offset from the estimated
        // date.
        if (!ConfirmationActivity.selectedDate.equals("")) {
            val startDate = Calendar.getInstance()
            val endDate = Calendar.getInstance()
            var selecteddate: Date? = null
            try {
                selecteddate = sdf.parse(ConfirmationActivity.selectedDate)
            } catch (e: Exception) {
            }
            startDate.setTime(deliverdate)
            endDate.setTime(selecteddate)
            // count the days from the estimated date up to the previously selected date
            var DAYS = 0
            var loop = 0
            // The loop keeps going while each step advances a day, because DAYS grows with loop.
            // For example, with the selected day two days after the estimated day, passes 0 and 1
            // each add a day (DAYS = 2), pass 2 finds no gap, and the loop ends with DAYS = 2. A
            // selected day on or before the estimated day gives 0.
            while (loop <= DAYS) {
                if (startDate.getTime().before(endDate.getTime())) {
                    startDate.add(Calendar.DATE, 1)
                    DAYS += 1
                }
                loop += 1
            }
            // Scrolling is applied only from offset 3 onward; nearer days are already visible at
            // the start of the row.
            if (DAYS >= 3) singleRowCalendar.scrollToPosition(DAYS)
            singleRowCalendar.select(DAYS)
        } else {
            // With no earlier choice, the estimated date itself is selected, which fires
            // whenSelectionChanged for it.
            singleRowCalendar.scrollToPosition(0)
            singleRowCalendar.select(0)
        }

        return rootView
    }

    /**
     * Moves currentMonth forward and wraps December to January by adding a year to the shared
     * calendar. For example, month 11 becomes 12, then 0 with the year + 1. It then builds the
     * list for that month.
     */
    private val datesOfNextMonth: List<Date>
        get() {
            currentMonth++
            if (currentMonth == 12) {
                calendar.set(Calendar.YEAR, calendar[Calendar.YEAR] + 1)
                currentMonth = 0
            }
            return getDates(ArrayList<Date>())
        }
    /**
     * Mirror of the next-month getter: month 0 becomes -1, then 11 with the year - 1.
     */
    private val datesOfPreviousMonth: List<Date>
        get() {
            currentMonth--
            if (currentMonth == -1) {
                calendar.set(Calendar.YEAR, calendar[Calendar.YEAR] - 1)
                currentMonth = 11
            }
            return getDates(ArrayList<Date>())
        }
    /**
     * Resets currentMonth to the calendar's own month, so getDates keeps the calendar where it is
     * and lists from its current day.
     */
    private val futureDatesOfCurrentMonth: List<Date>
        get() {
            currentMonth = calendar[Calendar.MONTH]
            return getDates(ArrayList<Date>())
        }

    /**
     * Appends the calendar's current day in month currentMonth, then futuredays further days, to
     * the given list, and returns it. For example, with futuredays = 3 it adds four consecutive
     * dates. The final -1 step leaves the shared calendar one day before the last listed date, at
     * start + 2 here.
     */
    private fun getDates(list: MutableList<Date>): List<Date> {
        val current_date = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US)
        val sdf = SimpleDateFormat("dd-MM-yyyy", Locale.US)
        var date: Date? = null
        try {
            date = sdf.parse(estimated_time)
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        Calendar.getInstance().time = date
        // The day comes from the shared calendar, not from the parsed estimated_time, so it
        // depends on earlier mutations.
        val currentDate = calendar[Calendar.DAY_OF_MONTH]
        calendar[Calendar.MONTH] = currentMonth

        calendar[Calendar.DATE] = currentDate
        list.add(calendar.time)

        // one more date for each of the following future days
        for (i in 0 until futuredays) {
            calendar.add(Calendar.DAY_OF_MONTH, 1)
            list.add(calendar.time)
        }
        // With futuredays = 0, this moves the calendar to the day before the single listed date.
        calendar.add(Calendar.DAY_OF_MONTH, -1)
        return list
    }

    override fun onActivityCreated(arg0: Bundle?) {
        super.onActivityCreated(arg0)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Empty callbacks: the fragment registers itself as listener, but selection state is tracked
     * through the fields above instead.
     */
    override fun onEstimateDate(str_date: String) {}
    override fun onEstimateTimeSlot(str_timeSlot: String) {}
    override fun onEstimateTimeSlotPos(timeSlotPos: Int) {}

    /**
     * Static fields outlive the fragment instance and are shared by all instances, so a value set
     * in one dialog is visible to the next until onCreateView overwrites it from the arguments.
     */
    companion object {
        var timeSlot = ""
        var timeSlot_id = 0
        /**
         * Returns a fragment without arguments; one must be set before the fragment is shown, or
         * onCreateView throws.
         */
        fun newInstance(): EstimatedDateTimeDialog {
            val f = EstimatedDateTimeDialog()
            return f
        }
    }
}
