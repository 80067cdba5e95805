/*
 * Lists coupon info strings in a bubble dialog set to the bottom position. It reuses the
 * country_code layout and its country_list RecyclerView. The init block inflates that layout, adds
 * it as content, sets a vertical linear layout manager and attaches a CouponInfoAdapter built from
 * the given list.
 */
package com.cs.bakeryco.Dialogs

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.PopupWindow

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.cs.bakeryco.Adapters.CouponInfoAdapter
import com.cs.bakeryco.R
import com.cs.bakeryco.Widgets.BubbleDialog

class CustomCouponInfoDialog(context: Context?, couponinfoList: ArrayList<String>?) : BubbleDialog(context) {

    var madapter: CouponInfoAdapter
    var popupWindow: PopupWindow? = null
    private val mViewHolder: ViewHolder
    var search: String? = null


    init {
        setTransParentBackground()
        setPosition(Position.BOTTOM)
        val layout: View = LayoutInflater.from(context).inflate(R.layout.country_code, null)
        mViewHolder = ViewHolder(layout)
        addContentView(layout)

        val mLayoutManager = LinearLayoutManager(context)
        mViewHolder.country_list.layoutManager = mLayoutManager

        // A null context throws here through !!, while a null couponinfoList goes to the adapter
        // unchanged.
        madapter = CouponInfoAdapter(context!!, couponinfoList)
        mViewHolder.country_list!!.adapter = madapter

    }

    private class ViewHolder(layout: View) {

        /**
         * The name follows the id in the shared country_code layout, not the coupon data it shows.
         */
        var country_list = layout.findViewById<View>(R.id.country_list) as RecyclerView
    }


}
