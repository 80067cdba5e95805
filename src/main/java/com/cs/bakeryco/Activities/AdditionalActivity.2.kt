package com.cs.bakeryco.Activities

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import com.cs.bakeryco.Adapters.AddSubItemAdapter
import com.cs.bakeryco.Constants
import com.cs.bakeryco.Models.AdditionalList
import com.cs.bakeryco.R
import com.cs.bakeryco.Utils.LanguagePreferences
import com.cs.bakeryco.Widgets.AdditionalListeners
import java.text.DecimalFormat
import java.util.ArrayList
import java.util.Locale

class AdditionalActivity : AppCompatActivity(), AdditionalListeners {

    lateinit var context: Context
    lateinit var additional_list: androidx.recyclerview.widget.RecyclerView
    lateinit var add_sub_group_adapter: AddSubItemAdapter
    lateinit var txt_total_price: TextView
    lateinit var txt_total_discount_price: TextView
    lateinit var additional_view: View
    lateinit var add_more_layout: LinearLayout
    lateinit var no_thanks_layout: LinearLayout
    lateinit var add_img_view: View
    lateinit var more_beans_view: View
    var nutirtion_name_list = ArrayList<String>()
    var nutirtion_value_list = ArrayList<String>()
    lateinit var added_layout: LinearLayout
    lateinit var note_card_view: CardView
    lateinit var added_layout1: LinearLayout
    lateinit var add_layout2: LinearLayout
    var additional = ArrayList<AdditionalList.DataEntity>()
    var price_list = ArrayList<AdditionalList.PricesEntity>()
    private val PICK_IMAGE_FROM_GALLERY = 1
    private val STORAGE_REQUEST = 2
    private val CAMERA_REQUEST = 3
    private val STORAGE_WRITE_PERMS = arrayOf(
            "android.permission.WRITE_EXTERNAL_STORAGE"
    )
    private val CAMERA_PERMS = arrayOf(
            "android.permission.CAMERA"
    )
    private var pictureName = ""
    private var ref_file_name = ""
    private var img_on_cake_file_name = ""
    private var ref_image_base64 = ""
    private var img_on_cake_image_base64 = ""
    private var ref_image_url = ""
    private var img_on_cake_image_url = ""
    /**
     * Java DecimalFormat groups by the last interval only, so this pattern gives 1234567.5 ->
     * "1,234,567.50".
     */
    private var patern = "##,##,##0.00"

    /**
     * The fixed US locale keeps the decimal and grouping separators the same whatever the device
     * language is.
     */
    private val locale = Locale("en", "US")
    lateinit var decimalFormat: DecimalFormat

    /**
     * Receivers are created once per activity instance, so whatever registers them can unregister
     * the same objects later.
     */
    private val IDs: BroadcastReceiver = IDsReceiver()
    private val AutoScroll: BroadcastReceiver = AutoScrollReceiver()
    /**
     * Switches the screen to its added state: the note card and added layouts appear, and the
     * add-more and no-thanks choices are hidden.
     */
    private val Recommended: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            added_layout.visibility = View.GONE
            added_layout1.visibility = View.VISIBLE
            note_card_view.visibility = View.VISIBLE
            add_layout2.visibility = View.VISIBLE
            no_thanks_layout.visibility = View.GONE
            add_more_layout.visibility = View.GONE
        }
    }
    private val PriceLocal: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Both totals are the quantity times the unit price. A discount price of exactly 0
            // means there is no discount.
            val totalPrice = (qty * total_price).toDouble()
            val discount = (qty * total_discount_price).toDouble()
            if (total_discount_price == 0f) {
                txt_total_price.visibility = View.VISIBLE
                txt_total_discount_price.visibility = View.GONE
                // The price string goes through Constants.convertToArabic and is parsed back to a
                // double before formatting.
                txt_total_price.text = decimalFormat.format(Constants.convertToArabic(totalPrice.toString())!!.toDouble())
                // The same view may have been struck through by an earlier discounted update, so
                // the flag is cleared explicitly.
                txt_total_price.paintFlags = txt_total_price.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
                txt_total_price.textSize = 16f
            } else {
                // With a discount, the original price is shown struck through next to the discounted one
                txt_total_price.visibility = View.VISIBLE
                txt_total_discount_price.visibility = View.VISIBLE
                txt_total_price.textSize = 14f
                txt_total_discount_price.textSize = 16f
                txt_total_price.text = decimalFormat.format(Constants.convertToArabic(totalPrice.toString())!!.toDouble())
                txt_total_price.paintFlags = txt_total_price.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                txt_total_discount_price.text = decimalFormat.format(Constants.convertToArabic(discount.toString())!!.toDouble())
            }

        }
    }

    private val AddSubItem1: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            try {


                // Both lists are cleared first so a repeated broadcast rebuilds them instead of
                // appending duplicates.
                nutirtion_name_list.clear()
                nutirtion_value_list.clear()

                // The comparison is case-sensitive. Any language value other than exactly "En"
                // selects the Arabic strings.
                if (LanguagePreferences(this@AdditionalActivity).Language().equals("En", ignoreCase = false)) {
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


                // Values are added in the same order as the names above, so index i of both lists
                // describes the same nutrient. Keep the two sequences aligned when adding or
                // removing an entry.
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
                nutirtion_value_list.add(price_list.get(size_pos).UOM!!)
                nutirtion_value_list.add(price_list.get(size_pos).caloriesFromFat!!)
                nutirtion_value_list.add(price_list.get(size_pos).calories!!)
                nutirtion_value_list.add(price_list.get(size_pos).totalFat!!)

                Log.i("TAG", "onsubReceive: " + additional.get(0).additionalGroups!!.size)
                // add_price is rebuilt with one 0.0 entry per additional group. Index i then holds
                // the extra price for group i, so its size must match the group count.
                add_price.clear()
                if (additional[0].additionalGroups != null) {


                    for (i in 0 until additional.get(0).additionalGroups!!.size) {
                        add_price.add(0.0f)
                    }
                    additional_view.visibility = View.GONE
                    additional_list.visibility = View.VISIBLE
                    if (additional.get(0).additionalGroups != null) {


                        Log.i("TAG", "onsubReceive1: " + additional.get(0).additionalGroups!!.size)
                        // The adapter reads the shared companion add_group_list, not additional
                        // directly. That list must already be filled when this broadcast arrives.
                        add_sub_group_adapter = AddSubItemAdapter(this@AdditionalActivity, add_group_list, store_id, add_group_list, this@AdditionalActivity)
                        additional_list.adapter = add_sub_group_adapter
                        add_img_view.visibility = View.GONE
                        more_beans_view.visibility = View.GONE
                        Log.i("TAG", "onResponse: " + additional.get(0).additionalGroups!!.size)
                    }
                }
            }catch (e:Exception){}
        }
    }
    private val instance: AdditionalActivity
        private get() = AdditionalActivity()

    /**
     * These values live on the class, not the instance. They are shared by every
     * AdditionalActivity and persist across activity recreation while the process lives.
     */
    companion object {
        var size_pos = 0
        var add_layout_height = 0
        var add_price_first_layout = 0f
        var add_price_second_layout = 0f
        var add_price_third_layout = 0f
        var add_price_fourth_layout = 0f
        // Holds one extra price per additional group, indexed like the groups in add_group_list.
        var add_price = ArrayList<Float>()
        var add_group_list = ArrayList<AdditionalList.AdditionalGroupsEntity?>()
    }
}
