/*
 * Lists city names in the user's language and reports a tapped city to a CityListener with both
 * its English and Arabic names. The English list sets the row count and the last-row check. The
 * Arabic list must therefore hold at least as many entries, at matching positions.
 */
package com.cs.bakeryco.Adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.cs.bakeryco.R
import com.cs.bakeryco.Utils.LanguagePreferences
import com.cs.bakeryco.Widgets.CityListener

import java.util.ArrayList

class CityNameAdapter(var context: Context,
                      var cityList_en: ArrayList<String>? = ArrayList(),var cityList_ar:ArrayList<String>? = ArrayList(),
                      var city_listener: CityListener
) : RecyclerView.Adapter<CityNameAdapter.MyViewHolder>() {
    var inflater: LayoutInflater

    class MyViewHolder(convertView: View) : RecyclerView.ViewHolder(convertView) {
        var txt_country_code: TextView
        var view: View

        init {
            txt_country_code = convertView.findViewById(R.id.txt_country_code)
            view = convertView.findViewById(R.id.view)
            // Taps on the row itself are ignored; only the text view set up in onBindViewHolder
            // reacts.
            convertView.setOnClickListener {
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.country_code_list, parent, false)
        return MyViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        // Any language value other than exactly "En" shows the Arabic name at the same index.
        if (LanguagePreferences(context).Language().equals("En"))
            holder.txt_country_code.text = "" + cityList_en!![position]

        else
            holder.txt_country_code.text = "" + cityList_ar!![position]


        holder.txt_country_code.setOnClickListener {
            // Both names are sent whatever the display language, looked up with the position
            // captured at bind time.
            city_listener.CityName( "" + cityList_en!![position],cityList_ar!![position])
        }
        // Hide the divider below the last city
        if (position == cityList_en!!.size - 1) {
            holder.view.visibility = View.GONE

        } else {
            holder.view.visibility = View.VISIBLE
        }

    }

    override fun getItemCount(): Int {
        return cityList_en!!.size
    }

    init {
        inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    }
}
