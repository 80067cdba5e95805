/*
 * Gson-mapped model for a store catalogue response. An envelope with a status and Arabic/English
 * messages wraps a list of dataEntry categories. Each category holds Items, and each item holds
 * its own ItemImages, Prices and Tag lists. JSON keys come only from @SerializedName, so Kotlin
 * property names can differ from them. The nested classes are Serializable and the envelope is
 * not, so a category or an item can be serialized on its own, together with every nested list it
 * holds.
 */
package com.cs.bakeryco.Models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class StoreItemsList {

    @Expose
    @SerializedName("Data")
    var data: ArrayList<dataEntry>? = null

    @Expose
    @SerializedName("MessageAr")
    var messageAr: String? = null

    @Expose
    @SerializedName("MessageEn")
    var messageEn: String? = null

    /**
     * A primitive with a default, so a response without the Status key leaves it false rather than
     * failing to parse.
     */
    @Expose
    @SerializedName("Status")
    var status: Boolean = false

    /**
     * One category entry; its items list stays null when the Items key is absent, so callers must
     * null-check it before iterating.
     */
    class dataEntry: Serializable {

        @Expose
        @SerializedName("DescAr")
        var descAr: String? = null

        @Expose
        @SerializedName("DescEn")
        var descEn: String? = null

        @Expose
        @SerializedName("Id")
        var id: Int = 0

        @Expose
        @SerializedName("Image")
        var image: String? = null

        @Expose
        @SerializedName("Items")
        var items: ArrayList<Items>? = null

        @Expose
        @SerializedName("NameAr")
        var nameAr: String? = null

        @Expose
        @SerializedName("NameEn")
        var nameEn: String? = null

    }


    /**
     * Serializable, and every list it holds (ItemImages, Prices, Tag) is Serializable too, which
     * serializing an Items object needs.
     */
    class Items:Serializable{
        @Expose
        @SerializedName("CategoryId")
        var categoryId: Int = 0

        @Expose
        @SerializedName("ComingSoon")
        var comingSoon: Boolean = false

        @Expose
        @SerializedName("Id")
        var id: Int = 0

        @Expose
        @SerializedName("Image")
        var image: String? = null

        @Expose
        @SerializedName("ItemAverageRating")
        var itemAverageRating: Double = 0.0

        /**
         * The key is ItemsDescAr while the property is itemDescAr; only the annotation string
         * decides the mapping, so renaming the property is harmless.
         */
        @Expose
        @SerializedName("ItemsDescAr")
        var itemDescAr: String? = null

        @Expose
        @SerializedName("ItemsDescEn")
        var itemDescEn: String? = null

        @Expose
        @SerializedName("ItemImages")
        var itemImages: ArrayList<ItemImages>? = null

        @Expose
        @SerializedName("ItemRatingCount")
        var itemRatingCount: Int = 0

        @Expose
        @SerializedName("MainCategoryId")
        var mainCategoryId: Int = 0

        @Expose
        @SerializedName("NameAr")
        var nameAr: String? = null

        @Expose
        @SerializedName("NameEn")
        var nameEn: String? = null

        /**
         * Gson keeps this empty list when the Prices key is missing, but an explicit JSON null
         * overwrites it with null, hence the nullable type.
         */
        @Expose
        @SerializedName("Prices")
        var prices: ArrayList<Prices>? = ArrayList<Prices>()

        @Expose
        @SerializedName("SeqId")
        var seqId: Int = 0

        @Expose
        @SerializedName("SubCategoryId")
        var subCategoryId: Int = 0

        /**
         * Tag implements Serializable, so Java serialization of an Items carries its tag list
         * along with it.
         */
        @Expose
        @SerializedName("Tags")
        var tag: ArrayList<Tag>? = ArrayList<Tag>()

    }


    class Tag: Serializable {
        @Expose
        @SerializedName("Id")
        var id: Int = 0

        @Expose
        @SerializedName("Image")
        var image: String? = null

        @Expose
        @SerializedName("NameAr")
        var nameAr: String? = null

        @Expose
        @SerializedName("NameEn")
        var nameEn: String? = null

    }


    class ItemImages: Serializable {
        @Expose
        @SerializedName("Id")
        var id: Int = 0

        @Expose
        @SerializedName("Image")
        var image: String = ""

    }

    class Prices:Serializable{
        /**
         * Carried as an Int rather than a Boolean, and the property keeps the capitalised key
         * spelling, so callers compare it against a number.
         */
        @Expose
        @SerializedName("IsOutOfStock")
        var IsOutOfStock: Int = 0

        /**
         * Kept as a raw string and never parsed here; an absent key leaves it empty rather than
         * null.
         */
        @Expose
        @SerializedName("CurrentDatetime")
        var currentDatetime: String = ""

        @Expose
        @SerializedName("DefaultSize")
        var defaultSize: Boolean = false

        @Expose
        @SerializedName("DiscountedPrice")
        var discountedPrice: Double = 0.0

        @Expose
        @SerializedName("ItemPriceId")
        var itemPriceId: Int = 0

        @Expose
        @SerializedName("Price")
        var price: Double = 0.0

        @Expose
        @SerializedName("PromotionEndDate")
        var promotionEndDate: String = ""

        @Expose
        @SerializedName("SizeAr")
        var sizeAr: String? = null

        @Expose
        @SerializedName("SizeEn")
        var sizeEn: String? = null

        @Expose
        @SerializedName("SizeId")
        var sizeId: Int = 0

    }

}
