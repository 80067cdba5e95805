/*
 * Shows a paged list of inbox notifications with a horizontal row of filters, loading each page
 * from a REST endpoint. onCreate reads the filter and navigation extras, binds the views and
 * starts InboxApi. InboxApi's Retrofit callback appends rows to inboxSearchList, builds the filter
 * list once and rebinds the adapters. A scroll listener asks for the next page when the last
 * loaded row comes into view, using page_no, page_size, no_of_rows and lastvisibleposition as
 * shared paging state. A 403 reply runs RefreshTokenApi, which stores new tokens and calls
 * serviceCall to reload from page one, while a 401 reply starts a logout.
 */
package com.cs.bakeryco.Activities

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Point
import android.graphics.drawable.ColorDrawable
import android.os.AsyncTask
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.cs.bakeryco.Adapters.InboxFilterListAdapter
import com.cs.bakeryco.Adapters.InboxListAdapter
import com.cs.bakeryco.MainActivity
import com.cs.bakeryco.Models.InboxFilterList
import com.cs.bakeryco.Models.InboxList
import com.cs.bakeryco.Models.InboxSearchList
import com.cs.bakeryco.Models.RefreshTokenList
import com.cs.bakeryco.R
import com.cs.bakeryco.Rest.APIInterface
import com.cs.bakeryco.Rest.ApiClient
import com.cs.bakeryco.Utils.LanguagePreferences
import com.cs.bakeryco.Utils.UserPreferences
import com.cs.bakeryco.Widgets.LogoutAsyncTask
import com.cs.bakeryco.Widgets.NetworkUtil

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody

