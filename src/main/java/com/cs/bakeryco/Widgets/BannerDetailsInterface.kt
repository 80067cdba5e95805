/*
 * Banner callbacks: one takes an id, one a position, and one takes nothing.
 */
package com.cs.bakeryco.Widgets

interface BannerDetailsInterface {
    fun BannerDetails(bannerId:Int)
    fun onCardDetailsClick()
    fun onMainBannerClicked(position: Int)
}
