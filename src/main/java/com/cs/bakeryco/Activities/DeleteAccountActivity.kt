/*
 * Lets a signed-in user delete their account: a confirmation dialog starts DeleteAccountApi, which
 * posts device details built by prepareDeleteAccountJson and shows a progress dialog until its
 * Retrofit callback runs. A successful deletion clears the stored user and token data, refreshes
 * the cached country list when online, and restarts MainActivity in a fresh task. A 403 reply runs
 * RefreshTokenApi, which saves the new token pair and calls serviceCall to send the deletion
 * again. A 401 reply on either request hands over to LogoutAsyncTask. The language setting ("En",
 * otherwise Arabic) picks layouts, strings and toasts throughout, and onResume applies stored
 * theme colours.
 */
package com.cs.bakeryco.Activities

import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.Point
import android.graphics.drawable.ColorDrawable
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat

import com.cs.bakeryco.Constants
import com.cs.bakeryco.MainActivity
import com.cs.bakeryco.R
import com.cs.bakeryco.Models.CountryList
import com.cs.bakeryco.Models.LogoutList
import com.cs.bakeryco.Models.RefreshTokenList
import com.cs.bakeryco.Rest.APIInterface
import com.cs.bakeryco.Rest.ApiClient
import com.cs.bakeryco.Utils.CountryCodePreferences
import com.cs.bakeryco.Utils.LanguagePreferences
import com.cs.bakeryco.Utils.UserPreferences
import com.cs.bakeryco.Widgets.LogoutAsyncTask
import com.cs.bakeryco.Widgets.NetworkUtil
import com.google.gson.Gson

import java.util.Locale

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody

import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Views are bound in onCreate, which runs before onResume, so the lateinit fields are set by the
 * time onResume colours main_layout and header_name.
 */
