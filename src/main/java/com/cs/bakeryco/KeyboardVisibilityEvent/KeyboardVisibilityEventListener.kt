/*
 * Callback contract that receives the keyboard's new open state on each change.
 */
package com.cs.bakeryco.KeyboardVisibilityEvent

interface KeyboardVisibilityEventListener {
    fun onVisibilityChanged(isOpen: Boolean)
}
