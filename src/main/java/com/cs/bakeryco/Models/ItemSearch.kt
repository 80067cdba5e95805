/*
 * Item record for kotlinx.serialization; property names match incoming keys exactly and, lacking
 * defaults, every field is required.
 */
package com.cs.bakeryco.Models

import kotlinx.serialization.Serializable

@Serializable
data class ItemSearch(
    val ItemMasterId: Int,
    val ItemNameEn: String,
    val ItemNameAr: String,
    val DescEn: String,
    val DescAr: String,
    val ItemBasePrice: Float,
    val ItemImage: String,
)
