/*
 * Describes a dashboard banner reply as classes that Gson fills by reflection. The outer object
 * holds a status flag, two message strings and one dataEntry, and dataEntry holds a store list
 * whose stores each carry lists of busy schedules, facilities, segments and shifts. Each
 * @SerializedName sets the exact, case-sensitive JSON key, so Kotlin names may differ from the
 * names in the JSON. Every property has an initializer, so Kotlin emits a no-argument constructor
 * that Gson calls, and keys missing from the JSON leave null, false, 0 or the empty string in
 * place.
 */
package com.cs.bakeryco.Models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.ArrayList

/**
 * Holds the top level of the reply. Unlike its nested classes it does not implement Serializable,
 * so Java serialization fails on this object, while dataEntry and the types below it can be
 * serialized.
 */
class DashboardBannerDetailsList
{
    // Stays null when the JSON has no Data key or sets it to null, so readers must check it before
    // reaching any banner field.
    @SerializedName("Data")
    @Expose
    public var data: dataEntry? = null

    @SerializedName("MessageAr")
    @Expose
    public var messageAr: String? = null

    @SerializedName("MessageEn")
    @Expose
    public var messageEn: String? = null

    // Defaults to false, so a reply with no Status key reads the same as one that reports false.
    @SerializedName("Status")
    @Expose
    public var status: Boolean = false

    /*********************** data ********************************/

    class dataEntry : Serializable
    {
        // Each key of the Data object maps to one property, and Gson skips keys the class does not
        // declare. Because dataEntry is Serializable, every type it holds must stay Serializable
        // too.
        @SerializedName("BannerImageAr")
        @Expose
        public var bannerImageAr: String? = null

        @SerializedName("BannerImageEn")
        @Expose
        public var bannerImageEn: String? = null

        @SerializedName("BannerName")
        @Expose
        public var bannerName: String? = null

        @SerializedName("BannerNameAr")
        @Expose
        public var bannerNameAr: String? = null

        // Int codes such as this one, DisplayType, LandingArea, NavigateTo and TargetId are kept
        // exactly as sent. A missing key gives 0, so 0 cannot be told apart from an absent value.
        @SerializedName("BannerStoreType")
        @Expose
        public var bannerStoreType: Int = 0

        // Gson builds this ArrayList one StoreListBannerEntity at a time. A missing or null
        // Storelist leaves null here, not an empty list.
        @SerializedName("Storelist")
        @Expose
        public var storeList: ArrayList<StoreListBannerEntity>? = null

        @SerializedName("CategoryAr")
        @Expose
        public var categoryAr: String? = null

        @SerializedName("CategoryEn")
        @Expose
        public var categoryEn: String? = null

        @SerializedName("CategoryId")
        @Expose
        public var categoryId: Int = 0

        // Kept as a String although the other ids here are Int, so a numeric JSON value is stored
        // as its text.
        @SerializedName("DayPartId")
        @Expose
        public var dayPartId: String? = null

        @SerializedName("Delivery")
        @Expose
        public var delivery: Boolean = false

        @SerializedName("DescAr")
        @Expose
        public var descAr: String? = null

        @SerializedName("DescEn")
        @Expose
        public var descEn: String? = null

        // Typed as Boolean, so the JSON value must be true or false (a numeric value makes Gson
        // throw while parsing).
        @SerializedName("DineId")
        @Expose
        public var dineId: Boolean = false

        @SerializedName("DisplayType")
        @Expose
        public var displayType: Int = 0

        @SerializedName("DriveThru")
        @Expose
        public var driveThru: Boolean = false

        @SerializedName("ExternalUrl")
        @Expose
        public var externalUrl: String? = null

        @SerializedName("Icon")
        @Expose
        public var icon: String? = null

        @SerializedName("IconTextAr")
        @Expose
        public var iconTextAr: String? = null

        @SerializedName("IconTextEn")
        @Expose
        public var iconTextEn: String? = null

        @SerializedName("Id")
        @Expose
        public var id: Int = 0

        @SerializedName("IsClick")
        @Expose
        public var isClick: Boolean = false

        @SerializedName("ItemAr")
        @Expose
        public var itemAr: String? = null

        @SerializedName("ItemEn")
        @Expose
        public var itemEn: String? = null

        @SerializedName("ItemId")
        @Expose
        public var itemId: Int = 0

