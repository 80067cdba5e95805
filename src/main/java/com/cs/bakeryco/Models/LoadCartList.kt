/*
 * Models a cart response as plain Gson-mapped classes. The top-level LoadCartList holds a status
 * flag, English and Arabic messages and a DataEntity, which holds lists of CartsEntity and
 * PaymentEntity. Each CartsEntity fans out into cart headers, line items with their add-ons,
 * sub-items, combo parts and customisation details, addresses, id-only mirrors of the lines,
 * frequencies, reward bands, cross items with prices, and stores with shifts and facilities. Gson
 * calls each class's no-argument constructor and then fills it by reflection, so a key missing
 * from the JSON leaves the property at its initializer value. Every class below LoadCartList
 * implements Serializable and holds only Serializable members; LoadCartList itself does not.
 */
package com.cs.bakeryco.Models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Response wrapper; unlike every nested class it does not implement Serializable, so only its data
 * property, not the wrapper, can go through java.io serialization.
 */
class LoadCartList {
        /**
         * Stays null when the response has no "Data" key or sends null for it, so readers must
         * null-check before reaching the cart and payment lists.
         */
        @SerializedName("Data")
        @Expose
        var data: DataEntity? = null

        /**
         * Primitive boolean: a missing "Status" key leaves false, which reads the same as an
         * explicit false from the server.
         */
        @SerializedName("Status")
        @Expose
        var status = false

        /**
         * The English and Arabic messages are separate keys, so either may be null independently
         * of the other and of status.
         */
        @SerializedName("MessageEn")
        @Expose
        var messageEn: String? = null

        @SerializedName("MessageAr")
        @Expose
        var messageAr: String? = null


        class PayementSortedMethods : Serializable {
                var id: Int =0
                var nameAr: String? = null
                var nameEn: String? = null
                var displaySequence: Int =0
                var icon: String? = null

                var isActive = false
        }

/**
 * Indentation varies, but every class from here to the end sits inside LoadCartList's braces
 * without the inner modifier. Each is therefore referenced as LoadCartList.DataEntity and so on,
 * and holds no link to an outer instance.
 */
class DataEntity: Serializable {
        /**
         * Both lists stay null, not empty, when their keys are missing, so an absent key and an
         * empty array are told apart only by a null check.
         */
        @SerializedName("Carts")
        @Expose
        var carts: ArrayList<CartsEntity>? = null

        @SerializedName("Payment")
        @Expose
        var payment: ArrayList<PaymentEntity>? = null
    }
/**
 * One payment option with a separate flag per order channel. The flags are independent booleans,
 * so one entry can be on for dine-in, delivery and take-away at once. displaySequence is carried
 * as sent, and nothing here sorts by it.
 */
class PaymentEntity:Serializable{
    @SerializedName("Id")
    @Expose
    var id = 0

    @SerializedName("NameEn")
    @Expose
    var nameEn: String? = null

    @SerializedName("NameAr")
    @Expose
    var nameAr: String? = null

    @SerializedName("Icon")
    @Expose
    var icon: String? = null

    @SerializedName("DisplaySequence")
    @Expose
    var displaySequence = 0

    @SerializedName("DineIn")
    @Expose
    var dineIn = false

    @SerializedName("Delivery")
    @Expose
    var delivery = false

    @SerializedName("TakeAway")
    @Expose
    var takeAway = false

    /**
     * isDeleted and isActive are separate keys. A missing key leaves each false, and no entry is
     * filtered here by either flag.
     */
    @SerializedName("IsDeleted")
    @Expose
    var isDeleted = false

    @SerializedName("IsActive")
    @Expose
    var isActive = false

    @SerializedName("CreatedOn")
    @Expose
    var createdOn: String? = null

    @SerializedName("CreatedBy")
    @Expose
    var createdBy = 0

    @SerializedName("ModifiedOn")
    @Expose
    var modifiedOn: String? = null

    @SerializedName("ModifiedBy")
    @Expose
    var modifiedBy = 0

    @SerializedName("Subscription")
    @Expose
    var subscription = false

    @SerializedName("Packages")
    @Expose
    var packages = false

