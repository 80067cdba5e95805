package com.cs.bakeryco.Fragments

import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.os.Handler
import android.util.Base64
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import androidx.viewpager2.widget.ViewPager2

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
import com.cs.bakeryco.Constants
import com.cs.bakeryco.Models.DashboardList
import com.cs.bakeryco.R
import com.cs.bakeryco.SwipeDecks.SwipeFrameLayout
import com.cs.bakeryco.Utils.LanguagePreferences
import com.cs.bakeryco.Utils.UserPreferences
import com.cs.bakeryco.Widgets.BannerDetailsInterface
import com.cs.bakeryco.Widgets.GPSTracker
import com.cs.bakeryco.Widgets.NetworkUtil
import com.github.clans.fab.FloatingActionButton
import com.github.clans.fab.FloatingActionMenu
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import pl.droidsonroids.gif.GifImageView

import ru.tinkoff.scrollingpagerindicator.ScrollingPagerIndicator

class HomeFragment : Fragment(), BannerDetailsInterface {
    private val popUps = ArrayList<DashboardList.PopUpsEntity>()
    private val closeOrderlist = ArrayList<DashboardList.ClosedOrder>()
    private var animate_once = true
    private var loader: Boolean = false
    private var action = 13
    private var login_bool = false
    private var popupid = 0
    private lateinit var firebaseAnalytics: FirebaseAnalytics
    private var cashBack = 0.0
    private var totalAmount = 0.0
    private var wallet = 0.0

    lateinit var app_version_layout: ConstraintLayout
    lateinit var autoscroll: ViewPager2
    lateinit var available_points: TextView
    lateinit var banner_ordertype_layout: ConstraintLayout
    lateinit var banner_placeholder: ImageView
    lateinit var bonus_layout: CardView
    lateinit var bulk_list: RecyclerView
    lateinit var cancel: TextView
    lateinit var card_join_now: CardView
    lateinit var card_secondary_banner: LinearLayout
    lateinit var contact_us: FloatingActionButton
    lateinit var delivery_bg: LinearLayout
    lateinit var discover_menu_list: RecyclerView
    lateinit var discover_view_all: TextView
    lateinit var dr_cafe_pay_layout: LinearLayout
    lateinit var drive_thru_bg: LinearLayout
    lateinit var ed_txt_ordertype: EditText
    lateinit var fav_bg: LinearLayout
    lateinit var feed_back: FloatingActionButton
    lateinit var floatingActionMenu: FloatingActionMenu
    lateinit var floating_menu_bg: ConstraintLayout
    lateinit var free_coffee: FloatingActionButton
    lateinit var free_coffee_layout: LinearLayout
    lateinit var greeting_user_name: TextView
    lateinit var img_free_coffee: ImageView
    lateinit var img_home_cart: ImageView
    lateinit var img_inbox: ImageView
    lateinit var img_track: ImageView
    lateinit var loading_gif: GifImageView
    lateinit var login_layout: LinearLayout
    lateinit var logout_layout: ConstraintLayout
    lateinit var main_layout: ConstraintLayout
    lateinit var menu_list: RecyclerView
    lateinit var menu_view_all: TextView
    lateinit var much_of_reward: TextView
    lateinit var nested_scroll_view: NestedScrollView
    lateinit var order_status: TextView
    lateinit var order_status_card: CardView
    lateinit var order_status_layout: ConstraintLayout
    lateinit var order_status_list: ViewPager
    lateinit var ordertype_layout: LinearLayout
    lateinit var ordertype_view: View
    lateinit var reward_img: ImageView
    lateinit var secondary_dots_indicator: ScrollingPagerIndicator
    lateinit var share_app: FloatingActionButton
    lateinit var status_message: TextView
    lateinit var swipe_layout: SwipeFrameLayout
    lateinit var title_bar: ConstraintLayout
    lateinit var top_shadow: View
    lateinit var top_view: View
    lateinit var txt_avaiable: TextView
    lateinit var txt_bonus: TextView
    lateinit var txt_close: TextView
    lateinit var txt_current_bal: TextView
    lateinit var txt_current_balance: TextView
    lateinit var txt_delivery: TextView
    lateinit var txt_discover: TextView
    lateinit var txt_done: TextView
    lateinit var txt_drive_thru: TextView
    lateinit var txt_fav: TextView
    lateinit var txt_free_coffee: TextView
    lateinit var txt_join_now: TextView
    lateinit var txt_menu: TextView
    lateinit var txt_track: TextView
    lateinit var txt_u_r_recognize: TextView
    lateinit var you_have_reach: TextView

