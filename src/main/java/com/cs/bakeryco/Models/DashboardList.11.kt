package com.cs.bakeryco.Models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.ArrayList

public class DashboardList {

    /**
     * One story or banner entry. Every Int and Boolean here defaults to 0 or false when its key is
     * missing, so a missing id and a real id of 0 look the same.
     */
    public class StoriesBannersEntity : Serializable {
        @SerializedName("BannerImageEn")
        @Expose
        public var bannerImageEn: String? = null

        @SerializedName("BannerImageAr")
        @Expose
        public var bannerImageAr: String? = null

        @SerializedName("BannerNameAr")
        @Expose
        public var bannerNameAr: String? = null

        @SerializedName("BannerName")
        @Expose
        public var bannerName: String? = null

        @SerializedName("IsClick")
        @Expose
        public var isClick: Boolean = false

        @SerializedName("DriveThru")
        @Expose
        public var driveThru: Boolean = false

        @SerializedName("Id")
        @Expose
        public var id: Int = 0

        @SerializedName("TargetId")
        @Expose
        public var targetId: Int = 0

        @SerializedName("NavigateTo")
        @Expose
        public var navigateTo: Int = 0

        @SerializedName("Icon")
        @Expose
        public var icon: String? = null

        @SerializedName("ExternalUrl")
        @Expose
        public var externalUrl: String? = null

        @SerializedName("CategoryId")
        @Expose
        public var categoryId: Int = 0

        @SerializedName("CategoryEn")
        @Expose
        public var categoryEn: String? = null

        @SerializedName("CategoryAr")
        @Expose
        public var categoryAr: String? = null

        @SerializedName("SubCategoryId")
        @Expose
        public var subCategoryId: Int = 0

        @SerializedName("MainCategoryId")
        @Expose
        public var mainCategoryId: Int = 0

        @SerializedName("SubCategoryEn")
        @Expose
        public var subCategoryEn: String? = null

        /**
         * DayPartId is a String, unlike the other Int ids, so compare it as text.
         */
        @SerializedName("DayPartId")
        @Expose
        public var dayPartId: String? = null

        @SerializedName("SubCategoryAr")
        @Expose
        public var subCategoryAr: String? = null

        @SerializedName("MainCategoryAr")
        @Expose
        public var mainCategoryAr: String? = null

        @SerializedName("MainCategoryEn")
        @Expose
        public var mainCategoryEn: String? = null

        @SerializedName("ItemId")
        @Expose
        public var itemId: Int = 0

        @SerializedName("BannerStoreType")
        @Expose
        public var bannerStoreType: Int = 0

        @SerializedName("DescEn")
        @Expose
        public var descEn: String? = null

        @SerializedName("DescAr")
        @Expose
        public var descAr: String? = null

        @SerializedName("ItemEn")
        @Expose
        public var itemEn: String? = null

        @SerializedName("ItemAr")
        @Expose
        public var itemAr: String? = null

        @SerializedName("TakeAway")
        @Expose
        public var takeAway: Boolean = false

        @SerializedName("Delivery")
        @Expose
        public var delivery: Boolean = false

        @SerializedName("DineId")
        @Expose
        public var dineId: Boolean = false

        @SerializedName("DisplayType")
        @Expose
        public var displayType: Int = 0

        @SerializedName("SubTitleEn")
        @Expose
        public var subTitleEn: String? = null

        @SerializedName("SubTitleAr")
        @Expose
        public var subTitleAr: String? = null

        @SerializedName("IconTextEn")
        @Expose
        public var iconTextEn: String? = null

        @SerializedName("IconTextAr")
        @Expose
        public var iconTextAr: String? = null

        @SerializedName("LandingArea")
        @Expose
        public var landingArea: Int = 0

        @SerializedName("SequenceId")
        @Expose
        public var sequenceId: Int = 0

        /**
         * The Kotlin property name is capitalised, while the JSON key is "Storelist" with a
         * lower-case l, and that exact key is what Gson matches. The list is null when the key is
         * absent.
         */
        @SerializedName("Storelist")
        @Expose
        public var StoreList: ArrayList<StoreListStoriesEntity>? = null
    }

