package com.cs.bakeryco.SingleRowCalendar.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Parts of a date as the calendar shows them. */
object DateUtils {
    /** Day of month, two digits ("05"). */
    fun getDayNumber(date: Date): String = format("dd", date)

    /** Full month name ("March"). */
    fun getMonthName(date: Date): String = format("MMMM", date)

    /** Short weekday name ("Mon"). */
    fun getThreeLetterDay(date: Date): String = format("EEE", date)

    /** Four-digit year. */
    fun getYear(date: Date): String = format("yyyy", date)

    /**
     * SimpleDateFormat is not thread-safe, so one is made per call. Names and digits follow the
     * device's default locale.
     */
    private fun format(pattern: String, date: Date) = SimpleDateFormat(pattern, Locale.getDefault()).format(date)
}
