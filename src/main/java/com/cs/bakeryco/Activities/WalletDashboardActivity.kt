/*
 * Shows the user's wallet balance and available points, and sends the user to the wallet history
 * or loyalty screen, or to sign-in first. onCreate picks a layout by language, binds the views and
 * click handlers, then calls serviceCall, which runs DashboardDetails to post a JSON body through
 * Retrofit and fill the balance and points texts from the reply. A 403 reply starts
 * RefreshTokenApi, which stores new tokens and calls serviceCall again, and a 401 reply starts
 * LogoutAsyncTask. The companion flags record which screen a signed-out user tapped, and onResume
 * reads and clears them after sign-in.
 */
package com.cs.bakeryco.Activities

import android.content.Intent
import android.graphics.Color
import android.graphics.Point
import android.graphics.drawable.ColorDrawable
import android.os.AsyncTask
import android.os.Bundle
import android.util.Log
import android.view.Display
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat

import com.cs.bakeryco.Constants
import com.cs.bakeryco.R
import com.cs.bakeryco.Models.DashboardList
import com.cs.bakeryco.Models.RefreshTokenList
import com.cs.bakeryco.Rest.APIInterface
import com.cs.bakeryco.Rest.ApiClient
import com.cs.bakeryco.Utils.LanguagePreferences
import com.cs.bakeryco.Utils.UserPreferences
import com.cs.bakeryco.Widgets.LogoutAsyncTask
import com.cs.bakeryco.Widgets.NetworkUtil

import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.Locale

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody

import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit

/**
 * totalAmount, wallet and cashBack are filled only by the dashboard response, so a tap before that
 * response arrives sends 0.0 for all three to WalletHistoryActivity.
 */
class WalletDashboardActivity : AppCompatActivity() {
    lateinit var back_btn: ImageView
    lateinit var add: TextView
    lateinit var main_layout: ConstraintLayout
    /**
     * Tapping this layout opens the wallet history; the other two tappable layouts lead to the
     * loyalty screen and a gift card that onCreate hides.
     */
    lateinit var dr_cafe_wallet_layout: LinearLayout
    lateinit var reward_layout: LinearLayout
    lateinit var dr_cafe_gift_layout: LinearLayout
    lateinit var dr_cafe_gift_layout_card: CardView
    lateinit var main_layout1: RelativeLayout
    lateinit var txt_current_balance: TextView
    lateinit var txt_earned_points: TextView
    /**
     * The flags live in the companion object, so they are shared by every instance of this screen
     * and keep their values while SignInActivity is on top; the click handlers set them and
     * onResume clears them.
     */
    companion object {
        var wallet_bool = false
        var reward_banner = false
    }

    /**
     * These hold the last values read from cartDetails (walletAmount, wallet, cashback) and are
     * passed unchanged as the total_amount, wallet and cash_back extras.
     */
    var totalAmount = 0.0
    var wallet = 0.0
    var cashBack = 0.0

    /**
     * Used for the currency balance with two fixed decimals, set up in onCreate from patern.
     */
    lateinit var decimalFormat: DecimalFormat

    var store_fragment: Boolean = false
    var store_id: Int = 0
    var store_lat = ""
    var store_long = ""

    /**
     * DecimalFormat uses the interval after the last grouping comma, so groups are three digits
     * wide: 1234567.5 formats as "1,234,567.50" and 0 as "0.00".
     */
    var patern = "##,##,##0.00"
    /**
     * A fixed en-US locale keeps the comma as grouping separator and the dot as decimal separator,
     * whatever the device language.
     */
    val locale: Locale = Locale("en", "US")

    /**
     * Points are shown with no decimals: 1234.6 rounds and formats as "1,235".
     */
    var patern1 = "##,##,##0"
    val locale1: Locale = Locale("en", "US")
    lateinit var decimalFormat1: DecimalFormat

