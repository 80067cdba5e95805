package com.cs.bakeryco.Activities

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Base64
import android.util.Log
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AppCompatActivity
import com.appsflyer.AppsFlyerLib
import com.cs.bakeryco.Constants
import com.cs.bakeryco.Models.LoadCartList
import com.cs.bakeryco.Models.MyCards
import com.cs.bakeryco.R
import com.cs.bakeryco.Utils.LanguagePreferences
import com.cs.bakeryco.Utils.UserPreferences
import com.cs.bakeryco.Widgets.AddToCartPos
import com.cs.bakeryco.Widgets.EstimateDateTimeSlot
import com.cs.bakeryco.Widgets.InsertCarDetailsListener
import com.cs.bakeryco.hyperpay.CheckoutIdRequestListener
import com.cs.bakeryco.hyperpay.PaymentStatusRequestAsyncTask
import com.cs.bakeryco.hyperpay.PaymentStatusRequestListener
import com.cs.bakeryco.receiver.CheckoutBroadcastReceiver
import com.google.firebase.analytics.FirebaseAnalytics
import com.zentero.mobile.connect.checkout.dialog.CheckoutActivityResultContract
import com.zentero.mobile.connect.checkout.meta.CheckoutSettings
import com.zentero.mobile.connect.checkout.meta.CheckoutStorePaymentDetailsMode
import com.zentero.mobile.connect.provider.Connect
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlin.math.roundToInt

