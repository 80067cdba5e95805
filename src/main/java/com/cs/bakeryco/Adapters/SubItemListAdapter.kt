/*
 * Shows a vertical list of sub-categories where each row holds its own nested list of items.
 * onCreateViewHolder inflates the English or Arabic row layout based on the language preference.
 * onBindViewHolder then colours the row from the theme preference and shows the name in the chosen
 * language. It expands the row whose English name equals ItemsindividualActivity.str_menu_name1
 * and gives that row's nested RecyclerView a new ItemListAdapter. sub_item_list must be non-null
 * for every call, because it is dereferenced with !! throughout.
 */
package com.cs.bakeryco.Adapters

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cs.bakeryco.Activities.ItemsindividualActivity
import com.cs.bakeryco.Models.StoreItemsFilterList
import com.cs.bakeryco.R
import com.cs.bakeryco.Utils.LanguagePreferences
import com.cs.bakeryco.Utils.UserPreferences

/**
 * store_id and activity are not used for this list itself; they are passed on to each nested
 * ItemListAdapter.
 */
class SubItemListAdapter(var context: Context, var sub_item_list: ArrayList<StoreItemsFilterList.dataEntry>? = arrayListOf(), var store_id: Int, var activity: AppCompatActivity) :
RecyclerView.Adapter<SubItemListAdapter.MyViewHolder>() {
    var inflater: LayoutInflater
    /**
     * Holds only the adapter created by the most recent bind, because each bound row replaces it
     * with a new instance.
     */
    lateinit var madapter: ItemListAdapter
    var pos = 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        // The language match here ignores case, so "En" or "en" selects item_sub_list and any
        // other value selects item_sub_list_ar.
        val convertView: View = if(LanguagePreferences(context).Language().equals("En", true)) {
            (LayoutInflater.from(parent.context).inflate(R.layout.item_sub_list, parent, false))
        }else{
            (LayoutInflater.from(parent.context).inflate(R.layout.item_sub_list_ar, parent, false))
        }
        return MyViewHolder(convertView)
    }

    override fun getItemCount(): Int {
        // Throws a NullPointerException if sub_item_list has been set to null.
        return sub_item_list!!.size
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {

        // checkThemeColor's result is asserted non-null. When it is true, textColor() must be a
        // colour string that Color.parseColor accepts, such as "#RRGGBB", or binding throws
        // IllegalArgumentException.
        if (UserPreferences(activity).checkThemeColor()!!) {
            holder.sub_cat_right_view.setBackgroundColor(Color.parseColor(UserPreferences(activity).textColor()))
            holder.sub_item_name.setTextColor(Color.parseColor(UserPreferences(activity).textColor()))
            holder.sub_cat_left_view.setBackgroundColor(Color.parseColor(UserPreferences(activity).textColor()))
        } else {
            holder.sub_cat_right_view.setBackgroundColor(Color.parseColor("#FFFFFF"))
            holder.sub_item_name.setTextColor(Color.parseColor("#FFFFFF"))
            holder.sub_cat_left_view.setBackgroundColor(Color.parseColor("#FFFFFF"))
        }

        // Each of the three branches hides both top_view and bottom_view, so no row shows these
        // dividers whatever its position.
        if (position == 0){
            holder.top_view.visibility = View.GONE
            holder.bottom_view.visibility = View.GONE
        }else if (position == sub_item_list!!.size - 1){
            if (holder.item_list.visibility == View.VISIBLE){
                holder.top_view.visibility = View.GONE
                holder.bottom_view.visibility = View.GONE
            }else {
                holder.top_view.visibility = View.GONE
                holder.bottom_view.visibility = View.GONE
            }

        }else{
            holder.top_view.visibility = View.GONE
            holder.bottom_view.visibility = View.GONE
        }

        holder.arrow.visibility = View.GONE
        // Expand the sub category that matches the currently selected menu
        if (sub_item_list!![position]!!.nameEn.equals(ItemsindividualActivity.str_menu_name1, ignoreCase = false)){
            holder.item_list.visibility = View.VISIBLE
            // The arrow drawable follows reading direction: right_arrow for "En" and left_arrow
            // for any other language value.
            if (LanguagePreferences(context).Language().equals("En", ignoreCase = false)) {
                holder.arrow.setImageDrawable(context.resources.getDrawable(R.drawable.right_arrow))
            }else {
                holder.arrow.setImageDrawable(context.resources.getDrawable(R.drawable.left_arrow))
            }
        }

        if(LanguagePreferences(context).Language().equals("En", ignoreCase = false)) {
            holder.sub_item_name.text = sub_item_list!![position]!!.nameEn
        }else{
            holder.sub_item_name.text = sub_item_list!![position]!!.nameAr
        }

        // A new LinearLayoutManager is set on every bind because the holder may be recycled from
        // another row.
        val gridLayoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        holder.item_list.layoutManager = gridLayoutManager
        // A null or empty item list clears the adapter, so a recycled holder does not keep showing
        // the previous row's items.
        if (sub_item_list!![position]!!.items != null && sub_item_list!![position]!!.items!!.size != 0){
            madapter = ItemListAdapter(context, sub_item_list!![position]!!.items, store_id, activity)
            holder.item_list.adapter = madapter
        }else{
            holder.item_list.adapter = null
        }

    }

    /**
     * Looks up and caches every child view once per inflated row, so binding does no view lookups.
     */
    inner class MyViewHolder internal constructor(convertView: View) : RecyclerView.ViewHolder(convertView) {


        var grid_layout: ConstraintLayout
        var sub_item_layout: ConstraintLayout
        var sub_item_name: TextView
        var item_list: RecyclerView
        var arrow: ImageView
        var top_view: View
        var bottom_view: View
        var view: View
        var sub_cat_left_view: View
        var sub_cat_right_view: View

        init {
            grid_layout = convertView.findViewById(R.id.grid_layout)
            sub_item_layout = convertView.findViewById<View>(R.id.sub_item_layout) as ConstraintLayout
            sub_item_name = convertView.findViewById<View>(R.id.sub_item_name) as TextView
            item_list = convertView.findViewById<View>(R.id.items_list) as RecyclerView
            arrow = convertView.findViewById<View>(R.id.arrow) as ImageView
            top_view = convertView.findViewById<View>(R.id.top_view) as View
            bottom_view = convertView.findViewById<View>(R.id.bottom_view) as View
            view = convertView.findViewById<View>(R.id.view) as View
            sub_cat_left_view = convertView.findViewById<View>(R.id.sub_cat_left_view) as View
            sub_cat_right_view = convertView.findViewById<View>(R.id.sub_cat_right_view) as View


            // Tapping any row rebinds every row, which re-checks each row's name against
            // str_menu_name1. The tap itself changes no data in this adapter.
            convertView.setOnClickListener { notifyDataSetChanged() }
        }
    }

    init {
        // Rows are inflated through LayoutInflater.from(parent.context) in onCreateViewHolder, not
        // through this field.
        inflater = context.getSystemService(AppCompatActivity.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    }
}
