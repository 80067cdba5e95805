package com.cs.bakeryco.Fragments

import android.content.Intent
import android.util.Log
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.cs.bakeryco.Activities.AdditionalActivity
import com.cs.bakeryco.Activities.ItemsindividualActivity
import com.cs.bakeryco.Activities.MenuActivity
import com.cs.bakeryco.Activities.SplashScreenActivity
import com.cs.bakeryco.Constants
import com.cs.bakeryco.Models.DashboardList
import com.cs.bakeryco.Models.StoreInfoList1
import com.cs.bakeryco.R
import com.cs.bakeryco.Utils.LanguagePreferences
import com.cs.bakeryco.Utils.UserPreferences
import com.cs.bakeryco.Widgets.BannerDetailsInterface
import com.cs.bakeryco.Widgets.NetworkUtil
import org.json.JSONException
import org.json.JSONObject

class HomeFragment : Fragment(), BannerDetailsInterface {
    private var popupid: Int = 0
    private var popUps: ArrayList<DashboardList.PopUpsEntity> = ArrayList()

    private var store_list_search: ArrayList<StoreInfoList1> = java.util.ArrayList()
    private var orderType: String = ""
    private var ordertypeId = -1
    private var pos:Int =-1

    /**
     * position must be a valid index into popUps, or popUps[position] throws before any state but
     * pos and store_list_search changes.
     */
    fun PopupClickable(position: Int) {
        pos =position
        store_list_search.clear()
        val orderType_list: MutableList<String> = ArrayList()
        val ordertype_list_Id: MutableList<Int> = ArrayList()
        orderType_list.clear()

        // The flags are checked in a fixed order, so the ids land as 1, 3, 2, 4 rather than
        // ascending; a popup with only takeAway yields orderType "PickUp" and ordertypeId 3.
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
            orderType = orderType_list[0]
            ordertypeId = ordertype_list_Id[0]
            PopupStoreDetails()
        }
    }

    fun PopupStoreDetails() {
        PopupClicked()
    }

    fun PopupClicked() {
        // Order type 4 is delivery
        if (ordertypeId == 4) {

            // Saves the chosen order type with 0 as the second value before navigating, so the
            // opened screens read delivery as the active type.
            LanguagePreferences(requireActivity()).OrderTypeData(ordertypeId, 0)
            // navigateTo == 1 opens an item or category screen under the merchandise store name;
            // any other value opens MenuActivity and is passed as that activity's store_id.
            if (popUps[pos].navigateTo == 1) {
                // A non-zero itemId opens the single item in AdditionalActivity; zero falls back
                // to the category listing in ItemsindividualActivity.
                if (popUps[pos].itemId != 0) {

                    val i = Intent(requireActivity(), AdditionalActivity::class.java)
                    i.putExtra("store_id", Constants.storeId)
                    i.putExtra("item_id", popUps[pos].itemId)
                    // The language match is case-sensitive here ("En" only), while the
                    // connection-error branch below ignores case, so "en" picks Arabic text here
                    // but English toasts there.
                    if (LanguagePreferences(requireActivity()).Language().equals("En", ignoreCase = false)) i.putExtra("item_name",
                        popUps[pos].itemEn
                    )
                    else i.putExtra("item_name", popUps[pos].itemAr)
                    i.putExtra("banners_boolean", true)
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
                // The navigateTo value itself is sent as store_id; lat and long go as empty
                // strings rather than being left out.
                i.putExtra(
                    "store_id",
                    popUps[pos].navigateTo
                )
                i.putExtra("emptycart", false)
                startActivity(i)
            }
        }else{
            // banner_id lives in the companion object, so it is shared by every HomeFragment
            // instance and survives this one; the value read by BannerDetailsApi is whichever
            // popup was clicked last.
            banner_id = popUps[pos].id
            LanguagePreferences(requireActivity()).OrderTypeData(ordertypeId, 0)
            // Only the exact text "Not connected to Internet" (any case) blocks the request; any
            // other status string lets BannerDetailsApi run.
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
                BannerDetailsApi().execute()
            }
        }
    }

    /**
     * Builds the request body for a popup swipe; RequestBy is always 2. A JSONException is only
     * printed, so the returned string may lack later keys, e.g. "{}" if the first put fails.
     */
    private fun preparePopupSwipeJson(): String {

        val jsonObject = JSONObject()
        try {
            // requireActivity() throws if the fragment is not attached, so this must run only
            // while the fragment is attached.
            jsonObject.put("UserId", UserPreferences(requireActivity()).userId())
            jsonObject.put("DeviceToken", SplashScreenActivity.regId)
            jsonObject.put("PopupId", popupid)
            jsonObject.put("RequestBy", 2)

        }catch (e: JSONException) {
            e.printStackTrace()
        }

        // Logs the full body, including UserId and DeviceToken, at info level.
        Log.i("TAG", "preparePopupSwipeJson: $jsonObject")
        return jsonObject.toString()
    }

    companion object {
        private var banner_id: Int = 0
    }

}
