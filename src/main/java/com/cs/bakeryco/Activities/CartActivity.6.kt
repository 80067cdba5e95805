package com.cs.bakeryco.Activities

import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import com.cs.bakeryco.Constants
import com.cs.bakeryco.Models.LoadCartList
import com.cs.bakeryco.Utils.LanguagePreferences
import com.cs.bakeryco.Widgets.AddToCartPos
import com.cs.bakeryco.Widgets.FrequencyListener
import com.jaredrummler.android.device.DeviceName
import java.util.ArrayList
import java.util.Locale
import java.util.TimeZone
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Builds the JSON request bodies for adding an item to the wishlist, adding to the cart and
 * emptying the cart. Each builder logs the finished body and returns it as a string.
 */
class CartActivity : AppCompatActivity(), AddToCartPos, FrequencyListener {
    private var categoryid: Int = 0
    private var main_categoryid: Int = 0
    private var sub_categoryid: Int = 0
    private var menu_itemid: Int = 0
    private var size_id: Int = 0
    private var Qty : Int = 0
    private var store_id: Int = 0
    private var promotion_Id=0
    private var promo_code = ""
    private var str_ed_note: String = ""
    private var frequency_id: Int = -1
    private var frequency_bool: Boolean = false
    private var wishlistItem_list : ArrayList<LoadCartList.ItemsEntity> = arrayListOf()
    /**
     * Index into wishlistItem_list of the item to send. It starts at -1, so it must be set to a
     * valid index before prepareAdditemToWishlistJson runs, or the first lookup throws
     * IndexOutOfBoundsException, which the JSONException handler does not catch.
     */
    private var addItemToWishlist_pos: Int = -1

