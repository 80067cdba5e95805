/*
 * Binds a nullable list of OrderHistorySearch records into swipeable RecyclerView rows. Each row
 * uses an English or an Arabic layout chosen from LanguagePreferences, and its rating, reorder,
 * favourite and tracking controls are chosen from isArchive, upcoming, orderStatus and value1. Row
 * taps write the position and a refresh flag into OrderHistoryActivity's companion fields, then
 * start OrderDetailsActivity, TrackOrderActivity or RatingActivity. Favouriting or unfavouriting
 * first stores the row index in pos and the name in str_fav_name, then runs FavOrderToggleApi,
 * whose onPreExecute reads both through prepareFavOrderJson, so those fields must be set before
 * execute is called.
 */
package com.cs.bakeryco.Adapters

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.Point
import android.graphics.drawable.ColorDrawable
import android.os.AsyncTask
import android.util.Log
import android.view.Display
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.cs.bakeryco.Activities.OrderDetailsActivity
import com.cs.bakeryco.Activities.OrderHistoryActivity
import com.cs.bakeryco.Activities.RatingActivity
import com.cs.bakeryco.Activities.SplashScreenActivity
import com.cs.bakeryco.Activities.TrackOrderActivity
import com.cs.bakeryco.Constants
import com.cs.bakeryco.Models.FavOrderToggleList
import com.cs.bakeryco.Models.OrderHistorySearch
import com.cs.bakeryco.Models.RefreshTokenList
import com.cs.bakeryco.R
import com.cs.bakeryco.Rest.APIInterface
import com.cs.bakeryco.Rest.ApiClient
import com.cs.bakeryco.SwipeAnimateLayout.SwipeLayout
import com.cs.bakeryco.SwipeAnimateLayout.adapters.RecyclerSwipeAdapter
import com.cs.bakeryco.Utils.LanguagePreferences
import com.cs.bakeryco.Utils.UserPreferences
import com.cs.bakeryco.Utils.afterTextChanged
import com.cs.bakeryco.Widgets.NetworkUtil
import com.jaredrummler.android.device.DeviceName

import java.text.DecimalFormat
import java.text.NumberFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody

import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * onBindViewHolder sets most row properties in both branches of each check, because a recycled
 * holder keeps whatever the previous order left on it. Dialogs, layout inflaters for dialogs and
 * screen size come from activity, while most resources and toasts come from context.
 */
