/*
 * The setters only store settings; the work happens in show. show puts the content view into a
 * BubbleLayout, adds the pass-through touch flags when asked, and calls place. place takes the
 * clicked view's screen rectangle as the anchor and measures the bubble within the width and
 * height limits. It then lets chooseSide pick a side, points the arrow back at the anchor, and
 * writes the window's position and size. Settings changed after show take effect on the next show.
 */
package com.cs.bakeryco.Widgets

import android.app.Dialog
import android.content.Context
import android.graphics.Rect
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import com.cs.bakeryco.R
import com.xujiaji.happybubble.Auto
import com.xujiaji.happybubble.BubbleLayout

/**
 * A dialog shown as a speech bubble next to the view that was clicked (setClickedView), on the
 * side given by setPosition, or with autoPosition(Auto.AROUND) on the side of that view with the
 * most room. The bubble's arrow points at the middle of the clicked view. The setters return the
 * dialog so they can be chained.
 */
open class BubbleDialog(context: Context?) : Dialog(context!!, R.style.bubble_dialog) {

    enum class Position { LEFT, TOP, RIGHT, BOTTOM }

    private var bubbleLayout: BubbleLayout? = null
    private var contentView: View? = null
    private var clickedView: View? = null
    /**
     * Never empty: setPosition ignores an empty argument, so chooseSide can always fall back to
     * the first entry.
     */
    private var positions: Array<out Position> = arrayOf(Position.TOP)
    private var auto: Auto? = null
    private var throughEvent = false
    private var layoutWidth = ViewGroup.LayoutParams.WRAP_CONTENT
    private var layoutHeight = ViewGroup.LayoutParams.WRAP_CONTENT
    private var margin = 0

    fun setClickedView(view: View): BubbleDialog {
        clickedView = view
        return this
    }

    @Suppress("UNCHECKED_CAST")
    fun <T : BubbleDialog> autoPosition(auto: Auto): T {
        this.auto = auto
        return this as T
    }

    fun setPosition(vararg position: Position): BubbleDialog {
        if (position.isNotEmpty()) positions = position
        // Choosing sides clears autoPosition, so whichever of the two is called last wins.
        auto = null
        return this
    }

    /** Touches outside the bubble reach the screen below it; cancelable: they also close it. */
    fun setThroughEvent(isThroughEvent: Boolean, cancelable: Boolean): BubbleDialog {
        throughEvent = isThroughEvent
        setCanceledOnTouchOutside(cancelable)
        return this
    }

    /** Bubble width and height (px or MATCH_PARENT/WRAP_CONTENT) and its gap to the screen edges. */
    fun setLayout(width: Int, height: Int, margin: Int): BubbleDialog {
        layoutWidth = width
        layoutHeight = height
        this.margin = margin
        return this
    }

    fun setTransParentBackground(): BubbleDialog {
        window?.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        return this
    }

    fun setBubbleLayout(layout: BubbleLayout): BubbleDialog {
        bubbleLayout = layout
        return this
    }

    fun addContentView(view: View): BubbleDialog {
        contentView = view
        return this
    }