    /**
     * Rebuilds one cart line from wishlistItem_list[addItemToWishlist_pos] as a single-unit cart
     * add. Quantity is always 1 here, whatever quantity the item has.
     */
    private fun prepareAdditemToWishlistJson(): String {
        val requestObject = JSONObject()
        try {
            val additionalsArray = JSONArray()
            requestObject.put("RequestBy", 2)
            requestObject.put("StoreId", store_id)
            requestObject.put("OrderType", LanguagePreferences(this@CartActivity).OrderType())
            requestObject.put("MainCategoryId", wishlistItem_list[addItemToWishlist_pos].mainCategoryId)
            requestObject.put("CategoryId", wishlistItem_list[addItemToWishlist_pos].categoryId)
            requestObject.put("SubCategoryId", wishlistItem_list[addItemToWishlist_pos].subCategoryId)
            requestObject.put("MenuItemId", wishlistItem_list[addItemToWishlist_pos].itemId)
            requestObject.put("GrinderItemId", wishlistItem_list[addItemToWishlist_pos].grinderItemId)
            requestObject.put("OrderStatusId", 1)
            requestObject.put("SectionType", LanguagePreferences(this@CartActivity).MenuSectionType())
            requestObject.put("SizeId", wishlistItem_list[addItemToWishlist_pos].sizeId)
            requestObject.put("Quantity", 1)
            requestObject.put("Comment", wishlistItem_list[addItemToWishlist_pos].comments)
            requestObject.put("IsSubscription",LanguagePreferences(this).IsSubscribe())
            requestObject.put("IsCartitem", true)
            // Only delivery orders (type 4) carry an address
            when (LanguagePreferences(this).OrderType()){
                4 -> {
                    requestObject.put("AddressId", LanguagePreferences(this).AddressId())
                }
                else ->{
                    requestObject.put("AddressId",0)
                }
            }
            // The customisation fields come from the first customizedOrderDetails entry only. An
            // item flagged as customised with an empty details list throws at index 0.
            if (wishlistItem_list[addItemToWishlist_pos].isCustomised) {
                requestObject.put("IsCustomized", wishlistItem_list[addItemToWishlist_pos].isCustomised)
                requestObject.put("ReferenceImage", wishlistItem_list[addItemToWishlist_pos].customizedOrderDetails[0].referenceImage)
                requestObject.put("PrintableImage", wishlistItem_list[addItemToWishlist_pos].customizedOrderDetails[0].printableImage)
                requestObject.put("MsgOnCake", wishlistItem_list[addItemToWishlist_pos].customizedOrderDetails[0].msgOnCake)
                requestObject.put("MsgOnCard", wishlistItem_list[addItemToWishlist_pos].customizedOrderDetails[0].msgOnCard)
            }

            // A box item sends its subItems as additionals with group 0, and its own additionals
            // list is ignored. Any other item sends its additionals with their real group ids.
            // Either way, "Additionals" is always present, as an empty array when there is nothing
            // to send.
            if (wishlistItem_list[addItemToWishlist_pos].isBox) {
                for (i in 0 until wishlistItem_list[addItemToWishlist_pos].subItems.size) {
                    val additionalObject = JSONObject()
                    additionalObject.put("AdditionalGroupId", 0)
                    additionalObject.put("MenuAdditionalId", wishlistItem_list[addItemToWishlist_pos].subItems[i].additionalId)
                    additionalObject.put("Quantity", wishlistItem_list[addItemToWishlist_pos].subItems[i].quantity)
                    additionalsArray.put(additionalObject)
                }
            } else {

                for (i in 0 until wishlistItem_list[addItemToWishlist_pos].additionals.size) {
                    val additionalObject = JSONObject()
                    additionalObject.put("AdditionalGroupId", wishlistItem_list[addItemToWishlist_pos].additionals[i].groupId)
                    additionalObject.put("MenuAdditionalId", wishlistItem_list[addItemToWishlist_pos].additionals[i].additionalId)
                    additionalObject.put("Quantity", wishlistItem_list[addItemToWishlist_pos].additionals[i].quantity)
                    additionalsArray.put(additionalObject)
                }
            }
            requestObject.put("Additionals", additionalsArray)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        Log.i("TAG", "prepareAdditemToWishlistJson: $requestObject")

        return requestObject.toString()
    }

    /**
     * Builds the add-to-cart body from the activity fields (ids, size, promo, Qty, note) rather
     * than from a list item. GrinderItemId is fixed at 0, and "Additionals" is always sent empty.
     */
    private fun prepareAddToCartJson(): String {
        val requestObject = JSONObject()
        try {
            val additionalsArray = JSONArray()
            requestObject.put("RequestBy", 2)
            requestObject.put("StoreId", store_id)
            requestObject.put("OrderType", LanguagePreferences(this@CartActivity).OrderType())
            requestObject.put("MainCategoryId", main_categoryid)
            requestObject.put("CategoryId", categoryid)
            requestObject.put("SubCategoryId", sub_categoryid)
            requestObject.put("MenuItemId", menu_itemid)
            requestObject.put("GrinderItemId", 0)
            requestObject.put("OrderStatusId", 1)
            requestObject.put("SectionType", LanguagePreferences(context).MenuSectionType())
            requestObject.put("SizeId", size_id)
            requestObject.put("PromoId", promotion_Id)
            requestObject.put("PromoCode", promo_code)
            requestObject.put("Quantity", Qty)
            requestObject.put("Comment", str_ed_note)
            requestObject.put(
                "IsSubscription",
                LanguagePreferences(this).IsSubscribe()
            )
            // Only delivery orders (type 4) carry an address
            when (LanguagePreferences(this).OrderType()){
                4 -> {
                    requestObject.put("AddressId", LanguagePreferences(this).AddressId())
                }
                else ->{
                    requestObject.put("AddressId",0)
                }
            }
            var deviceOSName: String? = "Android"
            val deviceOSRelease: String = Build.VERSION.RELEASE
            var deviceOSVersionCode: Int = Build.VERSION.SDK_INT
            val device_name = DeviceName.getDeviceName()
            Log.i("TAG", "device_name: $device_name")
            val deviceBrandName: String = Build.MANUFACTURER.toString()
            // A missing package gives null here, and the !! on the next line then throws
            // NullPointerException. JSONException does not catch that, so it leaves this method.
            val pInfo: PackageInfo? = try {
                packageManager.getPackageInfo(packageName, 0)
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
                null
            }
            val AppVersionName = pInfo!!.versionName!!
            val tz: TimeZone = TimeZone.getDefault()
            // Short zone name without daylight time, e.g. "GMT+03:00" or an abbreviation such as
            // "PST", depending on the default locale. tz.id on the next line gives the region
            // form, e.g. "Asia/Riyadh".
            val TZOffset = tz.getDisplayName(false, TimeZone.SHORT)
            val TZregion = tz.id
            val device_language_name: String = Locale.getDefault().displayLanguage

            val sourceAppObject = JSONObject()
            sourceAppObject.put("devicetoken",SplashScreenActivity.regId)
            sourceAppObject.put("applang",LanguagePreferences(this).Language())
            // Both version fields use the "Android(x)" form, e.g. "Android(13)" for the OS and
            // "Android(2.1.0)" for versionName 2.1.0.
            sourceAppObject.put("OSversion","$deviceOSName($deviceOSRelease)")
            sourceAppObject.put("SDKversion",deviceOSVersionCode)
            sourceAppObject.put("Modelname",device_name)
            sourceAppObject.put("BrandName",deviceBrandName)
            sourceAppObject.put("deivcelanguage",device_language_name)
            sourceAppObject.put("AppVersion","$deviceOSName($AppVersionName)")
            sourceAppObject.put("TimeZone",TZOffset)
            sourceAppObject.put("TimeZoneRegion",TZregion)
            // The result is discarded. The object is serialised again on the next put, and
            // SourceApp is sent as a JSON string, not a nested object.
            sourceAppObject.toString()

            requestObject.put("SourceApp",sourceAppObject.toString())

            // Report the screen that led to this action, then reset its flag
            var sourceclick = ""
            // Only the first flag that is set, in this order, decides ActionSource, and only that
            // flag is cleared. Any other flags that are also set stay set and can tag a later
            // request. If no flag is set, ActionSource is sent as an empty string.
            when {
                Constants.menuClicked -> {
                    sourceclick = Constants.menuSourcetxt
                    Constants.menuClicked = false
                }
                Constants.discoverClicked -> {
                    sourceclick = Constants.discoverSourcetxt
                    Constants.discoverClicked = false
                }
                Constants.algoliaSearchClicked -> {
                    sourceclick = Constants.algoliaSourcetxt
                    Constants.algoliaSearchClicked = false
                }
                Constants.bannerClicked -> {
                    sourceclick = Constants.bannerSourcetxt
                    Constants.bannerClicked = false
                }
                Constants.popupClicked -> {
                    sourceclick = Constants.popupSourcetxt
                    Constants.popupClicked = false
                }
                Constants.secondaryBannerClicked -> {
                    sourceclick = Constants.secondaryBannerSourcetxt
                    Constants.secondaryBannerClicked = false
                }
                Constants.storiesClicked -> {
                    sourceclick = Constants.storiesSourcetxt
                    Constants.storiesClicked = false
                }
                Constants.suggestedClicked -> {
                    sourceclick = Constants.suggestedSourcetxt
                    Constants.suggestedClicked = false
                }
                Constants.crossClicked -> {
                    sourceclick = Constants.crossSourcetxt
                    Constants.crossClicked = false
                }
                Constants.wishlistClicked -> {
                    sourceclick = Constants.wishlistSourcetxt
                    Constants.wishlistClicked = false
                }
            }
            requestObject.put("ActionSource",sourceclick)

            requestObject.put("Additionals", additionalsArray)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        Log.i("TAG", "prepareAddToCartJson: $requestObject")

        return requestObject.toString()
    }
    /**
     * Builds the empty-cart body for the stored order. With frequency_bool set, it sends only
     * FrequencyId with the order. Otherwise it sends device details and the cart-entry source,
     * with no FrequencyId. RequestBy is added in both cases.
     */
    private fun prepareEmptyCartJson(): String {
        val requestObject = JSONObject()
        try {
            requestObject.put("OrderId", LanguagePreferences(this@CartActivity).OrderId())
            // frequency_id starts at -1, so setting frequency_bool without a chosen frequency
            // sends FrequencyId -1.
            if (frequency_bool){
                requestObject.put("FrequencyId", frequency_id)
            }else{
                var deviceOSName: String? = "Android"
                val deviceOSRelease: String = Build.VERSION.RELEASE
                var deviceOSVersionCode: Int = Build.VERSION.SDK_INT
                val device_name = DeviceName.getDeviceName()
                Log.i("TAG", "device_name: $device_name")
                val deviceBrandName: String = Build.MANUFACTURER.toString()
                // Same as in prepareAddToCartJson: a missing package turns into an uncaught
                // NullPointerException at the !! below.
                val pInfo: PackageInfo? = try {
                    packageManager.getPackageInfo(packageName, 0)
                } catch (e: PackageManager.NameNotFoundException) {
                    e.printStackTrace()
                    null
                }
                val AppVersionName = pInfo!!.versionName!!
                val tz: TimeZone = TimeZone.getDefault()
                val TZOffset = tz.getDisplayName(false, TimeZone.SHORT)
                val TZregion = tz.id
                val device_language_name: String = Locale.getDefault().displayLanguage

                val sourceAppObject = JSONObject()
                sourceAppObject.put("devicetoken",SplashScreenActivity.regId)
                sourceAppObject.put("applang",LanguagePreferences(this).Language())
                sourceAppObject.put("OSversion","$deviceOSName($deviceOSRelease)")
                sourceAppObject.put("SDKversion",deviceOSVersionCode)
                sourceAppObject.put("Modelname",device_name)
                sourceAppObject.put("BrandName",deviceBrandName)
                sourceAppObject.put("deivcelanguage",device_language_name)
                sourceAppObject.put("AppVersion","$deviceOSName($AppVersionName)")
                sourceAppObject.put("TimeZone",TZOffset)
                sourceAppObject.put("TimeZoneRegion",TZregion)
                sourceAppObject.toString()

                requestObject.put("SourceApp", sourceAppObject.toString())


                // Report the screen that led to this action, then reset its flag
                var sourceclick = ""
                // These are the cart and reorder entry flags, separate from the item-source flags
                // used in prepareAddToCartJson. Only the first one set is reported and cleared.
                // None set gives an empty ActionSource.
                when {
                    Constants.bottomCartClicked -> {
                        sourceclick = Constants.bottomCartSourcetxt
                        Constants.bottomCartClicked = false
                    }
                    Constants.topCartClicked -> {
                        sourceclick = Constants.topCartSourcetxt
                        Constants.topCartClicked = false
                    }
                    Constants.viewCartClicked -> {
                        sourceclick = Constants.viewCartSourcetxt
                        Constants.viewCartClicked = false
                    }
                    Constants.orderDetailsReorderClicked -> {
                        sourceclick = Constants.orderDetailsReorderSourcetxt
                        Constants.orderDetailsReorderClicked = false
                    }
                    Constants.trackReorderClicked -> {
                        sourceclick = Constants.trackReorderSourcetxt
                        Constants.trackReorderClicked = false
                    }
                    Constants.cancelOrderClicked -> {
                        sourceclick = Constants.cancelOrderSourcetxt
                        Constants.cancelOrderClicked = false
                    }
                    Constants.favHistoryClicked -> {
                        sourceclick = Constants.favHistorySourcetxt
                        Constants.favHistoryClicked = false
                    }
                    Constants.favOrderDetailsClicked -> {
                        sourceclick = Constants.favOrderDetailsSourcetxt
                        Constants.favOrderDetailsClicked = false
                    }
                    Constants.favTrackOrderClicked -> {
                        sourceclick = Constants.favTrackOrderSourcetxt
                        Constants.favTrackOrderClicked = false
                    }
                    Constants.couponClicked -> {
                        sourceclick = Constants.couponSourcetxt
                        Constants.couponClicked = false
                    }
                    Constants.generalClicked -> {
                        sourceclick = Constants.generalSourcetxt
                        Constants.generalClicked = false
                    }
                }
                requestObject.put("ActionSource",sourceclick)

            }
            // Added last, after the branch, so it is present whichever path ran, unless a
            // JSONException came first.
            requestObject.put("RequestBy", 2)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        // The log label differs from the method name. Search logs for "preparelogoutJson" to find
        // this body.
        Log.i("TAG", "preparelogoutJson: $requestObject")
        return requestObject.toString()
    }


}
