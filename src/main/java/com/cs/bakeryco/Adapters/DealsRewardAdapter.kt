/*
 * Shows a list of deals as RecyclerView rows, each with a point value, a name, an image and a
 * description. When a row is created, the language preference picks the English or the Arabic
 * layout. When it is bound, the same preference picks the English or Arabic name, description and
 * points label. Every row's image is loaded with Glide from Constants.IMAGE_URL followed by the
 * deal's image path.
 */
package com.cs.bakeryco.Adapters

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.cs.bakeryco.Constants
import com.cs.bakeryco.Models.DealList
import com.cs.bakeryco.R
import com.cs.bakeryco.Utils.LanguagePreferences

/**
 * Rows read straight from deals_list by position, so the list must be non-null whenever
 * RecyclerView asks for the count or binds a row, or the !! throws; after changing the list the
 * caller must notify the adapter itself.
 */
class DealsRewardAdapter(context: Context,var deals_list:ArrayList<DealList.DataEntity>?,var activity: Activity) : RecyclerView.Adapter<DealsRewardAdapter.MyViewHolder>()
{
    var context: Context
    var inflater: LayoutInflater
    var pos: Int = 0

    init {
        this.context = context
        inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    }

    // Method to inflate the layout for each item
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder
    {
        // The check ignores case, so "en" or "EN" gets the English layout, while any other value,
        // including an empty one, gets the Arabic layout.
        if (LanguagePreferences(context).Language().equals("En", ignoreCase = true)) {
            val v: View = LayoutInflater.from(parent.context).inflate(R.layout.deals_list_adapter, parent, false)
            return MyViewHolder(v)
        } else {
            val v: View = LayoutInflater.from(parent.context).inflate(R.layout.deals_list_adapter_ar, parent, false)
            return MyViewHolder(v)
        }
    }

    // Method to bind data to each item
    override fun onBindViewHolder(holder: MyViewHolder, position: Int)
    {

        if (LanguagePreferences(context).Language().equals("En")) {
            // The label is the deal's value, a space and the localized points word, so a value of
            // 50 shows "50 " followed by the R.string.point text.
            holder.txt_name.text = deals_list!![position]!!.value.toString() + " " + activity.resources.getString(R.string.point)
            holder.txt_desc.setText("" + deals_list!![position]!!.nameEn)
            activity.run {
                // Glide is bound to the activity, so the load follows that activity's lifecycle;
                // the URL is the IMAGE_URL prefix joined directly to the deal's image path.
                Glide.with(this).load(Constants.IMAGE_URL + deals_list!![position]!!.image).into(holder.autoscroll)
            }
            holder.txt_desc1.setText("" + deals_list!![position]!!.descriptionEn)

        } else {
            holder.txt_name.text = deals_list!![position]!!.value.toString() + " " + activity.resources.getString(R.string.point_ar)
            holder.txt_desc.setText("" + deals_list!![position]!!.nameAr)
            activity.run {
                Glide.with(this).load(Constants.IMAGE_URL + deals_list!![position]!!.image).into(holder.autoscroll)
            }
            holder.txt_desc1.setText("" + deals_list!![position]!!.descriptionAr)
        }

        holder.itemView.setOnClickListener {

        }

    }

    override fun getItemCount(): Int {
        return deals_list!!.size
    }

    inner class MyViewHolder(convertView: View):RecyclerView.ViewHolder(convertView) {
        var layout: ConstraintLayout
        var txt_name: TextView
        var txt_desc: TextView
        var txt_desc1: TextView
        var autoscroll: ImageView

        init {
            // Views are looked up once per holder and reused each time RecyclerView rebinds it to
            // another position.
            layout = convertView.findViewById(R.id.layout)
            txt_name = convertView.findViewById(R.id.txt_name)
            txt_desc = convertView.findViewById(R.id.txt_desc)
            autoscroll = convertView.findViewById(R.id.autoscroll)
            txt_desc1 = convertView.findViewById(R.id.txt_desc1)

        }
    }
}
