/*
 * Builds a top-positioned bubble dialog that lists city names. It inflates the country_code
 * layout, gives its RecyclerView a vertical list, and binds a CityNameAdapter holding both English
 * and Arabic name lists and the caller's listener.
 */
package com.cs.bakeryco.Dialogs

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.PopupWindow

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.cs.bakeryco.Adapters.CityNameAdapter
import com.cs.bakeryco.R
import com.cs.bakeryco.Widgets.BubbleDialog
import com.cs.bakeryco.Widgets.CityListener

import java.util.ArrayList

class CustomCityDialog : BubbleDialog {
    var popupWindow: PopupWindow? = null
    var search: String? = null
    private val mViewHolder: ViewHolder
    lateinit var madapter: CityNameAdapter

    constructor(context: Context?, cityList_en: ArrayList<String>?, cityList_ar: ArrayList<String>?, city_listener: CityListener) : super(context) {
        setTransParentBackground()
        setPosition(Position.TOP)
        // Reuses the country_code layout, which must provide a RecyclerView with the country_list
        // id.
        val rootView = LayoutInflater.from(context).inflate(R.layout.country_code, null)
        mViewHolder = ViewHolder(rootView)
        addContentView(rootView)
        mViewHolder.country_list.layoutManager = LinearLayoutManager(context)
        // Forcing the nullable context throws on null; both name lists go to the adapter as given,
        // nulls included.
        madapter = CityNameAdapter(context!!, cityList_en, cityList_ar, city_listener)
        mViewHolder.country_list.adapter = madapter
    }

    private class ViewHolder(rootView: View) {
        var country_list: RecyclerView = rootView.findViewById(R.id.country_list)

    }
}
