package com.cs.bakeryco.Activities

import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.os.Handler
import android.provider.MediaStore
import android.text.InputFilter
import android.text.InputType
import android.util.Log
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.EdgeToEdge
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.widget.NestedScrollView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.Fade
import com.bumptech.glide.Glide
import com.cs.bakeryco.Constants
import com.cs.bakeryco.Dialogs.NutritionDialog
import com.cs.bakeryco.Models.AdditionalList
import com.cs.bakeryco.R
import com.cs.bakeryco.Utils.LanguagePreferences
import com.cs.bakeryco.Utils.UserPreferences
import com.cs.bakeryco.VideoPlayer.jzvd.Jzvd
import com.cs.bakeryco.Widgets.AdditionalListeners
import com.cs.bakeryco.Widgets.NetworkUtil
import com.cs.bakeryco.Widgets.ShowNextPosViewPage
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import java.net.URL
import java.text.DecimalFormat
import java.text.NumberFormat

/**
 * Covers the deprecated calls used here: onBackPressed, MediaStore getBitmap and the no-argument
 * Handler.
 */
@Suppress("DEPRECATION")
class AdditionalActivity : AppCompatActivity(),
    AdditionalListeners {

    private var catId: Int = 0
    private var subcatid: Int = 0
    private var pos: Int = 0
    private var store_id: Int = 0
    private var item_id: Int = 0
    lateinit var back_btn: ImageView
    private var sectionType: Int = 0
    private var banners_boolean = false
    private var deeplink_boolean = false
    private var delivery_boolean = false
    private var discover_boolean = false
    private var gift_boolean = false

    lateinit var txt_added_layout: RelativeLayout
    lateinit var txt_added_layout1: RelativeLayout
    lateinit var note_card_view: CardView
    lateinit var ed_note: EditText
    lateinit var ed_ref_photo: EditText
    lateinit var ed_img_on_cake: EditText
    lateinit var ed_msg_on_cake: EditText
    lateinit var ed_msg_on_card: EditText
    lateinit var ref_photo_layout: LinearLayout
    lateinit var img_on_cake_layout: LinearLayout
    lateinit var special_layout: LinearLayout
    lateinit var layout_ref_photo: LinearLayout
    lateinit var layout_img_on_cake: LinearLayout
    lateinit var layout_msg_on_cake: LinearLayout
    lateinit var layout_msg_on_card: LinearLayout

    lateinit var add_bag: LinearLayout
    lateinit var add_img_view: View
    lateinit var add_layout2: LinearLayout
    lateinit var add_more_layout: LinearLayout
    lateinit var add_more_layout1: LinearLayout
    lateinit var added_layout: LinearLayout
    lateinit var added_layout1: LinearLayout
    lateinit var additional_img_list: RecyclerView
    lateinit var additional_layout: RelativeLayout
    lateinit var additional_list: RecyclerView
    lateinit var bottom_bar: LinearLayout
    lateinit var drink_list: RecyclerView
    lateinit var grinder_layout: LinearLayout
    lateinit var grinder_list: RecyclerView
    lateinit var header_name: TextView
    lateinit var img1: ImageView
    lateinit var img2: ImageView
    lateinit var img_bean: ImageView
    lateinit var img_recommed: ImageView
    lateinit var img_size: ImageView
    lateinit var item_img: ImageView
    lateinit var item_img1: ImageView
    lateinit var list_view: RecyclerView
    lateinit var more_beans_list: RecyclerView
    lateinit var more_beans_view: View
    lateinit var nested_scroll_view: NestedScrollView
    lateinit var no_thanks_layout: LinearLayout
    lateinit var nutrition_layout: RelativeLayout
    lateinit var points_cal_layout: RelativeLayout
    lateinit var points_layout: RelativeLayout
    lateinit var recommended_layout: RelativeLayout
    lateinit var share_item_details: ImageView
    lateinit var size_layout: LinearLayout
    lateinit var size_view: View
    lateinit var tag_list1: RecyclerView
    lateinit var tag_list2: RecyclerView
    lateinit var title_bar: RelativeLayout
    lateinit var total_count: TextView
    lateinit var txt_add: TextView
    lateinit var txt_cal: TextView
    lateinit var txt_coming_soon: TextView
    lateinit var txt_item_desc: TextView
    lateinit var txt_item_desc1: TextView
    lateinit var txt_item_name: TextView
    lateinit var txt_item_name1: TextView
    lateinit var txt_no_record_found: TextView
    lateinit var txt_out_of_stock: TextView
    lateinit var txt_points: TextView
    lateinit var txt_qty_price: TextView
    lateinit var txt_total_cal: TextView
    lateinit var txt_total_discount_price: TextView
    lateinit var txt_total_price: TextView
    lateinit var txt_total_sar: TextView
    lateinit var txt_weight: TextView
    lateinit var view_cart_layout: LinearLayout
    lateinit var wishlist_layout: ImageView

    // bitmap of the image chosen with the photo picker
    private var thumbnail: Bitmap? = null
    private var isNotifyMe = false

    lateinit var firebaseAnalytics: FirebaseAnalytics

    /**
     * Moves to page count on one of two pagers. v12boolean from the intent decides which pager is
     * used.
     */
    internal inner class ShowNextPosListener : ShowNextPosViewPage {
        override fun showNextpos(count: Int) {
            if (v12boolean) {
                Companion.viewpager.setCurrentItem(count,true)
            } else {
                Companion.viewpager1.setCurrentItem(count,true)
            }
        }
    }

    private var additional: ArrayList<AdditionalList.DataEntity?>? = ArrayList()
    private var patern : String? = null
    lateinit var decimalFormat: DecimalFormat

    private var v12boolean = false
    private var nutirtion_name_list = ArrayList<String>()
    private var nutirtion_value_list = ArrayList<String>()
    private var pricedrinkList = ArrayList<String>()
    private var pricedrinkList1 = ArrayList<String>()
    private var discountpricedrinkList = ArrayList<String>()
    private var discountpricedrinkList1 = ArrayList<String>()
    private var sizeImageList = ArrayList<String>()
    private var sizedrinkList = ArrayList<String>()
    private var sizedrinkList_ar = ArrayList<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout is chosen by language: "En" loads the English layout, and any other value
        // loads the Arabic one.
        if (LanguagePreferences(this).Language().equals("En")) {
            setContentView(R.layout.activity_additional)
        } else {
            setContentView(R.layout.activity_additional_ar)
        }
        // Content is drawn behind the system bars. The insets listener pads the root by the bar
        // sizes so views are not hidden under them.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.additional_layout)) { v, insets ->
            val innerPadding = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(innerPadding.left, innerPadding.top, innerPadding.right, innerPadding.bottom)
            insets
        }
        EdgeToEdge.enable(this)
        val slide =
            Fade()
        val numberFormat: NumberFormat = NumberFormat.getNumberInstance(locale)
        decimalFormat = numberFormat as DecimalFormat
        decimalFormat.applyPattern(patern)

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
        // These six reads share one try. A missing "store_name", "address" or "str_menu_name"
        // throws at its !!, and every read after it is skipped. catId, pos and delivery_boolean
        // then keep their defaults of 0 and false.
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

        // Reads "SectionType" with a capital S, a different key from the "sectionType" read above.
        // getIntExtra returns 0 when the key is absent, so this value always replaces the earlier
        // one. If any of the three string extras below is missing, its !! throws and the catch
        // resets lat, long and str_address to empty strings.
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

        additionalListeners = this
        // These lists, prices and flags are reset on every creation because several of them are
        // not fields of this instance. Values from a previously opened item would otherwise carry
        // over into this one.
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
        // These flags record which action sent the user to sign-in, such as view cart, add to bag,
        // top cart, notify-me, wishlist or photo picking, so that action can be resumed
        // afterwards. Each starts false for a new item.
        view_cart = false
        add_bag_cart = false
        count_cart = false
        notify_bool=false
        add_to_wishlist = false
        ref_bool = false
        img_on_cake_bool=false
        // context is set before the click handlers and network calls below that use it.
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

        // Stops any video still playing in another screen before this item's media is shown.
        Jzvd.releaseAllVideos()
        // Both languages currently show the same riyal label, prefixed with "~".
        if(LanguagePreferences(context).Language().equals("En")){
            txt_total_sar.text = "~"+resources.getString(R.string.riyal_space)
        } else {
            txt_total_sar.text = "~"+resources.getString(R.string.riyal_space)
        }

        // Picking a photo requires login. ref_image_boolean and image_on_cake tell the picker
        // result which slot the image fills: the reference photo or the image printed on the cake.
        // When logged out, ref_bool remembers the request across sign-in.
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

        // Same gate as the reference photo, but the picked image is marked as the image on the
        // cake. img_on_cake_bool remembers the request when the user is sent to sign in.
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

        // Connectivity is detected by comparing against the exact status text from NetworkUtil,
        // ignoring case. Any other string counts as connected.
        if (!NetworkUtil.getConnectivityStatusString(context).equals("Not connected to Internet", ignoreCase = true)) {
            AdditionalListApi().execute()

        } else {
            if (LanguagePreferences(this.context).Language().equals("En", ignoreCase = true)) {
                Toast.makeText(applicationContext, R.string.str_connection_error, Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(applicationContext, R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
            }
        }

        // For banner and deep-link entries, the store details are saved as the menu context.
        // add_more_layout1 reads that context later to rebuild the MenuActivity intent.
        if(banners_boolean){
            LanguagePreferences(this.context).MenuDetailsData(str_address, store_id, store_name, store_name,sectionType,lat,long)
        } else if (deeplink_boolean) {
            LanguagePreferences(this.context).MenuDetailsData(str_address, store_id, store_name, store_name,sectionType,lat,long)
        }

        recommended_layout.visibility=View.GONE
        list_view.visibility=View.GONE

        header_name.text=""+item_name
        txt_item_name.text = ""+item_name
        // The description text and the single image are filled only when a description extra was
        // given. Otherwise the API result supplies them.
        if(!item_desc.equals("")){
            txt_item_desc.text = ""+item_desc
            Glide.with(this).load(Constants.IMAGE_URL + str_item_img).into(item_img)

        }

        // Notes are limited to 250 characters, and Constants.EMOJI_FILTER also filters what is
        // typed. The raw text input type plus IME_ACTION_DONE keeps a Done key on this multi-line
        // field.
        ed_note.setFilters(arrayOf(Constants.EMOJI_FILTER,InputFilter.LengthFilter(250)))
        ed_note.setImeOptions(EditorInfo.IME_ACTION_DONE);
        ed_note.setRawInputType(InputType.TYPE_CLASS_TEXT);

        // Same Done-key setup as the note field, but without the length or emoji filter.
        ed_msg_on_cake.setImeOptions(EditorInfo.IME_ACTION_DONE);
        ed_msg_on_cake.setRawInputType(InputType.TYPE_CLASS_TEXT);

        ed_msg_on_card.setImeOptions(EditorInfo.IME_ACTION_DONE);
        ed_msg_on_card.setRawInputType(InputType.TYPE_CLASS_TEXT);

        listener = ShowNextPosListener()
        back_btn.setOnClickListener {
            onBackPressed()
        }

        // When IsSubscribe is true, the wishlist button is hidden and the cart badge shows the
        // subscription count instead of the regular count.
        if (LanguagePreferences(context).IsSubscribe()!!) {
            wishlist_layout.visibility=View.GONE
            total_count.text = "" + LanguagePreferences(context).SubTotalcount()
        } else{
            wishlist_layout.visibility=View.VISIBLE
            total_count.text = "" + LanguagePreferences(context).NonSubTotalcount()
        }

        // Opening the cart requires login. topCartClicked marks that the cart was opened from the
        // top badge, and count_cart remembers the tap across sign-in.
        total_count.setOnClickListener {
            if (UserPreferences(context).checkLoginStatus()) {
                Constants.topCartClicked = true
                startActivity(Intent(this, CartActivity::class.java))
            } else {
                count_cart = true
                startActivity(Intent(this, SignInActivity::class.java))
            }
        }
        // Returns to the menu using the menu context stored in LanguagePreferences, not this
        // activity's extras. The store name follows the current language.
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

        // viewCartClicked marks the view-cart entry into CartActivity. When logged out, view_cart
        // remembers the tap across sign-in.
        view_cart_layout.setOnClickListener {
            if (UserPreferences(context).checkLoginStatus()) {
                Constants.viewCartClicked = true
                startActivity(Intent(this, CartActivity::class.java))
            } else {
                view_cart = true
                startActivity(Intent(this, SignInActivity::class.java))
            }
        }

        // Uses the first loaded item's allergens, so the item list must already be filled when
        // this is tapped.
        nutrition_layout.setOnClickListener {
            val bundle = Bundle()
            bundle.putSerializable("nutirtion_name_list", nutirtion_name_list)
            bundle.putSerializable("nutirtion_value_list", nutirtion_value_list)
            bundle.putSerializable("Allergens",additional!![0]!!.allergens)

            val newFragment = NutritionDialog.newInstance()!!
            newFragment.isCancelable = true
            newFragment.arguments = bundle
            newFragment.show(supportFragmentManager, "nutirtion")
            // Runs the pending transaction so that newFragment.dialog exists before the dismiss
            // listener is attached.
            supportFragmentManager.executePendingTransactions()
            val dialog = newFragment.dialog
            dialog?.setOnDismissListener {
                newFragment.dismiss()
            }
        }

        // add_bag serves two roles. When isNotifyMe is set it requests a notification, and
        // otherwise it adds the item to the cart. Both roles require login, and the relevant flag
        // remembers the tap across sign-in.
        add_bag.setOnClickListener {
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
                    // Validation for items that have additional groups. Only groups with
                    // minSelection above 0 that are not marked isAvailbleGroup are checked.
                    // additional_group_id 0 means nothing was picked in that group. Such groups
                    // are collected by groupType into three name lists and reported together
                    // below. A positive id means something was picked, so the picks are counted
                    // against minSelection.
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
                                    // Counts the entries whose additional_id is non-zero. If fewer
                                    // than minSelection, a dialog names this group, but only when
                                    // no earlier group has already failed. The break then stops
                                    // the loop, so at most one shortfall dialog is shown.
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
                                                // boolean_grp is cleared here so that the combined
                                                // dialog for groups with nothing picked is not also
                                                // shown.
                                                boolean_grp = false
                                            }
                                            break
                                        }
                                    }
                                }
                            }
                        }
                    }else{
                        // Items with no groups are treated as boxes. The summed qty of the chosen
                        // sub-items must reach boxQty. For example, boxQty 6 with sub-item
                        // quantities 2 and 3 gives 5, so the alert is shown and the add is
                        // blocked.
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

                    // Joins the three groupType lists in the order 2, 3, 1. Replacing " ," with "
                    // " removes the space-comma pairs that empty lists leave between the
                    // separators.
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
                    // Calls the API only when every check above passed and a connection is
                    // reported.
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

        no_thanks_layout.setOnClickListener {
            added_layout.visibility=View.VISIBLE
            added_layout1.visibility=View.GONE
            note_card_view.visibility=View.GONE
            add_layout2.visibility=View.GONE
            no_thanks_layout.visibility=View.GONE
            add_more_layout.visibility=View.VISIBLE
        }

        // Shares the first item image that is not a video. Featured and non-featured images are
        // handled the same way, so list order decides the result. If every entry is a video, ref
        // stays empty and the URL constructor throws inside the try.
        share_item_details.setOnClickListener {
            var ref=""
            for (i in 0 until additional!![0]!!.itemImages!!.size) {
                if(additional!![0]!!.itemImages!![i]!!.isFeatured){
                    if(!isVideoFile(Constants.IMAGE_URL + additional!![0]!!.itemImages!![i]!!.image)){
                        ref = Constants.IMAGE_URL + additional!![0]!!.itemImages!![i]!!.image!!
                        break
                    }
                }else{
                    if(!isVideoFile(Constants.IMAGE_URL + additional!![0]!!.itemImages!![i]!!.image)){
                        ref = Constants.IMAGE_URL + additional!![0]!!.itemImages!![i]!!.image!!
                        break
                    }
                }
            }
            var bitmap:Bitmap? = null
            // The download runs on its own thread because Android forbids network calls on the
            // main thread. Any failure, including a null decode result at the !!, is only printed.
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

        img_plus.setOnClickListener {
            if(additional!!.size!=0){
                // qty may grow only while it is below the item's maxOrderQty. At the limit, an
                // alert is shown instead.
                if(additional!![0]!!.maxOrderQty>qty){
                    // Reads the shown total back from the text view. Thousands separators are
                    // stripped and the digits are passed through convertToArabic so that toFloat
                    // can parse them. The per-unit total_price is then added. For example, a shown
                    // total of 30 with a unit price of 15 becomes 45 when qty goes from 2 to 3.
                    var priceTxt1 = Constants.convertToArabic(txt_total_price.text.toString().replace(",",""))
                    val x=priceTxt1!!.toFloat()
                    var priceTxt2 = Constants.convertToArabic(txt_total_discount_price.text.toString().replace(",",""))
                    val y=priceTxt2!!.toFloat()
                    qty += 1
                    txt_qty.setText(""+qty)
                    // The right-hand total_price is the property, not this new local. The local
                    // only comes into scope after its own declaration.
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

        img_mins.setOnClickListener {
            // The button does nothing at quantity 1, so qty never drops below 1. Otherwise one
            // unit price is subtracted from the shown totals, mirroring the plus button.
            if(txt_qty.text.toString().toInt() > 1) {
                var priceTxt1 = Constants.convertToArabic(txt_total_price.text.toString().replace(",",""))
                val x=priceTxt1!!.toFloat()
                var priceTxt2 = Constants.convertToArabic(txt_total_discount_price.text.toString().replace(",",""))
                val y=priceTxt2!!.toFloat()
                qty -= 1
                txt_qty.setText(""+qty)
                // As in the plus handler, the right-hand total_price and total_discount_price
                // refer to the properties.
                val total_price=x - total_price
                val total_discount_price=y - total_discount_price
                Log.i("TAG", "priceTxtmins: "+total_price)
                txt_total_price.setText(""+decimalFormat.format(Constants.convertToArabic(total_price.toDouble().toString())!!.toDouble()))
                txt_total_discount_price.setText(""+decimalFormat.format(Constants.convertToArabic(total_discount_price.toDouble().toString())!!.toDouble()))

            }
        }

        val grid = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        drink_list.layoutManager = grid

        val grid1 = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        more_beans_list.layoutManager = grid1

        val grid2 = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        additional_img_list.layoutManager = grid2

        // After one second, the single static image is hidden when the item has more or fewer than
        // exactly one image, leaving the pager to show them. This relies on the item list having
        // arrived within that delay. If it has not, nothing changes.
        Handler().postDelayed({
            if (additional!=null) {
                if (additional!!.size != 0) {
                    if (additional!![0]!!.itemImages!!.size != 1) {
                        item_img.visibility = View.GONE
                    }
                }
            }
        }, 1000)

        // These local broadcasts update this screen with auto-scroll, recommended, price, sub-item
        // and id changes. Each is matched by its exact action string.
        LocalBroadcastManager.getInstance(context).registerReceiver(AutoScroll, IntentFilter("auto_scroll"))
        LocalBroadcastManager.getInstance(context).registerReceiver(Recommended, IntentFilter("recommended_added"))
        LocalBroadcastManager.getInstance(context).registerReceiver(PriceLocal, IntentFilter("price_local"))
        LocalBroadcastManager.getInstance(context).registerReceiver(AddSubItem1, IntentFilter("AddSubItems1"))
        LocalBroadcastManager.getInstance(context).registerReceiver(IDs, IntentFilter("Ids"))

        // Only the first pager gets the page-change listener, not viewpager1.
        Companion.viewpager.addOnPageChangeListener(PageChangeListener())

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
                    // This validation is the same as the add-to-bag check. It gates the wishlist
                    // call in the same way: groups with nothing picked are listed together, the
                    // first short group stops the loop, and boxes must be filled to boxQty.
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
                    // Box rule as in add-to-bag: the sum of the sub-item qty values must be at
                    // least boxQty.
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
                // The wishlist API runs only when validation passed and a connection is reported.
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

        // registerForActivityResult must be called before the activity is started, which is why it
        // is in onCreate. A null uri means the picker was closed without a choice.
        Companion.pickMedia = registerForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri ->
            // Callback is invoked after the user selects a media item or closes the photo picker.
            if (uri != null) {
                Log.d("PhotoPicker", "Selected URI: $uri")
                // If decoding fails, thumbnail keeps its previous value or null, and convertPixel
                // still runs.
                try {
                    thumbnail = MediaStore.Images.Media.getBitmap(contentResolver, uri)
                }catch (e: Exception){
                    e.printStackTrace()
                }
                convertPixel()
            } else {
                Log.d("PhotoPicker", "No media selected")
            }

        }


    }
}
