/*
 * Shows each tag of an AdditionalList as an image in a RecyclerView. onCreateViewHolder inflates a
 * tag_list row, the holder looks up its ImageView once, and onBindViewHolder has Glide load
 * Constants.IMAGE_URL joined with the tag's image path into it. tag_list is read by position on
 * every bind, so code that replaces or edits it must notify the adapter.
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
import com.cs.bakeryco.Models.AdditionalList
import com.cs.bakeryco.R

import java.util.ArrayList

class TagListAdapter1(
    var context: Context,
    var tag_list:  ArrayList<AdditionalList.Tag> = ArrayList()
) :
    RecyclerView.Adapter<TagListAdapter1.MyViewHolder>() {

    var inflater: LayoutInflater

    init {
        inflater = this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    }

    inner class MyViewHolder(convertView: View) : RecyclerView.ViewHolder(convertView) {
        var tag: ImageView = convertView.findViewById<View>(R.id.tag) as ImageView
        init {
            itemView.setOnClickListener(View.OnClickListener {

            })
        }

    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, type: Int): MyViewHolder {

        val v: View = LayoutInflater.from(viewGroup.context)
            .inflate(R.layout.tag_list, viewGroup, false)
        return MyViewHolder(v)


    }

    override fun onBindViewHolder(holder: MyViewHolder, pos: Int) {

            Glide.with(context).load(Constants.IMAGE_URL+tag_list[pos].image).into(holder.tag)

    }

    override fun getItemCount(): Int {


        return tag_list.size
    }


}
