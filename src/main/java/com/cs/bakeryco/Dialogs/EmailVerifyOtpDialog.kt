/*
 * Bottom-sheet fragment that takes a new email address from the user and submits it to the server
 * for verification, with helper tasks that load or update the profile and refresh the access
 * token. A tap on the update button runs Validation, then a connectivity check, then
 * VerifyEmailApi. Each API task shows a non-cancelable progress dialog in onPreExecute, enqueues a
 * Retrofit call in doInBackground and handles the reply in the callbacks. Request bodies come from
 * the prepare*Json helpers, which read the fragment's str_* fields, so those fields are shared
 * state that must be filled before a task runs. When the verify or update call answers 401 or 402,
 * or the profile load answers 500 or 503, the task hands its body to RefreshTokenApi, which stores
 * new tokens and reruns the task whose body matches. Results reach the user through alerts and
 * toasts, and the rest of the app through UserPreferences and EventBus posts.
 */
package com.cs.bakeryco.Dialogs

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.Point
import android.graphics.drawable.ColorDrawable
import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.util.DisplayMetrics
import android.util.Log
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog

import com.cs.bakeryco.Constants
import com.cs.bakeryco.Models.EditProfileList
import com.cs.bakeryco.Models.RefreshTokenList
import com.cs.bakeryco.Models.UpdateNVerifyEmailList
import com.cs.bakeryco.Models.UpdateProfileList
import com.cs.bakeryco.R
import com.cs.bakeryco.Rest.APIInterface
import com.cs.bakeryco.Rest.ApiClient
import com.cs.bakeryco.Utils.LanguagePreferences
import com.cs.bakeryco.Utils.UserPreferences
import com.cs.bakeryco.Widgets.NetworkUtil
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody

