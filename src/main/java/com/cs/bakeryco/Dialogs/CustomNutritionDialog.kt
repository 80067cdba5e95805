/*
 * Shows nutrition names and values in a bottom-positioned bubble dialog that uses the
 * nutrition_info_pop layout. The two lists go unchanged to a NutritionItemAdapter displayed in a
 * vertical RecyclerView. The adapter is built from the Activity rather than the Context, which is
 * used only for inflating and for the layout manager.
 */
package com.cs.bakeryco.Dialogs

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.PopupWindow

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.cs.bakeryco.Adapters.NutritionItemAdapter
import com.cs.bakeryco.R
import com.cs.bakeryco.Widgets.BubbleDialog

class CustomNutritionDialog(
    context: Context?,
    nutirtion_name_list: ArrayList<String>,
    nutirtion_value_list: ArrayList<String>,
    activity: Activity
) :
    BubbleDialog(context) {

    var madapter: NutritionItemAdapter
    var popupWindow: PopupWindow? = null
    private val mViewHolder: ViewHolder
    var search: String? = null

    init {
        setTransParentBackground()
        setPosition(Position.BOTTOM)
        val layout: View = LayoutInflater.from(context).inflate(R.layout.nutrition_info_pop, null)
        mViewHolder = ViewHolder(layout)
        addContentView(layout)

        // VERTICAL with reverseLayout false lists the rows from top to bottom in adapter order.
        val mLayoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        mViewHolder.nutrition_list.layoutManager = mLayoutManager

        // activity fills both the first and the last adapter argument, with the two lists and an
        // empty string between them. Both lists are non-null by type.
        madapter = NutritionItemAdapter(
            activity,
            nutirtion_name_list,
            nutirtion_value_list,
            "",
            activity
        )
        mViewHolder.nutrition_list.adapter = madapter


    }

    private class ViewHolder(layout: View) {

        /**
         * nutrition_info_pop must define nutrition_list as a RecyclerView, or the cast throws
         * during init.
         */
        var nutrition_list = layout.findViewById<View>(R.id.nutrition_list) as RecyclerView


    }


}
