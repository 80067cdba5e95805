/*
 * Lists the additional items of one group in a RecyclerView. Each row shows an item's name, image,
 * unit price, quantity and stock state, and taps either toggle selection or change quantity.
 * Single-choice groups (max_selection of 1) keep selection and quantity only on the entities.
 * Multi-choice groups also track chosen positions and line totals in selected_pos, price_list and
 * price_pos_list. Each change is reported as a local "Ids" broadcast naming the group, the row and
 * its quantity, and the price totals are then recomputed into static fields of AdditionalActivity
 * and announced by an extra-less "price_local" broadcast.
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

import java.io.Serializable
import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.ArrayList
import java.util.Locale

/**
 * All adapter state comes from the constructor. add_item_list holds the rows and is read and
 * changed in place. add_pos is the id searched for in add_sub_list1, and the index found becomes
 * the "add_pos" extra and this group's slot in AdditionalActivity.add_price. add_sub_list is
 * attached unchanged to every "Ids" broadcast. max_selection picks single or multi choice,
 * addGroupCount caps the group's summed quantity, and sub_item_bool asks bind to broadcast the
 * initial state of the rows. The list must be non-null, because every access asserts it.
 */
class AddMoreBeansAdapter(var context: Context, var add_item_list: ArrayList<AdditionalList.AdditionalsEntity>?, var store_id: Int,var add_pos:Int,var add_sub_list:ArrayList<AdditionalList.AdditionalSortGroups>?,var add_sub_list1:ArrayList<AdditionalList.AdditionalSortGroups>?,var add_group_pos:Int,var max_selection:Int,var addGroupCount:Int,var sub_item_bool: Boolean,var activity: Activity) : RecyclerView.Adapter<AddMoreBeansAdapter.MyViewHolder>() {
    var inflater: LayoutInflater
    /**
     * Sum of the quantities chosen in this group, compared with addGroupCount before any increase.
     * Single-choice taps set it straight to 0 or 1. Multi-choice code adds and subtracts per row,
     * e.g. removing a row of quantity 3 subtracts 3.
     */
    var max_qty:Int = 0
    /**
     * Selected positions stored as strings. In multi-choice groups bind rebuilds it from
     * selected_pos on every row, so entries appended elsewhere only last until the next bind.
     */
    var max_select_pos = ArrayList<String>()
    var max_select_boolean = true
    /**
     * Positions chosen in a multi-choice group, in the order they were chosen. Its size is
     * compared with max_selection before a new row is added, and it is sent as the "selected_pos"
     * extra.
     */
    var selected_pos = ArrayList<Int>()
    var unselected_boolean:Boolean = false
    /**
     * price_list and price_pos_list are parallel: entry i of price_list is the line total (unit
     * price times quantity) of the row at price_pos_list[i]. Both are appended together in onClick
     * and removed together at the same index, so neither may be changed without the other. Summing
     * price_list gives the group's price in multi-choice mode.
     */
    var price_list = ArrayList<Float>()
    var price_pos_list = ArrayList<Int>()
    /**
     * A case-insensitive match of "En" inflates additional_more_beans_list, and any other language
     * the _ar variant. Both layouts must declare every view id that MyViewHolder looks up.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): MyViewHolder {
        val mView: View
        mView = if (LanguagePreferences(context).Language().equals("En", true)) {
            LayoutInflater.from(viewGroup.context).inflate(R.layout.additional_more_beans_list, viewGroup, false)
        } else {
            LayoutInflater.from(viewGroup.context).inflate(R.layout.additional_more_beans_list_ar, viewGroup, false)
        }
        return MyViewHolder(mView)
    }

    /**
     * Redraws a row entirely from its entity and the adapter's lists, then installs its click
     * listeners. Many handlers call notifyDataSetChanged, so this runs again for every row after
     * most changes, and the row's visual state must therefore be derivable here alone. The
     * listeners capture the bind-time position. This class never reorders the list.
     */
    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        // Formats prices with US symbols and two decimals. DecimalFormat uses only the last
        // grouping interval of the pattern, so 1234.5 becomes "1,234.50" and 0.5 becomes "0.50".
        val formatter = NumberFormat.getNumberInstance(Locale("en", "US")) as DecimalFormat
        formatter.applyPattern("##,##,##0.00")
        // Copies this group's limit to a static on AdditionalActivity on each bind, so that static
        // holds the value of whichever group bound last.
        AdditionalActivity.max_selection = max_selection
        // The row is hidden when a matching price entry is unavailable
        var size_available_boolean = true
        // For variant items only the price entries whose sizeId equals AdditionalActivity.size_id
        // are checked, and entries for other sizes are ignored. For plain items any unavailable
        // entry counts. The loop stops at the first unavailable entry it finds.
        for (i in add_item_list!![position].additionalPrices!!.indices) {
            if (add_item_list!![position].hasVariant) {
                if (add_item_list!![position].additionalPrices!![i].sizeId == AdditionalActivity.size_id) {
                    if (!add_item_list!![position].additionalPrices!![i].isAvailable) {
                        size_available_boolean = add_item_list!![position].additionalPrices!![i].isAvailable
                        break
                    }
                }

            } else {
                if (!add_item_list!![position].additionalPrices!![i].isAvailable) {
                    size_available_boolean = add_item_list!![position].additionalPrices!![i].isAvailable
                    break
                }
            }

        }
        // Zero-size layout params are applied along with GONE. The else branch puts back full
        // width and wrapped height, which matters because a recycled holder may have been
        // collapsed for another row.
        if (!size_available_boolean) {
            holder.itemView.visibility = View.GONE
            holder.itemView.layoutParams = RecyclerView.LayoutParams(0, 0)

        } else {
            holder.itemView.visibility = View.VISIBLE
            holder.itemView.layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
        }
        // txt_price1 keeps the unit price, and the quantity code reads it back as the per-item
        // price. txt_price starts equal to it and is later overwritten with the line total. Plain
        // items take their price from the first entry, so additionalPrices must hold at least one
        // entry.
        if(!add_item_list!![position].hasVariant){
            // A price of exactly 0.0 leaves both texts blank, and every reader of txt_price1
            // treats blank as a price of 0.
            if(add_item_list!![position].additionalPrices!![0].price == 0.0){
                holder.txt_price.setText("")
                holder.txt_price1.setText("")
            }else {
                // The price is turned into a string, passed through Constants.convertToArabic,
                // parsed back and formatted, e.g. a parsed 12.5 is shown as "12.50".
                holder.txt_price.setText("" + formatter.format(Constants.convertToArabic(add_item_list!![position].additionalPrices!![0].price.toString())!!.toDouble()))
                holder.txt_price1.setText("" + formatter.format(Constants.convertToArabic(add_item_list!![position].additionalPrices!![0].price.toString())!!.toDouble()))
            }
        }else {
            // Variant items take the entry that matches the chosen size. The loop does not break,
            // so with several matches the last one wins, and with no match neither text is set
            // during this bind.
            for (i in add_item_list!![position].additionalPrices!!.indices) {
                if (add_item_list!![position].additionalPrices!![i].sizeId == AdditionalActivity.size_id) {
                    if(add_item_list!![position].additionalPrices!![i].price == 0.0){
                        holder.txt_price.setText("")
                        holder.txt_price1.setText("")
                    }else {
                        holder.txt_price.setText("" + formatter.format(Constants.convertToArabic(add_item_list!![position].additionalPrices!![i].price.toString())!!.toDouble()))
                        holder.txt_price1.setText("" + formatter.format(Constants.convertToArabic(add_item_list!![position].additionalPrices!![i].price.toString())!!.toDouble()))
                    }
                }
            }
        }
        // The plus and minus controls only appear when more than one unit may be ordered. The
        // stock check further down can hide them again.
        if(add_item_list!![position].maxQty > 1) {
            holder.add_layout.visibility = View.VISIBLE
        }else {
            holder.add_layout.visibility = View.GONE
        }
        // Glide loads the image from Constants.IMAGE_URL followed by the item's Image value.
        Glide.with(context).load(Constants.IMAGE_URL + add_item_list!![position].Image).into(holder.more_img)
        holder.more_img.setOnClickListener {
            val mediaList = ArrayList<String>()
            // An item without an image has nothing to show, so tapping its picture does nothing.
            val image = add_item_list!![position].Image ?: return@setOnClickListener
            mediaList.add(image)
            Constants.showImagesVideoPopupDialog(add_item_list!![position].nameEn, mediaList,position, false, activity)

        }
        // nameEn is used only on an exact, case-sensitive "En" match, and nameAr otherwise.
        if(LanguagePreferences(context).Language().equals("En",false)) {
            holder.txt_add_item_name.setText(add_item_list!![position].nameEn)
        }else {
            holder.txt_add_item_name.setText(add_item_list!![position].nameAr)
        }
        // Selected, in-stock rows get their quantity, line total and icon restored. A selected row
        // that is out of stock skips this block, so its text and icon are not touched here.
        if (add_item_list!![position].isSelected) {
            if (add_item_list!![position].isOutOfStock==0) {
                Log.i("TAG","add_name_more: "+ add_item_list!![position].nameEn)

                // The first selected in-stock row that binds clears sub_item_bool. That sends the
                // announcement of an already chosen item once, not on every rebind.
                if(sub_item_bool){
                    sub_item_bool = false
                    // Finds this group's index in add_sub_list1 by matching ids against add_pos.
                    // It stays -1 if nothing matches. The same search is repeated before every
                    // broadcast and price update below.
                    var add_sub_pos = -1
                    for(i in add_sub_list1!!.indices){
                        if(add_sub_list1!![i].id == add_pos){
                            add_sub_pos = i
                            break
                        }
                    }

                    // Tells the listener which item of which group is chosen and at what quantity.
                    // "add_sub_list" is attached as a Serializable, so its contents must be
                    // serializable.
                    val intent = Intent("Ids")
                    intent.putExtra("add_group_pos",add_group_pos)
                    intent.putExtra("add_pos", add_sub_pos)
                    intent.putExtra("add_item_pos",position)
                    intent.putExtra("add_sub_list",add_sub_list as Serializable?)
                    intent.putExtra("qty",add_item_list!![position].qty)
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
                    // A multi-choice group must also register the row in selected_pos and
                    // price_list. onClick does that, but always starts the row at quantity 1, so
                    // the stored quantity is saved before the call and put back after it.
                    if(max_selection > 1){
                        val saved_qty = add_item_list!![position].qty
                        onClick(position,holder)
                        val price_index = price_pos_list.indexOf(position)
                        // This runs only when onClick actually listed the row (price_index found).
                        // Example: with a saved quantity of 3 and a unit price of 2.5, onClick
                        // stores 2.5 and adds 1 to max_qty. This block then adds 2 more to
                        // max_qty, sets the entry to 7.5 and broadcasts quantity 3. If a limit
                        // made onClick refuse the row, no entry exists and nothing is restored.
                        if(saved_qty > 1 && price_index != -1){
                            add_item_list!![position].qty = saved_qty
                            max_qty += saved_qty - 1
                            price_list.set(price_index, price_list[price_index] * saved_qty)
                            val qty_intent = Intent("Ids")
                            qty_intent.putExtra("add_group_pos",add_group_pos)
                            qty_intent.putExtra("add_pos", add_sub_pos)
                            qty_intent.putExtra("add_item_pos",position)
                            qty_intent.putExtra("add_sub_list",add_sub_list as Serializable?)
                            qty_intent.putExtra("selected_pos",selected_pos.size)
                            qty_intent.putExtra("qty",saved_qty)
                            LocalBroadcastManager.getInstance(context).sendBroadcast(qty_intent)
                        }
                    }
                }

                max_select_boolean = false
                // The check stops repeated binds of the same row from appending duplicates.
                if(!max_select_pos.contains(position.toString())) {
                    max_select_pos.add(position.toString())
                }
                holder.txt_qty.setText(""+add_item_list!![position].qty)
                // txt_price shows the line total: the unit price from txt_price1 times the
                // quantity, e.g. a unit price parsing to 2.5 at quantity 3 gives "7.50". A blank
                // unit price stays blank.
                val price = if (!holder.txt_price1.text.toString().equals("")) {

                    formatter.format((Constants.convertToArabic(holder.txt_price1.text.toString())!!.toDouble()) * add_item_list!![position].qty).toString()

                } else {
                    holder.txt_price1.text.toString()
                }
                holder.txt_price.setText("" + price)
                // Multi-choice groups use checkbox icons and single-choice groups use the add
                // icons.
                if(max_selection > 1) {
                    holder.img.setImageDrawable(context.resources.getDrawable(R.drawable.check_box_selected))
                }else {
                    holder.img.setImageDrawable(context.resources.getDrawable(R.drawable.add_select))
                }
                // Recomputes the group and order totals from the current state, as described at
                // onselected.
                onselected(holder,position)
            }
        }else {
            // When an unselected row binds while sub_item_bool is still set, quantity 0 is
            // broadcast with "added_pos" true. Every quantity-0 broadcast in this class carries
            // that same extra.
            if(sub_item_bool){
                var add_sub_pos = -1
                for(i in add_sub_list1!!.indices){
                    if(add_sub_list1!![i].id == add_pos) {
                        add_sub_pos = i
                        break
                    }
                }

                val intent = Intent("Ids")
                intent.putExtra("add_group_pos",add_group_pos)
                intent.putExtra("add_pos", add_sub_pos)
                intent.putExtra("add_item_pos",position)
                intent.putExtra("add_sub_list",add_sub_list as Serializable?)
                intent.putExtra("added_pos",true)
                intent.putExtra("qty",0)
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
            }
            // An unselected row always shows quantity 0 and the bare unit price, and the entity's
            // quantity is reset to match.
            holder.txt_qty.setText("0")
            add_item_list!![position].qty = 0
            holder.txt_price.setText("" + Constants.convertToArabic(holder.txt_price1.text.toString()))
            if(max_selection > 1) {
                holder.img.setImageDrawable(context.resources.getDrawable(R.drawable.check_box_unselected))
            }else {
                holder.img.setImageDrawable(context.resources.getDrawable(R.drawable.add_unselect))
            }
        }
        // selected_pos decides the multi-choice ticks. max_select_pos is rebuilt from it, and any
        // row missing from it gets the unchecked icon, even if the block above chose the checked
        // icon for a selected entity.
        if(max_selection > 1){
            max_select_pos.clear()

            for (i in selected_pos.indices){
                max_select_pos.add(selected_pos[i].toString())
            }
            if (max_select_pos != null){
                if (!max_select_pos.contains(position.toString())){
                    holder.img.setImageDrawable(context.resources.getDrawable(R.drawable.check_box_unselected))
                }
            }else{
                if(max_select_boolean){
                    holder.img.setImageDrawable(context.resources.getDrawable(R.drawable.check_box_unselected))
                }

            }

        }
        // The increment rules are in plusClick.
        holder.img_plus.setOnClickListener { plusClick(position,holder)
        }
        // When the shown quantity is "1", minus removes the row. Otherwise it lowers the quantity
        // by one. The displayed text decides which case applies, not the entity.
        holder.img_mins.setOnClickListener {
            if(holder.txt_qty.text.toString().equals("1")){
                if(add_item_list!![position].isOutOfStock==0) {
                    // Single choice: clear the row if it is selected, reset max_qty and broadcast
                    // quantity 0.
                    if(max_selection==1){
                        var add_sub_pos = -1
                        for(i in add_sub_list1!!.indices){
                            if(add_sub_list1!![i].id == add_pos) {
                                add_sub_pos = i
                                break
                            }
                        }

                        if (add_item_list!![position].isSelected){
                            add_item_list!![position].isSelected = false
                            add_item_list!![position].qty = 0
                            max_qty = 0
                            val intent = Intent("Ids")
                            intent.putExtra("add_group_pos",add_group_pos)
                            intent.putExtra("add_pos",add_sub_pos)
                            intent.putExtra("add_item_pos",position)
                            intent.putExtra("add_sub_list",add_sub_list as Serializable?)
                            intent.putExtra("added_pos",true)
                            intent.putExtra("qty",0)
                            LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
                        }
                    }else {
                        // In multi-choice groups the row is marked selected so that onClick takes
                        // its toggle path. A row showing 1 is normally already in selected_pos, so
                        // that path removes it.
                        add_item_list!![position].isSelected = true
                    }
                    if (max_selection > 1) {
                        onClick(position,holder)
                    }
                    // The totals are recomputed and every row is rebound to show the removal.
                    max_select_boolean = false
                    onselected(holder,position)
                    notifyDataSetChanged()
                }
            }else {
                // A multi-choice decrement applies only to rows in selected_pos and only above
                // quantity 1, so the quantity never reaches 0 on this path.
                if (max_selection > 1) {
                    if (selected_pos.contains(position)) {
                        if(add_item_list!![position].qty > 1){
                            add_item_list!![position].qty = add_item_list!![position].qty - 1
                            max_qty--
                            val price = if (Constants.convertToArabic(holder.txt_price1.text.toString())!!.equals("")) {
                                0.toFloat()
                            } else {
                                Constants.convertToArabic(holder.txt_price1.text.toString())!!.toFloat()
                            }
                            // Keeps the stored line total in step with the new quantity, e.g. a
                            // unit price of 2.5 going from quantity 3 to 2 stores 5.0.
                            if (price_pos_list.contains(position)) {
                                for (i in price_list.indices) {
                                    if (price_pos_list[i] != null && price_pos_list[i] == position) {
                                        price_list.set(i, price * add_item_list!![position].qty)
                                        break
                                    }
                                }
                            }

                            var add_sub_pos = -1
                            for (i in add_sub_list1!!.indices) {
                                if (add_sub_list1!![i].id == add_pos) {
                                    add_sub_pos = i
                                    break
                                }
                            }

                            val intent = Intent("Ids")
                            intent.putExtra("add_group_pos", add_group_pos)
                            intent.putExtra("add_pos", add_sub_pos)
                            intent.putExtra("add_item_pos", position)
                            intent.putExtra("add_sub_list", add_sub_list as Serializable?)
                            intent.putExtra("selected_pos", selected_pos.size)
                            intent.putExtra("qty", add_item_list!![position].qty)
                            LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
                            // Pushes the new line total into the group and order totals.
                            onPirceadded(holder, position)
                        }
                        // The row is refreshed directly instead of being rebound. The line total
                        // is built with Float.toString, e.g. 2.5 times 2 gives "5.0" rather than
                        // the formatter's "5.00", and is then passed through
                        // Constants.convertToArabic.
                        holder.txt_qty.setText(""+add_item_list!![position].qty)

                        val price = Constants.convertToArabic(holder.txt_price1.text.toString())!!
                        if (!price.equals("")){
                            val  price_txt = (price.toFloat() * add_item_list!![position].qty).toString()
                            holder.txt_price.setText("" + Constants.convertToArabic(price_txt))
                        }
                    }
                } else {
                    // A single-choice decrement changes only the entity's quantity. No price_list
                    // entry is involved, because onPirceadded reads the price from the entity
                    // itself.
                    if (add_item_list!![position].isSelected) {
                        if(add_item_list!![position].qty > 1){
                            add_item_list!![position].qty = add_item_list!![position].qty - 1
                            max_qty--
                            var add_sub_pos = -1
                            for (i in add_sub_list1!!.indices) {
                                if (add_sub_list1!![i].id == add_pos) {
                                    add_sub_pos = i
                                    break
                                }
                            }

                            val intent = Intent("Ids")
                            intent.putExtra("add_group_pos", add_group_pos)
                            intent.putExtra("add_pos", add_sub_pos)
                            intent.putExtra("add_item_pos", position)
                            intent.putExtra("add_sub_list", add_sub_list as Serializable?)
                            intent.putExtra("selected_pos", selected_pos.size)
                            intent.putExtra("qty", add_item_list!![position].qty)
                            LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
                            onPirceadded(holder, position)
                        }
                        holder.txt_qty.setText(""+add_item_list!![position].qty)

                        val price = Constants.convertToArabic(holder.txt_price1.text.toString())!!
                        if (!price.equals("")) {
                            val price_txt = (price.toFloat() * add_item_list!![position].qty).toString()

                            holder.txt_price.setText("" + Constants.convertToArabic(price_txt))
                        }
                    }
                }
            }
        }


