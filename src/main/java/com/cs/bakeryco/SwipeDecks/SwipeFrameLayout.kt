package com.cs.bakeryco.SwipeDecks

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * The overlay that holds the popup SwipeDeck; callers only show or hide it.
 */
class SwipeFrameLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr)
