package com.cs.bakeryco.Activities

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import com.cs.bakeryco.Adapters.AddBoxSubItemsAdapter
import com.cs.bakeryco.Adapters.AddSubItemAdapter
import com.cs.bakeryco.Adapters.AdditionalSizeListAdapter
import com.cs.bakeryco.Adapters.GrindersAdapter
import com.cs.bakeryco.Adapters.ImageAdapter
import com.cs.bakeryco.Adapters.RecommendedAdapter
import com.cs.bakeryco.Adapters.TagListAdapter1
import com.cs.bakeryco.Dialogs.CustomNutritionDialog
import com.cs.bakeryco.Models.AdditionalList
import com.cs.bakeryco.R
import com.cs.bakeryco.Widgets.AdditionalListeners
import com.cs.bakeryco.Widgets.ClickableViewPager
import com.cs.bakeryco.Widgets.ShowNextPosViewPage
import com.google.android.material.tabs.TabLayout
import com.google.firebase.analytics.FirebaseAnalytics
import java.text.DecimalFormat
import java.util.ArrayList
import java.util.Locale

/**
 * Product detail screen. Sizes, grinders, sub-items, recommended items and image pagers each
 * report changes through broadcasts, and the receivers below update the shared price fields and
 * the price labels.
 */
class AdditionalActivity : AppCompatActivity(), AdditionalListeners{

    /**
     * Shared state kept at class level, so it outlives a single instance of the screen. Other
     * classes can read and change these values, and they stay set until something resets them.
     */
    companion object {
        var add_bag_cart = false
        var add_to_wishlist = false
        var count_cart = false
        var grinder_id = 0
        var image = false
        var image_on_cake = false
        var img_on_cake_bool = false
        var madd_price = 0.0f
        var max_selection = 0
        var mdiscount_price = 0.0f
        var mdiscount_price_without_grinder = 0.0f
        var mprice = 0.0f
        var mprice_without_grinder = 0.0f
        var notify_bool = false
        lateinit var pickMedia: ActivityResultLauncher<PickVisualMediaRequest>
        var profile_gallery_bool = false
        var promo_id = 0
        var ref_bool = false
        var ref_image_boolean = false
        var size_id = 0
        var size_pos = 0
        var total_discount_price = 0.0f
        var total_price = 0.0f
        var view_cart = false
        lateinit var viewpager: ClickableViewPager
        lateinit var viewpager1: ClickableViewPager
        var add_box_sub_items_list = ArrayList<AdditionalList.SubItemsEntity>()
        var add_group_list = ArrayList<AdditionalList.AdditionalSortGroups>()
        var add_group_id = ArrayList<String>()
        var add_item_list = ArrayList<AdditionalList.AdditionalsEntity>()
        var promo_code = ""
        var add_price = ArrayList<Float>()
    }

    private lateinit var locale: Locale
    lateinit var addSubItemsAdapter: AddBoxSubItemsAdapter
    lateinit var mTagadapter: TagListAdapter1
    lateinit var add_sub_group_adapter: AddSubItemAdapter
    private lateinit var ref_image_base64: String
    private lateinit var img_on_cake_image_base64: String
    private lateinit var ref_image_url: String
    private lateinit var img_on_cake_image_url: String
    lateinit var madapter: AdditionalSizeListAdapter
    lateinit var madapter1: RecommendedAdapter
    lateinit var mgirnderadapter: GrindersAdapter
    lateinit var  tag_list1:RecyclerView
    lateinit var  tag_list2:RecyclerView
    lateinit var additionalListeners: AdditionalListeners
    lateinit var decimalFormat: DecimalFormat
    private lateinit var thumbnail: Bitmap

