package com.cs.bakeryco.Models

import com.google.gson.annotations.SerializedName
import java.util.ArrayList

/**
 * Has no no-arg constructor, so Gson allocates instances without running Kotlin's null checks. The
 * non-null properties can still hold null when keys are missing.
 */
data class SearchLocationsList(
    var data: ArrayList<DataEntity>,
    var messageAr: String,
    var messageEn: String,
    var status: Boolean
) {
    data class DataEntity(
        var Id: Int,
        var PlaceId: String,
        @SerializedName("SearchName")
        var searchName: String,
        @SerializedName("SearchAddress")
        var searchAddress: String,
        var Latitude: String,
        var Longitude: String
    )
}
