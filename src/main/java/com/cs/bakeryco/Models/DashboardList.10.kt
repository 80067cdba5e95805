package com.cs.bakeryco.Models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.ArrayList

class DashboardList {
    /**
     * Serializable so these objects can be passed in an Intent or Bundle. Every nested type
     * reachable from a store must stay Serializable or writing it fails at runtime.
     */
    class BusyScheduleStoriesEntity : Serializable {
        @SerializedName("IsBusy")
        @Expose
        var isBusy: Boolean = false
        @SerializedName("OpensInMinute")
        @Expose
        var opensInMinute: Int = 0
        @SerializedName("OrderTypeId")
        @Expose
        var orderTypeId: Int = 0
    }

    class FacilitiesStoriesEntity : Serializable {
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

    class SegmentsStoriesEntity : Serializable {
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

    class StoreListStoriesEntity : Serializable {
        @SerializedName("Id")
        @Expose
        var id: Int = 0
        @SerializedName("StoreCode")
        @Expose
        var storeCode: String? = null
        @SerializedName("StoreLaunchDate")
        @Expose
        var storeLaunchDate: String? = null
        @SerializedName("NameEn")
        @Expose
        var nameEn: String? = null
        @SerializedName("NameAr")
        @Expose
        var nameAr: String? = null
        @SerializedName("ImagePath")
        @Expose
        var imagePath: String? = null
        @SerializedName("GroupId")
        @Expose
        var groupId: Int = 0
        @SerializedName("GroupNameAr")
        @Expose
        var groupNameAr: String? = null
        @SerializedName("GroupNameEn")
        @Expose
        var groupNameEn: String? = null
        /**
         * Coordinates arrive as strings and must be parsed before any numeric use. A blank or
         * malformed value will fail parsing.
         */
        @SerializedName("Latitude")
        @Expose
        var latitude: String? = null
        @SerializedName("Longitude")
        @Expose
        var longitude: String? = null
        @SerializedName("LandlineNo")
        @Expose
        var landlineNo: String? = null
        @SerializedName("MobileNo")
        @Expose
        var mobileNo: String? = null
        @SerializedName("AddressEn")
        @Expose
        var addressEn: String? = null
        @SerializedName("AddressAr")
        @Expose
        var addressAr: String? = null
        @SerializedName("CountryId")
        @Expose
        var countryId: Int = 0
        @SerializedName("CountryNameEn")
        @Expose
        var countryNameEn: String? = null
        @SerializedName("CountryNameAr")
        @Expose
        var countryNameAr: String? = null
        @SerializedName("DescEn")
        @Expose
        var descEn: String? = null
        @SerializedName("DescAr")
        @Expose
        var descAr: String? = null
        @SerializedName("ExclusiveForWomen")
        @Expose
        var exclusiveForWomen: Boolean = false
        @SerializedName("StoreStatus")
        @Expose
        var storeStatus: Boolean = false
        @SerializedName("Distance")
        @Expose
        var distance: String? = null
        /**
         * Gson leaves these lists null when the key is absent, so callers must null-check before
         * iterating.
         */
        @SerializedName("Facilities")
        @Expose
        var facilities: ArrayList<FacilitiesStoriesEntity>? = null
        @SerializedName("Shifts")
        @Expose
        var shifts: ArrayList<ShiftsStoriesEntity>? = null
        @SerializedName("BusySchedule")
        @Expose
        var busySchedule: ArrayList<BusyScheduleStoriesEntity>? = null
        @SerializedName("CurrentDateTime")
        @Expose
        var currentDateTime: String? = null

        /**
         * This key starts lowercase while most keys start uppercase. Gson matches names
         * case-sensitively, so it must match the payload exactly or the field silently stays
         * false.
         */
        @SerializedName("isShiftOpen")
        @Expose
        var isShiftOpen: Boolean = false

        @SerializedName("isStoreCloseToday")
        @Expose
        var isStoreCloseToday: Boolean = false

        @SerializedName("IsActive")
        @Expose
        var isActive: Boolean = false

        @SerializedName("Segments")
        @Expose
        var segments: ArrayList<SegmentsStoriesEntity>? = null

        /**
         * Also a lowercase key, so the same exact-match rule applies here.
         */
        @SerializedName("is24x7")
        @Expose
        var is24x7: Boolean = false

        @SerializedName("Favourite")
        @Expose
        var favourite: Boolean = false

        @SerializedName("StoreType")
        @Expose
        var storeType: Int = 0

        @SerializedName("FreeDrinkLimit")
        @Expose
        var freeDrinkLimit: String? = null

        @SerializedName("IsTrending")
        @Expose
        var isTrending: Boolean = false

        /**
         * Gson fills the Double directly from a JSON number, unlike the string-typed distance
         * above. A missing key leaves 0.0, which cannot be told apart from a real zero distance.
         */
        @SerializedName("StoreDistance")
        @Expose
        var store_distance: Double = 0.0

        /**
         * Gson builds these classes without running their initializers, so a missing key can leave
         * this field null at runtime despite the non-null type.
         */
        @SerializedName("ShiftBusinessDate")
        @Expose
        var shiftBusinessDate: String = ""

    }

}
