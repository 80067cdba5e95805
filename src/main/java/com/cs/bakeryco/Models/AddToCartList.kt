/*
 * Gson model of the add-to-cart response: a status flag, messages in Arabic and English, and a
 * nested summary of the cart's totals.
 */
package com.cs.bakeryco.Models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class AddToCartList {
    @Expose
    @SerializedName("Data")
    var data: dataEntry? = null

    @Expose
    @SerializedName("MessageAr")
    var messageAr: String? = null

    @Expose
    @SerializedName("MessageEn")
    var messageEn: String? = null

    @Expose
    @SerializedName("Status")
    var status: Boolean = false

    class dataEntry : Serializable {
        @SerializedName("CartItemsQuantity")
        @Expose
        var cartItemsQuantity: Int = 0

        @SerializedName("TotalPrice")
        @Expose
        var totalPrice: Double = 0.0

        /**
         * Unlike the other totals, this one is nullable, so a JSON null can land here and readers
         * must check for it.
         */
        @SerializedName("SubItemQty")
        @Expose
        var subItemQty: Int? = 0
    }
}
