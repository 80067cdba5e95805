/*
 * Supplies the pages of a horizontal ViewPager of secondary banners: it loads each banner image
 * with Glide in English or Arabic and turns a tap into navigation. A tap first logs an AppsFlyer
 * event. For clickable banners it then sets the shared Constants click flags and branches on the
 * banner's navigateTo value to open order history, sign-in, a loyalty screen, a web page, catering
 * or an item listing. Any other banner goes through SecondaryBannerClickable, which picks an order
 * type from the banner's flags and stores it in fields together with the position.
 * SecondaryBannerClicked then reads those fields and either opens an item or menu screen for order
 * type 4 or passes the banner id to BannerDetailsInterface.
 */
package com.cs.bakeryco.Adapters

import android.app.Activity
import android.content.Intent
import android.util.Base64
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView

import androidx.fragment.app.FragmentActivity
import androidx.viewpager.widget.PagerAdapter

import com.appsflyer.AppsFlyerLib
import com.bumptech.glide.Glide
import com.cs.bakeryco.Activities.AdditionalActivity
import com.cs.bakeryco.Activities.CateringOrderActivity
import com.cs.bakeryco.Activities.ItemsindividualActivity
import com.cs.bakeryco.Activities.MenuActivity
import com.cs.bakeryco.Activities.OrderHistoryActivity
import com.cs.bakeryco.Activities.SignInActivity
import com.cs.bakeryco.Activities.SmileLoyalityActivity
import com.cs.bakeryco.Activities.WebViewActivity
import com.cs.bakeryco.Constants
import com.cs.bakeryco.Fragments.HomeFragment
import com.cs.bakeryco.Models.DashboardList
import com.cs.bakeryco.Models.StoreInfoList1
import com.cs.bakeryco.R
import com.cs.bakeryco.Utils.LanguagePreferences
import com.cs.bakeryco.Utils.UserPreferences
import com.cs.bakeryco.Widgets.BannerDetailsInterface
import com.cs.bakeryco.Widgets.GPSTracker

/**
 * Holds both a nullable FragmentActivity and a non-null Activity. Image loading force-unwraps
 * context, so a null context throws when a page is built, while every navigation call starts
 * activities through activity.
 */
