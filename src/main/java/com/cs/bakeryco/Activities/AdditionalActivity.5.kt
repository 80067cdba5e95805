package com.cs.bakeryco.Activities

import android.content.Context
import android.graphics.Bitmap
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.cs.bakeryco.Adapters.AddBoxSubItemsAdapter
import com.cs.bakeryco.Adapters.AddSubItemAdapter
import com.cs.bakeryco.Adapters.AdditionalSizeListAdapter
import com.cs.bakeryco.Adapters.GrindersAdapter
import com.cs.bakeryco.Adapters.RecommendedAdapter
import com.cs.bakeryco.Adapters.TagListAdapter1
import com.cs.bakeryco.Dialogs.CustomNutritionDialog
import com.cs.bakeryco.Models.AdditionalList
import com.cs.bakeryco.Widgets.AdditionalListeners
import java.text.DecimalFormat
import java.util.ArrayList
import java.util.Locale

/**
 * Screen for one item's options; it implements AdditionalListeners itself, so it can be handed to
 * its adapters as their callback.
 */
class AdditionalActivity : AppCompatActivity(),
    AdditionalListeners {
    lateinit var mgirnderadapter: GrindersAdapter
    val STORAGE_WRITE_PERMS: Array<String>
    /**
     * The suggestive and group lists start empty but are nullable, so callers must still handle
     * null if a later assignment clears them.
     */
    var suggestiveItem: ArrayList<AdditionalList.SuggestiveItems>? = ArrayList()
    var additionalGroupType1: ArrayList<AdditionalList.AdditionalGroupsEntity>? = ArrayList()
    var additionalGroupType2: ArrayList<AdditionalList.AdditionalGroupsEntity>? = ArrayList()
    var additionalGroupType3: ArrayList<AdditionalList.AdditionalGroupsEntity>? = ArrayList()
    var pricedrinkList = ArrayList<String>()
    var pricedrinkList1 = ArrayList<String>()
    var discountpricedrinkList = ArrayList<String>()
    var discountpricedrinkList1 = ArrayList<String>()
    var sizeImageList = ArrayList<String>()
    var sizedrinkList = ArrayList<String>()
    var sizedrinkList_ar = ArrayList<String>()
    /**
     * Every lateinit field throws UninitializedPropertyAccessException if read before it is
     * assigned, so each must be set before first use.
     */
    lateinit var lat: String
    lateinit var long: String
    var item_id = 0
    var wishlist_bool = false
    var suggestive_boolean = false
    var notify_me_bool = false
    var store_id = 0
    lateinit var store_name: String
    lateinit var str_address: String
    var str_item_img: String? = ""
    var img_on_cake_image_url: String
    var sectionType = 0
    var isNotifyMe = false
    var catId = 0
    var subcatid = 0
    var item_desc: String? = ""
    /**
     * The quantity starts at 1, so a new selection never begins at zero items.
     */
    var qty = 1
    var itemImage = ArrayList<String>()
    var pos = 0
    var statusType = ""
    var str_menu_name = ""
    var add_to_cart_bool = false
    var pictureName: String
    var isCamera = false
    /**
     * The thumbnail stays null until an image is set, so any code that reads it must handle null.
     */
    var thumbnail: Bitmap? = null
    var upload_img_bool = false
    var isImageChanged = false
    var ref_file_name: String? = null
    var img_on_cake_file_name: String? = null
    /**
     * The Base64 strings and file names stay null until an image is chosen, so each must be
     * checked for null before it is sent.
     */
    var ref_image_base64: String? = null
    var img_on_cake_image_base64: String? = null
    var ref_image_url: String
    lateinit var wishlist_layout: ImageView
    lateinit var customNutritionDialog: CustomNutritionDialog
    lateinit var txt_add: TextView
    lateinit var decimalFormat: DecimalFormat
    var item_name: String? = ""
    var v12boolean = false
    lateinit var additionalListeners: AdditionalListeners
    lateinit var context: Context
    var gift_boolean = false
    var banners_boolean = false
    var discover_boolean = false
    var delivery_boolean = false
    var deeplink_boolean = false
    lateinit var mTagadapter: TagListAdapter1
    lateinit var madapter: AdditionalSizeListAdapter
    lateinit var madapter1: RecommendedAdapter
    lateinit var addSubItemsAdapter: AddBoxSubItemsAdapter
    lateinit var add_sub_group_adapter : AddSubItemAdapter
    var patern: String
    val locale: Locale

}
