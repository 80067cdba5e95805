/*
 * Shows the user's saved payment cards in a RecyclerView. The user can delete a card, or in
 * subscription mode tap a row to choose that card for a subscription. Each row binds a holder
 * name, masked number, expiry and brand icon. The delete icon asks for confirmation and then runs
 * deleteCardApi, while a row tap in subscription mode runs CardUpdateApi. Both tasks post JSON
 * through Retrofit; on HTTP 403 they run RefreshTokenApi, which saves new tokens and calls
 * serviceCall to repeat the interrupted request using the shared fields pos and card_update_bool,
 * while HTTP 401 hands off to LogoutAsyncTask.
 */
package com.cs.bakeryco.Adapters

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Context
import android.graphics.Point
import android.graphics.drawable.ColorDrawable
import android.os.AsyncTask
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.cs.bakeryco.Constants
import com.cs.bakeryco.Models.DeleteCardList
import com.cs.bakeryco.Models.LogoutList
import com.cs.bakeryco.Models.RefreshTokenList
import com.cs.bakeryco.Models.SavedCards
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
 * Adapter over myGiftsList, which must be non-null before the list is shown because every read
 * uses a non-null assertion. subscriptionId and orderid only feed the card-update request body,
 * and activity hosts the dialogs, the toasts and the finish call after a successful update.
 */
