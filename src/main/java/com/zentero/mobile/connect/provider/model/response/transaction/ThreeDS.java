/*
 * Holds the 3-D Secure 2 block of a response: protocol version, SDK flow, brand, callback URL and
 * a nested directory-server config with its reference id and certificates. No member has a setter,
 * so values come only from reading the response JSON, and a missing config block leaves getConfig
 * returning null.
 */
package com.zentero.mobile.connect.provider.model.response.transaction;

/** The 3-D Secure 2 block of a transaction response. */
public class ThreeDS {

    /** The directory server settings; certificates are Base64. */
    public static class Config {
        private String dsRefId;
        private String dsCert;
        private String dsRootCa;

        public String getDsRefId() {
            return dsRefId;
        }

        public String getDsCert() {
            return dsCert;
        }

        public String getDsRootCa() {
            return dsRootCa;
        }
    }

    private String protocolVersion;
    private String msdkFlow;
    private String brand;
    private String callbackUrl;
    private Config config;

    public String getProtocolVersion() {
        return protocolVersion;
    }

    public String getMsdkFlow() {
        return msdkFlow;
    }

    public String getBrand() {
        return brand;
    }

    public String getCallbackUrl() {
        return callbackUrl;
    }

    public Config getConfig() {
        return config;
    }
}
