package com.cs.bakeryco.Models

import java.util.ArrayList

/**
 * Has no no-arg constructor, so Gson allocates instances without running Kotlin's null checks. The
 * non-null properties can still hold null when keys are missing.
 */
data class SearchLocationsList(
    var Data: ArrayList<DataEntity>,
    var MessageAr: String,
    var MessageEn: String,
    var Status: Boolean
) {
    data class DataEntity(
        var Id: Int,
        var PlaceId: String,
        var SearchName: String,
        var SearchAddress: String,
        var Latitude: String,
        var Longitude: String
    )
}
