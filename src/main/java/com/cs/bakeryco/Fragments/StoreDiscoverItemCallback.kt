/*
 * Turns a store-items reply into two structures for the home screen and handles failed calls. The
 * first is a flat list of DiscoverItemsList rows, which feeds a horizontal DiscoverCatListAdapter.
 * The second is a category, item, tag, price and image tree rebuilt inside
 * homeFragment.storeItemsFilterLists. onResponse walks each category and each of its items once
 * and fills both structures in the same pass. It then sets the visibility of discover_menu_list
 * and discover_view_all and attaches a new adapter. Error replies other than 401, and transport
 * failures, show a short toast whose language comes from LanguagePreferences.
 */
package com.cs.bakeryco.Fragments

import android.app.Activity
import android.content.Context
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import com.cs.bakeryco.Adapters.DiscoverCatListAdapter
import com.cs.bakeryco.Constants
import com.cs.bakeryco.Models.DiscoverItemsList
import com.cs.bakeryco.Models.StoreItemsFilterList
import com.cs.bakeryco.Models.StoreItemsList
import com.cs.bakeryco.R
import com.cs.bakeryco.Utils.LanguagePreferences
import com.cs.bakeryco.Widgets.NetworkUtil
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Keeps a reference to the fragment itself, so every update writes straight into homeFragment's
 * list, views and adapter field rather than returning a result.
 */
class StoreDiscoverItemCallback(private val homeFragment: HomeFragment) : Callback<StoreItemsList> {

