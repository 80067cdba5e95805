package com.zentero.mobile.connect.provider;

import java.util.HashMap;
import java.util.Map;

/** A payment transaction, filled in from the provider's transaction response. */
public class Transaction {

    /**
     * Created once and never replaced, so getBrandSpecificInfo returns the live map. Parser writes
     * show through every reference taken earlier.
     */
    private final Map<String, String> brandSpecificInfo = new HashMap<>();
    /**
     * Null until a parser sets it.
     */
    private TransactionType transactionType;
    private String redirectUrl;
    private ThreeDS2Info threeDS2Info;

    /** Brand-specific values of the response, keyed by name; the parsers write into it. */
    public Map<String, String> getBrandSpecificInfo() {
        return brandSpecificInfo;
    }

    public TransactionType getTransactionType() {
        return transactionType;
    }

    public void setTransactionType(TransactionType transactionType) {
        this.transactionType = transactionType;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

    public ThreeDS2Info getThreeDS2Info() {
        return threeDS2Info;
    }

    public void setThreeDS2Info(ThreeDS2Info threeDS2Info) {
        this.threeDS2Info = threeDS2Info;
    }
}
