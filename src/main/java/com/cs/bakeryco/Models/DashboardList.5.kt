package com.cs.bakeryco.Models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.ArrayList

class DashboardList {

    /**
     * Every nested type here is Serializable so a Result can pass through Java serialization. Any
     * field type added later must also be Serializable, or writing the object throws
     * NotSerializableException.
     */
    class Result : Serializable {

        @SerializedName("PopUps")
        @Expose
        var PopUps: ArrayList<PopUpsEntity> = ArrayList()

        @SerializedName("StoriesBanners")
        @Expose
        var StoriesBanners: ArrayList<StoriesBannersEntity> = ArrayList()

        /**
         * The key is "SecondryBanners" as written. Renaming it to match a different spelling would
         * stop this list from being filled.
         */
        @SerializedName("SecondryBanners")
        @Expose
        var SecondryBanners: ArrayList<SecondryBannersEntity> = ArrayList()

        @SerializedName("Banners")
        @Expose
        var Banners: ArrayList<BannersEntity> = ArrayList()

    }

    /**
     * Int and Boolean fields default to 0 and false when the key is missing. A missing key
     * therefore cannot be told apart from a sent 0 or false.
     */
    class BannersEntity : Serializable {
        @SerializedName("Category")
        @Expose
        var Category: String? = null

        @SerializedName("BannerStoreType")
        @Expose
        var bannerStoreType = 0

        @SerializedName("MainCategory")
        @Expose
        var mainCategory: String? = null

        @SerializedName("SubCategory")
        @Expose
        var subCategory: String? = null

        @SerializedName("IconTextEn")
        @Expose
        var iconTextEn: String? = null

        @SerializedName("IconTextAr")
        @Expose
        var iconTextAr: String? = null

        @SerializedName("SubTitleEn")
        @Expose
        var subTitleEn: String? = null

        @SerializedName("SubTitleAr")
        @Expose
        var subTitleAr: String? = null

        @SerializedName("CategoryId")
        @Expose
        var categoryId = 0

        @SerializedName("SubCategoryEn")
        @Expose
        var subCategoryEn: String? = null

        @SerializedName("SubCategoryAr")
        @Expose
        var subCategoryAr: String? = null

        @SerializedName("SubCategoryId")
        @Expose
        var subCategoryId = 0

        @SerializedName("MainCategoryEn")
        @Expose
        var mainCategoryEn: String? = null

        @SerializedName("MainCategoryAr")
        @Expose
        var mainCategoryAr: String? = null

        @SerializedName("MainCategoryId")
        @Expose
        var mainCategoryId = 0

        @SerializedName("NavigateTo")
        @Expose
        var navigateTo = 0

        @SerializedName("ItemEn")
        @Expose
        var itemEn: String? = null

        @SerializedName("ItemAr")
        @Expose
        var itemAr: String? = null

        @SerializedName("ItemId")
        @Expose
        var itemId = 0

        @SerializedName("Icon")
        @Expose
        var icon: String? = null

        @SerializedName("ExternalUrl")
        @Expose
        var externalUrl: String? = null

        @SerializedName("TargetId")
        @Expose
        var targetId = 0

        @SerializedName("IsClick")
        @Expose
        var isClick = false

        @SerializedName("Delivery")
        @Expose
        var delivery = false

        @SerializedName("TakeAway")
        @Expose
        var takeAway = false

        /**
         * This key is "DineId" and holds a Boolean. The store lists use "DineIn" instead, so the
         * two service flags are not read under the same key.
         */
        @SerializedName("DineId")
        @Expose
        var dineId = false

        @SerializedName("DriveThru")
        @Expose
        var driveThru = false

        @SerializedName("LandingArea")
        @Expose
        var landingArea = 0
    }

    /**
     * Nullable lists stay null when "Storelist" is absent, unlike the lists in Result, which start
     * empty. Check for null before iterating.
     */
    class SecondryBannersEntity : Serializable {
        @SerializedName("LandingArea")
        @Expose
        var landingArea = 0

