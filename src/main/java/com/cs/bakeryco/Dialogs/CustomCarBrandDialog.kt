/*
 * Builds a top-positioned bubble dialog that lists car brands. It inflates a layout holding a
 * RecyclerView, gives it a vertical list, and binds a CarBrandAdapter that holds the brand list
 * and the caller's listener.
 */
package com.cs.bakeryco.Dialogs

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.PopupWindow

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.cs.bakeryco.Adapters.CarBrandAdapter
import com.cs.bakeryco.Models.SubOrderTypeList
import com.cs.bakeryco.R
import com.cs.bakeryco.Widgets.BubbleDialog
import com.cs.bakeryco.Widgets.CarInfoListener

import java.util.ArrayList

class CustomCarBrandDialog : BubbleDialog {
    var popupWindow: PopupWindow? = null
    var search: String? = null
    private val mViewHolder: ViewHolder
    /**
     * Assigned in the constructor, so it is initialized once construction finishes.
     */
    lateinit var madapter: CarBrandAdapter

    constructor(context: Context?, carBrandList: ArrayList<SubOrderTypeList.CarBrandsEntity>?, carInfo_listener: CarInfoListener) : super(context) {
        setTransParentBackground()
        setPosition(Position.TOP)
        // Shares the car_color layout with the colour dialog; that layout must keep the
        // country_list id.
        val rootView = LayoutInflater.from(context).inflate(R.layout.car_color, null)
        mViewHolder = ViewHolder(rootView)
        addContentView(rootView)
        mViewHolder.country_list.layoutManager = LinearLayoutManager(context)
        // The nullable context is forced non-null here, so a null context throws; a null brand
        // list is passed through as is.
        madapter = CarBrandAdapter(context!!, carBrandList, carInfo_listener)
        mViewHolder.country_list.adapter = madapter
    }

    private class ViewHolder(rootView: View) {
        var country_list: RecyclerView = rootView.findViewById(R.id.country_list)

    }
}
