package com.zentero.mobile.connect.provider.model.response.transaction;

/** The transaction response of the Bancontact link brand. */
public class BancontactLinkTransactionResponse extends TransactionResponse {
    /**
     * Null when the response has no redirect object.
     */
    private Redirect redirect;

    public Redirect getRedirect() {
        return redirect;
    }
}
