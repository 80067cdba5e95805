package com.cs.bakeryco.AutoScrollViewPager

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import androidx.viewpager.widget.ViewPager

/**
 * A ViewPager that moves to the next page every few seconds once started. With cycle on it goes
 * back to the first page after the last one; otherwise it stops there.
 */
open class AutoScrollViewPager : ViewPager {
    private var cycle = false
    private var autoScrolling = false
    private var interval = 3000L
    private val scrollHandler = Handler(Looper.getMainLooper())
    /**
     * Each run posts the next one, so one chain keeps going until a start is made again. With 3
     * pages and page 2 showing, cycle moves to page 0; without cycle the chain stops, and only
     * startAutoScroll restarts it.
     */
    private val scrollStep = object : Runnable {
        override fun run() {
            val count = adapter?.count ?: 0
            if (!autoScrolling || count == 0) return
            if (currentItem + 1 < count) {
                currentItem += 1
            } else if (cycle) {
                currentItem = 0
            } else {
                autoScrolling = false
                return
            }
            scrollHandler.postDelayed(this, interval)
        }
    }

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    /**
     * Milliseconds; used from the next step that is posted.
     */
    fun setSlideInterval(interval: Long) {
        this.interval = interval
    }

    fun setCycle(cycle: Boolean) {
        this.cycle = cycle
    }

    fun startAutoScroll() {
        autoScrolling = true
        // Removing the pending step first keeps repeated starts from running two chains at once.
        scrollHandler.removeCallbacks(scrollStep)
        scrollHandler.postDelayed(scrollStep, interval)
    }

    override fun onDetachedFromWindow() {
        // Stops the chain so that no step runs against a detached view.
        autoScrolling = false
        scrollHandler.removeCallbacks(scrollStep)
        super.onDetachedFromWindow()
    }
}
