package com.cs.bakeryco.Activities

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.Point
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.cs.bakeryco.Constants
import com.cs.bakeryco.MainActivity
import com.cs.bakeryco.R
import com.cs.bakeryco.Utils.LanguagePreferences
import com.cs.bakeryco.Widgets.NetworkUtil
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.tasks.Task
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import com.jaredrummler.android.device.DeviceName
import com.nostra13.universalimageloader.core.ImageLoader
import java.util.Locale
import java.util.concurrent.TimeUnit
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class TrackOrderActivity() : AppCompatActivity(), OnMapReadyCallback,
    SwipeRefreshLayout.OnRefreshListener {

    private var track_order_bool = false
    private var fav_order_bool = false
    private var re_order_bool = false
    var str_status_code = ""
    var str_city_name = ""
    var order_id = 0
    var str_fav_name = ""
    var cancel_order = false
    var order_history = false
    lateinit var context: Context


    fun showRatingPopup() {
        val manager: ReviewManager = ReviewManagerFactory.create(this)
        val request: Task<ReviewInfo> = manager.requestReviewFlow()
        // A failed review request is ignored, and the result of the flow is not used.
        request.addOnCompleteListener { task ->
            if (task.isSuccessful) {
                // We got the ReviewInfo object
                val reviewInfo: ReviewInfo = task.result
                val flow: Task<Void> = manager.launchReviewFlow(this, reviewInfo)
                flow.addOnCompleteListener { _ ->
                }
            }
        }
    }

    fun loadRecyclerViewData() {
        val status = NetworkUtil.getConnectivityStatusString(this)
        // Offline is detected by comparing against NetworkUtil's exact status text, ignoring case.
        if (!status.equals("Not connected to Internet", ignoreCase = true)) {
            TrackOrderApi().execute()
        } else {
            if (LanguagePreferences(context).Language().equals("En", ignoreCase = true)) {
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

    private fun canAccessPhonecalls(): Boolean {
        return hasPermission(Manifest.permission.CALL_PHONE)
    }

    private fun hasPermission(perm: String): Boolean {
        return PackageManager.PERMISSION_GRANTED == ActivityCompat.checkSelfPermission(
            this,
            perm
        )
    }

    override fun onBackPressed() {
        // super already finishes this activity; after it, the non-history path opens MainActivity
        // as the only task entry.
        super.onBackPressed()
        if (order_history) {
            finish()
        } else {
            val intent = Intent(this, MainActivity::class.java)
            // CLEAR_TASK needs NEW_TASK to take effect; together they remove every earlier screen
            // from the back stack.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            startActivity(intent)
            finish()
        }

    }

    private fun prepareFavOrderJson(): String {
        val AddressListJson = JSONObject()
        try {
            AddressListJson.put("OrderId", order_id)
            // Cancelling reuses this same request; FavouriteName is sent only when cancel_order is
            // false.
            if (!cancel_order) {
                AddressListJson.put("FavouriteName", str_fav_name)
            }
            val os_version = Build.VERSION.RELEASE               // OS version
            var sdk_version = Build.VERSION.SDK_INT           // API Version
            var device_name = DeviceName.getDeviceName()
            Log.i(TAG, "device_name: $device_name")          // device model
            var brand_name = Build.MANUFACTURER.toString()           // Brand name
            var pInfo: PackageInfo? = null
            try {
                pInfo = getPackageManager().getPackageInfo(getPackageName(), 0)
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }
            // Throws if getPackageInfo failed above, because pInfo stays null; the
            // NameNotFoundException catch does not prevent a crash here.
            var version_name = pInfo!!.versionName!! // app version

            var timeZone_name = java.util.TimeZone.getDefault().getDisplayName(
                false,
                java.util.TimeZone.SHORT
            )  // get user timezone
            var timeZoneregion_name = java.util.TimeZone.getDefault().getID()

            var JSONObj = JSONObject()
            JSONObj.put("devicetoken", SplashScreenActivity.regId)
            JSONObj.put("applang", LanguagePreferences(this).Language())
            JSONObj.put("OSversion", "Android($os_version)")
            JSONObj.put("SDKversion", sdk_version)
            JSONObj.put("Modelname", device_name)
            JSONObj.put("BrandName", brand_name)
            JSONObj.put("deivcelanguage", Locale.getDefault().displayLanguage)
            JSONObj.put("AppVersion", "Android($version_name)")
            JSONObj.put("TimeZone", timeZone_name)
            JSONObj.put("TimeZoneRegion", timeZoneregion_name)
            JSONObj.toString()
            // SourceApp is sent as a JSON string nested inside the outer object, not as a nested
            // object, so the server receives it escaped.
            AddressListJson.put("SourceApp", JSONObj.toString())
            var sourceTxt = ""
            // Only the first flag that is set is consumed and cleared; if several are true, the
            // later ones stay set and will be picked up by the next call instead.
            when {
                Constants.bottomCartClicked -> {
                    sourceTxt = Constants.bottomCartSourcetxt
                    Constants.bottomCartClicked = false
                }
                Constants.topCartClicked -> {
                    sourceTxt = Constants.topCartSourcetxt
                    Constants.topCartClicked = false
                }
                Constants.viewCartClicked -> {
                    sourceTxt = Constants.viewCartSourcetxt
                    Constants.viewCartClicked = false
                }
                Constants.orderDetailsReorderClicked -> {
                    sourceTxt = Constants.orderDetailsReorderSourcetxt
                    Constants.orderDetailsReorderClicked = false
                }
                Constants.trackReorderClicked -> {
                    sourceTxt = Constants.trackReorderSourcetxt
                    Constants.trackReorderClicked = false
                }
                Constants.cancelOrderClicked -> {
                    sourceTxt = Constants.cancelOrderSourcetxt
                    Constants.cancelOrderClicked = false
                }
                Constants.favHistoryClicked -> {
                    sourceTxt = Constants.favHistorySourcetxt
                    Constants.favHistoryClicked = false
                }
                Constants.favOrderDetailsClicked -> {
                    sourceTxt = Constants.favOrderDetailsSourcetxt
                    Constants.favOrderDetailsClicked = false
                }
                Constants.favTrackOrderClicked -> {
                    sourceTxt = Constants.favTrackOrderSourcetxt
                    Constants.favTrackOrderClicked = false
                }
                Constants.couponClicked -> {
                    sourceTxt = Constants.couponSourcetxt
                    Constants.couponClicked = false
                }
                Constants.generalClicked -> {
                    sourceTxt = Constants.generalSourcetxt
                    Constants.generalClicked = false
                }
            }
            AddressListJson.put("ActionSource", sourceTxt)
            // RequestBy is fixed at 2 for both the favourite and track order requests.
            AddressListJson.put("RequestBy", 2)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        Log.i(TAG, "prepareAddressListJson: $AddressListJson")
        return AddressListJson.toString()
    }

    private fun prepareTrackOrderJson(): String {
        val AddressListJson = JSONObject()
        try {
            AddressListJson.put("OrderId", order_id)
            AddressListJson.put("RequestBy", 2)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        Log.i(TAG, "prepareTrackOrderJson: $AddressListJson")
        return AddressListJson.toString()
    }

    fun showTwoButtonAlertDialogFav(
        descriptionStr: String?,
        titleStr: String?,
        buttonStr: String?,
        buttonStr_no: String?,
        context: Activity
    ) {
        val prefs: SharedPreferences = getSharedPreferences(
            "LANGUAGE_PREFS",
            Context.MODE_PRIVATE
        )
        // lang is not used; the layout choice below reads LanguagePreferences instead.
        val lang: String? = prefs.getString("language", "En")
        val dialogBuilder = android.app.AlertDialog.Builder(this)
        val layoutInflater = layoutInflater
        val dialogView = layoutInflater.inflate(if (LanguagePreferences(this).Language().equals("En", ignoreCase = true)) R.layout.alert_dialog
        else R.layout.alert_dialog_arabic, null)
        dialogBuilder.setView(dialogView)
        dialogBuilder.setCancelable(false)

        val title = dialogView.findViewById(R.id.title) as TextView
        val description = dialogView.findViewById(R.id.desc) as TextView
        val pos_button = dialogView.findViewById(R.id.pos_btn) as TextView
        val ngt_button = dialogView.findViewById(R.id.ngt_btn) as TextView
        val vert_line = dialogView.findViewById(R.id.vert_line) as View

        title.text = titleStr
        pos_button.text = buttonStr
        ngt_button.text = buttonStr_no
        description.text = descriptionStr
        val alertDialog = dialogBuilder.create()
        alertDialog.show()
        pos_button.setTextColor(context.getResources().getColor(R.color.btn_text_color))
        ngt_button.setTextColor(context.getResources().getColor(R.color.btn_text_color))
        ngt_button.setOnClickListener {
            alertDialog.dismiss()

        }
        pos_button.setOnClickListener {
            alertDialog.dismiss()
            // This flag is set before the connectivity check, so with no connection it remains set
            // and tags the next favourite request.
            Constants.favTrackOrderClicked = true
            val status = NetworkUtil.getConnectivityStatusString(this@TrackOrderActivity)
            if (!status.equals("Not connected to Internet", ignoreCase = true)) {
                FavOrderToggleApi().execute()
            } else {
                if (LanguagePreferences(context).Language().equals("En", ignoreCase = true))
                    Toast.makeText(
                        applicationContext,
                        R.string.str_connection_error,
                        Toast.LENGTH_SHORT
                    ).show()
                else {
                    Toast.makeText(
                        applicationContext,
                        R.string.str_connection_error_ar,
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }
        val lp = WindowManager.LayoutParams()
        // The transparent background lets the inflated layout's own shape show instead of the
        // default dialog frame.
        alertDialog.getWindow()!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        lp.copyFrom(alertDialog.getWindow()!!.getAttributes())
        val display = context.getWindowManager().getDefaultDisplay()
        val size = Point()
        display.getSize(size)
        val screenWidth = size.x
        // The dialog is sized to 85% of the screen width, e.g. 1080 px gives 918 px; the height
        // wraps its content.
        val d = screenWidth * 0.85
        lp.width = d.toInt()
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        alertDialog.getWindow()!!.setAttributes(lp)
    }


    @SuppressLint("LongLogTag", "ResourceAsColor")
    inner class TrackOrderApi : AsyncTask<String?, Int?, String?>() {
        override fun onPreExecute() {
            swipe_refresh.isRefreshing = true
        }

        override fun doInBackground(vararg arg0: String?): String? {
            val client: OkHttpClient = OkHttpClient.Builder()
                .connectTimeout(Constants.CONNECTION_TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(Constants.CONNECTION_TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(Constants.CONNECTION_TIMEOUT, TimeUnit.SECONDS)
                .build()
            val MEDIA_TYPE = "application/json".toMediaTypeOrNull()
            val json: String = prepareTrackOrderJson()!!
            Log.i(TAG, "Json Para : $json")
            val body = json.toRequestBody(MEDIA_TYPE)
            val request: Request =
                Request.Builder().url(WebserviceBuilder.TRACK_ORDER).post(body).build()
            try {
                val response = client.newCall(request).execute()
                val serverResp = response.body!!.string()
                Log.i(TAG, "serverResp_status: " + response.code + " Response : " + serverResp)
                // A 401 is turned into the "401" marker, other failures and exceptions into "",
                // and onPostExecute branches on those two values.
                return if (response.isSuccessful) {
                    serverResp
                } else if (response.code == 401) {
                    return "401"
                } else {
                    ""
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return ""
        }

        override fun onPostExecute(result: String?) {
            if (result.equals(""))
                Toast.makeText(
                    this@TrackOrderActivity,
                    "Unable to connect server ! Please try again later.",
                    Toast.LENGTH_SHORT
                )
                    .show()
            else if (result.equals("401")) {
                // On 401 this only calls the token refresh synchronously and discards its result;
                // TrackOrderApi is not retried, and the call runs on the main thread inside
                // onPostExecute.
                TrackOrderAuthRefreshApi()

            } else {
                try {
                    val jObj = JSONObject(result)
                    Log.i(TAG, "TrackOrderApi onResponse: $result")
                    // This is cleared on every parsed response, so a cancel is only marked while
                    // its request is pending.
                    cancel_order = false
                    if (jObj.getString("statusCode") == "0") {
                        disable_layout.visibility = View.GONE
                        no_layout.visibility = View.GONE

                        str_status_code = jObj.getString("statusCode")
                        var tv_orderNo = jObj.getString("orderNo")

                        if (LanguagePreferences(this@TrackOrderActivity).Language().equals(
                                "En",
                                ignoreCase = true
                            )
                        ) {
                            // Coupon and wallet amounts get a leading minus as deductions; the
                            // total and the other amounts are shown without one.
                            tv_coupon_amt.text = "-".plus(jObj.getString("couponAmount")).plus(" ")
                                .plus(getString(R.string.str_currency));
                            tv_wallet_amt.text = "-".plus(jObj.getString("walletAmount")).plus(" ")
                                .plus(getString(R.string.str_currency));
                            tv_Total_amt.text = jObj.getString("totalAmout").plus(" ")
                                .plus(getString(R.string.str_currency));
                            tv_subTotal_amt.text = jObj.getString("subTotal").plus(" ")
                                .plus(getString(R.string.str_currency));
                            tv_delivery_charge.text = jObj.getString("deliveryCharges").plus(" ")
                                .plus(getString(R.string.str_currency));
                            tv_order_notes.text = jObj.getString("orderNote")
                        } else {
                            tv_coupon_amt.text = "-".plus(jObj.getString("couponAmount")).plus(" ")
                                .plus(getString(R.string.str_currency_ar));
                            tv_wallet_amt.text = "-".plus(jObj.getString("walletAmount")).plus(" ")
                                .plus(getString(R.string.str_currency_ar));
                            tv_Total_amt.text = jObj.getString("totalAmout").plus(" ")
                                .plus(getString(R.string.str_currency_ar));
                            tv_subTotal_amt.text = jObj.getString("subTotal").plus(" ")
                                .plus(getString(R.string.str_currency_ar));
                            tv_delivery_charge.text = jObj.getString("deliveryCharges").plus(" ")
                                .plus(getString(R.string.str_currency_ar));
                            tv_order_notes.text = jObj.getString("orderNote")
                        }

                        tv_address.text = jObj.getString("address")
                        // An empty locationName leaves the branch label blank instead of showing
                        // "()".
                        if (jObj.getString("locationName").equals("", ignoreCase = true)){
                            tv_branch_loc.text = ""
                        } else {
                            tv_branch_loc.text = "(".plus(jObj.getString("locationName")).plus(")")
                        }
                        tv_order_type.text = jObj.getString("orderItem_StatusType")
                        tv_order_id.text = "#".plus(tv_orderNo)
                        delievery_date.text = NumDateformat(jObj.getString("orderDate"))
                        tv_mobile_no.text = jObj.getString("mobileNumber")
                        tv_order_status.text = jObj.getString("orderStatusMsg")

                        var OrderDeliveryTime = jObj.getJSONArray("orderDeliveryTime")
                        var array_size = OrderDeliveryTime.length()
                        var str_from_time = ""
                        var str_to_time = ""

                        // Each pass overwrites the delivery time text, so only the last entry in
                        // orderDeliveryTime is shown; an empty array leaves the previous text.
                        for (i in 0 until array_size) {
                            var c = OrderDeliveryTime.getJSONObject(i)
                            str_from_time = c.getString("fromTime")
                            str_to_time = c.getString("toTime")
                            tv_delivery_time.text =
                                NumTimeformat(str_from_time) + "-" + NumTimeformat(str_to_time)
                        }
                        // parseInt throws NumberFormatException on a non-numeric id, which the
                        // JSONException catch below does not handle.
                        Constants.payment_id =
                            Integer.parseInt(jObj.getString("orderTrans_PaymentId"))

                        // Status 4 hides the status text, so its red colour only shows if it is
                        // made visible elsewhere; 5 and 6 are red, 1 to 3 green, and any other id
                        // keeps the current colour.
                        if (jObj.getString("orderItem_StatusId") == "4") {
                            tv_order_status.visibility = View.GONE
                            tv_order_status.setTextColor(getResources().getColor(R.color.red));
                        } else if (jObj.getString("orderItem_StatusId") == "5" || jObj.getString(
                                "orderItem_StatusId"
                            ) == "6"
                        ) {
                            tv_order_status.setTextColor(getResources().getColor(R.color.red));
                        } else if (jObj.getString("orderItem_StatusId") == "1" || jObj.getString(
                                "orderItem_StatusId"
                            ) == "2" || jObj.getString("orderItem_StatusId") == "3"
                        ) {
                            tv_order_status.setTextColor(getResources().getColor(R.color.green));
                        }
                        // An empty desiredDate hides the line; otherwise it shows the label and
                        // the formatted date, with no space between them.
                        if (jObj.getString("desiredDate").equals("")) {
                            tv_desired_date.visibility = View.GONE
                        } else {
                            tv_desired_date.text =
                                "Desired date/time:".plus(NumDateTime(jObj.getString("desiredDate")))
                            tv_desired_date.visibility = View.VISIBLE
                        }


                        var branchObj = jObj.getJSONObject("branch")
                        tv_branchName.text = branchObj.getString("branchName")
                        tv_brachemail.text = branchObj.getString("branchEmail")
                        tv_branch_address.text = branchObj.getString("branchAddress")
                        tv_branch_contactNo.text = branchObj.getString("branchContactNo")

                        var str_latitude = branchObj.getString("latitude")
                        var str_longitude = branchObj.getString("longitude")
                        var pin = branchObj.getString("markerImageLink")

                        val latLng = LatLng(str_latitude.toDouble(), str_longitude.toDouble())
                        val mapFragment = mapnav as SupportMapFragment?
                        mapFragment!!.getMapAsync(OnMapReadyCallback { map ->

                            map.addMarker(
                                MarkerOptions()
                                    .position(latLng)
                                    .title("")
                                    .icon(
                                        BitmapDescriptorFactory.fromBitmap(
                                            getBitmapFromURL(
                                                ImagePath.IMAGE_PATH.plus(
                                                    pin
                                                )
                                            )
                                        )
                                    )
                            )

                            val cameraPosition =
                                CameraPosition.Builder().target(latLng).zoom(12f).build()
                            map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition))
                            // Calling moveCamera right after animateCamera replaces the animation
                            // with an instant jump to the same point, keeping whatever zoom is
                            // current.
                            map.moveCamera(CameraUpdateFactory.newLatLng(latLng))
                        })


                        // The listener captures this response's coordinates; each refresh replaces
                        // it with the newest ones.
                        tv_branch_loc.setOnClickListener {
                            val uri = "http://maps.google.com/maps?daddr=$str_latitude,$str_longitude"
                            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri))
                            startActivity(intent)
                        }

                        var str_status_id = jObj.getString("orderItem_StatusId")
                        var json = JSONArray()
                        json = jObj.getJSONArray("orderWiseStatus")
                        // The max is the number of status entries; a matched status sets its bar
                        // to its one-based position, e.g. Confirmed at index 1 sets progress_2 to
                        // 2.
                        progress_1.max = json.length()
                        for (i in 0 until json.length()) {
                            if (LanguagePreferences(this@TrackOrderActivity).Language()
                                    .equals("En", ignoreCase = true)
                            ) {
                                // Matching uses exact server text; any unlisted message leaves
                                // every bar unchanged.
                                when (json.getJSONObject(i)["statusMsg"]) {
                                    "Pending" -> {
                                        // The cancelled label is only shown while a Pending entry
                                        // is present and the order's status id is -1.
                                        if (str_status_id == "-1")
                                            tv_cancelled.visibility = View.VISIBLE
                                        progress_1.progress = i + 1
                                    }
                                    "Confirmed" -> {
                                        progress_2.progress = i + 1
                                    }
                                    "OTW" -> {
                                        progress_3.progress = i + 1
                                    }
                                    "Completed" -> {
                                        progress_4.progress = i + 1
                                    }
                                }


                            } else {
                                // Non-English users are matched on localstatusMsg, while OTW is
                                // compared as the same literal in both languages.
                                when (json.getJSONObject(i)["localstatusMsg"]) {
                                    "جاري الانتظار" -> {

                                        if (str_status_id == "-1")
                                            tv_cancelled.visibility = View.VISIBLE
                                        progress_1.progress = i + 1
                                    }
                                    "ثابت" -> {
                                        progress_2.progress = i + 1
                                    }
                                    "OTW" -> {
                                        progress_3.progress = i + 1
                                    }
                                    "أكتمل" -> {
                                        progress_4.progress = i + 1
                                    }
                                }


                            }

                        }

                        var json_item = jObj.getJSONArray("orderItems")
                        var array_json = JSONArray()
                        for (i in 0 until json_item.length()) {
                            var json_obj = json_item.getJSONObject(i)
                            array_json.put(json_obj)
                            // A new adapter is built for every item with the growing array; only
                            // the one from the last pass stays. An empty orderItems leaves the old
                            // adapter in place.
                            rv_list.adapter = TrackOrderAdapter(
                                this@TrackOrderActivity,
                                array_json,
                                str_status_code.toInt()
                            )
                        }


                    } else {
                        disable_layout.visibility = View.VISIBLE
                        no_layout.visibility = View.VISIBLE
                        ImageLoader.getInstance().displayImage(
                            ImagePath.IMAGE_PATH + "" + jObj.getString("appNotFoundImgLink"),
                            iv_Error_Image
                        )
                        var str_error_txt = jObj.getString("erreRmessage")
                        tv_error_text.text = str_error_txt
                        // Returning here skips the final isRefreshing = false, so on a non-zero
                        // statusCode the swipe spinner stays visible until the next refresh
                        // completes.
                        return

                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }

            // Reached on the empty-result, 401, success and JSONException paths; only the non-zero
            // statusCode branch returns before it.
            swipe_refresh.isRefreshing = false
        }
    }

    fun TrackOrderAuthRefreshApi() : String {
        val client: OkHttpClient = OkHttpClient.Builder()
            .connectTimeout(Constants.CONNECTION_TIMEOUT, TimeUnit.SECONDS)
            .readTimeout(Constants.CONNECTION_TIMEOUT, TimeUnit.SECONDS)
            .writeTimeout(Constants.CONNECTION_TIMEOUT, TimeUnit.SECONDS)
            .build()
        val MEDIA_TYPE = "application/json".toMediaTypeOrNull()
        // The body is always "{}", because prepareRefreshTokenJson adds no fields.
        val json: String = prepareRefreshTokenJson()!!
        Log.i(TAG, "Json Para : $json")
        Log.i(TAG, "RefreshToken: $json")
        val body = json.toRequestBody(MEDIA_TYPE)
        val request: Request =
            Request.Builder().url(WebserviceBuilder.UPDATE_TOKEN).addHeader(
                "Authorization",
                "Bearer " + prefs!!.Token
            ).post(body).build()
        try {
            val response = client.newCall(request).execute()
            val serverResp = response.body!!.string()
            Log.i(TAG, "serverResp_status: " + response.code)
            // The body of a successful response is stored as the new authorization whatever its
            // contents; any failure returns "".
            return if (response.isSuccessful) {
                prefs!!.Saveauthorization(serverResp)
                serverResp
            } else {
                ""
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ""
    }

    fun showTwoButtonAlertDialog(
        descriptionStr: String?,
        titleStr: String?,
        buttonStr: String?,
        buttonStr_no: String?,
        context: Activity
    ) {
        val layoutInflater = context.layoutInflater
        val dialogBuilder = android.app.AlertDialog.Builder(context)
        val dialogView = layoutInflater.inflate(
            if (LanguagePreferences(context).Language().equals("En", ignoreCase = true)) R.layout.alert_dialog
            else R.layout.alert_dialog_arabic, null
        )
        dialogBuilder.setView(dialogView)
        dialogBuilder.setCancelable(false)

        val title = dialogView.findViewById(R.id.title) as TextView
        val description = dialogView.findViewById(R.id.desc) as TextView
        val pos_button = dialogView.findViewById(R.id.pos_btn) as TextView
        val ngt_button = dialogView.findViewById(R.id.ngt_btn) as TextView
        val vert_line = dialogView.findViewById(R.id.vert_line) as View
        title.text = titleStr
        pos_button.text = buttonStr
        ngt_button.text = buttonStr_no
        description.text = descriptionStr
        val alertDialog = dialogBuilder.create()
        alertDialog.show()
        pos_button.setOnClickListener {
            alertDialog.dismiss()
            // These flags stay set when offline, so a later favourite request is sent without
            // FavouriteName and tagged as a cancel.
            cancel_order = true
            Constants.cancelOrderClicked = true

            val status = NetworkUtil.getConnectivityStatusString(this@TrackOrderActivity)
            if (!status.equals("Not connected to Internet", ignoreCase = true)) {
                FavOrderToggleApi().execute()
            } else {
                if (LanguagePreferences(context).Language().equals("En", ignoreCase = true))
                    Toast.makeText(
                        applicationContext,
                        R.string.str_connection_error,
                        Toast.LENGTH_SHORT
                    ).show()
                else {
                    Toast.makeText(
                        applicationContext,
                        R.string.str_connection_error_ar,
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }
        ngt_button.setOnClickListener { alertDialog.dismiss() }
        val lp = WindowManager.LayoutParams()
        alertDialog.getWindow()!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        lp.copyFrom(alertDialog.getWindow()!!.getAttributes())
        val display = context.getWindowManager().getDefaultDisplay()
        val size = Point()
        display.getSize(size)
        val screenWidth = size.x
        val d: Double = screenWidth * 0.85
        lp.width = d.toInt()
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        alertDialog.getWindow()!!.setAttributes(lp)
    }

    @SuppressLint("LongLogTag")
    inner class FavOrderToggleApi : AsyncTask<String?, Int?, String?>() {
        override fun onPreExecute() {
            mProgressDialog.create()
            mProgressDialog.setCancelable(false)
            mProgressDialog.show()
        }

        override fun doInBackground(vararg arg0: String?): String? {
            val client: OkHttpClient = OkHttpClient.Builder()
                .connectTimeout(Constants.CONNECTION_TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(Constants.CONNECTION_TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(Constants.CONNECTION_TIMEOUT, TimeUnit.SECONDS)
                .build()
            val MEDIA_TYPE = "application/json".toMediaTypeOrNull()
            val json: String = prepareFavOrderJson()!!
            Log.i(TAG, "ReOrderApi: $json")
            Log.i(TAG, "doInBackground: " + WebserviceBuilder.FAV_ORDER_TOGGLE)
            val body = json.toRequestBody(MEDIA_TYPE)
            val request: Request =
                Request.Builder().url(WebserviceBuilder.FAV_ORDER_TOGGLE).addHeader(
                    "Authorization",
                    "Bearer " + prefs!!.Token
                ).post(body).build()
            try {
                val response = client.newCall(request).execute()
                val serverResp = response.body!!.string()
                Log.i(
                    TAG,
                    "FavOrderToggleApi serverResp_status: " + response.code + " Response : " + serverResp
                )
                // Same result mapping as TrackOrderApi: the body on success, "401" on 401,
                // otherwise "".
                return if (response.isSuccessful) {
                    serverResp
                } else if (response.code == 401) {
                    return "401"
                } else {
                    ""
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return ""
        }

        override fun onPostExecute(result: String?) {
            if (result.equals("")) {
                mProgressDialog.dismiss()
                Toast.makeText(
                    this@TrackOrderActivity,
                    "Unable to connect server ! Please try again later.",
                    Toast.LENGTH_SHORT
                ).show()
                if (LanguagePreferences(this@TrackOrderActivity).Language().equals(
                        "En",
                        ignoreCase = true
                    )
                ) {
                    rl_txt_layout.visibility = View.VISIBLE
                    rl_btn_layout.visibility = View.VISIBLE
                    tv_show_error.text = getString(R.string.server_error)
                } else {
                    rl_txt_layout.visibility = View.VISIBLE
                    rl_btn_layout.visibility = View.VISIBLE
                    tv_show_error_ar_txtview.text = getString(R.string.server_error_ar)
                }
            } else if (result.equals("401")) {
                // A 401 here only shows the connection error toast; the progress dialog opened in
                // onPreExecute is not dismissed on this path.
                if (LanguagePreferences(context).Language().equals("En", ignoreCase = true))
                    Toast.makeText(this@TrackOrderActivity,
                        getString(R.string.str_connection_error), Toast.LENGTH_SHORT).show()
                else {
                    Toast.makeText(this@TrackOrderActivity,
                        getString(R.string.str_connection_error_ar), Toast.LENGTH_SHORT).show()
                }

            }else {
                try {
                    val jsonobj = JSONObject(result)
                    Log.i(TAG, "Fav Order onResponse: $result")
                    if (jsonobj.getString("statusCode") == "0") {
                        mProgressDialog.dismiss()
                        // A successful toggle or cancel reloads the tracking data, which also
                        // resets cancel_order.
                        loadRecyclerViewData()
                    } else {
                        mProgressDialog.dismiss()
                        if (LanguagePreferences(context).Language().equals(
                                "En",
                                ignoreCase = true
                            )
                        ) {
                            // Compared with the exact English server text; any change to the
                            // wording turns the update prompt into a plain toast.
                            if (jsonobj.getString("errorMessage") == "Favourite name already exist.") {
                                // During a cancel a duplicate-name error shows neither the dialog
                                // nor the toast, though the error layout is still shown below.
                                if (!cancel_order)
                                    showTwoButtonAlertDialogFav(
                                        getString(R.string.str_fav_exist_msg),
                                        getString(R.string.str_fav_exist_title),
                                        "Update",
                                        getString(R.string.cancel_btn_txt),
                                        this@TrackOrderActivity
                                    )
                            } else {
                                Toast.makeText(
                                    this@TrackOrderActivity,
                                    jsonobj.getString("errorMessage"),
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                            rl_txt_layout.visibility = View.VISIBLE
                            rl_btn_layout.visibility = View.VISIBLE
                            tv_show_error.text = jsonobj.getString("errorMessage")

                        } else {
                            if (jsonobj.getString("errorMessage") == "Favourite name already exist.") {
                                if (!cancel_order)
                                    showTwoButtonAlertDialogFav(
                                        getString(R.string.str_fav_exist_msg_ar),
                                        getString(R.string.str_fav_exist_title_ar),
                                        "تحديث",
                                        getString(R.string.cancel_btn_txt_ar),
                                        this@TrackOrderActivity
                                    )
                            } else {
                                Toast.makeText(
                                    this@TrackOrderActivity,
                                    jsonobj.getString("errorMessage"),
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                            rl_txt_layout.visibility = View.VISIBLE
                            rl_btn_layout.visibility = View.VISIBLE
                            tv_show_error_ar_txtview.text = jsonobj.getString("errorMessage")
                        }
                        // This return skips the dismiss after the catch, but the dialog was
                        // already dismissed above.
                        return
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                    mProgressDialog.dismiss()
                    if (LanguagePreferences(context).Language().equals(
                            "En",
                            ignoreCase = true
                        )
                    ) {
                        rl_txt_layout.visibility = View.VISIBLE
                        rl_btn_layout.visibility = View.VISIBLE
                        tv_show_error.text = "Sorry, something went wrong"
                    } else {
                        rl_txt_layout.visibility = View.VISIBLE
                        rl_btn_layout.visibility = View.VISIBLE
                        tv_show_error_ar_txtview.text = "عفواً، هناك خطأ ما"
                    }
                }
                // A second dismiss after the success branch; the dialog is already dismissed at
                // that point.
                mProgressDialog.dismiss()
            }
        }
    }

    fun itemRatingSubmited() {
        loadRecyclerViewData()
    }

    companion object {
        var re_order_cart = false

    }

    fun serviceCall() {
        // Only one request is sent, checked in order: re-order first, then favourite, then
        // tracking.
        if (re_order_bool) {
            val status = NetworkUtil.getConnectivityStatusString(this)
            if (!status.equals("Not connected to Internet", ignoreCase = true)) {
                Re_OrderApi().execute()
            } else {
                // Uses an exact, case-sensitive match on "En", unlike the ignoreCase checks
                // elsewhere.
                if (LanguagePreferences(context).Language() == "En")
                    Toast.makeText(
                        applicationContext,
                        R.string.str_connection_error,
                        Toast.LENGTH_SHORT
                    ).show()
                else {
                    Toast.makeText(
                        applicationContext,
                        R.string.str_connection_error_ar,
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        } else if (fav_order_bool) {
            val status = NetworkUtil.getConnectivityStatusString(this@TrackOrderActivity)
            if (!status.equals("Not connected to Internet", ignoreCase = true)) {
                FavOrderToggleApi().execute()
            } else {
                if (LanguagePreferences(context).Language() == "En")
                    Toast.makeText(
                        applicationContext,
                        R.string.str_connection_error,
                        Toast.LENGTH_SHORT
                    ).show()
                else {
                    Toast.makeText(
                        applicationContext,
                        R.string.str_connection_error_ar,
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        } else if (track_order_bool) {
            val status = NetworkUtil.getConnectivityStatusString(this@TrackOrderActivity)
            if (!status.equals("Not connected to Internet", ignoreCase = true)) {
                TrackOrderApi().execute()
            } else {
                if (LanguagePreferences(context).Language() == "En")
                    Toast.makeText(
                        applicationContext,
                        R.string.str_connection_error,
                        Toast.LENGTH_SHORT
                    ).show()
                else {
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
     * The spinner is also turned on in onPreExecute; when offline, this leaves it running because
     * no request starts.
     */
    override fun onRefresh() {
        swipe_refresh.isRefreshing = true
        loadRecyclerViewData()
    }

    private fun prepareRefreshTokenJson(): String {
        val ActiveUserJson = JSONObject()
        Log.i(TAG, "prepareRefreshTokenJson: $ActiveUserJson")
        return ActiveUserJson.toString()
    }
}
