package com.cs.bakeryco.Activities

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Point
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.recyclerview.widget.RecyclerView
import com.cs.bakeryco.Constants
import com.cs.bakeryco.R
import com.cs.bakeryco.Dialogs.CustomInfoDialog
import com.cs.bakeryco.Dialogs.CustomItemRatingDialog
import com.cs.bakeryco.Dialogs.EstimatedDateSubDialog
import com.cs.bakeryco.Models.OrderDetailsList
import com.cs.bakeryco.Utils.LanguagePreferences
import com.cs.bakeryco.Utils.UserPreferences
import com.cs.bakeryco.Utils.afterTextChanged
import com.cs.bakeryco.Widgets.NetworkUtil
import com.xujiaji.happybubble.Auto

import java.text.DecimalFormat
import java.text.NumberFormat
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Locale

@Suppress("DEPRECATION")
class OrderDetailsActivity : AppCompatActivity() {
    lateinit var context: Context



    lateinit var customInfoDialog: CustomInfoDialog

    lateinit var favcustomDialog: Dialog

    companion object {
        /**
         * This is shared through the companion object, so a value set by one screen stays in place
         * for later instances until it is overwritten.
         */
        var estimateDate: String = ""
        lateinit var activity: Activity
    }

    private var orderDetailsLists = ArrayList<OrderDetailsList.DataEntity>()
    private var onresume: Boolean = false

    lateinit var header_name: TextView
    lateinit var rating: TextView
    lateinit var item_rating: TextView
    lateinit var txt_price: TextView
    lateinit var txt_qty: TextView
    lateinit var txt_order_status: TextView
    lateinit var txt_order_again: TextView
    lateinit var txt_change_card: TextView
    lateinit var order_details_list: RecyclerView
    lateinit var back_btn: ImageView
    lateinit var header_title: TextView
    lateinit var no_record_found: TextView
    lateinit var txt_invoice_no: TextView
    lateinit var txt_exp_time: TextView
    lateinit var txt_exp_time1: TextView
    lateinit var rate_layout: LinearLayout
    lateinit var rating_layout: LinearLayout
    lateinit var rating_layout1: RelativeLayout
    lateinit var rating_view: View
    lateinit var item_rating_layout1: RelativeLayout
    lateinit var rating_order_layout: LinearLayout
    lateinit var rating_order_card: CardView
    lateinit var rating_order: TextView
    lateinit var driver_rating_layout1: LinearLayout
    lateinit var driver_rating_card1: CardView
    lateinit var driver_rating1: TextView
    lateinit var txt_delivery_chargers: TextView
    lateinit var delivery_charges: TextView
    lateinit var txt_total_amount: TextView
    lateinit var txt_vat_changers: TextView
    lateinit var txt_vat_per: TextView
    lateinit var txt_net_amount: TextView
    lateinit var txt_net_amount1: TextView

    lateinit var txt_order_type: TextView
    lateinit var subscribe_frequency: TextView
    lateinit var txt_yousaved: TextView
    lateinit var txt_you_saved: TextView

    lateinit var txt_sub_order_type: TextView
    lateinit var txt_type: TextView
    lateinit var subscription_freq_layout: RelativeLayout

