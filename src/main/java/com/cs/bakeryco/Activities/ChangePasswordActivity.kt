/*
 * Lets a signed-in user change their password through a localized screen with an English and an
 * Arabic layout, then sends the change to the server. A button tap runs validations(), which
 * stores the three entered passwords in fields that prepareChangePassJson() later reads, so
 * validation must finish before ChangePasswordApi starts. ChangePasswordApi shows a blocking
 * progress dialog and sends the request through Retrofit. If the server answers 403,
 * RefreshTokenApi fetches new tokens, saves them in UserPreferences and calls serviceCall(), which
 * sends the change request again with the stored passwords. A 401 from either request starts
 * LogoutAsyncTask instead.
 */
package com.cs.bakeryco.Activities

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.Point
import android.graphics.drawable.ColorDrawable
import android.os.AsyncTask
import android.os.Bundle
import android.util.Base64
import android.util.Log
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat

import com.cs.bakeryco.Constants
import com.cs.bakeryco.Models.ChangePasswordList
import com.cs.bakeryco.Models.RefreshTokenList
import com.cs.bakeryco.R
import com.cs.bakeryco.Rest.APIInterface
import com.cs.bakeryco.Rest.ApiClient
import com.cs.bakeryco.Utils.LanguagePreferences
import com.cs.bakeryco.Utils.UserPreferences
import com.cs.bakeryco.Utils.afterTextChanged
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
 * Screen holding three password fields, each with an eye icon, plus a submit button; every
 * user-facing message has an English and an Arabic string chosen by LanguagePreferences.
 */
class ChangePasswordActivity : AppCompatActivity() {

    lateinit var context: Context
    lateinit var back_btn : ImageView
    lateinit var address_type : TextView
    lateinit var txt_old_pass : TextView
    lateinit var txt_new_pass : TextView
    lateinit var txt_confirm_pass : TextView
    lateinit var img_old_pass : ImageView
    lateinit var img_new_pass : ImageView
    lateinit var img_confirm_pass : ImageView
    lateinit var ed_txt_old_password: EditText
    lateinit var ed_txt_new_password: EditText
    lateinit var ed_txt_confirm_pass: EditText
    lateinit var btn_change_pass: Button
    /**
     * Read from the "setting_fragment" intent extra; false when the extra is absent. Back
     * navigation finishes the activity whichever value it holds.
     */
    var setting_fragment: Boolean = false
    /**
     * Root layout; receives the system-bar insets as padding and is recoloured in onResume.
     */
    lateinit var change_pass_layout: ConstraintLayout

