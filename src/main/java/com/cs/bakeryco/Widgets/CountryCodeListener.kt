/*
 * Single callback passing a code string with two digit-count limits.
 */
package com.cs.bakeryco.Widgets

interface CountryCodeListener {
    fun CountryCode(country_code: String, num_of_digit: Int, min_no_of_digit: Int)
}
