/*
 * Gson binds the dashboard response into this tree of plain holders, which have no behaviour of
 * their own. The top level carries a status flag and two message strings around one dataEntry.
 * That entry branches into banner results, cart and account figures, program switches, order-type
 * messages, greetings, recent orders, themes and update info. Each banner family (main, secondary,
 * stories, popup) has its own store-list class with its own facility, segment, shift and
 * busy-schedule classes, so shapes that look identical are still separate types and an edit to one
 * does not reach the others. Binding goes by the case-sensitive @SerializedName key, never by
 * field order, so a property can be renamed freely but a changed key string silently stops reading
 * that value.
 */
package com.cs.bakeryco.Models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.ArrayList

// Nested models for busy schedule popups and secondary and stories entries, the cart details,
// catering messages, closed orders, and the delivery, dine-in and drive-thru messages.
// Nested model classes for banner-style entries, popups and program settings,
// with their serialized fields and property accessors.
/**
 * Container only. The nested classes are the JSON shapes, and each implements Serializable so it
 * can be passed between components as a whole object graph.
 */
// Gson entity classes for busy schedules, facilities, segments and store lists.
// Nested data holders for busy schedules, facilities, segments and store lists,
// each serialized through Gson.
class DashboardList {

    /**
     * Stays null when the response has no "Data" key or sends it as null, so every reader must
     * null-check before reaching dataEntry; nothing here fills it in.
     */
    @SerializedName("Data")
    @Expose
    var data: dataEntry? = null

    /**
     * MessageEn and MessageAr are two independent keys, so either can be null while the other is
     * present, and neither falls back to the other.
     */
    @SerializedName("MessageEn")
    @Expose
    var messageEn: String? = null

    @SerializedName("MessageAr")
    @Expose
    var messageAr: String? = null

    /**
     * Primitive field, so Gson leaves it at false both when the key is missing and when it is sent
     * as JSON null; false therefore cannot tell "failed" apart from "not sent".
     */
    @SerializedName("Status")
    @Expose
    var status: Boolean = false

    /**
     * Element type of ClosedOrder.Address. The capitalised property names equal their JSON keys,
     * but only the annotation decides binding. A JSON object {"Id":7,"IsActive":true} yields Id 7,
     * IsActive true, and every other field left at its initial null, 0 or false.
     */
    class Address : Serializable {
        @SerializedName("Id")
        @Expose
        var Id: Int = 0

        /**
         * Plain Int, so a JSON number beyond the Int range, or one with a fraction, makes Gson
         * fail the parse instead of truncating.
         */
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
         * Typed Int while IsActive below is Boolean, so the response must send a number here; a
         * JSON true or false for this key fails the whole parse.
         */
        @SerializedName("Default")
        @Expose
        var Default: Int = 0

        /**
         * Kept as raw text; nothing in these classes parses it into a date, so any format check
         * belongs to the caller.
         */
        @SerializedName("CreatedDate")
        @Expose
        var CreatedDate: String? = null

        @SerializedName("IsActive")
        @Expose
        var IsActive: Boolean = false

        /**
         * String rather than Double. Gson's string adapter also accepts a JSON number and keeps
         * its text, so 24.7 and "24.7" both arrive as "24.7" and the caller does the numeric
         * conversion.
         */
        @SerializedName("Latitude")
        @Expose
        var Latitude: String? = null

        @SerializedName("Longitude")
        @Expose
        var Longitude: String? = null
    }

    /**
     * Item type of dataEntry.banners. Its stores bind to StoreList, the same store class
     * StoriesBannersEntity uses, so a change to StoreList affects both banner kinds.
     */
    class Banners : Serializable {
        @SerializedName("BannerName")
        @Expose
        var bannerName: String? = null

        /**
         * Zero is both the default and a possible sent value, so an absent "Id" cannot be told
         * apart from an Id of 0.
         */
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
         * Read from the key "StoreList" with a capital L. Some sibling classes read "Storelist"
         * instead, and because Gson matches keys case-sensitively each class sees only its own
         * spelling.
         */
        @SerializedName("StoreList")
        @Expose
        var storeList: java.util.ArrayList<StoreList>? = null

        /**
         * The four order-type flags all start false, so a missing key reads as "not offered"
         * rather than unknown.
         */
        @SerializedName("Delivery")
        @Expose
        var delivery: Boolean = false

        @SerializedName("TakeAway")
        @Expose
        var takeAway: Boolean = false

        @SerializedName("DriveThru")
        @Expose
        var driveThru: Boolean = false

