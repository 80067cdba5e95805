/*
 * Shows a bottom sheet where the user enters and confirms a new password, then sends it with the
 * OTP and device details to the reset-password endpoint. The caller must put "mobile" and
 * "enteredOTP" into the arguments bundle before the view is created. onClick runs validations()
 * first, which fills strPassword. Only then does RestPasswordApi run prepareRestPasswordJson() and
 * enqueue the call. A verified success stores tokens, profile, store, cart totals and theme, marks
 * the user signed in, sets ForgotPasswordActivity.isResetSuccessful and dismisses the sheet. A 403
 * runs RefreshTokenApi, which saves new tokens and repeats the reset through serviceCall(). A 401
 * starts LogoutAsyncTask.
 */
package com.cs.bakeryco.Dialogs

import android.content.SharedPreferences
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.Point
import android.graphics.drawable.ColorDrawable
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.util.Base64
import android.util.DisplayMetrics
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout

import com.cs.bakeryco.Activities.SplashScreenActivity
import com.cs.bakeryco.BasicApplication
import com.cs.bakeryco.Constants
import com.cs.bakeryco.Models.RefreshTokenList
import com.cs.bakeryco.Models.ResetPasswordList
import com.cs.bakeryco.R
import com.cs.bakeryco.Rest.APIInterface
import com.cs.bakeryco.Rest.ApiClient
import com.cs.bakeryco.Utils.LanguagePreferences
import com.cs.bakeryco.Utils.UserPreferences
import com.cs.bakeryco.Utils.afterTextChanged
import com.cs.bakeryco.Widgets.NetworkUtil
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.textfield.TextInputLayout

import java.util.HashMap
import java.util.Locale
import java.util.TimeZone

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody

import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import com.appsflyer.AppsFlyerLib
import com.cs.bakeryco.Activities.ForgotPasswordActivity
import com.cs.bakeryco.Widgets.LogoutAsyncTask

/**
 * Implements View.OnClickListener so the submit button can use this fragment as its listener. The
 * cancel icon uses a lambda instead.
 */
class ResetPasswordDialog :  BottomSheetDialogFragment(),View.OnClickListener {

    /**
     * Shared log tag for every Log.i call here, including those inside both inner AsyncTask
     * classes.
     */
    private val TAG = "TAG"
    lateinit var main_layout: ConstraintLayout
    var inputLayoutPassword: TextInputLayout? = null
    var inputLayoutConfirmPassword: TextInputLayout? = null
    var inputPassword: EditText? = null
    var inputConfirmPassword: EditText? = null
    /**
     * strPassword and strConfirmPassword are filled only by validations().
     * prepareRestPasswordJson() and the retry in serviceCall() read strPassword, so a validation
     * pass must happen before any request.
     */
    var strPassword: String? = null
    var strConfirmPassword: String? = null

    var img_cancel: ImageView? = null
    var buttonSubmit: Button? = null
    var buttonVerify: Button? = null

    var strMobile: String? = null
    /**
     * The value is sent as the "OTP" field of the reset request. If the argument is missing,
     * getString gives null, and JSONObject.put with a null value leaves the key out of the body.
     */
    var enteredOTP: String? = null

    var rootView: View? = null

    var userPrefs: SharedPreferences? = null
    var userPrefEditor: SharedPreferences.Editor? = null
    var language: String? = null
    var languagePrefs: SharedPreferences? = null
    var response: String? = null

