/*
 * Binds a list of suggested items to RecyclerView rows. Each row gets an English or Arabic layout
 * from LanguagePreferences, an image loaded by Glide from Constants.IMAGE_URL, and the first
 * in-stock price, with a struck-through original price when a promotion applies. Tapping a row
 * sets Constants.suggestedClicked, finishes the host activity and opens AdditionalActivity with
 * the store id, item id and localized name. The plus and minus buttons only broadcast
 * "recommended_added" through LocalBroadcastManager, so a receiver elsewhere does the quantity
 * work; minus also brings back the add-bag button when the shown quantity is "0".
 */
package com.cs.bakeryco.Adapters

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.cs.bakeryco.Activities.AdditionalActivity
import com.cs.bakeryco.Constants
import com.cs.bakeryco.Models.AdditionalList
import com.cs.bakeryco.R
import com.cs.bakeryco.Utils.LanguagePreferences

import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.Locale

/**
 * Both context and activity are kept: activity supplies resources and is finished on row tap,
 * while context drives Glide, language lookups and starting the next activity.
 */
class RecommendedAdapter(
    var context: Context,
    var suggestiveItems: ArrayList<AdditionalList.SuggestiveItems>,
    var store_id: Int,
    var activity: Activity
) : RecyclerView.Adapter<RecommendedAdapter.MyViewHolder>() {
    var pos = 0
    var qty = 0
    var inflater: LayoutInflater

    /**
     * Looks up every row view once per holder, so binds of recycled rows reuse these references
     * instead of calling findViewById again.
     */
    inner class MyViewHolder(convertView: View) : RecyclerView.ViewHolder(convertView) {
        var add_bag: LinearLayout
        var item_img: ImageView
        var item_layout: LinearLayout
        var plus: ImageView
        var mins: ImageView
        var item_name: TextView
        var qty: TextView
        var txt_price: TextView
        var txt_sar: TextView
        var txt_discount_price: TextView
        var txt_discount_sar: TextView
        var discount_price_layout: LinearLayout
        var add_layout: LinearLayout

        init {
            item_layout = convertView.findViewById(R.id.item_layout)
            item_img = convertView.findViewById(R.id.item_img)
            add_bag = convertView.findViewById(R.id.add_bag)
            plus = convertView.findViewById(R.id.plus)
            mins = convertView.findViewById(R.id.mins)
            item_name = convertView.findViewById(R.id.item_name)
            qty = convertView.findViewById(R.id.qty)
            add_layout = convertView.findViewById(R.id.add_layout)
            txt_price = convertView.findViewById(R.id.txt_price)
            txt_sar = convertView.findViewById(R.id.txt_sar)
            txt_discount_price = convertView.findViewById(R.id.txt_discount_price)
            txt_discount_sar = convertView.findViewById(R.id.txt_discount_sar)
            discount_price_layout = convertView.findViewById(R.id.discount_price_layout)
            // Arabic rows are rotated to read right-to-left
            if (LanguagePreferences(context).Language()
                    .equals("Ar")
            ) convertView.setRotation(180f)
            // This listener lasts only until the first bind, because onBindViewHolder sets a new
            // click listener on the same itemView, which replaces it.
            convertView.setOnClickListener { notifyDataSetChanged() }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view: View
        // The check ignores case and accepts only "En"; every other language value, Arabic
        // included, gets the _ar layout.
        view = if (LanguagePreferences(context).Language().equals("En", ignoreCase = true)) {
            LayoutInflater.from(parent.context).inflate(R.layout.additional_recommended_list, parent, false)
        } else {
            LayoutInflater.from(parent.context).inflate(R.layout.additional_recommended_list_ar, parent, false)
        }
        return MyViewHolder(view)
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        if (LanguagePreferences(activity).Language().equals("En")) {
            holder.txt_sar.text = "~" + activity.resources.getString(R.string.riyal_space)
            holder.txt_discount_sar.text = "~" + activity.resources.getString(R.string.riyal_space)
        } else {
            holder.txt_sar.text = "~" + activity.resources.getString(R.string.riyal_space)
            holder.txt_discount_sar.text = "~" + activity.resources.getString(R.string.riyal_space)
        }
        // The en-US locale gives Western digits and separators. DecimalFormat groups by the
        // interval nearest the decimal point, so this pattern groups in threes: 1234.5 becomes
        // "1,234.50".
        val format = NumberFormat.getNumberInstance(Locale("en", "US")) as DecimalFormat
        format.applyPattern("##,##,##0.00")
        holder.itemView.setBackgroundColor(activity.resources.getColor(R.color.backgroundColor))
        Glide.with(context).load(Constants.IMAGE_URL + suggestiveItems[position].Image)
            .into(holder.item_img)
        if (LanguagePreferences(context).Language().equals("En")) holder.item_name.text =
            "" + suggestiveItems[position].NameEn else holder.item_name.text =
            "" + suggestiveItems[position].NameAr
        // Holders are recycled, so the price views are reset first; if no price entry is in stock,
        // the row keeps these blank values and no strike-through.
        holder.discount_price_layout.visibility = View.GONE
        holder.txt_sar.visibility = View.GONE
        holder.txt_price.text = ""
        holder.txt_discount_price.text = ""
        // ANDing with the inverted flag clears only the strike-through bit and leaves the other
        // paint flags as they were.
        holder.txt_price.paintFlags = holder.txt_price.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
        // Show the first in-stock price, with strike-through when a promotion applies
        for (k in suggestiveItems[position].Prices!!.indices) {
            if (suggestiveItems[position].Prices!![k]!!.isOutOfStock == 0) {
                val price = suggestiveItems!![position].Prices!![k]!!.price
                val discount_price = suggestiveItems!![position].Prices!![k]!!.discountedPrice
                // A promotion shows only when both discountedPrice and promotionId are non-zero.
                // For example, price 20.0, discount 15.0 and promotion 3 give a struck "20.00" at
                // _5sdp plus "15.00" in the discount layout; with promotion 0, "20.00" shows at
                // _6sdp beside a visible txt_sar.
                if (discount_price != 0.0 && suggestiveItems!![position].Prices!![k]!!.promotionId != 0) {
                    holder.discount_price_layout.visibility = View.VISIBLE
                    holder.txt_sar.visibility = View.GONE
                    holder.txt_price.textSize = activity.resources
                        .getDimensionPixelSize(com.intuit.sdp.R.dimen._5sdp).toFloat()
                    holder.txt_price.text = "" + format.format(
                        Constants.convertToArabic(price.toString())!!.toDouble()
                    )
                    holder.txt_price.paintFlags = holder.txt_price.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                    holder.txt_discount_price.text = "" + format.format(
                        Constants.convertToArabic(discount_price.toString())!!
                            .toDouble()
                    )
                } else {
                    holder.discount_price_layout.visibility = View.GONE
                    holder.txt_sar.visibility = View.VISIBLE
                    holder.txt_price.textSize = activity.resources
                        .getDimensionPixelSize(com.intuit.sdp.R.dimen._6sdp).toFloat()
                    holder.txt_price.text = "" + format.format(
                        Constants.convertToArabic(price.toString())!!.toDouble()
                    )
                    // The discount text is filled here even though its layout stays hidden in this
                    // branch.
                    holder.txt_discount_price.text = "" + format.format(
                        Constants.convertToArabic(discount_price.toString())!!
                            .toDouble()
                    )
                    holder.txt_price.paintFlags = holder.txt_price.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
                }
                break
            }
        }
        // The lambda captures the position from bind time, so it reads suggestiveItems at that
        // index when tapped.
        holder.itemView.setOnClickListener {
            Constants.suggestedClicked = true
            activity.finish()
            val intent = Intent(context, AdditionalActivity::class.java)
            intent.putExtra("store_id", store_id)
            intent.putExtra("item_id", suggestiveItems[position].Id)
            if (LanguagePreferences(context).Language().equals("En")) intent.putExtra(
                "item_name",
                suggestiveItems[position].NameEn
            ) else intent.putExtra("item_name", suggestiveItems[position].NameAr)
            context.startActivity(intent)
            notifyDataSetChanged()
        }
        // Plus changes nothing in this row; it only sends the broadcast.
        holder.plus.setOnClickListener {
            val intent = Intent("recommended_added")
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
        }
        holder.mins.setOnClickListener {
            val intent = Intent("recommended_added")
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
            // Compares the quantity TextView's text exactly with "0", then hides the stepper and
            // shows the add-bag button.
            if (holder.qty.text.toString() == "0") {
                holder.add_layout.visibility = View.GONE
                holder.add_bag.visibility = View.VISIBLE
            }
        }
    }

    override fun getItemCount(): Int {
        return suggestiveItems.size
    }

    /**
     * Runs after the property initializers and sets the non-null inflater; rows themselves are
     * inflated from parent.context in onCreateViewHolder.
     */
    init {
        inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    }
}
