package com.cs.bakeryco.Fragments

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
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
import androidx.annotation.RequiresApi
import androidx.fragment.app.Fragment
import com.cs.bakeryco.Activities.SplashScreenActivity
import com.cs.bakeryco.Constants
import com.cs.bakeryco.Models.LoadCartList
import com.cs.bakeryco.Models.WishList
import com.cs.bakeryco.R
import com.cs.bakeryco.Utils.LanguagePreferences
import com.cs.bakeryco.Widgets.AddToCartPos
import com.cs.bakeryco.Widgets.FrequencyListener
import com.jaredrummler.android.device.DeviceName
import java.util.Locale
import java.util.TimeZone
import org.json.JSONException
import org.json.JSONObject

class CartFragment : Fragment(), AddToCartPos,FrequencyListener {

    private var frequencyLists: ArrayList<LoadCartList.Frequency> = ArrayList()
    private var menu_itemid = 0
    private var size_id = 0
    private var sub_categoryid = 0
    private var promotion_Id = 0
    private var categoryid = 0
    private var addItemToWishlist_bool = false
    private var wishlist_bool = false
    private var main_categoryid = 0
    private var Qty = 0
    private var menu_item_name: kotlin.String? = ""
    private var menu_item_price: kotlin.String? = ""
    private var promo_code: kotlin.String? = ""
    private var str_ed_note: kotlin.String? = ""
    private var addressid = 0
    private var remove_reward = false
    private var frequency_bool = false
    private var frequency_name = ""
    private var frequency_id = -1
    private var wishLists: ArrayList<WishList.DataEntity>? = ArrayList()
    private var wishlist_pos = -1

    /**
     * Builds the cart load request body, including device and app details and the entry point that
     * opened the cart.
     */
    private fun prepareLoadcartJson(): kotlin.String {
        val jsonObject = JSONObject()
        // A JSONException stops filling the object, and whatever was put so far is still returned.
        try {
            // LanguagePreferences(requireActivity()) and requireContext() throw if the fragment is
            // not attached, so this must run only while it is attached.
            jsonObject.put("OrderId", LanguagePreferences(requireActivity()).OrderId())
            jsonObject.put("storeId", 0)

            jsonObject.put("OrderTypeId", 0)
            jsonObject.put("sectiontype", 0)
            jsonObject.put(
                "IsSubscription", LanguagePreferences(requireContext()).IsSubscribe()
            )
            jsonObject.put("IsRemove", remove_reward)
            jsonObject.put("Screen", "cart")
            val release = Build.VERSION.RELEASE
            val sdk_version = Build.VERSION.SDK_INT

            var model = DeviceName.getDeviceName()
            android.util.Log.i("TAG", "device_name: $model")

            val brand = Build.MANUFACTURER.toString()

            var info: PackageInfo? = null
            try {
                info = requireActivity().packageManager.getPackageInfo(requireActivity().packageName, 0)
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }

            // A missing package lookup leaves info null, so this line throws rather than sending a
            // request without an app version.
            val version: String = info!!.versionName!!

            val tz = TimeZone.getDefault()
            // A short, non daylight name, for example "GMT+03:00" style output, is sent alongside
            // the region id.
            val tz_display_name: String = tz.getDisplayName(false, TimeZone.SHORT)
            val tz_id: String = tz.id

            val jsonObject1 = JSONObject()
            jsonObject1.put("devicetoken", SplashScreenActivity.regId)
            jsonObject1.put("applang", LanguagePreferences(requireActivity()).Language())
            jsonObject1.put("OSversion", "Android($release)")
            jsonObject1.put("SDKversion", sdk_version)
            jsonObject1.put("Modelname", model)
            jsonObject1.put("BrandName", brand)
            jsonObject1.put("deivcelanguage", Locale.getDefault().displayLanguage)
            jsonObject1.put("AppVersion", "Android($version)")
            jsonObject1.put("TimeZone", tz_display_name)
            jsonObject1.put("TimeZoneRegion", tz_id)
            jsonObject1.toString()
            // SourceApp is sent as a JSON string nested inside the request, not as an object.
            jsonObject.put("SourceApp", jsonObject1.toString())
            var sourceTxt = ""

            // Report the first pending entry point that opened the cart and clear its flag
            if (Constants.bottomCartClicked) {
                sourceTxt = Constants.bottomCartSourcetxt
                Constants.bottomCartClicked = false
            } else if (Constants.topCartClicked) {
                sourceTxt = Constants.topCartSourcetxt
                Constants.topCartClicked = false
            } else if (Constants.viewCartClicked) {
                sourceTxt = Constants.viewCartSourcetxt
                Constants.viewCartClicked = false
            } else if (Constants.orderDetailsReorderClicked) {
                sourceTxt = Constants.orderDetailsReorderSourcetxt
                Constants.orderDetailsReorderClicked = false
            } else if (Constants.trackReorderClicked) {
                sourceTxt = Constants.trackReorderSourcetxt
                Constants.trackReorderClicked = false
            } else if (Constants.cancelOrderClicked) {
                sourceTxt = Constants.cancelOrderSourcetxt
                Constants.cancelOrderClicked = false
            } else if (Constants.favHistoryClicked) {
                sourceTxt = Constants.favHistorySourcetxt
                Constants.favHistoryClicked = false
           } else if (Constants.favOrderDetailsClicked) {
                sourceTxt = Constants.favOrderDetailsSourcetxt
                Constants.favOrderDetailsClicked = false
           } else if (Constants.favTrackOrderClicked) {
                sourceTxt = Constants.favTrackOrderSourcetxt
                Constants.favTrackOrderClicked = false
                } else if (Constants.couponClicked) {
                sourceTxt = Constants.couponSourcetxt
                Constants.couponClicked = false
            } else if (Constants.generalClicked) {
                sourceTxt = Constants.generalSourcetxt
                Constants.generalClicked = false
            }
            // When no entry flag was set, ActionSource is sent as an empty string.
            jsonObject.put("ActionSource", sourceTxt)
            jsonObject.put("RequestBy", 2)
        }catch(e: JSONException){
            e.printStackTrace()
        }

        Log.i("TAG", "prepareLoadcartJson: $jsonObject")
        return jsonObject.toString()
    }

