package com.cs.bakeryco.Activities

import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.cs.bakeryco.Models.AdditionalList
import com.cs.bakeryco.Widgets.AdditionalListeners

/**
 * Screen state only: every view field below is lateinit, so reading one before it is assigned
 * throws UninitializedPropertyAccessException.
 */
class AdditionalActivity : AppCompatActivity(), AdditionalListeners {
    lateinit var size_layout: LinearLayout
    lateinit var add_bag: LinearLayout
    lateinit var grinder_layout: LinearLayout
    lateinit var ref_photo_layout: LinearLayout
    lateinit var view_cart_layout: LinearLayout
    lateinit var  added_layout1 : LinearLayout
    lateinit var  add_layout2 : LinearLayout
    lateinit var recommended_layout: RelativeLayout
    lateinit var points_layout: RelativeLayout
    lateinit var nutrition_layout: RelativeLayout
    lateinit var additional_layout: RelativeLayout
    lateinit var txt_added_layout1:RelativeLayout
    lateinit var txt_added_layout : RelativeLayout
    lateinit var layout: RelativeLayout
    lateinit var size_view: View
    lateinit var add_img_view: View
    lateinit var more_beans_view: View
    lateinit var nutrition_view: View
    lateinit var additional_view:View
    lateinit var ed_msg_on_cake: EditText
    lateinit var ed_note: EditText
    lateinit var ed_ref_photo: EditText
    lateinit var layout_msg_on_cake: LinearLayout
    lateinit var ed_msg_on_card: EditText
    lateinit var layout_msg_on_card: LinearLayout
    lateinit var layout_ref_photo: LinearLayout
    lateinit var layout_img_on_cake: LinearLayout
    lateinit var no_thanks_layout: LinearLayout
    lateinit var special_layout: LinearLayout
    lateinit var bottom_bar: LinearLayout
    lateinit var add_more_layout1: LinearLayout
    lateinit var add_more_layout: LinearLayout
    lateinit var img_on_cake_layout:LinearLayout
    lateinit var added_layout: LinearLayout
    lateinit var note_card_view: CardView
    lateinit var ed_img_on_cake: EditText
    lateinit var title_bar: RelativeLayout
    lateinit var more_beans_list: RecyclerView

    lateinit var additional_img_list: RecyclerView
    /**
     * Starts empty rather than null, so iterating it before it is filled does nothing instead of
     * failing.
     */
    var price_list: ArrayList<AdditionalList.PricesEntity> = ArrayList()

    /**
     * Read together with nutirtion_value_list; an entry at an index here pairs with the entry at
     * the same index there, so both lists must grow and shrink in step.
     */
    var nutirtion_name_list: ArrayList<String> = ArrayList()
    var nutirtion_value_list: ArrayList<String> = ArrayList()
    /**
     * Nullable unlike the other lists, so callers must handle null as well as empty; it starts as
     * an empty list, not null.
     */
    var additional:  ArrayList<AdditionalList.DataEntity>? = ArrayList()

}
