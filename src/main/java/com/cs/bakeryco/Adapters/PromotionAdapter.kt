/*
 * Shows the promotions available for a cart and applies the chosen code through the server.
 * onBindViewHolder fills each row in the user's language and marks the row whose code equals
 * promo_code. A row tap stores that row in pos and promo_code and starts ApplyPromoApi, which
 * builds its body in prepareApplyPromoJson from pos and the order fields. On success the request
 * logs an analytics event, sets ConfirmationActivity.promo_boolean and finishes the activity; a
 * 403 runs RefreshTokenApi, which saves new tokens and retries through serviceCall, and a 401 runs
 * LogoutAsyncTask. Because the request reads pos and promo_code, both must be set before
 * ApplyPromoApi starts.
 */
package com.cs.bakeryco.Adapters

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.Point
import android.graphics.drawable.ColorDrawable
import android.os.AsyncTask
import android.os.Build
import android.text.Html
import android.util.Base64
import android.util.Log
import android.view.Display
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView

import com.appsflyer.AppsFlyerLib
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.cs.bakeryco.Activities.ConfirmationActivity
import com.cs.bakeryco.Activities.SplashScreenActivity
import com.cs.bakeryco.Constants
import com.cs.bakeryco.Models.ApplyPromotionList
import com.cs.bakeryco.Models.PromotionList
import com.cs.bakeryco.Models.RefreshTokenList
import com.cs.bakeryco.R
import com.cs.bakeryco.Rest.APIInterface
import com.cs.bakeryco.Rest.ApiClient
import com.cs.bakeryco.Utils.LanguagePreferences
import com.cs.bakeryco.Utils.UserPreferences
import com.cs.bakeryco.Widgets.LogoutAsyncTask
import com.cs.bakeryco.Widgets.NetworkUtil
import com.jaredrummler.android.device.DeviceName

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.HashMap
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
 * promotion must not be null, since getItemCount and every bind dereference it with !!. promo_code
 * is the code treated as applied, and rows whose promoCode equals it are drawn as selected.
 * orderid, estimated_time, slot_id and shipping_id are only copied into the apply request body.
 */
