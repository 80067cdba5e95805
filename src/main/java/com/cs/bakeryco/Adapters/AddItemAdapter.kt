/*
 * Shows the add-on choices of one group as RecyclerView rows, lets the user select them and change
 * their quantities, and keeps the group's share of the price in the static totals on
 * AdditionalActivity. onBindViewHolder draws each row from its AdditionalsEntity and wires the
 * tap, plus and minus listeners. These listeners lead into the shared toggle code, plusClick and
 * onClick, which change isSelected, qty, max_qty and the parallel selected_pos, price_list and
 * price_pos_list lists. Changes are announced with a local "Ids" broadcast, and onselected or
 * onPirceadded then rewrites this group's AdditionalActivity.add_price slot, re-sums the totals
 * and broadcasts "price_local". Multi-select rules apply when max_selection is above 1; when it is
 * exactly 1, selecting an item clears the others.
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

import com.cs.bakeryco.Activities.AdditionalActivity
import com.cs.bakeryco.Constants
import com.cs.bakeryco.Models.AdditionalList.AdditionalSortGroups
import com.cs.bakeryco.Models.AdditionalList.AdditionalsEntity
import com.cs.bakeryco.R
import com.cs.bakeryco.Utils.LanguagePreferences

import java.io.Serializable
import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.ArrayList
import java.util.Locale

/**
 * add_item_list holds the group's items and is dereferenced with !! throughout, so it must be set
 * before the first bind. add_pos is a group id, not an index: it is matched against
 * AdditionalSortGroups.id in add_sub_list1 to find the group's index. That index picks the
 * AdditionalActivity.add_price slot and is sent as the "add_pos" extra. add_sub_list and
 * add_group_pos are only forwarded in broadcasts. max_selection caps how many distinct items may
 * be picked, addGroupCount caps the summed quantity held in max_qty, and activity hosts the alert
 * dialogs.
 */
