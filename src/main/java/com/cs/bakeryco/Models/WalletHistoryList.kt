package com.cs.bakeryco.Models

import java.util.ArrayList

/**
 * Data here resolves to a class named Data in this package, not a nested type.
 */
data class WalletHistoryList(
    val Data: ArrayList<Data>,
    val MessageAr: String,
    val MessageEn: String,
    val Status: Boolean
)