    /**
     * Work happens only when the HTTP call succeeded and the body's status is true. A false status
     * leaves the list and views untouched and shows no message.
     */
    override fun onResponse(call: Call<StoreItemsList>, response: Response<StoreItemsList>) {
        if (response.isSuccessful) {
            val storeitemsResponse = response.body()!!
            if (storeitemsResponse.status) {
                Log.i("TAG", "onResponse: " + storeitemsResponse.data!!.size)
                // Any exception thrown while rebuilding, such as one from a !! on a null field, is
                // printed and swallowed. The fragment's list and views can then be left partly
                // updated.
                try {
                    // When data is empty, this whole block is skipped. The previous filter list is
                    // cleared and the row is hidden instead.
                    if (storeitemsResponse.data!!.size != 0) {
                        // The list is cleared in place and the same object is refilled below. If
                        // storeItemsFilterLists is null, the clear is skipped, but the add at the
                        // end of each category throws and lands in the catch.
                        if (homeFragment.storeItemsFilterLists != null && homeFragment.storeItemsFilterLists!!.size != 0) {
                            homeFragment.storeItemsFilterLists!!.clear()
                        }
                        // Each item becomes one row. For example, categories holding 3 and 0 items
                        // give 3 rows here and one category entry in the filter tree.
                        val discoverItemsLists = ArrayList<DiscoverItemsList>()
                        var dataProductsDataEntry: StoreItemsFilterList.dataEntry
                        for (i in storeitemsResponse.data!!.indices) {
                            // Categories with no items are left out of both the rows and the
                            // filter tree.
                            if (storeitemsResponse.data!![i].items!!.size != 0) {
                                dataProductsDataEntry = StoreItemsFilterList.dataEntry()
                                dataProductsDataEntry.id = storeitemsResponse.data!![i].id
                                dataProductsDataEntry.nameEn = storeitemsResponse.data!![i].nameEn
                                dataProductsDataEntry.nameAr = storeitemsResponse.data!![i].nameAr
                                dataProductsDataEntry.descEn = storeitemsResponse.data!![i].descEn
                                dataProductsDataEntry.descAr = storeitemsResponse.data!![i].descAr
                                dataProductsDataEntry.image = storeitemsResponse.data!![i].image
                                val dataProductsItemsList = ArrayList<StoreItemsFilterList.Items>()
                                for (i1 in storeitemsResponse.data!![i].items!!.indices) {
                                    val discoverItemsList = DiscoverItemsList()
                                    discoverItemsList.itemId = storeitemsResponse.data!![i].items!![i1].id
                                    // nameEn, nameAr and image are unwrapped with !!, so one item
                                    // missing any of them stops the whole rebuild at the catch.
                                    discoverItemsList.itemNameEn = storeitemsResponse.data!![i].items!![i1].nameEn!!
                                    discoverItemsList.itemNameAr = storeitemsResponse.data!![i].items!![i1].nameAr!!
                                    discoverItemsList.itemImage = storeitemsResponse.data!![i].items!![i1].image!!
                                    discoverItemsList.catId = storeitemsResponse.data!![i].items!![i1].categoryId
                                    discoverItemsList.subCatId = storeitemsResponse.data!![i].items!![i1].subCategoryId
                                    // The row's subcategory labels are taken from the enclosing
                                    // category's names (data[i]), not from fields on the item.
                                    discoverItemsList.subCategoryEn = storeitemsResponse.data!![i].nameEn!!
                                    discoverItemsList.subCategoryAr = storeitemsResponse.data!![i].nameAr!!
                                    discoverItemsLists.add(discoverItemsList)

                                    // A second copy of the same item goes into the filter tree. It
                                    // keeps fields the row does not carry: descriptions, sequence,
                                    // coming-soon flag, prices, tags and images.
                                    val itemsListEntry = StoreItemsFilterList.Items()
                                    itemsListEntry.id = storeitemsResponse.data!![i].items!![i1].id
                                    itemsListEntry.mainCategoryId = storeitemsResponse.data!![i].items!![i1].mainCategoryId
                                    itemsListEntry.categoryId = storeitemsResponse.data!![i].items!![i1].categoryId
                                    itemsListEntry.subCategoryId = storeitemsResponse.data!![i].items!![i1].subCategoryId
                                    itemsListEntry.itemDescEn = storeitemsResponse.data!![i].items!![i1].itemDescEn
                                    itemsListEntry.itemDescAr = storeitemsResponse.data!![i].items!![i1].itemDescAr
                                    itemsListEntry.nameEn = storeitemsResponse.data!![i].items!![i1].nameEn
                                    itemsListEntry.nameAr = storeitemsResponse.data!![i].items!![i1].nameAr
                                    itemsListEntry.seqId = storeitemsResponse.data!![i].items!![i1].seqId
                                    itemsListEntry.image = storeitemsResponse.data!![i].items!![i1].image
                                    itemsListEntry.comingSoon = storeitemsResponse.data!![i].items!![i1].comingSoon

                                    val itemsTagList = ArrayList<StoreItemsFilterList.Tag>()
                                    // tag and prices must be present here because they are read
                                    // through !!, while itemImages is checked for null further
                                    // down.
                                    for (j in storeitemsResponse.data!![i].items!![i1].tag!!.indices) {
                                        val tag = StoreItemsFilterList.Tag()
                                        tag.id = storeitemsResponse.data!![i].items!![i1].tag!![j].id
                                        tag.nameEn = storeitemsResponse.data!![i].items!![i1].tag!![j].nameEn
                                        tag.nameAr = storeitemsResponse.data!![i].items!![i1].tag!![j].nameAr
                                        tag.image = storeitemsResponse.data!![i].items!![i1].tag!![j].image
                                        itemsTagList.add(tag)
                                    }
                                    val itemsPricesList = ArrayList<StoreItemsFilterList.Prices>()
                                    for (k in storeitemsResponse.data!![i].items!![i1].prices!!.indices) {
                                        val productsDataEntryPrices = StoreItemsFilterList.Prices()
                                        productsDataEntryPrices.itemPriceId = storeitemsResponse.data!![i].items!![i1].prices!![k].itemPriceId
                                        productsDataEntryPrices.sizeId = storeitemsResponse.data!![i].items!![i1].prices!![k].sizeId
                                        productsDataEntryPrices.price = storeitemsResponse.data!![i].items!![i1].prices!![k].price
                                        productsDataEntryPrices.sizeEn = storeitemsResponse.data!![i].items!![i1].prices!![k].sizeEn
                                        productsDataEntryPrices.sizeAr = storeitemsResponse.data!![i].items!![i1].prices!![k].sizeAr
                                        productsDataEntryPrices.IsOutOfStock = storeitemsResponse.data!![i].items!![i1].prices!![k].IsOutOfStock
                                        itemsPricesList.add(productsDataEntryPrices)
                                    }

                                    // When itemImages is null, itemsListEntry.itemImages is left
                                    // unset rather than given an empty list.
                                    if (storeitemsResponse.data!![i].items!![i1].itemImages != null) {
                                        val itemImages = ArrayList<StoreItemsFilterList.ItemImages>()
                                        for (m in storeitemsResponse.data!![i].items!![i1].itemImages!!.indices) {
                                            val productsDataEntryItemImages = StoreItemsFilterList.ItemImages()
                                            productsDataEntryItemImages.image = storeitemsResponse.data!![i].items!![i1].itemImages!![m].image
                                            productsDataEntryItemImages.id = storeitemsResponse.data!![i].items!![i1].itemImages!![m].id
                                            itemImages.add(productsDataEntryItemImages)
                                        }
                                        itemsListEntry.itemImages = itemImages
                                    }
                                    itemsListEntry.prices = itemsPricesList
                                    itemsListEntry.tag = itemsTagList
                                    dataProductsItemsList.add(itemsListEntry)
                                }
                                dataProductsDataEntry.items = dataProductsItemsList
                                // A category entry is appended only after all of its items, tags,
                                // prices and images have been built.
                                homeFragment.storeItemsFilterLists!!.add(dataProductsDataEntry)
                            }
                        }
                        // Only items create rows, so zero rows means every category in a non-empty
                        // reply had no items. In that case the row and its view-all link are
                        // hidden, though a layout manager and adapter are still attached below.
                        if (discoverItemsLists.size == 0) {
                            homeFragment.discover_menu_list.visibility = View.GONE
                            homeFragment.discover_view_all.visibility = View.GONE
                        } else {
                            homeFragment.discover_menu_list.visibility = View.VISIBLE
                            homeFragment.discover_view_all.visibility = View.VISIBLE
                        }

                        // The language check here is an exact, case-sensitive match on "En",
                        // unlike the ignoreCase checks used for the toasts. Any other value sets
                        // reverseLayout to true, so the row starts from the opposite edge.
                        val layoutManager: LinearLayoutManager =
                            if (LanguagePreferences(homeFragment.requireActivity() as Context).Language().equals("En")) {
                                LinearLayoutManager(homeFragment.requireActivity() as Context, LinearLayoutManager.HORIZONTAL, false)
                            } else {
                                LinearLayoutManager(homeFragment.requireActivity() as Context, LinearLayoutManager.HORIZONTAL, true)
                            }

                        homeFragment.discover_menu_list.layoutManager = layoutManager
                        // A fresh adapter is built on every reply from the rows collected above
                        // and the current Constants.storeId. It is stored on the fragment as
                        // discoverAdapter before being set on the RecyclerView.
                        homeFragment.discoverAdapter = DiscoverCatListAdapter(homeFragment.requireActivity() as Context, discoverItemsLists, Constants.storeId, homeFragment.requireActivity() as Activity)
                        homeFragment.discover_menu_list.adapter = homeFragment.discoverAdapter
                    } else {
                        // A safe call is used here, so a null list is tolerated on the empty-data
                        // path.
                        homeFragment.storeItemsFilterLists?.clear()
                        homeFragment.discover_menu_list.visibility = View.GONE
                        homeFragment.discover_view_all.visibility = View.GONE
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        } else {
            try {
                // A 401 reply shows nothing and changes nothing in this callback.
                if (response.code() != 401) {
                    Log.i("TAG", "onrespon: ")
                    // The reply can arrive after the fragment has left its activity. Checking
                    // activity and isAdded first keeps requireActivity from throwing before the
                    // toast is built.
                    if (homeFragment.activity != null && homeFragment.isAdded) {
                        // Matching "En" ignoring case picks the English message; any other stored
                        // language gets the Arabic string resource.
                        if (LanguagePreferences(homeFragment.requireActivity() as Context).Language().equals("En", ignoreCase = true)) {
                            Toast.makeText(homeFragment.requireActivity() as Context, R.string.cannot_reach_server, Toast.LENGTH_SHORT).show()
                        } else {
                            Toast.makeText(homeFragment.requireActivity() as Context, R.string.cannot_reach_server_ar, Toast.LENGTH_SHORT).show()
                        }
                    }
                }
            } catch (ignored: Exception) {
            }
        }
    }

    /**
     * When the call itself fails, the message depends on connectivity. An exact match of
     * NetworkUtil's "Not connected to Internet" text gives the connection-error toast, and
     * anything else gives the cannot-reach-server toast.
     */
    override fun onFailure(call: Call<StoreItemsList>, t: Throwable) {
        // No isAdded check is made here, so requireActivity throws on a detached fragment. The
        // empty catch then swallows it, and neither the toast nor the log line below happens.
        try {
            if (NetworkUtil.getConnectivityStatusString(homeFragment.requireActivity() as Context).equals("Not connected to Internet", ignoreCase = true)) {
                if (LanguagePreferences(homeFragment.requireActivity() as Context).Language().equals("En", ignoreCase = true)) {
                    Toast.makeText(homeFragment.requireActivity() as Context, R.string.str_connection_error, Toast.LENGTH_SHORT).show()
                } else {
                    Toast.makeText(homeFragment.requireActivity() as Context, R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
                }
            } else {
                if (LanguagePreferences(homeFragment.requireActivity() as Context).Language().equals("En", ignoreCase = true)) {
                    Toast.makeText(homeFragment.requireActivity() as Context, R.string.cannot_reach_server, Toast.LENGTH_SHORT).show()
                } else {
                    Toast.makeText(homeFragment.requireActivity() as Context, R.string.cannot_reach_server_ar, Toast.LENGTH_SHORT).show()
                }
            }
            // The throwable is logged only after a toast was shown, so it is never logged when the
            // fragment was detached.
            Log.i("TAG", "onFailure: $t")
        } catch (e: Exception) {
        }
    }
}
