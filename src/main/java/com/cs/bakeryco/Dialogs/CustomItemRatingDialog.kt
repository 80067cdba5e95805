/*
 * Shows a five-star rating bubble with a comment box for an item, an order or a driver, and posts
 * the chosen score to the server. The screen type string picks the path: "ItemRating" submits
 * through ItemRatingApi using the fields of the selected order row, while "OrderRating" and
 * "DriverRating" both go through RatingApi, which sends the order and driver scores together in
 * one body. Shared fields hold the selected star count, the typed comment and the other rating
 * passed in at construction, and the JSON builders read these fields at the moment a request
 * starts. A 403 reply sets item_rating_bool, refreshes the tokens through RefreshTokenApi, and
 * then serviceCall re-sends the same kind of request; a 401 reply starts a logout instead. On
 * success the dialog notifies an OrderDetailsActivity host and dismisses itself.
 */
package com.cs.bakeryco.Dialogs

import android.app.Activity
import android.content.Context
import android.os.AsyncTask
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.Base64
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast

import com.appsflyer.AppsFlyerLib
import com.cs.bakeryco.Activities.OrderDetailsActivity
import com.cs.bakeryco.Constants
import com.cs.bakeryco.Models.OrderDetailsList
import com.cs.bakeryco.Models.RatingList
import com.cs.bakeryco.Models.RefreshTokenList
import com.cs.bakeryco.R
import com.cs.bakeryco.Rest.APIInterface
import com.cs.bakeryco.Rest.ApiClient
import com.cs.bakeryco.Utils.LanguagePreferences
import com.cs.bakeryco.Utils.UserPreferences
import com.cs.bakeryco.Widgets.BubbleDialog
import com.cs.bakeryco.Widgets.LogoutAsyncTask
import com.cs.bakeryco.Widgets.NetworkUtil

import java.util.ArrayList
import java.util.HashMap

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody

import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * pos indexes orderDetailsList and is only read when Submit is tapped. screentype picks the
 * request. For the order and driver screens, mcomment and rating are the saved values of the other
 * half of the rating; they are ignored for "ItemRating". activity supplies resources, preferences,
 * toasts and the completion callback.
 */
