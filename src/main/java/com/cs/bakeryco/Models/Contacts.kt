/*
 * Gson maps a user-list response onto this class: a status flag, Arabic and English messages, and
 * a Data object wrapping a list of UserList records. Each record holds device details, contact
 * details, role, block flag and paging count for one user. Contacts, Data and UserList are all
 * Serializable, so the whole response can be written out by Java serialization.
 */
package com.cs.bakeryco.Models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.ArrayList

class Contacts : Serializable {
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
    var data: Data? = null

    /**
     * Data must be Serializable as well. Otherwise serializing a Contacts with non-null data
     * throws NotSerializableException.
     */
    class Data : Serializable {
        @SerializedName("UserList")
        @Expose
        var userList: ArrayList<UserList>? = null
    }

    /**
     * This is a nested class, not an inner one, so it keeps no reference to the outer Contacts and
     * can be serialized alone.
     */
    class UserList : Serializable {
        @SerializedName("DeviceToken")
        @Expose
        var deviceToken: String? = null

        @SerializedName("DeviceType")
        @Expose
        var deviceType: String? = null

        @SerializedName("DeviceVersion")
        @Expose
        var deviceVersion: String? = null

        @SerializedName("Email")
        @Expose
        var email: String? = null

        @SerializedName("FullName")
        @Expose
        var fullName: String? = null

        @SerializedName("ImageName")
        @Expose
        var imageName: String? = null

        /**
         * If IsBlock is missing, this stays false.
         */
        @SerializedName("IsBlock")
        @Expose
        var isBlock: Boolean = false

        @SerializedName("Language")
        @Expose
        var language: String? = null

        @SerializedName("PhoneNumber")
        @Expose
        var phoneNumber: String? = null

        @SerializedName("RoleId")
        @Expose
        var roleId: Int = 0

        @SerializedName("RoleType")
        @Expose
        var roleType: String? = null

        @SerializedName("SignatureType")
        @Expose
        var signatureType: String? = null

        /**
         * Every user row carries its own TotalRowCount. The count is not held once on the wrapper.
         */
        @SerializedName("TotalRowCount")
        @Expose
        var totalRowCount: Int = 0

        /**
         * If UserId is missing, this stays 0, so 0 can't be told apart from an absent id.
         */
        @SerializedName("UserId")
        @Expose
        var userId: Int = 0

        @SerializedName("UserName")
        @Expose
        var userName: String? = null
    }
}
