/*
 * Binds a list of categories into RecyclerView rows and opens ItemsindividualActivity for a tapped
 * category. Each row shows a colored card, a localized name and description, and a remote image.
 * Only main_cat_list feeds the rows; the store fields and popupCategoryList are passed through as
 * intent extras. The layout and the text language come from LanguagePreferences, which is read
 * again on each create, bind and click. A tap first sets one of the shared click-source flags in
 * Constants, then launches the activity, records the position and triggers a full rebind.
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
import com.cs.bakeryco.Models.NewCatList
import com.cs.bakeryco.Models.PopupCategoryList
import com.cs.bakeryco.R
import com.cs.bakeryco.Utils.LanguagePreferences

import java.util.ArrayList

class MenuListAdapter(
    var context: Context,
    main_cat_list: ArrayList<CategoryList>?,
    new_cat_list: ArrayList<NewCatList>?,
    str_address: String,
    store_id: Int,
    store_name: String,
    sectiontype: Int,
    popupCategoryList: ArrayList<PopupCategoryList>?,
    activity: Activity
) : RecyclerView.Adapter<MenuListAdapter.MyViewHolder>() {

    var cardViewList: List<TextView> = ArrayList()
    var inflater: LayoutInflater
    var pos = 0
    var activity: Activity
    var popupCategoryList: ArrayList<PopupCategoryList>?
    var sectiontype: Int
    var store_name: String
    var store_id: Int
    var new_cat_list: ArrayList<NewCatList>?
    var main_cat_list: ArrayList<CategoryList>?
    var str_address: String

    /**
     * Gets the inflater from the context's system service, while the view holders inflate through
     * the parent's context instead.
     */
    init {
        inflater =
            context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        this.main_cat_list = main_cat_list
        this.new_cat_list = new_cat_list
        this.str_address = str_address
        this.store_id = store_id
        this.store_name = store_name
        this.sectiontype = sectiontype
        this.popupCategoryList = popupCategoryList
        this.activity = activity
    }

    /**
     * Picks the English layout when the stored language is "En" in any letter case, otherwise the
     * Arabic layout; both layouts must define layout1, store_img, arrow, names and cat_names or
     * the holder lookups fail.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view: View = if (LanguagePreferences(context).Language().equals("En", ignoreCase = true)) {
            LayoutInflater.from(parent.context).inflate(R.layout.menu_list, parent, false)
        } else {
            LayoutInflater.from(parent.context).inflate(R.layout.menu_list_ar, parent, false)
        }
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {

        // An empty string and null both fall back to transparent; any other value goes to
        // Color.parseColor, where "#FF8800" gives orange and text it can't read throws
        // IllegalArgumentException. The card background must be a GradientDrawable or the cast
        // throws.
        if (!main_cat_list!![position].backgroundColor.equals("")) {
            when (main_cat_list!![position].backgroundColor) {
                null -> (holder.layout1.background as GradientDrawable).setColor(activity.resources.getColor(R.color.transparent))
                else -> {
                    val bgShape: GradientDrawable =
                        holder.layout1.background as GradientDrawable
                    bgShape.setColor(Color.parseColor(main_cat_list!![position].backgroundColor))

                }
            }
        } else {
            (holder.layout1.background as GradientDrawable).setColor(activity.resources.getColor(R.color.transparent))

        }


        // Same rule for the text color: an empty or null value uses R.color.textColor, and any
        // other value is parsed and applied to both the name and the description.
        if (!main_cat_list!![position].foreGroundColor.equals("")) {
            when (main_cat_list!![position].foreGroundColor) {
                null -> {
                    holder.name.setTextColor(context.resources.getColor(R.color.textColor))
                    holder.cat_name.setTextColor(context.resources.getColor(R.color.textColor))
                }
                else -> {
                    holder.name.setTextColor(Color.parseColor(main_cat_list!![position].foreGroundColor))
                    holder.cat_name.setTextColor(Color.parseColor(main_cat_list!![position].foreGroundColor))

                }
            }
        } else {
            holder.name.setTextColor(context.resources.getColor(R.color.textColor))
            holder.cat_name.setTextColor(context.resources.getColor(R.color.textColor))
        }


        // This check is case-sensitive, so only the exact value "En" shows the English fields; the
        // "" prefix turns a null field into the text "null".
        if (LanguagePreferences(
                context
            ).Language().equals("En", ignoreCase = false)) {
            holder.name.text = "" + main_cat_list!![position].nameEn
            holder.cat_name.text = "" + main_cat_list!![position].descEn
        } else {
            holder.name.text = "" + main_cat_list!![position].nameAr
            holder.cat_name.text = "" + main_cat_list!![position].descAr

        }

        Log.i("TAG", "image: " + Constants.IMAGE_URL + main_cat_list!![position].image)
        // Glide loads the image asynchronously; the URL is Constants.IMAGE_URL followed directly
        // by the image field, with no separator added.
        Glide.with(context).load(Constants.IMAGE_URL + main_cat_list!![position].image)
            .into(holder.img)


        // The listener captures the position from bind time, and every rebind installs a fresh
        // listener, so it stays in step with the data after notifyDataSetChanged.
        holder.layout1.setOnClickListener {
            // Flag discover/menu as the click source only when no other source is already flagged
            if(main_cat_list!![position].discovery) {
                if (!Constants.bannerClicked&&!Constants.popupClicked&&!Constants.secondaryBannerClicked&&!Constants.storiesClicked)
                   Constants.discoverClicked=true

            }else{if (!Constants.bannerClicked&&!Constants.popupClicked&&!Constants.secondaryBannerClicked&&!Constants.storiesClicked)
                Constants.menuClicked=true
            }
            // The extras pass the tapped category's id and index together with the whole category
            // list and the popup list, so the receiving screen gets both the selection and the
            // lists it came from.
            val intent: Intent = Intent(context, ItemsindividualActivity::class.java)
            intent.putExtra("store_name", store_name)
            intent.putExtra("address", str_address)
            intent.putExtra("catId", main_cat_list!![position].id)
            intent.putExtra("store_id", store_id)
            intent.putExtra("mainCatlist", main_cat_list)
            intent.putExtra("popupmainCatlist", popupCategoryList)
            intent.putExtra("pos", position)
            if (LanguagePreferences(
                    context
                ).Language().equals("En", ignoreCase = false)
            ) {
                intent.putExtra("str_menu_name", main_cat_list!![position].nameEn)

            } else {
                intent.putExtra("str_menu_name", main_cat_list!![position].nameAr)

            }
            // delivery_boolean is always false from this adapter; discover_boolean repeats the
            // row's discovery flag, which also decided which click-source flag was set above.
            intent.putExtra("delivery_boolean", false)
            intent.putExtra("discover_boolean", main_cat_list!![position].discovery)
            context.startActivity(intent)
            // pos is stored after startActivity, and notifyDataSetChanged then rebinds every
            // visible row.
            pos = position
            notifyDataSetChanged()

        }

    }

    /**
     * main_cat_list must be non-null by the time the RecyclerView asks for a count, or the !!
     * throws NullPointerException.
     */
    override fun getItemCount(): Int {
        return main_cat_list!!.size
    }

    inner class MyViewHolder(convertView: View) : RecyclerView.ViewHolder(convertView) {
        var layout1: ConstraintLayout = convertView.findViewById(R.id.layout1)
        var img: ImageView = convertView.findViewById(R.id.store_img)
        var arrow: ImageView = convertView.findViewById(R.id.arrow)
        var name: TextView = convertView.findViewById(R.id.names)
        var cat_name: TextView = convertView.findViewById(R.id.cat_names)

        /**
         * Tapping the root view only calls notifyDataSetChanged; navigation is wired to layout1 in
         * onBindViewHolder.
         */
        init {
            convertView.setOnClickListener { notifyDataSetChanged() }
        }

    }
}
