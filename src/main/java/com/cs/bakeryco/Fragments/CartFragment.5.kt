package com.cs.bakeryco.Fragments

import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import android.util.Log
import androidx.fragment.app.Fragment
import com.cs.bakeryco.Activities.SplashScreenActivity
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

class CartFragment : Fragment(), AddToCartPos, FrequencyListener {

	private var promo_code : String? = ""
	private var size_id = 0
	private var store_id = 0
	private var main_categoryid = 0
	private var categoryid = 0
	private var sub_categoryid = 0
	private var menu_itemid = 0
	private var promotion_Id = 0
	private var Qty = 0
	private var str_ed_note: String? = ""

	private var frequency_bool = false
	private var frequency_id = -1

	private var wishlistItem_list: ArrayList<LoadCartList.ItemsEntity> = ArrayList()
	private var addItemToWishlist_pos = -1

	/**
	 * Builds the add-to-cart request for the wishlist entry at addItemToWishlist_pos, which must
	 * be a valid index into wishlistItem_list; quantity is always sent as 1.
	 */
	private fun prepareAdditemToWishlistJson() : String {
		val jsonObject = JSONObject()
		try {
			val jsonArray = JSONArray()

			jsonObject.put("RequestBy", 2)
			jsonObject.put("StoreId", store_id)
			jsonObject.put("OrderType", LanguagePreferences(requireContext()).OrderType())
			jsonObject.put("MainCategoryId", wishlistItem_list[addItemToWishlist_pos].mainCategoryId)
			jsonObject.put("CategoryId", wishlistItem_list[addItemToWishlist_pos].categoryId)
			jsonObject.put("SubCategoryId", wishlistItem_list[addItemToWishlist_pos].subCategoryId)
			jsonObject.put("MenuItemId", wishlistItem_list[addItemToWishlist_pos].itemId)
			jsonObject.put("GrinderItemId", wishlistItem_list[addItemToWishlist_pos].grinderItemId)
			jsonObject.put("OrderStatusId", 1)
			jsonObject.put("SectionType", LanguagePreferences(requireContext()).MenuSectionType())
			jsonObject.put("SizeId", wishlistItem_list[addItemToWishlist_pos].sizeId)
			jsonObject.put("Quantity", 1)
			jsonObject.put("Comment", wishlistItem_list[addItemToWishlist_pos].comments)
			jsonObject.put("IsSubscription", LanguagePreferences(requireContext()).IsSubscribe())
			jsonObject.put("IsCartitem", true)

			val order_type = LanguagePreferences(requireContext()).OrderType()

			// Only order type 4 carries the stored address; every other type sends 0.
			if (order_type == 4)
				jsonObject.put("AddressId", LanguagePreferences(requireContext()).AddressId())

			else
				jsonObject.put("AddressId", 0)

			if(wishlistItem_list[addItemToWishlist_pos].isCustomised){
				jsonObject.put("IsCustomized", wishlistItem_list[addItemToWishlist_pos].isCustomised)
				// Only the first entry of customizedOrderDetails is sent, and a customised item
				// with an empty list throws here, since only JSONException is caught.
				jsonObject.put("ReferenceImage", wishlistItem_list[addItemToWishlist_pos].customizedOrderDetails[0].referenceImage)
				jsonObject.put("PrintableImage", wishlistItem_list[addItemToWishlist_pos].customizedOrderDetails[0].printableImage)
				jsonObject.put("MsgOnCake", wishlistItem_list[addItemToWishlist_pos].customizedOrderDetails[0].msgOnCake)
				jsonObject.put("MsgOnCard", wishlistItem_list[addItemToWishlist_pos].customizedOrderDetails[0].msgOnCard)
			}

			// Box items send their sub-items with group id 0; other items send their additionals
			// with their real group ids. Both go into the same Additionals array.
			if(wishlistItem_list[addItemToWishlist_pos].isBox){
				for(i in wishlistItem_list[addItemToWishlist_pos].subItems.indices) {
					val json = JSONObject()

					json.put("AdditionalGroupId", 0)
					json.put("MenuAdditionalId", wishlistItem_list[addItemToWishlist_pos].subItems[i].additionalId)
					json.put("Quantity", wishlistItem_list[addItemToWishlist_pos].subItems[i].quantity)

					jsonArray.put(json)
				}
			}
			else {
				for (i in wishlistItem_list[addItemToWishlist_pos].additionals.indices) {
					val json = JSONObject()

					json.put("AdditionalGroupId", wishlistItem_list[addItemToWishlist_pos].additionals[i].groupId)
					json.put("MenuAdditionalId", wishlistItem_list[addItemToWishlist_pos].additionals[i].additionalId)
					json.put("Quantity", wishlistItem_list[addItemToWishlist_pos].additionals[i].quantity)

					jsonArray.put(json)
				}
			}
			jsonObject.put("Additionals", jsonArray)
		} catch (e: JSONException) {
			e.printStackTrace()
		}
		Log.i("TAG", "prepareAdditemToWishlistJson: $jsonObject")
		return jsonObject.toString()
	}

