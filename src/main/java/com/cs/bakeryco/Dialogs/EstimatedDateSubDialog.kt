/*
 * A bottom sheet that lets the user pick a start date from a single row of consecutive days and
 * sends that date, with the order id and frequency, to the server. onCreateView reads the
 * arguments (orderId, estimated_time as dd-MM-yyyy, futuredays, frequency), picks an English or
 * Arabic layout, and seeds the shared calendar field from estimated_time. The
 * futureDatesOfCurrentMonth getter then builds futuredays + 1 days through getDates. Each
 * selection writes str_date; the txt_cancel click copies it into OrderDetailsActivity.estimateDate
 * and starts FreqOptionApi, and a reply with a true status closes the sheet. The calendar and
 * currentMonth fields are shared mutable state that getDates moves in place, so each read of the
 * date list changes what the next one returns.
 */
package com.cs.bakeryco.Dialogs

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.Point
import android.graphics.drawable.ColorDrawable
import android.os.AsyncTask
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.cs.bakeryco.Activities.OrderDetailsActivity
import com.cs.bakeryco.Models.LogoutList
import com.cs.bakeryco.Models.RefreshTokenList
import com.cs.bakeryco.R
import com.cs.bakeryco.Rest.APIInterface
import com.cs.bakeryco.Rest.ApiClient
import com.cs.bakeryco.SingleRowCalendar.calendar.CalendarChangesObserver
import com.cs.bakeryco.SingleRowCalendar.calendar.CalendarViewManager
import com.cs.bakeryco.SingleRowCalendar.calendar.SingleRowCalendar
import com.cs.bakeryco.SingleRowCalendar.calendar.SingleRowCalendarAdapter
import com.cs.bakeryco.SingleRowCalendar.selection.CalendarSelectionManager
import com.cs.bakeryco.SingleRowCalendar.utils.DateUtils
import com.cs.bakeryco.Utils.LanguagePreferences
import com.cs.bakeryco.Utils.UserPreferences
import com.cs.bakeryco.Widgets.EstimateDateTimeSlot
import com.cs.bakeryco.Widgets.NetworkUtil
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.Objects

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody

import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Implements EstimateDateTimeSlot itself, and listener is set to this instance, so calls through
 * listener reach the empty callbacks below.
 */
class EstimatedDateSubDialog : BottomSheetDialogFragment(), EstimateDateTimeSlot {

    lateinit var txt_est_date_time: TextView
    lateinit var txt_cancel: TextView
    lateinit var main_layout: RelativeLayout
    lateinit var back_btn: ImageView
    lateinit var time_slot_list: RecyclerView

    private val TAG = "TAG"
    lateinit var rootView: View
    var response: String? = null
    lateinit var tvDate: TextView
    lateinit var listener: EstimateDateTimeSlot
    lateinit var estimated_time: String

    /**
     * Count of days listed after the start date; 0 yields a one-day row.
     */
    var futuredays: Int = 0


    /**
     * Working cursor shared by getDates and the month helpers; it is seeded from estimated_time,
     * so its time of day stays at midnight unless something else sets it.
     */
    private val calendar = Calendar.getInstance()
    /**
     * Zero-based month index (0 to 11) that getDates writes into calendar; the next and previous
     * helpers wrap it across a year boundary.
     */
    private var currentMonth: Int = 0

    /**
     * Filled on each selection in the yyyy-MM-dd'T'HH:mm:ss.SSS pattern and sent as Startdate; it
     * stays empty until a date is selected.
     */
    var str_date: String = ""
    var orderId: String = ""
    var frequency: String = ""


    @SuppressLint("ClickableViewAccessibility")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // Only an exact "En" gets the English layout; any other value, including a missing
        // preference, gets the Arabic one.
        val language = LanguagePreferences(activity).Language().toString()

        if (Objects.equals(language, "En")) {
            rootView = inflater.inflate(
                R.layout.estimate_date_time, container,
                false
            )

        } else {
            rootView = inflater.inflate(
                R.layout.estimate_date_time_ar, container,
                false
            )
        }


