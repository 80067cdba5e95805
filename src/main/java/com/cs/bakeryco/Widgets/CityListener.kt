/*
 * Single callback passing a required English name and a nullable Arabic name.
 */
package com.cs.bakeryco.Widgets

interface CityListener {
    fun CityName(city_name_en: String, city_name_ar: String?)
}
