/*
 * Fills an AdditionalActivity item-detail screen from the Retrofit reply for one menu item,
 * reading every product detail from the first element of the response's data list. onResponse
 * works through the payload in a fixed order: customisation panels, suggestions, reward and
 * coming-soon state, sorted add-on groups, tags, nutrition, starting size and prices, per-size
 * lists, grinders, media, then the add-on or box list. Results land in the activity and in
 * AdditionalActivity companion fields such as add_group_list and size_pos, which the adapters
 * built afterwards receive. Each failure route hides the content, shows the no-record text and
 * dismisses the api's loading dialog.
 */
package com.cs.bakeryco.Activities

import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.util.Base64
import android.util.Log
import android.view.View
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.appsflyer.AFInAppEventParameterName
import com.appsflyer.AFInAppEventType
import com.appsflyer.AppsFlyerLib
import com.bumptech.glide.Glide
import com.cs.bakeryco.Activities.AdditionalActivity.Companion.add_box_sub_items_list
import com.cs.bakeryco.Activities.AdditionalActivity.Companion.add_group_id
import com.cs.bakeryco.Activities.AdditionalActivity.Companion.add_group_list
import com.cs.bakeryco.Activities.AdditionalActivity.Companion.add_price
import com.cs.bakeryco.Activities.AdditionalActivity.Companion.grinder_id
import com.cs.bakeryco.Activities.AdditionalActivity.Companion.mdiscount_price
import com.cs.bakeryco.Activities.AdditionalActivity.Companion.mdiscount_price_without_grinder
import com.cs.bakeryco.Activities.AdditionalActivity.Companion.mprice
import com.cs.bakeryco.Activities.AdditionalActivity.Companion.mprice_without_grinder
import com.cs.bakeryco.Activities.AdditionalActivity.Companion.promo_code
import com.cs.bakeryco.Activities.AdditionalActivity.Companion.promo_id
import com.cs.bakeryco.Activities.AdditionalActivity.Companion.size_id
import com.cs.bakeryco.Activities.AdditionalActivity.Companion.size_pos
import com.cs.bakeryco.Activities.AdditionalActivity.Companion.total_discount_price
import com.cs.bakeryco.Activities.AdditionalActivity.Companion.total_price
import com.cs.bakeryco.Activities.AdditionalActivity.Companion.viewpager
import com.cs.bakeryco.Activities.AdditionalActivity.Companion.viewpager1
import com.cs.bakeryco.Adapters.AddBoxSubItemsAdapter
import com.cs.bakeryco.Adapters.AddSubItemAdapter
import com.cs.bakeryco.Adapters.AdditionalSizeListAdapter
import com.cs.bakeryco.Adapters.GrindersAdapter
import com.cs.bakeryco.Adapters.ImageAdapter
import com.cs.bakeryco.Adapters.RecommendedAdapter
import com.cs.bakeryco.Adapters.TagListAdapter1
import com.cs.bakeryco.Constants
import com.cs.bakeryco.Models.AdditionalList
import com.cs.bakeryco.R
import com.cs.bakeryco.Utils.LanguagePreferences
import com.cs.bakeryco.Utils.UserPreferences
import com.cs.bakeryco.Widgets.NetworkUtil
import com.google.firebase.analytics.FirebaseAnalytics

import java.io.Serializable

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Keeps no fields beyond the two constructor references. Every result is written either into the
 * activity's views and properties or into the AdditionalActivity companion fields imported above,
 * and api is consulted only for its customDialog, which both callbacks dismiss once the reply has
 * been handled.
 */