    @SerializedName("IconId")
    @Expose
    var iconId = 0
}
        /**
         * Groups one cart's header rows with everything attached to it. Each list is nullable and
         * stays null when its key is absent, while subscription and orderGUID fall back to false
         * and an empty string.
         */
        class CartsEntity: Serializable {
        /**
         * The header is typed as a list of CartEntity, so code reading totals has to pick an
         * element, such as the first, and must handle both null and an empty list.
         */
        @SerializedName("Cart")
        @Expose
        var cart: ArrayList<CartEntity>? = null

        @SerializedName("Items")
        @Expose
        var items: ArrayList<ItemsEntity>? = null

        @SerializedName("Address")
        @Expose
        var address: ArrayList<AddressEntity>? = null

        /**
         * An id-only view of the cart lines, kept apart from items. The two lists come from
         * separate keys, and nothing here keeps them in step.
         */
        @SerializedName("CartItemsIds")
        @Expose
        var cartItemsIds: ArrayList<CartItemsIds>? = null

        @SerializedName("Frequency")
        @Expose
        var frequency: ArrayList<Frequency>? = null

        @SerializedName("RewardsArray")
        @Expose
        var rewardsArray: ArrayList<RewardsArrayEntity>? = null

        @SerializedName("CrossItems")
        @Expose
        var crossItems: ArrayList<CrossItemsEntity>? = null

        @SerializedName("Stores")
        @Expose
        var stores: ArrayList<StoresEntity>? = null

        @SerializedName("Subscription")
        @Expose
        var subscription = false

        /**
         * Non-null String with an empty default, so an absent key gives "" rather than null.
         */
        @SerializedName("OrderGUID")
        @Expose
        var orderGUID = ""
    }
    /**
     * A part of a combo line, reached through ItemsEntity.comboItems. It holds catalog ids, names,
     * an image and a size, but no price or quantity.
     */
    class ComboItemsEntity: Serializable {
        @SerializedName("MenuItemId")
        @Expose
        var menuItemId = 0

        @SerializedName("ItemNameEn")
        @Expose
        var itemNameEn: String? = null

        @SerializedName("ItemNameAr")
        @Expose
        var itemNameAr: String? = null

        @SerializedName("ItemImage")
        @Expose
        var itemImage: String? = null

        @SerializedName("CategoryId")
        @Expose
        var categoryId = 0

        @SerializedName("SubCategoryId")
        @Expose
        var subCategoryId = 0

        @SerializedName("MainCategoryId")
        @Expose
        var mainCategoryId = 0

        @SerializedName("SizeNameEn")
        @Expose
        var sizeNameEn: String? = null

        @SerializedName("SizeId")
        @Expose
        var sizeId = 0
    }
    /**
     * Wraps one integer per entry; a missing key gives band 0.
     */
    class RewardsArrayEntity: Serializable {
        @SerializedName("RewardBand")
        @Expose
        var rewardBand = 0
    }
    /**
     * Store record from CartsEntity.stores. Opening state is spread over is24x7, isShiftOpen,
     * opensInMinutes, orderTypeBusy and storeStatus, and none of these is combined here.
     */
    class StoresEntity: Serializable {
        @SerializedName("Id")
        @Expose
        var id = 0

        @SerializedName("StoreCode")
        @Expose
        var storeCode: String? = null

        @SerializedName("NameEn")
        @Expose
        var nameEn: String? = null

        @SerializedName("NameAr")
        @Expose
        var nameAr: String? = null

        @SerializedName("ImagePath")
        @Expose
        var imagePath: String? = null

        @SerializedName("DescEn")
        @Expose
        var descEn: String? = null

        @SerializedName("DescAr")
        @Expose
        var descAr: String? = null

        @SerializedName("LandlineNo")
        @Expose
        var landlineNo: String? = null

        /**
         * Latitude and longitude arrive as Strings, so callers must parse them to numbers and
         * handle a null or non-numeric value there.
         */
        @SerializedName("Latitude")
        @Expose
        var latitude: String? = null

        @SerializedName("Longitude")
        @Expose
        var longitude: String? = null

        @SerializedName("StoreType")
        @Expose
        var storeType = 0

        @SerializedName("CountryId")
        @Expose
        var countryId = 0

