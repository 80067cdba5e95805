/*
 * Models a JSON response of catalog items for Gson. AdditionalList is the envelope holding a
 * status, bilingual messages and a Data list of DataEntity items. Each item nests its prices,
 * images, tags, grinders, sub-items, suggestive items and additional groups, and each group holds
 * additionals with per-size prices. Fields bound to JSON keys carry @SerializedName for the key
 * and @Expose, so a Gson built to honor only exposed fields reads and writes exactly those;
 * unannotated fields hold state the app sets. Every class has a no-argument constructor, so keys
 * absent from the JSON keep the defaults declared here.
 */
package com.cs.bakeryco.Models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The envelope's own four exposed fields are declared after the nested classes, further down. The
 * nested classes are nested rather than inner, so they hold no reference to an AdditionalList
 * instance and can be serialized without it.
 */
class AdditionalList {

    /**
     * One element of an item's ItemImages array. Its image property is spelled Image with a
     * capital letter, so Kotlin callers must use that exact name.
     */
    class ItemImages : Serializable{
        @Expose
        @SerializedName("Id")
        var id : Int = 0

        @Expose
        @SerializedName("ItemId")
        var itemId : Int = 0

        @Expose
        @SerializedName("Image")
        var Image: String? = null

        @Expose
        @SerializedName("IsFeatured")
        var isFeatured  : Boolean= false
    }

    /**
     * One catalog item from the Data array. Flags and counts default to false or 0 when their key
     * is missing. Every list defaults to null, so a missing array (null) must be told apart from
     * an empty one.
     */
    class DataEntity : Serializable {
        @Expose
        @SerializedName("CoffeeBeverage")
        var coffeeBeverage: Boolean = false

        @Expose
        @SerializedName("BoxQty")
        var boxQty: Int = 0

        @Expose
        @SerializedName("MaxOrderQty")
        var maxOrderQty: Int = 0

        /**
         * This field is nullable but starts at the empty string, so a missing key leaves it empty,
         * while an explicit JSON null sets it to null.
         */
        @Expose
        @SerializedName("StoreCode")
        var storeCode: String? = ""

        @Expose
        @SerializedName("MsgOnProduct")
        var msgOnProduct: Boolean = false

        @Expose
        @SerializedName("MsgOnGreetings")
        var msgOnGreetings: Boolean = false

        @Expose
        @SerializedName("Allergens")
        var allergens: String? = ""


        @Expose
        @SerializedName("Grinders")
        var grinders: ArrayList<GrindersEntity>? = null

        /**
         * The qualified AdditionalList.ItemImages is the same nested ItemImages class declared
         * above.
         */
        @Expose
        @SerializedName("ItemImages")
        var itemImages: ArrayList<AdditionalList.ItemImages>? = null

        /**
         * SuggestiveItems holds its prices as Prices, not PricesEntity, so suggestion prices carry
         * no weight or default-size data.
         */
        @Expose
        @SerializedName("SuggestiveItems")
        var suggestiveItems: ArrayList<SuggestiveItems>? = null

        @Expose
        @SerializedName("Id")
        var id: Int = 0

        @Expose
        @SerializedName("SeqId")
        var seqId: Int = 0

        @Expose
        @SerializedName("NameEn")
        var nameEn: String? = null

        @Expose
        @SerializedName("NameAr")
        var nameAr: String? = null

        @Expose
        @SerializedName("DescEn")
        var descEn: String? = null

        @Expose
        @SerializedName("DescAr")
        var descAr: String? = null

        @Expose
        @SerializedName("MainCategoryId")
        var mainCategoryId: Int = 0

        @Expose
        @SerializedName("CategoryId")
        var categoryId: Int = 0

        @Expose
        @SerializedName("SubCategoryId")
        var subCategoryId: Int = 0

        @Expose
        @SerializedName("Image")
        var image: String? = null

        @Expose
        @SerializedName("IsCustomised")
        var isCustomised: Boolean = false


        @Expose
        @SerializedName("V12")
        var v12: Boolean = false

        /**
         * Each PricesEntity here carries its own sizeId and defaultSize flag.
         */
        @Expose
        @SerializedName("Prices")
        var prices: ArrayList<PricesEntity>? = null

        @Expose
        @SerializedName("IsBox")
        var isBox: Boolean = false

