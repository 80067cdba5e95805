/*
 * Shows the user's wallet history screen. Balances passed in the launching intent are formatted
 * into header fields, and transaction rows are fetched from the server one page at a time into a
 * RecyclerView. onCreate binds the views and starts the first request through serviceCall. After
 * that, a scroll listener raises page_no and runs WalletHistoryApi again when the last loaded row
 * comes into view. Each response appends only rows whose id has not been seen and stores the
 * server's total row count in no_of_rows, which limits further paging. A 403 reply runs
 * RefreshTokenApi, which saves new tokens and calls serviceCall again; a 401 logs the user out.
 */
package com.cs.bakeryco.Activities

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.Point
import android.graphics.drawable.ColorDrawable
import android.os.AsyncTask
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.cs.bakeryco.Adapters.WalletHistoryAdapter
import com.cs.bakeryco.Constants
import com.cs.bakeryco.Models.RefreshTokenList
import com.cs.bakeryco.Models.WalletHistoryList
import com.cs.bakeryco.Models.WalletHistorySearchList
import com.cs.bakeryco.R
import com.cs.bakeryco.Rest.APIInterface
import com.cs.bakeryco.Rest.ApiClient
import com.cs.bakeryco.Utils.LanguagePreferences
import com.cs.bakeryco.Utils.UserPreferences
import com.cs.bakeryco.Widgets.LogoutAsyncTask
import com.cs.bakeryco.Widgets.NetworkUtil

import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.ArrayList
import java.util.Locale

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody

import org.json.JSONException
import org.json.JSONObject

