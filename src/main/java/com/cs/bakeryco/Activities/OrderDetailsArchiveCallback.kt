/*
 * Fills the order-details screen of OrderDetailsActivity with an archived order once a Retrofit
 * call returns. onResponse reads only the first order inside the first data entry, writes its
 * fields straight into the activity's public views and fields, and builds an item list adapter
 * from that order's items. Each piece of text is chosen by reading LanguagePreferences again and
 * taking an English string when Language() is "En" and an Arabic string otherwise. Non-2xx
 * responses branch on the HTTP code: 403 sets the activity's request flags and starts a token
 * refresh, 401 starts a logout task, and any other code shows a toast. onResponse and onFailure
 * both end by dismissing whatever dialog api.customDialog holds at that moment.
 */
package com.cs.bakeryco.Activities

import android.graphics.Color
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.cs.bakeryco.Adapters.OrderDetailsArchiveListAdapter
import com.cs.bakeryco.Constants
import com.cs.bakeryco.Models.OrderDetailsArchiveList
import com.cs.bakeryco.R
import com.cs.bakeryco.Utils.LanguagePreferences
import com.cs.bakeryco.Widgets.LogoutAsyncTask
import com.cs.bakeryco.Widgets.NetworkUtil
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Keeps two references, both var. The activity is the only target of every view and field write,
 * and also serves as the Context for toasts and resources. The api object is read only for its
 * customDialog, which both callbacks dismiss when they finish.
 */
