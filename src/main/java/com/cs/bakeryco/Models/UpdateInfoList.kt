/*
 * Maps a response with a status flag, two message texts and an optional Data object that holds two
 * Int values and a version string.
 */
package com.cs.bakeryco.Models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class UpdateInfoList {

    @Expose
    @SerializedName("Status")
    var status: Boolean = false

    @Expose
    @SerializedName("MessageAr")
    var messageAr: String? = null

    @Expose
    @SerializedName("MessageEn")
    var messageEn: String? = null

    @Expose
    @SerializedName("Data")
    var data: dataEntry? = null

    /**
     * Both Ints default to 0 and appVersion to null when their keys are missing, so a 0 here
     * cannot be told apart from an absent value.
     */
    class dataEntry: Serializable{

        @Expose
        @SerializedName("UpdatesAvailable")
        var updatesAvailable: Int = 0

        @Expose
        @SerializedName("AppVersion")
        var appVersion: String? = null

        @Expose
        @SerializedName("Severity")
        var severity: Int = 0
    }
}
