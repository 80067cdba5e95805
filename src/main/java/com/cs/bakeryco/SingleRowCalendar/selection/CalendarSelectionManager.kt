package com.cs.bakeryco.SingleRowCalendar.selection

import java.util.Date

/** Decides which days may be selected. */
interface CalendarSelectionManager {
    /**
     * Asked before each selection, from taps and from select. False leaves the selection
     * unchanged.
     */
    fun canBeItemSelected(position: Int, date: Date): Boolean
}
