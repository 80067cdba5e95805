/*
 * Default response: the redirect, the workflow and the additional-attributes block, which carries
 * the 3-D Secure block, the transaction status, the client authentication response and the
 * cardholder info. No field has a setter, so they are filled only when the response is read from
 * JSON; a block the response lacks leaves its getter returning null.
 */
package com.zentero.mobile.connect.provider.model.response.transaction;

/** A transaction response with a redirect, a workflow and, for 3-D Secure, additional attributes. */
public class DefaultTransactionResponse extends TransactionResponse {

    /** The additional attributes of the response. */
    public static class AdditionalAttributes {
        private ThreeDS threeDS;
        private String transactionStatus;
        private String clientAuthResponse;
        private String cardholderInfo;

        public ThreeDS getThreeDS() {
            return threeDS;
        }

        public String getTransactionStatus() {
            return transactionStatus;
        }

        public String getClientAuthResponse() {
            return clientAuthResponse;
        }

        public String getCardholderInfo() {
            return cardholderInfo;
        }
    }

    private AdditionalAttributes additionalAttributes;
    private Redirect redirect;
    private Workflow workflow;

    public AdditionalAttributes getAdditionalAttributes() {
        return additionalAttributes;
    }

    public Redirect getRedirect() {
        return redirect;
    }

    public Workflow getWorkflow() {
        return workflow;
    }
}
