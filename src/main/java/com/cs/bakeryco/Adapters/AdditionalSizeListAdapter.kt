/*
 * Shows one row per size of an item and keeps the chosen size in the companion fields of
 * AdditionalActivity. Each row shows a name (English or Arabic), an image loaded with Glide, the
 * price with the original struck through when a discount is set, and an out-of-stock mark. While
 * size_boolean is false, each bind chooses a default size and writes size_id, promo_id, promo_code
 * and the price fields. A tap on an in-stock row does the same for that row. Every write sends a
 * "price_local" local broadcast. After a tap, all rows are redrawn and
 * additionalListeners.onAddSubItems() is called.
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

import androidx.cardview.widget.CardView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.cs.bakeryco.Activities.AdditionalActivity.Companion.mdiscount_price
import com.cs.bakeryco.Activities.AdditionalActivity.Companion.mdiscount_price_without_grinder
import com.cs.bakeryco.Activities.AdditionalActivity.Companion.mprice
import com.cs.bakeryco.Activities.AdditionalActivity.Companion.mprice_without_grinder
import com.cs.bakeryco.Activities.AdditionalActivity.Companion.promo_code
import com.cs.bakeryco.Activities.AdditionalActivity.Companion.promo_id
import com.cs.bakeryco.Activities.AdditionalActivity.Companion.size_id
import com.cs.bakeryco.Activities.AdditionalActivity.Companion.size_pos
import com.cs.bakeryco.Activities.AdditionalActivity.Companion.total_discount_price
import com.cs.bakeryco.Activities.AdditionalActivity.Companion.total_price
import com.cs.bakeryco.Constants
import com.cs.bakeryco.Models.AdditionalList
import com.cs.bakeryco.R
import com.cs.bakeryco.Utils.LanguagePreferences
import com.cs.bakeryco.Widgets.AdditionalListeners

import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.ArrayList
import java.util.Locale

/**
 * The constructor takes parallel lists indexed by adapter position: names, Arabic names, image
 * paths, two price sources with their discount lists, and the PricesEntity list that holds stock,
 * default and id data. size_List sets the row count, so every other list must have at least that
 * many entries, or a bind goes past its end.
 */
