/*
 * Shows each coupon info string as a plain row and hides the divider under the last row. It reuses
 * the country-code row layout and its text view, and its rows have no tap action.
 */
package com.cs.bakeryco.Adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.cs.bakeryco.R

import java.util.ArrayList

class CouponInfoAdapter(var context: Context,var couponInfo: ArrayList<String>? = ArrayList()) :
    RecyclerView.Adapter<CouponInfoAdapter.MyViewHolder>() {
    class MyViewHolder(convertView: View) : RecyclerView.ViewHolder(convertView) {
        var txt_country_code: TextView
        var view: View
        init {
            txt_country_code = convertView.findViewById(R.id.txt_country_code)
            view = convertView.findViewById(R.id.view)
            // Row clicks are consumed without action
            convertView.setOnClickListener {  }
        }
    }


    var inflater: LayoutInflater
    init {
        // The !! makes construction throw when couponInfo is null.
        this.couponInfo = couponInfo!!
        inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view: View
        view = LayoutInflater.from(parent.context).inflate(R.layout.country_code_list, parent, false)
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        // The "" + prefix shows the string as it is. A null element would throw at the !! before
        // any text is set.
        holder.txt_country_code.setText(""+couponInfo!!.get(position)!!)
        // Hide the divider below the last entry
        if (position == couponInfo!!.size-1) {
            // For example, with 3 entries only position 2 equals size - 1, so only that row gets
            // GONE.
            holder.view.visibility=View.GONE
        } else {
            holder.view.visibility=View.VISIBLE
        }
    }

    override fun getItemCount(): Int {
        return couponInfo!!.size
    }
}
