/*
 * Immutable response holder whose snake_case property names double as JSON keys.
 */
package com.cs.bakeryco.Models

data class TrafficTimeResponse(
    val destination_addresses: List<String>,
    val origin_addresses: List<String>,
    val rows: List<Row>,
    val status: String
)
