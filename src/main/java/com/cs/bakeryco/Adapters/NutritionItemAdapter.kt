/*
 * Shows nutrition facts from two parallel lists, names and values, plus one optional extra row
 * that holds the allergens text. getItemCount adds that row after the names only when allergens is
 * non-empty. onBindViewHolder fills the extra row by putting the allergens in the name cell. Each
 * holder's layout is chosen by the app language when it is created.
 */
package com.cs.bakeryco.Adapters

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cs.bakeryco.R
import com.cs.bakeryco.Utils.LanguagePreferences

/**
 * Rows of nutrition facts (name and value side by side); when the item lists allergens, one last
 * row shows them.
 */
class NutritionItemAdapter(
    var context: Context,
    var names: ArrayList<String>,
    var values: ArrayList<String>,
    var allergens: String,
    var activity: Activity
) : RecyclerView.Adapter<NutritionItemAdapter.MyViewHolder>() {

    class MyViewHolder(convertView: View) : RecyclerView.ViewHolder(convertView) {
        var nutrition_name: TextView = convertView.findViewById(R.id.nutrition_name)
        var nutrition_value: TextView = convertView.findViewById(R.id.nutrition_value)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        // The language check ignores case, and any value other than "En" gets the Arabic row
        // layout. Rows made before a language change keep the layout they were built with.
        val view = if (LanguagePreferences(context).Language().equals("En", true)) {
            LayoutInflater.from(parent.context).inflate(R.layout.nutrition_info_items, parent, false)
        } else {
            LayoutInflater.from(parent.context).inflate(R.layout.nutrition_info_items_ar, parent, false)
        }
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        // Positions below names.size are fact rows. The values list may be shorter, and then the
        // value cell is blank: with 3 names and 2 values, row 2 has no value. The one position
        // past the names is the allergens row.
        if (position < names.size) {
            holder.nutrition_name.text = names[position]
            holder.nutrition_value.text = if (position < values.size) values[position] else ""
        } else {
            holder.nutrition_name.text = allergens
            holder.nutrition_value.text = ""
        }
    }

    override fun getItemCount(): Int {
        // With 4 names and allergens "Milk", there are 5 rows. With an empty allergens string
        // there are 4, so no blank row is ever added.
        return names.size + if (allergens.isEmpty()) 0 else 1
    }
}
