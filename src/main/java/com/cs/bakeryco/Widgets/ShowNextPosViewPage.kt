package com.cs.bakeryco.Widgets

/**
 * Events from the item image/video pagers; each listener overrides only what it needs.
 */
interface ShowNextPosViewPage {
    fun onSetNextPos(pos: Int) {}
    fun onVideostart(start: Boolean) {}
    fun onVideostop(stop: Boolean) {}
    /**
     * showNextPos and showNextpos differ only in case; an override must match the exact name.
     */
    fun showNextPos(position: Int) {}
    fun showNextpos(count: Int) {}
}
