/*
 * The view type of each row is the layout resource id that the view manager returns, and
 * onCreateViewHolder inflates that id directly, so each distinct layout gets its own holders. Days
 * and selection are read from the calendar on every bind.
 */
package com.cs.bakeryco.SingleRowCalendar.calendar;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cs.bakeryco.R;

import java.util.Date;

/**
 * Shows SingleRowCalendar's days: the view manager picks each day's layout (used as the view type)
 * and binds it; taps and long presses go back to the calendar's selection rules.
 */
public class SingleRowCalendarAdapter extends RecyclerView.Adapter<SingleRowCalendarAdapter.CalendarViewHolder> {

    public static class CalendarViewHolder extends RecyclerView.ViewHolder {
        public final TextView tvDate;
        public final TextView tvDay;
        public final View frmCalendar;

        /**
         * The same three ids are looked up in whichever layout was inflated for the row.
         */
        public CalendarViewHolder(@NonNull View itemView) {
            super(itemView);
            tvDate = itemView.findViewById(R.id.tv_date_calendar_item);
            tvDay = itemView.findViewById(R.id.tv_day_calendar_item);
            frmCalendar = itemView.findViewById(R.id.cl_calendar_item);
        }
    }

    private final SingleRowCalendar calendar;

    SingleRowCalendarAdapter(SingleRowCalendar calendar) {
        this.calendar = calendar;
    }

    @Override
    public int getItemViewType(int position) {
        // Because selection is passed in, a day can switch layouts when it becomes selected, and
        // its row is then rebound with a holder of the new type.
        return calendar.getCalendarViewManager().setCalendarViewResourceId(position,
                calendar.getDate(position), calendar.isItemSelected(position));
    }

    @NonNull
    @Override
    public CalendarViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CalendarViewHolder(LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final CalendarViewHolder holder, int position) {
        Date date = calendar.getDate(position);
        calendar.getCalendarViewManager().bindDataToCalendarView(holder, date, position,
                calendar.isItemSelected(position));
        holder.itemView.setOnClickListener(v -> {
            // The position is read when the click happens rather than taken from bind, since rows
            // may have moved; NO_POSITION means the row is being removed or an update is pending.
            int p = holder.getAdapterPosition();
            if (p != RecyclerView.NO_POSITION) {
                calendar.onItemClicked(p, false);
            }
        });
        holder.itemView.setOnLongClickListener(v -> {
            int p = holder.getAdapterPosition();
            // When onItemClicked returns false the long press is not consumed, so Android treats
            // the release as an ordinary tap.
            return p != RecyclerView.NO_POSITION && calendar.onItemClicked(p, true);
        });
    }

    @Override
    public int getItemCount() {
        return calendar.getDateCount();
    }
}
