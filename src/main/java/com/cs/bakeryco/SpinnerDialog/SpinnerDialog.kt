package com.cs.bakeryco.SpinnerDialog

import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar

/**
 * The turning spinner shown over a video while it loads.
 */
class SpinnerDialog @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ProgressBar(context, attrs) {
    /**
     * Indeterminate, so it spins without any progress value.
     */
    init {
        isIndeterminate = true
    }
}
