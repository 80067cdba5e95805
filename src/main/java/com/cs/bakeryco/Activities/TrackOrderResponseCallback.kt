/*
 * Takes the Retrofit result of the track-order request and writes it onto the TrackOrderActivity
 * passed in. That covers the order's totals, ratings, order-type labels and step timeline. It also
 * sets fields the activity uses later, such as favourite, trackOrderList, value1, call_no,
 * ordertype and the map coordinates. onResponse reads only the first element of data and binds it
 * inside one try block in a fixed order, so views set early can be read by later steps; the
 * tracking timeline, for example, checks the on-the-way row's visibility that was set from the
 * order type a few steps before. A server status of false, an HTTP error or a transport failure
 * each hide the content and show the no-record layout, then report through a dialog, a toast, a
 * token refresh or a logout. Both callbacks end by stopping the activity's swipe-refresh spinner.
 */
package com.cs.bakeryco.Activities

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.cs.bakeryco.Adapters.TrackOrderListAdapter
import com.cs.bakeryco.Constants
import com.cs.bakeryco.Models.TrackOrderList
import com.cs.bakeryco.R
import com.cs.bakeryco.Utils.LanguagePreferences
import com.cs.bakeryco.Utils.UserPreferences
import com.cs.bakeryco.Widgets.LogoutAsyncTask
import com.cs.bakeryco.Widgets.NetworkUtil
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Keeps nothing but the activity reference and has no state of its own, so each value it produces
 * ends up on the activity's views or public fields. A later response writes over the same views
 * and fields as an earlier one.
 */
class TrackOrderResponseCallback (private val activity: TrackOrderActivity) : Callback<TrackOrderList> {

