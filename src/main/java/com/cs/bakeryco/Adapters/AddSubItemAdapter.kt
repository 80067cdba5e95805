/*
 * Renders each additional group as one row with a nested list of its items, and prepares the
 * shared model before those item lists are built. Each bind picks the header style, collapses
 * groups whose items are all unavailable for the size in AdditionalActivity.size_id, and
 * preselects items. Preselection uses either the group's stored choices or its first recommended
 * item, and writes isSelected and qty straight into add_sub_list. Only after that does it attach a
 * child adapter chosen by groupType: 1 vertical AddItemAdapter, 2 horizontal AddItemAdapter1, 3
 * vertical AddMoreBeansAdapter. The child adapters therefore see flags already set by this bind.
 */
package com.cs.bakeryco.Adapters

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.cs.bakeryco.Activities.AdditionalActivity
import com.cs.bakeryco.Models.AdditionalList
import com.cs.bakeryco.R
import com.cs.bakeryco.Utils.LanguagePreferences
import com.cs.bakeryco.Utils.UserPreferences

/**
 * add_sub_list supplies one row per group and is changed in place during binding. add_sub_list1
 * and store_id are not read here; they are only handed on to each child adapter. context is used
 * for layouts, strings, drawables and the language preference, while activity is used for the
 * theme preferences and is also forwarded.
 */
