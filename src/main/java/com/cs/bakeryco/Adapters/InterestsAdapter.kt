/*
 * Shows the standard interests as a tappable list in the saved language. A tap sends a local
 * broadcast with action "Interests", carrying the shown name and the interest id, for whatever
 * screen registered for it. The rows reuse the country-code list layout, and the divider is hidden
 * on the last row.
 */
package com.cs.bakeryco.Adapters

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView

import com.cs.bakeryco.Models.EditProfileList
import com.cs.bakeryco.R
import com.cs.bakeryco.Utils.LanguagePreferences

import java.util.ArrayList

/**
 * The list may be null by type, but every access uses !!, so a null list throws as soon as
 * RecyclerView asks for the count.
 */
class InterestsAdapter(var context: Context, var interestsList:ArrayList<EditProfileList.StandardInterests>? = ArrayList()): RecyclerView.Adapter<InterestsAdapter.MyViewHolder>() {
    var inflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view: View =
            LayoutInflater.from(parent.context).inflate(R.layout.country_code_list, parent, false)
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        if (LanguagePreferences(context).Language().equals("En")) holder.txt_interests.text = "${interestsList!![position].nameEn}"
        else holder.txt_interests.text = "${interestsList!![position].nameAr}"
        // The name is chosen by language at tap time, while position is the one captured when this
        // row was bound.
        holder.txt_interests.setOnClickListener {
            val intent = Intent("Interests")
            if (LanguagePreferences(context).Language().equals("En"))intent.putExtra("interests", interestsList!![position].nameEn)
                else  intent.putExtra("interests", interestsList!![position].nameAr)
            intent.putExtra("interests_id", interestsList!![position].id)
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
        }
        // The divider is set both ways because rows are recycled: with three items, only position
        // 2 hides it.
        if (position == interestsList!!.size-1) holder.view.visibility = View.GONE else holder.view.visibility = View.VISIBLE
    }


    override fun getItemCount(): Int {
        return interestsList!!.size
    }

    class MyViewHolder(convertView: View) : RecyclerView.ViewHolder(convertView) {
        var txt_interests: TextView = convertView.findViewById(R.id.txt_country_code)
        var view: View = convertView.findViewById(R.id.view)

        init {
            // The empty listener makes the whole row clickable, but only taps on the text view
            // send the broadcast.
            convertView.setOnClickListener { }
        }
    }
}
