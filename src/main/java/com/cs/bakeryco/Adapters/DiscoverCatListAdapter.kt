/*
 * Shows discover items as image-and-name cells and opens AdditionalActivity for the tapped item.
 * onCreateViewHolder inflates one cell layout, onBindViewHolder fills the image and a localized
 * name from sub_item_list, and each MyViewHolder sets its click listener once, at creation,
 * reading the item at its current adapter position. The language stored in LanguagePreferences
 * picks English or Arabic text both when binding and for the extras sent to the next screen.
 * sub_item_list must be non-null for every call, because each access forces it with !!.
 */
package com.cs.bakeryco.Adapters

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.cs.bakeryco.Activities.AdditionalActivity
import com.cs.bakeryco.Constants
import com.cs.bakeryco.Models.DiscoverItemsList
import com.cs.bakeryco.R
import com.cs.bakeryco.Utils.LanguagePreferences

import java.util.ArrayList

/**
 * The store_id field is kept but never read here, since the click handler sends Constants.storeId;
 * activity is used for Glide, for preferences and for starting the next screen.
 */
class DiscoverCatListAdapter(
    var context: Context,
    var sub_item_list: ArrayList<DiscoverItemsList>? = ArrayList(),
    var store_id: Int, var activity: Activity
) :
    RecyclerView.Adapter<DiscoverCatListAdapter.MyViewHolder>() {

    var inflater: LayoutInflater =
        context.getSystemService("layout_inflater") as LayoutInflater

    var pos: Int = 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        // Both branches inflate menu_cat_list, so this language test does not change the layout;
        // it also ignores case, unlike the case-sensitive checks in binding and clicks.
        val view: View = if (LanguagePreferences(context).Language().equals("En", true)) {
            val v = LayoutInflater.from(parent.context)
                .inflate(R.layout.menu_cat_list, parent, false)
            v
        } else {
            val v = LayoutInflater.from(parent.context)
                .inflate(R.layout.menu_cat_list, parent, false)
            v
        }

        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        // The image URL is Constants.IMAGE_URL with the item's itemImage appended, and Glide is
        // tied to activity so the load follows that activity's lifecycle.
        Glide.with(activity).load(Constants.IMAGE_URL + sub_item_list!![position]!!.itemImage)
            .into(holder.store_img)
        // Only an exact "En" selects English; any other value, including "en", shows itemNameAr.
        if (LanguagePreferences(context).Language().equals("En", false)) {
            holder.sub_item_name.setText(sub_item_list!![position]!!.itemNameEn)
        } else {
            holder.sub_item_name.setText(sub_item_list!![position]!!.itemNameAr)
        }
    }

    override fun getItemCount(): Int {
        // Throws if sub_item_list has been set to null.
        return sub_item_list!!.size
    }

    inner class MyViewHolder(convertView: View) : RecyclerView.ViewHolder(convertView) {

        var store_img: ImageView = convertView.findViewById(R.id.store_img);
        var sub_item_name: TextView = convertView.findViewById(R.id.cat_name);

        init {
            val holder = this
            // The listener is set once per holder, so it reads adapterPosition at tap time to get
            // the row currently shown rather than the one first bound to this holder.
            convertView.setOnClickListener {
                LanguagePreferences(activity).OrderTypeData(4, 0)
                val i: Intent = Intent(activity, AdditionalActivity::class.java)
                // The store id comes from Constants.storeId, not from this adapter's store_id.
                i.putExtra("store_id", Constants.storeId)
                i.putExtra("item_id", sub_item_list!![holder.adapterPosition]!!.itemId)
                if (LanguagePreferences(activity).Language().equals("En", false)) {
                    i.putExtra("item_name", sub_item_list!![holder.adapterPosition]!!.itemNameEn)
                } else {
                    i.putExtra("item_name", sub_item_list!![holder.adapterPosition]!!.itemNameAr)
                }
                i.putExtra("banners_boolean", true)
                if (LanguagePreferences(activity).Language().equals("En", false)) {
                    i.putExtra("store_name", activity.resources.getString(R.string.beans_merchandise))
                    i.putExtra("address", activity.resources.getString(R.string.beans_merchandise))
                } else {
                    i.putExtra("store_name", activity.resources.getString(R.string.beans_merchandise_ar))
                    i.putExtra("address", activity.resources.getString(R.string.beans_merchandise_ar))
                }

                i.putExtra("catId", sub_item_list!![holder.adapterPosition]!!.catId)
                i.putExtra("mainCatlist", "")
                i.putExtra("popupmainCatlist", "")
                i.putExtra("pos", 0)
                i.putExtra("SectionType", 2)
                if (LanguagePreferences(activity).Language().equals("En", false)) {
                    i.putExtra(
                        "str_menu_name",
                        sub_item_list!![holder.adapterPosition]!!.subCategoryEn
                    )
                } else {
                    i.putExtra(
                        "str_menu_name",
                        sub_item_list!![holder.adapterPosition]!!.subCategoryAr
                    )
                }

                i.putExtra("delivery_boolean", false)
                i.putExtra("subcatid", sub_item_list!![holder.adapterPosition]!!.subCatId)
                activity.startActivity(i)
                // Rebinds every row after the launch, although the click leaves the list content
                // unchanged.
                notifyDataSetChanged()
            }
        }

    }
}
