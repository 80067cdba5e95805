/*
 * Backs a swipeable deck of pop-up banner cards. Each card shows a banner name and an image chosen
 * by app language, and a tap on a card logs an AppsFlyer click event and then branches on the
 * card's getNavigateTo() code. The click handler writes its choices into adapter fields: pos,
 * orderType, ordertypeId and store_list_search. In the default branch, when a location is known
 * and the card allows exactly one order type, it calls StoreDetails. StoreDetails copies the
 * card's stores into store_list_search and then calls BannerClicked, which reads those fields to
 * save the order type, open a screen or show an alert.
 */
package com.cs.bakeryco.Adapters

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.Base64
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import com.appsflyer.AppsFlyerLib
import com.bumptech.glide.Glide
import com.cs.bakeryco.Activities.AdditionalActivity
import com.cs.bakeryco.Activities.CateringOrderActivity
import com.cs.bakeryco.Activities.ItemsindividualActivity
import com.cs.bakeryco.Activities.MenuActivity
import com.cs.bakeryco.Activities.SignInActivity
import com.cs.bakeryco.Activities.WebViewActivity
import com.cs.bakeryco.BasicApplication
import com.cs.bakeryco.Constants
import com.cs.bakeryco.MainActivity
import com.cs.bakeryco.Models.DashboardList
import com.cs.bakeryco.Models.DeckArrayList
import com.cs.bakeryco.Models.StoreInfoList1
import com.cs.bakeryco.R
import com.cs.bakeryco.Utils.LanguagePreferences
import com.cs.bakeryco.Utils.UserPreferences
import com.cs.bakeryco.Widgets.GPSTracker
import java.util.ArrayList
import java.util.HashMap

/**
 * deckData is the list that getCount, getItem and getView index. context is cast to Activity in
 * getView, so it must be an Activity. activity is used to start screens and show dialogs, and gps
 * is used only to check whether a latitude is known.
 */