        // Out-of-stock rows show the overlay and hide both the price and the quantity controls.
        // This runs after the maxQty check, so it overrides that check's visibility.
        if(add_item_list!![position].isOutOfStock!=0){
            holder.out_of_stock_layout.visibility = View.VISIBLE
            holder.txt_price.visibility = View.INVISIBLE
            holder.add_layout.visibility = View.GONE
        }else {
            holder.out_of_stock_layout.visibility = View.GONE
            holder.txt_price.visibility = View.VISIBLE
        }
        // Tapping the price, the selection icon, the whole row or the name runs the same toggle.
        // None of these taps acts on an out-of-stock item.
        holder.txt_price.setOnClickListener {
            if(add_item_list!![position].isOutOfStock==0) {
                // The state is read before the clearing loop below, because that loop also clears
                // this row.
                val selected = add_item_list!![position].isSelected
                // Single choice: every selected item is cleared first, so at most one stays
                // selected. A row that was already selected stays cleared and quantity 0 is
                // broadcast. Otherwise the row becomes the only selection, at quantity 1. Only the
                // tapped row's change is broadcast.
                if(max_selection==1){
                    for(i in add_item_list!!.indices){
                        if(add_item_list!![i].isSelected){
                            add_item_list!![i].isSelected = false
                            add_item_list!![i].qty = 0
                            max_qty = 0
                        }
                    }
                    var add_sub_pos = -1
                    for(i in add_sub_list1!!.indices){
                        if(add_sub_list1!![i].id == add_pos) {
                            add_sub_pos = i
                            break
                        }
                    }

                    if (!selected){
                        add_item_list!![position].isSelected = true
                        add_item_list!![position].qty = 1
                        max_qty = 1
                        val intent = Intent("Ids")
                        intent.putExtra("add_group_pos",add_group_pos)
                        intent.putExtra("add_pos",add_sub_pos)
                        intent.putExtra("add_item_pos",position)
                        intent.putExtra("add_sub_list",add_sub_list as Serializable?)
                        intent.putExtra("qty",add_item_list!![position].qty)
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
                    }else {
                        add_item_list!![position].isSelected = false
                        add_item_list!![position].qty = 0
                        max_qty = 0
                        val intent = Intent("Ids")
                        intent.putExtra("add_group_pos",add_group_pos)
                        intent.putExtra("add_pos",add_sub_pos)
                        intent.putExtra("add_item_pos",position)
                        intent.putExtra("add_sub_list",add_sub_list as Serializable?)
                        intent.putExtra("added_pos",true)
                        intent.putExtra("qty",0)
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
                    }
                }else {
                    // Multi choice: the row is marked selected so that onClick either adds it or,
                    // if it is already listed, removes it.
                    add_item_list!![position].isSelected = true
                }
                if (max_selection > 1) {
                    onClick(position, holder)
                }
                max_select_boolean = false
                onselected(holder, position)
                // Rebinding every row redraws the cleared items and the new ticks.
                notifyDataSetChanged()
            }
        }