        @SerializedName("LandingArea")
        @Expose
        public var landingArea: Int = 0

        @SerializedName("MainCategoryAr")
        @Expose
        public var mainCategoryAr: String? = null

        @SerializedName("MainCategoryEn")
        @Expose
        public var mainCategoryEn: String? = null

        @SerializedName("MainCategoryId")
        @Expose
        public var mainCategoryId: Int = 0

        @SerializedName("NavigateTo")
        @Expose
        public var navigateTo: Int = 0

        @SerializedName("SequenceId")
        @Expose
        public var sequenceId: Int = 0

        @SerializedName("SubCategoryAr")
        @Expose
        public var subCategoryAr: String? = null

        @SerializedName("SubCategoryEn")
        @Expose
        public var subCategoryEn: String? = null

        @SerializedName("SubCategoryId")
        @Expose
        public var subCategoryId: Int = 0

        @SerializedName("SubTitleAr")
        @Expose
        public var subTitleAr: String? = null

        @SerializedName("SubTitleEn")
        @Expose
        public var subTitleEn: String? = null

        @SerializedName("TakeAway")
        @Expose
        public var takeAway: Boolean = false

        @SerializedName("TargetId")
        @Expose
        public var targetId: Int = 0
    }

    //Store list
    class StoreListBannerEntity : Serializable
    {

        @SerializedName("AddressAr")
        @Expose
        public var addressAr: String? = null

        @SerializedName("AddressEn")
        @Expose
        public var addressEn: String? = null

        // Each store carries its own list of busy entries, read from the BusySchedule array nested
        // inside that store's JSON object.
        @SerializedName("BusySchedule")
        @Expose
        public var busySchedule: ArrayList<BusyScheduleBannerEntity>? = null

        @SerializedName("CountryId")
        @Expose
        public var countryId: Int = 0

        @SerializedName("CountryNameAr")
        @Expose
        public var countryNameAr: String? = null

        @SerializedName("CountryNameEn")
        @Expose
        public var countryNameEn: String? = null

        // Date and time values in these classes are plain Strings. Gson does no date parsing, so
        // callers must parse the text themselves.
        @SerializedName("CurrentDateTime")
        @Expose
        public var currentDateTime: String? = null

        @SerializedName("DescAr")
        @Expose
        public var descAr: String? = null

        @SerializedName("DescEn")
        @Expose
        public var descEn: String? = null

        // Distance is text, while StoreDistance below is a Double read from a separate key, and
        // nothing here keeps the two in step.
        @SerializedName("Distance")
        @Expose
        public var distance: String? = null

        @SerializedName("ExclusiveForWomen")
        @Expose
        public var exclusiveForWomen: Boolean = false

        @SerializedName("Facilities")
        @Expose
        public var facilities: ArrayList<FacilitiesBannerEntity>? = null

        @SerializedName("Favourite")
        @Expose
        public var favourite: Boolean = false

        @SerializedName("FreeDrinkLimit")
        @Expose
        public var freeDrinkLimit: String? = null

        @SerializedName("GroupId")
        @Expose
        public var groupId: Int = 0

        @SerializedName("GroupNameAr")
        @Expose
        public var groupNameAr: String? = null

        @SerializedName("GroupNameEn")
        @Expose
        public var groupNameEn: String? = null

        @SerializedName("Id")
        @Expose
        public var id: Int = 0

        @SerializedName("ImagePath")
        @Expose
        public var imagePath: String? = null

        @SerializedName("is24x7")
        @Expose
        public var is24x7: Boolean = false

        @SerializedName("IsActive")
        @Expose
        public var isActive: Boolean = false

        // @JvmField makes Java see a public field instead of a generated isShiftOpen() getter.
        // Without it, that getter would clash with the isShiftOpen() function declared below and
        // the class would not compile.
        @SerializedName("isShiftOpen")
        @Expose
        @JvmField
        public var isShiftOpen: Boolean = false

        @SerializedName("isStoreCloseToday")
        @Expose
        public var isStoreCloseToday: Boolean = false

        @SerializedName("IsTrending")
        @Expose
        public var isTrending: Boolean = false

        @SerializedName("LandlineNo")
        @Expose
        public var landlineNo: String? = null

        // Coordinates are Strings, so numeric use needs a conversion, and text that is not a
        // number fails only at that conversion, not during parsing.
        @SerializedName("Latitude")
        @Expose
        public var latitude: String? = null

