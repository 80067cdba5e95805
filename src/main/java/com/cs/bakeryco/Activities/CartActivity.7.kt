package com.cs.bakeryco.Activities

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.Point
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.cs.bakeryco.Constants
import com.cs.bakeryco.Models.LoadCartList
import com.cs.bakeryco.Models.WishList
import com.cs.bakeryco.R
import com.cs.bakeryco.Utils.LanguagePreferences
import com.cs.bakeryco.Widgets.AddToCartPos
import com.cs.bakeryco.Widgets.FrequencyListener
import com.cs.bakeryco.Widgets.NetworkUtil
import com.jaredrummler.android.device.DeviceName
import java.util.Locale
import java.util.TimeZone
import org.json.JSONException
import org.json.JSONObject

/**
 * Cart screen. Each network action first records its inputs in fields, then starts a task, so the
 * task reads the state that the most recent caller set.
 */
class CartActivity : AppCompatActivity(), AddToCartPos, FrequencyListener {
    private var sub_categoryid = 0
    private var size_id = 0
    private var addressid = 0
    private var wishlist_bool = false
    private var main_categoryid = 0
    private var categoryid = 0
    private var menu_itemid = 0
    private var Qty = 0
    private var promotion_Id = 0
    private var addItemToWishlist_bool = false
    private var str_ed_note: String? = ""
    private var promo_code: String? = ""
    private var remove_reward = false
    private var wishLists: ArrayList<WishList.DataEntity?>? = ArrayList()
    private var wishlist_pos = -1
    private var wishlistItem_list = ArrayList<LoadCartList.ItemsEntity>()
    private var addItemToWishlist_pos = -1

    private fun prepareLoadcartJson(): String {
        var jsonObj = JSONObject()
        try {
            jsonObj.put(
                    "OrderId",
                    LanguagePreferences(this@CartActivity).OrderId())
            jsonObj.put(
                    "storeId",
                    LanguagePreferences(this@CartActivity).MenuStoreId())
            jsonObj.put(
                    "OrderTypeId",
                    LanguagePreferences(this@CartActivity).OrderType())
            jsonObj.put(
                    "sectiontype",
                    LanguagePreferences(this@CartActivity).MenuSectionType())
            jsonObj.put(
                    "IsSubscription",
                    LanguagePreferences(this@CartActivity).IsSubscribe())
            jsonObj.put("IsRemove", remove_reward)
            jsonObj.put("Screen", "cart")
            val android_version = Build.VERSION.RELEASE
            val sdk_version = Build.VERSION.SDK_INT
            val device_name = DeviceName.getDeviceName()
            Log.i("TAG", "device_name: $device_name")
            val brand = Build.MANUFACTURER
            var pInfo: PackageInfo? = null
            try {
                pInfo = packageManager.getPackageInfo(packageName, 0)
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }
            // If getPackageInfo threw above, pInfo is still null and this line throws a
            // NullPointerException. The JSONException catch below does not catch that.
            val version = pInfo!!.versionName!!
            val tz = TimeZone.getDefault()
            val tzName = tz.getDisplayName(false, TimeZone.SHORT)
            val timezone = tz.id
            val sourceObj = JSONObject()
            sourceObj.put("devicetoken", SplashScreenActivity.RegId)
            sourceObj.put(
                    "applang",
                    LanguagePreferences(this@CartActivity).Language())
            sourceObj.put("OSversion", "Android($android_version)")
            sourceObj.put("SDKversion", sdk_version)
            sourceObj.put("Modelname", device_name)
            sourceObj.put("BrandName", brand)
            sourceObj.put(
                    "deivcelanguage", Locale.getDefault().displayLanguage)
            sourceObj.put("AppVersion", "Android($version)")
            sourceObj.put("TimeZone", tzName)
            sourceObj.put("TimeZoneRegion", timezone)
            val s = sourceObj.toString()
            // SourceApp is sent as a string that holds JSON, not as a nested object.
            jsonObj.put("SourceApp", sourceObj.toString())
            var action_source_str = ""
            // Only the first raised source flag is used, in this order. That flag is then cleared
            // so that a later cart load does not report the same source again. Flags lower in the
            // chain stay raised until the ones above them are all false.
            if (Constants.backFromConfirmationClicked) {
                action_source_str = Constants.backFromConfirmationSourcetxt
                Constants.backFromConfirmationClicked = false
            } else if (Constants.bottomCartClicked) {
                action_source_str = Constants.bottomCartSourcetxt
                Constants.bottomCartClicked = false
            } else if (Constants.topCartClicked) {
                action_source_str = Constants.topCartSourcetxt
                Constants.topCartClicked = false
            } else if (Constants.viewCartClicked) {
                action_source_str = Constants.viewCartSourcetxt
                Constants.viewCartClicked = false
            } else if (Constants.orderDetailsReorderClicked) {
                action_source_str = Constants.orderDetailsReorderSourcetxt
                Constants.orderDetailsReorderClicked = false
            } else if (Constants.trackReorderClicked) {
                action_source_str = Constants.trackReorderSourcetxt
                Constants.trackReorderClicked = false
            } else if (Constants.cancelOrderClicked) {
                action_source_str = Constants.cancelOrderSourcetxt
                Constants.cancelOrderClicked = false
            } else if (Constants.favHistoryClicked) {
                action_source_str = Constants.favHistorySourcetxt
                Constants.favHistoryClicked = false
            } else if (Constants.favOrderDetailsClicked) {
                action_source_str = Constants.favOrderDetailsSourcetxt
                Constants.favOrderDetailsClicked = false
            } else if (Constants.favTrackOrderClicked) {
                action_source_str = Constants.favTrackOrderSourcetxt
                Constants.favTrackOrderClicked = false
            } else if (Constants.couponClicked) {
                action_source_str = Constants.couponSourcetxt
                Constants.couponClicked = false
            } else if (Constants.generalClicked) {
                action_source_str = Constants.generalSourcetxt
                Constants.generalClicked = false
            }
            jsonObj.put("ActionSource", action_source_str)
            // Every request body in this class sends RequestBy as 2.
            jsonObj.put("RequestBy", 2)
        } catch (je: JSONException) {
            je.printStackTrace()
        }
        Log.i("TAG", "prepareLoadcartJson: $jsonObj")
        return jsonObj.toString()
    }

