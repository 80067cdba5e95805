/*
 * Runs the sign-in screen: it collects a country code, mobile number and password, checks them
 * locally in validations(), and posts them as JSON to the sign-in endpoint through Retrofit. A
 * verified success writes tokens, profile, store, cart totals and theme into UserPreferences and
 * LanguagePreferences, then routes onward based on the intent extras the screen was started with.
 * An unverified account that received an OTP opens VerifyOtpDialog, and its dismissal completes
 * sign-in through the companion flag. A 403 reply starts RefreshTokenApi, which saves new tokens
 * and re-runs sign-in through serviceCall(), while a 401 starts LogoutAsyncTask. validations()
 * must run before any request because it fills the mobile and password fields that the request
 * builders read.
 */
package com.cs.bakeryco.Activities

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.Point
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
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
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat

import com.appsflyer.AppsFlyerLib
import com.cs.bakeryco.Constants
import com.cs.bakeryco.Dialogs.CustomCountryCodeDialog
import com.cs.bakeryco.Dialogs.VerifyOtpDialog
import com.cs.bakeryco.MainActivity
import com.cs.bakeryco.Models.CountryList
import com.cs.bakeryco.Models.RefreshTokenList
import com.cs.bakeryco.Models.SignInList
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

import java.util.Locale
import java.util.TimeZone

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody

import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Implements CountryCodeListener so the country picker dialog can report a choice back through
 * CountryCode(), which resets the mobile field's length limit for the new country.
 */
class SignInActivity : AppCompatActivity(), CountryCodeListener {

    lateinit var txt_sign_up: TextView
    lateinit var txt_forget_password: TextView
    lateinit var ed_txt_country_code: EditText
    lateinit var ed_txt_mobile_no: EditText
    lateinit var ed_txt_password: EditText
    /**
     * Bound to the view R.id.new_eye; tapping it switches the password field's input type and
     * swaps the eye icon.
     */
    lateinit var old_eye: ImageView
    /**
     * Used only as the anchor view that the country picker dialog positions itself around.
     */
    lateinit var img_down_arrow: ImageView
    lateinit var btn_sign_in: Button

    /**
     * Assigned only in validations(), after the "+966 " prefix is removed; prepareSignInJson() and
     * showVerifyDialog() read it, so it must not be read before one validation pass has run, or
     * lateinit access throws.
     */
    lateinit var str_mobile_no: String
    /**
     * Raw typed password, also assigned only in validations(); prepareSignInJson() sends it
     * through Constants.encryptMsg and Base64 rather than as plain text.
     */
    lateinit var str_password: String

    lateinit var context: Context
    /**
     * Read from the "signup_boolean" extra; when true, a verified login clears the task and opens
     * MainActivity instead of just finishing back to the caller.
     */
    var signup_boolean = false
    lateinit var customCountryDialog: CustomCountryCodeDialog
    /**
     * Always this activity; kept as a field so the click lambda can hand the listener to
     * CustomCountryCodeDialog without qualifying this.
     */
    lateinit var country_code_listener: CountryCodeListener

    /**
     * Set from the "FirebaseMessagingBool" extra; when true, a verified login goes through
     * PnTypeClick() so the screen named by pnType opens instead of returning to the caller.
     */
    var FirebaseMessagingBool: Boolean = false
    /**
     * Notification type from the "pnType" extra; PnTypeClick() maps it to a destination activity,
     * and unmatched values (including the default 0) fall through to InboxActivity with filterId
     * 0.
     */
    var pnType: Int = 0
    /**
     * Identifier from the "targetId" extra, forwarded to the destination as Orderid, targetId or
     * orderId depending on pnType.
     */
    var targetId: Int = 0

    companion object {
        /**
         * Static handle to the running instance, assigned in onCreate, so code outside this class
         * can reach or finish the sign-in screen.
         */
        lateinit var signInActivity: Activity
        /**
         * Read when VerifyOtpDialog is dismissed: true finishes sign-in with RESULT_OK, false
         * sends focus back to the mobile field.
         */
        var isOTPVerifiedSignin: Boolean = false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
         // Any language value other than "En" selects the Arabic layout; both layouts must declare
         // the same view ids because the lookups below are shared.
         if (LanguagePreferences(this).Language().equals("En")) {
             setContentView(R.layout.activity_sign_in)
         } else{
             setContentView(R.layout.activity_sign_in_ar)
         }

        // Lets content draw behind the system bars; the insets listener below then pads
        // main_layout by the bar sizes so no field sits under the status or navigation bar.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main_layout)) { v, insets ->
            val systemBars =
                insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(
                systemBars.left,
                systemBars.top,
                systemBars.right,
                systemBars.bottom
            )
            // Returning the insets unconsumed lets child views still receive them after the
            // padding is applied.
            insets
        }
        enableEdgeToEdge()

        context = this
        country_code_listener = this
        // Overwritten on every onCreate, so the companion always points at the most recently
        // created sign-in screen.
        signInActivity = this

        txt_sign_up = findViewById(R.id.txt_sign_up)
        txt_forget_password = findViewById(R.id.txt_forget_password)
        ed_txt_country_code = findViewById(R.id.ed_txt_country_code)
        ed_txt_mobile_no = findViewById(R.id.ed_txt_mobile_no)
        ed_txt_password = findViewById(R.id.ed_txt_password)
        old_eye = findViewById(R.id.new_eye)
        img_down_arrow = findViewById(R.id.img_down_arrow)
        btn_sign_in = findViewById(R.id.btn_sign_in)
        try {
            // The missing-extra default is false; the catch keeps a malformed intent from crashing
            // the screen and leaves the plain finish-on-success route.
            signup_boolean = intent.getBooleanExtra("signup_boolean",false)
        }catch (e:Exception){
            signup_boolean = false
        }


        try {
            // All three extras reset together on failure, so a partial read can never leave
            // FirebaseMessagingBool true with an unset pnType.
            FirebaseMessagingBool = intent.getBooleanExtra("FirebaseMessagingBool", false)
            pnType = intent.getIntExtra("pnType", 0)
            targetId = intent.getIntExtra("targetId", 0)
        } catch (e: Exception) {
            FirebaseMessagingBool = false
            pnType = 0
            targetId = 0
        }

