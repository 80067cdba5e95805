package com.cs.bakeryco.SingleRowCalendar.calendar

import java.util.Date

/** Told when the user selects or deselects a day. */
interface CalendarChangesObserver {
    /**
     * The body is empty, so implementers override this only if they care about selection changes.
     */
    fun whenSelectionChanged(isSelected: Boolean, position: Int, date: Date) {}
}