    /**
     * Steps run in a fixed order: the layout must be set before the findViewById calls, and the
     * views must be bound before serviceCall, because the response writes into txt_current_balance
     * and txt_earned_points.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        var s = LanguagePreferences(this@WalletDashboardActivity)
        // Only the exact value "En" picks the English layout here; any other value, including
        // "en", loads the Arabic one.
        if (s.Language().equals("En")) {
            setContentView(R.layout.activity_wallet_dash)
        } else {
            setContentView(R.layout.activity_wallet_dash_ar)
        }

        // With the decor no longer fitting system windows, this listener pads main_layout1 by the
        // system bar insets so the content stays clear of the status and navigation bars.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        ViewCompat.setOnApplyWindowInsetsListener(
            findViewById(
                R.id.main_layout1
            )
        ) { v, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
            insets
        }


        enableEdgeToEdge()

        // The cast is needed because applyPattern belongs to DecimalFormat, not NumberFormat; for
        // en-US the number instance is a DecimalFormat.
        decimalFormat = NumberFormat.getNumberInstance(locale) as DecimalFormat
        decimalFormat.applyPattern(patern)

        decimalFormat1 = NumberFormat.getNumberInstance(locale1) as DecimalFormat
        decimalFormat1.applyPattern(patern1)

        back_btn = findViewById(R.id.back_btn)
        add = findViewById(R.id.add)
        main_layout = findViewById(R.id.main_layout)
        dr_cafe_wallet_layout = findViewById(R.id.dr_cafe_wallet_layout)
        reward_layout = findViewById(R.id.reward_layout)
        dr_cafe_gift_layout = findViewById(R.id.dr_cafe_gift_layout)
        dr_cafe_gift_layout_card = findViewById(R.id.dr_cafe_gift_layout_card)
        main_layout1 = findViewById(R.id.main_layout1)
        txt_current_balance = findViewById(R.id.txt_current_balance)
        txt_earned_points = findViewById(R.id.txt_earned_points)

        back_btn.setOnClickListener {
            finish()
        }

        // When signed in, opens the history with the current totals; otherwise sets wallet_bool so
        // onResume can open the history after sign-in.
        dr_cafe_wallet_layout.setOnClickListener {
            val s = UserPreferences(this@WalletDashboardActivity)
            if (s.checkLoginStatus()) {
                var i = Intent(this@WalletDashboardActivity, WalletHistoryActivity::class.java)
                i.putExtra("total_amount", totalAmount)
                i.putExtra("wallet", wallet)
                i.putExtra("cash_back", cashBack)
                startActivity(i)
            } else {
                // Remember the target so onResume can open it after sign-in
                wallet_bool = true
                startActivity(Intent(this@WalletDashboardActivity, SignInActivity::class.java))
            }
        }

        // Same pattern as the wallet tap, but sets reward_banner and opens SmileLoyalityActivity.
        reward_layout.setOnClickListener {
            val s = UserPreferences(this@WalletDashboardActivity)
            if (s.checkLoginStatus()) {
                startActivity(Intent(this@WalletDashboardActivity, SmileLoyalityActivity::class.java))
            } else {
                reward_banner = true
                startActivity(Intent(this@WalletDashboardActivity, SignInActivity::class.java))
            }
        }

        dr_cafe_gift_layout_card.visibility = View.GONE

        serviceCall()
    }

    /**
     * Builds the dashboard request body. A JSONException from put is printed and the object built
     * so far is still returned. On Android, putting a null value removes the key, so a null regId
     * leaves DeviceToken out of the body.
     */
    private fun prepareDashboardJson(): String? {
        var jsonObject = JSONObject()
        try {
            jsonObject.put("AppVersion", "1.0")
            jsonObject.put("AppType", "Android")
            jsonObject.put("DeviceToken", SplashScreenActivity.regId)
            jsonObject.put("action", 10)
            jsonObject.put("RequestBy", 2)

        } catch (e: JSONException) {
            e.printStackTrace()
        }
        Log.i("TAG", "prepareDashboardJson: $jsonObject")
        return jsonObject.toString()
    }

