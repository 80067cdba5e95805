/*
 * Lists car brands as tappable text rows in the current language. A tap on a row's text passes the
 * brand id and the displayed name to CarInfoListener.CarBrand. The divider view is hidden on the
 * last row only.
 */
package com.cs.bakeryco.Adapters

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.cs.bakeryco.Models.SubOrderTypeList
import com.cs.bakeryco.R
import com.cs.bakeryco.Utils.LanguagePreferences
import com.cs.bakeryco.Widgets.CarInfoListener

/**
 * The list defaults to an empty ArrayList, but an explicit null makes every !! in this adapter
 * throw.
 */
class CarBrandAdapter(var context: Context, var carBrandList:ArrayList<SubOrderTypeList.CarBrandsEntity>? = ArrayList(), var carInfoListener: CarInfoListener):
    RecyclerView.Adapter<CarBrandAdapter.MyViewHolder>() {
    var inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.car_brand_list, parent, false)
        return MyViewHolder(view)
    }

    @SuppressLint("WrongConstant")
    override fun onBindViewHolder(holder: MyViewHolder, pos: Int) {
        // set the data in items
        if (LanguagePreferences(context).Language().equals("En")) {
            // Prefixing "" turns a null name into the text "null" rather than passing null to
            // setText.
            holder.txt_country_code.setText("" + carBrandList!![pos].nameEn)
        }else{

            holder.txt_country_code.setText("" + carBrandList!![pos].nameAr)
        }
        holder.txt_country_code.setOnClickListener {

            // The language is read again on each click, so the name that is sent matches the
            // current setting, which may differ from the text already shown.
            if (LanguagePreferences(context).Language().equals("En")) {
                // The listener is attached to the TextView, not the whole row, so only taps on the
                // text are reported.
                carInfoListener.CarBrand(carBrandList!![pos].id,carBrandList!![pos].nameEn)
            }else{
                carInfoListener.CarBrand(carBrandList!![pos].id,carBrandList!![pos].nameAr)

            }

        }
        // The divider is shown after every row except the last, for example with 3 brands rows 0
        // and 1 show it and row 2 hides it. Both branches set visibility because recycled holders
        // keep their last state.
        if (pos==(carBrandList!!.size-1)){
            holder.view.visibility=View.GONE


        }else{
            holder.view.visibility=View.VISIBLE
        }

    }


    override fun getItemCount(): Int {
        // this method is used for showing the number
        // of cards in recycler view.
        return carBrandList!!.size
    }

    // View Holder Class to handle Recycler View.
    class MyViewHolder(convertView: View) : RecyclerView.ViewHolder(convertView) {
        var txt_country_code: TextView
        var view: View

        init {
            txt_country_code = convertView.findViewById(R.id.txt_country_code)
            view = convertView.findViewById(R.id.view)
            convertView.setOnClickListener{


            }


        }



    }

}