class AdditionalSizeListAdapter(
    context: Context,sizeImageList: ArrayList<String>,  size_List: ArrayList<String>,size_List_ar:ArrayList<String>,
    price_List: ArrayList<String>,
    price_List1: ArrayList<String>,discount_price_list:  ArrayList<String>,
    discount_price_list1: ArrayList<String>,price_Lists: ArrayList<AdditionalList.PricesEntity>,
    additionalListeners: AdditionalListeners,activity: Activity,
) : RecyclerView.Adapter<AdditionalSizeListAdapter.MyViewHolder>() {

    var context: Context
    /**
     * Per-size entries read for isOutOfStock (0 means in stock, and any other value is shown as
     * out of stock), defaultSize, sizeId, promotionId and promoCode.
     */
    var priceLists = ArrayList<AdditionalList.PricesEntity>()
    /**
     * This is the first price source. When it is non-empty, it and discount_price_list both drive
     * the row display and the prices written to the shared fields.
     */
    var priceList = ArrayList<String>()
    /**
     * This is the fallback price source, used with discount_price_list1 only when priceList is
     * empty. Its values are written to the shared fields but are never drawn in a row.
     */
    var priceList1 = ArrayList<String>()
    var discount_price_list = ArrayList<String>()
    var discount_price_list1 = ArrayList<String>()
    var sizeImageList = ArrayList<String>()
    var size_List = ArrayList<String>()
    var size_List_ar = ArrayList<String>()
    var inflater: LayoutInflater
    /**
     * Index of the highlighted and selected row. It starts at 0, and it stays 0 when no size is in
     * stock, because the default selection then never assigns it.
     */
    var pos = 0
    /**
     * This stays false until the user taps an in-stock row. While it is false, every
     * onBindViewHolder call runs the default selection again, overwrites the shared fields and
     * sends another broadcast. Setting it to true keeps the user's choice when the rows are
     * redrawn.
     */
    var size_boolean=false
    var cardViewList: List<TextView> = ArrayList<TextView>()
    var additionalListeners: AdditionalListeners
    var activity: Activity
    init {
        this.context = context
        this.additionalListeners = additionalListeners
        this.activity = activity
        priceLists = price_Lists
        this.size_List_ar=size_List_ar
        this.size_List = size_List
        this.sizeImageList=sizeImageList
        priceList=price_List
        priceList1=price_List1
        this.discount_price_list=discount_price_list
        this.discount_price_list1=discount_price_list1
        inflater = this.context
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    }
    /**
     * Both language branches inflate the same additional_size_list layout, so language only
     * changes the name text chosen in onBindViewHolder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val convertView: View = if (LanguagePreferences(context).Language().equals("En",true)) {
            LayoutInflater.from(parent.context).inflate(R.layout.additional_size_list, parent, false)
        } else {
            LayoutInflater.from(parent.context).inflate(R.layout.additional_size_list, parent, false)

        }
        return MyViewHolder(convertView)
    }
    /**
     * Binding happens in this order: the price block, then the default selection (only while
     * size_boolean is false), then the highlight, the stock mark, the tap handler, the name and
     * the images. The selection must come before the highlight check so that the first bind
     * already uses the chosen pos.
     */
    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        // The en-US locale fixes ',' as the grouping mark and '.' as the decimal mark.
        // DecimalFormat uses the last grouping interval of the pattern, which is 3 here, so
        // 1234567.5 becomes "1,234,567.50" and 20 becomes "20.00".
        val locale = Locale("en", "US")
        val numberFormat = NumberFormat.getNumberInstance(locale)
        val df = numberFormat as DecimalFormat
        df.applyPattern("##,##,##0.00")
        if (priceList != null){
            // With no display prices, in-stock rows hide the whole price block. Out-of-stock rows
            // keep the block but hide price_layout1 and show the out_of_stock image instead.
            if (priceList.size==0) {
                if (priceLists.get(position).isOutOfStock == 0) {
                        holder.price_layout.visibility=View.GONE
                    }else {
                    holder.price_layout.visibility=View.VISIBLE
                    holder.price_layout1.visibility=View.GONE
                        holder.out_of_stock.visibility=View.VISIBLE
                    }
            } else {
                val price1 = priceList[position].toDouble()
                val discount_price1 = discount_price_list[position].toDouble()
                holder.price_layout.visibility = View.VISIBLE
                // A discount of exactly 0.0 means there is no discount. Only the plain price is
                // shown at 15sp. Otherwise the original price is struck through at 13sp and the
                // discount price is shown at 15sp. For example, price "20" with discount "15"
                // shows a struck "20.00" next to "15.00".
                if (discount_price1==0.0) {
                    holder.txt_price.visibility = View.VISIBLE
                    holder.discount_price.visibility = View.GONE
                    holder.txt_price2.visibility = View.VISIBLE
                    holder.discount_price1.visibility = View.GONE
                    holder.txt_price.setTextSize(15F)
                    // Each value goes through Constants.convertToArabic, is parsed back to a
                    // double, and is then formatted with df. The result is not null-checked, so a
                    // null result throws.
                    holder.txt_price.text =
                        "" + df.format(Constants.convertToArabic(price1.toString())!!.toDouble())
                    holder.discount_price.text =
                        "" + df.format(Constants.convertToArabic(discount_price1.toString())!!.toDouble())
                    // The strike-through flag must be cleared here because view holders are
                    // recycled. A row last bound with a discount would otherwise keep the struck
                    // text.
                    holder.txt_price.paintFlags = holder.txt_price.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()

                    // txt_price2 and discount_price1 are a second set of price views in the same
                    // row. They always get the same values, sizes and strike state as txt_price
                    // and discount_price.
                    holder.txt_price2.setTextSize(15F)
                    holder.txt_price2.text =
                        "" + df.format(Constants.convertToArabic(price1.toString())!!.toDouble())
                    holder.discount_price1.text =
                        "" + df.format(Constants.convertToArabic(discount_price1.toString())!!.toDouble())
                    holder.txt_price2.paintFlags =
                        holder.txt_price2.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
                } else {
                    holder.txt_price.visibility = View.VISIBLE
                    holder.discount_price.visibility = View.VISIBLE
                    holder.txt_price.setTextSize(13F)
                     holder.discount_price.setTextSize(15F)
                    holder.txt_price.text =
                        "" + df.format(Constants.convertToArabic(price1.toString())!!.toDouble())
                    holder.txt_price.paintFlags = holder.txt_price.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                    holder.discount_price.text =
                        "" + df.format(Constants.convertToArabic(discount_price1.toString())!!.toDouble())

                    holder.txt_price2.visibility = View.VISIBLE
                    holder.discount_price1.visibility = View.VISIBLE
                    holder.txt_price2.setTextSize(13F)
                    holder.discount_price1.setTextSize(15F)
                    holder.txt_price2.text =
                        "" + df.format(Constants.convertToArabic(price1.toString())!!.toDouble())
                    holder.txt_price2.paintFlags = holder.txt_price2.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                    holder.discount_price1.text =
                        "" + df.format(Constants.convertToArabic(discount_price1.toString())!!.toDouble())

                }
            }
        }else{
            // This branch follows the same stock rule as the empty-priceList case above.
            if (priceLists.get(position).isOutOfStock == 0) {
                holder.price_layout.visibility=View.GONE
            }else {
                holder.price_layout.visibility=View.VISIBLE
                holder.price_layout1.visibility=View.GONE
                holder.out_of_stock.visibility=View.VISIBLE
            }
        }

        // This is the default selection. If any size has defaultSize true, the scan looks for it.
        // An in-stock default is selected, and the scan stops. If a default is out of stock, the
        // first in-stock size anywhere in the list is selected instead. If no size is a default,
        // the first in-stock size is selected. If no size is in stock, nothing is written.
        if (!size_boolean){
            val status_data =  ArrayList<String>()
            // Collect the default-size flag of every size
            for (i in 0 until  priceLists.size) {
               status_data.add(priceLists.get(i).defaultSize.toString())
            }
            for (i in 0 until  priceLists.size) {
                // status_data holds "true"/"false" strings, so this test asks whether any size at
                // all is marked as the default.
                if(status_data.contains("true")) {
                    if (priceLists.get(i).defaultSize && priceLists.get(i).isOutOfStock == 1) {
                        // Example with defaultSize [false, true, false] and stock [0, 1, 0]: index
                        // 1 is the default but is out of stock, so this inner scan picks index 0.
                        // This break only ends the inner loop. The outer scan then goes on, and a
                        // later in-stock default size would replace this choice.
                        for (i in 0 until priceLists.size) {
                            if (priceLists.get(i).isOutOfStock == 0) {
                                pos = i

                                Log.i("TAG",
                                    "mprice_without_grinder: ${mprice_without_grinder}")
                                // The ids and the promo code are copied from the chosen size
                                // before the prices, so they are already set when the broadcast
                                // goes out.
                                size_id = priceLists[pos].sizeId
                                promo_id = priceLists[pos].promotionId
                                promo_code = priceLists[pos].promoCode
                                Log.i("TAG", "sizeId: $size_id")
                                if (priceList != null) {
                                    if (priceList.size!=0) {
                                        // Whether or not the discount is zero, both discount
                                        // fields take discount_price_list[pos], and
                                        // total_discount_price starts equal to it.
                                        if (discount_price_list[pos].toFloat() == 0f) {
                                            mdiscount_price = discount_price_list[pos].toFloat()
                                            mdiscount_price_without_grinder = discount_price_list[pos].toFloat()
                                            total_discount_price = mdiscount_price
                                        } else {
                                            mdiscount_price = discount_price_list[pos].toFloat()
                                            mdiscount_price_without_grinder = discount_price_list[pos].toFloat()
                                            total_discount_price = mdiscount_price
                                        }
                                        // total_price starts at the size's base price.
                                        // mprice_without_grinder keeps the same base value next to
                                        // mprice.
                                        mprice = priceList[pos].toFloat()
                                        mprice_without_grinder = priceList[pos].toFloat()
                                        total_price = mprice
                                        // The intent carries no extras. Receivers of "price_local"
                                        // must read the companion fields, which is why every field
                                        // is assigned before sendBroadcast.
                                        var intent = Intent("price_local")
                                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
                                        Log.i("TAG",
                                            "mprice_without_grinder2: ${mprice_without_grinder}")
                                    } else {
                                        // Here priceList is empty, so the prices come from
                                        // priceList1 and discount_price_list1 at the same index.
                                        if (discount_price_list1[pos].toFloat() == 0f) {
                                            mdiscount_price = discount_price_list1[pos].toFloat()
                                            mdiscount_price_without_grinder = discount_price_list1[pos].toFloat()
                                            total_discount_price = mdiscount_price
                                        } else {
                                            mdiscount_price = discount_price_list1[pos].toFloat()
                                            mdiscount_price_without_grinder = discount_price_list1[pos].toFloat()
                                            total_discount_price = mdiscount_price
                                        }
                                        mprice = priceList1[pos].toFloat()
                                        mprice_without_grinder = priceList1[pos].toFloat()
                                        total_price = mprice
                                        var intent = Intent("price_local")
                                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
                                    }
                                } else {
                                    if (discount_price_list1[pos].toFloat() == 0f) {
                                        mdiscount_price = discount_price_list1[pos].toFloat()
                                        mdiscount_price_without_grinder =
                                            discount_price_list1[pos].toFloat()
                                        total_discount_price = mdiscount_price
                                    } else {
                                        mdiscount_price = discount_price_list1[pos].toFloat()
                                        mdiscount_price_without_grinder =
                                            discount_price_list1[pos].toFloat()
                                        total_discount_price = mdiscount_price
                                    }
                                    mprice = priceList1[pos].toFloat()
                                    mprice_without_grinder = priceList1[pos].toFloat()
                                    total_price = mprice
                                    var intent = Intent("price_local")
                                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
                                }
                                Log.i("TAG", "mprice_without_grinder1: ${mprice_without_grinder}")
                                // This ends only the inner search for an in-stock replacement, not
                                // the outer scan over sizes.
                                break
                            }
                        }
                    } else if (priceLists.get(i).defaultSize && priceLists.get(i).isOutOfStock == 0) {
                        // An in-stock default size is taken directly. The same field writes and
                        // broadcast follow as for the replacement case above.
                        pos = i

                        Log.i("TAG",
                            "mprice_without_grinder: ${mprice_without_grinder}")
                        size_id = priceLists[pos].sizeId
                        promo_id = priceLists[pos].promotionId
                        promo_code = priceLists[pos].promoCode
                        Log.i("TAG", "sizeId: $size_id")
                        if (priceList != null) {
                            if (priceList.size!=0) {
                                if (discount_price_list[pos].toFloat() == 0f) {
                                    mdiscount_price = discount_price_list[pos].toFloat()
                                    mdiscount_price_without_grinder = discount_price_list[pos].toFloat()
                                    total_discount_price = mdiscount_price
                                } else {
                                    mdiscount_price = discount_price_list[pos].toFloat()
                                    mdiscount_price_without_grinder = discount_price_list[pos].toFloat()
                                    total_discount_price = mdiscount_price
                                }
                                mprice = priceList[pos].toFloat()
                                mprice_without_grinder = priceList[pos].toFloat()
                                total_price = mprice
                                var intent = Intent("price_local")
                                LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
                                Log.i("TAG",
                                    "mprice_without_grinder2: ${mprice_without_grinder}")
                            } else {
                                if (discount_price_list1[pos].toFloat() == 0f) {
                                    mdiscount_price = discount_price_list1[pos].toFloat()
                                    mdiscount_price_without_grinder = discount_price_list1[pos].toFloat()
                                    total_discount_price = mdiscount_price
                                } else {
                                    mdiscount_price = discount_price_list1[pos].toFloat()
                                    mdiscount_price_without_grinder = discount_price_list1[pos].toFloat()
                                    total_discount_price = mdiscount_price
                                }
                                mprice = priceList1[pos].toFloat()
                                mprice_without_grinder = priceList1[pos].toFloat()
                                total_price = mprice
                                var intent = Intent("price_local")
                                LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
                            }
                        } else {
                            if (discount_price_list1[pos].toFloat() == 0f) {
                                mdiscount_price = discount_price_list1[pos].toFloat()
                                mdiscount_price_without_grinder =
                                    discount_price_list1[pos].toFloat()
                                total_discount_price = mdiscount_price
                            } else {
                                mdiscount_price = discount_price_list1[pos].toFloat()
                                mdiscount_price_without_grinder =
                                    discount_price_list1[pos].toFloat()
                                total_discount_price = mdiscount_price
                            }
                            mprice = priceList1[pos].toFloat()
                            mprice_without_grinder = priceList1[pos].toFloat()
                            total_price = mprice
                            var intent = Intent("price_local")
                            LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
                        }
                        Log.i("TAG", "mprice_without_grinder1: ${mprice_without_grinder}")
                        // An in-stock default size ends the outer scan, so it cannot be replaced
                        // by a later entry.
                        break
                    }
                } else{
                    // When no size is a default, the first in-stock size is selected, and the
                    // break below ends the scan.
                    if ( priceLists.get(i).isOutOfStock == 0) {
                        pos = i
                        Log.i("TAG",
                            "mprice_without_grinder: ${mprice_without_grinder}")
                        size_id =  priceLists.get(pos).sizeId
                        promo_id =  priceLists.get(pos).promotionId
                        promo_code =  priceLists.get(pos).promoCode
                        Log.i("TAG", "sizeId: $size_id")
                        if (priceList != null) {
                            if (priceList.size!=0){
                                if (discount_price_list.get(pos).toFloat() == 0f){
                                    mdiscount_price =discount_price_list.get(pos).toFloat()
                                    mdiscount_price_without_grinder =discount_price_list.get(pos).toFloat()
                                    total_discount_price =  mdiscount_price
                                }
                                else{
                                    mdiscount_price =discount_price_list.get(pos).toFloat()
                                    mdiscount_price_without_grinder =discount_price_list.get(pos).toFloat()
                                    total_discount_price =  mdiscount_price
                                }
                                mprice =priceList.get(pos).toFloat()
                                mprice_without_grinder =priceList.get(pos).toFloat()
                                total_price = mprice
                                var intent = Intent("price_local")
                                LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
                                Log.i("TAG",
                                    "mprice_without_grinder2: ${mprice_without_grinder}")
                            }else{
                                if (discount_price_list1.get(pos).toFloat() == 0f){
                                    mdiscount_price =discount_price_list1.get(pos).toFloat()
                                    mdiscount_price_without_grinder =discount_price_list1.get(pos).toFloat()
                                    total_discount_price =  mdiscount_price
                                }
                                else{
                                    mdiscount_price =discount_price_list1.get(pos).toFloat()
                                    mdiscount_price_without_grinder =discount_price_list1.get(pos).toFloat()
                                    total_discount_price =  mdiscount_price
                                }
                                mprice =priceList1.get(pos).toFloat()
                                mprice_without_grinder =priceList1.get(pos).toFloat()
                                total_price = mprice
                                var intent = Intent("price_local")
                                LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
                            }
                        }
                        else{
                            if (discount_price_list1.get(pos).toFloat() == 0f){
                                mdiscount_price =discount_price_list1.get(pos).toFloat()
                                mdiscount_price_without_grinder =discount_price_list1.get(pos).toFloat()
                                total_discount_price =  mdiscount_price
                            }
                            else{
                                mdiscount_price =discount_price_list1.get(pos).toFloat()
                                mdiscount_price_without_grinder =discount_price_list1.get(pos).toFloat()
                                total_discount_price =  mdiscount_price
                            }
                            mprice =priceList1.get(pos).toFloat()
                            mprice_without_grinder =priceList1.get(pos).toFloat()
                            total_price = mprice
                            var intent = Intent("price_local")
                            LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
                        }
                        Log.i("TAG", "mprice_without_grinder1: ${mprice_without_grinder}")
                        break
                    }
                }
            }
        }
        // This counts the out-of-stock sizes, but the count only goes to the log.
        if (!size_boolean){
            val c = priceLists.size
            var sold_out_count = 0
            for (i in 0 until c) {
                Log.i("TAG", "sold_out: "+ priceLists.get(i).isOutOfStock)

                if ( priceLists.get(i).isOutOfStock ==  1) {
                    sold_out_count += 1
                    Log.i("TAG", "sold_out_count1: $sold_out_count")
                }
            }
        }
        Log.i("TAG", "onBindViewHolder: $position")
        // The selected row shows shadow_layout in place of img_layout. Both views are set in each
        // branch because recycled rows may carry the other state.
        if (position == pos){
            holder.shadow_layout.visibility=View.VISIBLE
            holder.img_layout.visibility=View.GONE
        }else{
            holder.shadow_layout.visibility=View.GONE
            holder.img_layout.visibility=View.VISIBLE
        }

        // The out_of_stock mark is switched only while price_layout is visible. Rows whose price
        // block was hidden above keep whatever out_of_stock state the view already had.
        if ( priceLists.get(position).isOutOfStock !=0) {
            if (holder. price_layout.visibility != View.GONE) {
                holder.out_of_stock.visibility=View.VISIBLE
            }
        } else {
            if (holder. price_layout.visibility != View.GONE) {
                holder.out_of_stock.visibility=View.GONE
            }
        }
        // The listener uses the position from this bind. Taps on out-of-stock sizes do nothing.
        holder.itemView.setOnClickListener {
                    if ( priceLists.get(position).isOutOfStock == 0) {
                        // size_boolean is set before notifyDataSetChanged so the rebinds that
                        // follow skip the default selection and do not overwrite the user's
                        // choice.
                        size_boolean=true
                        pos = position
                        // size_pos lets the activity know which row index the user picked.
                        size_pos=pos
                        Log.i("TAG",
                            "mprice_without_grinder: ${mprice_without_grinder}")
                        size_id =  priceLists.get(pos).sizeId
                        promo_id =  priceLists.get(pos).promotionId
                        promo_code =  priceLists.get(pos).promoCode
                        Log.i("TAG", "sizeId: $size_id")
                        // The price source is chosen the same way as in the default selection:
                        // priceList and discount_price_list when priceList is non-empty, otherwise
                        // priceList1 and discount_price_list1.
                        if (priceList != null) {
                            if (priceList.size!=0){
                                if (discount_price_list.get(pos).toFloat() == 0f){
                                    mdiscount_price =discount_price_list.get(pos).toFloat()
                                    mdiscount_price_without_grinder =discount_price_list.get(pos).toFloat()
                                    total_discount_price =  mdiscount_price
                                }
                                else{
                                    mdiscount_price =discount_price_list.get(pos).toFloat()
                                    mdiscount_price_without_grinder =discount_price_list.get(pos).toFloat()
                                    total_discount_price =  mdiscount_price
                                }
                                mprice =priceList.get(pos).toFloat()
                                mprice_without_grinder =priceList.get(pos).toFloat()
                                total_price = mprice
                                // This broadcast, like the others, carries no extras, so the
                                // companion fields must be set before it is sent.
                                var intent = Intent("price_local")
                                LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
                                Log.i("TAG",
                                    "mprice_without_grinder2: ${mprice_without_grinder}")
                            }else{
                                if (discount_price_list1.get(pos).toFloat() == 0f){
                                    mdiscount_price =discount_price_list1.get(pos).toFloat()
                                    mdiscount_price_without_grinder =discount_price_list1.get(pos).toFloat()
                                    total_discount_price =  mdiscount_price
                                }
                                else{
                                    mdiscount_price =discount_price_list1.get(pos).toFloat()
                                    mdiscount_price_without_grinder =discount_price_list1.get(pos).toFloat()
                                    total_discount_price =  mdiscount_price
                                }
                                mprice =priceList1.get(pos).toFloat()
                                mprice_without_grinder =priceList1.get(pos).toFloat()
                                total_price = mprice
                                var intent = Intent("price_local")
                                LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
                            }
                        }
                        else{
                            if (discount_price_list1.get(pos).toFloat() == 0f){
                                mdiscount_price =discount_price_list1.get(pos).toFloat()
                                mdiscount_price_without_grinder =discount_price_list1.get(pos).toFloat()
                                total_discount_price =  mdiscount_price
                            }
                            else{
                                mdiscount_price =discount_price_list1.get(pos).toFloat()
                                mdiscount_price_without_grinder =discount_price_list1.get(pos).toFloat()
                                total_discount_price =  mdiscount_price
                            }
                            mprice =priceList1.get(pos).toFloat()
                            mprice_without_grinder =priceList1.get(pos).toFloat()
                            total_price = mprice
                            var intent = Intent("price_local")
                            LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
                        }
                        Log.i("TAG", "mprice_without_grinder1: ${mprice_without_grinder}")
                        // Rebinding all rows moves the highlight to the new pos and clears it from
                        // the old row. The listener callback runs after the fields and the
                        // broadcast are already updated.
                        notifyDataSetChanged()
                        additionalListeners.onAddSubItems()
                    }
            }

        // Only the exact string "En" picks size_List. Any other value, including "en", uses
        // size_List_ar. The same name goes into both name views.
        if (LanguagePreferences(context).Language().equals("En")) {
            holder.txt_name1.text = size_List[position].toString()
            holder.txt_name.text = size_List[position].toString()
        } else {
            holder.txt_name1.text = size_List_ar[position].toString()
            holder.txt_name.text = size_List_ar[position].toString()
        }
        // Each image is loaded from Constants.IMAGE_URL followed by the size's path, into both
        // image views of the row.
        Glide.with(context).load(Constants.IMAGE_URL+sizeImageList[position].toString()).into(holder.add_img)
        Glide.with(context).load(Constants.IMAGE_URL+sizeImageList[position].toString()).into(holder.add_img1)
    }
    /**
     * size_List alone sets the row count, so the price, image and PricesEntity lists are read at
     * indices up to size_List.size - 1.
     */
    override fun getItemCount(): Int {
        return size_List.size
    }


    /**
     * Looks up every view of additional_size_list once per holder. The row holds two sets of name,
     * image and price views, which onBindViewHolder fills with the same data.
     */
    inner class MyViewHolder(convertView: View) :
        RecyclerView.ViewHolder(convertView) {
        var selected: ImageView
        var selected1: ImageView
        var select_img: ImageView
        var unselect_img: ImageView
        var add_img: ImageView
        var add_img1: ImageView
        var txt_price: TextView
        var discount_price: TextView
        var txt_price2: TextView
        var discount_price1: TextView
        var img_plus: ImageView
        var img_plus1: ImageView
        var img_mins: ImageView
        var img_mins1: ImageView
        var txt_qty: TextView
        var txt_qty1: TextView
        var txt_name: TextView
        var txt_name1: TextView
        var add_layout: LinearLayout
        var add_layout1: LinearLayout
        var layout: LinearLayout
        var price_layout: LinearLayout
        var price_layout1: LinearLayout
        var img_layout: LinearLayout
        var shadow_layout: CardView
        var out_of_stock: ImageView
        init {
            selected=convertView.findViewById(R.id.selected)
            selected1=convertView.findViewById(R.id.selected1)
            select_img=convertView.findViewById(R.id.select_img)
            unselect_img=convertView.findViewById(R.id.unselect_img)
            add_img=convertView.findViewById(R.id.img)
            add_img1=convertView.findViewById(R.id.img1)
            txt_price=convertView.findViewById(R.id.txt_price)
            discount_price=convertView.findViewById(R.id.discount_price)
            txt_price2=convertView.findViewById(R.id.txt_price2)
            discount_price1=convertView.findViewById(R.id.discount_price1)
            img_plus=convertView.findViewById(R.id.plus)
            img_plus1=convertView.findViewById(R.id.plus1)
            img_mins=convertView.findViewById(R.id.mins)
            img_mins1=convertView.findViewById(R.id.mins1)
            txt_qty=convertView.findViewById(R.id.qty)
            txt_qty1=convertView.findViewById(R.id.qty1)
            txt_name=convertView.findViewById(R.id.txt_name)
            txt_name1=convertView.findViewById(R.id.txt_name1)
            add_layout=convertView.findViewById(R.id.add_layout)
            add_layout1=convertView.findViewById(R.id.add_layout1)
            layout=convertView.findViewById(R.id.layout)
            price_layout=convertView.findViewById(R.id.price_layout)
            price_layout1=convertView.findViewById(R.id.price_layout1)
            img_layout=convertView.findViewById(R.id.img_layout)
            shadow_layout=convertView.findViewById(R.id.shadow_layout)
            out_of_stock=convertView.findViewById(R.id.out_of_stock)
            // The click listener set in onBindViewHolder on the same itemView replaces this one at
            // the first bind.
            convertView.setOnClickListener {
                notifyDataSetChanged()
            }
        }
    }
}
