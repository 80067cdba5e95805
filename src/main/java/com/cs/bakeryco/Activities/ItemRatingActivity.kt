/*
 * Collects a rating and comment for each item of an order and sends each rated item to the server.
 * onCreate reads the order's items from the launching intent and builds a parallel list of
 * editable rating entries, which the adapter updates through AddItemRatingDetails. Submitting
 * copies each rated entry into the activity's scratch fields and starts a RatingApi task, whose
 * onPreExecute turns those fields into a JSON body at once on the main thread. A 403 reply starts
 * RefreshTokenApi with that body, which stores new tokens and resends it through serviceCall and
 * retryInputStr. A 401 reply from either request starts a logout.
 */
package com.cs.bakeryco.Activities

import android.app.AlertDialog
import android.content.Context
import android.graphics.Color
import android.graphics.Point
import android.graphics.drawable.ColorDrawable
import android.os.AsyncTask
import android.os.Bundle
import android.util.Log
import android.view.Display
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.cs.bakeryco.R
import com.cs.bakeryco.Adapters.ItemRatingAdapter
import com.cs.bakeryco.Models.ItemRatingDetailsList
import com.cs.bakeryco.Models.OrderDetailsList
import com.cs.bakeryco.Models.RatingList
import com.cs.bakeryco.Models.RefreshTokenList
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

/**
 * Screen that owns the rating list, the submit flow and the token-refresh retry; its inner tasks
 * read and write the fields below.
 */
class ItemRatingActivity : AppCompatActivity() {
    lateinit var main_layout: RelativeLayout
    lateinit var submit_layout: LinearLayout
    lateinit var context: Context
    lateinit var back_btn: ImageView
    lateinit var rating_list: RecyclerView
    lateinit var madapter: ItemRatingAdapter

    /**
     * Items of the order, taken from the intent extra "item_list"; the adapter displays them.
     */
    var item_list: ArrayList<OrderDetailsList.ItemsEntity> = ArrayList()
    /**
     * One editable entry per element of item_list, at the same index, so a position from the
     * adapter addresses both lists.
     */
    var itemRatingDetailsList: ArrayList<ItemRatingDetailsList> = ArrayList()

    /**
     * These five fields hold the entry being sent and are overwritten for each rated entry in the
     * submit loop; prepareRatingJson reads them.
     */
    var itemid = ""
    var OrderId = ""
    var OrderItemId = ""
    var Ratings = ""
    var str_Comment = ""
    /**
     * One-based index of the last entry the submit loop visited; the response handler compares it
     * with the list size when the reply arrives, not when the request was sent.
     */
    var item_count = 0
    /**
     * When not null, RatingApi sends this body instead of building one from the scratch fields;
     * RefreshTokenApi sets it only for the length of one serviceCall.
     */
    var retryInputStr: String? = null

