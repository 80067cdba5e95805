/*
 * Gson mapping of a logout reply: a Status flag plus Arabic and English message text.
 */
package com.cs.bakeryco.Models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class LogoutList {
    @SerializedName("MessageAr")
    @Expose
    var messageAr: String? = null
    @SerializedName("MessageEn")
    @Expose
    var messageEn: String? = null
    @SerializedName("Status")
    @Expose
    var status = false

}
