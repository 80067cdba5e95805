/*
 * Shows a splash layout for one second, then opens MainActivity, passing the notification type and
 * target id read from the launch extras. During onCreate it initialises Firebase and reads the
 * stored FCM token into the shared companion field regId. It then requests a fresh token
 * asynchronously, tags Crashlytics reports with the user id and token, and warns with a localized
 * toast when offline. The inner RefreshTokenApi and LogoutApi tasks each build a JSON body on the
 * main thread and enqueue a Retrofit call. A 401 on refresh while online starts LogoutApi, whose
 * success clears stored user and token data, and getCountryListapi caches the server's country
 * list in memory and in preferences.
 */
package com.cs.bakeryco.Activities

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.widget.Toast
import androidx.activity.enableEdgeToEdge
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import com.cs.bakeryco.Constants
import com.cs.bakeryco.Firebase.Config
import com.cs.bakeryco.MainActivity
import com.cs.bakeryco.Models.CountryList
import com.cs.bakeryco.Models.LogoutList
import com.cs.bakeryco.Models.RefreshTokenList
import com.cs.bakeryco.R
import com.cs.bakeryco.Rest.APIInterface
import com.cs.bakeryco.Rest.ApiClient
import com.cs.bakeryco.Utils.CountryCodePreferences
import com.cs.bakeryco.Utils.LanguagePreferences
import com.cs.bakeryco.Utils.UserPreferences
import com.cs.bakeryco.Widgets.NetworkUtil
import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.FirebaseApp
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.messaging.FirebaseMessaging
import com.google.gson.Gson
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SplashScreenActivity : AppCompatActivity() {
    lateinit var context: Context
    var mRegistrationBroadcastReceiver: BroadcastReceiver? = null
    var REQUEST_READ_PHONE_STATE = 2

    /**
     * Registered as a field initializer so registration happens before the activity is started, as
     * the Activity Result API requires; the empty callback ignores the granted or denied result.
     */
    private val requestPermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.splash_screen)
        FirebaseApp.initializeApp(this)
        WindowCompat.setDecorFitsSystemWindows(window, false)
        // Pads main_layout by the system bar insets so content is not drawn under the status or
        // navigation bar once decor fitting is turned off above; returning the insets unchanged
        // lets child views still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main_layout)) { v, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
            insets
        }

        enableEdgeToEdge()
        context = this
        // Defaults used when the launch has no notification extras: pnType -1 and targetId 0 are
        // passed to MainActivity as they are.
        var pnType = -1
        var targetId = 0
        val bundle = intent.extras
        if (bundle != null) {
            var imageURL = ""
            var image = ""
            var body = ""
            var PnType = ""
            var TargetId = ""
            // Scans every extra and keeps only body, PnType, image, TargetId and IBP; other keys
            // are only logged. PnType and TargetId arrive as text, so TargetId "15" becomes
            // targetId 15.
            for (key in bundle!!.keySet()) {
                val value = bundle!!.get(key)
                Log.d("TAG", "Key: $key Value: $value")
                if (key.equals("body")) {
                    body = value.toString()
                }
                if (key.equals("PnType")) {
                    PnType = value.toString()
                }
                if (key.equals("image")) {
                    image = value.toString()
                }
                if (key.equals("TargetId")) {
                    TargetId = value.toString()
                }
                if (key.equals("IBP")) {
                    imageURL = value.toString()
                }
                // Checked inside the loop, so once PnType has been seen the conversion runs again
                // on every later key and gives the same number each time.
                if (PnType != "") {
                    pnType = PnType.toInt()
                }
                if (TargetId != "") {
                    targetId = TargetId.toInt()
                }
            }
            // A non-empty IBP value replaces the global Constants.IMAGE_URL for the rest of the
            // process.
            if (imageURL != "") {
                Constants.IMAGE_URL = imageURL
            }
        }
        // When a REGISTRATION_COMPLETE broadcast arrives, re-reads the token saved under regId in
        // Config.SHARED_PREF into the companion field.
        mRegistrationBroadcastReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                if (intent.action == Config.REGISTRATION_COMPLETE) {
                    val sharedPreferences = applicationContext.getSharedPreferences(Config.SHARED_PREF, 0)
                    regId = sharedPreferences.getString("regId", "")!!
                    Log.i("TAG", "Firebase reg id: $regId")
                }
            }
        }
        val sharedPreferences = applicationContext.getSharedPreferences(Config.SHARED_PREF, 0)
        // Starts from the saved token, or the default if none was saved, so regId holds a value
        // before the asynchronous fetch below completes.
        regId = sharedPreferences.getString("regId", "")!!
        // Get new FCM registration token
        FirebaseMessaging.getInstance().getToken()
            .addOnCompleteListener(OnCompleteListener { task ->
                if (!task.isSuccessful) {
                    // On failure regId keeps the value read from preferences.
                    Log.w("TAG", "Fetching FCM registration token failed", task.getException())
                    return@OnCompleteListener
                }

                // The listener runs on the main thread after onCreate returns, so the Crashlytics
                // key set below receives the value read from preferences, not this one.
                regId = task.getResult()!!
                Log.i("TAG", "reg id: $regId")
            })
        // Both keys are attached to later crash reports; userId() must return non-null here,
        // because !! throws otherwise.
        FirebaseCrashlytics.getInstance().setCustomKey("UserId", UserPreferences(context).userId()!!)
        FirebaseCrashlytics.getInstance().setCustomKey("DeviceToken", regId)
        val status = NetworkUtil.getConnectivityStatusString(context)
        UserPreferences(this).checkLoginStatus()
        // The offline check only shows a toast; navigation to MainActivity still happens after the
        // delay.
        if (status.equals("Not connected to Internet", ignoreCase = true)) {
            // An exact match on "En" picks the English string; any other language value gets the
            // Arabic one.
            if (LanguagePreferences(context).Language().equals("En")) {
                Toast.makeText(applicationContext, R.string.str_connection_error, Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(applicationContext, R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
            }
        }
        // Delay in milliseconds, so MainActivity opens about one second after onCreate.
        val delay = 1000
        val finalPnType = pnType
        val finalTargetId = targetId
        Handler().postDelayed(Runnable {
            val intent = Intent(this, MainActivity::class.java)
            intent.putExtra("pnType", finalPnType)
            intent.putExtra("targetId", finalTargetId)
            startActivity(intent)
            // finish removes the splash from the back stack, so Back from MainActivity does not
            // return here.
            finish()
        }, delay.toLong())
        // Logs the formatted value for 2500 seconds, which is "0 : 41 : 40".
        Log.i("TAG", "" + timeConversion(2500))
    }

    /**
     * Splits a count of seconds into hours, minutes and seconds. For 2500: 2500 % 60 = 40 s, 2500
     * / 60 = 41 and 41 % 60 = 41 min, 2500 / 3600 = 0 h. Hours are not wrapped, so 90000 gives "25
     * : 0 : 0".
     */
    private fun timeConversion(totalSeconds: Int): String {
        val seconds = totalSeconds % 60
        val minutes = totalSeconds / 60 % 60
        val hours = totalSeconds / 60 / 60
        return "$hours : $minutes : $seconds"
    }

    /**
     * Always an empty object, so the refresh request body is "{}"; the refresh token itself is
     * passed as the first argument of getRefreshToken.
     */
    private fun prepareRefreshTokenJson(): String? { // Initializing obj
        val jo = JSONObject()
        Log.i("TAG", "prepareRefreshTokenJson: $jo")
        return jo.toString()
    }

    /**
     * Declared inner so the callbacks can reach the activity for preferences and toasts.
     */
    @SuppressLint("StaticFieldLeak")
    inner class RefreshTokenApi : AsyncTask<String?, Int, String?>() {
        var inputStr: String? = null
        override fun onPreExecute() {
            super.onPreExecute()
            // onPreExecute runs on the calling thread before doInBackground, so inputStr is set
            // before it is read there.
            inputStr = prepareRefreshTokenJson()
        }

        /**
         * enqueue hands the request to Retrofit and returns at once, so this always returns null
         * and the outcome is handled only in the callbacks.
         */
        override fun doInBackground(vararg params: String?): String? { // Initializing Variable
            val apiService = ApiClient.getClient()!!.create(APIInterface::class.java)
            val call = apiService.getRefreshToken(UserPreferences(this@SplashScreenActivity).refreshToken()!!, inputStr!!.toRequestBody("application/json".toMediaTypeOrNull()))
            //Calling API through Interface
            call!!.enqueue(object : Callback<RefreshTokenList?> {
                override fun onResponse(call: Call<RefreshTokenList?>, response: Response<RefreshTokenList?>) { //Response of API
                    var list: RefreshTokenList
                    if (response.isSuccessful) { // Successful Response
                        list = response.body()!!
                        // On a true status the new refresh and auth tokens are saved together; a
                        // missing field throws inside the try before TokenData runs, leaving the
                        // stored tokens as they were.
                        if (list.status) {
                            try {
                                // Response Successfull
                                UserPreferences(this@SplashScreenActivity).TokenData(list.data!!.refreshToken!!, list.data!!.authToken!!)
                            } catch (e: java.lang.Exception) {
                            }
                        }
                    } else {
                        Log.i("TAG", "onrespon: ")
                        try {
                            // Only 401 is handled: offline it shows a toast, online it logs the
                            // user out through LogoutApi. Other error codes only produce the log
                            // line above.
                            if (response.code() == 401) {
                                val status = NetworkUtil.getConnectivityStatusString(this@SplashScreenActivity)
                                if (status.equals("Not connected to Internet", ignoreCase = true)) {
                                    if (LanguagePreferences(context).Language().equals("En", ignoreCase = true)) {
                                        Toast.makeText(this@SplashScreenActivity.applicationContext, R.string.str_connection_error, Toast.LENGTH_SHORT).show()
                                    } else {
                                        Toast.makeText(applicationContext, R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
                                    }
                                } else {
                                    LogoutApi().execute()
                                }
                            }
                        } catch (e: java.lang.Exception) {
                        }
                    }
                }

                override fun onFailure(call: Call<RefreshTokenList?>, t: Throwable) { //failure  is (server problems, network problems or data exceptions)
                    Log.i("TAG", "onFailure: $t")
                }
            })
            return null
        }
    }

    /*Logout*/
    private fun prepareLogoutJson(): String? { // Initializing obj
        // The body carries the current regId as DeviceToken and the fixed value 2 as RequestBy.
        val jo = JSONObject()
        try {
            jo.put("DeviceToken", regId)
            jo.put("RequestBy", 2)

        } catch (e: JSONException) {
            e.printStackTrace()
        }
        Log.i("TAG", "preparelogoutJson: $jo")
        return jo.toString()
    }

    @SuppressLint("StaticFieldLeak")
    inner class LogoutApi : AsyncTask<String?, Int, String?>() {
        var inputStr: String? = null
        override fun onPreExecute() {
            super.onPreExecute()
            inputStr = prepareLogoutJson()
        }

        override fun doInBackground(vararg params: String?): String? { // Initializing Variable
            val apiService = ApiClient.getClient()!!.create(APIInterface::class.java)
            // Authenticated with the stored refresh token, the same way as the refresh call.
            val call = apiService.getLogout(UserPreferences(this@SplashScreenActivity).refreshToken()!!, inputStr!!.toRequestBody("application/json".toMediaTypeOrNull()))
            //Calling API through Interface
            call!!.enqueue(object : Callback<LogoutList?> {
                override fun onResponse(call: Call<LogoutList?>, response: Response<LogoutList?>) { //Response of API
                    var list: LogoutList
                    if (response.isSuccessful) { // Successful Response
                        list = response.body()!!
                        // User data and token data are cleared only when the server reports status
                        // true; an unsuccessful HTTP response leaves everything stored.
                        if (list!!.status) {
                            try {
                                // Response Successfull
                                UserPreferences(this@SplashScreenActivity).clearData()
                                UserPreferences(this@SplashScreenActivity).clearTokenData()
                            } catch (e: Exception) {
                            }
                        }
                    }
                }

                override fun onFailure(call: Call<LogoutList?>, t: Throwable) { //failure  is (server problems, network problems or data exceptions)
                    Log.i("TAG", "onFailure: $t")
                }
            })
            return null
        }
    }


    /**
     * status2 is read before the request, so onFailure picks its toast by the connectivity at call
     * time, not at failure time.
     */
    private fun getCountryListapi() {
        val status2 = NetworkUtil.getConnectivityStatusString(this)!!
        //instantiate the APIInterface and call the method.
        val service = ApiClient.getClient()!!.create(APIInterface::class.java)
        val call = service.getCountryCode()
        //makes asynchronous call to the server and executes the web service,
        //waits for the data, and returns the response in the onResponse method.
        call!!.enqueue(object : Callback<CountryList?> {
            override fun onResponse(call: Call<CountryList?>, response: Response<CountryList?>) {
                if (response.isSuccessful) {
                    try {
                        val list = response.body()
                        // Keeps the list in memory and also saves it as Gson JSON through
                        // CountryCodePreferences; a null body throws inside the try, and then
                        // nothing is saved.
                        Constants.countryList = list!!.data
                        val gson = Gson()
                        val countryList = gson.toJson(Constants.countryList)
                        CountryCodePreferences(this@SplashScreenActivity).countryListData(countryList!!)
                    } catch (e: java.lang.Exception) {
                    }
                }
            }

            override fun onFailure(call: Call<CountryList?>, t: Throwable) {
                Log.d("TAG", "onFailure: " + t.message)
                if (status2.equals("Not connected to Internet", ignoreCase = true)) {
                    Toast.makeText(this@SplashScreenActivity, R.string.str_connection_error, Toast.LENGTH_SHORT).show()
                } else {
                    Toast.makeText(this@SplashScreenActivity, R.string.cannot_reach_server, Toast.LENGTH_SHORT).show()
                }
            }
        })
    }

    companion object {
        @JvmField
        var regId: String = ""

        fun setRegId(regId: String) {
            this.regId = regId
        }

        fun getRegId(): String = regId

        val RegId: String
            @JvmName("getRegIdValue") get() = regId
    }
}
