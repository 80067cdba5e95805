package com.cs.bakeryco.Utils

/**
 * Preference keys are stored as literal strings, so renaming a value orphans data already saved
 * under the old key.
 */
private const val KEY_IS_USER_LOGIN = "key_is_user_login"
private const val KEY_IS_EMAIL_VERIFY="key_is_email_verify"
private const val KEY_NAME = "key_name"
private const val KEY_MOBILE = "key_mobile"
private const val KEY_EMAIL = "key_email"
private const val KEY_PROFILE_IMAGE = "key_profile_image"
private const val KEY_USER_ID = "key_user_id"
private const val KEY_AUTHTOKEN = "key_auth_token"
private const val KEY_REFRESHTOKEN = "key_refresh_token"
private const val KEY_NICK_NAME = "key_nick_name"
private const val KEY_IS_THEME_COLOR = "key_is_theme_color"
private const val KEY_STORE_VIEW = "key_store_view"
/**
 * Arabic counterpart of KEY_STORE_VIEW, kept under its own key so both languages persist side by
 * side.
 */
private const val KEY_STORE_VIEW_ar = "key_store_view_ar"
private const val KEY_COUNTRY_CODE = "key_country_code"
private const val KEY_BACKGROUND_COLOR = "key_background_color_code"
private const val KEY_TEXT_COLOR = "key_text_color_code"
private const val KEY_TABBAR_COLOR = "key_tabbar_color_code"
private const val KEY_FOREGROUND_COLOR = "key_foreground_color_code"
private const val KEY_APPBACKGROUNDIMG_COLOR = "key_appbackgroundimg_color_code"
private const val KEY_THEME_NAME = "key_theme_name"
