/*
 * Maps a forgot-password response with a status flag, English and Arabic messages, and a Data
 * object carrying an OTP string and an Id.
 */
package com.cs.bakeryco.Models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class ForgotPasswordList {
    @SerializedName("Status")
    @Expose
    var status: Boolean = false

    @SerializedName("MessageEn")
    @Expose
    var messageEn: String? = null

    @SerializedName("MessageAr")
    @Expose
    var messageAr: String? = null

    @SerializedName("Data")
    @Expose
    var data: dataEntry? = null

    /**
     * Only this nested class implements Serializable, so the OTP and Id can be passed through Java
     * serialization without the outer wrapper.
     */
    class dataEntry : Serializable {
        @SerializedName("OTP")
        @Expose
        var oTP: String? = null

        @SerializedName("Id")
        @Expose
        var id: Int = 0
    }
}
