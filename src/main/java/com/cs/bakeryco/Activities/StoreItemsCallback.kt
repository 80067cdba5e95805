/*
 * Handles the server's answer to a store-items request for ItemsindividualActivity. When the
 * response succeeds and its status flag is true, each category and its items, tags, prices and
 * images are copied into the activity's shared filter list. That list then drives a header adapter
 * and a sub-item adapter, and decides whether the header menu is shown. A false status shows the
 * server's message in a one-button dialog. HTTP errors and call failures show a short toast. Every
 * path ends by dismissing api.customDialog.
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
 * The activity supplies the context, the target list, the views and the store id. The api object
 * is used only for its customDialog, which both callbacks dismiss once they finish.
 */
class StoreItemsCallback(
    private val activity: ItemsindividualActivity,
    private val api: ItemsindividualActivity.StoreItemApi
) : Callback<StoreItemsList> {

    override fun onResponse(
        //this method will receive the response from server.
        call: Call<StoreItemsList>,
        //it can be either success or failure response from server
        response: Response<StoreItemsList>
    ) {
        // A 2xx code lands here. After that, the status flag in the body, not the HTTP code,
        // decides whether to build lists or show the server's message.
        if (response.isSuccessful) {
            val storeItemsData = response.body()
            if (storeItemsData!!.status) {
                val storeItemsData_list = storeItemsData!!.data!!
                Log.i("TAG", "onResponse: "+storeItemsData_list.size)
                try {
                    //handling the exception thrown for further process
                    if (storeItemsData.data!!.size != 0) {//If the returning list contains any values
                        // The list is emptied before refilling, so a repeated response replaces
                        // the categories instead of appending a second copy of them.
                        if (activity.storeItemsFilterLists != null && activity.storeItemsFilterLists!!.size != 0) {//to avoid duplicate entries of the store
                            activity.storeItemsFilterLists!!.clear()
                        }
                        for(i in storeItemsData.data!!.indices) {

                            val dataEntry = storeItemsData.data!![i]!!
                            val items = dataEntry.items!!
                            // A category with no items gets no entry at all. For example, three
                            // categories where the second is empty produce a list of two, so the
                            // header menu stays visible.
                            if (items.size != 0) {

                                // A nested filter entry is built field by field from the response
                                // entry, so adapters work only on the StoreItemsFilterList types.
                                val store = StoreItemsFilterList.dataEntry() //Creating a new filter entry for the category
                                store.id = dataEntry.id
                                store.nameEn = dataEntry.nameEn
                                store.nameAr = dataEntry.nameAr
                                store.descEn = dataEntry.descEn
                                store.descAr = dataEntry.descAr
                                store.image = dataEntry.image

                                val item = ArrayList<StoreItemsFilterList.Items>()

                                // The inner loop reuses the name i, and inside it the name items
                                // means one item, while outside it means the whole item list of
                                // the category.
                                for(i in items.indices) {
                                    val items = dataEntry.items!![i]!!
                                    val storeitems =  StoreItemsFilterList.Items()
                                    storeitems.id = items.id
                                    storeitems.mainCategoryId = items.mainCategoryId
                                    storeitems.categoryId = items.categoryId
                                    storeitems.subCategoryId = items.subCategoryId
                                    storeitems.itemDescEn = items.itemDescEn
                                    storeitems.itemDescAr = items.itemDescAr
                                    storeitems.nameEn = items.nameEn
                                    storeitems.nameAr = items.nameAr
                                    storeitems.seqId = items.seqId
                                    storeitems.image = items.image
                                    storeitems.comingSoon = items.comingSoon
                                    storeitems.itemAverageRating = items.itemAverageRating
                                    storeitems.itemRatingCount = items.itemRatingCount

                                    val tag = ArrayList<StoreItemsFilterList.Tag>()
                                    // The tag and price lists must be non-null here, because of
                                    // the !! operator. Either may be empty, which gives an empty
                                    // list on the copied item.
                                    for(k in items.tag!!.indices) {
                                        val tags = items.tag!![k]!!
                                        val storetags =  StoreItemsFilterList.Tag()
                                        storetags.id = tags.id
                                        storetags.nameEn = tags.nameEn
                                        storetags.nameAr = tags.nameAr
                                        storetags.image = tags.image
                                        tag.add(storetags)
                                    }

                                    val prices = ArrayList<StoreItemsFilterList.Prices>()
                                    for(l in items.prices!!.indices) {
                                        val items_price = items.prices!![l]!!
                                        val storeprices =  StoreItemsFilterList.Prices()
                                        storeprices.itemPriceId = items_price.itemPriceId
                                        storeprices.sizeId = items_price.sizeId
                                        storeprices.price = items_price.price
                                        storeprices.sizeEn = items_price.sizeEn
                                        storeprices.sizeAr = items_price.sizeAr
                                        storeprices.IsOutOfStock = items_price.IsOutOfStock
                                        storeprices.defaultSize = items_price.defaultSize
                                        storeprices.discountedPrice = items_price.discountedPrice
                                        storeprices.currentDatetime = items_price.currentDatetime
                                        storeprices.promotionEndDate = items_price.promotionEndDate
                                        prices.add(storeprices)
                                    }

                                    // Images are optional. When they are absent,
                                    // storeitems.itemImages keeps whatever default
                                    // StoreItemsFilterList.Items gives it.
                                    if(items.itemImages != null) {
                                        val image = ArrayList<StoreItemsFilterList.ItemImages>()
                                        for (m in items.itemImages!!.indices) {
                                            val items_image = items.itemImages!![m]!!
                                            val storeImage = StoreItemsFilterList.ItemImages()
                                            storeImage.image = items_image.image
                                            storeImage.id = items_image.id

                                            image.add(storeImage)
                                        }
                                        storeitems.itemImages = image
                                    }

                                    // Prices and tags keep the server's order. The sub-item
                                    // adapter receives them in the same order.
                                    storeitems.prices = prices
                                    storeitems.tag = tag

                                    item.add(storeitems)

                                }
                                store.items = item

                                // If activity.storeItemsFilterLists is null, the !! throws here
                                // and the catch block below takes over.
                                activity.storeItemsFilterLists!!.add(store)
                            }
                        }
                        // With exactly one category there is nothing to switch between, so the
                        // header menu and activity.view are hidden. Any other count, including
                        // zero, shows them.
                        if (activity.storeItemsFilterLists!!.size == 1) {
                            ItemsindividualActivity.menu_lists!!.visibility = View.GONE
                            activity.view.visibility = View.GONE
                        } else {
                            ItemsindividualActivity.menu_lists!!.visibility = View.VISIBLE
                            activity.view.visibility = View.VISIBLE
                        }
                        if (activity.storeItemsFilterLists!!.size != 0) {
                            // The English name of the first category is stored in the static
                            // str_menu_name1. An empty list leaves the previous value in place.
                            ItemsindividualActivity.str_menu_name1 = activity.storeItemsFilterLists!![0]!!.nameEn!!
                        }
                        // Both adapters receive the same list instance, which is already fully
                        // populated at this point. The header menu and the item list therefore
                        // read the same categories.
                        ItemsindividualActivity.headerListAdapter = MenuHeaderListAdapter(
                            activity,
                            activity.storeItemsFilterLists
                        )
                        ItemsindividualActivity.menu_lists!!.adapter = ItemsindividualActivity.headerListAdapter
                        activity.madapter2 =
                            SubItemListAdapter(
                                activity,
                                activity.storeItemsFilterLists,
                                activity.store_id,
                                activity
                            )
                        activity.itemslist!!.adapter = activity.madapter2
                    }

                } catch (e: Exception) {
                    // Any exception while copying is printed and swallowed, such as a !! on a null
                    // field. The list may be left partly filled, and the visibility and adapter
                    // steps after the failing point are skipped.
                    e.printStackTrace()
                }
            } else {
                // The status flag was false. The server's own message is shown, chosen by the
                // saved language: "En", matched without regard to case, selects English text and
                // English resources, and any other value selects Arabic.
                if (LanguagePreferences(activity.context).Language().equals(
                        "En",
                        ignoreCase = true
                    )
                ) {
                    Constants.showOneButtonAlertDialog(
                        storeItemsData.messageEn,
                        activity.context!!.resources.getString(R.string.app_name),
                        activity.context!!.resources.getString(R.string.ok), activity
                    )
                } else {
                    Constants.showOneButtonAlertDialog(
                        storeItemsData.messageAr,
                        activity.context!!.resources.getString(R.string.app_name_ar),
                        activity.context!!.resources.getString(R.string.ok_ar), activity
                    )
                }
            }


        } else if (response.code() != 401) {
            // A non-2xx code other than 401 gives a "cannot reach server" toast. A 401 shows
            // nothing here and only reaches the dialog dismissal below.
            Log.i("TAG", "onrespon: ")
            if (LanguagePreferences(activity.context).Language().equals(
                    "En",
                    ignoreCase = true
                )
            )
                Toast.makeText(
                    activity.context,
                    R.string.cannot_reach_server,
                    Toast.LENGTH_SHORT
                ).show()
            else
                Toast.makeText(
                    activity.context,
                    R.string.cannot_reach_server_ar,
                    Toast.LENGTH_SHORT
                ).show()
        }
        // The dialog is dismissed after every branch of onResponse, so the loading dialog closes
        // even when no list was built.
        if (api.customDialog != null) api.customDialog!!.dismiss()


    }

    /**
     * Retrofit calls this when no HTTP response was obtained, such as on an I/O error, or when
     * processing the response threw.
     */
    override fun onFailure(call: Call<StoreItemsList>, t: Throwable) {
        // The text from NetworkUtil is compared with the literal "Not connected to Internet". A
        // match gives a connection-error toast, and any other status gives the "cannot reach
        // server" toast.
        if (NetworkUtil.getConnectivityStatusString(activity.context).equals(
                "Not connected to Internet",
                ignoreCase = true
            )
        ) {
            if (LanguagePreferences(activity.context).Language().equals(
                    "En",
                    ignoreCase = true
                )
            )
                Toast.makeText(
                    activity.context,
                    R.string.str_connection_error,
                    Toast.LENGTH_SHORT
                ).show()
            else
                Toast.makeText(
                    activity.context,
                    R.string.str_connection_error_ar,
                    Toast.LENGTH_SHORT
                ).show()

        } else {
            if (LanguagePreferences(activity.context).Language().equals(
                    "En",
                    ignoreCase = true
                )
            )
                Toast.makeText(
                    activity.context,
                    R.string.cannot_reach_server,
                    Toast.LENGTH_SHORT
                ).show()
            else
                Toast.makeText(
                    activity.context,
                    R.string.cannot_reach_server_ar,
                    Toast.LENGTH_SHORT
                ).show()
        }
        // The throwable is logged but not shown to the user. The user sees only the localized
        // toast.
        Log.i("TAG", "onFailure: $t")
        // As in onResponse, the dialog is closed on every failure path, so the activity is not
        // left behind a loading dialog.
        if (api.customDialog != null) api.customDialog!!.dismiss()
    }
}
