/*
 * Runs the forgot-password flow: the screen takes a country code and mobile number, checks them,
 * and posts them as JSON to the forgot-password endpoint through ForgotPassApi. On success it
 * stores the returned user id and opens VerifyOtpDialog. When that dialog closes with
 * isOTPSuccessful set, it opens ResetPasswordDialog, and a successful reset closes both this
 * screen and the sign-in screen. A 403 reply runs RefreshTokenApi, which saves new tokens and
 * repeats the request through serviceCall, while a 401 reply starts a logout. State passes between
 * these steps through the Constants fields country_Code, num_of_digit and countryList, and through
 * the companion flags read when each dialog closes.
 */
package com.cs.bakeryco.Activities

import android.content.Context
import android.graphics.Color
import android.graphics.Point
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.text.InputFilter
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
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
import com.cs.bakeryco.Dialogs.CustomCountryCodeDialog
import com.cs.bakeryco.Dialogs.ResetPasswordDialog
import com.cs.bakeryco.Dialogs.VerifyOtpDialog
import com.cs.bakeryco.Models.CountryList
import com.cs.bakeryco.Models.ForgotPasswordList
import com.cs.bakeryco.Models.RefreshTokenList
import com.cs.bakeryco.R
import com.cs.bakeryco.Rest.APIInterface
import com.cs.bakeryco.Rest.ApiClient
import com.cs.bakeryco.Utils.CountryCodePreferences
import com.cs.bakeryco.Utils.LanguagePreferences
import com.cs.bakeryco.Utils.UserPreferences
import com.cs.bakeryco.Utils.afterTextChanged
import com.cs.bakeryco.Widgets.CountryCodeAsyncTask
import com.cs.bakeryco.Widgets.CountryCodeListener
import com.cs.bakeryco.Widgets.LogoutAsyncTask
import com.cs.bakeryco.Widgets.NetworkUtil
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.xujiaji.happybubble.Auto

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody

import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Implements CountryCodeListener so the country picker can report a choice back through
 * CountryCode, which then resets the mobile field to fit the chosen country.
 */
class ForgotPasswordActivity : AppCompatActivity(), CountryCodeListener {
    lateinit var btn_send_otp: Button
    lateinit var context: Context
    lateinit var country_code_listener: CountryCodeListener
    /**
     * Assigned only inside the country field's click handler, and only when more than one country
     * is listed; CountryCode hides it after a pick.
     */
    lateinit var customCountryDialog: CustomCountryCodeDialog

    lateinit var ed_txt_country_code: EditText
    lateinit var ed_txt_mobile_no: EditText
    lateinit var edit_text_shape: LinearLayout

    lateinit var img_down_arrow: ImageView
    lateinit var main_layout: ConstraintLayout
    lateinit var back_btn: TextView

    /**
     * Prefill value from the "str_mobile" intent extra; it stays empty when the extra is missing.
     */
    var str_mobile = ""

    /**
     * Raw country code from the "str_country_code" intent extra; onCreate normalises it into
     * Constants.country_Code.
     */
    var str_country = ""


    lateinit var serverOtp: String

    /**
     * Set by validations from the mobile field, then read by prepareForgotPassJson and both
     * dialogs, so validations must run before any request is built.
     */
    lateinit var str_mobile_no: String

    /**
     * Set by validations from the country field's text and sent as "CountryCode" in the request
     * body.
     */
    lateinit var str_country_code: String
    lateinit var txt_forgot_pass: TextView
    lateinit var txt_mobile_no: TextView

    lateinit var view: View

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Only the exact value "En" picks the English layout; any other stored language, including
        // an empty one, gets the Arabic layout.
        if (LanguagePreferences(this).Language() == "En") {
            setContentView(R.layout.activity_forgot_password)
        } else {
            setContentView(R.layout.activity_forgot_password_ar)
        }

// Enable full screen for edge-to-edge
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false)

        val rootView = findViewById<View?>(R.id.main_layout)
        // With decor fitting turned off, content would draw under the status and navigation bars,
        // so the root view is padded by the system bar insets each time insets are applied.
        ViewCompat.setOnApplyWindowInsetsListener(
            rootView
        ) { v: View, insets: WindowInsetsCompat ->
            val systemBars = insets.getInsets(
                WindowInsetsCompat.Type.systemBars()
            )
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
            insets
        }

