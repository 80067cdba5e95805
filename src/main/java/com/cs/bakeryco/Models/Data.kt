package com.cs.bakeryco.Models

/**
 * Every field has a default, so Kotlin also generates a no-argument constructor and any field
 * absent from the source is left at its zero or empty value.
 */
data class Data(var Id:Int=0,
                var Amount:Double=0.0,
                var CreatedOn:String="",
                var InvoiceNo:String="",
                var Operation:String="",
                var ReferenceNo:Int=0,
                var Remarks:String="",
                var TotalAmount:Double=0.0,
                var TotalRowCount:Int=0,
                var WalletAmount:Double=0.0,
                var isCashback:Boolean = false,
                var Cashback:Double = 0.0,
                var ExpiryDate:String="")
