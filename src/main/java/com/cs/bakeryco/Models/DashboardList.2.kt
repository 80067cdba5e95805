package com.cs.bakeryco.Models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.ArrayList

// Nested models for busy schedule popups and secondary and stories entries, the cart details,
// catering messages, closed orders, and the delivery, dine-in and drive-thru messages.
class DashboardList {
    /**
     * The three message classes (DriveThru, DineIn, Delivery) share the same JSON shape, so a
     * server rename of a key must be applied to all three, or the one left behind silently keeps
     * its default.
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

    class ClosedOrder : Serializable {


        @SerializedName("DriverRating")
        @Expose
        var DriverRating: ArrayList<DriverRatingEntity>? = null

        @SerializedName("OrderRating")
        @Expose
        var OrderRating: ArrayList<OrderRatingEntity>? = null

        @SerializedName("Address")
        @Expose
        var Address: ArrayList<Address>? = null

        @SerializedName("Id")
        @Expose
        var Id: Int = 0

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

    class Catering : Serializable {
        @SerializedName("Status")
        @Expose
        var status: Boolean = false

        @SerializedName("MessageEn")
        @Expose
        var messageEn: String? = null

        /**
         * Unlike the message fields, this defaults to "" rather than null, but Gson can still set
         * it to null when the response carries an explicit null, so the type stays nullable.
         */
        @SerializedName("Image")
        @Expose
        var image: String? = ""

        @SerializedName("MessageAr")
        @Expose
        var messageAr: String? = null
    }

    /**
     * Serializable so it can be passed between Android components; every nested type it holds
     * (ClosedOrder and its lists) must stay Serializable too or serialization throws at runtime.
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

        @SerializedName("StoreId")
        @Expose
        var storeId: Int = 0

        @SerializedName("UpgradeMsgAr")
        @Expose
        var upgradeMsgAr: String? = null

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

        @SerializedName("ClosedOrder")
        @Expose
        var closedOrder: ArrayList<ClosedOrder>? = null

        /**
         * Kept as a String, so any comparison against walletAmount or wallet needs a parse that
         * copes with null or non-numeric text.
         */
        @SerializedName("MinWalletLimit")
        @Expose
        var minWalletLimit: String? = null

        /**
         * The JSON key says Badge while the property says band; this property is filled from
         * "BadgeNameEn", and the separate bandName holds "BandName", so the two must not be
         * merged.
         */
        @SerializedName("BadgeNameEn")
        @Expose
        var bandNameEn: String? = null

        @SerializedName("BadgeNameAr")
        @Expose
        var bandNameAr: String? = null

        /**
         * These non-null String defaults only hold when the key is absent; Gson writes fields by
         * reflection and can store null from an explicit JSON null despite the declared type.
         */
        @SerializedName("ImageBasePathUrl")
        @Expose
        var imageBasePathUrl: String= ""

        @SerializedName("Email")
        @Expose
        var Email: String= ""

        @SerializedName("FullName")
        @Expose
        var FullName: String= ""

        @SerializedName("ProfilePic")
        @Expose
        var ProfilePic: String= ""

        @SerializedName("ProfileImageBasePathUrl")
        @Expose
        var ProfileImageBasePathUrl: String= ""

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
         * Nullable Double with a 0.0 default: a missing key keeps 0.0, but an explicit null yields
         * null, so readers must handle both.
         */
        @SerializedName("EarnedPoints")
        @Expose
        var earnedPoints: Double? = 0.0

        /**
         * Stored as an Int rather than Boolean, so callers compare against numeric values instead
         * of true or false.
         */
        @SerializedName("IsFavourite")
        @Expose
        var IsFavourite: Int = 0

        @SerializedName("CartItemsQuantity")
        @Expose
        var cartItemsQuantity: Int? = 0

        @SerializedName("WalletAmount")
        @Expose
        var walletAmount: Double? = 0.0

        @SerializedName("LoyaltySmiles")
        @Expose
        var loyaltySmiles: Double? = 0.0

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

        @SerializedName("CurrentTime")
        @Expose
        var currentTime: String? = ""

        @SerializedName("AvailablePoints")
        @Expose
        var availablePoints: Double? = 0.0

        @SerializedName("LoyaltyPoints")
        @Expose
        var loyaltyPoints: Double? = 0.0
    }

    /**
     * Stories, secondary and popup busy entries are identical in shape; keeping them as separate
     * classes lets each be typed independently, but edits must be mirrored across all three.
     */
    class BusyScheduleStoriesEntity : Serializable{


        @SerializedName("IsBusy")
        @Expose
        var isBusy: Boolean = false

        /**
         * An Int defaulting to 0, so a missing key reads the same as opening in zero minutes.
         */
        @SerializedName("OpensInMinute")
        @Expose
        var opensInMinute: Int = 0

        @SerializedName("OrderTypeId")
        @Expose
        var orderTypeId: Int = 0

    }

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

}