    @SuppressLint("UseCompatLoadingForDrawables", "WrongConstant")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        context = this
        // Any language value other than exactly "En" loads the Arabic layout, so both layouts must
        // define every view id looked up below.
        if (LanguagePreferences(context).Language().equals("En")) {
            setContentView(R.layout.chage_password_activity)
        } else {
            setContentView(R.layout.chage_password_activity_ar)
        }
        WindowCompat.setDecorFitsSystemWindows(window, false)  // Enable edge-to-edge mode
        // With decor fitting turned off, the root view is padded by the status and navigation bar
        // insets so content is not drawn under them; the insets are returned unchanged for child
        // views.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.change_pass_layout)) { view, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            view.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
            insets

        }
        enableEdgeToEdge()

        context = this
        // The extra is read defensively, and any exception leaves setting_fragment at false.
        try {
            setting_fragment = intent.getBooleanExtra("setting_fragment", false)
        } catch (_: Exception) {
        }
        change_pass_layout = findViewById(R.id.change_pass_layout)
        back_btn = findViewById(R.id.back_btn)
        address_type = findViewById(R.id.address_type)
        txt_old_pass = findViewById(R.id.txt_old_pass)
        txt_new_pass = findViewById(R.id.txt_new_pass)
        txt_confirm_pass = findViewById(R.id.txt_confirm_pass)
        img_old_pass = findViewById(R.id.old_eye)
        img_new_pass = findViewById(R.id.new_eye)
        img_confirm_pass = findViewById(R.id.confirm_eye)
        ed_txt_old_password = findViewById(R.id.ed_txt_old_password)
        ed_txt_new_password = findViewById(R.id.ed_txt_new_password)
        ed_txt_confirm_pass = findViewById(R.id.ed_txt_confirm_pass)
        btn_change_pass = findViewById(R.id.btn_change_pass)
        // Attaches the over-length watchers once the EditText fields are bound, since the watchers
        // reference them.
        addtextwatcher()

        // Each eye icon flips its field's inputType between 128 and 129 and swaps the icon between
        // show_pass and hide_pass; the other two listeners below repeat this for their own field.
        img_old_pass.setOnClickListener {
            if (ed_txt_old_password.inputType == 128) {
                ed_txt_old_password.inputType = 129
                img_old_pass.setImageDrawable(resources.getDrawable(R.drawable.show_pass))
            } else {
                ed_txt_old_password.inputType = 128
                img_old_pass.setImageDrawable(resources.getDrawable(R.drawable.hide_pass))
            }
            // Changing inputType can move the cursor, so it is put back at the end of the current
            // text.
            ed_txt_old_password.setSelection(ed_txt_old_password.length())
        }
        img_new_pass.setOnClickListener {
            if (ed_txt_new_password.inputType == 128) {
                ed_txt_new_password.inputType = 129
                img_new_pass.setImageDrawable(resources.getDrawable(R.drawable.show_pass))
            } else {
                ed_txt_new_password.inputType = 128
                img_new_pass.setImageDrawable(resources.getDrawable(R.drawable.hide_pass))
            }
            ed_txt_new_password.setSelection(ed_txt_new_password.length())
        }
        img_confirm_pass.setOnClickListener {
            if (ed_txt_confirm_pass.inputType == 128) {
                ed_txt_confirm_pass.inputType = 129
                img_confirm_pass.setImageDrawable(resources.getDrawable(R.drawable.show_pass))
            } else {
                ed_txt_confirm_pass.inputType = 128
                img_confirm_pass.setImageDrawable(resources.getDrawable(R.drawable.hide_pass))
            }
            ed_txt_confirm_pass.setSelection(ed_txt_confirm_pass.length())
        }

        back_btn.setOnClickListener {
            if (setting_fragment) {
                finish()
            } else {
                finish()
            }
        }
        // Nothing is sent unless all checks in validations() pass; then the request is sent only
        // when NetworkUtil does not report the exact "Not connected to Internet" status, otherwise
        // a connection-error toast is shown.
        btn_change_pass.setOnClickListener {
            if (validations()) {
                if (!NetworkUtil.getConnectivityStatusString(this).equals("Not connected to Internet", ignoreCase = true)) {
                    ChangePasswordApi().execute()
                } else {
                    if (LanguagePreferences(this).Language().equals("En")) {
                        Toast.makeText(applicationContext, R.string.str_connection_error, Toast.LENGTH_SHORT).show()
                    } else {
                        Toast.makeText(applicationContext, R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onResume() {
        super.onResume()
        // checkThemeColor() is force-unwrapped, so it must not return null; the stored colour
        // strings must parse with Color.parseColor or this throws.
        if (UserPreferences(context).checkThemeColor()!!) {
            change_pass_layout.setBackgroundColor(Color.parseColor(UserPreferences(context).backgroundColor()))
            address_type.setTextColor(Color.parseColor(UserPreferences(context).textColor()))
            btn_change_pass.setTextColor(Color.parseColor(UserPreferences(context).textColor()))


        } else {
            // Without a custom theme, the resource background colour and white text are used.
            change_pass_layout.setBackgroundColor(resources.getColor(R.color.backgroundColor))
            address_type.setTextColor(Color.parseColor("#FFFFFF"))
            btn_change_pass.setTextColor(Color.parseColor("#FFFFFF"))
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        super.onBackPressed()
        if (setting_fragment) {
            finish()
        } else {
            finish()
        }
    }

    /**
     * Filled by validations() and read by prepareChangePassJson(); reading them before the first
     * validation throws because they are lateinit.
     */
    lateinit var str_old_password: String
    lateinit var str_new_password: String
    lateinit var str_confirm_password: String
    /**
     * Checks the fields in a fixed order (old, new, confirm, match) and stops at the first
     * failure, showing a one-button dialog and focusing the offending field; returns true only
     * when every check passes.
     */
    private fun validations(): Boolean {
        str_old_password = ed_txt_old_password.text.toString()
        str_new_password = ed_txt_new_password.text.toString()
        str_confirm_password = ed_txt_confirm_pass.text.toString()
        if (str_old_password.isEmpty()) {
            if (LanguagePreferences(context).Language().equals("En")) {
                Constants.showOneButtonAlertDialog(resources.getString(R.string.please_enter_old_password), resources.getString(R.string.app_name), resources.getString(R.string.ok), this@ChangePasswordActivity)
            } else {
                Constants.showOneButtonAlertDialog(resources.getString(R.string.please_enter_old_password_ar), resources.getString(R.string.app_name_ar), resources.getString(R.string.ok_ar), this@ChangePasswordActivity)
            }
            Constants.requestEditTextFocus(ed_txt_old_password, this@ChangePasswordActivity)
            return false
        } else if (str_old_password.length < 3 || str_old_password.length > 50) {
            if (LanguagePreferences(context).Language().equals("En")) {
                Constants.showOneButtonAlertDialog(resources.getString(R.string.signup_msg_invalid_password), resources.getString(R.string.app_name), resources.getString(R.string.ok), this@ChangePasswordActivity)
            } else {
                Constants.showOneButtonAlertDialog(resources.getString(R.string.signup_msg_invalid_password_ar), resources.getString(R.string.app_name_ar), resources.getString(R.string.ok_ar), this@ChangePasswordActivity)
            }
            Constants.requestEditTextFocus(ed_txt_old_password, this@ChangePasswordActivity)
            return false
        } else if (str_new_password.isEmpty()) {
            if (LanguagePreferences(context).Language().equals("En")) {
                Constants.showOneButtonAlertDialog(resources.getString(R.string.please_enter_new_password), resources.getString(R.string.app_name), resources.getString(R.string.ok), this@ChangePasswordActivity)
            } else {
                Constants.showOneButtonAlertDialog(resources.getString(R.string.please_enter_new_password_ar), resources.getString(R.string.app_name_ar), resources.getString(R.string.ok_ar), this@ChangePasswordActivity)
            }
            Constants.requestEditTextFocus(ed_txt_new_password, this@ChangePasswordActivity)
            return false
        } else if (str_new_password.length < 3 || str_new_password.length > 50) {
            if (LanguagePreferences(context).Language().equals("En")) {
                Constants.showOneButtonAlertDialog(resources.getString(R.string.signup_msg_invalid_password), resources.getString(R.string.app_name), resources.getString(R.string.ok), this@ChangePasswordActivity)
            } else {
                Constants.showOneButtonAlertDialog(resources.getString(R.string.signup_msg_invalid_password_ar), resources.getString(R.string.app_name_ar), resources.getString(R.string.ok_ar), this@ChangePasswordActivity)
            }
            Constants.requestEditTextFocus(ed_txt_new_password, this@ChangePasswordActivity)
            return false
        } else if (str_confirm_password.isEmpty()) {
            if (LanguagePreferences(context).Language().equals("En")) {
                Constants.showOneButtonAlertDialog(resources.getString(R.string.please_enter_confirm_password), resources.getString(R.string.app_name), resources.getString(R.string.ok), this@ChangePasswordActivity)
            } else {
                Constants.showOneButtonAlertDialog(resources.getString(R.string.please_enter_confirm_password_ar), resources.getString(R.string.app_name_ar), resources.getString(R.string.ok_ar), this@ChangePasswordActivity)
            }
            Constants.requestEditTextFocus(ed_txt_confirm_pass, this@ChangePasswordActivity)
            return false
        } else if (!(str_confirm_password == str_new_password)) {
            if (LanguagePreferences(context).Language().equals("En")) {
                Constants.showOneButtonAlertDialog(resources.getString(R.string.signup_msg_confirm_password), resources.getString(R.string.app_name), resources.getString(R.string.ok), this@ChangePasswordActivity)
            } else {
                Constants.showOneButtonAlertDialog(resources.getString(R.string.signup_msg_confirm_password_ar), resources.getString(R.string.app_name_ar), resources.getString(R.string.ok_ar), this@ChangePasswordActivity)
            }
            Constants.requestEditTextFocus(ed_txt_confirm_pass, this@ChangePasswordActivity)
            return false
        }
        return true
    }

    /**
     * Marks a field with an inline error once its text exceeds 50 characters, the same upper limit
     * validations() enforces; text at or below 50 sets no error here.
     */
    fun addtextwatcher() {
        ed_txt_old_password.afterTextChanged {
            if (ed_txt_old_password.text.toString().length > 50) {

                if (LanguagePreferences(context).Language().equals("En")) {
                    ed_txt_old_password.error = resources.getString(R.string.signup_msg_invalid_password)
                } else {
                    ed_txt_old_password.error = resources.getString(R.string.signup_msg_invalid_password_ar)
                }
            }
        }

        ed_txt_new_password.afterTextChanged {
            if (ed_txt_new_password.text.toString().length > 50) {

                if (LanguagePreferences(context).Language().equals("En")) {
                    ed_txt_new_password.error = resources.getString(R.string.signup_msg_invalid_password)
                } else {
                    ed_txt_new_password.error = resources.getString(R.string.signup_msg_invalid_password_ar)
                }
            }
        }
        ed_txt_confirm_pass.afterTextChanged {
            if (ed_txt_confirm_pass.text.toString().length > 50) {

                if (LanguagePreferences(context).Language().equals("En")) {
                    ed_txt_confirm_pass.error = resources.getString(R.string.signup_msg_invalid_password)
                } else {
                    ed_txt_confirm_pass.error = resources.getString(R.string.signup_msg_invalid_password_ar)
                }
            }
        }

    }

    /**
     * Builds the change-password request body from the stored passwords; a JSONException is only
     * printed, and whatever was added up to that point is still returned.
     */
    private fun prepareChangePassJson(): String {
        val jsonObject = JSONObject()
        try {
            // Each password is passed through Constants.encryptMsg and the resulting bytes are
            // Base64-encoded with NO_WRAP, so the value carries no line breaks inside the JSON
            // string.
            jsonObject.put("OldPassword", Base64.encodeToString(Constants.encryptMsg(str_old_password), Base64.NO_WRAP))
            jsonObject.put("NewPassword", Base64.encodeToString(Constants.encryptMsg(str_new_password), Base64.NO_WRAP))
            jsonObject.put("RequestBy", 2)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        Log.i("TAG", "prepareChangePassJson")
        return jsonObject.toString()
    }

    /**
     * Resends the change request using the passwords saved by the last validations() run, without
     * validating again; RefreshTokenApi calls it after storing fresh tokens.
     */
    fun serviceCall() {
        if (!NetworkUtil.getConnectivityStatusString(this@ChangePasswordActivity).equals("Not connected to Internet", ignoreCase = true)) {
            ChangePasswordApi().execute()
        } else {
            if (LanguagePreferences(context).Language().equals("En")) {
                Toast.makeText(applicationContext, R.string.str_connection_error, 0).show()
            } else {
                Toast.makeText(applicationContext, R.string.str_connection_error_ar, 0).show()
            }
        }
    }

    /**
     * Runs the change-password request. onPreExecute builds the body and shows the dialog on the
     * UI thread; doInBackground only enqueues the Retrofit call and returns at once, so the result
     * is handled in the callbacks, not in onPostExecute.
     */
    inner class ChangePasswordApi : AsyncTask<String?, Int?, String?>() {
        /**
         * JSON body built in onPreExecute and sent in doInBackground; the !! there relies on
         * onPreExecute having run first.
         */
        var inputStr: String? = null
        /**
         * Progress dialog shown in onPreExecute; it stays up until one of the Retrofit callbacks
         * dismisses it.
         */
        var customDialog: AlertDialog? = null

        override fun onPreExecute() {
            super.onPreExecute()
            // The body is built here, before the dialog, so it captures the str_* fields as they
            // stand when the task starts.
            inputStr = prepareChangePassJson()
            val builder = context.let { AlertDialog.Builder(it) }
            val inflater = layoutInflater
            val dialogView = if (LanguagePreferences(this@ChangePasswordActivity).Language().equals("En")) {
                inflater.inflate(R.layout.progress_bar_alert, null)
            } else {
                inflater.inflate(R.layout.progress_bar_alert_ar, null)
            }
            // The dialog cannot be cancelled by the user, so only the callbacks below close it.
            builder!!.setView(dialogView)
            builder.setCancelable(false)
            customDialog = builder.create()
            // show() can throw BadTokenException when the activity window is no longer valid; it
            // is logged, and the window attributes below are still applied.
            try {
                customDialog!!.show()
            } catch (exception: WindowManager.BadTokenException) {
                Log.e("WindowManagerBad ", exception.toString())

            }
            val layoutParams = WindowManager.LayoutParams()
            val window = customDialog!!.window
            window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            layoutParams.copyFrom(window.attributes)
            val display = windowManager.defaultDisplay
            val size = Point()
            display.getSize(size)
            // The dialog width is 45% of the display width, truncated: a 1080-pixel-wide display
            // gives (1080 × 0.45).toInt() = 486 pixels, with height wrapping the content.
            layoutParams.width = (size.x * 0.45).toInt()
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
            window.attributes = layoutParams
        }

        override fun doInBackground(vararg p0: String?): String? {
            val apiInterface = ApiClient.client!!.create(APIInterface::class.java)
            // The JSON string is sent as an application/json request body.
            val jsonCall = apiInterface.getChangePass(inputStr!!.toRequestBody("application/json".toMediaTypeOrNull()))
            // Because the call is enqueued rather than executed, every outcome is handled in
            // onResponse or onFailure, and each path ends by dismissing the dialog.
            jsonCall.enqueue(object : Callback<ChangePasswordList> {
                override fun onResponse(call: Call<ChangePasswordList>, response: Response<ChangePasswordList>) {
                    // A successful HTTP response must have a body, since body() is
                    // force-unwrapped; its status field then separates an accepted change from one
                    // the server rejected.
                    if (response.isSuccessful) {
                        val respnse = response.body()!!
                        // On success the server's localized message is shown and the activity
                        // finishes, returning to the previous screen.
                        if (respnse.status) {
                            if (LanguagePreferences(context).Language().equals("En")) {
                                Toast.makeText(this@ChangePasswordActivity, respnse.messageEn, Toast.LENGTH_SHORT).show()
                            } else {
                                Toast.makeText(this@ChangePasswordActivity, respnse.messageAr, Toast.LENGTH_SHORT).show()
                            }
                            finish()
                        } else {
                            // On a rejected change the server's message goes into the one-button
                            // dialog, Arabic text when the language is not English.
                            val msg: String = respnse.messageEn
                            if (LanguagePreferences(context).Language().equals("En", ignoreCase = true)) {
                                Constants.showOneButtonAlertDialog(msg,getString(R.string.app_name),getString(R.string.ok),this@ChangePasswordActivity)
                            } else {
                                val msgAr = respnse.messageAr
                                Constants.showOneButtonAlertDialog(msgAr, context.resources.getString(R.string.app_name_ar), context.resources.getString(R.string.ok_ar), this@ChangePasswordActivity)
                            }
                        }
                    } else {
                        Log.i("TAG", "onrespon: " )

                        // A 403 starts RefreshTokenApi, which saves new tokens and then resends
                        // this request through serviceCall(); when offline, only the
                        // connection-error toast is shown and no retry happens.
                        if (response.code() == 403) {
                            if (!NetworkUtil.getConnectivityStatusString(this@ChangePasswordActivity).equals("Not connected to Internet", ignoreCase = true)) {
                                RefreshTokenApi().execute()
                            } else {
                                if (LanguagePreferences(this@ChangePasswordActivity).Language().equals("En", ignoreCase = true)) {
                                    Toast.makeText(this@ChangePasswordActivity, R.string.str_connection_error, Toast.LENGTH_SHORT).show()
                                } else {
                                    Toast.makeText(this@ChangePasswordActivity, R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
                                }
                            }
                        }else if (response.code() == 401){
                            // A 401 hands off to LogoutAsyncTask; any other error code shows the
                            // cannot-reach-server toast.
                            LogoutAsyncTask(this@ChangePasswordActivity).execute()

                        } else {
                            Log.i("TAG", "onrespon: ")
                            if (LanguagePreferences(context).Language().equals("En", ignoreCase = true)) {
                                Toast.makeText(this@ChangePasswordActivity, R.string.cannot_reach_server, Toast.LENGTH_SHORT).show()
                            } else {
                                Toast.makeText(context, R.string.cannot_reach_server_ar, Toast.LENGTH_SHORT).show()
                            }
                        }
                    }
                    // Dismissal happens here because doInBackground returned long before the
                    // response arrived, so there is no onPostExecute point at which the dialog
                    // could be closed.
                    if (customDialog != null) {
                        customDialog!!.dismiss()
                    }
                }

                // The connectivity status decides which message the user sees: a no-connection
                // toast when offline, otherwise a cannot-reach-server toast.
                override fun onFailure(call: Call<ChangePasswordList>, t: Throwable) {
                    if (NetworkUtil.getConnectivityStatusString(this@ChangePasswordActivity).equals("Not connected to Internet", ignoreCase = true)) {
                        if (LanguagePreferences(context).Language().equals("En", ignoreCase = true)) {
                            Toast.makeText(this@ChangePasswordActivity, R.string.str_connection_error, Toast.LENGTH_SHORT).show()
                        } else {
                            Toast.makeText(context, R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
                        }
                    } else {
                        if (LanguagePreferences(context).Language().equals("En", ignoreCase = true)) {
                            Toast.makeText(this@ChangePasswordActivity, R.string.cannot_reach_server, Toast.LENGTH_SHORT).show()
                        } else {
                            Toast.makeText(context, R.string.cannot_reach_server_ar, Toast.LENGTH_SHORT).show()
                        }
                    }
                    Log.i("TAG", "onFailure: $t")
                    if (customDialog != null) {
                        customDialog!!.dismiss()
                    }
                }

            })
            return null
        }
    }

    /**
     * Returns the body for the token refresh, serialised from a JSONObject with no fields added;
     * the refresh token itself goes in as a separate argument of getRefreshToken.
     */
    private fun prepareRefreshTokenJson(): String {
        val jsonObject = JSONObject()
        Log.i("TAG", "prepareRefreshTokenJson: $jsonObject")
        return jsonObject.toString()
    }

    /**
     * Fetches new tokens after the change request gets a 403, using the same dialog and enqueue
     * pattern as ChangePasswordApi.
     */
    inner class RefreshTokenApi : AsyncTask<String?, Int?, String?>() {
        var inputStr: String? = null
        var customDialog: AlertDialog? = null
        override fun onPreExecute() {
            super.onPreExecute()
            inputStr = prepareRefreshTokenJson()
            // All dialog setup is wrapped in a try, so any failure there leaves customDialog null
            // or not shown, and the request is still sent in doInBackground.
            try {
                val builder = context?.let { AlertDialog.Builder(it) }
                val inflater = layoutInflater
                val dialogView = if (LanguagePreferences(this@ChangePasswordActivity).Language().equals("En")) {
                    inflater.inflate(R.layout.progress_bar_alert, null)
                } else {
                    inflater.inflate(R.layout.progress_bar_alert_ar, null)
                }
                builder!!.setView(dialogView)
                builder.setCancelable(false)
                customDialog = builder.create()
                try {
                    customDialog!!.show()
                } catch (exception: WindowManager.BadTokenException) {
                    Log.e("WindowManagerBad ", exception.toString())
                }
                val layoutParams = WindowManager.LayoutParams()
                val window = customDialog!!.window
                window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                layoutParams.copyFrom(window.attributes)
                val display = windowManager.defaultDisplay
                val size = Point()
                display.getSize(size)
                val width = (size.x * 0.45).toInt()
                layoutParams.width = width
                layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
                window.attributes = layoutParams
            } catch (e: Exception) {

            }
        }

        @SuppressLint("NewApi")
        override fun doInBackground(vararg p0: String?): String? {
            val request = ApiClient.client!!.create(APIInterface::class.java)
            // The stored refresh token is force-unwrapped, so a null value from UserPreferences
            // throws here, before the request is enqueued.
            val response = request.getRefreshToken(
                UserPreferences(this@ChangePasswordActivity).refreshToken()!!,
                inputStr!!.toRequestBody("application/json".toMediaTypeOrNull())
            )
            response.enqueue(object : Callback<RefreshTokenList> {
                override fun onResponse(call: Call<RefreshTokenList>, response: Response<RefreshTokenList>) {
                    if (response.isSuccessful) {
                        val responseObj = response.body()!!
                        // Only a true status stores the new tokens; a successful response with a
                        // false status changes nothing and just closes the dialog.
                        if (responseObj.status) {
                            try {
                                // Both tokens are force-unwrapped and saved together through
                                // TokenData before the retry; any exception, including a missing
                                // token, is swallowed, and then no retry is made.
                                UserPreferences(this@ChangePasswordActivity).TokenData(
                                    responseObj.data!!.refreshToken!!,
                                    responseObj.data!!.authToken!!
                                )
                                // Retries the change-password request, which reads its body from
                                // the passwords validated earlier and now goes out after the new
                                // tokens are saved.
                                serviceCall()
                            } catch (e: Exception) {
                            }
                        }
                    } else {
                        Log.i("TAG", "onrespon: " )

                        try {
                            // A 401 during refresh starts LogoutAsyncTask; any other error code
                            // shows the cannot-reach-server toast.
                            if (response.code() == 401) {
                                LogoutAsyncTask(this@ChangePasswordActivity).execute()
                            } else {
                                if (LanguagePreferences(context).Language().equals("En", ignoreCase = true)) {
                                    Toast.makeText(this@ChangePasswordActivity, R.string.cannot_reach_server, Toast.LENGTH_SHORT).show()
                                } else {
                                    Toast.makeText(context, R.string.cannot_reach_server_ar, Toast.LENGTH_SHORT).show()
                                }
                            }
                        } catch (e: Exception) {

                        }
                    }
                    // Closed here for the same reason as in ChangePasswordApi: the task finished
                    // as soon as the call was enqueued.
                    if (customDialog != null) {
                        customDialog!!.dismiss()
                    }
                }

                // Same offline versus cannot-reach-server choice as the change-password failure
                // path, with exceptions from showing the toast swallowed.
                override fun onFailure(call: Call<RefreshTokenList>, t: Throwable) {
                    try {
                        if (NetworkUtil.getConnectivityStatusString(this@ChangePasswordActivity).equals("Not connected to Internet", ignoreCase = true)) {
                            if (LanguagePreferences(context).Language().equals("En", ignoreCase = true)) {
                                Toast.makeText(this@ChangePasswordActivity, R.string.str_connection_error, Toast.LENGTH_SHORT).show()
                            } else {
                                Toast.makeText(context, R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
                            }
                        } else {
                            if (LanguagePreferences(context).Language().equals("En", ignoreCase = true)) {
                                Toast.makeText(this@ChangePasswordActivity, R.string.cannot_reach_server, Toast.LENGTH_SHORT).show()
                            } else {
                                Toast.makeText(context, R.string.cannot_reach_server_ar, Toast.LENGTH_SHORT).show()
                            }
                        }
                    } catch (e: Exception) {

                    }
                    Log.i("TAG", "onFailure: $t")
                    if (customDialog != null) {
                        customDialog!!.dismiss()
                    }
                }

            })
            return null
        }
    }

}
