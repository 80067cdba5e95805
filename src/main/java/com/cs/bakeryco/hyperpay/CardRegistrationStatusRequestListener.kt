package com.cs.bakeryco.hyperpay

import com.cs.bakeryco.Models.CardRegistration

/*We create interface to respond back the result to the same Class where we make the request*/
interface CardRegistrationStatusRequestListener {
    /**
     * Delivered only when the response body reports status true. Failed statuses and HTTP error
     * codes are not reported here.
     */
    fun onCardRegistrationStatusReceived(paymentStatus: CardRegistration?)
    /**
     * Called only on a network or transport failure.
     */
    fun onErrorOccurred()
}