    /**
     * Only the exact offline status string, compared ignoring case, blocks the request; any other
     * status starts a new DashboardDetails. The error toast text is chosen by language.
     */
    fun serviceCall() {
        if (!NetworkUtil.getConnectivityStatusString(this@WalletDashboardActivity)
                .equals("Not connected to Internet", ignoreCase = true)
        ) {
            DashboardDetails().execute()
        } else {
            var s = LanguagePreferences(this@WalletDashboardActivity)
            if (s.Language().equals("En", true)) {
                Toast.makeText(
                    this@WalletDashboardActivity,
                    R.string.str_connection_error,
                    Toast.LENGTH_SHORT
                ).show()
            } else {
                Toast.makeText(
                    this@WalletDashboardActivity,
                    R.string.str_connection_error_ar,
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    /**
     * onPreExecute runs on the UI thread and prepares the body and a progress dialog.
     * doInBackground only enqueues the Retrofit call and returns at once, so the real work
     * finishes in the callback. On Android, Retrofit delivers that callback on the main thread,
     * which is why it can touch views and show toasts.
     */
    inner class DashboardDetails : AsyncTask<String?, Int?, String?>() {
        /**
         * Kept as a field so both callback branches can dismiss the same dialog once the request
         * ends.
         */
        var customDialog: AlertDialog? = null
        var inputStr: String? = null

        override fun onPreExecute() {
            super.onPreExecute()

            // The body is built here, before doInBackground reads inputStr with !!.
            inputStr = prepareDashboardJson()

            val alertDialog = AlertDialog.Builder(this@WalletDashboardActivity)
            var inflater = layoutInflater
            val dialogView: View

            var s = LanguagePreferences(this@WalletDashboardActivity)
            if (s.Language() == "En") {
                dialogView = inflater.inflate(R.layout.progress_bar_alert, null)
            } else {
                dialogView = inflater.inflate(R.layout.progress_bar_alert_ar, null)
            }

            alertDialog.setView(dialogView)
            alertDialog.setCancelable(false)
            customDialog = alertDialog.create()
            // The dialog is shown only while the activity is not finishing; a BadTokenException
            // from a window that is already gone is logged rather than thrown.
            if (!this@WalletDashboardActivity.isFinishing) {
                try {
                    customDialog!!.show()
                } catch (e: WindowManager.BadTokenException) {
                    Log.e("WindowManagerBad ", e.toString())
                }
            }
            // Sizes the dialog to 45% of the screen width with wrap-content height; for a 1080 px
            // wide display the width is (1080 * 0.45).toInt() = 486 px.
            var lp = WindowManager.LayoutParams()
            val window: Window = customDialog!!.window!!
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            lp.copyFrom(window.attributes)
            val width: Int
            val display: Display = windowManager.defaultDisplay
            val size = Point()
            display.getSize(size)
            width = (size.x * 0.45).toInt()
            lp.width = width
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT
            window.attributes = lp
        }

        protected override fun doInBackground(vararg strings: String?): String? {
            val retrofit: Retrofit? = ApiClient.getClient()
            val apiInterface: APIInterface? = retrofit!!.create(APIInterface::class.java)
            val call_reg: Call<DashboardList?>? = apiInterface!!.getDashboard(
                inputStr!!.toRequestBody("application/json".toMediaTypeOrNull())
            )


            // enqueue runs the request asynchronously, so the value returned below does not wait
            // for the reply.
            call_reg!!.enqueue(object : Callback<DashboardList?> {
                override fun onResponse(call: Call<DashboardList?>, response: Response<DashboardList?>) {
                    // isSuccessful covers HTTP 2xx only; the body's status flag then decides
                    // between filling the texts and showing the server's message.
                    if (response.isSuccessful) {
                        val data = response.body()
                        val status = data!!.status
                        if (status) {
                            try {
                                // Any null along data.cartDetails throws inside this try, and the
                                // empty catch swallows it. Fields assigned before the null keep
                                // their new values, and the texts stay unchanged.
                                totalAmount = data.data!!.cartDetails!!.walletAmount!!
                                wallet = data.data!!.cartDetails!!.wallet!!
                                cashBack = data.data!!.cartDetails!!.cashback!!

                                var s = LanguagePreferences(this@WalletDashboardActivity)
                                if (s.Language() == "En") {
                                    // For walletAmount 1234.5 the balance reads current_balance +
                                    // " ~" + riyal_space + "1,234.50"; the points use
                                    // decimalFormat1, so 250.0 shows as "250".
                                    txt_current_balance.setText(resources.getString(R.string.current_balance) + " ~" + resources.getString(R.string.riyal_space) + decimalFormat.format(data.data!!.cartDetails!!.walletAmount))
                                    txt_earned_points.setText(
                                        resources.getString(R.string.available_points) + " " + decimalFormat1.format(
                                            data.data!!.cartDetails!!.availablePoints
                                        )
                                    )
                                } else {
                                    // The Arabic text adds the sar_ar string before the amount and
                                    // has no "~".
                                    txt_current_balance.setText(resources.getString(R.string.current_balance_ar) + " " + resources.getString(R.string.sar_ar) + resources.getString(R.string.riyal_space) + decimalFormat.format(data.data!!.cartDetails!!.walletAmount))
                                    txt_earned_points.setText(
                                        resources.getString(R.string.available_points_ar) + " " + decimalFormat1.format(
                                            data.data!!.cartDetails!!.availablePoints
                                        )
                                    )
                                }
                            } catch (e: Exception) {
                            }


                        } else {
                            // A false status shows the server's messageEn or messageAr in a
                            // one-button dialog with app name and OK text in the matching
                            // language.
                            var s = LanguagePreferences(this@WalletDashboardActivity)
                            if (s.Language().equals("En", true)) {
                                Constants.showOneButtonAlertDialog(
                                    data.messageEn,
                                    resources.getString(R.string.app_name),
                                    resources.getString(R.string.ok),
                                    this@WalletDashboardActivity
                                )
                            } else {
                                Constants.showOneButtonAlertDialog(
                                    data.messageAr,
                                    resources.getString(R.string.app_name_ar),
                                    resources.getString(R.string.ok_ar),
                                    this@WalletDashboardActivity
                                )
                            }
                        }
                    }
                    else {
                        // 403: token expired, refresh it and retry
                        if (response.code() == 403) {
                            // The connectivity check is repeated before the refresh, so an offline
                            // device gets the connection toast instead of a refresh call.
                            if (!NetworkUtil.getConnectivityStatusString(this@WalletDashboardActivity)
                                    .equals("Not connected to Internet", ignoreCase = true)
                            ) {
                                RefreshTokenApi().execute()
                            } else {
                                var s = LanguagePreferences(this@WalletDashboardActivity)
                                if (s.Language().equals("En", true)) {
                                    Toast.makeText(
                                        this@WalletDashboardActivity,
                                        R.string.str_connection_error,
                                        Toast.LENGTH_SHORT
                                    ).show()
                                } else {
                                    Toast.makeText(
                                        this@WalletDashboardActivity,
                                        R.string.str_connection_error_ar,
                                        Toast.LENGTH_SHORT
                                    ).show()
                                }
                            }

                        } else if (response.code() == 401) {
                            // 401 goes straight to logout with no token refresh.
                            LogoutAsyncTask(this@WalletDashboardActivity).execute()
                        } else {
                            // Any other non-2xx code shows the cannot-reach-server toast.
                            Log.i("TAG", "onrespon: ")
                            var s = LanguagePreferences(this@WalletDashboardActivity)
                            if (s.Language().equals("En", true)) {
                                Toast.makeText(
                                    this@WalletDashboardActivity,
                                    R.string.cannot_reach_server,
                                    Toast.LENGTH_SHORT
                                ).show()
                            } else {
                                Toast.makeText(
                                    this@WalletDashboardActivity,
                                    R.string.cannot_reach_server_ar,
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                        }
                    }

                    // This dismissal follows every onResponse branch, including the 403 path;
                    // RefreshTokenApi then shows its own progress dialog.
                    if (!this@WalletDashboardActivity.isFinishing) {
                        try {
                            if (customDialog != null) customDialog!!.dismiss()
                        } catch (e: Exception) {
                        }
                    }
                }

                // Called for transport failures, such as no network or a failed connection. The
                // connectivity status picks between the connection toast and the
                // cannot-reach-server toast.
                override fun onFailure(call: Call<DashboardList?>, t: Throwable) {
                    if (NetworkUtil.getConnectivityStatusString(this@WalletDashboardActivity)
                            .equals("Not connected to Internet", ignoreCase = true)
                    ) {

                        var s = LanguagePreferences(this@WalletDashboardActivity)
                        if (s.Language().equals("En", true)) {
                            Toast.makeText(
                                this@WalletDashboardActivity,
                                R.string.str_connection_error,
                                Toast.LENGTH_SHORT
                            ).show()
                        } else {
                            Toast.makeText(
                                this@WalletDashboardActivity,
                                R.string.str_connection_error_ar,
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    } else {
                        var s = LanguagePreferences(this@WalletDashboardActivity)
                        if (s.Language().equals("En", true)) {
                            Toast.makeText(
                                this@WalletDashboardActivity,
                                R.string.cannot_reach_server,
                                Toast.LENGTH_SHORT
                            ).show()
                        } else {
                            Toast.makeText(
                                this@WalletDashboardActivity,
                                R.string.cannot_reach_server_ar,
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                    Log.i("TAG", "onFailure: $t")

                    if (!this@WalletDashboardActivity.isFinishing) {
                        try {
                            if (customDialog != null) customDialog!!.dismiss()
                        } catch (e: Exception) {
                        }
                    }
                }
            })
            // The result is not used, since the class has no onPostExecute.
            return null
        }
    }

    /**
     * The refresh body is always the empty object "{}"; the refresh token goes to getRefreshToken
     * as a separate argument.
     */
    private fun prepareRefreshTokenJson(): String? {
        var jsonObject = JSONObject()
        Log.i("TAG", "prepareRefreshTokenJson: $jsonObject")
        return jsonObject.toString()
    }

    /**
     * Follows the same flow as DashboardDetails: build the body and dialog on the UI thread,
     * enqueue the call, and handle the reply in the callback.
     */
    inner class RefreshTokenApi : AsyncTask<String?, Int?, String?>() {
        var customDialog: AlertDialog? = null
        var inputStr: String? = null

        override fun onPreExecute() {
            super.onPreExecute()
            inputStr = prepareRefreshTokenJson()
            // The whole dialog setup sits in a try with an empty catch, and unlike
            // DashboardDetails there is no isFinishing check before show.
            try {
                val alertDialog = AlertDialog.Builder(this@WalletDashboardActivity)
                var inflater = layoutInflater
                val dialogView: View
                var s = LanguagePreferences(this@WalletDashboardActivity)
                if (s.Language() == "En") {
                    dialogView = inflater.inflate(R.layout.progress_bar_alert, null)
                } else {
                    dialogView = inflater.inflate(R.layout.progress_bar_alert_ar, null)
                }


                alertDialog.setView(dialogView)
                alertDialog.setCancelable(false)
                customDialog = alertDialog.create()
                try {
                    customDialog!!.show()
                } catch (e: WindowManager.BadTokenException) {
                    Log.e("WindowManagerBad ", e.toString())
                }
                var lp = WindowManager.LayoutParams()
                val window: Window = customDialog!!.window!!
                window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                lp.copyFrom(window.attributes)
                val width: Int

                val display: Display = windowManager.defaultDisplay
                val size = Point()
                display.getSize(size)
                width = (size.x * 0.45).toInt()
                lp.width = width
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT
                window.attributes = lp
            } catch (e: Exception) {
            }
        }

        protected override fun doInBackground(vararg strings: String?): String? {
            val retrofit: Retrofit? = ApiClient.getClient()
            val apiInterface: APIInterface? = retrofit!!.create(APIInterface::class.java)
            // The stored refresh token is read with !!, so a missing token throws here before any
            // request is sent.
            val call_reg: Call<RefreshTokenList?>? = apiInterface!!.getRefreshToken(
                UserPreferences(this@WalletDashboardActivity).refreshToken()!!,
                inputStr!!.toRequestBody("application/json".toMediaTypeOrNull())
            )
            call_reg!!.enqueue(object : Callback<RefreshTokenList?> {
                override fun onResponse(
                    call: Call<RefreshTokenList?>,
                    response: Response<RefreshTokenList?>
                ) {
                    if (response.isSuccessful) {
                        val data = response.body()
                        val status = data!!.status
                        // On a true status, both tokens are saved before serviceCall, so the
                        // stored values are already updated when the dashboard request is built
                        // again. On a false status only the dialog is dismissed.
                        if (status) {
                            try {
                                UserPreferences(this@WalletDashboardActivity).TokenData(
                                    data.data!!.refreshToken!!,
                                    data.data!!.authToken!!
                                )
                                serviceCall()
                            } catch (e: Exception) {
                            }
                        }
                    } else {
                        Log.i("TAG", "onrespon: ")
                        try {
                            // A 401 on the refresh call logs the user out; other error codes show
                            // the cannot-reach-server toast.
                            if (response.code() == 401) {
                                LogoutAsyncTask(this@WalletDashboardActivity).execute()
                            } else {
                                var s = LanguagePreferences(this@WalletDashboardActivity)
                                if (s.Language().equals("En", true)) {
                                    Toast.makeText(
                                        this@WalletDashboardActivity,
                                        R.string.cannot_reach_server,
                                        Toast.LENGTH_SHORT
                                    ).show()
                                } else {
                                    Toast.makeText(
                                        this@WalletDashboardActivity,
                                        R.string.cannot_reach_server_ar,
                                        Toast.LENGTH_SHORT
                                    ).show()
                                }
                            }
                        } catch (e: Exception) {
                        }
                    }
                    if (customDialog != null) customDialog!!.dismiss()
                }

                // Uses the same offline versus server-error toast choice as the dashboard failure
                // path; the dialog is dismissed afterwards without an isFinishing check.
                override fun onFailure(call: Call<RefreshTokenList?>, t: Throwable) {
                    try {
                        if (NetworkUtil.getConnectivityStatusString(this@WalletDashboardActivity)
                                .equals("Not connected to Internet", ignoreCase = true)
                        ) {
                            var s = LanguagePreferences(this@WalletDashboardActivity)
                            if (s.Language().equals("En", true)) {
                                Toast.makeText(
                                    this@WalletDashboardActivity,
                                    R.string.str_connection_error,
                                    Toast.LENGTH_SHORT
                                ).show()
                            } else {
                                Toast.makeText(
                                    this@WalletDashboardActivity,
                                    R.string.str_connection_error_ar,
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                        } else {
                            var s = LanguagePreferences(this@WalletDashboardActivity)
                            if (s.Language().equals("En", true)) {
                                Toast.makeText(
                                    this@WalletDashboardActivity,
                                    R.string.cannot_reach_server,
                                    Toast.LENGTH_SHORT
                                ).show()
                            } else {
                                Toast.makeText(
                                    this@WalletDashboardActivity,
                                    R.string.cannot_reach_server_ar,
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                        }
                    } catch (e: Exception) {
                    }
                    Log.i("TAG", "onFailure: $t")
                    if (customDialog != null) customDialog!!.dismiss()
                }
            })
            return null
        }
    }

    /**
     * Runs on every return to this screen, including after SignInActivity finishes, so theme
     * colours and the pending sign-in redirect are applied each time.
     */
    override fun onResume() {
        super.onResume()
        var s = UserPreferences(this@WalletDashboardActivity)

        // If a custom theme is set, the stored colour strings are parsed; otherwise the resource
        // background and white text are used.
        if (s.checkThemeColor()!!) {
            main_layout1.setBackgroundColor(Color.parseColor(s.backgroundColor()))
            add.setTextColor(Color.parseColor(s.textColor()))
        } else {
            main_layout1.setBackgroundColor(resources.getColor(R.color.backgroundColor))
            add.setTextColor(Color.parseColor("#FFFFFF"))
        }


        // Returning from sign-in: open the screen the user asked for before logging in
        var s1 = LanguagePreferences(this@WalletDashboardActivity)
        // The SignIn flag is cleared first so the redirect runs once. reward_banner is checked
        // before wallet_bool: if both are true, only the loyalty screen opens and wallet_bool
        // stays true until the next onResume, where the cleared SignIn flag resets it.
        if (s1.SignIn()!!) {
            s1.SignIn(false)
            if (reward_banner) {
                reward_banner = false
                if (s.checkLoginStatus()) {
                    startActivity(Intent(this@WalletDashboardActivity, SmileLoyalityActivity::class.java))
                }
            } else if (wallet_bool) {
                wallet_bool = false
                if (s.checkLoginStatus()) {
                    // The extras reuse the totals from the dashboard response; onResume does not
                    // call serviceCall again.
                    var i = Intent(this@WalletDashboardActivity, WalletHistoryActivity::class.java)
                    i.putExtra("total_amount", totalAmount)
                    i.putExtra("wallet", wallet)
                    i.putExtra("cash_back", cashBack)
                    startActivity(i)
                }
            }
        } else {
            // Without a completed sign-in both flags are reset, so a sign-in the user gave up on
            // does not trigger a redirect later.
            reward_banner = false
            wallet_bool = false
        }
    }

}
