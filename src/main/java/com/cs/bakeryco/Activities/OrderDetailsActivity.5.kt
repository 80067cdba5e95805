package com.cs.bakeryco.Activities

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.Point
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.cs.bakeryco.Constants
import com.cs.bakeryco.Models.OrderDetailsList
import com.cs.bakeryco.R
import com.cs.bakeryco.Utils.LanguagePreferences
import com.cs.bakeryco.Utils.UserPreferences
import com.cs.bakeryco.Widgets.NetworkUtil
import com.jaredrummler.android.device.DeviceName
import java.util.ArrayList
import java.util.Locale
import java.util.TimeZone
import org.json.JSONException
import org.json.JSONObject

class OrderDetailsActivity : AppCompatActivity() {
    private var fav_order_bool = false
    private var isarchive = false
    private var order_details_archive_bool = false
    private var order_details_bool = false
    private var re_order_bool = false
    private var retry_bool = false
    private var view_cart = false
    private var orderDetailsLists: ArrayList<OrderDetailsList.DataEntity?>? = ArrayList()
    private var morder_id = ""
    private var str_fav_name = ""
    var loader = true

    /* Api calls */

    /*Update Card Api*/
    private fun prepareRetryJson(): String {

        val jsonRequest = JSONObject()
        try {


            jsonRequest.put("OrderId", morder_id)
            // Unlike prepareFavOrderJson there is no size check, so an empty orderDetailsLists
            // throws here; the catch logs it and the request is returned with only OrderId set.
            jsonRequest.put("registrationId", orderDetailsLists!![0]!!.registrationId)
            jsonRequest.put("SubscriptionId", orderDetailsLists!![0]!!.subscriptionId)
            // Card type and RequestBy are fixed values for every retry from this screen.
            jsonRequest.put("isVisaMaster", true)
            jsonRequest.put("amount", orderDetailsLists!![0]!!.netTotal)
            jsonRequest.put("merchantTransactionId", orderDetailsLists!![0]!!.invoice)
            jsonRequest.put("Email", UserPreferences(this).Email())
            jsonRequest.put("PhoneNo", UserPreferences(this).MobileNo())
            jsonRequest.put("CustomerName",UserPreferences(this).Name())
            jsonRequest.put("RequestBy", 2)


        } catch (e: Exception) {
            e.printStackTrace()
        }



        Log.i("TAG", "prepareCardUpdateJson: $jsonRequest")
        return jsonRequest.toString()
    }

    private fun prepareRefreshTokenJson(): String {

        // Returns an empty object, so the body is always "{}".
        val jsonRequest = JSONObject()

        Log.i("TAG", "prepareRefreshTokenJson: $jsonRequest")
        return jsonRequest.toString()
    }

