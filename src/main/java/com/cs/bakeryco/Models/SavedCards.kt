/*
 * Models a saved-cards reply: a message in two languages, a status flag and a list of cards, each
 * with holder, last digits, expiry, brand and a token. Gson fills every field from the JSON key
 * named in its annotation, and the card entries also offer getX methods for most of their fields.
 */
package com.cs.bakeryco.Models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.util.ArrayList

class SavedCards {
    @SerializedName("Message")
    @Expose
    var message: String? = null

    @SerializedName("Data")
    @Expose
    var data: ArrayList<DataEntry>? = null

    @SerializedName("MessageAr")
    private var MessageAr: String? = null

    fun getMessageAr(): String? {
        return MessageAr
    }

    fun setMessageAr(MessageAr: String?) {
        this.MessageAr = MessageAr
    }

    @SerializedName("Status")
    @Expose
    var status: Boolean = false

    class DataEntry {
        @SerializedName("Id")
        @Expose
        @JvmField
        var id: Int = 0

        @SerializedName("CardHolder")
        @Expose
        @JvmField
        var cardHolder: String? = null

        /**
         * Filled from the LastDigits key whatever the property name suggests.
         */
        @SerializedName("LastDigits")
        @Expose
        @JvmField
        var last4Digits: String? = null

        @SerializedName("ExpireMonth")
        @Expose
        @JvmField
        var expireMonth: String? = null

        @SerializedName("ExpireYear")
        @Expose
        @JvmField
        var expireYear: String? = null

        @SerializedName("CardBrand")
        @Expose
        @JvmField
        var cardBrand: String? = null

        @SerializedName("IsActive")
        @Expose
        var isActive: Boolean = false

        @SerializedName("CreatedDate")
        @Expose
        var createdDate: String? = null

        @SerializedName("DeletedDate")
        @Expose
        var deletedDate: String? = null

        @SerializedName("SToken")
        @Expose
        @JvmField
        var token: String? = null

        @SerializedName("UserId")
        @Expose
        var userId: Int = 0
        fun getCardBrand(): String? = cardBrand

        fun getCardHolder(): String? = cardHolder

        fun getExpireMonth(): String? = expireMonth

        fun getExpireYear(): String? = expireYear

        fun getId(): Int = id

        fun getLast4Digits(): String? = last4Digits

        fun getToken(): String? = token
    }
}
