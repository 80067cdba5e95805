/*
 * One parameterless callback, and implementers supply what happens when it fires.
 */
package com.cs.bakeryco.Widgets

interface FrequencyListener {
    fun onFrequencyReceived()
}
