/*
 * Shows the add-on items of one add-on group, each with image, name, unit price and line total,
 * and lets the user select items and change their quantities. max_selection sets the mode: with 1,
 * choosing an item clears every other; above 1, chosen positions live in selected_pos with line
 * totals in the parallel price_list and price_pos_list, capped at max_selection items and
 * addGroupCount units (tracked in max_qty). Each change writes the model's isSelected and qty and
 * broadcasts an "Ids" intent. onPirceadded or onselected then recompute AdditionalActivity's
 * static totals and broadcast "price_local", and notifyDataSetChanged redraws every row from the
 * model.
 */
package com.cs.bakeryco.Adapters

import android.app.Activity
import android.content.Context
import android.content.Intent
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
import com.cs.bakeryco.Activities.AdditionalActivity
import com.cs.bakeryco.Constants
import com.cs.bakeryco.Models.AdditionalList
import com.cs.bakeryco.R
import com.cs.bakeryco.Utils.LanguagePreferences
import java.io.Serializable
import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.Locale

/**
 * add_item_list holds the group's items and is read with !! throughout, so it must be non-null
 * before the first bind. add_pos is a group id that is looked up in add_sub_list1; the index found
 * locates this group's slot in AdditionalActivity.add_price. add_group_pos is passed through
 * unchanged in every "Ids" broadcast. max_selection selects single- or multi-choice mode,
 * addGroupCount caps the total units, and sub_item_bool asks binding to report existing selections
 * to the activity.
 */
