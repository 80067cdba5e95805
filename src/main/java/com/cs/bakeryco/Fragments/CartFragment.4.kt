package com.cs.bakeryco.Fragments

import android.content.Context
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import com.cs.bakeryco.Models.WishList
import com.cs.bakeryco.R
import com.cs.bakeryco.Utils.LanguagePreferences
import com.cs.bakeryco.Widgets.AddToCartPos
import com.cs.bakeryco.Widgets.FrequencyListener
import java.util.ArrayList
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Cart screen that loads the cart over the network and rebuilds a wishlist entry as an add-to-cart
 * request body.
 */
class CartFragment : Fragment(), AddToCartPos, FrequencyListener {
    lateinit var layout_bottom_bar: RelativeLayout
    lateinit var address_layout: LinearLayout
    lateinit var header_layout: LinearLayout
    lateinit var nested_scroll_view: NestedScrollView
    lateinit var empty_cart_layout: RelativeLayout
    lateinit var no_record_found_layout: RelativeLayout
    lateinit var carts_info_layout: LinearLayout
    private var orderid = 0
    private var wishLists: ArrayList<WishList.DataEntity> = ArrayList()
    /**
     * Index into wishLists of the entry being moved to the cart; -1 means none is chosen, and
     * prepareWishlistAddToCartJson would then throw IndexOutOfBoundsException.
     */
    private var wishlist_pos = -1



    /**
     * Always returns "{}" because no fields are put into the object.
     */
    private fun prepareRefreshTokenJson(): String {
        var jsonObject = JSONObject()

        Log.i("TAG", "prepareRefreshTokenJson: " + jsonObject)
        return jsonObject.toString()
    }

    /**
     * The body carries only RequestBy = 2, for example {"RequestBy":2}.
     */
    private fun prepareCartsInfoJson(): String {
        var jsonObject = JSONObject()
        try {
            jsonObject.put("RequestBy", 2);
        } catch (e: JSONException) {
            e.printStackTrace();
        }

        Log.i("TAG", "prepareAddressListJson: " + jsonObject)
        return jsonObject.toString()
    }

