/*
 * Holds a parsed JSON response made of English and Arabic messages, a status flag and a list of
 * DataEntry records. Gson fills each property from the JSON key named in its @SerializedName. When
 * a key is absent, the property keeps its initializer value: null, false or 0. DataEntry only
 * holds values and has no behaviour of its own.
 */
package com.cs.bakeryco.Models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.util.ArrayList

class PopupSwipeList {
    @Expose
    @SerializedName("MessageAr")
    var messageAr: String? = null

    @Expose
    @SerializedName("MessageEn")
    var messageEn: String? = null

    @Expose
    @SerializedName("Status")
    var status = false

    /**
     * The element type is nullable because a JSON null inside the Data array becomes a null entry.
     * The whole list stays null when Data is missing.
     */
    @Expose
    @SerializedName("Data")
    var data: ArrayList<DataEntry?>? = null

    /**
     * CreatedOn, ModifiedOn and NextVisibility stay raw strings, and nothing in this class parses
     * them.
     */
    class DataEntry {
        @Expose
        @SerializedName("CreatedBy")
        var createdBy = 0

        @Expose
        @SerializedName("CreatedOn")
        var createdOn: String? = null

        @Expose
        @SerializedName("DeviceToken")
        var deviceToken: String? = null

        @Expose
        @SerializedName("Id")
        var id = 0

        @Expose
        @SerializedName("IsActive")
        var isActive = false

        @Expose
        @SerializedName("ModifiedBy")
        var modifiedBy = 0

        @Expose
        @SerializedName("ModifiedOn")
        var modifiedOn: String? = null

        @Expose
        @SerializedName("NextVisibility")
        var nextVisibility: String? = null

        @Expose
        @SerializedName("PopUpId")
        var popUpId = 0

        @Expose
        @SerializedName("StatusCode")
        var statusCode: String? = null

        @Expose
        @SerializedName("StatusMessage")
        var statusMessage: String? = null

        @Expose
        @SerializedName("UserId")
        var userId = 0
    }
}