class AddItemAdapter1(
    var context: Context,
    var add_item_list: ArrayList<AdditionalList.AdditionalsEntity>?,
    var store_id: Int,
    var add_pos: Int,
    add_sub_lists: ArrayList<AdditionalList.AdditionalSortGroups>?,
    add_sub_lists1: ArrayList<AdditionalList.AdditionalSortGroups>?,
    var add_group_pos: Int,
    var max_selection: Int,
    var addGroupCount: Int,
    var sub_item_bool: Boolean,
    var activity: Activity
) : RecyclerView.Adapter<AddItemAdapter1.MyViewHolder>() {
    var inflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    /**
     * Becomes true during binding once any item has a non-zero price for the current size, and
     * nothing in this class sets it back to false. While it is true, zero-priced items show "0.00"
     * instead of blank price texts, and the line-total views are visible.
     */
    var price_boolean = false
    var unselected_boolean = false
    /**
     * Units chosen so far in this group, summed over all items and compared with addGroupCount
     * before any add or increment. Single-choice paths set it outright to 0 or 1. Multi-choice
     * paths add or subtract per item: onClick adds the starting qty, removal subtracts the shown
     * qty, and plus or minus change it by one.
     */
    var max_qty: Int = 0
    /**
     * Starts true and is set to false after any selection change. onBindViewHolder reads it only
     * in its fallback branch for the unchecked check box.
     */
    var max_select_boolean: Boolean = true
    /**
     * Positions stored as strings. In multi-choice mode every bind rebuilds this list from
     * selected_pos, so there it mirrors selected_pos, and positions missing from it get the
     * unchecked check-box image.
     */
    var max_select_pos = ArrayList<String>()
    /**
     * Adapter positions currently chosen in multi-choice mode, in the order they were chosen. Only
     * onClick adds or removes entries, and onClick runs only when max_selection > 1, so in
     * single-choice mode this list stays empty. Its size is sent as the "selected_pos" extra and
     * is compared with max_selection.
     */
    var selected_pos = ArrayList<Int>()
    /**
     * Line totals (unit price × qty) of the chosen items; price_list[i] belongs to position
     * price_pos_list[i]. onClick adds or removes an entry in both lists at once, the plus and
     * minus handlers overwrite the matching entry, and the price methods sum the list into this
     * group's add_price slot. Example: positions [2, 5] with totals [3.0, 8.0] give a group total
     * of 11.0.
     */
    var price_list = ArrayList<Float>()
    /**
     * Runs parallel to price_list with the same length and order and holds the position each total
     * belongs to. Lookups scan it for a position and use the matching index into price_list.
     */
    var price_pos_list = ArrayList<Int>()
    /**
     * Sent as a Serializable extra in every "Ids" broadcast; this class never reads its contents.
     */
    var add_sub_list = add_sub_lists
    /**
     * Searched for the entry whose id equals add_pos. That index, add_pos1, is -1 when nothing
     * matches. It is sent as the "add_pos" extra and indexes AdditionalActivity.add_price in the
     * price methods, so add_pos must match one id here for the totals to update.
     */
    var add_sub_list1 = add_sub_lists1
    /**
     * Both language branches inflate the same layout. Every row therefore has the paired views
     * (txt_price/txt_price2, img_plus/img_plus1 and so on) that the binding code fills together.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view: View = if (LanguagePreferences(context).Language().equals("En", ignoreCase = true)) {
            LayoutInflater.from(parent.context).inflate(R.layout.additional_img_list, parent, false)
        } else {
            LayoutInflater.from(parent.context).inflate(R.layout.additional_img_list, parent, false)
        }
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        // A US English DecimalFormat, so "." is the decimal point and "," is the grouping mark.
        // The pattern gives two decimal places with comma grouping, e.g. 1234.5 becomes
        // "1,234.50". The cast relies on getNumberInstance returning a DecimalFormat for this
        // locale.
        val enLocale = Locale("en", "US")
        val numberFormat = NumberFormat.getNumberInstance(enLocale)
        val decim = numberFormat as DecimalFormat
        decim.applyPattern("##,##,##0.00")
        // Copies max_selection into the static AdditionalActivity.max_selection on every bind.
        // Because the field is static, it holds whatever the most recent bind wrote.
        AdditionalActivity.max_selection = max_selection
        // Both tick images are hidden first. The later steps change only their drawables, not
        // their visibility.
        holder.selected.visibility = View.GONE
        holder.selected1.visibility = View.GONE
        // Scans the whole list on every bind to find out whether any item carries a price. A plain
        // item counts when its first price entry is non-zero. A variant item counts only through
        // entries whose sizeId equals AdditionalActivity.size_id. Example: items priced [0.0, 0.0,
        // 1.5] set price_boolean, and every row then shows its line totals. Plain items need at
        // least one entry in additionalPrices.
        for (j in 0 until add_item_list!!.size) {
            if (!add_item_list!![j].hasVariant) {
                if (add_item_list!![j].additionalPrices!![0].price != 0.0) {
                    price_boolean = true
                }
            } else {
                for (k in 0 until add_item_list!![j].additionalPrices!!.size) {
                    if (add_item_list!![j].additionalPrices!![k].sizeId == AdditionalActivity.size_id) {
                        if (add_item_list!![j].additionalPrices!![k].price != 0.0) {
                            price_boolean = true
                        }
                    }
                }
            }
        }
        // Applies the flag to the line-total texts of both view copies. txt_price1 and txt_price3,
        // the unit-price texts, are not toggled here.
        if (price_boolean) {
            holder.txt_price.visibility = View.VISIBLE
            holder.txt_price2.visibility = View.VISIBLE
        } else {
            holder.txt_price.visibility = View.GONE
            holder.txt_price2.visibility = View.GONE
        }
        // An item is hidden when a relevant price entry is unavailable. For a variant item only
        // the entry for the current size counts; for a plain item any entry counts. The first
        // unavailable entry sets show_item to false and stops the scan.
        var show_item = true
        for (j in add_item_list!![position].additionalPrices!!.indices) {
            if (add_item_list!![position].hasVariant) {
                if (add_item_list!![position].additionalPrices!![j].sizeId == AdditionalActivity.size_id) {
                    if (!add_item_list!![position].additionalPrices!![j].isAvailable) {
                        show_item = add_item_list!![position].additionalPrices!![j].isAvailable
                        break
                    }
                }
            } else {
                if (!add_item_list!![position].additionalPrices!![j].isAvailable) {
                    show_item = add_item_list!![position].additionalPrices!![j].isAvailable
                    break
                }

            }
        }
        // A recycled holder may have been collapsed for another item, so both branches set the
        // visibility and the layout params. Hidden rows are GONE and sized 0×0. Visible rows get a
        // fixed 90sdp width with wrapping height.
        if (!show_item) {
            val param = RecyclerView.LayoutParams(0, 0)
            holder.itemView.visibility = View.GONE
            holder.itemView.layoutParams = param
        } else {
            val param = RecyclerView.LayoutParams(
                activity.resources.getDimensionPixelSize(com.intuit.sdp.R.dimen._90sdp),
                RecyclerView.LayoutParams.WRAP_CONTENT
            )
            holder.itemView.visibility = View.VISIBLE
            holder.itemView.layoutParams = param
        }
        // For a plain item, prices come from additionalPrices[0]. txt_price and txt_price2 show
        // the line total (unit × qty), while txt_price1 and txt_price3 show the unit price.
        // Example: unit 2.5 with qty 3 gives "7.50" and "2.50". A zero price shows "0.00" when any
        // item in the list is priced and blank texts otherwise; both language branches write the
        // same values.
        if (!add_item_list!![position].hasVariant) {
            if (add_item_list!![position].additionalPrices!![0].price == 0.0) {
                if (price_boolean) {
                    if (LanguagePreferences(context).Language().equals(
                            "En",
                            ignoreCase = false
                        )
                    ) {
                        holder.txt_price.text = "0.00"
                        holder.txt_price1.text = "0.00"
                        holder.txt_price2.text = "0.00"
                        holder.txt_price3.text = "0.00"
                    } else {
                        holder.txt_price.text = "0.00"
                        holder.txt_price1.text = "0.00"
                        holder.txt_price2.text = "0.00"
                        holder.txt_price3.text = "0.00"
                    }
                } else {
                    holder.txt_price.text = ""
                    holder.txt_price1.text = ""
                    holder.txt_price2.text = ""
                    holder.txt_price3.text = ""
                }
            } else {
                // The product is turned into a string, passed through Constants.convertToArabic,
                // parsed back to Double and formatted with decim. The !! requires convertToArabic
                // to return a non-null result here.
                holder.txt_price.text =
                    "" + decim.format(
                        Constants.convertToArabic(
                            (add_item_list!![position].additionalPrices!![0].price * add_item_list!![position].qty).toString()
                        )!!.toDouble())
                holder.txt_price1.text =
                    "" + decim.format(
                        Constants.convertToArabic(add_item_list!![position].additionalPrices!![0].price.toString())!!.toDouble()
                    )

                holder.txt_price2.text =
                    "" + decim.format(
                        Constants.convertToArabic(
                            (add_item_list!![position].additionalPrices!![0].price * add_item_list!![position].qty).toString()
                        )!!.toDouble())
                holder.txt_price3.text = "" + decim.format(
                    Constants.convertToArabic(add_item_list!![position].additionalPrices!![0].price.toString())!!.toDouble()
                )
            }
        } else {
            // For a variant item only the entry matching AdditionalActivity.size_id is shown. If
            // no entry matches, the price texts are left empty.
            holder.txt_price.text = ""
            holder.txt_price1.text = ""
            holder.txt_price2.text = ""
            holder.txt_price3.text = ""
            // The loop does not break on a match, so if several entries share the current sizeId,
            // the last one decides the texts.
            for (j in add_item_list!![position].additionalPrices!!.indices) {
                if (add_item_list!![position].additionalPrices!![j].sizeId == AdditionalActivity.size_id) {
                    if (add_item_list!![position].additionalPrices!![j].price == 0.0) {
                        if (price_boolean) {
                            if (LanguagePreferences(context).Language().equals(
                                    "En",
                                    ignoreCase = false
                                )
                            ) {
                                holder.txt_price.text = "0.00"
                                holder.txt_price1.text = "0.00"
                                holder.txt_price2.text = "0.00"
                                holder.txt_price3.text = "0.00"
                            } else {
                                holder.txt_price.text = "0.00"
                                holder.txt_price1.text = "0.00"
                                holder.txt_price2.text = "0.00"
                                holder.txt_price3.text = "0.00"
                            }
                        } else {
                            holder.txt_price.text = ""
                            holder.txt_price1.text = ""
                            holder.txt_price2.text = ""
                            holder.txt_price3.text = ""
                        }
                    } else {
                        // Same layout as the plain branch, but using the matching entry j.
                        // Example: entry price 4.0 with qty 2 gives txt_price "8.00" and
                        // txt_price1 "4.00".
                        holder.txt_price.text =
                            "" + decim.format(
                                Constants.convertToArabic(
                                    (add_item_list!![position].additionalPrices!![j].price * add_item_list!![position].qty).toString()
                                )!!.toDouble())
                        holder.txt_price1.text =
                            "" + decim.format(
                                Constants.convertToArabic(add_item_list!![position].additionalPrices!![j].price.toString())!!.toDouble()
                            )

                        holder.txt_price2.text =
                            "" + decim.format(
                                Constants.convertToArabic(
                                    (add_item_list!![position].additionalPrices!![j].price * add_item_list!![position].qty).toString()
                                )!!.toDouble())
                        holder.txt_price3.text = "" + decim.format(
                            Constants.convertToArabic(add_item_list!![position].additionalPrices!![j].price.toString())!!.toDouble()
                        )
                    }
                }
            }
        }
        // The plus/minus controls (both copies) appear only when an item can be taken more than
        // once. With maxQty 1, a row tap is the only way to select or clear the item.
        if (add_item_list!![position].maxQty > 1) {
            holder.add_layout.visibility = View.VISIBLE
            holder.add_layout1.visibility = View.VISIBLE
        } else {
            holder.add_layout.visibility = View.GONE
            holder.add_layout1.visibility = View.GONE
        }
        // Only the value 1 shows the out-of-stock badge and dims the image to half opacity. The
        // click handlers act only when isOutOfStock is 0.
        if (add_item_list!![position].isOutOfStock == 1) {
            holder.out_of_stock.visibility = View.VISIBLE
            holder.img_layout.alpha = 0.5f
        } else {
            holder.out_of_stock.visibility = View.GONE
            holder.img_layout.alpha = 1.0f
        }
        // Restores the look and price of a selected item. Only an in-stock selected item is styled
        // and priced in this branch.
        if (add_item_list!![position].isSelected) {
            if (add_item_list!![position].isOutOfStock == 0) {
                Log.i("TAG", "add_name: " + add_item_list!![position].nameEn)
                // One-shot: the first selected item bound while sub_item_bool is set reports its
                // state to the activity, then the flag is cleared. In multi-choice mode every
                // selected item not yet in selected_pos does the same and also goes through
                // onClick, so that selected_pos and the price lists pick the item up.
                if (sub_item_bool || (max_selection > 1 && !selected_pos.contains(position))) {
                    sub_item_bool = false
                    // add_pos1 is this group's index in add_sub_list1, or -1 when no entry has id
                    // add_pos. The same lookup comes before every broadcast in this class.
                    var add_pos1 = -1
                    for (i in add_sub_list1!!.indices) {
                        if (add_sub_list1!![i].id == add_pos) {
                            add_pos1 = i
                            break
                        }
                    }
                    val mIntent = Intent("Ids")
                    mIntent.putExtra("add_group_pos", add_group_pos)
                    mIntent.putExtra("add_pos", add_pos1)
                    mIntent.putExtra("add_item_pos", position)
                    mIntent.putExtra("add_sub_list", add_sub_list as Serializable?)
                    mIntent.putExtra("qty", add_item_list!![position].qty)
                    LocalBroadcastManager.getInstance(context).sendBroadcast(mIntent)
                    // In multi-choice mode, onClick with a position not yet in selected_pos adds
                    // that position, keeps the stored qty as its starting quantity and pushes its
                    // line total into price_list. When a limit is already reached, it instead
                    // shows a dialog and clears isSelected.
                    if (max_selection > 1) {
                        onClick(position, holder)
                    }
                }
                // Marks that a selection exists and records the position once, as a string, in
                // max_select_pos.
                max_select_boolean = false
                if (!max_select_pos.contains(position.toString())) {
                    max_select_pos.add(position.toString())
                }
                holder.txt_qty.text = "" + add_item_list!![position].qty
                holder.txt_qty1.text = "" + add_item_list!![position].qty
                // The line total is recomputed as the shown unit price txt_price1 × qty. When
                // txt_price1 is blank because nothing is priced, both line-total texts stay blank.
                // Example: "1.25" with qty 4 gives "5.00".
                var price = ""
                if (holder.txt_price1.text.toString() != "") {
                    price = decim.format((Constants.convertToArabic(holder.txt_price1.text.toString())!!.toDouble() * add_item_list!![position].qty)).toString()
                } else {
                    price = holder.txt_price1.text.toString()
                }
                holder.txt_price.text = "" + price
                holder.txt_price2.text = "" + price
                // Selected look: tick drawables, the shadow card shown in place of the image
                // layout, and both price rows pulled up to a zero top margin.
                holder.selected.setImageDrawable(context.resources.getDrawable(R.drawable.add_selected))
                holder.selected1.setImageDrawable(context.resources.getDrawable(R.drawable.add_selected))
                holder.shadow_layout.visibility = View.VISIBLE
                holder.img_layout.visibility = View.GONE
                var params = holder.price_layout.layoutParams as LinearLayout.LayoutParams
                params.setMargins(0, 0, 0, 0)
                holder.price_layout.layoutParams = params
                params = holder.price_layout1.layoutParams as LinearLayout.LayoutParams
                params.setMargins(0, 0, 0, 0)
                holder.price_layout1.layoutParams = params
                // Uses the check-box drawable when max_selection > 1 and the add_select drawable
                // otherwise.
                if (max_selection > 1) {
                    holder.select_img.setImageDrawable(context.resources.getDrawable(R.drawable.check_box_selected))
                } else {
                    holder.select_img.setImageDrawable(context.resources.getDrawable(R.drawable.add_select))
                }
                // Writes this item's share into AdditionalActivity's totals and broadcasts
                // "price_local", so the totals are refreshed each time a selected row is bound.
                onselected(holder, position)
            }
        } else {
            // While sub_item_bool is set, each unselected row that is bound reports qty 0 with
            // added_pos=true. This branch leaves the flag set, so it keeps reporting until a
            // selected row clears it.
            if (sub_item_bool) {
                var add_pos1 = -1
                for (i in add_sub_list1!!.indices) {
                    if (add_sub_list1!![i].id == add_pos) {
                        add_pos1 = i
                        break
                    }
                }
                val mIntent = Intent("Ids")
                mIntent.putExtra("add_group_pos", add_group_pos)
                mIntent.putExtra("add_pos", add_pos1)
                mIntent.putExtra("add_item_pos", position)
                mIntent.putExtra("add_sub_list", add_sub_list as Serializable?)
                mIntent.putExtra("added_pos", true)
                mIntent.putExtra("qty", 0)
                LocalBroadcastManager.getInstance(context).sendBroadcast(mIntent)
            }
            // Binding an unselected row also sets the model's qty to 0. A qty left on an
            // unselected item is therefore discarded whenever the row is drawn.
            holder.txt_qty.text = "0"
            holder.txt_qty1.text = "0"
            add_item_list!![position].qty = 0
            // The line-total texts fall back to the unit-price text. A 13 px top margin puts both
            // price rows back below the image.
            holder.txt_price.text = "" + Constants.convertToArabic(holder.txt_price1.text.toString())
            holder.txt_price2.text = "" + Constants.convertToArabic(holder.txt_price1.text.toString())
            holder.selected.setImageDrawable(context.resources.getDrawable(R.drawable.add_unselected))
            holder.selected1.setImageDrawable(context.resources.getDrawable(R.drawable.add_unselected))
            holder.shadow_layout.visibility = View.GONE
            holder.img_layout.visibility = View.VISIBLE
            var params = holder.price_layout.layoutParams as LinearLayout.LayoutParams
            params.setMargins(0, 13, 0, 0)
            holder.price_layout.layoutParams = params
            params = holder.price_layout1.layoutParams as LinearLayout.LayoutParams
            params.setMargins(0, 13, 0, 0)
            holder.price_layout1.layoutParams = params
            if (max_selection > 1) {
                holder.unselect_img.setImageDrawable(context.resources.getDrawable(R.drawable.check_box_unselected))
            } else {
                holder.unselect_img.setImageDrawable(context.resources.getDrawable(R.drawable.add_unselect))
            }
        }
        // In multi-choice mode, max_select_pos is rebuilt from selected_pos on every bind. Any
        // position not in that list gets the unchecked check-box image, replacing whatever a
        // recycled holder showed.
        if (max_selection > 1) {
            max_select_pos.clear()
            for (i in 0 until selected_pos.size) {
                max_select_pos.add(selected_pos[i].toString())
            }
            if (max_select_pos != null) {
                if (max_select_pos.contains(position.toString())) {

                } else {
                    holder.unselect_img.setImageDrawable(context.resources.getDrawable(R.drawable.check_box_unselected))
                }
            } else {
                if (max_select_boolean) {
                    holder.unselect_img.setImageDrawable(context.resources.getDrawable(R.drawable.check_box_unselected))
                } else {

                }
            }
        }
        // The name language is chosen by an exact, case-sensitive match on "En". Any other value,
        // including "en", shows nameAr.
        if (LanguagePreferences(activity).Language().equals("En", ignoreCase = false)) {
            holder.txt_name.text = "" + add_item_list!![position].nameEn
            holder.txt_name1.text = "" + add_item_list!![position].nameEn
        } else {
            holder.txt_name.text = "" + add_item_list!![position].nameAr
            holder.txt_name1.text = "" + add_item_list!![position].nameAr
        }
        // The same URL, Constants.IMAGE_URL followed by the item's Image, is loaded into both
        // image views.
        Glide.with(context)
            .load(Constants.IMAGE_URL + add_item_list!![position].Image)
            .into(holder.add_img)
        Glide.with(context)
            .load(Constants.IMAGE_URL + add_item_list!![position].Image)
            .into(holder.add_img1)

        // Tapping either image opens a popup with just this item's image and its English name.
        // Image!! requires the item to have an image path.
        holder.add_img.setOnClickListener {
            val images: ArrayList<String> = ArrayList()
            images.add(add_item_list!![position].Image!!)

            Constants.showImagesVideoPopupDialog(
                add_item_list!![position].nameEn, images,
                position, false, activity
            )
        }
        holder.add_img1.setOnClickListener {
            val images: ArrayList<String> = ArrayList()
            images.add(add_item_list!![position].Image!!)

            Constants.showImagesVideoPopupDialog(
                add_item_list!![position].nameEn, images,
                position, false, activity
            )
        }
        // The listeners capture the position from this bind. plusClick handles both the first
        // selection (quantity text "0") and later increments.
        holder.img_plus.setOnClickListener {
            plusClick(position, holder)
        }

        // Decides by the shown quantity text, not by the model's qty. At "1" the item is removed.
        // In single-choice mode it is deselected and qty 0 is broadcast. In multi-choice mode
        // isSelected is set to true, so onClick takes its removal path for a position already in
        // selected_pos.
        holder.img_mins.setOnClickListener {
            if (holder.txt_qty.text.toString() == "1") {
                if (add_item_list!![position].isOutOfStock == 0) {
                    if (max_selection == 1) {
                        var add_pos1 = -1
                        for (i in add_sub_list1!!.indices) {
                            if (add_sub_list1!![i].id == add_pos) {
                                add_pos1 = i
                                break
                            }
                        }
                        if (add_item_list!![position].isSelected) {
                            add_item_list!![position].isSelected = false
                            add_item_list!![position].qty = 0
                            max_qty = 0
                            val mIntent = Intent("Ids")
                            mIntent.putExtra("add_group_pos", add_group_pos)
                            mIntent.putExtra("add_pos", add_pos1)
                            mIntent.putExtra("add_item_pos", position)
                            mIntent.putExtra("add_sub_list", add_sub_list as Serializable?)
                            mIntent.putExtra("added_pos", true)
                            mIntent.putExtra("qty", 0)
                            LocalBroadcastManager.getInstance(context).sendBroadcast(mIntent)
                        }
                    } else {
                        add_item_list!![position].isSelected = true
                    }
                    if (max_selection > 1) {
                        onClick(position, holder)
                    }
                    // onselected recomputes the group's price share from the new state, and
                    // notifyDataSetChanged redraws every row from the model.
                    max_select_boolean = false
                    onselected(holder, position)
                    notifyDataSetChanged()
                }
            } else {
                // Above 1, the quantity drops by one. In multi-choice mode this position's
                // price_list entry is also rewritten. A qty of 1 or less is left as is, and only
                // the texts are refreshed. Example: unit "2.00" with qty 3 gives qty 2, a
                // price_list entry of 4.0 and a shown total of "4.00".
                if (max_selection > 1) {
                    if (selected_pos.contains(position)) {
                        if (add_item_list!![position].qty > 1) {
                            add_item_list!![position].qty = add_item_list!![position].qty-1
                            max_qty -= 1
                            val price =
                                Constants.convertToArabic(holder.txt_price1.text.toString())!!
                            var price1 = 0.0f
                            var set_price = 0.0f
                            // A blank unit-price text, which appears when nothing is priced,
                            // counts as 0, so the entry becomes 0.0.
                            if (price == "") {
                                price1 = 0.0f
                                set_price = 0.0f
                            } else {
                                price1 = price.toFloat()
                                set_price = price.toFloat()
                            }
                            var qty=add_item_list!![position].qty
                            // Only the entry paired with this position in price_pos_list is
                            // replaced; the length of price_list does not change.
                            if (price_pos_list.contains(position)) {
                                for (i in 0 until price_list.size) {
                                    val post1 = price_pos_list[i]
                                    if (post1 != null && post1 == position) {
                                        price_list[i] = (price1 * add_item_list!![position].qty.toFloat())
                                        break
                                    }
                                }
                            }
                            var add_pos1 = -1
                            for (i in add_sub_list1!!.indices) {
                                if (add_sub_list1!![i].id == add_pos) {
                                    add_pos1 = i
                                    break
                                }
                            }
                            // The broadcast carries the new qty and the count of chosen items.
                            // onPirceadded then sums price_list again into the activity's totals.
                            val mIntent = Intent("Ids")
                            mIntent.putExtra("add_group_pos", add_group_pos)
                            mIntent.putExtra("add_pos", add_pos1)
                            mIntent.putExtra("add_item_pos", position)
                            mIntent.putExtra("add_sub_list", add_sub_list as Serializable?)
                            mIntent.putExtra("selected_pos", selected_pos.size)
                            mIntent.putExtra("qty", add_item_list!![position].qty)
                            LocalBroadcastManager.getInstance(context).sendBroadcast(mIntent)
                            onPirceadded(holder, position)
                        }
                        // Runs whether or not the qty changed. The shown total is the unit-price
                        // text × the model qty, formatted with decim.
                        holder.txt_qty.text = "" + add_item_list!![position].qty
                        holder.txt_qty1.text = "" + add_item_list!![position].qty
                        val price =
                            Constants.convertToArabic(holder.txt_price1.text.toString())!!
                        if (price != "") {
                            val price1 = price.toFloat()
                            holder.txt_price.text =
                                "" + decim.format(
                                    Constants.convertToArabic(
                                        (price1.toFloat() * add_item_list!![position].qty.toFloat()).toString()
                                    )!!.toDouble())
                            holder.txt_price2.text =
                                "" + decim.format(
                                    Constants.convertToArabic(
                                        (price1 * add_item_list!![position].qty.toFloat()).toString()
                                    )!!.toDouble())
                        }
                    }
                } else {
                    // Single-choice decrement: the same as above without price_list, because
                    // onPirceadded computes this mode's total from the model price and qty.
                    if (add_item_list!![position].isSelected) {
                        if (add_item_list!![position].qty > 1) {
                            add_item_list!![position].qty = add_item_list!![position].qty-1
                            max_qty -= 1
                            var add_pos1 = -1
                            for (i in add_sub_list1!!.indices) {
                                if (add_sub_list1!![i].id == add_pos) {
                                    add_pos1 = i
                                    break
                                }
                            }
                            val mIntent = Intent("Ids")
                            mIntent.putExtra("add_group_pos", add_group_pos)
                            mIntent.putExtra("add_pos", add_pos1)
                            mIntent.putExtra("add_item_pos", position)
                            mIntent.putExtra("add_sub_list", add_sub_list as Serializable?)
                            mIntent.putExtra("selected_pos", selected_pos.size)
                            mIntent.putExtra("qty", add_item_list!![position].qty)
                            LocalBroadcastManager.getInstance(context).sendBroadcast(mIntent)
                            onPirceadded(holder, position)
                        }
                        holder.txt_qty.text = "" + add_item_list!![position].qty
                        holder.txt_qty1.text = "" + add_item_list!![position].qty
                        val price =
                            Constants.convertToArabic(holder.txt_price1.text.toString())!!
                        if (price != "") {
                            val price1 = price.toFloat()
                            holder.txt_price.text =
                                "" + decim.format(
                                    Constants.convertToArabic(
                                        (price1.toFloat() * add_item_list!![position].qty.toFloat()).toString()
                                    )!!.toDouble())
                            holder.txt_price2.text =
                                "" + decim.format(
                                    Constants.convertToArabic(
                                        (price1 * add_item_list!![position].qty.toFloat()).toString()
                                    )!!.toDouble())
                        }
                    }
                }
            }
        }
        holder.img_plus1.setOnClickListener {
            plusClick(position, holder)
        }
        // Mirror of img_mins for the second copy of the controls. It reads txt_qty, not txt_qty1,
        // so both copies act on the same quantity text.
        holder.img_mins1.setOnClickListener {
            if (holder.txt_qty.text.toString() == "1") {
                if (add_item_list!![position].isOutOfStock == 0) {
                    if (max_selection == 1) {
                        var add_pos1 = -1
                        for (i in add_sub_list1!!.indices) {
                            if (add_sub_list1!![i].id == add_pos) {
                                add_pos1 = i
                                break
                            }
                        }
                        if (add_item_list!![position].isSelected) {
                            add_item_list!![position].isSelected = false
                            add_item_list!![position].qty = 0
                            max_qty = 0
                            val mIntent = Intent("Ids")
                            mIntent.putExtra("add_group_pos", add_group_pos)
                            mIntent.putExtra("add_pos", add_pos1)
                            mIntent.putExtra("add_item_pos", position)
                            mIntent.putExtra("add_sub_list", add_sub_list as Serializable?)
                            mIntent.putExtra("added_pos", true)
                            mIntent.putExtra("qty", 0)
                            LocalBroadcastManager.getInstance(context).sendBroadcast(mIntent)
                        }
                    } else {
                        add_item_list!![position].isSelected = true
                    }
                    if (max_selection > 1) {
                        onClick(position, holder)
                    }
                    max_select_boolean = false
                    onselected(holder, position)
                    notifyDataSetChanged()
                }
            } else {
                // Same multi-choice decrement as in img_mins, including the rewrite of the
                // matching price_list entry.
                if (max_selection > 1) {
                    if (selected_pos.contains(position)) {
                        if (add_item_list!![position].qty > 1) {
                            add_item_list!![position].qty = add_item_list!![position].qty-1
                            max_qty -= 1
                            val price =
                                Constants.convertToArabic(holder.txt_price1.text.toString())!!
                            var price1 = 0.0f
                            var set_price = 0.0f
                            if (price == "") {
                                price1 = 0.0f
                                set_price = 0.0f
                            } else {
                                price1 = price.toFloat()
                                set_price = price.toFloat()
                            }
                            var qty=add_item_list!![position].qty
                            if (price_pos_list.contains(position)) {
                                for (i in 0 until price_list.size) {
                                    val post1 = price_pos_list[i]
                                    if (post1 != null && post1 == position) {
                                        price_list[i] = (price1 * add_item_list!![position].qty.toFloat())
                                        break
                                    }
                                }
                            }
                            var add_pos1 = -1
                            for (i in add_sub_list1!!.indices) {
                                if (add_sub_list1!![i].id == add_pos) {
                                    add_pos1 = i
                                    break
                                }
                            }
                            val mIntent = Intent("Ids")
                            mIntent.putExtra("add_group_pos", add_group_pos)
                            mIntent.putExtra("add_pos", add_pos1)
                            mIntent.putExtra("add_item_pos", position)
                            mIntent.putExtra("add_sub_list", add_sub_list as Serializable?)
                            mIntent.putExtra("selected_pos", selected_pos.size)
                            mIntent.putExtra("qty", add_item_list!![position].qty)
                            LocalBroadcastManager.getInstance(context).sendBroadcast(mIntent)
                            onPirceadded(holder, position)
                        }
                        holder.txt_qty.text = "" + add_item_list!![position].qty
                        holder.txt_qty1.text = "" + add_item_list!![position].qty
                        val price =
                            Constants.convertToArabic(holder.txt_price1.text.toString())!!
                        if (price != "") {
                            val price1 = price.toFloat()
                            holder.txt_price.text =
                                "" + decim.format(
                                    Constants.convertToArabic(
                                        (price1.toFloat() * add_item_list!![position].qty.toFloat()).toString()
                                    )!!.toDouble())
                            holder.txt_price2.text =
                                "" + decim.format(
                                    Constants.convertToArabic(
                                        (price1 * add_item_list!![position].qty.toFloat()).toString()
                                    )!!.toDouble())
                        }
                    }
                } else {
                    if (add_item_list!![position].isSelected) {
                        if (add_item_list!![position].qty > 1) {
                            add_item_list!![position].qty = add_item_list!![position].qty-1
                            max_qty -= 1
                            var add_pos1 = -1
                            for (i in add_sub_list1!!.indices) {
                                if (add_sub_list1!![i].id == add_pos) {
                                    add_pos1 = i
                                    break
                                }
                            }
                            val mIntent = Intent("Ids")
                            mIntent.putExtra("add_group_pos", add_group_pos)
                            mIntent.putExtra("add_pos", add_pos1)
                            mIntent.putExtra("add_item_pos", position)
                            mIntent.putExtra("add_sub_list", add_sub_list as Serializable?)
                            mIntent.putExtra("selected_pos", selected_pos.size)
                            mIntent.putExtra("qty", add_item_list!![position].qty)
                            LocalBroadcastManager.getInstance(context).sendBroadcast(mIntent)
                            onPirceadded(holder, position)
                        }
                        holder.txt_qty.text = "" + add_item_list!![position].qty
                        holder.txt_qty1.text = "" + add_item_list!![position].qty
                        val price =
                            Constants.convertToArabic(holder.txt_price1.text.toString())!!
                        if (price != "") {
                            val price1 = price.toFloat()
                            holder.txt_price.text =
                                "" + decim.format(
                                    Constants.convertToArabic(
                                        (price1.toFloat() * add_item_list!![position].qty.toFloat()).toString()
                                    )!!.toDouble())
                            holder.txt_price2.text =
                                "" + decim.format(
                                    Constants.convertToArabic(
                                        (price1 * add_item_list!![position].qty.toFloat()).toString()
                                    )!!.toDouble())
                        }
                    }
                }
            }
        }
        // Row tap on an in-stock item. In single-choice mode every selected item is cleared (qty
        // 0, max_qty 0), and then this item flips according to `selected`, which was read before
        // the clearing. Example: tapping the chosen item deselects it and broadcasts qty 0, while
        // tapping another item makes it the only choice with qty 1. In multi-choice mode
        // isSelected is forced to true, and onClick toggles by membership in selected_pos.
        holder.itemView.setOnClickListener {
            if (add_item_list!![position].isOutOfStock == 0) {
                // Read before the clearing loop, which would otherwise make every item look
                // unselected.
                var selected = add_item_list!![position].isSelected
                if (max_selection == 1) {
                    for (i in 0 until add_item_list!!.size) {
                        if (add_item_list!![i].isSelected) {
                            add_item_list!![i].isSelected = false
                            add_item_list!![i].qty = 0
                            max_qty = 0
                        }
                    }
                    var add_pos1 = -1
                    for (i in add_sub_list1!!.indices) {
                        if (add_sub_list1!![i].id == add_pos) {
                            add_pos1 = i
                            break
                        }
                    }
                    // A newly chosen item gets qty 1 and max_qty 1. A deselected item is broadcast
                    // with qty 0 and added_pos=true, the flag sent with every qty 0 broadcast in
                    // this class.
                    if (!selected) {
                        add_item_list!![position].isSelected = true
                        add_item_list!![position].qty = 1
                        max_qty = 1
                        val mIntent = Intent("Ids")
                        mIntent.putExtra("add_group_pos", add_group_pos)
                        mIntent.putExtra("add_pos", add_pos1)
                        mIntent.putExtra("add_item_pos", position)
                        mIntent.putExtra("add_sub_list", add_sub_list as Serializable?)
                        mIntent.putExtra("qty", add_item_list!![position].qty)
                        LocalBroadcastManager.getInstance(context).sendBroadcast(mIntent)
                    } else {
                        add_item_list!![position].isSelected = false
                        add_item_list!![position].qty = 0
                        max_qty = 0
                        val mIntent = Intent("Ids")
                        mIntent.putExtra("add_group_pos", add_group_pos)
                        mIntent.putExtra("add_pos", add_pos1)
                        mIntent.putExtra("add_item_pos", position)
                        mIntent.putExtra("add_sub_list", add_sub_list as Serializable?)
                        mIntent.putExtra("added_pos", true)
                        mIntent.putExtra("qty", 0)
                        LocalBroadcastManager.getInstance(context).sendBroadcast(mIntent)
                    }
                } else {
                    add_item_list!![position].isSelected = true
                }
                if (max_selection > 1) {
                    onClick(position, holder)
                }
                max_select_boolean = false
                onselected(holder, position)
                notifyDataSetChanged()
            }
        }
    }

    /**
     * Multi-choice toggle. If the position is already in selected_pos it is removed and its
     * quantity is reset. Otherwise it is added with qty 1 (a restored item keeps its stored
     * quantity), unless the group's unit limit
     * (addGroupCount) or item limit (max_selection) has been reached. On refusal a dialog is shown
     * and isSelected is reset.
     */
    fun onClick(position: Int, holder: MyViewHolder) {
        // Callers set isSelected to true before calling, so membership in selected_pos decides
        // between removing and adding. When isSelected is false, nothing happens.
        if (add_item_list!![position].isSelected) {
            if (selected_pos.contains(position)) {
                selected_pos.remove(position)
                // Removal takes the item's units back out of max_qty using the quantity text,
                // where a blank text counts as 0. Example: qty text "3" with max_qty 5 leaves
                // max_qty at 2.
                val qty_s = holder.txt_qty.text.toString()
                var qty = if (qty_s == "") {
                    0
                } else {
                    qty_s.toInt()
                }
                max_qty -= qty
                val price =
                    Constants.convertToArabic(holder.txt_price.text.toString())!!
                val price1 = if (price == "") {
                    0.0f
                } else {
                    price.replace(",", "").toFloat()
                }
                // Removes the price_list entry paired with this position. price_pos_list.remove
                // removes the position by value.
                price_list.removeAt(price_pos_list.indexOf(position))
                price_pos_list.remove(position)
                var add_pos1 = -1
                for (i in add_sub_list1!!.indices) {
                    if (add_sub_list1!![i].id == add_pos) {
                        add_pos1 = i
                        break
                    }
                }
                // The model qty and both quantity texts go to 0, and the line totals revert to the
                // unit-price text.
                holder.txt_qty.text = "0"
                holder.txt_qty1.text = "0"
                add_item_list!![position].qty = 0
                holder.txt_price.text =
                    "" + Constants.convertToArabic(holder.txt_price1.text.toString())
                holder.txt_price2.text =
                    "" + Constants.convertToArabic(holder.txt_price1.text.toString())
                // The broadcast marks the removal with added_pos=true and qty 0, plus the new
                // count of chosen items.
                val mIntent = Intent("Ids")
                mIntent.putExtra("add_group_pos", add_group_pos)
                mIntent.putExtra("add_pos", add_pos1)
                mIntent.putExtra("add_item_pos", position)
                mIntent.putExtra("add_sub_list", add_sub_list as Serializable?)
                mIntent.putExtra("added_pos", true)
                mIntent.putExtra("selected_pos", selected_pos.size)
                mIntent.putExtra("qty", 0)
                LocalBroadcastManager.getInstance(context).sendBroadcast(mIntent)
                holder.selected.setImageDrawable(context.resources.getDrawable(R.drawable.add_unselected))
                holder.selected1.setImageDrawable(context.resources.getDrawable(R.drawable.add_unselected))
                holder.shadow_layout.visibility = View.GONE
                holder.img_layout.visibility = View.VISIBLE
                var params = holder.price_layout.layoutParams as LinearLayout.LayoutParams
                params.setMargins(0, 13, 0, 0)
                holder.price_layout.layoutParams = params
                holder.unselect_img.setImageDrawable(context.resources.getDrawable(R.drawable.check_box_unselected))
                // isSelected is cleared after the holder has been restyled, and
                // notifyDataSetChanged then rebinds every row from the model.
                add_item_list!![position].isSelected = false
                notifyDataSetChanged()
            } else {
                // Adding checks the unit cap first and the item cap second. Example: addGroupCount
                // 4 with max_qty 4 is refused, while max_qty 3 passes on to the next check. Each
                // refusal shows a one-button dialog in the current language and clears isSelected,
                // so the rebind draws the row unselected.
                if (max_qty >=addGroupCount) {
                    if (LanguagePreferences(context).Language().equals(
                            "En",
                            ignoreCase = false
                        )
                    ) {
                        Constants.showOneButtonAlertDialog(
                            context.resources.getString(R.string.max_add_group_qty) + " " + addGroupCount + ".",
                            context.resources.getString(R.string.app_name),
                            context.resources.getString(R.string.ok), activity
                        )
                    } else {
                        Constants.showOneButtonAlertDialog(
                            context.resources.getString(R.string.max_add_group_qty_ar) + " " + addGroupCount + ".",
                            context.resources.getString(R.string.app_name_ar),
                            context.resources.getString(R.string.ok_ar), activity
                        )
                    }
                    add_item_list!![position].isSelected = false
                    notifyDataSetChanged()
                } else {
                    // Example: with max_selection 2 and two positions already chosen, a third is
                    // refused.
                    if (selected_pos.size == max_selection) {
                        if (LanguagePreferences(context).Language().equals(
                                "En",
                                ignoreCase = false
                            )
                        ) {
                            Constants.showOneButtonAlertDialog(
                                context.resources.getString(R.string.max_selection) + " " + max_selection + ".",
                                context.resources.getString(R.string.app_name),
                                context.resources.getString(R.string.ok), activity
                            )
                        } else {
                            Constants.showOneButtonAlertDialog(
                                context.resources.getString(R.string.max_selection_ar) + " " + max_selection + ".",
                                context.resources.getString(R.string.app_name_ar),
                                context.resources.getString(R.string.ok_ar), activity
                            )
                        }
                        add_item_list!![position].isSelected = false
                        notifyDataSetChanged()
                    } else {
                        // When accepted, the position joins selected_pos and max_qty grows by the
                        // starting quantity. Example: max_qty 1 with a restored qty 2 gives 3.
                        selected_pos.add(position)
                        val new_qty = if (add_item_list!![position].qty > 1) add_item_list!![position].qty else 1
                        max_qty += new_qty
                        // The unit price is read back from txt_price1, so the row must already be
                        // bound with its unit price; a blank text counts as 0.
                        val price =
                            Constants.convertToArabic(holder.txt_price1.text.toString())!!
                        val price1 = if (price == "") {
                            0.0f
                        } else {
                            price.toFloat()
                        }
                        // A chosen item enters price_list at its unit price × its starting qty,
                        // which is 1 unless a stored quantity is restored.
                        price_list.add(price1 * new_qty)
                        // price_pos_list is appended in the same step as price_list, which keeps
                        // the two lists aligned.
                        price_pos_list.add(position)
                        var add_pos1 = -1
                        for (i in add_sub_list1!!.indices) {
                            if (add_sub_list1!![i].id == add_pos) {
                                add_pos1 = i
                                break
                            }
                        }
                        holder.txt_qty.text = "" + new_qty
                        holder.txt_qty1.text = "" + new_qty
                        add_item_list!![position].qty = new_qty
                        holder.txt_price.text =
                            "" + Constants.convertToArabic(holder.txt_price1.text.toString())
                        holder.txt_price2.text =
                            "" + Constants.convertToArabic(holder.txt_price1.text.toString())
                        // Reports the starting qty and the new count of chosen items.
                        val mIntent = Intent("Ids")
                        mIntent.putExtra("add_group_pos", add_group_pos)
                        mIntent.putExtra("add_pos", add_pos1)
                        mIntent.putExtra("add_item_pos", position)
                        mIntent.putExtra("add_sub_list", add_sub_list as Serializable?)
                        mIntent.putExtra("selected_pos", selected_pos.size)
                        mIntent.putExtra("qty", new_qty)
                        LocalBroadcastManager.getInstance(context).sendBroadcast(mIntent)
                        Log.i("TAG", "onClick: " + position)
                        // This path styles the holder directly; the caller's notifyDataSetChanged
                        // then rebinds it from the model.
                        holder.selected.setImageDrawable(context.resources.getDrawable(R.drawable.add_selected))
                        holder.selected1.setImageDrawable(context.resources.getDrawable(R.drawable.add_selected))
                        holder.shadow_layout.visibility = View.VISIBLE
                        holder.img_layout.visibility = View.GONE
                        var params =
                            holder.price_layout.layoutParams as LinearLayout.LayoutParams
                        params.setMargins(0, 0, 0, 0)
                        holder.price_layout.layoutParams = params
                        holder.select_img.setImageDrawable(context.resources.getDrawable(R.drawable.check_box_selected))
                    }
                }
            }
        }
    }

    /**
     * Recomputes the totals after a quantity change and broadcasts "price_local". In multi-choice
     * mode the group's slot AdditionalActivity.add_price[add_pos1] becomes the sum of price_list;
     * in single-choice mode it becomes this item's unit price × qty. madd_price is then the sum of
     * all slots and total_price = madd_price + mprice. total_discount_price = madd_price +
     * mdiscount_price, set only when mdiscount_price is non-zero. Example: slots [4.5, 2.0] with
     * mprice 10 give madd_price 6.5 and total_price 16.5.
     */
    fun onPirceadded(holder: MyViewHolder, pos: Int) {
        // A pos of -1 skips the update entirely.
        if (pos != -1) {
            var add_pos1 = -1
            for (i in add_sub_list1!!.indices) {
                if (add_sub_list1!![i].id == add_pos) {
                    add_pos1 = i
                    break
                }
            }
            if (max_selection > 1) {
                var price = 0.0f
                // Summing with a special case for the first value still gives the plain sum. For
                // [0.0, 2.0, 3.0], price stays 0, becomes 2.0, then 5.0. An empty price_list
                // leaves 0.
                for (i in 0 until price_list.size) {
                    if (price == 0.0f) {
                        price = price_list[i]
                    } else {
                        price += price_list[i]
                    }
                    Log.i("TAG", "final_price: " + (price).toString())
                    Log.i("TAG", "price_list[i]: " + price_list[i].toString())
                }
                AdditionalActivity.add_price[add_pos1] = (price)
                var final_price=0.0f
                // Sums every slot, so slots other than add_pos1 contribute whatever was last
                // written to them.
                for (i in 0 until AdditionalActivity.add_price.size) {
                    if (final_price == 0.0f) {
                        final_price = AdditionalActivity.add_price[i]
                    } else {
                        final_price += AdditionalActivity.add_price[i]
                    }
                    Log.i("TAG", "price: " + (final_price).toString())
                    Log.i("TAG", "add_price[i]: " + AdditionalActivity.add_price[i].toString())
                }
                AdditionalActivity.madd_price = (final_price)
                // total_discount_price is updated only when a discount price is set; with
                // mdiscount_price 0 it keeps its previous value.
                if (AdditionalActivity.mdiscount_price != 0.0f) {
                    AdditionalActivity.total_discount_price = (final_price + AdditionalActivity.mdiscount_price)
                }
                AdditionalActivity.total_price = (final_price + AdditionalActivity.mprice)
                Log.i("TAG", "onPirceadded: " + (final_price).toString())
                Log.i(
                    "TAG",
                    "onPirceadded_mprice: " + AdditionalActivity.mprice.toString()
                )
                Log.i(
                    "TAG",
                    "onPirceadded_total_price: " + AdditionalActivity.total_price.toString()
                )
                // The broadcast carries only its action and no extras. The new values sit in
                // AdditionalActivity's static fields.
                val price_local = Intent("price_local")
                LocalBroadcastManager.getInstance(context).sendBroadcast(price_local)
            } else {
                // Single-choice: the slot is this item's unit price × qty, so the group's share is
                // one item's total. Example: unit 3.0 with qty 2 gives 6.0.
                if (!add_item_list!![pos].hasVariant) {
                    var price =
                        add_item_list!![pos].additionalPrices!![0].price.toFloat() * add_item_list!![pos].qty
                    AdditionalActivity.add_price[add_pos1] = (price)
                    var final_price=0.0f
                    for (i in 0 until AdditionalActivity.add_price.size) {
                        if (final_price == 0.0f) {
                            final_price = AdditionalActivity.add_price[i]
                        } else {
                            final_price += AdditionalActivity.add_price[i]
                        }

                    }
                    AdditionalActivity.madd_price = (final_price)
                    if (AdditionalActivity.mdiscount_price != 0.0f) {
                        AdditionalActivity.total_discount_price = (final_price + AdditionalActivity.mdiscount_price)
                    }
                    AdditionalActivity.total_price = (final_price + AdditionalActivity.mprice)
                    val price_local = Intent("price_local")
                    LocalBroadcastManager.getInstance(context).sendBroadcast(price_local)
                } else {
                    // Variant item: the first entry for the current size is used and the loop
                    // stops. With no matching entry, nothing is updated or broadcast.
                    for (j in 0 until add_item_list!![pos].additionalPrices!!.size) {
                        if (add_item_list!![pos].additionalPrices!![j].sizeId == AdditionalActivity.size_id) {
                            var price =
                                add_item_list!![pos].additionalPrices!![j].price.toFloat() * add_item_list!![pos].qty
                            AdditionalActivity.add_price[add_pos1] = (price)
                            var final_price=0.0f
                            for (i in 0 until AdditionalActivity.add_price.size) {
                                if (final_price == 0.0f) {
                                    final_price = AdditionalActivity.add_price[i]
                                } else {
                                    final_price += AdditionalActivity.add_price[i]
                                }

                            }
                            AdditionalActivity.madd_price = (final_price)
                            if (AdditionalActivity.mdiscount_price != 0.0f) {
                                AdditionalActivity.total_discount_price = (final_price + AdditionalActivity.mdiscount_price)
                            }
                            AdditionalActivity.total_price = (final_price + AdditionalActivity.mprice)
                            val price_local = Intent("price_local")
                            LocalBroadcastManager.getInstance(context).sendBroadcast(price_local)
                            break
                        }
                    }
                }
            }
        }
    }

    /**
     * Recomputes the totals after a selection change, like onPirceadded but also covering
     * deselection. In multi-choice mode the group slot is the sum of price_list, or 0 when
     * price_list is empty. In single-choice mode an unselected item sets the slot to 0, and a
     * selected one sets unit price × qty from additionalPrices[0] or from the entry for the
     * current size. Each branch then refreshes madd_price, total_price and, when a discount is
     * set, total_discount_price, and broadcasts "price_local".
     */
    fun onselected(holder: MyViewHolder, pos: Int) {
        if (pos != -1) {
            var add_pos1 = -1
            for (i in add_sub_list1!!.indices) {
                if (add_sub_list1!![i].id == add_pos) {
                    add_pos1 = i
                    break
                }
            }
            if (max_selection > 1) {
                when {
                    // An empty price_list means nothing is chosen in this group, so its share is
                    // reset to 0.
                    price_list.size == 0 -> {
                        AdditionalActivity.add_price[add_pos1] = 0.0f
                        var final_price = 0.0f
                        for (i in 0 until AdditionalActivity.add_price.size) {
                            if (final_price == 0.0f) {
                                final_price = AdditionalActivity.add_price[i]
                            } else {
                                final_price += AdditionalActivity.add_price[i]
                            }

                        }
                        AdditionalActivity.madd_price = (final_price)
                        if (AdditionalActivity.mdiscount_price != 0.0f) {
                            AdditionalActivity.total_discount_price = (final_price + AdditionalActivity.mdiscount_price)
                        }
                        AdditionalActivity.total_price =
                            (final_price + AdditionalActivity.mprice)
                        val price_local = Intent("price_local")
                        LocalBroadcastManager.getInstance(context).sendBroadcast(price_local)
                    }
                    else -> {
                        var price = 0.0f
                        for (i in 0 until price_list.size) {
                            if (price == 0.0f) {
                                price = price_list[i]
                            } else {
                                price += price_list[i]
                            }
                        }
                        AdditionalActivity.add_price[add_pos1] = (price)
                        var final_price = 0.0f
                        for (i in 0 until AdditionalActivity.add_price.size) {
                            if (final_price == 0.0f) {
                                final_price = AdditionalActivity.add_price[i]
                            } else {
                                final_price += AdditionalActivity.add_price[i]
                            }

                        }
                        AdditionalActivity.madd_price = (final_price)
                        if (AdditionalActivity.mdiscount_price != 0.0f) {
                            AdditionalActivity.total_discount_price = (final_price + AdditionalActivity.mdiscount_price)
                        }
                        AdditionalActivity.total_price =
                            (final_price + AdditionalActivity.mprice)
                        val price_local = Intent("price_local")
                        LocalBroadcastManager.getInstance(context).sendBroadcast(price_local)
                    }
                }
            } else {
                // Single-choice callers run this for the tapped item after the clearing loop. The
                // slot ends at 0 if the tap deselected the item, or at unit × qty (qty 1 for a new
                // choice) if the tap selected it.
                if (!add_item_list!![pos].isSelected) {
                    if (!add_item_list!![pos].hasVariant) {
                        AdditionalActivity.add_price[add_pos1] = 0.0f
                        var final_price = 0.0f
                        for (i in 0 until AdditionalActivity.add_price.size) {
                            if (final_price == 0.0f) {
                                final_price = AdditionalActivity.add_price[i]
                            } else {
                                final_price += AdditionalActivity.add_price[i]
                            }

                        }
                        AdditionalActivity.madd_price = (final_price)
                        if (AdditionalActivity.mdiscount_price != 0.0f) {
                            AdditionalActivity.total_discount_price = (final_price + AdditionalActivity.mdiscount_price)
                        }
                        AdditionalActivity.total_price =
                            (final_price + AdditionalActivity.mprice)
                        val price_local = Intent("price_local")
                        LocalBroadcastManager.getInstance(context).sendBroadcast(price_local)
                    } else {
                        // For a variant item with no entry for the current size, the slot is left
                        // as it was and no broadcast is sent.
                        for (j in 0 until add_item_list!![pos].additionalPrices!!.size) {
                            if (add_item_list!![pos].additionalPrices!![j].sizeId == AdditionalActivity.size_id) {
                                AdditionalActivity.add_price[add_pos1] = 0.0f
                                var final_price = 0.0f
                                for (i in 0 until AdditionalActivity.add_price.size) {
                                    if (final_price == 0.0f) {
                                        final_price = AdditionalActivity.add_price[i]
                                    } else {
                                        final_price += AdditionalActivity.add_price[i]
                                    }

                                }
                                AdditionalActivity.madd_price = (final_price)
                                if (AdditionalActivity.mdiscount_price != 0.0f) {
                                    AdditionalActivity.total_discount_price = (final_price + AdditionalActivity.mdiscount_price)
                                }

                                AdditionalActivity.total_price =
                                    (final_price + AdditionalActivity.mprice)
                                val price_local = Intent("price_local")
                                LocalBroadcastManager.getInstance(context).sendBroadcast(price_local)
                                break
                            }
                        }
                    }
                } else {
                    // Example: a plain item at 2.25 with qty 2 puts 4.5 in the slot.
                    if (!add_item_list!![pos].hasVariant) {
                        var price =
                            add_item_list!![pos].additionalPrices!![0].price.toFloat() * add_item_list!![pos].qty

                        AdditionalActivity.add_price[add_pos1] = (price)
                        var final_price = 0.0f
                        for (i in 0 until AdditionalActivity.add_price.size) {
                            if (final_price == 0.0f) {
                                final_price = AdditionalActivity.add_price[i]
                            } else {
                                final_price += AdditionalActivity.add_price[i]
                            }

                        }
                        AdditionalActivity.madd_price = (final_price)
                        if (AdditionalActivity.mdiscount_price != 0.0f) {
                            AdditionalActivity.total_discount_price = (final_price + AdditionalActivity.mdiscount_price)
                        }
                        AdditionalActivity.total_price =
                            (final_price + AdditionalActivity.mprice)
                        val price_local = Intent("price_local")
                        LocalBroadcastManager.getInstance(context).sendBroadcast(price_local)
                    } else {
                        for (j in 0 until add_item_list!![pos].additionalPrices!!.size) {
                            if (add_item_list!![pos].additionalPrices!![j].sizeId == AdditionalActivity.size_id) {
                                var price =
                                    add_item_list!![pos].additionalPrices!![j].price.toFloat() * add_item_list!![pos].qty
                                AdditionalActivity.add_price[add_pos1] = (price)
                                var final_price = 0.0f
                                for (i in 0 until AdditionalActivity.add_price.size) {
                                    if (final_price == 0.0f) {
                                        final_price = AdditionalActivity.add_price[i]
                                    } else {
                                        final_price += AdditionalActivity.add_price[i]
                                    }

                                }
                                AdditionalActivity.madd_price = (final_price)
                                if (AdditionalActivity.mdiscount_price != 0.0f) {
                                    AdditionalActivity.total_discount_price = (final_price + AdditionalActivity.mdiscount_price)
                                }
                                AdditionalActivity.total_price =
                                    (final_price + AdditionalActivity.mprice)
                                val price_local = Intent("price_local")
                                LocalBroadcastManager.getInstance(context).sendBroadcast(price_local)
                                break
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * add_item_list must be non-null by the time the RecyclerView asks for the count; the !!
     * throws otherwise.
     */
    override fun getItemCount(): Int {
        return add_item_list!!.size
    }

    /**
     * Holds two copies of most controls, with names with and without a trailing 1: price,
     * quantity, name, plus/minus, image and tick. Binding writes both copies with the same values.
     * txt_qty and txt_price1 are the copies that the click logic reads back.
     */
    class MyViewHolder(convertView: View) : RecyclerView.ViewHolder(convertView) {
        var selected: ImageView = convertView.findViewById(R.id.selected)
        var selected1: ImageView = convertView.findViewById(R.id.selected1)
        var select_img: ImageView = convertView.findViewById(R.id.select_img)
        var unselect_img: ImageView = convertView.findViewById(R.id.unselect_img)
        var add_img: ImageView = convertView.findViewById(R.id.img)
        var add_img1: ImageView = convertView.findViewById(R.id.img1)
        var txt_price: TextView = convertView.findViewById(R.id.txt_price)
        var txt_price1: TextView = convertView.findViewById(R.id.txt_price1)
        var txt_price2: TextView = convertView.findViewById(R.id.txt_price2)
        var txt_price3: TextView = convertView.findViewById(R.id.txt_price3)
        var img_plus: ImageView = convertView.findViewById(R.id.plus)
        var img_plus1: ImageView = convertView.findViewById(R.id.plus1)
        var img_mins: ImageView = convertView.findViewById(R.id.mins)
        var img_mins1: ImageView = convertView.findViewById(R.id.mins1)
        var txt_qty: TextView = convertView.findViewById(R.id.qty)
        var txt_qty1: TextView = convertView.findViewById(R.id.qty1)
        var txt_name: TextView = convertView.findViewById(R.id.txt_name)
        var txt_name1: TextView = convertView.findViewById(R.id.txt_name1)
        var add_layout: LinearLayout = convertView.findViewById(R.id.add_layout)
        var add_layout1: LinearLayout = convertView.findViewById(R.id.add_layout1)
        var layout: LinearLayout = convertView.findViewById(R.id.layout)
        var price_layout: LinearLayout = convertView.findViewById(R.id.price_layout)
        var price_layout1: LinearLayout = convertView.findViewById(R.id.price_layout1)
        var img_layout: LinearLayout = convertView.findViewById(R.id.img_layout)
        var shadow_layout: CardView = convertView.findViewById(R.id.shadow_layout)

        var out_of_stock: ImageView = convertView.findViewById(R.id.out_of_stock)

        /**
         * An empty listener is set when the holder is created. onBindViewHolder replaces it with
         * the real row handler on itemView, which is this same view.
         */
        init {
            convertView.setOnClickListener {
            }
        }
    }

    /**
     * Handles plus taps. With quantity text "0" it selects the item, following the row-tap logic.
     * Otherwise it adds one unit to a selected item unless a cap is reached: first addGroupCount
     * units for the group (max_qty), then the item's maxQty. Each refusal shows a one-button
     * dialog. After either outcome, the quantity and line-total texts are refreshed from the
     * model.
     */
    fun plusClick(position: Int, holder: MyViewHolder) {
        // The same formatter as in onBindViewHolder, built again on each call: two decimals with
        // comma grouping.
        val enLocale = Locale("en", "US")
        val numberFormat = NumberFormat.getNumberInstance(enLocale)
        val decim = numberFormat as DecimalFormat
        decim.applyPattern("##,##,##0.00")
        // First tap on an unchosen row: the same steps as a row tap, plus the position is appended
        // to max_select_pos. In multi-choice mode the next bind rebuilds that list anyway.
        if (holder.txt_qty.text.toString() == "0") {
            if (add_item_list!![position].isOutOfStock == 0) {
                // Read before the single-choice clearing loop. If the item is already selected
                // while its text shows "0", this tap deselects it.
                var selected = add_item_list!![position].isSelected
                if (max_selection == 1) {
                    for (i in 0 until add_item_list!!.size) {
                        if (add_item_list!![i].isSelected) {
                            add_item_list!![i].isSelected = false
                            add_item_list!![i].qty = 0
                            max_qty = 0
                        }
                    }
                    var add_pos1 = -1
                    for (i in add_sub_list1!!.indices) {
                        if (add_sub_list1!![i].id == add_pos) {
                            add_pos1 = i
                            break
                        }
                    }
                    if (!selected) {
                        add_item_list!![position].isSelected = true
                        add_item_list!![position].qty = 1
                        max_qty = 1
                        val mIntent = Intent("Ids")
                        mIntent.putExtra("add_group_pos", add_group_pos)
                        mIntent.putExtra("add_pos", add_pos1)
                        mIntent.putExtra("add_item_pos", position)
                        mIntent.putExtra("add_sub_list", add_sub_list as Serializable?)
                        mIntent.putExtra("qty", add_item_list!![position].qty)
                        LocalBroadcastManager.getInstance(context).sendBroadcast(mIntent)
                    } else {
                        add_item_list!![position].isSelected = false
                        add_item_list!![position].qty = 0
                        max_qty = 0
                        val mIntent = Intent("Ids")
                        mIntent.putExtra("add_group_pos", add_group_pos)
                        mIntent.putExtra("add_pos", add_pos1)
                        mIntent.putExtra("add_item_pos", position)
                        mIntent.putExtra("add_sub_list", add_sub_list as Serializable?)
                        mIntent.putExtra("added_pos", true)
                        mIntent.putExtra("qty", 0)
                        LocalBroadcastManager.getInstance(context).sendBroadcast(mIntent)
                    }
                } else {
                    add_item_list!![position].isSelected = true
                }
                if (max_selection > 1) {
                    onClick(position, holder)
                }
                max_select_boolean = false
                max_select_pos.add(position.toString())
                onselected(holder, position)
                notifyDataSetChanged()
            }
        } else {
            // Multi-choice increments apply only to positions in selected_pos. For other positions
            // nothing changes, not even the texts.
            if (max_selection > 1) {
                if (selected_pos.contains(position)) {
                    // Unit cap: with addGroupCount 3 and max_qty 3 the tap is refused, even if
                    // this item's maxQty allows more.
                    if (max_qty >=addGroupCount) {
                        if (LanguagePreferences(context).Language().equals(
                                "En",
                                ignoreCase = false
                            )
                        ) {
                            Constants.showOneButtonAlertDialog(
                                context.resources.getString(R.string.max_add_group_qty) + " " + addGroupCount + ".",
                                context.resources.getString(R.string.app_name),
                                context.resources.getString(R.string.ok), activity
                            )
                        } else {
                            Constants.showOneButtonAlertDialog(
                                context.resources.getString(R.string.max_add_group_qty_ar) + " " + addGroupCount + ".",
                                context.resources.getString(R.string.app_name_ar),
                                context.resources.getString(R.string.ok_ar), activity
                            )
                        }
                    } else {
                        // Only reached for an item already in selected_pos. Reaching max_selection
                        // blocks only an item that is not chosen yet.
                        if (selected_pos.size == max_selection && !selected_pos.contains(position)) {
                            if (LanguagePreferences(context).Language().equals(
                                    "En",
                                    ignoreCase = false
                                )
                            ) {
                                Constants.showOneButtonAlertDialog(
                                    context.resources.getString(R.string.max_selection) + " " + max_selection + ".",
                                    context.resources.getString(R.string.app_name),
                                    context.resources.getString(R.string.ok), activity
                                )
                            } else {
                                Constants.showOneButtonAlertDialog(
                                    context.resources.getString(R.string.max_selection_ar) + " " + max_selection + ".",
                                    context.resources.getString(R.string.app_name_ar),
                                    context.resources.getString(R.string.ok_ar), activity
                                )
                            }
                        } else {
                            // Item cap: with maxQty 2, a tap at qty 2 is refused; at qty 1, qty
                            // becomes 2 and max_qty grows by one.
                            if (add_item_list!![position].qty != add_item_list!![position].maxQty) {
                                add_item_list!![position].qty = add_item_list!![position].qty+1
                                max_qty += 1
                                // The unit price comes from txt_price1, where blank counts as 0.
                                // This position's price_list entry becomes unit × new qty, e.g.
                                // 1.5 × 3 = 4.5.
                                val price =
                                    Constants.convertToArabic(holder.txt_price1.text.toString())!!
                                var price1 = 0.0f
                                var set_price = 0.0f
                                if (price == "") {
                                    price1 = 0.0f
                                    set_price = 0.0f
                                } else {
                                    price1 = price.toFloat()
                                    set_price = price.toFloat()
                                }
                                Log.i("TAG", "plusClick: " + price)
                                var price2= (price1 * (add_item_list!![position].qty-1))
                                Log.i("TAG", "price1: " + price2)
                                if (price_pos_list.contains(position)) {
                                    Log.i("TAG", "contains_price1: " + price2)
                                    for (i in 0 until price_list.size) {
                                        val post1 = price_pos_list[i]
                                        if (post1 != null && post1 == position) {
                                            Log.i("TAG", "set_price1: " + (price2))
                                            Log.i("TAG", "set_price: " + (price1).toString())
                                            Log.i(
                                                "TAG",
                                                "set_qty: " + add_item_list!![position].qty
                                            )
                                            Log.i(
                                                "TAG",
                                                "set_price_qty: " + (price1 * add_item_list!![position].qty.toFloat()).toString()
                                            )
                                            price_list[i] = (price1 * add_item_list!![position].qty.toFloat())
                                            break
                                        }
                                    }
                                }
                                var add_pos1 = -1
                                for (i in add_sub_list1!!.indices) {
                                    if (add_sub_list1!![i].id == add_pos) {
                                        add_pos1 = i
                                        break
                                    }
                                }
                                // The broadcast carries the new qty and the chosen count, and
                                // onPirceadded then sums the totals again.
                                val mIntent = Intent("Ids")
                                mIntent.putExtra("add_group_pos", add_group_pos)
                                mIntent.putExtra("add_pos", add_pos1)
                                mIntent.putExtra("add_item_pos", position)
                                mIntent.putExtra("add_sub_list", add_sub_list as Serializable?)
                                mIntent.putExtra("selected_pos", selected_pos.size)
                                mIntent.putExtra("qty", add_item_list!![position].qty)
                                LocalBroadcastManager.getInstance(context).sendBroadcast(mIntent)
                                onPirceadded(holder, position)
                            } else {
                                if (LanguagePreferences(context).Language().equals(
                                        "En",
                                        ignoreCase = false
                                    )
                                ) {
                                    Constants.showOneButtonAlertDialog(
                                        context.resources.getString(R.string.max_qty) + " " + add_item_list!![position].maxQty + ".",
                                        context.resources.getString(R.string.app_name),
                                        context.resources.getString(R.string.ok), activity
                                    )
                                } else {
                                    Constants.showOneButtonAlertDialog(
                                        context.resources.getString(R.string.max_qty_ar) + " " + add_item_list!![position].maxQty + ".",
                                        context.resources.getString(R.string.app_name_ar),
                                        context.resources.getString(R.string.ok_ar), activity
                                    )
                                }
                            }
                        }
                    }
                    // Refreshed after both success and refusal; on refusal the values are
                    // unchanged.
                    holder.txt_qty.text = "" + add_item_list!![position].qty
                    holder.txt_qty1.text = "" + add_item_list!![position].qty
                    val price =
                        Constants.convertToArabic(holder.txt_price1.text.toString())!!
                    if (price != "") {
                        val price1 = price.toFloat()
                        holder.txt_price.text =
                            "" + decim.format(
                                Constants.convertToArabic(
                                    (price1 * add_item_list!![position].qty.toFloat()).toString()
                                )!!.toDouble())
                        holder.txt_price2.text =
                            "" + decim.format(
                                Constants.convertToArabic(
                                    (price1.toFloat() * add_item_list!![position].qty.toFloat()).toString()
                                )!!.toDouble())
                    }
                }
            } else {
                // Single-choice increments apply only to the selected item. The same caps are
                // checked, and price_list is not touched because onPirceadded prices this mode
                // from the model.
                if (add_item_list!![position].isSelected) {
                    if (max_qty >=addGroupCount) {
                        if (LanguagePreferences(context).Language().equals(
                                "En",
                                ignoreCase = false
                            )
                        ) {
                            Constants.showOneButtonAlertDialog(
                                context.resources.getString(R.string.max_add_group_qty) + " " + addGroupCount + ".",
                                context.resources.getString(R.string.app_name),
                                context.resources.getString(R.string.ok), activity
                            )
                        } else {
                            Constants.showOneButtonAlertDialog(
                                context.resources.getString(R.string.max_add_group_qty_ar) + " " + addGroupCount + ".",
                                context.resources.getString(R.string.app_name_ar),
                                context.resources.getString(R.string.ok_ar), activity
                            )
                        }
                    } else {
                        // selected_pos is filled only by onClick, which runs only when
                        // max_selection > 1. In this branch it normally stays empty, so with
                        // max_selection 1 this check does not refuse.
                        if (selected_pos.size == max_selection) {
                            if (LanguagePreferences(context).Language().equals(
                                    "En",
                                    ignoreCase = false
                                )
                            ) {
                                Constants.showOneButtonAlertDialog(
                                    context.resources.getString(R.string.max_selection) + " " + max_selection + ".",
                                    context.resources.getString(R.string.app_name),
                                    context.resources.getString(R.string.ok), activity
                                )
                            } else {
                                Constants.showOneButtonAlertDialog(
                                    context.resources.getString(R.string.max_selection_ar) + " " + max_selection + ".",
                                    context.resources.getString(R.string.app_name_ar),
                                    context.resources.getString(R.string.ok_ar), activity
                                )
                            }
                        } else {
                            // Example: maxQty 3 with qty 2 gives qty 3 and max_qty + 1; a further
                            // tap reaches the max-qty dialog.
                            if (add_item_list!![position].qty != add_item_list!![position].maxQty) {
                                add_item_list!![position].qty = add_item_list!![position].qty+1
                                max_qty += 1
                                var add_pos1 = -1
                                for (i in add_sub_list1!!.indices) {
                                    if (add_sub_list1!![i].id == add_pos) {
                                        add_pos1 = i
                                        break
                                    }
                                }
                                val mIntent = Intent("Ids")
                                mIntent.putExtra("add_group_pos", add_group_pos)
                                mIntent.putExtra("add_pos", add_pos1)
                                mIntent.putExtra("add_item_pos", position)
                                mIntent.putExtra("add_sub_list", add_sub_list as Serializable?)
                                mIntent.putExtra("selected_pos", selected_pos.size)
                                mIntent.putExtra("qty", add_item_list!![position].qty)
                                LocalBroadcastManager.getInstance(context).sendBroadcast(mIntent)
                                onPirceadded(holder, position)
                            } else {
                                if (LanguagePreferences(context).Language().equals(
                                        "En",
                                        ignoreCase = false
                                    )
                                ) {
                                    Constants.showOneButtonAlertDialog(
                                        context.resources.getString(R.string.max_qty) + " " + add_item_list!![position].maxQty + ".",
                                        context.resources.getString(R.string.app_name),
                                        context.resources.getString(R.string.ok), activity
                                    )
                                } else {
                                    Constants.showOneButtonAlertDialog(
                                        context.resources.getString(R.string.max_qty_ar) + " " + add_item_list!![position].maxQty + ".",
                                        context.resources.getString(R.string.app_name_ar),
                                        context.resources.getString(R.string.ok_ar), activity
                                    )
                                }
                            }
                        }
                    }
                    // The texts are rebuilt from the model qty and the unit-price text, the same
                    // as in the multi-choice branch.
                    holder.txt_qty.text = "" + add_item_list!![position].qty
                    holder.txt_qty1.text = "" + add_item_list!![position].qty
                    val price =
                        Constants.convertToArabic(holder.txt_price1.text.toString())!!
                    if (price != "") {
                        val price1 = price.toFloat()
                        holder.txt_price.text =
                            "" + decim.format(
                                Constants.convertToArabic(
                                    (price1.toFloat() * add_item_list!![position].qty.toFloat()).toString()
                                )!!.toDouble())
                        holder.txt_price2.text =
                            "" + decim.format(
                                Constants.convertToArabic(
                                    (price1 * add_item_list!![position].qty.toFloat()).toString()
                                )!!.toDouble())
                    }
                }
            }
        }
    }
}
