package com.cs.bakeryco.Models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class DashboardList {

    /**
     * Serializable so it can be put in a Bundle or Intent extra; every nested type that a
     * Serializable field refers to must also be Serializable, or writing it throws
     * NotSerializableException.
     */
    class OrderInfo : Serializable{
        @SerializedName("ExpectedTime")
        @Expose
        var expectedTime: String? = null

        /**
         * Int defaults to 0 when the key is absent, so 0 cannot be told apart from a missing id.
         */
        @SerializedName("OrderId")
        @Expose
        var orderId: Int = 0

        @SerializedName("OrderStatus")
        @Expose
        var orderStatus: String? = null

        @SerializedName("OrderStatusAr")
        @Expose
        var orderStatusAr: String? = null

        @SerializedName("OrderStatusId")
        @Expose
        var orderStatusId: Int = 0

        @SerializedName("OrderType")
        @Expose
        var orderType: String? = null

        /**
         * Starts as "" rather than null, but Gson sets fields by reflection, so an explicit JSON
         * null still leaves this non-null Kotlin property holding null.
         */
        @SerializedName("InvoiceNo")
        @Expose
        var invoiceNo: String = ""

    }
    /**
     * Same fields and JSON keys as OrderRatingEntity; the two are separate types and are not
     * interchangeable.
     */
    class DriverRatingEntity : Serializable{
        @SerializedName("Comment")
        @Expose
        var comment: String? = null

        @SerializedName("Id")
        @Expose
        var id: Int = 0

        @SerializedName("IsActive")
        @Expose
        var isActive: Boolean = false

        @SerializedName("OrderId")
        @Expose
        var orderId: Int = 0

        @SerializedName("OrderType")
        @Expose
        var orderType: String? = null

        @SerializedName("Value")
        @Expose
        var value: Int = 0

    }

    class OrderRatingEntity : Serializable{
        @SerializedName("Comment")
        @Expose
        var comment: String? = null

        @SerializedName("Id")
        @Expose
        var id: Int = 0

        @SerializedName("IsActive")
        @Expose
        var isActive: Boolean = false

        @SerializedName("OrderId")
        @Expose
        var orderId: Int = 0

        @SerializedName("OrderType")
        @Expose
        var orderType: String? = null

        @SerializedName("Value")
        @Expose
        var value: Int = 0

    }

    /**
     * This and the next four Facilities types share one JSON shape but are distinct classes, so a
     * list of one cannot be assigned to another.
     */
    class FacilitiesEntity : Serializable{
        @SerializedName("Id")
        @Expose
        var id: Int = 0

        @SerializedName("Image")
        @Expose
        var image: String? = null

        @SerializedName("NameAr")
        @Expose
        var nameAr: String? = null

        @SerializedName("NameEn")
        @Expose
        var nameEn: String? = null

    }

    class FacilitiesStoriesEntity : Serializable{
        @SerializedName("Id")
        @Expose
        var id: Int = 0

        @SerializedName("Image")
        @Expose
        var image: String? = null

        @SerializedName("NameAr")
        @Expose
        var nameAr: String? = null

        @SerializedName("NameEn")
        @Expose
        var nameEn: String? = null

    }

    class FacilitiesPopupEntity : Serializable{
        @SerializedName("Id")
        @Expose
        var id: Int = 0

        @SerializedName("Image")
        @Expose
        var image: String? = null

        @SerializedName("NameAr")
        @Expose
        var nameAr: String? = null

        @SerializedName("NameEn")
        @Expose
        var nameEn: String? = null

    }

    class FacilitiesBannerEntity : Serializable{
        @SerializedName("Id")
        @Expose
        var id: Int = 0

        @SerializedName("Image")
        @Expose
        var image: String? = null

        @SerializedName("NameAr")
        @Expose
        var nameAr: String? = null

        @SerializedName("NameEn")
        @Expose
        var nameEn: String? = null

    }

    class FacilitiesSecondaryEntity : Serializable{
        @SerializedName("Id")
        @Expose
        var id: Int = 0

        @SerializedName("Image")
        @Expose
        var image: String? = null

        @SerializedName("NameAr")
        @Expose
        var nameAr: String? = null

        @SerializedName("NameEn")
        @Expose
        var nameEn: String? = null

    }
    /**
     * Every string here defaults to "" so text can be bound without a null check when a key is
     * absent; a JSON null still overrides it.
     */
    class Greeting : Serializable{
        /**
         * Both day counts read 0 when their keys are missing.
         */
        @SerializedName("LastUsedDays")
        @Expose
        var lastUsedDays: Int = 0

        @SerializedName("WaitingDays")
        @Expose
        var waitingDays: Int = 0

        @SerializedName("GreetingEn")
        @Expose
        var greetingEn: String = ""

        @SerializedName("GreetingAr")
        @Expose
        var greetingAr: String = ""

        @SerializedName("GreetingMsgEn")
        @Expose
        var greetingMsgEn: String = ""

        @SerializedName("GreetingMsgAr")
        @Expose
        var greetingMsgAr: String = ""

        @SerializedName("Emoji")
        @Expose
        var emoji: String = ""

    }
    class Gift : Serializable{
        @SerializedName("MessageAr")
        @Expose
        var messageAr: String? = null

        @SerializedName("MessageEn")
        @Expose
        var messageEn: String? = null

        /**
         * Reads false when the key is absent, the same as an explicit false.
         */
        @SerializedName("Status")
        @Expose
        var status: Boolean = false

        @SerializedName("Image")
        @Expose
        var image: String? =""
    }
    class PickUp : Serializable {
        @SerializedName("Id")
        @Expose
        var id: Int = 0

        @SerializedName("MessageAr")
        @Expose
        var messageAr: String? = null

        @SerializedName("MessageEn")
        @Expose
        var messageEn: String? = null

        @SerializedName("Status")
        @Expose
        var status: Boolean = false

    }

    class DriveThru : Serializable {
        @SerializedName("Id")
        @Expose
        var id: Int = 0

        @SerializedName("MessageAr")
        @Expose
        var messageAr: String? = null

        @SerializedName("MessageEn")
        @Expose
        var messageEn: String? = null

        @SerializedName("Status")
        @Expose
        var status: Boolean = false

    }

    class DineIn : Serializable {
        @SerializedName("Id")
        @Expose
        var id: Int = 0

        @SerializedName("MessageAr")
        @Expose
        var messageAr: String? = null

        @SerializedName("MessageEn")
        @Expose
        var messageEn: String? = null

        @SerializedName("Status")
        @Expose
        var status: Boolean = false

    }

    class Delivery : Serializable {
        @SerializedName("Id")
        @Expose
        var id: Int = 0

        @SerializedName("MessageAr")
        @Expose
        var messageAr: String? = null

        @SerializedName("MessageEn")
        @Expose
        var messageEn: String? = null

        @SerializedName("Status")
        @Expose
        var status: Boolean = false

    }

    /**
     * Each order type is nullable because its key may be absent; read its status only after a null
     * check.
     */
    class OrderTypes : Serializable {
        /**
         * Delivery, DineIn, DriveThru and PickUp share the same fields, but the JSON key picks the
         * class.
         */
        @SerializedName("Delivery")
        @Expose
        var delivery: Delivery? = null

        @SerializedName("DineIn")
        @Expose
        var dineIn: DineIn? = null

        @SerializedName("DriveThru")
        @Expose
        var driveThru: DriveThru? = null

        @SerializedName("PickUp")
        @Expose
        var pickUp: PickUp? = null

    }

}
