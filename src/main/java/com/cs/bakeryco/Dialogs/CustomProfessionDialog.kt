/*
 * Shows a bubble dialog placed at the top with a transparent background, holding a vertical
 * RecyclerView that a ProfessionAdapter fills from the given profession list; all setup runs once
 * in the constructor.
 */
package com.cs.bakeryco.Dialogs

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cs.bakeryco.Adapters.ProfessionAdapter
import com.cs.bakeryco.Models.EditProfileList
import com.cs.bakeryco.R
import com.cs.bakeryco.Widgets.BubbleDialog

class CustomProfessionDialog(
    context: Context,
    professionList: ArrayList<EditProfileList.StandardProfessions>) : BubbleDialog(context) {

    private val mViewHolder: ViewHolder
    var search: String? = null
    lateinit var madapter: ProfessionAdapter
    var popupWindow: PopupWindow? = null

    init {

        setTransParentBackground()
        setPosition(Position.TOP)
        // Width is fixed at 400, while the height wraps the inflated content.
        setLayout(400, ViewGroup.LayoutParams.WRAP_CONTENT, 0)
        val view = LayoutInflater.from(context).inflate(R.layout.profession_list, null)
        mViewHolder = ViewHolder(view)
        addContentView(view)

        val verticalLayoutManager = LinearLayoutManager(context)
        mViewHolder.profession_list.layoutManager = verticalLayoutManager

        // madapter is assigned during construction, so it is initialized before any outside code
        // can read it.
        madapter = ProfessionAdapter(context, professionList)
        mViewHolder.profession_list.adapter = madapter

    }

    private class ViewHolder(rootView: View) {
        var profession_list: RecyclerView

        init {
            // The RecyclerView is looked up under the id country_list inside the profession_list
            // layout.
            profession_list = rootView.findViewById(R.id.country_list)
        }
    }


}
