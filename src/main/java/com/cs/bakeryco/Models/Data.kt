/*
 * Holds one record that Gson deserializes, mapping each capitalized JSON key to a property; every
 * parameter has a default, so a key missing from the JSON keeps that default.
 */
package com.cs.bakeryco.Models

import com.google.gson.annotations.SerializedName

/**
 * isCashback has no SerializedName, so Gson matches it by its field name instead of a capitalized
 * key.
 */
data class Data(@SerializedName("Id") var id:Int=0,
                @SerializedName("Amount") var amount:Double=0.0,
                @SerializedName("CreatedOn") var createdOn:String="",
                @SerializedName("InvoiceNo") var invoiceNo:String="",
                @SerializedName("Operation") var operation:String="",
                @SerializedName("ReferenceNo") var referenceNo:Int=0,
                @SerializedName("Remarks") var remarks:String="",
                @SerializedName("TotalAmount") var totalAmount:Double=0.0,
                @SerializedName("TotalRowCount") var totalRowCount:Int=0,
                @SerializedName("WalletAmount") var walletAmount:Double=0.0,
                var isCashback:Boolean = false,
                @SerializedName("Cashback") var cashback:Double = 0.0,
                @SerializedName("ExpiryDate") var expiryDate:String="")
