/*
 * Implements ShowNextPosViewPage by logging video stop and start events under tag "TAG" and
 * ignoring next-position calls.
 */
package com.cs.bakeryco.Adapters

import android.util.Log

import com.cs.bakeryco.Widgets.ShowNextPosViewPage

internal class ItemListAdapterOnBindViewHolder1 : ShowNextPosViewPage {
    override fun onVideostop(stop: Boolean) {
        Log.i("TAG", "onVideostop: $stop")
    }

    override fun onVideostart(start: Boolean) {
        Log.i("TAG", "onVideostart: $start")
    }

    override fun onSetNextPos(pos: Int) {}
}
