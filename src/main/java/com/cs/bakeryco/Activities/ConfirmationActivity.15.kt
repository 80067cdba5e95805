package com.cs.bakeryco.Activities

import android.content.Context
import android.graphics.Color
import android.graphics.Point
import android.graphics.drawable.ColorDrawable
import android.os.AsyncTask
import android.util.Log
import android.view.Display
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.recyclerview.widget.GridLayoutManager
import com.cs.bakeryco.Constants
import com.cs.bakeryco.Models.AddToCartList
import com.cs.bakeryco.Models.ApplyPromotionList
import com.cs.bakeryco.Models.PromotionList
import com.cs.bakeryco.R
import com.cs.bakeryco.Rest.APIInterface
import com.cs.bakeryco.Rest.ApiClient
import com.cs.bakeryco.Utils.LanguagePreferences
import com.cs.bakeryco.Utils.UserPreferences
import com.cs.bakeryco.Widgets.AddToCartPos
import com.cs.bakeryco.Widgets.EstimateDateTimeSlot
import com.cs.bakeryco.Widgets.InsertCarDetailsListener
import com.cs.bakeryco.Widgets.NetworkUtil
import com.cs.bakeryco.hyperpay.CheckoutIdRequestListener
import com.cs.bakeryco.hyperpay.PaymentStatusRequestListener
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Retrofit

