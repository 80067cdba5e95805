/*
 * Handles the Retrofit result of the store category request on behalf of MenuActivity. When the
 * body's status is true, it refreshes the cart count and price labels from LanguagePreferences and
 * shows or hides the cart bar. It also wires the View Cart button and rebuilds the menu: a grouped
 * list with an optional discovery group first, then one group per new category, plus a flat list
 * of every item. Both lists go into a SubMenuListAdapter set on items_list. HTTP 403 starts a
 * token refresh, 401 starts a logout and other errors or failures show a toast in the user's
 * language. In every path, onResponse and onFailure finish by dismissing the loading dialog held
 * by the api object.
 */
package com.cs.bakeryco.Activities

import android.content.Intent
import android.util.Base64
import android.util.Log
import android.view.View
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.appsflyer.AppsFlyerLib
import com.cs.bakeryco.Adapters.SubMenuListAdapter
import com.cs.bakeryco.Constants
import com.cs.bakeryco.Models.CategoryList
import com.cs.bakeryco.Models.NewCatList
import com.cs.bakeryco.Models.PopupCategoryList
import com.cs.bakeryco.Models.StoreCategoryList
import com.cs.bakeryco.R
import com.cs.bakeryco.Utils.LanguagePreferences
import com.cs.bakeryco.Utils.UserPreferences
import com.cs.bakeryco.Widgets.LogoutAsyncTask
import com.cs.bakeryco.Widgets.NetworkUtil

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Writes straight into the activity's views and fields and reads customDialog from the StoreCatApi
 * instance, so both objects must outlive the request.
 */
