/*
 * Collects a catering enquiry (email, country code, phone, city, message) on a screen whose layout
 * follows the stored language, checks the fields and posts them as JSON through Retrofit. A tap on
 * submit runs validations(), which copies the field values into the str_ properties. After a
 * connectivity check it starts CateringOrderApi, which builds the JSON from those properties and
 * shows a progress dialog before queueing the call. A 403 reply starts RefreshTokenApi; once new
 * tokens are stored it calls serviceCall(), which sends the same stored values again, while a 401
 * reply starts LogoutAsyncTask. The country code and city come back from their picker dialogs
 * through the CountryCodeListener and CityListener callbacks. A second panel, contact_layout, can
 * replace the form, and both back paths bring the form back before they close the screen.
 */
package com.cs.bakeryco.Activities

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.Point
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.text.InputFilter
import android.text.InputType
import android.util.Base64
import android.util.Log
import android.util.Patterns
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.core.app.ActivityCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import androidx.core.widget.NestedScrollView
import com.appsflyer.AppsFlyerLib
import com.cs.bakeryco.Constants
import com.cs.bakeryco.Dialogs.CustomCityDialog
import com.cs.bakeryco.Dialogs.CustomCountryCodeDialog
import com.cs.bakeryco.Models.CountryList
import com.cs.bakeryco.Models.LogoutList
import com.cs.bakeryco.Models.RefreshTokenList
import com.cs.bakeryco.R
import com.cs.bakeryco.Rest.APIInterface
import com.cs.bakeryco.Rest.ApiClient
import com.cs.bakeryco.Utils.CountryCodePreferences
import com.cs.bakeryco.Utils.LanguagePreferences
import com.cs.bakeryco.Utils.UserPreferences
import com.cs.bakeryco.Utils.afterTextChanged
import com.cs.bakeryco.Widgets.CityListener
import com.cs.bakeryco.Widgets.CountryCodeAsyncTask
import com.cs.bakeryco.Widgets.CountryCodeListener
import com.cs.bakeryco.Widgets.LogoutAsyncTask
import com.cs.bakeryco.Widgets.NetworkUtil
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.xujiaji.happybubble.Auto
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.util.ArrayList
import java.util.HashMap

/**
 * Implements both picker callbacks itself, so the dialogs it opens report their choice straight
 * back to CountryCode() and CityName() below.
 */
class CateringOrderActivity : AppCompatActivity(), CountryCodeListener, CityListener {

    lateinit var main_layout : RelativeLayout
    lateinit var back_btn : ImageView
    lateinit var img_whats_app : ImageView
    lateinit var img_down_arrow : ImageView
    lateinit var img_city_down_arrow : ImageView
    lateinit var header_name : TextView
    lateinit var ed_txt_name : EditText
    lateinit var ed_txt_email : EditText
    lateinit var ed_txt_country_code : EditText
    lateinit var ed_txt_phone_no : EditText
    lateinit var ed_txt_city_name : EditText
    lateinit var ed_txt_your_message : EditText
    lateinit var submit : Button
    lateinit var contact : Button
    lateinit var catering_order_details : LinearLayout
    lateinit var contact_layout : LinearLayout
    lateinit var nested_scroll_view : NestedScrollView
    lateinit var card_contact : CardView

    /**
     * Filled by validations() from the text boxes, except str_city_name, which only CityName()
     * sets; prepareCateringOrderJson() reads them, so they hold the values of the last validation
     * pass.
     */
    private  var str_company_name : String = ""
    private  var str_email : String = ""
    private  var str_phone_no : String = ""
    private  var str_city_name : String = ""
    private  var str_your_message : String = ""

    /**
     * Parallel lists for the city picker: the entry at an index in city_name_en and the entry at
     * the same index in city_name_ar name the same city, and the dialog returns both forms
     * together.
     */
    var city_name_en = ArrayList<String>()
    var city_name_ar = ArrayList<String>()

    // Permission array for calls
    private val PHONE_PERMS = arrayOf(Manifest.permission.CALL_PHONE)

    // request code for calls permission
    private val PHONE_REQUEST = 3

    /**
     * Assigned only when the matching picker is opened, so the callbacks below run after a dialog
     * has been created.
     */
    lateinit var customCountryDialog : CustomCountryCodeDialog
    lateinit var country_code_listener : CountryCodeListener

    lateinit var customCityDialog : CustomCityDialog
    lateinit var city_listener : CityListener

    /**
     * Set to this in onCreate; the permission check and the progress dialogs read it.
     */
    lateinit var context: Context

