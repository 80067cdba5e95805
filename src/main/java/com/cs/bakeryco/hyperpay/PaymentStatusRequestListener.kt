/*
 * Callback contract that receives either the confirmed payment reply or an error signal.
 */
package com.cs.bakeryco.hyperpay

import com.cs.bakeryco.Models.MyCards

interface PaymentStatusRequestListener {
    fun onPaymentStatusReceived(paymentStatus: MyCards?)
    fun onErrorOccurred()
}
