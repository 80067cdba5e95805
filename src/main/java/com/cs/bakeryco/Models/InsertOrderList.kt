/*
 * Holds the JSON reply to an order insert, mapped by Gson from its capitalized keys: a Status
 * flag, paired Arabic and English messages, and a nested order record.
 */
package com.cs.bakeryco.Models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class InsertOrderList {
    @SerializedName("Data")
    @Expose
    var data: DataEntry? = null
    @SerializedName("MessageAr")
    @Expose
    var messageAr: String? = null
    @SerializedName("MessageEn")
    @Expose
    var messageEn: String? = null
    @SerializedName("Status")
    @Expose
    var status = false

    /**
     * Order details from the reply; numbers stay 0 and strings stay null when their keys are
     * absent, since Gson starts from these defaults.
     */
    class DataEntry {
        @SerializedName("InvoiceNo")
        @Expose
        var invoiceNo: String? = null
        @SerializedName("TotalAmount")
        @Expose
        var totalAmount = 0.0
        @SerializedName("OrderId")
        @Expose
        var orderId = 0
        @SerializedName("TravelTime")
        @Expose
        var travelTime = 0
        @SerializedName("KitchenStartTime")
        @Expose
        var kitchenStartTime: String? = null
        @SerializedName("CurrentTime")
        @Expose
        var currentTime: String? = null
        @SerializedName("estimatedDatetime")
        @Expose
        var estimatedDatetime: String? = null
    }
}