    lateinit var add_bag: LinearLayout
    lateinit var add_img_view: View
    lateinit var add_layout2: LinearLayout
    lateinit var add_more_layout: LinearLayout
    lateinit var add_more_layout1: LinearLayout
    private var add_to_cart_bool = false
    lateinit var added_layout: LinearLayout
    lateinit var added_layout1: LinearLayout
    lateinit var additional_img_list: RecyclerView
    lateinit var additional_layout: RelativeLayout
    lateinit var additional_list: RecyclerView
    lateinit var additional_view: View
    lateinit var back_btn: ImageView
    private var banners_boolean = false
    lateinit var bottom_bar: LinearLayout
    private var catId = 0
    lateinit var context: Context
    lateinit var customNutritionDialog: CustomNutritionDialog
    private var deeplink_boolean = false
    private var delivery_boolean = false
    private var discover_boolean = false
    lateinit var dotsIndicator: TabLayout
    lateinit var dotsIndicator1: TabLayout
    lateinit var dotsIndicator_layout: RelativeLayout
    lateinit var dotsIndicator_layout1: RelativeLayout
    lateinit var drink_list: RecyclerView
    lateinit var ed_img_on_cake: EditText
    lateinit var ed_msg_on_cake: EditText
    lateinit var ed_msg_on_card: EditText
    lateinit var ed_note: EditText
    lateinit var ed_ref_photo: EditText
    lateinit var firebaseAnalytics: FirebaseAnalytics
    private var gift_boolean = false
    lateinit var grinder_layout: LinearLayout
    lateinit var grinder_list: RecyclerView
    lateinit var header_name: TextView
    lateinit var img1: ImageView
    lateinit var img2: ImageView
    lateinit var img_bean: ImageView
    lateinit var img_mins: ImageView
    lateinit var img_on_cake_layout: LinearLayout
    lateinit var img_plus: ImageView
    lateinit var img_recommed: ImageView
    lateinit var img_size: ImageView
    private var isCamera = false
    private var isImageChanged = false
    private var isNotifyMe = false
    private var item_id = 0
    lateinit var item_img: ImageView
    lateinit var item_img1: ImageView
    lateinit var lat: String
    lateinit var layout_2: RelativeLayout
    lateinit var layout_img_on_cake: LinearLayout
    lateinit var layout_msg_on_cake: LinearLayout
    lateinit var layout_msg_on_card: LinearLayout
    lateinit var layout_ref_photo: LinearLayout
    lateinit var list_view: RecyclerView
    lateinit var listener: ShowNextPosViewPage
    lateinit var long_: String
    lateinit var mImageAdapter: ImageAdapter
    lateinit var more_beans_list: RecyclerView
    lateinit var more_beans_view: View
    lateinit var nested_scroll_view: NestedScrollView
    lateinit var no_thanks_layout: LinearLayout
    lateinit var note_card_view: CardView
    private var notify_me_bool = false
    lateinit var nutrition_layout: RelativeLayout
    lateinit var nutrition_view: View
    lateinit var points_cal_layout: RelativeLayout
    lateinit var points_layout: RelativeLayout
    private var pos = 0
    lateinit var recommended_layout: RelativeLayout
    lateinit var ref_photo_layout: LinearLayout
    private var sectionType = 0
    lateinit var share_item_details: ImageView
    lateinit var size_layout: LinearLayout
    lateinit var size_view: View
    lateinit var special_layout: LinearLayout
    private var store_id = 0
    lateinit var store_name: String
    lateinit var str_address: String
    private var subcatid = 0
    private var suggestive_boolean = false
    lateinit var title_bar: RelativeLayout
    lateinit var total_count: TextView
    lateinit var txt_add: TextView
    lateinit var txt_added_layout: RelativeLayout
    lateinit var txt_added_layout1: RelativeLayout
    lateinit var txt_cal: TextView
    lateinit var txt_coming_soon: TextView
    lateinit var txt_item_desc: TextView
    lateinit var txt_item_desc1: TextView
    lateinit var txt_item_name: TextView
    lateinit var txt_item_name1: TextView
    lateinit var txt_no_record_found: TextView
    lateinit var txt_out_of_stock: TextView
    lateinit var txt_points: TextView
    lateinit var txt_qty: TextView
    lateinit var txt_qty_price: TextView
    lateinit var txt_total_cal: TextView
    lateinit var txt_total_discount_price: TextView
    lateinit var txt_total_price: TextView
    lateinit var txt_total_sar: TextView
    lateinit var txt_weight: TextView
    private var upload_img_bool = false
    private var v12boolean = false
    lateinit var view_cart_layout: LinearLayout
    private var wishlist_bool = false
    lateinit var wishlist_layout: ImageView
    private var price_list = ArrayList<AdditionalList.PricesEntity>()
    private var nutirtion_name_list = ArrayList<String>()
    private var nutirtion_value_list = ArrayList<String>()
    private var additional = ArrayList<AdditionalList.DataEntity>()
    private var suggestiveItem = ArrayList<AdditionalList.SuggestiveItems>()
    private var additionalGroupType1 = ArrayList<AdditionalList.AdditionalGroupsEntity>()
    private var additionalGroupType2 = ArrayList<AdditionalList.AdditionalGroupsEntity>()
    private var additionalGroupType3 = ArrayList<AdditionalList.AdditionalGroupsEntity>()
    private var pricedrinkList = ArrayList<String>()
    private var pricedrinkList1 = ArrayList<String>()
    private var discountpricedrinkList = ArrayList<String>()
    private var discountpricedrinkList1 = ArrayList<String>()
    private var sizeImageList = ArrayList<String>()
    private var sizedrinkList = ArrayList<String>()
    private var sizedrinkList_ar = ArrayList<String>()
    private var item_name = ""
    private var item_desc = ""
    private var str_item_img = ""
    private var qty = 1
    private var itemImage = ArrayList<String>()
    private var statusType = ""
    private var str_menu_name = ""
    private val PICK_IMAGE_FROM_GALLERY: Int
    private val STORAGE_REQUEST: Int
    private val CAMERA_REQUEST: Int
    private val STORAGE_WRITE_PERMS: Array<String>
    private val CAMERA_PERMS: Array<String>
    private var pictureName: String? = null
    private var ref_file_name: String? = null
    private var img_on_cake_file_name: String? = null
    private var patern: String? = null