class PromotionAdapter(
    var context: Context,
    var promotion: ArrayList<PromotionList.DataEntity>? = java.util.ArrayList(),
    var orderid: Int,
    var promo_code: String,
    var estimated_time: String,
    var slot_id: Int,
    var shipping_id: Int,
    var activity: Activity
) : RecyclerView.Adapter<PromotionAdapter.MyViewHolder>() {

    var inflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    /**
     * Index into promotion of the row last tapped. prepareApplyPromoJson and the analytics block
     * on success both read it, so it must point at the intended row before ApplyPromoApi is
     * created; it starts at 0.
     */
    var pos = 0

    /**
     * Both row layouts must define every id looked up here: the fields have non-null types, so a
     * missing view fails when the holder is built.
     */
    class MyViewHolder(convertView: View) : RecyclerView.ViewHolder(convertView) {
        var add_layout: LinearLayout = convertView.findViewById(R.id.add_layout)
        var mins: ImageView = convertView.findViewById(R.id.mins)
        var qty: TextView = convertView.findViewById(R.id.qty)
        var plus: ImageView = convertView.findViewById(R.id.plus)
        var txt_apply: TextView = convertView.findViewById(R.id.txt_apply)
        var txt_count: TextView = convertView.findViewById(R.id.txt_count)
        var promo_img: ImageView = convertView.findViewById(R.id.promo_img)
        var promo_code: TextView = convertView.findViewById(R.id.promo_code)
        var promo_desc: TextView = convertView.findViewById(R.id.promo_desc)
        var promo_valid: TextView = convertView.findViewById(R.id.valid_till)
        var selection: ImageView = convertView.findViewById(R.id.selection)
        var qty_view: View = convertView.findViewById(R.id.qty_view)
        var qty_layout: RelativeLayout = convertView.findViewById(R.id.qty_layout)
        var terms_condition_layout: LinearLayout = convertView.findViewById(R.id.terms_condition_layout)
        var txt_terms_condition: TextView = convertView.findViewById(R.id.txt_terms_condition)
        var terms_condition : TextView = convertView.findViewById(R.id.terms_condition)
        var more_btn : TextView = convertView.findViewById(R.id.more_btn)

        /**
         * Quantity counter changed by plus and mins, kept between 1 and the item's quantity. It
         * lives on the holder rather than on the data item, and binding does not reset it.
         */
        var mqty = 1

        init {
            // onBindViewHolder replaces this listener on every bind with the row-tap handler.
            convertView.setOnClickListener {  }
        }
    }

    /**
     * Chooses the English or Arabic row layout from the saved language when a holder is first
     * created.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val itemView: View = if(LanguagePreferences(context).Language().equals("En",ignoreCase = true)){
            LayoutInflater.from(parent.context)
                .inflate(R.layout.promotiom_list, parent, false)
        } else {
            LayoutInflater.from(parent.context)
                .inflate(R.layout.promotiom_list_ar, parent, false)
        }
        return MyViewHolder(itemView)
    }

    @SuppressLint("SetTextI18n", "SimpleDateFormat")
    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        // format reads endDate written without a zone, and sdf re-renders it as day-month-year
        // only. Locale.US keeps the digits and parsing fixed whatever the device locale is.
        val format: DateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US)
        val sdf: DateFormat = SimpleDateFormat("dd-MM-yyyy", Locale.US)
        val language = LanguagePreferences(activity).Language()

        if (language.equals("En", ignoreCase = false)){

            // Html.fromHtml renders the message's tags. Concatenating with "" turns the Spanned
            // into a plain String, so the text keeps the characters but loses the styling.
            holder.terms_condition.text = "" + Html.fromHtml(promotion!![position].messageEn)

            // Rows are recycled, so more_btn is set on every bind: hidden for an empty message,
            // shown otherwise.
            if (promotion!![position].messageEn!!.equals("")){
                holder.more_btn.visibility = View.GONE
            } else {
                holder.more_btn.visibility = View.VISIBLE
            }
        } else {
            holder.terms_condition.text = "" + Html.fromHtml(promotion!![position].messageAr)

            if (promotion!![position].messageAr!!.equals("")){
                holder.more_btn.visibility = View.GONE
            } else {
                holder.more_btn.visibility = View.VISIBLE
            }
        }


        // Toggles the terms panel. Any state other than GONE, INVISIBLE included, counts as shown
        // and is switched to GONE.
        holder.more_btn.setOnClickListener{

            if(holder.terms_condition_layout.visibility == View.GONE) {
                holder.terms_condition_layout.visibility = View.VISIBLE
            } else{
                holder.terms_condition_layout.visibility = View.GONE
            }

        }


        // The app logo is shown in the image view while the promotion image loads. The image
        // address is Constants.IMAGE_URL followed by the language-specific file name.
        val options = RequestOptions()
        options.placeholder(R.drawable.app_logo)

        holder.promo_code.text = "" + promotion!![position].promoCode

        if (LanguagePreferences(context).Language().equals("En", ignoreCase = false)){
            holder.promo_desc.text = "" + promotion!![position].descriptionEn
            Glide.with(context)
                .setDefaultRequestOptions(options)
                .load(Constants.IMAGE_URL + promotion!![position].imageEn)
                .into(holder.promo_img)
        } else{
            holder.promo_desc.text = "" + promotion!![position].descriptionAr
            Glide.with(context)
                .setDefaultRequestOptions(options)
                .load(Constants.IMAGE_URL + promotion!![position].imageAr)
                .into(holder.promo_img)
        }
        var mDate: Date? = null
        try {
            mDate = format.parse(promotion!![position].endDate)
        } catch (p: Exception) {
        }
        // If endDate is null or does not match the pattern, the parse error is swallowed and mDate
        // stays null, and the valid-till text is then left empty.
        val date = if (mDate != null) sdf.format(mDate) else ""
        holder.promo_valid.text = "" + date.toString()
        // txt_count shows the item's quantity; a quantity of 0 also hides the quantity row.
        holder.txt_count.text = "" + promotion!![position].quantity

        if (promotion!![position].quantity == 0){
            holder.qty_view.visibility = View.GONE
            holder.qty_layout.visibility = View.GONE
        } else{
            holder.qty_view.visibility = View.GONE
            holder.qty_layout.visibility = View.VISIBLE
        }

        // A null promoCode never equals promo_code, so such a row is always drawn unselected. The
        // icon is set in both branches so a recycled row does not keep the previous row's
        // selection.
        if (promo_code.equals(promotion!![position].promoCode)) {
            holder.selection.setImageDrawable(context.resources.getDrawable(R.drawable.address_type_select))
            holder.txt_apply.visibility = View.GONE
            holder.add_layout.visibility = View.GONE
            holder.txt_count.visibility = View.VISIBLE

        } else {
            holder.selection.setImageDrawable(context.resources.getDrawable(R.drawable.address_type_unselected))
            holder.txt_apply.visibility = View.GONE
            holder.add_layout.visibility = View.GONE
            holder.txt_count.visibility = View.VISIBLE

        }

        // Only rows with isEnable == 1 send a request. Other rows show a toast with the startTime
        // to endTime window. Unlike the row tap, this path leaves promo_code unchanged.
        holder.txt_apply.setOnClickListener {

            if (promotion!![position].isEnable == 1) {

                // Lets prepareApplyPromoJson report couponSourcetxt, unless a flag earlier in its
                // chain is still set.
                Constants.couponClicked = true

                pos = position

                // Offline is detected by an exact match on the text NetworkUtil returns. Any other
                // text is treated as connected.
                if (NetworkUtil.getConnectivityStatusString(activity).equals("Not connected to Internet",ignoreCase = true)){

                    if (LanguagePreferences(context).Language().equals("En",ignoreCase = true)) {
                        Toast.makeText(activity, R.string.str_connection_error, Toast.LENGTH_SHORT).show()

                    } else {
                        Toast.makeText(activity, R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()

                    }
                } else{
                    ApplyPromoApi().execute()
                }
            } else {
                if (LanguagePreferences(context).Language().equals("En",ignoreCase = true)) {
                    Toast.makeText(
                        activity,
                        context.resources.getString(R.string.promotion_available_from) + " " +
                                promotion!![position].startTime + " " + context.resources.getString(R.string.to) + " " + promotion!![position].endTime,
                        Toast.LENGTH_SHORT
                    ).show()
                }
                else {
                    Toast.makeText(
                        activity,
                        context.resources.getString(R.string.promotion_available_from_ar) + " " +
                                promotion!![position].startTime + " " + context.resources.getString(R.string.to_ar) + " " + promotion!![position].endTime,
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }

        }

        // Raises the counter until it reaches the item's quantity. For example, with quantity 3
        // and mqty 3, a tap shows the maximum dialog and the text stays 3; with mqty 2, it becomes
        // 3.
        holder.plus.setOnClickListener {

            if (holder.mqty == promotion!![position].quantity) {
                if (LanguagePreferences(activity).Language().equals("En", ignoreCase = false)){
                    Constants.showOneButtonAlertDialog(
                        context.resources.getString(R.string.max_qty) + " " + promotion!![position].quantity, context.resources.getString(
                            R.string.app_name), context.resources.getString(R.string.ok), activity)
                } else {
                    Constants.showOneButtonAlertDialog(
                        context.resources.getString(R.string.max_qty_ar) + promotion!![position].quantity, context.resources.getString(
                            R.string.app_name_ar), context.resources.getString(R.string.ok_ar), activity)
                }
            } else {
                holder.mqty += 1
            }
            holder.qty.text = "" + holder.mqty

        }

        holder.mins.setOnClickListener {

            // Pressing minus at 1 clears promo_code and rebinds every row, so no row shows as
            // selected. Above 1 it only decrements the counter.
            if (holder.mqty == 1) {
                holder.add_layout.visibility = View.GONE
                holder.txt_count.visibility = View.VISIBLE
                promo_code = ""

                notifyDataSetChanged()
            } else {
                holder.mqty -= 1
                holder.qty.text = "" + holder.mqty
            }

        }

        // Main selection path. promo_code is set before the request so that the rebind at the end
        // marks this row selected at once, before the server replies. Disabled rows only rebind,
        // with no toast and no change to promo_code.
        holder.itemView.setOnClickListener {

            holder.add_layout.visibility = View.GONE
            holder.txt_count.visibility = View.VISIBLE

            if (promotion!![position].isEnable==1) {

                Constants.couponClicked = true

                // Throws if an enabled row has no promoCode.
                promo_code = promotion!![position].promoCode!!
                pos = position

                if (NetworkUtil.getConnectivityStatusString(activity).equals("Not connected to Internet",ignoreCase = true)){

                    if (LanguagePreferences(context).Language().equals("En",ignoreCase = true)) {
                        Toast.makeText(activity, R.string.str_connection_error, Toast.LENGTH_SHORT).show()

                    } else {
                        Toast.makeText(activity, R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()

                    }
                } else{
                    ApplyPromoApi().execute()

                }
            }
            notifyDataSetChanged()

        }

    }

    override fun getItemCount(): Int {
        return promotion!!.size
    }

    @SuppressLint("WrongConstant")
    inner class ApplyPromoApi: AsyncTask<String?, Int?, String?>() {
        var inputStr: String? = null
        var customDialog: AlertDialog? = null
        public override fun onPreExecute() {
            super.onPreExecute()
            // The body is built before the background step, from the pos current at that moment,
            // so later taps do not change this request.
            inputStr = prepareApplyPromoJson()
            val builder: AlertDialog.Builder? = context?.let { AlertDialog.Builder(it) }
            val inflater: LayoutInflater = activity.layoutInflater
            var dialogView: View
            if (LanguagePreferences(activity).Language().equals("En",ignoreCase = false)){
                dialogView = inflater.inflate(R.layout.progress_bar_alert, null)
            } else{
                dialogView = inflater.inflate(R.layout.progress_bar_alert_ar, null)
            }
            builder!!.setView(dialogView)
            builder.setCancelable(false)
            customDialog = builder.create()
            // show() throws BadTokenException when the activity's window is gone. The exception is
            // only logged, and the window setup below still runs.
            try {
                customDialog!!.show()
            } catch (e: WindowManager.BadTokenException) {
                Log.e("WindowManagerBad ", e.toString())
            }
            val lp = WindowManager.LayoutParams()
            val window: Window? = customDialog!!.getWindow()
            window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            lp.copyFrom(window.getAttributes())
            val display: Display = activity.getWindowManager().getDefaultDisplay()
            val size = Point()
            display.getSize(size)
            // The dialog is 45% of the display width: a 1080 px wide display gives (1080 ×
            // 0.45).toInt() = 486 px. The height wraps the content.
            lp.width = (size.x * 0.45).toInt()
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT
            window.setAttributes(lp)
        }

        override fun doInBackground(vararg params: String?): String? {

            // ApiClient.client must already be initialised; otherwise !! throws here on the
            // background thread.
            val apiService = ApiClient.client!!.create(APIInterface::class.java);
            val call = apiService.getApplyPromo(inputStr!!.toRequestBody("application/json".toMediaTypeOrNull()))
            call!!.enqueue(object : Callback<ApplyPromotionList> {
                override fun onResponse(call: Call<ApplyPromotionList>, response: Response<ApplyPromotionList>) {
                    if (response.isSuccessful()) {
                        val homeSliderList = response.body()
                        // When status is false, the server's message is shown in a one-button
                        // dialog in the user's language.
                        if (homeSliderList!!.status) {

                            if (homeSliderList.status){
                                try {
                                    val params: MutableMap<String, Any> = HashMap()

                                    if (UserPreferences(activity).checkLoginStatus()) {

                                        // A logged-in user's id is encrypted with
                                        // Constants.encryptMsg and Base64-encoded without line
                                        // breaks. Guests send 0. The catch swallows any analytics
                                        // failure, so the success flow below still runs.
                                        params.put("af_customer_user_id",
                                            Base64.encodeToString(Constants.encryptMsg(UserPreferences(activity).userId()!!.toString()), Base64.NO_WRAP))
                                    } else {

                                        params.put("af_customer_user_id", 0)
                                    }

                                    params.put("Af_Coupon_code", promotion!![pos].promoCode.toString())
                                    params.put("Af_Coupon_id", promotion!![pos].id.toString())
                                    AppsFlyerLib.getInstance().logEvent(activity, "Af_Apply_coupon_code", params)
                                } catch (e: Exception) {

                                }

                                // Sets the flag read by ConfirmationActivity, then closes this
                                // screen so the user returns there.
                                ConfirmationActivity.promo_boolean = true
                                activity.finish()
                            }

                            if (LanguagePreferences(activity).Language().equals("En",ignoreCase = false)){
                                Toast.makeText(activity,homeSliderList.messageEn,Toast.LENGTH_SHORT).show()
                            } else {
                                Toast.makeText(activity,homeSliderList.messageAr,Toast.LENGTH_SHORT).show()
                            }



                        } else {


                            if (LanguagePreferences(context).Language().equals("En",ignoreCase = true)) {
                                Constants.showOneButtonAlertDialog(homeSliderList.messageEn,activity.resources.getString(
                                    R.string.app_name
                                ),activity.resources.getString(
                                    R.string.ok),activity)

                            } else {
                                Constants.showOneButtonAlertDialog(homeSliderList.messageAr,activity.resources.getString(
                                    R.string.app_name_ar
                                ),activity.resources.getString(
                                    R.string.ok_ar),activity)

                            }

                        }
                    } else if (response.code() == 403) {
                        // A 403 starts a token refresh when connected, and that refresh retries
                        // the apply through serviceCall. When offline, only the connection toast
                        // is shown.
                        if (NetworkUtil.getConnectivityStatusString(activity).equals("Not connected to Internet",ignoreCase = true)){

                            if (LanguagePreferences(activity).Language().equals("En",ignoreCase = true)) {
                                Toast.makeText(activity, R.string.str_connection_error, Toast.LENGTH_SHORT).show()

                            } else {
                                Toast.makeText(activity, R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()

                            }
                        } else{
                            RefreshTokenApi().execute()
                        }
                    }else if (response.code() == 401){
                        // A 401 ends the session through LogoutAsyncTask.
                        LogoutAsyncTask(activity).execute()
                    } else {
                        // Any other unsuccessful status code shows the cannot-reach-server toast.
                        Log.i("TAG", "onrespon: ")


                        if (LanguagePreferences(context).Language().equals("En",ignoreCase = true)) {
                            Toast.makeText(activity, R.string.cannot_reach_server, Toast.LENGTH_SHORT).show()

                        } else {
                            Toast.makeText(context, R.string.cannot_reach_server_ar, Toast.LENGTH_SHORT).show()

                        }
                    }

                    // Runs after every response branch, including the 403 branch, where
                    // RefreshTokenApi shows its own dialog.
                    if (customDialog != null) {
                        customDialog!!.dismiss()
                    }
                }


                // Covers transport failures with no HTTP response. Offline devices get the
                // connection message, and others get the server message.
                override fun onFailure(call: Call<ApplyPromotionList>, t: Throwable) {


                    if (NetworkUtil.getConnectivityStatusString(activity).equals("Not connected to Internet",ignoreCase = true)){

                        if (LanguagePreferences(context).Language().equals("En",ignoreCase = true)) {
                            Toast.makeText(activity, R.string.str_connection_error, Toast.LENGTH_SHORT).show()

                        } else {
                            Toast.makeText(context, R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()

                        }
                    } else{

                        if (LanguagePreferences(context).Language().equals("En",ignoreCase = true)) {
                            Toast.makeText(activity, R.string.cannot_reach_server, Toast.LENGTH_SHORT).show()

                        } else {
                            Toast.makeText(context, R.string.cannot_reach_server_ar, Toast.LENGTH_SHORT).show()

                        }

                    }
                    Log.i("TAG", "onFailure: $t")

                    if (customDialog != null) {
                        customDialog!!.dismiss()
                    }
                }
            })
            // Returns at once; the enqueued call completes later, and no onPostExecute uses this
            // value.
            return null
        }

    }

    /**
     * Builds the apply body from the row at pos and the constructor's order fields, plus device
     * details and the action source. A JSONException is only printed, so the keys put before it
     * are still returned.
     */
    private fun prepareApplyPromoJson(): String {
        val mainObject = JSONObject()
        try {
            mainObject.put("CartId", orderid)
            mainObject.put("PromoCode", promotion!![pos].promoCode)
            mainObject.put("action", 1)
            mainObject.put("EstimatedDateTime", estimated_time)
            mainObject.put("SlotId", slot_id)
            mainObject.put("shippingMethodId", shipping_id)

            val osVersion = Build.VERSION.RELEASE
            val sdkVersion = Build.VERSION.SDK_INT
            val device_name = DeviceName.getDeviceName()
            Log.i("TAG", "device_name: $device_name");
            val brand = Build.MANUFACTURER
            var pInfo: PackageInfo? = null
            try {
                // Looking up the app's own package is expected to succeed. If it does not, pInfo
                // stays null and the !! below throws.
                pInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0)
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }
            val version = pInfo!!.versionName!!
            val tz = TimeZone.getDefault()
            // The short zone name is taken without daylight time and sent with the zone id.
            val timezone = tz.getDisplayName(false, TimeZone.SHORT)
            val timezone_region = tz.id

            val device_details = JSONObject()
            // With org.json, putting a null value removes the key, so the device token is absent
            // when regId is null.
            device_details.put("devicetoken", SplashScreenActivity.regId)
            device_details.put("applang", LanguagePreferences(activity).Language())
            device_details.put("OSversion", "Android($osVersion)")
            device_details.put("SDKversion", sdkVersion)
            device_details.put("Modelname", device_name)
            device_details.put("BrandName", brand)
            device_details.put("deivcelanguage", Locale.getDefault().displayLanguage)
            device_details.put("AppVersion", "Android($version)")
            device_details.put("TimeZone", timezone)
            device_details.put("TimeZoneRegion", timezone_region)

            val device_details_str = device_details.toString()
            // The device details are sent as a JSON string inside the body rather than as a nested
            // object.
            mainObject.put("SourceApp", device_details.toString())

            // Report the first screen flagged as the request's origin and clear that flag
            var ActionSourcetxt = "";

            // Earlier flags take priority, and only the flag that wins is cleared. For example, if
            // viewCartClicked and couponClicked are both true, ActionSource becomes
            // viewCartSourcetxt and couponClicked stays true for a later request.
            if (Constants.bottomCartClicked) {
                ActionSourcetxt = Constants.bottomCartSourcetxt;
                Constants.bottomCartClicked = false;
            } else if (Constants.topCartClicked) {
                ActionSourcetxt = Constants.topCartSourcetxt;
                Constants.topCartClicked = false;
            } else if (Constants.viewCartClicked) {
                ActionSourcetxt = Constants.viewCartSourcetxt;
                Constants.viewCartClicked = false;
            } else if (Constants.orderDetailsReorderClicked) {
                ActionSourcetxt = Constants.orderDetailsReorderSourcetxt;
                Constants.orderDetailsReorderClicked = false;
            } else if (Constants.trackReorderClicked) {
                ActionSourcetxt = Constants.trackReorderSourcetxt;
                Constants.trackReorderClicked = false;
            } else if (Constants.cancelOrderClicked) {
                ActionSourcetxt = Constants.cancelOrderSourcetxt;
                Constants.cancelOrderClicked = false;
            } else if (Constants.favHistoryClicked) {
                ActionSourcetxt = Constants.favHistorySourcetxt;
                Constants.favHistoryClicked = false;
            } else if (Constants.favOrderDetailsClicked) {
                ActionSourcetxt = Constants.favOrderDetailsSourcetxt;
                Constants.favOrderDetailsClicked = false;
            } else if (Constants.favTrackOrderClicked) {
                ActionSourcetxt = Constants.favTrackOrderSourcetxt;
                Constants.favTrackOrderClicked = false;
            } else if (Constants.couponClicked) {
                ActionSourcetxt = Constants.couponSourcetxt;
                Constants.couponClicked = false;
            } else if (Constants.generalClicked) {
                ActionSourcetxt = Constants.generalSourcetxt;
                Constants.generalClicked = false;
            }

            // Sends an empty string when no flag is set.
            mainObject.put("ActionSource", ActionSourcetxt)
            mainObject.put("RequestBy", 2)


        } catch (e: JSONException) {
            e.printStackTrace()
        }

        Log.i("TAG", "preparelogoutJson: $mainObject")
        return mainObject.toString()
    }

    /**
     * Retry entry used after a token refresh. It rebuilds the body from the current pos, so it
     * applies whichever row pos points at when it runs.
     */
    fun serviceCall(){

        if (NetworkUtil.getConnectivityStatusString(activity).equals("Not connected to Internet",ignoreCase = true)){

            if (LanguagePreferences(context).Language().equals("En",ignoreCase = false)) {
                Toast.makeText(activity, R.string.str_connection_error, Toast.LENGTH_SHORT).show()

            } else {
                Toast.makeText(activity, R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()

            }
        } else{
            ApplyPromoApi().execute()
        }
    }

    @SuppressLint("WrongConstant")
    inner class RefreshTokenApi: AsyncTask<String?, Int?, String?>() {
        var inputStr: String? = null
        var customDialog: AlertDialog? = null
        public override fun onPreExecute() {
            super.onPreExecute()

            inputStr = prepareRefreshTokenJson()
            try {
                val builder: AlertDialog.Builder? = context?.let { AlertDialog.Builder(it) }
                val inflater: LayoutInflater = activity.layoutInflater
                var dialogView: View
                if (LanguagePreferences(activity).Language().equals("En",ignoreCase = false)){
                    dialogView = inflater.inflate(R.layout.progress_bar_alert, null)
                } else{
                    dialogView = inflater.inflate(R.layout.progress_bar_alert_ar, null)
                }
                builder!!.setView(dialogView)
                builder.setCancelable(false)
                customDialog = builder.create()
                try {
                    customDialog!!.show()
                } catch (e: WindowManager.BadTokenException) {
                    Log.e("WindowManagerBad ", e.toString())
                }
                val lp = WindowManager.LayoutParams()
                val window: Window? = customDialog!!.getWindow()
                window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                lp.copyFrom(window.getAttributes())
                val display: Display = activity.getWindowManager().getDefaultDisplay()
                val size = Point()
                display.getSize(size)
                lp.width = (size.x * 0.45).toInt()
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT
                window.setAttributes(lp)
            } catch (e: Exception) {

            }
        }

        override fun doInBackground(vararg params: String?): String? {

            val apiService: APIInterface = ApiClient.client!!.create(APIInterface::class.java)
            // The stored refresh token is passed as its own argument, and the body is the empty
            // object from prepareRefreshTokenJson. refreshToken()!! throws if no token is saved.
            val call: Call<RefreshTokenList>? = apiService.getRefreshToken(UserPreferences(activity).refreshToken()!!, inputStr!!.toRequestBody("application/json".toMediaTypeOrNull()))
            call!!.enqueue(object : Callback<RefreshTokenList> {
                @SuppressLint("WrongConstant")
                public override fun onResponse(call: Call<RefreshTokenList>,
                                               response: Response<RefreshTokenList>) {

                    if (response.isSuccessful()) {
                        val homeSliderList: RefreshTokenList? = response.body()
                        // When status is false, nothing is shown; the dialog is only dismissed.
                        if (homeSliderList!!.status) {

                            try {

                                // Saves both new tokens, then retries the apply. A null in data
                                // throws before serviceCall runs, and the catch hides it, so the
                                // tokens stay unchanged and no retry happens.
                                UserPreferences(activity).TokenData(homeSliderList.data!!.refreshToken!!,homeSliderList.data!!.authToken!!)


                                serviceCall()


                            } catch (e: Exception) {
                            }
                        }

                    } else {

                        Log.i("TAG", "onrespon: ")
                        try {
                            // A 401 on refresh logs the user out. Other codes show the
                            // cannot-reach-server toast.
                            if (response.code() == 401){
                                LogoutAsyncTask(activity).execute()
                            }else {
                                if (LanguagePreferences(context).Language().equals("En",ignoreCase = true)) {
                                    Toast.makeText(activity, R.string.cannot_reach_server, Toast.LENGTH_SHORT).show()

                                } else {
                                    Toast.makeText(context, R.string.cannot_reach_server_ar, Toast.LENGTH_SHORT).show()

                                }
                            }
                        } catch (e: Exception) {

                        }

                    }


                    if (customDialog != null) {
                        customDialog!!.dismiss()
                    }
                }


                // Same offline versus server split as in ApplyPromoApi. The try keeps a toast
                // failure from skipping the dialog dismissal below.
                override fun onFailure(call: Call<RefreshTokenList>, t: Throwable) {

                    try {

                        if (NetworkUtil.getConnectivityStatusString(activity).equals("Not connected to Internet",ignoreCase = true)){

                            if (LanguagePreferences(context).Language().equals("En",ignoreCase = true)) {
                                Toast.makeText(activity, R.string.str_connection_error, Toast.LENGTH_SHORT).show()

                            } else {
                                Toast.makeText(context, R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()

                            }
                        }else{

                            if (LanguagePreferences(context).Language().equals("En",ignoreCase = true)) {
                                Toast.makeText(activity, R.string.cannot_reach_server, Toast.LENGTH_SHORT).show()

                            } else {
                                Toast.makeText(context, R.string.cannot_reach_server_ar, Toast.LENGTH_SHORT).show()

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
     * Always returns "{}": the refresh request carries no fields in its body.
     */
    private fun prepareRefreshTokenJson(): String {
        val jsonObject = JSONObject()

        Log.i("TAG", "prepareRefreshTokenJson: $jsonObject")
        return jsonObject.toString()

    }

}