import org.greenrobot.eventbus.EventBus
import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class EmailVerifyOtpDialog : BottomSheetDialogFragment() {

    /**
     * Validation fills the current and new email from the edit texts. str_new_email is the Email
     * value sent by both prepareVerifyEmailJson and prepareUpdateProfileJson.
     */
    var str_current_email: String = ""
    var str_new_email: String = ""
    /**
     * The profile fields below start empty and are sent by UpdateProfileApi, which copies them
     * into UserPreferences on success. Within this class only str_dob is reassigned, by
     * prepareUpdateProfileJson.
     */
    var str_fullname: String = ""
    var str_nick_name: String = ""
    var str_country_code: String = ""
    var str_mobile: String = ""
    var str_dob: String = ""
    var str_gender: String = ""
    var str_profession: String = ""
    var str_interests: String = ""
    var file_name: String? = ""
    var image_base64: String? = ""
    /**
     * Read from UserPreferences in onCreateView. Validation rejects an unchanged address only
     * while this is true, and VerifyEmailApi stores this same value back on success.
     */
    var email_verify: Boolean = false
    lateinit var txt_current_email: TextView
    lateinit var edit_profile: ImageView
    lateinit var header_name: TextView
    lateinit var txt_new_email: TextView
    lateinit var ed_txt_current_email: EditText
    lateinit var ed_txt_new_email: EditText
    lateinit var btn_update_email: Button
    lateinit var main_layout: RelativeLayout
    lateinit var view1: View
    var profile_bool: Boolean = false
    /**
     * Set to the host activity in onCreateView. The progress dialog builders and the language
     * checks in Validation and serviceCall read it, so no task may start before the view has been
     * created.
     */
    lateinit var mContext: Context
    lateinit var rootView: View

    companion object {
        /**
         * Takes no arguments. Everything the sheet shows is read from preferences when the view is
         * created.
         */
        fun newInstance(): EmailVerifyOtpDialog {
            val fragment = EmailVerifyOtpDialog()
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // equals("En") is case-sensitive, so only the exact stored value En picks the English
        // layout and any other value gets the Arabic one. Both layouts must supply every id looked
        // up below.
        if (LanguagePreferences(activity as Context).Language().equals("En")) {
            rootView = inflater.inflate(
                R.layout.email_verification_dailog,
                container,
                false
            )
        } else {
            rootView = inflater.inflate(
                R.layout.email_verification_dailog_ar,
                container,
                false
            )
        }
        // The adjust-pan mode shifts the window up when the soft keyboard opens instead of
        // resizing it, so the focused email field stays in view while typing.
        Log.i("TAG", "verifyOTP: ")

        dialog!!.window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        // mContext is a lateinit, so it must be assigned here before any task runs. Reading it
        // earlier throws UninitializedPropertyAccessException.
        mContext = requireActivity()

        main_layout = rootView.findViewById(R.id.main_layout)
        header_name = rootView.findViewById(R.id.header_name)
        txt_current_email = rootView.findViewById(R.id.txt_current_email)
        txt_new_email = rootView.findViewById(R.id.txt_new_email)
        view1 = rootView.findViewById(R.id.view1)
        edit_profile = rootView.findViewById(R.id.txt_edit_profile)
        ed_txt_current_email = rootView.findViewById(R.id.ed_txt_current_email)
        ed_txt_new_email = rootView.findViewById(R.id.ed_txt_new_email)
        btn_update_email = rootView.findViewById(R.id.btn_update_email)

        Log.i("TAG", "email: " + UserPreferences(requireActivity()).Email())
        // Prefills the current-email field from UserPreferences. Validation reads this field back
        // into str_current_email, so it is the value compared with the new address.
        ed_txt_current_email.setText("${UserPreferences(requireActivity()).Email()}")
        // The !! throws if the stored verification flag is null.
        email_verify = UserPreferences(requireActivity()).isEmailVerify()!!

        // The edit icon only closes the sheet. No request is sent and nothing is stored.
        edit_profile.setOnClickListener {
            dialog!!.dismiss()
        }

        // Submit path: Validation copies both fields and shows its own alert when a check fails.
        // After it passes, the connectivity status decides between starting VerifyEmailApi and a
        // localized toast.
        btn_update_email.setOnClickListener {
            if (Validation()) {
                // Connectivity is judged by comparing NetworkUtil's status text, ignoring case,
                // with this exact phrase. Any other text counts as connected, and the same test is
                // repeated in every callback below.
                if (!NetworkUtil.getConnectivityStatusString(
                        requireActivity()
                    ).equals("Not connected to Internet", true)
                ) {
                    VerifyEmailApi().execute()
                } else if (LanguagePreferences(mContext).Language().equals("En")) {
                    Toast.makeText(
                        requireActivity(),
                        R.string.str_connection_error,
                        Toast.LENGTH_SHORT
                    ).show()
                } else {
                    Toast.makeText(
                        requireActivity(),
                        R.string.str_connection_error_ar,
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }

        return rootView
    }


    /* Loads the user profile */
    inner class ProfileApi : AsyncTask<String, Int, String>() {
        /**
         * Progress dialog created in onPreExecute and dismissed from the Retrofit callbacks. It
         * stays null if setup throws before create, because the surrounding catch swallows the
         * error.
         */
        var customDialog: AlertDialog? = null
        /**
         * JSON body built on the main thread in onPreExecute and read in doInBackground. It is
         * also handed to RefreshTokenApi as retryStr, so the retry can recognise this task by
         * comparing strings.
         */
        var inputStr: String? = null


        override fun onPreExecute() {
            super.onPreExecute()
            try {
                // The body holds only RequestBy 2 and serializes as {"RequestBy":2}.
                // RefreshTokenApi rebuilds this exact string when it decides which task to rerun.
                inputStr = prepareProfileJson()
                val builder: AlertDialog.Builder?
                if (mContext != null) {
                    builder = AlertDialog.Builder(mContext)
                } else {
                    builder = null
                }
                var dialogView: View? = null
                // The progress layout follows the same En check as the sheet layout, so the
                // spinner's language matches the rest of the UI.
                if (LanguagePreferences(requireActivity()).Language().equals("En")) {
                    dialogView = layoutInflater.inflate(R.layout.progress_bar_alert, null)
                } else {
                    dialogView = layoutInflater.inflate(R.layout.progress_bar_alert_ar, null)
                }
                // setCancelable(false) stops back presses and outside taps from closing the
                // dialog, so only the response handlers dismiss it.
                builder!!.setView(dialogView)
                builder.setCancelable(false)
                customDialog = builder.create()
                // A BadTokenException, which show raises when the activity window can no longer
                // host a dialog, is logged. The window sizing below still runs.
                try {
                    customDialog!!.show()
                } catch (e: WindowManager.BadTokenException) {
                    Log.e("WindowManagerBad ", e.toString())
                }
                // The attributes are copied from the window first, so only width and height
                // change. Width is 45% of the display width in pixels: a 1080 px wide screen gives
                // (1080 * 0.45).toInt() = 486 px. Height wraps the progress layout.
                val layoutParams = WindowManager.LayoutParams()
                val window = customDialog!!.window
                window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                layoutParams.copyFrom(window.attributes)
                val display = requireActivity().windowManager.defaultDisplay
                val size = Point()
                display.getSize(size)
                layoutParams.width = (size.x * 0.45).toInt()
                layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
                window.attributes = layoutParams
            } catch (e: Exception) {
            }
        }

        /**
         * This runs on a background thread but only enqueues the call. Retrofit performs the
         * request asynchronously and, on Android, delivers onResponse and onFailure on the main
         * thread, so the task returns null at once.
         */
        override fun doInBackground(vararg params: String?): String? {
            var getEMailVerifyApi = ApiClient.getClient()!!.create(APIInterface::class.java)
            val responseBodyCall: Call<EditProfileList>? =
                getEMailVerifyApi.getEditProfile(
                    inputStr!!.toRequestBody("application/json".toMediaTypeOrNull())
                )
            responseBodyCall!!.enqueue(object : Callback<EditProfileList> {
                override fun onResponse(
                    call: Call<EditProfileList>?,
                    response: Response<EditProfileList>
                ) {
                    // On this endpoint a 401 ends the session through UnauthorizedStatusEvent
                    // instead of trying a token refresh. The connectivity check chooses between
                    // posting that event and showing a connection toast.
                    if (response.code() == 401) {
                        if (!NetworkUtil.getConnectivityStatusString(
                                requireActivity()
                            ).equals("Not connected to Internet", true)
                        ) {
                            customDialog!!.dismiss()
                            EventBus.getDefault().post(UnauthorizedStatusEvent())
                            return
                        } else {
                            Log.e("Connection_error", "" + "No_Internet")
                            if (LanguagePreferences(requireActivity())
                                    .Language().equals("En")
                            ) {
                                Toast.makeText(
                                    requireActivity(),
                                    R.string.str_connection_error,
                                    Toast.LENGTH_SHORT
                                ).show()
                            } else {
                                Toast.makeText(
                                    requireActivity(),
                                    R.string.str_connection_error_ar,
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                        }
                    } else {
                        try {
                            // Every other status code goes through the try below, and the dismiss
                            // after the catch runs even when parsing fails.
                            Log.i("TAG", "onResponse: " + response.body() + " status : " + response.code())
                            if (response.code() == 200) {
                            } else if (response.code() == 500 || response.code() == 503) {
                                var gettoken = UserPreferences(requireActivity()).refreshToken()
                                if (gettoken!!.isEmpty()) {
                                    EventBus.getDefault().post(UnauthorizedStatusEvent())
                                } else {
                                    Handler().postDelayed({
                                        customDialog!!.dismiss()
                                        // The this@ProfileApi label is needed because inside apply
                                        // a bare inputStr would resolve to the new
                                        // RefreshTokenApi's own inputStr field, not to this task's
                                        // body.
                                        RefreshTokenApi().apply { retryStr = this@ProfileApi.inputStr }.execute()
                                    }, 50)
                                }
                            } else if (response.code() == 400) {
                                // JSONObject parses body().toString(), so the model's toString
                                // must produce JSON that contains StatusMessage. Otherwise the
                                // JSONException is caught below, only logged, and no alert
                                // appears.
                                var responceObject = JSONObject(response.body().toString())
                                var statusmessage = responceObject.getString("StatusMessage")
                                if (LanguagePreferences(requireActivity())
                                        .Language().equals("En")
                                ) {
                                    Constants.showOneButtonAlertDialog(
                                        statusmessage,
                                        resources.getString(R.string.app_name),
                                        resources.getString(R.string.ok),
                                        requireActivity()
                                    )
                                } else {
                                    Constants.showOneButtonAlertDialog(
                                        statusmessage,
                                        resources.getString(R.string.app_name_ar),
                                        resources.getString(R.string.ok_ar),
                                        requireActivity()
                                    )
                                }
                            } else {
                                // Codes other than 200, 400, 401, 500 and 503 show the same server
                                // StatusMessage alert as 400, with the title and button text in
                                // the current language.
                                var responceObject = JSONObject(response.body().toString())
                                var statusmessage = responceObject.getString("StatusMessage")
                                if (LanguagePreferences(requireActivity())
                                        .Language().equals("En")
                                ) {
                                    Constants.showOneButtonAlertDialog(
                                        statusmessage,
                                        resources.getString(R.string.app_name),
                                        resources.getString(R.string.ok),
                                        requireActivity()
                                    )
                                } else {
                                    Constants.showOneButtonAlertDialog(
                                        statusmessage,
                                        resources.getString(R.string.app_name_ar),
                                        resources.getString(R.string.ok_ar),
                                        requireActivity()
                                    )
                                }
                            }
                        } catch (e: Exception) {
                            Log.i("NullpointerException ", "Nullpointer")
                        }
                        customDialog!!.dismiss()
                    }

                }

                // Closes the dialog at once if it exists. When the device still reports a
                // connection, a second dismiss is posted 50 ms later; otherwise a localized
                // connection toast is shown.
                override fun onFailure(call: Call<EditProfileList>?, t: Throwable?) {
                    if (customDialog != null)
                        customDialog!!.dismiss()
                    if (!NetworkUtil.getConnectivityStatusString(requireActivity())
                            .equals("Not connected to Internet", true)
                    ) {
                        Handler().postDelayed({ customDialog!!.dismiss() }, 50)
                    } else {
                        Log.e("Connection_error", "" + t)
                        if (LanguagePreferences(requireActivity())
                                .Language().equals("En")
                        ) {
                            Toast.makeText(
                                requireActivity(),
                                R.string.str_connection_error,
                                Toast.LENGTH_SHORT
                            ).show()
                        } else {
                            Toast.makeText(
                                requireActivity(),
                                R.string.str_connection_error_ar,
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                }
            })
            return null
        }

    }

    /**
     * Builds the profile-load body. RequestBy is its only key, so the result does not depend on
     * any fragment field and always compares equal across calls.
     */
    private fun prepareProfileJson(): String {
        var jsonObject = JSONObject()
        try {
            jsonObject.put("RequestBy", 2)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        Log.i("TAG", "prepareProfileJson: $jsonObject")
        var finalJson = jsonObject.toString()
        return finalJson
    }

    /* Sends the edited profile to the server */
    inner class UpdateProfileApi : AsyncTask<String, Int, String>() {
        /**
         * Same progress-dialog and body pattern as ProfileApi, but this task sends the full
         * profile built from the str_* fields.
         */
        var customDialog: AlertDialog? = null
        var inputStr: String? = null


        /**
         * Unlike the other three tasks, this setup is not wrapped in a try, so an exception while
         * building or sizing the dialog propagates out of onPreExecute.
         */
        override fun onPreExecute() {
            super.onPreExecute()
            // prepareUpdateProfileJson rewrites str_dob in place, so from here on the field holds
            // the server date format rather than the dd-MM-yyyy form.
            inputStr = prepareUpdateProfileJson()
            var builder: AlertDialog.Builder?
            if (mContext != null) {
                builder = AlertDialog.Builder(mContext)
            } else {
                builder = null
            }
            var dialogView: View? = null
            if (LanguagePreferences(requireActivity()).Language().equals("En")) {
                dialogView = layoutInflater.inflate(R.layout.progress_bar_alert, null)
            } else {
                dialogView = layoutInflater.inflate(R.layout.progress_bar_alert_ar, null)
            }
            builder!!.setView(dialogView)
            builder!!.setCancelable(false)
            customDialog = builder.create()
            try {
                customDialog!!.show()
            } catch (e: WindowManager.BadTokenException) {
                Log.e("WindowManagerBad ", e.toString())
            }
            var layoutParams = WindowManager.LayoutParams()
            val window: Window = customDialog!!.window!!
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            layoutParams.copyFrom(window.getAttributes())
            var display = requireActivity().windowManager.defaultDisplay
            val size = Point()
            display.getSize(size)
            // Same sizing rule as the other tasks: 45% of the display width, for example 486 px on
            // a 1080 px wide screen.
            layoutParams.width = (size.x * 0.45).toInt()
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
            window.attributes = layoutParams
        }

        override fun doInBackground(vararg params: String?): String? {
            var getUpdateProfile = ApiClient.getClient()!!.create(APIInterface::class.java)
            val responseBodyCall: Call<UpdateProfileList>? =
                getUpdateProfile.getUpdateProfile(
                    inputStr!!.toRequestBody("application/json".toMediaTypeOrNull())
                )
            responseBodyCall!!.enqueue(object : Callback<UpdateProfileList> {
                override fun onResponse(
                    call: Call<UpdateProfileList>?,
                    response: Response<UpdateProfileList>
                ) {
                    // The reply is handled only while the device still reports a connection. The
                    // handling is posted 50 ms later on the main looper, so the alerts and the
                    // dismissal run after this callback returns.
                    if (!NetworkUtil.getConnectivityStatusString(
                            requireActivity()
                        ).equals("Not connected to Internet", true)
                    ) {
                        Log.i("TAG", "onResponse: " + response.body())
                        Handler().postDelayed({
                            try {
                                // StatusMessage is read before the code is checked. A body without
                                // it skips every branch and lands in the catch, which only logs
                                // and closes the dialog.
                                var responceObject = JSONObject(response.body().toString())
                                var statusmessage = responceObject.getString("StatusMessage")

                                // On 200 every field that was sent is copied into UserPreferences.
                                // str_dob is stored in its reformatted server form, and
                                // str_fullname is stored under both FullName and Name.
                                if (response.code() == 200) {
                                    UserPreferences(requireActivity())
                                        .FullName = str_fullname
                                    UserPreferences(requireActivity())
                                        .NickName = str_nick_name
                                    UserPreferences(requireActivity())
                                        .Email = str_new_email
                                    UserPreferences(requireActivity())
                                        .CountryCode = str_country_code
                                    UserPreferences(requireActivity())
                                        .Name = str_fullname
                                    UserPreferences(requireActivity())
                                        .Mobile = str_mobile
                                    UserPreferences(requireActivity())
                                        .Gender = str_gender
                                    UserPreferences(requireActivity())
                                        .DateOfBirth = str_dob
                                    UserPreferences(requireActivity())
                                        .Profession = str_profession
                                    UserPreferences(requireActivity())
                                        .Interests = str_interests
                                    UserPreferences(requireActivity())
                                        .ProfilePic = file_name
                                    UserPreferences(requireActivity())
                                        .ProfilePicBase64 = image_base64
                                    // The dialog is dismissed before the success alert is shown,
                                    // so the spinner is not left on top of the message.
                                    customDialog!!.dismiss()
                                    if (LanguagePreferences(requireActivity())
                                            .Language().equals("En")
                                    ) {
                                        Constants.showOneButtonAlertDialog(
                                            statusmessage,
                                            resources.getString(R.string.app_name),
                                            resources.getString(R.string.ok),
                                            requireActivity()
                                        )
                                    } else {
                                        Constants.showOneButtonAlertDialog(
                                            statusmessage,
                                            resources.getString(R.string.app_name_ar),
                                            resources.getString(R.string.ok_ar),
                                            requireActivity()
                                        )
                                    }
                                } else if (response.code() == 401 || response.code() == 402) {
                                    // 401 and 402 share one path. An empty stored refresh token
                                    // ends the session; otherwise RefreshTokenApi receives this
                                    // body as retryStr after a further 50 ms.
                                    var gettoken =
                                        UserPreferences(requireActivity())
                                            .refreshToken()
                                    if (gettoken!!.isEmpty()) {
                                        customDialog!!.dismiss()
                                        EventBus.getDefault().post(UnauthorizedStatusEvent())

                                    } else {
                                        Handler().postDelayed({
                                            customDialog!!.dismiss()
                                            RefreshTokenApi().apply { retryStr = this@UpdateProfileApi.inputStr }.execute()
                                        }, 50)
                                    }
                                } else {
                                    // Any other code shows the server's StatusMessage in a
                                    // one-button alert with localized title and button text.
                                    customDialog!!.dismiss()
                                    if (LanguagePreferences(requireActivity())
                                            .Language().equals("En")
                                    ) {
                                        Constants.showOneButtonAlertDialog(
                                            statusmessage,
                                            resources.getString(R.string.app_name),
                                            resources.getString(R.string.ok),
                                            requireActivity()
                                        )
                                    } else {
                                        Constants.showOneButtonAlertDialog(
                                            statusmessage,
                                            resources.getString(R.string.app_name_ar),
                                            resources.getString(R.string.ok_ar),
                                            requireActivity()
                                        )
                                    }
                                }
                            } catch (e: Exception) {
                                Log.i("NullpointerException ", "Nullpointer")
                                customDialog!!.dismiss()
                            }
                        }, 50)
                    } else {
                        // The call returned but the device now reports no connection, so the reply
                        // is dropped and only a connection toast is shown.
                        Log.e("Connection_error", "" + "No_Internet")
                        customDialog!!.dismiss()
                        if (LanguagePreferences(requireActivity())
                                .Language().equals("En")
                        ) {
                            Toast.makeText(
                                requireActivity(),
                                R.string.str_connection_error,
                                Toast.LENGTH_SHORT
                            ).show()
                        } else {
                            Toast.makeText(
                                requireActivity(),
                                R.string.str_connection_error_ar,
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }

                }

                // Same failure handling as ProfileApi, except the immediate dismiss happens only
                // in the offline branch.
                override fun onFailure(call: Call<UpdateProfileList>?, t: Throwable?) {
                    if (!NetworkUtil.getConnectivityStatusString(requireActivity())
                            .equals("Not connected to Internet", true)
                    ) {
                        Handler().postDelayed({ customDialog!!.dismiss() }, 50)
                    } else {
                        Log.e("Connection_error", "" + t)
                        customDialog!!.dismiss()
                        if (LanguagePreferences(requireActivity())
                                .Language().equals("En")
                        ) {
                            Toast.makeText(
                                requireActivity(),
                                R.string.str_connection_error,
                                Toast.LENGTH_SHORT
                            ).show()
                        } else {
                            Toast.makeText(
                                requireActivity(),
                                R.string.str_connection_error_ar,
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                }
            })
            return null
        }


    }

    /**
     * Converts str_dob from the UI form dd-MM-yyyy to yyyy-MM-dd'T'hh:mm:ss, writes the result
     * back to str_dob, then adds every profile field. Example: "05-03-1990" parses to midnight on
     * 5 March 1990 and formats as "1990-03-05T12:00:00", because hh is the 12-hour field and
     * prints midnight as 12. Both formats use Locale.US, so digits stay ASCII whatever the device
     * locale is.
     */
    private fun prepareUpdateProfileJson(): String {
        var jsonObject = JSONObject()
        try {
            var dbDateFormat = SimpleDateFormat("yyyy-MM-dd'T'hh:mm:ss", Locale.US)
            var uiDateFormat = SimpleDateFormat("dd-MM-yyyy", Locale.US)
            var firstDate: Date? = null
            // An empty str_dob is skipped and sent as an empty string.
            if (str_dob != "") {
                try {
                    firstDate = uiDateFormat.parse(str_dob)
                } catch (e: Exception) {

                }
                str_dob = dbDateFormat.format(firstDate)
            }

            jsonObject.put("FullName", str_fullname)
            jsonObject.put("NickName", str_nick_name)
            jsonObject.put("Email", str_new_email)
            jsonObject.put("CountryCode", str_country_code)
            jsonObject.put("ProfilePic", file_name)
            jsonObject.put("ProfilePicBase64", image_base64)
            jsonObject.put("Gender", str_gender)
            // Language is sent as En whatever the UI language is.
            jsonObject.put("Language", "En")
            jsonObject.put("DateOfBirth", str_dob)
            jsonObject.put("Profession", str_profession)
            jsonObject.put("Interests", str_interests)

            // RequestBy 2 is also the only key in the profile-load body.
            jsonObject.put("RequestBy", 2)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        Log.i("TAG", "prepareUpdateProfileJson: $jsonObject")
        var finalJson = jsonObject.toString()
        return finalJson
    }

    /* Sends the new email address for verification */
    inner class VerifyEmailApi : AsyncTask<String, Int, String>() {
        /**
         * Started by the update button and by serviceCall. It posts only the new address for
         * verification.
         */
        var customDialog: AlertDialog? = null
        var inputStr: String? = null


        override fun onPreExecute() {
            super.onPreExecute()
            // The body is built before the dialog setup and outside its try, so inputStr is set
            // even if the dialog cannot be created.
            inputStr = prepareVerifyEmailJson()
            try {
                var builder: AlertDialog.Builder?
                if (mContext != null) {
                    builder = AlertDialog.Builder(mContext)
                } else {
                    builder = null
                }
                var dialogView: View? = null
                if (LanguagePreferences(requireActivity()).Language().equals("En")) {
                    dialogView = layoutInflater.inflate(R.layout.progress_bar_alert, null)
                } else {
                    dialogView = layoutInflater.inflate(R.layout.progress_bar_alert_ar, null)
                }
                builder!!.setView(dialogView)
                builder!!.setCancelable(false)
                customDialog = builder.create()
                try {
                    customDialog!!.show()
                } catch (e: WindowManager.BadTokenException) {
                    Log.e("WindowManagerBad ", e.toString())
                }
                var layoutParams = WindowManager.LayoutParams()
                val window: Window = customDialog!!.window!!
                window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                layoutParams.copyFrom(window.getAttributes())
                var display = requireActivity().windowManager.defaultDisplay
                val size = Point()
                display.getSize(size)
                // Same 45% width rule as the other progress dialogs.
                layoutParams.width = (size.x * 0.45).toInt()
                layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
                window.attributes = layoutParams
            } catch (e: Exception) {
            }
        }

        override fun doInBackground(vararg params: String?): String? {
            var getEMailVerifyApi = ApiClient.getClient()!!.create(APIInterface::class.java)
            val responseBodyCall: Call<UpdateNVerifyEmailList>? =
                getEMailVerifyApi.getUpdateNVerifyEmail(
                    inputStr!!.toRequestBody("application/json".toMediaTypeOrNull())
                )
            // The callbacks follow the same pattern as the other tasks: check connectivity, then
            // handle the code after a 50 ms post.
            responseBodyCall!!.enqueue(object : Callback<UpdateNVerifyEmailList> {
                override fun onFailure(call: Call<UpdateNVerifyEmailList>?, t: Throwable?) {
                    if (!NetworkUtil.getConnectivityStatusString(requireActivity())
                            .equals("Not connected to Internet", true)
                    ) {
                        Handler().postDelayed({ customDialog!!.dismiss() }, 50)
                    } else {
                        Log.e("Connection_error", "" + t)
                        customDialog!!.dismiss()
                        if (LanguagePreferences(requireActivity())
                                .Language().equals("En")
                        ) {
                            Toast.makeText(
                                requireActivity(),
                                R.string.str_connection_error,
                                Toast.LENGTH_SHORT
                            ).show()
                        } else {
                            Toast.makeText(
                                requireActivity(),
                                R.string.str_connection_error_ar,
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                }

                override fun onResponse(
                    call: Call<UpdateNVerifyEmailList>?,
                    response: Response<UpdateNVerifyEmailList>
                ) {
                    // Offline at reply time means the response is ignored and only a connection
                    // toast is shown.
                    if (!NetworkUtil.getConnectivityStatusString(requireActivity())
                            .equals("Not connected to Internet", true)
                    ) {
                        Handler().postDelayed({
                            // On 200 the verification flag read in onCreateView is stored again. A
                            // HashMap with VERIFY_EMAIL and UPDATE_PROFILE both set to true is
                            // posted on EventBus, where subscribers registered for HashMap events
                            // receive it.
                            if (response.code() == 200) {
                                customDialog!!.dismiss()
                                UserPreferences(requireActivity())
                                    .isEmailVerifyData(email_verify)
                                val alert_dialog: HashMap<String, Boolean> =
                                    HashMap<String, Boolean>()
                                alert_dialog.put("VERIFY_EMAIL", true)
                                alert_dialog.put("UPDATE_PROFILE", true)
                                EventBus.getDefault().post(alert_dialog)
                            } else if (response.code() == 401) {
                                // 401: an empty refresh token ends the session. Otherwise the
                                // dialog closes right away, with no extra delay because this block
                                // already runs 50 ms late, and RefreshTokenApi gets this body as
                                // retryStr.
                                var gettoken =
                                    UserPreferences(requireActivity())
                                        .refreshToken()
                                if (gettoken!!.isEmpty()) {
                                    customDialog!!.dismiss()
                                    EventBus.getDefault().post(UnauthorizedStatusEvent())
                                } else {
                                    customDialog!!.dismiss()
                                    RefreshTokenApi().apply { retryStr = this@VerifyEmailApi.inputStr }.execute()
                                }
                            } else if (response.code() == 402) {
                                // 402 is handled exactly like 401.
                                var gettoken =
                                    UserPreferences(requireActivity())
                                        .refreshToken()
                                if (gettoken!!.isEmpty()) {
                                    customDialog!!.dismiss()
                                    EventBus.getDefault().post(UnauthorizedStatusEvent())
                                } else {
                                    customDialog!!.dismiss()
                                    RefreshTokenApi().apply { retryStr = this@VerifyEmailApi.inputStr }.execute()
                                }
                            } else if (response.code() == 500) {
                                customDialog!!.dismiss()
                                try {
                                // For 500 the message comes from errorBody, which holds the raw
                                // error JSON that body() does not carry for failed codes. string()
                                // consumes the stream, so it can be read only once.
                                var responceObject = JSONObject(response.errorBody()!!.string())
                                var statusmessage = responceObject.getString("StatusMessage")
                                if (LanguagePreferences(requireActivity())
                                        .Language().equals("En")
                                ) {
                                    Constants.showOneButtonAlertDialog(
                                        statusmessage,
                                        resources.getString(R.string.app_name),
                                        resources.getString(R.string.ok),
                                        requireActivity()
                                    )
                                } else {
                                    Constants.showOneButtonAlertDialog(
                                        statusmessage,
                                        resources.getString(R.string.app_name_ar),
                                        resources.getString(R.string.ok_ar),
                                        requireActivity()
                                    )
                                }
                                } catch (e: Exception) {
                                    Log.i("NullpointerException ", "Nullpointer")
                                }
                            } else {
                                customDialog!!.dismiss()
                                if (LanguagePreferences(requireActivity())
                                        .Language().equals("En")
                                ) {
                                    Constants.showOneButtonAlertDialog(
                                        response.toString(),
                                        resources.getString(R.string.app_name),
                                        resources.getString(R.string.ok),
                                        requireActivity()
                                    )
                                } else {
                                    Constants.showOneButtonAlertDialog(
                                        response.toString(),
                                        resources.getString(R.string.app_name_ar),
                                        resources.getString(R.string.ok_ar),
                                        requireActivity()
                                    )
                                }

                            }
                        }, 50)
                    } else {
                        Log.e("Connection_error", "" + "No_Internet")
                        customDialog!!.dismiss()
                        if (LanguagePreferences(requireActivity())
                                .Language().equals("En")
                        ) {
                            Toast.makeText(
                                requireActivity(),
                                R.string.str_connection_error,
                                Toast.LENGTH_SHORT
                            ).show()
                        } else {
                            Toast.makeText(
                                requireActivity(),
                                R.string.str_connection_error_ar,
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                }
            })
            return null
        }


    }

    /**
     * The body is only the new address, as {"Email":"<new address>"}. Because it depends on
     * str_new_email alone, RefreshTokenApi can rebuild the identical string and match it for a
     * retry.
     */
    private fun prepareVerifyEmailJson(): String {
        var jsonObject = JSONObject()
        try {
            jsonObject.put("Email", str_new_email)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        Log.i("TAG", "prepareVerifyEmailJson: $jsonObject")
        var finalJson = jsonObject.toString()
        return finalJson
    }

    /**
     * Copies both edit texts into the fields, then runs three checks in order: empty new address,
     * pattern mismatch, and an unchanged address on an already verified account. The first failing
     * check shows a localized alert, focuses the new-email field and returns false. Example: with
     * email_verify false, re-entering the current address passes, so an unverified address can be
     * sent for verification again.
     */
    fun Validation(): Boolean {
        try {
            str_current_email = ed_txt_current_email.text.toString()
            str_new_email = ed_txt_new_email.text.toString()

        } catch (e: Exception) {
            e.printStackTrace()
        }


        if (str_new_email.length == 0) {
            if (LanguagePreferences(mContext).Language().equals("En")) {
                Constants.showOneButtonAlertDialog(
                    resources.getString(R.string.please_enter_new_email),
                    resources.getString(R.string.app_name),
                    resources.getString(R.string.ok),
                    requireActivity()
                )
            } else {
                Constants.showOneButtonAlertDialog(
                    resources.getString(R.string.please_enter_new_email_ar),
                    resources.getString(R.string.app_name_ar),
                    resources.getString(R.string.ok_ar),
                    requireActivity()
                )
            }

            ed_txt_new_email.requestFocus()
            return false
        } else if (!isValidEmail(str_new_email)) {
            if (LanguagePreferences(mContext).Language().equals("En")) {
                Constants.showOneButtonAlertDialog(
                    resources.getString(R.string.signup_msg_invalid_email),
                    resources.getString(R.string.app_name),
                    resources.getString(R.string.ok),
                    requireActivity()
                )
            } else {
                Constants.showOneButtonAlertDialog(
                    resources.getString(R.string.signup_msg_invalid_email_ar),
                    resources.getString(R.string.app_name_ar),
                    resources.getString(R.string.ok_ar),
                    requireActivity()
                )
            }

            ed_txt_new_email.requestFocus()
            return false
        } else if (email_verify == true && str_current_email == str_new_email) {
            if (LanguagePreferences(mContext).Language().equals("En")) {
                Constants.showOneButtonAlertDialog(
                    resources.getString(R.string.email_entered_is_same_as_current_email),
                    resources.getString(R.string.app_name),
                    resources.getString(R.string.ok),
                    requireActivity()
                )
            } else {
                Constants.showOneButtonAlertDialog(
                    resources.getString(R.string.email_entered_is_same_as_current_email_ar),
                    resources.getString(R.string.app_name_ar),
                    resources.getString(R.string.ok_ar),
                    requireActivity()
                )
            }

            ed_txt_new_email.requestFocus()
            return false
        }

        return true
    }

    /**
     * Uses the platform's Patterns.EMAIL_ADDRESS regex with matches(), so the whole text must
     * match and surrounding spaces make it invalid.
     */
    fun isValidEmail(target: CharSequence?): Boolean {
        return Patterns.EMAIL_ADDRESS.matcher(target).matches()
    }

    /* Refreshes the access token */
    inner class RefreshTokenApi : AsyncTask<String, Int, String>() {
        /**
         * Started only by the other three tasks after a 401 or 402, or a 500 or 503 for the
         * profile load, and only when a refresh token is stored.
         */
        var customDialog: AlertDialog? = null
        var inputStr: String? = null
        /**
         * Set by the caller through apply before execute, so it holds the failed request's body.
         * Example: a verify request for a new address sends {"Email":"<new address>"}; that string
         * arrives here, and after the refresh prepareVerifyEmailJson rebuilds it, so
         * VerifyEmailApi runs again.
         */
        var retryStr: String? = null

        override fun onPreExecute() {
            super.onPreExecute()
            // The refresh body is an empty JSON object. The refresh token itself is passed as a
            // separate argument in doInBackground.
            inputStr = prepareRefreshTokenJson()
            try {
                var builder: AlertDialog.Builder?
                if (mContext != null) {
                    builder = AlertDialog.Builder(mContext)
                } else {
                    builder = null
                }
                var dialogView: View? = null
                if (LanguagePreferences(requireActivity()).Language().equals("En")) {
                    dialogView = layoutInflater.inflate(R.layout.progress_bar_alert, null)
                } else {
                    dialogView = layoutInflater.inflate(R.layout.progress_bar_alert_ar, null)
                }
                builder!!.setView(dialogView)
                builder.setCancelable(false)
                customDialog = builder.create()
                try {
                    customDialog!!.show()
                } catch (e: WindowManager.BadTokenException) {
                    Log.e("WindowManagerBad ", e.toString())
                }
                val layoutParams = WindowManager.LayoutParams()
                val window = customDialog!!.window
                window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                layoutParams.copyFrom(window.attributes)
                val display = requireActivity().windowManager.defaultDisplay
                val size = Point()
                display.getSize(size)
                // Same 45% width rule as the other progress dialogs.
                layoutParams.width = (size.x * .45).toInt()
                layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
                window.attributes = layoutParams
            } catch (e: Exception) {
            }

        }


        override fun doInBackground(vararg params: String?): String? {
            var apiService = ApiClient.getClient()!!.create(APIInterface::class.java)
            // The stored refresh token is read here on the background thread, and !! throws if
            // none is stored. Each calling task checks that it is non-empty before starting this
            // one.
            var strRefreshToken = UserPreferences(requireActivity()).refreshToken()
            val responseBodyCall: Call<RefreshTokenList>? =
                apiService.getRefreshToken(
                    strRefreshToken!!,
                    inputStr!!.toRequestBody("application/json".toMediaTypeOrNull())
                )
            responseBodyCall!!.enqueue(object : Callback<RefreshTokenList> {
                override fun onResponse(
                    call: Call<RefreshTokenList>?,
                    response: Response<RefreshTokenList>
                ) {
                    if (!NetworkUtil.getConnectivityStatusString(requireActivity())
                            .equals("Not connected to Internet", true)
                    ) {
                        Log.i("TAG", "onResponse: " + response.body())
                        Handler().postDelayed({
                            try {
                                if (response.code() == 200) {
                                    // On 200 the new Token and RefreshToken are read from the
                                    // Result object and stored in UserPreferences before any retry
                                    // starts.
                                    var responceObject = JSONObject(response.body().toString())
                                    var result = responceObject.getJSONObject("Result")
                                    var token = result.getString("Token")
                                    var refreshToken = result.getString("RefreshToken")
                                    UserPreferences(requireActivity())
                                        .Token = token
                                    UserPreferences(requireActivity())
                                        .refreshToken = refreshToken
                                    customDialog!!.dismiss()
                                    // The retry is chosen by comparing the body handed over by the
                                    // caller with each builder's current output, and the first
                                    // match wins.
                                    // Calling prepareUpdateProfileJson here also reformats
                                    // str_dob.
                                    if (retryStr == prepareVerifyEmailJson()) {
                                        VerifyEmailApi().execute()
                                    } else if (retryStr == prepareUpdateProfileJson()) {
                                        UpdateProfileApi().execute()
                                    } else if (retryStr == prepareProfileJson()) {
                                        ProfileApi().execute()
                                    }
                                } else if (response.code() == 401 || response.code() == 402) {
                                    customDialog!!.dismiss()
                                    EventBus.getDefault().post(UnauthorizedStatusEvent())
                                } else {
                                    customDialog!!.dismiss()
                                }
                            } catch (e: Exception) {
                                Log.i("NullpointerException ", "Nullpointer")
                                customDialog!!.dismiss()
                            }
                        }, 50)
                    } else {
                        // An offline state at reply time drops the refresh result, leaves the
                        // stored tokens unchanged and shows a connection toast.
                        Log.e("Connection_error", "" + "No_Internet")
                        customDialog!!.dismiss()
                        if (LanguagePreferences(requireActivity())
                                .Language().equals("En")
                        ) {
                            Toast.makeText(
                                requireActivity(),
                                R.string.str_connection_error,
                                Toast.LENGTH_SHORT
                            ).show()
                        } else {
                            Toast.makeText(
                                requireActivity(),
                                R.string.str_connection_error_ar,
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                }

                // Same failure handling as the other tasks: a delayed dismiss while online,
                // otherwise an immediate dismiss and a connection toast.
                override fun onFailure(call: Call<RefreshTokenList>?, t: Throwable?) {
                    if (!NetworkUtil.getConnectivityStatusString(requireActivity())
                            .equals("Not connected to Internet", true)
                    ) {
                        Handler().postDelayed({ customDialog!!.dismiss() }, 50)
                    } else {
                        Log.e("Connection_error", "" + t)
                        customDialog!!.dismiss()
                        if (LanguagePreferences(requireActivity())
                                .Language().equals("En")
                        ) {
                            Toast.makeText(
                                requireActivity(),
                                R.string.str_connection_error,
                                Toast.LENGTH_SHORT
                            ).show()
                        } else {
                            Toast.makeText(
                                requireActivity(),
                                R.string.str_connection_error_ar,
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                }
            })
            return null
        }
    }

    /**
     * Returns the text of a new, empty JSONObject, which is {}.
     */
    private fun prepareRefreshTokenJson(): String {
        var jsonObject = JSONObject()
        Log.i("TAG", "prepareRefreshTokenJson: $jsonObject")
        var finalJson = jsonObject.toString()
        return finalJson
    }

    /**
     * Starts VerifyEmailApi behind the same connectivity check as the update button but without
     * Validation. str_new_email must already hold the address to send, and mContext must be set.
     */
    fun serviceCall() {
        if (!NetworkUtil.getConnectivityStatusString(requireActivity())
                .equals("Not connected to Internet", true)
        ) {
            VerifyEmailApi().execute()
        } else if (LanguagePreferences(mContext).Language().equals("En")) {
            Toast.makeText(requireActivity(), R.string.str_connection_error, Toast.LENGTH_SHORT)
                .show()
        } else {
            Toast.makeText(requireActivity(), R.string.str_connection_error_ar, Toast.LENGTH_SHORT)
                .show()
        }
    }

    /**
     * Sets the Material bottom-sheet container to the full window height and switches it to
     * expanded, so the sheet opens at full height. The container is looked up by the library's
     * design_bottom_sheet id, and !! throws if the dialog has no such view yet.
     */
    private fun setupFullHeight(bottomSheetDialog: BottomSheetDialog) {
        val bottomSheet =
            bottomSheetDialog.findViewById<FrameLayout>(com.google.android.material.R.id.design_bottom_sheet)
        val behavior = BottomSheetBehavior.from(bottomSheet!!)
        val layoutParams = bottomSheet.layoutParams
        val windowHeight = getWindowHeight()
        if (layoutParams != null) {
            layoutParams.height = windowHeight
        }
        bottomSheet.layoutParams = layoutParams
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
    }

    /**
     * Fills DisplayMetrics from the host activity's default display and returns its height in
     * pixels. For example, a 1080 x 2400 report gives 2400. The cast throws if the fragment is not
     * attached.
     */
    private fun getWindowHeight(): Int {
        val displayMetrics = DisplayMetrics()
        (activity as Activity).windowManager.defaultDisplay.getMetrics(displayMetrics)
        return displayMetrics.heightPixels
    }

    override fun onResume() {
        super.onResume()
    }

}