    /**
     * Handles grinder selection. It refreshes the grinder list and then picks the price pair to
     * show. If any grinder in GlobalApi.grindersList is selected, it uses mprice and
     * mdiscount_price. Otherwise it uses the "without grinder" pair. In both cases it copies the
     * chosen unit amounts into total_price and total_discount_price.
     */
    private val IDs: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            var selected_position = false
            // A value of -1 means the extra was absent. In that case the list is refreshed only if
            // the loop below finds a selected grinder.
            val grinder_pos: Int = intent.getIntExtra("selected_grinder_pos",-1)
            if(grinder_pos != -1) {
                grinder_layout.isEnabled = true
                grinder_list.adapter!!.notifyDataSetChanged()
            }
            // Scrolls so the position held in GlobalApi.max_selection is visible. Zero or less
            // leaves the scroll position unchanged.
            if(GlobalApi.max_selection!! > 0) {
                grinder_list.scrollToPosition(GlobalApi.max_selection!!)
            }
            layout_ref_photo.setOnClickListener {
                openGallery()
            }

            // Any selected grinder switches the prices to the "with grinder" amounts
            for (i in 0 until GlobalApi.grindersList.size) {
                if (GlobalApi.grindersList.get(i).isSelcted) {
                    grinder_layout.isEnabled = true
                    grinder_list.adapter!!.notifyDataSetChanged()
                    selected_position = true
                    break
                }
            }

