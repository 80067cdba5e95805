/*
 * Lets the user pick English or Arabic and applies the pick by restarting the app at MainActivity
 * in a fresh task. onCreate inflates the layout for the stored language and seeds the english
 * flag, which the two row listeners flip along with the check images. On Done, a signed-in user
 * with a connection goes through ChangeLangApi: it shows a blocking progress dialog, posts the
 * JSON from prepareChangeLangJson, and saves the language only when the server reports success. A
 * user whose id is 0 has the language saved locally and the app restarts at once. Toasts and
 * dialogs pick English or Arabic text from the stored language, not the pending pick.
 */
package com.cs.bakeryco.Activities

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Point
import android.graphics.drawable.ColorDrawable
import android.os.AsyncTask
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat

import com.cs.bakeryco.Constants
import com.cs.bakeryco.MainActivity
import com.cs.bakeryco.R
import com.cs.bakeryco.Models.LogoutList
import com.cs.bakeryco.Rest.APIInterface
import com.cs.bakeryco.Rest.ApiClient
import com.cs.bakeryco.Utils.LanguagePreferences
import com.cs.bakeryco.Utils.UserPreferences
import com.cs.bakeryco.Widgets.NetworkUtil

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody

import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ChangeLanguage : AppCompatActivity() {
    lateinit var back_btn: ImageView
    lateinit var english_layout: RelativeLayout
    lateinit var arabic_layout: RelativeLayout
    lateinit var img_english: ImageView
    lateinit var img_arabic: ImageView
    /**
     * The pending pick, not yet saved: true means English. onCreate seeds it from the stored
     * language and the row taps change it. prepareChangeLangJson and the success handler both read
     * it, so the language sent to the server and the language saved are the same.
     */
    var english: Boolean = false
    lateinit var txt_done: TextView
    /**
     * Set to this activity in onCreate. ChangeLangApi reads it when it builds the dialog and in
     * its callbacks, so the task must not run before onCreate.
     */
    lateinit var context: Context
    lateinit var main_layout: LinearLayout
    lateinit var header_name: TextView

    @SuppressLint("MissingInflatedId")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only an exact, case-sensitive "En" selects the English layout. Any other stored value
        // gets the Arabic one.
        if (LanguagePreferences(this@ChangeLanguage).Language() == "En") {
            setContentView(R.layout.activity_language)
        } else {
            setContentView(R.layout.activity_language_ar)
        }
        WindowCompat.setDecorFitsSystemWindows(window, false)
        // The layout is drawn edge to edge, so main_layout is padded by the system bar insets to
        // keep its content out from under the status and navigation bars.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main_layout)) { v, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
            insets
        }
        enableEdgeToEdge()
        context = this@ChangeLanguage
        main_layout = findViewById(R.id.main_layout)
        back_btn = findViewById(R.id.back_btn)
        english_layout = findViewById(R.id.english_layout)
        arabic_layout = findViewById(R.id.arabic_layout)
        img_english = findViewById(R.id.img_english)
        img_arabic = findViewById(R.id.img_arabic)
        header_name = findViewById(R.id.header_name)
        txt_done = findViewById(R.id.txt_done)
        back_btn.setOnClickListener {
            finish()
        }

        // The check images start out matching the stored language, using the same exact "En" test
        // as the layout choice.
        if (LanguagePreferences(context).Language() == "En") {
            img_english.visibility = View.VISIBLE
            img_arabic.visibility = View.GONE
            english = true
        } else {
            img_english.visibility = View.GONE
            img_arabic.visibility = View.VISIBLE
            english = false
        }
        english_layout.setOnClickListener(View.OnClickListener {
            english = true
            img_english.visibility = View.VISIBLE
            img_arabic.visibility = View.GONE
        })
        arabic_layout.setOnClickListener(View.OnClickListener {
            english = false
            img_english.visibility = View.GONE
            img_arabic.visibility = View.VISIBLE
        })
        txt_done.setOnClickListener(View.OnClickListener {
            val user_id=UserPreferences(this).userId()
            // A user id of 0 is taken as no signed-in user. That case skips the server and saves
            // the pick directly in the else branch.
            if(user_id!=0){
                // Connectivity is judged by comparing NetworkUtil's status text with this exact
                // phrase, ignoring case. Any other text counts as connected.
                if (!NetworkUtil.getConnectivityStatusString(this@ChangeLanguage)
                        .equals("Not connected to Internet", ignoreCase = true)
                ) {
                    // Nothing is saved here. The language is stored only in the response callback,
                    // and only when the server returns status true.
                    ChangeLangApi().execute()
                } else {
                    // The offline message follows the language already stored, because the pending
                    // pick has not been saved yet.
                    if (LanguagePreferences(this@ChangeLanguage).Language()
                            .equals("En", ignoreCase = true)
                    ) {
                        Toast.makeText(
                            this@ChangeLanguage,
                            R.string.str_connection_error,
                            Toast.LENGTH_SHORT
                        ).show()
                    } else {
                        Toast.makeText(
                            this@ChangeLanguage,
                            R.string.str_connection_error_ar,
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            }
            else{
                if (english) {
                    LanguagePreferences(this@ChangeLanguage).ChangelanguageData("En")
                } else {
                    LanguagePreferences(this@ChangeLanguage).ChangelanguageData("Ar")
                }
                val intent = Intent(this@ChangeLanguage, MainActivity::class.java)
                // CLEAR_TASK together with NEW_TASK removes every activity in the task. Each
                // screen is then recreated and reads the new language. Without these flags,
                // screens still on the back stack would keep the old layouts.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(intent)
                finish()
            }
        })
    }

    /**
     * Builds the request body. The Language field is taken from the english flag, so it matches
     * the language saved on success. A
     * JSONException is only logged, so a partly filled object can still be returned.
     */
    private fun prepareChangeLangJson(): String {
        val parentObj = JSONObject()
        try {
            if (english)
                parentObj.put("Language", "En")
            else
                parentObj.put("Language", "Ar")
            // The device token is whatever SplashScreenActivity.regId holds when the body is
            // built.
            parentObj.put("DeviceToken", SplashScreenActivity.regId)
            parentObj.put("DeviceInfo", "")
            parentObj.put("RequestBy", 2)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        Log.i("TAG", "preparelogoutJson: $parentObj")
        return parentObj.toString()
    }

    /**
     * doInBackground only enqueues a Retrofit call and returns null, so the real result arrives in
     * the Callback, not in onPostExecute. The progress dialog opened in onPreExecute is therefore
     * dismissed from the callbacks.
     */
    internal inner class ChangeLangApi() :
        AsyncTask<String?, Int?, String?>() {
        var inputStr: String? = null
        /**
         * Kept as a field so both onResponse and onFailure can dismiss the dialog that
         * onPreExecute created.
         */
        var customDialog: AlertDialog? = null

        override fun onPreExecute() {
            super.onPreExecute()
            // Built on the main thread when the task starts, so the body carries the english flag
            // as it is at the moment Done is tapped.
            inputStr = prepareChangeLangJson()
            val dialogBuilder: AlertDialog.Builder?
            val inflater: LayoutInflater
            val dialogView: View

            dialogBuilder = if (context != null) AlertDialog.Builder(context) else null
            inflater = layoutInflater
            if (LanguagePreferences(this@ChangeLanguage).Language()
                    .equals("En")
            ) {
                dialogView = inflater.inflate(R.layout.progress_bar_alert, null)
            } else {
                dialogView = inflater.inflate(R.layout.progress_bar_alert_ar, null)
            }
            dialogBuilder!!.setView(dialogView)
            // The dialog cannot be dismissed with Back, which keeps the user on this screen until
            // a callback closes it.
            dialogBuilder.setCancelable(false)
            customDialog = dialogBuilder.create()

            // show() throws BadTokenException if the activity window is no longer valid. The
            // exception is only logged, and the window sizing below still runs.
            try {
                customDialog!!.show()
            } catch (e: WindowManager.BadTokenException) {
                Log.e("WindowManagerBad ", e.toString())
            }

            val lWindowParams = WindowManager.LayoutParams()
            customDialog!!.window!!.setBackgroundDrawable(ColorDrawable(0)) // transparent background
            // Copying the current attributes first means only the width and height set below are
            // overridden.
            lWindowParams.copyFrom(customDialog!!.window!!.attributes)


            val display = windowManager.defaultDisplay
            val size = Point()
            display.getSize(size)
            val screenWidth = size.x
            // The dialog takes 45% of the screen width. For example, a 1080 px screen gives 1080 ×
            // 0.45 = 486.0, so the dialog is 486 px wide.
            val d = screenWidth * 0.45
            lWindowParams.width = d.toInt()
            lWindowParams.height = WindowManager.LayoutParams.WRAP_CONTENT
            customDialog!!.window!!.attributes = lWindowParams
        }

        override fun doInBackground(vararg p0: String?): String? {
            val apiService = ApiClient.getClient()!!.create(APIInterface::class.java)

            // The JSON string from onPreExecute is sent as the body with an application/json media
            // type.
            val body = RequestBody.create("application/json".toMediaTypeOrNull(), inputStr!!)
            val call = apiService.getLanguageChange(body)
            // Retrofit on Android delivers these callbacks on the main thread, so they can show
            // toasts and start activities directly.
            call!!.enqueue(object : Callback<LogoutList> {
                override fun onResponse(
                    call: Call<LogoutList>,
                    response: Response<LogoutList>
                ) {
                    // There are three outcomes: HTTP success with status true (save and restart),
                    // HTTP success with status false (show the server's message), and a
                    // non-success HTTP code (cannot reach server).
                    if (response.isSuccessful) {
                        val res: LogoutList = response.body()!!
                        if (res.status) {
                            // The pending pick is saved only here, once the server has accepted
                            // it.
                            if (english) {
                                LanguagePreferences(this@ChangeLanguage).ChangelanguageData("En")
                            } else {
                                LanguagePreferences(this@ChangeLanguage).ChangelanguageData("Ar")
                            }
                            val intent = Intent(
                                this@ChangeLanguage,
                                MainActivity::class.java
                            )
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
                            this@ChangeLanguage.startActivity(intent)
                            this@ChangeLanguage.finish()
                            // This runs after the save, so the toast uses the new language. For
                            // example, switching from English to Arabic stores "Ar" first, and
                            // then messageAr is shown.
                            if (LanguagePreferences(this@ChangeLanguage)
                                    .Language() == "En"
                            ) {
                                Toast.makeText(
                                    this@ChangeLanguage,
                                    res.messageEn,
                                    Toast.LENGTH_SHORT
                                )
                                    .show()
                            } else {
                                Toast.makeText(
                                    this@ChangeLanguage,
                                    res.messageAr,
                                    Toast.LENGTH_SHORT
                                )
                                    .show()
                            }
                        } else {
                            // The server refused the change. The stored language stays the same,
                            // the screen stays open, and the server's message appears in a
                            // one-button alert in the current language.
                            val toast = res.messageEn
                            if (LanguagePreferences(context).Language()
                                    .equals("En", ignoreCase = true)
                            ) Constants.showOneButtonAlertDialog(
                                toast,
                                resources.getString(R.string.app_name), resources.getString(
                                    R.string.ok
                                ), this@ChangeLanguage
                            ) else Constants.showOneButtonAlertDialog(
                                res.messageAr,
                                resources.getString(R.string.app_name_ar),
                                resources.getString(R.string.ok_ar),
                                this@ChangeLanguage
                            )
                        }
                    } else {
                        // A non-success HTTP code is reported as the server being unreachable, in
                        // the stored language.
                        Log.i("TAG", "onrespon: ")
                        if (LanguagePreferences(this@ChangeLanguage.context).Language()
                                .equals("En", ignoreCase = true)
                        ) {
                            Toast.makeText(
                                this@ChangeLanguage,
                                R.string.cannot_reach_server,
                                Toast.LENGTH_SHORT
                            ).show()
                        } else {
                            Toast.makeText(
                                this@ChangeLanguage,
                                R.string.cannot_reach_server_ar,
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                    // This runs for every response branch, including the success path, where the
                    // activity has already been finished.
                    if (customDialog != null) customDialog!!.dismiss()
                }

                // On a transport failure, connectivity is checked again to decide between the
                // offline message and the server-unreachable message.
                override fun onFailure(call: Call<LogoutList>, t: Throwable) {
                    if (NetworkUtil.getConnectivityStatusString(this@ChangeLanguage)
                            .equals("Not connected to Internet", ignoreCase = true)
                    ) {
                        if (LanguagePreferences(this@ChangeLanguage).Language()
                                .equals("En", ignoreCase = true)
                        ) {
                            Toast.makeText(
                                this@ChangeLanguage,
                                R.string.str_connection_error,
                                Toast.LENGTH_SHORT
                            ).show()
                        } else {
                            Toast.makeText(
                                this@ChangeLanguage,
                                R.string.str_connection_error_ar,
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    } else {
                        if (LanguagePreferences(this@ChangeLanguage).Language()
                                .equals("En", ignoreCase = true)
                        ) {
                            Toast.makeText(
                                this@ChangeLanguage,
                                R.string.cannot_reach_server,
                                Toast.LENGTH_SHORT
                            ).show()
                        } else {
                            Toast.makeText(
                                this@ChangeLanguage,
                                R.string.cannot_reach_server_ar,
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                    Log.i("TAG", "onFailure: $t")
                    // Closes the progress dialog after a failure, so the screen is usable again.
                    if (customDialog != null) customDialog!!.dismiss()
                }
            })
            // The value is returned immediately and is unused. The outcome is handled only in the
            // enqueued callback.
            return null
        }

    }

    /**
     * Runs every time the activity comes to the front, so a change in the stored theme colours is
     * applied on return. The stored colour strings must be in a format Color.parseColor accepts,
     * such as "#RRGGBB", or it throws IllegalArgumentException.
     */
    override fun onResume() {
        super.onResume()
        if(UserPreferences(this).checkThemeColor()!!){
            main_layout.setBackgroundColor(Color.parseColor(UserPreferences(this).backgroundColor()))
            header_name.setTextColor(Color.parseColor(UserPreferences(this).textColor()))
        }
        else{
            // Without the custom theme, the layout uses the app's backgroundColor resource and the
            // header text is white.
            main_layout.setBackgroundColor(resources.getColor(R.color.backgroundColor))
            header_name.setTextColor(Color.parseColor("#FFFFFF"))
        }
    }
}
