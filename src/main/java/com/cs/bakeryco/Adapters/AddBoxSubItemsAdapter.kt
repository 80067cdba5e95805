/*
 * Shows the sub-items of one box option as RecyclerView rows and lets the user pick items and
 * change their quantities. Every change is reported through a local broadcast with action "Ids"
 * that carries the row position, the whole item list and the new quantity. When max_selection is 1
 * the rows behave as a single choice, and picking one clears the rest. When max_selection is
 * greater, onClick keeps the chosen positions in selected_pos and their line prices in the
 * parallel price_list and price_pos_list. Three limits apply: the running unit count max_qty and
 * each item's qty are checked against addGroupCount, and the size of selected_pos is checked
 * against max_selection. Going past a limit opens an English or Arabic alert. onPirceadded and
 * onselected fold the prices into static fields of AdditionalActivity and broadcast "price_local".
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
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.cs.bakeryco.Activities.AdditionalActivity
import com.cs.bakeryco.Constants
import com.cs.bakeryco.Models.AdditionalList
import com.cs.bakeryco.R
import com.cs.bakeryco.Utils.LanguagePreferences
import com.cs.bakeryco.Widgets.CircleImageView
import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.Locale

/**
 * Every access to add_item_list uses !!, so it must be non-null before the first bind. Its items
 * are changed in place (isSelected, qty), so whoever holds the same list sees the changes. While
 * sub_item_bool is true, binding reports existing selections by broadcast; binding a selected
 * in-stock row clears the flag.
 */
