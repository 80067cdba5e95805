// Stand-in for the payment gateway checkout UI's option: whether the shopper is asked to store the card.
package com.zentero.mobile.connect.checkout.meta;

public enum CheckoutStorePaymentDetailsMode {
    PROMPT
}
