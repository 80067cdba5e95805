package com.cs.bakeryco.Models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Container only. The nested classes are the JSON shapes, and each implements Serializable so it
 * can be passed between components as a whole object graph.
 */
class DashboardList {
    /**
     * Every field has a default, so Kotlin generates a no-arg constructor. Gson uses it, which
     * means keys missing from the JSON keep these defaults: null for strings, 0 for ints and false
     * for booleans.
     */
    class ShiftsEntity : Serializable {
        @SerializedName("BusinessDate")
        @Expose
        var businessDate: String? = null

        @SerializedName("EndTime")
        @Expose
        var endTime: String? = null

        /**
         * Stays 0 when "WeekDay" is missing, so a missing key cannot be told apart from a real 0.
         */
        @SerializedName("WeekDay")
        @Expose
        var weekDay: Int = 0

        /**
         * "DayOfWeek" is a separate key from "WeekDay" and is parsed on its own. It exists only on
         * this shift class, not on the Secondary, Popup or Stories variants.
         */
        @SerializedName("DayOfWeek")
        @Expose
        var dayOfWeek: Int = 0

        @SerializedName("Id")
        @Expose
        var id: Int = 0

        @SerializedName("StartTime")
        @Expose
        var startTime: String? = null

        @SerializedName("ShiftId")
        @Expose
        var shiftId: Int = 0

        @SerializedName("culture")
        @Expose
        var culture: String? = null

        @SerializedName("uiculture")
        @Expose
        var uiculture: String? = null

        @SerializedName("Ukey")
        @Expose
        var ukey: String? = null

        /**
         * Gson matches JSON keys case-sensitively, so "ukey" and "Ukey" above are two separate
         * keys filling two separate fields. Merging them would lose one of the values.
         */
        @SerializedName("ukey")
        @Expose
        var _ukey: String? = null

        @SerializedName("UserRole")
        @Expose
        var userRole: String? = null

        @SerializedName("IsClose")
        @Expose
        var isClose: Boolean = false

        @SerializedName("wkday")
        @Expose
        var wkday: String? = null

        @SerializedName("StartDateTime")
        @Expose
        var startDateTime: String? = null

        @SerializedName("EndDateTime")
        @Expose
        var endDateTime: String? = null
    }

    /**
     * An absent "IsBusy" reads as false, and an absent "OpensInMinute" reads as 0.
     */
    class BusyScheduleEntity : Serializable {
        @SerializedName("OrderTypeId")
        @Expose
        var orderTypeId: Int = 0

        @SerializedName("IsBusy")
        @Expose
        var isBusy: Boolean = false

        @SerializedName("OpensInMinute")
        @Expose
        var opensInMinute: Int = 0
    }

    class FacilitiesEntity : Serializable {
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

    class SegmentsEntity : Serializable {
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

    class StoreList : Serializable {
        @SerializedName("Id")
        @Expose
        var Id: Int = 0

        @SerializedName("NameAr")
        @Expose
        var NameAr: String? = null

        @SerializedName("NameEn")
        @Expose
        var NameEn: String? = null

        @SerializedName("DescAr")
        @Expose
        var DescAr: String? = null

        @SerializedName("DescEn")
        @Expose
        var DescEn: String? = null

        @SerializedName("AddressAr")
        @Expose
        var AddressAr: String? = null

        @SerializedName("AddressEn")
        @Expose
        var AddressEn: String? = null

        /**
         * Coordinates arrive as strings, so they must be parsed before any numeric use. A missing
         * key leaves null.
         */
        @SerializedName("Latitude")
        @Expose
        var Latitude: String? = null

        @SerializedName("Longitude")
        @Expose
        var Longitude: String? = null

        @SerializedName("CountryId")
        @Expose
        var CountryId: Int = 0

        @SerializedName("CountryNameAr")
        @Expose
        var CountryNameAr: String? = null

        @SerializedName("CountryNameEn")
        @Expose
        var CountryNameEn: String? = null

        @SerializedName("LandlineNo")
        @Expose
        var LandlineNo: String? = null

        @SerializedName("MobileNo")
        @Expose
        var MobileNo: String? = null

        @SerializedName("IsActive")
        @Expose
        var IsActive: Boolean = false

        @SerializedName("GroupId")
        @Expose
        var GroupId: Int = 0

        @SerializedName("GroupNameAr")
        @Expose
        var GroupNameAr: String? = null

        @SerializedName("GroupNameEn")
        @Expose
        var GroupNameEn: String? = null

        @SerializedName("ImagePath")
        @Expose
        var ImagePath: String? = null

        @SerializedName("Favourite")
        @Expose
        var Favourite: Boolean = false

        @SerializedName("CurrentDateTime")
        @Expose
        var CurrentDateTime: String? = null

