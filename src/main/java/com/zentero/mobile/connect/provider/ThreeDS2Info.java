/*
 * Holds the 3-D Secure 2 values of a transaction. The status and the client authentication
 * response are fixed by the constructor, while the protocol, flow, brand, callback and
 * directory-server values are set one by one afterwards and stay null until then.
 * AuthStatus.fromString turns a response's status text into the enum.
 */
package com.zentero.mobile.connect.provider;

import java.util.Locale;

/** The 3-D Secure 2 data of a transaction response. */
public class ThreeDS2Info {

    /** The authentication status of the transaction. */
    public enum AuthStatus {
        AUTH_PARAMS_REQUIRED;

        /** The status named by text (any case); an unknown name throws IllegalArgumentException. */
        public static AuthStatus fromString(String text) {
            // Trimming and upper-casing with Locale.ROOT let " auth_params_required " match
            // AUTH_PARAMS_REQUIRED whatever the default locale is; a null text throws
            // NullPointerException at trim.
            return valueOf(text.trim().toUpperCase(Locale.ROOT));
        }
    }

    private final AuthStatus authStatus;
    private final String clientAuthResponse;
    /**
     * These eight fields have setters and no default value, so a reader gets null for any that was
     * never set.
     */
    private String protocolVersion;
    private String cardHolderInfo;
    private String threeDSFlow;
    private String brand;
    private String callbackUrl;
    private String dsRefId;
    private String dsCert;
    private String dsRootCa;

    public ThreeDS2Info(AuthStatus authStatus, String clientAuthResponse) {
        this.authStatus = authStatus;
        this.clientAuthResponse = clientAuthResponse;
    }

    public AuthStatus getAuthStatus() {
        return authStatus;
    }

    public String getClientAuthResponse() {
        return clientAuthResponse;
    }

    public String getProtocolVersion() {
        return protocolVersion;
    }

    public void setProtocolVersion(String protocolVersion) {
        this.protocolVersion = protocolVersion;
    }

    public String getCardHolderInfo() {
        return cardHolderInfo;
    }

    public void setCardHolderInfo(String cardHolderInfo) {
        this.cardHolderInfo = cardHolderInfo;
    }

    public String getThreeDSFlow() {
        return threeDSFlow;
    }

    public void setThreeDSFlow(String threeDSFlow) {
        this.threeDSFlow = threeDSFlow;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getCallbackUrl() {
        return callbackUrl;
    }

    public void setCallbackUrl(String callbackUrl) {
        this.callbackUrl = callbackUrl;
    }

    public String getDsRefId() {
        return dsRefId;
    }

    public void setDsRefId(String dsRefId) {
        this.dsRefId = dsRefId;
    }

    public String getDsCert() {
        return dsCert;
    }

    public void setDsCert(String dsCert) {
        this.dsCert = dsCert;
    }

    public String getDsRootCa() {
        return dsRootCa;
    }

    public void setDsRootCa(String dsRootCa) {
        this.dsRootCa = dsRootCa;
    }
}
