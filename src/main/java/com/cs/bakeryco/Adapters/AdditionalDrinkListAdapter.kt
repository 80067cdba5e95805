/*
 * Shows one row per drink size in a RecyclerView and keeps the chosen size's id, promotion and
 * prices in the shared companion fields of AdditionalActivity. The adapter reads several parallel
 * lists indexed by row position: size names in two languages, two price lists with matching
 * discount lists, and PricesEntity records that carry the stock flag, default flag and ids. Until
 * the user taps a row, every bind picks a size automatically: the default size if it is in stock,
 * otherwise the first in-stock size. It then writes that size's values into AdditionalActivity and
 * sends a local "price_local" broadcast. A tap on an in-stock row does the same for that row,
 * stops the automatic choice, redraws all rows and calls onAddSubItems on the listener.
 */
package com.cs.bakeryco.Adapters

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import com.cs.bakeryco.Activities.AdditionalActivity
import com.cs.bakeryco.Activities.AdditionalActivity.Companion.mdiscount_price
import com.cs.bakeryco.Activities.AdditionalActivity.Companion.mdiscount_price_without_grinder
import com.cs.bakeryco.Activities.AdditionalActivity.Companion.mprice
import com.cs.bakeryco.Activities.AdditionalActivity.Companion.mprice_without_grinder
import com.cs.bakeryco.Activities.AdditionalActivity.Companion.total_discount_price
import com.cs.bakeryco.Activities.AdditionalActivity.Companion.total_price
import com.cs.bakeryco.Constants.Companion.convertToArabic
import com.cs.bakeryco.Models.AdditionalList.PricesEntity
import com.cs.bakeryco.R
import com.cs.bakeryco.Utils.LanguagePreferences
import com.cs.bakeryco.Widgets.AdditionalListeners
import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.Locale

/**
 * Every list passed in is indexed by the same row position, and getItemCount uses size_List. Each
 * other list that is read for a position must therefore hold at least size_List.size entries, or
 * binding throws IndexOutOfBoundsException. When price_List is empty the rows show no prices, and
 * the selection code reads price_List1 and discount_price_list1 instead.
 */