class SwipeDeckAdapter(private val data: ArrayList<DashboardList.PopUpsEntity>, var deckData: ArrayList<DeckArrayList>,
                       private val context: Context, var activity: Activity, var gps: GPSTracker

                       ) : BaseAdapter() {
    var inflater: LayoutInflater
    var banner_pos_event = 0

    /**
     * Reassigned on every getView call to the views of the row being bound, so after a bind they
     * refer to the most recently bound row rather than to any fixed card.
     */
    lateinit var popup_img: ImageView
    lateinit var txt_popup_name: TextView
    /**
     * Rebuilt on each qualifying click: the listener clears it and StoreDetails refills it, one
     * entry per store in the card's order. BannerClicked reads index 0 as the state of the card's
     * only store when the card has exactly one.
     */
    var store_list_search = ArrayList<StoreInfoList1>()
    /**
     * Index into deckData of the card last tapped through the default branch. It starts at -1, and
     * StoreDetails and BannerClicked both index deckData with it, so they can only run after the
     * listener has assigned it.
     */
    var pos = -1

    /**
     * orderType and ordertypeId hold the first order type a tapped card allows. The listener pairs
     * Dine-In with 1, Driver Thru with 2, PickUp with 3 and Delivery with 4. They start as "" and
     * -1 and are only overwritten when a card sets at least one flag, so otherwise they keep the
     * previous click's values.
     */
    var orderType = ""
    var ordertypeId = -1

    /**
     * Logs the size under tag "TAG" on every call and returns the number of cards. Item ids are
     * simply positions, so they are not stable if deckData is reordered.
     */
    override fun getCount(): Int {
        Log.d("TAG", "getCount: " + deckData.size)
        return deckData.size
    }

    override fun getItem(position: Int): Any {
        return deckData[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Reuses the recycled row when one is passed in, otherwise inflates popups_list. It then binds
     * the name and image for this position and installs a fresh click listener that captures this
     * position.
     */
    override fun getView(position: Int, tempview: View?, parent: ViewGroup): View{

        var view = tempview


         if(view == null){
             // Passing false for attachToRoot leaves adding the row to the deck container. The
             // cast throws ClassCastException if context is not an Activity.
             view = (context as Activity).layoutInflater.inflate(R.layout.popups_list,parent, false);
         }


        txt_popup_name = view!!.findViewById<View>(R.id.txt_popup_name) as TextView
        popup_img   = view.findViewById<View>(R.id.popup_img) as ImageView
        // The name text always uses getBannerName(), whatever the language; only the image below
        // switches between the English and Arabic asset.
        txt_popup_name.setText(deckData[position].getBannerName())
        // A language value of exactly "En" selects the English image path; any other value selects
        // the Arabic one.
        if (LanguagePreferences(context).Language() == "En") {

            // Glide loads the image asynchronously from Constants.IMAGE_URL followed by the card's
            // relative image path, so the image can appear after the row is already returned.
            Glide.with(context)
                .load(Constants.IMAGE_URL + deckData[position].getBannerImageEn())
                .into(popup_img)

        } else {

            Glide.with(context)
                .load(Constants.IMAGE_URL + deckData[position].getBannerImageAr())
                .into(popup_img)
        }


// setOnClickListener replaces any listener from an earlier bind of this recycled row, so a tap
// always acts on the position this row was last bound to.
view!!.setOnClickListener{

    // Analytics is wrapped so that any exception here, for example from the !! on a missing user
    // id or from encryption, is caught and ignored, and the navigation logic below still runs.
    try {
        val eventValues: MutableMap<String, Any?> =
            HashMap<String, Any?>()

        // A logged-in user's id is passed through Constants.encryptMsg and Base64-encoded with
        // NO_WRAP, so the value has no line breaks. A guest sends the integer 0 under the same key
        // instead of a string.
        if (UserPreferences(activity).checkLoginStatus()) {
            val id = UserPreferences(activity).userId()
            eventValues["af_customer_user_id"] =
                Base64.encodeToString(
                    Constants.encryptMsg(id!!.toString()),
                    Base64.NO_WRAP
                )
        } else {
            eventValues["af_customer_user_id"] =
                0
        }

        // The banner id and name are sent as strings. The type is fixed to "Popup Banner" for
        // every card in this adapter.
        eventValues["Af_Banner_id"] =
            deckData[position].getId().toString()
        eventValues["Af_Banner_Name"] =
            deckData[position].getBannerName()
                .toString()
        eventValues["Af_Banner_Type"] = "Popup Banner"
        // Sends the event named Af_banner_click with the map built above, through the shared
        // AppsFlyerLib instance.
        AppsFlyerLib.getInstance().logEvent(
            activity,
            "Af_banner_click",
            eventValues
        )
    } catch (e: java.lang.Exception) {
    }

    // Cards whose getIsClick() is false only log the analytics event; all of the navigation below
    // is skipped for them.
    if (deckData[position].getIsClick()) {

        // The seven click-source flags in Constants are reset so that popupClicked is the only one
        // left true after a popup tap.
        Constants.bannerClicked = false
        Constants.popupClicked = true
        Constants.secondaryBannerClicked = false
        Constants.storiesClicked = false
        Constants.dineInClicked = false
        Constants.pickUpClicked = false
        Constants.deliveryClicked = false
        // The checks run in order on getNavigateTo(): 35, 36, 45, 40, 30, 25, 20, 15 and 10 each
        // have their own branch. Every other code, including 1, which BannerClicked treats
        // specially, falls through to the store flow in the final else.
        if (deckData[position].getNavigateTo() == 35) {

            // For code 35 only a guest is affected: MainActivity.order_history is set to true
            // before SignInActivity starts, so the flag is already set when that screen runs.
            if (UserPreferences(activity).checkLoginStatus()) {

            } else {
                MainActivity.order_history = true
                val it1 = Intent(activity, SignInActivity::class.java)
                activity.startActivity(it1)
            }

        } else if (deckData[position].getNavigateTo() == 36) {


            // The two lists stay parallel: index i of the name list matches index i of the id
            // list. The order of the checks sets the priority Dine-In, PickUp, Driver Thru,
            // Delivery. For example, a card with takeaway and delivery both true gives
            // ["PickUp","Delivery"] and [3,4], so orderType becomes "PickUp" and ordertypeId
            // becomes 3.
            val arrayList = ArrayList<String>()
            val ordertypeIDArraylist = ArrayList<Int>()

            arrayList.clear()
            ordertypeIDArraylist.clear()


            if (deckData[position].getDineId()) {
                arrayList.add("Dine-In")
                ordertypeIDArraylist.add(1)
            }

            if (deckData[position].getTakeAway()) {
                arrayList.add("PickUp")
                ordertypeIDArraylist.add(3)
            }

            if (deckData[position].getDriveThru()) {
                arrayList.add("Driver Thru")
                ordertypeIDArraylist.add(2)
            }

            if (deckData[position].getDelivery()) {
                arrayList.add("Delivery")
                ordertypeIDArraylist.add(4)
            }


            // A card with none of the four flags leaves orderType and ordertypeId as an earlier
            // click set them, or "" and -1 if there was none.
            if (ordertypeIDArraylist.size != 0) {
                orderType = arrayList[0]
                ordertypeId = ordertypeIDArraylist[0]
            }


            // The order type is saved only when GPS has a non-zero latitude or Constants.manualloc
            // is set. On a first click of a card with no flags, -1 would be passed here.
            if (gps.latitude != 0.0 || Constants.manualloc) {
                LanguagePreferences(activity).OrderTypeData(ordertypeId, 0)
            }


        } else if (deckData[position].getNavigateTo() == 45) {


            // Code 45 follows the same guest-only pattern as code 35, but it sets
            // MainActivity.reward_banner before SignInActivity starts.
            if (UserPreferences(activity).checkLoginStatus()) {

            } else {
                MainActivity.reward_banner = true
                val it1 = Intent(activity, SignInActivity::class.java)
                activity.startActivity(it1)
            }
        } else if (deckData[position].getNavigateTo() == 40) {

        } else if (deckData[position].getNavigateTo() == 30) {

            // Code 30 opens WebViewActivity. The header follows the language, while the URL is the
            // card's external URL in both languages. setting_fragment is always true.
            val intent = Intent(activity, WebViewActivity::class.java)
            if (LanguagePreferences(activity).Language() == "En") {
                intent.putExtra("str_header", deckData[position].getBannerName())
                intent.putExtra("str_url", deckData[position].getExternalUrl())
            } else {
                intent.putExtra("str_header", deckData[position].getBannerNameAr())
                intent.putExtra("str_url", deckData[position].getExternalUrl())
            }

            intent.putExtra("setting_fragment", true)

            activity.startActivity(intent)


        } else if (deckData[position].getNavigateTo() == 25) {

            // Code 25 saves order type 4 directly, without the location check and without updating
            // the ordertypeId field.
            LanguagePreferences(activity).OrderTypeData(4, 0)

        } else if (deckData[position].getNavigateTo() == 20) {

            // Code 20 only calls SubscribeData(true); no screen is started from this adapter.
            LanguagePreferences(activity).SubscribeData(true)
        } else if (deckData[position].getNavigateTo() == 15) {

            // Code 15 starts CateringOrderActivity with no extras.
            val it1 = Intent(activity, CateringOrderActivity::class.java)
            activity.startActivity(it1)

        } else if (deckData[position].getNavigateTo() == 10) {


        } else {

            // Default branch. A known location is either a non-zero GPS latitude or a manual
            // location flag. With one, the card's stores are processed. Without one, only the
            // order-type fields are updated.
            if (gps.latitude != 0.0 || Constants.manualloc) {

                // pos must be set before StoreDetails runs, because StoreDetails and BannerClicked
                // read the card through deckData[pos] instead of taking a parameter.
                pos = position
                store_list_search.clear()

                val arrayList = ArrayList<String>()
                val ordertypeIDArraylist = ArrayList<Int>()

                arrayList.clear()

                if (deckData[position].getDineId()) {
                    arrayList.add("Dine-In")
                    ordertypeIDArraylist.add(1)
                }

                if (deckData[position].getTakeAway()) {
                    arrayList.add("Pickup")
                    ordertypeIDArraylist.add(3)
                }

                if (deckData[position].getDriveThru()) {
                    arrayList.add("Driver Thru")
                    ordertypeIDArraylist.add(2)
                }

                if (deckData[position].getDelivery()) {
                    arrayList.add("Delivery")
                    ordertypeIDArraylist.add(4)
                }

                // Only a card that allows exactly one order type continues to StoreDetails. For
                // example, a card with only getDineId() true gives ["Dine-In"] and [1], so
                // ordertypeId becomes 1 and the stores are copied. With two or more types, the
                // fields keep their earlier values and nothing further happens.
                if (arrayList.size == 1) {
                    orderType = arrayList[0]
                    ordertypeId = ordertypeIDArraylist[0]
                    StoreDetails()

                }

            } else {

                deckData[position].getId()


                // Without a location, the first allowed order type is recorded in the fields using
                // the same priority as code 36, but nothing is saved to preferences and no screen
                // opens.
                val arrayList = ArrayList<String>()
                val ordertypeIDArraylist = ArrayList<Int>()

                arrayList.clear()
                ordertypeIDArraylist.clear()


                if (deckData[position].getDineId()) {
                    arrayList.add("Dine-In")
                    ordertypeIDArraylist.add(1)
                }

                if (deckData[position].getTakeAway()) {
                    arrayList.add("PickUp")
                    ordertypeIDArraylist.add(3)
                }

                if (deckData[position].getDriveThru()) {
                    arrayList.add("Driver Thru")
                    ordertypeIDArraylist.add(2)
                }

                if (deckData[position].getDelivery()) {
                    arrayList.add("Delivery")
                    ordertypeIDArraylist.add(4)
                }


                if (ordertypeIDArraylist.size != 0) {
                    orderType = arrayList[0]
                    ordertypeId = ordertypeIDArraylist[0]
                }
            }


        }
    }
}
                    // view is non-null here because it was either the recycled row or freshly
                    // inflated above.
                    return view!!
                }




    /**
     * Requires pos to be set by the click listener. If the card's store list is null, nothing is
     * copied and BannerClicked is not called. Each store entry, and its busySchedule, mobileNo,
     * shifts, facilities and segments, must be non-null, since they are all read with !!.
     */
    fun StoreDetails(){

        if (deckData[pos].getStoreList() != null) {


            // Store entries are copied for every banner store type except 1. For type 1 the search
            // list stays empty, but BannerClicked still runs.
            if (deckData[pos].getBannerStoreType() != 1) {



                // Produces one StoreInfoList1 per store, appended in list order, so
                // store_list_search[0] always corresponds to getStoreList()[0].
                for (general in deckData[pos].getStoreList()!!.indices) {


                    // These defaults mean "not busy, opens in 0 minutes". They apply when there is
                    // no schedule, or no entry for the chosen order type is busy.
                    var opensInMinute = 0
                    var orderTypeBusy = false


                    // every busy schedule entry is taken into account
                    if (deckData[pos].getStoreList()!!.get(general)!!.busySchedule!!
                            .size > 0
                    ) {

                        // A store counts as busy when a schedule entry for the order type chosen
                        // on the click is busy.
                        val match = deckData[pos].getStoreList()!!.get(general)!!.busySchedule!!
                            .firstOrNull { it != null && ordertypeId == it.orderTypeId && it.isBusy }
                        if (match != null) {


                            if (match.isBusy
                            ) {


                                // Only the first entry that passes the filter is used. For
                                // example, with ordertypeId 4 and busy entries for type 4 at 15
                                // and 30 minutes, opensInMinute becomes 15 and orderTypeBusy
                                // becomes true. An entry for another order type never matches.
                                opensInMinute = match.opensInMinute
                                orderTypeBusy = match.isBusy

                            }
                        }
                    }


                    val store_list_data = StoreInfoList1()
                    store_list_data.nameEn = deckData[pos].getStoreList()!!.get(general)!!.nameEn
                    store_list_data.nameAr = deckData[pos].getStoreList()!!.get(general)!!.nameAr
                    store_list_data.addressEn = deckData[pos].getStoreList()!!.get(general)!!.addressEn
                    store_list_data.addressAr = deckData[pos].getStoreList()!!.get(general)!!.addressAr
                    store_list_data.latitude = deckData[pos].getStoreList()!!.get(general)!!.latitude
                    store_list_data.longitude = deckData[pos].getStoreList()!!.get(general)!!.longitude
                    store_list_data.currentDateTime =
                        deckData[pos].getStoreList()!!.get(general)!!.currentDateTime
                    store_list_data.shiftBusinessDate =
                        deckData[pos].getStoreList()!!.get(general)!!.shiftBusinessDate
                    // Distance is left as an empty string here; nothing in this class computes it.
                    store_list_data.distance = ""
                    store_list_data.id = deckData[pos].getStoreList()!!.get(general)!!.id
                    store_list_data.storeType =
                        deckData[pos].getStoreList()!!.get(general)!!.storeType
                    store_list_data.opensInMinutes = opensInMinute
                    store_list_data.storeStatus =
                        deckData[pos].getStoreList()!!.get(general)!!.storeStatus //true means store is open and false means store is closed.
                    store_list_data.isShiftOpen =
                        deckData[pos].getStoreList()!!.get(general)!!.isShiftOpen
                    store_list_data.storeStatus =
                        deckData[pos].getStoreList()!!.get(general)!!.storeStatus //true means store is open and false means store is closed.
                    store_list_data.orderTypeBusy = orderTypeBusy
                    store_list_data.is24x7 = deckData[pos].getStoreList()!!.get(general)!!.is24x7
                    store_list_data.favourite =
                        deckData[pos].getStoreList()!!.get(general)!!.favourite
                    // mobileNo is required; a null value throws before the entry is added to the
                    // search list.
                    val phone_no = deckData[pos].getStoreList()!!.get(general)!!.mobileNo!!
                    store_list_data.phone_no = phone_no


                    // Each shift is copied field by field into a new Shift object. The source
                    // field wkday goes into wkDay.
                    val shifts = ArrayList<StoreInfoList1.Shift>()

                    for (c in deckData[pos].getStoreList()!!.get(general)!!.shifts!!.indices) {


                        val shiftsDataModel = StoreInfoList1.Shift()
                        shiftsDataModel.id = deckData[pos].getStoreList()!!.get(general)!!.shifts!!.get(c)!!.id
                        shiftsDataModel.shiftId = deckData[pos].getStoreList()!!.get(general)!!.shifts!!.get(c)!!.shiftId
                        shiftsDataModel.weekDay =
                            deckData[pos].getStoreList()!!.get(general)!!.shifts!!.get(c)!!.weekDay
                        shiftsDataModel.wkDay =
                            deckData[pos].getStoreList()!!.get(general)!!.shifts!!.get(c)!!.wkday
                        shiftsDataModel.startTime =
                            deckData[pos].getStoreList()!!.get(general)!!.shifts!!.get(c)!!.startTime
                        shiftsDataModel.endTime =
                            deckData[pos].getStoreList()!!.get(general)!!.shifts!!.get(c)!!.endTime
                        shiftsDataModel.startDateTime =
                            deckData[pos].getStoreList()!!.get(general)!!.shifts!!.get(c)!!.startDateTime
                        shiftsDataModel.endDateTime =
                            deckData[pos].getStoreList()!!.get(general)!!.shifts!!.get(c)!!.endDateTime
                        shiftsDataModel.isClose =
                            deckData[pos].getStoreList()!!.get(general)!!.shifts!!.get(c)!!.isClose
                        shifts.add(shiftsDataModel)

                    }


                    // Facilities are copied into new Facilities objects, keeping id, both names
                    // and image.
                    val facilities = ArrayList<StoreInfoList1.Facilities>()
                    for (f in deckData[pos].getStoreList()!!.get(general)!!.facilities!!.indices) {
                        val facilitiesDataModel = StoreInfoList1.Facilities()
                        facilitiesDataModel.id = deckData[pos].getStoreList()!!.get(general)!!.facilities!!.get(f)!!.id
                        facilitiesDataModel.nameEn = deckData[pos].getStoreList()!!.get(general)!!.facilities!!       .get(f)!!.nameEn
                        facilitiesDataModel.nameAr =
                            deckData[pos].getStoreList()!!.get(general)!!.facilities!!.get(f)!!.nameAr
                        facilitiesDataModel.image =
                            deckData[pos].getStoreList()!!.get(general)!!.facilities!!.get(f)!!.image

                        facilities.add(facilitiesDataModel)

                    }


                    // Segments are copied into new Segments objects, keeping id and both names.
                    val segments = ArrayList<StoreInfoList1.Segments>()
                    for (z in deckData[pos].getStoreList()!!.get(general)!!.segments!!.indices) {


                        val segmentsDataModel = StoreInfoList1.Segments()
                        segmentsDataModel.id = deckData[pos].getStoreList()!!.get(general)!!.segments!!.get(z)!!.id
                        segmentsDataModel.nameEn = deckData[pos].getStoreList()!!.get(general)!!.segments!!.get(z)!!.nameEn
                        segmentsDataModel.nameAr =
                            deckData[pos].getStoreList()!!.get(general)!!.segments!!.get(z)!!.nameAr

                        segments.add(segmentsDataModel)

                    }

                    // The nested lists are attached before the entry is added, so every entry in
                    // store_list_search is complete once it is in the list.
                    store_list_data.shifts = shifts
                    store_list_data.segments = segments
                    store_list_data.facilities = facilities
                    store_list_search.add(store_list_data)

                }
            }


            // Runs once after the loop, so BannerClicked sees the full copied list and the
            // order-type fields set by the click.
            BannerClicked()

        }

    }

    /**
     * Decides the outcome from three things in order: ordertypeId 4 always leads to a screen based
     * on Constants.storeId; store type 1 only saves the order type; otherwise the store count
     * decides. With more than one store only the order type is saved; with exactly one, its copied
     * status, 24x7 flag, shift and busy state decide between opening a screen and showing an
     * alert. With zero stores nothing happens.
     */
    fun BannerClicked() {


        // The Delivery path does not look at any store's status or busy state. It saves the order
        // type and opens a screen tied to Constants.storeId.
        if (ordertypeId == 4) {
            LanguagePreferences(context).OrderTypeData(ordertypeId, 0)

            // Code 1 opens an item or category. A non-zero item id opens AdditionalActivity for
            // that item; an item id of 0 opens ItemsindividualActivity for the category.
            if (deckData[pos].getNavigateTo() == 1) {


                if (deckData[pos].getItemId() != 0) {


                    val intent = Intent(activity, AdditionalActivity::class.java)
                    intent.putExtra("store_id", Constants.storeId)
                    intent.putExtra("item_id", deckData[pos].getItemId())
                    if (LanguagePreferences(activity).Language() == "En") {
                        intent.putExtra("item_name", deckData[pos].getItemEn())
                    } else {
                        intent.putExtra("item_name", deckData[pos].getItemAr())
                    }

                    intent.putExtra("banners_boolean", true)


                    // store_name and address both receive the same beans_merchandise string in the
                    // current language, rather than a real store's name and address.
                    if (LanguagePreferences(activity).Language() == "En") {
                        intent.putExtra(
                            "store_name",
                            activity.resources.getString(R.string.beans_merchandise)
                        )
                        intent.putExtra(
                            "address",
                            activity.resources.getString(R.string.beans_merchandise)
                        )
                    } else {
                        intent.putExtra(
                            "store_name",
                            activity.resources.getString(R.string.beans_merchandise_ar)
                        )
                        intent.putExtra(
                            "address",
                            activity.resources.getString(R.string.beans_merchandise_ar)
                        )


                    }

                    // Both item screens receive the same category extras: catId, empty mainCatlist
                    // and popupmainCatlist, pos 0, SectionType 2, a language-dependent menu name,
                    // delivery_boolean false and subcatid.
                    intent.putExtra("catId", deckData[pos].getCategoryId())
                    intent.putExtra("mainCatlist", "")
                    intent.putExtra("popupmainCatlist", "")
                    intent.putExtra("pos", 0)

                    intent.putExtra("SectionType", 2)


                    if (LanguagePreferences(activity).Language() == "En") {
                        intent.putExtra("str_menu_name", deckData[pos].getCategoryEn())
                    } else {
                        intent.putExtra("str_menu_name", deckData[pos].getCategoryAr())
                    }
                    intent.putExtra("delivery_boolean", false)
                    intent.putExtra("subcatid", deckData[pos].getSubCategoryId())
                    activity.startActivity(intent)


                } else {


                    val intent = Intent(activity, ItemsindividualActivity::class.java)



                    if (LanguagePreferences(activity).Language() == "En") {
                        intent.putExtra(
                            "store_name",
                            activity.resources.getString(R.string.beans_merchandise)
                        )
                        intent.putExtra(
                            "address",
                            activity.resources.getString(R.string.beans_merchandise)
                        )
                    } else {
                        intent.putExtra(
                            "store_name",
                            activity.resources.getString(R.string.beans_merchandise_ar)
                        )
                        intent.putExtra(
                            "address",
                            activity.resources.getString(R.string.beans_merchandise_ar)
                        )


                    }

                    intent.putExtra("catId", deckData[pos].getCategoryId())
                    intent.putExtra("store_id", Constants.storeId)
                    intent.putExtra("mainCatlist", "")
                    intent.putExtra("popupmainCatlist", "")
                    intent.putExtra("pos", 0)
                    intent.putExtra("SectionType", 2)


                    if (LanguagePreferences(activity).Language() == "En") {
                        intent.putExtra("str_menu_name", deckData[pos].getCategoryEn())
                    } else {
                        intent.putExtra("str_menu_name", deckData[pos].getCategoryAr())
                    }
                    intent.putExtra("delivery_boolean", false)
                    intent.putExtra("banners_boolean", true)
                    intent.putExtra("subcatid", deckData[pos].getSubCategoryId())
                    activity.startActivity(intent)

                }
            } else {
                // For any other code on the Delivery path, MenuActivity opens with the banner name
                // as both store_name and address, empty lat and long, and the card's
                // getNavigateTo() value as store_id.
                val intent = Intent(activity, MenuActivity::class.java)

                if (LanguagePreferences(activity).Language() == "En") {
                    intent.putExtra("store_name", deckData[pos].getBannerName())
                } else {
                    intent.putExtra("store_name", deckData[pos].getBannerNameAr())
                }
                intent.putExtra("SectionType", 2)
                intent.putExtra("lat", "")
                intent.putExtra("long", "")

                if (LanguagePreferences(activity).Language() == "En") {
                    intent.putExtra("address", deckData[pos].getBannerName())
                } else {
                    intent.putExtra("address", deckData[pos].getBannerNameAr())
                }

                intent.putExtra("store_id", deckData[pos].getNavigateTo())
                intent.putExtra("emptycart", false)
                activity.startActivity(intent)
            }


        } else if (deckData[pos].getBannerStoreType() == 1) {

            // For store type 1, StoreDetails copied nothing, so only the order type is saved and
            // no screen opens.
            LanguagePreferences(context).OrderTypeData(ordertypeId, 0)


        } else {

            // The !! here holds because StoreDetails calls this method only after checking that
            // the store list is non-null.
            if (deckData[pos].getStoreList()!!.size > 1) {
                LanguagePreferences(context).OrderTypeData(ordertypeId, 0)
            } else if (deckData[pos].getStoreList()!!.size == 1) {


                // This branch reads store_list_search[0]. That entry exists only when StoreDetails
                // copied the stores, which it does for every store type except 1, so this relies
                // on the card's store type.
                if (store_list_search.get(0).storeStatus) {


                    // Example of the single-store checks: storeStatus true and is24x7 true skips
                    // the shift check; storeStatus true and is24x7 false requires isShiftOpen;
                    // storeStatus false goes straight to the closed alert. Only when the store is
                    // also not busy for the chosen order type can a screen open.
                    if (store_list_search.get(0).is24x7) {


                        // When the store is not busy, the order type is saved. A non-zero item id
                        // then opens AdditionalActivity with the first store's id, name and
                        // address; an item id of 0 opens nothing.
                        if (!(store_list_search.get(0)!!.orderTypeBusy)) {
                            LanguagePreferences(context).OrderTypeData(ordertypeId, 0)


                            if (deckData[pos].getItemId() != 0) {


                                val intent = Intent(context, AdditionalActivity::class.java)
                                intent.putExtra("store_id", deckData[pos].getStoreList()!!.get(0)!!.id)
                                intent.putExtra("item_id", deckData[pos].getItemId())

                                if (LanguagePreferences(context).Language() == "En") {
                                    intent.putExtra("item_name", deckData[pos].getItemEn())
                                } else {
                                    intent.putExtra("item_name", deckData[pos].getItemAr())
                                }
                                intent.putExtra("banners_boolean", true);


                                if (LanguagePreferences(context).Language() == "En") {
                                    intent.putExtra(
                                        "store_name",
                                        deckData[pos].getStoreList()!!.get(0)!!.nameEn
                                    )
                                } else {
                                    intent.putExtra(
                                        "store_name",
                                        deckData[pos].getStoreList()!!.get(0)!!.nameAr
                                    )

                                }

                                if (LanguagePreferences(context).Language() == "En") {
                                    intent.putExtra(
                                        "address",
                                        deckData[pos].getStoreList()!!.get(0)!!.addressEn
                                    )
                                } else {

                                    intent.putExtra(
                                        "address",
                                        deckData[pos].getStoreList()!!.get(0)!!.addressAr
                                    )

                                }

                                intent.putExtra("catId", deckData[pos].getCategoryId())
                                intent.putExtra("mainCatlist", "")
                                intent.putExtra("popupmainCatlist", "")
                                intent.putExtra("pos", 0)


                                if (LanguagePreferences(context).Language() == "En") {
                                    intent.putExtra(
                                        "str_menu_name",
                                        deckData[pos].getCategoryEn()
                                    )
                                } else {
                                    intent.putExtra(
                                        "str_menu_name",
                                        deckData[pos].getCategoryAr()
                                    )
                                }
                                intent.putExtra("delivery_boolean", false)
                                intent.putExtra("subcatid", deckData[pos].getSubCategoryId())
                                context.startActivity(intent)


                            } else {


                            }

                        } else {


                            // The busy alert is built from resource strings plus the copied
                            // opensInMinutes. For example, 15 gives the "will be open in" text, a
                            // space, 15, a space and the minutes label. BasicApplication.context
                            // must be non-null because every string is read through it.
                            if (LanguagePreferences(activity).Language() == "En") {

                                val msg_store =
                                    BasicApplication.context!!.resources.getString(R.string.store_is_busy_will_be_open_in) + " " + store_list_search[0].opensInMinutes + " " + BasicApplication.context!!.resources.getString(
                                        R.string.caps_mins
                                    )

                                Constants.showOneButtonAlertDialog(
                                    msg_store, BasicApplication.context!!.resources.getString(
                                        R.string.app_name
                                    ), BasicApplication.context!!.resources.getString(R.string.ok), activity
                                )

                            } else {

                                val msg_store =
                                    BasicApplication.context!!.resources.getString(R.string.store_is_busy_will_be_open_in_ar) + " " + store_list_search[0].opensInMinutes + " " + BasicApplication.context!!.resources.getString(
                                        R.string.caps_mins_ar
                                    )

                                Constants.showOneButtonAlertDialog(
                                    msg_store, BasicApplication.context!!.resources.getString(
                                        R.string.app_name_ar
                                    ), BasicApplication.context!!.resources.getString(R.string.ok_ar), activity
                                )

                            }


                        }


                    } else {

                        // A store that is open but not 24x7 must also have an open shift. The
                        // steps inside repeat the 24x7 branch: a busy check, then either opening
                        // the item screen or showing the busy alert.
                        if (store_list_search.get(0).isShiftOpen) {


                            if (!(store_list_search.get(0)!!.orderTypeBusy)) {
                                LanguagePreferences(context).OrderTypeData(ordertypeId, 0)


                                if (deckData[pos].getItemId() != 0) {


                                    val intent = Intent(context, AdditionalActivity::class.java)
                                    intent.putExtra("store_id", deckData[pos].getStoreList()!!.get(0)!!.id)
                                    intent.putExtra("item_id", deckData[pos].getItemId())

                                    if (LanguagePreferences(context).Language() == "En") {
                                        intent.putExtra("item_name", deckData[pos].getItemEn())
                                    } else {
                                        intent.putExtra("item_name", deckData[pos].getItemAr())
                                    }
                                    intent.putExtra("banners_boolean", true);


                                    if (LanguagePreferences(context).Language() == "En") {
                                        intent.putExtra(
                                            "store_name",
                                            deckData[pos].getStoreList()!!.get(0)!!.nameEn
                                        )
                                    } else {
                                        intent.putExtra(
                                            "store_name",
                                            deckData[pos].getStoreList()!!.get(0)!!.nameAr
                                        )

                                    }

                                    if (LanguagePreferences(context).Language() == "En") {
                                        intent.putExtra(
                                            "address",
                                            deckData[pos].getStoreList()!!.get(0)!!.addressEn
                                        )
                                    } else {

                                        intent.putExtra(
                                            "address",
                                            deckData[pos].getStoreList()!!.get(0)!!.addressAr
                                        )

                                    }

                                    intent.putExtra("catId", deckData[pos].getCategoryId())
                                    intent.putExtra("mainCatlist", "")
                                    intent.putExtra("popupmainCatlist", "")
                                    intent.putExtra("pos", 0)


                                    if (LanguagePreferences(context).Language() == "En") {
                                        intent.putExtra(
                                            "str_menu_name",
                                            deckData[pos].getCategoryEn()
                                        )
                                    } else {
                                        intent.putExtra(
                                            "str_menu_name",
                                            deckData[pos].getCategoryAr()
                                        )
                                    }
                                    intent.putExtra("delivery_boolean", false)
                                    intent.putExtra("subcatid", deckData[pos].getSubCategoryId())
                                    context.startActivity(intent)


                                } else {


                                }

                            } else {


                                // Same busy alert as the 24x7 branch, built from opensInMinutes of
                                // the single copied store and shown on activity.
                                if (LanguagePreferences(activity).Language() == "En") {

                                    val msg_store =
                                        BasicApplication.context!!.resources.getString(R.string.store_is_busy_will_be_open_in) + " " + store_list_search[0].opensInMinutes + " " + BasicApplication.context!!.resources.getString(
                                            R.string.caps_mins
                                        )

                                    Constants.showOneButtonAlertDialog(
                                        msg_store,
                                        BasicApplication.context!!.resources.getString(R.string.app_name),
                                        BasicApplication.context!!.resources.getString(R.string.ok), activity
                                    )

                                } else {

                                    val msg_store =
                                        BasicApplication.context!!.resources.getString(R.string.store_is_busy_will_be_open_in_ar) + " " + store_list_search[0].opensInMinutes + " " + BasicApplication.context!!.resources.getString(
                                            R.string.caps_mins_ar
                                        )

                                    Constants.showOneButtonAlertDialog(
                                        msg_store,
                                        BasicApplication.context!!.resources.getString(R.string.app_name_ar),
                                        BasicApplication.context!!.resources.getString(R.string.ok_ar), activity
                                    )

                                }

                            }


                        } else {


                            // An open store with a closed shift gets the same store-closed alert
                            // as a store whose status is closed.
                            if (LanguagePreferences(activity).Language() == "En") {
                                Constants.showOneButtonAlertDialog(
                                    BasicApplication.context!!.resources.getString(R.string.store_is_close),
                                    BasicApplication.context!!.resources.getString(R.string.app_name),
                                    BasicApplication.context!!.resources.getString(R.string.ok), activity
                                )
                            } else {
                                Constants.showOneButtonAlertDialog(
                                    BasicApplication.context!!.resources.getString(R.string.store_is_close_ar),
                                    BasicApplication.context!!.resources.getString(R.string.app_name_ar),
                                    BasicApplication.context!!.resources.getString(R.string.ok_ar), activity
                                )

                            }


                        }
                    }
                } else {


                    // storeStatus false always shows the closed alert, whatever the 24x7 flag,
                    // shift or busy state.
                    if (LanguagePreferences(activity).Language() == "En") {
                        Constants.showOneButtonAlertDialog(
                            BasicApplication.context!!.resources.getString(R.string.store_is_close),
                            BasicApplication.context!!.resources.getString(R.string.app_name),
                            BasicApplication.context!!.resources.getString(R.string.ok), activity
                        )
                    } else {
                        Constants.showOneButtonAlertDialog(
                            BasicApplication.context!!.resources.getString(R.string.store_is_close_ar),
                            BasicApplication.context!!.resources.getString(R.string.app_name_ar),
                            BasicApplication.context!!.resources.getString(R.string.ok_ar), activity
                        )

                    }

                }

            }
        }
    }


    /**
     * Runs when the adapter is constructed and stores the system LayoutInflater service for
     * context in inflater.
     */
    init {


        inflater =
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    }
}
