/*
 * Drives the home screen. onCreateView inflates an English or Arabic layout, colours it from the
 * stored theme, greets the user by the hour, wires the tiles and floating-menu buttons, and starts
 * the network work. Each request is an inner AsyncTask: onPreExecute builds a JSON body on the
 * calling thread, and doInBackground only enqueues a Retrofit call with a callback that receives
 * this fragment. ServiceCall paints the banners, popup deck, order status, loyalty, cart badge and
 * theme from data cached in Constants. Banner, secondary-banner and popup clicks are routed by
 * their navigateTo codes. Actions that need sign-in set companion flags, and onResume acts on them
 * once the user comes back signed in.
 */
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
import android.content.IntentFilter
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.util.Base64
import android.util.Log
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.Toast
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.appsflyer.AFInAppEventParameterName
import com.appsflyer.AppsFlyerLib
import com.cs.bakeryco.Activities.ContactusActivity
import com.cs.bakeryco.Activities.FeedBackActivity
import com.cs.bakeryco.Activities.InboxActivity
import com.cs.bakeryco.Activities.ItemsindividualActivity
import com.cs.bakeryco.Activities.MenuActivity
import com.cs.bakeryco.Activities.OrderHistoryActivity
import com.cs.bakeryco.Activities.QuickShareActivity
import com.cs.bakeryco.Activities.SignInActivity
import com.cs.bakeryco.Activities.SmileLoyalityActivity
import com.cs.bakeryco.Activities.WalletHistoryActivity
import com.cs.bakeryco.R
import com.cs.bakeryco.Utils.LanguagePreferences
import com.cs.bakeryco.Utils.UserPreferences
import com.cs.bakeryco.Widgets.NetworkUtil
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import android.annotation.SuppressLint
import android.app.ProgressDialog
import android.content.pm.PackageManager
import android.os.AsyncTask
import androidx.core.app.ActivityCompat
import com.cs.bakeryco.Activities.AdditionalActivity
import com.cs.bakeryco.Activities.CateringOrderActivity
import com.cs.bakeryco.Activities.WebViewActivity
import org.json.JSONException
import org.json.JSONObject
import com.cs.bakeryco.Activities.AddressActivity
import com.cs.bakeryco.BasicApplication
import java.io.Serializable
import android.content.pm.PackageInfo
import com.cs.bakeryco.Activities.SplashScreenActivity
import com.cs.bakeryco.Adapters.SwipeDeckAdapter
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.view.Menu
import android.view.MenuItem
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager2.widget.CompositePageTransformer
import androidx.viewpager2.widget.MarginPageTransformer
import com.cs.bakeryco.MainActivity
import com.google.android.material.badge.BadgeDrawable
import java.text.DecimalFormat
import java.text.NumberFormat
import android.graphics.Point
import android.view.Display
import android.view.Window
import android.view.WindowManager
import androidx.appcompat.app.AlertDialog
import androidx.core.graphics.drawable.toDrawable
import com.cs.bakeryco.Models.DashboardBannerDetailsList
import com.cs.bakeryco.Models.LogoutList
import com.cs.bakeryco.Rest.APIInterface
import com.cs.bakeryco.Rest.ApiClient
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import retrofit2.Call
import android.view.WindowManager.BadTokenException


class HomeFragment : Fragment(), BannerDetailsInterface {
    var order_status_layout_animate: Boolean = true
    
    
    /**
     * Root of whichever layout onCreateView inflated. Every view field is looked up from it, so it
     * must be assigned before any findViewById call.
     */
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
     * Wallet figures are copied from Constants.cartDetails in ServiceCall, and only for a
     * signed-in user. The wallet tile passes them to WalletHistoryActivity, so before that they
     * are still 0.0.
     */
    var wallet = 0.0
    var cashBack = 0.0
    var totalAmount = 0.0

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



    /**
     * Read by onRequestPermissionsResult to pick what to do once location permission is granted.
     * onCardDetailsClick sets confirm to true and clears the other three.
     */
    var delivery = false
    var pickup = false
    var dinein = false
    var confirm = false

    var event_list_bool: Boolean = false
    /**
     * Read and reset by RefreshserviceCall. When true, that method reruns DashboardDetails ahead
     * of any other retry.
     */
    var dash_details_bool: Boolean = false
    /**
     * Created in onCreateView. Its latitude and longitude go into the banner-details and dashboard
     * bodies when manual location is off, and the popup adapter also receives it.
     */
    lateinit var gps: GPSTracker
    /**
     * Index into bannerlist, secondarybannerlist or popUps, whichever was clicked last. Each
     * Clickable method sets it before its matching Clicked method reads it, so the two must run as
     * a pair on the same list.
     */
    var pos = -1
    /**
     * Exposed read-only through getPopup_id. Nothing in this class assigns it after its initial 0.
     */
    private var popup_id: Int = 0
    var popupclick: Boolean = false
    /**
     * Popup id sent as PopupId by preparePopupSwipeJson. It is set just before every PopupSwipe
     * execution, from a swiped card or from the first popup when the deck is cancelled.
     */
    var popupid: Int = 0
    /**
     * Deck copies of the popups. refreshDeck rebuilds this list in place, and the same list object
     * is handed to SwipeDeckAdapter.
     */
    var deckArrayList = ArrayList<DeckArrayList>()
    var dash_menu_img_lists = ArrayList<String>()
    var dash_menu_lists = ArrayList<String>()
    var dash_menu_lists_ar = ArrayList<String>()
    /**
     * Popups taken from Constants.popUps in ServiceCall. Deck positions passed to the swipe
     * callbacks are used directly as indexes into this list.
     */
    var popUps: ArrayList<DashboardList.PopUpsEntity> = ArrayList()
    /**
     * Extended list of main banners that feeds BannerAdapter1. ServiceCall refills it with one
     * copy per banner and then appends ten more copies. The runnable adds another copy when paging
     * nears the end, so the carousel can keep moving forward.
     */
    var repeatedBannerlist: ArrayList<DashboardList.RepeatedBannersEntity> = ArrayList()
    /**
     * Main banners taken from Constants.bannerList. The click handlers use a position in this list
     * to read navigation targets, order-type flags, item and category ids.
     */
    var bannerlist: ArrayList<DashboardList.BannersEntity> = ArrayList()
    var orderInfoList: ArrayList<DashboardList.OrderInfo> = ArrayList()
    /**
     * Secondary banners taken from Constants.secondarybannerList. They feed
     * SecondaryBannersAdapter and the secondary click handlers.
     */
    var secondarybannerlist: ArrayList<DashboardList.SecondryBannersEntity> = ArrayList()
    /**
     * Stories banners taken from Constants.storiesbannerList. They are shown through
     * HomeBulkRewardAdapter in bulk_list.
     */
    var storiesbannerList: ArrayList<DashboardList.StoriesBannersEntity> = ArrayList()
    /**
     * Closed orders copied from Constants.cartDetails in ServiceCall. The feedback button passes
     * them to FeedBackActivity.
     */
    var closeOrderlist: ArrayList<DashboardList.ClosedOrder> = ArrayList()

    /**
     * Store entries built by SecondaryStoreDetails for the clicked secondary banner. The Clickable
     * methods clear it, SecondaryBannerClicked reads index 0 for open, busy and 24x7 state, and
     * AddressActivity receives the whole list.
     */
    var store_list_search: ArrayList<StoreInfoList1> = ArrayList()
    var storeItemsFilterLists: ArrayList<StoreItemsFilterList.dataEntry> = ArrayList()

    /**
     * Running count of right swipes minus left swipes on the popup deck. It is never decremented
     * below 0.
     */
    var cardViewPosition: Int = 0
    /**
     * Label of the chosen order type: "Dine-In", "PickUp", "Driver Thru" or "Delivery". It is set
     * by the OrderType broadcast and by the banner and popup handlers.
     */
    var orderType = ""
    /**
     * Order-type id stored with OrderTypeData. The handlers pair Dine-In with 1, Driver Thru with
     * 2, PickUp with 3 and Delivery with 4. Id 4 takes the direct navigation path in the Clicked
     * methods, and any other id fetches banner details from the server. It starts at -1 until
     * something sets it.
     */
    var ordertypeId = -1

    lateinit var status_message: TextView
    lateinit var order_status_layout: ConstraintLayout
    lateinit var order_status: TextView
    /**
     * Value sent as "action" in the dashboard request. onCreateView sets it to 13 or 10 depending
     * on how long ago Constants.action_13_time was, and ServiceCall refreshes the dashboard only
     * while it is not -1.
     */
    var action = 13
    /**
     * Lets the free-coffee slide-in play once per scroll away from the top. It is re-armed when
     * the scroll returns to 0.
     */
    var animate_once = true


    lateinit var secondary_dots_indicator: ScrollingPagerIndicator
    lateinit var bulk_list: RecyclerView

    /**
     * Set to this fragment in onCreateView and handed to the banner, order-status and stories
     * adapters. Their clicks reach BannerDetails, onMainBannerClicked or onCardDetailsClick
     * through it.
     */
    lateinit var bannerDetailsInterface: BannerDetailsInterface

    /**
     * Set when no cached dashboard exists. DashboardDetails.onPreExecute uses it once to switch
     * the loyalty card to its loading state, then clears it.
     */
    var loader: Boolean = false
    var homeBulkRewardAdapter: HomeBulkRewardAdapter? = null
    lateinit var loading_gif: GifImageView
    /**
     * One-shot guard so the badge sequence in ServiceCall is started on a background thread only
     * the first time.
     */
    var reward_animate: Boolean = true


    lateinit var menuAdapter: MenuCatListAdapter

    lateinit var top_shadow: View

    lateinit var dotsIndicator: ScrollingPagerIndicator
    /**
     * Read by RefreshserviceCall. When true and no dashboard retry is pending, BannerDetailsApi is
     * run again. It is not reset there.
     */
    var banner_detail_bool: Boolean = false
    lateinit var cardStack: SwipeDeck
    var banner_pos: Int = 0
    /**
     * Adapters are created in ServiceCall and kept so later code can notify them. The banner
     * runnable dereferences mBanners and so relies on ServiceCall having built it first.
     */
    var mBanners: BannerAdapter1? = null
    var mOrderStatusAdapter: OrderStatusAdapter? = null
    var mSecondaryBanners: SecondaryBannersAdapter? = null
    var banner_pos_event: Int = 0

    var login_bool: Boolean = false

    /**
     * ViewPager2 for the main banner carousel. It pages through repeatedBannerlist, auto-advances
     * every 3 s and is styled by the page transformer set in ServiceCall.
     */
    lateinit var autoscroll:ViewPager2
     lateinit var discoverAdapter: DiscoverCatListAdapter
    private lateinit var firebaseAnalytics: FirebaseAnalytics
    /**
     * Handler created on the thread that builds the fragment. onPageSelected reposts
     * sliderRunnable on it, and onDestroyView removes the pending post.
     */
    var sliderHandler = Handler()
    /**
     * ServiceCall sets this to true before it builds the carousel, and the carousel block clears
     * it after appending the ten extra banner copies.
     */
    var bannerStart = true
    /**
     * Kept so the page callback can be unregistered before a new one is registered and in
     * onDestroyView. Without that, each ServiceCall run would stack another callback on the pager.
     */
    private var bannerPageCallback: ViewPager2.OnPageChangeCallback? = null

    /**********************BroadcastReceiver to change Order_type************************************/
    private val OrderType = object : BroadcastReceiver() {
        // Receives "OrderType" broadcasts through LocalBroadcastManager while the view exists. The
        // receiver is registered in onCreateView and unregistered in onDestroyView.
        override fun onReceive(context: Context, intent: Intent) {
            ed_txt_ordertype.setText("" + intent.getStringExtra("ordertype"))
            // Senders must include the "ordertype" string extra, because it is asserted non-null
            // here. A missing "ordertype_id" falls back to 0.
            orderType = intent.getStringExtra("ordertype")!!
            ordertypeId = intent.getIntExtra("ordertype_id", 0)
        }
    }

    /**
     * Moves the carousel one page forward. Every page selection reschedules it 3000 ms later, so
     * the banners keep advancing while no one swipes.
     */
    val sliderRunnable = Runnable { autoscroll.setCurrentItem(autoscroll.getCurrentItem() + 1) }


    var mboolean = true
    // Copies the banners into the repeated banner list and refreshes the banner adapter
    val runnable = Runnable {
        // Posted to the pager when the selected page reaches the second-to-last entry. It appends
        // one more copy of every banner. For example, with 3 banners and 33 entries, reaching page
        // 31 grows the list to 36, so the next advance never runs off the end.
        for (i in 0 until bannerlist.size) {
            val repeatedBannersEntity = DashboardList.RepeatedBannersEntity()
            repeatedBannersEntity.id = bannerlist[i].id
            repeatedBannersEntity.bannerNameEn = bannerlist[i].bannerName

            repeatedBannersEntity.bannerImageEn = bannerlist[i].bannerImageEn
            repeatedBannersEntity.bannerImageAr = bannerlist[i].bannerImageAr
            repeatedBannerlist.add(repeatedBannersEntity)
            // Runs on every iteration, and each time publishes the same list object through
            // Constants.
            Constants.setRepeatedBannerList(repeatedBannerlist)
        }
        // Requires mBanners to exist. The page callback that posts this runnable is only
        // registered in ServiceCall after the adapter is created there.
        mBanners!!.notifyDataSetChanged()
    }
    /**
     * Plain getter for the private popup_id.
     */
    fun getPopup_id(): Int {
        return popup_id
    }

    /**
     * Binds and styles the whole screen, then decides how to load data. Discover items and store
     * categories are always requested when online. The dashboard is fetched with a loading state
     * when Constants holds none, otherwise ServiceCall paints the cached data at once and then
     * refreshes it.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // Inflate the layout for this fragment

        if (LanguagePreferences(activity).Language().equals("En")) {
            // The language check is case-sensitive, so any stored value other than exactly "En"
            // inflates the Arabic layout.
            rootView = inflater.inflate(R.layout.home_screen, container, false)
        } else {
            rootView = inflater.inflate(R.layout.home_screen_ar, container, false)
        }

        // Kept for the banner_click events logged by the main and secondary banner handlers.
        firebaseAnalytics = Firebase.analytics
        // Clears the companion targetId each time the view is built.
        targetId = 0
        // This fragment receives its own adapter callbacks through the interface field.
        bannerDetailsInterface = this
        // Both layouts must contain all of these ids. findViewById returns null for a missing id,
        // and assigning null to a non-null lateinit field throws immediately.
        title_bar = rootView.findViewById(R.id.title_bar)
        main_layout = rootView.findViewById(R.id.main_layout)
        order_status_layout = rootView.findViewById(R.id.order_status_layout)
        bonus_layout = rootView.findViewById(R.id.bonus_layout)
        card_join_now = rootView.findViewById(R.id.card_join_now)
        order_status_card = rootView.findViewById(R.id.order_status_card)
        floating_menu_bg = rootView.findViewById(R.id.floating_menu_bg)
        app_version_layout = rootView.findViewById(R.id.app_version_layout)
        dotsIndicator = rootView.findViewById(R.id.dots_indicator)
        secondary_dots_indicator = rootView.findViewById(R.id.secondary_dots_indicator)
        top_view = rootView.findViewById(R.id.top_view)
        top_shadow = rootView.findViewById(R.id.top_shadow)
        nested_scroll_view = rootView.findViewById(R.id.nested_scroll_view)
        txt_delivery = rootView.findViewById(R.id.txt_delivery)
        txt_drive_thru = rootView.findViewById(R.id.txt_drive_thru)
        txt_fav = rootView.findViewById(R.id.txt_fav)
        order_status = rootView.findViewById(R.id.order_status)
        status_message = rootView.findViewById(R.id.status_message)
        txt_track = rootView.findViewById(R.id.txt_track)
        txt_bonus = rootView.findViewById(R.id.txt_bonus)
        you_have_reach = rootView.findViewById(R.id.you_have_reach)
        img_track = rootView.findViewById(R.id.img_track)
        img_home_cart = rootView.findViewById(R.id.img_home_cart)
        img_free_coffee = rootView.findViewById(R.id.img_free_coffee)
        dr_cafe_pay_layout = rootView.findViewById(R.id.dr_cafe_pay_layout)
        delivery_bg = rootView.findViewById(R.id.delivery_bg)
        drive_thru_bg = rootView.findViewById(R.id.drive_thru_bg)
        fav_bg = rootView.findViewById(R.id.fav_bg)
        autoscroll = rootView.findViewById(R.id.autoscroll)
        secondary_banner_list = rootView.findViewById(R.id.secondary_banner)
        card_secondary_banner = rootView.findViewById(R.id.card_secondary_banner)
        order_status_list = rootView.findViewById(R.id.order_status_list)
        bulk_list = rootView.findViewById(R.id.bulk_list)
        swipe_layout = rootView.findViewById(R.id.swipe_layout)
        cardStack = rootView.findViewById(R.id.swipe_deck)
        cancel = rootView.findViewById(R.id.cancel)
        floatingActionMenu = rootView.findViewById(R.id.floatingActionMenu)
        free_coffee = rootView.findViewById(R.id.free_coffee)
        share_app = rootView.findViewById(R.id.share_app)
        contact_us = rootView.findViewById(R.id.contact_us)
        feed_back = rootView.findViewById(R.id.feed_back)
        banner_ordertype_layout = rootView.findViewById(R.id.banner_ordertype_layout)
        ordertype_layout = rootView.findViewById(R.id.ordertype_layout)
        ed_txt_ordertype = rootView.findViewById(R.id.ed_txt_ordertype)
        txt_done = rootView.findViewById(R.id.txt_done)
        txt_close = rootView.findViewById(R.id.txt_close)
        img_langauge = rootView.findViewById(R.id.img_language)
        img_inbox = rootView.findViewById(R.id.img_inbox)
        txt_free_coffee = rootView.findViewById(R.id.txt_free_coffee)
        free_coffee_layout = rootView.findViewById(R.id.free_coffee_layout)
        greeting_user_name = rootView.findViewById(R.id.greeting_user_name)
        much_of_reward = rootView.findViewById(R.id.much_of_reward)
        txt_current_bal = rootView.findViewById(R.id.txt_current_bal)
        txt_current_balance = rootView.findViewById(R.id.txt_current_balance)
        txt_u_r_recognize = rootView.findViewById(R.id.txt_u_r_recognize)
        txt_avaiable = rootView.findViewById(R.id.txt_avaiable)
        txt_join_now = rootView.findViewById(R.id.txt_join_now)
        login_layout = rootView.findViewById(R.id.login_layout)
        logout_layout = rootView.findViewById(R.id.logout_layout)
        available_points = rootView.findViewById(R.id.available_points)
        txt_discover = rootView.findViewById(R.id.txt_discover)
        discover_view_all = rootView.findViewById(R.id.discover_view_all)
        txt_menu = rootView.findViewById(R.id.txt_menu)
        menu_view_all = rootView.findViewById(R.id.menu_view_all)
        discover_menu_list = rootView.findViewById(R.id.discover_menu_list)
        menu_list = rootView.findViewById(R.id.menu_list)
        loading_gif = rootView.findViewById(R.id.loading_gif)
        reward_img = rootView.findViewById(R.id.reward_img)
        banner_placeholder = rootView.findViewById(R.id.banner_placeholder)
        ordertype_view = rootView.findViewById(R.id.ordertype_view)


        // Color.parseColor reads #AARRGGBB, so these labels get white at low alpha with black text
        // on top.
        free_coffee.setLabelColors(
            Color.parseColor("#10FFFFFF"),
            Color.parseColor("#10FFFFFF"),
            Color.parseColor("#10FFFFFF")

        )
        free_coffee.setLabelTextColor(Color.parseColor("#000000"))

        share_app.setLabelColors(
            Color.parseColor("#10FFFFFF"),
            Color.parseColor("#10FFFFFF"),
            Color.parseColor("#10FFFFFF")

        )
        share_app.setLabelTextColor(Color.parseColor("#000000"))

        contact_us.setLabelColors(
            Color.parseColor("#10FFFFFF"),
            Color.parseColor("#10FFFFFF"),
            Color.parseColor("#10FFFFFF")

        )
        contact_us.setLabelTextColor(Color.parseColor("#000000"))

        feed_back.setLabelColors(
            Color.parseColor("#10FFFFFF"),
            Color.parseColor("#10FFFFFF"),
            Color.parseColor("#10FFFFFF")

        )
        feed_back.setLabelTextColor(Color.parseColor("#000000"))

        // Dismisses the popup deck. If any popups exist, the first one is reported as swiped when
        // online, otherwise a connection toast is shown. The deck layout is hidden in every case.
        cancel.setOnClickListener {
            // Only the popup at index 0 is reported, whatever card was showing.
            if (popUps.size != 0) {
                popupid = popUps[0].id
                if (!NetworkUtil.getConnectivityStatusString(requireActivity())
                        .equals("Not connected to Internet", true)
                ) {
                    PopupSwipe().execute()
                } else {
                    if (LanguagePreferences(requireActivity()).Language()
                            .equals("En", true)
                    ) {
                        Toast.makeText(
                            requireActivity(),
                            R.string.str_connection_error,
                            Toast.LENGTH_SHORT
                        ).show()
                    } else {
                        Toast.makeText(
                            requireActivity(),
                            R.string.str_connection_error_ar,
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }

            }
            // Runs even when no popups are present, so the button always closes the overlay.
            swipe_layout.visibility = View.GONE
        }

        // Theme mode comes from UserPreferences and is asserted non-null. When it is on, colours
        // come from stored strings, which must be valid for Color.parseColor, because parseColor
        // throws on an empty or malformed value.
        val colorTheme = UserPreferences(requireActivity()).checkThemeColor()!!
        if (colorTheme) {
            (free_coffee_layout.background as GradientDrawable).setColor(
                Color.parseColor(
                    UserPreferences(
                        requireActivity()
                    ).foregroundColor()
                )
            )
            // Pressed and normal states get the same foreground colour, so the floating buttons
            // show no colour change on press.
            free_coffee.setColorPressed(Color.parseColor(UserPreferences(requireActivity()).foregroundColor()))
            free_coffee.setColorNormal(Color.parseColor(UserPreferences(requireActivity()).foregroundColor()))

            share_app.setColorPressed(Color.parseColor(UserPreferences(requireActivity()).foregroundColor()))
            share_app.setColorNormal(Color.parseColor(UserPreferences(requireActivity()).foregroundColor()))

            contact_us.setColorPressed(Color.parseColor(UserPreferences(requireActivity()).foregroundColor()))
            contact_us.setColorNormal(Color.parseColor(UserPreferences(requireActivity()).foregroundColor()))

            feed_back.setColorPressed(Color.parseColor(UserPreferences(requireActivity()).foregroundColor()))
            feed_back.setColorNormal(Color.parseColor(UserPreferences(requireActivity()).foregroundColor()))

            // Stored text colour is applied only when non-empty, since parsing an empty string
            // would throw.
            if (!UserPreferences(requireActivity()).textColor().equals("")) {
                greeting_user_name.setTextColor(Color.parseColor(UserPreferences(requireActivity()).textColor()))
                txt_discover.setTextColor(Color.parseColor(UserPreferences(requireActivity()).textColor()))
                discover_view_all.setTextColor(Color.parseColor(UserPreferences(requireActivity()).textColor()))
                txt_menu.setTextColor(Color.parseColor(UserPreferences(requireActivity()).textColor()))
                menu_view_all.setTextColor(Color.parseColor(UserPreferences(requireActivity()).textColor()))

                free_coffee.setImageDrawable(
                    Constants.changeDrawableColor(
                        requireActivity(),
                        R.drawable.dash_freepastry,
                        Color.parseColor(UserPreferences(requireActivity()).textColor())
                    )
                )

                share_app.setImageDrawable(
                    Constants.changeDrawableColor(
                        requireActivity(),
                        R.drawable.dash_share,
                        Color.parseColor(UserPreferences(requireActivity()).textColor())
                    )
                )

                contact_us.setImageDrawable(
                    Constants.changeDrawableColor(
                        requireActivity(),
                        R.drawable.dash_call,
                        Color.parseColor(UserPreferences(requireActivity()).textColor())
                    )
                )

                feed_back.setImageDrawable(
                    Constants.changeDrawableColor(
                        requireActivity(),
                        R.drawable.dash_feedback,
                        Color.parseColor(UserPreferences(requireActivity()).textColor())
                    )
                )
            }

            // Tints the inbox icon with the foreground colour, not the text colour.
            img_inbox.setImageDrawable(
                Constants.changeDrawableColor(
                    requireActivity(),
                    R.drawable.home_inbox,
                    Color.parseColor(UserPreferences(requireActivity()).foregroundColor())
                )
            )

            (ordertype_view.background as GradientDrawable).setColor(
                Color.parseColor(
                    UserPreferences(
                        requireActivity()
                    ).foregroundColor()
                )
            )

            // Background colour is applied to the title bar, top view and main layout in the theme
            // branch.
            if (UserPreferences(requireActivity()).appBackgroundImgColor().equals("")) {
                title_bar.setBackgroundColor(Color.parseColor(UserPreferences(requireActivity()).backgroundColor()))
                top_view.setBackgroundColor(Color.parseColor(UserPreferences(requireActivity()).backgroundColor()))
                main_layout.setBackgroundColor(Color.parseColor(UserPreferences(requireActivity()).backgroundColor()))
            } else {
                title_bar.setBackgroundColor(Color.parseColor(UserPreferences(requireActivity()).backgroundColor()))
                top_view.setBackgroundColor(Color.parseColor(UserPreferences(requireActivity()).backgroundColor()))
                main_layout.setBackgroundColor(Color.parseColor(UserPreferences(requireActivity()).backgroundColor()))
            }

        } else {

            (ordertype_view.background as GradientDrawable).setColor(Color.parseColor("#6B796C"))

            // Without a theme, fixed default colours are used, with white text on the labels and
            // icons.
            greeting_user_name.setTextColor(Color.parseColor("#FFFFFF"))

            (free_coffee_layout.background as GradientDrawable).setColor(Color.parseColor("#6B796C"))
            free_coffee.setColorPressed(Color.parseColor("#6B796C"))
            free_coffee.setColorNormal(Color.parseColor("#6B796C"))

            share_app.setColorPressed(Color.parseColor("#6B796C"))
            share_app.setColorNormal(Color.parseColor("#6B796C"))

            contact_us.setColorPressed(Color.parseColor("#6B796C"))
            contact_us.setColorNormal(Color.parseColor("#6B796C"))

            feed_back.setColorPressed(Color.parseColor("#6B796C"))
            feed_back.setColorNormal(Color.parseColor("#6B796C"))

            greeting_user_name.setTextColor(Color.parseColor("#FFFFFF"))
            txt_discover.setTextColor(Color.parseColor("#FFFFFF"))
            discover_view_all.setTextColor(Color.parseColor("#FFFFFF"))
            txt_menu.setTextColor(Color.parseColor("#FFFFFF"))
            menu_view_all.setTextColor(Color.parseColor("#FFFFFF"))

            free_coffee.setImageDrawable(
                Constants.changeDrawableColor(
                    requireActivity(),
                    R.drawable.dash_freepastry,
                    Color.parseColor("#FFFFFF")
                )
            )

            share_app.setImageDrawable(
                Constants.changeDrawableColor(
                    requireActivity(),
                    R.drawable.dash_share,
                    Color.parseColor("#FFFFFF")
                )
            )

            contact_us.setImageDrawable(
                Constants.changeDrawableColor(
                    requireActivity(),
                    R.drawable.dash_call,
                    Color.parseColor("#FFFFFF")
                )
            )

            feed_back.setImageDrawable(
                Constants.changeDrawableColor(
                    requireActivity(),
                    R.drawable.dash_feedback,
                    Color.parseColor("#FFFFFF")
                )
            )
        }

        // login_bool only records that the user was signed in when the view was built.
        if (UserPreferences(requireActivity()).checkLoginStatus()) {
            login_bool = true
        }
        // A signed-out user has stored tokens and profile data cleared, so nothing stale feeds the
        // greeting or the analytics ids.
        if (!UserPreferences(requireActivity()).checkLoginStatus()) {
            UserPreferences(requireActivity()).clearTokenData()
            UserPreferences(requireActivity()).saveUserData(false, 0, "", "", "", "", "")
            UserPreferences(requireActivity()).profileImageData("")
        }

        // Formats the device's current hour as two digits in US locale, "00" to "23".
        val sdf = SimpleDateFormat("HH", Locale.US)

        val date = Calendar.getInstance()
        val currentTime: String = sdf.format(date.time)

        // The replacements strip a leading zero. Integer.parseInt would accept "07" as 7 anyway,
        // and "14" stays 14.
        val currentHour = Integer.parseInt(
            currentTime
                .replace("00", "0")
                .replace("01", "1")
                .replace("02", "2")
                .replace("03", "3")
                .replace("04", "4")
                .replace("05", "5")
                .replace("06", "6")
                .replace("07", "7")
                .replace("08", "8")
                .replace("09", "9")
        )
        Log.i("TAG", "currentHour: $currentHour")

        // Greeting buckets: hours 0..11 give morning, 12..15 afternoon and 16..23 evening.
        // Signed-out users get no name appended.
        if (!UserPreferences(requireActivity()).checkLoginStatus()) {
            if (currentHour in 0..11) {
                greeting_user_name.text = "Good Morning"
            } else if (currentHour in 12..15) {
                greeting_user_name.text = "Good Afternoon"
            } else if (currentHour in 16..23) {
                greeting_user_name.text = "Good Evening"
            }
        } else {
            // For a signed-in user the nickname wins, then the first word of the full name, then
            // no name at all.
            if (!UserPreferences(requireActivity()).NickName().equals("")) {
                if (currentHour in 0..11) {
                    greeting_user_name.text =
                        "Good Morning, " + UserPreferences(requireActivity()).NickName()
                } else if (currentHour in 12..15) {
                    greeting_user_name.text =
                        "Good Afternoon, " + UserPreferences(requireActivity()).NickName()
                } else if (currentHour in 16..23) {
                    greeting_user_name.text =
                        "Good Evening, " + UserPreferences(requireActivity()).NickName()
                }
            } else if (!UserPreferences(requireActivity()).Name().equals("")) {

                // The full name is split on single spaces and only the first piece is used, so
                // "First Last" greets "First".
                val userName = UserPreferences(requireActivity()).Name()!!
                val user_namearr = userName.split(" ")

                if (currentHour in 0..11) {
                    greeting_user_name.text = "Good Morning, " + user_namearr[0]
                } else if (currentHour in 12..15) {
                    greeting_user_name.text = "Good Afternoon, " + user_namearr[0]
                } else if (currentHour in 16..23) {
                    greeting_user_name.text = "Good Evening, " + user_namearr[0]
                }
            } else {
                if (currentHour in 0..11) {
                    greeting_user_name.text = "Good Morning"
                } else if (currentHour in 12..15) {
                    greeting_user_name.text = "Good Afternoon"
                } else if (currentHour in 16..23) {
                    greeting_user_name.text = "Good Evening"
                }
            }
        }

        // Reads the device location at creation. Banner-details and dashboard requests use it
        // unless manual location is active.
        gps = GPSTracker(requireActivity());

        //detect the scroll position
        if (nested_scroll_view != null) {
            // Scrolling down shows the free-coffee label and the top shadow. The first downward
            // scroll also slides them in, from the right in English and from the left otherwise.
            // Returning to the very top hides both and re-arms the animation.
            nested_scroll_view.setOnScrollChangeListener { v: NestedScrollView, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int ->
                if (scrollY > oldScrollY) {
                    // animate_once stops the animation from restarting on every scroll event
                    // during one downward scroll.
                    if (animate_once) {
                        animate_once = false
                        if (LanguagePreferences(requireActivity()).Language().equals("En")) {
                            val animSlide =
                                AnimationUtils.loadAnimation(
                                    requireActivity(),
                                    R.anim.enter_from_right
                                )
                            txt_free_coffee.startAnimation(animSlide)
                            img_free_coffee.startAnimation(animSlide)
                        } else {
                            val animSlide =
                                AnimationUtils.loadAnimation(
                                    requireActivity(),
                                    R.anim.enter_from_left
                                )
                            txt_free_coffee.startAnimation(animSlide)
                            img_free_coffee.startAnimation(animSlide)
                        }
                    }
                    txt_free_coffee.visibility = View.VISIBLE
                    top_shadow.visibility = View.VISIBLE
                }

                // Only an exact scrollY of 0 resets the state, so near-top positions keep the
                // label visible.
                if (scrollY == 0) {
                    animate_once = true
                    txt_free_coffee.visibility = View.GONE
                    top_shadow.visibility = View.GONE
                }

                val diff = v.measuredHeight - v.getChildAt(0).measuredHeight
            }
        }

        // Opens the menu for the default store as a delivery order. OrderTypeData(4, 0) stores the
        // delivery type first, and lat and long go as empty strings, the same as the delivery
        // tiles.
        menu_view_all.setOnClickListener { view ->

            LanguagePreferences(requireActivity()).OrderTypeData(4, 0)
            val intent = Intent(requireActivity(), MenuActivity::class.java)

            if (LanguagePreferences(requireActivity()).Language().equals("En")) {
                intent.putExtra("store_name", resources.getString(R.string.beans_merchandise))
            } else {
                intent.putExtra("store_name", resources.getString(R.string.beans_merchandise_ar))
            }
            intent.putExtra("SectionType", 2)
            intent.putExtra("lat", "")
            intent.putExtra("long", "")
            if (LanguagePreferences(requireActivity()).Language().equals("En")) {
                intent.putExtra("address", resources.getString(R.string.beans_merchandise))
            } else {
                intent.putExtra("address", resources.getString(R.string.beans_merchandise_ar))
            }


            // The store id comes from Constants.storeId, so the menu opens for that default store.
            intent.putExtra("store_id", Constants.storeId)
            intent.putExtra("emptycart", false)
            startActivity(intent)
        }

        // Opens the Discover listing in ItemsindividualActivity. It uses category 0, the default
        // store and the discover and gift flags, after storing delivery as the order type.
        discover_view_all.setOnClickListener { view ->
            LanguagePreferences(requireActivity()).OrderTypeData(4, 0)
            val intent = Intent(requireActivity(), ItemsindividualActivity::class.java)
            if (LanguagePreferences(requireActivity()).Language().equals("En")) {
                intent.putExtra("store_name", resources.getString(R.string.beans_merchandise))
                intent.putExtra("address", resources.getString(R.string.beans_merchandise))
            } else {
                intent.putExtra("store_name", resources.getString(R.string.beans_merchandise_ar))
                intent.putExtra("address", resources.getString(R.string.beans_merchandise_ar))
            }
            // Category 0, together with the empty category-list extras, asks the items screen for
            // the discover set instead of a specific category.
            intent.putExtra("catId", 0)
            intent.putExtra("store_id", Constants.storeId)
            intent.putExtra("mainCatlist", "")
            intent.putExtra("popupmainCatlist", "")
            intent.putExtra("pos", 0)
            intent.putExtra("SectionType", 2)
            if (LanguagePreferences(requireActivity()).Language().equals("En")) {
                intent.putExtra("str_menu_name", "Discover")
            } else {
                intent.putExtra("str_menu_name", "اكتشف")
            }
            intent.putExtra("delivery_boolean", false)
            intent.putExtra("discover_boolean", true)
            intent.putExtra("gift_boolean", true)
            startActivity(intent)
        }

        /**
         * For Floating Action Menu Display
         */
        free_coffee_layout.setOnClickListener {
            // Tapping the free-coffee strip opens or closes the floating menu with animation.
            floatingActionMenu.toggle(true)
        }

