/*
 * Gson target for a shipping-methods response. The wrapper holds a status flag, bilingual messages
 * and a list of methods. Each method carries its cost, timing limits and a list of per-weekday
 * slot groups, and each group lists its time slots. All four classes are Serializable, so the
 * whole tree can be passed on as one object.
 */
package com.cs.bakeryco.Models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.ArrayList

class ShippingMethodList : Serializable {
    @SerializedName("MessageAr")
    @Expose
    var messageAr: String? = null

    @SerializedName("MessageEn")
    @Expose
    var messageEn: String? = null

    /**
     * Defaults to false, so a response without the Status key reads as a failure.
     */
    @SerializedName("Status")
    @Expose
    var status: Boolean = false

    @SerializedName("Data")
    @Expose
    var data: ArrayList<DataEntity>? = null

    /**
     * One weekday's group of slots, where wkDay and weekday arrive as separate keys, one a string
     * and one a number.
     */
    class ShippingSlotsEntity : Serializable {
        @SerializedName("wkDay")
        @Expose
        var wkDay: String? = null

        @SerializedName("weekday")
        @Expose
        var weekday: Int = 0

        @SerializedName("Slot")
        @Expose
        var slot: ArrayList<SlotEntity>? = null
    }

    class SlotEntity : Serializable {
        @SerializedName("Id")
        @Expose
        var id: Int = 0

        @SerializedName("ShippingMethodId")
        @Expose
        var shippingMethodId: Int = 0

        @SerializedName("WeekDay")
        @Expose
        var weekDay: Int = 0

        @SerializedName("StartTime")
        @Expose
        var startTime: String? = null

        @SerializedName("EndTime")
        @Expose
        var endTime: String? = null

        /**
         * These are two independent flags from the server, and both stay false when their keys are
         * absent.
         */
        @SerializedName("IsClose")
        @Expose
        var isClose: Boolean = false

        @SerializedName("IsSlotFull")
        @Expose
        var isSlotFull: Boolean = false
    }

    class DataEntity : Serializable {
        @SerializedName("Id")
        @Expose
        var id: Int = 0

        @SerializedName("ShippingMethodId")
        @Expose
        var shippingMethodId: Int = 0

        /**
         * Money and duration values arrive as Double; absent keys leave them at 0.0, which cannot
         * be told apart from a real zero.
         */
        @SerializedName("ShippingCost")
        @Expose
        var shippingCost: Double = 0.0

        @SerializedName("StartTime")
        @Expose
        var startTime: String? = null

        @SerializedName("EndTime")
        @Expose
        var endTime: String? = null

        @SerializedName("OffDay")
        @Expose
        var offDay: String? = null

        @SerializedName("FutureDays")
        @Expose
        var futureDays: Int = 0

        @SerializedName("TimeSlotMinutes")
        @Expose
        var timeSlotMinutes: Double = 0.0

        @SerializedName("CostId")
        @Expose
        var costId: Int = 0

        @SerializedName("DisplayNameEn")
        @Expose
        var displayNameEn: String? = null

        @SerializedName("DisplayNameAr")
        @Expose
        var displayNameAr: String? = null

        @SerializedName("FreeDeliveryAmount")
        @Expose
        var freeDeliveryAmount: Double = 0.0

        @SerializedName("MaxDeliveryHours")
        @Expose
        var maxDeliveryHours: Int = 0

        @SerializedName("MaxDriverMins")
        @Expose
        var maxDriverMins: Double = 0.0

        @SerializedName("ShippingTime")
        @Expose
        var shippingTime: String? = null

        @SerializedName("ShippingSlots")
        @Expose
        var shippingSlots: ArrayList<ShippingSlotsEntity>? = null

        /**
         * Unlike the other strings, this one defaults to an empty string, so it is non-null when
         * the key is absent; it is bound to the CurrentDateTime key under a different property
         * name.
         */
        @SerializedName("CurrentDateTime")
        @Expose
        var currentTime: String? =""
    }
}
