package com.cs.bakeryco.Activities

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.Point
import android.graphics.drawable.ColorDrawable
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.cs.bakeryco.Constants
import com.cs.bakeryco.R
import com.cs.bakeryco.Utils.LanguagePreferences
import com.cs.bakeryco.Utils.UserPreferences
import com.cs.bakeryco.Widgets.AddToCartPos
import com.cs.bakeryco.Widgets.EstimateDateTimeSlot
import com.cs.bakeryco.Widgets.InsertCarDetailsListener
import com.cs.bakeryco.hyperpay.CheckoutIdRequestAsyncTask
import com.cs.bakeryco.hyperpay.CheckoutIdRequestListener
import com.cs.bakeryco.hyperpay.PaymentStatusRequestListener
import com.jaredrummler.android.device.DeviceName
import com.zentero.mobile.connect.checkout.meta.CheckoutActivityResult
import com.zentero.mobile.connect.provider.TransactionType
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog
import java.io.IOException
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import org.json.JSONException
import org.json.JSONObject

/**
 * Checkout screen that opens date and time pickers, builds the cart-load and track-order request
 * bodies, and drives the card payment flow by requesting a checkout id, then the payment status.
 */
class ConfirmationActivity : AppCompatActivity(), DatePickerDialog.OnDateSetListener,
    TimePickerDialog.OnTimeSetListener, CheckoutIdRequestListener, PaymentStatusRequestListener,
    AddToCartPos, EstimateDateTimeSlot, InsertCarDetailsListener {

    private var merchantId: String? = null
    private var State: String? = null
    private var Country: String? = null
    private var PostCode: String? = null
    private var City: String? = null
    private var Street1: String? = null
    private var showCashbackPopup = true

    private var mYear: Int = 0
    private var mMonth: Int = 0
    private var mDay: Int = 0
    private var exp_date: String = ""

    private val STATE_RESOURCE_PATH = "STATE_RESOURCE_PATH"


    /**
     * Shows the cashback or reward popup once; showCashbackPopup is cleared first, so callers that
     * check it will not stack a second popup even if building this one throws.
     */
    fun showCashbackAlertDialog(titleStr:String?, detailsStr:String?, termsStr:String?, img:Int,
                                  isReward:Boolean, context: Activity) {
        try {
            showCashbackPopup = false
            val sp = context.getSharedPreferences("LANGUAGE_PREFS", Context.MODE_PRIVATE)
            sp.getString("language", "En")
            val builder = android.app.AlertDialog.Builder(context)
            val inflater = context.layoutInflater
            // Any language value other than "En" (ignoring case) falls back to the Arabic layout.
            val dialogView = if (LanguagePreferences(context).Language().equals("En", ignoreCase = true)) {
                inflater.inflate(R.layout.cashback_popup, null)
            } else {
                inflater.inflate(R.layout.cashback_popup_ar, null)
            }
            builder.setView(dialogView)
            builder.setCancelable(false)
            val layout = dialogView.findViewById<View>(R.id.layout) as RelativeLayout
            val cancel = dialogView.findViewById<View>(R.id.cancel) as LinearLayout
            val cashCup = dialogView.findViewById<View>(R.id.img_cup) as ImageView
            val txtTitle = dialogView.findViewById<View>(R.id.txt_title) as TextView
            val txtDetailcs = dialogView.findViewById<View>(R.id.txt_details) as TextView
            val txtTerms = dialogView.findViewById<View>(R.id.txt_terms) as TextView
            val txtCancel = dialogView.findViewById<View>(R.id.txt_cancel) as TextView
            val txtOk = dialogView.findViewById<View>(R.id.ok) as TextView
            val vertLine = dialogView.findViewById<View>(R.id.vert_line) as View

            // Reward popups get white text on their own backgrounds; otherwise text is black and
            // the cancel label keeps its layout colour.
            if (isReward)
            {
                layout.setBackground(resources.getDrawable(R.drawable.cashback_popup_reward_bg))
                cancel.setBackground(resources.getDrawable(R.drawable.reward_pop_bg))
                txtTitle.setTextColor(Color.parseColor("#FFFFFF"))
                txtDetailcs.setTextColor(Color.parseColor("#FFFFFF"))
                txtTerms.setTextColor(Color.parseColor("#FFFFFF"))
                txtCancel.setTextColor(Color.parseColor("#FFFFFF"))
            }
            else{
                layout.setBackground(resources.getDrawable(R.drawable.cashback_popup_bg))
                cancel.setBackground(resources.getDrawable(R.drawable.cash_back_bg))
                txtTitle.setTextColor(Color.parseColor("#000000"))
                txtDetailcs.setTextColor(Color.parseColor("#000000"))
                txtTerms.setTextColor(Color.parseColor("#000000"))
            }
            cashCup.setImageDrawable(resources.getDrawable(img))
            // Appending "" turns a null argument into the text "null" rather than failing.
            txtTitle.setText(titleStr+"")
            txtDetailcs.setText(detailsStr+"")
            txtTerms.setText(termsStr+"")

            val alertDialog = builder.create()
            alertDialog.show()
            txtOk.setOnClickListener {
                alertDialog.dismiss()
            }
            cancel.setOnClickListener {
                alertDialog.dismiss()
            }

            // The popup closes itself after ten seconds.
            val handler = Handler()
            // The delayed dismiss still fires if the user already closed the dialog; dismissing an
            // already dismissed dialog does nothing.
            handler.postDelayed({
                alertDialog.dismiss()
            }, 10000)

            // Window attributes are copied and changed after show(), because the dialog window
            // only takes its final size once shown. Width is 85% of the display, so a 1080 px wide
            // screen gives a 918 px dialog.
            val lp = WindowManager.LayoutParams()
            val window = alertDialog.getWindow()
            window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            lp.copyFrom(window!!.attributes)
            val display = context.windowManager.defaultDisplay
            val size = Point()
            display.getSize(size)
            val displayWidth = size.x
            val dialogWindowWidth = (displayWidth * 0.85).toInt()
            lp.width = dialogWindowWidth
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
            window!!.setAttributes(lp)
            Constants.hideKeyboard(this@ConfirmationActivity)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Builds the body for the cart-load request. storeId, OrderTypeId and sectiontype are always
     * sent as 0, and IsRemove is always false.
     */
    private fun prepareLoadcartJson(): String {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("OrderId", LanguagePreferences(this@ConfirmationActivity).OrderId())
            jsonObject.put("storeId", 0)
            jsonObject.put("OrderTypeId", 0)
            jsonObject.put("sectiontype", 0)
            jsonObject.put("IsSubscription", LanguagePreferences(this@ConfirmationActivity).IsSubscribe())
            jsonObject.put("IsRemove", false)
            jsonObject.put("IsRemoveWallet", isRemoveWallet)
            jsonObject.put("Screen", "confirm")

            val release = Build.VERSION.RELEASE
            val sdkVersion = Build.VERSION.SDK_INT
            val deviceName = DeviceName.getDeviceName()
            Log.i("TAG", "device_name: " + deviceName)
            val brandName = Build.MANUFACTURER.toString()
            var pInfo: PackageInfo? = null
            try {
                pInfo = packageManager.getPackageInfo(packageName, 0)
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }
            // If the package lookup fails, pInfo stays null and this line throws. That exception
            // is not a JSONException, so it leaves this method.
            val versionName = pInfo!!.versionName!!
            val timeZone = TimeZone.getDefault()
            val timeZoneName = timeZone.getDisplayName(false, TimeZone.SHORT)
            val timeZoneregion = timeZone.id
            val json = JSONObject()
            json.put("devicetoken", SplashScreenActivity.regId)
            json.put("applang", LanguagePreferences(this@ConfirmationActivity).Language())
            json.put("OSversion", "Android($release)")
            json.put("SDKversion", sdkVersion)
            json.put("Modelname", deviceName)
            json.put("BrandName", brandName)
            json.put("deivcelanguage", Locale.getDefault().displayLanguage)
            json.put("AppVersion", "Android($versionName)")
            json.put("TimeZone", timeZoneName)
            json.put("TimeZoneRegion", timeZoneregion)
            json.toString()
            // Device details go in as a JSON string nested inside the outer object, not as a child
            // object.
            jsonObject.put("SourceApp", json.toString())

            // Only the first set cart-source flag is used and then cleared, so each click is
            // reported once. Any later flags that were also set stay set for the next request.
            // With no flag set, ActionSource is sent as an empty string.
            var ActionSource = ""
            if (Constants.bottomCartClicked == true)
            {
                ActionSource = Constants.bottomCartSourcetxt
                Constants.bottomCartClicked = false
            }
            else if (Constants.topCartClicked == true)
            {
                ActionSource = Constants.topCartSourcetxt
                Constants.topCartClicked = false
            }
            else if (Constants.viewCartClicked == true)
            {
                ActionSource = Constants.viewCartSourcetxt
                Constants.viewCartClicked = false
            }
            else if (Constants.orderDetailsReorderClicked == true)
            {
                ActionSource = Constants.orderDetailsReorderSourcetxt
                Constants.orderDetailsReorderClicked = false
            }
            else if (Constants.trackReorderClicked == true)
            {
                ActionSource = Constants.trackReorderSourcetxt
                Constants.trackReorderClicked = false
            }
            else if (Constants.cancelOrderClicked == true)
            {
                ActionSource = Constants.cancelOrderSourcetxt
                Constants.cancelOrderClicked = false
            }
            else if (Constants.favHistoryClicked == true)
            {
                ActionSource = Constants.favHistorySourcetxt
                Constants.favHistoryClicked = false
            }
            else if (Constants.favOrderDetailsClicked == true)
            {
                ActionSource = Constants.favOrderDetailsSourcetxt
                Constants.favOrderDetailsClicked = false
            }
            else if (Constants.favTrackOrderClicked == true)
            {
                ActionSource = Constants.favTrackOrderSourcetxt
                Constants.favTrackOrderClicked = false
            }
            else if (Constants.couponClicked == true)
            {
                ActionSource = Constants.couponSourcetxt
                Constants.couponClicked = false
            }
            else if (Constants.generalClicked == true)
            {
                ActionSource = Constants.generalSourcetxt
                Constants.generalClicked = false
            }

            jsonObject.put("ActionSource", ActionSource)
            jsonObject.put("RequestBy", 2)

        } catch (e: JSONException) {
            e.printStackTrace()
        }
        Log.i("TAG", "prepareLoadcartJson: $jsonObject")
        return jsonObject.toString()
    }


    /**
     * Builds the body for the order-tracking request: only the stored order id and the RequestBy
     * value of 2.
     */
    private fun prepareTrackOrderJson(): String {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("OrderId", LanguagePreferences(this@ConfirmationActivity).OrderId())
            jsonObject.put("RequestBy", 2)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        Log.i("TAG", "prepareTrackOrderJson: $jsonObject")
        return jsonObject.toString()
    }


    /**
     * monthOfYear is zero-based, so 1 is added before parsing. For example, 5 March 2024 arrives
     * as (2024, 2, 5) and becomes "05-03-2024".
     */
    override fun onDateSet(view: DatePickerDialog?, year: Int, monthOfYear: Int, dayOfMonth: Int) {
        var inputFormat = SimpleDateFormat("dd-MM-yyyy", Locale.US)
        mYear = year
        mMonth = monthOfYear
        mDay = dayOfMonth
        var date: Date? = null
        try {
            date = inputFormat.parse("" + dayOfMonth + "-" + (monthOfYear + 1) + "-" + year)
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        // If parsing failed, date is null and format() throws here.
        exp_date = inputFormat.format(date)
        txt_est_time.setText(exp_date)
    }


    /**
     * Handles the result returned by the payment checkout screen. The progress dialog is hidden
     * first, so every branch leaves no spinner on screen.
     */
    private fun handleCheckoutActivityResult(result: CheckoutActivityResult) {
        hideProgressDialog()
        // A cancel shows nothing; an error shows an alert only when error details are present.
        if (result.isCanceled) {
            return
        } else if (result.isErrored) {
            val error = result.paymentError

            if (error != null) {
                Log.d("TAG", "onActivityResult: error " + error.errorInfo)
                Log.d("TAG", "onActivityResult: error " + error.errorMessage)
                Log.d("TAG", "onActivityResult: error " + error.errorCode)
                if (LanguagePreferences(this@ConfirmationActivity).Language().equals("En", ignoreCase = true)) {
                    showAlertDialog(R.string.error_message)
                } else {
                    showAlertDialog(R.string.error_message_ar)
                }
            }
            return
        } else {
            val transaction = result.getTransaction()
            val resourcePath = result.getResourcePath()
            // The resource path is saved in Constants before the status check, so an ASYNC
            // callback arriving later can use it. onSaveInstanceState also keeps it.
            Constants.setResourcePath(resourcePath!!)
            Log.i("TAG", "handleCheckoutActivityResult: " + Constants.getResourcePath())
            // SYNC transactions are checked right away; ASYNC ones only once the callback has arrived.
            if (transaction != null) {
                if (transaction.transactionType == TransactionType.SYNC) {
                     requestPaymentStatus(Constants.getResourcePath()!!)
                } else if (Constants.isAsyncCallbackReceived()) {
                    requestPaymentStatus(Constants.getResourcePath()!!)
                }
            }
        }
    }

    /**
     * True only when the intent's scheme plus "://result" equals SHOPPER_RESULT_URL.
     */
    protected fun hasCallbackScheme(intent: Intent): Boolean {
        val scheme = intent.scheme
        Log.d("TAG", "scheme: $scheme")
        Log.d("TAG", "Constants.SHOPPER_RESULT_URL: " + Constants.SHOPPER_RESULT_URL)
        return Constants.SHOPPER_RESULT_URL.equals("$scheme://result")
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(STATE_RESOURCE_PATH, Constants.getResourcePath())
    }


    /**
     * Reverse-geocodes the confirmed coordinates into the address fields sent with the checkout
     * request.
     */
    fun getLocality() {
        var errorMessage: String = ""

        // The location comes from the confirmed coordinates.
        val location = Location("")
        location.latitude = Constants.confirm_lat
        location.longitude = Constants.confirm_long

        var geocoder: Geocoder? = null
        geocoder = try {
            Geocoder(this@ConfirmationActivity, Locale.getDefault())
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }


        var addresses: List<Address>? = null

        try {
            // If the Geocoder constructor failed, geocoder is null and this throws, and only
            // IOException and IllegalArgumentException are caught below.
            addresses = geocoder!!.getFromLocation(
                location.latitude,
                location.longitude,
                // Get just a single address.
                1
            )
        } catch (ioException: IOException) {
            // Catch network or other I/O problems.
            errorMessage =
                resources.getString(R.string.service_not_available)
            Log.e("TAG", errorMessage, ioException)
        } catch (illegalArgumentException: IllegalArgumentException) {
            // Catch invalid latitude or longitude values.
            errorMessage =
                resources.getString(R.string.invalid_lat_long_used)
            Log.e("TAG", errorMessage + ". " +
                    "Latitude = " + location.latitude +
                    ", Longitude = " +
                    location.longitude, illegalArgumentException)
        }

        // Handle case where no address was found.
        if (addresses == null || addresses.isEmpty()) {
            if (errorMessage.isEmpty()) {
                errorMessage = getString(R.string.no_address_found)
                Log.e("TAG", errorMessage)
            }
        } else {
            val address = addresses[0]

            Log.d("TAG", "getLocality: $address")
            Log.d("TAG", "getLocality: ${address.subLocality}")
            Log.d("TAG", "getLocality: ${address.thoroughfare}")
            Log.d("TAG", "getLocality: ${address.locality}")
            // The address fields are only replaced when a sub-locality exists. Otherwise they keep
            // any earlier values, or stay null.
            if (address.subLocality !== null) {
                Street1 = address.thoroughfare
                City = address.subLocality
                State = address.locality
                Country = address.countryName
                PostCode = address.postalCode
            }
        }
    }


    /**
     * Requests a payment checkout id for the amount currently shown on screen.
     */
    protected fun requestCheckoutId() {
        var lang = this@ConfirmationActivity!!
        if (LanguagePreferences(lang).Language().equals("En", ignoreCase = true)) {
            showProgressDialog(R.string.progress_message_checkout_id)
        } else {
            showProgressDialog(R.string.progress_message_checkout_id_ar)
        }
        val name = UserPreferences(lang).Name()
        val mobile = UserPreferences(lang).MobileNo()
        val email = UserPreferences(lang).Email()

        var amt = ""
        // If the second amount label contains "0.00", the main net amount is used instead. Note
        // that a value such as "10.00" also contains "0.00".
        if (txt_net_amount1.text.toString().contains("0.00")) {
            amt = txt_net_amount.text.toString().replace(",", "")
            // convertToArabic runs on both branches before currency text is stripped.
            amt = Constants.convertToArabic(amt)!!
        } else {
            amt = txt_net_amount1.text.toString().replace(",", "")
            amt = Constants.convertToArabic(amt)!!
        }

        // getLocality runs on the calling thread, and the address fields must be filled before
        // they are passed to the task below.
        getLocality()
        Log.i("TAG", "requestCheckoutId: " + amt)
        var finalamt = ""
        // Unlike the layout checks above, this comparison is case-sensitive, so "en" takes the
        // Arabic stripping branch.
        if (LanguagePreferences(lang).Language().equals("En", ignoreCase = false)) {
            finalamt =
                amt.replace("~", "").replace("" + context.resources.getString(R.string.riyal_space), "")
        } else {
            finalamt =
                amt.replace("" + resources.getString(R.string.sar_ar), "")
                    .replace("" + resources.getString(R.string.sar_ar), "")
                    .replace("" + context.resources.getString(R.string.riyal_space), "")
        }

        // isSubscription lives in the companion object, so it is shared by every instance of this
        // activity.
        isSubscription = LanguagePreferences(lang).IsSubscribe()!!

        // The order of these arguments is positional and must match what
        // CheckoutIdRequestAsyncTask reads. Address parts may be null.
        CheckoutIdRequestAsyncTask(this@ConfirmationActivity, this@ConfirmationActivity).execute(
            finalamt,
            Constants.SHOPPER_RESULT_URL,
            "false",
            merchantId,
            email,
            UserPreferences(lang).userId().toString(),
            mobile,
            name,
            Constants.isvisa.toString(),
            Constants.ismada.toString(),
            Street1, City, State, Country, PostCode
        )
        Log.i("TAG", "requestCheckoutId: " +  amt.replace("~", "").replace("" + context.resources.getString(R.string.riyal_space), "")
                                                + Constants.SHOPPER_RESULT_URL
                                                + "false"
                                                + merchantId
                                                + email
                                                + UserPreferences(lang).userId()
                                                + mobile
                                                + name)
    }


    /**
     * These flags are shared by all instances and outlive any single activity. isRemoveWallet
     * starts as true.
     */
    companion object {
        private var isSubscription: Boolean = false

        private var isRemoveWallet = true
    }

}
