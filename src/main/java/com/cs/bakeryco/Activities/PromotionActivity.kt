/*
 * Shows the promotions available for the current cart and lets the user type a promo code and
 * apply it to that cart. onCreate reads the cart details from the intent, wires up the buttons and
 * starts getPromotionapi to load the list into a PromotionAdapter. The apply button runs
 * ApplyPromoApi, which on success sets a flag on ConfirmationActivity and closes the screen. When
 * either request gets HTTP 403, it records which request failed in promotion_bool and
 * apply_promo_bool, then runs RefreshTokenApi. After that stores new tokens, serviceCall reruns
 * the request that failed. An HTTP 401 from any of the three requests starts LogoutAsyncTask
 * instead.
 */
package com.cs.bakeryco.Activities

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.Point
import android.graphics.drawable.ColorDrawable
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.util.Base64
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.appsflyer.AppsFlyerLib
import com.cs.bakeryco.Adapters.PromotionAdapter
import com.cs.bakeryco.Constants
import com.cs.bakeryco.Dialogs.CustomCouponInfoDialog
import com.cs.bakeryco.Models.ApplyPromotionList
import com.cs.bakeryco.Models.PromotionList
import com.cs.bakeryco.Models.RefreshTokenList
import com.cs.bakeryco.R
import com.cs.bakeryco.Rest.APIInterface
import com.cs.bakeryco.Rest.ApiClient
import com.cs.bakeryco.Utils.LanguagePreferences
import com.cs.bakeryco.Utils.UserPreferences
import com.cs.bakeryco.Widgets.BubbleDialog
import com.cs.bakeryco.Widgets.LogoutAsyncTask
import com.cs.bakeryco.Widgets.NetworkUtil
import com.jaredrummler.android.device.DeviceName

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
 * Each network request is an inner AsyncTask. It builds its JSON in onPreExecute, shows a
 * non-cancellable progress dialog, and only enqueues a Retrofit call in doInBackground. Everything
 * after that happens in the Retrofit callbacks, which also dismiss the dialog.
 */
class PromotionActivity : AppCompatActivity() {

    lateinit var back_btn: ImageView
    lateinit var context: Context
    lateinit var main_layout: RelativeLayout
    lateinit var promo_list: RecyclerView
    lateinit var promo_edit: EditText
    lateinit var promo_apply: TextView
    /**
     * Replaced by the server's list on each successful load and also published to
     * Constants.promotionList, so other screens see the same list instance. It starts empty, not
     * null.
     */
    var promotionList: ArrayList<PromotionList.DataEntity>? = ArrayList()
    lateinit var promoAdapter: PromotionAdapter
    lateinit var header_name: TextView

