/*
 * Cards are rebuilt from the adapter on every change. renderCards clears the views and adds up to
 * three cards starting at topPosition, and only the top card gets a touch listener. A swipe past
 * the threshold animates the card away and then moves topPosition on, reports the side, rebuilds
 * the stack and reports depletion after the last card. A data change rebuilds the stack in place,
 * while invalidation or a new adapter starts again at the first card.
 */
package com.cs.bakeryco.SwipeDecks

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.annotation.SuppressLint
import android.content.Context
import android.database.DataSetObserver
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.BaseAdapter
import android.widget.FrameLayout
import kotlin.math.abs

/**
 * A stack of cards taken from an adapter. The top card follows the finger; released past a third
 * of the deck's width it flies out to that side and the next card comes up. A tap on the top card
 * is passed on as a click.
 */
class SwipeDeck @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    interface SwipeEventCallback {
        fun cardSwipedLeft(position: Int)
        fun cardSwipedRight(position: Int)
        fun cardsDepleted()
        fun cardActionDown()
        fun cardActionUp()
    }

    private var adapter: BaseAdapter? = null
    private var eventCallback: SwipeEventCallback? = null
    /**
     * Adapter index of the card on top; the cards before it have been swiped away.
     */
    private var topPosition = 0
    private val maxVisible = 3
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop

    private val observer = object : DataSetObserver() {
        override fun onChanged() {
            renderCards()
        }

        override fun onInvalidated() {
            topPosition = 0
            renderCards()
        }
    }

    fun setAdapter(adapter: BaseAdapter) {
        this.adapter?.unregisterDataSetObserver(observer)
        this.adapter = adapter
        adapter.registerDataSetObserver(observer)
        topPosition = 0
        renderCards()
    }

    fun setEventCallback(eventCallback: SwipeEventCallback) {
        this.eventCallback = eventCallback
    }

    private fun renderCards() {
        removeAllViews()
        val cards = adapter ?: return
        // With 5 cards and topPosition 3, positions 4 and then 3 are added; once topPosition
        // reaches the count, nothing is added. convertView is passed as null, so every card view
        // is made anew.
        val last = minOf(cards.count, topPosition + maxVisible)
        // The lowest card is added first so that the top card is drawn last.
        for (position in last - 1 downTo topPosition) {
            val card = cards.getView(position, null, this)
            val params = LayoutParams(
                card.layoutParams?.width ?: LayoutParams.MATCH_PARENT,
                card.layoutParams?.height ?: LayoutParams.WRAP_CONTENT,
                Gravity.CENTER
            )
            addView(card, params)
            if (position == topPosition) followFinger(card, position)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun followFinger(card: View, position: Int) {
        var downX = 0f
        var downY = 0f
        card.setOnTouchListener { view, event ->
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    // Raw screen coordinates are used because the card moves under the finger,
                    // which would shift coordinates relative to the view.
                    downX = event.rawX
                    downY = event.rawY
                    eventCallback?.cardActionDown()
                }
                MotionEvent.ACTION_MOVE -> {
                    view.translationX = event.rawX - downX
                    view.translationY = event.rawY - downY
                    // Tilt grows with horizontal travel: 15 degrees at a drag of the full deck
                    // width and 5 at a third. The floor of 1 avoids dividing by zero before
                    // layout.
                    view.rotation = 15f * view.translationX / maxOf(width, 1)
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    eventCallback?.cardActionUp()
                    val dx = view.translationX
                    // A swipe needs more than a third of the width, for example 300 px on a 900 px
                    // deck; with zero width the card never flies out.
                    if (width > 0 && abs(dx) > width / 3f) {
                        flyOut(view, position, dx > 0)
                    } else {
                        // A cancel never counts as a tap, and the card must have moved less than
                        // touchSlop on both axes.
                        val tapped = event.actionMasked == MotionEvent.ACTION_UP &&
                                abs(dx) < touchSlop && abs(view.translationY) < touchSlop
                        view.animate().translationX(0f).translationY(0f).rotation(0f)
                            .setDuration(200).start()
                        if (tapped) view.performClick()
                    }
                }
            }
            true
        }
    }

    private fun flyOut(card: View, position: Int, right: Boolean) {
        // Removing the touch listener keeps the flying card from being grabbed again.
        card.setOnTouchListener(null)
        card.animate().translationX(if (right) 2f * width else -2f * width).setDuration(250)
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    // The listener is cleared because the card's animator is shared by any later
                    // animate() call on it.
                    card.animate().setListener(null)
                    topPosition = position + 1
                    if (right) eventCallback?.cardSwipedRight(position)
                    else eventCallback?.cardSwipedLeft(position)
                    renderCards()
                    // Checked after rebuilding, once topPosition has passed the last card; with no
                    // adapter, the count is 0.
                    if (topPosition >= (adapter?.count ?: 0)) eventCallback?.cardsDepleted()
                }
            }).start()
    }
}
