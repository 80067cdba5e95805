/*
 * Overrides the swipe-open callback with an empty body, so opening triggers nothing.
 */
package com.cs.bakeryco.Adapters

import com.cs.bakeryco.SwipeAnimateLayout.SimpleSwipeListener
import com.cs.bakeryco.SwipeAnimateLayout.SwipeLayout

class SwipeOpenListener : SimpleSwipeListener() {
    override fun onOpen(layout: SwipeLayout) {
    }
}
