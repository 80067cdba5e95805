/*
 * Copies the client token, callback URLs and connector id of a Klarna response into the
 * transaction's brand-specific info, then marks the transaction asynchronous.
 */
package com.zentero.mobile.connect.provider.parser.transaction;

import com.zentero.mobile.connect.provider.Transaction;
import com.zentero.mobile.connect.provider.TransactionType;
import com.zentero.mobile.connect.provider.model.response.transaction.KlarnaTransactionResponse;

import java.util.Map;
import java.util.Optional;

class KlarnaTransactionResponseParser extends AbstractTransactionResponseParser<KlarnaTransactionResponse> {

    @Override
    protected void updateTransaction(KlarnaTransactionResponse response, Transaction transaction) {

        final Map<String, String> brandSpecificInfo = transaction.getBrandSpecificInfo();

        // Each value is put only when non-null, so a missing field leaves any existing entry for
        // that key unchanged.
        Optional.ofNullable(response.getClientToken())
                .ifPresent(it -> brandSpecificInfo.put("clientToken", it));

        Optional.ofNullable(response.getCallbackUrl())
                .ifPresent(it -> brandSpecificInfo.put("callbackUrl", it));

        Optional.ofNullable(response.getFailureCallbackUrl())
                .ifPresent(it -> brandSpecificInfo.put("failureCallbackUrl", it));

        // The connector id sits inside the additional attributes; if either is absent, the key is
        // skipped.
        Optional.ofNullable(response.getAdditionalAttributes())
                .map(KlarnaTransactionResponse.AdditionalAttributes::getConnectorId)
                .ifPresent(it -> brandSpecificInfo.put("connectorId", it));

        transaction.setTransactionType(TransactionType.ASYNC);
    }
}
