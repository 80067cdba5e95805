/*
 * Describes the JSON shape of a store-category response for Gson: a top-level object with
 * bilingual messages, a status flag and a Data object whose NewCategory and DiscoverCategory
 * arrays map to the nested classes below. Each NewCategory carries its own Category array of
 * CategoryEntity. Gson fills fields by the names in @SerializedName. A key missing from the JSON
 * leaves the Kotlin initializer in place, so absent lists stay null and absent strings or numbers
 * keep their defaults. @Expose only has effect when the Gson instance is configured to exclude
 * fields without it.
 */
package com.cs.bakeryco.Models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.ArrayList

/**
 * Unlike its nested entity types, this wrapper does not implement Serializable, so the entities
 * can go through Java serialization but the whole response cannot.
 */
class StoreCategoryList{

    @SerializedName("MessageAr")
    @Expose
    var messageAr: String? = null
    @SerializedName("MessageEn")
    @Expose
    var messageEn: String? = null
    @SerializedName("Data")
    @Expose
    var data: dataEntry? = null

    /**
     * Declared without the inner keyword, so it needs no outer instance and Gson can create it
     * through its own no-argument constructor.
     */
    class dataEntry{
        @SerializedName("NewCategory")
        @Expose
        var newCategory: ArrayList<NewCategory>? = null
        @SerializedName("DiscoverCategory")
        @Expose
        var discoverCategory: ArrayList<DiscoverCategory>? = null
        /**
         * Starts as an empty string rather than null, so a response without this key still yields
         * a usable String.
         */
        @SerializedName("SearchIndexEn")
        @Expose
        var searchIndexEn: String = ""
        @SerializedName("SearchIndexAr")
        @Expose
        var searchIndexAr: String = ""
    }

    @SerializedName("Status")
    @Expose
    var status: Boolean = false
    /**
     * Serializable like the types that hold it, so a NewCategory carrying a non-empty
     * Category list can be Java-serialized.
     */
    class CategoryEntity: Serializable {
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
        /**
         * A missing key leaves the empty-string default, but an explicit JSON null sets the field
         * to null, so readers must handle both.
         */
        @SerializedName("ForeGroundColor")
        @Expose
        var foreGroundColor: String? = ""
        @SerializedName("BackgroundColor")
        @Expose
        var backgroundColor: String? = ""
    }

    /**
     * Keeps capitalized property names matching the JSON keys, and its Category array holds this
     * file's CategoryEntity type.
     */
    class NewCategory: Serializable{
        @SerializedName("Id")
        @Expose
        var Id: Int = 0
        @SerializedName("NameEn")
        @Expose
        var NameEn: String? = null
        @SerializedName("NameAr")
        @Expose
        var NameAr: String? = null
        @SerializedName("DescEn")
        @Expose
        var DescEn: String? = null
        @SerializedName("DescAr")
        @Expose
        var DescAr: String? = null
        @SerializedName("Image")
        @Expose
        var Image: String? = null
        @SerializedName("MetaDescriptionAr")
        @Expose
        var MetaDescriptionAr: String? = null
        @SerializedName("MetaDescriptionEn")
        @Expose
        var MetaDescriptionEn: String? = null
        @SerializedName("MetaKeyWordsAr")
        @Expose
        var MetaKeyWordsAr: String? = null
        @SerializedName("MetaKeyWordsEn")
        @Expose
        var MetaKeyWordsEn: String? = null
        @SerializedName("Category")
        @Expose
        var Category: ArrayList<CategoryEntity>? = null
        // Lower-case names some callers read.
        val id: Int @JvmName("idValue") get() = Id
        val nameEn: String? @JvmName("nameEnValue") get() = NameEn
        val nameAr: String? @JvmName("nameArValue") get() = NameAr
        val image: String? @JvmName("imageValue") get() = Image
        val category: ArrayList<CategoryEntity>? @JvmName("categoryValue") get() = Category
    }

    class DiscoverCategory: Serializable{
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
        @SerializedName("ForeGroundColor")
        @Expose
        var foreGroundColor: String? = ""
        @SerializedName("BackgroundColor")
        @Expose
        var backgroundColor: String? = ""
    }
}
