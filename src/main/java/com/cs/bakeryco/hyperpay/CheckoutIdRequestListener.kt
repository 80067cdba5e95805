/*
 * Callback that receives a checkout id, or an empty string when the request fails.
 */
package com.cs.bakeryco.hyperpay

interface CheckoutIdRequestListener {
    fun onCheckoutIdReceived(checkoutId: String?)
}
