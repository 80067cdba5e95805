package com.cs.bakeryco.Activities

import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import com.cs.bakeryco.Adapters.ImageAdapter
import com.cs.bakeryco.Widgets.AdditionalListeners
import com.cs.bakeryco.Widgets.ShowNextPosViewPage
import com.google.android.material.tabs.TabLayout

// View references for the item, quantity, price, calorie and list widgets.
class AdditionalActivity : AppCompatActivity(), AdditionalListeners {
    /**
     * None of these view references is nullable, so every view must be bound before any code
     * touches it.
     */
    lateinit var back_btn: ImageView
    lateinit var share_item_details: ImageView
    lateinit var txt_no_record_found: TextView
    lateinit var item_img: ImageView
    lateinit var txt_item_name: TextView
    lateinit var txt_item_desc: TextView
    lateinit var img_size: ImageView
    lateinit var item_img1: ImageView
    lateinit var txt_item_name1: TextView
    lateinit var txt_item_desc1: TextView
    lateinit var header_name: TextView
    lateinit var img_bean: ImageView
    lateinit var dotsIndicator: TabLayout
    lateinit var dotsIndicator_layout: RelativeLayout
    lateinit var dotsIndicator1: TabLayout
    lateinit var list_view: RecyclerView
    lateinit var dotsIndicator_layout1: RelativeLayout
    lateinit var img_plus: ImageView
    lateinit var total_count: TextView
    lateinit var img_mins: ImageView
    lateinit var txt_total_price: TextView
    /**
     * Each of these RecyclerViews shows nothing until it is given its own LayoutManager and
     * adapter.
     */
    lateinit var grinder_list: RecyclerView
    lateinit var more_beans_list: RecyclerView
    lateinit var additional_list: RecyclerView
    lateinit var drink_list: RecyclerView
    lateinit var points_cal_layout: RelativeLayout
    lateinit var txt_qty: TextView
    lateinit var txt_points: TextView
    lateinit var txt_cal: TextView
    lateinit var img1: ImageView
    lateinit var img2: ImageView
    lateinit var txt_qty_price: TextView
    lateinit var txt_weight: TextView
    lateinit var txt_total_sar: TextView
    lateinit var txt_total_cal: TextView
    lateinit var txt_total_discount_price: TextView
    lateinit var nested_scroll_view: NestedScrollView
    lateinit var tag_list1: RecyclerView
    lateinit var tag_list2: RecyclerView
    lateinit var img_recommed: ImageView
    lateinit var txt_coming_soon: TextView
    lateinit var txt_out_of_stock: TextView
    /**
     * Also lateinit, so any call that reaches it before it is set throws the same exception
     * instead of getting null.
     */
    lateinit var mImageAdapter: ImageAdapter
    /**
     * Separate from the AdditionalListeners interface this activity implements itself. Like every
     * lateinit property here, it must be assigned before its first read, or Kotlin throws
     * UninitializedPropertyAccessException.
     */
    lateinit var listener: ShowNextPosViewPage
}