    /**
     * Resets the layout to a loading state: everything but the address and header rows is hidden
     * until the cart response decides what to show.
     */
    fun initView1()
    {
        orderid = cart_id
        empty_cart_layout.visibility = RelativeLayout.INVISIBLE
        nested_scroll_view.visibility = View.GONE
        layout_bottom_bar.visibility = RelativeLayout.GONE
        address_layout.visibility = LinearLayout.VISIBLE
        header_layout.visibility = LinearLayout.VISIBLE
        carts_info_layout.visibility = LinearLayout.GONE
        no_record_found_layout.visibility = RelativeLayout.GONE
        // Load the cart only when a connection is available, otherwise show a localized error
        if(!NetworkUtil.getConnectivityStatusString(requireActivity()).equals("Not connected to Internet", ignoreCase = true))
        {
            LoadCartApi().execute()
        }
        else
        {
            // Any language value other than "En" (case ignored) gets the Arabic message.
            if(LanguagePreferences(requireContext()).Language().equals("En", ignoreCase = true))
            {
                Toast.makeText(requireActivity() as Context, R.string.str_connection_error, Toast.LENGTH_SHORT).show()
            }
            else
            {
                Toast.makeText(requireActivity() as Context, R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Builds the request for exactly one unit (Quantity 1) of the wishlist entry at wishlist_pos.
     * A JSONException stops filling fields, and the partly built object is still returned.
     */
    private fun prepareWishlistAddToCartJson(): String {
        var jsonObject = JSONObject()
        try {
            var jsonObjectArray = JSONArray()
            jsonObject.put("RequestBy", 2)
            jsonObject.put("StoreId", wishLists!!.get(wishlist_pos).storeId)
            jsonObject.put("OrderType", 0)
            jsonObject.put("MainCategoryId", wishLists!!.get(wishlist_pos).mainCategoryId)
            jsonObject.put("CategoryId", wishLists!!.get(wishlist_pos).categoryId)
            jsonObject.put("SubCategoryId", wishLists!!.get(wishlist_pos).subCategoryId)
            jsonObject.put("MenuItemId", wishLists!!.get(wishlist_pos).itemId)
            jsonObject.put("GrinderItemId", wishLists!!.get(wishlist_pos).grinderItemId)
            jsonObject.put("OrderStatusId", 1)
            jsonObject.put("SectionType",  LanguagePreferences(requireContext()).MenuSectionType());
            jsonObject.put("SizeId", wishLists!!.get(wishlist_pos).sizeId)
            jsonObject.put("PromoId", wishLists!!.get(wishlist_pos).promoId)
            jsonObject.put("PromoCode", wishLists!!.get(wishlist_pos).promoCode)
            jsonObject.put("Quantity", 1)
            jsonObject.put("Comment", wishLists!!.get(wishlist_pos).comments)
            jsonObject.put("IsSubscription", LanguagePreferences(requireContext()).IsSubscribe());

            jsonObject.put("IsCartitem", true)
            // Only order type 4 sends the saved address; every other type, and a missing type,
            // sends AddressId 0.
            val OrderType: Int? = LanguagePreferences(requireContext()).OrderType();
            if(OrderType != null && OrderType == 4)
            {
                jsonObject.put("AddressId", LanguagePreferences(requireContext()).AddressId())
            }
            else {
                jsonObject.put("AddressId", 0)
            }
            // Customised entries take their image and message fields from the first
            // customizedOrderDetails element only; an empty list throws IndexOutOfBoundsException,
            // which this catch does not handle.
            if (wishLists!!.get(wishlist_pos).isCustomised) {
                jsonObject.put("IsCustomized", wishLists!!.get(wishlist_pos).isCustomised)
                jsonObject.put("ReferenceImage", wishLists!!.get(wishlist_pos).customizedOrderDetails!!.get(0).referenceImage)
                jsonObject.put("PrintableImage", wishLists!!.get(wishlist_pos).customizedOrderDetails!!.get(0).printableImage)
                jsonObject.put("MsgOnCake", wishLists!!.get(wishlist_pos).customizedOrderDetails!!.get(0).msgOnCake)
                jsonObject.put("MsgOnCard", wishLists!!.get(wishlist_pos).customizedOrderDetails!!.get(0).msgOnCard)
            }
            // Box and non-box entries fill Additionals from different lists; the other list is
            // never read, so it may be null there.
            if (wishLists!!.get(wishlist_pos).isBox) {
                // Box items send their sub-items as additionals without a group
                var i = 0
                while (i < wishLists!!.get(wishlist_pos).subItems!!.size) {
                    val jsonObject3 = JSONObject();
                    jsonObject3.put("AdditionalGroupId", 0);
                    jsonObject3.put("MenuAdditionalId", wishLists!!.get(wishlist_pos).subItems!!.get(i).additionalId)
                    jsonObject3.put("Quantity", wishLists!!.get(wishlist_pos).subItems!!.get(i).quantity)
                    jsonObjectArray.put(jsonObject3)
                    i++
                }
            }
            else {
                var i = 0
                while (i < wishLists!!.get(wishlist_pos).wishlistAdditionals!!.size) {
                    val jsonObject3 = JSONObject();
                    jsonObject3.put("AdditionalGroupId", wishLists!!.get(wishlist_pos).wishlistAdditionals!!.get(i).groupId)
                    jsonObject3.put("MenuAdditionalId", wishLists!!.get(wishlist_pos).wishlistAdditionals!!.get(i).additionalId)
                    jsonObject3.put("Quantity", wishLists!!.get(wishlist_pos).wishlistAdditionals!!.get(i).qty)
                    jsonObjectArray.put(jsonObject3)
                    i++
                }
            }

            // Put even when empty, so the body always carries an Additionals array, possibly [].
            jsonObject.put("Additionals", jsonObjectArray)

        } catch (e: JSONException) {
            e.printStackTrace()
        }
        Log.i("TAG", "prepareWishlistAddToCartJson: " + jsonObject)
        return jsonObject.toString()
    }

    companion object
    {
        // Held on the companion object, so every CartFragment instance reads the same value;
        // initView1 copies it into orderid.
        private var cart_id = 0
    }

}
