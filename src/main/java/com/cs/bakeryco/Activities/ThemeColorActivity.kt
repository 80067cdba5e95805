/*
 * Shows a three-column grid of app themes, sends the chosen theme to the server, saves the
 * server's confirmed colors locally and then closes. The theme list lives in
 * Constants.theme_list1. onCreate reuses it when it already has entries; otherwise AllThemeListAPI
 * clears it, refills it and attaches ThemeColorAdapter. A choice comes either from the set-default
 * button or from a local broadcast with action "ThemeColor". Both paths set themeId and pos and
 * call Updatetheme, which runs UpdateThemeColor when a connection is reported. A 403 reply runs
 * RefreshTokenApi, which stores new tokens and calls serviceCall to repeat the update; a 401 reply
 * runs LogoutAsyncTask.
 */
package com.cs.bakeryco.Activities

import android.annotation.SuppressLint
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.graphics.Point
import android.graphics.drawable.ColorDrawable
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

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.cs.bakeryco.Adapters.ThemeColorAdapter
import com.cs.bakeryco.Constants
import com.cs.bakeryco.Models.AllThemeList
import com.cs.bakeryco.Models.DashboardList
import com.cs.bakeryco.Models.RefreshTokenList
import com.cs.bakeryco.Models.UpdateThemeList
import com.cs.bakeryco.R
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

/**
 * Holds the views bound in onCreate and the themeId/pos pair that the update request reads. The
 * three inner AsyncTask classes reach this state through their inner-class reference to the
 * activity.
 */
class ThemeColorActivity : AppCompatActivity() {

    /**
     * Read from the "setting_fragment" intent extra in onCreate, and false when the extra is
     * absent.
     */
    var setting_fragment : Boolean = false

    /**
     * Every lateinit view below is assigned by findViewById in onCreate, so using one before that
     * throws UninitializedPropertyAccessException.
     */
    lateinit var back_btn : ImageView
    /**
     * Assigned in only two places: in onCreate when the shared theme list already has entries, or
     * in AllThemeListAPI after a successful fetch.
     */
    lateinit var madapter : ThemeColorAdapter
    lateinit var txt_set_default : TextView
    lateinit var header_name : TextView
    lateinit var theme_color_list : RecyclerView
    lateinit var main_layout : RelativeLayout
    lateinit var title_bar : RelativeLayout

    /**
     * Sent as ThemeId by prepareThemeColorJson and 0 until the button or the broadcast sets it. A
     * retry after a token refresh sends whatever value is still stored here.
     */
    var themeId : Int = 0
    /**
     * Written alongside themeId by the set-default button and by the broadcast receiver.
     */
    var pos : Int = 0

    /**
     * Set to the activity itself in onCreate, which is why later code can cast it with context as
     * Activity.
     */
    lateinit var context : Context

    var dashboard_details_bool : Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        context = this@ThemeColorActivity

        // This comparison is case-sensitive. Only the exact value "En" picks the English layout;
        // any other value, including "en", loads the _ar layout.
        if (LanguagePreferences(context!!).Language().equals("En")) {
            setContentView(R.layout.activity_theme_color)
        } else {
            setContentView(R.layout.activity_theme_color_ar)
        }

        try{
            // Both the read and the catch leave setting_fragment at false when the extra is
            // missing or unreadable.
            setting_fragment = intent.getBooleanExtra("setting_fragment",false)
        }catch(e:Exception){

        }

        back_btn = findViewById(R.id.back_btn)
        header_name = findViewById(R.id.header_name)
        txt_set_default = findViewById(R.id.txt_set_default)
        theme_color_list = findViewById(R.id.theme_color_list)
        main_layout = findViewById(R.id.main_layout)
        title_bar = findViewById(R.id.title_bar)