    /****Re-Order Api**/
    private fun prepareReOrderJson(): String {
        var Device_Brand = ""
        var Model_Name = ""
        var OsVersion = ""
        var SDKVersion = 0
        var deviceAppversion = ""

        val jsonRequest = JSONObject()
        try {

            jsonRequest.put("OrderId", morder_id)

            OsVersion = Build.VERSION.RELEASE


            SDKVersion = Build.VERSION.SDK_INT

            Model_Name = DeviceName.getDeviceName()
            Log.i("TAG", "device_name: " + Model_Name)

            Device_Brand = Build.MANUFACTURER.toString()

            var pInfo1: PackageInfo? = null
            try {
                pInfo1 = packageManager.getPackageInfo(packageName, 0)
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }
            // If the package lookup failed pInfo1 stays null and this throws a
            // NullPointerException, which the JSONException catch below does not handle, so it
            // escapes the method.
            deviceAppversion = pInfo1!!.versionName!!


            val tz = TimeZone.getDefault()
            // Short display name without daylight saving, for example "GST"; the region ID sent
            // next, for example "Asia/Dubai", is the unambiguous one.
            val timezoneName: String = tz.getDisplayName(false, TimeZone.SHORT)
            val timezoneREgion: String = tz.getID();


            var SourceApp = JSONObject();
            SourceApp.put("devicetoken", SplashScreenActivity.regId);
            SourceApp.put("applang", LanguagePreferences(this).Language());
            // Both version fields are wrapped as "Android(x)", for example "Android(13)" and
            // "Android(2.4.1)"; SDKversion goes as a bare integer such as 33.
            SourceApp.put("OSversion", "Android(" + OsVersion + ")")
            SourceApp.put("SDKversion", SDKVersion)
            SourceApp.put("Modelname", Model_Name)
            SourceApp.put("BrandName", Device_Brand)
            SourceApp.put("deivcelanguage", Locale.getDefault().getDisplayLanguage());
            SourceApp.put("AppVersion", "Android(" + deviceAppversion + ")")
            SourceApp.put("TimeZone", timezoneName)
            SourceApp.put("TimeZoneRegion", timezoneREgion)


            val OrderModuledconstant = SourceApp.toString()
            // SourceApp is sent as a JSON string inside the request, not as a nested object, so
            // the receiver gets an escaped string value.
            jsonRequest.put("SourceApp", SourceApp.toString())
            var ActionSourcetxt = ""
            // Only the first raised flag in this chain is read and cleared; any later flags that
            // are also true stay set and will be picked up by the next request built here or in
            // prepareFavOrderJson.
            if (Constants.bottomCartClicked) {
                ActionSourcetxt = Constants.bottomCartSourcetxt
                // Clearing the flag makes the source a one-shot value, so a second call without a
                // new click sends an empty ActionSource.
                Constants.bottomCartClicked = false
            } else if (Constants.topCartClicked) {
                ActionSourcetxt = Constants.topCartSourcetxt
                Constants.topCartClicked = false
            } else if (Constants.viewCartClicked) {
                ActionSourcetxt = Constants.viewCartSourcetxt
                Constants.viewCartClicked = false
            } else if (Constants.orderDetailsReorderClicked) {
                ActionSourcetxt = Constants.orderDetailsReorderSourcetxt
                Constants.orderDetailsReorderClicked = false
            } else if (Constants.trackReorderClicked) {
                ActionSourcetxt = Constants.trackReorderSourcetxt
                Constants.trackReorderClicked = false
            } else if (Constants.cancelOrderClicked) {
                ActionSourcetxt = Constants.cancelOrderSourcetxt
                Constants.cancelOrderClicked = false
            } else if (Constants.favHistoryClicked) {
                ActionSourcetxt = Constants.favHistorySourcetxt
                Constants.favHistoryClicked = false
            } else if (Constants.favOrderDetailsClicked) {
                ActionSourcetxt = Constants.favOrderDetailsSourcetxt
                Constants.favOrderDetailsClicked = false
            } else if (Constants.favTrackOrderClicked) {
                ActionSourcetxt = Constants.favTrackOrderSourcetxt
                Constants.favTrackOrderClicked = false
            } else if (Constants.couponClicked) {
                ActionSourcetxt = Constants.couponSourcetxt
                Constants.couponClicked = false
            } else if (Constants.generalClicked) {
                ActionSourcetxt = Constants.generalSourcetxt
                Constants.generalClicked = false
            }
            jsonRequest.put("ActionSource", ActionSourcetxt)
            jsonRequest.put("RequestBy", 2)


        } catch (e: JSONException) {
            e.printStackTrace()
        }
        Log.i("TAG", "prepareUpdatecartJson: $jsonRequest")
        return jsonRequest.toString()
    }


