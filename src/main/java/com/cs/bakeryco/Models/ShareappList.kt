/*
 * Gson target for a share-app response: a status flag, English and Arabic messages, and a nested
 * payload holding a message and a referral code.
 */
package com.cs.bakeryco.Models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class ShareappList {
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
    var data: DataEntity? = null

    /**
     * Only this nested payload is Serializable; the outer wrapper does not implement the
     * interface.
     */
    class DataEntity : Serializable {
        @SerializedName("Message")
        @Expose
        var message: String? = null

        @SerializedName("ReferalCode")
        @Expose
        var referalCode: String? = null
    }
}
