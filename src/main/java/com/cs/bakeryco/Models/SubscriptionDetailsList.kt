/*
 * Describes the JSON shape of a subscription listing for Gson: a status flag, two message texts
 * and a list of DataEntity records, each nesting lists of FrequencyOptionsEntity, PaymentDetails
 * and ItemDetailsEntity. Gson reads each property from its @SerializedName key, so a Kotlin
 * property can be renamed freely but changing a key breaks parsing. Properties with initial values
 * keep them when a key is absent, and nullable ones stay null. Every nested class implements
 * Serializable, so a DataEntity and its lists can go through Java serialization together.
 */
package com.cs.bakeryco.Models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class SubscriptionDetailsList {
    @Expose
    @SerializedName("Status")
    var status: Boolean = false
    @Expose
    @SerializedName("MessageAr")
    var messageAr: String? = null

    @Expose
    @SerializedName("MessageEn")
    var messageEn: String? = null

    /**
     * Stays null, not empty, when the response has no Data key, so callers must null-check it
     * before iterating.
     */
    @Expose
    @SerializedName("Data")
    var data: ArrayList<DataEntity>? = null

    /**
     * One subscription record. Ints and Booleans default to 0 or false, while the pause,
     * reschedule and max-day counts are Int?, so a missing value stays null and is not confused
     * with 0.
     */
    class DataEntity : Serializable {
        @Expose
        @SerializedName("TotalRowCount")
        var totalRowCount: Int = 0
        @Expose
        @SerializedName("PauseStartDate")
        var pauseStartDate: String? = null
        @Expose
        @SerializedName("PauseMaxDays")
        var pauseMaxDays: Int? = null
        @Expose
        @SerializedName("RunningOrderDate")
        var runningOrderDate: String? = null
        @Expose
        @SerializedName("OrderExpected")
        var orderExpected: String? = null
        @Expose
        @SerializedName("RetryPayment")
        var retryPayment: Int = 0
        @Expose
        @SerializedName("InitiateDate")
        var initiateDate: String = ""
        @Expose
        @SerializedName("OrderId")
        var OrderId: Int = 0
        @Expose
        @SerializedName("RescheduleStartDate")
        var rescheduleStartDate: String? = null
        @Expose
        @SerializedName("RescheduleMaxDays")
        var rescheduleMaxDays: Int? = null
        @Expose
        @SerializedName("StartDate")
        var startDate: String? =null
        @Expose
        @SerializedName("IsSuspended")
        var isSuspended: Boolean = false
        @Expose
        @SerializedName("IsReschedule")
        var isReschedule: Boolean = false
        @Expose
        @SerializedName("MaxDays")
        var maxDays: Int? = null
        @Expose
        @SerializedName("Discount")
        var discount: Double = 0.0
        @Expose
        @SerializedName("NetTotal")
        var netTotal: Double = 0.0
        @Expose
        @SerializedName("PaymentMethod")
        var paymentMethod: String? = null
        @Expose
        @SerializedName("PaymentMethodAr")
        var paymentMethodAr: String? = null
        @Expose
        @SerializedName("ShippingMethodEn")
        var shippingMethodEn: String? = null
        @Expose
        @SerializedName("ShippingMethodAr")
        var shippingMethodAr: String? = null
        @Expose
        @SerializedName("Frequency")
        var frequency: Int = 0
        @Expose
        @SerializedName("FrequencyNameEn")
        var frequencyNameEn: String? = null
        @Expose
        @SerializedName("FrequencyNameAr")
        var frequencyNameAr: String? = null
        /**
         * Filled from the SubscriptionId key, not from an Id key; only the option classes below
         * read Id.
         */
        @Expose
        @SerializedName("SubscriptionId")
        var id: Int = 0

        @Expose
        @SerializedName("FrequencyOptions")
        var frequencyOptions:ArrayList<FrequencyOptionsEntity>? = null

        var frequencySortedOptions:ArrayList<FrequencyOptionsSortedEntity>? = null

        @Expose
        @SerializedName("PaymentDetails")
        var paymentDetails:ArrayList<PaymentDetails>? = null
        @Expose
        @SerializedName("ItemDetails")
        var itemDetails:ArrayList<ItemDetailsEntity>? = null

        @Expose
        @SerializedName("RegistrationId")
        var registrationId: String = ""
        /**
         * The property is named slotName but is read from the SlotTiming key.
         */
        @Expose
        @SerializedName("SlotTiming")
        var slotName: String = ""
        @Expose
        @SerializedName("InvoiceNo")
        var invoiceno: String = ""
        @Expose
        @SerializedName("PaymentBrandIcon")
        var paymentBrandIcon: String = ""

        @Expose
        @SerializedName("DeliveryAddress")
        var address: String = ""

        @Expose
        @SerializedName("OrderStatusEn")
        var orderStatus: String = ""
        @Expose
        @SerializedName("SubOrderId")
        var subOrderId: Int = 0

        @Expose
        @SerializedName("SubInvoiceNo")
        var subInvoiceNo: String = ""
    }

    /**
     * Has the same fields and keys as FrequencyOptionsSortedEntity but is a separate type, so
     * moving entries between the two lists means copying them field by field.
     */
    class FrequencyOptionsEntity:Serializable{

        @Expose
        @SerializedName("OptionEN")
        var optionEN: String? = null

        @Expose
        @SerializedName("Id")
        var id: Int = 0
    }

    class ItemDetailsEntity:Serializable{
        @Expose
        @SerializedName("Image")
        var image: String? = null
        @Expose
        @SerializedName("ItemNameAr")
        var itemNameAr: String? = null
        @Expose
        @SerializedName("ItemNameEn")
        var itemNameEn: String? = null
        @Expose
        @SerializedName("Qty")
        var qty: Int = 0
    }

    class FrequencyOptionsSortedEntity:Serializable{
        @Expose
        @SerializedName("OptionEN")
        var optionEN: String? = null

        @Expose
        @SerializedName("Id")
        var id: Int = 0
    }

    /**
     * Card fields are Strings that default to empty rather than null when their keys are absent.
     */
    class PaymentDetails: Serializable {
        @Expose
        @SerializedName("UserId")
        var userId: Int = 0

        @Expose
        @SerializedName("LastDigits")
        var lastDigits: String = ""

        @Expose
        @SerializedName("CardHolder")
        var cardHolder: String = ""

        @Expose
        @SerializedName("CardBrand")
        var cardBrand: String = ""

    }
}
