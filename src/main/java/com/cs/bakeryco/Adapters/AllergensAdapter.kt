/*
 * Lists allergen names in nutrition-style rows whose layout follows the language preference. Each
 * row shows one string from the given list in the name column and leaves the value column empty.
 */
package com.cs.bakeryco.Adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.cs.bakeryco.Dialogs.CustomNutritionDialog
import com.cs.bakeryco.R
import com.cs.bakeryco.Utils.LanguagePreferences

class AllergensAdapter(context: Context, allergens: List<String>) : RecyclerView.Adapter<AllergensAdapter.MyViewHolder>() {

    var allergens: List<String>
    var context: Context
    var inflater: LayoutInflater
    var pos = 0
    var add_pos = 0
    lateinit var customNutritionDialog: CustomNutritionDialog


    //contructor
    init {
        this.allergens = allergens
        this.context = context
        inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    }


    class MyViewHolder(convertView: View) : RecyclerView.ViewHolder(convertView) {
        var nutrition_name: TextView = convertView.findViewById<TextView>(R.id.nutrition_name)
        var nutrition_value: TextView = convertView.findViewById<TextView>(R.id.nutrition_value)
        init {
            // An empty click listener still marks the row as clickable, but a tap does nothing.
            convertView.setOnClickListener {
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view: View?
        view = if (LanguagePreferences(context).Language().equals("En", true)) {
            LayoutInflater.from(parent.context).inflate(R.layout.nutrition_info_items, parent, false)
        } else {
            LayoutInflater.from(parent.context)
                .inflate(R.layout.nutrition_info_items_ar, parent, false)
        }
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        holder.nutrition_name.setText("" + allergens[position].toString())
        // The value column is cleared on every bind, so a recycled row never keeps text from an
        // earlier use.
        holder.nutrition_value.text = "" + ""
    }

    override fun getItemCount(): Int {
        return allergens.size
    }
}
