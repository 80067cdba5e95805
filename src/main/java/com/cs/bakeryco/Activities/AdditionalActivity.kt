package com.cs.bakeryco.Activities

import android.Manifest
import android.annotation.TargetApi
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Point
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.provider.MediaStore
import android.text.InputFilter
import android.text.InputType
import android.text.TextUtils
import android.util.Base64
import android.util.Log
import android.view.Display
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.enableEdgeToEdge
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.RequiresApi
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.widget.NestedScrollView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.Fade
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide
import com.cs.bakeryco.Adapters.AddBoxSubItemsAdapter
import com.cs.bakeryco.Adapters.AddSubItemAdapter
import com.cs.bakeryco.Adapters.AdditionalSizeListAdapter
import com.cs.bakeryco.Adapters.GrindersAdapter
import com.cs.bakeryco.Adapters.ImageAdapter
import com.cs.bakeryco.Adapters.RecommendedAdapter
import com.cs.bakeryco.Adapters.TagListAdapter1
import com.cs.bakeryco.Constants
import com.cs.bakeryco.Dialogs.CustomNutritionDialog
import com.cs.bakeryco.Dialogs.NutritionDialog
import com.cs.bakeryco.Models.AddToCartList
import com.cs.bakeryco.Models.AdditionalList
import com.cs.bakeryco.Models.LogoutList
import com.cs.bakeryco.Models.RefreshTokenList
import com.cs.bakeryco.Models.UploadCustomImgsList
import com.cs.bakeryco.R
import com.cs.bakeryco.Rest.APIInterface
import com.cs.bakeryco.Rest.ApiClient
import com.cs.bakeryco.Utils.LanguagePreferences
import com.cs.bakeryco.Utils.UserPreferences
import com.cs.bakeryco.VideoPlayer.jzvd.Jzvd
import com.cs.bakeryco.Widgets.AdditionalListeners
import com.cs.bakeryco.Widgets.ClickableViewPager
import com.cs.bakeryco.Widgets.NetworkUtil
import com.cs.bakeryco.Widgets.ShowNextPosViewPage
import com.google.android.material.tabs.TabLayout
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import com.jaredrummler.android.device.DeviceName
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.net.URL
import java.net.URLConnection
import java.text.DecimalFormat
import java.text.NumberFormat
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit

/**
 * Implements AdditionalListeners, so adapters built with this activity as their listener can call
 * onAddSubItems to recompute nutrition, grinders and add-on prices after the size or a pick
 * changes.
 */
class AdditionalActivity : AppCompatActivity(), AdditionalListeners{

    /**
     * Companion values belong to the class, not to one screen, so they outlive a closed instance.
     * That is why onCreate clears the lists and zeroes the prices and flags before a new item
     * loads.
     */
    companion object {
        /**
         * add_bag_cart, add_to_wishlist, count_cart, notify_bool, view_cart, ref_bool and
         * img_on_cake_bool record which action was pending when the user was sent to sign in.
         * onResume handles the first one set, in a fixed order, and clears it.
         */
        var add_bag_cart = false
        var add_to_wishlist = false
        var count_cart = false
        /**
         * Set to the first grinder's Id in onAddSubItems when the item has grinders, stays 0
         * otherwise, and is sent as GrinderItemId in the cart and wishlist body.
         */
        var grinder_id = 0
        /**
         * Set to true when a photo picker dialog is opened, so that the next onActivityResult
         * treats its result as a camera or gallery photo instead of rebuilding the image pager. It
         * is cleared as soon as that result arrives.
         */
        var image = false
        var image_on_cake = false
        var img_on_cake_bool = false
        /**
         * Sum of all add_price slots, recomputed from scratch in onAddSubItems, and added to
         * mprice to give the per-unit total_price.
         */
        var madd_price = 0.0f
        var max_selection = 0
        /**
         * A value of 0 means no discount: onAddSubItems recomputes total_discount_price only when
         * this is non-zero, and PriceLocal then shows a single price.
         */
        var mdiscount_price = 0.0f
        var mdiscount_price_without_grinder = 0.0f
        /**
         * Base price of the chosen size. total_price is mprice plus madd_price and stays per unit
         * until PriceLocal multiplies it by the quantity.
         */
        var mprice = 0.0f
        var mprice_without_grinder = 0.0f
        var notify_bool = false
        /**
         * Photo picker launcher, registered in onCreate because the Activity Result API requires
         * registration before the activity starts. As a companion value, the launcher from the
         * most recently created instance is the one openGallery uses.
         */
        lateinit var pickMedia: ActivityResultLauncher<PickVisualMediaRequest>
        var profile_gallery_bool = false
        /**
         * promo_id and promo_code are sent unchanged as PromoId and PromoCode in the cart and
         * wishlist body; nothing in this class assigns them.
         */
        var promo_id = 0
        var ref_bool = false
        /**
         * Chooses the slot a picked photo is for: true means the reference photo, false means the
         * printable image-on-cake photo. convertPixel, prepareUploadImagesJson and the upload
         * response all read it.
         */
        var ref_image_boolean = false
        /**
         * Size id used in onAddSubItems to choose the matching variant price of an add-on, and
         * sent as SizeId.
         */
        var size_id = 0
        /**
         * Index into price_list for the chosen size. Both nutrition builders read every value at
         * this index, so it must lie within price_list.
         */
        var size_pos = 0
        /**
         * Per-unit discounted total. PriceLocal shows it multiplied by qty, and img_plus and
         * img_mins add or subtract it once per step.
         */
        var total_discount_price = 0.0f
        var total_price = 0.0f
        var view_cart = false
        /**
         * viewpager and viewpager1 are assigned in onCreate before any receiver or listener can
         * touch them. ShowNextPosListener picks between them with v12boolean.
         */
        lateinit var viewpager: ClickableViewPager
        lateinit var viewpager1: ClickableViewPager
        /**
         * Box contents used when the item has no add-on groups. IDsReceiver sets each entry's
         * selectedItemId from its qty, and prepareAddToCartJson sends only the entries whose id is
         * non-zero.
         */
        var add_box_sub_items_list = ArrayList<AdditionalList.SubItemsEntity>()
        /**
         * Add-on groups of the current item. An empty list switches validation and the cart body
         * to box mode, which is driven by add_box_sub_items_list.
         */
        var add_group_list = ArrayList<AdditionalList.AdditionalSortGroups>()
        var add_group_id = ArrayList<String>()
        var add_item_list = ArrayList<AdditionalList.AdditionalsEntity>()
        var promo_code = ""
        /**
         * One price slot per add-on group, in group order. onAddSubItems refills it with zeros and
         * then adds each picked item's price into its group's slot.
         */
        var add_price = ArrayList<Float>()
        var add_layout_height = 0
        var add_price_first_layout = 0f
        var add_price_second_layout = 0f
        var add_price_third_layout = 0f
        var add_price_fourth_layout = 0f
    }

    /**
     * Fixed US locale, so digits and separators do not follow the device language. img_plus and
     * img_mins parse the shown totals back after removing the commas this format inserts.
     */
    private val locale = Locale("en", "US")
    lateinit var addSubItemsAdapter: AddBoxSubItemsAdapter
    lateinit var mTagadapter: TagListAdapter1
    lateinit var add_sub_group_adapter: AddSubItemAdapter
    /**
     * Base64 JPEG data for each photo slot, filled by convertPixel and read by
     * prepareUploadImagesJson according to ref_image_boolean.
     */
    private var ref_image_base64: String? = null
    private var img_on_cake_image_base64: String? = null
    /**
     * Image names returned by a successful upload, sent as ReferenceImage and PrintableImage.
     * While a name is null, JSONObject.put removes the key, so the body carries no such field.
     */
    private var ref_image_url: String? = null
    private var img_on_cake_image_url: String? = null
    lateinit var madapter: AdditionalSizeListAdapter
    lateinit var madapter1: RecommendedAdapter
    lateinit var mgirnderadapter: GrindersAdapter
    lateinit var  tag_list1:RecyclerView
    lateinit var  tag_list2:RecyclerView
    lateinit var additionalListeners: AdditionalListeners
    /**
     * Built in onCreate from the US number format with the pattern in patern, and used for every
     * price shown on this screen.
     */
    lateinit var decimalFormat: DecimalFormat
    private var thumbnail: Bitmap? = null

    lateinit var add_bag: LinearLayout
    lateinit var add_img_view: View
    lateinit var add_layout2: LinearLayout
    lateinit var add_more_layout: LinearLayout
    lateinit var add_more_layout1: LinearLayout
    /**
     * add_to_cart_bool, wishlist_bool, notify_me_bool and upload_img_bool select the request that
     * serviceCall sends, with the first one set winning.
     */
    var add_to_cart_bool = false
    lateinit var added_layout: LinearLayout
    lateinit var added_layout1: LinearLayout
    lateinit var additional_img_list: RecyclerView
    lateinit var additional_layout: RelativeLayout
    lateinit var additional_list: RecyclerView
    lateinit var additional_view: View
    lateinit var back_btn: ImageView
    var banners_boolean = false
    lateinit var bottom_bar: LinearLayout
    var catId = 0
    lateinit var context: Context
    lateinit var customNutritionDialog: CustomNutritionDialog
    var deeplink_boolean = false
    var delivery_boolean = false
    var discover_boolean = false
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
    /**
     * When true, the add-to-bag button sends a notify-me request instead of validating picks and
     * adding to the cart.
     */
    var isNotifyMe = false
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
    lateinit var long: String
    lateinit var layout: RelativeLayout
    lateinit var mImageAdapter: ImageAdapter
    lateinit var more_beans_list: RecyclerView
    lateinit var more_beans_view: View
    lateinit var nested_scroll_view: NestedScrollView
    lateinit var no_thanks_layout: LinearLayout
    lateinit var note_card_view: CardView
    var notify_me_bool = false
    lateinit var nutrition_layout: RelativeLayout
    lateinit var nutrition_view: View
    lateinit var points_cal_layout: RelativeLayout
    lateinit var points_layout: RelativeLayout
    var pos = 0
    lateinit var recommended_layout: RelativeLayout
    lateinit var ref_photo_layout: LinearLayout
    var sectionType = 0
    lateinit var share_item_details: ImageView
    lateinit var size_layout: LinearLayout
    lateinit var size_view: View
    lateinit var special_layout: LinearLayout
    var store_id = 0
    lateinit var store_name: String
    lateinit var str_address: String
    var subcatid = 0
    var suggestive_boolean = false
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
    var upload_img_bool = false
    /**
     * Taken from the "v12boolean" extra; selects which pager ShowNextPosListener moves: viewpager
     * when true, viewpager1 otherwise.
     */
    private var v12boolean = false
    lateinit var view_cart_layout: LinearLayout
    var wishlist_bool = false
    lateinit var wishlist_layout: ImageView
    /**
     * Per-size price and nutrition entries, indexed by size_pos. Every nutrition field read here
     * is unwrapped with !!, so a null field ends the update that reads it.
     */
    var price_list = ArrayList<AdditionalList.PricesEntity>()
    /**
     * Nutrition names and values are paired by index. The names are added in a fixed order and the
     * values must be added in the same order, because NutritionDialog receives the two lists side
     * by side.
     */
    var nutirtion_name_list = ArrayList<String>()
    var nutirtion_value_list = ArrayList<String>()
    /**
     * Item details from the server. Every reader uses index 0 only, and the list is empty until
     * AdditionalListApi's response has been handled.
     */
    var additional = ArrayList<AdditionalList.DataEntity>()
    var suggestiveItem = ArrayList<AdditionalList.SuggestiveItems>()
    var additionalGroupType1 = ArrayList<AdditionalList.AdditionalGroupsEntity>()
    var additionalGroupType2 = ArrayList<AdditionalList.AdditionalGroupsEntity>()
    var additionalGroupType3 = ArrayList<AdditionalList.AdditionalGroupsEntity>()
    var pricedrinkList = ArrayList<String>()
    var pricedrinkList1 = ArrayList<String>()
    var discountpricedrinkList = ArrayList<String>()
    var discountpricedrinkList1 = ArrayList<String>()
    var sizeImageList = ArrayList<String>()
    var sizedrinkList = ArrayList<String>()
    var sizedrinkList_ar = ArrayList<String>()
    var item_name: String? = ""
    private var item_desc: String? = ""
    private var str_item_img: String? = ""
    /**
     * Quantity of the item. It starts at 1, img_plus stops below additional[0].maxOrderQty, and
     * img_mins never lets it go below 1.
     */
    private var qty = 1
    /**
     * Image and video paths for the pager in display order, featured first, as filled by
     * ImageItems. Each path is prefixed with Constants.IMAGE_URL before it is loaded or checked
     * for video.
     */
    var itemImage = ArrayList<String>()
    /**
     * Sent as StatusType in the notify-me body; it stays empty unless other code sets it.
     */
    var statusType = ""
    var str_menu_name = ""
    /**
     * These request codes must stay distinct, because onActivityResult tells camera and gallery
     * results apart by them.
     */
    private val PICK_IMAGE_FROM_GALLERY: Int = 1
    private val STORAGE_REQUEST: Int = 2
    private val CAMERA_REQUEST: Int = 3
    private val STORAGE_WRITE_PERMS = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    private val CAMERA_PERMS = arrayOf(Manifest.permission.CAMERA)
    private var pictureName: String? = null
    private var ref_file_name: String? = null
    private var img_on_cake_file_name: String? = null
    /**
     * DecimalFormat uses the interval of the last grouping separator, so this pattern groups by
     * three: 1234567.5 is shown as "1,234,567.50".
     */
    private var patern = "##,##,##0.00"

    private val IDs: BroadcastReceiver = IDsReceiver()

    /**
     * The add-on and box rows change their entities in place and then send "Ids". This copies
     * their picks into the ids that prepareAddToCartJson sends: a picked row carries its item id
     * and quantity, and its group carries the group id (0 while nothing in it is picked).
     */
    inner class IDsReceiver : BroadcastReceiver() {
        // Handles one change per broadcast: either the whole box, or the single add-on group whose
        // position the row sends.
        override fun onReceive(context: Context, intent: Intent) {
            // Box rows send isBox. An entry counts as picked only while its qty is above 0, so
            // lowering a count to zero resets its id to 0 and removes it from the cart body.
            if (intent.getBooleanExtra("isBox", false)) {
                for (sub in add_box_sub_items_list) {
                    sub.selectedItemId = if (sub.qty > 0) sub.subItemId else 0
                }
                return
            }
            // Position of the add-on group that changed. A missing extra gives -1, and both that
            // and any index past the list are ignored.
            val groupPos = intent.getIntExtra("add_group_pos", -1)
            if (groupPos < 0 || groupPos >= add_group_list.size) return
            val group = add_group_list[groupPos]
            var picked = false
            for (item in group.additionals ?: ArrayList()) {
                // An item counts as chosen when it is flagged as selected or has a quantity. Its
                // sent quantity is at least 1, so a toggled item with qty 0 sends 1, while one
                // with qty 3 sends 3.
                val chosen = item.isSelected || item.qty > 0
                item.additional_id = if (chosen) item.additionalItemId else 0
                item.additional_qty = if (chosen) Math.max(item.qty, 1) else 0
                picked = picked || chosen
            }
            // Every item in the group is recomputed on each broadcast, so removing the last chosen
            // item sets the group id back to 0, and the add-to-bag checks then see the group as
            // empty.
            group.additional_group_id = if (picked) group.id else 0
        }
    }
    