    /**
     * Lets only the first RatingApi of the activity show the progress dialog; later tasks leave
     * customDialog null.
     */
    var loading = true
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_item_rating)


        // The layout draws behind the system bars, and the listener below pads main_layout by the
        // bar insets so content is not hidden under them.
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false)
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main_layout)) { v, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
            insets
        }
        enableEdgeToEdge()

        // The cast fails with an exception if the extra is missing or is not a list, since the
        // result type is not nullable.
        item_list = intent.getSerializableExtra("item_list") as ArrayList<OrderDetailsList.ItemsEntity>
        itemRatingDetailsList.clear()
        context = this@ItemRatingActivity
        main_layout = findViewById(R.id.main_layout)
        submit_layout = findViewById(R.id.submit_layout)
        back_btn = findViewById(R.id.back_btn)
        rating_list = findViewById(R.id.rating_list)


        back_btn.setOnClickListener({ finish() })
        // Copies each item's ids, rating and comment into a new entry, turning the ids and the
        // rating into strings, so edits never touch item_list itself.
        for (item in 0 until item_list.size) {
            val itemRatingList = ItemRatingDetailsList()
            itemRatingList.itemId = item_list[item].itemId.toString()
            itemRatingList.orderId = item_list[item].orderId.toString()
            itemRatingList.orderItemId = item_list[item].orderItemId.toString()
            itemRatingList.ratings = item_list[item].ratingValue.toString()
            itemRatingList.itemComment = item_list[item].ratingComment
            itemRatingDetailsList!!.add(itemRatingList)
        }

        val verticalLayout =
            LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        rating_list.layoutManager = verticalLayout
        // The activity is passed in so the adapter can report edits back through
        // AddItemRatingDetails.
        madapter = ItemRatingAdapter(context, item_list,itemRatingDetailsList, this@ItemRatingActivity)
        rating_list.adapter = madapter

        // Sends a rating request for every rated item; unrated ("0") items are skipped
        submit_layout.setOnClickListener({
            // Records whether any request was started during this click; it keeps an unrated final
            // entry from closing the screen while a reply is still due.
            var sent = false
            for (i in 0 until itemRatingDetailsList.size) {
                // Example: with three entries rated "4", "0" and "0", the first starts a request
                // and sets sent, so reaching the third entry does not finish; with all three at
                // "0", the third entry finishes the screen.
                item_count = i + 1

                if (itemRatingDetailsList[i].ratings!=("0")) {
                    itemid = itemRatingDetailsList[i].itemId
                    OrderId = itemRatingDetailsList[i].orderId
                    OrderItemId = itemRatingDetailsList[i].orderItemId
                    Ratings = itemRatingDetailsList[i].ratings
                    str_Comment = itemRatingDetailsList[i].itemComment

                    // Connectivity is checked for each rated entry, so when offline one toast
                    // appears per rated entry and nothing is sent.
                    val status = NetworkUtil.getConnectivityStatusString(context)
                    if (!status.equals("Not connected to Internet", true)) {
                        RatingApi().execute()
                        sent = true
                    } else {
                        if (LanguagePreferences(context).Language().equals("En", true)) {
                            Toast.makeText(
                                context,
                                resources.getString(R.string.str_connection_error),
                                Toast.LENGTH_SHORT
                            ).show()
                        } else {
                            Toast.makeText(
                                context,
                                resources.getString(R.string.str_connection_error_ar),
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                }
                else{
                    // When the last entry is unrated and no request was sent, the screen closes
                    // straight away.
                    if (item_count==itemRatingDetailsList.size && !sent)
                    {
                        finish()
                    }
                }
            }

        })
    }


    /**
     * Stores the rating and comment for the entry at position; a position outside the list throws
     * IndexOutOfBoundsException.
     */
    fun AddItemRatingDetails(Ratings: String, str_Comment: String,position: Int) {
        itemRatingDetailsList[position].ratings = Ratings
        itemRatingDetailsList[position].itemComment = str_Comment

    }


    /**
     * One rating request: onPreExecute fixes the body and may show the dialog, doInBackground only
     * enqueues the call, and the Retrofit callbacks handle the reply.
     */
    inner class RatingApi() : AsyncTask<String, Int, String>() {
        var inputStr: String? = null
        var customDialog: AlertDialog? = null

        override fun onPreExecute() {
            super.onPreExecute()
            // The body is captured here on the main thread, before the background step, from
            // retryInputStr when set, else from the current itemid, OrderId, OrderItemId, Ratings
            // and str_Comment.
            inputStr = retryInputStr ?: prepareRatingJson()

            // Clearing the flag first means a second task started in the same click does not open
            // another dialog.
            if (loading == true) {
                loading = false
                var alertDialog: AlertDialog.Builder? = null
                var li = layoutInflater
                alertDialog = if (this@ItemRatingActivity != null)
                    AlertDialog.Builder(this@ItemRatingActivity) else null

                var alertview = li.inflate(
                    (if (LanguagePreferences(this@ItemRatingActivity).Language() == "En") R.layout.progress_bar_alert else R.layout.progress_bar_alert_ar),
                    null
                )
                alertDialog!!.setView(alertview)

                alertDialog.setCancelable(false)
                customDialog = alertDialog!!.create()
                // If the window can no longer show a dialog, the error is only logged and the
                // sizing below still runs.
                try {
                    customDialog!!.show()
                } catch (e: WindowManager.BadTokenException) {
                    Log.e("WindowManagerBad ", e.toString());
                }
                var layoutParams = WindowManager.LayoutParams()
                val window: Window = customDialog!!.getWindow()!!
                window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                layoutParams.copyFrom(window.getAttributes())
                val display: Display = this@ItemRatingActivity.getWindowManager().getDefaultDisplay()
                val size = Point()
                display.getSize(size)
                // Example: a display 1080 pixels wide gives a dialog width of (1080 *
                // 0.45).toInt() = 486 pixels.
                val percent = 0.45

                // This makes the dialog take up 45% of the screen width
                layoutParams.width = ((size.x * percent).toInt())
                layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT

                window.setAttributes(layoutParams)


            }

        }

        /**
         * inputStr is already set by onPreExecute, so the assertion holds for tasks started
         * through execute().
         */
        override fun doInBackground(vararg params: String?): String? {
            val apii: APIInterface
            val call: Call<RatingList>?

            val client = ApiClient.client
            apii = client!!.create<APIInterface>(APIInterface::class.java)

            call = apii.getItemRateOrder(
                inputStr!!.toRequestBody("application/json".toMediaTypeOrNull())
            )
            // The call runs asynchronously and its callbacks deliver the outcome; nothing is
            // returned through the AsyncTask result.
            call!!.enqueue(object : Callback<RatingList> {
                override fun onFailure(call: Call<RatingList>, t: Throwable) {
                    val status = NetworkUtil.getConnectivityStatusString(this@ItemRatingActivity)
                    if (status.equals("Not connected to Internet", true)) {
                        if (LanguagePreferences(this@ItemRatingActivity).Language().equals("En", true)) {
                            Toast.makeText(
                                this@ItemRatingActivity,
                                resources.getString(R.string.str_connection_error),
                                Toast.LENGTH_SHORT
                            ).show()
                        } else {
                            Toast.makeText(
                                this@ItemRatingActivity,
                                resources.getString(R.string.str_connection_error_ar),
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    } else {
                        if (LanguagePreferences(this@ItemRatingActivity).Language().equals("En", true)) {
                            Toast.makeText(
                                this@ItemRatingActivity,
                                resources.getString(R.string.cannot_reach_server),
                                Toast.LENGTH_SHORT
                            ).show()
                        } else {
                            Toast.makeText(
                                this@ItemRatingActivity,
                                resources.getString(R.string.cannot_reach_server_ar),
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                    Log.i("TAG", "onFailure: " + t)
                    // customDialog is null for every task after the first, so the check keeps the
                    // dismiss from throwing.
                    if (customDialog != null) {
                        customDialog!!.dismiss()
                    }
                }

                override fun onResponse(
                    call: Call<RatingList>, response: Response<RatingList>
                ) {
                    if (response.isSuccessful) {
                        // A successful HTTP reply with no body throws here.
                        val ratingDetailsList = response.body()!!
                        if (ratingDetailsList.status) {
                            // The screen closes only on a successful reply that finds item_count
                            // equal to the list size.
                            if (item_count==itemRatingDetailsList.size)
                            {
                                finish()
                            }



                        } else {
                            // The server's English message is shown for the "En" language setting,
                            // else its Arabic one.
                            var message = ratingDetailsList.messageEn
                            if (LanguagePreferences(this@ItemRatingActivity).Language().equals("En", true)) {
                                Toast.makeText(this@ItemRatingActivity, message, Toast.LENGTH_SHORT).show()
                            } else {
                                Toast.makeText(
                                    this@ItemRatingActivity,
                                    ratingDetailsList.messageAr,
                                    Toast.LENGTH_SHORT
                                ).show()
                            }

                        }
                    } else if (response.code() == 403) {
                        val status = NetworkUtil.getConnectivityStatusString(this@ItemRatingActivity)
                        if (!status.equals("Not connected to Internet", true)) {
                            // The refresh task carries this request's exact body, so the retry
                            // sends the same item even though the scratch fields may hold a later
                            // one by then.
                            RefreshTokenApi().apply { retryInput = this@RatingApi.inputStr }.execute()
                        } else {
                            if (LanguagePreferences(this@ItemRatingActivity).Language().equals("En", true)) {
                                Toast.makeText(
                                    this@ItemRatingActivity,
                                    resources.getString(R.string.str_connection_error),
                                    Toast.LENGTH_SHORT
                                ).show()
                            } else {
                                Toast.makeText(
                                    this@ItemRatingActivity,
                                    resources.getString(R.string.str_connection_error_ar),
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                        }
                    }
                    else if (response.code() == 401) {
                        // A 401 starts a logout instead of a retry.
                        LogoutAsyncTask(this@ItemRatingActivity).execute()
                    } else {
                        Log.i("TAG", "onrespon: ")

                        if (LanguagePreferences(this@ItemRatingActivity).Language().equals("En", true)) {
                            Toast.makeText(
                                this@ItemRatingActivity,
                                resources.getString(R.string.cannot_reach_server),
                                Toast.LENGTH_SHORT
                            ).show()
                        } else {
                            Toast.makeText(
                                this@ItemRatingActivity,
                                resources.getString(R.string.cannot_reach_server_ar),
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }

                    // Reached for every response branch, including 403 and 401, so the dialog
                    // closes even while a refresh or logout runs.
                    if (customDialog != null) {
                        customDialog!!.dismiss()
                    }

                }


            })
            // The null result is never used; onPostExecute is not overridden.
            return null
        }

    }


    /**
     * Builds the rating body from the five scratch fields, so it must run right after the submit
     * loop or a retry sets them.
     */
    private fun prepareRatingJson(): String {
        var inputObj: JSONObject = JSONObject()
        try {
            inputObj.put("ItemId", itemid)
            inputObj.put("OrderId", OrderId)
            inputObj.put("OrderItemId", OrderItemId)
            inputObj.put("Ratings", Ratings)
            inputObj.put("Comment", str_Comment)
            // The value 2 is sent unchanged in every rating request.
            inputObj.put("RequestBy", 2)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        Log.i("TAG", "prepareRatingJson: " + inputObj)
        return inputObj.toString()
    }

    /**
     * Resends a rating built from retryInputStr when set, else from whatever values the rating
     * fields hold now; used after a token refresh.
     */
    fun serviceCall() {
        // A retry goes through the same connectivity check as a submit; when offline the toast
        // uses the application context.
        val status = NetworkUtil.getConnectivityStatusString(this)
        if (!status.equals("Not connected to Internet", true)) {
            RatingApi().execute()
        } else {
            if (LanguagePreferences(this).Language().equals("En", true)) {
                Toast.makeText(
                    applicationContext,
                    resources.getString(R.string.str_connection_error),
                    Toast.LENGTH_SHORT
                ).show()
            } else {
                Toast.makeText(
                    applicationContext,
                    resources.getString(R.string.str_connection_error_ar),
                    Toast.LENGTH_SHORT
                ).show()
            }

        }
    }



    /**
     * Obtains new tokens after a 403 from the rating call and then resends the rating body held in
     * retryInput.
     */
    inner class RefreshTokenApi() : AsyncTask<String, Int, String>() {
        var customDialog: androidx.appcompat.app.AlertDialog? = null
        var inputStr: String? = null
        /**
         * Set by RatingApi before execute(); it is the JSON body of the request that got the 403.
         */
        var retryInput: String? = null

        override fun onPreExecute() {
            super.onPreExecute()
            // The refresh body is always an empty JSON object.
            inputStr = prepareRefreshTokenJson()
            // Any exception while building or sizing the dialog is dropped, so a failure here
            // never stops the refresh call.
            try {


                var alertDialog: androidx.appcompat.app.AlertDialog.Builder? = null
                alertDialog = if (context != null)
                    androidx.appcompat.app.AlertDialog.Builder(context) else null
                var li = layoutInflater

                var alertview = li.inflate(
                    (if (LanguagePreferences(this@ItemRatingActivity).Language() == "En") R.layout.progress_bar_alert else R.layout.progress_bar_alert_ar),
                    null
                )
                alertDialog!!.setView(alertview)

                alertDialog.setCancelable(false)
                customDialog = alertDialog!!.create()
                try {
                    customDialog!!.show()
                } catch (e: WindowManager.BadTokenException) {
                    Log.e("WindowManagerBad ", e.toString());
                }
                var layoutParams = WindowManager.LayoutParams()
                val window: Window = customDialog!!.getWindow()!!
                window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                layoutParams.copyFrom(window.getAttributes())
                val display: Display = windowManager.defaultDisplay
                val size = Point()
                display.getSize(size)
                val percent = 0.45

                // This makes the dialog take up 45% of the screen width
                layoutParams.width = ((size.x * percent).toInt())
                layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT

                window.setAttributes(layoutParams)

            } catch (e: Exception) {
            }


        }

        override fun doInBackground(vararg params: String?): String? {
            val apii: APIInterface
            val call: Call<RefreshTokenList>?

            val client = ApiClient.client
            apii = client!!.create<APIInterface>(APIInterface::class.java)

            // The stored refresh token is passed with the body; if no token is stored, the
            // assertion throws on the background thread.
            call = apii.getRefreshToken(
                UserPreferences(this@ItemRatingActivity).refreshToken()!!,
                inputStr!!.toRequestBody("application/json".toMediaTypeOrNull())
            )
            call!!.enqueue(object : Callback<RefreshTokenList> {
                override fun onFailure(call: Call<RefreshTokenList>, t: Throwable) {
                    // Errors while showing the toast are swallowed so that the dialog below is
                    // still dismissed.
                    try {
                        val status = NetworkUtil.getConnectivityStatusString(this@ItemRatingActivity)
                        if (status.equals("Not connected to Internet", true)) {
                            if (LanguagePreferences(context).Language().equals("En", true)) {
                                Toast.makeText(
                                    this@ItemRatingActivity,
                                    resources.getString(R.string.str_connection_error),
                                    Toast.LENGTH_SHORT
                                ).show()
                            } else {
                                Toast.makeText(
                                    context,
                                    resources.getString(R.string.str_connection_error_ar),
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                        } else {
                            if (LanguagePreferences(context).Language().equals("En", true)) {
                                Toast.makeText(
                                    this@ItemRatingActivity,
                                    resources.getString(R.string.cannot_reach_server),
                                    Toast.LENGTH_SHORT
                                ).show()
                            } else {
                                Toast.makeText(
                                    context,
                                    resources.getString(R.string.cannot_reach_server_ar),
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                        }
                    } catch (e: Exception) {
                    }
                    Log.i("TAG", "onFailure: " + t)
                    if (customDialog != null) {
                        customDialog!!.dismiss()
                    }
                }

                override fun onResponse(call: Call<RefreshTokenList>, response: Response<RefreshTokenList>) {
                    if (response.isSuccessful) {
                        val refreshTokenList = response.body()!!

                        // A reply whose status is false stores nothing and sends no retry; only
                        // the dialog is closed.
                        if (refreshTokenList.status) {
                            try {
                                // TokenData receives the refresh token first and the auth token
                                // second, and both must be present or the exception is swallowed
                                // and no retry is made.
                                UserPreferences(this@ItemRatingActivity).TokenData(refreshTokenList.data!!.refreshToken!!,refreshTokenList.data!!.authToken!!)


                                // execute() runs RatingApi's onPreExecute at once on this thread,
                                // so the retry body must be in place before serviceCall and can be
                                // cleared right after it returns; when offline no task starts and
                                // the value is still cleared.
                                retryInputStr = retryInput
                                serviceCall()
                                retryInputStr = null

                            } catch (e: Exception) {
                            }
                        }


                    } else {
                        Log.i("TAG", "onrespon: ")
                        try {


                            // A 401 from the refresh call ends the session; any other error code
                            // only shows a toast.
                            if (response.code() == 401) {
                                LogoutAsyncTask(this@ItemRatingActivity).execute()
                            } else {
                                if (LanguagePreferences(context).Language().equals("En", true)) {
                                    Toast.makeText(
                                        this@ItemRatingActivity,
                                        resources.getString(R.string.cannot_reach_server),
                                        Toast.LENGTH_SHORT
                                    ).show()
                                } else {
                                    Toast.makeText(
                                        context,
                                        resources.getString(R.string.cannot_reach_server_ar),
                                        Toast.LENGTH_SHORT
                                    ).show()
                                }
                            }
                        } catch (e: Exception) {
                        }
                    }

                    // The dialog closes after every kind of reply, whether or not a retry was
                    // started.
                    if (customDialog != null) {
                        customDialog!!.dismiss()
                    }

                }


            })
            return null
        }
    }

    /**
     * Always returns "{}" because no fields are added before the object is serialized.
     */
    private fun prepareRefreshTokenJson(): String {
        var inputObj: JSONObject = JSONObject()

        Log.i("TAG", "prepareRefreshTokenJson: " + inputObj)
        return inputObj.toString()
    }
}