        // Runs the same toggle as the price tap.
        holder.img.setOnClickListener {
            if(add_item_list!![position].isOutOfStock==0) {
                val selected = add_item_list!![position].isSelected

                if(max_selection==1){
                    for(i in add_item_list!!.indices){
                        if(add_item_list!![i].isSelected){
                            add_item_list!![i].isSelected = false
                            add_item_list!![i].qty = 0
                            max_qty = 0
                        }
                    }
                    var add_sub_pos = -1
                    for(i in add_sub_list1!!.indices){
                        if(add_sub_list1!![i].id == add_pos) {
                            add_sub_pos = i
                            break
                        }
                    }
                    if (!selected){

                        add_item_list!![position].isSelected = true
                        add_item_list!![position].qty = 1
                        max_qty = 1
                        val intent = Intent("Ids")
                        intent.putExtra("add_group_pos",add_group_pos)
                        intent.putExtra("add_pos", add_sub_pos)
                        intent.putExtra("add_item_pos",position)
                        intent.putExtra("add_sub_list",add_sub_list as Serializable?)
                        intent.putExtra("qty",add_item_list!![position].qty)
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
                    }else {
                        add_item_list!![position].isSelected = false
                        add_item_list!![position].qty = 0
                        max_qty = 0
                        val intent = Intent("Ids")
                        intent.putExtra("add_group_pos",add_group_pos)
                        intent.putExtra("add_pos", add_sub_pos)
                        intent.putExtra("add_item_pos",position)
                        intent.putExtra("add_sub_list",add_sub_list as Serializable?)
                        intent.putExtra("added_pos",true)
                        intent.putExtra("qty",0)
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
                    }
                }else {
                    add_item_list!![position].isSelected = true
                }
                if (max_selection > 1) {
                    onClick(position,holder)
                }
                max_select_boolean = false
                onselected(holder, position)
                notifyDataSetChanged()
            }
        }
        // Replaces the empty listener set in MyViewHolder's init, so tapping anywhere on the row
        // toggles selection.
        holder.itemView.setOnClickListener {
            if(add_item_list!![position].isOutOfStock==0) {
                val selected = add_item_list!![position].isSelected

                if(max_selection==1){
                    for(i in add_item_list!!.indices){
                        if(add_item_list!![i].isSelected){
                            add_item_list!![i].isSelected = false
                            add_item_list!![i].qty = 0
                            max_qty = 0
                        }
                    }
                    var add_sub_pos = -1
                    for(i in add_sub_list1!!.indices){
                        if(add_sub_list1!![i].id == add_pos) {
                            add_sub_pos = i
                            break
                        }
                    }
                    if (!selected){
                        add_item_list!![position].isSelected = true
                        add_item_list!![position].qty = 1
                        max_qty = 1
                        val intent = Intent("Ids")
                        intent.putExtra("add_group_pos",add_group_pos)
                        intent.putExtra("add_pos", add_sub_pos)
                        intent.putExtra("add_item_pos",position)
                        intent.putExtra("add_sub_list",add_sub_list as Serializable?)
                        intent.putExtra("qty",add_item_list!![position].qty)
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
                    }else {
                        add_item_list!![position].isSelected = false
                        add_item_list!![position].qty = 0
                        max_qty = 0
                        val intent = Intent("Ids")
                        intent.putExtra("add_group_pos",add_group_pos)
                        intent.putExtra("add_pos", add_sub_pos)
                        intent.putExtra("add_item_pos",position)
                        intent.putExtra("add_sub_list",add_sub_list as Serializable?)
                        intent.putExtra("added_pos",true)
                        intent.putExtra("qty",0)
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
                    }
                }else {
                    add_item_list!![position].isSelected = true
                }
                if (max_selection > 1) {
                    onClick(position,holder)
                }
                max_select_boolean = false
                onselected(holder,position)
                notifyDataSetChanged()
            }
        }
        // Runs the same toggle as the price tap.
        holder.txt_add_item_name.setOnClickListener {
            if(add_item_list!![position].isOutOfStock==0) {
                val selected = add_item_list!![position].isSelected

                if(max_selection==1){
                    for(i in add_item_list!!.indices){
                        if(add_item_list!![i].isSelected){
                            add_item_list!![i].isSelected = false
                            add_item_list!![i].qty = 0
                            max_qty = 0
                        }
                    }
                    var add_sub_pos = -1
                    for(i in add_sub_list1!!.indices){
                        if(add_sub_list1!![i].id == add_pos) {
                            add_sub_pos = i
                            break
                        }
                    }
                    if (!selected){
                        add_item_list!![position].isSelected = true
                        add_item_list!![position].qty = 1
                        max_qty = 1
                        val intent = Intent("Ids")
                        intent.putExtra("add_group_pos",add_group_pos)
                        intent.putExtra("add_pos", add_sub_pos)
                        intent.putExtra("add_item_pos",position)
                        intent.putExtra("add_sub_list",add_sub_list as Serializable?)
                        intent.putExtra("qty",add_item_list!![position].qty)
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
                    }else {
                        add_item_list!![position].isSelected = false
                        add_item_list!![position].qty = 0
                        max_qty = 0
                        val intent = Intent("Ids")
                        intent.putExtra("add_group_pos",add_group_pos)
                        intent.putExtra("add_pos", add_sub_pos)
                        intent.putExtra("add_item_pos",position)
                        intent.putExtra("add_sub_list",add_sub_list as Serializable?)
                        intent.putExtra("added_pos",true)
                        intent.putExtra("qty",0)
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
                    }
                }else {
                    add_item_list!![position].isSelected = true
                }
                if (max_selection > 1) {
                    onClick(position,holder)
                }
                max_select_boolean = false
                onselected(holder,position)
                notifyDataSetChanged()
            }
        }
    }

    /**
     * Handles the plus control. A row showing "0" goes through the same toggle as a tap. Otherwise
     * the quantity grows by one if the limits checked below allow it. When a limit blocks the
     * change, an alert names that limit: the group cap, the selection count or the item's maxQty.
     */
    fun plusClick(position: Int, holder: MyViewHolder) {
        if(holder.txt_qty.text.toString().equals("0")){
            if(add_item_list!![position].isOutOfStock==0) {
                val selected = add_item_list!![position].isSelected
                if(max_selection==1){
                    for(i in add_item_list!!.indices){
                        if(add_item_list!![i].isSelected){
                            add_item_list!![i].isSelected = false
                            add_item_list!![i].qty = 0
                            max_qty = 0
                        }
                    }
                    var add_sub_pos = -1
                    for(i in add_sub_list1!!.indices){
                        if(add_sub_list1!![i].id == add_pos){
                            add_sub_pos = i
                            break
                        }
                    }
                    if (!selected){
                        add_item_list!![position].isSelected = true
                        add_item_list!![position].qty = 1
                        max_qty = 1
                        val intent = Intent("Ids")
                        intent.putExtra("add_group_pos",add_group_pos)
                        intent.putExtra("add_pos",add_sub_pos)
                        intent.putExtra("add_item_pos",position)
                        intent.putExtra("add_sub_list",add_sub_list as Serializable?)
                        intent.putExtra("qty",add_item_list!![position].qty)
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
                    }else {
                        add_item_list!![position].isSelected = false
                        add_item_list!![position].qty = 0
                        max_qty = 0
                        val intent = Intent("Ids")
                        intent.putExtra("add_group_pos",add_group_pos)
                        intent.putExtra("add_pos",add_sub_pos)
                        intent.putExtra("add_item_pos",position)
                        intent.putExtra("add_sub_list",add_sub_list as Serializable?)
                        intent.putExtra("added_pos",true)
                        intent.putExtra("qty",0)
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
                    }
                }else {
                    add_item_list!![position].isSelected = true
                }
                if (max_selection > 1) {
                    onClick(position,holder)
                }
                max_select_boolean = false
                // The position is recorded here too. In multi-choice groups the next bind rebuilds
                // this list from selected_pos anyway.
                max_select_pos.add(position.toString())
                onselected(holder,position)
                notifyDataSetChanged()
            }
        }else {
            // Multi choice: only rows already in selected_pos can be increased.
            if (max_selection > 1) {
                if (selected_pos.contains(position)) {
                    // The group cap is checked first. Once max_qty reaches addGroupCount, no item
                    // in the group can grow, e.g. with addGroupCount 4 and quantities 3 and 1
                    // chosen, plus is refused.
                    if(max_qty >= addGroupCount){
                        if(LanguagePreferences(context).Language().equals("En",false)) {
                            Constants.showOneButtonAlertDialog(
                                context.resources.getString(R.string.max_add_group_qty) + " " + addGroupCount + ".",
                                context.resources.getString(R.string.app_name),
                                context.resources.getString(R.string.ok),activity)
                        }else {
                            Constants.showOneButtonAlertDialog(
                                context.resources.getString(R.string.max_add_group_qty_ar) + " " + addGroupCount + ".",
                                context.resources.getString(R.string.app_name_ar),
                                context.resources.getString(R.string.ok_ar),activity)
                        }
                    }else if (selected_pos.size == max_selection && !selected_pos.contains(position)){
                        if(LanguagePreferences(context).Language().equals("En",false)) {
                            Constants.showOneButtonAlertDialog(
                                context.resources.getString(R.string.max_selection) + " " + max_selection + ".",
                                context.resources.getString(R.string.app_name),
                                context.resources.getString(R.string.ok),activity)
                        }else {
                            Constants.showOneButtonAlertDialog(
                                context.resources.getString(R.string.max_selection_ar) + " " + max_selection + ".",
                                context.resources.getString(R.string.app_name_ar),
                                context.resources.getString(R.string.ok_ar),activity)
                        }
                    }else {
                        // Growth stops once qty equals maxQty, e.g. with maxQty 3 the quantity
                        // goes 1, 2, 3, and the next press shows the alert.
                        if (add_item_list!![position].qty != add_item_list!![position].maxQty) {
                            add_item_list!![position].qty = add_item_list!![position].qty + 1
                            max_qty++
                            val price = if (Constants.convertToArabic(holder.txt_price1.text.toString())!!.equals("")){
                                0.toFloat()
                            }else {
                                Constants.convertToArabic(holder.txt_price1.text.toString())!!.toFloat()
                            }
                            // Updates this row's stored line total, e.g. a unit price of 2.5 at a
                            // new quantity of 3 stores 7.5.
                            if(price_pos_list.contains(position)) {
                                for (i in price_list.indices) {
                                    if (price_pos_list[i] != null && price_pos_list[i] == position) {

                                        price_list.set(i, price * add_item_list!![position].qty)
                                        break
                                    }
                                }
                            }

                            var add_sub_pos = -1
                            for(i in add_sub_list1!!.indices){
                                if(add_sub_list1!![i].id == add_pos){
                                    add_sub_pos = i
                                    break
                                }
                            }

                            val intent = Intent("Ids")
                            intent.putExtra("add_group_pos",add_group_pos)
                            intent.putExtra("add_pos",add_sub_pos)
                            intent.putExtra("add_item_pos",position)
                            intent.putExtra("add_sub_list",add_sub_list as Serializable?)
                            intent.putExtra("selected_pos",selected_pos.size)
                            intent.putExtra("qty",add_item_list!![position].qty)
                            LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
                            onPirceadded(holder,position)
                        }else {
                            if(LanguagePreferences(context).Language().equals("En",false)) {
                                Constants.showOneButtonAlertDialog(
                                    context.resources.getString(R.string.max_qty) + " " + add_item_list!![position].maxQty + ".",
                                    context.resources.getString(R.string.app_name),
                                    context.resources.getString(R.string.ok),activity
                                )
                            }else {
                                Constants.showOneButtonAlertDialog(
                                    context.resources.getString(R.string.max_qty_ar) + " " + add_item_list!![position].maxQty + ".",
                                    context.resources.getString(R.string.app_name_ar),
                                    context.resources.getString(R.string.ok_ar),activity
                                )
                            }
                        }
                    }
                    // Refreshes the row text even after an alert, so the row always shows the
                    // entity's quantity.
                    holder.txt_qty.setText(""+add_item_list!![position].qty)

                    val price = Constants.convertToArabic(holder.txt_price1.text.toString())!!
                    if (!price.equals("")) {
                        val price_txt = (price.toFloat() * add_item_list!![position].qty).toString()
                        holder.txt_price.setText("" + Constants.convertToArabic(price_txt))
                    }
                }
            } else {
                // Single choice: only the selected row can grow, and no price_list entry is kept
                // for it.
                if (add_item_list!![position].isSelected) {

                    if(max_qty >= addGroupCount) {
                        if (LanguagePreferences(context).Language().equals("En", false)) {
                            Constants.showOneButtonAlertDialog(
                                context.resources.getString(R.string.max_add_group_qty) + " " + addGroupCount + ".",
                                context.resources.getString(R.string.app_name),
                                context.resources.getString(R.string.ok),activity
                            )
                        } else {
                            Constants.showOneButtonAlertDialog(
                                context.resources.getString(R.string.max_add_group_qty_ar) + " " + addGroupCount + ".",
                                context.resources.getString(R.string.app_name_ar),
                                context.resources.getString(R.string.ok_ar),activity
                            )
                        }
                    }else if (selected_pos.size == max_selection){
                        if(LanguagePreferences(context).Language().equals("En",false)) {
                            Constants.showOneButtonAlertDialog(
                                context.resources.getString(R.string.max_selection) + " " + max_selection + ".",
                                context.resources.getString(R.string.app_name),
                                context.resources.getString(R.string.ok),activity)
                        }else {
                            Constants.showOneButtonAlertDialog(
                                context.resources.getString(R.string.max_selection_ar) + " " + max_selection + ".",
                                context.resources.getString(R.string.app_name_ar),
                                context.resources.getString(R.string.ok_ar),activity)
                        }
                    }else {
                        if (add_item_list!![position].qty != add_item_list!![position].maxQty) {
                            add_item_list!![position].qty = add_item_list!![position].qty + 1
                            max_qty++
                            var add_sub_pos = -1
                            for(i in add_sub_list1!!.indices){
                                if(add_sub_list1!![i].id == add_pos){
                                    add_sub_pos = i
                                    break
                                }
                            }

                            val intent = Intent("Ids")
                            intent.putExtra("add_group_pos",add_group_pos)
                            intent.putExtra("add_pos",add_sub_pos)
                            intent.putExtra("add_item_pos",position)
                            intent.putExtra("add_sub_list",add_sub_list as Serializable?)
                            intent.putExtra("selected_pos",selected_pos.size)
                            intent.putExtra("qty",add_item_list!![position].qty)
                            LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
                            onPirceadded(holder,position)
                        }else {
                            if(LanguagePreferences(context).Language().equals("En",false)) {
                                Constants.showOneButtonAlertDialog(
                                    context.resources.getString(R.string.max_qty) + " " + add_item_list!![position].maxQty + ".",
                                    context.resources.getString(R.string.app_name),
                                    context.resources.getString(R.string.ok),activity
                                )
                            }else {
                                Constants.showOneButtonAlertDialog(
                                    context.resources.getString(R.string.max_qty_ar) + " " + add_item_list!![position].maxQty + ".",
                                    context.resources.getString(R.string.app_name_ar),
                                    context.resources.getString(R.string.ok_ar),activity
                                )
                            }
                        }
                    }
                    holder.txt_qty.setText(""+add_item_list!![position].qty)
                    val price = Constants.convertToArabic(holder.txt_price1.text.toString())!!
                    if (!price.equals("")) {
                        val price_txt = (price.toFloat() * add_item_list!![position].qty).toString()
                        holder.txt_price.setText("" + Constants.convertToArabic(price_txt))
                    }
                }

            }
        }
    }

    /**
     * Returns the row count. The list must have been supplied non-null.
     */
    override fun getItemCount(): Int {
        return add_item_list!!.size
    }

    /**
     * Looks up the row's views once. Both layouts must declare every id with a matching view type,
     * because each lookup is cast with "as" and a missing view makes the holder's construction
     * throw.
     */
    class MyViewHolder(convertView: View) : RecyclerView.ViewHolder(convertView) {

        var img_plus = convertView.findViewById<View>(R.id.plus) as ImageView
        var img_mins = convertView.findViewById<View>(R.id.mins) as ImageView
        var txt_qty = convertView.findViewById<View>(R.id.qty) as TextView
        var txt_price = convertView.findViewById<View>(R.id.txt_price) as TextView
        var txt_price1 = convertView.findViewById<View>(R.id.txt_price1) as TextView
        var txt_add_item_name = convertView.findViewById<View>(R.id.txt_add_item_name) as TextView
        var img = convertView.findViewById<View>(R.id.store_img1) as ImageView
        var img_selected = convertView.findViewById<View>(R.id.selected) as ImageView
        var more_img = convertView.findViewById<View>(R.id.more_img) as CircleImageView
        var add_item_layout = convertView.findViewById<View>(R.id.add_item_layout) as LinearLayout
        var img_layout = convertView.findViewById<View>(R.id.img_layout) as RelativeLayout
        var add_layout = convertView.findViewById<View>(R.id.add_layout) as LinearLayout
        var out_of_stock_layout = convertView.findViewById<View>(R.id.out_of_stock_layout) as RelativeLayout
        /**
         * The empty listener makes the row clickable. Bind replaces it with the toggle handler.
         */
        init {
            convertView.setOnClickListener{ }
        }
    }
    /**
     * Fetches a LayoutInflater from the context. onCreateViewHolder inflates through the parent's
     * context instead.
     */
    init {
        inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    }

    /**
     * Multi-choice toggle for one row, which acts only when the entity is already marked selected;
     * callers set isSelected before calling it. A row already in selected_pos is removed.
     * Otherwise the row is added at quantity 1, unless the group total or the selection count is
     * at its limit. In that case isSelected is set back to false and an alert explains which limit
     * was hit.
     */
    fun onClick(position:Int,holder: MyViewHolder) {
        if(add_item_list!![position].isSelected) {
            // The row is already listed, so it is removed, its quantity is given back to max_qty
            // and its line total is dropped.
            if (selected_pos.contains(position)) {
                selected_pos.remove(position)
                // The quantity to give back is read from the row text, with blank counting as 0,
                // so the text must match the entity's quantity when this runs.
                val qty = if (holder.txt_qty.text.toString().equals("")){
                    0
                }else {
                    holder.txt_qty.text.toString().toInt()
                }
                max_qty = max_qty - qty
                // The shown line total is read from txt_price, while additions read the unit price
                // from txt_price1. The stored entry is removed by its index in price_pos_list, so
                // price_list and price_pos_list stay parallel.
                val price = if (Constants.convertToArabic(holder.txt_price.text.toString())!!.equals("")){
                    0.toFloat()
                }else
                Constants.convertToArabic(holder.txt_price.text.toString())!!.replace(",", "").toFloat()
                // Both parallel entries are removed at the same index. A missing entry is skipped
                // without error.
                val price_index = price_pos_list.indexOf(position)
                if (price_index != -1) {
                    price_list.removeAt(price_index)
                    price_pos_list.removeAt(price_index)
                }
                var add_sub_pos = -1
                for(i in add_sub_list1!!.indices){
                    if(add_sub_list1!![i].id == add_pos){
                        add_sub_pos = i
                        break
                    }
                }

                // Resets the row to quantity 0 and the bare unit price, then broadcasts quantity 0
                // together with the new selection count.
                holder.txt_qty.setText("0")
                add_item_list!![position].qty = 0
                holder.txt_price.setText("" + Constants.convertToArabic(holder.txt_price1.text.toString()))
                val intent = Intent("Ids")
                intent.putExtra("add_group_pos",add_group_pos)
                intent.putExtra("add_pos", add_sub_pos)
                intent.putExtra("add_item_pos",position)
                intent.putExtra("add_sub_list",add_sub_list as Serializable?)
                intent.putExtra("added_pos",true)
                intent.putExtra("selected_pos",selected_pos.size)
                intent.putExtra("qty",0)
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
                holder.img.setImageDrawable(context.resources.getDrawable(R.drawable.check_box_unselected))
                // Cleared last, so the rebind that follows draws the row as unselected.
                add_item_list!![position].isSelected = false
                notifyDataSetChanged()
            }else {
                // The group cap has been reached, e.g. addGroupCount 2 with max_qty at 2 refuses
                // another item.
                if(max_qty >= addGroupCount){
                    if(LanguagePreferences(context).Language().equals("En",false)) {
                        Constants.showOneButtonAlertDialog(
                            context.resources.getString(R.string.max_add_group_qty) + " " + addGroupCount + ".",
                            context.resources.getString(R.string.app_name),
                            context.resources.getString(R.string.ok),activity
                        )
                    }else {
                        Constants.showOneButtonAlertDialog(
                            context.resources.getString(R.string.max_add_group_qty_ar) + " " + addGroupCount + ".",
                            context.resources.getString(R.string.app_name_ar),
                            context.resources.getString(R.string.ok_ar),activity
                        )
                    }

                    // Undoes the caller's isSelected = true, so the refused row rebinds as
                    // unselected.
                    add_item_list!![position].isSelected = false
                    notifyDataSetChanged()
                }else
                if (selected_pos.size == max_selection){
                    if(LanguagePreferences(context).Language().equals("En",false)) {
                        Constants.showOneButtonAlertDialog(
                            context.resources.getString(R.string.max_selection) + " " + max_selection + ".",
                            context.resources.getString(R.string.app_name),
                            context.resources.getString(R.string.ok),activity)
                    }else {
                        Constants.showOneButtonAlertDialog(
                            context.resources.getString(R.string.max_selection_ar) + " " + max_selection + ".",
                            context.resources.getString(R.string.app_name_ar),
                            context.resources.getString(R.string.ok_ar),activity)
                    }

                    add_item_list!![position].isSelected = false
                    notifyDataSetChanged()
                }else {
                    // Adds the row at quantity 1. max_qty grows by one, and price_list gets the
                    // unit price from txt_price1 (blank counts as 0) as the row's line total.
                    selected_pos.add(position)
                    max_qty++
                    val price = if (Constants.convertToArabic(holder.txt_price1.text.toString())!!.equals("")){
                        0.toFloat()
                    }else {
                        Constants.convertToArabic(holder.txt_price1.text.toString())!!.toFloat()
                    }
                    // Appended together with price_pos_list so that the two lists stay parallel.
                    price_list.add(price)
                    price_pos_list.add(position)
                    var add_sub_pos = -1
                    for(i in add_sub_list1!!.indices){
                        if(add_sub_list1!![i].id == add_pos){
                            add_sub_pos = i
                            break
                        }
                    }
                    holder.txt_qty.setText("1")
                    add_item_list!![position].qty = 1
                    holder.txt_price.setText("" + Constants.convertToArabic(holder.txt_price1.text.toString()))
                    val intent = Intent("Ids")
                    intent.putExtra("add_group_pos",add_group_pos)
                    intent.putExtra("add_pos",add_sub_pos)
                    intent.putExtra("add_item_pos",position)
                    intent.putExtra("add_sub_list",add_sub_list as Serializable?)
                    intent.putExtra("selected_pos",selected_pos.size)
                    intent.putExtra("qty",1)
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
                    holder.img.setImageDrawable(context.resources.getDrawable(R.drawable.check_box_selected))
                }
            }

        }
    }

    /**
     * Recomputes the totals after a quantity change. The group's price goes into
     * AdditionalActivity.add_price at this group's index in add_sub_list1, so add_pos must match
     * an entry there. The prices of all groups are then summed into madd_price. That sum is added
     * to mprice to give total_price, and to mdiscount_price, when it is non-zero, to give
     * total_discount_price. A "price_local" broadcast with no extras follows.
     */
    fun onPirceadded(holder: MyViewHolder, pos: Int) {
        // A position of -1 makes the whole update a no-op.
        if(pos != -1){
            var add_sub_pos = -1
            for(i in add_sub_list1!!.indices){
                if(add_sub_list1!![i].id == add_pos){
                    add_sub_pos = i
                    break
                }
            }
            // Multi choice: the group price is the sum of the stored line totals.
            if(max_selection > 1){
                // Sums price_list. Starting from the first non-zero value gives the same result as
                // plain addition, e.g. [5.0, 2.5] gives 7.5.
                var add_price:Float? = 0.toFloat()
                for(i in price_list.indices){
                    if(add_price==0.toFloat()){
                        add_price = price_list[i]
                    }else {
                        add_price = add_price?.plus(price_list[i])
                    }
                }

                AdditionalActivity.add_price[add_sub_pos] = add_price!!
                // Example: group prices of [7.5, 3.0] and an mprice of 20.0 give a madd_price of
                // 10.5 and a total_price of 30.5.
                var total_add:Float? = 0.toFloat()
                for (i in AdditionalActivity.add_price.indices) {
                    if(total_add == 0.toFloat()) {
                        total_add = AdditionalActivity.add_price[i]
                    }else {
                        total_add = total_add?.plus(AdditionalActivity.add_price[i])
                    }
                }
                AdditionalActivity.madd_price = total_add!!
                // The discounted total is updated only when a discounted base price is set.
                // Otherwise it keeps its last value.
                if(AdditionalActivity.mdiscount_price !=0.toFloat()) {
                    AdditionalActivity.total_discount_price =
                        AdditionalActivity.mdiscount_price + total_add
                }
                AdditionalActivity.total_price = AdditionalActivity.mprice + total_add
                val intent = Intent("price_local")
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
            }else {
                // Single choice: the group price is the item's own price times its quantity, e.g.
                // 4.0 times 2 gives 8.0.
                if(!add_item_list!![pos].hasVariant) {
                    var price = (add_item_list!![pos].additionalPrices!![0].price.toFloat())*add_item_list!![pos].qty
                    AdditionalActivity.add_price[add_sub_pos] = price
                    var total_add:Float? = 0.toFloat()
                    for (i in AdditionalActivity.add_price.indices) {
                        if(total_add == 0.toFloat()) {
                            total_add = AdditionalActivity.add_price[i]
                        }else {
                            total_add = total_add?.plus(AdditionalActivity.add_price[i])
                        }
                    }
                    AdditionalActivity.madd_price = total_add!!
                    if(AdditionalActivity.mdiscount_price !=0.toFloat()) {
                        AdditionalActivity.total_discount_price =
                            AdditionalActivity.mdiscount_price + total_add
                    }
                    AdditionalActivity.total_price = AdditionalActivity.mprice + total_add
                    val intent = Intent("price_local")
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
                }else {
                    // Variant items use the price for the chosen size. Without a match, nothing is
                    // updated or broadcast.
                    for (i in add_item_list!![pos].additionalPrices!!.indices) {
                        if (add_item_list!![pos].additionalPrices!![i].sizeId == AdditionalActivity.size_id) {
                            var price = add_item_list!![pos].additionalPrices!![i].price.toFloat()*add_item_list!![pos].qty
                            AdditionalActivity.add_price[add_sub_pos] = price
                            var total_add:Float? = 0.toFloat()
                            for (i in AdditionalActivity.add_price.indices) {
                                if(total_add == 0.toFloat()) {
                                    total_add = AdditionalActivity.add_price[i]
                                }else {
                                    total_add = total_add?.plus(AdditionalActivity.add_price[i])
                                }
                            }
                            AdditionalActivity.madd_price = total_add!!
                            if(AdditionalActivity.mdiscount_price !=0.toFloat()) {
                                AdditionalActivity.total_discount_price =
                                    AdditionalActivity.mdiscount_price + total_add
                            }
                            AdditionalActivity.total_price = AdditionalActivity.mprice + total_add
                            val intent = Intent("price_local")
                            LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
                            break
                        }
                    }
                }
            }
        }
    }
    /**
     * Works like onPirceadded but also covers deselection. A multi-choice group with an empty
     * price_list contributes 0 to the totals, and so does an unselected single-choice item. Bind
     * and the tap handlers call it after selection changes, so the totals follow the current
     * selection.
     */
    fun onselected(holder: MyViewHolder, pos: Int) {
        if(pos != -1){
            var add_sub_pos = -1
            for(i in add_sub_list1!!.indices){
                if(add_sub_list1!![i].id == add_pos){
                    add_sub_pos = i
                    break
                }
            }

            if(max_selection > 1){
                // With no listed rows, the group adds nothing to the totals.
                if(price_list.size == 0) {
                    AdditionalActivity.add_price[add_sub_pos] = 0.toFloat()
                    var total_add: Float? = 0.toFloat()
                    for (i in AdditionalActivity.add_price.indices) {
                        if (total_add == 0.toFloat()) {
                            total_add = AdditionalActivity.add_price[i]
                        } else {
                            total_add = total_add?.plus(AdditionalActivity.add_price[i])
                        }
                    }
                    AdditionalActivity.madd_price = total_add!!
                    if(AdditionalActivity.mdiscount_price !=0.toFloat()) {
                        AdditionalActivity.total_discount_price =
                            AdditionalActivity.mdiscount_price + total_add
                    }
                    AdditionalActivity.total_price = AdditionalActivity.mprice + total_add
                    val intent = Intent("price_local")
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
                    return

                }else {
                    // Otherwise the group price is the sum of every stored line total, e.g. [2.5,
                    // 7.5] gives 10.0.
                    var add_price:Float? = 0.toFloat()
                    for(i in price_list.indices){
                        if(add_price==0.toFloat()){
                            add_price = price_list[i]
                        }else {
                            add_price = add_price?.plus(price_list[i])
                        }
                    }
                    AdditionalActivity.add_price[add_sub_pos] = add_price!!
                    var total_add:Float? = 0.toFloat()
                    for (i in AdditionalActivity.add_price.indices) {
                        if(total_add == 0.toFloat()) {
                            total_add = AdditionalActivity.add_price[i]
                        }else {
                            total_add = total_add?.plus(AdditionalActivity.add_price[i])
                        }
                    }
                    AdditionalActivity.madd_price = total_add!!
                    if(AdditionalActivity.mdiscount_price !=0.toFloat()) {
                        AdditionalActivity.total_discount_price =
                            AdditionalActivity.mdiscount_price + total_add
                    }
                    AdditionalActivity.total_price = AdditionalActivity.mprice + total_add
                    val intent = Intent("price_local")
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
                    return

                }

            }else {
                // A selected single-choice item contributes its price times its quantity.
                if(add_item_list!![pos].isSelected){
                    if(!add_item_list!![pos].hasVariant){
                        var price = (add_item_list!![pos].additionalPrices!![0].price.toFloat())*add_item_list!![pos].qty
                        AdditionalActivity.add_price[add_sub_pos] = price
                        var total_add:Float? = 0.toFloat()
                        for (i in AdditionalActivity.add_price.indices) {
                            if(total_add == 0.toFloat()) {
                                total_add = AdditionalActivity.add_price[i]
                            }else {
                                total_add = total_add?.plus(AdditionalActivity.add_price[i])
                            }
                        }
                        AdditionalActivity.madd_price = total_add!!
                        if(AdditionalActivity.mdiscount_price !=0.toFloat()) {
                            AdditionalActivity.total_discount_price =
                                AdditionalActivity.mdiscount_price + total_add
                        }
                        AdditionalActivity.total_price = AdditionalActivity.mprice + total_add
                        val intent = Intent("price_local")
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
                        return

                    }else {
                        // Variant items use the entry for AdditionalActivity.size_id. With no
                        // match, the slot and the totals are left unchanged.
                        for (i in add_item_list!![pos].additionalPrices!!.indices) {
                            if (add_item_list!![pos].additionalPrices!![i].sizeId == AdditionalActivity.size_id) {
                                var price = add_item_list!![pos].additionalPrices!![i].price.toFloat()*add_item_list!![pos].qty
                                AdditionalActivity.add_price[add_sub_pos] = price
                                var total_add:Float? = 0.toFloat()
                                for (i in AdditionalActivity.add_price.indices) {
                                    if(total_add == 0.toFloat()) {
                                        total_add = AdditionalActivity.add_price[i]
                                    }else {
                                        total_add = total_add?.plus(AdditionalActivity.add_price[i])
                                    }
                                }
                                AdditionalActivity.madd_price = total_add!!
                                if(AdditionalActivity.mdiscount_price !=0.toFloat()) {
                                    AdditionalActivity.total_discount_price =
                                        AdditionalActivity.mdiscount_price + total_add
                                }
                                AdditionalActivity.total_price = AdditionalActivity.mprice + total_add
                                val intent = Intent("price_local")
                                LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
                                break
                            }
                        }
                    }

                }else {
                    // An unselected item sets the group's slot to zero. For variant items this
                    // happens only when some entry matches the chosen size; otherwise the slot
                    // keeps its old value.
                    if(!add_item_list!![pos].hasVariant){
                        AdditionalActivity.add_price[add_sub_pos] = 0.toFloat()
                        var total_add:Float? = 0.toFloat()
                        for (i in AdditionalActivity.add_price.indices) {
                            if(total_add == 0.toFloat()) {
                                total_add = AdditionalActivity.add_price[i]
                            }else {
                                total_add = total_add?.plus(AdditionalActivity.add_price[i])
                            }
                        }
                        AdditionalActivity.madd_price = total_add!!
                        if(AdditionalActivity.mdiscount_price !=0.toFloat()) {
                            AdditionalActivity.total_discount_price =
                                AdditionalActivity.mdiscount_price + total_add
                        }
                        AdditionalActivity.total_price = AdditionalActivity.mprice + total_add
                        val intent = Intent("price_local")
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
                        return

                    }else {
                        for (i in add_item_list!![pos].additionalPrices!!.indices) {
                            if (add_item_list!![pos].additionalPrices!![i].sizeId == AdditionalActivity.size_id) {
                                AdditionalActivity.add_price[add_sub_pos] = 0.toFloat()
                                var total_add:Float? = 0.toFloat()
                                for (i in AdditionalActivity.add_price.indices) {
                                    if(total_add == 0.toFloat()) {
                                        total_add = AdditionalActivity.add_price[i]
                                    }else {
                                        total_add = total_add?.plus(AdditionalActivity.add_price[i])
                                    }
                                }
                                AdditionalActivity.madd_price = total_add!!
                                if(AdditionalActivity.mdiscount_price !=0.toFloat()) {
                                    AdditionalActivity.total_discount_price =
                                        AdditionalActivity.mdiscount_price + total_add
                                }
                                AdditionalActivity.total_price = AdditionalActivity.mprice + total_add
                                val intent = Intent("price_local")
                                LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
                                break
                            }
                        }
                    }

                }
            }
        }
    }
}
