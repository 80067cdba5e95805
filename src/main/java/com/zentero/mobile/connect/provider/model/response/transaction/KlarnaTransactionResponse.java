/*
 * Klarna response: unlike the Cash App Pay one, the client token and both callback URLs sit at the
 * top level, and only the connector id is nested in additional attributes, so the JSON must follow
 * that layout. Keys that are absent read as null.
 */
package com.zentero.mobile.connect.provider.model.response.transaction;

/** The transaction response of the Klarna brand. */
public class KlarnaTransactionResponse extends TransactionResponse {

    /** The additional attributes of the response. */
    public static class AdditionalAttributes {
        private String connectorId;

        public String getConnectorId() {
            return connectorId;
        }
    }

    private String clientToken;
    private String callbackUrl;
    private String failureCallbackUrl;
    private AdditionalAttributes additionalAttributes;

    public String getClientToken() {
        return clientToken;
    }

    public String getCallbackUrl() {
        return callbackUrl;
    }

    public String getFailureCallbackUrl() {
        return failureCallbackUrl;
    }

    public AdditionalAttributes getAdditionalAttributes() {
        return additionalAttributes;
    }
}
