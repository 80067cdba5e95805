/*
 * Holds a parsed response of English and Arabic messages, a status flag and a Data object.
 */
package com.cs.bakeryco.Models

import com.google.gson.annotations.SerializedName

class RatingList {
    @SerializedName("MessageAr")
    @JvmField
    var messageAr: String? = null
    @SerializedName("MessageEn")
    @JvmField
    var messageEn: String? = null
    @SerializedName("Status")
    @JvmField
    var status = false
    @SerializedName("Data")
    var data: DataEntry? = null

    fun getStatus(): Boolean = status
    fun getMessageEn(): String? = messageEn
    fun getMessageAr(): String? = messageAr

    /**
     * DataEntry declares no fields, so none of Data's contents are kept.
     */
    class DataEntry
}
