/*
 * Shows a bubble popup where the user picks one to five stars and types a comment, then sends
 * either an item rating or a combined order-and-driver rating to the server. The constructor
 * inflates a layout chosen by language and seeds the other half of an order/driver rating from the
 * caller's values. It then wires the star taps to Rating, which redraws the icons and stores
 * given_rating. Submit reads ids from the chosen list entry and, depending on the screen type,
 * runs ItemRatingApi or RatingApi; each one builds its JSON body from the dialog's fields in
 * onPreExecute. A 403 response records which request failed in item_rating_bool and runs
 * RefreshTokenApi, which saves the new tokens and calls serviceCall to resend that request, while
 * a 401 response starts LogoutAsyncTask.
 */
package com.cs.bakeryco.Dialogs

import android.app.Activity
import android.content.Context
import android.os.AsyncTask
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast

import com.cs.bakeryco.Activities.TrackOrderActivity
import com.cs.bakeryco.Constants
import com.cs.bakeryco.Models.RatingList
import com.cs.bakeryco.Models.RefreshTokenList
import com.cs.bakeryco.Models.TrackOrderList
import com.cs.bakeryco.R
import com.cs.bakeryco.Rest.APIInterface
import com.cs.bakeryco.Rest.ApiClient
import com.cs.bakeryco.Utils.LanguagePreferences
import com.cs.bakeryco.Utils.UserPreferences
import com.cs.bakeryco.Widgets.BubbleDialog
import com.cs.bakeryco.Widgets.LogoutAsyncTask
import com.cs.bakeryco.Widgets.NetworkUtil

import java.util.ArrayList

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody

import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * pos indexes trackOrderList and is only read when submit is tapped. screentype is compared
 * against "ItemRating", "OrderRating" and "DriverRating". mcomment and rating carry the half of an
 * order/driver rating that this dialog does not edit. activity supplies the drawables, the toasts
 * and the TrackOrderActivity callback.
 */