import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class InboxActivity : AppCompatActivity() {
    /**
     * Set to this activity in onCreate. RefreshTokenApi builds its dialog and some of its toasts
     * from it, so it must be assigned before that task runs.
     */
    lateinit var context: Context;

    /**
     * Rebuilt on every successful inbox response and bound to inbox_list, each time over the same
     * inboxSearchList instance.
     */
    lateinit var madapter: InboxListAdapter;
    /**
     * Adapter for the filter row. It is created only inside the loading branch of the first
     * successful response, over inboxFilterList.
     */
    lateinit var mfilterAdapter: InboxFilterListAdapter;

    /* Global Data Type */
    var inboxSearchList: ArrayList<InboxSearchList> = ArrayList()
    /**
     * Entries shown in filter_list: a leading "All" entry with id 0, followed by the server's
     * filters in the order they arrive.
     */
    var inboxFilterList: ArrayList<InboxFilterList> = ArrayList()

    lateinit var main_layout: RelativeLayout
    lateinit var header_name: TextView
    lateinit var back_btn: ImageView
    lateinit var inbox_list: RecyclerView
    lateinit var filter_list: RecyclerView
    lateinit var txt_no_record_found: TextView

    /**
     * Position of the last visible row, read from the inbox layout manager on every scroll event.
     */
    var lastVisibleItem = 0;
    /**
     * Threshold the scroll listener must pass before it asks for another page. The start value 8
     * sits just below index 9, the last row of a first page of 10, and after each request it moves
     * to the row that triggered it.
     */
    var lastvisibleposition = 8;
    /**
     * 1-based page number sent as PageNumber. It is raised before each next-page request and
     * lowered again when that request fails, so it names the page last asked for.
     */
    var page_no = 1;
    /**
     * Rows per page. It is sent as PageSize and multiplied by page_no in the scroll listener's
     * check for remaining rows.
     */
    var page_size: Int = 10;
    /**
     * True until the first successful inbox response builds the filter row. Nothing in this class
     * sets it back, so later pages and reloads from serviceCall keep the existing filters.
     */
    var loading: Boolean = true;
    /**
     * Total row count from the server, taken from the totalRowCount of the last notification in
     * the latest response. It keeps its previous value when a page has no notifications.
     */
    var no_of_rows: Int = 0;
    /**
     * When true, leaving this screen restarts MainActivity in a cleared task instead of only
     * finishing. The value comes from the "navigateToMain" extra.
     */
    var navigateToMain = false;

    companion object {
        /**
         * Kept in the companion, so all instances share one value. onCreate resets it to 0, then
         * reads the "filterId" extra, and prepareInboxJson sends it as FilterId.
         */
        var filterId: Int = 0;
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This comparison with "En" is case-sensitive, so any other language value, including
        // "en", selects the Arabic layout.
        if (LanguagePreferences(this).Language().equals("En", false)) {
            setContentView(R.layout.activity_inbox)
        } else {
            setContentView(R.layout.activity_inbox_ar)
        }
        // Lets content draw behind the system bars. The insets listener then pads main_layout by
        // the bar sizes so content is not hidden under them.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main_layout)) { v, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
            insets
        }
        enableEdgeToEdge();
        context = this@InboxActivity
        // The lists are cleared and filterId reset before the extras are read, so each creation
        // starts from empty rows and a fresh filter value.
        inboxSearchList.clear()
        inboxFilterList.clear()
        filterId = 0
        try {
            filterId = intent.getIntExtra("filterId", 0);
        } catch (e: Exception) {
            filterId = 0
        }
        try {
            navigateToMain = intent.getBooleanExtra("navigateToMain",false);
        } catch (e: Exception) {
            navigateToMain = false;
        }
        Log.i("TAG", "filterId: " + filterId)
        main_layout = findViewById(R.id.main_layout);
        header_name = findViewById(R.id.header_name);
        back_btn = findViewById(R.id.back_btn);
        inbox_list = findViewById(R.id.inbox_list);
        filter_list = findViewById(R.id.filter_list);
        txt_no_record_found = findViewById(R.id.txt_no_record_found);

        // Uses the same exit rule as onBackPressed. With navigateToMain, NEW_TASK and CLEAR_TASK
        // drop the back stack so MainActivity becomes the only screen.
        back_btn.setOnClickListener {
            if (navigateToMain){
                val intent = Intent(this, MainActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                startActivity(intent)
                finish()
            }else{
                finish()
            }

        }

        // execute runs onPreExecute at once on this thread, so the dialog shows and the body for
        // page 1 is built here. The response callback runs on the main thread after onCreate
        // returns, so the layout managers below are attached before any rows arrive.
        InboxApi().execute()
        val filterLayoutManager =
            LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        filter_list.layoutManager = filterLayoutManager
        val inboxLayoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        inbox_list.layoutManager = inboxLayoutManager
        // Paging is driven from scroll events. The listener runs on every scroll change, and the
        // threshold check keeps it from asking for the same page twice.
        inbox_list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                lastVisibleItem = inboxLayoutManager.findLastVisibleItemPosition();
                // Load the next page once the last loaded item becomes visible
                if (lastvisibleposition < lastVisibleItem) {

                    // A page is fetched only when the very last loaded row is visible and more
                    // rows remain. With page_size 10 and no_of_rows 25, row 9 asks for page 2
                    // (1*10 <= 25) and row 19 asks for page 3 (2*10 <= 25). At row 24 the check
                    // 3*10 <= 25 fails, so loading stops.
                    if (lastVisibleItem == inboxSearchList.size - 1) {
                        if (page_no * page_size <= no_of_rows) {
                            page_no++;
                            // page_no is raised before execute because onPreExecute builds the
                            // request body from it immediately. Moving lastvisibleposition to the
                            // triggering row stops later scroll events from requesting again until
                            // a longer list arrives.
                            InboxApi().execute()
                            lastvisibleposition = lastVisibleItem
                        }
                    }

                }
            }
        })

    }

    /**
     * Runs the default back handling first, then applies the same navigateToMain rule as back_btn.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        if (navigateToMain){
            val intent = Intent(this, MainActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            startActivity(intent)
            finish()
        }else{
            finish()
        }
    }

    /**
     * Builds the inbox request body from the current paging state and filterId; FlagId and
     * RequestBy are fixed. For example, page 2 with filter 3 gives
     * {"PageNumber":2,"PageSize":10,"FlagId":1,"FilterId":3,"RequestBy":2}.
     */
    private fun prepareInboxJson(): String {
        val myData = JSONObject()
        try {
            myData.put("PageNumber", page_no)
            myData.put("PageSize", page_size)
            myData.put("FlagId", 1)
            myData.put("FilterId", filterId)
            myData.put("RequestBy", 2)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        Log.i("TAG", "prepareInboxJson: " + myData)
        return myData.toString()
    }

    /**
     * Loads one page of the inbox. onPreExecute captures the request body and shows a
     * non-cancelable progress dialog. doInBackground only enqueues the Retrofit call, so all
     * result handling and the dialog dismissal happen in the callbacks, not in onPostExecute.
     */
    inner class InboxApi : AsyncTask<String, Int, String>() {
        lateinit var inputStr: String;
        var customDialog: AlertDialog? = null
        override fun onPreExecute() {
            super.onPreExecute()
            inputStr = prepareInboxJson();
            val mBuilder = AlertDialog.Builder(this@InboxActivity)
            val inflater = layoutInflater
            // Picks the progress layout by the same case-sensitive language rule as onCreate.
            val dialogView: View =
                inflater.inflate(
                    if (LanguagePreferences(this@InboxActivity).Language()
                            .equals("En", false)
                    ) R.layout.progress_bar_alert else R.layout.progress_bar_alert_ar,
                    null
                )
            mBuilder.setView(dialogView)
            mBuilder.setCancelable(false)
            customDialog = mBuilder.create()
            try {
                // show can throw BadTokenException when the activity window is no longer valid.
                // The exception is logged and the sizing below still runs.
                customDialog!!.show()
            } catch (e: WindowManager.BadTokenException) {
                //use a log message
                Log.e("WindowManagerBad ", e.toString())
            }
            val lp = WindowManager.LayoutParams()
            customDialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            lp.copyFrom(customDialog!!.window!!.attributes)
            val display = windowManager.defaultDisplay
            val size = Point()
            display.getSize(size)
            val width = size.x
            // The dialog gets a transparent background and 45% of the screen width, for example
            // 486 px on a 1080 px display, with a height that fits its content.
            lp.width = (width * 0.45).toInt()
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
            customDialog!!.window!!.attributes = lp
        }

        override fun doInBackground(vararg params: String?): String? {
            val inbox: Call<InboxList>? = ApiClient.getClient()!!.create(APIInterface::class.java)
                .getInbox(
                    inputStr.toRequestBody("application/json".toMediaTypeOrNull())
                );
            // enqueue returns at once, so doInBackground returns null before any response arrives.
            // The task finishing therefore says nothing about the request.
            inbox!!.enqueue(object : Callback<InboxList> {
                override fun onResponse(

                    call: Call<InboxList>, response: Response<InboxList>
                ) {
                    Log.d("TAG", "inbox: " + response)
                    if (response.isSuccessful) {
                        val mInbox: InboxList = response.body()!!
                        try {
                            if (mInbox.status) {

                                if (loading) {
                                    loading = false;
                                    inboxFilterList.clear();
                                    // The "All" entry is added only when the server sends at least
                                    // one filter. With an empty filter list, the adapter is bound
                                    // to an empty list.
                                    if (mInbox.data!!.filters!!.size != 0) {
                                        val list1 = InboxFilterList();
                                        list1.setFilterAr("" + resources.getString(R.string.all_ar))
                                        list1.setFilterEn("" + resources.getString(R.string.all))
                                        list1.setId(0)
                                        inboxFilterList.add(list1)
                                        for (i in 0..mInbox.data!!.filters!!.size - 1) {
                                            val list2 = InboxFilterList();
                                            list2.setFilterAr(
                                                mInbox.data!!.filters!!.get(i)!!.filterAr!!
                                            )
                                            list2.setFilterEn(
                                                mInbox.data!!.filters!!.get(i)!!.filterEn!!
                                            )
                                            list2.setId(mInbox.data!!.filters!!.get(i)!!.id)
                                            inboxFilterList.add(list2)
                                        }
                                    }
                                    // Binding here, inside the loading branch, means the filter
                                    // adapter is set once per activity instance.
                                    mfilterAdapter = InboxFilterListAdapter(this@InboxActivity, inboxFilterList)
                                    filter_list.adapter = mfilterAdapter
                                }

                                // Each page's rows are appended to inboxSearchList, so the list
                                // grows across pages until serviceCall clears it. A null field hit
                                // by !! throws into the catch below, which silently ends handling
                                // of that response.
                                for (i in 0..mInbox.data!!.notification!!.size - 1) {
                                    val list = InboxSearchList();
                                    list.setInbox_pn_type(mInbox.data!!.notification!!.get(i)!!.pNType)
                                    list.setInbox_icon(mInbox.data!!.notification!!.get(i)!!.icon!!)
                                    list.setInbox_img(mInbox.data!!.notification!!.get(i)!!.image!!)
                                    list.setInbox_msg(mInbox.data!!.notification!!.get(i)!!.messageEn!!)
                                    list.setInbox_msgAr(mInbox.data!!.notification!!.get(i)!!.messageAr!!)
                                    list.setInbox_scheduleDate(mInbox.data!!.notification!!.get(i)!!.scheduleDate!!)
                                    inboxSearchList.add(list)
                                    no_of_rows = mInbox.data!!.notification!!.get(i)!!.totalRowCount;

                                }

                                // The "no record" text follows the whole accumulated list, not
                                // just this page.
                                if (inboxSearchList.size == 0) {
                                    txt_no_record_found.visibility = View.VISIBLE
                                } else {
                                    txt_no_record_found.visibility = View.GONE
                                }

                                if (inboxSearchList.size != 0) {
                                    // Asks the layout manager to show row size - 10, which is the
                                    // first row of a full newest page. With 20 rows, that is row
                                    // 10.
                                    inbox_list.layoutManager!!.scrollToPosition(inboxSearchList.size - 10);
                                }

                                madapter =
                                    InboxListAdapter(this@InboxActivity, inboxSearchList, this@InboxActivity)
                                inbox_list.adapter = madapter
                                madapter.notifyDataSetChanged()

                            } else {
                                // A false status shows the server's own message in the user's
                                // language. These checks compare "En" ignoring case, unlike the
                                // layout choice in onCreate.
                                if (LanguagePreferences(this@InboxActivity).Language().equals("En", true)) {
                                    Toast.makeText(
                                        this@InboxActivity,
                                        mInbox.messageEn,
                                        Toast.LENGTH_SHORT
                                    ).show()
                                } else {
                                    Toast.makeText(
                                        this@InboxActivity,
                                        mInbox.messageAr,
                                        Toast.LENGTH_SHORT
                                    ).show()
                                }
                            }

                        } catch (e: Exception) {

                        }
                    } else {
                        try {
                            // A 403 is treated as an expired token. If the device reports a
                            // connection, RefreshTokenApi renews the tokens and serviceCall
                            // reloads from page one; otherwise only a connection error is shown.
                            if (response.code() == 403) {
                                val status = NetworkUtil.getConnectivityStatusString(this@InboxActivity)
                                if (!status.equals("Not connected to Internet", true)) {
                                    RefreshTokenApi().execute()
                                } else {
                                    if (LanguagePreferences(this@InboxActivity).Language().equals("En", true)) {
                                        Toast.makeText(
                                            this@InboxActivity,
                                            R.string.str_connection_error,
                                            Toast.LENGTH_SHORT
                                        ).show()
                                    } else {
                                        Toast.makeText(
                                            this@InboxActivity,
                                            R.string.str_connection_error_ar,
                                            Toast.LENGTH_SHORT
                                        ).show()
                                    }
                                }
                            } else if (response.code() == 401) {
                                // A 401 hands control to LogoutAsyncTask.
                                LogoutAsyncTask(this@InboxActivity).execute()
                            } else {
                                Log.i("TAG", "onrespon: ")
                                // Other error codes undo the page step taken by the scroll
                                // listener. page_no goes back one and lastvisibleposition drops by
                                // one, e.g. from 9 to 8. Seeing row 9 again then passes the 8 < 9
                                // check and retries page 2.
                                if (page_no > 1) { page_no -= 1; lastvisibleposition -= 1 }
                                if (LanguagePreferences(this@InboxActivity).Language().equals("En", true)) {
                                    Toast.makeText(
                                        this@InboxActivity,
                                        R.string.cannot_reach_server,
                                        Toast.LENGTH_SHORT
                                    ).show()
                                } else {
                                    Toast.makeText(
                                        this@InboxActivity,
                                        R.string.cannot_reach_server_ar,
                                        Toast.LENGTH_SHORT
                                    ).show()
                                }

                            }
                        } catch (e: Exception) {

                        }
                    }
                    // Dismissal sits outside the try blocks above, so the dialog closes whatever
                    // the response held, even when handling threw.
                    try {
                        if (customDialog != null) customDialog!!.dismiss()
                    } catch (e: Exception) {

                    }

                }

                // Called on a transport failure. The connectivity string chooses between a
                // no-connection message and a cannot-reach-server message, then the page step is
                // undone as for other HTTP errors.
                override fun onFailure(
                    call: Call<InboxList>,
                    t: Throwable,
                ) {
                    try {
                        val status = NetworkUtil.getConnectivityStatusString(this@InboxActivity)
                        if (status.equals("Not connected to Internet", true)) {
                            if (LanguagePreferences(this@InboxActivity).Language().equals("En", true)) {
                                Toast.makeText(
                                    this@InboxActivity,
                                    R.string.str_connection_error,
                                    Toast.LENGTH_SHORT
                                ).show()
                            } else {
                                Toast.makeText(
                                    this@InboxActivity,
                                    R.string.str_connection_error_ar,
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                        } else {
                            if (LanguagePreferences(this@InboxActivity).Language().equals("En", true)) {
                                Toast.makeText(
                                    this@InboxActivity,
                                    R.string.cannot_reach_server,
                                    Toast.LENGTH_SHORT
                                ).show()
                            } else {
                                Toast.makeText(
                                    this@InboxActivity,
                                    R.string.cannot_reach_server_ar,
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                        }
                        Log.i("TAG", "onFailure: " + t)
                        if (page_no > 1) { page_no -= 1; lastvisibleposition -= 1 }
                        if (customDialog != null) customDialog!!.dismiss()
                    } catch (e: Exception) {

                    }

                }
            })
            return null;
        }
    }

    /**
     * Builds the refresh request body as a JSON object with no fields. The refresh token is passed
     * separately to getRefreshToken, read from UserPreferences.
     */
    private fun prepareRefreshTokenJson(): String {
        val myData = JSONObject()
        Log.i("TAG", "prepareRefreshTokenJson: " + myData)
        return myData.toString()
    }

    /**
     * Renews the tokens after a 403 from the inbox call. It follows the same shape as InboxApi,
     * but the whole dialog setup is wrapped in a try. inputStr is assigned before that try, so the
     * request body exists even if the dialog setup fails.
     */
    inner class RefreshTokenApi : AsyncTask<String, Int, String>() {
        lateinit var inputStr: String;
        var customDialog: androidx.appcompat.app.AlertDialog? = null
        override fun onPreExecute() {
            super.onPreExecute()
            inputStr = prepareRefreshTokenJson();
            try {
                // Uses the AndroidX AlertDialog builder with the stored context, while InboxApi
                // uses the framework AlertDialog.
                val mBuilder = androidx.appcompat.app.AlertDialog.Builder(context)
                val inflater = layoutInflater
                val dialogView: View =
                    inflater.inflate(
                        if (LanguagePreferences(this@InboxActivity).Language()
                                .equals("En", false)
                        ) R.layout.progress_bar_alert else R.layout.progress_bar_alert_ar,
                        null
                    )
                mBuilder.setView(dialogView)
                mBuilder.setCancelable(false)
                customDialog = mBuilder.create()
                try {
                    customDialog!!.show()
                } catch (e: WindowManager.BadTokenException) {
                    //use a log message
                    Log.e("WindowManagerBad ", e.toString())
                }
                val lp = WindowManager.LayoutParams()
                customDialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                lp.copyFrom(customDialog!!.window!!.attributes)
                val display = windowManager.defaultDisplay
                val size = Point()
                display.getSize(size)
                val width = size.x
                lp.width = (width * 0.45).toInt()
                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
                customDialog!!.window!!.attributes = lp
            } catch (e: Exception) {

            }
        }

        override fun doInBackground(vararg params: String?): String? {
            val refreshToken: Call<RefreshTokenList>? =
                ApiClient.getClient()!!.create(APIInterface::class.java)
                    .getRefreshToken(
                        UserPreferences(this@InboxActivity).refreshToken()!!,
                        inputStr.toRequestBody("application/json".toMediaTypeOrNull())
                    );
            refreshToken!!.enqueue(object : Callback<RefreshTokenList> {
                override fun onResponse(
                    call: Call<RefreshTokenList>, response: Response<RefreshTokenList>,
                ) {
                    if (response.isSuccessful) {
                        val mRefreshToken: RefreshTokenList = response.body()!!
                        // A reply with a false status changes nothing except closing the dialog.
                        // Only a true status stores the tokens and triggers the reload.
                        if (mRefreshToken.status) {
                            try {
                                // Stores the refresh token and auth token, then reloads the inbox
                                // from page one. A missing token in the reply throws at !! and is
                                // swallowed, so no reload happens.
                                UserPreferences(this@InboxActivity).TokenData(
                                    mRefreshToken.data!!.refreshToken!!,
                                    mRefreshToken.data!!.authToken!!
                                )
                                serviceCall();
                            } catch (e: Exception) {

                            }
                        }

                    } else {
                        Log.i("TAG", "onrespon: ")
                        try {
                            // A 401 during refresh logs the user out. Any other code only shows a
                            // server error.
                            if (response.code() == 401) {
                                LogoutAsyncTask(this@InboxActivity).execute()
                            } else {
                                if (LanguagePreferences(context).Language().equals("En", true)) {
                                    Toast.makeText(
                                        this@InboxActivity,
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
                        } catch (e: Exception) {

                        }
                    }
                    try {
                        if (customDialog != null) customDialog!!.dismiss()
                    } catch (e: Exception) {

                    }

                }

                // Uses the same connectivity-based message choice as InboxApi's onFailure. There
                // is no paging rollback because this call does not touch paging state.
                override fun onFailure(
                    call: Call<RefreshTokenList>,
                    t: Throwable,
                ) {
                    try {
                        val status = NetworkUtil.getConnectivityStatusString(this@InboxActivity)
                        if (status.equals("Not connected to Internet", true)) {
                            if (LanguagePreferences(context).Language().equals("En", true)) {
                                Toast.makeText(
                                    this@InboxActivity,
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
                            if (LanguagePreferences(context).Language().equals("En", true)) {
                                Toast.makeText(
                                    this@InboxActivity,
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
                    } catch (e: Exception) {

                    }
                    Log.i("TAG", "onFailure: " + t)
                    try {
                        if (customDialog != null) customDialog!!.dismiss()
                    } catch (e: Exception) {

                    }

                }
            })
            return null;
        }
    }

    /**
     * Restarts the inbox from scratch: page_no returns to 1, the scroll threshold to 8, and the
     * rows are cleared before a new InboxApi runs. Filters are not rebuilt because loading stays
     * false. no_of_rows keeps its old value until the new page arrives.
     */
    fun serviceCall() {
        page_no = 1;
        lastvisibleposition = 8;
        inboxSearchList.clear();
        val status = NetworkUtil.getConnectivityStatusString(this@InboxActivity)
        // Compares NetworkUtil's string with "Not connected to Internet", ignoring case. Any other
        // string counts as connected.
        if (!status.equals("Not connected to Internet", true)) {
            InboxApi().execute()
        } else {
            if (LanguagePreferences(this@InboxActivity).Language().equals("En", true)) {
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

    /**
     * Applies colors on every resume, so they follow the current preference values. When
     * checkThemeColor is true it uses the background and text colors stored in UserPreferences;
     * otherwise it uses the resource colors.
     */
    override fun onResume() {
        super.onResume()
        if (UserPreferences(this@InboxActivity).checkThemeColor()!!) {
            main_layout.setBackgroundColor(
                Color.parseColor(
                    UserPreferences(
                        this@InboxActivity
                    ).backgroundColor()
                )
            )
            header_name.setTextColor(Color.parseColor(UserPreferences(this@InboxActivity).textColor()))
            txt_no_record_found.setTextColor(Color.parseColor(UserPreferences(this@InboxActivity).textColor()))
        } else {
            main_layout.setBackgroundColor(resources.getColor(R.color.backgroundColor))
            header_name.setTextColor(resources.getColor(R.color.white))
            txt_no_record_found.setTextColor(resources.getColor(R.color.white))
        }
    }

}
