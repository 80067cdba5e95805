/*
 * Shows the user's referral code and a ready-made share message fetched from the server, and lets
 * the user copy it or send it through a share chooser. onCreate picks an English or Arabic layout,
 * binds the views and starts ShareAppApi when a connection is reported. ShareAppApi posts a small
 * JSON body; on success it fills ref_code and ref_message. On 403 it runs RefreshTokenApi, which
 * stores new tokens and calls serviceCall to repeat the fetch, while 401 starts LogoutAsyncTask.
 * ref_message is the state the copy, share and refer buttons depend on, and onResume repaints the
 * screen from either user theme colors or resource colors.
 */
package com.cs.bakeryco.Activities

import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Point
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.os.AsyncTask
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.WindowManager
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

import com.cs.bakeryco.BasicApplication
import com.cs.bakeryco.Constants
import com.cs.bakeryco.R
import com.cs.bakeryco.Models.RefreshTokenList
import com.cs.bakeryco.Models.ShareappList
import com.cs.bakeryco.Rest.APIInterface
import com.cs.bakeryco.Rest.ApiClient
import com.cs.bakeryco.Utils.LanguagePreferences
import com.cs.bakeryco.Utils.UserPreferences
import com.cs.bakeryco.Widgets.LogoutAsyncTask
import com.cs.bakeryco.Widgets.NetworkUtil

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody

