/*
 * Immutable completion event that stores a transaction ID and status and returns them unchanged
 * through the CompletionEvent getters.
 */
package app.text;

import com.nsoftware.ipworks3ds.sdk.event.CompletionEvent;

public class TransactionCompletion implements CompletionEvent {

    public final String transactionId;
    public final String transactionStatus;

    public TransactionCompletion(final String transactionId, final String transactionStatus) {
        this.transactionId = transactionId;
        this.transactionStatus = transactionStatus;
    }

    @Override
    public String getSDKTransactionID() {
        return transactionId;
    }

    @Override
    public String getTransactionStatus() {
        return transactionStatus;
    }
}
