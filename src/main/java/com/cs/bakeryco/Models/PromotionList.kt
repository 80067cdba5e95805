/*
 * Holds a parsed JSON response whose Data array lists DataEntity records. Each record carries
 * scalar fields plus nested lists of additionals, categories, order types, payment methods, sizes
 * and valid days. Every nested type is a plain holder that Gson fills through @SerializedName
 * keys. Absent keys leave the initializer defaults. The outer class and every nested class
 * implement Serializable, so the whole tree can go through Java serialization. That serialization
 * fails with NotSerializableException if any reachable non-transient field holds a
 * non-serializable object.
 */
package com.cs.bakeryco.Models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.ArrayList

class PromotionList : Serializable {
    @Expose
    @SerializedName("MessageAr")
    var messageAr: String? = null

    @Expose
    @SerializedName("MessageEn")
    var messageEn: String? = null

    @Expose
    @SerializedName("Status")
    var status = false

    /**
     * There is one DataEntity per element of the JSON Data array, and the list is null when Data
     * is absent.
     */
    @Expose
    @SerializedName("Data")
    var data: ArrayList<DataEntity>? = null

    /**
     * Besides its scalar fields, a DataEntity references the other nested classes through
     * ArrayList fields. ArrayList is itself Serializable, so one of these records can be
     * serialized with all its children.
     */
    class DataEntity : Serializable {
        @Expose
        @SerializedName("Id")
        var id = 0

        @Expose
        @SerializedName("Quantity")
        var quantity = 0

        @Expose
        @SerializedName("PromoType")
        var promoType = 0

        @Expose
        @SerializedName("DescriptionAr")
        var descriptionAr: String? = null

        @Expose
        @SerializedName("DescriptionEn")
        var descriptionEn: String? = null

        /**
         * Each date and its time come as separate raw strings (StartDate/StartTime and
         * EndDate/EndTime). This class never combines or parses them, so any comparison is up to
         * the caller.
         */
        @Expose
        @SerializedName("EndDate")
        var endDate: String? = null

        @Expose
        @SerializedName("EndTime")
        var endTime: String? = null

        @Expose
        @SerializedName("ImageAr")
        var imageAr: String? = null

        @Expose
        @SerializedName("ImageEn")
        var imageEn: String? = null

        /**
         * IsEnable maps to Int, not Boolean, so Gson expects a JSON number under that key. A JSON
         * true or false there makes parsing throw.
         */
        @Expose
        @SerializedName("IsEnable")
        var isEnable = 0

        @Expose
        @SerializedName("MessageAr")
        var messageAr: String? = null

        @Expose
        @SerializedName("MessageEn")
        var messageEn: String? = null

        @Expose
        @SerializedName("OrderId")
        var orderId = 0

        @Expose
        @SerializedName("PromoCode")
        var promoCode: String? = null

        @Expose
        @SerializedName("StartDate")
        var startDate: String? = null

        @Expose
        @SerializedName("StartTime")
        var startTime: String? = null

        /**
         * Element nullability differs between these lists. Gson fills all of them the same way and
         * does not check Kotlin nullability, so a JSON null element can appear even in a list
         * typed as non-null.
         */
        @Expose
        @SerializedName("Additionals")
        var additionals: ArrayList<AdditionalsEntity>? = null

        /**
         * Entries here nest three levels deep: each MainCategoryEntity has Category, each
         * CategoryEntity has SubCategory, and each SubCategoryEntity has Items.
         */
        @Expose
        @SerializedName("MainCategory")
        var mainCategory: ArrayList<MainCategoryEntity>? = null

        @Expose
        @SerializedName("OrderTypes")
        var orderTypes: ArrayList<OrderTypesEntity>? = null

        @Expose
        @SerializedName("PaymentMethods")
        var paymentMethods: ArrayList<PaymentMethodsEntity?>? = null

        @Expose
        @SerializedName("Sizes")
        var sizes: ArrayList<SizesEntity?>? = null

        @Expose
        @SerializedName("ValidDays")
        var validDays: ArrayList<ValidDaysEntity?>? = null
    }

    class AdditionalsEntity : Serializable {
        @Expose
        @SerializedName("Id")
        var id = 0

        @Expose
        @SerializedName("NameAr")
        var nameAr: String? = null

        @Expose
        @SerializedName("NameEn")
        var nameEn: String? = null

        @Expose
        @SerializedName("AdditionalItems")
        var additionalItems: ArrayList<AdditionalItemsEntity?>? = null
    }

    class MainCategoryEntity : Serializable {
        @Expose
        @SerializedName("Id")
        var id = 0

        @Expose
        @SerializedName("NameAr")
        var nameAr: String? = null

        @Expose
        @SerializedName("NameEn")
        var nameEn: String? = null

        @Expose
        @SerializedName("Category")
        var category: ArrayList<CategoryEntity>? = null
    }

    class PaymentMethodsEntity : Serializable {
        @Expose
        @SerializedName("Id")
        var id = 0

        @Expose
        @SerializedName("NameAr")
        var nameAr: String? = null

        @Expose
        @SerializedName("NameEn")
        var nameEn: String? = null
    }

    class SizesEntity : Serializable {
        @Expose
        @SerializedName("Id")
        var id = 0

        @Expose
        @SerializedName("NameAr")
        var nameAr: String? = null

        @Expose
        @SerializedName("NameEn")
        var nameEn: String? = null
    }

    /**
     * Each entry pairs a WeekDay number with a PromotionId next to its own Id. The WeekDay
     * numbering comes from the JSON as-is and is not interpreted here.
     */
    class ValidDaysEntity : Serializable {
        @Expose
        @SerializedName("Id")
        var id = 0

        @Expose
        @SerializedName("PromotionId")
        var promotionId = 0

        @Expose
        @SerializedName("WeekDay")
        var weekDay = 0
    }

    /**
     * Unlike its siblings, this class reads the underscored keys Name_Ar and Name_En, and its
     * Kotlin properties keep the underscores.
     */
    class AdditionalItemsEntity : Serializable {
        @Expose
        @SerializedName("Id")
        var id = 0

        @Expose
        @SerializedName("Name_Ar")
        var name_Ar: String? = null

        @Expose
        @SerializedName("Name_En")
        var name_En: String? = null
    }

    class OrderTypesEntity : Serializable {
        @Expose
        @SerializedName("Id")
        var id = 0

        @Expose
        @SerializedName("NameAr")
        var nameAr: String? = null

        @Expose
        @SerializedName("NameEn")
        var nameEn: String? = null
    }

    class CategoryEntity : Serializable {
        @Expose
        @SerializedName("Id")
        var id = 0

        @Expose
        @SerializedName("NameAr")
        var nameAr: String? = null

        @Expose
        @SerializedName("NameEn")
        var nameEn: String? = null

        @Expose
        @SerializedName("SubCategory")
        var subCategory: ArrayList<SubCategoryEntity?>? = null
    }

    class SubCategoryEntity : Serializable {
        @Expose
        @SerializedName("Id")
        var id = 0

        @Expose
        @SerializedName("NameAr")
        var nameAr: String? = null

        @Expose
        @SerializedName("NameEn")
        var nameEn: String? = null

        @Expose
        @SerializedName("Items")
        var items: ArrayList<ItemsEntity?>? = null
    }

    class ItemsEntity : Serializable {
        @Expose
        @SerializedName("Id")
        var id = 0

        @Expose
        @SerializedName("NameAr")
        var nameAr: String? = null

        @Expose
        @SerializedName("NameEn")
        var nameEn: String? = null
    }
}
