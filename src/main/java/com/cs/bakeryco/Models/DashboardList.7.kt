package com.cs.bakeryco.Models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.ArrayList

class DashboardList {

    class StoreListBannerEntity : Serializable {
        @SerializedName("Id")
        @Expose
        var id: Int = 0

        @SerializedName("NameEn")
        @Expose
        var nameEn: String? = null

        @SerializedName("NameAr")
        @Expose
        var nameAr: String? = null

        /**
         * Primitive fields keep their default of false or 0 when the key is missing. Absence
         * therefore looks the same as an explicit false or zero.
         */
        @SerializedName("IsTrending")
        @Expose
        var isTrending: Boolean = false

        @SerializedName("MobileNo")
        @Expose
        var mobileNo: String? = null

        @SerializedName("LandlineNo")
        @Expose
        var landlineNo: String? = null

        @SerializedName("AddressAr")
        @Expose
        var addressAr: String? = null

        @SerializedName("AddressEn")
        @Expose
        var addressEn: String? = null

        /**
         * Coordinates arrive as strings and must be parsed before any distance or map use. A null
         * or blank value must be handled by the caller.
         */
        @SerializedName("Latitude")
        @Expose
        var latitude: String? = null

        @SerializedName("Longitude")
        @Expose
        var longitude: String? = null

        @SerializedName("FreeDrinkLimit")
        @Expose
        var freeDrinkLimit: String? = null

        @SerializedName("DescEn")
        @Expose
        var descEn: String? = null

        @SerializedName("DescAr")
        @Expose
        var descAr: String? = null

        @SerializedName("Distance")
        @Expose
        var distance: String? = null

        @SerializedName("IsActive")
        @Expose
        var isActive: Boolean = false

        @SerializedName("ImagePath")
        @Expose
        var imagePath: String? = null

        @SerializedName("GroupId")
        @Expose
        var groupId: Int = 0

        @SerializedName("GroupNameEn")
        @Expose
        var groupNameEn: String? = null

        @SerializedName("GroupNameAr")
        @Expose
        var groupNameAr: String? = null

        /**
         * The key starts in lower case, unlike most keys here. Gson matches names
         * case-sensitively, so the exact spelling must be kept.
         */
        @SerializedName("is24x7")
        @Expose
        var is24x7: Boolean = false

        @SerializedName("ExclusiveForWomen")
        @Expose
        var exclusiveForWomen: Boolean = false

        @SerializedName("StoreStatus")
        @Expose
        var storeStatus: Boolean = false

        @SerializedName("CountryId")
        @Expose
        var countryId: Int = 0

        @SerializedName("CountryNameAr")
        @Expose
        var countryNameAr: String? = null

        @SerializedName("CountryNameEn")
        @Expose
        var countryNameEn: String? = null

        @SerializedName("StoreCode")
        @Expose
        var storeCode: String? = null

        /**
         * Lower-case key, like is24x7 and isStoreCloseToday. Matching is case-sensitive.
         */
        @SerializedName("isShiftOpen")
        @Expose
        var isShiftOpen: Boolean = false

        @SerializedName("isStoreCloseToday")
        @Expose
        var isStoreCloseToday: Boolean = false

        @SerializedName("StoreLaunchDate")
        @Expose
        var storeLaunchDate: String? = null

        @SerializedName("StoreType")
        @Expose
        var storeType: Int = 0

        /**
         * These lists stay null when the key is absent, so callers must treat null and empty
         * alike.
         */
        @SerializedName("Facilities")
        @Expose
                 var facilities: ArrayList<FacilitiesBannerEntity>? = null

        @SerializedName("Shifts")
        @Expose
                 var shifts: ArrayList<ShiftsBannerEntity>? = null

        @SerializedName("BusySchedule")
        @Expose
                 var busySchedule: ArrayList<BusyScheduleBannerEntity>? = null

        @SerializedName("Segments")
        @Expose
                 var segments: ArrayList<SegmentsBannerEntity>? = null

        @SerializedName("Favourite")
        @Expose
        var favourite: Boolean = false

        @SerializedName("CurrentDateTime")
        @Expose
        var currentDateTime: String? = null

        /**
         * StoreDistance is a separate key from Distance and is parsed as a number. Renaming either
         * property is safe, but changing either key string breaks mapping.
         */
        @SerializedName("StoreDistance")
        @Expose
        var store_distance: Double = 0.toDouble()

        @SerializedName("ShiftBusinessDate")
        @Expose
        var shiftBusinessDate: String = ""


    }

    class FacilitiesBannerEntity : Serializable {
        @SerializedName("Id")
        @Expose
        var id: Int = 0

        @SerializedName("NameEn")
        @Expose
        var nameEn: String? = null

        @SerializedName("NameAr")
        @Expose
        var nameAr: String? = null

        @SerializedName("Image")
        @Expose
        var image: String? = null

    }


    class BusyScheduleBannerEntity : Serializable {
        @SerializedName("IsBusy")
        @Expose
        var isBusy: Boolean = false

        @SerializedName("OrderTypeId")
        @Expose
        var orderTypeId: Int = 0

        /**
         * Minutes until the order type is accepted again. It is 0 when the key is absent, which
         * reads the same as a real zero.
         */
        @SerializedName("OpensInMinute")
        @Expose
        var opensInMinute: Int = 0

    }

    class SegmentsBannerEntity : Serializable {
        @SerializedName("Id")
        @Expose
        var id: Int = 0

        @SerializedName("NameEn")
        @Expose
        var nameEn: String? = null

        @SerializedName("NameAr")
        @Expose
        var nameAr: String? = null

    }
}
