/*
 * Fills the order details screen of OrderDetailsActivity from a Retrofit response, reading every
 * value from the first entry of the returned OrderDetailsList. The callback writes straight into
 * the activity's views and public fields, including the order list, subscription data, favourite
 * flag, order type code and rating value, which the activity's own handlers later read. A
 * successful body with a true status builds the full screen. A false status, an HTTP error, a
 * thrown exception or a network failure instead hides the content and shows the no-record view,
 * with a toast or a token refresh or logout. Both callbacks finish by dismissing the progress
 * dialog held by the api object that issued the call.
 */
package com.cs.bakeryco.Activities

import android.content.Intent
import android.graphics.Color
import android.util.Log
import android.view.View
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.cs.bakeryco.Adapters.OrderDetailsListAdapter
import com.cs.bakeryco.Constants
import com.cs.bakeryco.Models.OrderDetailsList
import com.cs.bakeryco.R
import com.cs.bakeryco.Utils.LanguagePreferences
import com.cs.bakeryco.Widgets.LogoutAsyncTask
import com.cs.bakeryco.Widgets.NetworkUtil

import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Retrofit callback bound to one OrderDetailsActivity and the OrderdetailsApi that started the
 * request. The activity supplies the views, resources, formatters and shared fields. The api is
 * read only for its customDialog, which both callbacks dismiss when they finish.
 */
