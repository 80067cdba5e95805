/*
 * Keeps ItemsindividualActivity's headers in step with its item list as the list scrolls. On each
 * scroll it takes the first visible item position and uses it as an index into
 * storeItemsFilterLists. It writes that entry's English name to the activity's shared static state
 * and logs an analytics event the first time each subcategory name is seen. It then refreshes the
 * header adapter and scrolls menu_lists to the same position. Because of this, list positions must
 * line up with filter-list indices and menu_lists entries.
 */
package com.cs.bakeryco.Activities

import android.os.Bundle
import android.util.Log

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class ItemsScrollListener : RecyclerView.OnScrollListener {

    private val linearLayoutManager: LinearLayoutManager
    private val activity: ItemsindividualActivity


    constructor(
        linearLayoutManager: LinearLayoutManager,
        activity: ItemsindividualActivity
    ) : super() {
        this.linearLayoutManager = linearLayoutManager
        this.activity = activity
    }


    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        val firstVisibleItemPos = linearLayoutManager.findFirstVisibleItemPosition()


        // NO_POSITION means that no items are visible yet
        if (firstVisibleItemPos != RecyclerView.NO_POSITION) {
            // This is set before the analytics bundle is built, which reads it back as
            // subcategory_name.
            ItemsindividualActivity.str_menu_name1 =
                activity.storeItemsFilterLists!![firstVisibleItemPos]!!.nameEn!!


            // Log each subcategory to analytics only once
            if (!activity.analytics_cat_list.contains(activity.storeItemsFilterLists!![firstVisibleItemPos]!!.nameEn!!)) {
                try {
                    val bundle = Bundle()
                    bundle.putString("category_id", activity.catId.toString())
                    bundle.putString(
                        "category_name",
                        ItemsindividualActivity.str_menu_name
                    )
                    bundle.putString(
                        "subcategory_id",
                        activity.storeItemsFilterLists!![firstVisibleItemPos]!!.id.toString()
                    )
                    bundle.putString(
                        "subcategory_name",
                        ItemsindividualActivity.str_menu_name1
                    )
                    // The name is added only after logEvent succeeds; if anything throws first,
                    // the event is tried again on a later scroll.
                    activity.firebaseAnalytics.logEvent("view_item_list", bundle)
                    activity.analytics_cat_list.add(activity.storeItemsFilterLists!![firstVisibleItemPos]!!.nameEn!!)

                    Log.d("TAGG", "previous_menu " + activity.analytics_cat_list.size)
                } catch (e: Exception) {
                }
            }
            if (ItemsindividualActivity.headerListAdapter != null) {
                ItemsindividualActivity.headerListAdapter.notifyDataSetChanged()
            }
            // This runs on every scroll callback; for example, with item 3 first visible,
            // menu_lists scrolls to entry 3.
            ItemsindividualActivity.menu_lists.smoothScrollToPosition(firstVisibleItemPos)
        }
    }



}
