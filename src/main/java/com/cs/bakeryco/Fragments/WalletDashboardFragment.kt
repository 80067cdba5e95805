/*
 * Shows the wallet dashboard: it picks an English or Arabic layout, shows balance and points only
 * to signed-in users, and loads the amounts from the server. serviceCall checks connectivity and
 * starts DashboardDetails, which enqueues a Retrofit request and fills the texts and the cached
 * totalAmount, wallet and cashBack when the answer comes back. A 403 reply runs RefreshTokenApi,
 * which stores new tokens and calls serviceCall again, while a 401 logs the user out. The
 * companion flags record which card sent a guest to SignInActivity, and onResume reads them after
 * sign-in to open the loyalty screen or reload and then open wallet history.
 */
package com.cs.bakeryco.Fragments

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
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment

import com.cs.bakeryco.Activities.SignInActivity
import com.cs.bakeryco.Activities.SmileLoyalityActivity
import com.cs.bakeryco.Activities.SplashScreenActivity
import com.cs.bakeryco.Activities.WalletHistoryActivity
import com.cs.bakeryco.Constants
import com.cs.bakeryco.Models.DashboardList
import com.cs.bakeryco.Models.RefreshTokenList
import com.cs.bakeryco.R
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

class WalletDashboardFragment : Fragment() {
    lateinit var back_btn: ImageView
    lateinit var add: TextView
    lateinit var main_layout: ConstraintLayout
    lateinit var dr_cafe_wallet_layout: LinearLayout
    lateinit var reward_layout: LinearLayout
    lateinit var dr_cafe_gift_layout: LinearLayout
    lateinit var dr_cafe_gift_layout_card: CardView
    lateinit var txt_dr_cafe_pay: TextView
    lateinit var dr_cafe_reward: TextView
    lateinit var txt_current_balance: TextView
    lateinit var txt_earned_points: TextView
    lateinit var decimalFormat: DecimalFormat
    lateinit var rootView: View
    var store_lat: String = ""
    var store_long: String = ""
    var store_fragment = false
    /**
     * totalAmount, wallet and cashBack cache the last successful dashboard answer and are passed
     * as extras to WalletHistoryActivity; until the first success they stay 0.0, so a tap before
     * the reply sends zeros.
     */
    var totalAmount: Double = 0.0
    var wallet: Double = 0.0
    var cashBack: Double = 0.0
    var store_id = 0
    /**
     * Set by onResume after a sign-in started from the wallet card, then checked and cleared in
     * the DashboardDetails success path, so history opens once, only after fresh amounts have
     * arrived.
     */
    var open_wallet_history = false

    /**
     * DecimalFormat uses only the interval after the last grouping comma, so this acts like
     * "#,##0.00": 1234.5 formats as "1,234.50" and 0 as "0.00".
     */
    var patern = "##,##,##0.00"
    /**
     * A fixed US locale keeps a comma for grouping and a dot for decimals whatever the device
     * language is.
     */
    val locale = Locale("en", "US")
    lateinit var main_layout1: RelativeLayout


    /**
     * Kept in the companion so the values live on while SignInActivity is in front and across
     * fragment recreation; click listeners set them and onResume reads and clears them.
     */
    companion object {
        var wallet_bool: Boolean = false
        var reward_banner: Boolean = false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Only the exact value "En" selects the English layout; any other value, including a
        // different case, inflates the Arabic one.
        if (LanguagePreferences(activity as Context).Language() == "En") {
            rootView = inflater.inflate(R.layout.activity_wallet_dash, container, false)
        } else {
            rootView = inflater.inflate(R.layout.activity_wallet_dash_ar, container, false)
        }

        // The cast relies on the number instance for this locale being a DecimalFormat, which
        // applyPattern needs.
        decimalFormat = NumberFormat.getNumberInstance(locale) as DecimalFormat
        decimalFormat.applyPattern(patern)

        back_btn = rootView.findViewById(R.id.back_btn)
        add = rootView.findViewById(R.id.add)
        main_layout = rootView.findViewById(R.id.main_layout)
        dr_cafe_wallet_layout = rootView.findViewById(R.id.dr_cafe_wallet_layout)
        reward_layout = rootView.findViewById(R.id.reward_layout)
        dr_cafe_gift_layout = rootView.findViewById(R.id.dr_cafe_gift_layout)
        dr_cafe_gift_layout_card = rootView.findViewById(R.id.dr_cafe_gift_layout_card)
        main_layout1 = rootView.findViewById(R.id.main_layout1)
        txt_dr_cafe_pay = rootView.findViewById(R.id.txt_dr_cafe_pay)
        dr_cafe_reward = rootView.findViewById(R.id.dr_cafe_reward)
        txt_current_balance = rootView.findViewById(R.id.txt_current_balance)
        txt_earned_points = rootView.findViewById(R.id.txt_earned_points)
        back_btn.visibility = View.GONE
        back_btn.setOnClickListener {

        }

        val params = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.WRAP_CONTENT,
            ConstraintLayout.LayoutParams.WRAP_CONTENT
        )
        params.setMargins(16, 14, 0, 0)


