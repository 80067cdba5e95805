/*
 * Models the JSON reply to a wishlist request, which Gson fills by matching each SerializedName
 * key to its property. The reply holds a status flag, messages in Arabic and English, and a list
 * of entries. Each entry carries ids, bilingual names, prices and option flags, plus nested lists
 * of additionals, sub-items and customization details. The classes only hold data: they have no
 * methods and need no order of calls.
 */
package com.cs.bakeryco.Models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The SerializedName key, not the Kotlin property name, decides which JSON field fills a property,
 * so properties can be renamed without breaking parsing. Expose only has an effect if Gson is
 * built to exclude fields that lack it.
 */
class WishList {
    @SerializedName("Status")
    @Expose
    var status:Boolean = false
    @SerializedName("MessageAr")
    @Expose
    var messageAr: String? = null
    @SerializedName("MessageEn")
    @Expose
    var messageEn: String? = null
    /**
     * This list starts as null. A reply with no Data key leaves it null, so readers must handle
     * null as well as an empty list.
     */
    @SerializedName("Data")
    @Expose
    var data: ArrayList<DataEntity>? = null

    /**
     * One wishlist entry. Every property has a default, which gives the class a no-argument
     * constructor, so a key missing from the reply keeps the default shown here.
     */
    class DataEntity {
        @SerializedName("WishlistItemId")
        @Expose
        var wishlistItemId:Int = 0
        @SerializedName("UserId")
        @Expose
        var userId:Int = 0
        @SerializedName("StoreId")
        @Expose
        var storeId:Int = 0
        @SerializedName("CategoryId")
        @Expose
        var categoryId:Int = 0
        @SerializedName("MainCategoryId")
        @Expose
        var mainCategoryId:Int = 0
        @SerializedName("ItemId")
        @Expose
        var itemId:Int = 0
        @SerializedName("SizeId")
        @Expose
        var sizeId:Int = 0
        @SerializedName("GrinderItemId")
        @Expose
        var grinderItemId:Int = 0
        @SerializedName("NameAr")
        @Expose
        var nameAr: String? = null
        @SerializedName("NameEn")
        @Expose
        var nameEn: String? = null
        @SerializedName("Image")
        @Expose
        var image: String? = null
        @SerializedName("Qty")
        @Expose
        var qty:Int = 0
        @SerializedName("BoxQty")
        @Expose
        var boxQty:Int = 0
        @SerializedName("SubCategoryId")
        @Expose
        var subCategoryId:Int = 0
        @SerializedName("PromoId")
        @Expose
        var promoId:Int = 0
        @SerializedName("IsBox")
        @Expose
        var isBox:Boolean = false
        @SerializedName("IsCustomised")
        @Expose
        var isCustomised:Boolean = false
        @SerializedName("ReferencePhoto")
        @Expose
        var referencePhoto:Boolean = false
        @SerializedName("PrintablePhoto")
        @Expose
        var printablePhoto:Boolean = false
        @SerializedName("MsgOnProduct")
        @Expose
        var msgOnProduct:Boolean = false
        @SerializedName("MsgOnGreetings")
        @Expose
        var msgOnGreetings:Boolean = false
        @SerializedName("SizeNameAr")
        @Expose
        var sizeNameAr: String? = null
        @SerializedName("SizeNameEn")
        @Expose
        var sizeNameEn: String? = null
        /**
         * This property is named for size but is filled from the plain Price key. Changing the key
         * string would leave it at 0.0 for every entry.
         */
        @SerializedName("Price")
        @Expose
        var sizePrice:Double = 0.0
        @SerializedName("DiscountedPrice")
        @Expose
        var discountedPrice:Double = 0.0
        @SerializedName("ItemTotalPrice")
        @Expose
        var itemTotalPrice:Double = 0.0
        @SerializedName("ItemSubTotal")
        @Expose
        var itemSubTotal:Double = 0.0
        @SerializedName("TotalPrice")
        @Expose
        var totalPrice:Double = 0.0
        @SerializedName("GrinderPrice")
        @Expose
        var grinderPrice:Double = 0.0
        @SerializedName("Comments")
        @Expose
        var comments: String? = null
        /**
         * Additionals start as null, while sub-items and customization details start as empty
         * lists. When their keys are absent, code that reads these three lists must treat them
         * differently.
         */
        @SerializedName("WishlistAdditionals")
        @Expose
        var wishlistAdditionals: ArrayList<WishlistAdditionalsEntity>? = null
        @SerializedName("SubItems")
        @Expose
        var subItems: ArrayList<SubItemsEntity>? = ArrayList()
        @SerializedName("CustomizedOrderDetails")
        @Expose
        var customizedOrderDetails: ArrayList<CustomizedOrderDetailsEntity>? = ArrayList()
        @SerializedName("GrinderNameAr")
        @Expose
        var grinderNameAr: String? = ""
        @SerializedName("GrinderNameEn")
        @Expose
        var grinderNameEn: String? = ""
        /**
         * This is declared as a non-null String with an empty default. The default only holds
         * while the reply omits the key.
         */
        @SerializedName("PromoCode")
        @Expose
        var promoCode:String = ""
        @SerializedName("CategoryNameEn")
        @Expose
        var categoryNameEn:String = ""
    }

    /**
     * One chosen additional for an entry. It repeats the WishlistItemId key that DataEntity also
     * has.
     */
    class WishlistAdditionalsEntity {
        @SerializedName("Id")
        @Expose
        var id:Int = 0
        @SerializedName("GroupId")
        @Expose
        var groupId:Int = 0
        @SerializedName("AdditionalId")
        @Expose
        var additionalId:Int = 0
        @SerializedName("AdditionalNameAr")
        @Expose
        var additionalNameAr: String? = null
        @SerializedName("AdditionalNameEn")
        @Expose
        var additionalNameEn: String? = null
        @SerializedName("GroupNameAr")
        @Expose
        var groupNameAr: String? = ""
        @SerializedName("GroupNameEn")
        @Expose
        var groupNameEn: String? = ""
        @SerializedName("Qty")
        @Expose
        var qty:Int = 0
        @SerializedName("Price")
        @Expose
        var price:Double = 0.0
        @SerializedName("WishlistItemId")
        @Expose
        var wishlistItemId:Int = 0
    }

    /**
     * Implements java.io.Serializable, which its Int, Double and String fields satisfy. A new
     * field of a type that is not serializable would make Java serialization of this class fail.
     */
    class SubItemsEntity : Serializable {
        @SerializedName("AdditionalId")
        @Expose
        var additionalId:Int = 0
        @SerializedName("NameEn")
        @Expose
        var nameEn: String?  = ""
        @SerializedName("NameAr")
        @Expose
        var nameAr: String? = ""
        @SerializedName("Quantity")
        @Expose
        var quantity:Int = 0
        @SerializedName("Price")
        @Expose
        var price:Double = 0.0
        @SerializedName("Image")
        @Expose
        var image: String? = ""
    }

    /**
     * Like SubItemsEntity, this is Serializable with only String and Int fields. Its strings
     * default to empty, not null, when their keys are absent.
     */
    class CustomizedOrderDetailsEntity : Serializable {
        @SerializedName("Id")
        @Expose
        var id:Int = 0
        @SerializedName("ReferenceImage")
        @Expose
        var referenceImage:String = ""
        @SerializedName("PrintableImage")
        @Expose
        var printableImage:String = ""
        @SerializedName("MsgOnCard")
        @Expose
        var msgOnCard:String = ""
        @SerializedName("MsgOnCake")
        @Expose
        var msgOnCake:String = ""

    }
}
