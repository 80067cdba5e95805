package com.cs.bakeryco.Widgets

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent

import com.cs.bakeryco.AutoScrollViewPager.AutoScrollViewPager

open class ClickableViewPager : AutoScrollViewPager {
    /**
     * A callback interface that a class must implement to be notified of an item click
     *
     */
    interface OnItemClickListener {
        /**
         * Callback method to be invoked when an item in the [ClickableViewPager] has
         * been clicked.
         *
         * position     - Position of the item that was clicked
         *
         */
        fun onItemClick(position: Int)
    }


    private var mOnItemClickListener: OnItemClickListener? = null

    /**
     * A null context fails here immediately because the superclass needs a non-null one.
     */
    constructor(context: Context?) : super(context!!) {
        setup()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context!!, attrs) {
        setup()
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun setup() {
        // Set up a GestureDetector to detect Tap gestures.
        val tapGestureDetector = GestureDetector(context, TapGestureListener())

        // Add an OnTouchListener and send all events to the tap GestureDetector.
        setOnTouchListener { view, event ->
            tapGestureDetector.onTouchEvent(event)
            // Returning false lets the pager still handle swipes and auto-scroll; the detector
            // only watches the same events.
            false
        }
    }

    /**
     * Pass null to stop click delivery.
     */
    fun setOnItemClickListener(onItemClickListener: OnItemClickListener?) {
        mOnItemClickListener = onItemClickListener
    }

    private inner class TapGestureListener : GestureDetector.SimpleOnGestureListener() {
        /**
         * Single-tap-confirmed waits out a possible double tap, so clicks fire slightly late but
         * never on a double tap.
         */
        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            // Check to see if the user has clicked one of the items.

            // If one has been clicked, and there exists an OnItemClickListener, then
            // fire the callback.
            if (mOnItemClickListener != null) {
                // Reports the page showing when the tap is confirmed, not a position computed from
                // the touch point.
                mOnItemClickListener!!.onItemClick(currentItem)
            }
            // Consume the event.
            return true
        }
    }
}