class CustomItemRatingDialog(context: Context, pos: Int, orderDetailsList: ArrayList<OrderDetailsList.ItemsEntity>, screentype: String, mcomment: String, rating: Int, activity: Activity) :
        BubbleDialog(context) {
    var search: String? = null
    var popupWindow: PopupWindow? = null
    /**
     * Views are looked up once from the inflated layout so the star, text and button handlers all
     * share them.
     */
    private val mViewHolder: ViewHolder
    var itemid:String=""
    var OrderId:String=""
    var OrderItemId:String=""
    /**
     * Current star count, 0 until a star is tapped. Submit does nothing while it is 0. Both
     * request builders and the analytics event read it.
     */
    var given_rating:Float=0F
    /**
     * Latest text from the suggestions box, updated on every edit. On submit it is copied into
     * order_comment or driver_comment, or sent directly as the item comment.
     */
    var comment:String=""
    var itemName:String=""
    /**
     * Both the English and Arabic layouts must contain every id looked up here, because each
     * result is cast with as; a missing view makes construction throw.
     */
    private class ViewHolder {  var rate1 : ImageView
        var rate2 : ImageView
        var rate3 : ImageView
        var rate4 : ImageView
        var rate5 : ImageView
        var btn_nothanks : TextView
        var btn_submit : TextView
        var suggestions: EditText
        internal constructor(rootView: View) {
            rate1 = rootView.findViewById(R.id.rate1) as ImageView
            rate2 = rootView.findViewById(R.id.rate2) as ImageView
            rate3 = rootView.findViewById(R.id.rate3) as ImageView
            rate4 = rootView.findViewById(R.id.rate4) as ImageView
            rate5 = rootView.findViewById(R.id.rate5) as ImageView
            btn_nothanks = rootView.findViewById(R.id.btn_nothanks) as TextView
            btn_submit = rootView.findViewById(R.id.btn_submit) as TextView
            suggestions =  rootView.findViewById(R.id.ed_command) as EditText
        }

    }

     var mscreentype = ""
    /**
     * These four fields are the two halves of the RatingApi body. One half is seeded from the
     * constructor; the other is filled from the stars and text on submit.
     */
    var drive_givenRating=0F
    var driver_comment=""
    var givenRating=0F
    var order_comment=""
    lateinit var mactivity: Activity
    /**
     * Records which request received a 403, so serviceCall repeats ItemRatingApi when true and
     * RatingApi when false.
     */
    var item_rating_bool:Boolean= false
    init {
        setTransParentBackground()
        setPosition(Position.TOP)
        val rootView: View
        // Any language value other than exactly "En" (compared case-sensitively here) loads the
        // _ar layout.
        if (LanguagePreferences(context).Language().equals("En")){
            rootView = LayoutInflater.from(context).inflate(R.layout.rating_list_bubble, null)
        }else{
            rootView = LayoutInflater.from(context).inflate(R.layout.rating_list_bubble_ar, null)
        }

        mViewHolder = ViewHolder(rootView)
        addContentView(rootView)
         // The soft keyboard shows a Done key instead of a newline key. setRawInputType changes
         // only the content type and leaves the rest of the view's state alone.
         mViewHolder.suggestions.imeOptions = EditorInfo.IME_ACTION_DONE
         mViewHolder.suggestions.setRawInputType(InputType.TYPE_CLASS_TEXT)
        // mactivity must be assigned before the first Rating call below, because Rating loads its
        // drawables through it; an uninitialised lateinit would throw.
        mactivity=activity

        mscreentype=screentype

        // Keep the other rating that was already given, so both are sent together
        if (screentype.equals("OrderRating")) {
            // Example: opening "OrderRating" with rating 3 and mcomment "late" stores a driver
            // half of 3/"late"; the order half is filled from the stars and text on submit.
            driver_comment = mcomment
            drive_givenRating = rating.toFloat()
        } else  if (screentype.equals("DriverRating")){
            order_comment = mcomment
            givenRating = rating.toFloat()
        }

        // given_rating is still 0 here, so no branch in Rating matches. The star images stay as
        // the layout defines them and given_rating stays 0.
        Rating(given_rating, mViewHolder)
        // Each star sets the score to its own position and redraws stars 1..n as filled. Tapping
        // star 3 after star 5 lowers the score to 3 and clears stars 4 and 5.
        mViewHolder.rate1.setOnClickListener {Rating(1F, mViewHolder)}
        mViewHolder.rate2.setOnClickListener {Rating(2F, mViewHolder)}
        mViewHolder.rate3.setOnClickListener {Rating(3F, mViewHolder)}
        mViewHolder.rate4.setOnClickListener {Rating(4F, mViewHolder)}
        mViewHolder.rate5.setOnClickListener {Rating(5F, mViewHolder)}

        mViewHolder.suggestions.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            // Keeps comment in step with the box on every edit, so submit reads the latest text
            // without querying the view.
            override fun afterTextChanged(editable: Editable) {
                val string = editable.toString()
                if (LanguagePreferences(context).Language().equals("En")){
                    comment=string
                }else{
                    comment=string
                }
            }
        })
        // Closes without sending anything; the chosen stars and text are kept only in this
        // instance.
        mViewHolder.btn_nothanks.setOnClickListener {
            this.dismiss()
        }
        mViewHolder.btn_submit.setOnClickListener {
            // The row at pos is read on every tap; an index outside the list throws here, before
            // the star check. Item fields are copied for all three screens, but for order and
            // driver ratings only OrderId reaches the request.
            itemid=orderDetailsList[pos].itemId.toString()
            OrderId=orderDetailsList[pos].orderId.toString()
            OrderItemId=orderDetailsList[pos].orderItemId.toString()
            itemName= orderDetailsList[pos].itemNameEn.toString()
            // With no star chosen, the tap does nothing and shows no message.
            if(given_rating!=0F){
                // A screentype other than the three handled strings makes submit do nothing.
                if (screentype.equals("ItemRating")){
                    val status = NetworkUtil.getConnectivityStatusString(context)
                    // Connectivity is judged by NetworkUtil's status text. Only the phrase "Not
                    // connected to Internet" (in any case) blocks the request and shows a toast
                    // instead.
                    if (!status.equals("Not connected to Internet", ignoreCase = true))
                        ItemRatingApi().execute()
                    else {
                        if(LanguagePreferences(context).Language().equals("En",true)){
                            Toast.makeText(context, R.string.str_connection_error, Toast.LENGTH_SHORT).show()
                        }else{
                            Toast.makeText(context, R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
                        }

                    }
                }else if (screentype.equals("OrderRating")){
                    // The current stars and comment become the order half; the driver half keeps
                    // the values from construction.
                    order_comment=comment
                    givenRating=given_rating
                    val status = NetworkUtil.getConnectivityStatusString(context)
                    if (!status.equals("Not connected to Internet", ignoreCase = true))
                        RatingApi().execute()
                    else {
                        if(LanguagePreferences(context).Language().equals("En",true)){
                            Toast.makeText(context, R.string.str_connection_error, Toast.LENGTH_SHORT).show()
                        }else{
                            Toast.makeText(context, R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
                        }
                    }
                }else if (screentype.equals("DriverRating")){
                    // Mirror of the order case. Example: "DriverRating" opened with rating 4 and
                    // "fine", then 2 stars and "rude" entered, sends order 4/"fine" and driver
                    // 2/"rude".
                    driver_comment=comment
                    drive_givenRating=given_rating
                    val status = NetworkUtil.getConnectivityStatusString(context)
                    if (!status.equals("Not connected to Internet", ignoreCase = true))
                        RatingApi().execute()
                    else {
                        if(LanguagePreferences(context).Language().equals("En",true)){
                            Toast.makeText(context, R.string.str_connection_error, Toast.LENGTH_SHORT).show()
                        }else{
                            Toast.makeText(context, R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
                        }
                    }
                }
            }
        }
    }
    /**
     * Draws rating n by giving positions 1..n their own rateK drawable and the rest the unselected
     * image. Any value outside 1 to 5, such as the 0 passed from init, matches no branch: the
     * images are left unchanged but the value is still stored.
     */
    private fun Rating(    rating: Float, mViewHolder: ViewHolder) {
        when           (rating) {

                          1F -> {
                              mViewHolder.rate1.setImageDrawable(mactivity.resources.getDrawable(R.drawable.rate1))
                              mViewHolder.rate2.setImageDrawable(mactivity.resources.getDrawable(R.drawable.unselected_item_rate))
                              mViewHolder.rate3.setImageDrawable(mactivity.resources.getDrawable(R.drawable.unselected_item_rate))
                              mViewHolder.rate4.setImageDrawable(mactivity.resources.getDrawable(R.drawable.unselected_item_rate))
                              mViewHolder.rate5.setImageDrawable(mactivity.resources.getDrawable(R.drawable.unselected_item_rate))
            }
            2F -> {
                mViewHolder.rate1.setImageDrawable(mactivity.resources.getDrawable(R.drawable.rate1))
                mViewHolder.rate2.setImageDrawable(mactivity.resources.getDrawable(R.drawable.rate2))
                mViewHolder.rate3.setImageDrawable(mactivity.resources.getDrawable(R.drawable.unselected_item_rate))
                mViewHolder.rate4.setImageDrawable(mactivity.resources.getDrawable(R.drawable.unselected_item_rate))
                mViewHolder.rate5.setImageDrawable(mactivity.resources.getDrawable(R.drawable.unselected_item_rate))
            }
            3F -> {
                mViewHolder.rate1.setImageDrawable(mactivity.resources.getDrawable(R.drawable.rate1))
                mViewHolder.rate2.setImageDrawable(mactivity.resources.getDrawable(R.drawable.rate2))
                mViewHolder.rate3.setImageDrawable(mactivity.resources.getDrawable(R.drawable.rate3))
                mViewHolder.rate4.setImageDrawable(mactivity.resources.getDrawable(R.drawable.unselected_item_rate))
                mViewHolder.rate5.setImageDrawable(mactivity.resources.getDrawable(R.drawable.unselected_item_rate))
            }
            4F -> {
                mViewHolder.rate1.setImageDrawable(mactivity.resources.getDrawable(R.drawable.rate1))
                mViewHolder.rate2.setImageDrawable(mactivity.resources.getDrawable(R.drawable.rate2))
                mViewHolder.rate3.setImageDrawable(mactivity.resources.getDrawable(R.drawable.rate3))
                mViewHolder.rate4.setImageDrawable(mactivity.resources.getDrawable(R.drawable.rate4))
                mViewHolder.rate5.setImageDrawable(mactivity.resources.getDrawable(R.drawable.unselected_item_rate))
            }
            5F -> {
                mViewHolder.rate1.setImageDrawable(mactivity.resources.getDrawable(R.drawable.rate1))
                mViewHolder.rate2.setImageDrawable(mactivity.resources.getDrawable(R.drawable.rate2))
                mViewHolder.rate3.setImageDrawable(mactivity.resources.getDrawable(R.drawable.rate3))
                mViewHolder.rate4.setImageDrawable(mactivity.resources.getDrawable(R.drawable.rate4))
                mViewHolder.rate5.setImageDrawable(mactivity.resources.getDrawable(R.drawable.rate5))
            }
        }

        // Stored after the redraw, so given_rating always equals the last value passed in,
        // including 0.
        given_rating=rating
    }
    /**
     * Posts the item rating. onPreExecute builds the JSON from the current fields. doInBackground
     * only enqueues the Retrofit call and returns null, so replies are handled in the callbacks
     * rather than in onPostExecute.
     */
    inner class ItemRatingApi() : AsyncTask<String, Int, String>() {
        var inputStr: String? = null

        override fun onPreExecute() {
            super.onPreExecute()
            // The body is fixed before background work starts, so edits made after execute do not
            // reach this request.
            inputStr = prepareItemRatingJson()
        }

        override fun doInBackground(vararg params: String): String? {
            val apii = ApiClient.getClient()!!.create(APIInterface::class.java)
            val getallenginesresponse = apii.getItemRateOrder(
                    inputStr!!.toRequestBody("application/json".toMediaTypeOrNull()))
            getallenginesresponse!!.enqueue(object : Callback<RatingList> {
                override fun onResponse(call: Call<RatingList>, response: Response<RatingList>) {
                    if (response.isSuccessful() ) {
                        val ordersListListPostResponse = response.body()!!
                        // A successful HTTP reply can still carry status false. In that case the
                        // server's message is shown in the user's language and the dialog stays
                        // open for another try.
                        if (ordersListListPostResponse.getStatus()) {
                            try {
                                val map = HashMap<String, Any>()
                                // Logged-in users send their user id encrypted and Base64-encoded;
                                // guests send 0. The rating is sent as text, so 4 stars gives
                                // "4.0".
                                if (UserPreferences(mactivity).checkLoginStatus()){
                                    val userid: Int= UserPreferences(mactivity).userId()!!
                                    map["af_customer_user_id"] = Base64.encodeToString(Constants.encryptMsg(userid.toString()), Base64.NO_WRAP)
                                }else{
                                    map["af_customer_user_id"] = 0
                                }
                                map["Af_Rating"] = given_rating.toString()
                                map["Af_Product_id"] = itemid
                                map["Af_Product_name"] = itemName
                                AppsFlyerLib.getInstance().logEvent(mactivity,"Af_Product_Review", map)
                            }catch (e : Exception){

                            }
                            // Runs even when the analytics block above threw, because that
                            // exception is swallowed. Only an OrderDetailsActivity host is
                            // notified; other hosts just see the dialog close.
                            if (mactivity is OrderDetailsActivity)
                                (mactivity as OrderDetailsActivity).itemRatingSubmited()
                            this@CustomItemRatingDialog.dismiss()
                        }else{

                            var msg=  ordersListListPostResponse.getMessageEn()
                            if (LanguagePreferences(mactivity).Language().equals("En",true)){
                                Toast.makeText(mactivity,msg,Toast.LENGTH_SHORT).show()
                            }else{
                                Toast.makeText(mactivity,ordersListListPostResponse.getMessageAr(),Toast.LENGTH_SHORT).show()
                            }

                        }
                    } else {
                        // On 403 the item request is flagged, the tokens are refreshed, and
                        // serviceCall then re-sends ItemRatingApi. If the device is offline, only
                        // a toast is shown and no retry happens.
                        if (response.code() == 403) {
                            item_rating_bool=true
                            val mstatus = NetworkUtil.getConnectivityStatusString(mactivity)
                            if (!mstatus.equals("Not connected to Internet", ignoreCase = true))
                                RefreshTokenApi ().execute()
                            else {
                                if(LanguagePreferences(mactivity).Language().equals("En",true)){
                                    Toast.makeText(mactivity, R.string.str_connection_error, Toast.LENGTH_SHORT).show()
                                }else{
                                    Toast.makeText(mactivity, R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
                                }

                            }
                        } else if (response.code() ==  401) {
                            // 401 ends the session through LogoutAsyncTask; the dialog is not
                            // dismissed here.
                            LogoutAsyncTask(mactivity).execute()

                        } else {
                            // Any other non-success code shows the cannot-reach-server message and
                            // leaves the dialog open.
                            Log.i("TAG", "onrespon: ")
                            if(LanguagePreferences(mactivity).Language().equals("En",true)){
                                Toast.makeText(mactivity, R.string.cannot_reach_server, Toast.LENGTH_SHORT).show()
                            }else{
                                Toast.makeText(mactivity, R.string.cannot_reach_server_ar, Toast.LENGTH_SHORT).show()
                            }
                        }
                    }

                }

                // For transport failures, an offline status shows the connection error; any other
                // cause shows the server error. The dialog stays open either way.
                override fun onFailure(call: Call<RatingList>, t: Throwable) {
                    if (NetworkUtil.getConnectivityStatusString(mactivity).equals("Not connected to Internet", ignoreCase = true)) {
                        if(LanguagePreferences(mactivity).Language().equals("En",true)){
                            Toast.makeText(mactivity, R.string.str_connection_error, Toast.LENGTH_SHORT).show()
                        }else{
                            Toast.makeText(mactivity, R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
                        }

                    } else {
                        if(LanguagePreferences(mactivity).Language().equals("En",true)){
                            Toast.makeText(mactivity, R.string.cannot_reach_server, Toast.LENGTH_SHORT).show()
                        }else{
                            Toast.makeText(mactivity, R.string.cannot_reach_server_ar, Toast.LENGTH_SHORT).show()
                        }
                    }
                    Log.i("TAG", "onFailure: "+t)
                }
            })

            return null
        }
    }
    /**
     * Builds the item endpoint body from the fields copied on submit. Example: 4 stars with
     * comment "soft" gives Ratings 4 and Comment "soft", alongside the three id strings.
     */
    private fun prepareItemRatingJson(): String {
        val json = JSONObject()
        try {
            json.put("ItemId", itemid)
            json.put("OrderId", OrderId)
            json.put("OrderItemId", OrderItemId)
            json.put("Ratings", given_rating)
            json.put("Comment", comment)
            // RequestBy is the same constant 2 in both rating bodies built here.
            json.put("RequestBy", 2)

        } catch (e: JSONException) {
            // A JSONException is only printed; the partly filled object is still serialised and
            // sent.
            e.printStackTrace()
        }

        Log.i("TAG", "prepareItemRatingJson: "+json)
        val postData = json.toString()
        return postData
    }
    /**
     * Follows the same flow as ItemRatingApi, but posts the order and driver ratings together and
     * logs no analytics event. A status-false reply is shown in a one-button alert dialog instead
     * of a toast.
     */
    inner class RatingApi() : AsyncTask<String, Int, String>() {
        var inputStr: String? = null

        override fun onPreExecute() {
            super.onPreExecute()
            // Reads givenRating, order_comment, drive_givenRating and driver_comment, so submit
            // must assign its half before execute is called.
            inputStr = prepareRatingJson()
        }

        override fun doInBackground(vararg params: String): String? {
            val apii = ApiClient.getClient()!!.create(APIInterface::class.java)
            val getallenginesresponse = apii.getRateOrder(
                    inputStr!!.toRequestBody("application/json".toMediaTypeOrNull()))
            getallenginesresponse!!.enqueue(object : Callback<RatingList> {
                override fun onResponse(call: Call<RatingList>, response: Response<RatingList>) {
                    if (response.isSuccessful() ) {
                        val ordersListListPostResponse = response.body()!!
                        if (ordersListListPostResponse.getStatus()) {
                            if (mactivity is OrderDetailsActivity)
                                (mactivity as OrderDetailsActivity).itemRatingSubmited()
                            this@CustomItemRatingDialog.dismiss()
                        }else{
                            var msg=   ordersListListPostResponse.getMessageEn()
                            if (LanguagePreferences(context).Language().equals("En",true)){
                                Constants.showOneButtonAlertDialog(msg,context.resources.getString(R.string.app_name),context.resources.getString(R.string.ok),mactivity)
                            }else{
                                msg=   ordersListListPostResponse.getMessageAr()
                                Constants.showOneButtonAlertDialog(msg,context.resources.getString(R.string.app_name_ar),context.resources.getString(R.string.ok_ar),mactivity)
                            }

                        }
                    } else {
                        if (response.code() == 403) {
                            // Cleared so the retry after the token refresh picks RatingApi rather
                            // than ItemRatingApi.
                            item_rating_bool=false
                            val mstatus = NetworkUtil.getConnectivityStatusString(mactivity)
                            if (!mstatus.equals("Not connected to Internet", ignoreCase = true))
                                RefreshTokenApi ().execute()
                            else {
                                if(LanguagePreferences(mactivity).Language().equals("En",true)){
                                    Toast.makeText(mactivity, R.string.str_connection_error, Toast.LENGTH_SHORT).show()
                                }else{
                                    Toast.makeText(mactivity, R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
                                }
                            }
                        } else if (response.code() ==  401) {
                            LogoutAsyncTask(mactivity).execute()

                        } else {
                            Log.i("TAG", "onrespon: ")
                            if(LanguagePreferences(mactivity).Language().equals("En",true)){
                                Toast.makeText(mactivity, R.string.cannot_reach_server, Toast.LENGTH_SHORT).show()
                            }else{
                                Toast.makeText(mactivity, R.string.cannot_reach_server_ar, Toast.LENGTH_SHORT).show()
                            }
                        }
                    }

                }

                override fun onFailure(call: Call<RatingList>, t: Throwable) {
                    if (NetworkUtil.getConnectivityStatusString(mactivity).equals("Not connected to Internet", ignoreCase = true)) {
                        if(LanguagePreferences(mactivity).Language().equals("En",true)){
                            Toast.makeText(mactivity, R.string.str_connection_error, Toast.LENGTH_SHORT).show()
                        }else{
                            Toast.makeText(mactivity, R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
                        }

                    } else {
                        if(LanguagePreferences(mactivity).Language().equals("En",true)){
                            Toast.makeText(mactivity, R.string.cannot_reach_server, Toast.LENGTH_SHORT).show()
                        }else{
                            Toast.makeText(mactivity, R.string.cannot_reach_server_ar, Toast.LENGTH_SHORT).show()
                        }
                    }
                    Log.i("TAG", "onFailure: "+t)
                }
            })

            return null
        }
    }

    /**
     * Example: order 5/"Great" with driver 3/"ok" gives OrderRating {Value 5, Comment "Great"},
     * DriverRating {Value 3, Comment "ok"}, plus OrderId and RequestBy. A half never rated still
     * goes out with its starting value of 0 and an empty comment.
     */
    private fun prepareRatingJson(): String {
        val json = JSONObject()
        try {
            json.put("OrderId", OrderId)
            val ordratingObj = JSONObject()
            ordratingObj.put("Value", givenRating)
            ordratingObj.put("Comment", order_comment)
            val driverrartingObj = JSONObject()
            driverrartingObj.put("Value", drive_givenRating)
            driverrartingObj.put("Comment", driver_comment)
            json.put("OrderRating",ordratingObj)
            json.put("DriverRating",driverrartingObj)
            json.put("RequestBy",2)

        } catch (e: JSONException) {
            e.printStackTrace()
        }

        Log.i("TAG", "prepareRatingJson: "+json)
        val postData = json.toString()
        return postData
    }
    /**
     * Renews the session tokens, then re-sends the rejected request through serviceCall. A reply
     * with status false does nothing further, so the original request is not repeated.
     */
    inner class RefreshTokenApi() : AsyncTask<String, Int, String>() {
        var inputStr: String? = null

        override fun onPreExecute() {
            super.onPreExecute()

            inputStr = prepareRefreshTokenJson()
        }

        override fun doInBackground(vararg params: String): String? {
            val apii = ApiClient.getClient()!!.create(APIInterface::class.java)
            // Requires a stored refresh token; a null one throws on the background thread before
            // any request is enqueued.
            val getallenginesresponse = apii.getRefreshToken( UserPreferences(mactivity).refreshToken()!!,
                    inputStr!!.toRequestBody("application/json".toMediaTypeOrNull()))
            getallenginesresponse!!.enqueue(object : Callback<RefreshTokenList> {
                override fun onResponse(call: Call<RefreshTokenList>, response: Response<RefreshTokenList>) {
                    if (response.isSuccessful() ) {
                        val refereshTokenListPostResponse = response.body()!!
                        if (refereshTokenListPostResponse.getStatus()) {
                            try {
                                // TokenData receives the refresh token first and the auth token
                                // second. serviceCall runs only after both are stored, and it is
                                // skipped silently if any part of the data is null, because the
                                // exception is swallowed.
                                UserPreferences(mactivity).TokenData(refereshTokenListPostResponse.getData()!!.getRefreshToken()!!,
                                        refereshTokenListPostResponse.getData()!!.getAuthToken()!!)
                                serviceCall()
                            } catch (e: Exception) {

                            }
                        }
                    } else {
                        Log.i("TAG", "onrespon: ")
                        try {
                            // When the refresh itself gets a 401, a logout starts. Other codes
                            // show the server error. Neither case retries the rating request.
                            if (response.code() ==  401) {
                                LogoutAsyncTask(mactivity).execute()

                            }else{
                                if(LanguagePreferences(mactivity).Language().equals("En",true)){
                                    Toast.makeText(mactivity, R.string.cannot_reach_server, Toast.LENGTH_SHORT).show()
                                }else{
                                    Toast.makeText(mactivity, R.string.cannot_reach_server_ar, Toast.LENGTH_SHORT).show()
                                }
                            }
                        }catch (e : Exception){

                        }

                    }

                }

                // Shows the same offline or server message as the rating calls; the try block
                // keeps a failure in showing the toast from escaping the callback.
                override fun onFailure(call: Call<RefreshTokenList>, t: Throwable) {
                    try {
                        if (NetworkUtil.getConnectivityStatusString(mactivity).equals("Not connected to Internet", ignoreCase = true)) {
                            if(LanguagePreferences(mactivity).Language().equals("En",true)){
                                Toast.makeText(mactivity, R.string.str_connection_error, Toast.LENGTH_SHORT).show()
                            }else{
                                Toast.makeText(mactivity, R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
                            }
                        } else {
                            if(LanguagePreferences(mactivity).Language().equals("En",true)){
                                Toast.makeText(mactivity, R.string.cannot_reach_server, Toast.LENGTH_SHORT).show()
                            }else{
                                Toast.makeText(mactivity, R.string.cannot_reach_server_ar, Toast.LENGTH_SHORT).show()
                            }
                        }
                    }catch (e : Exception){

                    }

                    Log.i("TAG", "onFailure: "+t)
                }
            })

            return null
        }
    }
    /**
     * The body is an empty JSON object; the refresh token is passed to getRefreshToken as a
     * separate argument.
     */
    private fun prepareRefreshTokenJson(): String {
        val json = JSONObject()
        Log.i("TAG", "prepareRefreshTokenJson: "+json)
        val postData = json.toString()
        return postData
    }
    // Repeats the request that was rejected before the token refresh
    fun serviceCall() {
        // The flag was set by whichever handler last received a 403. The connectivity and language
        // checks here use the dialog's getContext() rather than mactivity.
        if (item_rating_bool){
            val status = NetworkUtil.getConnectivityStatusString(getContext())
            if (!status.equals("Not connected to Internet", ignoreCase = true))
                ItemRatingApi().execute()
            else {
                if(LanguagePreferences(getContext()).Language().equals("En",true)){
                    Toast.makeText(getContext(), R.string.str_connection_error, Toast.LENGTH_SHORT).show()
                }else{
                    Toast.makeText(getContext(), R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
                }

            }
        }else{
            // Covers both the order and driver screens, because RatingApi always sends both halves
            // from the fields kept on this dialog.
            val status = NetworkUtil.getConnectivityStatusString(getContext())
            if (!status.equals("Not connected to Internet", ignoreCase = true))
                RatingApi().execute()
            else {
                if(LanguagePreferences(getContext()).Language().equals("En",true)){
                    Toast.makeText(getContext(), R.string.str_connection_error, Toast.LENGTH_SHORT).show()
                }else{
                    Toast.makeText(getContext(), R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
                }
            }
        }

    }
}
