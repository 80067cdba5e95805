/*
 * Gson model of an address-list response: a status flag, Arabic and English messages, and a list
 * of saved addresses. Both classes have no-argument constructors, so a key missing from the JSON
 * keeps the initial value shown here.
 */
package com.cs.bakeryco.Models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class AddressList {
    @Expose
    @SerializedName("Data")
    var data: ArrayList<dateEntry>? = null

    @Expose
    @SerializedName("MessageAr")
    var messageAr: String? = null

    @Expose
    @SerializedName("MessageEn")
    var messageEn: String? = null

    @Expose
    @SerializedName("Status")
    var status: Boolean = false

    /**
     * One saved address. It is Java-serializable, so every field type in it must stay serializable
     * too.
     */
    class dateEntry : Serializable {
        /**
         * Kept as an Int rather than a Boolean, so the JSON must send a number for this key.
         */
        @SerializedName("Default")
        @Expose
        var Default = 0

        @SerializedName("Id")
        @Expose
        var Id = 0

        @SerializedName("UserId")
        @Expose
        var UserId = 0

        @SerializedName("isActive")
        @Expose
        var isActive: Boolean = false

        @SerializedName("HouseNo")
        @Expose
        var HouseNo: String = ""

        @SerializedName("HouseName")
        @Expose
        var HouseName: String = ""

        @SerializedName("LandMark")
        @Expose
        var LandMark: String = ""

        @SerializedName("Address")
        @Expose
        var Address: String = ""

        @SerializedName("AddressType")
        @Expose
        var AddressType: String = ""

        /**
         * The Kotlin name differs in case from the JSON key, and SerializedName keeps the mapping.
         */
        @SerializedName("DeliveryInfo")
        @Expose
        var deliveryInfo: String = ""

        @SerializedName("CountryCode")
        @Expose
        var CountryCode: String = ""

        /**
         * Coordinates are carried as text, so callers must parse them before using them as
         * numbers.
         */
        @SerializedName("Latitude")
        @Expose
        var Latitude: String = ""

        @SerializedName("Longitude")
        @Expose
        var Longitude: String = ""

        @SerializedName("ContactPerson")
        @Expose
        var ContactPerson: String = ""

        @SerializedName("ContactNo")
        @Expose
        var ContactNo: String = ""

        @SerializedName("CreatedDate")
        @Expose
        var CreatedDate: String = ""

        @SerializedName("StatusCode")
        @Expose
        var StatusCode: String = ""

        @SerializedName("StatusMessage")
        @Expose
        var StatusMessage: String = ""
    }
}
