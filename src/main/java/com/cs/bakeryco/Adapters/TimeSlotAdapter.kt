/*
 * Shows the time slots of one date in a RecyclerView, lets the user pick one, and publishes the
 * pick through static fields of ConfirmationActivity and EstimatedDateTimeDialog and through the
 * EstimateDateTimeSlot listener. A tap first checks eligibility: the slot must not be closed or
 * full, and on the date held in ConfirmationActivity.str_datetime its id must not be listed in
 * str_slot. It then records the slot, stores its position in pos and redraws every row. Binding
 * works in two ordered phases. The first either restores pos from the stored selection or, while
 * EstimatedDateTimeDialog.timeSlot_id is 0, selects the first eligible row it binds. The second
 * styles the row as collapsed, closed, booked, selected or plain, and it reads pos, so it must
 * come after.
 */
package com.cs.bakeryco.Adapters

import android.content.Context
import android.graphics.Color
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.cs.bakeryco.Activities.ConfirmationActivity
import com.cs.bakeryco.Dialogs.EstimatedDateTimeDialog
import com.cs.bakeryco.Models.ShippingMethodList
import com.cs.bakeryco.Models.TimeSlotList
import com.cs.bakeryco.R
import com.cs.bakeryco.Utils.LanguagePreferences
import com.cs.bakeryco.Widgets.EstimateDateTimeSlot

import java.util.ArrayList

/**
 * Holds the slots of the single date passed as dateTime. listener is told the label and position
 * of every selection, whether the user tapped it or binding chose it automatically.
 */
