/*
 * Turns a store-items response into the category list that ItemsindividualActivity shows, then
 * attaches the header and item adapters. onResponse copies each category that has items into
 * activity.storeItemsFilterLists, together with the category's items, tags, prices and optional
 * images. It then sets the visibility of the header strip and writes the first category name and
 * the header adapter into static fields on ItemsindividualActivity. Server-side errors, HTTP
 * errors and transport failures are reported by dialog or toast, in English or Arabic depending on
 * the stored language. At the end of each handler the progress dialog held by api is dismissed if
 * it exists.
 */
package com.cs.bakeryco.Activities

import android.util.Log
import android.view.View
import android.widget.Toast

import com.cs.bakeryco.Adapters.MenuHeaderListAdapter
import com.cs.bakeryco.Adapters.SubItemListAdapter
import com.cs.bakeryco.Constants
import com.cs.bakeryco.Models.StoreItemsFilterList
import com.cs.bakeryco.Models.StoreItemsList
import com.cs.bakeryco.R
import com.cs.bakeryco.Utils.LanguagePreferences
import com.cs.bakeryco.Widgets.NetworkUtil

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Holds both the activity whose lists, views and adapters it fills and the api object whose
 * customDialog it dismisses; it needs no state of its own.
 */
class StoreDiscoverItemCallback(
    private val activity: ItemsindividualActivity,
    private val api: ItemsindividualActivity.StoreDiscoverItemApi
) :
    Callback<StoreItemsList> {

    /**
     * Runs for any HTTP reply. It branches on transport success, then on the body's status flag,
     * and then reaches the shared dialog dismissal at the bottom.
     */
    override fun onResponse(
        call: Call<StoreItemsList>,
        response: Response<StoreItemsList>
    ) {

        if (response.isSuccessful) {
            val foodCategoryList = response.body()

            // The body's status flag separates real data from a server-side refusal, whose
            // localized message is shown in the else branch.
            if (foodCategoryList!!.status) {
                Log.i("TAG", "onResponse: " + foodCategoryList.data!!.size)
                try {

                    // An empty data array leaves the previous lists and adapters untouched instead
                    // of clearing the screen.
                    if (foodCategoryList.data!!.size != 0) {
                        // Clearing before refilling keeps a repeated response from appending
                        // duplicate categories. The list itself must already exist, because the
                        // add further down dereferences it with !!.
                        if (activity.storeItemsFilterLists != null && activity.storeItemsFilterLists!!.size != 0) {
                            activity.storeItemsFilterLists!!.clear()
                        }
                        // Only categories that have at least one item are kept. For example, 3
                        // categories where the second has no items produce 2 entries, so list
                        // positions can differ from the server's indices.
                        for (i in foodCategoryList.data!!.indices) {
                            // The items list of every category must be non-null here. A null
                            // throws, and the catch below swallows it.
                            if (foodCategoryList.data!![i]!!.items!!.size != 0) {
                                val spl = StoreItemsFilterList.dataEntry()
                                spl.id = foodCategoryList.data!![i]!!.id
                                spl.nameEn = foodCategoryList.data!![i]!!.nameEn
                                spl.nameAr = foodCategoryList.data!![i]!!.nameAr
                                spl.descEn = foodCategoryList.data!![i]!!.descEn
                                spl.descAr = foodCategoryList.data!![i]!!.descAr
                                spl.image = foodCategoryList.data!![i]!!.image
                                val itemsEntries: ArrayList<StoreItemsFilterList.Items> =
                                    ArrayList()
                                // Each server item is copied field by field into a
                                // StoreItemsFilterList.Items, so the adapters work only with the
                                // filter-list model.
                                for (j in foodCategoryList.data!![i]!!.items!!.indices) {
                                    val items = StoreItemsFilterList.Items()
                                    items.id = foodCategoryList.data!![i]!!.items!![j]!!.id
                                    items.mainCategoryId =
                                        foodCategoryList.data!![i]!!.items!![j]!!.mainCategoryId
                                    items.categoryId =
                                        foodCategoryList.data!![i]!!.items!![j]!!.categoryId
                                    items.subCategoryId =
                                        foodCategoryList.data!![i]!!.items!![j]!!.subCategoryId
                                    items.itemDescEn = foodCategoryList.data!![i]!!.items!![j]!!.itemDescEn
                                    items.itemDescAr = foodCategoryList.data!![i]!!.items!![j]!!.itemDescAr
                                    items.nameEn = foodCategoryList.data!![i]!!.items!![j]!!.nameEn
                                    items.nameAr = foodCategoryList.data!![i]!!.items!![j]!!.nameAr
                                    items.seqId = foodCategoryList.data!![i]!!.items!![j]!!.seqId
                                    items.image = foodCategoryList.data!![i]!!.items!![j]!!.image
                                    items.comingSoon =
                                        foodCategoryList.data!![i]!!.items!![j]!!.comingSoon
                                    items.itemAverageRating =
                                        foodCategoryList.data!![i]!!.items!![j]!!.itemAverageRating
                                    items.itemRatingCount =
                                        foodCategoryList.data!![i]!!.items!![j]!!.itemRatingCount

                                    //Tags
                                    val tagList: ArrayList<StoreItemsFilterList.Tag> =
                                        ArrayList()
                                    // Unlike itemImages, tag is dereferenced without a null check.
                                    // An item without a tag array ends the whole mapping through
                                    // the catch.
                                    for (t in foodCategoryList.data!![i]!!.items!![j]!!.tag!!.indices) {
                                        val tag = StoreItemsFilterList.Tag()
                                        tag.id = foodCategoryList.data!![i]!!.items!![j]!!.tag!![t]!!.id
                                        tag.nameEn =
                                            foodCategoryList.data!![i]!!.items!![j]!!.tag!![t]!!.nameEn
                                        tag.nameAr =
                                            foodCategoryList.data!![i]!!.items!![j]!!.tag!![t]!!.nameAr
                                        tag.image =
                                            foodCategoryList.data!![i]!!.items!![j]!!.tag!![t]!!.image
                                        tagList.add(tag)
                                    }
                                    val priceEntries: ArrayList<StoreItemsFilterList.Prices> =
                                        ArrayList()
                                    // Prices are also required to be non-null. Each size variant
                                    // keeps its stock flag, default-size marker, discounted price
                                    // and promotion timing.
                                    for (k in foodCategoryList.data!![i]!!.items!![j]!!.prices!!.indices) {
                                        val prices = StoreItemsFilterList.Prices()
                                        prices.itemPriceId =
                                            foodCategoryList.data!![i]!!.items!![j]!!.prices!![k]!!.itemPriceId
                                        prices.sizeId =
                                            foodCategoryList.data!![i]!!.items!![j]!!.prices!![k]!!.sizeId
                                        prices.price =
                                            foodCategoryList.data!![i]!!.items!![j]!!.prices!![k]!!.price
                                        prices.sizeEn =
                                            foodCategoryList.data!![i]!!.items!![j]!!.prices!![k]!!.sizeEn
                                        prices.sizeAr =
                                            foodCategoryList.data!![i]!!.items!![j]!!.prices!![k]!!.sizeAr
                                        prices.IsOutOfStock =
                                            foodCategoryList.data!![i]!!.items!![j]!!.prices!![k]!!.IsOutOfStock
                                        prices.defaultSize =
                                            foodCategoryList.data!![i]!!.items!![j]!!.prices!![k]!!.defaultSize
                                        prices.discountedPrice =
                                            foodCategoryList.data!![i]!!.items!![j]!!.prices!![k]!!.discountedPrice
                                        prices.currentDatetime =
                                            foodCategoryList.data!![i]!!.items!![j]!!.prices!![k]!!.currentDatetime
                                        prices.promotionEndDate =
                                            foodCategoryList.data!![i]!!.items!![j]!!.prices!![k]!!.promotionEndDate
                                        priceEntries.add(prices)
                                    }

                                    // itemImages is optional. When it is null, items.itemImages is
                                    // never assigned and keeps whatever the Items constructor
                                    // gives it.
                                    if (foodCategoryList.data!![i]!!.items!![j]!!.itemImages != null) {
                                        val imagesItem: ArrayList<StoreItemsFilterList.ItemImages> =
                                            ArrayList()
                                        for (l in foodCategoryList.data!![i]!!.items!![j]!!.itemImages!!.indices) {
                                            val itemimages =
                                                StoreItemsFilterList.ItemImages()
                                            itemimages.image =
                                                foodCategoryList.data!![i]!!.items!![j]!!.itemImages!![l]!!.image
                                            itemimages.id =
                                                foodCategoryList.data!![i]!!.items!![j]!!.itemImages!![l]!!.id
                                            imagesItem.add(itemimages)
                                        }
                                        items.itemImages = imagesItem
                                    }
                                    // Tags and prices are attached after the loops, so an item
                                    // always gets a list object, possibly empty, for both.
                                    items.prices = priceEntries
                                    items.tag = tagList
                                    itemsEntries.add(items)
                                }
                                spl.items = itemsEntries
                                // The category is appended only after all its items are built. An
                                // exception part way through a category therefore leaves earlier
                                // categories in place but not that one.
                                activity.storeItemsFilterLists!!.add(spl)
                            }
                        }

                        // With exactly one category there is nothing to switch between, so the
                        // header strip and the view are hidden. Zero or two or more categories
                        // make both visible.
                        if (activity.storeItemsFilterLists!!.size == 1) {
                            ItemsindividualActivity.menu_lists.visibility = View.GONE
                            activity.view.visibility = View.GONE
                        } else {
                            ItemsindividualActivity.menu_lists.visibility = View.VISIBLE
                            activity.view.visibility = View.VISIBLE
                        }

                        // This guard is needed because every category may have been skipped for
                        // having no items, which leaves the list empty even though data was not.
                        if (activity.storeItemsFilterLists!!.size != 0) {
                            // The first kept category's English name goes into a static field. The
                            // !! means a null nameEn throws here and skips the adapter setup
                            // below.
                            ItemsindividualActivity.str_menu_name1 =
                                activity.storeItemsFilterLists!![0]!!.nameEn!!
                        }
                        // A new header adapter is built on every response and stored statically,
                        // so other code reading headerListAdapter sees the latest one.
                        ItemsindividualActivity.headerListAdapter =
                            MenuHeaderListAdapter(
                                activity,
                                activity.storeItemsFilterLists
                            )

                        ItemsindividualActivity.menu_lists.adapter =
                            ItemsindividualActivity.headerListAdapter

                        //CREATING ADAPTER
                        activity.madapter2 = SubItemListAdapter(
                            activity,
                            activity.storeItemsFilterLists,
                            activity.store_id,
                            activity
                        )
                        // The item list gets a SubItemListAdapter over the same
                        // storeItemsFilterLists instance as the header adapter, so both views read
                        // from one shared list.
                        activity.itemslist!!.adapter = activity.madapter2
                    }
                } catch (e: Exception) {
                    // Any exception from the mapping or the adapter setup is only printed. The
                    // activity may be left with a partly filled list and the old adapters.
                    e.printStackTrace()
                }
            } else {

                // The English message is read before the language check but is used only in the
                // English branch.
                val messageEndata = foodCategoryList.messageEn
                // Only a stored language equal to "En" (case-insensitive) selects English. Every
                // other value, including an unexpected one, falls to the Arabic resources.
                if (LanguagePreferences(activity.context).Language().equals(
                        "En", ignoreCase = true
                    )
                ) {
                    Constants.showOneButtonAlertDialog(
                        messageEndata, activity.context!!
                            .resources.getString(R.string.app_name),
                        activity.context!!
                            .resources.getString(R.string.ok),
                        activity
                    )

                } else {
                    // The Arabic branch pairs messageAr with the app_name_ar and ok_ar resources
                    // instead of their English versions.
                    val messageArdata = foodCategoryList.messageAr
                    Constants.showOneButtonAlertDialog(
                        messageArdata, activity.context!!
                            .resources.getString(R.string.app_name_ar),
                        activity.context!!
                            .resources.getString(R.string.ok_ar),
                        activity
                    )
                }
            }
        } else if (response.code() == 401) {
        } else {
            // Reached only for unsuccessful codes other than 401. A 401 shows nothing and goes
            // straight to the dialog dismissal.
            Log.i("TAG", "onrespon: ")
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

        // Placed after all branches so that an error reply also closes the progress dialog. The
        // null check covers calls made without a dialog.
        if (api.customDialog != null) api.customDialog!!.dismiss()
    }

    /**
     * Called when no HTTP response arrived, for example on a connection or parsing failure.
     * Connectivity decides which message the user sees.
     */
    override fun onFailure(call: Call<StoreItemsList>, t: Throwable) {
        val isConnected = NetworkUtil.getConnectivityStatusString(
            activity.context
        )
        // Relies on NetworkUtil returning exactly this phrase, compared ignoring case. Any other
        // status string is treated as being online, so the server is reported as unreachable.
        if (isConnected.equals("Not connected to Internet", ignoreCase = true)) {
            if (LanguagePreferences(activity.context).Language().equals("En", ignoreCase = true)) {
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
            // The device reports a connection, so the failure is blamed on the server, using the
            // same strings as the non-401 HTTP error path.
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
        // The throwable is logged and not rethrown, so the failure ends here.
        Log.i("TAG", "onFailure: $t")
        // This mirrors the dismissal in onResponse, so the progress dialog is closed on the
        // failure path as well.
        if (api.customDialog != null) api.customDialog!!.dismiss()
    }

}
