/*
 * Feeds the single-row calendar adapter one cell layout for every day and fills each cell's day
 * number and short day name. The selected flag alone decides the colours and background, so the
 * look follows whatever selection the adapter passes in.
 */
package com.cs.bakeryco.Dialogs

import android.graphics.Color
import androidx.core.content.ContextCompat
import com.cs.bakeryco.R
import com.cs.bakeryco.SingleRowCalendar.calendar.CalendarViewManager
import com.cs.bakeryco.SingleRowCalendar.calendar.SingleRowCalendarAdapter
import com.cs.bakeryco.SingleRowCalendar.utils.DateUtils
import java.util.Date

/** Day cells of the date row in EstimatedDateTimeDialog: day number and short day name, the selected day highlighted. */
class CalendarViewManagerImpl : CalendarViewManager {
    /**
     * The layout is the same whatever the position, date or selection.
     */
    override fun setCalendarViewResourceId(position: Int, date: Date, isSelected: Boolean): Int = R.layout.item_main_calendar_day

    override fun bindDataToCalendarView(holder: SingleRowCalendarAdapter.CalendarViewHolder, date: Date, position: Int, isSelected: Boolean) {
        val context = holder.itemView.context
        holder.tvDate.text = DateUtils.getDayNumber(date)
        holder.tvDay.text = DateUtils.getThreeLetterDay(date)
        holder.tvDay.setTextColor(Color.BLACK)
        // Selected cells get white text on the selection drawable. Other cells get the calendar
        // colour and no background, so a reused holder does not keep an earlier cell's highlight.
        val color = ContextCompat.getColor(context, if (isSelected) R.color.colorWhite else R.color.colorCalendar)
        holder.frmCalendar.background = if (isSelected) ContextCompat.getDrawable(context, R.drawable.bg_calendar_selection) else null
        holder.tvDate.setTextColor(color)
        holder.tvDay.setTextColor(color)
    }
}
