/*
 * Shows category tiles in a RecyclerView, each with a Glide-loaded image and a name in the saved
 * language. Tapping a tile first calls OrderTypeData(4, 0) on LanguagePreferences. It then opens
 * ItemsindividualActivity for that category, with a fixed set of extras plus the category's id and
 * localized name. Both branches of the language check in onCreateViewHolder inflate the same
 * layout, so only the text differs between languages.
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
import com.cs.bakeryco.Activities.ItemsindividualActivity
import com.cs.bakeryco.Constants
import com.cs.bakeryco.Models.CategoryItemList
import com.cs.bakeryco.R
import com.cs.bakeryco.Utils.LanguagePreferences

import java.util.ArrayList

/**
 * sub_item_list defaults to a new empty list; passing null explicitly makes every later !! access
 * throw.
 */
class MenuCatListAdapter(
    context: Context,
    sub_item_list: ArrayList<CategoryItemList>? = ArrayList(),
    activity: Activity
) :
    RecyclerView.Adapter<MenuCatListAdapter.MyViewHolder>() {

    var context: Context
    var activity: Activity
    var sub_item_list : ArrayList<CategoryItemList>? = ArrayList()
    var pos: Int = 0
    var inflater: LayoutInflater

    init {

        this.context = context
        this.activity = activity
        this.sub_item_list = sub_item_list
        inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    }

    inner class MyViewHolder(convertView: View) : RecyclerView.ViewHolder(convertView) {
        var store_img: ImageView
        var sub_item_name: TextView

        init {

            store_img = convertView.findViewById(R.id.store_img)
            sub_item_name = convertView.findViewById(R.id.cat_name)

            // The listener is attached once per holder and reads adapterPosition at tap time, so a
            // recycled holder opens the category it currently shows.
            convertView.setOnClickListener {

                // This call runs on a fresh LanguagePreferences before the intent is built, so it
                // happens before the new activity starts.
                LanguagePreferences(activity).OrderTypeData(4, 0)

                val intent = Intent(activity, ItemsindividualActivity::class.java)
                // English gets the beans_merchandise string for both store_name and address; any
                // other language setting gets the _ar variant.
                if (LanguagePreferences(activity).Language().equals("En")) {
                    intent.putExtra(
                        "store_name",
                        activity.resources.getString(R.string.beans_merchandise)
                    )
                    intent.putExtra("address", activity.resources.getString(R.string.beans_merchandise))
                }
                else
                {
                    intent.putExtra(
                        "store_name",
                        activity.resources.getString(R.string.beans_merchandise_ar)
                    )
                    intent.putExtra("address", activity.resources.getString(R.string.beans_merchandise_ar))
                }
                // catId comes from the tapped row, while store_id always comes from the shared
                // Constants.storeId.
                intent.putExtra("catId", sub_item_list!![adapterPosition].catId)
                intent.putExtra("store_id", Constants.storeId)
                intent.putExtra("mainCatlist", "")
                intent.putExtra("popupmainCatlist", "")
                intent.putExtra("pos", 0)
                intent.putExtra("SectionType", 2)
                if (LanguagePreferences(activity).Language().equals("En")) {
                    // The menu title sent to the next screen follows the same case-sensitive "En"
                    // check as the store name.
                    intent.putExtra("str_menu_name", sub_item_list!![adapterPosition].catNameEn)
                }
                else
                {
                    intent.putExtra("str_menu_name", sub_item_list!![adapterPosition].catNameAr)
                }
                intent.putExtra("delivery_boolean", false)
                intent.putExtra("discover_boolean", false)
                intent.putExtra("banner_discover", true)
                intent.putExtra("home_menu_boolean", true)
                activity.startActivity(intent)
                // This runs after startActivity returns and rebinds every row of this adapter.
                notifyDataSetChanged()
            }

        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {

        val itemView: View = if (LanguagePreferences(context).Language().equals("En", ignoreCase = true)) {
            LayoutInflater.from(parent.context).inflate(R.layout.menu_cat_list, parent, false)
        } else {
            LayoutInflater.from(parent.context).inflate(R.layout.menu_cat_list, parent, false)
            }

        return MyViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {

        // The image URL is Constants.IMAGE_URL with the item's catImage path appended directly, so
        // catImage must not repeat the base. Loading through the activity ties the request to that
        // activity's lifecycle.
        Glide.with(activity).load(Constants.IMAGE_URL + sub_item_list!![position].catImage).into(holder.store_img)

        // The check is case-sensitive, unlike the one in onCreateViewHolder, so "en" shows the
        // Arabic name.
        if (LanguagePreferences(context).Language().equals("En")) {
            holder.sub_item_name.text = sub_item_list!![position].catNameEn
        }
        else
        {
            holder.sub_item_name.text = sub_item_list!![position].catNameAr
        }

    }

    override fun getItemCount(): Int {
        return sub_item_list!!.size
    }
}
