/*
 * Gson mapping for a promotion response: two message strings, a status flag and one optional
 * DataEntity with titles, texts, terms and numeric discount, flat discount, cashback and reward
 * amounts. Every property is marked @Expose, so it stays mapped even if Gson is set to exclude
 * fields without that annotation.
 */
package com.cs.bakeryco.Models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class ApplyPromotionList {
    @Expose
    @SerializedName("MessageAr")
    var messageAr: String? = null

    @Expose
    @SerializedName("MessageEn")
    var messageEn: String? = null

    @Expose
    @SerializedName("Status")
    var status: Boolean = false

    /**
     * Stays null when the response has no Data key, so callers must check it before reading the
     * amounts.
     */
    @Expose
    @SerializedName("Data")
    var data: DataEntity? = null

    /**
     * Implements java.io.Serializable so the promotion details can be written with standard Java
     * serialization.
     */
    class DataEntity : Serializable {
        @Expose
        @SerializedName("TitleEn")
        var titleEn: String = ""

        @Expose
        @SerializedName("TitleAr")
        var titleAr: String = ""

        @Expose
        @SerializedName("TextEn")
        var textEn: String = ""

        @Expose
        @SerializedName("TextAr")
        var textAr: String = ""

        /**
         * Inferred as Double from the 0.0 initialiser, and it stays 0.0 when the key is absent
         * because Gson keeps values set by the no-argument constructor.
         */
        @Expose
        @SerializedName("Discount")
        var discount= 0.0

        @Expose
        @SerializedName("FlatDiscount")
        var flatDiscount = 0.0

        @Expose
        @SerializedName("Cashback")
        var cashback = 0.0

        /**
         * The Kotlin name differs from the ExtraRewards JSON key it is read from.
         */
        @Expose
        @SerializedName("ExtraRewards")
        var rewards = 0.0

        @Expose
        @SerializedName("TermsEn")
        var termsEn: String = ""

        @Expose
        @SerializedName("TermsAr")
        var termsAr: String = ""

    }
}