        // Panning keeps the sheet from being resized when a soft keyboard opens.
        dialog!!.window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)


        // The three string arguments are force-unwrapped, so each must be present; futuredays
        // falls back to 0 when absent, because Bundle.getInt defaults to 0.
        orderId = requireArguments().getString("orderId")!!
        estimated_time = requireArguments().getString("estimated_time")!!
        futuredays = requireArguments().getInt("futuredays")
        frequency = requireArguments().getString("frequency")!!



        listener = this@EstimatedDateSubDialog

        main_layout = rootView.findViewById(R.id.main_layout)

        txt_est_date_time = rootView.findViewById(R.id.txt_est_date_time)
        txt_cancel = rootView.findViewById(R.id.txt_cancel)
        tvDate = rootView.findViewById(R.id.tvDate)
        back_btn = rootView.findViewById(R.id.back_btn)

        time_slot_list = rootView.findViewById(R.id.time_slot_list)
        time_slot_list.visibility = View.GONE

        // Leaves without storing or sending anything.
        back_btn.setOnClickListener {
            dialog!!.cancel()
        }

        // The date is copied to the activity before the network check, so the activity gets it
        // even when offline and nothing is sent.
        txt_cancel.setOnClickListener {

            OrderDetailsActivity.estimateDate = str_date

            // Connectivity is judged by comparing NetworkUtil's status text with a fixed phrase,
            // ignoring case.
            if (NetworkUtil.getConnectivityStatusString(context).equals("Not connected to Internet", ignoreCase = true)) {

                val language = LanguagePreferences(context).Language().toString()


                if (language.equals("En", ignoreCase = true)) {

                    Toast.makeText(
                        context,
                        R.string.str_connection_error,
                        Toast.LENGTH_SHORT
                    ).show()
                }
                else {
                    //Arabic language

                    Toast.makeText(
                        context,
                        R.string.str_connection_error_ar,
                        Toast.LENGTH_SHORT
                    ).show()
                }


            } else {
                // FreqOptionApi builds its JSON in onPreExecute, so it sends whatever str_date
                // holds at the moment of the tap.
                FreqOptionApi().execute()
            }

        }

        @SuppressLint("SimpleDateFormat") val dd_MM_yyyy: SimpleDateFormat = SimpleDateFormat("dd-MM-yyyy",
            Locale.US)


        @SuppressLint("SimpleDateFormat") val simpleFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS",
            Locale.US)
        var startDate: Date? = null
        try {
            // estimated_time must be day-month-year joined by dashes; a successful parse gives
            // that day at local midnight.
            startDate = dd_MM_yyyy.parse(estimated_time)
        } catch (e: java.text.ParseException) {
            e.printStackTrace()
        }

        calendar.time = startDate
        currentMonth = calendar[Calendar.MONTH]

        val window = requireActivity().window
        // This changes the host activity's window to a white status bar with dark icons, and
        // nothing here restores it when the sheet closes.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        window.statusBarColor = Color.WHITE



        // Every position uses the same item layout; binding only switches background and text
        // colours between the selected look and the plain look.
        val myCalendarViewManager = object : CalendarViewManager {
            override fun setCalendarViewResourceId(
                position: Int,
                date: Date,
                isSelected: Boolean
            ): Int {
                return R.layout.item_main_calendar_day
            }


            override fun bindDataToCalendarView(
                holder: SingleRowCalendarAdapter.CalendarViewHolder,
                date: Date,
                position: Int,
                isSelected: Boolean
            ) {
                holder.tvDate.text = DateUtils.getDayNumber(date)
                holder.tvDay.setTextColor(Color.BLACK)
                holder.tvDay.text = DateUtils.getThreeLetterDay(date)
                if (isSelected) {
                    holder.frmCalendar.background =
                        ContextCompat.getDrawable(holder.itemView.context, R.drawable.bg_calendar_selection)
                    holder.tvDate.setTextColor(
                        ContextCompat.getColor(
                            holder.itemView.context, R.color.colorWhite)
                    )
                    holder.tvDay.setTextColor(
                        ContextCompat.getColor(
                            holder.itemView.context, R.color.colorWhite)
                    )
                } else {
                    holder.frmCalendar.background = null
                    holder.tvDate.setTextColor(
                        ContextCompat.getColor(
                            holder.itemView.context, R.color.colorCalendar)
                    )
                    holder.tvDay.setTextColor(
                        ContextCompat.getColor(
                            holder.itemView.context, R.color.colorCalendar)
                    )
                }
            }
        }


        val myCalendarChangesObserver = object : CalendarChangesObserver {
            // used to emit an item when a new date is selected
            override fun whenSelectionChanged(
                isSelected: Boolean,
                position: Int,
                date: Date
            ) {

                val dateFormat: SimpleDateFormat =
                    SimpleDateFormat("dd-MM-yyyy", Locale.US)

                val simpleDateFormat =
                    SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US)

                @SuppressLint("SimpleDateFormat") val format2 =
                    SimpleDateFormat("yyyy-MM-dd'T'hh:mm a", Locale.US)

                // Because the listed dates come from a calendar seeded at midnight and changed
                // only by month and day, str_date ends in T00:00:00.000.
                str_date = simpleDateFormat.format(date)

                @SuppressLint("SimpleDateFormat") val simpleFormat = SimpleDateFormat("EEEE",
                    Locale.US)

                val dayOfWeek = simpleFormat.format(date)

                // Shows the choice as day number, month name and year, separated by spaces.
                tvDate.text =
                    DateUtils.getDayNumber(date) + " " + DateUtils.getMonthName(date) + " " + DateUtils.getYear(
                        date
                    )

                super.whenSelectionChanged(isSelected, position, date)
            }


        }


        // No date is blocked, so any listed day can be chosen.
        val mySelectionManager = object : CalendarSelectionManager {
            override fun canBeItemSelected(position: Int, date: Date): Boolean {
                return true
            }

        }


        val singleRowCalendar = rootView.findViewById<SingleRowCalendar>(R.id.main_single_row_calendar)

        @SuppressLint("SimpleDateFormat")
        val dateFormatMain = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US)
        var dateNow: Date? = null
        try {
            dateNow = dd_MM_yyyy.parse(estimated_time)
        } catch (e: java.text.ParseException) {
            e.printStackTrace()
        }

        // The managers are assigned before setDates and init. Reading futureDatesOfCurrentMonth
        // here runs getDates once and moves calendar forward.
        singleRowCalendar.apply {
            calendarViewManager = myCalendarViewManager
            calendarChangesObserver = myCalendarChangesObserver
            calendarSelectionManager = mySelectionManager
            setDates(futureDatesOfCurrentMonth)
            multiSelection = false
            init()
        }
        // Preselects position 0, which is the estimated start date itself.
        singleRowCalendar.select(0)


        return rootView
    }


    /**
     * Moves to the following month, rolling 11 over to 0 and adding one to the year, then lists
     * days from the calendar's current day of month.
     */
    private fun getDatesOfNextMonth(): List<Date> {
        currentMonth += 1
        if (currentMonth == 12) {
            calendar[Calendar.YEAR] = calendar[Calendar.YEAR] + 1
            currentMonth = 0
        }
        return getDates(mutableListOf())
    }

    /**
     * Mirror of the next-month helper: month 0 goes back to 11 and the year drops by one.
     */
    private fun getDatesOfPreviousMonth(): List<Date> {
        currentMonth -= 1
        if (currentMonth == -1) {
            calendar[Calendar.YEAR] = calendar[Calendar.YEAR] - 1
            currentMonth = 11
        }
        return getDates(mutableListOf())
    }

    /**
     * A getter with side effects: every read resets currentMonth from calendar and runs getDates,
     * which advances calendar again.
     */
    private val futureDatesOfCurrentMonth: List<Date>
        get() {

            currentMonth = calendar[Calendar.MONTH]
            return getDates(mutableListOf())
        }

    /**
     * Builds futuredays + 1 consecutive days starting at calendar's current day and month.
     * Example: day 28 of a 30-day month with futuredays 3 lists the 28th, 29th and 30th and then
     * the 1st of the next month, because Calendar.add rolls over months. The final add(-1) leaves
     * calendar one day before the last listed date, on the 30th here.
     */
    private fun getDates(list: MutableList<Date>): List<Date> {


        @SuppressLint("SimpleDateFormat") val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS",
            Locale.US)



        @SuppressLint("SimpleDateFormat") val dd_MM_yyyy: SimpleDateFormat = SimpleDateFormat("dd-MM-yyyy",
            Locale.US)
        var startDate: Date? = null
        try {
            startDate = dd_MM_yyyy.parse(estimated_time)
        } catch (e: java.text.ParseException) {
            e.printStackTrace()
        }

        val cal = Calendar.getInstance()
        cal.time = startDate

        // The day is read before the month is set, so the pair of set calls can restore that exact
        // month and day.
        val day = calendar[Calendar.DAY_OF_MONTH]

        // start date followed by the next futuredays days
        calendar.set(Calendar.MONTH, currentMonth)
        calendar.set(Calendar.DAY_OF_MONTH, day)
        // Calendar.getTime returns a new Date on each call, so each list entry is a separate
        // object.
        list.add(calendar.time)

        for (i in 0 until futuredays) {
                calendar.add(Calendar.DAY_OF_MONTH, 1)
                list.add(calendar.time)
        }
        calendar.add(Calendar.DAY_OF_MONTH, -1)
        return list
    }


    /**
     * Empty, so calls through listener have no effect.
     */
    override fun onEstimateDate(str_date: String) {

    }

    override fun onEstimateTimeSlot(str_timeSlot: String) {

    }

    override fun onEstimateTimeSlotPos(timeSlotPos: Int) {

    }


    override fun onActivityCreated(arg0: Bundle?) {
        super.onActivityCreated(arg0)
    }

    override fun onDestroy() {
        super.onDestroy()
    }


    /**
     * Request body for the resume call: Orderid and Frequency come from the arguments, Startdate
     * comes from str_date, and RequestBy is the integer 2.
     */
    private fun prepareFreqOptionJson(): String {
        var data: JSONObject? = null
        data = JSONObject()

        try {
            data.put("Orderid", orderId)
            data.put("Startdate", str_date)
            data.put("Frequency", frequency)
            data.put("RequestBy", 2)

        } catch (e: JSONException) {
            e.printStackTrace()
        }

        Log.i(TAG, "prepareUpdatecartJson: $data")

        return data.toString()
    }



    /**
     * Same offline check and Toast as the confirm click, but it uses requireActivity and matches
     * "En" exactly instead of ignoring case.
     */
    fun serviceCall() {
        if (NetworkUtil.getConnectivityStatusString(requireActivity()).equals("Not connected to Internet", ignoreCase = true)) {
            val language = LanguagePreferences(context).Language().toString()


            if (Objects.equals(language, "En")) {

                Toast.makeText(
                    requireActivity(),
                    R.string.str_connection_error,
                    Toast.LENGTH_SHORT
                ).show()
            }
            else {
                //Arabic language

                Toast.makeText(
                    requireActivity(),
                    R.string.str_connection_error_ar,
                    Toast.LENGTH_SHORT
                ).show()
            }

        } else {
            FreqOptionApi().execute()
        }


    }


    /**
     * Returns an empty JSONObject, which serialises as "{}".
     */
    private fun prepareRefreshTokenJson(): String {
        var data: JSONObject? = null
        data = JSONObject()

        Log.i(TAG, "prepareRefreshTokenJson: $data")

        return data.toString()
    }

    /**
     * onPreExecute runs on the main thread, builds the body and shows a progress dialog that
     * cannot be cancelled. doInBackground only enqueues the Retrofit call and returns at once, so
     * completion is handled in the Retrofit callbacks rather than in AsyncTask.
     */
    inner class FreqOptionApi : AsyncTask<String?, Int?, String?>() {
        var customDialog: AlertDialog? = null
        var inputStr: String? = null
        protected override fun onPreExecute() {
            super.onPreExecute()

            // The body is fixed here, before the request is enqueued.
            inputStr = prepareFreqOptionJson()

            val builder = context?.let { AlertDialog.Builder(it) }

            val inflater = activity!!.layoutInflater

            val language = LanguagePreferences(activity).Language().toString()

            val dialogView: View

            if (Objects.equals(language, "En")) {

                dialogView = inflater.inflate(R.layout.progress_bar_alert, null)
            } else {
                //Arabic language

                dialogView = inflater.inflate(R.layout.progress_bar_alert_ar, null)
            }


            builder!!.setView(dialogView)
            builder.setCancelable(false)

            customDialog = builder.create()

            // If the window token is already gone, the exception is only logged and the sizing
            // below still runs on the unshown dialog.
            try {
                customDialog!!.show()
            } catch (e: WindowManager.BadTokenException) {
                Log.e("WindowManagerBad ", e.toString())
            }
            //for customizing width
            val lp = WindowManager.LayoutParams()
            val window: Window? = customDialog!!.getWindow()
            window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            lp.copyFrom(window.getAttributes())
            val display = activity!!.windowManager.defaultDisplay
            val size = Point()
            display.getSize(size)
            val width = size.x
            // Width is 45% of the screen width; for example, a 1080 px wide screen gives 486 px.
            lp.width = (width * 0.45).toInt()
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT
            window.setAttributes(lp)
        }

        protected override fun doInBackground(vararg params: String?): String? {

            val apiService: APIInterface =
                ApiClient.getClient()!!.create(APIInterface::class.java)


            // Posts the prepared JSON with media type application/json to getResumeOrder.
            val getResponse: Call<LogoutList> =
                apiService.getResumeOrder(
                    inputStr!!.toRequestBody("application/json".toMediaTypeOrNull())
                )!!
            getResponse.enqueue(object : Callback<LogoutList> {
                override fun onResponse(call: Call<LogoutList>, response: Response<LogoutList>) {
                    // A successful reply with a true status closes both the progress dialog and
                    // this sheet; any other reply closes only the progress dialog and tells why.
                    customDialog?.dismiss()
                    val body = response.body()
                    if (response.isSuccessful && body != null && body.status) {
                        // Inside this inner class, dialog is the sheet's own dialog, so dismissing
                        // it closes the date picker.
                        dialog?.dismiss()
                    } else if (body != null) {
                        // The server message is shown in English only when Language() equals "En";
                        // otherwise the Arabic text is shown.
                        Toast.makeText(context, if (LanguagePreferences(context).Language() == "En") body.messageEn else body.messageAr, Toast.LENGTH_SHORT).show()
                    } else {
                        Toast.makeText(context, R.string.server_not_response, Toast.LENGTH_SHORT).show()
                    }
                }

                override fun onFailure(call: Call<LogoutList>, t: Throwable) {
                    customDialog?.dismiss()
                    Toast.makeText(context, R.string.server_not_response, Toast.LENGTH_SHORT).show()
                }
            })

            // The result is not used; the outcome arrives through the callback above.
            return null
        }

    }

    companion object {
        /**
         * Returns an instance with no arguments; the caller must set orderId, estimated_time,
         * futuredays and frequency before showing it, or requireArguments in onCreateView throws.
         */
        fun newInstance(): EstimatedDateSubDialog {
            return EstimatedDateSubDialog()
        }
    }


    /**
     * Follows the same pattern as FreqOptionApi but posts "{}" with the stored refresh token as
     * the authorization argument. All of the progress-dialog setup sits inside a try that ignores
     * every exception, so customDialog may be left null or unshown.
     */
    inner class RefreshTokenApi : AsyncTask<String?, Int?, String?>() {
        var customDialog: AlertDialog? = null
        var inputStr: String? = null
        protected override fun onPreExecute() {
            super.onPreExecute()

            inputStr = prepareRefreshTokenJson()

            try {

                val builder = context?.let { AlertDialog.Builder(it) }

                val inflater = requireActivity().layoutInflater

                val language = LanguagePreferences(requireActivity()).Language().toString()

                val dialogView: View

                if (Objects.equals(language, "En")) {

                    dialogView = inflater.inflate(R.layout.progress_bar_alert, null)
                } else {
                    //Arabic language

                    dialogView = inflater.inflate(R.layout.progress_bar_alert_ar, null)
                }


                builder!!.setView(dialogView)
                builder.setCancelable(false)

                customDialog = builder.create()

                try {
                    customDialog!!.show()
                } catch (e: WindowManager.BadTokenException) {
                    Log.e("WindowManagerBad ", e.toString())
                }
                //for customizing width
                val lp = WindowManager.LayoutParams()
                val window: Window? = customDialog!!.getWindow()
                window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                lp.copyFrom(window.getAttributes())
                val display = requireActivity().windowManager.defaultDisplay
                val size = Point()
                display.getSize(size)
                val width = size.x
                lp.width = (width * 0.45).toInt()
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT
                window.setAttributes(lp)
            } catch (e: Exception) {
            }
        }

        protected override fun doInBackground(vararg params: String?): String? {
            val apiService: APIInterface =
                ApiClient.getClient()!!.create(APIInterface::class.java)

            // The stored refresh token is passed as the first argument to getRefreshToken.
            val authorization: String? =
                UserPreferences(requireActivity()).refreshToken()


            val getResponse: Call<RefreshTokenList> =
                apiService.getRefreshToken(
                    authorization!!,
                    inputStr!!.toRequestBody("application/json".toMediaTypeOrNull())
                )!!
            getResponse.enqueue(object : Callback<RefreshTokenList> {
                override fun onResponse(call: Call<RefreshTokenList>, response: Response<RefreshTokenList>) {
                    // The reply body is not read; the call only closes the progress dialog.
                    customDialog?.dismiss()
                }

                override fun onFailure(call: Call<RefreshTokenList>, t: Throwable) {
                    customDialog?.dismiss()
                    // A failed call closes the progress dialog and shows the generic server error.
                    Toast.makeText(context, R.string.server_not_response, Toast.LENGTH_SHORT).show()
                }
            })

            return null
        }

    }

}