class OrderdetailsApiCallback(private val orderDetailsActivity: OrderDetailsActivity, private val api: OrderDetailsActivity.OrderdetailsApi) : Callback<OrderDetailsList>
{
    /**
     * Called for every HTTP response, whether or not it succeeded. The outer try turns any
     * exception thrown while building the screen, such as a null body, an empty data list or a
     * malformed shipping time, into the no-record state and dismisses the dialog. Each label below
     * picks its English or Arabic text from LanguagePreferences by comparing Language() with "En"
     * case-sensitively. The error branches further down compare with case ignored.
     */
    override fun onResponse(call: Call<OrderDetailsList>, response: Response<OrderDetailsList>)
    {
        try
        {
            // Logs the Retrofit Response object itself, meaning its status line and URL, not the
            // parsed order data.
            Log.i("TAG", "onResponse: "+response)
            // isSuccessful is true only for 2xx codes. Any other code goes to the error branch,
            // which handles 403, 401 and everything else differently.
            if (response.isSuccessful)
            {
                // A 2xx response with no body makes the !! throw. The outer catch then shows the
                // empty state.
                val orderdetailslist = response.body()!!

                // status is the server's own success flag inside a 2xx body. When it is false, the
                // server's messageEn or messageAr is shown instead of order details.
                if (orderdetailslist.status)
                {
                    // Shows the content and bottom bar and hides the no-record view. The failure
                    // paths make the opposite three changes, so all three must stay in step.
                    orderDetailsActivity.order_details_layout1.visibility = View.VISIBLE;
                    orderDetailsActivity.bottom_bar1.visibility = View.VISIBLE;
                    orderDetailsActivity.no_record_found.visibility = View.GONE;
                    // Stores the whole data list on the activity. The automatic rating check later
                    // reads it back through orderDetailsLists, and the activity's other handlers
                    // can use it too. An empty list makes the next line throw, which falls to the
                    // outer catch.
                    orderDetailsActivity.orderDetailsLists = orderdetailslist.data
                    // Copies frequency options, the subscription flag, the frequency id and the
                    // subscription id onto the activity. The isSubscription value set here drives
                    // the discount label, the discount visibility and the bottom bar below.
                    orderDetailsActivity.freqOptionLists = orderdetailslist.data[0].getFrequencyOptions()
                    orderDetailsActivity.isSubscription = orderdetailslist.data[0].getIsSubscription()
                    orderDetailsActivity.frequency_id = orderdetailslist.data[0].getFrequencyId()
                    orderDetailsActivity.subscriptionId = orderdetailslist.data[0].getSubscriptionId()

                    //+++++++++++++++++++++++SubOrdrtype++++++++++++++++++++++++++++
                    if (orderdetailslist.data[0].getSubOrderNameEn().equals(""))
                    {
                        // An empty English sub-order name hides the whole sub-order block. The
                        // car, table and sub_order_view visibilities are set only in the else
                        // branch, so here they keep whatever state they already had.
                        orderDetailsActivity.sub_order_type_layout.visibility = View.GONE;
                    }
                    else
                    {
                        orderDetailsActivity.sub_order_type_layout.visibility = View.VISIBLE;
                        // Language() is compared with "En" exactly. Any other value, including a
                        // differently cased "en", takes the Arabic text.
                        if (LanguagePreferences(orderDetailsActivity).Language().equals("En",ignoreCase = false))
                        {
                            orderDetailsActivity.txt_sub_order_type!!.text ="" + orderdetailslist.data[0].getSubOrderNameEn()
                        }
                        else
                        {
                            orderDetailsActivity.txt_sub_order_type!!.text = "" + orderdetailslist.data[0].getSubOrderNameAr()
                        }
                        //+++++++++++++++++++++++Car Details+++++++++++++++++
                        if (orderdetailslist.data[0].getCarJson().equals(""))
                        {
                            // With no car JSON, the table number decides what shows. An empty
                            // value or "0" hides both the car and table sections. Any other value,
                            // for example "12", shows the table section with "12".
                            if (orderdetailslist.data[0].getTableNo().equals("") || orderdetailslist.data[0].getTableNo().equals("0"))
                            {
                                orderDetailsActivity.car_details_layout.visibility = View.GONE;
                                orderDetailsActivity.table_service_layout.visibility = View.GONE;
                                orderDetailsActivity.sub_order_view.visibility = View.GONE;
                            }
                            else
                            {
                                orderDetailsActivity.car_details_layout.visibility = View.GONE;
                                orderDetailsActivity.table_service_layout.visibility = View.VISIBLE;
                                orderDetailsActivity.sub_order_view.visibility = View.VISIBLE;
                                orderDetailsActivity.txt_table_no!!.text = "" + orderdetailslist.data[0].getTableNo()
                            }
                        }
                        else
                        {
                            // Non-empty car JSON shows the car section and hides the table
                            // section. If the JSON cannot be parsed or lacks one of the five keys,
                            // getString throws. The empty catch below swallows that, so the
                            // section stays visible with whatever text the views already held.
                            orderDetailsActivity.car_details_layout.visibility = View.VISIBLE;
                            orderDetailsActivity.table_service_layout.visibility = View.GONE;
                            orderDetailsActivity.sub_order_view.visibility = View.VISIBLE;
                            try
                            {
                                val carDeatils = orderdetailslist.data[0].getCarJson();
                                // The car details arrive as a JSON string inside the model. They
                                // are parsed here with org.json, and each of the five fields is
                                // read by its exact key name.
                                val json_carDetails = JSONObject(carDeatils);

                                val carVehicleNo = json_carDetails.getString("CarVehicleNo");
                                val carBrandEn = json_carDetails.getString("CarBrandEn");
                                val carBrandAr = json_carDetails.getString("CarBrandAr");
                                val carColorEn = json_carDetails.getString("CarColorEn");
                                val carColorAr = json_carDetails.getString("CarColorAr");

                                orderDetailsActivity.txt_vehicle_no!!.text = "" + carVehicleNo
                                // The vehicle number is shown in both languages. Only the brand
                                // and colour switch between the En and Ar fields.
                                if (LanguagePreferences(orderDetailsActivity).Language().equals("En",ignoreCase = false))
                                {
                                    orderDetailsActivity.txt_car_brand!!.text = "" + carBrandEn
                                    orderDetailsActivity.txt_car_color!!.text = "" + carColorEn
                                }
                                else
                                {
                                    orderDetailsActivity.txt_car_brand!!.text = "" + carBrandAr
                                    orderDetailsActivity.txt_car_color!!.text = "" + carColorAr
                                }
                                Log.i("TAG", "onResponse: "+json_carDetails)
                            }
                            catch (carErr: Exception)
                            {
                            }
                        }
                    }

            //+++++++++++++++++++++++++++Subscription+++++++++++++++++++++++++++++++++++++
                    if (orderDetailsActivity.isSubscription)
                    {
                        // Inside a subscription, the coupon_discount label shows the frequency
                        // discount as a percentage formatted with Constants.decimalFormat1, for
                        // example "Discount (10%) ". Outside a subscription, the label shows the
                        // promo code in brackets. Whether the row is visible at all is decided
                        // separately, further down.
                        if (LanguagePreferences(orderDetailsActivity).Language().equals("En",ignoreCase = false))
                        {
                            orderDetailsActivity.coupon_discount!!.text =
                                    "" + orderDetailsActivity.resources.getString(R.string.discount) +
                                            " (" + Constants.decimalFormat1.format(orderdetailslist.data[0].getFrequencyDiscount()) + "%) ";
                        }
                        else
                        {
                            orderDetailsActivity.coupon_discount!!.text =
                                    "" + orderDetailsActivity.resources.getString(R.string.discount_ar) +
                                            " (" + Constants.decimalFormat1.format(orderdetailslist.data[0].getFrequencyDiscount()) + "%) ";
                        }
                    }
                    else
                    {
                        if (LanguagePreferences(orderDetailsActivity).Language().equals("En",ignoreCase = false))
                        {
                            orderDetailsActivity.coupon_discount!!.text =
                                    "" + orderDetailsActivity.resources.getString(R.string.promo_code) + " (" + orderdetailslist.data[0].getPromoCode() + ")";
                        }
                        else
                        {
                            orderDetailsActivity.coupon_discount!!.text =
                                    "" + orderDetailsActivity.resources.getString(R.string.promo_code_ar) + " (" + orderdetailslist.data[0].getPromoCode() + ")";
                        }
                    }

                    // The comparison with 0.0 is exact. Any non-zero reward shows the earn-points
                    // row with the server's ready-made message in the current language.
                    if (orderdetailslist.data[0].getRewardsEarned() == 0.0)
                    {
                        orderDetailsActivity.earn_points_layout.visibility = View.GONE
                    }
                    else
                    {
                        orderDetailsActivity.earn_points_layout.visibility = View.VISIBLE
                        if (LanguagePreferences(orderDetailsActivity).Language().equals("En",ignoreCase = false))
                        {
                            orderDetailsActivity.txt_earn_points!!.text = "" + orderdetailslist.data[0].getEarnPointsMsgEn()
                        }
                        else
                        {
                            orderDetailsActivity.txt_earn_points!!.text = "" + orderdetailslist.data[0].getEarnPointsMsgAr()
                        }
                    }

                    // Consumed points appear only when non-zero. The label reads like "<rewards
                    // label> (50 <point>)". The amount line is the consumed amount passed through
                    // Constants.convertToArabic, parsed to a double and formatted with the
                    // activity's decimalFormat, then prefixed with "- ".
                    if (orderdetailslist.data[0].getConsumedPoints() != 0)
                    {
                        orderDetailsActivity.dr_cafe_rewards.visibility = View.VISIBLE
                        if (LanguagePreferences(orderDetailsActivity).Language().equals("En",ignoreCase = false))
                        {
                            orderDetailsActivity.drcafe_rewards!!.text =
                                    "" + orderDetailsActivity.resources.getString(R.string.drcafe_rewards) + " (" +
                                            orderdetailslist.data[0].getConsumedPoints() + " " + orderDetailsActivity.resources.getString(R.string.point) + ")"
                            // parseDouble throws NumberFormatException if convertToArabic returns
                            // text it cannot parse. That exception falls to the outer catch and
                            // the whole screen switches to the empty state.
                            orderDetailsActivity.txt_drcafe_rewards!!.text = "~" +
                                    orderDetailsActivity.resources.getString(R.string.riyal_space)+
                                    "- " + orderDetailsActivity.decimalFormat!!.format(java.lang.Double.parseDouble(Constants.convertToArabic(orderdetailslist.data[0].getConsumedPointsAmount().toString())))
                        }
                        else
                        {
                            orderDetailsActivity.drcafe_rewards!!.text =
                                    "" + orderDetailsActivity.resources.getString(R.string.drcafe_rewards_ar)+ " (" +
                                            orderdetailslist.data[0].getConsumedPoints() + " " + orderDetailsActivity.resources.getString(R.string.point_ar) + ")"
                            orderDetailsActivity.txt_drcafe_rewards!!.text = "~" +
                                    orderDetailsActivity.resources.getString(R.string.riyal_space) +
                                    "- " + orderDetailsActivity.decimalFormat!!.format(java.lang.Double.parseDouble(Constants.convertToArabic(orderdetailslist.data[0].getConsumedPointsAmount().toString())))
                        }
                    }
                    else
                    {
                        orderDetailsActivity.dr_cafe_rewards.visibility = View.GONE
                    }

                    if (orderDetailsActivity.isSubscription)
                    {
                        // A subscription shows the discount row only when getDiscount() is not
                        // exactly 0.0. A regular order shows the row only when it has a non-empty
                        // promo code. This matches the label chosen above.
                        if (orderdetailslist.data[0].getDiscount()== 0.0)
                        {
                            orderDetailsActivity.coupon_discount_layout.visibility = View.GONE
                        } else orderDetailsActivity.coupon_discount_layout.visibility = View.VISIBLE
                    }
                    else
                    {
                        if (orderdetailslist.data[0].getPromoCode().equals(""))
                        {
                            orderDetailsActivity.coupon_discount_layout.visibility = View.GONE
                        } else orderDetailsActivity.coupon_discount_layout.visibility = View.VISIBLE
                    }

                    if (orderDetailsActivity.isSubscription)
                    {
                        // Subscriptions get no bottom bar. For other orders, the bar's re-order
                        // label is set in the current language.
                        orderDetailsActivity.bottom_bar.visibility = View.GONE
                    }
                    else
                    {
                        orderDetailsActivity.bottom_bar.visibility = View.VISIBLE
                        if (LanguagePreferences(orderDetailsActivity).Language().equals("En",ignoreCase = false))
                        {
                            orderDetailsActivity.txt_order_again!!.text = "" + orderDetailsActivity.resources.getString(R.string.re_order);
                        }
                        else
                        {
                            orderDetailsActivity.txt_order_again!!.text = "" + orderDetailsActivity.resources.getString(R.string.re_order_ar);
                        }
                    }

                    //*******************Subscription Freq*************************************//
                    if (!orderdetailslist.data[0].getFrequencyNameEn().equals(""))
                    {
                        // The frequency row is shown only when the English frequency name is
                        // non-empty, even when Arabic is displayed. The Arabic name is used only
                        // for the text.
                        orderDetailsActivity.subscription_freq_layout.visibility = View.VISIBLE
                        orderDetailsActivity.freq_view.visibility = View.VISIBLE
                        if (LanguagePreferences(orderDetailsActivity).Language().equals("En",ignoreCase = false))
                        {
                            orderDetailsActivity.subscribe_frequency!!.text =": " + orderdetailslist.data[0].getFrequencyNameEn()
                        }
                        else
                        {
                            orderDetailsActivity.subscribe_frequency!!.text =": " + orderdetailslist.data[0].getFrequencyNameAr()
                        }
                    }
                    else
                    {
                        orderDetailsActivity.subscription_freq_layout.visibility = View.GONE
                        orderDetailsActivity.freq_view.visibility = View.GONE
                    }

                    // Each response installs a new LinearLayoutManager and a new adapter,
                    // replacing anything set by an earlier response on the same activity.
                    val linearLayoutManager = LinearLayoutManager(orderDetailsActivity.context)
                    orderDetailsActivity.order_details_list!!.layoutManager = linearLayoutManager

                    // The adapter receives the order id, the item list, the order status, the
                    // allow-rating flag and the activity. A null order status throws here through
                    // the !!.
                    orderDetailsActivity.orderDetailsListAdapter = OrderDetailsListAdapter(orderDetailsActivity.context,orderDetailsActivity.morder_id,orderdetailslist.data[0].getItems(), orderdetailslist.data[0].getOrderStatus()!!,orderdetailslist.data[0].getAllowRating(), orderDetailsActivity)
                    orderDetailsActivity.order_details_list.setAdapter(orderDetailsActivity.orderDetailsListAdapter)

                    // "Close" is matched case-sensitively. Only a closed order shows rate_layout.
                    // Both branches hide rating_layout1, item_rating_layout1 and rating_view.
                    if (orderdetailslist.data[0].getOrderStatus().equals("Close", ignoreCase = false))
                    {
                        orderDetailsActivity.rate_layout.visibility = View.VISIBLE
                        orderDetailsActivity.rating_layout1.visibility = View.GONE
                        orderDetailsActivity.item_rating_layout1.visibility =View.GONE
                        orderDetailsActivity.rating_view.visibility = View.GONE
                        // When the activity has openOrderRating set, the order rating screen opens
                        // by simulating a click on rating_order_layout. That happens when there
                        // are no ratings or the first rating is 0. When the first rating is
                        // non-zero, it happens only if getAllowRating() is true.
                        if (orderDetailsActivity.openOrderRating)
                        {
                            if (orderDetailsActivity.orderDetailsLists!!.get(0).getOrderRatings().size != 0)
                            {
                                if (orderDetailsActivity.orderDetailsLists!!.get(0).getOrderRatings().get(0).getValue() != 0)
                                {
                                    if (orderDetailsActivity.orderDetailsLists!!.get(0).getAllowRating())
                                        orderDetailsActivity.rating_order_layout.performClick()
                                }
                                else orderDetailsActivity.rating_order_layout.performClick()
                            }
                            else orderDetailsActivity.rating_order_layout.performClick()
                        }
                    }
                    else
                    {
                        orderDetailsActivity.rate_layout.visibility = View.GONE
                        orderDetailsActivity.rating_layout1.visibility = View.GONE
                        orderDetailsActivity.item_rating_layout1.visibility =View.GONE
                        orderDetailsActivity.rating_view.visibility = View.GONE
                    }

                    // orderType is reused further down for the delivery address and the
                    // closed-status text. Each of those places reloads it from data[0], so the
                    // value here is not relied on later.
                    var orderType = orderdetailslist.data[0].getOrderType()
                    if (orderType.equals("Delivery"))
                    {
                        orderDetailsActivity.driver_rating_layout1.visibility = View.VISIBLE
                    }
                    else
                    {
                        orderDetailsActivity.driver_rating_layout1.visibility = View.GONE
                    }

                    // A non-empty rating list whose first value is 0 leaves rating_order
                    // untouched, so it keeps its layout text. An empty list shows the "rate order"
                    // prompt instead.
                    if (orderdetailslist.data[0].getOrderRatings().size != 0)
                    {
                        if (orderdetailslist.data[0].getOrderRatings().get(0).getValue() != 0)
                        {
                            if (LanguagePreferences(orderDetailsActivity).Language().equals("En",ignoreCase = false))
                            {
                                // The icon position follows the reading direction.
                                // setCompoundDrawablesWithIntrinsicBounds takes left, top, right,
                                // bottom, so English puts the icon on the right and Arabic on the
                                // left. A 0 means no drawable at that side. Values 1 to 5 pick
                                // item_rate1 to item_rate5, and any other value falls back to
                                // unselected_rate.
                                orderDetailsActivity.rating_order!!.text =
                                        "" + orderDetailsActivity.resources.getString(R.string.rated_order) + " " + orderdetailslist.data[0].getOrderRatings().get(0).getValue()

                                if (orderdetailslist.data[0].getOrderRatings().get(0).getValue() == 1)
                                {
                                    orderDetailsActivity.rating_order!!.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.item_rate1, 0)
                                }
                                else if (orderdetailslist.data[0].getOrderRatings().get(0).getValue() == 2)
                                {
                                    orderDetailsActivity.rating_order!!.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.item_rate2, 0)
                                }
                                else if (orderdetailslist.data[0].getOrderRatings().get(0).getValue() == 3)
                                {
                                    orderDetailsActivity.rating_order!!.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.item_rate3, 0)
                                }
                                else if (orderdetailslist.data[0].getOrderRatings().get(0).getValue() == 4)
                                {
                                    orderDetailsActivity.rating_order!!.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.item_rate4, 0)
                                }
                                else if (orderdetailslist.data[0].getOrderRatings().get(0).getValue() == 5)
                                {
                                    orderDetailsActivity.rating_order!!.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.item_rate5, 0)
                                }
                                else orderDetailsActivity.rating_order!!.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.unselected_rate, 0)
                            }
                            else
                            {
                                orderDetailsActivity.rating_order!!.text =
                                        "" + orderDetailsActivity.resources.getString(R.string.rated_order_ar) + " " + orderdetailslist.data[0].getOrderRatings().get(0).getValue()

                                if (orderdetailslist.data[0].getOrderRatings().get(0).getValue() == 1)
                                {
                                    orderDetailsActivity.rating_order!!.setCompoundDrawablesWithIntrinsicBounds(R.drawable.item_rate1, 0, 0, 0)
                                }
                                else if (orderdetailslist.data[0].getOrderRatings().get(0).getValue() == 2)
                                {
                                    orderDetailsActivity.rating_order!!.setCompoundDrawablesWithIntrinsicBounds(R.drawable.item_rate2, 0, 0, 0)
                                }
                                else if (orderdetailslist.data[0].getOrderRatings().get(0).getValue() == 3)
                                {
                                    orderDetailsActivity.rating_order!!.setCompoundDrawablesWithIntrinsicBounds(R.drawable.item_rate3, 0, 0, 0)
                                }
                                else if (orderdetailslist.data[0].getOrderRatings().get(0).getValue() == 4)
                                {
                                    orderDetailsActivity.rating_order!!.setCompoundDrawablesWithIntrinsicBounds(R.drawable.item_rate4, 0, 0, 0)
                                }
                                else if (orderdetailslist.data[0].getOrderRatings().get(0).getValue() == 5)
                                {
                                    orderDetailsActivity.rating_order!!.setCompoundDrawablesWithIntrinsicBounds(R.drawable.item_rate5, 0, 0, 0)
                                }
                                else orderDetailsActivity.rating_order!!.setCompoundDrawablesWithIntrinsicBounds(R.drawable.unselected_rate, 0, 0, 0)
                            }
                        }
                    }
                    else
                    {
                        if (LanguagePreferences(orderDetailsActivity).Language().equals("En",ignoreCase = false))
                        {
                            orderDetailsActivity.rating_order!!.text = "" + orderDetailsActivity.resources.getString(R.string.rate_order)
                        }
                        else
                        {
                            orderDetailsActivity.rating_order!!.text = "" + orderDetailsActivity.resources.getString(R.string.rate_order_ar)
                        }
                    }

                    // Mirrors the order rating block for the driver. A first value of 0 leaves
                    // driver_rating1 unchanged. An empty list shows the "driver rating" prompt.
                    if (orderdetailslist.data[0].getDriverRatings().size != 0)
                    {
                        if (orderdetailslist.data[0].getDriverRatings().get(0).getValue() != 0)
                        {
                            if (LanguagePreferences(orderDetailsActivity).Language().equals("En",ignoreCase = false))
                            {
                                orderDetailsActivity.driver_rating1!!.text =
                                        "" + orderDetailsActivity.resources.getString(R.string.driver_rate) + " " + orderdetailslist.data[0].getDriverRatings().get(0).getValue()

                                if (orderdetailslist.data[0].getDriverRatings().get(0).getValue() == 1)
                                {
                                    orderDetailsActivity.driver_rating1!!.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.item_rate1, 0)
                                }
                                else if (orderdetailslist.data[0].getDriverRatings().get(0).getValue() == 2)
                                {
                                    orderDetailsActivity.driver_rating1!!.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.item_rate2, 0)
                                }
                                else if (orderdetailslist.data[0].getDriverRatings().get(0).getValue() == 3)
                                {
                                    orderDetailsActivity.driver_rating1!!.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.item_rate3, 0)
                                }
                                else if (orderdetailslist.data[0].getDriverRatings().get(0).getValue() == 4)
                                {
                                    orderDetailsActivity.driver_rating1!!.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.item_rate4, 0)
                                }
                                else if (orderdetailslist.data[0].getDriverRatings().get(0).getValue() == 5)
                                {
                                    orderDetailsActivity.driver_rating1!!.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.item_rate5, 0)
                                }
                                else orderDetailsActivity.driver_rating1!!.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.unselected_rate, 0)
                            }
                            else
                            {
                                orderDetailsActivity.driver_rating1!!.text =
                                        "" + orderDetailsActivity.resources.getString(R.string.driver_rate_ar) + " " + orderdetailslist.data[0].getDriverRatings().get(0).getValue()

                                if (orderdetailslist.data[0].getDriverRatings().get(0).getValue() == 1)
                                {
                                    orderDetailsActivity.driver_rating1!!.setCompoundDrawablesWithIntrinsicBounds(R.drawable.item_rate1, 0, 0, 0)
                                }
                                else if (orderdetailslist.data[0].getDriverRatings().get(0).getValue() == 2)
                                {
                                    orderDetailsActivity.driver_rating1!!.setCompoundDrawablesWithIntrinsicBounds(R.drawable.item_rate2, 0, 0, 0)
                                }
                                else if (orderdetailslist.data[0].getDriverRatings().get(0).getValue() == 3)
                                {
                                    orderDetailsActivity.driver_rating1!!.setCompoundDrawablesWithIntrinsicBounds(R.drawable.item_rate3, 0, 0, 0)
                                }
                                else if (orderdetailslist.data[0].getDriverRatings().get(0).getValue() == 4)
                                {
                                    orderDetailsActivity.driver_rating1!!.setCompoundDrawablesWithIntrinsicBounds(R.drawable.item_rate4, 0, 0, 0)
                                }
                                else if (orderdetailslist.data[0].getDriverRatings().get(0).getValue() == 5)
                                {
                                    orderDetailsActivity.driver_rating1!!.setCompoundDrawablesWithIntrinsicBounds(R.drawable.item_rate5, 0, 0, 0)
                                }
                                else orderDetailsActivity.driver_rating1!!.setCompoundDrawablesWithIntrinsicBounds(R.drawable.unselected_rate, 0, 0, 0)
                            }
                        }
                    }
                    else
                    {
                        if (LanguagePreferences(orderDetailsActivity).Language().equals("En",ignoreCase = false))
                        {
                            orderDetailsActivity.driver_rating1!!.text = "" + orderDetailsActivity.resources.getString(R.string.driver_rating)
                        }
                        else
                        {
                            orderDetailsActivity.driver_rating1!!.text = "" + orderDetailsActivity.resources.getString(R.string.driver_rating_ar)
                        }
                    }

                    // The favourite flag is stored on the activity for its own handlers. Both
                    // heart icons, img_fav and img_fav1, are swapped together so they always show
                    // the same state.
                    orderDetailsActivity.favourite = orderdetailslist.data[0].getFavourite()
                    if (orderDetailsActivity.favourite)
                    {
                        orderDetailsActivity.txt_type!!.text = "" + orderdetailslist.data[0].getFavouriteName()
                        orderDetailsActivity.fav_name_layout.visibility = View.VISIBLE
                        // Resources.getDrawable(int) without a theme is used for every icon in
                        // this callback.
                        orderDetailsActivity.img_fav1!!.setImageDrawable(orderDetailsActivity.context.resources.getDrawable(R.drawable.heart_white))
                        orderDetailsActivity.img_fav!!.setImageDrawable(orderDetailsActivity.context.resources.getDrawable(R.drawable.heart_white))
                    }
                    else
                    {
                        orderDetailsActivity.fav_name_layout.visibility = View.GONE
                        orderDetailsActivity.img_fav1!!.setImageDrawable(orderDetailsActivity.context.resources.getDrawable(R.drawable.fav_unselected))
                        orderDetailsActivity.img_fav!!.setImageDrawable(orderDetailsActivity.context.resources.getDrawable(R.drawable.fav_unselected))
                    }

                    // The server's expected date is parsed with the ISO-like pattern
                    // yyyy-MM-dd'T'HH:mm:ss. It is shown as dd-MM-yyyy and as a 12-hour time such
                    // as "02:30 PM" for a 14:30 value. Locale.US keeps the digits and the AM/PM
                    // marker in ASCII whatever the device locale.
                    val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US)
                    val dateFormat = SimpleDateFormat("dd-MM-yyyy", Locale.US)
                    val dateFormat1 = SimpleDateFormat("hh:mm a", Locale.US)

                    // If parsing fails, the empty catch leaves date as null instead of stopping
                    // here. The later format calls receive that null as is.
                    var date: Date? = null
                    try
                    {
                        date = simpleDateFormat.parse(orderdetailslist.data[0].getExpectedDate())
                    }
                    catch (e1: Exception)
                    {
                    }

                    // The invoice number is shown with a "#" prefix. Both language branches set
                    // the same text.
                    if (LanguagePreferences(orderDetailsActivity.context).Language().equals("En",ignoreCase = false))
                    {
                        orderDetailsActivity.txt_invoice_no!!.text = "#" + orderdetailslist.data[0].getInvoice()
                    }
                    else
                    {
                        orderDetailsActivity.txt_invoice_no!!.text = "#" + orderdetailslist.data[0].getInvoice()
                    }

                    // A non-empty shipping time is split on "-" into a start and an end. For
                    // example, "10:00 AM-12:00 PM" gives "10:00 AM" and "12:00 PM". Text with no
                    // "-" leaves only one element, so reading index 1 throws and the outer catch
                    // takes over.
                    var select_time_start = ""
                    var select_time_end = ""
                    if (!orderdetailslist.data[0].getShippingTime().equals("", ignoreCase = false))
                    {
                        val arrStrings = orderdetailslist.data[0].getShippingTime()!!.split("-").toTypedArray()
                        select_time_start = arrStrings[0]
                        select_time_end = arrStrings[1]
                    }

                    // Section types 1 and 2 with a shipping time show the date and, on a second
                    // view, "start <to> end". Without a shipping time, type 1 shows the date and
                    // time on two lines and type 2 shows the date only. All other section types
                    // show date and time. Every path except the first hides txt_exp_time1.
                    if (orderdetailslist.data[0].getSectionType() == 2 || orderdetailslist.data[0].getSectionType() == 1)
                    {
                        if (!orderdetailslist.data[0].getShippingTime().equals("", ignoreCase = false))
                        {
                            if (LanguagePreferences(orderDetailsActivity).Language().equals("En",ignoreCase = false))
                            {
                                orderDetailsActivity.txt_exp_time!!.text = "" + dateFormat.format(date)
                                orderDetailsActivity.txt_exp_time1!!.text =
                                        "" + select_time_start + orderDetailsActivity.resources.getString(R.string.to) + select_time_end
                            }
                            else
                            {
                                orderDetailsActivity.txt_exp_time!!.text = "" + dateFormat.format(date)
                                orderDetailsActivity.txt_exp_time1!!.text =
                                        "" + select_time_start + orderDetailsActivity.resources.getString(R.string.to) + select_time_end
                            }
                        }
                        else
                        {
                            if (orderdetailslist.data[0].getSectionType() == 1)
                            {
                                orderDetailsActivity.txt_exp_time!!.text =
                                        "" + dateFormat.format(date) + "\n" + dateFormat1.format(date)
                            }
                            else
                            {
                                orderDetailsActivity.txt_exp_time!!.text = "" + dateFormat.format(date)
                            }
                            orderDetailsActivity.txt_exp_time1!!.visibility = View.GONE
                        }
                    }
                    else
                    {
                        orderDetailsActivity.txt_exp_time!!.text = "" + dateFormat.format(date) + "\n" + dateFormat1.format(date)
                        orderDetailsActivity.txt_exp_time1!!.visibility = View.GONE
                    }

                    // Status "Reject", compared case-sensitively, or "Cancel" gives the status
                    // text one fixed colour. Every other status gets the second colour.
                    if (orderdetailslist.data[0].getOrderStatus().equals("Reject", ignoreCase = false) ||
                            orderdetailslist.data[0].getOrderStatus().equals("Cancel"))
                    {
                        orderDetailsActivity.txt_order_status!!.setTextColor(Color.parseColor("#DB7575"))
                    }
                    else
                    {
                        orderDetailsActivity.txt_order_status!!.setTextColor(Color.parseColor("#239921"))
                    }

                    // DineIn, PickUp and non-subscription Delivery all use the
                    // store_details_delivery icon with their own label. A subscription Delivery
                    // uses home_subscription. Any other order type leaves the icon and label as
                    // they were.
                    if (orderdetailslist.data[0].getOrderType().equals("DineIn"))
                    {
                        orderDetailsActivity.img_filter!!.setImageDrawable(orderDetailsActivity.context.resources.getDrawable(R.drawable.store_details_delivery))
                        if (LanguagePreferences(orderDetailsActivity.context).Language().equals("En",ignoreCase = false))
                        {
                            orderDetailsActivity.txt_order_type!!.text = "" + orderDetailsActivity.context.resources.getString(R.string.dine_in)
                        }
                        else
                        {
                            orderDetailsActivity.txt_order_type!!.text = "" + orderDetailsActivity.context.resources.getString(R.string.dinein_ar)
                        }
                    }
                    else
                    {
                        if (orderdetailslist.data[0].getOrderType().equals("PickUp"))
                        {
                            orderDetailsActivity.img_filter!!.setImageDrawable(orderDetailsActivity.context.resources.getDrawable(R.drawable.store_details_delivery))
                            if (LanguagePreferences(orderDetailsActivity.context).Language().equals("En",ignoreCase = false))
                            {
                                orderDetailsActivity.txt_order_type!!.text = "" + orderDetailsActivity.context.resources.getString(R.string.pick_up)
                            }
                            else
                            {
                                orderDetailsActivity.txt_order_type!!.text = "" + orderDetailsActivity.context.resources.getString(R.string.pick_up_ar)
                            }
                        }
                        else
                        {
                            if (orderdetailslist.data[0].getOrderType().equals("Delivery"))
                            {
                                if (orderdetailslist.data[0].getIsSubscription())
                                {
                                    orderDetailsActivity.img_filter!!.setImageDrawable(orderDetailsActivity.context.resources.getDrawable(R.drawable.home_subscription))
                                    if (LanguagePreferences(orderDetailsActivity.context).Language().equals("En",ignoreCase = false))
                                    {
                                        orderDetailsActivity.txt_order_type!!.text = "" + orderDetailsActivity.context.resources.getString(R.string.subscription)
                                    }
                                    else
                                    {
                                        orderDetailsActivity.txt_order_type!!.text = "" + orderDetailsActivity.context.resources.getString(R.string.subscription_ar)
                                    }
                                }
                                else
                                {
                                    orderDetailsActivity.img_filter!!.setImageDrawable(orderDetailsActivity.context.resources.getDrawable(R.drawable.store_details_delivery))
                                    if (LanguagePreferences(orderDetailsActivity.context).Language().equals("En",ignoreCase = false))
                                    {
                                        orderDetailsActivity.txt_order_type!!.text = "" + orderDetailsActivity.context.resources.getString(R.string.delivery)
                                    }
                                    else
                                    {
                                        orderDetailsActivity.txt_order_type!!.text = "" + orderDetailsActivity.context.resources.getString(R.string.delivery_ar)
                                    }
                                }
                            }
                        }
                    }

                    // lastdigit stays empty unless the payment details list exists and has an
                    // entry. That controls whether the masked card suffix is added to the payment
                    // label below.
                    var lastdigit = ""
                    if (orderdetailslist.data[0].getOrderPaymentDetails() != null)
                    {
                        if (orderdetailslist.data[0].getOrderPaymentDetails().size != 0)
                        {
                            lastdigit = orderdetailslist.data[0].getOrderPaymentDetails().get(0).getLastDigits()
                        }
                    }
                    // The payment icon is loaded by Glide from Constants.IMAGE_URL joined with the
                    // icon path from the response. The load is asynchronous, so the image can
                    // appear after the rest of the screen.
                    Glide.with(orderDetailsActivity.context).load(Constants.IMAGE_URL +
                            orderdetailslist.data[0].getPaymentIcon()).into(orderDetailsActivity.img_payment)

                    // With last digits present, the label becomes the payment type plus a mask.
                    // For example, type "Card" with digits "4321" shows "Card ****4321".
                    if (lastdigit.equals(""))
                    {
                        if (LanguagePreferences(orderDetailsActivity).Language().equals("En",ignoreCase = false))
                        {
                            orderDetailsActivity.pay_method!!.text = "" + orderdetailslist.data[0].getPaymentType()
                        }
                        else
                        {
                            orderDetailsActivity.pay_method!!.text = "" + orderdetailslist.data[0].getPaymentTypeAr()
                        }
                    }
                    else
                    {
                        if (LanguagePreferences(orderDetailsActivity).Language().equals("En",ignoreCase = false))
                        {
                            orderDetailsActivity.pay_method!!.text =
                                    orderdetailslist.data[0].getPaymentType() + " ****" + orderdetailslist.data[0].getOrderPaymentDetails().get(0).getLastDigits()
                        }
                        else
                        {
                            orderDetailsActivity.pay_method!!.text =
                                    orderdetailslist.data[0].getPaymentTypeAr() + " ****" + orderdetailslist.data[0].getOrderPaymentDetails().get(0).getLastDigits()
                        }
                    }

                    // Only Delivery orders set the activity's ordertype to "4", which the rating
                    // click passes on. Other types leave ordertype unchanged. The address view
                    // shows the customer address for delivery and the store name in the current
                    // language for all other types.
                    orderType = orderdetailslist.data[0].getOrderType()
                    if (orderType.equals("Delivery"))
                    {
                        orderDetailsActivity.delivery_layout.visibility = View.VISIBLE
                        orderDetailsActivity.ordertype = "4"
                        orderDetailsActivity.txt_address!!.text = "" + orderdetailslist.data[0].getCAddress()
                    }
                    else
                    {
                        orderDetailsActivity.delivery_layout.visibility = View.GONE;
                        if (LanguagePreferences(orderDetailsActivity.context).Language().equals("En",ignoreCase = false))
                        {
                            orderDetailsActivity.txt_address!!.text = "" + orderdetailslist.data[0].getStoreName()
                        }
                        else
                        {
                            orderDetailsActivity.txt_address!!.text =
                                    "" + orderdetailslist.data[0].getStoreNameAr()
                        }
                    }

                    // The net total is formatted the same way in both languages. The text differs
                    // only in the payment section further down, where prefixes are added.
                    if (LanguagePreferences(orderDetailsActivity).Language().equals("En",ignoreCase = false))
                    {
                        orderDetailsActivity.txt_price!!.text = "" +
                                orderDetailsActivity.decimalFormat!!.format(java.lang.Double.parseDouble(Constants.convertToArabic(orderdetailslist.data[0].getNetTotal().toString())))
                    }
                    else
                    {
                        orderDetailsActivity.txt_price!!.text = "" +
                                orderDetailsActivity.decimalFormat!!.format(java.lang.Double.parseDouble(Constants.convertToArabic(orderdetailslist.data[0].getNetTotal().toString())))
                    }

                    // The raw status string is shown first. A "Close" status then replaces it with
                    // a delivered label for Delivery orders and a served label for every other
                    // type.
                    orderDetailsActivity.txt_order_status!!.text = "" + orderdetailslist.data[0].getOrderStatus()
                    if (orderdetailslist.data[0].getOrderStatus().equals("Close", ignoreCase = false))
                    {
                        orderType = orderdetailslist.data[0].getOrderType()
                        if (orderType.equals("Delivery"))
                        {
                            if (LanguagePreferences(orderDetailsActivity).Language().equals("En",ignoreCase = false))
                            {
                                orderDetailsActivity.txt_order_status!!.text = "" + orderDetailsActivity.context.resources.getString(R.string.cap_delivered)
                            }
                            else
                            {
                                orderDetailsActivity.txt_order_status!!.text = "" + orderDetailsActivity.context.resources.getString(R.string.delivered_ar)
                            }
                        }
                        else
                        {
                            if (LanguagePreferences(orderDetailsActivity).Language().equals("En",ignoreCase = false))
                            {
                                orderDetailsActivity.txt_order_status!!.text = "" + orderDetailsActivity.context.resources.getString(R.string.served)
                            }
                            else
                            {
                                orderDetailsActivity.txt_order_status!!.text = "" + orderDetailsActivity.context.resources.getString(R.string.served_ar)
                            }
                        }
                    }

                    orderDetailsActivity.txt_qty!!.text = "" + orderdetailslist.data[0].getCountofItems()

                    // value1 is updated only when ratings exist. With an empty list it keeps
                    // whatever the activity already held, and that value then decides which rating
                    // view appears.
                    if (orderdetailslist.data[0].getOrderRatings().size != 0)
                    {
                        orderDetailsActivity.value1 = orderdetailslist.data[0].getOrderRatings().get(0).getValue()
                    }

                    Log.i("TAG", "rating: "+ orderDetailsActivity.value1)
                    // Any value other than -1 hides the rating prompt and fills five star images.
                    // For example, a rating of 3 sets images 1–3 to rate3 and images 4–5 to
                    // unselected_rate. Values outside 1–5 leave the images as they were.
                    if (orderDetailsActivity.value1 != -1)
                    {
                        orderDetailsActivity.rating.visibility = View.GONE
                        orderDetailsActivity.rating_layout.visibility = View.VISIBLE
                        if (orderDetailsActivity.value1 == 5)
                        {
                            orderDetailsActivity.img_rating1!!.setImageDrawable(orderDetailsActivity.context.resources.getDrawable(R.drawable.rate5))
                            orderDetailsActivity.img_rating2!!.setImageDrawable(orderDetailsActivity.context.resources.getDrawable(R.drawable.rate5))
                            orderDetailsActivity.img_rating3!!.setImageDrawable(orderDetailsActivity.context.resources.getDrawable(R.drawable.rate5))
                            orderDetailsActivity.img_rating4!!.setImageDrawable(orderDetailsActivity.context.resources.getDrawable(R.drawable.rate5))
                            orderDetailsActivity.img_rating5!!.setImageDrawable(orderDetailsActivity.context.resources.getDrawable(R.drawable.rate5))
                        }
                        else if (orderDetailsActivity.value1 == 4)
                        {
                            orderDetailsActivity.img_rating1!!.setImageDrawable(orderDetailsActivity.context.resources.getDrawable(R.drawable.rate4))
                            orderDetailsActivity.img_rating2!!.setImageDrawable(orderDetailsActivity.context.resources.getDrawable(R.drawable.rate4))
                            orderDetailsActivity.img_rating3!!.setImageDrawable(orderDetailsActivity.context.resources.getDrawable(R.drawable.rate4))
                            orderDetailsActivity.img_rating4!!.setImageDrawable(orderDetailsActivity.context.resources.getDrawable(R.drawable.rate4))
                            orderDetailsActivity.img_rating5!!.setImageDrawable(orderDetailsActivity.context.resources.getDrawable(R.drawable.unselected_rate))
                        }
                        else if (orderDetailsActivity.value1 == 3)
                        {
                            orderDetailsActivity.img_rating1!!.setImageDrawable(orderDetailsActivity.context.resources.getDrawable(R.drawable.rate3))
                            orderDetailsActivity.img_rating2!!.setImageDrawable(orderDetailsActivity.context.resources.getDrawable(R.drawable.rate3))
                            orderDetailsActivity.img_rating3!!.setImageDrawable(orderDetailsActivity.context.resources.getDrawable(R.drawable.rate3))
                            orderDetailsActivity.img_rating4!!.setImageDrawable(orderDetailsActivity.context.resources.getDrawable(R.drawable.unselected_rate))
                            orderDetailsActivity.img_rating5!!.setImageDrawable(orderDetailsActivity.context.resources.getDrawable(R.drawable.unselected_rate))
                        }
                        else if (orderDetailsActivity.value1 == 2)
                        {
                            orderDetailsActivity.img_rating1!!.setImageDrawable(orderDetailsActivity.context.resources.getDrawable(R.drawable.rate2))
                            orderDetailsActivity.img_rating2!!.setImageDrawable(orderDetailsActivity.context.resources.getDrawable(R.drawable.rate2))
                            orderDetailsActivity.img_rating3!!.setImageDrawable(orderDetailsActivity.context.resources.getDrawable(R.drawable.unselected_rate))
                            orderDetailsActivity.img_rating4!!.setImageDrawable(orderDetailsActivity.context.resources.getDrawable(R.drawable.unselected_rate))
                            orderDetailsActivity.img_rating5!!.setImageDrawable(orderDetailsActivity.context.resources.getDrawable(R.drawable.unselected_rate))
                        }
                        else if (orderDetailsActivity.value1 == 1)
                        {
                            orderDetailsActivity.img_rating1!!.setImageDrawable(orderDetailsActivity.context.resources.getDrawable(R.drawable.rate1))
                            orderDetailsActivity.img_rating2!!.setImageDrawable(orderDetailsActivity.context.resources.getDrawable(R.drawable.unselected_rate))
                            orderDetailsActivity.img_rating3!!.setImageDrawable(orderDetailsActivity.context.resources.getDrawable(R.drawable.unselected_rate))
                            orderDetailsActivity.img_rating4!!.setImageDrawable(orderDetailsActivity.context.resources.getDrawable(R.drawable.unselected_rate))
                            orderDetailsActivity.img_rating5!!.setImageDrawable(orderDetailsActivity.context.resources.getDrawable(R.drawable.unselected_rate))
                        }
                    }
                    else
                    {
                        orderDetailsActivity.rating.visibility = View.VISIBLE
                        orderDetailsActivity.rating_layout.visibility = View.GONE
                    }

                    // The listener runs later, on click, outside this method's try block. An
                    // exception inside it, such as a non-numeric morder_id in toInt(), is
                    // therefore not caught here. It opens RatingActivity with the order id, the
                    // store names, the first rating, the driver name and the ordertype set above.
                    orderDetailsActivity.rating.setOnClickListener {
                                    val mOrderId = orderDetailsActivity.morder_id!!.toInt()
                                    val i = Intent(orderDetailsActivity.context, RatingActivity::class.java)
                                    i.putExtra("OrderId", mOrderId)
                                    i.putExtra("brand_name", orderdetailslist.data[0].getStoreName())
                                    i.putExtra("brand_name_ar", orderdetailslist.data[0].getStoreNameAr())
                                    if (orderdetailslist.data[0].getOrderRatings().size != 0)
                                        i.putExtra("rating", orderdetailslist.data[0].getOrderRatings().get(0).getValue())
                                    else i.putExtra("rating", 0f)
                                    i.putExtra("DriverName", orderDetailsActivity.DriverName)
                                    i.putExtra("ordertype", orderDetailsActivity.ordertype)
                        orderDetailsActivity.context.startActivity(i)
                    }

                    // Opens ItemRatingActivity with the item list of this response, passed through
                    // the Intent as a Serializable extra.
                    orderDetailsActivity.item_rating.setOnClickListener {

                        val i = Intent(orderDetailsActivity.context, ItemRatingActivity::class.java)
                        i.putExtra("item_list", orderdetailslist.data[0].getItems() as Serializable)
                        orderDetailsActivity.context.startActivity(i)
                    }

                    //=============================Payment Details================================================================//

                    if (LanguagePreferences(orderDetailsActivity).Language().equals("En",ignoreCase = false))
                    {
                        // English amounts use "~" plus riyal_space as a prefix. Arabic amounts use
                        // sar_ar followed by riyal_space. The number itself goes through
                        // convertToArabic, parseDouble and decimalFormat in both cases.
                        orderDetailsActivity.txt_total_amount!!.text = "~" +
                                orderDetailsActivity.resources.getString(R.string.riyal_space) +
                                "" + orderDetailsActivity.decimalFormat!!.format(java.lang.Double.parseDouble(Constants.convertToArabic(orderdetailslist.data[0].getSubTotal().toString())))
                    }
                    else
                    {
                        orderDetailsActivity.txt_total_amount!!.text =
                                orderDetailsActivity.resources.getString(R.string.sar_ar) + orderDetailsActivity.resources.getString(R.string.riyal_space) +
                                        "" + orderDetailsActivity.decimalFormat!!.format(java.lang.Double.parseDouble(Constants.convertToArabic(orderdetailslist.data[0].getSubTotal().toString())))
                    }

                    // The delivery charge is judged by its formatted text. Any charge that formats
                    // to "0.00" shows the free label instead of an amount.
                    if (orderDetailsActivity.decimalFormat!!.format(java.lang.Double.parseDouble(Constants.convertToArabic(orderdetailslist.data[0].getDeliveryCharge().toString()))).toString().equals("0.00"))
                    {
                        if (LanguagePreferences(orderDetailsActivity).Language().equals("En",ignoreCase = false))
                        {
                            orderDetailsActivity.txt_delivery_chargers!!.text =
                                    "" + orderDetailsActivity.resources.getString(R.string.free)
                        }
                        else
                        {
                            orderDetailsActivity.txt_delivery_chargers!!.text = "" + orderDetailsActivity.resources.getString(R.string.free_ar)
                        }
                    }
                    else
                    {
                        if (LanguagePreferences(orderDetailsActivity).Language().equals("En",ignoreCase = false))
                        {
                            orderDetailsActivity.txt_delivery_chargers!!.text = "~" +
                                    orderDetailsActivity.resources.getString(R.string.riyal_space) +
                                    "" + orderDetailsActivity.decimalFormat!!.format(java.lang.Double.parseDouble(Constants.convertToArabic(orderdetailslist.data[0].getDeliveryCharge().toString())))
                        }
                        else
                        {
                            orderDetailsActivity.txt_delivery_chargers!!.text =
                                    orderDetailsActivity.resources.getString(R.string.sar_ar) +
                                            orderDetailsActivity.resources.getString(R.string.riyal_space) + "" + orderDetailsActivity.decimalFormat!!.format(java.lang.Double.parseDouble(Constants.convertToArabic(orderdetailslist.data[0].getDeliveryCharge().toString())))
                        }
                    }

                    // The VAT percentage is formatted with Constants.decimalFormat1, then passed
                    // through convertToArabic. For example, a 15.0 percentage is shown inside
                    // "(…%) :" after the VAT label.
                    if (LanguagePreferences(orderDetailsActivity.context).Language().equals("En",ignoreCase = false))
                    {
                        orderDetailsActivity.txt_vat_per!!.text = "" + orderDetailsActivity.resources.getString(R.string.vat) + " " +
                                "(" + Constants.convertToArabic(Constants.decimalFormat1.format(orderdetailslist.data[0].getVatPercentage())) + "%) :"
                    }
                    else
                    {
                        orderDetailsActivity.txt_vat_per!!.text = "" + orderDetailsActivity.resources.getString(R.string.vat_ar) + " " +
                                "(" + Constants.convertToArabic(Constants.decimalFormat1.format(orderdetailslist.data[0].getVatPercentage())) + "%) :"
                    }

                    if (LanguagePreferences(orderDetailsActivity).Language().equals("En",ignoreCase = false))
                    {
                        orderDetailsActivity.txt_vat_changers!!.text = "~" +
                                orderDetailsActivity.resources.getString(R.string.riyal_space) +
                                "" + orderDetailsActivity.decimalFormat!!.format(java.lang.Double.parseDouble(Constants.convertToArabic(orderdetailslist.data[0].getVat().toString())))
                    }
                    else
                    {
                        orderDetailsActivity.txt_vat_changers!!.text =
                                orderDetailsActivity.resources.getString(R.string.sar_ar) + orderDetailsActivity.resources.getString(R.string.riyal_space) +
                                        "" + orderDetailsActivity.decimalFormat!!.format(java.lang.Double.parseDouble(Constants.convertToArabic(orderdetailslist.data[0].getVat().toString())))
                    }

                    // A wallet amount of exactly 0.0 hides the row. A non-zero amount whose
                    // formatted text is "0.00" is shown without a minus sign. Any larger amount is
                    // shown as a deduction with "- ".
                    if (orderdetailslist.data[0].getWallet()== 0.0)
                    {
                        orderDetailsActivity.wallet_layout.visibility = View.GONE
                    }
                    else
                    {
                        orderDetailsActivity.wallet_layout.visibility = View.VISIBLE
                        if (orderDetailsActivity.decimalFormat!!.format(java.lang.Double.parseDouble(Constants.convertToArabic(orderdetailslist.data[0].getWallet().toString()))).toString().equals("0.00"))
                        {
                            if (LanguagePreferences(orderDetailsActivity).Language().equals("En",ignoreCase = false))
                            {
                                orderDetailsActivity.txt_wallet!!.text = "~" +
                                        orderDetailsActivity.resources.getString(R.string.riyal_space) +
                                        "" + orderDetailsActivity.decimalFormat!!.format(java.lang.Double.parseDouble(Constants.convertToArabic(orderdetailslist.data[0].getWallet().toString())))
                            }
                            else
                            {
                                orderDetailsActivity.txt_wallet!!.text = orderDetailsActivity.resources.getString(R.string.sar_ar) +
                                        orderDetailsActivity.resources.getString(R.string.riyal_space) +
                                        "" + orderDetailsActivity.decimalFormat!!.format(java.lang.Double.parseDouble(Constants.convertToArabic(orderdetailslist.data[0].getWallet().toString())))
                            }
                        }
                        else
                        {
                            if (LanguagePreferences(orderDetailsActivity).Language().equals("En",ignoreCase = false))
                            {
                                orderDetailsActivity.txt_wallet!!.text = "~" + orderDetailsActivity.resources.getString(R.string.riyal_space)+
                                        "- " + orderDetailsActivity.decimalFormat!!.format(java.lang.Double.parseDouble(Constants.convertToArabic(orderdetailslist.data[0].getWallet().toString())))
                            }
                            else
                            {
                                orderDetailsActivity.txt_wallet!!.text =
                                        orderDetailsActivity.resources.getString(R.string.sar_ar) + orderDetailsActivity.resources.getString(R.string.riyal_space)+
                                                "- " + orderDetailsActivity.decimalFormat!!.format(java.lang.Double.parseDouble(Constants.convertToArabic(orderdetailslist.data[0].getWallet().toString())))
                            }
                        }
                    }

                    // The discount amount follows the same rule: formatted text of "0.00" shows
                    // with no minus sign, and anything else shows as "- <amount>". This controls
                    // the amount text only. The row's visibility was set earlier from the
                    // subscription and promo-code checks.
                    if (orderDetailsActivity.decimalFormat!!.format(java.lang.Double.parseDouble(Constants.convertToArabic(orderdetailslist.data[0].getDiscount().toString()))).toString().equals("0.00"))
                    {
                        if (LanguagePreferences(orderDetailsActivity).Language().equals("En",ignoreCase = false))
                        {
                            orderDetailsActivity.txt_coupon_discount!!.text = "~" +
                                    orderDetailsActivity.resources.getString(R.string.riyal_space)+
                                    "" + orderDetailsActivity.decimalFormat!!.format(java.lang.Double.parseDouble(Constants.convertToArabic(orderdetailslist.data[0].getDiscount().toString())))
                        }
                        else
                        {
                            orderDetailsActivity.txt_coupon_discount!!.text =
                                    orderDetailsActivity.resources.getString(R.string.sar_ar) + orderDetailsActivity.resources.getString(R.string.riyal_space)+
                                            "" + orderDetailsActivity.decimalFormat!!.format(java.lang.Double.parseDouble(Constants.convertToArabic(orderdetailslist.data[0].getDiscount().toString())))
                        }
                    }
                    else
                    {
                        if (LanguagePreferences(orderDetailsActivity).Language().equals("En",ignoreCase = false))
                        {
                            orderDetailsActivity.txt_coupon_discount!!.text = "~" +
                                    orderDetailsActivity.resources.getString(R.string.riyal_space)+
                                    "- " + orderDetailsActivity.decimalFormat!!.format(java.lang.Double.parseDouble(Constants.convertToArabic(orderdetailslist.data[0].getDiscount().toString())))
                        }
                        else
                        {
                            orderDetailsActivity.txt_coupon_discount!!.text =
                                    orderDetailsActivity.resources.getString(R.string.sar_ar) + orderDetailsActivity.resources.getString(R.string.riyal_space)+
                                            "- " + orderDetailsActivity.decimalFormat!!.format(java.lang.Double.parseDouble(Constants.convertToArabic(orderdetailslist.data[0].getDiscount().toString())))
                        }
                    }

                    //You Saved++++++++++++++++++++++++++++++++++++++++++++
                    var totVal = 0.00
                    // Adds up the flat discount of every item. For example, items with flat
                    // discounts 2.5 and 1.5 give totVal 4.0, which shows the "you save" row. An
                    // empty item list leaves 0.0 and hides it.
                    for (i in 0 until orderdetailslist.data[0].getItems().size)
                    {
                        totVal = totVal + orderdetailslist.data[0].getItems().get(i).getFlatDiscount()
                    }

                    if (totVal == 0.0)
                    {
                        orderDetailsActivity.you_save_layout.visibility = View.GONE
                    }
                    else
                    {
                        orderDetailsActivity.you_save_layout.visibility = View.VISIBLE
                    }

                    // txt_you_saved is hidden on every response, although its text is still filled
                    // in below. The visible saving appears inside the txt_yousaved sentence.
                    orderDetailsActivity.txt_you_saved!!.visibility = View.GONE
                    if (LanguagePreferences(orderDetailsActivity).Language().equals("En",ignoreCase = false))
                    {
                        orderDetailsActivity.txt_yousaved!!.text = orderDetailsActivity.resources.getString(R.string.you_save) +
                                " ~" + orderDetailsActivity.resources.getString(R.string.riyal_space) + orderDetailsActivity.decimalFormat!!.format(java.lang.Double.parseDouble(Constants.convertToArabic(totVal.toString()))) + " " +
                                orderDetailsActivity.resources.getString(R.string.on_this_order)
                        orderDetailsActivity.txt_you_saved!!.text = "~" + orderDetailsActivity.resources.getString(R.string.riyal_space)+
                                orderDetailsActivity.decimalFormat!!.format(java.lang.Double.parseDouble(Constants.convertToArabic(totVal.toString())))

                        orderDetailsActivity.txt_net_amount!!.text = "~" +
                                orderDetailsActivity.resources.getString(R.string.riyal_space) + orderDetailsActivity.decimalFormat!!.format(java.lang.Double.parseDouble(Constants.convertToArabic(orderdetailslist.data[0].getNetTotal().toString())))
                    }
                    else
                    {
                        // The Arabic sentence puts the amount before the currency and "~", the
                        // reverse of the English order. txt_net_amount repeats the net total with
                        // the language's currency prefix.
                        orderDetailsActivity.txt_yousaved!!.text = "" + orderDetailsActivity.resources.getString(R.string.you_save_ar) +
                                " " + orderDetailsActivity.decimalFormat!!.format(java.lang.Double.parseDouble(Constants.convertToArabic(totVal.toString()))) +
                                orderDetailsActivity.resources.getString(R.string.riyal_space) + "~ " + orderDetailsActivity.resources.getString(R.string.on_this_order_ar)
                        orderDetailsActivity.txt_you_saved!!.text = orderDetailsActivity.resources.getString(R.string.sar_ar) +
                                orderDetailsActivity.resources.getString(R.string.riyal_space)+
                                orderDetailsActivity.decimalFormat!!.format(java.lang.Double.parseDouble(Constants.convertToArabic(totVal.toString())))

                        orderDetailsActivity.txt_net_amount!!.text = orderDetailsActivity.resources.getString(R.string.sar_ar) +
                                orderDetailsActivity.resources.getString(R.string.riyal_space) + orderDetailsActivity.decimalFormat!!.format(java.lang.Double.parseDouble(Constants.convertToArabic(orderdetailslist.data[0].getNetTotal().toString())))
                    }

                    // Driver details are handled only when the partner id is 3, 4 or 5. Every
                    // other partner id hides driver_details_layout.
                    if (orderdetailslist.data[0].getPartnerId() == 3 || orderdetailslist.data[0].getPartnerId() == 4 || orderdetailslist.data[0].getPartnerId() == 5)
                    {
                        // Both branches set driver_remarks_layout to GONE. The remarks text is
                        // still written when it is non-empty.
                        if (orderdetailslist.data[0].getDriverRemarks().equals(""))
                        {
                            orderDetailsActivity.driver_remarks_layout.visibility = View.GONE
                        }
                        else
                        {
                            orderDetailsActivity.driver_remarks_layout.visibility = View.GONE
                            orderDetailsActivity.driver_remarks!!.text = "" + orderdetailslist.data[0].getDriverRemarks()
                        }
                        if (orderdetailslist.data[0].getOrderStatus().equals("Close", ignoreCase = false))
                        {
                            orderDetailsActivity.driver_details_layout.visibility = View.GONE
                            // For a closed order, the driver's photo is loaded with menu_setting
                            // as the placeholder and the driver's name is filled in. The
                            // driver_details_layout visibility is set to GONE here.
                            Glide.with(orderDetailsActivity).load(orderdetailslist.data[0].getGalaxyDriverDetails()
                                    .getProfilePic()).apply(RequestOptions().placeholder(orderDetailsActivity.resources.getDrawable(R.drawable.menu_setting))).into(orderDetailsActivity.img_driver)

                            orderDetailsActivity.txt_driver_name!!.text = "" + orderdetailslist.data[0].getGalaxyDriverDetails().getDriver()
                            // A driver rating of exactly 0.0 hides the rating card. Any other
                            // value shows it with the rate label followed by the numeric rating.
                            if (orderdetailslist.data[0].getGalaxyDriverDetails().getRating() == 0.0)
                            {
                                orderDetailsActivity.driver_rating_card.visibility = View.GONE
                            }
                            else
                            {
                                orderDetailsActivity.driver_rating_card.visibility = View.VISIBLE
                                if (LanguagePreferences(orderDetailsActivity).Language().equals("En",ignoreCase = false))
                                {
                                    orderDetailsActivity.driver_rating!!.text =
                                            "" + orderDetailsActivity.resources.getString(R.string.rate) + " " +
                                                    orderdetailslist.data[0].getGalaxyDriverDetails().getRating()
                                }
                                else
                                {
                                    orderDetailsActivity.driver_rating!!.text =
                                            "" + orderDetailsActivity.resources.getString(R.string.rate_ar) + " " +
                                                    orderdetailslist.data[0].getGalaxyDriverDetails().getRating()
                                }
                            }
                        }
                        else
                        {
                            orderDetailsActivity.driver_details_layout.visibility = View.GONE
                        }

                    }
                    else
                    {
                        orderDetailsActivity.driver_details_layout.visibility = View.GONE
                    }
                }
                else
                {
                    // The server answered 2xx but reported failure. The server's own message is
                    // shown in the current language, with the language compared case-insensitively
                    // here.
                    orderDetailsActivity.order_details_layout1.visibility = View.GONE;
                    orderDetailsActivity.bottom_bar1.visibility = View.GONE;
                    orderDetailsActivity.no_record_found.visibility = View.VISIBLE;

                    if (LanguagePreferences(orderDetailsActivity.context).Language().equals("En", ignoreCase = true))
                        Toast.makeText(orderDetailsActivity, orderdetailslist.messageEn, Toast.LENGTH_SHORT).show()
                    else Toast.makeText(orderDetailsActivity, orderdetailslist.messageAr, Toast.LENGTH_SHORT).show()
                }
            }
            else
            {
                // All non-2xx responses show the empty state before the code-specific handling
                // below.
                orderDetailsActivity.order_details_layout1.visibility = View.GONE;
                orderDetailsActivity.bottom_bar1.visibility = View.GONE;
                orderDetailsActivity.no_record_found.visibility = View.VISIBLE;

                // A 403 sets the activity's request flags so that only order_details_bool is true.
                // It then starts RefreshTokenApi, unless NetworkUtil reports no connection, in
                // which case a connection error toast is shown instead.
                if (response.code() == 403)
                {
                    orderDetailsActivity.retry_bool = false;
                    orderDetailsActivity.order_details_bool = true;
                    orderDetailsActivity.order_details_archive_bool = false;
                    orderDetailsActivity.re_order_bool = false;
                    orderDetailsActivity.fav_order_bool = false;

                    // Connectivity is detected by comparing NetworkUtil's status text with "Not
                    // connected to Internet", ignoring case.
                    if (NetworkUtil.getConnectivityStatusString(orderDetailsActivity).equals("Not connected to Internet", ignoreCase = true))
                    {
                        if (LanguagePreferences(orderDetailsActivity).Language().equals("En", ignoreCase = true))
                            Toast.makeText(orderDetailsActivity, R.string.str_connection_error, Toast.LENGTH_SHORT).show()
                        else Toast.makeText(orderDetailsActivity, R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
                    }
                    else orderDetailsActivity.RefreshTokenApi().execute()
                }
                else if (response.code() == 401)
                {
                    // A 401 runs LogoutAsyncTask for the activity. No toast is shown on this path.
                    LogoutAsyncTask(orderDetailsActivity).execute()
                }
                else
                {
                    // Any other error code shows the "cannot reach server" message in the current
                    // language.
                    if (LanguagePreferences(orderDetailsActivity.context).Language().equals("En", ignoreCase = true))
                        Toast.makeText(orderDetailsActivity, R.string.cannot_reach_server, Toast.LENGTH_SHORT).show()
                    else Toast.makeText(orderDetailsActivity, R.string.cannot_reach_server_ar, Toast.LENGTH_SHORT).show()
                    Log.i("TAG", "onResponse: ");
                }
            }

            // The dialog is dismissed here when every branch above finishes without throwing. If
            // any step throws, control jumps to the catch below, which prints the stack trace,
            // shows the empty state and dismisses the dialog.
            if (api.customDialog != null)
                api.customDialog!!.dismiss()
        }
        catch (e: Exception)
        {
            e.printStackTrace()
            if (api.customDialog != null)
                api.customDialog!!.dismiss()
            orderDetailsActivity.order_details_layout1.visibility = View.GONE;
            orderDetailsActivity.bottom_bar1.visibility = View.GONE;
            orderDetailsActivity.no_record_found.visibility = View.VISIBLE;
        }
    }

    /**
     * Retrofit calls this when no HTTP response arrived, for example on a network error. It shows
     * the empty state and either a connection error or a "cannot reach server" toast, chosen by
     * NetworkUtil's status text. It then dismisses the dialog. Any exception inside is swallowed
     * by the empty catch, which also skips the dismissal if the throw comes before it.
     */
    override fun onFailure(call: Call<OrderDetailsList>, t: Throwable)
    {
        try
        {
            orderDetailsActivity.order_details_layout1.visibility = View.GONE;
            orderDetailsActivity.bottom_bar1.visibility = View.GONE;
            orderDetailsActivity.no_record_found.visibility = View.VISIBLE;

            if (NetworkUtil.getConnectivityStatusString(orderDetailsActivity).equals("Not connected to Internet", ignoreCase = true))
            {
                if (LanguagePreferences(orderDetailsActivity.context).Language().equals("En", ignoreCase = true))
                    Toast.makeText(orderDetailsActivity, R.string.str_connection_error, Toast.LENGTH_SHORT).show()
                else Toast.makeText(orderDetailsActivity, R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
            }
            else
            {
                if (LanguagePreferences(orderDetailsActivity.context).Language().equals("En", ignoreCase = true))
                    Toast.makeText(orderDetailsActivity, R.string.cannot_reach_server, Toast.LENGTH_SHORT).show()
                else Toast.makeText(orderDetailsActivity, R.string.cannot_reach_server_ar, Toast.LENGTH_SHORT).show()
                // Only the server-unreachable path logs the Throwable. The offline path shows its
                // toast without logging.
                Log.i("TAG", "onFailure: "+t);
            }

            if (api.customDialog != null)
                api.customDialog!!.dismiss()
        }
        catch (_e: Exception)
        {
        }
    }
}