    private fun prepareAddresslistJson(): String {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("SectionType", 0)
            jsonObject.put("StoreId", 0)
            jsonObject.put("RequestBy", 2)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        Log.i("TAG", "prepareAddressListJson: $jsonObject")
        return jsonObject.toString()
    }

    /**
     * Builds the body that links the chosen addressid to the current order.
     */
    private fun prepareAddressIDJson(): String {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("AddressId", addressid)
            jsonObject.put("OrderId", LanguagePreferences(requireActivity()).OrderId())
            jsonObject.put("RequestBy", 2)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        Log.i("TAG", "prepareAddressListJson: $jsonObject")
        return jsonObject.toString()
    }

    /**
     * Builds the reward points request; IsRemove and RewardBand come from the current reward
     * state.
     */
    private fun prepareRewardPointsJson(): String {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("OrderId", LanguagePreferences(requireActivity()).OrderId())
            jsonObject.put("IsRemove", remove_reward_points)
            jsonObject.put("RewardBand", apply_reward)
            jsonObject.put("RequestBy", 2)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        Log.i("TAG", "prepareRewardPointsJson: $jsonObject")
        return jsonObject.toString()
    }

    private fun prepareWishlistJson(): String {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("RequestBy", 2)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        Log.i("TAG", "prepareWishlistJson: $jsonObject")
        return jsonObject.toString()
    }

