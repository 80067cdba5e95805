/*
 * Keeps the signed-in user's profile, login flag, theme colours, store view texts and API tokens
 * in Android SharedPreferences. The tokens live in a separate "Tokens" file, and everything else
 * goes to the app's default preferences file, the same one LanguagePreferences uses for its cart
 * and menu data. Several key constants carry identical text, such as KEY_AUTHTOKEN and
 * KEY_AUTH_TOKEN or KEY_BACKGROUND_COLOR and KEY_BACKGROUND_COLOR_CODE. Because of that, the bulk
 * writers, the single-value setters and the readers all meet on the same entries. Writers call
 * apply(); readers fall back to false, 0 or "" when a key was never written.
 */
package com.cs.bakeryco.Utils

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager

//Constant
private const val KEY_IS_USER_LOGIN = "key_is_user_login"
private const val KEY_USER_ID = "key_user_id"
private const val KEY_NAME = "key_name"
private const val KEY_NICK_NAME = "key_nick_name"
private const val KEY_EMAIL = "key_email"
private const val KEY_MOBILE = "key_mobile"
private const val KEY_COUNTRY_CODE = "key_country_code"
private const val KEY_IS_EMAIL_VERIFY = "key_is_email_verify"
private const val KEY_AUTH_TOKEN = "key_auth_token"
private const val KEY_REFRESH_TOKEN= "key_refresh_token"

private const val KEY_IS_THEME_COLOR = "key_is_theme_color"
private const val KEY_FOREGROUND_COLOR_CODE = "key_foreground_color_code"
private const val KEY_BACKGROUND_COLOR_CODE = "key_background_color_code"
private const val KEY_THEME_NAME = "key_theme_name"
private const val KEY_TEXT_COLOR_CODE = "key_text_color_code"
private const val KEY_APPBACKGROUNDIMG_COLOR_CODE = "key_appbackgroundimg_color_code"
private const val KEY_TABBAR_COLOR_CODE = "key_tabbar_color_code"

private const val KEY_STORE_VIEW= "key_store_view"
private const val KEY_STORE_VIEW_AR= "key_store_view_ar"

private const val KEY_PROFILE_IMAGE= "key_profile_image"

/**
 * These names repeat the text of the token, store-view and colour keys above, so writing through
 * either name changes one and the same entry.
 */
private const val KEY_AUTHTOKEN = "key_auth_token"
private const val KEY_REFRESHTOKEN = "key_refresh_token"
private const val KEY_STORE_VIEW_ar = "key_store_view_ar"
private const val KEY_BACKGROUND_COLOR = "key_background_color_code"
private const val KEY_TEXT_COLOR = "key_text_color_code"
private const val KEY_TABBAR_COLOR = "key_tabbar_color_code"
private const val KEY_FOREGROUND_COLOR = "key_foreground_color_code"
private const val KEY_APPBACKGROUNDIMG_COLOR = "key_appbackgroundimg_color_code"

private const val KEY_FULL_NAME = "key_full_name"
private const val KEY_GENDER = "key_gender"
private const val KEY_DATE_OF_BIRTH = "key_date_of_birth"
private const val KEY_PROFESSION = "key_profession"
private const val KEY_INTERESTS = "key_interests"
private const val KEY_PROFILE_PIC_BASE64 = "key_profile_pic_base64"
private const val KEY_SECONDARY_LANGUAGE = "key_secondary_language"
private const val KEY_CUSTOMER_ID = "key_customer_id"
private const val KEY_SUCCESS_MESSAGE = "key_success_message"
private const val KEY_ERROR_MESSAGE = "key_error_message"
private const val KEY_STATUS_CODE = "key_status_code"
private const val KEY_BUTTON_COLOR = "key_button_color_code"
private const val KEY_FONT_NAME = "key_font_name"
private const val KEY_FIRST_LOGO_IMAGE = "key_first_logo_image"
private const val KEY_SECOND_LOGO_IMAGE = "key_second_logo_image"

/**
 * Like LanguagePreferences, it fetches the preferences anew on every call, so every instance in
 * the app sees the same values.
 */
class UserPreferences(context: Context?) {

    /**
     * A null context leaves appContext null; getTokens_preference() then throws
     * NullPointerException at its "!!".
     */
    private val appContext: Context? = context?.applicationContext