        @SerializedName("CountryNameEn")
        @Expose
        var countryNameEn: String? = null

        @SerializedName("CountryNameAr")
        @Expose
        var countryNameAr: String? = null

        @SerializedName("AddressEn")
        @Expose
        var addressEn: String? = null

        @SerializedName("AddressAr")
        @Expose
        var addressAr: String? = null

        /**
         * is24x7 and isShiftOpen use lower-camel keys, unlike most keys here. Gson matches keys
         * case-sensitively, so the exact casing in the annotation matters.
         */
        @SerializedName("is24x7")
        @Expose
        var is24x7 = false

        @SerializedName("isShiftOpen")
        @Expose
        var isShiftOpen = false

        /**
         * Primitive Int, so a missing key and an explicit 0 look the same.
         */
        @SerializedName("OpensInMinutes")
        @Expose
        var opensInMinutes = 0

        @SerializedName("OrderTypeBusy")
        @Expose
        var orderTypeBusy = false

        @SerializedName("CurrentDateTime")
        @Expose
        var currentDateTime: String? = null

        @SerializedName("GroupId")
        @Expose
        var groupId = 0

        @SerializedName("StoreStatus")
        @Expose
        var storeStatus = false

        /**
         * Non-null with an empty default, unlike currentDateTime above, which stays null when
         * absent. Both are raw strings, and no date parsing happens here.
         */
        @SerializedName("ShiftBusinessDate")
        @Expose
        var shiftBusinessDate = ""

        /**
         * These nested lists put shifts and facilities three levels below CartsEntity; each stays
         * null when its key is missing.
         */
        @SerializedName("Shifts")
        @Expose
        var shifts: ArrayList<ShiftsEntity>? = null

        @SerializedName("Facilities")
        @Expose
        var facilities: ArrayList<FacilitiesEntity>? = null
    }
    /**
     * One size-and-price row of a CrossItemsEntity. price and discountedPrice are independent
     * Doubles, both 0.0 when absent, and nothing here decides which one applies.
     */
    class PricesEntity: Serializable {
        @SerializedName("ItemPriceId")
        @Expose
        var itemPriceId = 0

        @SerializedName("CatalogItemId")
        @Expose
        var catalogItemId = 0

        @SerializedName("SizeId")
        @Expose
        var sizeId = 0

        @SerializedName("SizeEn")
        @Expose
        var sizeEn: String? = null

        @SerializedName("SizeAr")
        @Expose
        var sizeAr: String? = null

        @SerializedName("DiscountedPrice")
        @Expose
        var discountedPrice = 0.0

        @SerializedName("Price")
        @Expose
        var price = 0.0

        @SerializedName("Image")
        @Expose
        var image: String? = null

        @SerializedName("DescEn")
        @Expose
        var descEn: String? = null

        @SerializedName("DescAr")
        @Expose
        var descAr: String? = null

        /**
         * Stock state is an Int, not a Boolean, with 0 when the key is missing. Gson will not read
         * a JSON true or false into it.
         */
        @SerializedName("IsOutOfStock")
        @Expose
        var isOutOfStock = 0

        @SerializedName("UOM")
        @Expose
        var uOM: String? = null

        /**
         * All nutrition values from here down are Strings, so units and formatting stay as sent
         * and nothing here converts them.
         */
        @SerializedName("TransFat")
        @Expose
        var transFat: String? = null

        @SerializedName("Sugars")
        @Expose
        var sugars: String? = null

        @SerializedName("Sodium")
        @Expose
        var sodium: String? = null

        @SerializedName("DietaryFibers")
        @Expose
        var dietaryFibers: String? = null

        @SerializedName("VitaminA")
        @Expose
        var vitaminA: String? = null

        @SerializedName("Calcium")
        @Expose
        var calcium: String? = null

        @SerializedName("Iron")
        @Expose
        var iron: String? = null

        @SerializedName("Calories")
        @Expose
        var calories: String? = null

        @SerializedName("TotalFat")
        @Expose
        var totalFat: String? = null

        @SerializedName("SaturatedFat")
        @Expose
        var saturatedFat: String? = null

        @SerializedName("Cholestrol")
        @Expose
        var cholestrol: String? = null

