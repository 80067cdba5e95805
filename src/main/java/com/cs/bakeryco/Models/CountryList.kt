/*
 * Gson maps a country-list response onto this class: a status flag, Arabic and English messages,
 * and one entry per country. Each entry holds the country's names in both languages, short code,
 * mobile code, digit limits and its own status fields.
 */
package com.cs.bakeryco.Models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.util.ArrayList

class CountryList {
    @SerializedName("Data")
    @Expose
    var data: ArrayList<DataEntity>? = null

    @SerializedName("MessageAr")
    @Expose
    var messageAr: String? = null

    @SerializedName("MessageEn")
    @Expose
    var messageEn: String? = null

    @SerializedName("Status")
    @Expose
    var status: Boolean = false

    class DataEntity {
        @SerializedName("CountryNameAr")
        @Expose
        var countryNameAr: String? = null

        @SerializedName("CountryNameEn")
        @Expose
        var countryNameEn: String? = null

        @SerializedName("CountryShortCode")
        @Expose
        var countryShortCode: String? = null

        /**
         * Here the key is capitalised "Id", while ContactUsList uses lowercase "id".
         */
        @SerializedName("Id")
        @Expose
        var id: Int = 0

        @SerializedName("MaxLength")
        @Expose
        var maxLength: Int = 0

        @SerializedName("MobileCode")
        @Expose
        var mobileCode: Int = 0

        @SerializedName("NumberOfDigits")
        @Expose
        var numberOfDigits: Int = 0

        @SerializedName("StatusCode")
        @Expose
        var statusCode: String? = null

        @SerializedName("StatusMessage")
        @Expose
        var statusMessage: String? = null

        var minLength: Int = 8

    }
}
