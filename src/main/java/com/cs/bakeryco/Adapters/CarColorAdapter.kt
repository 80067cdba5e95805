/*
 * Shows car colours as RecyclerView rows, each with a swatch tinted from the entry's colour code
 * and a name in the chosen language. LanguagePreferences decides both the row layout and whether
 * nameEn or nameAr is used. Tapping a row's name sends that entry's id and name to
 * CarInfoListener.
 */
package com.cs.bakeryco.Adapters

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.cs.bakeryco.Constants
import com.cs.bakeryco.Models.SubOrderTypeList
import com.cs.bakeryco.R
import com.cs.bakeryco.Utils.LanguagePreferences
import com.cs.bakeryco.Widgets.CarInfoListener

/**
 * carColorList is a mutable var that starts as an empty list, and every method reads it with !!,
 * so it must not be set to null.
 */
class CarColorAdapter(
    var context: Context,
    var carColorList: ArrayList<SubOrderTypeList.CarColorsEntity>? = ArrayList(),
    var carInfoListener: CarInfoListener
) :
    RecyclerView.Adapter<CarColorAdapter.MyViewHolder>() {


    var inflater: LayoutInflater

    init {
        ArrayList<SubOrderTypeList.CarColorsEntity>()
        inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    }

    class MyViewHolder(convertView: View) : RecyclerView.ViewHolder(convertView) {

        var img_car_color: ImageView
        var txt_country_code: TextView
        var view: View


        init {

            img_car_color = convertView.findViewById(R.id.img_car_color) as ImageView
            txt_country_code = convertView.findViewById(R.id.txt_country_code) as TextView
            view = convertView.findViewById(R.id.view)

            convertView.setOnClickListener {


            }


        }


    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val v: View
        // Because case is ignored here, values such as "en" or "EN" also select the English
        // layout.
        if (LanguagePreferences(context).Language().equals("En", ignoreCase = true)) {
            v = LayoutInflater.from(parent.context).inflate(R.layout.car_color_list, parent, false)
        } else {
            v = LayoutInflater.from(parent.context).inflate(R.layout.car_color_list_ar, parent, false)
        }
        return MyViewHolder(v)
    }

    override fun getItemCount(): Int {
        // The count comes directly from carColorList, so a null list makes this throw instead of
        // returning zero.
        return carColorList!!.size
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        // Case is not ignored here, so only the exact value "En" shows nameEn, and any other value
        // shows nameAr.
        if (!LanguagePreferences(context).Language().equals("En", ignoreCase = false)) {
            holder.txt_country_code.text =
                "" + this.carColorList!![position].nameAr
        } else {
            holder.txt_country_code.text =
                "" + this.carColorList!![position].nameEn

        }
            // colorCode must be a string Color.parseColor accepts, such as "#FF0000", or binding
            // throws.
            holder.img_car_color.setImageDrawable(
                Constants.changeDrawableColor(
                    context,
                    R.drawable.change_color,
                    Color.parseColor(carColorList!![position].colorCode)
                )
            )


        // The listener keeps the position from bind time and sends the same name field that the
        // row displays.
        holder.txt_country_code.setOnClickListener {
            if (!LanguagePreferences(context).Language().equals("En", ignoreCase = false)) {
                carInfoListener.CarColor(carColorList!![position].id, carColorList!![position].nameAr)
            } else {
                carInfoListener.CarColor(carColorList!![position].id, carColorList!![position].nameEn)

            }
        }



        // hide the divider below the last item
        if (position == carColorList!!.size - 1) {
            holder.view.visibility = View.GONE

        } else {
            // The else branch is needed because holders are recycled, so a view hidden at the last
            // position may later be reused for an earlier row.
            holder.view.visibility = View.VISIBLE
        }


    }


}
