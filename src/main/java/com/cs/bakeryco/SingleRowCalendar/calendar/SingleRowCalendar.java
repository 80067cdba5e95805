/*
 * The row keeps the list of days and the set of selected positions itself.
 * SingleRowCalendarAdapter reads them through getDate, getDateCount and isItemSelected, and sends
 * taps back through onItemClicked. A tap or select that changes the selection stores it, calls
 * refresh to rebind the rows, and then tells the observer. init must run after the view manager is
 * set and after setDates, if used, because it fills in default days only when none exist and then
 * attaches the adapter.
 */
package com.cs.bakeryco.SingleRowCalendar.calendar;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cs.bakeryco.R;
import com.cs.bakeryco.SingleRowCalendar.selection.CalendarSelectionManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TreeSet;

/**
 * A horizontal row of days. The days are those given to setDates, or else pastDaysCount days
 * before today, today (includeCurrentDate) and futureDaysCount days after. A day can be selected
 * only when the selection manager allows it. Without multiSelection, selecting a day replaces the
 * previous selection; with it, a tap toggles the day (with longPress, a long press adds a day and a
 * tap selects only that day). With deselection, tapping the selected day deselects it. The
 * observer hears each day the user selects or deselects.
 */
public class SingleRowCalendar extends RecyclerView {

    private CalendarViewManager calendarViewManager;
    private CalendarChangesObserver calendarChangesObserver;
    private CalendarSelectionManager calendarSelectionManager;
    private boolean multiSelection;
    private boolean deselection;
    private boolean longPress;
    private boolean includeCurrentDate;
    private int pastDaysCount;
    private int futureDaysCount;
    private int initialPositionIndex;
    private final List<Date> dates = new ArrayList<>();
    /**
     * Indices into dates, kept sorted so setMultiSelection can keep the highest one; they lose
     * their meaning when dates changes.
     */
    private final TreeSet<Integer> selected = new TreeSet<>();

    public SingleRowCalendar(Context context) {
        this(context, null);
    }

