package com.cs.bakeryco.Activities

import android.content.Context
import android.content.Intent
import android.util.Log
import android.widget.TextView
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.bumptech.glide.Glide
import com.cs.bakeryco.Adapters.AddSubItemAdapter
import com.cs.bakeryco.Adapters.GrindersAdapter
import com.cs.bakeryco.Constants
import com.cs.bakeryco.Models.AdditionalList
import com.cs.bakeryco.R
import com.cs.bakeryco.Utils.LanguagePreferences
import com.cs.bakeryco.Widgets.AdditionalListeners
import java.util.ArrayList

/**
 * Activity that shows the nutrition, grinder and additional-item choices for one product size, and
 * recomputes the add-on price whenever an item changes through the AdditionalListeners callback.
 */
class AdditionalActivity : AppCompatActivity(), AdditionalListeners {

    lateinit var context: Context
    private var price_list: ArrayList<AdditionalList.PricesEntity> = ArrayList()
    private var nutirtion_name_list: ArrayList<String> = ArrayList()
    private var nutirtion_value_list: ArrayList<String> = ArrayList()
    private var additional: ArrayList<AdditionalList.DataEntity> = ArrayList()
    private var store_id: Int = 0
    lateinit var grinder_list: androidx.recyclerview.widget.RecyclerView
    lateinit var txt_cal: TextView
    lateinit var txt_total_cal: TextView

    /**
     * These price and selection fields live in the companion object, so every instance of this
     * activity shares them and their values outlast any single screen.
     */
    companion object {
        private var add_group_list: ArrayList<AdditionalList.AdditionalSortGroups> = ArrayList()
        private var add_price: ArrayList<Float> = ArrayList()
        private var madd_price: Float = 0.toFloat()
        private var mprice: Float = 0.toFloat()
        private var mdiscount_price: Float = 0.toFloat()
        private var total_price: Float = 0.toFloat()
        private var total_discount_price: Float = 0.toFloat()
        private var grinder_id: Int = 0
        private var size_id: Int = 0
        private var size_pos: Int = 0
    }

