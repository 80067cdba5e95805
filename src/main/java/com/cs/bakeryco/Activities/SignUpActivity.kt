/*
 * Runs the account sign-up screen: it collects name, nickname, email, mobile number, password and
 * an optional referral code, checks them, asks the user to confirm the mobile number and then
 * posts everything to the sign-up endpoint. onCreate wires the views and picks English or Arabic
 * layouts and strings from LanguagePreferences. A tap on the sign-up button runs validations(),
 * which copies the inputs into the str_ fields that every later step reads, so it must run before
 * showtwoButtonsAlertDialog, prepareSignUpJson or showVerifyDialog. SignUpApi builds the JSON in
 * onPreExecute and queues a Retrofit call handled by SignUpCallback, while RefreshTokenApi
 * re-enters the flow through serviceCall after a successful token refresh. The shared Constants
 * object holds the selected country code, the required digit count and the country list that this
 * screen reads and hands to the country-code dialog.
 */
package com.cs.bakeryco.Activities

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.Point
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.InputFilter
import android.text.InputType
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.Base64
import android.util.Log
import android.util.Patterns
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat

import com.appsflyer.AFInAppEventType
import com.appsflyer.AppsFlyerLib
import com.cs.bakeryco.Activities.SplashScreenActivity.Companion.regId
import com.cs.bakeryco.BasicApplication
import com.cs.bakeryco.Constants
import com.cs.bakeryco.R
import com.cs.bakeryco.Dialogs.CustomCountryCodeDialog
import com.cs.bakeryco.Dialogs.VerifyOtpDialog
import com.cs.bakeryco.MainActivity
import com.cs.bakeryco.Models.CountryList
import com.cs.bakeryco.Models.RefreshTokenList
import com.cs.bakeryco.Models.SignupList
import com.cs.bakeryco.Rest.APIInterface
import com.cs.bakeryco.Rest.ApiClient
import com.cs.bakeryco.Utils.CountryCodePreferences
import com.cs.bakeryco.Utils.LanguagePreferences
import com.cs.bakeryco.Utils.UserPreferences
import com.cs.bakeryco.Utils.afterTextChanged
import com.cs.bakeryco.Widgets.CountryCodeAsyncTask
import com.cs.bakeryco.Widgets.CountryCodeListener
import com.cs.bakeryco.Widgets.NetworkUtil
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.xujiaji.happybubble.Auto

import java.util.Locale
import java.util.TimeZone

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody

import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Implements CountryCodeListener so the country-code dialog can report a choice back through
 * CountryCode(); onCreate stores the activity itself in country_code_listener and passes it to
 * that dialog.
 */
class SignUpActivity : AppCompatActivity(),CountryCodeListener {

    /**
     * Set to this activity in onCreate and used for preferences and dialogs, including from the
     * inner AsyncTask classes, which reach it through the outer instance.
     */
    lateinit var context: Context
    lateinit var ed_txt_first_name: EditText
    lateinit var ed_txt_nick_name: EditText
    lateinit var ed_txt_emailid: EditText
    lateinit var ed_txt_mobile_no: EditText
    lateinit var ed_txt_country_code: EditText
    lateinit var ed_txt_password: EditText
    lateinit var ed_txt_confirm_pass: EditText
    lateinit var ed_txt_ref: EditText
    lateinit var txt_nick_name: TextView
    lateinit var do_you_have_ref_code: TextView
    lateinit var ref_view: View
    lateinit var ref_close: ImageView
    lateinit var ref_code_layout: RelativeLayout
    lateinit var txt_terms: TextView
    lateinit var txt_login: TextView
    lateinit var checkBox: CheckBox
    lateinit var eye: ImageView
    lateinit var btn_sign_up: Button
    lateinit var pass_eye: ImageView
    lateinit var confirm_eye: ImageView
    /**
     * Created only when the country-code field is tapped while the list has more than one entry;
     * CountryCode() hides it after a choice.
     */
    lateinit var customCountryDialog : CustomCountryCodeDialog
    lateinit var country_code_listener : CountryCodeListener
    lateinit var img_down_arrow: ImageView
    /**
     * The str_ fields are lateinit and are filled only by validations(); reading any of them
     * before a sign-up tap has gone through validations() throws
     * UninitializedPropertyAccessException.
     */
    lateinit var str_first_name: String
    lateinit var str_nick_name: String
    lateinit var str_emailid: String
    lateinit var str_mobile_no: String
    lateinit var str_password: String
    lateinit var str_confirm_pass: String
    lateinit var str_ref: String
    lateinit var serverOtp: String
    /**
     * The mobile-number confirmation dialog built in showtwoButtonsAlertDialog; its two button
     * listeners dismiss it through this field. SignUpApi and RefreshTokenApi each declare their
     * own customDialog for the progress spinner, which shadows this one inside those classes.
     */
    lateinit var customDialog: AlertDialog

    companion object {

        /**
         * Read when the OTP dialog closes: false sends the user back to the mobile field, true
         * completes registration. It lives in the companion object, so its value is shared by
         * every instance of this activity for the life of the process; this class only reads it.
         */
        var isOTPVerifiedSignup = false
    }

