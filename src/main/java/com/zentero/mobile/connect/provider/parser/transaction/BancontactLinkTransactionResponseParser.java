/*
 * Extracts the secureTransactionId redirect parameter from a Bancontact Link response into the
 * transaction's brand-specific info, then marks the transaction asynchronous.
 */
package com.zentero.mobile.connect.provider.parser.transaction;

import com.zentero.mobile.connect.provider.Transaction;
import com.zentero.mobile.connect.provider.TransactionType;
import com.zentero.mobile.connect.provider.model.response.transaction.BancontactLinkTransactionResponse;
import com.zentero.mobile.connect.provider.model.response.transaction.Redirect;

import java.util.List;
import java.util.Optional;

class BancontactLinkTransactionResponseParser
        extends AbstractTransactionResponseParser<BancontactLinkTransactionResponse> {

    /**
     * Returns the value of the first parameter named secureTransactionId, matched
     * case-sensitively. Later duplicates are ignored, and null is returned when nothing matches.
     */
    private String getSecureTransactionId(List<Redirect.Parameter> parameters) {

        return parameters.stream()
                .filter(it -> "secureTransactionId".equals(it.getName()))
                .findFirst()
                .map(Redirect.Parameter::getValue)
                .orElse(null);
    }

    @Override
    protected void updateTransaction(BancontactLinkTransactionResponse response,
                                     Transaction transaction) {

        // A missing redirect, parameter list or matching value empties the Optional and skips the
        // put, so this key is never written with null.
        Optional.ofNullable(response.getRedirect())
                .map(Redirect::getParameters)
                .map(this::getSecureTransactionId)
                .ifPresent(it -> transaction.getBrandSpecificInfo().put("secureTransactionId", it));

        transaction.setTransactionType(TransactionType.ASYNC);
    }
}
