/*
 * Holds a parsed response with English and Arabic messages, a status flag and a DataEntity
 * carrying an auth token, a refresh token and a user id.
 */
package com.cs.bakeryco.Models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class RefreshTokenList {
    @Expose
    @SerializedName("MessageAr")
    var messageAr: String? = null

    @Expose
    @SerializedName("MessageEn")
    var messageEn: String? = null

    @Expose
    @SerializedName("Status")
    @JvmField
    var status = false

    @Expose
    @SerializedName("Data")
    @JvmField
    var data: DataEntity? = null

    fun getData(): DataEntity? = data

    fun getStatus(): Boolean = status

    class DataEntity : Serializable {
        @Expose
        @SerializedName("AuthToken")
        @JvmField
        var authToken: String? = null

        @Expose
        @SerializedName("RefreshToken")
        @JvmField
        var refreshToken: String? = null

        @Expose
        @SerializedName("UserId")
        var userId: String? = null
        fun getAuthToken(): String? = authToken

        fun getRefreshToken(): String? = refreshToken
    }
}