    /**
     * Everything below sits inside one try block, so any failure (a null field hit by !!, an index
     * out of range, a bad number) stops the update at that point and is only printed, leaving
     * later views and totals unchanged.
     */
    override fun onAddSubItems() {
        try {
            nutirtion_name_list.clear()
            nutirtion_value_list.clear()
            // Any language value other than "En" falls through to the Arabic strings.
            if (LanguagePreferences(this@AdditionalActivity).Language() == "En") {
                nutirtion_name_list.add(resources.getString(R.string.calcium))
                nutirtion_name_list.add(resources.getString(R.string.iron))
                nutirtion_name_list.add(resources.getString(R.string.vitamin_c))
                nutirtion_name_list.add(resources.getString(R.string.vitamin_a))
                nutirtion_name_list.add(resources.getString(R.string.protein))
                nutirtion_name_list.add(resources.getString(R.string.sugars))
                nutirtion_name_list.add(resources.getString(R.string.dietary_fibers))
                nutirtion_name_list.add(resources.getString(R.string.carbohydrates))
                nutirtion_name_list.add(resources.getString(R.string.sodium))
                nutirtion_name_list.add(resources.getString(R.string.cholesterol))
                nutirtion_name_list.add(resources.getString(R.string.trans_fat))
                nutirtion_name_list.add(resources.getString(R.string.saturated_fat))
                nutirtion_name_list.add(resources.getString(R.string.uom))
                nutirtion_name_list.add(resources.getString(R.string.calories_from_fat))
                nutirtion_name_list.add(resources.getString(R.string.calories))
                nutirtion_name_list.add(resources.getString(R.string.total_fat))
            } else {
                nutirtion_name_list.add(resources.getString(R.string.calcium_ar))
                nutirtion_name_list.add(resources.getString(R.string.iron_ar))
                nutirtion_name_list.add(resources.getString(R.string.vitamin_c_ar))
                nutirtion_name_list.add(resources.getString(R.string.vitamin_a_ar))
                nutirtion_name_list.add(resources.getString(R.string.protein_ar))
                nutirtion_name_list.add(resources.getString(R.string.sugars_ar))
                nutirtion_name_list.add(resources.getString(R.string.dietary_fibers_ar))
                nutirtion_name_list.add(resources.getString(R.string.carbohydrates_ar))
                nutirtion_name_list.add(resources.getString(R.string.sodium_ar))
                nutirtion_name_list.add(resources.getString(R.string.cholesterol_ar))
                nutirtion_name_list.add(resources.getString(R.string.trans_fat_ar))
                nutirtion_name_list.add(resources.getString(R.string.saturated_fat_ar))
                nutirtion_name_list.add(resources.getString(R.string.uom_ar))
                nutirtion_name_list.add(resources.getString(R.string.calories_from_fat_ar))
                nutirtion_name_list.add(resources.getString(R.string.calories_ar))
                nutirtion_name_list.add(resources.getString(R.string.total_fat_ar))
            }


            // The sixteen values are added in the same order as the sixteen names above, so name
            // and value at the same index belong together; reordering one list without the other
            // mismatches the labels.
            nutirtion_value_list.add(price_list.get(size_pos).calcium!!)
            nutirtion_value_list.add(price_list.get(size_pos).iron!!)
            nutirtion_value_list.add(price_list.get(size_pos).vitaminC!!)
            nutirtion_value_list.add(price_list.get(size_pos).vitaminA!!)
            nutirtion_value_list.add(price_list.get(size_pos).protein!!)
            nutirtion_value_list.add(price_list.get(size_pos).sugars!!)
            nutirtion_value_list.add(price_list.get(size_pos).dietaryFibers!!)
            nutirtion_value_list.add(price_list.get(size_pos).carbohydrates!!)
            nutirtion_value_list.add(price_list.get(size_pos).sodium!!)
            nutirtion_value_list.add(price_list.get(size_pos).cholestrol!!)
            nutirtion_value_list.add(price_list.get(size_pos).transFat!!)
            nutirtion_value_list.add(price_list.get(size_pos).saturatedFat!!)
            nutirtion_value_list.add(price_list.get(size_pos).uom!!)
            nutirtion_value_list.add(price_list.get(size_pos).caloriesFromFat!!)
            nutirtion_value_list.add(price_list.get(size_pos).calories!!)
            nutirtion_value_list.add(price_list.get(size_pos).totalFat!!)

            // An empty calorie string hides the nutrition layout but still writes the empty value
            // plus the unit label.
            if (price_list.get(size_pos).calories == "") {
                nutrition_layout.visibility = View.INVISIBLE
                if (LanguagePreferences(context).Language() == "En")
                    txt_cal.setText(Constants.convertToArabic(price_list.get(size_pos).calories!!) + " " + resources.getString(R.string.cal))
                else
                    txt_cal.setText(Constants.convertToArabic(price_list.get(size_pos).calories!!) + " " + resources.getString(R.string.cal))
            } else {
                nutrition_layout.visibility = View.VISIBLE
                // throws on a non-numeric calorie value, which skips the rest of the update
                price_list.get(size_pos).calories!!.toDouble()
                if (LanguagePreferences(context).Language() == "En")
                    txt_cal.setText(Constants.convertToArabic(price_list.get(size_pos).calories!!) + " " + resources.getString(R.string.cal))
                else
                    txt_cal.setText(Constants.convertToArabic(price_list.get(size_pos).calories!!) + " " + resources.getString(R.string.cal))
            }
            // The total calorie text shows the bare value, without the unit suffix used in
            // txt_cal.
            txt_total_cal.setText(Constants.convertToArabic(price_list.get(size_pos).calories!!))

            // The image view is set to GONE in both branches, so the loaded image is not seen
            // while this holds.
            if (price_list.get(size_pos).image != "") {
                img_size.visibility = View.GONE
                Glide
                    .with(this@AdditionalActivity)
                    .load(Constants.IMAGE_URL + price_list.get(size_pos).image)
                    .into(img_size)
            } else {
                img_size.visibility = View.GONE
            }

            // Only the first entry of additional is read; an empty list throws here and skips the
            // rest of the update. The first grinder becomes the default selection.
            if (additional[0].grinders != null && additional[0].grinders!!.size != 0) {
                grinder_id = additional[0].grinders!![0].id
                mgirnderadapter = GrindersAdapter(
                    this@AdditionalActivity, additional[0].grinders,
                    additional[0].manualBrew, this@AdditionalActivity
                )
                grinder_list.adapter = mgirnderadapter

                grinder_layout.visibility = View.VISIBLE
                nutrition_view.visibility = View.GONE
            } else {
                grinder_layout.visibility = View.GONE
                nutrition_view.visibility = View.GONE
            }

            // This log call reads additionalGroups with !! before the null check below, so a null
            // group list throws here instead of reaching that check.
            Log.i("TAG", "onReceive1: " + additional[0].additionalGroups!!.size)
            // add_price gets one slot per additional group, all starting at 0, and each selected
            // group later writes its own price into the slot at its index.
            add_price.clear()
            if (additional[0].additionalGroups != null) {
                for (j in additional[0].additionalGroups!!.indices) {
                    add_price.add(0f)
                }

                // Selection is marked by matching ids: a group counts as chosen when
                // additionalGroupId is non-zero and equals its own id, and an item when
                // additionalId is non-zero and equals additionalItemId. An id of 0 always means
                // not chosen.
                for (i in add_group_list.indices) {
                    if (add_group_list.get(i).additionalGroupId != 0 && add_group_list.get(
                            i
                        ).additionalGroupId == add_group_list.get(
                            i
                        ).id
                    ) {
                        for (j in add_group_list.get(i).additionals!!.indices) {
                            if (add_group_list.get(i).additionals!!.get(j).additionalId != 0 && add_group_list.get(
                                    i
                                ).additionals!!.get(
                                    j
                                ).additionalId == add_group_list.get(i).additionals!!.get(j).additionalItemId
                            ) {
                                // Items with variants take the price whose sizeId matches the
                                // current size; items without variants always use the first price
                                // entry.
                                if (add_group_list.get(i).additionals!!.get(j).hasVariant) {

                                    for (k in add_group_list.get(i).additionals!!.get(j).additionalPrices!!.indices) {
                                        if (add_group_list.get(i).additionals!!.get(j).additionalPrices!!.get(
                                                k
                                            ).sizeId == size_id
                                        ) {
                                            var price = add_group_list.get(i).additionals!!.get(
                                                j
                                            ).additionalPrices!!.get(k).price.toFloat()
                                            // Line price is unit price times quantity, e.g. 3.5
                                            // with additionalQty 2 gives 7.0.
                                            price =
                                                price * add_group_list.get(i).additionals!!.get(
                                                    j
                                                ).additionalQty!!
                                            // The slot is indexed by the position in
                                            // add_group_list, which must line up with the
                                            // additionalGroups list used to size add_price, or set
                                            // throws out of range. A later selected item in the
                                            // same group overwrites the earlier one's price rather
                                            // than adding to it.
                                            add_price.set(i, price)
                                            var price1 = 0f
                                            // This loop sums all slots; starting from 0 and
                                            // replacing while the sum is still 0 gives the same
                                            // result as plain addition, e.g. slots 0, 7.0, 2.5
                                            // give 9.5.
                                            for (i1 in add_price.indices) {
                                                if (price1 == 0f)
                                                    price1 = add_price.get(i1)
                                                else
                                                    price1 += add_price.get(i1)
                                            }

                                            madd_price = price1
                                            // The discounted total is refreshed only when a
                                            // discount price is set; otherwise it keeps its
                                            // previous value.
                                            if (mdiscount_price != 0f) {
                                                total_discount_price = madd_price + mdiscount_price
                                            }
                                            // The base price plus the add-on sum, e.g. 20.0 + 9.5
                                            // = 29.5.
                                            total_price = mprice + madd_price

                                            // Receivers registered in this process for
                                            // "price_local" are told to re-read the updated
                                            // totals; the intent carries no data.
                                            val intent = Intent("price_local")
                                            LocalBroadcastManager.getInstance(context)
                                                .sendBroadcast(intent)
                                            // Stops at the first price whose size matches, so a
                                            // later duplicate sizeId entry is ignored.
                                            break
                                        }
                                    }
                                } else {
                                    // Throws when additionalPrices is empty, ending the update
                                    // through the outer catch.
                                    var price = add_group_list.get(i).additionals!!.get(j).additionalPrices!!.get(
                                        0
                                    ).price.toFloat()
                                    price =
                                        price * add_group_list.get(i).additionals!!.get(j).additionalQty!!

                                    add_price.set(i, price)
                                    var price1 = 0f
                                    for (i1 in add_price.indices) {
                                        if (price1 == 0f)
                                            price1 = add_price.get(i1)
                                        else
                                            price1 += add_price.get(i1)
                                    }

                                    madd_price = price1
                                    if (mdiscount_price != 0f) {
                                        total_discount_price = madd_price + mdiscount_price
                                    }
                                    total_price = mprice + madd_price

                                    val intent = Intent("price_local")
                                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
                                }
                            }
                        }
                    }
                }

                additional_view.visibility = View.GONE
                additional_list.visibility = View.VISIBLE
                Log.i("TAG", "onReceive: " + additional[0].additionalGroups!!.size)
                if (additional[0].additionalGroups != null) {
                    // The same add_group_list is passed for both list parameters of the adapter.
                    add_sub_group_adapter = AddSubItemAdapter(
                        this@AdditionalActivity, add_group_list, store_id,
                        add_group_list, this@AdditionalActivity
                    )
                    additional_list.adapter = add_sub_group_adapter

                    add_img_view.visibility = View.GONE
                    more_beans_view.visibility = View.GONE
                    Log.i(
                        "TAG",
                        "onResponse: " + additional[0].additionalGroups!!.size
                    )
                }
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
