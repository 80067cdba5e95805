/*
 * Feeds a RecyclerView with suggested cart items, picking an English or Arabic row layout from the
 * stored language and filling each row with an image, a localized name and a price. Binding walks
 * an item's prices for the first one in stock and shows either a struck-through base price beside
 * a discounted price, or the plain price; with no usable price it shows zero. Tapping the image
 * opens a popup of that image. Tapping the bag either warns that the item is sold out, hands the
 * list and position to the AddToCartPos listener, or closes the current activity and opens
 * AdditionalActivity for items with variables. Most taps end in notifyDataSetChanged, which
 * rebinds every row from the list.
 */
package com.cs.bakeryco.Adapters

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.cs.bakeryco.Activities.AdditionalActivity
import com.cs.bakeryco.Constants
import com.cs.bakeryco.Models.LoadCartList
import com.cs.bakeryco.R
import com.cs.bakeryco.Utils.LanguagePreferences
import com.cs.bakeryco.Widgets.AddToCartPos

import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.Locale

/**
 * suggestiveItems must be non-null: the init block at the end dereferences it with !!, and binding
 * and getItemCount rely on that.
 */
class ConfirmRecommendedAdapter(
    var context: Context,
    suggestiveItems: ArrayList<LoadCartList.CrossItemsEntity>?,
    var store_id: Int,
    var activity: Activity,
    var isfragment: Boolean,
    var listener: AddToCartPos
) :
    RecyclerView.Adapter<ConfirmRecommendedAdapter.MyViewHolder>() {
    var inflater: LayoutInflater
    var pos = 0
    var qty = 0
    /**
     * Set from the constructor parameter in the init block; every row reads its data from this
     * list by adapter position.
     */
    var suggestiveItems: ArrayList<LoadCartList.CrossItemsEntity>?
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view: View
        // Any language value other than "En" selects the Arabic row layout.
        if (LanguagePreferences(activity).Language() == "En") {
            view = LayoutInflater.from(parent.context)
                .inflate(R.layout.confirmation_recommented_list, parent, false)
        } else {
            view = LayoutInflater.from(parent.context)
                .inflate(R.layout.confirmation_recommented_list_ar, parent, false)
        }
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        // The formatter is built on each bind with US symbols, so it always uses comma grouping
        // and a dot for decimals. The grouping size comes from the pattern's last interval, which
        // is 3, and there are two fixed decimals; for example, 1234567.5 formats as 1,234,567.50.
        val formatter = NumberFormat.getNumberInstance(Locale("en", "US")) as DecimalFormat
        formatter.applyPattern("##,##,##0.00")

        Glide.with(activity)
            .load(Constants.IMAGE_URL + suggestiveItems!![position].image)
            .into(holder.item_img)
        // The lambda keeps the position from bind time. Each notifyDataSetChanged rebinds the row,
        // which replaces this listener with one holding the current position.
        holder.item_img.setOnClickListener { view ->
            val as1 =
                ArrayList<String>()
            as1.add(suggestiveItems!![position].image!!)
            val name: String
            name = if (LanguagePreferences(activity).Language() == "En") {
                suggestiveItems!![position].nameEn!!
            } else {
                suggestiveItems!![position].nameAr!!
            }
            // The popup gets a one-image list, starting at index 0.
            Constants.showImagesVideoPopupDialog(name, as1, 0, false, activity)
        }
        if (LanguagePreferences(activity).Language() == "En") {
            holder.item_name.text = "" + suggestiveItems!![position].nameEn
        } else {
            holder.item_name.text = "" + suggestiveItems!![position].nameAr
        }
        if (LanguagePreferences(activity).Language() == "En") {
            holder.txt_sar.text = "~" + activity.resources.getString(R.string.riyal_space)
            holder.txt_discount_sar.text = "~" + activity.resources.getString(R.string.riyal_space)
        } else {
            holder.txt_sar.text = "~" + activity.resources.getString(R.string.riyal_space)
            holder.txt_discount_sar.text = "~" + activity.resources.getString(R.string.riyal_space)
        }
        // Resets the row to the plain-price state first, because a recycled holder may still show
        // the discount layout, strike-through and price of an earlier row.
        holder.discount_price_layout.visibility = View.GONE
        holder.txt_sar.visibility = View.VISIBLE
        holder.txt_price.paintFlags = holder.txt_price.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
        holder.txt_price.text = "" + formatter.format(0L)
        if (suggestiveItems!![position].prices != null) {
            if (suggestiveItems!![position].prices!!.size != 0) {
                // Only the first entry with isOutOfStock == 0 is shown, and the break stops the
                // scan there. If every entry is out of stock, the reset text 0.00 stays.
                for (j in suggestiveItems!![position].prices!!.indices) {
                    if (suggestiveItems!![position].prices!![j].isOutOfStock == 0) {
                        val price = suggestiveItems!![position].prices!![j].price
                        // A discount shows only when discountedPrice and promoId are both
                        // non-zero. For example, price 20.0, discountedPrice 15.0 and promoId 3
                        // show 20.00 struck through and 15.00 beside it, while promoId 0 shows
                        // 20.00 plain.
                        if (suggestiveItems!![position].prices!![j].discountedPrice != 0.0 &&
                            suggestiveItems!![position].prices!![j].promoId != 0
                        ) {
                            holder.discount_price_layout.visibility = View.VISIBLE
                            holder.txt_sar.visibility = View.GONE
                            // The struck-through base price is drawn at _5sdp, smaller than the
                            // _6sdp used for a plain price.
                            holder.txt_price.textSize = activity.resources.getDimensionPixelSize(com.intuit.sdp.R.dimen._5sdp).toFloat()
                            val dPrice = suggestiveItems!![position].prices!![j].discountedPrice
                            holder.txt_price.text =
                                "" + formatter.format(
                                    Constants.convertToArabic(price.toString())!!.toDouble()
                                )
                            // Adds the strike-through bit to the existing paint flags and leaves
                            // the other flags as they were.
                            holder.txt_price.paintFlags = holder.txt_price.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                            holder.txt_discount_price.text =
                                "" + formatter.format(
                                    Constants.convertToArabic(dPrice.toString())!!.toDouble()
                                )
                        } else {
                            holder.discount_price_layout.visibility = View.GONE
                            holder.txt_sar.visibility = View.VISIBLE
                            holder.txt_price.textSize = activity.resources.getDimensionPixelSize(com.intuit.sdp.R.dimen._6sdp).toFloat()
                            val dPrice = suggestiveItems!![position].prices!![j].discountedPrice
                            val price1 = suggestiveItems!![position].prices!![j].price
                            holder.txt_price.text =
                                "" + formatter.format(
                                    Constants.convertToArabic(price1.toString())!!.toDouble()
                                )
                            // The discount text is filled in here too, although its layout is
                            // hidden in this branch.
                            holder.txt_discount_price.text =
                                "" + formatter.format(
                                    Constants.convertToArabic(dPrice.toString())!!.toDouble()
                                )
                            // Clears only the strike-through bit by AND-ing with its inverse.
                            holder.txt_price.paintFlags = holder.txt_price.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
                        }
                        break
                    }
                }
            } else {
                holder.txt_price.text = "" + formatter.format(0L)
            }
        } else {
            holder.txt_price.text = "" + formatter.format(0L)
        }
        holder.add_bag.setOnClickListener { v: View? ->
            Log.i("TAG", "recommended: ")
            if (!suggestiveItems!![position].hasVariables) {
                // This needs prices to be non-null and non-empty, and it judges stock from
                // prices[0] alone.
                if (suggestiveItems!![position].prices!![0].isOutOfStock == 1) {
                    if (LanguagePreferences(activity).Language() == "En") {
                        Toast.makeText(activity, "Item is sold out", Toast.LENGTH_SHORT).show()
                    } else {
                        Toast.makeText(activity, "العنصر غير متوفر في المخزون", Toast.LENGTH_SHORT).show()
                    }
                } else {
                    if (isfragment) {
                        // The listener receives the whole list and the position, so it picks out
                        // the item itself.
                        listener.onRecommendAddToCart(suggestiveItems, position)
                    } else {
                        listener.onRecommendAddToCart(suggestiveItems, position)
                    }
                    // Rebinds all rows after the listener has run.
                    notifyDataSetChanged()
                }
            } else {
                // Items with variables are configured on the item details screen
                activity.finish()
                // finish() only marks the activity for closing, so the startActivity call below
                // still launches from it.
                val intent = Intent(activity, AdditionalActivity::class.java)
                // The receiving activity has to read these same extra keys: store_id, item_id and
                // item_name.
                intent.putExtra("store_id", store_id)
                intent.putExtra("item_id", suggestiveItems!![position].id)
                if (LanguagePreferences(activity).Language() == "En") {
                    intent.putExtra("item_name", suggestiveItems!![position].nameEn)
                } else {
                    intent.putExtra("item_name", suggestiveItems!![position].nameAr)
                }
                activity.startActivity(intent)
            }
        }
        holder.plus.setOnClickListener { v: View? ->
            notifyDataSetChanged()
        }
        // Hides the quantity stepper and shows the add-bag button only when the quantity text is
        // exactly "0". Binding never resets these two visibilities, so the change stays after the
        // rebind.
        holder.mins.setOnClickListener { v: View? ->
            if (holder.qty.text.toString() == "0") {
                holder.add_layout.visibility = View.GONE
                holder.add_bag.visibility = View.VISIBLE
            }
            notifyDataSetChanged()
        }
    }

    /**
     * The init block already makes a null list fail at construction, so this dereference only sees
     * a list.
     */
    override fun getItemCount(): Int {
        return suggestiveItems!!.size
    }

    /**
     * This is an inner class so that its row click can reach activity and notifyDataSetChanged.
     */
    inner class MyViewHolder(convertView: View) : RecyclerView.ViewHolder(
        convertView
    ) {
        var discount_price_layout: LinearLayout
        var mlayout: LinearLayout
        var mlayout_bg: LinearLayout
        var add_bag: LinearLayout
        var add_layout: LinearLayout
        var item_img: ImageView
        var plus: ImageView
        var mins: ImageView
        var item_name: TextView
        var qty: TextView
        var txt_price: TextView
        var txt_sar: TextView
        var txt_discount_price: TextView
        var txt_discount_sar: TextView

        init {
            discount_price_layout = convertView.findViewById(R.id.discount_price_layout)
            mlayout = convertView.findViewById(R.id.layout)
            mlayout_bg = convertView.findViewById(R.id.layout_bg)
            add_bag = convertView.findViewById(R.id.add_bag)
            add_layout = convertView.findViewById(R.id.add_layout)
            item_img = convertView.findViewById(R.id.item_img)
            plus = convertView.findViewById(R.id.plus)
            mins = convertView.findViewById(R.id.mins)
            item_name = convertView.findViewById(R.id.item_name)
            qty = convertView.findViewById(R.id.qty)
            txt_price = convertView.findViewById(R.id.txt_price)
            txt_sar = convertView.findViewById(R.id.txt_sar)
            txt_discount_price = convertView.findViewById(R.id.txt_discount_price)
            txt_discount_sar = convertView.findViewById(R.id.txt_discount_sar)
            // Arabic rows are mirrored
            if (LanguagePreferences(activity).Language() == "Ar") {
                // Only the exact value "Ar" rotates the row, while onCreateViewHolder treats every
                // value other than "En" as Arabic.
                convertView.rotation = 180F
            }
            // Tapping anywhere on the row rebinds every row, which redraws each price from the
            // data.
            convertView.setOnClickListener {
                notifyDataSetChanged()
            }
        }
    }

    init {
        // With !!, a null list fails when the adapter is built rather than at the first bind.
        this.suggestiveItems = suggestiveItems!!
        inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    }
}
