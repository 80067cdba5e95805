package com.cs.bakeryco.KeyboardVisibilityEvent

//Used to unregister keyboard visibility event
interface Unregistrar{
    /**
     * Detaches the keyboard listener it was created for.
     */
    fun unregister()
}
