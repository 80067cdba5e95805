package com.cs.bakeryco.Fragments

import android.content.Intent
import androidx.fragment.app.Fragment
import com.cs.bakeryco.Activities.AdditionalActivity
import com.cs.bakeryco.Activities.AddressActivity
import com.cs.bakeryco.Activities.ItemsindividualActivity
import com.cs.bakeryco.Activities.MenuActivity
import com.cs.bakeryco.BasicApplication
import com.cs.bakeryco.Constants
import com.cs.bakeryco.Models.DashboardList
import com.cs.bakeryco.Models.StoreInfoList1
import com.cs.bakeryco.R
import com.cs.bakeryco.Utils.LanguagePreferences
import com.cs.bakeryco.Widgets.BannerDetailsInterface
import java.io.Serializable

// Routes a tap on a secondary banner to the right screen or shows a store status dialog.
class HomeFragment : Fragment(), BannerDetailsInterface {

    /**
     * Only element 0 is read below, and only in the single-store path, where it supplies the open,
     * shift and busy flags.
     */
    private var store_list_search: ArrayList<StoreInfoList1> = ArrayList()
    private var secondarybannerlist: ArrayList<DashboardList.SecondryBannersEntity> = ArrayList()
    /**
     * -1 means no banner is selected. It must be set to a valid index into secondarybannerlist
     * before SecondaryBannerClicked runs.
     */
    private var pos = -1
    /**
     * The value 4 selects the AddressActivity or MenuActivity path. Every value is saved through
     * OrderTypeData before navigating.
     */
    private var ordertypeId = -1

