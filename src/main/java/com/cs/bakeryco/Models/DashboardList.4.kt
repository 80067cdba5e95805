package com.cs.bakeryco.Models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.ArrayList

// Nested model classes for banner-style entries, popups and program settings,
// with their serialized fields and property accessors.
class DashboardList {
    /**
     * Beta, BulkOrder, Catering, Gift and Subscription share the same four keys but are separate
     * types, so a key rename must be made in each of them.
     */
    class Beta : Serializable {
        @Expose
        @SerializedName("MessageAr")
        var messageAr: String? = null

        @Expose
        @SerializedName("MessageEn")
        var messageEn: String? = null

        @Expose
        @SerializedName("Status")
        var status = false

        @Expose
        @SerializedName("Image")
        var image: String? = ""
    }

    class BulkOrder : Serializable {
        @Expose
        @SerializedName("MessageAr")
        var messageAr: String? = null

        @Expose
        @SerializedName("MessageEn")
        var messageEn: String? = null

        @Expose
        @SerializedName("Status")
        var status = false

        @Expose
        @SerializedName("Image")
        var image: String? = ""
    }

    class Catering : Serializable {
        @Expose
        @SerializedName("MessageAr")
        var messageAr: String? = null

        @Expose
        @SerializedName("MessageEn")
        var messageEn: String? = null

        @Expose
        @SerializedName("Status")
        var status = false

        @Expose
        @SerializedName("Image")
        var image: String? = ""
    }

    class Gift : Serializable {
        @Expose
        @SerializedName("MessageAr")
        var messageAr: String? = null

        @Expose
        @SerializedName("MessageEn")
        var messageEn: String? = null

        @Expose
        @SerializedName("Status")
        var status = false

        @Expose
        @SerializedName("Image")
        var image: String? = ""
    }

    class Subscription : Serializable {
        @Expose
        @SerializedName("MessageAr")
        var messageAr: String? = null

        @Expose
        @SerializedName("MessageEn")
        var messageEn: String? = null

        @Expose
        @SerializedName("Status")
        var status = false

        @Expose
        @SerializedName("Image")
        var image: String? = ""
    }

    /**
     * Carries a subset of PopUpsEntity's keys. Numeric and boolean fields default to 0 and false
     * when the key is absent, so a missing id cannot be told apart from a real 0.
     */
    class PopUps : Serializable {
        @Expose
        @SerializedName("BannerImageAr")
        var BannerImageAr: String? = null

        @Expose
        @SerializedName("BannerImageEn")
        var BannerImageEn: String? = null

        @Expose
        @SerializedName("BannerName")
        var BannerName: String? = null

        @Expose
        @SerializedName("CategoryAr")
        var CategoryAr: String? = null

        @Expose
        @SerializedName("CategoryEn")
        var CategoryEn: String? = null

        @Expose
        @SerializedName("CategoryId")
        var CategoryId = 0

        @Expose
        @SerializedName("Delivery")
        var Delivery = false

        @Expose
        @SerializedName("DineId")
        var DineId = false

        @Expose
        @SerializedName("DriveThru")
        var DriveThru = false

        @Expose
        @SerializedName("Id")
        var Id = 0

        @Expose
        @SerializedName("IsClick")
        var IsClick = false

        @Expose
        @SerializedName("ItemAr")
        var ItemAr: String? = null

        @Expose
        @SerializedName("ItemEn")
        var ItemEn: String? = null

        @Expose
        @SerializedName("ItemId")
        var ItemId = 0

        @Expose
        @SerializedName("MainCategoryAr")
        var MainCategoryAr: String? = null

        @Expose
        @SerializedName("MainCategoryEn")
        var MainCategoryEn: String? = null

        @Expose
        @SerializedName("MainCategoryId")
        var MainCategoryId = 0

        @Expose
        @SerializedName("SequenceId")
        var SequenceId = 0

        @Expose
        @SerializedName("StoreList")
        var StoreList: ArrayList<StoreListPopupEntity>? = null

        @Expose
        @SerializedName("SubCategoryAr")
        var SubCategoryAr: String? = null

        @Expose
        @SerializedName("SubCategoryEn")
        var SubCategoryEn: String? = null

        @Expose
        @SerializedName("SubCategoryId")
        var SubCategoryId = 0

