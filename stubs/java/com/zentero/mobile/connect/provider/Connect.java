// Stand-in for the payment gateway SDK's connection settings: which provider environment a checkout runs against.
package com.zentero.mobile.connect.provider;

public class Connect {
    public enum ProviderMode {
        LIVE
    }
}