    private fun prepareAddresslistJson(): String {
        var jsonObj = JSONObject()
        try {
            // Zeros are sent for the section and the store, so the address request is not tied to
            // the current menu store.
            jsonObj.put("SectionType", 0)
            jsonObj.put("StoreId", 0)
            jsonObj.put("RequestBy", 2)
        } catch (je: JSONException) {
            je.printStackTrace()
        }
        Log.i("TAG", "prepareAddressListJson: $jsonObj")
        return jsonObj.toString()
    }

    private fun prepareAddressIDJson(): String {
        var jsonObj = JSONObject()
        try {
            // addressid starts at 0 until some code assigns it, so in that case the request is
            // sent with AddressId 0.
            jsonObj.put("AddressId", addressid)
            jsonObj.put(
                    "OrderId",
                    LanguagePreferences(this@CartActivity).OrderId())
            jsonObj.put("RequestBy", 2)
        } catch (je: JSONException) {
            je.printStackTrace()
        }
        Log.i("TAG", "prepareAddressListJson: $jsonObj")
        return jsonObj.toString()
    }

    private fun prepareRewardPointsJson(): String {
        var jsonObj = JSONObject()
        try {
            jsonObj.put(
                    "OrderId",
                    LanguagePreferences(this@CartActivity).OrderId())
            // These two values live in the companion object, so they are shared by every instance
            // of this activity.
            jsonObj.put("IsRemove", remove_reward_points)
            jsonObj.put("RewardBand", apply_reward)
            jsonObj.put("RequestBy", 2)
        } catch (je: JSONException) {
            je.printStackTrace()
        }
        Log.i("TAG", "prepareRewardPointsJson: $jsonObj")
        return jsonObj.toString()
    }

    private fun prepareWishlistJson(): String {
        var jsonObj = JSONObject()
        try {
            jsonObj.put("RequestBy", 2)
        } catch (je: JSONException) {
            je.printStackTrace()
        }
        Log.i("TAG", "prepareWishlistJson: $jsonObj")
        return jsonObj.toString()
    }

    private fun prepareRemoveWishlistItemJson(): String {
        var jsonObj = JSONObject()
        try {
            // wishlist_pos must be a valid index into wishLists. A value of -1 or an index past
            // the end throws, and the JSONException catch does not handle that.
            jsonObj.put(
                    "WishlistItemId", wishLists!![wishlist_pos]!!.wishlistItemId)
            jsonObj.put("ItemId", wishLists!![wishlist_pos]!!.itemId)
            jsonObj.put("StoreId", wishLists!![wishlist_pos]!!.storeId)
            jsonObj.put("RequestBy", 2)
        } catch (je: JSONException) {
            je.printStackTrace()
        }
        Log.i("TAG", "prepareRemoveWishlistItemJson: $jsonObj")
        return jsonObj.toString()
    }

