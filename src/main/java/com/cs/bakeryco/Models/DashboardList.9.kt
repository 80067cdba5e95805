package com.cs.bakeryco.Models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

// Nested data holders for busy schedules, facilities, segments and store lists,
// each serialized through Gson.
class DashboardList {

    /**
     * Every entity here is Serializable so it can travel in an Intent or Bundle. Any type added as
     * a field must also be Serializable, or writing the object fails.
     */
    class BusyScheduleSecondaryEntity : Serializable {
        @Expose
        @SerializedName("IsBusy")
        var isBusy: Boolean = false

        @Expose
        @SerializedName("OpensInMinute")
        var opensInMinute: Int = 0

        @Expose
        @SerializedName("OrderTypeId")
        var orderTypeId: Int = 0
    }

    class FacilitiesSecondaryEntity : Serializable {
        @Expose
        @SerializedName("Id")
        var id: Int = 0

        @Expose
        @SerializedName("Image")
        var image: String? = null

        @Expose
        @SerializedName("NameAr")
        var nameAr: String? = null

        @Expose
        @SerializedName("NameEn")
        var nameEn: String? = null
    }

    class SegmentsSecondaryEntity : Serializable {
        @Expose
        @SerializedName("Id")
        var id: Int = 0

        @Expose
        @SerializedName("NameAr")
        var nameAr: String? = null

        @Expose
        @SerializedName("NameEn")
        var nameEn: String? = null
    }

    class StoreListSecondaryEntity : Serializable {
        @Expose
        @SerializedName("AddressAr")
        var addressAr: String? = null

        @Expose
        @SerializedName("AddressEn")
        var addressEn: String? = null

        /**
         * Stays null when the key is absent, so callers must null-check before iterating. The same
         * applies to facilities, segments and shifts.
         */
        @Expose
        @SerializedName("BusySchedule")
        var busySchedule: ArrayList<BusyScheduleSecondaryEntity>? = null

        /**
         * Primitive defaults of 0 or false cannot be told apart from a missing key.
         */
        @Expose
        @SerializedName("CountryId")
        var countryId: Int = 0

        @Expose
        @SerializedName("CountryNameAr")
        var countryNameAr: String? = null

        @Expose
        @SerializedName("CountryNameEn")
        var countryNameEn: String? = null

        @Expose
        @SerializedName("CurrentDateTime")
        var currentDateTime: String? = null

        @Expose
        @SerializedName("DescAr")
        var descAr: String? = null

        @Expose
        @SerializedName("DescEn")
        var descEn: String? = null

        @Expose
        @SerializedName("Distance")
        var distance: String? = null

        @Expose
        @SerializedName("ExclusiveForWomen")
        var exclusiveForWomen: Boolean = false

        @Expose
        @SerializedName("Facilities")
        var facilities: ArrayList<FacilitiesSecondaryEntity>? = null

        @Expose
        @SerializedName("Favourite")
        var favourite: Boolean = false

        @Expose
        @SerializedName("FreeDrinkLimit")
        var freeDrinkLimit: String? = null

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
        @SerializedName("Id")
        var id: Int = 0

        @Expose
        @SerializedName("ImagePath")
        var imagePath: String? = null

        /**
         * This key and the other lower-camel keys ("isShiftOpen", "isStoreCloseToday") differ in
         * case from the rest. They must match the payload exactly, since Gson key matching is
         * case-sensitive.
         */
        @Expose
        @SerializedName("is24x7")
        var is24x7: Boolean = false

        @Expose
        @SerializedName("IsActive")
        var isActive: Boolean = false

        @Expose
        @SerializedName("isShiftOpen")
        var isShiftOpen: Boolean = false

        @Expose
        @SerializedName("isStoreCloseToday")
        var isStoreCloseToday: Boolean = false

        @Expose
        @SerializedName("IsTrending")
        var isTrending: Boolean = false

        @Expose
        @SerializedName("LandlineNo")
        var landlineNo: String? = null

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

        @Expose
        @SerializedName("Segments")
        var segments: ArrayList<SegmentsSecondaryEntity>? = null

        @Expose
        @SerializedName("Shifts")
        var shifts: ArrayList<ShiftsSecondaryEntity>? = null

        @Expose
        @SerializedName("StoreCode")
        var storeCode: String? = null

        @Expose
        @SerializedName("StoreLaunchDate")
        var storeLaunchDate: String? = null

        @Expose
        @SerializedName("StoreStatus")
        var storeStatus: Boolean = false

        @Expose
        @SerializedName("StoreType")
        var storeType: Int = 0

        @Expose
        @SerializedName("StoreDistance")
        var store_distance: Double = 0.0

        /**
         * Non-null with an empty default. Gson fills fields by reflection, so an explicit JSON
         * null can still leave this null despite the Kotlin type.
         */
        @Expose
        @SerializedName("ShiftBusinessDate")
        var shiftBusinessDate: String = ""
    }
}
