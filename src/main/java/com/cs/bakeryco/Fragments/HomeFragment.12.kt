package com.cs.bakeryco.Fragments

import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.CompositePageTransformer
import androidx.viewpager2.widget.MarginPageTransformer
import androidx.viewpager2.widget.ViewPager2
import com.cs.bakeryco.Adapters.BannerAdapter1
import com.cs.bakeryco.Adapters.HomeBulkRewardAdapter
import com.cs.bakeryco.Adapters.OrderStatusAdapter
import com.cs.bakeryco.Adapters.SecondaryBannersAdapter
import com.cs.bakeryco.BasicApplication
import com.cs.bakeryco.Constants
import com.cs.bakeryco.MainActivity
import com.cs.bakeryco.Models.DashboardList
import com.cs.bakeryco.R
import com.cs.bakeryco.Utils.LanguagePreferences
import com.cs.bakeryco.Utils.UserPreferences
import com.cs.bakeryco.Widgets.BannerDetailsInterface
import com.cs.bakeryco.Widgets.NetworkUtil
import com.github.clans.fab.FloatingActionButton
import com.google.android.material.badge.BadgeDrawable
import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.Locale

class HomeFragment : Fragment(), BannerDetailsInterface {

    private var mBanners: BannerAdapter1? = null
    private var mSecondaryBanners: SecondaryBannersAdapter? = null
    private var mOrderStatusAdapter: OrderStatusAdapter? = null

    lateinit var bulk_list: RecyclerView
    private var homeBulkRewardAdapter: HomeBulkRewardAdapter? = null
    private var popUps: ArrayList<DashboardList.PopUpsEntity> = ArrayList()
    var repeatedBannerlist: ArrayList<DashboardList.RepeatedBannersEntity> = ArrayList()
    private var bannerlist: ArrayList<DashboardList.BannersEntity> = ArrayList()
    private var secondarybannerlist: ArrayList<DashboardList.SecondryBannersEntity> = ArrayList()

    private var storiesbannerList: ArrayList<DashboardList.StoriesBannersEntity> = ArrayList()
    private var closeOrderlist: ArrayList<DashboardList.ClosedOrder> = ArrayList()
    private var totalAmount = 0.0
    private var wallet = 0.0
    private var cashBack = 0.0
    private var orderType = ""
    private var action = 13
    private var delivery = false
    private var reward_animate = true
    lateinit var bannerDetailsInterface: BannerDetailsInterface

    lateinit var feed_back: FloatingActionButton
    lateinit var contact_us: FloatingActionButton
    lateinit var free_coffee: FloatingActionButton
    lateinit var share_app: FloatingActionButton

    lateinit var available_points: TextView
    lateinit var discover_view_all: TextView
    lateinit var greeting_user_name: TextView
    lateinit var menu_view_all: TextView
    lateinit var txt_bonus: TextView
    lateinit var txt_current_balance: TextView
    lateinit var txt_discover: TextView
    lateinit var txt_menu: TextView
    lateinit var txt_u_r_recognize: TextView
    lateinit var you_have_reach: TextView
    lateinit var img_inbox: ImageView
    lateinit var reward_img: ImageView
    lateinit var main_layout: ConstraintLayout
    lateinit var title_bar: ConstraintLayout
    lateinit var top_view: View

    private var bannerStart = true