        @SerializedName("Carbohydrates")
        @Expose
        var carbohydrates: String? = null

        @SerializedName("Protein")
        @Expose
        var protein: String? = null

        @SerializedName("VitaminC")
        @Expose
        var vitaminC: String? = null

        @SerializedName("CaloriesFromFat")
        @Expose
        var caloriesFromFat: String? = null

        @SerializedName("PromoId")
        @Expose
        var promoId = 0

        @SerializedName("PromoCode")
        @Expose
        var promoCode = ""
    }
    /**
     * One opening shift of a store, from StoresEntity.shifts. Times are kept as raw Strings in two
     * forms, full date-times and plain times, with no parsing here.
     */
    class ShiftsEntity: Serializable {
        @SerializedName("Id")
        @Expose
        var id = 0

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
         * weekDay (an Int from "WeekDay") and wkday (a String from "wkday") are distinct keys
         * under Gson's case-sensitive matching, so both can be filled from the same object.
         */
        @SerializedName("WeekDay")
        @Expose
        var weekDay = 0

        @SerializedName("IsClose")
        @Expose
        var isClose = false

        @SerializedName("BusinessDate")
        @Expose
        var businessDate: String? = null

        @SerializedName("wkday")
        @Expose
        var wkday: String? = null

        @SerializedName("ShiftId")
        @Expose
        var shiftId = 0
    }
    /**
     * An item from CartsEntity.crossItems. Its category appears at three levels (main, sub and
     * plain), each with an id and English and Arabic names, and its sizes and prices sit in the
     * prices list.
     */
    class CrossItemsEntity: Serializable {
        @SerializedName("Id")
        @Expose
        var id = 0

        @SerializedName("NameEn")
        @Expose
        var nameEn: String? = null

        @SerializedName("DescEn")
        @Expose
        var descEn: String? = null

        @SerializedName("NameAr")
        @Expose
        var nameAr: String? = null

        @SerializedName("DescAr")
        @Expose
        var descAr: String? = null

        @SerializedName("OrderId")
        @Expose
        var orderId = 0

        @SerializedName("SKU")
        @Expose
        var sKU: String? = null

        @SerializedName("MaxOrderQty")
        @Expose
        var maxOrderQty = 0

        @SerializedName("CategoryId")
        @Expose
        var categoryId = 0

        @SerializedName("CategoryEn")
        @Expose
        var categoryEn: String? = null

        @SerializedName("Image")
        @Expose
        var image: String? = null

        @SerializedName("MainCategoryId")
        @Expose
        var mainCategoryId = 0

        @SerializedName("MainCategoryEn")
        @Expose
        var mainCategoryEn: String? = null

        @SerializedName("SubCategoryId")
        @Expose
        var subCategoryId = 0

        @SerializedName("SubCategoryEn")
        @Expose
        var subCategoryEn: String? = null

        @SerializedName("CategoryAr")
        @Expose
        var categoryAr: String? = null

        @SerializedName("HasVariables")
        @Expose
        var hasVariables = false

        @SerializedName("MainCategoryAr")
        @Expose
        var mainCategoryAr: String? = null

        @SerializedName("SubCategoryAr")
        @Expose
        var subCategoryAr: String? = null

        /**
         * Null when absent. When present, each entry is one PricesEntity with its own sizeId, so
         * an item offered in three sizes comes back as three rows.
         */
        @SerializedName("Prices")
        @Expose
        var prices: ArrayList<PricesEntity>? = null
    }
    /**
     * A sub-item of a line item, from ItemsEntity.subItems. Its names and image default to "" yet
     * stay nullable, so an explicit JSON null still leaves null.
     */
    class SubItemsEntity: Serializable {
        @SerializedName("NameEn")
        @Expose
        var nameEn: String? = ""

        @SerializedName("Image")
        @Expose
        var image: String? = ""

        @SerializedName("NameAr")
        @Expose
        var nameAr: String? = ""


        @SerializedName("Quantity")
        @Expose
        var quantity = 0

        /**
         * Price and quantity are stored separately; no line total is computed from them here.
         */
        @SerializedName("Price")
        @Expose
        var price = 0.0

