package com.cs.bakeryco.Activities

import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.Point
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.graphics.drawable.toDrawable
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import com.cs.bakeryco.Constants
import com.cs.bakeryco.Dialogs.EstimatedDateTimeDialog
import com.cs.bakeryco.Models.AdditionalList
import com.cs.bakeryco.Models.LoadCartList
import com.cs.bakeryco.Models.ShippingMethodList
import com.cs.bakeryco.R
import com.cs.bakeryco.Utils.LanguagePreferences
import com.cs.bakeryco.Widgets.AddToCartPos
import com.cs.bakeryco.Widgets.EstimateDateTimeSlot
import com.cs.bakeryco.Widgets.InsertCarDetailsListener
import com.cs.bakeryco.Widgets.NetworkUtil
import com.cs.bakeryco.hyperpay.CheckoutIdRequestListener
import com.cs.bakeryco.hyperpay.PaymentStatusRequestListener
import com.jaredrummler.android.device.DeviceName
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog
import java.io.Serializable
import java.util.ArrayList
import java.util.Locale
import java.util.TimeZone
import org.json.JSONException
import org.json.JSONObject

class ConfirmationActivity : AppCompatActivity(), DatePickerDialog.OnDateSetListener,
    TimePickerDialog.OnTimeSetListener, CheckoutIdRequestListener, PaymentStatusRequestListener,
    AddToCartPos, EstimateDateTimeSlot, InsertCarDetailsListener {

    lateinit var confirm_layout: RelativeLayout

    private  var promo_code:String=""
    private var promo_est: String=""

    //Add to cart API
    private var str_ed_note: String = ""
    private var store_id = 0
    private var main_categoryid = 0
    private var categoryid = 0
    private var sub_categoryid = 0
    private var menu_itemid = 0
    private var size_id = 0
    private var Qty = 0
    private var suggestiveItems = ArrayList<AdditionalList.SuggestiveItems>()

    private var orderid: Int = 0

    private var dialog1: AlertDialog? = null


    /**
     * These fields live in the companion object, so they are shared by every instance and survive
     * finish(). The selected shipping method, slot and estimate carry over to the next
     * ConfirmationActivity unless something resets them.
     */
    companion object{
        private var shipping_id:Int = 0
        private var shippingSlot = ArrayList<ShippingMethodList.ShippingSlotsEntity>()
        private var futureDay=0
        private var timeSlot=""
        private var timeSlot_id=0
        private var estimateDate=""
        private var str_est_datetime=""
        /**
         * This gates the estimate sheet to one showing. onEstimateBottomSheetSelection clears it
         * and onBackPressed sets it again, so the sheet is offered once per visit.
         */
        private var estimatedBottomSheetBool = true
    }
    protected fun showProgressDialog(messageId: Int) {
        //Create an alert dialog
        val alertDialog = context?.let { AlertDialog.Builder(it) }
        // Set view
        val inflater = layoutInflater
        val view: View
        view = if (LanguagePreferences(context)!!.Language()
                .equals("En")
        ) {
            inflater.inflate(R.layout.progress_bar_alert, null)
        } else {
            inflater.inflate(R.layout.progress_bar_alert_ar, null)
        }
        // alertDialog is null only when context is null, and then this line throws.
        alertDialog!!.setView(view)
        alertDialog!!.setCancelable(false)
        dialog1 = alertDialog!!.create()

        // show() can throw BadTokenException if the activity window is already gone. It is logged
        // and ignored, and sizing continues on the unshown dialog.
        try {
            dialog1!!.show()

        } catch (e: WindowManager.BadTokenException) {
            Log.e("WindowManagerBad ", e.toString())
        }
        /*This makes the dialog 45% the width of the screen*/
        val lp: WindowManager.LayoutParams = WindowManager.LayoutParams()
        val window = dialog1!!.window
        window!!.setBackgroundDrawable(Color.TRANSPARENT.toDrawable())
        lp.copyFrom(window.attributes)
        val display = windowManager.defaultDisplay
        val size = Point()
        display.getSize(size)
        val width = size.x
        // For example, on a 1080px-wide screen the dialog is 486px wide, and its height follows
        // the content.
        lp.width = (0.45 * width).toInt()
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        window.attributes = lp
    }

    protected fun hideProgressDialog() {
        // hideProgressDialog is safe to call before any dialog was shown. It only dismisses the
        // most recently created dialog.
        if (dialog1 != null)
            dialog1!!.dismiss()
    }

    protected fun showAlertDialog(message: String) {
        // The cart reload runs before the message dialog is shown. The message is shown even when
        // offline, after the connection toast.
        var check=NetworkUtil.getConnectivityStatusString(this)
        if (!check.equals("Not connected to Internet", ignoreCase = true)) {
            LoadCartApi().execute()
        }else{
            if(LanguagePreferences(context)!!.Language().equals("En", ignoreCase = true)){
                Toast.makeText(getApplicationContext(), R.string.str_connection_error, Toast.LENGTH_SHORT).show();
            }else{
                Toast.makeText(getApplicationContext(), R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show();
            }
        }
        android.app.AlertDialog.Builder(this)
            .setMessage(message)
            .setPositiveButton(R.string.ok, null)
            .setCancelable(false)
            .show()
    }


    protected fun showAlertDialog(messageId: Int) {
        showAlertDialog(getString(messageId))
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)

        // asyncCallbackReceived records that the payment callback arrived through this intent,
        // whether or not a status request follows.
        if (hasCallbackScheme(intent)) {
            Constants.asyncCallbackReceived = true
        }

        // The payment status is queried only when a resource path was stored earlier and this
        // intent carries the callback scheme.
        if (Constants.resourcePath != null && hasCallbackScheme(intent)) {
            requestPaymentStatus(Constants.resourcePath!!)
        }
    }

    override fun onBackPressed() {
        // These flags are set after super.onBackPressed(). They are plain field writes, so they
        // still take effect even though the activity is already finishing.
        super.onBackPressed()
        Constants.backFromConfirmationClicked= true
        // This re-arms the estimate sheet for the next time the confirmation screen opens.
        estimatedBottomSheetBool = true
        finish()
    }



    /**
     * The first price entry decides the size, so an item with an empty prices list throws here.
     * Quantity is always 1 and the note is cleared.
     */
    override fun onRecommendAddToCart(suggestiveItems: ArrayList<LoadCartList.CrossItemsEntity>?, pos: Int) {
        main_categoryid = suggestiveItems!!.get(pos)!!.mainCategoryId
        categoryid = suggestiveItems.get(pos)!!.categoryId
        sub_categoryid = suggestiveItems.get(pos)!!.subCategoryId
        menu_itemid = suggestiveItems.get(pos)!!.id
        size_id = suggestiveItems.get(pos).prices!!.get(0)!!.sizeId
        Qty = 1
        str_ed_note = ""

        //Add to cart
        val check: String? = NetworkUtil.getConnectivityStatusString(this)
        // Connectivity is checked by comparing against NetworkUtil's exact status string, ignoring
        // case. Any other status counts as online.
        if (check.equals("Not connected to Internet", ignoreCase = true).not()) {
            AddToCartApi().execute()
        } else {
            if (LanguagePreferences(context)!!.Language()
                    .equals("En", ignoreCase = true)
            ) {
                Toast.makeText(
                    this,
                    R.string.str_connection_error,
                    Toast.LENGTH_SHORT
                ).show()
            } else {
                Toast.makeText(
                    this,
                    R.string.str_connection_error_ar,
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    /////////////////////// Estimated time - date and time ///////////////////////////////////////

    override fun onEstimateDate(str_date: String) {
        txt_est_time.setText(str_date.toString()+"")
    }

    override fun onEstimateTimeSlot(str_timeSlot: String) {
        timeSlot = str_timeSlot.toString()
        txt_est_time_slot.visibility = View.VISIBLE
        val str = str_timeSlot.toString()
        // This expects a range such as "10:00 to 12:00", which gives ["10:00 ", " 12:00"]. The
        // localized R.string.to is put between the two halves.
        val strigs = str.split("to")
        if (LanguagePreferences(this@ConfirmationActivity)!!.Language().equals("En")) /* English */ {
            txt_est_time_slot.setText(strigs[0].toString() + getResources().getString(R.string.to) + strigs[1].toString())
        } else {
            txt_est_time_slot.setText(strigs[0].toString() + getResources().getString(R.string.to) + strigs[1].toString())
        }
    }

    fun onEstimateBottomSheetSelection(){
        // The sheet opens only when a shipping method has been chosen (non-zero id) and it has not
        // already been shown in this visit.
        if(estimatedBottomSheetBool && shipping_id != 0){
            estimatedBottomSheetBool = false
            val bundle = Bundle()
            bundle.putSerializable("estimated_time", str_est_datetime as Serializable?)
            bundle.putSerializable("ShippingSlot", shippingSlot as Serializable?)
            bundle.putSerializable("futuredays", futureDay as Serializable?)
            bundle.putSerializable("timeSlot", timeSlot as Serializable?)
            bundle.putSerializable("timeSlot_id", timeSlot_id as Serializable?)
            val estimatedDateTimeDialog: EstimatedDateTimeDialog = EstimatedDateTimeDialog.newInstance()!!
            estimatedDateTimeDialog.setCancelable(true)
            estimatedDateTimeDialog.setArguments(bundle)
            estimatedDateTimeDialog.show(supportFragmentManager, "Estimated")
            // This forces the fragment transaction to run now, so estimatedDateTimeDialog.dialog
            // below is already created. Without it the dialog would still be null and the dismiss
            // listener would never be attached.
            supportFragmentManager.executePendingTransactions()
            WindowCompat.setDecorFitsSystemWindows(
                    getWindow(),
                    false
                )
            ViewCompat.setOnApplyWindowInsetsListener(
                    findViewById(R.id.confirm_layout)
                ) { v: View?, insets ->
                    val systemBarsInsets = insets.getInsets(
                        WindowInsetsCompat.Type.systemBars()
                    )

                    v?.setPadding(
                        systemBarsInsets.left,
                        systemBarsInsets.top,
                        systemBarsInsets.right,
                        systemBarsInsets.bottom
                    )
                    insets
                }

                enableEdgeToEdge()

            val dialog = estimatedDateTimeDialog.dialog
            // On dismiss, the chosen date and slot are copied from the shared companion fields
            // into the labels. An empty timeSlot hides the slot label.
            dialog?.setOnDismissListener {
                if (!estimateDate.equals("")) {
                    txt_est_time.setText(estimateDate.toString() + "")
                }
                if (!timeSlot.equals("")) {
                    val str = timeSlot.toString()
                    // The slot text is split on the literal "to", and both halves must exist. A
                    // slot string without "to" makes strigs[1] throw IndexOutOfBoundsException.
                    val strigs = str.split("to")
                    txt_est_time_slot.visibility = View.VISIBLE
                    if (LanguagePreferences(this@ConfirmationActivity)!!.Language().equals("En")) /* English */ {
                        txt_est_time_slot.setText(strigs[0].toString() + getResources().getString(R.string.to) + strigs[1].toString())
                    } else {
                        txt_est_time_slot.setText(strigs[0].toString() + getResources().getString(R.string.to) + strigs[1].toString())
                    }
                } else {
                    txt_est_time_slot.visibility = View.GONE
                }
                estimatedDateTimeDialog.dismiss()
            }
        }

    }


    private fun prepareApplyPromoJson(): String? {
        var jsonObject = JSONObject()
        try {
            jsonObject.put("CartId", orderid)
            jsonObject.put("PromoCode", promo_code)
            jsonObject.put("action", 2)
            // EstimatedDateTime sends promo_est, not str_est_datetime. SlotId and shippingMethodId
            // come from the shared companion fields.
            jsonObject.put("EstimatedDateTime",  promo_est)
            jsonObject.put("SlotId", timeSlot_id)
            jsonObject.put("shippingMethodId", shipping_id)

            /************************************************ Device Info ******************************************************/
            val release = Build.VERSION.RELEASE
            val sdkVersion = Build.VERSION.SDK_INT
            val device_name: String = DeviceName.getDeviceName()
            Log.i("TAG", "device_name: $device_name")
            val brandName = Build.MANUFACTURER.toString()

            var pInfo: PackageInfo? = null
            // If the package lookup fails, pInfo stays null and the next line throws
            // NullPointerException, which this JSONException catch does not handle.
            try {
                pInfo = packageManager.getPackageInfo(packageName, 0)
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }
            // A null versionName also throws here.
            val version = pInfo!!.versionName!!

            /* Time Zone */
            val tz = TimeZone.getDefault()
            // The short zone name comes from the default locale without daylight-saving time, e.g.
            // "GMT+03:00". TimeZoneRegion sends the full id.
            val tz_name = tz.getDisplayName(false, TimeZone.SHORT)
            val tz_id = tz.id

            var jState = JSONObject()

            jState.put("devicetoken", SplashScreenActivity.regId)
            jState.put("applang", LanguagePreferences(this)!!.Language())
            jState.put("OSversion", "Android($release)")
            jState.put("SDKversion", sdkVersion)
            jState.put("Modelname", device_name)
            jState.put("BrandName", brandName)
            jState.put("deivcelanguage", Locale.getDefault().displayLanguage)
            jState.put("AppVersion", "Android($version)")
            jState.put("TimeZone", tz_name)
            jState.put("TimeZoneRegion", tz_id)

            jState.toString()
            // SourceApp is sent as a JSON string nested inside the request, not as an object.
            jsonObject.put("SourceApp", jState.toString())
            // Only the first set flag in this order is used, and only that flag is reset. Any
            // other flags still set stay true for the next request. If none is set, ActionSource
            // is sent as an empty string.
            var actionSource_txt = ""
            if (Constants.bottomCartClicked) {
                actionSource_txt = Constants.bottomCartSourcetxt
                Constants.bottomCartClicked = false
            } else if (Constants.topCartClicked) {
                actionSource_txt = Constants.topCartSourcetxt
                Constants.topCartClicked = false
            } else if (Constants.viewCartClicked) {
                actionSource_txt = Constants.viewCartSourcetxt
                Constants.viewCartClicked = false
            } else if (Constants.orderDetailsReorderClicked) {
                actionSource_txt = Constants.orderDetailsReorderSourcetxt
                Constants.orderDetailsReorderClicked = false
            } else if (Constants.trackReorderClicked) {
                actionSource_txt = Constants.trackReorderSourcetxt
                Constants.trackReorderClicked = false
            } else if (Constants.cancelOrderClicked) {
                actionSource_txt = Constants.cancelOrderSourcetxt
                Constants.cancelOrderClicked = false
            } else if (Constants.favHistoryClicked) {
                actionSource_txt = Constants.favHistorySourcetxt
                Constants.favHistoryClicked = false
            } else if (Constants.favOrderDetailsClicked) {
                actionSource_txt = Constants.favOrderDetailsSourcetxt
                Constants.favOrderDetailsClicked = false
            } else if (Constants.favTrackOrderClicked) {
                actionSource_txt = Constants.favTrackOrderSourcetxt
                Constants.favTrackOrderClicked = false
            } else if (Constants.couponClicked) {
                actionSource_txt = Constants.couponSourcetxt
                Constants.couponClicked = false
            } else if (Constants.generalClicked) {
                actionSource_txt = Constants.generalSourcetxt
                Constants.generalClicked = false
            }
            jsonObject.put("ActionSource", actionSource_txt)
            // RequestBy is 2 in both request bodies here.
            jsonObject.put("RequestBy", 2)

        } catch (e: JSONException) {
            e.printStackTrace()
        }
        Log.i("TAG", "prepareApplyPromoJson: $jsonObject")
        return jsonObject.toString()
    }

    private fun prepareSubOrderTypeJson(): String? {
        var jsonObject = JSONObject()
        try {
            jsonObject.put("StoreId", store_id)
            jsonObject.put("RequestBy", 2)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        Log.i("TAG", "prepareSubOrderTypeJson: $jsonObject")
        return jsonObject.toString()
    }

}