class DeleteAccountActivity : AppCompatActivity() {
    /**
     * Bound from whichever language layout was set; main_layout also receives the system bar
     * padding and the theme background.
     */
    lateinit var delete_account_layout: Button
    lateinit var back_btn: ImageView
    lateinit var header_name: TextView
    lateinit var main_layout: LinearLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Any value other than exactly "En" selects the Arabic layout, so both layouts must
        // contain every id looked up below, including main_layout for the insets listener.
        if (LanguagePreferences(this@DeleteAccountActivity).Language() == "En") {
            setContentView(R.layout.delete_account)
        } else {
            setContentView(R.layout.delete_account_ar)
        }
        // The window draws behind the system bars, so the listener pads main_layout by the bar
        // sizes to keep content clear of them. For example, a 24 px status bar becomes 24 px of
        // top padding. The insets are returned unchanged, not consumed.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main_layout)) { v, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
            insets
        }
        enableEdgeToEdge()

        delete_account_layout = findViewById(R.id.delete_account_layout)
        back_btn = findViewById(R.id.back_btn)
        header_name = findViewById(R.id.header_name)
        main_layout = findViewById(R.id.main_layout)

        back_btn.setOnClickListener {
            finish()
        }

        // Each tap builds a new confirmation dialog; setCancelable(false) blocks back and outside
        // taps, so only its two buttons close it.
        delete_account_layout.setOnClickListener {
            val builder = AlertDialog.Builder(this@DeleteAccountActivity)
            val inflater = this@DeleteAccountActivity.layoutInflater
            // The dialog layout uses the same exact "En" check as the screen layout; both dialog
            // layouts must provide title, desc, pos_btn and ngt_btn.
            val dialogView: View = if (LanguagePreferences(this@DeleteAccountActivity).Language() == "En") {
                inflater.inflate(R.layout.alert_dialog, null)
            } else {
                inflater.inflate(R.layout.alert_dialog_arabic, null)
            }
            builder.setView(dialogView)
            builder.setCancelable(false)
            val title = dialogView.findViewById<TextView>(R.id.title)
            val description = dialogView.findViewById<TextView>(R.id.desc)
            val positive_btn = dialogView.findViewById<TextView>(R.id.pos_btn)
            val negative_btn = dialogView.findViewById<TextView>(R.id.ngt_btn)
            val vert_line = dialogView.findViewById<View>(R.id.vert_line)
            // Title and question follow the language; the question is a literal string here rather
            // than a string resource.
            if (LanguagePreferences(this@DeleteAccountActivity).Language().equals("En", ignoreCase = true)) {
                title.text = this@DeleteAccountActivity.resources.getString(R.string.app_name)
                description.text = "Do you want to delete this account? "
            } else {
                title.text = this@DeleteAccountActivity.resources.getString(R.string.app_name_ar)
                description.text = "هل تريد حذف هذا الحساب ؟ "
            }
            val alertDialog = builder.create()
            alertDialog.show()

            // Confirming checks connectivity first: offline only shows a toast, online starts
            // DeleteAccountApi. The dialog is dismissed either way, so after an offline toast the
            // user must tap delete again to retry.
            positive_btn.setOnClickListener {
                val status = NetworkUtil.getConnectivityStatusString(this@DeleteAccountActivity)
                if (status.equals("Not connected to Internet", ignoreCase = true)) {
                    if (LanguagePreferences(this@DeleteAccountActivity).Language() == "En") {
                        Toast.makeText(
                            this@DeleteAccountActivity,
                            R.string.str_connection_error,
                            Toast.LENGTH_SHORT
                        ).show()
                    } else {
                        Toast.makeText(
                            this@DeleteAccountActivity,
                            R.string.str_connection_error_ar,
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                } else {
                    DeleteAccountApi().execute()
                }
                alertDialog.dismiss()
            }

            // Cancel only closes the dialog; no request is sent.
            negative_btn.setOnClickListener {
                alertDialog.dismiss()
            }
            // Sizing runs after show(), copying the shown window's attributes and overriding only
            // width and height; the transparent background lets the inflated layout draw its own
            // shape.
            val lp = WindowManager.LayoutParams()
            val window = alertDialog.window
            window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            lp.copyFrom(window.attributes)
            // The dialog takes 85% of the screen width
            val display = this@DeleteAccountActivity.windowManager.defaultDisplay
            val size = Point()
            display.getSize(size)
            val screenWidth = size.x
            // For example, a 1080 px wide display gives 1080 × 0.85 = 918.0, truncated to 918 px,
            // while the height wraps the content.
            val d = screenWidth * 0.85
            lp.width = d.toInt()
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT
            window.attributes = lp
        }



    }

    /**
     * Builds the deletion request body. DeviceInfo is stored as a string holding JSON text, not as
     * a nested object, so the server receives it escaped, e.g.
     * {"DeviceInfo":"{\"devicetoken\":...}","RequestBy":2}. A JSONException is only printed, and
     * whatever root holds at that point is still returned.
     */
    private fun prepareDeleteAccountJson(): String {
        val root = JSONObject()
        try {
            // Prefixing with "" makes OS_version a String; a release of "14" is later sent as
            // OSversion "Android(14)".
            val OS_version = "" + Build.VERSION.RELEASE
            val SDK_version = Build.VERSION.SDK_INT
            // The last part of the model name is the name of the Build.VERSION_CODES field found
            // at index SDK_INT of its reflected field array.
            val model_name = Build.MANUFACTURER + " " + Build.MODEL + " " + Build.VERSION.RELEASE + " " + Build.VERSION_CODES::class.java.fields[Build.VERSION.SDK_INT].name
            val pInfo: PackageInfo? =
                try {
                    packageManager.getPackageInfo(packageName, 0)
                } catch (e: PackageManager.NameNotFoundException) {
                    e.printStackTrace()
                    null
                }
            // The app's versionName is wrapped the same way as the OS version, so "1.0" is sent as
            // AppVersion "Android(1.0)".
            val app_version = pInfo!!.versionName!!

            // The time zone is sent twice: as its short standard-time name (the false argument
            // ignores daylight saving) and as its region id, such as "Europe/London".
            val timezone = java.util.TimeZone.getDefault()
            val TimeZone = timezone.getDisplayName(false, java.util.TimeZone.SHORT)
            val TimeZoneRegion = timezone.id
            val deviceInfo = JSONObject()
            // devicetoken is read from SplashScreenActivity.regId at the moment the body is built.
            deviceInfo.put("devicetoken", SplashScreenActivity.regId)
            deviceInfo.put("applang", LanguagePreferences(this@DeleteAccountActivity).Language())
            deviceInfo.put("OSversion", "Android($OS_version)")
            deviceInfo.put("SDKversion", SDK_version)
            deviceInfo.put("Modelname", model_name)
            deviceInfo.put("deivcelanguage", Locale.getDefault().displayLanguage)
            deviceInfo.put("AppVersion", "Android($app_version)")
            deviceInfo.put("TimeZone", TimeZone)
            deviceInfo.put("TimeZoneRegion", TimeZoneRegion)

            val deviceInfoStr = deviceInfo.toString()
            root.put("DeviceInfo", deviceInfo.toString())

            root.put("RequestBy", 2)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        Log.i("TAG", "prepareDeleteAccountJson: $root")
        return root.toString()
    }

    /**
     * Refresh requests carry no fields: an empty JSONObject serialises to "{}". The refresh token
     * itself travels as the separate first argument of getRefreshToken.
     */
    private fun prepareRefreshTokenJson(): String {
        val root = JSONObject()
        Log.i("TAG", "prepareRefreshTokenJson: $root")
        return root.toString()
    }

    /**
     * Sends the delete request again after a token refresh. RefreshTokenApi calls this on success,
     * so the retry goes through the same offline check as the confirm button before starting a new
     * DeleteAccountApi.
     */
    fun serviceCall() {
        val status = NetworkUtil.getConnectivityStatusString(this@DeleteAccountActivity)
        if (status.equals("Not connected to Internet", ignoreCase = true)) {
            if (LanguagePreferences(this@DeleteAccountActivity).Language() == "En") {
                Toast.makeText(
                    this@DeleteAccountActivity,
                    R.string.str_connection_error,
                    Toast.LENGTH_SHORT
                ).show()
            } else {
                Toast.makeText(
                    this@DeleteAccountActivity,
                    R.string.str_connection_error_ar,
                    Toast.LENGTH_SHORT
                ).show()
            }
        } else {
            DeleteAccountApi().execute()
        }
    }

    /**
     * Inner class, so it can use the activity as context and call its helpers. The work is split
     * across AsyncTask stages: onPreExecute builds the body and shows the progress dialog, and
     * doInBackground only queues the Retrofit call. The callbacks, not onPostExecute, handle the
     * result and dismiss the dialog.
     */
    internal inner class DeleteAccountApi : AsyncTask<String, Int, String>() {
        /**
         * Set in onPreExecute and read in doInBackground; the !! there relies on that order.
         */
        var inputStr: String? = null
        var customDialog: androidx.appcompat.app.AlertDialog? = null

        /**
         * Runs before doInBackground, so the body is ready before the call is queued.
         */
        override fun onPreExecute() {
            super.onPreExecute()
            inputStr = prepareDeleteAccountJson()
            try {
                val builder = androidx.appcompat.app.AlertDialog.Builder(this@DeleteAccountActivity)
                val inflater = this@DeleteAccountActivity.layoutInflater
                val dialogView: View = if (LanguagePreferences(this@DeleteAccountActivity).Language() == "En") { inflater.inflate(R.layout.progress_bar_alert, null)
                } else { inflater.inflate(R.layout.progress_bar_alert_ar, null) }
                builder.setView(dialogView)
                builder.setCancelable(false)
                customDialog = builder.create()
                // A BadTokenException from show() is only logged and the sizing below still runs.
                // Any exception there is swallowed by the outer catch, which leaves the dialog at
                // its default size.
                try {
                    customDialog!!.show()
                } catch (e: WindowManager.BadTokenException) {
                    Log.e("WindowManagerBad ", e.toString())
                }
                val lp = WindowManager.LayoutParams()
                val window = customDialog?.window
                window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                lp.copyFrom(window.attributes)
                val display = this@DeleteAccountActivity.windowManager.defaultDisplay
                val size = Point()
                display.getSize(size)
                val screenWidth = size.x
                // The progress dialog is 45% of the display width; a 1080 px display gives 486 px.
                val d = screenWidth * 0.45
                lp.width = d.toInt()
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT
                window.attributes = lp
            } catch (e: Exception) {
            }
        }

        /**
         * Returns null at once: enqueue runs the request asynchronously, so nothing waits here and
         * the result arrives in the callback below.
         */
        override fun doInBackground(vararg params: String): String? {

            val apiInterface = ApiClient.client!!.create(APIInterface::class.java)
            val call =
                apiInterface.getDeleteAccount(RequestBody.create("application/json".toMediaTypeOrNull(), inputStr!!))
            // LogoutList serves as the reply type; this code reads only its status, messageEn and
            // messageAr.
            call!!.enqueue(object : Callback<LogoutList?> {
                override fun onResponse(call: Call<LogoutList?>, response: Response<LogoutList?>) {
                    // A successful response with no body takes the error path below.
                    if (response.isSuccessful && response.body() != null) {
                        val Response = response.body()
                        // A true status means the deletion succeeded; false shows the server's
                        // message in a one-button dialog.
                        val status = Response!!.status
                        try {
                            if (status) {
                                // Local sign-out: user data and tokens are cleared here, so they
                                // are gone before MainActivity starts.
                                UserPreferences(this@DeleteAccountActivity).clearData()
                                UserPreferences(this@DeleteAccountActivity).clearTokenData()
                                if (Constants.dashboardList != null) {
                                    Constants.theme_list!!.clear()
                                }
                                // The country list is refreshed only when online. That call is
                                // asynchronous, so its result may arrive after this activity has
                                // finished below.
                                val status = NetworkUtil.getConnectivityStatusString(
                                    this@DeleteAccountActivity
                                )
                                if (status.equals("Not connected to Internet", ignoreCase = true)) {
                                    if (LanguagePreferences(this@DeleteAccountActivity).Language() == "En") {
                                        Toast.makeText(
                                            this@DeleteAccountActivity,
                                            R.string.str_connection_error,
                                            Toast.LENGTH_SHORT
                                        ).show()
                                    } else {
                                        Toast.makeText(
                                            this@DeleteAccountActivity,
                                            R.string.str_connection_error_ar,
                                            Toast.LENGTH_SHORT
                                        ).show()
                                    }
                                } else {
                                    getCountryListapi()
                                }
                                // CLEAR_TASK combined with NEW_TASK removes every activity in the
                                // current task, so back cannot return to this screen or any
                                // earlier one.
                                val loginIntent = Intent(this@DeleteAccountActivity, MainActivity::class.java)
                                loginIntent.addFlags(
                                    Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
                                startActivity(loginIntent)
                                finish()
                                // The server's own success message is toasted after finish(),
                                // still using this activity as context.
                                if (LanguagePreferences(this@DeleteAccountActivity).Language() == "En") {
                                    Toast.makeText(
                                        this@DeleteAccountActivity,
                                        Response.messageEn,
                                        Toast.LENGTH_SHORT
                                    ).show()
                                } else {
                                    Toast.makeText(
                                        this@DeleteAccountActivity,
                                        Response.messageAr,
                                        Toast.LENGTH_SHORT
                                    ).show()
                                }
                            } else {
                                // Refusal path: the reply's message in the current language is
                                // shown in a dialog titled with the app name and a single OK
                                // button.
                                val messageEn = Response.messageEn
                                if (LanguagePreferences(this@DeleteAccountActivity).Language().equals(
                                        "En",
                                        ignoreCase = true
                                    )
                                ) {
                                    val title = this@DeleteAccountActivity.resources
                                        .getString(R.string.app_name)
                                    val pos_btn =
                                        this@DeleteAccountActivity.resources.getString(R.string.ok)
                                    Constants.showOneButtonAlertDialog(
                                        messageEn,
                                        title,
                                        pos_btn,
                                        this@DeleteAccountActivity
                                    )
                                } else {
                                    val msgAr = Response.messageAr
                                    val title = this@DeleteAccountActivity.resources
                                        .getString(R.string.app_name_ar)
                                    val pos_btn =
                                        this@DeleteAccountActivity.resources.getString(R.string.ok_ar)
                                    Constants.showOneButtonAlertDialog(
                                        msgAr,
                                        title,
                                        pos_btn,
                                        this@DeleteAccountActivity
                                    )
                                }
                            }
                        } catch (e: Exception) {
                        }
                    } else {
                        Log.i("TAG", "onrespon: ")
                        try {
                            // Error codes: 403 takes the token refresh path, 401 hands over to
                            // LogoutAsyncTask, and every other code shows the cannot-reach-server
                            // toast. This includes a 2xx reply with no body.
                            if (response.code() == 403) {
                                // Refresh the token; the deletion is retried afterwards
                                val status = NetworkUtil.getConnectivityStatusString(
                                    this@DeleteAccountActivity
                                )
                                if (status.equals("Not connected to Internet", ignoreCase = true)) {
                                    if (LanguagePreferences(this@DeleteAccountActivity).Language()
                                            .equals("En", ignoreCase = true)
                                    ) {
                                        Toast.makeText(
                                            this@DeleteAccountActivity,
                                            R.string.str_connection_error,
                                            Toast.LENGTH_SHORT
                                        ).show()
                                    } else {
                                        Toast.makeText(
                                            this@DeleteAccountActivity,
                                            R.string.str_connection_error_ar,
                                            Toast.LENGTH_SHORT
                                        ).show()
                                    }
                                } else {
                                    // This task's progress dialog is dismissed right after, while
                                    // RefreshTokenApi shows its own.
                                    RefreshTokenApi().execute()
                                }
                            } else {
                                if (response.code() == 401) {
                                    LogoutAsyncTask(this@DeleteAccountActivity).execute()
                                } else {
                                    if (LanguagePreferences(this@DeleteAccountActivity).Language().equals("En", ignoreCase = true)) {
                                        Toast.makeText(
                                            this@DeleteAccountActivity, R.string.cannot_reach_server, Toast.LENGTH_SHORT
                                        ).show()
                                    } else {
                                        Toast.makeText(
                                            this@DeleteAccountActivity, R.string.cannot_reach_server_ar, Toast.LENGTH_SHORT
                                        ).show()
                                    }
                                }
                            }
                        } catch (e: Exception) {
                        }
                    }
                    // Reached on every onResponse path, success or not, because the inner catches
                    // swallow their exceptions.
                    customDialog?.dismiss()
                }

                // Transport failures: connectivity is re-checked here so the toast can tell an
                // offline device from an unreachable server.
                override fun onFailure(call: Call<LogoutList?>, t: Throwable) {
                    try {
                        val status = NetworkUtil.getConnectivityStatusString(
                            this@DeleteAccountActivity
                        )
                        if (status.equals("Not connected to Internet", ignoreCase = true)) {
                            if (LanguagePreferences(this@DeleteAccountActivity).Language().equals("En", ignoreCase = true)) {
                                Toast.makeText(
                                    this@DeleteAccountActivity, R.string.str_connection_error, Toast.LENGTH_SHORT
                                ).show()
                            } else {
                                Toast.makeText(
                                    this@DeleteAccountActivity, R.string.str_connection_error_ar, Toast.LENGTH_SHORT
                                ).show()
                            }
                        } else if (LanguagePreferences(this@DeleteAccountActivity).Language().equals("En", ignoreCase = true)) {
                            Toast.makeText(
                                this@DeleteAccountActivity, R.string.cannot_reach_server, Toast.LENGTH_SHORT
                            ).show()
                        } else {
                            Toast.makeText(
                                this@DeleteAccountActivity, R.string.cannot_reach_server_ar, Toast.LENGTH_SHORT
                            ).show()
                        }
                    } catch (e: Exception) {
                    }
                    Log.i("TAG", "onFailure: $t")
                    customDialog?.dismiss()
                }
            })
            return null
        }
    }


    /**
     * Same stage layout as DeleteAccountApi, but it posts the stored refresh token to get a new
     * token pair.
     */
    internal inner class RefreshTokenApi : AsyncTask<String, Int, String>() {
        var inputStr: String? = null
        var customDialog: androidx.appcompat.app.AlertDialog? = null

        override fun onPreExecute() {
            super.onPreExecute()
            // The body is "{}"; the token goes in as a separate argument in doInBackground.
            inputStr = prepareRefreshTokenJson()

            try {
                val builder = androidx.appcompat.app.AlertDialog.Builder(this@DeleteAccountActivity)
                val inflater = this@DeleteAccountActivity.layoutInflater
                val dialogView: View = if (LanguagePreferences(this@DeleteAccountActivity).Language() == "En") {
                    inflater.inflate(R.layout.progress_bar_alert, null)
                } else {
                    inflater.inflate(R.layout.progress_bar_alert_ar, null)
                }
                builder.setView(dialogView)
                builder.setCancelable(false)
                customDialog = builder.create()
                try {
                    customDialog!!.show()
                } catch (e: WindowManager.BadTokenException) {
                    Log.e("WindowManagerBad ", e.toString())
                }
                val lp = WindowManager.LayoutParams()
                val window = customDialog?.getWindow()
                window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                lp.copyFrom(window.attributes)
                val display = this@DeleteAccountActivity.windowManager.defaultDisplay
                val size = Point()
                display.getSize(size)
                val screenWidth = size.x
                val d = screenWidth * 0.45
                lp.width = d.toInt()
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT
                window.attributes = lp
            } catch (e: Exception) {
            }
        }

        override fun doInBackground(vararg params: String): String? {
            val apiInterface = ApiClient.client!!.create(APIInterface::class.java)
            // refreshToken() must be non-null here; the !! throws otherwise.
            val call = apiInterface.getRefreshToken(UserPreferences(this@DeleteAccountActivity).refreshToken()!!,
                    RequestBody.create("application/json".toMediaTypeOrNull(), inputStr!!))
            call!!.enqueue(object : Callback<RefreshTokenList?> {
                override fun onResponse(call: Call<RefreshTokenList?>, response: Response<RefreshTokenList?>) {

                    if (response.isSuccessful) {
                        val Response = response.body()
                        val status = Response!!.status
                        try {

                            // When status is true, the new refresh and auth tokens are stored, in
                            // that argument order, before serviceCall sends the deletion again. A
                            // false status ends here with only the dialog dismissed.
                            if (status) {
                                UserPreferences(this@DeleteAccountActivity).TokenData(Response.data!!
                                        .refreshToken!!, Response.data!!.authToken!!)
                                serviceCall()
                            }
                        } catch (e: Exception) {
                        }
                    } else {
                        Log.i("TAG", "onrespon: ")
                        try {
                            // A 401 during the refresh logs out via LogoutAsyncTask; any other
                            // error code shows the cannot-reach-server toast.
                            if (response.code() == 401) {
                                LogoutAsyncTask(this@DeleteAccountActivity).execute()
                            } else {
                                if (LanguagePreferences(this@DeleteAccountActivity).Language().equals("En", ignoreCase = true)) {
                                    Toast.makeText(
                                        this@DeleteAccountActivity, R.string.cannot_reach_server, Toast.LENGTH_SHORT
                                    ).show()
                                } else {
                                    Toast.makeText(
                                        this@DeleteAccountActivity, R.string.cannot_reach_server_ar, Toast.LENGTH_SHORT
                                    ).show()
                                }
                            }
                        } catch (e: Exception) {
                        }
                    }
                    customDialog?.dismiss()
                }

                // Same offline-versus-unreachable choice as the delete call's onFailure.
                override fun onFailure(call: Call<RefreshTokenList?>, t: Throwable) {
                    try {
                        val status = NetworkUtil.getConnectivityStatusString(
                            this@DeleteAccountActivity
                        )
                        if (status.equals("Not connected to Internet", ignoreCase = true)) {
                            if (LanguagePreferences(this@DeleteAccountActivity).Language()
                                    .equals("En", ignoreCase = true)) {
                                Toast.makeText(
                                    this@DeleteAccountActivity, R.string.str_connection_error, Toast.LENGTH_SHORT
                                ).show()
                            } else {
                                Toast.makeText(
                                    this@DeleteAccountActivity, R.string.str_connection_error_ar, Toast.LENGTH_SHORT
                                ).show()
                            }
                        } else if (LanguagePreferences(this@DeleteAccountActivity).Language().equals("En", ignoreCase = true)) {
                            Toast.makeText(
                                this@DeleteAccountActivity, R.string.cannot_reach_server, Toast.LENGTH_SHORT
                            ).show()
                        } else {
                            Toast.makeText(
                                this@DeleteAccountActivity, R.string.cannot_reach_server_ar, Toast.LENGTH_SHORT
                            ).show()
                        }
                    } catch (e: Exception) {
                    }
                    Log.i("TAG", "onFailure: $t")
                    customDialog?.dismiss()
                }
            })
            return null
        }
    }

    /**
     * Fetches the country list, keeps it in Constants.countryList and saves it as Gson JSON
     * through CountryCodePreferences. Parsing or saving errors are swallowed, and an unsuccessful
     * HTTP reply is ignored with no message.
     */
    fun getCountryListapi() {
        // Connectivity is read once, before the request; onFailure uses this snapshot rather than
        // checking again.
        val status = NetworkUtil.getConnectivityStatusString(this@DeleteAccountActivity)!!
        val apiService = ApiClient.client!!.create(APIInterface::class.java)
        val call = apiService.countryCode
        call!!.enqueue(object : Callback<CountryList> {
            override fun onResponse(call: Call<CountryList>, response: Response<CountryList>) {
                if (response.isSuccessful) {
                    try {
                        val country_data_response = response.body()
                        Constants.countryList = country_data_response!!.data
                        val gsonBuilder = Gson()
                        val country_list_item: String?
                        country_list_item = gsonBuilder.toJson(Constants.countryList)
                        val countryCodePreferences = CountryCodePreferences(this@DeleteAccountActivity)
                        countryCodePreferences.countryListData(country_list_item!!)
                    } catch (e: Exception) {
                    }
                }
            }

            override fun onFailure(call: Call<CountryList>, t: Throwable) {
                Log.d("TAG", "onFailure: " + t.message)
                try {
                    // These toasts use the English strings whatever the language setting.
                    if (status.equals("Not connected to Internet", ignoreCase = true)) {
                        Toast.makeText(
                            this@DeleteAccountActivity,
                            R.string.str_connection_error, Toast.LENGTH_SHORT
                        ).show()
                    } else {
                        Toast.makeText(
                            this@DeleteAccountActivity, R.string.cannot_reach_server, Toast.LENGTH_SHORT
                        ).show()
                    }
                } catch (e: Exception) {
                }
            }
        })
    }


    /**
     * Theme colours are applied on every resume, so a change made on another screen shows on
     * return. Stored colours must be strings Color.parseColor accepts, such as "#FF5722";
     * otherwise it throws IllegalArgumentException.
     */
    override fun onResume() {
        super.onResume()
        if (UserPreferences(this@DeleteAccountActivity).checkThemeColor()!!) {
            main_layout.setBackgroundColor(Color.parseColor(UserPreferences(this@DeleteAccountActivity).backgroundColor()))
            header_name.setTextColor(Color.parseColor(UserPreferences(this@DeleteAccountActivity).textColor()))

        } else {
            main_layout.setBackgroundColor(
                resources.getColor(R.color.backgroundColor)
            )
            header_name.setTextColor(
                resources.getColor(R.color.white)
            )
        }
    }

}
