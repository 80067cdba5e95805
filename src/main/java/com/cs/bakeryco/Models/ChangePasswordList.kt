package com.cs.bakeryco.Models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/** Response for a password change: Status with the server's message in both languages. */
class ChangePasswordList {
    @SerializedName("MessageAr")
    @Expose
    var messageAr: String = ""

    @SerializedName("MessageEn")
    @Expose
    var messageEn: String = ""

    @SerializedName("Status")
    @Expose
    var status: Boolean = false
}