class AddBoxSubItemsAdapter(
    var context: Context,
    var add_item_list: ArrayList<AdditionalList.SubItemsEntity>?,
    var store_id: Int,
    var max_selection: Int,
    var addGroupCount: Int,
    var sub_item_bool: Boolean,
    var activity: Activity
) : RecyclerView.Adapter<AddBoxSubItemsAdapter.MyViewHolder>() {
    lateinit var inflater: LayoutInflater
    /**
     * Running total of units chosen in this group. Every increase is checked against addGroupCount
     * before it happens. Single-choice taps reset it to 0 or 1, while multi-select steps raise or
     * lower it by one and a minus at quantity 1 subtracts the whole shown quantity.
     */
    var max_qty: Int = 0
    var unselected_boolean: Boolean = false
    /**
     * Positions kept as strings. In multi-select mode each bind rebuilds this from selected_pos,
     * so entries added elsewhere last only until the next bind.
     */
    var max_select_pos: ArrayList<String> = ArrayList()
    /**
     * Set to false after any tap that changes a selection and after binding a selected in-stock
     * row.
     */
    var max_select_boolean: Boolean = true
    /**
     * Positions chosen in multi-select mode. onClick adds them and a minus at quantity 1 removes
     * them. Their count is compared with max_selection and sent as the "selected_pos" extra.
     */
    var selected_pos: ArrayList<Int> = ArrayList()
    /**
     * Line prices (unit price × qty). Index i belongs to the row position stored at index i of
     * price_pos_list.
     */
    var price_list: ArrayList<Float> = ArrayList()
    /**
     * Row positions that match price_list index by index. Plus and minus find an entry here by a
     * linear search and then update the price at the same index.
     */
    var price_pos_list: ArrayList<Int> = ArrayList()

    init {
        inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    }

    /**
     * Any language value other than "En" (compared case-insensitively) gets the Arabic layout.
     * Both layouts must contain every view id that MyViewHolder looks up, or findViewById returns
     * null into a non-null field.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AddBoxSubItemsAdapter.MyViewHolder {
        val listItem: View
        if (LanguagePreferences(context).Language().equals("En", ignoreCase = true)) {
            listItem =
                LayoutInflater.from(parent.context).inflate(R.layout.additional_box_list, parent, false)
        } else {
            listItem =
                LayoutInflater.from(parent.context).inflate(R.layout.additional_box_list_ar, parent, false)
        }
        return MyViewHolder(listItem)
    }

    /**
     * Rebuilds a row from the model each time it is bound. notifyDataSetChanged from any handler
     * rebinds every row, so isSelected and qty in the list are the source of truth for the
     * display. All listeners set here capture this position.
     */
    override fun onBindViewHolder(holder: AddBoxSubItemsAdapter.MyViewHolder, position: Int) {
        // The en-US locale gives a dot decimal point and comma grouping. With several commas in
        // the pattern, DecimalFormat uses the last grouping interval, so 1234567.5 is formatted as
        // "1,234,567.50".
        val numberFormat = NumberFormat.getNumberInstance(Locale("en", "US"))
        val decimalFormat = numberFormat as DecimalFormat
        decimalFormat.applyPattern("##,##,##0.00")
        // Copied into a static on every bind, so the adapter bound last decides the value the
        // activity sees.
        AdditionalActivity.max_selection = max_selection
        // Holders are recycled, so visibility and size are reset here before the row-specific
        // state is applied.
        holder.itemView.visibility = View.VISIBLE
        holder.itemView.layoutParams = RecyclerView.LayoutParams(
            RecyclerView.LayoutParams.MATCH_PARENT,
            RecyclerView.LayoutParams.WRAP_CONTENT
        )
        // Both price texts start empty on every bind. Nothing later in this method writes
        // txt_price1 before it is read, so the price steps below work from that empty text.
        holder.txt_price.text = ""
        holder.txt_price1.text = ""
        // The plus/minus block is shown only when the group allows more than one unit. The
        // out-of-stock check further down can hide it again.
        if (addGroupCount > 1)
            holder.add_layout.visibility = View.VISIBLE
        else
            holder.add_layout.visibility = View.GONE
        Glide.with(context).load(Constants.IMAGE_URL + add_item_list!!.get(position).image)
            .into(holder.more_img)

        // Opens a popup holding just this item's image. The English name is always used as the
        // title.
        holder.more_img.setOnClickListener {
            val list: ArrayList<String> = ArrayList()
            list.add(add_item_list!!.get(position).image)
            Constants.showImagesVideoPopupDialog(
                add_item_list!![position].nameEn,
                list,
                position,
                false,
                activity
            )
        }
        holder.txt_qty.setOnClickListener {

        }
        // This comparison is case-sensitive, unlike the one that chooses the layout.
        if (LanguagePreferences(context).Language().equals("En")) {
            holder.txt_add_item_name.text = add_item_list!!.get(position).nameEn
        } else {
            holder.txt_add_item_name.text = add_item_list!!.get(position).nameAr
        }
        // Selected rows are drawn only when in stock. A selected out-of-stock row skips both
        // branches, so its quantity and icon are not set here.
        if (add_item_list!![position].isSelected) {
            if (add_item_list!![position].isOutOfStock == 0) {
                Log.i("TAG", "add_name_more: " + add_item_list!![position].nameEn)
                // One-shot report of a restored selection: the flag is cleared first, so only the
                // first selected row bound while it was true broadcasts. In multi-select mode,
                // onClick then registers the row in selected_pos. When the limits allow this,
                // onClick resets the item's qty to 1, so the quantity shown next is 1.
                if (sub_item_bool) {
                    sub_item_bool = false
                    var intent = Intent("Ids")
                    intent.putExtra("isBox", true)
                    intent.putExtra("sub_item_pos", position)
                    intent.putExtra("add_sub_list", add_item_list)
                    intent.putExtra("qty", add_item_list!![position].qty)
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
                    if (max_selection > 1)
                        onClick(position, holder, false)
                }
                max_select_boolean = false
                if (!max_select_pos.contains(position.toString()))
                    max_select_pos.add(position.toString())
                holder.txt_qty.text = "" + add_item_list!![position].qty
                // With a unit price text of "2.50" and qty 3, this yields 7.5, formatted as
                // "7.50". With an empty text the empty string is copied unchanged.
                var price_total1: String
                if (!holder.txt_price1.text.toString().equals("")) {
                    var price = Constants.convertToArabic(holder.txt_price1.text.toString())
                    var price1 = price!!.toDouble()

                    var price2 = price1 * add_item_list!![position].qty
                    price_total1 = decimalFormat.format(price2).toString()

                } else {
                    price_total1 = holder.txt_price1.text.toString()
                }
                holder.txt_price.text = "" + price_total1
                // Multi-select rows use checkbox icons and single-choice rows use the add icons.
                // The same split is used in every branch below.
                if (max_selection > 1)
                    holder.img.setImageDrawable(context.resources.getDrawable(R.drawable.check_box_selected))
                else
                    holder.img.setImageDrawable(context.resources.getDrawable(R.drawable.add_select))
            }
        } else {
            // Unlike the selected branch, this does not clear sub_item_bool. Every unselected row
            // bound while the flag is still true broadcasts a zero quantity with "added_pos" set.
            if (sub_item_bool) {
                var intent = Intent("Ids")
                intent.putExtra("isBox", true)
                intent.putExtra("sub_item_pos", position)
                intent.putExtra("add_sub_list", add_item_list)
                intent.putExtra("added_pos", true)
                intent.putExtra("qty", 0)
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
            }
            holder.txt_qty.text = "0"
            // Forces the model to zero, so an unselected item never keeps a quantity.
            add_item_list!![position].qty = 0
            holder.txt_price.text =
                "" + Constants.convertToArabic(holder.txt_price1.text.toString())
            if (max_selection > 1)
                holder.img.setImageDrawable(context.resources.getDrawable(R.drawable.check_box_unselected))
            else
                holder.img.setImageDrawable(context.resources.getDrawable(R.drawable.add_unselect))
        }
        // selected_pos is the authority in multi-select mode: max_select_pos is rebuilt from it,
        // and any row missing from it is drawn unchecked even if its model says selected.
        if (max_selection > 1) {
            max_select_pos.clear()
            for (i in 0 until selected_pos.size) {
                max_select_pos.add(selected_pos.get(i).toString())
            }
            if (max_select_pos != null) {
                if (!max_select_pos.contains(position.toString())) {
                    holder.img.setImageDrawable(context.resources.getDrawable(R.drawable.check_box_unselected))
                }
            } else {
                if (max_select_boolean)
                    holder.img.setImageDrawable(context.resources.getDrawable(R.drawable.check_box_unselected))
            }
        }
        holder.img_plus.setOnClickListener {
            plusClick(position, holder)
        }
        // Minus at quantity 1 means "remove". In single-choice mode the selected item is cleared
        // and a zero is broadcast. In multi-select mode isSelected is first forced to true because
        // onClick ignores unselected items; onClick then takes the position out of selected_pos.
        holder.img_mins.setOnClickListener {
            if (holder.txt_qty.text.toString().equals("1")) {
                if (add_item_list!![position].isOutOfStock == 0) {
                    if (max_selection == 1) {
                        if (add_item_list!![position].isSelected) {
                            add_item_list!![position].isSelected = false
                            add_item_list!![position].qty = 0
                            max_qty = 0
                            var intent = Intent("Ids")
                            intent.putExtra("isBox", true)
                            intent.putExtra("sub_item_pos", position)
                            intent.putExtra("add_sub_list", add_item_list)
                            intent.putExtra("added_pos", true)
                            intent.putExtra("qty", 0)
                            LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
                        }
                    } else {
                        add_item_list!![position].isSelected = true
                    }
                    if (max_selection > 1)
                        onClick(position, holder, true)
                    max_select_boolean = false
                    notifyDataSetChanged()
                }
            } else {
                // Minus above quantity 1 in multi-select mode applies only to positions in
                // selected_pos. The decrement needs qty > 1, so it never goes below 1 here.
                if (max_selection > 1) {
                    if (selected_pos.contains(position)) {
                        if (add_item_list!![position].qty > 1) {

                            add_item_list!![position].qty = --add_item_list!![position].qty
                            max_qty--
                            var price =
                                Constants.convertToArabic(holder.txt_price1.text.toString())
                            // An empty price text counts as 0. Any other text must parse as a
                            // float, or toFloat throws.
                            var p_Price = 0f
                            if (price.equals(""))
                                p_Price = 0f
                            else
                                p_Price = price?.toFloat()!!
                            // Finds the price_list index for this position. Example: unit price 4
                            // and qty going from 3 to 2 make the entry 8. If no match is found the
                            // list is left unchanged.
                            if (price_pos_list.contains(position)) {
                                var pos = -1
                                for (i in price_list.indices) {
                                    if (price_pos_list.get(i) == position) {
                                        pos = i
                                        break
                                    }
                                }
                                if (pos != -1)
                                    price_list.set(pos, p_Price * add_item_list!![position].qty)
                            }
                            var intent = Intent("Ids")
                            intent.putExtra("isBox", true)
                            intent.putExtra("sub_item_pos", position)
                            intent.putExtra("add_sub_list", add_item_list)
                            intent.putExtra("selected_pos", selected_pos.size)
                            intent.putExtra("qty", add_item_list!![position].qty)
                            LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
                        }
                        // The text is refreshed even when no decrement happened. "%s" of a Float
                        // gives one or more decimals, e.g. 4.0 × 2 shows "8.0", not the
                        // two-decimal form used on bind.
                        holder.txt_qty.text = "" + add_item_list!![position].qty
                        var total_price =
                            Constants.convertToArabic(holder.txt_price1.text.toString())
                        if (!total_price.equals("")) {
                            var price = total_price?.toFloat()

                            var price1 = price!!.times(add_item_list!![position].qty)
                            holder.txt_price.text =
                                "" + Constants.convertToArabic(
                                    String.format(
                                        "%s",
                                        price1
                                    )
                                )

                        }
                    }
                } else {
                    // Single-choice minus: only a selected item is decremented, and only above 1.
                    // No price_list entry is kept in this mode.
                    if (add_item_list!![position].isSelected) {
                        if (add_item_list!![position].qty > 1) {
                            add_item_list!![position].qty = --add_item_list!![position].qty
                            max_qty--

                            var intent = Intent("Ids")
                            intent.putExtra("isBox", true)
                            intent.putExtra("sub_item_pos", position)
                            intent.putExtra("add_sub_list", add_item_list)
                            intent.putExtra("selected_pos", selected_pos.size)
                            intent.putExtra("qty", add_item_list!![position].qty)
                            LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
                        }
                        holder.txt_qty.text = "" + add_item_list!![position].qty
                        var total_price =
                            Constants.convertToArabic(holder.txt_price1.text.toString())
                        if (!total_price.equals("")) {
                            var price = total_price?.toFloat()

                            var price1 = price!!.times(add_item_list!![position].qty)
                            holder.txt_price.text =
                                "" + Constants.convertToArabic(
                                    String.format(
                                        "%s",
                                        price1
                                    )
                                )

                        }
                    }
                }
            }
        }
        // Runs after the add_layout choice above, so an out-of-stock row always ends with the
        // overlay shown, the price hidden and no plus/minus.
        if (add_item_list!![position].isOutOfStock != 0) {
            holder.out_of_stock_layout.visibility = View.VISIBLE
            holder.txt_price.visibility = View.INVISIBLE
            holder.add_layout.visibility = View.GONE
        } else {
            holder.out_of_stock_layout.visibility = View.GONE
            holder.txt_price.visibility = View.VISIBLE
        }
        // Tapping the price toggles the selection. The row, the icon and the name use the same
        // logic, so change all four together.
        holder.txt_price.setOnClickListener {
            if (add_item_list!![position].isOutOfStock == 0) {
                // The old state is captured before the clearing loop. This is why a second tap on
                // the already-selected row deselects it instead of selecting it again.
                var isSelected = add_item_list!![position].isSelected
                // Single choice: every selected item is cleared first. Example: row 2 is selected
                // and row 5 is tapped; row 2 drops to qty 0, and row 5 becomes selected with qty 1
                // and broadcasts qty 1. Tapping row 5 again broadcasts 0 with "added_pos".
                if (max_selection == 1) {
                    for (i in 0 until add_item_list!!.size) {
                        if (add_item_list!![i].isSelected) {
                            add_item_list!![i].isSelected = false
                            add_item_list!![i].qty = 0
                            max_qty = 0
                        }
                    }

                    if (!isSelected) {
                        add_item_list!![position].isSelected = true
                        add_item_list!![position].qty = 1
                        max_qty = 1
                        var intent = Intent("Ids")
                        intent.putExtra("isBox", true)
                        intent.putExtra("sub_item_pos", position)
                        intent.putExtra("add_sub_list", add_item_list)
                        intent.putExtra("qty", add_item_list!![position].qty)
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
                    } else {
                        add_item_list!![position].isSelected = false
                        add_item_list!![position].qty = 0
                        max_qty = 0
                        var intent = Intent("Ids")
                        intent.putExtra("isBox", true)
                        intent.putExtra("sub_item_pos", position)
                        intent.putExtra("add_sub_list", add_item_list)
                        intent.putExtra("added_pos", true)
                        intent.putExtra("qty", 0)
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
                    }
                } else {
                    // In multi-select mode a tap only marks the item selected. onClick then either
                    // adds it within the limits or shows an alert and reverts the flag. For a
                    // position already in selected_pos with isClickedMins false, onClick changes
                    // nothing.
                    add_item_list!![position].isSelected = true
                }
                if (max_selection > 1) {
                    onClick(position, holder, false)
                }
                max_select_boolean = false
                // Rebinds all rows so that icons, quantities and the cleared rows in single-choice
                // mode are redrawn from the model.
                notifyDataSetChanged()

            }

        }
        // Same toggle as the price tap, triggered by the selection icon.
        holder.img.setOnClickListener {
            if (add_item_list!![position].isOutOfStock == 0) {
                var isSelected = add_item_list!![position].isSelected
                if (max_selection == 1) {
                    for (i in 0 until add_item_list!!.size) {
                        if (add_item_list!![i].isSelected) {
                            add_item_list!![i].isSelected = false
                            add_item_list!![i].qty = 0
                            max_qty = 0
                        }
                    }

                    if (!isSelected) {
                        add_item_list!![position].isSelected = true
                        add_item_list!![position].qty = 1
                        max_qty = 1
                        var intent = Intent("Ids")
                        intent.putExtra("isBox", true)
                        intent.putExtra("sub_item_pos", position)
                        intent.putExtra("add_sub_list", add_item_list)
                        intent.putExtra("qty", add_item_list!![position].qty)
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
                    } else {
                        add_item_list!![position].isSelected = false
                        add_item_list!![position].qty = 0
                        max_qty = 0
                        var intent = Intent("Ids")
                        intent.putExtra("isBox", true)
                        intent.putExtra("sub_item_pos", position)
                        intent.putExtra("add_sub_list", add_item_list)
                        intent.putExtra("added_pos", true)
                        intent.putExtra("qty", 0)
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
                    }
                } else {
                    add_item_list!![position].isSelected = true
                }
                if (max_selection > 1) {
                    onClick(position, holder, false)
                }
                max_select_boolean = false
                notifyDataSetChanged()

            }

        }
        // Same toggle for a tap anywhere on the row. It replaces the empty listener set in
        // MyViewHolder, because itemView is the same view.
        holder.itemView.setOnClickListener {
            if (add_item_list!![position].isOutOfStock == 0) {
                var isSelected = add_item_list!![position].isSelected
                if (max_selection == 1) {
                    for (i in 0 until add_item_list!!.size) {
                        if (add_item_list!![i].isSelected) {
                            add_item_list!![i].isSelected = false
                            add_item_list!![i].qty = 0
                            max_qty = 0
                        }
                    }

                    if (!isSelected) {
                        add_item_list!![position].isSelected = true
                        add_item_list!![position].qty = 1
                        max_qty = 1
                        var intent = Intent("Ids")
                        intent.putExtra("isBox", true)
                        intent.putExtra("sub_item_pos", position)
                        intent.putExtra("add_sub_list", add_item_list)
                        intent.putExtra("qty", add_item_list!![position].qty)
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
                    } else {
                        add_item_list!![position].isSelected = false
                        add_item_list!![position].qty = 0
                        max_qty = 0
                        var intent = Intent("Ids")
                        intent.putExtra("isBox", true)
                        intent.putExtra("sub_item_pos", position)
                        intent.putExtra("add_sub_list", add_item_list)
                        intent.putExtra("added_pos", true)
                        intent.putExtra("qty", 0)
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
                    }
                } else {
                    add_item_list!![position].isSelected = true
                }
                if (max_selection > 1) {
                    onClick(position, holder, false)
                }
                max_select_boolean = false
                notifyDataSetChanged()

            }

        }
        // Same toggle for a tap on the item name.
        holder.txt_add_item_name.setOnClickListener {
            if (add_item_list!![position].isOutOfStock == 0) {
                var isSelected = add_item_list!![position].isSelected
                if (max_selection == 1) {
                    for (i in 0 until add_item_list!!.size) {
                        if (add_item_list!![i].isSelected) {
                            add_item_list!![i].isSelected = false
                            add_item_list!![i].qty = 0
                            max_qty = 0
                        }
                    }

                    if (!isSelected) {
                        add_item_list!![position].isSelected = true
                        add_item_list!![position].qty = 1
                        max_qty = 1
                        var intent = Intent("Ids")
                        intent.putExtra("isBox", true)
                        intent.putExtra("sub_item_pos", position)
                        intent.putExtra("add_sub_list", add_item_list)
                        intent.putExtra("qty", add_item_list!![position].qty)
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
                    } else {
                        add_item_list!![position].isSelected = false
                        add_item_list!![position].qty = 0
                        max_qty = 0
                        var intent = Intent("Ids")
                        intent.putExtra("isBox", true)
                        intent.putExtra("sub_item_pos", position)
                        intent.putExtra("add_sub_list", add_item_list)
                        intent.putExtra("added_pos", true)
                        intent.putExtra("qty", 0)
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
                    }
                } else {
                    add_item_list!![position].isSelected = true
                }
                if (max_selection > 1) {
                    onClick(position, holder, false)
                }
                max_select_boolean = false
                notifyDataSetChanged()
            }

        }
    }

    /**
     * Looks up the row views once per holder. The ids must exist in both the English and the
     * Arabic row layout.
     */
    class MyViewHolder(convertView: View) :
        RecyclerView.ViewHolder(convertView) {
        var img_plus: ImageView
        var img_mins: ImageView
        var txt_qty: TextView
        var txt_price: TextView
        var txt_price1: TextView
        var txt_add_item_name: TextView
        var img: ImageView
        var img_selected: ImageView
        var more_img: CircleImageView
        var add_item_layout: LinearLayout
        var img_layout: RelativeLayout
        var add_layout: LinearLayout
        var out_of_stock_layout: RelativeLayout

        init {
            more_img = convertView.findViewById(R.id.more_img)
            add_item_layout = convertView.findViewById(R.id.add_item_layout)
            img_layout = convertView.findViewById(R.id.img_layout)
            img_plus = convertView.findViewById(R.id.plus)
            img_mins = convertView.findViewById(R.id.mins)
            txt_qty = convertView.findViewById(R.id.qty)
            txt_price = convertView.findViewById(R.id.txt_price)
            txt_price1 = convertView.findViewById(R.id.txt_price1)
            txt_add_item_name = convertView.findViewById(R.id.txt_add_item_name)
            img = convertView.findViewById(R.id.store_img1)
            img_selected = convertView.findViewById(R.id.selected)
            add_layout = convertView.findViewById(R.id.add_layout)
            out_of_stock_layout = convertView.findViewById(R.id.out_of_stock_layout)
            // Gives the root view a click listener at creation. onBindViewHolder later replaces it
            // with the selection toggle.
            convertView.setOnClickListener { }
        }
    }

    /**
     * When the shown quantity is "0", plus behaves like a tap that selects the row. Otherwise it
     * raises the quantity, subject to the group total (max_qty against addGroupCount), the number
     * of chosen positions, and the per-item cap of addGroupCount.
     */
    fun plusClick(position: Int, holder: AddBoxSubItemsAdapter.MyViewHolder) {
        if (holder.txt_qty.text.toString()
                .equals("0")
        ) {
            if (add_item_list!![position].isOutOfStock == 0) {
                var isSelected = add_item_list!![position].isSelected
                if (max_selection == 1) {
                    for (i in 0 until add_item_list!!.size) {
                        if (add_item_list!![i].isSelected) {
                            add_item_list!![i].isSelected = false
                            add_item_list!![i].qty = 0
                            max_qty = 0
                        }
                    }

                    if (!isSelected) {
                        add_item_list!![position].isSelected = true
                        add_item_list!![position].qty = 1
                        max_qty = 1
                        var intent = Intent("Ids")
                        intent.putExtra("isBox", true)
                        intent.putExtra("sub_item_pos", position)
                        intent.putExtra("add_sub_list", add_item_list)
                        intent.putExtra("qty", add_item_list!![position].qty)
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
                    } else {
                        add_item_list!![position].isSelected = false
                        add_item_list!![position].qty = 0
                        max_qty = 0
                        var intent = Intent("Ids")
                        intent.putExtra("isBox", true)
                        intent.putExtra("sub_item_pos", position)
                        intent.putExtra("add_sub_list", add_item_list)
                        intent.putExtra("added_pos", true)
                        intent.putExtra("qty", 0)
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
                    }
                } else {
                    add_item_list!![position].isSelected = true
                }
                if (max_selection > 1) {
                    onClick(position, holder, false)
                }
                max_select_boolean = false
                // Records the position immediately. In multi-select mode the next bind rebuilds
                // max_select_pos from selected_pos anyway.
                max_select_pos.add(position.toString())
                notifyDataSetChanged()
            }
        } else {
            if (max_selection > 1) {
                if (selected_pos.contains(position)) {
                    // Group-wide cap. Example: addGroupCount 4 with item A at 2 and item B at 1
                    // gives max_qty 3. A plus on B passes, B becomes 2 and max_qty 4, and the next
                    // plus on any row shows this alert.
                    if (max_qty >= addGroupCount) {
                        if (LanguagePreferences(context).Language().equals("En"))
                            Constants.showOneButtonAlertDialog(
                                context.resources.getString(R.string.max_sub_item_qty) + " " + addGroupCount + ".",
                                context.resources.getString(R.string.app_name),
                                context.resources.getString(R.string.ok),
                                activity
                            )
                        else
                            Constants.showOneButtonAlertDialog(
                                context.resources.getString(R.string.max_sub_item_qty_ar) + " " + addGroupCount + ".",
                                context.resources.getString(R.string.app_name_ar),
                                context.resources.getString(R.string.ok_ar),
                                activity
                            )
                    } else {
                        // This check blocks "plus" when selected_pos is already at max_selection,
                        // but not for an item that is already in it.
                        if (!selected_pos.contains(position) && selected_pos.size == max_selection) {
                            if (LanguagePreferences(context).Language().equals("En"))
                                Constants.showOneButtonAlertDialog(
                                    context.resources.getString(R.string.max_sub_item_qty) + " " + max_selection + ".",
                                    context.resources.getString(R.string.app_name),
                                    context.resources.getString(R.string.ok),
                                    activity
                                )
                            else
                                Constants.showOneButtonAlertDialog(
                                    context.resources.getString(R.string.max_sub_item_qty_ar) + " " + max_selection + ".",
                                    context.resources.getString(R.string.app_name_ar),
                                    context.resources.getString(R.string.ok_ar),
                                    activity
                                )
                        } else {
                            // Per-item cap: one item can never exceed addGroupCount units on its
                            // own.
                            if (add_item_list!![position].qty == addGroupCount) {
                                if (LanguagePreferences(context).Language().equals("En"))
                                    Constants.showOneButtonAlertDialog(
                                        context.resources.getString(R.string.max_qty) + " " + addGroupCount + ".",
                                        context.resources.getString(R.string.app_name),
                                        context.resources.getString(R.string.ok),
                                        activity
                                    )
                                else
                                    Constants.showOneButtonAlertDialog(
                                        context.resources.getString(R.string.max_qty_ar) + " " + addGroupCount + ".",
                                        context.resources.getString(R.string.app_name_ar),
                                        context.resources.getString(R.string.ok_ar),
                                        activity
                                    )
                            } else {
                                // Increments the model and the running total together, then
                                // rescales this position's price_list entry to unit price × new
                                // qty.
                                add_item_list!![position].qty = ++add_item_list!![position].qty
                                max_qty++
                                var price =
                                    Constants.convertToArabic(holder.txt_price1.text.toString())
                                var p_Price = 0f
                                if (price.equals(""))
                                    p_Price = 0f
                                else
                                    p_Price = price?.toFloat()!!
                                if (price_pos_list.contains(position)) {
                                    var pos = -1
                                    for (i in price_list.indices) {
                                        if (price_pos_list.get(i) == position) {
                                            pos = i
                                            break
                                        }
                                    }
                                    if (pos != -1)
                                        price_list.set(pos, p_Price * add_item_list!![position].qty)
                                }
                                var intent = Intent("Ids")
                                intent.putExtra("isBox", true)
                                intent.putExtra("sub_item_pos", position)
                                intent.putExtra("add_sub_list", add_item_list)
                                intent.putExtra("selected_pos", selected_pos.size)
                                intent.putExtra("qty", add_item_list!![position].qty)
                                LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
                            }
                        }
                    }
                    // The quantity and price texts are refreshed whether or not the increase went
                    // through, so they always reflect the model after an alert.
                    holder.txt_qty.text = "" + add_item_list!![position].qty
                    var total_price =
                        Constants.convertToArabic(holder.txt_price1.text.toString())
                    if (!total_price.equals("")) {
                        var price = total_price?.toFloat()

                        var price1 = price!!.times(add_item_list!![position].qty)
                        holder.txt_price.text =
                            "" + Constants.convertToArabic(String.format("%s", price1))

                    }
                }
            } else {
                // Single-choice plus applies only to the selected item. selected_pos is filled
                // only by onClick, which the handlers call only when max_selection > 1.
                if (add_item_list!![position].isSelected) {

                    if (max_qty >= addGroupCount) {
                        if (LanguagePreferences(context).Language().equals("En"))
                            Constants.showOneButtonAlertDialog(
                                context.resources.getString(R.string.max_sub_item_qty) + " " + addGroupCount + ".",
                                context.resources.getString(R.string.app_name),
                                context.resources.getString(R.string.ok),
                                activity
                            )
                        else
                            Constants.showOneButtonAlertDialog(
                                context.resources.getString(R.string.max_sub_item_qty_ar) + " " + addGroupCount + ".",
                                context.resources.getString(R.string.app_name_ar),
                                context.resources.getString(R.string.ok_ar),
                                activity
                            )
                    } else {
                        if (selected_pos.size == max_selection) {
                            if (LanguagePreferences(context).Language().equals("En"))
                                Constants.showOneButtonAlertDialog(
                                    context.resources.getString(R.string.max_sub_item_qty) + " " + max_selection + ".",
                                    context.resources.getString(R.string.app_name),
                                    context.resources.getString(R.string.ok),
                                    activity
                                )
                            else
                                Constants.showOneButtonAlertDialog(
                                    context.resources.getString(R.string.max_sub_item_qty_ar) + " " + max_selection + ".",
                                    context.resources.getString(R.string.app_name_ar),
                                    context.resources.getString(R.string.ok_ar),
                                    activity
                                )
                        } else {
                            if (add_item_list!![position].qty == addGroupCount) {
                                if (LanguagePreferences(context).Language().equals("En"))
                                    Constants.showOneButtonAlertDialog(
                                        context.resources.getString(R.string.max_qty) + " " + addGroupCount + ".",
                                        context.resources.getString(R.string.app_name),
                                        context.resources.getString(R.string.ok),
                                        activity
                                    )
                                else
                                    Constants.showOneButtonAlertDialog(
                                        context.resources.getString(R.string.max_qty_ar) + " " + addGroupCount + ".",
                                        context.resources.getString(R.string.app_name_ar),
                                        context.resources.getString(R.string.ok_ar),
                                        activity
                                    )
                            } else {
                                add_item_list!![position].qty = ++add_item_list!![position].qty
                                max_qty++
                                var intent = Intent("Ids")
                                intent.putExtra("isBox", true)
                                intent.putExtra("sub_item_pos", position)
                                intent.putExtra("add_sub_list", add_item_list)
                                intent.putExtra("selected_pos", selected_pos.size)
                                intent.putExtra("qty", add_item_list!![position].qty)
                                LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
                            }
                        }
                    }
                    holder.txt_qty.text = "" + add_item_list!![position].qty
                    var total_price =
                        Constants.convertToArabic(holder.txt_price1.text.toString())
                    if (!total_price.equals("")) {
                        var price = total_price?.toFloat()
                        var price1 = price!!.times(add_item_list!![position].qty)
                        holder.txt_price.text =
                            "" + Constants.convertToArabic(String.format("%s", price1))
                    }
                }
            }
        }

    }

    /**
     * Requires a non-null list, like every other access.
     */
    override fun getItemCount(): Int {
        return add_item_list!!.size
    }

    /**
     * Keeps the multi-select bookkeeping. It does nothing unless the item is already marked
     * selected, so callers set isSelected first. With isClickedMins true it removes a position
     * that is in selected_pos. Otherwise it adds a new position, if max_qty and the size of
     * selected_pos allow it.
     */
    fun onClick(position: Int, holder: AddBoxSubItemsAdapter.MyViewHolder, isClickedMins: Boolean) {
        if (add_item_list!![position].isSelected) {
            if (selected_pos.contains(position)) {
                if (isClickedMins) {
                    // On ArrayList<Int>, remove(position) removes the element equal to the value,
                    // not the element at that index.
                    selected_pos.remove(position)
                    // The units removed come from the shown quantity text, which must be digits or
                    // empty. Example: "3" lowers max_qty by 3.
                    var total_qty = holder.txt_qty.text.toString()
                    var p_Qty = 0
                    if (total_qty.equals(""))
                        p_Qty = 0
                    else
                        p_Qty = total_qty?.toInt()!!
                    max_qty = max_qty - p_Qty
                    var total_price =
                        Constants.convertToArabic(holder.txt_price.text.toString())

                    var p_Price = 0f
                    if (total_price.equals(""))
                        p_Price = 0f
                    else
                        p_Price = total_price?.toFloat()!!
                    // The price is removed by value: the first entry equal to the shown line
                    // price, e.g. "8.0" removes an 8.0f. The position is also removed by value.
                    price_list.remove(p_Price)
                    price_pos_list.remove(position)
                    holder.txt_qty.text = "0"
                    add_item_list!![position].qty = 0
                    holder.txt_price.text =
                        "" + Constants.convertToArabic(
                            holder.txt_price1.text.toString()
                        )

                    // selected_pos has already been reduced, so the extra carries the new count.
                    var intent = Intent("Ids")
                    intent.putExtra("isBox", true)
                    intent.putExtra("sub_item_pos", position)
                    intent.putExtra("add_sub_list", add_item_list)
                    intent.putExtra("added_pos", true)
                    intent.putExtra("selected_pos", selected_pos.size)
                    intent.putExtra("qty", add_item_list!![position].qty)
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent)

                    holder.img.setImageDrawable(context.resources.getDrawable(R.drawable.check_box_unselected))

                    // The item is deselected only after the broadcast has been sent.
                    add_item_list!![position].isSelected = false

                    notifyDataSetChanged()
                }
            } else {
                // A new position is refused once the group total has reached addGroupCount. The
                // tap's selection is reverted and all rows are redrawn.
                if (max_qty >= addGroupCount) {
                    if (LanguagePreferences(context).Language().equals("En"))
                        Constants.showOneButtonAlertDialog(
                            context.resources.getString(R.string.max_sub_item_qty) + " " + addGroupCount + ".",
                            context.resources.getString(R.string.app_name),
                            context.resources.getString(R.string.ok),
                            activity
                        )
                    else
                        Constants.showOneButtonAlertDialog(
                            context.resources.getString(R.string.max_sub_item_qty_ar) + " " + addGroupCount + ".",
                            context.resources.getString(R.string.app_name_ar),
                            context.resources.getString(R.string.ok_ar),
                            activity
                        )
                    add_item_list!![position].isSelected = false
                    notifyDataSetChanged()
                } else {
                    // A new position is also refused when the number of chosen positions already
                    // equals max_selection.
                    if (selected_pos.size == max_selection) {
                        if (LanguagePreferences(context).Language().equals("En"))
                            Constants.showOneButtonAlertDialog(
                                context.resources.getString(R.string.max_sub_item_qty) + " " + max_selection + ".",
                                context.resources.getString(R.string.app_name),
                                context.resources.getString(R.string.ok),
                                activity
                            )
                        else
                            Constants.showOneButtonAlertDialog(
                                context.resources.getString(R.string.max_sub_item_qty_ar) + " " + max_selection + ".",
                                context.resources.getString(R.string.app_name_ar),
                                context.resources.getString(R.string.ok_ar),
                                activity
                            )
                        add_item_list!![position].isSelected = false
                        notifyDataSetChanged()
                    } else {
                        // Accepting a position adds one unit, stores the unit price with its
                        // position at the same index in both price lists, and sets qty to 1.
                        selected_pos.add(position)
                        max_qty++
                        var total_price =
                            Constants.convertToArabic(holder.txt_price1.text.toString())
                        var p_Price = 0f
                        if (total_price.equals(""))
                            p_Price = 0f
                        else
                            p_Price = total_price?.toFloat()!!

                        price_list.add(p_Price)
                        price_pos_list.add(position)
                        holder.txt_qty.text = "1"
                        add_item_list!![position].qty = 1
                        holder.txt_price.text =
                            "" + Constants.convertToArabic(
                                holder.txt_price1.text.toString()
                            )

                        var intent = Intent("Ids")
                        intent.putExtra("isBox", true)
                        intent.putExtra("sub_item_pos", position)
                        intent.putExtra("add_sub_list", add_item_list)
                        intent.putExtra("selected_pos", selected_pos.size)
                        intent.putExtra("qty", 1)
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent)

                        holder.img.setImageDrawable(context.resources.getDrawable(R.drawable.check_box_selected))
                    }
                }
            }
        }
    }

    /**
     * Recomputes totals from price_list when pos is not -1 and the mode is multi-select. The zero
     * check in the loop gives a plain sum, e.g. [4, 6] gives 10. That sum goes into add_price slot
     * 0, which must already exist, and the sum of all slots becomes madd_price.
     */
    fun onPirceadded(holder: AddBoxSubItemsAdapter.MyViewHolder, pos: Int) {
        if (pos != -1 && max_selection > 1) {
            var total_price = 0f
            for (i in price_list.indices) {
                if (total_price == 0f) {
                    total_price = price_list.get(i)
                } else {
                    total_price = total_price + price_list.get(i)
                }
            }
            AdditionalActivity.add_price.set(0, total_price)
            total_price = 0f
            for (i in AdditionalActivity.add_price.indices) {
                if (total_price == 0f) {
                    total_price = AdditionalActivity.add_price.get(i)
                } else {
                    total_price = total_price + AdditionalActivity.add_price.get(i)
                }
            }
            // Example: add_price [10, 3] gives 13, and with mprice 20 total_price becomes 33.
            // total_discount_price is updated only when mdiscount_price is non-zero. Receivers of
            // "price_local" read these statics.
            AdditionalActivity.madd_price = total_price
            if (AdditionalActivity.mdiscount_price != 0f)
                AdditionalActivity.total_discount_price = AdditionalActivity.mdiscount_price + total_price
            AdditionalActivity.total_price = AdditionalActivity.mprice + total_price
            var intent = Intent("price_local")
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
        }
    }

    /**
     * Same totals as onPirceadded. When price_list is empty, slot 0 is set to 0, so after every
     * position is removed this group adds nothing to madd_price or total_price.
     */
    fun onselected(holder: AddBoxSubItemsAdapter.MyViewHolder, pos: Int) {
        if (pos != -1) {
            if (max_selection > 1) {
                if (price_list.size == 0) {
                    var total_price = 0f
                    AdditionalActivity.add_price.set(0, total_price)
                    total_price = 0f
                    for (i in AdditionalActivity.add_price.indices) {
                        if (total_price == 0f) {
                            total_price = AdditionalActivity.add_price.get(i)
                        } else {
                            total_price = total_price + AdditionalActivity.add_price.get(i)
                        }
                    }
                    AdditionalActivity.madd_price = total_price
                    if (AdditionalActivity.mdiscount_price != 0f)
                        AdditionalActivity.total_discount_price =
                            AdditionalActivity.mdiscount_price + total_price
                    AdditionalActivity.total_price = AdditionalActivity.mprice + total_price
                    var intent = Intent("price_local")
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
                } else {
                    var total_price = 0f
                    for (i in price_list.indices) {
                        if (total_price == 0f) {
                            total_price = price_list.get(i)
                        } else {
                            total_price = total_price + price_list.get(i)
                        }
                    }
                    AdditionalActivity.add_price.set(0, total_price)
                    total_price = 0f
                    for (i in AdditionalActivity.add_price.indices) {
                        if (total_price == 0f) {
                            total_price = AdditionalActivity.add_price.get(i)
                        } else {
                            total_price = total_price + AdditionalActivity.add_price.get(i)
                        }
                    }

                    AdditionalActivity.madd_price = total_price
                    if (AdditionalActivity.mdiscount_price != 0f)
                        AdditionalActivity.total_discount_price =
                            AdditionalActivity.mdiscount_price + total_price
                    AdditionalActivity.total_price = AdditionalActivity.mprice + total_price
                    var intent = Intent("price_local")
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
                }
            } else {
                add_item_list!!.get(pos).isSelected
            }
        }
    }
}
