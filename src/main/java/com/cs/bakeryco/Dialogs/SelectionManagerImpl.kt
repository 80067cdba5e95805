package com.cs.bakeryco.Dialogs

import com.cs.bakeryco.SingleRowCalendar.selection.CalendarSelectionManager
import java.util.Date

/** Every day shown in EstimatedDateTimeDialog's date row can be picked (the row only holds the allowed days). */
class SelectionManagerImpl : CalendarSelectionManager {
    /**
     * Position and date are ignored, so any tap in the row selects its day.
     */
    override fun canBeItemSelected(position: Int, date: Date): Boolean = true
}