    //for cross clicked
    override fun onRecommendAddToCart(suggestiveItems: ArrayList<LoadCartList.CrossItemsEntity>?, pos: Int) {
        // Only the first price entry of the tapped item is used for size and promotion. An empty
        // prices list throws here.
        main_categoryid = suggestiveItems!![pos].mainCategoryId
        categoryid = suggestiveItems[pos].categoryId
        sub_categoryid = suggestiveItems[pos].subCategoryId
        menu_itemid = suggestiveItems[pos].id
        size_id = suggestiveItems[pos].prices!![0]!!.sizeId
        promotion_Id = suggestiveItems[pos].prices!![0]!!.promoId
        promo_code = suggestiveItems[pos].prices!![0]!!.promoCode
        // A cross-sell add always adds exactly one unit and sends an empty note.
        Qty = 1
        str_ed_note = ""
        // Both wishlist flags are cleared so the add-to-cart task treats this request as a
        // cross-sell item.
        wishlist_bool = false
        addItemToWishlist_bool = false
        // This global flag is raised before the network check, so it stays raised even when no
        // request is sent.
        Constants.crossClicked = true
        // Connectivity is judged by comparing the status text with this exact message, ignoring
        // case.
        if (!NetworkUtil.getConnectivityStatusString(this@CartActivity).equals("Not connected to Internet", ignoreCase = true)) {
            AddToCartApi().execute()
        } else {
            if (LanguagePreferences(context).Language()
                    .equals("En", ignoreCase = true)) {
                Toast.makeText(this@CartActivity, R.string.str_connection_error, Toast.LENGTH_SHORT)
                    .show()
            } else {
                Toast.makeText(this@CartActivity, R.string.str_connection_error_ar, Toast.LENGTH_SHORT)
                    .show()
            }
        }
    }