    companion object {
        /**
         * Returns an instance with no arguments. The caller still has to set a bundle, because
         * requireArguments() in onCreateView throws IllegalStateException when none is present.
         */
        fun newInstance(): ResetPasswordDialog {
            return ResetPasswordDialog()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // "En" in any letter case picks the English layout, and every other value picks the Arabic
        // one. Both layouts must define the same view ids, because the same findViewById casts
        // follow.
        if (LanguagePreferences(activity).Language().equals("En", ignoreCase = true)) {
            rootView = inflater.inflate(R.layout.dialog_reset_password, container, false)
        } else {
            rootView = inflater.inflate(R.layout.dialog_reset_password_ar, container, false)
        }

        // Sizing waits for the show event, so setupFullHeight looks up the sheet container of the
        // dialog as it is displayed.
        dialog!!.setOnShowListener { dialog ->
            setupFullHeight(dialog as BottomSheetDialog)
        }
        // Panning, rather than resizing, keeps the full-height sheet from being shrunk when the
        // keyboard opens.
        dialog!!.window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)

        // requireArguments() throws if no bundle was set. A missing key only yields null.
        strMobile = requireArguments().getString("mobile")
        enteredOTP = requireArguments().getString("enteredOTP")

        img_cancel = rootView!!.findViewById<View>(R.id.img_cancel) as ImageView
        main_layout = rootView!!.findViewById<View>(R.id.main_layout) as ConstraintLayout
        inputLayoutPassword = rootView!!.findViewById<View>(R.id.layout_new_password) as TextInputLayout
        inputLayoutConfirmPassword = rootView!!.findViewById<View>(R.id.layout_confirm_password) as TextInputLayout
        inputPassword = rootView!!.findViewById<View>(R.id.reset_input_password) as EditText
        inputConfirmPassword = rootView!!.findViewById<View>(R.id.reset_input_retype_password) as EditText
        buttonSubmit = rootView!!.findViewById<View>(R.id.reset_submit_button) as Button

        // The watchers dereference inputPassword and inputConfirmPassword, so this call must come
        // after those views are found.
        addtextwatcher()

        img_cancel!!.setOnClickListener {
            dialog!!.dismiss()
        }

        // Routes submit taps to onClick, which dispatches on the view id.
        buttonSubmit!!.setOnClickListener(this)

        return rootView
    }

    override fun onActivityCreated(arg0: Bundle?) {
        super.onActivityCreated(arg0)
    }