class AddItemAdapter(
    var context: Context,
    var add_item_list: ArrayList<AdditionalsEntity>?,
    var store_id: Int,
    var add_pos: Int,
    var add_sub_list: ArrayList<AdditionalSortGroups>?,
    var add_sub_list1: ArrayList<AdditionalSortGroups>?,
    var add_group_pos: Int,
    var max_selection: Int,
    var addGroupCount: Int,
    var sub_item_bool: Boolean,
    var activity: Activity
) : RecyclerView.Adapter<AddItemAdapter.MyViewHolder>() {


    /**
     * Running total of the quantities chosen in this group, checked against addGroupCount before
     * any selection or increase. Single-select toggles set it to 0 or 1, onClick adds 1 on select
     * and subtracts the shown quantity on deselect, and the plus and minus paths move it by one.
     * It starts at 0 for each adapter, so quantities restored from the models at bind are counted
     * only when onClick registers them.
     */
    var max_qty = 0
    /**
     * Set to false whenever a listener or the bind of a selected row changes the selection.
     */
    var unselected_boolean = false
    var max_select_boolean = true
    /**
     * Positions stored as strings. In multi-select mode each bind replaces its contents with
     * selected_pos, so selected_pos is the real source for which rows show a ticked checkbox.
     */
    var max_select_pos: ArrayList<String> = ArrayList()
    /**
     * Positions currently picked in multi-select mode. Only onClick adds or removes entries, so
     * the list never holds a position twice. Its size is compared with max_selection and is sent
     * as the "selected_pos" extra on quantity changes.
     */
    var selected_pos: ArrayList<Int> = ArrayList()
    /**
     * Parallel to price_pos_list: entry i is the line price, unit price times quantity, of the row
     * at price_pos_list[i]. onClick appends the unit price on select and removes the pair on
     * deselect, and the plus and minus paths overwrite it. For example, rows 2 and 5 with unit
     * 1.50 × 2 and 4.00 × 1 give price_pos_list [2, 5] and price_list [3.0, 4.0], which sum to 7.0
     * for the group.
     */
    var price_list: ArrayList<Float> = ArrayList()
    /**
     * Must keep the same length and order as price_list, because entries are paired by index
     * through indexOf or a scan for the matching position.
     */
    var price_pos_list: ArrayList<Int> = ArrayList()

    var inflater: LayoutInflater =
        context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    /**
     * The English layout is used when the stored language equals "En" ignoring case, otherwise the
     * Arabic one. Both layouts must define every id that MyViewHolder looks up.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view: View = if (LanguagePreferences(context).Language()
                .equals("En", ignoreCase = true)
        ) {
            LayoutInflater.from(parent.context)
                .inflate(R.layout.additional_items_list, parent, false)
        } else {
            LayoutInflater.from(parent.context)
                .inflate(R.layout.additional_items_list_ar, parent, false)
        }
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        // An en-US formatter uses "." for decimals and "," for grouping. With several grouping
        // separators in the pattern, DecimalFormat uses the interval after the last one, so digits
        // group in threes: 1234.5 becomes "1,234.50" and 2.5 becomes "2.50". A new formatter is
        // built on every bind.
        val itemFormat = NumberFormat.getNumberInstance(Locale("en", "US")) as DecimalFormat
        val itemFormatPatten = "##,##,##0.00"
        itemFormat.applyPattern(itemFormatPatten)
        // Writes this adapter's limit into the static AdditionalActivity.max_selection on each
        // bind. When several adapters exist, the value left there is the one from whichever
        // adapter bound last.
        AdditionalActivity.max_selection = max_selection
        //********* Attribute Filter **********//
        var add_size_bool = true
        // Decides whether the row is shown. For a variant item only the price entry whose sizeId
        // matches the current AdditionalActivity.size_id counts; for a plain item any unavailable
        // entry hides the row. The loop stops at the first entry that hides it. An empty
        // additionalPrices leaves add_size_bool true and keeps the row visible. For example, a
        // plain item with entries [available, unavailable] ends with false.
        for (s in 0 until add_item_list!![position].additionalPrices!!.size) {
            if (add_item_list!![position].hasVariant) {
                if (add_item_list!![position].additionalPrices!![s].sizeId == AdditionalActivity.size_id && !add_item_list!![position].additionalPrices!![s].isAvailable) {
                    add_size_bool = add_item_list!![position].additionalPrices!![s].isAvailable
                    break
                } else add_size_bool = true
            } else {
                if (!add_item_list!![position].additionalPrices!![s].isAvailable) {
                    add_size_bool = add_item_list!![position].additionalPrices!![s].isAvailable
                    break
                } else add_size_bool = true
            }
        }
        // A hidden row gets both GONE and 0×0 layout params so it takes no space in the list. The
        // visible branch must restore MATCH_PARENT × WRAP_CONTENT, because a recycled holder can
        // still carry the 0×0 params from a hidden row.
        if (!add_size_bool) {
            holder.itemView.visibility = View.GONE
            holder.itemView.layoutParams = RecyclerView.LayoutParams(0, 0)
        } else {
            holder.itemView.visibility = View.VISIBLE
            holder.itemView.layoutParams = RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }

        // A plain item is priced from its first price entry, so additionalPrices must not be
        // empty. A zero price leaves both texts blank. txt_price1 keeps the formatted unit price,
        // and later code reads it back as the base for every line total; txt_price is the one that
        // shows the line total.
        if (!add_item_list!![position].hasVariant) {
            if (add_item_list!![position].additionalPrices!![0].price == 0.0) {
                holder.txt_price.text = ""
                holder.txt_price1.text = ""
            } else {
                holder.txt_price.text = "" + itemFormat.format(
                    Constants.convertToArabic(
                        add_item_list!![position].additionalPrices!![0].price.toString()
                    )!!.toDouble()
                )
                holder.txt_price1.text = "" + itemFormat.format(
                    Constants.convertToArabic(
                        add_item_list!![position].additionalPrices!![0].price.toString()
                    )!!.toDouble()
                )
            }
        } else {
            // A variant item is priced from the entry for the current size_id. If no entry
            // matches, neither text is written in this bind, so the holder keeps whatever it
            // showed before.
            for (p in 0 until add_item_list!![position].additionalPrices!!.size) {
                if (add_item_list!![position].additionalPrices!![p].sizeId == AdditionalActivity.size_id) {
                    if (add_item_list!![position].additionalPrices!![p].price == 0.0) {
                        holder.txt_price.text = ""
                        holder.txt_price1.text = ""
                    } else {
                        holder.txt_price.text = "" + itemFormat.format(
                            Constants.convertToArabic(
                                add_item_list!![position].additionalPrices!![p].price
                                    .toString()
                            )!!.toDouble()
                        )
                        holder.txt_price1.text = "" + itemFormat.format(
                            Constants.convertToArabic(
                                add_item_list!![position].additionalPrices!![p].price
                                    .toString()
                            )!!.toDouble()
                        )
                    }
                }
            }
        }

        // The quantity stepper only appears when an item can be taken more than once. The
        // out-of-stock block further down hides it again, so it has to stay after this check.
        if (add_item_list!![position].maxQty > 1) {
            holder.add_layout.visibility = View.VISIBLE
        } else {
            holder.add_layout.visibility = View.GONE
        }

        // A selected row shows its stored quantity and line total. A row that is selected but out
        // of stock skips this whole block, so its texts and image stay as the holder last had
        // them.
        if (add_item_list!![position].isSelected) {
            if (add_item_list!![position].isOutOfStock == 0) {
                Log.i("TAG", "add_name_add_item: " + add_item_list!![position].nameEn)
                // The first selected row to bind clears the adapter-wide flag, so this block runs
                // once per adapter and reports that row's current quantity through "Ids". In
                // multi-select mode it then calls onClick. Since the row is not yet in
                // selected_pos, onClick registers it, adds 1 to max_qty, stores the unit price in
                // price_list and resets the row's qty to 1.
                if (sub_item_bool) {
                    sub_item_bool = false
                    // Finds the group's index: the position in add_sub_list1 of the first group
                    // whose id equals add_pos, or -1 if there is none. For example, ids [10, 14,
                    // 20] with add_pos 14 give 1. The same lookup is repeated before each
                    // broadcast and each price update in this adapter.
                    val add_pos_filter = add_sub_list1!!.stream()
                        .filter { s: AdditionalSortGroups -> s.id == add_pos }
                        .findFirst()
                    val add_sub_pos = add_pos_filter.map { o: AdditionalSortGroups? ->
                        add_sub_list1!!.indexOf(
                            o
                        )
                    }.orElse(-1)
                    // "Ids" intents carry the group index, the row position, the group list and
                    // the new quantity. Deselections also set added_pos to true with qty 0, and
                    // quantity changes from plusClick and the minus button add the selected_pos
                    // count. LocalBroadcastManager delivers them only inside this app's process.
                    val intent = Intent("Ids")
                    intent.putExtra("add_group_pos", add_group_pos)
                    intent.putExtra("add_pos", add_sub_pos)
                    intent.putExtra("add_item_pos", position)
                    intent.putExtra("add_sub_list", add_sub_list as Serializable?)
                    intent.putExtra("qty", add_item_list!![position].qty)
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent)

                    //Start Of Default Item Selection
                    if (max_selection > 1) {
                        onClick(position, holder)
                    }
                    //End Of Default Item Selection
                }

                // The contains check keeps the string position from being added twice. In
                // multi-select mode the list is rebuilt from selected_pos a few lines below
                // anyway.
                max_select_boolean = false
                if (!max_select_pos.contains(position.toString())) {
                    max_select_pos.add(position.toString())
                }
                holder.txt_qty.text = "" + add_item_list!![position].qty
                // The shown price is the unit price read back from txt_price1 times the stored
                // qty. For example, "2.50" with qty 3 gives 7.5, formatted as "7.50". A blank unit
                // price, meaning a free add-on, is copied through as blank.
                var price = ""
                if (holder.txt_price1.text.toString() != "") {
                    val d = Constants.convertToArabic(
                        holder.txt_price1.text
                            .toString()
                    )!!
                    price = itemFormat.format(
                        d.toDouble() * add_item_list!![position].qty
                    ).toString()
                } else {
                    price = holder.txt_price1.text.toString()
                }

                holder.txt_price.text = "$price"

                // Multi-select rows use checkbox images, and single-select rows use the add_select
                // and add_unselect images.
                if (max_selection > 1) {
                    holder.img.setImageDrawable(
                        context.resources
                            .getDrawable(R.drawable.check_box_selected)
                    )
                } else {
                    holder.img.setImageDrawable(
                        context.resources
                            .getDrawable(R.drawable.add_select)
                    )
                }
                // This runs on every bind of a selected row, not only on taps, so this group's
                // add_price slot and the totals are recomputed and "price_local" is broadcast
                // again whenever the list redraws.
                onselected(holder, position)
            }
        } else {
            // While sub_item_bool is still set, meaning no selected row has bound yet, each
            // unselected row reports itself as deselected with qty 0 and added_pos.
            if (sub_item_bool) {
                val add_pos_filter = add_sub_list1!!.stream()
                    .filter { s: AdditionalSortGroups -> s.id == add_pos }
                    .findFirst()
                val add_sub_pos = add_pos_filter.map { o: AdditionalSortGroups? ->
                    add_sub_list1!!.indexOf(
                        o
                    )
                }.orElse(-1)
                val intent = Intent("Ids")
                intent.putExtra("add_group_pos", add_group_pos)
                intent.putExtra("add_pos", add_sub_pos)
                intent.putExtra("add_item_pos", position)
                intent.putExtra("add_sub_list", add_sub_list as Serializable?)
                intent.putExtra("added_pos", true)
                intent.putExtra("qty", 0)
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
            }
            holder.txt_qty.text = "" + 0
            // The model's qty is forced to 0 for unselected rows, so a quantity left on a
            // deselected item does not survive a rebind.
            add_item_list!![position].qty = 0
            // Without a selection the row shows the plain unit price again instead of a line
            // total.
            holder.txt_price.text = "" + Constants.convertToArabic(
                holder.txt_price1.text
                    .toString()
            )
            if (max_selection > 1) {
                holder.img.setImageDrawable(
                    context.resources
                        .getDrawable(R.drawable.check_box_unselected)
                )
            } else {
                holder.img.setImageDrawable(
                    context.resources
                        .getDrawable(R.drawable.add_unselect)
                )
            }
        }
        // In multi-select mode max_select_pos is replaced by selected_pos, and any row missing
        // from it gets the empty checkbox, even when its isSelected flag drew a ticked one above.
        if (max_selection > 1) {
            max_select_pos.clear()
            for (s in selected_pos.indices) {
                max_select_pos.add(selected_pos[s].toString())
            }
            if (max_select_pos != null) {
                if (!max_select_pos.contains(position.toString())) {
                    holder.img.setImageDrawable(
                        context.resources
                            .getDrawable(R.drawable.check_box_unselected)
                    )
                }
            } else {
                if (max_select_boolean) {
                    holder.img.setImageDrawable(
                        context.resources
                            .getDrawable(R.drawable.check_box_unselected)
                    )
                }
            }
        }
        // Only the exact value "En" shows nameEn; any other stored value shows nameAr.
        if (LanguagePreferences(context).Language()
                .equals("En", ignoreCase = false)
        ) {
            holder.txt_add_item_name.text = add_item_list!![position].nameEn
        } else {
            holder.txt_add_item_name.text = add_item_list!![position].nameAr
        }

        //Add item Plus Button
        holder.img_plus.setOnClickListener {
            // The lambda captures the bind-time position and holder, and plusClick works on those.
            plusClick(position, holder)
        }

        //Add item minus Button
        holder.img_mins.setOnClickListener {
            // The minus button on a quantity of 1 removes the item rather than leaving it selected
            // at 0. In single-select mode a selected item is cleared and reported with qty 0. In
            // multi-select mode isSelected is set so that onClick runs its toggle, and since a row
            // that shows 1 is normally in selected_pos, onClick removes it. Out-of-stock rows
            // ignore the tap.
            if (holder.txt_qty.text.toString() == "1") {
                if (add_item_list!![position].isOutOfStock == 0) {
                    if (max_selection == 1) {
                        val add_pos_filter = add_sub_list1!!.stream()
                            .filter { s: AdditionalSortGroups -> s.id == add_pos }
                            .findFirst()
                        val add_sub_pos = add_pos_filter.map { o: AdditionalSortGroups? ->
                            add_sub_list1!!.indexOf(
                                o
                            )
                        }.orElse(-1)
                        if (add_item_list!![position].isSelected) {
                            add_item_list!![position].isSelected = false
                            add_item_list!![position].qty = 0
                            max_qty = 0
                            val intent = Intent("Ids")
                            intent.putExtra("add_group_pos", add_group_pos)
                            intent.putExtra("add_pos", add_sub_pos)
                            intent.putExtra("add_item_pos", position)
                            intent.putExtra("add_sub_list", add_sub_list as Serializable?)
                            intent.putExtra("added_pos", true)
                            intent.putExtra("qty", 0)
                            LocalBroadcastManager.getInstance(context)
                                .sendBroadcast(intent)
                        }
                    } else {
                        // onClick does nothing unless isSelected is true, so this assignment is
                        // what lets the call below take effect.
                        add_item_list!![position].isSelected = true
                    }
                    if (max_selection > 1) {
                        onClick(position, holder)
                    }
                    max_select_boolean = false
                    onselected(holder, position)
                    // Totals are updated first, then every row is rebound so the images,
                    // quantities and prices of all rows reflect the change.
                    notifyDataSetChanged()
                }
            } else {
                // Quantities above 1 go down by one. In multi-select mode only rows registered in
                // selected_pos react. For example, qty 3 at unit 2.00 becomes qty 2, max_qty drops
                // by 1, the paired price_list entry becomes 4.0 and the row shows "4.00".
                if (max_selection > 1) {
                    if (selected_pos.contains(position)) {
                        if (add_item_list!![position].qty > 1) {
                            add_item_list!![position].qty = add_item_list!![position].qty - 1
                            max_qty--
                            val pp: Float
                            // A blank unit price counts as 0, so a free add-on adds nothing to
                            // price_list.
                            pp = if (Constants.convertToArabic(
                                    holder.txt_price1
                                        .text.toString()
                                )!!.equals("")
                            ) {
                                0f
                            } else {
                                val p = Constants.convertToArabic(
                                    holder.txt_price1
                                        .text.toString()
                                )
                                java.lang.Float
                                    .parseFloat(p)
                            }
                            pp * add_item_list!![position].qty
                            // The price_list slot paired with this row is found by scanning
                            // price_pos_list. A row that onClick never registered has no slot, and
                            // nothing is written.
                            if (price_pos_list.contains(position)) {
                                for (i in price_list.indices) {
                                    if (price_pos_list[i] == position) {
                                        price_list.set(
                                            i,
                                            pp * add_item_list!![position].qty
                                        )
                                        break
                                    }
                                }
                            }
                            val add_pos_filter = add_sub_list1!!.stream()
                                .filter { s: AdditionalSortGroups -> s.id == add_pos }
                                .findFirst()
                            val add_sub_pos = add_pos_filter.map { o: AdditionalSortGroups? ->
                                add_sub_list1!!.indexOf(
                                    o
                                )
                            }.orElse(-1)

                            val intent = Intent("Ids")
                            intent.putExtra("add_group_pos", add_group_pos)
                            intent.putExtra("add_pos", add_sub_pos)
                            intent.putExtra("add_item_pos", position)
                            intent.putExtra("add_sub_list", add_sub_list as Serializable?)
                            intent.putExtra("selected_pos", selected_pos.size)
                            intent.putExtra("qty", add_item_list!![position].qty)
                            LocalBroadcastManager.getInstance(context)
                                .sendBroadcast(intent)
                            // Re-sums price_list into this group's add_price slot and broadcasts
                            // the new totals.
                            onPirceadded(holder, position)
                        }
                        // The quantity and price texts are rewritten from the model whether or not
                        // the decrement ran. String.format("%s") of the float product, for example
                        // 4.0, gives "4.0", which is parsed and formatted as "4.00".
                        holder.txt_qty.text = "" + add_item_list!![position].qty
                        val p = Constants.convertToArabic(
                            holder.txt_price1
                                .text.toString()
                        )!!
                        if (!p.equals("")) {
                            val pp = java.lang.Float.parseFloat(p)
                            holder.txt_price.text = "" + itemFormat.format(
                                Constants.convertToArabic(
                                    java.lang.String.format(
                                        "%s",
                                        pp * add_item_list!![position].qty
                                    )
                                )!!.toDouble()
                            )
                        }
                    }
                } else {
                    // In single-select mode only a selected row with more than 1 can go down. No
                    // price_list is kept here: onPirceadded recomputes the group price from the
                    // model's unit price times qty.
                    if (add_item_list!![position].isSelected) {
                        if (add_item_list!![position].qty > 1) {
                            add_item_list!![position].qty = add_item_list!![position].qty - 1
                            max_qty--
                            val add_pos_filter = add_sub_list1!!.stream()
                                .filter { s: AdditionalSortGroups -> s.id == add_pos }
                                .findFirst()
                            val add_sub_pos = add_pos_filter.map { o: AdditionalSortGroups? ->
                                add_sub_list1!!.indexOf(
                                    o
                                )
                            }.orElse(-1)
                            val intent = Intent("Ids")
                            intent.putExtra("add_group_pos", add_group_pos)
                            intent.putExtra("add_pos", add_sub_pos)
                            intent.putExtra("add_item_pos", position)
                            intent.putExtra("add_sub_list", add_sub_list as Serializable?)
                            intent.putExtra("selected_pos", selected_pos.size)
                            intent.putExtra("qty", add_item_list!![position].qty)
                            LocalBroadcastManager.getInstance(context)
                                .sendBroadcast(intent)
                            onPirceadded(holder, position)
                        }
                        holder.txt_qty.text = "" + add_item_list!![position].qty
                        val p = Constants.convertToArabic(
                            holder.txt_price1
                                .text.toString()
                        )!!
                        if (!p.equals("")) {
                            val pp = java.lang.Float.parseFloat(p)
                            holder.txt_price.text = "" + itemFormat.format(
                                Constants.convertToArabic(
                                    java.lang.String.format(
                                        "%s",
                                        pp * add_item_list!![position].qty
                                    )
                                )!!.toDouble()
                            )
                        }
                    }
                }
            }
        }

        //Add item Out of stock Option
        if (add_item_list!![position].isOutOfStock != 0) {
            // Any nonzero isOutOfStock shows the overlay. The price becomes INVISIBLE, so it keeps
            // its space, and the stepper becomes GONE, overriding the maxQty check above. The
            // in-stock branch leaves add_layout as that check set it.
            holder.out_of_stock_layout.visibility = View.VISIBLE
            holder.txt_price.visibility = View.INVISIBLE
            holder.add_layout.visibility = View.GONE
        } else {
            holder.out_of_stock_layout.visibility = View.GONE
            holder.txt_price.visibility = View.VISIBLE
        }

        // Tapping the price toggles the item; out-of-stock rows ignore the tap. The tap on the
        // image and the tap on the name repeat the same steps.
        holder.txt_price.setOnClickListener {
            if (add_item_list!![position].isOutOfStock == 0) {
                val add_item_selected: Boolean
                // The old selection state is read before the clearing loop below, so tapping the
                // selected item deselects it, while tapping another one moves the selection. For
                // example, with A selected, tapping B clears A, gives B qty 1, sets max_qty to 1
                // and broadcasts qty 1.
                add_item_selected = add_item_list!![position].isSelected
                if (max_selection == 1) {
                    // In single-select mode every selected item in the group is cleared first, so
                    // at most one stays selected afterwards.
                    for (i in add_item_list!!.indices) {
                        if (add_item_list!![i].isSelected) {
                            add_item_list!![i].isSelected = false
                            add_item_list!![i].qty = 0
                            max_qty = 0
                        }
                    }
                    val add_pos_filter = add_sub_list1!!.stream()
                        .filter { s: AdditionalSortGroups -> s.id == add_pos }
                        .findFirst()
                    val add_sub_pos = add_pos_filter.map { o: AdditionalSortGroups? ->
                        add_sub_list1!!.indexOf(
                            o
                        )
                    }.orElse(-1)
                    if (!add_item_selected) {
                        add_item_list!![position].isSelected = true
                        add_item_list!![position].qty = 1
                        max_qty = 1
                        val intent = Intent("Ids")
                        intent.putExtra("add_group_pos", add_group_pos)
                        intent.putExtra("add_pos", add_sub_pos)
                        intent.putExtra("add_item_pos", position)
                        intent.putExtra("add_sub_list", add_sub_list as Serializable?)
                        intent.putExtra("qty", add_item_list!![position].qty)
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
                    } else {
                        // A tap on the item that was already selected leaves nothing selected, and
                        // the group is reported with qty 0 and added_pos.
                        add_item_list!![position].isSelected = false
                        add_item_list!![position].qty = 0
                        max_qty = 0
                        val intent = Intent("Ids")
                        intent.putExtra("add_group_pos", add_group_pos)
                        intent.putExtra("add_pos", add_sub_pos)
                        intent.putExtra("add_item_pos", position)
                        intent.putExtra("add_sub_list", add_sub_list as Serializable?)
                        intent.putExtra("added_pos", true)
                        intent.putExtra("qty", 0)
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
                    }
                } else {
                    // When max_selection is not 1, the item is only marked here. For max_selection
                    // above 1, onClick then decides whether it is added, removed or refused.
                    add_item_list!![position].isSelected = true
                }
                if (max_selection > 1) {
                    onClick(position, holder)
                }
                max_select_boolean = false
                // onselected writes the group total before notifyDataSetChanged redraws the rows.
                onselected(holder, position)
                notifyDataSetChanged()
            }
        }

        // Tapping the selection image runs the same toggle as tapping the price: clear others in
        // single-select mode, or let onClick toggle in multi-select mode.
        holder.img.setOnClickListener {
            if (add_item_list!![position].isOutOfStock == 0) {
                var add_item_selected = false
                add_item_selected = add_item_list!![position].isSelected
                if (max_selection == 1) {
                    for (i in add_item_list!!.indices) {
                        if (add_item_list!![i].isSelected) {
                            add_item_list!![i].isSelected = false
                            add_item_list!![i].qty = 0
                            max_qty = 0
                        }
                    }
                    val add_pos_filter = add_sub_list1!!.stream()
                        .filter { s: AdditionalSortGroups -> s.id == add_pos }
                        .findFirst()
                    val add_sub_pos = add_pos_filter.map { o: AdditionalSortGroups? ->
                        add_sub_list1!!.indexOf(
                            o
                        )
                    }.orElse(-1)
                    if (!add_item_selected) {
                        add_item_list!![position].isSelected = true
                        add_item_list!![position].qty = 1
                        max_qty = 1
                        val intent = Intent("Ids")
                        intent.putExtra("add_group_pos", add_group_pos)
                        intent.putExtra("add_pos", add_sub_pos)
                        intent.putExtra("add_item_pos", position)
                        intent.putExtra("add_sub_list", add_sub_list as Serializable?)
                        intent.putExtra("qty", add_item_list!![position].qty)
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
                    } else {
                        add_item_list!![position].isSelected = false
                        add_item_list!![position].qty = 0
                        max_qty = 0
                        val intent = Intent("Ids")
                        intent.putExtra("add_group_pos", add_group_pos)
                        intent.putExtra("add_pos", add_sub_pos)
                        intent.putExtra("add_item_pos", position)
                        intent.putExtra("add_sub_list", add_sub_list as Serializable?)
                        intent.putExtra("added_pos", true)
                        intent.putExtra("qty", 0)
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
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

        // Tapping the item name runs the same toggle again, so all three tap targets behave alike.
        holder.txt_add_item_name.setOnClickListener {
            if (add_item_list!![position].isOutOfStock == 0) {
                var add_item_selected = false
                add_item_selected = add_item_list!![position].isSelected
                if (max_selection == 1) {
                    for (i in add_item_list!!.indices) {
                        if (add_item_list!![i].isSelected) {
                            add_item_list!![i].isSelected = false
                            add_item_list!![i].qty = 0
                            max_qty = 0
                        }
                    }
                    val add_pos_filter = add_sub_list1!!.stream()
                        .filter { s: AdditionalSortGroups -> s.id == add_pos }
                        .findFirst()
                    val add_sub_pos = add_pos_filter.map { o: AdditionalSortGroups? ->
                        add_sub_list1!!.indexOf(
                            o
                        )
                    }.orElse(-1)
                    if (!add_item_selected) {
                        add_item_list!![position].isSelected = true
                        add_item_list!![position].qty = 1
                        max_qty = 1
                        val intent = Intent("Ids")
                        intent.putExtra("add_group_pos", add_group_pos)
                        intent.putExtra("add_pos", add_sub_pos)
                        intent.putExtra("add_item_pos", position)
                        intent.putExtra("add_sub_list", add_sub_list as Serializable?)
                        intent.putExtra("qty", add_item_list!![position].qty)
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
                    } else {
                        add_item_list!![position].isSelected = false
                        add_item_list!![position].qty = 0
                        max_qty = 0
                        val intent = Intent("Ids")
                        intent.putExtra("add_group_pos", add_group_pos)
                        intent.putExtra("add_pos", add_sub_pos)
                        intent.putExtra("add_item_pos", position)
                        intent.putExtra("add_sub_list", add_sub_list as Serializable?)
                        intent.putExtra("added_pos", true)
                        intent.putExtra("qty", 0)
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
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

    override fun getItemCount(): Int {
        // Hidden, unavailable items are still counted; they bind as 0×0 rows.
        return add_item_list!!.size
    }

    /**
     * The displayed quantity text picks the path. "0" means the item is not chosen, and the plus
     * button then selects it exactly like a tap, also recording the position in max_select_pos.
     * Any other value raises the quantity by one after three checks in order: the group total
     * against addGroupCount, the distinct-item count against max_selection, and the item's own
     * maxQty. A refusal shows a one-button alert in the stored language.
     */
    fun plusClick(position: Int, holder: MyViewHolder) {
        val itemFormat = NumberFormat.getNumberInstance(Locale("en", "US")) as DecimalFormat
        val itemFormatPatten = "##,##,##0.00"
        itemFormat.applyPattern(itemFormatPatten)
        // The branch depends on the text shown in the row, not on the model's qty.
        if (holder.txt_qty.text.toString() == "0") {
            if (add_item_list!![position].isOutOfStock == 0) {
                var add_item_selected = false
                add_item_selected = add_item_list!![position].isSelected
                if (max_selection == 1) {
                    for (i in add_item_list!!.indices) {
                        if (add_item_list!![i].isSelected) {
                            add_item_list!![i].isSelected = false
                            add_item_list!![i].qty = 0
                            max_qty = 0
                        }
                    }
                    val add_pos_filter = add_sub_list1!!.stream()
                        .filter { s: AdditionalSortGroups -> s.id == add_pos }
                        .findFirst()
                    val add_sub_pos = add_pos_filter.map { o: AdditionalSortGroups? ->
                        add_sub_list1!!.indexOf(
                            o
                        )
                    }.orElse(-1)
                    if (!add_item_selected) {
                        add_item_list!![position].isSelected = true
                        add_item_list!![position].qty = 1
                        max_qty = 1
                        val intent = Intent("Ids")
                        intent.putExtra("add_group_pos", add_group_pos)
                        intent.putExtra("add_pos", add_sub_pos)
                        intent.putExtra("add_item_pos", position)
                        intent.putExtra("add_sub_list", add_sub_list as Serializable?)
                        intent.putExtra("qty", add_item_list!![position].qty)
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
                    } else {
                        add_item_list!![position].isSelected = false
                        add_item_list!![position].qty = 0
                        max_qty = 0
                        val intent = Intent("Ids")
                        intent.putExtra("add_group_pos", add_group_pos)
                        intent.putExtra("add_pos", add_sub_pos)
                        intent.putExtra("add_item_pos", position)
                        intent.putExtra("add_sub_list", add_sub_list as Serializable?)
                        intent.putExtra("added_pos", true)
                        intent.putExtra("qty", 0)
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
                    }
                } else {
                    add_item_list!![position].isSelected = true
                }
                if (max_selection > 1) {
                    onClick(position, holder)
                }
                max_select_boolean = false
                // Appended without a duplicate check; in multi-select mode the list is rebuilt
                // from selected_pos on the next bind.
                max_select_pos.add(position.toString())
                onselected(holder, position)
                notifyDataSetChanged()
            }
        } else {
            // In multi-select mode only rows already in selected_pos can be raised; the plus on
            // any other row with a nonzero shown quantity does nothing.
            if (max_selection > 1) {
                if (selected_pos.contains(position)) {
                    // The group cap is checked first. For example, with addGroupCount 4 and
                    // max_qty 4 the alert reads the max_add_group_qty text followed by " 4.", and
                    // nothing changes.
                    if (max_qty >= addGroupCount) {
                        if (LanguagePreferences(context).Language()
                                .equals("En", ignoreCase = false)
                        ) {
                            Constants.showOneButtonAlertDialog(
                                context.resources
                                    .getString(R.string.max_add_group_qty) + " " + addGroupCount + ".", context.resources
                                    .getString(R.string.app_name),
                                context.resources.getString(R.string.ok), activity
                            )
                        } else {
                            Constants.showOneButtonAlertDialog(
                                context.resources
                                    .getString(R.string.max_add_group_qty_ar) + " " + addGroupCount + ".", context.resources
                                    .getString(R.string.app_name_ar),
                                context.resources.getString(R.string.ok_ar), activity
                            )
                        }
                    } else {
                        // Reaching max_selection here blocks a quantity increase only for an item
                        // that is not already in selected_pos.
                        if (selected_pos.size == max_selection && !selected_pos.contains(position)) {
                            if (LanguagePreferences(context).Language()
                                    .equals("En", ignoreCase = false)
                            ) {
                                Constants.showOneButtonAlertDialog(
                                    context.resources.getString(R.string.max_selection) + " " + max_selection + ".", context
                                        .resources.getString(R.string.app_name),
                                    context.resources.getString(R.string.ok), activity
                                )
                            } else {
                                Constants.showOneButtonAlertDialog(
                                    context.resources
                                        .getString(R.string.max_selection_ar) + " " + max_selection + ".", context.resources
                                        .getString(R.string.app_name_ar),
                                    context.resources.getString(R.string.ok_ar), activity
                                )
                            }
                        } else {
                            // The per-item cap: with maxQty 3 and qty 3 the max_qty alert is shown
                            // instead. Otherwise the quantity and max_qty each rise by one and the
                            // paired price_list entry becomes unit price times the new quantity.
                            if (add_item_list!![position].qty != add_item_list!![position].maxQty) {
                                add_item_list!![position].qty = add_item_list!![position].qty + 1
                                max_qty++
                                val pp: Float
                                pp = if (Constants.convertToArabic(
                                        holder.txt_price1
                                            .text.toString()
                                    )!!.equals("")
                                ) {
                                    0f
                                } else {
                                    val p = Constants.convertToArabic(
                                        holder.txt_price1
                                            .text.toString()
                                    )
                                    java.lang.Float
                                        .parseFloat(p)
                                }
                                pp * add_item_list!![position].qty
                                if (price_pos_list.contains(position)) {
                                    for (i in price_list.indices) {
                                        if (price_pos_list[i] == position) {
                                            price_list.set(
                                                i,
                                                pp * add_item_list!![position].qty
                                            )
                                            break
                                        }
                                    }
                                }
                                // The broadcast and onPirceadded run only after a real increase;
                                // the alerts below change no state.
                                val add_pos_filter = add_sub_list1!!.stream()
                                    .filter { s: AdditionalSortGroups -> s.id == add_pos }
                                    .findFirst()
                                val add_sub_pos = add_pos_filter.map { o: AdditionalSortGroups? ->
                                    add_sub_list1!!.indexOf(
                                        o
                                    )
                                }.orElse(-1)

                                val intent = Intent("Ids")
                                intent.putExtra("add_group_pos", add_group_pos)
                                intent.putExtra("add_pos", add_sub_pos)
                                intent.putExtra("add_item_pos", position)
                                intent.putExtra("add_sub_list", add_sub_list as Serializable?)
                                intent.putExtra("selected_pos", selected_pos.size)
                                intent.putExtra("qty", add_item_list!![position].qty)
                                LocalBroadcastManager.getInstance(context)
                                    .sendBroadcast(intent)
                                onPirceadded(holder, position)
                            } else {
                                if (LanguagePreferences(context)
                                        .Language().equals("En", false)
                                ) {
                                    Constants.showOneButtonAlertDialog(
                                        context.resources.getString(R.string.max_qty) + " " + add_item_list!![position].maxQty + ".",
                                        context.resources.getString(R.string.app_name),
                                        context.resources.getString(R.string.ok),
                                        activity
                                    )
                                } else {
                                    Constants.showOneButtonAlertDialog(
                                        context.resources.getString(R.string.max_qty_ar) + " " + add_item_list!![position].maxQty + ".",
                                        context.resources.getString(R.string.app_name_ar),
                                        context.resources.getString(R.string.ok_ar),
                                        activity
                                    )
                                }
                            }
                        }
                    }
                    // The quantity and line total are redrawn from the model after every outcome,
                    // alerts included, using the unit price in txt_price1.
                    holder.txt_qty.text = "" + add_item_list!![position].qty
                    val p = Constants.convertToArabic(
                        holder.txt_price1
                            .text.toString()
                    )!!
                    if (!p.equals("")) {
                        val pp = java.lang.Float.parseFloat(p)
                        holder.txt_price.text = "" + itemFormat.format(
                            Constants.convertToArabic(
                                java.lang.String.format(
                                    "%s",
                                    pp * add_item_list!![position].qty
                                )
                            )!!.toDouble()
                        )
                    }
                }
            } else {
                // In single-select mode only the selected item can be raised, and its price comes
                // from the model in onPirceadded, not from price_list.
                if (add_item_list!![position].isSelected) {
                    if (max_qty >= addGroupCount) {
                        if (LanguagePreferences(context).Language()
                                .equals("En", ignoreCase = false)
                        ) {
                            Constants.showOneButtonAlertDialog(
                                context.resources
                                    .getString(R.string.max_add_group_qty) + " " + addGroupCount + ".", context.resources
                                    .getString(R.string.app_name),
                                context.resources.getString(R.string.ok), activity
                            )
                        } else {
                            Constants.showOneButtonAlertDialog(
                                context.resources
                                    .getString(R.string.max_add_group_qty_ar) + " " + addGroupCount + ".", context.resources
                                    .getString(R.string.app_name_ar),
                                context.resources.getString(R.string.ok_ar), activity
                            )
                        }
                    } else {
                        // selected_pos is filled only by onClick, which this adapter calls only
                        // when max_selection is above 1. So with max_selection 1 the size here is
                        // 0 and this alert does not appear.
                        if (selected_pos.size == max_selection) {
                            if (LanguagePreferences(context).Language()
                                    .equals("En", ignoreCase = false)
                            ) {
                                Constants.showOneButtonAlertDialog(
                                    context.resources.getString(R.string.max_selection) + " " + max_selection + ".", context
                                        .resources.getString(R.string.app_name),
                                    context.resources.getString(R.string.ok), activity
                                )
                            } else {
                                Constants.showOneButtonAlertDialog(
                                    context.resources
                                        .getString(R.string.max_selection_ar) + " " + max_selection + ".", context.resources
                                        .getString(R.string.app_name_ar),
                                    context.resources.getString(R.string.ok_ar), activity
                                )
                            }
                        } else {
                            // Same per-item cap as the multi-select branch. For example, maxQty 2
                            // and qty 1 gives qty 2, max_qty plus one and a broadcast with qty 2.
                            if (add_item_list!![position].qty != add_item_list!![position].maxQty) {
                                add_item_list!![position].qty = add_item_list!![position].qty + 1
                                max_qty = max_qty + 1
                                val add_pos_filter = add_sub_list1!!.stream()
                                    .filter { s: AdditionalSortGroups -> s.id == add_pos }
                                    .findFirst()
                                val add_sub_pos = add_pos_filter.map { o: AdditionalSortGroups? ->
                                    add_sub_list1!!.indexOf(
                                        o
                                    )
                                }.orElse(-1)
                                val intent = Intent("Ids")
                                intent.putExtra("add_group_pos", add_group_pos)
                                intent.putExtra("add_pos", add_sub_pos)
                                intent.putExtra("add_item_pos", position)
                                intent.putExtra("add_sub_list", add_sub_list as Serializable?)
                                intent.putExtra("selected_pos", selected_pos.size)
                                intent.putExtra("qty", add_item_list!![position].qty)
                                LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
                                onPirceadded(holder, position)
                            } else {
                                if (LanguagePreferences(context).Language()
                                        .equals("En", false)
                                ) {
                                    Constants.showOneButtonAlertDialog(
                                        context.resources.getString(R.string.max_qty) + " " + add_item_list!![position].maxQty + ".",
                                        context.resources.getString(R.string.app_name),
                                        context.resources.getString(R.string.ok),
                                        activity
                                    )
                                } else {
                                    Constants.showOneButtonAlertDialog(
                                        context.resources.getString(R.string.max_qty_ar) + " " + add_item_list!![position].maxQty + ".",
                                        context.resources.getString(R.string.app_name_ar),
                                        context.resources.getString(R.string.ok_ar),
                                        activity
                                    )
                                }
                            }
                        }
                    }
                    holder.txt_qty.text = "" + add_item_list!![position].qty
                    val p = Constants.convertToArabic(
                        holder.txt_price1
                            .text.toString()
                    )!!
                    if (!p.equals("")) {
                        val pp = java.lang.Float.parseFloat(p)
                        holder.txt_price.text = "" + itemFormat.format(
                            Constants.convertToArabic(
                                java.lang.String.format(
                                    "%s",
                                    pp * add_item_list!![position].qty
                                )
                            )!!.toDouble()
                        )
                    }
                }
            }
        }
    }

    /**
     * Multi-select toggle. It acts only when the item's isSelected is already true, which every
     * caller sets before calling. Membership in selected_pos decides the direction: a member is
     * removed, and a non-member is added if the limits allow.
     */
    fun onClick(position: Int, holder: MyViewHolder) {
        var h_position = 0
        var price = 0f
        var h_qty = 0
        h_position = position
        if (add_item_list!![position].isSelected) {
            // Deselect path. max_qty loses the quantity shown in the row, with blank counted as 0.
            // For example, max_qty 5 and a row showing 2 leave 3.
            if (selected_pos.contains(h_position)) {
                selected_pos.remove(h_position)
                val hh = holder.txt_qty.text.toString()
                val q: Int
                q = if (hh == "") {
                    0
                } else {
                    holder.txt_qty.text.toString().toInt()
                }
                h_qty = q
                max_qty = max_qty - h_qty
                Log.i("TAG", "max_qty: $max_qty")
                val p: Float
                // The shown line total is parsed with grouping commas removed, so "1,234.50" reads
                // as 1234.5. The value is only logged.
                p = if (Constants.convertToArabic(holder.txt_price.text.toString())!!
                        .equals("")
                ) {
                    0f
                } else {
                    Constants.convertToArabic(holder.txt_price.text.toString())!!.replace(",", "").toFloat()
                }
                price = p
                for (i in price_list.indices) {
                    Log.i("TAG", "pricelist: " + price_list[i].toString())
                }
                Log.i("TAG", "price: $price")
                // The price_list entry paired with this position in price_pos_list is removed.
                price_list.removeAt(price_pos_list.indexOf(h_position))
                // On a list of Int, Kotlin's remove(h_position) removes the element equal to
                // h_position, so both lists stay in step.
                price_pos_list.remove(h_position)
                val add_pos_filter = add_sub_list1!!.stream()
                    .filter { s: AdditionalSortGroups -> s.id == add_pos }
                    .findFirst()
                val add_sub_pos = add_pos_filter.map { o: AdditionalSortGroups? ->
                    add_sub_list1!!.indexOf(
                        o
                    )
                }.orElse(-1)
                // The row goes back to qty 0 and the plain unit price, the group is told with
                // added_pos, and isSelected is cleared before the redraw.
                holder.txt_qty.text = "" + 0
                add_item_list!![position].qty = 0
                holder.txt_price.text = "" + Constants.convertToArabic(
                    holder.txt_price1.text
                        .toString()
                )
                val intent = Intent("Ids")
                intent.putExtra("add_group_pos", add_group_pos)
                intent.putExtra("add_pos", add_sub_pos)
                intent.putExtra("add_item_pos", position)
                intent.putExtra("add_sub_list", add_sub_list as Serializable?)
                intent.putExtra("added_pos", true)
                intent.putExtra("selected_pos", selected_pos.size)
                intent.putExtra("qty", 0)
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
                holder.img.setImageDrawable(
                    context.resources
                        .getDrawable(R.drawable.check_box_unselected)
                )
                add_item_list!![position].isSelected = false
                notifyDataSetChanged()
            } else {
                // Select path. The group quantity cap is checked before the distinct-item cap. On
                // either refusal isSelected is set back to false, so the rebind does not show the
                // row as chosen.
                if (max_qty >= addGroupCount) {
                    if (LanguagePreferences(context).Language()
                            .equals("En", ignoreCase = false)
                    ) {
                        Constants.showOneButtonAlertDialog(
                            context.resources
                                .getString(R.string.max_add_group_qty) + " " + addGroupCount + ".", context.resources
                                .getString(R.string.app_name),
                            context.resources.getString(R.string.ok), activity
                        )
                    } else {
                        Constants.showOneButtonAlertDialog(
                            context.resources
                                .getString(R.string.max_add_group_qty_ar) + " " + addGroupCount + ".", context.resources
                                .getString(R.string.app_name_ar),
                            context.resources.getString(R.string.ok_ar), activity
                        )
                    }
                    add_item_list!![position].isSelected = false
                    notifyDataSetChanged()
                } else {
                    // There is room for another item, so it is registered with qty 1. Its unit
                    // price goes into price_list paired with its position, and max_qty rises by
                    // one. For example, with max_selection 2 and selected_pos [3], picking row 5
                    // gives [3, 5], and a third pick is refused with the max_selection alert.
                    if (selected_pos.size != max_selection) {
                        selected_pos.add(h_position)
                        max_qty = max_qty + 1

                        val p: Float
                        p = if (Constants.convertToArabic(
                                holder.txt_price1
                                    .text.toString()
                            )!!.equals("")
                        ) {
                            0f
                        } else {
                            // A blank unit price, meaning a free add-on, is stored as 0 so the
                            // group sum stays unaffected.
                            Constants.convertToArabic(holder.txt_price1.text.toString())!!.toFloat()
                        }
                        price = p
                        price_list.add(price)
                        price_pos_list.add(h_position)
                        val add_pos_filter = add_sub_list1!!.stream()
                            .filter { s: AdditionalSortGroups -> s.id == add_pos }
                            .findFirst()
                        val add_sub_pos = add_pos_filter.map { o: AdditionalSortGroups? ->
                            add_sub_list1!!.indexOf(
                                o
                            )
                        }.orElse(-1)
                        holder.txt_qty.text = "" + 1
                        add_item_list!![position].qty = 1
                        holder.txt_price.text = "" + Constants.convertToArabic(
                            holder.txt_price1
                                .text.toString()
                        )
                        val intent = Intent("Ids")
                        intent.putExtra("add_group_pos", add_group_pos)
                        intent.putExtra("add_pos", add_sub_pos)
                        intent.putExtra("add_item_pos", position)
                        intent.putExtra("add_sub_list", add_sub_list as Serializable?)
                        intent.putExtra("selected_pos", selected_pos.size)
                        intent.putExtra("qty", 1)
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
                        holder.img.setImageDrawable(
                            context.resources
                                .getDrawable(R.drawable.check_box_selected)
                        )
                    } else {
                        if (LanguagePreferences(context).Language()
                                .equals("En", ignoreCase = false)
                        ) {
                            Constants.showOneButtonAlertDialog(
                                context.resources.getString(R.string.max_selection) + " " + max_selection + ".", context
                                    .resources.getString(R.string.app_name),
                                context.resources.getString(R.string.ok), activity
                            )
                        } else {
                            Constants.showOneButtonAlertDialog(
                                context.resources
                                    .getString(R.string.max_selection_ar) + " " + max_selection + ".", context.resources
                                    .getString(R.string.app_name_ar),
                                context.resources.getString(R.string.ok_ar), activity
                            )
                        }
                        add_item_list!![position].isSelected = false
                        notifyDataSetChanged()
                    }
                }
            }
        }
    }

    /**
     * Recomputes the group price after a quantity change, writes it into this group's
     * AdditionalActivity.add_price slot, re-sums all slots into madd_price and total_price and
     * broadcasts "price_local". In multi-select mode the group price is the sum of price_list.
     * Otherwise it is the item's unit price from the model times qty. The pos guard skips the work
     * for -1.
     */
    fun onPirceadded(holder: MyViewHolder, pos: Int) {
        if (pos != -1) {
            val add_pos_filter = add_sub_list1!!.stream()
                .filter { s: AdditionalSortGroups -> s.id == add_pos }
                .findFirst()
            val add_sub_pos = add_pos_filter.map { o: AdditionalSortGroups? -> add_sub_list1!!.indexOf(o) }
                .orElse(-1)
            if (max_selection > 1) {
                // The zero check followed by assign or add gives the same result as a plain
                // running sum, because 0 + x equals x. For example, price_list [3.0, 4.0] gives
                // 7.0.
                var totalprice: Float = 0F
                for (i in price_list.indices) {
                    if (totalprice == 0F) {
                        totalprice = price_list[i]
                    } else {
                        totalprice = totalprice + price_list[i]
                    }
                }
                AdditionalActivity.add_price[add_sub_pos] = totalprice
                var ttotalprice: Float = 0f
                // Every group's slot is summed, not just this one. For example, slots [2.0, 7.0]
                // give madd_price 9.0, and with mprice 20.0, total_price becomes 29.0.
                for (i in AdditionalActivity.add_price.indices) {
                    if (ttotalprice == 0f) {
                        ttotalprice = AdditionalActivity.add_price[i]
                    } else {
                        ttotalprice = ttotalprice + AdditionalActivity.add_price[i]
                    }
                }
                AdditionalActivity.madd_price = ttotalprice
                // The discounted total is refreshed only when a discount price is set; otherwise
                // total_discount_price keeps its earlier value.
                if (AdditionalActivity.mdiscount_price != 0f) {
                    AdditionalActivity.total_discount_price =
                        AdditionalActivity.mdiscount_price + ttotalprice
                }
                AdditionalActivity.total_price = AdditionalActivity.mprice + ttotalprice
                // The intent carries no extras; receivers read the updated static fields on
                // AdditionalActivity.
                val intent = Intent("price_local")
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
            } else {
                // A plain item uses its first price entry. For example, unit 1.5 and qty 2 put 3.0
                // into the group's slot.
                if (!add_item_list!![pos].hasVariant) {
                    val p = add_item_list!![pos]
                        .additionalPrices!![0].price
                        .toFloat()
                    AdditionalActivity.add_price[add_sub_pos] = p * add_item_list!![pos].qty
                    var totalprice: Float = 0f
                    for (i in AdditionalActivity.add_price.indices) {
                        if (totalprice == 0f) {
                            totalprice = AdditionalActivity.add_price[i]
                        } else {
                            totalprice = totalprice + AdditionalActivity.add_price[i]
                        }
                    }
                    AdditionalActivity.madd_price = totalprice
                    if (AdditionalActivity.mdiscount_price != 0f) {
                        AdditionalActivity.total_discount_price =
                            AdditionalActivity.mdiscount_price + totalprice
                    }
                    AdditionalActivity.total_price = AdditionalActivity.mprice + totalprice
                    val intent = Intent("price_local")
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
                } else {
                    // A variant item uses the entry for the current size_id. If no entry matches,
                    // nothing is written and nothing is broadcast.
                    for (s in 0 until add_item_list!![pos].additionalPrices!!.size) {
                        if (add_item_list!![pos].additionalPrices!![s].sizeId == AdditionalActivity.size_id) {
                            val p = add_item_list!![pos]
                                .additionalPrices!![s].price
                                .toFloat()
                            AdditionalActivity.add_price[add_sub_pos] = p * add_item_list!![pos].qty
                            var totalprice: Float = 0f
                            for (i in AdditionalActivity.add_price.indices) {
                                if (totalprice == 0f) {
                                    totalprice = AdditionalActivity.add_price[i]
                                } else {
                                    totalprice = totalprice + AdditionalActivity.add_price[i]
                                }
                            }
                            AdditionalActivity.madd_price = totalprice
                            if (AdditionalActivity.mdiscount_price != 0f) {
                                AdditionalActivity.total_discount_price =
                                    AdditionalActivity.mdiscount_price + totalprice
                            }
                            AdditionalActivity.total_price = AdditionalActivity.mprice + totalprice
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
     * Recomputes the group price after a selection change and on each bind of a selected row, then
     * updates the same static totals as onPirceadded and broadcasts "price_local". In multi-select
     * mode the group price is the price_list sum, or 0 when nothing is picked. In single-select
     * mode it is unit price times qty for a selected item and 0 for an unselected one. For
     * example, a selected item at 2.0 × 2 gives 4.0; with another group's slot at 1.5, madd_price
     * is 5.5, and with mprice 10.0, total_price is 15.5.
     */
    fun onselected(holder: MyViewHolder, pos: Int) {
        if (pos != -1) {
            val add_pos_filter = add_sub_list1!!.stream()
                .filter { s: AdditionalSortGroups -> s.id == add_pos }
                .findFirst()
            val add_sub_pos = add_pos_filter.map { o: AdditionalSortGroups? ->
                add_sub_list1!!.indexOf(
                    o
                )
            }.orElse(-1)
            if (max_selection > 1) {
                // With nothing picked in multi-select mode, the group's slot is set to 0 so the
                // last deselection removes its price from the totals.
                if (price_list.size == 0) {
                    AdditionalActivity.add_price[add_sub_pos] = 0f
                    var totalprice: Float = 0f
                    for (i in AdditionalActivity.add_price.indices) {
                        if (totalprice == 0f) {
                            totalprice = AdditionalActivity.add_price[i]
                        } else {
                            totalprice = totalprice + AdditionalActivity.add_price[i]
                        }
                    }
                    AdditionalActivity.madd_price = totalprice
                    if (AdditionalActivity.mdiscount_price != 0f) {
                        AdditionalActivity.total_discount_price =
                            AdditionalActivity.mdiscount_price + totalprice
                    }
                    AdditionalActivity.total_price = AdditionalActivity.mprice + totalprice
                    val intent = Intent("price_local")
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
                } else {
                    var totalprice: Float = 0f
                    for (i in price_list.indices) {
                        if (totalprice == 0f) {
                            totalprice = price_list[i]
                        } else {
                            totalprice = totalprice + price_list[i]
                        }
                    }
                    AdditionalActivity.add_price[add_sub_pos] = totalprice
                    var ttotalprice: Float = 0f
                    for (i in AdditionalActivity.add_price.indices) {
                        if (ttotalprice == 0f) {
                            ttotalprice = AdditionalActivity.add_price[i]
                        } else {
                            ttotalprice = ttotalprice + AdditionalActivity.add_price[i]
                        }
                    }
                    AdditionalActivity.madd_price = ttotalprice
                    if (AdditionalActivity.mdiscount_price != 0f) {
                        AdditionalActivity.total_discount_price =
                            AdditionalActivity.mdiscount_price + ttotalprice
                    }
                    AdditionalActivity.total_price = AdditionalActivity.mprice + ttotalprice
                    val intent = Intent("price_local")
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
                }
            } else {
                // In single-select mode the row's own isSelected flag decides whether its price or
                // 0 goes into the slot.
                if (add_item_list!![pos].isSelected) {
                    if (!add_item_list!![pos].hasVariant) {
                        val p = add_item_list!![pos]
                            .additionalPrices!![0].price
                            .toFloat()
                        AdditionalActivity.add_price[add_sub_pos] = p * add_item_list!![pos].qty
                        var totalprice: Float = 0f
                        for (i in AdditionalActivity.add_price.indices) {
                            if (totalprice == 0f) {
                                totalprice = AdditionalActivity.add_price[i]
                            } else {
                                totalprice = totalprice + AdditionalActivity.add_price[i]
                            }
                        }
                        AdditionalActivity.madd_price = totalprice
                        if (AdditionalActivity.mdiscount_price != 0f) {
                            AdditionalActivity.total_discount_price =
                                AdditionalActivity.mdiscount_price + totalprice
                        }
                        AdditionalActivity.total_price = AdditionalActivity.mprice + totalprice
                        val intent = Intent("price_local")
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
                    } else {
                        for (s in 0 until add_item_list!![pos].additionalPrices!!.size) {
                            if (add_item_list!![pos].additionalPrices!![s].sizeId == AdditionalActivity.size_id) {
                                val p = add_item_list!![pos]
                                    .additionalPrices!![s].price
                                    .toFloat()
                                AdditionalActivity.add_price[add_sub_pos] =
                                    p * add_item_list!![pos].qty
                                var totalprice: Float = 0f
                                for (i in AdditionalActivity.add_price.indices) {
                                    if (totalprice == 0f) {
                                        totalprice = AdditionalActivity.add_price[i]
                                    } else {
                                        totalprice = totalprice + AdditionalActivity.add_price[i]
                                    }
                                }
                                AdditionalActivity.madd_price = totalprice
                                if (AdditionalActivity.mdiscount_price != 0f) {
                                    AdditionalActivity.total_discount_price =
                                        AdditionalActivity.mdiscount_price + totalprice
                                }
                                AdditionalActivity.total_price =
                                    AdditionalActivity.mprice + totalprice
                                val intent = Intent("price_local")
                                LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
                                break
                            }
                        }
                    }
                } else {
                    // For a plain unselected item the slot is zeroed directly. For a variant item
                    // it is zeroed only when an entry for the current size exists.
                    if (!add_item_list!![pos].hasVariant) {
                        AdditionalActivity.add_price[add_sub_pos] = 0f
                        var totalprice: Float = 0f
                        for (i in AdditionalActivity.add_price.indices) {
                            if (totalprice == 0f) {
                                totalprice = AdditionalActivity.add_price[i]
                            } else {
                                totalprice = totalprice + AdditionalActivity.add_price[i]
                            }
                        }
                        AdditionalActivity.madd_price = totalprice
                        if (AdditionalActivity.mdiscount_price != 0f) {
                            AdditionalActivity.total_discount_price =
                                AdditionalActivity.mdiscount_price + totalprice
                        }
                        AdditionalActivity.total_price = AdditionalActivity.mprice + totalprice
                        val intent = Intent("price_local")
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
                    } else {
                        for (s in 0 until add_item_list!![pos].additionalPrices!!.size) {
                            if (add_item_list!![pos].additionalPrices!![s].sizeId == AdditionalActivity.size_id) {
                                AdditionalActivity.add_price[add_sub_pos] = 0f
                                var totalprice: Float = 0f
                                for (i in AdditionalActivity.add_price.indices) {
                                    if (totalprice == 0f) {
                                        totalprice = AdditionalActivity.add_price[i]
                                    } else {
                                        totalprice = totalprice + AdditionalActivity.add_price[i]
                                    }
                                }
                                AdditionalActivity.madd_price = totalprice
                                if (AdditionalActivity.mdiscount_price != 0f) {
                                    AdditionalActivity.total_discount_price =
                                        AdditionalActivity.mdiscount_price + totalprice
                                }
                                AdditionalActivity.total_price =
                                    AdditionalActivity.mprice + totalprice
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

    /**
     * Holds the row's child views, looked up once per holder. txt_price1 stores the formatted unit
     * price that every later multiplication reads back, and txt_price shows the line total.
     */
    class MyViewHolder(convertView: View) : RecyclerView.ViewHolder(convertView) {
        var txt_add_item_name: TextView
        var img: ImageView
        var add_img: ImageView
        var img_plus: ImageView
        var img_mins: ImageView
        var txt_qty: TextView
        var txt_price: TextView
        var txt_price1: TextView
        var add_item_layout: LinearLayout
        var add_layout: LinearLayout
        var out_of_stock_layout: RelativeLayout

        init {
            txt_add_item_name = convertView.findViewById(R.id.txt_add_item_name)
            img = convertView.findViewById(R.id.store_img)
            add_img = convertView.findViewById(R.id.add_img)
            img_plus = convertView.findViewById(R.id.plus)
            img_mins = convertView.findViewById(R.id.mins)
            txt_qty = convertView.findViewById(R.id.qty)
            txt_price = convertView.findViewById(R.id.txt_price)
            txt_price1 = convertView.findViewById(R.id.txt_price1)
            add_item_layout = convertView.findViewById(R.id.add_item_layout)
            add_layout = convertView.findViewById(R.id.add_layout)
            out_of_stock_layout = convertView.findViewById(R.id.out_of_stock_layout)

            // The empty listener marks the row as clickable without doing anything; selection
            // changes come only from the listeners set on the price, image, name and stepper
            // views.
            convertView.setOnClickListener {

            }
        }
    }
}
