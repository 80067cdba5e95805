/*
 * Gson maps a paged order-history response onto these classes: each @SerializedName key fills the
 * property beside it, and @Expose marks the property for Gson builders that exclude unmarked
 * fields. The outer class holds the bilingual message, status flag, paging numbers, order count
 * and a list of OrdersEntity. Each order nests lists of StoreEntity, DeliveryAddressEntity,
 * OrderRatingEntity and OrderPaymentDetails. A key missing from the JSON leaves the property at
 * its initializer: null for nullable fields, and 0, 0.0, false or "" for the others.
 */
package com.cs.bakeryco.Models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.ArrayList

class OrderHistoryList {
    @SerializedName("MessageAr")
    @Expose
    var messageAr: String? = null

    @SerializedName("MessageEn")
    @Expose
    var messageEn: String? = null

    @SerializedName("Status")
    @Expose
    var status: Boolean = false

    /**
     * PageNo and PageSize keep capitalised property names, so their JVM accessors are getPageNo
     * and setPageNo rather than the usual camel-case forms; Gson finds them by the SerializedName
     * key, not by the property name.
     */
    @SerializedName("PageNo")
    @Expose
    var PageNo: Int = 0

    @SerializedName("PageSize")
    @Expose
    var PageSize: Int = 0

    @SerializedName("TotalOrders")
    @Expose
    var totalOrders: Int = 0

    /**
     * This list stays null, not empty, when the response has no Orders key, so callers must check
     * for null before iterating.
     */
    @SerializedName("Orders")
    @Expose
    var orders: ArrayList<OrdersEntity>? = null

    /**
     * OrdersEntity and every nested element type implement Serializable, as ArrayList does, so one
     * order with all its nested lists can be written through Java serialization; the outer
     * OrderHistoryList cannot.
     */
    class OrdersEntity : Serializable {
        @SerializedName("SectionType")
        @Expose
        var sectionType: Int = 0

        @SerializedName("OrderStatus")
        @Expose
        var orderStatus: String? = null

        @SerializedName("ExpectedTime")
        @Expose
        var expectedTime: String? = null
        @SerializedName("OrderType")
        @Expose
        var orderType: String? = null

        /**
         * Store and DeliveryAddress arrive as arrays even though each order is read as one record;
         * each stays null when its key is absent.
         */
        @SerializedName("Store")
        @Expose
        var store: ArrayList<StoreEntity>? = null

        @SerializedName("DeliveryAddress")
        @Expose
        var deliveryAddress: ArrayList<DeliveryAddressEntity>? = null

        @SerializedName("InvoiceNo")
        @Expose
        var invoiceNo: String? = null

        @SerializedName("NetPrice")
        @Expose
        var netPrice: Double = 0.0

        @SerializedName("OrderId")
        @Expose
        var orderId: Int = 0

        @SerializedName("TotalItems")
        @Expose
        var totalItems: Int = 0

        @SerializedName("PaymentTypeId")
        @Expose
        var paymentTypeId: Int = 0

        @SerializedName("Favourite")
        @Expose
        var favourite: Boolean = false

        @SerializedName("FavouriteName")
        @Expose
        var favouriteName: String? = null

        @SerializedName("IsArchive")
        @Expose
        var isArchive: Boolean = false

        @SerializedName("IsSubscription")
        @Expose
        var isSubscription: Boolean = false

        @SerializedName("OrderRatings")
        @Expose
        var orderRating: ArrayList<OrderRatingEntity>? = null

        @SerializedName("OrderPaymentDetails")
        @Expose
        var orderPaymentDetails: ArrayList<OrderPaymentDetails>? = null


        @SerializedName("Upcoming")
        @Expose
        var upcoming: Int = 0


        /**
         * Unlike the nullable strings above, these four non-null strings fall back to "" when
         * their keys are missing from the response.
         */
        @SerializedName("PaymentType")
        @Expose
        var paymentType: String = ""

        @SerializedName("PaymentTypeAr")
        @Expose
        var paymentTypeAr: String = ""

        @SerializedName("PaymentIcon")
        @Expose
        var paymentIcon: String = ""

        @SerializedName("ShippingTime")
        @Expose
        var shippingTime: String = ""


    }


    class StoreEntity : Serializable {
        @SerializedName("StoreAr")
        @Expose
        var storeAr: String? = null

        @SerializedName("StoreNameAr")
        @Expose
        var storeNameAr: String? = null

        @SerializedName("StoreNameEn")
        @Expose
        var storeNameEn: String? = null

        @SerializedName("StoreAddressEn")
        @Expose
        var storeAddressEn: String? = null

        @SerializedName("StoreCode")
        @Expose
        var storeCode: String? = null

        @SerializedName("StoreLng")
        @Expose
        var storeLng: String? = null

        @SerializedName("StoreLat")
        @Expose
        var storeLat: String? = null
    }


    /**
     * All card fields are strings that default to "", so an expiry month such as 07 keeps its
     * leading zero.
     */
    class OrderPaymentDetails : Serializable {

        @SerializedName("Id")
        @Expose
        var id: Int = 0
        @SerializedName("FirstDigits")
        @Expose
        var firstDigits: String = ""
        @SerializedName("LastDigits")
        @Expose
        var lastDigits: String = ""
        @SerializedName("CardHolder")
        @Expose
        var cardHolder: String = ""
        @SerializedName("ExpireMonth")
        @Expose
        var expireMonth: String = ""
        @SerializedName("ExpireYear")
        @Expose
        var expireYear: String = ""
        @SerializedName("CardBrand")
        @Expose
        var cardBrand: String = ""

    }

    class DeliveryAddressEntity : Serializable {
        /**
         * An absent coordinate reads as 0.0, which cannot be told apart from a real zero latitude
         * or longitude.
         */
        @SerializedName("Lat")
        @Expose
        var lat: Double = 0.0

        @SerializedName("Lng")
        @Expose
        var lng: Double = 0.0

        @SerializedName("Details")
        @Expose
        var details: String? = null

        @SerializedName("ContactNumber")
        @Expose
        var contactNumber: String? = null

        @SerializedName("ContactPerson")
        @Expose
        var contactPerson: String? = null
    }

    class OrderRatingEntity : Serializable {

        /**
         * Id and IsActive keep capitalised property names, so their JVM accessors are getId and
         * getIsActive; JSON mapping still goes by the SerializedName keys.
         */
        @SerializedName("Id")
        @Expose
        var Id: Int = 0
        @SerializedName("Value")
        @Expose
        var value: Int = 0

        @SerializedName("Comment")
        @Expose
        var comment: String? = null

        @SerializedName("OrderId")
        @Expose
        var orderId: Int = 0

        @SerializedName("CreatedBy")
        @Expose
        var createdBy: String? = null

        @SerializedName("CreatedOn")
        @Expose
        var createdOn: String? = null

        @SerializedName("IsActive")
        @Expose
        var IsActive: Boolean = false


    }


}
