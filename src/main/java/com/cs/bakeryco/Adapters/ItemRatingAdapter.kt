/*
 * Lists ordered items with name, image, five stars and a comment box, and posts one item's rating
 * to the server. A star tap on an unrated row stores tap state and rebinds every row; Rating then
 * paints stars, sets a prompt and reports rating, comment and position to ItemRatingActivity,
 * which comment edits also do. Rating also copies the row's ids, rating and comment into fields
 * that prepareRatingJson reads when serviceCall starts RatingApi, so the request covers the row
 * Rating handled last. A 403 runs RefreshTokenApi, which saves new tokens and calls serviceCall
 * again; a 401 logs out.
 */
package com.cs.bakeryco.Adapters

import android.annotation.SuppressLint
import android.app.ActionBar
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.graphics.Color
import android.graphics.Point
import android.graphics.drawable.ColorDrawable
import android.os.AsyncTask
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.cs.bakeryco.Activities.ItemRatingActivity
import com.cs.bakeryco.Constants
import com.cs.bakeryco.Models.ItemRatingDetailsList
import com.cs.bakeryco.Models.OrderDetailsList
import com.cs.bakeryco.Models.RatingList
import com.cs.bakeryco.Models.RefreshTokenList
import com.cs.bakeryco.R
import com.cs.bakeryco.Rest.APIInterface
import com.cs.bakeryco.Rest.ApiClient
import com.cs.bakeryco.Utils.LanguagePreferences
import com.cs.bakeryco.Utils.UserPreferences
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
 * Binds one row per entry of item_list. itemRatingDetailsList is read by the same position for
 * rows whose ratingValue is 0, so it needs an entry at each such position. context supplies
 * resources, preferences and the activity callback. activity supplies the window, layout inflater
 * and preferences used by the dialogs, connectivity checks and token calls.
 */
