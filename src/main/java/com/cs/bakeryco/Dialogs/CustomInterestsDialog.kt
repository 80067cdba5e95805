/*
 * Lists standard interests in a top-positioned bubble dialog built from the profession_list
 * layout. setLayout is called with 400, WRAP_CONTENT and 0 before the content is added. The
 * layout's RecyclerView, found under id country_list, then gets a vertical linear layout manager
 * and an InterestsAdapter over the passed list.
 */
package com.cs.bakeryco.Dialogs

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.cs.bakeryco.Adapters.InterestsAdapter
import com.cs.bakeryco.Models.EditProfileList
import com.cs.bakeryco.R
import com.cs.bakeryco.Widgets.BubbleDialog

class CustomInterestsDialog(context: Context?, interestsList : ArrayList<EditProfileList.StandardInterests>?) : BubbleDialog(context) {

    var madapter: InterestsAdapter
    var popupWindow: PopupWindow? = null
    private val mViewHolder: ViewHolder
    var search: String? = null


    init {
        setTransParentBackground()
        setPosition(Position.TOP)
        setLayout(400, ViewGroup.LayoutParams.WRAP_CONTENT, 0)
        val layout: View = LayoutInflater.from(context).inflate(R.layout.profession_list, null)
        mViewHolder = ViewHolder(layout)
        addContentView(layout)


        val mLayoutManager = LinearLayoutManager(context)
        mViewHolder.interest_list.layoutManager = mLayoutManager

        // A null context throws through !!, while interestsList may be null and reaches the
        // adapter as given.
        madapter = InterestsAdapter(context!!, interestsList)
        mViewHolder.interest_list!!.adapter = madapter


    }

    private class ViewHolder(layout: View) {

        /**
         * profession_list must contain a RecyclerView with id country_list, since the cast throws
         * if the view is missing.
         */
        var interest_list = layout.findViewById<View>(R.id.country_list) as RecyclerView
    }


}
