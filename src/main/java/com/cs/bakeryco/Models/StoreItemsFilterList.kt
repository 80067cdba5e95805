/*
 * Maps a store items response from JSON through Gson. The top level carries Status, English and
 * Arabic messages and a Data list of groups. Each group holds Items, and each item holds its
 * Prices, Tags and ItemImages. Every field is tied to its JSON key with @SerializedName and marked
 * @Expose. The nested classes are Serializable, but the outer response class is not.
 */
package com.cs.bakeryco.Models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.ArrayList

class StoreItemsFilterList {

    class ItemImages : Serializable {
        @SerializedName("Id")
        @Expose
        var id: Int = 0

        @SerializedName("Image")
        @Expose
        var image: String = ""
    }

    /**
     * Tag implements Serializable, like its siblings, so an Items whose tag list is non-null
     * can be serialized.
     */
    class Tag : Serializable {
        @SerializedName("Id")
        @Expose
        var id: Int = 0

        @SerializedName("NameEn")
        @Expose
        var nameEn: String? = null

        @SerializedName("NameAr")
        @Expose
        var nameAr: String? = null

        @SerializedName("Image")
        @Expose
        var image: String? = null
    }

    class Prices : Serializable {
        @SerializedName("ItemPriceId")
        @Expose
        var itemPriceId: Int = 0

        @SerializedName("SizeId")
        @Expose
        var sizeId: Int = 0

        @SerializedName("SizeEn")
        @Expose
        var sizeEn: String? = null

        @SerializedName("SizeAr")
        @Expose
        var sizeAr: String? = null

        @SerializedName("Price")
        @Expose
        var price: Double = 0.toDouble()

        @SerializedName("DiscountedPrice")
        @Expose
        var discountedPrice: Double = 0.toDouble()

        @SerializedName("IsOutOfStock")
        @Expose
        var IsOutOfStock: Int = 0

        @SerializedName("DefaultSize")
        @Expose
        var defaultSize: Boolean = false

        /**
         * Gson keeps the initial value when the key is missing. An explicit JSON null is written
         * into this non-null String by reflection, so Kotlin code reading it can still meet null.
         */
        @SerializedName("CurrentDatetime")
        @Expose
        var currentDatetime: String = ""

        @SerializedName("PromotionEndDate")
        @Expose
        var promotionEndDate: String = ""
    }

    class Items : Serializable {
        @SerializedName("Id")
        @Expose
        var id: Int = 0

        @SerializedName("NameEn")
        @Expose
        var nameEn: String? = null

        @SerializedName("NameAr")
        @Expose
        var nameAr: String? = null

        @SerializedName("SubCategoryId")
        @Expose
        var subCategoryId: Int = 0

        @SerializedName("CategoryId")
        @Expose
        var categoryId: Int = 0

        @SerializedName("MainCategoryId")
        @Expose
        var mainCategoryId: Int = 0

        /**
         * The property name itemDescEn differs from the JSON key ItemsDescEn. The mapping rests
         * only on the annotation, so changing its string breaks parsing of this field.
         */
        @SerializedName("ItemsDescEn")
        @Expose
        var itemDescEn: String? = null

        @SerializedName("ItemsDescAr")
        @Expose
        var itemDescAr: String? = null

        @SerializedName("Image")
        @Expose
        var image: String? = null

        @SerializedName("SeqId")
        @Expose
        var seqId: Int = 0

        @SerializedName("ComingSoon")
        @Expose
        var comingSoon: Boolean = false

        /**
         * These lists stay null when their key is missing from the response, so prices, tag and
         * itemImages need null checks before use.
         */
        @SerializedName("Prices")
        @Expose
        var prices: ArrayList<Prices>? = null

        @SerializedName("Tags")
        @Expose
        var tag: ArrayList<Tag>? = null

        @SerializedName("ItemRatingCount")
        @Expose
        var itemRatingCount: Int = 0

        @SerializedName("ItemAverageRating")
        @Expose
        var itemAverageRating: Double = 0.toDouble()

        @SerializedName("ItemImages")
        @Expose
        var itemImages: ArrayList<ItemImages>? = null
    }

    class dataEntry : Serializable {
        @SerializedName("Id")
        @Expose
        var id: Int = 0

        @SerializedName("NameEn")
        @Expose
        var nameEn: String? = null

        @SerializedName("NameAr")
        @Expose
        var nameAr: String? = null

        @SerializedName("DescEn")
        @Expose
        var descEn: String? = null

        @SerializedName("DescAr")
        @Expose
        var descAr: String? = null

        @SerializedName("Image")
        @Expose
        var image: String? = null

        @SerializedName("Items")
        @Expose
        var items: ArrayList<Items>? = null
    }

    /**
     * Only the nested types are Serializable, so the whole response cannot be passed as a
     * Serializable, but individual dataEntry and Items objects can.
     */
    @SerializedName("Data")
    @Expose
    var data: ArrayList<dataEntry>? = null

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
