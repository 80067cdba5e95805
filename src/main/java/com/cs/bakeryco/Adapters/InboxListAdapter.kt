/*
 * Fills each inbox row from an InboxSearchList entry. The saved language picks the English or
 * Arabic layout and message, images load through Glide from Constants.IMAGE_URL, and the schedule
 * date is reformatted for display. LanguagePreferences is read again on every create and bind, so
 * a language change shows on newly created or rebound rows.
 */
package com.cs.bakeryco.Adapters

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.cs.bakeryco.Constants
import com.cs.bakeryco.Models.InboxSearchList
import com.cs.bakeryco.R
import com.cs.bakeryco.Utils.LanguagePreferences

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale

class InboxListAdapter(private val context: Context, var inboxList : ArrayList<InboxSearchList>, var activity:Activity) : RecyclerView.Adapter<InboxListAdapter.MyViewHolder>() {
    var inputStr: String?=null
    companion object { const val TAG="TAG" }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        // Any language value other than "En" picks the Arabic layout, so both layouts must hold
        // the four ids that MyViewHolder looks up.
        val view: View? = if (LanguagePreferences(activity).Language().equals("En")) LayoutInflater.from(parent.context).inflate(R.layout.inbox_list, parent, false)
            else LayoutInflater.from(parent.context).inflate(R.layout.inbox_list_ar, parent, false)
        return MyViewHolder(view!!)
    }
    @SuppressLint("LongLogTag")
    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {

        if (LanguagePreferences(activity).Language().equals("En")) holder.inbox_msg.text = inboxList[position].inbox_msg
            else  holder.inbox_msg.text = inboxList[position].inbox_msgAr



        // Visibility is set in both branches so a recycled row does not keep the picture state of
        // an earlier item.
        if (!inboxList[position].inbox_img.equals(""))
        {
            Glide.with(activity).load(Constants.IMAGE_URL + inboxList[position].inbox_img).apply(RequestOptions().placeholder(R.drawable.app_logo)).into(holder.inbox_img)
            holder.inbox_img.visibility = View.VISIBLE
        } else holder.inbox_img.visibility = View.GONE

        // The icon has no empty check, so its URL is always built, even from an empty name, and
        // app_logo shows while it loads.
        Glide.with(activity).load(Constants.IMAGE_URL + inboxList[position].inbox_icon).apply(RequestOptions().placeholder(R.drawable.app_logo)).into(holder.inbox_icon)

        val dateFormatWithMillis = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS",Locale.US) // Format including milliseconds
        val dateFormatWithoutMillis = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss",Locale.US)   // Format without milliseconds
        // This gives a 12-hour time with an AM/PM marker and US month names.
        val formatNotifciation = SimpleDateFormat("dd MMM yyy hh:mm a",Locale.US)
        var date: Date? = null
        // A timestamp with a fractional part matches the first pattern. One without it throws here
        // and is parsed by the second pattern. If both fail, date stays null and the row shows
        // empty text.
        try {
            date = dateFormatWithMillis.parse(inboxList[position].inbox_scheduleDate)
        } catch (e: Exception) {
            e.printStackTrace()
            try {
                date = dateFormatWithoutMillis.parse(inboxList[position].inbox_scheduleDate)
            } catch (e2: Exception) {
            }
        }
        holder.notification_date_time.text = if (date != null) formatNotifciation.format(date).toString() else ""


        // The background is reset on every bind, so no row keeps a colour from its earlier use.
        holder.itemView.setBackgroundColor(context.resources.getColor(android.R.color.transparent))


    }

    override fun getItemCount(): Int {
        return  inboxList.size
    }



    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var inbox_msg: TextView = itemView.findViewById(R.id.inbox_msg)
        var notification_date_time: TextView = itemView.findViewById(R.id.notification_date_time)
        var inbox_icon: ImageView = itemView.findViewById(R.id.inbox_icon)
        var inbox_img: ImageView = itemView.findViewById(R.id.inbox_img)

    }
}
