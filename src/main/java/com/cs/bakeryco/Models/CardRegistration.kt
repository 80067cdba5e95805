/*
 * Gson mapping for a card registration reply that holds status and message fields plus a list of
 * entries, each carrying Key/Value string pairs under JArray.
 */
package com.cs.bakeryco.Models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CardRegistration {
    @Expose
    @SerializedName("Message")
    var message: String? = null

    @SerializedName("MessageAr")
    var messageAr: String? = null

    @Expose
    @SerializedName("Status")
    var status: Boolean = false

    @Expose
    @SerializedName("Data")
    var data: List<DataEntry>? = null

    class DataEntry {
        @Expose
        @SerializedName("JArray")
        var jArray: List<JArray>? = null
    }

    class JArray {
        @Expose
        @SerializedName("Key")
        var key: String? = null

        @Expose
        @SerializedName("Value")
        var value: String? = null
    }
}
