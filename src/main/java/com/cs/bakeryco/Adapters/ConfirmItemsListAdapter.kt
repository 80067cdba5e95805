/*
 * Binds cart items to swipeable rows and sends quantity, comment, message and removal changes for
 * them to the cart API. onBindViewHolder fills each row from its ItemsEntity, picks one status
 * message by a fixed priority, and builds a short summary of grinder, sub-item or additional
 * names. Its click listeners set the shared fields pos, action and str_comment, then start
 * UpdateCartApi or RemoveCartApi. Those tasks read the shared fields through prepareUpdatecartJson
 * or prepareRemovecartJson in onPreExecute and enqueue a Retrofit call whose result goes to
 * separate callback classes. Each bind also scans the whole list to set static stock flags, banner
 * text and the checkout button on CartActivity or CartFragment, chosen by isFragment, and a local
 * "notify" broadcast makes the adapter redraw every row.
 */
package com.cs.bakeryco.Adapters

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.database.CursorIndexOutOfBoundsException
import android.graphics.Color
import android.graphics.Point
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.os.AsyncTask
import android.os.Build
import android.os.Handler
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.cs.bakeryco.Activities.CartActivity
import com.cs.bakeryco.Activities.ConfirmationActivity
import com.cs.bakeryco.Activities.SplashScreenActivity
import com.cs.bakeryco.Constants
import com.cs.bakeryco.Fragments.CartFragment
import com.cs.bakeryco.Models.LoadCartList
import com.cs.bakeryco.Models.RefreshTokenList
import com.cs.bakeryco.R
import com.cs.bakeryco.Rest.APIInterface
import com.cs.bakeryco.Rest.ApiClient
import com.cs.bakeryco.SwipeAnimateLayout.SwipeLayout
import com.cs.bakeryco.SwipeAnimateLayout.adapters.RecyclerSwipeAdapter
import com.cs.bakeryco.Utils.LanguagePreferences
import com.cs.bakeryco.Utils.UserPreferences
import com.cs.bakeryco.Widgets.AddToCartPos
import com.cs.bakeryco.Widgets.NetworkUtil
import com.jaredrummler.android.device.DeviceName

import java.io.Serializable
import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.Locale
import java.util.TimeZone

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody

import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Extends RecyclerSwipeAdapter. Each row's SwipeLayout is located through
 * getSwipeLayoutResourceId, and each bound row is handed to the base class's mItemManger at the
 * end of onBindViewHolder.
 */
