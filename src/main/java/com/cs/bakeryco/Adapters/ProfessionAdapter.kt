/*
 * Lists professions in the country_code_list row layout, showing nameEn when the language is "En"
 * and nameAr otherwise. Tapping a name sends a local broadcast with action "Profession" that
 * carries the shown name and its id, for any receiver registered through LocalBroadcastManager.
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

/**
 * The list defaults to empty, but an explicit null makes getItemCount and binding throw at the !!.
 */
class ProfessionAdapter(context: Context, professionList: ArrayList<EditProfileList.StandardProfessions>? = ArrayList<EditProfileList.StandardProfessions>()) : RecyclerView.Adapter<ProfessionAdapter.MyViewHolder>() {

    var context: Context
    var inflater: LayoutInflater
    var professionList: ArrayList<EditProfileList.StandardProfessions>? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view= LayoutInflater.from(parent.context).inflate(R.layout.country_code_list, parent, false)
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder:MyViewHolder, position: Int) {
        if (LanguagePreferences(context).Language().equals("En")) {
            holder.txt_profession.setText("" + professionList!![position].nameEn)
        } else {
            holder.txt_profession.setText("" + professionList!![position].nameAr)
        }

        // Set on every bind, replacing the previous listener, so the captured position matches the
        // item this row now shows.
        holder.txt_profession.setOnClickListener(View.OnClickListener {
            val intent = Intent("Profession")
            if (LanguagePreferences(context).Language().equals("En")) {
                intent.putExtra("profession", professionList!![position].nameEn)
            } else {
                intent.putExtra("profession", professionList!![position].nameAr)
            }
            // The id is sent in both languages; only the name follows the language.
            intent.putExtra("profession_id", professionList!![position].id)
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
        })
        // Hide the divider below the last row
        if (position == professionList!!.size - 1) {
            holder.view.visibility = View.GONE
        } else {
            // Recycled rows need this reset. With 4 items, a view hidden at position 3 and later
            // rebound at position 1 shows its divider again.
            holder.view.visibility = View.VISIBLE
        }
    }

    override fun getItemCount(): Int {
        return professionList!!.size
    }

    class MyViewHolder(convertView: View) : RecyclerView.ViewHolder(convertView) {
        var txt_profession: TextView = convertView.findViewById(R.id.txt_country_code)
        var view: View = convertView.findViewById(R.id.view)

        init {
            // Only the text view broadcasts; this empty listener lets the rest of the row take
            // taps without doing anything.
            convertView.setOnClickListener { }
        }
    }

    init {
        this.context = context
        inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        this.professionList = professionList
    }
}