    /**
     * This method reads pos and ordertypeId from fields rather than parameters, so both must be
     * set first. It either starts one activity, shows one alert, or only saves the order type.
     */
    fun SecondaryBannerClicked() {
        // Any exception in this method ends the tap with no screen opened and no dialog shown.
        // This covers pos still at -1 or out of range, a null storeList hit by !!, an empty
        // store_list_search, or a null context from BasicApplication.getContext().
        try {
            // Order type 4 is checked before bannerStoreType or storeList are read. For type 4 the
            // banner's store data is never consulted, and the tap always opens either
            // AddressActivity or MenuActivity.
            if (ordertypeId == 4) {
                // The order type is saved with a second argument of 0 before any screen starts, so
                // the screen that opens reads the updated value.
                LanguagePreferences(requireActivity()).OrderTypeData(ordertypeId, 0)
                // Only navigateTo == 1 goes to AddressActivity. Any other value, including 0, goes
                // to MenuActivity and is passed on as store_id.
                if (secondarybannerlist[pos].navigateTo == 1){
                    val intent = Intent(requireActivity(), AddressActivity::class.java)
                    // The whole search list is handed on as a Serializable extra, so its elements
                    // must stay serializable.
                    intent.putExtra("StoreList", store_list_search as Serializable)
                    intent.putExtra("catId", secondarybannerlist[pos].categoryId)
                    intent.putExtra("mainCatlist", "")
                    intent.putExtra("popupmainCatlist", "")
                    intent.putExtra("pos", 0)
                    // The comparison is case-sensitive, so only the exact string "En" picks the
                    // English fields. "en", "EN" or any other value falls to the Arabic fields.
                    // The same rule applies to every language check below.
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
                    // AddressActivity receives "bannerboolean", while AdditionalActivity and
                    // ItemsindividualActivity below receive "banners_boolean". The two keys are
                    // spelled differently.
                    intent.putExtra("bannerboolean",true)
                requireActivity().startActivity(intent)
                }else {
                    val intent = Intent(requireActivity(), MenuActivity::class.java)
                    if (LanguagePreferences(requireActivity()).Language()
                            .equals("En", ignoreCase = false)
                    )
                        intent.putExtra("store_name", secondarybannerlist[pos].bannerName)
                    else
                        intent.putExtra("store_name", secondarybannerlist[pos].bannerNameAr)
                    // The lat, long and mainCatlist-style extras are sent as empty strings rather
                    // than left out, so the receiver finds the keys present.
                    intent.putExtra("SectionType", 2)
                    intent.putExtra("lat", "")
                    intent.putExtra("long", "")
                    if (LanguagePreferences(requireActivity()).Language()
                            .equals("En", ignoreCase = false)
                    )
                        intent.putExtra("address", secondarybannerlist[pos].bannerName)
                    else
                        intent.putExtra("address", secondarybannerlist[pos].bannerNameAr)
                    // In this branch navigateTo is never 1, and its value is what MenuActivity
                    // receives as store_id.
                    intent.putExtra("store_id", secondarybannerlist[pos].navigateTo)
                    intent.putExtra("emptycart", false)
                    // This launch goes through the fragment, while the other launches go through
                    // requireActivity().
                    startActivity(intent)
                }
            } else if (secondarybannerlist[pos].bannerStoreType == 1) {
                LanguagePreferences(requireActivity()).OrderTypeData(ordertypeId, 0)
            } else {
                // If the banner lists several stores, only the order type is saved. An empty
                // storeList matches neither size branch, so nothing happens.
                if (secondarybannerlist[pos].storeList!!.size > 1) {
                    LanguagePreferences(requireActivity()).OrderTypeData(ordertypeId, 0)
                } else if (secondarybannerlist[pos].storeList!!.size == 1) {
                    // With exactly one store in the banner, the open and busy checks read element
                    // 0 of store_list_search, not the banner's own storeList. Ids, names and
                    // addresses still come from storeList[0].
                    if (store_list_search[0].storeStatus) {
                        // The store status is checked in this order. A false storeStatus shows
                        // "closed". A 24x7 store goes straight to the busy check. Otherwise
                        // isShiftOpen decides between the busy check and "closed".
                        if (store_list_search[0].is24x7) {
                            // A store that is open but has orderTypeBusy set shows a dialog with
                            // opensInMinutes instead of navigating, and the order type is left
                            // unsaved.
                            if (!store_list_search[0].orderTypeBusy) {
                                LanguagePreferences(requireActivity()).OrderTypeData(
                                    ordertypeId,
                                    0
                                )
                                // An itemId of 0 means no single item. Non-zero opens
                                // AdditionalActivity for that item, and 0 opens
                                // ItemsindividualActivity for the category.
                                if (secondarybannerlist[pos].itemId != 0) {
                                    val intent =
                                        Intent(requireActivity(), AdditionalActivity::class.java)
                                    // store_id, names and addresses all come from the first entry
                                    // of storeList. The size check above guarantees exactly one
                                    // entry, but the entry itself can still be null under !!.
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
                                    // catId, subcatid and str_menu_name come from the banner, not
                                    // the store, so the category shown does not depend on which
                                    // store is picked.
                                    intent.putExtra("catId", secondarybannerlist[pos].categoryId)
                                    intent.putExtra("mainCatlist", "")
                                    intent.putExtra("popupmainCatlist", "")
                                    // pos sent to the next screen is always 0, independent of this
                                    // fragment's pos field.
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
                                // Arabic dialogs use the separate _ar string resources rather than
                                // a locale-resolved single resource, so both sets must exist.
                                if (LanguagePreferences(requireActivity()).Language()
                                        .equals("En", ignoreCase = false)
                                )
                                    // The message is built by joining the busy text,
                                    // opensInMinutes and the minutes label with single spaces. For
                                    // example, a value of 15 gives "<busy text> 15 <mins>".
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
                            // This block repeats the 24x7 branch for a store whose shift is open.
                            // Any change to the extras has to be made in both places.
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
                                // This is the same busy dialog as in the 24x7 branch, built from
                                // the same strings and opensInMinutes.
                                if (LanguagePreferences(requireActivity()).Language().equals("En",ignoreCase = false))
                                    Constants.showOneButtonAlertDialog(BasicApplication.getContext()!!.resources.getString(R.string.store_is_busy_will_be_open_in)+" "+store_list_search[0].opensInMinutes+" "+BasicApplication.getContext()!!.resources.getString(R.string.caps_mins),BasicApplication.getContext()!!.resources.getString(R.string.app_name),BasicApplication.getContext()!!.resources.getString(R.string.ok),requireActivity())
                                else
                                    Constants.showOneButtonAlertDialog(BasicApplication.getContext()!!.resources.getString(R.string.store_is_busy_will_be_open_in_ar)+" "+store_list_search[0].opensInMinutes+" "+BasicApplication.getContext()!!.resources.getString(R.string.caps_mins_ar),BasicApplication.getContext()!!.resources.getString(R.string.app_name_ar),BasicApplication.getContext()!!.resources.getString(R.string.ok_ar),requireActivity())
                            }
                        }else{
                            // The store is marked open but is neither 24x7 nor in an open shift,
                            // so it is treated as closed.
                            if (LanguagePreferences(requireActivity()).Language().equals("En",ignoreCase = false))
                                Constants.showOneButtonAlertDialog(BasicApplication.getContext()!!.resources.getString(R.string.store_is_close),BasicApplication.getContext()!!.resources.getString(R.string.app_name),BasicApplication.getContext()!!.resources.getString(R.string.ok),requireActivity())
                            else
                                Constants.showOneButtonAlertDialog(BasicApplication.getContext()!!.resources.getString(R.string.store_is_close_ar),BasicApplication.getContext()!!.resources.getString(R.string.app_name_ar),BasicApplication.getContext()!!.resources.getString(R.string.ok_ar),requireActivity())
                        }
                    } else {
                        // A false storeStatus shows the closed dialog without looking at is24x7,
                        // isShiftOpen or orderTypeBusy.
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
}