class ConfirmItemsListAdapter(
    context: Context,
    itemsList: java.util.ArrayList<LoadCartList.ItemsEntity>,
    reward_array_list: java.util.ArrayList<String>,
    consumedPoints: Int,
    order_id: Int,
    cart_pos: Int,
    activity: Activity,
    isFragment: Boolean,
    listener: AddToCartPos, storeCode: String
) : RecyclerSwipeAdapter<ConfirmItemsListAdapter.SimpleViewHolder>() {
    /**
     * These are the rows the adapter shows. init stores the caller's list itself, not a copy.
     * Position indexes captured by click listeners are therefore looked up in this shared list
     * when the click happens.
     */
    var itemsList: ArrayList<LoadCartList.ItemsEntity>
    var context: Context
    /**
     * Reward bands, held as strings, for which a row shows its points badge. A row's rewardBand is
     * turned into text with toString() before the contains check, so a band of 50 matches the
     * entry "50".
     */
    var reward_array_list: ArrayList<String>
    var inflater: LayoutInflater

    var remove_cart_bool = false
    /**
     * Read only by serviceCall. When true it repeats an update; when false it repeats a removal.
     */
    var update_cart_bool = false

    /**
     * Sent as OrderId in every removal request built by prepareRemovecartJson.
     */
    var order_id = 0
    var cart_pos = 0
    /**
     * This is the adapter-wide points value from the constructor. onBindViewHolder only checks
     * whether it is zero, to decide whether to write the fallback banner text.
     */
    var consumedPoints = 0
    /**
     * The code sent as Action by prepareUpdatecartJson. The handlers use '+', '-', 'c' for the
     * item comment, 'd' for the cake message and 'e' for the card message. It is lateinit, so an
     * update must not start before a handler has assigned it, or reading it throws.
     */
    lateinit var action: String

    var activity: Activity
    /**
     * Selects the static host that receives the stock flags, banner text, reward fields and
     * checkout button changes: CartFragment when true, CartActivity when false.
     */
    var isFragment = false
    /**
     * The text sent as Comment. The three dialogs set it to the typed text, and the plus and minus
     * handlers clear it to an empty string.
     */
    var str_comment: String = ""
    /**
     * The row index read by both request builders. Each handler sets it right before starting a
     * task, because the builders run inside that task's onPreExecute.
     */
    var pos = 0
    var storeCode = ""
    /**
     * The last holder touched by a delete click or by the swipe hint. It is lateinit, so it has no
     * value until one of those has run.
     */
    lateinit var holder: SimpleViewHolder

    var listener: AddToCartPos

    init {
        this.context = context
        this.storeCode = storeCode
        this.listener = listener
        this.isFragment = isFragment
        this.cart_pos = cart_pos
        this.activity = activity
        this.order_id = order_id
        this.consumedPoints = consumedPoints
        this.reward_array_list = reward_array_list
        this.itemsList = itemsList
        inflater = context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    }

    /**
     * Looks up every row view once, when the holder is created. Both language layouts must define
     * each of these ids, because a null from findViewById makes the `as` cast throw while the
     * holder is being built.
     */
    class SimpleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var swipeLayout: SwipeLayout = itemView.findViewById(R.id.swipe) as SwipeLayout
        var edit_layout: LinearLayout = itemView.findViewById(R.id.edit_layout) as LinearLayout
        var wishlist_layout: LinearLayout = itemView.findViewById(R.id.wishlist_layout) as LinearLayout
        var layout_delete: LinearLayout = itemView.findViewById(R.id.layout_delete) as LinearLayout
        var layout_confirm_list: LinearLayout = itemView.findViewById(R.id.layout_confirm_list) as LinearLayout
        var grinder_layout: LinearLayout = itemView.findViewById(R.id.grinder_layout) as LinearLayout
        /**
         * This is the same view as layout_confirm_list, since it uses the same id, typed as a
         * plain View.
         */
        var layout_confirm: View = itemView.findViewById(R.id.layout_confirm_list) as View

        var points_layout: RelativeLayout = itemView.findViewById(R.id.points_layout) as RelativeLayout
        var item_name: TextView = itemView.findViewById(R.id.item_name) as TextView
        var txt_points: TextView = itemView.findViewById(R.id.txt_points) as TextView
        var grinder_name: TextView = itemView.findViewById(R.id.grinder_name) as TextView
        var item_img: ImageView = itemView.findViewById(R.id.item_img) as ImageView
        var item_price: TextView = itemView.findViewById(R.id.item_price) as TextView
        var total_item_price: TextView = itemView.findViewById(R.id.total_item_price) as TextView
        var img_plus: ImageView = itemView.findViewById(R.id.img_plus) as ImageView
        var img_mins: ImageView = itemView.findViewById(R.id.img_mins) as ImageView
        var item_qty: TextView = itemView.findViewById(R.id.txt_qty) as TextView
        var weight: TextView = itemView.findViewById(R.id.qty) as TextView
        var txt_additional: TextView = itemView.findViewById(R.id.txt_additional) as TextView
        var additional_list: TextView = itemView.findViewById(R.id.additional_list) as TextView
        var additional_list1: RecyclerView = itemView.findViewById(R.id.additional_list1) as RecyclerView
        var flat_discount_message: TextView = itemView.findViewById(R.id.flat_discount_message) as TextView
        var message: TextView = itemView.findViewById(R.id.message) as TextView
        var consumed_points: TextView = itemView.findViewById(R.id.consumed_points) as TextView
        var customized_layers: TextView = itemView.findViewById(R.id.customized_layers) as TextView
        var layout_msg_on_cake: LinearLayout = itemView.findViewById(R.id.layout_msg_on_cake) as LinearLayout
        var layout_msg_on_card: LinearLayout = itemView.findViewById(R.id.layout_msg_on_card) as LinearLayout
        var images_layout: LinearLayout = itemView.findViewById(R.id.images_layout) as LinearLayout
        var reference_layout: LinearLayout = itemView.findViewById(R.id.reference_layout) as LinearLayout
        var img_on_cake_layout: LinearLayout = itemView.findViewById(R.id.img_on_cake_layout) as LinearLayout
        var ref_img: ImageView = itemView.findViewById(R.id.ref_img) as ImageView
        var img_on_cake: ImageView = itemView.findViewById(R.id.img_on_cake) as ImageView
        var ed_msg_on_cake: EditText = itemView.findViewById(R.id.ed_msg_on_cake) as EditText
        var ed_msg_on_card: EditText = itemView.findViewById(R.id.ed_msg_on_card) as EditText

        /**
         * An empty click listener still makes the row view clickable, so taps on the row itself
         * are consumed and do nothing.
         */
        init {
            itemView.setOnClickListener {
            }
        }
    }

    /**
     * Chooses the English or Arabic row layout by comparing the stored language code with "En",
     * ignoring case. The choice is made per holder, so rows created before a language change keep
     * the layout they were inflated with.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SimpleViewHolder {
        var view: View? = null
        if (LanguagePreferences(context).Language().equals("En", ignoreCase = true)) {
            view = LayoutInflater.from(parent.context).inflate(R.layout.confirm_item_list, parent, false)
        } else {
            view = LayoutInflater.from(parent.context).inflate(R.layout.confirm_item_list_ar, parent, false)
        }
        return SimpleViewHolder(view)
    }

    /**
     * For every position, returns the id of the SwipeLayout inside the row, which is the same view
     * held in SimpleViewHolder.swipeLayout.
     */
    override fun getSwipeLayoutResourceId(position: Int): Int {
        return R.id.swipe
    }

    /**
     * Fills one row and wires its listeners. The listeners capture `position` at bind time and act
     * on that index when clicked. Besides this row, the method also updates list-wide static state
     * on the host and registers the Notify receiver again.
     */
    @SuppressLint("RecyclerView", "SetTextI18n")
    override fun onBindViewHolder(viewHolder: SimpleViewHolder, position: Int) {
        // DecimalFormat groups by the interval between the last comma and the end of the integer
        // part, so this pattern groups by three. The US locale supplies '.' as the decimal
        // separator and the pattern fixes two decimals: 1234567.5 becomes 1,234,567.50 and 0
        // becomes 0.00.
        var format = NumberFormat.getNumberInstance(Locale("en", "US")) as DecimalFormat
        format.applyPattern("##,##,##0.00")

        viewHolder.swipeLayout.setShowMode(SwipeLayout.ShowMode.LayDown)
        viewHolder.swipeLayout.addSwipeListener(object : SwipeLayout.SwipeListener {
            override fun onStartOpen(layout: SwipeLayout) {
            }

            @SuppressLint("SuspiciousIndication")
            override fun onOpen(layout: SwipeLayout) {
            }

            @SuppressLint("SuspiciousIndication")
            override fun onStartClose(layout: SwipeLayout) {
            }

            @SuppressLint("SuspiciousIndication")
            override fun onClose(layout: SwipeLayout) {
            }

            override fun onUpdate(layout: SwipeLayout, leftOffset: Int, topOffset: Int) {
            }

            override fun onHandRelease(layout: SwipeLayout, xvel: Float, yvel: Float) {
            }
        })
        Log.i("TAG", "swipe_showmode: ")

        viewHolder.layout_confirm_list.setOnClickListener {
        }

        // Stores the row index and holder before the task starts, because prepareRemovecartJson
        // reads pos in onPreExecute. Connectivity is judged by comparing NetworkUtil's status text
        // with "Not connected to Internet", ignoring case; any other text counts as online.
        viewHolder.layout_delete.setOnClickListener {
            pos = position
            holder = viewHolder
            // Marks the request as a general action. prepareRemovecartJson uses this flag only if
            // no higher-priority source flag is already set, and then clears it.
            Constants.generalClicked = true
            if (!NetworkUtil.getConnectivityStatusString(context).equals("Not connected to Internet", ignoreCase = true)) {
                RemoveCartApi().execute()
            } else if (LanguagePreferences(context).Language().equals("En", ignoreCase = true)) {
                Toast.makeText(context, R.string.str_connection_error, Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(context, R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
            }
        }


        // Inside CartActivity the activity's method is called directly. Elsewhere a local
        // broadcast with action "onAddItemToWishList" carries the whole list, as a Serializable
        // extra, together with the position, for whatever receiver listens for that action.
        viewHolder.wishlist_layout.setOnClickListener {
            viewHolder.swipeLayout.close(true)
            if (context is CartActivity) {
                (context as CartActivity).onAddItemToWishList(itemsList, position)
            } else {
                var intent = Intent("onAddItemToWishList")
                intent.putExtra("itemlist", (itemsList as Serializable))
                intent.putExtra("pos", position)
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
            }
        }

        // Opens a comment dialog prefilled with the item's comments. OK sends action 'c' with the
        // typed text, and both buttons close the swipe row.
        viewHolder.edit_layout.setOnClickListener {
            val dialogBuilder = android.app.AlertDialog.Builder(activity)
            val inflater = activity.layoutInflater
            var dialogView: View? = null
            // This check compares with "En" case-sensitively, unlike the check in
            // onCreateViewHolder, so the dialog language and the row language can differ for other
            // spellings of the code.
            dialogView = if (LanguagePreferences(activity).Language().equals("En", ignoreCase = false)) {
                inflater.inflate(R.layout.comment_alert_dialog, null)
            } else {
                inflater.inflate(R.layout.comment_alert_dialog_ar, null)
            }

            dialogBuilder.setView(dialogView)
            // Not cancelable, so the dialog closes only through its own buttons.
            dialogBuilder.setCancelable(false)
            val btn_cancel = dialogView.findViewById<TextView>(R.id.cancel)
            val comment = dialogView.findViewById<EditText>(R.id.comment)
            val btn_ok = dialogView.findViewById<TextView>(R.id.done)
            comment.setText("" + itemsList[position].comments)

            val alertDialog: android.app.AlertDialog = dialogBuilder.create()
            alertDialog.show()

            btn_cancel.setOnClickListener {
                alertDialog.dismiss()
                viewHolder.swipeLayout.close(true)
            }

            // Dismisses the dialog first, then fills the shared fields, because UpdateCartApi
            // reads them during execute(). The swipe row is closed whether or not the device is
            // online.
            btn_ok.setOnClickListener {
                alertDialog.dismiss()
                action = "c"
                pos = position
                str_comment = comment.text.toString()
                Constants.generalClicked = true
                if (!NetworkUtil.getConnectivityStatusString(context).equals("Not connected to Internet", ignoreCase = true)) {
                    UpdateCartApi().execute()
                } else if (LanguagePreferences(context).Language().equals("En", ignoreCase = true)) {
                    Toast.makeText(context, R.string.str_connection_error, Toast.LENGTH_SHORT).show()
                } else {
                    Toast.makeText(context, R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
                }
                viewHolder.swipeLayout.close(true)
            }

            // The dialog width is 85% of the display width, truncated to whole pixels: a display
            // 1080 px wide gives 918 px. The height wraps its content, and the attributes are
            // applied after show(), once the dialog has a window.
            val lp = WindowManager.LayoutParams()
            val window = alertDialog.window
            window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            lp.copyFrom(window.attributes)
            val display = activity.getWindowManager().getDefaultDisplay()
            val size = Point()
            display.getSize(size)
            val width = size.x
            lp.width = (width * 0.85).toInt()
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT
            alertDialog.window!!.attributes = lp
        }

        // Reuses the comment dialog layout with a message-on-cake hint. OK sends action 'd' with
        // the text as Comment. Unlike the edit dialog, neither button here closes the swipe row.
        viewHolder.layout_msg_on_cake.setOnClickListener {
            val dialogBuilder = android.app.AlertDialog.Builder(activity)
            val inflater = activity.layoutInflater
            var dialogView: View? = null
            dialogView = if (LanguagePreferences(activity).Language().equals("En", ignoreCase = false)) {
                inflater.inflate(R.layout.comment_alert_dialog, null)
            } else {
                inflater.inflate(R.layout.comment_alert_dialog_ar, null)
            }

            dialogBuilder.setView(dialogView)
            dialogBuilder.setCancelable(false)
            val btn_cancel = dialogView.findViewById<TextView>(R.id.cancel)
            val comment = dialogView.findViewById<EditText>(R.id.comment)
            val btn_ok = dialogView.findViewById<TextView>(R.id.done)
            comment.hint = "" + activity.resources.getString(R.string.message_on_cake)
            // This assumes customizedOrderDetails is non-null. The text is filled only when it has
            // at least one entry, as in the bind code.
            if (itemsList[position].customizedOrderDetails!!.size != 0) {
                comment.setText("" + itemsList[position].customizedOrderDetails!![0].msgOnCake)
            }

            val alertDialog: android.app.AlertDialog = dialogBuilder.create()
            alertDialog.show()

            btn_cancel.setOnClickListener {
                alertDialog.dismiss()
            }

            btn_ok.setOnClickListener {
                alertDialog.dismiss()
                action = "d"
                pos = position
                str_comment = comment.text.toString()
                // Every click handler in this class that starts a task sets generalClicked first,
                // so such a request falls back to the general ActionSource when no other source
                // flag is pending.
                Constants.generalClicked = true
                if (!NetworkUtil.getConnectivityStatusString(context).equals("Not connected to Internet", ignoreCase = true)) {
                    UpdateCartApi().execute()
                } else if (LanguagePreferences(context).Language().equals("En", ignoreCase = true)) {
                    Toast.makeText(context, R.string.str_connection_error, Toast.LENGTH_SHORT).show()
                } else {
                    Toast.makeText(context, R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
                }
            }

            val lp = WindowManager.LayoutParams()
            val window = alertDialog.window
            window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            lp.copyFrom(window.attributes)
            val display = activity.getWindowManager().getDefaultDisplay()
            val size = Point()
            display.getSize(size)
            val width = size.x
            lp.width = (width * 0.85).toInt()
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT
            alertDialog.window!!.attributes = lp
        }

        // Works like the cake dialog, but it is prefilled from msgOnCard of the first
        // customizedOrderDetails entry and sends action 'e'.
        viewHolder.layout_msg_on_card.setOnClickListener {
            val dialogBuilder = android.app.AlertDialog.Builder(activity)
            val inflater = activity.layoutInflater
            var dialogView: View? = null
            dialogView = if (LanguagePreferences(activity).Language().equals("En", ignoreCase = false)) {
                inflater.inflate(R.layout.comment_alert_dialog, null)
            } else {
                inflater.inflate(R.layout.comment_alert_dialog_ar, null)
            }

            dialogBuilder.setView(dialogView)
            dialogBuilder.setCancelable(false)
            val btn_cancel = dialogView.findViewById<TextView>(R.id.cancel)
            val comment = dialogView.findViewById<EditText>(R.id.comment)
            val btn_ok = dialogView.findViewById<TextView>(R.id.done)
            comment.hint = "" + activity.resources.getString(R.string.message_on_card)
            comment.setText("" + itemsList[position].customizedOrderDetails!![0].msgOnCard)

            val alertDialog: android.app.AlertDialog = dialogBuilder.create()
            alertDialog.show()

            btn_cancel.setOnClickListener {
                alertDialog.dismiss()
            }

            btn_ok.setOnClickListener {
                alertDialog.dismiss()
                action = "e"
                pos = position
                str_comment = comment.text.toString()
                Constants.generalClicked = true
                if (!NetworkUtil.getConnectivityStatusString(context).equals("Not connected to Internet", ignoreCase = true)) {
                    UpdateCartApi().execute()
                } else if (LanguagePreferences(context).Language().equals("En", ignoreCase = true)) {
                    Toast.makeText(context, R.string.str_connection_error, Toast.LENGTH_SHORT).show()
                } else {
                    Toast.makeText(context, R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
                }
            }

            val lp = WindowManager.LayoutParams()
            val window = alertDialog.window
            window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            lp.copyFrom(window.attributes)
            val display = activity.getWindowManager().getDefaultDisplay()
            val size = Point()
            display.getSize(size)
            val width = size.x
            lp.width = (width * 0.85).toInt()
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT
            alertDialog.window!!.attributes = lp
        }

        // The points badge shows only when the item is reward-eligible and its band appears in
        // reward_array_list. The badge text is the band itself.
        if (itemsList[position].rewardEligibilty) {
            if (reward_array_list.contains(itemsList[position].rewardBand.toString())) {
                viewHolder.points_layout.visibility = View.VISIBLE
                Log.i("TAG", "rewardBand: " + itemsList[position].rewardBand)
                viewHolder.txt_points.setText("" + itemsList[position].rewardBand)
            } else {
                viewHolder.points_layout.visibility = View.GONE
            }
        } else {
            viewHolder.points_layout.visibility = View.GONE
        }

        // A weight of exactly 0.0 hides the line. English shows the label, the weight and then the
        // unit, for example the label followed by ": 2.0 kg" for weight 2.0 and unit "kg". Arabic
        // puts the unit first and the label last.
        if (itemsList[position].weight == 0.0) {
            viewHolder.weight.visibility = View.GONE
        } else {
            viewHolder.weight.visibility = View.VISIBLE

            if (LanguagePreferences(context).Language().equals("En", ignoreCase = false)) {
                viewHolder.weight.text = "" + context.resources.getString(R.string.weight) + " : " + itemsList.get(
                    position
                ).weight + " " + itemsList.get(position).weightUOM
            } else {
                viewHolder.weight.text = itemsList.get(position).weightUOM + " " + itemsList.get(position).weight + " : " + context.resources.getString(
                    R.string.weight_ar
                )
            }
        }
        // The match against "Regular" is exact and case-sensitive. Any other size name is appended
        // in parentheses, as in "Croissant (Large)", using the English or Arabic name to match the
        // app language.
        if (itemsList[position].sizeNameEn.equals("Regular", ignoreCase = false)) {
            if (LanguagePreferences(context).Language().equals("En", ignoreCase = false)) {
                viewHolder.item_name.setText(itemsList[position].itemNameEn)
            } else {
                viewHolder.item_name.setText(itemsList[position].itemNameAr)
            }
        } else {
            if (LanguagePreferences(context).Language().equals("En", ignoreCase = false)) {
                viewHolder.item_name.text = "" + itemsList[position].itemNameEn + " (" + itemsList[position].sizeNameEn + ")"
            } else {
                viewHolder.item_name.text = "" + itemsList[position].itemNameAr + " (" + itemsList[position].sizeNameAr + ")"
            }
        }


        // The image path is appended to Constants.IMAGE_URL. Glide replaces any earlier request on
        // the same ImageView, so a recycled row ends up showing this item's image.
        Glide.with(context)
            .load(Constants.IMAGE_URL + itemsList[position].itemImage)
            .into(viewHolder.item_img)

        // Opens the item's single image at index 0 in Constants.showImagesVideoPopupDialog, titled
        // with the name in the app language. Both itemImage and the chosen name are forced
        // non-null.
        viewHolder.item_img.setOnClickListener {
            var img_list = ArrayList<String>()
            img_list.add(itemsList[position].itemImage!!)
            var name_val = ""
            if (LanguagePreferences(activity).Language().equals("En", ignoreCase = false)) {
                name_val = itemsList[position].itemNameEn!!
            } else {
                name_val = itemsList[position].itemNameAr!!
            }
            Constants.showImagesVideoPopupDialog(name_val, img_list, 0, false, activity)
        }

        // Both labels are filled from totalPrice, so the unit-price and total labels show the same
        // value.
        var item_price = itemsList[position].totalPrice
        var total_item_price = itemsList[position].totalPrice

        viewHolder.item_price.setText("" + format.format(Constants.convertToArabic("" + item_price)!!.toDouble()))
        viewHolder.total_item_price.setText("" + format.format(Constants.convertToArabic("" + total_item_price)!!.toDouble()))

        // Sends '+' only while maxOrderQty is above the current quantity. With maxOrderQty 5, a
        // quantity of 4 sends the request, while a quantity of 5 shows the exceeded alert and
        // sends nothing.
        viewHolder.img_plus.setOnClickListener {
            val count_qty = itemsList[position].maxOrderQty
            val min_qty = itemsList[position].quantity
            if (count_qty > min_qty) {
                str_comment = ""
                action = "+"
                pos = position
                Constants.generalClicked = true
                if (!NetworkUtil.getConnectivityStatusString(context).equals("Not connected to Internet", ignoreCase = true)) {
                    UpdateCartApi().execute()
                } else if (LanguagePreferences(context).Language().equals("En", ignoreCase = true)) {
                    Toast.makeText(context, R.string.str_connection_error, Toast.LENGTH_SHORT).show()
                } else {
                    Toast.makeText(context, R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
                }
            } else {
                if (LanguagePreferences(context).Language().equals("En", ignoreCase = false)) {
                    Constants.showOneButtonAlertDialog(
                        context.resources.getString(R.string.you_have_exceeded) + ".",
                        context.resources.getString(R.string.app_name),
                        context.resources.getString(R.string.ok), activity
                    )
                } else {
                    Constants.showOneButtonAlertDialog(
                        context.resources.getString(R.string.you_have_exceeded_ar) + ".",
                        context.resources.getString(R.string.app_name_ar),
                        context.resources.getString(R.string.ok_ar), activity
                    )
                }
            }
        }

        // Sends '-' without any quantity check on this side.
        viewHolder.img_mins.setOnClickListener {
            str_comment = ""
            action = "-"
            pos = position
            Constants.generalClicked = true
            if (!NetworkUtil.getConnectivityStatusString(context).equals("Not connected to Internet", ignoreCase = true)) {
                UpdateCartApi().execute()
            } else if (LanguagePreferences(context).Language().equals("En", ignoreCase = true)) {
                Toast.makeText(context, R.string.str_connection_error, Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(context, R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
            }
        }

        // is_cat_change and is_out_of_stock cover the whole list. The is_additional_* values cover
        // only this row's additionals and feed the message chain below.
        var is_cat_change = false
        var is_out_of_stock = false
        var is_additional_cat_change = 0
        var is_additional_out_of_stock = 0
        var is_additional_price_changed = 0

        // The static host flags are cleared before the scan, so they end up true only if some item
        // or additional in the current list is flagged. Every bind rescans the whole list, so the
        // work per bind grows with items times additionals.
        if (!isFragment) {
            CartActivity.outofstock = false
        } else {
            CartFragment.outofstock = false
        }

        // An item, or any of its additionals, whose isOutOfStock equals 1 marks the whole list as
        // out of stock.
        for (s in 0 until itemsList.size) {
            if (itemsList[s].isOutOfStock == 1) {
                is_out_of_stock = true
                if (!isFragment) {
                    CartActivity.outofstock = true
                } else {
                    CartFragment.outofstock = true
                }
            }
            if (itemsList[s].additionals != null) {
                for (k in 0 until itemsList[s].additionals!!.size) {
                    if (itemsList[s].additionals!![k].isOutOfStock == 1) {
                        is_out_of_stock = true
                        if (!isFragment) {
                            CartActivity.outofstock = true
                        } else {
                            CartFragment.outofstock = true
                        }
                    }
                }
            }
        }

        // Catalog changes use the same pattern. An item's catalogChanged is a Boolean, while an
        // additional's catalogChanged is compared with 1.
        if (!isFragment) {
            CartActivity.changecatlog = false
        } else {
            CartFragment.changecatlog = false
        }
        for (s in 0 until itemsList.size) {
            if (itemsList[s].catalogChanged) {
                is_cat_change = true
                if (!isFragment) {
                    CartActivity.changecatlog = true
                } else {
                    CartFragment.changecatlog = true
                }
            }
            if (itemsList[s].additionals != null) {
                for (k in 0 until itemsList[s].additionals!!.size) {
                    if (itemsList[s].additionals!![k].catalogChanged == 1) {
                        is_cat_change = true
                        if (!isFragment) {
                            CartActivity.changecatlog = true
                        } else {
                            CartFragment.changecatlog = true
                        }
                    }
                }
            }
        }

        // A catalog change is checked before out-of-stock, but both only dim the checkout button
        // to 0.6 alpha. Only the case with neither calls setEnabled(true) and restores alpha 1.
        if (is_cat_change) {
            if (!isFragment) {
                CartActivity.txt_check_out_btn.setAlpha(0.6F)
            } else {
                CartFragment.txt_check_out_btn.setAlpha(0.6F)
            }
        } else {
            if (is_out_of_stock) {
                if (!isFragment) {
                    CartActivity.txt_check_out_btn.setAlpha(0.6F)
                } else {
                    CartFragment.txt_check_out_btn.setAlpha(0.6F)
                }
            } else {
                if (!isFragment) {
                    CartActivity.txt_check_out_btn.setEnabled(true)
                    CartActivity.txt_check_out_btn.setAlpha(1F)
                } else {
                    CartFragment.txt_check_out_btn.setEnabled(true)
                    CartFragment.txt_check_out_btn.setAlpha(1F)
                }
            }
        }

        // Only this row's additionals are checked here. A null additionals list leaves all three
        // values at 0.
        if (itemsList[position].additionals != null) {
            for (k in 0 until itemsList.get(position).additionals!!.size) {
                if (itemsList.get(position).additionals!![k].catalogChanged == 1) {
                    is_additional_cat_change = 1
                }
                if (itemsList.get(position).additionals!![k].isOutOfStock == 1) {
                    is_additional_out_of_stock = 1
                }
                if (itemsList.get(position).additionals!![k].catalogUpdated) {
                    is_additional_price_changed = 1
                }
            }
        }

        // Both texts get the NORMAL style before the message chain runs. Only the consumed-points
        // branch asks for BOLD.
        viewHolder.message.setTypeface(viewHolder.message.getTypeface(), Typeface.NORMAL)
        viewHolder.flat_discount_message.setTypeface(viewHolder.flat_discount_message.getTypeface(), Typeface.NORMAL)

        // A discount of exactly 0.0 hides the line. Otherwise the saved amount is formatted like
        // the prices, so 12.5 shows as 12.50, and the promo code is appended at the end.
        if (itemsList[position].discountPrice == 0.0) {
            viewHolder.flat_discount_message.visibility = View.GONE
        } else {
            viewHolder.flat_discount_message.visibility = View.VISIBLE

            if (LanguagePreferences(activity).Language().equals("En", ignoreCase = false)) {
                viewHolder.flat_discount_message.text = "" + activity.resources.getString(R.string.you_save) + " ~" + activity.resources.getString(
                    R.string.riyal_space_cart_u_save
                ) + format.format(Constants.convertToArabic("" + itemsList[position].discountPrice)!!.toDouble()) + " " + activity.resources.getString(
                    R.string.sar_with
                ) + " " + itemsList[position].promoCode
            } else {
                viewHolder.flat_discount_message.text = "" + activity.resources.getString(R.string.you_save_ar) + " " + format.format(
                    Constants.convertToArabic("" + itemsList.get(position).discountPrice)!!.toDouble()
                ) + activity.resources.getString(R.string.riyal_space_cart_u_save) + "~ " + activity.resources.getString(
                    R.string.sar_with_ar
                ) + " " + itemsList[position].promoCode
            }
        }

        // Exactly one status branch runs, in this order: item catalog changed, an additional's
        // catalog changed, item out of stock, an additional out of stock, item price updated, an
        // additional's price updated, reward points used on the item, otherwise no message. The
        // blocking states disable img_plus at 0.6 alpha; the price and points states keep it
        // enabled.
        if (itemsList[position].catalogChanged) {
            viewHolder.message.setVisibility(View.VISIBLE)
            viewHolder.message.setTextColor(Color.parseColor("#A6FF0000"))
            viewHolder.consumed_points.setVisibility(View.GONE)
            viewHolder.img_plus.setEnabled(false)
            viewHolder.img_plus.setAlpha(0.6F)
            if (LanguagePreferences(context).Language().equals("En", ignoreCase = false)) {
                viewHolder.message.setText("" + itemsList[position].changeMessageEn)
            } else {
                viewHolder.message.setText("" + itemsList[position].changeMessageAr)
            }
        } else if (is_additional_cat_change == 1) {
            var msg = ""
            var msg_ar = ""
            // This local is_cat_change hides the list-wide Boolean of the same name declared
            // above. When several additionals have changed, the loop keeps the messages of the
            // last one, and changeMessageEn and changeMessageAr are forced non-null.
            var is_cat_change = 0
            for (k in 0 until itemsList.get(position).additionals!!.size) {
                if (itemsList.get(position).additionals!![k].catalogChanged == 1) {
                    msg = itemsList.get(position).additionals!![k].changeMessageEn!!
                    msg_ar = itemsList.get(position).additionals!![k].changeMessageAr!!
                    is_cat_change = 1
                }
            }
            if (is_cat_change == 1) {
                viewHolder.message.setVisibility(View.VISIBLE)
                viewHolder.message.setTextColor(Color.parseColor("#A6FF0000"))
                viewHolder.consumed_points.setVisibility(View.GONE)
                viewHolder.img_plus.setEnabled(false)
                viewHolder.img_plus.setAlpha(0.6F)
                if (LanguagePreferences(context).Language().equals("En", ignoreCase = false)) {
                    viewHolder.message.setText("" + msg)
                } else {
                    viewHolder.message.setText("" + msg_ar)
                }
            }
        } else if (itemsList[position].isOutOfStock == 1) {
            viewHolder.message.setVisibility(View.VISIBLE)
            viewHolder.message.setTextColor(Color.parseColor("#A6FF0000"))
            viewHolder.consumed_points.setVisibility(View.GONE)
            viewHolder.img_plus.setEnabled(false)
            viewHolder.img_plus.setAlpha(0.6F)
            if (LanguagePreferences(context).Language().equals("En", ignoreCase = false)) {
                viewHolder.message.setText("" + itemsList[position].outofstockMessageEn)
            } else {
                viewHolder.message.setText("" + itemsList[position].outofstockMessageAr)
            }
        } else if (is_additional_out_of_stock == 1) {
            var is_price_changed = 0
            for (k in 0 until itemsList.get(position).additionals!!.size) {
                if (itemsList.get(position).additionals!![k].isOutOfStock == 1) {
                    is_price_changed = 1
                }
            }
            if (is_price_changed == 1) {
                viewHolder.message.setVisibility(View.VISIBLE)
                viewHolder.message.setTextColor(Color.parseColor("#A6FF0000"))
                viewHolder.consumed_points.setVisibility(View.GONE)
                viewHolder.img_plus.setEnabled(false)
                viewHolder.img_plus.setAlpha(0.6F)
                if (LanguagePreferences(context).Language().equals("En", ignoreCase = false)) {
                    viewHolder.message.setText("" + context.resources.getString(R.string.item_additional_is_out_of_stock))
                } else {
                    viewHolder.message.setText("" + context.resources.getString(R.string.item_additional_is_out_of_stock_ar))
                }
            }
        } else if (itemsList[position].catalogUpdated) {
            viewHolder.message.setVisibility(View.VISIBLE)
            viewHolder.message.setTextColor(Color.parseColor("#A6FF0000"))
            viewHolder.consumed_points.setVisibility(View.GONE)
            viewHolder.img_plus.setEnabled(true)
            viewHolder.img_plus.setAlpha(1F)
            viewHolder.message.setTextColor(Color.parseColor("#F26B3A"))
            if (LanguagePreferences(context).Language().equals("En", ignoreCase = false)) {
                viewHolder.message.setText(" " + itemsList[position].catlogMessageEn)
            } else {
                viewHolder.message.setText(" " + itemsList[position].catlogMessageAr)
            }
        } else if (is_additional_price_changed == 1) {
            var is_price_changed = 0
            for (k in 0 until itemsList.get(position).additionals!!.size) {
                if (itemsList.get(position).additionals!![k].catalogUpdated) {
                    is_price_changed = 1
                }
            }
            if (is_price_changed == 1) {
                viewHolder.message.setVisibility(View.VISIBLE)
                viewHolder.message.setTextColor(Color.parseColor("#A6FF0000"))
                viewHolder.consumed_points.setVisibility(View.GONE)
                viewHolder.img_plus.setEnabled(true)
                viewHolder.img_plus.setAlpha(1F)
                viewHolder.message.setTextColor(Color.parseColor("#F26B3A"))
                if (LanguagePreferences(context).Language().equals("En", ignoreCase = false)) {
                    viewHolder.message.setText("" + context.resources.getString(R.string.price_for_additionals_has_been_changed))
                } else {
                    viewHolder.message.setText("" + context.resources.getString(R.string.price_for_additionals_has_been_changed_ar))
                }
            }
        } else if (itemsList[position].consumedPoints != 0) {
            viewHolder.img_plus.setEnabled(true)
            viewHolder.img_plus.setAlpha(1F)
            viewHolder.message.setTypeface(viewHolder.message.getTypeface(), Typeface.BOLD)
            if (!isFragment) {
                if (LanguagePreferences(context).Language().equals("En", ignoreCase = false)) {
                    CartActivity.txt_congrats.text = "" + itemsList[position].consumedPoints + " " + context.resources.getString(R.string.points_reward_applied_to) + " " + itemsList[position].itemNameEn
                } else {
                    CartActivity.txt_congrats.text = "" + itemsList[position].consumedPoints + " " + context.resources.getString(R.string.points_reward_applied_to_ar) + " " + itemsList[position].itemNameAr
                }
                CartActivity.items_reward_applied = "" + itemsList[position].itemNameEn
                CartActivity.applied_reward_points = itemsList[position].consumedPoints
            } else {
                if (LanguagePreferences(context).Language().equals("En", ignoreCase = false)) {
                    CartFragment.txt_congrats.text = "" + itemsList[position].consumedPoints + " " + context.resources.getString(R.string.points_reward_applied_to) + " " + itemsList[position].itemNameEn
                } else {
                    CartFragment.txt_congrats.text = "" + itemsList[position].consumedPoints + " " + context.resources.getString(R.string.points_reward_applied_to_ar) + " " + itemsList[position].itemNameAr
                }
                CartFragment.items_reward_applied = "" + itemsList[position].itemNameEn
                CartFragment.applied_reward_points = itemsList[position].consumedPoints
            }

            viewHolder.message.setVisibility(View.VISIBLE)
            // The points message uses #228AC0 and reads: the "on us" text, the number of points,
            // then the applied text. For 20 points, 20 sits between the two resource strings.
            viewHolder.message.setTextColor(Color.parseColor("#228AC0"))
            if (LanguagePreferences(context).Language().equals("En", ignoreCase = false)) {
                viewHolder.message.setText("" + context.resources.getString(R.string.its_on_us) + " " + itemsList[position].consumedPoints + " " + context.resources.getString(
                    R.string.points_reward_applied
                ))
            } else {
                viewHolder.message.setText("" + context.resources.getString(R.string.its_on_us_ar) + " " + itemsList[position].consumedPoints + " " + context.resources.getString(
                    R.string.points_reward_applied_ar
                ))
            }

            // Shows the points as a deduction: for 20 points the text is "- 20 " followed by the
            // point label.
            viewHolder.consumed_points.setVisibility(View.VISIBLE)
            if (LanguagePreferences(context).Language().equals("En", ignoreCase = false)) {
                viewHolder.consumed_points.setText("- " + itemsList[position].consumedPoints + " " + context.resources.getString(R.string.point))
            } else {
                viewHolder.consumed_points.setText("- " + itemsList[position].consumedPoints + " " + context.resources.getString(R.string.point_ar))
            }
        } else {
            if (consumedPoints == 0) {
                if (!isFragment) {
                    if (LanguagePreferences(context).Language().equals("En", ignoreCase = false)) {
                        CartActivity.txt_congrats.text = "Congrats! you can redeem your points now"
                    } else {
                        CartActivity.txt_congrats.text = "" + context.resources.getString(R.string.congrats_you_can_redeem_your_points_now_ar)
                    }
                } else {
                    if (LanguagePreferences(context).Language().equals("En", ignoreCase = false)) {
                        CartFragment.txt_congrats.text = "Congrats! you can redeem your points now"
                    } else {
                        CartFragment.txt_congrats.text = "" + context.resources.getString(R.string.congrats_you_can_redeem_your_points_now_ar)
                    }
                }
            }
            viewHolder.message.setVisibility(View.GONE)
            viewHolder.consumed_points.setVisibility(View.GONE)
            viewHolder.img_plus.setEnabled(true)
            viewHolder.img_plus.setAlpha(1F)
        }

        viewHolder.item_qty.text = itemsList[position].quantity.toString()

        // additional_name1 is the summary text that is shown. additional_name holds English
        // entries only to count how many names are already listed, and k counts the names left
        // out. k is a local var captured by the click listener below, so that listener reads and
        // resets this bind's count.
        var additional_name1 = ""
        var k = 0
        var additional_name = java.util.ArrayList<String>()
        additional_name.clear()

        // A grinder name adds a first summary entry with quantity 1, written "name X 1" in English
        // and "1 X name" in Arabic. grinder_layout stays hidden in both branches, so the grinder
        // appears only inside the summary text.
        if (itemsList[position].grinderNameEn.equals("", ignoreCase = false)) {
            viewHolder.grinder_layout.setVisibility(View.GONE)
        } else {
            viewHolder.grinder_layout.setVisibility(View.GONE)
            if (LanguagePreferences(activity).Language().equals("En", ignoreCase = false)) {
                additional_name1 = itemsList[position].grinderNameEn + " X 1"
            } else {
                additional_name1 = "1 X " + itemsList[position].grinderNameAr
            }
            additional_name.add(itemsList[position].grinderNameEn + " X 1")
        }

        // Box items list their subItems, which are forced non-null. Other items list their
        // additionals when that list is non-null. An empty box still shows the grinder entry if
        // there is one.
        if (itemsList[position].isBox) {
            if (itemsList[position].subItems!!.size != 0) {
                if (LanguagePreferences(context).Language().equals("En", ignoreCase = false)) {
                    if (itemsList[position].subItems!!.size == 1) {
                        viewHolder.txt_additional.setText("" + context.resources.getString(R.string.sub_items))
                    } else {
                        viewHolder.txt_additional.setText("" + context.resources.getString(R.string.sub_items))
                    }
                } else {
                    if (itemsList[position].subItems!!.size == 1) {
                        viewHolder.txt_additional.setText("" + context.resources.getString(R.string.sub_items_ar))
                    } else {
                        viewHolder.txt_additional.setText("" + context.resources.getString(R.string.sub_items_ar))
                    }
                }

                // Only the first two names are listed; the rest are counted in k
                for (h in 0 until itemsList[position].subItems!!.size) {
                    // The grinder entry added above takes one of the two places. Example: a
                    // grinder plus four sub-items lists the grinder and the first sub-item, k ends
                    // at 3, and the text gets ", +3".
                    if (additional_name.size < 2) {
                        additional_name.add(itemsList[position].subItems!![h].nameEn + " X " + itemsList[position].subItems!![h].quantity)
                        if (LanguagePreferences(context).Language().equals("En", ignoreCase = false)) {
                            if (additional_name1.equals("")) {
                                additional_name1 = itemsList[position].subItems!![h].nameEn + " X " + itemsList[position].subItems!![h].quantity
                            } else {
                                additional_name1 = additional_name1 + ", " + itemsList[position].subItems!![h].nameEn + " X " + itemsList[position].subItems!![h].quantity
                            }
                        } else {
                            if (additional_name1.equals("")) {
                                additional_name1 = "" + "\u200F" + itemsList[position].subItems!![h].quantity + " X " + itemsList[position].subItems!![h].nameAr
                            } else {
                                additional_name1 = "" + "\u200F" + additional_name1 + " ," + itemsList[position].subItems!![h].quantity + " X " + itemsList[position].subItems!![h].nameAr
                            }
                        }
                    } else {
                        k++
                    }
                }

                var lLayoutManager = LinearLayoutManager(context)
                viewHolder.additional_list1.setLayoutManager(lLayoutManager)
                if (k != 0) {
                    viewHolder.additional_list.setText(additional_name1 + ", +" + k)
                } else {
                    viewHolder.additional_list.setText("" + additional_name1)
                }
                viewHolder.additional_list1.setVisibility(View.GONE)
                viewHolder.additional_list.setVisibility(View.VISIBLE)
                viewHolder.txt_additional.setVisibility(View.GONE)
            } else {
                if (!additional_name1.equals("")) {
                    if (k != 0) {
                        viewHolder.additional_list.setText(additional_name1 + ", +" + k)
                    } else {
                        viewHolder.additional_list.setText("" + additional_name1)
                    }
                    viewHolder.additional_list1.setVisibility(View.GONE)
                    viewHolder.additional_list.setVisibility(View.VISIBLE)
                    viewHolder.txt_additional.setVisibility(View.GONE)
                } else {
                    viewHolder.additional_list.setText("")
                    viewHolder.additional_list.setVisibility(View.GONE)
                    viewHolder.txt_additional.setVisibility(View.GONE)
                }
            }
        } else {
            // Non-box items follow the same two-name rule over additionals. The header text
            // switches between the singular and plural resource when the count is exactly 1.
            if (itemsList[position].additionals != null) {
                var ref_source = itemsList[position].additionals
                if (ref_source!!.size != 0) {
                    if (LanguagePreferences(context).Language().equals("En", ignoreCase = false)) {
                        if (itemsList[position].additionals!!.size == 1) {
                            viewHolder.txt_additional.setText("" + context.resources.getString(R.string.additional))
                        } else {
                            viewHolder.txt_additional.setText("" + context.resources.getString(R.string.additionals))
                        }
                    } else {
                        if (itemsList[position].additionals!!.size == 1) {
                            viewHolder.txt_additional.setText("" + context.resources.getString(R.string.additional_ar))
                        } else {
                            viewHolder.txt_additional.setText("" + context.resources.getString(R.string.additionals_ar))
                        }
                    }

                    for (h in 0 until itemsList[position].additionals!!.size) {
                        if (additional_name.size < 2) {
                            additional_name.add(itemsList[position].additionals!![h].nameEn + " X " + itemsList[position].additionals!![h].quantity)
                            if (LanguagePreferences(context).Language().equals("En", ignoreCase = false)) {
                                if (additional_name1.equals("")) {
                                    additional_name1 = itemsList[position].additionals!![h].nameEn + " X " + itemsList[position].additionals!![h].quantity
                                } else {
                                    additional_name1 = additional_name1 + ", " + itemsList[position].additionals!![h].nameEn + " X " + itemsList[position].additionals!![h].quantity
                                }
                            } else {
                                if (additional_name1.equals("")) {
                                    additional_name1 = "" + "\u200F" + itemsList[position].additionals!![h].quantity + " X " + itemsList[position].additionals!![h].nameAr
                                } else {
                                    additional_name1 = "" + "\u200F" + additional_name1 + " ," + itemsList[position].additionals!![h].quantity + " X " + itemsList[position].additionals!![h].nameAr
                                }
                            }
                        } else {
                            k++
                        }
                    }

                    var lLayoutManager = LinearLayoutManager(context)
                    viewHolder.additional_list1.setLayoutManager(lLayoutManager)
                    if (k != 0) {
                        viewHolder.additional_list.setText(additional_name1 + ", +" + k)
                    } else {
                        viewHolder.additional_list.setText("" + additional_name1)
                    }
                    viewHolder.additional_list1.setVisibility(View.GONE)
                    viewHolder.additional_list.setVisibility(View.VISIBLE)
                    viewHolder.txt_additional.setVisibility(View.GONE)
                } else {
                    if (!additional_name1.equals("")) {
                        viewHolder.additional_list.setText("" + additional_name1)
                        viewHolder.additional_list1.setVisibility(View.GONE)
                        viewHolder.additional_list.setVisibility(View.VISIBLE)
                        viewHolder.txt_additional.setVisibility(View.GONE)
                    } else {
                        viewHolder.additional_list.setText("")
                        viewHolder.additional_list.setVisibility(View.GONE)
                        viewHolder.txt_additional.setVisibility(View.GONE)
                    }
                }
            } else {
                if (!additional_name1.equals("")) {
                    viewHolder.additional_list.setText("" + additional_name1)
                    viewHolder.additional_list1.setVisibility(View.GONE)
                    viewHolder.additional_list.setVisibility(View.VISIBLE)
                    viewHolder.txt_additional.setVisibility(View.GONE)
                } else {
                    viewHolder.additional_list.setText("")
                    viewHolder.additional_list.setVisibility(View.GONE)
                    viewHolder.txt_additional.setVisibility(View.GONE)
                }
            }
        }

        // This block runs after every branch above and sets the final text and visibility from
        // additional_name1 and k alone, so it replaces whatever those branches set. txt_additional
        // ends hidden in every case.
        if (!additional_name1.equals("")) {
            if (k != 0) {
                viewHolder.additional_list.setText(additional_name1 + ", +" + k)
            } else {
                viewHolder.additional_list.setText("" + additional_name1)
            }
            viewHolder.additional_list1.setVisibility(View.GONE)
            viewHolder.additional_list.setVisibility(View.VISIBLE)
            viewHolder.txt_additional.setVisibility(View.GONE)
        } else {
            viewHolder.additional_list.setText("")
            viewHolder.additional_list.setVisibility(View.GONE)
            viewHolder.txt_additional.setVisibility(View.GONE)
        }

        // Highlight the "+n" counter of hidden names
        if (!additional_name1.equals("")) {
            if (k != 0) {
                var str = "" + additional_name1 + ", +" + k
                val wordToSpan1: Spannable = SpannableString(str)
                // wordStart1 skips the ", " after the names. Example: the names "Cake X 1, Tea X
                // 2" (17 characters) with k of 3 give "Cake X 1, Tea X 2, +3", and the span covers
                // indices 19 to 21, which is the "+3".
                val wordStart1 = additional_name1.length + 2
                val wordEnd1 = wordStart1 + ("+" + k).length
                val Color1 = Color.parseColor("#228AC0")
                wordToSpan1.setSpan(
                    ForegroundColorSpan(Color1),
                    wordStart1,
                    wordEnd1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                val StyleSpan1 = StyleSpan(Typeface.BOLD)
                wordToSpan1.setSpan(StyleSpan1, wordStart1, wordEnd1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

                viewHolder.additional_list.setText(wordToSpan1)
            }
        }

        // Only a summary with hidden names reacts. The first tap sets k to 0 and writes the full
        // list through additionalNameExpand, so later taps do nothing until the row is bound again
        // and k is recomputed.
        viewHolder.additional_list.setOnClickListener {
            if (k > 0) {
                k = 0
                additionalNameExpand(additional_name1, position, viewHolder)
            }
        }

        // Customised items hide the name summary and instead show one line per additional, as the
        // group name followed by the name. This block needs additionals to be non-null.
        // edit_layout is visible both here and in the else branch.
        if (itemsList[position].isCustomised) {
            viewHolder.additional_list.visibility = View.GONE
            viewHolder.txt_additional.visibility = View.GONE
            viewHolder.edit_layout.visibility = View.VISIBLE
            viewHolder.customized_layers.visibility = View.VISIBLE
            var layer_name = ""
            // The loop variable k hides the captured summary counter, so building the layers
            // leaves the expand listener's count untouched.
            for (k in 0 until itemsList.get(position).additionals!!.size) {
                if (LanguagePreferences(activity).Language().equals("En", ignoreCase = false)) {
                    if (layer_name.length == 0) {
                        layer_name = "" + itemsList[position].additionals!![k].groupNameEn!! + " " + itemsList[position].additionals!![k].nameEn!!
                    } else {
                        layer_name = layer_name + "\n" + itemsList[position].additionals!![k].groupNameEn!! + " " + itemsList[position].additionals!![k].nameEn!!
                    }
                } else {
                    if (layer_name.length == 0) {
                        layer_name = "" + "\u200F" + itemsList[position].additionals!![k].groupNameAr!! + " " + itemsList[position].additionals!![k].nameAr!!
                    } else {
                        layer_name = "" + "\u200F" + layer_name + "\n" + itemsList[position].additionals!![k].groupNameAr!! + " " + itemsList[position].additionals!![k].nameAr!!
                    }
                }
            }
            viewHolder.customized_layers.setText("" + layer_name)

            // msgOnProduct and msgOnGreetings decide whether the cake and card message rows show.
            // Their text comes from the first customizedOrderDetails entry when there is one.
            if (itemsList[position].msgOnProduct) {
                viewHolder.layout_msg_on_cake.setVisibility(View.VISIBLE)
                if (itemsList[position].customizedOrderDetails!!.size != 0) {
                    viewHolder.ed_msg_on_cake.setText(itemsList[position].customizedOrderDetails!![0].msgOnCake)
                }
            } else {
                viewHolder.layout_msg_on_cake.setVisibility(View.GONE)
            }

            if (itemsList[position].msgOnGreetings) {
                viewHolder.layout_msg_on_card.setVisibility(View.VISIBLE)
                if (itemsList[position].customizedOrderDetails!!.size != 0) {
                    viewHolder.ed_msg_on_card.setText(itemsList[position].customizedOrderDetails!![0].msgOnCard)
                }
            } else {
                viewHolder.layout_msg_on_card.setVisibility(View.GONE)
            }

            // Picks which preview images to show from two flags and from whether each image path
            // is empty: reference only, printable only, or both. When both flags are set, each
            // image appears only if its own path is non-empty. Paths are appended to
            // Constants.IMAGE_URL.
            if (itemsList[position].referencePhoto || itemsList[position].printablePhoto) {
                if (itemsList[position].referencePhoto && !itemsList[position].printablePhoto) {
                    if (itemsList[position].customizedOrderDetails!!.size != 0) {
                        if (!itemsList[position].customizedOrderDetails!![0].referenceImage.equals("")) {
                            viewHolder.images_layout.setVisibility(View.VISIBLE)
                            viewHolder.reference_layout.setVisibility(View.VISIBLE)
                            viewHolder.img_on_cake_layout.setVisibility(View.GONE)
                            Glide.with(activity)
                                .load(Constants.IMAGE_URL + itemsList[position].customizedOrderDetails!![0].referenceImage)
                                .into(viewHolder.ref_img)
                        } else {
                            viewHolder.images_layout.setVisibility(View.GONE)
                            viewHolder.reference_layout.setVisibility(View.GONE)
                            viewHolder.img_on_cake_layout.setVisibility(View.GONE)
                        }
                    }
                } else if (!itemsList[position].referencePhoto && itemsList[position].printablePhoto) {
                    if (itemsList[position].customizedOrderDetails!!.size != 0) {
                        if (!itemsList[position].customizedOrderDetails!![0].printableImage.equals("")) {
                            viewHolder.images_layout.setVisibility(View.VISIBLE)
                            viewHolder.reference_layout.setVisibility(View.GONE)
                            viewHolder.img_on_cake_layout.setVisibility(View.VISIBLE)
                            Glide.with(activity)
                                .load(Constants.IMAGE_URL + itemsList[position].customizedOrderDetails!![0].printableImage)
                                .into(viewHolder.img_on_cake)
                        } else {
                            viewHolder.images_layout.setVisibility(View.GONE)
                            viewHolder.reference_layout.setVisibility(View.GONE)
                            viewHolder.img_on_cake_layout.setVisibility(View.GONE)
                        }
                    }
                } else if (itemsList[position].referencePhoto && itemsList[position].printablePhoto) {
                    if (itemsList[position].customizedOrderDetails!!.size != 0) {
                        if (!itemsList[position].customizedOrderDetails!!.get(0).referenceImage.equals("") && !itemsList[position].customizedOrderDetails!!.get(
                                0
                            ).printableImage.equals("")
                        ) {
                            viewHolder.images_layout.setVisibility(View.VISIBLE)
                            viewHolder.reference_layout.setVisibility(View.VISIBLE)
                            viewHolder.img_on_cake_layout.setVisibility(View.VISIBLE)
                            Glide.with(activity)
                                .load(Constants.IMAGE_URL + itemsList[position].customizedOrderDetails!![0].referenceImage)
                                .into(viewHolder.ref_img)
                            Glide.with(activity)
                                .load(Constants.IMAGE_URL + itemsList[position].customizedOrderDetails!![0].printableImage)
                                .into(viewHolder.img_on_cake)
                        } else if (!itemsList[position].customizedOrderDetails!!.get(0).referenceImage.equals("") && itemsList[position].customizedOrderDetails!!.get(
                                0
                            ).printableImage.equals("")
                        ) {
                            viewHolder.images_layout.setVisibility(View.VISIBLE)
                            viewHolder.reference_layout.setVisibility(View.VISIBLE)
                            viewHolder.img_on_cake_layout.setVisibility(View.GONE)
                            Glide.with(activity)
                                .load(Constants.IMAGE_URL + itemsList[position].customizedOrderDetails!![0].referenceImage)
                                .into(viewHolder.ref_img)
                        } else if (itemsList[position].customizedOrderDetails!!.get(0).referenceImage.equals("") && !itemsList[position].customizedOrderDetails!!.get(
                                0
                            ).printableImage.equals("")
                        ) {
                            viewHolder.images_layout.setVisibility(View.VISIBLE)
                            viewHolder.reference_layout.setVisibility(View.GONE)
                            viewHolder.img_on_cake_layout.setVisibility(View.VISIBLE)
                            Glide.with(activity)
                                .load(Constants.IMAGE_URL + itemsList[position].customizedOrderDetails!![0].printableImage)
                                .into(viewHolder.img_on_cake)
                        } else if (itemsList[position].customizedOrderDetails!!.get(0).referenceImage.equals("") && itemsList[position].customizedOrderDetails!!.get(
                                0
                            ).printableImage.equals("")
                        ) {
                            viewHolder.images_layout.setVisibility(View.GONE)
                            viewHolder.reference_layout.setVisibility(View.GONE)
                            viewHolder.img_on_cake_layout.setVisibility(View.GONE)
                        }
                    }
                }
            } else {
                viewHolder.images_layout.setVisibility(View.GONE)
            }
        } else {
            viewHolder.customized_layers.visibility = View.GONE
            viewHolder.layout_msg_on_cake.visibility = View.GONE
            viewHolder.layout_msg_on_card.visibility = View.GONE
            viewHolder.images_layout.visibility = View.GONE
            viewHolder.reference_layout.visibility = View.GONE
            viewHolder.img_on_cake_layout.visibility = View.GONE
            viewHolder.edit_layout.visibility = View.VISIBLE
        }

        // Briefly open and close the first row to hint that it can be swiped
        if (Constants.swipe) {
            // Constants.swipe is cleared on the first bind that reaches this point, whatever its
            // position. The hint therefore runs at most once each time the flag is set, and it is
            // skipped if that bind is not row 0.
            Constants.swipe = false
            if (!isFragment) {
                if (CartActivity.swipe) {
                    CartActivity.swipe = false
                    if (position == 0) {
                        holder = viewHolder
                        Log.i("TAG", "holder: " + holder)
                        // Handler() with no argument uses the calling thread's Looper, which is
                        // the main thread during binding. The row opens 100 ms after binding and
                        // closes 600 ms after opening. Both lambdas read the holder field when
                        // they run, not when they are posted.
                        Handler().postDelayed({
                            holder.swipeLayout.open()
                            Handler().postDelayed({
                                holder.swipeLayout.close()
                            }, 600)
                        }, 100)
                    }
                }
            } else {
                if (CartFragment.swipe) {
                    CartFragment.swipe = false
                    if (position == 0) {
                        holder = viewHolder
                        Log.i("TAG", "holder: " + holder)
                        Handler().postDelayed({
                            holder.swipeLayout.open()
                            Handler().postDelayed({
                                holder.swipeLayout.close()
                            }, 600)
                        }, 100)
                    }
                }
            }
        }

        // The same Notify instance is registered again on every bind, replacing its earlier
        // registration.
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(Notify)
        LocalBroadcastManager.getInstance(activity).registerReceiver(Notify, IntentFilter("notify"))
        // Hands this row's view and position to the base adapter's item manager after all views
        // are set.
        mItemManger.bind(viewHolder.itemView, position)
    }

    override fun getItemCount(): Int {
        return itemsList.size
    }

    /**
     * Removes the receiver registered during binding once the RecyclerView releases this adapter,
     * so a later "notify" broadcast no longer reaches it.
     */
    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(Notify)
    }

    /**
     * Rebuilds the name summary without the two-name limit or the "+n" counter and writes it to
     * additional_list. It repeats the grinder, sub-item and additional rules of onBindViewHolder,
     * so a change to the summary format there needs the same change here. Example: a grinder plus
     * four additionals gives five comma-separated entries.
     */
    fun additionalNameExpand(additional_name1: String, position: Int, viewHolder: SimpleViewHolder) {
        var expanded_name = ""
        if (itemsList[position].grinderNameEn.equals("", ignoreCase = false)) {
            viewHolder.grinder_layout.setVisibility(View.GONE)
        } else {
            viewHolder.grinder_layout.setVisibility(View.GONE)
            if (LanguagePreferences(activity).Language().equals("En", ignoreCase = false)) {
                expanded_name = itemsList[position].grinderNameEn + " X 1"
            } else {
                expanded_name = "1 X " + itemsList[position].grinderNameAr
            }
        }
        // Box items use every sub-item, and the list is forced non-null. The Arabic form keeps the
        // right-to-left mark and " ," separator used during binding.
        if (itemsList[position].isBox) {
            if (itemsList[position].subItems!!.size != 0) {
                for (h in 0 until itemsList[position].subItems!!.size) {
                    if (LanguagePreferences(context).Language().equals("En", ignoreCase = false)) {
                        if (expanded_name.equals("")) {
                            expanded_name = itemsList[position].subItems!![h].nameEn + " X " + itemsList[position].subItems!![h].quantity
                        } else {
                            expanded_name = expanded_name + ", " + itemsList[position].subItems!![h].nameEn + " X " + itemsList[position].subItems!![h].quantity
                        }
                    } else {
                        if (expanded_name.equals("")) {
                            expanded_name = "" + "\u200F" + itemsList[position].subItems!![h].quantity + " X " + itemsList[position].subItems!![h].nameAr
                        } else {
                            expanded_name = "" + "\u200F" + expanded_name + " ," + itemsList[position].subItems!![h].quantity + " X " + itemsList[position].subItems!![h].nameAr
                        }
                    }
                }
                var lLayoutManager = LinearLayoutManager(context)
                viewHolder.additional_list1.setLayoutManager(lLayoutManager)
                viewHolder.additional_list.setText("" + expanded_name)
                viewHolder.additional_list1.setVisibility(View.GONE)
                viewHolder.additional_list.setVisibility(View.VISIBLE)
                viewHolder.txt_additional.setVisibility(View.GONE)
            } else {
                viewHolder.additional_list.setText("")
                viewHolder.additional_list.setVisibility(View.GONE)
                viewHolder.txt_additional.setVisibility(View.GONE)
            }
        } else {
            // For non-box items, a null or empty additionals list hides the summary here, but the
            // final block below can show it again when a grinder entry exists.
            if (itemsList[position].additionals != null) {
                var ref_source = itemsList[position].additionals
                if (ref_source!!.size != 0) {
                    if (LanguagePreferences(context).Language().equals("En", ignoreCase = false)) {
                        if (itemsList[position].additionals!!.size == 1) {
                            viewHolder.txt_additional.setText("" + context.resources.getString(R.string.additional))
                        } else {
                            viewHolder.txt_additional.setText("" + context.resources.getString(R.string.additionals))
                        }
                    } else {
                        if (itemsList[position].additionals!!.size == 1) {
                            viewHolder.txt_additional.setText("" + context.resources.getString(R.string.additional_ar))
                        } else {
                            viewHolder.txt_additional.setText("" + context.resources.getString(R.string.additionals_ar))
                        }
                    }

                    for (h in 0 until itemsList[position].additionals!!.size) {
                        if (LanguagePreferences(context).Language().equals("En", ignoreCase = false)) {
                            if (expanded_name.equals("")) {
                                expanded_name = itemsList[position].additionals!![h].nameEn + " X " + itemsList[position].additionals!![h].quantity
                            } else {
                                expanded_name = expanded_name + ", " + itemsList[position].additionals!![h].nameEn + " X " + itemsList[position].additionals!![h].quantity
                            }
                        } else {
                            if (expanded_name.equals("")) {
                                expanded_name = "" + "\u200F" + itemsList[position].additionals!![h].quantity + " X " + itemsList[position].additionals!![h].nameAr
                            } else {
                                expanded_name = "" + "\u200F" + expanded_name + " ," + itemsList[position].additionals!![h].quantity + " X " + itemsList[position].additionals!![h].nameAr
                            }
                        }
                    }
                    var lLayoutManager = LinearLayoutManager(context)
                    viewHolder.additional_list1.setLayoutManager(lLayoutManager)
                    viewHolder.additional_list.setText("" + expanded_name)
                    viewHolder.additional_list1.setVisibility(View.GONE)
                    viewHolder.additional_list.setVisibility(View.VISIBLE)
                    viewHolder.txt_additional.setVisibility(View.GONE)
                } else {
                    viewHolder.additional_list.setText("")
                    viewHolder.additional_list.setVisibility(View.GONE)
                    viewHolder.txt_additional.setVisibility(View.GONE)
                }
            } else {
                viewHolder.additional_list.setText("")
                viewHolder.additional_list.setVisibility(View.GONE)
                viewHolder.txt_additional.setVisibility(View.GONE)
            }
        }

        // As in onBindViewHolder, this last step sets the text and visibility from expanded_name
        // alone, replacing what the branches above set.
        if (!expanded_name.equals("")) {
            viewHolder.additional_list.setText("" + expanded_name)
            viewHolder.additional_list1.setVisibility(View.GONE)
            viewHolder.additional_list.setVisibility(View.VISIBLE)
            viewHolder.txt_additional.setVisibility(View.GONE)
        } else {
            viewHolder.additional_list.setText("")
            viewHolder.additional_list.setVisibility(View.GONE)
            viewHolder.txt_additional.setVisibility(View.GONE)
        }
    }

    /**
     * Sends one cart update. AsyncTask runs onPreExecute on the thread that calls execute() before
     * execute() returns. The body therefore reflects pos, action and str_comment as they are at
     * the click, and later clicks can change those fields without affecting this request.
     */
    private inner class UpdateCartApi internal constructor() : AsyncTask<String?, Int?, String?>() {
        var inputStr: String? = null

        override fun onPreExecute() {
            super.onPreExecute()
            inputStr = prepareUpdatecartJson()
        }

        /**
         * Only enqueues the Retrofit call and returns null at once. The HTTP request runs on
         * Retrofit's own threads, and its result goes to
         * ConfirmItemsListAdapterUpdateCartCallback, which is given this adapter.
         */
        override fun doInBackground(vararg strings: String?): String? {
            val retrofit = ApiClient.getClient()
            val apiInterface = retrofit!!.create(
                APIInterface::class.java
            )
            val call =
                apiInterface.getUpdateCart(RequestBody.create("application/json".toMediaTypeOrNull(), inputStr!!))
            call!!.enqueue(ConfirmItemsListAdapterUpdateCartCallback(this@ConfirmItemsListAdapter))
            return null
        }
    }

    /**
     * Builds the update-cart body: the CartItemId of itemsList[pos], the action code and
     * str_comment. pos must be a valid index and action must already be set, because a bad index
     * or an unset lateinit throws an exception that the JSONException handler does not catch.
     */
    private fun prepareUpdatecartJson(): String {
        var post_data: JSONObject? = null
        post_data = JSONObject()
        try {
            post_data.put("CartItemId", itemsList.get(pos).cartItemId)
            post_data.put("Action", action)
            post_data.put("Comment", str_comment)

            // Device details collected for the SourceApp object: OS release, SDK level, model name
            // and manufacturer.
            var releaseVersion: String = Build.VERSION.RELEASE
            var sdkVersion: Int = Build.VERSION.SDK_INT
            var device_name: String = DeviceName.getDeviceName()
            Log.i("TAG", "device_name: " + device_name);

            var deviceManufacturer: String = Build.MANUFACTURER.toString()

            // Looks up this app's own package to read versionName. If the lookup fails, pinfo
            // stays null and the !! below throws NullPointerException, which the JSONException
            // handler does not catch.
            var pinfo: PackageInfo? = null
            try {
                pinfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0)
            } catch (e1: PackageManager.NameNotFoundException) {
                e1.printStackTrace()
            }

            var app_version = pinfo!!.versionName!!

            // The short, non-daylight display name and the ID of the default zone. For a default
            // zone of Europe/London this gives "GMT" and "Europe/London".
            var tz: TimeZone = TimeZone.getDefault()
            var TimeZoneName = tz.getDisplayName(false, TimeZone.SHORT)
            var TimeZoneID = tz.getID()

            var jobject_source: JSONObject = JSONObject()

            jobject_source.put("devicetoken", SplashScreenActivity.regId)
            jobject_source.put("applang", LanguagePreferences(activity).Language())
            jobject_source.put("OSversion", "Android(" + releaseVersion + ")")
            jobject_source.put("SDKversion", sdkVersion)
            jobject_source.put("Modelname", device_name)
            jobject_source.put("BrandName", deviceManufacturer)
            jobject_source.put("deivcelanguage", Locale.getDefault().getDisplayLanguage())
            jobject_source.put("AppVersion", "Android(" + app_version + ")")
            jobject_source.put("TimeZone", TimeZoneName)
            jobject_source.put("TimeZoneRegion", TimeZoneID)

            jobject_source.toString()

            // SourceApp is stored as the string form of jobject_source, so the body carries it as
            // an escaped JSON string, not as a nested object.
            post_data.put("SourceApp", jobject_source.toString())
            // The first pending source flag in this fixed order supplies ActionSource and is
            // cleared. Example: with couponClicked and generalClicked both true, the coupon text
            // is sent, couponClicked becomes false and generalClicked stays true for the next
            // request. With no flag set, ActionSource is an empty string.
            var sourcetxt = ""
            if (Constants.bottomCartClicked) {
                sourcetxt = Constants.bottomCartSourcetxt
                Constants.bottomCartClicked = false
            } else if (Constants.topCartClicked) {
                sourcetxt = Constants.topCartSourcetxt
                Constants.topCartClicked = false
            } else if (Constants.viewCartClicked) {
                sourcetxt = Constants.viewCartSourcetxt
                Constants.viewCartClicked = false
            } else if (Constants.orderDetailsReorderClicked) {
                sourcetxt = Constants.orderDetailsReorderSourcetxt
                Constants.orderDetailsReorderClicked = false
            } else if (Constants.trackReorderClicked) {
                sourcetxt = Constants.trackReorderSourcetxt
                Constants.trackReorderClicked = false
            } else if (Constants.cancelOrderClicked) {
                sourcetxt = Constants.cancelOrderSourcetxt
                Constants.cancelOrderClicked = false
            } else if (Constants.favHistoryClicked) {
                sourcetxt = Constants.favHistorySourcetxt
                Constants.favHistoryClicked = false
            } else if (Constants.favOrderDetailsClicked) {
                sourcetxt = Constants.favOrderDetailsSourcetxt
                Constants.favOrderDetailsClicked = false
            } else if (Constants.favTrackOrderClicked) {
                sourcetxt = Constants.favTrackOrderSourcetxt
                Constants.favTrackOrderClicked = false
            } else if (Constants.couponClicked) {
                sourcetxt = Constants.couponSourcetxt
                Constants.couponClicked = false
            } else if (Constants.generalClicked) {
                sourcetxt = Constants.generalSourcetxt
                Constants.generalClicked = false
            }
            post_data.put("ActionSource", sourcetxt)
            post_data.put("RequestBy", 2)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        Log.i("TAG", "prepareUpdatecartJson: " + post_data)
        return post_data.toString()
    }

    /**
     * Posts the stored refresh token with an empty JSON body and shows a progress dialog
     * meanwhile. The dialog is dismissed on both response and failure, and an unsuccessful
     * response has its error body logged.
     */
    inner class RefreshTokenApi internal constructor() : AsyncTask<String?, Int?, String?>() {
        var customDialog: androidx.appcompat.app.AlertDialog? = null
        var inputStr: String? = null

        override fun onPreExecute() {
            super.onPreExecute()
            inputStr = prepareRefreshTokenJson()
            // All dialog setup sits inside a try that discards any exception, so a failure here
            // lets the request go ahead without a dialog. A BadTokenException from show() is
            // logged by the inner catch and setup continues.
            try {
                val dialogBuilder = context?.let { androidx.appcompat.app.AlertDialog.Builder(it) }
                val inflater = activity.layoutInflater
                val dialogView: View = if (LanguagePreferences(activity).Language().equals("En", ignoreCase = false)) {
                    inflater.inflate(R.layout.progress_bar_alert, null)
                } else {
                    inflater.inflate(R.layout.progress_bar_alert_ar, null)
                }

                dialogBuilder!!.setView(dialogView)
                dialogBuilder.setCancelable(false)

                customDialog = dialogBuilder.create()
                try {
                    customDialog!!.show()
                } catch (e: WindowManager.BadTokenException) {
                    Log.e("WindowManagerBad ", e.toString())
                }
                val lp = WindowManager.LayoutParams()
                val window = customDialog!!.window
                window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                lp.copyFrom(window.attributes)
                val display = activity.windowManager?.defaultDisplay
                val size = Point()
                display!!.getSize(size)
                val width = size.x
                // The progress dialog is 45% of the display width: a display 1080 px wide gives
                // 486 px.
                lp.width = (width * 0.45).toInt()
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT
                window.attributes = lp
            } catch (e: Exception) {
            }
        }

        override fun doInBackground(vararg strings: String?): String? {
            val retrofit = ApiClient.getClient()
            val apiInterface = retrofit!!.create(
                APIInterface::class.java
            )
            // refreshToken() is forced non-null. The token is the first argument and the "{}" JSON
            // body is the second.
            val call = apiInterface.getRefreshToken(
                UserPreferences(activity).refreshToken()!!, RequestBody.create("application/json".toMediaTypeOrNull(), inputStr!!)
            )
            call!!.enqueue(object : Callback<RefreshTokenList?> {
                override fun onResponse(call: Call<RefreshTokenList?>, response: Response<RefreshTokenList?>) {
                    customDialog?.dismiss()
                    try {
                        if (response.isSuccessful) {
                        } else {
                            try {
                                val errorString = response.errorBody()!!.string()
                                Log.i("TAG", "NO_SUCCESS: $errorString")
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    } catch (e: NullPointerException) {
                        Log.e("LOGIN_onNullPointer", e.toString())
                    } catch (e: Exception) {
                        Log.e("LOGIN_onException", e.toString())
                    }
                }

                override fun onFailure(call: Call<RefreshTokenList?>, t: Throwable) {
                    customDialog?.dismiss()
                }
            })
            return null
        }
    }

    /**
     * Removes the row at pos from the cart. It shows a non-cancelable progress dialog in
     * onPreExecute, after building the request body there for the same snapshot reason as
     * UpdateCartApi.
     */
    inner class RemoveCartApi internal constructor() : AsyncTask<String?, Int?, String?>() {
        var customDialog: AlertDialog? = null
        var inputStr: String? = null

        override fun onPreExecute() {
            super.onPreExecute()
            inputStr = prepareRemovecartJson()

            val dialogBuilder = context?.let { AlertDialog.Builder(it) }
            val inflater = activity.layoutInflater
            val dialogView: View = if (LanguagePreferences(context).Language().equals("En", ignoreCase = false)) {
                inflater.inflate(R.layout.progress_bar_alert, null)
            } else {
                inflater.inflate(R.layout.progress_bar_alert_ar, null)
            }

            dialogBuilder!!.setView(dialogView)
            dialogBuilder.setCancelable(false)

            customDialog = dialogBuilder.create()
            // Unlike RefreshTokenApi, show() and the window setup here are not wrapped in a try.
            customDialog!!.show()

            val lp = WindowManager.LayoutParams()
            val window = customDialog!!.window
            window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            lp.copyFrom(window.attributes)
            val display = activity.windowManager?.defaultDisplay
            val size = Point()
            display!!.getSize(size)
            val width = size.x
            // 45% of the display width, truncated: a display 1080 px wide gives a 486 px dialog.
            lp.width = (width * 0.45).toInt()
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT
            window.attributes = lp
        }

        override fun doInBackground(vararg strings: String?): String? {
            val retrofit = ApiClient.getClient()
            val apiInterface = retrofit!!.create(
                APIInterface::class.java
            )
            val call =
                apiInterface.getRemoveCart(
                    RequestBody.create(
                        "application/json".toMediaTypeOrNull(),
                        inputStr!!
                    )
                )
            // The callback receives both the adapter and this task, and through the task it can
            // reach customDialog.
            call!!.enqueue(ConfirmItemsListAdapterRemoveCartCallback(this@ConfirmItemsListAdapter, this))
            return null
        }
    }

    /**
     * Uses the same device and ActionSource fields as prepareUpdatecartJson. It identifies the row
     * by OrderId, taken from the constructor's order_id, and by the CartItemId of itemsList[pos],
     * and it sends no Action or Comment.
     */
    private fun prepareRemovecartJson(): String {
        var post_data: JSONObject? = null
        post_data = JSONObject()
        try {
            post_data.put("OrderId", order_id)
            post_data.put("CartItemId", itemsList.get(pos).cartItemId)

            var releaseVersion: String = Build.VERSION.RELEASE
            var sdkVersion: Int = Build.VERSION.SDK_INT
            var device_name: String = DeviceName.getDeviceName()
            Log.i("TAG", "device_name: " + device_name);

            var deviceManufacturer: String = Build.MANUFACTURER.toString()

            var pinfo: PackageInfo? = null
            try {
                pinfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0)
            } catch (e1: PackageManager.NameNotFoundException) {
                e1.printStackTrace()
            }

            var app_version = pinfo!!.versionName!!

            var tz: TimeZone = TimeZone.getDefault()
            var TimeZoneName = tz.getDisplayName(false, TimeZone.SHORT)
            var TimeZoneID = tz.getID()

            var jobject_source: JSONObject = JSONObject()

            jobject_source.put("devicetoken", SplashScreenActivity.regId)
            jobject_source.put("applang", LanguagePreferences(activity).Language())
            jobject_source.put("OSversion", "Android(" + releaseVersion + ")")
            jobject_source.put("SDKversion", sdkVersion)
            jobject_source.put("Modelname", device_name)
            jobject_source.put("BrandName", deviceManufacturer)
            jobject_source.put("deivcelanguage", Locale.getDefault().getDisplayLanguage())
            jobject_source.put("AppVersion", "Android(" + app_version + ")")
            jobject_source.put("TimeZone", TimeZoneName)
            jobject_source.put("TimeZoneRegion", TimeZoneID)

            jobject_source.toString()

            post_data.put("SourceApp", jobject_source.toString())
            var sourcetxt = ""
            if (Constants.bottomCartClicked) {
                sourcetxt = Constants.bottomCartSourcetxt
                Constants.bottomCartClicked = false
            } else if (Constants.topCartClicked) {
                sourcetxt = Constants.topCartSourcetxt
                Constants.topCartClicked = false
            } else if (Constants.viewCartClicked) {
                sourcetxt = Constants.viewCartSourcetxt
                Constants.viewCartClicked = false
            } else if (Constants.orderDetailsReorderClicked) {
                sourcetxt = Constants.orderDetailsReorderSourcetxt
                Constants.orderDetailsReorderClicked = false
            } else if (Constants.trackReorderClicked) {
                sourcetxt = Constants.trackReorderSourcetxt
                Constants.trackReorderClicked = false
            } else if (Constants.cancelOrderClicked) {
                sourcetxt = Constants.cancelOrderSourcetxt
                Constants.cancelOrderClicked = false
            } else if (Constants.favHistoryClicked) {
                sourcetxt = Constants.favHistorySourcetxt
                Constants.favHistoryClicked = false
            } else if (Constants.favOrderDetailsClicked) {
                sourcetxt = Constants.favOrderDetailsSourcetxt
                Constants.favOrderDetailsClicked = false
            } else if (Constants.favTrackOrderClicked) {
                sourcetxt = Constants.favTrackOrderSourcetxt
                Constants.favTrackOrderClicked = false
            } else if (Constants.couponClicked) {
                sourcetxt = Constants.couponSourcetxt
                Constants.couponClicked = false
            } else if (Constants.generalClicked) {
                sourcetxt = Constants.generalSourcetxt
                Constants.generalClicked = false
            }
            post_data.put("ActionSource", sourcetxt)
            post_data.put("RequestBy", 2)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        Log.i("TAG", "prepareUpdatecartJson: " + post_data)
        return post_data.toString()
    }

    /**
     * Repeats the last kind of request with the current shared fields: an update when
     * update_cart_bool is true, otherwise a removal. It does not set any ActionSource flag, so the
     * pending flags decide that field.
     */
    fun serviceCall() {
        if (update_cart_bool) {
            if (!NetworkUtil.getConnectivityStatusString(activity).equals("Not connected to Internet", ignoreCase = true)) {
                UpdateCartApi().execute()
            } else if (LanguagePreferences(context).Language().equals("En", ignoreCase = false)) {
                Toast.makeText(activity, R.string.str_connection_error, Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(activity, R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
            }
        } else {
            if (!NetworkUtil.getConnectivityStatusString(activity).equals("Not connected to Internet", ignoreCase = true)) {
                RemoveCartApi().execute()
            } else if (LanguagePreferences(context).Language().equals("En", ignoreCase = false)) {
                Toast.makeText(activity, R.string.str_connection_error, Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(activity, R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Returns "{}", the text of a new JSONObject with no keys.
     */
    private fun prepareRefreshTokenJson(): String {
        var post_data: JSONObject? = null
        post_data = JSONObject()
        Log.i("TAG", "prepareRefreshTokenJson: " + post_data)
        return post_data.toString()
    }

    /**
     * A single receiver instance shared by every bind. On a "notify" broadcast it redraws all rows
     * through notifyDataSetChanged and logs the holder field.
     */
    private val Notify: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            notifyDataSetChanged()
            Log.i("TAG", "onReceive: " + holder)
        }
    }
}
