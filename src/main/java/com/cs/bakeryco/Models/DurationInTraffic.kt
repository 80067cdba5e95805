/*
 * Holds a traffic-aware duration as display text plus a numeric value, with data-class equality.
 */
package com.cs.bakeryco.Models

data class DurationInTraffic(
    val text: String,
    val value: Int
)
