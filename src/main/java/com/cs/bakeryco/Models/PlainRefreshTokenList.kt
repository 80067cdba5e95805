/*
 * Gson target for a token response: a bilingual message, a status flag and a Data object holding
 * the user id, auth token and refresh token.
 */
package com.cs.bakeryco.Models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class PlainRefreshTokenList {
    @SerializedName("MessageAr")
    @Expose
    var messageAr: String? = null

    @SerializedName("MessageEn")
    @Expose
    var messageEn: String? = null

    @SerializedName("Data")
    @Expose
    var data: DataEntity? = null

    @SerializedName("Status")
    @Expose
    var status: Boolean = false

    /**
     * Only this inner token object is Serializable; data stays null when the Data key is missing.
     */
    class DataEntity:Serializable {
        @SerializedName("UserId")
        @Expose
        var userId: String? = null

        @SerializedName("AuthToken")
        @Expose
        var authToken: String? = null

        @SerializedName("RefreshToken")
        @Expose
        var refreshToken: String? = null
    }


}
