/*
 * Holds a duration as display text plus a numeric value, with data-class value equality.
 */
package com.cs.bakeryco.Models

data class Duration(
    val text: String,
    val value: Int
)
