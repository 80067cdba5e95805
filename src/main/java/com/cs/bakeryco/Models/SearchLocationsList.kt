/*
 * Holds a place-search reply whose entries keep ids, names, addresses and coordinates as strings;
 * Gson sets fields without calling these constructors, so absent keys can leave non-null
 * properties null, and unannotated fields match keys by their own names.
 */
package com.cs.bakeryco.Models

import com.google.gson.annotations.SerializedName
import java.util.ArrayList

data class SearchLocationsList(
    @SerializedName("Data")
    var data: ArrayList<DataEntity>,
    @SerializedName("MessageAr")
    var messageAr: String,
    @SerializedName("MessageEn")
    var messageEn: String,
    @SerializedName("Status")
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
