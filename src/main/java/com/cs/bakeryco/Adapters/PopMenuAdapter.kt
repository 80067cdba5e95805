/*
 * Shows popup categories as rows, each with a Glide-loaded image and an English or Arabic name,
 * and highlights the row whose id equals catId. The constructor copies its arguments into fields,
 * and the row holders read those fields when a row is tapped. A tap starts ItemsindividualActivity
 * with the store, the address, the category lists and the tapped row's id, name and position. It
 * then finishes any open ItemsindividualActivity and the host activity, so the new screen takes
 * their place.
 */
package com.cs.bakeryco.Adapters

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.cs.bakeryco.Activities.ItemsindividualActivity
import com.cs.bakeryco.Constants
import com.cs.bakeryco.Models.CategoryList
import com.cs.bakeryco.Models.PopupCategoryList
import com.cs.bakeryco.R
import com.cs.bakeryco.Utils.LanguagePreferences
import com.cs.bakeryco.Utils.UserPreferences
import java.io.Serializable

class PopMenuAdapter (
    context: Context,
    popupCategoryList: java.util.ArrayList<PopupCategoryList>?,
    main_cat_list: java.util.ArrayList<CategoryList>?,
    main_delivery_list: java.util.ArrayList<CategoryList>?,
    str_address: String,
    catId: Int,
    store_id: Int,
    str_menu_name: String,
    pos: Int,
    delivery_boolean: Boolean,
    store_name: String,
    activity: Activity
) : RecyclerView.Adapter<PopMenuAdapter.MyViewHolder>() {
    var context: Context
    var popupCategoryList: java.util.ArrayList<PopupCategoryList>? = null
    var main_cat_list: java.util.ArrayList<CategoryList>? = null
    var pos_view = 1
    var inflater: LayoutInflater
    var main_delivery_list: java.util.ArrayList<CategoryList>? = null
    var str_address: String
    var catId = 0
    var store_id = 0
    var str_menu_name: String
    var menu_pos = 0
    var activity: Activity
    var pos = 0
    var store_name: String
    var delivery_boolean = false
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view: View
        view = if (LanguagePreferences(context).Language().equals("En", ignoreCase = true)) {
            LayoutInflater.from(parent.context).inflate(R.layout.pop_menu_list, parent,false)
        } else {
            LayoutInflater.from(parent.context).inflate(R.layout.pop_menu_list, parent,false)
        }
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        // Selection is matched by category id, not by position. Every branch sets both the
        // background and the text color, so a recycled row never keeps the highlight of the item
        // it showed before. The row background must be a GradientDrawable or the cast throws.
        if (catId == popupCategoryList!![position].id) {
            // When checkThemeColor() is true, the highlight uses the stored foreground and text
            // colors, which Color.parseColor must be able to parse. A null result from
            // checkThemeColor() throws at the !!.
            if (UserPreferences(activity).checkThemeColor()!!) {
                (holder.view_bg.background as GradientDrawable).setColor(Color.parseColor(UserPreferences(activity).foregroundColor()))
                holder.cat_name.setTextColor(Color.parseColor(UserPreferences(activity).textColor()))
            } else {
                (holder.view_bg.background as GradientDrawable).setColor(Color.parseColor("#6B796C"))
                holder.cat_name.setTextColor(Color.parseColor("#FFFFFF"))
            }
        } else {
            (holder.view_bg.background as GradientDrawable).setColor(Color.parseColor("#FFFFFF"))
            holder.cat_name.setTextColor(Color.parseColor("#6B796C"))
        }
        // Mirror the row for right-to-left display
        if (LanguagePreferences(activity).Language() == "Ar") {
            holder.itemView.rotationY = 180f
        }

        // Both branches load Constants.IMAGE_URL followed by the item's image path. They show
        // nameEn only when the language equals "En" exactly, which is case-sensitive unlike the
        // check in onCreateViewHolder, and show nameAr for any other value.
        if (delivery_boolean) {
            Glide.with(context)
                    .load(Constants.IMAGE_URL + popupCategoryList!![position].image)
                    .into(holder.img)

            if (LanguagePreferences(context).Language().equals("En")) {
                holder.cat_name.setText("" + popupCategoryList!![position].nameEn)
            } else {
                holder.cat_name.setText("" + popupCategoryList!![position].nameAr)
            }
        } else {
            Glide.with(context)
                    .load(Constants.IMAGE_URL + popupCategoryList!![position].image)
                    .into(holder.img)

            if (LanguagePreferences(context).Language().equals("En")) {
                holder.cat_name.setText("" + popupCategoryList!![position].nameEn)
            } else {
                holder.cat_name.setText("" + popupCategoryList!![position].nameAr)
            }
        }

    }

    override fun getItemCount(): Int {
        // Throws if the list passed to the constructor was null.
        return popupCategoryList!!.size
    }

    /**
     * Declared inner so the click listener reads the adapter's fields as they are at tap time.
     */
    inner class MyViewHolder(convertView: View) : RecyclerView.ViewHolder(convertView) {
        var cat_name: TextView
        var img: ImageView
        var view_bg: View
        var hot_beverage_layout: RelativeLayout

        init {
            cat_name = convertView.findViewById(R.id.cat_name)
            img = convertView.findViewById(R.id.store_img)
            view_bg = convertView.findViewById(R.id.view_bg)
            hot_beverage_layout = convertView.findViewById(R.id.hot_beverage_layout);
            // The listener is installed once per holder. Because adapterPosition is read at tap
            // time, the extras describe whichever item the row currently shows.
            convertView.setOnClickListener(View.OnClickListener {
                val intnt = Intent(context, ItemsindividualActivity::class.java)
                intnt.putExtra("store_name", store_name)
                intnt.putExtra("address", str_address)
                intnt.putExtra("store_id", store_id)
                // The whole popup list travels with the intent, so every element must be
                // serializable for the extra to be written.
                intnt.putExtra("popupmainCatlist", popupCategoryList as Serializable?)
                // In delivery mode mainCatlist carries main_delivery_list, otherwise
                // main_cat_list. Either way, catId and discover_boolean come from the tapped row.
                if (delivery_boolean) {
                    intnt.putExtra("catId", popupCategoryList!![adapterPosition].id)
                    intnt.putExtra("mainCatlist", main_delivery_list as Serializable?)
                    intnt.putExtra("discover_boolean", popupCategoryList!![adapterPosition].discovery)
                } else {
                    intnt.putExtra("catId", popupCategoryList!![adapterPosition].id)
                    intnt.putExtra("mainCatlist", main_cat_list as Serializable?)
                    intnt.putExtra("discover_boolean", popupCategoryList!![adapterPosition].discovery)
                }
                intnt.putExtra("pos", adapterPosition)
                if (LanguagePreferences(context).Language().equals("En")) {
                    intnt.putExtra("str_menu_name", popupCategoryList!![adapterPosition].nameEn)
                } else {
                    intnt.putExtra("str_menu_name", popupCategoryList!![adapterPosition].nameAr)
                }
                intnt.putExtra("delivery_boolean", delivery_boolean)
                // The new activity starts first. Then the previous ItemsindividualActivity, when
                // its static reference is set, and the host activity are finished, so going back
                // skips both.
                context.startActivity(intnt)
                if (ItemsindividualActivity.itemsindividualactivity != null) ItemsindividualActivity.itemsindividualactivity!!.finish()
                activity.finish()
            })
        }
    }

    init {
        this.context = context
        this.popupCategoryList = popupCategoryList
        this.main_cat_list = main_cat_list
        inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        this.main_delivery_list = main_delivery_list
        this.str_address = str_address
        this.catId = catId
        this.store_id = store_id
        this.str_menu_name = str_menu_name
        // The constructor's pos is stored in menu_pos, and the field pos keeps its default of 0.
        menu_pos = pos
        this.delivery_boolean = delivery_boolean
        this.store_name = store_name
        this.activity = activity
    }
}