    /**
     * Builds the screen: picks the layout, reads an optional referral code from the launch intent,
     * wires every click listener, sets the country code and mobile length limit, styles the terms
     * and login texts and attaches the text watchers.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        context = this
        // Only the exact value "En" selects the English layout; any other value, including "en",
        // gets the Arabic one. The same comparison decides every string choice below.
        if (LanguagePreferences(context).Language().equals("En")) {
            setContentView(R.layout.activity_signup)
        } else {
            setContentView(R.layout.activity_signup_ar)
        }
        // Lets the content draw behind the system bars; the insets listener then pads main_layout
        // by the status and navigation bar sizes so the form is not hidden under them.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main_layout)) { v, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
            insets
        }
        enableEdgeToEdge()

        context = this
        country_code_listener = this
        ed_txt_first_name = findViewById(R.id.ed_txt_first_name)
        ed_txt_nick_name = findViewById(R.id.ed_txt_nick_name)
        ed_txt_emailid = findViewById(R.id.ed_txt_email)
        ed_txt_mobile_no = findViewById(R.id.ed_txt_mobile_no)
        ed_txt_country_code = findViewById(R.id.ed_txt_country_code)
        ed_txt_password = findViewById(R.id.ed_txt_password)
        ed_txt_confirm_pass = findViewById(R.id.ed_txt_confirm_pass)
        ed_txt_ref = findViewById(R.id.ed_txt_ref)
        txt_terms = findViewById(R.id.txt_terms)
        txt_nick_name = findViewById(R.id.txt_nick_name)
        txt_login = findViewById(R.id.txt_login)
        do_you_have_ref_code = findViewById(R.id.do_you_have_ref_code)
        ref_view = findViewById(R.id.ref_view)
        ref_close = findViewById(R.id.ref_close)
        ref_code_layout = findViewById(R.id.ref_code_layout)
        checkBox = findViewById(R.id.checkBox)
        btn_sign_up = findViewById(R.id.btn_sign_up)
        pass_eye = findViewById(R.id.new_eye)
        confirm_eye = findViewById(R.id.confirm_eye)
        img_down_arrow = findViewById(R.id.img_down_arrow)

        // When the activity is opened from a link, the referral code is taken from the link's
        // path; a normal launch has no data and skips this.
        var uri: Uri? = intent.data

        if (uri != null) {
            // the referral code is the last path segment of the link
            var myCode: String? = uri.pathSegments.lastOrNull()
            // For a path ending in ABC123 the field is filled with ABC123 and the referral section
            // opens already expanded; a missing or empty segment leaves the collapsed prompt
            // showing.
            if (myCode != null && myCode != "") {
                ref_code_layout.visibility = View.VISIBLE
                do_you_have_ref_code.visibility = View.GONE
                ref_view.visibility = View.GONE
                ed_txt_ref.setText(myCode)
            }
        }


        // Expanding and collapsing the referral section only toggles visibility; closing it keeps
        // any text already typed in ed_txt_ref, and that text is still sent as ReferralCode.
        do_you_have_ref_code.setOnClickListener {
            do_you_have_ref_code.visibility = View.GONE
            ref_view.visibility = View.GONE
            ref_code_layout.visibility = View.VISIBLE
        }

        ref_close.setOnClickListener {
            do_you_have_ref_code.visibility = View.VISIBLE
            ref_view.visibility = View.VISIBLE
            ref_code_layout.visibility = View.GONE
        }

        // If the input type equals exactly the bare password variation flag, it is switched to
        // text class plus password variation and the show_pass icon is set; any other input type
        // is switched to the bare flag with the hide_pass icon. With an empty field nothing
        // changes and only a toast is shown.
        pass_eye.setOnClickListener {
            if (ed_txt_password.length() > 0) {
                if (ed_txt_password.getInputType() == InputType.TYPE_TEXT_VARIATION_PASSWORD) {
                    ed_txt_password.setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD);

                    pass_eye.setImageDrawable(resources.getDrawable(R.drawable.show_pass))
                } else {
                    ed_txt_password.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    pass_eye.setImageDrawable(resources.getDrawable(R.drawable.hide_pass))
                }

            } else {
                Toast.makeText(this, "Password Empty", Toast.LENGTH_SHORT).show()

            }
            // Changing the input type can move the caret, so it is put back at the end of the text
            // every time, even when the field is empty.
            ed_txt_password.setSelection(ed_txt_password.length())

        }

        // Same toggle as the password eye, applied to the confirm-password field and its own icon.
        confirm_eye.setOnClickListener {
            if (ed_txt_confirm_pass.length() > 0) {
                if (ed_txt_confirm_pass.getInputType() == InputType.TYPE_TEXT_VARIATION_PASSWORD) {
                    ed_txt_confirm_pass.setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD);

                    confirm_eye.setImageDrawable(resources.getDrawable(R.drawable.show_pass))
                } else {
                    ed_txt_confirm_pass.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    confirm_eye.setImageDrawable(resources.getDrawable(R.drawable.hide_pass))
                }

            } else {
                Toast.makeText(this, "Confirm Password Empty", Toast.LENGTH_SHORT).show()

            }
            ed_txt_confirm_pass.setSelection(ed_txt_confirm_pass.length())
        }

        // The label is built at runtime so the optional marker is appended in parentheses in the
        // chosen language.
        if (LanguagePreferences(context).Language().equals("En")) {
            txt_nick_name.text =
                resources.getString(R.string.nick_name) + " ( " + resources.getString(R.string.optional) + " )"
        } else {
            txt_nick_name.text =
                resources.getString(R.string.nick_name_ar) + " ( " + resources.getString(R.string.optional_ar) + " )"
        }
        // Every time the screen is created the shared country code is reset to +966, whatever an
        // earlier screen left in Constants, and the field shows it.
        Constants.country_Code = "+966"
        ed_txt_country_code.setText("" + Constants.country_Code)

        // Restores the cached country list from preferences as JSON; if nothing is stored Gson
        // returns null, which the checks below treat as "no list" and hide the arrow.
        Constants.countryList = Gson().fromJson(
            CountryCodePreferences(context).countryCodeList(),
            object : TypeToken<ArrayList<CountryList.DataEntity>>() {}.type
        )
        // The country list is requested again here; this call does not wait for it, so its effect
        // is only seen by the delayed check below and by later taps.
        CountryCodeAsyncTask(this).getCountryListapi()

        // A single LengthFilter replaces any filters set in the layout, capping the mobile field
        // at Constants.num_of_digit characters; validations() later requires exactly that many.
        val FilterArray = arrayOfNulls<InputFilter>(1)
        FilterArray[0] = InputFilter.LengthFilter(Constants.num_of_digit)
        ed_txt_mobile_no.filters = FilterArray
        // Re-checks the list after 1000 ms on the main thread: no list or one entry removes the
        // drawable, more than one shows the down arrow on the right. For example a list that grows
        // from 1 to 5 entries within that second ends up showing the arrow.
        Handler().postDelayed({
            if (Constants.countryList != null) {
                if (Constants.countryList!!.size == 1) {
                    ed_txt_country_code.setCompoundDrawablesWithIntrinsicBounds(
                        0,
                        0,
                        0,
                        0
                    )
                } else {
                    ed_txt_country_code.setCompoundDrawablesWithIntrinsicBounds(
                        0,
                        0,
                        R.drawable.black_down_arrow1,
                        0
                    )
                }
            } else {
                ed_txt_country_code.setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    0,
                    0,
                    0
                )
            }
        }, 1000)

        // The immediate check only removes the arrow for a missing or single-entry list; with
        // several entries the layout's own drawable is kept until the delayed check runs.
        if (Constants.countryList != null) {
            if (Constants.countryList!!.size == 1) {
                ed_txt_country_code.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            }
        } else {
            ed_txt_country_code.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)

        }

        // The picker opens only when there is more than one country. A null list makes the !!
        // throw inside the try, and the empty catch turns the tap into a no-op.
        ed_txt_country_code.setOnClickListener {
            try {
                if (Constants.countryList!!.size > 1) {
                    customCountryDialog =
                        CustomCountryCodeDialog(context, Constants.countryList, country_code_listener).setClickedView(img_down_arrow)
                            .autoPosition(Auto.AROUND) as CustomCountryCodeDialog
                    customCountryDialog.show()
                }
            } catch (e: Exception) {
            }
        }


        // Opens the terms page in WebViewActivity, sending a header and URL in the user's
        // language; the whole text view is the tap target.
        txt_terms.setOnClickListener {
            var intent = Intent(this@SignUpActivity, WebViewActivity::class.java)
            if (LanguagePreferences(context).Language().equals("En")) {
                intent.putExtra(
                    "str_header",
                    BasicApplication.context!!.resources.getString(R.string.terms_and_condition)
                )
                intent.putExtra("str_url", Constants.terms_and_conditions)
            } else {
                intent.putExtra(
                    "str_header",
                    BasicApplication.context!!.resources.getString(R.string.team_and_condition_ar)
                )
                intent.putExtra("str_url", Constants.terms_and_conditions_ar)
            }
            intent.putExtra("setting_fragment", false)
            startActivity(intent)
        }

        // Highlights fixed character ranges of the terms and login texts in bold and colour. The
        // offsets are tied to the current wording of the string resources: if a translation
        // changes length the highlight lands on other characters, and an end offset past the text
        // makes setSpan throw.
        if (LanguagePreferences(context).Language().equals("En")) {
            var strTerms =
                "" + resources.getString(R.string.i_agree_to_terms_and_privacy_policy)
            var strLogin = "" + resources.getString(R.string.already_have_an_account)

            val ssBuilder = SpannableString(strTerms)

            val policytSpan = object : ClickableSpan() {
                override fun onClick(widget: View) {
                    // taps are handled by txt_terms' click listener
                }
            }
            val termsSpan = object : ClickableSpan() {
                override fun onClick(widget: View) {
                    // taps are handled by txt_terms' click listener
                }
            }

            // Characters 11 to 15 (end index 16 is exclusive) get the empty clickable span, white
            // colour and bold; the next three calls do the same for 21 to 30.
            ssBuilder.setSpan(
                policytSpan,
                11,
                16,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            ssBuilder.setSpan(
                ForegroundColorSpan(Color.parseColor("#FFFFFF")),
                11,
                16,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            ssBuilder.setSpan(
                StyleSpan(Typeface.BOLD),
                11,
                16,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            ssBuilder.setSpan(
                termsSpan,
                21,
                31,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            ssBuilder.setSpan(
                ForegroundColorSpan(Color.parseColor("#FFFFFF")),
                21,
                31,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            ssBuilder.setSpan(
                StyleSpan(Typeface.BOLD),
                21,
                31,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            txt_terms.setText(ssBuilder)

            // The login prompt gets characters 25 to 31 in the green-grey colour and bold; the tap
            // itself is handled by txt_login's click listener.
            val ssBuilder1 = SpannableString(strLogin)

            val loginSpan = object : ClickableSpan() {
                override fun onClick(widget: View) {
                    // taps are handled by txt_login's click listener
                }
            }

            ssBuilder1.setSpan(
                loginSpan,
                25,
                32,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            ssBuilder1.setSpan(
                ForegroundColorSpan(Color.parseColor("#6B796C")),
                25,
                32,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            ssBuilder1.setSpan(
                StyleSpan(Typeface.BOLD),
                25,
                32,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            txt_login.setText(ssBuilder1)
        } else {
            // The Arabic text uses its own offsets: 10 to 15 and 19 to 33 in the terms text, 16 to
            // 27 in the login text, all end-exclusive.
            var strTerms =
                "" + resources.getString(R.string.i_agree_to_terms_and_privacy_policy_ar)
            var strLogin = "" + resources.getString(R.string.already_have_an_account_ar)

            val ssBuilder = SpannableString(strTerms)

            val policytSpan = object : ClickableSpan() {
                override fun onClick(widget: View) {
                    // taps are handled by txt_terms' click listener
                }
            }
            val termsSpan = object : ClickableSpan() {
                override fun onClick(widget: View) {
                    // taps are handled by txt_terms' click listener
                }
            }

            ssBuilder.setSpan(
                policytSpan,
                10,
                16,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            ssBuilder.setSpan(
                ForegroundColorSpan(Color.parseColor("#FFFFFF")),
                10,
                16,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            ssBuilder.setSpan(
                StyleSpan(Typeface.BOLD),
                10,
                16,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            ssBuilder.setSpan(
                termsSpan,
                19,
                34,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            ssBuilder.setSpan(
                ForegroundColorSpan(Color.parseColor("#FFFFFF")),
                19,
                34,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            ssBuilder.setSpan(
                StyleSpan(Typeface.BOLD),
                19,
                34,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            txt_terms.setText(ssBuilder)

            val ssBuilder1 = SpannableString(strLogin)

            val loginSpan = object : ClickableSpan() {
                override fun onClick(widget: View) {
                    // taps are handled by txt_login's click listener
                }
            }

            ssBuilder1.setSpan(
                loginSpan,
                16,
                28,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            ssBuilder1.setSpan(
                ForegroundColorSpan(Color.parseColor("#6B796C")),
                16,
                28,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            ssBuilder1.setSpan(
                StyleSpan(Typeface.BOLD),
                16,
                28,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            txt_login.setText(ssBuilder1)
        }

        // Watchers must be attached after the views are found, since they read and rewrite the
        // fields directly.
        addtextwatcher()

        // The confirmation dialog only opens once every check passes, which also guarantees the
        // str_ fields are set for the dialog text and the request.
        btn_sign_up.setOnClickListener {
            if (validations()) {
                showtwoButtonsAlertDialog()
            }
        }

        // The extra tells the sign-in screen it was reached from sign-up; finish() removes this
        // screen so Back does not return to the form.
        txt_login.setOnClickListener {
            val intent = Intent(this@SignUpActivity, SignInActivity::class.java)
            intent.putExtra("signup_boolean", true)
            startActivity(intent)
            finish()
        }
    }


    /**
     * Asks the user to confirm the mobile number before anything is sent. It reads str_mobile_no,
     * so it may only be called after validations() has filled it.
     */
    fun showtwoButtonsAlertDialog() {
        val builder = AlertDialog.Builder(this)
        val inflater = layoutInflater
        var dialogView: View? = null
        dialogView = if (LanguagePreferences(context).Language().equals("En")) {
            inflater.inflate(R.layout.alert_dialog, null)
        } else {
            inflater.inflate(R.layout.alert_dialog_arabic, null)
        }
        builder.setView(dialogView)
        builder.setCancelable(false)
        val title = dialogView?.findViewById<TextView>(R.id.title)
        val desc = dialogView?.findViewById<TextView>(R.id.desc)
        val pos_btn = dialogView?.findViewById<TextView>(R.id.pos_btn)
        val ngt_btn = dialogView?.findViewById<TextView>(R.id.ngt_btn)

        if (LanguagePreferences(context).Language().equals("En")) {
            title!!.setText(R.string.opt_msg_verify)
            pos_btn!!.text = resources.getString(R.string.ok)
            ngt_btn!!.text = resources.getString(R.string.edit)
            // The message always shows +966 before the number, whatever country code is currently
            // selected.
            desc!!.text =
                resources.getString(R.string.signup_alert_mobile_verify1) + "+966 " + str_mobile_no + resources.getString(
                    R.string.signup_alert_mobile_verify2
                )
        } else {
            title!!.setText(R.string.opt_msg_verify_ar)
            pos_btn!!.text = resources.getString(R.string.ok_ar)
            ngt_btn!!.text = resources.getString(R.string.edit_ar)
            desc!!.text =
                resources.getString(R.string.signup_alert_mobile_verify1_ar) + "+966 " + str_mobile_no + resources.getString(
                    R.string.signup_alert_mobile_verify2_ar
                )
        }

        // The connection check compares NetworkUtil's status text with a fixed phrase, ignoring
        // case; only when it differs is SignUpApi started, otherwise a connection-error toast
        // appears.
        pos_btn.setOnClickListener {
            if (NetworkUtil.getConnectivityStatusString(this)
                    .equals(
                        "Not connected to Internet", ignoreCase = true
                    )
            ) {
                if (LanguagePreferences(context).Language().equals("En")) {
                    Toast.makeText(
                        applicationContext, R.string.str_connection_error,
                        Toast.LENGTH_SHORT
                    ).show()
                } else {
                    Toast.makeText(
                        applicationContext, R.string.str_connection_error_ar,
                        Toast.LENGTH_SHORT
                    ).show()
                }
            } else {
                SignUpApi().execute() // Signup API
            }
            // The confirmation dialog closes in both cases, so after a connection error the user
            // taps sign-up again to retry.
            customDialog.dismiss()
        }

        // Edit closes the dialog and puts the caret at the end of the mobile number so it can be
        // corrected.
        ngt_btn.setOnClickListener {
            Constants.requestEditTextFocus(ed_txt_mobile_no, this)
            ed_txt_mobile_no.setSelection(ed_txt_mobile_no.length())
            customDialog.dismiss()
        }

        // The field is assigned before show(), and the button listeners only read it when tapped,
        // so the dismiss calls above always find the dialog.
        customDialog = builder.create()
        customDialog.show()
        // After show() the window is made transparent and sized to 85% of the screen width, for
        // example 918 px on a 1080 px wide display, with height wrapping the content.
        val lp = WindowManager.LayoutParams()
        val window = customDialog.window
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        lp.copyFrom(window.attributes)
        val display = windowManager.defaultDisplay
        val size = Point()
        display.getSize(size)
        val width = (size.x * 0.85).toInt()
        lp.width = width
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        window.attributes = lp
    }