        @SerializedName("AdditionalId")
        @Expose
        var additionalId = 0
    }
    class FacilitiesEntity: Serializable {
        @SerializedName("NameEn")
        @Expose
        var nameEn: String? = null

        @SerializedName("NameAr")
        @Expose
        var nameAr: String? = null

        @SerializedName("Id")
        @Expose
        var id = 0

        @SerializedName("Image")
        @Expose
        var image: String? = null
    }
    /**
     * An add-on attached to a line item through ItemsEntity.additionals. Quantity and price are
     * kept apart, so a total such as 2 × 3.5 = 7.0 is left to callers.
     */
    class AdditionalsEntity: Serializable {
        @SerializedName("NameEn")
        @Expose
        var nameEn: String? = null

        @SerializedName("NameAr")
        @Expose
        var nameAr: String? = null

        @SerializedName("Quantity")
        @Expose
        var quantity = 0

        @SerializedName("Price")
        @Expose
        var price = 0.0

        @SerializedName("AdditionalId")
        @Expose
        var additionalId = 0

        @SerializedName("CatalogUpdated")
        @Expose
        var catalogUpdated = false

        /**
         * catalogChanged is an Int here but a Boolean in ItemsEntity, and isOutOfStock is an Int
         * in both. Each property must match the JSON type sent for its key, since Gson does not
         * turn numbers into booleans or the reverse.
         */
        @SerializedName("CatalogChanged")
        @Expose
        var catalogChanged = 0

        @SerializedName("Image")
        @Expose
        var image: String? = null

        @SerializedName("ChangeMessageAr")
        @Expose
        var changeMessageAr: String? = null

        @SerializedName("ChangeMessageEn")
        @Expose
        var changeMessageEn: String? = null

        @SerializedName("GroupId")
        @Expose
        var groupId = 0

        @SerializedName("IsOutOfStock")
        @Expose
        var isOutOfStock = 0

        /**
         * The group names default to "" while the other names here default to null, so an absent
         * key reads differently depending on the property.
         */
        @SerializedName("GroupNameEn")
        @Expose
        var groupNameEn: String? = ""

        @SerializedName("GroupNameAr")
        @Expose
        var groupNameAr: String? = ""
    }
    /**
     * A frequency option from CartsEntity.frequency. days and discount are raw numbers, and
     * nothing here applies the discount or checks isActive.
     */
    class Frequency: Serializable {
        @SerializedName("Id")
        @Expose
        var id = 0

        @SerializedName("NameEn")
        @Expose
        var nameEn: String? = null

        @SerializedName("NameAr")
        @Expose
        var nameAr: String? = null

        @SerializedName("Days")
        @Expose
        var days = 0

        @SerializedName("Discount")
        @Expose
        var discount = 0.0

        @SerializedName("IsActive")
        @Expose
        var isActive = false

    }

    /**
     * A promotion line held by CartEntity.promotionDiscountList. The four amounts are independent
     * Doubles, each 0.0 when absent, and the titles, texts and terms are non-null Strings that
     * default to "".
     */
    class PromotionDiscountList: Serializable {

        @SerializedName("Discount")
        @Expose
        var discount = 0.0

        /**
         * The Kotlin name flatDiscountAmount differs from its key "FlatDiscount", so renaming the
         * property does not change what Gson reads. CartEntity.flatDiscount reads the same key
         * from its own object.
         */
        @SerializedName("FlatDiscount")
        @Expose
        var flatDiscountAmount = 0.0

        @SerializedName("ExtraRewards")
        @Expose
        var extraRewards = 0.0

        @SerializedName("Cashback")
        @Expose
        var cashback = 0.0

        @SerializedName("TitleEn")
        @Expose
        var titleEn = ""
        @SerializedName("TitleAr")
        @Expose
        var titleAr = ""
        @SerializedName("TextEn")
        @Expose
        var textEn = ""
        @SerializedName("TextAr")
        @Expose
        var textAr = ""
        @SerializedName("TermsEn")
        @Expose
        var termsEn = ""
        @SerializedName("TermsAr")
        @Expose
        var termsAr = ""
    }
        /**
         * The cart header with its totals and settings. Item total, delivery charge with and
         * without VAT, VAT, sub total, discount and net total are each read as sent, and nothing
         * here recomputes one from the others.
         */
        class CartEntity: Serializable {