    /**
     * Fills the home screen from the dashboard data already held in Constants and then starts a
     * fresh DashboardDetails request. Any exception along the way lands in the catch at the end.
     * That skips every later step, but changes already made to views and preferences stay in
     * place.
     */
    fun ServiceCall(activity: FragmentActivity) {
        try {

            // A null popUps or bannerList throws here, so nothing else on the screen is updated on
            // that call.
            popUps = Constants.popUps!!
            bannerlist = Constants.bannerList!!

            // The list is rebuilt from scratch on every call, so it starts as exactly one copy of
            // bannerlist in the same order.
            repeatedBannerlist.clear()

            for (i in 0 until bannerlist.size) {

                val repeatedBannersEntity: DashboardList.RepeatedBannersEntity = DashboardList.RepeatedBannersEntity()
                repeatedBannersEntity.id =bannerlist[i].id
                repeatedBannersEntity.bannerNameEn=bannerlist[i].bannerName
                repeatedBannersEntity.bannerImageEn=bannerlist[i].bannerImageEn
                repeatedBannersEntity.bannerImageAr=bannerlist[i].bannerImageAr

                repeatedBannerlist.add(repeatedBannersEntity)
                Constants.repeatedBannerList=repeatedBannerlist
            }

            // Re-arming the flag means the ten-copy padding further down runs again after the
            // reset above.
            bannerStart = true

             secondarybannerlist = Constants.secondarybannerList!!
            storiesbannerList = Constants.storiesbannerList!!

            if (Constants.greeting != null) {
                if (Constants.greeting!!.size != 0) {
                    if (LanguagePreferences(requireActivity()).Language().equals("En")) {
                        greeting_user_name.text = Constants.greeting!!.get(0).greetingEn.toString() + ""
                    } else {
                        greeting_user_name.text = Constants.greeting!!.get(0).greetingAr.toString() + ""
                    }
                }
            }

            // cartDetails is dereferenced here before the null check that follows, so the whole
            // update depends on cartDetails being non-null.
            if (Constants.cartDetails!!.closedOrder != null) {
                closeOrderlist = Constants.cartDetails!!.closedOrder!!
            }

            if (Constants.cartDetails != null) {
                if (UserPreferences(requireActivity()).checkLoginStatus()) {
                    // Logged-in users also get their stored name, email and profile picture
                    // refreshed from cartDetails. Fields not sent by the server are kept from the
                    // existing preferences.
                    bonus_layout.visibility = View.VISIBLE
                    UserPreferences(requireActivity()).saveUserData(
                            UserPreferences(requireActivity()).checkLoginStatus(),
                            UserPreferences(requireActivity()).userId()!!,
                            Constants.cartDetails!!.fullName,
                            UserPreferences(requireActivity()).NickName()!!,
                            Constants.cartDetails!!.email,
                            UserPreferences(requireActivity()).MobileNo()!!,
                            UserPreferences(requireActivity()).CountryCode()!!
                    )
                    UserPreferences(requireActivity()).profileImageData(Constants.cartDetails!!.profilePic)

                }

                // The image base paths are replaced only by a non-empty value, so an empty one
                // keeps the previously used base path.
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
                // DecimalFormat uses only the last grouping interval, so this pattern groups by
                // three: 1234567.0 becomes "1,234,567". It formats with the default locale's
                // symbols.
                val formatter = DecimalFormat("##,##,##0")
                // Zero points leaves whatever text the view already shows.
                if (Constants.cartDetails!!.loyaltyPoints != 0.0) {
                    you_have_reach.text = "" + formatter.format(Constants.cartDetails!!.loyaltyPoints).toString()
                }

                if (UserPreferences(requireActivity()).checkLoginStatus()) {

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
                    // Forcing en-US symbols keeps the balance in Western digits with a dot decimal
                    // separator. With the same grouping rule, 1234.5 becomes "1,234.50".
                    val numberFormat = NumberFormat.getNumberInstance(Locale("en", "US")) as DecimalFormat
                    numberFormat.applyPattern("##,##,##0.00")
                    txt_current_balance.visibility = View.VISIBLE
                    txt_current_bal.visibility = View.VISIBLE
                    card_join_now.visibility = View.GONE
                    val riyal_space = requireActivity().resources.getString(R.string.riyal_space)
                    txt_current_balance.text = "~" + riyal_space + numberFormat.format(Constants.cartDetails!!.walletAmount).toString() + ""
                    // These three amounts must be non-null for a logged-in user, or the update
                    // stops here.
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
                // Each badge level includes every lower level's image in rank order, so badgeId 3
                // yields three entries. A logged-in user with a badgeId outside 1 to 4 gets an
                // empty list, and the reward image is left unchanged.
                val reward_list = ArrayList<Int>()
                if (LanguagePreferences(requireActivity()).Language().equals("En")) {
                    if (UserPreferences(requireActivity()).checkLoginStatus()) {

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


                // The flag makes this block run once per fragment instance, not on every refresh.
                if (reward_animate) {
                    reward_animate = false
                    try {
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
                        Thread(runnable).start()
                    } catch (e: Exception) {
                    }
                }
                // Setting each image in turn leaves the last entry showing, which is the highest
                // badge earned, or the logged-out image.
                if (reward_list.size != 0) {
                    for (i in 0 until reward_list.size) {
                        reward_img.setImageDrawable(BasicApplication.mContext!!.resources.getDrawable(reward_list[i]))
                    }
                }


                // The cart count is the sum of regular and sub-item quantities. Both must be
                // non-null here and again below.
                Log.i("TAG", "qty: " + (Constants.cartDetails!!.cartItemsQuantity!! + Constants.cartDetails!!.subItemQty!!))

                LanguagePreferences(requireActivity()).CurrentDateTimeData(Constants.cartDetails!!.currentTime!!)
                LanguagePreferences(requireActivity()).StoreDetailsData(
                        Constants.cartDetails!!.storeId
                        , Constants.cartDetails!!.storeNameEn
                        , Constants.cartDetails!!.storeNameAr
                )
                // The combined cart count and price are stored alongside their parts. For example,
                // 2 regular and 3 sub items store 5, and prices 10.0 and 4.5 store 14.5.
                val cartDetails_nonsubitemqty = Constants.cartDetails!!.cartItemsQuantity!!
                val cartDetails_subitemqty = Constants.cartDetails!!.subItemQty!!
                LanguagePreferences(requireActivity()).SubCartCountDetailsData(Constants.cartDetails!!.subItemQty!!)
                LanguagePreferences(requireActivity()).NonSubCartCountDetailsData(Constants.cartDetails!!.cartItemsQuantity!!)
                LanguagePreferences(requireActivity()).CartCountDetailsData(cartDetails_nonsubitemqty + cartDetails_subitemqty)

                val cartDetails_nonsubitem = Constants.cartDetails!!.totalPrice
                val cartDetails_subitem = Constants.cartDetails!!.subTotalPrice
                LanguagePreferences(requireActivity()).SubCartPriceDetailsData(Constants.cartDetails!!.subTotalPrice.toFloat())
                LanguagePreferences(requireActivity()).NonSubCartPriceDetailsData(Constants.cartDetails!!.totalPrice.toFloat())
                LanguagePreferences(requireActivity()).CartPriceDetailsData((cartDetails_nonsubitem + cartDetails_subitem).toFloat())

             // show cart item count
            val menu: Menu = MainActivity.navigation!!.getMenu()
            // A non-zero total turns the cart/order tab into a cart tab with a count badge. Zero
            // removes the badge and restores the order icon and title.
            val total_count = LanguagePreferences(requireActivity()).Totalcount()
                if (total_count != 0) {
                    var menuItem: MenuItem?=null
                    if (LanguagePreferences(requireActivity()).Language().equals("En")) {
                        // The cart/order tab sits at index 1 for English and index 2 otherwise.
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
                    val badgeDrawable: BadgeDrawable = MainActivity.navigation!!.getOrCreateBadge(menuItem.getItemId())
                    badgeDrawable.isVisible = true
                    badgeDrawable.number = LanguagePreferences(requireActivity()).Totalcount()!!
                    // getColor(int) on Resources is deprecated but still resolves the colour
                    // against the current theme.
                    badgeDrawable.setBackgroundColor(resources.getColor(R.color.yellow))

                } else {
                    var menuItem: MenuItem?=null
                    if (LanguagePreferences(requireActivity()).Language().equals("En")) {
                        menuItem = menu.getItem(1)
                    } else {
                        menuItem = menu.getItem(2)
                    }
                    MainActivity.navigation!!.removeBadge(menuItem.itemId)
                    menuItem.setIcon(R.drawable.menu_bottom_order)
                    if (LanguagePreferences(requireActivity()).Language().equals("En")) {
                        menuItem.setTitle(resources.getString(R.string.order))
                    } else {
                        menuItem.setTitle(resources.getString(R.string.order_ar))
                    }
                }
            }

            // The subscribe flag is reset to false on every refresh.
            LanguagePreferences(requireActivity()).SubscribeData(false)

                Constants.theme_list1.clear()
                Log.i("TAG", "themelist: " + Constants.theme_list!!.size)
                Log.i("TAG", "themelis1t: " + Constants.theme_list!!.size)
                var default_theme = -1
                var selected_theme = -1
                // Constants.theme_list1 is rebuilt as a field-by-field copy. The !! on textColor,
                // appBackgroundImg and tabBarColor means one theme missing any of them stops the
                // update.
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

                // If several themes carry a flag, the last one wins.
                for (i in 0 until Constants.theme_list!!.size) {
                    if (Constants.theme_list!!.get(i).defaultSelection) {
                        default_theme = i
                    }
                    if (Constants.theme_list!!.get(i).isSelected) {
                        selected_theme = i
                    }
                }
                // Precedence is the default theme first, then the selected theme, then the first
                // theme. An empty list stores nothing.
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

                if (UserPreferences(requireActivity()).checkThemeColor()!!) {
                    // ColorStateList takes the first state set that matches, so checked must come
                    // before unchecked. The colours array below follows the same order.
                    val states = arrayOf(
                            intArrayOf(android.R.attr.state_checked),
                            intArrayOf(-android.R.attr.state_checked)
                    )

                    var tab_bar_color = "#FFFFFF"
                    var text_color = "#A4B4AB"
                    // A stored tab bar colour wins. Otherwise the bar uses the foreground colour
                    // with alpha B3 added, so "#6B796C" becomes "#B36B796C". This assumes the
                    // stored value is a single "#" followed by six hex digits. If it already
                    // carries alpha, the result has ten digits, parseColor throws, and the rest of
                    // the update is skipped.
                    if (!UserPreferences(requireActivity()).tabBarColor().equals("")) {
                        text_color = UserPreferences(requireActivity()).textColor()!!
                        tab_bar_color = UserPreferences(requireActivity()).tabBarColor()!!

                    } else if (!UserPreferences(requireActivity()).foregroundColor().equals("")) {
                        text_color = UserPreferences(requireActivity()).foregroundColor()!!
                        val data: List<String> = UserPreferences(requireActivity()).foregroundColor()!!.split("#")
                        tab_bar_color = "#B3" + data[1]
                    } else {
                        text_color = "#FFFFFF"
                        tab_bar_color = "#A4B4AB"
                    }

                    val colors = intArrayOf(
                            Color.parseColor(text_color),//menu selected
                            Color.parseColor(tab_bar_color)// menu unselected
                    )

                    val myList = ColorStateList(states, colors)
                    MainActivity.navigation!!.setItemIconTintList(myList)
                    MainActivity.navigation!!.setItemTextColor(myList)

                    // The cast requires that layout's background to be a GradientDrawable, such as
                    // a shape drawable. Any other type throws here.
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

                    // Text and icon tinting are applied only when a theme text colour is stored.
                    // Otherwise those views keep their current colours.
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

                    // The same split applies as for the tab bar: "#6B796C" becomes "#906B796C" for
                    // the selected dot, with alpha 0x90.
                    val data1: List<String> = UserPreferences(requireActivity()).foregroundColor()!!.split("#")
                    dotsIndicator.setSelectedDotColor(Color.parseColor("#90" + data1[1]))
                    secondary_dots_indicator.setSelectedDotColor(Color.parseColor("#90" + data1[1]))

                    if (!UserPreferences(activity).textColor().equals("")) {
                        val ic_inbox = Constants.changeDrawableColor(requireActivity(), R.drawable.home_inbox, Color.parseColor(UserPreferences(requireActivity()).foregroundColor()))
                        img_inbox.setImageDrawable(ic_inbox)
                    }
                    // Both branches apply the same background colour to all three views and differ
                    // only in whether top_view is shown.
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
                    // With no theme stored, the screen falls back to the fixed grey-green
                    // "#6B796C" with white text and icons. The dots use the same colour at alpha
                    // 0x90.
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
             
                // The order-status list counts the cart as one entry when it holds any items, plus
                // one entry per order. For example, a non-empty cart and 2 orders gives 3.
                if (Constants.action_10) {
                    Log.i("TAG", "order.size: " + Constants.orders!!.size)
                    order_status_card.visibility = View.GONE
                    var order_status = 0
                    if(Constants.cartDetails != null){
                        if (Constants.cartDetails!!.cartItemsQuantity!! + Constants.cartDetails!!.subItemQty!! != 0) {
                            order_status = 1
                        }
                    }
                    if (Constants.orders != null) {
                        order_status += Constants.orders!!.size

                    }


                    Log.i("TAG", "orderStatusCount: " + order_status)
                    if (order_status != 0) {
                        order_status_list.visibility = View.VISIBLE
                        // The adapter needs both Constants.orders and cartDetails non-null, even
                        // when only one of them contributes to the count.
                        mOrderStatusAdapter = OrderStatusAdapter(requireActivity(), Constants.orders!!, Constants.cartDetails!!, order_status, bannerDetailsInterface, requireActivity())
                        order_status_list.adapter = mOrderStatusAdapter
                    } else {
                        order_status_list.visibility = View.GONE
                    }
                }

                val direction_name_en = ArrayList<String>()
                val direction_name_ar = ArrayList<String>()
                val direction_name_img = ArrayList<Drawable>()

                // Delivery is offered only when the server reports it active. History is always
                // added, and Favourite only when isFavourite is positive.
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

                // The adapter is given repeatedBannerlist itself. Items appended to that list
                // later show up after notifyDataSetChanged without creating a new adapter.
                mBanners = BannerAdapter1(requireActivity(), bannerlist, repeatedBannerlist,bannerDetailsInterface, requireActivity())
                autoscroll.adapter = mBanners
                mBanners!!.notifyDataSetChanged()

                // For Arabic, the indicator is rotated 180 degrees so its dots run right to left.
                if (LanguagePreferences(requireActivity()).Language().equals("Ar")) {
                    dotsIndicator.setRotation(180f)
                }

                if (bannerlist.size != 0) {
                    banner_placeholder.visibility = View.GONE
                } else {
                    banner_placeholder.visibility = View.VISIBLE
                }

                    // A single banner gets no side padding and none of the looping setup below.
                    // The pager then shows one full-width page.
                    if (bannerlist.size == 1){
                        autoscroll.setPadding(0, 0, 0, 0);
                    }else {
                        // Side padding plus disabled clipping lets the neighbouring banners peek
                        // in at both edges.
                        autoscroll.setPadding(
                            resources.getDimensionPixelSize(com.intuit.sdp.R.dimen._35sdp),
                            0,
                            resources.getDimensionPixelSize(com.intuit.sdp.R.dimen._35sdp),
                            0
                        )

                        autoscroll.setClipChildren(false);
                        autoscroll.setClipToPadding(false);
                        autoscroll.setOffscreenPageLimit(3);
                        val recyclerView = autoscroll.getChildAt(0)
                        recyclerView.overScrollMode = View.OVER_SCROLL_NEVER


                        Log.i("TAG", "banner_list.size: " + Constants.bannerList!!.size)
                        Log.i("TAG", "repeatedbanner_list.size: " + repeatedBannerlist!!.size)

                        if (bannerStart) {
                            bannerStart = false

                            // Appending ten more copies gives eleven in all. For example, 3
                            // banners grow to 33 items, which lets the pager appear to scroll
                            // endlessly.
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
                        // Starting on the first item of the last copy keeps earlier copies
                        // available for swiping back. With 3 banners that is item 30 of 33.
                        autoscroll.setCurrentItem(repeatedBannerlist!!.size - bannerlist.size)

                        Log.i("TAG", "banner_list.size1: " + Constants.bannerList!!.size)
                        Log.i("TAG", "repeatedbanner_list.size1: " + repeatedBannerlist!!.size)

                        val compositePageTransformer = CompositePageTransformer()
                        // Pages shrink vertically with distance from the centre. Position 0 gives
                        // scaleY 0.985, and positions of ±1 give 0.835.
                        compositePageTransformer.addTransformer(MarginPageTransformer(40))
                        compositePageTransformer.addTransformer { page, position ->
                            val r = 0.9f - Math.abs(position)
                            page.scaleY = 0.85f + r * 0.15f
                        }
                        autoscroll!!.setPageTransformer(compositePageTransformer)


                        autoscroll!!.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                            override fun onPageSelected(position: Int) {
                                super.onPageSelected(position)
                                // Every page change restarts the auto-advance timer, so the next
                                // slide comes 3000 ms after the last change, whether manual or
                                // automatic.
                                sliderHandler!!.removeCallbacks(sliderRunnable!!)
                                sliderHandler!!.postDelayed(sliderRunnable!!, 3000)

                                // Reaching the second-to-last item posts runnable. With 33 items
                                // that is position 31.
                                if (position == repeatedBannerlist!!.size - 2) {
                                    autoscroll!!.post(runnable)
                                }

                            }
                        })
                    }

                dotsIndicator.attachToPager(autoscroll!!)

                // The secondary banner card is hidden when the list is empty. The adapter and
                // indicator are still attached.
                if (secondarybannerlist.size == 0) {
                    card_secondary_banner.visibility = View.GONE
                } else {
                    card_secondary_banner.visibility = View.VISIBLE
                }

                mSecondaryBanners = SecondaryBannersAdapter(
                    getActivity(),
                    secondarybannerlist,
                    bannerDetailsInterface,
                    requireActivity()
                )
                secondary_banner_list.adapter = mSecondaryBanners
                mSecondaryBanners!!.notifyDataSetChanged()

                if (LanguagePreferences(requireActivity()).Language().equals("Ar")) {
                    secondary_dots_indicator.setRotation(180f)
                }
                secondary_dots_indicator.attachToPager(secondary_banner_list!!)


                val mLayoutManager =
                    LinearLayoutManager(requireActivity(), LinearLayoutManager.VERTICAL, false)
                bulk_list!!.layoutManager = mLayoutManager
                homeBulkRewardAdapter = HomeBulkRewardAdapter(
                    requireActivity(),
                    storiesbannerList,
                    bannerDetailsInterface,
                    requireActivity()
                )
                bulk_list!!.adapter = homeBulkRewardAdapter
                // popup
                if (Constants.popup_update) {
                    Constants.popup_update = false
                    if (popUps.size == 0) {
                        swipe_layout.visibility = View.GONE
                    } else {
                        swipe_layout.visibility = View.VISIBLE
                        setdata()
                    }
                }


                // The request runs unless action is -1. The connectivity check compares against
                // the exact message text, ignoring case.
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
            // Catching everything keeps the fragment alive when the dashboard data is partial, at
            // the cost of leaving the screen half-updated.
            e.printStackTrace()
        }

    }

}