    /**
     * Reads every input into the str_ fields and checks them in a fixed order; the first failure
     * shows a one-button alert in the user's language, usually focuses the offending field and
     * returns false. Nickname and referral code are never checked.
     */
    private fun validations(): Boolean {
        str_first_name = ed_txt_first_name.text.toString().trim()
        str_nick_name = ed_txt_nick_name.text.toString().trim()
        str_emailid = ed_txt_emailid.text.toString().trim()
        // Mobile, password, confirm-password and referral text are taken untrimmed, so spaces
        // count towards their lengths and are sent as typed.
        str_mobile_no = ed_txt_mobile_no.text.toString()
        str_password = ed_txt_password.text.toString()
        str_confirm_pass = ed_txt_confirm_pass.text.toString()
        str_ref = ed_txt_ref.text.toString()
        // Strips a "+966 " prefix and treats the placeholder pattern 5XXXXXXXX as no input, so
        // both end up in the empty-mobile branch when nothing real was typed.
        str_mobile_no = str_mobile_no.replace("+966 ", "")
        if (str_mobile_no == "5XXXXXXXX") {
            str_mobile_no = ""
        }

        // Order of checks: name, email present, email format, mobile present, mobile length,
        // password present, password length, confirm present, passwords equal, terms accepted.
        if (str_first_name.length == 0) {
            if (LanguagePreferences(context).Language().equals("En")) {
                Constants.showOneButtonAlertDialog(
                    resources.getString(R.string.signup_msg_invalid_name),
                    resources.getString(R.string.app_name),
                    resources.getString(R.string.ok), this
                )
            } else {
                Constants.showOneButtonAlertDialog(
                    resources.getString(R.string.signup_msg_invalid_name_ar),
                    resources.getString(R.string.app_name_ar),
                    resources.getString(R.string.ok_ar), this
                )
            }

            Constants.requestEditTextFocus(ed_txt_first_name, this)
            return false
        } else if (str_emailid.length == 0) {
            if (LanguagePreferences(context).Language().equals("En")) {
                Constants.showOneButtonAlertDialog(
                    resources.getString(R.string.signup_msg_enter_email),
                    resources.getString(R.string.app_name),
                    resources.getString(R.string.ok), this
                )
            } else {
                Constants.showOneButtonAlertDialog(
                    resources.getString(R.string.signup_msg_enter_email_ar),
                    resources.getString(R.string.app_name_ar),
                    resources.getString(R.string.ok_ar), this
                )
            }

            Constants.requestEditTextFocus(ed_txt_emailid, this)
            return false
        } else if (!isValidEmail(str_emailid)) {
            if (LanguagePreferences(context).Language().equals("En")) {
                Constants.showOneButtonAlertDialog(
                    resources.getString(R.string.signup_msg_invalid_email),
                    resources.getString(R.string.app_name),
                    resources.getString(R.string.ok), this
                )
            } else {
                Constants.showOneButtonAlertDialog(
                    resources.getString(R.string.signup_msg_invalid_email_ar),
                    resources.getString(R.string.app_name_ar),
                    resources.getString(R.string.ok_ar), this
                )
            }

            Constants.requestEditTextFocus(ed_txt_emailid, this)
            return false
        } else if (str_mobile_no.length == 0) {
            if (LanguagePreferences(context).Language().equals("En")) {
                Constants.showOneButtonAlertDialog(
                    resources.getString(R.string.signup_msg_enter_mobile),
                    resources.getString(R.string.app_name),
                    resources.getString(R.string.ok), this
                )
            } else {
                Constants.showOneButtonAlertDialog(
                    resources.getString(R.string.signup_msg_enter_mobile_ar),
                    resources.getString(R.string.app_name_ar),
                    resources.getString(R.string.ok_ar), this
                )
            }
            Constants.requestEditTextFocus(ed_txt_mobile_no, this)
            return false
        } else if (str_mobile_no.length != Constants.num_of_digit) {
            if (LanguagePreferences(context).Language().equals("En")) {
                Constants.showOneButtonAlertDialog(
                    resources.getString(R.string.signup_msg_invalid_mobile),
                    resources.getString(R.string.app_name),
                    resources.getString(R.string.ok), this
                )
            } else {
                Constants.showOneButtonAlertDialog(
                    resources.getString(R.string.signup_msg_invalid_mobile_ar),
                    resources.getString(R.string.app_name_ar),
                    resources.getString(R.string.ok_ar), this
                )
            }
            Constants.requestEditTextFocus(ed_txt_mobile_no, this)
            return false
        } else if (str_password.length == 0) {
            if (LanguagePreferences(context).Language().equals("En")) {
                Constants.showOneButtonAlertDialog(
                    resources.getString(R.string.signup_msg_enter_password),
                    resources.getString(R.string.app_name),
                    resources.getString(R.string.ok), this
                )
            } else {
                Constants.showOneButtonAlertDialog(
                    resources.getString(R.string.signup_msg_enter_password_ar),
                    resources.getString(R.string.app_name_ar),
                    resources.getString(R.string.ok_ar), this
                )
            }

            Constants.requestEditTextFocus(ed_txt_password, this)
            return false
        } else if (str_password.length < 3 || str_password.length > 50) {
            if (LanguagePreferences(context).Language().equals("En")) {
                Constants.showOneButtonAlertDialog(
                    resources.getString(R.string.signup_msg_invalid_password),
                    resources.getString(R.string.app_name),
                    resources.getString(R.string.ok), this
                )
            } else {
                Constants.showOneButtonAlertDialog(
                    resources.getString(R.string.signup_msg_invalid_password_ar),
                    resources.getString(R.string.app_name_ar),
                    resources.getString(R.string.ok_ar), this
                )
            }

            Constants.requestEditTextFocus(ed_txt_password, this)
            return false
        } else if (str_confirm_pass.length == 0) {
            if (LanguagePreferences(context).Language().equals("En")) {
                Constants.showOneButtonAlertDialog(
                    resources.getString(R.string.signup_msg_enter_confirm_password),
                    resources.getString(R.string.app_name),
                    resources.getString(R.string.ok), this
                )
            } else {
                Constants.showOneButtonAlertDialog(
                    resources.getString(R.string.signup_msg_enter_confirm_password_ar),
                    resources.getString(R.string.app_name_ar),
                    resources.getString(R.string.ok_ar), this
                )
            }

            Constants.requestEditTextFocus(ed_txt_confirm_pass, this)
            return false
        } else if (str_confirm_pass != str_password) {
            if (LanguagePreferences(context).Language().equals("En")) {
                Constants.showOneButtonAlertDialog(
                    resources.getString(R.string.signup_msg_confirm_password),
                    resources.getString(R.string.app_name),
                    resources.getString(R.string.ok), this
                )
            } else {
                Constants.showOneButtonAlertDialog(
                    resources.getString(R.string.signup_msg_confirm_password_ar),
                    resources.getString(R.string.app_name_ar),
                    resources.getString(R.string.ok_ar), this
                )
            }

            Constants.requestEditTextFocus(ed_txt_confirm_pass, this)
            return false
        } else if (!checkBox.isChecked) {
            if (LanguagePreferences(context).Language().equals("En")) {
                Constants.showOneButtonAlertDialog(
                    resources.getString(R.string.signup_msg_teams_of_user),
                    resources.getString(R.string.app_name),
                    resources.getString(R.string.ok), this
                )
            } else {
                Constants.showOneButtonAlertDialog(
                    resources.getString(R.string.signup_msg_teams_of_user_ar),
                    resources.getString(R.string.app_name_ar),
                    resources.getString(R.string.ok_ar), this
                )
            }

            return false
        }
        return true
    }

