/*
 * Holds a parsed reply with a message in two languages, a status flag and one user record. Gson
 * fills the wrapper, then the nested dataEntry, and from its Themes key a list of Themes objects.
 * ThemesList repeats the Themes fields with no JSON mapping and non-null strings, so it is filled
 * by hand. The nested classes are Serializable but the wrapper is not, so only the record and its
 * themes can go through Java serialization.
 */
package com.cs.bakeryco.Models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.ArrayList

class ResetPasswordList {
    @SerializedName("MessageEn")
    @Expose
    var messageEn: String? = null

    /**
     * A reply without a Status key leaves this false rather than null.
     */
    @SerializedName("Status")
    @Expose
    var status: Boolean = false

    /**
     * Null when the reply has no Data object, so callers must check it before reading the record.
     */
    @SerializedName("Data")
    @Expose
    var data: dataEntry? = null

    @SerializedName("MessageAr")
    @Expose
    var messageAr: String? = null

    /**
     * Gson builds this through its no-argument constructor, so each initializer below is the value
     * kept when its key is absent, while an explicit JSON null still overwrites a nullable field.
     */
    class dataEntry : Serializable {
        @SerializedName("Id")
        @Expose
        var id: Int = 0

        @SerializedName("FullName")
        @Expose
        var fullName: String? = null

        @SerializedName("NickName")
        @Expose
        var nickName: String? = null

        @SerializedName("Email")
        @Expose
        var email: String? = null

        @SerializedName("CountryCode")
        @Expose
        var countryCode: String? = null

        @SerializedName("Mobile")
        @Expose
        var mobile: String? = null

        @SerializedName("ProfilePic")
        @Expose
        var profilePic: String? = null

        @SerializedName("Gender")
        @Expose
        var gender: String? = null

        @SerializedName("DateOfBirth")
        @Expose
        var dateOfBirth: String? = null

        @SerializedName("Language")
        @Expose
        var language: String? = null
        @SerializedName("BadgeId")
        @Expose
        var badgeId: Int = 0

        @SerializedName("BadgeExpiry")
        @Expose
        var badgeExpiry: String? = null

        @SerializedName("isActive")
        @Expose
        var isActive: Boolean = false

        @SerializedName("AuthToken")
        @Expose
        var authToken: String? = null

        @SerializedName("EmailVerified")
        @Expose
        var emailVerified: Boolean = false

        @SerializedName("CreatedDate")
        @Expose
        var createdDate: String? = null

        @SerializedName("ModifiedOn")
        @Expose
        var modifiedOn: String? = null

        @SerializedName("NotificationARN")
        @Expose
        var notificationARN: String? = null

        @SerializedName("OTP")
        @Expose
        var OTP: String? = null

        @SerializedName("IsVerified")
        @Expose
        var isVerified: Boolean = false

        @SerializedName("TotalPrice")
        @Expose
        var totalPrice: Double = 0.toDouble()

        @SerializedName("subTotalPrice")
        @Expose
        var subTotalPrice: Double = 0.toDouble()

        @SerializedName("CartItemsQuantity")
        @Expose
        var cartItemsQuantity: String? = null

        /**
         * Each element is a Serializable Themes and ArrayList is Serializable, so the list travels
         * with this record.
         */
        @SerializedName("Themes")
        @Expose
        var themes: ArrayList<Themes>? = null

        @SerializedName("Profession")
        @Expose
        var profession: String? = null
        @SerializedName("Interests")
        @Expose
        var interests: String? = null
        @SerializedName("RefreshToken")
        @Expose
        var refreshToken: String? = null

        @SerializedName("RegistrationType")
        @Expose
        var registrationType: String? = null

        @SerializedName("StoreId")
        @Expose
        var storeId: Int = 0

        @SerializedName("StoreNameEn")
        @Expose
        var storeNameEn: String? = null

        @SerializedName("StoreNameAr")
        @Expose
        var storeNameAr: String? = null

        /**
         * Read from the SubCartItem key despite the property name; the Int? type lets a JSON null
         * replace the default 0.
         */
        @SerializedName("SubCartItem")
        @Expose
        var subItemQty: Int? = 0
    }

    class Themes : Serializable {

        @SerializedName("Id")
        @Expose
        var id: Int = 0

        @SerializedName("ThemeName")
        @Expose
        var themeName: String? = null

        @SerializedName("BackgroundColor")
        @Expose
        var backgroundColor: String? = null

        @SerializedName("ForegroundColor")
        @Expose
        var foregroundColor: String? = null

        @SerializedName("Image")
        @Expose
        var image: String? = null

        @SerializedName("IsSelected")
        @Expose
        var isSelected: Boolean = false

        @SerializedName("DefaultSelection")
        @Expose
        var defaultSelection: Boolean = false

        /**
         * These three default to an empty string, so a missing key gives "" while an explicit null
         * in the JSON still yields null.
         */
        @SerializedName("TabBarColor")
        @Expose
        var tabBarColor: String? = ""

        @SerializedName("AppBackgroundImg")
        @Expose
        var appBackgroundImg: String? = ""

        @SerializedName("TextColor")
        @Expose
        var textColor: String? = ""
    }

    /**
     * Its last three strings are non-null, so copying from Themes needs a fallback for null
     * values, since assigning null here does not compile.
     */
    class ThemesList : Serializable {
        var id: Int = 0
        var themeName: String? = null
        var backgroundColor: String? = null
        var foregroundColor: String? = null
        var image: String? = null
        var isSelected: Boolean = false
        var defaultSelection: Boolean = false
        var tabBarColor: String = ""
        var appBackgroundImg: String = ""
        var textColor: String = ""
    }
}