class AdditionalListCallback(private val activity: AdditionalActivity, private val api: AdditionalActivity.AdditionalListApi) :
    Callback<AdditionalList?> {
    /**
     * Splits on three outcomes. HTTP success with status true fills the screen. HTTP success with
     * status false shows the server's own message in a one-button dialog. An HTTP error shows a
     * toast unless the code is 401. Whichever of the three runs, the trailing try block at the end
     * of the method then hides item_img for multi-image items and dismisses the loading dialog, so
     * the dialog is closed on every path through this method that does not throw.
     */
    override fun onResponse(call: Call<AdditionalList?>, response: Response<AdditionalList?>) {
        if (response.isSuccessful) {
            // The body is asserted non-null, so a successful response with no body throws here,
            // outside every try block in this method, and none of the fallback views below are
            // set.
            val images: AdditionalList = response.body()!!
            // status is the payload's own success flag and is separate from the HTTP code. Only
            // when it is true is data read; otherwise the server's localized message is shown
            // instead.
            if (images.status) {
                // Everything from here to the end of this branch runs under one catch. If any
                // non-null assertion or index fails, for example because data is empty, execution
                // jumps to that catch, which hides the content and shows the no-record text. Views
                // already changed before the failure keep their new state.
                try {
                    try {
                        // Only when deeplink_boolean is set are category id, sub-category id and
                        // menu name copied from the item into the activity. The inner empty catch
                        // means that a null category name leaves catId and subcatid already
                        // assigned but str_menu_name unchanged, without aborting the rest of the
                        // screen.
                        if (activity.deeplink_boolean) {
                            activity.catId = images.data!![0]!!.categoryId
                            activity.subcatid = images.data!![0]!!.subCategoryId
                            if (LanguagePreferences(activity).Language().equals("En", ignoreCase = false)) {
                                activity.str_menu_name = images.data!![0]!!.categoryNameEn!!
                            } else {
                                activity.str_menu_name = images.data!![0]!!.categoryNameEn!!
                            }
                        }
                    } catch (e: Exception) {
                    }
                    // The special-requests panel is shown only when the item is customised and at
                    // least one of four options is on: reference photo, printable photo, message
                    // on product or message on card. Example: isCustomised true with only
                    // msgOnGreetings true falls through the nested checks to VISIBLE. When
                    // isCustomised is false, the panel is hidden and the four sub-layouts below
                    // keep whatever visibility they already had.
                    if (!images.data!![0]!!.isCustomised) {
                        activity.special_layout.visibility = View.GONE
                    } else {
                        if (!images.data!![0]!!.referencePhoto) {
                            if (!images.data!![0]!!.printablePhoto) {
                                if (!images.data!![0]!!.msgOnProduct) {
                                    if (!images.data!![0]!!.msgOnGreetings) {
                                        activity.special_layout.visibility = View.GONE
                                    } else {
                                        activity.special_layout.visibility = View.VISIBLE
                                    }
                                } else {
                                    activity.special_layout.visibility = View.VISIBLE
                                }
                            } else {
                                activity.special_layout.visibility = View.VISIBLE
                            }
                        } else {
                            activity.special_layout.visibility = View.VISIBLE
                        }
                        // These four checks run independently of the nested block above, so each
                        // sub-layout follows only its own flag. Example: referencePhoto false and
                        // printablePhoto true shows layout_img_on_cake and hides layout_ref_photo.
                        if (images.data!![0]!!.referencePhoto) {
                            activity.layout_ref_photo.visibility = View.VISIBLE
                        } else {
                            activity.layout_ref_photo.visibility = View.GONE
                        }
                        if (images.data!![0]!!.printablePhoto) {
                            activity.layout_img_on_cake.visibility = View.VISIBLE
                        } else {
                            activity.layout_img_on_cake.visibility = View.GONE
                        }
                        if (images.data!![0]!!.msgOnProduct) {
                            activity.layout_msg_on_cake.visibility = View.VISIBLE
                        } else {
                            activity.layout_msg_on_cake.visibility = View.GONE
                        }
                        if (images.data!![0]!!.msgOnGreetings) {
                            activity.layout_msg_on_card.visibility = View.VISIBLE
                        } else {
                            activity.layout_msg_on_card.visibility = View.GONE
                        }
                    }
                    // Horizontal manager for the suggested-items strip; it is attached to
                    // list_view whether or not any suggestions arrive.
                    val linearLayoutManager =
                        LinearLayoutManager(activity.context, LinearLayoutManager.HORIZONTAL, false)
                    val item_tags: ArrayList<Int> = ArrayList()
                    var i1 = 0
                    while (i1 < 2) {
                        item_tags.add(1)
                        ++i1
                    }
                    activity.list_view!!.layoutManager = linearLayoutManager
                    // list_view gets an adapter only when suggestiveItems is non-null and
                    // non-empty. Otherwise suggestive_boolean, suggestiveItem and the list's
                    // adapter are left exactly as they were before this reply.
                    if (images.data!![0]!!.suggestiveItems != null) {
                        if (images.data!![0]!!.suggestiveItems!!.size != 0) {
                            activity.suggestive_boolean = true
                            activity.suggestiveItem = images.data!![0]!!.suggestiveItems!!
                            // RecommendedAdapter receives the suggestion list, the activity's
                            // store id, and the activity a second time as its last argument, in
                            // addition to the context.
                            activity.madapter1 = RecommendedAdapter(
                                activity.context, images.data!![0]!!.suggestiveItems!!,
                                activity.store_id,
                                activity
                            )
                            activity.list_view!!.adapter = activity.madapter1
                        }
                    }
                    // The whole data list is kept on the activity. The analytics blocks further
                    // down read categoryNameEn and storeCode from additional[0], and the
                    // image-visibility checks near the end read itemImages from it, so this
                    // assignment must come before those steps.
                    activity.additional = images.data!!
                    // The reward band is shown as text only for eligible items. INVISIBLE rather
                    // than GONE keeps the points layout's space in the screen when the item is not
                    // eligible, so surrounding views do not shift.
                    if (images.data!![0]!!.rewardEligibility) {
                        activity.points_layout.visibility = View.VISIBLE
                        // Appending an empty string turns rewardBand into its string form for the
                        // TextView.
                        activity.txt_points.text = images.data!![0]!!.rewardBand.toString() + ""
                    } else {
                        activity.points_layout.visibility = View.INVISIBLE
                    }
                    // Coming-soon items dim both the pager and the static image to half opacity
                    // and disable the quantity buttons, while add_bag stays enabled and relabelled
                    // as notify-me. isNotifyMe and statusType "Upcoming" record this state on the
                    // activity. The stock checks further down set img_plus, img_mins and add_bag
                    // again, so their final state comes from whichever of those later branches
                    // runs.
                    if (images.data!![0]!!.comingSoon) {
                        activity.txt_coming_soon.visibility = View.VISIBLE
                        viewpager.alpha = 0.5f
                        activity.item_img.alpha = 0.5f
                        activity.img_plus.isEnabled = false
                        activity.img_plus.alpha = 0.5f
                        activity.img_mins.isEnabled = false
                        activity.img_mins.alpha = 0.5f
                        activity.add_bag.isEnabled = true
                        activity.add_bag.alpha = 1f
                        // Language checks written with ignoreCase false match only the exact value
                        // "En"; any other stored value selects the _ar resources.
                        if (LanguagePreferences(activity).Language().equals("En", ignoreCase = false)) {
                            activity.txt_add.text = "" + activity.resources.getString(R.string.notify_me)
                        } else {
                            activity.txt_add.text = "" + activity.resources.getString(R.string.notify_me_ar)
                        }
                        activity.isNotifyMe = true
                        activity.statusType = "Upcoming"
                    } else {
                        // Items that are not coming soon only get the label hidden and full
                        // opacity restored; isNotifyMe and statusType are not touched in this
                        // branch.
                        activity.txt_coming_soon.visibility = View.GONE
                        viewpager.alpha = 1f
                        activity.item_img.alpha = 1f
                    }
                    // Calls the activity's ImageItems step at this point, after the coming-soon
                    // dimming and before the add-on groups and prices are rebuilt.
                    activity.ImageItems()
                    // add_group_list and add_group_id are companion lists later handed to
                    // AddSubItemAdapter. Both are cleared first so groups from a previously opened
                    // item do not remain. add_group_id then serves as a record of placed ids,
                    // which the last three passes check so that each optional group is placed
                    // once.
                    if (images.data!![0]!!.additionalGroups != null) {
                        add_group_list.clear()
                        add_group_id.clear()
                        // Reused as a variable across all six passes, but a fresh
                        // AdditionalSortGroups is created for every group, so no two list entries
                        // share one object.
                        var additionalSortGroups: AdditionalList.AdditionalSortGroups
                        // Mandatory groups first, ordered by group type 2, 1, 3
                        for (i in 0 until images.data!![0]!!.additionalGroups!!.size) {
                            // Pass 1 of 6 takes groups with minSelection above zero and group type
                            // 2. Worked example: groups A(type 1, min 1), B(type 2, min 0), C(type
                            // 2, min 1), D(type 3, min 0) come out as C, A, B, D, and B is the one
                            // marked customized because it is the first group placed by the
                            // optional passes. Groups whose type is not 1, 2 or 3 are placed by
                            // none of the six passes.
                            if (images.data!![0]!!.additionalGroups!![i].minSelection > 0) {
                                if (images.data!![0]!!.additionalGroups!![i].groupType == 2) {
                                    add_group_id.add(images.data!![0]!!.additionalGroups!![i].id.toString())
                                    additionalSortGroups = AdditionalList.AdditionalSortGroups()
                                    additionalSortGroups.additional_group_id = images.data!![0]!!.additionalGroups!![i].additional_group_id
                                    additionalSortGroups.id = images.data!![0]!!.additionalGroups!![i].id
                                    additionalSortGroups.nameEn = images.data!![0]!!.additionalGroups!![i].nameEn
                                    additionalSortGroups.nameAr = images.data!![0]!!.additionalGroups!![i].nameAr
                                    additionalSortGroups.minSelection = images.data!![0]!!.additionalGroups!![i].minSelection
                                    additionalSortGroups.maxSelection = images.data!![0]!!.additionalGroups!![i].maxSelection
                                    additionalSortGroups.addGroupCount = images.data!![0]!!.additionalGroups!![i].addGroupCount
                                    additionalSortGroups.groupType = images.data!![0]!!.additionalGroups!![i].groupType
                                    // Every mandatory group starts with customized false; only the
                                    // optional passes can set it to true.
                                    additionalSortGroups.customized = false
                                    additionalSortGroups.additionals = images.data!![0]!!.additionalGroups!![i].additionals
                                    add_group_list.add(additionalSortGroups)
                                }
                            }
                        }
                        // Pass 2 takes mandatory groups of type 1, keeping their order within the
                        // response. Passes 1 to 3 do not consult add_group_id, so two mandatory
                        // groups sharing an id would both be added here.
                        for (i in 0 until images.data!![0]!!.additionalGroups!!.size) {
                            if (images.data!![0]!!.additionalGroups!![i].minSelection > 0) {
                                if (images.data!![0]!!.additionalGroups!![i].groupType == 1) {
                                    add_group_id.add(images.data!![0]!!.additionalGroups!![i].id.toString())
                                    additionalSortGroups = AdditionalList.AdditionalSortGroups()
                                    additionalSortGroups.additional_group_id = images.data!![0]!!.additionalGroups!![i].additional_group_id
                                    additionalSortGroups.id = images.data!![0]!!.additionalGroups!![i].id
                                    additionalSortGroups.nameEn = images.data!![0]!!.additionalGroups!![i].nameEn
                                    additionalSortGroups.nameAr = images.data!![0]!!.additionalGroups!![i].nameAr
                                    additionalSortGroups.minSelection = images.data!![0]!!.additionalGroups!![i].minSelection
                                    additionalSortGroups.maxSelection = images.data!![0]!!.additionalGroups!![i].maxSelection
                                    additionalSortGroups.addGroupCount = images.data!![0]!!.additionalGroups!![i].addGroupCount
                                    additionalSortGroups.groupType = images.data!![0]!!.additionalGroups!![i].groupType
                                    additionalSortGroups.customized = false
                                    additionalSortGroups.additionals = images.data!![0]!!.additionalGroups!![i].additionals
                                    add_group_list.add(additionalSortGroups)
                                }
                            }
                        }
                        // Pass 3 takes mandatory groups of type 3, after which every mandatory
                        // group of a known type has been placed and its id recorded.
                        for (i in 0 until images.data!![0]!!.additionalGroups!!.size) {
                            if (images.data!![0]!!.additionalGroups!![i].minSelection > 0) {
                                if (images.data!![0]!!.additionalGroups!![i].groupType == 3) {
                                    add_group_id.add(images.data!![0]!!.additionalGroups!![i].id.toString())
                                    additionalSortGroups = AdditionalList.AdditionalSortGroups()
                                    additionalSortGroups.additional_group_id = images.data!![0]!!.additionalGroups!![i].additional_group_id
                                    additionalSortGroups.id = images.data!![0]!!.additionalGroups!![i].id
                                    additionalSortGroups.nameEn = images.data!![0]!!.additionalGroups!![i].nameEn
                                    additionalSortGroups.nameAr = images.data!![0]!!.additionalGroups!![i].nameAr
                                    additionalSortGroups.minSelection = images.data!![0]!!.additionalGroups!![i].minSelection
                                    additionalSortGroups.maxSelection = images.data!![0]!!.additionalGroups!![i].maxSelection
                                    additionalSortGroups.addGroupCount = images.data!![0]!!.additionalGroups!![i].addGroupCount
                                    additionalSortGroups.groupType = images.data!![0]!!.additionalGroups!![i].groupType
                                    additionalSortGroups.customized = false
                                    additionalSortGroups.additionals = images.data!![0]!!.additionalGroups!![i].additionals
                                    add_group_list.add(additionalSortGroups)
                                }
                            }
                        }
                        // Remaining groups in the same type order; only the first of them is marked customized
                        var firstrun = true
                        for (i in 0 until images.data!![0]!!.additionalGroups!!.size) {
                            // Pass 4 takes optional type-2 groups. The contains check compares
                            // against id.toString() because that is how ids are stored in
                            // add_group_id, and it skips any group whose id was already placed,
                            // including a later duplicate id in the same response.
                            if (!add_group_id.contains(images.data!![0]!!.additionalGroups!![i].id.toString())) {
                                if (images.data!![0]!!.additionalGroups!![i].groupType == 2) {
                                    add_group_id.add(images.data!![0]!!.additionalGroups!![i].id.toString())
                                    additionalSortGroups = AdditionalList.AdditionalSortGroups()
                                    additionalSortGroups.additional_group_id = images.data!![0]!!.additionalGroups!![i].additional_group_id
                                    additionalSortGroups.id = images.data!![0]!!.additionalGroups!![i].id
                                    additionalSortGroups.nameEn = images.data!![0]!!.additionalGroups!![i].nameEn
                                    additionalSortGroups.nameAr = images.data!![0]!!.additionalGroups!![i].nameAr
                                    additionalSortGroups.minSelection = images.data!![0]!!.additionalGroups!![i].minSelection
                                    additionalSortGroups.maxSelection = images.data!![0]!!.additionalGroups!![i].maxSelection
                                    additionalSortGroups.addGroupCount = images.data!![0]!!.additionalGroups!![i].addGroupCount
                                    additionalSortGroups.groupType = images.data!![0]!!.additionalGroups!![i].groupType
                                    if (firstrun == true) {
                                        additionalSortGroups.customized = true
                                        firstrun = false
                                    } else {
                                        additionalSortGroups.customized = false
                                    }
                                    additionalSortGroups.additionals = images.data!![0]!!.additionalGroups!![i].additionals
                                    add_group_list.add(additionalSortGroups)
                                }
                            }
                        }
                        // Pass 5 takes optional type-1 groups. firstrun is still true here only if
                        // pass 4 found no optional type-2 group.
                        for (i in 0 until images.data!![0]!!.additionalGroups!!.size) {
                            if (!add_group_id.contains(images.data!![0]!!.additionalGroups!![i].id.toString())) {
                                if (images.data!![0]!!.additionalGroups!![i].groupType == 1) {
                                    add_group_id.add(images.data!![0]!!.additionalGroups!![i].id.toString())
                                    additionalSortGroups = AdditionalList.AdditionalSortGroups()
                                    additionalSortGroups.additional_group_id = images.data!![0]!!.additionalGroups!![i].additional_group_id
                                    additionalSortGroups.id = images.data!![0]!!.additionalGroups!![i].id
                                    additionalSortGroups.nameEn = images.data!![0]!!.additionalGroups!![i].nameEn
                                    additionalSortGroups.nameAr = images.data!![0]!!.additionalGroups!![i].nameAr
                                    additionalSortGroups.minSelection = images.data!![0]!!.additionalGroups!![i].minSelection
                                    additionalSortGroups.maxSelection = images.data!![0]!!.additionalGroups!![i].maxSelection
                                    additionalSortGroups.addGroupCount = images.data!![0]!!.additionalGroups!![i].addGroupCount
                                    additionalSortGroups.groupType = images.data!![0]!!.additionalGroups!![i].groupType
                                    if (firstrun == true) {
                                        additionalSortGroups.customized = true
                                        firstrun = false
                                    } else {
                                        additionalSortGroups.customized = false
                                    }
                                    additionalSortGroups.additionals = images.data!![0]!!.additionalGroups!![i].additionals
                                    add_group_list.add(additionalSortGroups)
                                }
                            }
                        }
                        // Pass 6 takes optional type-3 groups, finishing the order: mandatory 2,
                        // 1, 3, then optional 2, 1, 3.
                        for (i in 0 until images.data!![0]!!.additionalGroups!!.size) {
                            if (!add_group_id.contains(images.data!![0]!!.additionalGroups!![i].id.toString())) {
                                if (images.data!![0]!!.additionalGroups!![i].groupType == 3) {
                                    add_group_id.add(images.data!![0]!!.additionalGroups!![i].id.toString())
                                    additionalSortGroups = AdditionalList.AdditionalSortGroups()
                                    additionalSortGroups.additional_group_id = images.data!![0]!!.additionalGroups!![i].additional_group_id
                                    additionalSortGroups.id = images.data!![0]!!.additionalGroups!![i].id
                                    additionalSortGroups.nameEn = images.data!![0]!!.additionalGroups!![i].nameEn
                                    additionalSortGroups.nameAr = images.data!![0]!!.additionalGroups!![i].nameAr
                                    additionalSortGroups.minSelection = images.data!![0]!!.additionalGroups!![i].minSelection
                                    additionalSortGroups.maxSelection = images.data!![0]!!.additionalGroups!![i].maxSelection
                                    additionalSortGroups.addGroupCount = images.data!![0]!!.additionalGroups!![i].addGroupCount
                                    additionalSortGroups.groupType = images.data!![0]!!.additionalGroups!![i].groupType
                                    if (firstrun == true) {
                                        additionalSortGroups.customized = true
                                        firstrun = false
                                    } else {
                                        additionalSortGroups.customized = false
                                    }
                                    additionalSortGroups.additionals = images.data!![0]!!.additionalGroups!![i].additionals
                                    add_group_list.add(additionalSortGroups)
                                }
                            }
                        }
                        Log.i("TAG", "Addgroupsize: " + add_group_list.size)
                    }
                    // A null or empty tag list hides both tag strips. Otherwise each strip gets
                    // its own horizontal layout manager, since a RecyclerView LayoutManager cannot
                    // be attached to two RecyclerViews at once, and its own TagListAdapter1 built
                    // over the same tag list.
                    if (images.data!![0]!!.tag == null) {
                        activity.tag_list1!!.visibility = View.GONE
                        activity.tag_list2!!.visibility = View.GONE
                    } else {
                        if (images.data!![0]!!.tag!!.size != 0) {
                            activity.tag_list1!!.visibility = View.VISIBLE
                            activity.tag_list2!!.visibility = View.VISIBLE
                            val layoutManager =
                                LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
                            activity.tag_list1!!.layoutManager = layoutManager
                            val layoutManager1 =
                                LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
                            activity.tag_list2!!.layoutManager = layoutManager1
                            activity.mTagadapter = TagListAdapter1(activity.context, images.data!![0]!!.tag!!)
                            activity.tag_list1!!.adapter = activity.mTagadapter
                            // mTagadapter is overwritten here, so afterwards it refers to the
                            // adapter on tag_list2, not the one on tag_list1.
                            activity.mTagadapter = TagListAdapter1(activity.context, images.data!![0]!!.tag!!)
                            activity.tag_list2!!.adapter = activity.mTagadapter
                        } else {
                            activity.tag_list1!!.visibility = View.GONE
                            activity.tag_list2!!.visibility = View.GONE
                        }
                    }
                    // All size, price, stock, weight and nutrition handling sits inside this null
                    // check. When prices is null, price_list keeps its earlier value and none of
                    // the per-size lists below are appended to.
                    if (images.data!![0]!!.prices != null) {
                        activity.price_list = images.data!![0]!!.prices!!
                        // Both nutrition lists are cleared before refilling so that names and
                        // values stay aligned by index: sixteen names are added, then sixteen
                        // values in the same order, calcium first and total fat last.
                        activity.nutirtion_name_list.clear()
                        activity.nutirtion_value_list.clear()
                        if (LanguagePreferences(activity).Language().equals("En", ignoreCase = false)) {
                            activity.nutirtion_name_list.add(activity.resources.getString(R.string.calcium))
                            activity.nutirtion_name_list.add(activity.resources.getString(R.string.iron))
                            activity.nutirtion_name_list.add(activity.resources.getString(R.string.vitamin_c))
                            activity.nutirtion_name_list.add(activity.resources.getString(R.string.vitamin_a))
                            activity.nutirtion_name_list.add(activity.resources.getString(R.string.protein))
                            activity.nutirtion_name_list.add(activity.resources.getString(R.string.sugars))
                            activity.nutirtion_name_list.add(activity.resources.getString(R.string.dietary_fibers))
                            activity.nutirtion_name_list.add(activity.resources.getString(R.string.carbohydrates))
                            activity.nutirtion_name_list.add(activity.resources.getString(R.string.sodium))
                            activity.nutirtion_name_list.add(activity.resources.getString(R.string.cholesterol))
                            activity.nutirtion_name_list.add(activity.resources.getString(R.string.trans_fat))
                            activity.nutirtion_name_list.add(activity.resources.getString(R.string.saturated_fat))
                            activity.nutirtion_name_list.add(activity.resources.getString(R.string.uom))
                            activity.nutirtion_name_list.add(activity.resources.getString(R.string.calories_from_fat))
                            activity.nutirtion_name_list.add(activity.resources.getString(R.string.calories))
                            activity.nutirtion_name_list.add(activity.resources.getString(R.string.total_fat))
                        } else {
                            activity.nutirtion_name_list.add(activity.resources.getString(R.string.calcium_ar))
                            activity.nutirtion_name_list.add(activity.resources.getString(R.string.iron_ar))
                            activity.nutirtion_name_list.add(activity.resources.getString(R.string.vitamin_c_ar))
                            activity.nutirtion_name_list.add(activity.resources.getString(R.string.vitamin_a_ar))
                            activity.nutirtion_name_list.add(activity.resources.getString(R.string.protein_ar))
                            activity.nutirtion_name_list.add(activity.resources.getString(R.string.sugars_ar))
                            activity.nutirtion_name_list.add(activity.resources.getString(R.string.dietary_fibers_ar))
                            activity.nutirtion_name_list.add(activity.resources.getString(R.string.carbohydrates_ar))
                            activity.nutirtion_name_list.add(activity.resources.getString(R.string.sodium_ar))
                            activity.nutirtion_name_list.add(activity.resources.getString(R.string.cholesterol_ar))
                            activity.nutirtion_name_list.add(activity.resources.getString(R.string.trans_fat_ar))
                            activity.nutirtion_name_list.add(activity.resources.getString(R.string.saturated_fat_ar))
                            activity.nutirtion_name_list.add(activity.resources.getString(R.string.uom_ar))
                            activity.nutirtion_name_list.add(activity.resources.getString(R.string.calories_from_fat_ar))
                            activity.nutirtion_name_list.add(activity.resources.getString(R.string.calories_ar))
                            activity.nutirtion_name_list.add(activity.resources.getString(R.string.total_fat_ar))
                        }
                        // Values are read from the price entry at size_pos as it stands when this
                        // runs, which is before the default-size search below assigns size_pos for
                        // this reply. Each field is asserted non-null, so a missing nutrient, or a
                        // size_pos past the end of the new list, throws into the outer catch.
                        activity.nutirtion_value_list.add(activity.price_list[size_pos].calcium!!)
                        activity.nutirtion_value_list.add(activity.price_list[size_pos].iron!!)
                        activity.nutirtion_value_list.add(activity.price_list[size_pos].vitaminC!!)
                        activity.nutirtion_value_list.add(activity.price_list[size_pos].vitaminA!!)
                        activity.nutirtion_value_list.add(activity.price_list[size_pos].protein!!)
                        activity.nutirtion_value_list.add(activity.price_list[size_pos].sugars!!)
                        activity.nutirtion_value_list.add(activity.price_list[size_pos].dietaryFibers!!)
                        activity.nutirtion_value_list.add(activity.price_list[size_pos].carbohydrates!!)
                        activity.nutirtion_value_list.add(activity.price_list[size_pos].sodium!!)
                        activity.nutirtion_value_list.add(activity.price_list[size_pos].cholestrol!!)
                        activity.nutirtion_value_list.add(activity.price_list[size_pos].transFat!!)
                        activity.nutirtion_value_list.add(activity.price_list[size_pos].saturatedFat!!)
                        activity.nutirtion_value_list.add(activity.price_list[size_pos].uOM!!)
                        activity.nutirtion_value_list.add(activity.price_list[size_pos].caloriesFromFat!!)
                        activity.nutirtion_value_list.add(activity.price_list[size_pos].calories!!)
                        activity.nutirtion_value_list.add(activity.price_list[size_pos].totalFat!!)
                        Log.i("TAG", "nutirtion_name: " + activity.nutirtion_name_list.size)
                        Log.i("TAG", "nutirtion_value: " + activity.nutirtion_value_list.size)
                        // Chooses the starting size. All four branches apply one rule: if any size
                        // has defaultSize true, take the first default size that is in stock;
                        // otherwise take the first in-stock size. size_pos is set to that index
                        // and the loop stops. If a default exists but every default size is out of
                        // stock, nothing is chosen, and size_pos, mprice and the discount fields
                        // keep their earlier values.
                        if (activity.price_list.isNotEmpty()) {
                            // The branches differ only in grinder pricing: with a non-empty
                            // grinder list and manualBrew true, the first grinder's price is added
                            // to the size price and the grinder-free prices are also kept; in
                            // every other case the plain size price is used.
                            if (images.data!![0]!!.grinders != null) {
                                if (images.data!![0]!!.grinders!!.size != 0) {
                                    if (images.data!![0]!!.manualBrew) {
                                        // defaultSize flags are turned into strings so that
                                        // contains("true") answers whether any size is marked
                                        // default at all, before the selection loop runs.
                                        val price_list: MutableList<String?> = ArrayList()
                                        for (i in activity.price_list.indices) {
                                            price_list.add(activity.price_list[i].defaultSize.toString())
                                        }
                                        for (i in activity.price_list.indices) {
                                            if (price_list.contains("true")) {
                                                if (activity.price_list[i].defaultSize) {
                                                    if (activity.price_list[i].isOutOfStock == 0) {
                                                        // A discount counts only when discountedPrice is
                                                        // non-zero and promotionId is non-zero; otherwise
                                                        // the discount fields keep their previous values.
                                                        // Each value is passed through
                                                        // Constants.convertToArabic and then parsed with
                                                        // Float.valueOf.
                                                        if (activity.price_list[i].discountedPrice != 0.0 && activity.price_list[i].promotionId != 0) {
                                                            mdiscount_price_without_grinder =
                                                                java.lang.Float.valueOf(
                                                                    Constants.convertToArabic(
                                                                        activity.price_list[i].discountedPrice.toString()
                                                                    )
                                                                )
                                                            // Example: discountedPrice 18.0 with a first grinder
                                                            // priced 2.0 gives mdiscount_price_without_grinder
                                                            // 18.0 and mdiscount_price 20.0. Only grinders[0] is
                                                            // ever added, matching grinder_id, which is set from
                                                            // grinders[0] further down.
                                                            mdiscount_price = java.lang.Float.valueOf(
                                                                Constants.convertToArabic(
                                                                    (activity.price_list[i].discountedPrice.toFloat() + images.data!![0]!!.grinders!![0].price.toFloat()).toString()
                                                                )
                                                            )
                                                        }
                                                        mprice_without_grinder = java.lang.Float.valueOf(
                                                            Constants.convertToArabic(
                                                                activity.price_list[i].price.toString()
                                                            )
                                                        )
                                                        // Example: a size priced 25.0 with the first grinder
                                                        // at 2.0 gives mprice 27.0 and
                                                        // mprice_without_grinder 25.0.
                                                        mprice = java.lang.Float.valueOf(
                                                            Constants.convertToArabic(
                                                                (activity.price_list[i].price.toFloat() + images.data!![0]!!.grinders!![0].price.toFloat()).toString()
                                                            )
                                                        )
                                                        // The break stops at the first qualifying size, so
                                                        // later default or in-stock sizes are never
                                                        // considered.
                                                        size_pos = i
                                                        break
                                                    }
                                                }
                                            } else {
                                                // No size is marked default, so the first in-stock
                                                // size wins. Example: isOutOfStock values [1, 0, 0]
                                                // with no default select index 1.
                                                if (activity.price_list[i].isOutOfStock == 0) {
                                                    if (activity.price_list[i].discountedPrice != 0.0 && activity.price_list[i].promotionId != 0) {
                                                        mdiscount_price_without_grinder =
                                                            java.lang.Float.valueOf(
                                                                Constants.convertToArabic(
                                                                    activity.price_list[i].discountedPrice.toString()
                                                                )
                                                            )
                                                        mdiscount_price = java.lang.Float.valueOf(
                                                            Constants.convertToArabic(
                                                                (activity.price_list[i].discountedPrice.toFloat() + images.data!![0]!!.grinders!![0].price.toFloat()).toString()
                                                            )
                                                        )
                                                    }
                                                    mprice_without_grinder = java.lang.Float.valueOf(
                                                        Constants.convertToArabic(
                                                            activity.price_list[i].price.toString()
                                                        )
                                                    )
                                                    mprice = java.lang.Float.valueOf(
                                                        Constants.convertToArabic(
                                                            (activity.price_list[i].price.toFloat() + images.data!![0]!!.grinders!![0].price.toFloat()).toString()
                                                        )
                                                    )
                                                    size_pos = i
                                                    break
                                                }
                                            }
                                        }
                                    } else {
                                        // Grinders exist but manualBrew is false: no grinder price
                                        // is added, and the two without_grinder fields are not
                                        // written in this branch.
                                        val price_list: MutableList<String?> = ArrayList()
                                        for (i in activity.price_list.indices) {
                                            price_list.add(activity.price_list[i].defaultSize.toString())
                                        }
                                        for (i in activity.price_list.indices) {
                                            if (price_list.contains("true")) {
                                                if (activity.price_list[i].defaultSize) {
                                                    if (activity.price_list[i].isOutOfStock == 0) {
                                                        if (activity.price_list[i].discountedPrice != 0.0 && activity.price_list[i].promotionId != 0) {
                                                            mdiscount_price = java.lang.Float.valueOf(
                                                                Constants.convertToArabic(
                                                                    activity.price_list[i].discountedPrice.toString()
                                                                )
                                                            )
                                                        }
                                                        mprice = java.lang.Float.valueOf(
                                                            Constants.convertToArabic(
                                                                activity.price_list[i].price.toString()
                                                            )
                                                        )
                                                        size_pos = i
                                                        break
                                                    }
                                                }
                                            } else {
                                                if (activity.price_list[i].isOutOfStock == 0) {
                                                    if (activity.price_list[i].discountedPrice != 0.0 && activity.price_list[i].promotionId != 0) {
                                                        mdiscount_price = java.lang.Float.valueOf(
                                                            Constants.convertToArabic(
                                                                activity.price_list[i].discountedPrice.toString()
                                                            )
                                                        )
                                                    }
                                                    mprice = java.lang.Float.valueOf(
                                                        Constants.convertToArabic(
                                                            activity.price_list[i].price.toString()
                                                        )
                                                    )
                                                    size_pos = i
                                                    break
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    // The grinder list is present but empty: the same
                                    // default-then-in-stock selection runs using plain size prices
                                    // only.
                                    val price_list: MutableList<String?> = ArrayList()
                                    for (i in activity.price_list.indices) {
                                        price_list.add(activity.price_list[i].defaultSize.toString())
                                    }
                                    for (i in activity.price_list.indices) {
                                        if (price_list.contains("true")) {
                                            if (activity.price_list[i].defaultSize) {
                                                if (activity.price_list[i].isOutOfStock == 0) {
                                                    if (activity.price_list[i].discountedPrice != 0.0 && activity.price_list[i].promotionId != 0) {
                                                        mdiscount_price = java.lang.Float.valueOf(
                                                            Constants.convertToArabic(
                                                                activity.price_list[i].discountedPrice.toString()
                                                            )
                                                        )
                                                    }
                                                    mprice = java.lang.Float.valueOf(
                                                        Constants.convertToArabic(
                                                            activity.price_list[i].price.toString()
                                                        )
                                                    )
                                                    size_pos = i
                                                    break
                                                }
                                            }
                                        } else {
                                            if (activity.price_list[i].isOutOfStock == 0) {
                                                if (activity.price_list[i].discountedPrice != 0.0 && activity.price_list[i].promotionId != 0) {
                                                    mdiscount_price = java.lang.Float.valueOf(
                                                        Constants.convertToArabic(
                                                            activity.price_list[i].discountedPrice.toString()
                                                        )
                                                    )
                                                }
                                                mprice = java.lang.Float.valueOf(
                                                    Constants.convertToArabic(
                                                        activity.price_list[i].price.toString()
                                                    )
                                                )
                                                size_pos = i
                                                break
                                            }
                                        }
                                    }
                                }
                            } else {
                                // grinders is null: selection follows the same rule as the
                                // empty-grinder branch, with plain size prices.
                                val price_list: MutableList<String?> = ArrayList()
                                for (i in activity.price_list.indices) {
                                    price_list.add(activity.price_list[i].defaultSize.toString())
                                }
                                for (i in activity.price_list.indices) {
                                    if (price_list.contains("true")) {
                                        if (activity.price_list[i].defaultSize) {
                                            if (activity.price_list[i].isOutOfStock == 0) {
                                                if (activity.price_list[i].discountedPrice != 0.0 && activity.price_list[i].promotionId != 0) {
                                                    mdiscount_price = java.lang.Float.valueOf(
                                                        Constants.convertToArabic(
                                                            activity.price_list[i].discountedPrice.toString()
                                                        )
                                                    )
                                                }
                                                mprice = java.lang.Float.valueOf(
                                                    Constants.convertToArabic(
                                                        activity.price_list[i].price.toString()
                                                    )
                                                )
                                                size_pos = i
                                                break
                                            }
                                        }
                                    } else {
                                        if (activity.price_list[i].isOutOfStock == 0) {
                                            if (activity.price_list[i].discountedPrice != 0.0 && activity.price_list[i].promotionId != 0) {
                                                mdiscount_price = java.lang.Float.valueOf(
                                                    Constants.convertToArabic(
                                                        activity.price_list[i].discountedPrice.toString()
                                                    )
                                                )
                                            }
                                            mprice = java.lang.Float.valueOf(
                                                Constants.convertToArabic(
                                                    activity.price_list[i].price.toString()
                                                )
                                            )
                                            size_pos = i
                                            break
                                        }
                                    }
                                }
                            }
                        }
                        // A single size drives weight, stock, price display and analytics directly
                        // from entry 0, and the size picker is hidden. With several sizes the
                        // picker and grinder layout are shown instead, and stock is judged across
                        // all sizes.
                        if (activity.price_list.size == 1) {
                            // The weight line appears only when weight is non-zero. The Arabic
                            // text puts unit and number before the label, reversing the English
                            // order of label, " : ", formatted weight and unit.
                            if (activity.price_list[0].weight != 0.0) {
                                activity.txt_weight.visibility = View.VISIBLE
                                if (LanguagePreferences(activity).Language().equals("En", ignoreCase = false)) {
                                    activity.txt_weight.setText(
                                        activity.resources.getString(R.string.weight) + " : " +
                                                activity.decimalFormat.format(activity.price_list[0].weight) + " " + activity.price_list[0].weightUOM
                                    )
                                } else {
                                    activity.txt_weight.text =
                                        activity.price_list[0].weightUOM + " " + activity.decimalFormat.format(
                                            activity.price_list[0].weight
                                        ) + " : " + activity.resources.getString(R.string.weight_ar)
                                }
                            } else {
                                activity.txt_weight.visibility = View.GONE
                            }
                            // isOutOfStock equal to 0 is treated as in stock; any other value
                            // takes the sold-out branch below. This branch re-enables the quantity
                            // buttons and add_bag regardless of the coming-soon step above.
                            if (activity.price_list[0].isOutOfStock == 0) {
                                activity.img_plus.isEnabled = true
                                activity.img_plus.alpha = 1f
                                activity.img_mins.isEnabled = true
                                activity.img_mins.alpha = 1f
                                activity.add_bag.isEnabled = true
                                activity.add_bag.alpha = 1f
                                activity.txt_out_of_stock.visibility = View.GONE
                                // price stays 0.0 unless a promotion applies, and that 0.0 is what
                                // selects the plain display below. Example: price 30.0,
                                // discountedPrice 24.0, promotionId 5 shows 30.0 struck through at
                                // 14sp beside 24.0 at 16sp; with promotionId 0 only 30.0 shows, at
                                // 16sp.
                                var price = 0.0
                                if (activity.price_list[0].discountedPrice != 0.0 && activity.price_list[0].promotionId != 0) {
                                    total_discount_price = java.lang.Float.valueOf(
                                        Constants.convertToArabic(
                                            activity.price_list[0].discountedPrice.toString()
                                        )
                                    )
                                    price = activity.price_list[0].discountedPrice
                                }
                                // total_price and total_discount_price are companion fields
                                // holding the price of one unit of this single size, which matches
                                // the quantity reset to 1 further down.
                                total_price = java.lang.Float.valueOf(
                                    Constants.convertToArabic(
                                        activity.price_list[0].price.toString()
                                    )
                                )
                                val price_without_discount = activity.price_list[0].price
                                if (price == 0.0) {
                                    activity.txt_total_price.visibility = View.VISIBLE
                                    activity.txt_total_discount_price.visibility = View.GONE
                                    // The raw price is passed through convertToArabic, parsed back
                                    // to a Double and then formatted with the activity's
                                    // decimalFormat.
                                    activity.txt_total_price.text =
                                        "" + activity.decimalFormat.format(
                                            Constants.convertToArabic(
                                                price_without_discount.toString()
                                            )!!.toDouble()
                                        )
                                    // Clearing STRIKE_THRU_TEXT_FLAG with and-not matters because
                                    // the view may still carry a strike from an earlier discounted
                                    // display, while other paint flags are kept.
                                    activity.txt_total_price.paintFlags =
                                        activity.txt_total_price.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
                                    activity.txt_total_price.textSize = 16f
                                } else {
                                    activity.txt_total_price.visibility = View.VISIBLE
                                    activity.txt_total_discount_price.visibility = View.VISIBLE
                                    activity.txt_total_price.textSize = 14f
                                    activity.txt_total_discount_price.textSize = 16f
                                    activity.txt_total_price.text =
                                        "" + activity.decimalFormat.format(
                                            Constants.convertToArabic(
                                                price_without_discount.toString()
                                            )!!.toDouble()
                                        )
                                    // Or-ing the flag adds the strike while keeping the TextView's
                                    // other paint flags intact.
                                    activity.txt_total_price.paintFlags =
                                        activity.txt_total_price.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                                    activity.txt_total_discount_price.text =
                                        "" + activity.decimalFormat.format(
                                            Constants.convertToArabic(
                                                price.toString()
                                            )!!.toDouble()
                                        )
                                }
                                Log.i(
                                    "TAG",
                                    "isout_of_stock: " + activity.price_list[0].isOutOfStock.toString()
                                )
                                // Firebase VIEW_ITEM event. Item id, name and category come from
                                // the launching intent extras, not from the response; item_id
                                // falls back to 0 when the extra is absent. The price sent is the
                                // undiscounted size price. Unlike the multi-size path, this
                                // Firebase call is not wrapped in its own try.
                                val bundle = Bundle()
                                bundle.putString(
                                    FirebaseAnalytics.Param.ITEM_ID,
                                    activity.intent.getIntExtra("item_id", 0).toString()
                                )
                                bundle.putString(
                                    FirebaseAnalytics.Param.ITEM_NAME,
                                    activity.intent.getStringExtra("item_name")
                                )
                                bundle.putString(
                                    FirebaseAnalytics.Param.PRICE,
                                    price_without_discount.toString()
                                )
                                bundle.putString(
                                    FirebaseAnalytics.Param.ITEM_CATEGORY,
                                    activity.intent.getStringExtra("str_menu_name")
                                )
                                activity.firebaseAnalytics.logEvent(
                                    FirebaseAnalytics.Event.VIEW_ITEM,
                                    bundle
                                )
                                // The AppsFlyer content-view event sits in its own try, so an
                                // exception while building or sending it is swallowed here instead
                                // of reaching the outer catch and hiding the screen.
                                try {
                                    val eventValue: MutableMap<String, Any?> =
                                        HashMap()
                                    if (UserPreferences(activity).checkLoginStatus()) {
                                        // Logged-in users are identified by the Base64 text,
                                        // NO_WRAP so without line breaks, of Constants.encryptMsg
                                        // applied to the user id; guests are sent as the number 0.
                                        eventValue["af_customer_user_id"] =
                                            Base64.encodeToString(
                                                Constants.encryptMsg(UserPreferences(activity).userId()!!
                                                    .toString()), Base64.NO_WRAP
                                            )
                                    } else {
                                        eventValue["af_customer_user_id"] = 0
                                    }
                                    // SplashScreenActivity.regId is read as a static value at the
                                    // moment the event is built.
                                    eventValue["DeviceToke"] =
                                        SplashScreenActivity.regId
                                    eventValue[AFInAppEventParameterName.PRICE] =
                                        price_without_discount.toString()
                                    eventValue[AFInAppEventParameterName.CONTENT] =
                                        activity.intent.getStringExtra("item_name").toString()
                                    eventValue[AFInAppEventParameterName.CONTENT_ID] =
                                        activity.intent.getIntExtra("item_id", 0).toString()
                                    // CONTENT_TYPE and the store code come from additional[0],
                                    // which was set from this response earlier in the method.
                                    eventValue[AFInAppEventParameterName.CONTENT_TYPE] =
                                        activity.additional!![0]!!.categoryNameEn.toString()
                                    eventValue[AFInAppEventParameterName.CURRENCY] =
                                        "SAR"
                                    eventValue["Af_store_code"] =
                                        activity.additional!![0]!!.storeCode.toString()
                                    AppsFlyerLib.getInstance().logEvent(
                                        activity.applicationContext,
                                        AFInAppEventType.CONTENT_VIEW, eventValue
                                    )
                                } catch (e: Exception) {
                                }
                            } else {
                                // Sold-out single size: the same price display and analytics run
                                // as for an in-stock size. The differences are the out-of-stock
                                // label, disabled quantity buttons, a notify-me label on the
                                // still-enabled add_bag, and statusType "SoldOut".
                                activity.txt_out_of_stock.visibility = View.VISIBLE
                                activity.img_plus.isEnabled = false
                                activity.img_plus.alpha = 0.5f
                                activity.img_mins.isEnabled = false
                                activity.img_mins.alpha = 0.5f
                                activity.add_bag.isEnabled = true
                                activity.add_bag.alpha = 1f
                                if (LanguagePreferences(activity).Language().equals("En", ignoreCase = false)) {
                                    activity.txt_add.text =
                                        "" + activity.resources.getString(R.string.notify_me)
                                } else {
                                    activity.txt_add.text =
                                        "" + activity.resources.getString(R.string.notify_me_ar)
                                }
                                activity.isNotifyMe = true
                                activity.statusType = "SoldOut"
                                // Same derivation as the in-stock branch: price becomes the
                                // discounted price only when a promotion applies, and 0.0 selects
                                // the undiscounted display.
                                var price = 0.0
                                if (activity.price_list[0].discountedPrice != 0.0 && activity.price_list[0].promotionId != 0) {
                                    total_discount_price = java.lang.Float.valueOf(
                                        Constants.convertToArabic(
                                            activity.price_list[0].discountedPrice.toString()
                                        )
                                    )
                                    price = activity.price_list[0].discountedPrice
                                }
                                total_price = java.lang.Float.valueOf(
                                    Constants.convertToArabic(
                                        activity.price_list[0].price.toString()
                                    )
                                )
                                val price_without_discount = activity.price_list[0].price
                                if (price == 0.0) {
                                    activity.txt_total_price.visibility = View.VISIBLE
                                    activity.txt_total_discount_price.visibility = View.GONE
                                    activity.txt_total_price.text =
                                        "" + activity.decimalFormat.format(
                                            Constants.convertToArabic(
                                                price_without_discount.toString()
                                            )!!.toDouble()
                                        )
                                    activity.txt_total_price.paintFlags =
                                        activity.txt_total_price.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
                                    activity.txt_total_price.textSize = 16f
                                } else {
                                    activity.txt_total_price.visibility = View.VISIBLE
                                    activity.txt_total_discount_price.visibility = View.VISIBLE
                                    activity.txt_total_price.textSize = 14f
                                    activity.txt_total_discount_price.textSize = 16f
                                    activity.txt_total_price.text =
                                        "" + activity.decimalFormat.format(
                                            Constants.convertToArabic(
                                                price_without_discount.toString()
                                            )!!.toDouble()
                                        )
                                    activity.txt_total_price.paintFlags =
                                        activity.txt_total_price.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                                    activity.txt_total_discount_price.text =
                                        "" + activity.decimalFormat.format(
                                            Constants.convertToArabic(
                                                price.toString()
                                            )!!.toDouble()
                                        )
                                }
                                // Firebase VIEW_ITEM is logged for sold-out items too, with the
                                // same fields as the in-stock branch.
                                val bundle = Bundle()
                                bundle.putString(
                                    FirebaseAnalytics.Param.ITEM_ID,
                                    activity.intent.getIntExtra("item_id", 0).toString()
                                )
                                bundle.putString(
                                    FirebaseAnalytics.Param.ITEM_NAME,
                                    activity.intent.getStringExtra("item_name")
                                )
                                bundle.putString(
                                    FirebaseAnalytics.Param.PRICE,
                                    price_without_discount.toString()
                                )
                                bundle.putString(
                                    FirebaseAnalytics.Param.ITEM_CATEGORY,
                                    activity.intent.getStringExtra("str_menu_name")
                                )
                                activity.firebaseAnalytics.logEvent(
                                    FirebaseAnalytics.Event.VIEW_ITEM,
                                    bundle
                                )
                                // Separate try for AppsFlyer, with the same event contents as the
                                // in-stock branch.
                                try {
                                    val eventValue: MutableMap<String, Any?> =
                                        HashMap()
                                    if (UserPreferences(activity).checkLoginStatus()) {
                                        eventValue["af_customer_user_id"] =
                                            Base64.encodeToString(
                                                Constants.encryptMsg(UserPreferences(activity).userId()!!
                                                    .toString()), Base64.NO_WRAP
                                            )
                                    } else {
                                        eventValue["af_customer_user_id"] = 0
                                    }
                                    eventValue["DeviceToke"] =
                                        SplashScreenActivity.regId
                                    eventValue[AFInAppEventParameterName.PRICE] =
                                        price_without_discount.toString()
                                    eventValue[AFInAppEventParameterName.CONTENT] =
                                        activity.intent.getStringExtra("item_name").toString()
                                    eventValue[AFInAppEventParameterName.CONTENT_ID] =
                                        activity.intent.getIntExtra("item_id", 0).toString()
                                    eventValue[AFInAppEventParameterName.CONTENT_TYPE] =
                                        activity.additional!![0]!!.categoryNameEn.toString()
                                    eventValue[AFInAppEventParameterName.CURRENCY] =
                                        "SAR"
                                    eventValue["Af_store_code"] =
                                        activity.additional!![0]!!.storeCode.toString()
                                    AppsFlyerLib.getInstance().logEvent(
                                        activity.applicationContext,
                                        AFInAppEventType.CONTENT_VIEW, eventValue
                                    )
                                } catch (e: Exception) {
                                }
                            }
                            // Single size: quantity resets to "1" and the companion size_id,
                            // promo_id and promo_code take entry 0's values. The size, nutrition,
                            // image, bean, grinder and add-on views are then hidden;
                            // grinder_layout and additional_list can be made visible again later
                            // by the grinder and add-on blocks, which run after this.
                            activity.txt_qty!!.text = "1"
                            size_id = activity.price_list[0].sizeId
                            promo_id = activity.price_list[0].promotionId
                            promo_code = activity.price_list[0].promoCode
                            activity.size_view!!.visibility = View.GONE
                            activity.size_layout!!.visibility = View.GONE
                            activity.nutrition_view!!.visibility = View.GONE
                            activity.add_img_view!!.visibility = View.GONE
                            activity.more_beans_view!!.visibility = View.GONE
                            activity.grinder_layout!!.visibility = View.GONE
                            activity.additional_view!!.visibility = View.GONE
                            activity.additional_list!!.visibility = View.GONE
                            // txt_total_cal is set from entry 0 here and set again from
                            // price_list[size_pos] after this branch.
                            activity.txt_total_cal.text =
                                Constants.convertToArabic(activity.price_list[0].calories!!)
                        } else {
                            // Several sizes: the size picker, grinder layout and add-on list
                            // become visible, while the other detail views are hidden.
                            activity.size_view.visibility = View.GONE
                            activity.size_layout.visibility = View.VISIBLE
                            activity.nutrition_view.visibility = View.GONE
                            activity.add_img_view.visibility = View.GONE
                            activity.more_beans_view.visibility = View.GONE
                            activity.grinder_layout.visibility = View.VISIBLE
                            activity.additional_view.visibility = View.GONE
                            activity.additional_list.visibility = View.VISIBLE
                            // out_of_stock counts entries flagged exactly 1. The item is treated
                            // as sold out only when that count equals the number of sizes.
                            // Example: flags [1, 0, 1] give 2 of 3, so the buttons stay enabled.
                            var out_of_stock = 0
                            if (activity.price_list != null && activity.price_list.size != 0) {
                                for (i in activity.price_list.indices) {
                                    if (activity.price_list[i].isOutOfStock == 1) {
                                        out_of_stock++
                                    }
                                }
                            }
                            // Both analytics events here report price_list[0]'s price, whichever
                            // size the search above selected, and each sits in its own try.
                            try {
                                val bundle = Bundle()
                                bundle.putString(
                                    FirebaseAnalytics.Param.ITEM_ID,
                                    activity.intent.getIntExtra("item_id", 0).toString()
                                )
                                bundle.putString(
                                    FirebaseAnalytics.Param.ITEM_NAME,
                                    activity.intent.getStringExtra("item_name")
                                )
                                bundle.putString(
                                    FirebaseAnalytics.Param.PRICE,
                                    activity.price_list[0].price.toString()
                                )
                                bundle.putString(
                                    FirebaseAnalytics.Param.ITEM_CATEGORY,
                                    activity.intent.getStringExtra("str_menu_name")
                                )
                                activity.firebaseAnalytics.logEvent(
                                    FirebaseAnalytics.Event.VIEW_ITEM,
                                    bundle
                                )
                            } catch (e: Exception) {
                            }
                            try {
                                val eventValue: MutableMap<String, Any?> =
                                    HashMap()
                                if (UserPreferences(activity).checkLoginStatus()) {
                                    eventValue["af_customer_user_id"] =
                                        Base64.encodeToString(
                                            Constants.encryptMsg(UserPreferences(activity).userId()!!
                                                .toString()), Base64.NO_WRAP
                                        )
                                } else {
                                    eventValue["af_customer_user_id"] = 0
                                }
                                eventValue["DeviceToke"] =
                                    SplashScreenActivity.regId
                                eventValue[AFInAppEventParameterName.PRICE] =
                                    activity.price_list[0].price.toString()
                                eventValue[AFInAppEventParameterName.CONTENT] =
                                    activity.intent.getStringExtra("item_name").toString()
                                eventValue[AFInAppEventParameterName.CONTENT_ID] =
                                    activity.intent.getIntExtra("item_id", 0).toString()
                                eventValue[AFInAppEventParameterName.CONTENT_TYPE] =
                                    activity.additional!![0]!!.categoryNameEn.toString()
                                eventValue[AFInAppEventParameterName.CURRENCY] =
                                    "SAR"
                                eventValue["Af_store_code"] =
                                    activity.additional!![0]!!.storeCode.toString()
                                AppsFlyerLib.getInstance().logEvent(
                                    activity.applicationContext,
                                    AFInAppEventType.CONTENT_VIEW, eventValue
                                )
                            } catch (e: Exception) {
                            }
                            // Every size out of stock: quantity buttons disabled, add_bag enabled
                            // with the notify-me label, isNotifyMe set and statusType "SoldOut".
                            // Otherwise all three controls are enabled, which also reverses the
                            // coming-soon disabling done earlier.
                            if (out_of_stock == activity.price_list.size) {
                                activity.img_plus.isEnabled = false
                                activity.img_plus.alpha = 0.5f
                                activity.img_mins.isEnabled = false
                                activity.img_mins.alpha = 0.5f
                                activity.add_bag.isEnabled = true
                                activity.add_bag.alpha = 1f
                                if (LanguagePreferences(activity).Language().equals("En", ignoreCase = false)) {
                                    activity.txt_add.text =
                                        "" + activity.resources.getString(R.string.notify_me)
                                } else {
                                    activity.txt_add.text =
                                        "" + activity.resources.getString(R.string.notify_me_ar)
                                }
                                activity.isNotifyMe = true
                                activity.statusType = "SoldOut"
                            } else {
                                activity.img_plus.isEnabled = true
                                activity.img_plus.alpha = 1f
                                activity.img_mins.isEnabled = true
                                activity.img_mins.alpha = 1f
                                activity.add_bag.isEnabled = true
                                activity.add_bag.alpha = 1f
                            }
                        }
                        // An empty calories string hides nutrition_layout with INVISIBLE, which
                        // keeps its space; otherwise it is shown. Either way txt_cal gets the
                        // selected size's calories followed by the cal unit. Here size_pos already
                        // holds the index chosen by the search above.
                        if (activity.price_list[size_pos].calories.equals("", ignoreCase = true)) {
                            activity.nutrition_layout!!.visibility = View.INVISIBLE
                            if (LanguagePreferences(activity.context).Language()
                                    .equals("En", ignoreCase = false)
                            ) {
                                activity.txt_cal.text =
                                    Constants.convertToArabic(activity.price_list[size_pos].calories!!) + " " + activity.resources.getString(
                                        R.string.cal
                                    )
                            } else {
                                activity.txt_cal.text =
                                    Constants.convertToArabic(activity.price_list[size_pos].calories!!) + " " + activity.resources.getString(
                                        R.string.cal
                                    )
                            }
                        } else {
                            activity.nutrition_layout!!.visibility = View.VISIBLE
                            if (LanguagePreferences(activity.context).Language()
                                    .equals("En", ignoreCase = false)
                            ) {
                                activity.txt_cal.text =
                                    Constants.convertToArabic(activity.price_list[size_pos].calories!!) + " " + activity.resources.getString(
                                        R.string.cal
                                    )
                            } else {
                                activity.txt_cal.text =
                                    Constants.convertToArabic(activity.price_list[size_pos].calories!!) + " " + activity.resources.getString(
                                        R.string.cal
                                    )
                            }
                        }
                        // Uses size_pos after the search, whereas the nutrition values above were
                        // read before it.
                        activity.txt_total_cal.text =
                            Constants.convertToArabic(activity.price_list[size_pos].calories!!)
                        if (!activity.price_list[size_pos].image.equals("", ignoreCase = true)) {
                            activity.img_size.setVisibility(View.GONE)
                            Glide.with(activity).load(
                                Constants.IMAGE_URL
                                        + activity.price_list[size_pos].image
                            ).into(activity.img_size)
                        } else {
                            activity.img_size.setVisibility(View.GONE)
                        }
                        if (images.data!![0]!!.grinders != null) {
                            if (images.data!![0]!!.grinders!!.size != 0) {
                                images.data!![0]!!.manualBrew
                            }
                        }
                        // Builds parallel per-size lists that AdditionalSizeListAdapter receives,
                        // one entry per size at the same index. They are only appended to in this
                        // method, never cleared, so they start empty only if the activity cleared
                        // them beforehand.
                        for (i in activity.price_list.indices) {
                            activity.sizeImageList.add(activity.price_list[i].image!!)
                            activity.sizedrinkList.add(activity.price_list[i].sizeEn!!)
                            activity.sizedrinkList_ar.add(activity.price_list[i].sizeAr!!)
                            activity.pricedrinkList1.add(
                                Constants.convertToArabic(
                                    activity.price_list[i].price.toString()
                                )!!
                            )
                            // Sizes without a promotion get a convertToArabic("0.0") placeholder
                            // so the discount list stays the same length as pricedrinkList1 and
                            // indices keep lining up.
                            if (activity.price_list[i].promotionId != 0) {
                                activity.discountpricedrinkList1.add(
                                    Constants.convertToArabic(
                                        activity.price_list[i].discountedPrice.toString()
                                    )!!
                                )
                            } else {
                                activity.discountpricedrinkList1.add(Constants.convertToArabic("0.0")!!)
                            }
                            // pricedrinkList and discountpricedrinkList are filled only when the
                            // grinder list is empty, or when it has entries and manualBrew is
                            // false. With grinders null or manualBrew true they receive nothing,
                            // so they can be shorter than the other per-size lists.
                            if (images.data!![0]!!.grinders != null) {
                                if (images.data!![0]!!.grinders!!.size != 0) {
                                    if (!images.data!![0]!!.manualBrew) {
                                        activity.pricedrinkList.add(
                                            Constants.convertToArabic(
                                                activity.price_list[i].price.toString()
                                            )!!
                                        )
                                        if (activity.price_list[i].promotionId != 0) {
                                            activity.discountpricedrinkList.add(
                                                Constants.convertToArabic(
                                                    activity.price_list[i].discountedPrice.toString()
                                                )!!
                                            )
                                        } else {
                                            activity.discountpricedrinkList.add(Constants.convertToArabic("0.0")!!)
                                        }
                                    }
                                } else {
                                    activity.pricedrinkList.add(
                                        Constants.convertToArabic(
                                            activity.price_list[i].price.toString()
                                        )!!
                                    )
                                    if (activity.price_list[i].promotionId != 0) {
                                        activity.discountpricedrinkList.add(
                                            Constants.convertToArabic(
                                                activity.price_list[i].discountedPrice.toString()
                                            )!!
                                        )
                                    } else {
                                        activity.discountpricedrinkList.add(Constants.convertToArabic("0.0")!!)
                                    }
                                }
                            }
                        }
                    }
                    // The grinder strip is horizontal; its layout manager is set even when the
                    // strip ends up hidden.
                    val grinderManager = LinearLayoutManager(activity.context, RecyclerView.HORIZONTAL, false)
                    activity.grinder_list!!.layoutManager = grinderManager
                    if (images.data!![0]!!.grinders != null) {
                        if (images.data!![0]!!.grinders!!.size != 0) {
                            // grinder_id starts as the first grinder's Id, the same grinder whose
                            // price was folded into mprice for manual-brew items. GrindersAdapter
                            // receives the grinder list, the manualBrew flag and the activity
                            // twice.
                            grinder_id = images.data!![0]!!.grinders!![0].Id
                            activity.mgirnderadapter =
                                GrindersAdapter(
                                    activity,
                                    images.data!![0]!!.grinders,
                                    images.data!![0]!!.manualBrew,
                                    activity
                                )
                            activity.grinder_list!!.adapter = activity.mgirnderadapter
                            // nutrition_view ends hidden in all three grinder branches; only
                            // grinder_layout's visibility depends on the grinder list.
                            activity.grinder_layout!!.visibility = View.VISIBLE
                            activity.nutrition_view!!.visibility = View.GONE
                        } else {
                            activity.grinder_layout!!.visibility = View.GONE
                            activity.nutrition_view!!.visibility = View.GONE
                        }
                    } else {
                        activity.grinder_layout!!.visibility = View.GONE
                        activity.nutrition_view!!.visibility = View.GONE
                    }
                    Log.i("TAG", "sizedrink.size: " + activity.sizedrinkList.size)
                    // The size adapter is rebuilt on every reply from the per-size lists assembled
                    // above, price_list and the activity's additionalListeners. drink_list's
                    // layout manager is not set in this method.
                    activity.madapter = AdditionalSizeListAdapter(
                        activity,
                        activity.sizeImageList,
                        activity.sizedrinkList,
                        activity.sizedrinkList_ar,
                        activity.pricedrinkList,
                        activity.pricedrinkList1,
                        activity.discountpricedrinkList,
                        activity.discountpricedrinkList1,
                        activity.price_list,
                        activity.additionalListeners,
                        activity
                    )
                    activity.drink_list!!.adapter = activity.madapter
                    // Name and description follow the language setting; item_name is also stored
                    // because the image adapter and the popup launchers below use it.
                    if (LanguagePreferences(activity.context).Language().equals("En", ignoreCase = false)) {
                        activity.item_name = images.data!![0]!!.nameEn
                        activity.header_name.text = images.data!![0]!!.nameEn
                        activity.txt_item_name.text = images.data!![0]!!.nameEn
                        activity.txt_item_desc.text = images.data!![0]!!.descEn
                    } else {
                        activity.item_name = images.data!![0]!!.nameAr
                        activity.header_name.text = images.data!![0]!!.nameAr
                        activity.txt_item_name.text = images.data!![0]!!.nameAr
                        activity.txt_item_desc.text = images.data!![0]!!.descAr
                    }
                    // Exactly one image shows the two static image views and hides both view
                    // pagers and dot indicators. Zero or several images take the pager path
                    // instead. itemImages is asserted non-null, so a missing list throws into the
                    // outer catch.
                    if (images.data!![0]!!.itemImages!!.size == 1) {
                        activity.item_img.setVisibility(View.VISIBLE)
                        activity.item_img1.visibility = View.VISIBLE
                        viewpager.visibility = View.GONE
                        viewpager1.visibility = View.GONE
                        activity.dotsIndicator_layout!!.visibility = View.GONE
                        activity.dotsIndicator_layout1!!.visibility = View.GONE
                        // Glide loads Constants.IMAGE_URL followed by the image path into each
                        // static view.
                        Glide.with(activity.context)
                            .load(
                                Constants.IMAGE_URL
                                        + images.data!![0]!!.itemImages!![0]!!.Image
                            )
                            .into(activity.item_img)
                        Glide.with(activity.context)
                            .load(
                                Constants.IMAGE_URL
                                        + images.data!![0]!!.itemImages!![0]!!.Image
                            )
                            .into(activity.item_img1)
                    } else {
                        Log.i("TAG", "item_img: ")
                        activity.item_img.visibility = View.GONE
                        activity.item_img1.visibility = View.GONE
                        viewpager.visibility = View.VISIBLE
                        viewpager1.visibility = View.VISIBLE
                        activity.dotsIndicator_layout!!.visibility = View.VISIBLE
                        activity.dotsIndicator_layout1!!.visibility = View.VISIBLE
                        // videos holds the server paths, not full URLs; IMAGE_URL is prepended
                        // only where isVideoFile checks each entry below.
                        val videos =
                            ArrayList<String>()
                        videos.clear()
                        // Featured media first, then the rest
                        for (i in 0 until images.data!![0]!!.itemImages!!.size) {
                            // Two passes keep server order within each group: featured entries
                            // first, then the rest. Example: [a, b*, c, d*] with * featured gives
                            // [b, d, a, c].
                            if (images.data!![0]!!.itemImages!![i]!!.isFeatured) {
                                videos.add(images.data!![0]!!.itemImages!![i]!!.Image!!)
                            }
                        }
                        for (i in 0 until images.data!![0]!!.itemImages!!.size) {
                            if (!images.data!![0]!!.itemImages!![i]!!.isFeatured) {
                                videos.add(images.data!![0]!!.itemImages!![i]!!.Image!!)
                            }
                        }
                        // One ImageAdapter instance, given the ordered paths, item name and
                        // activity listener, is set on both pagers.
                        activity.mImageAdapter = ImageAdapter(
                            activity,
                            videos,
                            activity.item_name,
                            activity,
                            activity.listener,
                            true,
                            false
                        )
                        viewpager.adapter = activity.mImageAdapter
                        viewpager1.adapter = activity.mImageAdapter
                        // Both pagers get a slide interval of 3000, wrap around with
                        // setCycle(true) and start auto-scrolling immediately.
                        viewpager.setSlideInterval(3000)
                        viewpager.setCycle(true)
                        viewpager.startAutoScroll()
                        viewpager1.setSlideInterval(3000)
                        viewpager1.setCycle(true)
                        viewpager1.startAutoScroll()
                        // The indicators are tied to the pagers before the loop, since getTabAt
                        // needs the tabs they create; each tab is asserted to exist.
                        activity.dotsIndicator.setupWithViewPager(viewpager, true)
                        activity.dotsIndicator1.setupWithViewPager(viewpager1, true)
                        for (i1 in videos.indices) {
                            // Each dot gets a video or image icon according to isVideoFile on the
                            // full URL of that entry.
                            if (activity.isVideoFile(Constants.IMAGE_URL + videos[i1])) {
                                activity.dotsIndicator.getTabAt(i1)!!
                                    .setIcon(activity.resources.getDrawable(R.drawable.tab_selector_video))
                                activity.dotsIndicator1.getTabAt(i1)!!
                                    .setIcon(activity.resources.getDrawable(R.drawable.tab_selector_video))
                            } else {
                                activity.dotsIndicator.getTabAt(i1)!!
                                    .setIcon(activity.resources.getDrawable(R.drawable.tab_selector1))
                                activity.dotsIndicator1.getTabAt(i1)!!
                                    .setIcon(activity.resources.getDrawable(R.drawable.tab_selector1))
                            }
                        }
                    }
                    // Second name and description views, filled with the same language rule as the
                    // first pair.
                    if (LanguagePreferences(activity.context).Language().equals("En", ignoreCase = false)) {
                        activity.txt_item_name1.text = images.data!![0]!!.nameEn
                        activity.txt_item_desc1.text = images.data!![0]!!.descEn
                    } else {
                        activity.txt_item_name1.text = images.data!![0]!!.nameAr
                        activity.txt_item_desc1.text = images.data!![0]!!.descAr
                    }
                    // Tapping either static image opens MultipleImgVideoPopup at position 0 with
                    // the item name and activity.itemImage. The Serializable cast runs at tap
                    // time, so a non-Serializable value would throw only then.
                    activity.item_img.setOnClickListener(View.OnClickListener {
                        val i = Intent(activity, MultipleImgVideoPopup::class.java)
                        i.putExtra("itemname", activity.item_name)
                        i.putExtra("itemImages", activity.itemImage as Serializable)
                        i.putExtra("pos", 0)
                        activity.startActivity(i)
                    })
                    activity.item_img1.setOnClickListener(View.OnClickListener {
                        val i = Intent(activity, MultipleImgVideoPopup::class.java)
                        i.putExtra("itemname", activity.item_name)
                        i.putExtra("itemImages", activity.itemImage as Serializable)
                        i.putExtra("pos", 0)
                        activity.startActivity(i)
                    })
                    // The add-on list is vertical; its manager is set whether a box adapter, a
                    // group adapter or neither is attached below.
                    val additionalManager = LinearLayoutManager(activity.context, RecyclerView.VERTICAL, false)
                    activity.additional_list!!.layoutManager = additionalManager
                    // add_price is cleared for every item. For non-box items it then gets one 0.0f
                    // slot per group, counted from the response's list, not from the sorted
                    // add_group_list.
                    add_price.clear()
                    Log.i("TAG", "additionalGroup: " + images.data!![0]!!.additionalGroups)
                    // Box items use subItems, asserted non-null, and AddBoxSubItemsAdapter,
                    // passing boxQty twice and false. The sorted add_group_list built above is not
                    // used for boxes.
                    if (images.data!![0]!!.isBox) {
                        add_box_sub_items_list = images.data!![0]!!.subItems!!
                        activity.additional_view!!.visibility = View.GONE
                        activity.additional_list!!.visibility = View.VISIBLE
                        activity.add_img_view!!.visibility = View.GONE
                        activity.more_beans_view!!.visibility = View.GONE
                        activity.addSubItemsAdapter = AddBoxSubItemsAdapter(activity,
                            add_box_sub_items_list, activity.store_id, images.data!![0]!!.boxQty,
                            images.data!![0]!!.boxQty, false, activity)
                        activity.additional_list!!.adapter = activity.addSubItemsAdapter
                    } else {
                        // Non-box items with no group list get no new adapter here, and the add-on
                        // views keep their earlier visibility.
                        if (images.data!![0]!!.additionalGroups != null) {
                            for (i in 0 until images.data!![0]!!.additionalGroups!!.size) {
                                add_price.add(0.0f)
                            }
                            // Groups are also split by type into the activity's three lists; a
                            // type other than 1, 2 or 3 goes into none of them.
                            activity.additionalGroupType1!!.clear()
                            activity.additionalGroupType2!!.clear()
                            activity.additionalGroupType3!!.clear()
                            for (i in 0 until images.data!![0]!!.additionalGroups!!.size) {
                                if (images.data!![0]!!.additionalGroups!![i].groupType == 1) {
                                    activity.additionalGroupType1!!.add(images.data!![0]!!.additionalGroups!![i])
                                }
                                if (images.data!![0]!!.additionalGroups!![i].groupType == 2) {
                                    activity.additionalGroupType2!!.add(images.data!![0]!!.additionalGroups!![i])
                                }
                                if (images.data!![0]!!.additionalGroups!![i].groupType == 3) {
                                    activity.additionalGroupType3!!.add(images.data!![0]!!.additionalGroups!![i])
                                }
                            }
                            activity.additional_view!!.visibility = View.GONE
                            activity.additional_list!!.visibility = View.VISIBLE
                            activity.add_img_view!!.visibility = View.GONE
                            activity.more_beans_view!!.visibility = View.GONE
                            Log.i("TAG", "subitems_size: " + activity.additionalGroupType1!!.size)
                            // AddSubItemAdapter receives the sorted add_group_list as both of its
                            // list arguments, plus the store id and the activity.
                            activity.add_sub_group_adapter = AddSubItemAdapter(
                                activity,
                                add_group_list,
                                activity.store_id,
                                add_group_list,
                                activity
                            )
                            activity.additional_list!!.adapter = activity.add_sub_group_adapter
                        }
                    }
                    // With more than one image, item_img is kept hidden so only the pager shows
                    // them. The same check repeats after the status branches.
                    if (activity.additional != null) {
                        if (activity.additional!!.size != 0) {
                            if (activity.additional!![0]!!.itemImages!!.size != 1) {
                                activity.item_img.setVisibility(View.GONE)
                            }
                        }
                    }
                    // Dismisses the loading dialog held by the api object and resets the no-record
                    // text to its localized wording, although that view is hidden just below.
                    if (api.customDialog != null) {
                        api.customDialog!!.dismiss()
                        if (LanguagePreferences(activity).Language().equals("En", ignoreCase = false)) {
                            activity.txt_no_record_found.setText("" + activity.resources.getString(R.string.no_record_found))
                        } else {
                            activity.txt_no_record_found.setText("" + activity.resources.getString(R.string.no_record_found_ar))
                        }
                    }
                    // Reached only when nothing above threw: content and bottom bar become visible
                    // and the no-record text is hidden.
                    activity.nested_scroll_view.setVisibility(View.VISIBLE)
                    activity.bottom_bar.setVisibility(View.VISIBLE)
                    activity.txt_no_record_found.setVisibility(View.GONE)
                } catch (e: Exception) {
                    e.printStackTrace()
                    activity.nested_scroll_view.setVisibility(View.GONE)
                    activity.bottom_bar.setVisibility(View.GONE)
                    activity.txt_no_record_found.setVisibility(View.VISIBLE)
                }
            } else {
                // The server answered with status false. Content is hidden, and messageEn or
                // messageAr is shown in a one-button dialog; this language check ignores case,
                // unlike the ones above.
                try {
                    activity.nested_scroll_view.setVisibility(View.GONE)
                    activity.bottom_bar.setVisibility(View.GONE)
                    activity.txt_no_record_found.setVisibility(View.VISIBLE)
                    val messageEn = images.messageEn
                    if (LanguagePreferences(activity.context).Language()
                            .equals("En", ignoreCase = true)
                    ) {
                        Constants.showOneButtonAlertDialog(
                            messageEn,
                            activity.context!!.resources.getString(R.string.app_name),
                            activity.context!!.resources.getString(R.string.ok),
                            activity
                        )
                    } else {
                        val messageAr = images.messageAr
                        Constants.showOneButtonAlertDialog(
                            messageAr,
                            activity.context!!.resources.getString(R.string.app_name_ar),
                            activity.context!!.resources.getString(R.string.ok_ar),
                            activity
                        )
                    }
                } catch (e: Exception) {
                }
            }
        } else {
            // HTTP error: content is hidden, and codes other than 401 show a cannot-reach-server
            // toast. The duration argument 0 is the value of Toast.LENGTH_SHORT.
            try {
                activity.nested_scroll_view.setVisibility(View.GONE)
                activity.bottom_bar.setVisibility(View.GONE)
                activity.txt_no_record_found.setVisibility(View.VISIBLE)
                if (response.code() != 401) {
                    Log.i("TAG", "onrespon: ")
                    if (LanguagePreferences(activity.context).Language()
                            .equals("En", ignoreCase = true)
                    ) {
                        Toast.makeText(activity.context, R.string.cannot_reach_server, 0)
                            .show()
                    } else {
                        Toast.makeText(activity.context, R.string.cannot_reach_server_ar, 0)
                            .show()
                    }
                }
            } catch (e: Exception) {
            }
        }
        // Runs after every outcome of onResponse that has not thrown, so on the success path the
        // image hide and dialog dismissal happen a second time. For a false status or HTTP error,
        // this is where the dialog is closed.
        try {
            if (activity.additional != null) {
                if (activity.additional!!.size != 0) {
                    if (activity.additional!![0]!!.itemImages!!.size != 1) {
                        activity.item_img.setVisibility(View.GONE)
                    }
                }
            }
            if (api.customDialog != null) {
                api.customDialog!!.dismiss()
                if (LanguagePreferences(activity).Language().equals("En", ignoreCase = false)) {
                    activity.txt_no_record_found.setText("" + activity.resources.getString(R.string.no_record_found))
                } else {
                    activity.txt_no_record_found.setText("" + activity.resources.getString(R.string.no_record_found_ar))
                }
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Called when no HTTP response was obtained. Content is hidden, and the connectivity string
     * from NetworkUtil, compared ignoring case, picks a connection-error toast or a
     * cannot-reach-server toast. The dialog is dismissed in a separate try, so a failure while
     * showing the toast still lets it close.
     */
    override fun onFailure(call: Call<AdditionalList?>, t: Throwable) {
        try {
            activity.nested_scroll_view.setVisibility(View.GONE)
            activity.bottom_bar.setVisibility(View.GONE)
            activity.txt_no_record_found.setVisibility(View.VISIBLE)
            val status = NetworkUtil.getConnectivityStatusString(activity.context)
            if (status.equals("Not connected to Internet", ignoreCase = true)) {
                if (LanguagePreferences(activity.context).Language()
                        .equals("En", ignoreCase = true)
                ) {
                    Toast.makeText(activity.context, R.string.str_connection_error, 0).show()
                } else {
                    Toast.makeText(activity.context, R.string.str_connection_error_ar, 0).show()
                }
            } else {
                if (LanguagePreferences(activity.context).Language()
                        .equals("En", ignoreCase = true)
                ) {
                    Toast.makeText(activity.context, R.string.cannot_reach_server, 0).show()
                } else {
                    Toast.makeText(activity.context, R.string.cannot_reach_server_ar, 0).show()
                }
            }
        } catch (ignored: Exception) {
        }
        // Logs the throwable outside both try blocks, so it is written whatever happens with the
        // toasts.
        Log.i("TAG", "onFailure: $t")
        try {
            if (api.customDialog != null) {
                api.customDialog!!.dismiss()
                if (LanguagePreferences(activity).Language().equals("En", ignoreCase = false)) {
                    activity.txt_no_record_found.text =
                        "" + activity.resources.getString(R.string.no_record_found)
                } else {
                    activity.txt_no_record_found.text =
                        "" + activity.resources.getString(R.string.no_record_found_ar)
                }
            }
        } catch (ignored: Exception) {
        }
    }
}
