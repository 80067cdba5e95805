package com.cs.bakeryco.SingleRowCalendar.calendar

import java.util.Date

/** Says which item layout each day uses and fills it in. */
interface CalendarViewManager {
    /**
     * Must return a layout id: the adapter inflates it and also uses it as the view type.
     */
    fun setCalendarViewResourceId(position: Int, date: Date, isSelected: Boolean): Int

    fun bindDataToCalendarView(
        holder: SingleRowCalendarAdapter.CalendarViewHolder,
        date: Date,
        position: Int,
        isSelected: Boolean
    )
}