        @Expose
        @SerializedName("ComingSoon")
        var comingSoon: Boolean = false

        @Expose
        @SerializedName("RewardEligibility")
        var rewardEligibility: Boolean = false

        /**
         * The type is inferred as Int from the literal 0.
         */
        @Expose
        @SerializedName("RewardBand")
        var rewardBand = 0

        @Expose
        @SerializedName("SubItems")
        var subItems: ArrayList<SubItemsEntity>? = null

        @Expose
        @SerializedName("AdditionalGroups")
        var additionalGroups: ArrayList<AdditionalGroupsEntity>? = null


        @Expose
        @SerializedName("ReferencePhoto")
        var referencePhoto: Boolean = false

        @Expose
        @SerializedName("PrintablePhoto")
        var printablePhoto: Boolean = false

        @Expose
        @SerializedName("CategoryNameEn")
        var categoryNameEn: String? = ""

        /**
         * The property is named tag in the singular, but it holds the whole Tags array.
         */
        @Expose
        @SerializedName("Tags")
        var tag: ArrayList<Tag>? = null

        @Expose
        @SerializedName("ManualBrew")
        var manualBrew: Boolean = false
    }

    class Tag : Serializable {
        @Expose
        @SerializedName("Id")
        var id : Int = 0

        @Expose
        @SerializedName("NameEn")
        var nameEn : String? = null

        @Expose
        @SerializedName("NameAr")
        var nameAr : String? = null

        @Expose
        @SerializedName("Image")
        var image: String? = null
    }

    /**
     * One entry of an item's SubItems array. Only itemId, subItemId, subItemSizeId, image and the
     * two names are mapped from JSON.
     */
    class SubItemsEntity : Serializable {
        @Expose
        @SerializedName("ItemId")
        var itemId: Int = 0

        /**
         * This field and isSelected and qty below carry no annotations, so an Expose-only Gson
         * never fills them. They keep 0 or false until the app sets them.
         */
        var selectedItemId: Int = 0
        var isSelected: Boolean = false

        @Expose
        @SerializedName("SubItemId")
        var subItemId: Int = 0
        var qty: Int = 0

        @Expose
        @SerializedName("SubItemSizeId")
        var subItemSizeId: Int = 0
        /**
         * Unlike the IsOutOfStock fields of the other classes, this one is not annotated, so JSON
         * does not fill it and it stays 0 unless set in code.
         */
        var isOutOfStock: Int = 0

        /**
         * These three strings are non-null with empty defaults, so a missing key yields an empty
         * string rather than null.
         */
        @Expose
        @SerializedName("Image")
        var image: String = ""

        @Expose
        @SerializedName("NameEn")
        var nameEn: String = ""

        @Expose
        @SerializedName("NameAr")
        var nameAr: String = ""
    }

    /**
     * One size option of an item. It holds the price and discounted price as Double, nutrition
     * values as strings, promotion data, and stock state as an Int.
     */
    class PricesEntity : Serializable {
        @Expose
        @SerializedName("ItemPriceId")
        var itemPriceId: Int = 0

        /**
         * This numeric weight is meant to be read together with weightUOM below, which defaults to
         * empty.
         */
        @Expose
        @SerializedName("Weight")
        var weight: Double = 0.toDouble()

        @Expose
        @SerializedName("WeightUOM")
        var weightUOM: String = ""

        @Expose
        @SerializedName("UOM")
        var uOM: String? = null

        @Expose
        @SerializedName("DefaultSize")
        @JvmField
        var defaultSize: Boolean = false


        @Expose
        @SerializedName("SizeId")
        var sizeId: Int = 0

        @Expose
        @SerializedName("SizeEn")
        var sizeEn: String? = null

        @Expose
        @SerializedName("SizeAr")
        var sizeAr: String? = null

        @Expose
        @SerializedName("DescEn")
        var descEn: String? = null

        @Expose
        @SerializedName("DescAr")
        var descAr: String? = null

        @Expose
        @SerializedName("Price")
        var price: Double = 0.toDouble()

        @Expose
        @SerializedName("DiscountedPrice")
        var discountedPrice: Double = 0.toDouble()

        @Expose
        @SerializedName("Calories")
        var calories: String? = null

        @Expose
        @SerializedName("CaloriesFromFat")
        var caloriesFromFat: String? = null