class StoreCatCallback(private val menuActivity: MenuActivity, private val api: MenuActivity.StoreCatApi) :
    Callback<StoreCategoryList> {
    /**
     * A 2xx status alone doesn't decide the outcome: the body's status flag chooses between
     * building the menu and showing the server's message.
     */
    override fun onResponse(call: Call<StoreCategoryList>, response: Response<StoreCategoryList>) {
        if (response.isSuccessful) {
            val body2 = response.body()!!
            if (body2.status) {
                // All menu building sits in one try whose catch drops the exception, so a null hit
                // by any !! below silently stops the remaining steps, including setting the
                // adapter.
                try {
                    Log.i("TAG", "onResponse: " + body2.data!!.newCategory!!.size)
                    // IsSubscribe picks which stored pair feeds the labels: SubTotalcount and
                    // SubTotalprice when true, NonSubTotalcount and NonSubTotalprice otherwise.
                    if (LanguagePreferences(menuActivity.context).IsSubscribe()!!) {
                    menuActivity.total_count.text = "" + LanguagePreferences(menuActivity.context).SubTotalcount()
                        // English text is "~", then riyal_space, then the formatted price. Any
                        // other language starts with sar_ar before riyal_space and the price.
                        if (LanguagePreferences(menuActivity).Language()
                                .equals("En")
                        ) {
                            menuActivity.txt_total_price.text =
                                "~" +
                                        menuActivity.resources
                                            .getString(R.string.riyal_space)+menuActivity.decimalFormat.format(
                                    LanguagePreferences(menuActivity.context).SubTotalprice()
                                )
                        } else {
                            menuActivity.txt_total_price.text = menuActivity.resources
                                .getString(R.string.sar_ar) + menuActivity.resources.getString(R.string.riyal_space)+menuActivity.decimalFormat.format(
                                LanguagePreferences(menuActivity.context).SubTotalprice()
                            )
                        }
                    } else {
                        menuActivity.total_count.text =
                            "" + LanguagePreferences(menuActivity.context).NonSubTotalcount()
                        if (LanguagePreferences(menuActivity).Language()
                                .equals("En")
                        ) {
                            menuActivity.txt_total_price.text =
                                "~" +menuActivity.resources
                                    .getString(R.string.riyal_space)+menuActivity.decimalFormat.format(
                                    LanguagePreferences(menuActivity.context).NonSubTotalprice()
                                )
                        } else {
                            menuActivity.txt_total_price.text = menuActivity.resources
                                .getString(R.string.sar_ar) + menuActivity.resources.getString(R.string.riyal_space)+menuActivity.decimalFormat.format(
                                LanguagePreferences(
                                    menuActivity.context
                                ).NonSubTotalprice()
                            )
                        }
                    }

                    // Only a stored count of exactly 0 hides the cart bar; a null or nonzero count
                    // shows it. For example, a count of 3 gives VISIBLE and 0 gives GONE.
                    if (LanguagePreferences(menuActivity.context).IsSubscribe()!!) {
                        val count = LanguagePreferences(menuActivity.context).SubTotalcount()
                        if (count == null || count != 0) {
                            menuActivity.bottom_view.visibility = View.VISIBLE
                            menuActivity.view_cart_layout.visibility = View.VISIBLE
                        } else {
                            menuActivity.bottom_view.visibility = View.GONE
                            menuActivity.view_cart_layout.visibility = View.GONE
                        }
                    } else {
                        val count = LanguagePreferences(menuActivity.context).NonSubTotalcount()
                        if (count == null || count != 0) {
                            menuActivity.bottom_view.visibility = View.VISIBLE
                            menuActivity.view_cart_layout.visibility = View.VISIBLE
                        } else {
                            menuActivity.bottom_view.visibility = View.GONE
                            menuActivity.view_cart_layout.visibility = View.GONE
                        }
                    }
                    // A new listener replaces the old one on every response. Analytics is logged
                    // in its own try first, so an error there can't stop the navigation that
                    // follows.
                    menuActivity.view_cart_layout.setOnClickListener {
                        try {
                            val eventValue = HashMap<String, Any>()
                            // A signed-in user's id is encrypted with Constants.encryptMsg and
                            // Base64-encoded with NO_WRAP so the value has no line breaks; guests
                            // are sent as 0.
                            if (UserPreferences(menuActivity).checkLoginStatus()) {
                                val userid = UserPreferences(menuActivity)
                                    .userId()!!
                                val encryptMsg =
                                    Constants.encryptMsg(userid.toString())
                                val encodedBytes = Base64.encodeToString(encryptMsg, Base64.NO_WRAP)
                                eventValue["af_customer_user_id"] =
                                    encodedBytes
                            } else {
                                eventValue["af_customer_user_id"] = 0
                            }
                            eventValue["Af_Button_id"] = "view_cart_click"
                            eventValue["Af_Button_name"] = "View Cart"
                            AppsFlyerLib.getInstance()
                                .logEvent(menuActivity, "Af_clicks", eventValue)
                        } catch (_: Exception) {
                        }
                        // Signed-in users open the cart with Constants.viewCartClicked set;
                        // everyone else gets MenuActivity.view_cart set before the sign-in screen
                        // opens.
                        if (UserPreferences(menuActivity.context).checkLoginStatus()) {
                            Constants.viewCartClicked = true
                            menuActivity.startActivity(Intent(menuActivity.context, CartActivity::class.java))
                        } else {
                            MenuActivity.view_cart = true
                            menuActivity.startActivity(Intent(menuActivity.context, SignInActivity::class.java))
                        }
                    }
                    // Only the English search index from the response is stored on the activity.
                    menuActivity.searchIndex = body2.data!!.searchIndexEn
                    var global_sub_cat_list = ArrayList<Any>()
                    val finish_list = ArrayList<NewCatList>()
                    val discover_categories = ArrayList<PopupCategoryList>()

                    finish_list.clear()
                    discover_categories.clear()

                    // An empty discoverCategory list adds no discovery group, so finish_list then
                    // holds only the regular groups.
                    if (body2.data!!.discoverCategory!!.size == 0) {
                        menuActivity.discover_list.visibility = View.GONE
                    } else {


                        // The discovery items get a parent with id 0 and blank names, and since it
                        // is built before the loop over newCategory it always lands first in
                        // finish_list.
                        var new_parent = NewCatList()
                        new_parent.id = 0
                        new_parent.mainCatEn = ""
                        new_parent.mainCatAr = ""

                        var items_list = ArrayList<CategoryList>()

                        for (k in body2.data!!.discoverCategory!!.indices) {
                            val item = CategoryList()
                            item.id = body2.data!!.discoverCategory!![k].id
                            item.nameAr = body2.data!!.discoverCategory!![k].nameAr
                            item.nameEn = body2.data!!.discoverCategory!![k].nameEn
                            item.descAr = body2.data!!.discoverCategory!![k].descAr
                            item.descEn = body2.data!!.discoverCategory!![k].descEn
                            item.image = body2.data!!.discoverCategory!![k].image
                            // Both colours are forced non-null here, so an item without a colour
                            // throws and ends the whole build through the outer catch.
                            item.backgroundColor = body2.data!!.discoverCategory!![k].backgroundColor!!
                            item.foreGroundColor = body2.data!!.discoverCategory!![k].foreGroundColor!!
                            item.discovery = true

                            //Add item to items list
                            items_list.add(item)
                        }
                        new_parent.setCatlist(items_list)

                        finish_list.add(new_parent)
                        // This method only appends to the activity's Cat_list and never clears it,
                        // so the activity owns its reset between responses.
                        menuActivity.Cat_list.add(new_parent)
                        menuActivity.discover_list.visibility = View.GONE
                    }


                    // Each entry in newCategory becomes one parent carrying its Id and names, with
                    // its Category children flagged discovery = false. For example, 2 discovery
                    // items and 3 groups give finish_list a size of 4.
                    for (j in body2.data!!.newCategory!!.indices) {

                        var new_parent = NewCatList()
                        new_parent.id = body2.data!!.newCategory!![j]!!.Id
                        new_parent.mainCatEn = body2.data!!.newCategory!![j]!!.NameEn
                        new_parent.mainCatAr= body2.data!!.newCategory!![j]!!.NameAr

                        var items_list = ArrayList<CategoryList>()

                        for (k in body2.data!!.newCategory!![j]!!.Category!!.indices) {
                            val item = CategoryList()
                            item.id = body2.data!!.newCategory!![j]!!.Category!![k]!!.id
                            item.nameAr = body2.data!!.newCategory!![j]!!.Category!![k]!!.nameAr
                            item.nameEn = body2.data!!.newCategory!![j]!!.Category!![k]!!.nameEn
                            item.descAr = body2.data!!.newCategory!![j]!!.Category!![k]!!.descAr
                            item.descEn = body2.data!!.newCategory!![j]!!.Category!![k]!!.descEn
                            item.image = body2.data!!.newCategory!![j]!!.Category!![k]!!.image
                            item.backgroundColor = body2.data!!.newCategory!![j]!!.Category!![k]!!.backgroundColor!!
                            item.foreGroundColor = body2.data!!.newCategory!![j]!!.Category!![k]!!.foreGroundColor!!
                            item.discovery = false

                            //Add item to items list
                            items_list.add(item)
                        }
                        new_parent.setCatlist(items_list)

                        finish_list.add(new_parent)
                        menuActivity.Cat_list.add(new_parent)

                    }


                    // The flat popup list holds the discovery items first, then every child of
                    // every group in order. For example, 2 discovery items and groups of 3 and 4
                    // children give 9 entries.
                    if (body2.data!!.discoverCategory!!.size == 0) {
                        menuActivity.discover_list.visibility = View.GONE
                    } else {
                        for (l in body2.data!!.discoverCategory!!.indices) {
                            val sub_item = PopupCategoryList()
                            sub_item.id = body2.data!!.discoverCategory!![l].id
                            sub_item.nameAr = body2.data!!.discoverCategory!![l].nameAr
                            sub_item.nameEn = body2.data!!.discoverCategory!![l].nameEn
                            sub_item.descAr = body2.data!!.discoverCategory!![l].descAr
                            sub_item.descEn = body2.data!!.discoverCategory!![l].descEn
                            sub_item.image = body2.data!!.discoverCategory!![l].image
                            // Unlike the CategoryList copies above, these colours are assigned
                            // without !!, so null colours pass through to PopupCategoryList.
                            sub_item.backgroundColor = body2.data!!.discoverCategory!![l].backgroundColor
                            sub_item.foreGroundColor = body2.data!!.discoverCategory!![l].foreGroundColor
                            sub_item.discovery = true

                            discover_categories.add(sub_item)
                        }
                        menuActivity.discover_list.visibility = View.GONE
                    }
                    // Walks the same newCategory data as the grouped loop, so both lists stay in
                    // one order, with the same items apart from the colour handling.
                    for (m in body2.data!!.newCategory!!.indices) {
                        for (n in body2.data!!.newCategory!![m]!!.Category!!.indices) {
                            val sub_item = PopupCategoryList()
                            sub_item.id = body2.data!!.newCategory!![m]!!.Category!![n]!!.id
                            sub_item.nameAr = body2.data!!.newCategory!![m]!!.Category!![n]!!.nameAr
                            sub_item.nameEn = body2.data!!.newCategory!![m]!!.Category!![n]!!.nameEn
                            sub_item.descAr = body2.data!!.newCategory!![m]!!.Category!![n]!!.descAr
                            sub_item.descEn = body2.data!!.newCategory!![m]!!.Category!![n]!!.descEn
                            sub_item.image = body2.data!!.newCategory!![m]!!.Category!![n]!!.image
                            sub_item.backgroundColor = body2.data!!.newCategory!![m]!!.Category!![n]!!.backgroundColor
                            sub_item.foreGroundColor = body2.data!!.newCategory!![m]!!.Category!![n]!!.foreGroundColor

                            sub_item.discovery = false
                            discover_categories.add( sub_item)
                        }
                    }
                    // finish_list is empty only when there are no discovery items and no new
                    // categories, and only then is the no-record view shown.
                    if (finish_list.size == 0) {
                        menuActivity.no_record_found.visibility = View.VISIBLE
                    } else {
                        menuActivity.no_record_found.visibility = View.GONE
                    }
                    // The vertical layout manager is attached to discover_list, while the adapter
                    // built next is set on items_list.
                    val mLayoutManager: RecyclerView.LayoutManager =
                        LinearLayoutManager(menuActivity, RecyclerView.VERTICAL, false)
                    menuActivity.discover_list.layoutManager = mLayoutManager
                    // The adapter gets the grouped finish_list and the flat discover_categories,
                    // together with the activity's current address, store id, store name and
                    // section type.
                    menuActivity.madapter = SubMenuListAdapter(
                        menuActivity,
                        finish_list,
                        menuActivity.str_address,
                        menuActivity.store_id,
                        menuActivity.store_name,
                        menuActivity.sectionType,
                        menuActivity,
                        false,
                        discover_categories
                    )
                    menuActivity.items_list.adapter = menuActivity.madapter
                } catch (_: Exception) {
                }
            } else {
                // With status false, the server's message is shown in a one-button dialog, using
                // messageEn with English strings or messageAr with the _ar strings.
                menuActivity.no_record_found.visibility = View.VISIBLE

                if (LanguagePreferences(menuActivity.context).Language()
                        .equals("En", ignoreCase = true)
                ) {
                    Constants.showOneButtonAlertDialog(
                        body2.messageEn,
                        menuActivity.context!!.resources.getString(R.string.app_name),
                        menuActivity.context!!.resources.getString(R.string.ok),
                        menuActivity
                    )
                } else {
                    Constants.showOneButtonAlertDialog(
                        body2.messageAr, menuActivity.context!!.resources.getString(R.string.app_name_ar),
                        menuActivity.context!!.resources.getString(R.string.ok_ar), menuActivity
                    )
                }
            }
        } else {
            menuActivity.no_record_found.visibility = View.VISIBLE
            // store_cat_bool is set before the refresh starts, so it records that the category
            // request triggered this RefreshTokenApi call.
            if (response.code() == 403) {
                //refresh token api call
                menuActivity.store_cat_bool = true
                // Connectivity is judged by comparing NetworkUtil's status text, ignoring case.
                // The refresh runs only when that text isn't the not-connected message; otherwise
                // a connection toast is shown.
                if (!NetworkUtil.getConnectivityStatusString(menuActivity)
                        .equals("Not connected to Internet", ignoreCase = true)
                ) {
                    menuActivity.RefreshTokenApi().execute()
                } else {
                    if (LanguagePreferences(menuActivity).Language()
                            .equals("En", ignoreCase = true)
                    ) {
                        Toast.makeText(menuActivity, R.string.str_connection_error, Toast.LENGTH_SHORT)
                            .show()
                    } else {
                        Toast.makeText(menuActivity, R.string.str_connection_error_ar, Toast.LENGTH_SHORT)
                            .show()
                    }
                }
            } else if (response.code() == 401) {
                // A 401 starts LogoutAsyncTask with the activity and does nothing else here.
                LogoutAsyncTask(menuActivity).execute()
            } else {
                // Any other error status gets a generic cannot-reach-server toast in the user's
                // language.
                Log.i("TAG", "onrespon: ")
                if (LanguagePreferences(menuActivity.context).Language()
                        .equals("En", ignoreCase = true)
                ) {
                    Toast.makeText(
                        menuActivity, R.string.cannot_reach_server,
                        Toast.LENGTH_SHORT
                    ).show()
                } else {
                    Toast.makeText(
                        menuActivity.context, R.string.cannot_reach_server_ar,
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }
        // Dismissing the dialog is wrapped so that an exception from dismiss can't escape the
        // callback once the response has been handled.
        try {
            if (api.customDialog != null) {
                api.customDialog!!.dismiss()
            }
        } catch (_: Exception) {
        }
    }

    /**
     * Called when the call fails without an HTTP response. The no-record view is shown, and the
     * toast depends on connectivity: a connection error when offline, cannot-reach-server
     * otherwise.
     */
    override fun onFailure(call: Call<StoreCategoryList>, t: Throwable) {
        menuActivity.no_record_found.visibility = View.VISIBLE
        if (NetworkUtil.getConnectivityStatusString(menuActivity.context)
                .equals("Not connected to Internet", ignoreCase = true)
        ) {
            if (LanguagePreferences(menuActivity.context).Language()
                    .equals("En", ignoreCase = true)
            ) {
                Toast.makeText(
                    menuActivity.context, R.string.str_connection_error,
                    Toast.LENGTH_SHORT
                ).show()
            } else {
                Toast.makeText(
                    menuActivity.context,
                    R.string.str_connection_error_ar, Toast.LENGTH_SHORT
                ).show()
            }
        } else {
            if (LanguagePreferences(menuActivity.context).Language()
                    .equals("En", ignoreCase = true)
            ) {
                Toast.makeText(
                    menuActivity.context, R.string.cannot_reach_server,
                    Toast.LENGTH_SHORT
                ).show()
            } else {
                Toast.makeText(
                    menuActivity.context, R.string.cannot_reach_server_ar,
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
        Log.i("TAG", "onFailure: $t")
        // Unlike onResponse, this dismiss has no try around it, so an exception from dismiss here
        // propagates out of onFailure.
        if (api.customDialog != null) {
            api.customDialog!!.dismiss()
        }
    }

}
