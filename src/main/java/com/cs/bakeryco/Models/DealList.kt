/*
 * Models a Gson-parsed response with English and Arabic messages, a status flag and a list of
 * nested DataEntity deals, each carrying bilingual names and descriptions, an image, a value and a
 * display sequence.
 */
package com.cs.bakeryco.Models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class DealList {

    @SerializedName("MessageEn")
    @Expose
    var messageEn: String? = null

    @SerializedName("MessageAr")
    @Expose
    var messageAr: String? = null

    /**
     * Stays null when the response has no Data key, so callers must check it before iterating.
     */
    @SerializedName("Data")
    @Expose
    var data: ArrayList<DataEntity>? = null

    @SerializedName("Status")
    @Expose
    var status: Boolean = false

     class DataEntity {

        @SerializedName("NameEn")
        @Expose
        var nameEn: String? = null

        @SerializedName("NameAr")
        @Expose
        var nameAr: String? = null

        /**
         * The list is not sorted here, so callers must sort by this value themselves if order
         * matters.
         */
        @SerializedName("DisplaySequence")
        @Expose
        var displaySequence: Int = 0

        @SerializedName("Image")
        @Expose
        var image: String? = null

        @SerializedName("Value")
        @Expose
        var value: Int = 0

        @SerializedName("Id")
        @Expose
        var id: Int = 0

        @SerializedName("DescriptionAr")
        @Expose
        var descriptionAr: String? = null

        @SerializedName("DescriptionEn")
        @Expose
        var descriptionEn: String? = null

    }

}