    lateinit var highscale_layout: LinearLayout
    lateinit var highscale_text: TextView
    lateinit var pay_method: TextView
    lateinit var txt_address: TextView
    lateinit var img_rating1: ImageView
    lateinit var img_rating2: ImageView
    lateinit var img_rating3: ImageView
    lateinit var img_rating4: ImageView
    lateinit var img_rating5: ImageView
    lateinit var img_fav: ImageView
    lateinit var img_fav1: ImageView
    lateinit var img_filter: ImageView
    lateinit var img_payment: ImageView
    lateinit var img_loc: ImageView
    lateinit var arrow: ImageView
    lateinit var driver_details_layout: LinearLayout
    lateinit var driver_remarks_layout: LinearLayout
    lateinit var driver_remarks: TextView
    lateinit var img_driver: com.cs.bakeryco.Widgets.CircleImageView
    lateinit var txt_driver_name: TextView
    lateinit var driver_rating: TextView
    lateinit var driver_rating_card: CardView
    lateinit var table_service_layout: RelativeLayout
    lateinit var txt_table_no: TextView
    lateinit var txt_sar: TextView
    lateinit var img_delivery_info_icon: ImageView
    lateinit var un_favourte_card: CardView
    lateinit var order_details_layout1: LinearLayout
    lateinit var main_layout1: RelativeLayout
    lateinit var bottom_bar: LinearLayout
    lateinit var bottom_bar1: LinearLayout
    lateinit var main_layout: LinearLayout
    lateinit var fav_name_layout: RelativeLayout
    private var frequency_id = ""
    lateinit var order_again_layout: LinearLayout
    lateinit var change_card_layout: LinearLayout
    lateinit var total_amount_layout: RelativeLayout
    lateinit var vat_layout: RelativeLayout
    lateinit var net_amount_layout: RelativeLayout
    lateinit var net_amount_layout1: RelativeLayout
    lateinit var wallet_layout: RelativeLayout
    lateinit var txt_wallet: TextView
    /**
     * Pattern applied to decimalFormat in onCreate. Amounts always show two decimal places.
     */
    private var patern: String = "##,##,##0.00"
    lateinit var bottom_view: View
    lateinit var subtotal_bottom_view: View
    lateinit var wallet_view: View
    lateinit var delivery_charges_view: View
    lateinit var net_amount_view: View
    lateinit var total_price_view: View

    lateinit var decimalFormat: DecimalFormat
    private val locale = Locale("en", "US")
    lateinit var sub_order_type_layout: LinearLayout
    lateinit var car_details_layout: LinearLayout
    lateinit var txt_vehicle_no: TextView
    lateinit var txt_car_brand: TextView
    lateinit var txt_car_color: TextView
    lateinit var sub_order_view: View
    lateinit var freq_view: View

    private var isSubscription = false
    private var isretry = false
    private var str_fav_name = ""
    private var DriverName = ""
    private var isarchive = false

    private var value1 = 0
    private var favourite: Boolean = false
    private var subscriptionId = 0
    lateinit var you_save_layout: LinearLayout
    private var openOrderRating: Boolean = false
    lateinit var txt_coupon_discount: TextView
    lateinit var coupon_discount: TextView
    lateinit var coupon_discount_layout: RelativeLayout
    private var morder_id = ""

    lateinit var delivery_layout: RelativeLayout
    lateinit var earn_points_layout: LinearLayout
    lateinit var drcafe_rewards: TextView
    lateinit var dr_cafe_rewards: RelativeLayout
    lateinit var txt_drcafe_rewards: TextView
    lateinit var txt_earn_points: TextView
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Any language value other than exactly "En" selects the Arabic layout. Both layouts must
        // declare every view id looked up below.
        if (LanguagePreferences(this).Language().equals("En")) {
            setContentView(R.layout.activity_order_details_new)
        } else {
            setContentView(R.layout.activity_order_details_new_ar)
        }

