/*
 * Holds app-wide settings and mutable state in a companion object, so all screens read and write
 * the same values. These include the chosen location, dashboard data, order details and flags
 * recording which control started an action; most flags have a matching source text. The @JvmField
 * marks and the extra getters and setters expose the same fields to Java callers. Helpers cover
 * digit conversion, coordinate formatting, message encryption, keyboard and focus handling,
 * location checks, and one-button dialogs that will not show over a finishing activity. No field
 * here is synchronized, and all of it lasts only as long as the process.
 */
package com.cs.bakeryco

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import android.location.LocationManager
import android.text.InputFilter
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import androidx.core.content.ContextCompat
import com.cs.bakeryco.Models.CountryList
import com.cs.bakeryco.Models.DashboardList
import com.cs.bakeryco.Models.PromotionList
import com.cs.bakeryco.Utils.CouponLists
import com.google.android.material.textfield.TextInputLayout
import java.text.DecimalFormat
import java.util.Locale
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * Settings, state shared between screens, and small helpers used across the app.
 */
class Constants {
    companion object {

        // Settings: the addresses come from BuildConfig and point at this machine.
        var IMAGE_URL: String = BuildConfig.IMAGE_URL
        /**
         * Profile images share the same base address as IMAGE_URL.
         */
        var PROFILE_IMAGE_URL: String = BuildConfig.IMAGE_URL
        val SHOPPER_RESULT_URL: String = BuildConfig.SHOPPER_RESULT_URL

        /** Drops emoji and other symbol characters from typed text. */
        val EMOJI_FILTER: InputFilter = InputFilter { source, start, end, _, _, _ ->
            var i = start
            // Only the inserted range start..end is scanned. One surrogate or other-symbol
            // character rejects the whole insert by returning "", so pasting "hi😀" inserts
            // nothing.
            while (i < end) {
                val type = Character.getType(source[i])
                // Any surrogate counts, so every character outside the basic plane is rejected,
                // not only emoji.
                if (type == Character.SURROGATE.toInt() || type == Character.OTHER_SYMBOL.toInt()) {
                    return@InputFilter ""
                }
                i++
            }
            // Returning null keeps the inserted text unchanged.
            null
        }

        /**
         * "0.##" gives at most two decimals and drops trailing zeros. For example, 12.50 becomes
         * "12.5", 3.0 becomes "3", and 1.239 becomes "1.24".
         */
        @JvmField
        val decimalFormat1: DecimalFormat = DecimalFormat("0.##")
        fun getDecimalFormat1(): DecimalFormat = decimalFormat1

        // Web pages shown in WebViewActivity.
        private val PAGES = BuildConfig.BACKEND_URL + "pages/"
        /**
         * Each page path is added to the shared pages base, and the "_ar" variant names the Arabic
         * page.
         */
        val aboutUs = PAGES + "about_us"
        val aboutUs_ar = PAGES + "about_us_ar"
        val app_faq = PAGES + "faq"
        val app_faq_ar = PAGES + "faq_ar"
        val appReferalProgram = PAGES + "referral_program"
        val appReferalProgram_ar = PAGES + "referral_program_ar"
        val news_room = PAGES + "news_room"
        val news_room_ar = PAGES + "news_room_ar"
        val privacy_policy = PAGES + "privacy_policy"
        val privacy_policy_ar = PAGES + "privacy_policy_ar"
        val reward_terms_condition = PAGES + "reward_terms"
        val reward_terms_condition_ar = PAGES + "reward_terms_ar"
        val sub_terms_condition = PAGES + "subscription_terms"
        val sub_terms_condition_ar = PAGES + "subscription_terms_ar"
        val terms_and_conditions = PAGES + "terms_and_conditions"
        val terms_and_conditions_ar = PAGES + "terms_and_conditions_ar"
        val terms_of_sale = PAGES + "terms_of_sale"
        val terms_of_sale_ar = PAGES + "terms_of_sale_ar"
        val terms_of_use = PAGES + "terms_of_use"
        val terms_of_use_ar = PAGES + "terms_of_use_ar"

        // Shared state.
        var action_10 = false
        var action_13 = false
        var action_13_time = ""
        var action_14 = false
        var action_14_time = ""
        /**
         * The manual-address fields are set together when a place search result is tapped, as
         * six-decimal text. addAddressManualLoc records that such a pick happened. Their defaults
         * are "0" and false.
         */
        @JvmField
        var addAddressManualLat: String = "0"
        @JvmField
        var addAddressManualLong: String = "0"
        @JvmField
        var addAddressManualLoc = false
        fun getAddAddressManualLat(): String = addAddressManualLat
        fun getAddAddressManualLong(): String = addAddressManualLong
        fun getAddAddressManualLoc(): Boolean = addAddressManualLoc
        @JvmField
        var asyncCallbackReceived = false
        fun isAsyncCallbackReceived(): Boolean = asyncCallbackReceived
        var bannerList: ArrayList<DashboardList.BannersEntity>? = null
        var beta_payment_type: Int = 0
        var cartDetails: DashboardList.CartDetails? = null
        var confirm_lat: Double = 0.0
        var confirm_long: Double = 0.0
        var confirm_orderId: Int = 0
        var contact_no: String = ""
        var contact_person: String = ""
        var country_Code: String = "+966"
        var countryList: ArrayList<CountryList.DataEntity>? = null
        var currentTime: String = ""
        var dashboardList: DashboardList.dataEntry? = null
        var expectedtime: String = ""
        var expiredpromotion = CouponLists.expiredPromotions()
        var greeting: ArrayList<DashboardList.Greeting>? = null
        var invoice_no: String = ""
        var ismada = false
        var isvisa = false
        @JvmField
        var lat: Double = 0.0
        @JvmField
        var long: Double = 0.0
        /**
         * lat and long are doubles, while manual_lat, store_lat and user_lat below hold
         * coordinates as text and default to "0".
         */
        fun getLat(): Double = lat
        fun getLong(): Double = long
        fun setLat(value: Double) { lat = value }
        fun setLong(value: Double) { long = value }
        var lng: String? = null
        @JvmField
        var manual_lat: String = "0"
        @JvmField
        var manual_long: String = "0"
        @JvmField
        var manualloc = false
        fun getManual_lat(): String = manual_lat
        fun getManual_long(): String = manual_long
        fun getManualloc(): Boolean = manualloc
        var min_no_of_digit: Int = 9
        var num_of_digit: Int = 9
        var orderId: String = ""
        var orders: ArrayList<DashboardList.OrderInfo>? = null
        var orderType: DashboardList.OrderTypes? = null
        var payment_type: Int = 0
        var popup_update = false
        var popUps: ArrayList<DashboardList.PopUpsEntity>? = null
        var programs: DashboardList.Programs? = null
        var promotion = CouponLists.promotions()
        /**
         * promotionList starts as an empty list, while the other lists in this object start as
         * null.
         */
        var promotionList: ArrayList<PromotionList.DataEntity>? = ArrayList()
        @JvmField
        var repeatedBannerList: ArrayList<DashboardList.RepeatedBannersEntity>? = null
        fun setRepeatedBannerList(value: ArrayList<DashboardList.RepeatedBannersEntity>) { repeatedBannerList = value }
        @JvmField
        var resourcePath: String? = null
        fun getResourcePath(): String? = resourcePath
        fun setResourcePath(value: String) { resourcePath = value }
        var secondarybannerList: ArrayList<DashboardList.SecondryBannersEntity>? = null
        var shift_time: ArrayList<DashboardList.ShiftsEntity?>? = null
        var store_end_date_time: String = ""
        var store_start_date_time: String = ""
        var store_lat: String = "0"
        var store_long: String = "0"
        var storeId: Int = 190
        var storiesbannerList: ArrayList<DashboardList.StoriesBannersEntity>? = null
        @JvmField
        var str_address: String = ""
        fun setStr_address(value: String) { str_address = value }
        var strcheckoutId: String = ""
        var swipe = false
        var theme_list: ArrayList<DashboardList.Themes>? = null
        /**
         * theme_list1 is a val: the list object is fixed and only its contents can change.
         */
        val theme_list1: ArrayList<DashboardList.ThemesList> = ArrayList()
        @JvmField
        var themeAvailable = false
        fun isThemeAvailable(): Boolean = themeAvailable
        var updateInfo: ArrayList<DashboardList.UpdateInfo>? = null
        var usedpromotion = CouponLists.usedPromotions()
        var user_lat: String = "0"
        var user_long: String = "0"

        // Where an action started, sent as "ActionSource".
        var algoliaSearchClicked = false
        var backFromCartClicked = false
        var backFromConfirmationClicked = false
        @JvmField
        var bannerClicked = false
        var bottomCartClicked = false
        var cancelOrderClicked = false
        var couponClicked = false
        var crossClicked = false
        @JvmField
        var deliveryClicked = false
        @JvmField
        var dineInClicked = false
        var discoverClicked = false
        var favHistoryClicked = false
        @JvmField
        var favOrderDetailsClicked = false
        var favTrackOrderClicked = false
        var generalClicked = false
        var menuClicked = false
        @JvmField
        var orderDetailsReorderClicked = false
        @JvmField
        var pickUpClicked = false
        @JvmField
        var popupClicked = false
        @JvmField
        var secondaryBannerClicked = false
        @JvmField
        var storiesClicked = false
        var suggestedClicked = false
        @JvmField
        var topCartClicked = false
        var trackReorderClicked = false
        @JvmField
        var viewCartClicked = false
        @JvmField
        var wishlistClicked = false
        fun setBannerClicked(value: Boolean) { bannerClicked = value }
        fun setDeliveryClicked(value: Boolean) { deliveryClicked = value }
        fun setDineInClicked(value: Boolean) { dineInClicked = value }
        fun setFavOrderDetailsClicked(value: Boolean) { favOrderDetailsClicked = value }
        fun setOrderDetailsReorderClicked(value: Boolean) { orderDetailsReorderClicked = value }
        fun setPickUpClicked(value: Boolean) { pickUpClicked = value }
        fun setPopupClicked(value: Boolean) { popupClicked = value }
        fun setSecondaryBannerClicked(value: Boolean) { secondaryBannerClicked = value }
        fun setStoriesClicked(value: Boolean) { storiesClicked = value }
        fun setTopCartClicked(value: Boolean) { topCartClicked = value }
        fun setViewCartClicked(value: Boolean) { viewCartClicked = value }
        fun setWishlistClicked(value: Boolean) { wishlistClicked = value }

        /**
         * Source text for each *Clicked flag above. The delivery, dine-in and pick-up flags have
         * no entry here.
         */
        const val algoliaSourcetxt = "Search"
        const val backFromCartSourcetxt = "Back From Cart"
        const val backFromConfirmationSourcetxt = "Back From Confirmation"
        const val bannerSourcetxt = "Banner"
        const val bottomCartSourcetxt = "Bottom Cart"
        const val cancelOrderSourcetxt = "Cancel Order"
        const val couponSourcetxt = "Coupon"
        const val crossSourcetxt = "Cross Sell"
        const val discoverSourcetxt = "Discover"
        const val favHistorySourcetxt = "Favourite History"
        const val favOrderDetailsSourcetxt = "Favourite Order Details"
        const val favTrackOrderSourcetxt = "Favourite Track Order"
        const val generalSourcetxt = "General"
        const val menuSourcetxt = "Menu"
        const val orderDetailsReorderSourcetxt = "Order Details Reorder"
        const val popupSourcetxt = "Popup"
        const val secondaryBannerSourcetxt = "Secondary Banner"
        const val storiesSourcetxt = "Stories"
        const val suggestedSourcetxt = "Suggested"
        const val topCartSourcetxt = "Top Cart"
        const val trackReorderSourcetxt = "Track Order Reorder"
        const val viewCartSourcetxt = "View Cart"
        const val wishlistSourcetxt = "Wishlist"

        /** Turns Arabic-Indic and Persian digits and separators into ASCII, so the text parses as a number. */
        fun convertToArabic(value: String?): String {
            // A null input yields "" instead of throwing.
            if (value == null) return ""
            val out = StringBuilder(value.length)
            for (c in value) {
                when (c) {
                    in '\u0660'..'\u0669' -> out.append('0' + (c - '\u0660'))
                    in '\u06F0'..'\u06F9' -> out.append('0' + (c - '\u06F0'))
                    '\u066B' -> out.append('.')
                    '\u066C' -> out.append(',')
                    else -> out.append(c)
                }
            }
            return out.toString()
        }

        /** Arabic-Indic and Persian digits to ASCII digits; other characters stay. */
        fun arabicToDecimal(value: String): String {
            // Works on a copy of the characters. Unlike convertToArabic, it leaves the Arabic
            // separators alone and does not accept null.
            val chars = value.toCharArray()
            for (i in chars.indices) {
                val c = chars[i]
                if (c in '\u0660'..'\u0669') chars[i] = '0' + (c - '\u0660')
                else if (c in '\u06F0'..'\u06F9') chars[i] = '0' + (c - '\u06F0')
            }
            return String(chars)
        }

        /** AES/CBC/PKCS5Padding with the key and IV from the settings; callers Base64 the result. */
        fun encryptMsg(message: String): ByteArray {
            // The key and IV are the UTF-8 bytes of the BuildConfig strings. AES needs a 16-, 24-
            // or 32-byte key and CBC a 16-byte IV, so other lengths make init throw.
            val key = SecretKeySpec(BuildConfig.ENCRYPT_KEY.toByteArray(Charsets.UTF_8), "AES")
            val iv = IvParameterSpec(BuildConfig.ENCRYPT_IV.toByteArray(Charsets.UTF_8))
            // PKCS5 padding always adds 1 to 16 bytes, so a 20-byte message gives 32 bytes and a
            // 16-byte message gives 32.
            val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
            cipher.init(Cipher.ENCRYPT_MODE, key, iv)
            return cipher.doFinal(message.toByteArray(Charsets.UTF_8))
        }

        /** A coordinate with six decimals, as text. */
        fun convertGPSCoodinates(value: Double): String = String.format(Locale.ENGLISH, "%.6f", value)

        /** A coordinate rounded to six decimals. */
        fun convertGPSCoodinatesDouble(value: Double): Double = convertGPSCoodinates(value).toDouble()

        fun hideKeyboard(activity: Activity) {
            // When nothing has focus, a new, unattached View stands in. Its window token is null.
            val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            val view = activity.currentFocus ?: View(activity)
            imm.hideSoftInputFromWindow(view.windowToken, 0)
        }

        fun isLocationEnabled(context: Context): Boolean {
            // A missing location service gives false. The result is true if either the GPS or the
            // network provider is enabled.
            val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager? ?: return false
            return manager.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
                    manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
        }

        /** The icon tinted with the given colour; a copy, so other users of the drawable keep theirs. */
        fun changeDrawableColor(context: Context?, icon: Int, newColor: Int): Drawable {
            // The context must be non-null and icon must be a valid drawable id, or !! throws.
            // SRC_IN keeps the icon's shape and alpha and swaps in the new colour.
            val drawable = ContextCompat.getDrawable(context!!, icon)!!.mutate()
            drawable.colorFilter = PorterDuffColorFilter(newColor, PorterDuff.Mode.SRC_IN)
            return drawable
        }

        /** Focuses the field (or the edit text inside a TextInputLayout) and brings up the keyboard. */
        fun requestEditTextFocus(view: View, activity: Activity) {
            // A TextInputLayout without an edit text falls back to the layout itself.
            val target = if (view is TextInputLayout) view.editText ?: view else view
            if (target.requestFocus()) {
                // The keyboard mode change and showSoftInput happen only when requestFocus
                // succeeded.
                activity.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
                val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.showSoftInput(target, InputMethodManager.SHOW_IMPLICIT)
            }
        }

        fun showOneButtonAlertDialog(message: String?, title: String?, button: String?, activity: Activity?) {
            // A null or finishing activity returns quietly. With setCancelable(false), back
            // presses and outside taps do not close the dialog; only its button does.
            if (activity == null || activity.isFinishing) return
            val dialog = AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(button) { d, _ -> d.dismiss() }
                .create()
            // The dialog goes through showSafely, so a window that is already gone does not crash
            // the caller.
            showSafely(dialog)
        }

        /** As showOneButtonAlertDialog, and the button also closes the screen. */
        fun showOneButtonAlertDialog1(message: String?, title: String?, button: String?, activity: Activity?) {
            // Same guard as showOneButtonAlertDialog: nothing is shown for a null or finishing
            // activity.
            if (activity == null || activity.isFinishing) return
            val dialog = AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(button) { d, _ ->
                    d.dismiss()
                    // finish() runs after dismiss, so the screen closes only when the user presses
                    // the button.
                    activity.finish()
                }
                .create()
            showSafely(dialog)
        }

        /** Opens the photo and video viewer at the given position. */
        fun showImagesVideoPopupDialog(name: String?, media: ArrayList<String>, position: Int, flag: Boolean, activity: Activity) {
            // The target activity is named by a string, so renaming that class is not caught at
            // compile time. A null name is sent as "".
            val intent = Intent().setClassName(activity, "com.cs.bakeryco.Activities.MultipleImgVideoPopup")
            intent.putExtra("itemname", name ?: "")
            intent.putExtra("itemImages", media)
            intent.putExtra("pos", position)
            activity.startActivity(intent)
        }

        private fun showSafely(dialog: Dialog) {
            try {
                // BadTokenException is thrown when the activity's window token is no longer valid.
                // The exception is printed and the dialog stays unshown.
                dialog.show()
            } catch (e: WindowManager.BadTokenException) {
                e.printStackTrace()
            }
        }
    }
}
