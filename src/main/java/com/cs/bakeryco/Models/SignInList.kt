/*
 * Gson target for a sign-in response. The wrapper carries a status flag, bilingual messages and
 * one user record in dataEntry. That record holds profile fields, verification flags, session
 * tokens, store and cart figures and a list of themes. Themes is the annotated class bound to the
 * Themes key, while ThemesList repeats its fields without annotations and with non-null string
 * defaults.
 */
package com.cs.bakeryco.Models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.ArrayList

class SignInList {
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
    var data: dataEntry? = null

    /**
     * Serializable, so the whole record, tokens included, can be put in an Android Intent or
     * written out in one piece.
     */
    class dataEntry : Serializable {
        @SerializedName("FullName")
        @Expose
        var fullName: String? = null

        @SerializedName("NickName")
        @Expose
        var nickName: String? = null

        @SerializedName("CountryCode")
        @Expose
        var countryCode: String? = null

        @SerializedName("Mobile")
        @Expose
        var mobile: String? = null

        @SerializedName("Email")
        @Expose
        var email: String? = null

        @SerializedName("EmailVerified")
        @Expose
        var emailVerified: Boolean = false

        @SerializedName("DateOfBirth")
        @Expose
        var dateOfBirth: String? = null

        @SerializedName("Gender")
        @Expose
        var gender: String? = null

        @SerializedName("Profession")
        @Expose
        var profession: String? = null

        @SerializedName("Interests")
        @Expose
        var interests: String? = null

        @SerializedName("Language")
        @Expose
        var language: String? = null

        @SerializedName("CreatedDate")
        @Expose
        var createdDate: String? = null

        @SerializedName("ModifiedOn")
        @Expose
        var modifiedOn: String? = null

        @SerializedName("isActive")
        @Expose
        var isActive: Boolean = false

        /**
         * Kept as a String, so a code sent quoted keeps any leading zeros.
         */
        @SerializedName("OTP")
        @Expose
        var oTP: String? = null

        @SerializedName("Id")
        @Expose
        var id: Int = 0

        @SerializedName("ProfilePic")
        @Expose
        var profilePic: String? = null

        @SerializedName("IsVerified")
        @Expose
        var isVerified: Boolean = false

        @SerializedName("BadgeId")
        @Expose
        var badgeId: Int = 0

        @SerializedName("BadgeExpiry")
        @Expose
        var badgeExpiry: String? = null

        @SerializedName("NotificationARN")
        @Expose
        var notificationARN: String? = null

        /**
         * Both tokens arrive with the user record, and because the class is Serializable they are
         * included whenever it is serialized.
         */
        @SerializedName("AuthToken")
        @Expose
        var authToken: String? = null

        @SerializedName("RefreshToken")
        @Expose
        var refreshToken: String? = null

        @SerializedName("StoreNameEn")
        @Expose
        var storeNameEn: String? = null

        @SerializedName("StoreNameAr")
        @Expose
        var storeNameAr: String? = null

        @SerializedName("StoreId")
        @Expose
        var storeId: Int = 0

        /**
         * Cart totals arrive as Double, while the item count is a String and the sub-item count an
         * Int.
         */
        @SerializedName("TotalPrice")
        @Expose
        var totalPrice: Double = 0.0

        @SerializedName("subTotalPrice")
        @Expose
        var subTotalPrice: Double = 0.0

        @SerializedName("CartItemsQuantity")
        @Expose
        var cartItemsQuantity: String? = null

        @SerializedName("RegistrationType")
        @Expose
        var registrationType: String? = null

        /**
         * Bound to the SubCartItem key despite the property name. Because it is a nullable Int, an
         * explicit JSON null yields null, while a missing key keeps 0.
         */
        @SerializedName("SubCartItem")
        @Expose
        var subItemQty: Int? = 0

        @SerializedName("Themes")
        @Expose
        var themes: ArrayList<Themes>? = null

    }

    /**
     * Has no Gson annotations, and no field here refers to it. Its tab bar, background image and
     * text colour strings are non-null, so copying them from Themes needs a fallback where those
     * are null.
     */
    class ThemesList : Serializable {
        var id: Int=0
        var themeName: String? =null
        var foregroundColor: String? =null
        var backgroundColor: String? = null
        var image: String? = null
        var defaultSelection: Boolean=false
        var isSelected: Boolean=false
        var tabBarColor: String=""
        var appBackgroundImg: String=""
        var textColor: String=""

    }

    /**
     * Bound to each element of the Themes array; id, defaultSelection and isSelected default to 0
     * and false when their keys are missing.
     */
    class Themes : Serializable {
        @SerializedName("Id")
        @Expose
        var id: Int=0

        @SerializedName("ThemeName")
        @Expose
        var themeName: String? =null

        @SerializedName("ForegroundColor")
        @Expose
        var foregroundColor: String? =null

        @SerializedName("BackgroundColor")
        @Expose
        var backgroundColor: String? = null

        @SerializedName("Image")
        @Expose
        var image: String? = null

        @SerializedName("DefaultSelection")
        @Expose
        var defaultSelection: Boolean=false

        @SerializedName("IsSelected")
        @Expose
        var isSelected: Boolean=false


        /**
         * These three default to empty strings but stay nullable, so an explicit JSON null still
         * sets them to null.
         */
        @SerializedName("TabBarColor")
        @Expose
        var tabBarColor: String?=""

        @SerializedName("AppBackgroundImg")
        @Expose
        var appBackgroundImg: String?=""

        @SerializedName("TextColor")
        @Expose
        var textColor: String?=""

    }
}
