/*
 * Describes for Gson the JSON shape of a store delivery response: messages, a status flag and a
 * Data object holding NewCategory and DiscoverCategory arrays, with each NewCategory carrying its
 * own Category array. It mirrors StoreCategoryList but adds a StoreId to both category kinds, and
 * adds storeId, latitude and longitude fields to CategoryEntity. Several fields are @JvmField and
 * paired with explicit get functions, so Java code can read them as public fields or through the
 * getters. These nested classes are distinct types from the same-named ones in StoreCategoryList
 * and cannot be used in their place.
 */
package com.cs.bakeryco.Models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.ArrayList

class StoreDeliveryList {

    @SerializedName("MessageAr")
    @Expose
    @JvmField
    var messageAr: String? = null
    @SerializedName("MessageEn")
    @Expose
    @JvmField
    var messageEn: String? = null
    @SerializedName("Data")
    @Expose
    @JvmField
    var data: DataEntry? = null
    @SerializedName("Status")
    @Expose
    var status: Boolean = false




    class DataEntry {
        @SerializedName("NewCategory")
        @Expose
        @JvmField
        var newCategory: ArrayList<NewCategoryEntity>? = null
        @SerializedName("DiscoverCategory")
        @Expose
        @JvmField
        var discoverCategory: ArrayList<DiscoverCategory>? = null
        @SerializedName("SearchIndexEn")
        @Expose
        var searchIndexEn: String = ""
        @SerializedName("SearchIndexAr")
        @Expose
        var searchIndexAr: String = ""
        /**
         * Returns the same list object Gson stored, not a copy, so changes made through it alter
         * this entry.
         */
        fun getDiscoverCategory(): ArrayList<DiscoverCategory>? = discoverCategory

        fun getNewCategory(): ArrayList<NewCategoryEntity>? = newCategory
    }

    class NewCategoryEntity :Serializable{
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
        /**
         * StoreId appears here and in DiscoverCategory but not in StoreCategoryList's versions. If
         * it is absent from the JSON, it stays 0.
         */
        @SerializedName("StoreId")
        @Expose
        var storeId: Int = 0
        @SerializedName("Category")
        @Expose
        @JvmField
        var category: ArrayList<CategoryEntity>? = null
        @SerializedName("MetaDescriptionAr")
        @Expose
        var metaDescriptionAr: String? = null
        @SerializedName("MetaDescriptionEn")
        @Expose
        var metaDescriptionEn: String? = null
        @SerializedName("MetaKeyWordsAr")
        @Expose
        var metaKeyWordsAr: String? = null
        @SerializedName("MetaKeyWordsEn")
        @Expose
        var metaKeyWordsEn: String? = null
        fun getCategory(): ArrayList<CategoryEntity>? = category
    }

    class CategoryEntity :Serializable{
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
        @SerializedName("MetaDescriptionAr")
        @Expose
        var metaDescriptionAr: String? = null
        @SerializedName("MetaDescriptionEn")
        @Expose
        var metaDescriptionEn: String? = null
        @SerializedName("MetaKeyWordsAr")
        @Expose
        var metaKeyWordsAr: String? = null
        @SerializedName("MetaKeyWordsEn")
        @Expose
        var metaKeyWordsEn: String? = null
        @SerializedName("Sequence")
        @Expose
        var sequence: Int = 0
        @SerializedName("ForeGroundColor")
        @Expose
        var foreGroundColor: String? = ""
        @SerializedName("BackgroundColor")
        @Expose
        var backgroundColor: String? = ""
        var storeId: Int = 190
        var latitude: Int=0
        var longitude: Int=0
    }

    class DiscoverCategory : Serializable{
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
        @SerializedName("StoreId")
        @Expose
        var storeId: Int = 0

        @SerializedName("ForeGroundColor")
        @Expose
        var foreGroundColor: String? = ""
        @SerializedName("BackgroundColor")
        @Expose
        var backgroundColor: String? = ""
    }
    fun getData(): DataEntry? = data

    fun getMessageAr(): String? = messageAr

    fun getMessageEn(): String? = messageEn
}