import pl.droidsonroids.gif.GifImageView

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class WalletHistoryActivity : AppCompatActivity() {
    lateinit var main_layout: RelativeLayout
    lateinit var back_btn: ImageView
    lateinit var header_name: TextView
    lateinit var txt_wallet_balance: TextView
    lateinit var txt_current_balance: TextView
    lateinit var txt_sar: TextView
    lateinit var txt_no_record_found: TextView
    lateinit var txt_cashback: TextView
    /**
     * Balances read from the intent extras in onCreate. They are only formatted for display and
     * are never changed by the server responses.
     */
    var total_amount = 0.00
    var wallet = 0.00
    var cashBack = 0.00
    /**
     * Holds every row loaded so far, across all pages. Each response appends to this list, and a
     * new adapter is built over it.
     */
    var walletHistorySearchList = ArrayList<WalletHistorySearchList>()
    /**
     * Holds the server ids of the rows in walletHistorySearchList, kept as strings. A row whose id
     * is already here is skipped, so a page that is delivered twice adds no duplicate rows.
     */
    var id = ArrayList<String>()
    /**
     * page_no counts from 1 and is read by prepareWalletHistoryJson when each request is built.
     * page_size is the number of rows asked for per page.
     */
    var page_no = 1
    var page_size=10
    /**
     * The scroll position that must be passed before the next page is requested. Starting at 8
     * means the first page (indices 0..9) triggers paging only when index 9 is visible. It is then
     * moved up to the position that triggered each request.
     */
    var lastvisibleposition = 8
    /**
     * The total row count reported by the server on the last new row received. Paging stops once
     * page_no * page_size exceeds it.
     */
    var no_of_rows = 0
    lateinit var loading_gif: GifImageView
    lateinit var madapter: WalletHistoryAdapter
    lateinit var history_list: RecyclerView
    lateinit var recharge_card: CardView
    lateinit var history_list_layout: RelativeLayout
    lateinit var wallet_cashback_layout: LinearLayout
    var lastVisibleItem = 0
    lateinit var decimalFormat: DecimalFormat
    /**
     * DecimalFormat groups by the digits after the last comma, so this pattern groups in threes.
     * For example, 1234567.5 becomes "1,234,567.50". The fixed en-US locale keeps '.' and ',' as
     * separators on any device.
     */
    var patern="##,##,##0.00"
    val locale=Locale("en", "US")
    @SuppressLint("MissingInflatedId")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Chooses the English or Arabic layout by the stored language. Both layouts must define
        // every view id looked up below.
        if (LanguagePreferences(this@WalletHistoryActivity).Language()=="En") {
            setContentView(R.layout.activity_wallet_history)
        } else {
            setContentView(R.layout.activity_wallet_history_ar)
        }
        // Draws the content behind the system bars. The insets listener then pads main_layout by
        // the bar sizes so the views stay clear of them.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main_layout)) { v, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
            insets
        }
        enableEdgeToEdge()
        // The cast relies on the number instance for en-US being a DecimalFormat. The pattern is
        // applied afterwards so it replaces the locale default.
        decimalFormat = NumberFormat.getNumberInstance(locale) as DecimalFormat
        decimalFormat.applyPattern(patern)
        try {
            // A missing extra yields 0.00. Any exception resets all three values together, so the
            // header never shows a mix of real and default values.
            total_amount = intent.getDoubleExtra("total_amount", 0.00)
            wallet = intent.getDoubleExtra("wallet", 0.00)
            cashBack = intent.getDoubleExtra("cash_back", 0.00)
        } catch (e: Exception) {
            total_amount = 0.00
            wallet = 0.00
            cashBack = 0.00
        }
        // Starts paging from an empty state so the id-based duplicate check begins fresh.
        walletHistorySearchList.clear()
        id.clear()
        main_layout = findViewById(R.id.main_layout)
        header_name = findViewById(R.id.header_name)
        back_btn = findViewById(R.id.back_btn)
        txt_wallet_balance = findViewById(R.id.txt_wallet_balance)
        txt_cashback = findViewById(R.id.txt_cashback)
        txt_current_balance = findViewById(R.id.txt_current_balance)
        txt_sar = findViewById(R.id.txt_sar)
        txt_no_record_found = findViewById(R.id.txt_no_record_found)
        recharge_card = findViewById(R.id.recharge_card)
        history_list_layout = findViewById(R.id.history_list_layout)
        wallet_cashback_layout = findViewById(R.id.wallet_cashback_layout)
        history_list = findViewById(R.id.history_list)
        loading_gif = findViewById(R.id.loading_gif)

        if (LanguagePreferences(this@WalletHistoryActivity).Language() == "En")
        {
            txt_sar.setText("~"+ resources.getString(R.string.riyal_space))
        } else {
            txt_sar.setText("~"+ resources.getString(R.string.riyal_space))
        }
        // The cashback row is shown only for a non-zero amount. For example, 0.0 hides it and 5.0
        // shows "5.00".
        if (cashBack==0.00)
        {
            wallet_cashback_layout.visibility = View.GONE
        }
        else
        {
            wallet_cashback_layout.visibility = View.VISIBLE
        }
        txt_current_balance.text=""+ decimalFormat.format(total_amount)
        txt_wallet_balance.text=""+ decimalFormat.format(wallet)
        txt_cashback.text=""+ decimalFormat.format(cashBack)
        // The recharge card is always hidden on this screen.
        recharge_card.visibility = View.GONE
        back_btn.setOnClickListener {
            finish()
        }

        val linearLayoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        history_list.layoutManager = linearLayoutManager
        // Request the next page once the last loaded item scrolls into view
        history_list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition()
                Log.i("TAG", "lastVisibleIteml: $lastVisibleItem")
                // Fires only when the very last loaded row is visible and lies past the last
                // trigger point. With 10 rows, index 9 > 8 passes. Later scroll events at index 9
                // fail, because lastvisibleposition has become 9.
                if (lastvisibleposition < lastVisibleItem && lastVisibleItem == walletHistorySearchList!!.size - 1) {
                    // With no_of_rows = 25, the pages go as follows. Page 1 (10 <= 25) requests
                    // page 2. At 20 rows, 20 <= 25 requests page 3. At 25 rows, 30 <= 25 fails and
                    // paging stops.
                    if (page_no * page_size <= no_of_rows) {
                        // page_no is raised before execute because the request body is built in
                        // onPreExecute from the current page_no.
                        page_no += 1
                        Log.i(
                            "TAG",
                            "lastVisiblePostion: $lastvisibleposition lastVisibleItem: $lastVisibleItem walletHistorySearchList!!.size: ${walletHistorySearchList!!.size}"
                        )
                        Log.i("TAG", "PageNo: $page_no PageSize: $page_size noOfRows: $no_of_rows")
                        WalletHistoryApi().execute()
                        // Moving the trigger point to the current position stops repeated scroll
                        // callbacks from sending the same page again before its response arrives.
                        lastvisibleposition = lastVisibleItem
                    }
                }
            }
        })

        // Starts the first page request, or only shows a connection toast when offline.
        serviceCall()

    }
    /**
     * Builds the JSON body for one history page from the stored user id and the current page_no
     * and page_size. A JSONException is only printed, so the body may hold only the fields added
     * before the failure.
     */
    private fun prepareWalletHistoryJson(): String {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("UserId", UserPreferences(this).userId())
            jsonObject.put("FlagId", "1")
            jsonObject.put("PageNo", page_no)
            jsonObject.put("PageSize", page_size)
            jsonObject.put("RequestBy", 2)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        Log.i("TAG", "prepareWalletHistoryJson: $jsonObject")
        return jsonObject.toString()
    }

    // Steps the paging state back after a next-page request that brought no rows, so the same page can be requested again.
    private fun rollbackPage() {
        // Page 1 is never stepped back. Lowering lastvisibleposition by one puts it below the
        // position that triggered the request, so scrolling can trigger the same page again.
        if (page_no > 1) {
            page_no -= 1
            lastvisibleposition -= 1
        }
    }

    /**
     * Sends one page request. doInBackground only enqueues the Retrofit call, so all list, view
     * and paging updates happen in the callbacks rather than in onPostExecute.
     */
    private inner class WalletHistoryApi : AsyncTask<String, Int, String>() {
        var inputStr: String? = null

        override fun onPreExecute() {
            super.onPreExecute()
            // The body is captured here, once per task. A later change to page_no does not affect
            // a request that is already built.
            inputStr = prepareWalletHistoryJson()
            loading_gif.visibility = View.VISIBLE
        }

        override fun doInBackground(vararg strings: String): String? {
            val apiService: APIInterface = ApiClient.getClient()!!.create(APIInterface::class.java)
            val getWalletHistoryList =
                apiService.getWalletHistory(inputStr!!.toRequestBody("application/json".toMediaTypeOrNull()))
            // enqueue returns at once, and Retrofit on Android delivers onResponse and onFailure
            // on the main thread. That is why these callbacks can touch views directly.
            getWalletHistoryList!!.enqueue(object : Callback<WalletHistoryList> {
                override fun onResponse(
                    call: Call<WalletHistoryList>,
                    response: Response<WalletHistoryList>
                ) {
                    if (response.isSuccessful) {
                        val walletHistoryList = response.body()
                        // A successful HTTP reply with status false carries a server message in
                        // both languages. That message is shown in a dialog instead of adding
                        // rows.
                        if (walletHistoryList!!.status) {
                            try {
                                for (i in walletHistoryList.data.indices) {
                                    // Skips rows whose id is already held. Only new rows are
                                    // copied field by field into a WalletHistorySearchList and
                                    // recorded in id.
                                    if (!id.contains(walletHistoryList.data[i].id.toString())) {
                                        val searchedOrderList = WalletHistorySearchList()
                                        searchedOrderList.invoiceNo =
                                            walletHistoryList.data[i].invoiceNo
                                        searchedOrderList.amount =
                                            walletHistoryList.data[i].amount
                                        searchedOrderList.createdOn =
                                            walletHistoryList.data[i].createdOn
                                        searchedOrderList.operation =
                                            walletHistoryList.data[i].operation
                                        searchedOrderList.referenceNo =
                                            walletHistoryList.data[i].referenceNo
                                        searchedOrderList.remarks =
                                            walletHistoryList.data[i].remarks
                                        searchedOrderList.totalAmount =
                                            walletHistoryList.data[i].totalAmount
                                        searchedOrderList.totalRowCount =
                                            walletHistoryList.data[i].totalRowCount
                                        searchedOrderList.walletAmount =
                                            walletHistoryList.data[i].walletAmount
                                        searchedOrderList.isCashback =
                                            walletHistoryList.data[i].isCashback
                                        searchedOrderList.cashback =
                                            walletHistoryList.data[i].cashback
                                        searchedOrderList.expiryDate =
                                            walletHistoryList.data[i].expiryDate
                                        walletHistorySearchList.add(searchedOrderList)
                                        id.add(walletHistoryList.data[i].id.toString())
                                        // Updated only from new rows. A page that brings no new
                                        // rows leaves the previous total in place.
                                        no_of_rows = walletHistoryList.data[i].totalRowCount
                                    }
                                }

                                // After the first page, an empty list shows the no-record text in
                                // place of the list layout.
                                if (walletHistorySearchList!!.size == 0) {
                                    txt_no_record_found.visibility = View.VISIBLE
                                    history_list_layout.visibility = View.GONE
                                } else {
                                    txt_no_record_found.visibility = View.GONE
                                    history_list_layout.visibility = View.VISIBLE
                                }

                                if (walletHistorySearchList!!.size != 0) {
                                    // Requests a position 12 rows before the end. For example,
                                    // with 20 rows loaded it asks for position 8.
                                    history_list.layoutManager!!.scrollToPosition(walletHistorySearchList!!.size - 12)
                                }
                                // A fresh adapter is set over the shared list on every response,
                                // so the view is rebound from the whole accumulated list each
                                // time.
                                madapter = WalletHistoryAdapter(this@WalletHistoryActivity, walletHistorySearchList!!)
                                history_list.adapter = madapter
                                madapter!!.notifyDataSetChanged()

                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        } else {
                            val messageEn = walletHistoryList.messageEn
                            if (LanguagePreferences(this@WalletHistoryActivity).Language().equals("En", ignoreCase = true)
                            ) {
                                Constants.showOneButtonAlertDialog(messageEn,resources.getString(R.string.app_name),resources.getString(
                                    R.string.ok
                                ),this@WalletHistoryActivity)
                            } else {
                                Constants.showOneButtonAlertDialog(walletHistoryList.messageAr,resources.getString(R.string.app_name_ar),
                                    resources.getString(R.string.ok_ar),this@WalletHistoryActivity)
                            }
                        }
                    } else if (response.code() == 403) {
                        // On a 403, a connection toast is shown if the device is offline.
                        // Otherwise the token is refreshed, and RefreshTokenApi repeats this
                        // request through serviceCall with the same page_no.
                        if (NetworkUtil.getConnectivityStatusString(this@WalletHistoryActivity).equals("Not connected to Internet", ignoreCase = true)
                        ) {
                            if (LanguagePreferences(this@WalletHistoryActivity).Language().equals("En", ignoreCase = true)
                            ) {
                                Toast.makeText(this@WalletHistoryActivity, R.string.str_connection_error,Toast.LENGTH_SHORT).show()
                            } else {
                                Toast.makeText(this@WalletHistoryActivity, R.string.str_connection_error_ar,Toast.LENGTH_SHORT).show()
                            }
                        } else {
                            RefreshTokenApi().execute()
                        }
                    } else if (response.code() == 401) {
                        // On a 401 the user is logged out, and the page number is kept as it is.
                        LogoutAsyncTask(this@WalletHistoryActivity).execute()
                    } else {
                        // Any other HTTP error steps the paging state back, so a later scroll can
                        // request the same page again.
                        Log.i("TAG", "onrespon: ")
                        rollbackPage()
                        if (LanguagePreferences(this@WalletHistoryActivity).Language().equals("En", ignoreCase = true)
                        ) {
                            Toast.makeText(this@WalletHistoryActivity, R.string.cannot_reach_server,Toast.LENGTH_SHORT).show()
                        } else {
                            Toast.makeText(this@WalletHistoryActivity, R.string.cannot_reach_server_ar,Toast.LENGTH_SHORT).show()
                        }
                    }

                    // The loading GIF is hidden after every kind of response. This is skipped once
                    // the activity is finishing.
                    if (!isFinishing) {
                        try {
                            loading_gif.visibility = View.GONE
                        } catch (e: Exception) {
                        }
                    }

                }

                // This runs when the request could not complete. The toast tells "offline" apart
                // from "server not reached", and the page is then stepped back as for an HTTP
                // error.
                override fun onFailure(call: Call<WalletHistoryList>, t: Throwable) {
                    if (NetworkUtil.getConnectivityStatusString(this@WalletHistoryActivity).equals("Not connected to Internet", ignoreCase = true)
                    ) {
                        if (LanguagePreferences(this@WalletHistoryActivity).Language().equals("En", ignoreCase = true)
                        ) {
                            Toast.makeText(this@WalletHistoryActivity, R.string.str_connection_error,Toast.LENGTH_SHORT).show()
                        } else {
                            Toast.makeText(this@WalletHistoryActivity, R.string.str_connection_error_ar,Toast.LENGTH_SHORT).show()
                        }
                    } else {
                        if (LanguagePreferences(this@WalletHistoryActivity).Language().equals("En", ignoreCase = true)
                        ) {
                            Toast.makeText(this@WalletHistoryActivity, R.string.cannot_reach_server,Toast.LENGTH_SHORT).show()
                        } else {
                            Toast.makeText(this@WalletHistoryActivity, R.string.cannot_reach_server_ar,Toast.LENGTH_SHORT).show()
                        }
                    }
                    Log.i("TAG", "onFailure: $t")
                    rollbackPage()
                    if (!isFinishing) {
                        try {
                            loading_gif.visibility = View.GONE
                        } catch (e: Exception) {
                        }
                    }
                }
            })
            // The task's result is not used, because the work continues in the enqueued callbacks.
            return null
        }
    }

    /**
     * Checks connectivity before starting a page request. When offline, no task runs, so the
     * loading GIF is never shown. It is called from onCreate and again after a successful token
     * refresh.
     */
    fun serviceCall() {
        if (NetworkUtil.getConnectivityStatusString(this).equals("Not connected to Internet", ignoreCase = true)
        ) {
            if (LanguagePreferences(this@WalletHistoryActivity).Language().equals("En", ignoreCase = true)
            ) {
                Toast.makeText(this@WalletHistoryActivity, R.string.str_connection_error,Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(this@WalletHistoryActivity, R.string.str_connection_error_ar,Toast.LENGTH_SHORT).show()
            }
        } else {
            WalletHistoryApi().execute()
        }
    }

    /**
     * Fetches new tokens using the stored refresh token. A non-cancelable progress dialog is shown
     * while the request is in flight.
     */
    private inner class RefreshTokenApi : AsyncTask<String?, Int?, String?>() {
        var customDialog: AlertDialog? = null
        var inputStr: String? = null
        override fun onPreExecute() {
            super.onPreExecute()
            inputStr = prepareRefreshTokenJson()
            try {
                val alertDialog = AlertDialog.Builder(this@WalletHistoryActivity)
                val mInflater =
                    this@WalletHistoryActivity.layoutInflater
                val mView: View = if (LanguagePreferences(this@WalletHistoryActivity).Language() == "En") {
                    mInflater.inflate(R.layout.progress_bar_alert, null)
                } else {
                    mInflater.inflate(R.layout.progress_bar_alert_ar, null)
                }
                alertDialog.setView(mView)
                // The dialog cannot be dismissed by the user. Only the two callbacks below dismiss
                // it.
                alertDialog.setCancelable(false)
                customDialog = alertDialog.create()
                try {
                    // show() can throw BadTokenException when the activity window is no longer
                    // valid. It is logged so the rest of setup can continue.
                    customDialog!!.show()
                } catch (e: WindowManager.BadTokenException) {
                    Log.e("WindowManagerBad ", e.toString())
                }
                val layoutParams = WindowManager.LayoutParams()
                val window: Window = customDialog!!.window!!
                window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                layoutParams.copyFrom(window.attributes)
                val display =
                    this@WalletHistoryActivity.windowManager.defaultDisplay
                val size = Point()
                display.getSize(size)
                // The dialog width is 45% of the screen width. For example, a 1080 px wide display
                // gives 486 px, and the height wraps its content.
                val screenWidth = (size.x * 0.450).toInt()
                layoutParams.width = screenWidth
                layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
                window.attributes = layoutParams
            } catch (e: Exception) {
            }
        }

        override fun doInBackground(vararg strings: String?): String? {
            val apiService: APIInterface =
                ApiClient.getClient()!!.create(APIInterface::class.java)
            // The stored refresh token is passed to getRefreshToken together with the JSON body
            // built in onPreExecute.
            UserPreferences(this@WalletHistoryActivity).refreshToken()?.let {
                apiService.getRefreshToken(
                    it,
                    inputStr!!.toRequestBody("application/json".toMediaTypeOrNull())
                )
            }.run {
                this!!.enqueue(object : Callback<RefreshTokenList> {
                    override fun onResponse(
                        call: Call<RefreshTokenList>,
                        response: Response<RefreshTokenList>
                    ) {
                        if (response.isSuccessful) {
                            val refreshTokenList = response.body()
                            // On a true status both new tokens are saved before serviceCall runs,
                            // so the repeated history request uses the new auth token. A false
                            // status does nothing except dismiss the dialog.
                            if (refreshTokenList!!.status) {
                                try {
                                    UserPreferences(this@WalletHistoryActivity)
                                        .TokenData(
                                            refreshTokenList.data!!.refreshToken!!,
                                            refreshTokenList.data!!.authToken!!
                                        )
                                    serviceCall()
                                } catch (e: Exception) {
                                }
                            }
                        } else {
                            Log.i("TAG", "onrespon: ")
                            try {
                                // A 401 on the refresh call logs the user out. Other failed codes
                                // only show a toast and do not retry the history request.
                                if (response.code() == 401) {
                                    LogoutAsyncTask(this@WalletHistoryActivity).execute()
                                } else {
                                    if (LanguagePreferences(this@WalletHistoryActivity).Language()
                                            .equals("En", ignoreCase = true)
                                    ) {
                                        Toast.makeText(this@WalletHistoryActivity, R.string.cannot_reach_server,Toast.LENGTH_SHORT).show()
                                    } else {
                                        Toast.makeText(this@WalletHistoryActivity, R.string.cannot_reach_server_ar,Toast.LENGTH_SHORT).show()
                                    }
                                }
                            } catch (e: Exception) {
                            }
                        }
                        // The dialog is dismissed after every kind of response, whether it
                        // succeeded or failed.
                        if (customDialog != null) {
                            customDialog!!.dismiss()
                        }
                    }

                    override fun onFailure(call: Call<RefreshTokenList>, t: Throwable) {
                        try {
                            if (NetworkUtil.getConnectivityStatusString(this@WalletHistoryActivity)
                                    .equals("Not connected to Internet", ignoreCase = true)) {
                                if (LanguagePreferences(this@WalletHistoryActivity).Language()
                                        .equals("En", ignoreCase = true)
                                ) {
                                    Toast.makeText(this@WalletHistoryActivity, R.string.str_connection_error,Toast.LENGTH_SHORT).show()
                                } else {
                                    Toast.makeText(this@WalletHistoryActivity, R.string.str_connection_error_ar,Toast.LENGTH_SHORT).show()
                                }
                            } else {
                                if (LanguagePreferences(this@WalletHistoryActivity).Language()
                                        .equals("En",ignoreCase = true)
                                ) {
                                    Toast.makeText(this@WalletHistoryActivity, R.string.cannot_reach_server,Toast.LENGTH_SHORT).show()
                                } else {
                                    Toast.makeText(this@WalletHistoryActivity, R.string.cannot_reach_server_ar, Toast.LENGTH_SHORT).show()
                                }
                            }
                        } catch (e: Exception) {
                        }
                        Log.i("TAG", "onFailure: $t")
                        // Failure paths also close the dialog, so the non-cancelable progress view
                        // does not stay on screen.
                        if (customDialog != null) {
                            customDialog!!.dismiss()
                        }
                    }
                })
            }
            return null
        }
    }

    /**
     * Builds the request body for the token refresh call. The body holds no fields, and the
     * refresh token itself is passed separately in doInBackground.
     */
    private fun prepareRefreshTokenJson(): String {
        val jsonObject = JSONObject()
        Log.i("TAG", "prepareRefreshTokenJson: $jsonObject")
        return jsonObject.toString()
    }

    override fun onResume() {
        super.onResume()
        // The colors are applied in onResume, so a theme change saved while this screen was in the
        // background shows when it returns. Stored colors are parsed from strings, and otherwise
        // the app's resource colors are used.
        if (UserPreferences(this@WalletHistoryActivity).checkThemeColor()!!) {
            main_layout.setBackgroundColor(Color.parseColor( UserPreferences(this@WalletHistoryActivity).backgroundColor()))
            header_name.setTextColor(Color.parseColor(UserPreferences(this@WalletHistoryActivity).textColor()))
            txt_no_record_found.setTextColor(Color.parseColor(UserPreferences(this@WalletHistoryActivity).textColor()))
        } else {
            main_layout.setBackgroundColor(resources.getColor(R.color.backgroundColor))
            header_name.setTextColor(resources.getColor(R.color.white))
            txt_no_record_found.setTextColor(resources.getColor(R.color.white))
        }
    }
}
