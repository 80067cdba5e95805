/*
 * Swipe listener whose onOpen ignores the opened layout, so opening a swipe row triggers nothing.
 */
package com.cs.bakeryco.Adapters

import com.cs.bakeryco.SwipeAnimateLayout.SimpleSwipeListener
import com.cs.bakeryco.SwipeAnimateLayout.SwipeLayout

internal class ConfirmItemsListAdapterOnBindViewHolder1 :SimpleSwipeListener() {

    override fun onOpen(layout: SwipeLayout) {
    }
}