            @SerializedName("Id")
            @Expose
            var id = 0


        @SerializedName("SectionType")
        @Expose
        var sectionType = 0

            @SerializedName("UserId")
            @Expose
            var userId = 0

            @SerializedName("StoreId")
            @Expose
            var storeId = 0

            @SerializedName("OrderDate")
            @Expose
            var orderDate: String? = null

            @SerializedName("SlotId")
            @Expose
            var slotId = 0

            @SerializedName("ShippingTime")
            @Expose
            var shippingTime: String? = null

            @SerializedName("PaymentType")
            @Expose
            var paymentType = 0

            @SerializedName("Wallet")
            @Expose
            var wallet = 0

            @SerializedName("OrderType")
            @Expose
            var orderType: String? = null

            @SerializedName("Comments")
            @Expose
            var comments: String? = null

            @SerializedName("ItemTotal")
            @Expose
            var itemTotal = 0.0

            @SerializedName("DeliveryCharge")
            @Expose
            var deliveryCharge = 0.0

            @SerializedName("DeliveryChargeWithVAT")
            @Expose
            var deliveryChargeWithVAT = 0.0

            @SerializedName("Vatcharges")
            @Expose
            var vatcharges = 0.0

            /**
             * vatPercentage is an Int while the money fields are Doubles, so the JSON must send a
             * whole number for this key.
             */
            @SerializedName("VatPercentage")
            @Expose
            var vatPercentage = 0

            @SerializedName("SubTotal")
            @Expose
            var subTotal = 0.0

            @SerializedName("Discount")
            @Expose
            var discount = 0.0

            @SerializedName("NetTotal")
            @Expose
            var netTotal = 0.0

            @SerializedName("RewardsEarned")
            @Expose
            var rewardsEarned = 0.0

            @SerializedName("OrderStatus")
            @Expose
            var orderStatus: String? = null

            @SerializedName("AvailableWalletAmt")
            @Expose
            var availableWalletAmt = 0.0

            @SerializedName("AvgPreparationMinutes")
            @Expose
            var avgPreparationMinutes = 0.0


            @SerializedName("CartItemsQuantity")
            @Expose
            var cartItemsQuantity = 0

            @SerializedName("IsSubscription")
            @Expose
            var isSubscription = false

            @SerializedName("FrequencyId")
            @Expose
            var frequencyId = 0

            @SerializedName("PromoCode")
            @Expose
            var promoCode: String? = null

            @SerializedName("FlatDiscount")
            @Expose
            var flatDiscount = 0.0

            @SerializedName("ExtraRewards")
            @Expose
            var extraRewards = 0.0

            @SerializedName("ConsumedPoints")
            @Expose
            var consumedPoints = 0

            @SerializedName("ConsumedPointsAmount")
            @Expose
            var consumedPointsAmount = 0.0

            /**
             * Defaults to an empty list, not null, so code can iterate it when the key is absent.
             */
            @SerializedName("PromotionDiscountList")
            @Expose
            var promotionDiscountList: ArrayList<PromotionDiscountList> =  ArrayList()

            /**
             * Nullable Int with a 0 default: an absent key gives 0, and an explicit null gives
             * null.
             */
            @SerializedName("SubItemQty")
            @Expose
            var subItemQty: Int? = 0

            @SerializedName("EarnPointsMsgAr")
            @Expose
            var earnPointsMsgAr: String = ""

            @SerializedName("EarnPointsMsgEn")
            @Expose
            var earnPointsMsgEn: String = ""

        }
        /**
         * The id-only mirror of a cart line. Unlike the other classes, its property names are
         * capitalised and match their JSON keys letter for letter.
         */
        class CartItemsIds: Serializable {
            @SerializedName("CartItemId")
            @Expose
            var CartItemId = 0

            @SerializedName("ItemId")
            @Expose
            var ItemId = 0

            @SerializedName("SizeId")
            @Expose
            var SizeId = 0

            @SerializedName("ItemQty")
            @Expose
            var ItemQty = 0

            @SerializedName("Orderid")
            @Expose
            var Orderid = 0