        @SerializedName("DriveThru")
        @Expose
        var driveThru = false

        @SerializedName("BannerImageEn")
        @Expose
        var bannerImageEn: String? = null

        @SerializedName("BannerImageAr")
        @Expose
        var bannerImageAr: String? = null

        /**
         * The key is "Storelist" with a lowercase l, the same key StoriesBannersEntity reads.
         */
        @SerializedName("Storelist")
        @Expose
        var storeList: ArrayList<StoreListSecondaryEntity>? = null

        @SerializedName("BannerName")
        @Expose
        var bannerName: String? = null

        @SerializedName("BannerNameAr")
        @Expose
        var bannerNameAr: String? = null

        @SerializedName("Id")
        @Expose
        var id = 0

        @SerializedName("DisplayType")
        @Expose
        var displayType = 0

        @SerializedName("ItemAr")
        @Expose
        var itemAr: String? = null

        @SerializedName("ItemEn")
        @Expose
        var itemEn: String? = null


        @SerializedName("DescEn")
        @Expose
        var descEn: String? = null

        @SerializedName("DescAr")
        @Expose
        var descAr: String? = null

        @SerializedName("BannerStoreType")
        @Expose
        var bannerStoreType = 0

        @SerializedName("MainCategoryEn")
        @Expose
        var mainCategoryEn: String? = null

        @SerializedName("MainCategoryAr")
        @Expose
        var mainCategoryAr: String? = null

        @SerializedName("MainCategoryId")
        @Expose
        var mainCategoryId = 0

        @SerializedName("SubCategoryEn")
        @Expose
        var subCategoryEn: String? = null

        @SerializedName("SubCategoryAr")
        @Expose
        var subCategoryAr: String? = null

        @SerializedName("SubCategoryId")
        @Expose
        var subCategoryId = 0

        @SerializedName("CategoryEn")
        @Expose
        var categoryEn: String? = null

        @SerializedName("CategoryAr")
        @Expose
        var categoryAr: String? = null

        @SerializedName("CategoryId")
        @Expose
        var categoryId = 0

        /**
         * dayPartId is a String here, while the other ids in this class are Int.
         */
        @SerializedName("DayPartId")
        @Expose
        var dayPartId: String? = null

        @SerializedName("NavigateTo")
        @Expose
        var navigateTo = 0

        @SerializedName("DineId")
        @Expose
        var dineId = false

        @SerializedName("ItemId")
        @Expose
        var itemId = 0

        @SerializedName("Icon")
        @Expose
        var icon: String? = null

        @SerializedName("TakeAway")
        @Expose
        var takeAway = false

        @SerializedName("Delivery")
        @Expose
        var delivery = false

        @SerializedName("IconTextEn")
        @Expose
        var iconTextEn: String? = null

        @SerializedName("IconTextAr")
        @Expose
        var iconTextAr: String? = null

        @SerializedName("SubTitleEn")
        @Expose
        var subTitleEn: String? = null

        @SerializedName("SubTitleAr")
        @Expose
        var subTitleAr: String? = null

        @SerializedName("ExternalUrl")
        @Expose
        var externalUrl: String? = null

        @SerializedName("TargetId")
        @Expose
        var targetId = 0

        @SerializedName("IsClick")
        @Expose
        var isClick = false

        @SerializedName("SequenceId")
        @Expose
        var sequenceId = 0
    }

    /**
     * A store entry in a secondary banner. It carries its own service flags alongside the
     * banner-level ones.
     */
    class StoreListSecondaryEntity : Serializable {
        @SerializedName("TakeAway")
        @Expose
        var takeAway = false

        @SerializedName("DriveThru")
        @Expose
        var driveThru = false

        @SerializedName("Delivery")
        @Expose
        var delivery = false

        @SerializedName("DineIn")
        @Expose
        var dineIn = false