    /**
     * Image defaults to "" instead of null, but a JSON null still sets it to null, so it can be
     * either.
     */
    public class Subscription : Serializable {
        @SerializedName("Status")
        @Expose
        public var status: Boolean = false

        @SerializedName("Image")
        @Expose
        public var image: String? = ""

        @SerializedName("MessageEn")
        @Expose
        public var messageEn: String? = null

        @SerializedName("MessageAr")
        @Expose
        public var messageAr: String? = null
    }

    /**
     * TabBarColor, AppBackgroundImg and TextColor default to "" when the key is absent. Like Image
     * in Subscription, an explicit JSON null still makes them null.
     */
    public class Themes : Serializable {

        @SerializedName("IsSelected")
        @Expose
        public var isSelected: Boolean = false

        @SerializedName("BackgroundColor")
        @Expose
        public var backgroundColor: String? = null

        @SerializedName("ForegroundColor")
        @Expose
        public var foregroundColor: String? = null

        @SerializedName("Id")
        @Expose
        public var id: Int = 0

        @SerializedName("Image")
        @Expose
        public var image: String? = null

        @SerializedName("DefaultSelection")
        @Expose
        public var defaultSelection: Boolean = false

        @SerializedName("ThemeName")
        @Expose
        public var themeName: String? = null

        @SerializedName("TabBarColor")
        @Expose
        public var tabBarColor: String? = ""

        @SerializedName("AppBackgroundImg")
        @Expose
        public var appBackgroundImg: String? = ""

        @SerializedName("TextColor")
        @Expose
        public var textColor: String? = ""
    }

    /**
     * Plain copy of Themes with no Gson annotations, so it is never filled from JSON directly. Its
     * last three strings are non-null with "" defaults, so values copied from Themes must have
     * null replaced first.
     */
    public class ThemesList : Serializable {

        public var isSelected: Boolean = false

        public var backgroundColor: String? = null

        public var foregroundColor: String? = null

        public var id: Int = 0

        public var image: String? = null

        public var defaultSelection: Boolean = false

        public var themeName: String? = null

        public var tabBarColor: String = ""

        public var appBackgroundImg: String = ""

        public var textColor: String = ""
    }

    /**
     * Root of the dashboard response. Every list and object here stays null when its key is absent
     * from the JSON, so callers must check for null before reading, and an empty list is not the
     * same as a missing one.
     */
    public class dataEntry : Serializable {
        @SerializedName("Result")
        @Expose
        public var result: ArrayList<Result>? = null

        @SerializedName("CartDetails")
        @Expose
        public var cartDetails: CartDetails? = null

        @SerializedName("Banners")
        @Expose
        public var banners: ArrayList<Banners>? = null

        @SerializedName("Programs")
        @Expose
        public var programs: Programs? = null

        @SerializedName("PopUps")
        @Expose
        public var popUps: ArrayList<PopUps>? = null

        @SerializedName("Greetings")
        @Expose
        public var greetings: ArrayList<Greeting>? = null

        @SerializedName("OrderTypes")
        @Expose
        public var orderTypes: OrderTypes? = null

        @SerializedName("Orders")
        @Expose
        public var orders: ArrayList<OrderInfo>? = null

        /**
         * The keys "themes" and "updateInfo" are lower camel case, unlike the other keys in this
         * class, and must match the JSON exactly, because Gson matches keys case-sensitively.
         */
        @SerializedName("themes")
        @Expose
        public var themes: ArrayList<Themes>? = null

        @SerializedName("updateInfo")
        @Expose
        public var updateInfo: ArrayList<UpdateInfo>? = null
    }

    /**
     * Severity and UpdatesAvailable read as 0 when absent, so 0 must count as "no update" for
     * anything that checks them.
     */
    public class UpdateInfo : Serializable {

        @SerializedName("Severity")
        @Expose
        public var severity: Int = 0

        @SerializedName("AppVersion")
        @Expose
        public var appVersion: String? = null

        @SerializedName("UpdatesAvailable")
        @Expose
        public var updatesAvailable: Int = 0
    }
}
