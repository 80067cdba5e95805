/*
 * Mutable holder for one wallet history row with amounts, dates, operation and cashback details;
 * unset fields keep zero, false or empty defaults.
 */
package com.cs.bakeryco.Models

class WalletHistorySearchList {
    var referenceNo: Int = 0
    var totalAmount: Double = 0.0
    var walletAmount: Double = 0.0
    var expiryDate: String = ""
    var operation: String = ""
    var invoiceNo: String = ""
    var createdOn: String = ""
    var remarks: String = ""
    var totalRowCount: Int = 0
    var amount: Double = 0.0
    var cashback: Double = 0.0
    var isCashback: Boolean = false
}
