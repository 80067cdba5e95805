/*
 * Afterpay (Pacific) response: its one field is the additional-attributes block with the checkout
 * redirect URL and the success and failure callback URLs. No member has a setter, so values arrive
 * only when the response is read from JSON, and an absent key leaves null.
 */
package com.zentero.mobile.connect.provider.model.response.transaction;

/** The transaction response of the Afterpay (Pacific) brand. */
public class AfterpayPacificTransactionResponse extends TransactionResponse {

    /** The additional attributes of the response. */
    public static class AdditionalAttributes {
        private String redirectCheckoutUrl;
        private String callbackUrl;
        private String failureCallbackUrl;

        public String getRedirectCheckoutUrl() {
            return redirectCheckoutUrl;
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