        @Expose
        @SerializedName("TotalFat")
        var totalFat: String? = null

        @Expose
        @SerializedName("Carbohydrates")
        var carbohydrates: String? = null

        @Expose
        @SerializedName("Cholestrol")
        var cholestrol: String? = null

        @Expose
        @SerializedName("Sodium")
        var sodium: String? = null

        @Expose
        @SerializedName("Protein")
        var protein: String? = null

        @Expose
        @SerializedName("DietaryFibers")
        var dietaryFibers: String? = null

        @Expose
        @SerializedName("Sugars")
        var sugars: String? = null

        @Expose
        @SerializedName("SaturatedFat")
        var saturatedFat: String? = null

        @Expose
        @SerializedName("TransFat")
        var transFat: String? = null

        @Expose
        @SerializedName("VitaminA")
        var vitaminA: String? = null

        @Expose
        @SerializedName("VitaminC")
        var vitaminC: String? = null

        @Expose
        @SerializedName("Calcium")
        var calcium: String? = null

        @Expose
        @SerializedName("Iron")
        var iron: String? = null

        @Expose
        @SerializedName("PromotionId")
        var promotionId: Int = 0


        /**
         * Stock state is an Int rather than a Boolean and stays 0 when the key is missing.
         */
        @Expose
        @SerializedName("IsOutOfStock")
        var isOutOfStock: Int = 0

        @Expose
        @SerializedName("Image")
        var image: String? = null


        @Expose
        @SerializedName("PromoCode")
        var promoCode: String = ""
        fun getDefaultSize(): Boolean = defaultSize
    }

    /**
     * This is the lighter price shape used by SuggestiveItems. It has the same price, nutrition
     * and promotion keys as PricesEntity plus CatalogItemId, but no Weight, WeightUOM or
     * DefaultSize.
     */
    class Prices : Serializable {
        @Expose
        @SerializedName("ItemPriceId")
        var itemPriceId: Int = 0

        @Expose
        @SerializedName("UOM")
        var uOM: String? = null

        @Expose
        @SerializedName("CatalogItemId")
        var catalogItemId: Int = 0

        @Expose
        @SerializedName("SizeId")
        var sizeId: Int = 0

        @Expose
        @SerializedName("SizeEn")
        var sizeEn: String? = null

        @Expose
        @SerializedName("SizeAr")
        var sizeAr: String? = null

        @Expose
        @SerializedName("DescEn")
        var descEn: String? = null

        @Expose
        @SerializedName("DescAr")
        var descAr: String? = null

        @Expose
        @SerializedName("Price")
        var price: Double = 0.toDouble()

        @Expose
        @SerializedName("DiscountedPrice")
        var discountedPrice: Double = 0.toDouble()

        @Expose
        @SerializedName("Calories")
        var calories: String? = null

        @Expose
        @SerializedName("CaloriesFromFat")
        var caloriesFromFat: String? = null

        @Expose
        @SerializedName("TotalFat")
        var totalFat: String? = null

        @Expose
        @SerializedName("Carbohydrates")
        var carbohydrates: String? = null

        @Expose
        @SerializedName("Cholestrol")
        var cholestrol: String? = null

        @Expose
        @SerializedName("Sodium")
        var sodium: String? = null

        @Expose
        @SerializedName("Protein")
        var protein: String? = null

        @Expose
        @SerializedName("DietaryFibers")
        var dietaryFibers: String? = null

        @Expose
        @SerializedName("Sugars")
        var sugars: String? = null

        @Expose
        @SerializedName("SaturatedFat")
        var saturatedFat: String? = null

        @Expose
        @SerializedName("TransFat")
        var transFat: String? = null

        @Expose
        @SerializedName("VitaminA")
        var vitaminA: String? = null

        @Expose
        @SerializedName("VitaminC")
        var vitaminC: String? = null

        @Expose
        @SerializedName("Calcium")
        var calcium: String? = null

        @Expose
        @SerializedName("Iron")
        var iron: String? = null

        @Expose
        @SerializedName("PromotionId")
        var promotionId: Int = 0


        @Expose
        @SerializedName("IsOutOfStock")
        var isOutOfStock: Int = 0


        @Expose
        @SerializedName("Image")
        var image: String? = null

        @Expose
        @SerializedName("PromoCode")
        var promoCode: String = ""
    }

