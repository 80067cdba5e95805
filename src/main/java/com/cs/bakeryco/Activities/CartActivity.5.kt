package com.cs.bakeryco.Activities

import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import com.cs.bakeryco.Models.WishList
import com.cs.bakeryco.Utils.LanguagePreferences
import com.cs.bakeryco.Widgets.AddToCartPos
import com.cs.bakeryco.Widgets.FrequencyListener
import java.util.ArrayList

import org.json.JSONArray
import org.json.JSONObject

/**
 * Builds the add-to-cart request from the wishlist entry at wishlist_pos; that index must point
 * into wishLists before the builder runs.
 */
class CartActivity : AppCompatActivity(), AddToCartPos, FrequencyListener {
    private var wishLists = ArrayList<WishList.DataEntity>()

    /**
     * -1 means no entry is selected, and building the request while it is -1 throws inside the try
     * and yields a partial body.
     */
    private var wishlist_pos: Int = -1

    // Builds the request body for adding the selected wishlist entry to the cart.
    private fun prepareWishlistAddToCartJson(): String {
        val jMainObject = JSONObject()

        // Any failure, such as a bad index or empty customizedOrderDetails, is only printed, so
        // the caller still gets whatever fields were put before it.
        try {
            val jAdditionalsArray = JSONArray()

            jMainObject.put("RequestBy", 2)
            jMainObject.put("StoreId", wishLists[wishlist_pos].storeId)
            jMainObject.put("OrderType", 0)
            jMainObject.put("MainCategoryId", wishLists[wishlist_pos].mainCategoryId)
            jMainObject.put("CategoryId", wishLists[wishlist_pos].categoryId)
            jMainObject.put("SubCategoryId", wishLists[wishlist_pos].subCategoryId)
            jMainObject.put("MenuItemId", wishLists[wishlist_pos].itemId)
            jMainObject.put("GrinderItemId", wishLists[wishlist_pos].grinderItemId)
            jMainObject.put("OrderStatusId", 1)
            jMainObject.put("SectionType", LanguagePreferences(context).MenuSectionType())
            jMainObject.put("SizeId", wishLists[wishlist_pos].sizeId)
            jMainObject.put("PromoId", wishLists[wishlist_pos].promoId)
            jMainObject.put("PromoCode", wishLists[wishlist_pos].promoCode)
            // Moving a wishlist entry always adds exactly one unit.
            jMainObject.put("Quantity", 1)
            jMainObject.put("Comment", wishLists[wishlist_pos].comments)
            jMainObject.put("IsSubscription", LanguagePreferences(this).IsSubscribe())
            jMainObject.put("IsCartitem", true)
            val orderType = LanguagePreferences(this).OrderType()
            // AddressId is sent only for order type 4; every other type, and a missing one, sends
            // 0.
            if (orderType != null) {
                if (orderType == 4) {
                    jMainObject.put("AddressId", LanguagePreferences(this).AddressId())
                }
                else {
                    jMainObject.put("AddressId", 0)
                }
            } else {
                jMainObject.put("AddressId", 0)
            }
            // Customisation fields come from the first customizedOrderDetails entry only and are
            // left out entirely for non-customised items.
            if (wishLists[wishlist_pos].isCustomised) {
                jMainObject.put("IsCustomized", wishLists[wishlist_pos].isCustomised)
                jMainObject.put("ReferenceImage", wishLists[wishlist_pos].customizedOrderDetails.get(0).referenceImage)
                jMainObject.put("PrintableImage", wishLists[wishlist_pos].customizedOrderDetails.get(0).printableImage)
                jMainObject.put("MsgOnCake", wishLists[wishlist_pos].customizedOrderDetails.get(0).msgOnCake)
                jMainObject.put("MsgOnCard", wishLists[wishlist_pos].customizedOrderDetails.get(0).msgOnCard)
            }
            // Box items send their subItems with group id 0, while other items send
            // wishlistAdditionals with their own group ids.
            if (wishLists[wishlist_pos].isBox) {
                for (i in wishLists[wishlist_pos].subItems.indices) {
                    val jAdditionalsObject = JSONObject()

                    jAdditionalsObject.put("AdditionalGroupId", 0)
                    jAdditionalsObject.put("MenuAdditionalId", wishLists[wishlist_pos].subItems[i].additionalId)
                    jAdditionalsObject.put("Quantity", wishLists[wishlist_pos].subItems[i].quantity)

                    jAdditionalsArray.put(jAdditionalsObject)
                }
            } else {
                for (i in wishLists[wishlist_pos].wishlistAdditionals.indices) {
                    val jAdditionalsObject = JSONObject()

                    jAdditionalsObject.put("AdditionalGroupId", wishLists[wishlist_pos].wishlistAdditionals[i].groupId)
                    jAdditionalsObject.put("MenuAdditionalId", wishLists[wishlist_pos].wishlistAdditionals[i].additionalId)
                    jAdditionalsObject.put("Quantity", wishLists[wishlist_pos].wishlistAdditionals[i].qty)

                    jAdditionalsArray.put(jAdditionalsObject)
                }
            }



            // An entry with no additionals still sends an empty Additionals array.
            jMainObject.put("Additionals", jAdditionalsArray)



        } catch (e: Exception) {
            e.printStackTrace()
        }
        Log.i("TAG", "prepareWishlistAddToCartJson: $jMainObject")
        return jMainObject.toString()
    }
}
