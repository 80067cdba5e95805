package com.cs.bakeryco.Models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class ShareappList {
    @SerializedName("MessageAr")
    @Expose
    var MessageAr: String? = null

    @SerializedName("MessageEn")
    @Expose
    var MessageEn: String? = null

    @SerializedName("Status")
    @Expose
    var Status: Boolean = false

    @SerializedName("Data")
    @Expose
    var Data: DataEntity? = null

    class DataEntity : Serializable {
        @SerializedName("Message")
        @Expose
        var message: String? = null

        @SerializedName("ReferalCode")
        @Expose
        var referalCode: String? = null
    }
}