    /**
     * Splits three ways. An HTTP success whose body has status true binds the order. An HTTP
     * success with status false shows the server's message. Any other HTTP code is handled by its
     * number: 403, 401, or the rest. Only data[0] is displayed; the whole list is handed to the
     * activity as trackOrderList, but other elements are not read here.
     */
    override fun onResponse(call: Call<TrackOrderList>, response: Response<TrackOrderList>) {
        if (response.isSuccessful){
            val orderList = response.body()!!
            // status is the server's own success flag inside the body, separate from the HTTP code
            // tested just above.
            if(orderList.status){
                try {
                    // The content is shown before data[0] is read, so an empty data list throws
                    // after this point and leaves the content visible with earlier values instead
                    // of switching to the no-record layout.
                    activity.nestedScrollView.visibility = View.VISIBLE
                    // img_star follows the content in each branch of this class: it is shown here
                    // and hidden on a false status, an HTTP error and a transport failure.
                    activity.img_star.visibility = View.VISIBLE
                    activity.no_record_found_layout.visibility = View.GONE
                    // Subscription orders remove the bottom view from the layout with GONE and
                    // hide reorder. Other orders make the bottom view INVISIBLE, which keeps its
                    // space, and show reorder.
                    if(orderList.data!![0].isSubscription){
                        activity.bottom_view.visibility = View.GONE
                        activity.reorder_layout.visibility = View.GONE
                    } else {
                        activity.bottom_view.visibility = View.INVISIBLE
                        activity.reorder_layout.visibility = View.VISIBLE
                    }
                    // Only the English frequency name decides whether the frequency row shows.
                    // When it is non-empty, Arabic mode still shows frequencyNameAr even if that
                    // one is empty.
                    if(orderList.data!![0].frequencyNameEn != ""){
                        activity.subscription_freq_layout.visibility = View.VISIBLE
                        // A new LanguagePreferences is built for each check. The binding code
                        // requires the language to equal "En" exactly, while the error paths
                        // further down compare ignoring case. A stored value of "en" would
                        // therefore take the Arabic branches here but the English ones in the
                        // error messages.
                        if(LanguagePreferences(activity).Language() == "En"){
                            // Prefixing "" turns the value into a String; in Kotlin a null value
                            // would appear as the text "null", and the same pattern recurs
                            // throughout this method.
                            activity.subscribe_frequency.text = "" +orderList.data!![0].frequencyNameEn
                        } else {
                            activity.subscribe_frequency.text = "" +orderList.data!![0].frequencyNameAr
                        }
                    } else {
                        // A blank English name hides the row and leaves subscribe_frequency's text
                        // from any earlier load untouched.
                        activity.subscription_freq_layout.visibility = View.GONE
                    }
                    // favourite, trackOrderList and item_list are handed to the activity for its
                    // own use; trackOrderList receives the whole data list, not only element 0.
                    activity.favourite = orderList.data!![0].favorite
                    activity.trackOrderList = orderList.data!!
                    // Items are copied in their own try, so a null items list leaves item_list at
                    // its previous value and the binding carries on.
                    try {
                        activity.item_list = orderList.data!![0].items!!
                    } catch (e: Exception) {
                    }
                    // value1 ends up as the first order rating's value, or -1 when the rating list
                    // is null or empty. A stored rating of 0 stays 0, so -1 and 0 remain distinct.
                    if(orderList.data!![0].orderRating != null) {
                        if (orderList.data!![0].orderRating!!.size != 0) {
                            activity.value1 = orderList.data!![0].orderRating!![0].value
                        } else {
                            activity.value1 = -1
                        }
                    } else {
                        activity.value1 = -1
                    }

                    // contact_person is taken from the first delivery address only when that list
                    // exists and is non-empty. Inside the guard contactPerson is asserted
                    // non-null, so a null name throws and ends the binding through the outer
                    // catch.
                    if(orderList.data!![0].deliveryAddress != null){
                        if (orderList.data!![0].deliveryAddress!!.size != 0) {
                            activity.contact_person = orderList.data!![0].deliveryAddress!![0].contactPerson!!
                        }
                    }
                    // orderTypeEn is compared with the literal "Delivery"; only that value shows
                    // the driver rating row, and a null orderTypeEn throws on the assertion.
                    if (orderList.data!![0].orderTypeEn!! == "Delivery") {
                        activity.driver_rating_layout1.visibility = View.VISIBLE
                    } else {
                        activity.driver_rating_layout1.visibility = View.GONE
                    }
                    // As in the null check above, a null orderRating list is treated like an
                    // empty one and shows the prompt.
                    if(orderList.data!![0].orderRating != null && orderList.data!![0].orderRating!!.size != 0) {
                        // A value of 0 skips the whole block, so neither text nor icon is written
                        // and rating_order keeps what it showed before. Values 1 to 5 pick the
                        // matching item_rate icon. Any other value, such as 7 or -2, falls to
                        // unselected_rate.
                        var value = orderList.data!![0].orderRating!![0].value
                        if (value != 0) {
                            if(LanguagePreferences(activity).Language() == "En") {
                                // The text is the rated_order string, a space and the number.
                                // Value 4, for example, gives that string followed by " 4", with
                                // item_rate4 beside it.
                                activity.rating_order.text =
                                    activity.resources.getString(R.string.rated_order) + " " + value
                                // setCompoundDrawablesWithIntrinsicBounds takes left, top, right
                                // and bottom in that order. English puts the icon in the third
                                // slot, to the right of the text, while the Arabic branch below
                                // uses the first slot and places it on the left.
                                when (value) {
                                    1 -> activity.rating_order.setCompoundDrawablesWithIntrinsicBounds(
                                        0, 0, R.drawable.item_rate1, 0
                                    )
                                    2 -> activity.rating_order.setCompoundDrawablesWithIntrinsicBounds(
                                        0, 0, R.drawable.item_rate2, 0
                                    )
                                    3 -> activity.rating_order.setCompoundDrawablesWithIntrinsicBounds(
                                        0, 0, R.drawable.item_rate3, 0
                                    )
                                    4 -> activity.rating_order.setCompoundDrawablesWithIntrinsicBounds(
                                        0, 0, R.drawable.item_rate4, 0
                                    )
                                    5 -> activity.rating_order.setCompoundDrawablesWithIntrinsicBounds(
                                        0, 0, R.drawable.item_rate5, 0
                                    )
                                    else -> activity.rating_order.setCompoundDrawablesWithIntrinsicBounds(
                                        0,
                                        0,
                                        R.drawable.unselected_rate,
                                        0
                                    )
                                }
                            } else {
                                // The Arabic text uses rated_order_ar followed by the Int value
                                // converted directly, so the number is not passed through
                                // convertToArabic here.
                                activity.rating_order.text =
                                    activity.resources.getString(R.string.rated_order_ar) + " " + value
                                // Same value-to-icon mapping as the English branch, with the icon
                                // in the left slot instead of the right.
                                when (value) {
                                    1 -> activity.rating_order.setCompoundDrawablesWithIntrinsicBounds(
                                        R.drawable.item_rate1, 0, 0, 0
                                    )
                                    2 -> activity.rating_order.setCompoundDrawablesWithIntrinsicBounds(
                                        R.drawable.item_rate2, 0, 0, 0
                                    )
                                    3 -> activity.rating_order.setCompoundDrawablesWithIntrinsicBounds(
                                        R.drawable.item_rate3, 0, 0, 0
                                    )
                                    4 -> activity.rating_order.setCompoundDrawablesWithIntrinsicBounds(
                                        R.drawable.item_rate4, 0, 0, 0
                                    )
                                    5 -> activity.rating_order.setCompoundDrawablesWithIntrinsicBounds(
                                        R.drawable.item_rate5, 0, 0, 0
                                    )
                                    else -> activity.rating_order.setCompoundDrawablesWithIntrinsicBounds(
                                        R.drawable.unselected_rate,
                                        0,
                                        0,
                                        0
                                    )
                                }
                            }
                        }
                    }
                    else {
                        // With no rating entry the text becomes a prompt to rate. The compound
                        // drawable is not touched, so an icon from an earlier load would stay.
                        if(LanguagePreferences(activity).Language() == "En"){
                            activity.rating_order.text = "" + activity.resources.getString(R.string.rate_order)
                        } else {
                            activity.rating_order.text = "" + activity.resources.getString(R.string.rate_order_ar)
                        }
                    }

                    // The driver rating follows the order rating's pattern. Here, though, the list
                    // itself is asserted non-null rather than checked, so only an empty list
                    // reaches the prompt branch; a null list throws into the outer catch.
                    if(orderList.data!![0].driverRating!!.size != 0) {
                        // Value 0 again leaves driver_rating1 untouched. Values 1 to 5 pick
                        // item_rate1 to item_rate5, and other values pick unselected_rate.
                        var value = orderList.data!![0].driverRating!![0].value
                        if (value != 0) {
                            if(LanguagePreferences(activity).Language() == "En") {
                                activity.driver_rating1.text =
                                    activity.resources.getString(R.string.driver_rate) + " " + value
                                // The icon goes in the right-hand slot in English and the
                                // left-hand slot in the Arabic branch below, matching the order
                                // rating.
                                when (value) {
                                    1 -> activity.driver_rating1.setCompoundDrawablesWithIntrinsicBounds(
                                        0, 0, R.drawable.item_rate1, 0
                                    )
                                    2 -> activity.driver_rating1.setCompoundDrawablesWithIntrinsicBounds(
                                        0, 0, R.drawable.item_rate2, 0
                                    )
                                    3 -> activity.driver_rating1.setCompoundDrawablesWithIntrinsicBounds(
                                        0, 0, R.drawable.item_rate3, 0
                                    )
                                    4 -> activity.driver_rating1.setCompoundDrawablesWithIntrinsicBounds(
                                        0, 0, R.drawable.item_rate4, 0
                                    )
                                    5 -> activity.driver_rating1.setCompoundDrawablesWithIntrinsicBounds(
                                        0, 0, R.drawable.item_rate5, 0
                                    )
                                    else -> activity.driver_rating1.setCompoundDrawablesWithIntrinsicBounds(
                                        0,
                                        0,
                                        R.drawable.unselected_rate,
                                        0
                                    )
                                }
                            } else {
                                activity.driver_rating1.text =
                                    activity.resources.getString(R.string.driver_rate_ar) + " " + value
                                when (value) {
                                    1 -> activity.driver_rating1.setCompoundDrawablesWithIntrinsicBounds(
                                        R.drawable.item_rate1, 0, 0, 0
                                    )
                                    2 -> activity.driver_rating1.setCompoundDrawablesWithIntrinsicBounds(
                                        R.drawable.item_rate2, 0, 0, 0
                                    )
                                    3 -> activity.driver_rating1.setCompoundDrawablesWithIntrinsicBounds(
                                        R.drawable.item_rate3, 0, 0, 0
                                    )
                                    4 -> activity.driver_rating1.setCompoundDrawablesWithIntrinsicBounds(
                                        R.drawable.item_rate4, 0, 0, 0
                                    )
                                    5 -> activity.driver_rating1.setCompoundDrawablesWithIntrinsicBounds(
                                        R.drawable.item_rate5, 0, 0, 0
                                    )
                                    else -> activity.driver_rating1.setCompoundDrawablesWithIntrinsicBounds(
                                        R.drawable.unselected_rate,
                                        0,
                                        0,
                                        0
                                    )
                                }
                            }
                        }
                    }
                    else {
                        // An empty driver rating list shows the driver_rating prompt text in the
                        // current language.
                        if(LanguagePreferences(activity).Language() == "En"){
                            activity.driver_rating1.text = "" + activity.resources.getString(R.string.driver_rating)
                        } else {
                            activity.driver_rating1.text = "" + activity.resources.getString(R.string.driver_rating_ar)
                        }

                    }

                    // A fresh LinearLayoutManager and adapter are created on every response,
                    // replacing whatever an earlier load attached. The adapter also receives the
                    // activity itself as its last argument.
                    activity.order_details_list.layoutManager = LinearLayoutManager(activity.context)
                    // The adapter gets consumedPoints, the order id as a string, the raw items
                    // list and both status names. The items list may be null here, unlike
                    // item_list above. The status names are asserted, so either being null throws
                    // before the adapter is attached.
                    activity.orderDetailsListAdapter = TrackOrderListAdapter(
                        activity.context,
                        orderList.data!![0].consumedPoints,
                        orderList.data!![0].orderId.toString(),
                        orderList.data!![0].items,
                        orderList.data!![0].orderStatusEn!!,
                        orderList.data!![0].orderStatusAr!!,
                        activity
                    )


                    // The adapter is stored on the activity before being attached, so the activity
                    // and the list refer to the same instance.
                    activity.order_details_list.adapter = activity.orderDetailsListAdapter

                    // An empty English sub-order name hides the whole sub-order section and leaves
                    // the car, table and sub_order_view visibilities as they were. A non-empty
                    // name is shown in the current language, and then car details, a table number
                    // or neither is chosen.
                    if(orderList.data!![0].subOrderNameEn == ""){
                        activity.sub_order_type_layout.visibility = View.GONE
                    } else {
                        activity.sub_order_type_layout.visibility = View.VISIBLE
                        if(LanguagePreferences(activity).Language() == "En"){
                            // The Arabic branch shows subOrderNameAr even though only the English
                            // name was tested for emptiness.
                            activity.txt_sub_order_type.text = "" +orderList.data!![0].subOrderNameEn
                        } else {
                            activity.txt_sub_order_type.text = "" +orderList.data!![0].subOrderNameAr
                        }
                        // carJson takes priority over tableNo. A non-empty carJson shows the car
                        // details and hides the table row, even when a table number is also
                        // present.
                        if(orderList.data!![0].carJson != ""){
                            // The three visibilities are set before the JSON is parsed, so they
                            // hold even if parsing fails below.
                            activity.car_details_layout.visibility = View.VISIBLE
                            activity.table_service_layout.visibility = View.GONE
                            activity.sub_order_view.visibility = View.VISIBLE
                            try {
                                // All five keys are read before any view is changed. A missing key
                                // makes getString throw JSONException, and the empty catch then
                                // leaves all three car texts unchanged rather than half-filled.
                                // Invalid JSON is handled the same way.
                                val carJson = orderList.data!![0].carJson
                                val jsonObject = JSONObject(carJson)
                                val carvehicleno = jsonObject.getString("CarVehicleNo")
                                val carbranden = jsonObject.getString("CarBrandEn")
                                val carbrandar = jsonObject.getString("CarBrandAr")
                                val carcoloren = jsonObject.getString("CarColorEn")
                                val carcolorar = jsonObject.getString("CarColorAr")
                                // The vehicle number has no language variant, while brand and
                                // colour take the En or Ar key.
                                activity.txt_vehicle_no.text = "" + carvehicleno
                                if(LanguagePreferences(activity).Language() == "En"){
                                    activity.txt_car_brand.text = "" + carbranden
                                    activity.txt_car_color.text = "" + carcoloren
                                } else {
                                    activity.txt_car_brand.text = "" + carbrandar
                                    activity.txt_car_color.text = "" + carcolorar
                                }
                                // Reached only when every key was found, so the logged object is
                                // one that was fully shown.
                                Log.i("TAG", "onResponse: "+jsonObject)
                            } catch (e: Exception) {
                            }
                        } else {
                            // Both "" and "0" mean there is no table, and each hides all three
                            // sub-order views. Any other value shows the table row; tableNo "12",
                            // for instance, puts "12" in txt_table_no.
                            if(orderList.data!![0].tableNo != ""){
                                if(orderList.data!![0].tableNo != "0"){
                                    activity.car_details_layout.visibility = View.GONE
                                    activity.table_service_layout.visibility = View.VISIBLE
                                    activity.sub_order_view.visibility = View.VISIBLE
                                    activity.txt_table_no.text = "" +orderList.data!![0].tableNo
                                } else {
                                    activity.car_details_layout.visibility = View.GONE
                                    activity.table_service_layout.visibility = View.GONE
                                    activity.sub_order_view.visibility = View.GONE
                                }
                            } else {
                                activity.car_details_layout.visibility = View.GONE
                                activity.table_service_layout.visibility = View.GONE
                                activity.sub_order_view.visibility = View.GONE
                            }
                        }
                    }
                    // These values are copied with non-null assertions. A null in any of them, or
                    // an empty store list, throws, and every field after that point keeps its
                    // previous value.
                    activity.ExpectedTime = orderList.data!![0].expecttedDateTime!!
                    activity.orderNumber = orderList.data!![0].invoiceNo!!
                    // orderType keeps the English type name and ordertype (below) the type id;
                    // they are separate fields on the activity.
                    activity.orderType = orderList.data!![0].orderTypeEn!!
                    activity.paymentMode = orderList.data!![0].paymentTypeEn!!
                    activity.totalPrice =
                        Constants.convertToArabic(orderList.data!![0].netTotal.toString())!!
                    // cartItemsQuantity is stored in its toString form.
                    activity.totalQty = orderList.data!![0].cartItemsQuantity.toString()
                    // Only the first store entry supplies the phone number and the two brand
                    // names.
                    activity.call_no = orderList.data!![0].store!![0].phoneNumber!!
                    // activity.ordertype is read later in this method, both directly and inside
                    // click listeners, so it has to be assigned before those branches run.
                    activity.ordertype = orderList.data!![0].orderTypeId!!
                    activity.brand_name = orderList.data!![0].store!![0].storeNameEn!!
                    activity.brand_name_ar = orderList.data!![0].store!![0].storeNameAr!!
                    // The status names Close, Cancel and Reject hide the location layout and
                    // others show it. For order types other than "3" and "1", the order-type
                    // branch further down hides it again.
                    when (orderList.data!![0].orderStatusEn) {
                        "Close", "Cancel", "Reject" -> {
                            activity.location_layout.visibility = View.GONE
                        }
                        else -> {
                            activity.location_layout.visibility = View.VISIBLE
                        }
                    }

                    if(LanguagePreferences(activity).Language() == "En") {
                        activity.txt_total_amount.text =
                            "~" + activity.resources.getString(R.string.riyal_space) + activity.decimalFormat.format(
                                Constants.convertToArabic(orderList.data!![0].subTotal.toString())!!.toDouble()
                            )
                    } else {
                        activity.txt_total_amount.text = activity.resources.getString(R.string.sar_ar) + activity.resources.getString(R.string.riyal_space) + activity.decimalFormat.format(
                            Constants.convertToArabic(orderList.data!![0].subTotal.toString())!!.toDouble()
                        )
                    }
                    // The free label is chosen by comparing the formatted text with "0.00". Any
                    // delivery charge that decimalFormat renders as "0.00" counts as free, not
                    // only an exact 0.0.
                    if(activity.decimalFormat.format(
                            Constants.convertToArabic(orderList.data!![0].deliveryCharge.toString())!!.toDouble()
                        ).toString() == "0.00"){
                        if(LanguagePreferences(activity).Language() == "En"){
                            activity.txt_delivery_chargers.text = "" + activity.resources.getString(R.string.free)
                        } else {
                            activity.txt_delivery_chargers.text = "" + activity.resources.getString(R.string.free_ar)
                        }
                    } else {
                        // A non-zero delivery charge is shown without a minus sign, unlike the
                        // wallet, rewards and discount amounts further down.
                        if(LanguagePreferences(activity).Language() == "En"){
                            activity.txt_delivery_chargers.text = "~" + activity.resources.getString(R.string.riyal_space) + activity.decimalFormat.format(
                                Constants.convertToArabic(orderList.data!![0].deliveryCharge.toString())!!.toDouble()
                            )
                        } else {
                            activity.txt_delivery_chargers.text = activity.resources.getString(R.string.sar_ar) + activity.resources.getString(R.string.riyal_space) + activity.decimalFormat.format(
                                Constants.convertToArabic(orderList.data!![0].deliveryCharge.toString())!!.toDouble()
                            )
                        }

                    }
                    // The VAT label reads like the vat string, a space and "(15%) :". The
                    // percentage is formatted by Constants.decimalFormat1 and passed through
                    // convertToArabic, but it is not parsed back to a number.
                    if(LanguagePreferences(activity.context).Language() == "En") {
                        activity.txt_vat_per.text = activity.resources.getString(R.string.vat) + " " + "(" + Constants.convertToArabic(
                            Constants.decimalFormat1.format(orderList.data!![0].vatPercentage)
                        ) + "%) :"
                    } else {
                        activity.txt_vat_per.text = activity.resources.getString(R.string.vat_ar) + " " + "(" + Constants.convertToArabic(
                            Constants.decimalFormat1.format(orderList.data!![0].vatPercentage)
                        ) + "%) :"
                    }
                    // The VAT amount follows the same prefix rules as the subtotal.
                    if(LanguagePreferences(activity).Language() == "En") {
                        activity.txt_vat_changers.text = "~" + activity.resources.getString(R.string.riyal_space) + activity.decimalFormat.format(
                            Constants.convertToArabic(orderList.data!![0].vatCharges.toString())!!.toDouble()
                        )
                    } else {
                        activity.txt_vat_changers.text = activity.resources.getString(R.string.sar_ar) + activity.resources.getString(R.string.riyal_space) + activity.decimalFormat.format(
                            Constants.convertToArabic(orderList.data!![0].vatCharges.toString())!!.toDouble()
                        )
                    }
                    // The wallet row is hidden only for an exact 0.0, so a tiny non-zero value
                    // still shows it. If that value formats to "0.00" it is written without a
                    // minus sign; otherwise "- " precedes the amount, so 12.5 is shown as a
                    // deduction.
                    if (orderList.data!![0].wallet == 0.0) {
                        activity.wallet_layout.visibility = View.GONE
                    } else {
                        activity.wallet_layout.visibility = View.VISIBLE
                        if(activity.decimalFormat.format(
                                Constants.convertToArabic(orderList.data!![0].wallet.toString())!!.toDouble()
                            ).toString() == "0.00"){
                            if(LanguagePreferences(activity).Language() == "En"){
                                activity.txt_wallet.text = "~" + activity.resources.getString(R.string.riyal_space) + activity.decimalFormat.format(
                                    Constants.convertToArabic(orderList.data!![0].wallet.toString())!!.toDouble()
                                )
                            } else {
                                activity.txt_wallet.text = activity.resources.getString(R.string.sar_ar) + activity.resources.getString(R.string.riyal_space) + activity.decimalFormat.format(
                                    Constants.convertToArabic(orderList.data!![0].wallet.toString())!!.toDouble()
                                )
                            }

                        } else {
                            if(LanguagePreferences(activity).Language() == "En"){
                                activity.txt_wallet.text = "~" + activity.resources.getString(R.string.riyal_space) + "- " + activity.decimalFormat.format(
                                    Constants.convertToArabic(orderList.data!![0].wallet.toString())!!.toDouble()
                                )
                            } else {
                                activity.txt_wallet.text = activity.resources.getString(R.string.sar_ar) + activity.resources.getString(R.string.riyal_space) + "- " + activity.decimalFormat.format(
                                    Constants.convertToArabic(orderList.data!![0].wallet.toString())!!.toDouble()
                                )
                            }

                        }
                    }

                    // The discount row's label depends on the kind of order. Subscriptions show
                    // the plain discount string. Other orders show the promo string with the code
                    // in brackets, so promoCode "ABC" gives promo_code followed by " (ABC)".
                    if(orderList.data!![0].isSubscription){
                        if(LanguagePreferences(activity).Language() == "En"){
                            activity.coupon_discount.text = "" + activity.resources.getString(R.string.discount)
                        } else {
                            activity.coupon_discount.text = "" + activity.resources.getString(R.string.discount_ar)
                        }
                    } else {
                        if(LanguagePreferences(activity).Language() == "En"){
                            activity.coupon_discount.text =
                                "" + activity.resources.getString(R.string.promo_code) + " " + "(" + orderList.data!![0].promoCode + ")"
                        } else {
                            activity.coupon_discount.text =
                                "" + activity.resources.getString(R.string.promo_code_ar) + " " + "(" + orderList.data!![0].promoCode + ")"
                        }
                    }

                    // The reward points row is hidden only when rewardsEarned is exactly 0.0;
                    // otherwise the server's ready-made message is shown in the current language.
                    if(orderList.data!![0].rewardsEarned == 0.0) {
                        activity.earn_points_layout.visibility = View.GONE
                    } else {
                        activity.earn_points_layout.visibility = View.VISIBLE
                        if(LanguagePreferences(activity).Language() == "En"){
                            activity.txt_earn_points.text = "" + orderList.data!![0].earnPointsMsgEn
                        } else {
                            activity.txt_earn_points.text = "" + orderList.data!![0].earnPointsMsgAr
                        }
                    }
                    // Consumed points show a label such as drcafe_rewards, a space and "(50
                    // point)", plus consumedPointsAmount after "- ". Both language branches keep
                    // the "~" prefix on that amount.
                    if(orderList.data!![0].consumedPoints != 0){
                        activity.dr_cafe_rewards.visibility = View.VISIBLE
                        if(LanguagePreferences(activity).Language() == "En"){
                            activity.drcafe_rewards.text = activity.resources.getString(R.string.drcafe_rewards) + " " + "(" +orderList.data!![0].consumedPoints + " " + activity.resources.getString(
                                R.string.point
                            ) + ")"
                            // The amount is consumedPointsAmount, not consumedPoints, so the label
                            // shows a point count while the figure beside it shows a money value.
                            activity.txt_drcafe_rewards.text =
                                "~" + activity.resources.getString(R.string.riyal_space) + "- " + activity.decimalFormat.format(
                                    Constants.convertToArabic(orderList.data!![0].consumedPointsAmount.toString())!!.toDouble()
                                )
                        } else {
                            activity.drcafe_rewards.text = activity.resources.getString(R.string.drcafe_rewards_ar) + " " + "(" +orderList.data!![0].consumedPoints + " " + activity.resources.getString(
                                R.string.point_ar
                            ) + ")"
                            activity.txt_drcafe_rewards.text =
                                "~" + activity.resources.getString(R.string.riyal_space) + "- " + activity.decimalFormat.format(
                                    Constants.convertToArabic(orderList.data!![0].consumedPointsAmount.toString())!!.toDouble()
                                )
                        }

                    } else {
                        activity.dr_cafe_rewards.visibility = View.GONE
                    }

                    // Whether the discount row shows uses a different test for each kind of order.
                    // Subscriptions look at whether the discount amount is exactly 0.0, and other
                    // orders at whether a promo code exists. The amount itself is written below
                    // either way.
                    if(orderList.data!![0].isSubscription){
                        if (orderList.data!![0].discount == 0.0) {
                            activity.coupon_discount_layout.visibility = View.GONE
                        } else {
                            activity.coupon_discount_layout.visibility = View.VISIBLE
                        }
                    } else {
                        if (orderList.data!![0].promoCode == "") {
                            activity.coupon_discount_layout.visibility = View.GONE
                        } else {
                            activity.coupon_discount_layout.visibility = View.VISIBLE
                        }
                    }

                    // As with the wallet, a discount that formats to "0.00" is written without a
                    // minus sign and any other value gets "- " before it.
                    if(activity.decimalFormat.format(
                            Constants.convertToArabic(orderList.data!![0].discount.toString())!!.toDouble()
                        ).toString() == "0.00"){
                        if(LanguagePreferences(activity).Language() == "En"){
                            activity.txt_coupon_discount.text = "~" + activity.resources.getString(R.string.riyal_space) + activity.decimalFormat.format(
                                Constants.convertToArabic(orderList.data!![0].discount.toString())!!.toDouble()
                            )
                        } else {
                            activity.txt_coupon_discount.text =  activity.resources.getString(R.string.sar_ar) + activity.resources.getString(R.string.riyal_space) + activity.decimalFormat.format(
                                Constants.convertToArabic(orderList.data!![0].discount.toString())!!.toDouble()
                            )
                        }

                    } else {
                        if(LanguagePreferences(activity).Language() == "En"){
                            activity.txt_coupon_discount.text =
                                "~" + activity.resources.getString(R.string.riyal_space) + "- " + activity.decimalFormat.format(
                                    Constants.convertToArabic(orderList.data!![0].discount.toString())!!.toDouble()
                                )
                        } else {
                            activity.txt_coupon_discount.text =
                                activity.resources.getString(R.string.sar_ar) + activity.resources.getString(R.string.riyal_space) + "- " + activity.decimalFormat.format(
                                    Constants.convertToArabic(orderList.data!![0].discount.toString())!!.toDouble()
                                )
                        }

                    }
                    activity.invoice_no.text = "" + orderList.data!![0].invoiceNo
                    // total sums flatDiscount over the items. orEmpty gives a null items list zero
                    // iterations, so total stays 0.0 and the you-save row is hidden. For example,
                    // two items with flatDiscount 2.0 and 3.5 give 5.5, which shows the row.
                    var total = 0.0
                    for (i in orderList.data!![0].items.orEmpty().indices) {
                        total += orderList.data!![0].items!![i].flatDiscount
                    }
                    if (total == 0.0) {
                        activity.you_save_layout.visibility = View.GONE
                    } else {
                        activity.you_save_layout.visibility = View.VISIBLE
                    }
                    // txt_you_saved is hidden on every load, even though its text is still filled
                    // below.
                    activity.txt_you_saved.visibility = View.GONE
                    // The English sentence is you_save, " ~", riyal_space, the amount and
                    // on_this_order. The Arabic one puts the amount before riyal_space and "~ ".
                    if(LanguagePreferences(activity).Language() == "En") {
                        activity.txt_yousaved.text = activity.resources.getString(R.string.you_save) + " ~" + activity.resources.getString(
                            R.string.riyal_space) + activity.decimalFormat.format(
                            Constants.convertToArabic(total.toString())!!.toDouble()
                        ) + " " + activity.resources.getString(R.string.on_this_order)
                        activity.txt_you_saved.text =
                            "~" + activity.resources.getString(R.string.riyal_space) + activity.decimalFormat.format(
                                Constants.convertToArabic(total.toString())!!.toDouble()
                            )
                        // The net amount is formatted from netTotal, the same source as totalPrice
                        // above.
                        activity.txt_net_amount.text =
                            "~" + activity.resources.getString(R.string.riyal_space) + activity.decimalFormat.format(
                                Constants.convertToArabic(orderList.data!![0].netTotal.toString())!!.toDouble()
                            )
                    } else {
                        activity.txt_yousaved.text =
                            activity.resources.getString(R.string.you_save_ar) + " " + activity.decimalFormat.format(
                                Constants.convertToArabic(total.toString())!!.toDouble()
                            ) + activity.resources.getString(R.string.riyal_space) + "~ " + activity.resources.getString(
                                R.string.on_this_order_ar
                            )
                        activity.txt_you_saved.text =
                             activity.resources.getString(R.string.sar_ar) + activity.resources.getString(R.string.riyal_space)  +  activity.decimalFormat.format(
                                Constants.convertToArabic(total.toString())!!.toDouble()
                            )
                        activity.txt_net_amount.text =
                             activity.resources.getString(R.string.sar_ar) + activity.resources.getString(R.string.riyal_space) + activity.decimalFormat.format(
                                Constants.convertToArabic(orderList.data!![0].netTotal.toString())!!.toDouble()
                            )
                    }

                    // Only partnerId 3, 4 or 5 sets call_driver, from galaxyDriverDetails.contact.
                    // Other ids leave call_driver as it was, and for these three a null
                    // galaxyDriverDetails throws.
                    when (orderList.data!![0].partnerId) {

                        3, 4, 5 -> {
                            activity.call_driver =
                                orderList.data!![0].galaxyDriverDetails!!.contact
                        }
                    }

                    // DriverName is set only when contactPerson is non-null. lat and long are
                    // asserted, though, so a first address without coordinates throws at this
                    // point.
                    if (orderList.data!![0].deliveryAddress != null) {
                        if (orderList.data!![0].deliveryAddress!!.size != 0) {
                            val contactPerson = orderList.data!![0].deliveryAddress!![0].contactPerson
                            if (contactPerson != null) {
                                activity.DriverName = orderList.data!![0].deliveryAddress!![0].contactPerson!!
                            }
                            activity.user_lat = orderList.data!![0].deliveryAddress!![0].lat!!
                            activity.user_long = orderList.data!![0].deliveryAddress!![0].long!!
                        }
                    }
                    // format parses the server's timestamps, and sdf, time_format and time_format1
                    // render them. Locale.US keeps Latin digits and AM/PM text whatever the device
                    // locale. Parsing reads from the start and ignores trailing text, so a
                    // fraction after the seconds does not stop it. A time part of 14:30:00 renders
                    // as "02:30 PM" with time_format, and time_format1 appends day and month after
                    // it.
                    val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US)
                    val sdf = SimpleDateFormat("dd-MM-yyyy", Locale.US)
                    val time_format = SimpleDateFormat("hh:mm a", Locale.US)
                    val time_format1 = SimpleDateFormat("hh:mm a dd/MM", Locale.US)
                    // date stays null if expecttedDateTime is null or does not match the pattern.
                    // The empty catch hides the failure, and the date text below is then built
                    // from that null date.
                    var date: Date? = null
                    try {
                        date = format.parse(orderList.data!![0].expecttedDateTime)
                    } catch (e: Exception) {
                    }

                    // Cancel is never offered for subscriptions; for other orders the server's
                    // enableCancel flag decides.
                    if(orderList.data!![0].isSubscription){
                        activity.cancel_order_layout.visibility = View.GONE
                        } else {
                            if(orderList.data!![0].enableCancel) {
                                activity.cancel_order_layout.visibility = View.VISIBLE
                            } else {
                                activity.cancel_order_layout.visibility = View.GONE
                            }
                    }
                    // The favourite icon is loaded through Glide from a drawable already resolved
                    // with resources.getDrawable, choosing heart_white or track_unselected_fav
                    // from the favorite flag.
                    if(orderList.data!![0].favorite){
                            Glide.with(activity.context).load(activity.resources.getDrawable(R.drawable.heart_white)).into(activity.img_star1)
                        } else {
                            Glide.with(activity.context).load(activity.resources.getDrawable(R.drawable.track_unselected_fav)).into(activity.img_star1)
                        }

                    // shippingTime is split on "-" into a start and an end: "10:00 AM-12:00 PM"
                    // gives time1 "10:00 AM" and time2 "12:00 PM". A non-empty value without a
                    // hyphen has no index 1 and throws, ending the binding. An empty value leaves
                    // both parts empty.
                    var time = orderList.data!![0].shippingTime!!
                    var split = ""
                    var time1 = ""
                    var time2 = ""
                    if(orderList.data!![0].shippingTime!! != "") {
                        // The string is split twice and only parts 0 and 1 are used, so "8-9-10"
                        // gives "8" and "9".
                        split = time.split("-")[0]
                        time1= split
                        val split1 = time.split("-")[1]
                        time2= split1
                    }
                    // sectionType 1 or 2 with a shipping window shows the date, the start, the to
                    // string and the end. Without a window, type 1 adds the clock time and type 2
                    // shows the date alone. txt_exp_date_time separates with a line break and
                    // txt_date_time with a space.
                    if(orderList.data!![0].sectionType == 2 || orderList.data!![0].sectionType == 1){
                        if(orderList.data!![0].shippingTime != ""){
                            // Both language branches build the same text from the same resources.
                            if(LanguagePreferences(activity).Language() == "En"){
                                activity.txt_exp_date_time.text =
                                    sdf.format(date) + "\n" + time1 + activity.resources.getString(
                                        R.string.to
                                    ) + time2
                                activity.txt_date_time.text =
                                    sdf.format(date) + " " + time1 + activity.resources.getString(
                                        R.string.to
                                    ) + time2
                            } else {
                                activity.txt_exp_date_time.text = sdf.format(date) + "\n" + time1 + activity.resources.getString(
                                    R.string.to
                                ) + time2
                                activity.txt_date_time.text = sdf.format(date) + " " + time1 + activity.resources.getString(
                                    R.string.to
                                ) + time2
                            }
                        } else {
                            if(orderList.data!![0].sectionType == 1){
                                activity.txt_exp_date_time.text = sdf.format(date) + "\n" + time_format.format(date)
                                activity.txt_date_time.text = sdf.format(date) + " " + time_format.format(date)
                            } else {
                                activity.txt_exp_date_time.text = "" + sdf.format(date)
                                activity.txt_date_time.text = "" + sdf.format(date)
                            }
                        }
                    } else {
                        // Any other sectionType ignores shippingTime and shows the date plus the
                        // clock time.
                        activity.txt_exp_date_time.text = sdf.format(date) + "\n" + time_format.format(date)
                        activity.txt_date_time.text = sdf.format(date) + " " + time_format.format(date)

                    }

                    // Delivery orders show delivery_layout and the on-the-way step, and other
                    // orders hide them. The tracking code below reads ontheway_layout_track's
                    // visibility to tell delivery orders from the rest, so this step has to run
                    // before it.
                    if (orderList.data!![0].orderTypeEn == "Delivery") {
                        activity.delivery_layout.visibility = View.VISIBLE
                        activity.ontheway_layout_track.visibility = View.VISIBLE
                    } else {
                        activity.delivery_layout.visibility = View.GONE
                        activity.ontheway_layout_track.visibility = View.GONE
                    }

                    // The listener reads orderList when tapped, outside the try around this
                    // method, and replaces any listener set by an earlier response. For ordertype
                    // "3" or "1" it starts Google Maps navigation to the first store's
                    // coordinates, but only when both are non-empty.
                    activity.location_layout.setOnClickListener {
                        if (orderList.data!![0].store!![0].storeLat!! != "") {
                            if (orderList.data!![0].store!![0].storeLong!! != "") {
                                // ordertype "3" and "1" build identical navigation intents. Any
                                // other type does nothing when tapped, and for those types the
                                // layout is hidden further down.
                                if (activity.ordertype == "3") {
                                    val gmmIntentUri =
                                        Uri.parse(
                                            "google.navigation:q=" + orderList.data!![0].store!![0].storeLat!! + "," + orderList.data!![0].store!![0].storeLong!!
                                        )
                                    val mapIntent = Intent(Intent.ACTION_VIEW, gmmIntentUri)
                                    // setPackage limits the intent to the Maps app, so it is not
                                    // offered to other apps.
                                    mapIntent.setPackage("com.google.android.apps.maps")
                                    activity.startActivity(mapIntent)
                                } else if (activity.ordertype == "1") {
                                    val gmmIntentUri =
                                        Uri.parse(
                                            "google.navigation:q=" + orderList.data!![0].store!![0].storeLat!! + "," + orderList.data!![0].store!![0].storeLong!!
                                        )
                                    val mapIntent = Intent(Intent.ACTION_VIEW, gmmIntentUri)
                                    mapIntent.setPackage("com.google.android.apps.maps")
                                    activity.startActivity(mapIntent)
                                }
                            }
                        }
                    }
                    // ordertype "3" gets pick-up labels, "1" dine-in labels, and anything else
                    // delivery labels. "3" and "1" also change the final step to the served text
                    // and the track_order_ontheway image.
                    if (activity.ordertype == "3") {
                        if(LanguagePreferences(activity.context).Language() == "En"){
                            activity.txt_delivered_text.text = "" + activity.resources.getString(R.string.served)
                            activity.txt_delivered_desc.text =
                                "" + activity.resources.getString(R.string.your_order_has_been_served)
                        } else {
                            activity.txt_delivered_text.text = "" + activity.resources.getString(R.string.served_ar)
                            activity.txt_delivered_desc.text =
                                "" + activity.resources.getString(R.string.your_order_has_been_served_ar)
                        }
                        // Pick-up and dine-in set the delivered-step image to
                        // track_order_ontheway. The delivery branch does not set it, so that image
                        // keeps whatever the layout or an earlier load gave it.
                        activity.img_delivery_image.setImageDrawable(
                            activity.resources.getDrawable(
                                R.drawable.track_order_ontheway
                            )
                        )
                        if(LanguagePreferences(activity.context).Language() == "En"){
                            activity.txt_ordertype_date_time.text = "" + activity.context.resources.getString(R.string.pick_up)
                            activity.txt_order_type.text =
                                activity.resources.getString(R.string.pick_up) + " " + activity.resources.getString(R.string.at)
                            activity.txt_address.text =
                                "" + orderList.data!![0].store!![0].storeAddressEn
                            activity.txt_btn.text = "" + activity.resources.getString(R.string.get_direction)
                        } else {
                            activity.txt_ordertype_date_time.text = "" + activity.context.resources.getString(R.string.pick_up_ar)
                            activity.txt_order_type.text =
                                activity.resources.getString(R.string.pick_up_ar) + " " + activity.resources.getString(R.string.at_ar)
                            activity.txt_address.text =
                                "" + orderList.data!![0].store!![0].storeAddressAr
                            activity.txt_btn.text = "" + activity.resources.getString(R.string.get_direction_ar)

                        }

                    } else {
                        // Dine-in sets the image before the text, whereas pick-up sets it
                        // afterwards; apart from the dine-in labels, the resulting views are the
                        // same.
                        if (activity.ordertype == "1") {
                            activity.img_delivery_image.setImageDrawable(
                                activity.resources.getDrawable(
                                    R.drawable.track_order_ontheway
                                )
                            )
                            if(LanguagePreferences(activity.context).Language() == "En"){
                                activity.txt_delivered_text.text = "" + activity.resources.getString(R.string.served)
                                activity.txt_delivered_desc.text =
                                    "" + activity.resources.getString(R.string.your_order_has_been_served)
                                activity.txt_ordertype_date_time.text = "" + activity.context.resources.getString(R.string.dine_in)
                                activity.txt_order_type.text =
                                    activity.resources.getString(R.string.dine_in) + " " + activity.resources.getString(R.string.at)
                                activity.txt_address.text =
                                    "" + orderList.data!![0].store!![0].storeAddressEn
                                activity.txt_btn.text =
                                    "" + activity.resources.getString(R.string.get_direction)
                            } else {
                                activity.txt_delivered_text.text = "" + activity.resources.getString(R.string.served_ar)
                                activity.txt_delivered_desc.text =
                                    "" + activity.resources.getString(R.string.your_order_has_been_served_ar)
                                activity.txt_ordertype_date_time.text = "" + activity.context.resources.getString(R.string.dinein_ar)
                                activity.txt_order_type.text =
                                    activity.resources.getString(R.string.dinein_ar) + " " + activity.resources.getString(R.string.at_ar)
                                activity.txt_address.text =
                                    "" + orderList.data!![0].store!![0].storeAddressAr
                                activity.txt_btn.text =
                                    "" + activity.resources.getString(R.string.get_direction_ar)
                            }

                        } else {
                            // Other order types hide the location layout whatever the status. They
                            // read the first delivery address for houseName and details, so a null
                            // or empty address list throws at this point.
                            activity.location_layout.visibility = View.GONE
                            if(LanguagePreferences(activity.context).Language() == "En"){
                                activity.txt_ordertype_date_time.text = "" + activity.context.resources.getString(R.string.delivery)
                                // houseName "Home", for example, gives delivery, a space, to, a
                                // space and "Home".
                                activity.txt_order_type.text =
                                    activity.resources.getString(R.string.delivery) + " " + activity.resources.getString(
                                        R.string.to
                                    ) + " " + orderList.data!![0].deliveryAddress!![0].houseName
                                activity.txt_address.text =
                                    "" + orderList.data!![0].deliveryAddress!![0].details
                                activity.txt_btn.text =
                                    "" + activity.resources.getString(R.string.track_order)
                            } else {
                                activity.txt_ordertype_date_time.text = "" + activity.context.resources.getString(R.string.delivery_ar)
                                activity.txt_order_type.text = activity.resources.getString(R.string.delivery_ar) + " " + activity.resources.getString(
                                    R.string.to_ar
                                ) + " " + orderList.data!![0].deliveryAddress!![0].houseName
                                activity.txt_address.text = "" + orderList.data!![0].deliveryAddress!![0].details
                                activity.txt_btn.text = "" + activity.resources.getString(R.string.track_order_ar)
                            }

                        }
                    }
                    // The tracking list drives the step timeline, and entries are read by
                    // position, not searched. Index 0 fills the order time, 1 the accept row and 2
                    // the ready row. Index 3 fills the on-the-way row for delivery orders or the
                    // delivered row otherwise, and index 4 fills the delivered row. Each list size
                    // walks its entries again from index 0. Sizes other than 1 to 5 change
                    // nothing, and views are not reset first, so visibilities from an earlier load
                    // remain until a branch changes them.
                    if(orderList.data!![0].tracking != null){
                        if (orderList.data!![0].tracking!!.size != 0) {
                        if (orderList.data!![0].tracking!!.size == 1) {
                            // The first entry sets the order time only when its status id is 2;
                            // any other id leaves txt_order_time unchanged.
                            if (orderList.data!![0].tracking!![0].orderStatusId == 2) {
                                var date: Date? = null
                                try {
                                    // A failed parse leaves date null, and the date!! below then
                                    // throws into the outer catch.
                                    date = format.parse(orderList.data!![0].tracking!![0].time!!)
                                } catch (e: Exception) {
                                }
                                // The same choice of time format repeats for every step.
                                // orderTypeId "4" with sectionType 2 uses "hh:mm a dd/MM", which
                                // adds day and month; every other combination uses "hh:mm a".
                                if(orderList.data!![0].orderTypeId == "4" ){
                                    if(orderList.data!![0].sectionType == 2 ){
                                        activity.txt_order_time.text = "" + time_format1.format(date!!)
                                    } else {
                                        activity.txt_order_time.text = "" + time_format.format(date!!)
                                    }
                                } else {
                                    activity.txt_order_time.text = "" + time_format.format(date!!)
                                }

                            }

                        } else if (orderList.data!![0].tracking!!.size == 2) {
                            // Size 2 begins with the same first-entry handling as size 1.
                            if (orderList.data!![0].tracking!![0].orderStatusId == 2) {
                                var date: Date? = null
                                try {
                                    date = format.parse(orderList.data!![0].tracking!![0].time!!)
                                } catch (e: Exception) {
                                }
                                if(orderList.data!![0].orderTypeId == "4" ){
                                    if(orderList.data!![0].sectionType == 2 ){
                                        activity.txt_order_time.text = "" + time_format1.format(date!!)
                                    } else {
                                        activity.txt_order_time.text = "" + time_format.format(date!!)
                                    }
                                } else {
                                    activity.txt_order_time.text = "" + time_format.format(date!!)
                                }

                            }
                            // For the second entry, status id 6 fills the accept row with accepted
                            // text and time. Ids 4 or 5 turn it into a cancelled row and hide the
                            // ready, on-the-way and delivery rows after it. Any other id leaves
                            // the row as it was.
                            if (orderList.data!![0].tracking!![1].orderStatusId == 6) {
                                var date: Date? = null
                                try {
                                    date = format.parse(orderList.data!![0].tracking!![1].time!!)
                                } catch (e: java.lang.Exception) {
                                }
                                // txt_accept_desc is made visible here; the status block after the
                                // timeline may still replace its text.
                                activity.txt_accept_desc.visibility = View.VISIBLE
                                if(LanguagePreferences(activity.context).Language() == "En"){

                                activity.txt_accept_text.text = "" + activity.context.resources.getString(R.string.accepted)
                                activity.txt_accept_desc.text =
                                    "" + activity.context.resources.getString(R.string.your_order_is_accepted)
                                } else {
                                    activity.txt_accept_text.text = "" + activity.context.resources.getString(R.string.accepted_ar)
                                    activity.txt_accept_desc.text =
                                        "" + activity.context.resources.getString(R.string.your_order_is_accepted_ar)
                                }
                                // With a theme colour enabled, the row's background must already
                                // be a GradientDrawable, because it is cast and recoloured in
                                // place with foregroundColor parsed by Color.parseColor. Otherwise
                                // the background is replaced by track_order_selected. A different
                                // background type or an unparseable colour throws into the outer
                                // catch.
                                if (UserPreferences(activity).checkThemeColor()!!) {
                                    val emailDrawable = activity.accept_imagebg_layout.background as GradientDrawable
                                    emailDrawable.setColor((Color.parseColor(UserPreferences(activity).foregroundColor())))
                                } else {
                                    activity.accept_imagebg_layout.background = activity.resources.getDrawable(R.drawable.track_order_selected)
                                }
                                if(orderList.data!![0].orderTypeId == "4" ){
                                    if(orderList.data!![0].sectionType == 2 ){
                                        activity.txt_accept_time.text = "" + time_format1.format(date!!)
                                    } else {
                                        activity.txt_accept_time.text = "" + time_format.format(date!!)
                                    }
                                } else {
                                    activity.txt_accept_time.text = "" + time_format.format(date!!)
                                }

                                activity.txt_accept_time.visibility = View.VISIBLE
                            } else if (orderList.data!![0].tracking!![1].orderStatusId == 4 || orderList.data!![0].tracking!![1].orderStatusId == 5) {
                                var date: Date? = null
                                try {
                                    date = format.parse(orderList.data!![0].tracking!![1].time!!)
                                } catch (e: Exception) {
                                }
                                activity.txt_accept_desc.visibility = View.VISIBLE
                                activity.txt_accept_time.visibility = View.VISIBLE
                                if (UserPreferences(activity).checkThemeColor()!!) {
                                    val emailDrawable = activity.accept_imagebg_layout.background as GradientDrawable
                                    emailDrawable.setColor((Color.parseColor(UserPreferences(activity).foregroundColor())))
                                } else {
                                    activity.accept_imagebg_layout.background = activity.resources.getDrawable(R.drawable.track_order_selected)
                                }
                                activity.txt_accept_desc.visibility = View.VISIBLE
                                if(LanguagePreferences(activity.context).Language() == "En"){
                                    activity.txt_accept_text.text = "" + activity.context.resources.getString(R.string.cancel)
                                    activity.txt_accept_desc.text =
                                        "" + activity.context.resources.getString(R.string.your_order_has_been_cancelled)
                                } else {
                                    activity.txt_accept_text.text = "" + activity.context.resources.getString(R.string.cancel_ar)
                                    activity.txt_accept_desc.text =
                                        "" + activity.context.resources.getString(R.string.your_order_has_been_cancelled_ar)
                                }
                                if(orderList.data!![0].orderTypeId == "4" ){
                                    if(orderList.data!![0].sectionType == 2 ){
                                        activity.txt_accept_time.text = "" + time_format1.format(date!!)
                                    } else {
                                        activity.txt_accept_time.text = "" + time_format.format(date!!)
                                    }
                                } else {
                                    activity.txt_accept_time.text = "" + time_format.format(date!!)
                                }

                                // A cancel at this step swaps the accept image for the cancel
                                // image and removes the accept line, the accept view and all later
                                // step rows.
                                activity.img_accept_image.visibility = View.GONE
                                activity.cancel_order_accept_image.visibility = View.VISIBLE
                                activity.accept_line.visibility = View.GONE
                                activity.accept_view.visibility = View.GONE
                                activity.ready_layout_track.visibility = View.GONE
                                activity.ontheway_layout_track.visibility = View.GONE
                                activity.delivery_layout_track.visibility = View.GONE
                            }
                        } else if (orderList.data!![0].tracking!!.size == 3) {
                            // Size 3 repeats the order-time and accepted handling of size 2,
                            // without its cancel case, and then adds the third entry.
                            if (orderList.data!![0].tracking!![0].orderStatusId == 2) {
                                var date: Date? = null
                                try {
                                    date = format.parse(orderList.data!![0].tracking!![0].time!!)
                                } catch (e: Exception) {
                                }
                                if(orderList.data!![0].orderTypeId == "4" ){
                                    if(orderList.data!![0].sectionType == 2 ){
                                        activity.txt_order_time.text = "" + time_format1.format(date!!)
                                    } else {
                                        activity.txt_order_time.text = "" + time_format.format(date!!)
                                    }
                                } else {
                                    activity.txt_order_time.text = "" + time_format.format(date!!)
                                }

                            }
                            // Only status 6 is handled for the second entry here; 4 or 5 at this
                            // position leave the accept row as an earlier load set it.
                            if (orderList.data!![0].tracking!![1].orderStatusId == 6) {
                                var date: Date? = null
                                try {
                                    date = format.parse(orderList.data!![0].tracking!![1].time!!)
                                } catch (e: Exception) {
                                }
                                activity.txt_accept_desc.visibility = View.VISIBLE
                                if(LanguagePreferences(activity.context).Language() == "En"){
                                    activity.txt_accept_text.text = "" + activity.context.resources.getString(R.string.accepted)
                                    activity.txt_accept_desc.text =
                                        "" + activity.context.resources.getString(R.string.your_order_is_accepted)
                                } else {
                                    activity.txt_accept_text.text = "" + activity.context.resources.getString(R.string.accepted_ar)
                                    activity.txt_accept_desc.text =
                                        "" + activity.context.resources.getString(R.string.your_order_is_accepted_ar)
                                }
                                if (UserPreferences(activity).checkThemeColor()!!) {
                                    val emailDrawable = activity.accept_imagebg_layout.background as GradientDrawable
                                    emailDrawable.setColor((Color.parseColor(UserPreferences(activity).foregroundColor())))
                                } else {
                                    activity.accept_imagebg_layout.background = activity.resources.getDrawable(R.drawable.track_order_selected)
                                }
                                if(orderList.data!![0].orderTypeId == "4" ){
                                    if(orderList.data!![0].sectionType == 2 ){
                                        activity.txt_accept_time.text = "" + time_format1.format(date!!)
                                    } else {
                                        activity.txt_accept_time.text = "" + time_format.format(date!!)
                                    }
                                } else {
                                    activity.txt_accept_time.text = "" + time_format.format(date!!)
                                }

                                activity.txt_accept_time.visibility = View.VISIBLE
                            }
                            // The third entry is examined only while the order's English status
                            // name is not "Accept". Status id 7 fills the ready row and shows the
                            // remaining rows. Ids 4 or 5 mark the ready row cancelled and hide the
                            // on-the-way and delivery rows.
                            if (orderList.data!![0].orderStatusEn != "Accept") {
                                if (orderList.data!![0].tracking!![2].orderStatusId == 7) {
                                    var date: Date? = null
                                    try {
                                        date = format.parse(orderList.data!![0].tracking!![2].time!!)
                                    } catch (e: Exception) {
                                    }
                                    if (UserPreferences(activity).checkThemeColor()!!) {
                                        val emailDrawable = activity.ready_imagebg_layout.background as GradientDrawable
                                        emailDrawable.setColor((Color.parseColor(UserPreferences(activity).foregroundColor())))
                                    } else {
                                        activity.ready_imagebg_layout.background = activity.resources.getDrawable(R.drawable.track_order_selected)
                                    }
                                    if(orderList.data!![0].orderTypeId == "4" ){
                                        if(orderList.data!![0].sectionType == 2 ){
                                            activity.txt_ready_time.text = "" + time_format1.format(date!!)
                                        } else {
                                            activity.txt_ready_time.text = "" + time_format.format(date!!)
                                        }
                                    } else {
                                        activity.txt_ready_time.text = "" + time_format.format(date!!)
                                    }
                                    // The ready and delivery rows are shown, while the on-the-way
                                    // row keeps the visibility that the order-type check gave it.
                                    activity.txt_ready_desc.visibility = View.VISIBLE
                                    activity.txt_ready_time.visibility = View.VISIBLE
                                    activity.ready_layout_track.visibility = View.VISIBLE
                                    if (activity.ontheway_layout_track.visibility == View.VISIBLE) {
                                        activity.ontheway_layout_track.visibility = View.VISIBLE
                                    }
                                    activity.delivery_layout_track.visibility = View.VISIBLE
                                } else if (orderList.data!![0].tracking!![2].orderStatusId == 4 || orderList.data!![0].tracking!![2].orderStatusId == 5) {
                                    var date: Date? = null
                                    try {
                                        date = format.parse(orderList.data!![0].tracking!![2].time!!)
                                    } catch (e: Exception) {
                                    }
                                    if (UserPreferences(activity).checkThemeColor()!!) {
                                        val emailDrawable = activity.ready_imagebg_layout.background as GradientDrawable
                                        emailDrawable.setColor((Color.parseColor(UserPreferences(activity).foregroundColor())))
                                    } else {
                                        activity.ready_imagebg_layout.background = activity.resources.getDrawable(R.drawable.track_order_selected)
                                    }
                                    if(LanguagePreferences(activity.context).Language() == "En"){
                                        activity.txt_ready_text.text = "" + activity.context.resources.getString(R.string.cancel)
                                        activity.txt_ready_desc.text =
                                            "" + activity.context.resources.getString(R.string.your_order_has_been_cancelled)
                                    } else {
                                        activity.txt_ready_text.text = "" + activity.context.resources.getString(R.string.cancel_ar)
                                        activity.txt_ready_desc.text =
                                            "" + activity.context.resources.getString(R.string.your_order_has_been_cancelled_ar)
                                    }
                                    if(orderList.data!![0].orderTypeId == "4" ){
                                        if(orderList.data!![0].sectionType == 2 ){
                                            activity.txt_ready_time.text = "" + time_format1.format(date!!)
                                        } else {
                                            activity.txt_ready_time.text = "" + time_format.format(date!!)
                                        }
                                    } else {
                                        activity.txt_ready_time.text = "" + time_format.format(date!!)
                                    }
                                    activity.txt_ready_desc.visibility = View.VISIBLE
                                    activity.txt_ready_time.visibility = View.VISIBLE
                                    // The ready row's normal image is swapped for its cancel
                                    // image, and its line and view are removed.
                                    activity.img_ready_image.visibility = View.GONE
                                    activity.cancel_order_ready_image.visibility = View.VISIBLE
                                    activity.ready_line.visibility = View.GONE
                                    activity.ready_view.visibility = View.GONE
                                    activity.ready_layout_track.visibility = View.VISIBLE
                                    activity.ontheway_layout_track.visibility = View.GONE
                                    activity.delivery_layout_track.visibility = View.GONE
                                }
                            }
                        } else if (orderList.data!![0].tracking!!.size == 4) {
                            // Size 4 repeats the first three steps without the status-name gate
                            // and without their cancel cases. The fourth entry is then read
                            // against the on-the-way row's visibility.
                            if (orderList.data!![0].tracking!![0].orderStatusId == 2) {
                                var date: Date? = null
                                try {
                                    date = format.parse(orderList.data!![0].tracking!![0].time!!)
                                } catch (e: Exception) {
                                }
                                if(orderList.data!![0].orderTypeId == "4" ){
                                    if(orderList.data!![0].sectionType == 2 ){
                                        activity.txt_order_time.text = "" + time_format1.format(date!!)
                                    } else {
                                        activity.txt_order_time.text = "" + time_format.format(date!!)
                                    }
                                } else {
                                    activity.txt_order_time.text = "" + time_format.format(date!!)
                                }

                            }
                            if (orderList.data!![0].tracking!![1].orderStatusId == 6) {
                                var date: Date? = null
                                try {
                                    date = format.parse(orderList.data!![0].tracking!![1].time!!)
                                } catch (e: Exception) {
                                }
                                activity.txt_accept_desc.visibility = View.VISIBLE
                                if(LanguagePreferences(activity.context).Language() == "En"){
                                    activity.txt_accept_text.text = "" + activity.context.resources.getString(R.string.accepted)
                                    activity.txt_accept_desc.text =
                                        "" + activity.context.resources.getString(R.string.your_order_is_accepted)
                                } else {
                                    activity.txt_accept_text.text = "" + activity.context.resources.getString(R.string.accepted_ar)
                                    activity.txt_accept_desc.text =
                                        "" + activity.context.resources.getString(R.string.your_order_is_accepted_ar)
                                }
                                if (UserPreferences(activity).checkThemeColor()!!) {
                                    val emailDrawable = activity.accept_imagebg_layout.background as GradientDrawable
                                    emailDrawable.setColor((Color.parseColor(UserPreferences(activity).foregroundColor())))
                                } else {
                                    activity.accept_imagebg_layout.background = activity.resources.getDrawable(R.drawable.track_order_selected)
                                }
                                if(orderList.data!![0].orderTypeId == "4" ){
                                    if(orderList.data!![0].sectionType == 2 ){
                                        activity.txt_accept_time.text = "" + time_format1.format(date!!)
                                    } else {
                                        activity.txt_accept_time.text = "" + time_format.format(date!!)
                                    }
                                } else {
                                    activity.txt_accept_time.text = "" + time_format.format(date!!)
                                }

                                activity.txt_accept_time.visibility = View.VISIBLE
                            }
                            // Unlike size 3, this ready step fills only the time and description;
                            // row visibilities are left to the fourth-entry handling below.
                            if (orderList.data!![0].tracking!![2].orderStatusId == 7) {
                                var date: Date? = null
                                try {
                                    date = format.parse(orderList.data!![0].tracking!![2].time!!)
                                } catch (e: Exception) {
                                }
                                if (UserPreferences(activity).checkThemeColor()!!) {
                                    val emailDrawable = activity.ready_imagebg_layout.background as GradientDrawable
                                    emailDrawable.setColor((Color.parseColor(UserPreferences(activity).foregroundColor())))
                                } else {
                                    activity.ready_imagebg_layout.background = activity.resources.getDrawable(R.drawable.track_order_selected)
                                }
                                if(orderList.data!![0].orderTypeId == "4" ){
                                    if(orderList.data!![0].sectionType == 2 ){
                                        activity.txt_ready_time.text = "" + time_format1.format(date!!)
                                    } else {
                                        activity.txt_ready_time.text = "" + time_format.format(date!!)
                                    }
                                } else {
                                    activity.txt_ready_time.text = "" + time_format.format(date!!)
                                }
                                activity.txt_ready_desc.visibility = View.VISIBLE
                                activity.txt_ready_time.visibility = View.VISIBLE
                            }
                            // The on-the-way row's visibility, set from orderTypeEn earlier,
                            // decides what the fourth entry means. For delivery orders it is the
                            // on-the-way step: status 9, or 4 and 5 for a cancel. For other orders
                            // it is the delivered step: status 10, or 4 and 5.
                            if (activity.ontheway_layout_track.visibility == View.VISIBLE) {
                                if (orderList.data!![0].tracking!![3].orderStatusId == 9) {
                                    // With sectionType 1 and a tracking URL, the call-driver card
                                    // shows when a contact exists, and the static image replaces
                                    // the gif. With sectionType 1 and only a contact, just the
                                    // card shows. Any other sectionType, or type 1 with neither
                                    // URL nor contact, hides the card. galaxyDriverDetails is
                                    // asserted non-null for each test.
                                    if (orderList.data!![0].sectionType == 1 && orderList.data!![0].galaxyDriverDetails!!.trackingUrl != "") {
                                        if (orderList.data!![0].galaxyDriverDetails!!.contact != "") {
                                            activity.card_call_driver.visibility = View.VISIBLE
                                        }
                                        activity.img_ontheway_image.visibility = View.VISIBLE
                                        activity.ontheway_gif.visibility = View.GONE
                                    } else if (orderList.data!![0].sectionType == 1 && orderList.data!![0].galaxyDriverDetails!!.contact != "") {
                                        activity.card_call_driver.visibility = View.VISIBLE
                                    } else {
                                        activity.card_call_driver.visibility = View.GONE
                                    }
                                    // Tapping the on-the-way icon opens the tracking URL with
                                    // ACTION_VIEW. The listener checks sectionType, the URL and
                                    // the fourth entry's status again at tap time, using the
                                    // captured orderList, and a later response replaces it.
                                    activity.ontheway_imagebg_layout.setOnClickListener {
                                        if (orderList.data!![0].sectionType == 1) {
                                            if (orderList.data!![0].galaxyDriverDetails!!.trackingUrl != "") {
                                                if (orderList.data!![0].tracking!![3].orderStatusId == 9) {
                                                    val trackingUri = Uri.parse(orderList.data!![0].galaxyDriverDetails!!.trackingUrl)
                                                    activity.startActivity(Intent(Intent.ACTION_VIEW, trackingUri))
                                                }
                                            }
                                        }
                                    }
                                    // The fourth entry's time is parsed after the listeners are
                                    // installed; neither listener uses it.
                                    var date: Date? = null
                                    try {
                                        date = format.parse(orderList.data!![0].tracking!![3].time!!)
                                    } catch (e: Exception) {
                                    }
                                    // The driver-info listener shows the fourth entry's comment in
                                    // a one-button dialog, with title and button in the current
                                    // language; the view itself is hidden a few steps further on.
                                    activity.driver_info.setOnClickListener {
                                        if(LanguagePreferences(activity).Language() == "En"){
                                            Constants.showOneButtonAlertDialog(
                                                "" + orderList.data!![0].tracking!![3].comment,
                                                activity.resources.getString(R.string.driver_info),
                                                activity.resources.getString(R.string.ok),
                                                activity
                                            )
                                        } else {
                                            Constants.showOneButtonAlertDialog(
                                                "" + orderList.data!![0].tracking!![3].comment,
                                                activity.resources.getString(R.string.driver_info_ar),
                                                activity.resources.getString(R.string.ok_ar),
                                                activity
                                            )
                                        }
                                    }
                                    // The on-the-way background is coloured the same way as the
                                    // earlier rows.
                                    if (UserPreferences(activity).checkThemeColor()!!) {
                                        val emailDrawable = activity.ontheway_imagebg_layout.background as GradientDrawable
                                        emailDrawable.setColor((Color.parseColor(UserPreferences(activity).foregroundColor())))
                                    } else {
                                        activity.ontheway_imagebg_layout.background = activity.resources.getDrawable(R.drawable.track_order_selected)
                                    }
                                    if(orderList.data!![0].orderTypeId == "4" ){
                                        if(orderList.data!![0].sectionType == 2 ){
                                            activity.txt_ontheway_time.text = "" + time_format1.format(date!!)
                                        } else {
                                            activity.txt_ontheway_time.text = "" + time_format.format(date!!)
                                        }
                                    } else {
                                        activity.txt_ontheway_time.text = "" + time_format.format(date!!)
                                    }
                                    activity.txt_ontheway_desc.visibility = View.VISIBLE
                                    activity.txt_ontheway_time.visibility = View.VISIBLE
                                    activity.driver_info.visibility = View.GONE
                                    // The on-the-way step shows all three later rows.
                                    activity.ready_layout_track.visibility = View.VISIBLE
                                    activity.ontheway_layout_track.visibility = View.VISIBLE
                                    activity.delivery_layout_track.visibility = View.VISIBLE
                                } else if (orderList.data!![0].tracking!![3].orderStatusId == 4 || orderList.data!![0].tracking!![3].orderStatusId == 5) {
                                    var date: Date? = null
                                    try {
                                        date = format.parse(orderList.data!![0].tracking!![3].time!!)
                                    } catch (e: Exception) {
                                    }
                                    if (UserPreferences(activity).checkThemeColor()!!) {
                                        val emailDrawable = activity.ontheway_imagebg_layout.background as GradientDrawable
                                        emailDrawable.setColor((Color.parseColor(UserPreferences(activity).foregroundColor())))
                                    } else {
                                        activity.ontheway_imagebg_layout.background = activity.resources.getDrawable(R.drawable.track_order_selected)
                                    }
                                    if(LanguagePreferences(activity.context).Language() == "En"){
                                        activity.txt_ontheway_text.text = "" + activity.context.resources.getString(R.string.cancel)
                                        activity.txt_ontheway_desc.text =
                                            "" + activity.context.resources.getString(R.string.your_order_has_been_cancelled)
                                    } else {
                                        activity.txt_ontheway_text.text = "" + activity.context.resources.getString(R.string.cancel_ar)
                                        activity.txt_ontheway_desc.text =
                                            "" + activity.context.resources.getString(R.string.your_order_has_been_cancelled_ar)
                                    }
                                    if(orderList.data!![0].orderTypeId == "4" ){
                                        if(orderList.data!![0].sectionType == 2 ){
                                            activity.txt_ontheway_time.text = "" + time_format1.format(date!!)
                                        } else {
                                            activity.txt_ontheway_time.text = "" + time_format.format(date!!)
                                        }
                                    } else {
                                        activity.txt_ontheway_time.text = "" + time_format.format(date!!)
                                    }
                                    activity.txt_ontheway_desc.visibility = View.VISIBLE
                                    activity.txt_ontheway_time.visibility = View.VISIBLE
                                    activity.img_ontheway_image.visibility = View.GONE
                                    activity.cancel_order_ontheway_image.visibility = View.VISIBLE
                                    activity.ontheway_line.visibility = View.GONE
                                    activity.ontheway_view.visibility = View.GONE
                                    activity.ready_layout_track.visibility = View.VISIBLE
                                    activity.ontheway_layout_track.visibility = View.VISIBLE
                                    activity.delivery_layout_track.visibility = View.GONE
                                }
                            } else if (activity.ontheway_layout_track.visibility == View.GONE) {
                                // For non-delivery orders, status 10 at the fourth entry completes
                                // the delivered row and shows bottom_bar; 4 or 5 mark it cancelled
                                // with the cancel image.
                                if (orderList.data!![0].tracking!![3].orderStatusId == 10) {
                                    activity.img_ontheway_image.visibility = View.VISIBLE
                                    activity.ontheway_gif.visibility = View.GONE
                                    var date: Date? = null
                                    try {
                                        date = format.parse(orderList.data!![0].tracking!![3].time!!)
                                    } catch (e: Exception) {
                                    }
                                    if (UserPreferences(activity).checkThemeColor()!!) {
                                        val emailDrawable = activity.delivery_imagebg_layout.background as GradientDrawable
                                        emailDrawable.setColor((Color.parseColor(UserPreferences(activity).foregroundColor())))
                                    } else {
                                        activity.delivery_imagebg_layout.background = activity.resources.getDrawable(R.drawable.track_order_selected)
                                    }
                                    if(orderList.data!![0].orderTypeId == "4" ){
                                        if(orderList.data!![0].sectionType == 2 ){
                                            activity.txt_delivered_time.text = "" + time_format1.format(date!!)
                                        } else {
                                            activity.txt_delivered_time.text = "" + time_format.format(date!!)
                                        }
                                    } else {
                                        activity.txt_delivered_time.text = "" + time_format.format(date!!)
                                    }
                                    activity.txt_delivered_desc.visibility = View.VISIBLE
                                    activity.txt_delivered_time.visibility = View.VISIBLE
                                    activity.ready_layout_track.visibility = View.VISIBLE
                                    activity.delivery_layout_track.visibility = View.VISIBLE
                                    // bottom_bar is made visible only once a delivered step with
                                    // status 10 is reached, and nothing in this class hides it
                                    // again.
                                    activity.bottom_bar.visibility = View.VISIBLE
                                } else if (orderList.data!![0].tracking!![3].orderStatusId == 4 || orderList.data!![0].tracking!![3].orderStatusId == 5) {
                                    var date: Date? = null
                                    try {
                                        date = format.parse(orderList.data!![0].tracking!![3].time!!)
                                    } catch (e: Exception) {
                                    }
                                    if (UserPreferences(activity).checkThemeColor()!!) {
                                        val emailDrawable = activity.delivery_imagebg_layout.background as GradientDrawable
                                        emailDrawable.setColor((Color.parseColor(UserPreferences(activity).foregroundColor())))
                                    } else {
                                        activity.delivery_imagebg_layout.background = activity.resources.getDrawable(R.drawable.track_order_selected)
                                    }
                                    if(LanguagePreferences(activity.context).Language() == "En"){
                                        activity.txt_delivered_text.text = "" + activity.context.resources.getString(R.string.cancel)
                                        activity.txt_delivered_desc.text =
                                            "" + activity.context.resources.getString(R.string.your_order_has_been_cancelled)
                                    } else {
                                        activity.txt_delivered_text.text = "" + activity.context.resources.getString(R.string.cancel_ar)
                                        activity.txt_delivered_desc.text =
                                            "" + activity.context.resources.getString(R.string.your_order_has_been_cancelled_ar)
                                    }
                                    if(orderList.data!![0].orderTypeId == "4" ){
                                        if(orderList.data!![0].sectionType == 2 ){
                                            activity.txt_delivered_time.text = "" + time_format1.format(date!!)
                                        } else {
                                            activity.txt_delivered_time.text = "" + time_format.format(date!!)
                                        }
                                    } else {
                                        activity.txt_delivered_time.text = "" + time_format.format(date!!)
                                    }
                                    activity.txt_delivered_desc.visibility = View.VISIBLE
                                    activity.txt_delivered_time.visibility = View.VISIBLE
                                    // A cancelled delivered step swaps in
                                    // cancel_order_delivery_image in place of the delivery image.
                                    activity.img_delivery_image.visibility = View.GONE
                                    activity.cancel_order_delivery_image.visibility = View.VISIBLE
                                    activity.ready_layout_track.visibility = View.VISIBLE
                                    activity.delivery_layout_track.visibility = View.VISIBLE
                                }
                            }
                        } else if (orderList.data!![0].tracking!!.size == 5) {
                            // Size 5 repeats steps 0 to 3 and then reads the fifth entry as the
                            // delivered step for every order type.
                            if (orderList.data!![0].tracking!![0].orderStatusId == 2) {
                                var date: Date? = null
                                try {
                                    date = format.parse(orderList.data!![0].tracking!![0].time!!)
                                } catch (e: Exception) {
                                }
                                if(orderList.data!![0].orderTypeId == "4" ){
                                    if(orderList.data!![0].sectionType == 2 ){
                                        activity.txt_order_time.text = "" + time_format1.format(date!!)
                                    } else {
                                        activity.txt_order_time.text = "" + time_format.format(date!!)
                                    }
                                } else {
                                    activity.txt_order_time.text = "" + time_format.format(date!!)
                                }

                            }
                            if (orderList.data!![0].tracking!![1].orderStatusId == 6) {
                                var date: Date? = null
                                try {
                                    date = format.parse(orderList.data!![0].tracking!![1].time!!)
                                } catch (e: Exception) {
                                }
                                activity.txt_accept_desc.visibility = View.VISIBLE
                                if(LanguagePreferences(activity.context).Language() == "En"){
                                    activity.txt_accept_text.text = "" + activity.context.resources.getString(R.string.accepted)
                                    activity.txt_accept_desc.text =
                                        "" + activity.context.resources.getString(R.string.your_order_is_accepted)
                                } else {
                                    activity.txt_accept_text.text = "" + activity.context.resources.getString(R.string.accepted_ar)
                                    activity.txt_accept_desc.text =
                                        "" + activity.context.resources.getString(R.string.your_order_is_accepted_ar)
                                }
                                if (UserPreferences(activity).checkThemeColor()!!) {
                                    val emailDrawable = activity.accept_imagebg_layout.background as GradientDrawable
                                    emailDrawable.setColor((Color.parseColor(UserPreferences(activity).foregroundColor())))
                                } else {
                                    activity.accept_imagebg_layout.background = activity.resources.getDrawable(R.drawable.track_order_selected)
                                }
                                if(orderList.data!![0].orderTypeId == "4" ){
                                    if(orderList.data!![0].sectionType == 2 ){
                                        activity.txt_accept_time.text = "" + time_format1.format(date!!)
                                    } else {
                                        activity.txt_accept_time.text = "" + time_format.format(date!!)
                                    }
                                } else {
                                    activity.txt_accept_time.text = "" + time_format.format(date!!)
                                }

                                activity.txt_accept_time.visibility = View.VISIBLE
                            }
                            if (orderList.data!![0].tracking!![2].orderStatusId == 7) {
                                var date: Date? = null
                                try {
                                    date = format.parse(orderList.data!![0].tracking!![2].time!!)
                                } catch (e: Exception) {
                                }
                                if (UserPreferences(activity).checkThemeColor()!!) {
                                    val emailDrawable = activity.ready_imagebg_layout.background as GradientDrawable
                                    emailDrawable.setColor((Color.parseColor(UserPreferences(activity).foregroundColor())))
                                } else {
                                    activity.ready_imagebg_layout.background = activity.resources.getDrawable(R.drawable.track_order_selected)
                                }
                                if(orderList.data!![0].orderTypeId == "4" ){
                                    if(orderList.data!![0].sectionType == 2 ){
                                        activity.txt_ready_time.text = "" + time_format1.format(date!!)
                                    } else {
                                        activity.txt_ready_time.text = "" + time_format.format(date!!)
                                    }
                                } else {
                                    activity.txt_ready_time.text = "" + time_format.format(date!!)
                                }
                                activity.txt_ready_desc.visibility = View.VISIBLE
                                activity.txt_ready_time.visibility = View.VISIBLE
                                // Logs the ready entry's raw time string as received, before any
                                // parsing.
                                Log.i("TAG", "onResponse: " + orderList.data!![0].tracking!![2].time)
                            }
                            // For delivery orders only status 9 is handled at the fourth entry
                            // here. It fills the text, time and listeners but leaves row
                            // visibilities to the fifth entry, unlike size 4.
                            if (activity.ontheway_layout_track.visibility == View.VISIBLE) {
                                if (orderList.data!![0].tracking!![3].orderStatusId == 9) {
                                    if (orderList.data!![0].sectionType == 1 && orderList.data!![0].galaxyDriverDetails!!.trackingUrl != "") {
                                        if (orderList.data!![0].galaxyDriverDetails!!.contact != "") {
                                            activity.card_call_driver.visibility = View.VISIBLE
                                        }
                                        activity.img_ontheway_image.visibility = View.VISIBLE
                                        activity.ontheway_gif.visibility = View.GONE
                                    } else if (orderList.data!![0].sectionType == 1 && orderList.data!![0].galaxyDriverDetails!!.contact != "") {
                                        activity.card_call_driver.visibility = View.VISIBLE
                                    } else {
                                        activity.card_call_driver.visibility = View.GONE
                                    }
                                    activity.ontheway_imagebg_layout.setOnClickListener {
                                        if (orderList.data!![0].sectionType == 1) {
                                            if (orderList.data!![0].galaxyDriverDetails!!.trackingUrl != "") {
                                                if (orderList.data!![0].tracking!![3].orderStatusId == 9) {
                                                    val trackingUri = Uri.parse(orderList.data!![0].galaxyDriverDetails!!.trackingUrl)
                                                    activity.startActivity(Intent(Intent.ACTION_VIEW, trackingUri))
                                                }
                                            }
                                        }
                                    }
                                    var date: Date? = null
                                    try {
                                        date = format.parse(orderList.data!![0].tracking!![3].time!!)
                                    } catch (e: Exception) {
                                    }
                                    activity.driver_info.setOnClickListener {
                                        if(LanguagePreferences(activity).Language() == "En"){
                                            Constants.showOneButtonAlertDialog(
                                                "" + orderList.data!![0].tracking!![3].comment,
                                                activity.resources.getString(R.string.driver_info),
                                                activity.resources.getString(R.string.ok),
                                                activity
                                            )
                                        } else {
                                            Constants.showOneButtonAlertDialog(
                                                "" + orderList.data!![0].tracking!![3].comment,
                                                activity.resources.getString(R.string.driver_info_ar),
                                                activity.resources.getString(R.string.ok_ar),
                                                activity
                                            )
                                        }
                                    }
                                    if (UserPreferences(activity).checkThemeColor()!!) {
                                        val emailDrawable = activity.ontheway_imagebg_layout.background as GradientDrawable
                                        emailDrawable.setColor((Color.parseColor(UserPreferences(activity).foregroundColor())))
                                    } else {
                                        activity.ontheway_imagebg_layout.background = activity.resources.getDrawable(R.drawable.track_order_selected)
                                    }
                                    if(orderList.data!![0].orderTypeId == "4" ){
                                        if(orderList.data!![0].sectionType == 2 ){
                                            activity.txt_ontheway_time.text = "" + time_format1.format(date!!)
                                        } else {
                                            activity.txt_ontheway_time.text = "" + time_format.format(date!!)
                                        }
                                    } else {
                                        activity.txt_ontheway_time.text = "" + time_format.format(date!!)
                                    }
                                    activity.txt_ontheway_desc.visibility = View.VISIBLE
                                    activity.txt_ontheway_time.visibility = View.VISIBLE
                                    activity.driver_info.visibility = View.GONE
                                }
                            } else if (activity.ontheway_layout_track.visibility == View.GONE) {
                                // For non-delivery orders, status 10 at the fourth entry already
                                // completes the delivered row. A fifth entry that also has status
                                // 10 writes the row again with its own time.
                                if (orderList.data!![0].tracking!![3].orderStatusId == 10) {
                                    activity.img_ontheway_image.visibility = View.VISIBLE
                                    activity.ontheway_gif.visibility = View.GONE
                                    var date: Date? = null
                                    try {
                                        date = format.parse(orderList.data!![0].tracking!![3].time!!)
                                    } catch (e: Exception) {
                                    }
                                    if (UserPreferences(activity).checkThemeColor()!!) {
                                        val emailDrawable = activity.delivery_imagebg_layout.background as GradientDrawable
                                        emailDrawable.setColor((Color.parseColor(UserPreferences(activity).foregroundColor())))
                                    } else {
                                        activity.delivery_imagebg_layout.background = activity.resources.getDrawable(R.drawable.track_order_selected)
                                    }
                                    if(orderList.data!![0].orderTypeId == "4" ){
                                        if(orderList.data!![0].sectionType == 2 ){
                                            activity.txt_delivered_time.text = "" + time_format1.format(date!!)
                                        } else {
                                            activity.txt_delivered_time.text = "" + time_format.format(date!!)
                                        }
                                    } else {
                                        activity.txt_delivered_time.text = "" + time_format.format(date!!)
                                    }
                                    activity.txt_delivered_desc.visibility = View.VISIBLE
                                    activity.txt_delivered_time.visibility = View.VISIBLE
                                    activity.bottom_bar.visibility = View.VISIBLE
                                }
                            }
                            // A fifth entry with status 10 completes the delivered row and shows
                            // bottom_bar, the ready row and the delivery row; 4 or 5 mark the
                            // delivered step cancelled.
                            if (orderList.data!![0].tracking!![4].orderStatusId == 10) {
                                activity.img_ontheway_image.visibility = View.VISIBLE
                                activity.ontheway_gif.visibility = View.GONE
                                var date: Date? = null
                                try {
                                    date = format.parse(orderList.data!![0].tracking!![4].time!!)
                                } catch (e: Exception) {
                                }
                                if (UserPreferences(activity).checkThemeColor()!!) {
                                    val emailDrawable = activity.delivery_imagebg_layout.background as GradientDrawable
                                    emailDrawable.setColor((Color.parseColor(UserPreferences(activity).foregroundColor())))
                                } else {
                                    activity.delivery_imagebg_layout.background = activity.resources.getDrawable(R.drawable.track_order_selected)
                                }
                                if(orderList.data!![0].orderTypeId == "4" ){
                                    if(orderList.data!![0].sectionType == 2 ){
                                        activity.txt_delivered_time.text = "" + time_format1.format(date!!)
                                    } else {
                                        activity.txt_delivered_time.text = "" + time_format.format(date!!)
                                    }
                                } else {
                                    activity.txt_delivered_time.text = "" + time_format.format(date!!)
                                }
                                activity.txt_delivered_desc.visibility = View.VISIBLE
                                activity.txt_delivered_time.visibility = View.VISIBLE
                                activity.bottom_bar.visibility = View.VISIBLE
                                activity.ready_layout_track.visibility = View.VISIBLE
                                if (activity.ontheway_layout_track.visibility == View.VISIBLE) {
                                    activity.ontheway_layout_track.visibility = View.VISIBLE
                                }
                                activity.delivery_layout_track.visibility = View.VISIBLE
                            } else if (orderList.data!![0].tracking!![4].orderStatusId == 4 || orderList.data!![0].tracking!![4].orderStatusId == 5) {
                                var date: Date? = null
                                try {
                                    date = format.parse(orderList.data!![0].tracking!![4].time!!)
                                } catch (e: Exception) {
                                }
                                if (UserPreferences(activity).checkThemeColor()!!) {
                                    val emailDrawable = activity.delivery_imagebg_layout.background as GradientDrawable
                                    emailDrawable.setColor((Color.parseColor(UserPreferences(activity).foregroundColor())))
                                } else {
                                    activity.delivery_imagebg_layout.background = activity.resources.getDrawable(R.drawable.track_order_selected)
                                }
                                if(LanguagePreferences(activity.context).Language() == "En"){
                                    activity.txt_delivered_text.text = "" + activity.context.resources.getString(R.string.cancel)
                                    activity.txt_delivered_desc.text =
                                        "" + activity.context.resources.getString(R.string.your_order_has_been_cancelled)
                                } else {
                                    activity.txt_delivered_text.text = "" + activity.context.resources.getString(R.string.cancel_ar)
                                    activity.txt_delivered_desc.text =
                                        "" + activity.context.resources.getString(R.string.your_order_has_been_cancelled_ar)
                                }
                                if(orderList.data!![0].orderTypeId == "4" ){
                                    if(orderList.data!![0].sectionType == 2 ){
                                        activity.txt_delivered_time.text = "" + time_format1.format(date!!)
                                    } else {
                                        activity.txt_delivered_time.text = "" + time_format.format(date!!)
                                    }
                                } else {
                                    activity.txt_delivered_time.text = "" + time_format.format(date!!)
                                }
                                activity.txt_delivered_desc.visibility = View.VISIBLE
                                activity.txt_delivered_time.visibility = View.VISIBLE
                                activity.img_delivery_image.visibility = View.GONE
                                activity.cancel_order_delivery_image.visibility = View.VISIBLE
                                activity.ready_layout_track.visibility = View.VISIBLE
                                if (activity.ontheway_layout_track.visibility == View.VISIBLE) {
                                    activity.ontheway_layout_track.visibility = View.VISIBLE
                                }
                                activity.delivery_layout_track.visibility = View.VISIBLE
                            }
                        }
                    }
                    }
                    // The step descriptions are written after the timeline, so they override texts
                    // the tracking branches set. The order's current status id picks which step
                    // receives driverRemarks: 2 the order step, 6 accept, 7 ready and 10
                    // delivered, while earlier steps get default texts. For example, status 7 with
                    // remarks "At counter" writes the placed and accepted defaults and puts "At
                    // counter" under ready.
                    if (orderList.data!![0].orderStatusId == 2) {
                        if (orderList.data!![0].driverRemarks != "") {
                            activity.txt_order_desc.text = "" + orderList.data!![0].driverRemarks
                        } else {
                            if(LanguagePreferences(activity.context).Language() == "En"){
                                // The English placed text is a literal here, while the Arabic one
                                // comes from resources.
                                activity.txt_order_desc.text = "Your order is placed."
                            } else {
                                activity.txt_order_desc.text = "" + activity.resources.getString(R.string.your_order_is_placed_ar)
                            }

                        }
                    } else if (orderList.data!![0].orderStatusId == 6) {
                        // Status 6 gives the order step the default placed text and gives the
                        // accept step the remarks or the accepted default.
                        if(LanguagePreferences(activity.context).Language() == "En"){
                            activity.txt_order_desc.text = "Your order is placed."
                        } else {
                            activity.txt_order_desc.text = "" + activity.resources.getString(R.string.your_order_is_placed_ar)
                        }

                        if (orderList.data!![0].driverRemarks != "") {
                            activity.txt_accept_desc.text = "" + orderList.data!![0].driverRemarks
                        } else {
                            if(LanguagePreferences(activity.context).Language() == "En"){
                                activity.txt_accept_desc.text =
                                    "" + activity.resources.getString(R.string.your_order_is_accepted)
                            } else {
                                activity.txt_accept_desc.text =
                                    "" + activity.resources.getString(R.string.your_order_is_accepted_ar)
                            }

                        }
                    } else if (orderList.data!![0].orderStatusId == 7) {
                        // Status 7 writes the placed and accepted defaults, and the ready step
                        // gets the remarks or its default.
                        if(LanguagePreferences(activity.context).Language() == "En"){
                            activity.txt_order_desc.text = "Your order is placed."
                            activity.txt_accept_desc.text =
                                "" + activity.resources.getString(R.string.your_order_is_accepted)
                        } else {
                            activity.txt_order_desc.text = "" + activity.resources.getString(R.string.your_order_is_placed_ar)
                            activity.txt_accept_desc.text =
                                "" + activity.resources.getString(R.string.your_order_is_accepted_ar)
                        }


                        if (orderList.data!![0].driverRemarks != "") {
                            activity.txt_ready_desc.text = "" + orderList.data!![0].driverRemarks
                        } else {
                            if(LanguagePreferences(activity.context).Language() == "En"){
                                activity.txt_ready_desc.text =
                                    "" + activity.resources.getString(R.string.your_order_is_ready)
                            } else {
                                activity.txt_ready_desc.text =
                                    "" + activity.resources.getString(R.string.your_order_is_ready_ar)
                            }

                        }
                    } else if (orderList.data!![0].orderStatusId == 9) {
                        // Status 9 writes defaults for the first three steps and uses the driver's
                        // name for on-the-way.
                        if(LanguagePreferences(activity.context).Language() == "En"){
                            activity.txt_order_desc.text = "Your order is placed."
                            activity.txt_accept_desc.text =
                                "" + activity.resources.getString(R.string.your_order_is_accepted)
                            activity.txt_ready_desc.text =
                                "" + activity.resources.getString(R.string.your_order_is_ready)
                        } else {
                            activity.txt_order_desc.text = "" + activity.resources.getString(R.string.your_order_is_placed_ar)
                            activity.txt_accept_desc.text =
                                "" + activity.resources.getString(R.string.your_order_is_accepted_ar)
                            activity.txt_ready_desc.text =
                                "" + activity.resources.getString(R.string.your_order_is_ready_ar)
                        }

                        // For status 9 the on-the-way description names the driver from
                        // galaxyDriverDetails when one is given, with a fixed English "Driver : "
                        // prefix in both languages; driverRemarks is not used for this status.
                        if (orderList.data!![0].galaxyDriverDetails!!.driver != "") {
                            activity.txt_ontheway_desc.text = "Driver : " + "" + orderList.data!![0].galaxyDriverDetails!!.driver
                        } else {
                            if(LanguagePreferences(activity.context).Language() == "En"){
                                activity.txt_ontheway_desc.text =
                                    "" + activity.resources.getString(R.string.your_order_is_on_the_way)
                            } else {
                                activity.txt_ontheway_desc.text =
                                    "" + activity.resources.getString(R.string.your_order_is_on_the_way_ar)
                            }

                        }
                    } else if (orderList.data!![0].orderStatusId == 10) {
                        // Status 10 writes defaults for the first three steps, and the delivered
                        // step gets the remarks or a text based on the order type. Other status
                        // ids, such as the 4 and 5 handled in the timeline, leave every
                        // description as the timeline set it.
                        if(LanguagePreferences(activity.context).Language() == "En"){
                            activity.txt_order_desc.text = "Your order is placed."
                            activity.txt_accept_desc.text =
                                "" + activity.resources.getString(R.string.your_order_is_accepted)
                            activity.txt_ready_desc.text =
                                "" + activity.resources.getString(R.string.your_order_is_ready)
                        } else {
                            activity.txt_order_desc.text = "" + activity.resources.getString(R.string.your_order_is_placed_ar)
                            activity.txt_accept_desc.text =
                                "" + activity.resources.getString(R.string.your_order_is_accepted_ar)
                            activity.txt_ready_desc.text =
                                "" + activity.resources.getString(R.string.your_order_is_ready_ar)
                        }

                        // Without remarks, the delivered text follows ordertype: "3" and "1" get
                        // the served text and other types the delivered text.
                        if (orderList.data!![0].driverRemarks != "") {
                            activity.txt_delivered_desc.text = "" + orderList.data!![0].driverRemarks
                        } else {
                            if (activity.ordertype == "3") {
                                if(LanguagePreferences(activity.context).Language() == "En"){
                                    activity.txt_delivered_desc.text =
                                        "" + activity.resources.getString(R.string.your_order_has_been_served)
                                } else {
                                    activity.txt_delivered_desc.text =
                                        "" + activity.resources.getString(R.string.your_order_has_been_served_ar)
                                }

                            } else if (activity.ordertype == "1") {
                                if(LanguagePreferences(activity.context).Language() == "En"){
                                    activity.txt_delivered_desc.text =
                                        "" + activity.resources.getString(R.string.your_order_has_been_served)
                                } else {
                                    activity.txt_delivered_desc.text =
                                        "" + activity.resources.getString(R.string.your_order_has_been_served_ar)
                                }

                            } else {
                                if(LanguagePreferences(activity.context).Language() == "En"){
                                    activity.txt_delivered_desc.text =
                                        "" + activity.resources.getString(R.string.your_order_has_been_delivered)
                                } else
                                {
                                    activity.txt_delivered_desc.text =
                                        "" + activity.resources.getString(R.string.your_order_has_been_delivered_ar)
                                }

                            }
                        }
                    }
                    // Logged only when the binding got through without an exception.
                    Log.i("TAG", "onResponse: "+orderList.messageEn)
                } catch (e: Exception) {
                    // Printing the trace is the only handling. The activity keeps whatever was
                    // bound before the exception, and the spinner is still stopped below.
                    e.printStackTrace()
                }
            } else {
                // With a false server status, the content is replaced by the no-record layout and
                // the server's message appears in a dialog titled with the app name. The language
                // here is compared ignoring case.
                activity.nestedScrollView.visibility = View.GONE
                activity.img_star.visibility = View.GONE
                activity.no_record_found_layout.visibility = View.VISIBLE
                val messageEn = orderList.messageEn
                if (LanguagePreferences(activity.context).Language().equals("En", ignoreCase = true)) {
                    val dialogTitle = activity.context.resources.getString(R.string.app_name)
                    val okMsg = activity.context.resources.getString(R.string.ok)
                    Constants.showOneButtonAlertDialog(messageEn, dialogTitle,okMsg, activity)
                } else {
                    // Arabic mode uses messageAr with the Arabic title and button text.
                    val messageAr = orderList.messageAr
                    val dialogTitle = activity.context.resources.getString(R.string.app_name_ar)
                    val okMsg = activity.context.resources.getString(R.string.ok_ar)
                    Constants.showOneButtonAlertDialog(messageAr, dialogTitle,okMsg, activity)
                }
            }

        } else {
            // Any non-2xx response shows the no-record layout first and then reacts according to
            // the code.
            activity.nestedScrollView.visibility = View.GONE
            activity.img_star.visibility = View.GONE
            activity.no_record_found_layout.visibility = View.VISIBLE
            // On 403 the three flags are set before the token refresh starts, so code reading them
            // afterwards sees the track-order flag as the only true one. Without a connection no
            // refresh is tried, and a connection-error toast is shown instead.
            if (response.code() == 403) {
                activity.re_order_bool = false
                activity.fav_order_bool = false
                activity.track_order_bool = true
                val status = NetworkUtil.getConnectivityStatusString(activity)
                // Connectivity is judged by comparing NetworkUtil's status text with "Not
                // connected to Internet", ignoring case; any other text counts as connected.
                if (!status.equals("Not connected to Internet", ignoreCase = true)) {
                    // RefreshTokenApi is an inner class of the activity, and a new instance is
                    // created and executed for each 403.
                    activity.RefreshTokenApi().execute()
                } else {
                    if (LanguagePreferences(activity).Language().equals("En", ignoreCase = true)) {
                        Toast.makeText(
                            activity,
                            R.string.str_connection_error,
                            Toast.LENGTH_SHORT
                        ).show()
                    } else {
                        Toast.makeText(
                            activity,
                            R.string.str_connection_error_ar,
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }

            } else if (response.code() == 401) {
                 // A 401 starts the logout task without showing any message here.
                 LogoutAsyncTask(activity).execute()
            } else {
                // Every other HTTP code shows the cannot-reach-server toast in the current
                // language.
                Log.i("TAG", "onrespon: ")
                if (LanguagePreferences(activity.context).Language().equals("En", ignoreCase = true)) {
                    Toast.makeText(
                        activity.context,
                        R.string.cannot_reach_server,
                        Toast.LENGTH_SHORT
                    ).show()
                } else {
                    Toast.makeText(
                        activity.context,
                        R.string.cannot_reach_server_ar,
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }
        // Reached from each branch above once it completes, including after the inner catch, so
        // the spinner stops whether binding succeeded or not.
        activity.swipe_refresh.isRefreshing = false
    }

    /**
     * A failure with no response at all is handled like an HTTP error: the no-record layout comes
     * first, then a toast chosen by connectivity. No connection gives the connection-error text,
     * and any other state gives cannot-reach-server.
     */
    override fun onFailure(call: Call<TrackOrderList>, t: Throwable) {
        activity.nestedScrollView.visibility = View.GONE
        activity.img_star.visibility = View.GONE
        activity.no_record_found_layout.visibility = View.VISIBLE
        val status = NetworkUtil.getConnectivityStatusString(activity.context)
        if (status.equals("Not connected to Internet", ignoreCase = true)) {
            if (LanguagePreferences(activity.context).Language().equals("En", ignoreCase = true)) {
                Toast.makeText(
                    activity.context,
                    R.string.str_connection_error,
                    Toast.LENGTH_SHORT
                ).show()
            } else {
                Toast.makeText(
                    activity.context,
                    R.string.str_connection_error_ar,
                    Toast.LENGTH_SHORT
                ).show()
            }
        } else {
            if (LanguagePreferences(activity.context).Language().equals("En", ignoreCase = true)) {
                Toast.makeText(activity.context, R.string.cannot_reach_server, Toast.LENGTH_SHORT)
                    .show()
            } else {
                Toast.makeText(
                    activity.context,
                    R.string.cannot_reach_server_ar,
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
        // The throwable is only logged; no retry or token refresh starts from this path.
        Log.i("TAG", "onFailure: " + t)
        // The failure path stops the spinner as well, matching the end of onResponse.
        activity.swipe_refresh.isRefreshing = false
    }
}
