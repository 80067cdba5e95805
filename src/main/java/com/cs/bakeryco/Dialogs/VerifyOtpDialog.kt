/*
 * Shows a full-height bottom sheet where the user enters a four-character code and verifies it
 * with the server for a sign-up, sign-in or forgot-password flow, chosen by which tagged fragment
 * is visible. On creation it reads name, email, mobile and password from the arguments. It then
 * starts a two-minute countdown that keeps the resend button disabled, and starts the SMS
 * Retriever, whose receiver launches a consent screen for the incoming message. Verify and resend
 * each run an AsyncTask that shows a progress dialog and enqueues a Retrofit call. A 403 reply
 * records in resend_OTP which call failed and starts RefreshTokenApi, after which serviceCall
 * replays that call; a 401 logs the user out. A successful verify stores tokens and user details,
 * or hands forgot-password state to static fields, then closes the sheet. The language preference
 * picks English or Arabic layouts and strings throughout.
 */
package com.cs.bakeryco.Dialogs

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.graphics.Color
import android.graphics.Point
import android.graphics.drawable.ColorDrawable
import android.os.AsyncTask
import android.os.Bundle
import android.os.CountDownTimer
import android.util.DisplayMetrics
import android.util.Log
import android.view.Display
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleOwner

import com.cs.bakeryco.Activities.ForgotPasswordActivity
import com.cs.bakeryco.Activities.SignInActivity
import com.cs.bakeryco.Activities.SignUpActivity
import com.cs.bakeryco.BasicApplication
import com.cs.bakeryco.Constants
import com.cs.bakeryco.Models.RefreshTokenList
import com.cs.bakeryco.Models.ResendOTPList
import com.cs.bakeryco.Models.VerifyOTPList
import com.cs.bakeryco.R
import com.cs.bakeryco.Rest.APIInterface
import com.cs.bakeryco.Rest.ApiClient
import com.cs.bakeryco.Utils.LanguagePreferences
import com.cs.bakeryco.Utils.UserPreferences
import com.cs.bakeryco.Widgets.LogoutAsyncTask
import com.cs.bakeryco.Widgets.NetworkUtil
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.auth.api.phone.SmsRetrieverClient
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import com.google.android.gms.tasks.Task
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.mukesh.OtpView

import java.util.concurrent.TimeUnit

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody

import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Implements View.OnClickListener so that the verify, resend and edit-number clicks all go through
 * onClick, dispatched by view id.
 */
class VerifyOtpDialog : BottomSheetDialogFragment(), View.OnClickListener {

    /**
     * View references are filled in onCreateView from the inflated layout and stay null until
     * then; the timer callbacks and onResume dereference them with !!, so they depend on
     * onCreateView having run first.
     */
    var textMobileNumber: TextView? = null
    var textOtpTitle: TextView? = null
    var textBody1: TextView? = null
    var textBody2: TextView? = null
    var textBody3: TextView? = null
    var main_layout: ConstraintLayout?=null
    var img_cancel: ImageView? = null
    var otpView: OtpView? = null
    var buttonVerify: Button? = null
    var imgEditMobile: ImageView? = null

    /**
     * Filled from the fragment arguments; strMobile is shown in the header and sent as the Mobile
     * field when a new code is requested.
     */
    var strName: String? = null
    var strMobile: String? = null
    var strEmail: String? = null
    var strPassword: String? = null

    var response: String? = null
    var userPrefs: SharedPreferences? = null
    var userPrefEditor: SharedPreferences.Editor? = null
    var buttonResend: Button? = null
    var countDownTimer: CountDownTimer? = null

    /**
     * Tells serviceCall which request to replay after a token refresh: the 403 handler of
     * VerifyOTPApi sets it to false and that of ResendOTPApi sets it to true.
     */
    var resend_OTP = false
    /**
     * Flow flags set by onClick just before a verify request; the success handler checks mregister
     * before forgot_pass and treats every other case as sign-in.
     */
    var mregister = false
    var forgot_pass = false
    var mlogin = false

    var languagePrefs: SharedPreferences? = null
    var language: String? = null

    /**
     * Latest code reported by the OtpView listener. It starts empty, so tapping verify before the
     * view reports a code fails the four-character check and shows the alert.
     */
    var otpEntered: String = ""