    /**
     * Adds per-field input cleanup and inline errors; these run as the user types, separately from
     * the checks in validations().
     */
    fun addtextwatcher() {

        // A leading space wipes the whole field, so " A" becomes empty rather than "A".
        ed_txt_first_name.afterTextChanged {
            if (ed_txt_first_name.text.toString().startsWith(" ")) {
                ed_txt_first_name.setText("")
            }
        }

        // Only the first character is policed: with a country code containing 966, a first
        // character of 0 or a space clears the field, so typing "0" leaves it empty; with other
        // codes only a leading space is cleared.
        ed_txt_mobile_no.afterTextChanged {
            ed_txt_mobile_no.isCursorVisible = true
            if (ed_txt_mobile_no.text.toString().length == 1) {
                if (ed_txt_country_code.text.toString()
                        .contains("966")
                ) {
                    if (ed_txt_mobile_no.text.toString().startsWith(" ")) {
                        ed_txt_mobile_no.setText("")
                    } else if (ed_txt_mobile_no.text.toString().startsWith("0")) {
                        ed_txt_mobile_no.setText("")
                    }
                } else {
                    if (ed_txt_mobile_no.text.toString().startsWith(" ")) {
                        ed_txt_mobile_no.setText("")
                    }
                }
            }
        }

        // Over 50 characters only sets an error on the field; the text is kept, and validations()
        // rejects it later.
        ed_txt_password.afterTextChanged {
            if (ed_txt_password.text.toString().length > 50) {
                if (LanguagePreferences(context).Language().equals("En")) {
                    ed_txt_password.error =
                        resources.getString(R.string.signup_msg_invalid_password)
                } else {
                    ed_txt_password.error =
                        resources.getString(R.string.signup_msg_invalid_password_ar)
                }
            }
        }

        ed_txt_confirm_pass.afterTextChanged {
            if (ed_txt_confirm_pass.text.toString().length > 50) {
                if (LanguagePreferences(context).Language().equals("En")) {
                    ed_txt_confirm_pass.error =
                        resources.getString(R.string.signup_msg_invalid_password)
                } else {
                    ed_txt_confirm_pass.error =
                        resources.getString(R.string.signup_msg_invalid_password_ar)
                }
            }
        }
    }