class AddSubItemAdapter(
    var context: Context,
    var add_sub_list: ArrayList<AdditionalList.AdditionalSortGroups>?,
    var store_id: Int,
    var add_sub_list1: ArrayList<AdditionalList.AdditionalSortGroups>?,
    var activity: Activity
) :
    RecyclerView.Adapter<AddSubItemAdapter.MyViewHolder>() {

    /**
     * These three fields are reassigned on every bind of a matching group type, so each holds the
     * child adapter of the row bound most recently. Reading one before any row of that type has
     * been bound throws UninitializedPropertyAccessException.
     */
    lateinit var add_Item_adapter: AddItemAdapter
    lateinit var add_Img_Item_adapter: AddItemAdapter1
    lateinit var add_More_Beans_adapter: AddMoreBeansAdapter
    var inflater: LayoutInflater
    var pos = 0
    init {
        inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val v: View
        // The language preference is compared case-insensitively here, and any value other than En
        // selects the _ar layout. Both layouts must contain every id that MyViewHolder looks up,
        // or the lookups there fail.
        if (LanguagePreferences(context).Language().equals("En", true)) {
            v = LayoutInflater.from(parent.context)
                .inflate(R.layout.additional_group_list, parent, false)
        } else {
            v = LayoutInflater.from(parent.context)
                .inflate(R.layout.additional_group_list_ar, parent, false)
        }
        return MyViewHolder(v)
    }

    @SuppressLint("ResourceAsColor")
    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {

        // The !! throws if the theme flag is null. Color.parseColor throws
        // IllegalArgumentException for any stored colour string it cannot parse. The cast requires
        // the group_name background to be a GradientDrawable, which holds for a shape drawable in
        // the layout. When no theme is set, fixed colours are used instead.
        if (UserPreferences(activity).checkThemeColor()!!) {
            (holder.group_name.background as GradientDrawable).setColor(
                Color.parseColor(
                    UserPreferences(activity).foregroundColor()
                )
            );
            holder.group_name.setTextColor(Color.parseColor(UserPreferences(activity).textColor()));
            holder.add_sub_layout.setBackgroundColor(
                Color.parseColor(
                    UserPreferences(activity).foregroundColor()
                )
            );
            holder.add_sub_name.setTextColor(
                Color.parseColor(
                    UserPreferences(activity).textColor()
                )
            );
        } else {
            (holder.group_name.background as GradientDrawable).setColor(
                Color.parseColor(
                    "#6B796C"
                )
            );
            holder.group_name.setTextColor(Color.parseColor("#FFFFFF"));
            holder.add_sub_layout.setBackgroundColor(Color.parseColor("#6B796C"));
            holder.add_sub_name.setTextColor(Color.parseColor("#FFFFFF"));
        }


        if (position == add_sub_list!!.size - 1 && add_sub_list!!.get(position).groupType != 1 && add_sub_list!!.get(
                position
            ).groupType != 3
        ) {
            holder.card_sub_layout.visibility = View.GONE
            holder.group_name.visibility = View.VISIBLE
            holder.add_view.visibility = View.GONE
        } else if (position == add_sub_list!!.size - 1 && add_sub_list!!.get(position).groupType == 1 ||
            add_sub_list!!.get(position).groupType == 3
        ) {
            holder.card_sub_layout.visibility = View.VISIBLE
            holder.group_name.visibility = View.GONE
            holder.add_view.visibility = View.GONE
        } else if (position != add_sub_list!!.size - 1 && add_sub_list!!.get(position).groupType != 1 &&
            add_sub_list!!.get(position).groupType != 3
        ) {
            holder.card_sub_layout.visibility = View.GONE
            holder.group_name.visibility = View.VISIBLE
            holder.add_view.visibility = View.GONE
        } else if (position != add_sub_list!!.size - 1 && add_sub_list!!.get(position).groupType == 1 ||
            add_sub_list!!.get(position).groupType == 3
        ) {
            holder.card_sub_layout.visibility = View.VISIBLE
            holder.group_name.visibility = View.GONE
            holder.add_view.visibility = View.GONE
        }
        // This check alone decides which header the row ends with. Types 1 and 3 show the card
        // with the toggle arrow, and every other type shows only the plain group name.
        if (add_sub_list!!.get(position).groupType == 1 || add_sub_list!!.get(position).groupType == 3) {
            holder.card_sub_layout.visibility = View.VISIBLE
            holder.group_name.visibility = View.GONE
            holder.add_view.visibility = View.GONE
        } else {
            holder.card_sub_layout.visibility = View.GONE
            holder.group_name.visibility = View.VISIBLE
            holder.add_view.visibility = View.GONE
        }


        // This collects one false entry for each price whose sizeId equals the size chosen in
        // AdditionalActivity and that is marked unavailable. Prices for other sizes are ignored.
        // An additional with no price for that size therefore adds nothing and keeps the group
        // visible. Both additionals and each additionalPrices list must be non-null, or the !!
        // throws.
        var availble_item = ArrayList<Boolean>()


        for (k in 0 until add_sub_list!!.get(position).additionals!!.size) {
            for (m in 0 until add_sub_list!!.get(position).additionals!!.get(k).additionalPrices!!.size) {
                if (add_sub_list!!.get(position).additionals!!.get(k).additionalPrices!!
                        .get(m).sizeId!!.equals(AdditionalActivity.size_id)
                ) {
                    if (add_sub_list!!.get(position).additionals!!.get(k)
                            .additionalPrices!!.get(m).isAvailable == false
                    ) {
                        availble_item.add(
                            add_sub_list!!.get(position).additionals!!.get(k)
                                .additionalPrices!!.get(m).isAvailable
                        )
                    }
                }

            }

        }
        // For example, take 3 additionals whose prices for the chosen size are all unavailable: 3
        // equals 3, so the row is hidden. If one additional has no price for that size, 2 does not
        // equal 3 and the row stays. A group with no additionals gives 0 equals 0 and is also
        // hidden. isAvailbleGroup is written back to the model on every bind.
        if (availble_item.size.equals(add_sub_list!!.get(position).additionals!!.size)){
            add_sub_list!!.get(position).isAvailbleGroup = true

            holder.main_layout.visibility = View.GONE
            // GONE alone is not enough here, so the layout params are also shrunk to 0 by 0. The
            // else branch restores MATCH_PARENT by WRAP_CONTENT, because a holder collapsed for
            // one group may be recycled for a visible one.
            holder.main_layout.layoutParams = LinearLayout.LayoutParams(0, 0)
        } else {

            add_sub_list!!.get(position).isAvailbleGroup = false
            holder.main_layout.visibility = View.VISIBLE

            holder.main_layout.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }



        // The customized label follows the group's customized flag on every bind, so a recycled
        // holder never keeps a stale label.
        if (add_sub_list!!.get(position).customized) {
            holder.customized.visibility = View.VISIBLE
        } else {
            holder.customized.visibility = View.GONE
        }
        if (LanguagePreferences(context).Language().equals("En")) {

            // When a minimum is set, it is appended to the header text. For example, nameEn
            // "Toppings" with minSelection 2 becomes "Toppings  (" + the min string + "-2)". The
            // plain group_name always shows the bare name.
            if (add_sub_list!!.get(position).minSelection > 0)
                holder.add_sub_name.text =
                    add_sub_list!!.get(position).nameEn + "  (" + context.resources.getString(R.string.min) + "-" + add_sub_list!!.get(
                        position
                    ).minSelection + ")"
            else
                holder.add_sub_name.text = add_sub_list!!.get(position).nameEn

            holder.group_name.text = add_sub_list!!.get(position).nameEn
        } else {

            if (add_sub_list!!.get(position).minSelection > 0)
                holder.add_sub_name.text =
                    add_sub_list!!.get(position).nameAr + "  (" + context.resources.getString(R.string.min_ar) + "-" + add_sub_list!!.get(
                        position
                    ).minSelection + ")"
            else
                holder.add_sub_name.text = add_sub_list!!.get(position).nameAr
            holder.group_name.text = add_sub_list!!.get(position).nameAr
        }
        // This sets the starting state of the list: types 1 and 3 start collapsed with a down
        // arrow when nothing is required, and expanded otherwise. The expanded arrow points right
        // for En and left for other languages. The type branches below may override this after
        // preselection.
        if (add_sub_list!!.get(position).groupType == 1 || add_sub_list!!.get(position).groupType == 3) {

            if (add_sub_list!!.get(position).minSelection == 0)
            {
                holder.add_items_list.visibility = View.GONE
                holder.img_down_arrow.setImageDrawable(context.resources.getDrawable(R.drawable.white_down_arrow))
            } else
            {
                holder.add_items_list.visibility = View.VISIBLE


                if (LanguagePreferences(context).Language().equals("En"))
                {
                    holder.img_down_arrow.setImageDrawable(context.resources.getDrawable(R.drawable.white_right_arrow))
                } else {
                    holder.img_down_arrow.setImageDrawable(context.resources.getDrawable(R.drawable.white_left_arrow))
                }
            }

        } else {
            holder.add_items_list.visibility = View.VISIBLE
        }

        // Tapping the header toggles the item list and swaps the arrow to match. The state lives
        // only in the view and is not stored in the model. A later rebind of the same position
        // therefore resets it by the rules above. The listener is set again on every bind, so it
        // always acts on the current holder.
        holder.add_sub_layout.setOnClickListener { view ->

            if (holder.add_items_list.visibility == View.VISIBLE) {
                holder.add_items_list.visibility = View.GONE
                holder.img_down_arrow.setImageDrawable(context.resources.getDrawable(R.drawable.white_down_arrow))
            } else {
                holder.add_items_list.visibility = View.VISIBLE

                if (LanguagePreferences(context).Language().equals("En")) {
                    holder.img_down_arrow.setImageDrawable(context.resources.getDrawable(R.drawable.white_right_arrow))
                } else {
                    holder.img_down_arrow.setImageDrawable(context.resources.getDrawable(R.drawable.white_left_arrow))
                }
            }
        }


        // A vertical list is used for group type 1. The layout manager and the adapter are
        // replaced on every bind, so a recycled holder carries nothing over from the group it
        // showed before.
        if (add_sub_list!!.get(position).groupType == 1) {
            holder.add_items_list.rotation = 0f
            var additions_items_layout_Manager =
                LinearLayoutManager(context, LinearLayout.VERTICAL, false)
            holder.add_items_list.layoutManager = additions_items_layout_Manager


            // This records the index of each preselected item as a string. Only its size is read
            // later, where it decides whether the list starts expanded.
            var single_selection_pos = ArrayList<String>()

            // When additionalGroupId equals the group id, every additional whose additionalId
            // equals its additionalItemId is treated as chosen, and more than one can be.
            // Otherwise the else branch picks the first additional whose first price is flagged
            // isRecommended.
            if (add_sub_list!!.get(position).additionalGroupId != null && add_sub_list!!.get(position).additionalGroupId!!.equals(
                    add_sub_list!!.get(position).id
                )
            ) {
                for (m in 0 until add_sub_list!!.get(position).additionals!!.size) {


                Log.i("TAG", "getAdditionalId: " + add_sub_list!!.get(position).additionals!!.get(m).additionalId);

                    if (add_sub_list!!.get(position).additionals!!.get(m)
                            .additionalId != null && add_sub_list!!.get(position).additionals!!
                            .get(m).additionalId!!.equals(
                                add_sub_list!!.get(position).additionals!!.get(m)
                                    .additionalItemId
                            )
                    ) {
                        Log.i("TAG", "recommed_pos_i: "+m);

                        Log.i("TAG", "recommed_qty: " + add_sub_list!!.get(position).additionals!!.get(m).additionalQty!!);
                        single_selection_pos.add(m.toString());
                        // The first price for the chosen size decides; with no matching price the item counts as available
                        var is_availble = true
                        for (x in 0 until add_sub_list!!.get(position).additionals!!
                            .get(m).additionalPrices!!.size) {
                            if(add_sub_list!!.get(position).additionals!!.get(m).hasVariant == false){
                                is_availble = add_sub_list!!.get(position).additionals!!.get(m)
                                    .additionalPrices!!.get(x).isAvailable
                                break;
                            }else{
                                if (add_sub_list!!.get(position).additionals!!.get(m)
                                        .additionalPrices!!.get(x).sizeId!!.equals(AdditionalActivity.size_id))
                                {
                                    is_availble = add_sub_list!!.get(position).additionals!!.get(m)
                                        .additionalPrices!!.get(x).isAvailable
                                    break;
                                }
                            }
                        }

                        if (is_availble) {
                            add_sub_list!!.get(position).additionals!!.get(m).isSelected = true
                            // A stored quantity is copied only when it is above 1. For example,
                            // additionalQty 3 sets qty to 3, while additionalQty 1 leaves qty at
                            // whatever it already held. The !! throws if additionalQty is null.
                            if (add_sub_list!!.get(position).additionals!!.get(m).additionalQty!! > 1) {
                                add_sub_list!!.get(position).additionals!!.get(m).qty = add_sub_list!!.get(position).additionals!!.get(m).additionalQty!!
                            }
                        } else {
                            // An unavailable item is cleared and its qty set to 0. A stored or
                            // recommended choice is therefore never shown as selected when it
                            // cannot be ordered.
                            add_sub_list!!.get(position).additionals!!.get(m).isSelected = false
                            add_sub_list!!.get(position).additionals!!.get(m).qty = 0
                        }
                    }
                }
            } else {
                // The break below stops at the first recommended item, so at most one item is
                // preselected here, always with qty 1.
                for (m in 0 until add_sub_list!!.get(position).additionals!!.size) {
                    // Only the first price entry is checked for isRecommended. A non-null but
                    // empty price list makes get(0) throw IndexOutOfBoundsException.
                    if (add_sub_list!!.get(position).additionals!!.get(m).additionalPrices != null &&
                        add_sub_list!!.get(position).additionals!!.get(m).additionalPrices!!
                            .get(0).isRecommended
                    ) {
                        single_selection_pos.add(m.toString());
                        var is_availble = true
                        for (x in 0 until add_sub_list!!.get(position).additionals!!
                            .get(m).additionalPrices!!.size) {
                            if(add_sub_list!!.get(position).additionals!!.get(m).hasVariant == false){
                                is_availble = add_sub_list!!.get(position).additionals!!.get(m)
                                    .additionalPrices!!.get(x).isAvailable
                                break;
                            }else{
                                if (add_sub_list!!.get(position).additionals!!.get(m)
                                        .additionalPrices!!.get(x).sizeId!!.equals(AdditionalActivity.size_id))
                                {
                                    is_availble = add_sub_list!!.get(position).additionals!!.get(m)
                                        .additionalPrices!!.get(x).isAvailable
                                    break;
                                }
                            }
                        }
                        if (is_availble) {
                            add_sub_list!!.get(position).additionals!!.get(m).isSelected = true
                            add_sub_list!!.get(position).additionals!!.get(m).qty = 1
                        } else {
                            add_sub_list!!.get(position).additionals!!.get(m).isSelected = false
                            add_sub_list!!.get(position).additionals!!.get(m).qty = 0
                        }
                        break;
                    }
                }

            }

            if (add_sub_list!!.get(position).groupType == 1 || add_sub_list!!.get(position).groupType == 3) {

                // If any item was preselected, the list opens so the choice is visible. If none
                // was and minSelection is 0, it collapses. Otherwise it opens so the user can meet
                // the minimum.
                if (single_selection_pos.size != 0) {
                    holder.add_items_list.visibility = View.VISIBLE

                    if (LanguagePreferences(context).Language().equals("En")) {
                        holder.img_down_arrow.setImageDrawable(context.resources.getDrawable(R.drawable.white_right_arrow))
                    } else {
                        holder.img_down_arrow.setImageDrawable(context.resources.getDrawable(R.drawable.white_left_arrow))
                    }
                }
                else if (add_sub_list!!.get(position).minSelection == 0)
                {
                    holder.add_items_list.visibility = View.GONE
                    holder.img_down_arrow.setImageDrawable(context.resources.getDrawable(R.drawable.white_down_arrow))
                } else
                {
                    holder.add_items_list.visibility = View.VISIBLE

                    if (LanguagePreferences(context).Language().equals("En")) {
                        holder.img_down_arrow.setImageDrawable(context.resources.getDrawable(R.drawable.white_right_arrow))
                    } else {
                        holder.img_down_arrow.setImageDrawable(context.resources.getDrawable(R.drawable.white_left_arrow))
                    }
                }
            } else {
                holder.add_items_list.visibility = View.VISIBLE
            }

            // This is true when any additional in the group is selected. That includes any
            // selection already on the model before this bind, not just items chosen above. The
            // result goes to the child adapter.
            var is_selected_iitems = false
            for (i in 0 until add_sub_list!!.get(position).additionals!!.size) {
                if (add_sub_list!!.get(position).additionals!!.get(i).isSelected) {
                    is_selected_iitems = true
                    break;
                }
            }

            // The child adapter receives the same additionals list whose isSelected and qty were
            // just set. It also gets the group id, this row's position, maxSelection,
            // addGroupCount and both full group lists.
            add_Item_adapter = AddItemAdapter(
                context,
                add_sub_list!!.get(position).additionals,
                store_id,
                add_sub_list!!.get(position).id!!,
                add_sub_list,
                add_sub_list1,
                position,
                add_sub_list!!.get(position).maxSelection,
                add_sub_list!!.get(position).addGroupCount,
                is_selected_iitems,
                activity
            )
            holder.add_items_list.adapter = add_Item_adapter

        } else if (add_sub_list!!.get(position).groupType == 2) {
            // Group type 2 is shown as a horizontal strip using AddItemAdapter1.
            var additions_items_layout_Manager =
                LinearLayoutManager(context, LinearLayout.HORIZONTAL, false)
            holder.add_items_list.layoutManager = additions_items_layout_Manager

            // The value -1 means no item was preselected. Otherwise it holds the index of the
            // single item chosen, because both branches below break after the first match.
            var image_selection_pos = -1

            if (add_sub_list!!.get(position).additionalGroupId != null && add_sub_list!!.get(position).additionalGroupId!!.equals(
                    add_sub_list!!.get(position).id
                )
            ) {

                // Unlike type 1, only the first stored choice is applied, and qty is always set to
                // additionalQty. The !! there throws if additionalQty is null.
                for (m in 0 until add_sub_list!!.get(position).additionals!!.size) {
                    if (add_sub_list!!.get(position).additionals!!.get(m)
                            .additionalId != null && add_sub_list!!.get(position).additionals!!
                            .get(m).additionalId!!.equals(
                                add_sub_list!!.get(position).additionals!!.get(m)
                                    .additionalItemId
                            )
                    ) {

                        var is_availble = true
                        for (x in 0 until add_sub_list!!.get(position).additionals!!
                            .get(m).additionalPrices!!.size) {
                            if(add_sub_list!!.get(position).additionals!!.get(m).hasVariant == false){
                                is_availble = add_sub_list!!.get(position).additionals!!.get(m)
                                    .additionalPrices!!.get(x).isAvailable
                                break;
                            }else{
                                if (add_sub_list!!.get(position).additionals!!.get(m)
                                        .additionalPrices!!.get(x).sizeId!!.equals(AdditionalActivity.size_id))
                                {
                                    is_availble = add_sub_list!!.get(position).additionals!!.get(m)
                                        .additionalPrices!!.get(x).isAvailable
                                    break;
                                }
                            }
                        }

                        if (is_availble) {
                            add_sub_list!!.get(position).additionals!!.get(m).isSelected = true
                            add_sub_list!!.get(position).additionals!!.get(m).qty = add_sub_list!!.get(position).additionals!!.get(m).additionalQty!!
                        } else {
                            add_sub_list!!.get(position).additionals!!.get(m).isSelected = false
                            add_sub_list!!.get(position).additionals!!.get(m).qty = 0
                        }
                        image_selection_pos = m
                        break;
                    }
                }
            } else {
                // As in type 1, the first additional whose first price is recommended is
                // preselected with qty 1, subject to its availability.
                for (m in 0 until add_sub_list!!.get(position).additionals!!.size) {
                    if (add_sub_list!!.get(position).additionals!!.get(m).additionalPrices != null &&
                        add_sub_list!!.get(position).additionals!!.get(m).additionalPrices!!
                            .get(0).isRecommended
                    ) {
                        var is_availble = true
                        for (x in 0 until add_sub_list!!.get(position).additionals!!
                            .get(m).additionalPrices!!.size) {
                            if(add_sub_list!!.get(position).additionals!!.get(m).hasVariant == false){
                                is_availble = add_sub_list!!.get(position).additionals!!.get(m)
                                    .additionalPrices!!.get(x).isAvailable
                                break;
                            }else{
                                if (add_sub_list!!.get(position).additionals!!.get(m)
                                        .additionalPrices!!.get(x).sizeId!!.equals(AdditionalActivity.size_id))
                                {
                                    is_availble = add_sub_list!!.get(position).additionals!!.get(m)
                                        .additionalPrices!!.get(x).isAvailable
                                    break;
                                }
                            }
                        }
                        if (is_availble) {
                            add_sub_list!!.get(position).additionals!!.get(m).isSelected = true
                            add_sub_list!!.get(position).additionals!!.get(m).qty = 1
                        } else {
                            add_sub_list!!.get(position).additionals!!.get(m).isSelected = false
                            add_sub_list!!.get(position).additionals!!.get(m).qty = 0
                        }
                        image_selection_pos = m
                        break;
                    }
                }
            }

            if (add_sub_list!!.get(position).groupType == 1 || add_sub_list!!.get(position).groupType == 3) {

                if (image_selection_pos != -1) {
                    holder.add_items_list.visibility = View.VISIBLE

                    if (LanguagePreferences(context).Language().equals("En")) {
                        holder.img_down_arrow.setImageDrawable(context.resources.getDrawable(R.drawable.white_right_arrow))
                    } else {
                        holder.img_down_arrow.setImageDrawable(context.resources.getDrawable(R.drawable.white_left_arrow))
                    }
                } else if (add_sub_list!!.get(position).minSelection == 0)
                {
                    holder.add_items_list.visibility = View.GONE
                    holder.img_down_arrow.setImageDrawable(context.resources.getDrawable(R.drawable.white_down_arrow))
                } else
                {
                    holder.add_items_list.visibility = View.VISIBLE

                    if (LanguagePreferences(context).Language().equals("En")) {
                        holder.img_down_arrow.setImageDrawable(context.resources.getDrawable(R.drawable.white_right_arrow))
                    } else {
                        holder.img_down_arrow.setImageDrawable(context.resources.getDrawable(R.drawable.white_left_arrow))
                    }
                }
            } else {
                // Image groups keep their item strip visible whatever was preselected.
                holder.add_items_list.visibility = View.VISIBLE
            }

            // This is computed after preselection, so the image adapter learns whether anything in
            // the group is selected.
            var is_selected_iitems = false
            for (i in 0 until add_sub_list!!.get(position).additionals!!.size) {
                if (add_sub_list!!.get(position).additionals!!.get(i).isSelected) {
                    is_selected_iitems = true
                    break;
                }
            }

            add_Img_Item_adapter = AddItemAdapter1(
                context,
                add_sub_list!!.get(position).additionals,
                store_id,
                add_sub_list!!.get(position).id!!,
                add_sub_list,
                add_sub_list1,
                position,
                add_sub_list!!.get(position).maxSelection,
                add_sub_list!!.get(position).addGroupCount,
                is_selected_iitems,
                activity
            )
            holder.add_items_list.adapter = add_Img_Item_adapter
        } else if (add_sub_list!!.get(position).groupType == 3) {
            // Group type 3 uses the same vertical layout and preselection rules as type 1, but
            // hands the items to AddMoreBeansAdapter.
            holder.add_items_list.rotation = 0f
            var additions_items_layout_Manager =
                LinearLayoutManager(context, LinearLayout.VERTICAL, false)
            holder.add_items_list.layoutManager = additions_items_layout_Manager


            var single_selection_pos = ArrayList<String>()

            if (add_sub_list!!.get(position).additionalGroupId != null && add_sub_list!!.get(position).additionalGroupId!!.equals(
                    add_sub_list!!.get(position).id
                )
            ) {
                // Every additional whose additionalId equals its additionalItemId is applied, with
                // qty copied only when additionalQty is above 1. Indexes are added to
                // single_selection_pos only in the recommended branch below.
                for (m in 0 until add_sub_list!!.get(position).additionals!!.size) {
                    if (add_sub_list!!.get(position).additionals!!.get(m)
                            .additionalId != null && add_sub_list!!.get(position).additionals!!
                            .get(m).additionalId!!.equals(
                                add_sub_list!!.get(position).additionals!!.get(m)
                                    .additionalItemId
                            )
                    ) {
                        var is_availble = true
                        for (x in 0 until add_sub_list!!.get(position).additionals!!
                            .get(m).additionalPrices!!.size) {
                            if(add_sub_list!!.get(position).additionals!!.get(m).hasVariant == false){
                                is_availble = add_sub_list!!.get(position).additionals!!.get(m)
                                    .additionalPrices!!.get(x).isAvailable
                                break;
                            }else{
                                if (add_sub_list!!.get(position).additionals!!.get(m)
                                        .additionalPrices!!.get(x).sizeId!!.equals(AdditionalActivity.size_id))
                                {
                                    is_availble = add_sub_list!!.get(position).additionals!!.get(m)
                                        .additionalPrices!!.get(x).isAvailable
                                    break;
                                }
                            }
                        }
                        if (is_availble) {
                            add_sub_list!!.get(position).additionals!!.get(m).isSelected = true
                            if (add_sub_list!!.get(position).additionals!!.get(m).additionalQty!! > 1){
                                add_sub_list!!.get(position).additionals!!.get(m).qty = add_sub_list!!.get(position).additionals!!.get(m).additionalQty!!
                            }
                        } else {
                            add_sub_list!!.get(position).additionals!!.get(m).isSelected = false
                            add_sub_list!!.get(position).additionals!!.get(m).qty = 0
                        }
                    }
                }
            } else {
                // This picks the first recommended additional, records its index and gives it qty
                // 1 when available.
                for (m in 0 until add_sub_list!!.get(position).additionals!!.size) {
                    if (add_sub_list!!.get(position).additionals!!.get(m).additionalPrices != null &&
                        add_sub_list!!.get(position).additionals!!.get(m).additionalPrices!!
                            .get(0).isRecommended
                    ) {
                        single_selection_pos.add(m.toString());
                        var is_availble = true
                        for (x in 0 until add_sub_list!!.get(position).additionals!!
                            .get(m).additionalPrices!!.size) {
                            if(add_sub_list!!.get(position).additionals!!.get(m).hasVariant == false){
                                is_availble = add_sub_list!!.get(position).additionals!!.get(m)
                                    .additionalPrices!!.get(x).isAvailable
                                break;
                            }else{
                                if (add_sub_list!!.get(position).additionals!!.get(m)
                                        .additionalPrices!!.get(x).sizeId!!.equals(AdditionalActivity.size_id))
                                {
                                    is_availble = add_sub_list!!.get(position).additionals!!.get(m)
                                        .additionalPrices!!.get(x).isAvailable
                                    break;
                                }
                            }
                        }

                        if (is_availble) {
                            add_sub_list!!.get(position).additionals!!.get(m).isSelected = true
                            add_sub_list!!.get(position).additionals!!.get(m).qty = 1
                        } else {
                            add_sub_list!!.get(position).additionals!!.get(m).isSelected = false
                            add_sub_list!!.get(position).additionals!!.get(m).qty = 0
                        }
                        break;
                    }
                }

            }

            if (add_sub_list!!.get(position).groupType == 1 || add_sub_list!!.get(position).groupType == 3) {

                // This uses the same expansion rule as type 1: open if something was recorded,
                // collapsed if nothing is required, and otherwise open.
                if (single_selection_pos.size != 0) {
                    holder.add_items_list.visibility = View.VISIBLE

                    if (LanguagePreferences(context).Language().equals("En")) {
                        holder.img_down_arrow.setImageDrawable(context.resources.getDrawable(R.drawable.white_right_arrow))
                    } else {
                        holder.img_down_arrow.setImageDrawable(context.resources.getDrawable(R.drawable.white_left_arrow))
                    }
                } else if (add_sub_list!!.get(position).minSelection == 0)
                {
                    holder.add_items_list.visibility = View.GONE
                    holder.img_down_arrow.setImageDrawable(context.resources.getDrawable(R.drawable.white_down_arrow))
                } else
                {
                    holder.add_items_list.visibility = View.VISIBLE

                    if (LanguagePreferences(context).Language().equals("En")) {
                        holder.img_down_arrow.setImageDrawable(context.resources.getDrawable(R.drawable.white_right_arrow))
                    } else {
                        holder.img_down_arrow.setImageDrawable(context.resources.getDrawable(R.drawable.white_left_arrow))
                    }
                }
            } else {
                holder.add_items_list.visibility = View.VISIBLE
            }

            var is_selected_iitems = false
            for (i in 0 until add_sub_list!!.get(position).additionals!!.size) {
                if (add_sub_list!!.get(position).additionals!!.get(i).isSelected) {
                    is_selected_iitems = true
                    break;
                }
            }

            // This receives the same arguments as the other two child adapters, including the
            // selection flag computed just above.
            add_More_Beans_adapter = AddMoreBeansAdapter(
                context,
                add_sub_list!!.get(position).additionals,
                store_id,
                add_sub_list!!.get(position).id!!,
                add_sub_list,
                add_sub_list1,
                position,
                add_sub_list!!.get(position).maxSelection,
                add_sub_list!!.get(position).addGroupCount,
                is_selected_iitems,
                activity
            )
            holder.add_items_list.adapter = add_More_Beans_adapter
        }

    }

    /**
     * The row count is the group list size. The !! throws if add_sub_list is null.
     */
    override fun getItemCount(): Int {
        return add_sub_list!!.size
    }

    /**
     * Each view is looked up once when the holder is created and then reused across binds.
     */
    class MyViewHolder(convertView: View) : RecyclerView.ViewHolder(convertView) {
        var customized: TextView = convertView.findViewById(R.id.customized)
        var group_name: TextView = convertView.findViewById(R.id.group_name)
        var add_sub_name: TextView = convertView.findViewById(R.id.add_sub_name)
        var img_down_arrow: ImageView = convertView.findViewById(R.id.img_down_arrow)
        var add_items_list: RecyclerView = convertView.findViewById(R.id.add_items_list)
        var add_sub_layout: RelativeLayout = convertView.findViewById(R.id.add_sub_layout)
        var main_layout: LinearLayout = convertView.findViewById(R.id.main_layout)
        var card_sub_layout: CardView = convertView.findViewById(R.id.card_sub_layout)
        var add_view: View = convertView.findViewById(R.id.add_view)

        init {
            // Consumes clicks on the row itself without any action
            itemView.setOnClickListener {
            }
        }
    }


}
