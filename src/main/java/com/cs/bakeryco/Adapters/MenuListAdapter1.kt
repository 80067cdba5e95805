/*
 * Shows menu categories as cards, each tinted with its own background and text colors and showing
 * a name, description and image in the chosen language. onCreateViewHolder picks an English or
 * Arabic row layout from the language preference, MyViewHolder looks up the row's views, and
 * onBindViewHolder fills them from main_cat_list at the given position. Tapping a card opens
 * ItemsindividualActivity with the whole category list, the popup list, the tapped position and
 * store details as extras. The init block stores the constructor arguments, and main_cat_list must
 * be non-null before the list is drawn or counted.
 */
package com.cs.bakeryco.Adapters

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.cs.bakeryco.Activities.ItemsindividualActivity
import com.cs.bakeryco.Constants
import com.cs.bakeryco.Models.CategoryList
import com.cs.bakeryco.Models.PopupCategoryList
import com.cs.bakeryco.R
import com.cs.bakeryco.Utils.LanguagePreferences

class MenuListAdapter1(context: Context, main_cat_list: ArrayList<CategoryList>?, str_address: String, store_id: Int, store_name: String, popupCategoryList: ArrayList<PopupCategoryList>?, activity: Activity) : RecyclerView.Adapter<MenuListAdapter1.MyViewHolder>() {
    /**
     * Index of the last tapped card, set in the click handler just before the list is redrawn.
     */
    var pos=0
    var context = context
    var inflater: LayoutInflater
    var cardViewList: List<TextView> = ArrayList()
    var activity: Activity = activity
    var str_address: String
    var store_id: Int
    var main_cat_list: ArrayList<CategoryList>?
    var popupCategoryList: ArrayList<PopupCategoryList>?
    var store_name: String

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        // Any case of "En" selects menu_list, and every other language value gets menu_list_ar.
        val view = if(LanguagePreferences(context).Language().equals("En", ignoreCase = true)){
            LayoutInflater.from(parent.context).inflate(R.layout.menu_list, parent, false)
        }else{
            LayoutInflater.from(parent.context).inflate(R.layout.menu_list_ar, parent, false)
        }
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        // A null or empty backgroundColor falls back to white.
        if (!main_cat_list!![position].backgroundColor.isNullOrEmpty()) {
            // The row background must be a GradientDrawable or this cast fails; setColor then
            // recolors the existing shape.
            val drawable: GradientDrawable = holder.layout1.background as GradientDrawable
            // A non-empty value must be a string that Color.parseColor accepts, such as "#RRGGBB",
            // or it throws IllegalArgumentException.
            drawable.setColor(Color.parseColor(main_cat_list!![position].backgroundColor))
        } else {
            val drawable: GradientDrawable = holder.layout1.background as GradientDrawable
            Log.i("TAG", "position: $position")
            drawable.setColor(Color.parseColor("#FFFFFF"))
        }
        Log.i("TAG", "backgroundColor: " + main_cat_list!!.get(position).backgroundColor)
        // Same empty-or-null fallback as the background, but to the textColor resource, and the
        // name and description always share one color.
        if (main_cat_list!![position].foreGroundColor != "" && main_cat_list!![position].foreGroundColor != null) {
            holder.name.setTextColor(Color.parseColor(main_cat_list!![position].foreGroundColor))
            holder.cat_name.setTextColor(Color.parseColor(main_cat_list!![position].foreGroundColor))
        } else {
            holder.name.setTextColor(context.resources.getColor(R.color.textColor))
            holder.cat_name.setTextColor(context.resources.getColor(R.color.textColor))
        }
        // Here the match is case-sensitive, so only exactly "En" shows the English name and
        // description, and any other value shows the Arabic fields.
        if (LanguagePreferences(context).Language().equals("En")) {
            holder.name.setText("" + main_cat_list!![position].nameEn)
            holder.cat_name.setText("" + main_cat_list!![position].descEn)
        } else {
            holder.name.setText("" + main_cat_list!![position].nameAr)
            holder.cat_name.setText("" + main_cat_list!![position].descAr)
        }

        // The item's image path is appended to Constants.IMAGE_URL, and Glide loads it
        // asynchronously into the row's image view.
        Glide.with(context)
            .load(Constants.IMAGE_URL + main_cat_list!!.get(position).image)
            .into(holder.img)

        // The listener captures the position it was bound with, so the tapped card's fields are
        // read from main_cat_list when the tap happens.
        holder.layout1.setOnClickListener {
            val intent = Intent(context, ItemsindividualActivity::class.java)
            intent.putExtra("store_name", store_name)
            intent.putExtra("address", str_address)
            intent.putExtra("catId", main_cat_list!!.get(position).id)
            // The subscription flag decides which store id is sent, and the non-null assertion
            // throws if the preference returns null.
            val IsSubscribe: Boolean = LanguagePreferences(activity).IsSubscribe()!!
            if (IsSubscribe){
                // subscribed users always browse a fixed store
                intent.putExtra("store_id", 190)
            }
            else{

                intent.putExtra("store_id", main_cat_list!!.get(position).storeid)
            }

            // The lists go in as Serializable extras, so every CategoryList and PopupCategoryList
            // element must be serializable for the intent to be sent.
            intent.putExtra("mainCatlist", main_cat_list)
            intent.putExtra("popupmainCatlist", popupCategoryList)
            intent.putExtra("pos", position)


            if (LanguagePreferences(context).Language().equals("En")) {
                intent.putExtra("str_menu_name", main_cat_list!!.get(position).nameEn)
            } else {
                intent.putExtra("str_menu_name", main_cat_list!!.get(position).nameAr)
            }
            intent.putExtra("delivery_boolean", true)
            intent.putExtra("discover_boolean", main_cat_list!!.get(position).discovery)
            context.startActivity(intent)
            // Recording pos and then calling notifyDataSetChanged rebinds every visible row after
            // the new screen has been requested.
            pos = position
            notifyDataSetChanged()
        }
    }

    override fun getItemCount(): Int {
        // Assumes main_cat_list is non-null, so a null list throws here.
        return main_cat_list!!.size
    }

    inner class MyViewHolder(convertView: View) : RecyclerView.ViewHolder(convertView) {
        var layout1: ConstraintLayout
        var img: ImageView
        var arrow : ImageView
        var name: TextView
        var cat_name: TextView

        init {
            // A tap on the row that layout1's own listener does not take only redraws the list,
            // without navigating.
            convertView.setOnClickListener { notifyDataSetChanged() }
            layout1 = convertView.findViewById(R.id.layout1)
            img = convertView.findViewById(R.id.store_img)
            arrow = convertView.findViewById(R.id.arrow)
            name = convertView.findViewById(R.id.names)
            cat_name = convertView.findViewById(R.id.cat_names)
        }
    }

    init {
        this.main_cat_list = main_cat_list
        this.str_address = str_address
        this.store_id = store_id
        this.store_name = store_name
        this.popupCategoryList = popupCategoryList
        inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    }
}
