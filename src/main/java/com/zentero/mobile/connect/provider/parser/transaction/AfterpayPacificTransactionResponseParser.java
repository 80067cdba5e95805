/*
 * Maps an Afterpay Pacific response onto a Transaction by copying three checkout URLs from its
 * additional attributes into the transaction's brand-specific info map, then marks the transaction
 * asynchronous.
 */
package com.zentero.mobile.connect.provider.parser.transaction;

import com.zentero.mobile.connect.provider.Transaction;
import com.zentero.mobile.connect.provider.TransactionType;
import com.zentero.mobile.connect.provider.model.response.transaction.AfterpayPacificTransactionResponse;

import java.util.Map;
import java.util.Optional;

class AfterpayPacificTransactionResponseParser
        extends AbstractTransactionResponseParser<AfterpayPacificTransactionResponse> {

    @Override
    protected void updateTransaction(AfterpayPacificTransactionResponse response,
                                     Transaction transaction) {

        // Without additional attributes the map is left as it is, but the transaction type is
        // still set below.
        Optional.ofNullable(response.getAdditionalAttributes())
                .ifPresent(additionalAttributes -> {

                    final Map<String, String> brandSpecificInfo = transaction.getBrandSpecificInfo();

                    // Each key is put with whatever the getter returns, including null, rather
                    // than skipped when absent as in the Klarna parser.
                    brandSpecificInfo
                            .put("redirectCheckoutUrl", additionalAttributes.getRedirectCheckoutUrl());
                    brandSpecificInfo
                            .put("callbackUrl", additionalAttributes.getCallbackUrl());
                    brandSpecificInfo
                            .put("failureCallbackUrl", additionalAttributes.getFailureCallbackUrl());
                });

        transaction.setTransactionType(TransactionType.ASYNC);
    }
}