	/**
	 * Builds the add-to-cart request from the fields of this fragment, which must be set before
	 * the call. It also reads and clears the global click-source flags, so calling it has side
	 * effects beyond building the request.
	 */
	private fun prepareAddToCartJson() : String {

		val jsonObject = JSONObject()
		try {
			val jsonArray = JSONArray()

			jsonObject.put("RequestBy", 2)
			jsonObject.put("StoreId", store_id)
			jsonObject.put("OrderType", LanguagePreferences(requireContext()).OrderType())
			jsonObject.put("MainCategoryId", main_categoryid)
			jsonObject.put("CategoryId", categoryid)
			jsonObject.put("SubCategoryId", sub_categoryid)
			jsonObject.put("MenuItemId", menu_itemid)
			// A direct add never has a grinder item, so 0 is sent.
			jsonObject.put("GrinderItemId", 0)
			jsonObject.put("OrderStatusId", 1)
			jsonObject.put("SectionType", LanguagePreferences(requireContext()).MenuSectionType())
			jsonObject.put("SizeId", size_id)
			jsonObject.put("PromoId", promotion_Id)
			jsonObject.put("PromoCode", promo_code)
			jsonObject.put("Quantity", Qty)
			jsonObject.put("Comment", str_ed_note)
			jsonObject.put("IsSubscription", LanguagePreferences(requireContext()).IsSubscribe())

			val order_type = LanguagePreferences(requireContext()).OrderType()

			if (order_type == 4)
				jsonObject.put("AddressId", LanguagePreferences(requireContext()).AddressId())

			else
				jsonObject.put("AddressId", 0)

			val releaseVersion = Build.VERSION.RELEASE
			val sdkVersion = Build.VERSION.SDK_INT
			val device_name = DeviceName.getDeviceName()
			Log.i("TAG", "device_name: $device_name")
			val manufacturer = Build.MANUFACTURER.toString()
			var pInfo: PackageInfo? = null
			try {
				pInfo = requireActivity().packageManager.getPackageInfo(requireActivity().packageName, 0)
			} catch (e: PackageManager.NameNotFoundException) {
				e.printStackTrace()
			}
			// Both the package info and its versionName are force-unwrapped, so a failed lookup
			// above ends in a NullPointerException here rather than a missing field.
			val version = pInfo!!.versionName!!
			val date = TimeZone.getDefault()
			// The short, non-daylight name is sent, so the name stays the same all year and the
			// region id below is needed to tell zones apart.
			val display_name: String = date.getDisplayName(false, TimeZone.SHORT)
			val tz_id = date.id


			val json = JSONObject()
			json.put("devicetoken", SplashScreenActivity.regId)
			json.put("applang", LanguagePreferences(requireActivity()).Language())
			json.put("OSversion", "Android($releaseVersion)")
			json.put("SDKversion", sdkVersion)
			json.put("Modelname", device_name)
			json.put("BrandName", manufacturer)
			json.put("deivcelanguage", Locale.getDefault().displayLanguage)
			json.put("AppVersion", "Android($version)")
			json.put("TimeZone", display_name)
			json.put("TimeZoneRegion", tz_id)

			val action_json = json.toString()
			// SourceApp carries the device details as a JSON string nested inside the request, not
			// as a nested object, so the receiver has to parse it a second time.
			jsonObject.put("SourceApp", json.toString())

			// Take the source of the first screen flagged as clicked and clear that flag
			var action_source = ""

			// Only the first raised flag in this order is used and cleared; any other raised flags
			// stay set and would be picked up by a later add-to-cart call.
			if (Constants.menuClicked){
				action_source = Constants.menuSourcetxt
				Constants.menuClicked = false
			}

			else if (Constants.discoverClicked) {
				action_source = Constants.discoverSourcetxt
				Constants.discoverClicked = false
			}

			else if (Constants.algoliaSearchClicked) {
				action_source = Constants.algoliaSourcetxt
				Constants.algoliaSearchClicked = false
			}

			else if (Constants.bannerClicked) {
				action_source = Constants.bannerSourcetxt
				Constants.bannerClicked = false
			}

			else if (Constants.popupClicked) {
				action_source = Constants.popupSourcetxt
				Constants.popupClicked = false
			}

			else if(Constants.secondaryBannerClicked) {
				action_source = Constants.secondaryBannerSourcetxt
				Constants.secondaryBannerClicked = false
			}

			else if(Constants.storiesClicked) {
				action_source = Constants.storiesSourcetxt
				Constants.storiesClicked = false
			}

			else if(Constants.suggestedClicked) {
				action_source = Constants.suggestedSourcetxt
				Constants.suggestedClicked = false
			}

			else if(Constants.crossClicked) {
				action_source = Constants.crossSourcetxt
				Constants.crossClicked = false
			}

			else if(Constants.wishlistClicked) {
				action_source = Constants.wishlistSourcetxt
				Constants.wishlistClicked = false
			}

			jsonObject.put("ActionSource", action_source)
			// Additionals is always an empty array for this request.
			jsonObject.put("Additionals", jsonArray)
		} catch (e: JSONException) {
			e.printStackTrace()
		}
		Log.i("TAG", "prepareAddToCartJson: $jsonObject")
		return jsonObject.toString()
	}

	/**
	 * The frequency id is sent only when frequency_bool is set; otherwise the key is left out
	 * entirely rather than sent as -1.
	 */
	private fun prepareEmptyCartJson() : String {
		val jsonObject = JSONObject()
		try {
			jsonObject.put("OrderId", LanguagePreferences(requireActivity()).OrderId())
			if(frequency_bool)
				jsonObject.put("FrequencyId", frequency_id)
			jsonObject.put("RequestBy", 2)
		} catch (e: JSONException) {
			e.printStackTrace()
		}
		Log.i("TAG", "preparelogoutJson: $jsonObject")
		return jsonObject.toString()
	}

}
