/*
 * Cash App Pay response: a client token and the success and failure callback URLs, all nested
 * under additional attributes. Nothing has a setter, so the values come only from reading the
 * response JSON, and a missing block or key reads as null.
 */
package com.zentero.mobile.connect.provider.model.response.transaction;

/** The transaction response of the Cash App Pay brand. */
public class CashAppPayTransactionResponse extends TransactionResponse {

    /** The additional attributes of the response. */
    public static class AdditionalAttributes {
        private String clientToken;
        private String callbackUrl;
        private String failureCallbackUrl;

        public String getClientToken() {
            return clientToken;
        }

        public String getCallbackUrl() {
            return callbackUrl;
        }

        public String getFailureCallbackUrl() {
            return failureCallbackUrl;
        }
    }

    private AdditionalAttributes additionalAttributes;

    public AdditionalAttributes getAdditionalAttributes() {
        return additionalAttributes;
    }
}
