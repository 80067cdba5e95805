/*
 * Displays one info text in a top-positioned bubble dialog. It picks the info_desc layout when the
 * language preference is "En" and info_desc_ar otherwise. After the layout is added, the view with
 * id view is hidden and the text goes into the view with id txt_country_code.
 */
package com.cs.bakeryco.Dialogs

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.PopupWindow
import android.widget.TextView

import com.cs.bakeryco.R
import com.cs.bakeryco.Utils.LanguagePreferences
import com.cs.bakeryco.Widgets.BubbleDialog

class CustomInfoDialog(context: Context?, info_desc: String) : BubbleDialog(context) {

    var popupWindow: PopupWindow? = null
    private val mViewHolder: ViewHolder
    var search: String? = null


    init {
        setTransParentBackground()
        setPosition(Position.TOP)
        lateinit var layout: View
        if (LanguagePreferences(context).Language() == "En") {
            layout = LayoutInflater.from(context).inflate(R.layout.info_desc, null)
        } else {
            layout = LayoutInflater.from(context).inflate(R.layout.info_desc_ar, null)
        }


        mViewHolder = ViewHolder(layout)
        addContentView(layout)

        // GONE removes the view from layout, so it takes up no space in the bubble.
        mViewHolder.view.visibility = View.GONE
        mViewHolder.txt_info_desc.text = info_desc

    }


    private class ViewHolder(layout: View) {
        var view = layout.findViewById<View>(R.id.view) as View
        /**
         * Both info layouts must define txt_country_code as a TextView, or the cast throws while
         * init is running.
         */
        var txt_info_desc = layout.findViewById<View>(R.id.txt_country_code) as TextView
    }

}