    /**
     * Builds the body that removes the wishlist entry at wishlist_pos; wishlist_pos must index a
     * loaded entry, since the default of -1 or a stale index throws.
     */
    private fun prepareRemoveWishlistItemJson(): String {
        val jsonObject = JSONObject()
        try {
            jsonObject.put(
                "WishlistItemId", wishLists!![wishlist_pos]!!.wishlistItemId
            )
            jsonObject.put("ItemId", wishLists!![wishlist_pos]!!.itemId)
            jsonObject.put("StoreId", wishLists!![wishlist_pos]!!.storeId)
            jsonObject.put("RequestBy", 2)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        Log.i("TAG", "prepareRemoveWishlistItemJson: $jsonObject")
        return jsonObject.toString()
    }

    /**
     * Fills the add to cart fields from the suggested item at pos, always using its first price
     * entry, with quantity 1 and an empty note, then calls the add to cart service.
     */
    override fun onRecommendAddToCart(suggestiveItems: ArrayList<LoadCartList.CrossItemsEntity>?, pos: Int) {

        main_categoryid = suggestiveItems!![pos]!!.mainCategoryId
        categoryid = suggestiveItems[pos]!!.categoryId
        sub_categoryid = suggestiveItems[pos]!!.subCategoryId
        menu_itemid = suggestiveItems[pos]!!.id
        // An item with an empty prices list throws here, before any request is sent.
        size_id = suggestiveItems[pos].prices!!.get(0)!!.sizeId
        promotion_Id = suggestiveItems[pos].prices!!.get(0)!!.promoId
        promo_code = suggestiveItems[pos].prices!!.get(0)!!.promoCode
        menu_item_name = suggestiveItems[pos].nameEn.toString()
        // This holds the string form of the whole prices list, not a single price.
        menu_item_price = suggestiveItems[pos].prices.toString()
        Qty = 1
        str_ed_note = ""
        wishlist_bool = false
        addItemToWishlist_bool = false
        // Marks that the add came from a cross sell suggestion.
        Constants.crossClicked = true

        try {
            // The connection check compares against the exact status text, ignoring case.
            if (NetworkUtil.getConnectivityStatusString(requireContext()).equals("Not connected to Internet", ignoreCase = true)) {

                if (LanguagePreferences(requireContext()).Language().equals("En", ignoreCase = true)) {
                    Toast.makeText(requireContext(), R.string.str_connection_error, Toast.LENGTH_SHORT).show()
                } else {
                    Toast.makeText(requireContext(), R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
                }
            } else {
                AddToCartApi().execute()
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Shows a two button dialog; the negative button empties the cart and the positive button only
     * closes the dialog.
     */
    @SuppressLint("SetTextI18n", "NewApi")
    fun showTwoButtonAlertDialog(descriptionStr: String?, titleStr: String?, buttonStr: String?, buttonStr_no: String?, context: Activity) {

        var languagePrefs = requireContext().getSharedPreferences("LANGUAGE_PREFS", Context.MODE_PRIVATE)
        var language = languagePrefs.getString("language", "En")
        val builder = AlertDialog.Builder(context)
        val inflater = requireActivity().layoutInflater
        val dialogLayout: View
        // The layout is chosen from LanguagePreferences, so any language other than "En" gets the
        // Arabic layout.
        if (LanguagePreferences(context).Language().equals("En", ignoreCase = true)) {
            dialogLayout = inflater.inflate(R.layout.alert_dialog, null)
        } else {
            dialogLayout = inflater.inflate(R.layout.alert_dialog_arabic, null)
        }
        builder.setView(dialogLayout)
        builder.setCancelable(false)
        val title = dialogLayout.findViewById<TextView>(R.id.title)
        val desc = dialogLayout.findViewById<TextView>(R.id.desc)
        val pos_btn = dialogLayout.findViewById<TextView>(R.id.pos_btn)
        val ngt_btn = dialogLayout.findViewById<TextView>(R.id.ngt_btn)
        val vert_line = dialogLayout.findViewById<View>(R.id.vert_line)
        title.text = titleStr
        pos_btn.text = buttonStr
        ngt_btn.text = buttonStr_no
        desc.text = descriptionStr
        val alertDialog = builder.create()
        // The dialog is shown before its window is sized, since the window attributes are set
        // after show.
        alertDialog.show()
        pos_btn.setTextColor(context.resources.getColor(R.color.btn_text_color))
        ngt_btn.setTextColor(context.resources.getColor(R.color.btn_text_color))
        ngt_btn.setOnClickListener {
            alertDialog.dismiss()

            // Marks the upcoming cart request as coming from a general action.
            Constants.generalClicked = true

            if (NetworkUtil.getConnectivityStatusString(context).equals("Not connected to Internet", ignoreCase = true)) {

                if (LanguagePreferences(context).Language().equals("En", ignoreCase = true)) {
                    Toast.makeText(context, R.string.str_connection_error, Toast.LENGTH_SHORT).show()
                } else {
                    Toast.makeText(context, R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
                }
            } else {
                EmptyCartApi().execute()
            }
        }
        pos_btn.setOnClickListener {
            alertDialog.dismiss()
        }
        val lp = WindowManager.LayoutParams()
        val window = alertDialog.window
        // A transparent window background lets the custom layout draw its own shape.
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        lp.copyFrom(window.attributes)
        val display = context.windowManager.defaultDisplay
        val size = Point()
        display.getSize(size)
        val width: Int = size.x
        // The dialog takes 85 percent of the display width; on a 1080 pixel wide screen that is
        // 918 pixels.
        lp.width = (width * 0.85).toInt()
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        window.attributes = lp
    }

    /**
     * Applies the chosen frequency, updates its label and then empties the cart through the
     * service.
     */
    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    override fun onFrequencyReceived() {
        Log.i("TAG", "Listener : ${frequencyLists[pos].nameEn!!}")
        // This comparison is case sensitive, so "en" picks the Arabic name while the toast checks
        // below ignore case.
        if (LanguagePreferences(requireContext()).Language().equals("En", ignoreCase = false)) {
            frequency_name = frequencyLists[pos].nameEn!!
        } else {
            frequency_name = frequencyLists[pos].nameAr!!
        }
        // frequency_id keeps -1 until a frequency has been received here.
        frequency_id = frequencyLists[pos].id
        getTxt_frequency().text = "" + frequency_name
        frequency_bool = true

        try {
            if (NetworkUtil.getConnectivityStatusString(requireContext()).equals("Not connected to Internet", ignoreCase = true)) {

                if (LanguagePreferences(requireContext()).Language().equals("En", ignoreCase = true)) {
                    Toast.makeText(requireContext(), R.string.str_connection_error, Toast.LENGTH_SHORT).show()
                } else {
                    Toast.makeText(requireContext(), R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
                }
            } else {
                EmptyCartApi().execute()
            }
        } catch (exception: Exception) {
        }
    }
}
