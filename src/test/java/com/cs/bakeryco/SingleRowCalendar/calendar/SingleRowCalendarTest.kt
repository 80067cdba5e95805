/*
 * Drives SingleRowCalendar under Robolectric through its select and tap paths, over five days
 * where the selection manager refuses position 2. The helper wires a view manager, a selection
 * manager and a change observer before calling setDates, multiSelection and init. The observer
 * records each selection change as the flag followed by the position, for example true3. The tests
 * then compare that exact sequence of events, not just the final state.
 */
package com.cs.bakeryco.SingleRowCalendar.calendar

import android.app.Application
import com.cs.bakeryco.R
import com.cs.bakeryco.SingleRowCalendar.selection.CalendarSelectionManager
import java.util.Date
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class SingleRowCalendarTest {
    /**
     * JUnit 4 creates a new test instance per test method, so this list starts empty in each test.
     */
    private val events = ArrayList<String>()

    private fun calendar(multi: Boolean): SingleRowCalendar {
        val calendar = SingleRowCalendar(RuntimeEnvironment.getApplication())
        calendar.calendarViewManager = object : CalendarViewManager {
            override fun setCalendarViewResourceId(position: Int, date: Date, isSelected: Boolean) =
                R.layout.item_main_calendar_day

            override fun bindDataToCalendarView(
                holder: SingleRowCalendarAdapter.CalendarViewHolder, date: Date, position: Int, isSelected: Boolean
            ) {}
        }
        // day 2 is closed
        calendar.calendarSelectionManager = object : CalendarSelectionManager {
            override fun canBeItemSelected(position: Int, date: Date) = position != 2
        }
        calendar.calendarChangesObserver = object : CalendarChangesObserver {
            override fun whenSelectionChanged(isSelected: Boolean, position: Int, date: Date) {
                events.add("$isSelected$position")
            }
        }
        // Positions 0 to 4 are five consecutive days starting at the epoch, 86,400,000 ms apart.
        calendar.setDates((0 until 5).map { Date(it * 86_400_000L) })
        calendar.multiSelection = multi
        calendar.init()
        return calendar
    }

    @Test
    fun singleSelectionMovesAndRefusedDayStaysUnselected() {
        val calendar = calendar(multi = false)
        assertTrue(calendar.select(1))
        assertTrue(calendar.select(3))
        assertFalse(calendar.isItemSelected(1))
        assertFalse(calendar.select(2))
        assertFalse(calendar.isItemSelected(2))
        // tapping the selected day without deselection keeps it
        calendar.onItemClicked(3, false)
        assertTrue(calendar.isItemSelected(3))
        // The expected list has no entry for dropping day 1 when day 3 took over, for the refused
        // day 2 or for the repeated tap on day 3.
        assertEquals(listOf("true1", "true3"), events)
    }

    @Test
    fun multiSelectionTapsToggle() {
        val calendar = calendar(multi = true)
        calendar.onItemClicked(0, false)
        calendar.onItemClicked(4, false)
        calendar.onItemClicked(0, false)
        assertFalse(calendar.isItemSelected(0))
        assertTrue(calendar.isItemSelected(4))
        // In multi selection a second tap on day 0 deselects it and reports false0, while day 4
        // stays selected.
        assertEquals(listOf("true0", "true4", "false0"), events)
    }
}