    lateinit var customCouponInfoDialog: CustomCouponInfoDialog
    lateinit var no_promo_found: TextView
    lateinit var info_icon: ImageView
    /**
     * orderid, slot_id and shipping_id come from int intent extras and fall back to 0 when the
     * extra is missing. They are sent in the apply request and handed to the adapter.
     */
    var orderid = 0
    var slot_id = 0
    var shipping_id = 0
    /**
     * Set in the 403 branches and read by serviceCall. Only promotion_bool is tested there, so any
     * state where it is false leads to a retry of the apply request.
     */
    var promotion_bool = false
    var apply_promo_bool = false
    /**
     * Promo code passed in by the caller. It goes to the adapter unchanged and is not sent by this
     * screen's own apply request.
     */
    var promo_code = ""
    var estimated_time = ""
    /**
     * Code typed by the user, captured on each apply tap. prepareApplyPromoJson and the analytics
     * event read it later, so it must be set before ApplyPromoApi runs.
     */
    var str_promo_code = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The language check here is case-sensitive: any stored value other than exactly "En"
        // loads the Arabic layout.
        if (LanguagePreferences(this).Language().equals("En",ignoreCase = false)) {
            setContentView(R.layout.activity_promotion)
        } else {
            setContentView(R.layout.activity_promotion_ar)
        }
            // With decor fitting turned off, the listener pads main_layout by the system bar
            // insets so the content stays clear of the status and navigation bars. It returns the
            // insets unconsumed so child views still receive them.
            WindowCompat.setDecorFitsSystemWindows(window, false)
            ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main_layout)) { v, insets ->
                val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
                v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
                insets
            }
            enableEdgeToEdge()

        context = this
        // Cart context supplied by the launching screen.
        orderid = intent.getIntExtra("orderId", 0)
        // The "promo_code" and "estimate" extras are required: if either is missing, the !! throws
        // a NullPointerException before any view is bound.
        promo_code = intent.getStringExtra("promo_code")!!
        estimated_time = intent.getStringExtra("estimate")!!
        slot_id = intent.getIntExtra("slotid", 0)
        shipping_id = intent.getIntExtra("shippingmethodid", 0)
        main_layout = findViewById(R.id.main_layout)
        back_btn = findViewById(R.id.back_btn)
        promo_list = findViewById(R.id.promo_list)
        promo_edit = findViewById(R.id.promo_edit)
        header_name = findViewById(R.id.header_name)
        promo_apply = findViewById(R.id.promo_apply)
        no_promo_found = findViewById(R.id.no_promo_found)
        info_icon = findViewById(R.id.info_icon)
        // Closes the screen without applying anything and without setting a result.
        back_btn.setOnClickListener {


            finish()
        }
        // Builds a one-element list with the coupon help text in the current language and shows it
        // as a bubble anchored below the info icon.
        info_icon.setOnClickListener {
            val text: ArrayList<String> = ArrayList()
            if (LanguagePreferences(this).Language().equals("En", ignoreCase = false)) {
                text.add(resources.getString(R.string.enter_the_coupon))
            } else {
                text.add(resources.getString(R.string.enter_the_coupon_ar))
            }
            // The value returned by the chained setters is cast back to CustomCouponInfoDialog so
            // it can be stored in the field and shown.
            customCouponInfoDialog = CustomCouponInfoDialog(this.context, text).setClickedView(info_icon).setPosition(BubbleDialog.Position.BOTTOM) as CustomCouponInfoDialog
            customCouponInfoDialog.show()

        }

        promo_apply.setOnClickListener {
            // Surrounding whitespace is trimmed, so "  SAVE10 " is sent as "SAVE10". Input that is
            // empty or only spaces shows an alert, and no request is made.
            str_promo_code = promo_edit.text.trim().toString()
            if (str_promo_code == "") {
                if (LanguagePreferences(this).Language().equals("En", ignoreCase = false)) {
                    Constants.showOneButtonAlertDialog(
                        resources.getString(R.string.please_enter_promo_code),
                        resources.getString(R.string.app_name),
                        resources.getString(R.string.ok),
                        this
                    )
                } else {
                    Constants.showOneButtonAlertDialog(
                        resources.getString(R.string.please_enter_promo_code_ar),
                        resources.getString(R.string.app_name_ar),
                        resources.getString(R.string.ok_ar),
                        this
                    )
                }
            } else {
                // This flag is set before the request so that prepareApplyPromoJson can report the
                // coupon as the action source. However, any earlier flag in that method's when
                // block that is still true takes priority over it.
                Constants.couponClicked = true
                // Connectivity is judged by comparing NetworkUtil's status text with this exact
                // phrase, ignoring case. Any other text counts as connected.
                if (!NetworkUtil.getConnectivityStatusString(this).equals("Not connected to Internet", ignoreCase = true)) {
                    ApplyPromoApi().execute()
                } else {
                    if (LanguagePreferences(this).Language().equals("En", ignoreCase = true)) {
                        Toast.makeText(this, R.string.str_connection_error, Toast.LENGTH_SHORT).show()
                    } else {
                        Toast.makeText(this, R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }

        // The promotion list is loaded once when the screen is created. Later reloads only happen
        // through serviceCall after a token refresh.
        if (!NetworkUtil.getConnectivityStatusString(context).equals("Not connected to Internet", ignoreCase = true)) {
            getPromotionapi().execute()
        } else {
            if (LanguagePreferences(this.context).Language().equals("En", ignoreCase = true)) {
                Toast.makeText(applicationContext, R.string.str_connection_error, Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(applicationContext, R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
            }
        }
    }
    /**
     * Loads the promotion list. inputStr and customDialog belong to each task instance, so every
     * execute() builds its own body and its own progress dialog.
     */
    inner class getPromotionapi : AsyncTask<String, Int, String>() {
        var inputStr: String? = null
        var customDialog: AlertDialog? = null

        override fun onPreExecute() {
            super.onPreExecute()

            // The body is built on the main thread in onPreExecute because doInBackground reads
            // inputStr, and the !! there requires it to be set.
            inputStr = preparePromotionJson()
            // context is a non-null lateinit set in onCreate, so let runs and dialogBuilder is not
            // null here.
            val dialogBuilder = context?.let {
                AlertDialog.Builder(it)
            }

            val inflater = layoutInflater
            val dialogView: View = if (LanguagePreferences(this@PromotionActivity).Language().equals("En", ignoreCase = false)) {
                inflater.inflate(R.layout.progress_bar_alert, null)
            } else {
                inflater.inflate(R.layout.progress_bar_alert_ar, null)
            }
            dialogBuilder!!.setView(dialogView)
            // Not cancellable: back presses do not close the dialog, so only the Retrofit
            // callbacks remove it.
            dialogBuilder.setCancelable(false)
            customDialog = dialogBuilder.create()
            // show() can throw BadTokenException when the activity's window is no longer valid.
            // The error is only logged, and the window setup below still runs.
            try {
                customDialog!!.show()
            } catch (e: WindowManager.BadTokenException) {
                Log.e("WindowManagerBad ", e.toString())
            }

            // Sizes the dialog to 45% of the screen width with wrap-content height. For example, a
            // 1080 px wide display gives (1080 * 0.45).toInt() = 486 px. The attributes are
            // applied after show(), once the dialog's window exists.
            val lp = WindowManager.LayoutParams()
            val window: Window = customDialog!!.window!!
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            lp.copyFrom(customDialog!!.window!!.attributes)
            val width: Int
            val height: Int

            val display = windowManager.defaultDisplay
            val size = Point()
            display.getSize(size)
            width = (size.x * 0.45).toInt()
            height = ViewGroup.LayoutParams.WRAP_CONTENT
            lp.width = width
            lp.height = height
            window.attributes = lp

        }

        /**
         * The Retrofit call is enqueued and returns at once, so this method returns null while the
         * request is still in progress. onPostExecute is not used; all results are handled in the
         * callbacks, which Retrofit delivers on the Android main thread. That is why they can
         * update views directly.
         */
        override fun doInBackground(vararg params: String?): String? {
            val api: APIInterface =
                ApiClient.client!!.create(APIInterface::class.java)
            val call: Call<PromotionList> = api.getPromo(
                inputStr!!.toRequestBody("application/json".toMediaTypeOrNull())
            )!!

            call.enqueue(object : Callback<PromotionList> {
                override fun onResponse(
                    call: Call<PromotionList>,
                    response: Response<PromotionList>
                ) {
                    // A 2xx response still carries a status flag in its body. false means the
                    // server rejected the request and returned a message to show. body() is
                    // assumed non-null here.
                    if (response.isSuccessful()) {
                        if (response.body()!!.status) {
                            val data = response.body()

                            if (data != null) {
                                // A null data list in a successful response would throw at the
                                // size check below.
                                promotionList = data.data
                                Constants.promotionList  = promotionList
                                // An empty list hides the RecyclerView and shows the "no
                                // promotions" text. The adapter is still rebuilt, so an earlier
                                // list is cleared.
                                if (promotionList!!.size != 0) {
                                    promo_list.visibility = View.VISIBLE
                                    no_promo_found.visibility = View.GONE
                                } else {
                                    promo_list.visibility = View.GONE
                                    no_promo_found.visibility = View.VISIBLE
                                }
                                val linearLayoutManager =
                                    LinearLayoutManager(this@PromotionActivity)
                                promo_list.layoutManager = linearLayoutManager
                                // A new adapter is created on every successful load, including a
                                // reload after a token refresh, and it receives the cart fields
                                // read in onCreate.
                                promoAdapter = PromotionAdapter(this@PromotionActivity, promotionList,orderid,promo_code,estimated_time,slot_id,shipping_id,this@PromotionActivity)
                                promo_list.adapter = promoAdapter

                            }
                        } else {
                            // The message is picked by language: messageEn for English, messageAr
                            // otherwise.
                            val data = response.body()
                            val message = data!!.messageEn

                            if (LanguagePreferences(context).Language()
                                    .equals("En", ignoreCase = true)
                            ) {
                                Constants.showOneButtonAlertDialog(
                                    message,
                                    resources.getString(R.string.app_name),
                                    resources.getString(R.string.ok),
                                    this@PromotionActivity
                                )
                            } else {
                                Constants.showOneButtonAlertDialog(
                                    data.messageAr,
                                    resources.getString(R.string.app_name_ar),
                                    resources.getString(R.string.ok_ar),
                                    this@PromotionActivity
                                )
                            }
                        }
                    } else {
                        // The flags record that the list load failed, so serviceCall reloads the
                        // list rather than reapplying a code.
                        if (response.code() == 403) {
                            // Token expired: refresh it, then serviceCall() reloads the promotions
                            promotion_bool = true
                            apply_promo_bool = false
                            if (!NetworkUtil.getConnectivityStatusString(this@PromotionActivity)
                                    .equals("Not connected to Internet", ignoreCase = true)
                            ) {

                                RefreshTokenApi().execute()
                            } else {
                                if (LanguagePreferences(context).Language().equals("En", ignoreCase = true)) {
                                    Toast.makeText( this@PromotionActivity,R.string.str_connection_error,Toast.LENGTH_SHORT).show()
                                } else {
                                    Toast.makeText(this@PromotionActivity,R.string.str_connection_error_ar,Toast.LENGTH_SHORT).show()
                                }
                            }

                        } else if (response.code() == 401) {
                            LogoutAsyncTask(this@PromotionActivity).execute()

                        } else {
                            // Any other HTTP error shows the generic "cannot reach server" toast.
                            Log.i("TAG", "onrespon: ")
                            if (LanguagePreferences(context).Language().equals("En", ignoreCase = true)) {
                                Toast.makeText(this@PromotionActivity,R.string.cannot_reach_server,Toast.LENGTH_SHORT).show()
                            } else {
                                Toast.makeText(this@PromotionActivity,R.string.cannot_reach_server_ar,Toast.LENGTH_SHORT).show()
                            }

                        }
                    }
                    // The dismiss is skipped once the activity is finishing. On a 403, this dialog
                    // closes here while RefreshTokenApi shows its own.
                    if (!this@PromotionActivity.isFinishing && customDialog != null) {
                        customDialog!!.dismiss()
                    }
                }

                // On a transport failure, connectivity is checked again to choose between the "no
                // connection" and "cannot reach server" messages.
                override fun onFailure(call: Call<PromotionList>, t: Throwable) {
                    if (NetworkUtil.getConnectivityStatusString(this@PromotionActivity)
                            .equals("Not connected to Internet", ignoreCase = true)
                    ) {
                        if (LanguagePreferences(this@PromotionActivity).Language()
                                .equals("En", ignoreCase = true)
                        ) {
                            Toast.makeText(this@PromotionActivity,R.string.str_connection_error,Toast.LENGTH_SHORT).show()
                        } else {
                            Toast.makeText(this@PromotionActivity,R.string.str_connection_error_ar,Toast.LENGTH_SHORT).show()
                        }
                    } else {
                        if (LanguagePreferences(this@PromotionActivity).Language()
                                .equals("En", ignoreCase = true)
                        ) {
                            Toast.makeText(this@PromotionActivity,R.string.cannot_reach_server,Toast.LENGTH_SHORT).show()
                        } else {
                            Toast.makeText(this@PromotionActivity,R.string.cannot_reach_server_ar,Toast.LENGTH_SHORT).show()
                        }
                    }
                    Log.i("TAG", "onFailure: $t")
                    if (!this@PromotionActivity.isFinishing && customDialog != null) {
                        customDialog!!.dismiss()
                    }
                }
            })
            return null
        }
    }
    /**
     * Applies the typed code to the cart. The request body is fixed in onPreExecute from the field
     * values at that moment, so a retry through serviceCall rebuilds it from the current
     * str_promo_code.
     */
    inner class ApplyPromoApi : AsyncTask<String, Int, String>() {
        var inputStr: String? = null
        var customDialog: AlertDialog? = null

        override fun onPreExecute() {
            super.onPreExecute()

            inputStr = prepareApplyPromoJson()
            // Here the builder is created directly from the activity rather than from the context
            // field; both refer to the same object.
            val dialogBuilder = AlertDialog.Builder(this@PromotionActivity)
            val inflater = layoutInflater
            val dialogView: View = if (LanguagePreferences(this@PromotionActivity).Language().equals("En", ignoreCase = false)) {
                inflater.inflate(R.layout.progress_bar_alert, null)
            } else {
                inflater.inflate(R.layout.progress_bar_alert_ar, null)
            }
            dialogBuilder.setView(dialogView)
            dialogBuilder.setCancelable(false)
            customDialog = dialogBuilder.create()

            try {
                customDialog!!.show()
            } catch (e: WindowManager.BadTokenException) {
                Log.e("WindowManagerBad ", e.toString())
            }
            val lp = WindowManager.LayoutParams()
            val window: Window = customDialog!!.window!!
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            lp.copyFrom(customDialog!!.window!!.attributes)
            val width: Int
            val height: Int

            val display = windowManager.defaultDisplay
            val size = Point()
            display.getSize(size)
            width = (size.x * 0.45).toInt()
            height = ViewGroup.LayoutParams.WRAP_CONTENT
            lp.width = width
            lp.height = height
            window.attributes = lp
        }

        override fun doInBackground(vararg params: String?): String? {
            val api: APIInterface =
                ApiClient.client!!.create(APIInterface::class.java)
            val call: Call<ApplyPromotionList> = api.getApplyPromo(
                inputStr!!.toRequestBody("application/json".toMediaTypeOrNull())
            )!!
            call.enqueue(object : Callback<ApplyPromotionList> {
                override fun onResponse(
                    call: Call<ApplyPromotionList>,
                    response: Response<ApplyPromotionList>
                ) {
                    // body() is assumed non-null for any 2xx response; the !! throws otherwise.
                    if (response.isSuccessful) {
                        val apiresponse = response.body()!!
                        if (apiresponse.status) {
                            // Logs the analytics event. Logged-in users send their id encrypted by
                            // Constants.encryptMsg and Base64-encoded with NO_WRAP, giving one
                            // line with no newline. Guests send the integer 0. Any exception in
                            // this block is swallowed, so analytics problems do not stop the code
                            // from being applied.
                            try{
                                val eventValuebutton = HashMap<String, Any>()
                                if (UserPreferences(this@PromotionActivity).checkLoginStatus()) {
                                    var user_id = UserPreferences(this@PromotionActivity).userId()
                                    eventValuebutton["af_customer_user_id"] =
                                        Base64.encodeToString(Constants.encryptMsg(user_id!!.toString()), Base64.NO_WRAP)
                                } else {
                                    var user_id = 0
                                    eventValuebutton["af_customer_user_id"] = user_id
                                }
                                eventValuebutton["Af_Coupon_code"]= str_promo_code
                                // The coupon id is always sent as the string "0"; only the code
                                // text identifies the coupon.
                                eventValuebutton["Af_Coupon_id"]="0"
                                AppsFlyerLib.getInstance().logEvent(
                                    this@PromotionActivity,
                                    "Af_Apply_coupon_code",
                                    eventValuebutton
                                )
                            }catch (_: Exception){

                            }
                            // Raised before finishing so the shared flag is already set when this
                            // screen closes.
                            ConfirmationActivity.promo_boolean = true
                            // The server message is toasted only when nothing measurable was
                            // granted: discount, cashback and flatDiscount all 0.0 and rewards not
                            // above 1. For example, rewards 1 with zero amounts shows the toast,
                            // while rewards 2 does not. Html.fromHtml renders any markup in the
                            // message as styled text.
                            if (apiresponse.data!!.discount == 0.0 && apiresponse.data!!.cashback == 0.0 && !(apiresponse.data!!.rewards > 1) && apiresponse.data!!.flatDiscount == 0.0) {
                                if (LanguagePreferences(this@PromotionActivity).Language().equals("En", ignoreCase = false)) {
                                    Toast.makeText(this@PromotionActivity,Html.fromHtml(apiresponse.messageEn),Toast.LENGTH_SHORT).show()
                                } else {
                                    Toast.makeText(this@PromotionActivity,Html.fromHtml(apiresponse.messageAr),Toast.LENGTH_SHORT).show()
                                }
                            }
                            // The keyboard is hidden before finish(), and errors are ignored, so a
                            // failure here cannot stop the screen from closing.
                            try {
                                Constants.hideKeyboard(this@PromotionActivity)
                            } catch (e: Exception) {
                            }
                            finish()
                        } else {
                            val message = apiresponse.messageEn
                            if (LanguagePreferences(this@PromotionActivity).Language().equals("En", ignoreCase = true)) {
                                Constants.showOneButtonAlertDialog(message,resources.getString(R.string.app_name),resources.getString(R.string.ok),this@PromotionActivity)
                            } else {
                                Constants.showOneButtonAlertDialog(apiresponse.messageAr,resources.getString(R.string.app_name_ar),resources.getString(R.string.ok_ar),this@PromotionActivity)
                            }
                        }
                    } else {
                        if (response.code() == 403) {
                            // Token expired: refresh it, then serviceCall() retries applying the code
                            apply_promo_bool = true
                            promotion_bool = false
                            if (!NetworkUtil.getConnectivityStatusString(this@PromotionActivity).equals("Not connected to Internet", ignoreCase = true))
                            {
                                RefreshTokenApi().execute()
                            } else {
                                if (LanguagePreferences(this@PromotionActivity).Language()
                                        .equals("En", ignoreCase = true)
                                ) {
                                    Toast.makeText(this@PromotionActivity,R.string.str_connection_error,Toast.LENGTH_SHORT).show()
                                } else {
                                    Toast.makeText(this@PromotionActivity,R.string.str_connection_error_ar,Toast.LENGTH_SHORT).show()
                                }
                            }

                        } else if (response.code() == 401) {
                            LogoutAsyncTask(this@PromotionActivity).execute()
                        } else {
                            Log.i("TAG", "onrespon: ")
                            if (LanguagePreferences(this@PromotionActivity).Language().equals("En", ignoreCase = true)) {
                                Toast.makeText(this@PromotionActivity,R.string.cannot_reach_server,Toast.LENGTH_SHORT).show()
                            } else {
                                Toast.makeText(this@PromotionActivity,R.string.cannot_reach_server_ar,Toast.LENGTH_SHORT).show()
                            }
                        }
                    }
                    // Unlike the list task, this dismiss does not check isFinishing. It runs even
                    // after finish() has been called in the success branch.
                    if (customDialog != null) {
                        customDialog!!.dismiss()
                    }
                }

                override fun onFailure(call: Call<ApplyPromotionList>, t: Throwable) {
                    if (NetworkUtil.getConnectivityStatusString(this@PromotionActivity)
                            .equals("Not connected to Internet", ignoreCase = true)
                    ) {
                        if (LanguagePreferences(this@PromotionActivity).Language()
                                .equals("En", ignoreCase = true)
                        ) {
                            Toast.makeText(this@PromotionActivity,R.string.str_connection_error,Toast.LENGTH_SHORT).show()
                        } else {
                            Toast.makeText(this@PromotionActivity,R.string.str_connection_error_ar,Toast.LENGTH_SHORT).show()
                        }
                    } else {
                        if (LanguagePreferences(this@PromotionActivity).Language()
                                .equals("En", ignoreCase = true)
                        ) {
                            Toast.makeText(this@PromotionActivity,R.string.cannot_reach_server,Toast.LENGTH_SHORT).show()
                        } else {
                            Toast.makeText(this@PromotionActivity,R.string.cannot_reach_server_ar,Toast.LENGTH_SHORT).show()
                        }
                    }
                    Log.i("TAG", "onFailure: $t")
                    if (customDialog != null) {
                        customDialog!!.dismiss()
                    }
                }
            })
            return null
        }
    }

    /**
     * Produces {"RequestBy":2}; the list request sends nothing else.
     */
    private fun preparePromotionJson(): String {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("RequestBy", 2)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        Log.i("TAG", "preparePromotionJson: $jsonObject")
        return jsonObject.toString();
    }

    /**
     * Builds the apply request from the cart fields, the typed code, a device/app description and
     * the action source. Reading the source flags also clears one of them, so every call has a
     * side effect on Constants.
     */
    private fun prepareApplyPromoJson(): String {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("CartId", orderid)
            jsonObject.put("PromoCode", str_promo_code)
            jsonObject.put("action", 1)
            jsonObject.put("EstimatedDateTime", estimated_time)
            jsonObject.put("SlotId", slot_id)
            jsonObject.put("shippingMethodId", shipping_id)
            // These device, version and time zone values are collected into the SourceApp
            // description below.
            val currentapiVersion = Build.VERSION.RELEASE
            val sdkVersion = Build.VERSION.SDK_INT
            val deviceName = DeviceName.getDeviceName()
            Log.i("TAG", "device_name: $deviceName")
            val manufacture = Build.MANUFACTURER.toString()
            var pInfo: PackageInfo? = null
            try {
                pInfo = packageManager.getPackageInfo(packageName, 0)
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }
            // versionName comes from this app's own package info, which getPackageInfo looks up by
            // packageName.
            val version = pInfo!!.versionName!!
            val timezones = TimeZone.getDefault()
            // TimeZone gets the short standard-time display name (daylight saving ignored), while
            // TimeZoneRegion gets the zone id, such as "Europe/London".
            val current_timezone = timezones.getDisplayName(false, TimeZone.SHORT)
            val TimeZoneRegion = timezones.id
            val topObject = JSONObject()
            // The device token is read from the static field on SplashScreenActivity at the moment
            // this request is built.
            topObject.put("devicetoken", SplashScreenActivity.regId)
            topObject.put("applang", LanguagePreferences(this).Language())
            topObject.put("OSversion", "Android($currentapiVersion)")
            topObject.put("SDKversion", sdkVersion)
            topObject.put("Modelname", deviceName)
            topObject.put("BrandName", manufacture)
            topObject.put("deivcelanguage", Locale.getDefault().displayLanguage)
            topObject.put("AppVersion", "Android($version)")
            topObject.put("TimeZone", current_timezone)
            topObject.put("TimeZoneRegion", TimeZoneRegion)
            val str = topObject.toString()
            // SourceApp is put as a string, not a nested object, so the server receives escaped
            // JSON text: {"SourceApp":"{\"devicetoken\":...}"}.
            jsonObject.put("SourceApp", topObject.toString())
            // Stays empty when none of the source flags is set, and is sent as an empty string.
            var action_source: String = ""

            // The first set source flag wins and is consumed
            when {
                // Only the flag that matched is reset. For example, if bottomCartClicked is still
                // true when the user taps apply, the cart source is sent and couponClicked stays
                // true, so the next apply request reports the coupon source.
                Constants.bottomCartClicked -> {
                    action_source = Constants.bottomCartSourcetxt
                    Constants.bottomCartClicked = false
                }
                Constants.topCartClicked -> {
                    action_source = Constants.topCartSourcetxt
                    Constants.topCartClicked = false
                }
                Constants.viewCartClicked -> {
                    action_source = Constants.viewCartSourcetxt
                    Constants.viewCartClicked = false
                }
                Constants.orderDetailsReorderClicked -> {
                    action_source = Constants.orderDetailsReorderSourcetxt
                    Constants.orderDetailsReorderClicked = false
                }
                Constants.trackReorderClicked -> {
                    action_source = Constants.trackReorderSourcetxt
                    Constants.trackReorderClicked = false
                }
                Constants.cancelOrderClicked -> {
                    action_source = Constants.cancelOrderSourcetxt
                    Constants.cancelOrderClicked = false
                }
                Constants.favHistoryClicked -> {
                    action_source = Constants.favHistorySourcetxt
                    Constants.favHistoryClicked = false
                }
                Constants.favOrderDetailsClicked -> {
                    action_source = Constants.favOrderDetailsSourcetxt
                    Constants.favOrderDetailsClicked = false
                }
                Constants.favTrackOrderClicked -> {
                    action_source = Constants.favTrackOrderSourcetxt
                    Constants.favTrackOrderClicked = false
                }
                Constants.couponClicked -> {
                    action_source = Constants.couponSourcetxt
                    Constants.couponClicked = false
                }
                Constants.generalClicked -> {
                    action_source = Constants.generalSourcetxt
                    Constants.generalClicked = false
                }
            }

            // The same RequestBy value is used as in the list request.
            jsonObject.put("ActionSource", action_source)
            jsonObject.put("RequestBy", 2)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        Log.i("TAG", "preparelogoutJson: $jsonObject")
        return jsonObject.toString();
    }

    /**
     * Retry step that RefreshTokenApi calls after saving new tokens. It reruns the list load when
     * promotion_bool is true and the apply request in every other case. Its language check is
     * case-sensitive, unlike the checks in the callbacks.
     */
    fun serviceCall() {
        if (promotion_bool) {
            if (!NetworkUtil.getConnectivityStatusString(this).equals("Not connected to Internet", ignoreCase = true)
            ) {
                getPromotionapi().execute()
            } else {
                if (LanguagePreferences(context).Language().equals("En", ignoreCase = false)) {
                    Toast.makeText(applicationContext,R.string.str_connection_error,Toast.LENGTH_SHORT).show()
                } else {
                    Toast.makeText(applicationContext,R.string.str_connection_error_ar,Toast.LENGTH_SHORT).show()
                }
            }
        } else {
            if (!NetworkUtil.getConnectivityStatusString(this).equals("Not connected to Internet", ignoreCase = true)) {
                ApplyPromoApi().execute()
            } else {
                if (LanguagePreferences(context).Language().equals("En", ignoreCase = false)) {
                    Toast.makeText(applicationContext,R.string.str_connection_error,Toast.LENGTH_SHORT).show()
                } else {
                    Toast.makeText(applicationContext,R.string.str_connection_error_ar,Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    /**
     * Exchanges the stored refresh token for new tokens. The entire dialog setup is wrapped in a
     * catch that ignores every exception, so a dialog error never stops the request, which still
     * runs in doInBackground.
     */
    inner class RefreshTokenApi : AsyncTask<String, Int, String>() {
        var inputStr: String? = null
        var customDialog: AlertDialog? = null

        override fun onPreExecute() {
            super.onPreExecute()

            inputStr = prepareRefreshTokenJson()
            try {
                val dialogBuilder = context?.let { AlertDialog.Builder(it) }
                val inflater = layoutInflater
                val dialogView: View = if (LanguagePreferences(this@PromotionActivity).Language().equals("En", ignoreCase = false)) {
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
                val window: Window = customDialog!!.window!!
                window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                lp.copyFrom(customDialog!!.window!!.attributes)
                val width: Int
                val height: Int
                val display = windowManager.defaultDisplay
                val size = Point()

                display.getSize(size)
                width = (size.x * 0.45).toInt()
                height = ViewGroup.LayoutParams.WRAP_CONTENT
                lp.width = width
                lp.height = height
                window.attributes = lp
            } catch (e: Exception) {
            }
        }

        override fun doInBackground(vararg params: String?): String? {
            val api: APIInterface =
                ApiClient.client!!.create(APIInterface::class.java)
            // The refresh token is passed as its own argument, with an empty JSON body. A missing
            // stored refresh token makes the !! throw inside doInBackground.
            val call: Call<RefreshTokenList> = api.getRefreshToken(
                UserPreferences(this@PromotionActivity).refreshToken()!!,
                inputStr!!.toRequestBody("application/json".toMediaTypeOrNull())
            )!!

            call.enqueue(object : Callback<RefreshTokenList> {
                override fun onResponse(
                    call: Call<RefreshTokenList>,
                    response: Response<RefreshTokenList>
                ) {
                    // Only a 2xx response whose status is true saves the tokens and retries. A
                    // false status closes the dialog without any message.
                    if (response.isSuccessful()) {
                        if (response.body()!!.status) {
                            try {
                                // Saves the refresh token and the auth token in that order, then
                                // calls serviceCall. If any token field is missing, the exception
                                // is swallowed and neither the save nor the retry happens.
                                UserPreferences(this@PromotionActivity).TokenData(
                                    response.body()!!.data!!.refreshToken!!,
                                    response.body()!!.data!!.authToken!!
                                )
                                // This runs before the dismiss below, so the retried task's dialog
                                // appears before this one closes.
                                serviceCall()
                            } catch (e: Exception) {

                            }
                        }
                    } else {
                        Log.i("TAG", "onrespon: ")
                        try {
                            // A 401 here means the refresh token itself was refused, so the user
                            // is logged out. Other codes show the "cannot reach server" toast.
                            if (response.code() == 401) {
                                LogoutAsyncTask(this@PromotionActivity).execute()
                            } else {
                                if (LanguagePreferences(context).Language()
                                        .equals("En", ignoreCase = true)
                                ) {
                                    Toast.makeText(this@PromotionActivity,R.string.cannot_reach_server,Toast.LENGTH_SHORT).show()
                                } else {
                                    Toast.makeText(context,R.string.cannot_reach_server_ar,Toast.LENGTH_SHORT).show()
                                }
                            }
                        } catch (e: Exception) {
                        }
                    }
                    if (customDialog != null) {
                        customDialog!!.dismiss()
                    }
                }

                // On a transport failure there is no retry; a toast is shown, and the original
                // request is not repeated.
                override fun onFailure(call: Call<RefreshTokenList>, t: Throwable) {
                    try {
                        if (NetworkUtil.getConnectivityStatusString(this@PromotionActivity)
                                .equals("Not connected to Internet", ignoreCase = true)
                        ) {
                            if (LanguagePreferences(context).Language()
                                    .equals("En", ignoreCase = true)
                            ) {
                                Toast.makeText(this@PromotionActivity,R.string.str_connection_error,Toast.LENGTH_SHORT).show()
                            } else {
                                Toast.makeText(context,R.string.str_connection_error_ar,Toast.LENGTH_SHORT).show()
                            }
                        } else {
                            if (LanguagePreferences(context).Language()
                                    .equals("En", ignoreCase = true)
                            ) {
                                Toast.makeText(this@PromotionActivity,R.string.cannot_reach_server,Toast.LENGTH_SHORT).show()
                            } else {
                                Toast.makeText(context,R.string.cannot_reach_server_ar,Toast.LENGTH_SHORT).show()
                            }
                        }
                    } catch (e: Exception) {
                    }
                    Log.i("TAG", "onFailure: $t")
                    if (customDialog != null) {
                        customDialog!!.dismiss()
                    }
                }
            })
            return null
        }
    }

    /**
     * Always returns "{}", because nothing is put into the object.
     */
    private fun prepareRefreshTokenJson(): String {
        val jsonObject = JSONObject()
        Log.i("TAG", "prepareRefreshTokenJson: $jsonObject")
        return jsonObject.toString()
    }

    /**
     * Colors are reapplied on every resume, so theme changes made on other screens show up when
     * the user returns. Custom colors are stored strings parsed by Color.parseColor, which accepts
     * forms like "#RRGGBB" and throws IllegalArgumentException on anything it cannot parse.
     * checkThemeColor() must not return null because of the !!.
     */
    override fun onResume() {
        super.onResume()
        if (UserPreferences(this).checkThemeColor()!!) {
            main_layout.setBackgroundColor(Color.parseColor(UserPreferences(this).backgroundColor()))
            promo_apply.setBackgroundColor(Color.parseColor(UserPreferences(this).foregroundColor()))
            promo_apply.setTextColor(Color.parseColor(UserPreferences(this).textColor()))
            header_name.setTextColor(Color.parseColor(UserPreferences(this).textColor()))
            no_promo_found.setTextColor(Color.parseColor(UserPreferences(this).textColor()))
        } else {
            // When no custom theme is set, the app's default color resources are used.
            main_layout.setBackgroundColor(resources.getColor(R.color.backgroundColor))
            promo_apply.setBackgroundColor(resources.getColor(R.color.buttonColor))
            promo_apply.setTextColor(resources.getColor(R.color.white))
            header_name.setTextColor(resources.getColor(R.color.white))
            no_promo_found.setTextColor(resources.getColor(R.color.white))
        }
    }
}
