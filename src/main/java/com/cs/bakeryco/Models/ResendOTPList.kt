/*
 * Holds a parsed response of messages, a status flag and a Data object with id and oTP.
 */
package com.cs.bakeryco.Models

import com.google.gson.annotations.SerializedName

class ResendOTPList {
    @SerializedName("MessageAr")
    var messageAr: String? = null
    @SerializedName("MessageEn")
    var messageEn: String? = null
    @SerializedName("Status")
    var status = false
    @SerializedName("Data")
    var data: DataEntry? = null

    class DataEntry {
        var id = 0
        var oTP: String? = null
    }
}
