package com.cs.bakeryco.Fragments

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.cs.bakeryco.Adapters.ConfirmItemsListAdapter
import com.cs.bakeryco.Models.AddressList
import com.cs.bakeryco.Models.CartsInfoList
import com.cs.bakeryco.Models.LoadCartList
import com.cs.bakeryco.Models.WishList
import com.cs.bakeryco.Widgets.AddToCartPos
import com.cs.bakeryco.Widgets.FrequencyListener
import com.cs.bakeryco.Widgets.GPSTracker
import java.util.ArrayList

/**
 * Fragment that also implements AddToCartPos and FrequencyListener, so it can be handed to code
 * that expects either interface.
 */
class CartFragment : Fragment(), AddToCartPos,FrequencyListener {
    /**
     * Every lateinit view here throws UninitializedPropertyAccessException if read before it is
     * assigned, so touch them only after they are set.
     */
    lateinit var back_btn : ImageView
    lateinit var header_name : TextView
    lateinit var txt_no_record_found : TextView
    lateinit var no_record_found_layout : RelativeLayout
    lateinit var txt_order_type : TextView
    lateinit var txt_select_delivery : TextView
    lateinit var txt_frequency : TextView
    lateinit var cart_info_list: RecyclerView
    lateinit var txt_address:TextView
    lateinit var order_type_to : TextView
    lateinit var madapter  : ConfirmItemsListAdapter
    lateinit var listener  : AddToCartPos
    var promotion_Id = 0
    var add_to_cart_bool= false
    var Qty=0
    lateinit var txt_net_total:TextView
    lateinit var txt_your_order: TextView
    var carts_bool=false
    var frequency_bool:Boolean=false
    var address_btn_boolean:Boolean=false
    var cart_pos=0
    var empty_cart_bool = false
    lateinit var txt_select_the_cart : TextView
    lateinit var carts_info_layout:LinearLayout
    lateinit var gps: GPSTracker
    var load_cart_bool = false
    var addressid = 0
    var orderid = 0
    var size_id=0
    var menu_itemid= 0
    var wishlist_bool = false
    lateinit var txt_sar : TextView
    var frequencyLists: ArrayList<LoadCartList.Frequency> = ArrayList<LoadCartList.Frequency>()
    var menu_item_name=""
    var menu_item_price=""
    lateinit var bottom_bar1 : CardView
    var promo_code = ""
    var str_ed_note = ""
    var address_default:Boolean=true
    var empty_cart= false
    var store_id= 0
    lateinit var img_arrow: ImageView
    lateinit var freq_listener : FrequencyListener
    lateinit var img_loc : ImageView
    var address_list_bool:Boolean=false
    var addressLists: ArrayList<AddressList.dateEntry> = ArrayList()
    var frequency_name=""
    var remove_reward = false
    /**
     * Starts at -1, which no list position or positive id uses, so it differs from any value
     * picked later.
     */
    var frequency_id:Int=-1
    var addItemToWishlist_bool = false
    /**
     * Nullable, unlike item_list, so readers must handle null as well as an empty list.
     */
    var cartInfolist: ArrayList<CartsInfoList.DataEntity>? = ArrayList()
    var item_list = java.util.ArrayList<LoadCartList.ItemsEntity>()
    var wishLists: java.util.ArrayList<WishList.DataEntity>? = java.util.ArrayList<WishList.DataEntity>()
    /**
     * -1 is not a valid list index; check it before indexing wishLists.
     */
    var wishlist_pos = -1
    var wishlistItem_list = java.util.ArrayList<LoadCartList.ItemsEntity>()
    /**
     * Same -1 start as wishlist_pos; guard before using it as an index.
     */
    var addItemToWishlist_pos = -1
    /**
     * Lateinit list: reading it before assignment throws, unlike the eagerly created lists above.
     */
    lateinit var address_list : ArrayList<LoadCartList.AddressEntity>
    var categoryid = 0
    var sub_categoryid = 0
    var main_categoryid= 0
    lateinit var cancel_img : ImageView
    lateinit var add_menu : TextView
    lateinit var select_address_btn : TextView
}
