/*
 * Reports the outcome of a payment to the server and passes the reply to a
 * PaymentStatusRequestListener. The outer task turns positional string parameters into a JSON body
 * and enqueues an asynchronous getPaymentStatus call. Because of this, its own background result
 * is always null and only the listener hears the outcome. A 403 reply while online starts the
 * inner RefreshTokenApi with the same parameters. Once new tokens are stored, RefreshTokenApi
 * calls serviceCall, which launches a fresh instance of the outer task to repeat the request. A
 * 401 from either call starts a logout instead.
 */
package com.cs.bakeryco.hyperpay

import android.app.Activity
import android.graphics.Color
import android.graphics.Point
import android.graphics.drawable.ColorDrawable
import android.os.AsyncTask
import android.util.Log
import android.view.WindowManager
import android.widget.Toast

import androidx.appcompat.app.AlertDialog

import com.cs.bakeryco.Models.MyCards
import com.cs.bakeryco.Models.RefreshTokenList
import com.cs.bakeryco.R
import com.cs.bakeryco.Rest.APIInterface
import com.cs.bakeryco.Rest.ApiClient
import com.cs.bakeryco.Utils.LanguagePreferences
import com.cs.bakeryco.Utils.UserPreferences
import com.cs.bakeryco.Widgets.LogoutAsyncTask
import com.cs.bakeryco.Widgets.NetworkUtil
import com.google.firebase.crashlytics.FirebaseCrashlytics

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody

import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * listener may be null, and then every outcome is dropped. activity supplies the context for
 * preferences, toasts, the loading dialog and the logout task.
 */
