package com.cs.bakeryco.KeyboardVisibilityEvent

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver

/**
 * A keyboard is counted as open only when it covers at least this share of the activity's visible
 * height.
 */
private const val KEYBOARD_MIN_HEIGHT_RATIO = 0.15 //Consider minimum 15% of the activity visible height is taken by keyboard

/**
 * Tells an activity's listener when the soft keyboard opens or closes, judged from how much of the
 * root view the visible window frame leaves uncovered.
 */
object KeyboardVisibilityEvent {

    fun setEventListener(activity: Activity, listener: (Boolean) -> Unit): Unregistrar =
        setEventListener(activity, object : KeyboardVisibilityEventListener {
            override fun onVisibilityChanged(isOpen: Boolean) = listener(isOpen)
        })

    fun setEventListener(activity: Activity, listener: KeyboardVisibilityEventListener): Unregistrar {
        val root = getActivityRoot(activity)
        val layoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
            private val frame = Rect()
            private var wasOpen = false
            override fun onGlobalLayout() {
                root.getWindowVisibleDisplayFrame(frame)
                val height = root.rootView.height
                val isOpen = height > 0 && height - frame.height() > height * KEYBOARD_MIN_HEIGHT_RATIO
                if (isOpen != wasOpen) {
                    wasOpen = isOpen
                    listener.onVisibilityChanged(isOpen)
                }
            }
        }
        root.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
        return SimpleUnregistrar(activity, layoutListener)
    }

    fun getActivityRoot(activity: Activity): View =
        (activity.findViewById<ViewGroup>(android.R.id.content)).getChildAt(0)
}
