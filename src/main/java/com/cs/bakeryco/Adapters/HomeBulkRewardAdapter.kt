/*
 * Binds a list of stories banners into RecyclerView rows, choosing the English or Arabic layout
 * and text from the language preference, and turns a row tap into navigation. A tap first logs an
 * AppsFlyer click event. Only when the banner's isClick is true does it set the Constants click
 * flags and branch on navigateTo to open a fixed screen. Banners that match none of those branches
 * pass through StoriesBannerClickable, which picks an order type and stores it with the row index
 * in ordertypeId and pos. StoriesBannerClicked then reads those fields to open a menu or item
 * screen, or hands the banner id to bannerDetailsInterface, so the two must run in that order.
 */
package com.cs.bakeryco.Adapters

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.RecyclerView

import com.appsflyer.AFInAppEventParameterName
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
 * Keeps the caller's list, context, activity and callback as given. Rows read storiesBannersEntity
 * by index on every bind and every tap, so the list must not shrink below a bound position while
 * its rows can still be tapped.
 */
class HomeBulkRewardAdapter(var context: Context, var storiesBannersEntity: ArrayList<DashboardList.StoriesBannersEntity>,
                            var bannerDetailsInterface: BannerDetailsInterface,
                            var activity: Activity) :

        RecyclerView.Adapter<HomeBulkRewardAdapter.MyViewHolder>() {
    var banner_id = 0
    var banner_pos_event = 0
    /**
     * Assigned in every MyViewHolder init, so each new holder replaces it with a fresh GPSTracker.
     * Reading it before the first holder exists throws UninitializedPropertyAccessException.
     */
    lateinit var gps: GPSTracker
    private val LOCATION_PERMS = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION)
    private val INITIAL_REQUEST = 1337
    /**
     * Request code that onRequestPermissionsResult matches; a result with any other code is
     * ignored.
     */
    private val LOCATION_REQUEST = 3

    var orderType = ""
    /**
     * Holds the order type chosen by the last StoriesBannerClickable call that found one. It stays
     * -1 until then, and the navigateTo 36 branch passes whatever value it holds at that moment to
     * OrderTypeData.
     */
    var ordertypeId = -1

    var store_list_search: ArrayList<StoreInfoList1> = ArrayList()
    var inflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    /**
     * The language check here ignores case, while onBindViewHolder compares with an exact == "En".
     * A stored value such as "en" would therefore inflate the English layout but bind the Arabic
     * fields.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {

        val rowView: View
        if (LanguagePreferences(context).Language().equals("En", ignoreCase = true)) {
            rowView = LayoutInflater.from(parent.context).inflate(R.layout.home_list_adapter, parent, false)
        } else {
            rowView = LayoutInflater.from(parent.context).inflate(R.layout.home_list_adapter_ar, parent, false)
        }

        return MyViewHolder(rowView)
    }


    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {

        // Recycled holders keep their earlier visibility, so every bind resets these four views to
        // one known state before filling the text.
        holder.view.visibility = View.VISIBLE
        holder.view1.visibility = View.GONE

        holder.txt_desc.visibility = View.VISIBLE
        holder.store_img.visibility = View.VISIBLE

        if (LanguagePreferences(context).Language() == "En") {

            // String concatenation turns the property into text, so a null field shows as the word
            // null instead of failing.
            holder.txt_name.text = "" + storiesBannersEntity!![position].bannerName
            holder.txt_desc.text = "" + storiesBannersEntity!![position].subTitleEn

            holder.txt_join_now.text = "" + storiesBannersEntity!![position].iconTextEn

            // The icon path is the same in both languages and is appended to Constants.IMAGE_URL.
            // Glide.with(activity) ties the load to the activity's lifecycle.
            Glide.with(activity).load(Constants.IMAGE_URL + storiesBannersEntity!![position].icon).into(holder.store_img)
            Glide.with(activity).load(Constants.IMAGE_URL + storiesBannersEntity!![position].bannerImageEn).into(holder.autoscroll)
            holder.txt_desc1.text = "" + storiesBannersEntity!![position].descEn

        } else {

            // Mirrors the English branch field for field, using the Ar variants of name, subtitle,
            // icon text, banner image and description.
            holder.txt_name.text = "" + storiesBannersEntity!![position].bannerNameAr
            holder.txt_desc.text = "" + storiesBannersEntity!![position].subTitleAr


            holder.txt_join_now.text = "" + storiesBannersEntity!![position].iconTextAr

            Glide.with(activity).load(Constants.IMAGE_URL + storiesBannersEntity!![position].icon).into(holder.store_img)
            Glide.with(activity).load(Constants.IMAGE_URL + storiesBannersEntity!![position].bannerImageAr).into(holder.autoscroll)
            holder.txt_desc1.text = "" + storiesBannersEntity!![position].descAr


        }

        // A new listener replaces the old one on every bind and captures the position passed to
        // that bind, which every branch below uses as its index.
        holder.itemView.setOnClickListener {

            // Analytics failures are swallowed here, so an exception while building or sending the
            // event never stops the navigation that follows.
            try {
                val eventValue: MutableMap<String, Any> = HashMap()

                if (UserPreferences(context).checkLoginStatus()) {
                    // A logged-in user's id is encrypted by Constants.encryptMsg and then
                    // Base64-encoded with NO_WRAP, giving a single line with no trailing newline.
                    // A null userId throws at !! and is absorbed by the catch, so no event is sent
                    // for that tap.
                    eventValue[AFInAppEventParameterName.CUSTOMER_USER_ID] = Base64.encodeToString(Constants.encryptMsg(UserPreferences(context).userId()!!.toString()), Base64.NO_WRAP)

                } else {
                    // Guests are reported with the number 0, not an encoded string.
                    eventValue[AFInAppEventParameterName.CUSTOMER_USER_ID] = 0
                }
                eventValue["Af_Banner_id"] = storiesBannersEntity[position].id.toString()
                eventValue["Af_Banner_Name"] = storiesBannersEntity[position].bannerName.toString()
                eventValue["Af_Banner_Type"] = "Stories Banner"
                AppsFlyerLib.getInstance().logEvent(context, "Af_banner_click", eventValue)

            } catch (e: java.lang.Exception) {

            }

            // When isClick is false, the tap only logs the event and opens nothing.
            if (storiesBannersEntity[position].isClick) {
                // Exactly one flag, storiesClicked, ends up true and the six others false, so code
                // that reads Constants later can tell the last tap came from a stories banner.
                Constants.bannerClicked = false
                Constants.popupClicked = false
                Constants.secondaryBannerClicked = false
                Constants.storiesClicked = true
                Constants.dineInClicked = false
                Constants.pickUpClicked = false
                Constants.deliveryClicked = false

                // navigateTo 35 opens order history for a logged-in user. A guest gets the
                // HomeFragment.order_history flag set before the sign-in screen opens.
                if (storiesBannersEntity[position].navigateTo == 35) {

                    if (UserPreferences(activity).checkLoginStatus()) {
                        val intent1 = Intent(activity, OrderHistoryActivity::class.java)
                        activity.startActivity(intent1)

                    } else {
                        HomeFragment.order_history = true
                        val intent = Intent(activity, SignInActivity::class.java)
                        activity.startActivity(intent)
                    }


                } else if (storiesBannersEntity[position].navigateTo == 36) {
                    // Unlike the 25 branch's fixed 4, this branch writes the current ordertypeId,
                    // which is -1 if no earlier StoriesBannerClickable call chose one.
                    LanguagePreferences(activity).OrderTypeData(ordertypeId, 0)
                    val intent4 = Intent(context, ItemsindividualActivity::class.java)
                    if (LanguagePreferences(context).Language() == "En") {
                        intent4.putExtra("store_name", activity.resources.getString(R.string.beans_merchandise))
                        intent4.putExtra("address", activity.resources.getString(R.string.beans_merchandise))


                    } else {
                        intent4.putExtra("store_name", activity.resources.getString(R.string.beans_merchandise_ar))
                        intent4.putExtra("address", activity.resources.getString(R.string.beans_merchandise_ar))

                    }
                    // Category 0 together with discover_boolean and banner_discover set to true
                    // makes up the extras for this discover listing.
                    intent4.putExtra("catId", 0)
                    intent4.putExtra("store_id", Constants.storeId)
                    intent4.putExtra("mainCatlist", "")
                    intent4.putExtra("popupmainCatlist", "")
                    intent4.putExtra("pos", 0)

                    if (LanguagePreferences(context).Language() == "En") {
                        intent4.putExtra("str_menu_name", "Discover")

                    } else {
                        intent4.putExtra("str_menu_name", "اكتشف")

                    }
                    intent4.putExtra("delivery_boolean", false)
                    intent4.putExtra("discover_boolean", true)
                    intent4.putExtra("banner_discover", true)
                    activity.startActivity(intent4)


                } else if (storiesBannersEntity[position].navigateTo == 45){

                    // navigateTo 45 follows the same login split as 35. Logged-in users go
                    // straight to SmileLoyalityActivity, and guests get HomeFragment.reward_banner
                    // set before sign-in.
                    if (UserPreferences(activity).checkLoginStatus()) {
                        val intent1 = Intent(activity, SmileLoyalityActivity::class.java)
                        activity.startActivity(intent1)

                    } else {
                        HomeFragment.reward_banner = true
                        val intent1 = Intent(activity, SignInActivity::class.java)
                        activity.startActivity(intent1)
                    }
                }else if (storiesBannersEntity[position].navigateTo == 40){

                    // nothing to open for this destination

                } else if (storiesBannersEntity[position].navigateTo == 30) {
                    // navigateTo 30 opens externalUrl in a web view. Only the header text depends
                    // on language; the URL is the same field in both branches.
                    val intent1 = Intent(activity, WebViewActivity::class.java)
                    if (LanguagePreferences(activity).Language() == "En") {
                        intent1.putExtra("str_header", storiesBannersEntity[position].bannerName)
                        intent1.putExtra("str_url", storiesBannersEntity[position].externalUrl)
                    } else {
                        intent1.putExtra("str_header", storiesBannersEntity[position].bannerNameAr)
                        intent1.putExtra("str_url", storiesBannersEntity[position].externalUrl)
                    }
                    intent1.putExtra("setting_fragment", true)
                    activity.startActivity(intent1)
                } else if (storiesBannersEntity[position].navigateTo == 25) {
                    // navigateTo 25 always writes order type 4 and category 13, whatever the
                    // banner's own order-type flags say.
                    LanguagePreferences(activity).OrderTypeData(4, 0)
                    val intent3 = Intent(activity, ItemsindividualActivity::class.java)
                    if (LanguagePreferences(activity).Language() == "En") {
                        intent3.putExtra("store_name", activity.resources.getString(R.string.beans_merchandise))
                        intent3.putExtra("address", activity.resources.getString(R.string.beans_merchandise))


                    } else {
                        intent3.putExtra("store_name", activity.resources.getString(R.string.beans_merchandise_ar))
                        intent3.putExtra("address", activity.resources.getString(R.string.beans_merchandise_ar))

                    }
                    intent3.putExtra("catId", 13)
                    intent3.putExtra("store_id", Constants.storeId)
                    intent3.putExtra("mainCatlist", "")
                    intent3.putExtra("popupmainCatlist", "")
                    intent3.putExtra("pos", 0)

                    if (LanguagePreferences(activity).Language() == "En") {
                        intent3.putExtra("str_menu_name", "Gift & More")

                    } else {
                        intent3.putExtra("str_menu_name", "الهدايا و أكثر")

                    }
                    intent3.putExtra("delivery_boolean", false)
                    intent3.putExtra("banners_boolean", false)
                    intent3.putExtra("gift_boolean", true)

                    intent3.putExtra("subcatid", 13)
                    intent3.putExtra("SectionType", 2)
                    intent3.putExtra("lat", "0")

                    intent3.putExtra("long", "0")
                    // Extras with an existing key are overwritten, so this empty address replaces
                    // the string resource put earlier under "address".
                    intent3.putExtra("address", "")
                    activity.startActivity(intent3)

                } else if (storiesBannersEntity[position].navigateTo == 20) {

                    // nothing to open for this destination

                } else if (storiesBannersEntity[position].navigateTo == 15) {
                    val intent6 = Intent(activity, CateringOrderActivity::class.java)
                    activity.startActivity(intent6)

                } else  {

                    // Reached for any navigateTo value not handled above. Values 10, or a
                    // landingArea of 1 to 4, do nothing. For example, navigateTo 1 with
                    // landingArea 5 continues into StoriesBannerClickable.
                    if (storiesBannersEntity[position].navigateTo != 10 && storiesBannersEntity[position].landingArea != 1
                            && storiesBannersEntity[position].landingArea != 2 && storiesBannersEntity[position].landingArea != 3
                            && storiesBannersEntity[position].landingArea != 4) {
                        StoriesBannerClickable(position)
                    }

                }
            }
        }

    }

    /**
     * True only when ACCESS_FINE_LOCATION is already granted, checked against the activity.
     */
    private fun canAccessLocation(): Boolean {
        return hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)
    }

    private fun hasPermission(perm: String): Boolean {
        return PackageManager.PERMISSION_GRANTED == ActivityCompat.checkSelfPermission(activity!!, perm)
    }

    /**
     * RecyclerView.Adapter has no such callback, so this runs only if hosting code forwards
     * permission results to it. It ignores permissions and grantResults and checks the permission
     * again itself.
     */
    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String?>, grantResults: IntArray) {
        if (requestCode == LOCATION_REQUEST) {
            if (canAccessLocation()) {
                try {
                    // Once location is granted, it writes order type 3 to the preferences. Any
                    // exception from the write is swallowed.
                    LanguagePreferences(activity).OrderTypeData(3, 0)


                } catch (e: java.lang.Exception) {

                }
            }
        }
    }


    override fun getItemCount(): Int {
        // One row per banner in the list.
        return (storiesBannersEntity!!.size)

    }

     /**
      * Row index saved by StoriesBannerClickable so that StoriesBannerClicked, which takes no
      * argument, reads the same banner.
      */
     var pos = 0
    /**
     * Builds candidate order types in a fixed order: Dine-In 1, PickUp 3, Driver Thru 2, Delivery
     * 4. The first one wins. For example, takeAway and delivery both true give ids [3, 4], so
     * ordertypeId becomes 3 and StoriesBannerClicked takes its banner-details branch. A == true
     * test treats false and null alike. pos is set before the early return, so it changes even
     * when no order type is found.
     */
    fun StoriesBannerClickable(position: Int) {

        pos = position

        // This clears the field's contents rather than replacing the list, so any other holder of
        // that same list reference sees it emptied.
        store_list_search!!.clear()
        val ordertypenames = ArrayList<String>()
        val ordertypename_id = ArrayList<Int>()
        ordertypenames.clear()
        if (storiesBannersEntity!![position].dineId == true) {
            ordertypenames.add("Dine-In")
            ordertypename_id.add(1)
        }
        if (storiesBannersEntity!![position].takeAway == true) {
            ordertypenames.add("PickUp")
            ordertypename_id.add(3)
        }
        if (storiesBannersEntity!![position].driveThru == true) {
            ordertypenames.add("Driver Thru")
            ordertypename_id.add(2)
        }

        if (storiesBannersEntity!![position].delivery == true) {
            ordertypenames.add("Delivery")
            ordertypename_id.add(4)
        }

        // the first available order type is used
        if (ordertypenames.isEmpty()) return
        orderType = ordertypenames[0]
        ordertypeId = ordertypename_id[0]
        StoriesStoreDetails()

       }

    /**
     * Only forwards to StoriesBannerClicked and uses the fields already set by
     * StoriesBannerClickable.
     */
    fun StoriesStoreDetails() {

        StoriesBannerClicked()
    }

    /**
     * Branches on the ordertypeId and pos that StoriesBannerClickable left behind. Delivery (4)
     * saves the order type and opens a menu or item screen. Every other id hands the banner to the
     * host through bannerDetailsInterface. Any exception, such as an index error on pos, is
     * swallowed and nothing opens.
     */
    fun StoriesBannerClicked() {

        try {
            if (ordertypeId == 4) {
                LanguagePreferences(context).OrderTypeData(ordertypeId, 0)

                // Only navigateTo 1 leads to item or category screens. Any other value reaching
                // this point opens MenuActivity for the banner.
                if (storiesBannersEntity[pos].navigateTo == 1) {
                    // A non-zero itemId opens that single item in AdditionalActivity. An itemId of
                    // 0 opens the category listing in ItemsindividualActivity instead.
                    if(storiesBannersEntity[pos].itemId !=0){
                        val intent5 = Intent(activity, AdditionalActivity::class.java)
                        intent5.putExtra("store_id", Constants.storeId)
                        intent5.putExtra("item_id", storiesBannersEntity[pos].itemId)

                        if (LanguagePreferences(activity).Language() == "En") {
                            intent5.putExtra("item_name", storiesBannersEntity[pos].itemEn)


                        } else {
                            intent5.putExtra("item_name", storiesBannersEntity[pos].itemAr)

                        }
                        intent5.putExtra("banners_boolean", true)

                        if (LanguagePreferences(activity).Language() == "En") {
                            intent5.putExtra("store_name", activity.resources.getString(R.string.beans_merchandise))
                            intent5.putExtra("address", activity.resources.getString(R.string.beans_merchandise))


                        } else {
                            intent5.putExtra("store_name", activity.resources.getString(R.string.beans_merchandise_ar))
                            intent5.putExtra("address", activity.resources.getString(R.string.beans_merchandise_ar))

                        }

                        // Category and subcategory ids come from the banner, so the item screen
                        // opens inside the banner's own category.
                        intent5.putExtra("catId", storiesBannersEntity[pos].categoryId)
                        intent5.putExtra("mainCatlist", "")
                        intent5.putExtra("popupmainCatlist", "")
                        intent5.putExtra("SectionType", 2)

                        intent5.putExtra("pos", 0)
                        if (LanguagePreferences(activity).Language() == "En") {
                            intent5.putExtra("str_menu_name", storiesBannersEntity[pos].categoryEn)

                        } else {
                            intent5.putExtra("str_menu_name", storiesBannersEntity[pos].categoryAr)

                        }
                        intent5.putExtra("delivery_boolean", false)
                         intent5.putExtra("subcatid", storiesBannersEntity[pos].subCategoryId)

                        activity.startActivity(intent5)

                    }else {
                        // Builds the same category extras as the item branch, minus item_id and
                        // item_name.
                        val intent5 = Intent(activity, ItemsindividualActivity::class.java)
                        if (LanguagePreferences(activity).Language() == "En") {
                            intent5.putExtra("store_name", activity.resources.getString(R.string.beans_merchandise))
                            intent5.putExtra("address", activity.resources.getString(R.string.beans_merchandise))


                        } else {
                            intent5.putExtra("store_name", activity.resources.getString(R.string.beans_merchandise_ar))
                            intent5.putExtra("address", activity.resources.getString(R.string.beans_merchandise_ar))

                        }

                        intent5.putExtra("catId", storiesBannersEntity[pos].categoryId)
                        intent5.putExtra("store_id", Constants.storeId)
                        intent5.putExtra("mainCatlist", "")
                        intent5.putExtra("popupmainCatlist", "")
                        intent5.putExtra("SectionType", 2)

                        intent5.putExtra("pos", 0)
                        if (LanguagePreferences(activity).Language() == "En") {
                            intent5.putExtra("str_menu_name", storiesBannersEntity[pos].categoryEn)

                        } else {
                            intent5.putExtra("str_menu_name", storiesBannersEntity[pos].categoryAr)

                        }
                        intent5.putExtra("delivery_boolean", false)
                        intent5.putExtra("banners_boolean", true)
                        intent5.putExtra("subcatid", storiesBannersEntity[pos].subCategoryId)

                        activity.startActivity(intent5)



                    }
                } else {
                    // The menu screen receives the banner name, in the current language, as both
                    // store_name and address, and empty lat and long.
                    val intent5 = Intent(activity, MenuActivity::class.java)
                    if (LanguagePreferences(activity).Language() == "En") {
                        intent5.putExtra("store_name", storiesBannersEntity[pos].bannerName)

                    } else {
                        intent5.putExtra("store_name", storiesBannersEntity[pos].bannerNameAr)

                    }

                    intent5.putExtra("SectionType", 2)
                    intent5.putExtra("lat", "")

                    intent5.putExtra("long", "")
                    if (LanguagePreferences(activity).Language() == "En") {
                        intent5.putExtra("address", storiesBannersEntity[pos].bannerName)
                    } else {
                        intent5.putExtra("address", storiesBannersEntity[pos].bannerNameAr)
                    }
                    intent5.putExtra("store_id", storiesBannersEntity[pos].navigateTo)
                    intent5.putExtra("emptycart", false)



                    activity.startActivity(intent5)


                }





            } else {

                // The id is stored on HomeFragment before the callback runs, and the same value is
                // passed to the callback, so the host can use either one.
                HomeFragment.banner_id = storiesBannersEntity[pos].id
                // The chosen order type is saved before the host is told about the banner.
                LanguagePreferences(activity).OrderTypeData(ordertypeId, 0)
                bannerDetailsInterface.BannerDetails(HomeFragment.banner_id)
            }

        } catch (e: java.lang.Exception) {

        }

    }

    /**
     * An inner class, so its init can reach the adapter's activity and set the shared gps field.
     */
    inner class MyViewHolder(convertView: View) : RecyclerView.ViewHolder(convertView) {

        var layout: ConstraintLayout
        var txt_name: TextView
        var txt_desc: TextView
        var store_img: ImageView
        var autoscroll: ImageView
        var view: View
        var view1: View



        var txt_join_now: TextView
        var txt_desc1: TextView

        init {
            // Runs once per created holder, not per bind. Each new holder replaces the adapter's
            // gps with a new tracker.
            gps = GPSTracker(activity)
            // Both layout variants must define every id looked up here, since onCreateViewHolder
            // can inflate either one for this holder.
            layout = convertView.findViewById(R.id.layout)
            store_img = convertView.findViewById(R.id.store_img)
            txt_name = convertView.findViewById(R.id.txt_name)
            txt_desc = convertView.findViewById(R.id.txt_desc)
            autoscroll = convertView.findViewById(R.id.autoscroll)
            view = convertView.findViewById(R.id.view)
            view1 = convertView.findViewById(R.id.view1)
            txt_join_now = convertView.findViewById(R.id.txt_join_now)
            txt_desc1 = convertView.findViewById(R.id.txt_desc1)

        }


    }
}
