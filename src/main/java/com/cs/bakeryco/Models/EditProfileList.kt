/*
 * Maps a Gson-parsed profile response: a status flag, English and Arabic messages, and a Data
 * object with the user record and two standard lists of professions and interests. The nested
 * classes only nest JSON objects. None of them holds logic, and each Gson field is matched by its
 * exact, case-sensitive @SerializedName key.
 */
package com.cs.bakeryco.Models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class EditProfileList {
    @SerializedName("Status")
    @Expose
    var status: Boolean = false

    @SerializedName("MessageEn")
    @Expose
    var messageEn: String? = null

    @SerializedName("MessageAr")
    @Expose
    var messageAr: String? = null

    @SerializedName("Data")
    @Expose
    var data: DataEntry? = null

    /**
     * Interests, StandardProfessions and StandardInterests share the same Id, NameEn and NameAr
     * shape but stay separate types, so changing one does not change the others.
     */
    class Interests {
        @SerializedName("Id")
        @Expose
        var id: Int = 0

        @SerializedName("NameEn")
        @Expose
        var nameEn: String? = null

        @SerializedName("NameAr")
        @Expose
        var nameAr: String? = null
    }

    class StandardProfessions {
        @SerializedName("Id")
        @Expose
        var id: Int = 0
        @SerializedName("NameEn")
        @Expose
        var nameEn: String? = null

        @SerializedName("NameAr")
        @Expose
        var nameAr: String? = null
    }

    class StandardInterests {
        @SerializedName("Id")
        @Expose
        var id: Int = 0

        @SerializedName("NameEn")
        @Expose
        var nameEn: String? = null

        @SerializedName("NameAr")
        @Expose
        var nameAr: String? = null
    }

    class DataEntry {
        @SerializedName("User")
        @Expose
        var user: User? = null

        /**
         * Both lists stay null when their key is absent or JSON null, so check them before
         * iterating.
         */
        @SerializedName("StandardProfessions")
        @Expose
        var standardProfessions: ArrayList<StandardProfessions>? = null

        @SerializedName("StandardInterests")
        @Expose
        var standardInterests: ArrayList<StandardInterests>? = null
    }

    /**
     * The Boolean and Int fields default to false and 0 when their keys are missing, so a missing
     * value looks the same as an explicit false or 0.
     */
    class User {
        @SerializedName("Id")
        @Expose
        var id: Int = 0

        @SerializedName("FullName")
        @Expose
        var fullName: String? = null

        @SerializedName("Email")
        @Expose
        var email: String? = null

        @SerializedName("EmailVerified")
        @Expose
        var emailVerified: Boolean = false

        @SerializedName("Mobile")
        @Expose
        var mobile: String? = null

        @SerializedName("CountryCode")
        @Expose
        var countryCode: String? = null

        @SerializedName("IsVerified")
        @Expose
        var isVerified: Boolean = false

        @SerializedName("Gender")
        @Expose
        var gender: String? = null

        @SerializedName("NickName")
        @Expose
        var nickName: String? = null

        /**
         * The date of birth is kept as the raw string from the JSON. No format is parsed or
         * checked here.
         */
        @SerializedName("DateOfBirth")
        @Expose
        var dateOfBirth: String? = null

        /**
         * Profession is read as a plain Int, not a nested object.
         */
        @SerializedName("Profession")
        @Expose
        var profession: Int = 0

        @SerializedName("ProfilePic")
        @Expose
        var profilePic: String? = null

        @SerializedName("Language")
        @Expose
        var language: String? = null

        /**
         * A user's interests reuse the Interests shape. The value is null, not empty, when the key
         * is absent.
         */
        @SerializedName("Interests")
        @Expose
        var interests: ArrayList<Interests>? = null

        @SerializedName("IsProfessionalEdit")
        @Expose
        var isProfessionalEdit: Boolean = false
    }
}
