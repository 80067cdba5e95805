/*
 * Shows the user's saved delivery addresses for a store, lets them add a new one through the map
 * screen, and decides where to go on back navigation from how the screen was opened. onCreate
 * copies intent extras into instance fields and companion-object fields, binds the views and
 * starts AddressListApi. onResume and the addressDeleted broadcast start that request again.
 * AddressListApi posts the JSON body built by prepareAddresslistJson and, on success, replaces
 * addressLists and rebuilds AddressListAdapter. A 403 sets save_bool and runs RefreshTokenApi,
 * which stores new tokens and calls serviceCall to re-send the list request, while a 401 from
 * either request starts LogoutAsyncTask.
 */
package com.cs.bakeryco.Activities

import android.Manifest
import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.Point
import android.graphics.drawable.ColorDrawable
import android.os.AsyncTask
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.cs.bakeryco.Adapters.AddressListAdapter
import com.cs.bakeryco.Constants
import com.cs.bakeryco.Fragments.CartFragment
import com.cs.bakeryco.Models.AddressList
import com.cs.bakeryco.Models.RefreshTokenList
import com.cs.bakeryco.Models.StoreInfoList1
import com.cs.bakeryco.R
import com.cs.bakeryco.Rest.APIInterface
import com.cs.bakeryco.Rest.ApiClient
import com.cs.bakeryco.Utils.LanguagePreferences
import com.cs.bakeryco.Utils.UserPreferences
import com.cs.bakeryco.Widgets.LogoutAsyncTask
import com.cs.bakeryco.Widgets.NetworkUtil

import java.util.ArrayList

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody

import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Every user-visible text has an English and an Arabic variant. The variant is picked from
 * LanguagePreferences at each point where it is shown, not once for the whole screen.
 */
class AddressActivity : AppCompatActivity() {
    //strings
    var store_lat = ""
    var store_long = ""

    /**
     * Created anew on every successful list response. It is uninitialised until the first such
     * response arrives, so reading it earlier would throw.
     */
    lateinit var madapter: AddressListAdapter

    /**
     * Set to this activity in onCreate after the extras are read. The request tasks build their
     * dialogs and toasts with it, so they must not start before that assignment.
     */
    lateinit var context: Context
    /**
     * Replaced, never appended to, by each successful list response. The same list object is
     * handed to the adapter and to the map screen.
     */
    var addressLists: ArrayList<AddressList.dateEntry> = ArrayList()

    //....flags set when the token is refreshed after a 403 response
    var save_bool = false
    /**
     * AddressListApi sets save_bool true and this flag false on a 403. serviceCall branches on
     * save_bool only, and either branch re-sends the list request.
     */
    var update_bool = false

    /**
     * The add-address button. Its text colour follows the theme applied in onResume.
     */
    lateinit var add: TextView

    //....Handling bad response
    lateinit var txt_no_record_found: TextView