class SecondaryBannersAdapter(
    var context: FragmentActivity?,
    var bannerlist: ArrayList<DashboardList.SecondryBannersEntity>,
    var bannerDetailsInterface: BannerDetailsInterface,
    var activity: Activity
) : PagerAdapter() {
    var banner_id = 0
    var banner_pos_event = 0
    var store_list_search = ArrayList<StoreInfoList1>()
    lateinit var gps: GPSTracker
    /**
     * Index of the banner being handled by SecondaryBannerClickable, -1 until the first call;
     * SecondaryBannerClicked indexes bannerlist with it, so it must be set first.
     */
    var pos = -1
    /**
     * Label of the chosen order type; it keeps its last value between taps because it is a field,
     * not a local.
     */
    var orderType = ""

    /**
     * Chosen order type id (1 Dine-In, 2 Driver Thru, 3 PickUp, 4 Delivery, as mapped below), -1
     * until a banner supplies one; it persists across taps like orderType.
     */
    var ordertypeId = -1
    lateinit var ed_txt_ordertype: EditText

    /**
     * instantiateItem returns the inflated view itself as the page key, so an identity comparison
     * is enough to match a view to its page.
     */
    override fun isViewFromObject(v: View, `object`: Any): Boolean {
        return v === `object` as View
    }

    override fun getCount(): Int {
        return bannerlist.size
    }

    /**
     * Inflates one banner page, loads its image, attaches the click handling and adds the view to
     * the container itself, as PagerAdapter requires, before returning it as the key.
     */
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val itemView: View = LayoutInflater.from(container.context).inflate(
            R.layout.secondary_banner_images_layout,
            container, false
        )
        val img_banners = itemView.findViewById<View>(R.id.img_banners) as ImageView
        // A new GPSTracker is created for every page built, replacing the one stored by any
        // earlier page.
        if (activity != null) gps = GPSTracker(activity!!)
        // Only the exact value "Ar" rotates the image; the rotation and the image choice below
        // test the language separately.
        if (LanguagePreferences(this.context).Language().equals("Ar")) {
            img_banners.rotation = 180f
        }
        // Only "En" loads bannerImageEn; every other language value, "Ar" included, loads
        // bannerImageAr, and both are appended to Constants.IMAGE_URL.
        if (LanguagePreferences(this.context).Language().equals("En")) {
            Glide.with(context!!).load(Constants.IMAGE_URL + bannerlist[position].bannerImageEn)
                .into(img_banners)
        } else {
            Glide.with(context!!).load(Constants.IMAGE_URL + bannerlist[position].bannerImageAr)
                .into(img_banners)
        }
        // The listener captures this page's position, so each tap acts on the banner shown on that
        // page.
        itemView.setOnClickListener {
            try {
                // Analytics runs inside its own try, so any failure while building or logging the
                // event is swallowed and the navigation below still runs.
                val eventValue: MutableMap<String, Any> = HashMap()
                if (UserPreferences(context).checkLoginStatus()) {
                    // Logged-in users are sent as their user id passed through
                    // Constants.encryptMsg and then Base64 encoded without line wraps; guests are
                    // sent the number 0.
                    eventValue["af_customer_user_id"] = Base64.encodeToString(Constants.encryptMsg(
                        UserPreferences(
                            context
                        ).userId()!!.toString()
                    ), Base64.NO_WRAP)
                } else {
                    eventValue["af_customer_user_id"] = 0
                }
                eventValue["Af_Banner_id"] = bannerlist[position].id.toString()
                eventValue["Af_Banner_Name"] = bannerlist[position].bannerName.toString()
                eventValue["Af_Banner_Type"] = "Secondary Banner"

                AppsFlyerLib.getInstance().logEvent(context, "Af_banner_click", eventValue)
            } catch (e: Exception) {
            }

            // A banner with isClick false only logs the analytics event and does nothing more.
            if (bannerlist[position].isClick) {
                // These static flags record that a secondary banner was the source of the action;
                // secondaryBannerClicked is the only one set true.
                Constants.bannerClicked = false
                Constants.popupClicked = false
                Constants.secondaryBannerClicked = true
                Constants.storiesClicked = false
                Constants.dineInClicked = false
                Constants.pickUpClicked = false
                Constants.deliveryClicked = false
                // Value 35 opens order history for logged-in users; otherwise it sets the
                // order_history flag on HomeFragment and opens sign-in instead.
                if (bannerlist[position].navigateTo == 35) {
                    if (UserPreferences(activity).checkLoginStatus()) {
                        val intentOh = Intent(activity, OrderHistoryActivity::class.java)
                        activity.startActivity(intentOh)
                    } else {

                        HomeFragment.order_history = true
                        val intentSignInOhActivity =
                            Intent(activity, SignInActivity::class.java)
                        activity.startActivity(intentSignInOhActivity)
                    }
                } else if (bannerlist[position].navigateTo == 36) {
                    // Collects the order types the banner allows in a fixed priority order:
                    // Dine-In, PickUp, Driver Thru, then Delivery. Only the first entry is used.
                    val order_type_list = ArrayList<Any>()
                    val order_type_id_list = ArrayList<Any>()
                    order_type_list.clear()
                    order_type_id_list.clear()
                    if (bannerlist[position].dineId) {
                        order_type_list.add("Dine-In")
                        order_type_id_list.add(1)

                    }
                    if (bannerlist[position].takeAway) {
                        order_type_list.add("PickUp")
                        order_type_id_list.add(3)
                    }
                    if (bannerlist[position].driveThru) {
                        order_type_list.add("Driver Thru")
                        order_type_id_list.add(2)
                    }
                    if (bannerlist[position].delivery) {
                        order_type_list.add("Delivery")
                        order_type_id_list.add(4)
                    }
                    // Example: with takeAway and delivery set, the lists are ["PickUp","Delivery"]
                    // and [3,4], giving orderType "PickUp" and ordertypeId 3. With no flag set,
                    // both fields keep whatever values they held before.
                    if (order_type_id_list.size != 0) {
                        orderType = order_type_list[0]!! as String
                        ordertypeId = order_type_id_list[0] as Int
                    }
                    // The stored order type is whatever ordertypeId holds at this point, which may
                    // be -1 on a first tap when no flag is set.
                    LanguagePreferences(activity).OrderTypeData(ordertypeId, 0)
                    val i = Intent(context, ItemsindividualActivity::class.java)
                    if (LanguagePreferences(context).Language().equals("En")) {
                        // store_name and address both receive the same localized merchandise
                        // string.
                        i.putExtra("store_name", activity.resources.getString(R.string.beans_merchandise))
                        i.putExtra("address", activity.resources.getString(R.string.beans_merchandise))
                    } else {
                        i.putExtra("store_name", activity.resources.getString(R.string.beans_merchandise_ar))
                        i.putExtra("address", activity.resources.getString(R.string.beans_merchandise_ar))
                    }
                    i.putExtra("catId", 0)
                    // The store comes from the shared Constants.storeId, not from the banner.
                    i.putExtra("store_id", Constants.storeId)
                    i.putExtra("mainCatlist", "")
                    i.putExtra("popupmainCatlist", "")
                    i.putExtra("pos", 0)
                    if (LanguagePreferences(context).Language().equals("En")) {
                        i.putExtra("str_menu_name", "Discover")
                    } else {
                        i.putExtra("str_menu_name", "اكتشف")
                    }
                    i.putExtra("delivery_boolean", false)
                    // Both discover_boolean and banner_discover are set true, while
                    // delivery_boolean is false.
                    i.putExtra("discover_boolean", true)
                    i.putExtra("banner_discover", true)
                    activity.startActivity(i)
                } else if (bannerlist[position].navigateTo == 45) {
                    if (UserPreferences(activity).checkLoginStatus()) {
                        val intentSmileLoyalityActivity =
                            Intent(activity, SmileLoyalityActivity::class.java)
                        activity.startActivity(intentSmileLoyalityActivity)
                    } else {
                        // Value 45 works like 35: logged-in users go to the loyalty screen, and
                        // guests get the reward_banner flag set before sign-in opens.
                        HomeFragment.reward_banner = true
                        val smilesigninintent = Intent(activity, SignInActivity::class.java)

                        activity.startActivity(smilesigninintent)
                    }
                } else if (bannerlist[position].navigateTo == 40) {
                } else if (bannerlist[position].navigateTo == 30) {
                    // Value 30 opens the banner's externalUrl in WebViewActivity; only the header
                    // text changes with the language, since both branches pass the same URL.
                    val intent_webView = Intent(activity, WebViewActivity::class.java)
                    if (LanguagePreferences(activity).Language().equals("En")) {
                        intent_webView.putExtra(
                            "str_header",
                            bannerlist[position].bannerName
                        )
                        intent_webView.putExtra("str_url", bannerlist[position].externalUrl)
                    } else {
                        intent_webView.putExtra(
                            "str_header",
                            bannerlist[position].bannerNameAr
                        )
                        intent_webView.putExtra("str_url", bannerlist[position].externalUrl)
                    }
                    intent_webView.putExtra("setting_fragment", true)
                    activity!!.startActivity(intent_webView)
                } else if (bannerlist[position].navigateTo == 25) {
                    // Value 25 always stores order type 4, whatever the banner's own order-type
                    // flags are.
                    LanguagePreferences(activity).OrderTypeData(4, 0)
                    val intent10061 = Intent(activity, ItemsindividualActivity::class.java)
                    if (LanguagePreferences(activity).Language().equals("En")) {
                        intent10061.putExtra("store_name", activity.resources.getString(R.string.beans_merchandise))
                        intent10061.putExtra("address", activity.resources.getString(R.string.beans_merchandise))
                    } else {
                        intent10061.putExtra("store_name", activity.resources.getString(R.string.beans_merchandise_ar))
                        intent10061.putExtra("address", activity.resources.getString(R.string.beans_merchandise_ar))
                    }
                    // Category 13 is passed both as catId and as subcatid.
                    intent10061.putExtra("catId", 13)
                    intent10061.putExtra("store_id", Constants.storeId)
                    intent10061.putExtra("mainCatlist", "")
                    intent10061.putExtra("popupmainCatlist", "")
                    intent10061.putExtra("pos", 0)
                    if (LanguagePreferences(activity).Language().equals("En")) {
                        intent10061.putExtra("str_menu_name", "Gift & More")
                    } else {
                        intent10061.putExtra("str_menu_name", "الهدايا و أكثر")
                    }
                    intent10061.putExtra("delivery_boolean", false)
                    intent10061.putExtra("banners_boolean", false)
                    intent10061.putExtra("gift_boolean", true)
                    intent10061.putExtra("subcatid", 13)
                    intent10061.putExtra("SectionType", 2)
                    intent10061.putExtra("lat", "0")
                    intent10061.putExtra("long", "0")
                    // Putting "address" again replaces the localized value set above, so the
                    // activity receives an empty address.
                    intent10061.putExtra("address", "")
                    activity!!.startActivity(intent10061)
                } else if (bannerlist[position].navigateTo == 20) {
                } else if (bannerlist[position].navigateTo == 15) {
                    // Value 15 opens the catering screen with no extras.
                    val intentCateringhome = Intent(activity, CateringOrderActivity::class.java)
                    activity.startActivity(intentCateringhome)
                } else if (bannerlist[position].navigateTo == 10 ||
                    bannerlist[position].landingArea == 1 || bannerlist[position].landingArea == 2 ||
                    bannerlist[position].landingArea == 3 || bannerlist[position].landingArea == 4
                ) {
                } else {
                    // Reached only when navigateTo matches none of the values tested above and
                    // landingArea is not 1 through 4.
                    SecondaryBannerClickable(position)
                }
            }
        }
        container.addView(itemView)
        return itemView
    }

    override fun destroyItem(parent: ViewGroup, position: Int, `object`: Any) {
        parent.removeView(`object` as View)
    }

    /**
     * Each page takes 80 percent of the pager width, so part of the next banner stays visible.
     */
    override fun getPageWidth(position: Int): Float {
        return 0.8f
    }

    /**
     * Picks the highest-priority order type for the banner and saves it with the position in the
     * fields that SecondaryBannerClicked reads, then continues through SecondaryStoreDetails.
     */
    fun SecondaryBannerClickable(position: Int) {
        try {
            pos = position
            // store_list_search is only cleared here and is filled nowhere in this class.
            store_list_search.clear()
            val order_type_list = ArrayList<Any>()
            val order_type_id_list = ArrayList<Any>()
            order_type_list.clear()
            if (bannerlist[position].dineId) {
                order_type_list.add("Dine-In")
                order_type_id_list.add(1)

            }
            if (bannerlist[position].takeAway) {
                order_type_list.add("PickUp")
                order_type_id_list.add(3)
            }
            if (bannerlist[position].driveThru) {
                order_type_list.add("Driver Thru")
                order_type_id_list.add(2)
            }
            if (bannerlist[position].delivery) {
                order_type_list.add("Delivery")
                order_type_id_list.add(4)
            }
            Log.i("TAG", "Delivery: " + bannerlist[position].delivery)
            Log.i("TAG", "order_type_size: " + order_type_list.size)
            // If the banner allows no order type, indexing the empty list throws, the catch below
            // swallows it, and the tap ends without navigation.
            orderType = order_type_list[0]!! as String
            ordertypeId = order_type_id_list[0] as Int
            SecondaryStoreDetails()
        } catch (e: Exception) {
        }
    }

    /**
     * Only forwards to SecondaryBannerClicked, so any caller gets the same behaviour as calling it
     * directly.
     */
    fun SecondaryStoreDetails() {
        SecondaryBannerClicked()
    }

    /**
     * Depends on pos and ordertypeId having been set by SecondaryBannerClickable. Order type 4 is
     * handled here; any other type is handed to the interface.
     */
    fun SecondaryBannerClicked() {
        try {
            if (ordertypeId == 4) {
                // Records the delivery order type before any of the delivery screens below are
                // opened.
                LanguagePreferences(context).OrderTypeData(ordertypeId, 0)
                // Within delivery, navigateTo 1 opens an item-level screen. A non-zero itemId
                // opens that item's AdditionalActivity, and zero opens the category listing.
                if (bannerlist[pos].navigateTo == 1) {
                    if (bannerlist[pos].itemId != 0) {
                        val intent = Intent(
                            activity,
                            AdditionalActivity::class.java
                        )
                        intent.putExtra("store_id", Constants.storeId)
                        intent.putExtra("item_id", bannerlist[pos].itemId)
                        if (LanguagePreferences(activity).Language().equals("En")) {
                            intent.putExtra("item_name", bannerlist[pos].itemEn)
                        } else {
                            intent.putExtra("item_name", bannerlist[pos].itemAr)
                        }
                        // banners_boolean is true in both item-level branches here, unlike the
                        // fixed listings built in the tap handler.
                        intent.putExtra("banners_boolean", true)
                        if (LanguagePreferences(activity).Language().equals("En")) {
                            intent.putExtra("store_name", activity.resources.getString(R.string.beans_merchandise))
                            intent.putExtra("address", activity.resources.getString(R.string.beans_merchandise))
                        }else{
                            intent.putExtra("store_name", activity.resources.getString(R.string.beans_merchandise_ar))
                            intent.putExtra("address", activity.resources.getString(R.string.beans_merchandise_ar))
                        }
                        // Category and subcategory come from the banner, not from fixed values.
                        intent.putExtra("catId", bannerlist[pos].categoryId)
                        intent.putExtra("mainCatlist", "")
                        intent.putExtra("popupmainCatlist", "")
                        intent.putExtra("pos", 0)
                        intent.putExtra("SectionType", 2)
                        if (LanguagePreferences(activity).Language().equals("En")) {
                            intent.putExtra("str_menu_name", bannerlist[pos].categoryEn)
                        } else {
                            intent.putExtra("str_menu_name", bannerlist[pos].categoryAr)
                        }
                        intent.putExtra("delivery_boolean", false)
                        intent.putExtra("subcatid", bannerlist[pos].subCategoryId)
                        activity.startActivity(intent)
                    } else {
                        val intent = Intent(
                            activity,
                            ItemsindividualActivity::class.java
                        )
                        if (LanguagePreferences(activity).Language().equals("En")) {
                            intent.putExtra("store_name", activity.resources.getString(R.string.beans_merchandise))
                            intent.putExtra("address", activity.resources.getString(R.string.beans_merchandise))
                        }else{
                            intent.putExtra("store_name", activity.resources.getString(R.string.beans_merchandise_ar))
                            intent.putExtra("address", activity.resources.getString(R.string.beans_merchandise_ar))
                        }
                        intent.putExtra("catId", bannerlist[pos].categoryId)
                        intent.putExtra("store_id", Constants.storeId)
                        intent.putExtra("mainCatlist", "")
                        intent.putExtra("popupmainCatlist", "")
                        intent.putExtra("pos", 0)
                        intent.putExtra("SectionType", 2)
                        if (LanguagePreferences(activity).Language().equals("En")) {
                            intent.putExtra("str_menu_name", bannerlist[pos].categoryEn)
                        } else {
                            intent.putExtra("str_menu_name", bannerlist[pos].categoryAr)
                        }
                        intent.putExtra("delivery_boolean", false)
                        intent.putExtra("banners_boolean", true)
                        intent.putExtra("subcatid", bannerlist[pos].subCategoryId)
                        activity.startActivity(intent)
                    }
                } else {
                    // Any other navigateTo value is passed as the store_id of MenuActivity, and
                    // the banner name, in the current language, is used as both store name and
                    // address.
                    val intent = Intent(activity, MenuActivity::class.java)
                    if (LanguagePreferences(activity).Language().equals("En")) {
                        intent.putExtra("store_name", bannerlist[pos].bannerName)
                    } else {
                        intent.putExtra("store_name", bannerlist[pos].bannerNameAr)
                    }
                    intent.putExtra("SectionType", 2)
                    // Latitude and longitude are sent as empty strings.
                    intent.putExtra("lat", "")
                    intent.putExtra("long", "")
                    if (LanguagePreferences(activity).Language().equals("En")) {
                        intent.putExtra("address", bannerlist[pos].bannerName)
                    } else {
                        intent.putExtra("address", bannerlist[pos].bannerNameAr)
                    }
                    intent.putExtra("store_id", bannerlist[pos].navigateTo)
                    intent.putExtra("emptycart", false)
                    activity.startActivity(intent)
                }
            } else {
                // For non-delivery types the banner id is stored in the static
                // HomeFragment.banner_id before the order type is saved and BannerDetails is
                // called with the same id.
                HomeFragment.banner_id = bannerlist[pos].id
                LanguagePreferences(activity).OrderTypeData(ordertypeId, 0)
                bannerDetailsInterface.BannerDetails(HomeFragment.banner_id)
            }
        } catch (e: Exception) {
        }
    }
}