    public SingleRowCalendar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * With no attributes set, the defaults give 31 days, today and the 30 days after it, with the
     * row starting at the first day.
     */
    public SingleRowCalendar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SingleRowCalendar, defStyle, 0);
        multiSelection = a.getBoolean(R.styleable.SingleRowCalendar_multiSelection, false);
        deselection = a.getBoolean(R.styleable.SingleRowCalendar_deselection, false);
        longPress = a.getBoolean(R.styleable.SingleRowCalendar_longPress, false);
        includeCurrentDate = a.getBoolean(R.styleable.SingleRowCalendar_includeCurrentDate, true);
        pastDaysCount = a.getInt(R.styleable.SingleRowCalendar_pastDaysCount, 0);
        futureDaysCount = a.getInt(R.styleable.SingleRowCalendar_futureDaysCount, 30);
        initialPositionIndex = a.getInt(R.styleable.SingleRowCalendar_initialPositionIndex, 0);
        a.recycle();
    }

    public CalendarViewManager getCalendarViewManager() {
        return calendarViewManager;
    }

    public void setCalendarViewManager(CalendarViewManager manager) {
        calendarViewManager = manager;
    }

    public CalendarChangesObserver getCalendarChangesObserver() {
        return calendarChangesObserver;
    }

    public void setCalendarChangesObserver(CalendarChangesObserver observer) {
        calendarChangesObserver = observer;
    }

    public CalendarSelectionManager getCalendarSelectionManager() {
        return calendarSelectionManager;
    }

    public void setCalendarSelectionManager(CalendarSelectionManager manager) {
        calendarSelectionManager = manager;
    }

    public boolean isMultiSelection() {
        return multiSelection;
    }

    public boolean getMultiSelection() {
        return multiSelection;
    }

    public void setMultiSelection(boolean multiSelection) {
        this.multiSelection = multiSelection;
        // Turning multi-selection off keeps only the highest selected position, so {2, 5, 9}
        // becomes {9}; the observer is not told about the dropped days.
        if (!multiSelection && selected.size() > 1) {
            Integer keep = selected.last();
            selected.clear();
            selected.add(keep);
            refresh();
        }
    }

    /**
     * A null list acts as an empty one. The selection is cleared because its positions pointed
     * into the old list.
     */
    public void setDates(List<Date> newDates) {
        dates.clear();
        if (newDates != null) {
            dates.addAll(newDates);
        }
        selected.clear();
        refresh();
    }

    /** Sets up the row; call after the managers and dates are set. */
    public void init() {
        // The adapter asks the view manager for every row's layout and binding, so the row cannot
        // be shown without one.
        if (calendarViewManager == null) {
            throw new IllegalStateException("calendarViewManager is not set");
        }
        // Days are generated only when none were given. The walk starts pastDaysCount days back,
        // and today (i == 0) is skipped unless includeCurrentDate is set. For example,
        // pastDaysCount 2, futureDaysCount 3 and includeCurrentDate false give today-2, today-1,
        // today+1, today+2 and today+3.
        if (dates.isEmpty()) {
            Calendar day = Calendar.getInstance();
            day.add(Calendar.DATE, -pastDaysCount);
            for (int i = -pastDaysCount; i <= futureDaysCount; i++) {
                if (i != 0 || includeCurrentDate) {
                    dates.add(day.getTime());
                }
                day.add(Calendar.DATE, 1);
            }
        }
        setLayoutManager(new LinearLayoutManager(getContext(), HORIZONTAL, false));
        setAdapter(new SingleRowCalendarAdapter(this));
        // Position 0 is already where the row starts, so only a later index that exists is
        // scrolled to.
        if (initialPositionIndex > 0 && initialPositionIndex < dates.size()) {
            scrollToPosition(initialPositionIndex);
        }
    }

    /** Selects the day at position as a tap would (the manager may refuse it); returns whether it is selected. */
    public boolean select(int position) {
        if (position < 0 || position >= dates.size()) {
            return false;
        }
        // A day that is already selected counts as success with no refresh and no notification;
        // unlike a tap, this never deselects it.
        if (selected.contains(position)) {
            return true;
        }
        if (!canSelect(position)) {
            return false;
        }
        // longPress mode makes no difference here: with multiSelection the day is added, and
        // otherwise it replaces the selection.
        if (!multiSelection) {
            selected.clear();
        }
        selected.add(position);
        refresh();
        notifyObserver(true, position);
        return true;
    }

    public boolean isItemSelected(int position) {
        return selected.contains(position);
    }

    Date getDate(int position) {
        return dates.get(position);
    }

    int getDateCount() {
        return dates.size();
    }

    /** A tap (or long press) on a day; returns whether it was handled. */
    boolean onItemClicked(int position, boolean isLongPress) {
        // A long press is used only when both longPress and multiSelection are on; returning false
        // leaves it unconsumed.
        if (isLongPress && !(longPress && multiSelection)) {
            return false;
        }
        // A tap on a selected day removes it when deselection is on, or in plain multi-selection,
        // where taps toggle; otherwise the day stays selected. The tap counts as handled either
        // way.
        if (selected.contains(position)) {
            if (deselection || (multiSelection && !longPress)) {
                selected.remove(position);
                refresh();
                notifyObserver(false, position);
            }
            return true;
        }
        if (!canSelect(position)) {
            return true;
        }
        // The selection is replaced in single mode, and in longPress mode on a tap. With {3, 4}
        // selected, a tap on 7 gives {7} and a long press on 7 gives {3, 4, 7}.
        if (!multiSelection || (longPress && !isLongPress)) {
            selected.clear();
        }
        selected.add(position);
        refresh();
        notifyObserver(true, position);
        return true;
    }

    private boolean canSelect(int position) {
        return calendarSelectionManager == null
                || calendarSelectionManager.canBeItemSelected(position, dates.get(position));
    }

    private void notifyObserver(boolean isSelected, int position) {
        if (calendarChangesObserver != null) {
            calendarChangesObserver.whenSelectionChanged(isSelected, position, dates.get(position));
        }
    }

    private void refresh() {
        // Before init there is no adapter, so changes are only stored. notifyDataSetChanged
        // rebinds every row and asks again for each row's layout, which can depend on selection.
        Adapter<?> adapter = getAdapter();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
