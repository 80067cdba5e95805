// Stand-in for the payment gateway checkout UI's settings: checkout id, brands, mode and the app component told before submit.
package com.zentero.mobile.connect.checkout.meta;

import android.content.ComponentName;

import com.zentero.mobile.connect.provider.Connect;

import java.util.LinkedHashSet;
import java.util.Set;

public class CheckoutSettings {
    private final String checkoutId;
    private final Set<String> paymentBrands;
    private final Connect.ProviderMode providerMode;
    private CheckoutStorePaymentDetailsMode storePaymentDetailsMode;
    private ComponentName componentName;
    private boolean windowSecurityEnabled;

    public CheckoutSettings(String checkoutId, Set<String> paymentBrands, Connect.ProviderMode providerMode) {
        this.checkoutId = checkoutId;
        this.paymentBrands = new LinkedHashSet<>(paymentBrands);
        this.providerMode = providerMode;
    }

    public CheckoutSettings setStorePaymentDetailsMode(CheckoutStorePaymentDetailsMode mode) {
        storePaymentDetailsMode = mode;
        return this;
    }

    public CheckoutSettings setComponentName(ComponentName componentName) {
        this.componentName = componentName;
        return this;
    }

    public CheckoutSettings setWindowSecurityEnabled(boolean enabled) {
        windowSecurityEnabled = enabled;
        return this;
    }

    String getCheckoutId() {
        return checkoutId;
    }

    ComponentName getComponentName() {
        return componentName;
    }

    boolean isWindowSecurityEnabled() {
        return windowSecurityEnabled;
    }
}
