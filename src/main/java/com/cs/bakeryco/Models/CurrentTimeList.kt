/*
 * Gson maps a response onto this class whose Data is one raw string, together with a status flag
 * and Arabic and English messages. The string is not parsed here.
 */
package com.cs.bakeryco.Models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CurrentTimeList {
    @SerializedName("Data")
    @Expose
    var data: String? = null

    @SerializedName("MessageAr")
    @Expose
    var messageAr: String? = null

    @SerializedName("MessageEn")
    @Expose
    var messageEn: String? = null

    @SerializedName("Status")
    @Expose
    var status: Boolean = false
}