        /**
         * These keys mix casing ("is24x7", "isShiftOpen", "isStoreCloseToday" against "IsActive").
         * Each must match the server's spelling exactly, or the field silently stays false.
         */
        @SerializedName("is24x7")
        @Expose
        var is24x7: Boolean = false

        /**
         * This is a String, not a number, so no numeric conversion happens during parsing.
         */
        @SerializedName("FreeDrinkLimit")
        @Expose
        var FreeDrinkLimit: String? = null

        @SerializedName("StoreCode")
        @Expose
        var StoreCode: String? = null

        @SerializedName("StoreLaunchDate")
        @Expose
        var StoreLaunchDate: String? = null

        @SerializedName("StoreType")
        @Expose
        var StoreType: Int = 0

        @SerializedName("ExclusiveForWomen")
        @Expose
        var ExclusiveForWomen: Boolean = false

        @SerializedName("IsTrending")
        @Expose
        var IsTrending: Boolean = false

        @SerializedName("isShiftOpen")
        @Expose
        var isShiftOpen: Boolean = false

        /**
         * These lists stay null, not empty, when their key is missing, so callers must null-check
         * before iterating.
         */
        @SerializedName("Facilities")
        @Expose
        var Facilities: ArrayList<FacilitiesEntity>? = null

        @SerializedName("Segments")
        @Expose
        var Segments: ArrayList<SegmentsEntity>? = null

        /**
         * This list uses the full ShiftsEntity. The three slimmer shift classes below omit
         * DayOfWeek, culture, uiculture, both ukey fields and UserRole.
         */
        @SerializedName("Shifts")
        @Expose
        var Shifts: ArrayList<ShiftsEntity>? = null

        @SerializedName("BusySchedule")
        @Expose
        var BusySchedule: ArrayList<BusyScheduleEntity>? = null

        @SerializedName("StoreStatus")
        @Expose
        var StoreStatus: Boolean = false

        @SerializedName("isStoreCloseToday")
        @Expose
        var isStoreCloseToday: Boolean = false
    }

    /**
     * This class has the same ten fields as ShiftsPopupEntity and ShiftsStoriesEntity. They are
     * distinct types, so an instance of one cannot be used where another is expected.
     */
    class ShiftsSecondaryEntity : Serializable {
        @SerializedName("BusinessDate")
        @Expose
        var businessDate: String? = null

        @SerializedName("EndTime")
        @Expose
        var endTime: String? = null

        @SerializedName("WeekDay")
        @Expose
        var weekDay: Int = 0

        @SerializedName("Id")
        @Expose
        var id: Int = 0

        @SerializedName("StartTime")
        @Expose
        var startTime: String? = null

        @SerializedName("ShiftId")
        @Expose
        var shiftId: Int = 0

        @SerializedName("IsClose")
        @Expose
        var isClose: Boolean = false

        @SerializedName("wkday")
        @Expose
        var wkday: String? = null

        @SerializedName("StartDateTime")
        @Expose
        var startDateTime: String? = null

        @SerializedName("EndDateTime")
        @Expose
        var endDateTime: String? = null
    }

    class ShiftsPopupEntity : Serializable {
        @SerializedName("BusinessDate")
        @Expose
        var businessDate: String? = null

        @SerializedName("EndTime")
        @Expose
        var endTime: String? = null

        @SerializedName("WeekDay")
        @Expose
        var weekDay: Int = 0

        @SerializedName("Id")
        @Expose
        var id: Int = 0

        @SerializedName("StartTime")
        @Expose
        var startTime: String? = null

        @SerializedName("ShiftId")
        @Expose
        var shiftId: Int = 0

        @SerializedName("IsClose")
        @Expose
        var isClose: Boolean = false

        @SerializedName("wkday")
        @Expose
        var wkday: String? = null

        @SerializedName("StartDateTime")
        @Expose
        var startDateTime: String? = null

        @SerializedName("EndDateTime")
        @Expose
        var endDateTime: String? = null
    }

    class ShiftsStoriesEntity : Serializable {
        @SerializedName("BusinessDate")
        @Expose
        var businessDate: String? = null

        @SerializedName("EndTime")
        @Expose
        var endTime: String? = null

        @SerializedName("WeekDay")
        @Expose
        var weekDay: Int = 0

        @SerializedName("Id")
        @Expose
        var id: Int = 0

        @SerializedName("StartTime")
        @Expose
        var startTime: String? = null

        @SerializedName("ShiftId")
        @Expose
        var shiftId: Int = 0

        @SerializedName("IsClose")
        @Expose
        var isClose: Boolean = false

        @SerializedName("wkday")
        @Expose
        var wkday: String? = null

        @SerializedName("StartDateTime")
        @Expose
        var startDateTime: String? = null

        @SerializedName("EndDateTime")
        @Expose
        var endDateTime: String? = null
    }
}