    /**
     * Assigned once in onCreateView with either the English or the Arabic layout.
     */
    lateinit var rootView: View
    companion object {
        /**
         * Returns an instance without arguments. The caller must set a bundle with name, email,
         * mobile and password before showing it, because onCreateView calls requireArguments,
         * which throws IllegalStateException when none are set.
         */
        fun newInstance(): VerifyOtpDialog {
            return VerifyOtpDialog()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflate the layout for this fragment
        if (LanguagePreferences(activity).Language().equals("En",false)) {
            rootView = inflater.inflate(R.layout.dialog_verify_otp, container, false)
        }else{
            rootView = inflater.inflate(R.layout.dialog_verify_otp_ar, container, false)
        }
        // A BottomSheetDialogFragment creates its dialog before onCreateView, so the dialog is
        // available here. The height is adjusted in the show listener because the
        // design_bottom_sheet container is only present once the dialog is shown.
        val dialog = dialog
        dialog!!.setOnShowListener { dialogInterface ->
            val bottomSheetDialog = dialogInterface as BottomSheetDialog
            setupFullHeight(bottomSheetDialog)
        }
        // ADJUST_PAN moves the window up to keep the focused code field above the keyboard instead
        // of resizing the sheet.
        dialog.getWindow()!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)

        main_layout = rootView.findViewById<View>(R.id.main_layout) as ConstraintLayout
        textMobileNumber = rootView.findViewById<View>(R.id.otp_mobile_number) as TextView
        imgEditMobile = rootView.findViewById<View>(R.id.edit_mobile_number) as ImageView
        textOtpTitle = rootView.findViewById<View>(R.id.otp_title) as TextView
        textBody1 = rootView.findViewById<View>(R.id.otp_body1) as TextView
        textBody2 = rootView.findViewById<View>(R.id.otp_body2) as TextView
        textBody3 = rootView.findViewById<View>(R.id.otp_body3) as TextView
        img_cancel = rootView.findViewById<View>(R.id.img_cancel) as ImageView
        otpView = rootView.findViewById<View>(R.id.otp_view) as OtpView
        buttonVerify = rootView.findViewById<View>(R.id.button_verify_otp) as Button
        buttonResend = rootView.findViewById<View>(R.id.button_resend_otp) as Button

        // Each value is read by key; a missing key yields null rather than an error.
        strName=requireArguments().getString("name")
        strEmail=requireArguments().getString("email")
        strMobile=requireArguments().getString("mobile")
        strPassword=requireArguments().getString("password")

        // Country code, a space, then the number: if the code is +1 and the number is 5551234, the
        // header reads +1 5551234.
        textMobileNumber!!.text = Constants.country_Code + " " + strMobile

        // Resend starts disabled and dimmed to half opacity; the countdown's onFinish re-enables
        // it at full opacity after two minutes.
        buttonResend!!.isEnabled = false
        buttonResend!!.alpha = 0.5f

        setTimerForResend()

        // smsOTPCode is the platform autofill hint for one-time SMS codes, so an autofill service
        // can offer the received code for this field.
        otpView!!.setAutofillHints("smsOTPCode")
        // Starts SMS retrieval as soon as the sheet opens so that a message arriving while it is
        // open can be offered to the user; the receiver is removed in onDestroy.
        startListeningSms(requireActivity(),this)

        // The cancel icon cancels rather than dismisses, so any cancel listener on the dialog
        // runs.
        img_cancel!!.setOnClickListener { this@VerifyOtpDialog.dialog!!.cancel() }
        // The listener only records the code; verification waits for the verify button.
        otpView!!.setListener { otp -> otpEntered = otp }

        // The fragment itself handles these three clicks; see onClick for the dispatch.
        buttonVerify!!.setOnClickListener(this@VerifyOtpDialog)
        buttonResend!!.setOnClickListener(this@VerifyOtpDialog)
        imgEditMobile!!.setOnClickListener(this@VerifyOtpDialog)
        return rootView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }
 /**
  * Asks Play services to listen for one incoming SMS. The broadcast receiver is registered on the
  * activity only when that task succeeds, guarded by SEND_PERMISSION so that only senders holding
  * that permission can deliver the broadcast. When the task fails nothing is registered, which is
  * why stopListeningSms tolerates an unregistered receiver.
  */
 fun startListeningSms(context: Context, lifecycleOwner: LifecycleOwner){
     var client: SmsRetrieverClient =
         SmsRetriever.getClient(context)
     var task: Task<Void> = client.startSmsRetriever()
     task.addOnSuccessListener {
         // The explicit RECEIVER_EXPORTED flag makes the receiver reachable from other apps, which
         // a broadcast sent by Play services needs.
         var intentFilter = IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION)
         requireActivity().registerReceiver(
             smsVerificationReceiver,
             intentFilter,
             SmsRetriever.SEND_PERMISSION,
             null,
             Context.RECEIVER_EXPORTED
         )
     }
     task.addOnFailureListener { }
 }

    /**
     * unregisterReceiver throws IllegalArgumentException for a receiver that was never registered,
     * as happens when startSmsRetriever failed, so that case is swallowed; a null activity skips
     * the call entirely.
     */
    private fun stopListeningSms() {
        try {
            activity?.unregisterReceiver(smsVerificationReceiver)
        } catch (e: IllegalArgumentException) {
        }
    }

    private val TAG: String = "TAG"
    /**
     * Request code that ties the consent activity launched by the receiver to the check in
     * onActivityResult.
     */
    private val SMS_CONSENT_REQUEST = 2

    /**
     * Handles the SMS Retriever broadcast. When a SUCCESS status carries a consent intent, it is
     * launched so the user can allow the message to be read. Any other status is ignored.
     */
    private val smsVerificationReceiver = object: BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // The action check keeps unrelated broadcasts out; the status parcel under
            // EXTRA_STATUS then decides what happens.
            if (SmsRetriever.SMS_RETRIEVED_ACTION == intent.action) {
                val extras = intent.extras
                val smsRetrieverStatus = extras?.get(SmsRetriever.EXTRA_STATUS) as Status

                when (smsRetrieverStatus.statusCode) {
                    CommonStatusCodes.SUCCESS -> {
                        // Get consent intent
                        val consentIntent = extras!!.getParcelable<Intent>(SmsRetriever.EXTRA_CONSENT_INTENT)
                        // Launching through the fragment routes the result back to this fragment's
                        // onActivityResult with SMS_CONSENT_REQUEST; a missing handler activity is
                        // caught and ignored.
                        try {
                            // Start activity to show consent dialog to user
                            if (consentIntent != null) startActivityForResult(consentIntent, SMS_CONSENT_REQUEST)
                        } catch (e: ActivityNotFoundException) {
                        }
                    }
                }
            }
        }
    }
    /**
     * Receives the consent screen's outcome; only RESULT_OK with non-null data for this request
     * code reaches the EXTRA_SMS_MESSAGE lookup.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == SMS_CONSENT_REQUEST) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                // Get SMS message content
                data.getStringExtra(SmsRetriever.EXTRA_SMS_MESSAGE)
            }
        }
    }

    /**
     * Two-minute countdown that ticks each second and formats the remaining time as mm:ss. For
     * 95,000 ms left, minutes 1 mod 60 gives 01 and seconds 95 mod 60 gives 35. The English button
     * then reads the resend label followed by in 01:35, and the Arabic one reads 01:35, then في,
     * then the Arabic label.
     */
    private fun setTimerForResend() {
        countDownTimer = object : CountDownTimer(120000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                val hms = String.format(
                    "%02d:%02d",
                    TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) %
                            TimeUnit.HOURS.toMinutes(1),
                    TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) %
                            TimeUnit.MINUTES.toSeconds(1)
                )
                // The dialog null check skips label updates once the fragment no longer holds a
                // dialog.
                if (dialog != null) {

                    if (LanguagePreferences(activity).Language().equals("En",true)){
                    buttonResend!!.text = resources.getString(R.string.otp_msg_resend)+" in "+ hms
                    }else{
                        buttonResend!!.text = hms+" في "+resources.getString(R.string.otp_msg_resend_ar)
                    }
                }
            }

            // After the full two minutes the label drops the countdown and the button becomes
            // usable again.
            override fun onFinish() {
                if (dialog != null) {
                    if (LanguagePreferences(activity).Language().equals("En",true)) {
                        buttonResend!!.text = resources.getString(R.string.otp_msg_resend)
                    }else{
                        buttonResend!!.text = resources.getString(R.string.otp_msg_resend_ar)
                    }
                    buttonResend!!.isEnabled = true
                    buttonResend!!.alpha = 1f
                }
            }
        }.start()
    }

    /**
     * Dispatches by view id. For verify, the flow is identified by which fragment is visible under
     * the tag forgot, register or login. The three checks are separate ifs, so each visible tag
     * runs its own length check and request, and if none is visible the tap does nothing.
     */
    override fun onClick(v: View) {

        when (v.id) {
            R.id.button_verify_otp -> {

                if (requireFragmentManager().findFragmentByTag("forgot") != null &&
                    requireFragmentManager().findFragmentByTag("forgot")!!.isVisible) {
                    // Exactly four characters are required: 123 or 12345 show the alert, while
                    // 1234 proceeds to the connectivity check.
                    if (otpEntered.length != 4) {
                        if (LanguagePreferences(context).Language().equals("En",true)) {
                            Constants.showOneButtonAlertDialog(
                                resources.getString(R.string.otp_alert1),
                                resources.getString(R.string.app_name),
                                resources.getString(R.string.ok),
                                requireActivity()
                            )
                        }else{
                            Constants.showOneButtonAlertDialog(
                                resources.getString(R.string.otp_alert1_ar),
                                resources.getString(R.string.app_name_ar),
                                resources.getString(R.string.ok_ar),
                                requireActivity()
                            )
                        }
                    } else {
                        // Set before the request so that the success callback takes the
                        // forgot-password branch.
                        forgot_pass = true
                        // Any status text other than Not connected to Internet, compared ignoring
                        // case, counts as online and sends the request; otherwise only a toast is
                        // shown.
                        val connectivityStatusString =
                            NetworkUtil.getConnectivityStatusString(activity)
                        if (!connectivityStatusString.equals(
                                "Not connected to Internet",
                                ignoreCase = true
                            )
                        ) {
                            VerifyOTPApi().execute()
                        } else {
                            if (LanguagePreferences(activity).Language().equals("En",true)) {
                                Toast.makeText(
                                    activity,
                                    R.string.str_connection_error,
                                    Toast.LENGTH_SHORT
                                ).show()
                            }else{
                                Toast.makeText(
                                    activity,
                                    R.string.str_connection_error_ar,
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                        }
                    }
                }
                if (requireFragmentManager().findFragmentByTag("register") != null &&
                    requireFragmentManager().findFragmentByTag("register")!!.isVisible) {
                    if (otpEntered.length != 4) {
                        if (LanguagePreferences(context).Language().equals("En",true)) {
                            Constants.showOneButtonAlertDialog(
                                resources.getString(R.string.otp_alert1),
                                resources.getString(R.string.app_name),
                                resources.getString(R.string.ok),
                                requireActivity()
                            )
                        }else{
                            Constants.showOneButtonAlertDialog(
                                resources.getString(R.string.otp_alert1_ar),
                                resources.getString(R.string.app_name_ar),
                                resources.getString(R.string.ok_ar),
                                requireActivity()
                            )
                        }
                    } else {
                        // Marks the register flow, which the success handler checks first.
                        mregister = true
                        val connectivityStatusString =
                            NetworkUtil.getConnectivityStatusString(activity)
                        if (!connectivityStatusString.equals(
                                "Not connected to Internet",
                                ignoreCase = true
                            )
                        ) {
                            VerifyOTPApi().execute()
                        } else {
                            if (LanguagePreferences(activity).Language().equals("En",true)) {
                                Toast.makeText(
                                    activity,
                                    R.string.str_connection_error,
                                    Toast.LENGTH_SHORT
                                ).show()
                            }else{
                                Toast.makeText(
                                    activity,
                                    R.string.str_connection_error_ar,
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                        }
                    }
                }

                if (requireFragmentManager().findFragmentByTag("login") != null &&
                    requireFragmentManager().findFragmentByTag("login")!!.isVisible) {
                    if (otpEntered.length != 4) {
                        if (LanguagePreferences(activity).Language().equals("En",true)) {
                            Constants.showOneButtonAlertDialog(
                                resources.getString(R.string.otp_alert1),
                                resources.getString(R.string.app_name),
                                resources.getString(R.string.ok),
                                requireActivity()
                            )
                        }else{
                            Constants.showOneButtonAlertDialog(
                                resources.getString(R.string.otp_alert1_ar),
                                resources.getString(R.string.app_name_ar),
                                resources.getString(R.string.ok_ar),
                                requireActivity()
                            )
                        }
                    } else {
                        // Sign-in is the success handler's fallback branch, taken when neither
                        // mregister nor forgot_pass is set.
                        mlogin = true
                        val connectivityStatusString =
                            NetworkUtil.getConnectivityStatusString(activity)
                        if (!connectivityStatusString.equals(
                                "Not connected to Internet",
                                ignoreCase = true
                            )
                        ) {
                            VerifyOTPApi().execute()
                        } else {
                            if (LanguagePreferences(context).Language().equals("En",true)) {
                                Toast.makeText(
                                    activity,
                                    R.string.str_connection_error,
                                    Toast.LENGTH_SHORT
                                ).show()
                            }else{
                                Toast.makeText(
                                    activity,
                                    R.string.str_connection_error_ar,
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                        }
                    }
                }
            }
            // Cancelling closes the sheet so the user can go back and change the number.
            R.id.edit_mobile_number -> dialog!!.cancel()
            // Reachable only after onFinish enables the button, since a disabled button receives
            // no clicks.
            R.id.button_resend_otp -> {
                val connectivityStatusString =
                    NetworkUtil.getConnectivityStatusString(context)
                if (!connectivityStatusString!!.equals(
                        "Not connected to Internet",
                        ignoreCase = true
                    )
                ) {
                    ResendOTPApi().execute()
                } else {
                    // Case-sensitive language check, like the layout choice in onCreateView.
                    if (LanguagePreferences(context).Language().equals("En",false)) {
                        Toast.makeText(
                            context,
                            R.string.str_connection_error,
                            Toast.LENGTH_SHORT
                        ).show()
                    }else{
                        Toast.makeText(
                            context,
                            R.string.str_connection_error_ar,
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            }
        }
    }

    /**
     * Builds the verify body from the stored user id and the entered code, for example
     * {"UserId":<id>,"OTP":"1234","RequestBy":2}. A JSONException is only printed, and whatever
     * fields were put before it are still returned.
     */
    private fun prepareVerifyJson(): String {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("UserId", UserPreferences(activity).userId())
            jsonObject.put("OTP", otpEntered)
            jsonObject.put("RequestBy", 2)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        Log.i(TAG, "prepareVerifyListJson: $jsonObject")
        return jsonObject.toString()
    }

    @SuppressLint("StaticFieldLeak")
    fun serviceCall() {
        if (resend_OTP) {
            val connectivityStatusString =
                NetworkUtil.getConnectivityStatusString(requireActivity())
            if (!connectivityStatusString.equals(
                    "Not connected to Internet",
                    ignoreCase = true
                )
            ) {
                ResendOTPApi().execute()
            } else {
                if (LanguagePreferences(context).Language().equals("En",true)) {
                    Toast.makeText(
                        requireActivity(),
                        R.string.str_connection_error,
                        Toast.LENGTH_SHORT
                    ).show()
                }else{
                    Toast.makeText(
                        requireActivity(),
                        R.string.str_connection_error_ar,
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        } else {
            val connectivityStatusString =
                NetworkUtil.getConnectivityStatusString(requireActivity())
            if (!connectivityStatusString.equals(
                    "Not connected to Internet",
                    ignoreCase = true
                )
            ) {
                VerifyOTPApi().execute()
            } else {
                if (LanguagePreferences(context).Language().equals("En",true)) {
                    Toast.makeText(
                        requireActivity(),
                        R.string.str_connection_error,
                        Toast.LENGTH_SHORT
                    ).show()
                }else{
                    Toast.makeText(
                        requireActivity(),
                        R.string.str_connection_error_ar,
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }
    }

    /**
     * Verify request as an AsyncTask. onPreExecute runs on the main thread to build the JSON and
     * show a non-cancelable progress dialog. doInBackground only enqueues the Retrofit call and
     * returns at once, so the task completes before the reply arrives, and the callbacks, not
     * onPostExecute, close the progress dialog.
     */
    private inner class VerifyOTPApi : AsyncTask<String, Int, String>() {
        var customDialog: AlertDialog? = null
        var inputStr: String? = null
        protected override fun onPreExecute() {
            super.onPreExecute()
            // The body is built here on the main thread, so it captures otpEntered as it is at the
            // moment the task starts.
            inputStr = prepareVerifyJson()

            val dialogBuilder: AlertDialog.Builder?
            dialogBuilder = if (context != null) AlertDialog.Builder(
                context!!
            ) else null
            val inflater = layoutInflater
            val dialogView: View
            dialogView = if (LanguagePreferences(activity).Language().equals("En", false)) {
                inflater.inflate(R.layout.progress_bar_alert, null)
            } else {
                inflater.inflate(R.layout.progress_bar_alert_ar, null)
            }
            // Inflated with a null parent, so the root layout params of the progress layout are
            // not applied; the size is set on the window below instead.
            dialogBuilder!!.setView(dialogView)
            dialogBuilder.setCancelable(false)
            customDialog = dialogBuilder.create()

            // show can throw BadTokenException when the activity's window is gone; the exception
            // is logged and setup continues.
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
            // The progress dialog takes 45% of the screen width: on a display 1080 px wide, 1080 ×
            // 0.45 = 486 px, with the height wrapping its content.
            val d = screenWidth * 0.45
            lp.width = d.toInt()
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT
            window.attributes = lp
        }

        /**
         * Runs on a worker thread but only creates the API and enqueues the call. Retrofit runs
         * the call on its own executor and on Android delivers onResponse and onFailure on the
         * main thread, so the callbacks can touch views and show dialogs.
         */
        override fun doInBackground(vararg params: String): String? {
            val retrofit = ApiClient.getClient()!!
            val apiInterface = retrofit.create(
                APIInterface::class.java
            )
            val verifyOTPList = apiInterface.getVerifyOTP(
                inputStr!!.toRequestBody("application/json".toMediaTypeOrNull())
            )!!
            verifyOTPList.enqueue(object : Callback<VerifyOTPList?> {
                override fun onResponse(call: Call<VerifyOTPList?>,
                                        response: Response<VerifyOTPList?>) {
                    // isSuccessful covers HTTP 2xx codes; inside such a reply, the body's status
                    // field carries the server's own verdict on the code.
                    if (response.isSuccessful) {
                        val verifyOTPList = response.body()
                        if (verifyOTPList!!.status) {
                            // Register and sign-in store the same data: tokens first, then the
                            // user record with nickName and email defaulting to empty strings,
                            // then the profile picture. Only the static flag set on the owning
                            // activity differs.
                            if (mregister) {
                                UserPreferences(requireActivity()).TokenData(
                                    verifyOTPList.data!!.refreshToken!!,
                                    verifyOTPList.data!!.authToken!!
                                )
                                UserPreferences(activity).saveUserData(
                                    true,
                                    verifyOTPList.data!!.id,
                                    verifyOTPList.data!!.fullName!!,
                                    verifyOTPList.data!!.nickName ?: "",
                                    verifyOTPList.data!!.email ?: "",
                                    verifyOTPList.data!!.mobile!!,
                                    verifyOTPList.data!!.countryCode!!
                                )
                                UserPreferences(requireActivity()).profileImageData(verifyOTPList.data!!.profilePic ?: "")
                                // Static flag on SignUpActivity recording the verified sign-up,
                                // set before the sheet is dismissed.
                                SignUpActivity.isOTPVerifiedSignup = true
                                dialog!!.dismiss()
                            } else if (forgot_pass) {
                                // Forgot-password stores no tokens; it hands the success and the
                                // verified code to ForgotPasswordActivity through its static
                                // fields. Cancel rather than dismiss fires any cancel listener.
                                ForgotPasswordActivity.isOTPSuccessful = true
                                ForgotPasswordActivity.enteredOTP = otpEntered
                                dialog!!.cancel()
                            } else {
                                UserPreferences(requireActivity()).TokenData(
                                    verifyOTPList.data!!.refreshToken!!,
                                    verifyOTPList.data!!.authToken!!
                                )
                                UserPreferences(activity).saveUserData(
                                    true,
                                    verifyOTPList.data!!.id,
                                    verifyOTPList.data!!.fullName!!,
                                    verifyOTPList.data!!.nickName ?: "",
                                    verifyOTPList.data!!.email ?: "",
                                    verifyOTPList.data!!.mobile!!,
                                    verifyOTPList.data!!.countryCode!!
                                )
                                UserPreferences(requireActivity()).profileImageData(verifyOTPList.data!!.profilePic ?: "")
                                SignInActivity.isOTPVerifiedSignin = true
                                dialog!!.dismiss()
                            }
                            Log.i(TAG, "onResponse: " + verifyOTPList.messageEn)
                        } else {
                            // The server returns the error text in both languages, and the
                            // language setting picks messageEn or messageAr.
                            val messageEn = verifyOTPList.messageEn
                            if (LanguagePreferences(activity).Language().equals("En",true)) {
                                Constants.showOneButtonAlertDialog(
                                    messageEn,
                                    BasicApplication.context!!.resources.getString(R.string.app_name),
                                    BasicApplication.context!!.resources.getString(R.string.ok),
                                    activity!!
                                )
                            }else{
                                Constants.showOneButtonAlertDialog(
                                    verifyOTPList.messageAr,
                                    BasicApplication.context!!.resources.getString(R.string.app_name_ar),
                                    BasicApplication.context!!.resources.getString(R.string.ok_ar),
                                    activity!!
                                )
                            }
                        }
                    } else if (response.code() == 403) {
                        // A 403 leads to a token refresh. resend_OTP false makes serviceCall
                        // replay this verify after RefreshTokenApi has stored new tokens.
                        resend_OTP = false
                        val connectivityStatusString =
                            NetworkUtil.getConnectivityStatusString(requireActivity())
                        if (!connectivityStatusString.equals(
                                "Not connected to Internet",
                                ignoreCase = true
                            )
                        ) {
                            // The refresh runs as a separate task with its own progress dialog;
                            // this callback goes on to dismiss its own dialog right away.
                            RefreshTokenApi().execute()
                        } else {
                            if (LanguagePreferences(requireActivity()).Language().equals("En",true)) {
                                Toast.makeText(
                                    requireActivity(),
                                    R.string.str_connection_error,
                                    Toast.LENGTH_SHORT
                                ).show()
                            }else{
                                Toast.makeText(
                                    requireActivity(),
                                    R.string.str_connection_error_ar,
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                        }
                    } else if (response.code() == 401) {
                        // A 401 ends the session through LogoutAsyncTask instead of retrying.
                        LogoutAsyncTask(requireActivity()).execute()
                    } else {
                        Log.i(TAG, "onrespon: ")
                        if (LanguagePreferences(activity).Language().equals("En",true)) {
                            Toast.makeText(
                                context,
                                R.string.cannot_reach_server,
                                Toast.LENGTH_SHORT
                            ).show()
                        }else{
                            Toast.makeText(
                                context,
                                R.string.cannot_reach_server_ar,
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                    // Runs after every branch of onResponse, so the progress dialog closes whether
                    // the reply succeeded, failed or triggered a refresh.
                    if (customDialog != null) {
                        customDialog!!.dismiss()
                    }
                }

                // Covers transport errors that bring no HTTP reply; connectivity is checked again
                // to tell an offline device from an unreachable server.
                override fun onFailure(call: Call<VerifyOTPList?>, t: Throwable) {
                    val connectivityStatusString =
                        NetworkUtil.getConnectivityStatusString(activity)
                    if (connectivityStatusString.equals(
                            "Not connected to Internet",
                            ignoreCase = true
                        )
                    ) {
                        if (LanguagePreferences(activity).Language().equals("En",true)) {
                            Toast.makeText(
                                context,
                                R.string.str_connection_error,
                                Toast.LENGTH_SHORT
                            ).show()
                        }else{
                            Toast.makeText(
                                context,
                                R.string.str_connection_error_ar,
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    } else {
                        if (LanguagePreferences(context).Language().equals("En",true)) {
                            Toast.makeText(
                                activity,
                                R.string.cannot_reach_server,
                                Toast.LENGTH_SHORT
                            ).show()
                        }else{
                            Toast.makeText(
                                activity,
                                R.string.cannot_reach_server_ar,
                                Toast.LENGTH_SHORT
                            ).show()
                        }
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
     * The resend body holds only the mobile number from the arguments, for example
     * {"Mobile":"5551234","RequestBy":2}; unlike verify, it carries no user id.
     */
    private fun prepareResendJson(): String {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("Mobile", strMobile)
            jsonObject.put("RequestBy", 2)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        Log.i(TAG, "prepareResendJson: $jsonObject")
        return jsonObject.toString()
    }

    /**
     * Same structure as VerifyOTPApi: a progress dialog in onPreExecute, an enqueue in
     * doInBackground and dismissal in the callbacks.
     */
    private inner class ResendOTPApi : AsyncTask<String, Int, String>() {
        var customDialog: AlertDialog? = null
        var inputStr: String? = null
        protected override fun onPreExecute() {
            super.onPreExecute()
            inputStr = prepareResendJson()

            val dialogBuilder: AlertDialog.Builder?
            dialogBuilder = if (context != null) AlertDialog.Builder(
                context!!
            ) else null
            val inflater = layoutInflater
            val dialogView: View
            dialogView = if (LanguagePreferences(activity).Language().equals("En", false)) {
                inflater.inflate(R.layout.progress_bar_alert, null)
            } else {
                inflater.inflate(R.layout.progress_bar_alert_ar, null)
            }
            dialogBuilder!!.setView(dialogView)
            dialogBuilder.setCancelable(false)
            customDialog = dialogBuilder.create()
            try {
                customDialog!!.show()
            } catch (e: WindowManager.BadTokenException) {
                Log.e("WindowManagerBad ", e.toString());
            }

            val lp = WindowManager.LayoutParams();
            val window: Window = customDialog!!.getWindow()!!
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            lp.copyFrom(window.getAttributes())
            val display: Display = activity!!.getWindowManager().getDefaultDisplay()
            val size = Point()
            display.getSize(size)
            val screenWidth = size.x
            val d = screenWidth * 0.45
            lp.width = d.toInt()
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT
            window.setAttributes(lp)
        }

        override fun doInBackground(vararg params: String): String? {
            val retrofit = ApiClient.getClient()!!
            val apiInterface =
                retrofit.create(APIInterface::class.java)
            val resendOTPList = apiInterface.getResendOTP(
                inputStr!!.toRequestBody("application/json".toMediaTypeOrNull())
            )!!
            resendOTPList.enqueue(object : Callback<ResendOTPList?> {
                override fun onResponse(call: Call<ResendOTPList?>, response: Response<ResendOTPList?>) {
                    if (response.isSuccessful) {
                        val resendOTPList = response.body()
                        // A successful resend only logs the server message; a false status shows
                        // the server's message in the chosen language.
                        if (resendOTPList!!.status) {
                            Log.i(TAG, "onResponse: " + resendOTPList.messageEn)
                        } else {
                            val messageEn = resendOTPList.messageEn
                            if (LanguagePreferences(activity).Language().equals("En",true)) {
                                Constants.showOneButtonAlertDialog(
                                    messageEn,
                                    BasicApplication.context!!.resources.getString(R.string.app_name),
                                    BasicApplication.context!!.resources.getString(R.string.ok),
                                    activity!!
                                )
                            }else {
                                Constants.showOneButtonAlertDialog(
                                    resendOTPList.messageAr,
                                    BasicApplication.context!!.resources.getString(R.string.app_name_ar),
                                    BasicApplication.context!!.resources.getString(R.string.ok_ar),
                                    activity!!
                                )
                            }
                        }
                    } else if (response.code() == 403) {
                        // Marks resend as the call to replay, so serviceCall sends ResendOTPApi
                        // again after the token refresh.
                        resend_OTP = true
                        val connectivityStatusString = NetworkUtil.getConnectivityStatusString(requireActivity())
                        if (!connectivityStatusString.equals("Not connected to Internet", ignoreCase = true)) {
                            RefreshTokenApi().execute()
                        } else {
                            if (LanguagePreferences(requireActivity()).Language().equals("En",true)) {
                                Toast.makeText(requireActivity(), R.string.str_connection_error, Toast.LENGTH_SHORT).show()
                            }else{
                                Toast.makeText(requireActivity(), R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
                            }
                        }
                    } else if (response.code() == 401) {
                        LogoutAsyncTask(requireActivity()).execute()
                    } else {
                        Log.i(TAG, "onrespon: ")
                        if (LanguagePreferences(activity).Language().equals("En",true)) {
                            Toast.makeText(
                                activity,
                                R.string.cannot_reach_server, Toast.LENGTH_SHORT
                            ).show()
                        }else{
                            Toast.makeText(
                                activity,
                                R.string.cannot_reach_server_ar, Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                    if (customDialog != null) {
                        customDialog!!.dismiss()
                    }
                }

                override fun onFailure(call: Call<ResendOTPList?>, t: Throwable) {
                    val connectivityStatusString = NetworkUtil.getConnectivityStatusString(activity)
                    if (connectivityStatusString.equals("Not connected to Internet", ignoreCase = true)) {
                        if (LanguagePreferences(activity).Language().equals("En",true)) {
                            Toast.makeText(
                                activity,
                                R.string.str_connection_error, Toast.LENGTH_SHORT
                            ).show()
                        }else{
                            Toast.makeText(
                                activity,
                                R.string.str_connection_error_ar, Toast.LENGTH_SHORT
                            ).show()
                        }
                    } else {
                        if (LanguagePreferences(activity).Language().equals("En",true)) {
                            Toast.makeText(
                                activity,
                                R.string.cannot_reach_server,
                                Toast.LENGTH_SHORT
                            ).show()
                        }else{
                            Toast.makeText(
                                activity,
                                R.string.cannot_reach_server_ar,
                                Toast.LENGTH_SHORT
                            ).show()
                        }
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
     * The refresh body is an empty JSON object; the refresh token travels as a separate argument
     * of getRefreshToken.
     */
    private fun prepareRefreshTokenJson(): String {
        val jsonObject = JSONObject()
        Log.i(TAG, "prepareRefreshTokenJson: $jsonObject")
        return jsonObject.toString()
    }

    /**
     * Refreshes the tokens after a 403 and, on success, calls serviceCall to repeat the failed
     * request. onPreExecute and the callback bodies sit in try blocks that swallow exceptions. A
     * detached fragment, where requireActivity throws IllegalStateException, therefore ends the
     * chain silently inside those blocks.
     */
    private inner class RefreshTokenApi : AsyncTask<String, Int, String>() {
        var customDialog: AlertDialog? = null
        var inputStr: String? = null
        protected override fun onPreExecute() {
            super.onPreExecute()
            inputStr = prepareRefreshTokenJson()
            // If anything in the dialog setup throws, customDialog can stay null; the callbacks
            // check for that before dismissing.
            try {
                val dialogBuilder: AlertDialog.Builder?
                dialogBuilder = if (context != null) AlertDialog.Builder(
                    context!!
                ) else null
                val inflater = layoutInflater
                val dialogView: View
                // Exact equality with En, so any other value, including en, selects the Arabic
                // progress layout.
                dialogView = if (LanguagePreferences(requireActivity()).Language() == "En") {
                    inflater.inflate(R.layout.progress_bar_alert, null)
                } else {
                    inflater.inflate(R.layout.progress_bar_alert_ar, null)
                }
                dialogBuilder!!.setView(dialogView)
                dialogBuilder.setCancelable(false)
                customDialog = dialogBuilder.create()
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
            val retrofit = ApiClient.getClient()!!
            val apiInterface =
                retrofit.create(APIInterface::class.java)
            // Sends the stored refresh token alongside the empty JSON body.
            val requestCall = apiInterface.getRefreshToken(
                UserPreferences(requireActivity()).refreshToken()!!,
                inputStr!!.toRequestBody("application/json".toMediaTypeOrNull())
            )!!
            requestCall.enqueue(object : Callback<RefreshTokenList?> {
                override fun onResponse(call: Call<RefreshTokenList?>, response: Response<RefreshTokenList?>) {
                    if (response.isSuccessful) {
                        val refreshTokenList = response.body()
                        // The new pair is stored before serviceCall, so it is already in
                        // preferences when the failed request is replayed. When status is false,
                        // nothing happens beyond closing the progress dialog.
                        if (refreshTokenList!!.status) {
                            try {
                                UserPreferences(requireActivity()).TokenData(
                                    refreshTokenList.data!!.refreshToken!!,
                                    refreshTokenList.data!!.authToken!!
                                )
                                serviceCall()
                            } catch (ex: Exception) {
                            }
                        }
                    } else {
                        Log.i(TAG, "onrespon: ")
                        try {
                            // A 401 from the refresh call logs the user out; any other error code
                            // shows a server-unreachable toast.
                            if (response.code() == 401) {
                                LogoutAsyncTask(requireActivity()).execute()
                            } else {
                                if (LanguagePreferences(context).Language().equals("En",true)) {
                                    Toast.makeText(
                                        requireActivity(),
                                        R.string.cannot_reach_server, Toast.LENGTH_SHORT
                                    ).show()
                                }else{
                                    Toast.makeText(
                                        context,
                                        R.string.cannot_reach_server_ar, Toast.LENGTH_SHORT
                                    ).show()
                                }
                            }
                        } catch (ex: Exception) {
                        }
                    }
                    if (customDialog != null) {
                        customDialog!!.dismiss()
                    }
                }

                override fun onFailure(call: Call<RefreshTokenList?>, t: Throwable) {
                    try {
                        val connectivityStatusString = NetworkUtil.getConnectivityStatusString(requireActivity())
                        if (connectivityStatusString.equals("Not connected to Internet", ignoreCase = true)) {
                            if (LanguagePreferences(context).Language().equals("En",true)) {
                                Toast.makeText(
                                    requireActivity(),
                                    R.string.str_connection_error, Toast.LENGTH_SHORT
                                ).show()
                            }else{
                                Toast.makeText(
                                    context,
                                    R.string.str_connection_error_ar, Toast.LENGTH_SHORT
                                ).show()
                            }
                        } else {
                            if (LanguagePreferences(context).Language().equals("En",true)) {
                                Toast.makeText(
                                    requireActivity(),
                                    R.string.cannot_reach_server, Toast.LENGTH_SHORT
                                ).show()
                            }else{
                                Toast.makeText(
                                    context,
                                    R.string.cannot_reach_server_ar, Toast.LENGTH_SHORT
                                ).show()
                            }
                        }
                    } catch (ex: Exception) {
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
     * Stretches the sheet's container to the full window height and opens it expanded, so the
     * sheet starts fully visible instead of at its peek height. If the container has no layout
     * params, only the state change takes effect.
     */
    private fun setupFullHeight(bottomSheetDialog: BottomSheetDialog) {
        val bottomSheet = bottomSheetDialog.findViewById<FrameLayout>(com.google.android.material.R.id.design_bottom_sheet)
        val behavior = BottomSheetBehavior.from(bottomSheet!!)
        val layoutParams = bottomSheet.layoutParams
        val windowHeight = windowHeight
        if (layoutParams != null) {
            layoutParams.height = windowHeight
        }
        bottomSheet.layoutParams = layoutParams
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
    }

    /**
     * Height in pixels of the activity's default display, read through DisplayMetrics; the cast
     * throws if the fragment has no activity.
     */
    private val windowHeight: Int
        get() {
            val displayMetrics = DisplayMetrics()
            (activity as Activity).windowManager.defaultDisplay.getMetrics(displayMetrics)
            return displayMetrics.heightPixels
        }

    /**
     * Reapplied on every resume, so a theme change made elsewhere shows when the user returns.
     * With the theme flag set, the edit icon takes the stored text colour, which Color.parseColor
     * must be able to parse, such as #333333; otherwise it is tinted white.
     */
    override fun onResume() {
        super.onResume()
        if (UserPreferences(requireActivity()).checkThemeColor()!!) {
            imgEditMobile!!.setImageDrawable(
                Constants.changeDrawableColor(
                    requireContext(),
                    R.drawable.ic_edit_mobile,
                    Color.parseColor(UserPreferences(requireActivity()).textColor())
                )
            )
        } else {
            imgEditMobile!!.setImageDrawable(
                Constants.changeDrawableColor(
                    requireContext(),
                    R.drawable.ic_edit_mobile,
                    Color.parseColor("#FFFFFF")
                )
            )
        }
    }

    /**
     * Cancels the countdown so that no further ticks touch the button after destruction, then
     * unregisters the SMS receiver.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (countDownTimer != null) countDownTimer!!.cancel()
        stopListeningSms()
    }
}
