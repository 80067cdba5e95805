/*
 * Classifies a generic transaction response as 3-D Secure, asynchronous redirect or plain
 * synchronous, and records the outcome on a Transaction. updateTransaction first tries to build a
 * ThreeDS2Info from the additional attributes. When one is built it takes precedence over the
 * workflow field; otherwise the workflow decides whether a redirect URL is recorded.
 * parseRedirectUrl is the overridable step, used by a subclass that builds the URL differently.
 */
package com.zentero.mobile.connect.provider.parser.transaction;

import com.zentero.mobile.connect.provider.ThreeDS2Info;
import com.zentero.mobile.connect.provider.Transaction;
import com.zentero.mobile.connect.provider.TransactionType;
import com.zentero.mobile.connect.provider.model.response.transaction.DefaultTransactionResponse;
import com.zentero.mobile.connect.provider.model.response.transaction.Redirect;
import com.zentero.mobile.connect.provider.model.response.transaction.ThreeDS;
import com.zentero.mobile.connect.provider.model.response.transaction.Workflow;
import com.zentero.mobile.connect.utils.StringUtils;

import java.util.Optional;

class DefaultTransactionResponseParser extends AbstractTransactionResponseParser<DefaultTransactionResponse> {

    /**
     * The reference id is copied as given. The certificate and root CA are Base64-decoded only
     * when present, so absent ones leave those fields unset on the new object.
     */
    private void addThreeDSConfig(ThreeDS.Config config, ThreeDS2Info threeDS2Info) {

        threeDS2Info.setDsRefId(config.getDsRefId());

        if (config.getDsCert() != null) {
            threeDS2Info.setDsCert(StringUtils.convertFromBase64(config.getDsCert()));
        }

        if (config.getDsRootCa() != null) {
            threeDS2Info.setDsRootCa(StringUtils.convertFromBase64(config.getDsRootCa()));
        }
    }

    private ThreeDS2Info parseThreeDSInfo(DefaultTransactionResponse.AdditionalAttributes attributes) {

        final ThreeDS threeDS = attributes.getThreeDS();

        if (threeDS == null) {
            return null;
        }

        // A missing transaction status defaults to AUTH_PARAMS_REQUIRED; a present one is
        // converted by AuthStatus.fromString.
        final ThreeDS2Info.AuthStatus authStatus = Optional.ofNullable(attributes.getTransactionStatus())
                .map(ThreeDS2Info.AuthStatus::fromString)
                .orElse(ThreeDS2Info.AuthStatus.AUTH_PARAMS_REQUIRED);

        final ThreeDS2Info threeDS2Info = new ThreeDS2Info(authStatus, attributes.getClientAuthResponse());
        threeDS2Info.setProtocolVersion(threeDS.getProtocolVersion());
        threeDS2Info.setCardHolderInfo(attributes.getCardholderInfo());
        threeDS2Info.setThreeDSFlow(threeDS.getMsdkFlow());
        threeDS2Info.setBrand(threeDS.getBrand());
        threeDS2Info.setCallbackUrl(threeDS.getCallbackUrl());

        Optional.ofNullable(threeDS.getConfig())
                .ifPresent(it -> addThreeDSConfig(it, threeDS2Info));

        return threeDS2Info;
    }

    /**
     * Uses the redirect's short URL, and yields null when there is no redirect or it has no short
     * URL.
     */
    protected String parseRedirectUrl(DefaultTransactionResponse response) {
        return Optional.ofNullable(response.getRedirect())
                .map(Redirect::getShortUrl)
                .orElse(null);
    }

    @Override
    protected void updateTransaction(DefaultTransactionResponse response, Transaction transaction) {

        final ThreeDS2Info threeDS2Info = Optional.ofNullable(response.getAdditionalAttributes())
                .map(this::parseThreeDSInfo)
                .orElse(null);

        // 3-D Secure data wins even when the workflow is ASYNC: the type stays SYNC while the
        // redirect URL is still recorded.
        if (threeDS2Info != null) {

            transaction.setThreeDS2Info(threeDS2Info);
            transaction.setRedirectUrl(parseRedirectUrl(response));
            transaction.setTransactionType(TransactionType.SYNC);

        } else if (response.getWorkflow() == Workflow.ASYNC) {

            transaction.setRedirectUrl(parseRedirectUrl(response));
            transaction.setTransactionType(TransactionType.ASYNC);

        } else {

            // Neither 3-D Secure data nor an async workflow, so no redirect URL is set here.
            transaction.setTransactionType(TransactionType.SYNC);
        }
    }
}
