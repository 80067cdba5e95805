/*
 * Shows the full details of one coupon taken from one of three shared lists in Constants:
 * available, used or expired. onCreate sets the English or Arabic layout and reads the list kind
 * and index from the Intent. It copies the matching shared list into a field, then fills each
 * detail view and the banner image from the entry at that index, picking English or Arabic fields
 * at every step. The three branches repeat the same steps, except that the used and expired ones
 * hide the bottom bar and show a non-percentage discount without a currency. onResume runs after
 * onCreate and recolours the page, header and redeem area from stored theme colours or from app
 * resources.
 */
package com.cs.bakeryco.Activities

import android.graphics.Color
import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.cs.bakeryco.Constants
import com.cs.bakeryco.Models.SmileDetailsList
import com.cs.bakeryco.R
import com.cs.bakeryco.Utils.LanguagePreferences
import com.cs.bakeryco.Utils.UserPreferences

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * Screen started with the extras coupon_name and pos; it reads the shared lists in Constants but
 * never assigns them.
 */
class CouponDetailsActivity : AppCompatActivity() {
    /**
     * View references bound by findViewById in onCreate. Being lateinit, reading any of them
     * before that binding throws UninitializedPropertyAccessException.
     */
    lateinit var back_btn : ImageView
    lateinit var promo_img : ImageView
    lateinit var header_name : TextView
    lateinit var redeem : LinearLayout
    lateinit var redeem_btn : TextView
    lateinit var promo_code : TextView
    lateinit var promo_desc : TextView
    lateinit var promo_code1 : TextView
    lateinit var mstart_date : TextView
    lateinit var mend_date : TextView
    lateinit var per_coupon_limit : TextView
    lateinit var payment_method : TextView
    lateinit var order_type : TextView
    lateinit var msize : TextView
    lateinit var expire_in : TextView
    lateinit var discount : TextView
    lateinit var valid_days : TextView
    lateinit var location : TextView
    lateinit var terms_message : TextView
    /**
     * All three start as empty lists, so the size checks in onCreate see zero for the kinds that
     * were not requested. Only the list named by coupon_name is replaced by the shared one.
     */
    var coupon_details: ArrayList<SmileDetailsList.PromotionsEntity>? = ArrayList()
    /**
     * Holds Constants.usedpromotion only when coupon_name equals the used-coupon string; otherwise
     * it stays empty.
     */
    var used_coupon_details: ArrayList<SmileDetailsList.UsedPromotions>? = ArrayList()
    /**
     * Takes Constants.expiredpromotion for any coupon_name that matches neither of the other two
     * strings.
     */
    var expired_coupon_details: ArrayList<SmileDetailsList.ExpiredPromotionsEntity>? = ArrayList()
    lateinit var bottom_bar : LinearLayout
    lateinit var main_layout : RelativeLayout
    /**
     * List kind sent by the caller. It is compared with string resources as they resolve now, so
     * it must match that text exactly, character for character.
     */
    var coupon_name = ""
    /**
     * Index into whichever list is chosen; 0 when the extra is absent. An index outside that list
     * makes the first lookup throw, and the outer catch then leaves every detail view as the
     * layout defined it.
     */
    var pos = 0

