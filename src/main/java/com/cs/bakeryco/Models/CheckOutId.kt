package com.cs.bakeryco.Models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/** Response for a payment checkout request: the first Data entry holds the checkout id. */
class CheckOutId {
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
    var data: List<DataEntity?>? = null

    class DataEntity {
        @SerializedName("Id")
        @Expose
        var id: String? = null
    }
}
