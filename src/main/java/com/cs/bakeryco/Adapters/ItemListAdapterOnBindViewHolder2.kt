package com.cs.bakeryco.Adapters

import android.annotation.SuppressLint
import android.os.CountDownTimer
import android.view.View

import com.cs.bakeryco.Activities.ItemsindividualActivity

import java.time.Duration

import kotlin.jvm.internal.Ref

/**
 * Counts down from ref.element in one-second ticks and shows the time left in a format chosen by
 * how far away the deadline is.
 */
internal class ItemListAdapterOnBindViewHolder2(ref: Ref.LongRef, private val elapsedDays: Long, private val holder: ItemListAdapter.MyViewHolder, private val duration: Duration, private val adapter: ItemListAdapter
) : CountDownTimer(ref.element, 1000) {
    @SuppressLint("SetTextI18n")
    override fun onTick(p0: Long) {
        val SECOND = 1000L
        val MINUTE = 60 * SECOND
        val HOUR = 60 * MINUTE
        val DAY = 24 * HOUR


       // Whole hours left, truncated, so 1h59m gives 1 and uses the hours format.
       val totHrs=(p0/HOUR)


        // Deadlines more than one day away show days, hours and minutes, with seconds dropped.
        if( elapsedDays > 1) {
            var ms = p0
            // Calculate the number of days
            val days = ms / DAY
            ms %= DAY
            // Calculate the number of hours
            val hours = ms / HOUR
            ms %= HOUR
            // Calculate the number of minutes
            val minutes = ms / MINUTE
            ms %= MINUTE
            // Calculate the number of seconds
            val seconds = ms / SECOND
            ms %= SECOND

            var sec=seconds.toString()
            var min=minutes.toString()
            var hr=hours.toString()

            if (seconds < 10) {
                sec=("0"+sec)
            }
            if (minutes < 10) {
                min=("0"+min)
            }

            if (hours < 10) {
                hr=("0"+hr)

            }
             // Example: 90061000 ms left gives "1Day/s 01h 01m ".
             holder.discount_timer.text = "" + days + "Day/s "+ hr + "h " + min +"m "

        }
        else if( totHrs>= 1) {
            var ms = p0
            // Calculate the number of days
            val days = ms / DAY
            ms %= DAY
            // Calculate the number of hours
            val hours = ms / HOUR
            ms %= HOUR
            // Calculate the number of minutes
            val minutes = ms / MINUTE
            ms %= MINUTE
            // Calculate the number of seconds
            val seconds = ms / SECOND
            ms %= SECOND

            var sec=seconds.toString()
            var min=minutes.toString()
            var hr=hours.toString()

            if (seconds < 10) {
                sec=("0"+sec)
            }
            if (minutes < 10) {
                min=("0"+min)
            }

            if (hours < 10) {
                hr=("0"+hr)

            }

            // Days are not added here, but this branch is reached only for fewer than a day of
            // hours when elapsedDays is at most 1.
            holder.discount_timer.text = ""+ hr+":"+ min+":"+sec


        }
        else    {
            var ms = p0
            // Calculate the number of days
            val days = ms / DAY
            ms %= DAY
            // Calculate the number of hours
            val hours = ms / HOUR
            ms %= HOUR
            // Calculate the number of minutes
            val minutes = ms / MINUTE
            ms %= MINUTE
            // Calculate the number of seconds
            val seconds = ms / SECOND
            ms %= SECOND

            var sec=seconds.toString()
            var min=minutes.toString()
            var hr=hours.toString()

            if (seconds < 10) {
                sec=("0"+sec)
            }
            if (minutes < 10) {
                min=("0"+min)
            }

            if (hours < 10) {
                hr=("0"+hr)

            }
            // Hours are dropped, so 3599000 ms shows "59:59".
            holder.discount_timer.text = ""+ min+":"+ sec

        }

        // The timer is visible only while the stored duration is under 24 hours; otherwise it
        // keeps its space but hides.
        if (duration.toHours() >= 0 && duration.toHours()  < 24) {
            holder.discount_timer.visibility=View.VISIBLE
        } else {
            holder.discount_timer.visibility=View.INVISIBLE

        }


    }

    override fun onFinish() {
        // On expiry the item screen is asked to refresh through TimeOutServiceCall; other hosts
        // just hide the timer.
        if(adapter.context is ItemsindividualActivity) {
            (adapter.context as ItemsindividualActivity).TimeOutServiceCall()
        }
        holder.discount_timer.visibility=(View.GONE)
        holder.discount_timer.text=("00:00:00")

    }

}
