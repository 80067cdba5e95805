package com.cs.bakeryco.Fragments

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import androidx.viewpager2.widget.ViewPager2
import com.cs.bakeryco.Adapters.BannerAdapter1
import com.cs.bakeryco.Adapters.DiscoverCatListAdapter
import com.cs.bakeryco.Adapters.HomeBulkRewardAdapter
import com.cs.bakeryco.Adapters.MenuCatListAdapter
import com.cs.bakeryco.Adapters.OrderStatusAdapter
import com.cs.bakeryco.Adapters.SecondaryBannersAdapter
import com.cs.bakeryco.Constants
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
import com.google.firebase.analytics.FirebaseAnalytics
import java.util.ArrayList
import pl.droidsonroids.gif.GifImageView
import ru.tinkoff.scrollingpagerindicator.ScrollingPagerIndicator

/**
 * Home screen fragment holding the dashboard banners, order status cards, menu and discover lists,
 * and the floating action menu. It also serves as its own BannerDetailsInterface.
 */
class HomeFragment : Fragment(), BannerDetailsInterface {
    var order_status_layout_animate: Boolean = true
    
    
    lateinit var rootView: View
    lateinit var main_layout: ConstraintLayout
    lateinit var swipe_layout: SwipeFrameLayout
    lateinit var ordertype_layout: LinearLayout
    lateinit var ordertype_view: View
    lateinit var ed_txt_ordertype: EditText
    lateinit var cancel: TextView

    lateinit var txt_delivery: TextView
    lateinit var txt_drive_thru: TextView


    lateinit var floating_menu_bg: ConstraintLayout

    /**
     * Wallet, cash back and total are kept as doubles starting at 0.0, so sums of money amounts
     * can carry binary rounding error.
     */
    private var wallet = 0.0
    private var cashBack = 0.0
    private var totalAmount = 0.0

    lateinit var you_have_reach: TextView
    lateinit var txt_order: TextView
    lateinit var txt_track: TextView
    lateinit var txt_menu: TextView
    lateinit var txt_fav: TextView
    lateinit var txt_discover: TextView


    lateinit var txt_current_bal: TextView
    lateinit var txt_bonus: TextView
    lateinit var txt_current_balance: TextView
    lateinit var txt_avaiable: TextView
    lateinit var txt_u_r_recognize: TextView
    lateinit var txt_join_now: TextView
    lateinit var txt_done: TextView

    lateinit var discover_menu_list: RecyclerView
    lateinit var discover_view_all: TextView

    lateinit var menu_list: RecyclerView

    lateinit var menu_view_all: TextView

    lateinit var txt_close: TextView
    lateinit var img_inbox: ImageView
    lateinit var img_track: ImageView
    lateinit var img_home_cart: ImageView
    lateinit var img_langauge: ImageView
    lateinit var greeting_user_name: TextView
    lateinit var title_bar: ConstraintLayout
    lateinit var drive_thru_bg: LinearLayout
    lateinit var delivery_bg: LinearLayout
    lateinit var fav_bg: LinearLayout
    lateinit var available_points: TextView
    lateinit var reward_img: ImageView
    lateinit var free_coffee_layout: LinearLayout
    lateinit var card_join_now: CardView
    lateinit var dr_cafe_pay_layout: LinearLayout

    lateinit var img_free_coffee: ImageView
    lateinit var much_of_reward: TextView
    lateinit var nested_scroll_view: NestedScrollView
    lateinit var share_app: FloatingActionButton
    lateinit var contact_us: FloatingActionButton
    lateinit var feed_back: FloatingActionButton
    lateinit var free_coffee: FloatingActionButton
    lateinit var floatingActionMenu: FloatingActionMenu
    lateinit var bonus_layout: CardView
    lateinit var top_view: View
    lateinit var order_status_card: CardView
    lateinit var banner_placeholder: ImageView
    lateinit var card_secondary_banner: LinearLayout
    lateinit var app_version_layout: ConstraintLayout
    lateinit var logout_layout: ConstraintLayout
    lateinit var txt_free_coffee: TextView
    lateinit var login_layout: LinearLayout
    lateinit var banner_ordertype_layout: ConstraintLayout
    lateinit var order_status_list: ViewPager
    lateinit var secondary_banner_list: ViewPager



    var delivery = false
    var pickup = false
    var dinein = false
    private var confirm = false

    private var event_list_bool: Boolean = false
    private var dash_details_bool: Boolean = false
    lateinit var gps: GPSTracker
    /**
     * -1 means no position has been chosen.
     */
    var pos = -1
    private var popup_id: Int = 0
    private var popupclick: Boolean = false
    private var popupid: Int = 0
    /**
     * All lists start empty rather than null, so iterating them before dashboard data arrives does
     * nothing.
     */
    private var deckArrayList = ArrayList<DeckArrayList>()
    private var dash_menu_img_lists = ArrayList<String>()
    private var dash_menu_lists = ArrayList<String>()
    private var dash_menu_lists_ar = ArrayList<String>()
    private var popUps: ArrayList<DashboardList.PopUpsEntity> = ArrayList()
    private var repeatedBannerlist: ArrayList<DashboardList.RepeatedBannersEntity> = ArrayList()
    private var bannerlist: ArrayList<DashboardList.BannersEntity> = ArrayList()
    private var orderInfoList: ArrayList<DashboardList.OrderInfo> = ArrayList()
    private var secondarybannerlist: ArrayList<DashboardList.SecondryBannersEntity> = ArrayList()
    private var storiesbannerList: ArrayList<DashboardList.StoriesBannersEntity> = ArrayList()
    private var closeOrderlist: ArrayList<DashboardList.ClosedOrder> = ArrayList()

