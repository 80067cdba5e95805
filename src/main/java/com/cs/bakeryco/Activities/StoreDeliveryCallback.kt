/*
 * Turns a store-menu response from Retrofit into the state of the MenuActivity it holds. On an
 * HTTP success whose body status is true, it refreshes the cart totals and the cart bar from
 * LanguagePreferences and rewires the cart button. It then builds two structures from the same
 * response, sectioned NewCatList groups and a flat PopupCategoryList list, and hands both to a new
 * SubMenuListAdapter. It writes straight into many activity fields and views, so these must exist
 * before the call is enqueued. Failures branch on the HTTP code or on connectivity, and both
 * callbacks end by dismissing the api's customDialog if one is set.
 */
package com.cs.bakeryco.Activities

import android.app.Activity
import android.content.Intent
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import com.cs.bakeryco.Adapters.SubMenuListAdapter
import com.cs.bakeryco.Constants
import com.cs.bakeryco.Models.CategoryList
import com.cs.bakeryco.Models.NewCatList
import com.cs.bakeryco.Models.PopupCategoryList
import com.cs.bakeryco.Models.StoreDeliveryList
import com.cs.bakeryco.R
import com.cs.bakeryco.Utils.LanguagePreferences
import com.cs.bakeryco.Utils.UserPreferences
import com.cs.bakeryco.Widgets.LogoutAsyncTask
import com.cs.bakeryco.Widgets.NetworkUtil
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Keeps references to one MenuActivity and its StoreDeliveryApi. The api is read only for its
 * customDialog, which is dismissed at the end of both onResponse and onFailure.
 */
class StoreDeliveryCallback(private val activity: MenuActivity, private val api: MenuActivity.StoreDeliveryApi) : Callback<StoreDeliveryList> {