class OrderHistoryListAdapter(
    context: Context,
    orderHistoryList: ArrayList<OrderHistorySearch>?,
    activity: Activity
) :
    RecyclerSwipeAdapter<OrderHistoryListAdapter.SimpleViewHolder>() {
    /**
     * Taken once from the context's system service; the rows themselves are inflated with
     * LayoutInflater.from(parent.context) in onCreateViewHolder.
     */
    var inflater: LayoutInflater
    var context: Context
    /**
     * Holds the caller's list reference and is dereferenced with !! throughout, so it must be
     * non-null before the RecyclerView first calls getItemCount; an empty list simply yields no
     * rows.
     */
    var orderhistoryList: ArrayList<OrderHistorySearch>?
    var activity: Activity
    /**
     * Index of the row whose favourite state is being changed. Click listeners write it, and
     * prepareFavOrderJson reads it as the source of OrderId inside FavOrderToggleApi.onPreExecute,
     * which runs within execute(), so it must be set before execute is called.
     */
    var pos = 0
    /**
     * Name sent as FavouriteName: copied from the order's favouriteName when unfavouriting, or
     * from the dialog's EditText when favouriting; an empty name from the EditText stops the
     * request before it is built.
     */
    var str_fav_name = ""
    /**
     * Built by the add-favourite dialog paths and dismissed by their No button; being lateinit,
     * reading it before any add-favourite dialog was created throws
     * UninitializedPropertyAccessException.
     */
    lateinit var favcustomDialog: Dialog
    lateinit var action: String

    init {
        inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        this.context = context
        this.activity = activity
        this.orderhistoryList = orderHistoryList
    }

    /**
     * Picks the row layout by language: "En" compared ignoring case selects history_new_list, any
     * other value history_new_list_ar. Both layouts must contain every id that SimpleViewHolder
     * looks up, or its casts fail when the holder is built.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SimpleViewHolder {
        val view: View
        if (LanguagePreferences(context).Language().equals("En", true)) {
            view = LayoutInflater.from(parent.context)
                .inflate(R.layout.history_new_list, parent, false)
        } else {
            view = LayoutInflater.from(parent.context)
                .inflate(R.layout.history_new_list_ar, parent, false)
        }

        return SimpleViewHolder(view)
    }

    /**
     * Returns R.id.swipe for every position, the same id under which SimpleViewHolder finds the
     * row's SwipeLayout.
     */
    override fun getSwipeLayoutResourceId(position: Int): Int {
        return R.id.swipe
    }

    /**
     * Fills one row from orderhistoryList[position] in a fixed order: tinted icons, payment,
     * rating and swipe visibility, favourite state, click listeners, expected time, address,
     * price, status and type labels, then the stars, and last the mItemManger binding. Every
     * listener captures position from this call, so after the list changes the row must be rebound
     * before a tap refers to the right order.
     */
    override fun onBindViewHolder(viewHolder: SimpleViewHolder, position: Int) {

        // checkThemeColor() is forced with !!. When true, the reorder and location icons take the
        // user's stored foreground and background colours, otherwise two fixed colours.
        // Color.parseColor throws IllegalArgumentException on a string it cannot parse, so stored
        // colours must be in a form it accepts, such as #RRGGBB.
        val isThemeColor = UserPreferences(context!!).checkThemeColor()!!
        if (isThemeColor) {
            viewHolder.img_re_order.setImageDrawable(
                Constants.changeDrawableColor(
                    context!!,
                    R.drawable.menu_bottom_cart,
                    Color.parseColor(UserPreferences(context!!).foregroundColor())
                )
            )
            viewHolder.img_loc.setImageDrawable(
                Constants.changeDrawableColor(
                    context!!,
                    R.drawable.icon_location,
                    Color.parseColor(UserPreferences(context!!).backgroundColor())
                )
            )
        } else {
            viewHolder.img_re_order.setImageDrawable(
                Constants.changeDrawableColor(
                    context!!,
                    R.drawable.menu_bottom_cart,
                    Color.parseColor("#6B796C")
                )
            )
            viewHolder.img_loc.setImageDrawable(
                Constants.changeDrawableColor(
                    context!!,
                    R.drawable.icon_location,
                    Color.parseColor("#A4B4AB")
                )
            )
        }
        // A US-locale DecimalFormat, so the grouping sign is ',' and the decimal sign '.'.
        // java.text.DecimalFormat uses only the interval between the last grouping separator and
        // the end of the integer part, here three digits, so 1234567.5 formats as 1,234,567.50 and
        // 0 as 0.00.
        val formatter: NumberFormat = NumberFormat.getNumberInstance(Locale("en", "US"))
        val decimalFormat = formatter as DecimalFormat
        decimalFormat.applyPattern("##,##,##0.00")

        viewHolder.swipeLayout.setShowMode(SwipeLayout.ShowMode.LayDown)

        viewHolder.swipeLayout.addSwipeListener(object : SwipeLayout.SwipeListener {
            override fun onStartOpen(layout: SwipeLayout) {}

            override fun onOpen(layout: SwipeLayout) {}

            override fun onStartClose(layout: SwipeLayout) {}

            override fun onClose(layout: SwipeLayout) {}

            override fun onUpdate(layout: SwipeLayout, leftOffset: Int, topOffset: Int) {}

            override fun onHandRelease(layout: SwipeLayout, xvel: Float, yvel: Float) {}
        });
        // Both language branches write the same text: '~' followed by the riyal_space string.
        if (LanguagePreferences(context).Language().equals("En", false)) {
            viewHolder.txt_sar.setText("~" + context.getResources().getString(R.string.riyal_space))
        } else {
            viewHolder.txt_sar.setText("~" + context.getResources().getString(R.string.riyal_space))
        }

        // The payment icon URL is Constants.IMAGE_URL with paymentModeimg appended; Glide loads it
        // asynchronously into img_payment, so the row appears before the image arrives.
        Glide.with(context!!).load(Constants.IMAGE_URL + orderhistoryList!![position].paymentModeimg)
            .into(viewHolder.img_payment)
        // An empty lastDigits shows only the payment mode name; otherwise the card ending is
        // appended, so paymentMode "Card" with lastDigits "1234" reads "Card ****1234". English
        // uses paymentMode, any other language paymentModeAr.
        if (orderhistoryList!![position].lastDigits.equals("")) {
            if (LanguagePreferences(activity).Language().equals("En", false)) {
                viewHolder.pay_method.setText("" + orderhistoryList!![position].paymentMode)
            } else {
                viewHolder.pay_method.setText("" + orderhistoryList!![position].paymentModeAr)
            }
        } else {
            if (LanguagePreferences(activity).Language().equals("En", false)) {
                viewHolder.pay_method.setText(orderhistoryList!![position].paymentMode + " ****" + orderhistoryList!![position].lastDigits)
            } else {
                viewHolder.pay_method.setText(orderhistoryList!![position].paymentModeAr + " ****" + orderhistoryList!![position].lastDigits)
            }
        }

        // rating_layout1 and rating_view show only for a non-archived order whose orderStatus is
        // exactly "Close"; this equals is case-sensitive, so "close" hides them.
        if (orderhistoryList!![position].isArchive) {
            viewHolder.rating_layout1.visibility = View.GONE
            viewHolder.rating_view.visibility = View.GONE
        } else {
            if (orderhistoryList!![position].orderStatus.equals("Close")) {
                viewHolder.rating_layout1.visibility = View.VISIBLE
                viewHolder.rating_view.visibility = View.VISIBLE
            } else {
                viewHolder.rating_layout1.visibility = View.GONE
                viewHolder.rating_view.visibility = View.GONE
            }
        }
        // Archived rows cannot be swiped. When a recycled holder is rebound for a non-archived
        // row, isSwipeEnabled is set back to true.
        if (orderhistoryList!![position].isArchive) {
            viewHolder.swipeLayout.isSwipeEnabled = false
        } else {
            viewHolder.swipeLayout.isSwipeEnabled = true
            // upcoming is nullable and only the exact value 1 counts. An upcoming order, or one
            // with status Close, Cancel or Reject, hides swipe_view and re_order_layout and keeps
            // only layout_fav; any other status shows all three. The same status set later decides
            // which screen a tap opens.
            if (orderhistoryList!![position].upcoming != null && orderhistoryList!![position].upcoming == 1) {
                viewHolder.swipe_view.visibility = View.GONE
                viewHolder.re_order_layout.visibility = View.GONE
                viewHolder.layout_fav.visibility = View.VISIBLE
            } else {
                if (orderhistoryList!![position].orderStatus.equals("Close")) {
                    viewHolder.swipe_view.visibility = View.GONE
                    viewHolder.re_order_layout.visibility = View.GONE
                    viewHolder.layout_fav.visibility = View.VISIBLE
                } else if (orderhistoryList!![position].orderStatus.equals("Cancel")) {
                    viewHolder.swipe_view.visibility = View.GONE
                    viewHolder.re_order_layout.visibility = View.GONE
                    viewHolder.layout_fav.visibility = View.VISIBLE
                } else if (orderhistoryList!![position].orderStatus.equals("Reject")) {
                    viewHolder.swipe_view.visibility = View.GONE
                    viewHolder.re_order_layout.visibility = View.GONE
                    viewHolder.layout_fav.visibility = View.VISIBLE
                } else {
                    viewHolder.swipe_view.visibility = View.VISIBLE
                    viewHolder.re_order_layout.visibility = View.VISIBLE
                    viewHolder.layout_fav.visibility = View.VISIBLE
                }
            }
        }

        // Reject and Cancel get one text colour and every other status another. The status text
        // set here is replaced further down, but this colour stays.
        if (orderhistoryList!![position].orderStatus.equals("Reject") || orderhistoryList!![position].orderStatus!!.equals(
                "Cancel"
            )
        ) {
            viewHolder.txt_order_status.setTextColor(Color.parseColor("#DB7575"))
        } else {
            viewHolder.txt_order_status.setTextColor(Color.parseColor("#239921"))
        }

        // Archived rows hide img_fav1 whatever their favourite value, and their favourite label
        // and heart drawables are not updated in this bind.
        if (orderhistoryList!![position].isArchive) {
            viewHolder.img_fav1.visibility = View.INVISIBLE
        } else {
            // favourite is forced with !!, so every non-archived row needs a non-null value.
            // Favourites offer the unfavourite label, swap the two heart drawables on img_fav and
            // fav_img relative to non-favourites, and hide img_fav1; non-favourites show it.
            if (orderhistoryList!![position].favourite!!) {
                if (LanguagePreferences(activity).Language().equals("En", false)) {
                    viewHolder.txt_fav_name.setText("" + activity.getResources().getString(R.string.unfavourite))
                } else {
                    viewHolder.txt_fav_name.setText("" + activity.getResources().getString(R.string.unfavourite_ar))
                }
                viewHolder.img_fav.setImageDrawable(context.resources.getDrawable(R.drawable.heart_white))
                viewHolder.fav_img.setImageDrawable(context.resources.getDrawable(R.drawable.fav_unselected))
                viewHolder.img_fav1.visibility = View.INVISIBLE
            } else {
                if (LanguagePreferences(activity).Language().equals("En", false)) {
                    viewHolder.txt_fav_name.setText("" + activity.getResources().getString(R.string.favourite))
                } else {
                    viewHolder.txt_fav_name.setText("" + activity.getResources().getString(R.string.favourite_ar))
                }
                viewHolder.img_fav.setImageDrawable(context.resources.getDrawable(R.drawable.fav_unselected))
                viewHolder.fav_img.setImageDrawable(context.resources.getDrawable(R.drawable.heart_white))
                viewHolder.img_fav1.visibility = View.VISIBLE
            }
        }

        // A tap opens OrderDetailsActivity for archived rows, for upcoming == 1 and for statuses
        // Close, Cancel and Reject, passing the same six extras each time. Any other status opens
        // TrackOrderActivity instead. Every branch writes scroll_to_pos and refresher on
        // OrderHistoryActivity before starting the activity.
        viewHolder.main_layout.setOnClickListener {
            if (orderhistoryList!![position].isArchive) {
                pos = position
                // orderId goes out as a String under "orderId" here, while the tracking branch
                // below passes the unconverted value under "Orderid"; each receiving screen must
                // read the key and type that match.
                val orderid = orderhistoryList!![position].orderId.toString()
                Log.i("TAG", "onBindViewHolder: " + orderid)
                OrderHistoryActivity.scroll_to_pos = position
                OrderHistoryActivity.refresher = true
                val intent = Intent(context, OrderDetailsActivity::class.java)
                intent.putExtra("isSubscription", orderhistoryList!![position].isSubscription)
                intent.putExtra("orderId", orderid)
                intent.putExtra("isarchive", orderhistoryList!![position].isArchive)
                intent.putExtra("DriverName", orderhistoryList!![position].contactPerson)
                intent.putExtra("value1", orderhistoryList!![position].value1)
                intent.putExtra("favourite", orderhistoryList!![position].favourite)
                context.startActivity(intent)
            } else {
                if (orderhistoryList!![position].upcoming != null && orderhistoryList!![position].upcoming == 1) {
                    pos = position
                    val orderid = orderhistoryList!![position].orderId.toString()
                    Log.i("TAG", "onBindViewHolder: " + orderid)
                    OrderHistoryActivity.scroll_to_pos = position
                    OrderHistoryActivity.refresher = true
                    val intent = Intent(context, OrderDetailsActivity::class.java)
                    intent.putExtra("isSubscription", orderhistoryList!![position].isSubscription)
                    intent.putExtra("orderId", orderid)
                    intent.putExtra("isarchive", orderhistoryList!![position].isArchive)
                    intent.putExtra("DriverName", orderhistoryList!![position].contactPerson)
                    intent.putExtra("value1", orderhistoryList!![position].value1)
                    intent.putExtra("favourite", orderhistoryList!![position].favourite)
                    context.startActivity(intent)
                } else {
                    if (orderhistoryList!![position].orderStatus.equals("Close")) {
                        pos = position
                        val orderid = orderhistoryList!![position].orderId.toString()
                        Log.i("TAG", "onBindViewHolder: " + orderid)
                        OrderHistoryActivity.scroll_to_pos = position
                        OrderHistoryActivity.refresher = true
                        val intent = Intent(context, OrderDetailsActivity::class.java)
                        intent.putExtra("isSubscription", orderhistoryList!![position].isSubscription)
                        intent.putExtra("orderId", orderid)
                        intent.putExtra("isarchive", orderhistoryList!![position].isArchive)
                        intent.putExtra("DriverName", orderhistoryList!![position].contactPerson)
                        intent.putExtra("value1", orderhistoryList!![position].value1)
                        intent.putExtra("favourite", orderhistoryList!![position].favourite)
                        context.startActivity(intent)
                    } else if (orderhistoryList!![position].orderStatus.equals("Cancel")) {
                        pos = position
                        val orderid = orderhistoryList!![position].orderId.toString()
                        Log.i("TAG", "onBindViewHolder: " + orderid)
                        OrderHistoryActivity.scroll_to_pos = position
                        OrderHistoryActivity.refresher = true
                        val intent = Intent(context, OrderDetailsActivity::class.java)
                        intent.putExtra("isSubscription", orderhistoryList!![position].isSubscription)
                        intent.putExtra("orderId", orderid)
                        intent.putExtra("isarchive", orderhistoryList!![position].isArchive)
                        intent.putExtra("DriverName", orderhistoryList!![position].contactPerson)
                        intent.putExtra("value1", orderhistoryList!![position].value1)
                        intent.putExtra("favourite", orderhistoryList!![position].favourite)
                        context.startActivity(intent)
                    } else if (orderhistoryList!![position].orderStatus.equals("Reject")) {
                        pos = position
                        val orderid = orderhistoryList!![position].orderId.toString()
                        Log.i("TAG", "onBindViewHolder: " + orderid)
                        OrderHistoryActivity.scroll_to_pos = position
                        OrderHistoryActivity.refresher = true
                        val intent = Intent(context, OrderDetailsActivity::class.java)
                        intent.putExtra("isSubscription", orderhistoryList!![position].isSubscription)
                        intent.putExtra("orderId", orderid)
                        intent.putExtra("isarchive", orderhistoryList!![position].isArchive)
                        intent.putExtra("DriverName", orderhistoryList!![position].contactPerson)
                        intent.putExtra("value1", orderhistoryList!![position].value1)
                        intent.putExtra("favourite", orderhistoryList!![position].favourite)
                        context.startActivity(intent)
                    } else {
                        // This branch does not write pos; only the details branches above record
                        // the tapped row there.
                        OrderHistoryActivity.scroll_to_pos = position
                        OrderHistoryActivity.refresher = true
                        val intent = Intent(context, TrackOrderActivity::class.java)
                        intent.putExtra("Orderid", orderhistoryList!![position].orderId)
                        intent.putExtra("order_history", true)
                        context.startActivity(intent)
                    }
                }
            }
        }

        // pos is set first because both paths end in FavOrderToggleApi, which reads it. On a
        // non-favourite row the tap opens the name dialog; on a favourite row it asks to confirm
        // unfavouriting.
        viewHolder.img_fav1.setOnClickListener {
            pos = position
            if (orderhistoryList!![position].favourite!!) {
                // The unfavourite request re-sends the stored favouriteName, forced with !!, so a
                // favourite row must carry a non-null name.
                str_fav_name = orderhistoryList!![position].favouriteName!!
                if (LanguagePreferences(activity).Language().equals("En", false)) {
                    showTwoButtonAlertDialog(
                        activity.getResources()
                            .getString(R.string.do_you_want_to_unfavourite_this_order),
                        activity.getResources().getString(R.string.app_name),
                        activity.getResources().getString(R.string.yes),
                        activity.getResources().getString(R.string.no),
                        activity
                    )
                } else {
                    showTwoButtonAlertDialog(
                        activity.getResources()
                            .getString(R.string.do_you_want_to_unfavourite_this_order_ar),
                        activity.getResources().getString(R.string.app_name_ar),
                        activity.getResources().getString(R.string.yes_ar),
                        activity.getResources().getString(R.string.no_ar),
                        activity
                    )
                }
            } else {
                var builder: AlertDialog.Builder? = null
                if (context != null) {
                    builder = AlertDialog.Builder(context)
                }
                val inflater: LayoutInflater = activity.layoutInflater
                val v: View
                if (LanguagePreferences(context).Language().equals("En", false)) {
                    v = inflater.inflate(R.layout.insert_fav_order_dialog, null)
                } else {
                    v = inflater.inflate(R.layout.insert_fav_order_dialog_ar, null)
                }
                builder!!.setView(v)
                builder.setCancelable(false)
                val fav_name = v.findViewById(R.id.fav_name) as EditText
                val txt_yes = v.findViewById(R.id.txt_yes) as TextView
                val txt_no = v.findViewById(R.id.txt_no) as TextView
                // show() can throw BadTokenException when the activity's window is gone; it is
                // logged and ignored, and the window sizing below still runs on the created
                // dialog.
                favcustomDialog = builder.create()
                try {
                    favcustomDialog.show()
                } catch (bte: WindowManager.BadTokenException) {
                    Log.e("WindowManagerBad ", bte.toString())
                }

                // Runs after each edit of the name. Moving the cursor to the end first keeps new
                // typing appended after any setText in this block.
                fav_name.afterTextChanged {
                    fav_name.setSelection(fav_name.length())
                    // A lone leading space is cleared, so typing " " into an empty box leaves it
                    // empty; that setText fires this watcher again with the new text.
                    if (fav_name.getText().toString().startsWith(" ") && fav_name.length() == 1) {
                        fav_name.setText(fav_name.getText().toString().trim())
                    } else {
                        // Calling setText inside afterTextChanged fires the watcher again, so the
                        // text is rewritten only when trimming its start and digit conversion
                        // change it; a space typed between words stays.
                        val converted = Constants.arabicToDecimal(fav_name.text.toString()).trimStart()
                        if (converted != fav_name.text.toString()) fav_name.setText(converted)
                    }
                    // Read again because the branch above may have replaced the text.
                    val str = fav_name.getText().toString()
                    // Only a text that the lines above rewrote goes through the checks below; a
                    // name as the user types it, such as "anna" or "aab", stays as typed.
                    if (str.length >= 1 && str != it) {
                        val resultString = str.substring(0, str.length - 1)
                        // The pattern is rebuilt from the last typed character, escaped so regex
                        // metacharacters in the name, such as '(' or '[', match literally.
                        if (resultString.matches(("^*" + Regex.escape(str[str.length - 1].toString()) + "$").toRegex())) {
                            fav_name.setText(resultString.trim())
                        } else if (str.matches(("^" + Regex.escape(str[str.length - 1].toString()) + ".*" + Regex.escape(str[str.length - 1].toString()) + "$").toRegex())) {
                            if (str.length >= 1) {
                                // When this branch runs on a text such as "abca", which starts and
                                // ends with 'a', the field becomes "bca", with the first character
                                // dropped. A single character such as "a" cannot match, since the
                                // pattern needs that character at both ends.
                                val resultString1 = str.substring(1, str.length)
                                if (str.matches(("^" + Regex.escape(str[0].toString()) + ".*" + Regex.escape(str[0].toString()) + "$").toRegex())) {
                                    fav_name.setText(resultString1)
                                }
                            }
                        }
                    }
                }

                // With a non-empty name, Yes sets favHistoryClicked so that prepareFavOrderJson
                // labels the request with favHistorySourcetxt. The request goes out only when
                // NetworkUtil does not report "Not connected to Internet" (compared ignoring
                // case); otherwise a connection-error toast appears. An empty name shows an alert
                // and returns focus to the field. This listener never dismisses favcustomDialog
                // itself.
                txt_yes.setOnClickListener(View.OnClickListener { v ->
                    str_fav_name = fav_name.getText().toString()
                    if (str_fav_name.length != 0) {
                        Constants.favHistoryClicked = true
                        val status = NetworkUtil.getConnectivityStatusString(context!!)
                        if (!status.equals("Not connected to Internet", ignoreCase = true)) {
                            FavOrderToggleApi().execute()
                        } else {
                            if (LanguagePreferences(context).Language().equals("En", true)) {
                                Toast.makeText(
                                    context,
                                    R.string.str_connection_error,
                                    Toast.LENGTH_SHORT
                                ).show()
                            } else {
                                Toast.makeText(
                                    context,
                                    R.string.str_connection_error_ar,
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                        }
                    } else {
                        if (LanguagePreferences(context).Language().equals("En", false)) {
                            Constants.showOneButtonAlertDialog(
                                context.getResources()
                                    .getString(R.string.please_enter_favourite_name),
                                context.getResources().getString(R.string.app_name),
                                context.resources.getString(R.string.ok),
                                activity
                            )
                        } else {
                            Constants.showOneButtonAlertDialog(
                                context.getResources()
                                    .getString(R.string.please_enter_favourite_name_ar),
                                context.getResources().getString(R.string.app_name_ar),
                                context.resources.getString(R.string.ok_ar),
                                activity
                            )
                        }
                        fav_name.requestFocus()
                    }
                })
                txt_no.setOnClickListener { favcustomDialog.dismiss() }
                // The dialog window gets a transparent background and is sized to 85% of the
                // display width with wrap-content height; on a 1080-pixel-wide display that is
                // (1080 * 0.85).toInt() = 918 pixels.
                val lp = WindowManager.LayoutParams()
                val window: Window = favcustomDialog.getWindow()!!
                window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                lp.copyFrom(window.attributes)
                // getSize fills size with the display's app-usable area in pixels, read through
                // activity.windowManager.
                val display: Display = activity.windowManager.defaultDisplay
                val size = Point()
                display.getSize(size)
                val width = (size.x * 0.85).toInt()
                lp.width = width
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT
                window.attributes = lp
            }
        }

        // Swipe action for the same favourite toggle as img_fav1. It closes the swipe layout with
        // animation first, then follows the same two paths: the unfavourite confirmation or the
        // add-name dialog.
        viewHolder.layout_fav.setOnClickListener {
            pos = position
            viewHolder.swipeLayout.close(true)
            if (orderhistoryList!![position].favourite!!) {
                str_fav_name = orderhistoryList!![position].favouriteName!!
                if (LanguagePreferences(activity).Language().equals("En", false)) {
                    showTwoButtonAlertDialog(
                        activity.getResources()
                            .getString(R.string.do_you_want_to_unfavourite_this_order),
                        activity.getResources().getString(R.string.app_name),
                        activity.getResources().getString(R.string.yes),
                        activity.getResources().getString(R.string.no),
                        activity
                    )
                } else {
                    showTwoButtonAlertDialog(
                        activity.getResources()
                            .getString(R.string.do_you_want_to_unfavourite_this_order_ar),
                        activity.getResources().getString(R.string.app_name_ar),
                        activity.getResources().getString(R.string.yes_ar),
                        activity.getResources().getString(R.string.no_ar),
                        activity
                    )
                }
            } else {
                var builder: AlertDialog.Builder? = null
                if (context != null) {
                    builder = AlertDialog.Builder(context)
                }
                val inflater: LayoutInflater = activity.layoutInflater
                val v: View
                if (LanguagePreferences(context).Language().equals("En", false)) {
                    v = inflater.inflate(R.layout.insert_fav_order_dialog, null)
                } else {
                    v = inflater.inflate(R.layout.insert_fav_order_dialog_ar, null)
                }
                builder!!.setView(v)
                builder.setCancelable(false)
                val fav_name = v.findViewById(R.id.fav_name) as EditText
                val txt_yes = v.findViewById(R.id.txt_yes) as TextView
                val txt_no = v.findViewById(R.id.txt_no) as TextView
                favcustomDialog = builder.create()
                try {
                    favcustomDialog.show()
                } catch (bte: WindowManager.BadTokenException) {
                    Log.e("WindowManagerBad ", bte.toString())
                }
                // Same clean-up steps as the watcher in the img_fav1 dialog above, applied to this
                // dialog's own EditText.
                fav_name.afterTextChanged {
                    fav_name.setSelection(fav_name.length())
                    if (fav_name.getText().toString()
                            .startsWith(" ") && fav_name.length() == 1
                    ) {
                        fav_name.setText(fav_name.getText().toString().trim())
                    } else {
                        val converted = Constants.arabicToDecimal(fav_name.text.toString()).trimStart()
                        if (converted != fav_name.text.toString()) fav_name.setText(converted)
                    }
                    val str = fav_name.getText().toString()
                    if (str.length >= 1 && str != it) {
                        val resultString = str.substring(0, str.length - 1)
                        if (resultString.matches(("^*" + Regex.escape(str[str.length - 1].toString()) + "$").toRegex())) {
                            fav_name.setText(resultString.trim())
                        } else if (str.matches(("^" + Regex.escape(str[str.length - 1].toString()) + ".*" + Regex.escape(str[str.length - 1].toString()) + "$").toRegex())) {
                            if (str.length >= 1) {
                                val resultString1 = str.substring(1, str.length)
                                if (str.matches(("^" + Regex.escape(str[0].toString()) + ".*" + Regex.escape(str[0].toString()) + "$").toRegex())) {
                                    fav_name.setText(resultString1)
                                }
                            }
                        }
                    }
                }
                // pos was set when this dialog opened, and str_fav_name is taken from the field at
                // the moment Yes is pressed, just before the request body is built.
                txt_yes.setOnClickListener(View.OnClickListener { v ->
                    str_fav_name = fav_name.getText().toString()
                    if (str_fav_name.length != 0) {
                        Constants.favHistoryClicked = true
                        val status = NetworkUtil.getConnectivityStatusString(context!!)
                        if (!status.equals("Not connected to Internet", ignoreCase = true)) {
                            FavOrderToggleApi().execute()
                        } else {
                            if (LanguagePreferences(context).Language().equals("En", true)) {
                                Toast.makeText(
                                    context,
                                    R.string.str_connection_error,
                                    Toast.LENGTH_SHORT
                                ).show()
                            } else {
                                Toast.makeText(
                                    context,
                                    R.string.str_connection_error_ar,
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                        }
                    } else {
                        if (LanguagePreferences(context).Language().equals("En", false)) {
                            Constants.showOneButtonAlertDialog(
                                context.getResources()
                                    .getString(R.string.please_enter_favourite_name),
                                context.getResources().getString(R.string.app_name),
                                context.resources.getString(R.string.ok),
                                activity
                            )
                        } else {
                            Constants.showOneButtonAlertDialog(
                                context.getResources()
                                    .getString(R.string.please_enter_favourite_name_ar),
                                context.getResources().getString(R.string.app_name_ar),
                                context.resources.getString(R.string.ok_ar),
                                activity
                            )
                        }
                        fav_name.requestFocus()
                    }
                })
                txt_no.setOnClickListener { favcustomDialog.dismiss() }
                val lp = WindowManager.LayoutParams()
                val window: Window = favcustomDialog.getWindow()!!
                window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                lp.copyFrom(window.attributes)
                val display: Display = activity.windowManager.defaultDisplay
                val size = Point()
                display.getSize(size)
                val width = (size.x * 0.85).toInt()
                lp.width = width
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT
                window.attributes = lp
            }
        }
        // Opens OrderDetailsActivity with the same extras as a tap on a finished order; no reorder
        // request is sent from this adapter.
        viewHolder.re_order_layout.setOnClickListener(View.OnClickListener { v ->
            pos = position
            val orderid = orderhistoryList!![position].orderId.toString()
            Log.i("TAG", "onBindViewHolder: " + orderid)
            OrderHistoryActivity.scroll_to_pos = position
            OrderHistoryActivity.refresher = true
            val intent: Intent
            intent = Intent(context, OrderDetailsActivity::class.java)
            intent.putExtra("isSubscription", orderhistoryList!![position].isSubscription)
            intent.putExtra("orderId", orderid)
            intent.putExtra("isarchive", orderhistoryList!![position].isArchive)
            intent.putExtra("DriverName", orderhistoryList!![position].contactPerson)
            intent.putExtra("value1", orderhistoryList!![position].value1)
            intent.putExtra("favourite", orderhistoryList!![position].favourite)
            context.startActivity(intent)
        })

        // Three US-locale formats: expectedTime is parsed as yyyy-MM-dd'T'HH:mm:ss and shown as
        // dd-MM-yyyy, with hh:mm a adding a 12-hour time and an AM/PM marker where needed.
        // Locale.US keeps the digits and the AM/PM text in ASCII whatever the device language.
        var date: Date? = null
        val originalFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US)
        val originalFormat1 = SimpleDateFormat("dd-MM-yyyy", Locale.US)
        val originalFormat2 = SimpleDateFormat("hh:mm a", Locale.US)
        try {
            date = originalFormat.parse(orderhistoryList!![position].expectedTime)
        } catch (e: Exception) { // date stays null when the expected time can't be parsed
        }

        if (LanguagePreferences(context).Language().equals("En", false)) {
            // Both languages show the invoice number prefixed with '#'.
            viewHolder.txt_invoice_no.setText("#" + orderhistoryList!![position].invoice_no)
        } else {
            viewHolder.txt_invoice_no.setText("#" + orderhistoryList!![position].invoice_no)
        }

        // shippingTime is split on '-' into start and end. A non-empty value must contain a '-',
        // because shipping_split[1] is read unconditionally. For example, "9-12" gives start "9"
        // and end "12"; any extra dashes add parts that are ignored.
        var shipping_start = ""
        var shipping_end = ""
        val shipping = orderhistoryList!![position].shippingTime
        if (!shipping.equals("")) {
            val shipping_split = shipping!!.split("-")
            shipping_start = shipping_split[0]
            shipping_end = shipping_split[1]
        }

        // For sectionType 1 or 2 with a shipping window, txt_exp_time shows the date and
        // txt_exp_time1 the start-to-end range. Without a window, type 1 shows date and time on
        // two lines, type 2 the date only, and txt_exp_time1 is hidden. Any other or null
        // sectionType shows date and time and hides txt_exp_time1.
        if (orderhistoryList!![position].sectionType != null && orderhistoryList!![position].sectionType == 2 || orderhistoryList!![position].sectionType != null && orderhistoryList!![position].sectionType == 1) {
            if (!shipping.equals("")) {
                viewHolder.txt_exp_time1.visibility = View.VISIBLE
                if (LanguagePreferences(context).Language().equals("En", false)) {
                    viewHolder.txt_exp_time.setText("" + originalFormat1.format(date))
                    // R.string.to is placed directly between the two times with nothing added, so
                    // any spacing must be inside that string resource.
                    viewHolder.txt_exp_time1.setText(shipping_start + "" + context.getResources().getString(R.string.to) + shipping_end)
                } else {
                    viewHolder.txt_exp_time.setText("" + originalFormat1.format(date))
                    viewHolder.txt_exp_time1.setText(shipping_start + "" + context.getResources().getString(R.string.to) + shipping_end)
                }
            } else {
                if (orderhistoryList!![position].sectionType == 1) {
                    viewHolder.txt_exp_time.setText("" + originalFormat1.format(date) + "\n" + originalFormat2.format(date))
                } else {
                    viewHolder.txt_exp_time.setText("" + originalFormat1.format(date))
                }
                viewHolder.txt_exp_time1.setVisibility(View.GONE)
            }
        } else {
            viewHolder.txt_exp_time.setText("" + originalFormat1.format(date) + "\n" + originalFormat2.format(date))
            viewHolder.txt_exp_time1.setVisibility(View.GONE)
        }

        // ordertype "4" shows the customer's userAddress, and every other type the store address
        // in the current language. ordertype is forced with !!, so it must be non-null.
        if (orderhistoryList!![position].ordertype!!.equals("4")) {
            viewHolder.txt_address.setText("" + orderhistoryList!![position].userAddress)
        } else if (LanguagePreferences(context).Language().equals("En", false)) {
            viewHolder.txt_address.setText("" + orderhistoryList!![position].storeAddressEn)
        } else {
            viewHolder.txt_address.setText("" + orderhistoryList!![position].storeAddressAr)
        }

        if (LanguagePreferences(context).Language().equals("En", false)) {
            val netprice = Constants.convertToArabic("" + orderhistoryList!![position].netPrice)
            viewHolder.txt_price.setText("" + decimalFormat.format(netprice!!.toDouble()))
        } else {
            val netprice = Constants.convertToArabic("" + orderhistoryList!![position].netPrice)
            viewHolder.txt_price.setText("" + decimalFormat.format(netprice!!.toDouble()))
        }
        // The raw orderStatus is shown first. A "Close" status is then replaced by a localized
        // delivered label for ordertype "4", or by served for any other type.
        viewHolder.txt_order_status.setText("" + orderhistoryList!![position].orderStatus)

        if (orderhistoryList!![position].orderStatus.equals("Close")) {
            if (orderhistoryList!![position].ordertype!!.equals("4")) {
                if (LanguagePreferences(activity).Language().equals("En", false)) {
                    viewHolder.txt_order_status.setText("" + context.getResources().getString(R.string.cap_delivered))
                } else {
                    viewHolder.txt_order_status.setText("" + context.getResources().getString(R.string.delivered_ar))
                }
            } else {
                if (LanguagePreferences(activity).Language().equals("En", false)) {
                    viewHolder.txt_order_status.setText("" + context.getResources().getString(R.string.served))
                } else {
                    viewHolder.txt_order_status.setText("" + context.getResources().getString(R.string.served_ar))
                }
            }
        }
        // ordertype "1" and "3" get the delivery icon with the dine-in or pick-up label. For "4",
        // isSubscription decides between the subscription icon and label and the delivery ones.
        // Any other value leaves txt_order_type and img_filter as the holder last had them, and
        // img_subscription is hidden in all three branches.
        if (orderhistoryList!![position].ordertype!!.equals("1")) {
            viewHolder.img_subscription.visibility = View.GONE
            viewHolder.img_filter.setImageDrawable(context.resources.getDrawable(R.drawable.store_details_delivery))
            if (LanguagePreferences(context).Language().equals("En", false)) {
                viewHolder.txt_order_type.setText("" + context.getResources().getString(R.string.dine_in))
            } else {
                viewHolder.txt_order_type.setText("" + context.getResources().getString(R.string.dinein_ar))
            }
        } else if (orderhistoryList!![position].ordertype!!.equals("3")) {
            viewHolder.img_subscription.visibility = View.GONE
            viewHolder.img_filter.setImageDrawable(context.resources.getDrawable(R.drawable.store_details_delivery))
            if (LanguagePreferences(context).Language().equals("En", false)) {
                viewHolder.txt_order_type.setText("" + context.getResources().getString(R.string.pick_up))
            } else {
                viewHolder.txt_order_type.setText("" + context.getResources().getString(R.string.pick_up_ar))
            }
        } else if (orderhistoryList!![position].ordertype!!.equals("4")) {
            viewHolder.img_subscription.visibility = View.GONE
            if (orderhistoryList!![position].isSubscription) {
                viewHolder.img_subscription.visibility = View.GONE
                viewHolder.img_filter.setImageDrawable(context.resources.getDrawable(R.drawable.home_subscription))
                if (LanguagePreferences(context).Language().equals("En", false)) {
                    viewHolder.txt_order_type.setText("" + context.getResources().getString(R.string.subscription))
                } else {
                    viewHolder.txt_order_type.setText("" + context.getResources().getString(R.string.subscription_ar))
                }
            } else {
                viewHolder.img_filter.setImageDrawable(context.resources.getDrawable(R.drawable.store_details_delivery))
                if (LanguagePreferences(context).Language().equals("En", false)) {
                    viewHolder.txt_order_type.setText("" + context.getResources().getString(R.string.delivery))
                } else {
                    viewHolder.txt_order_type.setText("" + context.getResources().getString(R.string.delivery_ar))
                }
            }
        }
        viewHolder.txt_qty.setText("" + orderhistoryList!![position].totalItems)

        // fav_name_layout, showing favouriteName, appears only for favourite rows, whether
        // archived or not.
        if (orderhistoryList!![position].favourite!!) {
            viewHolder.txt_type.setText("" + orderhistoryList!![position].favouriteName)
            viewHolder.fav_name_layout.visibility = View.VISIBLE
        } else {
            viewHolder.fav_name_layout.visibility = View.GONE
        }

        Log.i("TAG", "value1: " + orderhistoryList!![position].value1)
        // Archived rows and value1 == -1 hide rating_layout. Values 1 to 5 show it and fill that
        // many stars with the matching rateN drawable and the rest with unselected_rate, so value1
        // 3 gives three rate3 stars and two unselected ones. A null or any other value also hides
        // it, and the rating text view is set to GONE in every branch.
        if (orderhistoryList!![position].isArchive) {
            viewHolder.rating.visibility = View.GONE
            viewHolder.rating_layout.visibility = View.GONE
        } else {
            if (orderhistoryList!![position].value1 != null && orderhistoryList!![position].value1!!.equals(
                    -1
                )
            ) {
                viewHolder.rating.visibility = View.GONE
                viewHolder.rating_layout.visibility = View.GONE
            } else {
                viewHolder.rating.visibility = View.GONE
                viewHolder.rating_layout.visibility = View.VISIBLE
                if (orderhistoryList!![position].value1 != null && orderhistoryList!![position].value1!!.equals(
                        5
                    )
                ) {
                    viewHolder.img_rating1.setImageDrawable(context.resources.getDrawable(R.drawable.rate5))
                    viewHolder.img_rating2.setImageDrawable(context.resources.getDrawable(R.drawable.rate5))
                    viewHolder.img_rating3.setImageDrawable(context.resources.getDrawable(R.drawable.rate5))
                    viewHolder.img_rating4.setImageDrawable(context.resources.getDrawable(R.drawable.rate5))
                    viewHolder.img_rating5.setImageDrawable(context.resources.getDrawable(R.drawable.rate5))
                } else if (orderhistoryList!![position].value1 != null && orderhistoryList!![position].value1!!.equals(
                        4
                    )
                ) {
                    viewHolder.img_rating1.setImageDrawable(context.resources.getDrawable(R.drawable.rate4))
                    viewHolder.img_rating2.setImageDrawable(context.resources.getDrawable(R.drawable.rate4))
                    viewHolder.img_rating3.setImageDrawable(context.resources.getDrawable(R.drawable.rate4))
                    viewHolder.img_rating4.setImageDrawable(context.resources.getDrawable(R.drawable.rate4))
                    viewHolder.img_rating5.setImageDrawable(context.resources.getDrawable(R.drawable.unselected_rate))
                } else if (orderhistoryList!![position].value1 != null && orderhistoryList!![position].value1!!.equals(
                        3
                    )
                ) {
                    viewHolder.img_rating1.setImageDrawable(context.resources.getDrawable(R.drawable.rate3))
                    viewHolder.img_rating2.setImageDrawable(context.resources.getDrawable(R.drawable.rate3))
                    viewHolder.img_rating3.setImageDrawable(context.resources.getDrawable(R.drawable.rate3))
                    viewHolder.img_rating4.setImageDrawable(context.resources.getDrawable(R.drawable.unselected_rate))
                    viewHolder.img_rating5.setImageDrawable(context.resources.getDrawable(R.drawable.unselected_rate))
                } else if (orderhistoryList!![position].value1 != null && orderhistoryList!![position].value1!!.equals(
                        2
                    )
                ) {
                    viewHolder.img_rating1.setImageDrawable(context.resources.getDrawable(R.drawable.rate2))
                    viewHolder.img_rating2.setImageDrawable(context.resources.getDrawable(R.drawable.rate2))
                    viewHolder.img_rating3.setImageDrawable(context.resources.getDrawable(R.drawable.unselected_rate))
                    viewHolder.img_rating4.setImageDrawable(context.resources.getDrawable(R.drawable.unselected_rate))
                    viewHolder.img_rating5.setImageDrawable(context.resources.getDrawable(R.drawable.unselected_rate))
                } else if (orderhistoryList!![position].value1 != null && orderhistoryList!![position].value1!!.equals(
                        1
                    )
                ) {
                    viewHolder.img_rating1.setImageDrawable(context.resources.getDrawable(R.drawable.rate1))
                    viewHolder.img_rating2.setImageDrawable(context.resources.getDrawable(R.drawable.unselected_rate))
                    viewHolder.img_rating3.setImageDrawable(context.resources.getDrawable(R.drawable.unselected_rate))
                    viewHolder.img_rating4.setImageDrawable(context.resources.getDrawable(R.drawable.unselected_rate))
                    viewHolder.img_rating5.setImageDrawable(context.resources.getDrawable(R.drawable.unselected_rate))
                } else {
                    viewHolder.rating.visibility = View.GONE
                    viewHolder.rating_layout.visibility = View.GONE
                }
            }
        }

        // Opens RatingActivity with the order id, both store names, contactPerson, value1 and
        // ordertype, after the same scroll_to_pos and refresher writes that the other taps make.
        viewHolder.rating.setOnClickListener {
            OrderHistoryActivity.scroll_to_pos = position
            OrderHistoryActivity.refresher = true
            val intent = Intent(context, RatingActivity::class.java)
            intent.putExtra("OrderId", orderhistoryList!![position].orderId)
            intent.putExtra("brand_name", orderhistoryList!![position].storeNameEn)
            intent.putExtra("brand_name_ar", orderhistoryList!![position].storeNameAr)
            intent.putExtra("DriverName", orderhistoryList!![position].contactPerson)
            intent.putExtra("rating", orderhistoryList!![position].value1)
            intent.putExtra("ordertype", orderhistoryList!![position].ordertype)
            context.startActivity(intent)
        }

        // Called last, once every view and listener of this row is set, to register the row's view
        // for this position with the swipe base adapter's item manager.
        mItemManger.bind(viewHolder.itemView, position)
    }

    /**
     * The list is forced with !!, so a null list throws here rather than showing zero rows.
     */
    override fun getItemCount(): Int {
        return orderhistoryList!!.size
    }

    /**
     * Looks up every view once per holder, so each bind only sets values. Each cast needs the id
     * to exist with that view type in whichever row layout was inflated; a missing id fails when
     * the holder is created.
     */
    class SimpleViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        var swipeLayout: SwipeLayout
        var re_order_layout: LinearLayout
        var layout_fav: LinearLayout
        var main_layout: LinearLayout
        var fav_name_layout: RelativeLayout
        var txt_invoice_no: TextView
        var txt_exp_time: TextView
        var txt_exp_time1: TextView
        var txt_address: TextView
        var txt_price: TextView
        var txt_order_status: TextView
        var txt_order_type: TextView
        var txt_qty: TextView
        var txt_type: TextView
        var qty: TextView
        var order_status: TextView
        var rating: TextView
        var amount_txt: TextView
        var pay_method: TextView
        var txt_fav_name: TextView
        var txt_sar: TextView
        var rating_layout: LinearLayout
        var img_payment: ImageView
        var img_filter: ImageView
        var img_fav1: ImageView
        var img_rating1: ImageView
        var img_rating2: ImageView
        var img_rating3: ImageView
        var img_rating4: ImageView
        var img_rating5: ImageView
        var img_fav: ImageView
        var fav_img: ImageView
        var img_subscription: ImageView
        var img_re_order: ImageView
        var img_loc: ImageView
        var swipe_view: TextView
        var view: View
        var view_qty: View
        var view_order_status: View
        var rating_view: View
        var rating_layout1: RelativeLayout

        init {
            swipeLayout = itemView.findViewById(R.id.swipe) as SwipeLayout
            re_order_layout = itemView.findViewById(R.id.re_order_layout) as LinearLayout
            layout_fav = itemView.findViewById(R.id.fav_layout) as LinearLayout
            main_layout = itemView.findViewById(R.id.main_layout) as LinearLayout
            fav_name_layout = itemView.findViewById(R.id.fav_name_layout) as RelativeLayout
            txt_invoice_no = itemView.findViewById(R.id.txt_invoice_no) as TextView
            txt_exp_time = itemView.findViewById(R.id.txt_exp_time) as TextView
            txt_exp_time1 = itemView.findViewById(R.id.txt_exp_time1) as TextView
            txt_address = itemView.findViewById(R.id.txt_address) as TextView
            txt_price = itemView.findViewById(R.id.txt_price) as TextView
            txt_order_status = itemView.findViewById(R.id.txt_order_status) as TextView
            txt_order_type = itemView.findViewById(R.id.txt_order_type) as TextView
            txt_qty = itemView.findViewById(R.id.txt_qty) as TextView
            txt_type = itemView.findViewById(R.id.txt_type) as TextView
            rating = itemView.findViewById(R.id.rating) as TextView
            order_status = itemView.findViewById(R.id.order_status) as TextView
            qty = itemView.findViewById(R.id.qty) as TextView
            amount_txt = itemView.findViewById(R.id.amount_txt) as TextView
            pay_method = itemView.findViewById(R.id.pay_method) as TextView
            txt_fav_name = itemView.findViewById(R.id.txt_fav_name) as TextView
            txt_sar = itemView.findViewById(R.id.txt_sar) as TextView
            rating_layout = itemView.findViewById(R.id.rating_layout) as LinearLayout
            img_payment = itemView.findViewById(R.id.img_payment) as ImageView
            img_filter = itemView.findViewById(R.id.img_filter) as ImageView
            img_fav1 = itemView.findViewById(R.id.img_fav1) as ImageView
            img_rating1 = itemView.findViewById(R.id.img_rating1) as ImageView
            img_rating2 = itemView.findViewById(R.id.img_rating2) as ImageView
            img_rating3 = itemView.findViewById(R.id.img_rating3) as ImageView
            img_rating4 = itemView.findViewById(R.id.img_rating4) as ImageView
            img_rating5 = itemView.findViewById(R.id.img_rating5) as ImageView
            img_fav = itemView.findViewById(R.id.img_fav) as ImageView
            fav_img = itemView.findViewById(R.id.fav_img) as ImageView
            img_subscription = itemView.findViewById(R.id.img_subscription) as ImageView
            img_re_order = itemView.findViewById(R.id.img_re_order) as ImageView
            img_loc = itemView.findViewById(R.id.img_loc) as ImageView
            swipe_view = itemView.findViewById(R.id.swipe_view) as TextView
            view = itemView.findViewById(R.id.view) as View
            view_qty = itemView.findViewById(R.id.view_qty) as View
            view_order_status = itemView.findViewById(R.id.view_order_status) as View
            rating_view = itemView.findViewById(R.id.rating_view) as View
            rating_layout1 = itemView.findViewById(R.id.rating_layout1) as RelativeLayout
            // A no-op listener on the row root makes it clickable; the tap handling itself lives
            // on main_layout, set in onBindViewHolder.
            itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {}
            })
        }
    }

    /**
     * Builds the refresh-token request body from a new JSONObject with no fields, logging it
     * before returning its string form.
     */
    private fun prepareRefreshTokenJson(): String {
        val refreshJson = JSONObject()
        Log.i("TAG", "prepareRefreshTokenJson: " + refreshJson)
        val jsonStrs = refreshJson.toString()
        return jsonStrs
    }

    /**
     * Shows a progress dialog, then asks the API for a new token using the stored refreshToken and
     * the body from prepareRefreshTokenJson. The dialog is dismissed on both success and failure;
     * the response body is not read here.
     */
    inner class RefreshTokenApi : AsyncTask<String?, Int?, String>() {
        var inputStr: String? = null
        var customDialog: androidx.appcompat.app.AlertDialog? = null
        /**
         * Runs on the UI thread before doInBackground, so the dialog is built here. The whole
         * block sits in a catch-all, so a failure while building or sizing it can leave
         * customDialog null, which the ?. calls in the callbacks allow for. The width is 45% of
         * the display, for example 486 pixels on a 1080-pixel display.
         */
        protected override fun onPreExecute() {
            super.onPreExecute()
            inputStr = prepareRefreshTokenJson()
            try {
                var builder: AlertDialog.Builder? = null
                if (context != null) {
                    builder = AlertDialog.Builder(context)
                }
                val inflater: LayoutInflater = activity.layoutInflater
                val v: View
                if (LanguagePreferences(activity).Language().equals("En", false)) {
                    v = inflater.inflate(R.layout.progress_bar_alert, null)
                } else {
                    v = inflater.inflate(R.layout.progress_bar_alert_ar, null)
                }
                builder!!.setView(v)
                builder.setCancelable(false)
                customDialog = builder.create()
                try {
                    customDialog!!.show()
                } catch (bte: WindowManager.BadTokenException) {
                    Log.e("WindowManagerBad ", bte.toString())
                }
                val lp = WindowManager.LayoutParams()
                val window: Window = customDialog!!.getWindow()!!
                window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                lp.copyFrom(window.attributes)
                val display: Display = activity.windowManager.defaultDisplay
                val size = Point()
                display.getSize(size)
                val width = (size.x * 0.45).toInt()
                lp.width = width
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT
                window.attributes = lp
            } catch (e: Exception) {
            }
        }

        /**
         * enqueue hands the call to Retrofit and returns at once, so doInBackground returns null
         * before any reply. On Android, Retrofit delivers onResponse and onFailure on the main
         * thread, where dismissing the dialog is allowed. refreshToken() is forced with !!, so a
         * missing stored token throws.
         */
        protected override fun doInBackground(vararg arg0: String?): String? {
            val mAPIService = ApiClient.getClient()!!.create(
                APIInterface::class.java
            )
            val refreshToken = UserPreferences(activity).refreshToken()
            val call = mAPIService.getRefreshToken(
                refreshToken!!,
                inputStr!!.toRequestBody("application/json".toMediaTypeOrNull())
            )
            call!!.enqueue(object : Callback<RefreshTokenList> {
                override fun onResponse(
                    call: Call<RefreshTokenList>,
                    response: Response<RefreshTokenList>
                ) {
                    customDialog?.dismiss()
                }

                override fun onFailure(call: Call<RefreshTokenList>, t: Throwable) {
                    customDialog?.dismiss()
                }
            })
            return null
        }
    }

    /**
     * Builds the favourite-toggle body from OrderId of orderhistoryList[pos], FavouriteName from
     * str_fav_name, a SourceApp block describing the device and app, ActionSource from the first
     * set click flag, and RequestBy 2. It runs inside FavOrderToggleApi.onPreExecute, so pos and
     * str_fav_name must already hold the intended row and name.
     */
    private fun prepareFavOrderJson(): String {
        val updatecartJson = JSONObject()
        try {
            updatecartJson.put("OrderId", orderhistoryList!![pos]!!.orderId)
            updatecartJson.put("FavouriteName", str_fav_name)
            val osVersion = android.os.Build.VERSION.RELEASE
            val sdkVersion = android.os.Build.VERSION.SDK_INT
            val device_name: String = DeviceName.getDeviceName()
            Log.i("TAG", "device_name: " + device_name)
            val originalString: String = android.os.Build.MANUFACTURER
            val brand = originalString.toString()
            // Reads the app's own package info to get versionName, sent below as AppVersion in the
            // form Android(<versionName>).
            var pInfo: PackageInfo? = null
            try {
                pInfo =
                    activity.packageManager.getPackageInfo(activity.packageName, 0)
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }
            val version: String = pInfo!!.versionName!!
            // The default zone's short standard-time name, with daylight false, goes in TimeZone
            // and its ID in TimeZoneRegion.
            val tz = TimeZone.getDefault()
            val displayName =
                tz.getDisplayName(false, TimeZone.SHORT)
            val tzId = tz.id

            val sourceobj = JSONObject()
            // devicetoken is read from SplashScreenActivity.regId at the moment the body is built.
            sourceobj.put("devicetoken", SplashScreenActivity.regId)
            sourceobj.put("applang", LanguagePreferences(activity).Language())
            sourceobj.put("OSversion", "Android($osVersion)")
            sourceobj.put("SDKversion", sdkVersion)
            sourceobj.put("Modelname", device_name)
            sourceobj.put("BrandName", brand)
            sourceobj.put("deivcelanguage", Locale.getDefault().displayLanguage)
            sourceobj.put("AppVersion", "Android($version)")
            sourceobj.put("TimeZone", displayName)
            sourceobj.put("TimeZoneRegion", tzId)
            val requestId = sourceobj.toString()
            // SourceApp is put as the string form of sourceobj, so the body carries it as a quoted
            // JSON string, not as a nested object.
            updatecartJson.put("SourceApp", sourceobj.toString())
            // Checks the shared Constants click flags in a fixed order, takes only the first one
            // that is set and clears it; flags later in the order stay set. If bottomCartClicked
            // and favHistoryClicked are both true, ActionSource becomes bottomCartSourcetxt and
            // favHistoryClicked remains true for the next request. With no flag set, ActionSource
            // stays empty.
            var actionSource = ""
            if (Constants.bottomCartClicked) {
                actionSource = Constants.bottomCartSourcetxt
                Constants.bottomCartClicked = false
            } else if (Constants.topCartClicked) {
                actionSource = Constants.topCartSourcetxt
                Constants.topCartClicked = false
            } else if (Constants.viewCartClicked) {
                actionSource = Constants.viewCartSourcetxt
                Constants.viewCartClicked = false
            } else if (Constants.orderDetailsReorderClicked) {
                actionSource = Constants.orderDetailsReorderSourcetxt
                Constants.orderDetailsReorderClicked = false
            } else if (Constants.trackReorderClicked) {
                actionSource = Constants.trackReorderSourcetxt
                Constants.trackReorderClicked = false
            } else if (Constants.cancelOrderClicked) {
                actionSource = Constants.cancelOrderSourcetxt
                Constants.cancelOrderClicked = false
            } else if (Constants.favHistoryClicked) {
                actionSource = Constants.favHistorySourcetxt
                Constants.favHistoryClicked = false
            } else if (Constants.favOrderDetailsClicked) {
                actionSource = Constants.favOrderDetailsSourcetxt
                Constants.favOrderDetailsClicked = false
            } else if (Constants.favTrackOrderClicked) {
                actionSource = Constants.favTrackOrderSourcetxt
                Constants.favTrackOrderClicked = false
            } else if (Constants.couponClicked) {
                actionSource = Constants.couponSourcetxt
                Constants.couponClicked = false
            } else if (Constants.generalClicked) {
                actionSource = Constants.generalSourcetxt
                Constants.generalClicked = false
            }
            updatecartJson.put("ActionSource", actionSource)
            updatecartJson.put("RequestBy", 2)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        Log.i("TAG", "prepareUpdatecartJson: " + updatecartJson)
        val jsonStr = updatecartJson.toString()
        return jsonStr
    }

    /**
     * The favourite toggle request. onPreExecute builds the JSON and shows a progress dialog on
     * the UI thread, and doInBackground only enqueues the call, so the reply arrives later in
     * FavOrderToggleApiDoInBackground1, which is given this adapter and this task.
     */
    inner class FavOrderToggleApi : AsyncTask<String?, Int?, String>() {
        var inputStr: String? = null
        var customDialog: androidx.appcompat.app.AlertDialog? = null
        protected override fun onPreExecute() {
            super.onPreExecute()
            // The body is built here rather than in doInBackground, so pos and str_fav_name are
            // read at the moment execute() is called.
            inputStr = prepareFavOrderJson()
            var builder: AlertDialog.Builder? = null
            if (context != null) {
                builder = AlertDialog.Builder(context)
            }
            val inflater: LayoutInflater = activity.layoutInflater
            val v: View
            // The progress layout language is checked case-sensitively against "En" here, while
            // onCreateViewHolder ignores case.
            if (LanguagePreferences(context).Language().equals("En", false)) {
                v = inflater.inflate(R.layout.progress_bar_alert, null)
            } else {
                v = inflater.inflate(R.layout.progress_bar_alert_ar, null)
            }
            builder!!.setView(v)
            builder.setCancelable(false)
            customDialog = builder.create()
            try {
                customDialog!!.show()
            } catch (bte: WindowManager.BadTokenException) {
                Log.e("WindowManagerBad ", bte.toString())
            }
            val lp = WindowManager.LayoutParams()
            val window: Window = customDialog!!.getWindow()!!
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            lp.copyFrom(window.attributes)
            val display: Display = activity.windowManager.defaultDisplay
            val size = Point()
            display.getSize(size)
            val width = (size.x * 0.45).toInt()
            lp.width = width
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT
            window.attributes = lp
        }

        protected override fun doInBackground(vararg arg0: String?): String? {
            val mAPIService = ApiClient.getClient()!!.create(
                APIInterface::class.java
            )
            // getToggleFav receives the JSON as a request body with media type application/json.
            val call = mAPIService.getToggleFav(
                inputStr!!.toRequestBody("application/json".toMediaTypeOrNull())
            )
            call!!.enqueue(FavOrderToggleApiDoInBackground1(this@OrderHistoryListAdapter, this))
            return null
        }
    }

    /**
     * Unfavourite confirmation built with the framework AlertDialog rather than the AppCompat one
     * used elsewhere in the adapter. The context parameter shadows the adapter's context field, so
     * everything inside uses the passed activity. Yes dismisses, sets favHistoryClicked and runs
     * FavOrderToggleApi when connected; No only dismisses. Callers must set pos and str_fav_name
     * first.
     */
    fun showTwoButtonAlertDialog(
        descriptionStr: String?,
        titleStr: String?,
        buttonStr: String?,
        buttonStr_no: String?,
        context: Activity
    ) {
        var builder: android.app.AlertDialog.Builder
        val context1: Context
        context1 = context
        val prefs = context.getSharedPreferences("LANGUAGE_PREFS", Context.MODE_PRIVATE)
        val lang = prefs.getString("language", "En")
        builder = android.app.AlertDialog.Builder(context1)
        val inflater: LayoutInflater = context.layoutInflater
        val v: View
        // The layout choice here compares "En" ignoring case: alert_dialog for English,
        // alert_dialog_arabic otherwise.
        v = if (LanguagePreferences(context1).Language().equals("En", true)) {
            inflater.inflate(R.layout.alert_dialog, null)
        } else {
            inflater.inflate(R.layout.alert_dialog_arabic, null)
        }
        builder.setView(v)
        builder.setCancelable(false)
        val title = v.findViewById(R.id.title) as TextView
        val description = v.findViewById(R.id.desc) as TextView
        val pos_btn = v.findViewById(R.id.pos_btn) as TextView
        val ngt_btn = v.findViewById(R.id.ngt_btn) as TextView
        val vert_line = v.findViewById(R.id.vert_line) as View
        title.text = titleStr
        pos_btn.text = buttonStr
        ngt_btn.text = buttonStr_no
        description.text = descriptionStr
        val customDialog = builder.create()
        customDialog.show()
        pos_btn.setTextColor(context.resources.getColor(R.color.btn_text_color))
        ngt_btn.setTextColor(context.resources.getColor(R.color.btn_text_color))
        ngt_btn.setOnClickListener { customDialog.dismiss() }
        pos_btn.setOnClickListener {
            customDialog.dismiss()
            Constants.favHistoryClicked = true
            // Connectivity is checked against the passed activity at the moment Yes is pressed,
            // not when the dialog opened.
            val status = NetworkUtil.getConnectivityStatusString(context1)
            if (!status.equals("Not connected to Internet", ignoreCase = true)) {
                FavOrderToggleApi().execute()
            } else {
                if (LanguagePreferences(context1).Language().equals("En", true)) {
                    Toast.makeText(context1, R.string.str_connection_error, Toast.LENGTH_SHORT)
                        .show()
                } else {
                    Toast.makeText(context1, R.string.str_connection_error_ar, Toast.LENGTH_SHORT)
                        .show()
                }
            }
        }
        // Sized like the add-name dialog, at 85% of the display width with wrap-content height and
        // a transparent window background.
        val lp = WindowManager.LayoutParams()
        val window: Window = customDialog.getWindow()!!
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        lp.copyFrom(window.attributes)
        val display: Display = context.windowManager.defaultDisplay
        val size = Point()
        display.getSize(size)
        val width = (size.x * 0.85).toInt()
        lp.width = width
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        window.attributes = lp
    }

    /**
     * Sends the favourite toggle for the current pos and str_fav_name when connected, otherwise
     * shows the connection-error toast in the adapter's language. It does not set
     * favHistoryClicked, so ActionSource comes from whichever click flag is already set.
     */
    fun serviceCall() {
        val status = NetworkUtil.getConnectivityStatusString(activity!!)
        if (!status.equals("Not connected to Internet", ignoreCase = true)) {
            FavOrderToggleApi().execute()
        } else {
            if (LanguagePreferences(context).Language().equals("En", false)) {
                Toast.makeText(activity, R.string.str_connection_error, Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(activity, R.string.str_connection_error_ar, Toast.LENGTH_SHORT)
                    .show()
            }
        }
    }
}