        // The dim background is shown exactly while the menu is open.
        floatingActionMenu.setOnMenuToggleListener { opened ->
            if (opened)
                floating_menu_bg.visibility = View.VISIBLE
            else
                floating_menu_bg.visibility = View.GONE
        }

        // A tap on the dim background closes the menu and hides the background.
        floating_menu_bg.setOnClickListener { v ->
            if (floating_menu_bg.visibility == View.VISIBLE) {
                floating_menu_bg.visibility = View.GONE
                floatingActionMenu.toggle(false)
            }
        }

        // Logs an AppsFlyer click event, then opens quick share for signed-in users. Signed-out
        // users go to sign-in with quick_share set, so onResume opens quick share once they return
        // signed in.
        free_coffee.setOnClickListener { v ->
            try {
                // Any exception while building or logging the event is swallowed, so analytics
                // never blocks the navigation that follows.
                val afInAppEventParameters: MutableMap<String, Any> = HashMap()
                if (UserPreferences(requireActivity()).checkLoginStatus()) {
                    // The user id is encrypted by Constants.encryptMsg, then Base64-encoded
                    // without line wraps, before it is sent.
                    val userId: Int = UserPreferences(requireActivity()).userId()!!
                    afInAppEventParameters[AFInAppEventParameterName.CUSTOMER_USER_ID] =
                        Base64.encodeToString(Constants.encryptMsg(userId.toString()), Base64.NO_WRAP)
                } else {
                    // A signed-out user is reported with the number 0 as the customer id.
                    afInAppEventParameters[AFInAppEventParameterName.CUSTOMER_USER_ID] = 0
                }
                afInAppEventParameters["Af_Button_id"] = "free_coffee"
                afInAppEventParameters["Af_Button_name"] = "Free Coffee"
                AppsFlyerLib.getInstance().logEvent(
                    requireActivity(),
                    "Af_clicks",
                    afInAppEventParameters
                )
            } catch (e: Exception) {

            }
            // Login state is checked again after logging, so the event and the navigation both use
            // the current state.
            if (UserPreferences(requireActivity()).checkLoginStatus()) {
                startActivity(Intent(requireActivity(), QuickShareActivity::class.java))
            } else {
                // Pending flag read by onResume after SignInActivity returns.
                quick_share = true
                startActivity(Intent(requireActivity(), SignInActivity::class.java))
            }

        }
        // Logs a contact_us click event, then always opens ContactusActivity whatever the login
        // state.
        contact_us.setOnClickListener { v ->
            try {
                val afInAppEventParameters: MutableMap<String, Any> = HashMap()
                if (UserPreferences(requireActivity()).checkLoginStatus()) {
                    val userId: Int = UserPreferences(requireActivity()).userId()!!
                    afInAppEventParameters[AFInAppEventParameterName.CUSTOMER_USER_ID] =
                        Base64.encodeToString(Constants.encryptMsg(userId.toString()), Base64.NO_WRAP)
                } else {
                    afInAppEventParameters[AFInAppEventParameterName.CUSTOMER_USER_ID] = 0
                }
                afInAppEventParameters["Af_Button_id"] = "contact_us"
                afInAppEventParameters["Af_Button_name"] = "Contact Us"
                AppsFlyerLib.getInstance().logEvent(
                    requireActivity(),
                    "Af_clicks",
                    afInAppEventParameters
                )
            } catch (e: Exception) {

            }
            startActivity(Intent(requireActivity(), ContactusActivity::class.java))
        }
        // Opens feedback with the closed orders taken from the last ServiceCall.
        feed_back.setOnClickListener { v ->
            val intent = Intent(requireActivity(), FeedBackActivity::class.java)
            // The list goes through the Serializable overload of putExtra, so its elements must be
            // serialisable when the intent is sent.
            intent.putExtra("closeOrderList", closeOrderlist)
            startActivity(intent)
        }

        share_app.setOnClickListener { v ->
            Handler().postDelayed(Runnable {
                // The share chooser is built 200 ms after the tap on a new main-thread Handler.
                // The text is English or Arabic by the current language.
                val sharingIntent = Intent(Intent.ACTION_SEND)
                sharingIntent.type = "text/plain"
                if (LanguagePreferences(requireActivity()).Language().equals("En")) {
                    sharingIntent.putExtra(
                        Intent.EXTRA_TEXT,
                        "BAKERY & COMPANY has launched a new mobile ordering application in the bakery and cakes industry, allowing you to order your favorite pastries and cakes. \n \n Download the app at http://app.example/download"
                    )
                } else {
                    sharingIntent.putExtra(
                        Intent.EXTRA_TEXT,
                        "بيكري & كومباني تقدم لكم تجربة جديدة في عالم المخبوزات والحلويات مع تطبيق الطلبات الجديد. استمتعوا بطلب أشهى المخبوزات والكيكات بكل سهولة عبر التطبيق. حملوا التطبيق الآن وعيشوا تجربة طعم لا يُنسى \n \n http://app.example/download"
                    )
                }
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Check out Bakery & Co App !")
                // A chooser is always shown instead of a default share target.
                startActivity(Intent.createChooser(sharingIntent, "Share"))
            }, 200)

        }

        // Logs an inbox click, then opens the inbox for signed-in users, or sign-in with
        // inbox_view pending.
        img_inbox.setOnClickListener { v ->
            try {
                val afInAppEventParameters: MutableMap<String, Any> = HashMap()
                if (UserPreferences(requireActivity()).checkLoginStatus()) {
                    val userId: Int = UserPreferences(requireActivity()).userId()!!
                    afInAppEventParameters[AFInAppEventParameterName.CUSTOMER_USER_ID] =
                        Base64.encodeToString(Constants.encryptMsg(userId.toString()), Base64.NO_WRAP)
                } else {
                    afInAppEventParameters[AFInAppEventParameterName.CUSTOMER_USER_ID] = 0
                }
                afInAppEventParameters["Af_Button_id"] = "inbox_click"
                afInAppEventParameters["Af_Button_name"] = "Inbox"
                AppsFlyerLib.getInstance().logEvent(
                    requireActivity(),
                    "Af_clicks",
                    afInAppEventParameters
                )
            } catch (e: Exception) {

            }
            if (UserPreferences(requireActivity()).checkLoginStatus()) {
                startActivity(Intent(requireActivity(), InboxActivity::class.java))
            } else {
                // onResume opens InboxActivity after a successful sign-in when this flag is set.
                inbox_view = true
                startActivity(Intent(requireActivity(), SignInActivity::class.java))
            }

        }

