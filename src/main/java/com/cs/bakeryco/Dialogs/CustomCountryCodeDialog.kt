/*
 * Shows a country-code list in a bubble dialog set to the top position. The init block inflates
 * the country_code layout, adds it to the BubbleDialog base as content, then gives its
 * RecyclerView a vertical layout manager and a CountryCodeAdapter. Both the list and the
 * CountryCodeListener go only to the adapter, and this class never calls the listener itself.
 */
package com.cs.bakeryco.Dialogs

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.PopupWindow

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.cs.bakeryco.Adapters.CountryCodeAdapter
import com.cs.bakeryco.Models.CountryList
import com.cs.bakeryco.R
import com.cs.bakeryco.Widgets.BubbleDialog
import com.cs.bakeryco.Widgets.CountryCodeListener

class CustomCountryCodeDialog(context: Context?, countryList: ArrayList<CountryList.DataEntity>?, country_code_listener: CountryCodeListener) :
    BubbleDialog(context) {

    var madapter: CountryCodeAdapter
    var popupWindow: PopupWindow? = null
    /**
     * Holds the single view looked up from the inflated layout. It is assigned in init before
     * addContentView.
     */
    private val mViewHolder: ViewHolder
    var search: String? = null


    init {
        setTransParentBackground()
        setPosition(Position.TOP)
        val layout: View = LayoutInflater.from(context).inflate(R.layout.country_code, null)
        mViewHolder = ViewHolder(layout)
        addContentView(layout)

        // The RecyclerView needs a layout manager before it can lay out any rows.
        val mLayoutManager = LinearLayoutManager(context)
        mViewHolder.country_list.layoutManager = mLayoutManager

        // context must be non-null here, because the !! throws a NullPointerException after the
        // layout has already been added. countryList may be null and is passed on unchanged.
        madapter = CountryCodeAdapter(context!!, countryList, country_code_listener)
        mViewHolder.country_list!!.adapter = madapter


    }


    private class ViewHolder(layout: View) {
        var country_list = layout.findViewById<View>(R.id.country_list) as RecyclerView
    }

}