class AdditionalDrinkListAdapter(
    context: Context,
    size_List: ArrayList<String>,
    size_List_ar: ArrayList<String>,
    price_List: ArrayList<String>,
    price_List1: ArrayList<String>,
    discount_price_list: ArrayList<String>,
    discount_price_list1: ArrayList<String>,
    price_Lists: ArrayList<PricesEntity>,
    additionalListeners: AdditionalListeners,
    activity: Activity
) : RecyclerView.Adapter<AdditionalDrinkListAdapter.MyViewHolder>() {
    var context: Context
    var inflater: LayoutInflater
    /**
     * Holds the stock flag, default flag, size id and promotion data for each row, read at the
     * same index as size_List.
     */
    var priceLists: ArrayList<PricesEntity>
    /**
     * Holds the prices shown on the rows. When it has entries, it also feeds the selected totals
     * together with discount_price_list.
     */
    var priceList: ArrayList<String>
    /**
     * Holds the prices copied into the totals when priceList is empty. These prices are never
     * shown in a row.
     */
    var priceList1: ArrayList<String>
    /**
     * Holds the discount price for each row, matching priceList. A value of 0 means the row shows
     * only the normal price.
     */
    var discount_price_list: ArrayList<String>
    var discount_price_list1: ArrayList<String>
    var size_List: ArrayList<String>
    var size_List_ar: ArrayList<String>
    var cardViewList: List<TextView>
    /**
     * Index of the highlighted row. It starts at 0 and is set by the automatic selection during
     * binding and by taps. If every size is sold out, it keeps its last value.
     */
    var pos = 0
    var additionalListeners: AdditionalListeners
    var activity: Activity
    /**
     * Stays false until the user taps an in-stock row. While it is false, every bind re-runs the
     * automatic selection and counts the sold-out sizes. Once it is true, both steps are skipped
     * and only taps change pos.
     */
    var size_boolean = false

    /**
     * The empty lists are replaced straight away by the caller's lists. The adapter therefore
     * keeps references to them, and later changes made by the caller appear on the next bind.
     */
    init {
        this.context = context
        priceLists = ArrayList()
        priceList = ArrayList()
        priceList1 = ArrayList()
        this.discount_price_list = ArrayList()
        this.discount_price_list1 = ArrayList()
        this.size_List = ArrayList()
        this.size_List_ar = ArrayList()
        cardViewList = ArrayList()

        this.additionalListeners = additionalListeners
        this.activity = activity
        priceLists = price_Lists
        this.size_List_ar = size_List_ar
        this.size_List = size_List
        this.priceList = price_List
        this.priceList1 = price_List1
        this.discount_price_list = discount_price_list
        this.discount_price_list1 = discount_price_list1
        inflater =
            this.context!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    }

    /**
     * Picks the English layout when the stored language equals "En" ignoring case, and the Arabic
     * layout otherwise. Both layouts must contain every view id that MyViewHolder looks up.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val itemView: View
        if (LanguagePreferences(context).Language().equals("En", true)) {
            itemView =
                LayoutInflater.from(parent.context).inflate(R.layout.add_drink_list, parent, false)
        } else itemView =
            LayoutInflater.from(parent.context).inflate(R.layout.add_drink_list_ar, parent, false)
        return MyViewHolder(itemView)
    }

    /**
     * Binding works in order: it fills the price area, runs the automatic size selection if no tap
     * has happened, styles the row as selected or not, then attaches the tap handler and the size
     * text. Selection must come before styling, because styling compares position with pos, which
     * the selection may have just changed.
     */
    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {

        // Forces US digits and separators whatever the device locale. With this pattern, 1234.5 is
        // shown as "1,234.50" and 8 as "8.00".
        val formatter: DecimalFormat =
            NumberFormat.getNumberInstance(Locale("en", "US")) as DecimalFormat
        formatter.applyPattern("##,##,##0.00")

        if (priceList != null) {


            // With no display prices, an in-stock row shows only its centred size name. A sold-out
            // row keeps price_layout visible but hides its price part, so only the sold-out label
            // shows.
            if (priceList.size == 0) {

                // Here isOutOfStock 0 means in stock, and any other value is treated as sold out.
                if (priceLists[position].isOutOfStock == 0) {
                    holder.size.gravity = Gravity.CENTER
                    holder.price_layout.visibility = View.GONE
                } else {
                    holder.price_layout.visibility = View.VISIBLE
                    holder.price_layout1.visibility = View.GONE
                    holder.txt_out_of_stock.visibility = View.VISIBLE
                }
            } else {

                // Both strings are parsed on every bind, and a non-numeric entry throws
                // NumberFormatException here.
                val temp = this.priceList[position].toDouble()
                val amount = discount_price_list[position].toDouble()

                holder.price_layout.visibility = View.VISIBLE
                // A discount of 0 means there is no offer, so only the normal price is shown, at
                // the larger text size.
                if (amount == 0.0) {
                    holder.price.visibility = View.VISIBLE
                    holder.discount_price.visibility = View.GONE
                    holder.price.textSize = 15F
                    holder.price.text = "" + formatter.format(
                        convertToArabic(temp.toString())!!.toDouble()
                    )
                    holder.discount_price.text = "" + formatter.format(
                        convertToArabic(
                            amount.toString()
                        )!!.toDouble()
                    )
                    // Clears the strike-through explicitly, because a recycled holder may still
                    // carry it from a discounted row it showed before.
                    holder.price.setPaintFlags(holder.price.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv())
                } else {
                    holder.price.visibility = View.VISIBLE
                    holder.discount_price.visibility = View.VISIBLE
                    // With an offer, the old price is shrunk to 13sp and struck through, and the
                    // discount price is shown at 15sp. For example, price 15.0 with discount 12.0
                    // shows "15.00" crossed out next to "12.00".
                    holder.price.textSize = 13F
                    holder.discount_price.textSize = 15F
                    holder.price.text = "" + formatter.format(
                        convertToArabic(temp.toString())!!.toDouble()
                    )
                    holder.price.paintFlags =
                        holder.price.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                    holder.discount_price.text = "" + formatter.format(
                        convertToArabic(
                            amount.toString()
                        )!!.toDouble()
                    )
                }

            }
        } else {
            if (priceLists[position].isOutOfStock == 0) {
                holder.size.gravity = Gravity.CENTER
                holder.price_layout.visibility = View.GONE
            } else {
                holder.price_layout.visibility = View.VISIBLE
                holder.price_layout1.visibility = View.GONE
                holder.txt_out_of_stock.visibility = View.VISIBLE
            }
        }


        // Automatic selection. It runs on every bind until a tap sets size_boolean, so with three
        // rows on screen it may write the same values and send "price_local" three times. Each
        // pass gives the same pos as long as the lists are unchanged.
        if (!size_boolean) {
            // Collects each row's defaultSize as text, so that a single contains check tells
            // whether any row is marked default.
            var updateWinners = ArrayList<String>()
            for (i in 0 until priceLists.size) {
                val endPlayerName = priceLists[i].defaultSize.toString()
                updateWinners.add(endPlayerName)
            }
            // Example: with defaultSize false/true/false and isOutOfStock 0/1/0, a default exists,
            // but row 1 is sold out, so the inner loop picks row 0 as pos. With no default and
            // isOutOfStock 1/0/0, the last branch skips row 0 and stops at row 1.
            for (i in 0 until priceLists.size) {
                if (updateWinners.contains("true")) {
                    // The default row is sold out, so the inner loop below takes the first
                    // in-stock row instead. Its break ends only the inner loop, so the outer loop
                    // keeps scanning the rows after the default.
                    if (priceLists[i].defaultSize && priceLists[i].isOutOfStock == 1) {

                        // Default size is sold out: select the first size that is in stock
                        for (i in 0 until priceLists.size) {
                            // The scan starts at index 0, so an in-stock row placed before the
                            // default one can be chosen.
                            if (priceLists[i].isOutOfStock == 0) {
                                pos = i

                                Log.i("TAG", "mprice_without_grinder: " + mprice_without_grinder)
                                // The chosen row's size id, promotion id and promo code go into
                                // AdditionalActivity's companion fields, which hold the current
                                // selection.
                                AdditionalActivity.size_id = priceLists[pos]!!.sizeId
                                AdditionalActivity.promo_id = priceLists[pos]!!.promotionId
                                AdditionalActivity.promo_code = priceLists[pos]!!.promoCode


                                Log.i("TAG", "sizeId: " + AdditionalActivity.size_id)

                                if (priceList != null) {
                                    // With no display prices, the totals come from priceList1 and
                                    // discount_price_list1; otherwise they come from priceList and
                                    // discount_price_list. The same choice is made in every
                                    // selection block and in the tap handler.
                                    if (priceList.size == 0) {
                                        // Both branches store the same values, so the discount
                                        // fields always hold the row's discount price, 0 included.
                                        if (discount_price_list1[pos].toFloat() == 0.0f) {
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
                                        // The row price is copied into mprice,
                                        // mprice_without_grinder and total_price, which all start
                                        // from the same value. Example: priceList 10.0/15.0 and
                                        // discount_price_list 0/12.0 with pos 1 give mprice =
                                        // total_price = 15.0 and mdiscount_price =
                                        // total_discount_price = 12.0.
                                        mprice = priceList1[pos].toFloat()
                                        mprice_without_grinder = priceList1[pos].toFloat()
                                        total_price = mprice
                                        // The intent carries no extras, so the new values travel
                                        // only through the companion fields. That is why they are
                                        // all set before this send.
                                        var intent = Intent("price_local")
                                        LocalBroadcastManager.getInstance(context)
                                            .sendBroadcast(intent)
                                    } else {
                                        if (discount_price_list[pos].toFloat() == 0.0f) {
                                            mdiscount_price = discount_price_list[pos].toFloat()
                                            mdiscount_price_without_grinder =
                                                discount_price_list[pos].toFloat()
                                            total_discount_price = mdiscount_price
                                        } else {
                                            mdiscount_price = discount_price_list[pos].toFloat()
                                            mdiscount_price_without_grinder =
                                                discount_price_list[pos].toFloat()
                                            total_discount_price = mdiscount_price
                                        }
                                        mprice = priceList[pos].toFloat()
                                        mprice_without_grinder = priceList[pos].toFloat()
                                        total_price = mprice
                                        var intent = Intent("price_local")
                                        LocalBroadcastManager.getInstance(context)
                                            .sendBroadcast(intent)

                                        Log.i(
                                            "TAG",
                                            "mprice_without_grinder2: " + mprice_without_grinder
                                        )
                                    }

                                } else {

                                    if (discount_price_list1[pos].toFloat() == 0.0f) {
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
                                Log.i("TAG", "mprice_without_grinder1: " + mprice_without_grinder)
                                break

                            }
                        }

                    } else if (priceLists[i].defaultSize && priceLists[i].isOutOfStock == 0) {


                        // The default row is in stock, so it becomes the selection and the outer
                        // loop stops. The price copying below is the same as in the
                        // sold-out-default case.
                        pos = i

                        Log.i("TAG", "mprice_without_grinder: " + mprice_without_grinder)
                        AdditionalActivity.size_id = priceLists[pos]!!.sizeId
                        AdditionalActivity.promo_id = priceLists[pos]!!.promotionId
                        AdditionalActivity.promo_code = priceLists[pos]!!.promoCode

                        Log.i("TAG", "sizeId: " + AdditionalActivity.size_id)

                        if (priceList != null) {
                            if (priceList.size == 0) {
                                if (discount_price_list1[pos].toFloat() == 0.0f) {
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
                            } else {
                                if (discount_price_list[pos].toFloat() == 0.0f) {
                                    mdiscount_price = discount_price_list[pos].toFloat()
                                    mdiscount_price_without_grinder =
                                        discount_price_list[pos].toFloat()
                                    total_discount_price = mdiscount_price
                                } else {
                                    mdiscount_price = discount_price_list[pos].toFloat()
                                    mdiscount_price_without_grinder =
                                        discount_price_list[pos].toFloat()
                                    total_discount_price = mdiscount_price
                                }
                                mprice = priceList[pos].toFloat()
                                mprice_without_grinder = priceList[pos].toFloat()
                                total_price = mprice
                                var intent = Intent("price_local")
                                LocalBroadcastManager.getInstance(context).sendBroadcast(intent)

                                Log.i("TAG", "mprice_without_grinder2: " + mprice_without_grinder)
                            }

                        } else {

                            if (discount_price_list1[pos].toFloat() == 0.0f) {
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
                        Log.i("TAG", "mprice_without_grinder1: " + mprice_without_grinder)
                        break
                    }
                } else {
                    // No row is marked default, so the first in-stock row is selected and the loop
                    // stops. If every row is sold out, nothing is written and pos keeps its value.
                    if (priceLists[i].isOutOfStock == 0) {
                        pos = i

                        Log.i("TAG", "mprice_without_grinder: " + mprice_without_grinder)
                        AdditionalActivity.size_id = priceLists[pos]!!.sizeId
                        AdditionalActivity.promo_id = priceLists[pos]!!.promotionId
                        AdditionalActivity.promo_code = priceLists[pos]!!.promoCode

                        Log.i("TAG", "sizeId: " + AdditionalActivity.size_id)

                        if (priceList != null) {
                            if (priceList.size == 0) {
                                if (discount_price_list1[pos].toFloat() == 0.0f) {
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
                            } else {
                                if (discount_price_list[pos].toFloat() == 0.0f) {
                                    mdiscount_price = discount_price_list[pos].toFloat()
                                    mdiscount_price_without_grinder =
                                        discount_price_list[pos].toFloat()
                                    total_discount_price = mdiscount_price
                                } else {
                                    mdiscount_price = discount_price_list[pos].toFloat()
                                    mdiscount_price_without_grinder =
                                        discount_price_list[pos].toFloat()
                                    total_discount_price = mdiscount_price
                                }
                                mprice = priceList[pos].toFloat()
                                mprice_without_grinder = priceList[pos].toFloat()
                                total_price = mprice
                                var intent = Intent("price_local")
                                LocalBroadcastManager.getInstance(context).sendBroadcast(intent)

                                Log.i("TAG", "mprice_without_grinder2: " + mprice_without_grinder)
                            }

                        } else {

                            if (discount_price_list1[pos].toFloat() == 0.0f) {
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
                        Log.i("TAG", "mprice_without_grinder1: " + mprice_without_grinder)
                        break
                    }
                }
            }
        }


        // Counts the sold-out rows, but only while size_boolean is false. After a tap the count
        // stays 0, so the all-sold-out check further down cannot match.
        var sold_out_count = 0
        if (!size_boolean) {
            for (i in 0 until priceLists.size) {

                Log.i("TAG", "sold_out: " + priceLists[i].isOutOfStock)
                if (priceLists[i].isOutOfStock == 1) {
                    sold_out_count = sold_out_count + 1
                    Log.i("TAG", "sold_out_count1: " + sold_out_count)

                }

            }
        }

        Log.i("TAG", "onBindViewHolder: " + position)


        // Styles the selected row. Both this branch and the else branch set every background and
        // colour, since a recycled holder may carry the other state.
        if (position == pos) {
            if (priceList != null) {
                // With no display prices, the size cell uses the add_drink_size_seleted1
                // background in either language. Otherwise the English or Arabic variant is
                // chosen.
                if (priceList.size == 0) {
                    holder.size.background =
                        context!!.getResources().getDrawable(R.drawable.add_drink_size_seleted1)

                } else {
                    if (LanguagePreferences(context).Language().equals("En")) {
                        holder.size.background =
                            context!!.getResources().getDrawable(R.drawable.add_drink_size_seleted)
                    } else {
                        holder.size.background =
                            context!!.getResources().getDrawable(R.drawable.add_drink_size_seleted_ar)
                    }

                }
            } else {
                holder.size.background =
                    context!!.getResources().getDrawable(R.drawable.add_drink_size_seleted1)
            }

            // The price cell gets the English or Arabic selected background. Unlike the size cell,
            // this does not depend on whether display prices exist.
            if (LanguagePreferences(context).Language().equals("En")) {
                holder.price_layout1.background =
                    context!!.getResources().getDrawable(R.drawable.add_drink_price_seleted)
            } else {
                holder.price_layout1.background =
                    context!!.getResources().getDrawable(R.drawable.add_drink_price_seleted_ar)
            }
            // The discount price always gets the fixed red colour, while the normal price and size
            // name get the app text colour, in selected and unselected rows alike.
            holder.price.setTextColor(context!!.getResources().getColor(R.color.textColor))
            holder.discount_price.setTextColor(Color.parseColor("#D45D57"))
            holder.size.setTextColor(context!!.getResources().getColor(R.color.textColor))


            Log.i("TAG", "sold_out_count: " + sold_out_count)
            Log.i("TAG", "size_List: " + size_List.size)

            // When every size is sold out, pos still points at some row (0 at first). This resets
            // that row to the unselected white look, so no row appears chosen. Example: three
            // sizes all with isOutOfStock 1 give a count of 3, which equals size_List.size.
            if (sold_out_count == size_List.size) {

                holder.price_layout1.setBackgroundColor(context!!.getResources().getColor(R.color.white))
                holder.size.setBackgroundColor(context!!.getResources().getColor(R.color.white))

                holder.price.setTextColor(context!!.getResources().getColor(R.color.textColor))
                holder.discount_price.setTextColor(Color.parseColor("#D45D57"))
                holder.size.setTextColor(context!!.getResources().getColor(R.color.textColor))
            }

        } else {
            // Unselected rows get white backgrounds for the size and price cells.
            holder.price_layout1.setBackgroundColor(context!!.getResources().getColor(R.color.white))
            holder.size.setBackgroundColor(context!!.getResources().getColor(R.color.white))
            holder.price.setTextColor(context!!.getResources().getColor(R.color.textColor))
            holder.discount_price.setTextColor(Color.parseColor("#D45D57"))
            holder.size.setTextColor(context!!.getResources().getColor(R.color.textColor))
        }



        // The sold-out label is changed only while price_layout is visible. When price_layout is
        // gone, the label is left as it was set earlier in this bind.
        if (priceLists[position].isOutOfStock == 0) {
            if (holder.price_layout.visibility != View.GONE) {
                holder.txt_out_of_stock.visibility = View.GONE
            }
        } else {
            if (holder.price_layout.visibility != View.GONE) {
                holder.txt_out_of_stock.visibility = View.VISIBLE
            }
        }
        // The handler uses the position captured at bind time, and taps on sold-out rows do
        // nothing.
        holder.main_layout.setOnClickListener { view ->

            if (priceLists[position].isOutOfStock == 0) {
                // Setting size_boolean first stops later binds, including those triggered by
                // notifyDataSetChanged below, from replacing the user's choice with the automatic
                // selection.
                size_boolean = true
                pos = position
                // The tapped index is also stored in AdditionalActivity.size_pos, a field the
                // automatic selection never sets.
                AdditionalActivity.size_pos = position
                Log.i("TAG", "mprice_without_grinder: " + mprice_without_grinder)
                AdditionalActivity.size_id = priceLists[pos]!!.sizeId
                AdditionalActivity.promo_id = priceLists[pos]!!.promotionId
                AdditionalActivity.promo_code = priceLists[pos]!!.promoCode

                Log.i("TAG", "sizeId: " + AdditionalActivity.size_id)

                // Uses the same price-source choice and copying as the automatic selection,
                // followed by the "price_local" broadcast.
                if (priceList != null) {
                    if (priceList.size == 0) {
                        if (discount_price_list1[pos].toFloat() == 0.0f) {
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
                    } else {
                        if (discount_price_list[pos].toFloat() == 0.0f) {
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

                        Log.i("TAG", "mprice_without_grinder2: " + mprice_without_grinder)
                    }

                } else {
                    if (discount_price_list1[pos].toFloat() == 0.0f) {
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
                Log.i("TAG", "mprice_without_grinder1: " + mprice_without_grinder)

                // Rebinds all rows so the old selection loses its highlight and the tapped row
                // gains it.
                notifyDataSetChanged()
                // Called after every successful tap, once the new size's values are in
                // AdditionalActivity. The automatic selection never calls it.
                additionalListeners!!.onAddSubItems()
            }
        }

        // Size names come from size_List for English and from size_List_ar otherwise, so
        // size_List_ar must be at least as long as size_List.
        if (LanguagePreferences(context).Language().equals("En")) {
            holder.size.text = "" + size_List[position].toString()
        } else {
            holder.size.text = "" + size_List_ar[position].toString()
        }
    }

    /**
     * The row count follows size_List only.
     */
    override fun getItemCount(): Int {
        return size_List.size
    }

    /**
     * Looks up the row views once per holder. Each id must exist with the cast type in both
     * layouts, or construction throws.
     */
    inner class MyViewHolder(convertView: View) : RecyclerView.ViewHolder(convertView) {
        var size: TextView
        var price: TextView
        var discount_price: TextView
        var main_layout: LinearLayout
        var txt_out_of_stock: TextView

        var price_layout: LinearLayout
        var price_layout1: RelativeLayout

        init {
            size = convertView!!.findViewById<View>(R.id.size) as TextView
            price = convertView!!.findViewById<View>(R.id.price) as TextView
            discount_price = convertView!!.findViewById<View>(R.id.discount_price) as TextView
            main_layout = convertView!!.findViewById<View>(R.id.main_layout) as LinearLayout
            txt_out_of_stock = convertView!!.findViewById<View>(R.id.txt_out_of_stock) as TextView
            price_layout = convertView!!.findViewById<View>(R.id.price_layout) as LinearLayout
            price_layout1 = convertView!!.findViewById<View>(R.id.price_layout1) as RelativeLayout


            // A click on the row view itself only redraws the list. Selection changes go through
            // the main_layout listener set in onBindViewHolder.
            convertView.setOnClickListener {
                notifyDataSetChanged()
            }
        }
    }
}