    /**
     * Builds the sign-up request body from the str_ fields and device details; it needs
     * validations() to have run first.
     */
    private fun prepareSignUpJson(): String {
        var signupJson = JSONObject()
        try {
            val androidOS = Build.VERSION.RELEASE
            val sdkVersion = Build.VERSION.SDK_INT
            // The model string joins manufacturer, model, release and the name of the
            // Build.VERSION_CODES field found at index SDK_INT in the reflected field array.
            val DeviceModel =
                Build.MANUFACTURER + " " + Build.MODEL + " " + Build.VERSION.RELEASE + " " + Build.VERSION_CODES::class.java.fields[Build.VERSION.SDK_INT].name
            var pInfo: PackageInfo? = null
            try {
                pInfo = packageManager.getPackageInfo(packageName, 0)
            } catch (e1: PackageManager.NameNotFoundException) {
                e1.printStackTrace()
            }
            // A NameNotFoundException above is only printed; this !! then throws a
            // NullPointerException, which the JSONException catch does not handle, so it reaches
            // the caller.
            val version = pInfo!!.versionName!!
            val zone = TimeZone.getDefault()
            val timeZoneName = zone.getDisplayName(false, TimeZone.SHORT)
            val timeZoneRegion = zone.id
            // Device details are gathered into a separate object that is later stored as a JSON
            // string, not as a nested object.
            val json = JSONObject()
            json.put("devicetoken", regId)
            json.put(
                "applang",
                LanguagePreferences(this).Language()
            )
            json.put("OSversion", "Android($androidOS)")
            json.put("SDKversion", sdkVersion)
            json.put("Modelname", DeviceModel)
            json.put("deivcelanguage", Locale.getDefault().displayLanguage)
            json.put("AppVersion", "Android($version)")
            json.put("TimeZone", timeZoneName)
            json.put("TimeZoneRegion", timeZoneRegion)

            signupJson.put("FullName", str_first_name)
            signupJson.put("NickName", str_nick_name)
            signupJson.put("Mobile", str_mobile_no)
            // The password is never sent as typed: the bytes from Constants.encryptMsg are
            // Base64-encoded with NO_WRAP so the value has no line breaks.
            signupJson.put(
                "Password", Base64.encodeToString(
                    Constants.encryptMsg(str_password),
                    Base64.NO_WRAP
                )
            )
            signupJson.put("Email", str_emailid)
            // The plus sign is dropped, so +966 is sent as "966".
            signupJson.put(
                "CountryCode",
                Constants.country_Code.replace("+", "")
            )
            signupJson.put(
                "Language",
                LanguagePreferences(this).Language()
            )
            signupJson.put("DeviceToken", regId)
            // DeviceInfo carries the serialised text of the device object, so the server receives
            // a string containing JSON.
            signupJson.put("DeviceInfo", json.toString())
            signupJson.put("ReferralCode", str_ref)
            signupJson.put(
                "RequestBy",
                2
            )
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        // On a JSONException the fields put so far are still returned, so a partly filled body can
        // be sent.
        return signupJson.toString()
    }

    /**
     * Starts SignUpApi again when a connection is present, or shows a connection-error toast in
     * the user's language. Unlike the confirmation button, it compares the language ignoring case.
     */
    fun serviceCall() {
        if (!NetworkUtil.getConnectivityStatusString(this)
                .equals("Not connected to Internet", ignoreCase = true)
        ) {
            SignUpApi().execute()
        } else if (LanguagePreferences(context).Language().equals("En", ignoreCase = true)) {
            Toast.makeText(
                applicationContext, R.string.str_connection_error,
                Toast.LENGTH_SHORT
            ).show()
        } else {
            Toast.makeText(
                applicationContext, R.string.str_connection_error_ar,
                Toast.LENGTH_SHORT
            ).show()
        }
    }


    /**
     * The body is always an empty JSON object, so the request sends "{}"; only the refresh token
     * passed alongside it matters.
     */
    private fun prepareRefreshTokenJson(): String {
        var refreshToken = JSONObject()
        Log.i("TAG", "prepareRefreshTokenJson: $refreshToken")

        return refreshToken.toString()
    }

    /**
     * Refreshes the access token and, on success, repeats the sign-up through serviceCall; it
     * shows a progress dialog until the response arrives.
     */
    inner class RefreshTokenApi : AsyncTask<String, Int, String>() {
        var customDialog: AlertDialog? = null
        var inputStr: String? = null

        /**
         * onPreExecute runs on the main thread, so the request body and the progress dialog are
         * prepared there before the background step.
         */
        override fun onPreExecute() {
            super.onPreExecute()
            inputStr = prepareRefreshTokenJson()
            try {
                // This local copies the activity's context field; it is the activity, which a
                // dialog builder needs.
                val context = context
                val builder = AlertDialog.Builder(context)
                val inflater = layoutInflater
                var dialogView: View? = null
                dialogView = if (LanguagePreferences(this@SignUpActivity).Language() == "En") {
                    inflater.inflate(R.layout.progress_bar_alert, null)
                } else {
                    inflater.inflate(R.layout.progress_bar_alert_ar, null)
                }
                builder.setView(dialogView)
                builder.setCancelable(false)
                customDialog = builder.create()
                // Showing can fail with BadTokenException once the activity window is gone; that
                // is logged and the sizing below still runs.
                try {
                    customDialog!!.show()
                } catch (e: WindowManager.BadTokenException) {
                    Log.e("WindowManagerBad ", e.toString())
                }
                val lp = WindowManager.LayoutParams()
                val window = customDialog!!.window
                window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                lp.copyFrom(window.attributes)
                val display = windowManager.defaultDisplay
                val size = Point()
                display.getSize(size)
                // The progress dialog takes 45% of the screen width, for example 486 px on a 1080
                // px display.
                val width = (size.x * 0.45).toInt()
                lp.width = width
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT
                window.attributes = lp
            } catch (ignored: Exception) {
            }

        }

        override fun doInBackground(vararg params: String): String? {
            val apii = ApiClient.getClient()!!.create(APIInterface::class.java)
            // The stored refresh token must exist; if UserPreferences returns null the !! throws
            // on the background thread.
            val token = UserPreferences(this@SignUpActivity).refreshToken()!!
            val refreshToken = apii.getRefreshToken(
                token, RequestBody.create(
                    "application/json".toMediaTypeOrNull(), inputStr!!
                )
            )
            // Retrofit's enqueue returns at once and delivers the callback on the main thread on
            // Android, so dismissing the dialog and calling serviceCall from it touch the UI
            // safely.
            refreshToken!!.enqueue(object : Callback<RefreshTokenList> {
                override fun onResponse(
                    call: Call<RefreshTokenList>,
                    response: Response<RefreshTokenList>
                ) {
                    customDialog?.dismiss()
                    // Only a successful HTTP response retries the sign-up; an error status or a
                    // failure just closes the progress dialog.
                    if (response.isSuccessful) {
                        serviceCall()
                    }
                }

                override fun onFailure(call: Call<RefreshTokenList>, t: Throwable) {
                    customDialog?.dismiss()
                }
            })
            return null
        }
    }


    /**
     * Sends the sign-up request with a progress dialog; the handling of the response is delegated
     * to SignUpCallback, which receives this task.
     */
    inner class SignUpApi : AsyncTask<String, Int, String>() {
        var customDialog: AlertDialog? = null
        var inputStr: String? = null

        override fun onPreExecute() {
            super.onPreExecute()
            try {
                // The body is built inside the try, so an exception from prepareSignUpJson is
                // swallowed and leaves inputStr null; doInBackground's !! then throws.
                inputStr = prepareSignUpJson()
                val context = context
                val builder = AlertDialog.Builder(context)
                val inflater = layoutInflater
                var dialogView: View? = null
                dialogView = if (LanguagePreferences(this@SignUpActivity).Language() == "En") {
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
                val window = customDialog!!.window
                window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                lp.copyFrom(window.attributes)
                val display = windowManager.defaultDisplay
                val size = Point()
                display.getSize(size)
                val width = (size.x * 0.45).toInt()
                lp.width = width
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT
                window.attributes = lp
            } catch (ignored: Exception) {
            }

        }

        /**
         * Runs on a background thread but only builds and queues the call, so the work happens in
         * Retrofit's own threads.
         */
        override fun doInBackground(vararg params: String): String? {
            val apii = ApiClient.getClient()!!.create(APIInterface::class.java)
            val signUp = apii.getSignUp(
                RequestBody.create(
                    "application/json".toMediaTypeOrNull(), inputStr!!
                )
            )
            // The call is queued asynchronously, so doInBackground returns null right away. The
            // dialog is dismissed from the callback, not from onPostExecute.
            // SignUpCallback checks the status, keeps the new user's id for the OTP step and
            // refreshes the token on 403.
            signUp!!.enqueue(SignUpCallback(this@SignUpActivity, this))
            return null
        }
    }

    /**
     * Opens the OTP dialog with the name, email, mobile and password collected by validations(),
     * and reacts when it closes. Being internal, it can be called from other code in the module.
     */
    internal fun showVerifyDialog() {
        try {
            val bundle = Bundle()
            bundle.putString("name", str_first_name)
            bundle.putString("email", str_emailid)
            bundle.putString("mobile", str_mobile_no)
            bundle.putString("password", str_password)
            val dialog: VerifyOtpDialog
            dialog = VerifyOtpDialog.newInstance()!!
            dialog.isCancelable = false
            dialog.arguments = bundle
            dialog.show(supportFragmentManager, "register")
            // Forces the fragment transaction to run now so dialog.dialog exists before the
            // dismiss listener is attached; without it dialog!! could throw and the empty catch
            // would hide it.
            supportFragmentManager.executePendingTransactions()
            // This replaces the dismiss listener DialogFragment installs on its own dialog, so
            // dialog.dismiss() is called here to remove the fragment as well.
            dialog.dialog!!.setOnDismissListener { dialog1 ->
                if (dialog != null) {
                    dialog.dismiss()
                    // Not verified: the user lands back on the mobile field with the caret at the
                    // end, keeping the rest of the form.
                    if (!isOTPVerifiedSignup) {
                        Constants.requestEditTextFocus(ed_txt_mobile_no, this@SignUpActivity)
                        ed_txt_mobile_no.setSelection(ed_txt_mobile_no.length())
                    } else {
                        if (LanguagePreferences(this@SignUpActivity).Language()
                                .equals("En", ignoreCase = true)
                        ) {
                            Toast.makeText(
                                this@SignUpActivity,
                                resources.getString(R.string.registration_successful),
                                Toast.LENGTH_SHORT
                            ).show()

                        } else {
                            Toast.makeText(
                                this@SignUpActivity,
                                resources.getString(R.string.registration_successful_ar),
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                        // On success the activity reports RESULT_OK to any caller before opening
                        // the main screen.
                        setResult(Activity.RESULT_OK)
                        try {
                            // The completion event carries the stored user id encrypted and
                            // Base64-encoded, plus the device token; any failure here, including a
                            // missing id, is swallowed so navigation still happens.
                            val user_id = UserPreferences(this@SignUpActivity).userId()!!
                            val eventValue = HashMap<String, Any>()
                            eventValue.put(
                                "af_customer_user_id", Base64.encodeToString(
                                    Constants.encryptMsg(user_id.toString()),
                                    Base64.NO_WRAP
                                )
                            )
                            eventValue.put("DeviceToke", regId)
                            AppsFlyerLib.getInstance().logEvent(
                                applicationContext,
                                AFInAppEventType.COMPLETE_REGISTRATION, eventValue
                            )
                        } catch (ignored: Exception) {
                        }

                        // CLEAR_TASK with NEW_TASK starts MainActivity as the only activity in a
                        // new task, so Back cannot return to sign-up or sign-in.
                        val i = Intent(this@SignUpActivity, MainActivity::class.java)
                        i.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                        startActivity(i)
                        finish()
                    }
                }
            }
        } catch (ignored: Exception) {
        }

    }

    fun isValidEmail(target: CharSequence): Boolean {
        return Patterns.EMAIL_ADDRESS.matcher(target).matches()
    }

    /**
     * Called by the country-code dialog after a choice. It ignores its parameters and reads
     * Constants.country_Code and Constants.num_of_digit, so the field shows whatever those hold
     * when it runs.
     */
    override fun CountryCode(country_code: String, num_of_digit: Int, min_no_of_digit: Int) {
        if (customCountryDialog != null) {
            customCountryDialog.hide()
        }
        // The new digit count replaces the mobile field's length filter, keeping the typing limit
        // and the exact-length check in validations() in step.
        ed_txt_country_code.setText("" + Constants.country_Code)
        val FilterArray = arrayOfNulls<InputFilter>(1)
        FilterArray[0] = InputFilter.LengthFilter(Constants.num_of_digit)
        ed_txt_mobile_no.filters = FilterArray
        // The mobile field is cleared because a number typed for the old country may not fit the
        // new length.
        ed_txt_mobile_no.setText("")
    }
}