        /**
         * Bound to the key "DineId" as spelled; a response using "DineIn" would leave this false.
         */
        @SerializedName("DineId")
        @Expose
        var dineId: Boolean = false

        @SerializedName("IsClick")
        @Expose
        var isClick: Boolean = false
    }

    /**
     * Element type of Result.banners, a richer banner shape than Banners, with category, item,
     * navigation and display fields. Its stores bind to StoreListBannerEntity, not StoreList.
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

        /**
         * Int with default 0, so an absent key and a sent 0 look the same to callers.
         */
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

        /**
         * LandingArea, NavigateTo, TargetId and DisplayType are bare Ints with no mapping to
         * meanings here; their interpretation lives in whatever reads them, and 0 also stands for
         * "not sent".
         */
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
         * Kept as a String although the key ends in Id; a JSON number still binds because Gson's
         * string adapter returns its text.
         */
        @SerializedName("DayPartId")
        @Expose
        var dayPartId: String? = null

        /**
         * The Kotlin name is capitalised but the JSON key is "Storelist" with a lowercase l, so a
         * response keyed "StoreList" leaves this null. Keep the annotation spelling if the
         * property is renamed.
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

        /**
         * Type inferred as Boolean from the initialiser; it binds exactly like the explicitly
         * typed flags above.
         */
        @SerializedName("DineId")
        @Expose
        var dineId = false

        @SerializedName("IsClick")
        @Expose
        var isClick: Boolean = false

        /**
         * Category, MainCategory and SubCategory are plain keys read separately from their En and
         * Ar variants above; none of them is derived from the others.
         */
        @SerializedName("Category")
        @Expose
        var Category: String? = null

        @SerializedName("MainCategory")
        @Expose
        var mainCategory: String? = null

