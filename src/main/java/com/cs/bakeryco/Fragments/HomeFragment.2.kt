package com.cs.bakeryco.Fragments

import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import androidx.viewpager2.widget.ViewPager2
import com.cs.bakeryco.Adapters.BannerAdapter1
import com.cs.bakeryco.Adapters.HomeBulkRewardAdapter
import com.cs.bakeryco.Adapters.OrderStatusAdapter
import com.cs.bakeryco.Adapters.SecondaryBannersAdapter
import com.cs.bakeryco.Models.DashboardList
import com.cs.bakeryco.Models.DeckArrayList
import com.cs.bakeryco.Models.StoreInfoList1
import com.cs.bakeryco.Models.StoreItemsFilterList
import com.cs.bakeryco.SwipeDecks.SwipeDeck
import com.cs.bakeryco.SwipeDecks.SwipeFrameLayout
import com.cs.bakeryco.Widgets.BannerDetailsInterface
import com.cs.bakeryco.Widgets.GPSTracker
import com.github.clans.fab.FloatingActionButton
import com.github.clans.fab.FloatingActionMenu

/**
 * Implements BannerDetailsInterface, so this fragment itself can be handed to code that takes that
 * interface.
 */
class HomeFragment : Fragment(), BannerDetailsInterface {
    /**
     * Every lateinit view reference throws UninitializedPropertyAccessException if read before it
     * is assigned, so these must be set before any code touches them.
     */
    lateinit var txt_close: TextView
    lateinit var txt_done: TextView
    lateinit var ordertype_layout: LinearLayout
    lateinit var img_inbox: ImageView
    lateinit var img_langauge: ImageView
    var deckArrayList = ArrayList<DeckArrayList>()
    var dash_menu_img_lists = ArrayList<String>()
    var dash_menu_lists = ArrayList<String>()
    var dash_menu_lists_ar = ArrayList<String>()
    var popUps = ArrayList<DashboardList.PopUpsEntity>()
    var repeatedBannerlist = ArrayList<DashboardList.RepeatedBannersEntity>()
    var bannerlist = ArrayList<DashboardList.BannersEntity>()

    /**
     * Declared nullable although it starts as an empty list, so callers must still handle null if
     * it is reassigned.
     */
    var orderInfoList: ArrayList<DashboardList.OrderInfo>? = ArrayList<DashboardList.OrderInfo>()
    var secondarybannerlist =
        ArrayList<DashboardList.SecondryBannersEntity>()
    var storiesbannerList =
        ArrayList<DashboardList.StoriesBannersEntity>()
     var loader =false
    lateinit var gps: GPSTracker
    /**
     * Starts at -1, outside the valid index range of any list, so it cannot be mistaken for the
     * first item before a selection is made.
     */
    var pos = -1
    var closeOrderlist = ArrayList<DashboardList.ClosedOrder>()
    var store_list_search: ArrayList<StoreInfoList1> =
        ArrayList<StoreInfoList1>()
    var orderType = ""
    /**
     * Starts at -1 while orderType starts empty, so neither holds an order type until one is
     * assigned.
     */
    var ordertypeId = -1
    var action = 13
    var popupid = 0
    var animate_once = true
    var mSecondaryBanners: SecondaryBannersAdapter? =
        null
    var mBanners: BannerAdapter1? = null
    var mOrderStatusAdapter: OrderStatusAdapter? =
        null
    /**
     * Nullable like orderInfoList, even though it starts as an empty list.
     */
    var storeItemsFilterLists: ArrayList<StoreItemsFilterList.dataEntry>? = ArrayList<StoreItemsFilterList.dataEntry>()
    var pickup = false
    var delivery = false
    var dinein = false
    lateinit var dr_cafe_pay_layout: LinearLayout
    lateinit var free_coffee_layout: LinearLayout
    var homeBulkRewardAdapter: HomeBulkRewardAdapter? = null
    /**
     * Reads the private popup_id declared below, not the public popupid field; the two are
     * separate values and both start at 0.
     */
    fun getPopup_id(): Int {
        return popup_id
    }

    private var popup_id = 0
    var cardViewPosition = 0
    var banner_pos = 0
    lateinit var secondary_banner_list: ViewPager
    lateinit var autoscroll: ViewPager2
    lateinit var share_app: FloatingActionButton
    lateinit var feed_back: FloatingActionButton
    lateinit var cancel: TextView
    var confirm = false
    lateinit var ed_txt_ordertype: EditText
    lateinit var floatingActionMenu: FloatingActionMenu
    lateinit var free_coffee: FloatingActionButton
    lateinit var contact_us: FloatingActionButton
    lateinit var cardStack: SwipeDeck
    lateinit var swipe_layout: SwipeFrameLayout
    lateinit var bulk_list: RecyclerView
    lateinit var order_status_list: ViewPager

    lateinit var banner_ordertype_layout: ConstraintLayout
    lateinit var card_secondary_banner: LinearLayout
    lateinit var app_version_layout: ConstraintLayout

}