class ConfirmationActivity : AppCompatActivity(), DatePickerDialog.OnDateSetListener,
    TimePickerDialog.OnTimeSetListener, CheckoutIdRequestListener,
    PaymentStatusRequestListener, AddToCartPos, EstimateDateTimeSlot, InsertCarDetailsListener {

    companion object {
        var IncludeWallet = 0
        var promo_boolean = false
        var table_no = 0
        var sub_order_type_id = -1
        var carId = -1
        var carJson = ""
        var isRemoveWallet = true
    }

    var promotionList: ArrayList<PromotionList.DataEntity>? = ArrayList()

    private var insert_order_bool = false
    private var shipping_method_bool = false
    private var load_cart_bool = false
    private var apply_promo_bool = false
    private var sub_order_type_bool = false
    private var add_to_cart_bool = false
    private var track_order_bool = false
    var IncludeWalletBool = false
    lateinit var context: Context
    lateinit var confirm_layout: RelativeLayout

    // Runs the API call selected by whichever *_bool flag is set
    fun serviceCall() {
        // The flags are checked in a fixed order and only the first one that is true runs, so
        // add_to_cart_bool wins over insert_order_bool and the rest. Setting several flags at once
        // still triggers a single call.
        if (add_to_cart_bool) {
            if (!NetworkUtil.getConnectivityStatusString(this@ConfirmationActivity)
                    .equals("Not connected to Internet", ignoreCase = true)
            ) {
                AddToCartApi().execute()
            } else if (LanguagePreferences(context).Language() == "En") {
                Toast.makeText(getApplicationContext(), R.string.str_connection_error, Toast.LENGTH_SHORT).show()
            } else {
                // Every dispatch branch below behaves the same offline: nothing is sent and a
                // connection-error toast is shown, picked by the stored language. Any language
                // other than "En" gets the Arabic string resource.
                Toast.makeText(getApplicationContext(), R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
            }
        } else if (insert_order_bool) {
            if (!NetworkUtil.getConnectivityStatusString(this@ConfirmationActivity)
                    .equals("Not connected to Internet", ignoreCase = true)
            ) {
                InsertOrderApi().execute()
            } else if (LanguagePreferences(context).Language() == "En") {
                Toast.makeText(getApplicationContext(), R.string.str_connection_error, Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(getApplicationContext(), R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
            }
        } else if (shipping_method_bool) {
            if (!NetworkUtil.getConnectivityStatusString(this@ConfirmationActivity)
                    .equals("Not connected to Internet", ignoreCase = true)
            ) {
                getShippingMethodapi().execute()
            } else if (LanguagePreferences(context).Language() == "En") {
                Toast.makeText(getApplicationContext(), R.string.str_connection_error, Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(getApplicationContext(), R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
            }
        } else if (load_cart_bool) {
            if (!NetworkUtil.getConnectivityStatusString(this@ConfirmationActivity)
                    .equals("Not connected to Internet", ignoreCase = true)
            ) {
                LoadCartApi().execute()
            } else if (LanguagePreferences(context).Language() == "En") {
                Toast.makeText(getApplicationContext(), R.string.str_connection_error, Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(getApplicationContext(), R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
            }
        } else if (apply_promo_bool) {
            if (!NetworkUtil.getConnectivityStatusString(this@ConfirmationActivity)
                    .equals("Not connected to Internet", ignoreCase = true)
            ) {
                ApplyPromoApi().execute()
            } else if (LanguagePreferences(context).Language() == "En") {
                Toast.makeText(getApplicationContext(), R.string.str_connection_error, Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(getApplicationContext(), R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
            }
        } else if (sub_order_type_bool) {
            if (!NetworkUtil.getConnectivityStatusString(this@ConfirmationActivity)
                    .equals("Not connected to Internet", ignoreCase = true)
            ) {
                SubOrderTypeApi().execute()
            } else if (LanguagePreferences(context).Language() == "En") {
                Toast.makeText(getApplicationContext(), R.string.str_connection_error, Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(getApplicationContext(), R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
            }
        } else if (track_order_bool) {
            // Only the track-order branch dismisses the progress dialog before its connectivity
            // check, and it does so even when the request is never sent.
            hideProgressDialog()
            if (!NetworkUtil.getConnectivityStatusString(this@ConfirmationActivity)
                    .equals("Not connected to Internet", ignoreCase = true)
            ) {
                TrackOrderApi().execute()
            } else if (LanguagePreferences(context).Language() == "En") {
                Toast.makeText(getApplicationContext(), R.string.str_connection_error, Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(getApplicationContext(), R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * This always returns "{}", because the object stays empty.
     */
    private fun prepareRefreshTokenJson(): String {
        val obj = JSONObject()
        Log.i("TAG", "prepareRefreshTokenJson: $obj")
        return obj.toString()
    }

    @Throws(JSONException::class)
    fun carDetails() {
        // A carId of -1 means no car is selected. Otherwise carJson must hold a JSON object with
        // all five Car* keys. getString throws JSONException for any missing key, and this method
        // declares that exception.
        if (carId != -1) {
            car_details.visibility = View.VISIBLE
            val mainObj = JSONObject(carJson)
            val CarVehicleNo = mainObj.getString("CarVehicleNo")
            val CarBrandEn = mainObj.getString("CarBrandEn")
            val CarBrandAr = mainObj.getString("CarBrandAr")
            val CarColorEn = mainObj.getString("CarColorEn")
            val CarColorAr = mainObj.getString("CarColorAr")
            // The "" + prefix turns a value into text before it is shown.
            car_no.text = "" + CarVehicleNo
            if (LanguagePreferences(this@ConfirmationActivity).Language() == "En") {
                car_brand.text = "" + CarBrandEn
                car_color.text = "" + CarColorEn
            } else {
                car_brand.text = "" + CarBrandAr
                car_color.text = "" + CarColorAr
            }
        } else {
            car_details.visibility = View.GONE
        }
    }

    override fun onResume() {
        super.onResume()
        // Any failure while setting up insets or edge-to-edge is ignored on purpose, so that the
        // theming and loading steps below still run.
        try {
            Log.i("TAG", "onResume: ")
            WindowCompat.setDecorFitsSystemWindows(getWindow(), false)
            ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.confirm_layout)
            ) { v, windowInsets ->
                val insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
                v.setPadding(insets.left, insets.top, insets.right, insets.bottom)
                windowInsets
            }
            enableEdgeToEdge()
        } catch (ex: java.lang.Exception) {
        }
        try {
            // A non-empty Constants.resourcePath means the screen is resuming with a payment
            // result in hand. In that case wallet removal is switched off, and the
            // payment-preference reset and shipping-method reload further down are skipped.
            if (Constants.resourcePath != null && Constants.resourcePath != "") {
                isRemoveWallet = false
            }
            // checkThemeColor() is force-unwrapped, so a null result throws and the outer catch
            // then skips everything after it. Color.parseColor throws on a malformed stored colour
            // string, and that ends the block the same way.
            if (UserPreferences(this@ConfirmationActivity).checkThemeColor()!!) {
                if (UserPreferences(this@ConfirmationActivity).themeName()
                        .equals("Black", ignoreCase = true)
                ) {
                    // The "Black" theme always gets white text and never uses the stored
                    // textColor.
                    txt_no_record_found.setTextColor(Color.parseColor("#FFFFFF"))
                    header_name.setTextColor(Color.parseColor("#FFFFFF"))
                } else {
                    txt_no_record_found.setTextColor(Color.parseColor(UserPreferences(this@ConfirmationActivity).textColor()))
                    header_name.setTextColor(Color.parseColor(UserPreferences(this@ConfirmationActivity).textColor()))
                }
                confirm_layout.setBackgroundColor(Color.parseColor(UserPreferences(this@ConfirmationActivity).backgroundColor()))
                nested_scroll_view.setBackgroundColor(Color.parseColor(UserPreferences(this@ConfirmationActivity).backgroundColor()))
                confirm_btn1.setBackgroundColor(Color.parseColor(UserPreferences(this@ConfirmationActivity).foregroundColor()))
                no_record_found_layout.setBackgroundColor(Color.parseColor(UserPreferences(this@ConfirmationActivity).backgroundColor()))
                img_loc.setImageDrawable(
                    Constants.changeDrawableColor(
                        this@ConfirmationActivity, R.drawable.map_icon, Color.parseColor(
                            UserPreferences(this@ConfirmationActivity).foregroundColor()
                        )
                    )
                )
                img_est.setImageDrawable(
                    Constants.changeDrawableColor(
                        this@ConfirmationActivity, R.drawable.est_icon, Color.parseColor(
                            UserPreferences(this@ConfirmationActivity).foregroundColor()
                        )
                    )
                )
                img_coupon.setImageDrawable(
                    Constants.changeDrawableColor(
                        this@ConfirmationActivity, R.drawable.coupon, Color.parseColor(
                            UserPreferences(this@ConfirmationActivity).foregroundColor()
                        )
                    )
                )
            } else {
                confirm_layout.setBackgroundColor(resources.getColor(R.color.backgroundColor))
                txt_no_record_found.setTextColor(resources.getColor(R.color.white))
                header_name.setTextColor(resources.getColor(R.color.white))
                img_loc.setImageDrawable(
                    Constants.changeDrawableColor(
                        this@ConfirmationActivity, R.drawable.map_icon, Color.parseColor("#6B796C")
                    )
                )
                img_est.setImageDrawable(
                    Constants.changeDrawableColor(
                        this@ConfirmationActivity, R.drawable.est_icon, Color.parseColor("#6B796C")
                    )
                )
                img_coupon.setImageDrawable(
                    Constants.changeDrawableColor(
                        this@ConfirmationActivity, R.drawable.coupon, Color.parseColor("#6B796C")
                    )
                )
            }
            // This path only runs when no payment resource path is present. It clears the stored
            // payment preferences before shipping methods are fetched again.
            if (Constants.resourcePath == null || Constants.resourcePath == "") {
                LanguagePreferences(this@ConfirmationActivity).clearPaymentPrefData()
                // Constants.promotionList is dereferenced with !!, so if it is null the outer
                // catch swallows the exception and the rest of onResume is skipped. An empty list
                // together with promo_boolean keeps the empty shared list and clears the flag
                // once. An empty list without promo_boolean sets promotionList to null.
                if (Constants.promotionList!!.size != 0) {
                    promotionList = Constants.promotionList
                } else if (promo_boolean) {
                    promo_boolean = false
                    promotionList = Constants.promotionList
                } else {
                    promotionList = null
                }
                if (!NetworkUtil.getConnectivityStatusString(this@ConfirmationActivity)
                        .equals("Not connected to Internet", ignoreCase = true)
                ) {
                    getShippingMethodapi().execute()
                } else {
                    if (LanguagePreferences(context).Language()
                            .equals("En", ignoreCase = true)
                    ) {
                        Toast.makeText(
                            getApplicationContext(),
                            R.string.str_connection_error,
                            Toast.LENGTH_SHORT
                        ).show()
                    } else {
                        Toast.makeText(
                            getApplicationContext(),
                            R.string.str_connection_error_ar,
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            }
            // IncludeWallet is a companion field, so its value carries over from earlier screens.
            // A value of 1 marks the wallet as included and leaves the checkbox unchecked.
            if (IncludeWallet == 1) {
                IncludeWalletBool = true
                wallet_amount_check.isChecked = false
            }
            // Sub-order type 17 with a non-zero table number lays the sub-order grid out in 2
            // columns. Every other case uses 3 columns.
            if (sub_order_type_id == 17 && table_no != 0) {
                val mLayoutManager: GridLayoutManager
                mLayoutManager = GridLayoutManager(this@ConfirmationActivity, 2)
                sub_order_type.layoutManager = mLayoutManager
            } else {
                val mLayoutManager: GridLayoutManager
                mLayoutManager = GridLayoutManager(this@ConfirmationActivity, 3)
                sub_order_type.layoutManager = mLayoutManager
            }
            carDetails()
            // For menu section types 1 and 2 the cart is loaded only when no payment resource path
            // is present. For any other type the cart is reloaded on every resume, payment return
            // included.
            if (LanguagePreferences(context).MenuSectionType() == 2 || LanguagePreferences(context).MenuSectionType() == 1) {
                if (Constants.resourcePath == null || Constants.resourcePath == "") {
                    if (!NetworkUtil.getConnectivityStatusString(this@ConfirmationActivity)
                            .equals("Not connected to Internet", ignoreCase = true)
                    ) {
                        LoadCartApi().execute()
                    } else {
                        if (LanguagePreferences(context).Language()
                                .equals("En", ignoreCase = true)
                        ) {
                            Toast.makeText(
                                getApplicationContext(),
                                R.string.str_connection_error,
                                Toast.LENGTH_SHORT
                            ).show()
                        } else {
                            Toast.makeText(
                                getApplicationContext(),
                                R.string.str_connection_error_ar,
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                }
            } else {
                if (!NetworkUtil.getConnectivityStatusString(this@ConfirmationActivity)
                        .equals("Not connected to Internet", ignoreCase = true)
                ) {
                    LoadCartApi().execute()
                } else {
                    if (LanguagePreferences(context).Language()
                            .equals("En", ignoreCase = true)
                    ) {
                        Toast.makeText(
                            getApplicationContext(),
                            R.string.str_connection_error,
                            Toast.LENGTH_SHORT
                        ).show()
                    } else {
                        Toast.makeText(
                            getApplicationContext(),
                            R.string.str_connection_error_ar,
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            }
        } catch (ex: java.lang.Exception) {
        }
    }

    override fun SubOrderType(SubOrderTypeId: Int) {
        sub_order_type_id = SubOrderTypeId
        Log.i("TAG", "SubOrderType: $sub_order_type_id")
        // Car details stay visible only for sub-order type 15 when a car is already selected.
        // Choosing any other type discards the selected car (carId reset to -1, carJson emptied),
        // so returning to type 15 needs a new car selection.
        if (sub_order_type_id == 15 && carId != -1) {
            car_details.visibility = View.VISIBLE
        } else {
            carId = -1
            carJson = ""
            car_details.visibility = View.GONE
        }
    }

    override fun onEstimateTimeSlotPos(pos: Int) {
    }

    override fun onTimeSet(view: TimePickerDialog?, hourOfDay: Int, minute: Int, second: Int) {
    }

    override fun CarDetails(
        carVehicleNo: String?,
        carBrandEn: String?,
        carBrandAr: String?,
        carColorEn: String?
    ) {
    }

    /**
     * Only the request body is built in onPreExecute. doInBackground just enqueues the Retrofit
     * call, which runs asynchronously, and returns null. The result is handled in
     * AddToCartCallback, not in onPostExecute.
     */
    inner class AddToCartApi() : AsyncTask<String?, Int?, String?>() {
        var inputStr: String? = null
        override fun onPreExecute() {
            super.onPreExecute()
            inputStr = prepareAddToCartJson()
        }

        override fun doInBackground(vararg params: String?): String? {
            val client: Retrofit = ApiClient.getClient()!!
            val apii: APIInterface = client.create<APIInterface>(APIInterface::class.java)
            val addToCart: Call<AddToCartList>? = apii.getAddToCart(
                inputStr!!.toRequestBody("application/json".toMediaTypeOrNull())
            )
            // ApiClient.getClient() and getAddToCart are force-unwrapped, so a null from either
            // throws on the background thread.
            addToCart!!.enqueue(ConfirmationAddToCartCallback(this@ConfirmationActivity))
            return null
        }
    }

    /**
     * Shows a blocking progress dialog while the promo request is in flight. The task itself is
     * passed to ApplyPromoCallback, which can then reach customDialog.
     */
    inner class ApplyPromoApi() : AsyncTask<String?, Int?, String?>() {
        var inputStr: String? = null
        var customDialog: AlertDialog? = null
        override fun onPreExecute() {
            super.onPreExecute()
            inputStr = prepareApplyPromoJson()
            val dialogBuilder: AlertDialog.Builder? = context?.let { AlertDialog.Builder(it) }
            val inflater: LayoutInflater = getLayoutInflater()
            val dialogView: View = inflater.inflate(
                if (LanguagePreferences(this@ConfirmationActivity).Language() == "En") R.layout.progress_bar_alert else R.layout.progress_bar_alert_ar,
                null
            )
            // context is lateinit, so the ?.let never produces null once context is set. If it is
            // unset, reading it throws before the !! is reached.
            dialogBuilder!!.setView(dialogView)
            // The dialog cannot be cancelled, so it stays on screen until something dismisses it
            // through customDialog.
            dialogBuilder.setCancelable(false)
            customDialog = dialogBuilder.create()
            // The window attributes are read after show(), so the copied values are the ones of
            // the window actually displayed.
            customDialog!!.show()
            val lp = WindowManager.LayoutParams()
            val window: Window = customDialog!!.window!!
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            lp.copyFrom(window.getAttributes())
            val display: Display = this@ConfirmationActivity.getWindowManager().getDefaultDisplay()
            val size = Point()
            display.getSize(size)
            val width = size.x
            // The dialog is 45% of the display width. For example, a 1080 px wide display gives
            // (1080 * 0.45).toInt() = 486 px, and the height wraps the content.
            lp.width = (width * 0.45).toInt()
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT
            window.setAttributes(lp)
        }

        override fun doInBackground(vararg params: String?): String? {
            val client: Retrofit = ApiClient.getClient()!!
            val apii: APIInterface = client.create<APIInterface>(APIInterface::class.java)
            val applyPromo: Call<ApplyPromotionList>? = apii.getApplyPromo(
                inputStr!!.toRequestBody("application/json".toMediaTypeOrNull())
            )
            // enqueue returns at once, so doInBackground ends before the response arrives.
            applyPromo!!.enqueue(ApplyPromoCallback(this@ConfirmationActivity, this))
            return null
        }
    }
}