            @SerializedName("GrinderItemId")
            @Expose
            var GrinderItemId = 0

            /**
             * Stays null when absent, like the other nested lists.
             */
            @SerializedName("CartAdditionalIds")
            @Expose
            var CartAdditionalIds: ArrayList<CartAdditionalIds>? = null
        }
        /**
         * The ids and the quantity are plain Ints that read as 0 when their keys are absent.
         */
        class CartAdditionalIds: Serializable {
            @SerializedName("CartAdditionalId")
            @Expose
            var cartAdditionalId = 0

            @SerializedName("AdditionalId")
            @Expose
            var additionalId = 0

            @SerializedName("AdditionalQty")
            @Expose
            var additionalQty = 0
        }
        /**
         * A full cart line: catalog ids and names, size, pricing, stock and catalog-change
         * messages, customisation flags, and nested additionals, combo items, sub-items and
         * customisation details. All values are stored as sent, and no totals are derived here.
         */
        class ItemsEntity: Serializable {
        @SerializedName("CartItemId")
        @Expose
        var cartItemId = 0

        @SerializedName("OrderId")
        @Expose
        var orderId = 0

        /**
         * Reads the key "GrinderId" into grinderItemId, whereas CartItemsIds reads
         * "GrinderItemId". The Kotlin name does not decide which key is used.
         */
        @SerializedName("GrinderId")
        @Expose
        var grinderItemId = 0

        @SerializedName("ItemId")
        @Expose
        var itemId = 0

        @SerializedName("SizeId")
        @Expose
        var sizeId = 0

        @SerializedName("RewardBand")
        @Expose
        var rewardBand = 0

        @SerializedName("Quantity")
        @Expose
        var quantity = 0

        @SerializedName("ItemSubTotal")
        @Expose
        var itemSubTotal = 0.0

        @SerializedName("ItemNameEn")
        @Expose
        var itemNameEn: String? = null

        @SerializedName("SubCategoryEn")
        @Expose
        var subCategoryEn: String? = null

        @SerializedName("MainCategoryEn")
        @Expose
        var mainCategoryEn: String? = null

        @SerializedName("CategoryEn")
        @Expose
        var categoryEn: String? = null

        @SerializedName("ItemNameAr")
        @Expose
        var itemNameAr: String? = null

        @SerializedName("SubCategoryAr")
        @Expose
        var subCategoryAr: String? = null

        @SerializedName("MainCategoryAr")
        @Expose
        var mainCategoryAr: String? = null

        @SerializedName("ItemImage")
        @Expose
        var itemImage: String? = null

        @SerializedName("CategoryId")
        @Expose
        var categoryId = 0

        @SerializedName("SubCategoryId")
        @Expose
        var subCategoryId = 0

        @SerializedName("MainCategoryId")
        @Expose
        var mainCategoryId = 0

        @SerializedName("SizeNameAr")
        @Expose
        var sizeNameAr: String? = null

        @SerializedName("SizeNameEn")
        @Expose
        var sizeNameEn: String? = null

        /**
         * The property name drops a letter of its key "RewardEligibility". Gson goes by the
         * annotation, so the property's spelling does not affect parsing.
         */
        @SerializedName("RewardEligibility")
        @Expose
        var rewardEligibilty = false

        @SerializedName("BoxQty")
        @Expose
        var boxQty = 0

        @SerializedName("SKU")
        @Expose
        var sKU: String? = null

        @SerializedName("Price")
        @Expose
        var price = 0.0

        @SerializedName("DiscountPrice")
        @Expose
        var discountPrice = 0.0

        @SerializedName("CatalogChanged")
        @Expose
        var catalogChanged = false

        @SerializedName("CatalogUpdated")
        @Expose
        var catalogUpdated = false

        @SerializedName("ChangeMessageAr")
        @Expose
        var changeMessageAr: String? = null

        @SerializedName("ChangeMessageEn")
        @Expose
        var changeMessageEn: String? = null

        @SerializedName("IsOutOfStock")
        @Expose
        var isOutOfStock = 0

        @SerializedName("IsBox")
        @Expose
        var isBox = false

        @SerializedName("IsCustomised")
        @Expose
        var isCustomised = false

