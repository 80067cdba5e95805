/*
 * Hosts the app's main tabs and keeps the session and dashboard data fresh. onCreate loads the
 * home fragment, then, when online, refreshes tokens for a signed-in user and sends a dashboard
 * request. Every dashboard request uses the same JSON body and differs only in the callback that
 * reads the reply. The three *_bool flags choose which requests RefreshTokenApi reruns after a
 * successful refresh; ProfileApi sets them when the server answers 403. Popups are copied into
 * deck entries, and each swipe sends the card's id to the server through PopupSwipe, which reads
 * popupid when it starts.
 */
package com.cs.bakeryco

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.AsyncTask
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.cs.bakeryco.Activities.OrderHistoryActivity
import com.cs.bakeryco.Activities.SmileLoyalityActivity
import com.cs.bakeryco.Activities.SplashScreenActivity
import com.cs.bakeryco.Fragments.CartFragment
import com.cs.bakeryco.Fragments.HomeFragment
import com.cs.bakeryco.Fragments.OrderFragment
import com.cs.bakeryco.Fragments.SettingFragment
import com.cs.bakeryco.Fragments.SmileLoyalityFragment
import com.cs.bakeryco.Fragments.WalletDashboardFragment
import com.cs.bakeryco.Models.DashboardList
import com.cs.bakeryco.Models.DeckArrayList
import com.cs.bakeryco.Models.EditProfileList
import com.cs.bakeryco.Models.RefreshTokenList
import com.cs.bakeryco.Rest.APIInterface
import com.cs.bakeryco.Rest.ApiClient
import com.cs.bakeryco.SwipeDecks.SwipeDeck
import com.cs.bakeryco.SwipeDecks.SwipeFrameLayout
import com.cs.bakeryco.Adapters.SwipeDeckAdapter
import com.cs.bakeryco.Utils.LanguagePreferences
import com.cs.bakeryco.Utils.UserPreferences
import com.cs.bakeryco.Widgets.GPSTracker
import com.cs.bakeryco.Widgets.LogoutAsyncTask
import com.cs.bakeryco.Widgets.NetworkUtil
import com.google.android.material.bottomnavigation.BottomNavigationView
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The main screen: a bottom navigation (Home, Order/Cart, Loyalty, Wallet, More) over one fragment
 * container, plus the popup deck. It refreshes the tokens and the profile of a signed-in user and
 * asks the dashboard for the cart count and theme.
 */
class MainActivity : AppCompatActivity() {
    /**
     * Set to this in onCreate; it is null before that.
     */
    var context: Context? = null
    lateinit var swipe_layout: SwipeFrameLayout
    lateinit var cardStack: SwipeDeck
    lateinit var fragmentManager_2: FragmentManager
    lateinit var gps: GPSTracker
    /**
     * setdata reads this list; SwipeDeckAdapter receives both it and the deck entries copied from
     * it.
     */
    var popUps: ArrayList<DashboardList.PopUpsEntity> = ArrayList()
    private var deckArrayList = ArrayList<DeckArrayList>()
    /**
     * Id of the last swiped card. PopupSwipe reads it in onPreExecute, which runs during
     * execute(), so each report captures its own id before a later swipe overwrites it.
     */
    private var popupid = 0

    // Which request a successful token refresh re-runs.
    var profile_bool = false
    var dashboard_bool = false
    var dashboardUpdateCount_bool = false

    // Set when a push notification or the "cart" extra asks for the cart tab.
    var pnCartClicked = false
    /**
     * The first onResume comes straight after onCreate, which has already asked for the dashboard.
     */
    private var firstResume = true