    override fun show() {
        // Without setBubbleLayout a default BubbleLayout is made once and kept for later shows.
        val bubble = bubbleLayout ?: BubbleLayout(context).also { bubbleLayout = it }
        contentView?.let { view ->
            (view.parent as? ViewGroup)?.removeView(view)
            bubble.addView(view)
        }
        setContentView(bubble)
        val window = window
        if (window != null) {
            // Not touch-modal plus outside-touch watching lets touches outside the bubble reach
            // the window below.
            if (throughEvent) {
                window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL)
                window.addFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH)
            }
            place(bubble)
        }
        super.show()
    }

    /** Chooses the side, sets the arrow and moves the window next to the clicked view. */
    private fun place(bubble: BubbleLayout) {
        val window = window ?: return
        val metrics = context.resources.displayMetrics
        val screenW = metrics.widthPixels
        val screenH = metrics.heightPixels
        val anchor = Rect()
        val target = clickedView
        if (target != null) {
            val loc = IntArray(2)
            target.getLocationOnScreen(loc)
            anchor.set(loc[0], loc[1], loc[0] + target.width, loc[1] + target.height)
        } else {
            // With no clicked view the anchor is a zero-size point at the centre of the screen.
            anchor.set(screenW / 2, screenH / 2, screenW / 2, screenH / 2)
        }
        // The widest the bubble may be: a 1080 px screen with margin 24 leaves 1032.
        val maxW = screenW - 2 * margin
        val widthSpec = when (layoutWidth) {
            // MATCH_PARENT fills that width, WRAP_CONTENT may use up to it, and a fixed width is
            // cut down to it.
            ViewGroup.LayoutParams.MATCH_PARENT -> View.MeasureSpec.makeMeasureSpec(maxW, View.MeasureSpec.EXACTLY)
            ViewGroup.LayoutParams.WRAP_CONTENT -> View.MeasureSpec.makeMeasureSpec(maxW, View.MeasureSpec.AT_MOST)
            else -> View.MeasureSpec.makeMeasureSpec(minOf(layoutWidth, maxW), View.MeasureSpec.EXACTLY)
        }
        // A fixed height is used exactly; MATCH_PARENT or WRAP_CONTENT, both negative, may grow up
        // to the screen height.
        val heightSpec = if (layoutHeight >= 0) View.MeasureSpec.makeMeasureSpec(layoutHeight, View.MeasureSpec.EXACTLY)
        else View.MeasureSpec.makeMeasureSpec(screenH, View.MeasureSpec.AT_MOST)
        bubble.measure(widthSpec, heightSpec)
        // The side is chosen from this first measurement.
        val side = chooseSide(anchor, screenW, screenH, bubble.measuredWidth, bubble.measuredHeight)
        // The arrow points the opposite way from the side: a bubble above the view has its arrow
        // on its bottom edge.
        bubble.look = when (side) {
            Position.TOP -> BubbleLayout.Look.BOTTOM
            Position.BOTTOM -> BubbleLayout.Look.TOP
            Position.LEFT -> BubbleLayout.Look.RIGHT
            Position.RIGHT -> BubbleLayout.Look.LEFT
        }
        // Measured again after the look changes, and this size is the one used to place the
        // window.
        bubble.measure(widthSpec, heightSpec)
        val w = bubble.measuredWidth
        val h = bubble.measuredHeight
        val x: Int
        val y: Int
        if (side == Position.TOP || side == Position.BOTTOM) {
            // Centred over the anchor but kept inside the margins: anchor centre 100, width 400
            // and margin 16 give -100, which is clamped to 16, so the arrow sits 84 px from the
            // bubble's left edge. maxOf keeps the range valid when the bubble is wider than the
            // room.
            x = (anchor.centerX() - w / 2).coerceIn(margin, maxOf(margin, screenW - margin - w))
            y = if (side == Position.TOP) anchor.top - h else anchor.bottom
            bubble.setLookPosition(anchor.centerX() - x)
        } else {
            // LEFT puts the bubble's right edge on the anchor's left; RIGHT starts it at the
            // anchor's right.
            x = if (side == Position.LEFT) anchor.left - w else anchor.right
            // Vertically only the screen edges limit it, with no margin.
            y = (anchor.centerY() - h / 2).coerceIn(0, maxOf(0, screenH - h))
            bubble.setLookPosition(anchor.centerY() - y)
        }
        window.setGravity(Gravity.TOP or Gravity.START)
        val params = window.attributes
        params.x = x
        // The anchor is in screen coordinates, so the status bar height is taken off before y
        // becomes the window offset.
        params.y = y - statusBarHeight()
        // MATCH_PARENT uses the full allowed width rather than the measured one.
        params.width = if (layoutWidth == ViewGroup.LayoutParams.MATCH_PARENT) maxW else w
        params.height = h
        window.attributes = params
    }

    /**
     * With autoPosition the side with the most free room wins; otherwise the first given side
     * that fits the bubble, or the first given side when none fits.
     */
    internal fun chooseSide(anchor: Rect, screenW: Int, screenH: Int, w: Int, h: Int): Position {
        // Free pixels between the anchor and that edge of the screen.
        fun room(p: Position) = when (p) {
            Position.TOP -> anchor.top
            Position.BOTTOM -> screenH - anchor.bottom
            Position.LEFT -> anchor.left
            Position.RIGHT -> screenW - anchor.right
        }
        // Above or below, only the height must fit; to the left or right, only the width.
        fun fits(p: Position) = room(p) >= if (p == Position.TOP || p == Position.BOTTOM) h else w
        if (auto == Auto.AROUND) {
            // Ties go to the earlier side in LEFT, TOP, RIGHT, BOTTOM order: with 300 px both
            // above and to the left, LEFT wins. Other Auto values fall through to the given sides.
            return Position.values().maxByOrNull { room(it) }!!
        }
        return positions.firstOrNull { fits(it) } ?: positions[0]
    }

    private fun statusBarHeight(): Int {
        // getIdentifier returns 0 when the resource is missing, and then no offset is applied.
        val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }
}
