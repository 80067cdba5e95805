/*
 * Copies the client token and two callback URLs from a Cash App Pay response's additional
 * attributes into the transaction's brand-specific info, then marks the transaction asynchronous.
 */
package com.zentero.mobile.connect.provider.parser.transaction;

import com.zentero.mobile.connect.provider.Transaction;
import com.zentero.mobile.connect.provider.TransactionType;
import com.zentero.mobile.connect.provider.model.response.transaction.CashAppPayTransactionResponse;

import java.util.Map;
import java.util.Optional;

class CashAppPayTransactionResponseParser
        extends AbstractTransactionResponseParser<CashAppPayTransactionResponse> {

    @Override
    protected void updateTransaction(CashAppPayTransactionResponse response, Transaction transaction) {
        // Absent attributes leave the map alone. When they are present, all three keys are put
        // even if a getter returns null, replacing any earlier value.
        Optional.ofNullable(response.getAdditionalAttributes())
                .ifPresent(additionalAttributes -> {
                    final Map<String, String> brandSpecificInfo = transaction.getBrandSpecificInfo();

                    brandSpecificInfo.put("clientToken", additionalAttributes.getClientToken());
                    brandSpecificInfo.put("callbackUrl", additionalAttributes.getCallbackUrl());
                    brandSpecificInfo.put("failureCallbackUrl", additionalAttributes.getFailureCallbackUrl());
                });

        transaction.setTransactionType(TransactionType.ASYNC);
    }
}
