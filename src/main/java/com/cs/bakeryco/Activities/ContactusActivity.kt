/*
 * Fetches a contact list from the server and shows it in a vertical list, using English or Arabic
 * layouts and texts based on the stored language. onCreate picks the layout, pads the root view
 * for system bars, reads the "setting_fragment" extra, binds the views and starts ContactUsAPI.
 * ContactUsAPI shows a blocking progress dialog, then enqueues a Retrofit call whose callbacks
 * dismiss that dialog and either attach a ContactItemsAdapter or show an alert or toast. onResume
 * reapplies the background and header colours each time the screen returns to the foreground.
 */
package com.cs.bakeryco.Activities

import android.graphics.Color
import android.graphics.Point
import android.graphics.drawable.ColorDrawable
import android.os.AsyncTask
import android.os.Bundle
import android.util.Log
import android.view.Display
import android.view.Window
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
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.cs.bakeryco.Adapters.ContactItemsAdapter
import com.cs.bakeryco.Constants
import com.cs.bakeryco.Models.ContactUsList
import com.cs.bakeryco.R
import com.cs.bakeryco.Rest.APIInterface
import com.cs.bakeryco.Rest.ApiClient
import com.cs.bakeryco.Utils.LanguagePreferences
import com.cs.bakeryco.Utils.UserPreferences
import com.cs.bakeryco.Widgets.NetworkUtil

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ContactusActivity : AppCompatActivity() {

     lateinit var back_btn : ImageView
     lateinit var contact_us_list  : RecyclerView
     lateinit var madapter               : ContactItemsAdapter
     lateinit var main_layout        : RelativeLayout
     lateinit var header_name        : TextView
     /**
      * Set from the "setting_fragment" intent extra and stays false when the extra is absent.
      */
     var setting_fragment                  : Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only the exact string "En" selects the English layout; any other value, including "en",
        // gets the Arabic one, while the toast branches below compare ignoring case.
        if (LanguagePreferences(this@ContactusActivity).Language().equals("En"))
            setContentView(R.layout.activity_contact_us)
        else
            setContentView(R.layout.activity_contact_us_ar)
        WindowCompat.setDecorFitsSystemWindows(window, false)
        // Because the decor no longer fits system windows, this pads main_layout by the status and
        // navigation bar sizes so content is not drawn beneath them; returning insets passes them
        // on unconsumed.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main_layout)) { v, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
            insets
        }

        enableEdgeToEdge()

        // A missing extra yields the default false, and any exception is swallowed, leaving the
        // field false.
        try {
            setting_fragment = intent.getBooleanExtra("setting_fragment", false)
        }catch (e : Exception){

        }

        back_btn = findViewById<ImageView>(R.id.back_btn)
        contact_us_list = findViewById<RecyclerView>(R.id.contact_us_list)
        header_name = findViewById<TextView>(R.id.header_name)
        main_layout = findViewById<RelativeLayout>(R.id.main_layout)

        val mLayoutManager2 : RecyclerView.LayoutManager = LinearLayoutManager(this@ContactusActivity)
        contact_us_list.layoutManager = mLayoutManager2

        // Both branches close the activity, so the back arrow behaves like the system back key.
        back_btn.setOnClickListener {
            if(setting_fragment){
                finish()
            }else
                finish()
        }

        // Must run after contact_us_list is bound, because the success callback assigns its
        // adapter.
        ContactUsAPI().execute()

    }

    override fun onBackPressed() {
        super.onBackPressed()
        if(setting_fragment){
            finish()
        }else
            finish()
    }

    override fun onResume() {
        super.onResume()
        // When a custom theme is stored, both colours are stored strings passed to
        // Color.parseColor, which throws for text it cannot parse, such as a value without the
        // leading #.
        if(UserPreferences(this@ContactusActivity).checkThemeColor()!!){
            main_layout.setBackgroundColor(Color.parseColor(UserPreferences(this@ContactusActivity).backgroundColor()))
            header_name.setTextColor(Color.parseColor(UserPreferences(this@ContactusActivity).textColor()))
        }else{
            // Fallback colours used when no custom theme is stored.
            main_layout.setBackgroundColor(Color.parseColor( "#A4B4AB"))
            header_name.setTextColor(Color.parseColor( "#FFFFFF"))
        }
    }

    /**
     * Used only to show the dialog on the main thread and then start an asynchronous Retrofit
     * call; the real result arrives later in the Callback, not through doInBackground's return
     * value.
     */
    inner class ContactUsAPI : AsyncTask<String, String, String>() {

        var inputStr: String? = null
        /**
         * Created in onPreExecute and dismissed on every callback path: success, false status,
         * caught exception, non-2xx response and network failure.
         */
        var customDialog: androidx.appcompat.app.AlertDialog? = null

        override fun onPreExecute() {
            super.onPreExecute()

            // The dialog is non-cancelable, so neither back nor an outside tap closes it before
            // the request ends.
            val caucDialog = AlertDialog.Builder(this@ContactusActivity)
            val dialogView = layoutInflater.inflate(
                if(LanguagePreferences(this@ContactusActivity).Language()
                        .equals("En")) R.layout.progress_bar_alert else R.layout.progress_bar_alert_ar, null
            )
            caucDialog.setView(dialogView)
            caucDialog.setCancelable(false)
            customDialog = caucDialog.create()

            // show() throws BadTokenException if the activity window is no longer valid; it is
            // only logged, and window sizing below still runs.
            try {
                customDialog!!.show()
            } catch (e: WindowManager.BadTokenException) {
                //use a log message
                Log.e("WindowManagerBad ", e.toString())
            }

            // Copies the dialog window's current attributes, then overrides the size: on a 1080 px
            // wide display the width becomes (1080 * 0.45).toInt() = 486 px, and the height wraps
            // content.
            val layoutParams = WindowManager.LayoutParams()
            val window: Window = customDialog!!.getWindow()!!
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            layoutParams.copyFrom(window.getAttributes())
            val display: Display = windowManager.defaultDisplay
            val size = Point()
            display.getSize(size)
            val width = size.x
            layoutParams.width = (width * 0.45).toInt()
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
            window.setAttributes(layoutParams)
        }

        override fun doInBackground(vararg params: String): String? {

            val activity = this@ContactusActivity
            // Connectivity text is captured before the call so onFailure can tell an offline
            // device from an unreachable server.
            val str = NetworkUtil.getConnectivityStatusString(activity)!!


            val apiInterface = ApiClient.client!!.create(APIInterface::class.java)

            val call: Call<ContactUsList> = apiInterface.contactUs!!

            // enqueue returns immediately; on Android, Retrofit delivers these callbacks on the
            // main thread, which lets them touch views and show toasts directly.
            call.enqueue(object : Callback<ContactUsList> {
                override fun onResponse(call: Call<ContactUsList>, response: Response<ContactUsList>) {

                    Log.d("TAG", "onResponse: " + response)

                    // isSuccessful covers HTTP 2xx only; a 2xx with no body makes the !! below
                    // throw, which lands in the catch block.
                    if (response.isSuccessful) {
                        try {

                            val responseModel : ContactUsList= response.body()!!
                            // A false status means the server answered but refused; its message is
                            // shown in the current language with a single button.
                            if(responseModel.status){

                                customDialog?.dismiss()
                                // A fresh adapter is built from the returned data on each
                                // successful response and replaces any adapter the list already
                                // had.
                                madapter = ContactItemsAdapter(activity,responseModel.data,activity)
                                contact_us_list.adapter = madapter

                            }else{
                                customDialog?.dismiss()

                                if(LanguagePreferences(activity).Language().equals("En")){
                                    Constants.showOneButtonAlertDialog(responseModel.messageEn,
                                        activity!!.resources.getString(R.string.app_name),
                                        activity!!.resources.getString(R.string.ok),
                                        activity

                                    )
                                }else
                                Constants.showOneButtonAlertDialog(responseModel.messageAr,
                                    activity!!.resources.getString(R.string.app_name_ar),
                                    activity!!.resources.getString(R.string.ok_ar),
                                    activity
                                )

                            }

                        } catch (e: Exception) {

                            // Any exception while reading the body or building the adapter is
                            // treated as a server problem: the dialog is dismissed and the generic
                            // toast is shown.
                            e.printStackTrace()

                            customDialog?.dismiss()

                            if (LanguagePreferences(activity).Language().equals("En", ignoreCase = true)) {
                                Toast.makeText(activity, R.string.cannot_reach_server, Toast.LENGTH_SHORT)
                                    .show()
                            }
                            else {
                                Toast.makeText(activity, R.string.cannot_reach_server_ar, Toast.LENGTH_SHORT)
                                    .show()
                            }

                        }

                    } else {

                        // Non-2xx response: the dismiss is guarded separately so that a failure
                        // there cannot stop the toast.
                        try {
                            customDialog?.dismiss()

                        }catch (e:Exception){

                        }

                        if (LanguagePreferences(activity).Language().equals("En", ignoreCase = true)) {
                            Toast.makeText(activity, R.string.cannot_reach_server, Toast.LENGTH_SHORT)
                                .show()
                        }
                        else {
                            Toast.makeText(activity, R.string.cannot_reach_server_ar, Toast.LENGTH_SHORT)
                                .show()
                        }

                    }

                }

                override fun onFailure(call: Call<ContactUsList>, throwable: Throwable) {
                    Log.d("TAG", "onFailure: " + throwable)

                    // Only when the captured status text equals "Not connected to Internet"
                    // (ignoring case) is the connection-error toast shown; every other failure
                    // shows the server-unreachable one.
                    if (str.equals("Not connected to Internet", ignoreCase = true)) {
                        if (LanguagePreferences(activity).Language().equals("En", ignoreCase = true)) {
                            Toast.makeText(activity, R.string.str_connection_error, Toast.LENGTH_SHORT).show()
                        }
                        else {
                            Toast.makeText(activity, R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
                        }
                    }else {
                        if (LanguagePreferences(activity).Language().equals("En", ignoreCase = true)) {
                            Toast.makeText(activity, R.string.cannot_reach_server, Toast.LENGTH_SHORT).show()
                        }
                        else {
                            Toast.makeText(activity, R.string.cannot_reach_server_ar, Toast.LENGTH_SHORT).show()
                        }
                    }

                    // Dismissed after the toast is queued, on every failure branch.
                    customDialog?.dismiss()

                }
            })
            // Returns right after enqueueing, so the background step finishes long before the
            // response arrives.
            return null
        }
    }

}