    /**
     * Sets up the views, the country and city pickers, the call, chat and contact actions and the
     * submit flow; every click handler is wired here, and addtextwatcher() runs last.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // layout depends on the selected language
        if (LanguagePreferences(this).Language().equals("En")) {
            setContentView(R.layout.activity_catering_order_new)
        }
        else {
            setContentView(R.layout.activity_catering_order_new_ar)
        }
        // Use WindowCompat to handle window insets
        WindowCompat.setDecorFitsSystemWindows(window, false)

        // ViewCompat to handle window insets
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main_layout)) { view, insets ->
            val systemBarsInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            view.updatePadding(
                left = systemBarsInsets.left,
                top = systemBarsInsets.top,
                right = systemBarsInsets.right,
                bottom = systemBarsInsets.bottom
            )
            insets
        }

        // Enable edge-to-edge
        enableEdgeToEdge()

        // These lookups must come after setContentView, because they search whichever of the two
        // layouts was inflated.
        main_layout = findViewById(R.id.main_layout)
        back_btn = findViewById(R.id.back_btn)
        header_name = findViewById(R.id.header_name)
        img_whats_app = findViewById(R.id.img_whats_app)
        img_down_arrow = findViewById(R.id.img_down_arrow)
        img_city_down_arrow = findViewById(R.id.img_city_down_arrow)
        ed_txt_name = findViewById(R.id.ed_txt_name)
        ed_txt_email = findViewById(R.id.ed_txt_email)
        ed_txt_country_code = findViewById(R.id.ed_txt_country_code)
        ed_txt_phone_no = findViewById(R.id.ed_txt_phone_no)
        ed_txt_city_name = findViewById(R.id.ed_txt_city_name)
        ed_txt_your_message = findViewById(R.id.ed_txt_your_message)
        submit = findViewById(R.id.submit)
        contact = findViewById(R.id.contact)
        catering_order_details = findViewById(R.id.catering_order_details)
        contact_layout = findViewById(R.id.contact_layout)
        nested_scroll_view = findViewById(R.id.nested_scroll_view)
        card_contact = findViewById(R.id.card_contact)

         context = this
        country_code_listener = this
        city_listener = this

        // Four cities are added in the same order to both lists to keep the index pairing that
        // CustomCityDialog relies on.
        city_name_en.clear()
        city_name_ar.clear()

        city_name_en.add("Riyadh")
        city_name_en.add("Jeddah")
        city_name_en.add("Eastern region")
        city_name_en.add("Qaseem")

        city_name_ar.add("الرياض")
        city_name_ar.add("جدة")
        city_name_ar.add("الشرقية المنطقة")
        city_name_ar.add("القصيم")

        // Each time the screen opens, the shared country code is reset to +966 and shown, whatever
        // was picked earlier; CountryCode() later overwrites the shown value from the same shared
        // field.
        Constants.country_Code = "+966"
        ed_txt_country_code.setText("" + Constants.country_Code)

        // Limits the message to 250 characters and passes it through Constants.EMOJI_FILTER; both
        // filters apply to every edit, pasted text included.
        ed_txt_your_message.filters =
            arrayOf(Constants.EMOJI_FILTER, InputFilter.LengthFilter(250))

        // With a Done action and a plain text input class, the keyboard shows Done instead of a
        // newline key for the message box.
        ed_txt_your_message.imeOptions = EditorInfo.IME_ACTION_DONE
        ed_txt_your_message.setRawInputType(InputType.TYPE_CLASS_TEXT)

        // cached country code list
        val gson = Gson()
        // Loads the cached country list from preferences; when nothing is cached the JSON string
        // is null, Gson returns null and Constants.countryList stays null, which the checks below
        // treat as having no picker.
        val json: String? = CountryCodePreferences(context).countryCodeList()
        val type = object : TypeToken<ArrayList<CountryList.DataEntity?>?>() {}.type
        Constants.countryList = gson.fromJson(json, type)

        // Asks the server for a fresh country list; that result can arrive after this method
        // returns, which is why the arrow is checked again after a delay.
        CountryCodeAsyncTask(this).getCountryListapi()

        // The phone length limit comes from Constants.num_of_digit as it is right now;
        // CountryCode() puts in a new filter when the country changes.
        val filter = arrayOf<InputFilter>(InputFilter.LengthFilter(Constants.num_of_digit))
        ed_txt_phone_no.filters = filter

        // One second later the arrow on the country code box is set from the list that is current
        // then: a single country hides it, several show it, and a null list hides it.
        Handler().postDelayed({
            if (Constants.countryList != null) {
                if (Constants.countryList!!.size == 1) {
                    ed_txt_country_code.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                } else {
                    ed_txt_country_code.setCompoundDrawablesWithIntrinsicBounds(
                        0,
                        0,
                        R.drawable.black_down_arrow1,
                        0
                    )
                }
            }
            else{
                ed_txt_country_code.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            }
        }, 1000)

        // Check made straight away against the cached list; it only removes the arrow and leaves
        // the layout's own drawable in place when there are several countries.
        if (Constants.countryList != null) {
            if (Constants.countryList!!.size == 1) {
                ed_txt_country_code.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            }
        }
        else{
            ed_txt_country_code.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
        }

        // The picker opens only when there is more than one country; a null list throws at the !!
        // and the empty catch turns the tap into a no-op.
        ed_txt_country_code.setOnClickListener {
            try {
                if (Constants.countryList!!.size > 1) {
                    customCountryDialog = CustomCountryCodeDialog(this, Constants.countryList, country_code_listener)
                        .setClickedView(img_down_arrow)
                        .autoPosition(Auto.AROUND) as CustomCountryCodeDialog
                    customCountryDialog.show()
                }
            }catch (e:Exception){
            }
        }

        // When the contact panel is showing (form and contact button both hidden), back brings the
        // form back instead of closing; onBackPressed() applies the same rule.
        back_btn.setOnClickListener {
            if(catering_order_details.visibility == View.GONE && contact.visibility == View.GONE){
                catering_order_details.visibility = View.VISIBLE
                contact.visibility = View.VISIBLE
                contact_layout.visibility = View.GONE
            }
            else {
                finish()
            }
        }

        // Opens the city picker next to the arrow icon; the choice comes back through CityName(),
        // and a failure is only printed.
        ed_txt_city_name.setOnClickListener {
            try {
                customCityDialog = CustomCityDialog(this, city_name_en, city_name_ar, city_listener)
                    .setClickedView(img_city_down_arrow)
                    .autoPosition(Auto.AROUND) as CustomCityDialog
                customCityDialog.show()
            }
            catch (e: Exception){
                e.printStackTrace()
            }
        }

        // Places a direct phone call; without the CALL_PHONE permission the tap only asks for it,
        // using request code PHONE_REQUEST, and places no call.
        card_contact.setOnClickListener {
            if ("" != ("+966500000000")) {
                if (!canAccessPhonecalls()) {
                    requestPermissions(PHONE_PERMS, PHONE_REQUEST)
                } else {
                    val callIntent = Intent(
                        Intent.ACTION_CALL, Uri.parse("tel: " + "+966500000000")
                    )
                    // Checks the permission again right before ACTION_CALL and leaves the handler
                    // if it is not granted, so startActivity is never reached without it.
                    if (ActivityCompat.checkSelfPermission(
                            this,
                            Manifest.permission.CALL_PHONE
                        ) != PackageManager.PERMISSION_GRANTED) {
                        return@setOnClickListener
                    }
                    startActivity(callIntent)
                }
            }
        }

        // getPackageInfo throws NameNotFoundException when the WhatsApp package is not installed,
        // which leads to the toast; otherwise a VIEW intent opens the chat link.
        img_whats_app.setOnClickListener {
            try {
                val pm: PackageManager = packageManager
                pm.getPackageInfo("com.whatsapp", PackageManager.GET_ACTIVITIES)
                val sendIntent = Intent("android.intent.action.VIEW")
                sendIntent.data =
                    Uri.parse("https://api.whatsapp.com/send?phone=" + "+966500000000")
                startActivity(sendIntent)
            } catch (e: PackageManager.NameNotFoundException) {
                Toast.makeText(this, "Whatsapp app not installed in your phone", Toast.LENGTH_SHORT)
                    .show()
                e.printStackTrace()
            }
        }

        // Shows the contact panel in place of the form; the scroll reset is posted so that it runs
        // after the visibility change has been laid out.
        contact.setOnClickListener {
            nested_scroll_view.post {
                // fling(0) stops any scroll still moving before the smooth scroll back to the top.
                nested_scroll_view.fling(0)
                nested_scroll_view.smoothScrollTo(0, 0)
            }

            contact_layout.visibility = View.VISIBLE
            catering_order_details.visibility = View.GONE
            contact.visibility = View.GONE
        }

        // Sends only when every check passes and the device is online; the connectivity test
        // compares the status text with "Not connected to Internet", ignoring case.
        submit.setOnClickListener {
            if (validations()) {
                val status = NetworkUtil.getConnectivityStatusString(this)
                if (!status.equals("Not connected to Internet", ignoreCase = true)) {
                    CateringOrderApi().execute()
                } else {
                    if (LanguagePreferences(this).Language().equals("En", true)) {
                        Toast.makeText(this, R.string.str_connection_error, Toast.LENGTH_SHORT)
                            .show()
                    } else {
                        Toast.makeText(this, R.string.str_connection_error_ar, Toast.LENGTH_SHORT)
                            .show()
                    }
                }
            }
        }
        // The text watchers are attached after all fields are set up.
        addtextwatcher()
    }


    /**
     * Runs the checks in a fixed order and stops at the first failure, showing one alert in the
     * current language, moving focus to that field and returning false. As it runs it stores the
     * trimmed name, email and phone into the str_ properties; the message is stored untrimmed.
     */
    private fun validations(): Boolean {
        str_company_name = ed_txt_name.text.toString().trim()
        str_email = ed_txt_email.text.toString().trim()
        str_phone_no = ed_txt_phone_no.text.toString().trim()
        str_your_message = ed_txt_your_message.text.toString()

        if (str_company_name.length == 0) {
            if(LanguagePreferences(this).Language().equals("En")) {
                Constants.showOneButtonAlertDialog(
                    resources.getString(R.string.please_enter_name),
                    resources.getString(R.string.app_name),
                    resources.getString(R.string.ok), this
                )
            }
            else{
                Constants.showOneButtonAlertDialog(
                    resources.getString(R.string.please_enter_name_ar),
                    resources.getString(R.string.app_name_ar),
                    resources.getString(R.string.ok_ar), this
                )
            }
            Constants.requestEditTextFocus(ed_txt_name, this)
            // Returning at the first failure means only one alert shows per tap, even if several
            // fields are wrong.
            return false
        } else if (str_email.length == 0) {
            if(LanguagePreferences(this).Language().equals("En")) {
                Constants.showOneButtonAlertDialog(
                    resources.getString(R.string.bulk_enter_email_id),
                    resources.getString(R.string.app_name),
                    resources.getString(R.string.ok), this
                )
            }
            else{
                Constants.showOneButtonAlertDialog(
                    resources.getString(R.string.bulk_enter_email_id_ar),
                    resources.getString(R.string.app_name_ar),
                    resources.getString(R.string.ok_ar), this
                )
            }
            Constants.requestEditTextFocus(ed_txt_email, this)
            return false
        } else if (!isValidEmail(str_email)) {
            if(LanguagePreferences(this).Language().equals("En")) {
                Constants.showOneButtonAlertDialog(
                    resources.getString(R.string.bulk_enter_valid_email),
                    resources.getString(R.string.app_name),
                    resources.getString(R.string.ok), this
                )
            }
            else{
                Constants.showOneButtonAlertDialog(
                    resources.getString(R.string.bulk_enter_valid_email_ar),
                    resources.getString(R.string.app_name_ar),
                    resources.getString(R.string.ok_ar), this
                )
            }
            Constants.requestEditTextFocus(ed_txt_email, this)
            return false
        } else if (str_phone_no.length == 0) {
            if(LanguagePreferences(this).Language().equals("En")) {
                Constants.showOneButtonAlertDialog(
                    resources.getString(R.string.bulk_enter_mobile),
                    resources.getString(R.string.app_name),
                    resources.getString(R.string.ok), this
                )
            }
            else{
                Constants.showOneButtonAlertDialog(
                    resources.getString(R.string.bulk_enter_mobile_ar),
                    resources.getString(R.string.app_name_ar),
                    resources.getString(R.string.ok_ar), this
                )
            }
            Constants.requestEditTextFocus(ed_txt_phone_no, this)
            return false
        } else if (str_phone_no.length != Constants.num_of_digit) {
            if(LanguagePreferences(this).Language().equals("En")) {
                Constants.showOneButtonAlertDialog(
                    resources.getString(R.string.bulk_enter_invalid_mobile),
                    resources.getString(R.string.app_name),
                    resources.getString(R.string.ok), this
                )
            }
            else{
                Constants.showOneButtonAlertDialog(
                    resources.getString(R.string.bulk_enter_invalid_mobile_ar),
                    resources.getString(R.string.app_name_ar),
                    resources.getString(R.string.ok_ar), this
                )
            }
            Constants.requestEditTextFocus(ed_txt_phone_no, this)
            return false
        } else if (str_city_name.length == 0) {
            if(LanguagePreferences(this).Language().equals("En")) {
                Constants.showOneButtonAlertDialog(
                    resources.getString(R.string.bulk_select_city_name),
                    resources.getString(R.string.app_name),
                    resources.getString(R.string.ok), this
                )
            }
            else{
                Constants.showOneButtonAlertDialog(
                    resources.getString(R.string.bulk_select_city_name_ar),
                    resources.getString(R.string.app_name_ar),
                    resources.getString(R.string.ok_ar), this
                )
            }
            Constants.requestEditTextFocus(ed_txt_city_name, this)
            return false
        } else if (str_your_message.length == 0) {
            if(LanguagePreferences(this).Language().equals("En")) {
                Constants.showOneButtonAlertDialog(
                    resources.getString(R.string.bulk_enter_your_message),
                    resources.getString(R.string.app_name),
                    resources.getString(R.string.ok), this
                )
            }
            else{
                Constants.showOneButtonAlertDialog(
                    resources.getString(R.string.bulk_enter_your_message_ar),
                    resources.getString(R.string.app_name_ar),
                    resources.getString(R.string.ok_ar), this
                )
            }
            Constants.requestEditTextFocus(ed_txt_your_message, this)
            return false
        }
        // Reaching here means all six checks passed and the str_ properties hold the values to
        // send.
        return true
    }