class TimeSlotAdapter(
    var context: Context, slots_list: ArrayList<ShippingMethodList.SlotEntity>? = ArrayList(), var timeSlot: String,
    var dateTime: String, var listener: EstimateDateTimeSlot) :
    RecyclerView.Adapter<TimeSlotAdapter.MyViewHolder>() {

    /**
     * Shadows the constructor parameter of the same name, and init copies the parameter into it.
     * Every later read in the adapter uses !!, so setting this property to null after construction
     * makes the next bind, tap or item count throw.
     */
    var slots_list: ArrayList<ShippingMethodList.SlotEntity>? = ArrayList()
    var inflater: LayoutInflater
    /**
     * Adapter position of the row drawn with the selected look; -1 means no row. Taps and the
     * first phase of onBindViewHolder write it, and only the styling phase reads it. It lives on
     * the adapter instance, unlike the static selection fields, so a new adapter for the same date
     * starts at -1 until binding restores it from EstimatedDateTimeDialog.timeSlot_id.
     */
    var pos = -1

    init {
        inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // The !! throws NullPointerException for a null argument, so callers must pass a list,
        // possibly empty; the default argument supplies an empty one.
        this.slots_list = slots_list!!
    }

    //ViewHolder class
    inner class MyViewHolder(convertView: View) : RecyclerView.ViewHolder(convertView) {
        /**
         * Views are looked up once per holder and reused on every rebind. The non-null casts throw
         * if either row layout, time_slot or time_slot_ar, lacks one of these ids or uses another
         * view type.
         */
        var time_slot_layout = convertView.findViewById(R.id.time_slot_layout) as LinearLayout
        var slot_start = convertView.findViewById(R.id.slot_start) as TextView
        /**
         * Only its colour is set by the adapter; its text comes from the row layout.
         */
        var slot_to = convertView.findViewById(R.id.slot_to) as TextView
        var slot_end = convertView.findViewById(R.id.slot_end) as TextView
        /**
         * Status label shown with the closed or booked text for unavailable rows and hidden for
         * selectable ones.
         */
        var slot_booked = convertView.findViewById(R.id.slot_booked) as TextView

        init {
            // One listener is attached per holder. The holder is recycled across rows, so the
            // listener reads adapterPosition at tap time instead of capturing a position, and it
            // acts on whichever slot the holder shows now.
            convertView.setOnClickListener {
                if (adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                // The three branches below end in the same selection steps. They differ only in
                // the extra rule that applies when this adapter's date equals
                // ConfirmationActivity.str_datetime.
                if (ConfirmationActivity.str_datetime.equals(dateTime))
                {
                    // An empty str_slot means no slot of that date is excluded, so the else branch
                    // only applies the closed and full checks.
                    if (ConfirmationActivity.str_slot.size != 0) {
                        // str_slot is searched with the slot id converted to text, and a listed
                        // slot ignores taps. Example: with str_datetime equal to dateTime and
                        // str_slot holding "12", tapping the slot with id 12 does nothing, while
                        // id 13 goes on to the closed and full checks.
                        if (!ConfirmationActivity.str_slot.contains(slots_list!![adapterPosition].id.toString())) {
                            // Closed and full slots are not selectable. A tap on them changes no
                            // state and triggers no redraw.
                            if (!slots_list!![adapterPosition].isClose) {
                                if (!slots_list!![adapterPosition].isSlotFull) {
                                    // adapterPosition can be NO_POSITION (-1) while a layout
                                    // update is pending. Indexing slots_list with it would then
                                    // throw, so taps during that window are ignored at the
                                    // top of the listener.
                                    pos = adapterPosition
                                    // The chosen id goes into the static
                                    // EstimatedDateTimeDialog.timeSlot_id. onBindViewHolder
                                    // compares each row's id with it to restore pos, and its
                                    // non-zero value stops automatic selection.
                                    EstimatedDateTimeDialog.timeSlot_id = slots_list!![adapterPosition].id
                                    // Clearing before the add leaves timeslot with exactly one
                                    // entry, holding this date and id. onBindViewHolder reads only
                                    // entry 0.
                                    ConfirmationActivity.timeslot.clear()
                                    var timeslotlist = TimeSlotList()
                                    timeslotlist.selected_date = dateTime
                                    timeslotlist.selected_slot_id = slots_list!![adapterPosition].id
                                    ConfirmationActivity.timeslot.add(timeslotlist)

                                    // Only taps write selectedDate, selectedTimeSlot and
                                    // selectedSlotId. Automatic selection during binding leaves
                                    // these three as they were.
                                    ConfirmationActivity.selectedDate = dateTime
                                    // The label joins the two times with " to ". For startTime
                                    // "09:00" and endTime "10:00" it is "09:00 to 10:00", the same
                                    // text stored in EstimatedDateTimeDialog.timeSlot and sent to
                                    // the listener.
                                    ConfirmationActivity.selectedTimeSlot =
                                        slots_list!![adapterPosition].startTime + " to " + slots_list!![adapterPosition].endTime
                                    ConfirmationActivity.selectedSlotId =
                                        slots_list!![adapterPosition].id

                                    EstimatedDateTimeDialog.timeSlot =
                                        slots_list!![adapterPosition].startTime + " to " + slots_list!![adapterPosition].endTime

                                    // The listener is called after every static field has been
                                    // written, so any code it runs already sees the new selection
                                    // in ConfirmationActivity and EstimatedDateTimeDialog.
                                    listener.onEstimateTimeSlot(
                                        slots_list!![adapterPosition].startTime + " to " + slots_list!![adapterPosition].endTime
                                    )
                                    // This call comes second: a listener that handles both calls
                                    // gets the label before the position.
                                    listener.onEstimateTimeSlotPos(adapterPosition)
                                    // Every row is redrawn, not just this one. The previously
                                    // selected row must lose its selected look, and its position
                                    // is no longer known once pos has been overwritten.
                                    notifyDataSetChanged()

                                }
                            }
                        }
                    } else
                    {
                        // str_slot is empty for this date, so only the closed and full checks
                        // apply before the same selection steps.
                        if (!slots_list!![adapterPosition].isClose) {
                            if (!slots_list!![adapterPosition].isSlotFull) {
                                pos = adapterPosition
                                EstimatedDateTimeDialog.timeSlot_id = slots_list!![adapterPosition].id
                                ConfirmationActivity.timeslot.clear()
                                var timeslotlist = TimeSlotList()
                                timeslotlist.selected_date = dateTime
                                timeslotlist.selected_slot_id = slots_list!![adapterPosition].id
                                ConfirmationActivity.timeslot.add(timeslotlist)

                                ConfirmationActivity.selectedDate = dateTime
                                ConfirmationActivity.selectedTimeSlot =
                                    slots_list!![adapterPosition].startTime + " to " + slots_list!![adapterPosition].endTime
                                ConfirmationActivity.selectedSlotId =
                                    slots_list!![adapterPosition].id

                                EstimatedDateTimeDialog.timeSlot =
                                    slots_list!![adapterPosition].startTime + " to " + slots_list!![adapterPosition].endTime

                                listener.onEstimateTimeSlot(
                                    slots_list!![adapterPosition].startTime + " to " + slots_list!![adapterPosition].endTime
                                )
                                listener.onEstimateTimeSlotPos(adapterPosition)
                                notifyDataSetChanged()

                            }
                        }

                    }

                } else
                {
                    // This adapter's date is not str_datetime, so str_slot is not consulted; ids
                    // listed there stay selectable on other dates.
                    if (!slots_list!![adapterPosition].isClose) {
                        if (!slots_list!![adapterPosition].isSlotFull) {
                            pos = adapterPosition
                            EstimatedDateTimeDialog.timeSlot_id = slots_list!![adapterPosition].id
                            ConfirmationActivity.timeslot.clear()
                            var timeslotlist = TimeSlotList()
                            timeslotlist.selected_date = dateTime
                            timeslotlist.selected_slot_id = slots_list!![adapterPosition].id
                            ConfirmationActivity.timeslot.add(timeslotlist)

                            ConfirmationActivity.selectedDate = dateTime
                            ConfirmationActivity.selectedTimeSlot =
                                slots_list!![adapterPosition].startTime + " to " + slots_list!![adapterPosition].endTime
                            ConfirmationActivity.selectedSlotId =
                                slots_list!![adapterPosition].id

                            EstimatedDateTimeDialog.timeSlot =
                                slots_list!![adapterPosition].startTime + " to " + slots_list!![adapterPosition].endTime

                            listener.onEstimateTimeSlot(
                                slots_list!![adapterPosition].startTime + " to " + slots_list!![adapterPosition].endTime
                            )
                            listener.onEstimateTimeSlotPos(adapterPosition)
                            notifyDataSetChanged()

                        }
                    }

                }
            }

        }

    }

    /**
     * Chooses the row layout by language. A value equal to "En", ignoring case, gets time_slot and
     * any other value gets time_slot_ar. The row is inflated against parent without being
     * attached, as RecyclerView requires.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {

        var view:View
        if (LanguagePreferences(context).Language()
                .equals("En", true)) {
            view =
                LayoutInflater.from(parent.context).inflate(R.layout.time_slot, parent, false);
        }else{
            view =
                LayoutInflater.from(parent.context).inflate(R.layout.time_slot_ar, parent, false);
        }

        return MyViewHolder(view)
    }

    /**
     * Binds in two ordered phases. The first, inside try, decides whether this row is the selected
     * one and may select it automatically. The second styles the row from pos, the slot's isClose
     * and isSlotFull flags, and the static str_datetime and str_slot. Every styling branch sets
     * visibility, size, colours, background and label, because a recycled holder still carries the
     * look of the row it showed before.
     */
    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        // The "" + prefix turns the value into text whatever its type; a null value would show as
        // "null".
        holder.slot_start.text = "" + slots_list!![position].startTime
        holder.slot_end.text = "" + slots_list!![position].endTime

        // Logging only; the loop changes no state.
        for (i in 0 until ConfirmationActivity.timeslot.size) {
            Log.i("TAG", "selectedDate: " + ConfirmationActivity.timeslot[i].selected_date)
            Log.i("TAG", "dateTime: " + dateTime)
        }

        // Any exception in the selection phase is printed and swallowed. Binding then continues to
        // the styling phase with whatever value pos holds at that point.
        try {
            // A selection is already stored; its date decides whether this row can only be
            // restored or may be chosen automatically.
            if (ConfirmationActivity.timeslot.size != 0) {
                // Only entry 0 is compared. Both the tap handler and automatic selection leave
                // exactly one entry.
                if (ConfirmationActivity.timeslot[0].selected_date.equals(dateTime)) {

                    // Same date as the stored selection: the row becomes the selected one only if
                    // its id matches timeSlot_id. Nothing is chosen automatically in this branch,
                    // so binding never replaces a stored choice for this date.
                    if (EstimatedDateTimeDialog.timeSlot_id == slots_list!![position].id) {

                        Log.i("TAG", "timeSlotId: " + EstimatedDateTimeDialog.timeSlot_id)
                        pos = position
                    }

                } else
                {

                    Log.i("TAG", "str_dateTime: " + ConfirmationActivity.str_datetime)
                    Log.i("TAG", "str_slot: " + ConfirmationActivity.str_slot.size)

                    // The stored selection belongs to another date. The same eligibility rules as
                    // a tap apply, plus timeSlot_id must still be 0.
                    if (ConfirmationActivity.str_datetime.equals(dateTime)) {
                        if (ConfirmationActivity.str_slot.size != 0) {
                            if (!ConfirmationActivity.str_slot.contains(slots_list!![position].id.toString())) {
                                if (!slots_list!![position].isClose) {
                                    if (!slots_list!![position].isSlotFull) {
                                        // A timeSlot_id of 0 means nothing has been chosen yet.
                                        // The first eligible row bound writes its own id there, so
                                        // rows bound later no longer pass this test.
                                        if (EstimatedDateTimeDialog.timeSlot_id == 0) {
                                            pos = position
                                            EstimatedDateTimeDialog.timeSlot_id = slots_list!![position].id
                                            // Automatic selection repeats a tap's bookkeeping:
                                            // timeSlot_id, a one-entry timeslot, the dialog label
                                            // and both listener calls. It does not write
                                            // ConfirmationActivity.selectedDate, selectedTimeSlot
                                            // or selectedSlotId and does not call
                                            // notifyDataSetChanged. This row still gets the
                                            // selected look, because pos is set before the styling
                                            // phase runs.
                                            ConfirmationActivity.timeslot.clear()
                                            var timeslotlist = TimeSlotList()
                                            timeslotlist.selected_date = dateTime
                                            timeslotlist.selected_slot_id = slots_list!![position].id
                                            ConfirmationActivity.timeslot.add(timeslotlist)

                                            EstimatedDateTimeDialog.timeSlot =
                                                slots_list!![position].startTime + " to " + slots_list!![position].endTime

                                            listener.onEstimateTimeSlot(
                                                slots_list!![position].startTime + " to " + slots_list!![position].endTime
                                            )
                                            // The listener runs during binding and inside the try,
                                            // so any exception it throws is caught below and only
                                            // printed.
                                            listener.onEstimateTimeSlotPos(position)
                                        }
                                    }
                                }
                            }
                        } else {
                            Log.i("TAG", "timeslotid: " + EstimatedDateTimeDialog.timeSlot_id)
                            if (!slots_list!![position].isClose) {
                                if (!slots_list!![position].isSlotFull) {
                                    if (EstimatedDateTimeDialog.timeSlot_id == 0) {
                                        pos = position
                                        EstimatedDateTimeDialog.timeSlot_id = slots_list!![position].id
                                        ConfirmationActivity.timeslot.clear()
                                        var timeslotlist = TimeSlotList()
                                        timeslotlist.selected_date = dateTime
                                        timeslotlist.selected_slot_id = slots_list!![position].id
                                        ConfirmationActivity.timeslot.add(timeslotlist)

                                        EstimatedDateTimeDialog.timeSlot =
                                            slots_list!![position].startTime + " to " + slots_list!![position].endTime

                                        listener.onEstimateTimeSlot(
                                            slots_list!![position].startTime + " to " + slots_list!![position].endTime
                                        )
                                        listener.onEstimateTimeSlotPos(position)
                                    }
                                }
                            }
                        }
                    } else
                    {
                        // Date differs from str_datetime, so str_slot is ignored and only the
                        // closed, full and timeSlot_id checks apply.
                        if (!slots_list!![position].isClose) {
                            if (!slots_list!![position].isSlotFull) {
                                if (EstimatedDateTimeDialog.timeSlot_id == 0) {
                                    pos = position
                                    EstimatedDateTimeDialog.timeSlot_id = slots_list!![position].id
                                    ConfirmationActivity.timeslot.clear()
                                    var timeslotlist = TimeSlotList()
                                    timeslotlist.selected_date = dateTime
                                    timeslotlist.selected_slot_id = slots_list!![position].id
                                    ConfirmationActivity.timeslot.add(timeslotlist)

                                    EstimatedDateTimeDialog.timeSlot =
                                        slots_list!![position].startTime + " to " + slots_list!![position].endTime

                                    listener.onEstimateTimeSlot(
                                        slots_list!![position].startTime + " to " + slots_list!![position].endTime
                                    )
                                    listener.onEstimateTimeSlotPos(position)
                                }
                            }
                        }
                    }
                }
            }else{
                // No selection is stored yet. The rules match the branch above, so when
                // timeSlot_id is 0 the first eligible row bound becomes the selection.
                if (ConfirmationActivity.str_datetime.equals(dateTime))
                {
                    if (ConfirmationActivity.str_slot.size != 0) {
                        if (!ConfirmationActivity.str_slot.contains(slots_list!![position].id.toString())) {
                            if (!slots_list!![position].isClose) {
                                if (!slots_list!![position].isSlotFull) {
                                    // If timeSlot_id is non-zero while timeslot is empty, no row
                                    // is chosen here and pos keeps its previous value.
                                    if (EstimatedDateTimeDialog.timeSlot_id == 0) {
                                        pos = position
                                        EstimatedDateTimeDialog.timeSlot_id = slots_list!![position].id
                                        ConfirmationActivity.timeslot.clear()
                                        var timeslotlist = TimeSlotList()
                                        timeslotlist.selected_date = dateTime
                                        timeslotlist.selected_slot_id = slots_list!![position].id
                                        ConfirmationActivity.timeslot.add(timeslotlist)

                                        EstimatedDateTimeDialog.timeSlot =
                                            slots_list!![position].startTime + " to " + slots_list!![position].endTime

                                        listener.onEstimateTimeSlot(
                                            slots_list!![position].startTime + " to " + slots_list!![position].endTime
                                        )
                                        listener.onEstimateTimeSlotPos(position)
                                    }
                                }
                            }
                        }
                    } else {
                        if (!slots_list!![position].isClose) {
                            if (!slots_list!![position].isSlotFull) {
                                if (EstimatedDateTimeDialog.timeSlot_id == 0) {
                                    pos = position
                                    EstimatedDateTimeDialog.timeSlot_id = slots_list!![position].id
                                    ConfirmationActivity.timeslot.clear()
                                    var timeslotlist = TimeSlotList()
                                    timeslotlist.selected_date = dateTime
                                    timeslotlist.selected_slot_id = slots_list!![position].id
                                    ConfirmationActivity.timeslot.add(timeslotlist)

                                    EstimatedDateTimeDialog.timeSlot =
                                        slots_list!![position].startTime + " to " + slots_list!![position].endTime

                                    listener.onEstimateTimeSlot(
                                        slots_list!![position].startTime + " to " + slots_list!![position].endTime
                                    )
                                    listener.onEstimateTimeSlotPos(position)
                                }
                            }
                        }
                    }
                } else
                {
                    // Empty timeslot and a date other than str_datetime: only the closed, full and
                    // timeSlot_id checks decide.
                    if (!slots_list!![position].isClose) {
                        if (!slots_list!![position].isSlotFull) {
                            // Example with timeSlot_id 0 and slots [id 5 closed, id 7 open, id 9
                            // open] bound in order. Row 0 fails the closed check. Row 1 is
                            // selected: pos becomes 1, timeSlot_id becomes 7, and timeslot gets
                            // this date. Row 2 then takes the same-date branch above, where 9 does
                            // not match 7, so pos stays 1.
                            if (EstimatedDateTimeDialog.timeSlot_id == 0) {
                                pos = position
                                EstimatedDateTimeDialog.timeSlot_id = slots_list!![position].id
                                ConfirmationActivity.timeslot.clear()
                                var timeslotlist = TimeSlotList()
                                timeslotlist.selected_date = dateTime
                                timeslotlist.selected_slot_id = slots_list!![position].id
                                ConfirmationActivity.timeslot.add(timeslotlist)

                                EstimatedDateTimeDialog.timeSlot =
                                    slots_list!![position].startTime + " to " + slots_list!![position].endTime

                                listener.onEstimateTimeSlot(
                                    slots_list!![position].startTime + " to " + slots_list!![position].endTime
                                )
                                listener.onEstimateTimeSlotPos(position)
                            }
                        }
                    }
                }
            }
        }catch (e: Exception){
            e.printStackTrace()
        }


                // Styling phase; each row ends in one of five looks. Collapsed is a listed,
                // non-closed slot on str_datetime's date. Closed shows the closed label in the
                // error colour, and booked shows the booked label. Selected (pos equals position)
                // has white text, the selected background and no label, and plain has textColor on
                // the gray background with no label. The closed and full flags are checked before
                // selection, so a pos pointing at such a row still shows it as closed or booked.
                if (ConfirmationActivity.str_datetime.equals(dateTime))
                {
                    // With str_slot empty, nothing on this date is collapsed and the else branch
                    // below handles every row.
                    if (ConfirmationActivity.str_slot.size != 0) {
                        // A listed id on str_datetime's date: a closed slot still shows with the
                        // closed label, and any other listed slot is collapsed.
                        if (ConfirmationActivity.str_slot.contains(slots_list!![position].id.toString())) {
                            if (slots_list!![position].isClose) {
                                // Visibility and the full-width, wrap-content size are set again
                                // because the holder may have been collapsed to 0 by 0 while
                                // showing an earlier row.
                                holder.time_slot_layout.visibility = View.VISIBLE
                                holder.itemView.layoutParams =
                                    RecyclerView.LayoutParams(
                                        ViewGroup.LayoutParams.MATCH_PARENT,
                                        ViewGroup.LayoutParams.WRAP_CONTENT
                                    )

                                // Closed look: numbers in #888888, the close background and the
                                // closed label in the error colour.
                                holder.slot_start.setTextColor(Color.parseColor("#888888"))
                                holder.slot_to.setTextColor(Color.parseColor("#888888"))
                                holder.slot_end.setTextColor(Color.parseColor("#888888"))
                                holder.time_slot_layout.background =
                                    context.getDrawable(R.drawable.shape_time_close_layout)
                                holder.slot_booked.visibility = View.VISIBLE
                                // The label language comes from an exact, case-sensitive match on
                                // "En" here, while onCreateViewHolder matches case-insensitively.
                                if (LanguagePreferences(context).Language()
                                        .equals("En", false)) {
                                    holder.slot_booked.text = "" + context.getResources()
                                        .getString(R.string.closed)
                                }else{
                                    holder.slot_booked.text = "" + context.getResources()
                                        .getString(R.string.closed_ar)
                                }
                                holder.slot_booked.setTextColor(context.getResources().getColor(R.color.design_default_color_error))
                            } else {
                                // Collapsed look: the layout is GONE and the item gets 0 by 0
                                // layout params, so the row takes no space in the list. The
                                // colours and booked label below are applied even though nothing
                                // of the row is visible.
                                holder.time_slot_layout.visibility = View.GONE
                                // The slot is collapsed rather than removed from slots_list, so
                                // adapter positions, getItemCount and pos still index the same
                                // list.
                                holder.itemView.layoutParams =
                                    RecyclerView.LayoutParams(0, 0)
                                holder.slot_start.setTextColor(Color.parseColor("#888888"))
                                holder.slot_to.setTextColor(Color.parseColor("#888888"))
                                holder.slot_end.setTextColor(Color.parseColor("#888888"))
                                holder.time_slot_layout.background =
                                    context.getDrawable(R.drawable.shape_time_booked_layout)
                                // The label is filled even on a collapsed row. A recycled holder
                                // reused for a visible row has its label set again by that row's
                                // branch.
                                holder.slot_booked.visibility = View.VISIBLE
                                if (LanguagePreferences(context).Language()
                                        .equals("En", false)) {
                                    holder.slot_booked.text = "" + context.getResources()
                                        .getString(R.string.booked)
                                }else{
                                    holder.slot_booked.text = "" + context.getResources()
                                        .getString(R.string.booked_ar)
                                }
                                holder.slot_booked.setTextColor(context.getResources().getColor(R.color.slot_txt))

                            }
                        } else
                        {
                            // Not listed: the row is shown, and pos decides between the selected
                            // path and the plain path, each after the closed and full checks.
                            if (pos == position) {

                                // Restored to full size for the same reason as the closed branch
                                // above: the holder may come from a collapsed row.
                                holder.time_slot_layout.visibility = View.VISIBLE
                                holder.itemView.layoutParams =
                                    RecyclerView.LayoutParams(
                                        ViewGroup.LayoutParams.MATCH_PARENT,
                                        ViewGroup.LayoutParams.WRAP_CONTENT
                                    )
                                // Closed is checked before full, so a slot that is both shows the
                                // closed label.
                                if (slots_list!![position].isClose) {

                                    holder.slot_start.setTextColor(Color.parseColor("#888888"))
                                    holder.slot_to.setTextColor(Color.parseColor("#888888"))
                                    holder.slot_end.setTextColor(Color.parseColor("#888888"))
                                    holder.time_slot_layout.background =
                                        context.getDrawable(R.drawable.shape_time_close_layout)
                                    holder.slot_booked.visibility = View.VISIBLE
                                    if (LanguagePreferences(context).Language()
                                            .equals("En", false)) {
                                        holder.slot_booked.text = "" + context.getResources()
                                            .getString(R.string.closed)
                                    }else{
                                        holder.slot_booked.text = "" + context.getResources()
                                            .getString(R.string.closed_ar)
                                    }
                                    holder.slot_booked.setTextColor(context.getResources().getColor(R.color.design_default_color_error))
                                } else {
                                    // Booked look for a full slot: numbers in #888888, the booked
                                    // background and the booked label in the slot_txt colour.
                                    if (slots_list!![position].isSlotFull) {
                                        holder.slot_start.setTextColor(Color.parseColor("#888888"))
                                        holder.slot_to.setTextColor(Color.parseColor("#888888"))
                                        holder.slot_end.setTextColor(Color.parseColor("#888888"))
                                        holder.time_slot_layout.background =
                                            context.getDrawable(R.drawable.shape_time_booked_layout)
                                        holder.slot_booked.visibility = View.VISIBLE
                                        if (LanguagePreferences(context).Language()
                                                .equals("En", false)) {
                                            holder.slot_booked.text = "" + context.getResources()
                                                .getString(R.string.booked)
                                        }else{
                                            holder.slot_booked.text = "" + context.getResources()
                                                .getString(R.string.booked_ar)
                                        }
                                        holder.slot_booked.setTextColor(context.getResources().getColor(R.color.slot_txt))
                                    } else {
                                        // Selected look: white numbers on the selected background,
                                        // with the label hidden.
                                        holder.slot_start.setTextColor(Color.parseColor("#FFFFFF"))
                                        holder.slot_to.setTextColor(Color.parseColor("#FFFFFF"))
                                        holder.slot_end.setTextColor(Color.parseColor("#FFFFFF"))
                                        holder.time_slot_layout.background =
                                            context.getDrawable(R.drawable.shape_time_selected_layout)
                                        holder.slot_booked.visibility = View.GONE
                                    }

                                }
                            } else {
                                // Not the selected row: the same closed and booked checks apply,
                                // and any other slot falls through to the plain look.
                                holder.time_slot_layout.visibility = View.VISIBLE
                                holder.itemView.layoutParams =
                                    RecyclerView.LayoutParams(
                                        ViewGroup.LayoutParams.MATCH_PARENT,
                                        ViewGroup.LayoutParams.WRAP_CONTENT
                                    )
                                if (slots_list!![position].isClose) {

                                    holder.slot_start.setTextColor(Color.parseColor("#888888"))
                                    holder.slot_to.setTextColor(Color.parseColor("#888888"))
                                    holder.slot_end.setTextColor(Color.parseColor("#888888"))
                                    holder.time_slot_layout.background =
                                        context.getDrawable(R.drawable.shape_time_close_layout)
                                    holder.slot_booked.visibility = View.VISIBLE
                                    if (LanguagePreferences(context).Language()
                                            .equals("En", false)) {
                                        holder.slot_booked.text = "" + context.getResources()
                                            .getString(R.string.closed)
                                    }else{
                                        holder.slot_booked.text = "" + context.getResources()
                                            .getString(R.string.closed_ar)
                                    }
                                    holder.slot_booked.setTextColor(context.getResources().getColor(R.color.design_default_color_error))
                                } else {
                                    if (slots_list!![position].isSlotFull) {
                                        holder.slot_start.setTextColor(Color.parseColor("#888888"))
                                        holder.slot_to.setTextColor(Color.parseColor("#888888"))
                                        holder.slot_end.setTextColor(Color.parseColor("#888888"))
                                        holder.time_slot_layout.background =
                                            context.getDrawable(R.drawable.shape_time_booked_layout)
                                        holder.slot_booked.visibility = View.VISIBLE
                                        if (LanguagePreferences(context).Language()
                                                .equals("En", false)) {
                                            holder.slot_booked.text = "" + context.getResources()
                                                .getString(R.string.booked)
                                        }else{
                                            holder.slot_booked.text = "" + context.getResources()
                                                .getString(R.string.booked_ar)
                                        }
                                        holder.slot_booked.setTextColor(context.getResources().getColor(R.color.slot_txt))
                                    } else {
                                        // Plain look for a selectable slot that is not chosen:
                                        // textColor numbers on shape_gray_layout1, with the label
                                        // hidden.
                                        holder.slot_start.setTextColor(context.getResources().getColor(R.color.textColor))
                                        holder.slot_to.setTextColor(context.getResources().getColor(R.color.textColor))
                                        holder.slot_end.setTextColor(context.getResources().getColor(R.color.textColor))
                                        holder.time_slot_layout.background =
                                            context.getDrawable(R.drawable.shape_gray_layout1)
                                        holder.slot_booked.visibility = View.GONE
                                    }
                                }

                            }
                        }
                    } else {
                        // str_slot is empty, so no row of this date is collapsed. Each row is made
                        // visible at full size before its look is chosen.
                        holder.time_slot_layout.visibility = View.VISIBLE
                        holder.itemView.layoutParams =
                            RecyclerView.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT
                            )
                        // Same order of checks as the listed-date branch: the closed and full
                        // flags first, then the selected look.
                        if (pos == position) {
                            if (slots_list!![position].isClose) {

                                holder.slot_start.setTextColor(Color.parseColor("#888888"))
                                holder.slot_to.setTextColor(Color.parseColor("#888888"))
                                holder.slot_end.setTextColor(Color.parseColor("#888888"))
                                holder.time_slot_layout.background =
                                    context.getDrawable(R.drawable.shape_time_close_layout)
                                holder.slot_booked.visibility = View.VISIBLE
                                if (LanguagePreferences(context).Language()
                                        .equals("En", false)) {
                                    holder.slot_booked.text = "" + context.getResources()
                                        .getString(R.string.closed)
                                }else{
                                    holder.slot_booked.text = "" + context.getResources()
                                        .getString(R.string.closed_ar)
                                }
                                holder.slot_booked.setTextColor(context.getResources().getColor(R.color.design_default_color_error))
                            } else {
                                if (slots_list!![position].isSlotFull) {
                                    holder.slot_start.setTextColor(Color.parseColor("#888888"))
                                    holder.slot_to.setTextColor(Color.parseColor("#888888"))
                                    holder.slot_end.setTextColor(Color.parseColor("#888888"))
                                    holder.time_slot_layout.background =
                                        context.getDrawable(R.drawable.shape_time_booked_layout)
                                    holder.slot_booked.visibility = View.VISIBLE
                                    if (LanguagePreferences(context).Language()
                                            .equals("En", false)) {
                                        holder.slot_booked.text = "" + context.getResources()
                                            .getString(R.string.booked)
                                    }else{
                                        holder.slot_booked.text = "" + context.getResources()
                                            .getString(R.string.booked_ar)
                                    }
                                    holder.slot_booked.setTextColor(context.getResources().getColor(R.color.slot_txt))
                                } else {
                                    holder.slot_start.setTextColor(Color.parseColor("#FFFFFF"))
                                    holder.slot_to.setTextColor(Color.parseColor("#FFFFFF"))
                                    holder.slot_end.setTextColor(Color.parseColor("#FFFFFF"))
                                    holder.time_slot_layout.background =
                                        context.getDrawable(R.drawable.shape_time_selected_layout)
                                    holder.slot_booked.visibility = View.GONE
                                }

                            }
                        } else {
                            // Unselected rows get the closed, booked or plain look.
                            if (slots_list!![position].isClose) {

                                holder.slot_start.setTextColor(Color.parseColor("#888888"))
                                holder.slot_to.setTextColor(Color.parseColor("#888888"))
                                holder.slot_end.setTextColor(Color.parseColor("#888888"))
                                holder.time_slot_layout.background =
                                    context.getDrawable(R.drawable.shape_time_close_layout)
                                holder.slot_booked.visibility = View.VISIBLE
                                if (LanguagePreferences(context).Language()
                                        .equals("En", false)) {
                                    holder.slot_booked.text = "" + context.getResources()
                                        .getString(R.string.closed)
                                }else{
                                    holder.slot_booked.text = "" + context.getResources()
                                        .getString(R.string.closed_ar)
                                }
                                holder.slot_booked.setTextColor(context.getResources().getColor(R.color.design_default_color_error))
                            } else {
                                if (slots_list!![position].isSlotFull) {
                                    holder.slot_start.setTextColor(Color.parseColor("#888888"))
                                    holder.slot_to.setTextColor(Color.parseColor("#888888"))
                                    holder.slot_end.setTextColor(Color.parseColor("#888888"))
                                    holder.time_slot_layout.background =
                                        context.getDrawable(R.drawable.shape_time_booked_layout)
                                    holder.slot_booked.visibility = View.VISIBLE
                                    if (LanguagePreferences(context).Language()
                                            .equals("En", false)) {
                                        holder.slot_booked.text = "" + context.getResources()
                                            .getString(R.string.booked)
                                    }else{
                                        holder.slot_booked.text = "" + context.getResources()
                                            .getString(R.string.booked_ar)
                                    }
                                    holder.slot_booked.setTextColor(context.getResources().getColor(R.color.slot_txt))
                                } else {
                                    holder.slot_start.setTextColor(context.getResources().getColor(R.color.textColor))
                                    holder.slot_to.setTextColor(context.getResources().getColor(R.color.textColor))
                                    holder.slot_end.setTextColor(context.getResources().getColor(R.color.textColor))
                                    holder.time_slot_layout.background =
                                        context.getDrawable(R.drawable.shape_gray_layout1)
                                    holder.slot_booked.visibility = View.GONE
                                }
                            }
                        }
                    }
                } else
                {
                    // The date differs from str_datetime, so str_slot is ignored and every row is
                    // shown at full size. Only pos and the two flags choose the look.
                    holder.time_slot_layout.visibility = View.VISIBLE
                    holder.itemView.layoutParams =
                        RecyclerView.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        )

                    // Even the selected row shows closed or booked if its flags say so; only an
                    // open, not full slot gets the selected background.
                    if (pos == position) {
                        if (slots_list!![position].isClose) {

                            holder.slot_start.setTextColor(Color.parseColor("#888888"))
                            holder.slot_to.setTextColor(Color.parseColor("#888888"))
                            holder.slot_end.setTextColor(Color.parseColor("#888888"))
                            holder.time_slot_layout.background =
                                context.getDrawable(R.drawable.shape_time_close_layout)
                            holder.slot_booked.visibility = View.VISIBLE
                            if (LanguagePreferences(context).Language()
                                    .equals("En", false)) {
                                holder.slot_booked.text = "" + context.getResources()
                                    .getString(R.string.closed)
                            }else{
                                holder.slot_booked.text = "" + context.getResources()
                                    .getString(R.string.closed_ar)
                            }
                            holder.slot_booked.setTextColor(context.getResources().getColor(R.color.design_default_color_error))
                        } else {
                            if (slots_list!![position].isSlotFull) {
                                holder.slot_start.setTextColor(Color.parseColor("#888888"))
                                holder.slot_to.setTextColor(Color.parseColor("#888888"))
                                holder.slot_end.setTextColor(Color.parseColor("#888888"))
                                holder.time_slot_layout.background =
                                    context.getDrawable(R.drawable.shape_time_booked_layout)
                                holder.slot_booked.visibility = View.VISIBLE
                                if (LanguagePreferences(context).Language()
                                        .equals("En", false)) {
                                    holder.slot_booked.text = "" + context.getResources()
                                        .getString(R.string.booked)
                                }else{
                                    holder.slot_booked.text = "" + context.getResources()
                                        .getString(R.string.booked_ar)
                                }
                                holder.slot_booked.setTextColor(context.getResources().getColor(R.color.slot_txt))
                            } else {
                                holder.slot_start.setTextColor(Color.parseColor("#FFFFFF"))
                                holder.slot_to.setTextColor(Color.parseColor("#FFFFFF"))
                                holder.slot_end.setTextColor(Color.parseColor("#FFFFFF"))
                                holder.time_slot_layout.background =
                                    context.getDrawable(R.drawable.shape_time_selected_layout)
                                holder.slot_booked.visibility = View.GONE
                            }

                        }
                    } else {
                        // Unselected rows on this date get the closed, booked or plain look, with
                        // the same checks as above.
                        if (slots_list!![position].isClose) {

                            holder.slot_start.setTextColor(Color.parseColor("#888888"))
                            holder.slot_to.setTextColor(Color.parseColor("#888888"))
                            holder.slot_end.setTextColor(Color.parseColor("#888888"))
                            holder.time_slot_layout.background =
                                context.getDrawable(R.drawable.shape_time_close_layout)
                            holder.slot_booked.visibility = View.VISIBLE
                            if (LanguagePreferences(context).Language()
                                    .equals("En", false)) {
                                holder.slot_booked.text = "" + context.getResources()
                                    .getString(R.string.closed)
                            }else{
                                holder.slot_booked.text = "" + context.getResources()
                                    .getString(R.string.closed_ar)
                            }
                            holder.slot_booked.setTextColor(context.getResources().getColor(R.color.design_default_color_error))
                        } else {
                            if (slots_list!![position].isSlotFull) {
                                holder.slot_start.setTextColor(Color.parseColor("#888888"))
                                holder.slot_to.setTextColor(Color.parseColor("#888888"))
                                holder.slot_end.setTextColor(Color.parseColor("#888888"))
                                holder.time_slot_layout.background =
                                    context.getDrawable(R.drawable.shape_time_booked_layout)
                                holder.slot_booked.visibility = View.VISIBLE
                                if (LanguagePreferences(context).Language()
                                        .equals("En", false)) {
                                    holder.slot_booked.text = "" + context.getResources()
                                        .getString(R.string.booked)
                                }else{
                                    holder.slot_booked.text = "" + context.getResources()
                                        .getString(R.string.booked_ar)
                                }
                                holder.slot_booked.setTextColor(context.getResources().getColor(R.color.slot_txt))
                            } else {
                                // Plain look, identical to the other branches, so a recycled
                                // holder loses any selected styling from its previous row.
                                holder.slot_start.setTextColor(context.getResources().getColor(R.color.textColor))
                                holder.slot_to.setTextColor(context.getResources().getColor(R.color.textColor))
                                holder.slot_end.setTextColor(context.getResources().getColor(R.color.textColor))
                                holder.time_slot_layout.background =
                                    context.getDrawable(R.drawable.shape_gray_layout1)
                                holder.slot_booked.visibility = View.GONE
                            }
                        }

                    }
                }
            }

    /**
     * Counts every slot, including collapsed ones, because collapsing only shrinks the row's view.
     * The !! throws if slots_list was set to null after construction.
     */
    override fun getItemCount(): Int {
        return slots_list!!.size
    }

}
