/*
 * Gson model for a store-list response: the root object holds the status flag, Arabic and English
 * messages, per-store entries and the option lists, and each list element maps to one nested
 * class. Gson fills fields by reflection, matching each JSON key to the @SerializedName text
 * exactly and case-sensitively, so a key missing from the JSON leaves the initializer value (null,
 * 0, false). The nested classes implement java.io.Serializable, so one store, with its facility,
 * segment and shift lists, can be passed whole through Java serialization.
 */
package com.cs.bakeryco.Models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Not Serializable itself, unlike every nested class, so only its parts can be serialized.
 */
class StoreInfoList {

    /**
     * Null, not empty, when the response has no "Data" key, so callers must null-check before
     * iterating.
     */
    @SerializedName("Data")
    @Expose
    var data: ArrayList<dataEntry>? = null

    /**
     * The root "Facilities" key maps to FilterFacilities, while the same key inside each store
     * maps to Facilities; the JSON level decides the type.
     */
    @SerializedName("Facilities")
    @Expose
    var filterFacilities: ArrayList<FilterFacilities>? = null

    @SerializedName("Segments")
    @Expose
    var filterSegments: ArrayList<FilterSegments>? = null

    @SerializedName("MessageAr")
    @Expose
    var messageAr: String? = null

    @SerializedName("MessageEn")
    @Expose
    var messageEn: String? = null

    /**
     * Gson writes the backing field directly, so this setter runs only on assignments from Kotlin
     * code, not during parsing.
     */
    @SerializedName("OrderTypes")
    @Expose
    var orderTypes: ArrayList<OrderTypes>? = null
        set(value) {
            field = value
        }

    /**
     * Stays false when the key is absent, so a missing flag reads the same as a failed status.
     */
    @SerializedName("Status")
    @Expose
    var status: Boolean = false
    @SerializedName("StoreTypes")
    @Expose
    var storeTypes: ArrayList<StoreTypes>? = null

    /**
     * One store record. Serializing it also serializes its three lists, which works only because
     * their element types are Serializable too; adding a field of a non-Serializable type would
     * make serialization throw NotSerializableException.
     */
    class dataEntry : java.io.Serializable {

        @SerializedName("Facilities")
        @Expose
        var facilities: ArrayList<Facilities>? = null

        @SerializedName("Segments")
        @Expose
        var segments: ArrayList<Segments>? = null

        @SerializedName("Shifts")
        @Expose
        var shifts: ArrayList<Shifts>? = null

        @SerializedName("AddressAr")
        @Expose
        var addressAr: String? = null

        @SerializedName("AddressEn")
        @Expose
        var addressEn: String? = null

        @SerializedName("CountryId")
        @Expose
        var countryId: Int = 0
        @SerializedName("CountryNameAr")
        @Expose
        var countryNameAr: String? = null

        @SerializedName("CountryNameEn")
        @Expose
        var countryNameEn: String? = null

        @SerializedName("DescAr")
        @Expose
        var descAr: String? = null

        @SerializedName("DescEn")
        @Expose
        var descEn: String? = null

        /**
         * Kept as the raw JSON text; store_distance below comes from the separate "StoreDistance"
         * key as a Double.
         */
        @SerializedName("Distance")
        @Expose
        var distance: String? = null

        @SerializedName("ExclusiveForWomen")
        @Expose
        var exclusiveForWomen: Boolean = false

        @SerializedName("FreeDrinkLimit")
        @Expose
        var freeDrinkLimit: String? = null

        @SerializedName("GroupId")
        @Expose
        var groupId: Int = 0

        @SerializedName("GroupNameAr")
        @Expose
        var groupNameAr: String? = null

        @SerializedName("GroupNameEn")
        @Expose
        var groupNameEn: String? = null

        @SerializedName("Id")
        @Expose
        var id: Int = 0

        @SerializedName("ImagePath")
        @Expose
        var imagePath: String? = null

        /**
         * The JSON key starts in lower case, unlike most keys here; renaming the annotation text
         * would stop the value mapping.
         */
        @SerializedName("is24x7")
        @Expose
        var is24x7: Boolean = false

        @SerializedName("IsActive")
        @Expose
        var isActive: Boolean = false

        @SerializedName("IsTrending")
        @Expose
        var isTrending: Boolean = false

        @SerializedName("LandlineNo")
        @Expose
        var landlineNo: String? = null

        /**
         * Coordinates arrive as text, so map or distance code must parse them to numbers first.
         */
        @SerializedName("Latitude")
        @Expose
        var latitude: String? = null

        @SerializedName("Longitude")
        @Expose
        var longitude: String? = null

        @SerializedName("MobileNo")
        @Expose
        var mobileNo: String? = null

        @SerializedName("NameAr")
        @Expose
        var nameAr: String? = null

        @SerializedName("NameEn")
        @Expose
        var nameEn: String? = null

        @SerializedName("StoreCode")
        @Expose
        var storeCode: String? = null

        @SerializedName("Favourite")
        @Expose
        var favourite: Boolean = false