    /**
     * Companion fields are shared by every instance and outlive any one activity. onResume reads
     * order_history and reward_banner and clears whichever one it acts on.
     */
    companion object {
        var navigation: BottomNavigationView? = null
        var popupcall = false
        var search_address = ""
        var official_address = ""
        var reward_banner = false
        var order_history = false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        context = this
        // An exact, case-sensitive match picks the English layout; every other value uses the
        // Arabic one.
        val english = LanguagePreferences(this).Language() == "En"
        setContentView(if (english) R.layout.activity_main else R.layout.activity_main_ar)
        fragmentManager_2 = supportFragmentManager
        gps = GPSTracker(this)
        swipe_layout = findViewById(R.id.swipe_layout)
        cardStack = findViewById(R.id.swipe_deck)
        navigation = findViewById(R.id.navigation)
        // Returning true lets the bottom bar show the tapped item as selected.
        navigation!!.setOnItemSelectedListener { item ->
            showTab(item.itemId)
            true
        }

        val pnType = intent.getIntExtra("pnType", -1)
        val targetId = intent.getIntExtra("targetId", 0)
        Log.i("TAG", "MainActivity pnType: $pnType targetId: $targetId")
        // An absent pnType reads as -1 and an absent cart extra as false, so a plain launch leaves
        // pnCartClicked false.
        pnCartClicked = pnType == 45 || pnType == 46 || intent.getBooleanExtra("cart", false)

        // After a recreation, the fragment manager restores its own fragment. Replacing it again
        // here would throw that state away.
        if (savedInstanceState == null) {
            fragmentManager_2.beginTransaction()
                .replace(R.id.fragment_layout, HomeFragment(), "home_fragment").commit()
        }

        // The connectivity check compares the exact status text, case ignored.
        if (!NetworkUtil.getConnectivityStatusString(this)
                .equals("Not connected to Internet", ignoreCase = true)
        ) {
            if (UserPreferences(this).checkLoginStatus()) {
                // The token refresh runs only for a signed-in user, but the dashboard request
                // below is sent for everyone. The two run side by side and neither waits for the
                // other.
                PlainRefreshTokenApi().execute()
            }
            dashboardCall(DashboardUpdateCountCallback(this))
        } else {
            Toast.makeText(
                this,
                if (english) R.string.str_connection_error else R.string.str_connection_error_ar,
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    override fun onResume() {
        super.onResume()
        // A popup sent a guest to sign in first; open what it pointed at now.
        if (UserPreferences(this).checkLoginStatus()) {
            // order_history is checked first. If both flags are set, only order history opens now,
            // and reward_banner stays set until a later resume.
            if (order_history) {
                order_history = false
                startActivity(Intent(this, OrderHistoryActivity::class.java))
            } else if (reward_banner) {
                reward_banner = false
                startActivity(Intent(this, SmileLoyalityActivity::class.java))
            }
        }
        // On later resumes, the dashboard is requested again while online, and offline resumes do
        // nothing.
        if (firstResume) {
            firstResume = false
        } else if (!NetworkUtil.getConnectivityStatusString(this)
                .equals("Not connected to Internet", ignoreCase = true)
        ) {
            // Back from another screen: the cart badge may have changed there.
            dashboardCall(MainActivityDashboardCallback(this))
        }
    }

    /** Puts the fragment of the chosen bottom tab into the container. */
    private fun showTab(itemId: Int) {
        val fragment: Fragment
        var tag: String? = null
        when (itemId) {
            R.id.navigation_order -> {
                val count = LanguagePreferences(this).Totalcount()
                // Only a stored count of exactly 0 opens OrderFragment. A count of 3, or no stored
                // count (null), opens CartFragment.
                if (count == null || count != 0) {
                    Constants.bottomCartClicked = true
                    fragment = CartFragment()
                    tag = "cart_fragment"
                } else {
                    fragment = OrderFragment()
                    tag = "order_fragment"
                }
            }
            // The loyalty, wallet, more and default tabs add their fragment with a null tag.
            R.id.navigation_loyalty -> fragment = SmileLoyalityFragment()
            R.id.navigation_wallet -> fragment = WalletDashboardFragment()
            R.id.navigation_more -> fragment = SettingFragment()
            else -> fragment = HomeFragment()
        }
        // Committing on a destroyed fragment manager throws, so the tab switch is dropped instead.
        if (!fragmentManager_2.isDestroyed) {
            fragmentManager_2.beginTransaction().replace(R.id.fragment_layout, fragment, tag)
                .commit()
        }
    }

    private fun prepareDashboardJson(): String {
        val jsonObj = JSONObject()
        try {
            // Every put sits in one try. If getPackageInfo throws, nothing is added and the body
            // sent is "{}".
            val version = packageManager.getPackageInfo(packageName, 0).versionName
            jsonObj.put("AppVersion", version)
            jsonObj.put("AppType", "Android")
            jsonObj.put("DeviceToken", SplashScreenActivity.regId)
            // A manual location takes priority. Otherwise, a GPS latitude of exactly 0.0 is
            // treated as "no fix" and a fixed fallback pair is sent. Any other reading sends the
            // GPS values as strings.
            if (Constants.manualloc) {
                jsonObj.put("Latitude", Constants.manual_lat)
                jsonObj.put("Longitude", Constants.manual_long)
            } else if (gps.latitude == 0.0) {
                jsonObj.put("Latitude", "24.723394")
                jsonObj.put("Longitude", "46.636516")
            } else {
                jsonObj.put("Latitude", gps.latitude.toString())
                jsonObj.put("Longitude", gps.longitude.toString())
            }
            jsonObj.put("action", 13)
            jsonObj.put("RequestBy", 2)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        Log.i("TAG", "MainActivity prepareDashboardJson: $jsonObj")
        return jsonObj.toString()
    }

    /**
     * Each call builds a fresh service and enqueues the request asynchronously; the callback
     * passed in decides what the reply updates.
     */
    private fun dashboardCall(callback: Callback<DashboardList>) {
        val apiService = ApiClient.getClient()!!.create(APIInterface::class.java)
        apiService.getDashboard(
            prepareDashboardJson().toRequestBody("application/json".toMediaTypeOrNull())
        ).enqueue(callback)
    }

    /** Shows the popups of the last dashboard answer as a swipe deck. */
    fun setdata() {
        // Clearing first keeps repeated calls from stacking copies of the same popups.
        deckArrayList.clear()
        for (popUp in popUps) {
            val deck = DeckArrayList()
            deck.id = popUp.id
            deck.bannerName = popUp.bannerName
            deck.bannerNameAr = popUp.bannerNameAr
            deck.bannerImageEn = popUp.bannerImageEn
            deck.bannerImageAr = popUp.bannerImageAr
            deck.isClick = popUp.isClick
            deck.categoryId = popUp.categoryId
            deck.subCategoryId = popUp.subCategoryId
            deck.itemId = popUp.itemId
            deck.dineId = popUp.dineId
            deck.takeAway = popUp.takeAway
            deck.driveThru = popUp.driveThru
            deck.delivery = popUp.delivery
            deck.landingArea = popUp.landingArea
            deck.targetId = popUp.targetId
            deck.navigateTo = popUp.navigateTo
            deck.externalUrl = popUp.externalUrl
            deck.bannerStoreType = popUp.bannerStoreType
            deckArrayList.add(deck)
        }
        // The positions that the deck reports in its callbacks are used as indexes into
        // deckArrayList by swiped.
        cardStack.setAdapter(SwipeDeckAdapter(popUps, deckArrayList, this, this, gps))
        cardStack.setEventCallback(object : SwipeDeck.SwipeEventCallback {
            // A left swipe and a right swipe are handled the same way.
            override fun cardSwipedLeft(position: Int) = swiped(position)
            override fun cardSwipedRight(position: Int) = swiped(position)
            // Once the last card is gone, the whole popup layer is hidden.
            override fun cardsDepleted() {
                swipe_layout.visibility = View.GONE
            }

            override fun cardActionDown() {}
            override fun cardActionUp() {}
        })
    }

    // Reports a swiped popup to the server so it is not shown again.
    private fun swiped(position: Int) {
        // The id is stored even when offline, but it is only sent while connected.
        popupid = deckArrayList[position].id
        if (!NetworkUtil.getConnectivityStatusString(this)
                .equals("Not connected to Internet", ignoreCase = true)
        ) {
            PopupSwipe().execute()
        }
    }

    /**
     * The dialog can't be cancelled and is shown at once, so the caller must keep it and dismiss
     * it; the tasks keep it in customDialog.
     */
    private fun progressDialog(): AlertDialog {
        val dialogView = layoutInflater.inflate(
            if (LanguagePreferences(this).Language() == "En") R.layout.progress_bar_alert
            else R.layout.progress_bar_alert_ar, null
        )
        val dialog = AlertDialog.Builder(this).setView(dialogView).setCancelable(false).create()
        dialog.show()
        return dialog
    }

    @SuppressLint("StaticFieldLeak")
    inner class RefreshTokenApi : AsyncTask<String?, Int?, String?>() {
        override fun doInBackground(vararg params: String?): String? {
            val apiService = ApiClient.getClient()!!.create(APIInterface::class.java)
            // The stored refresh token is required: refreshToken() returning null throws here.
            val call = apiService.getRefreshToken(
                UserPreferences(this@MainActivity).refreshToken()!!,
                "{}".toRequestBody("application/json".toMediaTypeOrNull())
            )
            call.enqueue(object : Callback<RefreshTokenList> {
                override fun onResponse(
                    call: Call<RefreshTokenList>,
                    response: Response<RefreshTokenList>
                ) {
                    if (response.isSuccessful) {
                        val list = response.body()!!
                        if (list.status) {
                            // The new tokens are saved before any request is rerun. The flags are
                            // not reset afterwards, so they still apply to the next refresh.
                            UserPreferences(this@MainActivity).TokenData(
                                list.data!!.refreshToken!!, list.data!!.authToken!!
                            )
                            // For example, after ProfileApi's 403 the flags are (true, false,
                            // false), so only ProfileApi runs again.
                            if (profile_bool) ProfileApi().execute()
                            if (dashboard_bool) dashboardCall(MainActivityDashboardCallback(this@MainActivity))
                            if (dashboardUpdateCount_bool) dashboardCall(DashboardUpdateCountCallback(this@MainActivity))
                        }
                    } else if (response.code() == 401) {
                        // A 401 ends the session. Other error codes and failures are only logged.
                        LogoutAsyncTask(this@MainActivity).execute()
                    }
                }

                override fun onFailure(call: Call<RefreshTokenList>, t: Throwable) {
                    Log.i("TAG", "onFailure: $t")
                }
            })
            return null
        }
    }

    /** Reloads the signed-in user's profile and keeps its e-mail state and picture. */
    @SuppressLint("StaticFieldLeak")
    inner class ProfileApi : AsyncTask<String?, Int?, String?>() {
        override fun doInBackground(vararg params: String?): String? {
            val apiService = ApiClient.getClient()!!.create(APIInterface::class.java)
            val call = apiService.getEditProfile(
                JSONObject().put("RequestBy", 2).toString()
                    .toRequestBody("application/json".toMediaTypeOrNull())
            )
            call.enqueue(object : Callback<EditProfileList> {
                override fun onResponse(
                    call: Call<EditProfileList>,
                    response: Response<EditProfileList>
                ) {
                    if (response.isSuccessful) {
                        val list = response.body()!!
                        // The profile is stored only when status is true and a user is present. A
                        // null profile picture is saved as "".
                        if (list.status && list.data?.user != null) {
                            val user = list.data!!.user!!
                            UserPreferences(this@MainActivity).isEmailVerifyData(user.emailVerified)
                            UserPreferences(this@MainActivity).profileImageData(user.profilePic ?: "")
                        }
                    } else if (response.code() == 403) {
                        profile_bool = true
                        dashboard_bool = false
                        dashboardUpdateCount_bool = false
                        RefreshTokenApi().execute()
                    } else if (response.code() == 401) {
                        LogoutAsyncTask(this@MainActivity).execute()
                    }
                }

                override fun onFailure(call: Call<EditProfileList>, t: Throwable) {
                    Log.i("TAG", "onFailure: $t")
                }
            })
            return null
        }
    }

    @SuppressLint("StaticFieldLeak")
    inner class PlainRefreshTokenApi : AsyncTask<String?, Int?, String?>() {
        /**
         * Shown in onPreExecute on the calling thread and handed, with the whole task, to the
         * callback.
         */
        var customDialog: AlertDialog? = null

        override fun onPreExecute() {
            super.onPreExecute()
            customDialog = progressDialog()
        }

        override fun doInBackground(vararg params: String?): String? {
            val apiService = ApiClient.getClient()!!.create(APIInterface::class.java)
            val call = apiService.getPlainRefreshToken(
                UserPreferences(this@MainActivity).refreshToken()!!,
                "{}".toRequestBody("application/json".toMediaTypeOrNull())
            )
            // The callback gets this task as well, so it can reach customDialog.
            call.enqueue(MainActivityPlainRefreshTokenCallback(this@MainActivity, this))
            return null
        }
    }

    @SuppressLint("StaticFieldLeak")
    inner class PopupSwipe : AsyncTask<String?, Int?, String?>() {
        var customDialog: AlertDialog? = null
        var inputStr: String? = null

        /**
         * The request body is built here, before the background step, so it holds the popupid of
         * the swipe that started this task.
         */
        override fun onPreExecute() {
            super.onPreExecute()
            val jsonObject = JSONObject()
            jsonObject.put("UserId", UserPreferences(this@MainActivity).userId())
            jsonObject.put("DeviceToken", SplashScreenActivity.regId)
            jsonObject.put("PopupId", popupid)
            jsonObject.put("RequestBy", 2)
            inputStr = jsonObject.toString()
            customDialog = progressDialog()
        }

        override fun doInBackground(vararg params: String?): String? {
            val apiService = ApiClient.getClient()!!.create(APIInterface::class.java)
            val call = apiService.getPopupSwipe(
                inputStr!!.toRequestBody("application/json".toMediaTypeOrNull())
            )
            // The task is passed along so the callback can reach its progress dialog.
            call.enqueue(MainActivityPopupSwipeCallback(this@MainActivity, this))
            return null
        }
    }
}
