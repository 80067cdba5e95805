/*
 * Groups a distance, a duration, a traffic-aware duration and a status string.
 */
package com.cs.bakeryco.Models

data class Element(
    val distance: Distance,
    val duration: Duration,
    val duration_in_traffic: DurationInTraffic,
    val status: String
)