        @SerializedName("SortOrder")
        @Expose
        var sortOrder = 0

        @SerializedName("IdentityGuid")
        @Expose
        var identityGuid: String? = null

        @SerializedName("NameEn")
        @Expose
        var nameEn: String? = null

        @SerializedName("NameAr")
        @Expose
        var nameAr: String? = null

        /**
         * The list stays null if the key is absent.
         */
        @SerializedName("SegmentsItems")
        @Expose
        var segmentsItems: ArrayList<SecondarySegmentItemsEntity>? = null
    }

    class SecondarySegmentItemsEntity : Serializable {
        @SerializedName("Id")
        @Expose
        var id = 0

        @SerializedName("NameEn")
        @Expose
        var nameEn: String? = null

        @SerializedName("NameAr")
        @Expose
        var nameAr: String? = null

        @SerializedName("Delivery")
        @Expose
        var delivery = false

        @SerializedName("TakeAway")
        @Expose
        var takeAway = false

        @SerializedName("DriveThru")
        @Expose
        var driveThru = false

        @SerializedName("IdentityGuid")
        @Expose
        var identityGuid: String? = null

        // REGION -- HOME SCREEN  IMAGE IN APP

        var mail_image_url: String? = null

        var main_cat_desc: String? = null
        var desc_ar: String? = null
        var desc_en: String? = null
        var image_10: String? = null
        var icon_id: Int = 0
        var icon_name_en: String? = null
        var icon_name_ar: String? = null
        var value: String? = null
        // ENDREGION -- HOME SCREEN  IMAGE IN APP
    }

    /**
     * navigateTo is a String in this class but an Int in the banner classes. A value parsed from
     * one cannot be assigned to the other without conversion.
     */
    class PopUpsEntity : Serializable {
        @SerializedName("Id")
        @Expose
        var id = 0

        @SerializedName("PopupTitleEn")
        @Expose
        var popupTitleEn: String? = null

        @SerializedName("PopupTitleAr")
        @Expose
        var popupTitleAr: String? = null

        @SerializedName("PopupDescriptionEn")
        @Expose
        var popupDescriptionEn: String? = null

        @SerializedName("PopupDescriptionAr")
        @Expose
        var popupDescriptionAr: String? = null

        /**
         * The key is "ExpairyDate" as written. The value is kept as an unparsed String, so any
         * date comparison must parse it first.
         */
        @SerializedName("ExpairyDate")
        @Expose
        var expairyDate: String? = null

        /**
         * popupTime defaults to 0 when the key is absent.
         */
        @SerializedName("PopupTime")
        @Expose
        var popupTime = 0

        @SerializedName("ItemId")
        @Expose
        var itemId = 0

        @SerializedName("ItemEn")
        @Expose
        var itemEn: String? = null

        @SerializedName("ItemAr")
        @Expose
        var itemAr: String? = null

        @SerializedName("ImageEn")
        @Expose
        var imageEn: String? = null

        @SerializedName("ImageAr")
        @Expose
        var imageAr: String? = null

        @SerializedName("NavigateTo")
        @Expose
        var navigateTo: String? = null

        /**
         * segments stays null when the key is absent.
         */
        @SerializedName("Segments")
        @Expose
        var segments: ArrayList<SegmentsPopupEntity>? = null
    }

    class SegmentsPopupEntity : Serializable {
        @SerializedName("Id")
        @Expose
        var id = 0

        @SerializedName("NameEn")
        @Expose
        var nameEn: String? = null

        @SerializedName("NameAr")
        @Expose
        var nameAr: String? = null
    }

    /**
     * storeList holds StoreList, a type declared outside this class. For a StoriesBannersEntity to
     * serialize, StoreList must be Serializable too.
     */
    class StoriesBannersEntity : Serializable {
        @SerializedName("DayPart")
        @Expose
        var dayPart: String? = null