    private fun getTokens_preference() : SharedPreferences {
        // The tokens are kept apart so that clearTokenData() and logoutUser() can drop them
        // without touching the profile.
        return appContext!!.getSharedPreferences("Tokens", Context.MODE_PRIVATE)
    }

    private fun getPreference() : SharedPreferences {
        return PreferenceManager.getDefaultSharedPreferences(appContext)
    }

    /**
     * All seven values are stored in one editor and one apply(). isUserLogin is stored as given,
     * so checkLoginStatus() reports what the caller passed, not whether a token exists.
     */
    fun saveUserData(isUserLogin:Boolean, userId:Int,name:String,nick_name : String, email:String,mobile:String,countrycode: String) {
        getPreference().edit()
            .putBoolean(KEY_IS_USER_LOGIN, isUserLogin)
            .putInt(KEY_USER_ID, userId)
            .putString(KEY_NAME,name)
            .putString(KEY_NICK_NAME,nick_name)
            .putString(KEY_EMAIL,email)
            .putString(KEY_MOBILE,mobile)
            .putString(KEY_COUNTRY_CODE,countrycode)
            .apply()
    }

    fun isEmailVerifyData(isEmailVerify:Boolean) {
        getPreference().edit().putBoolean(KEY_IS_EMAIL_VERIFY, isEmailVerify).apply()
    }

    fun profileImageData(profileImage:String) {
        getPreference().edit().putString(KEY_PROFILE_IMAGE, profileImage).apply()
    }

    /**
     * Foreground, background and text colour share keys with the single setters
     * foregroundColor(String), backgroundColor(String) and textColor(String), so whichever ran
     * last wins. The theme name, tab bar colour and background image value are set only here.
     */
    fun themeColorData(isThemeColor:Boolean, foregroundColor : String,backgroundColor: String,theme_name: String,textColor: String,appBackgroundImg: String,tabBarColor : String) {
        getPreference().edit()
            .putBoolean(KEY_IS_THEME_COLOR, isThemeColor)
            .putString(KEY_FOREGROUND_COLOR_CODE,foregroundColor)
            .putString(KEY_BACKGROUND_COLOR_CODE,backgroundColor)
            .putString(KEY_THEME_NAME,theme_name)
            .putString(KEY_TEXT_COLOR_CODE,textColor)
            .putString(KEY_APPBACKGROUNDIMG_COLOR_CODE,appBackgroundImg)
            .putString(KEY_TABBAR_COLOR_CODE,tabBarColor)
            .apply()
    }

    fun storeViewDate(storeView : String,storeView_ar : String) {

        // Both language versions of the store view are written together and read back by
        // storeView() and storeViewAr().
        getPreference().edit().putString(KEY_STORE_VIEW, storeView).putString(KEY_STORE_VIEW_AR, storeView_ar).apply()
    }

    fun TokenData(refreshToken:String , authToken:String) {

        // Both tokens are stored in one edit; the Token and refreshToken properties write the same
        // two entries one at a time.
        getTokens_preference().edit().putString(KEY_REFRESH_TOKEN, refreshToken).putString(KEY_AUTH_TOKEN, authToken).apply()
    }

    fun clearTokenData() {
        getTokens_preference().edit().clear().apply()
    }

    fun clearData() {
        // clear() removes every key in the default file: the login flag, profile and theme, and
        // also the cart, menu, order-type and sign-in data that LanguagePreferences keeps there.
        // The tokens survive because they sit in the Tokens file.
        getPreference().edit().clear().apply()
    }

    fun authToken(): String? {
        // Returns "" when no token is stored, including right after logoutUser() or
        // clearTokenData().
        return getTokens_preference().getString(KEY_AUTH_TOKEN,"")
    }

    fun refreshToken(): String? {
        return getTokens_preference().getString(KEY_REFRESH_TOKEN,"")
    }

    fun storeView():String? {
        return getPreference().getString(KEY_STORE_VIEW,"")
    }

    fun storeViewAr():String? {
        return getPreference().getString(KEY_STORE_VIEW_AR,"")
    }

    fun profileImage():String? {
        return getPreference().getString(KEY_PROFILE_IMAGE,"")
    }

    fun checkLoginStatus(): Boolean {
        // Returns false until saveUserData stores true, and false again after logoutUser() or
        // clearData().
        return getPreference().getBoolean(KEY_IS_USER_LOGIN,false)
    }

