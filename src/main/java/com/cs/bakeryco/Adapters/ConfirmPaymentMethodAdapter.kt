/*
 * Shows the confirmation screen's payment methods as a single-choice list and keeps the chosen
 * method's id in the shared Constants.payment_type. The field pos holds the index of the row to
 * check. Each bind can reset pos and payment_type from ConfirmationActivity.net_amount and the
 * order type. Each tap on a row or one of its views stores that row's index and id and then
 * rebinds every row, so only one checkbox stays checked. The layout and the method names follow
 * the stored language.
 */
package com.cs.bakeryco.Adapters

import android.app.Activity
import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.cs.bakeryco.Activities.ConfirmationActivity
import com.cs.bakeryco.Constants
import com.cs.bakeryco.Models.LoadCartList
import com.cs.bakeryco.R
import com.cs.bakeryco.Utils.LanguagePreferences

import java.util.ArrayList

class ConfirmPaymentMethodAdapter(context: Context, var payment_method: ArrayList<LoadCartList.PayementSortedMethods>?, var order_type_Id: Int, var activity: Activity) : RecyclerView.Adapter<ConfirmPaymentMethodAdapter.MyViewHolder>() {
    /**
     * Index of the checked row. At -1 the checkbox states are left untouched, so a recycled holder
     * keeps whatever state it had.
     */
    var pos = -1
    var inflater: LayoutInflater

    var context: Context

    /**
     * The inflater is built here, but onCreateViewHolder inflates from the parent's context
     * instead.
     */
    init {
        this.context = context
        this.inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater


    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ConfirmPaymentMethodAdapter.MyViewHolder {

        val itemView: View
        // "En" in any letter case selects the English layout; any other value selects the Arabic
        // layout.
        if (LanguagePreferences(this.context).Language().equals("En", ignoreCase = true)) {
            itemView = LayoutInflater.from(parent.context).inflate(R.layout.payment_method, parent, false)
        } else {
            itemView = LayoutInflater.from(parent.context).inflate(R.layout.payment_method_ar, parent, false)

        }
        return MyViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        // When there is nothing to pay, rows are disabled and only a row whose id matches the
        // forced type is re-enabled and made pos. If payment_type is already 1, every row stays
        // disabled and pos keeps its value.
        if (ConfirmationActivity.net_amount == 0.0) {

            holder.itemView.isEnabled=false
            holder.payment_checkbox.isEnabled = false
            holder.payment_name.isEnabled = false
            holder.payment_img.isEnabled = false
            if (Constants.payment_type == 1) {

            } else {
                // Order type 4 forces type 1 and any other order type forces type 2. For example,
                // with order type 4, a row with id 1 becomes pos and stays enabled.
                if (order_type_Id ==4) {
                    Constants.payment_type = 1
                }
                else{
                    Constants.payment_type = 2
                }
                if (Constants.payment_type == payment_method!![position].id) {
                    pos = position
                    holder.itemView.isEnabled=true
                    holder.payment_checkbox.isEnabled = true
                    holder.payment_name.isEnabled = true
                    holder.payment_img.isEnabled = true

                }
            }

        } else {
            holder.itemView.isEnabled=true
            holder.payment_checkbox.isEnabled = true
            holder.payment_name.isEnabled = true
            holder.payment_img.isEnabled = true
            // A single method is selected automatically: pos becomes 0 and that method's id
            // becomes the payment type.
            if (payment_method!!.size == 1) {
                pos = 0
                Constants.payment_type = payment_method!![position].id
            } else if (Constants.payment_type != 0) {
                if (Constants.payment_type == payment_method!![position].id) {
                    pos = position
                }

            }
        }

        if (LanguagePreferences(this.context).Language().equals("En")) {
            holder.payment_name.text = payment_method!![position].nameEn
        } else {
            holder.payment_name.text = payment_method!![position].nameAr
        }
        val options = RequestOptions()
        options.placeholder(R.drawable.online_pay)

        // The icon URL is Constants.IMAGE_URL followed by the method's icon path, and online_pay
        // is shown while the image loads.
        Glide.with(context).setDefaultRequestOptions(options).load(Constants.IMAGE_URL + payment_method!![position].icon).into(holder.payment_img)

        // Both checked and unchecked are set explicitly because holders are reused across
        // positions.
        if (pos != -1) {
            if (position == pos) {

                holder.payment_checkbox.isChecked = true
            } else {
                Log.i("TAG", "payment: " + holder.payment_checkbox.isChecked)
                holder.payment_checkbox.isChecked = false

            }
        }

        // A method with id 5 is hidden together with its divider, but it still counts in
        // getItemCount and can still become pos through the rules above.
        if (payment_method!![position].id == 5) {
            holder.payment_layout.visibility = View.GONE
            holder.payment_view.visibility = View.GONE
        }else{
            holder.payment_layout.visibility = View.VISIBLE
            holder.payment_view.visibility = View.VISIBLE
        }
        // All four click targets do the same work: they make this row pos, store its id as the
        // payment type and rebind every row.
        holder.itemView.setOnClickListener {
            pos = position

            Constants.payment_type = payment_method!![position].id
            notifyDataSetChanged()
        }
        holder.payment_checkbox.setOnClickListener {
            pos = position
            Constants.payment_type = payment_method!![position].id
            notifyDataSetChanged()
        }
        holder.payment_name.setOnClickListener {
            pos = position
            Constants.payment_type = payment_method!![position].id
            notifyDataSetChanged()
        }
        holder.payment_img.setOnClickListener {
            pos = position
            Constants.payment_type = payment_method!![position].id
            notifyDataSetChanged()
        }

    }


    /**
     * payment_method must be non-null by the time the RecyclerView asks for the count; otherwise
     * this throws.
     */
    override fun getItemCount(): Int {
        return payment_method!!.size
    }

    class MyViewHolder(convertView: View) : RecyclerView.ViewHolder(convertView) {
        var payment_img: ImageView =convertView.findViewById(R.id.payment_img)
        var payment_name: TextView=convertView.findViewById(R.id.payment_name)
        var payment_checkbox: CheckBox=convertView.findViewById(R.id.payment_checkbox)
        var payment_view: View=convertView.findViewById(R.id.payment_view)
        var payment_main_layout: LinearLayout=convertView.findViewById(R.id.payment_main_layout)
        var payment_layout: RelativeLayout=convertView.findViewById(R.id.payment_layout)

          /**
           * The empty listener makes the row clickable; onBindViewHolder later replaces it with
           * the selection handler.
           */
          init {
              convertView.setOnClickListener { }

          }

    }


}
