package com.cs.bakeryco.Models

import com.google.gson.annotations.SerializedName

/**
 * With no Gson annotations, names are matched to JSON keys by property name, so renaming a
 * property breaks the mapping.
 */
class RatingList {
    @SerializedName("MessageAr")
    var messageAr: String? = null
    @SerializedName("MessageEn")
    var messageEn: String? = null
    @SerializedName("Status")
    var status = false
    @SerializedName("Data")
    var data: DataEntry? = null

    /**
     * Has no fields, so any content under Data is dropped.
     */
    class DataEntry
}