        // Only the English layout takes its colors from the saved theme; every other language uses
        // the fixed colors in the else branch.
        if (LanguagePreferences(context!!).Language().equals("En")) {

            // Each saved color string goes through Color.parseColor, which throws
            // IllegalArgumentException on a string it cannot parse, so the preferences must hold
            // values such as #RRGGBB.
            main_layout.setBackgroundColor(Color.parseColor(UserPreferences(context).backgroundColor()))
            // The cast assumes the button's background is a GradientDrawable; setColor then
            // changes the fill of that shape rather than replacing the background.
            var drawable : GradientDrawable = txt_set_default.background as GradientDrawable
            drawable.setColor(Color.parseColor(UserPreferences(context).textColor()))
            header_name.setTextColor(Color.parseColor(UserPreferences(context).textColor()))
            txt_set_default.setTextColor(Color.parseColor(UserPreferences(context).foregroundColor()))
        } else {

            // These fixed colors ignore the saved theme entirely, so a theme change is not visible
            // in this layout.
            main_layout.setBackgroundColor(resources.getColor(R.color.backgroundColor))
            var drawable : GradientDrawable = txt_set_default.background as GradientDrawable
            drawable.setColor(Color.parseColor("#FFFFFF"))
            header_name.setTextColor(Color.parseColor("#FFFFFF"))
            txt_set_default.setTextColor(Color.parseColor("#6B796C"))
        }

        back_btn.setOnClickListener(View.OnClickListener {
            if (setting_fragment){
                finish()
            }else{
                finish()
            }
        })

        txt_set_default.setOnClickListener {

            // This local pos shadows the field. Inside the lambda, this still means the activity,
            // so this.pos below writes the field.
            var pos = -1
            // The loop picks the first entry whose defaultSelection is true. For example, if a
            // list of 4 has the default at index 2, themeId becomes list[2].id and pos becomes 2.
            // If no entry is marked, index 0 is used instead.
            if (Constants.theme_list1 != null) {
                for (i in 0 until Constants.theme_list1.size) {
                    if (Constants.theme_list1[i].defaultSelection) {
                        pos = i
                        break
                    }
                }

                // An empty list sends no request at all, so the button then does nothing.
                if (Constants.theme_list1.size != 0) {
                    if (pos != -1) {
                        themeId = Constants.theme_list1.get(pos).id
                        this.pos = pos
                        Updatetheme()
                    } else {
                        themeId = Constants.theme_list1.get(0).id
                        this.pos = 0
                        Updatetheme()
                    }
                }
            }
        }

        // This registers the receiver that turns a "ThemeColor" broadcast into an update request.
        // onDestroy unregisters the same receiver object.
        LocalBroadcastManager.getInstance(context!!).registerReceiver(ThemeColor, IntentFilter("ThemeColor"))

        //Theme Color
        var layoutManager: GridLayoutManager
        // The grid lays out themes three per row: for example, 7 themes fill rows of 3, 3 and 1.
        layoutManager = GridLayoutManager(context, 3)
        theme_color_list.setLayoutManager(layoutManager)

        Log.i("TAG", "theme_list1: " + Constants.theme_list1.size)

        // A fetch happens only when the shared list is empty. When offline, only a toast is shown
        // and the grid stays without an adapter.
        if (Constants.theme_list1 == null || Constants.theme_list1.size == 0) {

            // The connectivity text is compared ignoring case against the exact phrase that
            // NetworkUtil returns when there is no connection.
            if (NetworkUtil.getConnectivityStatusString(context!!).equals("Not connected to Internet", true)) {
                if (LanguagePreferences(context!!).Language().equals("En", true)) {
                    Toast.makeText(applicationContext, R.string.str_connection_error, Toast.LENGTH_SHORT).show()
                } else {
                    Toast.makeText(applicationContext, R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
                }
            }else {
                AllThemeListAPI().execute()
            }
        } else {
            // The activity is passed as the adapter's third argument, next to the context and the
            // shared list.
            madapter = ThemeColorAdapter(context!!,Constants.theme_list1,this)
            theme_color_list.setAdapter(madapter)
        }
    }

    override fun onDestroy() {
        // This must run before super.onDestroy so that the LocalBroadcastManager stops holding
        // this receiver, which points back to the activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(ThemeColor)
        super.onDestroy()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        if (setting_fragment){
            finish()
        }else{
            finish()
        }
    }