    override fun onResponse(
        call: Call<StoreDeliveryList>,
        response: Response<StoreDeliveryList>
    ) {
        // isSuccessful covers HTTP 2xx only; the body's status flag then splits app-level success
        // from an error message carried in the same body.
        if (response!!.isSuccessful) {
            if (response!!.body()!!.status) {
                // Every step of the success path runs inside this try. An exception from any !! or
                // from a preference call is only logged, and later steps are skipped: a failure
                // while copying categories leaves the totals updated but no new adapter set.
                try {
//total_qty and cart count adding
                    if (LanguagePreferences(activity.context).IsSubscribe()!!) {
                        // IsSubscribe picks which pair of stored totals is shown,
                        // SubTotalcount/SubTotalprice or NonSubTotalcount/NonSubTotalprice. A null
                        // flag throws and lands in the catch.
                        activity.total_count
                            .setText("" + LanguagePreferences(activity.context).SubTotalcount())

                        // This comparison is case-sensitive, unlike the ignoreCase checks further
                        // down. A stored "en" or any other value takes the second branch. Here the
                        // text is "~" plus riyal_space plus the price formatted by
                        // activity.decimalFormat.
                        if (LanguagePreferences(activity).Language().equals("En")) {
                            activity.txt_total_price.setText(
                                "~" + activity.resources.getString(R.string.riyal_space) + activity.decimalFormat.format(
                                    LanguagePreferences(activity.context).SubTotalprice()
                                )
                            )
                        } else {
                            // The second branch prefixes sar_ar before riyal_space and drops the
                            // leading "~". The number still comes from the same decimalFormat.
                            activity.txt_total_price.setText(
                                activity.resources.getString(R.string.sar_ar) + activity.resources.getString(
                                    R.string.riyal_space
                                ) + activity.decimalFormat.format(
                                    LanguagePreferences(activity.context).SubTotalprice()
                                )
                            )
                        }

                    } else {
                        // The non-subscribed totals mirror the subscribed branch above, reading
                        // NonSubTotalcount and NonSubTotalprice instead.
                        activity.total_count
                            .setText("" + LanguagePreferences(activity.context).NonSubTotalcount())

                        if (LanguagePreferences(activity).Language().equals("En")) {
                            activity.txt_total_price.setText(
                                "~" + activity.resources.getString(R.string.riyal_space) + activity.decimalFormat.format(
                                    LanguagePreferences(activity.context).NonSubTotalprice()
                                )
                            )
                        } else {
                            activity.txt_total_price.setText(
                                activity.resources.getString(R.string.sar_ar) + activity.resources.getString(
                                    R.string.riyal_space
                                ) + activity.decimalFormat.format(
                                    LanguagePreferences(activity.context).NonSubTotalprice()
                                )
                            )
                        }

                    }

                    // The cart bar follows the same subscription flag as the totals. Both views
                    // are shown for any nonzero count and hidden only when the count is exactly 0.
                    if (LanguagePreferences(activity.context).IsSubscribe()!!) {
                        if (LanguagePreferences(activity.context).SubTotalcount() != 0) {
                            activity.bottom_view.setVisibility(View.VISIBLE)
                            activity.view_cart_layout.setVisibility(View.VISIBLE)

                        } else {
                            activity.bottom_view.setVisibility(View.GONE)
                            activity.view_cart_layout.setVisibility(View.GONE)

                        }
                    } else {
                        if (LanguagePreferences(activity.context).NonSubTotalcount() != 0) {
                            activity.bottom_view.setVisibility(View.VISIBLE)
                            activity.view_cart_layout.setVisibility(View.VISIBLE)

                        } else {
                            activity.bottom_view.setVisibility(View.GONE)
                            activity.view_cart_layout.setVisibility(View.GONE)

                        }
                    }
                    // The listener is set again on each successful response and replaces the
                    // earlier one. Only checkLoginStatus decides the target screen.
                    activity. view_cart_layout.setOnClickListener {
                        if (UserPreferences(activity.context).checkLoginStatus()) {
                            val intent: Intent
                            // The static flag is set before CartActivity starts, so it is already
                            // true when that screen reads it.
                            Constants.viewCartClicked = true
                            intent = Intent(activity.context, CartActivity::class.java)
                            activity.startActivity(intent)
                        } else {
                            // When not logged in, MenuActivity.view_cart is set before
                            // SignInActivity opens, which records that the sign-in came from the
                            // cart button.
                            MenuActivity.view_cart = true
                            val intent =
                                Intent(activity.context, SignInActivity::class.java)
                            activity.startActivity(intent)
                        }
                    }

                    // Only the English search index is stored on the activity; the response is not
                    // read for any other index here.
                    activity.searchIndex = response!!.body()!!.data!!.searchIndexEn

                    // Both lists are new on every response, so the clear calls just below act on
                    // lists that are already empty.
                    val cat_list: ArrayList<NewCatList> =
                        ArrayList<NewCatList>()
                    val categoryLists_popup: ArrayList<PopupCategoryList> =
                        ArrayList<PopupCategoryList>()
                    cat_list.clear()
                    categoryLists_popup.clear()

                    // An empty discover list adds no section. The synthetic section is built only
                    // when at least one discover category exists.
                    if (response!!.body()!!.data!!.discoverCategory!!.size == 0) {
                        activity.discover_list.setVisibility(View.GONE)
                    } else {
                        // discover categories are grouped under an untitled first section
                        val newCatList: NewCatList = NewCatList()
                        newCatList.id = 0
                        newCatList.mainCatAr = ""
                        newCatList.mainCatEn = ""
                        val catlist: ArrayList<CategoryList> =
                            java.util.ArrayList<CategoryList>()

                        // Each discover entry is copied field by field. The two color fields use
                        // !!, so a null color throws here, and the catch skips every later step,
                        // including the adapter.
                        for (i in 0 until response!!.body()!!.data!!
                            .discoverCategory!!.size) {
                            val categoryList: CategoryList = CategoryList()
                            categoryList.id = response!!.body()!!.data!!.discoverCategory!!.get(i)!!.id
                            categoryList.storeid = response!!.body()!!.data!!
                                .discoverCategory!!.get(i)!!.storeId
                            categoryList.nameAr = response!!.body()!!.data!!
                                .discoverCategory!!.get(i)!!.nameAr
                            categoryList.nameEn = response!!.body()!!.data!!
                                .discoverCategory!!.get(i)!!.nameEn
                            categoryList.descAr = response!!.body()!!.data!!.discoverCategory!!.get(i)!!.descAr
                            categoryList.descEn = response!!.body()!!.data!!.discoverCategory!!.get(i)!!.descEn
                            categoryList.image = response!!.body()!!.data!!
                                .discoverCategory!!.get(i)!!.image
                            categoryList.backgroundColor = response!!.body()!!.data!!
                                .discoverCategory!!.get(i)!!.backgroundColor!!
                            categoryList.foreGroundColor = response!!.body()!!.data!!
                                .discoverCategory!!.get(i)!!.foreGroundColor!!
                            // The discovery flag marks children of the synthetic section, as
                            // against children of the regular sections below, which get false.
                            categoryList.discovery = true

                            catlist.add(categoryList)
                        }
                        newCatList.setCatlist(catlist)
                        cat_list.add(newCatList)
                        // activity.Cat_list is only appended to in this callback, never cleared.
                        // The local cat_list starts empty on each response, and the adapter is
                        // built from the local list.
                        activity.Cat_list.add(newCatList)
                        // discover_list is hidden in both branches. The rows are shown through
                        // items_list, which receives the adapter at the end.
                        activity.discover_list.setVisibility(View.GONE)
                    }

                    // Each newCategory becomes one section with its own id and names. Sections
                    // follow response order after the optional discover section. Example: 3
                    // discover items and two newCategory entries with 4 and 1 children give
                    // cat_list three sections holding 3, 4 and 1 entries.
                    for (i in 0 until response!!.body()!!.data!!.newCategory!!
                        .size) {
                        val newCatList: NewCatList = NewCatList()
                        newCatList.id = response!!.body()!!.data!!.newCategory!!.get(i)!!.id

                        newCatList.mainCatEn = response!!.body()!!.data!!
                            .newCategory!!.get(i)!!.nameEn

                        newCatList.mainCatAr = response!!.body()!!.data!!
                            .newCategory!!.get(i)!!.nameAr


                        val catlist: ArrayList<CategoryList> =
                            java.util.ArrayList<CategoryList>()

                        for (j in 0 until response!!.body()!!.data!!
                            .newCategory!!.get(i)!!.category!!.size) {


                            // This log line runs once per child, not once per section, and always
                            // prints the parent's storeId.
                            Log.i("TAG", "storeId: "+response!!.body()!!.data!!.newCategory!!.get(i)!!.storeId)
                            val categoryList: CategoryList = CategoryList()
                            categoryList.id = response!!.body()!!.data!!.newCategory!!.get(i)!!.category!!.get(j)!!.id

                            // The child's storeid comes from the parent newCategory entry, not
                            // from the child record.
                            categoryList.storeid = response!!.body()!!.data!!.newCategory!!.get(i)!!.storeId

                            categoryList.nameAr = response!!.body()!!.data!!.newCategory!!.get(i)!!.category!!.get(j)!!.nameAr
                            categoryList.nameEn = response!!.body()!!.data!!.newCategory!!.get(i)!!.category!!.get(j)!!.nameEn
                            categoryList.descAr = response!!.body()!!.data!!.newCategory!!.get(i)!!.category!!.get(j)!!.descAr
                            categoryList.descEn = response!!.body()!!.data!!.newCategory!!.get(i)!!.category!!.get(j)!!.descEn
                            categoryList.image = response!!.body()!!.data!!.newCategory!!.get(i)!!.category!!.get(j)!!.image
                            // As in the discover copy, both colors use !!, so one null color in
                            // any child aborts the rest of the update through the catch.
                            categoryList.backgroundColor = response!!.body()!!.data!!
                                .newCategory!!.get(i)!!.category!!.get(j)!!.backgroundColor!!
                            categoryList.foreGroundColor = response!!.body()!!.data!!
                                .newCategory!!.get(i)!!.category!!.get(j)!!.foreGroundColor!!
                            categoryList.discovery = false
                            catlist.add(categoryList)
                        }
                        // The same NewCatList object goes into both the local list and
                        // activity.Cat_list, so the two share section instances.
                        newCatList.setCatlist(catlist)
                        cat_list.add(newCatList)
                        activity.Cat_list.add(newCatList)
                    }

                    // A second pass over the same data builds the flat popup list, discover items
                    // first and without any section wrapper. With the example above it holds 3 + 4
                    // + 1 = 8 items.
                    if (response!!.body()!!.data!!.discoverCategory!!.size == 0) {
                        activity.discover_list.setVisibility(View.GONE)
                    } else {

                        for (i in 0 until response!!.body()!!.data!!
                            .discoverCategory!!.size) {
                            val categoryList_popup: PopupCategoryList = PopupCategoryList()
                            categoryList_popup.id = response!!.body()!!.data!!
                                .discoverCategory!!.get(i)!!.id
                            categoryList_popup.storeid = response!!.body()!!.data!!
                                .discoverCategory!!.get(i)!!.storeId
                            categoryList_popup.nameAr = response!!.body()!!.data!!
                                .discoverCategory!!.get(i)!!.nameAr
                            categoryList_popup.nameEn = response!!.body()!!.data!!
                                .discoverCategory!!.get(i)!!.nameEn
                            categoryList_popup.descAr = response!!.body()!!.data!!.discoverCategory!!.get(i)!!.descAr
                            categoryList_popup.descEn = response!!.body()!!.data!!.discoverCategory!!.get(i)!!.descEn
                            categoryList_popup.image = response!!.body()!!.data!!
                                .discoverCategory!!.get(i)!!.image
                            // Unlike the section copy, these color assignments have no !!, so this
                            // pass does not throw on a null color at this point.
                            categoryList_popup.backgroundColor = response!!.body()!!.data!!
                                .discoverCategory!!.get(i)!!.backgroundColor
                            categoryList_popup.foreGroundColor = response!!.body()!!.data!!
                                .discoverCategory!!.get(i)!!.foreGroundColor
                            categoryList_popup.discovery = true


                            categoryLists_popup.add(categoryList_popup)
                        }
                        activity.discover_list.setVisibility(View.GONE)

                    }
                    // Regular children are flattened across all sections in response order, each
                    // marked discovery = false and given its parent's storeId.
                    for (i in 0 until response!!.body()!!.data!!.newCategory!!
                        .size) {

                        for (j in 0 until
                                response!!.body()!!.data!!.newCategory!!.get(i)!!.category!!.size) {
                            val categoryList_popup: PopupCategoryList = PopupCategoryList()
                            categoryList_popup.id = response!!.body()!!.data!!.newCategory!!.get(i)!!.category!!.get(j)!!.id
                            categoryList_popup.storeid = response!!.body()!!.data!!.newCategory!!.get(i)!!.storeId
                            categoryList_popup.nameAr = response!!.body()!!.data!!.newCategory!!.get(i)!!.category!!.get(j)!!.nameAr
                            categoryList_popup.nameEn = response!!.body()!!.data!!.newCategory!!.get(i)!!.category!!.get(j)!!.nameEn
                            categoryList_popup.descAr = response!!.body()!!.data!!.newCategory!!.get(i)!!.category!!.get(j)!!.descAr
                            categoryList_popup.descEn = response!!.body()!!.data!!.newCategory!!.get(i)!!.category!!.get(j)!!.descEn
                            categoryList_popup.image = response!!.body()!!.data!!.newCategory!!.get(i)!!.category!!.get(j)!!.image
                            categoryList_popup.backgroundColor = response!!.body()!!.data!!.newCategory!!.get(i)!!.category!!.get(j)!!.backgroundColor
                            categoryList_popup.foreGroundColor = response!!.body()!!.data!!.newCategory!!.get(i)!!.category!!.get(j)!!.foreGroundColor
                            categoryList_popup.discovery = false

                            categoryLists_popup.add(categoryList_popup)
                        }
                    }
                    // The store id comes from the first newCategory entry. If there is none, it
                    // comes from the first discover entry. If both lists are empty, store_id keeps
                    // its old value and MenuDetailsData is not called.
                    if (response!!.body()!!.data!!.newCategory!!.size != 0) {
                        activity.store_id =
                            response!!.body()!!.data!!.newCategory!!.get(0)!!.storeId
                        // MenuDetailsData receives the activity's address, name, section type and
                        // coordinates along with the chosen store id. store_name is passed for two
                        // parameters.
                        LanguagePreferences(activity.context).MenuDetailsData(
                            activity.str_address,
                            response!!.body()!!.data!!.newCategory!!
                                .get(0)!!.storeId,
                            activity.store_name,
                            activity.store_name,
                            activity.sectionType,
                            activity.lat,
                            activity.long
                        )

                    } else if (response!!.body()!!.data!!.discoverCategory!!.size != 0) {
                        // Same store id and MenuDetailsData fallback, applied when only discover
                        // categories exist.
                        activity.store_id =
                            response!!.body()!!.data!!.discoverCategory!!.get(0)!!.storeId
                        LanguagePreferences(activity.context).MenuDetailsData(
                            activity.str_address,
                            response!!.body()!!.data!!.discoverCategory!!
                                .get(0)!!.storeId,
                            activity.store_name,
                            activity.store_name,
                            activity.sectionType,
                            activity.lat,
                            activity.long
                        )
                    }


                    // cat_list is empty only when both discover and new categories are empty,
                    // since any discover item adds the synthetic section.
                    if (cat_list.size == 0) {
                        activity.no_record_found.setVisibility(View.VISIBLE)
                    } else {
                        activity.no_record_found.setVisibility(View.GONE)
                    }
                    // A new vertical LinearLayoutManager is attached to discover_list on each
                    // success, while the adapter below goes to items_list.
                    val manager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
                    activity.discover_list.setLayoutManager(manager)
                    // The adapter is replaced on every success. It receives the sections and the
                    // flat popup list, plus store_id as just set above, so the store selection
                    // must run before this line.
                    activity.madapter = SubMenuListAdapter(
                        activity,
                        cat_list,
                        activity.str_address,
                        activity.store_id,
                        activity.store_name,
                        activity.sectionType,
                        activity,
                        true,
                        categoryLists_popup
                    )
                    activity.items_list.setAdapter(activity.madapter)
                } catch (e: Exception) {
                    // Caught exceptions are only logged, and the dialog dismissal after the
                    // if/else still runs.
                    Log.i("TAG", "exception: $e")
                }
            } else {
                // When the body status is false, no_record_found is shown and the server's message
                // is displayed. main_activity selects showOneButtonAlertDialog or
                // showOneButtonAlertDialog1. Language selects messageEn with app_name and ok, or
                // getMessageAr with the Arabic title and button.
                activity.no_record_found.setVisibility(View.VISIBLE)
                if (activity.main_activity) {
                    if (LanguagePreferences(activity.context).Language().equals("En", ignoreCase = true)) {
                        Constants.showOneButtonAlertDialog(
                            response!!.body()!!.messageEn, activity.context!!.getResources().getString(R.string.app_name), activity.context!!.getResources()
                                .getString(R.string.ok), activity
                        )
                    } else {
                        Constants.showOneButtonAlertDialog(
                            response!!.body()!!.getMessageAr(), activity.context!!.getResources().getString(R.string.app_name_ar), activity.context!!.getResources()
                                .getString(R.string.ok_ar), activity
                        )
                    }
                } else {
                    if (LanguagePreferences(activity.context).Language().equals("En", ignoreCase = true)) {
                        Constants.showOneButtonAlertDialog1(
                            response!!.body()!!.messageEn, activity.context!!.getResources().getString(R.string.app_name), activity.context!!.getResources()
                                .getString(R.string.ok), activity
                        )
                    } else {
                        Constants.showOneButtonAlertDialog1(
                            response!!.body()!!.getMessageAr(), activity.context!!.getResources().getString(R.string.app_name_ar), activity.context!!.getResources()
                                .getString(R.string.ok_ar), activity
                        )
                    }
                }
            }
        } else {
            // Any non-2xx response shows no_record_found first, then branches on the status code.
            activity.no_record_found.setVisibility(View.VISIBLE)
            if (response!!.code() == 403) {
                // store_cat_bool is cleared on 403 before the refresh path runs, whether or not
                // the device is connected.
                activity.store_cat_bool = false
                // Connectivity is judged by comparing NetworkUtil's status text with this literal,
                // ignoring case. Only when it differs is RefreshTokenApi started; otherwise a
                // connection-error toast in the current language is shown.
                if (!NetworkUtil.getConnectivityStatusString(activity)
                        .equals("Not connected to Internet", ignoreCase = true)
                ) {
                    activity.RefreshTokenApi().execute()
                } else {
                    if (LanguagePreferences(activity).Language().equals(
                            "En",
                            ignoreCase = true
                        )
                    ) {
                        Toast.makeText(activity, R.string.str_connection_error, Toast.LENGTH_SHORT)
                            .show()
                    } else {
                        Toast.makeText(
                            activity, R.string.str_connection_error_ar,
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            } else if (response!!.code() == 401) {
                // A 401 starts LogoutAsyncTask with the activity cast to Activity, and no toast is
                // shown.
                LogoutAsyncTask((activity as Activity?)!!).execute()
            } else {
                // Every other code, for example 500 or 404, ends here with a cannot_reach_server
                // toast chosen by language.
                Log.i("TAG", "onrespon: ")
                if (LanguagePreferences(activity.context).Language().equals(
                        "En",
                        ignoreCase = true
                    )
                ) {
                    Toast.makeText(
                        activity,
                        R.string.cannot_reach_server,
                        Toast.LENGTH_SHORT
                    ).show()
                } else {
                    Toast.makeText(
                        activity.context,
                        R.string.cannot_reach_server_ar,
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }
        // Runs after every branch of onResponse, including a status-false body and an exception
        // caught in the try.
        if (api.customDialog != null) {
            api.customDialog!!.dismiss()
        }


    }

    /**
     * Retrofit calls this when no HTTP response was obtained or the response could not be handled.
     * The toast is chosen from the current connectivity text, not from the type of t.
     */
    override fun onFailure(call: Call<StoreDeliveryList>, t: Throwable) {
        activity.no_record_found.setVisibility(View.VISIBLE)
        // This uses the same literal comparison as the 403 branch: not connected gives
        // str_connection_error, anything else gives cannot_reach_server, each in the stored
        // language.
        if (NetworkUtil.getConnectivityStatusString(activity.context)
                .equals("Not connected to Internet", ignoreCase = true)
        ) {
            if (LanguagePreferences(activity.context).Language().equals(
                    "En",
                    ignoreCase = true
                )
            ) {
                Toast.makeText(
                    activity.context,
                    R.string.str_connection_error,
                    Toast.LENGTH_SHORT
                ).show()
            } else {
                Toast.makeText(
                    activity.context,
                    R.string.str_connection_error_ar,
                    Toast.LENGTH_SHORT
                ).show()
            }
        } else {
            if (LanguagePreferences(activity.context).Language().equals("En", ignoreCase = true)) {
                Toast.makeText(
                    activity.context,
                    R.string.cannot_reach_server,
                    Toast.LENGTH_SHORT
                ).show()
            } else {
                Toast.makeText(
                    activity.context,
                    R.string.cannot_reach_server_ar,
                    Toast.LENGTH_SHORT
                ).show()
            }
        }

        // The throwable is only logged; no retry or token refresh is started from a failure.
        Log.i("TAG", "onFailure: $t")
        // Dismisses the dialog in the same way as onResponse, so it closes whichever callback
        // runs.
        if (api.customDialog != null) {
            api.customDialog!!.dismiss()
        }

    }
}
