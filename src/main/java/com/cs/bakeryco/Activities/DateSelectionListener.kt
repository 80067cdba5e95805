/*
 * Handles a date picked in the date-and-time dialog for ConfirmationActivity. The date is accepted
 * only when it falls strictly between the start and end bounds; otherwise the start time is used
 * instead. Either way the chosen instant is written to txt_est_time as a date line and a time
 * line, and stored in selected_expected_time.
 */
package com.cs.bakeryco.Activities

import com.github.florent37.singledateandtimepicker.dialog.SingleDateAndTimePickerDialog

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

import kotlin.jvm.internal.Ref

class DateSelectionListener(
    private val startDateTime: Ref.ObjectRef<Date>,
    private val endDateTime: Ref.ObjectRef<Date>,
    private val confirmationActivity: ConfirmationActivity
) : SingleDateAndTimePickerDialog.Listener {
    override fun onDateSelected(date: Date?) {
        // A null date throws inside the try and is ignored, leaving the text and the stored time
        // unchanged.
        try {
            // Both bounds are exclusive and are read through the refs when the date is picked, so
            // picking exactly the end time, or anything after it, stores the start time.
            if (date!!.after(startDateTime.element) && date.before(endDateTime.element)) {
                val formatter_print = SimpleDateFormat("dd-MM-yyyy", Locale.US)
                val formatter_time_print = SimpleDateFormat("hh:mm a", Locale.US)
                confirmationActivity.txt_est_time.setText(formatter_print.format(date) + "\n" + formatter_time_print.format(date))
                val choosenCal = Calendar.getInstance()
                choosenCal.time = date
                confirmationActivity.selected_expected_time = choosenCal.time
            } else {
                val formatter_print = SimpleDateFormat("dd-MM-yyyy", Locale.US)
                val formatter_time_print = SimpleDateFormat("hh:mm a", Locale.US)
                confirmationActivity.txt_est_time.setText(
                    formatter_print.format(startDateTime.element) + "\n" + formatter_time_print.format(
                        startDateTime.element
                    )
                )
                val choosenCal = Calendar.getInstance()
                choosenCal.time = startDateTime.element
                confirmationActivity.selected_expected_time = choosenCal.time
            }
        } catch (ex: Exception) {}
    }
}
