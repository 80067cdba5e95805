package com.cs.bakeryco.Models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/** Response for a profile update: Data is the stored profile after the change. */
class UpdateProfileList {
    @SerializedName("MessageAr")
    @Expose
    var messageAr: String? = null

    @SerializedName("MessageEn")
    @Expose
    var messageEn: String? = null

    @SerializedName("Status")
    @Expose
    var status: Boolean = false

    @SerializedName("Data")
    @Expose
    var data: DataEntity? = null

    class DataEntity : Serializable {
        @SerializedName("FullName")
        @Expose
        var fullName: String? = null

        @SerializedName("NickName")
        @Expose
        var nickName: String? = null

        @SerializedName("Email")
        @Expose
        var email: String? = null

        @SerializedName("EmailVerified")
        @Expose
        var emailVerified: Boolean = false

        @SerializedName("ProfilePic")
        @Expose
        var profilePic: String? = null
    }
}
