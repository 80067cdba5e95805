/*
 * Swipe listener whose onOpen has an empty body, so opening a SwipeLayout triggers nothing through
 * it.
 */
package com.cs.bakeryco.Adapters

import com.cs.bakeryco.SwipeAnimateLayout.SimpleSwipeListener
import com.cs.bakeryco.SwipeAnimateLayout.SwipeLayout

class TrackOrderListAdapterOnBindViewHolderListener: SimpleSwipeListener() {
    override fun onOpen(layout: SwipeLayout) {
    }
}