        // Switches between English and Arabic. Signed-in users have the change sent to the server
        // through ChangeLangApi, which requests the opposite of the current language. Signed-out
        // users flip the stored language locally.
        img_langauge.setOnClickListener { v ->
            try {
                val afInAppEventParameters: MutableMap<String, Any> = HashMap()
                if (UserPreferences(requireActivity()).checkLoginStatus()) {
                    val userId: Int = UserPreferences(requireActivity()).userId()!!
                    afInAppEventParameters[AFInAppEventParameterName.CUSTOMER_USER_ID] =
                        Base64.encodeToString(Constants.encryptMsg(userId.toString()), Base64.NO_WRAP)
                } else {
                    afInAppEventParameters[AFInAppEventParameterName.CUSTOMER_USER_ID] = 0
                }
                afInAppEventParameters["Af_Button_id"] = "change_lan_click"
                afInAppEventParameters["Af_Button_name"] = "Change Language"
                AppsFlyerLib.getInstance().logEvent(
                    requireActivity(),
                    "Af_clicks",
                    afInAppEventParameters
                )
            } catch (e: Exception) {

            }
            // The server path runs only when online, otherwise the user gets a connection toast
            // and nothing changes.
            if (UserPreferences(requireActivity()).checkLoginStatus()) {
                if (!NetworkUtil.getConnectivityStatusString(requireActivity())
                        .equals("Not connected to Internet", true)
                ) {
                    // prepareChangeLangJson reads the current language in onPreExecute and sends
                    // the other one.
                    ChangeLangApi().execute()
                } else {
                    if (LanguagePreferences(requireActivity()).Language()
                            .equals("En", true)
                    ) {
                        Toast.makeText(
                            requireActivity(),
                            R.string.str_connection_error,
                            Toast.LENGTH_SHORT
                        ).show()
                    } else {
                        Toast.makeText(
                            requireActivity(),
                            R.string.str_connection_error_ar,
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            } else {
                // Any value other than "En" is switched to "En", so an unexpected stored value
                // falls back to English.
                if (LanguagePreferences(requireActivity()).Language().equals("En")) {
                    LanguagePreferences(requireActivity()).ChangelanguageData("Ar")
                } else {
                    LanguagePreferences(requireActivity()).ChangelanguageData("En")
                }
                // Recreating the activity rebuilds this fragment, which then inflates the layout
                // for the new language.
                requireActivity().recreate()
            }
        }

        // Signed-in users see the points, band and balance rows. Signed-out users see the join-now
        // card and hidden balance rows. ServiceCall and DashboardDetails adjust these rows again
        // later.
        if (UserPreferences(requireActivity()).checkLoginStatus()) {
            login_layout.visibility = View.VISIBLE
            logout_layout.visibility = View.GONE
            much_of_reward.visibility = View.GONE
            txt_u_r_recognize.visibility = View.VISIBLE
            txt_join_now.visibility = View.GONE
            txt_avaiable.visibility = View.VISIBLE
            you_have_reach.visibility = View.VISIBLE
            txt_current_balance.visibility = View.VISIBLE
            txt_current_bal.visibility = View.VISIBLE
            card_join_now.visibility = View.GONE
        } else {
            // The bonus card stays visible for signed-out users so tapping it can lead to sign-in.
            login_layout.visibility = View.GONE
            logout_layout.visibility = View.VISIBLE
            much_of_reward.visibility = View.GONE
            bonus_layout.visibility = View.VISIBLE
            txt_u_r_recognize.visibility = View.INVISIBLE
            txt_join_now.visibility = View.VISIBLE
            txt_avaiable.visibility = View.INVISIBLE
            you_have_reach.visibility = View.INVISIBLE
            txt_current_balance.visibility = View.GONE
            txt_current_bal.visibility = View.INVISIBLE
            card_join_now.visibility = View.VISIBLE
        }

        // Registration is paired with the unregister in onDestroyView. Without it the receiver
        // would keep writing to views of a destroyed layout.
        LocalBroadcastManager.getInstance(requireActivity())
            .registerReceiver(OrderType, IntentFilter("OrderType"))

        // The floating menu's main icon does not rotate or animate when toggled.
        floatingActionMenu.setIconAnimated(false)


        // This tile opens order history. It logs history_click, then opens OrderHistoryActivity,
        // or sign-in with order_history pending.
        drive_thru_bg.setOnClickListener { view ->

            try {
                val afInAppEventParameters: MutableMap<String, Any> = HashMap()
                if (UserPreferences(requireActivity()).checkLoginStatus()) {
                    val userId: Int = UserPreferences(requireActivity()).userId()!!
                    afInAppEventParameters[AFInAppEventParameterName.CUSTOMER_USER_ID] =
                        Base64.encodeToString(Constants.encryptMsg(userId.toString()), Base64.NO_WRAP)
                } else {
                    afInAppEventParameters[AFInAppEventParameterName.CUSTOMER_USER_ID] = 0
                }
                afInAppEventParameters["Af_Button_id"] = "history_click"
                afInAppEventParameters["Af_Button_name"] = "Order History"
                AppsFlyerLib.getInstance().logEvent(
                    requireActivity(),
                    "Af_clicks",
                    afInAppEventParameters
                )
            } catch (e: Exception) {

            }

            // Signed-in users go straight to order history.
            if (UserPreferences(requireActivity()).checkLoginStatus()) {
                startActivity(Intent(requireActivity(), OrderHistoryActivity::class.java))
            } else {
                // onResume opens order history after the sign-in succeeds.
                order_history = true
                startActivity(Intent(requireActivity(), SignInActivity::class.java))
            }
        }

        // Opens order history filtered to favourites. Signed-out users are sent to sign-in with
        // order_history_fav pending.
        fav_bg.setOnClickListener { view ->

            try {
                val afInAppEventParameters: MutableMap<String, Any> = HashMap()
                if (UserPreferences(requireActivity()).checkLoginStatus()) {
                    val userId: Int = UserPreferences(requireActivity()).userId()!!
                    afInAppEventParameters[AFInAppEventParameterName.CUSTOMER_USER_ID] =
                        Base64.encodeToString(Constants.encryptMsg(userId.toString()), Base64.NO_WRAP)
                } else {
                    afInAppEventParameters[AFInAppEventParameterName.CUSTOMER_USER_ID] = 0
                }
                afInAppEventParameters["Af_Button_id"] = "fav_click"
                afInAppEventParameters["Af_Button_name"] = "Order History Favourite"
                AppsFlyerLib.getInstance().logEvent(
                    requireActivity(),
                    "Af_clicks",
                    afInAppEventParameters
                )
            } catch (e: Exception) {

            }

            if (UserPreferences(requireActivity()).checkLoginStatus()) {
                val intent = Intent(requireActivity(), OrderHistoryActivity::class.java)
                // The "fav" extra tells OrderHistoryActivity to show favourites.
                intent.putExtra("fav", true)
                startActivity(intent)
            } else {
                order_history_fav = true
                startActivity(Intent(requireActivity(), SignInActivity::class.java))
            }
        }

        // The label does the same as the favourites tile, including the same analytics ids.
        txt_fav.setOnClickListener { view ->

            try {
                val afInAppEventParameters: MutableMap<String, Any> = HashMap()
                if (UserPreferences(requireActivity()).checkLoginStatus()) {
                    val userId: Int = UserPreferences(requireActivity()).userId()!!
                    afInAppEventParameters[AFInAppEventParameterName.CUSTOMER_USER_ID] =
                        Base64.encodeToString(Constants.encryptMsg(userId.toString()), Base64.NO_WRAP)
                } else {
                    afInAppEventParameters[AFInAppEventParameterName.CUSTOMER_USER_ID] = 0
                }
                afInAppEventParameters["Af_Button_id"] = "fav_click"
                afInAppEventParameters["Af_Button_name"] = "Order History Favourite"
                AppsFlyerLib.getInstance().logEvent(
                    requireActivity(),
                    "Af_clicks",
                    afInAppEventParameters
                )
            } catch (e: Exception) {

            }

            if (UserPreferences(requireActivity()).checkLoginStatus()) {
                val intent = Intent(requireActivity(), OrderHistoryActivity::class.java)
                intent.putExtra("fav", true)
                startActivity(intent)
            } else {
                order_history_fav = true
                startActivity(Intent(requireActivity(), SignInActivity::class.java))
            }
        }

        // The label does the same as its history tile, including the same analytics ids.
        txt_drive_thru.setOnClickListener { view ->

            try {
                val afInAppEventParameters: MutableMap<String, Any> = HashMap()
                if (UserPreferences(requireActivity()).checkLoginStatus()) {
                    val userId: Int = UserPreferences(requireActivity()).userId()!!
                    afInAppEventParameters[AFInAppEventParameterName.CUSTOMER_USER_ID] =
                        Base64.encodeToString(Constants.encryptMsg(userId.toString()), Base64.NO_WRAP)
                } else {
                    afInAppEventParameters[AFInAppEventParameterName.CUSTOMER_USER_ID] = 0
                }
                afInAppEventParameters["Af_Button_id"] = "history_click"
                afInAppEventParameters["Af_Button_name"] = "Order History"
                AppsFlyerLib.getInstance().logEvent(
                    requireActivity(),
                    "Af_clicks",
                    afInAppEventParameters
                )
            } catch (e: Exception) {

            }

            if (UserPreferences(requireActivity()).checkLoginStatus()) {
                startActivity(Intent(requireActivity(), OrderHistoryActivity::class.java))
            } else {
                order_history = true
                startActivity(Intent(requireActivity(), SignInActivity::class.java))
            }

        }

        // Marks delivery as the only active click source in Constants, logs a delivery click, then
        // opens the menu for the default store with delivery stored as the order type.
        delivery_bg.setOnClickListener { view ->
            Constants.bannerClicked = false
            // All other click-source flags are cleared, so code reading Constants sees delivery as
            // the sole origin of this navigation.
            Constants.popupClicked = false
            Constants.secondaryBannerClicked = false
            Constants.storiesClicked = false
            Constants.dineInClicked = false
            Constants.pickUpClicked = false
            Constants.deliveryClicked = true

            try {
                val afInAppEventParameters: MutableMap<String, Any> = HashMap()
                if (UserPreferences(requireActivity()).checkLoginStatus()) {
                    val userId: Int = UserPreferences(requireActivity()).userId()!!
                    afInAppEventParameters[AFInAppEventParameterName.CUSTOMER_USER_ID] =
                        Base64.encodeToString(Constants.encryptMsg(userId.toString()), Base64.NO_WRAP)
                } else {
                    afInAppEventParameters[AFInAppEventParameterName.CUSTOMER_USER_ID] = 0
                }
                afInAppEventParameters["Af_Button_id"] = "delivery_click"
                afInAppEventParameters["Af_Button_name"] = "Delivery"
                AppsFlyerLib.getInstance().logEvent(
                    requireActivity(),
                    "Af_clicks",
                    afInAppEventParameters
                )
            } catch (e: Exception) {

            }

            // OrderTypeData(4, 0) stores delivery before MenuActivity starts.
            LanguagePreferences(requireActivity()).OrderTypeData(4, 0)
            val intent = Intent(requireActivity(), MenuActivity::class.java)
            if (LanguagePreferences(requireActivity()).Language().equals("En")) {
                intent.putExtra("store_name", resources.getString(R.string.beans_merchandise))
            } else {
                intent.putExtra("store_name", resources.getString(R.string.beans_merchandise_ar))
            }

            // SectionType 2 and the empty coordinates match the other default-store menu launches.
            intent.putExtra("SectionType", 2)
            intent.putExtra("lat", "")
            intent.putExtra("long", "")
            if (LanguagePreferences(requireActivity()).Language().equals("En")) {
                intent.putExtra("address", resources.getString(R.string.beans_merchandise))
            } else {
                intent.putExtra("address", resources.getString(R.string.beans_merchandise_ar))
            }
            // The default store from Constants is used, not a store chosen by the user.
            intent.putExtra("store_id", Constants.storeId)
            intent.putExtra("emptycart", false)
            startActivity(intent)
        }

        // Same flow as the delivery tile, except the analytics event is logged before the
        // click-source flags are set.
        txt_delivery.setOnClickListener { view ->

            try {
                val afInAppEventParameters: MutableMap<String, Any> = HashMap()
                if (UserPreferences(requireActivity()).checkLoginStatus()) {
                    val userId: Int = UserPreferences(requireActivity()).userId()!!
                    afInAppEventParameters[AFInAppEventParameterName.CUSTOMER_USER_ID] =
                        Base64.encodeToString(Constants.encryptMsg(userId.toString()), Base64.NO_WRAP)
                } else {
                    afInAppEventParameters[AFInAppEventParameterName.CUSTOMER_USER_ID] = 0
                }
                afInAppEventParameters["Af_Button_id"] = "delivery_click"
                afInAppEventParameters["Af_Button_name"] = "Delivery"
                AppsFlyerLib.getInstance().logEvent(
                    requireActivity(),
                    "Af_clicks",
                    afInAppEventParameters
                )
            } catch (e: Exception) {

            }
            // Only deliveryClicked ends up true among the click-source flags.
            Constants.bannerClicked = false
            Constants.popupClicked = false
            Constants.secondaryBannerClicked = false
            Constants.storiesClicked = false
            Constants.dineInClicked = false
            Constants.pickUpClicked = false
            Constants.deliveryClicked = true
            LanguagePreferences(requireActivity()).OrderTypeData(4, 0)
            val intent = Intent(requireActivity(), MenuActivity::class.java)
            if (LanguagePreferences(requireActivity()).Language().equals("En")) {
                intent.putExtra("store_name", resources.getString(R.string.beans_merchandise))
            } else {
                intent.putExtra("store_name", resources.getString(R.string.beans_merchandise_ar))
            }
            intent.putExtra("SectionType", 2)
            intent.putExtra("lat", "")
            intent.putExtra("long", "")
            if (LanguagePreferences(requireActivity()).Language().equals("En")) {
                intent.putExtra("address", resources.getString(R.string.beans_merchandise))
            } else {
                intent.putExtra("address", resources.getString(R.string.beans_merchandise_ar))
            }
            intent.putExtra("store_id", Constants.storeId)
            intent.putExtra("emptycart", false)
            startActivity(intent)

        }

        // Opens the wallet history for signed-in users with the three amounts from the last
        // ServiceCall, otherwise sign-in with no pending action.
        dr_cafe_pay_layout.setOnClickListener {
            if (UserPreferences(requireActivity()).checkLoginStatus()) {
                val intent = Intent(requireActivity(), WalletHistoryActivity::class.java)
                // totalAmount is the wallet amount shown on the card, and wallet and cashBack are
                // its parts as returned by the server.
                intent.putExtra("total_amount", totalAmount)
                intent.putExtra("wallet", wallet)
                intent.putExtra("cash_back", cashBack)
                startActivity(intent)
            } else {
                startActivity(Intent(requireActivity(), SignInActivity::class.java))
            }
        }

        // Logs a reward click, then opens the loyalty screen for signed-in users or sign-in for
        // others. No pending flag is set, so nothing resumes after sign-in.
        bonus_layout.setOnClickListener {

            try {
                val afInAppEventParameters: MutableMap<String, Any> = HashMap()
                if (UserPreferences(requireActivity()).checkLoginStatus()) {
                    val userId: Int = UserPreferences(requireActivity()).userId()!!
                    afInAppEventParameters[AFInAppEventParameterName.CUSTOMER_USER_ID] =
                        Base64.encodeToString(Constants.encryptMsg(userId.toString()), Base64.NO_WRAP)
                } else {
                    afInAppEventParameters[AFInAppEventParameterName.CUSTOMER_USER_ID] = 0
                }
                afInAppEventParameters["Af_Button_id"] = "drcafe_reward_click"
                afInAppEventParameters["Af_Button_name"] = "dr.CAFE Reward"
                AppsFlyerLib.getInstance().logEvent(
                    requireActivity(),
                    "Af_clicks",
                    afInAppEventParameters
                )
            } catch (e: Exception) {

            }
            // Only signed-in users reach SmileLoyalityActivity from here.
            if (UserPreferences(requireActivity()).checkLoginStatus()) {
                startActivity(Intent(requireActivity(), SmileLoyalityActivity::class.java))
            } else {
                startActivity(Intent(requireActivity(), SignInActivity::class.java))
            }
        }


        // Chooses the dashboard action from the last action-13 time. An empty stored time selects
        // 13 outright.
        if (!Constants.action_13_time.equals("")) {

            // Captures the current time for the comparison.
            val calendar = Calendar.getInstance()
            //currentTime

            val action_time_cp = Calendar.getInstance()

            //last Time(dd/mm/yyyy hh : mm am/pm)
            val sdf_second = SimpleDateFormat("dd/MM/yyyy hh:mm a", Locale.US)
            // The stored text must match "dd/MM/yyyy hh:mm a" in US locale, or
            // SimpleDateFormat.parse throws.
            val last_change = sdf_second.parse(Constants.action_13_time)
            action_time_cp.time = last_change

            //add minutes to compare last time
            action_time_cp.add(Calendar.MINUTE, 5);

            // Action 13 is chosen once five minutes have passed since the stored time, or when
            // Constants.action_13 is false; otherwise action 10. For example, a stored 10:00 AM
            // gives a limit of 10:05 AM: at 10:03 with action_13 true the value is 10, and at
            // 10:06 it is 13.
            if (calendar.time.after(action_time_cp.time) || !Constants.action_13) {
                action = 13
            } else {
                action = 10
            }
            // Diagnostic logs of the comparison inputs and the chosen action.
            Log.i("TAG", "action_13_time1: " + calendar.time.after(action_time_cp.time))
            Log.i("TAG", "actio_13: " + !Constants.action_13)
            Log.i("TAG", "action_13_time: " + sdf_second.format(action_time_cp.time))
            Log.i("TAG", "currentTime: " + sdf_second.format(calendar.time))
            Log.i("TAG", "action: " + action)

        } else {
            // Without a stored time the full action 13 is requested.
            action = 13
        }

        // Discover items and store categories are refreshed on every view creation while online.
        // Offline, only a toast is shown and the lists stay empty.
        if (!NetworkUtil.getConnectivityStatusString(requireActivity())
                .equals("Not connected to Internet", true)
        ) {
            // Both tasks only enqueue their calls, so their results arrive later through the
            // callbacks given this fragment.
            StoreDiscoverItemApi().execute()
            StoreCatApi().execute()
        } else {
            if (LanguagePreferences(requireActivity()).Language().equals("En", true)) {
                Toast.makeText(requireActivity(), R.string.str_connection_error, Toast.LENGTH_SHORT)
                    .show()
            } else {
                Toast.makeText(
                    requireActivity(),
                    R.string.str_connection_error_ar,
                    Toast.LENGTH_SHORT
                ).show()
            }
        }

        // Without cached dashboard data, the loading state is requested and DashboardDetails
        // fetches it. With cached data, ServiceCall paints it immediately and then requests a
        // refresh itself.
        if (Constants.dashboardList == null) {
            // DashboardDetails.onPreExecute consumes this once.
            loader = true
            if (!NetworkUtil.getConnectivityStatusString(requireActivity())
                    .equals("Not connected to Internet", true)
            ) {
                DashboardDetails().execute()
            } else {
                if (LanguagePreferences(requireActivity()).Language()
                        .equals("En", true)
                ) {
                    Toast.makeText(
                        requireActivity(),
                        R.string.str_connection_error,
                        Toast.LENGTH_SHORT
                    ).show()
                } else {
                    Toast.makeText(
                        requireActivity(),
                        R.string.str_connection_error_ar,
                        Toast.LENGTH_SHORT
                    )
                        .show()
                }
            }
        } else {
            // Paints the screen from the Constants cache right away.
            ServiceCall(requireActivity())
        }

        app_version_layout.setOnClickListener { view ->

        }

        // The returned root is the same view that all lateinit fields were bound from.
        return rootView
    }

    /**
     * True only when fine location has been granted.
     */
    private fun canAccessLocation(): Boolean {
        return hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)
    }

    /**
     * Compares the runtime permission state against PERMISSION_GRANTED for the given permission.
     */
    private fun hasPermission(perm: String): Boolean {
        return PackageManager.PERMISSION_GRANTED == ActivityCompat.checkSelfPermission(
            requireActivity(), perm
        )
    }


    /**
     * Handles only LOCATION_REQUEST. Once location is granted, the flags from the triggering
     * action decide the result: confirm opens the cart, delivery opens the delivery menu, and
     * otherwise the dashboard is reloaded. A denial shows a toast that nearby stores cannot be
     * shown.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>, grantResults: IntArray
    ) {
        when (requestCode) {
            // Other request codes fall through with no action.
            LOCATION_REQUEST -> {
                if (canAccessLocation()) {
                    // confirm is checked first, so it wins over delivery when both are set.
                    if (confirm)
                        try {
                            if (UserPreferences(requireActivity()).checkLoginStatus()) {
                                if (requireActivity() != null) {
                                    // Marks the cart as opened from the bottom navigation before
                                    // the fragment swap.
                                    Constants.bottomCartClicked = true
                                    val fragment =
                                        CartFragment()
                                    // Skips the commit once the activity's fragment manager is
                                    // destroyed, since committing there would throw.
                                    if (!requireActivity().supportFragmentManager.isDestroyed) {
                                        requireActivity().supportFragmentManager.beginTransaction()
                                            .replace(
                                                R.id.fragment_layout,
                                                fragment,
                                                "cart_fragment"
                                            ).commit()
                                    }
                                }
                            } else {
                                // onResume opens the cart after the user signs in.
                                cart_view = true
                                val intent = Intent(
                                    requireActivity(),
                                    SignInActivity::class.java
                                )
                                startActivity(intent)
                            }
                        } catch (e: Exception) {
                        }
                    else if (delivery) {
                        try {
                            // The customer id is encrypted and Base64-encoded for signed-in users,
                            // or 0 otherwise, as in the tile handlers.
                            val eventvalues = HashMap<String, Any?>()
                            if (UserPreferences(requireActivity()).checkLoginStatus()) {
                                eventvalues["af_customer_user_id"] =
                                    Base64.encodeToString(
                                        Constants.encryptMsg(UserPreferences(requireActivity()).userId()!!.toString()),
                                        Base64.NO_WRAP
                                    )
                            } else
                                eventvalues["af_customer_user_id"] = 0

                            eventvalues["Af_Button_id"] = "delivery_click"
                            eventvalues["Af_Button_name"] = "Delivery"
                            AppsFlyerLib.getInstance()
                                .logEvent(
                                    requireActivity(),
                                    "Af_clicks",
                                    eventvalues
                                )
                        } catch (ignored: Exception) {
                        }

                        // Marks delivery as the only click source before opening the default-store
                        // menu.
                        try {
                            Constants.bannerClicked = false
                            Constants.popupClicked = false
                            Constants.secondaryBannerClicked = false
                            Constants.storiesClicked = false

                            Constants.dineInClicked = false
                            Constants.pickUpClicked = false
                            Constants.deliveryClicked = true

                            // Update the order mode
                            val langPref = LanguagePreferences(requireActivity())
                            // Delivery is stored as the order type for the menu that follows.
                            langPref.OrderTypeData(4, 0)

                            // Open the menu for delivery
                            val intent =
                                Intent(requireActivity(), MenuActivity::class.java)
                            if (LanguagePreferences(requireActivity()).Language()
                                    .equals("En", ignoreCase = false)
                            ) {
                                intent.putExtra(
                                    "store_name", resources.getString(R.string.beans_merchandise)
                                )
                            } else {
                                intent.putExtra(
                                    "store_name", resources.getString(R.string.beans_merchandise_ar)
                                )
                            }
                            intent.putExtra(
                                "SectionType",
                                2
                            )
                            intent.putExtra("lat", "")
                            intent.putExtra("long", "")
                            if (LanguagePreferences(requireActivity()).Language()
                                    .equals("En", ignoreCase = false)
                            ) {
                                intent.putExtra(
                                    "address", resources.getString(R.string.beans_merchandise)
                                )
                            } else {
                                intent.putExtra(
                                    "address", resources.getString(R.string.beans_merchandise_ar)
                                )
                            }
                            intent.putExtra(
                                "store_id", Constants.storeId
                            )
                            intent.putExtra("emptycart", false)
                            startActivity(intent)
                        } catch (ignored: Exception) {
                        }
                    } else {
                        // With neither confirm nor delivery set, the dashboard is requested again
                        // when online.
                        try {
                            if (!NetworkUtil.getConnectivityStatusString(
                                    requireActivity()
                                ).equals("Not connected to Internet", ignoreCase = true)
                            ) {
                                DashboardDetails().execute()
                            } else {
                                if (LanguagePreferences(
                                        requireActivity()
                                    ).Language().equals("En", ignoreCase = true)
                                ) {
                                    Toast.makeText(
                                        requireActivity(),
                                        R.string.str_connection_error,
                                        Toast.LENGTH_SHORT
                                    ).show()
                                } else {
                                    Toast.makeText(
                                        requireActivity(),
                                        R.string.str_connection_error_ar,
                                        Toast.LENGTH_SHORT
                                    ).show()
                                }
                            }
                        } catch (ignored: Exception) {
                        }
                    }
                } else {
                    // Denial only informs the user. The pending flags stay as they were.
                    try {
                        if (LanguagePreferences(
                                requireActivity()
                            ).Language().equals("En", ignoreCase = true)
                        ) {
                            Toast.makeText(
                                requireActivity(),
                                "Location permission denied, Unable to show nearby stores",
                                Toast.LENGTH_LONG
                            ).show()
                        } else {
                            Toast.makeText(
                                requireActivity(),
                                "خطأ في الموقع لايمكن عرض المتجر",
                                Toast.LENGTH_LONG
                            ).show()
                        }
                    } catch (ignored: Exception) {
                    }
                }
            }
        }
    }

    //Main banner click handling
    fun MainBannerClicked(position: Int) {
        // Acts only on banners marked clickable, and logs a Firebase banner_click first.
        // navigateTo picks the screen: 35 order history, 36 discover, 45 loyalty, 30 web page, 25
        // gifts and 15 catering. Codes 40, 20 and 10, and landingArea 1 to 4, do nothing. Any
        // other banner goes to BannerClickable.
        if (bannerlist[position]!!.isClick) {
            Constants.bannerClicked = true
            Constants.popupClicked = false
            Constants.secondaryBannerClicked = false
            Constants.storiesClicked = false

            Constants.dineInClicked = false
            Constants.pickUpClicked = false
            Constants.deliveryClicked = false

            // A failure while logging the event is swallowed, so navigation still happens.
            try {
                val bundle = Bundle()
                bundle.putString("banner_id", bannerlist[position]!!.id.toString())
                bundle.putString("banner_name", bannerlist[position]!!.bannerName)
                firebaseAnalytics.logEvent("banner_click", bundle)
            } catch (ignored: java.lang.Exception) {
            }

            // Order history needs sign-in. Signed-out users are sent to sign-in with order_history
            // pending.
            if (bannerlist[position]!!.navigateTo == 35) {
                if (UserPreferences(requireActivity()).checkLoginStatus()) {
                    val intent = Intent(
                        requireActivity(),
                        OrderHistoryActivity::class.java
                    )
                    startActivity(intent)
                } else {
                    // onResume completes this navigation after sign-in.
                    order_history = true
                    val intent = Intent(
                        requireActivity(),
                        SignInActivity::class.java
                    )
                    startActivity(intent)
                }
            } else if (bannerlist[position]!!.navigateTo == 36) {
                // Discover: the first order type the banner offers becomes the current one before
                // the items screen opens.
                val itemsArray = java.util.ArrayList<String>()
                val keysArray = java.util.ArrayList<Int>()
                itemsArray.clear()
                keysArray.clear()

                // Candidates are checked in this fixed order: Dine-In (1), PickUp (3), Driver Thru
                // (2), Delivery (4). A banner offering PickUp and Delivery therefore selects
                // PickUp with id 3.
                if (bannerlist[position]!!.dineId) {
                    itemsArray.add("Dine-In")
                    keysArray.add(1)
                }
                if (bannerlist[position]!!.takeAway) {
                    itemsArray.add("PickUp")
                    keysArray.add(3)
                }
                if (bannerlist[position]!!.driveThru) {
                    itemsArray.add("Driver Thru")
                    keysArray.add(2)
                }
                if (bannerlist[position]!!.delivery) {
                    itemsArray.add("Delivery")
                    keysArray.add(4)
                }

                // A banner with no order types leaves orderType and ordertypeId as they were, so
                // the stored type is whatever an earlier action set, initially -1.
                if (keysArray.size != 0) {
                    orderType = itemsArray[0]
                    ordertypeId = keysArray[0]
                }
                val intent =
                    Intent(
                        requireActivity(),
                        ItemsindividualActivity::class.java
                    )
                val langPref = LanguagePreferences(requireActivity())
                // The chosen or previous id is stored before the items screen starts.
                langPref.OrderTypeData(ordertypeId, 0)
                if (LanguagePreferences(requireActivity()).Language()
                        .equals("En", ignoreCase = false)
                ) {
                    intent.putExtra(
                        "store_name", requireActivity().resources.getString(R.string.beans_merchandise)
                    )
                    intent.putExtra(
                        "address", requireActivity().resources
                            .getString(R.string.beans_merchandise)
                    )
                } else {
                    intent.putExtra(
                        "store_name", requireActivity().resources
                            .getString(R.string.beans_merchandise_ar)
                    )
                    intent.putExtra(
                        "address", requireActivity().resources
                            .getString(R.string.beans_merchandise_ar)
                    )
                }
                intent.putExtra("catId", 0)
                intent.putExtra("store_id", Constants.storeId)
                intent.putExtra("mainCatlist", "")
                intent.putExtra("popupmainCatlist", "")
                intent.putExtra("pos", 0)
                if (LanguagePreferences(requireActivity()).Language()
                        .equals("En", ignoreCase = false)
                ) {
                    intent.putExtra("str_menu_name", "Discover")
                } else {
                    intent.putExtra("str_menu_name", "اكتشف") // Discover
                }
                intent.putExtra("delivery_boolean", false)
                intent.putExtra("discover_boolean", true)
                // banner_discover tells the items screen that the discover view was opened from a
                // banner.
                intent.putExtra("banner_discover", true)
                startActivity(intent)
            } else if (bannerlist[position]!!.navigateTo == 45) {
                // Loyalty needs sign-in. Signed-out users go to sign-in with reward_banner
                // pending.
                if (UserPreferences(requireActivity()).checkLoginStatus()) {
                    val rewardsIntent = Intent(
                        requireActivity(),
                        SmileLoyalityActivity::class.java
                    )
                    startActivity(rewardsIntent)
                } else {
                    // onResume opens the loyalty screen after the sign-in succeeds.
                    reward_banner = true
                    val intent = Intent(
                        requireActivity(),
                        SignInActivity::class.java
                    )
                    startActivity(intent)
                }
            } else if (bannerlist[position]!!.navigateTo == 40) {
            } else if (bannerlist[position]!!.navigateTo == 30) {
                // Opens the banner's external URL in WebViewActivity. The header is the English or
                // Arabic banner name.
                val webViewIntent = Intent(activity, WebViewActivity::class.java)
                if (LanguagePreferences(requireActivity()).Language()
                        .equals("En", ignoreCase = false)
                ) {
                    webViewIntent.putExtra("str_header", bannerlist[position]!!.bannerName)
                    webViewIntent.putExtra("str_url", bannerlist[position]!!.externalUrl)
                } else {
                    webViewIntent.putExtra(
                        "str_header", bannerlist[position]!!
                            .bannerNameAr
                    )
                    webViewIntent.putExtra(
                        "str_url", bannerlist[position]!!
                            .externalUrl
                    )
                }
                // setting_fragment is passed as true with every banner web view.
                webViewIntent.putExtra("setting_fragment", true)
                startActivity(webViewIntent)
            } else if (bannerlist[position]!!.navigateTo == 25) {
                // Gift listing: delivery is stored as the order type, then category and
                // subcategory 13 open in the items screen for the default store.
                val langPref = LanguagePreferences(requireActivity())
                langPref.OrderTypeData(4, 0)
                val intent =
                    Intent(
                        requireActivity(),
                        ItemsindividualActivity::class.java
                    )

                if (LanguagePreferences(requireActivity()).Language()
                        .equals("En", ignoreCase = false)
                ) {
                    intent.putExtra(
                        "store_name", requireActivity().resources.getString(R.string.beans_merchandise)
                    )
                    intent.putExtra(
                        "address", requireActivity().resources
                            .getString(R.string.beans_merchandise)
                    )
                } else {
                    intent.putExtra(
                        "store_name", requireActivity().resources
                            .getString(R.string.beans_merchandise_ar)
                    )
                    intent.putExtra(
                        "address", requireActivity().resources
                            .getString(R.string.beans_merchandise_ar)
                    )
                }
                // catId and subcatid are both fixed at 13 for this target.
                intent.putExtra("catId", 13)
                intent.putExtra("store_id", Constants.storeId)
                intent.putExtra("mainCatlist", "")
                intent.putExtra("popupmainCatlist", "")
                intent.putExtra("pos", 0)

                if (LanguagePreferences(requireActivity()).Language()
                        .equals("En", ignoreCase = false)
                ) {
                    intent.putExtra("str_menu_name", "Gift & More")
                } else {
                    intent.putExtra("str_menu_name", "الهدايا و أكثر")
                }
                intent.putExtra("delivery_boolean", false)
                intent.putExtra("banners_boolean", false)
                intent.putExtra("gift_boolean", true)
                intent.putExtra("subcatid", 13)
                intent.putExtra(
                    "SectionType",
                    2
                )
                // Coordinates go as "0", and the later address put replaces the store-name address
                // set above, so the screen receives an empty address.
                intent.putExtra("lat", "0")
                intent.putExtra("long", "0")
                intent.putExtra("address", "")
                startActivity(intent)
            } else if (bannerlist[position]!!.navigateTo == 20) {
            } else if (bannerlist[position]!!.navigateTo == 15) run {
                // Catering opens its own activity, with no login check and no extras.
                val cateringIntent = Intent(
                    requireActivity(),
                    CateringOrderActivity::class.java
                )
                startActivity(cateringIntent)
            } else if (bannerlist[position]!!.navigateTo == 10) {
            } else if (bannerlist[position]!!.landingArea == 1) {
            } else if (bannerlist[position]!!.landingArea == 2) {
            } else if (bannerlist[position]!!.landingArea == 3) {
            } else if (bannerlist[position]!!.landingArea == 4) {
            } else {
                // Any navigateTo not handled above falls through here to pick an order type and
                // continue.
                BannerClickable(position)
            }
        }
    }

    // Proceeds only when the banner offers exactly one order type
    fun BannerClickable(position: Int) {
        // pos tells BannerClicked which banner to read.
        pos = position

        // Clears stores left over from an earlier secondary-banner click.
        store_list_search.clear()

        val itemsArray = java.util.ArrayList<String>()
        val keysArray = java.util.ArrayList<Int>()
        itemsArray.clear()
        keysArray.clear()

        // Same fixed candidate order as the discover branch: Dine-In, PickUp, Driver Thru,
        // Delivery.
        if (bannerlist[position]!!.dineId) {
            itemsArray.add("Dine-In")
            keysArray.add(1)
        }
        if (bannerlist[position]!!.takeAway) {
            itemsArray.add("PickUp")
            keysArray.add(3)
        }
        if (bannerlist[position]!!.driveThru) {
            itemsArray.add("Driver Thru")
            keysArray.add(2)
        }
        if (bannerlist[position]!!.delivery) {
            itemsArray.add("Delivery")
            keysArray.add(4)
        }

        // For example, a banner offering Dine-In and Delivery yields two candidates and the click
        // ends here with no navigation.
        if (itemsArray.size == 1) {
            orderType = itemsArray[0]
            ordertypeId = keysArray[0]
            // Reached only with exactly one order type set.
            StoreDetails()
        }
    }

    /**
     * Delegates straight to BannerClicked with no store lookup.
     */
    fun StoreDetails() {
        BannerClicked()
    }

    /**
     * Continues a main-banner click for bannerlist[pos]. Delivery (id 4) opens a screen directly.
     * Any other order type stores the type and fetches the banner's details from the server. Every
     * exception, including a bad pos, is swallowed, and the click then does nothing.
     */
    fun BannerClicked() {
        try {
            // Only delivery is resolved locally, without asking the server.
            if (ordertypeId == 4) {
                val langPref = LanguagePreferences(requireActivity())
                langPref.OrderTypeData(ordertypeId, 0)

                // navigateTo 1 points at a category, or at a single item when itemId is non-zero.
                if (bannerlist[pos]!!.navigateTo == 1) {
                    // A non-zero itemId opens that item in AdditionalActivity, with its category
                    // and subcategory for context.
                    if (bannerlist[pos]!!.itemId != 0) {
                        val intent = Intent(
                            activity,
                            AdditionalActivity::class.java
                        )
                        intent.putExtra("store_id", Constants.storeId)
                        intent.putExtra("item_id", bannerlist[pos]!!.itemId)
                        if (LanguagePreferences(activity).Language()
                                .equals("En", ignoreCase = false)
                        ) {
                            intent.putExtra("item_name", bannerlist[pos]!!.itemEn)
                        } else {
                            intent.putExtra("item_name", bannerlist[pos]!!.itemAr)
                        }
                        intent.putExtra("banners_boolean", true)
                        if (LanguagePreferences(activity).Language()
                                .equals("En", ignoreCase = false)
                        ) {
                            intent.putExtra(
                                "store_name", requireActivity().resources.getString(R.string.beans_merchandise)
                            )
                            intent.putExtra(
                                "address", requireActivity().resources
                                    .getString(R.string.beans_merchandise)
                            )
                        } else {
                            intent.putExtra(
                                "store_name", requireActivity().resources
                                    .getString(R.string.beans_merchandise_ar)
                            )
                            intent.putExtra(
                                "address", requireActivity().resources
                                    .getString(R.string.beans_merchandise_ar)
                            )
                        }
                        // Category and subcategory come from the banner so the item screen can
                        // place the item.
                        intent.putExtra("catId", bannerlist[pos]!!.categoryId)
                        intent.putExtra("mainCatlist", "")
                        intent.putExtra("popupmainCatlist", "")
                        intent.putExtra("pos", 0)
                        intent.putExtra(
                            "SectionType",
                            2
                        )
                        if (LanguagePreferences(activity).Language()
                                .equals("En", ignoreCase = false)
                        ) {
                            intent.putExtra("str_menu_name", bannerlist[pos]!!.categoryEn)
                        } else {
                            intent.putExtra("str_menu_name", bannerlist[pos]!!.categoryAr)
                        }
                        intent.putExtra("delivery_boolean", false)
                        // subcatid narrows the listing to the banner's subcategory.
                        intent.putExtra("subcatid", bannerlist[pos]!!.subCategoryId)
                        requireActivity().startActivity(intent)
                    } else {
                        // itemId 0 opens the banner's category listing in the items screen for the
                        // default store.
                        val intent =
                            Intent(
                                requireActivity(),
                                ItemsindividualActivity::class.java
                            )
                        if (LanguagePreferences(requireActivity()).Language()
                                .equals("En", ignoreCase = false)
                        ) {
                            intent.putExtra(
                                "store_name", requireActivity().resources.getString(R.string.beans_merchandise)
                            )
                            intent.putExtra(
                                "address", requireActivity().resources
                                    .getString(R.string.beans_merchandise)
                            )
                        } else {
                            intent.putExtra(
                                "store_name", requireActivity().resources
                                    .getString(R.string.beans_merchandise_ar)
                            )
                            intent.putExtra(
                                "address", requireActivity().resources
                                    .getString(R.string.beans_merchandise_ar)
                            )
                        }
                        intent.putExtra("catId", bannerlist[pos]!!.categoryId)
                        intent.putExtra("store_id", Constants.storeId)
                        intent.putExtra("mainCatlist", "")
                        intent.putExtra("popupmainCatlist", "")
                        intent.putExtra("pos", 0)
                        intent.putExtra(
                            "SectionType",
                            2
                        )
                        if (LanguagePreferences(activity).Language()
                                .equals("En", ignoreCase = false)
                        ) {
                            intent.putExtra("str_menu_name", bannerlist[pos]!!.categoryEn)
                        } else {
                            intent.putExtra("str_menu_name", bannerlist[pos]!!.categoryAr)
                        }
                        intent.putExtra("delivery_boolean", false)
                        intent.putExtra("banners_boolean", true)
                        intent.putExtra("subcatid", bannerlist[pos]!!.subCategoryId)
                        requireActivity().startActivity(intent)
                    }
                } else {
                    // Any navigateTo other than 1 opens MenuActivity, titled with the banner name.
                    val intent =
                        Intent(requireActivity(), MenuActivity::class.java)
                    if (LanguagePreferences(requireActivity()).Language()
                            .equals("En", ignoreCase = false)
                    ) {
                        intent.putExtra("store_name", bannerlist[pos]!!.bannerName)
                    } else {
                        intent.putExtra("store_name", bannerlist[pos]!!.bannerNameAr)
                    }
                    intent.putExtra(
                        "SectionType",
                        2
                    )
                    intent.putExtra("lat", "")
                    intent.putExtra("long", "")
                    if (LanguagePreferences(requireActivity()).Language()
                            .equals("En", ignoreCase = false)
                    ) {
                        intent.putExtra("address", bannerlist[pos]!!.bannerName)
                    } else {
                        intent.putExtra("address", bannerlist[pos]!!.bannerNameAr)
                    }
                    // The banner's navigateTo value is passed as the store id for this menu.
                    intent.putExtra("store_id", bannerlist[pos]!!.navigateTo)
                    intent.putExtra("emptycart", false)
                    startActivity(intent)
                }
            } else {
                // The companion banner_id must be set before the task starts, because
                // prepareBannerDetailsJson reads it in onPreExecute.
                banner_id = bannerlist[pos]!!.id
                val langPref = LanguagePreferences(requireActivity())
                // The non-delivery order type is stored before the details request goes out.
                langPref.OrderTypeData(ordertypeId, 0)
                if (!NetworkUtil.getConnectivityStatusString(
                        requireActivity()
                    ).equals("Not connected to Internet", ignoreCase = true)
                ) {
                    // The response is handled by BannerDetailsCallback, which receives this
                    // fragment and the task.
                    BannerDetailsApi().execute()
                } else {
                    if (LanguagePreferences(requireActivity()).Language()
                            .equals("En", ignoreCase = true)
                    ) {
                        Toast.makeText(
                            requireActivity(),
                            R.string.str_connection_error,
                            Toast.LENGTH_SHORT
                        ).show()
                    } else {
                        Toast.makeText(
                            requireActivity(),
                            R.string.str_connection_error_ar,
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            }
        } catch (ignored: java.lang.Exception) {
        }
    }

    //Api call to fetch the particular banner details
    inner class BannerDetailsApi : AsyncTask<String, Int, String>() {
        /**
         * The dialog and request body live on the task so the callback, which is given the task,
         * can reach them.
         */
        var customDialog: AlertDialog? = null
        var inputStr: String? = null
        /**
         * Runs on the calling thread before doInBackground. It builds the body from the current
         * banner_id and location, then shows a modal progress dialog.
         */
        override fun onPreExecute() {
            super.onPreExecute()
            // The body is captured now, so later changes to banner_id or location do not affect
            // this request.
            inputStr = prepareBannerDetailsJson()
            val bannerDetails = requireActivity()?.let { AlertDialog.Builder(it) }
            val inflater = this@HomeFragment.layoutInflater
            val dialogView = inflater.inflate(
                if (LanguagePreferences(requireActivity()).Language()
                        .equals("En")
                ) R.layout.progress_bar_alert else R.layout.progress_bar_alert_ar, null
            )
            bannerDetails!!.setView(dialogView)
            // The dialog cannot be dismissed by the user, so it stays until code closes it.
            bannerDetails.setCancelable(false)
            customDialog = bannerDetails.create()
            // A BadTokenException, raised when the activity window is no longer usable, is only
            // logged. Sizing the window below still runs.
            try {
                customDialog!!.show()
            } catch (e: WindowManager.BadTokenException) {
                Log.e("WindowManagerBad ", e.toString())
            }

            // Copies the dialog's current attributes, then overrides the width and height.
            val params: WindowManager.LayoutParams = WindowManager.LayoutParams()
            val window: Window = customDialog?.window!!
            window.setBackgroundDrawable(Color.TRANSPARENT.toDrawable())
            params.copyFrom(window.getAttributes())
            val display: Display = requireActivity().getWindowManager().getDefaultDisplay()
            val size: Point = Point()
            display.getSize(size)
            // The width is 45% of the screen width, so a 1080-pixel screen gives 486 pixels. The
            // height wraps the content.
            params.width = (size.x * 0.45).toInt()
            params.height = WindowManager.LayoutParams.WRAP_CONTENT
            window.attributes = params
        }

        /**
         * Runs on a background thread but only enqueues the call, so it returns at once and the
         * response arrives in the callback.
         */
        protected override fun doInBackground(vararg params: String?): String? {
            val apiService: APIInterface = ApiClient.getClient()!!.create(APIInterface::class.java)
            // The JSON from onPreExecute is sent as the application/json request body.
            val body: RequestBody = inputStr!!.toRequestBody("application/json".toMediaTypeOrNull())
            val dashboardVerifyOtpList: Call<DashboardBannerDetailsList>? =
                apiService.getDashboardBannerDetails(body)
            // The callback gets both the fragment and this task.
            dashboardVerifyOtpList!!.enqueue(BannerDetailsCallback(this@HomeFragment, this))
            // No result is produced here, since all handling happens in the callback.
            return null
        }

    }

    //Secondary banner click handling
    fun SecondaryBannerClicked(position: Int) {
        // Mirrors MainBannerClicked for secondary banners. It acts only on clickable entries,
        // marks the secondary banner as the click source and logs banner_click. It routes
        // navigateTo 35, 36, 45, 30, 25 and 15 to their screens and sends unhandled codes to
        // SecondaryBannerClickable.
        if (secondarybannerlist[position].isClick) {
            Constants.bannerClicked = false
            Constants.popupClicked = false
            // Only secondaryBannerClicked ends up true among the click-source flags.
            Constants.secondaryBannerClicked = true
            Constants.storiesClicked = false

            Constants.dineInClicked = false
            Constants.pickUpClicked = false
            Constants.deliveryClicked = false

            try {
                val bundle = Bundle()
                bundle.putString("banner_id", secondarybannerlist[position].id.toString())
                bundle.putString(
                    "banner_name", secondarybannerlist[position]
                        .bannerName
                )
                firebaseAnalytics.logEvent("banner_click", bundle)
            } catch (ignored: java.lang.Exception) {
            }

            // Order history needs sign-in, with order_history pending for onResume.
            if (secondarybannerlist[position].navigateTo == 35) {
                if (UserPreferences(requireActivity()).checkLoginStatus()) {
                    val intent = Intent(
                        requireActivity(),
                        OrderHistoryActivity::class.java
                    )
                    startActivity(intent)
                } else {
                    order_history = true
                    val intent = Intent(
                        requireActivity(),
                        SignInActivity::class.java
                    )
                    startActivity(intent)
                }
            } else if (secondarybannerlist[position].navigateTo == 36) {
                // Discover: the order type is changed only when the banner offers exactly one
                // type.
                val itemsArray = java.util.ArrayList<String>()
                val keysArray = java.util.ArrayList<Int>()
                itemsArray.clear()
                keysArray.clear()

                if (secondarybannerlist[position].dineId) {
                    itemsArray.add("Dine-In")
                    keysArray.add(1)
                }
                if (secondarybannerlist[position].takeAway) {
                    itemsArray.add("PickUp")
                    keysArray.add(3)
                }
                if (secondarybannerlist[position].driveThru) {
                    itemsArray.add("Driver Thru")
                    keysArray.add(2)
                }
                if (secondarybannerlist[position].delivery) {
                    itemsArray.add("Delivery")
                    keysArray.add(4)
                }

                // For example, a banner offering PickUp alone sets PickUp with id 3. A banner
                // offering PickUp and Delivery leaves the previous type in place.
                if (itemsArray.size == 1) {
                    orderType = itemsArray[0]
                    ordertypeId = keysArray[0]
                }

                // Whatever type results, including a previous one, is stored before the items
                // screen opens.
                LanguagePreferences(requireActivity()).OrderTypeData(ordertypeId, 0)
                val intent =
                    Intent(
                        requireActivity(),
                        ItemsindividualActivity::class.java
                    )
                if (LanguagePreferences(requireActivity()).Language()
                        .equals("En", ignoreCase = false)
                ) {
                    intent.putExtra(
                        "store_name", requireActivity().resources.getString(R.string.beans_merchandise)
                    )
                    intent.putExtra(
                        "address", requireActivity().resources
                            .getString(R.string.beans_merchandise)
                    )
                } else {
                    intent.putExtra(
                        "store_name", requireActivity().resources
                            .getString(R.string.beans_merchandise_ar)
                    )
                    intent.putExtra(
                        "address", requireActivity().resources
                            .getString(R.string.beans_merchandise_ar)
                    )
                }
                intent.putExtra("catId", 0)
                intent.putExtra("store_id", Constants.storeId)
                intent.putExtra("mainCatlist", "")
                intent.putExtra("popupmainCatlist", "")
                intent.putExtra("pos", 0)
                if (LanguagePreferences(requireActivity()).Language()
                        .equals("En", ignoreCase = false)
                ) {
                    intent.putExtra("str_menu_name", "Discover")
                } else {
                    intent.putExtra("str_menu_name", "اكتشف") //Discover
                }
                intent.putExtra("delivery_boolean", false)
                intent.putExtra("discover_boolean", true)
                intent.putExtra("banner_discover", true)
                startActivity(intent)
            } else if (secondarybannerlist[position].navigateTo == 45) {
                // Loyalty needs sign-in, with reward_banner pending for onResume.
                if (UserPreferences(requireActivity()).checkLoginStatus()) {
                    val rewardsIntent = Intent(
                        requireActivity(),
                        SmileLoyalityActivity::class.java
                    )
                    startActivity(rewardsIntent)
                } else {
                    reward_banner = true
                    val intent = Intent(
                        requireActivity(),
                        SignInActivity::class.java
                    )
                    startActivity(intent)
                }
            } else if (secondarybannerlist[position].navigateTo == 40) {
            } else if (secondarybannerlist[position].navigateTo == 30) {
                // Opens the banner's external URL with an English or Arabic header.
                val webViewIntent = Intent(activity, WebViewActivity::class.java)
                if (LanguagePreferences(requireActivity()).Language()
                        .equals("En", ignoreCase = false)
                ) {
                    webViewIntent.putExtra("str_header", secondarybannerlist[position].bannerName)
                    webViewIntent.putExtra("str_url", secondarybannerlist[position].externalUrl)
                } else {
                    webViewIntent.putExtra("str_header", secondarybannerlist[position].bannerNameAr)
                    webViewIntent.putExtra("str_url", secondarybannerlist[position].externalUrl)
                }
                webViewIntent.putExtra("setting_fragment", true)
                startActivity(webViewIntent)
            } else if (secondarybannerlist[position].navigateTo == 25) {
                // Gift listing: delivery order type, with category and subcategory 13, for the
                // default store.
                LanguagePreferences(requireActivity()).OrderTypeData(4, 0)
                val intent =
                    Intent(
                        requireActivity(),
                        ItemsindividualActivity::class.java
                    )

                if (LanguagePreferences(requireActivity()).Language()
                        .equals("En", ignoreCase = false)
                ) {
                    intent.putExtra(
                        "store_name", requireActivity().resources.getString(R.string.beans_merchandise)
                    )
                    intent.putExtra(
                        "address", requireActivity().resources
                            .getString(R.string.beans_merchandise)
                    )
                } else {
                    intent.putExtra(
                        "store_name", requireActivity().resources
                            .getString(R.string.beans_merchandise_ar)
                    )
                    intent.putExtra(
                        "address", requireActivity().resources
                            .getString(R.string.beans_merchandise_ar)
                    )
                }
                intent.putExtra("catId", 13)
                intent.putExtra("store_id", Constants.storeId)
                intent.putExtra("mainCatlist", "")
                intent.putExtra("popupmainCatlist", "")
                intent.putExtra("pos", 0)

                if (LanguagePreferences(requireActivity()).Language()
                        .equals("En", ignoreCase = false)
                ) {
                    intent.putExtra("str_menu_name", "Gift & More")
                } else {
                    intent.putExtra("str_menu_name", "الهدايا و أكثر") //Gift & More
                }
                intent.putExtra("delivery_boolean", false)
                intent.putExtra("banners_boolean", false)
                intent.putExtra("gift_boolean", true)
                intent.putExtra("subcatid", 13)
                intent.putExtra(
                    "SectionType", 2
                )
                // As with main banners, the later empty address replaces the store-name address
                // put earlier.
                intent.putExtra("lat", "0")
                intent.putExtra("long", "0")
                intent.putExtra("address", "")
                startActivity(intent)
            } else if (secondarybannerlist[position].navigateTo == 20) {
            } else if (secondarybannerlist[position].navigateTo == 15) run {
                // Catering opens with no extras and no login check.
                val cateringIntent = Intent(
                    requireActivity(),
                    CateringOrderActivity::class.java
                )
                startActivity(cateringIntent)
            } else if (secondarybannerlist[position].navigateTo == 10) {
            } else if (secondarybannerlist[position].landingArea == 1) {
            } else if (secondarybannerlist[position].landingArea == 2) {
            } else if (secondarybannerlist[position].landingArea == 3) {
            } else if (secondarybannerlist[position].landingArea == 4) {
            } else {
                // Unhandled codes continue to order-type selection for this secondary banner.
                SecondaryBannerClickable(position)
            }
        }
    }

    // Takes the first order type the secondary banner offers
    fun SecondaryBannerClickable(position: Int) {
        // pos tells SecondaryStoreDetails and SecondaryBannerClicked which secondary banner to
        // read.
        pos = position

        // Store entries are rebuilt from scratch for each click.
        store_list_search.clear()

        val itemsArray = java.util.ArrayList<String?>()
        val keysArray = java.util.ArrayList<Int?>()
        itemsArray.clear()
        keysArray.clear()

        if (secondarybannerlist[position].dineId == true) {
            itemsArray.add("Dine-In")
            keysArray.add(1)
        }
        if (secondarybannerlist[position].takeAway == true) {
            itemsArray.add("PickUp")
            keysArray.add(3)
        }
        if (secondarybannerlist[position].driveThru == true) {
            itemsArray.add("Driver Thru")
            keysArray.add(2)
        }
        if (secondarybannerlist[position].delivery == true) {
            itemsArray.add("Delivery")
            keysArray.add(4)
        }

        // Any non-empty candidate list proceeds with its first entry. For example, Dine-In and
        // Delivery together select Dine-In with id 1.
        if (itemsArray.size != 0) {
            orderType = itemsArray[0]!!
            ordertypeId = keysArray[0]!!
            // Builds the store list and then continues the click.
            SecondaryStoreDetails()
        }
    }

    /*
     * Builds the store list for the selected secondary banner from its store entries,
     * including busy state, shifts, facilities and segments, then triggers the banner click handler.
     */
    fun SecondaryStoreDetails() {
        // Nothing happens when the banner has no store list at all.
        if (secondarybannerlist[pos].storeList != null) {
            // Stores are converted only for bannerStoreType 0. For other types store_list_search
            // stays empty, but the click still continues below.
            if (secondarybannerlist[pos].bannerStoreType == 0) {
                for (j in 0 until secondarybannerlist[pos].storeList!!.size) {
                    val storebyid = secondarybannerlist[pos].storeList!![j]!!
                    // Each store is expected to carry non-null busySchedule, mobileNo, shifts,
                    // facilities and segments lists, since they are asserted non-null.
                    val busySchedule = storebyid.busySchedule!!
                    // The array is sized to the schedule, but only slot 0 is ever filled.
                    val busy = arrayOfNulls<DashboardList.BusyScheduleSecondaryEntity>(busySchedule.size)
                    var openin = 0
                    var isBusy = false
                    // An empty schedule leaves the store open, with 0 minutes and not busy.
                    if (busySchedule.size > 0) {
                        // Every busySchedule entry is checked for one whose orderTypeId matches
                        // the current order type and which is busy.
                        val match = busySchedule.firstOrNull { it != null && ordertypeId == it.orderTypeId && it.isBusy }
                        if (match != null) {
                            busy[0] = match
                            // openin and isBusy stay 0 and false unless such an entry is found,
                            // e.g. a non-matching order type reports the store as open.
                            if (busy[0]!!.isBusy) {
                                openin = busy[0]!!.opensInMinute
                                isBusy = busy[0]!!.isBusy
                            }
                        }
                    }
                    // Copies the store fields into the StoreInfoList1 shape used by the address
                    // and store screens.
                    val info = StoreInfoList1()
                    info.nameEn = storebyid.nameEn
                    info.nameAr = storebyid.nameAr
                    info.addressEn = storebyid.addressEn
                    info.addressAr = storebyid.addressAr
                    info.latitude = storebyid.latitude
                    info.longitude = storebyid.longitude
                    info.currentDateTime = storebyid.currentDateTime
                    info.shiftBusinessDate = storebyid.shiftBusinessDate
                    info.distance = storebyid.distance
                    info.store_distance = storebyid.store_distance
                    info.id = storebyid.id
                    info.storeType = storebyid.storeType
                    // The busy dialog in SecondaryBannerClicked shows this minute count. For
                    // example, 15 gives the busy text followed by 15 and the minutes label.
                    info.setOpensInMinutes(openin)
                    info.storeStatus = storebyid.storeStatus
                    info.isShiftOpen = storebyid.isShiftOpen
                    info.storeStatus = storebyid.storeStatus
                    // The busy state is for the current order type only.
                    info.setOrderTypeBusy(isBusy)
                    info.is24x7 = storebyid.is24x7
                    info.favourite = storebyid.favourite

                    // phone value
                    val number = storebyid.mobileNo!!
                    // The phone number is stored through its own setter.
                    info.setPhone_no(number)

                    // shifts
                    val shiftses: ArrayList<StoreInfoList1.Shift> = ArrayList()
                    // Shifts are copied field by field, with the weekday kept both as weekDay and
                    // through setWkDay.
                    for (i in 0 until storebyid.shifts!!.size) {
                        val shifts = StoreInfoList1.Shift()
                        shifts.id = storebyid.shifts!![i]!!.id
                        shifts.shiftId = storebyid.shifts!![i]!!.shiftId
                        shifts.weekDay = storebyid.shifts!![i]!!.weekDay
                        shifts.setWkDay(storebyid.shifts!![i]!!.wkday)
                        shifts.startTime = storebyid.shifts!![i]!!.startTime
                        shifts.endTime = storebyid.shifts!![i]!!.endTime
                        shifts.startDateTime = storebyid.shifts!![i]!!.startDateTime
                        shifts.endDateTime = storebyid.shifts!![i]!!.endDateTime
                        shifts.isClose = storebyid.shifts!![i]!!.isClose
                        shiftses.add(shifts)
                    }

                    //facilities
                    val facility: ArrayList<StoreInfoList1.Facilities> = ArrayList()
                    // Facilities are copied with their names and image.
                    for (i in 0 until storebyid.facilities!!.size) {
                        val facilities = StoreInfoList1.Facilities()
                        facilities.id = storebyid.facilities!![i]!!.id
                        facilities.nameEn = storebyid.facilities!![i]!!.nameEn
                        facilities.nameAr = storebyid.facilities!![i]!!.nameAr
                        facilities.image = storebyid.facilities!![i]!!.image
                        facility.add(facilities)
                    }

                    //segments
                    val segments1: ArrayList<StoreInfoList1.Segments> = ArrayList()
                    // Segments are copied with their id and names.
                    for (i in 0 until storebyid.segments!!.size) {
                        val segments = StoreInfoList1.Segments()
                        segments.id = storebyid.segments!![i]!!.id
                        segments.nameEn = storebyid.segments!![i]!!.nameEn
                        segments.nameAr = storebyid.segments!![i]!!.nameAr
                        segments1.add(segments)
                    }
                    // The nested lists are attached after all three loops finish.
                    info.shifts = shiftses
                    info.segments = segments1
                    info.facilities = facility
                    store_list_search!!.add(info)
                }
            }
            // Called once per click after the loop, whether or not any stores were added.
            SecondaryBannerClicked()
        }
    }

    /**
     * Continues a secondary-banner click. Delivery (id 4) opens an address or menu screen.
     * bannerStoreType 1 only stores the order type. Other types look at the store count: several
     * stores only store the type, and a single store opens an item or category screen, or shows a
     * busy or closed dialog. Every exception is swallowed.
     */
    fun SecondaryBannerClicked() {
        try {
            // Delivery is stored as the order type, then the banner's target decides the screen.
            if (ordertypeId == 4) {
                LanguagePreferences(requireActivity()).OrderTypeData(ordertypeId, 0)
                // navigateTo 1 opens AddressActivity with the built stores and the banner's
                // category and item, so the user can pick a delivery address first.
                if (secondarybannerlist[pos].navigateTo == 1){
                    val intent = Intent(requireActivity(), AddressActivity::class.java)
                    // The cast selects the Serializable overload of putExtra for the store list.
                    intent.putExtra("StoreList", store_list_search as Serializable)
                    intent.putExtra("catId", secondarybannerlist[pos].categoryId)
                    intent.putExtra("mainCatlist", "")
                    intent.putExtra("popupmainCatlist", "")
                    intent.putExtra("pos", 0)
                    if (LanguagePreferences(requireActivity()).Language().equals("En",ignoreCase = false))
                        intent.putExtra("str_menu_name", secondarybannerlist[pos].categoryEn)
                    else
                        intent.putExtra("str_menu_name", secondarybannerlist[pos].categoryAr )
                    intent.putExtra("delivery_boolean", false)
                    intent.putExtra("subcatid", secondarybannerlist[pos].subCategoryId)
                    intent.putExtra("item_id", secondarybannerlist[pos].itemId)
                    if (LanguagePreferences(requireActivity()).Language().equals("En",ignoreCase = false))
                        intent.putExtra("item_name", secondarybannerlist[pos].itemEn)
                    else
                        intent.putExtra("item_name", secondarybannerlist[pos].itemAr)
                    // bannerboolean tells AddressActivity that it was opened from a banner.
                    intent.putExtra("bannerboolean",true)
                requireActivity().startActivity(intent)
                }else {
                    // Other targets open MenuActivity titled with the banner name.
                    val intent = Intent(requireActivity(), MenuActivity::class.java)
                    if (LanguagePreferences(requireActivity()).Language()
                            .equals("En", ignoreCase = false)
                    )
                        intent.putExtra("store_name", secondarybannerlist[pos].bannerName)
                    else
                        intent.putExtra("store_name", secondarybannerlist[pos].bannerNameAr)
                    intent.putExtra("SectionType", 2)
                    intent.putExtra("lat", "")
                    intent.putExtra("long", "")
                    if (LanguagePreferences(requireActivity()).Language()
                            .equals("En", ignoreCase = false)
                    )
                        intent.putExtra("address", secondarybannerlist[pos].bannerName)
                    else
                        intent.putExtra("address", secondarybannerlist[pos].bannerNameAr)
                    // As with main banners, navigateTo is passed as the store id.
                    intent.putExtra("store_id", secondarybannerlist[pos].navigateTo)
                    intent.putExtra("emptycart", false)
                    startActivity(intent)
                }
            } else if (secondarybannerlist[pos].bannerStoreType == 1) {
                // For this store type only the order type is stored, and no screen opens.
                LanguagePreferences(requireActivity()).OrderTypeData(ordertypeId, 0)
            } else {
                // With more than one store, only the order type is stored.
                if (secondarybannerlist[pos].storeList!!.size > 1) {
                    LanguagePreferences(requireActivity()).OrderTypeData(ordertypeId, 0)
                } else if (secondarybannerlist[pos].storeList!!.size == 1) {
                    // Relies on store_list_search[0], which SecondaryStoreDetails fills only for
                    // bannerStoreType 0. With an empty list the read throws, and the outer catch
                    // ends the click with nothing shown.
                    if (store_list_search[0].storeStatus) {
                        // A 24x7 store skips the shift check and only needs to be free for this
                        // order type.
                        if (store_list_search[0].is24x7) {
                            // orderTypeBusy comes from the busy entry that matched the current
                            // order type.
                            if (!store_list_search[0].orderTypeBusy) {
                                LanguagePreferences(requireActivity()).OrderTypeData(
                                    ordertypeId,
                                    0
                                )
                                // A non-zero itemId opens the item in the single store. Otherwise
                                // the category listing for that store opens.
                                if (secondarybannerlist[pos].itemId != 0) {
                                    val intent =
                                        Intent(requireActivity(), AdditionalActivity::class.java)
                                    // Store id, name and address come from the banner's only
                                    // store, not from the default store.
                                    intent.putExtra(
                                        "store_id",
                                        secondarybannerlist[pos].storeList!![0]!!.id
                                    )
                                    intent.putExtra("item_id", secondarybannerlist[pos].itemId)
                                    if (LanguagePreferences(requireActivity()).Language()
                                            .equals("En", ignoreCase = false)
                                    )
                                        intent.putExtra(
                                            "item_name",
                                            secondarybannerlist[pos].itemEn
                                        )
                                    else
                                        intent.putExtra(
                                            "item_name",
                                            secondarybannerlist[pos].itemAr
                                        )
                                    intent.putExtra("banners_boolean", true)
                                    if (LanguagePreferences(requireActivity()).Language()
                                            .equals("En", ignoreCase = false)
                                    ) {
                                        intent.putExtra(
                                            "store_name",
                                            secondarybannerlist[pos].storeList!![0]!!.nameEn
                                        )
                                        intent.putExtra(
                                            "address",
                                            secondarybannerlist[pos].storeList!![0]!!.addressEn
                                        )
                                    } else {
                                        intent.putExtra(
                                            "store_name",
                                            secondarybannerlist[pos].storeList!![0]!!.nameAr
                                        )
                                        intent.putExtra(
                                            "address",
                                            secondarybannerlist[pos].storeList!![0]!!.addressAr
                                        )
                                    }
                                    intent.putExtra("catId", secondarybannerlist[pos].categoryId)
                                    intent.putExtra("mainCatlist", "")
                                    intent.putExtra("popupmainCatlist", "")
                                    intent.putExtra("pos", 0)
                                    if (LanguagePreferences(requireActivity()).Language()
                                            .equals("En", ignoreCase = false)
                                    )
                                        intent.putExtra(
                                            "str_menu_name",
                                            secondarybannerlist[pos].categoryEn
                                        )
                                    else
                                        intent.putExtra(
                                            "str_menu_name",
                                            secondarybannerlist[pos].categoryAr
                                        )
                                    intent.putExtra("delivery_boolean", false)
                                    intent.putExtra(
                                        "subcatid",
                                        secondarybannerlist[pos].subCategoryId
                                    )
                                    requireActivity().startActivity(intent)
                                } else {
                                    // With no item, the category listing opens for the banner's
                                    // store.
                                    val intent = Intent(
                                        requireActivity(),
                                        ItemsindividualActivity::class.java
                                    )
                                    if (LanguagePreferences(requireActivity()).Language()
                                            .equals("En", ignoreCase = false)
                                    ) {
                                        intent.putExtra(
                                            "store_name",
                                            secondarybannerlist[pos].storeList!![0]!!.nameEn
                                        )
                                        intent.putExtra(
                                            "address",
                                            secondarybannerlist[pos].storeList!![0]!!.addressEn
                                        )
                                    } else {
                                        intent.putExtra(
                                            "store_name",
                                            secondarybannerlist[pos].storeList!![0]!!.nameAr
                                        )
                                        intent.putExtra(
                                            "address",
                                            secondarybannerlist[pos].storeList!![0]!!.addressAr
                                        )
                                    }
                                    intent.putExtra("catId", secondarybannerlist[pos].categoryId)
                                    intent.putExtra(
                                        "store_id",
                                        secondarybannerlist[pos].storeList!![0]!!.id
                                    )
                                    intent.putExtra("mainCatlist", "")
                                    intent.putExtra("popupmainCatlist", "")
                                    intent.putExtra("pos", 0)
                                    if (LanguagePreferences(requireActivity()).Language()
                                            .equals("En", ignoreCase = false)
                                    )
                                        intent.putExtra(
                                            "str_menu_name",
                                            secondarybannerlist[pos].categoryEn
                                        )
                                    else
                                        intent.putExtra(
                                            "str_menu_name",
                                            secondarybannerlist[pos].categoryAr
                                        )
                                    intent.putExtra("delivery_boolean", false)
                                    intent.putExtra("banners_boolean", true)
                                    intent.putExtra(
                                        "subcatid",
                                        secondarybannerlist[pos].subCategoryId
                                    )
                                    requireActivity().startActivity(intent)
                                }
                            } else {
                                // A busy store shows a one-button dialog made from the busy text,
                                // the opensInMinutes value and the minutes label, for example "…
                                // 15 …".
                                if (LanguagePreferences(requireActivity()).Language()
                                        .equals("En", ignoreCase = false)
                                )
                                    Constants.showOneButtonAlertDialog(
                                        BasicApplication.getContext()!!.resources.getString(
                                            R.string.store_is_busy_will_be_open_in
                                        ) + " " + store_list_search[0].opensInMinutes + " " + BasicApplication.getContext()!!.resources.getString(
                                            R.string.caps_mins
                                        ),
                                        BasicApplication.getContext()!!.resources.getString(
                                            R.string.app_name
                                        ),
                                        BasicApplication.getContext()!!.resources.getString(
                                            R.string.ok
                                        ),
                                        requireActivity()
                                    )
                                else
                                    Constants.showOneButtonAlertDialog(
                                        BasicApplication.getContext()!!.resources.getString(
                                            R.string.store_is_busy_will_be_open_in_ar
                                        ) + " " + store_list_search[0].opensInMinutes + " " + BasicApplication.getContext()!!.resources.getString(
                                            R.string.caps_mins_ar
                                        )
                                        , BasicApplication.getContext()!!.resources.getString(
                                            R.string.app_name_ar
                                        ),
                                        BasicApplication.getContext()!!.resources.getString(
                                            R.string.ok_ar
                                        ),
                                        requireActivity()
                                    )
                            }
                        } else if (store_list_search[0].isShiftOpen) {
                            // A store that is not 24x7 must have an open shift, and then the same
                            // busy check and navigation apply as above.
                            if (!store_list_search[0].orderTypeBusy) {
                                LanguagePreferences(requireActivity()).OrderTypeData(
                                    ordertypeId,
                                    0
                                )
                                if (secondarybannerlist[pos].itemId != 0) {
                                    val intent =
                                        Intent(requireActivity(), AdditionalActivity::class.java)
                                    intent.putExtra("store_id",secondarybannerlist[pos].storeList!![0]!!.id)
                                    intent.putExtra("item_id", secondarybannerlist[pos].itemId)
                                    if (LanguagePreferences(requireActivity()).Language().equals("En",ignoreCase = false))
                                        intent.putExtra("item_name", secondarybannerlist[pos].itemEn)
                                    else
                                        intent.putExtra("item_name", secondarybannerlist[pos].itemAr)
                                    intent.putExtra("banners_boolean",true)
                                    if (LanguagePreferences(requireActivity()).Language().equals("En",ignoreCase = false)) {
                                        intent.putExtra("store_name", secondarybannerlist[pos].storeList!![0]!!.nameEn)
                                        intent.putExtra("address", secondarybannerlist[pos].storeList!![0]!!.addressEn)
                                    } else {
                                        intent.putExtra("store_name", secondarybannerlist[pos].storeList!![0]!!.nameAr)
                                        intent.putExtra("address", secondarybannerlist[pos].storeList!![0]!!.addressAr)
                                    }
                                    intent.putExtra("catId", secondarybannerlist[pos].categoryId)
                                    intent.putExtra("mainCatlist", "")
                                    intent.putExtra("popupmainCatlist", "")
                                    intent.putExtra("pos", 0)
                                    if (LanguagePreferences(requireActivity()).Language().equals("En",ignoreCase = false))
                                        intent.putExtra("str_menu_name", secondarybannerlist[pos].categoryEn)
                                    else
                                        intent.putExtra("str_menu_name", secondarybannerlist[pos].categoryAr)
                                    intent.putExtra("delivery_boolean", false)
                                    intent.putExtra("subcatid", secondarybannerlist[pos].subCategoryId)
                                    requireActivity().startActivity(intent)
                                } else {
                                    val intent =
                                        Intent(requireActivity(), ItemsindividualActivity::class.java)
                                    if (LanguagePreferences(requireActivity()).Language().equals("En",ignoreCase = false)) {
                                        intent.putExtra("store_name", secondarybannerlist[pos].storeList!![0]!!.nameEn)
                                        intent.putExtra("address", secondarybannerlist[pos].storeList!![0]!!.addressEn)
                                    } else {
                                        intent.putExtra("store_name", secondarybannerlist[pos].storeList!![0]!!.nameAr)
                                        intent.putExtra("address", secondarybannerlist[pos].storeList!![0]!!.addressAr)
                                    }
                                    intent.putExtra("catId", secondarybannerlist[pos].categoryId)
                                    intent.putExtra("store_id", secondarybannerlist[pos].storeList!![0]!!.id)
                                    intent.putExtra("mainCatlist", "")
                                    intent.putExtra("popupmainCatlist", "")
                                    intent.putExtra("pos", 0)
                                    if (LanguagePreferences(requireActivity()).Language().equals("En",ignoreCase = false))
                                        intent.putExtra("str_menu_name", secondarybannerlist[pos].categoryEn)
                                    else
                                        intent.putExtra("str_menu_name", secondarybannerlist[pos].categoryAr)
                                    intent.putExtra("delivery_boolean", false)
                                    intent.putExtra("banners_boolean", true)
                                    intent.putExtra("subcatid", secondarybannerlist[pos].subCategoryId)
                                    requireActivity().startActivity(intent)
                                }
                            } else {
                                // Same busy dialog as the 24x7 case.
                                if (LanguagePreferences(requireActivity()).Language().equals("En",ignoreCase = false))
                                    Constants.showOneButtonAlertDialog(BasicApplication.getContext()!!.resources.getString(R.string.store_is_busy_will_be_open_in)+" "+store_list_search[0].opensInMinutes+" "+BasicApplication.getContext()!!.resources.getString(R.string.caps_mins),BasicApplication.getContext()!!.resources.getString(R.string.app_name),BasicApplication.getContext()!!.resources.getString(R.string.ok),requireActivity())
                                else
                                    Constants.showOneButtonAlertDialog(BasicApplication.getContext()!!.resources.getString(R.string.store_is_busy_will_be_open_in_ar)+" "+store_list_search[0].opensInMinutes+" "+BasicApplication.getContext()!!.resources.getString(R.string.caps_mins_ar),BasicApplication.getContext()!!.resources.getString(R.string.app_name_ar),BasicApplication.getContext()!!.resources.getString(R.string.ok_ar),requireActivity())
                            }
                        }else{
                            // An active store whose shift is closed shows the store-closed dialog.
                            if (LanguagePreferences(requireActivity()).Language().equals("En",ignoreCase = false))
                                Constants.showOneButtonAlertDialog(BasicApplication.getContext()!!.resources.getString(R.string.store_is_close),BasicApplication.getContext()!!.resources.getString(R.string.app_name),BasicApplication.getContext()!!.resources.getString(R.string.ok),requireActivity())
                            else
                                Constants.showOneButtonAlertDialog(BasicApplication.getContext()!!.resources.getString(R.string.store_is_close_ar),BasicApplication.getContext()!!.resources.getString(R.string.app_name_ar),BasicApplication.getContext()!!.resources.getString(R.string.ok_ar),requireActivity())
                        }
                    } else {
                        // A store whose status is false shows the store-closed dialog without
                        // checking shifts.
                        if (LanguagePreferences(requireActivity()).Language().equals("En",ignoreCase = false))
                            Constants.showOneButtonAlertDialog(BasicApplication.getContext()!!.resources.getString(R.string.store_is_close),BasicApplication.getContext()!!.resources.getString(R.string.app_name),BasicApplication.getContext()!!.resources.getString(R.string.ok),requireActivity())
                        else
                            Constants.showOneButtonAlertDialog(BasicApplication.getContext()!!.resources.getString(R.string.store_is_close_ar),BasicApplication.getContext()!!.resources.getString(R.string.app_name_ar),BasicApplication.getContext()!!.resources.getString(R.string.ok_ar),requireActivity())
                    }
                }
            }
        }catch (e:Exception){

        }
    }

    /**
     * Builds the discover-items request. StoreId is the default store, OrderTypeId is fixed at 4
     * and RequestBy is 2. A JSONException is printed and the partly built object is still sent.
     */
    private fun prepareDiscoverItemsJson(): String {
        val jsonObj = JSONObject()
        try {
            jsonObj.put("StoreId", Constants.storeId)
            jsonObj.put("IsSubscription", LanguagePreferences(requireActivity()).IsSubscribe())
            // Discover items are always requested for order type 4, whatever type is stored.
            jsonObj.put("OrderTypeId",4)
            jsonObj.put("RequestBy", 2)
        } catch (e: JSONException) {
            // Only the stack trace is printed, so the caller still gets a string.
            e.printStackTrace()
        }
        Log.i("TAG", "prepareDiscoverItemsJson: "+jsonObj)
        return jsonObj.toString()
    }
    /**
     * Builds the store-category request with the user id, default store, subscription flag,
     * EmptyCart false, SectionType 2 and RequestBy 2.
     */
    private fun prepareStoreCatJson(): String {
        val jsonObj = JSONObject()
        try {
            // The user id is put as UserPreferences returns it, whether or not the user is signed
            // in.
            jsonObj.put("UserId", UserPreferences(requireActivity()).userId())
            jsonObj.put("StoreId", Constants.storeId)
            jsonObj.put("IsSubscription", LanguagePreferences(requireActivity()).IsSubscribe())
            jsonObj.put("EmptyCart",false)
            jsonObj.put("SectionType",2)
            jsonObj.put("RequestBy", 2)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        Log.i("TAG", "prepareStoreCatJson: "+jsonObj)
        return jsonObj.toString()
    }

    /**
     * Builds the banner-details request from the companion banner_id and a location.
     */
    private fun prepareBannerDetailsJson(): String {
        val jsonObj = JSONObject()
        try {
            // banner_id must be set before the task's onPreExecute calls this.
            jsonObj.put("Id",banner_id)
            // Manual coordinates from Constants win over the device location.
            if (Constants.manualloc) {
                jsonObj.put("Latitude", Constants.manual_lat)
                jsonObj.put("Longitude",Constants.manual_long)
            } else {
                jsonObj.put(
                    "Latitude", gps.latitude)
                jsonObj.put(
                    "Longitude",gps.longitude)
            }

            jsonObj.put("RequestBy", 2)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        Log.i("TAG", "prepareBannerDetailsJson: "+jsonObj)
        return jsonObj.toString()
    }


    /**
     * Builds the dashboard request: app version, platform, device token, coordinates, the chosen
     * action and RequestBy 2.
     */
    private fun prepareDashboardJson(): String {
        var Lat: String
        var Long: String
        // Manual coordinates win. Otherwise the device location is read and turned into text with
        // Double.toString.
        if (Constants.manualloc) {
            Lat = Constants.manual_lat
            Long = Constants.manual_long
        } else {
            Lat = gps.latitude.toString()
            Long = gps.longitude.toString()
        }
        Log.i("TAG", "prepareDashboardJson: "+Lat)

        val jsonObj = JSONObject()
        try {
            // If the package lookup fails, pInfo becomes null. The assertion that follows then
            // throws, the outer catch prints it, and the method returns "{}".
            var pInfo: PackageInfo?
            try {
                pInfo = requireActivity().getPackageManager()
                    .getPackageInfo(requireActivity().packageName, 0)
            } catch (e: Exception) {
                e.printStackTrace()
                pInfo = null
            }
            // Requires a non-null versionName.
            val version = pInfo!!.versionName!!
            jsonObj.put("AppVersion", version)
            jsonObj.put("AppType", "Android")
            // The device token comes from SplashScreenActivity.regId.
            jsonObj.put("DeviceToken", SplashScreenActivity.regId)
            // no location fix: fall back to default coordinates
            if (Lat.equals("0.0")) {
                // Only the latitude text is compared with "0.0". A device location of 0.0 becomes
                // "0.0", and then fixed default coordinates are sent in place of the reading.
                jsonObj.put("Latitude", "24.723394")
                jsonObj.put("Longitude", "46.636516")
            } else {
                jsonObj.put("Latitude", Lat)
                jsonObj.put("Longitude", Long)
            }
            // Carries the 13 or 10 chosen in onCreateView.
            jsonObj.put("action", action)
            jsonObj.put("RequestBy", 2)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        Log.i("TAG", "prepareDashboardJson: "+jsonObj)
        return jsonObj.toString()
    }

    /**
     * Builds the language-change request for the opposite of the current language. The device
     * token goes with it, DeviceInfo is empty and RequestBy is 2.
     */
    private fun prepareChangeLangJson(): String {
        val jsonObj = JSONObject()
        try {
            // A current "En" requests "Ar", and any other value requests "En".
            if (LanguagePreferences(requireActivity()).Language().equals("En")) {
                jsonObj.put("Language", "Ar")
            } else {
                jsonObj.put("Language", "En")
            }
            jsonObj.put("DeviceToken", SplashScreenActivity.regId)
            jsonObj.put("DeviceInfo", "")
            jsonObj.put("RequestBy", 2)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        Log.i("TAG", "preparelogoutJson: "+jsonObj)
        return jsonObj.toString()
    }



    /**
     * Returns the body for RefreshTokenApi, an empty JSON object "{}". The refresh token itself
     * goes as a separate argument of getRefreshToken.
     */
    private fun prepareRefreshTokenJson(): String {
        val jsonObj = JSONObject()
        Log.i("TAG", "prepareRefreshTokenJson: "+jsonObj)
        return jsonObj.toString()
    }

    /**
     * Reruns one request, chosen in this priority: the dashboard when dash_details_bool is set,
     * then banner details when banner_detail_bool is set, otherwise the language change. Offline,
     * only a toast is shown. Every exception is swallowed.
     */
    fun RefreshserviceCall() {
        try {
            // The dashboard flag is cleared before the request starts, so it triggers one rerun
            // only.
            if (dash_details_bool) {
                dash_details_bool = false
                if (!NetworkUtil.getConnectivityStatusString(requireActivity()).equals("Not connected to Internet", true)) {
                    DashboardDetails().execute()
                } else {
                    if (LanguagePreferences(requireActivity()).Language().equals("En", true)) {
                        Toast.makeText(requireActivity(), R.string.str_connection_error, Toast.LENGTH_SHORT).show()
                    } else {
                        Toast.makeText(requireActivity(), R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
                    }
                }
            } else if (banner_detail_bool) {
                // The banner flag stays set, so later calls keep choosing banner details until
                // something else clears it.
                if (!NetworkUtil.getConnectivityStatusString(requireActivity()).equals("Not connected to Internet", true)) {
                    BannerDetailsApi().execute()
                } else {
                    if (LanguagePreferences(requireActivity()).Language().equals("En", true) ) {
                        Toast.makeText(requireActivity(), R.string.str_connection_error, Toast.LENGTH_SHORT).show()
                    } else {
                        Toast.makeText(requireActivity(), R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
                    }
                }
            } else {
                // With neither flag set, the language-change request is sent again.
                if (!NetworkUtil.getConnectivityStatusString(requireActivity()).equals("Not connected to Internet", true)) {
                    ChangeLangApi().execute()
                } else {
                    if (LanguagePreferences(requireActivity()).Language().equals("En", true)) {
                        Toast.makeText(requireActivity(), R.string.str_connection_error, Toast.LENGTH_SHORT).show()
                    } else {
                        Toast.makeText(requireActivity(), R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
                    }
                }
            }
        } catch (e: Exception) {
        }
    }

// Loads the popup deck adapter and wires its swipe callbacks.
fun setdata() {
    // Fills the deck from the first popup before the adapter is created, so the adapter starts
    // with the full list.
    refreshDeck(0)



        Log.i("TAG", "setdata: ${popUps.size}")

        // The adapter gets both the popups and the deck copies, plus the location tracker.
        val swipeAdapter: SwipeDeckAdapter =
            SwipeDeckAdapter(popUps, deckArrayList, requireActivity(), requireActivity(),gps)

        // Attaching the adapter shows the first card.
        cardStack.setAdapter(swipeAdapter)

        // Swipe events both report the popup to the server and, on a right swipe, navigate.
        cardStack.setEventCallback(object : SwipeDeck.SwipeEventCallback {
            // A left swipe dismisses the card. The deck is rebuilt around the card, the popup is
            // reported as swiped when online, the overlay hides after the last card, and the
            // running position is decremented.
            override fun cardSwipedLeft(position: Int) {

                 // For example, with popups 7, 8 and 9, swiping position 1 (id 8) rebuilds the
                 // deck from index 0, one entry before the match.
                 refreshDeck(deckArrayList[position].id)
                // The id is read from popUps at the same position that was used to index the deck.
                popupid = popUps[position].id
                if (!NetworkUtil.getConnectivityStatusString(
                        requireActivity()
                    ).equals("Not connected to Internet", ignoreCase = true)
                ) {
                    PopupSwipe().execute()
                } else {
                    if (LanguagePreferences(
                            requireActivity()
                        ).Language().equals("En", ignoreCase = true)
                    ) {
                        Toast.makeText(
                            requireActivity(),
                            R.string.str_connection_error,
                            Toast.LENGTH_SHORT
                        ).show()
                    } else {
                        Toast.makeText(
                            requireActivity(),
                            R.string.str_connection_error_ar,
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }

                // The overlay closes after the last popup's card is swiped.
                if (position == popUps.size - 1) {
                    swipe_layout.visibility = View.GONE
                }
                // cardViewPosition is decremented only while above 0.
                if (cardViewPosition != 0) {
                    cardViewPosition -= 1
                }
            }

            // A right swipe accepts the card. It logs Af_banner_click, follows the popup's target
            // when it is clickable, then reports the popup as swiped exactly as a left swipe does,
            // moves the position forward and hides the overlay after the last card.
            override fun cardSwipedRight(position: Int) {

                // Analytics failures are swallowed so navigation still happens.
                try {
                    val eventValue: MutableMap<String, Any> =
                        HashMap<String, Any>()
                    if (UserPreferences(requireActivity()).checkLoginStatus()) {
                        eventValue.put(
                            AFInAppEventParameterName.CUSTOMER_USER_ID,
                            Base64.encodeToString(
                                Constants.encryptMsg(
                                    UserPreferences(
                                        requireActivity()
                                    ).userId()!!.toString()
                                ), Base64.NO_WRAP
                            )
                        )
                    } else {
                        eventValue.put(AFInAppEventParameterName.CUSTOMER_USER_ID, 0)
                    }
                    eventValue.put(
                        "Af_Banner_id",
                        popUps[position].id.toString()
                    )
                    eventValue.put(
                        "Af_Banner_Name",
                        popUps[position].bannerName.toString()
                    )
                    eventValue.put(
                        "Af_Banner_Type",
                        "Popup Banner"
                    )
                    AppsFlyerLib.getInstance().logEvent(
                        requireActivity(),
                        "Af_banner_click",
                        eventValue
                    )
                } catch (e: java.lang.Exception) {
                }




                // Popups not marked clickable skip navigation but are still reported as swiped
                // below.
                if (popUps[position].isClick) {

                    // Only popupClicked ends up true among the click-source flags.
                    Constants.setBannerClicked(false)
                    Constants.setPopupClicked(true)
                    Constants.setSecondaryBannerClicked(false)
                    Constants.setStoriesClicked(false)
                    Constants.setDineInClicked(false)
                    Constants.setPickUpClicked(false)
                    Constants.setDeliveryClicked(false)

                    // navigateTo 35: order history, or sign-in with order_history pending.
                    if (popUps[position].navigateTo == 35) {
                        if (UserPreferences(requireActivity()).checkLoginStatus()) {
                            val orderHistoryIntent =
                                Intent(requireActivity(), OrderHistoryActivity::class.java)
                            startActivity(orderHistoryIntent)
                        } else {
                            order_history=true
                            val sIntent =
                                Intent(requireActivity(), SignInActivity::class.java)
                            startActivity(sIntent)
                        }
                    } else if (popUps[position].navigateTo == 36) {

                        // Discover: the first offered order type is taken, in the same fixed order
                        // as banners.
                        val OrderTypenames: ArrayList<String> =
                            ArrayList<String>()
                        val OrderType: ArrayList<Int> = ArrayList<Int>()


                        OrderTypenames.clear()
                        OrderType.clear()

                        if (popUps[position].dineId) {
                            OrderTypenames.add("Dine-In")
                            OrderType.add(1)

                        }
                        if (popUps[position].takeAway) {
                            OrderTypenames.add("PickUp")
                            OrderType.add(3)

                        }
                        if (popUps[position].driveThru) {
                            OrderTypenames.add("Driver Thru")
                            OrderType.add(2)
                        }
                        if (popUps[position].delivery) {
                            OrderTypenames.add("Delivery")
                            OrderType.add(4)
                        }

                        // With no types offered, the previous orderType and ordertypeId stay in
                        // place.
                        if (OrderType.size != 0) {
                            orderType = OrderTypenames[0]
                            ordertypeId = OrderType[0]
                        }
                        // The resulting id is stored before the discover listing opens.
                        LanguagePreferences(requireActivity()).OrderTypeData(
                            ordertypeId,
                            0
                        )

                        val storeIntent =
                            Intent(requireActivity(), ItemsindividualActivity::class.java)
                        if (LanguagePreferences(
                                requireActivity()
                            ).Language().equals("En", false)
                        ) {
                            storeIntent.putExtra(
                                "store_name",
                                requireActivity().resources.getString(R.string.beans_merchandise)
                            )
                            storeIntent.putExtra(
                                "address",
                                requireActivity().resources.getString(R.string.beans_merchandise)
                            )
                        } else {
                            storeIntent.putExtra(
                                "store_name",
                                requireActivity().resources.getString(R.string.beans_merchandise_ar)
                            )
                            storeIntent.putExtra(
                                "address",
                                requireActivity().resources.getString(R.string.beans_merchandise_ar)
                            )
                        }
                        storeIntent.putExtra("catId", 0)
                        storeIntent.putExtra("store_id", Constants.storeId)
                        storeIntent.putExtra("mainCatlist", "")
                        storeIntent.putExtra("popupmainCatlist", "")
                        storeIntent.putExtra("pos", 0)

                        if (LanguagePreferences(
                                requireActivity()
                            ).Language().equals("En", false)
                        ) {
                            storeIntent.putExtra("str_menu_name", "Discover")
                        } else {
                            storeIntent.putExtra("str_menu_name", "اكتشف")
                        }
                        storeIntent.putExtra("delivery_boolean", false)
                        storeIntent.putExtra("discover_boolean", true)
                        storeIntent.putExtra("banner_discover", true)

                        startActivity(storeIntent)

                    } else if (popUps[position].navigateTo == 45) {
                        // Loyalty needs sign-in, with reward_banner pending.
                        if (UserPreferences(requireActivity()).checkLoginStatus()) {
                            val loyaltyIntent = Intent(
                                requireActivity(),
                                SmileLoyalityActivity::class.java
                            )
                            startActivity(loyaltyIntent)
                        } else {
                            reward_banner = true
                            val loginIntent = Intent(
                                requireActivity(),
                                SignInActivity::class.java
                            )
                            startActivity(loginIntent)
                        }

                    }
                    else if (popUps[position].navigateTo == 40) {
                        // No action for this navigation target.
                    }
                    else if (popUps[position].navigateTo == 30) {

                        // Opens the popup's external URL with an English or Arabic header.
                        val webviewIntent =
                            Intent(requireActivity(), WebViewActivity::class.java)

                        if (LanguagePreferences(
                                requireActivity()
                            ).Language().equals("En", false)
                        ) {
                            webviewIntent.putExtra(
                                "str_header",
                                popUps[position].bannerName
                            )
                            webviewIntent.putExtra("str_url", popUps[position].externalUrl)
                        } else {
                            webviewIntent.putExtra(
                                "str_header",
                                popUps[position].bannerNameAr
                            )
                            webviewIntent.putExtra("str_url", popUps[position].externalUrl)
                        }
                        webviewIntent.putExtra("setting_fragment", true)
                        startActivity(webviewIntent)
                    } else if (popUps[position].navigateTo == 25) {
                        // Gift listing: delivery order type, with category and subcategory 13, for
                        // the default store.
                        LanguagePreferences(requireActivity()).OrderTypeData(
                            4,
                            0
                        )
                        val storeIntent =
                            Intent(requireActivity(), ItemsindividualActivity::class.java)
                        if (LanguagePreferences(
                                requireActivity()
                            ).Language().equals("En", false)
                        ) {
                            storeIntent.putExtra(
                                "store_name",
                                resources.getString(R.string.beans_merchandise)
                            )
                            storeIntent.putExtra(
                                "address",
                                resources.getString(R.string.beans_merchandise)
                            )
                        } else {
                            storeIntent.putExtra(
                                "store_name",
                                resources.getString(R.string.beans_merchandise_ar)
                            )
                            storeIntent.putExtra(
                                "address",
                                resources.getString(R.string.beans_merchandise_ar)
                            )
                        }
                        storeIntent.putExtra("catId", 13)
                        storeIntent.putExtra("store_id", Constants.storeId)
                        storeIntent.putExtra("mainCatlist", "")
                        storeIntent.putExtra("popupmainCatlist", "")
                        storeIntent.putExtra("pos", 0)

                        if (LanguagePreferences(
                                requireActivity()
                            ).Language().equals("En", false)
                        ) {
                            storeIntent.putExtra("str_menu_name", "Gift & More")
                        } else {
                            storeIntent.putExtra("str_menu_name", "الهدايا و أكثر")
                        }
                        storeIntent.putExtra("delivery_boolean", false)
                        storeIntent.putExtra("banners_boolean", false)
                        storeIntent.putExtra("gift_boolean", true)
                        storeIntent.putExtra("subcatid", 13)
                        storeIntent.putExtra("SectionType", 2)
                        storeIntent.putExtra("lat", "0")
                        storeIntent.putExtra("long", "0")
                        storeIntent.putExtra("address", "")

                        startActivity(storeIntent)
                    } else if (popUps[position].navigateTo == 20) {
                        // No action for this navigation target.
                    } else if (popUps[position].navigateTo == 15) {
                        val cateringIntent =
                            Intent(requireActivity(), CateringOrderActivity::class.java)
                        startActivity(cateringIntent)
                    }else if(popUps[position].navigateTo != 10 && popUps[position].landingArea!=1 && popUps[position].landingArea!=2 && popUps[position].landingArea!=3 && popUps[position].landingArea!=4) {

                        // The condition mirrors the banner chains: codes 10 and landingArea 1 to 4
                        // do nothing, and other unhandled codes continue to order-type selection.
                        PopupClickable(position)

                    }

                }


                // Set after navigation, so the swipe report names the accepted popup.
                popupid = popUps[position].id

                // Reported while online, otherwise a toast only.
                if (!NetworkUtil.getConnectivityStatusString(
                        requireActivity()
                    ).equals("Not connected to Internet", ignoreCase = true)
                ) {
                    PopupSwipe().execute()
                } else {
                    if (LanguagePreferences(
                            requireActivity()
                        ).Language().equals("En", ignoreCase = true)
                    ) {
                        Toast.makeText(
                            requireActivity(),
                            R.string.str_connection_error,
                            Toast.LENGTH_SHORT
                        ).show()
                    } else {
                        Toast.makeText(
                            requireActivity(),
                            R.string.str_connection_error_ar,
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }


                // Moves forward on each right swipe, with no upper limit.
                cardViewPosition += 1
                // The overlay closes after the last popup is accepted.
                if (position == popUps.size - 1) {
                    swipe_layout.visibility = View.GONE
                }

            }

            override fun cardsDepleted() {}

            override fun cardActionDown() {}

            override fun cardActionUp() {}
        })

    }

    // Rebuilds the deck list from the pop-up entries, starting one entry before the pop-up
    // matching reqCode, and copies each pop-up with its nested store data.
    private fun refreshDeck(reqCode: Int) {
        // For example, reqCode 0 or an id that matches nothing starts at index 0. A match at index
        // 3 starts at 2, and a match at index 0 stays at 0.
        var scanIndex = 0  //index of the first pop-up put into the deck

        // Only a non-zero id searches for a match.
        if (reqCode != 0) {
            for (popUpIndex in popUps.indices) {
                if (reqCode == popUps[popUpIndex].id) {
                    // The first matching id ends the search.
                    scanIndex = if (popUpIndex > 0) popUpIndex - 1 else scanIndex
                    break
                }
            }
        }

        Log.d("TAG", "refreshDeck: $scanIndex")
        // The list object shared with the adapter is cleared, not replaced.
        deckArrayList.clear()
        // Every popup from scanIndex to the end gets one deck entry, in order.
        for (deckIndex in scanIndex until popUps.size) {
            val deckArray = DeckArrayList()
            deckArray.id = popUps[deckIndex].id
            deckArray.bannerName = popUps[deckIndex].bannerName
            deckArray.bannerNameAr = popUps[deckIndex].bannerNameAr
            deckArray.bannerImageEn = popUps[deckIndex].bannerImageEn
            deckArray.bannerImageAr = popUps[deckIndex].bannerImageAr
            deckArray.isClick = popUps[deckIndex].isClick
            deckArray.mainCategoryId = popUps[deckIndex].mainCategoryId
            deckArray.mainCategoryEn = popUps[deckIndex].mainCategoryEn
            deckArray.mainCategoryAr = popUps[deckIndex].mainCategoryAr
            deckArray.categoryId = popUps[deckIndex].categoryId
            deckArray.categoryEn = popUps[deckIndex].categoryEn
            deckArray.categoryAr = popUps[deckIndex].categoryAr
            deckArray.subCategoryId = popUps[deckIndex].subCategoryId
            deckArray.subCategoryEn = popUps[deckIndex].subCategoryEn
            deckArray.subCategoryAr = popUps[deckIndex].subCategoryAr
            deckArray.itemId = popUps[deckIndex].itemId
            deckArray.itemEn = popUps[deckIndex].itemEn
            deckArray.itemAr = popUps[deckIndex].itemAr
            deckArray.dineId = popUps[deckIndex].dineId
            deckArray.takeAway = popUps[deckIndex].takeAway
            deckArray.driveThru = popUps[deckIndex].driveThru
            deckArray.delivery = popUps[deckIndex].delivery
            deckArray.sequenceId = popUps[deckIndex].sequenceId
            deckArray.landingArea = popUps[deckIndex].landingArea
            deckArray.targetId = popUps[deckIndex].targetId
            deckArray.navigateTo = popUps[deckIndex].navigateTo
            deckArray.displayType = popUps[deckIndex].displayType
            deckArray.externalUrl = popUps[deckIndex].externalUrl
            deckArray.bannerStoreType = popUps[deckIndex].bannerStoreType
            val storeListEntities:
                    ArrayList<DeckArrayList.StoreListPopupEntity> = ArrayList()
            // Every popup copied here must carry non-null storeList, busySchedule, shifts,
            // facilities and segments lists, since they are asserted non-null.
            val storeList: ArrayList<DashboardList.StoreListPopupEntity> = popUps[deckIndex].storeList!!
            // Each store is copied into the deck's own entity type, nested lists included.
            for (storeIndex in storeList.indices) {
                val storeListPopupEntity = DeckArrayList.StoreListPopupEntity()
                storeListPopupEntity.id = storeList[storeIndex].id
                storeListPopupEntity.storeCode = storeList[storeIndex].storeCode
                storeListPopupEntity.nameEn = storeList[storeIndex].nameEn
                storeListPopupEntity.nameAr = storeList[storeIndex].nameAr
                storeListPopupEntity.descEn = storeList[storeIndex].descEn
                storeListPopupEntity.descAr = storeList[storeIndex].descAr
                storeListPopupEntity.landlineNo = storeList[storeIndex].landlineNo
                storeListPopupEntity.latitude = storeList[storeIndex].latitude
                storeListPopupEntity.storeType = storeList[storeIndex].storeType
                storeListPopupEntity.longitude = storeList[storeIndex].longitude
                storeListPopupEntity.distance = storeList[storeIndex].distance
                storeListPopupEntity.store_distance = storeList[storeIndex].store_distance
                storeListPopupEntity.mobileNo = storeList[storeIndex].mobileNo
                storeListPopupEntity.addressEn = storeList[storeIndex].addressEn
                storeListPopupEntity.addressAr = storeList[storeIndex].addressAr
                storeListPopupEntity.exclusiveForWomen = storeList[storeIndex].exclusiveForWomen
                storeListPopupEntity.storeStatus = storeList[storeIndex].storeStatus
                storeListPopupEntity.trending = storeList[storeIndex].isTrending
                storeListPopupEntity.active = storeList[storeIndex].isActive
                storeListPopupEntity.imagePath = storeList[storeIndex].imagePath
                storeListPopupEntity.favourite = storeList[storeIndex].favourite
                storeListPopupEntity.groupId = storeList[storeIndex].groupId
                storeListPopupEntity.groupNameEn = storeList[storeIndex].groupNameEn
                storeListPopupEntity.groupNameAr = storeList[storeIndex].groupNameAr
                storeListPopupEntity.storeLaunchDate = storeList[storeIndex].storeLaunchDate
                storeListPopupEntity.freeDrinkLimit = storeList[storeIndex].freeDrinkLimit
                storeListPopupEntity.countryId = storeList[storeIndex].countryId
                storeListPopupEntity.countryNameEn = storeList[storeIndex].countryNameEn
                storeListPopupEntity.countryNameAr = storeList[storeIndex].countryNameAr
                storeListPopupEntity.is24x7 = storeList[storeIndex].is24x7
                storeListPopupEntity.isStoreCloseToday = storeList[storeIndex].isStoreCloseToday
                storeListPopupEntity.isShiftOpen = storeList[storeIndex].isShiftOpen
                storeListPopupEntity.currentDateTime = storeList[storeIndex].currentDateTime
                storeListPopupEntity.shiftBusinessDate = storeList[storeIndex].shiftBusinessDate
                val busyScheduleEntities:
                        ArrayList<DeckArrayList.BusySchedulePopupEntity> = ArrayList()
                val busySchedule:
                        ArrayList<DashboardList.BusySchedulePopupEntity> = storeList[storeIndex].busySchedule!!
                // Busy entries keep order type, busy state and minutes until open.
                for (busyScheduleIndex in busySchedule.indices) {
                    val busySchedulePopupEntity = DeckArrayList.BusySchedulePopupEntity()
                    busySchedulePopupEntity.orderTypeId = busySchedule[busyScheduleIndex].orderTypeId
                    // The source isBusy is stored in the deck entity's busy field.
                    busySchedulePopupEntity.busy = busySchedule[busyScheduleIndex].isBusy
                    busySchedulePopupEntity.opensInMinute =
                            busySchedule[busyScheduleIndex].opensInMinute
                    busyScheduleEntities.add(busySchedulePopupEntity)
                }
                storeListPopupEntity.busySchedule = busyScheduleEntities
                val shiftEntities: ArrayList<DeckArrayList.ShiftsPopupEntity> = ArrayList()
                val shifts: ArrayList<DashboardList.ShiftsPopupEntity> =
                    storeList[storeIndex].shifts!!
                // Shifts are copied with their business date, unlike SecondaryStoreDetails.
                for (shiftsIndex in shifts.indices) {
                    val shiftsPopupEntity = DeckArrayList.ShiftsPopupEntity()
                    shiftsPopupEntity.id = shifts[shiftsIndex].id
                    shiftsPopupEntity.shiftId = shifts[shiftsIndex].shiftId
                    shiftsPopupEntity.weekDay = shifts[shiftsIndex].weekDay
                    shiftsPopupEntity.startDateTime = shifts[shiftsIndex].startDateTime
                    shiftsPopupEntity.startTime = shifts[shiftsIndex].startTime
                    shiftsPopupEntity.endDateTime = shifts[shiftsIndex].endDateTime
                    shiftsPopupEntity.endTime = shifts[shiftsIndex].endTime
                    shiftsPopupEntity.isClose = shifts[shiftsIndex].isClose
                    shiftsPopupEntity.wkday = shifts[shiftsIndex].wkday
                    shiftsPopupEntity.businessDate = shifts[shiftsIndex].businessDate
                    shiftEntities.add(shiftsPopupEntity)
                }
                storeListPopupEntity.shifts = shiftEntities
                val facilitiesEntities: ArrayList<DeckArrayList.FacilitiesPopupEntity> =
                    ArrayList()
                val facilities: ArrayList<DashboardList.FacilitiesPopupEntity> =
                    storeList[storeIndex].facilities!!
                // Facilities are copied with their id, names and image.
                for (facilitiesIndex in facilities.indices) {
                    val facilitiesPopupEntity = DeckArrayList.FacilitiesPopupEntity()
                    facilitiesPopupEntity.id = facilities[facilitiesIndex].id
                    facilitiesPopupEntity.nameEn = facilities[facilitiesIndex].nameEn
                    facilitiesPopupEntity.nameAr = facilities[facilitiesIndex].nameAr
                    facilitiesPopupEntity.image = facilities[facilitiesIndex].image
                    facilitiesEntities.add(facilitiesPopupEntity)
                }
                storeListPopupEntity.facilities = facilitiesEntities
                val segmentsPopupEntities: ArrayList<DeckArrayList.SegmentsPopupEntity> = ArrayList<DeckArrayList.SegmentsPopupEntity>()
                val segments: ArrayList<DashboardList.SegmentsPopupEntity> = storeList[storeIndex].segments!!
                // Segments are copied with their id and names.
                for (segmentsIndex in segments.indices) {
                    val segmentsPopupEntity = DeckArrayList.SegmentsPopupEntity()
                    segmentsPopupEntity.id = segments[segmentsIndex].id
                    segmentsPopupEntity.nameEn = segments[segmentsIndex].nameEn
                    segmentsPopupEntity.nameAr = segments[segmentsIndex].nameAr
                    segmentsPopupEntities.add(segmentsPopupEntity)
                }
                storeListPopupEntity.segments = segmentsPopupEntities
                storeListEntities.add(storeListPopupEntity)
            }
            deckArray.storeList = storeListEntities
            // The finished deck entry is appended in popup order.
            deckArrayList.add(deckArray)
        }

        // Logs how many entries the deck now holds.
        Log.d("TAG", "refreshDeck: " + deckArrayList.size)


    }

    /**
     * Chooses the popup's order type and continues only when exactly one is offered. With zero or
     * several types the click stops here.
     */
    fun PopupClickable(position: Int) {
        pos =position
        // Clears stores left over from an earlier secondary-banner click.
        store_list_search.clear()
        val orderType_list: MutableList<String> = ArrayList()
        val ordertype_list_Id: MutableList<Int> = ArrayList()
        orderType_list.clear()

        // Same candidate order as banners: Dine-In 1, PickUp 3, Driver Thru 2, Delivery 4.
        if (popUps[position].dineId) {
            orderType_list.add("Dine-In")
            ordertype_list_Id.add(1)
        }
        if (popUps[position].takeAway) {
            orderType_list.add("PickUp")
            ordertype_list_Id.add(3)
        }
        if (popUps[position].driveThru) {
            orderType_list.add("Driver Thru")
            ordertype_list_Id.add(2)
        }
        if (popUps[position].delivery) {
            orderType_list.add("Delivery")
            ordertype_list_Id.add(4)
        }

        // Only proceeds directly when the popup offers a single order type
        if (orderType_list.size == 1) {
            // Sets the single offered type as the current one.
            orderType = orderType_list[0]
            ordertypeId = ordertype_list_Id[0]
            PopupStoreDetails()
        }
    }

    /**
     * Delegates straight to PopupClicked.
     */
    fun PopupStoreDetails() {
        PopupClicked()
    }

    /**
     * Finishes a popup click for popUps[pos]. Delivery opens an item, category or menu screen
     * directly. Other order types store the type and fetch the popup's details through
     * BannerDetailsApi. Unlike BannerClicked, nothing here catches exceptions.
     */
    fun PopupClicked() {
        // Order type 4 is delivery
        if (ordertypeId == 4) {

            // Delivery is stored as the order type before choosing the screen.
            LanguagePreferences(requireActivity()).OrderTypeData(ordertypeId, 0)
            // navigateTo 1 points at a category, or at one item when itemId is non-zero.
            if (popUps[pos].navigateTo == 1) {
                // A non-zero itemId opens the item in AdditionalActivity for the default store.
                if (popUps[pos].itemId != 0) {

                    val i = Intent(requireActivity(), AdditionalActivity::class.java)
                    i.putExtra("store_id", Constants.storeId)
                    i.putExtra("item_id", popUps[pos].itemId)
                    if (LanguagePreferences(requireActivity()).Language().equals("En", ignoreCase = false)) i.putExtra("item_name",
                        popUps[pos].itemEn
                    )
                    else i.putExtra("item_name", popUps[pos].itemAr)
                    i.putExtra("banners_boolean", true)
                    if (LanguagePreferences(requireActivity()).Language().equals("En", ignoreCase = false)) {
                        // The store name is prefixed with an empty string, which leaves the text
                        // unchanged.
                        i.putExtra(
                            "store_name", "" + requireActivity().getResources()
                                .getString(R.string.beans_merchandise)
                        )


                        i.putExtra(
                            "address", "" + requireActivity().getResources()
                                .getString(R.string.beans_merchandise)
                        )
                    } else {
                        i.putExtra(
                            "store_name", "" + requireActivity().getResources()
                                .getString(R.string.beans_merchandise_ar)
                        )


                        i.putExtra(
                            "address", "" + requireActivity().getResources()
                                .getString(R.string.beans_merchandise_ar)
                        )
                    }
                    i.putExtra("catId", popUps[pos].categoryId)
                    i.putExtra("mainCatlist", "")
                    i.putExtra("popupmainCatlist", "")
                    i.putExtra("pos", 0)
                    i.putExtra("SectionType", 2)
                    if (LanguagePreferences(requireActivity()).Language().equals("En", ignoreCase = false)) i.putExtra(
                        "str_menu_name",
                        popUps[pos].categoryEn
                    )
                    else  i.putExtra("str_menu_name", popUps[pos].categoryAr)
                    i.putExtra("delivery_boolean",  false)
                    i.putExtra("subcatid",  popUps[pos].subCategoryId)
                    requireActivity().startActivity(i)
                } else {


                    val i = Intent(requireActivity(), ItemsindividualActivity::class.java)
                    if (LanguagePreferences(requireActivity()).Language().equals("En", ignoreCase = false)) {
                        i.putExtra(
                            "store_name", "" + requireActivity().getResources()
                                .getString(R.string.beans_merchandise)
                        )


                        i.putExtra(
                            "address", "" + requireActivity().getResources()
                                .getString(R.string.beans_merchandise)
                        )
                    } else {
                        i.putExtra(
                            "store_name", "" + requireActivity().getResources()
                                .getString(R.string.beans_merchandise_ar)
                        )


                        i.putExtra(
                            "address", "" + requireActivity().getResources()
                                .getString(R.string.beans_merchandise_ar)
                        )
                    }
                    i.putExtra("catId", popUps[pos].categoryId)
                    i.putExtra("store_id", Constants.storeId)
                    i.putExtra("mainCatlist", "")
                    i.putExtra(
                        "popupmainCatlist",
                        ""
                    )
                    i.putExtra("pos", 0)
                    i.putExtra("SectionType",2)
                    if (LanguagePreferences(requireActivity()).Language().equals("En", ignoreCase = false)) i.putExtra(
                        "str_menu_name",
                        popUps[pos].categoryEn
                    )
                    else
                        i.putExtra("str_menu_name", popUps[pos].categoryAr)
                    i.putExtra("delivery_boolean", false)
                    i.putExtra("banners_boolean", true)
                    i.putExtra("subcatid",  popUps[pos].subCategoryId)
                    requireActivity().startActivity(i)
                }
            } else {

                // Other targets open MenuActivity titled with the popup's banner name.
                val i = Intent(requireActivity(), MenuActivity::class.java)
                if (LanguagePreferences(requireActivity()).Language().equals("En", ignoreCase = false)) i.putExtra(
                    "store_name",
                    popUps[pos].bannerName
                )
                else
                    i.putExtra("store_name", popUps[pos].bannerNameAr)
                i.putExtra("SectionType", 2)
                i.putExtra("lat", "")
                i.putExtra("long", "")
                if (LanguagePreferences(requireActivity()).Language().equals("En", ignoreCase = false)) i.putExtra(
                    "address",
                    popUps[pos].bannerName
                )
                else
                    i.putExtra("address", popUps[pos].bannerNameAr)
                // navigateTo is passed as the store id, as in the banner handlers.
                i.putExtra(
                    "store_id",
                    popUps[pos].navigateTo
                )
                i.putExtra("emptycart", false)
                startActivity(i)
            }
        }else{
            // The popup id goes into banner_id, so the banner-details request serves popups too.
            banner_id = popUps[pos].id
            LanguagePreferences(requireActivity()).OrderTypeData(ordertypeId, 0)
            // Offline shows a toast, and online sends the request.
            if (NetworkUtil.getConnectivityStatusString(requireActivity())
                    .equals("Not connected to Internet", ignoreCase = true)
            ) {
                if (LanguagePreferences(requireActivity())
                        .Language().equals("En", ignoreCase = true)
                ) Toast.makeText(
                    requireActivity(),
                    R.string.str_connection_error,
                    Toast.LENGTH_SHORT
                ).show() else Toast.makeText(
                    requireActivity(),
                    R.string.str_connection_error_ar,
                    Toast.LENGTH_SHORT
                ).show()
            } else {
                // BannerDetailsApi reads banner_id in onPreExecute, which runs here on the calling
                // thread.
                BannerDetailsApi().execute()
            }
        }
    }

    /**
     * Builds the popup-swipe report: user id, device token, PopupId from popupid and RequestBy 2.
     */
    private fun preparePopupSwipeJson(): String {

        val jsonObject = JSONObject()
        try {
            // The user id is sent as UserPreferences returns it, whether or not the user is signed
            // in.
            jsonObject.put("UserId", UserPreferences(requireActivity()).userId())
            jsonObject.put("DeviceToken", SplashScreenActivity.regId)
            // popupid must be set before PopupSwipe starts, since onPreExecute reads it right
            // away.
            jsonObject.put("PopupId", popupid)
            jsonObject.put("RequestBy", 2)

        }catch (e: JSONException) {
            e.printStackTrace()
        }

        Log.i("TAG", "preparePopupSwipeJson: $jsonObject")
        return jsonObject.toString()
    }

    /**
     * Repaints the screen from the Constants cache: banners, greeting, loyalty, wallet, badges,
     * cart counts and badge, theme, order status, carousel, secondary banners, stories and popups.
     * It ends by requesting a fresh dashboard. Any exception is printed and stops the rest of the
     * repaint.
     */
    fun ServiceCall(activity: FragmentActivity) {
        try {

            // Both lists must be non-null in Constants, or the assertions throw and the repaint
            // stops at once.
            popUps = Constants.popUps!!
            bannerlist = Constants.bannerList!!

            // The repeated list is rebuilt from scratch so repeated calls do not pile up copies.
            repeatedBannerlist.clear()

            // One copy per banner. The carousel block below appends ten more.
            for (i in 0 until bannerlist.size) {

                val repeatedBannersEntity: DashboardList.RepeatedBannersEntity = DashboardList.RepeatedBannersEntity()
                repeatedBannersEntity.id =bannerlist[i].id
                repeatedBannersEntity.bannerNameEn=bannerlist[i].bannerName
                repeatedBannersEntity.bannerImageEn=bannerlist[i].bannerImageEn
                repeatedBannersEntity.bannerImageAr=bannerlist[i].bannerImageAr

                repeatedBannerlist.add(repeatedBannersEntity)
                // Constants ends up pointing at this same list object.
                Constants.repeatedBannerList=repeatedBannerlist
            }

            // Lets the carousel block append its extra copies during this call.
            bannerStart = true

             // The secondary and stories lists are asserted non-null too.
             secondarybannerlist = Constants.secondarybannerList!!
            storiesbannerList = Constants.storiesbannerList!!

            // A server greeting, when present, replaces the hour-based one from onCreateView. The
            // first entry is shown in the current language.
            if (Constants.greeting != null) {
                if (Constants.greeting!!.size != 0) {
                    if (LanguagePreferences(requireActivity()).Language().equals("En")) {
                        greeting_user_name.text = Constants.greeting!!.get(0).greetingEn.toString() + ""
                    } else {
                        greeting_user_name.text = Constants.greeting!!.get(0).greetingAr.toString() + ""
                    }
                }
            }

            // Requires Constants.cartDetails to be set. Reading closedOrder on a null cartDetails
            // throws, and the catch ends the repaint.
            if (Constants.cartDetails!!.closedOrder != null) {
                closeOrderlist = Constants.cartDetails!!.closedOrder!!
            }

            // The rest of the loyalty, wallet and cart handling uses the cached cart details.
            if (Constants.cartDetails != null) {
                if (UserPreferences(requireActivity()).checkLoginStatus()) {
                    bonus_layout.visibility = View.VISIBLE
                    // The stored profile is refreshed with the server's full name and email, while
                    // id, nickname, mobile and country code stay as stored.
                    UserPreferences(requireActivity()).saveUserData(
                            UserPreferences(requireActivity()).checkLoginStatus(),
                            UserPreferences(requireActivity()).userId()!!,
                            Constants.cartDetails!!.fullName,
                            UserPreferences(requireActivity()).NickName()!!,
                            Constants.cartDetails!!.email,
                            UserPreferences(requireActivity()).MobileNo()!!,
                            UserPreferences(requireActivity()).CountryCode()!!
                    )
                    // The profile picture path is replaced with the server value.
                    UserPreferences(requireActivity()).profileImageData(Constants.cartDetails!!.profilePic)

                }

                // Image base URLs are replaced only with non-empty server values.
                if (Constants.cartDetails!!.imageBasePathUrl != null) {
                    if (!Constants.cartDetails!!.imageBasePathUrl.equals("")) {
                        Constants.IMAGE_URL = Constants.cartDetails!!.imageBasePathUrl
                    }
                }
                if (Constants.cartDetails!!.profileImageBasePathUrl != null) {
                    if (!Constants.cartDetails!!.profileImageBasePathUrl.equals("")) {
                        Constants.PROFILE_IMAGE_URL = Constants.cartDetails!!.profileImageBasePathUrl
                    }
                }
                // Groups every three digits with no decimals, using the default locale's
                // separator. For example, 12345.6 becomes 12,346.
                val formatter = DecimalFormat("##,##,##0")
                // A zero point count leaves the layout's text in place.
                if (Constants.cartDetails!!.loyaltyPoints != 0.0) {
                    you_have_reach.text = "" + formatter.format(Constants.cartDetails!!.loyaltyPoints).toString()
                }

                // Signed-in users get the band name, available points and wallet balance.
                // Signed-out users get the join card and a rewards prompt.
                if (UserPreferences(requireActivity()).checkLoginStatus()) {

                    // The language is read through the application context here.
                    if (LanguagePreferences(BasicApplication.mContext).Language().equals("En")) {
                        val your_are_recognize = requireActivity().resources.getString(R.string.your_are_recognized_as_a)
                        txt_u_r_recognize.text = your_are_recognize + " " + Constants.cartDetails!!.bandNameEn + ""
                        txt_bonus.text = Constants.cartDetails!!.bandNameEn.toString() + ""
                        available_points.text = formatter.format(Constants.cartDetails!!.availablePoints).toString() + ""

                    } else {
                        val your_are_recognize = requireActivity().resources.getString(R.string.your_are_recognized_as_a_ar)
                        txt_u_r_recognize.text = your_are_recognize + " " + Constants.cartDetails!!.bandNameAr + ""
                        txt_bonus.text = Constants.cartDetails!!.bandNameAr.toString() + ""
                        available_points.text = formatter.format(Constants.cartDetails!!.availablePoints).toString() + ""

                    }
                    // The wallet uses en-US symbols with two decimals, so 1234.5 shows as
                    // 1,234.50.
                    val numberFormat = NumberFormat.getNumberInstance(Locale("en", "US")) as DecimalFormat
                    numberFormat.applyPattern("##,##,##0.00")
                    txt_current_balance.visibility = View.VISIBLE
                    txt_current_bal.visibility = View.VISIBLE
                    card_join_now.visibility = View.GONE
                    val riyal_space = requireActivity().resources.getString(R.string.riyal_space)
                    // The balance is shown as "~", the currency prefix, then the formatted amount.
                    txt_current_balance.text = "~" + riyal_space + numberFormat.format(Constants.cartDetails!!.walletAmount).toString() + ""
                    // All three amounts must be non-null for signed-in users.
                    totalAmount = Constants.cartDetails!!.walletAmount!!
                    wallet = Constants.cartDetails!!.wallet!!
                    cashBack = Constants.cartDetails!!.cashback!!

                } else {
                    txt_current_balance.visibility = View.GONE
                    txt_current_bal.visibility = View.INVISIBLE
                    card_join_now.visibility = View.VISIBLE

                    if (LanguagePreferences(BasicApplication.mContext).Language().equals("En")) {
                        txt_bonus.text = requireActivity().resources.getString(R.string.much_of_rewards).toString() + ""
                    } else {
                        txt_bonus.text = requireActivity().resources.getString(R.string.much_of_rewards_ar).toString() + ""
                    }
                }
                // Collects badge images: one for badge 1 up to four for badge 4, one logout image
                // for signed-out users, and none for any other badge id.
                val reward_list = ArrayList<Int>()
                if (LanguagePreferences(requireActivity()).Language().equals("En")) {
                    if (UserPreferences(requireActivity()).checkLoginStatus()) {

                        // Badges build up, so badgeId 3 adds chef, sous chef and chef de cuisine
                        // in that order.
                        if (Constants.cartDetails!!.badgeId == 1) {
                            reward_list.add(R.drawable.home_chef_en)

                        } else if (Constants.cartDetails!!.badgeId == 2) {

                            reward_list.add(R.drawable.home_chef_en)
                            reward_list.add(R.drawable.home_sous_chef_en)

                        } else if (Constants.cartDetails!!.badgeId == 3) {

                            reward_list.add(R.drawable.home_chef_en)
                            reward_list.add(R.drawable.home_sous_chef_en)
                            reward_list.add(R.drawable.home_chef_de_cuisine_en)

                        } else if (Constants.cartDetails!!.badgeId == 4) {

                            reward_list.add(R.drawable.home_chef_en)
                            reward_list.add(R.drawable.home_sous_chef_en)
                            reward_list.add(R.drawable.home_chef_de_cuisine_en)
                            reward_list.add(R.drawable.home_executive_chef_en)

                        }



                    } else {
                        // Signed-out users see a single logout reward image.
                        reward_list.add(R.drawable.home_reward_logout_en)
                    }
                } else {
                    if (UserPreferences(requireActivity()).checkLoginStatus()) {

                        if (Constants.cartDetails!!.badgeId == 1) {
                            reward_list.add(R.drawable.home_chef_ar)

                        } else if (Constants.cartDetails!!.badgeId == 2) {

                            reward_list.add(R.drawable.home_chef_ar)
                            reward_list.add(R.drawable.home_sous_chef_ar)

                        } else if (Constants.cartDetails!!.badgeId == 3) {

                            reward_list.add(R.drawable.home_chef_ar)
                            reward_list.add(R.drawable.home_sous_chef_ar)
                            reward_list.add(R.drawable.home_chef_de_cuisine_ar)


                        } else if (Constants.cartDetails!!.badgeId == 4) {

                            reward_list.add(R.drawable.home_chef_ar)
                            reward_list.add(R.drawable.home_sous_chef_ar)
                            reward_list.add(R.drawable.home_chef_de_cuisine_ar)
                            reward_list.add(R.drawable.home_executive_chef_ar)

                        }

                    } else {

                        reward_list.add(R.drawable.home_reward_logout_ar)
                    }
                }


                // Runs only on the first repaint. A background thread posts one image change per
                // badge, in list order, to a handler on the calling thread.
                if (reward_animate) {
                    reward_animate = false
                    try {
                        // The handler is bound to the thread running ServiceCall, so the posted
                        // image changes run there.
                        val mHandler = Handler()
                        // Shows the earned badge images one after another on the UI thread
                        val runnable = object : Runnable {
                            override fun run() {
                                for (i in 0 until reward_list.size) {
                                    mHandler.post {
                                        reward_img.setImageDrawable(BasicApplication.mContext!!.resources.getDrawable(reward_list[i]))
                                    }
                                }
                            }
                        }
                        // The posts run after the current work in order, so the last badge ends up
                        // displayed.
                        Thread(runnable).start()
                    } catch (e: Exception) {
                    }
                }
                // Sets each image in turn at once, so the highest listed badge is what the view
                // shows.
                if (reward_list.size != 0) {
                    for (i in 0 until reward_list.size) {
                        reward_img.setImageDrawable(BasicApplication.mContext!!.resources.getDrawable(reward_list[i]))
                    }
                }


                Log.i("TAG", "qty: " + (Constants.cartDetails!!.cartItemsQuantity!! + Constants.cartDetails!!.subItemQty!!))

                // Stores the server time and the default store's id and names for other screens.
                LanguagePreferences(requireActivity()).CurrentDateTimeData(Constants.cartDetails!!.currentTime!!)
                // The store details come from the cart response.
                LanguagePreferences(requireActivity()).StoreDetailsData(
                        Constants.cartDetails!!.storeId
                        , Constants.cartDetails!!.storeNameEn
                        , Constants.cartDetails!!.storeNameAr
                )
                // The total cart count is regular plus subscription quantities, for example 2 + 1
                // = 3.
                val cartDetails_nonsubitemqty = Constants.cartDetails!!.cartItemsQuantity!!
                val cartDetails_subitemqty = Constants.cartDetails!!.subItemQty!!
                LanguagePreferences(requireActivity()).SubCartCountDetailsData(Constants.cartDetails!!.subItemQty!!)
                LanguagePreferences(requireActivity()).NonSubCartCountDetailsData(Constants.cartDetails!!.cartItemsQuantity!!)
                LanguagePreferences(requireActivity()).CartCountDetailsData(cartDetails_nonsubitemqty + cartDetails_subitemqty)

                // Prices are stored as floats, the total being the sum of both parts.
                val cartDetails_nonsubitem = Constants.cartDetails!!.totalPrice
                val cartDetails_subitem = Constants.cartDetails!!.subTotalPrice
                LanguagePreferences(requireActivity()).SubCartPriceDetailsData(Constants.cartDetails!!.subTotalPrice.toFloat())
                LanguagePreferences(requireActivity()).NonSubCartPriceDetailsData(Constants.cartDetails!!.totalPrice.toFloat())
                LanguagePreferences(requireActivity()).CartPriceDetailsData((cartDetails_nonsubitem + cartDetails_subitem).toFloat())

             // show cart item count
            val menu: Menu = MainActivity.navigation!!.getMenu()
            // The bottom-navigation cart entry reflects the stored total count.
            val total_count = LanguagePreferences(requireActivity()).Totalcount()
                // A non-zero count turns the entry into a cart icon with a yellow badge showing
                // the count.
                if (total_count != 0) {
                    var menuItem: MenuItem?=null
                    if (LanguagePreferences(requireActivity()).Language().equals("En")) {
                        // The cart entry is menu item 1 in English and item 2 otherwise.
                        menuItem = menu.getItem(1)
                    } else {
                        menuItem = menu.getItem(2)
                    }
                    menuItem.setIcon(R.drawable.menu_bottom_cart)
                    if (LanguagePreferences(requireActivity()).Language().equals("En")) {
                        menuItem.setTitle(resources.getString(R.string.cart))
                    } else {
                        menuItem.setTitle(resources.getString(R.string.cart_ar))
                    }
                    // getOrCreateBadge reuses an existing badge for the entry.
                    val badgeDrawable: BadgeDrawable = MainActivity.navigation!!.getOrCreateBadge(menuItem.getItemId())
                    badgeDrawable.isVisible = true
                    badgeDrawable.number = LanguagePreferences(requireActivity()).Totalcount()!!
                    badgeDrawable.setBackgroundColor(resources.getColor(R.color.yellow))

                } else {
                    var menuItem: MenuItem?=null
                    if (LanguagePreferences(requireActivity()).Language().equals("En")) {
                        menuItem = menu.getItem(1)
                    } else {
                        menuItem = menu.getItem(2)
                    }
                    // A zero count removes the badge and restores the order icon and title.
                    MainActivity.navigation!!.removeBadge(menuItem.itemId)
                    menuItem.setIcon(R.drawable.menu_bottom_order)
                    if (LanguagePreferences(requireActivity()).Language().equals("En")) {
                        menuItem.setTitle(resources.getString(R.string.order))
                    } else {
                        menuItem.setTitle(resources.getString(R.string.order_ar))
                    }
                }
            }

            // Clears the subscription flag in preferences on every repaint.
            LanguagePreferences(requireActivity()).SubscribeData(false)

                // theme_list1 is cleared first, so repeated repaints do not duplicate themes.
                Constants.theme_list1.clear()
                Log.i("TAG", "themelist: " + Constants.theme_list!!.size)
                Log.i("TAG", "themelis1t: " + Constants.theme_list!!.size)
                var default_theme = -1
                var selected_theme = -1
                // Copies each theme, asserting that textColor, appBackgroundImg and tabBarColor
                // are non-null.
                for (i in 0 until Constants.theme_list!!.size) {
                    val themesList: DashboardList.ThemesList = DashboardList.ThemesList()
                    themesList.id = Constants.theme_list!!.get(i).id
                    themesList.themeName = Constants.theme_list!!.get(i).themeName
                    themesList.image = Constants.theme_list!!.get(i).image
                    themesList.backgroundColor = Constants.theme_list!!.get(i).backgroundColor
                    themesList.foregroundColor = Constants.theme_list!!.get(i).foregroundColor
                    themesList.defaultSelection = Constants.theme_list!!.get(i).defaultSelection
                    themesList.isSelected = Constants.theme_list!!.get(i).isSelected
                    themesList.textColor = Constants.theme_list!!.get(i).textColor!!
                    themesList.appBackgroundImg = Constants.theme_list!!.get(i).appBackgroundImg!!

                    themesList.tabBarColor = Constants.theme_list!!.get(i).tabBarColor!!

                    Constants.theme_list1.add(themesList)
                }

                // If several themes are flagged, the last one wins for both the default and the
                // selected index.
                for (i in 0 until Constants.theme_list!!.size) {
                    if (Constants.theme_list!!.get(i).defaultSelection) {
                        default_theme = i
                    }
                    if (Constants.theme_list!!.get(i).isSelected) {
                        selected_theme = i
                    }
                }
                // A default theme wins over a selected one, and the first theme is used when
                // neither exists. For example, default at 2 and selected at 0 stores theme 2.
                if (default_theme != -1) {
                    UserPreferences(requireActivity()).themeColorData(
                            true
                            , Constants.theme_list!!.get(default_theme).foregroundColor!!
                            , Constants.theme_list!!.get(default_theme).backgroundColor!!,
                            Constants.theme_list!!.get(default_theme).themeName!!,
                            Constants.theme_list!!.get(default_theme).textColor!!,
                            Constants.theme_list!!.get(default_theme).appBackgroundImg!!,
                            Constants.theme_list!!.get(default_theme).tabBarColor!!
                    )
                } else if (selected_theme != -1) {
                    UserPreferences(requireActivity()).themeColorData(
                            true
                            , Constants.theme_list!!.get(selected_theme).foregroundColor!!
                            , Constants.theme_list!!.get(selected_theme).backgroundColor!!,
                            Constants.theme_list!!.get(selected_theme).themeName!!,
                            Constants.theme_list!!.get(selected_theme).textColor!!,
                            Constants.theme_list!!.get(selected_theme).appBackgroundImg!!,
                            Constants.theme_list!!.get(selected_theme).tabBarColor!!
                    )
                } else {
                    // With no themes the stored theme is left untouched.
                    if (Constants.theme_list!!.size != 0) {
                        UserPreferences(requireActivity()).themeColorData(
                                true
                                , Constants.theme_list!!.get(0).foregroundColor!!
                                , Constants.theme_list!!.get(0).backgroundColor!!,
                                Constants.theme_list!!.get(0).themeName!!,
                                Constants.theme_list!!.get(0).textColor!!,
                                Constants.theme_list!!.get(0).appBackgroundImg!!,
                                Constants.theme_list!!.get(0).tabBarColor!!
                        )
                    }

                }

                // Applies the stored theme to the bottom navigation, floating buttons, dots and
                // backgrounds. The else branch restores the fixed default palette.
                if (UserPreferences(requireActivity()).checkThemeColor()!!) {
                    // The two states map to the two colours below: checked and unchecked.
                    val states = arrayOf(
                            intArrayOf(android.R.attr.state_checked),
                            intArrayOf(-android.R.attr.state_checked)
                    )

                    var tab_bar_color = "#FFFFFF"
                    var text_color = "#A4B4AB"
                    // A stored tab-bar colour wins. Otherwise colours are derived from the
                    // foreground, and failing that fixed defaults are used.
                    if (!UserPreferences(requireActivity()).tabBarColor().equals("")) {
                        text_color = UserPreferences(requireActivity()).textColor()!!
                        tab_bar_color = UserPreferences(requireActivity()).tabBarColor()!!

                    } else if (!UserPreferences(requireActivity()).foregroundColor().equals("")) {
                        text_color = UserPreferences(requireActivity()).foregroundColor()!!
                        val data: List<String> = UserPreferences(requireActivity()).foregroundColor()!!.split("#")
                        // The foreground must be #RRGGBB. For example, "#336699" becomes
                        // "#B3336699", which is the same colour at alpha B3. An 8-digit foreground
                        // would give an invalid string and throw.
                        tab_bar_color = "#B3" + data[1]
                    } else {
                        text_color = "#FFFFFF"
                        tab_bar_color = "#A4B4AB"
                    }

                    // Selected entries use text_color and unselected ones use tab_bar_color.
                    val colors = intArrayOf(
                            Color.parseColor(text_color),//menu selected
                            Color.parseColor(tab_bar_color)// menu unselected
                    )

                    val myList = ColorStateList(states, colors)
                    // The same state list tints both icons and titles.
                    MainActivity.navigation!!.setItemIconTintList(myList)
                    MainActivity.navigation!!.setItemTextColor(myList)

                    // Floating buttons take the foreground colour for both normal and pressed
                    // states.
                    val shapeDrawable: GradientDrawable = free_coffee_layout.getBackground() as GradientDrawable
                    shapeDrawable.setColor(Color.parseColor(UserPreferences(requireActivity()).foregroundColor()))
                    free_coffee!!.setColorPressed(Color.parseColor(UserPreferences(requireActivity()).foregroundColor()))
                    free_coffee!!.setColorNormal(Color.parseColor(UserPreferences(requireActivity()).foregroundColor()))

                    share_app!!.setColorPressed(Color.parseColor(UserPreferences(requireActivity()).foregroundColor()))
                    share_app!!.setColorNormal(Color.parseColor(UserPreferences(requireActivity()).foregroundColor()))

                    contact_us!!.setColorPressed(Color.parseColor(UserPreferences(requireActivity()).foregroundColor()))
                    contact_us!!.setColorNormal(Color.parseColor(UserPreferences(requireActivity()).foregroundColor()))

                    feed_back!!.setColorPressed(Color.parseColor(UserPreferences(requireActivity()).foregroundColor()))
                    feed_back!!.setColorNormal(Color.parseColor(UserPreferences(requireActivity()).foregroundColor()))


                    val drawable: GradientDrawable = ordertype_view.getBackground() as GradientDrawable
                    drawable.setColor(Color.parseColor(UserPreferences(requireActivity()).foregroundColor()))

                    // Text and icon tints are applied only when a text colour is stored.
                    if (!UserPreferences(requireActivity()).textColor().equals("")) {
                        greeting_user_name.setTextColor(Color.parseColor(UserPreferences(requireActivity()).textColor()))
                        txt_discover.setTextColor(Color.parseColor(UserPreferences(requireActivity()).textColor()))
                        discover_view_all.setTextColor(Color.parseColor(UserPreferences(requireActivity()).textColor()))
                        txt_menu.setTextColor(Color.parseColor(UserPreferences(requireActivity()).textColor()))
                        menu_view_all.setTextColor(Color.parseColor(UserPreferences(requireActivity()).textColor()))

                        val d1 = Constants.changeDrawableColor(
                                requireActivity(),
                                R.drawable.dash_freepastry,
                                Color.parseColor(UserPreferences(requireActivity()).textColor())
                        )
                        free_coffee.setImageDrawable(d1)

                        val d3 = Constants.changeDrawableColor(requireActivity(), R.drawable.dash_share, Color.parseColor(UserPreferences(requireActivity()).textColor()))
                        share_app.setImageDrawable(d3)

                        val d4 = Constants.changeDrawableColor(requireActivity(), R.drawable.dash_call, Color.parseColor(UserPreferences(requireActivity()).textColor()))
                        contact_us.setImageDrawable(d4)

                        val d5 = Constants.changeDrawableColor(requireActivity(), R.drawable.dash_feedback, Color.parseColor(UserPreferences(requireActivity()).textColor()))
                        feed_back.setImageDrawable(d5)
                    }
                    if (!UserPreferences(activity).textColor().equals("")) {
                        Log.i("TAG", "textColor: " + UserPreferences(activity).textColor())
                    }

                    // The selected dot is the foreground at alpha 90, so "#336699" gives
                    // "#90336699".
                    val data1: List<String> = UserPreferences(requireActivity()).foregroundColor()!!.split("#")
                    dotsIndicator.setSelectedDotColor(Color.parseColor("#90" + data1[1]))
                    secondary_dots_indicator.setSelectedDotColor(Color.parseColor("#90" + data1[1]))

                    if (!UserPreferences(activity).textColor().equals("")) {
                        val ic_inbox = Constants.changeDrawableColor(requireActivity(), R.drawable.home_inbox, Color.parseColor(UserPreferences(requireActivity()).foregroundColor()))
                        img_inbox.setImageDrawable(ic_inbox)
                    }
                    // When a background image colour is stored, the top view is hidden. Otherwise
                    // it is shown with the background colour.
                    if (!UserPreferences(requireActivity()).appBackgroundImgColor().equals("")) {
                        title_bar.setBackgroundColor(Color.parseColor(UserPreferences(requireActivity()).backgroundColor()))
                        top_view.setBackgroundColor(Color.parseColor(UserPreferences(requireActivity()).backgroundColor()))
                        main_layout.setBackgroundColor(Color.parseColor(UserPreferences(requireActivity()).backgroundColor()))
                        top_view.visibility = View.GONE
                    } else {
                        top_view.visibility = View.VISIBLE
                        title_bar.setBackgroundColor(Color.parseColor(UserPreferences(requireActivity()).backgroundColor()))
                        top_view.setBackgroundColor(Color.parseColor(UserPreferences(requireActivity()).backgroundColor()))
                        main_layout.setBackgroundColor(Color.parseColor(UserPreferences(requireActivity()).backgroundColor()))

                    }
                } else {
                    // The default palette uses fixed dot, label and icon colours.
                    dotsIndicator.setSelectedDotColor(Color.parseColor("#906B796C"))
                    secondary_dots_indicator.setSelectedDotColor(Color.parseColor("#906B796C"))
                    val drawable: GradientDrawable = ordertype_view.getBackground() as GradientDrawable
                    drawable.setColor(Color.parseColor("#6B796C"))
                    greeting_user_name.setTextColor(Color.parseColor("#FFFFFF"))

                    val shapeDrawable: GradientDrawable = free_coffee_layout.getBackground() as GradientDrawable
                    shapeDrawable.setColor(Color.parseColor("#6B796C"))
                    free_coffee!!.setColorPressed(Color.parseColor("#6B796C"))
                    free_coffee!!.setColorNormal(Color.parseColor("#6B796C"))

                    share_app!!.setColorPressed(Color.parseColor("#6B796C"))
                    share_app!!.setColorNormal(Color.parseColor("#6B796C"))

                    contact_us!!.setColorPressed(Color.parseColor("#6B796C"))
                    contact_us!!.setColorNormal(Color.parseColor("#6B796C"))

                    feed_back!!.setColorPressed(Color.parseColor("#6B796C"))
                    feed_back!!.setColorNormal(Color.parseColor("#6B796C"))

                    greeting_user_name.setTextColor(Color.parseColor("#FFFFFF"))
                    txt_discover.setTextColor(Color.parseColor("#FFFFFF"))
                    discover_view_all.setTextColor(Color.parseColor("#FFFFFF"))
                    txt_menu.setTextColor(Color.parseColor("#FFFFFF"))
                    menu_view_all.setTextColor(Color.parseColor("#FFFFFF"))


                    val d1 = Constants.changeDrawableColor(
                            requireActivity(),
                            R.drawable.dash_freepastry,
                            Color.parseColor("#FFFFFF")
                    )
                    free_coffee.setImageDrawable(d1)

                    val d3 = Constants.changeDrawableColor(requireActivity(), R.drawable.dash_share, Color.parseColor("#FFFFFF"))
                    share_app.setImageDrawable(d3)

                    val d4 = Constants.changeDrawableColor(requireActivity(), R.drawable.dash_call, Color.parseColor("#FFFFFF"))
                    contact_us.setImageDrawable(d4)

                    val d5 = Constants.changeDrawableColor(requireActivity(), R.drawable.dash_feedback, Color.parseColor("#FFFFFF"))
                    feed_back.setImageDrawable(d5)
              
                }
             
                // With action_10 set, the order-status pager shows a page for a non-empty cart
                // plus one per active order.
                if (Constants.action_10) {
                    Log.i("TAG", "order.size: " + Constants.orders?.size)
                    order_status_card.visibility = View.GONE
                    // For example, 2 cart items and 2 orders give a count of 3, and an empty cart
                    // with no orders gives 0, which hides the pager.
                    var order_status = 0
                    if(Constants.cartDetails != null){
                        if (Constants.cartDetails!!.cartItemsQuantity!! + Constants.cartDetails!!.subItemQty!! != 0) {
                            order_status = 1
                        }
                    }
                    // Orders add their count only when the list exists.
                    if (Constants.orders != null) {
                        order_status += Constants.orders!!.size

                    }


                    Log.i("TAG", "orderStatusCount: " + order_status)
                    // A non-zero count requires both Constants.orders and cartDetails. Otherwise
                    // the assertions throw, and the catch ends the repaint.
                    if (order_status != 0) {
                        order_status_list.visibility = View.VISIBLE
                        // The adapter gets the count and the callback interface, so card taps
                        // reach onCardDetailsClick.
                        mOrderStatusAdapter = OrderStatusAdapter(requireActivity(), Constants.orders!!, Constants.cartDetails!!, order_status, bannerDetailsInterface, requireActivity())
                        order_status_list.adapter = mOrderStatusAdapter
                    } else {
                        order_status_list.visibility = View.GONE
                    }
                }

                val direction_name_en = ArrayList<String>()
                val direction_name_ar = ArrayList<String>()
                val direction_name_img = ArrayList<Drawable>()

                // The delivery tiles are shown or hidden by the server's delivery status. A null
                // order-type object leaves them as laid out.
                if (Constants.orderType != null) {
                    if (Constants.orderType!!.delivery!!.status) {
                        delivery_bg.visibility = View.VISIBLE
                        txt_delivery.visibility = View.VISIBLE
                        direction_name_en.add(requireActivity().resources.getString(R.string.delivery))
                        direction_name_ar.add(requireActivity().resources.getString(R.string.delivery_ar))
                        direction_name_img.add(requireActivity().resources.getDrawable(R.drawable.store_details_delivery))

                    } else {
                        delivery_bg.visibility = View.GONE
                        txt_delivery.visibility = View.GONE
                    }
                }
                direction_name_en.add(requireActivity().resources.getString(R.string.history))
                direction_name_ar.add(requireActivity().resources.getString(R.string.history_ar))
                direction_name_img.add(requireActivity().resources.getDrawable(R.drawable.history))

                if (Constants.cartDetails!!.isFavourite > 0) {
                    fav_bg.visibility = View.VISIBLE
                    txt_fav.visibility = View.VISIBLE
                    direction_name_en.add(requireActivity().resources.getString(R.string.favourite))
                    direction_name_ar.add(requireActivity().resources.getString(R.string.favourite_ar))
                    direction_name_img.add(requireActivity().resources.getDrawable(R.drawable.heart_white))

                } else {
                    fav_bg.visibility = View.VISIBLE
                    txt_fav.visibility = View.VISIBLE
                }

                // The adapter gets both the real and repeated banner lists, plus the click
                // interface.
                mBanners = BannerAdapter1(requireActivity(), bannerlist, repeatedBannerlist,bannerDetailsInterface, requireActivity())
                autoscroll.adapter = mBanners
                mBanners!!.notifyDataSetChanged()

                // In Arabic the dot indicator is rotated half a turn so it runs right to left.
                if (LanguagePreferences(requireActivity()).Language().equals("Ar")) {
                    dotsIndicator.setRotation(180f)
                }

                // The placeholder shows only while there are no banners.
                if (bannerlist.size != 0) {
                    banner_placeholder.visibility = View.GONE
                } else {
                    banner_placeholder.visibility = View.VISIBLE
                }

                    // A single banner gets no padding and no carousel setup, so it neither peeks
                    // nor auto-scrolls.
                    if (bannerlist.size == 1){
                        autoscroll.setPadding(0, 0, 0, 0);
                    }else {
                        // Side padding lets the neighbouring banners peek in, and turning clipping
                        // off keeps them drawn in the padding.
                        autoscroll.setPadding(
                            resources.getDimensionPixelSize(com.intuit.sdp.R.dimen._35sdp),
                            0,
                            resources.getDimensionPixelSize(com.intuit.sdp.R.dimen._35sdp),
                            0
                        )

                        autoscroll.setClipChildren(false);
                        autoscroll.setClipToPadding(false);
                        autoscroll.setOffscreenPageLimit(3);
                        // The pager's first child is its inner RecyclerView, whose overscroll glow
                        // is turned off.
                        val recyclerView = autoscroll.getChildAt(0)
                        recyclerView.overScrollMode = View.OVER_SCROLL_NEVER


                        Log.i("TAG", "banner_list.size: " + Constants.bannerList!!.size)
                        Log.i("TAG", "repeatedbanner_list.size: " + repeatedBannerlist!!.size)

                        // bannerStart was set earlier in this call, so the ten copies are added on
                        // each repaint with more than one banner.
                        if (bannerStart) {
                            bannerStart = false

                            // For example, 3 banners give 3 + 30 = 33 entries.
                            for (j in 0 until 10) {
                                for (i in 0 until bannerlist.size) {

                                    val repeatedBannersEntity = DashboardList.RepeatedBannersEntity()
                                    repeatedBannersEntity.id = bannerlist[i].id
                                    repeatedBannersEntity.bannerNameEn = bannerlist[i].bannerName
                                    repeatedBannersEntity.bannerImageEn = bannerlist[i].bannerImageEn
                                    repeatedBannersEntity.bannerImageAr = bannerlist[i].bannerImageAr

                                    repeatedBannerlist!!.add(repeatedBannersEntity)
                                    Constants.repeatedBannerList = repeatedBannerlist
                                }
                            }

                            mBanners!!.notifyDataSetChanged()

                            Log.i("TAG", "currentItem: " + autoscroll.getCurrentItem())
                            Log.i("TAG", "size: " + (repeatedBannerlist!!.size - bannerlist.size))
                        }
                        // Starts on the first entry of the last copy, so with 33 entries and 3
                        // banners the pager opens at 30.
                        autoscroll.setCurrentItem(repeatedBannerlist!!.size - bannerlist.size)

                        Log.i("TAG", "banner_list.size1: " + Constants.bannerList!!.size)
                        Log.i("TAG", "repeatedbanner_list.size1: " + repeatedBannerlist!!.size)

                        // Adds a 40-pixel margin between pages and shrinks side pages vertically.
                        val compositePageTransformer = CompositePageTransformer()
                        compositePageTransformer.addTransformer(MarginPageTransformer(40))
                        compositePageTransformer.addTransformer { page, position ->
                            val r = 0.9f - Math.abs(position)
                            // scaleY = 0.85 + (0.9 − |position|) × 0.15. The centred page
                            // (position 0) gets 0.985, and a neighbour at 1 gets 0.835.
                            page.scaleY = 0.85f + r * 0.15f
                        }
                        autoscroll!!.setPageTransformer(compositePageTransformer)


                        // Removes the callback from an earlier repaint before adding a new one.
                        bannerPageCallback?.let { autoscroll.unregisterOnPageChangeCallback(it) }
                        bannerPageCallback = object : ViewPager2.OnPageChangeCallback() {
                            // Each selection restarts the 3-second auto-advance and extends the
                            // list when the pager nears the end.
                            override fun onPageSelected(position: Int) {
                                super.onPageSelected(position)
                                // Removing first keeps at most one pending advance.
                                sliderHandler!!.removeCallbacks(sliderRunnable!!)
                                sliderHandler!!.postDelayed(sliderRunnable!!, 3000)

                                // At the second-to-last entry the runnable appends another copy.
                                // For example, with 33 entries, page 31 triggers it.
                                if (position == repeatedBannerlist!!.size - 2) {
                                    autoscroll!!.post(runnable)
                                }

                            }
                        }
                        autoscroll!!.registerOnPageChangeCallback(bannerPageCallback!!)
                    }

                // The indicator follows the main carousel.
                dotsIndicator.attachToPager(autoscroll!!)

                // The secondary card hides when there are no secondary banners.
                if (secondarybannerlist.size == 0) {
                    card_secondary_banner.visibility = View.GONE
                } else {
                    card_secondary_banner.visibility = View.VISIBLE
                }

                // The secondary adapter gets the click interface for SecondaryBannerClicked.
                mSecondaryBanners = SecondaryBannersAdapter(
                    getActivity(),
                    secondarybannerlist,
                    bannerDetailsInterface,
                    requireActivity()
                )
                secondary_banner_list.adapter = mSecondaryBanners
                mSecondaryBanners!!.notifyDataSetChanged()

                // Arabic rotates the secondary dots as well.
                if (LanguagePreferences(requireActivity()).Language().equals("Ar")) {
                    secondary_dots_indicator.setRotation(180f)
                }
                secondary_dots_indicator.attachToPager(secondary_banner_list!!)


                // Stories are listed vertically in bulk_list.
                val mLayoutManager =
                    LinearLayoutManager(requireActivity(), LinearLayoutManager.VERTICAL, false)
                bulk_list!!.layoutManager = mLayoutManager
                // The stories adapter also receives the click interface.
                homeBulkRewardAdapter = HomeBulkRewardAdapter(
                    requireActivity(),
                    storiesbannerList,
                    bannerDetailsInterface,
                    requireActivity()
                )
                bulk_list!!.adapter = homeBulkRewardAdapter
                // popup
                if (Constants.popup_update) {
                    // popup_update is a one-shot flag. It is cleared before the deck is shown, so
                    // later repaints do not rebuild the deck.
                    Constants.popup_update = false
                    // An empty popup list keeps the overlay hidden.
                    if (popUps.size == 0) {
                        swipe_layout.visibility = View.GONE
                    } else {
                        swipe_layout.visibility = View.VISIBLE
                        setdata()
                    }
                }


                // With action set to 13 or 10, the dashboard is requested again after painting
                // from the cache.
                if (action != -1) {
                    if (!NetworkUtil.getConnectivityStatusString(requireActivity())
                            .equals("Not connected to Internet", true)
                    ) {
                        DashboardDetails().execute()

                    } else {
                        if (LanguagePreferences(requireActivity()).Language()
                                .equals("En", true)
                        ) {
                            Toast.makeText(
                                requireActivity(),
                                R.string.str_connection_error,
                                Toast.LENGTH_SHORT
                            ).show()
                        } else {
                            Toast.makeText(
                                requireActivity(),
                                R.string.str_connection_error_ar,
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                }

        } catch (e: Exception) {
            // Any failure above is printed, and everything after the failing step is skipped.
            e.printStackTrace()
        }

    }

    //Api call to change the language
    inner class ChangeLangApi : AsyncTask<String, Int, String>() {
        /**
         * Dialog and body are kept on the task. The response type is LogoutList, handled by
         * ChangeLangApiCallback with this fragment and task.
         */
        var customDialog: AlertDialog? = null
        var inputStr: String? = null
        /**
         * Builds the opposite-language body, then shows a modal progress dialog at 45% width. Any
         * failure while building the dialog is swallowed, and the request still goes out.
         */
        override fun onPreExecute() {
            super.onPreExecute()
            // The body is fixed before the language can change.
            inputStr = prepareChangeLangJson()
            try {
                val dialogBuilder = requireActivity()?.let { AlertDialog.Builder(it) }
                val inflater = this@HomeFragment.layoutInflater
                val dialogView = inflater.inflate(
                    if (LanguagePreferences(requireActivity()).Language()
                            .equals("En")
                    ) R.layout.progress_bar_alert else R.layout.progress_bar_alert_ar, null
                )
                dialogBuilder!!.setView(dialogView)
                dialogBuilder.setCancelable(false)
                customDialog = dialogBuilder.create()
                try {
                    customDialog!!.show()
                } catch (e: WindowManager.BadTokenException) {
                    Log.e("WindowManagerBad ", e.toString())
                }

                val params: WindowManager.LayoutParams = WindowManager.LayoutParams()
                val window: Window = customDialog?.window!!
                window.setBackgroundDrawable(Color.TRANSPARENT.toDrawable())
                params.copyFrom(window.getAttributes())
                val display: Display = requireActivity().windowManager.defaultDisplay
                val size: Point = Point()
                display.getSize(size)
                params.width = (size.x * 0.45).toInt()
                params.height = WindowManager.LayoutParams.WRAP_CONTENT
                window.attributes = params
            } catch (e: Exception) {

            }
        }

        /**
         * Only enqueues the call and returns at once.
         */
        protected override fun doInBackground(vararg params: String?): String? {
            val apiService: APIInterface = ApiClient.getClient()!!.create(APIInterface::class.java)
            val body: RequestBody = inputStr!!.toRequestBody("application/json".toMediaTypeOrNull())
            // The response type is LogoutList.
            val dashboardVerifyOtpList: Call<LogoutList>? = apiService.getLanguageChange(body)
            dashboardVerifyOtpList!!.enqueue(ChangeLangApiCallback(this@HomeFragment, this))
            return null
        }

    }

    // Refreshes the bottom cart item and its badge, then continues the action that was waiting for sign-in
    override fun onResume() {
        // The cart entry is redrawn on every resume, matching the count stored by ServiceCall.
        // Failures there are swallowed.
        super.onResume()

        try {
            val menu: Menu = MainActivity.navigation!!.menu
            // A non-zero count shows the cart icon and title with a yellow count badge.
            if (LanguagePreferences(requireActivity()).Totalcount() != 0) {
                val cartMenuItem: MenuItem = if (LanguagePreferences(requireActivity()).Language()
                        .equals("En")
                ) {
                    menu.getItem(1)
                } else {
                    menu.getItem(2)
                }
                cartMenuItem.setIcon(R.drawable.menu_bottom_cart)

                cartMenuItem.title = if (LanguagePreferences(requireActivity()).Language()
                        .equals("En")
                ) {
                    resources.getString(R.string.cart)
                } else {
                    resources.getString(R.string.cart_ar)
                }
                // getOrCreateBadge reuses the entry's badge.
                val badge: BadgeDrawable = MainActivity.navigation!!.getOrCreateBadge(cartMenuItem.itemId)
                badge.isVisible = true
                badge.number = LanguagePreferences(requireActivity()).Totalcount()!!
                badge.backgroundColor = resources.getColor(R.color.yellow)
            } else {
                // A zero count restores the order icon and title and removes the badge.
                val cartMenuItem: MenuItem
                if (LanguagePreferences(requireActivity()).Language().equals("En")) {
                    cartMenuItem = menu.getItem(1)
                } else {
                    cartMenuItem = menu.getItem(2)
                }
                cartMenuItem.setIcon(R.drawable.menu_bottom_order)
                if (LanguagePreferences(requireActivity()).Language().equals("En")) {
                    cartMenuItem.title = resources.getString(R.string.order)
                } else {
                    cartMenuItem.title = resources.getString(R.string.order_ar)
                }
                // Removing the badge hides the count.
                MainActivity.navigation!!.removeBadge(cartMenuItem.itemId)
            }
        } catch (e: Exception) {

        }
        Log.i("TAG", "onResume: beta event " + beta_event + " beta event booking "+beta_event_booking);
        Log.i("TAG", "onResume: SignIn " + LanguagePreferences(requireActivity()).SignIn()!!)
        try {
            // SignIn is a one-shot flag in preferences, set after a sign-in and cleared here, so
            // the pending action runs only once.
            if (LanguagePreferences(requireActivity()).SignIn()!!) {
                // Cleared first, so an exception below still leaves it reset.
                LanguagePreferences(requireActivity()).SignIn(false)
                // Only the first set flag in this chain is handled and cleared. Any others stay
                // until a resume without a sign-in clears them.
                if (quick_share) {
                    quick_share = false
                    if (UserPreferences(requireActivity()).checkLoginStatus()) {
                        val intent: Intent = Intent(requireActivity(), QuickShareActivity::class.java)
                        startActivity(intent)
                    }
                } else if (order_history) {
                    // Each branch opens its screen only if the user really ended up signed in.
                    order_history = false
                    if (UserPreferences(requireActivity()).checkLoginStatus()) {
                        val intent: Intent = Intent(requireActivity(), OrderHistoryActivity::class.java)
                        startActivity(intent)
                    }
                }
                else if (order_history_fav) {
                    order_history_fav = false
                    if (UserPreferences(requireActivity()).checkLoginStatus()) {
                        val intent: Intent = Intent(requireActivity(), OrderHistoryActivity::class.java)
                        intent.putExtra("fav", true)
                        startActivity(intent)
                    }
                }
                else if (reward_banner) {
                    reward_banner = false
                    if (UserPreferences(requireActivity()).checkLoginStatus()) {
                        val intent: Intent = Intent(requireActivity(), SmileLoyalityActivity::class.java)
                        startActivity(intent)
                    }
                } else if (address_banner) {
                    address_banner = false
                    if (UserPreferences(requireActivity()).checkLoginStatus()) {
                        val intent: Intent = Intent(requireActivity(), AddressActivity::class.java)
                        intent.putExtra("bannerboolean",true)
                        startActivity(intent)
                    }
                } else if (inbox_view) {
                    inbox_view = false
                    if (UserPreferences(requireActivity()).checkLoginStatus()) {
                        val intent: Intent = Intent(requireActivity(), InboxActivity::class.java)
                        startActivity(intent)
                    }
                } else if (cart_view) {
                    cart_view = false
                    if (UserPreferences(requireActivity()).checkLoginStatus()) {
                        if (requireActivity() != null) {
                            Constants.bottomCartClicked = true
                            val fragment = CartFragment()
                            if (!(this.requireActivity() != null && this.requireActivity()
                                    .getSupportFragmentManager().isDestroyed)
                            ) {
                                this.requireActivity().supportFragmentManager.beginTransaction()
                                    .replace(R.id.fragment_layout, fragment, "cart_fragment")
                                    .commit()
                            }
                        }
                    }
                }
            } else {
                // A resume without a fresh sign-in, such as backing out of SignInActivity, drops
                // every pending action.
                quick_share = false
                cart_view = false
                order_history = false
                order_history_fav = false
                reward_banner = false
                address_banner = false
                inbox_view = false
                // targetId is also reset along with the flags.
                targetId= 0
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Tears down everything tied to this view before the view goes away, so no receiver, timer or
     * callback touches a dead layout.
     */
    override fun onDestroyView() {
        // Pairs with the registration in onCreateView.
        LocalBroadcastManager.getInstance(requireActivity()).unregisterReceiver(OrderType)
        // Stops the pending auto-advance.
        sliderHandler.removeCallbacks(sliderRunnable)
        // Drops a pending banner-extension runnable posted to the pager.
        autoscroll.removeCallbacks(runnable)
        // Unregisters the page callback and forgets it, so a new view starts clean.
        bannerPageCallback?.let { autoscroll.unregisterOnPageChangeCallback(it) }
        bannerPageCallback = null
        // The base teardown runs last, after all cleanup.
        super.onDestroyView()
    }

    // Loads the details of the clicked banner when the device is online
    override fun BannerDetails(bannerId: Int) {
        // The adapters call this with the tapped banner's id. It is stored in the companion
        // banner_id, which prepareBannerDetailsJson reads when the task starts.
        banner_id = bannerId
        // Online sends the request. Offline only shows a toast in the current language.
        if (!NetworkUtil.getConnectivityStatusString(requireActivity()).equals(
                "Not connected to Internet",
                true
            )
        ) {
            BannerDetailsApi().execute()
        } else {
            if (LanguagePreferences(requireActivity()).Language()
                    .equals("En", true)
            ) {
                Toast.makeText(
                    requireActivity(),
                    R.string.str_connection_error,
                    Toast.LENGTH_SHORT
                ).show()
            } else {
                Toast.makeText(
                    requireActivity(),
                    R.string.str_connection_error_ar,
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    // Forwards main banner clicks to MainBannerClicked
    override fun onMainBannerClicked(position: Int) {
        // Adapter hook for main banner taps, with the position in bannerlist.
        MainBannerClicked(position)
    }

    // Opens the cart when the user is signed in, otherwise asks the user to sign in first
    override fun onCardDetailsClick() {
        // Opens the cart from an order-status card. confirm is set so a later permission result
        // also opens the cart. Both permission outcomes run the same steps: a signed-in user gets
        // the cart tab and CartFragment, and a signed-out user goes to sign-in with cart_view
        // pending.
        Log.i("TAG", "onCardDetailsClick: ")
        pickup = false
        dinein = false
        // Only confirm stays true among the four permission-result flags.
        confirm = true
        delivery = false
        // The same navigation runs whether or not location access is granted.
        if (!canAccessLocation()) {
            if (UserPreferences(requireActivity()).checkLoginStatus()) {
                requireActivity() ?: return
                val menu: Menu = MainActivity.navigation!!.menu
                val cartMenuItem: MenuItem = if (LanguagePreferences(requireActivity()).Language()
                        .equals("En")
                ) {
                    menu.getItem(1)
                } else {
                    menu.getItem(2)
                }
                // Selecting the tab keeps the bottom navigation in step with the fragment swap
                // below.
                MainActivity.navigation!!.selectedItemId = cartMenuItem.itemId
                // Marks the cart as opened from the bottom navigation.
                Constants.bottomCartClicked = true
                // CartFragment replaces the content of fragment_layout under the tag
                // "cart_fragment", unless the fragment manager is already destroyed.
                val fragment = CartFragment()
                if (!(this.requireActivity() != null && this.requireActivity()
                        .getSupportFragmentManager().isDestroyed)
                ) {
                    this.requireActivity().supportFragmentManager.beginTransaction()
                        .replace(R.id.fragment_layout, fragment, "cart_fragment").commit()
                }
            } else {
                // onResume opens the cart after sign-in.
                cart_view = true
                val intent = Intent(requireActivity(), SignInActivity::class.java)
                startActivity(intent)
            }

        } else {
            if (UserPreferences(requireActivity()).checkLoginStatus()) {
                requireActivity() ?: return
                val menu: Menu = MainActivity.navigation!!.menu
                val cartMenuItem: MenuItem = if (LanguagePreferences(requireActivity()).Language()
                        .equals("En")
                ) {
                    menu.getItem(1)
                } else {
                    menu.getItem(2)
                }
                MainActivity.navigation!!.selectedItemId = cartMenuItem.itemId
                Constants.bottomCartClicked = true
                val fragment = CartFragment()
                if (!(this.requireActivity() != null && this.requireActivity()
                        .getSupportFragmentManager().isDestroyed)
                ) {
                    this.requireActivity().supportFragmentManager.beginTransaction()
                        .replace(R.id.fragment_layout, fragment, "cart_fragment").commit()
                }
            } else {
                cart_view = true
                val intent = Intent(requireActivity(), SignInActivity::class.java)
                startActivity(intent)
            }
        }

    }




    /**
     * Fetches discover items for the default store with no dialog. StoreDiscoverItemCallback
     * receives this fragment.
     */
    inner class StoreDiscoverItemApi : AsyncTask<String, Int, String>() {
        var inputStr: String? = null

        /**
         * Builds the body on the calling thread before the background step.
         */
        override fun onPreExecute() {
            super.onPreExecute()
            inputStr = prepareDiscoverItemsJson()
        }

        /**
         * Only enqueues the call and returns at once.
         */
        override fun doInBackground(vararg params: String?): String? {
            val apiService =
                ApiClient.client!!.create(APIInterface::class.java)

            val call = apiService.getStore_discover_item(
                inputStr!!.toRequestBody("application/json".toMediaTypeOrNull())
            )


            // The callback gets the fragment only.
            call!!.enqueue(StoreDiscoverItemCallback(this@HomeFragment))
            return null
        }
    }


    /**
     * Fetches the default store's categories with no dialog. HomeStoreCatCallback receives this
     * fragment.
     */
    inner class StoreCatApi : AsyncTask<String, Int, String>() {
        var inputStr: String? = null

        override fun onPreExecute() {
            super.onPreExecute()
            inputStr = prepareStoreCatJson()
        }

        override fun doInBackground(vararg params: String?): String? {
            val apiService =
                ApiClient.client!!.create(APIInterface::class.java)

            val call = apiService.getStore_category(
                inputStr!!.toRequestBody("application/json".toMediaTypeOrNull())
            )


            // The callback gets the fragment only.
            call!!.enqueue(HomeStoreCatCallback(this@HomeFragment))
            return null
        }
    }




    /**
     * Fetches the dashboard. The loading state is shown only when loader is set.
     * DashboardResponseCallback receives this fragment.
     */
    inner class DashboardDetails : AsyncTask<String, Int, String>() {

        var customDialog: AlertDialog? = null
        var inputStr: String? = null

        /**
         * Builds the body, using the current action and location, on the calling thread.
         */
        override fun onPreExecute() {
            super.onPreExecute()
            inputStr = prepareDashboardJson()
            try {
                // loader is consumed here, so only the first fetch after a missing cache shows the
                // loading gif.
                if (loader) {
                    loader = false
                    // Signed-in users keep the balance rows, with the band and points hidden
                    // behind the gif. Signed-out users hide the join prompts as well.
                    if (UserPreferences(requireActivity()).checkLoginStatus()) {
                        login_layout.visibility = View.VISIBLE
                        logout_layout.visibility = View.GONE
                        much_of_reward.visibility = View.GONE
                        txt_u_r_recognize.visibility = View.GONE
                        txt_join_now.visibility = View.GONE
                        txt_avaiable.visibility = View.GONE
                        you_have_reach.visibility = View.INVISIBLE
                        txt_bonus.visibility = View.GONE
                        loading_gif.visibility = View.VISIBLE
                        txt_current_balance.visibility = View.VISIBLE
                        txt_current_bal.visibility = View.VISIBLE
                        card_join_now.visibility = View.GONE
                    } else {
                        // The join card is hidden while loading, even for signed-out users.
                        login_layout.visibility = View.GONE
                        logout_layout.visibility = View.VISIBLE
                        much_of_reward.visibility = View.GONE
                        loading_gif.visibility = View.VISIBLE
                        you_have_reach.visibility = View.INVISIBLE
                        txt_bonus.visibility = View.GONE
                        txt_join_now.visibility = View.GONE
                        txt_current_balance.visibility = View.GONE
                        txt_current_bal.visibility = View.INVISIBLE
                        card_join_now.visibility = View.GONE
                    }
                }
            } catch (ex: Exception) {
            }
        }

        /**
         * Only enqueues the call.
         */
        override fun doInBackground(vararg params: String?): String? {
            val apiService =
                ApiClient.client!!.create(APIInterface::class.java)

            val call = apiService.getDashboard(
                inputStr!!.toRequestBody("application/json".toMediaTypeOrNull())
            )
            // The callback gets the fragment only.
            call!!.enqueue(DashboardResponseCallback(this@HomeFragment))
            return null
        }

    }

    /**
     * Reports a swiped popup to the server behind a modal progress dialog. PopupSwipeCallback
     * receives this fragment and the task.
     */
    inner class PopupSwipe : AsyncTask<String, Int, String>() {
        var customDialog: AlertDialog? = null
        var inputStr: String? = null

        /**
         * Reads popupid into the body, then shows a 45%-width dialog. Unlike ChangeLangApi,
         * building the dialog is not wrapped in a try.
         */
        override fun onPreExecute() {
            super.onPreExecute()
            // popupid is read now, so the caller must set it before execute.
            inputStr = preparePopupSwipeJson()
            Log.i("TAG", "Home fragment popup swipe: ")

            val builder = requireActivity()?.let { AlertDialog.Builder(it) }

            val inflater = layoutInflater
            val dialogView = inflater.inflate(
                if (LanguagePreferences(requireActivity()).Language().equals("En"))
                    R.layout.progress_bar_alert
                else R.layout.progress_bar_alert_ar, null
            )
            builder!!.setView(dialogView)
            builder.setCancelable(false)
            customDialog = builder.create()
            try {
                customDialog!!.show()
            } catch (e: BadTokenException) {
                Log.e("WindowManagerBad ", e.toString())
            }

            val layoutParams = WindowManager.LayoutParams()
            val window = customDialog!!.window
            window!!.setBackgroundDrawable(Color.TRANSPARENT.toDrawable())
            layoutParams.copyFrom(window.attributes)
            val display = requireActivity().windowManager.defaultDisplay
            val size = Point()
            display.getSize(size)
            val deviceWidth = size.x
            val width = (deviceWidth * 0.45).toInt()
            layoutParams.width = width
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
            window.attributes = layoutParams
        }

        /**
         * Only enqueues the call.
         */
        override fun doInBackground(vararg params: String?): String? {
            val apiService =
                ApiClient.client!!.create(APIInterface::class.java)

            val call = apiService.getPopupSwipe(
                inputStr!!.toRequestBody("application/json".toMediaTypeOrNull())
            )
            // The callback gets the fragment and the task, so it can reach customDialog.
            call!!.enqueue(PopupSwipeCallback(this@HomeFragment, this))
            return null
        }
    }
    /**
     * Requests a new token, sending the stored refresh token as a separate argument with an empty
     * JSON body. RefreshTokenApiCallback receives this fragment and the task.
     */
    inner class RefreshTokenApi : AsyncTask<String, Int, String>() {
        var customDialog: AlertDialog? = null
        var inputStr: String? = null

        override fun onPreExecute() {
            super.onPreExecute()
            // The body is always "{}".
            inputStr = prepareRefreshTokenJson()
            // Dialog setup failures are swallowed, so the request still goes out.
            try {
                val builder = requireActivity()?.let { AlertDialog.Builder(it) }

                val inflater = layoutInflater
                val dialogView = inflater.inflate(
                    if (LanguagePreferences(requireActivity()).Language().equals("En"))
                        R.layout.progress_bar_alert
                    else R.layout.progress_bar_alert_ar, null
                )
                builder!!.setView(dialogView)
                builder.setCancelable(false)
                customDialog = builder.create()
                try {
                    customDialog!!.show()
                } catch (e: BadTokenException) {
                    Log.e("WindowManagerBad ", e.toString())
                }

                val layoutParams = WindowManager.LayoutParams()
                val window = customDialog!!.window
                window!!.setBackgroundDrawable(Color.TRANSPARENT.toDrawable())
                layoutParams.copyFrom(window.attributes)
                val display = requireActivity().windowManager.defaultDisplay
                val size = Point()
                display.getSize(size)
                val deviceWidth = size.x
                val width = (deviceWidth * 0.45).toInt()
                layoutParams.width = width
                layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
                window.attributes = layoutParams
            } catch (ex: Exception) {
            }
        }


        /**
         * Only enqueues the call.
         */
        override fun doInBackground(vararg params: String?): String? {
            val apiService =
                ApiClient.client!!.create(APIInterface::class.java)

            // The stored refresh token is asserted non-null.
            val call = apiService.getRefreshToken(
                UserPreferences(requireActivity()).refreshToken()!!,
                inputStr!!.toRequestBody("application/json".toMediaTypeOrNull())
            )


            // The callback gets the fragment and the task.
            call!!.enqueue(RefreshTokenApiCallback(this@HomeFragment, this))
            return null
        }

    }

    /**
     * Companion values are shared by every instance and survive activity recreation. The
     * pending-action flags set by click handlers are consumed or cleared in onResume.
     */
    companion object {
        private const val INITIAL_REQUEST = 1337

        private const val REQUEST_CODE_AUTOCOMPLETE = 1
        private val LOCATION_PERMS = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION)
        private const val PLAY_SERVICES_RESOLUTION_REQUEST = 9000
        /**
         * The only request code handled in onRequestPermissionsResult.
         */
        private const val LOCATION_REQUEST = 3
        var resetVideo: Boolean = false
        /**
         * Set when the free-coffee button sends a signed-out user to sign-in. onResume then opens
         * quick share.
         */
        var quick_share: Boolean = false
        var inbox_view: Boolean = false
        /**
         * Set when the cart is requested while signed out. onResume or the permission handler
         * opens CartFragment after sign-in.
         */
        var cart_view: Boolean = false
        /**
         * Set when order history is requested while signed out. onResume opens it after sign-in.
         */
        var order_history: Boolean = false
        var beta_view: Boolean = false
        var order_activity = false
        var subscribe_view: Boolean = false
        /**
         * Set when favourite orders are requested while signed out. onResume opens history with
         * "fav" after sign-in.
         */
        var order_history_fav: Boolean = false
        var beta_event: Boolean = false
        var beta_enquiry: Boolean = false
        var beta_event_booking: Boolean = false
        /**
         * Cleared in onResume. When set at a successful sign-in, onResume opens AddressActivity
         * with bannerboolean.
         */
        var address_banner: Boolean = false
        /**
         * Id sent in the banner-details request. BannerDetails, BannerClicked and PopupClicked set
         * it before starting BannerDetailsApi.
         */
        var banner_id: Int = 0
        /**
         * Reset to 0 in onCreateView and whenever onResume drops pending actions.
         */
        var targetId: Int = 0
        /**
         * Set when a loyalty banner or popup is tapped while signed out. onResume opens the
         * loyalty screen after sign-in.
         */
        var reward_banner: Boolean = false
    }
}