class ConfirmationActivity : AppCompatActivity(), TimePickerDialog.OnTimeSetListener,
    DatePickerDialog.OnDateSetListener, CheckoutIdRequestListener,
    PaymentStatusRequestListener, AddToCartPos, EstimateDateTimeSlot, InsertCarDetailsListener {

    /**
     * These fields are static, so they outlive any single activity instance and keep values from
     * an earlier checkout until they are overwritten.
     */
    companion object {

        private lateinit var firebaseAnalytics: FirebaseAnalytics

        private var shipping_cost: Double = 0.0
        private var shipping_id: Int = 0
        private var item_list = ArrayList<LoadCartList.ItemsEntity>()
        private var paymentMode: String = ""
        private var transactionId: String = ""
        private var total_amount_value: String = ""
        private var Subscription_frequency = ""
        private var orderType: String = ""
        private var storeCode: String = ""
        private var shipping_name: String = ""
    }

    private var isPaymentStatusRequested = false
    var format: String? = null
    lateinit var context: Context
    private var order_type: Int = 0
    private var merchantId: String? = null

    private val checkoutLauncher: ActivityResultLauncher<CheckoutSettings> =
        registerForActivityResult(CheckoutActivityResultContract()) { result ->
            if (!result.isCanceled) {
                // A cancelled checkout and a result with no resource path both end here without a
                // status request. No progress dialog is shown in either case.
                result.resourcePath?.let { requestPaymentStatus(it) }
            }
        }

    /**
     * The merchant ID is always the current invoice number. The date and time strings built here
     * are not used.
     */
    fun generateMerchantId() {
        val dateDDMMYY = SimpleDateFormat("ddMMyyyy", Locale.US)
        val dateFormat = SimpleDateFormat("HHmm", Locale.US)
        val calendar: Calendar = Calendar.getInstance()
        val time: String = dateFormat.format(calendar.timeInMillis)
        val dateFull: String = dateDDMMYY.format(calendar.timeInMillis)

        merchantId = Constants.invoice_no

        Log.i("TAG", "generateMerchantId: " + merchantId)
        try {
            requestCheckoutId()
        } catch (e: Exception) {
            Log.e("connect", "error creating the payment page", e)
        }
    }

    /**
     * A null checkout ID shows the error in the user's language and never opens the checkout UI.
     */
    override fun onCheckoutIdReceived(checkoutId: String?) {
        hideProgressDialog()
        Log.d("TAG", "onCheckoutIdReceived: " + checkoutId)
        if (checkoutId == null) {
            if (LanguagePreferences(this).Language().equals("En", true)) {
                showAlertDialog(R.string.error_message)
            } else {
                showAlertDialog(R.string.error_message_ar)
            }
        }

        if (checkoutId != null) {
            // Both flags are reset before the UI opens, so the new checkout can request its
            // payment status exactly once.
            isPaymentStatusRequested = false
            Constants.asyncCallbackReceived = false
            openCheckoutUI(checkoutId)
        }
    }

    private fun openCheckoutUI(checkoutId: String) {
        val checkoutSettings = createCheckoutSettings(checkoutId)

        checkoutLauncher.launch(checkoutSettings)

        val componentName = ComponentName(packageName, CheckoutBroadcastReceiver::class.java.name)
    }

    override fun onErrorOccurred() {
        hideProgressDialog()
        if (LanguagePreferences(this).Language().equals("En", true)) {
            showAlertDialog(R.string.error_message)
        } else {
            showAlertDialog(R.string.error_message_ar)
        }
    }

    private var myRegistrationCardDetails: MyCards? = null

    override fun onPaymentStatusReceived(paymentStatus: MyCards?) {
        hideProgressDialog()
        myRegistrationCardDetails = paymentStatus!!
        // Only the first data entry is checked, and only the text "OK" counts as success. A null
        // status, null data or an empty list throws here instead of showing the failure dialog.
        if (myRegistrationCardDetails!!.data!![0]!!.customPayment == "OK") {
            Log.d("TAG", "onPaymentStatusReceived: " + myRegistrationCardDetails!!.data!![0]!!.registrationId)

            // Shipping info is logged only when a shipping option was chosen, meaning shipping_id
            // is not 0. Each analytics block has its own catch, so one failure does not skip the
            // next event or the order flow.
            if (shipping_id != 0) {
                try {
                    val bundle_add_shipping_info = Bundle()
                    bundle_add_shipping_info.putString("shipping_name", shipping_name.toString())
                    bundle_add_shipping_info.putString("shipping_cost", shipping_cost.toString())
                    firebaseAnalytics.logEvent("Add_shipping_info", bundle_add_shipping_info)
                } catch (ignored: Exception) {
                }
            }

            try {
                val bundle_add_payment_info = Bundle()
                bundle_add_payment_info.putString("payment_type", paymentMode.toString())
                firebaseAnalytics.logEvent("add_payment_info", bundle_add_payment_info)
            } catch (ignored: Exception) {
            }

            try {
                if (LanguagePreferences(this).IsSubscribe()!!) {
                    val bundle_coffee_subscription = Bundle()
                    bundle_coffee_subscription.putString("Transaction_id", transactionId.toString())
                    bundle_coffee_subscription.putString("Subscription_frequency", Subscription_frequency.toString())
                    firebaseAnalytics.logEvent("coffee_subscription", bundle_coffee_subscription)

                } else {
                    val bundle_purchase = Bundle()
                    bundle_purchase.putString("Transaction_id", transactionId.toString())
                    bundle_purchase.putString("Value", total_amount_value.toString())
                    firebaseAnalytics.logEvent("purchase", bundle_purchase)
                }
            } catch (ignored: Exception) {
            }

            // The button is disabled before the preference data is cleared and the tracking screen
            // opens. This keeps a second confirm tap from acting on a payment that has already
            // succeeded.
            confirm_btn1.isClickable = false
            // orderId must hold an integer. toInt() sits outside every try here, so a non-numeric
            // value throws and stops the move to tracking.
            val order_id = Constants.orderId.toInt()
            try {
                if (LanguagePreferences(this).IsSubscribe()!!) {
                    val productName: ArrayList<String> = ArrayList<String>()
                    val productItemId: ArrayList<String> = ArrayList<String>()
                    for (i in 0 until item_list.size) {
                        val name: String = item_list.get(i).itemNameEn!!
                        productName.add(name)
                        productItemId.add(item_list.get(i).itemId.toString())
                    }

                    val eventValues = HashMap<String, Any?>()
                    if (UserPreferences(this).checkLoginStatus()) {
                        // A logged-in user id is encrypted and sent as Base64 text. Guests send
                        // the number 0 instead, so this value is either a String or an Int.
                        val encryptedMsg = Constants.encryptMsg(UserPreferences(this).userId()!!.toString())
                        val encodedMsg = Base64.encodeToString(encryptedMsg, Base64.NO_WRAP)
                        eventValues.put("af_customer_user_id", encodedMsg)
                    } else {
                        eventValues.put("af_customer_user_id", 0)
                    }
                    eventValues.put("Af_Subscription_id", order_id.toString())
                    eventValues.put("Af_Products", productName.toString())
                    eventValues.put("Af_Product_id", productItemId.toString())
                    eventValues.put("Af_Frequency", Subscription_frequency)
                    eventValues.put("Af_Price", total_amount_value.toString())
                    AppsFlyerLib.getInstance().logEvent(this, "Af_coffee_subscription", eventValues)
                } else {
                    val products: ArrayList<String> = ArrayList<String>()
                    val productItemId: ArrayList<String> = ArrayList<String>()
                    val productType : ArrayList<String> = ArrayList<String>()
                    for (i in 0 until item_list.size) {
                        val name: String = item_list.get(i).itemNameEn!!
                        products.add(name)
                        productItemId.add(item_list.get(i).itemId.toString())
                        val category = item_list.get(i).categoryEn!!
                        productType.add(category.toString())
                    }
                    Log.i("TAG", "productName: " + products)
                    val eventValues = HashMap<String, Any?>()
                    if (UserPreferences(this).checkLoginStatus()) {
                        val encryptedMsg = Constants.encryptMsg(UserPreferences(this).userId()!!.toString())
                        val encodedMsg = Base64.encodeToString(encryptedMsg, Base64.NO_WRAP)
                        eventValues.put("af_customer_user_id", encodedMsg)
                    } else {
                        eventValues.put("af_customer_user_id", 0)
                    }
                    eventValues.put("af_revenue", total_amount_value)
                    eventValues.put("af_content", products.toString())
                    eventValues.put("af_content_id", productItemId.toString())
                    eventValues.put("af_content_type", productType.toString())
                    eventValues.put("af_quantity", item_list.size.toString())
                    eventValues.put("af_order_id", order_id.toString())
                    eventValues.put("af_receipt_id", Constants.invoice_no.toString())
                    eventValues.put("Af_Order_type",orderType.toString())
                    eventValues.put("Af_payment_method", paymentMode.toString())
                    eventValues.put("Af_Store_code", storeCode.toString())
                    eventValues.put("af_currency", "SAR")
                    AppsFlyerLib.getInstance().logEvent(this, "af_purchase", eventValues)
                }
            } catch (e: Exception) {
            }

            // The saved store, subscription, order and payment preferences are cleared only after
            // all events have been logged, because the subscription branches above still read
            // IsSubscribe.
            LanguagePreferences(this).StoreDetailsData(0, "", "")
            LanguagePreferences(this).SubscribeData(false)
            LanguagePreferences(this).OrderID(0)
            LanguagePreferences(this).clearPaymentPrefData()

            val mainIntent = Intent(this, TrackOrderActivity::class.java)
            mainIntent.putExtra("Orderid", order_id)
            startActivity(mainIntent)
        } else {
            if (LanguagePreferences(this).Language().equals("En", true)) {
                showAlertDialog(R.string.message_unsuccessful_payment)
            } else {
                showAlertDialog(R.string.message_unsuccessful_payment_ar)
            }
        }
    }

    protected fun requestPaymentStatus(resourcePath: String) {
        var expectedtime: String? = null
        try {
            if (LanguagePreferences(this).Language().equals("En", true)) {
                showProgressDialog(R.string.progress_message_payment_status)
            } else {
                showProgressDialog(R.string.progress_message_payment_status_ar)
            }
            Log.d("TAG", "requestPaymentStatus: " + resourcePath)

            val calendar_order_place: Calendar = Calendar.getInstance()
            val dateFormat_order_place = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US)
            // The order-placed time is recorded as device-local time, with milliseconds, in the
            // moment the status request begins.
            Constants.currentTime = dateFormat_order_place.format(calendar_order_place.time)

            val payment_dateFormat =
                SimpleDateFormat("dd-MM-yyyy hh:mm a", Locale.US)     //----current date & time store format--//
            var newDate: Date? = null
            val expectedtime4 = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US)
            val expectedtime5 = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US)

            val dateDDMMYY = SimpleDateFormat("dd-MM-yyyy", Locale.US)
            val dateFormat = SimpleDateFormat("hh:mm a", Locale.US)

            var combinedDateTimeString1 = LanguagePreferences(this).Payment_est()
            Log.i("TAG", "payment_est2: " + LanguagePreferences(this).Payment_est())
            // Section type 1 stores the estimate as a range, so only its start is parsed. Every
            // other type stores one date, or a date with a time, in Payment_est.
            if (LanguagePreferences(this).MenuSectionType() == 1) {
                // The estimate is a range "<start> to <end>"; its start is used
                val split_time = combinedDateTimeString1!!.split(" to ").toTypedArray()
                try {
                    newDate = payment_dateFormat.parse(split_time[0])
                } catch (e: Exception) {
                }
            } else {
                try {
                    newDate = payment_dateFormat.parse(combinedDateTimeString1)
                } catch (e: Exception) {
                    e.printStackTrace()

                    var newDate1: Date? = null
                    try {
                        newDate =
                            expectedtime5.parse(LanguagePreferences(this).Shipping_time())
                        combinedDateTimeString1 +=
                            " " + dateFormat.format(newDate)

                        newDate1 = payment_dateFormat.parse(combinedDateTimeString1)
                    } catch (e1: Exception) {
                        e1.printStackTrace()

                        try {
                            newDate =
                                expectedtime4.parse(LanguagePreferences(this).Shipping_time())
                            combinedDateTimeString1 +=
                                " " + dateFormat.format(newDate)

                            newDate1 = payment_dateFormat.parse(combinedDateTimeString1)
                        } catch (e2: Exception) {
                            e2.printStackTrace()
                        }
                    }

                    // newDate may still be null here if every parse above failed. Assigning null
                    // to Calendar.time then throws, and the outer catch swallows it, so the
                    // dispatch time stays null.
                    val cd1 = Calendar.getInstance()
                    cd1.time = newDate

                    val cd2 = Calendar.getInstance()
                    cd2.time = newDate1

                    // When the combined string parsed to the same instant as the shipping time,
                    // the shipping time is reparsed to keep its full precision. Otherwise the
                    // combined date-plus-time string becomes the estimate.
                    if (cd1.time == cd2.time) {
                        try {
                            newDate =
                                expectedtime5.parse(LanguagePreferences(this).Shipping_time())
                        } catch (e: Exception) {
                            try {
                                newDate =
                                    expectedtime4.parse(LanguagePreferences(this).Shipping_time())
                            } catch (exception: Exception) {
                            }
                        }
                    } else {
                        try {
                            newDate = payment_dateFormat.parse(combinedDateTimeString1)
                        } catch (e: Exception) {
                        }
                    }
                }
            }

            val cal_order_place_time: Calendar = Calendar.getInstance()
            cal_order_place_time.time = newDate

            val dateFormat_expectedtime: SimpleDateFormat =
                SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US)

            // The expected time is stored before preparation time is subtracted. The same calendar
            // is then moved back to give the dispatch time sent as expectedtime.
            Constants.expectedtime = dateFormat_expectedtime.format(cal_order_place_time.time)

            //----- preparation minutes change after dispatch time---------//
            if (order_type == 4) {
                if (LanguagePreferences(this).MenuSectionType() == 2) {
                    val preparationTime = LanguagePreferences(this).PreperationTime()!!
                    val parts: List<String> = LanguagePreferences(this).PreperationTime().toString().split(".")
                    val minutes = parts[0]

                    val seconds = parts[1]
                    val minutes_int = minutes.toInt()
                    val seconds_int = seconds.toInt()
                    cal_order_place_time.add(Calendar.MINUTE, -minutes_int)
                    cal_order_place_time.add(Calendar.SECOND, -seconds_int)


                } else {
                    // Other type-4 orders treat preparation time as decimal minutes and add
                    // traffic minutes. For example, 12.5 plus 10 gives 22.5 minutes, so 1350
                    // seconds are taken off the expected time.
                    val traffic_minutes = LanguagePreferences(this).TrafficMins()!!
                    val preparationTime =
                        (LanguagePreferences(this).PreperationTime()!!.toDouble() + traffic_minutes)
                    cal_order_place_time.add(
                        Calendar.SECOND,
                        -(preparationTime * 60).roundToInt()
                    )
                }
            } else {
                // Non-type-4 orders take off only the preparation time, read as decimal minutes
                // and converted to whole seconds. For example, 7.25 becomes 435 seconds.
                val preparationTime = LanguagePreferences(this).PreperationTime()!!
                cal_order_place_time.add(
                    Calendar.SECOND,
                    -(preparationTime.toDouble() * 60).roundToInt()
                )
            }

            val preparationTime = LanguagePreferences(this).PreperationTime()!!
            Log.i("TAG", "requestPaymentStatus: " + (preparationTime.toDouble()))

            val dateFormat_dispatch: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US)

            expectedtime = dateFormat_dispatch.format(cal_order_place_time.time)
        } catch (e: Exception) {
        }

        // The flag stops a second status request within one checkout. It is reset only in
        // onCheckoutIdReceived, when a new checkout ID arrives. The request still goes out even if
        // the date work above failed, with expectedtime left null.
        if (!isPaymentStatusRequested) {

            PaymentStatusRequestAsyncTask(this, this).execute(
                resourcePath,
                UserPreferences(this).userId().toString(),
                LanguagePreferences(this).InvoiceNo(),
                LanguagePreferences(this).CurrentDateTime(),
                Constants.expectedtime,
                "New", expectedtime,
                LanguagePreferences(this).IsVisa().toString(),
                LanguagePreferences(this).IsMada().toString(),
                LanguagePreferences(this).IsSubscribe().toString(),
                LanguagePreferences(this).FrequencyID().toString(),
                LanguagePreferences(this).PaymentStatusOrderID().toString(),
                LanguagePreferences(this).PreferredDay()
            )

            isPaymentStatusRequested = true
            Log.i("TAG", "requestPaymentStatus1: " + isPaymentStatusRequested)
        }
    }

    protected fun createCheckoutSettings(checkoutId: String?): CheckoutSettings {
        var supportedPaymentBrands: Set<String>? = null
        // Payment type 6 limits the checkout to STC_PAY. Every other type offers the card brands
        // instead.
        if (Constants.payment_type == 6) {
            supportedPaymentBrands = linkedSetOf("STC_PAY")
        } else {
            supportedPaymentBrands = linkedSetOf("VISA", "MASTER", "AMEX","MADA")
        }

        val componentName = ComponentName(packageName, CheckoutBroadcastReceiver::class.java.name)

        // The settings use live provider mode, block screenshots of the payment window, and ask
        // the user before storing card details. The component name routes checkout callbacks to
        // CheckoutBroadcastReceiver.
        val checkoutSettings = CheckoutSettings(
            checkoutId!!,
            supportedPaymentBrands,
            Connect.ProviderMode.LIVE
        )
            .setWindowSecurityEnabled(true)
            .setStorePaymentDetailsMode(CheckoutStorePaymentDetailsMode.PROMPT)
            .setComponentName(componentName)

        return checkoutSettings

    }
}
