package com.cs.bakeryco.Models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class DashboardList {
    /**
     * Stays null when the payload omits "Data" or sends it as JSON null, so readers must
     * null-check before use.
     */
    @SerializedName("Data")
    @Expose
    var Data: dataEntry? = null

    @SerializedName("MessageEn")
    @Expose
    var MessageEn: String? = null

    @SerializedName("MessageAr")
    @Expose
    var MessageAr: String? = null

    /**
     * Defaults to false, so a response missing "Status" reads as a failure rather than a success.
     */
    @SerializedName("Status")
    @Expose
    var Status: Boolean = false

    /**
     * Serializable so an instance can be passed inside an Intent or Bundle. Every nested type it
     * references must also be Serializable, or writing it throws NotSerializableException at
     * runtime.
     */
    class Address : Serializable {
        @SerializedName("Id")
        @Expose
        var Id: Int = 0

        @SerializedName("UserId")
        @Expose
        var UserId: Int = 0

        @SerializedName("AddressType")
        @Expose
        var AddressType: String? = null

        @SerializedName("ContactPerson")
        @Expose
        var ContactPerson: String? = null

        @SerializedName("HouseName")
        @Expose
        var HouseName: String? = null

        @SerializedName("HouseNo")
        @Expose
        var HouseNo: String? = null

        @SerializedName("LandMark")
        @Expose
        var LandMark: String? = null

        @SerializedName("Address")
        @Expose
        var Address: String? = null

        @SerializedName("ContactNo")
        @Expose
        var ContactNo: String? = null

        @SerializedName("CountryCode")
        @Expose
        var CountryCode: String? = null

        /**
         * Arrives as an Int, not a Boolean, so callers compare against a number. A missing key
         * yields 0.
         */
        @SerializedName("Default")
        @Expose
        var Default: Int = 0

        @SerializedName("CreatedDate")
        @Expose
        var CreatedDate: String? = null

        @SerializedName("IsActive")
        @Expose
        var IsActive: Boolean = false

        /**
         * Coordinates are kept as the raw strings sent by the server. Converting them to numbers
         * is left to the caller, which must handle null or non-numeric text.
         */
        @SerializedName("Latitude")
        @Expose
        var Latitude: String? = null

        @SerializedName("Longitude")
        @Expose
        var Longitude: String? = null
    }

    class Banners : Serializable {
        @SerializedName("BannerName")
        @Expose
        var bannerName: String? = null

        @SerializedName("Id")
        @Expose
        var id: Int = 0

        @SerializedName("CategoryId")
        @Expose
        var categoryId: Int = 0

        @SerializedName("SubCategoryId")
        @Expose
        var subCategoryId: Int = 0

        @SerializedName("MainCategoryId")
        @Expose
        var mainCategoryId: Int = 0

        @SerializedName("BannerImageAr")
        @Expose
        var bannerImageAr: String? = null

        @SerializedName("BannerImageEn")
        @Expose
        var bannerImageEn: String? = null

        @SerializedName("ItemId")
        @Expose
        var itemId: Int = 0

        @SerializedName("SequenceId")
        @Expose
        var sequenceId: Int = 0

        /**
         * Stays null when the key is absent, which differs from an empty list, so loops over it
         * need a null check.
         */
        @SerializedName("StoreList")
        @Expose
        var storeList: java.util.ArrayList<StoreList>? = null

        @SerializedName("Delivery")
        @Expose
        var delivery: Boolean = false

        @SerializedName("TakeAway")
        @Expose
        var takeAway: Boolean = false

        @SerializedName("DriveThru")
        @Expose
        var driveThru: Boolean = false

        @SerializedName("DineId")
        @Expose
        var dineId: Boolean = false

        @SerializedName("IsClick")
        @Expose
        var isClick: Boolean = false
    }

    /**
     * Unlike Banners, the store list key here is "Storelist" with a lowercase l. It is a distinct
     * JSON key, and the element type differs.
     */
    class BannersEntity : Serializable {
        @SerializedName("BannerName")
        @Expose
        var bannerName: String? = null

        @SerializedName("BannerNameAr")
        @Expose
        var bannerNameAr: String? = null

        @SerializedName("Id")
        @Expose
        var id: Int = 0

        @SerializedName("CategoryId")
        @Expose
        var categoryId: Int = 0

        @SerializedName("SubCategoryId")
        @Expose
        var subCategoryId: Int = 0

        @SerializedName("MainCategoryId")
        @Expose
        var mainCategoryId: Int = 0

        @SerializedName("BannerImageAr")
        @Expose
        var bannerImageAr: String? = null

        @SerializedName("BannerImageEn")
        @Expose
        var bannerImageEn: String? = null

        @SerializedName("CategoryEn")
        @Expose
        var categoryEn: String? = null

        @SerializedName("CategoryAr")
        @Expose
        var categoryAr: String? = null

        @SerializedName("MainCategoryEn")
        @Expose
        var mainCategoryEn: String? = null

        @SerializedName("MainCategoryAr")
        @Expose
        var mainCategoryAr: String? = null

        @SerializedName("SubCategoryEn")
        @Expose
        var subCategoryEn: String? = null

        @SerializedName("SubCategoryAr")
        @Expose
        var subCategoryAr: String? = null

        @SerializedName("BannerStoreType")
        @Expose
        var bannerStoreType: Int = 0

        @SerializedName("SubTitleEn")
        @Expose
        var subTitleEn: String? = null

        @SerializedName("SubTitleAr")
        @Expose
        var subTitleAr: String? = null

        @SerializedName("Icon")
        @Expose
        var icon: String? = null

        @SerializedName("IconTextEn")
        @Expose
        var iconTextEn: String? = null

        @SerializedName("IconTextAr")
        @Expose
        var iconTextAr: String? = null

        @SerializedName("ItemId")
        @Expose
        var itemId: Int = 0

        @SerializedName("ItemEn")
        @Expose
        var itemEn: String? = null

        @SerializedName("ItemAr")
        @Expose
        var itemAr: String? = null

        @SerializedName("DescEn")
        @Expose
        var descEn: String? = null

        @SerializedName("DescAr")
        @Expose
        var descAr: String? = null

        @SerializedName("LandingArea")
        @Expose
        var landingArea: Int = 0

        @SerializedName("NavigateTo")
        @Expose
        var navigateTo: Int = 0

        @SerializedName("ExternalUrl")
        @Expose
        var externalUrl: String? = null

        @SerializedName("TargetId")
        @Expose
        var targetId: Int = 0

        @SerializedName("DisplayType")
        @Expose
        var displayType: Int = 0

        @SerializedName("SequenceId")
        @Expose
        var sequenceId: Int = 0

        /**
         * Kept as a String while the other id fields are Int, so it is not parsed as a number.
         */
        @SerializedName("DayPartId")
        @Expose
        var dayPartId: String? = null

        /**
         * The property name has a capital S, but only the serialized key matters to Gson.
         */
        @SerializedName("Storelist")
        @Expose
        var StoreList: java.util.ArrayList<StoreListBannerEntity>? = null

        @SerializedName("Delivery")
        @Expose
        var delivery: Boolean = false

        @SerializedName("TakeAway")
        @Expose
        var takeAway: Boolean = false

        @SerializedName("DriveThru")
        @Expose
        var driveThru: Boolean = false

        @SerializedName("DineId")
        @Expose
        var dineId: Boolean = false

        @SerializedName("IsClick")
        @Expose
        var isClick: Boolean = false
    }

    /**
     * Beta and BulkOrder have identical fields and keys. They stay separate types, so a value of
     * one cannot be assigned where the other is expected.
     */
    class Beta : Serializable {

        @SerializedName("MessageEn")
        @Expose
        var messageEn: String? = null

        @SerializedName("MessageAr")
        @Expose
        var messageAr: String? = null

        @SerializedName("Status")
        @Expose
        var status: Boolean = false

        /**
         * Starts as an empty string rather than null. An explicit JSON null in the payload still
         * sets it to null, so it may hold either.
         */
        @SerializedName("Image")
        @Expose
        var image: String? = ""
    }

    class BulkOrder : Serializable {

        @SerializedName("MessageEn")
        @Expose
        var messageEn: String? = null

        @SerializedName("MessageAr")
        @Expose
        var messageAr: String? = null

        @SerializedName("Status")
        @Expose
        var status: Boolean = false

        @SerializedName("Image")
        @Expose
        var image: String? = ""
    }

    /**
     * Identical in shape to BusyScheduleBannerEntity. An OpensInMinute value of 0 is also what a
     * missing key produces, so it cannot signal "opens now" on its own.
     */
    class BusyScheduleEntity : Serializable {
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

    class BusyScheduleBannerEntity : Serializable {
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
}