        @SerializedName("Longitude")
        @Expose
        public var longitude: String? = null

        @SerializedName("MobileNo")
        @Expose
        public var mobileNo: String? = null

        @SerializedName("NameAr")
        @Expose
        public var nameAr: String? = null

        @SerializedName("NameEn")
        @Expose
        public var nameEn: String? = null

        @SerializedName("Segments")
        @Expose
        public var segments: ArrayList<SegmentsBannerEntity>? = null

        @SerializedName("Shifts")
        @Expose
        public var shifts: ArrayList<ShiftsBannerEntity>? = null

        @SerializedName("StoreCode")
        @Expose
        public var storeCode: String? = null

        @SerializedName("StoreLaunchDate")
        @Expose
        public var storeLaunchDate: String? = null

        @SerializedName("StoreStatus")
        @Expose
        public var storeStatus: Boolean = false

        @SerializedName("StoreType")
        @Expose
        public var storeType: Int = 0

        // Non-nullable with an empty-string default, so a reply without ShiftBusinessDate still
        // leaves a usable String.
        @SerializedName("ShiftBusinessDate")
        @Expose
        var shiftBusinessDate:String = ""

        @SerializedName("StoreDistance")
        @Expose
        public var store_distance: Double = 0.toDouble()
        // Returns the backing field directly and serves as the is-style accessor in place of the
        // getter that @JvmField suppresses.
        fun isShiftOpen(): Boolean = isShiftOpen
    }

    /*********************** Busy Schedule *****************************/
    class BusyScheduleBannerEntity : Serializable
    {

        // Uses the same arrangement as isShiftOpen: @JvmField removes the generated getter so that
        // the isBusy() function below can exist.
        @SerializedName("IsBusy")
        @Expose
        @JvmField
        public var isBusy: Boolean = false

        // Both Int fields default to 0, so an entry missing either key reads as 0.
        @SerializedName("OpensInMinute")
        @Expose
        public var opensInMinute: Int = 0

        @SerializedName("OrderTypeId")
        @Expose
        public var orderTypeId: Int = 0
        fun isBusy(): Boolean = isBusy
    }

    /*********************** Facilities *****************************/
    class FacilitiesBannerEntity : Serializable
    {

        // A facility entry holds only an id, an image string and the Ar/En name pair, and the
        // image is kept as the text given.
        @SerializedName("Id")
        @Expose
        public var id: Int = 0

        @SerializedName("Image")
        @Expose
        public var image: String? = null

        @SerializedName("NameAr")
        @Expose
        public var nameAr: String? = null

        @SerializedName("NameEn")
        @Expose
        public var nameEn: String? = null

    }

    /*********************** Segments *****************************/
    class SegmentsBannerEntity : Serializable
    {

        // Has the same Id and name pair as facilities but no image. It stays a separate type so
        // each JSON list maps to its own class.
        @SerializedName("Id")
        @Expose
        public var id: Int = 0

        @SerializedName("NameAr")
        @Expose
        public var nameAr: String? = null

        @SerializedName("NameEn")
        @Expose
        public var nameEn: String? = null
    }

    /*********************** Shifts *****************************/
    class ShiftsBannerEntity : Serializable
    {

        // Shift times come both as date-time strings and as time strings, and neither is parsed.
        // IsClose defaults to false when the key is missing.
        @SerializedName("BusinessDate")
        @Expose
        public var businessDate: String? = null

        @SerializedName("EndDateTime")
        @Expose
        public var endDateTime: String? = null

        @SerializedName("EndTime")
        @Expose
        public var endTime: String? = null

        @SerializedName("Id")
        @Expose
        public var id: Int = 0

        @SerializedName("IsClose")
        @Expose
        public var isClose: Boolean = false

        @SerializedName("ShiftId")
        @Expose
        public var shiftId: Int = 0

        @SerializedName("StartDateTime")
        @Expose
        public var startDateTime: String? = null

        @SerializedName("StartTime")
        @Expose
        public var startTime: String? = null

        // WeekDay is an Int, while the lowercase wkday key maps to a separate String. Gson matches
        // keys case-sensitively, so each field is filled only from its own key.
        @SerializedName("WeekDay")
        @Expose
        public var weekDay: Int = 0

        @SerializedName("wkday")
        @Expose
        public var wkday: String? = null

    }
}