    override fun onClick(v: View) {
        when (v.id) {

            // The request starts only when validations() returns true. That call also stores the
            // typed values in strPassword and strConfirmPassword.
            R.id.reset_submit_button -> if (validations()) {
                // Connectivity is judged by comparing NetworkUtil's status text. When it matches
                // the offline text, a toast is shown and no task starts.
                if (NetworkUtil.getConnectivityStatusString(activity)!!.equals("Not connected to Internet", ignoreCase = true)) {
                    if (LanguagePreferences(activity).Language().equals("En", ignoreCase = true)) {
                        Toast.makeText(activity, R.string.str_connection_error, Toast.LENGTH_SHORT).show()
                    } else {
                        Toast.makeText(activity, R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
                    }
                } else {
                    // A new task object is created on each tap, because an AsyncTask instance can
                    // be executed only once.
                    RestPasswordApi().execute()
                }
            }

        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure: password empty, password length,
     * confirmation empty, confirmation length, then equality. A failure shows a one-button alert
     * in the current language, moves focus to the offending field and returns false. For example,
     * "ab" fails the length check, while "abc" against "abd" passes both length checks and fails
     * the equality check.
     */
    private fun validations(): Boolean {

        strPassword = inputPassword!!.text.toString()
        strConfirmPassword = inputConfirmPassword!!.text.toString()

        if (strPassword!!.isEmpty()) {

            if (LanguagePreferences(activity).Language().equals("En", ignoreCase = true)) {
                Constants.showOneButtonAlertDialog(BasicApplication.context!!.resources.getString(R.string.signup_msg_enter_password), resources.getString(R.string.app_name), resources.getString(R.string.ok), requireActivity())
            } else {
                Constants.showOneButtonAlertDialog(BasicApplication.context!!.resources.getString(R.string.signup_msg_enter_password_ar), resources.getString(R.string.app_name_ar), resources.getString(R.string.ok_ar), requireActivity())
            }
            Constants.requestEditTextFocus(inputPassword!!, requireActivity())

            return false
        } else if (strPassword!!.length < 3 || strPassword!!.length > 50) {

            if (LanguagePreferences(activity).Language().equals("En", ignoreCase = true)) {
                Constants.showOneButtonAlertDialog(resources.getString(R.string.signup_msg_invalid_password), resources.getString(R.string.app_name), resources.getString(R.string.ok), requireActivity())
            } else {
                Constants.showOneButtonAlertDialog(resources.getString(R.string.signup_msg_invalid_password_ar), resources.getString(R.string.app_name_ar), resources.getString(R.string.ok_ar), requireActivity())
            }
            Constants.requestEditTextFocus(inputPassword!!, requireActivity())

            return false
        }
        else if (strConfirmPassword!!.isEmpty()) {

            if (LanguagePreferences(activity).Language().equals("En", ignoreCase = true)) {
                Constants.showOneButtonAlertDialog(resources.getString(R.string.signup_msg_enter_password), resources.getString(R.string.app_name), resources.getString(R.string.ok), requireActivity())
            } else {
                Constants.showOneButtonAlertDialog(resources.getString(R.string.signup_msg_enter_password_ar), resources.getString(R.string.app_name_ar), resources.getString(R.string.ok_ar), requireActivity())
            }
            Constants.requestEditTextFocus(inputConfirmPassword!!, requireActivity())

            return false
        } else if (strConfirmPassword!!.length < 3 || strConfirmPassword!!.length > 50) {

            if (LanguagePreferences(activity).Language().equals("En", ignoreCase = true)) {
                Constants.showOneButtonAlertDialog(resources.getString(R.string.signup_msg_invalid_password), resources.getString(R.string.app_name), resources.getString(R.string.ok), requireActivity())
            } else {
                Constants.showOneButtonAlertDialog(resources.getString(R.string.signup_msg_invalid_password_ar), resources.getString(R.string.app_name_ar), resources.getString(R.string.ok_ar), requireActivity())
            }
            Constants.requestEditTextFocus(inputConfirmPassword!!, requireActivity())

            return false
        }else if (strPassword != strConfirmPassword) {

            if (LanguagePreferences(activity).Language().equals("En", ignoreCase = true)) {
                Constants.showOneButtonAlertDialog(resources.getString(R.string.signup_msg_confirm_password), resources.getString(R.string.app_name), resources.getString(R.string.ok), requireActivity())
            } else {
                Constants.showOneButtonAlertDialog(resources.getString(R.string.signup_msg_confirm_password_ar), resources.getString(R.string.app_name_ar), resources.getString(R.string.ok_ar), requireActivity())
            }
            Constants.requestEditTextFocus(inputConfirmPassword!!, requireActivity())

            return false
        }
        return true
    }

    /**
     * Clears the error state on both layouts together. Editing either field therefore also removes
     * an error shown on the other.
     */
    private fun clearErrors() {
        inputLayoutPassword!!.isErrorEnabled = false
        inputLayoutConfirmPassword!!.isErrorEnabled = false
    }

    /**
     * Gives live feedback only for the upper limit. Typing a 51st character sets the error, and
     * deleting back to 50 clears it through clearErrors(). The minimum length and matching are
     * checked only on submit.
     */
    fun addtextwatcher() {

        inputPassword!!.afterTextChanged {
            clearErrors()
            if (inputPassword!!.length() > 50) {

                if (LanguagePreferences(activity).Language().equals("En", ignoreCase = true)) {
                    inputLayoutPassword!!.error = resources.getString(R.string.signup_msg_invalid_password)
                } else {
                    inputLayoutPassword!!.error = resources.getString(R.string.signup_msg_invalid_password_ar)
                }
            }
        }

        inputConfirmPassword!!.afterTextChanged {
            clearErrors()
            if (inputConfirmPassword!!.length() > 50) {

                if (LanguagePreferences(activity).Language().equals("En", ignoreCase = true)) {
                    inputLayoutConfirmPassword!!.error = resources.getString(R.string.signup_msg_invalid_password)
                } else {
                    inputLayoutConfirmPassword!!.error = resources.getString(R.string.signup_msg_invalid_password_ar)
                }
            }
        }
    }

    /**
     * Runs one reset request. onPreExecute builds the body and shows a progress dialog,
     * doInBackground enqueues the call, and the Retrofit callbacks handle the outcome and dismiss
     * the progress dialog.
     */
    inner class RestPasswordApi : AsyncTask<String, Int, String>() {
        var inputStr: String? = null
        var customDialog: androidx.appcompat.app.AlertDialog? = null

        override fun onPreExecute() {
            super.onPreExecute()

            // The body is built here, on the thread that called execute(), from strPassword and
            // enteredOTP as they are at that moment.
            inputStr = prepareRestPasswordJson()
            val alertadd = context?.let { androidx.appcompat.app.AlertDialog.Builder(it) }
            val factory = this@ResetPasswordDialog.layoutInflater
            // This language check is case-sensitive, so only exactly "En" selects the English
            // progress layout.
            val progress_bar_view = factory.inflate(if (LanguagePreferences(activity).Language().equals("En", ignoreCase = false)) R.layout.progress_bar_alert else R.layout.progress_bar_alert_ar, null)
            alertadd!!.setView(progress_bar_view)
            alertadd.setCancelable(false)
            customDialog = alertadd.create()
            // A BadTokenException from show() is logged instead of propagating. The sizing code
            // below still runs on the dialog's window.
            try {
                customDialog!!.show()
            } catch (e: WindowManager.BadTokenException) {
                Log.e("WindowManagerBad ", e.toString())
            }

            val lp = WindowManager.LayoutParams()
            val window = customDialog!!.window
            window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            lp.copyFrom(window.attributes)
            val display = activity!!.windowManager.defaultDisplay
            val size = Point()
            display.getSize(size)
            val screenWidth = size.x

            // The progress dialog is 45% of the screen width, truncated. For example, a width of
            // 1080 px gives 486.0, which becomes 486.
            val d = screenWidth * 0.45
            lp.width = d.toInt()
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT
            window.attributes = lp

        }

        /**
         * Only builds and enqueues the call, then returns null at once. All results are handled in
         * the callback objects, so onPostExecute has nothing to do and the progress dialog is
         * closed from the callbacks.
         */
        override fun doInBackground(vararg params: String): String? {
            val apiService = ApiClient.getClient()!!.create(APIInterface::class.java)
            val call = apiService.getResetPass(RequestBody.create("application/json".toMediaTypeOrNull(), inputStr!!))

            // The request body is sent as application/json, using the string prepared in
            // onPreExecute.
            call!!.enqueue(object : Callback<ResetPasswordList> {
                override fun onResponse(call: Call<ResetPasswordList>, response: Response<ResetPasswordList>) {
                    if (response.isSuccessful) {
                        val responses = response.body()
                        // A false status shows the server's own message in an alert. A true status
                        // continues only when data.isVerified is true.
                        if (responses!!.status!!) {
                            try {
                                // When isVerified is false, nothing is stored, no message is
                                // shown, and the sheet stays open. Only the progress dialog is
                                // dismissed, further down.
                                if (responses.data!!.isVerified!!) {
                                    // Tokens are saved before profile, store and cart data. A
                                    // later exception in this block leaves the tokens stored but
                                    // skips the remaining steps.
                                    UserPreferences(requireActivity()).TokenData(responses.data!!.refreshToken!!, responses.data!!.authToken!!)
                                    UserPreferences(requireActivity()).saveUserData(true, responses.data!!.id, responses.data!!.fullName!!, responses.data!!.nickName ?: "", responses.data!!.email ?: "", responses.data!!.mobile!!, responses.data!!.countryCode!!)
                                    UserPreferences(requireActivity()).profileImageData(responses.data!!.profilePic ?: "")
                                    LanguagePreferences(context).StoreDetailsData(responses.data!!.storeId, responses.data!!.storeNameEn, responses.data!!.storeNameAr)
                                    // The analytics event has its own empty catch, so a failure
                                    // there does not stop the cart, theme and sign-in steps that
                                    // follow.
                                    try {
                                        val event_values = HashMap<String, Any>()
                                        val customerId = UserPreferences(requireActivity()).userId()
                                        // The stored user id is encrypted with
                                        // Constants.encryptMsg and Base64-encoded with NO_WRAP, so
                                        // the value has no line breaks.
                                        event_values["af_customer_user_id"] = Base64.encodeToString(Constants.encryptMsg(customerId!!.toString()), Base64.NO_WRAP)
                                        event_values["DeviceToke"] = SplashScreenActivity.regId
                                        AppsFlyerLib.getInstance().logEvent(requireActivity(), "af_login", event_values)

                                    } catch (e: Exception) {
                                    }
                                    // The total count adds the parsed cartItemsQuantity string to
                                    // subItemQty. For example, "3" and 2 give 5. Text that is not
                                    // numeric throws NumberFormatException, which the outer catch
                                    // takes, so sign-in and dismissal are skipped.
                                    LanguagePreferences(context).CartCountDetailsData(Integer.parseInt(responses.data!!.cartItemsQuantity!!) + responses.data!!.subItemQty!!.toInt())
                                    // The total price adds both subtotals. For example, 40.5 +
                                    // 10.0 is stored as 50.5f. The four calls below store the
                                    // parts separately.
                                    LanguagePreferences(context).CartPriceDetailsData((responses.data!!.totalPrice!! + responses.data!!.subTotalPrice!!).toFloat())
                                    LanguagePreferences(context).NonSubCartCountDetailsData(Integer.parseInt(responses.data!!.cartItemsQuantity!!))
                                    LanguagePreferences(context).NonSubCartPriceDetailsData(responses.data!!.totalPrice!!.toFloat())
                                    LanguagePreferences(context).SubCartCountDetailsData(responses.data!!.subItemQty!!.toInt())
                                    LanguagePreferences(context).SubCartPriceDetailsData(responses.data!!.subTotalPrice!!.toFloat())

                                    // The loop keeps the last index marked as default and the last
                                    // index marked as selected. For themes [A selected, B default,
                                    // C default], isDefault is 2 and isSelect is 0, so C is
                                    // applied. A default theme wins over a selected one, and the
                                    // first theme is used when neither flag is set anywhere.
                                    var isDefault = -1
                                    var isSelect = -1
                                    for (i in 0 until responses.data!!.themes!!.size) {
                                        if (responses.data!!.themes!![i].defaultSelection == true) {
                                            isDefault = i
                                        }
                                        if (responses.data!!.themes!![i].isSelected == true) {
                                            isSelect = i
                                        }
                                    }
                                    if (isDefault != -1) {
                                        UserPreferences(activity).themeColorData(true, responses.data!!.themes!![isDefault].foregroundColor!!, responses.data!!.themes!![isDefault].backgroundColor!!, responses.data!!.themes!![isDefault].themeName!!, responses.data!!.themes!![isDefault].textColor!!, responses.data!!.themes!![isDefault].appBackgroundImg!!, responses.data!!.themes!![isDefault].tabBarColor!!)
                                    } else if (isSelect != -1) {
                                        UserPreferences(activity).themeColorData(true, responses.data!!.themes!![isSelect].foregroundColor!!, responses.data!!.themes!![isSelect].backgroundColor!!, responses.data!!.themes!![isSelect].themeName!!, responses.data!!.themes!![isSelect].textColor!!, responses.data!!.themes!![isSelect].appBackgroundImg!!, responses.data!!.themes!![isSelect].tabBarColor!!)
                                    } else {
                                        // With an empty theme list, no theme is written and the
                                        // stored theme values stay as they were.
                                        if (responses.data!!.themes!!.size != 0) {
                                            UserPreferences(activity).themeColorData(true, responses.data!!.themes!![0].foregroundColor!!, responses.data!!.themes!![0].backgroundColor!!, responses.data!!.themes!![0].themeName!!, responses.data!!.themes!![0].textColor!!, responses.data!!.themes!![0].appBackgroundImg!!, responses.data!!.themes!![0].tabBarColor!!)
                                        }
                                    }
                                    Log.i(TAG, "backgroundColor: " + UserPreferences(activity).backgroundColor())
                                    Log.i(TAG, "foregroundColor: " + UserPreferences(activity).foregroundColor())

                                    // Sets the global flag from whether the response carried any
                                    // themes at all, whichever branch above applied.
                                    if (responses.data!!.themes!!.size > 0) {
                                        Constants.themeAvailable = true
                                    } else {
                                        Constants.themeAvailable = false
                                    }
                                    // This check has no ignoreCase, so only exactly "En" shows the
                                    // English message.
                                    if (LanguagePreferences(activity).Language().equals("En")) {
                                        Toast.makeText(activity, responses.messageEn, Toast.LENGTH_SHORT).show()
                                    } else {
                                        Toast.makeText(activity, responses.messageAr, Toast.LENGTH_SHORT).show()
                                    }
                                    // These last three steps mark the user signed in, set the
                                    // companion flag on ForgotPasswordActivity and dismiss this
                                    // sheet. They run only when every earlier step in the try
                                    // block succeeded.
                                    LanguagePreferences(requireActivity()).SignIn(true)
                                    ForgotPasswordActivity.isResetSuccessful = true
                                    dialog!!.dismiss()
                                }

                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        } else {

                            if (LanguagePreferences(activity).Language().equals("En", ignoreCase = true)) {
                                Constants.showOneButtonAlertDialog(responses.messageEn, BasicApplication.context!!.resources.getString(R.string.app_name), BasicApplication.context!!.resources.getString(R.string.ok), activity!!)
                            } else {
                                Constants.showOneButtonAlertDialog(responses.messageAr, BasicApplication.context!!.resources.getString(R.string.app_name_ar), BasicApplication.context!!.resources.getString(R.string.ok_ar), activity!!)
                            }
                        }
                    } else {

                        // A 403 triggers a token refresh when online, and the refresh repeats the
                        // reset on success. A 401 logs the user out. Any other HTTP error shows
                        // the "cannot reach server" toast.
                        if (response.code() == 403) {
                            if (!NetworkUtil.getConnectivityStatusString(requireActivity()).equals("Not connected to Internet", ignoreCase = true)) {
                                RefreshTokenApi().execute()
                            } else {
                                if (LanguagePreferences(requireActivity()).Language().equals("En", ignoreCase = true)) {
                                    Toast.makeText(requireActivity(), R.string.str_connection_error, Toast.LENGTH_SHORT).show()
                                } else {
                                    Toast.makeText(requireActivity(), R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
                                }
                            }
                        } else if (response.code() == 401) {
                            LogoutAsyncTask(requireActivity()).execute()
                        } else {
                            Log.i(TAG, "onrespon: ")
                            if (LanguagePreferences(activity).Language().equals("En", ignoreCase = true)) {
                                Toast.makeText(activity, R.string.cannot_reach_server, Toast.LENGTH_SHORT).show()
                            } else {
                                Toast.makeText(activity, R.string.cannot_reach_server_ar, Toast.LENGTH_SHORT).show()
                            }
                        }
                    }
                    // Reached after every branch of onResponse that completes without throwing, so
                    // the progress dialog closes for success, server rejection and HTTP errors
                    // alike.
                    if (customDialog != null) {
                        customDialog!!.dismiss()
                    }
                }

                // The toast is chosen from the connectivity status at the moment of failure:
                // offline shows the connection error, and anything else shows "cannot reach
                // server".
                override fun onFailure(call: Call<ResetPasswordList>, t: Throwable) {

                    if (NetworkUtil.getConnectivityStatusString(activity).equals("Not connected to Internet", ignoreCase = true)) {
                        if (LanguagePreferences(activity).Language().equals("En", ignoreCase = true)) {
                            Toast.makeText(activity, R.string.str_connection_error, Toast.LENGTH_SHORT).show()
                        } else {
                            Toast.makeText(activity, R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
                        }
                    } else {
                        if (LanguagePreferences(activity).Language().equals("En", ignoreCase = true)) {
                            Toast.makeText(activity, R.string.cannot_reach_server, Toast.LENGTH_SHORT).show()
                        } else {
                            Toast.makeText(activity, R.string.cannot_reach_server_ar, Toast.LENGTH_SHORT).show()
                        }
                    }
                    Log.i(TAG, "onFailure: $t")
                    if (customDialog != null) {
                        customDialog!!.dismiss()
                    }
                }
            })
            // The null result is not used anywhere.
            return null
        }
    }

    /**
     * Builds the reset request body. "DeviceInfo" is added as the string form of a nested JSON
     * object, not as an object, so the server receives it as escaped text.
     */
    private fun prepareRestPasswordJson(): String {
        val jsonObj = JSONObject()
        try {
            val release = Build.VERSION.RELEASE
            val sdkVersion = Build.VERSION.SDK_INT
            // The name combines manufacturer, model and release with the name of the field at
            // index SDK_INT in the public fields of Build.VERSION_CODES.
            val deviceName = Build.MANUFACTURER + " " + Build.MODEL + " " + Build.VERSION.RELEASE + " " + Build.VERSION_CODES::class.java.fields[Build.VERSION.SDK_INT].name

            var pInfo: PackageInfo? = null
            try {
                // Looks up this app's own package to read its versionName for the "AppVersion"
                // entry.
                pInfo = requireActivity().packageManager.getPackageInfo(requireActivity().packageName, 0)
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }

            val versionName = pInfo!!.versionName!!

            val tz = TimeZone.getDefault()
            // getDisplayName(false, SHORT) gives the short name for standard time, without
            // daylight saving. tz.id gives the region identifier.
            val timeZone = tz.getDisplayName(false, TimeZone.SHORT)
            val timeZoneRegion = tz.id

            val objdevinfo = JSONObject()
            objdevinfo.put("devicetoken", SplashScreenActivity.regId)
            objdevinfo.put("applang", LanguagePreferences(requireActivity()).Language())
            objdevinfo.put("OSversion", "Android($release)")
            objdevinfo.put("SDKversion", sdkVersion)
            objdevinfo.put("Modelname", deviceName)
            objdevinfo.put("deivcelanguage", Locale.getDefault().displayLanguage)
            objdevinfo.put("AppVersion", "Android($versionName)")
            objdevinfo.put("TimeZone", timeZone)
            objdevinfo.put("TimeZoneRegion", timeZoneRegion)

            val objdevinfostr = objdevinfo.toString()

            jsonObj.put("UserId", UserPreferences(activity).userId())
            // The new password is encrypted with Constants.encryptMsg and then Base64-encoded with
            // DEFAULT flags, which allows line breaks in longer output. The user id above uses
            // NO_WRAP.
            jsonObj.put("NewPassword", Base64.encodeToString(Constants.encryptMsg(strPassword!!), Base64.DEFAULT))
            jsonObj.put("OTP", enteredOTP)
            jsonObj.put("DeviceInfo", objdevinfo.toString())
            jsonObj.put("DeviceToken", SplashScreenActivity.regId)
            jsonObj.put("Language", LanguagePreferences(requireActivity()).Language())
            // "RequestBy" is always the integer 2 in this body.
            jsonObj.put("RequestBy", 2)

        } catch (e: JSONException) {
            e.printStackTrace()
        }

        // The request carries the OTP and the new password, so its body is not logged
        Log.i(TAG, "prepareRestPasswordJson: request prepared")
        return jsonObj.toString()
    }




    /**
     * Re-sends the reset request after a token refresh. It skips validations() and reuses the
     * strPassword captured on the last submit, but it repeats the offline check.
     */
    fun serviceCall() {
        if (NetworkUtil.getConnectivityStatusString(requireActivity()).equals("Not connected to Internet", ignoreCase = true)) {
            if (LanguagePreferences(context).Language().equals("En", ignoreCase = true)) {
                Toast.makeText(requireActivity(), R.string.str_connection_error, Toast.LENGTH_SHORT).show()

            } else {
                Toast.makeText(requireActivity(), R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
            }
        } else {
            RestPasswordApi().execute()
        }
    }

    /**
     * Refreshes the auth token when the reset call returns 403. It follows the same
     * enqueue-and-callback pattern as RestPasswordApi, with its own progress dialog.
     */
    inner class RefreshTokenApi : AsyncTask<String, Int, String>() {
        var inputStr: String? = null
        var customDialog: AlertDialog? = null

        override fun onPreExecute() {
            super.onPreExecute()

            // The body built here is an empty JSON object. The stored refresh token is passed to
            // the API as a separate argument.
            inputStr = prepareRefreshTokenJson()
            // The whole progress-dialog setup sits in a try with an empty catch, so any failure
            // there leaves customDialog possibly null and the request still goes out.
            try {
                val alertadd = context?.let { AlertDialog.Builder(it) }
                val factory = layoutInflater
                val progress_bar_view = factory.inflate(if (LanguagePreferences(requireActivity()).Language().equals("En", ignoreCase = false)) R.layout.progress_bar_alert else R.layout.progress_bar_alert_ar, null)
                alertadd!!.setView(progress_bar_view)
                alertadd.setCancelable(false)
                customDialog = alertadd.create()
                try {
                    customDialog!!.show()
                } catch (e: WindowManager.BadTokenException) {
                    Log.e("WindowManagerBad ", e.toString())
                }

                val lp = WindowManager.LayoutParams()
                val window = customDialog!!.window
                window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                lp.copyFrom(window.attributes)
                val display = requireActivity().windowManager.defaultDisplay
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
            val apiService = ApiClient.getClient()!!.create(APIInterface::class.java)
            // The !! on refreshToken() means a missing stored refresh token throws here, before
            // anything is enqueued.
            val call = apiService.getRefreshToken(UserPreferences(requireActivity()).refreshToken()!!, RequestBody.create("application/json".toMediaTypeOrNull(), inputStr!!))

            call!!.enqueue(object : Callback<RefreshTokenList> {
                override fun onResponse(call: Call<RefreshTokenList>, response: Response<RefreshTokenList>) {
                    if (response.isSuccessful) {
                        val responses = response.body()
                        // On a true status, the new tokens are stored and serviceCall() repeats
                        // the reset. A false status does nothing beyond dismissing the progress
                        // dialog.
                        if (responses!!.status!!) {
                            try {
                                UserPreferences(requireActivity()).TokenData(responses.data!!.refreshToken!!, responses.data!!.authToken!!)
                                serviceCall()
                            } catch (e: Exception) {
                            }
                        }
                    } else {
                        Log.i(TAG, "onrespon: ")
                        try {
                            // A 401 on refresh logs the user out. Any other HTTP error shows
                            // "cannot reach server". Exceptions here, for example from a detached
                            // fragment, are swallowed.
                            if (response.code() == 401) {
                                LogoutAsyncTask(requireActivity()).execute()
                            } else {
                                if (LanguagePreferences(context).Language().equals("En", ignoreCase = true)) {
                                    Toast.makeText(requireActivity(), R.string.cannot_reach_server, Toast.LENGTH_SHORT).show()
                                } else {
                                    Toast.makeText(context, R.string.cannot_reach_server_ar, Toast.LENGTH_SHORT).show()
                                }
                            }
                        } catch (e: Exception) {
                        }

                    }
                    // Closes the refresh progress dialog. serviceCall() may already have opened a
                    // new progress dialog for the repeated reset, and that one is separate.
                    if (customDialog != null) {
                        customDialog!!.dismiss()
                    }
                }

                // Mirrors RestPasswordApi.onFailure, but wraps the toasts in a try so a detached
                // fragment does not throw from requireActivity().
                override fun onFailure(call: Call<RefreshTokenList>, t: Throwable) {
                    try {
                        if (NetworkUtil.getConnectivityStatusString(requireActivity()).equals("Not connected to Internet", ignoreCase = true)) {
                            if (LanguagePreferences(context).Language().equals("En", ignoreCase = true)) {
                                Toast.makeText(requireActivity(), R.string.str_connection_error, Toast.LENGTH_SHORT).show()
                            } else {
                                Toast.makeText(context, R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
                            }
                        } else {
                            if (LanguagePreferences(context).Language().equals("En", ignoreCase = true)) {
                                Toast.makeText(requireActivity(), R.string.cannot_reach_server, Toast.LENGTH_SHORT).show()
                            } else {
                                Toast.makeText(context, R.string.cannot_reach_server_ar, Toast.LENGTH_SHORT).show()
                            }
                        }
                    } catch (e: Exception) {
                    }
                    Log.i(TAG, "onFailure: $t")
                    if (customDialog != null) {
                        customDialog!!.dismiss()
                    }
                }
            })
            return null
        }
    }

    /**
     * Always returns "{}". The refresh request carries its data in the token argument, not in this
     * body.
     */
    private fun prepareRefreshTokenJson(): String {
        val jsonObj = JSONObject()

        Log.i(TAG, "prepareRefreshTokenJson: $jsonObj")
        return jsonObj.toString()
    }


    /**
     * Makes the bottom sheet fill the window height and opens it fully expanded. It locates the
     * sheet through the Material library's design_bottom_sheet id.
     */
    private fun setupFullHeight(bottomSheetDialog: BottomSheetDialog) {
        val bottomSheet = bottomSheetDialog.findViewById<FrameLayout>(com.google.android.material.R.id.design_bottom_sheet)
        val behavior = BottomSheetBehavior.from(bottomSheet!!)
        val layoutParams = bottomSheet.layoutParams
        val windowHeight = windowHeight
        // If the sheet has no layout params yet, its height is left unchanged, but the expanded
        // state is still applied.
        if (layoutParams != null) {
            layoutParams.height = windowHeight
        }
        bottomSheet.layoutParams = layoutParams
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
    }

    /**
     * Reads the height in pixels of the activity's default display, for example 2340 on a
     * 1080x2340 screen. It throws through activity!! if the fragment is no longer attached.
     */
    private val windowHeight: Int
        get() {
            val displayMetrics = DisplayMetrics()
            activity!!.windowManager.defaultDisplay.getMetrics(displayMetrics)
            return displayMetrics.heightPixels
        }
}