    /**
     * Order matters here: the layout must be set before findViewById, and the list fields must be
     * chosen before the large try block reads them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
         // Only the exact value "En" selects the English layout; any other value gets the Arabic
         // one. The same test repeats below to choose between the En and Ar fields of the coupon.
         if (LanguagePreferences(this).Language() == "En"){
             setContentView(R.layout.activity_coupon_details)
         }else{
             setContentView(R.layout.activity_coupon_details_ar)
         }
        // Lets content draw behind the system bars. The listener below then pads main_layout by
        // the bar sizes, so its children are not hidden under them.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main_layout)) { v, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            // Padding follows each inset dispatch; for example, a 24 px status bar gives 24 px of
            // top padding.
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
            // The insets are returned without being consumed.
            insets
        }
        // Called after the content view and the inset listener are set, adding edge-to-edge window
        // setup on top of the decor flag above.
        enableEdgeToEdge()
        // This extra is required: if coupon_name is missing, !! throws outside any try block and
        // the screen fails to open.
        coupon_name = intent.getStringExtra("coupon_name")!!
        // Only the list for the requested kind is fetched. For example, a coupon_name equal to the
        // used-coupon string leaves coupon_details empty and loads used_coupon_details, so the
        // size checks below take the used branch if that shared list has entries.
        try{
            if (coupon_name.equals(resources.getString(R.string.available_coupon))){
                coupon_details = Constants.promotion
            }
            else if (coupon_name.equals(resources.getString(R.string.used_coupon))){
                used_coupon_details = Constants.usedpromotion
            }
            else {
                expired_coupon_details = Constants.expiredpromotion
            }
        }catch (e : Exception){}
        pos = intent.getIntExtra("pos",0)
        // These lookups expect the chosen layout, English or Arabic, to define every id used here.
        back_btn = findViewById(R.id.back_btn)
        promo_img = findViewById(R.id.promo_img)
        header_name = findViewById(R.id.header_name)
        redeem_btn = findViewById(R.id.redeem_btn)
        promo_code = findViewById(R.id.promo_code)
        promo_desc = findViewById(R.id.promo_desc)
        promo_code1 = findViewById(R.id.promo_code1)
        mstart_date = findViewById(R.id.start_date)
        mend_date = findViewById(R.id.end_date)
        per_coupon_limit = findViewById(R.id.per_coupon_limit)
        payment_method = findViewById(R.id.payment_method)
        msize = findViewById(R.id.size)
        expire_in = findViewById(R.id.expire_in)
        discount = findViewById(R.id.discount)
        order_type = findViewById(R.id.order_type)
        valid_days = findViewById(R.id.valid_days)
        location = findViewById(R.id.location)
        terms_message = findViewById(R.id.terms_message)
        main_layout = findViewById(R.id.main_layout)
        redeem = findViewById(R.id.redeem)
        bottom_bar = findViewById(R.id.bottom_bar)

        // Closing just ends this activity; no result is set for the caller.
        back_btn.setOnClickListener {
            finish()
        }

        // One try block wraps all the filling. Any exception, from a bad index, a null list or an
        // unparseable date, stops filling at that point and leaves the rest of the views
        // untouched. The branch is picked by the first non-empty list, checked in this order:
        // available, used, expired.
        try{
            // Available branch: the only one that keeps the bottom bar visible and writes a
            // currency beside a non-percentage discount.
            if (coupon_details!!.size != 0) {
                // The same promo code text goes into two views, promo_code and promo_code1.
                promo_code.text = coupon_details!![pos]!!.promoCode.toString()
                if (LanguagePreferences(this).Language() == "En") {
                    promo_desc.text = coupon_details!![pos]!!.descriptionEn.toString()
                } else {
                    promo_desc.text = coupon_details!![pos]!!.descriptionAr.toString()
                }
                promo_code1.text = coupon_details!![pos]!!.promoCode.toString()
                // A discountType of 2 is shown as a percentage, so a value that prints as 15 gives
                // "15 %". Any other type gets a currency suffix: "15 SAR" in English, or 15
                // followed by a space and the sar_ar string otherwise.
                if (coupon_details!![pos]!!.discountType == 2){
                    discount.text = coupon_details!![pos]!!.discountValue.toString() + " %"
                }else{
                    if (LanguagePreferences(this).Language() == "En") {
                        discount.text = coupon_details!![pos]!!.discountValue.toString() + " SAR"
                    }else{
                        discount.text = coupon_details!![pos]!!.discountValue.toString() +
                                " " + resources.getString(R.string.sar_ar)
                    }
                }
                if (LanguagePreferences(this).Language() == "En") {
                    // The per-coupon limit always carries the currency, whatever the discount
                    // type.
                    per_coupon_limit.text = coupon_details!![pos]!!.maxAmt.toString() + " SAR"
                }else{
                    per_coupon_limit.text = coupon_details!![pos]!!.maxAmt.toString() +" " +
                            resources.getString(R.string.sar_ar)
                }
                if (LanguagePreferences(this).Language() == "En") {
                    // Html.fromHtml parses the markup into a Spanned. Prefixing "" turns that into
                    // a plain String, so only the visible text reaches the view and the styling
                    // spans are dropped.
                    terms_message.text = "" + Html.fromHtml(coupon_details!![pos]!!.messageEn)
                }else{
                    terms_message.text = "" + Html.fromHtml(coupon_details!![pos]!!.messageAr)
                }
                // The app logo is shown in promo_img while the coupon image loads.
                var requestOptions = RequestOptions()
                requestOptions = requestOptions.placeholder(R.drawable.app_logo)
                if (LanguagePreferences(this).Language() == "En") {
                    // Glide.with(this) ties the request to this activity's lifecycle. The URL is
                    // IMAGE_URL followed directly by the stored image path, with no separator
                    // added between them.
                    Glide.with(this)
                        .setDefaultRequestOptions(requestOptions)
                        .load(Constants.IMAGE_URL + coupon_details!![pos]!!.imageEn.toString())
                        .into(promo_img)
                } else {
                    Glide.with(this)
                        .setDefaultRequestOptions(requestOptions)
                        .load(Constants.IMAGE_URL + coupon_details!![pos]!!.imageAr.toString())
                        .into(promo_img)
                }

                // startdateFormat reads the stored timestamps, enddateFormat renders them, and
                // loginTimeFormat both reads and writes the separate hh:mm a times. Locale.US
                // keeps the digits and the AM/PM markers in English, in the Arabic layout too.
                val startdateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US)
                val enddateFormat =  SimpleDateFormat("dd-MM-yyyy / hh:mm a", Locale.US)
                val loginTimeFormat = SimpleDateFormat("hh:mm a", Locale.US)
                var start_date: Date? = null;
                var end_date: Date? = null;
                var startTime: Date? = null;
                var endTime: Date? = null;

                // Parsing runs in order: start date, end date, start time, end time. If one parse
                // throws, the later ones are skipped and stay null. A null Date then makes the
                // format calls below throw, and the outer catch stops the filling there.
                try {
                    start_date = startdateFormat.parse(coupon_details!![pos]!!.startDate);
                    end_date = startdateFormat.parse(coupon_details!![pos]!!.endDate);
                    startTime = loginTimeFormat.parse(coupon_details!![pos]!!.startTime);
                    endTime = loginTimeFormat.parse(coupon_details!![pos]!!.endTime);
                }catch (e:Exception){}
                // Each date is formatted with a time part and then split on " / " to keep only the
                // dd-MM-yyyy piece. The time shown comes from startTime or endTime instead. For
                // example, a start time stored as "9:05 PM" is displayed as the dd-MM-yyyy date
                // followed by " / 09:05 PM".
                var mstart_date1  = enddateFormat.format(start_date)
                var mend_date1  = enddateFormat.format(end_date)
                var mstartTime = loginTimeFormat.format(startTime)
                var mendTime = loginTimeFormat.format(endTime)
                var sdate = mstart_date1.split(" / ")
                var edate = mend_date1.split(" / ")
                var sdate1 = sdate[0]
                var edate1 = edate[0]
                mstart_date.text = "" + sdate1 + " / " + mstartTime
                mend_date.text = "" + edate1 + " / " + mendTime

                // Names are joined with ", ": the first fills the empty string and each later one
                // is appended, so A, B, C gives "A, B, C". An empty list makes the range 0..-1,
                // which runs no iterations and leaves the label blank. If the first name is itself
                // empty, the next name replaces it instead of following a comma.
                var paymentmethod = ""
                for (i in 0..coupon_details!![pos]!!.paymentMethods!!.size - 1){
                    if (LanguagePreferences(this).Language() == "En") {
                        if (paymentmethod == "") {
                            paymentmethod = coupon_details!![pos]!!.paymentMethods!![i]!!.nameEn!!
                        } else {
                            paymentmethod =
                                paymentmethod + ", " + coupon_details!![pos]!!.paymentMethods!![i]!!.nameEn
                        }
                    }else{
                        if (paymentmethod == "") {
                            paymentmethod = coupon_details!![pos]!!.paymentMethods!![i]!!.nameAr!!
                        } else {
                            paymentmethod =
                                paymentmethod + ", " + coupon_details!![pos]!!.paymentMethods!![i]!!.nameAr!!
                        }
                    }
                }
                // The joined text is written only after the loop finishes, so a throw partway
                // through leaves this label as the layout set it.
                payment_method.text = "" +  paymentmethod

                // Exactly three order types are summarised by the all_ordertypes string instead of
                // their names. Any other count, zero included, is listed with the same join as the
                // payment methods.
                if (coupon_details!![pos]!!.orderTypes!!.size == 3){
                    if (LanguagePreferences(this).Language() == "En") {
                        order_type.text = "" + resources.getString(R.string.all_ordertypes)
                    }else{
                        order_type.text = "" + resources.getString(R.string.all_ordertypes_ar)
                    }
                }
                else {
                    var ordertype = ""
                    for (i in 0..coupon_details!![pos]!!.orderTypes!!.size - 1) {
                        if (LanguagePreferences(this).Language() == "En") {
                            if (ordertype == "") {
                                ordertype = coupon_details!![pos]!!.orderTypes!![i]!!.nameEn!!
                            } else {
                                ordertype =
                                    ordertype + ", " + coupon_details!![pos]!!.orderTypes!![i]!!.nameEn!!
                            }
                        }else{
                            if (ordertype == "") {
                                ordertype = coupon_details!![pos]!!.orderTypes!![i]!!.nameAr!!
                            } else {
                                ordertype =
                                    ordertype + ", " + coupon_details!![pos]!!.orderTypes!![i]!!.nameAr!!
                            }
                        }
                    }
                    order_type.text = "" + ordertype
                }

                // Sizes have no all-items shortcut; every size name is listed.
                var size = ""
                for (i in 0..coupon_details!![pos]!!.sizes!!.size - 1) {
                    if (LanguagePreferences(this).Language() == "En") {
                        if (size == "") {
                            size = coupon_details!![pos]!!.sizes!![i]!!.nameEn!!
                        } else {
                            size =
                                size + ", " + coupon_details!![pos]!!.sizes!![i]!!.nameEn!!
                        }
                    }else{
                        if (size == "") {
                            size = coupon_details!![pos]!!.sizes!![i]!!.nameAr!!
                        } else {
                            size =
                                size + ", " + coupon_details!![pos]!!.sizes!![i]!!.nameAr!!
                        }
                    }
                }
                msize.text = "" + size


                // Days left is the end date minus now, converted by TimeUnit.DAYS.convert, which
                // truncates toward zero. For example, 50 hours ahead gives 2, and 30 hours ahead
                // gives 1. A past end date can give a negative count, which is clamped to 0.
                val today = java.util.Calendar.getInstance().time
                 var date_difference = end_date!!.getTime() - today.getTime()   // Calculate for days difference date to date
                 var days:Long = TimeUnit.DAYS.convert(date_difference, TimeUnit.MILLISECONDS)
                if (days < 0){
                    days = 0
                }
                 // The plural label is used only above one, so both 0 and 1 take the singular day
                 // string.
                 if (days > 1){
                     if (LanguagePreferences(this).Language() == "En") {
                         expire_in.text = days.toString() + " " + resources.getString(R.string.days)
                     }else{
                         expire_in.text = days.toString() + " " + resources.getString(R.string.days_ar)
                     }
                 }
                 else{
                     if (LanguagePreferences(this).Language() == "En") {
                         expire_in.text = days.toString() + " " + resources.getString(R.string.day)
                     }else{
                         expire_in.text = days.toString() + " " + resources.getString(R.string.day_ar)
                     }
                 }

                 // Seven valid days are summarised by the all_days string. Any other count is
                 // listed by mweekDay, and the same mweekDay value is used in both languages.
                 if (coupon_details!![pos]!!.validDays!!.size == 7){
                     if (LanguagePreferences(this).Language() == "En") {
                         valid_days.text = "" + resources.getString(R.string.all_days)
                     }else{
                         valid_days.text = "" + resources.getString(R.string.all_days_ar)
                     }
                 }
                 else{
                     var valid_day: String? = ""
                     for (i in 0..coupon_details!![pos]!!.validDays!!.size - 1) {
                         if (valid_day == "") {
                             valid_day = coupon_details!![pos]!!.validDays!![i].mweekDay
                         } else {
                             valid_day =
                                 valid_day + ", " + coupon_details!![pos]!!.validDays!![i].mweekDay
                         }
                     }
                     valid_days.text = "" + valid_day
                 }

                 // A storesType of 1 shows the all_stores string and leaves storeList unread. Any
                 // other value lists the name of each entry in storeList.
                 if (coupon_details!![pos]!!.storesType == 1){
                     if (LanguagePreferences(this).Language() == "En") {
                         location.text = "" + resources.getString(R.string.all_stores)
                     }else{
                         location.text = "" + resources.getString(R.string.all_stores_ar)
                     }
                 }
                 else{
                     var storename = ""
                     for (i in 0..coupon_details!![pos]!!.storeList!!.size - 1) {
                         if (LanguagePreferences(this).Language() == "En") {
                             if (storename == "") {
                                 storename = coupon_details!![pos]!!.storeList!![i].nameEn!!
                             } else {
                                 storename =
                                     storename + ", " + coupon_details!![pos]!!.storeList!![i].nameEn!!
                             }
                         }else{
                             if (storename == "") {
                                 storename = coupon_details!![pos]!!.storeList!![i].nameAr!!
                             } else {
                                 storename =
                                     storename + ", " + coupon_details!![pos]!!.storeList!![i].nameAr!!
                             }
                         }
                     }
                     location.text = "" + storename
                 }
            }
            else if (used_coupon_details!!.size != 0){
                // Reached only when coupon_details is empty and this list is not. The bottom bar
                // is hidden, so only the details remain on screen.
                bottom_bar.visibility = View.GONE
                // From here on, the fields are read from used_coupon_details at the same index, in
                // the same order as the available branch.
                promo_code.text = used_coupon_details!![pos]!!.promoCode.toString()
                if (LanguagePreferences(this).Language() == "En") {
                    promo_desc.text = used_coupon_details!![pos]!!.descriptionEn.toString()
                } else {
                    promo_desc.text = used_coupon_details!![pos]!!.descriptionAr.toString()
                }
                promo_code1.text = used_coupon_details!![pos]!!.promoCode.toString()
                if (used_coupon_details!![pos]!!.discountType == 2){
                    discount.text = used_coupon_details!![pos]!!.discountValue.toString() + " %"
                }else{
                    // Unlike the available branch, a non-percentage discount is shown as the bare
                    // number, with no currency.
                    discount.text = used_coupon_details!![pos]!!.discountValue.toString()
                }
                if (LanguagePreferences(this).Language() == "En") {
                    // The limit still gets a currency, so in this branch the discount and the
                    // limit are formatted differently.
                    per_coupon_limit.text = used_coupon_details!![pos]!!.maxAmt.toString() +" SAR"
                }else{
                    per_coupon_limit.text = used_coupon_details!![pos]!!.maxAmt.toString() +" " +
                            resources.getString(R.string.sar_ar)
                }
                if (LanguagePreferences(this).Language() == "En") {
                    // Only the text of the message is kept, as in the available branch.
                    terms_message.text = "" + Html.fromHtml(used_coupon_details!![pos]!!.messageEn)
                }else{
                    terms_message.text = "" + Html.fromHtml(used_coupon_details!![pos]!!.messageAr)
                }
                var requestOptions = RequestOptions()
                requestOptions = requestOptions.placeholder(R.drawable.app_logo)
                if (LanguagePreferences(this).Language() == "En") {
                    // Same Glide request as the available branch, with the same placeholder and
                    // the same URL joining.
                    Glide.with(this)
                        .setDefaultRequestOptions(requestOptions)
                        .load(Constants.IMAGE_URL + used_coupon_details!![pos]!!.imageEn.toString())
                        .into(promo_img)
                }
                else{
                    Glide.with(this)
                        .setDefaultRequestOptions(requestOptions)
                        .load(Constants.IMAGE_URL + used_coupon_details!![pos]!!.imageAr.toString())
                        .into(promo_img)
                }

                // A used coupon's dates go through the same parse, reformat and split steps, and
                // the same failure path leads through the outer catch.
                val startdateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US)
                val enddateFormat =  SimpleDateFormat("dd-MM-yyyy / hh:mm a", Locale.US)
                val loginTimeFormat = SimpleDateFormat("hh:mm a", Locale.US)
                var start_date: Date? = null;
                var end_date: Date? = null;
                var startTime: Date? = null;
                var endTime: Date? = null;

                try {
                    start_date = startdateFormat.parse(used_coupon_details!![pos]!!.startDate);
                    end_date = startdateFormat.parse(used_coupon_details!![pos]!!.endDate);
                    startTime = loginTimeFormat.parse(used_coupon_details!![pos]!!.startTime);
                    endTime = loginTimeFormat.parse(used_coupon_details!![pos]!!.endTime);
                }catch (e:Exception){}
                var mstart_date1  = enddateFormat.format(start_date)
                var mend_date1  = enddateFormat.format(end_date)
                var mstartTime = loginTimeFormat.format(startTime)
                var mendTime = loginTimeFormat.format(endTime)
                var sdate = mstart_date1.split(" / ")
                var edate = mend_date1.split(" / ")
                var sdate1 = sdate[0]
                var edate1 = edate[0]
                mstart_date.text = "" + sdate1 + " / " + mstartTime
                mend_date.text = "" + edate1 + " / " + mendTime

                // Payment method names are joined by the same first-then-comma rule.
                var paymentmethod = ""
                for (i in 0..used_coupon_details!![pos]!!.paymentMethods!!.size - 1){
                    if (LanguagePreferences(this).Language() == "En") {
                        if (paymentmethod == "") {
                            paymentmethod = used_coupon_details!![pos]!!.paymentMethods!![i]!!.nameEn!!
                        } else {
                            paymentmethod =
                                paymentmethod + ", " + used_coupon_details!![pos]!!.paymentMethods!![i]!!.nameEn
                        }
                    }else{
                        if (paymentmethod == "") {
                            paymentmethod = used_coupon_details!![pos]!!.paymentMethods!![i]!!.nameAr!!
                        } else {
                            paymentmethod =
                                paymentmethod + ", " + used_coupon_details!![pos]!!.paymentMethods!![i]!!.nameAr!!
                        }
                    }
                }
                payment_method.text = "" +  paymentmethod

                // The order-type, size, valid-day and store sections below follow the same count
                // and storesType rules as the available branch.
                if (used_coupon_details!![pos]!!.orderTypes!!.size == 3){
                    if (LanguagePreferences(this).Language() == "En") {
                        order_type.text = "" + resources.getString(R.string.all_ordertypes)
                    }else{
                        order_type.text = "" + resources.getString(R.string.all_ordertypes_ar)
                    }
                }
                else {
                    var ordertype = ""
                    for (i in 0..used_coupon_details!![pos]!!.orderTypes!!.size - 1) {
                        if (LanguagePreferences(this).Language() == "En") {
                            if (ordertype == "") {
                                ordertype = used_coupon_details!![pos]!!.orderTypes!![i]!!.nameEn!!
                            } else {
                                ordertype =
                                    ordertype + ", " + used_coupon_details!![pos]!!.orderTypes!![i]!!.nameEn!!
                            }
                        }else{
                            if (ordertype == "") {
                                ordertype = used_coupon_details!![pos]!!.orderTypes!![i]!!.nameAr!!
                            } else {
                                ordertype =
                                    ordertype + ", " + used_coupon_details!![pos]!!.orderTypes!![i]!!.nameAr!!
                            }
                        }
                    }
                    order_type.text = "" + ordertype
                }

                var size = ""
                for (i in 0..used_coupon_details!![pos]!!.sizes!!.size - 1) {
                    if (LanguagePreferences(this).Language() == "En") {
                        if (size == "") {
                            size = used_coupon_details!![pos]!!.sizes!![i]!!.nameEn!!
                        } else {
                            size =
                                size + ", " + used_coupon_details!![pos]!!.sizes!![i]!!.nameEn!!
                        }
                    }else{
                        if (size == "") {
                            size = used_coupon_details!![pos]!!.sizes!![i]!!.nameAr!!
                        } else {
                            size =
                                size + ", " + used_coupon_details!![pos]!!.sizes!![i]!!.nameAr!!
                        }
                    }
                }
                // Sizes are always listed in full here as well.
                msize.text = "" + size


                // For a used coupon whose end date is still ahead, this shows the days remaining;
                // a past end date shows 0.
                val today = java.util.Calendar.getInstance().time
                var date_difference = end_date!!.getTime() - today.getTime()   // Calculate for days difference date to date
                var days:Long = TimeUnit.DAYS.convert(date_difference, TimeUnit.MILLISECONDS)
                if (days < 0){
                    days = 0
                }
                if (days > 1){
                    if (LanguagePreferences(this).Language() == "En") {
                        expire_in.text = days.toString() + " " + resources.getString(R.string.days)
                    }else{
                        expire_in.text = days.toString() + " " + resources.getString(R.string.days_ar)
                    }
                }
                else{
                    if (LanguagePreferences(this).Language() == "En") {
                        expire_in.text = days.toString() + " " + resources.getString(R.string.day)
                    }else{
                        expire_in.text = days.toString() + " " + resources.getString(R.string.day_ar)
                    }
                }

                // Seven entries again collapse to the all_days string.
                if (used_coupon_details!![pos]!!.validDays!!.size == 7){
                    if (LanguagePreferences(this).Language() == "En") {
                        valid_days.text = "" + resources.getString(R.string.all_days)
                    }else{
                        valid_days.text = "" + resources.getString(R.string.all_days_ar)
                    }
                }
                else{
                    var valid_day: String? = ""
                    for (i in 0..used_coupon_details!![pos]!!.validDays!!.size - 1) {
                        if (valid_day == "") {
                            valid_day = used_coupon_details!![pos]!!.validDays!![i].mweekDay
                        } else {
                            valid_day =
                                valid_day + ", " + used_coupon_details!![pos]!!.validDays!![i].mweekDay
                        }
                    }
                    valid_days.text = "" + valid_day
                }

                // Store names are listed only when storesType is not 1.
                if (used_coupon_details!![pos]!!.storesType == 1){
                    if (LanguagePreferences(this).Language() == "En") {
                        location.text = "" + resources.getString(R.string.all_stores)
                    }else{
                        location.text = "" + resources.getString(R.string.all_stores_ar)
                    }
                }
                else{
                    var storename = ""
                    for (i in 0..used_coupon_details!![pos]!!.storeList!!.size - 1) {
                        if (LanguagePreferences(this).Language() == "En") {
                            if (storename == "") {
                                storename = used_coupon_details!![pos]!!.storeList!![i].nameEn!!
                            } else {
                                storename =
                                    storename + ", " + used_coupon_details!![pos]!!.storeList!![i].nameEn!!
                            }
                        }else{
                            if (storename == "") {
                                storename = used_coupon_details!![pos]!!.storeList!![i].nameAr!!
                            } else {
                                storename =
                                    storename + ", " + used_coupon_details!![pos]!!.storeList!![i].nameAr!!
                            }
                        }
                    }
                    location.text = "" + storename
                }
            }else{
                // Fallback branch: it runs whenever the first two lists are both empty, whatever
                // coupon_name was. If expired_coupon_details is empty too, indexing by pos throws
                // and the outer catch leaves the screen unfilled.
                bottom_bar.visibility = View.GONE
                // The expired entry fills the same views in the same order as the other two
                // branches.
                promo_code.text = expired_coupon_details!![pos]!!.promoCode.toString()
                if (LanguagePreferences(this).Language() == "En") {
                    promo_desc.text = expired_coupon_details!![pos]!!.descriptionEn.toString()
                } else {
                    promo_desc.text = expired_coupon_details!![pos]!!.descriptionAr.toString()
                }
                promo_code1.text = expired_coupon_details!![pos]!!.promoCode.toString()
                if (expired_coupon_details!![pos]!!.discountType == 2){
                    discount.text = expired_coupon_details!![pos]!!.discountValue.toString() + " %"
                }else{
                    // A non-percentage discount shows as a plain number, as in the used branch.
                    discount.text = expired_coupon_details!![pos]!!.discountValue.toString()
                }
                if (LanguagePreferences(this).Language() == "En") {
                    // The limit keeps the currency suffix: "SAR" in English, sar_ar otherwise.
                    per_coupon_limit.text = expired_coupon_details!![pos]!!.maxAmt.toString() +" SAR"
                }else{
                    per_coupon_limit.text = expired_coupon_details!![pos]!!.maxAmt.toString() +" " +
                            resources.getString(R.string.sar_ar)
                }
                if (LanguagePreferences(this).Language() == "En") {
                    terms_message.text = "" + Html.fromHtml(expired_coupon_details!![pos]!!.messageEn)
                }else{
                    terms_message.text = "" + Html.fromHtml(expired_coupon_details!![pos]!!.messageAr)
                }
                var requestOptions = RequestOptions()
                requestOptions = requestOptions.placeholder(R.drawable.app_logo)
                if (LanguagePreferences(this).Language() == "En") {
                    // The image is chosen by language, imageEn or imageAr, both placed after
                    // IMAGE_URL.
                    Glide.with(this)
                        .setDefaultRequestOptions(requestOptions)
                        .load(Constants.IMAGE_URL + expired_coupon_details!![pos]!!.imageEn.toString())
                        .into(promo_img)
                }else{
                    Glide.with(this)
                        .setDefaultRequestOptions(requestOptions)
                        .load(Constants.IMAGE_URL + expired_coupon_details!![pos]!!.imageAr.toString())
                        .into(promo_img)
                }

                // The same three formats apply here, and any parse failure ends the filling
                // through the outer catch.
                val startdateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US)
                val enddateFormat =  SimpleDateFormat("dd-MM-yyyy / hh:mm a", Locale.US)
                val loginTimeFormat = SimpleDateFormat("hh:mm a", Locale.US)
                var start_date: Date? = null;
                var end_date: Date? = null;
                var startTime: Date? = null;
                var endTime: Date? = null;

                try {
                    start_date = startdateFormat.parse(expired_coupon_details!![pos]!!.startDate);
                    end_date = startdateFormat.parse(expired_coupon_details!![pos]!!.endDate);
                    startTime = loginTimeFormat.parse(expired_coupon_details!![pos]!!.startTime);
                    endTime = loginTimeFormat.parse(expired_coupon_details!![pos]!!.endTime);
                }catch (e:Exception){}
                var mstart_date1  = enddateFormat.format(start_date)
                var mend_date1  = enddateFormat.format(end_date)
                var mstartTime = loginTimeFormat.format(startTime)
                var mendTime = loginTimeFormat.format(endTime)
                var sdate = mstart_date1.split(" / ")
                var edate = mend_date1.split(" / ")
                var sdate1 = sdate[0]
                var edate1 = edate[0]
                mstart_date.text = "" + sdate1 + " / " + mstartTime
                mend_date.text = "" + edate1 + " / " + mendTime

                var paymentmethod = ""
                // Payment names follow the same join; an empty list leaves the label blank.
                for (i in 0..expired_coupon_details!![pos]!!.paymentMethods!!.size - 1){
                    if (LanguagePreferences(this).Language() == "En") {
                        if (paymentmethod == "") {
                            paymentmethod = expired_coupon_details!![pos]!!.paymentMethods!![i]!!.nameEn!!
                        } else {
                            paymentmethod =
                                paymentmethod + ", " + expired_coupon_details!![pos]!!.paymentMethods!![i]!!.nameEn
                        }
                    }else{
                        if (paymentmethod == "") {
                            paymentmethod = expired_coupon_details!![pos]!!.paymentMethods!![i]!!.nameAr!!
                        } else {
                            paymentmethod =
                                paymentmethod + ", " + expired_coupon_details!![pos]!!.paymentMethods!![i]!!.nameAr!!
                        }
                    }
                }
                payment_method.text = "" +  paymentmethod

                // Three order types show the all_ordertypes label; any other count lists the
                // names.
                if (expired_coupon_details!![pos]!!.orderTypes!!.size == 3){
                    if (LanguagePreferences(this).Language() == "En") {
                        order_type.text = "" + resources.getString(R.string.all_ordertypes)
                    }else{
                        order_type.text = "" + resources.getString(R.string.all_ordertypes_ar)
                    }

                }
                else {
                    var ordertype = ""
                    for (i in 0..expired_coupon_details!![pos]!!.orderTypes!!.size - 1) {
                        if (LanguagePreferences(this).Language() == "En") {
                            if (ordertype == "") {
                                ordertype = expired_coupon_details!![pos]!!.orderTypes!![i]!!.nameEn!!
                            } else {
                                ordertype =
                                    ordertype + ", " + expired_coupon_details!![pos]!!.orderTypes!![i]!!.nameEn!!
                            }
                        }else{
                            if (ordertype == "") {
                                ordertype = expired_coupon_details!![pos]!!.orderTypes!![i]!!.nameAr!!
                            } else {
                                ordertype =
                                    ordertype + ", " + expired_coupon_details!![pos]!!.orderTypes!![i]!!.nameAr!!
                            }
                        }
                    }
                    order_type.text = "" + ordertype
                }

                // Every size name is listed, with no shortcut.
                var size = ""
                for (i in 0..expired_coupon_details!![pos]!!.sizes!!.size - 1) {
                    if (LanguagePreferences(this).Language() == "En") {
                        if (size == "") {
                            size = expired_coupon_details!![pos]!!.sizes!![i]!!.nameEn!!
                        } else {
                            size =
                                size + ", " + expired_coupon_details!![pos]!!.sizes!![i]!!.nameEn!!
                        }
                    }else{
                        if (size == "") {
                            size = expired_coupon_details!![pos]!!.sizes!![i]!!.nameAr!!
                        } else {
                            size =
                                size + ", " + expired_coupon_details!![pos]!!.sizes!![i]!!.nameAr!!
                        }
                    }
                }
                msize.text = "" + size


                // When the end date is past, as TimeUnit truncation and the clamp allow, days ends
                // at 0 and the label reads 0 with the singular day string.
                val today = java.util.Calendar.getInstance().time
                var date_difference = end_date!!.getTime() - today.getTime()   // Calculate for days difference date to date
                var days:Long = TimeUnit.DAYS.convert(date_difference, TimeUnit.MILLISECONDS)
                if (days < 0){
                    days = 0
                }
                if (days > 1){
                    if (LanguagePreferences(this).Language() == "En") {
                        expire_in.text = days.toString() + " " + resources.getString(R.string.days)
                    }else{
                        expire_in.text = days.toString() + " " + resources.getString(R.string.days_ar)
                    }
                }
                else{
                    if (LanguagePreferences(this).Language() == "En") {
                        expire_in.text = days.toString() + " " + resources.getString(R.string.day)
                    }else{
                        expire_in.text = days.toString() + " " + resources.getString(R.string.day_ar)
                    }
                }

                // Seven valid days collapse to all_days, as in the other branches.
                if (expired_coupon_details!![pos]!!.validDays!!.size == 7){
                    if (LanguagePreferences(this).Language() == "En") {
                        valid_days.text = "" + resources.getString(R.string.all_days)
                    }else{
                        valid_days.text = "" + resources.getString(R.string.all_days_ar)
                    }
                }
                else{
                    var valid_day: String? = ""
                    for (i in 0..expired_coupon_details!![pos]!!.validDays!!.size - 1) {
                        if (valid_day == "") {
                            valid_day = expired_coupon_details!![pos]!!.validDays!![i].mweekDay
                        } else {
                            valid_day =
                                valid_day + ", " + expired_coupon_details!![pos]!!.validDays!![i].mweekDay
                        }
                    }
                    valid_days.text = "" + valid_day
                }

                // storesType 1 again skips storeList and shows the all_stores label.
                if (expired_coupon_details!![pos]!!.storesType == 1){
                    if (LanguagePreferences(this).Language() == "En") {
                        location.text = "" + resources.getString(R.string.all_stores)
                    }
                    else{
                        location.text = "" + resources.getString(R.string.all_stores_ar)
                    }
                }
                else{
                    var storename = ""
                    for (i in 0..expired_coupon_details!![pos]!!.storeList!!.size - 1) {
                        if (LanguagePreferences(this).Language() == "En") {
                            if (storename == "") {
                                storename = expired_coupon_details!![pos]!!.storeList!![i].nameEn!!
                            } else {
                                storename =
                                    storename + ", " + expired_coupon_details!![pos]!!.storeList!![i].nameEn!!
                            }
                        }else{
                            if (storename == "") {
                                storename = expired_coupon_details!![pos]!!.storeList!![i].nameAr!!
                            } else {
                                storename =
                                    storename + ", " + expired_coupon_details!![pos]!!.storeList!![i].nameAr!!
                            }
                        }
                    }
                    // The label is written once, after all store names are joined.
                    location.text = "" + storename
                }
            }
        }catch (e:Exception){}
    }

    /**
     * Runs after onCreate and again each time the screen returns to the foreground, so the theme
     * colours are read from UserPreferences on every resume. The views used here are bound in
     * onCreate outside any try block, so they are set by this point.
     */
    override fun onResume() {
        super.onResume()
        // checkThemeColor must not return null, because !! throws here with no catch around it.
        var path_val = UserPreferences(this).checkThemeColor()!!
        if (path_val) {
            // Color.parseColor accepts strings such as "#RRGGBB" or "#AARRGGBB" and throws
            // IllegalArgumentException for anything it cannot parse. Nothing here catches that
            // exception.
            main_layout.setBackgroundColor(Color.parseColor(UserPreferences(this).backgroundColor()))
            header_name.setTextColor(Color.parseColor(UserPreferences(this).textColor()))
            // The redeem area takes the stored foreground colour, while its button text uses the
            // same stored text colour as the header.
            redeem.setBackgroundColor(Color.parseColor(UserPreferences(this).foregroundColor()))
            redeem_btn.setTextColor(Color.parseColor(UserPreferences(this).textColor()))
        } else {
            // Without a stored theme, the colours come from resources: the backgroundColor page,
            // white header text, a buttonColor redeem area and white redeem text.
            main_layout.setBackgroundColor(resources.getColor(R.color.backgroundColor))
            header_name.setTextColor(resources.getColor(R.color.white))
            redeem.setBackgroundColor(resources.getColor(R.color.buttonColor))
            redeem_btn.setTextColor(resources.getColor(R.color.white))
        }
    }

}
