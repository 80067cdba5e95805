/*
 * Keeps a category header in step with a scrolling list: after each scroll it looks up the first
 * visible row in the activity's Cat_list, hides the header when that row's mainCatEn is empty, and
 * otherwise shows the English or Arabic name.
 */
package com.cs.bakeryco.Activities

import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.cs.bakeryco.Utils.LanguagePreferences

internal class CatScrollListener(private val linearLayoutManager: LinearLayoutManager, internal var activity: MenuActivity) : RecyclerView.OnScrollListener() {

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        val mFirstVisiblePosition = linearLayoutManager.findFirstVisibleItemPosition()
        // A negative position means no row is visible, so the header is left as it is.
        if (mFirstVisiblePosition >= 0) {

            val mainCatent = activity.Cat_list[mFirstVisiblePosition].mainCatEn




            // A null mainCatEn throws here.
            if (mainCatent!!.equals("")) {

                activity.cat_name_layout.isVisible = false

            } else {
                activity.cat_name_layout.isVisible = true


                // The match is case-sensitive, so "en" shows mainCatAr.
                if (LanguagePreferences(activity).Language().equals("En", ignoreCase = false)) {

                    activity.sub_item_name.text = activity.Cat_list[mFirstVisiblePosition].mainCatEn
                } else {

                    activity.sub_item_name.text = activity.Cat_list[mFirstVisiblePosition].mainCatAr
                }


            }
        }
    }


}
