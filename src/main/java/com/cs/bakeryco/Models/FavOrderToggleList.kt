package com.cs.bakeryco.Models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class FavOrderToggleList {
    @SerializedName("Status")
    @Expose
    var Status: Boolean = false

    @SerializedName("MessageEn")
    @Expose
    var MessageEn: String? = null

    @SerializedName("MessageAr")
    @Expose
    var MessageAr: String? = null

    @SerializedName("Data")
    @Expose
    var Data: dataEntry? = null

    /**
     * Has no fields, so Gson ignores any content under Data; only the presence of an object
     * decides whether Data is null.
     */
    class dataEntry
}