    /**
     * One add-on inside an additional group. The mapped keys describe the add-on. The fields
     * additional_id, additional_qty, isSelected and qty have no annotations and hold state the app
     * sets.
     */
    class AdditionalsEntity : Serializable {
        @Expose
        @SerializedName("AdditionalItemId")
        var additionalItemId: Int = 0

        /**
         * This is the backing store for additionalId. Gson works on fields, so it sees this field
         * and never the computed property.
         */
        var additional_id: Int = 0

        @get:JvmName("additionalIdValue")
        var additionalId: Int?
            get() = additional_id
            set(additional_id) {
                // The setter parameter shadows the field name, so this. is what makes the
                // assignment target the field.
                this.additional_id = additional_id!!
            }
        var additional_qty: Int = 0

        /**
         * This follows the same pattern as additionalId, over additional_qty. Assigning null
         * throws, and the renamed getter avoids clashing with getAdditionalQty().
         */
        @get:JvmName("additionalQtyValue")
        var additionalQty: Int?
            get() = additional_qty
            set(additional_qty) {
                this.additional_qty = additional_qty!!
            }
        @Expose
        @SerializedName("ItemId")
        var itemId: Int = 0

        @Expose
        @SerializedName("NameEn")
        var nameEn: String? = null

        @Expose
        @SerializedName("NameAr")
        var nameAr: String? = null

        @Expose
        @SerializedName("IsOutOfStock")
        var isOutOfStock: Int = 0

        @Expose
        @SerializedName("HasVariant")
        @JvmField
        var hasVariant: Boolean = false

        @Expose
        @SerializedName("MaxQty")
        var maxQty: Int = 0

        @Expose
        @SerializedName("Image")
        var Image: String? = null

        @Expose
        @SerializedName("AdditionalPrices")
        @JvmField
        var additionalPrices: ArrayList<AdditionalPricesEntity>? = null

        var isSelected: Boolean = false

        var qty: Int = 0
        /**
         * These explicit accessors return the same values as the properties they wrap. They exist
         * alongside them only because of the JvmField and JvmName choices above.
         */
        fun getAdditionalId(): Int? = additionalId

        fun getAdditionalPrices(): ArrayList<AdditionalPricesEntity>? = additionalPrices

        fun getAdditionalQty(): Int? = additionalQty

        fun getHasVariant(): Boolean = hasVariant
    }

    /**
     * One suggested item. Its properties use capitalized names, so Kotlin callers must write Id,
     * NameEn and so on.
     */
    class SuggestiveItems: Serializable {
        @Expose
        @SerializedName("Id")
        var Id: Int = 0

        @Expose
        @SerializedName("NameEn")
        var NameEn: String? = null

        @Expose
        @SerializedName("NameAr")
        var NameAr: String? = null

        @Expose
        @SerializedName("DescEn")
        var DescEn: String? = null

        @Expose
        @SerializedName("DescAr")
        var DescAr: String? = null

        @Expose
        @SerializedName("MainCategoryId")
        var MainCategoryId: Int = 0

        @Expose
        @SerializedName("CategoryId")
        var CategoryId: Int = 0

        @Expose
        @SerializedName("SubCategoryId")
        var SubCategoryId: Int = 0

        @Expose
        @SerializedName("Image")
        var Image: String? = null

        /**
         * The property shares its name with the nested Prices class. The type argument still
         * resolves to that class.
         */
        @Expose
        @SerializedName("Prices")
        var Prices: ArrayList<Prices>? = null


    }

    /**
     * One grinder option. Its strings default to empty, recommended to false and price to 0.0.
     */
    class GrindersEntity: Serializable {
        @Expose
        @SerializedName("Id")
        var Id: Int = 0

        @Expose
        @SerializedName("NameEn")
        var NameEn: String? = ""

        @Expose
        @SerializedName("NameAr")
        var NameAr: String? = ""

        @Expose
        @SerializedName("DescEn")
        var DescEn: String? = ""

        @Expose
        @SerializedName("DescAr")
        var DescAr: String? = ""

        @Expose
        @SerializedName("Image")
        var Image: String? = ""

        @Expose
        @SerializedName("Icon")
        var Icon: String? = ""

        @Expose
        @SerializedName("Recommended")
        var recommended: Boolean = false

        @Expose
        @SerializedName("Price")
        var price: Double = 0.toDouble()


    }