class ManageCardAdapter(
    var context: Context,
    var myGiftsList: ArrayList<SavedCards.DataEntry>?,
    var isSubscription: Boolean,
    var subscriptionId: Int,
    var orderid: String,
    var activity: Activity

) : RecyclerView.Adapter<ManageCardAdapter.MyViewHolder>() {
    /**
     * Selects what serviceCall repeats after a token refresh: CardUpdateApi sets it to true on a
     * 403 and deleteCardApi sets it to false, so it reflects the last request that got a 403.
     */
    var card_update_bool: Boolean = false
    /**
     * Progress dialog of deleteCardApi, assigned in its onPreExecute and dismissed in its
     * callbacks, so it is read only after a delete has started.
     */
    lateinit var dialog: ProgressDialog
    var inflater: LayoutInflater
    /**
     * Index of the row last acted on, set by a delete-icon tap or a subscription row tap;
     * prepareCardUpdateJson and serviceCall read it, so tapping another row before a retry changes
     * which card is sent.
     */
    var pos = 0

    init {
        inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int

        ): MyViewHolder {
        val itemView: View
        // The language value is compared with "En" ignoring case; any other value, including an
        // unset one, inflates the Arabic row layout.
        if (LanguagePreferences(context).Language().equals("En", true)) {
            itemView = LayoutInflater.from(parent.context)
                .inflate(
                    R.layout.manage_card_list,
                    parent, false
                )
        } else {
            itemView = LayoutInflater.from(parent.context)
                .inflate(
                    R.layout.manage_card_list_ar,
                    parent, false
                )
        }
        return MyViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {

        holder.holderName.text = myGiftsList!![position].getCardHolder()
        // Only the last four digits are shown, e.g. "1234" becomes "**** **** **** 1234".
        holder.CardNumber.text = "**** **** **** " + myGiftsList!![position].getLast4Digits()
        // Month and year are joined with a slash exactly as the entry returns them, with no
        // padding added.
        holder.expiryDate.text =
            myGiftsList!![position].getExpireMonth() + "/" + myGiftsList!![position].getExpireYear()

        // The brand is compared with "visa" ignoring case; any other brand value gets the master
        // drawable.
        if (myGiftsList!![position].getCardBrand().equals("visa", true)) {
            holder.cardType.setImageDrawable(context.resources.getDrawable(R.drawable.visa))
        } else {
            holder.cardType.setImageDrawable(context.resources.getDrawable(R.drawable.master))
        }

        // pos is set at tap time so serviceCall can repeat this delete after a token refresh; the
        // dialog callback itself uses the captured position.
        holder.cardDelete.setOnClickListener { v ->
            pos = position
            val builder = AlertDialog.Builder(context)
            val yes: String
            val no: String
            val title: String
            val msg: String
            // Texts are chosen by language: "En" and "Ar" each have their own strings, and any
            // other value leaves the title, message and button labels empty.
            if (LanguagePreferences(context).Language().equals("En", true)) {
                yes = "Yes"
                no = "No"
                title = "Example Shop"
                msg = "Are you sure to delete the card?"

            } else if (LanguagePreferences(context).Language().equals("Ar", true)) {
                yes = "نعم"
                no = "لا"
                title = "" + activity.resources.getString(R.string.app_name_ar)
                msg = "هل انت متأكد من رغبتك في حذف البطاقة ؟"
            } else {
                yes = ""
                no = ""
                title = ""
                msg = ""

            }

            builder.setTitle(title)
            builder.setMessage(msg)
                .setCancelable(false)
                .setPositiveButton(yes) { dialog, id ->
                    dialog.dismiss()
                    Log.d("TAG", "onClick: $position")
                    // Sends the card token as params[0] and the row index as text as params[1];
                    // deleteCardApi removes that index from the list only after the server
                    // confirms the delete.
                    deleteCardApi().execute(
                        myGiftsList!![position].getToken(),
                        "" + position
                    )
                }
                .setNegativeButton(no) { dialog, id -> //  Action for 'NO' Button
                    dialog.dismiss()
                }

            //Creating dialog box
            val alert = builder.create()

            alert.show()
        }

        // A row tap redraws all rows and, only in subscription mode, sets pos and starts
        // CardUpdateApi; outside that mode the tap does nothing else.
        holder.itemView.setOnClickListener { v ->
            notifyDataSetChanged()
            if (isSubscription) {
                pos = position
                CardUpdateApi().execute()
            }

        }
    }



    override fun getItemCount(): Int {
        // The count comes straight from myGiftsList, so the list must be non-null whenever the
        // RecyclerView asks.
        Log.i("TAG", "onBindViewHolder: " + myGiftsList!!.size)
        return myGiftsList!!.size
    }

    /**
     * Builds the card-update body from the adapter fields and the card at pos, e.g.
     * {"SubscriptionId":12,"CardId":…,"OrderId":"…","RequestBy":2}, so pos must already point at
     * the chosen row. If a put throws, the error is printed and the keys added so far are still
     * returned.
     */
    private fun prepareCardUpdateJson(): String {
        val parentObj = JSONObject()
        try {
            parentObj.put("SubscriptionId", subscriptionId)
            parentObj.put("CardId", myGiftsList!![pos].getId())
            parentObj.put("OrderId", orderid)
            parentObj.put("RequestBy", 2)
        } catch (E: JSONException) {
            E.printStackTrace()
        }
        Log.i("TAG", "prepareCardUpdateJson: " + parentObj)
        return parentObj.toString()
    }

    /**
     * Called after a successful token refresh to repeat the request that hit 403: card_update_bool
     * true repeats CardUpdateApi, false repeats the delete of the card at pos. Both paths check
     * connectivity first and show a connection toast instead when offline.
     */
    fun serviceCall() {
        if (card_update_bool) {
            // Offline is detected by comparing NetworkUtil's text with "Not connected to Internet"
            // ignoring case; any other text lets the request go out.
            if (NetworkUtil.getConnectivityStatusString(activity).equals("Not connected to Internet", ignoreCase = true)) {
                // Here "En" must match exactly, so a value such as "en" gets the Arabic message.
                if (LanguagePreferences(context!!).Language().equals("En", ignoreCase = false)) {
                    Toast.makeText(activity, R.string.str_connection_error, Toast.LENGTH_SHORT).show()
                } else {
                    Toast.makeText(activity, R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
                }
            } else {
                CardUpdateApi().execute()
            }

        } else {
            if (NetworkUtil.getConnectivityStatusString(activity).equals("Not connected to Internet", ignoreCase = true)) {
                if (LanguagePreferences(context!!).Language().equals("En", ignoreCase = false)) {
                    Toast.makeText(activity, R.string.str_connection_error, Toast.LENGTH_SHORT).show()
                } else {
                    Toast.makeText(activity, R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
                }
            } else {
                // retry the delete of the card chosen in the confirmation dialog
                deleteCardApi().execute(myGiftsList!![pos].getToken(), "" + pos)
            }
        }


    }

    /**
     * Returns an empty JSON object "{}" as the refresh body; the refresh token itself goes to
     * getRefreshToken as a separate argument.
     */
    private fun prepareRefreshTokenJson(): String {
        val parentObj = JSONObject()
        Log.i("TAG", "prepareRefreshTokenJson: " + parentObj)
        return parentObj.toString()
    }

    /**
     * Holds the row views; each id must exist in both row layouts, because a null lookup fails the
     * cast when the holder is created.
     */
    inner class MyViewHolder
        (convertView: View) : RecyclerView.ViewHolder(convertView) {
        var holderName: TextView = convertView.findViewById(R.id.name_on_card) as TextView
        var CardNumber: TextView = convertView.findViewById(R.id.card_number) as TextView
        var expiryDate: TextView = convertView.findViewById(R.id.card_expiry) as TextView
        var cardType: ImageView = convertView.findViewById(R.id.card_type) as ImageView
        var cardDelete: ImageView = convertView.findViewById(R.id.delete_card) as ImageView

        var main_layout: LinearLayout = convertView.findViewById(R.id.main_layout) as LinearLayout
        var txt_name: TextView = convertView.findViewById(R.id.name) as TextView
        var txt_card_no: TextView = convertView.findViewById(R.id.txt_card_no) as TextView
        var expiry_title: TextView = convertView.findViewById(R.id.expiry_title) as TextView

        // This empty listener is replaced in onBindViewHolder, which sets its own listener on
        // itemView at every bind.
        init {
            itemView.setOnClickListener {
            }
        }
    }



    /**
     * Sends the chosen card for the subscription. onPreExecute builds the body and shows a
     * blocking progress dialog; doInBackground only enqueues the Retrofit call and returns null,
     * so the dialog is dismissed in the callbacks rather than in onPostExecute.
     */
    private inner class CardUpdateApi : AsyncTask<String, Int, String>() {

          var customDialog: androidx.appcompat.app.AlertDialog? = null
        var inputStr: String? = null

        override fun onPreExecute() {
            super.onPreExecute()

            // Built here so the body uses pos as it is when the task starts.
            inputStr = prepareCardUpdateJson()
            val dialogBuilder = context?.let { androidx.appcompat.app.AlertDialog.Builder(it) }

            val inflater = activity.layoutInflater
            val dialogView: View
            if (LanguagePreferences(activity!!).Language().equals("En", ignoreCase = false)) {
                dialogView = inflater.inflate(R.layout.progress_bar_alert, null)
            } else {
                dialogView = inflater.inflate(R.layout.progress_bar_alert_ar, null)
            }
            dialogBuilder!!.setView(dialogView)
            dialogBuilder.setCancelable(false)
            customDialog = dialogBuilder.create()
            // If the activity window is gone, show throws BadTokenException, which is logged; the
            // sizing below still runs on the unshown dialog.
            try {
                customDialog!!.show()
            } catch (e: WindowManager.BadTokenException) {
                Log.e("WindowManagerBad ", e.toString())
            }

            // The dialog gets a transparent background and a width of 45% of the screen, e.g. a
            // 1080 px screen gives (1080 * 0.45).toInt() = 486 px; the height wraps its content.
            val lp = WindowManager.LayoutParams()
            val window = customDialog!!.window
            window!!.setBackgroundDrawable(ColorDrawable(0))
            lp.copyFrom(window.attributes)
            val display = activity.windowManager.defaultDisplay
            val size = Point()
            display.getSize(size)
            lp.width = (size.x * 0.45).toInt()
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT
            window.attributes = lp
        }

        override fun doInBackground(vararg params: String): String? {
            val retrofit = ApiClient.getClient()!!
            val apiInterface = retrofit.create(APIInterface::class.java)
            // inputStr was set in onPreExecute, which AsyncTask runs before doInBackground, so it
            // is non-null here.
            val requestBody = inputStr!!.toRequestBody("application/json".toMediaTypeOrNull())
            val call = apiInterface.getCardUpdate(requestBody)!!
            // enqueue runs the request asynchronously, and Retrofit on Android delivers these
            // callbacks on the main thread, so toasts and dialogs can be shown from them.
            call.enqueue(object : Callback<LogoutList?> {
                @SuppressLint("LogNotTimber")
                override fun onResponse(call: Call<LogoutList?>, response: Response<LogoutList?>) {
                    if (response.isSuccessful) {
                        val CardUpdateList = response.body()
                        // A successful HTTP reply still carries a status flag: true shows the
                        // localized message and finishes the activity, false shows the server's
                        // message in a one-button alert.
                        if (CardUpdateList!!.status) {
                            if (LanguagePreferences(context).Language().equals("En", true)) {
                                Toast.makeText(context, CardUpdateList.messageEn, Toast.LENGTH_SHORT).show()

                            } else {
                                Toast.makeText(context, CardUpdateList.messageAr, Toast.LENGTH_SHORT).show()
                            }
                            activity!!.finish()
                        } else {
                            val alertMsg = CardUpdateList!!.messageEn
                            if (LanguagePreferences(context!!).Language().equals("En", true)) {
                                Constants.showOneButtonAlertDialog(
                                    alertMsg, context!!.resources.getString(R.string.app_name), context!!.resources.getString(R.string.ok), activity
                                )
                            } else {
                                val alertMsgAr = CardUpdateList.messageAr
                                Constants.showOneButtonAlertDialog(
                                    alertMsgAr, context!!.resources.getString(R.string.app_name_ar), context!!.resources.getString(R.string.ok_ar), activity
                                )

                            }
                        }

                    } else if (response.code() == 403) {
                        // Marks the card update as the request to repeat, then refreshes the token
                        // when online; the refresh calls serviceCall, which runs this task again.
                        card_update_bool = true
                        if (NetworkUtil.getConnectivityStatusString(activity).equals("Not connected to Internet", ignoreCase = true)) {
                            if (LanguagePreferences(activity!!).Language().equals("En", ignoreCase = true)) {
                                Toast.makeText(activity, R.string.str_connection_error, Toast.LENGTH_SHORT).show()
                            } else {
                                Toast.makeText(activity, R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
                            }
                        } else {
                            RefreshTokenApi().execute()
                        }

                    } else if (response.code() == 401) {
                        // A 401 goes straight to logout without trying a refresh.
                        LogoutAsyncTask(activity!!).execute()

                    } else {
                        Log.i("TAG", "onrespon: ")
                        if (LanguagePreferences(context!!).Language().equals("En", true)) {
                            Toast.makeText(context, R.string.cannot_reach_server, Toast.LENGTH_SHORT).show()

                        } else {
                            Toast.makeText(context, R.string.cannot_reach_server_ar, Toast.LENGTH_SHORT).show()
                        }
                    }
                    // Reached after every response branch, so the progress dialog closes whatever
                    // the outcome.
                    customDialog?.dismiss()
                }

                @SuppressLint("LogNotTimber")
                override fun onFailure(call: Call<LogoutList?>, t: Throwable) {
                    // Tells a missing connection apart from a server that cannot be reached, and
                    // shows a separate localized toast for each.
                    if (NetworkUtil.getConnectivityStatusString(context).equals("Not connected to Internet", ignoreCase = true)) {
                        if (LanguagePreferences(context!!).Language().equals("En", true)) {
                            Toast.makeText(context, R.string.str_connection_error, Toast.LENGTH_SHORT).show()
                        } else {
                            Toast.makeText(context, R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
                        }
                    } else {
                        if (LanguagePreferences(context!!).Language().equals("En", true)) {
                            Toast.makeText(context, R.string.cannot_reach_server, Toast.LENGTH_SHORT).show()
                        } else {
                            Toast.makeText(context, R.string.cannot_reach_server_ar, Toast.LENGTH_SHORT).show()
                        }
                    }
                    Log.i("TAG", "onFailure: $t")
                    customDialog?.dismiss()

                }
            })

            return null
        }


    }

    /**
     * Gets new tokens with the stored refresh token, saves them and calls serviceCall to repeat
     * the request that received a 403. Started by CardUpdateApi and deleteCardApi, it shows the
     * same sized progress dialog, with the whole setup inside a try that ignores failures.
     */
    private inner class RefreshTokenApi : AsyncTask<String, Int, String>() {
         var customDialog: androidx.appcompat.app.AlertDialog? = null
        var inputStr: String? = null

        override fun onPreExecute() {
            super.onPreExecute()
            inputStr = prepareRefreshTokenJson()
            try {
                val dialogBuilder = context?.let { androidx.appcompat.app.AlertDialog.Builder(it) }

                val inflater = activity.layoutInflater
                val dialogView: View
                if (LanguagePreferences(activity!!).Language().equals("En", ignoreCase = false)) {
                    dialogView = inflater.inflate(R.layout.progress_bar_alert, null)
                } else {
                    dialogView = inflater.inflate(R.layout.progress_bar_alert_ar, null)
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
                val window = customDialog!!.window
                window!!.setBackgroundDrawable(ColorDrawable(0))
                lp.copyFrom(window.attributes)
                val display = activity.windowManager.defaultDisplay
                val size = Point()
                display.getSize(size)
                lp.width = (size.x * 0.45).toInt()
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT
                window.attributes = lp
            } catch (E: java.lang.Exception) {
            }

        }

        override fun doInBackground(vararg params: String): String? {
            val retrofitClient = ApiClient.getClient()!!
            val endpoint = retrofitClient.create(APIInterface::class.java)
            val requestBody = inputStr!!.toRequestBody("application/json".toMediaTypeOrNull())
            // The stored refresh token must be non-null, or the assertion throws before the call
            // is made.
            val call = endpoint.getRefreshToken(UserPreferences(activity).refreshToken()!!, requestBody)!!
            call.enqueue(object : Callback<RefreshTokenList?> {
                @SuppressLint("LogNotTimber")
                override fun onResponse(call: Call<RefreshTokenList?>, response: Response<RefreshTokenList?>) {
                    if (response.isSuccessful) {
                        val refreshToken = response.body()
                        // Only a true status saves the tokens and retries; a false status just
                        // closes the dialog with no message.
                        if (refreshToken!!.status) {

                            try {
                                // Stores the new refresh and auth tokens before serviceCall, so
                                // the repeated request uses them.
                                UserPreferences(activity!!).TokenData(
                                    refreshToken.data!!.refreshToken!!,
                                    refreshToken.data!!.authToken!!
                                )
                                serviceCall()


                            } catch (e: java.lang.Exception) {
                            }

                        }

                    } else {
                        Log.i("TAG", "onrespon: ")
                        try {
                            if (response.code() == 401) {
                                // A 401 from the refresh itself means the session cannot be
                                // renewed, so the user is logged out.
                                LogoutAsyncTask(activity!!).execute()
                            } else {
                                if (LanguagePreferences(context!!).Language().equals("En", true)) {
                                    Toast.makeText(activity, R.string.cannot_reach_server, Toast.LENGTH_SHORT).show()
                                } else {
                                    Toast.makeText(context, R.string.cannot_reach_server_ar, Toast.LENGTH_SHORT).show()

                                }
                            }
                        } catch (ignored: Exception) {
                        }

                    }
                    customDialog?.dismiss()
                }

                @SuppressLint("LogNotTimber")
                override fun onFailure(call: Call<RefreshTokenList?>, t: Throwable) {
                    // The failure messages are inside a try that ignores errors, so a failing
                    // toast still reaches the dismiss below.
                    try {
                        if (NetworkUtil.getConnectivityStatusString(activity).equals("Not connected to Internet", ignoreCase = true)) {
                            if (LanguagePreferences(context!!).Language().equals("En", true)) {
                                Toast.makeText(activity, R.string.str_connection_error, Toast.LENGTH_SHORT).show()
                            } else {
                                Toast.makeText(context, R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()

                            }
                        } else {
                            if (LanguagePreferences(context!!).Language().equals("En", true)) {
                                Toast.makeText(activity, R.string.cannot_reach_server, Toast.LENGTH_SHORT).show()
                            } else {
                                Toast.makeText(context, R.string.cannot_reach_server_ar, Toast.LENGTH_SHORT).show()

                            }
                        }
                    } catch (ignored: Exception) {
                    }

                    Log.i("TAG", "onFailure: $t")
                    customDialog?.dismiss()
                }
            })

            return null
        }
    }

    /**
     * Deletes a saved card. params[0] is the card token and params[1] the row index as text; both
     * are fixed at execute time, so the retry from serviceCall passes them again from pos.
     */
    @SuppressLint("StaticFieldLeak") inner class deleteCardApi :  AsyncTask<String?, String, String?>()  {


        override fun onPreExecute()
        {
            super.onPreExecute()
            // Stores the progress dialog in the adapter's dialog field, which the callbacks below
            // dismiss.
            dialog = ProgressDialog.show(activity, "", "Please wait....");
        }


        override fun doInBackground(vararg params: String?): String? {
            val status = NetworkUtil.getConnectivityStatusString(activity)!!
            val retrofitClient =
                ApiClient.getClient()!!

            val endpoint = retrofitClient.create(
                APIInterface::class.java
            )
            // The body holds only the token under "registrationId", e.g.
            // {"registrationId":"<token>"}.
            val parentObj = JSONObject()
            try {
                parentObj.put("registrationId", params[0])
            } catch (e: JSONException) {
                e.printStackTrace()
            }

            Log.i("TAG", "parentObj: prepared")


            val call = endpoint.deleteCard(
                parentObj.toString().toRequestBody("application/json".toMediaTypeOrNull())
            )!!

            call.enqueue(object : Callback<DeleteCardList?> {
                @SuppressLint("LogNotTimber")
                override fun onResponse(call: Call<DeleteCardList?>, response: Response<DeleteCardList?>) {
                    Log.d("TAG", "onResponse: " + response)

                    if (response.isSuccessful()) {
                        val data = response.body()
                        try {
                            // A null body or status throws inside the try and falls to the catch,
                            // which shows the cannot-reach-server alert.
                            if (data!!.getStatus()!!) {
                                Log.d("TAG", "onResponse: true ")
                                // Removes the row whose index was passed as text, e.g. "2" removes
                                // index 2, then redraws all rows.
                                myGiftsList!!.removeAt(params.get(1)!!.toInt())
                                notifyDataSetChanged()
                            } else {
                                // Both language branches show the server message unchanged.
                                if (LanguagePreferences(activity).Language().equals("En", ignoreCase = true)) {
                                    val alertMsg = data.getMessage()
                                    showAlertDialog(alertMsg!!)
                                } else {
                                    val alertMsg = data.getMessage()
                                    showAlertDialog(alertMsg!!)
                                }
                            }
                        } catch (e: Exception) {

                            e.printStackTrace()
                            if (LanguagePreferences(activity).Language()
                                    .equals("En", ignoreCase = false)
                            ) {
                                showAlertDialog(context.getResources()
                                    .getString(R.string.cannot_reach_server))
                            } else {
                                showAlertDialog(context.getResources()
                                    .getString(R.string.cannot_reach_server_ar))
                            }
                        }
                    } else if (response.code() == 403) {
                        // Marks the delete as the request to repeat; RefreshTokenApi then calls
                        // serviceCall, which runs deleteCardApi again for the row at pos.
                        card_update_bool = false
                        if (NetworkUtil.getConnectivityStatusString(activity).equals("Not connected to Internet", ignoreCase = true)) {
                            if (LanguagePreferences(activity!!).Language().equals("En", ignoreCase = true)) {
                                Toast.makeText(activity, R.string.str_connection_error, Toast.LENGTH_SHORT).show()
                            } else {
                                Toast.makeText(activity, R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
                            }
                        } else {
                            RefreshTokenApi().execute()
                        }

                    } else if (response.code() == 401) {
                        LogoutAsyncTask(activity!!).execute()

                    } else {
                        if (LanguagePreferences(activity).Language().equals("En", ignoreCase = false)) {
                            showAlertDialog(context.getResources()
                                .getString(R.string.cannot_reach_server))
                        } else {
                            showAlertDialog(context.getResources()
                                .getString(R.string.cannot_reach_server_ar))
                        }
                    }
                    // Every response branch ends here, so the progress dialog closes after a
                    // success, an error or a started refresh.
                    dialog.dismiss();
                }

                @SuppressLint("LogNotTimber")
                override fun onFailure(call: Call<DeleteCardList?>, t: Throwable) {
                    Log.d("TAG", "onFailure: " + t)
                    if (LanguagePreferences(activity).Language().equals("En", ignoreCase = false)) {
                        showAlertDialog(context.getResources()
                            .getString(R.string.cannot_reach_server))
                    } else {
                        showAlertDialog(context.getResources()
                            .getString(R.string.cannot_reach_server_ar))
                    }
                    // The failure path also closes the dialog, after the alert is shown.
                    dialog.dismiss()

                }


            })

            return null
        }}
    /**
     * Shows an alert that cannot be cancelled, with one localized OK button; its null listener
     * just lets the button dismiss the dialog.
     */
    protected fun showAlertDialog(message: String) {
        val okString: String
        if (LanguagePreferences(context!!).Language().equals("En", ignoreCase = false)) {
            okString = context!!.resources.getString(R.string.ok)
        } else {
            okString = context!!.resources.getString(R.string.ok_ar)

        }
        val builder = AlertDialog.Builder(context)
            .setMessage(message)
            .setPositiveButton(okString, null)
            .setCancelable(false)
        builder.show()
    }


}
