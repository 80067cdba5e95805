/*
 * Shows a row of tag images in a RecyclerView: each Tag's image path is appended to
 * Constants.IMAGE_URL and loaded by Glide into the row's ImageView.
 */
package com.cs.bakeryco.Adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.cs.bakeryco.Constants
import com.cs.bakeryco.Models.StoreItemsFilterList
import com.cs.bakeryco.R

import java.util.ArrayList

/**
 * tag_list defaults to an empty list, so the adapter shows nothing until it is given tags.
 */
class TagListAdapter (var context: Context, var tag_list: ArrayList<StoreItemsFilterList.Tag> = ArrayList<StoreItemsFilterList.Tag>()) : RecyclerView.Adapter<TagListAdapter.MyViewHolder>() {

    var inflater: LayoutInflater

    init {
        inflater = (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val convertView = LayoutInflater.from(parent.context).inflate(R.layout.tag_list,parent, false)
        return MyViewHolder(convertView)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        // Glide is tied to the adapter's context, not the row's view, so requests follow that
        // context's lifecycle.
        Glide.with(context)
            .load(Constants.IMAGE_URL + tag_list!![position].image)
            .into(holder.tag)
    }

    override fun getItemCount(): Int {
        // The item count is read from tag_list on each call, so changes to the list appear once
        // RecyclerView is told the data changed.
        return tag_list.size
    }

    inner class MyViewHolder(convertView: View) : RecyclerView.ViewHolder(convertView) {
        var tag : ImageView = convertView.findViewById(R.id.tag)

        init {
            itemView.setOnClickListener {
            }
        }
    }

}
