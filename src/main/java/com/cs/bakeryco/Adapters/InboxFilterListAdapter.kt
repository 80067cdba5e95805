/*
 * Lists inbox filters as chips in a RecyclerView and marks the one whose id equals the static
 * InboxActivity.filterId. Each bind colours the row from that match and from the user's theme
 * setting, and shows the English label when the language is "En" and the Arabic one otherwise.
 * Tapping a row writes its id into InboxActivity.filterId, redraws every row so the highlight
 * moves, then calls serviceCall on the host when the context is an InboxActivity.
 */
package com.cs.bakeryco.Adapters

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.cs.bakeryco.Activities.InboxActivity
import com.cs.bakeryco.Models.InboxFilterList
import com.cs.bakeryco.R
import com.cs.bakeryco.Utils.LanguagePreferences
import com.cs.bakeryco.Utils.UserPreferences

import java.util.ArrayList

/**
 * filter_list must be non-null whenever rows are counted or bound, because every access goes
 * through !!.
 */
class InboxFilterListAdapter(var context: Context, var filter_list: ArrayList<InboxFilterList>?) : RecyclerView.Adapter<InboxFilterListAdapter.MyViewHolder>() {
    var inflater: LayoutInflater
    var pos = 0
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val itemView =
            LayoutInflater.from(parent.context).inflate(R.layout.inbox_filter, parent, false)
        return MyViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {

        // The selected chip gets a white fill; its text uses the theme foreground colour when a
        // theme is set, or the fixed "#6B796C" otherwise.
        if(InboxActivity.filterId==filter_list!![position]!!.id){
            // The background drawable is made mutable, cast to GradientDrawable and recoloured, so
            // each row keeps its own colour state.
            val gradientDrawable = holder.header_name.background.mutate() as GradientDrawable
            gradientDrawable.setColor(Color.parseColor("#FFFFFF"))
            // checkThemeColor() must return a non-null value, since !! throws on null.
            if(UserPreferences(context).checkThemeColor()!!){
                holder.header_name.setTextColor(Color.parseColor(UserPreferences(context).foregroundColor()))
            }
            else{
                holder.header_name.setTextColor(Color.parseColor("#6B796C"))

            }

        }
        else{
            // Unselected chips swap the selected scheme: themed rows use textColor on a
            // foregroundColor fill, unthemed rows white text on "#6B796C".
            if(UserPreferences(context).checkThemeColor()!!){
                holder.header_name.setTextColor(Color.parseColor(UserPreferences(context).textColor()))
                val gradientDrawable = holder.header_name.background.mutate() as GradientDrawable
                gradientDrawable.setColor(Color.parseColor(UserPreferences(context).foregroundColor()))

            }
            else {
                holder.header_name.setTextColor(Color.parseColor("#FFFFFF"))

                val gradientDrawable = holder.header_name.background.mutate() as GradientDrawable
                gradientDrawable.setColor(Color.parseColor("#6B796C"))

            }

        }

        // Setting the shared id before notifyDataSetChanged means the redraw already sees the new
        // selection; serviceCall then runs with that id in place.
        holder.itemView.setOnClickListener {
            InboxActivity.filterId = filter_list!![position]!!.id
            notifyDataSetChanged()
            if (context is InboxActivity){
                (context as InboxActivity).serviceCall()
            }
        }

        if (LanguagePreferences(context).Language()=="En"){
            holder.header_name.text = "" + filter_list!![position]!!.filterEn
        }
        else{
            holder.header_name.text = "" + filter_list!![position]!!.filterAr
        }

    }

    override fun getItemCount(): Int {
        // Throws when filter_list is null.
        return filter_list!!.size
    }

    inner class MyViewHolder(convertView: View) : RecyclerView.ViewHolder(convertView) {

        var header_name: TextView = convertView.findViewById(R.id.header_name)
        var main_layout: LinearLayout = convertView.findViewById(R.id.main_layout)
        /**
         * Rows are turned upside down only when the stored language is exactly "Ar".
         */
        init {
            if (LanguagePreferences(context).Language()=="Ar"){
                convertView.rotation = 180f
            }
            // holder.itemView is this same convertView, so the listener set in onBindViewHolder
            // replaces this one at every bind.
            convertView.setOnClickListener {
                notifyDataSetChanged()
            }

        }
    }

    init {
        inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    }
}