    private fun prepareAppVersionJson(): String {
        val jsonObj = JSONObject()
        try {
            var pInfo: PackageInfo? = null
            try {
                pInfo = packageManager.getPackageInfo(packageName, 0)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // Same as in prepareLoadcartJson: a failed package lookup leaves pInfo null, and the
            // catch below lets the resulting NullPointerException pass.
            val version = pInfo!!.versionName!!
            jsonObj.put("AppVersion", version)
            jsonObj.put("AppType", "Android")
            jsonObj.put("RequestBy", 2)
        } catch (jsone: JSONException) {
            jsone.printStackTrace()
        }
        Log.i("TAG", "prepareAppVersionJson: $jsonObj")
        return jsonObj.toString()
    }

    override fun onBackPressed() {
        // The default back action runs first. The menu screen is then started with
        // FLAG_ACTIVITY_NEW_TASK and FLAG_ACTIVITY_CLEAR_TASK, which replace the whole task, so
        // returning goes to a fresh menu and not back through the earlier screens.
        super.onBackPressed()
        Constants.backFromCartClicked = true
        finish()
        val intent = Intent(this, MenuActivity::class.java)
        // The language check here is case-sensitive, while the other checks in this class ignore
        // case. A stored value such as "en" therefore selects the Arabic store name.
        if (LanguagePreferences(this@CartActivity).Language().equals("En", ignoreCase = false)) {
            intent.putExtra("store_name", LanguagePreferences(this@CartActivity).MenuStorenameEn())
        } else {
            intent.putExtra("store_name", LanguagePreferences(this@CartActivity).MenuStorenameAr())
        }
        intent.putExtra("address", LanguagePreferences(this@CartActivity).MenuAddress())
        intent.putExtra("store_id", LanguagePreferences(this@CartActivity).MenuStoreId())
        intent.putExtra("SectionType", LanguagePreferences(this@CartActivity).MenuSectionType())
        intent.putExtra("lat", LanguagePreferences(this@CartActivity).MenuLat())
        intent.putExtra("long", LanguagePreferences(this@CartActivity).MenuLong())
        intent.putExtra("main_activity", true)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivity(intent)
    }

    fun showTwoButtonAlertDialog(descriptionStr: String?, titleStr: String?, buttonStr: String?, buttonStr_no: String?, context: Activity) {

        val prefs = context.getSharedPreferences("LANGUAGE_PREFS", 0)
        // The value read here is not used. The layout language is chosen with LanguagePreferences
        // below.
        prefs.getString("language", "En")
        val builder = AlertDialog.Builder(context)
        val inflater = context.layoutInflater
        val dialogView = inflater.inflate(
            if (LanguagePreferences(context).Language()
                    .equals("En", ignoreCase = true)
            ) R.layout.alert_dialog else R.layout.alert_dialog_arabic, null
        )
        builder.setView(dialogView)
        builder.setCancelable(false)
        val title = dialogView.findViewById<View>(R.id.title) as TextView
        val description = dialogView.findViewById<View>(R.id.desc) as TextView
        val positiveButton = dialogView.findViewById<View>(R.id.pos_btn) as TextView
        val negativeButton = dialogView.findViewById<View>(R.id.ngt_btn) as TextView
        val vertLine = dialogView.findViewById<View>(R.id.vert_line) as View
        title.text = titleStr
        positiveButton.text = buttonStr
        negativeButton.text = buttonStr_no
        description.text = descriptionStr
        val alertDialog = builder.create()
        // The text colour is set after show(), and the dialog is resized after show(). Window
        // attributes changed before the dialog is shown can be overwritten when it is shown.
        alertDialog.show()
        positiveButton.setTextColor(context.resources.getColor(R.color.headertextColor))
        negativeButton.setTextColor(context.resources.getColor(R.color.headertextColor))
        // In this dialog the negative button is the action that empties the cart. The positive
        // button only closes the dialog.
        negativeButton.setOnClickListener { // Dismiss the dialog
            alertDialog.dismiss()
            // This flag is raised before the request starts. It marks the next cart load as coming
            // from the general source.
            Constants.generalClicked = true
            if (!NetworkUtil.getConnectivityStatusString(this@CartActivity).equals("Not connected to Internet", ignoreCase = true)) {
                EmptyCartApi().execute()
            } else {
                if (LanguagePreferences(this@CartActivity).Language()
                        .equals("En", ignoreCase = true)) {
                    Toast.makeText(this@CartActivity, R.string.str_connection_error, Toast.LENGTH_SHORT)
                        .show()
                } else {
                    Toast.makeText(this@CartActivity, R.string.str_connection_error_ar, Toast.LENGTH_SHORT)
                        .show()
                }
            }
        }
        positiveButton.setOnClickListener { alertDialog.dismiss() }
        val layoutParams = WindowManager.LayoutParams()
        val window = alertDialog.window
        // A transparent window background lets the layout's own shape show, without the default
        // dialog frame around it.
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        layoutParams.copyFrom(window.attributes)
        val display = context.windowManager.defaultDisplay
        val size = Point()
        display.getSize(size)
        // The dialog is 85% of the display width. For example, a display 1080 pixels wide gives a
        // dialog 918 pixels wide.
        val width = (size.x * 0.85).toInt()
        layoutParams.width = width
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
        window.attributes = layoutParams
    }

    //for cart items
    fun onAddItemToWishList(wishlistItemlist: ArrayList<LoadCartList.ItemsEntity>, pos: Int) {
        try {
            // The list is kept by reference, and the add-to-wishlist task reads the item at
            // addItemToWishlist_pos from it.
            wishlistItem_list = wishlistItemlist
            addItemToWishlist_pos = pos
            wishlist_bool = false
            addItemToWishlist_bool = true
            if (!NetworkUtil.getConnectivityStatusString(this@CartActivity).equals("Not connected to Internet", ignoreCase = true)) {
                AddItemToWishlistApi().execute()
            } else {
                if (LanguagePreferences(this@CartActivity).Language()
                        .equals("En", ignoreCase = true)) {
                    Toast.makeText(this@CartActivity, R.string.str_connection_error, Toast.LENGTH_SHORT)
                        .show()
                } else {
                    Toast.makeText(this@CartActivity, R.string.str_connection_error_ar, Toast.LENGTH_SHORT)
                        .show()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    //for wishlist items
    fun onWishListAddToCart(pos: Int) {
        // This path sets wishlist_bool, so the add-to-cart task takes the item from wishLists at
        // wishlist_pos instead of from the cross-sell fields.
        Constants.wishlistClicked = true
        wishlist_pos = pos
        wishlist_bool = true
        addItemToWishlist_bool = false
        if (!NetworkUtil.getConnectivityStatusString(this@CartActivity).equals("Not connected to Internet", ignoreCase = true)) {
            AddToCartApi().execute()
        } else {
            if (LanguagePreferences(context).Language()
                    .equals("En", ignoreCase = true)) {
                Toast.makeText(this@CartActivity, R.string.str_connection_error, Toast.LENGTH_SHORT)
                    .show()
            } else {
                Toast.makeText(this@CartActivity, R.string.str_connection_error_ar, Toast.LENGTH_SHORT)
                    .show()
            }
        }
    }

    //for wishlist items
    fun onWishListRemoveItem(pos: Int) {
        // The remove task reads wishLists at this position, so the list must not change before the
        // task runs.
        wishlist_pos = pos
        if (!NetworkUtil.getConnectivityStatusString(this@CartActivity).equals("Not connected to Internet", ignoreCase = true)) {
            RemoveWishlistItemApi().execute()
        } else {
            if (LanguagePreferences(context).Language()
                    .equals("En", ignoreCase = true)) {
                Toast.makeText(this@CartActivity, R.string.str_connection_error, Toast.LENGTH_SHORT)
                    .show()
            } else {
                Toast.makeText(this@CartActivity, R.string.str_connection_error_ar, Toast.LENGTH_SHORT)
                    .show()
            }
        }
    }

    override fun onPause() {
        super.onPause()
    }

    companion object {
        private var apply_reward = 0
        private var remove_reward_points = 0
    }
}
