package com.cs.bakeryco.Activities

import android.app.Dialog
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import com.cs.bakeryco.Dialogs.CustomInfoDialog
import com.cs.bakeryco.Dialogs.CustomItemRatingDialog
import com.cs.bakeryco.Widgets.CircleImageView
import java.text.DecimalFormat
import java.util.Locale

class OrderDetailsActivity : AppCompatActivity() {

    /**
     * Every lateinit view below must be assigned before first read, or Kotlin throws
     * UninitializedPropertyAccessException.
     */
    lateinit var txt_sar: TextView
    lateinit var txt_earn_points: TextView
    lateinit var earn_points_layout: LinearLayout
    lateinit var you_save_layout: LinearLayout
    lateinit var no_record_found: TextView
    lateinit var header_name: TextView
    lateinit var driver_rating: TextView
    lateinit var rating_order: TextView
    lateinit var driver_remarks: TextView
    lateinit var drcafe_rewards: TextView
    lateinit var txt_drcafe_rewards: TextView
    lateinit var customItemRatingDialog: CustomItemRatingDialog;
    lateinit var rate_layout: LinearLayout
    lateinit var rating_order_layout: LinearLayout
    lateinit var driver_rating_layout1: LinearLayout
    lateinit var customInfoDialog: CustomInfoDialog;
    var favourite = false
    lateinit var bottom_bar1: LinearLayout
    lateinit var dr_cafe_rewards: RelativeLayout
    lateinit var rating_order_card: CardView
    lateinit var driver_rating_card: CardView
    lateinit var txt_driver_name: TextView
    var value1 = 0
    lateinit var img_delivery_info_icon: ImageView
    lateinit var favcustomDialog: Dialog
    lateinit var img_driver: CircleImageView
    lateinit var driver_rating1: TextView
    lateinit var driver_rating_card1: CardView
    lateinit var txt_table_no: TextView
    /**
     * Starts empty until a value is assigned.
     */
    var call_driver: String = ""
    lateinit var un_favourte_card: CardView
    lateinit var order_details_layout1: LinearLayout
    lateinit var table_service_layout: RelativeLayout
    var frequency_id: String = ""
    var morder_id: String = ""
    var DriverName: String = ""
    var subscriptionId = 0;
    var isSubscription: Boolean = false
    var ordertype: String = ""
    /**
     * Declared lateinit, so it has to be built (for example from patern) before any amount is
     * formatted.
     */
    lateinit var decimalFormat: DecimalFormat
    var str_fav_name: String = ""
    var isretry = false
    lateinit var driver_rating1_top_layout: LinearLayout
    lateinit var archive_status_layout: LinearLayout
    lateinit var archivetype_txt: TextView
    lateinit var archivereason_txt: TextView
    var isarchive = false
    var view_cart = false
    var onresume = false
    var retry_bool = false
    var order_details_bool = false
    var order_details_archive_bool = false
    var re_order_bool = false
    var fav_order_bool = false
    var openOrderRating = false
    lateinit var delivery_real_contactless_information: RelativeLayout
    lateinit var delivery_contactless_information: RelativeLayout
    lateinit var delivery_real_leave_at_door: RelativeLayout
    lateinit var reorder_btn: LinearLayout
    lateinit var cancel_btn: RelativeLayout
    lateinit var cancel_message: TextView


    var loader = true

    /**
     * Both the list entries and the map keys are nullable, so readers must null-check each entry
     * before looking up a key.
     */
    var ordersByCategoryList = ArrayList<HashMap<String?, Any?>?>()

    var notifyDataSetChange = false

    var value = "TREND"


    var ggg = "0"
    /**
     * DecimalFormat groups by the last interval in a pattern, so this groups in threes with two
     * fixed decimals: 1234567.5 becomes 1,234,567.50 and 0 becomes 0.00.
     */
    var patern = "##,##,##0.00"


    /**
     * Locale with language en and country US; formatting with it always gives '.' as the decimal
     * separator and ',' for grouping, whatever the device locale is.
     */
    val locale = Locale("en", "US")

}
