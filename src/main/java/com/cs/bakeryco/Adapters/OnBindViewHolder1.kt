/*
 * Swipe listener whose onOpen override is empty, so opening does nothing.
 */
package com.cs.bakeryco.Adapters

import com.cs.bakeryco.SwipeAnimateLayout.SimpleSwipeListener
import com.cs.bakeryco.SwipeAnimateLayout.SwipeLayout

class OnBindViewHolder1() : SimpleSwipeListener() {
    override fun onOpen(layout: SwipeLayout) {

    }

}