        @SerializedName("IdentityGuid")
        @Expose
        var identityGuid: String? = null

        @SerializedName("NameEn")
        @Expose
        var nameEn: String? = null

        @SerializedName("NameAr")
        @Expose
        var nameAr: String? = null

        @SerializedName("Storelist")
        @Expose
        var storeList: ArrayList<StoreList>? = null
    }


    /**
     * This class has the same three fields as the other Segments* classes. They are separate
     * types, so an instance of one cannot be passed where another is expected.
     */
    class SegmentsStoriesEntity : Serializable {
        @SerializedName("Id")
        @Expose
        var id = 0

        @SerializedName("NameEn")
        @Expose
        var nameEn: String? = null

        @SerializedName("NameAr")
        @Expose
        var nameAr: String? = null
    }

    class SegmentsSecondaryEntity : Serializable {
        @SerializedName("Id")
        @Expose
        var id = 0

        @SerializedName("NameEn")
        @Expose
        var nameEn: String? = null

        @SerializedName("NameAr")
        @Expose
        var nameAr: String? = null
    }

    class RepeatedBannersEntity: Serializable {
        var bannerNameEn: String? = null

        var id: Int = 0
        var bannerImageEn: String? = null
        var bannerImageAr: String? = null
    }


    class SegmentsBannerEntity : Serializable {
        @SerializedName("Id")
        @Expose
        var id = 0

        @SerializedName("NameEn")
        @Expose
        var nameEn: String? = null

        @SerializedName("NameAr")
        @Expose
        var nameAr: String? = null
    }

    class SegmentsEntity : Serializable {
        @SerializedName("Id")
        @Expose
        var id = 0

        @SerializedName("NameEn")
        @Expose
        var nameEn: String? = null

        @SerializedName("NameAr")
        @Expose
        var nameAr: String? = null
    }

    /**
     * This class has the same fields and keys as ShiftsEntity, so a change to one does not carry
     * over to the other. All date and time values are unparsed Strings.
     */
    class ShiftsBannerEntity : Serializable {
        @SerializedName("Id")
        @Expose
        var id = 0

        @SerializedName("ShiftId")
        @Expose
        var shiftId = 0

        @SerializedName("WeekDay")
        @Expose
        var weekDay = 0

        /**
         * The key is lowercase "wkday" and sits beside the Int "WeekDay". Both are read
         * independently, and nothing here keeps them consistent.
         */
        @SerializedName("wkday")
        @Expose
        var wkday: String? = null

        @SerializedName("StartDateTime")
        @Expose
        var startDateTime: String? = null

        @SerializedName("EndDateTime")
        @Expose
        var endDateTime: String? = null

        @SerializedName("StartTime")
        @Expose
        var startTime: String? = null

        @SerializedName("EndTime")
        @Expose
        var endTime: String? = null

        @SerializedName("IsClose")
        @Expose
        var isClose = false

        @SerializedName("BusinessDate")
        @Expose
        var businessDate: String? = null
    }

    /**
     * A shift row. The start and end values stay as raw Strings until app code parses them.
     * isClose defaults to false when the key is missing.
     */
    class ShiftsEntity : Serializable {
        @SerializedName("Id")
        @Expose
        var id = 0

        @SerializedName("ShiftId")
        @Expose
        var shiftId = 0

        @SerializedName("WeekDay")
        @Expose
        var weekDay = 0

        @SerializedName("wkday")
        @Expose
        var wkday: String? = null

        @SerializedName("StartDateTime")
        @Expose
        var startDateTime: String? = null

        @SerializedName("EndDateTime")
        @Expose
        var endDateTime: String? = null

        @SerializedName("StartTime")
        @Expose
        var startTime: String? = null

        @SerializedName("EndTime")
        @Expose
        var endTime: String? = null

        @SerializedName("IsClose")
        @Expose
        var isClose = false

        @SerializedName("BusinessDate")
        @Expose
        var businessDate: String? = null
    }

}
