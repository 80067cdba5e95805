/*
 * Shows filter options, each with a name and an icon, and when one is tapped it announces the
 * chosen filter id through a local "FilterPopup" broadcast. All three lists are read with the same
 * position, so filter_icon_list and filter_id_list need at least as many entries as filter_list,
 * which sets the row count. pos holds the last tapped position, and fav seeds it only once.
 */
package com.cs.bakeryco.Adapters

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView

import com.cs.bakeryco.R

import java.util.ArrayList

class HistoryFilterAdapter(
    var context: Context,
    var filter_list: ArrayList<String> = ArrayList(),
    var filter_icon_list: ArrayList<Int> = ArrayList(),
    var filter_id_list: ArrayList<String> = ArrayList(),
    var fav: Boolean,
    var activity: Activity
) :
    RecyclerView.Adapter<HistoryFilterAdapter.MyViewHolder>() {

    var inflater: LayoutInflater =
        context.getSystemService("layout_inflater") as LayoutInflater

    var pos: Int = 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.history_filter_list, parent, false)
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        // fav is cleared on the first bind, so pos is forced to 1 just once; for example, with fav
        // true, binding row 0 sets pos to 1 and later binds skip this.
        if (fav) {
            fav = false
            pos = 1
        }
        holder.txt_filter_name.setText("" + filter_list[position])
        // filter_icon_list holds drawable resource ids that are resolved here.
        holder.img_filter.setImageDrawable(context.resources.getDrawable(filter_icon_list[position]))

        holder.itemView.setOnClickListener {
            // Rows with a blank id ignore taps. The listener captures position from this bind, and
            // the notifyDataSetChanged below rebinds the rows so the captured positions stay
            // current.
            if (!filter_id_list[position].equals("")) {
                pos = position
                val i = Intent("FilterPopup")
                i.putExtra("id", filter_id_list[pos])
                // LocalBroadcastManager delivers only to receivers registered in this app's
                // process.
                LocalBroadcastManager.getInstance(context).sendBroadcast(i)
                notifyDataSetChanged()
            }
        }
    }

    override fun getItemCount(): Int {
        return filter_list.size
    }

    inner class MyViewHolder(convertView: View) : RecyclerView.ViewHolder(convertView) {
        var txt_filter_name: TextView = convertView.findViewById(R.id.txt_filter_name)
        var filter_layout: LinearLayout = convertView.findViewById(R.id.filter_layout)
        var filter_layout_bg: RelativeLayout = convertView.findViewById(R.id.filter_layout_bg)
        var img_filter: ImageView = convertView.findViewById(R.id.img_filter)

    }
}
