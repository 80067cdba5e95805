/*
 * Detaches a keyboard layout listener from an activity's root view when unregister is called. It
 * holds both the activity and the listener only weakly, so keeping this object alive does not stop
 * either from being collected.
 */
package com.cs.bakeryco.KeyboardVisibilityEvent

import android.app.Activity
import android.view.ViewTreeObserver
import java.lang.ref.WeakReference

internal class SimpleUnregistrar(activity: Activity, globalLayoutListener:ViewTreeObserver.OnGlobalLayoutListener):Unregistrar {

    private val activityWeakReference = WeakReference(activity)
    private val onGlobalLayoutListenerWeakReference = WeakReference(globalLayoutListener)
    override fun unregister() {
        val activity = activityWeakReference.get()
        val onGlobalLayoutListener = onGlobalLayoutListenerWeakReference.get()
        // If either one was already collected, there is nothing left to detach, and only the
        // references are cleared.
        if(activity!=null && onGlobalLayoutListener!=null){
            val rootView = KeyboardVisibilityEvent.getActivityRoot(activity)
            rootView.viewTreeObserver.removeOnGlobalLayoutListener(onGlobalLayoutListener)
        }
        activityWeakReference.clear()
        onGlobalLayoutListenerWeakReference.clear()
    }
}