        @Expose
        @SerializedName("TakeAway")
        var TakeAway = false
    }

    class PopUpsEntity : Serializable {
        /**
         * The key is "Storelist" with a lower-case l, while PopUps reads "StoreList"; Gson matches
         * names case-sensitively, so each class fills this list only from its own spelling and
         * leaves it null otherwise.
         */
        @Expose
        @SerializedName("Storelist")
        var StoreList: ArrayList<StoreListPopupEntity>? = null

        @Expose
        @SerializedName("BannerImageAr")
        var bannerImageAr: String? = null

        @Expose
        @SerializedName("BannerImageEn")
        var bannerImageEn: String? = null

        @Expose
        @SerializedName("BannerName")
        var bannerName: String? = null

        @Expose
        @SerializedName("BannerNameAr")
        var bannerNameAr: String? = null

        @Expose
        @SerializedName("BannerStoreType")
        var bannerStoreType = 0

        @Expose
        @SerializedName("CategoryAr")
        var categoryAr: String? = null

        @Expose
        @SerializedName("CategoryEn")
        var categoryEn: String? = null

        @Expose
        @SerializedName("CategoryId")
        var categoryId = 0

        @Expose
        @SerializedName("DayPartId")
        var dayPartId: String? = null

        @Expose
        @SerializedName("Delivery")
        var delivery = false

        @Expose
        @SerializedName("DescAr")
        var descAr: String? = null

        @Expose
        @SerializedName("DescEn")
        var descEn: String? = null

        @Expose
        @SerializedName("DineId")
        var dineId = false

        @Expose
        @SerializedName("DisplayType")
        var displayType = 0

        @Expose
        @SerializedName("DriveThru")
        var driveThru = false

        @Expose
        @SerializedName("Icon")
        var icon: String? = null

        @Expose
        @SerializedName("IconTextAr")
        var iconTextAr: String? = null

        @Expose
        @SerializedName("IconTextEn")
        var iconTextEn: String? = null

        @Expose
        @SerializedName("Id")
        var id = 0

        @Expose
        @SerializedName("IsClick")
        var isClick = false

        @Expose
        @SerializedName("ItemAr")
        var itemAr: String? = null

        @Expose
        @SerializedName("ItemEn")
        var itemEn: String? = null

        @Expose
        @SerializedName("ItemId")
        var itemId = 0

        @Expose
        @SerializedName("LandingArea")
        var landingArea = 0

        @Expose
        @SerializedName("MainCategoryAr")
        var mainCategoryAr: String? = null

        @Expose
        @SerializedName("MainCategoryEn")
        var mainCategoryEn: String? = null

        @Expose
        @SerializedName("MainCategoryId")
        var mainCategoryId = 0

        @Expose
        @SerializedName("NavigateTo")
        var navigateTo = 0

        @Expose
        @SerializedName("SequenceId")
        var sequenceId = 0

        @Expose
        @SerializedName("SubCategoryAr")
        var subCategoryAr: String? = null

        @Expose
        @SerializedName("SubCategoryEn")
        var subCategoryEn: String? = null

        @Expose
        @SerializedName("SubCategoryId")
        var subCategoryId = 0

        @Expose
        @SerializedName("SubTitleAr")
        var subTitleAr: String? = null

        @Expose
        @SerializedName("SubTitleEn")
        var subTitleEn: String? = null

        @Expose
        @SerializedName("TakeAway")
        var takeAway = false

        @Expose
        @SerializedName("TargetId")
        var targetId = 0

        @Expose
        @SerializedName("ExternalUrl")
        var externalUrl: String = ""
    }

    /**
     * Serializable so the whole tree can be passed in an Intent or Bundle; every nested type it
     * holds must stay Serializable too, or writing it throws NotSerializableException.
     */
    class Programs : Serializable {
        /**
         * Each entry is null when its key is missing from the response, so every program must be
         * null-checked before use.
         */
        @Expose
        @SerializedName("Beta")
        var beta: Beta? = null

        @Expose
        @SerializedName("BulkOrder")
        var bulkOrder: BulkOrder? = null

        @Expose
        @SerializedName("Catering")
        var catering: Catering? = null

        @Expose
        @SerializedName("Gift")
        var gift: Gift? = null

        @Expose
        @SerializedName("Subscription")
        var subscription: Subscription? = null
    }

}