    //Broad Cast Receiver
    private val ThemeColor: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {

            // Both extras default to 0 when absent, so a broadcast without ThemeId asks for theme
            // id 0.
            themeId = intent.getIntExtra("ThemeId",0)
            pos = intent.getIntExtra("pos",0)

            // This runs on every broadcast, so two quick broadcasts start two separate update
            // requests.
            Updatetheme()
        }
    }

    /**
     * Checks connectivity first. When offline, it shows a language-matched toast and sends
     * nothing; otherwise it starts UpdateThemeColor, which reads themeId when it builds its
     * request.
     */
    fun Updatetheme(){

        if (NetworkUtil.getConnectivityStatusString(this@ThemeColorActivity).equals("Not connected to Internet", true)) {
            if (LanguagePreferences(context!!).Language().equals("En", true)) {
                Toast.makeText(applicationContext, R.string.str_connection_error, Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(applicationContext, R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
            }
        } else {
            UpdateThemeColor().execute()
        }
    }

    //All Theme List
    @SuppressLint("StaticFieldLeak")
    internal inner class AllThemeListAPI : AsyncTask<String, String, String>() {

        /**
         * Created and shown in onPreExecute, and dismissed in each success, error and failure path
         * of the callback.
         */
        var customDialog: AlertDialog? = null
        var inputStr: String? = null

        /**
         * enqueue runs the request asynchronously, so this method returns null at once; all
         * results are handled in the Callback methods below.
         */
        override fun doInBackground(vararg args: String): String? {
            // The connectivity status is captured before the call and used later in onFailure to
            // choose between the offline message and the server message.
            val connectivityStatus = NetworkUtil.getConnectivityStatusString(this@ThemeColorActivity)!!

            val apiService = ApiClient.client!!.create(APIInterface::class.java)

            val categoryTypesCall = apiService.getAllTheme()

            categoryTypesCall!!.enqueue(object : Callback<AllThemeList> {

                override fun onResponse(call: Call<AllThemeList>, response: Response<AllThemeList>) {

                    Log.d("TAG", "onResponse: " + response)
                    if (response.isSuccessful) {
                        val categoryTypeResList = response.body()
                        try {
                            // A null body or null data throws inside this try, and the catch below
                            // turns that into a dismissed dialog and a cannot-reach-server toast.
                            if (categoryTypeResList!!.status) {

                                // The shared list is emptied before refilling, so its contents
                                // always match this one response and are never appended to.
                                Constants.theme_list1.clear()

                                // Each response entry is copied field by field into a
                                // DashboardList.ThemesList, the type that the adapter and the
                                // set-default button read.
                                for (i in 0 until categoryTypeResList.data!!.size) {

                                    val list = DashboardList.ThemesList()

                                    list.id = categoryTypeResList.data!!.get(i).Id
                                    list.themeName = categoryTypeResList.data!!.get(i).ThemeName
                                    list.image = categoryTypeResList.data!!.get(i).Image
                                    list.backgroundColor = categoryTypeResList.data!!.get(i).BackgroundColor
                                    list.foregroundColor = categoryTypeResList.data!!.get(i).ForegroundColor
                                    list.defaultSelection = categoryTypeResList.data!!.get(i).DefaultSelection
                                    list.isSelected = categoryTypeResList.data!!.get(i).IsSelected
                                    list.textColor = categoryTypeResList.data!!.get(i).TextColor
                                    list.appBackgroundImg = categoryTypeResList.data!!.get(i).AppBackgroundImg
                                    list.tabBarColor = categoryTypeResList.data!!.get(i).TabBarColor
                                    Constants.theme_list1.add(list)
                                }

                                // A new adapter is built on the refilled shared list and replaces
                                // any earlier adapter.
                                madapter = ThemeColorAdapter(this@ThemeColorActivity,Constants.theme_list1,this@ThemeColorActivity)
                                theme_color_list.setAdapter(madapter)

                                if (customDialog != null) {
                                    customDialog!!.dismiss()
                                }
                            } else {

                                if (customDialog != null) {
                                    customDialog!!.dismiss()
                                }
                                // This is case-sensitive, unlike the case-insensitive checks
                                // elsewhere in this task.
                                if (LanguagePreferences(this@ThemeColorActivity).Language().equals("En", false)) {
                                    Constants.showOneButtonAlertDialog(categoryTypeResList.messageEn, this@ThemeColorActivity!!.resources.getString(R.string.app_name), this@ThemeColorActivity!!.resources.getString(R.string.ok), this@ThemeColorActivity)
                                } else {
                                    Constants.showOneButtonAlertDialog(categoryTypeResList.messageAr, this@ThemeColorActivity!!.resources.getString(R.string.app_name_ar), this@ThemeColorActivity!!.resources.getString(R.string.ok_ar), this@ThemeColorActivity)
                                }
                            }
                        } catch (e: Exception) {
                            // This catch covers a null body, null data or a mapping error in the
                            // block above.
                            e.printStackTrace()
                            if (customDialog != null) {
                                customDialog!!.dismiss()
                            }

                            if (LanguagePreferences(this@ThemeColorActivity).Language().equals("En", true)) {
                                Toast.makeText(this@ThemeColorActivity, R.string.cannot_reach_server, Toast.LENGTH_SHORT).show()
                            } else {
                                Toast.makeText(this@ThemeColorActivity, R.string.cannot_reach_server_ar, Toast.LENGTH_SHORT).show()
                            }
                        }

                    } else {

                        // This branch handles a reply with a non-success HTTP code. Dismissal is
                        // wrapped in try, so a dismiss that throws still lets the toast show.
                        try {
                            if (customDialog != null) {
                                customDialog!!.dismiss()
                            }
                        } catch (e: Exception) {
                        }

                        if (LanguagePreferences(this@ThemeColorActivity).Language().equals("En", true)) {
                            Toast.makeText(this@ThemeColorActivity, R.string.cannot_reach_server, Toast.LENGTH_SHORT).show()
                        } else {
                            Toast.makeText(this@ThemeColorActivity, R.string.cannot_reach_server_ar, Toast.LENGTH_SHORT).show()
                        }
                    }
                }

                // This handles transport failures, where no HTTP reply arrived at all.
                override fun onFailure(call: Call<AllThemeList>, t: Throwable) {
                    Log.d("TAG", "onFailure: " + t)

                    if (connectivityStatus.equals("Not connected to Internet", true)) {

                        if (LanguagePreferences(this@ThemeColorActivity).Language().equals("En", true)) {
                            Toast.makeText(this@ThemeColorActivity, R.string.str_connection_error, Toast.LENGTH_SHORT).show()
                        } else {
                            Toast.makeText(this@ThemeColorActivity, R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
                        }

                    } else {

                        if (LanguagePreferences(this@ThemeColorActivity).Language().equals("En", true)) {
                            Toast.makeText(this@ThemeColorActivity, R.string.cannot_reach_server, Toast.LENGTH_SHORT).show()
                        } else {
                            Toast.makeText(this@ThemeColorActivity, R.string.cannot_reach_server_ar, Toast.LENGTH_SHORT).show()
                        }
                    }

                    // The dialog is closed after the toast in both failure cases.
                    if (customDialog != null) {
                        customDialog!!.dismiss()
                    }
                }

            })

            return null
        }

        /**
         * AsyncTask runs this on the UI thread before doInBackground, so the dialog is on screen
         * before the request is queued.
         */
        override fun onPreExecute() {
            super.onPreExecute()

            val alertDialog = AlertDialog.Builder(this@ThemeColorActivity)
            val alertDialogView = layoutInflater.inflate(
                    if (LanguagePreferences(this@ThemeColorActivity!!).Language() == "En")
                        R.layout.progress_bar_alert
                    else
                        R.layout.progress_bar_alert_ar, null)
            alertDialog.setView(alertDialogView)
            alertDialog.setCancelable(false)
            customDialog = alertDialog.create()
            try {
                // show throws BadTokenException when the activity window is gone; the exception is
                // only logged, and the sizing below still runs on the unshown dialog.
                customDialog!!.show()
            } catch (e: WindowManager.BadTokenException) {
                //use a log message
                Log.e("WindowManagerBad ", e.toString())
            }

            // The dialog width is 45% of the display width: for example, a 1080 px wide display
            // gives (1080 * 0.45).toInt() = 486 px. The height wraps its content.
            val displayWidth = 0.45
            val params = WindowManager.LayoutParams()
            // ColorDrawable(0) is fully transparent, so only the inflated progress layout is
            // visible and not the default dialog frame.
            customDialog!!.window!!.setBackgroundDrawable(ColorDrawable(0))
            params.copyFrom(customDialog!!.window!!.attributes)
            val display = windowManager.defaultDisplay
            val size = Point()
            display.getSize(size)
            params.width = (size.x * displayWidth).toInt()
            params.height = WindowManager.LayoutParams.WRAP_CONTENT
            customDialog!!.window!!.attributes = params
        }   //onPreExecute
    }

    //Update Theme
    @SuppressLint("StaticFieldLeak")
    internal inner class UpdateThemeColor : AsyncTask<String, Int, String>() {

        /**
         * The dialog shown while the update request is pending.
         */
        var customDialog: AlertDialog? = null
        /**
         * Filled by onPreExecute from prepareThemeColorJson and read with !! in doInBackground.
         * This depends on AsyncTask always calling onPreExecute before doInBackground.
         */
        var inputStr: String? = null

        override fun doInBackground(vararg args: String): String? {
            val apiInterface = ApiClient.client!!.create(APIInterface::class.java)
            // The JSON string is sent as the raw request body with media type application/json.
            val categoryTypesCall = apiInterface.getUpdateTheme(inputStr!!.toRequestBody("application/json".toMediaTypeOrNull()))
            categoryTypesCall!!.enqueue(object : Callback<UpdateThemeList> {

                override fun onResponse(call: Call<UpdateThemeList>, response: Response<UpdateThemeList>) {

                    if (response.isSuccessful) {
                        val categoryTypeResList = response.body()
                        val languagePreferences = LanguagePreferences(context!!)
                        // A null body makes this !! throw inside the callback, because this
                        // callback has no surrounding try.
                        if (categoryTypeResList!!.status) {
                            Log.i("TAG", "onResponse: "+categoryTypeResList.messageEn)

                            // Neither loop stops at the first match, so the last entry marked
                            // DefaultSelection and the last marked IsSelected win.
                            var defaultPos = -1
                            var selectPos = -1
                            for (i in 0 until categoryTypeResList.data.size!!) {
                                if (categoryTypeResList.data.get(i).DefaultSelection) {
                                    defaultPos = i
                                }

                                if (categoryTypeResList.data.get(i).IsSelected) {
                                    selectPos = i
                                }
                            }
                            // The default entry takes priority over the selected one. For example,
                            // if entry 0 is the default and entry 2 is selected, entry 0's colors
                            // are saved. If neither is marked, entry 0 is used.
                            if (defaultPos != -1) {
                                // Every color field and the name, image and tab-bar values are
                                // read with !!, so a null in the chosen entry throws before
                                // anything is saved.
                                UserPreferences(context!!).themeColorData(true,categoryTypeResList.data.get(defaultPos).ForegroundColor!!,categoryTypeResList.data.get(defaultPos).BackgroundColor!!,
                                        categoryTypeResList.data.get(defaultPos).ThemeName!!,categoryTypeResList.data.get(defaultPos).TextColor!!,
                                        categoryTypeResList.data.get(defaultPos).AppBackgroundImg!!,categoryTypeResList.data.get(defaultPos).TabBarColor!!)
                            } else if (selectPos != -1) {
                                UserPreferences(context!!).themeColorData(true,categoryTypeResList.data.get(selectPos).ForegroundColor!!,categoryTypeResList.data.get(selectPos).BackgroundColor!!,
                                        categoryTypeResList.data.get(selectPos).ThemeName!!,categoryTypeResList.data.get(selectPos).TextColor!!,
                                        categoryTypeResList.data.get(selectPos).AppBackgroundImg!!,categoryTypeResList.data.get(selectPos).TabBarColor!!)
                            } else {
                                // When data is empty, nothing is saved, but the screen is still
                                // recolored and closed below.
                                if (categoryTypeResList.data.size!! != 0) {
                                    UserPreferences(context!!).themeColorData(true,categoryTypeResList.data.get(0).ForegroundColor!!,categoryTypeResList.data.get(0).BackgroundColor!!,
                                            categoryTypeResList.data.get(0).ThemeName!!,categoryTypeResList.data.get(0).TextColor!!,
                                            categoryTypeResList.data.get(0).AppBackgroundImg!!,categoryTypeResList.data.get(0).TabBarColor!!)
                                }
                            }

                            // The screen is repainted from the preferences just saved, using the
                            // same rules as onCreate, before the activity closes.
                            if (LanguagePreferences(this@ThemeColorActivity).Language().equals("En", false)) {
                                main_layout.setBackgroundColor(Color.parseColor(UserPreferences(context).backgroundColor()))
                                var drawable : GradientDrawable = txt_set_default.background as GradientDrawable
                                drawable.setColor(Color.parseColor(UserPreferences(context).textColor()))
                                header_name.setTextColor(Color.parseColor(UserPreferences(context).textColor()))
                                txt_set_default.setTextColor(Color.parseColor(UserPreferences(context).foregroundColor()))
                            } else {
                                main_layout.setBackgroundColor(resources.getColor(R.color.backgroundColor))
                                var drawable : GradientDrawable = txt_set_default.background as GradientDrawable
                                drawable.setColor(Color.parseColor("#FFFFFF"))
                                header_name.setTextColor(Color.parseColor("#FFFFFF"))
                                txt_set_default.setTextColor(Color.parseColor("#6B796C"))
                            }

                            Toast.makeText(context, "Theme Color Selected Successfully", Toast.LENGTH_SHORT).show()
                            // The activity closes after any successful update, whether it came
                            // from the set-default button or from the broadcast.
                            finish()
                        } else {
                            // The server rejected the update. Its message is shown and the
                            // activity stays open so another theme can be tried.
                            val message = categoryTypeResList.messageEn

                            if (languagePreferences.Language().equals("En", true)) {
                                Constants.showOneButtonAlertDialog(message, context!!.resources.getString(R.string.app_name), context!!.resources.getString(R.string.ok), this@ThemeColorActivity)
                            } else {
                                val message_ar = categoryTypeResList.messageAr

                                Constants.showOneButtonAlertDialog(message_ar, context!!.resources.getString(R.string.app_name_ar), context!!.resources.getString(R.string.ok_ar), this@ThemeColorActivity)
                            }
                        }
                    } else if (response.code() == 403) {

                        // A 403 is handled by refreshing the token. On success, RefreshTokenApi
                        // calls serviceCall, which repeats this request with the current themeId.
                        dashboard_details_bool = false

                        if (NetworkUtil.getConnectivityStatusString(this@ThemeColorActivity).equals("Not connected to Internet", true)) {
                            if (LanguagePreferences(this@ThemeColorActivity).Language().equals("En", true)) {
                                Toast.makeText(this@ThemeColorActivity, R.string.str_connection_error, Toast.LENGTH_SHORT).show()
                            } else {
                                Toast.makeText(this@ThemeColorActivity, R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
                            }
                        } else {
                            RefreshTokenApi().execute()
                        }
                    } else if (response.code() == 401) {
                        // A 401 ends the session through LogoutAsyncTask, and no refresh is
                        // attempted.
                        LogoutAsyncTask(this@ThemeColorActivity).execute()
                    } else {

                        Log.i("TAG", "onrespon: ")

                        if (LanguagePreferences(context).Language().equals("En", true)) {
                            Toast.makeText(context, R.string.cannot_reach_server, Toast.LENGTH_SHORT).show()
                        } else {
                            Toast.makeText(context, R.string.cannot_reach_server_ar, Toast.LENGTH_SHORT).show()
                        }
                    }

                    // The dialog is dismissed only while the activity is not finishing. Any
                    // exception thrown by dismiss is swallowed.
                    if (!(context as Activity).isFinishing) {
                        try {
                            if (customDialog != null) {
                                customDialog!!.dismiss()
                            }
                        } catch (e: Exception) {
                        }
                    }
                }

                // On transport failure, the toast depends on the connectivity status at the moment
                // of failure, not at request time.
                override fun onFailure(call: Call<UpdateThemeList>, t: Throwable) {
                    if (NetworkUtil.getConnectivityStatusString(context!!).equals("Not connected to Internet", true)) {
                        if (LanguagePreferences(context!!).Language().equals("En", true)) {
                            Toast.makeText(context, R.string.str_connection_error, Toast.LENGTH_SHORT).show()
                        } else {
                            Toast.makeText(context, R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
                        }
                    } else {

                        if (LanguagePreferences(context!!).Language().equals("En", true)) {
                            Toast.makeText(context, R.string.cannot_reach_server, Toast.LENGTH_SHORT).show()
                        } else {
                            Toast.makeText(context, R.string.cannot_reach_server_ar, Toast.LENGTH_SHORT).show()
                        }
                    }

                    Log.i("TAG", "onFailure: " + t)

                    if (!(context as Activity).isFinishing) {
                        try {
                            if (customDialog != null) {
                                customDialog!!.dismiss()
                            }
                        } catch (e: Exception) {
                        }
                    }
                }
            })
            return null
        }

        override fun onPreExecute() {
            super.onPreExecute()
            // The body is built here, before the dialog, so doInBackground can read inputStr. The
            // body uses themeId as it is when execute is called.
            inputStr = prepareThemeColorJson()
            val alertDialog = AlertDialog.Builder(context!!)
            val alertDialogView = layoutInflater.inflate(if (LanguagePreferences(this@ThemeColorActivity!!).Language() == "En")
                R.layout.progress_bar_alert
            else
                R.layout.progress_bar_alert_ar, null)
            alertDialog.setView(alertDialogView)
            alertDialog.setCancelable(false)
            customDialog = alertDialog.create()
            // show is skipped while the activity is finishing, but the window sizing below still
            // runs on the created dialog.
            if (!(context as Activity).isFinishing) {
                try {
                    customDialog!!.show()
                } catch (e: WindowManager.BadTokenException) {
                    //use a log message
                    Log.e("WindowManagerBad ", e.toString())
                }

            }
            val dialogWidth = 0.45
            val params = WindowManager.LayoutParams()
            customDialog!!.window!!.setBackgroundDrawable(ColorDrawable(0))
            params.copyFrom(customDialog!!.window!!.attributes)
            val display = windowManager.defaultDisplay
            val size = Point()
            display.getSize(size)
            params.width = (size.x * dialogWidth).toInt()
            params.height = WindowManager.LayoutParams.WRAP_CONTENT
            customDialog!!.window!!.attributes = params
        }   //onPreExecute
    }

    /**
     * Builds the update body from three values: themeId, SplashScreenActivity.regId and the
     * constant 2. For example, themeId 5 gives {"ThemeId":5,"DeviceToken":<regId>,"RequestBy":2}.
     * A JSONException is only printed, and whatever was put before it is still returned.
     */
    private fun prepareThemeColorJson() : String {

        var jObj = JSONObject()


        try {
            jObj.put("ThemeId",themeId)
            jObj.put("DeviceToken", SplashScreenActivity.regId)
            jObj.put("RequestBy", 2)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        Log.i("TAG", "prepareThemeColorJson: " + jObj.toString())
        return jObj.toString()
    }

    /**
     * Does the same as Updatetheme. RefreshTokenApi calls it after storing new tokens so that the
     * theme update is retried.
     */
    fun serviceCall() {

        if (NetworkUtil.getConnectivityStatusString(this@ThemeColorActivity).equals("Not connected to Internet", true)) {

            if (LanguagePreferences(context!!).Language().equals("En", true)) {
                Toast.makeText(applicationContext, R.string.str_connection_error, Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(applicationContext, R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
            }

        } else {
            UpdateThemeColor().execute()
        }
    }

    //Refresh Token Api
    private fun prepareRefreshTokenJson() : String {

        // This body is an empty JSON object, so the request carries its data only in the
        // refresh-token argument.
        var jObj = JSONObject()

        Log.i("TAG", "prepareRefreshTokenJson: " + jObj.toString())

        return jObj.toString()
    }

    //Refresh Token Api
    @SuppressLint("StaticFieldLeak")
    internal inner class RefreshTokenApi : AsyncTask<String, Int, String>() {

        /**
         * The dialog shown while the refresh request is pending.
         */
        var customDialog: AlertDialog? = null
        var inputStr: String? = null

        override fun doInBackground(vararg args: String): String? {
            val apiInterface = ApiClient.client!!.create(APIInterface::class.java)
            // The stored refresh token is read with !!, so a missing token throws here on the
            // background thread before the request is queued.
            val apii = apiInterface.getRefreshToken(UserPreferences(context!!).refreshToken()!!, inputStr!!.toRequestBody("application/json".toMediaTypeOrNull()))
            apii!!.enqueue(object : Callback<RefreshTokenList> {

                override fun onResponse(call: Call<RefreshTokenList>, response: Response<RefreshTokenList>) {
                    if (response.isSuccessful) {

                        val response_ = response.body()

                        // If status is false, no tokens are stored, no retry happens, and only the
                        // dialog is dismissed.
                        if (response_!!.status) {
                            try {

                                // New tokens are stored before serviceCall, so the retried update
                                // starts after the new tokens are saved. Any exception here is
                                // swallowed.
                                UserPreferences(context!!).TokenData(response_.data!!.refreshToken!!,response_.data!!.authToken!!)

                                serviceCall()
                            } catch (e: Exception) {
                            }

                        }
                    } else {
                        Log.i("TAG", "onrespon: ")
                        try {
                            // A 401 on refresh logs the user out. Any other error code shows a
                            // cannot-reach-server toast.
                            if (response.code() == 401) {
                                val act = this@ThemeColorActivity
                                LogoutAsyncTask(act).execute()
                            } else {

                                if (LanguagePreferences(context!!).Language().equals("En", true)) {
                                    Toast.makeText(this@ThemeColorActivity, R.string.cannot_reach_server, Toast.LENGTH_SHORT).show()
                                } else {
                                    Toast.makeText(context, R.string.cannot_reach_server_ar, Toast.LENGTH_SHORT).show()
                                }
                            }

                        } catch (e: Exception) {
                        }

                    }

                    // The dialog is dismissed on every response path, including success.
                    if (customDialog != null) {
                        customDialog!!.dismiss()
                    }
                }

                override fun onFailure(call: Call<RefreshTokenList>, t: Throwable) {
                    try{
                        // The whole toast choice sits inside a try with an empty catch, so a
                        // failure while showing the toast still reaches the dismissal below.
                        if (NetworkUtil.getConnectivityStatusString(this@ThemeColorActivity).equals("Not connected to Internet", true)) {
                            if (LanguagePreferences(context!!).Language().equals("En", true)) {
                                Toast.makeText(this@ThemeColorActivity, R.string.str_connection_error, Toast.LENGTH_SHORT).show()
                            } else {
                                Toast.makeText(context, R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
                            }
                        }else{

                            if (LanguagePreferences(context!!).Language().equals("En", true)) {
                                Toast.makeText(this@ThemeColorActivity, R.string.cannot_reach_server, Toast.LENGTH_SHORT).show()
                            } else {
                                Toast.makeText(context, R.string.cannot_reach_server_ar, Toast.LENGTH_SHORT).show()
                            }
                        }
                    }catch(e:Exception){}
                    Log.i("TAG", "onFailure: " + t)

                    if (customDialog != null) {
                        customDialog!!.dismiss()
                    }
                }
            })
            return null
        }

        override fun onPreExecute() {
            super.onPreExecute()
            // The body is prepared before the dialog so doInBackground can read inputStr with !!.
            inputStr = prepareRefreshTokenJson()
            // Every dialog step, including creating, showing and sizing, is wrapped so that any
            // exception is ignored and the refresh request still runs, possibly with no dialog on
            // screen.
            try {
                val alertDialog = AlertDialog.Builder(context!!)
                val alertDialogView = layoutInflater.inflate(
                        if (LanguagePreferences(this@ThemeColorActivity!!).Language() == "En") R.layout.progress_bar_alert else R.layout.progress_bar_alert_ar, null)
                alertDialog.setView(alertDialogView)
                alertDialog.setCancelable(false)
                customDialog = alertDialog.create()
                try {
                    customDialog!!.show()
                } catch (e: WindowManager.BadTokenException) {
                    //use a log message
                    Log.e("WindowManagerBad ", e.toString())
                }

                val dialogWidth = 0.45

                val params = WindowManager.LayoutParams()
                customDialog!!.window!!.setBackgroundDrawable(ColorDrawable(0))
                params.copyFrom(customDialog!!.window!!.attributes)
                val display = windowManager.defaultDisplay
                val size = Point()
                display.getSize(size)
                // This uses the same 45% width rule as the other two tasks: a 720 px display gives
                // 324 px.
                params.width = (size.x * dialogWidth).toInt()
                params.height = WindowManager.LayoutParams.WRAP_CONTENT
                customDialog!!.window!!.attributes = params
            } catch (e: Exception) {
            }

        }   //onPreExecute
    }
}