            // The Arabic branch puts the amount before the currency and the grinder label. The
            // other branch puts the label first. Both show two decimals, for example 7.5 × qty 2
            // shows as "15.00".
            if (!selected_position) {
                if (GlobalApi.IS_ARABIC) {
                    txt_qty_price.text = String.format("%.2f",mprice_without_grinder*qty).toString()+" "+resources.getString(
                        R.string.sar
                    )+" ${resources.getString(R.string.without_grinder)} "

                    txt_total_discount_price.text =
                        resources.getString(R.string.total_amount) + " " + String.format(
                            "%.2f",
                            mdiscount_price_without_grinder * qty
                        ).toString()+" ${resources
                            .getString(R.string.sar)}"

                } else {
                    txt_qty_price.text = "${resources.getString(R.string.without_grinder)} " + String.format(
                        "%.2f",
                        mprice_without_grinder * qty
                    ).toString()+" "+resources
                        .getString(R.string.sar)

                    txt_total_discount_price.text = resources.getString(R.string.total_amount) + " " + String.format(
                        "%.2f",
                        mdiscount_price_without_grinder * qty
                    ).toString()+" "+resources
                        .getString(R.string.sar)
                }
                // The totals hold unit amounts here, not amounts multiplied by qty. Only the
                // displayed text is scaled by qty.
                total_discount_price = mdiscount_price_without_grinder
                total_price = mprice_without_grinder
            } else {
                if (GlobalApi.IS_ARABIC) {
                    txt_qty_price.text = String.format("%.2f",mprice*qty).toString() + " " + resources.getString(
                        R.string.sar
                    )+" ${resources.getString(R.string.with_grinder)} "

                    txt_total_discount_price.text =
                        resources.getString(R.string.total_amount) + " " + String.format(
                            "%.2f",
                            mdiscount_price * qty
                        ).toString()+" ${resources
                            .getString(R.string.sar)}"


                } else {
                    txt_qty_price.text = "${resources.getString(R.string.with_grinder)} " + String.format("%.2f",(mprice *qty)).toString()+" ${resources
                        .getString(R.string.sar)}"

                    txt_total_discount_price.text =
                        resources.getString(R.string.total_amount) + " " + String.format(
                            "%.2f",
                            mdiscount_price * qty
                        ).toString()+" ${resources
                            .getString(R.string.sar)}"
                }
                total_discount_price = mdiscount_price
                total_price = mprice
            }

            // While nothing has been added to the cart, the grinder list stays hidden even after
            // the refresh above.
            if (!add_to_cart_bool) {
                grinder_list.visibility = View.GONE
            }
        }
    }

    
    /**
     * Moves the image pager one page forward each time the broadcast arrives. The dots indicator
     * is kept on the same position as the pager.
     */
    private val AutoScroll: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Wraps back to the first image after the last one
            if (dotsIndicator.selectedTabPosition == mImageAdapter!!.itemCount-1) {

                viewpager.setCurrentItem(0)
                dotsIndicator.selectTab(dotsIndicator.getTabAt(0))
            } else {
                viewpager.setCurrentItem(dotsIndicator.selectedTabPosition+1)
                dotsIndicator.selectTab(dotsIndicator.getTabAt(dotsIndicator.selectedTabPosition+1))
            }
        }
    }

    /**
     * Loads another item picked from the recommended list. The second pager goes back to its first
     * page, the name and description are taken in the current language, and the item request is
     * made for the current sub-category. GlobalApi.subcatid must be non-null.
     */
    private val Recommended: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            viewpager1.setCurrentItem(0)
            item_id = intent.getIntExtra("item_id", -1)
            item_name = if (GlobalApi.IS_ARABIC)
                // If an extra is missing, toString() on the null result gives the text "null"
                // rather than an empty string.
                intent.getStringExtra("item_name_ar").toString() else intent.getStringExtra("item_name").toString()
            item_desc = if (GlobalApi.IS_ARABIC)
                intent.getStringExtra("item_desc_ar").toString() else intent.getStringExtra("item_desc").toString()
            var itemId: Int = intent.getIntExtra("item_id",-1)
            GlobalApi.onClick = true
            var mItem_callApi = MItem_callApi()
            mItem_callApi.callItemRecommended(GlobalApi.subcatid!!, itemId)
        }
    }

    /**
     * Advances one page per tap, and only when there is more than one entry in additional.
     */
    override fun onViewPagerTap() {
        if(additional.size >1) {
            viewpager.currentItem = viewpager.currentItem + 1
        }
    }

    /**
     * Applies a size chosen from the size list. Any previous size images are cleared and the main
     * image is shown. All four price fields are reset to zero before the new price is read. If the
     * chosen size has no price, they stay at zero.
     */
    private val PriceLocal: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (GlobalApi.sizeimagelist != null) {
                GlobalApi.sizeimagelist.clear()
            }
            item_img.visibility = View.VISIBLE
            item_img1.visibility = View.GONE
            // The "index" extra must be a valid position in price_list, since it is used without a
            // range check. A missing extra selects the first size.
            val index = intent.getIntExtra("index", 0)
            size_pos = index;
            size_id = intent.getIntExtra("size_id",0)
            mprice = 0.0f
            mdiscount_price = 0.0f
            total_price = 0.0f
            total_discount_price = 0.0f
            // The price is passed through GlobalApi.formatter first, and the formatted text is
            // then parsed back into a float below. The formatter's output must therefore stay
            // parseable by toFloat().
            if (!TextUtils.isEmpty(price_list!!.get(index).price)) {
                val price = GlobalApi.formatter!!.format(
                    price_list!!.get(index).price!!.toDouble()
                )

                if(GlobalApi.IS_ARABIC){
                    txt_total_price.setText(GlobalApi!!.getArabicText(resources.getString(R.string.total_amount),price!!+" ${resources.getString(R.string.sar)}"))
                    txt_qty_price.setText(GlobalApi!!.getArabicText(resources.getString(R.string.without_grinder),price!!+" ${resources.getString(R.string.sar)}"))
                } else{
                    txt_total_price.setText("${resources.getString(R.string.total_amount)} "+price!!+" ${resources.getString(R.string.sar)}")
                    txt_qty_price.setText("$price"+" ${resources.getString(R.string.sar)} "+"${resources.getString(R.string.without_grinder)}")
                }
                // The size price becomes both the "with" and "without grinder" unit price until a
                // grinder or sub-item changes it.
                mprice_without_grinder = price!!.toFloat()
                mprice = price!!.toFloat()
                total_price = price.toFloat()
            }

            // This reads the first data entry of the chosen size. Both that entry and data itself
            // must exist. The ingredient text is taken from GlobalApi.price_list, not from the
            // local price_list, so the two are expected to line up by index.
            if (!TextUtils.isEmpty(price_list!!.get(index).data!![0].price)) {
                // This step is skipped once the activity is finishing, so no dialog is shown on a
                // closing screen.
                if (!isFinishing) {
                    if(!GlobalApi.lang!!.contains("ar")){
                        GlobalApi.ingredient_desc = GlobalApi.price_list.get(index!!).data?.get(0)?.ingredientDescription

                        GlobalApi.ingredient_name = GlobalApi.price_list.get(index!!).data?.get(0)?.ingredientName
                    } else {
                        GlobalApi.ingredient_desc = GlobalApi.price_list.get(index!!).data?.get(0)?.ingredientDescriptionAr

                        GlobalApi.ingredient_name = GlobalApi.price_list.get(index!!).data?.get(0)?.ingredientNameAr
                    }

                    if (GlobalApi.boollightthaeme) {
                        txt_coming_soon.visibility = View.VISIBLE
                        txt_coming_soon.setBackgroundResource(R.color.transparent_footer)
                        txt_coming_soon
                            .setTextColor(ContextCompat.getColor(this@AdditionalActivity, R.color.white))
                    }

                    // The dialog receives the size id sent with the broadcast. A missing size id
                    // gives 0.
                    customNutritionDialog!!.show(intent.getIntExtra("size_id",0))
                }
            }
        }
    }

    /**
     * Recomputes prices when a sub-item changes. Every price field and the total text are cleared
     * first, so the sums below start from zero rather than from the last size or grinder price.
     */
    private val AddSubItem1: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(p0: Context?, intent: Intent) {
            total_price = 0.0f
            mdiscount_price = 0.0f
            mprice = 0.0f
            total_price = 0.0f
            total_discount_price = 0.0f
            txt_total_price.text = ""

            // Both loops walk downward from the indices in the intent to zero. Only the first
            // group of entry i is read for prices, and an entry counts only when group 0 and group
            // j are both selected. Missing "pos" or "position" extras default to 0, so only index
            // 0 is checked.
            for (i in intent.getIntExtra("pos",0) downTo 0) {
                for (j in intent.getIntExtra("position",0) downTo 0) {
                    if (additional!![i]!!.additionalGroups!!.get(0)!!.isSelected
                        && additional!![i]!!.additionalGroups!!.get(j)!!.isSelected
                    ) {
                        if(!TextUtils.isEmpty(additional!![i]!!.additionalGroups!!.get(0)!!.data!!.get(j).price.toString())){
                            mprice += additional!![i]!!.additionalGroups!!.get(0)!!.data!!.get(j).price!!.toString().toFloat()
                            // The total is set again from the running unit sum on each match, so
                            // it always equals the sum so far times qty. For example, unit prices
                            // 12.00 and 3.00 with qty 2 give 30.00.
                            total_price = mprice*qty
                        }
                        mdiscount_price += additional!![i]!!.additionalGroups!!.get(0)!!.data!!.get(j).discount!!.toString().toFloat()
                        total_discount_price = mdiscount_price*qty
                        if(GlobalApi.IS_ARABIC) {
                            txt_total_price.text = "${resources.getString(R.string.total_amount)} " +String
                                .format("%.2f",total_price).toString()+" ${resources
                                .getString(R.string.sar)} "
                            txt_total_discount_price.text = resources.getString(R.string.total_amount)+" ${resources
                                .getString(R.string.sar)}"
                        } else{
                            txt_total_price.text = "${resources.getString(R.string.total_amount)} "+String
                                .format("%.2f",total_price).toString()+" ${resources
                                .getString(R.string.sar)} "
                            txt_total_discount_price.text = resources.getString(R.string.total_amount)+" ${resources
                                .getString(R.string.sar)}"
                        }
                        // The "without grinder" amounts are kept equal to the summed sub-item
                        // amounts. The IDs receiver shows them when no grinder is selected.
                        mprice_without_grinder = mprice
                        mdiscount_price_without_grinder = mdiscount_price
                    }
                }
            }
            // These locals shadow the companion fields mprice and mdiscount_price. The lines below
            // add the price sent with the broadcast to the totals without touching the per-unit
            // fields summed above. Both extras must be present and parse as floats, or this
            // throws.
            var mprice: Float =
                java.lang.Float.valueOf(intent.getStringExtra("price_")!!)
            var mdiscount_price: Float =
                java.lang.Float.valueOf(intent.getStringExtra("discount_price")!!)
            // The broadcast price is scaled by qty and added to the loop total. For example, a
            // summed unit price of 10.00 plus a sent price of 2.50 with qty 2 gives 20.00 + 5.00 =
            // 25.00.
            total_price += mprice*qty
            total_discount_price += mdiscount_price*qty
            if(GlobalApi.IS_ARABIC) {
                txt_total_price.text = "${resources.getString(R.string.total_amount)} "+String
                    .format("%.2f",total_price).toString()+" ${resources
                    .getString(R.string.sar)} "
                txt_total_discount_price.text = resources.getString(R.string.total_amount)+" "+String
                    .format("%.2f",total_discount_price).toString()+" ${resources
                    .getString(R.string.sar)} "
            } else{
                txt_total_price.text = "${resources.getString(R.string.total_amount)} "+String
                    .format("%.2f",total_price).toString()+" ${resources
                    .getString(R.string.sar)} "
                txt_total_discount_price.text = resources.getString(R.string.total_amount)+" "+String
                    .format("%.2f",total_discount_price).toString()+" ${resources
                    .getString(R.string.sar)} "
            }
            GlobalApi.additionalGroupType2!!.clear()
            // Rebuilds the list from copies of each item and each sub-group with isSelected false,
            // so earlier selections are not carried into the next pass. Copies are made with
            // copy() rather than by changing the old entries in place. A null list stays null.
            GlobalApi.additionalGroupType1 = GlobalApi.additionalGroupType1?.let {
                ArrayList(it.map { item ->
                    item.copy(additionalGroups = item.additionalGroups?.map { subItem ->
                        subItem.copy(isSelected = false)
                    } as MutableList<AdditionalList.AdditionalGroupsEntity?>)
                })
            }

        }
    }
}
