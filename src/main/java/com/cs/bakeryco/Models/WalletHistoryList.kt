/*
 * Immutable Gson target for a wallet history response: a Data list plus Status and Arabic and
 * English messages.
 */
package com.cs.bakeryco.Models

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

data class WalletHistoryList(
    @SerializedName("Data") val data: ArrayList<Data>,
    @SerializedName("MessageAr") val messageAr: String,
    @SerializedName("MessageEn") val messageEn: String,
    @SerializedName("Status") val status: Boolean
)