class PaymentStatusRequestAsyncTask(
    private val listener: PaymentStatusRequestListener?,
    var activity: Activity
) :
    AsyncTask<String, Void, MyCards>() {
    private var cardsResponse: MyCards? = null
    lateinit var str_params: String
    @Deprecated("Deprecated in Java")
    override fun doInBackground(vararg params: String): MyCards? {
        str_params = params.toString()
        Log.i("TAG", "str_params: $str_params")
        val jsonBody = JSONObject()
        // Positional layout of params: 0 resourcePath, 2 to 6 invoice number, order date, expected
        // date, order status and kitchen start time, 7 isVisaMaster, 8 isMada, 9 to 12
        // subscription flag, frequency, order id and preferred day. At least 13 entries are
        // required, and an index error is not a JSONException, so this catch does not handle it.
        try {
            jsonBody.put("isApplePay", false)
            jsonBody.put("isMada", params[8])
            jsonBody.put("isVisaMaster", params[7])
            jsonBody.put("resourcePath", params[0])
            jsonBody.put("InvoiceNo", params[2])
            jsonBody.put("OrderDate", params[3])
            jsonBody.put("ExpectedDate", params[4])
            jsonBody.put("OrderStatus", params[5])
            jsonBody.put("KitchenStartTime", params[6])
            jsonBody.put("IsSubscription", params[9])
            jsonBody.put("FrequencyId", params[10])
            jsonBody.put("OrderId", params[11])
            jsonBody.put("PreferredDay", params[12])
            // PaymentMethodId is sent only when exactly 14 values arrive; 13 values leave it out.
            if (params.size == 14)
             jsonBody.put("PaymentMethodId", params[13])
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        Log.i("TAG", "doInBackground: $jsonBody")
        // payment status call
        val call =
            ApiClient.getClient()!!.create(APIInterface::class.java).getPaymentStatus(
                jsonBody.toString()
                    .toRequestBody("application/json".toMediaTypeOrNull())
            )
        // enqueue returns at once, so doInBackground ends with null before any reply arrives; the
        // outcome reaches the caller only through the listener calls in these callbacks.
        call!!.enqueue(object : Callback<MyCards> {
            override fun onResponse(call: Call<MyCards>, response: Response<MyCards>) {
                Log.d("TAG", "onResponse: $response")
                if (response.isSuccessful) {
                    try {
                        val paymentStatus: MyCards = response.body()!!
                        // An HTTP success can still carry status false, which is reported as an
                        // error. A null body throws at the !! and also ends in the catch as an
                        // error.
                        if (paymentStatus.status) {
                            cardsResponse = paymentStatus
                            listener?.onPaymentStatusReceived(paymentStatus)
                        } else {
                            listener?.onErrorOccurred()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        listener?.onErrorOccurred()
                    }
                } else if (response.code() == 403) {
                    if (NetworkUtil.getConnectivityStatusString(activity).equals(
                            "Not connected to Internet",
                            ignoreCase = true
                        )
                    ) {
                        if (LanguagePreferences(activity).Language()
                                .equals("En", ignoreCase = true)
                        ) {
                            Toast.makeText(
                                activity,
                                R.string.str_connection_error, Toast.LENGTH_SHORT
                            ).show()
                        } else {
                            Toast.makeText(
                                activity,
                                R.string.str_connection_error_ar, Toast.LENGTH_SHORT
                            ).show()
                        }
                        listener?.onErrorOccurred()
                    } else {
                        val refreshToken = RefreshTokenApi()
                        refreshToken.execute(*params)
                    }
                } else if (response.code() == 401) {
                    // A 401 ends the session through LogoutAsyncTask; the listener is not called
                    // in this branch.
                    LogoutAsyncTask(activity).execute()
                } else {
                    listener?.onErrorOccurred()
                }
            }

            // Reached when no HTTP reply arrives at all; the throwable is recorded to Crashlytics
            // before the error is reported.
            override fun onFailure(call: Call<MyCards>, t: Throwable) {
                FirebaseCrashlytics.getInstance().recordException(t)
                Log.d("TAG", "onFailure: $t")
                listener?.onErrorOccurred()
            }
        })
        return null
    }

    //to retry service call after generating new auth key and saving it into Shared preferences
    fun serviceCall(params: Array<out String?>) {

        // Called from the refresh callback after new tokens are saved. A new task instance is
        // needed because an AsyncTask can be executed only once. It reuses this listener so the
        // original caller receives the retried result.
        if (!NetworkUtil.getConnectivityStatusString(activity).equals(
                "Not connected to Internet",
                ignoreCase = true
            )
        ) {
            val paymentStatusRequestAsyncTask =
                PaymentStatusRequestAsyncTask(this.listener, activity)
            paymentStatusRequestAsyncTask.execute(*params)
        } else {
            // Only the exact value "En" picks the English message; any other value picks the
            // Arabic one.
            if(LanguagePreferences(activity).Language() == "En"){
                Toast.makeText(
                    activity,
                    R.string.str_connection_error, Toast.LENGTH_SHORT
                ).show()
            } else {
                Toast.makeText(
                    activity,
                    R.string.str_connection_error_ar, Toast.LENGTH_SHORT
                ).show()
            }
            listener?.onErrorOccurred()
        }

    }

    //prepare InputStr for refresh token api call
    private fun prepareRefreshTokenJson(): String {
        // The body carries no fields; the stored refresh token goes separately as the first
        // argument of getRefreshToken.
        val jsonBody = JSONObject()
        Log.i("TAG", "prepareRefreshTokenJson: $jsonBody")
        return jsonBody.toString()
    }

    /**
     * Always receives the null returned by doInBackground, so there is nothing to handle here;
     * results travel through the listener instead.
     */
    @Deprecated("Deprecated in Java")
    override fun onPostExecute(paymentStatus: MyCards?) {
    }

    /**
     * Obtains new tokens after a 403 and replays the payment status request. Its params must be
     * the outer task's original values, because they are handed unchanged to serviceCall.
     */
    inner class RefreshTokenApi : AsyncTask<String?, Int?, String?>() {
        var inputStr: String? = null
        var customDialog: AlertDialog? = null
        @Deprecated("Deprecated in Java")
        protected override fun onPreExecute() {
            super.onPreExecute()
            // Set here, before doInBackground runs, because doInBackground reads inputStr with !!.
            inputStr = prepareRefreshTokenJson()
            try {
                val builder = AlertDialog.Builder(activity)
                val inflater = activity.layoutInflater
                // Only the exact value "En" selects the English layout; anything else uses the _ar
                // layout.
                val idImgLoader =
                    if (LanguagePreferences(activity).Language()
                            .equals("En")
                    ) R.layout.progress_bar_alert else R.layout.progress_bar_alert_ar
                val view = inflater.inflate(
                    idImgLoader, null
                )
                builder.setView(view)
                // The dialog cannot be cancelled by the user; it closes only when one of the
                // refresh callbacks below dismisses it.
                builder.setCancelable(false)
                customDialog = builder.create()
                // show throws BadTokenException when the activity window is no longer valid; that
                // is logged, and sizing of the window continues.
                try {
                    customDialog!!.show()
                } catch (e: WindowManager.BadTokenException) {
                    Log.e(
                        "WindowManagerBad ",
                        e.toString()
                    )
                }
                val windowManager = WindowManager.LayoutParams()
                val window = customDialog!!.window
                window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                windowManager.copyFrom(window.attributes)
                val display =
                    activity.windowManager.defaultDisplay // getting the screen size of device
                /* Making the dialog 45% of the screen width */
                val size = Point()
                display.getSize(size)
                // Example: a screen 1080 px wide gives (1080 * 0.45).toInt() = 486 px of dialog
                // width, while the height follows the content.
                windowManager.width = (size.x * 0.45).toInt()
                windowManager.height = WindowManager.LayoutParams.WRAP_CONTENT
                window.attributes = windowManager
            } catch (e: Exception) {
            }
        }

        @Deprecated("Deprecated in Java")
        override fun doInBackground(vararg params: String?): String? {

            // refresh token call
            val call = ApiClient.getClient()!!.create(APIInterface::class.java).getRefreshToken(
                UserPreferences(activity).refreshToken()!!,
                inputStr!!.toRequestBody("application/json".toMediaTypeOrNull())
            )
            // Runs asynchronously like the outer call, so the loading dialog stays up until one of
            // these callbacks dismisses it.
            call!!.enqueue(object : Callback<RefreshTokenList> {
                override fun onResponse(
                    call: Call<RefreshTokenList>,
                    response: Response<RefreshTokenList>
                ) {
                    if (response.isSuccessful) {
                        val refreshToken: RefreshTokenList = response.body()!!
                        // When status is false, no retry happens and the listener gets an error.
                        // The dialog is dismissed.
                        if (refreshToken.status) {
                            try {
                                // Both tokens are stored before serviceCall so the repeated
                                // request picks up the new ones. If data or either token is null,
                                // the !! throws into the empty catch, and then neither a retry nor
                                // a listener call happens.
                                UserPreferences(activity).TokenData(
                                    refreshToken.data!!.refreshToken!!,
                                    refreshToken.data!!.authToken!!
                                )
                                serviceCall(params)
                            } catch (e: Exception) {
                            }
                        } else {
                            listener?.onErrorOccurred()
                        }
                    } else {
                        Log.i("TAG", "onrespon: ")
                        try {
                            // A 401 on the refresh call logs the user out. Any other error code
                            // shows a server-unreachable toast and reports an error.
                            if (response.code() == 401) {
                                LogoutAsyncTask(activity).execute()
                            } else {
                                if (LanguagePreferences(activity).Language()
                                        .equals("En", ignoreCase = true)
                                ) {
                                    Toast.makeText(
                                        activity,
                                        R.string.cannot_reach_server, Toast.LENGTH_SHORT
                                    )
                                        .show()
                                } else {
                                    Toast.makeText(
                                        activity,
                                        R.string.cannot_reach_server_ar, Toast.LENGTH_SHORT
                                    )
                                        .show()
                                }
                                listener?.onErrorOccurred()
                            }
                        } catch (e: Exception) {
                        }
                    }
                    // Runs after every branch, including after serviceCall has already launched
                    // the retry.
                    if (customDialog != null) customDialog!!.dismiss()
                }

                // The toast depends on connectivity: offline shows the connection message and
                // online shows the server message. In either case the dialog closes and the
                // listener receives an error.
                override fun onFailure(call: Call<RefreshTokenList>, t: Throwable) {
                    // checking the network connection is available.
                    try {
                        if (NetworkUtil.getConnectivityStatusString(activity).equals(
                                "Not connected to Internet",
                                ignoreCase = true
                            )
                        ) {
                            if (LanguagePreferences(activity).Language()
                                    .equals("En", ignoreCase = true)
                            ) {
                                Toast.makeText(activity, R.string.str_connection_error,
                                    Toast.LENGTH_SHORT).show()
                            } else {
                                Toast.makeText(
                                    activity,
                                    R.string.str_connection_error_ar, Toast.LENGTH_SHORT
                                ).show()
                            }
                        } else {
                            if (LanguagePreferences(activity).Language()
                                    .equals("En", ignoreCase = true)
                            ) {
                                Toast.makeText(
                                    activity,
                                    R.string.cannot_reach_server, Toast.LENGTH_SHORT
                                ).show()
                            } else {
                                Toast.makeText(
                                    activity,
                                    R.string.cannot_reach_server_ar, Toast.LENGTH_SHORT
                                ).show()
                            }
                        }
                    } catch (e: Exception) {
                    }

                    Log.i("TAG", "onFailure: $t")
                    if (customDialog != null) customDialog!!.dismiss()
                    listener?.onErrorOccurred()
                }
            })
            return null
        }
    }


}