    /****fav order Api**/
    private fun prepareFavOrderJson(): String {
        var Device_Brand = ""
        var Model_Name = ""
        var OsVersion = ""
        var SDKVersion = 0
        var deviceAppversion = ""
        // An empty name falls back to the name stored on the first loaded detail row; if the list
        // is empty the request goes out with an empty FavouriteName.
        if (str_fav_name == "") {
            // Guards the index below, since orderDetailsLists starts as an empty list until
            // details load.
            if (orderDetailsLists!!.size != 0) {
                str_fav_name = orderDetailsLists!![0]!!.favouriteName
            }
        }
        val jsonRequest = JSONObject()
        try {

            jsonRequest.put("OrderId", morder_id)
            jsonRequest.put("FavouriteName", str_fav_name)


            OsVersion = Build.VERSION.RELEASE


            SDKVersion = Build.VERSION.SDK_INT

            Model_Name = DeviceName.getDeviceName()
            Log.i("TAG", "device_name: " + Model_Name)

            Device_Brand = Build.MANUFACTURER.toString()

            var pInfo1: PackageInfo? = null
            try {
                pInfo1 = packageManager.getPackageInfo(packageName, 0)
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }
            // Same as in prepareReOrderJson: a failed package lookup leaves pInfo1 null and the
            // NullPointerException is not caught by the JSONException handler.
            deviceAppversion = pInfo1!!.versionName!!


            val tz = TimeZone.getDefault()
            val timezoneName: String = tz.getDisplayName(false, TimeZone.SHORT)
            val timezoneREgion: String = tz.getID();


            val SourceApp = JSONObject();
            SourceApp.put("devicetoken", SplashScreenActivity.regId);
            SourceApp.put("applang", LanguagePreferences(this).Language());
            SourceApp.put("OSversion", "Android(" + OsVersion + ")")
            SourceApp.put("SDKversion", SDKVersion)
            SourceApp.put("Modelname", Model_Name)
            SourceApp.put("BrandName", Device_Brand)
            SourceApp.put("deivcelanguage", Locale.getDefault().getDisplayLanguage());
            SourceApp.put("AppVersion", "Android(" + deviceAppversion + ")")
            SourceApp.put("TimeZone", timezoneName)
            SourceApp.put("TimeZoneRegion", timezoneREgion)


            val OrderModuledconstant = SourceApp.toString()
            // Nested as a string, matching the re-order request.
            jsonRequest.put("SourceApp", SourceApp.toString())
            var ActionSourcetxt = ""
            // Same priority order and clearing rule as in prepareReOrderJson; the two chains share
            // the Constants flags, so whichever request is built first consumes a pending flag.
            if (Constants.bottomCartClicked) {
                ActionSourcetxt = Constants.bottomCartSourcetxt
                Constants.bottomCartClicked = false
            } else if (Constants.topCartClicked) {
                ActionSourcetxt = Constants.topCartSourcetxt
                Constants.topCartClicked = false
            } else if (Constants.viewCartClicked) {
                ActionSourcetxt = Constants.viewCartSourcetxt
                Constants.viewCartClicked = false
            } else if (Constants.orderDetailsReorderClicked) {
                ActionSourcetxt = Constants.orderDetailsReorderSourcetxt
                Constants.orderDetailsReorderClicked = false
            } else if (Constants.trackReorderClicked) {
                ActionSourcetxt = Constants.trackReorderSourcetxt
                Constants.trackReorderClicked = false
            } else if (Constants.cancelOrderClicked) {
                ActionSourcetxt = Constants.cancelOrderSourcetxt
                Constants.cancelOrderClicked = false
            } else if (Constants.favHistoryClicked) {
                ActionSourcetxt = Constants.favHistorySourcetxt
                Constants.favHistoryClicked = false
            } else if (Constants.favOrderDetailsClicked) {
                ActionSourcetxt = Constants.favOrderDetailsSourcetxt
                Constants.favOrderDetailsClicked = false
            } else if (Constants.favTrackOrderClicked) {
                ActionSourcetxt = Constants.favTrackOrderSourcetxt
                Constants.favTrackOrderClicked = false
            } else if (Constants.couponClicked) {
                ActionSourcetxt = Constants.couponSourcetxt
                Constants.couponClicked = false
            } else if (Constants.generalClicked) {
                ActionSourcetxt = Constants.generalSourcetxt
                Constants.generalClicked = false
            }
            jsonRequest.put("ActionSource", ActionSourcetxt)
            jsonRequest.put("RequestBy", 2)


        } catch (e: JSONException) {
            e.printStackTrace()
        }
        Log.i("TAG", "prepareUpdatecartJson: $jsonRequest")
        return jsonRequest.toString()
    }