    fun userId(): Int? {
        // Returns 0 when no id was saved, or when userId(String) was given text that is not a
        // number.
        return getPreference().getInt(KEY_USER_ID, 0)
    }

    fun Name():String? {
        return getPreference().getString(KEY_NAME,"")
    }
    fun NickName():String? {
        return getPreference().getString(KEY_NICK_NAME,"")
    }

    fun MobileNo():String? {
        return getPreference().getString(KEY_MOBILE,"")
    }

    fun CountryCode():String? {
        return getPreference().getString(KEY_COUNTRY_CODE,"")
    }

    fun Email():String? {
        return getPreference().getString(KEY_EMAIL,"")
    }

    fun isEmailVerify(): Boolean? {
        return getPreference().getBoolean(KEY_IS_EMAIL_VERIFY,false)
    }

    fun checkThemeColor(): Boolean? {
        return getPreference().getBoolean(KEY_IS_THEME_COLOR,false)
    }

    fun tabBarColor(): String? {
        return getPreference().getString(KEY_TABBAR_COLOR_CODE,"")
    }

    fun appBackgroundImgColor(): String? {
        return getPreference().getString(KEY_APPBACKGROUNDIMG_COLOR_CODE,"")
    }

    fun textColor(): String? {
        return getPreference().getString(KEY_TEXT_COLOR_CODE,"")
    }

    fun foregroundColor(): String? {
        return getPreference().getString(KEY_FOREGROUND_COLOR_CODE,"")
    }

    fun backgroundColor(): String? {
        return getPreference().getString(KEY_BACKGROUND_COLOR_CODE,"")
    }

    fun themeName(): String? {
        return getPreference().getString(KEY_THEME_NAME,"")
    }

    /**
     * Profile fields written one at a time, e.g. after the e-mail check; Name, NickName, Email,
     * CountryCode and ProfilePic share their keys with the readers above.
     */
    var FullName: String?
        get() = getPreference().getString(KEY_FULL_NAME, "")
        set(value) = getPreference().edit().putString(KEY_FULL_NAME, value).apply()

    /**
     * Kotlin lets this property and the function Name() share a name. The getter calls the
     * function, and the setter writes KEY_NAME like Name(String). A null value removes the entry,
     * after which the getter returns "".
     */
    var Name: String?
        get() = Name()
        set(value) = getPreference().edit().putString(KEY_NAME, value).apply()

    var NickName: String?
        get() = NickName()
        set(value) = getPreference().edit().putString(KEY_NICK_NAME, value).apply()

    var Email: String?
        get() = Email()
        set(value) = getPreference().edit().putString(KEY_EMAIL, value).apply()

    var CountryCode: String?
        get() = CountryCode()
        set(value) = getPreference().edit().putString(KEY_COUNTRY_CODE, value).apply()

    /**
     * Reads through MobileNo() and writes the same KEY_MOBILE entry as MobileNo(String).
     */
    var Mobile: String?
        get() = MobileNo()
        set(value) = getPreference().edit().putString(KEY_MOBILE, value).apply()

    var Gender: String?
        get() = getPreference().getString(KEY_GENDER, "")
        set(value) = getPreference().edit().putString(KEY_GENDER, value).apply()

    var DateOfBirth: String?
        get() = getPreference().getString(KEY_DATE_OF_BIRTH, "")
        set(value) = getPreference().edit().putString(KEY_DATE_OF_BIRTH, value).apply()

    var Profession: String?
        get() = getPreference().getString(KEY_PROFESSION, "")
        set(value) = getPreference().edit().putString(KEY_PROFESSION, value).apply()

    var Interests: String?
        get() = getPreference().getString(KEY_INTERESTS, "")
        set(value) = getPreference().edit().putString(KEY_INTERESTS, value).apply()

    /**
     * Uses the same KEY_PROFILE_IMAGE entry as profileImageData and profileImage(String); the
     * base64 text below is kept apart under its own key.
     */
    var ProfilePic: String?
        get() = profileImage()
        set(value) = getPreference().edit().putString(KEY_PROFILE_IMAGE, value).apply()