class ItemRatingAdapter(
    var context: Context,
    var item_list: ArrayList<OrderDetailsList.ItemsEntity>,
    var itemRatingDetailsList: ArrayList<ItemRatingDetailsList>, var activity: Activity
) : RecyclerView.Adapter<ItemRatingAdapter.MyViewHolder>() {

    var inflater: LayoutInflater =
        context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    /**
     * Tap state shared across all rows: the holder, position and star value of the last star tap
     * on an unrated item. Rating compares against these on every bind to decide whether a row
     * shows the tapped value instead of its own ratingValue. Only the star click listeners set
     * them and nothing clears them, so the last tap stays in force until another tap replaces it.
     */
    var viewHolder: MyViewHolder? = null
    var pos: Float = 0f
    /**
     * Starts at -1 so that no position matches the tap state before the first tap.
     */
    var ratedItemPosition: Int = -1

    /**
     * Request fields read by prepareRatingJson. Every Rating call that shows a value overwrites
     * them, so whichever row went through Rating last is the one RatingApi sends. Ratings holds
     * the Float's text form, so a four-star choice is sent as "4.0".
     */
    var itemid: String = ""
    var OrderId: String = ""
    var OrderItemId: String = ""
    var Ratings: String = ""
    var str_Comment: String = ""

    /**
     * Inflates with attachToRoot false, because RecyclerView attaches the row view itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view: View
        if (LanguagePreferences(context).Language().equals("En", ignoreCase = true)) {
            view = LayoutInflater.from(parent.context).inflate(R.layout.item_rating, parent, false)
        } else {
            view = LayoutInflater.from(parent.context).inflate(R.layout.item_rating, parent, false)
        }
        return MyViewHolder(view)
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {

        // This language check is case-sensitive, so only the exact value "En" gives the English
        // name; any other value shows itemNameAr.
        if (LanguagePreferences(context).Language().equals("En")) {
            holder.item_name.text = "" + item_list[position].itemNameEn
        } else
            holder.item_name.text = "" + item_list[position].itemNameAr

        // The stored image path is appended to Constants.IMAGE_URL and loaded by Glide into the
        // holder's ImageView.
        Glide.with(context).load(Constants.IMAGE_URL + item_list[position].itemImage)
            .into(holder.item_img)

        // Paints the row from its server rating. A value of 0 means not yet rated and shows either
        // this screen's pick or the tapped value. A value from 1 to 5 shows that many stars with
        // the comment area open.
        Rating(item_list[position].ratingValue.toFloat(), holder, position)

        (holder.ed_command.tag as? TextWatcher)?.let { holder.ed_command.removeTextChangedListener(it) }
        // Runs after the previous watcher is detached and before the new one is attached. Filling
        // the box for this position therefore fires no watcher and cannot push the text into
        // another row's details.
        holder.ed_command.setText("" + item_list[position].ratingComment)


        // Each star button responds only while the item's server ratingValue is 0, so rows already
        // rated cannot be changed. A tap stores the holder, position and star count as tap state,
        // paints this row at once through Rating, then rebinds every row. Rows that showed an
        // earlier tap then fall back to the non-tapped path in Rating.
        holder.rate1.setOnClickListener {

            if (item_list[position].ratingValue == 0 ) {

                viewHolder = holder
                ratedItemPosition = position
                pos = 1f
                Rating(1f, holder, position)

                // Rebinds all visible rows, so Rating runs again for each one with its own
                // ratingValue. When this holder is rebound to the same position, its ratingValue
                // of 0 together with the tap state makes it take pos.
                notifyDataSetChanged()
            }
        }

        holder.rate2.setOnClickListener {

            if (item_list[position].ratingValue == 0 ) {

                viewHolder = holder
                ratedItemPosition = position
                pos = 2f
                Rating(2f, holder, position)

                notifyDataSetChanged()
            }
        }

        holder.rate3.setOnClickListener {

            // For example, a tap on rate3 of a row with ratingValue 0 sets pos to 3 and lights
            // three stars. The same tap on a row with ratingValue 4 does nothing.
            if (item_list[position].ratingValue == 0 ) {

                viewHolder = holder
                ratedItemPosition = position
                pos = 3f
                Rating(3f, holder, position)

                notifyDataSetChanged()
            }
        }

        holder.rate4.setOnClickListener {

            if (item_list[position].ratingValue == 0 ) {

                viewHolder = holder
                ratedItemPosition = position
                pos = 4f
                Rating(4f, holder, position)

                notifyDataSetChanged()
            }
        }

        // rate5 is the highest value; setComments gives it its own prompt.
        holder.rate5.setOnClickListener {

            if (item_list[position].ratingValue == 0 ) {

                viewHolder = holder
                ratedItemPosition = position
                pos = 5f
                Rating(5f, holder, position)

                notifyDataSetChanged()
            }
        }


        // A new watcher is added on every bind and kept in the EditText's tag, so the next bind
        // removes it before attaching its own.
        val commentWatcher = object: TextWatcher {
            // Runs after each change to the comment box while this watcher is attached. Typing and
            // any later setText on this holder both trigger it.
            override fun afterTextChanged(s: Editable) {
                var editabletext = s.toString()

                // Counts down from 250, so a comment of 30 characters shows 220.
                holder.comment_chars.text = "" + (250 - editabletext.length)

                // Forwards the holder's current star value, the whole comment and the position
                // captured at bind time. item_rate is the value Rating last stored on this holder,
                // sent as text, for example "3.0" after a three-star choice.
                if (context is ItemRatingActivity) {
                    (context as? ItemRatingActivity)!!.AddItemRatingDetails(
                        holder.item_rate.toString(),
                        holder.ed_command.text.toString(),
                        position
                    )
                }
            }

            // Required by TextWatcher; only afterTextChanged does any work.
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }



        }
        holder.ed_command.addTextChangedListener(commentWatcher)
        holder.ed_command.tag = commentWatcher
    }

    /**
     * Each star up to the rating gets its own drawable and the rest get unselected_rate. For
     * rating 3: rate1 to rate3 are selected and rate4 and rate5 are unselected. A rating of 0 on a
     * row other than the tapped one shows the stars picked for it on this screen, if any, and
     * unselected_rate otherwise; any other value outside 1 to 5 leaves the star images as they were.
     */
    fun Rating(rating: Float, holder: MyViewHolder, itemPosition: Int) {

        // Float equality is exact here. The calls in this class pass only the star values 1 to 5
        // or the Int ratingValue converted to Float, so whole numbers reach these branches.
        if (rating == 1f) {

            holder.rate1.setImageDrawable(context.resources.getDrawable(R.drawable.rate1))
            holder.rate2.setImageDrawable(context.resources.getDrawable(R.drawable.unselected_rate))
            holder.rate3.setImageDrawable(context.resources.getDrawable(R.drawable.unselected_rate))
            holder.rate4.setImageDrawable(context.resources.getDrawable(R.drawable.unselected_rate))
            holder.rate5.setImageDrawable(context.resources.getDrawable(R.drawable.unselected_rate))
        } else if (rating == 2f) {

            holder.rate1.setImageDrawable(context.resources.getDrawable(R.drawable.rate1))
            holder.rate2.setImageDrawable(context.resources.getDrawable(R.drawable.rate2))
            holder.rate3.setImageDrawable(context.resources.getDrawable(R.drawable.unselected_rate))
            holder.rate4.setImageDrawable(context.resources.getDrawable(R.drawable.unselected_rate))
            holder.rate5.setImageDrawable(context.resources.getDrawable(R.drawable.unselected_rate))
        } else if (rating == 3f) {

            holder.rate1.setImageDrawable(context.resources.getDrawable(R.drawable.rate1))
            holder.rate2.setImageDrawable(context.resources.getDrawable(R.drawable.rate2))
            holder.rate3.setImageDrawable(context.resources.getDrawable(R.drawable.rate3))
            holder.rate4.setImageDrawable(context.resources.getDrawable(R.drawable.unselected_rate))
            holder.rate5.setImageDrawable(context.resources.getDrawable(R.drawable.unselected_rate))
        } else if (rating == 4f) {

            holder.rate1.setImageDrawable(context.resources.getDrawable(R.drawable.rate1))
            holder.rate2.setImageDrawable(context.resources.getDrawable(R.drawable.rate2))
            holder.rate3.setImageDrawable(context.resources.getDrawable(R.drawable.rate3))
            holder.rate4.setImageDrawable(context.resources.getDrawable(R.drawable.rate4))
            holder.rate5.setImageDrawable(context.resources.getDrawable(R.drawable.unselected_rate))
        } else if (rating == 5f) {

            holder.rate1.setImageDrawable(context.resources.getDrawable(R.drawable.rate1))
            holder.rate2.setImageDrawable(context.resources.getDrawable(R.drawable.rate2))
            holder.rate3.setImageDrawable(context.resources.getDrawable(R.drawable.rate3))
            holder.rate4.setImageDrawable(context.resources.getDrawable(R.drawable.rate4))
            holder.rate5.setImageDrawable(context.resources.getDrawable(R.drawable.rate5))
        }

        // The holder the user last tapped takes the selected rating from pos
        if (viewHolder != null && viewHolder == holder && ratedItemPosition == itemPosition) {

            // Only the holder the user last tapped, while still bound to the tapped item, takes
            // the rating from pos; every other rebind falls through to its item's own ratingValue.
            holder.item_rate = pos
            // Opens the comment area with the prompt for the tapped value. The star images come
            // from the click's direct Rating call, because the rebind passes 0 and the chain above
            // paints nothing for 0.
            holder.rating_comment_layout.visibility = View.VISIBLE
            setComments(pos, holder)

            // Copies the tapped row's ids and value into the request fields. For example, a pos of
            // 3f becomes Ratings "3.0".
            itemid = item_list[itemPosition].itemId.toString()
            OrderId = item_list[itemPosition].orderId.toString()
            OrderItemId = item_list[itemPosition].orderItemId.toString()
            Ratings = pos.toString()
            // Takes the box text at the moment of this call. Later typing reaches the activity
            // through the watcher but does not update str_Comment.
            str_Comment = holder.ed_command.text.toString()

            // The activity records this row's rating and comment by position. With any other
            // context type nothing is recorded.
            if (context is ItemRatingActivity) {
                (context as? ItemRatingActivity)!!.AddItemRatingDetails(
                    Ratings,
                    str_Comment,
                    itemPosition
                )
            }
        } else {
            // Reached by rows that are neither the tapped row nor rated on the server. It hides
            // the comment area and repaints the stars from this screen's record for the position.
            if (rating == 0.0f) {
                holder.rating_comment_layout.visibility = View.GONE
                // Stars already picked for this item on this screen stay shown; others are reset.
                val picked = itemRatingDetailsList[itemPosition].ratings.toFloatOrNull() ?: 0f
                // A stored ratings value of "2.0" parses to 2f and lights rate1 and rate2. An
                // empty or non-numeric value parses to 0 and leaves all five stars unselected.
                holder.rate1.setImageDrawable(context.resources.getDrawable(if (picked >= 1f) R.drawable.rate1 else R.drawable.unselected_rate))
                holder.rate2.setImageDrawable(context.resources.getDrawable(if (picked >= 2f) R.drawable.rate2 else R.drawable.unselected_rate))
                holder.rate3.setImageDrawable(context.resources.getDrawable(if (picked >= 3f) R.drawable.rate3 else R.drawable.unselected_rate))
                holder.rate4.setImageDrawable(context.resources.getDrawable(if (picked >= 4f) R.drawable.rate4 else R.drawable.unselected_rate))
                holder.rate5.setImageDrawable(context.resources.getDrawable(if (picked >= 5f) R.drawable.rate5 else R.drawable.unselected_rate))
            } else {
                // Reached by rows already rated on the server. The stars were painted above; this
                // opens the comment area and registers the row the same way a tap does. The star
                // taps stay disabled for the row because its ratingValue is not 0.
                holder.item_rate = rating
                holder.rating_comment_layout.visibility = View.VISIBLE
                setComments(rating, holder)

                // Binding a rated row points the request fields at that row. Scrolling a rated row
                // into view after a tap therefore changes what RatingApi would send.
                itemid = item_list[itemPosition].itemId.toString()
                OrderId = item_list[itemPosition].orderId.toString()
                OrderItemId = item_list[itemPosition].orderItemId.toString()
                Ratings = rating.toString()
                str_Comment = holder.ed_command.text.toString()

                if (context is ItemRatingActivity) {
                    (context as? ItemRatingActivity)!!.AddItemRatingDetails(
                        Ratings,
                        str_Comment,
                        itemPosition
                    )
                }
            }
        }
    }

    /**
     * Chooses the prompt above the comment box from the star value. Values 1 and 2 share one
     * prompt, 3 and 4 share another, and 5 has its own. Each branch shows English when the
     * language is "En" in any letter case and Arabic otherwise; a value outside 1 to 5 leaves the
     * previous text.
     */
    private fun setComments(rating: Float, holder: MyViewHolder) {
        if (rating == 1f) {
            if (LanguagePreferences(context).Language().equals("En", ignoreCase = true)) {
                holder.feedback.text = "What disappointed you?"
            } else {
                holder.feedback.text = "ماذا ازعجك؟"
            }

        } else if (rating == 2f) {
            if (LanguagePreferences(context).Language().equals("En", ignoreCase = true)) {
                holder.feedback.text = "What disappointed you?"
            } else {
                holder.feedback.text = "ماذا ازعجك؟"
            }


        } else if (rating == 3f) {
            if (LanguagePreferences(context).Language().equals("En", ignoreCase = true)) {
                holder.feedback.text = "What can we improve? "
            } else {
                holder.feedback.text = "كيف نطور خدمتنا؟"
            }


        } else if (rating == 4f) {
            if (LanguagePreferences(context).Language().equals("En", ignoreCase = true)) {
                holder.feedback.text = "What can we improve? "
            } else {
                holder.feedback.text = "كيف نطور خدمتنا؟"
            }


        } else if (rating == 5f) {
            if (LanguagePreferences(context).Language().equals("En", ignoreCase = true)) {
                holder.feedback.text = "What did you like the best? "
            } else {
                holder.feedback.text = "ما أكثر شي أعجبك؟"
            }

        }
    }

    /**
     * The row count follows item_list only, and itemRatingDetailsList is indexed by the same
     * positions.
     */
    override fun getItemCount(): Int {
        return item_list.size
    }

    /**
     * Finds each row view once, when the holder is created, so binds only set values.
     */
    class MyViewHolder(convertView: View) : RecyclerView.ViewHolder(convertView) {
        lateinit var item_name: TextView
        lateinit var feedback: TextView
        lateinit var comment_chars: TextView
        lateinit var ed_command: EditText
        lateinit var item_img: ImageView
        lateinit var rating_comment_layout: LinearLayout
        /**
         * Star value Rating last applied to this holder; the comment watcher sends it with each
         * edit. It starts at 0 and is not reset when the holder is reused for another row.
         */
        var item_rate: Float = 0f
        lateinit var rate1: ImageView
        lateinit var rate2: ImageView
        lateinit var rate3: ImageView
        lateinit var rate4: ImageView
        lateinit var rate5: ImageView


        init {

            item_name = convertView.findViewById(R.id.item_name) as TextView
            feedback = convertView.findViewById(R.id.feedback) as TextView
            comment_chars = convertView.findViewById(R.id.comment_chars) as TextView
            ed_command = convertView.findViewById(R.id.ed_command) as EditText
            item_img = convertView.findViewById(R.id.item_img) as ImageView
            rate1 = convertView.findViewById(R.id.rate1) as ImageView
            rate2 = convertView.findViewById(R.id.rate2) as ImageView
            rate3 = convertView.findViewById(R.id.rate3) as ImageView
            rate4 = convertView.findViewById(R.id.rate4) as ImageView
            rate5 = convertView.findViewById(R.id.rate5) as ImageView
            rating_comment_layout = convertView.findViewById(R.id.rating_comment_layout) as LinearLayout
            // Gives the keyboard a Done action key. setRawInputType changes only the content type
            // passed to the keyboard, without altering the view's other state.
            ed_command.imeOptions = EditorInfo.IME_ACTION_DONE
            ed_command.setRawInputType(InputType.TYPE_CLASS_TEXT)
            convertView.setOnClickListener {

            }
        }
    }


    /**
     * Sends one rating to the server and shows a blocking progress dialog meanwhile. The JSON is
     * built in onPreExecute on the main thread from the request fields. It captures the row that
     * last went through Rating at the moment execute is called.
     */
    @SuppressLint("StaticFieldLeak")
    private inner class RatingApi : AsyncTask<String, Int, String>() {
        var customDialog: AlertDialog? = null
        var inputStr: String? = null

        override fun onPreExecute() {
            super.onPreExecute()
            inputStr = prepareRatingJson()
            // The progress layout follows the language. The dialog cannot be cancelled, so it
            // stays up until one of the callbacks dismisses it.
            val builder = AlertDialog.Builder(context)
            val inflater = activity.layoutInflater
            val dialogLayout =
                inflater.inflate(if (LanguagePreferences(activity).Language().equals("En")) R.layout.progress_bar_alert else R.layout.progress_bar_alert_ar, null)

            builder.setView(dialogLayout)
            builder.setCancelable(false)
            customDialog = builder.create()
            // show can throw BadTokenException when the activity's window is no longer valid. The
            // error is logged and the sizing below still runs.
            try {
                customDialog!!.show()
            } catch (e: WindowManager.BadTokenException) {
                Log.e("WindowManagerBad ", e.toString())
            }

            val p = WindowManager.LayoutParams()
            val window = customDialog!!.window
            window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            p.copyFrom(window.attributes)

            val display = activity.windowManager.defaultDisplay
            val size = Point()
            display.getSize(size)
            // The dialog is 45% of the display width, so a 1080-pixel-wide screen gives 486
            // pixels; its height wraps the content.
            p.width = (size.x * 0.45).toInt()
            p.height = ActionBar.LayoutParams.WRAP_CONTENT
            window.attributes = p
        }

        /**
         * Only builds and enqueues the Retrofit call, then returns null at once. The background
         * step ends before the request completes, so the dialog is closed from the Callback
         * methods, not from onPostExecute.
         */
        override fun doInBackground(vararg params: String?): String? {

            val apiService = ApiClient.client!!.create(APIInterface::class.java)
            val call = apiService.getItemRateOrder(
                inputStr!!.toRequestBody("application/json".toMediaTypeOrNull())
            )

            call!!.enqueue(object : Callback<RatingList> {
                // Transport failure: NetworkUtil's status text decides between the no-connection
                // toast and the unreachable-server toast, and then the dialog is closed.
                override fun onFailure(call: Call<RatingList>, t: Throwable) {
                    if (NetworkUtil.getConnectivityStatusString(context).equals(
                            "Not connected to Internet",
                            true
                        )
                    ) {
                        if (LanguagePreferences(context).Language().equals("En", true)) {
                            Toast.makeText(context, R.string.str_connection_error, Toast.LENGTH_SHORT).show()
                        } else {
                            Toast.makeText(context, R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
                        }
                    } else {
                        if (LanguagePreferences(context).Language().equals("En", true)) {
                            Toast.makeText(context, R.string.cannot_reach_server, Toast.LENGTH_SHORT).show()
                        } else {
                            Toast.makeText(context, R.string.cannot_reach_server_ar, Toast.LENGTH_SHORT).show()
                        }
                    }

                    Log.i("TAG", "onFailure: $t")
                    if (customDialog != null) {
                        customDialog!!.dismiss()
                    }
                }

                // Outcome by HTTP status: success with status true shows nothing, success with
                // status false shows the server's message in the current language, 403 refreshes
                // the token or reports no connection, 401 logs out, and any other code shows the
                // unreachable-server toast. The dialog is closed after whichever branch ran.
                override fun onResponse(call: Call<RatingList>, response: Response<RatingList>) {
                    if (response.isSuccessful) {
                        val model = response.body()!!
                        if (model.status) {
                        } else {
                            val msg_en = model.messageEn
                            if (LanguagePreferences(context).Language().equals("En", true)) {
                                Toast.makeText(context, msg_en, Toast.LENGTH_SHORT).show()
                            } else {
                                Toast.makeText(context, model.messageAr, Toast.LENGTH_SHORT)
                                    .show()
                            }
                        }
                    } else if (response.code() == 403) {
                        val status = NetworkUtil.getConnectivityStatusString(activity)
                        if (status.equals("Not connected to Internet", true)) {
                            if (LanguagePreferences(activity).Language().equals("En", true)) {
                                Toast.makeText(activity, R.string.str_connection_error, Toast.LENGTH_SHORT)
                                    .show()
                            } else {
                                Toast.makeText(activity, R.string.str_connection_error_ar, Toast.LENGTH_SHORT)
                                    .show()
                            }
                        } else {
                            // A 403 while connected starts RefreshTokenApi. On success it calls
                            // serviceCall, so the rating request runs again with the request
                            // fields as they stand at that later moment.
                            RefreshTokenApi().execute()
                        }
                    } else if (response.code() == 401) {
                        // A 401 hands off to LogoutAsyncTask, with no retry.
                        LogoutAsyncTask(activity).execute()
                    } else {
                        Log.i("TAG", "onrespon: ")
                        if (LanguagePreferences(context).Language().equals("En", true)) {
                            Toast.makeText(context, R.string.cannot_reach_server, Toast.LENGTH_SHORT)
                                .show()
                        } else {
                            Toast.makeText(context, R.string.cannot_reach_server_ar, Toast.LENGTH_SHORT)
                                .show()
                        }
                    }

                    if (customDialog != null) {
                        customDialog!!.dismiss()
                    }
                }
            })
            return null
        }
    }


    /**
     * Builds the rating body from the request fields. For a three-star choice the Ratings entry is
     * the string "3.0", not a number, and RequestBy is always the integer 2.
     */
    private fun prepareRatingJson(): String {
        val json = JSONObject()
        try {
            json.put("ItemId", itemid)
            json.put("OrderId", OrderId)
            json.put("OrderItemId", OrderItemId)
            json.put("Ratings", Ratings)
            json.put("Comment", str_Comment)
            json.put("RequestBy", 2)

        } catch (e: JSONException) {
            e.printStackTrace()
        }

        Log.i("TAG", "prepareRatingJson: $json")
        return json.toString()
    }

    /**
     * Starts a rating send; RefreshTokenApi also calls it after a token refresh. RatingApi runs
     * only when NetworkUtil's status text is not the offline message. Otherwise a connection-error
     * toast is shown and nothing is sent.
     */
    fun serviceCall() {
        val status = NetworkUtil.getConnectivityStatusString(activity)
        if (!status.equals("Not connected to Internet", true)) {
            RatingApi().execute()
        } else {
            if (LanguagePreferences(context).Language().equals("En")) {
                Toast.makeText(activity, R.string.str_connection_error, Toast.LENGTH_SHORT)
                    .show()
            } else {
                Toast.makeText(activity, R.string.str_connection_error_ar, Toast.LENGTH_SHORT)
                    .show()
            }
        }
    }

    /**
     * Renews the tokens after a 403 from RatingApi, using the same progress dialog pattern. Any
     * failure during dialog setup is ignored, and the request still goes out.
     */
    private inner class RefreshTokenApi : AsyncTask<String, Int, String>() {
        var customDialog: androidx.appcompat.app.AlertDialog? = null
        var inputStr: String? = null

        override fun onPreExecute() {
            super.onPreExecute()
            inputStr = prepareRefreshTokenJson()
            try {
                val builder = androidx.appcompat.app.AlertDialog.Builder(context)
                val inflater = activity.layoutInflater
                val dialogLayout =
                    inflater.inflate(if (LanguagePreferences(activity).Language().equals("En")) R.layout.progress_bar_alert else R.layout.progress_bar_alert_ar, null)
                builder.setView(dialogLayout)
                builder.setCancelable(false)
                customDialog = builder.create()

                try {
                    customDialog!!.show()
                } catch (e: WindowManager.BadTokenException) {
                    Log.e("WindowManagerBad ", e.toString())
                }

                val p = WindowManager.LayoutParams()
                val window = customDialog!!.window
                window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                p.copyFrom(window.attributes)

                val display = activity.windowManager.defaultDisplay
                val size = Point()
                display.getSize(size)
                p.width = (size.x * 0.45).toInt()
                p.height = ActionBar.LayoutParams.WRAP_CONTENT
                window.attributes = p
            } catch (ignored: java.lang.Exception) {
            }
        }

        override fun doInBackground(vararg params: String?): String? {
            val apiService = ApiClient.client!!.create(APIInterface::class.java)
            // Sends the refresh token stored in UserPreferences, with an empty JSON object "{}" as
            // the body.
            val call = apiService.getRefreshToken(
                UserPreferences(activity).refreshToken()!!,
                inputStr!!.toRequestBody("application/json".toMediaTypeOrNull())
            )
            call!!.enqueue(object : Callback<RefreshTokenList> {
                // Any exception while showing the failure toast is swallowed, so the log line and
                // dialog dismissal below still run.
                override fun onFailure(call: Call<RefreshTokenList>, t: Throwable) {
                    try {
                        if (NetworkUtil.getConnectivityStatusString(activity)
                                .equals("Not connected to Internet", true)
                        ) {
                            if (LanguagePreferences(context).Language().equals("En", true)) {
                                Toast.makeText(activity, R.string.str_connection_error, Toast.LENGTH_SHORT)
                                    .show()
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
                                    activity,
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
                    } catch (ignored: java.lang.Exception) {
                    }
                    Log.i("TAG", "onFailure: $t")
                    if (customDialog != null) {
                        customDialog!!.dismiss()
                    }
                }

                @SuppressLint("CommitPrefEdits")
                override fun onResponse(
                    call: Call<RefreshTokenList>,
                    response: Response<RefreshTokenList>
                ) {
                    if (response.isSuccessful) {
                        val model = response.body()!!
                        // With status true, the new refresh and auth tokens are saved first and
                        // only then is serviceCall started, so the resend happens after the new
                        // pair is stored. A missing token or any exception here skips the resend
                        // with no message. With status false nothing is shown.
                        if (model.status) {
                            try {
                                UserPreferences(activity).TokenData(
                                    model.data!!.refreshToken!!,
                                    model.data!!.authToken!!
                                )
                                serviceCall()
                            } catch (e: Exception) {
                            }
                        }
                    } else {
                        Log.i("TAG", "onrespon: ")
                        try {
                            // A failed refresh with 401 logs out; any other status shows the
                            // unreachable-server toast.
                            if (response.code() == 401) {
                                LogoutAsyncTask(activity).execute()
                            } else {
                                if (LanguagePreferences(context).Language().equals("En", true)) {
                                    Toast.makeText(
                                        activity,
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
                    }
                    // Runs after every response, success or not, so the dialog never outlives the
                    // request.
                    if (customDialog != null) {
                        customDialog!!.dismiss()
                    }
                }
            })
            return null
        }
    }


    /**
     * The refresh body is always the empty object "{}", so the request's only data is the refresh
     * token passed to getRefreshToken.
     */
    private fun prepareRefreshTokenJson(): String {
        val json = JSONObject()
        Log.i("TAG", "prepareRefreshTokenJson: $json")
        return json.toString()
    }
}
