/*
 * Callbacks, each delivering a numeric id with a nullable display name.
 */
package com.cs.bakeryco.Widgets

interface CarInfoListener {
    fun CarBrand(brandId: Int, brand_name: String?)
    fun CarColor(colorId: Int, color_name: String?)
}
