/*
 * Renders each item of one tracked order as a row in a RecyclerView. The row uses the English or
 * Arabic layout and text, chosen from LanguagePreferences, and shows the price, rating, discount,
 * points and add-ons, plus cake customisation details and images loaded with Glide. The plus,
 * minus and delete handlers write the shared fields action and pos, check connectivity, and then
 * start an AsyncTask. That task builds its JSON body in onPreExecute and enqueues a Retrofit call.
 * A successful response only calls notifyDataSetChanged, which rebinds the rows from the same
 * list. Because the UpdateCartApi body reads action, action must be assigned before that task is
 * executed.
 */
package com.cs.bakeryco.Adapters

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.os.AsyncTask
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.cs.bakeryco.Constants
import com.cs.bakeryco.Dialogs.CustomTrackOrderItemRatingDialog
import com.cs.bakeryco.Models.LoadCartList
import com.cs.bakeryco.Models.TrackOrderList
import com.cs.bakeryco.R
import com.cs.bakeryco.Rest.APIInterface
import com.cs.bakeryco.Rest.ApiClient
import com.cs.bakeryco.SwipeAnimateLayout.SwipeLayout
import com.cs.bakeryco.SwipeAnimateLayout.adapters.RecyclerSwipeAdapter
import com.cs.bakeryco.Utils.LanguagePreferences
import com.cs.bakeryco.Widgets.NetworkUtil
import com.xujiaji.happybubble.Auto

import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.Locale

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody

import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Swipe-aware adapter. It names the swipe view through getSwipeLayoutResourceId, and it hands each
 * bound row to the base class's mItemManger as the last step of onBindViewHolder.
 */
class TrackOrderListAdapter : RecyclerSwipeAdapter<TrackOrderListAdapter.SimpleViewHolder> {

    var inflater: LayoutInflater
    /**
     * Assigned only when an unrated item's rating card is tapped, and each such tap replaces it
     * with a new dialog. Reading it before the first tap throws
     * UninitializedPropertyAccessException.
     */
    lateinit var customTrackOrderItemRatingDialog: CustomTrackOrderItemRatingDialog
    /**
     * Set to "+" or "-" by the plus and minus listeners just before UpdateCartApi runs.
     * prepareUpdatecartJson reads it, so executing UpdateCartApi before either tap throws because
     * the property is still uninitialised.
     */
    lateinit var action: String

    /**
     * Position of the last row whose delete, plus or minus control was tapped. One field serves
     * every row, so each tap overwrites the previous value.
     */
    var pos: Int = 0
    var context: Context
    /**
     * Used for Glide loads of the customisation images and for some language lookups, and passed
     * to the rating dialog.
     */
    var activity: Activity
    /**
     * Nullable, but every read forces it with !!. It must therefore be non-null before the
     * RecyclerView asks for the item count or binds a row.
     */
    var orderDetailsItemList: ArrayList<TrackOrderList.ItemsEntity>?
    var order_status_ar: String
    /**
     * Compared exactly and case-sensitively with "Close" to decide whether rows show the rating
     * card.
     */
    var order_status: String
    /**
     * Sent as "OrderId" in the remove request. Every row's delete button therefore sends this same
     * value.
     */
    var order_id: String
    var consumedPoints: Int

    /**
     * Stores the list reference as given, so the caller and the adapter share one list. Changes
     * the caller makes appear after the next notifyDataSetChanged.
     */
    constructor(
        context: Context,
        consumedPoints: Int,
        order_id: String,
        orderDetailsItemList: ArrayList<TrackOrderList.ItemsEntity>?,
        order_status: String,
        order_status_ar: String,
        activity: Activity
    ) {
        this.context = context
        this.activity = activity
        this.orderDetailsItemList = orderDetailsItemList
        this.order_status_ar = order_status_ar
        this.order_status = order_status
        this.order_id = order_id
        this.consumedPoints = consumedPoints
        // Taken from the context's layout inflater service. onCreateViewHolder inflates through
        // the parent's context instead.
        inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    }

    /**
     * Asynchronous quantity change. onPreExecute runs on the thread that calls execute and
     * captures the current action. doInBackground only enqueues the Retrofit call and returns at
     * once, so the network result arrives later through the callback, not through the task's own
     * result.
     */
    inner class UpdateCartApi : AsyncTask<String, Int, String>() {
        var inputStr: String? = null

        override fun onPreExecute() {
            super.onPreExecute()
            // Built here, before the background step, so the value of action at the moment of the
            // tap is the one that is sent.
            inputStr = prepareUpdatecartJson()
        }

        override fun doInBackground(vararg params: String?): String? {
            // The !! throws if ApiClient has not produced a client.
            val client = ApiClient.client!!
            val apii = client.create(APIInterface::class.java)
            // The JSON string is sent as an application/json body. inputStr is never null here
            // because onPreExecute always assigns it first.
            val call = apii.getUpdateCart(inputStr!!.toRequestBody("application/json".toMediaTypeOrNull()))
            call!!.enqueue(object : Callback<LoadCartList> {
                override fun onResponse(call: Call<LoadCartList>, response: Response<LoadCartList>) {
                    // Only a successful HTTP status leads to a rebind. The response body is not
                    // read, so the rows are redrawn from the current list contents.
                    if (response.isSuccessful) {
                        notifyDataSetChanged()
                    }
                }

                // Failures are only printed to the log; the user sees no message.
                override fun onFailure(call: Call<LoadCartList>, t: Throwable) {
                    t.printStackTrace()
                }
            })
            // Returns null immediately after enqueueing, before the server has answered.
            return null
        }
    }

