/*
 * Maps a toggle response with a status flag, bilingual messages and a Data field whose content is
 * not modelled.
 */
package com.cs.bakeryco.Models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class FavOrderToggleList {
    @SerializedName("Status")
    @Expose
    var status: Boolean = false

    @SerializedName("MessageEn")
    @Expose
    var messageEn: String? = null

    @SerializedName("MessageAr")
    @Expose
    var messageAr: String? = null

    @SerializedName("Data")
    @Expose
    var data: dataEntry? = null

    /**
     * dataEntry declares no fields, so Gson drops every key inside Data. Only whether data is null
     * shows if a Data object was present.
     */
    class dataEntry
}
