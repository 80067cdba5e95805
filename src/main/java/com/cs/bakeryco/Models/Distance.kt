package com.cs.bakeryco.Models

/** Distance between the two points: display text and metres. */
data class Distance(
    val text: String,
    val value: Int
)