    /**
     * Same flow as UpdateCartApi, but the body comes from prepareRemovecartJson and the request
     * goes to getRemoveCart.
     */
    inner class RemoveCartApi : AsyncTask<String, Int, String>() {
        var inputStr: String? = null

        override fun onPreExecute() {
            super.onPreExecute()
            // Captures the order id at execute time, whichever row's delete button started the
            // task.
            inputStr = prepareRemovecartJson()
        }

        override fun doInBackground(vararg params: String?): String? {
            val client = ApiClient.client!!
            val apii = client.create(APIInterface::class.java)
            val call = apii.getRemoveCart(inputStr!!.toRequestBody("application/json".toMediaTypeOrNull()))
            call!!.enqueue(object : Callback<LoadCartList> {
                override fun onResponse(call: Call<LoadCartList>, response: Response<LoadCartList>) {
                    // As with the update call, success only rebinds the rows; the response body is
                    // ignored.
                    if (response.isSuccessful) {
                        notifyDataSetChanged()
                    }
                }

                override fun onFailure(call: Call<LoadCartList>, t: Throwable) {
                    t.printStackTrace()
                }
            })
            return null
        }
    }

    /**
     * viewType is ignored; the layout depends only on the stored language. Both layouts must
     * contain every id that SimpleViewHolder looks up, or its casts throw while the holder is
     * being built.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SimpleViewHolder {

        val sLocalization = LanguagePreferences(context).Language()

        var v: View
        // This check ignores case, while the checks in onBindViewHolder compare exactly with "En".
        if (sLocalization.equals("En", ignoreCase = true))
            v = LayoutInflater.from(parent.context).inflate(R.layout.order_details_item_list, parent, false)
        else
            v = LayoutInflater.from(parent.context).inflate(R.layout.order_details_item_list_ar, parent, false)
        return SimpleViewHolder(v)

    }

    /**
     * Tells the swipe base class which child of each row is the SwipeLayout, so that id must exist
     * in both row layouts.
     */
    override fun getSwipeLayoutResourceId(position: Int): Int {
        return R.id.swipe
    }