    companion object {
        private var inbox_view: Boolean = false
        private var order_history: Boolean = false
        private var order_history_fav: Boolean = false
        private var quick_share = false
        private var targetId = 0
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // Inflate the layout for this fragment

        if (LanguagePreferences(activity).Language().equals("En")) {
            rootView = inflater.inflate(R.layout.home_screen, container, false)
        } else {
            rootView = inflater.inflate(R.layout.home_screen_ar, container, false)
        }

        firebaseAnalytics = Firebase.analytics
        // targetId lives in the companion object and is shared by every instance, so it is reset
        // on each view creation.
        targetId = 0
        // Registers this fragment as the BannerDetailsInterface receiver before any banner or
        // popup content can call back.
        bannerDetailsInterface = this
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


        // Label backgrounds use alpha 0x10, which is nearly transparent white, so the black label
        // text sits on an almost clear pill.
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

        // Dismissing the swipe deck reports only the first popup's id to the server, and only when
        // online. The deck is hidden in every case, even with no popups or no connection.
        cancel.setOnClickListener {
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
            swipe_layout.visibility = View.GONE
        }

        // The "!!" means checkThemeColor must not return null here, or view creation throws. When
        // it is true, every colour below comes from stored hex strings that Color.parseColor must
        // accept.
        val colorTheme = UserPreferences(requireActivity()).checkThemeColor()!!
        if (colorTheme) {
            (free_coffee_layout.background as GradientDrawable).setColor(
                Color.parseColor(
                    UserPreferences(
                        requireActivity()
                    ).foregroundColor()
                )
            )
            free_coffee.setColorPressed(Color.parseColor(UserPreferences(requireActivity()).foregroundColor()))
            free_coffee.setColorNormal(Color.parseColor(UserPreferences(requireActivity()).foregroundColor()))

            share_app.setColorPressed(Color.parseColor(UserPreferences(requireActivity()).foregroundColor()))
            share_app.setColorNormal(Color.parseColor(UserPreferences(requireActivity()).foregroundColor()))

            contact_us.setColorPressed(Color.parseColor(UserPreferences(requireActivity()).foregroundColor()))
            contact_us.setColorNormal(Color.parseColor(UserPreferences(requireActivity()).foregroundColor()))

            feed_back.setColorPressed(Color.parseColor(UserPreferences(requireActivity()).foregroundColor()))
            feed_back.setColorNormal(Color.parseColor(UserPreferences(requireActivity()).foregroundColor()))

            // Text and icon tinting only apply when a text colour is stored. With an empty value
            // those views keep their layout colours.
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

            // Both branches currently set the same background colour from backgroundColor. The
            // check on appBackgroundImgColor decides nothing yet.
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

        // The login flag is read once here. Click handlers below re-check the login status
        // themselves, so a sign-in made in another screen is seen at click time.
        if (UserPreferences(requireActivity()).checkLoginStatus()) {
            login_bool = true
        }
        // When logged out, stored tokens, user data and the profile image are reset to empty
        // values. Later reads of userId or Name then reflect a signed-out user.
        if (!UserPreferences(requireActivity()).checkLoginStatus()) {
            UserPreferences(requireActivity()).clearTokenData()
            UserPreferences(requireActivity()).saveUserData(false, 0, "", "", "", "", "")
            UserPreferences(requireActivity()).profileImageData("")
        }

        val sdf = SimpleDateFormat("HH", Locale.US)

        val date = Calendar.getInstance()
        val currentTime: String = sdf.format(date.time)

        // The "HH" format always gives two digits. The replace chain strips a leading zero before
        // parsing, for example "07" becomes "7" and parses to 7. Values such as "10" or "20"
        // contain none of the patterns and pass through unchanged. The result is an hour from 0 to
        // 23.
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

        // Greeting bands are 0–11 morning, 12–15 afternoon and 16–23 evening. Together they cover
        // every hour that "HH" can produce, so exactly one branch sets the text.
        if (!UserPreferences(requireActivity()).checkLoginStatus()) {
            if (currentHour in 0..11) {
                greeting_user_name.text = "Good Morning"
            } else if (currentHour in 12..15) {
                greeting_user_name.text = "Good Afternoon"
            } else if (currentHour in 16..23) {
                greeting_user_name.text = "Good Evening"
            }
        } else {
            // Name precedence for logged-in users is nickname first, then the first
            // space-separated word of Name, then no name. Example: Name "Sara Ali" at hour 14
            // gives "Good Afternoon, Sara".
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

                val userName = UserPreferences(requireActivity()).Name()!!
                // split(" ") always returns at least one element, so index 0 exists even when
                // there is no space.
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

        gps = GPSTracker(requireActivity());

        //detect the scroll position
        if (nested_scroll_view != null) {
            // On the first downward scroll the free-coffee label slides in from the right for
            // English and from the left otherwise. animate_once prevents replays until the view
            // returns to the top (scrollY 0), which also hides the label and shadow again.
            nested_scroll_view.setOnScrollChangeListener { v: NestedScrollView, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int ->
                if (scrollY > oldScrollY) {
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

                if (scrollY == 0) {
                    animate_once = true
                    txt_free_coffee.visibility = View.GONE
                    top_shadow.visibility = View.GONE
                }

                // diff is computed but not read.
                val diff = v.measuredHeight - v.getChildAt(0).measuredHeight
            }
        }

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


            intent.putExtra("store_id", Constants.storeId)
            intent.putExtra("emptycart", false)
            startActivity(intent)
        }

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
            floatingActionMenu.toggle(true)
        }

        // The dim background follows the menu state, and tapping it closes the menu, keeping the
        // two in sync.
        floatingActionMenu.setOnMenuToggleListener { opened ->
            if (opened)
                floating_menu_bg.visibility = View.VISIBLE
            else
                floating_menu_bg.visibility = View.GONE
        }

        floating_menu_bg.setOnClickListener { v ->
            if (floating_menu_bg.visibility == View.VISIBLE) {
                floating_menu_bg.visibility = View.GONE
                floatingActionMenu.toggle(false)
            }
        }

        // Analytics failures are swallowed so that logging can never block navigation. For
        // logged-in users the id is sent encrypted and Base64 encoded without line breaks. Guests
        // send 0.
        free_coffee.setOnClickListener { v ->
            try {
                val afInAppEventParameters: MutableMap<String, Any> = HashMap()
                if (UserPreferences(requireActivity()).checkLoginStatus()) {
                    val userId: Int = UserPreferences(requireActivity()).userId()!!
                    afInAppEventParameters[AFInAppEventParameterName.CUSTOMER_USER_ID] =
                        Base64.encodeToString(Constants.encryptMsg(userId.toString()), Base64.NO_WRAP)
                } else {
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
            if (UserPreferences(requireActivity()).checkLoginStatus()) {
                startActivity(Intent(requireActivity(), QuickShareActivity::class.java))
            } else {
                // The companion-object flags survive fragment recreation. They record which screen
                // a guest wanted before being sent to sign-in, so the target can be opened
                // afterwards. Each guest-only branch sets only its own flag.
                quick_share = true
                startActivity(Intent(requireActivity(), SignInActivity::class.java))
            }

        }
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
        feed_back.setOnClickListener { v ->
            val intent = Intent(requireActivity(), FeedBackActivity::class.java)
            intent.putExtra("closeOrderList", closeOrderlist)
            startActivity(intent)
        }

        share_app.setOnClickListener { v ->
            Handler().postDelayed(Runnable {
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
                startActivity(Intent.createChooser(sharingIntent, "Share"))
            }, 200)

        }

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
                inbox_view = true
                startActivity(Intent(requireActivity(), SignInActivity::class.java))
            }

        }

        // Logged-in users change language through the server call. Guests flip between "En" and
        // "Ar" locally and recreate the activity, which inflates the other layout.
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
            if (UserPreferences(requireActivity()).checkLoginStatus()) {
                // Connectivity is decided by comparing NetworkUtil's text with "Not connected to
                // Internet", ignoring case. Any other string counts as online.
                if (!NetworkUtil.getConnectivityStatusString(requireActivity())
                        .equals("Not connected to Internet", true)
                ) {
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
                if (LanguagePreferences(requireActivity()).Language().equals("En")) {
                    LanguagePreferences(requireActivity()).ChangelanguageData("Ar")
                } else {
                    LanguagePreferences(requireActivity()).ChangelanguageData("En")
                }
                requireActivity().recreate()
            }
        }

        // Visibility sets for logged-in and guest states. Guests use INVISIBLE for some views so
        // the layout keeps its spacing.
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

        // Listens for the local "OrderType" broadcast, with the receiver registered against the
        // activity context.
        LocalBroadcastManager.getInstance(requireActivity())
            .registerReceiver(OrderType, IntentFilter("OrderType"))

        floatingActionMenu.setIconAnimated(false)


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

            if (UserPreferences(requireActivity()).checkLoginStatus()) {
                startActivity(Intent(requireActivity(), OrderHistoryActivity::class.java))
            } else {
                order_history = true
                startActivity(Intent(requireActivity(), SignInActivity::class.java))
            }
        }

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
                intent.putExtra("fav", true)
                startActivity(intent)
            } else {
                order_history_fav = true
                startActivity(Intent(requireActivity(), SignInActivity::class.java))
            }
        }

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

        // Clears every other entry-point flag in Constants and marks only delivery, so the menu
        // screen can tell how it was reached.
        delivery_bg.setOnClickListener { view ->
            Constants.bannerClicked = false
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

            // OrderTypeData(4, 0) is stored before opening the menu. Blank lat and long are sent
            // because this path has no location.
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

        // Wallet figures are passed as Doubles and stay 0.0 until they are set elsewhere.
        dr_cafe_pay_layout.setOnClickListener {
            if (UserPreferences(requireActivity()).checkLoginStatus()) {
                val intent = Intent(requireActivity(), WalletHistoryActivity::class.java)
                intent.putExtra("total_amount", totalAmount)
                intent.putExtra("wallet", wallet)
                intent.putExtra("cash_back", cashBack)
                startActivity(intent)
            } else {
                startActivity(Intent(requireActivity(), SignInActivity::class.java))
            }
        }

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
            if (UserPreferences(requireActivity()).checkLoginStatus()) {
                startActivity(Intent(requireActivity(), SmileLoyalityActivity::class.java))
            } else {
                startActivity(Intent(requireActivity(), SignInActivity::class.java))
            }
        }


        // Chooses the action code sent with dashboard requests. Constants.action_13_time is parsed
        // with the pattern "dd/MM/yyyy hh:mm a" in Locale.US, so it must be stored in that exact
        // form or parse throws. An empty string skips the check and keeps 13.
        if (!Constants.action_13_time.equals("")) {

            val calendar = Calendar.getInstance()
            //currentTime

            val action_time_cp = Calendar.getInstance()

            //last Time(dd/mm/yyyy hh : mm am/pm)
            val sdf_second = SimpleDateFormat("dd/MM/yyyy hh:mm a", Locale.US)
            val last_change = sdf_second.parse(Constants.action_13_time)
            action_time_cp.time = last_change

            //add minutes to compare last time
            action_time_cp.add(Calendar.MINUTE, 5);

            // Action stays 13 once five minutes have passed since the stored time, or when
            // Constants.action_13 is false. Otherwise it drops to 10. Example: stored "01/02/2024
            // 10:00 AM" becomes 10:05 AM; at 10:03 with action_13 true the action is 10, and at
            // 10:06 it is 13.
            if (calendar.time.after(action_time_cp.time) || !Constants.action_13) {
                action = 13
            } else {
                action = 10
            }
            Log.i("TAG", "action_13_time1: " + calendar.time.after(action_time_cp.time))
            Log.i("TAG", "actio_13: " + !Constants.action_13)
            Log.i("TAG", "action_13_time: " + sdf_second.format(action_time_cp.time))
            Log.i("TAG", "currentTime: " + sdf_second.format(calendar.time))
            Log.i("TAG", "action: " + action)

        } else {
            action = 13
        }

        if (!NetworkUtil.getConnectivityStatusString(requireActivity())
                .equals("Not connected to Internet", true)
        ) {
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

        // With no cached dashboard, the data is fetched with the loader shown. Otherwise
        // ServiceCall reuses Constants.dashboardList.
        if (Constants.dashboardList == null) {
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
            ServiceCall(requireActivity())
        }

        app_version_layout.setOnClickListener { view ->

        }

        return rootView
    }

}