    /**
     * Root layout. It receives the system-bar padding from the insets listener and its background
     * colour from onResume.
     */
    lateinit var address_layout: ConstraintLayout
    /**
     * Sent as StoreId in the list request and passed to the adapter. It is 0 when the extra is
     * absent or when reading the store extras fails.
     */
    var store_id = 0
    lateinit var recycle_address_list: RecyclerView
    lateinit var back_btn: ImageView
    lateinit var header_name: TextView
    /**
     * The order of steps matters. The layout must be set before findViewById. The extras must be
     * read before the header text and the back branches use them. context must be assigned before
     * AddressListApi runs, because its onPreExecute builds the dialog with context.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only the exact string "En" selects the English layout here. Any other value, including
        // "en", gets the Arabic layout, whereas most later language checks ignore case.
        if (LanguagePreferences(this).Language()
                .equals("En")
        ) {
            setContentView(R.layout.activity_address)
        } else {
            setContentView(R.layout.activity_address_ar)
        }
        // With the decor no longer fitting system windows, content extends under the status and
        // navigation bars. The listener below pads the root layout by the system-bar insets so
        // views stay clear of them.
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false)

        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.address_layout)) { v, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
            // The insets are returned unconsumed, so child views still receive them.
            insets
        }
        enableEdgeToEdge()
        try {
            // getBooleanExtra already yields false when the extra is absent, and the catch sets
            // the same value.
            isfragment = intent.getBooleanExtra("isfragment", false)

        } catch (e: Exception) {
            isfragment = false

        }
        try {
            // The three reads share one try. getStringExtra returns null for a missing extra, and
            // !! then throws, so the catch runs. For example, with store_id 5 and no store_lat
            // extra, store_id is first set to 5, the throw skips store_long, and the catch resets
            // store_id to 0 while both coordinates stay empty.
            store_id = intent.getIntExtra("store_id", 0)
            store_lat = intent.getStringExtra("store_lat")!!
            store_long = intent.getStringExtra("store_long")!!

        } catch (e: Exception) {
            store_id = 0

        }
        try {
            // These extras fill companion-object fields that outlive this instance. They are read
            // in sequence, so a failure partway leaves earlier fields updated and later ones
            // unchanged. For example, a missing StoreList extra makes the cast throw, so catId
            // through item_name keep whatever an earlier AddressActivity stored, and the catch
            // only resets bannerboolean.
            bannerboolean = intent.getBooleanExtra("bannerboolean", false)
            storelist = intent.getSerializableExtra("StoreList") as ArrayList<StoreInfoList1>
            catId = intent.getIntExtra("catId", 0)
            pos = intent.getIntExtra("pos", 0)
            str_menu_name = intent.getStringExtra("str_menu_name")!!
            delivery_boolean = intent.getBooleanExtra("delivery_boolean", false)
            subcatid = intent.getIntExtra("subcatid", 0)
            item_id = intent.getIntExtra("item_id", 0)
            item_name = intent.getStringExtra("item_name")!!
        } catch (e: Exception) {
            bannerboolean = false
        }
        try {
            // sectionType is written into the SectionType field of every list request body.
            sectionType = intent.getIntExtra("SectionType", 0)
        } catch (e: Exception) {
        }
        try {
            confirm1 = intent.getBooleanExtra("confirm1", false)
        } catch (e: Exception) {
            confirm1 = false
        }
        try {
            setting_fragment = intent.getBooleanExtra("setting_fragment", false)
        } catch (e: Exception) {
            setting_fragment = false
        }
        try {
            // orderid and confirm are forwarded to the adapter. confirm also selects the
            // CartActivity path on back navigation.
            orderid = intent.getIntExtra("orderid", 0)
            confirm = intent.getBooleanExtra("confirm", false)
        } catch (e: Exception) {
            confirm = false
        }
        context = this@AddressActivity
        recycle_address_list = findViewById(R.id.address_list)
        back_btn = findViewById(R.id.back_btn)
        header_name = findViewById(R.id.header_name)!!
        add = findViewById(R.id.add)
        txt_no_record_found = findViewById(R.id.txt_no_record_found)
        address_layout = findViewById(R.id.address_layout)!!
        // setting_fragment selects the manage-address title; otherwise the select-address title is
        // shown.
        if (setting_fragment) {
            if (LanguagePreferences(this@AddressActivity).Language()
                    .equals("En")
            ) {
                header_name.setText("" + resources.getString(R.string.manage_address))
            } else {
                header_name.setText("" + resources.getString(R.string.manage_address_ar))
            }
        } else {
            if (LanguagePreferences(this@AddressActivity).Language()
                    .equals("En")
            ) {
                header_name.setText("" + resources.getString(R.string.select_address))
            } else {
                header_name.setText("" + resources.getString(R.string.select_address_ar))
            }
        }

        // Back handling has three outcomes, checked in order. If confirm1 is set, the
        // payment-related Constants are cleared and ConfirmationActivity opens. Otherwise, when
        // the screen was not opened from a fragment, confirm starts CartActivity with
        // changeAddress true. When isfragment is true, CartFragment.changeAddress is set before
        // closing. onBackPressed repeats the same branches.
        back_btn.setOnClickListener {
            if (confirm1) {
                //....reset all constants values to its default
                Constants.isvisa = false
                Constants.ismada = false
                Constants.asyncCallbackReceived = false
                Constants.resourcePath = ""
                Constants.payment_type = 0
                Constants.invoice_no = ""
                Constants.currentTime = ""
                Constants.expectedtime = ""
                Constants.orderId = ""
                val confirm = Intent(context, ConfirmationActivity::class.java)
                context.startActivity(confirm)
                finish()
            } else {
                if (!isfragment) {
                    if (confirm) {
                        val confirm = Intent(context, CartActivity::class.java)
                        confirm.putExtra("changeAddress", true)
                        context.startActivity(confirm)
                        finish()
                    } else {
                        finish()
                    }
                } else {
                    if (isfragment) {
                        // CartFragment.changeAddress is a shared static flag. It is set here
                        // before finish, so it is already true when the cart screen is shown
                        // again.
                        CartFragment.changeAddress = true
                        finish()
                    } else {
                        finish()
                    }
                }
            }

        }
        // The button dims to half opacity and animates back to full over 100 ms as press feedback.
        // It then opens MapViewNewActivity in add mode (edit false), passing the store
        // coordinates, the current list and pos.
        add.setOnClickListener {
            add.setAlpha(0.5f)
            add.animate().alpha(1.0f).setDuration(100)
            val address = Intent(this@AddressActivity, MapViewNewActivity::class.java)
            address.putExtra("store_lat", store_lat)
            address.putExtra("store_long", store_long)
            // The current list is passed so the map screen can see existing addresses;
            // addressLists is empty until the list request has loaded it.
            address.putExtra("addresslist", addressLists)
            address.putExtra("pos", pos)
            address.putExtra("edit", false)
            startActivity(address)
        }

        // NetworkUtil reports connectivity as a string. Only a case-insensitive match with this
        // text counts as offline; any other value lets the request start.
        if (!NetworkUtil.getConnectivityStatusString(this@AddressActivity)
                .equals("Not connected to Internet", ignoreCase = true)
        ) {
            // With the call in onResume, the first start of the screen issues two list requests,
            // each showing and dismissing its own progress dialog.
            AddressListApi().execute()
        } else {
            if (LanguagePreferences(context).Language()
                    .equals("En", ignoreCase = true)
            ) {
                // When offline, no request is made and addressLists keeps its previous contents.
                Toast.makeText(applicationContext, R.string.str_connection_error, Toast.LENGTH_SHORT)
                    .show()
            } else {
                Toast.makeText(applicationContext, R.string.str_connection_error_ar, Toast.LENGTH_SHORT)
                    .show()
            }
        }
        // The receiver is registered on every onCreate and unregistered in onDestroy.
        LocalBroadcastManager.getInstance(this@AddressActivity)
            .registerReceiver(addressDeleted, IntentFilter("addressDeleted"))
    }

    /**
     * Any local broadcast with action addressDeleted reloads the whole list from the server rather
     * than removing one row, so the adapter is rebuilt from the fresh response.
     */
    @SuppressLint("NotifyDataSetChanged")
    private val addressDeleted: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (!NetworkUtil.getConnectivityStatusString(this@AddressActivity)
                    .equals("Not connected to Internet", ignoreCase = true)
            ) {
                AddressListApi().execute()
            } else {
                // Inside onReceive, context is the receiver's parameter, not the activity field,
                // and LanguagePreferences is built from it.
                if (LanguagePreferences(context).Language().equals("En", ignoreCase = true)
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
     * Checks whether fine location has been granted, through hasPermission.
     */
    private fun canAccessLocation(): Boolean {
        return (hasPermission(Manifest.permission.ACCESS_FINE_LOCATION))
    }

    /**
     * Checks whether coarse location has been granted, through hasPermission.
     */
    private fun canAccessLocation1(): Boolean {
        return (hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION))
    }

    /**
     * Returns true only when ActivityCompat.checkSelfPermission reports PERMISSION_GRANTED for
     * perm. A denied permission gives false.
     */
    private fun hasPermission(perm: String): Boolean {
        return (PackageManager.PERMISSION_GRANTED == ActivityCompat.checkSelfPermission(
            this,
            perm
        ))
    }

    /**
     * Launch flags copied from the intent in onCreate. They steer back navigation and are
     * forwarded to AddressListAdapter.
     */
    var isfragment = false
    var confirm = false
    var confirm1 = false
    var setting_fragment = false
    /**
     * Order number from the intent, 0 when absent. This class only forwards it to the adapter.
     */
    var orderid = 0


    /**
     * Fetches the address list. onPreExecute builds the request body and shows a non-cancelable
     * progress dialog on the UI thread. doInBackground only enqueues the Retrofit call and returns
     * at once, so the work finishes in the callback. Retrofit delivers that callback on the
     * Android main thread, and there the views are updated and the dialog is dismissed.
     */
    @SuppressLint("StaticFieldLeak")
    inner class AddressListApi : AsyncTask<String?, Int?, String?>() {
        /**
         * Filled in onPreExecute before doInBackground reads it with !!.
         */
        var inputStr: String? = null
        /**
         * Null until onPreExecute creates it. If creation fails inside the try, the callbacks skip
         * dismissal because of their null checks.
         */
        var customDialog: AlertDialog? = null

        override fun onPreExecute() {
            super.onPreExecute()
            // The body is built on the UI thread, so it captures sectionType and store_id as they
            // are when the task starts.
            inputStr = prepareAddresslistJson()
            try {
                val dialogBuilder = AlertDialog.Builder(context)
                val inflater = layoutInflater
                val layout: Int = if (LanguagePreferences(this@AddressActivity).Language()
                        .equals("En")
                ) {
                    R.layout.progress_bar_alert
                } else {
                    R.layout.progress_bar_alert_ar
                }
                val dialogView = inflater.inflate(layout, null)
                dialogBuilder.setView(dialogView)
                dialogBuilder.setCancelable(false)
                customDialog = dialogBuilder.create()
                // A BadTokenException from show, raised when the activity window can no longer
                // host a dialog, is only logged. The sizing steps below still run on the unshown
                // dialog.
                try {
                    customDialog!!.show()
                } catch (e: WindowManager.BadTokenException) {
                    Log.e("WindowManagerBad ", e.toString())
                }
                val lp = WindowManager.LayoutParams()
                val window = customDialog!!.window
                // Removes the default dialog background so only the inflated layout is visible.
                window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                lp.copyFrom(window.attributes)
                val displaymetrics = windowManager.defaultDisplay
                val size = Point()
                displaymetrics.getSize(size)
                // Width is 45 percent of the display width, truncated: on a display 1080 px wide,
                // 1080 * 0.45 = 486.0 gives 486 px. Height wraps the content.
                lp.width = (size.x * 0.45).toInt()
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT
                window.attributes = lp
            } catch (e: Exception) {
            }
        }

        override fun doInBackground(vararg params: String?): String?{
            // ApiClient.client must be non-null here, or !! throws inside doInBackground.
            val apii = ApiClient.client!!.create(APIInterface::class.java)
            // The JSON text is sent as an application/json request body.
            apii.getAddresslist(
                RequestBody.create(
                    "application/json".toMediaTypeOrNull(),
                    inputStr!!
                )
            ).enqueue(object : Callback<AddressList?> {
                // A successful HTTP status is not enough. The body's status flag decides between
                // showing the list and showing the server's message.
                override fun onResponse(
                    call: Call<AddressList?>,
                    response: Response<AddressList?>
                ) {
                    if (response.isSuccessful) {
                        val response_body = response.body()
                        // When status is true, the server list replaces addressLists and the empty
                        // label shows only when the list has no entries. A new layout manager and
                        // adapter are set each time, so every reload rebuilds the list view from
                        // scratch.
                        if (response_body!!.status!!) {
                            try {
                                // data must be non-null. If it is null, !! throws before the
                                // assignment, and the empty catch leaves the previous list and
                                // adapter on screen.
                                addressLists = response_body.data!!
                                if (addressLists.size == 0) {
                                    txt_no_record_found.visibility = View.VISIBLE
                                } else {
                                    txt_no_record_found.visibility = View.GONE
                                }
                                val mlayoutManager = LinearLayoutManager(context)
                                recycle_address_list.layoutManager = mlayoutManager
                                // The adapter receives the same list object held in addressLists,
                                // together with the store data, this activity and every launch
                                // flag read in onCreate.
                                madapter = AddressListAdapter(
                                    context,
                                    addressLists,
                                    store_id,
                                    store_lat,
                                    store_long,
                                    this@AddressActivity,
                                    confirm,
                                    confirm1,
                                    setting_fragment,
                                    orderid,
                                    isfragment
                                )
                                recycle_address_list.adapter = madapter
                            } catch (e: java.lang.Exception) {
                            }
                            Log.i("TAG", "onResponse: " + response_body.messageEn)
                        } else {
                            // When status is false, the empty label is shown and the server's
                            // message appears in a one-button dialog titled with the app name, in
                            // English or Arabic.
                            try {
                                txt_no_record_found.visibility = View.VISIBLE
                                //....display Message
                                if (LanguagePreferences(context).Language()
                                        .equals("En", ignoreCase = true)
                                ) {
                                    Constants.showOneButtonAlertDialog(
                                        response_body.messageEn,
                                        context.resources.getString(R.string.app_name),
                                        context.resources.getString(R.string.ok),
                                        this@AddressActivity
                                    )
                                } else {
                                    Constants.showOneButtonAlertDialog(
                                        response_body.messageAr,
                                        context.resources.getString(R.string.app_name_ar),
                                        context.resources
                                            .getString(R.string.ok_ar),
                                        this@AddressActivity
                                    )
                                }
                            } catch (e: java.lang.Exception) {
                            }
                        }
                    } else {
                        // On an HTTP error, the empty label is shown first, and then the status
                        // code picks the recovery path.
                        try {
                            txt_no_record_found.visibility = View.VISIBLE
                            // On a 403, the flags mark the list request as the one to repeat, and
                            // RefreshTokenApi obtains new tokens; its success path calls
                            // serviceCall to send the list request again. This request's dialog is
                            // still dismissed below, and the refresh task shows its own.
                            if(response.code() == 403) {
                                save_bool = true
                                update_bool = false
                                if (!NetworkUtil.getConnectivityStatusString(this@AddressActivity)
                                        .equals(
                                            "Not connected to Internet",
                                            ignoreCase = true
                                        )
                                ) {
                                    RefreshTokenApi().execute()
                                } else {
                                    if (LanguagePreferences(this@AddressActivity).Language()
                                            .equals("En", ignoreCase = true)
                                    ) {
                                        Toast.makeText(
                                            this@AddressActivity,
                                            R.string.str_connection_error,
                                            Toast.LENGTH_SHORT
                                        ).show()
                                    } else {
                                        Toast.makeText(
                                            this@AddressActivity,
                                            R.string.str_connection_error_ar,
                                            Toast.LENGTH_SHORT
                                        ).show()
                                    }
                                }
                            }else if (response.code() == 401){
                                // A 401 logs the user out through LogoutAsyncTask instead of
                                // retrying.
                                LogoutAsyncTask(this@AddressActivity).execute()
                            } else {
                                // Any other status, for example 500, only shows the
                                // cannot-reach-server toast, with no retry.
                                Log.i("TAG", "onrespon: ")
                                if (LanguagePreferences(context).Language()
                                        .equals("En", ignoreCase = true)
                                ) {
                                    Toast.makeText(
                                        this@AddressActivity,
                                        R.string.cannot_reach_server,
                                        Toast.LENGTH_SHORT
                                    ).show()
                                } else {
                                    Toast.makeText(
                                        this@AddressActivity,
                                        R.string.cannot_reach_server_ar,
                                        Toast.LENGTH_SHORT
                                    ).show()
                                }
                            }
                        } catch (e: java.lang.Exception) {
                        }
                    }
                    // Dismissal sits after both branches, so the dialog closes on every HTTP
                    // outcome, even when the handling inside a try threw.
                    try {
                        if (customDialog != null) {
                            customDialog!!.dismiss()
                        }
                    } catch (e: java.lang.Exception) {
                    }
                }

                // Called when no HTTP response was obtained, such as on a timeout. The
                // connectivity string is checked again to choose between the offline toast and the
                // cannot-reach-server toast.
                override fun onFailure(call: Call<AddressList?>, t: Throwable) {
                    try {
                        txt_no_record_found.visibility = View.VISIBLE
                        if (NetworkUtil.getConnectivityStatusString(this@AddressActivity.context)
                                .equals(
                                    "Not connected to Internet",
                                    ignoreCase = true
                                )
                        ) {
                            if (LanguagePreferences(context).Language()
                                    .equals("En", ignoreCase = true)
                            ) {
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
                        } else {
                            if (LanguagePreferences(context).Language()
                                    .equals("En", ignoreCase = true)
                            ) {
                                Toast.makeText(
                                    context,
                                    R.string.cannot_reach_server,
                                    Toast.LENGTH_SHORT
                                ).show()
                            } else {
                                Toast.makeText(
                                    context,
                                    R.string.cannot_reach_server_ar,
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                        }
                    } catch (e: java.lang.Exception) {
                    }
                    Log.i("TAG", "onFailure: $t")
                    try {
                        if (customDialog != null) {
                            customDialog!!.dismiss()
                        }
                    } catch (e: java.lang.Exception) {
                    }
                }
            })
            // Returns null immediately after enqueue, so the AsyncTask completes before the
            // response arrives.
            return null
        }

    }

    /**
     * Builds the list request body from sectionType, store_id and a fixed RequestBy of 2. With
     * sectionType 1 and store_id 12 it gives {"SectionType":1,"StoreId":12,"RequestBy":2}. A
     * JSONException from put is only printed, and the text built so far is returned.
     */
    private fun prepareAddresslistJson(): String {
        val jsonBody = JSONObject()
        try {
            jsonBody.put("SectionType", sectionType)
            jsonBody.put("StoreId", store_id)
            jsonBody.put("RequestBy", 2)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        Log.i("TAG", "prepareAddressListJson: $jsonBody")
        return jsonBody.toString()
    }

    /**
     * Always returns an empty JSON object, {}. The refresh token is passed separately to
     * getRefreshToken.
     */
    private fun prepareRefreshTokenJson(): String {
        val jsonBody = JSONObject()
        Log.i("TAG", "prepareRefreshTokenJson: $jsonBody")
        return jsonBody.toString()
    }

    /**
     * Follows the same shape as AddressListApi: body and progress dialog in onPreExecute, enqueue
     * in doInBackground, and handling in the Retrofit callback.
     */
    @SuppressLint("StaticFieldLeak")
    inner class RefreshTokenApi : AsyncTask<String?, Int?, String?>() {
        var inputStr: String? = null
        var customDialog: AlertDialog? = null
        override fun onPreExecute() {
            super.onPreExecute()
            inputStr = prepareRefreshTokenJson()
            try {
                val dialogBuilder = AlertDialog.Builder(context)
                val inflater = layoutInflater
                val layout: Int = if (LanguagePreferences(this@AddressActivity).Language()
                        .equals("En")
                ) {
                    R.layout.progress_bar_alert
                } else {
                    R.layout.progress_bar_alert_ar
                }
                val dialogView = inflater.inflate(layout, null)
                dialogBuilder.setView(dialogView)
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
                val displaymetrics = windowManager.defaultDisplay
                val size = Point()
                displaymetrics.getSize(size)
                lp.width = (size.x * 0.45).toInt()
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT
                window.attributes = lp
            } catch (e: Exception) {
            }
        }

        override fun doInBackground(vararg p0: String?): String? {
            val apii = ApiClient.client!!.create(APIInterface::class.java)
            // refreshToken() must be non-null, otherwise !! throws before the call is enqueued.
            apii.getRefreshToken(
                UserPreferences(this@AddressActivity).refreshToken()!!,
                RequestBody.create(
                    "application/json".toMediaTypeOrNull(),
                    inputStr!!
                )
            ).enqueue(object : Callback<RefreshTokenList?> {
                override fun onResponse(
                    call: Call<RefreshTokenList?>,
                    response: Response<RefreshTokenList?>
                ) {
                    if (response.isSuccessful) {
                        val responseBody = response.body()
                        // Only status true saves the tokens and retries. Status false shows no
                        // message, though the dialog is still dismissed below.
                        if (responseBody!!.status!!) {
                            try {
                                // Both tokens are saved before serviceCall, so the new pair is
                                // stored before the list request is sent again. If either token is
                                // null, !! throws, the catch swallows it and no retry happens.
                                UserPreferences(this@AddressActivity).TokenData(
                                    responseBody.data!!.refreshToken!!,
                                    responseBody.data!!.authToken!!
                                )
                               serviceCall()
                            } catch (e: java.lang.Exception) {
                            }
                        }
                    } else {
                        Log.i("TAG", "onrespon: ")
                        try {

                            // A 401 on the refresh itself ends the session through
                            // LogoutAsyncTask. Other codes show the cannot-reach-server toast.
                            if (response.code() == 401) {
                                LogoutAsyncTask(this@AddressActivity).execute()
                            }else{
                                if (LanguagePreferences(this@AddressActivity).Language()
                                        .equals("En", ignoreCase = true)
                                ) {
                                    Toast.makeText(
                                        this@AddressActivity,
                                        R.string.cannot_reach_server,
                                        Toast.LENGTH_SHORT
                                    ).show()
                                } else {
                                    Toast.makeText(
                                        this@AddressActivity,
                                        R.string.cannot_reach_server_ar,
                                        Toast.LENGTH_SHORT
                                    ).show()
                                }
                            }
                        } catch (e: java.lang.Exception) {
                        }
                    }
                    try {
                        if (customDialog != null) {
                            customDialog!!.dismiss()
                        }
                    } catch (e: java.lang.Exception) {
                    }
                }

                // When the refresh gets no HTTP response, nothing is retried. The offline or
                // server toast, chosen by the connectivity string, is shown, and then the dialog
                // is dismissed.
                override fun onFailure(call: Call<RefreshTokenList?>, t: Throwable) {
                    try {
                        if (NetworkUtil.getConnectivityStatusString(this@AddressActivity)
                                .equals(
                                    "Not connected to Internet",
                                    ignoreCase = true
                                )
                        ) {
                            if (LanguagePreferences(this@AddressActivity).Language()
                                    .equals("En", ignoreCase = true)
                            ) {
                                Toast.makeText(
                                    this@AddressActivity,
                                    R.string.str_connection_error,
                                    Toast.LENGTH_SHORT
                                ).show()
                            } else {
                                Toast.makeText(
                                    this@AddressActivity,
                                    R.string.str_connection_error_ar,
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                        } else {
                            if (LanguagePreferences(this@AddressActivity).Language()
                                    .equals("En", ignoreCase = true)
                            ) {
                                Toast.makeText(
                                    this@AddressActivity,
                                    R.string.cannot_reach_server,
                                    Toast.LENGTH_SHORT
                                ).show()
                            } else {
                                Toast.makeText(
                                    this@AddressActivity,
                                    R.string.cannot_reach_server_ar,
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                        }
                    } catch (e: java.lang.Exception) {
                    }
                    Log.i("TAG", "onFailure: $t")
                    try {
                        if (customDialog != null) {
                            customDialog!!.dismiss()
                        }
                    } catch (e: java.lang.Exception) {
                    }
                }
            })
            return null
        }

    }

    /**
     * Re-sends the list request after a successful token refresh, or shows the offline toast. Both
     * branches of save_bool run the same steps, so the outcome does not depend on the flag.
     */
    fun serviceCall() {
        if (save_bool) {
            if (!NetworkUtil.getConnectivityStatusString(this@AddressActivity)
                    .equals("Not connected to Internet", ignoreCase = true)
            ) {
                AddressListApi().execute()
            } else {
                if (LanguagePreferences(context).Language()
                        .equals("En", ignoreCase = true)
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
        } else {
            if (!NetworkUtil.getConnectivityStatusString(this@AddressActivity)
                    .equals("Not connected to Internet", ignoreCase = true)
            ) {
                AddressListApi().execute()
            } else {
                if (LanguagePreferences(context).Language()
                        .equals("En", ignoreCase = true)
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
     * Companion fields are shared by every AddressActivity instance and persist after it finishes.
     * onCreate overwrites them from each launching intent; pos is forwarded to the map screen and
     * sectionType feeds the list request.
     */
    companion object {
        var item_id = 0
        var catId = 0
        var pos = 0
        var bannerboolean = false
        var str_menu_name = ""
        var storelist = ArrayList<StoreInfoList1>()
        var delivery_boolean = false
        var subcatid = 0
        var item_name = ""
        var sectionType = 0
        private const val REQUEST_CODE_AUTOCOMPLETE = 1
        private const val PLAY_SERVICES_RESOLUTION_REQUEST = 9000
        private val INITIAL_REQUEST = 1337
        private val LOCATION_REQUEST = 3
        /**
         * Holds only the fine-location permission.
         */
        private val LOCATION_PERMS = arrayOf(
            Manifest.permission.ACCESS_FINE_LOCATION
        )
    }

    /**
     * Applies the theme colours and then fetches the list again. The list therefore reloads
     * whenever the screen returns to the foreground, for example after MapViewNewActivity closes.
     */
    override fun onResume() {
        super.onResume()
        // checkThemeColor() must be non-null. When it is true, the stored background and text
        // colours must be strings Color.parseColor accepts, such as "#RRGGBB", or it throws
        // IllegalArgumentException.
        if (UserPreferences(this).checkThemeColor()!!) {
            address_layout.setBackgroundColor(Color.parseColor(UserPreferences(this).backgroundColor()))
            header_name.setTextColor(Color.parseColor(UserPreferences(this).textColor()))
            add.setTextColor(Color.parseColor(UserPreferences(this).textColor()))
            txt_no_record_found.setTextColor(Color.parseColor(UserPreferences(this).textColor()))
        } else {
            // Fixed default colours used when no custom theme is set.
            address_layout.setBackgroundColor(Color.parseColor("#A4B4AB"))
            header_name.setTextColor(Color.parseColor("#FFFFFF"))
            add.setTextColor(Color.parseColor("#FFFFFF"))
            txt_no_record_found.setTextColor(Color.parseColor("#FFFFFF"))
        }
        if (!NetworkUtil.getConnectivityStatusString(this@AddressActivity)
                .equals("Not connected to Internet", ignoreCase = true)
        ) {
            AddressListApi().execute()
        } else {
            if (LanguagePreferences(context).Language()
                    .equals("En", ignoreCase = true)
            ) {
                Toast.makeText(applicationContext, R.string.str_connection_error, Toast.LENGTH_SHORT)
                    .show()
            } else {
                Toast.makeText(applicationContext, R.string.str_connection_error_ar, Toast.LENGTH_SHORT)
                    .show()
            }
        }
    }

    /**
     * Unregistering before super.onDestroy keeps the addressDeleted receiver from starting a
     * request for a destroyed activity.
     */
    override fun onDestroy() {
        LocalBroadcastManager.getInstance(this@AddressActivity)
            .unregisterReceiver(addressDeleted)
        super.onDestroy()
    }

    /**
     * super.onBackPressed runs first and by default finishes the activity. The branches below then
     * start the next screen and call finish again, following the same rules as the back button.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        // confirm1 takes priority over every other flag here, as it does for the back button.
        if (confirm1) {
            //....reset all constants values to its default
            Constants.isvisa = false
            Constants.ismada = false
            Constants.asyncCallbackReceived = false
            Constants.resourcePath = ""
            Constants.payment_type = 0
            Constants.invoice_no = ""
            Constants.currentTime = ""
            Constants.expectedtime = ""
            Constants.orderId = ""
            val confirm = Intent(context, ConfirmationActivity::class.java)
            context.startActivity(confirm)
            finish()
        } else {
            if (!isfragment) {
                if (confirm) {
                    val confirm = Intent(context, CartActivity::class.java)
                    confirm.putExtra("changeAddress", true)
                    context.startActivity(confirm)
                    finish()
                } else {
                    finish()
                }
            } else {
                if (isfragment) {
                    CartFragment.changeAddress = true
                    finish()
                } else {
                    finish()
                }
            }
        }
    }
}