    /**
     * Adds watchers that empty a field whose text starts with a space; the whole text is cleared,
     * not just the space.
     */
    fun addtextwatcher() {

        ed_txt_name.afterTextChanged {
            if (ed_txt_name.text.toString().startsWith(" ")) {
                ed_txt_name.setText("")
            }
        }

        ed_txt_email.afterTextChanged {
            if (ed_txt_email.text.toString().startsWith(" ")) {
                ed_txt_email.setText("")
            }
        }

        // The phone rules apply only while the box holds exactly one character: typing "0" or " "
        // clears it under a code containing 966, and only " " clears it under other codes. Longer
        // pasted text such as "0501234567" is not checked.
        ed_txt_phone_no.afterTextChanged {
            // Keeps the cursor shown after each edit, including right after a clear.
            ed_txt_phone_no.setCursorVisible(true)
            if (ed_txt_phone_no.text.toString().length == 1) {
                if (ed_txt_country_code.text.toString().contains("966")) {
                    if (ed_txt_phone_no.text.toString().startsWith(" ")) {
                        ed_txt_phone_no.setText("")
                    } else {
                        if (ed_txt_phone_no.text.toString().startsWith("0")) {
                            ed_txt_phone_no.setText("")
                        }
                    }
                } else {
                    if (ed_txt_phone_no.text.toString().startsWith(" ")) {
                        ed_txt_phone_no.setText("")
                    }
                }
            }
        }

        ed_txt_city_name.afterTextChanged {
            if (ed_txt_city_name.text.toString().startsWith(" ")) {
                ed_txt_city_name.setText("")
            }
        }

        ed_txt_your_message.afterTextChanged {
            if (ed_txt_your_message.text.toString().startsWith(" ")) {
                ed_txt_your_message.setText("")
            }
        }
    }

