/*
 * Requests a payment checkout id from the backend and hands it to a CheckoutIdRequestListener.
 * doInBackground packs 15 positional strings into a JSON body and enqueues a Retrofit call. It
 * picks the subscription or plain endpoint from ConfirmationActivity.isSubscription, and the
 * listener learns the outcome only inside the Retrofit callbacks, as the id or an empty string. A
 * 403 starts RefreshTokenApi with the same parameters: it shows a progress dialog, posts the
 * stored refresh token, saves the new token pair and then calls serviceCall to run a fresh task. A
 * 401 at either step runs LogoutAsyncTask instead of notifying the listener.
 */
package com.cs.bakeryco.hyperpay

import android.app.Activity
import android.graphics.Color
import android.graphics.Point
import android.graphics.drawable.ColorDrawable
import android.os.AsyncTask
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.Toast

import androidx.appcompat.app.AlertDialog

import com.cs.bakeryco.Activities.ConfirmationActivity
import com.cs.bakeryco.Constants
import com.cs.bakeryco.Models.CheckOutId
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

/**
 * The listener may be null, in which case results are only logged; activity is used for
 * connectivity checks, preferences, toasts and the refresh dialog.
 */
class CheckoutIdRequestAsyncTask(
    private val listener: CheckoutIdRequestListener?,
    activity: Activity

    ) : AsyncTask<String, Void, String>() {

    /**
     * Assigned once in init from the constructor argument; serviceCall and the inner
     * RefreshTokenApi read it.
     */
    lateinit var activity: Activity
    /**
     * Copied from ConfirmationActivity.isSubscription at the start of doInBackground, or false if
     * reading it throws; it picks the endpoint and whether IsSubscription is sent.
     */
    var isSubscription: Boolean =false
    /**
     * Set inside the Retrofit callbacks, to the received id on success and to an empty string on
     * each failure branch, before being passed to the listener.
     */
    private var checkoutId = ""

    init {
        this.activity = activity
    }

    override fun onPreExecute() {
        super.onPreExecute()
    }

    /**
     * Returns right after enqueuing, so the returned value is the field as it stands then, not the
     * server's answer; the answer arrives through the listener.
     */
    override fun doInBackground(vararg params: String): String? {
        // Exactly 15 parameters are required; any other count, for example 14, returns null with
        // no request sent and no listener call.
        if (params.size != 15) {
            return null
        }

        try {
            isSubscription = ConfirmationActivity.isSubscription
        }catch (e:Exception)
        {
            isSubscription=false
        }


        // Positional mapping: 0 amount, 1 shopperResultUrl, 2 isCardRegistration, 3
        // merchantTransactionId, 8 isVisaMaster, 9 isMada, 10 to 14 the address fields; email,
        // phone and name go out empty and isApplePay false.
        val requestJson = JSONObject()
        try {
            requestJson.put("amount", params[0])
            requestJson.put("shopperResultUrl", params[1])
            requestJson.put("isCardRegistration", params[2])
            requestJson.put("merchantTransactionId", params[3])
            requestJson.put("customerEmail", "")
            requestJson.put("customerPhone", "")
            requestJson.put("customerName", "")
            requestJson.put("isApplePay", false)
            requestJson.put("isMada", params[9])
            requestJson.put("isVisaMaster", params[8])
            requestJson.put("Street1", params[10])
            requestJson.put("City", params[11])
            requestJson.put("State", params[12])
            requestJson.put("Country", params[13])
            requestJson.put("PostCode", params[14])
            // IsSubscription is included only when true, so non-subscription bodies omit the key.
            if (isSubscription)
                requestJson.put("IsSubscription", isSubscription)
            // A beta_payment_type of 0 leaves PaymentMethodId out; any other value is sent as it
            // is.
            if (Constants.beta_payment_type != 0)
                requestJson.put("PaymentMethodId", Constants.beta_payment_type)

            Log.d("TAG", "doInBackground: "+requestJson)

        } catch (je: JSONException) {
            je.printStackTrace()
        }

        val apiclient = ApiClient.getClient()
        val apiInterface = apiclient!!.create(APIInterface::class.java)

        // Both endpoints take the same JSON body; only the service method differs.
        val call = if(isSubscription) {
            apiInterface!!.generateSubCheckOutId(requestJson.toString().toRequestBody("application/json".toMediaTypeOrNull()))
        }else{
            apiInterface!!.generateCheckOutId(requestJson.toString().toRequestBody("application/json".toMediaTypeOrNull()))
        }

        // enqueue runs the request off this thread and delivers the response later, after
        // doInBackground has returned.
        call.enqueue(object :Callback<CheckOutId>{
            override fun onResponse(
                call: Call<CheckOutId>,
                response: Response<CheckOutId>
            ) {
                Log.d("TAG", "onResponse: "+response)
                if (response.isSuccessful) {
                    val checkOutId: CheckOutId? = response.body()
                    try{
                        // A null body, null data, empty data list or null id throws here and lands
                        // in the catch below, which reports an empty id.
                        if (checkOutId!!.status) {
                            checkoutId = checkOutId.data!![0]!!.id!!
                            if (listener != null) {
                                Log.d("TAG", "doInBackground: "+checkoutId)
                                listener.onCheckoutIdReceived(checkoutId)
                            }
                        }else{
                            checkoutId=""

                            if (listener != null) {
                                Log.d("TAG", "doInBackground: "+checkoutId)
                                listener.onCheckoutIdReceived(checkoutId)
                            }

                        }
                    }catch (e:Exception){
                        e.printStackTrace()
                        checkoutId=""
                        if (listener != null) {
                            Log.d("TAG", "doInBackground: "+checkoutId)
                            listener.onCheckoutIdReceived(checkoutId)
                        }


                    }
                } else {
                    checkoutId=""
                    // On 403 this task does not call the listener; the outcome comes from the new
                    // task that serviceCall starts after the refresh.
                    if (response.code() == 403) {
                        // Expired token: refresh it, then the request is sent again
                        if (!NetworkUtil.getConnectivityStatusString(activity).equals("Not connected to Internet", ignoreCase = true)) {
                            val mRefreshtokenApi = RefreshTokenApi()
                            mRefreshtokenApi.execute(*params)
                        } else {
                            if (LanguagePreferences(activity!!).Language().equals("En", ignoreCase = true)) {
                                Toast.makeText(activity, R.string.str_connection_error, Toast.LENGTH_SHORT).show()
                            } else {
                                Toast.makeText(activity, R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
                            }
                        }
                    }else if (response.code()==401) {
                        LogoutAsyncTask(activity).execute()
                    } else {
                        if (listener != null) {
                            Log.d("TAG", "doInBackground: "+checkoutId)
                            listener.onCheckoutIdReceived(checkoutId)
                        }
                    }
                }

            }

            // A network or conversion failure reports an empty id.
            override fun onFailure(call: Call<CheckOutId>, t: Throwable) {
                Log.d("TAG", "onFailure: "+t)
                checkoutId=""
                if (listener != null) {
                    Log.d("TAG", "doInBackground: "+checkoutId)
                    listener.onCheckoutIdReceived(checkoutId)
                }
            }

        })


        return checkoutId

    }

    /**
     * Builds a new task with the same listener and activity instead of re-running this one, since
     * an AsyncTask instance can be executed only once.
     */
    fun serviceCall( params:Array<out String>) {

        if (!NetworkUtil.getConnectivityStatusString(activity).equals("Not connected to Internet", ignoreCase = true)) {
            val mCheckoutIdRequestAsyncTask = CheckoutIdRequestAsyncTask(listener,  activity!!)
            mCheckoutIdRequestAsyncTask.execute(*params)
        } else {
            // This comparison is case-sensitive, so only exactly "En" selects the English toast.
            if (LanguagePreferences(activity!!).Language().equals("En", ignoreCase = false)) {
                Toast.makeText(activity, R.string.str_connection_error, Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(activity, R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
            }
        }

    }
    /**
     * Refreshes the auth token after a 403, then retries the checkout through serviceCall, passing
     * along the parameters it was executed with.
     */
    private inner class RefreshTokenApi : AsyncTask<String, Int, String?>() {
        /**
         * Non-cancelable progress dialog, shown in onPreExecute and dismissed in either callback.
         */
        var customDialog: AlertDialog? = null
        /**
         * Request body built in onPreExecute and read in doInBackground.
         */
        var inputStr: String? = null
        override fun onPreExecute() {
            super.onPreExecute()
            inputStr = prepareRefreshTokenJson()
            try {
                // Any exception while building or sizing the dialog is swallowed, so the refresh
                // still goes ahead and customDialog may stay null.
                val builder = if (activity != null) AlertDialog.Builder(activity) else null
                val inflater = activity!!.layoutInflater
                val dialogView: View = if (LanguagePreferences(activity!!).Language().equals("En", ignoreCase = false)) {
                    inflater.inflate(R.layout.progress_bar_alert, null)
                } else {
                    inflater.inflate(R.layout.progress_bar_alert_ar, null)
                }
                builder!!.setView(dialogView)
                builder.setCancelable(false)
                customDialog = builder.create()
                try {
                    // A BadTokenException, for example when the activity window is gone, is logged
                    // and setup continues.
                    customDialog!!.show()
                } catch (e: WindowManager.BadTokenException) {
                    Log.e("WindowManagerBad ", e.toString())
                }

                val layoutParams = WindowManager.LayoutParams()
                val window = customDialog!!.window
                window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                layoutParams.copyFrom(window.attributes)
                val display = activity!!.windowManager.defaultDisplay
                val size = Point()
                display.getSize(size)
                val screenWidth = size.x
                // The dialog is 45 percent of the screen width, for example 1080 px gives 486 px.
                layoutParams.width = (screenWidth * 0.45).toInt()
                layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
                window.attributes = layoutParams
            } catch (e: Exception) {
            }
        }

        override fun doInBackground(vararg params: String): String? {
            val apiclient = ApiClient.getClient()
            val apiInterface: APIInterface? = apiclient!!.create(APIInterface::class.java)
            // The stored refresh token is sent with the body; a null stored token throws here.
            val call: Call<RefreshTokenList>? = apiInterface!!.getRefreshToken(
                UserPreferences(activity!!).refreshToken()!!,
                inputStr!!.toRequestBody("application/json".toMediaTypeOrNull())
            )

            call!!.enqueue(object :Callback<RefreshTokenList>{
                override fun onResponse(
                        call: Call<RefreshTokenList>,
                        response:  Response<RefreshTokenList>
                ) {
                    if (response.isSuccessful) {
                        val respons: RefreshTokenList? = response.body()
                        // A status of false keeps the old tokens and does not retry; only the
                        // dialog is dismissed.
                        if (respons!!.status) {
                            try {
                                // The new refresh and auth tokens are saved before serviceCall
                                // runs; any exception here, including a null token in the
                                // response, skips the retry silently.
                                UserPreferences(activity!!).TokenData(
                                    respons.data!!.refreshToken!!,
                                    respons.data!!.authToken!!
                                )
                                // params are this task's own execute arguments, which are the
                                // original 15 checkout parameters.
                                serviceCall( params)
                            } catch (ignored: Exception) {
                            }
                        }
                    } else {
                        Log.i("TAG", "onrespon: ")
                        try {
                            // A 401 on the refresh itself logs the user out; other codes show a
                            // cannot-reach-server toast.
                            if (response.code() == 401) {
                                LogoutAsyncTask(activity).execute()
                            } else {
                                if (LanguagePreferences(activity!!).Language().equals("En", ignoreCase = true)) {
                                    Toast.makeText(activity, R.string.cannot_reach_server, Toast.LENGTH_SHORT).show()
                                } else {
                                    Toast.makeText(activity, R.string.cannot_reach_server_ar, Toast.LENGTH_SHORT).show()
                                }
                            }
                        } catch (e: Exception) {
                        }
                    }

                    // Dismissed on every response path, successful or not.
                    if (customDialog != null) customDialog!!.dismiss()
                }

                override fun onFailure(
                        call: Call<RefreshTokenList>,
                        t: Throwable
                ) {
                    // Connectivity only chooses the toast text here; the checkout is not retried.
                    try {
                        if (NetworkUtil.getConnectivityStatusString(activity).equals("Not connected to Internet", ignoreCase = true)) {
                            if (LanguagePreferences(activity!!).Language().equals("En", ignoreCase = true)) {
                                Toast.makeText(activity, R.string.str_connection_error, Toast.LENGTH_SHORT).show()
                            } else {
                                Toast.makeText(activity, R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
                            }
                        } else {
                            if (LanguagePreferences(activity!!).Language().equals("En", ignoreCase = true)) {
                                Toast.makeText(activity, R.string.cannot_reach_server, Toast.LENGTH_SHORT).show()
                            } else {
                                Toast.makeText(activity, R.string.cannot_reach_server_ar, Toast.LENGTH_SHORT).show()
                            }
                        }
                    } catch (e: Exception) {
                    }
                    Log.i("TAG", "onFailure: $t")
                    if (customDialog != null) customDialog!!.dismiss()
                }

            })

            return null
        }

    }

    /**
     * Produces an empty JSON object, "{}", as the refresh request body.
     */
    private fun prepareRefreshTokenJson(): String {
        val requestJson = JSONObject()
        Log.i("TAG", "prepareRefreshTokenJson: $requestJson")
        return requestJson.toString()
    }



    /**
     * Left empty because the value from doInBackground is not the server's answer; the listener is
     * the only output.
     */
    override fun onPostExecute(resultString: String?) {

    }
}
