package com.zentero.mobile.connect.payment.processor

import com.zentero.mobile.connect.exception.PaymentError
import com.zentero.mobile.connect.provider.Transaction

/**
 * Outcome of a processed transaction.
 */
data class ProcessorActivityResult(
    /**
     * The processed transaction, or `null` if there is none.
     */
    val transaction: Transaction? = null,
    /**
     * The [PaymentError] of the transaction, or `null` if there is none.
     */
    val paymentError: PaymentError? = null,
)
