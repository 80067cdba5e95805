package com.cs.bakeryco.Models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Response for a token refresh; Data stays null when the server omits it, so check Status and Data
 * before reading tokens.
 */
class PlainRefreshTokenList {
    @SerializedName("MessageAr")
    @Expose
    var MessageAr: String? = null

    @SerializedName("MessageEn")
    @Expose
    var MessageEn: String? = null

    @SerializedName("Data")
    @Expose
    var Data: DataEntity? = null

    @SerializedName("Status")
    @Expose
    var Status: Boolean = false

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