// Enable edge-to-edge mode
        enableEdgeToEdge()



        context = this@ForgotPasswordActivity

        country_code_listener = this@ForgotPasswordActivity
        // getStringExtra returns null for a missing extra, so the !! throws and the empty catch
        // leaves the remaining fields at "". For example, if only "str_mobile" is present,
        // str_mobile is set but str_country stays empty.
        try {
            str_mobile = getIntent().getStringExtra("str_mobile")!!
            str_country = getIntent().getStringExtra("str_country_code")!!
        } catch (e: Exception) {
        }
        main_layout = findViewById<ConstraintLayout>(R.id.main_layout)
        edit_text_shape = findViewById<LinearLayout>(R.id.edit_text_shape)
        txt_mobile_no = findViewById<TextView>(R.id.txt_mobile_no)
        txt_forgot_pass = findViewById<TextView>(R.id.txt_forgot_pass)
        view = findViewById<View>(R.id.view)
        img_down_arrow = findViewById<ImageView>(R.id.img_down_arrow)
        back_btn = findViewById<TextView>(R.id.back_btn)
        ed_txt_country_code = findViewById<EditText>(R.id.ed_txt_country_code)
        ed_txt_mobile_no = findViewById<EditText>(R.id.ed_txt_mobile_no)
        btn_send_otp = findViewById<Button>(R.id.btn_send_otp)


        // Restores the cached country list from CountryCodePreferences so the picker and arrow
        // checks have data at once; the next line then asks CountryCodeAsyncTask to fetch a fresh
        // list.
        val array: ArrayList<CountryList.DataEntity> =
            Gson().fromJson<ArrayList<CountryList.DataEntity>>(
                CountryCodePreferences(context).countryCodeList(),
                object : TypeToken<ArrayList<CountryList.DataEntity>>() {
                }.type
            )

        Constants.countryList = array

        CountryCodeAsyncTask(this).getCountryListapi()

        // Caps typed input at Constants.num_of_digit characters; with a value of 9, a tenth
        // character is rejected by the filter rather than reaching validations.
        val FilterArray =
            arrayOfNulls<InputFilter>(1)
        FilterArray[0] =
            InputFilter.LengthFilter(Constants.num_of_digit)
        ed_txt_mobile_no!!.setFilters(FilterArray)
        ed_txt_mobile_no!!.setText("" + str_mobile)


        // Update the drop-down arrow once the country list may have been refreshed
        Handler().postDelayed(
            Runnable {
                if (Constants.countryList != null) {
                    if (Constants.countryList!!.size == 1) {
                        ed_txt_country_code!!.setCompoundDrawablesWithIntrinsicBounds(
                            0,
                            0,
                            0,
                            0
                        )
                    } else {
                        ed_txt_country_code!!.setCompoundDrawablesWithIntrinsicBounds(
                            0,
                            0,
                            R.drawable.black_down_arrow1,
                            0
                        )
                    }
                } else {
                    ed_txt_country_code!!.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                }
            },
            1000
        )

        // This immediate check can only remove the arrow, for a single country or no list; showing
        // it is left to the delayed check above.
        if (Constants.countryList != null) {
            if (Constants.countryList!!.size == 1) {
                ed_txt_country_code!!.setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    0,
                    0,
                    0
                )
            }
        } else {
            ed_txt_country_code!!.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
        }

        // The picker opens only when there is a real choice (more than one country). A null list
        // makes the !! throw, and the empty catch turns the tap into a no-op.
        ed_txt_country_code!!.setOnClickListener { v: View? ->
            try {
                if (Constants.countryList!!.size > 1) {
                    customCountryDialog = CustomCountryCodeDialog(
                        context,
                        Constants.countryList,
                        country_code_listener
                    )
                        .setClickedView(img_down_arrow)
                        .autoPosition(Auto.AROUND) as CustomCountryCodeDialog
                    customCountryDialog.show()
                }
            } catch (e: Exception) {
            }
        }

        back_btn.setOnClickListener { v: View? -> finish() }



        if (LanguagePreferences(context).Language() == "En") {
            ed_txt_mobile_no.setHint(getResources().getString(R.string.enter_mobile_number))
        } else {
            ed_txt_mobile_no.setHint(getResources().getString(R.string.enter_mobile_number_ar))
        }

        // Any incoming code that contains "966" is normalised to "+966", so both "966" and "+966"
        // become "+966". Any other value, including an empty one, is copied unchanged into the
        // shared Constants.country_Code.
        if (str_country.contains("966")) {
            Constants.country_Code = "+966"
        } else {
            Constants.country_Code = str_country
        }

        ed_txt_country_code!!.setText("" + Constants.country_Code)

        // Attached after the prefill on the line above, so the initial setText is not filtered by
        // the first-character rules.
        addtextwatcher()

        // The request runs only when validations passes and the connectivity status string is not
        // the offline message; when offline, a language-matched toast is shown instead.
        btn_send_otp.setOnClickListener { v ->
            if (validations()) {
                if (!NetworkUtil.getConnectivityStatusString(this@ForgotPasswordActivity)
                        .equals("Not connected to Internet", ignoreCase = true)
                ) {
                    ForgotPassApi().execute()
                } else if (LanguagePreferences(context).Language() == "En") {
                    Toast.makeText(
                        getApplicationContext(),
                        R.string.str_connection_error,
                        Toast.LENGTH_SHORT
                    ).show()
                } else {
                    Toast.makeText(
                        getApplicationContext(),
                        R.string.str_connection_error_ar,
                        Toast.LENGTH_SHORT
                    ).show()
                }

            }
        }



        // The fixed indices style characters 8 to 14 (the end index 15 is exclusive) of the
        // back_to_login string in colour and bold. They depend on that resource's text, and
        // setSpan throws if the string is shorter than the end index.
        if (LanguagePreferences(context).Language() == "En") {
            val clickString = "" + getResources().getString(R.string.back_to_login)
            val content = SpannableString(clickString)

            // The clickable span's onClick does nothing; going back is handled by the click
            // listener on back_btn, which calls finish().
            content.setSpan(object : ClickableSpan() {
                public override fun onClick(view: View) {
                }
            }, 8, 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            content.setSpan(
                ForegroundColorSpan(Color.parseColor("#6B796C")),
                8,
                15,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            );
            content.setSpan(StyleSpan(Typeface.BOLD), 8, 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            back_btn.setText(content)
        } else {
            // Same styling for the Arabic string, over characters 11 to 21 (end index 22
            // exclusive).
            val clickString = "" + getResources().getString(R.string.back_to_login_ar)
            val content = SpannableString(clickString)

            content.setSpan(object : ClickableSpan() {
                public override fun onClick(view: View) {
                }
            }, 11, 22, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            content.setSpan(
                ForegroundColorSpan(Color.parseColor("#6B796C")),
                11,
                22,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            );
            content.setSpan(StyleSpan(Typeface.BOLD), 11, 22, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            back_btn.setText(content)
        }
    }

    /**
     * Returns true only when the number is non-empty and exactly Constants.num_of_digit characters
     * long, and stores both field values as a side effect. On failure it shows a language-matched
     * alert, moves focus to the mobile field and stops at the first failed check.
     */
    private fun validations(): Boolean {
        str_mobile_no = ed_txt_mobile_no!!.getText().toString()
        // Removes a "+966 " prefix if the text contains one, so a value such as "+966 512345678"
        // is checked as "512345678".
        str_mobile_no = str_mobile_no.replace("+966 ", "")
        str_country_code = ed_txt_country_code!!.getText().toString()
        // The placeholder pattern "5XXXXXXXX" counts as no input, so it gets the empty-number
        // message rather than the length message.
        if (str_mobile_no == "5XXXXXXXX") {
            str_mobile_no = ""
        }

        if (str_mobile_no.length == 0) {
            if (LanguagePreferences(context).Language() == "En") {
                Constants.showOneButtonAlertDialog(
                    getResources().getString(
                        R.string.signup_msg_enter_mobile
                    ),
                    getResources().getString(R.string.app_name),
                    getResources().getString(R.string.ok), this
                )
            } else {
                Constants.showOneButtonAlertDialog(
                    getResources().getString(
                        R.string.signup_msg_enter_mobile_ar
                    ),
                    getResources().getString(R.string.app_name_ar),
                    getResources().getString(R.string.ok_ar), this
                )
            }

            Constants.requestEditTextFocus(ed_txt_mobile_no, this)
            return false
        }

        // Uses an exact-length check against the shared digit count. With num_of_digit 9, "5123"
        // (4 characters) fails here, while "512345678" passes.
        if (str_mobile_no.length != Constants.num_of_digit) {
            if (LanguagePreferences(context).Language() == "En") {
                Constants.showOneButtonAlertDialog(
                    getResources().getString(
                        R.string.signup_msg_invalid_mobile
                    ),
                    getResources().getString(R.string.app_name),
                    getResources().getString(R.string.ok), this
                )
            } else {
                Constants.showOneButtonAlertDialog(
                    getResources().getString(
                        R.string.signup_msg_invalid_mobile_ar
                    ),
                    getResources().getString(R.string.app_name_ar),
                    getResources().getString(R.string.ok_ar), this
                )
            }

            Constants.requestEditTextFocus(ed_txt_mobile_no, this)
            return false
        }
        return true
    }


    /**
     * Checks only the first character: whenever the field holds exactly one character, a leading
     * space is cleared, and a leading "0" is also cleared when the country code contains "966".
     * For example, typing "0" under "+966" empties the field, while "5" stays. Clearing the field
     * fires the watcher again at length 0, where nothing happens, so there is no loop.
     */
    fun addtextwatcher() {

        ed_txt_mobile_no!!.afterTextChanged { editable ->
            ed_txt_mobile_no!!.setCursorVisible(true)
            if (ed_txt_mobile_no!!.getText().toString().length == 1) {

                // The country check reads the field text at each change, so it follows picks made
                // through CountryCode.
                if (ed_txt_country_code!!.getText().toString().contains("966")) {

                    if (ed_txt_mobile_no!!.getText().toString().startsWith(" ")) {
                        ed_txt_mobile_no!!.setText("")
                    } else if (ed_txt_mobile_no!!.getText().toString().startsWith("0")) {
                        ed_txt_mobile_no!!.setText("")
                    }
                } else {

                    if (ed_txt_mobile_no!!.getText().toString().startsWith(" ")) {
                        ed_txt_mobile_no!!.setText("")
                    }
                }
            }
        }

    }


    /**
     * Produces, for example, {"CountryCode":"+966","Mobile":"512345678","RequestBy":2}. A
     * JSONException from put is only printed, and whatever keys were already added are still
     * returned.
     */
    private fun prepareForgotPassJson(): String {
        val jsonObject = JSONObject()
        try {

            jsonObject.put("CountryCode", str_country_code)
            jsonObject.put("Mobile", str_mobile_no)
            jsonObject.put("RequestBy", 2)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        Log.i("TAG", "prepareForgotPassJson: " + jsonObject)
        return jsonObject.toString()
    }

    /**
     * Repeats the request with the same connectivity gate as the send button but without running
     * validations again. RefreshTokenApi calls it after saving new tokens, so the retry sends the
     * str_mobile_no and str_country_code from the earlier attempt.
     */
    fun serviceCall() {
        if (!NetworkUtil.getConnectivityStatusString(this@ForgotPasswordActivity)
                .equals("Not connected to Internet", ignoreCase = true)
        ) {
            ForgotPassApi().execute()
        } else if (LanguagePreferences(context).Language()
                .equals("En", ignoreCase = true)
        ) {
            Toast.makeText(
                getApplicationContext(),
                R.string.str_connection_error,
                Toast.LENGTH_SHORT
            ).show()
        } else {
            Toast.makeText(
                getApplicationContext(),
                R.string.str_connection_error_ar,
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * The request body is an empty JSON object, "{}"; the refresh token itself goes as the
     * separate first argument to getRefreshToken.
     */
    private fun prepareRefreshTokenJson(): String {
        val jsonObject = JSONObject()


        Log.i("TAG", "prepareRefreshTokenJson: " + jsonObject)
        return jsonObject.toString()
    }

    /**
     * Passes the number to VerifyOtpDialog under "mobile" and shows it as non-cancellable, so the
     * user cannot back out of it.
     */
    fun displayVerifyOTPDialog() {
        val bundle = Bundle()
        bundle.putString("mobile", str_mobile_no)
        Log.i("TAG", "displayVerifyOTPDialog: " + str_mobile_no)
        // Cleared before showing so a true value left from an earlier attempt cannot open the
        // reset step without a new verification.
        isOTPSuccessful = false
        val dialog = VerifyOtpDialog.newInstance()!!
        dialog.setCancelable(false)
        dialog.arguments = bundle
        dialog.show(getSupportFragmentManager(), "forgot")
        // Commits the show transaction at once so getDialog() can return the dialog on the next
        // line; if it is still null, no dismiss listener is attached and the reset step is never
        // reached from this dialog.
        getSupportFragmentManager().executePendingTransactions()
        val dialog1 = dialog.getDialog()
        if (dialog1 != null) {
            // The flag is read when the dialog is dismissed, not when it is shown, so whatever
            // sets isOTPSuccessful before dismissal decides whether ResetPasswordDialog opens.
            dialog1.setOnDismissListener { di ->
                if (isOTPSuccessful) {
                    displayResetPasswordDiaolg()
                }
                Log.i("TAG", "onDismiss: " + isOTPSuccessful)
                dialog.dismiss()
            }
        }
    }

    /**
     * Passes both the number and the companion enteredOTP to ResetPasswordDialog, using the same
     * fragment tag "forgot" as the OTP dialog.
     */
    private fun displayResetPasswordDiaolg() {
        val bundle = Bundle()
        bundle.putString("mobile", str_mobile_no)
        bundle.putString("enteredOTP", enteredOTP)
        Log.i("TAG", "displayResetPasswordDiaolg: " + str_mobile_no)
        // Cleared before showing for the same reason as isOTPSuccessful: only a success reported
        // during this dialog's life may close the screens.
        isResetSuccessful = false
        val dialog = ResetPasswordDialog.newInstance()!!
        dialog.setCancelable(false)
        dialog.arguments = bundle
        dialog.show(getSupportFragmentManager(), "forgot")
        getSupportFragmentManager().executePendingTransactions()
        val dialog1 = dialog.getDialog()
        if (dialog1 != null) {
            dialog1.setOnDismissListener { di ->
                if (isResetSuccessful) {
                    // -1 is Activity.RESULT_OK, reported to the caller before this screen and the
                    // static SignInActivity.signInActivity instance are both finished.
                    setResult(-1)
                    finish()
                    SignInActivity.signInActivity.finish()
                }
                dialog.dismiss()
            }
        }
    }

    /**
     * Ignores its three parameters and reads Constants.country_Code and Constants.num_of_digit
     * instead, so those shared fields must already hold the picked values when this is called.
     */
    public override fun CountryCode(country_code: String, num_of_digit: Int, min_no_of_digit: Int) {
        if (customCountryDialog != null) {
            customCountryDialog.hide()
        }
        ed_txt_country_code!!.setText("" + Constants.country_Code)

        val MaxLength =
            arrayOfNulls<InputFilter>(1)
        MaxLength[0] =
            InputFilter.LengthFilter(Constants.num_of_digit)
        ed_txt_mobile_no!!.setFilters(MaxLength)
        if (LanguagePreferences(this).Language() == "En") {
            ed_txt_mobile_no.setHint(getResources().getString(R.string.enter_mobile_number))
        } else {
            ed_txt_mobile_no.setHint(getResources().getString(R.string.enter_mobile_number_ar))
        }
        // Clears the number, because a number typed for the old country may break the new length
        // filter or the "966" leading-zero rule.
        ed_txt_mobile_no!!.setText("")
    }

    /**
     * Holds a progress dialog and the request JSON for one forgot-password call. Each call needs a
     * new instance, because an AsyncTask can run only once.
     */
    inner class ForgotPassApi : AsyncTask<String?, Int?, String?>() {
        var customDialog: AlertDialog? = null
        var inputStr: String? = null

        override fun onPreExecute() {
            super.onPreExecute()
            // The body is built here, on the main thread, from fields that validations has set,
            // before the work moves off the main thread.
            inputStr = prepareForgotPassJson()
            val builder =
                AlertDialog.Builder(context)
            val inflater = getLayoutInflater()
            var alertView: View? = null

            if (LanguagePreferences(this@ForgotPasswordActivity).Language() == "En") {
                alertView = inflater.inflate(R.layout.progress_bar_alert, null);
            } else {
                alertView = inflater.inflate(R.layout.progress_bar_alert_ar, null);
            }

            builder.setView(alertView)
            builder.setCancelable(false)
            try {
                // A BadTokenException from showing the dialog is only logged.
                customDialog = builder.create()
                customDialog!!.show()
            } catch (e: WindowManager.BadTokenException) {
                Log.e("WindowManagerBad ", e.toString())
            }
            val layoutParams = WindowManager.LayoutParams()
            val window = customDialog!!.window
            window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            layoutParams.copyFrom(window.attributes)
            val display =
                getWindowManager().getDefaultDisplay()
            val size = Point()

            display.getSize(size)
            val width = size.x
            // The progress dialog takes 45% of the screen width; on a 1080-pixel-wide display that
            // is 486 pixels, with its height set to wrap its content.
            layoutParams.width = (width * 0.45).toInt()
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
            window.setAttributes(layoutParams)
        }

        /**
         * Only queues the Retrofit call and returns null at once, so onPostExecute has nothing to
         * do. The callbacks below run later on the main thread and dismiss the progress dialog
         * themselves.
         */
        override fun doInBackground(vararg arg0: String?): String? {
            val apiService = ApiClient.client!!.create(APIInterface::class.java)
            val call: Call<ForgotPasswordList> =
                apiService.getFogotPass(
                    RequestBody.create(
                        "application/json".toMediaTypeOrNull(),
                        inputStr!!
                    )
                )!!

            call.enqueue(object : Callback<ForgotPasswordList> {
                override fun onResponse(
                    call: Call<ForgotPasswordList>,
                    response: Response<ForgotPasswordList>
                ) {
                    // A successful HTTP reply can still carry status false, which shows the
                    // server's own message in the current language.
                    if (response.isSuccessful) {
                        val body = response.body()!!
                        // On status true, the user data is stored with the returned id and blank
                        // strings before the OTP dialog opens. Any exception, such as a null data
                        // field, is swallowed, so no dialog appears.
                        if (body.status) {
                            try {
                                UserPreferences(this@ForgotPasswordActivity).saveUserData(
                                    false,
                                    body.data!!.id,
                                    "",
                                    "",
                                    "",
                                    "",
                                    ""
                                )
                                UserPreferences(this@ForgotPasswordActivity).profileImageData(
                                    ""
                                )



                                displayVerifyOTPDialog()
                            } catch (e: Exception) {
                            }

                        } else {
                            val messageEn = body.messageEn

                            if (LanguagePreferences(context).Language()
                                    .equals("En", ignoreCase = true)
                            ) {
                                Constants.showOneButtonAlertDialog(
                                    messageEn,
                                    context.getResources().getString(R.string.app_name),
                                    context.getResources().getString(R.string.ok),
                                    this@ForgotPasswordActivity
                                )
                            } else {
                                val messageAr = body.messageAr
                                Constants.showOneButtonAlertDialog(
                                    messageAr,
                                    context.getResources().getString(R.string.app_name_ar),
                                    context.getResources().getString(R.string.ok_ar),
                                    this@ForgotPasswordActivity
                                )
                            }
                        }
                    } else if (response.code() == 403) {
                        if (!NetworkUtil.getConnectivityStatusString(
                                this@ForgotPasswordActivity
                            )
                                .equals("Not connected to Internet", ignoreCase = true)
                        ) {
                            RefreshTokenApi().execute()
                        } else if (LanguagePreferences(this@ForgotPasswordActivity).Language()
                                .equals("En", ignoreCase = true)
                        ) {
                            Toast.makeText(
                                this@ForgotPasswordActivity,
                                R.string.str_connection_error,
                                Toast.LENGTH_SHORT
                            ).show()
                        } else {
                            Toast.makeText(
                                this@ForgotPasswordActivity,
                                R.string.str_connection_error_ar,
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    } else if (response.code() == 401) {
                        LogoutAsyncTask(this@ForgotPasswordActivity).execute()
                    } else {
                        Log.i("TAG", "onrespon: " + "")

                        if (LanguagePreferences(context).Language()
                                .equals("En", ignoreCase = true)
                        ) {
                            Toast.makeText(
                                this@ForgotPasswordActivity,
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
                    // Runs on every response branch, including after the OTP dialog is shown, so
                    // the progress dialog never stays on screen over it.
                    if (customDialog != null) {
                        customDialog!!.dismiss()
                    }
                }

                // Transport failures are split by the connectivity status string: offline gets the
                // connection-error toast, anything else gets the cannot-reach-server toast.
                override fun onFailure(call: Call<ForgotPasswordList>, t: Throwable) {
                    if (NetworkUtil.getConnectivityStatusString(this@ForgotPasswordActivity)
                            .equals("Not connected to Internet", ignoreCase = true)
                    ) {

                        if (LanguagePreferences(context).Language()
                                .equals("En", ignoreCase = true)
                        ) {
                            Toast.makeText(
                                this@ForgotPasswordActivity,
                                R.string.str_connection_error,
                                Toast.LENGTH_SHORT
                            ).show()
                        } else {
                            Toast.makeText(
                                context,
                                R.string.str_connection_error_ar,
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    } else {

                        if (LanguagePreferences(context).Language()
                                .equals("En", ignoreCase = true)
                        ) {
                            Toast.makeText(
                                this@ForgotPasswordActivity,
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
                    Log.i("TAG", "onFailure: " + t)
                    if (customDialog != null) {
                        customDialog!!.dismiss()
                    }
                }
            })


            return null
        }
    }


    /**
     * Refreshes the access token after a 403 from ForgotPassApi; its onPreExecute is fully wrapped
     * in try, so a failure to show the progress dialog is ignored.
     */
    inner class RefreshTokenApi : AsyncTask<String?, Int?, String?>() {
        var customDialog: AlertDialog? = null
        var inputStr: String? = null

        override fun onPreExecute() {
            super.onPreExecute()
            inputStr = prepareRefreshTokenJson()
            try {
                val builder =
                    AlertDialog.Builder(context)
                val inflater = getLayoutInflater()
                var alertView: View? = null

                if (LanguagePreferences(this@ForgotPasswordActivity).Language() == "En") {
                    alertView = inflater.inflate(R.layout.progress_bar_alert, null);
                } else {
                    alertView = inflater.inflate(R.layout.progress_bar_alert_ar, null);
                }
                builder.setView(alertView)
                builder.setCancelable(false)
                try {
                    customDialog = builder.create()
                    customDialog!!.show()
                } catch (e: WindowManager.BadTokenException) {
                    Log.e("WindowManagerBad ", e.toString())
                }
                val layoutParams = WindowManager.LayoutParams()
                val window = customDialog!!.window
                window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                layoutParams.copyFrom(window.attributes)
                val display =
                    getWindowManager().getDefaultDisplay()
                val size = Point()

                display.getSize(size)
                val width = size.x
                layoutParams.width = (width * 0.45).toInt()
                layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
                window.setAttributes(layoutParams)
            } catch (e: Exception) {
            }
        }

        override fun doInBackground(vararg arg0: String?): String? {
            val apiService = ApiClient.client!!.create(APIInterface::class.java)

            // The stored refresh token is passed as its own argument; a null token makes the !!
            // throw inside doInBackground.
            val call = apiService.getRefreshToken(
                UserPreferences(this@ForgotPasswordActivity).refreshToken()!!,

                RequestBody.create(
                    "application/json".toMediaTypeOrNull(),
                    inputStr!!
                )
            )!!
            call.enqueue(object : Callback<RefreshTokenList> {
                override fun onResponse(
                    call: Call<RefreshTokenList>,
                    response: Response<RefreshTokenList>
                ) {
                    // Only a successful reply with status true saves new tokens and retries. A
                    // reply with status false shows nothing beyond closing the progress dialog.
                    if (response.isSuccessful) {
                        val body = response.body()!!
                        if (body.status) {
                            try {
                                // Saves the refresh token first and the auth token second, then
                                // serviceCall starts a new ForgotPassApi with its own progress
                                // dialog.
                                UserPreferences(this@ForgotPasswordActivity).TokenData(
                                    body.data!!.refreshToken!!, body.data!!.authToken!!
                                )
                                serviceCall()
                            } catch (e: Exception) {
                            }
                        }
                    } else {
                        Log.i("TAG", "onrespon: " + "")
                        try {
                            // A 401 during refresh logs the user out; other error codes show the
                            // cannot-reach-server toast.
                            if (response.code() == 401) {
                                LogoutAsyncTask(this@ForgotPasswordActivity).execute()
                            } else {
                                if (LanguagePreferences(context).Language()
                                        .equals("En", ignoreCase = true)
                                ) {
                                    Toast.makeText(
                                        this@ForgotPasswordActivity,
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
                        } catch (e: Exception) {
                        }
                    }
                    // Dismissed after every branch, so this dialog is gone before or while the
                    // retried request shows its own.
                    if (customDialog != null) {
                        customDialog!!.dismiss()
                    }
                }

                override fun onFailure(call: Call<RefreshTokenList>, t: Throwable) {
                    try {
                        if (NetworkUtil.getConnectivityStatusString(this@ForgotPasswordActivity)
                                .equals("Not connected to Internet", ignoreCase = true)
                        ) {
                            if (LanguagePreferences(context).Language()
                                    .equals("En", ignoreCase = true)
                            ) {
                                Toast.makeText(
                                    this@ForgotPasswordActivity,
                                    R.string.str_connection_error,
                                    Toast.LENGTH_SHORT
                                ).show()
                            } else {
                                Toast.makeText(
                                    context,
                                    R.string.str_connection_error_ar,
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                        } else {
                            if (LanguagePreferences(context).Language()
                                    .equals("En", ignoreCase = true)
                            ) {
                                Toast.makeText(
                                    this@ForgotPasswordActivity,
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
                    } catch (e: Exception) {
                    }
                    Log.i("TAG", "onFailure: " + t)
                    if (customDialog != null) {
                        customDialog!!.dismiss()
                    }
                }
            })
            return null
        }
    }

    /**
     * These values live on the class rather than the instance, so they outlast this activity and
     * are shared with the dialogs. That is why both flags are reset before each dialog is shown.
     */
    companion object {
        var isOTPSuccessful: Boolean = false
        var isResetSuccessful: Boolean = false
        /**
         * Read when the reset dialog opens and passed to it under "enteredOTP"; this file never
         * assigns it.
         */
        var enteredOTP: String = ""
    }
}