        @SerializedName("ShiftId")
        @Expose
        var shiftId: Int = 0

        @SerializedName("CurrentDateTime")
        @Expose
        var currentDateTime: String? = null

        @SerializedName("StoreLounchDate")
        @Expose
        var storeLounchDate: String? = null

        @SerializedName("OpensInMinutes")
        @Expose
        var opensInMinutes: Int = 0

        @SerializedName("OrderTypeBusy")
        @Expose
        var orderTypeBusy: Boolean = false

        @SerializedName("StoreType")
        @Expose
        var storeType: Int = 0

        @SerializedName("StoreStatus")
        @Expose
        var storeStatus: Boolean = false

        /**
         * Lower-case key again; the match is exact, so "IsShiftOpen" would not fill this field.
         */
        @SerializedName("isShiftOpen")
        @Expose
        var isShiftOpen: Boolean = false

        /**
         * Reads 0.0 when the key is absent, which cannot be told apart from a store at zero
         * distance.
         */
        @SerializedName("StoreDistance")
        @Expose
        var store_distance: Double = 0.0

        @SerializedName("ShiftBusinessDate")
        @Expose
        var shiftBusinessDate: String = ""
    }

    /**
     * Per-store segment, same keys as FilterSegments but without "Image".
     */
    class Segments : Serializable {
        @SerializedName("Id")
        @Expose
        var id: Int = 0

        @SerializedName("NameAr")
        @Expose
        var nameAr: String? = null

        @SerializedName("NameEn")
        @Expose
        var nameEn: String? = null
    }

    /**
     * Per-store facility; unlike Segments it carries an "Image" key.
     */
    class Facilities : Serializable {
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
     * Root-level segment option, the same shape as the per-store Segments plus an image.
     */
    class FilterSegments : Serializable {
        @SerializedName("Id")
        @Expose
        var id: Int = 0

        @SerializedName("NameAr")
        @Expose
        var nameAr: String? = null

        @SerializedName("NameEn")
        @Expose
        var nameEn: String? = null

        @SerializedName("Image")
        @Expose
        var image: String? = null
    }

    /**
     * Root-level facility option; same four keys as Facilities in a different field order, which
     * Gson ignores since it matches by name.
     */
    class FilterFacilities : Serializable {
        @SerializedName("Id")
        @Expose
        var id: Int = 0

        @SerializedName("NameAr")
        @Expose
        var nameAr: String? = null

        @SerializedName("NameEn")
        @Expose
        var nameEn: String? = null

        @SerializedName("Image")
        @Expose
        var image: String? = null
    }



    class StoreTypes : Serializable {
        @SerializedName("Id")
        @Expose
        var id: Int = 0

        @SerializedName("NameAr")
        @Expose
        var nameAr: String? = null

        @SerializedName("NameEn")
        @Expose
        var nameEn: String? = null

        @SerializedName("Image")
        @Expose
        var image: String? = null

        @SerializedName("IsActive")
        @Expose
        var IsActive: Boolean = false
    }

    /**
     * Carries its own status and messages, separate from the root Status and MessageAr/MessageEn.
     */
    class OrderTypes : Serializable {
        @SerializedName("Id")
        @Expose
        var id: Int = 0

        @SerializedName("NameAr")
        @Expose
        var nameAr: String? = null

        @SerializedName("NameEn")
        @Expose
        var nameEn: String? = null

        @SerializedName("Image")
        @Expose
        var image: String? = null

        /**
         * Property name is capitalised to match the JSON key, so Kotlin code refers to it as
         * IsActive.
         */
        @SerializedName("IsActive")
        @Expose
        var IsActive: Boolean = false

        @SerializedName("Status")
        @Expose
        var status: Boolean = false

        @SerializedName("MessageAr")
        @Expose
        var messageAr: String? = null

        @SerializedName("MessageEn")
        @Expose
        var messageEn: String? = null
    }

    /**
     * One shift of a store, with times as raw strings that callers parse themselves.
     */
    class Shifts : Serializable {
        @SerializedName("EndTime")
        @Expose
        var endTime: String? = null

        @SerializedName("Id")
        @Expose
        var id: Int = 0

        @SerializedName("IsClose")
        @Expose
        var isClose: Boolean = false

        @SerializedName("ShiftId")
        @Expose
        var shiftId: Int = 0

        @SerializedName("StartTime")
        @Expose
        var startTime: String? = null

        /**
         * Numeric day, filled from "WeekDay"; the text form comes from the separate "wkday" key
         * below.
         */
        @SerializedName("WeekDay")
        @Expose
        var weekDay: Int = 0

        /**
         * Key is lower case "wkday", distinct from "WeekDay", so both fields can be filled from
         * one shift object.
         */
        @SerializedName("wkday")
        @Expose
        var wkDay: String? = null

        @SerializedName("StartDateTime")
        @Expose
        var startDateTime: String? = null

        @SerializedName("EndDateTime")
        @Expose
        var endDateTime: String? = null

    }
}
