/*
 * Callback passing a nullable list of LoadCartList.CrossItemsEntity items and a position.
 */
package com.cs.bakeryco.Widgets

import com.cs.bakeryco.Models.LoadCartList

import java.util.ArrayList

interface AddToCartPos {
    fun onRecommendAddToCart(suggestiveItems: ArrayList<LoadCartList.CrossItemsEntity>?, pos: Int)
}