        // Drawing behind the system bars needs the padding from the insets listener below. Without
        // it, content would sit under the status and navigation bars.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main_layout1)) { v, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
            insets
        }
        enableEdgeToEdge()
        // A fixed en-US locale keeps the grouping comma and the decimal point the same in both
        // languages. With the "##,##,##0.00" pattern, DecimalFormat uses the last grouping size,
        // so 1234567.5 becomes "1,234,567.50".
        decimalFormat = NumberFormat.getNumberInstance(locale) as DecimalFormat
        decimalFormat.applyPattern(patern)

        // orderId and DriverName must be supplied by the caller. A missing extra throws here and
        // onCreate fails.
        morder_id = intent.getStringExtra("orderId")!!
        DriverName = intent.getStringExtra("DriverName")!!
        // value1 defaults to 0 when the caller does not pass it.
        value1 = intent.getIntExtra("value1", 0)
        favourite = intent.getBooleanExtra("favourite", false)
        try {
            openOrderRating = intent.getBooleanExtra("openOrderRating", false)
        } catch (e: Exception) {
            openOrderRating = false
        }
        try {
            isarchive = intent.getBooleanExtra("isarchive", false)
        } catch (e: Exception) {
            isarchive = false

        }


        context = this@OrderDetailsActivity
        back_btn = findViewById(R.id.back_btn)
        order_details_list = findViewById(R.id.order_details_list)
        main_layout1 = findViewById(R.id.main_layout1)
        main_layout = findViewById(R.id.main_layout)
        txt_invoice_no = findViewById(R.id.txt_invoice_no)
        txt_exp_time = findViewById(R.id.txt_exp_time)
        txt_exp_time1 = findViewById(R.id.txt_exp_time1)
        txt_address = findViewById(R.id.txt_address)
        txt_price = findViewById(R.id.txt_price)
        txt_order_status = findViewById(R.id.txt_order_status)
        txt_qty = findViewById(R.id.txt_qty)
        rating = findViewById(R.id.rating)
        item_rating = findViewById(R.id.item_rating)
        subscribe_frequency = findViewById(R.id.subscribe_frequency)
        txt_type = findViewById(R.id.txt_type)
        freq_view = findViewById(R.id.freq_view)
        bottom_view = findViewById(R.id.bottom_view)
        net_amount_view = findViewById(R.id.net_amount_view)
        total_price_view = findViewById(R.id.total_price_view)
        subscription_freq_layout = findViewById(R.id.subscription_frequency_layout)

        rating_layout = findViewById(R.id.rating_layout)
        img_rating1 = findViewById(R.id.img_rating1)
        img_rating2 = findViewById(R.id.img_rating2)
        img_rating3 = findViewById(R.id.img_rating3)
        img_rating4 = findViewById(R.id.img_rating4)
        img_rating5 = findViewById(R.id.img_rating5)
        img_fav = findViewById(R.id.img_fav)
        img_fav1 = findViewById(R.id.img_fav1)
        img_filter = findViewById(R.id.img_filter)
        img_payment = findViewById(R.id.img_payment)
        img_loc = findViewById(R.id.img_loc)
        arrow = findViewById(R.id.arrow)
        rating_view = findViewById(R.id.rating_view)
        rating_layout1 = findViewById(R.id.rating_layout1)
        item_rating_layout1 = findViewById(R.id.item_rating_layout1)
        wallet_layout = findViewById(R.id.wallet_layout)
        delivery_layout=findViewById(R.id.delivery_layout)
        fav_name_layout = findViewById(R.id.fav_name_layout)
        coupon_discount_layout = findViewById(R.id.coupon_discount_layout)
        vat_layout = findViewById(R.id.vat_layout)
        total_amount_layout = findViewById(R.id.total_amount_layout)
        net_amount_layout = findViewById(R.id.net_amount_layout)
        net_amount_layout1 = findViewById(R.id.net_amount_layout1)
        pay_method = findViewById(R.id.pay_method)

        txt_order_type = findViewById(R.id.txt_order_type)

        txt_total_amount = findViewById(R.id.txt_total_amounts)
        txt_delivery_chargers = findViewById(R.id.txt_delivery_change)
        delivery_charges = findViewById(R.id.delivery_charges)
        txt_vat_per = findViewById(R.id.txt_vat_pers)
        txt_vat_changers = findViewById(R.id.txt_vat)
        txt_net_amount = findViewById(R.id.txt_net_amounts)

        txt_yousaved = findViewById(R.id.txt_yousave)
        txt_you_saved = findViewById(R.id.txt_you_save)
        txt_net_amount1 = findViewById(R.id.txt_net_amounts1)
        txt_wallet = findViewById(R.id.txt_wallet)

        txt_coupon_discount = findViewById(R.id.txt_coupon_discount)
        coupon_discount = findViewById(R.id.coupon_discount)

        txt_order_again = findViewById(R.id.txt_order_again)
        txt_change_card = findViewById(R.id.txt_change_card)

        order_again_layout = findViewById(R.id.order_again_layout)
        change_card_layout = findViewById(R.id.change_card_layout)
        bottom_bar = findViewById(R.id.bottom_bar)

        txt_sub_order_type = findViewById(R.id.txt_sub_order_type)
        txt_vehicle_no = findViewById(R.id.txt_vehicle_no)
        txt_car_brand = findViewById(R.id.txt_car_brand)
        txt_car_color = findViewById(R.id.txt_car_color)
        sub_order_view = findViewById(R.id.sub_order_view)
        sub_order_type_layout = findViewById(R.id.sub_order_type_layout)
        car_details_layout = findViewById(R.id.car_details_layout)

        driver_details_layout = findViewById(R.id.driver_details_layout)
        driver_remarks_layout = findViewById(R.id.driver_remarks_layout)
        img_driver = findViewById(R.id.img_driver)
        txt_driver_name = findViewById(R.id.txt_driver_name)
        driver_remarks = findViewById(R.id.driver_remarks)
        driver_rating = findViewById(R.id.driver_rating)
        driver_rating_card = findViewById(R.id.driver_rating_card)
        rate_layout = findViewById(R.id.rate_layout)

        rating_order_layout = findViewById(R.id.rating_order_layout)
        rating_order_card = findViewById(R.id.rating_order_card)
        rating_order = findViewById(R.id.rating_order)

        driver_rating_layout1 = findViewById(R.id.driver_rating_layout1)
        driver_rating_card1 = findViewById(R.id.driver_rating_card1)
        driver_rating1 = findViewById(R.id.driver_rating1)



        you_save_layout = findViewById(R.id.you_save_layout)


        table_service_layout = findViewById(R.id.table_service_layout)
        txt_table_no = findViewById(R.id.txt_table_no)

        txt_sar = findViewById(R.id.txt_sar)
        un_favourte_card = findViewById(R.id.un_favourte_card)
        order_details_layout1 = findViewById(R.id.order_details_layout1)
        bottom_bar1 = findViewById(R.id.bottom_bar1)
        header_name = findViewById(R.id.header_name)
        no_record_found = findViewById(R.id.no_record_found)

        dr_cafe_rewards = findViewById(R.id.dr_cafe_rewards)
        earn_points_layout = findViewById(R.id.earn_points_layout)
        drcafe_rewards = findViewById(R.id.drcafe_rewards)
        txt_drcafe_rewards = findViewById(R.id.txt_drcafe_rewards)
        txt_earn_points = findViewById(R.id.txt_earn_points)

        img_delivery_info_icon = findViewById(R.id.img_delivery_info_icon)
        // The info icon and the unfavourite card start hidden until the order data decides whether
        // to show them.
        img_delivery_info_icon.visibility = View.GONE
        un_favourte_card.visibility = View.GONE

        img_delivery_info_icon.setOnClickListener {
            var message = ""
            message = if (LanguagePreferences(this@OrderDetailsActivity).Language().equals("En")) {
                "" + resources.getString(R.string.delivery_fee_info)
            } else {
                "" + resources.getString(R.string.delivery_fee_info_ar)
            }
            customInfoDialog = CustomInfoDialog(this@OrderDetailsActivity, message)
                    .setClickedView(img_delivery_info_icon)
                    .autoPosition(Auto.AROUND) as CustomInfoDialog
            customInfoDialog.show()
        }

        if (LanguagePreferences(context).Language().equals("En")) {
            txt_sar.text = "~" + resources.getString(R.string.riyal_space)
        } else {
            txt_sar.text = "~" + resources.getString(R.string.riyal_space)

        }

        // A custom theme supplies the colours as strings that Color.parseColor must accept. An
        // invalid value throws here.
        if (UserPreferences(context).checkThemeColor()!!) {
            main_layout1.setBackgroundColor(Color.parseColor(UserPreferences(context).backgroundColor()))
            order_again_layout.setBackgroundColor(Color.parseColor(UserPreferences(context).foregroundColor()))
            txt_order_again.setTextColor(Color.parseColor(UserPreferences(context).textColor()))
            // The Black theme forces white for the empty-list text instead of the theme's text
            // colour.
            if (UserPreferences(context).themeName().equals("Black", true)) {
                no_record_found.setTextColor(Color.parseColor("#FFFFFF"))
            } else {
                no_record_found.setTextColor(Color.parseColor(UserPreferences(context).textColor()))
            }
            header_name.setTextColor(Color.parseColor(UserPreferences(context).textColor()))
            img_loc.setImageDrawable(Constants.changeDrawableColor(context, R.drawable.icon_location, Color.parseColor(UserPreferences(context).backgroundColor())))
            arrow.setImageDrawable(Constants.changeDrawableColor(context, R.drawable.black_down_arrow, Color.parseColor(UserPreferences(context).textColor())))
        } else {
            img_loc.setImageDrawable(Constants.changeDrawableColor(context, R.drawable.icon_location, Color.parseColor("#A4B4AB")))
            arrow.setImageDrawable(Constants.changeDrawableColor(context, R.drawable.black_down_arrow, Color.parseColor("#FFFFFF")))
        }
        un_favourte_card.setOnClickListener {
            if (LanguagePreferences(this@OrderDetailsActivity).Language().equals("En")) {
                showTwoButtonAlertDialog(resources.getString(R.string.do_you_want_to_unfavourite_this_order), resources.getString(R.string.app_name), resources.getString(R.string.yes), resources.getString(R.string.no), this@OrderDetailsActivity)
            } else {
                showTwoButtonAlertDialog(resources.getString(R.string.do_you_want_to_unfavourite_this_order_ar), resources.getString(R.string.app_name_ar), resources.getString(R.string.yes_ar), resources.getString(R.string.no_ar), this@OrderDetailsActivity)

            }
        }
        img_fav1.setOnClickListener {
            try {
                // The list is empty until the order details load. In that case the index throws
                // and the empty catch ignores the tap.
                if (orderDetailsLists[0].favourite) {
                    if (LanguagePreferences(this@OrderDetailsActivity).Language().equals("En")) {
                        showTwoButtonAlertDialog(resources.getString(R.string.do_you_want_to_unfavourite_this_order), resources.getString(R.string.app_name), resources.getString(R.string.yes), resources.getString(R.string.no), this@OrderDetailsActivity)
                    } else {
                        showTwoButtonAlertDialog(resources.getString(R.string.do_you_want_to_unfavourite_this_order_ar), resources.getString(R.string.app_name_ar), resources.getString(R.string.yes_ar), resources.getString(R.string.no_ar), this@OrderDetailsActivity)

                    }
                } else {
                    // context is always set above, so the builder is never null at this point.
                    val builder = context?.let { it1 -> AlertDialog.Builder(it1) }
                    val layoutInflater = this@OrderDetailsActivity.layoutInflater
                    val dialogLayout: View
                    if (LanguagePreferences(context!!).Language().equals("En")) {
                        dialogLayout = layoutInflater.inflate(R.layout.insert_fav_order_dialog, null)
                    } else {
                        dialogLayout = layoutInflater.inflate(R.layout.insert_fav_order_dialog_ar, null)
                    }
                    builder!!.setView(dialogLayout)
                    builder.setCancelable(false)
                    val fav_name = dialogLayout.findViewById<EditText>(R.id.fav_name)
                    val txt_yes = dialogLayout.findViewById<TextView>(R.id.txt_yes)
                    val txt_no = dialogLayout.findViewById<TextView>(R.id.txt_no)
                    favcustomDialog = builder.create()
                    // show() can throw BadTokenException if the activity window is already gone.
                    // It is logged so that the rest of the dialog setup still runs.
                    try {
                        favcustomDialog.show()
                    } catch (e: WindowManager.BadTokenException) {
                        Log.e("WindowManagerBad ", e.toString())
                    }
                    fav_name.afterTextChanged {
                        if (it.isNotEmpty()) {
                            fav_name.error = null
                        }
                    }
                    txt_yes.setOnClickListener {
                        str_fav_name = fav_name.text.toString()
                        // An empty name is rejected with an alert and the field is focused again.
                        // Names made only of whitespace are accepted.
                        if (str_fav_name.length != 0) {
                            // The flag is set before the connectivity check, so it stays set even
                            // when the request is not sent.
                            Constants.setFavOrderDetailsClicked(true)
                            // Offline is detected by comparing the status text with this exact
                            // phrase, ignoring case. Any other wording is treated as connected.
                            if (!NetworkUtil.getConnectivityStatusString(context).equals("Not connected to Internet", true))
                                FavOrderToggleApi().execute()
                            else
                                if (LanguagePreferences(context).Language().equals("En", true))
                                    Toast.makeText(context, R.string.str_connection_error, Toast.LENGTH_SHORT).show()
                                else
                                    Toast.makeText(context, R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
                        } else {
                            if (LanguagePreferences(context).Language().equals("En")) {
                                Constants.showOneButtonAlertDialog(context.resources.getString(R.string.please_enter_favourite_name), context.resources.getString(R.string.app_name), context.resources.getString(R.string.ok), this@OrderDetailsActivity)
                            } else {
                                Constants.showOneButtonAlertDialog(context.resources.getString(R.string.please_enter_favourite_name_ar), context.resources.getString(R.string.app_name_ar), context.resources.getString(R.string.ok_ar), this@OrderDetailsActivity)
                            }

                            fav_name.requestFocus()
                        }
                    }

                    txt_no.setOnClickListener { favcustomDialog.dismiss() }
                    val lp = WindowManager.LayoutParams()
                    val window = favcustomDialog.window
                    // A transparent window background lets the inflated layout's own shape show
                    // instead of the default dialog frame.
                    window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                    lp.copyFrom(window.attributes)
                    val display = windowManager.defaultDisplay
                    val displaySize = Point()
                    display.getSize(displaySize)

                    // The dialog width is 85% of the screen width. For example, a 1080-pixel-wide
                    // display gives 918 pixels. The height wraps its content.
                    val width = (displaySize.x * 0.85).toInt()
                    lp.width = width
                    lp.height = WindowManager.LayoutParams.WRAP_CONTENT
                    window.attributes = lp
                }
            } catch (e: Exception) {
            }
        }
        back_btn.setOnClickListener { finish() }

        change_card_layout.setOnClickListener {
            val intent = Intent(context, ManageCardActivity::class.java)
            // The card-change screen receives the subscription flag, the subscription id and the
            // order id, so it can tell which payment it is updating.
            intent.putExtra("isSubscription", isSubscription)
            intent.putExtra("subscriptionId", subscriptionId)
            intent.putExtra("orderId", morder_id)
            context.startActivity(intent)
        }

        order_again_layout.setOnClickListener {

            try {
                // The button has three meanings. For a subscription, it retries a failed payment
                // when isretry is set, or picks a new date when onresume is set. For any other
                // order, it places the order again.
                if (isSubscription) {
                    if (isretry) {
                        if (!NetworkUtil.getConnectivityStatusString(context).equals("Not connected to Internet", true))
                            RetryApi().execute()
                        else
                            if (LanguagePreferences(context).Language().equals("En", true))
                                Toast.makeText(context, R.string.str_connection_error, Toast.LENGTH_SHORT).show()
                            else
                                Toast.makeText(context, R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()

                    } else {
                        // For a subscription that is neither retrying nor resumable, a tap does
                        // nothing.
                        if (onresume) {
                            val c = Calendar.getInstance()
                            // Today's date is passed in dd-MM-yyyy format with Locale.US. The
                            // picker is given a 90-day window from it.
                            val df = SimpleDateFormat("dd-MM-yyyy", Locale.US)
                            val formattedDate: String = df.format(c.time)
                            val bundle = Bundle()
                            bundle.putSerializable("orderId", morder_id)
                            bundle.putSerializable("estimated_time", formattedDate)
                            bundle.putSerializable("frequency", frequency_id)
                            bundle.putSerializable("futuredays", 90)

                            val dialog = EstimatedDateSubDialog.newInstance()!!
                            dialog.isCancelable = true
                            dialog.arguments = bundle
                            dialog.show(supportFragmentManager, "estimated")
                            // The pending transaction is run straight away so that the dialog's
                            // views, including confirm_layout, exist before the insets listener is
                            // attached and before dialog.dialog is read.
                            supportFragmentManager.executePendingTransactions()
                            WindowCompat.setDecorFitsSystemWindows(window, false)
                            ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.confirm_layout)) { v, insets ->
                                val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
                                v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
                                insets
                            }
                            enableEdgeToEdge()

                            // Closing the date picker reloads the order details so that the screen
                            // shows any new schedule.
                            dialog.dialog?.setOnDismissListener {
                                dialog.dismiss()
                                OrderdetailsApi().execute()
                            }
                        }
                    }
                } else {
                    // The re-order flag is set before the connectivity check, just like the
                    // favourite flag.
                    Constants.setOrderDetailsReorderClicked(true)
                    if (!NetworkUtil.getConnectivityStatusString(context).equals("Not connected to Internet", true))
                        Re_OrderApi().execute()
                    else
                        if (LanguagePreferences(context).Language().equals("En", true))
                            Toast.makeText(context, R.string.str_connection_error, Toast.LENGTH_SHORT).show()
                        else
                            Toast.makeText(context, R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
                }
            } catch (e: Exception) {
            }
        }

        rating_order_layout.setOnClickListener {
            try {
                val comment: String
                val ratingvalue: Int
                // The dialog is seeded with the existing driver rating, if any, so that the other
                // rating's comment and value are passed through. With no driver rating, an empty
                // comment and 0 are used.
                if (orderDetailsLists[0].driverRatings!!.size != 0) {
                    comment = orderDetailsLists[0].driverRatings!!.get(0).comment!!
                    ratingvalue = orderDetailsLists[0].driverRatings!!.get(0).value
                } else {
                    comment = ""
                    ratingvalue = 0
                }
                // An existing rating can only be changed while the order still allows rating
                if (orderDetailsLists[0].orderRatings!!.size == 0 || orderDetailsLists[0].orderRatings!![0].value == 0 || orderDetailsLists[0].allowRating) {
                    // orderDetailsLists[0] throws if the details have not loaded. The surrounding
                    // catch silently swallows that, so a tap before loading does nothing.
                    customItemRatingDialog = CustomItemRatingDialog(context, 0, orderDetailsLists[0].items!!, "OrderRating", comment, ratingvalue, this@OrderDetailsActivity)
                            .setClickedView(rating_order_card)
                            .autoPosition(Auto.AROUND) as CustomItemRatingDialog
                    customItemRatingDialog.show()
                }

            } catch (e: Exception) {
            }
        }

        driver_rating_card1.setOnClickListener {
            try {
                val comment: String
                val ratingvalue: Int
                // This mirrors the order-rating handler. It seeds the dialog with the existing
                // order rating, or with an empty comment and 0.
                if (orderDetailsLists[0].orderRatings!!.size != 0) {
                    comment = orderDetailsLists[0].orderRatings!!.get(0).comment!!
                    ratingvalue = orderDetailsLists[0].orderRatings!!.get(0).value
                } else {
                    comment = ""
                    ratingvalue = 0
                }

                // An existing rating can only be changed while the order still allows rating
                if (orderDetailsLists[0].driverRatings!!.size == 0 || orderDetailsLists[0].driverRatings!![0].value == 0 || orderDetailsLists[0].allowRating) {
                    customItemRatingDialog = CustomItemRatingDialog(context, 0, orderDetailsLists[0].items!!, "DriverRating", comment, ratingvalue, this@OrderDetailsActivity)
                            .setClickedView(driver_rating_card1)
                            .autoPosition(Auto.AROUND) as CustomItemRatingDialog
                    customItemRatingDialog.show()
                }

            } catch (e: Exception) {
            }
        }
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Writes the time left until expTime into txt_exp_time1. It uses the largest units that apply:
     * days, hours and minutes; or hours and minutes; or minutes and seconds.
     */
    private fun calculateRemainingTime(expTime: String) {
        var expmil = 0L
        try {

            val endTime = expTime;
            val currentDate = Date();
            // This formatter uses the default locale and time zone, so expTime is read as local
            // wall-clock time. A string in any other shape throws, and the catch below leaves the
            // text unchanged.
            val formatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            val expdate = formatter.parse(endTime);

            val diff = expdate.time - currentDate.time
            // Whole days left: diff in milliseconds divided by 86,400,000. For example, a diff of
            // 90,061,000 ms gives 1 day, 1 hour, 1 minute and 1 second. If the expiry time has
            // already passed, diff is negative and every part comes out zero or negative.
            expmil = diff / (24 * 60 * 60 * 1000)
            // Minutes within the current hour. Taking the remainder mod 60 means the whole hours
            // and days are not counted twice.
            val min = (diff / (60 * 1000)) % 60;
            // Hours within the current day, kept to 0..23 by taking the remainder mod 24.
            val hour = ((diff / (60 * 60 * 1000)) % 24)
            val seconds = diff / 1000 % 60
            // When at least one whole day is left, the seconds are never shown. Below one hour,
            // minutes and seconds are shown instead.
            if (expmil > 0) {
                // A zero hour part is left out rather than printed as "0Hr".
                if (hour > 0) {
                    txt_exp_time1.text = expmil.toString() + "D," + " " + hour.toString() + "Hr " + min.toString() + "M"
                } else {
                    txt_exp_time1.text = expmil.toString() + "D," + " " + min.toString() + "M"
                }
            } else {
                if (hour > 0) {
                    txt_exp_time1.text = hour.toString() + "Hr " + min.toString() + "M"
                } else {
                    txt_exp_time1.text = "" + min.toString() + "M" + " " + seconds.toString() + "S"
                }
            }

        } catch (e: Exception) {
        }
    }

}
