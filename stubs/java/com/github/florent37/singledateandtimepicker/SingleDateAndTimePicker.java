// Stand-in for the SingleDateAndTimePicker view: day, hour and minute wheels kept inside a min/max range.
package com.github.florent37.singledateandtimepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class SingleDateAndTimePicker extends LinearLayout {
    private static final int MAX_DAYS = 366;

    private final NumberPicker dayPicker;
    private final NumberPicker hourPicker;
    private final NumberPicker minutePicker;
    private final List<Date> days = new ArrayList<>();
    private Date minDate;
    private Date maxDate;

    public SingleDateAndTimePicker(Context context) {
        this(context, null);
    }

    public SingleDateAndTimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // The wheels are the platform NumberPicker, unlike the library, which draws its own wheel
        // views with curved and cyclic looks.
        dayPicker = new NumberPicker(context);
        hourPicker = new NumberPicker(context);
        minutePicker = new NumberPicker(context);
        hourPicker.setMinValue(0);
        hourPicker.setMaxValue(23);
        minutePicker.setMinValue(0);
        minutePicker.setMaxValue(59);
        LayoutParams lp = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
        addView(dayPicker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 2f));
        addView(hourPicker, lp);
        addView(minutePicker, new LayoutParams(lp));
        setRange(null, null);
    }

    /** Days offered run from the min date (today when unset) to the max date (a year on when unset). */
    public void setRange(Date min, Date max) {
        minDate = min;
        maxDate = max;
        Calendar day = Calendar.getInstance();
        if (min != null) {
            day.setTime(min);
        }
        truncateToDay(day);
        Calendar last = Calendar.getInstance();
        if (max != null) {
            last.setTime(max);
        } else {
            last.setTime(day.getTime());
            last.add(Calendar.DATE, MAX_DAYS - 1);
        }
        truncateToDay(last);
        days.clear();
        while (!day.after(last) && days.size() < MAX_DAYS) {
            days.add(day.getTime());
            day.add(Calendar.DATE, 1);
        }
        if (days.isEmpty()) {
            days.add(day.getTime());
        }
        // Every day, today included, gets a formatted date label, whereas the library's day wheel
        // names the current day "Today".
        SimpleDateFormat format = new SimpleDateFormat("EEE dd MMM", Locale.getDefault());
        String[] labels = new String[days.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = format.format(days.get(i));
        }
        dayPicker.setDisplayedValues(null);
        dayPicker.setMinValue(0);
        dayPicker.setMaxValue(labels.length - 1);
        dayPicker.setDisplayedValues(labels);
    }

    public void setDate(Date date) {
        if (date == null) {
            return;
        }
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        Calendar d = Calendar.getInstance();
        d.setTime(date);
        truncateToDay(d);
        int index = days.indexOf(d.getTime());
        dayPicker.setValue(index < 0 ? 0 : index);
        hourPicker.setValue(c.get(Calendar.HOUR_OF_DAY));
        minutePicker.setValue(c.get(Calendar.MINUTE));
    }

    /** The chosen day and time, moved into the min/max range when outside it. */
    public Date getDate() {
        Calendar c = Calendar.getInstance();
        c.setTime(days.get(dayPicker.getValue()));
        c.set(Calendar.HOUR_OF_DAY, hourPicker.getValue());
        c.set(Calendar.MINUTE, minutePicker.getValue());
        Date date = c.getTime();
        if (minDate != null && date.before(minDate)) {
            return minDate;
        }
        if (maxDate != null && date.after(maxDate)) {
            return maxDate;
        }
        return date;
    }

    private static void truncateToDay(Calendar c) {
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
    }
}