    /**
     * Used by validations(); the whole string must match, not just part of it.
     */
    fun isValidEmail(target: CharSequence): Boolean {
        return Patterns.EMAIL_ADDRESS.matcher(target).matches()
    }


    /**
     * Builds the request body from the values the last validations() pass stored; the country code
     * goes without its plus sign, so "+966" becomes "966", and RequestBy is the fixed number 2.
     */
    private fun prepareCateringOrderJson(): String {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("EmailId", str_email)
            jsonObject.put("CountryCode", Constants.country_Code.replace("+", ""))
            jsonObject.put("PhoneNo", str_phone_no)
            jsonObject.put("City", str_city_name)
            jsonObject.put("UserId", UserPreferences(this).userId())
            jsonObject.put("Message", str_your_message)
            jsonObject.put("RequestBy", 2)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        Log.i("TAG", "prepareCateringOrderJson: " + jsonObject)
        return jsonObject.toString()
    }


    /**
     * Checks CALL_PHONE only; card_contact uses it to choose between asking for the permission and
     * calling.
     */
    private fun canAccessPhonecalls(): Boolean {
        return hasPermission(Manifest.permission.CALL_PHONE)
    }


    /**
     * Returns true only when the permission is granted right now, checked against context.
     */
    private fun hasPermission(perm: String): Boolean {
        return PackageManager.PERMISSION_GRANTED == ActivityCompat.checkSelfPermission(
            context,
            perm
        )
    }
    /**
     * The picker callback reads the shared Constants.country_Code and Constants.num_of_digit
     * rather than its arguments, applies the new phone length limit and empties the phone box,
     * since the old number may not fit the new length.
     */
    override fun CountryCode(country_code: String, num_of_digit: Int, min_no_of_digit: Int) {
        if (customCountryDialog != null) {
            customCountryDialog.hide()
        }
        ed_txt_country_code.setText("" + Constants.country_Code)
        val filter = arrayOf<InputFilter>(InputFilter.LengthFilter(Constants.num_of_digit))
        ed_txt_phone_no.filters = filter
        ed_txt_phone_no.setText("")
    }

