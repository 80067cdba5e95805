/*
 * Maps a reply that has only a status flag and two message texts, with status false when its key
 * is missing.
 */
package com.cs.bakeryco.Models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class UpdateAddressList {
    @Expose
    @SerializedName("Status")
    var status: Boolean = false
    @Expose
    @SerializedName("MessageAr")
    var messageAr: String? = null
    @Expose
    @SerializedName("MessageEn")
    var messageEn: String? = null
}
