// Stand-in for the payment gateway checkout UI's outcome: cancelled, failed with a PaymentError, or a transaction with its resource path.
package com.zentero.mobile.connect.checkout.meta;

import com.zentero.mobile.connect.exception.PaymentError;
import com.zentero.mobile.connect.provider.Transaction;

public class CheckoutActivityResult {
    private final Transaction transaction;
    private final PaymentError paymentError;
    private final String resourcePath;
    private final boolean canceled;

    public CheckoutActivityResult(Transaction transaction, PaymentError paymentError, String resourcePath,
                                  boolean canceled) {
        this.transaction = transaction;
        this.paymentError = paymentError;
        this.resourcePath = resourcePath;
        this.canceled = canceled;
    }

    public boolean isCanceled() {
        return canceled;
    }

    public boolean isErrored() {
        return paymentError != null;
    }

    public PaymentError getPaymentError() {
        return paymentError;
    }

    public Transaction getTransaction() {
        return transaction;
    }

    public String getResourcePath() {
        return resourcePath;
    }
}