        @SerializedName("SubCategory")
        @Expose
        var subCategory: String? = null
    }

    /**
     * Reached through Programs.beta. BulkOrder, Gift, Subscription and Catering repeat the same
     * four keys, yet each is its own class, so a field added here does not appear in the others.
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
         * Starts as an empty string, not null, so an absent "Image" gives "" while an explicit
         * JSON null still stores null because the type is nullable.
         */
        @SerializedName("Image")
        @Expose
        var image: String? = ""
    }

    /**
     * Reached through Programs.bulkOrder; same four keys as Beta, bound independently.
     */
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
     * Element type of StoreList.BusySchedule. For {"IsBusy":true,"OpensInMinute":15} Gson sets
     * isBusy true and opensInMinute 15, and orderTypeId stays 0 because its key is absent.
     */
    class BusyScheduleEntity : Serializable {
        @SerializedName("IsBusy")
        @Expose
        var isBusy: Boolean = false

        /**
         * Int, so a fractional value such as 7.5, or one beyond the Int range, makes the parse
         * fail rather than round.
         */
        @SerializedName("OpensInMinute")
        @Expose
        var opensInMinute: Int = 0

        /**
         * 0 stands both for "not sent" and for any type id of 0, so matching a schedule to an
         * order type cannot rely on the default.
         */
        @SerializedName("OrderTypeId")
        @Expose
        var orderTypeId: Int = 0
    }

    /**
     * Element type of StoreListBannerEntity.busySchedule; field-for-field the same as
     * BusyScheduleEntity but a separate class, so the two lists cannot be assigned to each other.
     */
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

    /**
     * Reached through OrderTypes.driveThru; not related to the Boolean driveThru flags on banners
     * and stores, which use the same key name inside other objects.
     */
    class DriveThru : Serializable {
        @SerializedName("Id")
        @Expose
        var id: Int = 0

        @SerializedName("MessageEn")
        @Expose
        var messageEn: String? = null

        @SerializedName("MessageAr")
        @Expose
        var messageAr: String? = null

        @SerializedName("Status")
        @Expose
        var status: Boolean = false
    }

    /**
     * Reached through OrderTypes.dineIn, under the JSON key "DineIn".
     */
    class DineIn : Serializable {
        @SerializedName("Id")
        @Expose
        var id: Int = 0

        @SerializedName("MessageEn")
        @Expose
        var messageEn: String? = null

        @SerializedName("MessageAr")
        @Expose
        var messageAr: String? = null

        @SerializedName("Status")
        @Expose
        var status: Boolean = false
    }

    /**
     * Reached through OrderTypes.delivery; same four keys as DineIn, DriveThru and PickUp.
     */
    class Delivery : Serializable {
        @SerializedName("Id")
        @Expose
        var id: Int = 0

        @SerializedName("MessageEn")
        @Expose
        var messageEn: String? = null

        @SerializedName("MessageAr")
        @Expose
        var messageAr: String? = null

        @SerializedName("Status")
        @Expose
        var status: Boolean = false
    }

    /**
     * Element type of CartDetails.closedOrder. Its three lists may each be null when their key is
     * absent, or empty when sent as [], and callers have to handle both.
     */
    class ClosedOrder : Serializable {
        @SerializedName("DriverRating")
        @Expose
        var DriverRating: ArrayList<DriverRatingEntity>? = null

        @SerializedName("OrderRating")
        @Expose
        var OrderRating: ArrayList<OrderRatingEntity>? = null

        /**
         * The property shares its name with the nested Address type; inside the generic argument
         * Kotlin resolves Address to the class DashboardList.Address.
         */
        @SerializedName("Address")
        @Expose
        var Address: ArrayList<Address>? = null

        @SerializedName("Id")
        @Expose
        var Id: Int = 0

        /**
         * Text, unlike the Int orderTypeId in the busy-schedule classes, so the two cannot be
         * compared directly.
         */
        @SerializedName("OrderType")
        @Expose
        var OrderType: String? = null

        @SerializedName("StoreName")
        @Expose
        var StoreName: String? = null

        @SerializedName("StoreNameAr")
        @Expose
        var StoreNameAr: String? = null
    }

    /**
     * Reached through Programs.catering. Its properties come in a different order from Beta, which
     * has no effect because Gson binds by key.
     */
    class Catering : Serializable {
        @SerializedName("Status")
        @Expose
        var status: Boolean = false

        @SerializedName("MessageEn")
        @Expose
        var messageEn: String? = null

        @SerializedName("Image")
        @Expose
        var image: String? = ""

        @SerializedName("MessageAr")
        @Expose
        var messageAr: String? = null
    }

    /**
     * Cart, account and wallet figures in one object, reached through dataEntry.cartDetails. It
     * mixes primitive Doubles, nullable boxed numbers and non-null Strings, and each kind reacts
     * differently to a missing key or a JSON null, as noted per field.
     */
    class CartDetails : Serializable {
        @SerializedName("SubTotalPrice")
        @Expose
        var subTotalPrice: Double = 0.toDouble()

        @SerializedName("NextBadge")
        @Expose
        var nextBadge: Double = 0.toDouble()

        @SerializedName("TotalPrice")
        @Expose
        var totalPrice: Double = 0.toDouble()

        /**
         * Stays 0 when absent, which callers cannot tell apart from a real store id of 0.
         */
        @SerializedName("StoreId")
        @Expose
        var storeId: Int = 0

        @SerializedName("UpgradeMsgAr")
        @Expose
        var upgradeMsgAr: String? = null

        /**
         * Bound to the key "BandName"; the similarly named bandNameEn and bandNameAr read the
         * separate keys BadgeNameEn and BadgeNameAr.
         */
        @SerializedName("BandName")
        @Expose
        var bandName: String? = null

        @SerializedName("GreetingsAr")
        @Expose
        var greetingsAr: String? = null

        @SerializedName("GreetingsEn")
        @Expose
        var greetingsEn: String? = null

        @SerializedName("StoreNameAr")
        @Expose
        var storeNameAr: String? = null

        @SerializedName("StoreNameEn")
        @Expose
        var storeNameEn: String? = null

        @SerializedName("UpgradeMsgEn")
        @Expose
        var upgradeMsgEn: String? = null

        /**
         * One cart response can carry several closed orders; null when the key is missing.
         */
        @SerializedName("ClosedOrder")
        @Expose
        var closedOrder: ArrayList<ClosedOrder>? = null

        /**
         * Kept as text; any comparison against a wallet amount needs a numeric conversion by the
         * caller first.
         */
        @SerializedName("MinWalletLimit")
        @Expose
        var minWalletLimit: String? = null

        /**
         * Property name and key differ: this reads "BadgeNameEn", so search by key, not by
         * property name, when tracing where it comes from.
         */
        @SerializedName("BadgeNameEn")
        @Expose
        var bandNameEn: String? = null

        @SerializedName("BadgeNameAr")
        @Expose
        var bandNameAr: String? = null

        /**
         * Declared non-null with default "", but Gson writes an explicit JSON null through
         * reflection, so at runtime this can still hold null despite its type; only an absent key
         * keeps "".
         */
        @SerializedName("ImageBasePathUrl")
        @Expose
        var imageBasePathUrl: String= ""

        /**
         * Same non-null caveat as imageBasePathUrl: a sent null lands as null.
         */
        @SerializedName("Email")
        @Expose
        var email: String= ""

        @SerializedName("FullName")
        @Expose
        var fullName: String= ""

        @SerializedName("ProfilePic")
        @Expose
        var profilePic: String= ""

        @SerializedName("ProfileImageBasePathUrl")
        @Expose
        var profileImageBasePathUrl: String= ""

        /**
         * The BetaInfo keys come in numbered pairs 1 and 2; only the titles have Ar variants, the
         * mobile values have a single key each.
         */
        @SerializedName("BetaInfoMobile1")
        @Expose
        var BetaInfoMobile1: String= ""

        @SerializedName("BetaInfoTitle2")
        @Expose
        var BetaInfoTitle2: String= ""

        @SerializedName("BetaInfoMobile2")
        @Expose
        var BetaInfoMobile2: String= ""

        @SerializedName("BetaInfoTitleAr1")
        @Expose
        var BetaInfoTitleAr1: String= ""

        @SerializedName("BetaInfoTitleAr2")
        @Expose
        var BetaInfoTitleAr2: String= ""

        @SerializedName("BetaInfoTitle1")
        @Expose
        var BetaInfoTitle1: String= ""

        /**
         * Boxed and nullable: an absent key keeps 0.0 but a JSON null sets null, so readers need a
         * null fallback such as ?: 0.0.
         */
        @SerializedName("EarnedPoints")
        @Expose
        var earnedPoints: Double? = 0.0

        /**
         * Int rather than Boolean, so the response must send a number; true or false here fails
         * the parse.
         */
        @SerializedName("IsFavourite")
        @Expose
        var isFavourite: Int = 0

        /**
         * Nullable Int: 0 when absent, null when sent as null, so a badge count should default
         * both to zero.
         */
        @SerializedName("CartItemsQuantity")
        @Expose
        var cartItemsQuantity: Int? = 0

        /**
         * WalletAmount and Wallet are two separate keys bound to two fields; neither is copied
         * from the other.
         */
        @SerializedName("WalletAmount")
        @Expose
        var walletAmount: Double? = 0.0

        @SerializedName("LoyaltySmiles")
        @Expose
        var loyaltySmiles: Double? = 0.0

        /**
         * Nullable Int. A fractional JSON value fails the parse, exactly as for the primitive
         * Ints.
         */
        @SerializedName("BadgeId")
        @Expose
        var badgeId: Int? = 0

        @SerializedName("Cashback")
        @Expose
        var cashback: Double? = 0.0

        @SerializedName("SubItemQty")
        @Expose
        var subItemQty: Int? = 0

        @SerializedName("Wallet")
        @Expose
        var wallet: Double? = 0.0

        /**
         * Raw text with default ""; no time parsing happens here.
         */
        @SerializedName("CurrentTime")
        @Expose
        var currentTime: String? = ""

        @SerializedName("AvailablePoints")
        @Expose
        var availablePoints: Double? = 0.0

        /**
         * Boxed Double like earnedPoints and availablePoints; each of the three reads its own key.
         */
        @SerializedName("LoyaltyPoints")
        @Expose
        var loyaltyPoints: Double? = 0.0
    }

    /**
     * Element type of StoreListStoriesEntity.busySchedule; same keys as BusyScheduleEntity in a
     * separate class.
     */
    class BusyScheduleStoriesEntity : Serializable{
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

    /**
     * Element type of StoreListSecondaryEntity.busySchedule.
     */
    class BusyScheduleSecondaryEntity  : Serializable{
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

    /**
     * Element type of StoreListPopupEntity.busySchedule.
     */
    class BusySchedulePopupEntity  : Serializable {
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

    /**
     * Element type of dataEntry.orders. orderStatus and orderStatusAr are separate text keys,
     * while orderStatusId is the numeric field to compare against.
     */
    class OrderInfo : Serializable{
        @SerializedName("ExpectedTime")
        @Expose
        var expectedTime: String? = null

        @SerializedName("OrderId")
        @Expose
        var orderId: Int = 0

        @SerializedName("OrderStatus")
        @Expose
        var orderStatus: String? = null

        @SerializedName("OrderStatusAr")
        @Expose
        var orderStatusAr: String? = null

        @SerializedName("OrderStatusId")
        @Expose
        var orderStatusId: Int = 0

        @SerializedName("OrderType")
        @Expose
        var orderType: String? = null

        /**
         * Non-null with default "", yet a JSON null still lands as null through reflection, so
         * blank and null checks are both needed.
         */
        @SerializedName("InvoiceNo")
        @Expose
        var invoiceNo: String = ""
    }

    /**
     * Element type of ClosedOrder.DriverRating; OrderRatingEntity has identical keys but is a
     * different class.
     */
    class DriverRatingEntity : Serializable{
        @SerializedName("Comment")
        @Expose
        var comment: String? = null

        @SerializedName("Id")
        @Expose
        var id: Int = 0

        @SerializedName("IsActive")
        @Expose
        var isActive: Boolean = false

        @SerializedName("OrderId")
        @Expose
        var orderId: Int = 0

        @SerializedName("OrderType")
        @Expose
        var orderType: String? = null

        /**
         * Int, so a fractional rating such as 4.5 fails the parse rather than rounding.
         */
        @SerializedName("Value")
        @Expose
        var value: Int = 0
    }

    /**
     * Element type of ClosedOrder.OrderRating.
     */
    class OrderRatingEntity : Serializable{
        @SerializedName("Comment")
        @Expose
        var comment: String? = null

        @SerializedName("Id")
        @Expose
        var id: Int = 0

        @SerializedName("IsActive")
        @Expose
        var isActive: Boolean = false

        @SerializedName("OrderId")
        @Expose
        var orderId: Int = 0

        @SerializedName("OrderType")
        @Expose
        var orderType: String? = null

        @SerializedName("Value")
        @Expose
        var value: Int = 0
    }

    /**
     * Element type of StoreList.Facilities. Four more facility classes follow with the same four
     * keys, one for each of the other store-list classes.
     */
    class FacilitiesEntity : Serializable{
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

    /**
     * Element type of StoreListStoriesEntity.facilities.
     */
    class FacilitiesStoriesEntity : Serializable{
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

    /**
     * Element type of StoreListPopupEntity.facilities.
     */
    class FacilitiesPopupEntity : Serializable{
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

    /**
     * Element type of StoreListBannerEntity.facilities.
     */
    class FacilitiesBannerEntity : Serializable{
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

    /**
     * Element type of StoreListSecondaryEntity.facilities.
     */
    class FacilitiesSecondaryEntity : Serializable{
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

    /**
     * Element type of dataEntry.greetings. The two day counts are bare Ints with no rule applied
     * here; any comparison between them is done by callers.
     */
    class Greeting : Serializable{
        @SerializedName("LastUsedDays")
        @Expose
        var lastUsedDays: Int = 0

        @SerializedName("WaitingDays")
        @Expose
        var waitingDays: Int = 0

        /**
         * The greeting strings are non-null with default "", but a JSON null still lands as null
         * through reflection.
         */
        @SerializedName("GreetingEn")
        @Expose
        var greetingEn: String = ""

        @SerializedName("GreetingAr")
        @Expose
        var greetingAr: String = ""

        @SerializedName("GreetingMsgEn")
        @Expose
        var greetingMsgEn: String = ""

        @SerializedName("GreetingMsgAr")
        @Expose
        var greetingMsgAr: String = ""

        @SerializedName("Emoji")
        @Expose
        var emoji: String = ""
    }

    /**
     * Reached through Programs.gift; same keys as Beta and BulkOrder.
     */
    class Gift : Serializable{
        @SerializedName("MessageAr")
        @Expose
        var messageAr: String? = null

        @SerializedName("MessageEn")
        @Expose
        var messageEn: String? = null

        @SerializedName("Status")
        @Expose
        var status: Boolean = false

        @SerializedName("Image")
        @Expose
        var image: String? =""
    }

    /**
     * Reached through OrderTypes.pickUp under the key "PickUp".
     */
    class PickUp : Serializable {
        @SerializedName("Id")
        @Expose
        var id: Int = 0

        @SerializedName("MessageAr")
        @Expose
        var messageAr: String? = null

        @SerializedName("MessageEn")
        @Expose
        var messageEn: String? = null

        @SerializedName("Status")
        @Expose
        var status: Boolean = false
    }

    /**
     * One object holding the four order-type messages. Each field is null when its key is missing,
     * so every branch needs its own null check.
     */
    class OrderTypes : Serializable {
        @SerializedName("Delivery")
        @Expose
        var delivery: Delivery? = null

        @SerializedName("DineIn")
        @Expose
        var dineIn: DineIn? = null

        @SerializedName("DriveThru")
        @Expose
        var driveThru: DriveThru? = null

        @SerializedName("PickUp")
        @Expose
        var pickUp: PickUp? = null
    }

    class Subscription : Serializable {
        @Expose
        @SerializedName("MessageAr")
        var messageAr: String? = null

        @Expose
        @SerializedName("MessageEn")
        var messageEn: String? = null

        /**
         * Inferred Boolean, and primitive, so a JSON null leaves it false.
         */
        @Expose
        @SerializedName("Status")
        var status = false

        @Expose
        @SerializedName("Image")
        var image: String? = ""
    }

    /**
     * Element type of dataEntry.popUps, distinct from PopUpsEntity under Result.popUps. Its
     * properties are capitalised like their keys, and its store list reads "StoreList" with a
     * capital L.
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

        /**
         * Inferred Int from the initialiser; it binds as a number just like an explicitly typed
         * Int.
         */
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

        /**
         * Uses StoreListPopupEntity, the same store class as PopUpsEntity, although the two popup
         * classes read different key spellings for it.
         */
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

    /**
     * Element type of Result.popUps. It carries the banner fields plus popup title, description,
     * expiry, timing, image and segment keys; its stores come from "Storelist" with a lowercase l.
     */
    class PopUpsEntity : Serializable {
        @Expose
        @SerializedName("Storelist")
        var storeList: ArrayList<StoreListPopupEntity>? = null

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

        /**
         * Non-null here while other banner classes declare externalUrl nullable. An absent key
         * gives "", but a sent null still lands as null.
         */
        @Expose
        @SerializedName("ExternalUrl")
        var externalUrl: String = ""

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
         * The JSON key is spelled "ExpairyDate"; correcting the spelling in the annotation alone
         * would stop this binding. It is kept as raw text.
         */
        @SerializedName("ExpairyDate")
        @Expose
        var expairyDate: String? = null

        /**
         * Bare Int with no unit applied here; a fractional value fails the parse.
         */
        @SerializedName("PopupTime")
        @Expose
        var popupTime = 0

        @SerializedName("ImageEn")
        @Expose
        var imageEn: String? = null

        @SerializedName("ImageAr")
        @Expose
        var imageAr: String? = null

        /**
         * Popup-level segments use SegmentsPopupEntity, the same class as
         * StoreListPopupEntity.segments.
         */
        @SerializedName("Segments")
        @Expose
        var segments: ArrayList<SegmentsPopupEntity>? = null
    }

    /**
     * Five optional program blocks; each stays null when its key is missing.
     */
    class Programs : Serializable {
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

    /**
     * The lists start empty, so an absent key yields an empty list, but an explicit JSON null
     * replaces it with null despite the non-null type.
     */
    class Result : Serializable {
        @SerializedName("PopUps")
        @Expose
        var popUps: ArrayList<PopUpsEntity> = ArrayList()

        @SerializedName("StoriesBanners")
        @Expose
        var storiesBanners: ArrayList<StoriesBannersEntity> = ArrayList()

        /**
         * The key is spelled "SecondryBanners" and must match the response exactly.
         */
        @SerializedName("SecondryBanners")
        @Expose
        var secondryBanners: ArrayList<SecondryBannersEntity> = ArrayList()

        @SerializedName("Banners")
        @Expose
        var banners: ArrayList<BannersEntity> = ArrayList()
    }

    /**
     * Element type of Result.secondryBanners; its stores come from the key "Storelist" as
     * StoreListSecondaryEntity.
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
         * Null when "Storelist" is absent; a response keyed "StoreList" would not bind here.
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

        /**
         * Nullable here, unlike PopUpsEntity.externalUrl, so callers must handle null as well as
         * "".
         */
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
     * Store shape for secondary banners. It carries its own segment, segment-item, facility, shift
     * and busy-schedule lists, each typed with the Secondary variant.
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

        /**
         * This store flag reads "DineIn", while the banner classes read "DineId".
         */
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
         * Item list typed SecondarySegmentItemsEntity, separate from the plain segments list
         * below.
         */
        @SerializedName("SegmentsItems")
        @Expose
        var segmentsItems: ArrayList<SecondarySegmentItemsEntity>? = null

        @Expose
        @SerializedName("AddressAr")
        var addressAr: String? = null

        @Expose
        @SerializedName("AddressEn")
        var addressEn: String? = null

        @Expose
        @SerializedName("BusySchedule")
        var busySchedule: ArrayList<BusyScheduleSecondaryEntity>? = null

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

        /**
         * Distance arrives as text, while StoreDistance below is a Double; the two keys are bound
         * independently.
         */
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
         * Keys here mix cases, is24x7, isShiftOpen and isStoreCloseToday lowercase and IsActive
         * and IsTrending capitalised, and Gson needs each spelled exactly as sent.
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

        /**
         * Primitive Boolean: a missing key and a sent false both read as false.
         */
        @Expose
        @SerializedName("StoreStatus")
        var storeStatus: Boolean = false

        @Expose
        @SerializedName("StoreType")
        var storeType: Int = 0

        /**
         * StoreDistance binds into a Double; a numeric string such as "2.5" is also accepted by
         * Gson's number parsing.
         */
        @Expose
        @SerializedName("StoreDistance")
        var store_distance: Double = 0.0

        /**
         * Non-null default "", but a JSON null lands as null through reflection.
         */
        @Expose
        @SerializedName("ShiftBusinessDate")
        var shiftBusinessDate: String = ""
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

        /**
         * Plain Int defaulting to 0 and outside the annotated keys.
         */
        var icon_id: Int = 0

        var icon_name_en: String? = null

        var icon_name_ar: String? = null

        var value: String? = null

        // ENDREGION -- HOME SCREEN  IMAGE IN APP
    }

    /**
     * Element type of PopUpsEntity.segments and StoreListPopupEntity.segments.
     */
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
     * Element type of Result.storiesBanners. Its stores come from the key "Storelist" and bind to
     * StoreList, not StoreListStoriesEntity.
     */
    class StoriesBannersEntity : Serializable {
        /**
         * DayPart and DayPartId are two separate keys, both read as text.
         */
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

        /**
         * The explicit public modifier matches Kotlin's default and changes nothing about binding
         * or access.
         */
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

        /**
         * Int default 0, so an absent value cannot be told apart from a sent 0.
         */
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
    }

    /**
     * Segment shape typed into StoreListStoriesEntity.segments.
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

    /**
     * Element type of StoreListSecondaryEntity.segments.
     */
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

    /**
     * Element type of StoreListBannerEntity.segments.
     */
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

    /**
     * Element type of StoreList.Segments.
     */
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
     * Element type of StoreListBannerEntity.shifts. Start and end come as both date-time and time
     * strings, and none is parsed here.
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
         * The lowercase key "wkday" is read as text alongside the numeric "WeekDay"; the two are
         * not checked against each other.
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

        /**
         * Primitive Boolean: both a missing key and a sent null leave false.
         */
        @SerializedName("IsClose")
        @Expose
        var isClose = false

        @SerializedName("BusinessDate")
        @Expose
        var businessDate: String? = null
    }

    /**
     * Element type of StoreList.Shifts. It carries the banner shift keys plus dayOfWeek, culture,
     * uiculture, two ukey spellings and userRole.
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
        var weekDay: Int = 0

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

        /**
         * DayOfWeek is read separately from WeekDay; no conversion between them happens here.
         */
        @SerializedName("DayOfWeek")
        @Expose
        var dayOfWeek: Int = 0

        @SerializedName("culture")
        @Expose
        var culture: String? = null

        @SerializedName("uiculture")
        @Expose
        var uiculture: String? = null

        /**
         * "Ukey" and "ukey" differ only by case, which Gson treats as two keys. If both
         * annotations were given the same spelling, Gson would reject the class for declaring one
         * JSON name twice.
         */
        @SerializedName("Ukey")
        @Expose
        var ukey: String? = null

        @SerializedName("ukey")
        @Expose
        var _ukey: String? = null

        @SerializedName("UserRole")
        @Expose
        var userRole: String? = null
    }

    /**
     * Store shape shared by Banners and StoriesBannersEntity. Its properties are capitalised like
     * the JSON keys, and its nested lists use the plain, unsuffixed facility, segment, shift and
     * busy-schedule classes.
     */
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

        /**
         * Raw text; no comparison with shift times happens in this class.
         */
        @SerializedName("CurrentDateTime")
        @Expose
        var CurrentDateTime: String? = null

        @SerializedName("is24x7")
        @Expose
        var is24x7: Boolean = false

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
         * Each of the four nested lists below may be null when absent or empty when sent as [].
         */
        @SerializedName("Facilities")
        @Expose
        var Facilities: ArrayList<FacilitiesEntity>? = null

        @SerializedName("Segments")
        @Expose
        var Segments: ArrayList<SegmentsEntity>? = null

        @SerializedName("Shifts")
        @Expose
        var Shifts: ArrayList<ShiftsEntity>? = null

        /**
         * A store can list several busy entries, for example one per order type.
         */
        @SerializedName("BusySchedule")
        @Expose
        var BusySchedule: ArrayList<BusyScheduleEntity>? = null

        /**
         * Primitive Boolean: a missing "StoreStatus" reads the same as false.
         */
        @SerializedName("StoreStatus")
        @Expose
        var StoreStatus: Boolean = false

        @SerializedName("isStoreCloseToday")
        @Expose
        var isStoreCloseToday: Boolean = false
    }

    /**
     * Element type of StoreListSecondaryEntity.shifts; unlike ShiftsBannerEntity it has no
     * "BusinessDate"-independent extras, only the ten shift keys.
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

    /**
     * Element type of StoreListPopupEntity.shifts; same ten keys as ShiftsSecondaryEntity.
     */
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

    /**
     * Element type of StoreListStoriesEntity.shifts; same keys again in a separate class.
     */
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

    /**
     * Element type of BannersEntity.StoreList. Its lists use the Banner-suffixed facility, shift,
     * busy-schedule and segment classes.
     */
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

        @SerializedName("StoreDistance")
        @Expose
        var store_distance: Double = 0.toDouble()

        /**
         * Non-null default "", but a JSON null still lands as null through reflection.
         */
        @SerializedName("ShiftBusinessDate")
        @Expose
        var shiftBusinessDate: String = ""
    }

    /**
     * Element type of the store lists in both PopUps and PopUpsEntity. Its nested lists use the
     * Popup-suffixed classes.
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

        @Expose
        @SerializedName("isShiftOpen")
        var isShiftOpen: Boolean = false

        /**
         * Inferred Boolean; primitive, so a null or missing value reads false.
         */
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
         * Double default 0.0, independent of the text-typed "Distance" key above.
         */
        @Expose
        @SerializedName("StoreDistance")
        var store_distance: Double = 0.0
    }

    /**
     * Store shape whose nested lists use the Stories-suffixed facility, shift, busy-schedule and
     * segment classes.
     */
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

        @SerializedName("StoreDistance")
        @Expose
        var store_distance: Double = 0.0

        @SerializedName("ShiftBusinessDate")
        @Expose
        var shiftBusinessDate: String = ""
    }

    /**
     * Element type of dataEntry.themes. The colour and image values are kept as raw strings;
     * nothing here parses or checks them.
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

        /**
         * IsSelected and DefaultSelection are separate keys, and nothing here enforces that only
         * one theme has either set.
         */
        @SerializedName("DefaultSelection")
        @Expose
        public var defaultSelection: Boolean = false

        @SerializedName("ThemeName")
        @Expose
        public var themeName: String? = null

        /**
         * Nullable but starting as "", so an absent key gives "" and a sent null gives null.
         */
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
     * Root of the payload under DashboardList.data. Every property is nullable and starts null, so
     * any block missing from a response reads as null rather than empty.
     */
    public class dataEntry : Serializable {
        /**
         * List of Result objects, each holding its own four banner lists, so the same banner kind
         * can be spread across several entries.
         */
        @SerializedName("Result")
        @Expose
        public var result: ArrayList<Result>? = null

        @SerializedName("CartDetails")
        @Expose
        public var cartDetails: CartDetails? = null

        /**
         * Uses the simpler Banners shape, unlike Result.banners which uses BannersEntity.
         */
        @SerializedName("Banners")
        @Expose
        public var banners: ArrayList<Banners>? = null

        @SerializedName("Programs")
        @Expose
        public var programs: Programs? = null

        /**
         * Uses PopUps, not the PopUpsEntity found inside Result.
         */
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
         * The keys "themes" and "updateInfo" are lowercase, unlike the capitalised keys around
         * them, and must match as sent.
         */
        @SerializedName("themes")
        @Expose
        public var themes: ArrayList<Themes>? = null

        @SerializedName("updateInfo")
        @Expose
        public var updateInfo: ArrayList<UpdateInfo>? = null
    }

    /**
     * Element type of dataEntry.updateInfo. Severity and UpdatesAvailable are both Ints, so a JSON
     * true for UpdatesAvailable fails the parse; no threshold or version comparison is applied
     * here.
     */
    public class UpdateInfo : Serializable {
        @SerializedName("Severity")
        @Expose
        public var severity: Int = 0

        /**
         * Version text kept as received; comparing it with the installed version is left to
         * callers.
         */
        @SerializedName("AppVersion")
        @Expose
        public var appVersion: String? = null

        @SerializedName("UpdatesAvailable")
        @Expose
        public var updatesAvailable: Int = 0
    }

}