    /**
     * Shows a confirm dialog whose positive button toggles the favourite state for the current
     * order; the negative button only dismisses.
     */
    fun showTwoButtonAlertDialog(
        descriptionStr: String?,
        titleStr: String?,
        buttonStr: String?,
        buttonStr_no: String?,
        context: Activity
    ) {
        // The value read here is discarded; the layout choice below uses LanguagePreferences
        // instead.
        this.getSharedPreferences("LANGUAGE_PREFS", Context.MODE_PRIVATE).getString(
            "language", "En"
        )


        val builder = android.app.AlertDialog.Builder(this)
        val inflater = layoutInflater
        val dialogView = inflater.inflate(
            if (LanguagePreferences(this).Language().equals("En", ignoreCase = true)) {
                R.layout.alert_dialog
            } else {
                R.layout.alert_dialog_arabic
            }, null
        )
        builder.setView(dialogView)
        builder.setCancelable(false)
        val title: TextView
        val description: TextView
        val posBtn: TextView
        val ngtBtn: TextView
        val vertLine: View
        title = dialogView.findViewById(R.id.title)
        description = dialogView.findViewById(R.id.desc)
        posBtn = dialogView.findViewById(R.id.pos_btn)
        ngtBtn = dialogView.findViewById(R.id.ngt_btn)
        vertLine = dialogView.findViewById(R.id.vert_line)
        title.text = titleStr
        posBtn.setText(buttonStr)
        ngtBtn.setText(buttonStr_no)
        description.setText(descriptionStr)

        val dialog = builder.create()
        // Colors and window attributes are set after show(), once the dialog window exists.
        dialog.show()

        posBtn.setTextColor(context.getResources().getColor(R.color.btn_text_color))
        ngtBtn.setTextColor(context.getResources().getColor(R.color.btn_text_color))

        ngtBtn.setOnClickListener(View.OnClickListener { dialog.dismiss() })
        posBtn.setOnClickListener(View.OnClickListener {
            dialog.dismiss()
            // Set before FavOrderToggleApi runs so that prepareFavOrderJson reports this dialog as
            // the action source, unless an earlier flag in its chain is still set.
            Constants.favOrderDetailsClicked = true
            //check the connection avalilability
            if (!NetworkUtil.getConnectivityStatusString((this)).equals(
                    "Not connected to Internet",
                    ignoreCase = true
                )
            ) {
                FavOrderToggleApi().execute()
            } else {
                if (LanguagePreferences(context).Language().equals("En", ignoreCase = true)) {
                    Toast.makeText(
                        applicationContext,
                        R.string.str_connection_error,
                        Toast.LENGTH_SHORT
                    )
                        .show()
                } else {
                    Toast.makeText(
                        applicationContext,
                        R.string.str_connection_error_ar,
                        Toast.LENGTH_SHORT
                    )
                        .show()
                }
            }
        })
        val window = dialog.window
        val layoutParams = WindowManager.LayoutParams()
        // A transparent window background lets the custom layout's own shape show instead of the
        // default dialog frame.
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        layoutParams.copyFrom(window.attributes)
        val display = context.getWindowManager().getDefaultDisplay()
        val size = Point()
        display.getSize(size)
        // Width is 85% of the screen width, for example 1080 px gives 918 px.
        layoutParams.width = (size.x * 0.85).toInt()
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
        window.attributes = layoutParams
    }


