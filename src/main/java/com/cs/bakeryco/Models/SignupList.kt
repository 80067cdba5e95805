/*
 * Gson target for a sign-up response: a status flag, English and Arabic messages, and a payload
 * with the OTP, mobile number and id; neither class here is Serializable.
 */
package com.cs.bakeryco.Models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class SignupList {

    @SerializedName("MessageAr")
    @Expose
    var messageAr: String? = null

    @SerializedName("MessageEn")
    @Expose
    var messageEn: String? = null

    @SerializedName("Status")
    @Expose
    var status: Boolean = false

    @SerializedName("Data")
    @Expose
    var data: Data? = null

    class Data {
        @SerializedName("OTP")
        @Expose
        var oTP: String? = null

        @SerializedName("Mobile")
        @Expose
        var mobile: String? = null

        @SerializedName("Id")
        @Expose
        var id: Int = 0
    }
}
