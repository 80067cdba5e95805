/*
 * Gson mapping of a loyalty history reply: Status, Arabic and English messages, and a list of
 * entries, each describing one points operation with its order total, expiry and invoice.
 */
package com.cs.bakeryco.Models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.util.ArrayList

class LoyalityHistoryList {
    @SerializedName("Data")
    @Expose
    var data: ArrayList<DataEntity>? = null
    @SerializedName("MessageAr")
    @Expose
    var messageAr: String? = null
    @SerializedName("MessageEn")
    @Expose
    var messageEn: String? = null
    @SerializedName("Status")
    @Expose
    var status = false

    class DataEntity {
        @SerializedName("Id")
        @Expose
        var id: Int = 0
        @SerializedName("BadgeId")
        @Expose
        var badgeId = 0
        @SerializedName("ReferenceNo")
        @Expose
        var referenceNo = 0
        @SerializedName("NameEn")
        @Expose
        var nameEn: String? = null
        @SerializedName("NameAr")
        @Expose
        var nameAr: String? = null
        @SerializedName("Operation")
        @Expose
        var operation: String? = null
        @SerializedName("Points")
        @Expose
        var points = 0.0
        /**
         * The JSON key Smiles fills havingPoint, so the Kotlin name differs from the wire name.
         */
        @SerializedName("Smiles")
        @Expose
        var havingPoint = 0.0
        @SerializedName("ExpiryDate")
        @Expose
        var expiryDate: String? = null
        @SerializedName("Converted")
        @Expose
        var converted = false
        @SerializedName("OrderNetTotal")
        @Expose
        var orderNetTotal = 0.0
        @SerializedName("CreatedOn")
        @Expose
        var createdOn: String? = null
        /**
         * Non-null default, unlike the other strings; an explicit JSON null would still be written
         * in by Gson's reflection.
         */
        @SerializedName("InvoiceNo")
        @Expose
        var invoiceNo: String = ""

        /**
         * Carried on each entry, not on the reply itself.
         */
        @SerializedName("TotalRows")
        @Expose
        var totalRows: Int = 0

    }
}