        // Shows the globally selected country code; CountryCode() refreshes this same text from
        // Constants after the user picks another country.
        ed_txt_country_code.setText("" + Constants.country_Code)
        // Restores the cached country list from CountryCodePreferences; if no JSON was cached,
        // Gson returns null and the null checks below hide the picker arrow.
        Constants.countryList =
            Gson().fromJson(
                CountryCodePreferences(this).countryCodeList(),
                object : TypeToken<ArrayList<CountryList.DataEntity>?>() {}.type
            )
        // Starts a country list request; this activity is passed in as the context, and the
        // delayed check below looks at Constants.countryList again afterwards.
        CountryCodeAsyncTask(this).getCountryListapi()

        // Caps the mobile field at Constants.num_of_digit characters, so validations() can compare
        // the length exactly; for example, with 9 digits a tenth keystroke is dropped.
        var filters: Array<InputFilter> =
            arrayOf(InputFilter.LengthFilter(Constants.num_of_digit))
        ed_txt_mobile_no.setFilters(filters)


        // Re-evaluates the arrow after 1000 ms on the main looper, so a country list that changed
        // after the request started is reflected: a null or one-entry list shows no arrow, and a
        // longer list shows black_down_arrow1.
        Handler().postDelayed({
        if (Constants.countryList !=null) {
            if (Constants.countryList!!.size ==1){
                ed_txt_country_code.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,0)
            }else{
                ed_txt_country_code.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.black_down_arrow1,0)
            }
        }else{
            ed_txt_country_code.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,0)
        }

        },1000)


        // Immediate check before the delayed one: only hides the arrow for a null or single-entry
        // list; a longer list keeps the layout's own drawable until the delayed pass.
        if (Constants.countryList !=null) {
            if (Constants.countryList!!.size ==1){
                ed_txt_country_code.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,0)
            }
        }else{
            ed_txt_country_code.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,0)
        }

        // The picker opens only for more than one country; with a null list the !! throws and the
        // empty catch turns the tap into a no-op.
        ed_txt_country_code.setOnClickListener{
            try{
                if (Constants.countryList!!.size >1) {
                    // setClickedView and autoPosition(Auto.AROUND) anchor the popup around
                    // img_down_arrow; the cast is needed because the chained builder calls return
                    // the base dialog type.
                    customCountryDialog = CustomCountryCodeDialog(
                        this.context,
                        Constants.countryList,
                        country_code_listener
                    ).setClickedView(img_down_arrow).autoPosition(Auto.AROUND) as CustomCountryCodeDialog

                    customCountryDialog.show()
                }
            }catch (e: Exception){

            }
        }

        // The label is built from the string resource, then styled by fixed character offsets, so
        // editing the English text of don_t_have_an_account also means updating the 23 to 30 range
        // below.
        if (LanguagePreferences(this).Language().equals("En")) {
            val label_sign_up =
                "" + resources.getString(R.string.don_t_have_an_account)
            val ss1 = SpannableString(label_sign_up)

            // The span's own onClick is empty; taps are handled by the setOnClickListener on
            // txt_sign_up further down, which opens SignUpActivity.
            val signUpClick: ClickableSpan = object : ClickableSpan() {
                override fun onClick(widget: View) {}
            }

            // Clickable, colour and bold spans all cover the same range, 23 inclusive to 30
            // exclusive, so the styled part is exactly seven characters; SPAN_EXCLUSIVE_EXCLUSIVE
            // keeps the spans from growing if text is inserted at their edges.
            ss1.setSpan(
                signUpClick,
                23,
                30,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            ss1.setSpan(
                ForegroundColorSpan(resources.getColor(R.color.headertextColor)),
                23,
                30,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            ss1.setSpan(
                StyleSpan(Typeface.BOLD),
                23,
                30,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            txt_sign_up.setText(ss1)
        }
        else{
            // The Arabic text uses its own offsets, 18 to 28, which must match
            // don_t_have_an_account_ar; an end beyond the string length makes setSpan throw.
            val label_sign_up =
                "" + resources.getString(R.string.don_t_have_an_account_ar)
            val ss1 = SpannableString(label_sign_up)

            val signUpClick: ClickableSpan = object : ClickableSpan() {
                override fun onClick(widget: View) {}
            }

            ss1.setSpan(
                signUpClick,
                18,
                28,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            ss1.setSpan(
                ForegroundColorSpan(resources.getColor(R.color.headertextColor)),
                18,
                28,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            ss1.setSpan(
                StyleSpan(Typeface.BOLD),
                18,
                28,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            txt_sign_up.setText(ss1)
        }

        old_eye.setOnClickListener {
            // The toggle runs only when the password field has text; on an empty field a fixed
            // English toast appears and the input type is left unchanged.
            if (ed_txt_password.length()>0) {
                // The current input type is compared with the literal 128 to decide which way to
                // switch, and the icon is swapped to show_pass or hide_pass to match the new type.
                if (ed_txt_password.getInputType() == 128) {
                    ed_txt_password.setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD)
                    old_eye.setImageDrawable(resources.getDrawable(R.drawable.show_pass))
                } else {
                    ed_txt_password.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD)
                    old_eye.setImageDrawable(resources.getDrawable(R.drawable.hide_pass))
                }
            }else{
                Toast.makeText(this,"Password Empty", Toast.LENGTH_SHORT).show()
            }
            // Runs in both branches; moves the cursor back to the end, because changing the input
            // type can reset the cursor position.
            ed_txt_password.setSelection(ed_txt_password.length())
        }

        txt_sign_up.setOnClickListener {
            startActivity(Intent(this, SignUpActivity::class.java))
        }

        // Passes whatever is currently typed, without validation, so ForgotPasswordActivity can
        // prefill its fields under the extra names str_mobile and str_country_code.
        txt_forget_password.setOnClickListener {
            val str_mobile_ = ed_txt_mobile_no.text.toString()
            val str_country_ = ed_txt_country_code.text.toString()
            val intent = Intent(this, ForgotPasswordActivity::class.java)
            intent.putExtra("str_mobile", str_mobile_)
            intent.putExtra("str_country_code", str_country_)
            startActivity(intent)
        }
        // Registers the mobile and password watchers once per onCreate; they check each edit as
        // the user types.
        addtextwatcher()

        // Validation runs first so str_mobile_no and str_password are set before SignInApi's
        // onPreExecute builds the JSON; connectivity is checked by comparing NetworkUtil's status
        // text with "Not connected to Internet", ignoring case.
        btn_sign_in.setOnClickListener {
            if (validations()) {
                if (!NetworkUtil.getConnectivityStatusString(this)
                        .equals("Not connected to Internet", ignoreCase = true)
                ) {
                    SignInApi().execute()
                } else {
                   if (LanguagePreferences(context).Language().equals("En")) {
                       Toast.makeText(
                           applicationContext,
                           R.string.str_connection_error,
                           Toast.LENGTH_SHORT
                       ).show()
                   }else{
                       Toast.makeText(
                           applicationContext,
                           R.string.str_connection_error_ar,
                           Toast.LENGTH_SHORT
                       ).show()
                       }
                    }
            }
        }


    }

    /**
     * Checks four rules in order and stops at the first failure: mobile empty, mobile length not
     * equal to Constants.num_of_digit, password empty, password shorter than 3 or longer than 50.
     * Each failure shows a one-button alert in the current language, focuses the offending field
     * and returns false.
     */
    private fun validations(): Boolean {
        str_mobile_no = ed_txt_mobile_no.text.toString()
        str_password = ed_txt_password.text.toString()
        // Strips a "+966 " prefix if present; for example, "+966 512345678" becomes "512345678",
        // nine characters, which passes when num_of_digit is 9.
        str_mobile_no = str_mobile_no.replace("+966 ", "")

        // A mobile value exactly equal to the literal pattern text is blanked, so it is reported
        // as an empty number rather than as a wrong length.
        if (str_mobile_no == "5XXXXXXXX") {
            str_mobile_no = ""
        }

        if (str_mobile_no.isEmpty()) {

            if (LanguagePreferences(context).Language().equals("En")) {
                Constants.showOneButtonAlertDialog(resources.getString(R.string.signup_msg_enter_mobile),
                    resources.getString(R.string.app_name),
                    resources.getString(R.string.ok), this)
            }else {
                Constants.showOneButtonAlertDialog(
                    resources.getString(R.string.signup_msg_enter_mobile_ar),
                    resources.getString(R.string.app_name_ar),
                    resources.getString(R.string.ok_ar),
                    this
                )
            }

            Constants.requestEditTextFocus(ed_txt_mobile_no,this)

            return false
        } else if (str_mobile_no.length != Constants.num_of_digit) {
            if (LanguagePreferences(context).Language().equals("En")) {
                Constants.showOneButtonAlertDialog(resources.getString(R.string.signup_msg_invalid_mobile),
                    resources.getString(R.string.app_name),
                    resources.getString(R.string.ok), this)
            } else {
                Constants.showOneButtonAlertDialog(
                    resources.getString(R.string.signup_msg_invalid_mobile_ar),
                    resources.getString(R.string.app_name_ar),
                    resources.getString(R.string.ok_ar),
                    this
                )
            }
            Constants.requestEditTextFocus(ed_txt_mobile_no,this)
            return false
        } else if (str_password.isEmpty()) {
            if (LanguagePreferences(context).Language().equals("En")) {
                Constants.showOneButtonAlertDialog(resources.getString(R.string.signup_msg_enter_password),
                    resources.getString(R.string.app_name),
                    resources.getString(R.string.ok), this)
            } else {
                Constants.showOneButtonAlertDialog(
                    resources.getString(R.string.signup_msg_enter_password_ar),
                    resources.getString(R.string.app_name_ar),
                    resources.getString(R.string.ok_ar),
                    this
                )
            }
            Constants.requestEditTextFocus(ed_txt_password,this)
            return false
        } else if (str_password.length < 3 || str_password.length > 50) {
            if (LanguagePreferences(context).Language().equals("En")) {
                Constants.showOneButtonAlertDialog(resources.getString(R.string.signup_msg_invalid_password),
                    resources.getString(R.string.app_name),
                    resources.getString(R.string.ok), this)
            } else {
                Constants.showOneButtonAlertDialog(
                    resources.getString(R.string.signup_msg_invalid_password_ar),
                    resources.getString(R.string.app_name_ar),
                    resources.getString(R.string.ok_ar),
                    this
                )
            }
            Constants.requestEditTextFocus(ed_txt_password,this)
            return false
        }

        // Reaching here means str_mobile_no and str_password hold values that prepareSignInJson()
        // can send.
        return true
    }

    fun addtextwatcher() {
        // Runs after every edit; the checks fire only when the field holds exactly one character,
        // so they only affect the first character typed.
        ed_txt_mobile_no.afterTextChanged {
            ed_txt_mobile_no.isCursorVisible = true
            if (ed_txt_mobile_no.text.toString().length == 1){
                // For a country code containing "966", a first character of space or "0" is
                // cleared; for other codes only a leading space is cleared, so "0" is allowed.
                if (ed_txt_country_code.text.toString().contains("966")){
                    if (ed_txt_mobile_no.text.toString().startsWith(" ")){
                        ed_txt_mobile_no.setText("")
                    }
                    else if (ed_txt_mobile_no.text.toString().startsWith("0")){
                        ed_txt_mobile_no.setText("")
                    }
                }
                else if (ed_txt_mobile_no.text.toString().startsWith(" ")){
                    ed_txt_mobile_no.setText("")
                }
            }
        }
        // Only flags text longer than 50 characters with an inline error; it does not trim the
        // text, so validations() still rejects it on submit.
        ed_txt_password.afterTextChanged {
            if (ed_txt_password.text.toString().length > 50) {
                if (LanguagePreferences(context).Language().equals("En")) {
                    ed_txt_password.setError(resources.getString(R.string.signup_msg_invalid_password))
                } else {
                    ed_txt_password.setError(resources.getString(R.string.signup_msg_invalid_password_ar))
                }
            }
        }
    }

    /**
     * AsyncTask wrapper around the sign-in call: onPreExecute builds the body and shows a modal
     * progress dialog, doInBackground only enqueues the Retrofit call, and the Callback handles
     * the outcome and dismisses the dialog.
     */
    inner class SignInApi : AsyncTask<String?, Int?, String?>() {
        /**
         * Request body JSON, filled in onPreExecute from str_mobile_no and str_password as they
         * are at that moment.
         */
        var inputStr: String? = null
        /**
         * Non-cancelable progress dialog; each response path and onFailure dismiss it.
         */
        var customDialog: AlertDialog? = null

        override fun onPreExecute() {
            super.onPreExecute()
            // Built before the dialog appears, so the request reflects the values validated just
            // before execute() was called.
            inputStr = prepareSignInJson()
            var dialogBuilder: AlertDialog.Builder? = null
            if (context != null) {
                dialogBuilder = AlertDialog.Builder(context)
            }
            val inflater = layoutInflater
            val dialogView: View
            if (LanguagePreferences(this@SignInActivity).Language().equals("En")) {
                dialogView = inflater.inflate(R.layout.progress_bar_alert, null)
            } else {
                dialogView = inflater.inflate(R.layout.progress_bar_alert_ar, null)
            }
            dialogBuilder!!.setView(dialogView)
            dialogBuilder.setCancelable(false)
            customDialog = dialogBuilder.create()


            // show() throws BadTokenException when the activity window is no longer valid;
            // catching it keeps the sign-in request going without the dialog.
            try {
                customDialog!!.show()
            } catch (e: WindowManager.BadTokenException) {
                Log.e("WindowManagerBad ", e.toString())
            }
            // Sizes the dialog to 45 percent of the display width with content height; for
            // example, a 1080 px wide display gives a 486 px wide dialog. The transparent
            // background lets the layout's own shape show through.
            val layoutParams = WindowManager.LayoutParams()
            val window = customDialog!!.window
            window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            layoutParams.copyFrom(window.attributes)
            val display = this@SignInActivity.windowManager.defaultDisplay
            val size = Point()

            display.getSize(size)
            var width = size.x

            // set this according to your width
            width = (width * 0.45).toInt()
            layoutParams.width = width
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
            window.attributes = layoutParams
        }

        /**
         * Returns null immediately after enqueueing; the actual result arrives asynchronously in
         * the Callback, so onPostExecute has nothing to work with.
         */
        override fun doInBackground(vararg params: String?): String? {
            val apiInterface = ApiClient.getClient()!!.create(APIInterface::class.java)
            val signIn: Call<SignInList?>? = apiInterface!!.getSignIn(
                inputStr!!.toRequestBody(
                    "application/json".toMediaTypeOrNull()
                )
            )
            signIn!!.enqueue(object : Callback<SignInList?> {
                override fun onResponse(
                    call: Call<SignInList?>,
                    response: Response<SignInList?>
                ) {
                    // Three outcomes: an HTTP success whose body status is true (signed in or
                    // unverified), an HTTP success with status false (OTP or server message), and
                    // an HTTP error code handled below.
                    if (response.isSuccessful) {
                        val signInClass = response.body()
                        if (response.body()!!.status) {
                            try {
                                // Data is stored only for a verified account; if isVerified is
                                // false on a true status, nothing is saved and the dialog is
                                // simply dismissed.
                                if (signInClass!!.data!!.isVerified) {
                                    // Saves the refresh and auth tokens first; RefreshTokenApi
                                    // later reads refreshToken() from these preferences when a
                                    // call returns 403.
                                    UserPreferences(this@SignInActivity).TokenData(
                                        signInClass.data!!.refreshToken!!,
                                        signInClass.data!!.authToken!!
                                    )
                                    // The first argument true marks the user as signed in;
                                    // nickname and email default to empty strings when null, while
                                    // fullName, mobile and countryCode must be present or the !!
                                    // throws into the catch below and nothing after it runs.
                                    UserPreferences(this@SignInActivity).saveUserData(
                                        true,
                                        signInClass.data!!.id,
                                        signInClass.data!!.fullName!!,
                                        signInClass.data!!.nickName ?: "",
                                        signInClass.data!!.email ?: "",
                                        signInClass.data!!.mobile!!,
                                        signInClass.data!!.countryCode!!
                                    )
                                    UserPreferences(this@SignInActivity).profileImageData(
                                        signInClass.data!!.profilePic ?: ""
                                    )


                                    // Stores the store id with both English and Arabic names so
                                    // either layout can show the store without another request.
                                    LanguagePreferences(context).StoreDetailsData(
                                        signInClass.data!!.storeId,
                                        signInClass.data!!.storeNameEn,
                                        signInClass.data!!.storeNameAr
                                    )

                                    // Analytics login event; the user id read back from
                                    // preferences goes through encryptMsg and Base64 before
                                    // sending, and any failure here is swallowed so it cannot
                                    // block the sign-in.
                                    try {
                                        val eventValues: MutableMap<String, Any> = HashMap()
                                        eventValues.put(
                                            "af_customer_user_id",
                                            Base64.encodeToString(Constants.encryptMsg(UserPreferences(this@SignInActivity).userId()!!.toString()), Base64.NO_WRAP)
                                        )
                                        eventValues.put(
                                            "DeviceToke",
                                            SplashScreenActivity.regId
                                        )
                                        AppsFlyerLib.getInstance()
                                            .logEvent(
                                                getApplicationContext(),
                                                "af_login",
                                                eventValues
                                            );
                                    } catch (e: Exception) {

                                    }

                                    //For UpdateCount
                                    val total =
                                        signInClass!!.data!!.cartItemsQuantity!!.toInt() + signInClass.data!!.subItemQty!!
                                    // Combined cart figures are stored alongside the separate
                                    // parts; for example, cartItemsQuantity 3 and subItemQty 2
                                    // store a count of 5, while the NonSub and Sub keys keep 3 and
                                    // 2 apart. Prices are summed the same way and stored as
                                    // floats.
                                    val carttotal =
                                        signInClass!!.data!!.totalPrice + signInClass.data!!.subTotalPrice
                                    LanguagePreferences(context).CartCountDetailsData(total)
                                    LanguagePreferences(context).CartPriceDetailsData(carttotal.toFloat())
                                    LanguagePreferences(context).NonSubCartCountDetailsData(
                                        signInClass!!.data!!.cartItemsQuantity!!.toInt()
                                    )
                                    LanguagePreferences(context).NonSubCartPriceDetailsData(
                                        signInClass.data!!.totalPrice.toFloat()
                                    )
                                    LanguagePreferences(context).SubCartCountDetailsData(
                                        signInClass!!.data!!.subItemQty!!.toInt()
                                    )
                                    LanguagePreferences(context).SubCartPriceDetailsData(
                                        signInClass.data!!.subTotalPrice.toFloat()
                                    )

                                    // Scans every theme without breaking early, so if several
                                    // themes are flagged the last flagged index wins; for example,
                                    // with themes[0].isSelected and themes[1].defaultSelection,
                                    // themePreposition is 1 and securityPreposition is 0.
                                    val size = signInClass.data!!.themes!!.size
                                    var themePreposition = -1
                                    var securityPreposition = -1
                                    for (i in 0 until size) {
                                        if (signInClass.data!!.themes!![i].defaultSelection) {
                                            themePreposition = i
                                        }
                                        if (signInClass.data!!.themes!![i].isSelected) {
                                            securityPreposition = i
                                        }
                                    }
                                    // Picks the theme by priority: a defaultSelection theme, then
                                    // an isSelected theme, then the first theme; an empty themes
                                    // list stores no theme data.
                                    if (themePreposition != -1) {
                                        UserPreferences(this@SignInActivity).themeColorData(
                                            true,
                                            signInClass.data!!.themes!![themePreposition].foregroundColor!!,
                                            signInClass.data!!.themes!![themePreposition].backgroundColor!!,
                                            signInClass.data!!.themes!![themePreposition].themeName!!,
                                            signInClass.data!!.themes!![themePreposition].textColor!!,
                                            signInClass.data!!.themes!![themePreposition].appBackgroundImg!!,
                                            signInClass.data!!.themes!![themePreposition].tabBarColor!!
                                        )
                                    } else if (securityPreposition != -1) {
                                        // Reached only when no theme has defaultSelection; the
                                        // same seven colour and image fields are required here,
                                        // and a null in any one throws into the catch.
                                        UserPreferences(this@SignInActivity).themeColorData(
                                            true,
                                            signInClass.data!!.themes!![securityPreposition].foregroundColor!!,
                                            signInClass.data!!.themes!![securityPreposition].backgroundColor!!,
                                            signInClass.data!!.themes!![securityPreposition].themeName!!,
                                            signInClass.data!!.themes!![securityPreposition].textColor!!,
                                            signInClass.data!!.themes!![securityPreposition].appBackgroundImg!!,
                                            signInClass.data!!.themes!![securityPreposition].tabBarColor!!
                                        )
                                    } else if (signInClass.data!!.themes!!.size != 0) {
                                        // Falls back to index 0 when no theme carries either flag;
                                        // the size check keeps an empty list from indexing out of
                                        // range.
                                        UserPreferences(this@SignInActivity).themeColorData(
                                            true,
                                            signInClass.data!!.themes!![0].foregroundColor!!,
                                            signInClass.data!!.themes!![0].backgroundColor!!,
                                            signInClass.data!!.themes!![0].themeName!!,
                                            signInClass.data!!.themes!![0].textColor!!,
                                            signInClass.data!!.themes!![0].appBackgroundImg!!,
                                            signInClass.data!!.themes!![0].tabBarColor!!
                                        )
                                    }
                                    // Reads the stored colours back from preferences, so the log
                                    // shows what was actually saved, not just the response values.
                                    Log.i(
                                        "TAG",
                                        "backgroundColor: " + UserPreferences(this@SignInActivity).backgroundColor()
                                    )
                                    Log.i(
                                        "TAG",
                                        "foregroundColor: " + UserPreferences(this@SignInActivity).foregroundColor()
                                    )
                                    Log.i(
                                        "TAG",
                                        "textColor: " + UserPreferences(this@SignInActivity).textColor()
                                    )

                                    // Global flag that other screens can check; it is false when
                                    // the response had an empty themes list.
                                    if (signInClass.data!!.themes!!.size > 0) {
                                        Constants.themeAvailable = true
                                    } else {
                                        Constants.themeAvailable = false
                                    }

                                    // Navigation priority: a signup-started flow clears the whole
                                    // task and opens MainActivity, a notification-started flow
                                    // opens the notification target, and otherwise the sign-in
                                    // flag is set and the screen finishes back to its caller.
                                    if (signup_boolean) {
                                        val intent = Intent(this@SignInActivity, MainActivity::class.java)
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
                                        startActivity(intent)
                                        finish()
                                    } else if (FirebaseMessagingBool) {
                                        // PnTypeClick() starts the target activity and finishes
                                        // this one itself, so nothing further is needed here.
                                        PnTypeClick()
                                    } else {
                                        LanguagePreferences(context).SignIn(true)
                                        finish()
                                    }
                                }
                            } catch (e: java.lang.Exception) {
                                e.printStackTrace()
                            }
                        } else {
                            try {
                                // With a false status, a present OTP means the account exists but
                                // is unverified; the user is saved as not signed in, with only the
                                // id, so VerifyOtpDialog can work with it.
                                if (signInClass!!.data!!.oTP != null) {
                                    UserPreferences(this@SignInActivity).saveUserData(
                                        false,
                                        signInClass!!.data!!.id,
                                        "",
                                        "",
                                        "",
                                        "",
                                        ""
                                    )
                                    UserPreferences(this@SignInActivity).profileImageData("")
                                    Log.i("TAG", "onResponse: OTP sent")
                                    // Opens the OTP dialog for the mobile number sent in this
                                    // request; its dismissal listener decides whether sign-in
                                    // completes.
                                    showVerifyDialog()
                                } else {
                                    // With no OTP, the server's own message is shown in the
                                    // current language, for example for a wrong password.
                                    if (LanguagePreferences(context).Language().equals("En", true)) {
                                        Constants.showOneButtonAlertDialog(signInClass.messageEn,
                                            context.resources.getString(R.string.app_name),
                                            context.resources.getString(R.string.ok), this@SignInActivity)
                                    } else {
                                        Constants.showOneButtonAlertDialog(
                                            signInClass.messageAr,
                                            context.resources.getString(R.string.app_name_ar),
                                            context.resources.getString(R.string.ok_ar),
                                            this@SignInActivity
                                        )
                                    }
                                }
                            } catch (ne: java.lang.Exception) {

                            }
                        }
                    } else {
                        try {
                            // 403 is treated as an expired auth token: with a connection,
                            // RefreshTokenApi fetches new tokens and re-runs sign-in; without one,
                            // only a connection-error toast appears.
                            if (response.code() == 403) {
                                if (!NetworkUtil.getConnectivityStatusString(
                                        this@SignInActivity
                                    ).equals("Not connected to Internet", ignoreCase = true)
                                ) {
                                    RefreshTokenApi().execute()
                                } else {
                                    if (LanguagePreferences(this@SignInActivity).Language().equals("En", true)) {
                                        Toast.makeText(
                                            this@SignInActivity,
                                            R.string.str_connection_error,
                                            Toast.LENGTH_SHORT
                                        ).show()
                                    } else{
                                        Toast.makeText(
                                            this@SignInActivity,
                                            R.string.str_connection_error_ar,
                                            Toast.LENGTH_SHORT
                                        ).show()
                                    }
                                }

                            } else if (response.code() == 401) {
                                // 401 starts LogoutAsyncTask instead of retrying.
                                LogoutAsyncTask(this@SignInActivity).execute()
                            } else {
                                // Any other HTTP error code shows the generic cannot-reach-server
                                // toast in the current language.
                                Log.i("TAG", "onrespon: ")
                                if (LanguagePreferences(context).Language().equals("En", true)) {
                                    Toast.makeText(
                                        this@SignInActivity,
                                        R.string.cannot_reach_server,
                                        Toast.LENGTH_SHORT
                                    )
                                        .show()
                                } else {
                                    Toast.makeText(
                                        context,
                                        R.string.cannot_reach_server_ar,
                                        Toast.LENGTH_SHORT
                                    )
                                        .show()
                                }
                            }
                        } catch (e: Exception) {

                        }
                    }
                    // Runs after every branch above, including ones whose try threw, so the
                    // progress dialog never stays on screen after a response.
                    try {
                        if (customDialog != null) {
                            customDialog!!.dismiss()
                        }
                    } catch (e: Exception) {
                    }
                }

                // Transport failure: the toast tells a missing connection apart from an
                // unreachable server by checking NetworkUtil again at failure time.
                override fun onFailure(call: Call<SignInList?>, t: Throwable) {
                    try {
                        if (NetworkUtil.getConnectivityStatusString(this@SignInActivity)
                                .equals(
                                    "Not connected to Internet",
                                    ignoreCase = true
                                )
                        ) {
                            if (LanguagePreferences(context).Language().equals("En", true)) {
                                Toast.makeText(
                                    this@SignInActivity,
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
                            if (LanguagePreferences(context).Language().equals("En", true)) {
                                Toast.makeText(
                                    this@SignInActivity,
                                    R.string.cannot_reach_server,
                                    Toast.LENGTH_SHORT
                                )
                                    .show()
                            } else {
                                Toast.makeText(
                                    context,
                                    R.string.cannot_reach_server_ar,
                                    Toast.LENGTH_SHORT
                                )
                                    .show()
                            }
                        }
                        Log.i("TAG", "onFailure: $t")
                        if (customDialog != null) {
                            customDialog!!.dismiss()
                        }
                    } catch (e: Exception) {
                    }
                }
            })

            return null
        }
    }

    /**
     * Builds the sign-in body: country code without "+", the validated mobile, the password passed
     * through encryptMsg and Base64 (NO_WRAP), the device token, a device-info object, the app
     * language and a fixed RequestBy value. A JSONException stops filling fields but still returns
     * whatever was put so far.
     */
    private fun prepareSignInJson(): String {
        var prepareJson = JSONObject()

        try {
            val SDK_INT = Build.VERSION.SDK_INT // API version
            val versionRelease = Build.VERSION.RELEASE // Android version
            val manufacturer = Build.MANUFACTURER // Manufacturer
            // Model name joins manufacturer, model, release and the name of the VERSION_CODES
            // field found at index SDK_INT in the reflected field list.
            val modelName = manufacturer + " " + Build.MODEL + " " + Build.VERSION.RELEASE + " " +
                    Build.VERSION_CODES::class.java.fields[Build.VERSION.SDK_INT].name
            val modelLanguage =
                Locale.getDefault().displayLanguage
            // The application version name
            var packageInfo: PackageInfo? = null
            try {
                packageInfo = packageManager.getPackageInfo(packageName, 0)
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }
            // Package lookup for this app's own name; the version name is wrapped as
            // "Android(...)" for the AppVersion field.
            val versionName = "Android(" + packageInfo!!.versionName!! + ")"
            //Applications default timezone
            val tz = TimeZone.getDefault()
            val tz_name = tz.getDisplayName(false, TimeZone.SHORT)
            val tz_id = tz.getID()

            // Device details collected in a nested object; they are sent as a serialized string
            // under DeviceInfo, not as a nested JSON object.
            val localJson: JSONObject = JSONObject() //device information
            localJson.put("devicetoken", SplashScreenActivity.regId)
            localJson.put("applang", LanguagePreferences(this).Language())
            localJson.put("OSversion", "Android($versionRelease)")
            localJson.put("SDKversion", SDK_INT)
            localJson.put("Modelname", modelName)
            localJson.put("deivcelanguage", modelLanguage)
            localJson.put("AppVersion", versionName)
            localJson.put("TimeZone", tz_name)
            localJson.put("TimeZoneRegion", tz_id)
            localJson.toString()

            // Uses the global Constants.country_Code, not the text field, so the code sent always
            // matches the last CountryCode() selection; "+966" is sent as "966".
            prepareJson.put("CountryCode", (Constants.country_Code).replace("+", ""))
            prepareJson.put("Mobile", str_mobile_no)
            // NO_WRAP keeps the Base64 output on one line, without line breaks inside the JSON
            // string.
            prepareJson.put("Password", Base64.encodeToString(Constants.encryptMsg(str_password), Base64.NO_WRAP))
            prepareJson.put("DeviceToken", SplashScreenActivity.regId)
            prepareJson.put("DeviceInfo", localJson.toString())
            prepareJson.put("Language", LanguagePreferences(this).Language())
            prepareJson.put("RequestBy", 2)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        // The password is left out of the log
        Log.i("TAG", "prepareSigninJson: " + JSONObject(prepareJson.toString()).apply { remove("Password") })
        // Returns the full JSON, with the password field included; only the logged copy has it
        // removed.
        return prepareJson.toString()
    }

    /**
     * Shows VerifyOtpDialog as a non-cancelable fragment with the mobile number in its arguments,
     * then hooks its dismissal to finish or resume sign-in.
     */
    fun showVerifyDialog() {
        val ft = supportFragmentManager

        val bundle = Bundle()
        // Reads str_mobile_no, so this is only valid after validations() has run, as it always has
        // on the sign-in response path.
        bundle.putString("mobile", str_mobile_no)
        val login = VerifyOtpDialog.newInstance()
        login!!.isCancelable = false
        login.arguments = bundle
        login.show(ft, "login")
        // Forces the fragment transaction to run now, so login.dialog already exists when the
        // dismiss listener is attached just below; without it the dialog reference would still be
        // null.
        ft.executePendingTransactions()

        //dialogfragment always create a dialog, we use the created dialog and setOnDismiss listener
        login.dialog!!.setOnDismissListener { dialog: DialogInterface? ->
            if (login != null) {
                // The fragment is dismissed too, so its fragment state does not linger once the
                // underlying dialog has gone.
                login.dismiss()

                // A false flag means the OTP was not confirmed: focus and the cursor return to the
                // end of the mobile number so the user can retry.
                if (!isOTPVerifiedSignin) {
                    Constants.requestEditTextFocus(ed_txt_mobile_no,this)
                    ed_txt_mobile_no!!.setSelection(ed_txt_mobile_no.length())
                } else {
                    if (LanguagePreferences(this.context).Language().equals("En", true)) {
                        Toast.makeText(
                            this,
                            resources.getString(R.string.login_successful),
                            Toast.LENGTH_SHORT
                        ).show()

                    } else {
                        Toast.makeText(
                            this,
                            resources.getString(R.string.login_successful_ar),
                            Toast.LENGTH_SHORT
                        ).show()
                    }

                    // Success path: a localized toast, RESULT_OK for the caller, the sign-in flag
                    // set, and the screen closed, without the notification or MainActivity routing
                    // used for verified logins.
                    setResult(RESULT_OK)
                    LanguagePreferences(this).SignIn(true)
                    finish()
                }
            }
        }
    }

    /**
     * Callback from the country picker; the arguments are not read, and the code text and digit
     * limit come from Constants.country_Code and Constants.num_of_digit instead.
     */
    override fun CountryCode(country_code: String, num_of_digit: Int, min_no_of_digit: Int) {
        if (customCountryDialog != null) {
            // hide() keeps the dialog instance alive rather than dismissing it.
            customCountryDialog.hide()
        }
        ed_txt_country_code.setText("" + Constants.country_Code)
        var filters: Array<InputFilter> =
            arrayOf(InputFilter.LengthFilter(Constants.num_of_digit))
        // Replaces the length filter with the new country's digit count, so validations() compares
        // against the same limit the field enforces.
        ed_txt_mobile_no.setFilters(filters)
        // Clears the old number, since its length and leading-digit rules belong to the previous
        // country.
        ed_txt_mobile_no.setText("")
    }

    /**
     * Maps pnType to a destination: 2 to 8 open TrackOrderActivity with Orderid, the listed inbox
     * types open InboxActivity filtered by pnType, 13 to 16 open SmileLoyalityActivity, 17 to 19
     * and 43 open WalletDashboardActivity, 45 and 46 open MainActivity with both ids, and 47 and
     * 48 open OrderDetailsActivity. Any other value opens the unfiltered inbox.
     */
    fun PnTypeClick()
    {
        val intent: Intent
        if (pnType ==2) {
            intent = Intent(this, TrackOrderActivity::class.java)
            intent.putExtra("Orderid", targetId)
        } else if (pnType ==3) {
            intent = Intent(this, TrackOrderActivity::class.java)
            intent.putExtra("Orderid", targetId)
        } else if (pnType ==4) {
            intent = Intent(this, TrackOrderActivity::class.java)
            intent.putExtra("Orderid", targetId)
        } else if (pnType ==5) {
            intent = Intent(this, TrackOrderActivity::class.java)
            intent.putExtra("Orderid", targetId)
        } else if (pnType ==6) {
            intent = Intent(this, TrackOrderActivity::class.java)
            intent.putExtra("Orderid", targetId)
        } else if (pnType ==7) {
            intent = Intent(this, TrackOrderActivity::class.java)
            intent.putExtra("Orderid", targetId)
        } else if (pnType ==8) {
            intent = Intent(this, TrackOrderActivity::class.java)
            intent.putExtra("Orderid", targetId)

            //Inbox Activity
        } else if (pnType ==21) {
            // The inbox receives pnType itself as filterId, so the inbox screen needs a filter
            // that matches each of these values.
            intent = Intent(this, InboxActivity::class.java)
            intent.putExtra("filterId", pnType)
        } else if (pnType ==22) {
            intent = Intent(this, InboxActivity::class.java)
            intent.putExtra("filterId", pnType)
        } else if (pnType ==24) {
            intent = Intent(this, InboxActivity::class.java)
            intent.putExtra("filterId", pnType)
        } else if (pnType ==38) {
            intent = Intent(this, InboxActivity::class.java)
            intent.putExtra("filterId", pnType)
        } else if (pnType ==39) {
            intent = Intent(this, InboxActivity::class.java)
            intent.putExtra("filterId", pnType)
        } else if (pnType ==41) {
            intent = Intent(this, InboxActivity::class.java)
            intent.putExtra("filterId", pnType)
        } else if (pnType ==42) {
            intent = Intent(this, InboxActivity::class.java)
            intent.putExtra("filterId", pnType)

            //Smile Loyality Activity
        } else if (pnType ==13) {
            // 13, 15 and 16 set rewardHistoryPN to true, while 14 opens the loyalty screen without
            // that extra.
            intent = Intent(this, SmileLoyalityActivity::class.java)
            intent.putExtra("rewardHistoryPN", true)
        } else if (pnType ==14) {
            intent = Intent(this, SmileLoyalityActivity::class.java)
        } else if (pnType ==15) {
            intent = Intent(this, SmileLoyalityActivity::class.java)
            intent.putExtra("rewardHistoryPN", true)
        } else if (pnType ==16) {
            intent = Intent(this, SmileLoyalityActivity::class.java)
            intent.putExtra("rewardHistoryPN", true)

            //Wallet Dashboard Activity
        } else if (pnType == 17) {
            // The wallet types pass no extras besides navigateToMain.
            intent = Intent(this, WalletDashboardActivity::class.java)
        } else if (pnType == 18) {
            intent = Intent(this, WalletDashboardActivity::class.java)
        } else if (pnType == 19) {
            intent = Intent(this, WalletDashboardActivity::class.java)
        } else if (pnType == 43) {
            intent = Intent(this, WalletDashboardActivity::class.java)
        }else if (pnType == 45) {
            // MainActivity gets both pnType and targetId, so it can do its own routing for these
            // two types.
            intent = Intent(this, MainActivity::class.java)
            intent.putExtra("pnType", pnType)
            intent.putExtra("targetId", targetId)
        }else if (pnType == 46) {
            intent = Intent(this, MainActivity::class.java)
            intent.putExtra("pnType", pnType)
            intent.putExtra("targetId", targetId)
        }else if (pnType == 47) {
            // Order details open with the rating flag on, an empty driver name, value1 of -1 and
            // favourite false; the order id is sent under the key orderId, not the Orderid used
            // for tracking.
            intent = Intent(this, OrderDetailsActivity::class.java)
            intent.putExtra("orderId", targetId)
            intent.putExtra("DriverName", "")
            intent.putExtra("value1", -1)
            intent.putExtra("favourite", false)
            intent.putExtra("openOrderRating", true)
        }else if (pnType == 48) {
            intent = Intent(this, OrderDetailsActivity::class.java)
            intent.putExtra("orderId", targetId)
            intent.putExtra("DriverName", "")
            intent.putExtra("value1", -1)
            intent.putExtra("favourite", false)
            intent.putExtra("openOrderRating", true)

        }else {
            // Fallback for every unlisted pnType, including 0 when the extras were missing.
            intent = Intent(this, InboxActivity::class.java)
            intent.putExtra("filterId", 0)
        }
        // Every destination gets navigateToMain, and this screen finishes so Back does not return
        // to sign-in.
        intent.putExtra("navigateToMain", true)
        startActivity(intent)
        finish()
    }

    /**
     * Re-runs SignInApi after RefreshTokenApi has stored new tokens, using the mobile and password
     * from the last validation; without a connection it only shows a toast, and any exception is
     * swallowed.
     */
    fun serviceCall()
    {
        try {
        if (!NetworkUtil.getConnectivityStatusString(this).equals("Not connected to Internet", true)) {
            SignInApi().execute()
        } else {
            if (LanguagePreferences(this.context).Language().equals("En", true)) {
                Toast.makeText(
                    applicationContext,
                    R.string.str_connection_error,
                    Toast.LENGTH_SHORT
                ).show()
            }else{
                Toast.makeText(
                    applicationContext,
                    R.string.str_connection_error_ar,
                    Toast.LENGTH_SHORT
                ).show()
            }
        } }catch (e:Exception){

        }
    }

    /**
     * The refresh body is an empty JSON object, "{}"; the stored refresh token is passed to
     * getRefreshToken as a separate argument instead.
     */
    private fun prepareRefreshTokenJson(): String {
        val prepareJson = JSONObject()

        Log.i("TAG", "prepareRefreshTokenJson: $prepareJson")
        return prepareJson.toString()
    }

    /**
     * Same pattern as SignInApi, applied to the token refresh call: progress dialog, enqueue, then
     * handle the result in the callback.
     */
    inner class RefreshTokenApi : AsyncTask<String?, Int?, String?>() {
        var inputStr: String? = null
        var customDialog: AlertDialog? = null

        override fun onPreExecute() {
            super.onPreExecute()
            inputStr = prepareRefreshTokenJson()
            // Unlike SignInApi, all dialog setup is inside one try, so a failure while building or
            // sizing the dialog is silently skipped and the refresh still runs.
            try {
                var dialogBuilder: AlertDialog.Builder? = null
                if (context != null) {
                    dialogBuilder = AlertDialog.Builder(context)
                }
                val inflater = layoutInflater
                val dialogView: View
                if (LanguagePreferences(this@SignInActivity).Language().equals("En")) {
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
                val layoutParams = WindowManager.LayoutParams()
                val window = customDialog!!.window
                window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                layoutParams.copyFrom(window.attributes)
                val display = this@SignInActivity.windowManager.defaultDisplay
                val size = Point()

                display.getSize(size)
                var width = size.x

                // set this according to your width
                width = (width * 0.45).toInt()
                layoutParams.width = width
                layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
                window.attributes = layoutParams
            } catch (e: Exception) {
            }
        }

        override fun doInBackground(vararg params: String?): String? {
            val apiInterface = ApiClient.getClient()!!.create(APIInterface::class.java)
            // The !! on refreshToken() throws if no refresh token was ever saved; tokens are
            // written by a verified sign-in and by this class's own success path.
            val refreshToken: Call<RefreshTokenList?>? = apiInterface!!.getRefreshToken(
                UserPreferences(this@SignInActivity).refreshToken()!!,
                inputStr!!.toRequestBody(
                    "application/json".toMediaTypeOrNull()
                )
            )
            refreshToken!!.enqueue(object : Callback<RefreshTokenList?> {
                override fun onResponse(
                    call: Call<RefreshTokenList?>,
                    response: Response<RefreshTokenList?>
                ) {
                    if (response.isSuccessful) {
                        val RefreshToken = response.body()
                        // Only a true status stores the new pair and retries; a successful HTTP
                        // reply with a false status does nothing except dismiss the dialog.
                        if (response.body()!!.status) {
                            try {
                                // Tokens are saved before serviceCall(), so the retried SignInApi
                                // uses the new ones.
                                UserPreferences(this@SignInActivity).TokenData(
                                    RefreshToken!!.data!!.refreshToken!!,
                                    RefreshToken.data!!.authToken!!
                                )

                                serviceCall()
                            } catch (e: java.lang.Exception) {
                            }
                        }
                    } else {
                        Log.i("TAG", "onrespon: ")
                        try {
                            // A 401 during refresh starts LogoutAsyncTask; any other error code
                            // shows the cannot-reach-server toast and does not retry.
                            if (response.code() == 401) {
                                LogoutAsyncTask(this@SignInActivity).execute()
                            } else {
                                if (LanguagePreferences(context).Language().equals("En", true)) {
                                    Toast.makeText(
                                        this@SignInActivity,
                                        R.string.cannot_reach_server,
                                        Toast.LENGTH_SHORT
                                    )
                                        .show()
                                } else {
                                    Toast.makeText(
                                        context,
                                        R.string.cannot_reach_server_ar,
                                        Toast.LENGTH_SHORT
                                    )
                                        .show()
                                }
                            }
                        } catch (e: Exception) {

                        }
                    }
                    try {
                        if (customDialog != null) {
                            customDialog!!.dismiss()
                        }
                    } catch (e: Exception) {
                    }
                }

                // Mirrors SignInApi's onFailure: the toast depends on connectivity, the dialog is
                // dismissed, and the failure is logged after the try block.
                override fun onFailure(call: Call<RefreshTokenList?>, t: Throwable) {
                    try {
                        if (NetworkUtil.getConnectivityStatusString(this@SignInActivity)
                                .equals(
                                    "Not connected to Internet",
                                    ignoreCase = true
                                )
                        ) {
                            if (LanguagePreferences(context).Language().equals("En", true)) {
                                Toast.makeText(
                                    this@SignInActivity,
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
                            if (LanguagePreferences(context).Language().equals("En", true)) {
                                Toast.makeText(
                                    this@SignInActivity,
                                    R.string.cannot_reach_server,
                                    Toast.LENGTH_SHORT
                                )
                                    .show()
                            } else {
                                Toast.makeText(
                                    context,
                                    R.string.cannot_reach_server_ar,
                                    Toast.LENGTH_SHORT
                                )
                                    .show()
                            }
                        }
                        if (customDialog != null) {
                            customDialog!!.dismiss()
                        }
                    } catch (e: Exception) {
                    }
                    Log.i("TAG", "onFailure: $t")
                }
            })
            return null
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to this screen, for example after SignUpActivity or
        // ForgotPasswordActivity closes, so theme changes stored in the meantime are picked up;
        // the !! throws if checkThemeColor() returns null.
        UserPreferences(this).checkThemeColor()!!
    }

}