        // Guests see the cards without figures; onResume shows the two texts again when a sign-in
        // from the wallet card completes.
        if (UserPreferences(requireActivity()).checkLoginStatus()) {
            txt_current_balance.visibility = View.VISIBLE
            txt_earned_points.visibility = View.VISIBLE
        } else {
            txt_current_balance.visibility = View.GONE
            txt_earned_points.visibility = View.GONE
        }

        //.....redirect to wallet history screen
        dr_cafe_wallet_layout.setOnClickListener {
            // A signed-in user goes straight to history with the cached amounts; a guest is sent
            // to sign in with wallet_bool raised, so onResume can reload and continue to history
            // afterwards.
            if (UserPreferences(requireActivity()).checkLoginStatus()) {
                val intent = Intent(requireActivity(), WalletHistoryActivity::class.java)
                intent.putExtra("total_amount", totalAmount)
                intent.putExtra("wallet", wallet)
                intent.putExtra("cash_back", cashBack)
                startActivity(intent)
            } else {
                wallet_bool = true
                val intent2 = Intent(requireActivity(), SignInActivity::class.java)
                startActivity(intent2)
            }
        }


        //.....redirect to smile loyality screen
        reward_layout.setOnClickListener {
            // Same handoff as the wallet card, but reward_banner makes onResume open
            // SmileLoyalityActivity after sign-in instead of reloading.
            if (UserPreferences(requireActivity()).checkLoginStatus()) {
                val intent2 = Intent(requireActivity(), SmileLoyalityActivity::class.java)
                startActivity(intent2)
            } else {
                reward_banner = true
                val intent3 = Intent(requireActivity(), SignInActivity::class.java)
                startActivity(intent3)
            }
        }
        // The gift card is hidden every time the view is created, whatever the login state.
        dr_cafe_gift_layout_card.visibility = View.GONE
        // Each new view starts a fresh dashboard load; the texts are filled only when the reply
        // arrives.
        serviceCall()
        return rootView
    }


    /**
     * Builds the dashboard request body; if put throws, the exception is printed and whatever
     * fields were already added are still sent.
     */
    private fun prepareDashboardJson(): String {
        val jsonObject = JSONObject()

        try {
            jsonObject.put("AppVersion", "1.0")
            jsonObject.put("AppType", "Android")
            jsonObject.put("DeviceToken", SplashScreenActivity.getRegId())
            jsonObject.put("action", 10)
            jsonObject.put("RequestBy", 2)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        Log.i("TAG", "prepareDashboardJson: $jsonObject")
        return jsonObject.toString()
    }

    /**
     * The AsyncTask only frames the call: onPreExecute shows a loading dialog on the main thread
     * and doInBackground just enqueues the request, so the dialog is dismissed inside the Retrofit
     * callbacks rather than in onPostExecute.
     */
    inner class DashboardDetails : AsyncTask<String, Int, String>() {
        var customDialog: AlertDialog? = null //... This is a View to display a Alert Dialog with custom layout
        lateinit var inputStr: String

        override fun onPreExecute() {
            super.onPreExecute()
            // inputStr is set before any dialog work so that a later failure here, which the outer
            // catch swallows, still leaves the body ready for doInBackground.
            try {
                inputStr = prepareDashboardJson()
                //.........create the Custom Alert Dialog for Loading Screen
                val dialogBuilder = AlertDialog.Builder(requireActivity())
                val layoutInflater = layoutInflater
                val dialogView: View?
                if (LanguagePreferences(requireActivity()).Language() == "En") {
                    dialogView = layoutInflater.inflate(R.layout.progress_bar_alert, null)
                } else {
                    dialogView = layoutInflater.inflate(R.layout.progress_bar_alert_ar, null)
                }
                dialogBuilder.setView(dialogView)
                dialogBuilder.setCancelable(false)
                customDialog = dialogBuilder.create()
                try {
                    // A failed show is only logged, and sizing below still runs on the created
                    // dialog.
                    customDialog!!.show()
                } catch (e: Exception) {
                    Log.e("WindowManagerBad ", e.toString())
                }

                //............for setting width & height for custom dialog
                val layoutParams = WindowManager.LayoutParams()
                customDialog!!.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                layoutParams.copyFrom(customDialog!!.window?.attributes)
                val display = requireActivity().windowManager.defaultDisplay
                val size = Point()
                display.getSize(size)
                // The dialog takes 45% of the screen width, so a 1080 px wide display gives a 486
                // px dialog with height wrapping its content.
                val width = (size.x * 0.45).toInt()
                layoutParams.width = width
                layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
                customDialog!!.window?.attributes = layoutParams
            } catch (e: java.lang.Exception) {
            }
        }

        override fun doInBackground(vararg params: String?): String? {
            val retrofit = ApiClient.getClient()!!
            //...creating an instance for our interface
            val api = retrofit.create(APIInterface::class.java)
            //...calling the method in interface and getting response
            val categoriesResponseCall = api.getDashboard(
                inputStr.toRequestBody("application/json".toMediaTypeOrNull())
            )
            // enqueue returns at once and Retrofit on Android delivers the callbacks on the main
            // thread, so doInBackground returns null before any answer and the view updates below
            // run on the UI thread.
            categoriesResponseCall.enqueue(object : Callback<DashboardList> {
                override fun onResponse(call: Call<DashboardList>, response_data: Response<DashboardList>) {
                    if (response_data.isSuccessful) {
                        val data: DashboardList? = response_data.body()
                        val status = data!!.status
                        try {
                            // Every cartDetails field is read with !!, so a missing value throws
                            // into the empty catch, leaving the texts unchanged, while the dialog
                            // is still dismissed below.
                            if (status) { //...true
                                totalAmount = data.data!!.cartDetails!!.walletAmount!!
                                wallet = data.data!!.cartDetails!!.wallet!!
                                cashBack = data.data!!.cartDetails!!.cashback!!
                                // The flag is cleared before starting the activity so a later
                                // reload does not open history again.
                                if (open_wallet_history) {
                                    open_wallet_history = false
                                    val intent = Intent(requireActivity(), WalletHistoryActivity::class.java)
                                    intent.putExtra("total_amount", totalAmount)
                                    intent.putExtra("wallet", wallet)
                                    intent.putExtra("cash_back", cashBack)
                                    startActivity(intent)
                                }
                                if (LanguagePreferences(requireActivity()).Language() == "En") {
                                    // With walletAmount 1234.5 the text reads the current_balance
                                    // string, " ~", the riyal_space string, then "1,234.50".
                                    txt_current_balance.text = resources.getString(R.string.current_balance) + " ~" + resources.getString(R.string.riyal_space) + decimalFormat.format(data.data!!.cartDetails!!.walletAmount)
                                    txt_earned_points.text =
                                        resources.getString(R.string.available_points) + " " + Constants.getDecimalFormat1().format(data.data!!.cartDetails!!.availablePoints).toString()
                                } else {
                                    txt_current_balance.text = resources.getString(R.string.current_balance_ar) + " ~" + resources.getString(R.string.riyal_space) + decimalFormat.format(data.data!!.cartDetails!!.walletAmount)
                                    txt_earned_points.text =
                                        resources.getString(R.string.available_points_ar) + " " + Constants.getDecimalFormat1().format(data.data!!.cartDetails!!.availablePoints).toString()
                                }
                            } else {
                                // A false status shows the server message in the chosen language
                                // in a one-button dialog; the amounts keep their previous values.
                                if (LanguagePreferences(requireActivity()).Language().equals("En", true))
                                    Constants.showOneButtonAlertDialog(data.messageEn, resources.getString(R.string.app_name), resources.getString(R.string.ok), requireActivity())
                                else
                                    Constants.showOneButtonAlertDialog(data.messageAr, resources.getString(R.string.app_name_ar), resources.getString(R.string.ok_ar), requireActivity())
                            }
                        } catch (e: Exception) {
                        }
                    } else {
                        //...........Checking Is RefreshToken API Call
                        try {
                            // 403 is treated as an expired access token: when online,
                            // RefreshTokenApi gets new tokens and then calls serviceCall, which
                            // starts a new DashboardDetails.
                            if (response_data.code() == 403) {
                                if (NetworkUtil.getConnectivityStatusString(requireActivity()).equals("Not connected to Internet", true)) {
                                    if (LanguagePreferences(requireActivity()).Language().equals("En", true))
                                        Toast.makeText(requireActivity(), R.string.str_connection_error, Toast.LENGTH_SHORT).show()
                                    else
                                        Toast.makeText(requireActivity(), R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
                                } else {
                                    RefreshTokenApi().execute()
                                }
                            } else if (response_data.code() == 401) { //...401 Authorization Failed
                                // 401 hands over to LogoutAsyncTask and nothing is retried.
                                LogoutAsyncTask(requireActivity()).execute()
                            } else { //.....Server is not reachable......!!!
                                Log.i("TAG", "onrespon: ")
                                if (LanguagePreferences(requireActivity()).Language().equals("En", true))
                                    Toast.makeText(requireActivity(), R.string.cannot_reach_server, Toast.LENGTH_SHORT).show()
                                else
                                    Toast.makeText(requireActivity(), R.string.cannot_reach_server_ar, Toast.LENGTH_SHORT).show()
                            }
                        } catch (e: Exception) {
                        }
                    }
                    // Runs after every branch of onResponse; customDialog is null only when
                    // onPreExecute failed before create.
                    try {
                        if (customDialog != null)
                            customDialog!!.dismiss()
                    } catch (e: Exception) {
                    }
                }

                // Transport failures such as timeouts or no route reach here; the connectivity
                // string decides between the connection-error and the cannot-reach-server toast.
                override fun onFailure(call: Call<DashboardList>, t: Throwable) {
                    try {
                        if (NetworkUtil.getConnectivityStatusString(requireActivity()).equals("Not connected to Internet", true)) {
                            if (LanguagePreferences(requireActivity()).Language().equals("En", true))
                                Toast.makeText(requireActivity(), R.string.str_connection_error, Toast.LENGTH_SHORT).show()
                            else
                                Toast.makeText(requireActivity(), R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
                        } else {
                            if (LanguagePreferences(requireActivity()).Language().equals("En", true))
                                Toast.makeText(requireActivity(), R.string.cannot_reach_server, Toast.LENGTH_SHORT).show()
                            else
                                Toast.makeText(requireActivity(), R.string.cannot_reach_server_ar, Toast.LENGTH_SHORT).show()
                        }
                        Log.i("TAG", "onFailure: $t")
                    } catch (e: Exception) {
                    }
                    try {
                        if (customDialog != null)
                            customDialog!!.dismiss()
                    } catch (e: Exception) {
                    }
                }
            })
            return null
        }
    }

    /**
     * Loads only when a connection is reported; the outer catch also absorbs requireActivity
     * throwing once the fragment is detached.
     */
    fun serviceCall() {
        try {
            if (!NetworkUtil.getConnectivityStatusString(requireActivity()).equals("Not connected to Internet", true)) {
                DashboardDetails().execute()
            } else {
                if (LanguagePreferences(requireActivity()).Language().equals("En", true))
                    Toast.makeText(requireActivity(), R.string.str_connection_error, Toast.LENGTH_SHORT).show()
                else
                    Toast.makeText(requireActivity(), R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
            }
        } catch (e: java.lang.Exception) {
        }
    }

    /**
     * The refresh request body is an empty JSON object, "{}"; the refresh token itself goes as a
     * separate argument of getRefreshToken.
     */
    private fun prepareRefreshTokenJson(): String {
        val jsonObject = JSONObject()
        Log.i("TAG", "prepareRefreshTokenJson: $jsonObject")
        return jsonObject.toString()
    }

    /**
     * Same dialog-and-enqueue structure as DashboardDetails, used only after a 403 from the
     * dashboard call.
     */
    inner class RefreshTokenApi : AsyncTask<String, Int, String>() {
        var customDialog: AlertDialog? = null //... This is a View to display a Alert Dialog with custom layout
        lateinit var inputStr: String

        override fun onPreExecute() {
            super.onPreExecute()
            inputStr = prepareRefreshTokenJson()
            try {
                //.........create the Custom Alert Dialog for Loading Screen
                val dialogBuilder = AlertDialog.Builder(requireActivity())
                val layoutInflater = layoutInflater
                val dialogView: View?
                if (LanguagePreferences(requireActivity()).Language() == "En") {
                    dialogView = layoutInflater.inflate(R.layout.progress_bar_alert, null)
                } else {
                    dialogView = layoutInflater.inflate(R.layout.progress_bar_alert_ar, null)
                }
                dialogBuilder.setView(dialogView)
                dialogBuilder.setCancelable(false)
                customDialog = dialogBuilder.create()
                try {
                    // Only BadTokenException is caught here; any other error from show goes to the
                    // outer catch and skips the sizing below.
                    customDialog!!.show()
                } catch (e: WindowManager.BadTokenException) {
                    Log.e("WindowManagerBad ", e.toString())
                }
                //............for setting width & height for custom dialog
                val layoutParams = WindowManager.LayoutParams()
                customDialog!!.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                layoutParams.copyFrom(customDialog!!.window?.attributes)
                val display = requireActivity().windowManager.defaultDisplay
                val size = Point()
                display.getSize(size)
                val width = (size.x * 0.45).toInt()
                layoutParams.width = width
                layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
                customDialog!!.window?.attributes = layoutParams
            } catch (e: java.lang.Exception) {
            }
        }

        override fun doInBackground(vararg params: String?): String? {
            val retrofit = ApiClient.getClient()!!
            //...creating an instance for our interface
            val api = retrofit.create(APIInterface::class.java)
            //...calling the method in interface and getting response
            val Response = api.getRefreshToken(UserPreferences(requireActivity()).refreshToken()!!, inputStr.toRequestBody("application/json".toMediaTypeOrNull()))
            Response.enqueue(object : Callback<RefreshTokenList> {
                override fun onResponse(call: Call<RefreshTokenList>, response_data: Response<RefreshTokenList>) {
                    if (response_data.isSuccessful) {
                        val data: RefreshTokenList? = response_data.body()
                        // On a true status the new refresh and auth tokens are saved before
                        // serviceCall repeats the dashboard request, so the retry uses them; on a
                        // false status nothing is shown and only the dialog is closed.
                        if (data!!.status) { //...true
                            try {
                                //.........Saving Refresh Token and Access Token
                                UserPreferences(requireActivity()).TokenData(data.data!!.refreshToken!!, data.data!!.authToken!!)
                                //.............Again Calling the Same API...............
                                serviceCall()
                            } catch (e: java.lang.Exception) {
                            }
                        }
                    } else {
                        Log.i("TAG", "onrespon: ")
                        try {
                            // A 401 logs the user out; any other error code, 403 included, only
                            // shows the cannot-reach-server toast, so a refresh never triggers
                            // another refresh.
                            if (response_data.code() == 401) { //...401 Authorization Failed
                                LogoutAsyncTask(requireActivity()).execute()
                            } else { //.....Server is not reachable......!!!
                                if (LanguagePreferences(requireActivity()).Language().equals("En", true))
                                    Toast.makeText(requireActivity(), R.string.cannot_reach_server, Toast.LENGTH_SHORT).show()
                                else
                                    Toast.makeText(requireActivity(), R.string.cannot_reach_server_ar, Toast.LENGTH_SHORT).show()
                            }
                        } catch (e: Exception) {
                        }
                    }
                    try {
                        if (customDialog != null)
                            customDialog!!.dismiss()
                    } catch (e: Exception) {
                    }
                }

                // Mirrors the dashboard onFailure: pick a toast by connectivity, log the
                // throwable, then close the dialog.
                override fun onFailure(call: Call<RefreshTokenList>, t: Throwable) {
                    try {
                        if (NetworkUtil.getConnectivityStatusString(requireActivity()).equals("Not connected to Internet", true)) {
                            if (LanguagePreferences(requireActivity()).Language().equals("En", true))
                                Toast.makeText(requireActivity(), R.string.str_connection_error, Toast.LENGTH_SHORT).show()
                            else
                                Toast.makeText(requireActivity(), R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
                        } else {
                            if (LanguagePreferences(requireActivity()).Language().equals("En", true))
                                Toast.makeText(requireActivity(), R.string.cannot_reach_server, Toast.LENGTH_SHORT).show()
                            else
                                Toast.makeText(requireActivity(), R.string.cannot_reach_server_ar, Toast.LENGTH_SHORT).show()
                        }
                    } catch (e: Exception) {
                    }
                    Log.i("TAG", "onFailure: $t")
                    try {
                        if (customDialog != null)
                            customDialog!!.dismiss()
                    } catch (e: Exception) {
                    }
                }
            })
            return null
        }
    }

    /**
     * Runs on every return to the fragment, including coming back from SignInActivity, so theme
     * colors are reapplied and any pending sign-in handoff is finished here.
     */
    override fun onResume() {
        super.onResume()
        // With a custom theme the saved background and text colors are used, except that the Black
        // theme always forces white text; otherwise the app's default colors apply.
        if (UserPreferences(requireActivity()).checkThemeColor()!!) {
            main_layout1.setBackgroundColor(Color.parseColor(UserPreferences(requireActivity()).backgroundColor()))
            if (UserPreferences(requireActivity()).themeName().equals("Black", true)) {
                add.setTextColor(Color.parseColor("#FFFFFF"))
            } else {
                add.setTextColor(Color.parseColor(UserPreferences(requireActivity()).textColor()))
            }
        } else {
            main_layout1.setBackgroundColor(requireActivity().resources.getColor(R.color.backgroundColor))
            add.setTextColor(requireActivity().resources.getColor(R.color.white))
        }

        // The SignIn flag is cleared at once so the handoff runs only once; reward_banner is
        // checked first, so if both flags are set only the loyalty screen is handled.
        if (LanguagePreferences(requireActivity()).SignIn()!!) { //.......if true
            LanguagePreferences(requireActivity()).SignIn(false)
            if (reward_banner) {
                reward_banner = false
                // The login check repeats because the sign-in flag alone does not prove the user
                // is signed in now.
                if (UserPreferences(requireActivity()).checkLoginStatus()) {
                    val intent2 = Intent(requireActivity(), SmileLoyalityActivity::class.java)
                    startActivity(intent2)
                }
            } else if (wallet_bool) {
                wallet_bool = false
                if (UserPreferences(requireActivity()).checkLoginStatus()) {
                    txt_current_balance.visibility = View.VISIBLE
                    txt_earned_points.visibility = View.VISIBLE
                    // Wallet history opens once the reloaded dashboard has answered with the
                    // amounts.
                    open_wallet_history = true
                    // The reload refreshes the cached amounts, and with open_wallet_history set
                    // its success path opens WalletHistoryActivity.
                    serviceCall()
                }
            }
        } else {
            // Without a completed sign-in, such as when a guest backs out of SignInActivity, both
            // flags are cleared so a later resume does not act on an old tap.
            reward_banner = false
            wallet_bool = false
        }
    }
}