    /**
     * Runs at most one request, chosen by the first true flag in order: retry, order details,
     * archived details, re-order, favourite toggle. With no flag set nothing happens.
     */
    fun serviceCall() {
        if (retry_bool) {
            if (!NetworkUtil.getConnectivityStatusString((this)).equals(
                    "Not connected to Internet",
                    ignoreCase = true
                )
            ) {
                RetryApi().execute()
            } else {
                // This language check is case-sensitive, unlike the one in the dialog, so "en"
                // shows the Arabic message here.
                if (LanguagePreferences(getContext()).Language().equals(
                        "En"
                    )
                ) {
                    Toast.makeText(
                        applicationContext,
                        R.string.str_connection_error,
                        Toast.LENGTH_SHORT
                    ).show()
                } else {
                    Toast.makeText(
                        applicationContext,
                        R.string.str_connection_error_ar,
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        } else if (order_details_bool) {
            if (!NetworkUtil.getConnectivityStatusString((this)).equals(
                    "Not connected to Internet",
                    ignoreCase = true
                )
            ) {
                OrderdetailsApi().execute()
            } else {
                if (LanguagePreferences(getContext()).Language().equals(
                        "En"
                    )
                ) {
                    Toast.makeText(
                        applicationContext,
                        R.string.str_connection_error,
                        Toast.LENGTH_SHORT
                    ).show()
                } else {
                    Toast.makeText(
                        applicationContext,
                        R.string.str_connection_error_ar,
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        } else if (order_details_archive_bool) {
            if (!NetworkUtil.getConnectivityStatusString((this)).equals(
                    "Not connected to Internet",
                    ignoreCase = true
                )
            ) {
                OrderdetailsarchiveApi().execute()
            } else {
                if (LanguagePreferences(getContext()).Language().equals(
                        "En"
                    )
                ) {
                    Toast.makeText(
                        applicationContext,
                        R.string.str_connection_error,
                        Toast.LENGTH_SHORT
                    ).show()
                } else {
                    Toast.makeText(
                        applicationContext,
                        R.string.str_connection_error_ar,
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        } else if (re_order_bool) {
            if (!NetworkUtil.getConnectivityStatusString((this)).equals(
                    "Not connected to Internet",
                    ignoreCase = true
                )
            ) {
                Re_OrderApi().execute()
            } else {
                if (LanguagePreferences(getContext()).Language().equals(
                        "En"
                    )
                ) {
                    Toast.makeText(
                        applicationContext,
                        R.string.str_connection_error,
                        Toast.LENGTH_SHORT
                    ).show()
                } else {
                    Toast.makeText(
                        applicationContext,
                        R.string.str_connection_error_ar,
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        } else if (fav_order_bool) {
            if (!NetworkUtil.getConnectivityStatusString((this)).equals(
                    "Not connected to Internet",
                    ignoreCase = true
                )
            ) {
                FavOrderToggleApi().execute()
            } else {
                if (LanguagePreferences(getContext()).Language().equals(
                        "En"
                    )
                ) {
                    Toast.makeText(
                        applicationContext,
                        R.string.str_connection_error,
                        Toast.LENGTH_SHORT
                    ).show()
                } else {
                    Toast.makeText(
                        applicationContext,
                        R.string.str_connection_error_ar,
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }
    }

    /**
     * Reloads details after a rating without the loader; nothing is sent until an order ID is
     * known.
     */
    fun itemRatingSubmited() {
        loader = false
        // An empty ID means no order is loaded yet, so no request is made.
        if (!morder_id.equals("")) {
            // isarchive selects the archived details request instead of the current one.
            if (isarchive) {
                OrderdetailsarchiveApi().execute()
            } else {
                OrderdetailsApi().execute()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Details are fetched again on every resume so the screen reflects changes made elsewhere,
        // such as on the tracking or rating screens.
        if (!morder_id.equals("")) {
            if (isarchive) {
                OrderdetailsarchiveApi().execute()
            } else {
                OrderdetailsApi().execute()
            }
        }
        val signInDone = LanguagePreferences(this).SignIn()
        // SignIn() is forced non-null; a null stored value throws here.
        if (signInDone!!) {
            // The sign-in flag is reset at once so that returning from the cart does not trigger
            // this block again.
            LanguagePreferences(this).SignIn(false)
            if (view_cart) {
                // view_cart is cleared whether or not the user is logged in, so a cancelled login
                // does not open the cart later.
                view_cart = false
                if (UserPreferences(getContext()).checkLoginStatus()) {
                    // Order type and menu details are reset before the cart opens.
                    LanguagePreferences(getContext()).OrderTypeData(0, 0)
                    LanguagePreferences(getContext()).MenuDetailsData("", 0, "", "", 0, "", "")
                    val move_Cart_Activity = Intent(getContext(), CartActivity::class.java)
                    getContext().startActivity(move_Cart_Activity)
                }
            }
        } else {
            // A resume without a fresh sign-in drops any pending cart request.
            view_cart = false
        }
    }

    companion object {
        /**
         * Static reference to an Activity; it must be assigned before it is read or access throws
         * UninitializedPropertyAccessException.
         */
        lateinit var activity: Activity
        var estimateDate: String = ""
    }
}