    /**
     * Shows the city name in the current language but stores the English name, so the request
     * carries the same city name whatever the display language.
     */
    override fun CityName(city_name_en: String, city_name_ar: String?) {
        if (customCityDialog != null) {
            customCityDialog.hide()
        }

        if (LanguagePreferences(this).Language().equals("En")) {
            ed_txt_city_name.setText("" + city_name_en)
        } else {
            ed_txt_city_name.setText("" + city_name_ar)
        }
        str_city_name = city_name_en
    }

    /**
     * Mirrors back_btn: the first back press from the contact panel only restores the form, and a
     * later press closes the screen.
     */
    override fun onBackPressed() {
        if(catering_order_details.visibility == View.GONE && contact.visibility == View.GONE){
            catering_order_details.visibility = View.VISIBLE
            contact.visibility = View.VISIBLE
            contact_layout.visibility = View.GONE
        }
        else {
            super.onBackPressed()
            finish()
        }

    }
    /**
     * Resends the catering request without running validations(), so it reuses the str_ values
     * from the last submit; RefreshTokenApi calls it after new tokens are stored.
     */
    fun serviceCall(){
        val status =
            NetworkUtil.getConnectivityStatusString(this@CateringOrderActivity)
        if (!status.equals("Not connected to Internet", ignoreCase = true)) {
            CateringOrderApi().execute()
        } else {
            if (LanguagePreferences(context).Language().equals("En")) {
                Toast.makeText(
                    applicationContext,
                    R.string.str_connection_error,
                    Toast.LENGTH_SHORT
                ).show()
            } else {
                Toast.makeText(
                    applicationContext,
                    R.string.str_connection_error_ar,
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    /**
     * The refresh request body is an empty JSON object, "{}"; the refresh token itself is passed
     * separately in RefreshTokenApi.
     */
    private fun prepareRefreshTokenJson(): String {
        val jsonObject = JSONObject()
        Log.i("TAG", "prepareRefreshTokenJson: " + jsonObject)
        return jsonObject.toString()
    }

    /**
     * Applies colours each time the screen comes to the front, so a theme changed elsewhere shows
     * on return. Stored colours are parsed with Color.parseColor, which throws on a malformed
     * string, and a null theme flag throws at the !!.
     */
    override fun onResume() {
        super.onResume()
        val isThemeColor = UserPreferences(this).checkThemeColor()
        if (isThemeColor!!) {
            main_layout.setBackgroundColor(Color.parseColor(UserPreferences(this).backgroundColor()))
            header_name.setTextColor(Color.parseColor(UserPreferences(this).textColor()))
            contact.setTextColor(Color.parseColor(UserPreferences(this).textColor()))
            submit.setTextColor(Color.parseColor(UserPreferences(this).textColor()))

            contact.setBackgroundColor(Color.parseColor(UserPreferences(this).foregroundColor()))
            submit.setBackgroundColor(Color.parseColor(UserPreferences(this).foregroundColor()))
        } else {
            main_layout.setBackgroundColor(resources.getColor(R.color.backgroundColor))
            header_name.setTextColor(Color.parseColor("#FFFFFF"))
            contact.setTextColor(Color.parseColor("#FFFFFF"))
            submit.setTextColor(Color.parseColor("#FFFFFF"))

            contact.setBackgroundColor(resources.getColor(R.color.buttonColor))
            submit.setBackgroundColor(resources.getColor(R.color.buttonColor))
        }
    }

    /**
     * The task is started on the main thread, so onPreExecute runs there; doInBackground only
     * queues the Retrofit call and returns at once, and the reply is handled in the callbacks,
     * which Retrofit on Android runs on the main thread.
     */
    inner class CateringOrderApi() :
        AsyncTask<String?, Int?, String?>() {
        /**
         * Filled in onPreExecute so that doInBackground sends the JSON captured just before the
         * task runs.
         */
        var inputStr: String? = null
        /**
         * The progress dialog that the reply callbacks close once a response or failure arrives.
         */
        var customDialog: AlertDialog? = null

        @Deprecated("Deprecated in Java")
        override fun onPreExecute() {
            super.onPreExecute()
            // The JSON is built here, on the UI thread, from the str_ values, before any
            // background work.
            inputStr = prepareCateringOrderJson()
            val dialogBuilder =
                if (context != null) AlertDialog.Builder(
                    context
                ) else null
            val layoutView: View
            val inflater = layoutInflater
            if (LanguagePreferences(this@CateringOrderActivity).Language().equals("En")) {
                layoutView = inflater.inflate(R.layout.progress_bar_alert, null)
            } else {
                layoutView = inflater.inflate(R.layout.progress_bar_alert_ar, null)
            }
            // setCancelable(false) stops the user from dismissing the progress dialog by hand;
            // only the callbacks close it.
            dialogBuilder!!.setView(layoutView)
            dialogBuilder.setCancelable(false)
            customDialog = dialogBuilder.create()
            // show() throws BadTokenException if the activity window is no longer valid; the error
            // is logged and the sizing steps below still run.
            try {
                customDialog!!.show()
            } catch (e: WindowManager.BadTokenException) {
                Log.e("WindowManagerBad ", e.toString())
            }
            val layoutParams = WindowManager.LayoutParams()
            val window = customDialog!!.window
            window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            layoutParams.copyFrom(window.attributes)
            val display =
                windowManager.defaultDisplay
            val size = Point()
            display.getSize(size)
            // The dialog width is 45% of the screen width, so a 1080-pixel-wide screen gives (1080
            // * 0.45).toInt() = 486 pixels, and the height wraps its content.
            layoutParams.width = (size.x * 0.45).toInt()
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
            window.attributes = layoutParams
        }

        @Deprecated("Deprecated in Java")
        override fun doInBackground(vararg p1: String?): String? {
            val apiService = ApiClient.client!!.create(
                APIInterface::class.java
            )
            // Posts inputStr with the application/json media type.
            val call = apiService.getcateringorder(
                inputStr!!.toRequestBody(
                    "application/json".toMediaTypeOrNull()
                )
            )
            // enqueue makes the call asynchronous; doInBackground has nothing to wait for and
            // returns null below.
            call!!.enqueue(object : Callback<LogoutList> {
                override fun onResponse(
                    call: Call<LogoutList>,
                    response: Response<LogoutList>
                ) {
                    // A successful HTTP reply is then split on the body's status flag: true logs
                    // the analytics event, shows the server message and closes the screen, and
                    // false shows the server message in an alert.
                    if (response.isSuccessful) {
                        val registerList = response.body()!!
                        if (registerList.status) {
                            try {
                                // A signed-in user is reported to AppsFlyer as the user id passed
                                // through Constants.encryptMsg and Base64 (NO_WRAP, so no line
                                // breaks); a guest is reported as 0, and any failure while logging
                                // is ignored.
                                val myMap: MutableMap<String, Any> = HashMap()
                                if (UserPreferences(this@CateringOrderActivity).checkLoginStatus()) {
                                    val encodedBytes2 = Base64.encodeToString(
                                        Constants.encryptMsg(
                                            UserPreferences(this@CateringOrderActivity).userId()!!
                                                .toString()
                                        ), Base64.NO_WRAP
                                    )
                                    myMap["af_customer_user_id"] = encodedBytes2
                                } else {
                                    myMap["af_customer_user_id"] = 0
                                }
                                AppsFlyerLib.getInstance().logEvent(
                                    this@CateringOrderActivity,
                                    "Af_submit_catering_form", myMap
                                )
                            } catch (e: Exception) {
                            }
                            try {
                                if (LanguagePreferences(this@CateringOrderActivity).Language()
                                        .equals("En")
                                ) {
                                    // Shows the server's message in the current language before
                                    // finish() closes the screen.
                                    Toast.makeText(
                                        this@CateringOrderActivity,
                                        registerList.messageEn,
                                        Toast.LENGTH_SHORT
                                    )
                                        .show()
                                } else {
                                    Toast.makeText(
                                        this@CateringOrderActivity,
                                        registerList.messageAr,
                                        Toast.LENGTH_SHORT
                                    )
                                        .show()
                                }
                                finish()
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                            if (customDialog != null) {
                                customDialog!!.dismiss()
                            }
                        } else {
                            // When status is false the screen stays open and the server's message
                            // is shown in a one-button alert.
                            if (LanguagePreferences(this@CateringOrderActivity).Language().equals("En", true)) {
                                Constants.showOneButtonAlertDialog(registerList.messageEn,
                                    resources.getString(R.string.app_name),
                                    resources.getString(R.string.ok),this@CateringOrderActivity)
                            } else {
                                Constants.showOneButtonAlertDialog(registerList.messageAr,
                                    resources.getString(R.string.app_name_ar),
                                    resources.getString(R.string.ok_ar),this@CateringOrderActivity)
                            }
                        }
                    } else if (response.code() == 403) {
                        //API error code for invalid token
                        val status =
                            NetworkUtil.getConnectivityStatusString(this@CateringOrderActivity)
                        if (!status.equals("Not connected to Internet", ignoreCase = true)) {
                            // On a 403 reply, RefreshTokenApi renews the tokens and, if that
                            // works, sends this request again through serviceCall().
                            RefreshTokenApi().execute()
                        } else {
                            if (LanguagePreferences(this@CateringOrderActivity).Language().equals("En", true)) {
                                Toast.makeText(
                                    this@CateringOrderActivity,
                                    R.string.str_connection_error,
                                    Toast.LENGTH_SHORT
                                ).show()
                            } else {
                                Toast.makeText(
                                    this@CateringOrderActivity,
                                    R.string.str_connection_error_ar,
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                        }
                    } else if (response.code() == 401) {
                        // On a 401 reply, LogoutAsyncTask takes over.
                        LogoutAsyncTask(this@CateringOrderActivity).execute()
                    } else {
                        // Any other HTTP code is reported as the server being out of reach.
                        Log.i("TAG", "onrespon: ")
                        if (LanguagePreferences(this@CateringOrderActivity).Language().equals("En", true)) {
                            Toast.makeText(this@CateringOrderActivity, R.string.cannot_reach_server, Toast.LENGTH_SHORT).show()
                        }
                        else{
                            Toast.makeText(this@CateringOrderActivity, R.string.cannot_reach_server_ar, Toast.LENGTH_SHORT).show()
                        }
                    }
                    // Reached on every response branch, so the progress dialog closes whatever the
                    // outcome.
                    if (customDialog != null) {
                        customDialog!!.dismiss()
                    }
                }

                // On a transport failure the connectivity status decides the message: offline
                // gives the connection error, otherwise the server cannot be reached; the dialog
                // is closed in both cases.
                override fun onFailure(call: Call<LogoutList>, t: Throwable) {
                    val status =
                        NetworkUtil.getConnectivityStatusString(this@CateringOrderActivity)
                    if (status.equals("Not connected to Internet", ignoreCase = true)) {
                        if (LanguagePreferences(this@CateringOrderActivity).Language().equals("En", true)) {
                            Toast.makeText(
                                this@CateringOrderActivity,
                                R.string.str_connection_error,
                                Toast.LENGTH_SHORT
                            ).show()
                        } else {
                            Toast.makeText(
                                this@CateringOrderActivity,
                                R.string.str_connection_error_ar,
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    } else {
                        if (LanguagePreferences(this@CateringOrderActivity).Language().equals("En", true)) {
                            Toast.makeText(
                                this@CateringOrderActivity,
                                R.string.cannot_reach_server,
                                Toast.LENGTH_SHORT
                            ).show()
                        } else {
                            Toast.makeText(
                                this@CateringOrderActivity,
                                R.string.cannot_reach_server_ar,
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                    Log.i("TAG", "onFailure: $t")
                    if (customDialog != null) {
                        customDialog!!.dismiss()
                    }
                }
            })
            // The task result is unused; all outcomes are handled in the callbacks above.
            return null
        }
    }
    /**
     * Renews the login tokens after a 403; on success it stores both tokens and calls
     * serviceCall(), so the catering request is sent again.
     */
    inner class RefreshTokenApi() :
        AsyncTask<String?, Int?, String?>() {
        var inputStr: String? = null
        var customDialog: AlertDialog? = null

        @Deprecated("Deprecated in Java")
        override fun onPreExecute() {
            super.onPreExecute()
            inputStr = prepareRefreshTokenJson()
            // Any error while building or showing the dialog is swallowed, leaving customDialog
            // null and the dismiss checks below skipping it.
            try {
                val dialogBuilder =
                    if (context != null) AlertDialog.Builder(
                        context
                    ) else null
                val layoutView: View
                val inflater = layoutInflater
                if (LanguagePreferences(this@CateringOrderActivity).Language().equals("En")) {
                    layoutView = inflater.inflate(R.layout.progress_bar_alert, null)
                } else {
                    layoutView = inflater.inflate(R.layout.progress_bar_alert_ar, null)
                }
                dialogBuilder!!.setView(layoutView)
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
                val display =
                    windowManager.defaultDisplay
                val size = Point()
                display.getSize(size)
                layoutParams.width = (size.x * 0.45).toInt()
                layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
                window.attributes = layoutParams
            } catch (e: Exception) {
            }
        }

        @Deprecated("Deprecated in Java")
        override fun doInBackground(vararg p1: String?): String? {
            val apiService = ApiClient.client!!.create(
                APIInterface::class.java
            )
            // If no refresh token is stored, the progress dialog from onPreExecute is dismissed
            // and no refresh request is sent.
            val refreshToken = UserPreferences(this@CateringOrderActivity).refreshToken() ?: run {
                runOnUiThread { customDialog?.dismiss() }
                return null
            }
            // The stored refresh token goes as its own argument, with the empty JSON object as the
            // body.
            val call = apiService.getRefreshToken(
                refreshToken, inputStr!!.toRequestBody("application/json".toMediaTypeOrNull())
            )
            call!!.enqueue(object : Callback<RefreshTokenList?> {
                override fun onResponse(
                    call: Call<RefreshTokenList?>,
                    response: Response<RefreshTokenList?>
                ) {
                    if (response.isSuccessful) {
                        val registerList = response.body()!!
                        // Both new tokens must be present; a null at either !! is swallowed by the
                        // empty catch, and the order is then not resent.
                        if (registerList.status) {
                            try {
                                // The tokens are saved before serviceCall(), so the repeated
                                // request is made with the new tokens.
                                UserPreferences(this@CateringOrderActivity).TokenData(
                                    registerList.data!!.refreshToken!!,
                                    registerList.data!!.authToken!!
                                )
                                serviceCall()
                            } catch (e: Exception) {
                            }
                        }
                    } else {
                        Log.i("TAG", "onrespon: ")
                        try {
                            // A 401 during refresh starts LogoutAsyncTask; other codes show the
                            // server-unreachable message.
                            if (response.code() == 401) {
                                LogoutAsyncTask(this@CateringOrderActivity).execute()
                            } else {
                                if (LanguagePreferences(context).Language().equals("En", true)) {
                                    Toast.makeText(
                                        this@CateringOrderActivity,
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
                    // Closes the progress dialog after any response, including a status of false,
                    // which shows no message.
                    if (customDialog != null) {
                        customDialog!!.dismiss()
                    }
                }

                // Picks the same offline or unreachable message as CateringOrderApi, with errors
                // while showing it swallowed, then closes the dialog.
                override fun onFailure(call: Call<RefreshTokenList?>, t: Throwable) {
                    try {
                        val status =
                            NetworkUtil.getConnectivityStatusString(this@CateringOrderActivity)
                        if (status.equals("Not connected to Internet", ignoreCase = true)) {
                            if (LanguagePreferences(context).Language().equals("En", true)) {
                                Toast.makeText(
                                    this@CateringOrderActivity,
                                    R.string.str_connection_error, Toast.LENGTH_SHORT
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
                                    this@CateringOrderActivity,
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
                    Log.i("TAG", "onFailure: $t")
                    if (customDialog != null) {
                        customDialog!!.dismiss()
                    }
                }
            })
            // As in CateringOrderApi, the result is unused because the queued callbacks handle
            // every outcome.
            return null
        }
    }
}
