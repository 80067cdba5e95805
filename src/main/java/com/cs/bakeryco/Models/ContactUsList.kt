/*
 * Gson maps a contact-list response onto this class: a status flag, Arabic and English messages,
 * and a list of entries, each with a contact number, an image and a name in both languages.
 */
package com.cs.bakeryco.Models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.util.ArrayList

class ContactUsList {
    @SerializedName("Data")
    @Expose
    var data: ArrayList<DataEntity>? = null

    @SerializedName("MessageAr")
    @Expose
    var messageAr: String? = null

    @SerializedName("MessageEn")
    @Expose
    var messageEn: String? = null

    /**
     * If the key is missing, this stays false.
     */
    @SerializedName("Status")
    @Expose
    var status: Boolean = false

    class DataEntity {
        @SerializedName("ContactNo")
        @Expose
        var contactNo: String? = null

        /**
         * This key is lowercase "id", unlike the other keys.
         */
        @SerializedName("id")
        @Expose
        var id: Int = 0

        @SerializedName("Image")
        @Expose
        var image: String? = null

        @SerializedName("NameAr")
        @Expose
        var nameAr: String? = null

        @SerializedName("NameEn")
        @Expose
        var nameEn: String? = null

    }
}
