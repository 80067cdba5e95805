package com.cs.bakeryco.Activities

import androidx.appcompat.app.AppCompatActivity
import com.cs.bakeryco.Models.AddressList
import com.cs.bakeryco.Models.LoadCartList
import com.cs.bakeryco.Models.WishList
import com.cs.bakeryco.Widgets.AddToCartPos
import com.cs.bakeryco.Widgets.FrequencyListener

class CartActivity : AppCompatActivity(), AddToCartPos, FrequencyListener{

    var store_id = 0
    var sectiontype = 0
    var ordertype = 0
    var size_id = 0
    var storeid = 0
    var frequency_bool = false
    var add_to_cart_bool = false
    var empty_cart_bool = false
    var carts_bool = false
    var cart_pos = 0
    var address_id_bool = false
    var menu_item_price = ""
    var promo_code = ""
    var Qty = 0
    var address_Id = 0
    var str_ed_note = ""
    /**
     * Starts true, so the default address applies until changed.
     */
    var address_default = true
    var address_list_bool = false
    var addressLists: ArrayList<AddressList.dateEntry> = ArrayList()
    var app_version_bool = false
    var load_cart_bool = false
    var frequency_name = ""
    /**
     * Starts at -1 rather than 0, so an unset frequency stays distinct from a real position 0.
     */
    var frequency_id = -1
    /**
     * Reading this or listener before it is assigned throws UninitializedPropertyAccessException,
     * so assign both before any callback path uses them.
     */
    lateinit var freq_listener: FrequencyListener
    lateinit var listener: AddToCartPos
    var item_list: ArrayList<LoadCartList.ItemsEntity> = arrayListOf()
    /**
     * Declared nullable even though it starts as an empty list, so reads need a null check.
     */
    var wishLists: ArrayList<WishList.DataEntity>? = arrayListOf()
    var wishlist_bool = false
    /**
     * -1 means no wishlist entry is selected; any valid index is 0 or higher.
     */
    var wishlist_pos = -1
    var remove_wishlist_item_bool = false
    var menu_item_name = ""
    var promotion_Id = 0
    var reward_points_bool = false
    var address_btn_boolean = false
    var changeAddress = false
    var addToWishlist_service_bool = false
    var wishlist_service_bool = false
    var wishlistItem_list: ArrayList<LoadCartList.ItemsEntity> = arrayListOf()
    var addItemToWishlist_bool = false
    var addItemToWishlist_pos = -1
    var remove_reward = false
    var storeCode =""

    override fun cartPos(pos: Int, from: String) {

    }

    override fun frequency(pos: Int) {

    }


}
