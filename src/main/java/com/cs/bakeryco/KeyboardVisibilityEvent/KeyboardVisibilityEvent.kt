package com.cs.bakeryco.KeyboardVisibilityEvent

/**
 * A keyboard is counted as open only when it covers at least this share of the activity's visible
 * height.
 */
private const val KEYBOARD_MIN_HEIGHT_RATIO = 0.15 //Consider minimum 15% of the activity visible height is taken by keyboard
