/*
 * Holds the Gson-mapped shape of a loyalty response. The outer envelope has a status flag, Arabic
 * and English messages, and a Data block. That block carries the user's info, the tier rules and
 * three promotion lists: active, expired and used. Each promotion nests a scope tree of main
 * categories, categories, subcategories and items, plus sizes, stores, order types, payment
 * methods, valid days and additionals. Every class has default-initialised var fields and no
 * constructor parameters, so Gson creates it with the no-argument constructor and then overwrites
 * only the fields whose keys appear in the JSON.
 */
package com.cs.bakeryco.Models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class SmileDetailsList {

    /**
     * Null when the Data key is absent or null, so it must be checked before walking into any of
     * the lists.
     */
    @SerializedName("Data")
    @Expose
    var data: DataEntity? = null

    /**
     * Arabic and English text are kept as separate fields throughout this model; nothing here
     * picks one by language.
     */
    @SerializedName("MessageAr")
    @Expose
    var messageAr: String? = null

    @SerializedName("MessageEn")
    @Expose
    var messageEn: String? = null

    /**
     * This is a primitive Boolean, and Gson skips a JSON null for primitive fields. A missing key
     * and an explicit null therefore both leave false, so such a response reads the same as one
     * that reports failure.
     */
    @SerializedName("Status")
    @Expose
    var status: Boolean = false

    /**
     * Leaf of the active additionals branch. Its keys are Name_Ar and Name_En with an underscore,
     * unlike the NameAr and NameEn keys of most sibling classes. A field copied from another class
     * into this one would find no match and stay null.
     */
    class AdditionalItemsEntity: Serializable {
        @SerializedName("Id")
        @Expose
        var id: Int = 0

        @SerializedName("Name_Ar")
        @Expose
        var name_Ar: String? = null

        @SerializedName("Name_En")
        @Expose
        var name_En: String? = null

    }

    /**
     * Group of additional items attached to an active promotion. additionalItems is null, not an
     * empty list, when the key is missing.
     */
    class AdditionalsEntity: Serializable {
        @SerializedName("AdditionalItems")
        @Expose
        var additionalItems: ArrayList<AdditionalItemsEntity>? = null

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

    /**
     * Middle level of the active scope tree. MainCategoryEntity.category holds these, each one
     * holds SubCategoryEntity entries, and those hold ItemsEntity leaves.
     */
    class CategoryEntity: Serializable {
        @SerializedName("Id")
        @Expose
        var id: Int = 0

        @SerializedName("NameAr")
        @Expose
        var nameAr: String? = null

        @SerializedName("NameEn")
        @Expose
        var nameEn: String? = null

        @SerializedName("SubCategory")
        @Expose
        var subCategory: ArrayList<SubCategoryEntity>? = null

    }

    /**
     * Payload of the envelope. All five lists default to null, so an absent key and an empty JSON
     * array differ: the first leaves null, the second gives an empty ArrayList.
     */
    class DataEntity {
        /**
         * Expired, active and used promotions arrive under separate keys and parse into three
         * distinct class families. Most of their fields match, but their lists cannot be assigned
         * to one another.
         */
        @SerializedName("ExpiredPromotions")
        @Expose
        var expiredpromotions: ArrayList<ExpiredPromotionsEntity>? = null

        @SerializedName("Promotions")
        @Expose
        var promotions: ArrayList<PromotionsEntity>? = null

        @SerializedName("Tiers")
        @Expose
        var tires: ArrayList<Tiers>? = null

        @SerializedName("UsedPromotions")
        @Expose
        var usedpromotions: ArrayList<UsedPromotions>? = null

        /**
         * This is a list, not a single object, and nothing here limits how many entries it holds.
         */
        @SerializedName("UserInfo")
        @Expose
        var userInfo: ArrayList<UserInfoEntity>? = null

    }

    /**
     * Same shape and same underscore keys as AdditionalItemsEntity, kept as a separate type for
     * the expired family.
     */
    class ExpiredAdditionalItemsEntity: Serializable {
        @SerializedName("Id")
        @Expose
        var id: Int = 0

        @SerializedName("Name_Ar")
        @Expose
        var name_Ar: String? = null

        @SerializedName("Name_En")
        @Expose
        var name_En: String? = null

    }

    /**
     * Expired counterpart of AdditionalsEntity. additionalItems is again null when the key is
     * missing.
     */
    class ExpiredAdditionalsEntity: Serializable {
        @SerializedName("AdditionalItems")
        @Expose
        var additionalItems: ArrayList<ExpiredAdditionalItemsEntity>? = null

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

    /**
     * Middle level of the expired scope tree, between ExpiredMainCategoryEntity and
     * ExpiredSubCategoryEntity.
     */
    class ExpiredCategoryEntity: Serializable {
        @SerializedName("Id")
        @Expose
        var id: Int = 0

        @SerializedName("NameAr")
        @Expose
        var nameAr: String? = null

        @SerializedName("NameEn")
        @Expose
        var nameEn: String? = null

        @SerializedName("SubCategory")
        @Expose
        var subCategory: ArrayList<ExpiredSubCategoryEntity>? = null

    }

    class ExpiredItemsEntity: Serializable {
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

    /**
     * Root of the expired scope tree. It leads to category, then subCategory, then items,
     * mirroring MainCategoryEntity.
     */
    class ExpiredMainCategoryEntity: Serializable {
        @SerializedName("Category")
        @Expose
        var category: ArrayList<ExpiredCategoryEntity>? = null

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

    class ExpiredOrderTypesEntity: Serializable {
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

    class ExpiredPaymentMethodsEntity: Serializable {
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

    /**
     * Matches PromotionsEntity field for field with one difference. Here messageAr and messageEn
     * are nullable and default to null, while the active class defaults them to empty strings.
     */
    class ExpiredPromotionsEntity: Serializable {
        @SerializedName("Additionals")
        @Expose
        var additionals: ArrayList<ExpiredAdditionalsEntity>? = null

        @SerializedName("DescriptionAr")
        @Expose
        var descriptionAr: String? = null

        @SerializedName("DescriptionEn")
        @Expose
        var descriptionEn: String? = null

        /**
         * Int code stored exactly as received, with 0 when the key is missing. Its meaning is not
         * defined in this class.
         */
        @SerializedName("DiscountType")
        @Expose
        var discountType: Int = 0

        /**
         * This is an Int, so a fractional JSON value such as 12.5 makes Gson throw a
         * JsonSyntaxException. The whole parse then fails instead of truncating the value.
         */
        @SerializedName("DiscountValue")
        @Expose
        var discountValue: Int = 0

        /**
         * Dates and times are kept as raw strings; nothing in this class parses or checks them.
         */
        @SerializedName("EndDate")
        @Expose
        var endDate: String? = null

        @SerializedName("EndTime")
        @Expose
        var endTime: String? = null

        @SerializedName("Id")
        @Expose
        var id: Int = 0

        @SerializedName("ImageAr")
        @Expose
        var imageAr: String? = null

        @SerializedName("ImageEn")
        @Expose
        var imageEn: String? = null

        /**
         * This is an Int, not a Boolean, so a JSON true or false under this key fails the parse.
         */
        @SerializedName("IsEnable")
        @Expose
        var isEnable: Int = 0

        @SerializedName("MainCategory")
        @Expose
        var mainCategory: ArrayList<ExpiredMainCategoryEntity>? = null

        /**
         * Also an Int, so the same rule holds: a fractional amount aborts deserialization.
         */
        @SerializedName("MaxAmt")
        @Expose
        var maxAmt: Int = 0

        @SerializedName("MessageAr")
        @Expose
        var messageAr: String? = null

        @SerializedName("MessageEn")
        @Expose
        var messageEn: String? = null

        @SerializedName("OrderTypes")
        @Expose
        var orderTypes: ArrayList<ExpiredOrderTypesEntity>? = null

        @SerializedName("PaymentMethods")
        @Expose
        var paymentMethods: ArrayList<ExpiredPaymentMethodsEntity>? = null

        @SerializedName("PromoCode")
        @Expose
        var promoCode: String? = null

        @SerializedName("PromoType")
        @Expose
        var promoType: Int = 0

        @SerializedName("Quantity")
        @Expose
        var quantity: Int = 0

        @SerializedName("Sizes")
        @Expose
        var sizes: ArrayList<ExpiredSizesEntity>? = null

        @SerializedName("StartDate")
        @Expose
        var startDate: String? = null

        @SerializedName("StartTime")
        @Expose
        var startTime: String? = null

        @SerializedName("StoreList")
        @Expose
        var storeList: ArrayList<ExpiredStoreListEntity>? = null

        @SerializedName("StoresType")
        @Expose
        var storesType: Int = 0

        /**
         * Null when absent, empty when the array is empty; this class does not interpret either
         * case.
         */
        @SerializedName("ValidDays")
        @Expose
        var validDays: ArrayList<ExpiredValidDaysEntity>? = null

        @SerializedName("ValidTill")
        @Expose
        var validTill: Int = 0

    }

    /**
     * Leaf entry for the expired family's size list, with the same keys as SizesEntity.
     */
    class ExpiredSizesEntity: Serializable {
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

    /**
     * storeCode is a string held separately from the numeric id, and both are copied as sent.
     */
    class ExpiredStoreListEntity: Serializable {
        @SerializedName("Id")
        @Expose
        var id: Int = 0

        @SerializedName("NameAr")
        @Expose
        var nameAr: String? = null

        @SerializedName("NameEn")
        @Expose
        var nameEn: String? = null

        @SerializedName("StoreCode")
        @Expose
        var storeCode: String? = null

    }

    /**
     * Expired counterpart of SubCategoryEntity. Its items list holds ExpiredItemsEntity leaves.
     */
    class ExpiredSubCategoryEntity: Serializable {
        @SerializedName("Id")
        @Expose
        var id: Int = 0

        @SerializedName("Items")
        @Expose
        var items: ArrayList<ExpiredItemsEntity>? = null

        @SerializedName("NameAr")
        @Expose
        var nameAr: String? = null

        @SerializedName("NameEn")
        @Expose
        var nameEn: String? = null

    }

    /**
     * Points back to its promotion through promotionId. WeekDay is numeric, while mWeekDay is a
     * separate string key that starts with a lower-case m.
     */
    class ExpiredValidDaysEntity: Serializable {
        @SerializedName("Id")
        @Expose
        var id: Int = 0

        @SerializedName("PromotionId")
        @Expose
        var promotionId: Int = 0

        @SerializedName("WeekDay")
        @Expose
        var weekDay: Int = 0

        /**
         * The non-null type and empty default hold only when the key is absent. Gson sets fields
         * by reflection, so an explicit JSON null is stored as null despite the Kotlin type.
         */
        @SerializedName("mWeekDay")
        @Expose
        var mweekDay: String = ""

    }

    /**
     * Leaf of the active scope tree, reached through MainCategoryEntity, then CategoryEntity, then
     * SubCategoryEntity.
     */
    class ItemsEntity: Serializable {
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

    /**
     * Root of the active scope tree that PromotionsEntity.mainCategory lists.
     */
    class MainCategoryEntity: Serializable {
        @SerializedName("Category")
        @Expose
        var category: ArrayList<CategoryEntity>? = null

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

    class OrderTypesEntity: Serializable {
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

    class PaymentMethodsEntity: Serializable {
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

    /**
     * An active promotion. Each scope list here is null when its key is absent: mainCategory,
     * sizes, storeList, orderTypes, paymentMethods, validDays and additionals. This class applies
     * no rule that combines them.
     */
    class PromotionsEntity: Serializable {
        @SerializedName("Additionals")
        @Expose
        var additionals: ArrayList<AdditionalsEntity>? = null

        @SerializedName("DescriptionAr")
        @Expose
        var descriptionAr: String? = null

        @SerializedName("DescriptionEn")
        @Expose
        var descriptionEn: String? = null

        @SerializedName("DiscountType")
        @Expose
        var discountType: Int = 0

        @SerializedName("DiscountValue")
        @Expose
        var discountValue: Int = 0

        @SerializedName("EndDate")
        @Expose
        var endDate: String? = null

        @SerializedName("EndTime")
        @Expose
        var endTime: String? = null

        @SerializedName("Id")
        @Expose
        var id: Int = 0

        @SerializedName("ImageAr")
        @Expose
        var imageAr: String? = null

        @SerializedName("ImageEn")
        @Expose
        var imageEn: String? = null

        @SerializedName("IsEnable")
        @Expose
        var isEnable: Int = 0

        @SerializedName("MainCategory")
        @Expose
        var mainCategory: ArrayList<MainCategoryEntity>? = null

        /**
         * Int like discountValue, so a value such as 99.5 fails the parse; a missing key leaves 0.
         */
        @SerializedName("MaxAmt")
        @Expose
        var maxAmt: Int = 0

        @SerializedName("OrderTypes")
        @Expose
        var orderTypes: ArrayList<OrderTypesEntity>? = null

        @SerializedName("PaymentMethods")
        @Expose
        var paymentMethods: ArrayList<PaymentMethodsEntity>? = null

        @SerializedName("PromoCode")
        @Expose
        var promoCode: String? = null

        @SerializedName("PromoType")
        @Expose
        var promoType: Int = 0

        @SerializedName("Quantity")
        @Expose
        var quantity: Int = 0

        @SerializedName("Sizes")
        @Expose
        var sizes: ArrayList<SizesEntity>? = null

        @SerializedName("StartDate")
        @Expose
        var startDate: String? = null

        @SerializedName("StartTime")
        @Expose
        var startTime: String? = null

        @SerializedName("StoreList")
        @Expose
        var storeList: ArrayList<StoreListEntity>? = null

        @SerializedName("StoresType")
        @Expose
        var storesType: Int = 0

        @SerializedName("ValidDays")
        @Expose
        var validDays: ArrayList<ValidDaysEntity>? = null

        @SerializedName("ValidTill")
        @Expose
        var validTill: Int = 0

        /**
         * Non-null with an empty default, unlike the expired and used families. A missing key
         * gives "", but an explicit JSON null is still stored as null because Gson writes fields
         * reflectively.
         */
        @SerializedName("MessageAr")
        @Expose
        var messageAr: String = ""

        @SerializedName("MessageEn")
        @Expose
        var messageEn: String = ""

    }

    /**
     * Size entry for an active promotion, with id and bilingual names only.
     */
    class SizesEntity : Serializable {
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

    /**
     * Store entry for an active promotion. storeCode is kept apart from the numeric id.
     */
    class StoreListEntity : Serializable {
        @SerializedName("Id")
        @Expose
        var id: Int = 0

        @SerializedName("NameAr")
        @Expose
        var nameAr: String? = null

        @SerializedName("NameEn")
        @Expose
        var nameEn: String? = null

        @SerializedName("StoreCode")
        @Expose
        var storeCode: String? = null
    }

    /**
     * Holds the ItemsEntity leaves for one subcategory; items is null when the key is missing.
     */
    class SubCategoryEntity : Serializable {

        @SerializedName("Id")
        @Expose
        var id: Int = 0

        @SerializedName("Items")
        @Expose
        var items: ArrayList<ItemsEntity>? = null

        @SerializedName("NameAr")
        @Expose
        var nameAr: String? = null

        @SerializedName("NameEn")
        @Expose
        var nameEn: String? = null

    }

    /**
     * Tier rules. EveryRiyal, Id, MinSmiles, PromoSmiles and SmilesPerPoint are declared with a
     * capital first letter, so Kotlin callers write tier.EveryRiyal, while the remaining fields
     * are lower-case.
     */
    class Tiers : Serializable {

        @SerializedName("DescriptionAr")
        @Expose
        var descriptionAr: String? = null

        @SerializedName("DescriptionEn")
        @Expose
        var descriptionEn: String? = null

        /**
         * This is a Double, so an integer JSON value such as 5 reads as 5.0. A missing key or a
         * JSON null leaves 0.0.
         */
        @SerializedName("EveryRiyal")
        @Expose
        var EveryRiyal: Double = 0.0

        @SerializedName("Id")
        @Expose
        var Id: Int = 0

        @SerializedName("MessageAr")
        @Expose
        var messageAr: String? = null

        @SerializedName("MessageEn")
        @Expose
        var messageEn: String? = null

        /**
         * Double with a 0.0 default, so a tier sent without MinSmiles is indistinguishable from
         * one whose minimum really is zero.
         */
        @SerializedName("MinSmiles")
        @Expose
        var MinSmiles: Double = 0.0

        @SerializedName("NameAr")
        @Expose
        var nameAr: String? = null

        @SerializedName("NameEn")
        @Expose
        var nameEn: String? = null

        @SerializedName("PromoSmiles")
        @Expose
        var PromoSmiles: Double = 0.0

        /**
         * Unlike the Double fields around it, this is an Int. A fractional value fails the parse,
         * and a missing key leaves 0, which looks the same as a real zero.
         */
        @SerializedName("SmilesPerPoint")
        @Expose
        var SmilesPerPoint: Int = 0
    }

    /**
     * Used-promotion counterpart of AdditionalItemsEntity, again with the underscore name keys.
     */
    class UsedPromoAdditionalItemsEntity: Serializable {

        @SerializedName("Id")
        @Expose
        var id: Int = 0

        @SerializedName("Name_Ar")
        @Expose
        var name_Ar: String? = null

        @SerializedName("Name_En")
        @Expose
        var name_En: String? = null

    }

    /**
     * Groups UsedPromoAdditionalItemsEntity entries; the list is null when the key is absent.
     */
    class UsedPromoAdditionalsEntity: Serializable {

        @SerializedName("AdditionalItems")
        @Expose
        var additionalItems: ArrayList<UsedPromoAdditionalItemsEntity>? = null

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

    class UsedPromoCategoryEntity: Serializable {

        @SerializedName("Id")
        @Expose
        var id: Int = 0

        @SerializedName("NameAr")
        @Expose
        var nameAr: String? = null

        @SerializedName("NameEn")
        @Expose
        var nameEn: String? = null

        @SerializedName("SubCategory")
        @Expose
        var subCategory: ArrayList<UsedPromoSubCategoryEntity>? = null

    }

    class UsedPromoItemsEntity: Serializable {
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

    /**
     * Root of the used-promotion scope tree, leading to category, then subCategory, then items.
     */
    class UsedPromoMainCategoryEntity: Serializable {

        @SerializedName("Category")
        @Expose
        var category: ArrayList<UsedPromoCategoryEntity>? = null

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

    class UsedPromoOrderTypesEntity: Serializable {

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

    class UsedPromoPaymentMethodsEntity: Serializable {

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

    class UsedPromoSizesEntity: Serializable {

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

    class UsedPromoStoreListEntity: Serializable {

        @SerializedName("Id")
        @Expose
        var id: Int = 0

        @SerializedName("NameAr")
        @Expose
        var nameAr: String? = null

        @SerializedName("NameEn")
        @Expose
        var nameEn: String? = null

        @SerializedName("StoreCode")
        @Expose
        var storeCode: String? = null

    }

    /**
     * Used-promotion counterpart of SubCategoryEntity, holding UsedPromoItemsEntity leaves.
     */
    class UsedPromoSubCategoryEntity: Serializable {

        @SerializedName("Id")
        @Expose
        var id: Int = 0

        @SerializedName("Items")
        @Expose
        var items: ArrayList<UsedPromoItemsEntity>? = null

        @SerializedName("NameAr")
        @Expose
        var nameAr: String? = null

        @SerializedName("NameEn")
        @Expose
        var nameEn: String? = null

    }

    /**
     * Same keys as ValidDaysEntity, including the lower-case mWeekDay string with its empty
     * default.
     */
    class UsedPromoValidDaysEntity: Serializable {

        @SerializedName("Id")
        @Expose
        var id: Int = 0

        @SerializedName("PromotionId")
        @Expose
        var promotionId: Int = 0

        @SerializedName("WeekDay")
        @Expose
        var weekDay: Int = 0

        @SerializedName("mWeekDay")
        @Expose
        var mweekDay: String = ""

    }

    /**
     * A promotion the user has already used. It has the expired family's fields plus ConsumedDate.
     * Its class name lacks the Entity suffix, which Gson ignores because only field types and keys
     * matter.
     */
    class UsedPromotions: Serializable {
        @SerializedName("Additionals")
        @Expose
        var additionals: ArrayList<UsedPromoAdditionalsEntity>? = null

        @SerializedName("DescriptionAr")
        @Expose
        var descriptionAr: String? = null

        @SerializedName("DescriptionEn")
        @Expose
        var descriptionEn: String? = null

        @SerializedName("DiscountType")
        @Expose
        var discountType: Int = 0

        @SerializedName("DiscountValue")
        @Expose
        var discountValue: Int = 0

        @SerializedName("EndDate")
        @Expose
        var endDate: String? = null

        @SerializedName("EndTime")
        @Expose
        var endTime: String? = null

        @SerializedName("Id")
        @Expose
        var id: Int = 0

        @SerializedName("ImageAr")
        @Expose
        var imageAr: String? = null

        @SerializedName("ImageEn")
        @Expose
        var imageEn: String? = null

        @SerializedName("IsEnable")
        @Expose
        var isEnable: Int = 0

        @SerializedName("MainCategory")
        @Expose
        var mainCategory: ArrayList<UsedPromoMainCategoryEntity>? = null

        @SerializedName("MaxAmt")
        @Expose
        var maxAmt: Int = 0

        @SerializedName("MessageAr")
        @Expose
        var messageAr: String? = null

        @SerializedName("MessageEn")
        @Expose
        var messageEn: String? = null

        @SerializedName("OrderTypes")
        @Expose
        var orderTypes: ArrayList<UsedPromoOrderTypesEntity>? = null

        @SerializedName("PaymentMethods")
        @Expose
        var paymentMethods: ArrayList<UsedPromoPaymentMethodsEntity>? = null

        @SerializedName("PromoCode")
        @Expose
        var promoCode: String? = null

        @SerializedName("PromoType")
        @Expose
        var promoType: Int = 0

        @SerializedName("Quantity")
        @Expose
        var quantity: Int = 0

        @SerializedName("Sizes")
        @Expose
        var sizes: ArrayList<UsedPromoSizesEntity>? = null

        @SerializedName("StartDate")
        @Expose
        var startDate: String? = null

        @SerializedName("StartTime")
        @Expose
        var startTime: String? = null

        @SerializedName("StoreList")
        @Expose
        var storeList: ArrayList<UsedPromoStoreListEntity>? = null

        @SerializedName("StoresType")
        @Expose
        var storesType: Int = 0

        @SerializedName("ValidDays")
        @Expose
        var validDays: ArrayList<UsedPromoValidDaysEntity>? = null

        @SerializedName("ValidTill")
        @Expose
        var validTill: Int = 0

        /**
         * Nullable with an empty default, so a missing key gives "" and an explicit JSON null
         * gives null. Both cases must be handled as having no date.
         */
        @SerializedName("ConsumedDate")
        @Expose
        var consumedDate: String? = ""
    }

    /**
     * Per-user loyalty figures. The numbers are typed inconsistently: loyaltyPoints and
     * walletAmount are Double, while historicalSmiles and minWalletLimit are strings and must be
     * converted before any arithmetic.
     */
    class UserInfoEntity: Serializable {
        @SerializedName("BadgeExpiry")
        @Expose
        var badgeExpiry: String? = null

        @SerializedName("BadgeId")
        @Expose
        var badgeId: Int = 0

        @SerializedName("BadgeNameAr")
        @Expose
        var badgeNameAr: String? = null

        @SerializedName("BadgeNameEn")
        @Expose
        var badgeNameEn: String? = null

        @SerializedName("DescriptionAr")
        @Expose
        var descriptionAr: String? = null

        @SerializedName("DescriptionEn")
        @Expose
        var descriptionEn: String? = null

        @SerializedName("FullName")
        @Expose
        var fullName: String? = null

        @SerializedName("GreetingsAr")
        @Expose
        var greetingsAr: String? = null

        @SerializedName("GreetingsEn")
        @Expose
        var greetingsEn: String? = null

        /**
         * Kept as a string even though it counts smiles, so a value such as 250 arrives as text.
         */
        @SerializedName("HistoricalSmiles")
        @Expose
        var historicalSmiles: String? = null

        /**
         * This is a primitive Double, so a missing key and a JSON null both leave 0.0.
         */
        @SerializedName("LoyaltyPoints")
        @Expose
        var loyaltyPoints: Double = 0.0

        @SerializedName("MinWalletLimit")
        @Expose
        var minWalletLimit: String? = null

        @SerializedName("PointsExpiryAr")
        @Expose
        var pointsExpiryAr: String? = null

        @SerializedName("PointsExpiryEn")
        @Expose
        var pointsExpiryEn: String? = null

        @SerializedName("SmilesEarningFrom")
        @Expose
        var smilesEarningFrom: String? = null

        @SerializedName("UpgradeMsgAr")
        @Expose
        var upgradeMsgAr: String? = null

        @SerializedName("UpgradeMsgEn")
        @Expose
        var upgradeMsgEn: String? = null

        /**
         * Int with a 0 default, so a record that omits UserId reads as user 0.
         */
        @SerializedName("UserId")
        @Expose
        var userId: Int = 0

        @SerializedName("WalletAmount")
        @Expose
        var walletAmount: Double = 0.0

        /**
         * The type is nullable with a 0.0 default, which gives three outcomes. A missing key
         * leaves 0.0, a JSON null gives null, and a number such as 120 gives 120.0. Compare
         * loyaltyPoints, which a JSON null cannot reach.
         */
        @SerializedName("LoyaltySmiles")
        @Expose
        var loyaltySmiles: Double? = 0.0

    }

    /**
     * Valid-day entry for an active promotion; promotionId links it to PromotionsEntity.id.
     */
    class ValidDaysEntity : Serializable {
        @SerializedName("Id")
        @Expose
        var id: Int = 0

        @SerializedName("PromotionId")
        @Expose
        var promotionId: Int = 0

        @SerializedName("WeekDay")
        @Expose
        var weekDay: Int = 0

        /**
         * The empty default applies only when the key is absent; an explicit JSON null is stored
         * as null.
         */
        @SerializedName("mWeekDay")
        @Expose
        var mweekDay: String = ""
    }

}