    var ProfilePicBase64: String?
        get() = getPreference().getString(KEY_PROFILE_PIC_BASE64, "")
        set(value) = getPreference().edit().putString(KEY_PROFILE_PIC_BASE64, value).apply()

    /**
     * The tokens one at a time, in the same "Tokens" file as TokenData.
     */
    var Token: String?
        get() = authToken()
        set(value) = getTokens_preference().edit().putString(KEY_AUTHTOKEN, value).apply()

    /**
     * Writes KEY_REFRESHTOKEN, whose text equals KEY_REFRESH_TOKEN, so refreshToken() and
     * TokenData see the value. The getter calls the function of the same name, not the property
     * itself.
     */
    var refreshToken: String?
        get() = refreshToken()
        set(value) = getTokens_preference().edit().putString(KEY_REFRESHTOKEN, value).apply()

    /**
     * "" when no second language was chosen.
     */
    fun SecondaryLanguage(): String? {
        return getPreference().getString(KEY_SECONDARY_LANGUAGE, "")
    }

    /**
     * Ends the session: the login flag goes off and both tokens are removed.
     */
    fun logoutUser() {
        // Only the login flag is turned off. User id, name, contact data and theme stay in the
        // default file, so Name() and the other readers still return them after logout.
        getPreference().edit().putBoolean(KEY_IS_USER_LOGIN, false).apply()
        // clear() on the Tokens file removes both tokens, so authToken() and refreshToken() return
        // "".
        clearTokenData()
    }

    fun checkThemeColor(isThemeColor: Boolean) {
        // This writer overload of checkThemeColor() sets the flag alone and leaves the colours
        // stored by themeColorData untouched.
        getPreference().edit().putBoolean(KEY_IS_THEME_COLOR, isThemeColor).apply()
    }

    /**
     * The user id is kept as a number; text that is not a number stores 0, no user.
     */
    fun userId(userId: String) {
        // Example: "42" stores 42, while "" or "4 2" stores 0, which is also what userId() returns
        // when nothing was saved.
        getPreference().edit().putInt(KEY_USER_ID, userId.toIntOrNull() ?: 0).apply()
    }

    fun Name(name: String) {
        getPreference().edit().putString(KEY_NAME, name).apply()
    }

    fun MobileNo(mobile: String) {
        getPreference().edit().putString(KEY_MOBILE, mobile).apply()
    }

    fun EmailID(email: String) {
        // Writes the same KEY_EMAIL entry that Email() and the Email property read.
        getPreference().edit().putString(KEY_EMAIL, email).apply()
    }

    fun profileImage(profileImage: String) {
        getPreference().edit().putString(KEY_PROFILE_IMAGE, profileImage).apply()
    }

    fun customerId(customerId: String) {
        getPreference().edit().putString(KEY_CUSTOMER_ID, customerId).apply()
    }

    fun successMessage(message: String) {
        getPreference().edit().putString(KEY_SUCCESS_MESSAGE, message).apply()
    }

    fun errorMessage(message: String) {
        getPreference().edit().putString(KEY_ERROR_MESSAGE, message).apply()
    }

    fun statusCode(statusCode: String) {
        getPreference().edit().putString(KEY_STATUS_CODE, statusCode).apply()
    }

    fun backgroundColor(color: String) {
        // KEY_BACKGROUND_COLOR has the same text as KEY_BACKGROUND_COLOR_CODE, so
        // backgroundColor() returns this value. foregroundColor(String) and textColor(String) feed
        // their readers the same way.
        getPreference().edit().putString(KEY_BACKGROUND_COLOR, color).apply()
    }

    fun foregroundColor(color: String) {
        getPreference().edit().putString(KEY_FOREGROUND_COLOR, color).apply()
    }

    fun textColor(color: String) {
        getPreference().edit().putString(KEY_TEXT_COLOR, color).apply()
    }

    fun buttonColor(color: String) {
        getPreference().edit().putString(KEY_BUTTON_COLOR, color).apply()
    }

    fun fontName(fontName: String) {
        getPreference().edit().putString(KEY_FONT_NAME, fontName).apply()
    }

    fun firstLogoImage(image: String) {
        getPreference().edit().putString(KEY_FIRST_LOGO_IMAGE, image).apply()
    }

    fun secondLogoImage(image: String) {
        getPreference().edit().putString(KEY_SECOND_LOGO_IMAGE, image).apply()
    }


}
