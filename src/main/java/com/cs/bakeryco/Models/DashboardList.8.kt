package com.cs.bakeryco.Models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.ArrayList

// Gson entity classes for busy schedules, facilities, segments and store lists.
class DashboardList{

    /**
     * Gson-mapped store record; Serializable so it can travel in a Bundle or Intent, which also
     * requires every nested list element type to be Serializable.
     */
    class StoreListPopupEntity : Serializable {
        @Expose
        @SerializedName("GroupId")
        var groupId: Int = 0

        @Expose
        @SerializedName("GroupNameAr")
        var groupNameAr: String? = null

        @Expose
        @SerializedName("GroupNameEn")
        var groupNameEn: String? = null

        @Expose
        @SerializedName("Segments")
        var segments: ArrayList<SegmentsPopupEntity>? = null

        @Expose
        @SerializedName("CurrentDateTime")
        var currentDateTime: String? = null

        @Expose
        @SerializedName("AddressEn")
        var addressEn: String? = null

        @Expose
        @SerializedName("AddressAr")
        var addressAr: String? = null

        @Expose
        @SerializedName("CountryId")
        var countryId = 0

        @Expose
        @SerializedName("IsActive")
        var isActive: Boolean = false

        @Expose
        @SerializedName("CountryNameAr")
        var countryNameAr: String? = null

        @Expose
        @SerializedName("CountryNameEn")
        var countryNameEn: String? = null

        /**
         * Kept as text while the numeric distance is a separate Double, so the two can disagree.
         */
        @Expose
        @SerializedName("Distance")
        var distance: String? = null

        @Expose
        @SerializedName("DescEn")
        var descEn: String? = null

        @Expose
        @SerializedName("Id")
        var id: Int = 0

        @Expose
        @SerializedName("is24x7")
        var is24x7: Boolean = false

        @Expose
        @SerializedName("ImagePath")
        var imagePath: String? = null

        /**
         * Coordinates arrive as strings and must be parsed before map or distance use; parsing
         * fails on null or blank values.
         */
        @Expose
        @SerializedName("Latitude")
        var latitude: String? = null

        @Expose
        @SerializedName("Longitude")
        var longitude: String? = null

        @Expose
        @SerializedName("MobileNo")
        var mobileNo: String? = null

        @Expose
        @SerializedName("NameAr")
        var nameAr: String? = null

        @Expose
        @SerializedName("NameEn")
        var nameEn: String? = null

        /**
         * Null when the key is missing; an empty list and a missing list are distinct states to
         * check.
         */
        @Expose
        @SerializedName("Shifts")
        var shifts: ArrayList<ShiftsPopupEntity>? = null

        @Expose
        @SerializedName("DescAr")
        var descAr: String? = null

        @Expose
        @SerializedName("StoreCode")
        var storeCode: String? = null

        @Expose
        @SerializedName("StoreStatus")
        var storeStatus: Boolean = false

        /**
         * Defaults to empty rather than null, but Gson writes null here if the JSON carries an
         * explicit null, so callers should not rely on the non-null type.
         */
        @Expose
        @SerializedName("ShiftBusinessDate")
        var shiftBusinessDate: String = ""

        @Expose
        @SerializedName("StoreType")
        var storeType: Int = 0

        @Expose
        @SerializedName("BusySchedule")
        var busySchedule: ArrayList<BusySchedulePopupEntity>? = null

        @Expose
        @SerializedName("IsTrending")
        var isTrending: Boolean = false

        /**
         * Key casing differs from most fields ("isShiftOpen", "is24x7"), so the serialized names
         * must match the payload exactly.
         */
        @Expose
        @SerializedName("isShiftOpen")
        var isShiftOpen: Boolean = false

        @Expose
        @SerializedName("isStoreCloseToday")
        var isStoreCloseToday = false

        @Expose
        @SerializedName("StoreLaunchDate")
        var storeLaunchDate: String? = null

        @Expose
        @SerializedName("Facilities")
        var facilities: ArrayList<FacilitiesPopupEntity>? = null

        @Expose
        @SerializedName("Favourite")
        var favourite: Boolean = false

        @Expose
        @SerializedName("ExclusiveForWomen")
        var exclusiveForWomen = false

        @Expose
        @SerializedName("LandlineNo")
        var landlineNo: String? = null

        @Expose
        @SerializedName("FreeDrinkLimit")
        var freeDrinkLimit: String? = null


        /**
         * Absent from the JSON this stays 0.0, so a sort by distance puts stores without a value
         * first.
         */
        @Expose
        @SerializedName("StoreDistance")
        var store_distance: Double = 0.0

    }

    /**
     * Also Serializable, because it is nested inside the store entity that gets serialized.
     */
    class SegmentsPopupEntity : Serializable {
        @Expose
        @SerializedName("Id")
        var id: Int = 0

        @Expose
        @SerializedName("NameEn")
        var nameEn: String? = null

        @Expose
        @SerializedName("NameAr")
        var nameAr: String? = null
    }

    /**
     * One entry per order type; opensInMinute is 0 when the key is absent, the same value as an
     * explicit zero.
     */
    class BusySchedulePopupEntity : Serializable {
        @Expose
        @SerializedName("OrderTypeId")
        var orderTypeId = 0

        @Expose
        @SerializedName("IsBusy")
        var isBusy = false

        @Expose
        @SerializedName("OpensInMinute")
        var opensInMinute = 0
    }

    class FacilitiesPopupEntity : Serializable {
        @Expose
        @SerializedName("Id")
        var id: Int = 0

        @Expose
        @SerializedName("NameEn")
        var nameEn: String? = null

        @Expose
        @SerializedName("NameAr")
        var nameAr: String? = null

        @Expose
        @SerializedName("Image")
        var image: String? = null
    }
}