import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class QuickShareActivity : AppCompatActivity() {
    lateinit var context: Context
    lateinit var main_layout: RelativeLayout
    lateinit var back_btn: ImageView
    lateinit var share_our_app: TextView
    lateinit var get_a_free_tall: TextView
    lateinit var header_name: TextView
    lateinit var ref_code: TextView
    lateinit var refer_now: TextView
    lateinit var ref_terms_condition: TextView
    lateinit var ref_view: View
    lateinit var img_share: ImageView
    lateinit var img_copy: ImageView
    /**
     * Stays empty until a successful ShareAppApi response fills it; the copy, share and refer
     * listeners compare it with "" so taps made before the data loads, or after a failed load, do
     * nothing.
     */
    var ref_message=""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only the exact value "En" selects the English layout; any other value returned by
        // Language() falls through to the Arabic one.
        if (LanguagePreferences(this).Language() == "En") {
            setContentView(R.layout.activity_free_pastry)
        }
        else{
            setContentView(R.layout.activity_free_pastry_ar)
        }
        WindowCompat.setDecorFitsSystemWindows(window, false)
        // Pads the root layout by the system bar insets so content is not drawn under the status
        // or navigation bars once edge-to-edge is on; the insets are returned unconsumed so child
        // views still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main_layout)) { v, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
            insets
        }
        enableEdgeToEdge()

        context=this
        main_layout=findViewById(R.id.main_layout)
        back_btn=findViewById(R.id.back_btn)
        share_our_app=findViewById(R.id.share_our_app)
        get_a_free_tall=findViewById(R.id.get_a_free_tall)
        header_name=findViewById(R.id.header_name)
        ref_code=findViewById(R.id.ref_code)
        refer_now=findViewById(R.id.refer_now)
        ref_terms_condition=findViewById(R.id.ref_terms_condition)
        ref_view=findViewById(R.id.ref_view)
        img_copy=findViewById(R.id.img_copy)
        img_share=findViewById(R.id.img_share)

        // Any status string other than "Not connected to Internet" (compared ignoring case) counts
        // as connected, so the request is attempted and real network failures are left to
        // onFailure.
        if (!NetworkUtil.getConnectivityStatusString(this@QuickShareActivity).equals("Not connected to Internet", true)) {

                // AsyncTask.execute runs onPreExecute on this thread before returning, so the
                // progress dialog appears during onCreate.
                ShareAppApi().execute()

        }
        else{

            if (LanguagePreferences(this@QuickShareActivity.context).Language() == "En")
                Toast.makeText(applicationContext, R.string.str_connection_error, Toast.LENGTH_SHORT).show()
            else
                Toast.makeText(applicationContext, R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()

        }

        back_btn.setOnClickListener {
              finish()
        }

        // Opens the referral terms in WebViewActivity, passing the header text and URL that match
        // the current language, with setting_fragment set to false.
        ref_terms_condition.setOnClickListener {
            val intent = Intent(this@QuickShareActivity, WebViewActivity::class.java)
            if (LanguagePreferences(this@QuickShareActivity).Language() == "En") {
                intent.putExtra("str_header", BasicApplication.context!!.resources.getString(R.string.referral_terms_condition))
                intent.putExtra("str_url", Constants.appReferalProgram)
            } else {
                intent.putExtra("str_header", BasicApplication.context!!.resources.getString(R.string.referral_terms_condition_ar))
                intent.putExtra("str_url", Constants.appReferalProgram_ar)
            }
            intent.putExtra("setting_fragment", false)
            startActivity(intent)
        }

        img_copy.setOnClickListener {
            if (ref_message!=""){
                val clipboard: ClipboardManager = getSystemService((CLIPBOARD_SERVICE)) as ClipboardManager
                // "label" is only the clip's description; the clipboard content is the full
                // ref_message, including any line breaks inserted from "/n" markers.
                val clip = ClipData.newPlainText("label", ref_message)
                clipboard.setPrimaryClip(clip)
                if (LanguagePreferences(this@QuickShareActivity).Language() == "En") {
                    Toast.makeText(this, ""+resources.getString(R.string.referalcode_copied), Toast.LENGTH_SHORT).show()
                }else{
                    Toast.makeText(this, ""+resources.getString(R.string.referalcode_copied_ar), Toast.LENGTH_SHORT).show()

                }
            }
        }

        // Both language branches put the same text, so the shared message is whatever language the
        // server returned; createChooser shows the app picker on every tap.
        img_share.setOnClickListener {
            if(ref_message!="") {
                val intent = Intent(Intent.ACTION_SEND)
                intent.type = "text/plain"
                if (LanguagePreferences(this@QuickShareActivity.context).Language() == "En") {
                    intent.putExtra(Intent.EXTRA_TEXT, "" + ref_message)
                } else {
                    intent.putExtra(Intent.EXTRA_TEXT, "" + ref_message)

                }
                this@QuickShareActivity.startActivity(Intent.createChooser(intent, "Share"))
            }
        }

        // Behaves exactly like img_share: the same guard on ref_message and the same plain-text
        // chooser.
        refer_now.setOnClickListener {
            if(ref_message!="") {
                val intent = Intent(Intent.ACTION_SEND)
                intent.type = "text/plain"
                if (LanguagePreferences(this@QuickShareActivity.context).Language() == "En") {
                    intent.putExtra(Intent.EXTRA_TEXT, "" + ref_message)
                } else {
                    intent.putExtra(Intent.EXTRA_TEXT, "" + ref_message)

                }
                this@QuickShareActivity.startActivity(Intent.createChooser(intent, "Share"))
            }
        }

    }

    /**
     * Produces the request body for the share-app call, {"RequestBy":2}; if put throws, the
     * exception is printed and whatever the object holds at that point is serialised instead.
     */
    private fun prepareUpdateProfileJson(): String {
        val upfollowData = JSONObject()
        try {

            upfollowData.put("RequestBy", 2)

        } catch (e: JSONException) {
            e.printStackTrace()

        }
        return upfollowData.toString()
    }

    /**
     * Repeats onCreate's connectivity check and fetch; RefreshTokenApi calls it once new tokens
     * are saved, so each successful refresh starts a fresh ShareAppApi with its own progress
     * dialog.
     */
    fun serviceCall() {

        if (!NetworkUtil.getConnectivityStatusString(this@QuickShareActivity).equals("Not connected to Internet", true)) {

            ShareAppApi().execute()

        }
        else{

            if (LanguagePreferences(this@QuickShareActivity.context).Language() == "En")
                Toast.makeText(applicationContext, R.string.str_connection_error, Toast.LENGTH_SHORT).show()
            else
                Toast.makeText(applicationContext, R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()

        }
    }

    /**
     * Always returns the empty object "{}"; the refresh token itself is passed to getRefreshToken
     * as a separate argument, not inside this body.
     */
    private fun prepareRefreshTokenJson(): String {
        val upfollowData = JSONObject()
        Log.i("TAG", "prepareRefreshTokenJson: "+upfollowData)
         return upfollowData.toString()
    }

    //getshareapp
    @SuppressLint("StaticFieldLeak")
    private inner class ShareAppApi : AsyncTask<String, Int, String>() {
        /**
         * Filled in onPreExecute and read with !! in doInBackground, so onPreExecute must run
         * first, which AsyncTask guarantees.
         */
        var inputStr: String? = null
        /**
         * Non-cancelable progress dialog shown while the request is in flight; it is closed from
         * the Retrofit callbacks rather than from onPostExecute.
         */
        var customDialog: AlertDialog? = null

        /**
         * Runs on the UI thread: builds the JSON body, then shows a progress dialog using the
         * layout for the current language.
         */
        override fun onPreExecute() {
            super.onPreExecute()
            inputStr = prepareUpdateProfileJson()
            val builder = AlertDialog.Builder(this@QuickShareActivity.context)
            val inflater = layoutInflater
            val dialogLayout: View
            if (LanguagePreferences(this@QuickShareActivity).Language() == "En")
                dialogLayout = inflater.inflate(R.layout.progress_bar_alert, null)
            else
                dialogLayout = inflater.inflate(R.layout.progress_bar_alert_ar, null)
            builder.setView(dialogLayout)
            builder.setCancelable(false)
            customDialog = builder.create()
            // A BadTokenException from show() is only logged; the code below still resizes the
            // dialog's window.
            try {
                customDialog!!.show()
            } catch (e: WindowManager.BadTokenException) {
                android.util.Log.e("WindowManagerBad ", e.toString())
            }
            val layoutParams = WindowManager.LayoutParams()
            val window = customDialog!!.window
            window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            layoutParams.copyFrom(window.attributes)
            val display = this@QuickShareActivity.windowManager.defaultDisplay
            val size = Point()
            display.getSize(size)
            var width = size.x
            // The dialog is sized to 45% of the screen width with wrap-content height; on a 1080
            // px wide display that gives (1080 * 0.45).toInt() = 486 px.
            width = (width * 0.45).toInt()
            layoutParams.width = width
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
            window.attributes = layoutParams
        }

        /**
         * Only enqueues the call, so it returns null almost at once and the AsyncTask ends; the
         * real result arrives later in onResponse or onFailure, which Retrofit delivers on the
         * Android main thread, so those callbacks may touch views directly.
         */
        override fun doInBackground(vararg s: String): String? {

            val retrofit = ApiClient.getClient()!!
            val api = retrofit.create(APIInterface::class.java)

            // The JSON string is sent as the raw request body with an application/json media type.
            val call = api.getShareapp(inputStr!!.toRequestBody("application/json".toMediaTypeOrNull()))

            call!!.enqueue(object : Callback<ShareappList> {
                override fun onResponse(call: Call<ShareappList>, response: Response<ShareappList>) {
                    Log.i("TAG", "onResponse: "+response.body())
                    if (response.isSuccessful) {
                        val countryListPojo = response.body()
                        // status is the server's own success flag inside an HTTP 2xx response;
                        // when it is false, the server-provided message is shown in a one-button
                        // dialog instead of filling the screen.
                        if (countryListPojo!!.status) {
                            ref_code.text=""+countryListPojo.data!!.referalCode
                            ref_message=""+countryListPojo.data!!.message
                            // Turns each literal "/n" sequence into a real line break, so "Hi/nUse
                            // code X" becomes two lines in the copied and shared text.
                            ref_message=""+ref_message.replace("/n","\n")
                            Log.i("TAG", "onResponse: "+ref_message)

                        }
                        else {
                            // messageEn is used for English and messageAr otherwise, each with an
                            // app name and OK label in the same language.
                            val failedMessage = countryListPojo.messageEn
                            if (LanguagePreferences(this@QuickShareActivity.context).Language().equals("En", ignoreCase = true)) {
                                Constants.showOneButtonAlertDialog(
                                    failedMessage,
                                    this@QuickShareActivity.context.resources.getString(
                                        R.string.app_name
                                    ),
                                    this@QuickShareActivity.context.resources.getString(R.string.ok), this@QuickShareActivity
                                )
                            } else {
                                val failedMessageAr = countryListPojo.messageAr
                                Constants.showOneButtonAlertDialog(
                                    failedMessageAr,
                                    this@QuickShareActivity.context.resources.getString(
                                        R.string.app_name_ar
                                    ),
                                    this@QuickShareActivity.context.resources.getString(R.string.ok_ar), this@QuickShareActivity
                                )
                            }
                        }
                    }
                    else if (response.code()==403) {
                        // A 403 response starts a token refresh, and the refresh task repeats this
                        // fetch through serviceCall when it succeeds; without a connection only a
                        // toast is shown and nothing is retried.
                        if (!NetworkUtil.getConnectivityStatusString(this@QuickShareActivity).equals("Not connected to Internet", true))
                            RefreshTokenApi().execute()
                        else {
                            if (LanguagePreferences(this@QuickShareActivity).Language() == "En")
                                Toast.makeText(
                                    this@QuickShareActivity,
                                    R.string.str_connection_error,
                                    Toast.LENGTH_SHORT
                                ).show()
                            else
                                Toast.makeText(
                                    this@QuickShareActivity,
                                    R.string.str_connection_error_ar,
                                    Toast.LENGTH_SHORT
                                ).show()
                        }
                    }
                    else if(response.code()==401){
                        // A 401 response ends the session through LogoutAsyncTask instead of
                        // trying a refresh.
                        LogoutAsyncTask(this@QuickShareActivity).execute()
                    }
                    else {
                        // Any other non-2xx code only shows a cannot-reach-server toast in the
                        // current language.
                        Log.i("TAG", "onrespon: ")
                        if (LanguagePreferences(this@QuickShareActivity.context).Language().equals("En", ignoreCase = true))
                            Toast.makeText(this@QuickShareActivity, R.string.cannot_reach_server, Toast.LENGTH_SHORT).show()
                        else
                            Toast.makeText(this@QuickShareActivity.context, R.string.cannot_reach_server_ar, Toast.LENGTH_SHORT).show()

                    }

                    // Runs after every onResponse branch, so the dialog is closed whether the
                    // result was data, a server error, a refresh or a logout.
                    if (customDialog != null) {
                        customDialog!!.dismiss()
                    }
                }

                // Rechecks connectivity at the moment of failure to pick the message: offline
                // gives the connection-error toast, otherwise the cannot-reach-server toast.
                override fun onFailure(call: Call<ShareappList>, t: Throwable) {
                    if (NetworkUtil.getConnectivityStatusString(this@QuickShareActivity).equals("Not connected to Internet", true))
                    {
                        if (LanguagePreferences(this@QuickShareActivity.context).Language().equals("En",true))
                            Toast.makeText(this@QuickShareActivity, R.string.str_connection_error, Toast.LENGTH_SHORT).show()
                        else
                            Toast.makeText(this@QuickShareActivity.context, R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()

                    }
                    else
                    {
                        if (LanguagePreferences(this@QuickShareActivity.context).Language().equals("En",true))
                            Toast.makeText(this@QuickShareActivity, R.string.cannot_reach_server, Toast.LENGTH_SHORT).show()
                        else
                            Toast.makeText(this@QuickShareActivity.context, R.string.cannot_reach_server_ar, Toast.LENGTH_SHORT).show()

                    }

                    Log.i("TAG", "onFailure: "+t)
                    // The dialog is dismissed on failure too, so the screen is not left blocked by
                    // the non-cancelable dialog.
                    if (customDialog != null)
                        customDialog!!.dismiss()
                }
            })
            return null
        }
    }

    @SuppressLint("StaticFieldLeak")
    private inner class RefreshTokenApi : AsyncTask<String, Int, String>() {
        /**
         * Holds the empty JSON body built in onPreExecute, read with !! in doInBackground.
         */
        var inputStr: String? = null
        /**
         * Progress dialog for the refresh call, closed in either callback; it is separate from the
         * dialog of the ShareAppApi that triggered the refresh.
         */
        var customDialog: AlertDialog? = null

        /**
         * Same dialog setup as ShareAppApi, but the whole block sits inside a catch-all, so any
         * error while building or sizing the dialog is silently dropped and the request still goes
         * ahead.
         */
        override fun onPreExecute() {
            super.onPreExecute()
            inputStr = prepareRefreshTokenJson()
            try {
                val builder = AlertDialog.Builder(this@QuickShareActivity.context)
                val inflater = layoutInflater
                val dialogLayout: View
                if (LanguagePreferences(this@QuickShareActivity).Language() == "En")
                    dialogLayout = inflater.inflate(R.layout.progress_bar_alert, null)
                else
                    dialogLayout = inflater.inflate(R.layout.progress_bar_alert_ar, null)
                builder.setView(dialogLayout)
                builder.setCancelable(false)
                customDialog = builder.create()
                try {
                    customDialog!!.show()
                } catch (e: WindowManager.BadTokenException) {
                    android.util.Log.e("WindowManagerBad ", e.toString())
                }

                val layoutParams = WindowManager.LayoutParams()
                val window = customDialog!!.window
                window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                layoutParams.copyFrom(window.attributes)
                val display = this@QuickShareActivity.windowManager.defaultDisplay
                val size = Point()
                display.getSize(size)
                var width = size.x
                width = (width * 0.45).toInt()
                layoutParams.width = width
                layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
                window.attributes = layoutParams
            } catch (e: Exception) {
            }

        }

        override fun doInBackground(vararg s: String): String? {

            val retrofit = ApiClient.getClient()!!
            val api = retrofit.create(APIInterface::class.java)

            // Sends the stored refresh token read from UserPreferences along with the empty JSON
            // body; the !! throws if no refresh token has been stored.
            val call = api.getRefreshToken(UserPreferences(this@QuickShareActivity).refreshToken()!!,inputStr!!.toRequestBody("application/json".toMediaTypeOrNull()))

            call!!.enqueue(object : Callback<RefreshTokenList> {
                override fun onResponse(call: Call<RefreshTokenList>, response: Response<RefreshTokenList>) {
                    if (response.isSuccessful) {
                        val countryListPojo = response.body()
                        // Only a successful status leads anywhere; a 2xx reply with status false
                        // just closes the dialog with no message and no retry.
                        if (countryListPojo!!.status) {
                            try{
                                // The new tokens are saved before serviceCall starts the retried
                                // fetch; any exception here, including a missing token field, is
                                // swallowed, which also skips the retry.
                                UserPreferences(this@QuickShareActivity).TokenData(countryListPojo.data!!.refreshToken!!,countryListPojo.data!!.authToken!!)
                                serviceCall()
                            }
                            catch (e:Exception){}
                        }

                    }
                    else {
                        Log.i("TAG", "onrespon: ")
                        try {
                            // A 401 on the refresh call itself logs the user out; other error
                            // codes show the cannot-reach-server toast.
                            if(response.code()==401){
                                LogoutAsyncTask(this@QuickShareActivity).execute()
                            }
                            else{
                                if (LanguagePreferences(this@QuickShareActivity.context).Language().equals("En", ignoreCase = true))
                                    Toast.makeText(this@QuickShareActivity, R.string.cannot_reach_server, Toast.LENGTH_SHORT).show()
                                else
                                    Toast.makeText(this@QuickShareActivity.context, R.string.cannot_reach_server_ar, Toast.LENGTH_SHORT).show()

                            }

                        }
                        catch (e:Exception){}

                    }

                    // Closed after every onResponse branch, while the retried ShareAppApi started
                    // by serviceCall shows and manages its own dialog.
                    if (customDialog != null) {
                        customDialog!!.dismiss()
                    }
                }

                // Chooses between the connection-error and cannot-reach-server toasts by
                // rechecking connectivity; any exception while showing them is ignored so the
                // dialog is still dismissed below.
                override fun onFailure(call: Call<RefreshTokenList>, t: Throwable) {
                    try {
                        if (NetworkUtil.getConnectivityStatusString(this@QuickShareActivity).equals("Not connected to Internet", true))
                        {
                            if (LanguagePreferences(this@QuickShareActivity.context).Language().equals("En",true))
                                Toast.makeText(this@QuickShareActivity, R.string.str_connection_error, Toast.LENGTH_SHORT).show()
                            else
                                Toast.makeText(this@QuickShareActivity.context, R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()

                        }
                        else
                        {
                            if (LanguagePreferences(this@QuickShareActivity.context).Language().equals("En",true))
                                Toast.makeText(this@QuickShareActivity, R.string.cannot_reach_server, Toast.LENGTH_SHORT).show()
                            else
                                Toast.makeText(this@QuickShareActivity.context, R.string.cannot_reach_server_ar, Toast.LENGTH_SHORT).show()

                        }
                    }
                    catch (e:Exception){}

                    Log.i("TAG", "onFailure: "+t)
                    if (customDialog != null)
                        customDialog!!.dismiss()
                }
            })
            return null
        }
    }

    @SuppressLint("ResourceAsColor")
    override fun onResume() {
        super.onResume()
        val background: Drawable
        // When the user theme is on, the colors come from preference strings parsed by
        // Color.parseColor, such as "#FFFFFF"; otherwise the fixed resource colors are used.
        if (UserPreferences(this).checkThemeColor()!!) {
            main_layout.setBackgroundColor(Color.parseColor(UserPreferences(this).backgroundColor()))
            header_name.setTextColor(Color.parseColor(UserPreferences(this).textColor()))

            // The refer button's background must be a GradientDrawable for this cast to succeed;
            // its fill is recolored while its shape is kept.
            background = refer_now.background
            (background as GradientDrawable).setColor(Color.parseColor(UserPreferences(this).foregroundColor()))
            refer_now.setTextColor(Color.parseColor(UserPreferences(this).textColor()))

        } else {
            main_layout.setBackgroundColor(resources.getColor(R.color.backgroundColor))
            header_name.setTextColor(resources.getColor(R.color.white))
            background = refer_now.background
            (background as GradientDrawable).setColor(resources.getColor(R.color.buttonColor))
            refer_now.setTextColor(resources.getColor(R.color.white))

        }

    }
}
