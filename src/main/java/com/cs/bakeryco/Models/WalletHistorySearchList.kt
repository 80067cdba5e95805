package com.cs.bakeryco.Models

/**
 * Every field has a default (zero, empty string, false), so a missing value cannot be told apart
 * from a real zero or empty one.
 */
class WalletHistorySearchList {
    var ReferenceNo: Int = 0
    var TotalAmount: Double = 0.0
    var WalletAmount: Double = 0.0
    var ExpiryDate: String = ""
    var Operation: String = ""
    var InvoiceNo: String = ""
    var CreatedOn: String = ""
    var remarks: String = ""
    /**
     * TotalRowCount is carried on each row, not on the list.
     */
    var TotalRowCount: Int = 0
    var Amount: Double = 0.0
    var Cashback: Double = 0.0
    var isCashback: Boolean = false
}