        @SerializedName("MaxOrderQty")
        @Expose
        var maxOrderQty = 0

        @SerializedName("Comments")
        @Expose
        var comments: String? = null

        @SerializedName("ConsumedPoints")
        @Expose
        var consumedPoints = 0

        @SerializedName("TotalPrice")
        @Expose
        var totalPrice = 0.0

        @SerializedName("ServingTime")
        @Expose
        var servingTime = 0.0

        @SerializedName("MsgOnGreetings")
        @Expose
        var msgOnGreetings = false

        @SerializedName("ReferencePhoto")
        @Expose
        var referencePhoto = false

        @SerializedName("PrintablePhoto")
        @Expose
        var printablePhoto = false

        @SerializedName("MsgOnProduct")
        @Expose
        var msgOnProduct = false

        @SerializedName("Additionals")
        @Expose
        var additionals: ArrayList<AdditionalsEntity>? = null

        @SerializedName("ComboItems")
        @Expose
        var comboItems: ArrayList<ComboItemsEntity>? = null

        /**
         * Has no annotations, so Gson looks for the key "weightUOM" under default naming. A Gson
         * built with excludeFieldsWithoutExposeAnnotation leaves it at "", and the same holds for
         * weight below.
         */
        var weightUOM: String = ""

        @SerializedName("OutOfStockMessageAr")
        @Expose
        var outofstockMessageAr: String = ""

        @SerializedName("OutOfStockMessageEn")
        @Expose
        var outofstockMessageEn: String = ""

        @SerializedName("CatlogMessageEn")
        @Expose
        var catlogMessageEn: String = ""

        @SerializedName("CatlogMessageAr")
        @Expose
        var catlogMessageAr: String = ""

        @SerializedName("PromoCode")
        @Expose
        var promoCode: String = ""

        @SerializedName("GrinderNameEn")
        @Expose
        var grinderNameEn: String? = ""

        @SerializedName("GrinderNameAr")
        @Expose
        var grinderNameAr: String? = ""

        /**
         * Both lists start empty rather than null but are typed nullable, so an explicit JSON null
         * still replaces them with null.
         */
        @SerializedName("SubItems")
        @Expose
        var subItems: ArrayList<SubItemsEntity>? =  ArrayList()

        @SerializedName("CustomizedOrderDetails")
        @Expose
        var customizedOrderDetails: ArrayList<CustomizedOrderDetailsEntity>? = ArrayList()

        var weight = 0.0

        }
        /**
         * A delivery address from CartsEntity.address. Coordinates and typeId are Strings, so any
         * numeric use needs parsing by the caller.
         */
        class AddressEntity: Serializable {
        @SerializedName("Id")
        @Expose
        var id = 0

        @SerializedName("Name")
        @Expose
        var name: String? = null

        @SerializedName("Address")
        @Expose
        var address: String? = null

        @SerializedName("Landmark")
        @Expose
        var landmark: String? = null

        @SerializedName("Longitude")
        @Expose
        var longitude: String? = null

        @SerializedName("Latitude")
        @Expose
        var latitude: String? = null

        @SerializedName("TypeId")
        @Expose
        var typeId: String? = null

        @SerializedName("ContactPerson")
        @Expose
        var contactPerson: String? = null

        @SerializedName("ContactPersonPhone")
        @Expose
        var contactPersonPhone: String? = null


        /**
         * Held as a String, so Gson does not parse any structure inside it; such content is left
         * for callers to decode.
         */
        @SerializedName("AddressJson")
        @Expose
        var addressJson: String? = null
    }
    /**
     * Customisation details of a line item, from ItemsEntity.customizedOrderDetails. The four text
     * fields are non-null Strings that default to "" when their keys are absent.
     */
    class CustomizedOrderDetailsEntity: Serializable{

        @SerializedName("Id")
        @Expose
        var id = 0

        @SerializedName("ReferenceImage")
        @Expose
        var referenceImage: String = ""

        @SerializedName("PrintableImage")
        @Expose
        var printableImage: String = ""

        @SerializedName("MsgOnCard")
        @Expose
        var msgOnCard: String = ""

        @SerializedName("MsgOnCake")
        @Expose
        var msgOnCake: String = ""
    }
}
