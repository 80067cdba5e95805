/*
 * Checks whether a card registration has finished by posting its resource path, with fixed
 * card-type flags, to the status endpoint, and reports the outcome only through the listener. Both
 * the background methods here only enqueue a Retrofit call and return null at once, so all real
 * work happens in the callbacks, which Retrofit runs on the main thread on Android. A 403 while
 * the device is online starts the inner refresh task, which shows a blocking dialog, saves the new
 * tokens and then reruns the whole check through serviceCall with the same parameters. A 401 from
 * either request logs the user out instead of calling the listener.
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
import com.cs.bakeryco.Models.CardRegistration
import com.cs.bakeryco.Models.RefreshTokenList
import com.cs.bakeryco.R
import com.cs.bakeryco.Rest.APIInterface
import com.cs.bakeryco.Rest.ApiClient
import com.cs.bakeryco.Utils.LanguagePreferences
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
 * The listener is nullable, so every callback is guarded and a null listener simply gets no
 * results. The activity is used for toasts, preferences and the dialog, and is handed on to the
 * retry task.
 */
class CardRegistrationStatusRequestAsyncTask(
    private val listener: CardRegistrationStatusRequestListener?,
    var activity: Activity
) : AsyncTask<String, Void, CardRegistration?>() {
    /**
     * Set only when a response has a true status, so the failure log prints the previous success
     * or null on a first call.
     */
    private var cardsResponse: CardRegistration? = null

    override fun onPreExecute() {
        super.onPreExecute()
        Log.i("TAG", "onPreExecute: ")
    }

    /**
     * Returns null before the response arrives, since enqueue does not block; the listener
     * callbacks in the Retrofit callback carry the real result.
     */
    override fun doInBackground(vararg params: String?): CardRegistration? { // check the status of the card registration
        val resourcePath = params[0]
        Log.i("TAG", "doInBackground: $resourcePath")
        // A null first parameter skips the request, and then no listener method is called at all.
        if(resourcePath != null){
            val json= JSONObject()
            try {
                // These flags are constant, so every request marks the card as Visa/Master and
                // neither Apple Pay nor Mada.
                json.put("isApplePay",false)
                json.put("isMada",false)
                json.put("isVisaMaster",true)
                json.put("resourcePath",params[0])
            } catch (e: JSONException) {
                e.printStackTrace()
            }

            Log.i("TAG", "doInBackground: $json")
            val client = ApiClient.getClient()
            val apii = client!!.create(APIInterface::class.java)
            // The JSON text is sent as the raw request body with an application/json media type.
            val addCards = apii.addCardStatus(
                json.toString()
                    .toRequestBody("application/json".toMediaTypeOrNull())
            )
            addCards!!.enqueue(object : Callback<CardRegistration?> {
                override fun onResponse(
                    call: Call<CardRegistration?>,
                    response: Response<CardRegistration?>
                ) {
                    Log.d("TAG", "onResponse: $response")
                    // Only 2xx codes count as successful; the body's own status flag then decides
                    // between success and error.
                    if (response.isSuccessful()) {
                        val cards = response.body()
                        try {
                            // A null body throws here and is caught. In that case and on a
                            // false status the listener is told of an error.
                            if (cards!!.status) {
                                cardsResponse = cards
                                Log.d("TAG", "sucess: " + cardsResponse.toString())
                                listener?.onCardRegistrationStatusReceived(cardsResponse)
                            } else {
                                Log.d("TAG", "failure: " + cardsResponse.toString())
                                listener?.onErrorOccurred()
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            listener?.onErrorOccurred()
                        }
                    } else {
                        // A 403 while online triggers a token refresh and retry rather than an
                        // error; while offline it shows a toast and reports an error.
                        if (response.code() == 403) {
                            val status =
                                NetworkUtil.getConnectivityStatusString(activity)
                            // Compares against the exact text NetworkUtil returns for no
                            // connection, ignoring case.
                            if (status.equals("Not Connected to Internet", ignoreCase = true)) {
                                val languagePreferences = LanguagePreferences(activity)
                                val language = languagePreferences.Language()
                                // Any casing of "En" picks the English string; every other
                                // language value gets the Arabic one.
                                if (language.equals("En", ignoreCase = true))
                                    Toast.makeText(
                                        activity,
                                        R.string.str_connection_error,
                                        Toast.LENGTH_SHORT
                                    )
                                        .show() else Toast.makeText(
                                    activity,
                                    R.string.str_connection_error_ar,
                                    Toast.LENGTH_SHORT
                                ).show()
                                listener?.onErrorOccurred()
                            } else {
                                // The refresh task is an inner class so it can reach the listener,
                                // the activity and serviceCall. The original params are spread
                                // into it so the retry reuses the same resource path.
                                val refreshTokenApi =
                                    RefreshTokenApi()
                                refreshTokenApi.execute(*params)
                            }
                        } else if (response.code() == 401) {
                            // The user is logged out and the listener is not called on this path.
                            val logoutAsyncTask =
                                LogoutAsyncTask(activity)
                            logoutAsyncTask.execute()
                        } else {
                            listener?.onErrorOccurred()
                        }
                        // Logged for every non-2xx response, whichever branch ran above.
                        Log.d("TAG", "onResponse failure: ")
                    }
                }

                override fun onFailure(call: Call<CardRegistration?>, t: Throwable) {
                    Log.d("TAG", "onFailure: $t")
                    // Transport failures are also sent to Crashlytics before the listener is told.
                    FirebaseCrashlytics.getInstance().recordException(t)
                    // Transport failures reach onErrorOccurred too.
                    listener?.onErrorOccurred()
                }
            })
        }

        return null
    }

    /**
     * Left empty because the result is always null; outcomes reach the caller through the
     * listener.
     */
    override fun onPostExecute(paymentStatus: CardRegistration?) {
    }

    /**
     * Retry entry used after a token refresh. It checks connectivity again, then builds a fresh
     * task because an AsyncTask instance can be executed only once.
     */
    fun serviceCall(params: Array<out String?>) {

        val status =
            NetworkUtil.getConnectivityStatusString(activity)
        if (status.equals("Not Connected to Internet", ignoreCase = true)) {
            val languagePreferences = LanguagePreferences(activity)
            val language = languagePreferences.Language()
            if (language.equals("En")) Toast.makeText(
                activity,
                R.string.str_connection_error,
                Toast.LENGTH_SHORT
            ).show() else Toast.makeText(activity, R.string.str_connection_error_ar, Toast.LENGTH_SHORT)
                .show()
            listener?.onErrorOccurred()
        } else {
            // The new task shares this task's listener and activity, so its results reach the same
            // caller.
            val serviceCall = CardRegistrationStatusRequestAsyncTask(listener, activity!!)
            serviceCall.execute(*params)
        }
    }

    /**
     * Builds an object with no fields; the refresh token itself travels as a separate argument to
     * getRefreshToken.
     */
    private fun prepareRefreshTokenJson(): String {
        val json = JSONObject()

        Log.i("TAG", "prepareRefreshTokenJson: $json")
        return json.toString()
    }

    /**
     * onPreExecute must run first: it sets inputStr, which doInBackground asserts non-null, and it
     * creates the dialog that the callbacks dismiss.
     */
    inner class RefreshTokenApi : AsyncTask<String?, Int?, String?>() {
        var inputStr: String? = null
        var customDialog: AlertDialog? = null
        override fun onPreExecute() {
            super.onPreExecute()
            inputStr = prepareRefreshTokenJson()
            try {
                val builder: AlertDialog.Builder?
                builder = if (activity != null) {
                    AlertDialog.Builder(activity)
                } else {
                    null
                }
                val inflater = activity!!.layoutInflater
                val dialogView: View
                val languagePreferences = LanguagePreferences(activity)
                val language = languagePreferences.Language()
                // Only an exact "En" picks the English layout here, since this check is
                // case-sensitive.
                dialogView = if (language.equals("En", ignoreCase = false)) {
                    inflater.inflate(R.layout.progress_bar_alert, null)
                } else {
                    inflater.inflate(R.layout.progress_bar_alert_ar, null)
                }
                builder!!.setView(dialogView)
                builder.setCancelable(false)
                customDialog = builder.create()
                // show can throw BadTokenException if the activity's window is no longer valid; it
                // is logged and the code goes on to size the window.
                try {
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
                // Dialog width is 45% of the display width; for example, 1080 px wide gives (1080
                // × 0.45).toInt() = 486 px, with height wrapping its content.
                layoutParams.width = (size.x * 0.45).toInt()
                layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
                window.attributes = layoutParams
            } catch (e: Exception) {
            }
        }

        /**
         * Reads the stored refresh token, enqueues the refresh call and returns null at once; the
         * callbacks finish the work on the main thread.
         */
        override fun doInBackground(vararg params: String?): String? {
            val client = ApiClient.getClient()
            val apii = client!!.create(APIInterface::class.java)
            // A saved refresh token is required; the non-null assertion below throws if none is
            // stored.
            val token = com.cs.bakeryco.Utils.UserPreferences(activity).refreshToken()
            val addCart = apii.getRefreshToken(
                token!!,
                inputStr!!.toRequestBody("application/json".toMediaTypeOrNull())
            )
            addCart!!.enqueue(object : Callback<RefreshTokenList?> {
                override fun onResponse(
                    call: Call<RefreshTokenList?>,
                    response: Response<RefreshTokenList?>
                ) {
                    if (response.isSuccessful()) {
                        val tokenList = response.body()
                        // A null body throws here outside the try, and the dialog is then not
                        // dismissed. A false status does not retry; the listener gets an error,
                        // and the dialog is still dismissed below.
                        if (tokenList!!.status) {
                            try {
                                // Both new tokens are written to preferences before serviceCall,
                                // so they are stored by the time the status request runs again.
                                com.cs.bakeryco.Utils.UserPreferences(activity).TokenData(
                                    tokenList.data!!.refreshToken!!,
                                    tokenList.data!!.authToken!!
                                )
                                // params here are the refresh task's own parameters, which carry
                                // the original resource path from the 403 branch. An exception in
                                // saving or retrying is swallowed and the listener is not told.
                                serviceCall(params)
                            } catch (e: Exception) {
                            }
                        } else {
                            listener?.onErrorOccurred()
                        }
                    } else {
                        Log.i("TAG", "onrespon: ")
                        try {
                            // A 401 on refresh means the refresh token was rejected, so the user
                            // is logged out. Other error codes show a toast and tell the listener.
                            if (response.code() == 401) {
                                val logoutAsyncTask =
                                    LogoutAsyncTask(activity)
                                logoutAsyncTask.execute()
                            } else {
                                val languagePreferences = LanguagePreferences(activity)
                                val language = languagePreferences.Language()
                                if (language.equals("En", ignoreCase = true)) Toast.makeText(
                                    activity,
                                    R.string.cannot_reach_server,
                                    Toast.LENGTH_SHORT
                                ).show() else Toast.makeText(
                                    activity,
                                    R.string.cannot_reach_server_ar,
                                    Toast.LENGTH_SHORT
                                ).show()
                                listener?.onErrorOccurred()
                            }
                        } catch (e: Exception) {
                        }
                    }
                    // Reached after every onResponse branch except a null success body, so the
                    // dialog closes once the outcome is known.
                    if (customDialog != null) {
                        customDialog!!.dismiss()
                    }
                }

                override fun onFailure(call: Call<RefreshTokenList?>, t: Throwable) {
                    try {
                        // The toast depends on connectivity: no connection shows the
                        // connection-error string, anything else shows cannot-reach-server, each
                        // in English or Arabic.
                        if (NetworkUtil.getConnectivityStatusString(activity)
                                .equals("Not Connected to Internet", ignoreCase = true)
                        ) {
                            val languagePreferences = LanguagePreferences(activity)
                            val language = languagePreferences.Language()
                            if (language.equals("En", ignoreCase = true)) {
                                Toast.makeText(
                                    activity,
                                    R.string.str_connection_error,
                                    Toast.LENGTH_SHORT
                                ).show()
                            } else {
                                Toast.makeText(
                                    activity,
                                    R.string.str_connection_error_ar,
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                        } else {
                            val languagePreferences = LanguagePreferences(activity)
                            val language = languagePreferences.Language()
                            if (language.equals("En", ignoreCase = true)) {
                                Toast.makeText(
                                    activity,
                                    R.string.cannot_reach_server,
                                    Toast.LENGTH_SHORT
                                ).show()
                            } else {
                                Toast.makeText(
                                    activity,
                                    R.string.cannot_reach_server_ar,
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                        }
                    } catch (e: Exception) {
                    }
                    Log.i("TAG", "onFailure: $t")
                    if (customDialog != null) {
                        customDialog!!.dismiss()
                    }
                    // Unlike onResponse, this path always reports an error after dismissing the
                    // dialog, whatever the toast step did.
                    listener?.onErrorOccurred()
                }
            })
            return null
        }
    }
}