class CustomTrackOrderItemRatingDialog(context: Context, pos: Int, trackOrderList: ArrayList<TrackOrderList.ItemsEntity>,
                                       screentype:String,mcomment:String,rating:Int,activity: Activity) : BubbleDialog(context) {
    /**
     * Set in init before the first Rating call, because Rating reads drawables through it and a
     * lateinit read before assignment throws.
     */
    lateinit var mactivity: Activity
    private val mViewHolder: ViewHolder
    var popupWindow: PopupWindow? = null
    /**
     * Holds the star count last passed to Rating; 0 means no star has been chosen, and submit does
     * nothing while it stays 0.
     */
    var given_rating = 0f
    var search: String? = null
    /**
     * itemid, OrderId and OrderItemId are copied from trackOrderList[pos] on each submit tap and
     * are read later by both JSON builders.
     */
    var itemid = ""
    var OrderId = ""
    var OrderItemId = ""
    /**
     * Mirrors the comment box on every text change; ItemRating sends it directly, and the order
     * and driver screens copy it into their own comment field on submit.
     */
    var comment = ""
    var mscreentype = ""
    /**
     * The driver half of the RatingApi body: seeded from the constructor on the OrderRating screen
     * and overwritten from user input on the DriverRating screen.
     */
    var drive_givenRating = 0f
    var driver_comment = ""
    /**
     * The order half of the RatingApi body, filled the opposite way to the driver fields. For
     * example, OrderRating with rating 4 and mcomment "ok" gives drive_givenRating 4f and
     * driver_comment "ok", while picking 5 stars then sets givenRating to 5f.
     */
    var order_comment = ""
    var givenRating = 0f
    /**
     * Tells serviceCall which request to resend after a token refresh: true after an ItemRatingApi
     * 403, false after a RatingApi 403.
     */
    var item_rating_bool = false

    init {
        setTransParentBackground()
        setPosition(Position.TOP)
        val view: View
        // The match here is case-sensitive, so only exactly "En" gets the English layout, while
        // the later language checks ignore case.
        view = if (LanguagePreferences(context).Language().equals("En", ignoreCase = false)) {
            LayoutInflater.from(context).inflate(R.layout.rating_list_bubble, null)
        } else {
            LayoutInflater.from(context).inflate(R.layout.rating_list_bubble_ar, null)
        }
        mViewHolder = ViewHolder(view)
        addContentView(view)
        mViewHolder.suggestions.imeOptions=6
        // A raw text input type changes only the keyboard shown for the comment box, without
        // changing how the field lays out its text.
        mViewHolder.suggestions.setRawInputType(InputType.TYPE_CLASS_TEXT)
        mactivity=activity
        mscreentype=screentype
        // Only the half the user is not rating is seeded here; the ItemRating screen ignores
        // mcomment and rating entirely.
        if (screentype.equals("OrderRating")) {
            driver_comment =mcomment
            drive_givenRating=rating.toFloat()
        } else if (screentype.equals("DriverRating")) {
            order_comment = mcomment
            givenRating = rating.toFloat()
        }
        // given_rating is still 0f here, which matches no branch in Rating, so the layout's own
        // star icons stay and only the 0 is stored again.
        Rating(given_rating,mViewHolder)
        mViewHolder.rate1.setOnClickListener {
            Rating(1f,mViewHolder)
        }

        mViewHolder.rate2.setOnClickListener {
            Rating(2f,mViewHolder)

        }

        mViewHolder.rate3.setOnClickListener {
            Rating(3f,mViewHolder)

        }
        mViewHolder.rate4.setOnClickListener {
            Rating(4f,mViewHolder)

        }
        mViewHolder.rate5.setOnClickListener { Rating(5f,mViewHolder) }
        // Only afterTextChanged does any work, and both language branches store the same text, so
        // comment always equals the box's current contents.
        mViewHolder.suggestions.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                val newText = s.toString()
                if (LanguagePreferences(context).Language().equals("En", ignoreCase = false)) {
                    comment = newText
                } else {
                    comment = newText
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        })
        mViewHolder.btn_nothanks.setOnClickListener {
            dismiss()
        }
        // Ids are read here rather than in init, so each tap takes whatever entry sits at pos at
        // that moment; a pos outside the list throws on the first of these lines.
        mViewHolder.btn_submit.setOnClickListener {
            itemid=trackOrderList[pos].itemId.toString()
            OrderId=trackOrderList[pos].orderId.toString()
            OrderItemId=trackOrderList[pos].orderItemId.toString()
            // With no star chosen, the tap is ignored without any message.
            if (given_rating!=0f) {
                // Item ratings send given_rating and comment straight from the fields through
                // prepareItemRatingJson.
                if (screentype.equals("ItemRating")){
                    val status = NetworkUtil.getConnectivityStatusString(context)!!
                    if (!status.equals("Not connected to Internet", ignoreCase = true)) {
                        ItemRatingApi().execute()
                    } else {
                        if (LanguagePreferences(context).Language().equals("En", ignoreCase = true)) {
                            Toast.makeText(context, R.string.str_connection_error, Toast.LENGTH_SHORT).show()
                        } else {
                            Toast.makeText(context, R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
                        }
                    }
                }else if (screentype.equals("OrderRating")){
                    // The user's input fills the order half, while the driver half keeps the
                    // constructor's values, so RatingApi sends both in one body.
                    order_comment = comment
                    givenRating = given_rating
                    val status = NetworkUtil.getConnectivityStatusString(context)!!
                    if (!status.equals("Not connected to Internet", ignoreCase = true)) {
                        RatingApi().execute()
                    } else {
                        if (LanguagePreferences(context).Language().equals("En", ignoreCase = true)) {
                            Toast.makeText(context, R.string.str_connection_error, Toast.LENGTH_SHORT).show()
                        } else {
                            Toast.makeText(context, R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
                        }
                    }
                }else if (screentype.equals("DriverRating")){
                    // Mirror of the OrderRating branch: the user's input fills the driver half and
                    // the order half keeps the constructor's values.
                    driver_comment = comment
                    drive_givenRating=given_rating
                    val status = NetworkUtil.getConnectivityStatusString(context)!!
                    if (!status.equals("Not connected to Internet", ignoreCase = true)) {
                        RatingApi().execute()
                    } else {
                        if (LanguagePreferences(context).Language().equals("En", ignoreCase = true)) {
                            Toast.makeText(context, R.string.str_connection_error, Toast.LENGTH_SHORT).show()
                        } else {
                            Toast.makeText(context, R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
                        }
                    }
                }
            }
        }

    }

    /**
     * Looks up each control once from the inflated root; any id missing from the chosen layout
     * makes findViewById return null, which fails the non-null property here.
     */
    private class ViewHolder
    internal constructor(rootView: View) {
        var rate1: ImageView = rootView.findViewById(R.id.rate1)
        var rate2: ImageView = rootView.findViewById(R.id.rate2)
        var rate3: ImageView = rootView.findViewById(R.id.rate3)
        var rate4: ImageView = rootView.findViewById(R.id.rate4)
        var rate5: ImageView = rootView.findViewById(R.id.rate5)
        var btn_nothanks: TextView = rootView.findViewById(R.id.btn_nothanks)
        var btn_submit: TextView = rootView.findViewById(R.id.btn_submit)
        var suggestions: EditText = rootView.findViewById(R.id.ed_command)
    }

    /**
     * Lights stars 1 through n with their numbered drawables and shows the rest as unselected; for
     * example, 3f lights rate1 to rate3, greys rate4 and rate5, and stores 3. A value outside 1 to
     * 5 leaves every icon as it was but is still stored.
     */
    private fun Rating(rating:Float,mViewHolder: ViewHolder) {
        if (rating==1f){
            mViewHolder.rate1.setImageDrawable(mactivity.resources.getDrawable(R.drawable.rate1))
            mViewHolder.rate2.setImageDrawable(mactivity.resources.getDrawable(R.drawable.unselected_item_rate))
            mViewHolder.rate3.setImageDrawable(mactivity.resources.getDrawable(R.drawable.unselected_item_rate))
            mViewHolder.rate4.setImageDrawable(mactivity.resources.getDrawable(R.drawable.unselected_item_rate))
            mViewHolder.rate5.setImageDrawable(mactivity.resources.getDrawable(R.drawable.unselected_item_rate))
        }else if (rating==2f){
            mViewHolder.rate1.setImageDrawable(mactivity.resources.getDrawable(R.drawable.rate1))
            mViewHolder.rate2.setImageDrawable(mactivity.resources.getDrawable(R.drawable.rate2))
            mViewHolder.rate3.setImageDrawable(mactivity.resources.getDrawable(R.drawable.unselected_item_rate))
            mViewHolder.rate4.setImageDrawable(mactivity.resources.getDrawable(R.drawable.unselected_item_rate))
            mViewHolder.rate5.setImageDrawable(mactivity.resources.getDrawable(R.drawable.unselected_item_rate))
        }else if (rating==3f){

            mViewHolder.rate1.setImageDrawable(mactivity.resources.getDrawable(R.drawable.rate1))
            mViewHolder.rate2.setImageDrawable(mactivity.resources.getDrawable(R.drawable.rate2))
            mViewHolder.rate3.setImageDrawable(mactivity.resources.getDrawable(R.drawable.rate3))
            mViewHolder.rate4.setImageDrawable(mactivity.resources.getDrawable(R.drawable.unselected_item_rate))
            mViewHolder.rate5.setImageDrawable(mactivity.resources.getDrawable(R.drawable.unselected_item_rate))

        }else if (rating==4f){
            mViewHolder.rate1.setImageDrawable(mactivity.resources.getDrawable(R.drawable.rate1))
            mViewHolder.rate2.setImageDrawable(mactivity.resources.getDrawable(R.drawable.rate2))
            mViewHolder.rate3.setImageDrawable(mactivity.resources.getDrawable(R.drawable.rate3))
            mViewHolder.rate4.setImageDrawable(mactivity.resources.getDrawable(R.drawable.rate4))
            mViewHolder.rate5.setImageDrawable(mactivity.resources.getDrawable(R.drawable.unselected_item_rate))
        }else if (rating==5f){
            mViewHolder.rate1.setImageDrawable(mactivity.resources.getDrawable(R.drawable.rate1))
            mViewHolder.rate2.setImageDrawable(mactivity.resources.getDrawable(R.drawable.rate2))
            mViewHolder.rate3.setImageDrawable(mactivity.resources.getDrawable(R.drawable.rate3))
            mViewHolder.rate4.setImageDrawable(mactivity.resources.getDrawable(R.drawable.rate4))
            mViewHolder.rate5.setImageDrawable(mactivity.resources.getDrawable(R.drawable.rate5))
        }
        // Stored for every call, so the last tap decides the rating that submit sends.
        given_rating=rating
    }



    /**
     * Reads the fields at call time; because it runs in onPreExecute, the body reflects the ids
     * and comment as they stood when execute was called. Ratings goes out as a float, for example
     * 4.0.
     */
    private fun prepareItemRatingJson(): String {
        val json = JSONObject()
        try {
            json.put("ItemId", itemid)
            json.put("OrderId", OrderId)
            json.put("OrderItemId", OrderItemId)
            json.put("Ratings", given_rating)
            json.put("Comment", comment)
            json.put("RequestBy", 2)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        Log.i("TAG", "prepareItemRatingJson: $json")
        return json.toString()
    }

    /**
     * The body is always the empty object {}, because the refresh token travels as a separate
     * argument to getRefreshToken.
     */
    private fun prepareRefreshTokenJson(): String {
        val json = JSONObject()
        Log.i("TAG", "prepareRefreshTokenJson: $json")
        return json.toString()
    }

    /**
     * Produces {"OrderId":…, "OrderRating":{"Value":…, "Comment":…}, "DriverRating":{"Value":…,
     * "Comment":…}, "RequestBy":2}, so one call always carries both halves, whichever screen is
     * open.
     */
    private fun prepareRatingJson(): String {
        val json = JSONObject()
        try {
            json.put("OrderId", OrderId)
            val jsonvalue3 = JSONObject()
            jsonvalue3.put("Value", givenRating)
            jsonvalue3.put("Comment", order_comment)
            val jsonvalue2 = JSONObject()
            jsonvalue2.put("Value", drive_givenRating)
            jsonvalue2.put("Comment", driver_comment)
            json.put("OrderRating", jsonvalue3)
            json.put("DriverRating", jsonvalue2)
            json.put("RequestBy", 2)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        Log.i("TAG", "prepareRatingJson: $json")
        return json.toString()
    }
    /**
     * Called only after a token refresh succeeds. The ids and ratings are not re-read; the new
     * task rebuilds its body from the fields left by the earlier submit. It repeats the
     * connectivity check because time may have passed since that submit.
     */
    fun serviceCall() {
        if (item_rating_bool) {
            val status = NetworkUtil.getConnectivityStatusString(context)!!
            if (!status.equals("Not connected to Internet", ignoreCase = true)) {
                ItemRatingApi().execute()
            } else {
                if (LanguagePreferences(context).Language().equals("En", ignoreCase = true)) {
                    Toast.makeText(context, R.string.str_connection_error, Toast.LENGTH_SHORT).show()
                } else {
                    Toast.makeText(context, R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
                }
            }
        }else{
            val status = NetworkUtil.getConnectivityStatusString(context)!!
            if (!status.equals("Not connected to Internet", ignoreCase = true)) {
                RatingApi().execute()
            } else {
                if (LanguagePreferences(context).Language().equals("En", ignoreCase = true)) {
                    Toast.makeText(context, R.string.str_connection_error, Toast.LENGTH_SHORT).show()
                } else {
                    Toast.makeText(context, R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    //ratings
    internal inner class ItemRatingApi : AsyncTask<String?, Int?, String?>() {
        /**
         * Holds the JSON built in onPreExecute so that doInBackground can send it as the request
         * body.
         */
        var inputStr: String? = null
        override fun onPreExecute() {
            super.onPreExecute()
            // onPreExecute runs on the main thread before doInBackground, so the fields are read
            // there, in line with the UI listeners that write them.
            inputStr = prepareItemRatingJson()
        }

        /**
         * Only enqueues the call; Retrofit runs the request on its own thread and delivers the
         * callback on the Android main thread, so the task returns null at once and has no
         * onPostExecute work.
         */
        override fun doInBackground(vararg p0: String?): String? {
            val retrofit = ApiClient.getClient()
            val apiInterface = retrofit!!.create(APIInterface::class.java)
            val call = apiInterface.getItemRateOrder(inputStr!!.toRequestBody("application/json".toMediaTypeOrNull()))
            call!!.enqueue(object : Callback<RatingList?> {
                override fun onResponse(call: Call<RatingList?>, response: Response<RatingList?>) {
                    if (response.isSuccessful()) {
                        val s = response.body()
                        // A successful response is expected to carry a body; status true means the
                        // server accepted the rating.
                        if (s!!.status) {
                            // The activity is told first, and the dialog closes only when the
                            // server accepted the rating, so a rejected rating leaves it open for
                            // another try.
                            if (mactivity is TrackOrderActivity){
                                (mactivity as TrackOrderActivity).itemRatingSubmited()
                            }
                            dismiss()
                        } else {
                            // For a rejected rating, the server's message is shown in the user's
                            // language, taking messageEn or messageAr from the response.
                            val errormsg = s.messageEn
                            if (LanguagePreferences(mactivity).Language().equals("En", ignoreCase = true)) {
                                Toast.makeText(mactivity, errormsg, Toast.LENGTH_SHORT).show()
                            } else {
                                Toast.makeText(mactivity, s.messageAr, Toast.LENGTH_SHORT).show()
                            }
                        }
                    } else if (response.code() == 403) {
                        // A 403 response is treated as an expired auth token, and the flag makes
                        // serviceCall resend this item request after the refresh.
                        item_rating_bool = true
                        val status = NetworkUtil.getConnectivityStatusString(mactivity)
                        if (!status.equals("Not connected to Internet", ignoreCase = true)) {
                            RefreshTokenApi().execute()
                        } else {
                            if (LanguagePreferences(mactivity).Language().equals("En", ignoreCase = true)) {
                                Toast.makeText(mactivity, R.string.str_connection_error, Toast.LENGTH_SHORT).show()
                            } else {
                                Toast.makeText(mactivity, R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
                            }
                        }
                    } else if (response.code() == 401) {
                        // A 401 response ends the session instead of retrying.
                        LogoutAsyncTask(mactivity).execute()
                    } else {
                        // Any other non-success code only shows a generic server error; nothing is
                        // resent.
                        Log.i("TAG", "onrespon: ")
                        if (LanguagePreferences(mactivity).Language().equals("En", ignoreCase = true)) {
                            Toast.makeText(mactivity, R.string.cannot_reach_server, Toast.LENGTH_SHORT).show()
                        } else {
                            Toast.makeText(mactivity, R.string.cannot_reach_server_ar, Toast.LENGTH_SHORT).show()
                        }
                    }
                }

                override fun onFailure(call: Call<RatingList?>, t: Throwable) {
                    // A transport failure is checked against current connectivity to choose
                    // between the offline message and the generic server message.
                    val status = NetworkUtil.getConnectivityStatusString(mactivity)
                    if (status.equals("Not connected to Internet", ignoreCase = true)) {
                        if (LanguagePreferences(mactivity).Language().equals("En", ignoreCase = true)) {
                            Toast.makeText(mactivity, R.string.str_connection_error, Toast.LENGTH_SHORT).show()
                        } else {
                            Toast.makeText(mactivity, R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
                        }
                    } else {
                        if (LanguagePreferences(mactivity).Language().equals("En", ignoreCase = true)) {
                            Toast.makeText(mactivity, R.string.cannot_reach_server, Toast.LENGTH_SHORT).show()
                        } else {
                            Toast.makeText(mactivity, R.string.cannot_reach_server_ar, Toast.LENGTH_SHORT).show()
                        }
                    }
                    Log.i("TAG", "onFailure: $t")
                }
            })
            return null
        }

    }

    //ratings
    internal inner class RatingApi : AsyncTask<String?, Int?, String?>() {
        /**
         * Holds the combined order-and-driver body built in onPreExecute.
         */
        var inputStr: String? = null
        override fun onPreExecute() {
            super.onPreExecute()
            // Built at execute time, so the order or driver half copied in the submit handler is
            // already in the fields.
            inputStr = prepareRatingJson()
        }

        override fun doInBackground(vararg p0: String?): String? {
            val retrofit = ApiClient.getClient()
            val apiInterface = retrofit!!.create(APIInterface::class.java)
            val call = apiInterface.getRateOrder(inputStr!!.toRequestBody("application/json".toMediaTypeOrNull()))
            call!!.enqueue(object : Callback<RatingList?> {
                override fun onResponse(call: Call<RatingList?>, response: Response<RatingList?>) {
                    if (response.isSuccessful()) {
                        val s = response.body()
                        // Success follows the item path: notify the activity through
                        // itemRatingSubmited, then close the dialog.
                        if (s!!.status) {
                            if (mactivity is TrackOrderActivity){
                                (mactivity as TrackOrderActivity).itemRatingSubmited()
                            }
                            dismiss()
                        } else {
                            val errormsg = s.messageEn
                            // Unlike the item path, a rejection here shows a one-button alert
                            // built with the app name and an OK label in the matching language.
                            if (LanguagePreferences(context).Language().equals("En", ignoreCase = true)) {
                                Constants.showOneButtonAlertDialog(errormsg,context.resources.getString(R.string.app_name), context.resources.getString(R.string.ok), mactivity)
                            } else {
                                Constants.showOneButtonAlertDialog(s.messageAr,context.resources.getString(R.string.app_name_ar), context.resources.getString(R.string.ok_ar), mactivity)
                            }
                        }
                    } else if (response.code() == 403) {
                        // Cleared so that serviceCall resends RatingApi, not the item request,
                        // after the refresh.
                        item_rating_bool = false
                        val status = NetworkUtil.getConnectivityStatusString(mactivity)
                        if (!status.equals("Not connected to Internet", ignoreCase = true)) {
                            RefreshTokenApi().execute()
                        } else {
                            if (LanguagePreferences(mactivity).Language().equals("En", ignoreCase = true)) {
                                Toast.makeText(mactivity, R.string.str_connection_error, Toast.LENGTH_SHORT).show()
                            } else {
                                Toast.makeText(mactivity, R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
                            }
                        }
                    } else if (response.code() == 401) {
                        // A 401 response logs the user out, exactly as in the item path.
                        LogoutAsyncTask(mactivity).execute()
                    } else {
                        Log.i("TAG", "onrespon: ")
                        if (LanguagePreferences(mactivity).Language().equals("En", ignoreCase = true)) {
                            Toast.makeText(mactivity, R.string.cannot_reach_server, Toast.LENGTH_SHORT).show()
                        } else {
                            Toast.makeText(mactivity, R.string.cannot_reach_server_ar, Toast.LENGTH_SHORT).show()
                        }
                    }
                }

                // Same failure handling as ItemRatingApi: choose the offline or the server message
                // based on current connectivity, then log the throwable.
                override fun onFailure(call: Call<RatingList?>, t: Throwable) {
                    val status = NetworkUtil.getConnectivityStatusString(mactivity)
                    if (status.equals("Not connected to Internet", ignoreCase = true)) {
                        if (LanguagePreferences(mactivity).Language().equals("En", ignoreCase = true)) {
                            Toast.makeText(mactivity, R.string.str_connection_error, Toast.LENGTH_SHORT).show()
                        } else {
                            Toast.makeText(mactivity, R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
                        }
                    } else {
                        if (LanguagePreferences(mactivity).Language().equals("En", ignoreCase = true)) {
                            Toast.makeText(mactivity, R.string.cannot_reach_server, Toast.LENGTH_SHORT).show()
                        } else {
                            Toast.makeText(mactivity, R.string.cannot_reach_server_ar, Toast.LENGTH_SHORT).show()
                        }
                    }
                    Log.i("TAG", "onFailure: $t")
                }
            })
            return null
        }

    }


    //Refresh Token
    internal inner class RefreshTokenApi : AsyncTask<String?, Int?, String?>() {
        /**
         * Holds the empty JSON body that goes with the stored refresh token.
         */
        var inputStr: String? = null
        override fun onPreExecute() {
            super.onPreExecute()
            inputStr = prepareRefreshTokenJson()
        }

        override fun doInBackground(vararg p0: String?): String? {
            val retrofit = ApiClient.getClient()
            val apiInterface = retrofit!!.create(APIInterface::class.java)
            // The stored refresh token is passed as its own argument, and the request fails here
            // if none is saved.
            val refreshtoken = UserPreferences(mactivity).refreshToken()
            val call = apiInterface.getRefreshToken(refreshtoken!!, inputStr!!.toRequestBody("application/json".toMediaTypeOrNull()))
            call!!.enqueue(object : Callback<RefreshTokenList?> {
                override fun onResponse(call: Call<RefreshTokenList?>, response: Response<RefreshTokenList?>) {
                    if (response.isSuccessful) {
                        val s = response.body()
                        // A response with status false ends the flow silently, with no resend and
                        // no message.
                        if (s!!.status) {
                            try {
                                // New tokens are saved before serviceCall so that the resent
                                // request picks them up. Any exception here, including absent data
                                // fields, ends the flow with no message and no resend.
                                UserPreferences(mactivity).TokenData(s.data!!.refreshToken!!, s.data!!.authToken!!)
                                serviceCall()
                            } catch (e: Exception) {
                            }
                        }
                    } else {
                        Log.i("TAG", "onrespon: " + "")
                        try {
                            // A 401 response on the refresh itself means the session cannot be
                            // renewed, so the user is logged out.
                            if (response.code() == 401) {
                                LogoutAsyncTask(mactivity).execute()
                            } else {
                                if (LanguagePreferences(mactivity).Language().equals("En", ignoreCase = true)) {
                                    Toast.makeText(mactivity, R.string.cannot_reach_server, Toast.LENGTH_SHORT).show()
                                } else {
                                    Toast.makeText(mactivity, R.string.cannot_reach_server_ar, Toast.LENGTH_SHORT).show()
                                }
                            }
                        } catch (e: Exception) {
                        }
                    }
                }

                override fun onFailure(call: Call<RefreshTokenList?>, t: Throwable) {
                    // The failure messages are wrapped so that an exception while showing them
                    // cannot escape the callback; the throwable is logged afterwards in every
                    // case.
                    try {
                        val status = NetworkUtil.getConnectivityStatusString(mactivity)
                        if (status.equals("Not connected to Internet", ignoreCase = true)) {
                            if (LanguagePreferences(mactivity).Language().equals("En", ignoreCase = true)) {
                                Toast.makeText(mactivity, R.string.str_connection_error, Toast.LENGTH_SHORT).show()
                            } else {
                                Toast.makeText(mactivity, R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
                            }
                        } else {
                            if (LanguagePreferences(mactivity).Language().equals("En", ignoreCase = true)) {
                                Toast.makeText(mactivity, R.string.cannot_reach_server, Toast.LENGTH_SHORT).show()
                            } else {
                                Toast.makeText(mactivity, R.string.cannot_reach_server_ar, Toast.LENGTH_SHORT).show()
                            }
                        }
                    } catch (e: Exception) {
                    }
                    Log.i("TAG", "onFailure: $t")
                }
            })
            return null
        }
    }
}