    /**
     * Moves the image pager one page forward on each "auto_scroll" broadcast and selects the
     * matching dot, so the pager and the indicator stay in step.
     */
    private val AutoScroll: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Wraps back to the first image after the last one
            if (dotsIndicator.selectedTabPosition == mImageAdapter!!.count-1) {

                viewpager.setCurrentItem(0)
                dotsIndicator.selectTab(dotsIndicator.getTabAt(0))
            } else {
                // With three images: from dot 1 it moves to page 2, and from dot 2, the last, the
                // branch above moves back to page 0.
                val next = dotsIndicator.selectedTabPosition+1
                viewpager.setCurrentItem(next)
                dotsIndicator.selectTab(dotsIndicator.getTabAt(next))
            }
        }
    }

    /**
     * Switches the bottom area to its added state on each "recommended_added" broadcast: the
     * second added row, the note card and add_layout2 appear, and the no-thanks and add-more rows
     * hide. The no-thanks click sets the opposite visibility.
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
    /**
     * Redraws the totals from the per-unit companion totals on each "price_local" broadcast.
     * onAddSubItems sends it after each price recomputation.
     */
    private val PriceLocal: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Quantity times the per-unit totals: qty 2 with total_price 12.5 gives 25.0, which
            // decimalFormat shows as "25.00".
            val totalPrice = (qty * total_price).toDouble()
            val discount = (qty * total_discount_price).toDouble()
            // A discounted total of exactly 0 is taken to mean no discount, so only the plain
            // price is shown.
            if (total_discount_price == 0f) {
                txt_total_price.visibility = View.VISIBLE
                txt_total_discount_price.visibility = View.GONE
                txt_total_price.text = decimalFormat.format(Constants.convertToArabic(totalPrice.toString())!!.toDouble())
                // Clears the strike-through bit with and-inv, because an earlier discounted redraw
                // may have set it on this same TextView.
                txt_total_price.paintFlags = txt_total_price.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
                txt_total_price.textSize = 16f
            } else {
                // With a discount, the original price is shown struck through next to the discounted one
                txt_total_price.visibility = View.VISIBLE
                txt_total_discount_price.visibility = View.VISIBLE
                // With a discount, the struck-through original price shrinks to 14 and the
                // discounted price is shown at 16.
                txt_total_price.textSize = 14f
                txt_total_discount_price.textSize = 16f
                txt_total_price.text = decimalFormat.format(Constants.convertToArabic(totalPrice.toString())!!.toDouble())
                txt_total_price.paintFlags = txt_total_price.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                txt_total_discount_price.text = decimalFormat.format(Constants.convertToArabic(discount.toString())!!.toDouble())
            }

        }
    }

    /**
     * Rebuilds the nutrition lists for the current size and re-creates the add-on group adapter on
     * each "AddSubItems1" broadcast. Unlike onAddSubItems, it does not recompute prices or
     * grinders.
     */
    private val AddSubItem1: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            try {


                // Both lists are cleared first so they hold exactly one set of pairs. The empty
                // catch means a failure part way leaves the name list full and the value list
                // short.
                nutirtion_name_list.clear()
                nutirtion_value_list.clear()

                // This check is case-sensitive, so only an exact "En" gets the English names; any
                // other value gets the Arabic ones.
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


                // Values come from the entry at size_pos, in the same order as the names above.
                // The first null field throws at !! and ends the handler.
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
                nutirtion_value_list.add(price_list.get(size_pos).uOM!!)
                nutirtion_value_list.add(price_list.get(size_pos).caloriesFromFat!!)
                nutirtion_value_list.add(price_list.get(size_pos).calories!!)
                nutirtion_value_list.add(price_list.get(size_pos).totalFat!!)

                Log.i("TAG", "onsubReceive: " + additional.get(0).additionalGroups!!.size)
                // One zero slot per add-on group, so a later onAddSubItems can add prices into
                // each group's position.
                add_price.clear()
                if (additional[0].additionalGroups != null) {


                    for (i in 0 until additional.get(0).additionalGroups!!.size) {
                        add_price.add(0.0f)
                    }
                    additional_view.visibility = View.GONE
                    additional_list.visibility = View.VISIBLE
                    if (additional.get(0).additionalGroups != null) {


                        Log.i("TAG", "onsubReceive1: " + additional.get(0).additionalGroups!!.size)
                        // The new adapter shows the shared add_group_list with this activity as
                        // its listener; its rows then report back through "Ids" and onAddSubItems.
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
     * Moves to the next pager page when additional holds more than one entry. ViewPager clamps a
     * position past the last page, so a tap on the last page leaves it there.
     */
    fun onViewPagerTap() {
        if(additional.size >1) {
            viewpager.currentItem = viewpager.currentItem + 1
        }
    }

    internal inner class ShowNextPosListener : ShowNextPosViewPage {
        override fun showNextpos(count: Int) {
            // v12boolean decides which of the two pagers the adapter's request moves, with smooth
            // scrolling on.
            if (v12boolean) {
                Companion.viewpager.setCurrentItem(count,true)
            } else {
                Companion.viewpager1.setCurrentItem(count,true)
            }
        }
    }

    /**
     * Keeps the dots under the image pager on the page shown.
     */
    internal inner class PageChangeListener : ViewPager.SimpleOnPageChangeListener() {
        override fun onPageSelected(position: Int) {
            // Only positions that have a dot are mirrored, so a page past the indicator's tab
            // count is ignored.
            if (position < dotsIndicator.tabCount) {
                dotsIndicator.selectTab(dotsIndicator.getTabAt(position))
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The English and Arabic layouts must both define every id looked up below, since the same
        // findViewById calls run for either one.
        if (LanguagePreferences(this).Language().equals("En")) {
            setContentView(R.layout.activity_additional)
        } else {
            setContentView(R.layout.activity_additional_ar)
        }
        // Content draws behind the system bars, and the insets listener pads the root by the bar
        // sizes so controls are not covered by the status or navigation bar.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.additional_layout)) { v, insets ->
            val innerPadding = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(innerPadding.left, innerPadding.top, innerPadding.right, innerPadding.bottom)
            insets
        }
        enableEdgeToEdge()
        val slide =
            Fade()
        // The cast holds because getNumberInstance returns a DecimalFormat for this locale. The
        // pattern is applied once here and then reused for every shown price.
        val numberFormat: NumberFormat = NumberFormat.getNumberInstance(locale)
        decimalFormat = numberFormat as DecimalFormat
        decimalFormat.applyPattern(patern)

        // getBooleanExtra and getIntExtra return their default when a key is absent. The try
        // blocks add a fallback when reading an extra fails.
        try {
            deeplink_boolean = intent.getBooleanExtra("deeplink_boolean", false)
        } catch (e: Exception) {
            deeplink_boolean = false
        }

        try {
            sectionType = intent.getIntExtra("sectionType", 0)
        } catch (e: Exception) {
            sectionType = 0
        }

        try {
            banners_boolean = intent.getBooleanExtra("banners_boolean", false)
        } catch (e: Exception) {
            banners_boolean = false
        }
        // item_id and store_id become ItemId and StoreId in the item details request.
        store_id = intent.getIntExtra("store_id", 0)
        item_id = intent.getIntExtra("item_id", 0)
        item_name = intent.getStringExtra("item_name")
        try {
            item_desc = intent.getStringExtra("item_desc")
            str_item_img = intent.getStringExtra("item_img")
        } catch (e: Exception) {
        }
        try {
            v12boolean = intent.getBooleanExtra("v12boolean", false)
        } catch (e: Exception) {
            v12boolean = false
        }
        // The !! throws when store_name, address or str_menu_name is missing, which skips the rest
        // of this block and leaves catId, pos and delivery_boolean at their defaults.
        try {
            store_name = intent.getStringExtra("store_name")!!
            str_address = intent.getStringExtra("address")!!
            catId = intent.getIntExtra("catId", 0)
            pos = intent.getIntExtra("pos", 0)
            str_menu_name = intent.getStringExtra("str_menu_name")!!
            delivery_boolean = intent.getBooleanExtra("delivery_boolean", false)
        } catch (e: Exception) {
        }


        try {
            discover_boolean = intent.getBooleanExtra("discover_boolean", false)
        } catch (e: Exception) {
            discover_boolean = false
        }

        try {
            subcatid = intent.getIntExtra("subcatid", 0)
        } catch (e: Exception) {
        }

        try {
            gift_boolean = intent.getBooleanExtra("gift_boolean", false)
        } catch (e: Exception) {
            gift_boolean = false
        }

        // "SectionType" is read after "sectionType", so this value replaces the earlier one, and
        // an absent key gives 0. A missing lat or long ends in the catch, which blanks lat, long
        // and the address read earlier.
        try {
            sectionType = intent.getIntExtra("SectionType", 0)
            lat = intent.getStringExtra("lat")!!
            long = intent.getStringExtra("long")!!
            str_address = intent.getStringExtra("address")!!
        } catch (e: Exception) {
            if (sectionType == 0) {
                sectionType = 0
            }
            lat = ""
            long = ""
            str_address = ""
        }

        // Obtain the FirebaseAnalytics instance.
        firebaseAnalytics = Firebase.analytics

        // Companion state is reset because it survives from the previous item screen. Without
        // this, that item's sizes, picks, prices and pending sign-in flags would carry into this
        // one.
        additionalListeners = this
        pricedrinkList.clear()
        pricedrinkList1.clear()
        discountpricedrinkList.clear()
        discountpricedrinkList1.clear()
        sizeImageList.clear()
        sizedrinkList.clear()
        sizedrinkList_ar.clear()
        add_price.clear()
        add_group_list.clear()
        add_box_sub_items_list.clear()
        add_group_id.clear()
        nutirtion_name_list.clear()
        nutirtion_value_list.clear()
        additional!!.clear()
        size_id = 0
        mprice = 0.0f
        mdiscount_price = 0.0f
        mprice_without_grinder=0.0f
        mdiscount_price_without_grinder=0.0f
        madd_price = 0.0f
        total_price = 0.0f
        total_discount_price = 0.0f
        size_pos = 0
        grinder_id = 0
        max_selection = 0
        view_cart = false
        add_bag_cart = false
        count_cart = false
        notify_bool=false
        add_to_wishlist = false
        ref_bool = false
        img_on_cake_bool=false
        // context is set before any click handler or request reads it, and the AsyncTasks build
        // their dialogs from it.
        context=this

        back_btn = findViewById(R.id.back_btn)
        total_count = findViewById(R.id.total_count)
        img_plus = findViewById(R.id.plus)
        img_mins = findViewById(R.id.mins)
        img_size=findViewById(R.id.img_size)
        txt_qty= findViewById(R.id.qty)
        txt_no_record_found= findViewById(R.id.txt_no_record_found)
        header_name= findViewById(R.id.header_name)

        bottom_bar = findViewById(R.id.bottom_bar)
        drink_list = findViewById(R.id.drink_list)
        grinder_list = findViewById(R.id.grinder_list)
        list_view = findViewById(R.id.list_view)
        additional_list = findViewById(R.id.additional_list)
        more_beans_list = findViewById(R.id.more_beans_list)
        additional_img_list = findViewById(R.id.additional_img_list)
        added_layout = findViewById(R.id.added_layout)
        added_layout1 = findViewById(R.id.added_layout1)
        add_layout2 = findViewById(R.id.add_layout2)
        no_thanks_layout = findViewById(R.id.no_thanks_layout)
        add_more_layout = findViewById(R.id.add_more_layout)
        add_more_layout1 = findViewById(R.id.add_more_layout1)

        add_bag = findViewById(R.id.add_bag)
        view_cart_layout=findViewById(R.id.view_cart_layout)
        grinder_layout = findViewById(R.id.grinder_layout)
        size_layout = findViewById(R.id.size_layout)
        points_layout = findViewById(R.id.points_layout)
        recommended_layout=findViewById(R.id.recommended_layout)
        additional_layout=findViewById(R.id.additional_layout)

        layout=findViewById(R.id.layout)
        nutrition_layout=findViewById(R.id.nutrition_layout)

        title_bar=findViewById(R.id.title_bar)
        txt_added_layout=findViewById(R.id.txt_added_layout)
        txt_added_layout1=findViewById(R.id.txt_added_layout1)
        note_card_view=findViewById(R.id.note_card_view)
        ed_note=findViewById(R.id.ed_note)
        ed_ref_photo=findViewById(R.id.ed_ref_photo)
        ed_img_on_cake=findViewById(R.id.ed_img_on_cake)
        ed_msg_on_cake=findViewById(R.id.ed_msg_on_cake)
        ed_msg_on_card=findViewById(R.id.ed_msg_on_card)
        ref_photo_layout=findViewById(R.id.ref_photo_layout)
        img_on_cake_layout=findViewById(R.id.img_on_cake_layout)
        special_layout=findViewById(R.id.special_layout)
        layout_ref_photo=findViewById(R.id.layout_ref_photo)
        layout_img_on_cake=findViewById(R.id.layout_img_on_cake)
        layout_msg_on_cake=findViewById(R.id.layout_msg_on_cake)
        layout_msg_on_card=findViewById(R.id.layout_msg_on_card)
        img1=findViewById(R.id.img1)
        img2=findViewById(R.id.img2)
        tag_list1=findViewById(R.id.tag_list1)
        tag_list2=findViewById(R.id.tag_list2)
        item_img=findViewById(R.id.item_img)
        item_img1=findViewById(R.id.item_img1)
        img_bean=findViewById(R.id.img_bean)
        img_recommed=findViewById(R.id.img_recommed)
        share_item_details=findViewById(R.id.share_item_details)
        // The pagers are stored in the companion, so the last created instance's pagers are the
        // ones other code reaches.
        Companion.viewpager=findViewById(R.id.view_pager)
        Companion.viewpager1=findViewById(R.id.view_pager1)
        dotsIndicator=findViewById(R.id.dots_indicator)

        dotsIndicator1=findViewById(R.id.dots_indicator1)
        points_cal_layout=findViewById(R.id.points_cal_layout)
        dotsIndicator_layout=findViewById(R.id.dots_indicator_layout)
        dotsIndicator_layout1=findViewById(R.id.dots_indicator_layout1)
        txt_points=findViewById(R.id.txt_points)
        txt_cal=findViewById(R.id.txt_cal)
        txt_total_cal=findViewById(R.id.txt_total_cal)
        txt_weight=findViewById(R.id.txt_weight)
        txt_coming_soon=findViewById(R.id.txt_coming_soon)
        txt_item_name=findViewById(R.id.txt_item_name)
        txt_item_desc=findViewById(R.id.txt_item_desc)
        txt_item_name1=findViewById(R.id.txt_item_name1)
        txt_item_desc1=findViewById(R.id.txt_item_desc1)
        txt_out_of_stock=findViewById(R.id.txt_out_of_stock)
        txt_qty_price=findViewById(R.id.txt_qty_price)
        txt_total_price=findViewById(R.id.txt_total_price)
        txt_total_discount_price=findViewById(R.id.txt_total_discount_price)
        txt_total_sar=findViewById(R.id.txt_total_sar)
        txt_add=findViewById(R.id.txt_add)
        nested_scroll_view=findViewById(R.id.nested_scroll_view)
        nutrition_view=findViewById(R.id.view8)
        add_img_view=findViewById(R.id.add_img_view)

        more_beans_view=findViewById(R.id.more_beans_view)
        additional_view=findViewById(R.id.view2)
        size_view=findViewById(R.id.size_view)

        wishlist_layout=findViewById(R.id.wishlist_layout)

        // Stops any video player left running, for example by an earlier item screen, before this
        // screen builds its own pager.
        Jzvd.releaseAllVideos()
        if(LanguagePreferences(context).Language().equals("En")){
            txt_total_sar.text = "~"+resources.getString(R.string.riyal_space)
        } else {
            txt_total_sar.text = "~"+resources.getString(R.string.riyal_space)
        }

        // A signed-in user gets the picker dialog at once, and the flags are set straight after
        // it. A guest is sent to sign in with ref_bool set, and onResume then reopens the picker.
        ref_photo_layout.setOnClickListener {
            if (UserPreferences(context).checkLoginStatus()) {
                pickImageFrom()
                ref_image_boolean=true
                image_on_cake=false
                image = true
            } else {
                ref_bool = true
                startActivity(Intent(this, SignInActivity::class.java))
            }
        }

        // Same flow as the reference photo, but for the printable image-on-cake slot; its pending
        // flag is img_on_cake_bool.
        img_on_cake_layout.setOnClickListener {
            if (UserPreferences(context).checkLoginStatus()) {
                pickImageFrom()
                ref_image_boolean=false
                image_on_cake=true
                image = true
            } else {
                img_on_cake_bool = true
                startActivity(Intent(this, SignInActivity::class.java))
            }
        }

        // Compares against the exact text that NetworkUtil reports when offline. Any other status
        // starts the item details request, which fills additional and the adapters.
        if (!NetworkUtil.getConnectivityStatusString(context).equals("Not connected to Internet", ignoreCase = true)) {
            AdditionalListApi().execute()

        } else {
            if (LanguagePreferences(this.context).Language().equals("En", ignoreCase = true)) {
                Toast.makeText(applicationContext, R.string.str_connection_error, Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(applicationContext, R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
            }
        }

        // A banner or deep-link arrival stores the store and address in LanguagePreferences, so
        // the add-more button can reopen that store's menu from saved values.
        if(banners_boolean){
            LanguagePreferences(this.context).MenuDetailsData(str_address, store_id, store_name, store_name,sectionType,lat,long)
        } else if (deeplink_boolean) {
            LanguagePreferences(this.context).MenuDetailsData(str_address, store_id, store_name, store_name,sectionType,lat,long)
        }

        recommended_layout.visibility=View.GONE
        list_view.visibility=View.GONE

        header_name.text=""+item_name
        txt_item_name.text = ""+item_name
        // The description text and the main image load only when a description is present.
        if(!item_desc.equals("")){
            txt_item_desc.text = ""+item_desc
            Glide.with(this).load(Constants.IMAGE_URL + str_item_img).into(item_img)

        }

        // The note takes no emoji and at most 250 characters, and its text is sent as Comment in
        // the cart body.
        ed_note.setFilters(arrayOf(Constants.EMOJI_FILTER,InputFilter.LengthFilter(250)))
        // Setting the raw input type to plain text, together with IME_ACTION_DONE, makes the
        // keyboard show a Done action for these fields.
        ed_note.setImeOptions(EditorInfo.IME_ACTION_DONE);
        ed_note.setRawInputType(InputType.TYPE_CLASS_TEXT);

        ed_msg_on_cake.setImeOptions(EditorInfo.IME_ACTION_DONE);
        ed_msg_on_cake.setRawInputType(InputType.TYPE_CLASS_TEXT);

        ed_msg_on_card.setImeOptions(EditorInfo.IME_ACTION_DONE);
        ed_msg_on_card.setRawInputType(InputType.TYPE_CLASS_TEXT);

        // The pager image adapter receives this listener and calls showNextpos to move a pager.
        listener = ShowNextPosListener()
        back_btn.setOnClickListener {
            onBackPressed()
        }

        // Subscribers see no wishlist button, and their cart badge shows the subscription count;
        // everyone else sees the normal cart count. onResume refreshes the same count.
        if (LanguagePreferences(context).IsSubscribe()!!) {
            wishlist_layout.visibility=View.GONE
            total_count.text = "" + LanguagePreferences(context).SubTotalcount()
        } else{
            wishlist_layout.visibility=View.VISIBLE
            total_count.text = "" + LanguagePreferences(context).NonSubTotalcount()
        }

        // Opening the cart needs a sign-in. count_cart lets onResume open the cart after a
        // successful sign-in.
        total_count.setOnClickListener {
            if (UserPreferences(context).checkLoginStatus()) {
                Constants.topCartClicked = true
                startActivity(Intent(this, CartActivity::class.java))
            } else {
                count_cart = true
                startActivity(Intent(this, SignInActivity::class.java))
            }
        }
        // Rebuilds the menu screen intent from values saved in LanguagePreferences, picking the
        // store name by language, so it does not depend on this screen's own extras.
        add_more_layout1.setOnClickListener {
            var intent=Intent(context, MenuActivity::class.java)
            if(LanguagePreferences(context).Language().equals("En")){
                intent.putExtra("store_name", LanguagePreferences(context).MenuStorenameEn())
            } else {
                intent.putExtra("store_name", LanguagePreferences(context).MenuStorenameAr())
            }
            intent.putExtra("address", LanguagePreferences(context).MenuAddress())
            intent.putExtra("store_id", LanguagePreferences(context).MenuStoreId())
            intent.putExtra("SectionType",LanguagePreferences(context).MenuSectionType())
            intent.putExtra("lat", LanguagePreferences(context).MenuLat())
            intent.putExtra("long", LanguagePreferences(context).MenuLong())
            startActivity(intent)
        }

        // Same pattern as the cart badge, with view_cart as the pending flag and
        // Constants.viewCartClicked marking the source.
        view_cart_layout.setOnClickListener {
            if (UserPreferences(context).checkLoginStatus()) {
                Constants.viewCartClicked = true
                startActivity(Intent(this, CartActivity::class.java))
            } else {
                view_cart = true
                startActivity(Intent(this, SignInActivity::class.java))
            }
        }

        // The nutrition lists are ArrayLists, which are Serializable, so they can travel in the
        // bundle, together with the first item's allergens.
        nutrition_layout.setOnClickListener {
            val bundle = Bundle()
            bundle.putSerializable("nutirtion_name_list", nutirtion_name_list)
            bundle.putSerializable("nutirtion_value_list", nutirtion_value_list)
            bundle.putSerializable("Allergens",additional!![0]!!.allergens)

            val newFragment = NutritionDialog.newInstance()!!
            newFragment.isCancelable = true
            newFragment.arguments = bundle
            newFragment.show(supportFragmentManager, "nutirtion")
            // Runs the show transaction now, so newFragment.dialog exists when it is read next;
            // otherwise it would still be null and no dismiss listener would be attached.
            supportFragmentManager.executePendingTransactions()
            val dialog = newFragment.dialog
            dialog?.setOnDismissListener {
                newFragment.dismiss()
            }
        }

        // Validates the picks and then sends the add-to-cart request. Guests are sent to sign in
        // with a pending flag instead.
        add_bag.setOnClickListener {
            // In notify-me mode no picks are checked: a signed-in user's request goes straight out
            // when online.
            if (isNotifyMe) {
                if (UserPreferences(context).checkLoginStatus()) {
                    if (!NetworkUtil.getConnectivityStatusString(this).equals("Not connected to Internet", true)) {
                        NotifyMeApi().execute()
                    } else {
                        if (LanguagePreferences(context).Language().equals("En", true)) {
                            Toast.makeText(applicationContext, R.string.str_connection_error, Toast.LENGTH_SHORT).show()
                        } else {
                            Toast.makeText(applicationContext, R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
                        }
                    }
                } else {
                    notify_bool = true
                    startActivity(Intent(this, SignInActivity::class.java))
                }
            } else {
                if (UserPreferences(context).checkLoginStatus()) {
                    var name = ""
                    var name_en = ""
                    var name_ar = ""
                    var name1 = ""
                    var name_en1 = ""
                    var name_ar1 = ""
                    var name_en2 = ""
                    var name_ar2 = ""
                    // boolean_: the item may be added; boolean_grp: list the unselected required groups
                    var boolean_ = true
                    var boolean_grp = false
                    Log.i("TAG", "add_group_list: "+add_group_list.size)
                    // An empty add_group_list means a box item. Then the box quantities are
                    // checked instead of the groups.
                    if(add_group_list.size!=0){
                        for (j in 0 until add_group_list.size) {
                            // A group is required when its minSelection is above 0 and
                            // isAvailbleGroup is false; other groups are never checked.
                            if (add_group_list[j].minSelection>0 && !add_group_list[j].isAvailbleGroup) {
                                // A required group with additional_group_id 0 has nothing picked.
                                // Its names are gathered by type, so the message lists type 2
                                // groups, then type 3, then type 1. Groups of any other type still
                                // block the add but are not named.
                                if (add_group_list[j].additional_group_id == 0) {
                                    if (add_group_list[j].groupType == 2) {
                                        if (name_en.equals("")) {
                                            name_en = add_group_list[j].nameEn!!
                                        } else {
                                            name_en += ", " + add_group_list[j].nameEn!!
                                        }
                                        if (name_ar.equals("")) {
                                            name_ar = add_group_list[j].nameAr!!
                                        } else {
                                            name_ar += ", " + add_group_list[j].nameAr!!
                                        }
                                    } else if (add_group_list[j].groupType == 3) {
                                        if (name_en1.equals("")) {
                                            name_en1 = add_group_list[j].nameEn!!
                                        } else {
                                            name_en1 += ", " + add_group_list[j].nameEn!!
                                        }
                                        if (name_ar1.equals("")) {
                                            name_ar1 = add_group_list[j].nameAr!!
                                        } else {
                                            name_ar1 += ", " + add_group_list[j].nameAr!!
                                        }
                                    } else if (add_group_list[j].groupType == 1) {
                                        if (name_en2.equals("")) {
                                            name_en2 = add_group_list[j].nameEn!!
                                        } else {
                                            name_en2 += ", " + add_group_list[j].nameEn!!
                                        }
                                        if (name_ar2.equals("")) {
                                            name_ar2 = add_group_list[j].nameAr!!
                                        } else {
                                            name_ar2 += ", " + add_group_list[j].nameAr!!
                                        }
                                    }
                                    boolean_ = false
                                    boolean_grp = true
                                } else {
                                    // A group with picks still fails if it has fewer picked items
                                    // than minSelection; an item counts when its additional_id is
                                    // non-zero.
                                    if (add_group_list[j].additional_group_id > 0) {
                                        var add_id = 0
                                        for (i in 0 until add_group_list[j].additionals!!.size) {
                                            if (add_group_list[j].additionals!![i].additional_id != 0) {
                                                add_id = add_id + 1
                                            }
                                        }
                                        // With minSelection 2 and one item picked, add_id is 1, so
                                        // the dialog asks for 2 from that group.
                                        if (add_id < add_group_list[j].minSelection) {
                                            if (boolean_) {
                                                if (LanguagePreferences(context).Language()
                                                        .equals("En")
                                                ) {
                                                    Constants.showOneButtonAlertDialog(
                                                        resources.getString(R.string.please_select) + " " + add_group_list[j].minSelection + " " + resources.getString(
                                                            R.string.add_from
                                                        ) + " " + add_group_list[j].nameEn +
                                                                ".",
                                                        context.resources.getString(R.string.app_name),
                                                        context.resources.getString(R.string.ok),
                                                        this
                                                    )
                                                } else {
                                                    Constants.showOneButtonAlertDialog(
                                                        resources.getString(R.string.please_select_ar) + " " + add_group_list[j].minSelection + " " + resources.getString(
                                                            R.string.add_from_ar
                                                        ) + " " + add_group_list[j].nameAr + ".",
                                                        context.resources.getString(R.string.app_name_ar),
                                                        context.resources.getString(R.string.ok_ar),
                                                        this
                                                    )
                                                }
                                                boolean_ = false
                                                boolean_grp = false
                                            }
                                            // The scan stops at the first short group, so later
                                            // groups are not checked. If an empty group has
                                            // already blocked the add, no dialog is shown here and
                                            // the list message below is the only one.
                                            break
                                        }
                                    }
                                }
                            }
                        }
                    }else{
                        // Box mode adds up the quantities of all box entries and compares the sum
                        // with the box size.
                        var count_sel_qty =0
                        for (k in 0 until add_box_sub_items_list.size){
                            var sel_qty_add= add_box_sub_items_list[k].qty
                            count_sel_qty = count_sel_qty + sel_qty_add
                        }
                        // For a box of 6 holding quantities 2 and 3, count_sel_qty is 5, so the
                        // dialog reports 5 out of 6 and the add is blocked.
                        if (additional!![0]!!.boxQty> count_sel_qty){
                            if (LanguagePreferences(context).Language()
                                    .equals("En")
                            ) {
                                Constants.showOneButtonAlertDialog(
                                    resources.getString(R.string.you_have_selected) + " " + count_sel_qty + " " + resources.getString(
                                        R.string.out_of
                                    )
                                            + " " + additional!![0]!!.boxQty +" "+resources.getString(R.string.add_from)+ " " + additional!![0]!!.nameEn
                                    + ", " +resources.getString(R.string.complete_the_box_to_proceed),
                                    context.resources.getString(R.string.app_name),
                                    context.resources.getString(R.string.ok),
                                    this
                                )
                            } else {
                                Constants.showOneButtonAlertDialog(
                                    resources.getString(R.string.you_have_selected_ar) + " " + count_sel_qty + " " + resources.getString(
                                        R.string.out_of_ar
                                    )
                                            + " " + additional!![0]!!.boxQty +" "+resources.getString(R.string.add_from_ar)+ " " + additional!![0]!!.nameAr
                                    + ", " +resources.getString(R.string.complete_the_box_to_proceed_ar),
                                    context.resources.getString(R.string.app_name_ar),
                                    context.resources.getString(R.string.ok_ar),
                                    this)
                            }
                            boolean_ = false
                            boolean_grp = false
                        }
                    }

                    // The three type lists are joined with ", " and every " ," is replaced by a
                    // single space, which removes the comma that follows an empty list.
                    if(boolean_grp){
                        name = " "+name_en +", "+ name_en1 +", "+ name_en2 +"."
                        name1 = " "+name_ar +", "+ name_ar1 +", "+ name_ar2 +"."

                        name=name.replace(" ,"," ")
                        name1=name1.replace(" ,"," ")

                        if (LanguagePreferences(context).Language().equals("En")) {
                            Constants.showOneButtonAlertDialog(
                                resources.getString(R.string.please_select) + " " + resources.getString(
                                    R.string.one
                                ) + " " +resources.getString(R.string.add_from)+ name,
                                context.resources.getString(R.string.app_name),
                                context.resources.getString(R.string.ok),
                                this
                            )
                        } else {
                            Constants.showOneButtonAlertDialog(
                                resources.getString(R.string.please_select_ar) + " " + resources.getString(
                                    R.string.one_ar
                                ) + " " + resources.getString(R.string.add_from_ar)+ name1,
                                context.resources.getString(R.string.app_name_ar),
                                context.resources.getString(R.string.ok_ar),
                                this
                            )
                        }
                    }
                    // Only reached when no group or box check failed. The same body builder also
                    // serves the wishlist.
                    if (boolean_)
                    {
                        Log.i("TAG", "storeid: "+LanguagePreferences(context).StoreId())
                        Log.i("TAG", "menustoreid: "+LanguagePreferences(context).MenuStoreId())
                        if (!NetworkUtil.getConnectivityStatusString(this).equals(
                                "Not connected to Internet",
                                true
                            )
                        ) {
                            AddToCartApi().execute()
                        } else {
                            if (LanguagePreferences(context).Language().equals("En", true)) {
                                Toast.makeText(
                                    applicationContext,
                                    R.string.str_connection_error,
                                    Toast.LENGTH_SHORT
                                ).show()
                            } else {
                                Toast.makeText(
                                    applicationContext,
                                    R.string.str_connection_error_ar,
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                        }
                    }
                }
                else {
                    add_bag_cart = true
                    startActivity(Intent(this, SignInActivity::class.java))
                }
            }
        }

        // Sets the visibility opposite to the Recommended receiver, bringing back the first added
        // row and the add-more option.
        no_thanks_layout.setOnClickListener {
            added_layout.visibility=View.VISIBLE
            added_layout1.visibility=View.GONE
            note_card_view.visibility=View.GONE
            add_layout2.visibility=View.GONE
            no_thanks_layout.visibility=View.GONE
            add_more_layout.visibility=View.VISIBLE
        }

        share_item_details.setOnClickListener {
            // Takes the first image in list order whose URL does not look like a video; featured
            // and other entries are treated alike. If there is none, ref stays empty, URL("")
            // throws, the catch prints it, and nothing is shared.
            var ref=""
            for (i in 0 until additional!![0]!!.itemImages!!.size) {
                if(additional!![0]!!.itemImages!![i]!!.isFeatured){
                    if(!isVideoFile(Constants.IMAGE_URL + additional!![0]!!.itemImages!![i]!!.Image)){
                        ref = Constants.IMAGE_URL + additional!![0]!!.itemImages!![i]!!.Image!!
                        break
                    }
                }else{
                    if(!isVideoFile(Constants.IMAGE_URL + additional!![0]!!.itemImages!![i]!!.Image)){
                        ref = Constants.IMAGE_URL + additional!![0]!!.itemImages!![i]!!.Image!!
                        break
                    }
                }
            }
            var bitmap:Bitmap? = null
            // The download runs on a new thread because network I/O on the main thread throws
            // NetworkOnMainThreadException. shareBitmap then starts the chooser from that thread.
            val runnable=Thread(Runnable {
                try {
                    val url=URL(ref)
                    bitmap= BitmapFactory.decodeStream(url.openConnection().getInputStream())
                    shareBitmap(bitmap!!)
                }catch (e:Exception){
                    e.printStackTrace()
                }
            })
            runnable.start()
        }

        // Steps the quantity up and updates the shown totals by one unit each, instead of
        // recomputing from qty.
        img_plus.setOnClickListener {
            if(additional!!.size!=0){
                // Quantity can rise only while it is below the item's maxOrderQty; at the limit an
                // alert is shown instead.
                if(additional!![0]!!.maxOrderQty>qty){
                    // The commas inserted by decimalFormat are removed so the shown total parses
                    // back to a number.
                    var priceTxt1 = Constants.convertToArabic(txt_total_price.text.toString().replace(",",""))
                    val x=priceTxt1!!.toFloat()
                    var priceTxt2 = Constants.convertToArabic(txt_total_discount_price.text.toString().replace(",",""))
                    val y=priceTxt2!!.toFloat()
                    qty += 1
                    txt_qty.setText(""+qty)
                    // The local vals shadow the companion names; the right-hand side reads the
                    // companion per-unit totals. A shown 30.00 with total_price 15 becomes 45.00.
                    val total_price = x + total_price
                    val total_discount_price = y + total_discount_price
                    Log.i("TAG", "priceTxtplus: "+total_price)
                    txt_total_price.setText(""+decimalFormat.format(Constants.convertToArabic(total_price.toDouble().toString())!!.toDouble()))
                    txt_total_discount_price.setText(""+decimalFormat.format(Constants.convertToArabic(total_discount_price.toDouble().toString())!!.toDouble()))
                }else{
                    if (LanguagePreferences(context).Language().equals("En")) {
                        Constants.showOneButtonAlertDialog(
                            resources.getString(R.string.you_have_exceeded) + ".",
                            context.resources.getString(R.string.app_name),
                            context.resources.getString(R.string.ok),
                            this
                        )
                    } else {
                        Constants.showOneButtonAlertDialog(
                            resources.getString(R.string.you_have_exceeded_ar) + ".",
                            context.resources.getString(R.string.app_name_ar),
                            context.resources.getString(R.string.ok_ar),
                            this
                        )
                    }
                }
            }


        }

        // The limit is read from the quantity TextView, so the count never drops below 1.
        img_mins.setOnClickListener {
            if(txt_qty.text.toString().toInt() > 1) {
                var priceTxt1 = Constants.convertToArabic(txt_total_price.text.toString().replace(",",""))
                val x=priceTxt1!!.toFloat()
                var priceTxt2 = Constants.convertToArabic(txt_total_discount_price.text.toString().replace(",",""))
                val y=priceTxt2!!.toFloat()
                qty -= 1
                txt_qty.setText(""+qty)
                // The reverse of img_plus: a shown 45.00 minus a per-unit 15 gives 30.00.
                val total_price=x - total_price
                val total_discount_price=y - total_discount_price
                Log.i("TAG", "priceTxtmins: "+total_price)
                txt_total_price.setText(""+decimalFormat.format(Constants.convertToArabic(total_price.toDouble().toString())!!.toDouble()))
                txt_total_discount_price.setText(""+decimalFormat.format(Constants.convertToArabic(total_discount_price.toDouble().toString())!!.toDouble()))

            }
        }

        // Sizes scroll sideways, while the bean and image lists stack vertically.
        val grid = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        drink_list.layoutManager = grid

        val grid1 = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        more_beans_list.layoutManager = grid1

        val grid2 = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        additional_img_list.layoutManager = grid2

        // One second after creation the main image is hidden when the item has other than exactly
        // one image. If the details have not arrived by then, additional is empty and nothing
        // changes.
        Handler().postDelayed({
            if (additional!=null) {
                if (additional!!.size != 0) {
                    if (additional!![0]!!.itemImages!!.size != 1) {
                        item_img.visibility = View.GONE
                    }
                }
            }
        }, 1000)

        // These five action names must match the strings the senders use. onDestroy unregisters
        // the same five receivers.
        LocalBroadcastManager.getInstance(context).registerReceiver(AutoScroll, IntentFilter("auto_scroll"))
        LocalBroadcastManager.getInstance(context).registerReceiver(Recommended, IntentFilter("recommended_added"))
        LocalBroadcastManager.getInstance(context).registerReceiver(PriceLocal, IntentFilter("price_local"))
        LocalBroadcastManager.getInstance(context).registerReceiver(AddSubItem1, IntentFilter("AddSubItems1"))
        LocalBroadcastManager.getInstance(context).registerReceiver(IDs, IntentFilter("Ids"))

        // Only viewpager gets the dot listener; viewpager1 has none attached here.
        Companion.viewpager.addOnPageChangeListener(PageChangeListener())

        // Runs the same group and box checks as the add-to-bag button, then sends
        // AddToWishlistApi. Its pending sign-in flag is add_to_wishlist.
        wishlist_layout.setOnClickListener {
            if (UserPreferences(context).checkLoginStatus()) {
                var name = ""
                var name_en = ""
                var name_ar = ""
                var name1 = ""
                var name_en1 = ""
                var name_ar1 = ""
                var name_en2 = ""
                var name_ar2 = ""
                // boolean_: the item may be added; boolean_grp: list the unselected required groups
                var boolean_ = true
                var boolean_grp = false
                Log.i("TAG", "add_group_list: "+add_group_list.size)
                if(add_group_list.size!=0){
                    for (j in 0 until add_group_list.size) {
                        if (add_group_list[j].minSelection>0 && !add_group_list[j].isAvailbleGroup) {
                            if (add_group_list[j].additional_group_id == 0) {
                                if (add_group_list[j].groupType == 2) {
                                    if (name_en.equals("")) {
                                        name_en = add_group_list[j].nameEn!!
                                    } else {
                                        name_en += ", " + add_group_list[j].nameEn!!
                                    }
                                    if (name_ar.equals("")) {
                                        name_ar = add_group_list[j].nameAr!!
                                    } else {
                                        name_ar += ", " + add_group_list[j].nameAr!!
                                    }
                                } else if (add_group_list[j].groupType == 3) {
                                    if (name_en1.equals("")) {
                                        name_en1 = add_group_list[j].nameEn!!
                                    } else {
                                        name_en1 += ", " + add_group_list[j].nameEn!!
                                    }
                                    if (name_ar1.equals("")) {
                                        name_ar1 = add_group_list[j].nameAr!!
                                    } else {
                                        name_ar1 += ", " + add_group_list[j].nameAr!!
                                    }
                                } else if (add_group_list[j].groupType == 1) {
                                    if (name_en2.equals("")) {
                                        name_en2 = add_group_list[j].nameEn!!
                                    } else {
                                        name_en2 += ", " + add_group_list[j].nameEn!!
                                    }
                                    if (name_ar2.equals("")) {
                                        name_ar2 = add_group_list[j].nameAr!!
                                    } else {
                                        name_ar2 += ", " + add_group_list[j].nameAr!!
                                    }
                                }

                                boolean_ = false
                                boolean_grp = true
                            } else {
                                if (add_group_list[j].additional_group_id > 0) {
                                    var add_id = 0
                                    for (i in 0 until add_group_list[j].additionals!!.size) {
                                        if (add_group_list[j].additionals!![i].additional_id != 0) {
                                            add_id = add_id + 1
                                        }
                                    }
                                    if (add_id < add_group_list[j].minSelection) {
                                        if (boolean_) {
                                            if (LanguagePreferences(context).Language()
                                                    .equals("En")
                                            ) {
                                                Constants.showOneButtonAlertDialog(
                                                    resources.getString(R.string.please_select) + " " + add_group_list[j].minSelection + " " + resources.getString(
                                                        R.string.add_from
                                                    ) + " " + add_group_list[j].nameEn +
                                                            ".",
                                                    context.resources.getString(R.string.app_name),
                                                    context.resources.getString(R.string.ok),
                                                    this
                                                )
                                            } else {
                                                Constants.showOneButtonAlertDialog(
                                                    resources.getString(R.string.please_select_ar) + " " + add_group_list[j].minSelection + " " + resources.getString(
                                                        R.string.add_from_ar
                                                    ) + " " + add_group_list[j].nameAr + ".",
                                                    context.resources.getString(R.string.app_name_ar),
                                                    context.resources.getString(R.string.ok_ar),
                                                    this
                                                )
                                            }
                                            boolean_ = false
                                            boolean_grp = false
                                        }
                                        break
                                    }
                                }
                            }
                        }
                    }
                }else{
                    var count_sel_qty =0
                    for (k in 0 until add_box_sub_items_list.size){
                        var sel_qty_add= add_box_sub_items_list[k].qty
                        count_sel_qty = count_sel_qty + sel_qty_add
                    }
                    if (additional!![0]!!.boxQty> count_sel_qty){
                        if (LanguagePreferences(context).Language()
                                .equals("En")
                        ) {
                            Constants.showOneButtonAlertDialog(
                                resources.getString(R.string.you_have_selected) + " " + count_sel_qty + " " + resources.getString(
                                    R.string.out_of
                                )
                                        + " " + additional!![0]!!.boxQty +" "+resources.getString(R.string.add_from)+ " " + additional!![0]!!.nameEn
                                + ", " +resources.getString(R.string.complete_the_box_to_proceed),
                                context.resources.getString(R.string.app_name),
                                context.resources.getString(R.string.ok),
                                this
                            )
                        } else {
                            Constants.showOneButtonAlertDialog(
                                resources.getString(R.string.you_have_selected_ar) + " " + count_sel_qty + " " + resources.getString(
                                    R.string.out_of_ar
                                )
                                        + " " + additional!![0]!!.boxQty +" "+resources.getString(R.string.add_from_ar)+ " " + additional!![0]!!.nameAr
                                + ", " +resources.getString(R.string.complete_the_box_to_proceed_ar),
                                context.resources.getString(R.string.app_name_ar),
                                context.resources.getString(R.string.ok_ar),
                                this)
                        }
                        boolean_ = false
                        boolean_grp = false
                    }
                }

                if(boolean_grp){
                    name = " "+name_en +", "+ name_en1 +", "+ name_en2+"."
                    name1 = " "+name_ar +", "+ name_ar1 +", "+ name_ar2+"."

                    name=name.replace(" ,"," ")
                    name1=name1.replace(" ,"," ")

                    if (LanguagePreferences(context).Language().equals("En")) {
                        Constants.showOneButtonAlertDialog(
                            resources.getString(R.string.please_select) + " " +  resources.getString(
                                R.string.one
                            ) + " " +resources.getString(R.string.add_from)+ name,
                            context.resources.getString(R.string.app_name),
                            context.resources.getString(R.string.ok),
                            this
                        )
                    } else {
                        Constants.showOneButtonAlertDialog(
                            resources.getString(R.string.please_select_ar) + " " + resources.getString(R.string.one_ar)

                            + " " +resources.getString(R.string.add_from_ar)+ name1,
                            context.resources.getString(R.string.app_name_ar),
                            context.resources.getString(R.string.ok_ar),
                            this
                        )
                    }
                }
                if (boolean_)
                {
                    Log.i("TAG", "storeid: "+LanguagePreferences(context).StoreId())
                    Log.i("TAG", "menustoreid: "+LanguagePreferences(context).MenuStoreId())
                    if (!NetworkUtil.getConnectivityStatusString(this).equals(
                            "Not connected to Internet",
                            true
                        )
                    ) {
                        AddToWishlistApi().execute()
                    } else {
                        if (LanguagePreferences(context).Language().equals("En", true)) {
                            Toast.makeText(
                                applicationContext,
                                R.string.str_connection_error,
                                Toast.LENGTH_SHORT
                            ).show()
                        } else {
                            Toast.makeText(
                                applicationContext,
                                R.string.str_connection_error_ar,
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                }
            }
            else {
                add_to_wishlist = true
                startActivity(Intent(this, SignInActivity::class.java))
            }
        }

        // On Android 11 and above, the photo picker result arrives here instead of in
        // onActivityResult, and goes to the same convertPixel step.
        Companion.pickMedia = registerForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri ->
            // Callback is invoked after the user selects a media item or closes the photo picker.
            if (uri != null) {
                Log.d("PhotoPicker", "Selected URI: $uri")
                // If decoding fails, convertPixel is skipped.
                try {
                    // The full-size image is decoded from the content URI, then convertPixel
                    // scales, encodes and uploads it.
                    thumbnail = MediaStore.Images.Media.getBitmap(contentResolver, uri)
                    convertPixel()
                }catch (e: Exception){
                    e.printStackTrace()
                }
            } else {
                Log.d("PhotoPicker", "No media selected")
            }

        }


    }

    /**
     * Requests the camera permission first, or the storage permission when the camera is already
     * granted, so at most one request goes out per call. The chooser dialog is shown either way,
     * whatever the grant result.
     */
    @RequiresApi(Build.VERSION_CODES.N)
    fun pickImageFrom() {
        var dialog: AlertDialog? = null
        if (!canAccessCamera()) {
            requestPermissions(CAMERA_PERMS, CAMERA_REQUEST)
        } else if (!canAccessWriteStorage()) {
            requestPermissions(STORAGE_WRITE_PERMS, STORAGE_REQUEST)
        }
        val builder = AlertDialog.Builder(this)
        val inflater = this.layoutInflater
        val dialogView = inflater.inflate(
            if (LanguagePreferences(this).Language() == "En") {
                R.layout.image_popup
            } else {
                R.layout.image_popup_ar
            }, null
        )
        builder.setView(dialogView)
        builder.setCancelable(false)
        val title = dialogView.findViewById(R.id.title) as TextView
        val desc = dialogView.findViewById(R.id.desc) as TextView
        val pos_btn = dialogView.findViewById(R.id.pos_btn) as TextView
        val ngt_btn = dialogView.findViewById(R.id.ngt_btn) as TextView
        val cancel_btn = dialogView.findViewById(R.id.cancel_btn) as TextView


        // dialog is captured before builder.create assigns it, but these clicks can happen only
        // after create and show, so the !! holds.
        pos_btn.setOnClickListener {
            openCamera()
            dialog!!.dismiss()
        }
        ngt_btn.setOnClickListener {
            openGallery()
            dialog!!.dismiss()
        }
        cancel_btn.setOnClickListener {
            dialog!!.dismiss()
        }

        dialog = builder.create()
        dialog.show()

        // The dialog is 85 percent of the screen width: on a 1080-pixel screen that is 918 pixels,
        // with the height wrapping its content.
        val lp = WindowManager.LayoutParams()
        val window: Window = dialog.getWindow()!!
        window.setBackgroundDrawable(
            ColorDrawable(Color.TRANSPARENT)
        )
        lp.copyFrom(window.attributes)

        val display: Display = windowManager.defaultDisplay
        val size = Point()
        display.getSize(size)
        val width = (size.x * 0.85).toInt()
        val height = WindowManager.LayoutParams.WRAP_CONTENT
        lp.width = width
        lp.height = height
        window.attributes = lp

    }

    private fun canAccessWriteStorage(): Boolean {
        return hasPermission1(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    private fun canAccessCamera(): Boolean {
        return hasPermission1(Manifest.permission.CAMERA)
    }

    /**
     * Granted only when checkSelfPermission returns PERMISSION_GRANTED; denied and not-yet-asked
     * both count as no access.
     */
    private fun hasPermission1(perm: String): Boolean {
        return PackageManager.PERMISSION_GRANTED == ActivityCompat.checkSelfPermission(this, perm)
    }

    /**
     * Android 11 and above use the system photo picker, which needs no storage permission. Older
     * versions use a chooser that needs write-storage permission first.
     */
    @RequiresApi(Build.VERSION_CODES.N)
    public fun openGallery() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            profile_gallery_bool = true
            pickMedia.launch(
                PickVisualMediaRequest(
                    ActivityResultContracts.PickVisualMedia.ImageOnly
                )
            )

        } else {
            // Without the permission it only asks for it and returns; the user has to tap the
            // gallery option again after granting.
            if (!canAccessWriteStorage()) {
                requestPermissions(STORAGE_WRITE_PERMS, STORAGE_REQUEST)
                isCamera = false
            } else {
                val i = Intent()
                i.type = "image/*"
                i.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
                i.action = Intent.ACTION_GET_CONTENT
                if (LanguagePreferences(this).Language() == "En") {
                    startActivityForResult(
                        Intent.createChooser(
                            i,
                            "" + resources.getString(R.string.select_picture)
                        ), PICK_IMAGE_FROM_GALLERY
                    )
                } else {
                    startActivityForResult(
                        Intent.createChooser(
                            i,
                            "" + resources.getString(R.string.select_picture_ar)
                        ), PICK_IMAGE_FROM_GALLERY
                    )
                }
            }

        }

    }

    /**
     * Without the camera permission it only asks and returns. With it, ACTION_IMAGE_CAPTURE
     * without EXTRA_OUTPUT returns a small bitmap under "data", which onActivityResult reads.
     */
    @TargetApi(Build.VERSION_CODES.DONUT)
    public fun openCamera() {
        if (!canAccessCamera()) {
            isCamera = true
            requestPermissions(CAMERA_PERMS, CAMERA_REQUEST)
        } else {
            startActivityForResult(
                Intent(MediaStore.ACTION_IMAGE_CAPTURE),
                CAMERA_REQUEST
            )
        }
    }

    private fun shareBitmap(bitmap: Bitmap) {

        var shareBody: String? = null
        // The shared text holds the app name, the item's name and description in the current
        // language, and a download line.
        shareBody = if (LanguagePreferences(this).Language() == "En") {
            resources.getString(R.string.app_name) + "\n" + additional[0].nameEn + "\n" + additional[0].descEn + "\n" + "Download the app at : http://download.example/app"
        } else {
            resources.getString(R.string.app_name_ar) + "\n" + additional[0].nameAr + "\n" + additional[0].descAr + "\n" + "Download the app at : http://download.example/app"
        }
        try {
            // The image goes to the external cache under the English item name, so sharing the
            // same item again overwrites the file.
            val file = File(this.externalCacheDir, additional[0].nameEn + ".png")
            val fOut = FileOutputStream(file)
            // PNG is lossless, so the quality argument has no effect here.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut)
            fOut.flush()
            fOut.close()
            file.setReadable(true, false)
            val photoURI: Uri =
                FileProvider.getUriForFile(this, "com.cs.bakeryco.provider", file)
            val intent = Intent(Intent.ACTION_SEND).apply {
                this.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                putExtra(Intent.EXTRA_STREAM, photoURI)
                putExtra(Intent.EXTRA_TEXT, shareBody)
                type = "image/png"
            }
            startActivity(Intent.createChooser(intent, "Share item details via"))

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Body of the item details request: store, item, current order type and subscription flag,
     * plus the RequestBy value that the other request bodies here also carry.
     */
    private fun prepareAdditionalJson(): String {
        val mainObject = JSONObject()
        try {
            mainObject.put("StoreId", store_id)
            mainObject.put("ItemId", item_id)
            mainObject.put("OrderTypeId", LanguagePreferences(this).OrderType())
            mainObject.put("IsSubscription", LanguagePreferences(this).IsSubscribe())
            mainObject.put("RequestBy", 2)


        } catch (e: JSONException) {
            e.printStackTrace()
        }
        Log.i("TAG", "prepareAddressListJson: $mainObject")
        return mainObject.toString()
    }

    /**
     * Downloads on the calling thread, so it cannot run on the main thread; any failure returns
     * null.
     */
    fun LoadImageFromWebURL(url: String): Drawable? {
        var d: Drawable? = null
        try {
            val inputStream: InputStream = URL(url).getContent() as InputStream
            d = Drawable.createFromStream(inputStream, "src name")
        } catch (ex: Exception) {
        }
        return d
    }

    /**
     * Decides by file extension only: "clip.mp4" guesses as video/mp4 and returns true, "cake.jpg"
     * returns false, and an unknown extension gives null and returns false.
     */
    fun isVideoFile(path: String?): Boolean {
        Log.i("TAG", "isVideoFile: $path")
        val mimeType = URLConnection.guessContentTypeFromName(path)
        return mimeType != null && mimeType.startsWith("video")
    }


    /**
     * Builds the body shared by the cart and wishlist requests: item ids, size, grinder, quantity,
     * note, custom photo names, cake and card messages, device details, the action source, and one
     * entry for each picked add-on or box item.
     */
    private fun prepareAddToCartJson(): String {
        val mainObject = JSONObject()
        try {
            val addOns = JSONArray()
            mainObject.put("RequestBy", 2)
            mainObject.put("StoreId", store_id)
            mainObject.put("OrderType", LanguagePreferences(this).OrderType())
            mainObject.put("MainCategoryId", additional[0].mainCategoryId)
            mainObject.put("CategoryId", additional[0].categoryId)
            mainObject.put("SubCategoryId", additional[0].subCategoryId)
            mainObject.put("MenuItemId", additional[0].id)
            mainObject.put("GrinderItemId", grinder_id)
            mainObject.put("OrderStatusId", 1)
            mainObject.put("SectionType", LanguagePreferences(context).MenuSectionType())
            mainObject.put("SizeId", size_id)
            mainObject.put("PromoId", promo_id)
            mainObject.put("PromoCode", promo_code)
            mainObject.put("Quantity", qty)
            mainObject.put("Comment", ed_note.text.toString())
            mainObject.put("IsSubscription", LanguagePreferences(this).IsSubscribe())


            // Only order type 4 sends the saved address id; every other order type sends 0.
            if (LanguagePreferences(this).OrderType() == 4) {
                mainObject.put("AddressId", LanguagePreferences(this).AddressId())
            } else {
                mainObject.put("AddressId", 0)
            }

            // Device, app and time zone details are gathered into SourceApp alongside the order.
            val release =
                Build.VERSION.RELEASE //Release Version String.
            val sdkVersion =
                Build.VERSION.SDK_INT //Software Development Kit.
            val device_name = DeviceName.getDeviceName()
            Log.i("TAG", "device_name: $device_name")
            val brandName = Build.MANUFACTURER //Device Make
            var pInfo: PackageInfo?
            try {
                pInfo =
                    this.packageManager.getPackageInfo(this.packageName, 0)
            } catch (e: PackageManager.NameNotFoundException) {
                pInfo = null
                e.printStackTrace()
            }
            //App version
            val version = pInfo!!.versionName!!

            //Local device time zone
            val currentTimeZone = TimeZone.getDefault()

            //Local device time zone ( by name )
            val zoneName = currentTimeZone.getDisplayName(false, TimeZone.SHORT)

            //Local device time zone [Region]
            val zoneRegion = currentTimeZone.id

            val source_app = JSONObject()
            source_app.put("devicetoken", SplashScreenActivity.regId)
            source_app.put("applang", LanguagePreferences(this).Language())
            source_app.put("OSversion", "Android($release)")
            source_app.put("SDKversion", sdkVersion)
            source_app.put("Modelname", device_name)
            source_app.put("BrandName", brandName)
            source_app.put("deivcelanguage", Locale.getDefault().displayLanguage)
            source_app.put("AppVersion", "Android($version)")
            source_app.put("TimeZone", zoneName)
            source_app.put("TimeZoneRegion", zoneRegion)
            source_app.toString()

            // SourceApp goes in as a JSON string, not as a nested object, so the server receives
            // the device details as one text field.
            mainObject.put("SourceApp", source_app.toString())


          
            // The first set click flag in this fixed order supplies ActionSource and is cleared.
            // Any other flags stay set for a later request, and with none set the source is empty.
            var source_txt=""
            if(Constants.backFromCartClicked){
                source_txt= Constants.backFromCartSourcetxt
                Constants.backFromCartClicked = false
            }
            else if(Constants.menuClicked){
                source_txt= Constants.menuSourcetxt
                Constants.menuClicked = false
            }
            else if (Constants.discoverClicked){

                source_txt=Constants.discoverSourcetxt
                Constants.discoverClicked = false
            }
            else if (Constants.algoliaSearchClicked){

                source_txt=Constants.algoliaSourcetxt
                Constants.algoliaSearchClicked = false
            }
            else if (Constants.bannerClicked){

                source_txt=Constants.bannerSourcetxt
                Constants.bannerClicked = false
            }
            else if (Constants.popupClicked){

                source_txt=Constants.popupSourcetxt
                Constants.popupClicked = false
            }
            else if (Constants.secondaryBannerClicked){

                source_txt=Constants.secondaryBannerSourcetxt
                Constants.secondaryBannerClicked = false
            }
            else if (Constants.storiesClicked){

                source_txt=Constants.storiesSourcetxt
                Constants.storiesClicked = false
            }
            else if(Constants.suggestedClicked){
                source_txt= Constants.suggestedSourcetxt
                Constants.suggestedClicked = false
            }
            else if(Constants.crossClicked){
                source_txt= Constants.crossSourcetxt
                Constants.crossClicked = false
            }
            else if(Constants.wishlistClicked){
                source_txt= Constants.wishlistSourcetxt
                Constants.wishlistClicked = false
            }

            mainObject.put("ActionSource", source_txt)


            // IsCustomized comes from the item, and the photo and message fields are sent with it;
            // an empty EditText sends an empty string.
            mainObject.put("IsCustomized",  additional[0].isCustomised)
            mainObject.put("ReferenceImage", ref_image_url)
            mainObject.put("PrintableImage", img_on_cake_image_url)

            mainObject.put("MsgOnCake",  ed_msg_on_cake.getText().toString())
            mainObject.put("MsgOnCard",  ed_msg_on_card.getText().toString())


            Log.i("TAG", "prepareAddToCartJson: " + add_group_list.size)



            // Box mode: each entry with a non-zero selectedItemId is sent with group id 0 and its
            // quantity, so a box with quantities 2 and 0 sends a single entry.
            if (add_group_list.size == 0) {

                for (i in 0 until add_box_sub_items_list.size) {
                    if(add_box_sub_items_list[i].selectedItemId != 0){
                        val group = JSONObject()
                        group.put("AdditionalGroupId",  0)
                        group.put("MenuAdditionalId",  add_box_sub_items_list[i].selectedItemId)
                        group.put("Quantity",  add_box_sub_items_list[i].qty)
                        addOns.put(group)
                    }

                }

            } else {
                for (i in add_group_list.indices) {

                    // A group is included when its additionalGroupId is null or non-zero, and
                    // within it each item whose additionalId is null or non-zero is sent with its
                    // additionalQty.
                    if (add_group_list[i].additionalGroupId == null || add_group_list[i].additionalGroupId != 0) {

                        for (k in add_group_list[i].additionals!!.indices) {

                            if (add_group_list[i].additionals!![k].additionalId == null || add_group_list[i].additionals!![k].additionalId != 0) {



                                val group = JSONObject()
                                group.put("AdditionalGroupId", add_group_list[i].additionalGroupId)
                                group.put("MenuAdditionalId", add_group_list[i].additionals!![k].additionalId)
                                group.put("Quantity", add_group_list[i].additionals!![k].additionalQty)
                                addOns.put(group)
                            }

                        }
                    }

                }
            }
            mainObject.put("Additionals", addOns)

        } catch (e: JSONException) {
            e.printStackTrace()
        }
        Log.i("TAG", "prepareAddToCartJson: $mainObject")
        return mainObject.toString()
    }

    /**
     * The slot flag picks which base64 data, file name and Imagefor label go into the upload body,
     * and the user id is added.
     */
    private fun prepareUploadImagesJson(): String {
        val jsonObject = JSONObject()
        try {
            if (ref_image_boolean) {
                jsonObject.put("ImageBase64", ref_image_base64)
                jsonObject.put("ImageName", ref_file_name)
                jsonObject.put("Imagefor", "Reference Photo")
            } else {
                jsonObject.put("ImageBase64", img_on_cake_image_base64)
                jsonObject.put("ImageName", img_on_cake_file_name)
                jsonObject.put("Imagefor", "PrintablePhoto")
            }
            jsonObject.put("UserId", UserPreferences(this).userId())
            jsonObject.put("RequestBy", 2)

        } catch (e: JSONException) {
            e.printStackTrace()
        }
        Log.i("TAG", "prepareUploadImagesJson: $jsonObject")
        return jsonObject.toString()
    }

    /**
     * Body of the notify-me request: the loaded item's id, the store, order type and subscription
     * flag, and statusType.
     */
    private fun prepareNotifyMeJson(): String {
        val json = JSONObject()
        try {
            json.put("RequestBy", 2)
            json.put("UserId", UserPreferences(this.context).userId())
            json.put("ItemId", additional[0].id)
            json.put("StoreId", store_id)
            json.put("OrderTypeId", LanguagePreferences(this).OrderType())
            json.put("IsSubscription", LanguagePreferences(this).IsSubscribe())
            json.put("StatusType", statusType)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        Log.i("TAG", "prepareNotifyMeJson: $json")
        return json.toString()
    }


    /**
     * Sends the request for the first set flag in this order: cart, wishlist, notify-me, image
     * upload. The flags are not cleared here, and when offline only the connection error toast is
     * shown.
     */
    fun serviceCall() {
        if (add_to_cart_bool) {
            if (!NetworkUtil.getConnectivityStatusString(this).equals(
                    "Not connected to Internet",
                    true
                )
            ) {
                AddToCartApi().execute()
            } else if (LanguagePreferences(this.context).Language().equals("En", false)) {
                Toast.makeText(
                    applicationContext, R.string.str_connection_error, Toast.LENGTH_SHORT
                ).show()
            } else {
                Toast.makeText(
                    applicationContext, R.string.str_connection_error_ar, Toast.LENGTH_SHORT
                ).show()
            }
        } else if (wishlist_bool) {
            if (!NetworkUtil.getConnectivityStatusString(this).equals(
                    "Not connected to Internet",
                    true
                )
            ) {
                AddToWishlistApi().execute()
            } else if (LanguagePreferences(this.context).Language().equals("En", false)) {
                Toast.makeText(
                    applicationContext, R.string.str_connection_error, Toast.LENGTH_SHORT
                ).show()
            } else {
                Toast.makeText(
                    applicationContext, R.string.str_connection_error_ar, Toast.LENGTH_SHORT
                ).show()
            }
        } else if (notify_me_bool) {
            if (!NetworkUtil.getConnectivityStatusString(this).equals(
                    "Not connected to Internet",
                    true
                )
            ) {
                NotifyMeApi().execute()
            } else if (LanguagePreferences(this.context).Language().equals("En", false)) {
                Toast.makeText(
                    applicationContext, R.string.str_connection_error, Toast.LENGTH_SHORT
                ).show()
            } else {
                Toast.makeText(
                    applicationContext, R.string.str_connection_error_ar, Toast.LENGTH_SHORT
                ).show()
            }
        } else if (upload_img_bool) {
            if (!NetworkUtil.getConnectivityStatusString(this).equals(
                    "Not connected to Internet",
                    true
                )
            ) {
                UploadImagesApi().execute()
            } else if (LanguagePreferences(this.context).Language().equals("En", false)) {
                Toast.makeText(
                    applicationContext, R.string.str_connection_error, Toast.LENGTH_SHORT
                ).show()
            } else {
                Toast.makeText(
                    applicationContext, R.string.str_connection_error_ar, Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    /**
     * The refresh body is an empty JSON object, "{}"; the refresh token itself is passed to
     * getRefreshToken as a separate argument.
     */
    private fun prepareRefreshTokenJson(): String {
        val json = JSONObject()
        Log.i("TAG", "prepareRefreshTokenJson: $json")
        return json.toString()
    }


    // Applies the theme colours, refreshes the cart total and resumes the action
    // that was pending before the user was sent to sign in.
    override fun onResume() {
        super.onResume()
        // With a custom theme, colours come from UserPreferences and must be strings
        // Color.parseColor accepts, or it throws. Without one, fixed colours are used.
        if(UserPreferences(context).checkThemeColor()!!) {
            if (UserPreferences(this).themeName()
                    .equals("Black", true)
            ) {
                // The Black theme forces white text for the empty-state label instead of the
                // theme's text colour.
                txt_no_record_found.setTextColor(Color.parseColor("#FFFFFF"))
            } else {
                txt_no_record_found.setTextColor(Color.parseColor(UserPreferences(this).textColor()))
            }
            img_bean.setImageDrawable(
                Constants.changeDrawableColor(this,
                    R.drawable.img_beans,
                    Color.parseColor(UserPreferences(this).foregroundColor())
                )
            )
            if (LanguagePreferences(this).Language().equals("En")) {
                img_recommed.setImageDrawable(
                    Constants.changeDrawableColor(this,
                        R.drawable.recommed,
                        Color.parseColor(UserPreferences(this).foregroundColor())
                    )
                )
            } else {
                img_recommed.setImageDrawable(
                    Constants.changeDrawableColor(
                        this,R.drawable.recommed_ar,
                        Color.parseColor(UserPreferences(this).foregroundColor())
                    )
                )
            }
            additional_layout.setBackgroundColor(Color.parseColor(UserPreferences(context).backgroundColor()))
            header_name.setTextColor(Color.parseColor(UserPreferences(this).textColor()))
            (add_bag.background as GradientDrawable).setColor(Color.parseColor(UserPreferences(this).foregroundColor()))
            (add_more_layout1.background as GradientDrawable).setColor(
                Color.parseColor(
                    UserPreferences(this).foregroundColor()
                )
            )
            (view_cart_layout.background as GradientDrawable).setColor(
                Color.parseColor(
                    UserPreferences(this).foregroundColor()
                )
            )
        }else{
            txt_no_record_found.setTextColor(Color.parseColor("#FFFFFF"))
            additional_layout.setBackgroundColor(resources.getColor(R.color.backgroundColor))
            header_name.setTextColor(Color.parseColor("#FFFFFF"))
            img_bean.setImageDrawable(
                Constants.changeDrawableColor(this,
                    R.drawable.img_beans,
                    Color.parseColor("#6B796C")
                )
            )
            if (LanguagePreferences(this).Language().equals("En")) {
                img_recommed.setImageDrawable(
                    Constants.changeDrawableColor(this,
                        R.drawable.recommed,
                        Color.parseColor("#6B796C")
                    )
                )
            } else{
                img_recommed.setImageDrawable(Constants.changeDrawableColor(this,
                    R.drawable.recommed_ar,
                    Color.parseColor("#6B796C")))
            }
            (add_bag.background as GradientDrawable).setColor(Color.parseColor("#6B796C"))
            (add_more_layout1.background as GradientDrawable).setColor(Color.parseColor("#6B796C"))
            (view_cart_layout.background as GradientDrawable).setColor(
                Color.parseColor(
                    "#6B796C"
                )
            )
        }
        // Refreshed on every resume, so the badge picks up items added on the cart or other
        // screens.
        if(LanguagePreferences(context).IsSubscribe()!!){
            total_count.setText(""+ LanguagePreferences(context).SubTotalcount())
        }else{
            total_count.setText(""+ LanguagePreferences(context).NonSubTotalcount())
        }
        // The SignIn flag is consumed here. Only the first pending action in this order runs, and
        // each action checks the login status again before acting.
        if(LanguagePreferences(context).SignIn()!!){
            LanguagePreferences(context).SignIn(false)
            if (count_cart){
                count_cart = false
                if(UserPreferences(context).checkLoginStatus()) {
                    Constants.setTopCartClicked(true)
                    startActivity(Intent(this, CartActivity::class.java))
                }
            }else if(view_cart){
                view_cart = false
                if(UserPreferences(context).checkLoginStatus()){
                    Constants.setViewCartClicked(true)
                    startActivity(Intent(this, CartActivity::class.java))
                }
            }else if (notify_bool){
                notify_bool = false
                if(UserPreferences(context).checkLoginStatus()){
                    if(!NetworkUtil.getConnectivityStatusString(this).equals(
                            "Not connected to Internet",true)) NotifyMeApi().execute() else if (LanguagePreferences(context).Language().equals("En",true)) Toast.makeText(
                        applicationContext, R.string.str_connection_error,
                            Toast.LENGTH_SHORT).show() else Toast.makeText(applicationContext, R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()

                }
            }else if(add_bag_cart){
                add_bag_cart = false
                if (UserPreferences(context).checkLoginStatus()) {
                    // These checks follow the same rules as the add-to-bag button, under other
                    // names: error means an empty required group was found, and
                    // not_complete_box_selection means the request may go out.
                    var name_arr = ""
                    var name_eng = ""
                    var error = false
                    var not_complete_box_selection = true
                    var nameEn = ""
                    var nameEn2 = ""
                    var subName = ""
                    var submen_en = ""
                        if (add_group_list.size != 0) {
                            for (n in add_group_list.indices) {
                                if (add_group_list[n].minSelection > 0) {
                                    if (!add_group_list[n].isAvailbleGroup) {
                                        if (add_group_list[n].additional_group_id == 0) {
                                            if (add_group_list[n].groupType == 2) {
                                                if (nameEn == "") {
                                                    nameEn = add_group_list[n].nameEn!!
                                                } else {
                                                    val str = add_group_list[n].nameEn!!
                                                    nameEn += ", $str"
                                                }
                                                if (subName == "") {
                                                    subName = add_group_list[n].nameAr!!
                                                } else {
                                                    val str = add_group_list[n].nameAr!!
                                                    subName += ", $str"
                                                }
                                            } else if (add_group_list[n].groupType == 3) {
                                                if (name_eng == "") {
                                                    name_eng = add_group_list[n].nameEn!!
                                                } else {
                                                    val str = add_group_list[n].nameEn!!
                                                    name_eng += ", $str"
                                                }
                                                if (name_arr == "") {
                                                    name_arr = add_group_list[n].nameAr!!
                                                } else {
                                                    val str = add_group_list[n].nameAr!!
                                                    name_arr += ", $str"
                                                }
                                            } else if (add_group_list[n].groupType == 1) {
                                                if (submen_en == "") {
                                                    submen_en = add_group_list[n].nameEn!!
                                                } else {
                                                    val str = add_group_list[n].nameEn!!
                                                    submen_en += ", $str"
                                                }
                                                if (nameEn2 == "") {
                                                    nameEn2 = add_group_list[n].nameAr!!
                                                } else {
                                                    val str = add_group_list[n].nameAr!!
                                                    nameEn2 += ", $str"
                                                }
                                            }
                                            error = true
                                            not_complete_box_selection = false
                                        } else if (add_group_list[n].additional_group_id > 0) {
                                            var add_count = 0
                                            for (r in add_group_list[n].additionals!!.indices) {
                                                if (add_group_list[n].additionals!![r].additional_id != 0) {
                                                    ++add_count
                                                }
                                            }
                                            // A required group with fewer picks than its minimum
                                            // gets its own dialog only if no empty group was found
                                            // before it, and the scan stops there.
                                            if (add_count < add_group_list[n].minSelection) {
                                                if (!error) {
                                                    if (LanguagePreferences(context).Language().equals("En")) {
                                                        Constants.showOneButtonAlertDialog(
                                                            resources.getString(R.string.please_select) + " " + add_group_list[n].minSelection + " " + resources.getString(
                                                                R.string.add_from
                                                            ) + " " + add_group_list[n].nameEn + ".",
                                                            context.resources.getString(R.string.app_name),
                                                            context.resources.getString(R.string.ok),
                                                            this
                                                        )
                                                    } else {
                                                        Constants.showOneButtonAlertDialog(
                                                            resources.getString(R.string.please_select_ar) + " " + add_group_list[n].minSelection + " " + resources.getString(
                                                                R.string.add_from_ar
                                                            ) + " " + add_group_list[n].nameAr + ".",
                                                            context.resources.getString(R.string.app_name_ar),
                                                            context.resources.getString(R.string.ok_ar),
                                                            this
                                                        )
                                                    }
                                                    error = false
                                                    not_complete_box_selection = false
                                                }
                                                break
                                            }
                                        }
                                    }
                                }
                            }
                        } else {
                            // Box mode allows the request only when the summed quantities reach
                            // additional[0].boxQty.
                            var save_count = 0
                            for (j in add_box_sub_items_list.indices) {
                                save_count = save_count + add_box_sub_items_list.get(j).qty
                            }
                            if (additional[0].boxQty > save_count) {
                                if (LanguagePreferences(context).Language().equals("En")) {
                                    Constants.showOneButtonAlertDialog(
                                        resources.getString(R.string.you_have_selected) + " " + save_count + " " + resources.getString(
                                            R.string.out_of
                                        ) + " " + additional[0].boxQty + " " + resources.getString(
                                            R.string.add_from
                                        ) + " " + additional[0].nameEn + ", " + resources.getString(R.string.complete_the_box_to_proceed),
                                        context.resources.getString(R.string.app_name),
                                        context.resources.getString(R.string.ok),
                                        this
                                    )
                                } else {
                                    Constants.showOneButtonAlertDialog(
                                        resources.getString(R.string.you_have_selected_ar) + " " + save_count + " " + resources.getString(
                                            R.string.out_of_ar
                                        ) + " " + additional[0].boxQty + " " + resources.getString(
                                            R.string.add_from_ar
                                        ) + " " + additional[0].nameAr + ", " + resources.getString(R.string.complete_the_box_to_proceed_ar),
                                        context.resources.getString(R.string.app_name_ar),
                                        context.resources.getString(R.string.ok_ar),
                                        this
                                    )
                                }
                                error = false
                                not_complete_box_selection = false
                            } else {
                                not_complete_box_selection = true
                            }
                        }
                        // When required groups were empty, their names are listed by type in one
                        // dialog, using the same comma clean-up as the button handler.
                        if (error) {
                            val name_en =
                                " $nameEn, $name_eng, $submen_en."
                            val arb =
                                " $subName, $name_arr, $nameEn2."
                            val en = name_en.replace(" ,", " ")
                            val ar = arb.replace(" ,", " ")
                            if (LanguagePreferences(context).Language().equals("En")) {
                                Constants.showOneButtonAlertDialog(
                                    resources.getString(R.string.please_select) + " " + resources.getString(
                                        R.string.one
                                    ) + " " + resources.getString(R.string.add_from) + en,
                                    context.resources.getString(R.string.app_name),
                                    context.resources.getString(R.string.ok),
                                    this
                                )
                            } else {
                                Constants.showOneButtonAlertDialog(
                                    resources.getString(R.string.please_select_ar) + " " + resources.getString(
                                        R.string.one_ar
                                    ) + " " + resources.getString(R.string.add_from_ar) + ar,
                                    context.resources.getString(R.string.app_name_ar),
                                    context.resources.getString(R.string.ok_ar),
                                    this
                                )
                            }
                        }
                    // Sent only when every check passed, with the same connection handling as the
                    // button.
                    if(not_complete_box_selection){
                        Log.i("TAG","storeid: ${LanguagePreferences(context).StoreId()}")
                        Log.i("TAG","menustoreid: ${LanguagePreferences(context).MenuStoreId()}")
                        if (!NetworkUtil.getConnectivityStatusString(this).equals("Not connected to Internet",true)) AddToCartApi().execute() else if (LanguagePreferences(context).Language().equals("En",true)) Toast.makeText(applicationContext, R.string.str_connection_error,
                            Toast.LENGTH_SHORT).show() else Toast.makeText(applicationContext, R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()

                    }
                }
            }
            else if(add_to_wishlist){
                add_to_wishlist = false
                if (UserPreferences(context).checkLoginStatus()) {
                    var name_arr = ""
                    var name_eng = ""
                    var error = false
                    var not_complete_box_selection = true
                    var nameEn = ""
                    var nameEn2 = ""
                    var subName = ""
                    var submen_en = ""
                    if (add_group_list.size != 0) {
                        for (n in add_group_list.indices) {
                            if (add_group_list[n].minSelection > 0) {
                                if (!add_group_list[n].isAvailbleGroup) {
                                    if (add_group_list[n].additional_group_id == 0) {
                                        if (add_group_list[n].groupType == 2) {
                                            if (nameEn == "") {
                                                nameEn = add_group_list[n].nameEn!!
                                            } else {
                                                val str = add_group_list[n].nameEn!!
                                                nameEn += ", $str"
                                            }
                                            if (subName == "") {
                                                subName = add_group_list[n].nameAr!!
                                            } else {
                                                val str = add_group_list[n].nameAr!!
                                                subName += ", $str"
                                            }
                                        } else if (add_group_list[n].groupType == 3) {
                                            if (name_eng == "") {
                                                name_eng = add_group_list[n].nameEn!!
                                            } else {
                                                val str = add_group_list[n].nameEn!!
                                                name_eng += ", $str"
                                            }
                                            if (name_arr == "") {
                                                name_arr = add_group_list[n].nameAr!!
                                            } else {
                                                val str = add_group_list[n].nameAr!!
                                                name_arr += ", $str"
                                            }
                                        } else if (add_group_list[n].groupType == 1) {
                                            if (submen_en == "") {
                                                submen_en = add_group_list[n].nameEn!!
                                            } else {
                                                val str = add_group_list[n].nameEn!!
                                                submen_en += ", $str"
                                            }
                                            if (nameEn2 == "") {
                                                nameEn2 = add_group_list[n].nameAr!!
                                            } else {
                                                val str = add_group_list[n].nameAr!!
                                                nameEn2 += ", $str"
                                            }
                                        }
                                        error = true
                                        not_complete_box_selection = false
                                    } else if (add_group_list[n].additional_group_id > 0) {
                                        var add_count = 0
                                        for (r in add_group_list[n].additionals!!.indices) {
                                            if (add_group_list[n].additionals!![r].additional_id != 0) {
                                                ++add_count
                                            }
                                        }
                                        if (add_count < add_group_list[n].minSelection) {
                                            if (!error) {
                                                if (LanguagePreferences(context).Language().equals("En")) {
                                                    Constants.showOneButtonAlertDialog(
                                                        resources.getString(R.string.please_select) + " " + add_group_list[n].minSelection + " " + resources.getString(
                                                            R.string.add_from
                                                        ) + " " + add_group_list[n].nameEn + ".",
                                                        context.resources.getString(R.string.app_name),
                                                        context.resources.getString(R.string.ok),
                                                        this
                                                    )
                                                } else {
                                                    Constants.showOneButtonAlertDialog(
                                                        resources.getString(R.string.please_select_ar) + " " + add_group_list[n].minSelection + " " + resources.getString(
                                                            R.string.add_from_ar
                                                        ) + " " + add_group_list[n].nameAr + ".",
                                                        context.resources.getString(R.string.app_name_ar),
                                                        context.resources.getString(R.string.ok_ar),
                                                        this
                                                    )
                                                }
                                                error = false
                                                not_complete_box_selection = false
                                            }
                                            break
                                        }
                                    }
                                }
                            }
                        }
                    } else {

                        var save_count = 0
                        for (j in add_box_sub_items_list.indices) {
                            save_count = save_count + add_box_sub_items_list.get(j).qty
                        }
                        if (additional[0].boxQty > save_count) {
                            if (LanguagePreferences(context).Language().equals("En")) {
                                Constants.showOneButtonAlertDialog(
                                    resources.getString(R.string.you_have_selected) + " " + save_count + " " + resources.getString(
                                        R.string.out_of
                                    ) + " " + additional[0].boxQty + " " + resources.getString(
                                        R.string.add_from
                                    ) + " " + additional[0].nameEn + ", " + resources.getString(R.string.complete_the_box_to_proceed),
                                    context.resources.getString(R.string.app_name),
                                    context.resources.getString(R.string.ok),
                                    this
                                )
                            } else {
                                Constants.showOneButtonAlertDialog(
                                    resources.getString(R.string.you_have_selected_ar) + " " + save_count + " " + resources.getString(
                                        R.string.out_of_ar
                                    ) + " " + additional[0].boxQty + " " + resources.getString(
                                        R.string.add_from_ar
                                    ) + " " + additional[0].nameAr + ", " + resources.getString(R.string.complete_the_box_to_proceed_ar),
                                    context.resources.getString(R.string.app_name_ar),
                                    context.resources.getString(R.string.ok_ar),
                                    this
                                )
                            }
                            error = false
                            not_complete_box_selection = false
                        } else {
                            not_complete_box_selection = true
                        }
                    }
                    if (error) {
                        val name_en =
                            " $nameEn, $name_eng, $submen_en."
                        val arb =
                            " $subName, $name_arr, $nameEn2."
                        val en = name_en.replace(" ,", " ")
                        val ar = arb.replace(" ,", " ")
                        if (LanguagePreferences(context).Language().equals("En")) {
                            Constants.showOneButtonAlertDialog(
                                resources.getString(R.string.please_select) + " " + resources.getString(
                                    R.string.one
                                ) + " " + resources.getString(R.string.add_from) + en,
                                context.resources.getString(R.string.app_name),
                                context.resources.getString(R.string.ok),
                                this
                            )
                        } else {
                            Constants.showOneButtonAlertDialog(
                                resources.getString(R.string.please_select_ar) + " " + resources.getString(
                                    R.string.one_ar
                                ) + " " + resources.getString(R.string.add_from_ar) + ar,
                                context.resources.getString(R.string.app_name_ar),
                                context.resources.getString(R.string.ok_ar),
                                this
                            )
                        }
                    }
                    if(not_complete_box_selection){
                        Log.i("TAG","storeid: ${LanguagePreferences(context).StoreId()}")
                        Log.i("TAG","menustoreid: ${LanguagePreferences(context).MenuStoreId()}")
                        if (!NetworkUtil.getConnectivityStatusString(this).equals("Not connected to Internet",true)) AddToWishlistApi().execute() else if (LanguagePreferences(context).Language().equals("En",true)) Toast.makeText(applicationContext, R.string.str_connection_error,
                            Toast.LENGTH_SHORT).show() else Toast.makeText(applicationContext, R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()

                    }
                }
            }else if (ref_bool){
                    // Reopens the photo chooser after sign-in and sets the slot flags exactly as
                    // the reference photo click does.
                    ref_bool = false
                    pickImageFrom()
                    ref_image_boolean = true
                    image_on_cake = false
                    image = true
            }else if(img_on_cake_bool){
                    img_on_cake_bool = false
                    pickImageFrom()
                    ref_image_boolean = false
                    image_on_cake = true
                    image = true
                }
            }else{
                // Without a fresh sign-in, every pending flag is dropped, so an action that was
                // abandoned at sign-in does not fire on a later resume.
                count_cart = false
                view_cart = false
                notify_bool = false
                add_bag_cart = false
                add_to_wishlist = false
                ref_bool = false
                img_on_cake_bool = false
            }
        }

    // Featured images go first, the rest follow in their original order
    fun ImageItems() {
        // The additional list is non-null, so this only skips when no details have loaded.
        // itemImages and each isFeatured must be non-null, or the !! throws.
        if (additional?.size != 0) {


            // Entries are appended and itemImage is not cleared here, so a second call duplicates
            // the list. Images [A, B featured, C] end up as [B, A, C].
            for (i in 0 until additional!![0].itemImages?.size!!) {
                if (additional!![0].itemImages!![i]?.isFeatured!!) {
                    itemImage!!.add(additional!![0].itemImages!![i]?.Image!!)
                }
            }
            for (i in 0 until additional!![0].itemImages!!.size) {
                if (!additional!!.get(0).itemImages!![i]?.isFeatured!!) {

                    itemImage!!.add(additional!!.get(0).itemImages!![i]?.Image!!)

                }
            }
        }
    }
    /**
     * Unregisters the same five receivers onCreate registered, so later broadcasts do not reach
     * this closed screen, and stops any video.
     */
    override fun onDestroy() {
        super.onDestroy()
        LocalBroadcastManager.getInstance(context).unregisterReceiver(AutoScroll)
        LocalBroadcastManager.getInstance(context).unregisterReceiver(Recommended)
        LocalBroadcastManager.getInstance(context).unregisterReceiver(PriceLocal)
        LocalBroadcastManager.getInstance(context).unregisterReceiver(AddSubItem1)
        LocalBroadcastManager.getInstance(context).unregisterReceiver(IDs)
        Jzvd.releaseAllVideos()
    }
    override fun onPause() {
        super.onPause()

    }


    /**
     * A photo result is handled when the image flag is set; any other result rebuilds the image
     * pager and its dots. The empty catch ends the method quietly on any failure.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        try {

            super.onActivityResult(requestCode, resultCode, data)

            // The flag is consumed at once, so only one result is treated as a photo for each
            // opened picker.
            if (image) {
                image = false
                // The camera result carries only the small bitmap under "data", and convertPixel
                // then scales it to its fixed size.
                if (requestCode == CAMERA_REQUEST && resultCode == RESULT_OK) {
                    val bundle = data!!.extras
                    var bitmap: Bitmap? = null
                    bitmap = bundle!!["data"] as Bitmap?
                    thumbnail = bitmap
                    convertPixel()
                }
                data!!.component
                Log.i("TAG", "requestCode: $requestCode")
                Log.i("TAG", "resultCode: $resultCode")



                // A gallery result is decoded from its single data URI and then passed through the
                // same convertPixel path.
                if (requestCode == PICK_IMAGE_FROM_GALLERY && resultCode == RESULT_OK && null != data!!.data) {

                    val uri = data.data!!
                    Log.i("TAG", "uri: $uri")
                    try {
                        thumbnail = MediaStore.Images.Media.getBitmap(this.contentResolver, uri)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    convertPixel()
                }
            }
            else {

                // Rebuilds the pager adapter from itemImage and links the dots to viewpager. Each
                // dot then gets a video or image icon, according to isVideoFile on the full URL.
                mImageAdapter = ImageAdapter(this, itemImage, item_name,this,listener,true,false)

                viewpager!!.setAdapter(mImageAdapter);
                mImageAdapter!!.notifyDataSetChanged()
                dotsIndicator!!.setupWithViewPager(viewpager, true)
                for (i in 0 until itemImage?.size!!) {

                    if (isVideoFile(Constants.IMAGE_URL + itemImage!![i].toString())) {

                        // dotsIndicator1 is not linked to a pager here, so it must already have a
                        // tab for each image, or the loop stops at the first missing one.
                        dotsIndicator!!.getTabAt(i)!!.icon = resources.getDrawable(R.drawable.tab_selector_video)
                        dotsIndicator1!!.getTabAt(i)!!.icon = resources.getDrawable(R.drawable.tab_selector_video)
                    } else {

                        dotsIndicator!!.getTabAt(i)!!.icon = resources.getDrawable(R.drawable.tab_selector1)
                        dotsIndicator1!!.getTabAt(i)!!.icon = resources.getDrawable(R.drawable.tab_selector1)
                    }
                }
            }



        } catch (e: Exception) {
        }
    }


    /**
     * Turns the picked bitmap into an upload: it is scaled, re-encoded, given a timestamped name
     * and base64 text in the slot chosen by ref_image_boolean, and then uploaded at once.
     */
    private fun convertPixel() {
        // Every picture is forced to exactly 900 by 800 pixels whatever its shape, so a 4000 by
        // 3000 photo is squeezed. With filter off, no smoothing is applied.
        val bmp2 = Bitmap.createScaledBitmap(thumbnail!!, 900, 800, false) // here give the size of which you want to resize
        // The bitmap is round-tripped through JPEG at quality 100 before the final quality-60
        // encoding below.
        val converted: Bitmap = codec(
            bmp2,
            Bitmap.CompressFormat.JPEG, 100
        )
        isImageChanged = true
        if (ref_image_boolean) {
            // The timestamp includes milliseconds, so two picks give different file names unless
            // they fall in the same millisecond.
            val timeStamp2: String = SimpleDateFormat("yyyyMMdd_HHmmssSSS", Locale.US).format(Date())
            ref_file_name = "RefImg_$timeStamp2.jpg"
            val byteArrayOutputStream = ByteArrayOutputStream()
            converted.compress(Bitmap.CompressFormat.JPEG, 60, byteArrayOutputStream)
            val imageInByte: ByteArray = byteArrayOutputStream.toByteArray()
            // Base64.DEFAULT inserts line breaks into the text, and that text is what
            // prepareUploadImagesJson sends as ImageBase64.
            ref_image_base64 = Base64.encodeToString(imageInByte, Base64.DEFAULT)
            ed_ref_photo!!.setText("" + ref_file_name)
        } else {
            val timeStamp2: String = SimpleDateFormat("yyyyMMdd_HHmmssSSS", Locale.US).format(Date())
            img_on_cake_file_name = "ImageOnCakeImg_$timeStamp2.jpg"
            val byteArrayOutputStream = ByteArrayOutputStream()
            converted.compress(Bitmap.CompressFormat.JPEG, 60, byteArrayOutputStream)
            val imageInByte: ByteArray = byteArrayOutputStream.toByteArray()
            img_on_cake_image_base64 = Base64.encodeToString(imageInByte, Base64.DEFAULT)
            ed_img_on_cake!!.setText("" + img_on_cake_file_name)
        }
        // Uploading starts as soon as the photo is encoded; when offline only a toast is shown,
        // and the base64 data stays stored for a later upload.
        if (!NetworkUtil.getConnectivityStatusString(this).equals("Not connected to Internet",ignoreCase = true)) {

            UploadImagesApi().execute()
        } else {
            if (LanguagePreferences(context).Language().equals("En")) {
                Toast.makeText(
                    applicationContext,
                    R.string.str_connection_error,
                    Toast.LENGTH_SHORT
                ).show()
            } else {
                Toast.makeText(
                    applicationContext,
                    R.string.str_connection_error_ar,
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    /**
     * Compresses and decodes again, so the returned bitmap carries the chosen format's compression
     * effects.
     */
    private fun codec(
        src: Bitmap,
        format: Bitmap.CompressFormat, quality: Int
    ): Bitmap {
        val os = ByteArrayOutputStream()
        src.compress(format, quality, os)
        val array: ByteArray = os.toByteArray()
        return BitmapFactory.decodeByteArray(array, 0, array.size)
    }


    /**
     * Called by adapters after a size or add-on change. It rebuilds the nutrition pairs for
     * size_pos, the calories labels, the grinders and the add-on prices, then re-creates the group
     * adapter. Any failure is printed and ends the update.
     */
    override fun onAddSubItems() {
        try {
            nutirtion_name_list.clear()
            nutirtion_value_list.clear()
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
            nutirtion_value_list.add(price_list.get(size_pos).uOM!!)
            nutirtion_value_list.add(price_list.get(size_pos).caloriesFromFat!!)
            nutirtion_value_list.add(price_list.get(size_pos).calories!!)
            nutirtion_value_list.add(price_list.get(size_pos).totalFat!!)

            // An empty calorie value hides the nutrition button but keeps its space; any other
            // value shows it.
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
            // The total calories label shows the per-item value for this size as it is; it is not
            // multiplied by the quantity.
            txt_total_cal.setText(Constants.convertToArabic(price_list.get(size_pos).calories!!))

            if (price_list.get(size_pos).image != "") {
                img_size.visibility = View.GONE
                Glide
                    .with(this@AdditionalActivity)
                    .load(Constants.IMAGE_URL + price_list.get(size_pos).image)
                    .into(img_size)
            } else {
                img_size.visibility = View.GONE
            }

            // The first grinder becomes the chosen grinder each time this runs, so an earlier
            // grinder pick is replaced.
            if (additional[0].grinders != null && additional[0].grinders!!.size != 0) {
                grinder_id = additional[0].grinders!![0].Id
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

            Log.i("TAG", "onReceive1: " + additional[0].additionalGroups!!.size)
            // Slots are rebuilt from zero on every call, so prices are recalculated from the
            // current picks instead of added to old totals.
            add_price.clear()
            if (additional[0].additionalGroups != null) {
                for (j in additional[0].additionalGroups!!.indices) {
                    add_price.add(0f)
                }

                // A group adds prices only when its additionalGroupId is non-zero and equal to its
                // own id, and an item only when its additionalId is non-zero and equal to its
                // additionalItemId.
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
                                // An item with variants uses the price whose sizeId matches the
                                // chosen size_id; without a match it adds nothing.
                                if (add_group_list.get(i).additionals!!.get(j).hasVariant) {

                                    for (k in add_group_list.get(i).additionals!!.get(j).additionalPrices!!.indices) {
                                        if (add_group_list.get(i).additionals!!.get(j).additionalPrices!!.get(
                                                k
                                            ).sizeId == size_id
                                        ) {
                                            // The unit price times the item's quantity: 2.5 with
                                            // additionalQty 2 adds 5.0 to the group's slot.
                                            var price = add_group_list.get(i).additionals!!.get(
                                                j
                                            ).additionalPrices!!.get(k).price.toFloat()
                                            price =
                                                price * add_group_list.get(i).additionals!!.get(
                                                    j
                                                ).additionalQty!!
                                            // The slot is indexed by the position in
                                            // add_group_list, which must line up with the
                                            // additionalGroups list used to size add_price, or set
                                            // throws out of range. A later selected item in the
                                            // same group adds its price to the earlier one's.
                                            add_price.set(i, add_price.get(i) + price)
                                            // Adds up all slots: [0, 3.5, 2] gives 5.5. The
                                            // first-value branch gives the same result as a plain
                                            // sum.
                                            var price1 = 0f
                                            for (i1 in add_price.indices) {
                                                if (price1 == 0f)
                                                    price1 = add_price.get(i1)
                                                else
                                                    price1 += add_price.get(i1)
                                            }

                                            madd_price = price1
                                            // With mprice 20 and add-ons 5.5, total_price becomes
                                            // 25.5. A discounted base of 18 makes
                                            // total_discount_price 23.5, and a zero discount
                                            // leaves that total untouched.
                                            if (mdiscount_price != 0f) {
                                                total_discount_price = madd_price + mdiscount_price
                                            }
                                            total_price = mprice + madd_price

                                            // Asks PriceLocal to redraw the totals, multiplied by
                                            // the quantity, after every priced item.
                                            val intent = Intent("price_local")
                                            LocalBroadcastManager.getInstance(context)
                                                .sendBroadcast(intent)
                                            // Stops at the first price entry for the chosen size,
                                            // so a repeated sizeId is counted once.
                                            break
                                        }
                                    }
                                } else {
                                    // An item without variants always uses its first price entry,
                                    // whatever the size.
                                    var price = add_group_list.get(i).additionals!!.get(j).additionalPrices!!.get(
                                        0
                                    ).price.toFloat()
                                    price =
                                        price * add_group_list.get(i).additionals!!.get(j).additionalQty!!

                                    add_price.set(i, add_price.get(i) + price)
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
                    // The adapter is re-created over the updated add_group_list, so the rows
                    // redraw with the current picks and prices.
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


    /**
     * Loads the item details. The progress dialog and the JSON body are prepared on the main
     * thread, the Retrofit call is queued, and AdditionalListCallback receives the result together
     * with this task.
     */
    inner class AdditionalListApi : AsyncTask<String, Int, String>() {

        var customDialog: AlertDialog? = null
        var inputStr: String? = null

        override fun onPreExecute() {
            super.onPreExecute()

            // The body is built before the dialog, on the main thread, from the values onCreate
            // read out of the intent.
            inputStr = prepareAdditionalJson()

            val custom_dialog_builder = if (context != null) AlertDialog.Builder(context) else null
            val inflater: LayoutInflater = this@AdditionalActivity.layoutInflater
            val popup_input_dialog_view =
                inflater.inflate(
                    if (LanguagePreferences(this@AdditionalActivity).Language()
                            .equals(
                                "En",
                                false
                            )
                    ) R.layout.progress_bar_alert else R.layout.progress_bar_alert_ar, null
                )
            custom_dialog_builder!!.setView(popup_input_dialog_view)
            custom_dialog_builder.setCancelable(false)
            customDialog = custom_dialog_builder.create()

            try {
                // Showing fails with BadTokenException when the activity window is already gone;
                // that is logged and setup continues.
                customDialog!!.show()

                if (LanguagePreferences(this@AdditionalActivity).Language().equals("En", false)) {

                    // The empty-state label shows a loading text while the request is in flight.
                    txt_no_record_found.text =
                        "" + resources.getString(R.string.items_details_loading)
                } else {
                    txt_no_record_found.text =
                        "" + resources.getString(R.string.items_details_loading_ar)
                }
            } catch (localBadTokenException: WindowManager.BadTokenException) {
                run {
                    Log.e("WindowManagerBad ", localBadTokenException.toString())
                }
            }

            val params = WindowManager.LayoutParams()
            val window = customDialog!!.window
            window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            params.copyFrom(window.attributes)
            val display = windowManager.defaultDisplay
            val size = Point()
            display.getSize(size)
            val width = size.x
            // The progress dialog takes 45 percent of the screen width: 486 pixels on a 1080-pixel
            // screen.
            params.width = (width * 0.45).toInt()
            params.height = WindowManager.LayoutParams.WRAP_CONTENT

            window.attributes = params
        }

        /**
         * enqueue returns at once, so the task finishes immediately; Retrofit runs the request on
         * its own thread and delivers the result to the callback.
         */
        override fun doInBackground(vararg params: String): String? {
            val apiService: APIInterface =
                ApiClient.getClient()!!.create(APIInterface::class.java)

            val call: Call<AdditionalList>? = apiService.getAdditional_items(
                inputStr!!.toRequestBody(
                    "application/json".toMediaTypeOrNull()
                )
            )
            call!!.enqueue(
                AdditionalListCallback(
                    this@AdditionalActivity,
                    this
                )
            )
            return null
        }
    }

    fun AdditionalGroup(additional_group: ArrayList<AdditionalList.AdditionalGroupsEntity>) {
    }

    override fun UploadedImage() {

    }

    /**
     * Sends the add-to-cart body through the same dialog and queueing steps as AdditionalListApi,
     * and passes the activity and this task to AdditionalAddToCartCallback.
     */
    inner class AddToCartApi : AsyncTask<String, Int, String>() {

        var customDialog: AlertDialog? = null
        var inputStr: String? = null

        override fun onPreExecute() {
            super.onPreExecute()

            // The body is built here on the main thread, so it reads the note and message fields
            // and consumes the click flag that supplies ActionSource.
            inputStr = prepareAddToCartJson()

            val custom_dialog_builder = if (context != null) AlertDialog.Builder(context) else null
            val inflater: LayoutInflater = this@AdditionalActivity.layoutInflater
            val popup_input_dialog_view =
                inflater.inflate(
                    if (LanguagePreferences(this@AdditionalActivity).Language()
                            .equals(
                                "En",
                                false
                            )
                    ) R.layout.progress_bar_alert else R.layout.progress_bar_alert_ar, null
                )
            custom_dialog_builder!!.setView(popup_input_dialog_view)
            custom_dialog_builder.setCancelable(false)
            customDialog = custom_dialog_builder.create()

            try {
                customDialog!!.show()
            } catch (localBadTokenException: WindowManager.BadTokenException) {
                run {
                    Log.e("WindowManagerBad ", localBadTokenException.toString())
                }
            }

            val params = WindowManager.LayoutParams()
            val window = customDialog!!.window
            window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            params.copyFrom(window.attributes)
            val display = windowManager.defaultDisplay
            val size = Point()
            display.getSize(size)
            val width = size.x
            params.width = (width * 0.45).toInt()
            params.height = WindowManager.LayoutParams.WRAP_CONTENT

            window.attributes = params
        }

        override fun doInBackground(vararg params: String): String? {
            val apiService: APIInterface =
                ApiClient.getClient()!!.create(APIInterface::class.java)

            val call: Call<AddToCartList>? = apiService.getAddToCart(
                inputStr!!.toRequestBody(
                    "application/json".toMediaTypeOrNull()
                )
            )
            call!!.enqueue(
                AdditionalAddToCartCallback(
                    this@AdditionalActivity,
                    this
                )
            )
            return null
        }
    }

    /**
     * The wishlist request sends the same body as the cart, so it also consumes the ActionSource
     * click flag, and its reply goes to AddToWishlistCallback.
     */
    inner class AddToWishlistApi : AsyncTask<String, Int, String>() {

        var customDialog: AlertDialog? = null
        var inputStr: String? = null

        override fun onPreExecute() {
            super.onPreExecute()

            inputStr = prepareAddToCartJson()

            val custom_dialog_builder = if (context != null) AlertDialog.Builder(context) else null
            val inflater: LayoutInflater = this@AdditionalActivity.layoutInflater
            val popup_input_dialog_view =
                inflater.inflate(
                    if (LanguagePreferences(this@AdditionalActivity).Language()
                            .equals(
                                "En",
                                false
                            )
                    ) R.layout.progress_bar_alert else R.layout.progress_bar_alert_ar, null
                )
            custom_dialog_builder!!.setView(popup_input_dialog_view)
            custom_dialog_builder.setCancelable(false)
            customDialog = custom_dialog_builder.create()

            try {
                customDialog!!.show()
            } catch (localBadTokenException: WindowManager.BadTokenException) {
                run {
                    Log.e("WindowManagerBad ", localBadTokenException.toString())
                }
            }

            val params = WindowManager.LayoutParams()
            val window = customDialog!!.window
            window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            params.copyFrom(window.attributes)
            val display = windowManager.defaultDisplay
            val size = Point()
            display.getSize(size)
            val width = size.x
            params.width = (width * 0.45).toInt()
            params.height = WindowManager.LayoutParams.WRAP_CONTENT

            window.attributes = params
        }

        override fun doInBackground(vararg params: String): String? {
            val apiService: APIInterface =
                ApiClient.getClient()!!.create(APIInterface::class.java)

            val call: Call<LogoutList>? = apiService.getAddToWishlist(
                inputStr!!.toRequestBody(
                    "application/json".toMediaTypeOrNull()
                )
            )
            call!!.enqueue(
                AddToWishlistCallback(
                    this@AdditionalActivity,
                    this
                )
            )
            return null
        }
    }


    /**
     * Sends the notify-me body behind a progress dialog. The reply is not read; success and
     * failure both only close the dialog.
     */
    inner class NotifyMeApi : AsyncTask<String, Int, String>() {
        var inputStr: String? = null
        var customDialog: AlertDialog? = null

        override fun onPreExecute() {
            super.onPreExecute()
            inputStr = prepareNotifyMeJson()
            val alert = context?.let { AlertDialog.Builder(it) }
            val inflater = layoutInflater

            alert!!.setView(
                inflater.inflate(
                    if (LanguagePreferences(this@AdditionalActivity).Language().equals("En")) R.layout.progress_bar_alert else R.layout.progress_bar_alert_ar,
                    null
                )
            )
            alert.setCancelable(false)
            customDialog = alert.create()
            try {
                customDialog!!.show()
            } catch (e: WindowManager.BadTokenException) {
                Log.e("WindowManagerBad ", e.toString())
            }
            val lp: WindowManager.LayoutParams = WindowManager.LayoutParams()
            val window: Window = customDialog!!.window!!
            // A colour int of 0 is fully transparent, so only the inflated layout is visible.
            window.setBackgroundDrawable(ColorDrawable(0))
            lp.copyFrom(window.attributes)
            val display: Display = this@AdditionalActivity.getWindowManager().getDefaultDisplay()
            val size = Point()
            display.getSize(size)
            lp.width = (size.x * 0.45).toInt()
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT
            window.attributes = lp

        }

        override fun doInBackground(vararg params: String?): String? {
            val client: Retrofit = ApiClient.getClient()!!
            val apii = client.create(APIInterface::class.java)
            val call: Call<LogoutList> = apii.getNotifyMe(
                inputStr!!.toRequestBody("application/json".toMediaTypeOrNull())
            )
            // The request runs asynchronously; the callback handles the result.
            call.enqueue(object : Callback<LogoutList> {
                // Retrofit delivers this callback on the main thread, so the dialog can be
                // dismissed here directly.
                override fun onResponse(call: Call<LogoutList>, response: Response<LogoutList>) {
                    customDialog?.dismiss()
                }

                override fun onFailure(call: Call<LogoutList>, t: Throwable) {
                    customDialog?.dismiss()
                }
            })
            return null
        }


    }

    /**
     * Requests a token refresh with the stored refresh token and an empty body. Its whole dialog
     * setup sits in a try, so a failure there only leaves it without a dialog.
     */
    inner class RefreshTokenApi : AsyncTask<String, Int, String>() {
        var inputStr: String? = null
        var customDialog: AlertDialog? = null

        override fun onPreExecute() {
            super.onPreExecute()
            inputStr = prepareRefreshTokenJson()
            try {

                val alert = context?.let { AlertDialog.Builder(it) }
                val inflater = layoutInflater

                alert!!.setView(
                    inflater.inflate(
                        if (LanguagePreferences(this@AdditionalActivity).Language().equals("En")) R.layout.progress_bar_alert else R.layout.progress_bar_alert_ar,
                        null
                    )
                )
                alert.setCancelable(false)
                customDialog = alert.create()
                try {
                    customDialog!!.show()
                } catch (e: WindowManager.BadTokenException) {
                    Log.e("WindowManagerBad ", e.toString())
                }
                val lp: WindowManager.LayoutParams = WindowManager.LayoutParams()
                val window: Window = customDialog!!.window!!
                window.setBackgroundDrawable(ColorDrawable(0))
                lp.copyFrom(window.attributes)
                val display: Display = this@AdditionalActivity.getWindowManager().getDefaultDisplay()
                val size = Point()
                display.getSize(size)
                lp.width = (size.x * 0.45).toInt()
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT
                window.attributes = lp
            } catch (e: Exception) {
            }

        }

        override fun doInBackground(vararg params: String?): String? {
            val client: Retrofit = ApiClient.getClient()!!
            val apii = client.create(APIInterface::class.java)
            // The refresh token must be stored, because the !! throws when UserPreferences holds
            // none.
            val call: Call<RefreshTokenList> = apii.getRefreshToken(
                UserPreferences(this@AdditionalActivity).refreshToken()!!,
                inputStr!!.toRequestBody("application/json".toMediaTypeOrNull())
            )
            // The request runs asynchronously; the callback handles the result.
            call.enqueue(object : Callback<RefreshTokenList> {
                override fun onResponse(call: Call<RefreshTokenList>, response: Response<RefreshTokenList>) {
                    customDialog?.dismiss()
                }

                override fun onFailure(call: Call<RefreshTokenList>, t: Throwable) {
                    customDialog?.dismiss()
                }
            })
            return null
        }


    }

    /**
     * Same dialog and request flow as NotifyMeApi, with the body from prepareUploadImagesJson; the
     * reply's image name is kept for the add-to-cart request.
     */
    inner class UploadImagesApi : AsyncTask<String, Int, String>() {
        var inputStr: String? = null
        var customDialog: AlertDialog? = null

        override fun onPreExecute() {
            super.onPreExecute()
            // The body is taken from the current slot's base64 data and file name at the moment
            // the upload starts.
            inputStr = prepareUploadImagesJson()
            val alert = context?.let { AlertDialog.Builder(it) }
            val inflater = layoutInflater

            alert!!.setView(
                inflater.inflate(
                    if (LanguagePreferences(this@AdditionalActivity).Language().equals("En")) R.layout.progress_bar_alert else R.layout.progress_bar_alert_ar,
                    null
                )
            )
            alert.setCancelable(false)
            customDialog = alert.create()
            try {
                customDialog!!.show()
            } catch (e: WindowManager.BadTokenException) {
                Log.e("WindowManagerBad ", e.toString())
            }
            val lp: WindowManager.LayoutParams = WindowManager.LayoutParams()
            val window: Window = customDialog!!.window!!
            window.setBackgroundDrawable(ColorDrawable(0))
            lp.copyFrom(window.attributes)
            val display: Display = this@AdditionalActivity.getWindowManager().getDefaultDisplay()
            val size = Point()
            display.getSize(size)
            lp.width = (size.x * 0.45).toInt()
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT
            window.attributes = lp

        }

        override fun doInBackground(vararg params: String?): String? {
            val client: Retrofit = ApiClient.getClient()!!
            val apii = client.create(APIInterface::class.java)
            val call: Call<UploadCustomImgsList> = apii.getUploadCustomizedImgs(
                inputStr!!.toRequestBody("application/json".toMediaTypeOrNull())
            )
            // The request runs asynchronously; the callback handles the result.
            call.enqueue(object : Callback<UploadCustomImgsList> {
                override fun onResponse(call: Call<UploadCustomImgsList>, response: Response<UploadCustomImgsList>) {
                    customDialog?.dismiss()
                    // The stored name the server gives the picture is what the cart request sends
                    // for the slot it was picked for.
                    val uploaded = response.body()
                    // The slot is read again when the reply arrives, so the returned name is
                    // stored in whichever slot is chosen at that moment. An empty, failed or
                    // false-status reply leaves both stored names unchanged.
                    if (response.isSuccessful && uploaded != null && uploaded.status && uploaded.data.isNotEmpty()) {
                        if (ref_image_boolean) ref_image_url = uploaded.data[0].imageName
                        else img_on_cake_image_url = uploaded.data[0].imageName
                    }
                }

                override fun onFailure(call: Call<UploadCustomImgsList>, t: Throwable) {
                    customDialog?.dismiss()
                }
            })
            return null
        }


    }
}