    /**
     * A price of one additional for one size, linked by sizeId and additionalItemId.
     */
    class AdditionalPricesEntity : Serializable {
        @Expose
        @SerializedName("AdditionalPriceId")
        var additionalPriceId: Int = 0

        @Expose
        @SerializedName("NameEn")
        var nameEn: String? = null

        @Expose
        @SerializedName("NameAr")
        var nameAr: String? = null

        @Expose
        @SerializedName("SizeId")
        var sizeId: Int = 0

        @Expose
        @SerializedName("AdditionalItemId")
        var additionalItemId: Int = 0

        @Expose
        @SerializedName("Price")
        var price: Double = 0.toDouble()

        @Expose
        @SerializedName("IsRecommended")
        var isRecommended: Boolean = false

        /**
         * Unlike every other flag in this file, this one defaults to true, so a missing
         * IsAvailable key counts as available.
         */
        @Expose
        @SerializedName("IsAvailable")
        var isAvailable: Boolean = true
    }

    /**
     * A group of additionals with its selection limits. The counts and groupType default to 0 when
     * their keys are missing.
     */
    class AdditionalGroupsEntity :Serializable {
        @Expose
        @SerializedName("Id")
        var id: Int = 0

        /**
         * This field has no annotation, so an Expose-only Gson leaves it 0 until it is set through
         * additionalGroupId.
         */
        var additional_group_id : Int = 0

        /**
         * This is the same wrapper pattern as in AdditionalsEntity, and assigning null throws
         * NullPointerException. No JvmName is needed here because no explicit getter shares its
         * signature.
         */
        var additionalGroupId: Int?
            get() = additional_group_id
            set(additional_group_id) {
                this.additional_group_id = additional_group_id!!
            }
        @Expose
        @SerializedName("NameEn")
        var nameEn: String? = null

        @Expose
        @SerializedName("NameAr")
        var nameAr: String? = null

        /**
         * The property name differs from its key, which is AddGroupMaxQty. Renaming the property
         * is harmless, but editing the annotation string changes which key fills it.
         */
        @Expose
        @SerializedName("AddGroupMaxQty")
        var addGroupCount: Int = 0

        @Expose
        @SerializedName("MinSelection")
        var minSelection: Int = 0

        @Expose
        @SerializedName("MaxSelection")
        var maxSelection: Int = 0

        @Expose
        @SerializedName("GroupType")
        var groupType: Int = 0

        @Expose
        @SerializedName("Additionals")
        var additionals: ArrayList<AdditionalsEntity>? = null

    }



    /**
     * The envelope fields follow. Both messages stay null when their keys are missing.
     */
    @Expose
    @SerializedName("MessageEn")
    var messageEn : String? = null

    @Expose
    @SerializedName("MessageAr")
    var messageAr : String? = null


    /**
     * This list stays null when the Data key is missing, and it holds no items until Gson fills
     * it.
     */
    @Expose
    @SerializedName("Data")
    var data: ArrayList<DataEntity>? = null

    /**
     * Status defaults to false, so a response without a Status key reads as false.
     */
    @Expose
    @SerializedName("Status")
    var status: Boolean = false


    /**
     * This class has the same group fields as AdditionalGroupsEntity plus isAvailbleGroup and
     * customized. None of them carry Gson annotations, so an Expose-only Gson skips all of them
     * and they must be filled in code.
     */
    class AdditionalSortGroups : Serializable{

        var id: Int = 0

        var additional_group_id : Int = 0

        /**
         * Assigning null through this wrapper throws NullPointerException, just like the other
         * wrappers.
         */
        var additionalGroupId: Int?
            get() = additional_group_id
            set(additional_group_id) {
                this.additional_group_id = additional_group_id!!
            }

        var nameEn: String? = null

        var nameAr: String? = null

        var addGroupCount: Int = 0

        var minSelection: Int = 0

        var maxSelection: Int = 0

        var groupType: Int = 0

        var isAvailbleGroup = false

        @JvmField
        var customized: Boolean = false

        /**
         * This list uses the same AdditionalsEntity type as AdditionalGroupsEntity.additionals.
         */
        var additionals: ArrayList<AdditionalList.AdditionalsEntity>? = null
        fun setCustomized(customized: Boolean) {
            this.customized = customized
        }
    }



}