    /**
     * Binds one item in a fixed order: swipe setup, price layout, background, rating, listeners,
     * note, name, image, prices, discount, points, quantity, add-ons, customisation, and finally
     * the swipe manager. Views are recycled, so each optional view has its visibility set in every
     * branch that applies to it.
     */
    override fun onBindViewHolder(viewHolder: SimpleViewHolder, position: Int) {

        // Create format
        val format = NumberFormat.getNumberInstance(Locale("en", "US")) as DecimalFormat
        // DecimalFormat uses the interval after the last grouping separator, so grouping is every
        // three digits with two fixed decimals. With the en-US locale, 1234567.5 becomes
        // "1,234,567.50" and 12.5 becomes "12.50".
        format.applyPattern("##,##,##0.00")

        viewHolder.swipeLayout.setShowMode(SwipeLayout.ShowMode.LayDown)

        // Every callback is empty, so swipe events cause no extra work.
        viewHolder.swipeLayout.addSwipeListener(object : SwipeLayout.SwipeListener {
            override fun onStartOpen(layout: SwipeLayout) {}
            override fun onOpen(layout: SwipeLayout) {}
            override fun onStartClose(layout: SwipeLayout) {}
            override fun onClose(layout: SwipeLayout) {}
            override fun onUpdate(layout: SwipeLayout, leftOffset: Int, topOffset: Int) {}
            override fun onHandRelease(layout: SwipeLayout, xvel: Float, yvel: Float) {}
        })
        // Swiping is switched off on every row. add_layout is hidden and the line total is always
        // shown.
        viewHolder.swipeLayout.setSwipeEnabled(false)
        viewHolder.add_layout.visibility = View.GONE
        viewHolder.total_item_price.visibility = View.VISIBLE
        // Only English rows get the right-alignment rule added to the total's existing layout
        // params. Adding the same rule again on a recycled row leaves it unchanged.
        if (LanguagePreferences(context).Language().equals("En")) {
            val lp = viewHolder.total_item_price.layoutParams as RelativeLayout.LayoutParams
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            viewHolder.total_item_price.layoutParams = lp
        }

        // Even positions get a white background and odd positions a transparent one, so position 0
        // is white and position 1 is transparent.
        if (position % 2 == 1) {
            viewHolder.layout_confirm_list.setBackgroundColor(Color.TRANSPARENT)
        } else {
            viewHolder.layout_confirm_list.setBackgroundColor(context.getResources().getColor(R.color.white))
        }

        // The rating card appears only for a closed order. All other statuses hide it, even when
        // the item already has a rating.
        if (order_status == "Close") {
            viewHolder.item_rating_card.visibility = View.VISIBLE
        } else {
            viewHolder.item_rating_card.visibility = View.GONE
        }

        // A rating of 0 means unrated and gives a white card and the plain "rate" label. The icon
        // goes on the right for English and on the left for Arabic, because the four arguments are
        // left, top, right and bottom.
        if (orderDetailsItemList!!.get(position).ratingValue == 0) {
            viewHolder.item_rating_card.setCardBackgroundColor(Color.parseColor("#FFFFFF"))
            if (LanguagePreferences(context).Language().equals("En")) {
                viewHolder.item_rating.text = "" + context.getResources().getString(R.string.rate)
                viewHolder.item_rating.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.unselected_rate, 0)
            } else {
                viewHolder.item_rating.text = "" + context.getResources().getString(R.string.rate_ar)
                viewHolder.item_rating.setCompoundDrawablesWithIntrinsicBounds(R.drawable.unselected_rate, 0, 0, 0)
            }
        } else {
            // A rated item gets the number appended to the label. For example, a rating of 3 gives
            // "<rate> 3" with the item_rate3 icon. Values outside 1 to 5, such as 7, still show
            // the number but use the unselected icon.
            viewHolder.item_rating_card.setCardBackgroundColor(Color.parseColor("#DB7575"))
            if (LanguagePreferences(context).Language().equals("En")) {
                viewHolder.item_rating.text = "" + context.getResources().getString(R.string.rate) + " " + orderDetailsItemList!!.get(position).ratingValue
                if (orderDetailsItemList!!.get(position).ratingValue == 1) {
                    viewHolder.item_rating.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.item_rate1, 0)
                } else if (orderDetailsItemList!!.get(position).ratingValue == 2) {
                    viewHolder.item_rating.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.item_rate2, 0)
                } else if (orderDetailsItemList!!.get(position).ratingValue == 3) {
                    viewHolder.item_rating.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.item_rate3, 0)
                } else if (orderDetailsItemList!!.get(position).ratingValue == 4) {
                    viewHolder.item_rating.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.item_rate4, 0)
                } else if (orderDetailsItemList!!.get(position).ratingValue == 5) {
                    viewHolder.item_rating.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.item_rate5, 0)
                } else {
                    viewHolder.item_rating.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.unselected_rate, 0)
                }
            } else {
                viewHolder.item_rating.text = "" + context.getResources().getString(R.string.rate_ar) + " " + orderDetailsItemList!!.get(position).ratingValue
                if (orderDetailsItemList!!.get(position).ratingValue == 1) {
                    viewHolder.item_rating.setCompoundDrawablesWithIntrinsicBounds(R.drawable.item_rate1, 0, 0, 0)
                } else if (orderDetailsItemList!!.get(position).ratingValue == 2) {
                    viewHolder.item_rating.setCompoundDrawablesWithIntrinsicBounds(R.drawable.item_rate2, 0, 0, 0)
                } else if (orderDetailsItemList!!.get(position).ratingValue == 3) {
                    viewHolder.item_rating.setCompoundDrawablesWithIntrinsicBounds(R.drawable.item_rate3, 0, 0, 0)
                } else if (orderDetailsItemList!!.get(position).ratingValue == 4) {
                    viewHolder.item_rating.setCompoundDrawablesWithIntrinsicBounds(R.drawable.item_rate4, 0, 0, 0)
                } else if (orderDetailsItemList!!.get(position).ratingValue == 5) {
                    viewHolder.item_rating.setCompoundDrawablesWithIntrinsicBounds(R.drawable.item_rate5, 0, 0, 0)
                } else {
                    viewHolder.item_rating.setCompoundDrawablesWithIntrinsicBounds(R.drawable.unselected_rate, 0, 0, 0)
                }
            }

        }

        // Only unrated items open the dialog; taps on a rated card do nothing. The position is
        // captured when the row is bound and passed to the dialog with the whole list, so the
        // dialog works on that list entry.
        viewHolder.item_rating_card.setOnClickListener {
            if (orderDetailsItemList!!.get(position).ratingValue == 0) {

                customTrackOrderItemRatingDialog = CustomTrackOrderItemRatingDialog(
                    context,
                    position,
                    orderDetailsItemList!!,
                    "ItemRating",
                    "",
                    0,
                    activity
                )
                    .setClickedView(viewHolder.item_rating_card)
                    .autoPosition(Auto.AROUND) as CustomTrackOrderItemRatingDialog

                // The dialog is anchored to the tapped card through setClickedView before it is
                // shown.
                customTrackOrderItemRatingDialog.show()

            }
        }

        viewHolder.layout_confirm_list.setOnClickListener {

        }

        // Checks connectivity by comparing the status text without case. Offline, it shows the
        // connection error toast in the current language and sends no request.
        viewHolder.layout_delete.setOnClickListener {
            pos = position
            if (!(NetworkUtil.getConnectivityStatusString(context).equals("Not connected to Internet", ignoreCase = true))) {
                RemoveCartApi().execute()
            } else {
                if (LanguagePreferences(context).Language().equals("En", ignoreCase = true))
                    Toast.makeText(context, R.string.str_connection_error, Toast.LENGTH_SHORT).show()
                else
                    Toast.makeText(context, R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
            }
        }

        viewHolder.edit_layout.setOnClickListener { }

        // An empty comment hides the note. Otherwise the localised note label, a space and the
        // comment text are shown.
        if (orderDetailsItemList!![position].comments == "") {
            viewHolder.item_comment.visibility = View.GONE
        } else {
            viewHolder.item_comment.visibility = View.VISIBLE
            if (LanguagePreferences(activity).Language().equals("En"))
                viewHolder.item_comment.text =
                    context.getResources().getString(R.string.note) + " " + orderDetailsItemList!![position].comments
            else
                viewHolder.item_comment.text =
                    context.getResources().getString(R.string.note_ar) + " " + orderDetailsItemList!![position].comments
        }

        // The decision uses itemTypeEn in both languages. A "Regular" item shows only its name,
        // and any other type is appended in parentheses; for example, name "Cake" with type
        // "Small" gives "Cake (Small)". Arabic rows use itemNameAr and itemTypeAr.
        if (orderDetailsItemList!!.get(position).itemTypeEn == "Regular") {
            if (LanguagePreferences(context).Language().equals("En")) {
                viewHolder.item_name.setText(orderDetailsItemList!!.get(position).itemNameEn)
            } else {
                viewHolder.item_name.setText(orderDetailsItemList!!.get(position).itemNameAr)
            }
        } else {
            if (LanguagePreferences(context).Language().equals("En")) {
                viewHolder.item_name.setText(orderDetailsItemList!!.get(position).itemNameEn + " (" + orderDetailsItemList!!.get(position).itemTypeEn + ")")
            } else {
                viewHolder.item_name.setText(orderDetailsItemList!!.get(position).itemNameAr + " (" + orderDetailsItemList!!.get(position).itemTypeAr + ")")
            }
        }


        // The image path is IMAGE_URL followed by the item's image value, loaded by Glide into
        // item_img.
        Glide.with(context).load(Constants.IMAGE_URL + orderDetailsItemList!!.get(position).image).into(viewHolder.item_img)

        val totalPrice = orderDetailsItemList!!.get(position).totalPrice
        val subTotal = orderDetailsItemList!!.get(position).itemSubTotal

        viewHolder.total_item_price.text = format.format(Constants.convertToArabic(totalPrice.toString())!!.toDouble())
        // Shows "quantity X unit price". For example, quantity 2 with itemSubTotal 15.0 gives "2 X
        // 15.00" when convertToArabic returns "15.0" unchanged.
        viewHolder.item_price.text = "" + orderDetailsItemList!!.get(position).quantity + " X " + format.format(Constants.convertToArabic(subTotal.toString())!!.toDouble())
        viewHolder.item_price.setTextColor(context.getResources().getColor(R.color.textColor))
        // Sets action before execute because UpdateCartApi's onPreExecute reads it. The resulting
        // body holds only Action and RequestBy, not the tapped row.
        viewHolder.img_plus.setOnClickListener {
            action = "+"
            pos = position
            if (!(NetworkUtil.getConnectivityStatusString(context).equals("Not connected to Internet", ignoreCase = true))) {
                UpdateCartApi().execute()
            } else {
                if (LanguagePreferences(context).Language().equals("En", ignoreCase = true))
                    Toast.makeText(context, R.string.str_connection_error, Toast.LENGTH_SHORT).show()
                else
                    Toast.makeText(context, R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
            }
        }
        // Same flow as the plus button, with "-" as the action.
        viewHolder.img_mins.setOnClickListener {
            action = "-"
            pos = position
            if (!(NetworkUtil.getConnectivityStatusString(context).equals("Not connected to Internet", ignoreCase = true))) {
                UpdateCartApi().execute()
            } else {
                if (LanguagePreferences(context).Language().equals("En", ignoreCase = true))
                    Toast.makeText(context, R.string.str_connection_error, Toast.LENGTH_SHORT).show()
                else
                    Toast.makeText(context, R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
            }
        }

        // Resets the style to normal on every bind, because a recycled view may carry another
        // row's typeface.
        viewHolder.flat_discount_message.setTypeface(viewHolder.flat_discount_message.getTypeface(), Typeface.NORMAL)

        // Only an exact 0.0 hides the savings line; any other value, including a negative one,
        // shows it.
        if (orderDetailsItemList!![position].flatDiscount == 0.0) {
            viewHolder.flat_discount_message.visibility = View.GONE
        } else {
            viewHolder.flat_discount_message.visibility = View.VISIBLE

            if (LanguagePreferences(activity).Language().equals("En")) {

                // The English text is the save label, a space, "~", the riyal label, the formatted
                // amount, a space, the "with" label, a space and the promo code. A flatDiscount of
                // 5.0 shows as "5.00".
                viewHolder.flat_discount_message.setText(
                    activity.getResources().getString(R.string.you_save)
                            + " " + "~" + activity.getResources().getString(R.string.riyal_space_cart_u_save) +
                            format.format(
                                Constants.convertToArabic(orderDetailsItemList!![position].flatDiscount.toString())!!.toDouble()
                            )
                            + " " + activity.getResources().getString(R.string.sar_with) + " " +
                            orderDetailsItemList!![position].promoCode
                )
            } else {

                // The Arabic text puts the amount before the riyal label and "~ ", then adds the
                // Arabic "with" label and the promo code.
                viewHolder.flat_discount_message.setText(
                    activity.getResources().getString(R.string.you_save_ar) + " " + format.format(
                        Constants.convertToArabic(orderDetailsItemList!![position].flatDiscount.toString())!!.toDouble()
                    ) + activity.getResources().getString(R.string.riyal_space_cart_u_save) + "~ " + activity.getResources().getString(R.string.sar_with_ar)
                            + " " + orderDetailsItemList!![position].promoCode
                )

            }
        }

        // Any non-zero value shows the bold message and the points line. For example, 50 gives "-
        // 50 <point>", and a negative value is shown the same way.
        if (orderDetailsItemList!![position].consumedPoints != 0) {
            viewHolder.message.setTypeface(viewHolder.message.typeface, Typeface.BOLD)
            viewHolder.message.visibility = View.VISIBLE
            viewHolder.message.setTextColor(Color.parseColor("#228AC0"))
            if (LanguagePreferences(context).Language().equals("En")) {
                viewHolder.message.text = context.getResources().getString(R.string.its_on_us) + " " +
                        orderDetailsItemList!![position].consumedPoints + " " + context.getResources().getString(R.string.points_reward_applied)
            } else {
                viewHolder.message.text = context.getResources().getString(R.string.its_on_us_ar) + " " +
                        orderDetailsItemList!![position].consumedPoints + " " + context.getResources().getString(R.string.points_reward_applied_ar)
            }
            viewHolder.consumed_points.visibility = View.VISIBLE
            if (LanguagePreferences(context).Language().equals("En")) {
                viewHolder.consumed_points.text =
                    "- " + orderDetailsItemList!![position].consumedPoints + " " + context.getResources().getString(R.string.point)
            } else {
                viewHolder.consumed_points.text =
                    "- " + orderDetailsItemList!![position].consumedPoints + " " + context.getResources().getString(R.string.point_ar)
            }
        } else {
            viewHolder.message.visibility = View.GONE
            viewHolder.consumed_points.visibility = View.GONE
        }
        viewHolder.item_qty.setText(orderDetailsItemList!![position].quantity.toString())
        // Collects the add-on text for this row. It starts from the grinder entry, "nameEn X 1" in
        // English or "1 X nameAr" in Arabic, and box sub-items or additionals are appended to it.
        var grinderNames = ""
        // The test uses grinderNameEn even in Arabic. grinder_layout is hidden in both branches,
        // so any grinder text appears only through additional_list.
        if (orderDetailsItemList!![position].grinderNameEn == "") {
            viewHolder.grinder_layout.setVisibility(View.GONE)
        } else {
            viewHolder.grinder_layout.setVisibility(View.GONE)
            if (LanguagePreferences(activity).Language().equals("En")) {
                grinderNames = orderDetailsItemList!![position].grinderNameEn + " X " + 1
            } else {
                grinderNames = "" + 1 + " X " + orderDetailsItemList!![position].grinderNameAr
            }
        }

        // Arabic entries are prefixed with a right-to-left mark
        if (orderDetailsItemList!![position].isBox) {
            // For a box item, the sub-items are joined to any grinder entry. In English, grinder
            // "G" plus sub-items A×2 and B×1 give "G X 1, A X 2, B X 1". The header text set in
            // this branch is hidden again after the loop.
            if (orderDetailsItemList!![position].subItems!!.size != 0) {
                if (LanguagePreferences(context).Language().equals("En")) {
                    if (orderDetailsItemList!![position].subItems!!.size == 1) {
                        viewHolder.txt_additional.text = "" + context.getResources().getString(R.string.sub_items)
                    } else {
                        viewHolder.txt_additional.text = "" + context.getResources().getString(R.string.sub_items)
                    }
                } else {
                    if (orderDetailsItemList!![position].subItems!!.size == 1) {
                        viewHolder.txt_additional.text = "" + context.getResources().getString(R.string.sub_items_ar)
                    } else {
                        viewHolder.txt_additional.text = "" + context.getResources().getString(R.string.sub_items_ar)
                    }
                }
                // Each pass re-reads the language preference and extends grinderNames. English
                // appends ", name X qty".
                for (j in orderDetailsItemList!![position].subItems!!.indices) {
                    if (LanguagePreferences(context).Language().equals("En")) {
                        grinderNames = if (grinderNames == "") {
                            orderDetailsItemList!![position].subItems!![j].nameEn + " X " +
                                    orderDetailsItemList!![position].subItems!![j].quantity
                        } else {
                            grinderNames + ", " + orderDetailsItemList!![position].subItems!![j].nameEn + " X " +
                                    orderDetailsItemList!![position].subItems!![j].quantity
                        }
                    } else {
                        // Arabic puts the quantity before the name and joins entries with " ,".
                        // Each append adds another right-to-left mark in front of the whole
                        // accumulated string, so the number of marks grows with the number of
                        // entries.
                        grinderNames = if (grinderNames == "") {
                            "\u200F" + orderDetailsItemList!![position].subItems!![j].quantity.toString() + " X " +
                                    orderDetailsItemList!![position].subItems!![j].nameAr
                        } else {
                            "\u200F" + grinderNames + " ," + orderDetailsItemList!![position].subItems!![j].quantity.toString() + " X " +
                                    orderDetailsItemList!![position].subItems!![j].nameAr
                        }

                    }
                }
                // Shows the joined list and hides the header.
                viewHolder.additional_list.text = grinderNames
                viewHolder.additional_list.visibility = View.VISIBLE
                viewHolder.txt_additional.visibility = View.GONE
            } else if (grinderNames != "") {
                // A box without sub-items still shows the grinder entry on its own.
                viewHolder.additional_list.text = grinderNames
                viewHolder.additional_list.visibility = View.VISIBLE
                viewHolder.txt_additional.visibility = View.GONE
            } else {
                // Clears the text as well as hiding it, so a recycled row shows no stale add-ons.
                viewHolder.additional_list.text = ""
                viewHolder.additional_list.visibility = View.GONE
                viewHolder.txt_additional.visibility = View.GONE
            }
        } else {
            // For non-box items, null and empty additionals both fall back to the grinder entry
            // alone. The entries are joined the same way as box sub-items.
            if (orderDetailsItemList!![position].additionals != null) {
                if (orderDetailsItemList!![position].additionals!!.size != 0) {
                    // The English and Arabic formats match the sub-item loop above.
                    for (j in orderDetailsItemList!![position].additionals!!.indices) {
                        if (LanguagePreferences(context).Language().equals("En")) {
                            grinderNames = if (grinderNames == "") {
                                orderDetailsItemList!![position].additionals!![j].nameEn + " X " +
                                        orderDetailsItemList!![position].additionals!![j].quantity
                            } else {
                                grinderNames + ", " + orderDetailsItemList!![position].additionals!![j].nameEn + " X " +
                                        orderDetailsItemList!![position].additionals!![j].quantity
                            }
                        } else {
                            grinderNames = if (grinderNames == "") {
                                "\u200F" + orderDetailsItemList!![position].additionals!![j].quantity.toString() + " X " +
                                        orderDetailsItemList!![position].additionals!![j].nameAr
                            } else {
                                "\u200F" + grinderNames + " ," + orderDetailsItemList!![position].additionals!![j].quantity.toString() + " X " +
                                        orderDetailsItemList!![position].additionals!![j].nameAr
                            }
                        }
                    }
                    // Shows the joined additionals and hides the header.
                    viewHolder.additional_list.visibility = View.VISIBLE
                    viewHolder.additional_list.text = grinderNames
                    viewHolder.txt_additional.visibility = View.GONE
                } else if (grinderNames != "") {
                    // No additionals, but a grinder entry exists, so only that entry is shown.
                    viewHolder.additional_list.text = grinderNames
                    viewHolder.additional_list.visibility = View.VISIBLE
                    viewHolder.txt_additional.visibility = View.GONE
                } else {
                    // Nothing to list, so the text is cleared and both views are hidden.
                    viewHolder.additional_list.text = ""
                    viewHolder.additional_list.visibility = View.GONE
                    viewHolder.txt_additional.visibility = View.GONE
                }
            } else if (grinderNames != "") {
                // additionals is null, but the grinder entry is still shown.
                viewHolder.additional_list.text = grinderNames
                viewHolder.additional_list.visibility = View.VISIBLE
                viewHolder.txt_additional.visibility = View.GONE
            } else {
                viewHolder.additional_list.text = ""
                viewHolder.additional_list.visibility = View.GONE
                viewHolder.txt_additional.visibility = View.GONE
            }
        }

        // Customised items replace the add-on list with one line per additional. additionals and
        // each group name and name are forced with !!, so a customised item must supply them or
        // binding throws.
        if (orderDetailsItemList!![position].isCustomised) {
            viewHolder.additional_list.visibility = View.GONE
            viewHolder.txt_additional.visibility = View.GONE

            viewHolder.customized_layers.visibility = View.VISIBLE

            var layouts = ""
            for (j in orderDetailsItemList!![position].additionals!!.indices) {
                if (LanguagePreferences(activity).Language().equals("En")) {
                    // For example, additionals (Layer, Vanilla) and (Filling, Berry) give "Layer
                    // Vanilla" and "Filling Berry" on separate lines.
                    layouts = if (layouts.length == 0) {
                        orderDetailsItemList!![position].additionals!![j].groupNameEn!! + " " +
                                orderDetailsItemList!![position].additionals!![j].nameEn!!
                    } else {
                        layouts +
                                "\n" + orderDetailsItemList!![position].additionals!![j].groupNameEn!! + " " +
                                orderDetailsItemList!![position].additionals!![j].nameEn!!
                    }

                } else {
                    // The Arabic version adds a right-to-left mark in front of the whole text each
                    // time a line is appended.
                    layouts = if (layouts.length == 0) {
                        "\u200F" + orderDetailsItemList!![position].additionals!![j].groupNameAr!! + " " +
                                orderDetailsItemList!![position].additionals!![j].nameAr!!
                    } else {
                        "\u200F" + layouts +
                                "\n" + orderDetailsItemList!![position].additionals!![j].groupNameAr!! + " " +
                                orderDetailsItemList!![position].additionals!![j].nameAr!!
                    }
                }
            }
            viewHolder.customized_layers.text = layouts

            // Only the first customizedOrderDetails entry is read. When that list is empty, the
            // EditText keeps whatever text it already held.
            if (orderDetailsItemList!![position].msgOnProduct) {
                viewHolder.layout_msg_on_cake.visibility = View.VISIBLE
                if (orderDetailsItemList!![position].customizedOrderDetails!!.size != 0) {
                    viewHolder.ed_msg_on_cake.setText(orderDetailsItemList!![position].customizedOrderDetails!!.get(0).msgOnCake)
                }
            } else
                viewHolder.layout_msg_on_cake.visibility = View.GONE

            // Same pattern for the card message, using msgOnCard from the first details entry.
            if (orderDetailsItemList!![position].msgOnGreetings) {
                viewHolder.layout_msg_on_card.visibility = View.VISIBLE
                if (orderDetailsItemList!![position].customizedOrderDetails!!.size != 0) {
                    viewHolder.ed_msg_on_card.setText(orderDetailsItemList!![position].customizedOrderDetails!!.get(0).msgOnCard)
                }
            } else
                viewHolder.layout_msg_on_card.visibility = View.GONE

            // Covers three flag combinations: reference only, printable only, or both. The
            // visibility of each image block then depends on whether the matching image string in
            // the first details entry is non-empty. If that list is empty, the image views are
            // left as they were.
            if (orderDetailsItemList!![position].referencePhoto == true || orderDetailsItemList!![position].printablePhoto == true) {
                if (orderDetailsItemList!![position].referencePhoto == true && orderDetailsItemList!![position].printablePhoto == false) {
                    if (orderDetailsItemList!![position].customizedOrderDetails!!.size != 0) {
                        if (orderDetailsItemList!![position].customizedOrderDetails!!.get(0).referenceImage != "") {
                            viewHolder.images_layout.visibility = View.VISIBLE
                            viewHolder.reference_layout.visibility = View.VISIBLE
                            viewHolder.img_on_cake_layout.visibility = View.GONE
                            // The full URL is IMAGE_URL followed by the stored reference image
                            // value.
                            Glide.with(activity).load(
                                Constants.IMAGE_URL + orderDetailsItemList!![position].customizedOrderDetails!!.get(0).referenceImage
                            )
                                .into(viewHolder.ref_img)
                        } else {
                            viewHolder.images_layout.visibility = View.GONE
                            viewHolder.reference_layout.visibility = View.GONE
                            viewHolder.img_on_cake_layout.visibility = View.GONE
                        }
                    }
                } else if (orderDetailsItemList!![position].referencePhoto == false && orderDetailsItemList!![position].printablePhoto == true) {
                    // Printable only: the mirror of the reference case, using printableImage and
                    // the img_on_cake view.
                    if (orderDetailsItemList!![position].customizedOrderDetails!!.size != 0) {
                        if (orderDetailsItemList!![position].customizedOrderDetails!!.get(0).printableImage != "") {
                            viewHolder.images_layout.visibility = View.VISIBLE
                            viewHolder.reference_layout.visibility = View.GONE
                            viewHolder.img_on_cake_layout.visibility = View.VISIBLE
                            Glide.with(activity).load(
                                Constants.IMAGE_URL + orderDetailsItemList!![position].customizedOrderDetails!!.get(0).printableImage
                            )
                                .into(viewHolder.img_on_cake)
                        } else {
                            viewHolder.images_layout.visibility = View.GONE
                            viewHolder.reference_layout.visibility = View.GONE
                            viewHolder.img_on_cake_layout.visibility = View.GONE
                        }
                    }
                } else if (orderDetailsItemList!![position].referencePhoto == true && orderDetailsItemList!![position].printablePhoto == true) {
                    // Both flags are set, so the four combinations of empty and non-empty image
                    // strings each set all three visibilities explicitly. For example, a reference
                    // image with an empty printable image shows only the reference block.
                    if (orderDetailsItemList!![position].customizedOrderDetails!!.size != 0) {
                        if (orderDetailsItemList!![position].customizedOrderDetails!!.get(0).referenceImage != "" &&
                            orderDetailsItemList!![position].customizedOrderDetails!!.get(0).printableImage != ""
                        ) {
                            viewHolder.images_layout.visibility = View.VISIBLE
                            viewHolder.reference_layout.visibility = View.VISIBLE
                            viewHolder.img_on_cake_layout.visibility = View.VISIBLE
                            Glide.with(activity).load(
                                Constants.IMAGE_URL + orderDetailsItemList!![position].customizedOrderDetails!!.get(0).referenceImage
                            )
                                .into(viewHolder.ref_img)
                            Glide.with(activity).load(
                                Constants.IMAGE_URL + orderDetailsItemList!![position].customizedOrderDetails!!.get(0).printableImage
                            )
                                .into(viewHolder.img_on_cake)
                        } else if (orderDetailsItemList!![position].customizedOrderDetails!!.get(0).referenceImage != "" &&
                            orderDetailsItemList!![position].customizedOrderDetails!!.get(0).printableImage == ""
                        ) {
                            viewHolder.images_layout.visibility = View.VISIBLE
                            viewHolder.reference_layout.visibility = View.VISIBLE
                            viewHolder.img_on_cake_layout.visibility = View.GONE
                            Glide.with(activity).load(
                                Constants.IMAGE_URL + orderDetailsItemList!![position].customizedOrderDetails!!.get(0).referenceImage
                            )
                                .into(viewHolder.ref_img)
                        } else if (orderDetailsItemList!![position].customizedOrderDetails!!.get(0).referenceImage == "" &&
                            orderDetailsItemList!![position].customizedOrderDetails!!.get(0).printableImage != ""
                        ) {
                            viewHolder.images_layout.visibility = View.VISIBLE
                            viewHolder.reference_layout.visibility = View.GONE
                            viewHolder.img_on_cake_layout.visibility = View.VISIBLE
                            Glide.with(activity).load(
                                Constants.IMAGE_URL + orderDetailsItemList!![position].customizedOrderDetails!!.get(0).printableImage
                            )
                                .into(viewHolder.img_on_cake)
                        } else if (orderDetailsItemList!![position].customizedOrderDetails!!.get(0).referenceImage == "" &&
                            orderDetailsItemList!![position].customizedOrderDetails!!.get(0).printableImage == ""
                        ) {
                            viewHolder.images_layout.visibility = View.GONE
                            viewHolder.reference_layout.visibility = View.GONE
                            viewHolder.img_on_cake_layout.visibility = View.GONE
                        }
                    }
                }
            } else {
                // Neither photo flag is set, so only the outer images container is hidden.
                viewHolder.images_layout.visibility = View.GONE
            }
        } else {
            // Hides every customisation view so that a recycled row from a customised item shows
            // none of them.
            viewHolder.customized_layers.visibility = View.GONE
            viewHolder.layout_msg_on_cake.visibility = View.GONE
            viewHolder.layout_msg_on_card.visibility = View.GONE
            viewHolder.images_layout.visibility = View.GONE
            viewHolder.reference_layout.visibility = View.GONE
            viewHolder.img_on_cake_layout.visibility = View.GONE
        }

        // Hands the finished row and its position to the base class's mItemManger, after all the
        // content above has been set.
        mItemManger.bind(viewHolder.itemView, position)
    }

    /**
     * Produces, for example, {"Action":"+","RequestBy":2}. A JSONException is only printed, and
     * the object built so far is still returned.
     */
    private fun prepareUpdatecartJson(): String {
        val obj = JSONObject()
        try {
            obj.put("Action", action)
            obj.put("RequestBy", 2)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        // The body is written to the info log before it is returned.
        Log.i("TAG", "prepareUpdatecartJson: $obj")
        return obj.toString()
    }

    /**
     * Produces {"OrderId":"<order_id>"} from the adapter's order id, whichever row was tapped.
     */
    private fun prepareRemovecartJson(): String {
        val obj = JSONObject()
        try {
            obj.put("OrderId", order_id)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        Log.i("TAG", "prepareUpdatecartJson: $obj")
        return obj.toString()
    }

    /**
     * An empty list gives 0 rows, so onBindViewHolder is never called. A null list throws here
     * because of the !!.
     */
    override fun getItemCount(): Int {
        return orderDetailsItemList!!.size
    }

    /**
     * Looks up every child view once for each inflated row. Each `as` cast throws if the id is
     * missing or the view has another type, so both row layouts must define all of these ids.
     */
    class SimpleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var swipeLayout: SwipeLayout
        var edit_layout: LinearLayout
        var layout_delete: LinearLayout
        var add_layout: LinearLayout
        var layout_confirm_list: LinearLayout
        var grinder_layout: LinearLayout
        var item_name: TextView
        var grinder_name: TextView
        var item_img: ImageView
        var item_price: TextView
        var img_plus: ImageView
        var img_mins: ImageView
        /**
         * Bound to R.id.txt_qty and shows the item quantity as text.
         */
        var item_qty: TextView
        var total_item_price: TextView
        var txt_additional: TextView
        var additional_list: TextView
        var flat_discount_message: TextView
        var message: TextView
        var consumed_points: TextView
        var item_comment: TextView
        var item_rating_bg_layout: LinearLayout
        var item_rating: TextView
        var item_rating_card: CardView
        var customized_layers: TextView
        var layout_msg_on_cake: LinearLayout
        var layout_msg_on_card: LinearLayout
        var images_layout: LinearLayout
        var reference_layout: LinearLayout
        var img_on_cake_layout: LinearLayout
        var ref_img: ImageView
        var img_on_cake: ImageView
        var ed_msg_on_cake: EditText
        var ed_msg_on_card: EditText

        init {
            swipeLayout = itemView.findViewById(R.id.swipe) as SwipeLayout
            edit_layout = itemView.findViewById(R.id.edit_layout) as LinearLayout
            layout_delete = itemView.findViewById(R.id.layout_delete) as LinearLayout
            add_layout = itemView.findViewById(R.id.add_layout) as LinearLayout
            layout_confirm_list = itemView.findViewById(R.id.layout_confirm_list) as LinearLayout
            // grinder_layout and grinder_name rely on type inference instead of a cast.
            grinder_layout = itemView.findViewById(R.id.grinder_layout)
            item_name = itemView.findViewById(R.id.item_name) as TextView
            grinder_name = itemView.findViewById(R.id.grinder_name)
            item_img = itemView.findViewById(R.id.item_img) as ImageView
            item_price = itemView.findViewById(R.id.item_price) as TextView
            img_plus = itemView.findViewById(R.id.img_plus) as ImageView
            img_mins = itemView.findViewById(R.id.img_mins) as ImageView
            item_qty = itemView.findViewById(R.id.txt_qty) as TextView
            total_item_price = itemView.findViewById(R.id.total_item_price) as TextView
            txt_additional = itemView.findViewById(R.id.txt_additional) as TextView
            additional_list = itemView.findViewById(R.id.additional_list) as TextView
            flat_discount_message = itemView.findViewById(R.id.flat_discount_message) as TextView
            message = itemView.findViewById(R.id.message) as TextView
            consumed_points = itemView.findViewById(R.id.consumed_points) as TextView
            item_comment = itemView.findViewById(R.id.item_comment) as TextView
            item_rating_bg_layout = itemView.findViewById(R.id.item_rating_bg_layout) as LinearLayout
            item_rating = itemView.findViewById(R.id.item_rating) as TextView
            item_rating_card = itemView.findViewById(R.id.item_rating_card) as CardView
            customized_layers = itemView.findViewById(R.id.customized_layers) as TextView
            layout_msg_on_cake = itemView.findViewById(R.id.layout_msg_on_cake) as LinearLayout
            layout_msg_on_card = itemView.findViewById(R.id.layout_msg_on_card) as LinearLayout
            images_layout = itemView.findViewById(R.id.images_layout) as LinearLayout
            reference_layout = itemView.findViewById(R.id.reference_layout) as LinearLayout
            img_on_cake_layout = itemView.findViewById(R.id.img_on_cake_layout) as LinearLayout
            ref_img = itemView.findViewById(R.id.ref_img) as ImageView
            img_on_cake = itemView.findViewById(R.id.img_on_cake) as ImageView
            ed_msg_on_cake = itemView.findViewById(R.id.ed_msg_on_cake) as EditText
            ed_msg_on_card = itemView.findViewById(R.id.ed_msg_on_card) as EditText

            // The row-level click handler does nothing; the actions come from the child controls'
            // listeners set in onBindViewHolder.
            itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {}
            })
        }
    }

}