    private var store_list_search: ArrayList<StoreInfoList1> = ArrayList()
    private var storeItemsFilterLists: ArrayList<StoreItemsFilterList.dataEntry> = ArrayList()

    var cardViewPosition: Int = 0
    /**
     * Starts empty with ordertypeId at -1 until the OrderType receiver supplies a value.
     */
    var orderType = ""
    var ordertypeId = -1

    lateinit var status_message: TextView
    lateinit var order_status_layout: ConstraintLayout
    lateinit var order_status: TextView
    /**
     * Starts at 13; the value is kept as given.
     */
    var action = 13
    var animate_once = true


    lateinit var secondary_dots_indicator: ScrollingPagerIndicator
    lateinit var bulk_list: RecyclerView

    lateinit var bannerDetailsInterface: BannerDetailsInterface

    private var loader: Boolean = false
    private var homeBulkRewardAdapter: HomeBulkRewardAdapter? = null
    lateinit var loading_gif: GifImageView
    private var reward_animate: Boolean = true


    lateinit var menuAdapter: MenuCatListAdapter

    lateinit var top_shadow: View

    lateinit var dotsIndicator: ScrollingPagerIndicator
    private var banner_detail_bool: Boolean = false
    lateinit var cardStack: SwipeDeck
    private var banner_pos: Int = 0
    private var mBanners: BannerAdapter1? = null
    private var mOrderStatusAdapter: OrderStatusAdapter? = null
    private var mSecondaryBanners: SecondaryBannersAdapter? = null
    private var banner_pos_event: Int = 0

    private var login_bool: Boolean = false

    lateinit var autoscroll:ViewPager2
     lateinit var discoverAdapter: DiscoverCatListAdapter
    private lateinit var firebaseAnalytics: FirebaseAnalytics
    /**
     * Handler() with no Looper binds to the looper of the thread that creates the fragment. Posted
     * runnables such as sliderRunnable therefore run on that thread, normally the main thread.
     */
    private var sliderHandler = Handler()
    private var bannerStart = true

    /**********************BroadcastReceiver to change Order_type************************************/
    private val OrderType = object : BroadcastReceiver() {
        // Receives the order type chosen elsewhere and mirrors it into the field, orderType and
        // ordertypeId. An intent without "ordertype" throws on the !! below, after the text field
        // has already been set to the text "null"; a missing "ordertype_id" falls back to 0, not
        // the -1 start value.
        override fun onReceive(context: Context, intent: Intent) {
            // The string concatenation turns a null extra into the literal text "null" instead of
            // throwing.
            ed_txt_ordertype.setText("" + intent.getStringExtra("ordertype"))
            orderType = intent.getStringExtra("ordertype")!!
            ordertypeId = intent.getIntExtra("ordertype_id", 0)
        }
    }

    /**
     * Advances the auto-scrolling pager by one page each time it runs. It never wraps back to zero
     * itself, so cycling depends on setCurrentItem clamping at the last page or the adapter
     * reporting more pages than there are banners.
     */
    private val sliderRunnable = Runnable { autoscroll.setCurrentItem(autoscroll.getCurrentItem() + 1) }


    var mboolean = true
    // Copies the banners into the repeated banner list and refreshes the banner adapter
    private val runnable = Runnable {
        for (i in 0 until bannerlist.size) {
            val repeatedBannersEntity = DashboardList.RepeatedBannersEntity()
            repeatedBannersEntity.id = bannerlist[i].id
            repeatedBannersEntity.bannerNameEn = bannerlist[i].bannerName

            repeatedBannersEntity.bannerImageEn = bannerlist[i].bannerImageEn
            repeatedBannersEntity.bannerImageAr = bannerlist[i].bannerImageAr
            repeatedBannerlist.add(repeatedBannersEntity)
            // Runs inside the loop, so the shared list in Constants is set once per banner. It is
            // left holding the same growing list object after the last pass.
            Constants.setRepeatedBannerList(repeatedBannerlist)
        }
        // Throws if the banner adapter has not been created before this runnable runs. It is also
        // skipped when bannerlist is empty, only if that throws first; with no banners the loop
        // does nothing and the adapter is still notified.
        mBanners!!.notifyDataSetChanged()
    }

    companion object {
        /**
         * Request codes passed back to onActivityResult and onRequestPermissionsResult; each must
         * stay distinct so results can be told apart.
         */
        private const val INITIAL_REQUEST = 1337

        private const val REQUEST_CODE_AUTOCOMPLETE = 1
        /**
         * Only fine location is requested here.
         */
        private val LOCATION_PERMS = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION)
        private const val PLAY_SERVICES_RESOLUTION_REQUEST = 9000
        private const val LOCATION_REQUEST = 3
        /**
         * These flags live in the companion object, so they are shared by every HomeFragment
         * instance. They keep their values when the fragment is recreated and persist for as long
         * as the process lives.
         */
        private var resetVideo: Boolean = false
        var quick_share: Boolean = false
        var inbox_view: Boolean = false
        var cart_view: Boolean = false
        private var order_history: Boolean = false
        private var beta_view: Boolean = false
        private var order_activity = false
        private var subscribe_view: Boolean = false
        private var order_history_fav: Boolean = false
        private var beta_event: Boolean = false
        private var beta_enquiry: Boolean = false
        private var beta_event_booking: Boolean = false
        private var address_banner: Boolean = false
        private var banner_id: Int = 0
        private var targetId: Int = 0
        private var reward_banner: Boolean = false
    }

}
