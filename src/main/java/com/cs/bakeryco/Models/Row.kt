package com.cs.bakeryco.Models

/** One origin's row of the distance answer: one element per destination. */
data class Row(
    val elements: List<Element>
)
