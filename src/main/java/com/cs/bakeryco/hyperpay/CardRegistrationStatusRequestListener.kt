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
     * Called on a network or transport failure, a failed status, or an HTTP error that a token
     * refresh does not cover. A 401 logs the user out instead.
     */
    fun onErrorOccurred()
}