class OrderDetailsArchiveCallback (
    var detailsActivity: OrderDetailsActivity,
    var api: OrderDetailsActivity.OrderdetailsarchiveApi
): Callback<OrderDetailsArchiveList> {
    /**
     * Retrofit delivers callbacks on the Android main thread by default, which is why this method
     * can write to views directly without posting to the UI thread.
     */
    override fun onResponse(
        call: Call<OrderDetailsArchiveList>,
        response: Response<OrderDetailsArchiveList>
    ) {
        try {
            // Logs the Response object's toString, which holds the status code and the URL, not
            // the parsed body.
            Log.i("TAG", "onResponse: " + response)
            // isSuccessful is true only for HTTP codes 200 to 299. Every other code goes to the
            // else branch that starts with the 403 check.
            if (response.isSuccessful) {
                val orderdetails = response.body()!!
                // If status is false, no view changes and no message appears. The only visible
                // effect is that the dialog is dismissed at the end of the method.
                if (orderdetails.status) {
                    // Stores the whole data list on the activity before any view is touched, so
                    // the activity already holds it if a later step throws.
                    detailsActivity.orderDetailsArchiveLists = orderdetails.data!!
                    // These six views are hidden on every successful response, whatever the order
                    // contains.
                    detailsActivity.img_fav1.setVisibility(View.GONE)
                    detailsActivity.bottom_bar.setVisibility(View.GONE)
                    detailsActivity.subscription_freq_layout.setVisibility(View.GONE)
                    detailsActivity.freq_view.setVisibility(View.GONE)
                    detailsActivity.sub_order_type_layout.setVisibility(View.GONE)
                    detailsActivity.you_save_layout.setVisibility(View.GONE)
                    Log.i("TAG", "orderType: " + orderdetails.data!![0].orderJson!![0].orderType)
                    // The status text gets one color for "Reject" or "Cancel" and the other color
                    // for every other status, including "Close". The comparison is case-sensitive,
                    // so "reject" takes the second color.
                    if (orderdetails.data!![0].orderJson!![0].orderStatus
                            .equals("Reject") || orderdetails.data!![0].orderJson!![0].orderStatus!!
                            .equals("Cancel")
                    ) {
                        detailsActivity.txt_order_status.setTextColor(Color.parseColor("#DB7575"))
                    } else {
                        detailsActivity.txt_order_status.setTextColor(Color.parseColor("#239921"))
                    }
                    // Picks the order-type label from orderType. All three recognised types set
                    // the same drawable and differ only in the string. A type other than "Dine
                    // In", "Pick Up" or "Delivery" leaves img_filter and txt_order_type as they
                    // were.
                    if (orderdetails.data!![0].orderJson!![0].orderType
                            .equals("Dine In")
                    ) {
                        detailsActivity.img_filter.setImageDrawable(
                            detailsActivity.context.resources
                                .getDrawable(R.drawable.store_details_delivery)
                        )
                        // The language check is case-sensitive here, while the error toasts
                        // further down compare with ignoreCase. Any value other than exactly "En"
                        // selects the Arabic string.
                        if (LanguagePreferences(detailsActivity.context)
                                .Language().equals("En")
                        ) {
                            detailsActivity.txt_order_type.setText(
                                "" + detailsActivity.context.resources
                                    .getString(R.string.dine_in)
                            )
                        } else {
                            detailsActivity.txt_order_type.setText(
                                "" + detailsActivity.context.resources
                                    .getString(R.string.dinein_ar)
                            )
                        }
                    } else if (orderdetails.data!![0].orderJson!![0].orderType!!
                            .equals("Pick Up")) {
                        detailsActivity.img_filter.setImageDrawable(
                            detailsActivity.context.resources
                                .getDrawable(R.drawable.store_details_delivery)
                        )
                        if (LanguagePreferences(detailsActivity.context)
                                .Language().equals("En")
                        ) {
                            detailsActivity.txt_order_type.setText(
                                "" + detailsActivity.context.resources
                                    .getString(R.string.pick_up)
                            )
                        } else {
                            detailsActivity.txt_order_type.setText(
                                "" + detailsActivity.context.resources
                                    .getString(R.string.pick_up_ar)
                            )
                        }
                    } else if (orderdetails.data!![0].orderJson!![0].orderType!!
                            .equals("Delivery")) {
                        detailsActivity.img_filter.setImageDrawable(
                            detailsActivity.context.resources
                                .getDrawable(R.drawable.store_details_delivery)
                        )
                        if (LanguagePreferences(detailsActivity.context)
                                .Language().equals("En")
                        ) {
                            detailsActivity.txt_order_type.setText(
                                "" + detailsActivity.context.resources
                                    .getString(R.string.delivery)
                            )
                        } else {
                            detailsActivity.txt_order_type.setText(
                                "" + detailsActivity.context.resources
                                    .getString(R.string.delivery_ar)
                            )
                        }
                    }
                    // The list gets a vertical LinearLayoutManager before its adapter is set. The
                    // adapter receives the activity's morder_id, the first order's items and the
                    // activity itself.
                    detailsActivity.order_details_list.layoutManager =
                        LinearLayoutManager(detailsActivity.context)
                    detailsActivity!!.orderDetailsArchiveListAdapter =
                        OrderDetailsArchiveListAdapter(
                            detailsActivity.context,
                            detailsActivity!!.morder_id,
                            orderdetails.data!![0].orderJson!![0].items,
                            detailsActivity
                        )
                    detailsActivity.order_details_list.adapter =
                        detailsActivity!!.orderDetailsArchiveListAdapter
                    // Both arms hide the same three rating views, so the order status makes no
                    // difference to them here.
                    if (orderdetails.data!![0].orderJson!![0].orderStatus.equals("Close")) {
                        detailsActivity.rating_layout1.visibility = View.GONE
                        detailsActivity.item_rating_layout1.visibility = View.GONE
                        detailsActivity.rating_view.visibility = View.GONE
                    } else {
                        detailsActivity.rating_layout1.visibility = View.GONE
                        detailsActivity.item_rating_layout1.visibility = View.GONE
                        detailsActivity.rating_view.visibility = View.GONE
                    }
                    // Copies the order's favourite value onto the activity, where other activity
                    // code can read it.
                    detailsActivity.favourite =
                        orderdetails.data!![0].orderJson!![0].favourite
                    // Glide loads Constants.IMAGE_URL followed by paymentIcon into img_payment.
                    // The next line hides that view, so the image is loaded but not seen.
                    Glide.with(detailsActivity.context).load(
                        Constants.IMAGE_URL +
                                orderdetails.data!![0].orderJson!![0].paymentIcon
                    ).into(detailsActivity.img_payment)
                    detailsActivity.img_payment.visibility = View.GONE

                    if (LanguagePreferences(detailsActivity).Language()
                            .equals("En")
                    ) {
                        // Concatenating with "" turns a null paymentType or paymentTypeAr into the
                        // text "null" instead of throwing.
                        detailsActivity.pay_method.text =
                            "" + orderdetails.data!![0].orderJson!![0].paymentType
                    } else {
                        detailsActivity.pay_method.text =
                            "" + orderdetails.data!![0].orderJson!![0]
                                .paymentTypeAr
                    }
                    detailsActivity.fav_name_layout.visibility = View.GONE
                    // orderDate is read with the "MM/dd/yyyy hh:mma" pattern and shown with the
                    // "dd-MM-yyyy" pattern, so month and day swap places and slashes become
                    // dashes. Locale.US fixes the AM/PM markers and digits whatever the device
                    // locale is.
                    val inputDateformat =
                        SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US)
                    val dateformat = SimpleDateFormat("dd-MM-yyyy", Locale.US)
                    // timeformat is used both to parse expectedDate and to print it. For example,
                    // "02:30 PM" parses and prints back as "02:30 PM".
                    val timeformat = SimpleDateFormat("hh:mm a", Locale.US)
                    val inputFormat =
                        SimpleDateFormat("MM/dd/yyyy hh:mma", Locale.US)
                    // Both dates start as null and stay null if their parse fails, since the catch
                    // only prints the trace.
                    var date: Date? = null
                    var date1: Date? = null
                    // One try covers both parses. If orderDate fails, expectedDate is never parsed
                    // and date1 also stays null.
                    try {
                        date = inputFormat.parse(
                            orderdetails.data!![0]
                                .orderJson!![0].orderDate
                        )
                        date1 = timeformat.parse(
                            orderdetails.data!![0].orderJson!![0]
                                .expectedDate
                        )
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    // The invoice number is shown with a "#" prefix. Both language branches write
                    // the same text.
                    if (LanguagePreferences(detailsActivity.context)
                            .Language().equals("En")
                    ) {
                        detailsActivity.txt_invoice_no.text =
                            "#" + orderdetails.data!![0].orderJson!![0]
                                .invoice
                    } else {
                        detailsActivity.txt_invoice_no.text =
                            "#" + orderdetails.data!![0].orderJson!![0]
                                .invoice
                    }
                    // shipping time comes as "start-end"
                    val start: String
                    val end: String
                    // shippingTime is split only when it is not the empty string. A null value is
                    // not equal to "", so it reaches the !! below and throws into the outer catch.
                    val shiftTime = orderdetails.data!![0].orderJson!![0].shippingTime
                    // Splitting "10:00-12:00" on "-" gives start "10:00" and end "12:00". Index 1
                    // needs at least one dash; a value without one throws into the outer catch.
                    // Any text after a second dash is dropped.
                    if (!shiftTime.equals("")) {
                        val shift_array: Array<String?> =
                            shiftTime!!.split("-".toRegex()).toTypedArray()
                        start = shift_array[0]!!
                        end = shift_array[1]!!
                    } else {
                        start = ""
                        end = ""
                    }
                    // sectionType 2 puts the order date on the first line and the shipping window,
                    // or nothing, on the second. Any other section shows the date and the expected
                    // time in one view, separated by a newline, and hides txt_exp_time1.
                    if (orderdetails.data!![0].orderJson!![0].sectionType == 2) {
                        if (!shiftTime.equals("")) {
                            if (LanguagePreferences(detailsActivity.context)
                                    .Language().equals("En")
                            ) {
                                // With start "10:00" and end "12:00", the second line reads
                                // "10:00", then the R.string.to text, then "12:00". Both language
                                // branches build the same text.
                                detailsActivity.txt_exp_time.text =
                                    "" + dateformat.format(
                                        date
                                    )
                                detailsActivity.txt_exp_time1.text =
                                    start + detailsActivity.resources
                                        .getString(R.string.to) + end
                            } else {
                                detailsActivity.txt_exp_time.text =
                                    "" + dateformat.format(
                                        date
                                    )
                                detailsActivity.txt_exp_time1.text =
                                    start + detailsActivity.resources
                                        .getString(R.string.to) + end
                            }
                        } else {
                            detailsActivity.txt_exp_time.text =
                                "" + dateformat.format(
                                    date
                                )
                            detailsActivity.txt_exp_time1.visibility = View.GONE
                        }
                    } else {
                        // Takes the date part from orderDate and the time part from expectedDate.
                        // A value such as "02:30 PM" appears below the date on its own line.
                        detailsActivity.txt_exp_time.text =
                            dateformat.format(date)
                                .toString() + "\n" + timeformat.format(date1)
                        detailsActivity.txt_exp_time1.visibility = View.GONE
                    }
                    // Only "Delivery" shows delivery_layout, sets ordertype to "4" and uses the
                    // customer address. Every other type hides the layout and shows the store name
                    // in the current language. The zero-amount check further down can hide
                    // delivery_layout again.
                    if (orderdetails.data!![0].orderJson!![0].orderType!!
                            .equals("Delivery")
                    ) {
                        detailsActivity.delivery_layout.visibility = View.VISIBLE
                        detailsActivity.ordertype = "4"
                        detailsActivity.txt_address.text =
                            "" + orderdetails.data!![0]
                                .orderJson!![0].cAddress
                    } else {
                        detailsActivity.delivery_layout.visibility = View.GONE
                        if (LanguagePreferences(detailsActivity.context)
                                .Language().equals("En")
                        ) {
                            detailsActivity.txt_address.text =
                                "" + orderdetails.data!![0].orderJson!![0].storeName
                        } else {
                            detailsActivity.txt_address.text =
                                "" + orderdetails.data!![0]
                                    .orderJson!![0].storeNameAr
                        }
                    }
                    if (LanguagePreferences(detailsActivity).Language()
                            .equals("En")
                    ) {
                        detailsActivity.txt_price.text = "" + detailsActivity.decimalFormat.format(
                           Constants.convertToArabic(
                               orderdetails.data!![0].orderJson!![0].netTotal.toString()
                           )!!.toDouble())
                            .toString()
                    } else {
                        detailsActivity.txt_price.text = "" + detailsActivity.decimalFormat.format(
                           Constants.convertToArabic(
                               orderdetails.data!![0].orderJson!![0].netTotal.toString()
                           )!!.toDouble())
                            .toString()
                    }
                    // The raw orderStatus is written first, and only "Close" then replaces it with
                    // a localized label. This order is needed: without this line, every other
                    // status would keep whatever text the view had before.
                    detailsActivity.txt_order_status.text =
                        "" + orderdetails.data!![0].orderJson!![0]
                            .orderStatus
                    if (orderdetails.data!![0].orderJson!![0].orderStatus.equals("Close")) {
                        // A closed "Delivery" order reads as delivered. A closed order of any
                        // other type reads as served.
                        if (orderdetails.data!![0].orderJson!![0].orderType!!
                                .equals("Delivery")
                        ) {
                            if (LanguagePreferences(detailsActivity).Language()
                                    .equals("En")
                            ) {
                                detailsActivity.txt_order_status.text = "" + detailsActivity
                                    .context.resources.getString(R.string.cap_delivered)
                            } else {
                                detailsActivity.txt_order_status.text = "" + detailsActivity
                                    .context.resources.getString(R.string.delivered_ar)
                            }
                        } else {
                            if (LanguagePreferences(detailsActivity).Language()
                                    .equals("En")
                            ) {
                                detailsActivity.txt_order_status.text =
                                    "" + detailsActivity.context.resources
                                        .getString(R.string.served)
                            } else {
                                detailsActivity.txt_order_status.text =
                                    "" + detailsActivity.context.resources
                                        .getString(R.string.served_ar)
                            }
                        }
                    }
                    // Shows countofItems as text. A null value would show as "null".
                    detailsActivity.txt_qty.text =
                        "" + orderdetails.data!![0].orderJson!![0].countofItems
                    // value1 is an activity field that this response does not set. The stars below
                    // reflect whatever value the activity already holds.
                    Log.i("TAG", "rating: " + detailsActivity.value1)
                    // INVISIBLE keeps the views' layout space. When value1 is not -1, rating is
                    // then changed to GONE, which removes its space as well.
                    detailsActivity.rating.visibility = View.INVISIBLE
                    detailsActivity.item_rating.visibility = View.INVISIBLE
                    if (detailsActivity.value1 != -1) {
                        detailsActivity.rating.visibility = View.GONE
                        detailsActivity.rating_layout.visibility = View.VISIBLE
                        // value1 from 1 to 5 fills that many stars with the matching rateN
                        // drawable and sets the rest to unselected_rate. For example, 3 gives
                        // img_rating1 to img_rating3 rate3, and img_rating4 and img_rating5
                        // unselected_rate.
                        if (detailsActivity.value1 == 5) {
                            detailsActivity.img_rating1.setImageDrawable(
                                detailsActivity.context.resources
                                    .getDrawable(R.drawable.rate5)
                            )
                            detailsActivity.img_rating2.setImageDrawable(
                                detailsActivity.context.resources
                                    .getDrawable(R.drawable.rate5)
                            )
                            detailsActivity.img_rating3.setImageDrawable(
                                detailsActivity.context.resources
                                    .getDrawable(R.drawable.rate5)
                            )
                            detailsActivity.img_rating4.setImageDrawable(
                                detailsActivity.context.resources
                                    .getDrawable(R.drawable.rate5)
                            )
                            detailsActivity.img_rating5.setImageDrawable(
                                detailsActivity.context.resources
                                    .getDrawable(R.drawable.rate5)
                            )
                        } else if (detailsActivity.value1 == 4) {
                            detailsActivity.img_rating1.setImageDrawable(
                                detailsActivity.context.resources
                                    .getDrawable(R.drawable.rate4)
                            )
                            detailsActivity.img_rating2.setImageDrawable(
                                detailsActivity.context.resources
                                    .getDrawable(R.drawable.rate4)
                            )
                            detailsActivity.img_rating3.setImageDrawable(
                                detailsActivity.context.resources
                                    .getDrawable(R.drawable.rate4)
                            )
                            detailsActivity.img_rating4.setImageDrawable(
                                detailsActivity.context.resources
                                    .getDrawable(R.drawable.rate4)
                            )
                            detailsActivity.img_rating5.setImageDrawable(
                                detailsActivity.context.resources
                                    .getDrawable(R.drawable.unselected_rate)
                            )
                        } else if (detailsActivity.value1 == 3) {
                            detailsActivity.img_rating1.setImageDrawable(
                                detailsActivity.context.resources
                                    .getDrawable(R.drawable.rate3)
                            )
                            detailsActivity.img_rating2.setImageDrawable(
                                detailsActivity.context.resources
                                    .getDrawable(R.drawable.rate3)
                            )
                            detailsActivity.img_rating3.setImageDrawable(
                                detailsActivity.context.resources
                                    .getDrawable(R.drawable.rate3)
                            )
                            detailsActivity.img_rating4.setImageDrawable(
                                detailsActivity.context.resources
                                    .getDrawable(R.drawable.unselected_rate)
                            )
                            detailsActivity.img_rating5.setImageDrawable(
                                detailsActivity.context.resources
                                    .getDrawable(R.drawable.unselected_rate)
                            )
                        } else if (detailsActivity.value1 == 2) {
                            detailsActivity.img_rating1.setImageDrawable(
                                detailsActivity.context.resources
                                    .getDrawable(R.drawable.rate2)
                            )
                            detailsActivity.img_rating2.setImageDrawable(
                                detailsActivity.context.resources
                                    .getDrawable(R.drawable.rate2)
                            )
                            detailsActivity.img_rating3.setImageDrawable(
                                detailsActivity.context.resources
                                    .getDrawable(R.drawable.unselected_rate)
                            )
                            detailsActivity.img_rating4.setImageDrawable(
                                detailsActivity.context.resources
                                    .getDrawable(R.drawable.unselected_rate)
                            )
                            detailsActivity.img_rating5.setImageDrawable(
                                detailsActivity.context.resources
                                    .getDrawable(R.drawable.unselected_rate)
                            )
                        } else if (detailsActivity.value1 == 1) {
                            detailsActivity.img_rating1.setImageDrawable(
                                detailsActivity.context.resources
                                    .getDrawable(R.drawable.rate1)
                            )
                            detailsActivity.img_rating2.setImageDrawable(
                                detailsActivity.context.resources
                                    .getDrawable(R.drawable.unselected_rate)
                            )
                            detailsActivity.img_rating3.setImageDrawable(
                                detailsActivity.context.resources
                                    .getDrawable(R.drawable.unselected_rate)
                            )
                            detailsActivity.img_rating4.setImageDrawable(
                                detailsActivity.context.resources
                                    .getDrawable(R.drawable.unselected_rate)
                            )
                            detailsActivity.img_rating5.setImageDrawable(
                                detailsActivity.context.resources
                                    .getDrawable(R.drawable.unselected_rate)
                            )
                        } else {
                            detailsActivity.rating_layout1.visibility = View.GONE
                            detailsActivity.rating_view.visibility = View.GONE
                        }
                    }
                    // vat and totalPrice are formatted and then parsed back to Double, so the zero
                    // check below tests the value as decimalFormat prints it, not the raw number.
                    val vatd = detailsActivity.decimalFormat.format(
                       Constants.convertToArabic(
                           orderdetails.data!![0].orderJson!![0].vat.toString()
                       )!!.toDouble())
                        .toString().toDouble()
                    val total = detailsActivity.decimalFormat.format(
                       Constants.convertToArabic(
                           orderdetails.data!![0].orderJson!![0].totalPrice.toString()
                       )!!.toDouble())
                        .toString().toDouble()
                    // nothing to charge: show only the single net amount row
                    if (vatd == 0.0 && total == 0.0) {
                        detailsActivity.total_amount_layout.visibility = View.GONE
                        detailsActivity.total_price_view.visibility = View.GONE
                        detailsActivity.delivery_layout.visibility = View.GONE
                        detailsActivity.vat_layout.visibility = View.GONE
                        detailsActivity.coupon_discount_layout.visibility = View.GONE
                        detailsActivity.net_amount_view.visibility = View.GONE
                        detailsActivity.net_amount_layout.visibility = View.GONE
                        detailsActivity.net_amount_layout1.visibility = View.VISIBLE
                    }
                    if (LanguagePreferences(detailsActivity).Language()
                            .equals("En")
                    ) {
                        // English amounts are built as "~", then riyal_space, then the formatted
                        // number. Arabic amounts use sar_ar, then riyal_space, then the number.
                        // The delivery, VAT, wallet, discount and net rows below follow the same
                        // pattern.
                        detailsActivity.txt_total_amount.text = "~" + detailsActivity.resources
                            .getString(R.string.riyal_space) + detailsActivity.decimalFormat
                            .format( Constants.convertToArabic(
                                orderdetails.data!![0].orderJson!![0].totalPrice.toString()
                            )!!.toDouble())
                            .toString()
                    } else {
                        detailsActivity.txt_total_amount.text =
                            detailsActivity.resources
                                .getString(R.string.sar_ar) + detailsActivity.resources
                                .getString(R.string.riyal_space) + detailsActivity
                                .decimalFormat.format( Constants.convertToArabic(
                                    orderdetails.data!![0].orderJson!![0].totalPrice.toString()
                                )!!.toDouble())
                                .toString()
                    }
                    // The charge label reads as shipping for sectionType 2 and as delivery for
                    // every other section, matching the split used for the expected-time lines
                    // above.
                    if (orderdetails.data!![0].orderJson!![0].sectionType == 2) {
                        if (LanguagePreferences(detailsActivity.context).Language()
                                .equals("En")
                        ) {
                            detailsActivity.delivery_charges.text =
                                "" + detailsActivity.resources
                                    .getString(R.string.shipping_charges)
                        } else {
                            detailsActivity.delivery_charges.text =
                                "" + detailsActivity.resources
                                    .getString(R.string.shipping_charges_ar)
                        }
                    } else {
                        if (LanguagePreferences(detailsActivity.context).Language()
                                .equals("En")
                        ) {
                            detailsActivity.delivery_charges.text =
                                "" + detailsActivity.resources
                                    .getString(R.string.delivery_changes)
                        } else {
                            detailsActivity.delivery_charges.text =
                                "" + detailsActivity.resources
                                    .getString(R.string.delivery_changes_ar)
                        }
                    }
                    // The free check compares the formatted text, not the number. It matches only
                    // when decimalFormat prints the charge as exactly "0.00"; any other output,
                    // such as "0", shows the amount instead.
                    var deliverycharge = detailsActivity.decimalFormat.format(
                       Constants.convertToArabic(
                           orderdetails.data!![0].orderJson!![0].deliveryCharge.toString()
                       )!!.toDouble())
                        .toString()
                    if (deliverycharge.equals("0.00")) {
                        if (LanguagePreferences(detailsActivity).Language()
                                .equals("En")
                        ) {
                            detailsActivity.txt_delivery_chargers.text =
                                "" + detailsActivity.resources
                                    .getString(R.string.free)
                        } else {
                            detailsActivity.txt_delivery_chargers.text =
                                "" + detailsActivity.resources
                                    .getString(R.string.free_ar)
                        }
                    } else {
                        if (LanguagePreferences(detailsActivity).Language()
                                .equals("En")
                        ) {
                            detailsActivity.txt_delivery_chargers.text =
                                "~" + detailsActivity.resources
                                    .getString(R.string.riyal_space) + detailsActivity
                                    .decimalFormat.format( Constants.convertToArabic(
                                        orderdetails.data!![0].orderJson!![0]
                                            .deliveryCharge.toString()
                                    )!!.toDouble())
                        } else {
                            detailsActivity.txt_delivery_chargers.text =
                                detailsActivity.resources
                                    .getString(R.string.sar_ar) + detailsActivity.resources
                                    .getString(R.string.riyal_space) + detailsActivity
                                    .decimalFormat.format( Constants.convertToArabic(
                                        orderdetails.data!![0].orderJson!![0]
                                            .deliveryCharge.toString()
                                    )!!.toDouble())
                        }
                    }
                    // The VAT label formats vatPercentage with Constants.decimalFormat1 and passes
                    // the result through convertToArabic. With a percentage that formats as "15",
                    // the label ends in " (15%) :".
                    if (LanguagePreferences(detailsActivity.context).Language()
                            .equals("En")
                    ) {
                        detailsActivity.txt_vat_per.text =
                            detailsActivity.resources
                                .getString(R.string.vat) + " (" + Constants.convertToArabic(
                                Constants.decimalFormat1
                                    .format(orderdetails.data!![0].orderJson!![0]
                                            .vatPercentage)
                            ) + "%) :"
                    } else {
                        detailsActivity.txt_vat_per.text =
                            detailsActivity.resources
                                .getString(R.string.vat_ar) + " (" + Constants.convertToArabic(
                                Constants.decimalFormat1.format(
                                    orderdetails.data!![0].orderJson!![0].vatPercentage)) +
                                    "%) :"
                    }
                    if (LanguagePreferences(detailsActivity).Language()
                            .equals("En")
                    ) {
                        detailsActivity.txt_vat_changers.text =
                            "~" + detailsActivity.resources
                                .getString(R.string.riyal_space) + detailsActivity.decimalFormat
                                .format( Constants.convertToArabic(
                                    orderdetails.data!![0].orderJson!![0].vat.toString()
                                )!!.toDouble())
                                .toString()
                    } else {
                        detailsActivity.txt_vat_changers.text =
                            detailsActivity.resources
                                .getString(R.string.sar_ar) + detailsActivity.resources
                                .getString(R.string.riyal_space) + detailsActivity
                                .decimalFormat.format( Constants.convertToArabic(
                                    orderdetails.data!![0].orderJson!![0]
                                        .vat.toString()
                                )!!.toDouble())
                                .toString()
                    }
                    // An exact 0.0 wallet hides the row. Any other value shows it, and the
                    // formatted text then decides whether a minus sign is added.
                    if (orderdetails.data!![0].orderJson!![0].wallet == 0.0) {
                        detailsActivity.wallet_layout.visibility = View.GONE
                    } else {
                        detailsActivity.wallet_layout.visibility = View.VISIBLE
                        var wallet = Constants.convertToArabic(
                            orderdetails.data!![0].orderJson!![0].wallet.toString()
                        )
                        wallet = detailsActivity.decimalFormat.format(wallet!!.toDouble())
                            .toString()
                        // A non-zero wallet whose formatted text is "0.00" is shown without the "-
                        // " prefix. Every other amount gets it, for example "~", riyal_space, "-
                        // 5.00".
                        if (wallet.equals("0.00")) {
                            if (LanguagePreferences(detailsActivity)
                                    .Language().equals("En")
                            ) {
                                detailsActivity.txt_wallet.text = "~" + detailsActivity
                                    .resources.getString(R.string.riyal_space) + detailsActivity
                                    .decimalFormat.format( Constants.convertToArabic(
                                        orderdetails.data!![0].orderJson!![0].wallet.toString()
                                    )!!.toDouble())
                                    .toString()
                            } else {
                                detailsActivity.txt_wallet.text = detailsActivity.resources
                                    .getString(R.string.sar_ar) + detailsActivity.resources
                                    .getString(R.string.riyal_space) + detailsActivity
                                    .decimalFormat.format( Constants.convertToArabic(
                                        orderdetails.data!![0].orderJson!![0]
                                            .wallet.toString()
                                    )!!.toDouble())
                                    .toString()
                            }
                        } else {
                            if (LanguagePreferences(detailsActivity)
                                    .Language().equals("En")
                            ) {
                                detailsActivity.txt_wallet.text = "~" + detailsActivity
                                    .resources.getString(R.string.riyal_space) + "- " + detailsActivity
                                    .decimalFormat.format( Constants.convertToArabic(
                                        orderdetails.data!![0].orderJson!![0].wallet.toString()
                                    )!!.toDouble())
                                    .toString()
                            } else {
                                detailsActivity.txt_wallet.text = detailsActivity.resources
                                    .getString(R.string.sar_ar) + detailsActivity.resources
                                    .getString(R.string.riyal_space) + "- " + detailsActivity
                                    .decimalFormat.format( Constants.convertToArabic(
                                        orderdetails.data!![0].orderJson!![0]
                                            .wallet.toString()
                                    )!!.toDouble())
                                    .toString()
                            }
                        }
                    }
                    // Works like the wallet row, except the row stays visible. A discount that
                    // formats as "0.00" is shown plainly, and any other discount is shown with "-
                    // " before the number.
                    var discount = detailsActivity.decimalFormat.format(
                       Constants.convertToArabic(
                           orderdetails.data!![0].orderJson!![0].discount.toString()
                       )!!.toDouble()).toString()
                    if (discount.equals("0.00")) {
                        if (LanguagePreferences(detailsActivity).Language()
                                .equals("En")
                        ) {
                            detailsActivity.txt_coupon_discount.text =
                                "~" + detailsActivity.resources
                                    .getString(R.string.riyal_space) + detailsActivity.decimalFormat
                                    .format( Constants.convertToArabic(
                                        orderdetails.data!![0].orderJson!![0]
                                            .discount.toString()
                                    )!!.toDouble())
                                    .toString()
                        } else {
                            detailsActivity.txt_coupon_discount.text =
                                detailsActivity.resources
                                    .getString(R.string.sar_ar) + detailsActivity.resources
                                    .getString(R.string.riyal_space) + detailsActivity
                                    .decimalFormat.format( Constants.convertToArabic(
                                        orderdetails.data!![0].orderJson!![0]
                                            .discount.toString()
                                    )!!.toDouble())
                                    .toString()
                        }
                    } else {
                        if (LanguagePreferences(detailsActivity).Language()
                                .equals("En")
                        ) {
                            detailsActivity.txt_coupon_discount.text =
                                "~" + detailsActivity.resources
                                    .getString(R.string.riyal_space) + "- " + detailsActivity
                                    .decimalFormat.format( Constants.convertToArabic(
                                        orderdetails.data!![0].orderJson!![0]
                                            .discount.toString()
                                    )!!.toDouble())
                                    .toString()
                        } else {
                            detailsActivity.txt_coupon_discount.text =
                                detailsActivity.resources
                                    .getString(R.string.sar_ar) + detailsActivity.resources
                                    .getString(R.string.riyal_space) + "- " + detailsActivity
                                    .decimalFormat.format( Constants.convertToArabic(
                                        orderdetails.data!![0].orderJson!![0]
                                            .discount.toString()
                                    )!!.toDouble())
                                    .toString()
                        }
                    }
                    // The net total goes into both txt_net_amount and txt_net_amount1. Which one
                    // the user sees depends on the zero check above, which switches
                    // net_amount_layout to net_amount_layout1.
                    if (LanguagePreferences(detailsActivity).Language()
                            .equals("En")
                    ) {
                        detailsActivity.txt_net_amount.text =
                            "~" + detailsActivity.resources
                                .getString(R.string.riyal_space) + detailsActivity
                                .decimalFormat.format( Constants.convertToArabic(
                                    orderdetails.data!![0].orderJson!![0].netTotal.toString()
                                )!!.toDouble())
                                .toString()
                    } else {
                        detailsActivity.txt_net_amount.text =
                            detailsActivity.resources
                                .getString(R.string.sar_ar) + detailsActivity.resources
                                .getString(R.string.riyal_space) +
                                    detailsActivity.decimalFormat.format(
                                        Constants.convertToArabic(
                                            orderdetails.data!![0].orderJson!![0]
                                                .netTotal.toString()
                                        )!!.toDouble()
                                    ).toString()
                    }
                    if (LanguagePreferences(detailsActivity).Language()
                            .equals("En")
                    ) {
                        detailsActivity.txt_net_amount1.text =
                            "~" + detailsActivity.resources
                                .getString(R.string.riyal_space) + detailsActivity
                                .decimalFormat.format( Constants.convertToArabic(
                                    orderdetails.data!![0].orderJson!![0].netTotal.toString()
                                )!!.toDouble())
                                .toString()
                    } else {
                        detailsActivity.txt_net_amount1.text =
                            detailsActivity.resources
                                .getString(R.string.sar_ar) + detailsActivity.resources
                                .getString(R.string.riyal_space) + detailsActivity
                                .decimalFormat.format( Constants.convertToArabic(
                                    orderdetails.data!![0].orderJson!![0]
                                        .netTotal.toString()
                                )!!.toDouble())
                                .toString()
                    }
                }
            } else {
                // A 403 does not update the screen. It sets the activity's five request flags and,
                // when online, starts a token refresh.
                if (response.code() == 403) {
                    // token expired: refresh it, then retry the archive request
                    detailsActivity.retry_bool = false
                    // Of the five flags, only order_details_archive_bool is set to true; the other
                    // four are set to false.
                    detailsActivity.order_details_bool = false
                    detailsActivity.order_details_archive_bool = true
                    detailsActivity.re_order_bool = false
                    detailsActivity.fav_order_bool = false
                    // The device counts as offline only when NetworkUtil's status string equals
                    // "Not connected to Internet", ignoring case. Offline shows a connection toast
                    // and starts no refresh.
                    if (NetworkUtil.getConnectivityStatusString(detailsActivity).equals(
                            "Not connected to Internet",
                            ignoreCase = true
                        )
                    ) {
                        if (LanguagePreferences(detailsActivity).Language()
                                .equals("En", ignoreCase = true)
                        ) {
                            Toast.makeText(
                                detailsActivity,
                                R.string.str_connection_error,
                                Toast.LENGTH_SHORT
                            )
                                .show()
                        } else {
                            Toast.makeText(
                                detailsActivity,
                                R.string.str_connection_error_ar,
                                Toast.LENGTH_SHORT
                            )
                                .show()
                        }
                    } else {
                        // Starts the activity's inner RefreshTokenApi task. This callback does not
                        // wait for it, so the dialog is dismissed below right away.
                        detailsActivity.RefreshTokenApi().execute()
                    }
                } else if (response.code() == 401) {
                    // A 401 starts LogoutAsyncTask with the activity and shows no toast from here.
                    LogoutAsyncTask(detailsActivity).execute()
                } else {
                    // Every code other than 2xx, 401 and 403 shows a cannot-reach-server toast in
                    // the current language and logs an empty onResponse line.
                    if (LanguagePreferences(detailsActivity.context).Language()
                            .equals("En", ignoreCase = true)
                    ) {
                        Toast.makeText(
                            detailsActivity,
                            R.string.cannot_reach_server,
                            Toast.LENGTH_SHORT
                        )
                            .show()
                    } else {
                        Toast.makeText(
                            detailsActivity,
                            R.string.cannot_reach_server_ar,
                            Toast.LENGTH_SHORT
                        )
                            .show()
                    }
                    Log.i("TAG", "onResponse: ")
                }
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        // Runs after every branch above, including after an exception caught by the outer handler.
        // The separate try means an exception thrown by dismiss, for example when the dialog's
        // window is no longer attached, is ignored.
        try {
            if (api.customDialog != null) {
                api.customDialog!!.dismiss()
            }
        } catch (e: java.lang.Exception) {
        }
    }

    /**
     * Retrofit calls onFailure when no HTTP response arrives or when the body cannot be converted,
     * so no screen data is written here. The toast depends only on the connectivity string.
     */
    override fun onFailure(call: Call<OrderDetailsArchiveList>, t: Throwable) {
        if (NetworkUtil.getConnectivityStatusString(detailsActivity).equals(
                "Not connected to Internet",
                ignoreCase = true
            )
        ) {
            if (LanguagePreferences(detailsActivity.context).Language()
                    .equals("En", ignoreCase = true)
            ) {
                Toast.makeText(
                    detailsActivity,
                    R.string.str_connection_error,
                    Toast.LENGTH_SHORT
                )
                    .show()
            } else {
                Toast.makeText(
                    detailsActivity,
                    R.string.str_connection_error_ar,
                    Toast.LENGTH_SHORT
                )
                    .show()
            }
        } else {
            // When the device reports a connection, the failure is shown as an unreachable server,
            // and only this case logs the Throwable.
            if (LanguagePreferences(detailsActivity.context).Language()
                    .equals("En", ignoreCase = true)
            ) {
                Toast.makeText(
                    detailsActivity,
                    R.string.cannot_reach_server,
                    Toast.LENGTH_SHORT
                )
                    .show()
            } else {
                Toast.makeText(
                    detailsActivity,
                    R.string.cannot_reach_server_ar,
                    Toast.LENGTH_SHORT
                )
                    .show()
            }
            Log.i("TAG", "onFailure: $t")
        }
        // Unlike in onResponse, this dismiss is not inside a try, so an exception thrown by
        // dismiss here propagates out of onFailure.
        if (api.customDialog != null) {
            api.customDialog!!.dismiss()
        }
    }
}
