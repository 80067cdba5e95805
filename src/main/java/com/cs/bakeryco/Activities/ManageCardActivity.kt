/*
 * Lists the signed-in user's saved payment cards and lets them register a new card through a
 * hosted checkout screen. On create, and again after each registration status comes back, the
 * inner getAllSavedCards task posts the subscription flag to the saved-cards API and fills the
 * recycler view. A 403 answer runs RefreshTokenApi, which stores fresh tokens and calls
 * serviceCall to fetch again, while a 401 answer logs the user out. Adding a card first obtains a
 * checkout id, launches the checkout UI with it, and then queries the registration status with the
 * returned resource path, either at once or after the 3DS callback reaches onNewIntent. One shared
 * ProgressDialog and language-dependent strings, English for "En" and Arabic otherwise, are used
 * across all these steps.
 */
package com.cs.bakeryco.Activities

import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Point
import android.graphics.drawable.ColorDrawable
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.os.AsyncTask
import android.os.Bundle
import android.util.Base64
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.activity.enableEdgeToEdge
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.appsflyer.AppsFlyerLib
import com.cs.bakeryco.Adapters.ManageCardAdapter
import com.cs.bakeryco.Constants
import com.cs.bakeryco.Models.CardRegistration
import com.cs.bakeryco.Models.RefreshTokenList
import com.cs.bakeryco.Models.SavedCards
import com.cs.bakeryco.R
import com.cs.bakeryco.Rest.APIInterface
import com.cs.bakeryco.Rest.ApiClient
import com.cs.bakeryco.Utils.LanguagePreferences
import com.cs.bakeryco.Utils.UserPreferences
import com.cs.bakeryco.Widgets.GPSTracker
import com.cs.bakeryco.Widgets.LogoutAsyncTask
import com.cs.bakeryco.Widgets.NetworkUtil
import com.cs.bakeryco.hyperpay.CardRegistrationStatusRequestAsyncTask
import com.cs.bakeryco.hyperpay.CardRegistrationStatusRequestListener
import com.cs.bakeryco.hyperpay.CheckoutIdRequestAsyncTask
import com.cs.bakeryco.hyperpay.CheckoutIdRequestListener
import com.cs.bakeryco.receiver.CheckoutBroadcastReceiver
import com.zentero.mobile.connect.checkout.meta.CheckoutActivityResult
import com.zentero.mobile.connect.checkout.meta.CheckoutActivityResultContract
import com.zentero.mobile.connect.checkout.meta.CheckoutSettings
import com.zentero.mobile.connect.checkout.meta.CheckoutStorePaymentDetailsMode
import com.zentero.mobile.connect.provider.Connect
import com.zentero.mobile.connect.provider.TransactionType

import java.io.IOException
import java.text.SimpleDateFormat
import java.util.HashMap
import java.util.LinkedHashSet
import java.util.Locale

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody

import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Implements both request listeners, so CheckoutIdRequestAsyncTask and
 * CardRegistrationStatusRequestAsyncTask report back here through onCheckoutIdReceived,
 * onCardRegistrationStatusReceived and onErrorOccurred.
 */
class ManageCardActivity : AppCompatActivity(), CheckoutIdRequestListener,
    CardRegistrationStatusRequestListener {
    lateinit var gps: GPSTracker
    /**
     * Bundle key under which onSaveInstanceState writes the current resourcePath.
     */
    private val STATE_RESOURCE_PATH = "STATE_RESOURCE_PATH"
    /**
     * Built once in onCreate by generateMerchantId and sent with every checkout-id request from
     * this screen.
     */
    var merchantId = ""
    /**
     * Stays empty until a checkout result arrives; onNewIntent relies on that emptiness to tell
     * whether a status query can start yet.
     */
    var resourcePath = ""
    /**
     * Passed unchanged to the card adapter; it falls back to empty when the launching intent has
     * no "orderId" extra.
     */
    var orderid: String = ""
    var userId: String? = null
    var userEmail: String? = null
    var subscriptionId : Int = 0
    var userPhone: String? = null
    var userFullName: String? = null
    lateinit var back_btn: ImageView
    lateinit var add_card_btn:TextView
    /**
     * Holds the last checkout id received from the checkout-id request.
     */
    var CheckoutId: String=""
    lateinit var mAdapter: ManageCardAdapter
    /**
     * Created lazily by showProgressDialog and then reused for every later progress message, so at
     * most one is shown at a time.
     */
    var progressDialog: ProgressDialog? = null
    var customerEmailId:String=""
    var isSubscription:Boolean=false
    /**
     * Street1 through PostCode are filled by getLocality and sent with the checkout-id request;
     * they stay null until a geocoded address with a subLocality is found.
     */
    var Street1: String? = null
    var City: String? = null
    var State: String? = null
    var Country: String? = null
    var PostCode: String? = null
    /**
     * Keeps the last registration status delivered by the status request.
     */
    private var myRegistrationCardDetails = CardRegistration()
    lateinit var context: Context
    lateinit var card_list: RecyclerView
    lateinit var no_cards:TextView
    lateinit var header_name:TextView
    lateinit var main_layout:RelativeLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        context = this@ManageCardActivity
        // Any stored language other than exactly "En" loads the Arabic layout; this comparison is
        // case-sensitive, unlike the later checks that use ignoreCase.
        if (LanguagePreferences(context!!).Language()=="En"){
            setContentView(R.layout.activity_manage_card)

        }else{
            setContentView(R.layout.activity_manage_card_ar)

        }

        WindowCompat.setDecorFitsSystemWindows(window, false)
        // Because the decor no longer fits system windows, the root layout is padded by the system
        // bar insets so the header and list are not drawn under the status or navigation bar.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById<View>(R.id.main_layout)) { v, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
            insets
        }
        enableEdgeToEdge()

        // If "orderId" is missing, the !! throws and the catch resets all three values, including
        // isSubscription and subscriptionId even when those two extras were present.
        try {
            isSubscription = intent.getBooleanExtra("isSubscription", false)
            subscriptionId = intent.getIntExtra("subscriptionId", 0)
            orderid = intent.getStringExtra("orderId")!!
        } catch (e: Exception) {
            e.printStackTrace()
            isSubscription = false
            subscriptionId = 0
            orderid = ""
        }
        // The user id must be read before generateMerchantId runs, because it is embedded in the
        // merchant id.
        userId = UserPreferences(context).userId().toString()
        userEmail = UserPreferences(context).Email()
        userPhone = UserPreferences(context).MobileNo()
        userFullName = UserPreferences(context).Name()

        main_layout = findViewById(R.id.main_layout)
        back_btn = findViewById(R.id.back_btn)
        no_cards = findViewById(R.id.no_cards)
        header_name=findViewById(R.id.header_name)
        add_card_btn=findViewById(R.id.add_card_btn)
        card_list = findViewById(R.id.cards_list)
        gps = GPSTracker(this)
        val llm = LinearLayoutManager(this)
        llm.orientation = LinearLayoutManager.VERTICAL
        card_list.setLayoutManager(llm)
        // getLocality runs here to prefill the address fields; requestCheckoutId calls it again
        // just before sending.
        generateMerchantId()
        getLocality()

        back_btn.setOnClickListener {
            finish()
        }

        // Starts the add-card flow; the result returns asynchronously through onCheckoutIdReceived
        // or onErrorOccurred, so exceptions caught here come only from starting the request.
        add_card_btn.setOnClickListener {
            try {
                requestCheckoutId(Constants.SHOPPER_RESULT_URL)
            } catch (ex: Exception) {
                Log.e("connect", "error creating the payment page", ex)
            }
        }

        // Initial load of the card list, which shows its own progress dialog.
        getAllSavedCards().execute()
    }
    /**
     * Receives the checkout launcher's result after the shopper leaves the checkout UI.
     */
    private fun handleCheckoutActivityResult(result: CheckoutActivityResult) {
        // dismiss the progress dialog, if there is any
        hideProgressDialog()
        if (result.isCanceled) {
            // handle the canceled state, if needed
            return
        } else if (result.isErrored) {
            // An errored result without an error object returns without any alert; only a present
            // paymentError is logged and reported.
            val paymentError = result.paymentError
            if (paymentError != null) {
                Log.d("TAG", "onActivityResult: error " + paymentError.errorInfo)
                Log.d("TAG", "onActivityResult: error " + paymentError.errorMessage)
                Log.d("TAG", "onActivityResult: error " + paymentError.errorCode)
                if(LanguagePreferences(this).Language().equals("En",true))
                {
                    showAlertDialog(R.string.error_message)
                }else{
                    showAlertDialog(R.string.error_message_ar)

                }
            }


            return
        }

        val transaction = result.transaction
        // Non-null assertion: a completed result that carries no resource path throws here before
        // any status query.
        resourcePath = result.resourcePath!!
        Log.i("TAG", "handleCheckoutActivityResult: $resourcePath")

        if (transaction != null) {
            // A SYNC transaction is already final, so its registration status can be queried at
            // once. Otherwise the shopper went through an asynchronous 3DS redirect, and the
            // status is queried once the callback URL has reached this activity (onNewIntent).
            if (transaction.transactionType === TransactionType.SYNC) {
                requestPaymentStatus(resourcePath)
            } else {
                // the shopper has been redirected to the 3DS flow(Asynchronous  mode)
                val intent = intent
                // This is the activity's current intent, which onNewIntent may already have
                // replaced with the callback intent if the redirect came back before this result.
                val hasCallbackScheme = hasCallbackScheme(intent)
                if (hasCallbackScheme) {
                    requestPaymentStatus(resourcePath)
                } else {
                    // With no callback yet, the progress dialog stays up until onNewIntent sees
                    // the callback and starts the status query.
                    if(LanguagePreferences(this).Language().equals("En",true))
                    {
                        showProgressDialog(R.string.progress_message_please_wait)
                    }else{
                        showProgressDialog(R.string.progress_message_please_wait_ar)

                    }

                }
            }
        }
    }

    protected fun hasCallbackScheme(intent: Intent): Boolean {
        val scheme = intent.scheme
        return Constants.SHOPPER_RESULT_URL == scheme + "://result"
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // The shopper result URL brings the shopper back after the 3DS redirect. Kept as the
        // activity's intent for a checkout result still to come; a result already in asks now.
        setIntent(intent)
        // Before any checkout result arrives, resourcePath is still empty, so a callback that
        // comes early only replaces the intent and handleCheckoutActivityResult then picks it up
        // through hasCallbackScheme.
        if (resourcePath.isNotEmpty() && hasCallbackScheme(intent)) {
            requestPaymentStatus(resourcePath)
        }
    }
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Stores the path under STATE_RESOURCE_PATH, so a pending status query can be identified
        // if the activity is recreated.
        outState.putString(STATE_RESOURCE_PATH, resourcePath)
    }


    /**
     * Reverse-geocodes the fixed coordinates in Constants.confirm_lat and confirm_long into the
     * billing address fields that the checkout-id request sends.
     */
    fun getLocality() {
        var errorMessage = ""
        // The Location is used only to hold the latitude and longitude; its provider name is never
        // read.
        var mailLocation = Location("")

        mailLocation!!.latitude = Constants.confirm_lat
        mailLocation!!.longitude = Constants.confirm_long
        // Get the current city
        var geocoder: Geocoder?

        try {
            geocoder = Geocoder(this, Locale.getDefault())
        } catch (e: Exception) {
            e.printStackTrace()
            geocoder = null
        }

        var addresses: List<Address>? = null

        try {
            // At most one address is requested, and only the first entry is used below.
            addresses = geocoder!!.getFromLocation(
                mailLocation!!.latitude,
                mailLocation!!.longitude,
                // Get just a single address
                1
            )
        } catch (ioException: IOException) {
            // Catch network or other I/O problems
            errorMessage = resources.getString(R.string.service_not_available)
            Log.e("TAG", errorMessage, ioException)
        } catch (illegalArgumentException: IllegalArgumentException) {
            // Catch invalid latitude or longitude values
            errorMessage = resources.getString(R.string.invalid_lat_long_used)
            Log.e(
                "TAG", "$errorMessage. " + "Latitude = " + mailLocation!!.latitude +
                        ", Longitude = " + mailLocation!!.longitude, illegalArgumentException
            )
        }

        // The "no address found" message is logged only when no exception was caught, because a
        // caught exception has already logged its own message.
        if (addresses == null || addresses.size == 0) {
            if (errorMessage.isEmpty()) {
                Log.e("TAG", getString(R.string.no_address_found))
            }
        } else {
            val address = addresses[0]
            Log.d("TAG", "getLocality: "+address)
            Log.d("TAG", "getLocality: "+address.subLocality)
            Log.d("TAG", "getLocality: "+address.thoroughfare)
            Log.d("TAG", "getLocality: "+address.locality)
            // Fields are overwritten only when subLocality is present, mapping thoroughfare to
            // Street1, subLocality to City, locality to State, countryName to Country and
            // postalCode to PostCode; otherwise they keep their earlier values.
            if (address.subLocality!=null)
            {
                Street1 = address.thoroughfare
                City = address.subLocality
                State = address.locality
                Country = address.countryName
                PostCode = address.postalCode
            }
        }

    }


    /**
     * Shows the checkout-id progress message, refreshes the address, and starts the request with a
     * fixed amount of "0.00", the result URL, the merchant id, the user details and the address
     * fields.
     */
    protected fun requestCheckoutId(callbackScheme: String) {
        if(LanguagePreferences(this).Language().equals("En",true))
        {
            showProgressDialog(R.string.progress_message_checkout_id)
        }else{
            showProgressDialog(R.string.progress_message_checkout_id_ar)

        }
        getLocality()
        // The arguments are positional varargs, so their order must match the order in which
        // CheckoutIdRequestAsyncTask reads them.
        CheckoutIdRequestAsyncTask(
            this,
            this
        ).execute(
            "0.00", Constants.SHOPPER_RESULT_URL, "true", merchantId,
            userEmail,
            userId,
            userPhone,
            userFullName,
            "true",
            "false",
            Street1,
            City,
            State,
            Country,
            PostCode
        )
        Log.i(
            "TAG",
            "requestCheckoutId: " + Constants.SHOPPER_RESULT_URL +
                    " " + "true" + " " + merchantId + " " +
                    userEmail + " " +
                    UserPreferences(this).userId() +
                    " " + userPhone + " " + userFullName
        )
    }

    /**
     * The progress dialog is hidden first in both branches: a null id shows an error alert, and a
     * non-null id is stored and opens the checkout UI.
     */
    override fun onCheckoutIdReceived(checkoutId: String?) {

        hideProgressDialog()
        if (checkoutId == null) {
            Log.d("TAG", "onCheckoutIdReceived: ")
            if(LanguagePreferences(this).Language().equals("En",true))
            {
                showAlertDialog(R.string.error_message)
            }else{
                showAlertDialog(R.string.error_message_ar)

            }

        }

        if (checkoutId != null) {
            CheckoutId = checkoutId

            openCheckoutUI(checkoutId)

        }
    }

    // Launch Hyper pay
    protected val checkoutLauncher: ActivityResultLauncher<CheckoutSettings> =
        registerForActivityResult(CheckoutActivityResultContract()) { result ->
            handleCheckoutActivityResult(result)
        }

    /**
     * The launcher used here is registered as a property while the activity is constructed, which
     * AndroidX requires to happen before the activity starts; its result goes to
     * handleCheckoutActivityResult.
     */
    private fun openCheckoutUI(checkoutId: String) {
        val checkoutSettings = createCheckoutSettings(checkoutId)
        checkoutLauncher.launch(checkoutSettings)
    }

    /**
     * Error callback from the listeners: it hides any progress dialog and shows the generic error
     * alert in the current language.
     */
    override fun onErrorOccurred() {
        hideProgressDialog()
        Log.d("TAG", "onErrorOccurred: ")
        if(LanguagePreferences(this).Language().equals("En",true))
        {
            showAlertDialog(R.string.error_message)
        }else{
            showAlertDialog(R.string.error_message_ar)

        }
    }

    /**
     * The !! means a null status throws here, after the dialog has been hidden and before the list
     * reload.
     */
    override fun onCardRegistrationStatusReceived(paymentStatus: CardRegistration?) {
        Log.d("TAG", "onCardRegistrationStatusReceived: $paymentStatus")
        hideProgressDialog()
        myRegistrationCardDetails = paymentStatus!!
        // Logs an analytics event whose customer id is the encrypted user id, Base64-encoded
        // without line breaks, for a logged-in user, or 0 otherwise; any exception is swallowed so
        // the card list still reloads.
        try {
            val eventValue: MutableMap<String, Any> = HashMap()
            if (UserPreferences(this).checkLoginStatus()) {
                val data = UserPreferences(this).userId()
                eventValue["af_customer_user_id"] =
                    Base64.encodeToString(
                        Constants.encryptMsg(
                            data!!.toString()
                        ), Base64.NO_WRAP
                    )
            }else{
                eventValue["af_customer_user_id"] = 0

            }

            AppsFlyerLib.getInstance().logEvent(this,
                "Af_Add_payment_info",eventValue)
        } catch (e: Exception) {}

        // Reloads the list so that a newly registered card appears.
        getAllSavedCards().execute()

    }
    /**
     * Shows the payment-status progress message and queries the registration status for the given
     * resource path and user id; the outcome arrives in onCardRegistrationStatusReceived or
     * onErrorOccurred.
     */
    protected fun requestPaymentStatus(resourcePath: String) {
        if(LanguagePreferences(this).Language().equals("En",true))
        {
            showProgressDialog(R.string.progress_message_payment_status)
        }else{
            showProgressDialog(R.string.progress_message_payment_status_ar)

        }
        Log.d("TAG", "requestPaymentStatus: $resourcePath")
        Log.d("TAG", "requestPaymentStatus: $resourcePath")
        CardRegistrationStatusRequestAsyncTask(
            this,
            this
        ).execute(resourcePath,UserPreferences(context).userId().toString())
    }
    /**
     * Builds the settings for the checkout launcher; checkoutId is asserted non-null, which holds
     * on the path from onCheckoutIdReceived.
     */
    protected fun createCheckoutSettings(checkoutId: String?): CheckoutSettings {

        // A LinkedHashSet keeps the brands in insertion order: VISA, then MASTER, then MADA.
        val paymentBrands: MutableSet<String> = LinkedHashSet()
        paymentBrands.add("VISA")
        paymentBrands.add("MASTER")
        paymentBrands.add("MADA")

        // The provider runs in LIVE mode, and the PROMPT store mode leaves the choice of saving
        // the card details to the shopper.
        val checkoutSettings = CheckoutSettings(
            checkoutId!!,
            paymentBrands,
            Connect.ProviderMode.LIVE
        )
            .setStorePaymentDetailsMode(CheckoutStorePaymentDetailsMode.PROMPT)


        // Points the checkout at CheckoutBroadcastReceiver in this app's package and turns on
        // window security for the checkout screen.
        return checkoutSettings
            .setComponentName(ComponentName(packageName, CheckoutBroadcastReceiver::class.java.name))
            .setWindowSecurityEnabled(true)
    }

    /**
     * If the dialog is already showing, this returns without changing its text; for example, a
     * payment-status request made while the list's please-wait dialog is up keeps the please-wait
     * text.
     */
    fun showProgressDialog(messageId: Int) {
        if (progressDialog != null) {
            if (progressDialog!!.isShowing()) {
                return
            }
        }

        if (progressDialog == null) {
            progressDialog = ProgressDialog(this)
            // The dialog cannot be dismissed by the user and closes only through
            // hideProgressDialog.
            progressDialog!!.setCancelable(false)
        }

        progressDialog!!.setMessage(getString(messageId))
        progressDialog!!.show()
    }

    /**
     * Does nothing if no dialog was ever created; the instance is kept after dismissal for reuse.
     */
    protected fun hideProgressDialog() {
        if (progressDialog == null) {
            return
        }

        progressDialog!!.dismiss()
    }

    /**
     * Alert with a single OK button that cannot be dismissed with back or an outside tap.
     */
    protected fun showAlertDialog(message: String) {
        AlertDialog.Builder(this)
            .setMessage(message)
            .setPositiveButton(R.string.button_ok, null)
            .setCancelable(false)
            .show()
    }

    protected fun showAlertDialog(messageId: Int) {
        showAlertDialog(getString(messageId))
    }

    /**
     * Produces "0" + ddMMyyyy + userId + HHmm using Locale.US digits; for user id "42" that is
     * "0", eight date digits, "42" and four time digits, 15 characters in all. The clock is read
     * twice, once per part.
     */
    fun generateMerchantId(){
        val currentTimeinGreg = SimpleDateFormat("ddMMyyyy", Locale.US) // Yeni date formate koyuyoruz.
        val currentTime = SimpleDateFormat("HHmm", Locale.US) // Yeni date formate koyuyoruz.
        val currentDate = currentTimeinGreg.format(System.currentTimeMillis())
        val currentTime2 = currentTime.format(System.currentTimeMillis())
        merchantId="0$currentDate$userId$currentTime2"
        Log.d("TAG", "generateMerchantId: $merchantId")
    }

    /**
     * Method for networking
     */
    fun serviceCall() {
        //        Check Internet Connection constant check
        val status = NetworkUtil.getConnectivityStatusString(this@ManageCardActivity)
        // Compares against the exact text returned by NetworkUtil, ignoring case; only a connected
        // device refetches the cards, otherwise a connection toast is shown.
        if (!status.equals("Not connected to Internet", ignoreCase = true)) {
            getAllSavedCards().execute()
        } else {
            if (LanguagePreferences(context).Language() == "En") {
                Toast.makeText(applicationContext, R.string.str_connection_error, Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(applicationContext, R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
            }

        }
    }

    /**
     * Builds the request body for the token refresh call
     *
     * @return empty JSON object as string
     */
    private fun prepareRefreshTokenJson(): String {
        // The body is just "{}"; the refresh token itself goes as the separate first argument of
        // getRefreshToken.
        val Obj = JSONObject()
        Log.i("TAG", "prepareRefreshTokenJson: $Obj")
        return Obj.toString()
    }

    /**
     * Runs on every resume, so a theme change made elsewhere applies when the user comes back;
     * custom colours are parsed from stored hex strings, otherwise the default background with
     * white text is used.
     */
    override fun onResume() {
        super.onResume()
        if(UserPreferences(context).checkThemeColor()!!){
            main_layout.setBackgroundColor(Color.parseColor(UserPreferences(context).backgroundColor()))
            header_name.setTextColor(Color.parseColor(UserPreferences(context).textColor()))
            add_card_btn.setTextColor(Color.parseColor(UserPreferences(context).textColor()))
            no_cards.setTextColor(Color.parseColor(UserPreferences(context).textColor()))
        }else{
            main_layout.setBackgroundColor(resources.getColor(R.color.backgroundColor))
            header_name.setTextColor(Color.parseColor("#FFFFFF"))
            add_card_btn.setTextColor(Color.parseColor("#FFFFFF"))
            no_cards.setTextColor(Color.parseColor("#FFFFFF"))
        }
    }

    /**
     * AsyncTask wrapper around an asynchronous Retrofit call: onPreExecute builds the body and
     * shows progress on the main thread, and doInBackground only enqueues the request.
     */
    inner class getAllSavedCards : AsyncTask<String?, String?, String?>() {
        var inputStr: String? = null
        override fun onPreExecute() {
            super.onPreExecute()
            inputStr = prepareGetCardsJSON()
            if(LanguagePreferences(this@ManageCardActivity).Language().equals("En",true))
            {
                showProgressDialog(R.string.progress_message_please_wait)
            }else{
                showProgressDialog(R.string.progress_message_please_wait_ar)

            }
        }


        /**
         * Returns null at once, so onPostExecute receives nothing; the result is handled in the
         * Retrofit callbacks, which Android Retrofit delivers on the main thread, and that is why
         * they can touch views.
         */
        override fun doInBackground(vararg url: String?): String? {

            // Connectivity is sampled before the call is sent and is used only in onFailure to
            // choose between a connection message and a server message.
            val check = NetworkUtil.getConnectivityStatusString(this@ManageCardActivity)!!
            val apiService = ApiClient.getClient()!!.create(
                APIInterface::class.java)
            val Cardcall = apiService.GetAllSavedCards(inputStr!!.toRequestBody("application/json".toMediaTypeOrNull()))
            Cardcall.enqueue(object : Callback<SavedCards> {
                override fun onFailure(call: Call<SavedCards>, t: Throwable) {
                    Log.d("TAG", "onFailure: $t")
                    if (check.equals("Not connected to Internet", ignoreCase = true)) {
                        if (LanguagePreferences(this@ManageCardActivity).Language().equals("En",true))
                        {
                            showAlertDialog(resources.getString(R.string.please_check_internet_connection))
                        }else{
                            showAlertDialog(resources.getString(R.string.please_check_internet_connection_ar))

                        }

                    } else {
                        if (LanguagePreferences(this@ManageCardActivity).Language().equals("En",true))
                        {
                            showAlertDialog(resources.getString(R.string.cannot_reach_server))
                        }else{
                            showAlertDialog(resources.getString(R.string.cannot_reach_server_ar))

                        }

                    }
                    hideProgressDialog()
                    no_cards.visibility=View.VISIBLE
                }

                override fun onResponse(call: Call<SavedCards>, response: Response<SavedCards>) {
                    Log.d("TAG", "onResponse: $response")
                    // An HTTP success with status false shows the server's own message, English or
                    // Arabic; a null body or null data throws and falls into the catch, which
                    // shows cannot_reach_server.
                    if (response.isSuccessful) {
                        try {
                            val mResponse = response.body() as SavedCards
                            if (mResponse.status) {
                                val arrayList = mResponse.data!!
                                // An empty list shows the no-cards text, but an empty adapter is
                                // still set, which also replaces any previous list.
                                if (arrayList.size == 0) {
                                    no_cards.visibility = View.VISIBLE
                                } else {
                                    no_cards.visibility = View.GONE
                                }
                                hideProgressDialog()
                                // The adapter receives the subscription flag, subscription id and
                                // order id taken from the launching intent, and this activity
                                // twice.
                                mAdapter = ManageCardAdapter(
                                    this@ManageCardActivity,
                                    mResponse.data,
                                    isSubscription,
                                    subscriptionId,
                                    orderid,
                                    this@ManageCardActivity
                                )
                                card_list.adapter = mAdapter
                            } else {
                                hideProgressDialog()
                                no_cards.visibility = View.VISIBLE
                                if (LanguagePreferences(this@ManageCardActivity).Language().equals("En",true))
                                {
                                    val wrongApi =
                                        mResponse.message
                                    showAlertDialog(wrongApi!!)
                                }else{
                                    val wrongApi =
                                        mResponse.getMessageAr()
                                    showAlertDialog(wrongApi!!)
                                }


                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            hideProgressDialog()
                            no_cards.visibility = View.VISIBLE
                            if (LanguagePreferences(this@ManageCardActivity).Language().equals("En",true))
                            {
                                showAlertDialog(
                                    getResources().getString(R.string.cannot_reach_server)
                                )
                            }else{
                                showAlertDialog(
                                    getResources().getString(R.string.cannot_reach_server_ar)
                                )
                            }

                        }
                    } else {
                        hideProgressDialog()
                        no_cards.visibility = View.VISIBLE

                        // A 403 triggers a token refresh when online, and the refresh refetches
                        // through serviceCall; a 401 logs out; any other error code shows a server
                        // alert.
                        if (response.code() == 403) {
                            if (!NetworkUtil.getConnectivityStatusString(this@ManageCardActivity).equals(
                                    "Not connected to Internet", ignoreCase = true)
                            ) {
                                RefreshTokenApi().execute()
                            } else {
                                if (LanguagePreferences(context).Language().equals("En", true))
                                    Toast.makeText(this@ManageCardActivity, R.string.str_connection_error, Toast.LENGTH_SHORT).show()
                                else
                                    Toast.makeText(this@ManageCardActivity, R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
                            }
                        } else {
                            if (response.code() == 401) {
                                //logout
                                val logoutAsyncTask =
                                    LogoutAsyncTask(this@ManageCardActivity)
                                logoutAsyncTask.execute()
                            } else {
                                if (LanguagePreferences(this@ManageCardActivity).Language().equals("En",true))
                                {
                                    showAlertDialog(
                                        getResources().getString(R.string.cannot_reach_server)
                                    )
                                }else{
                                    showAlertDialog(
                                        getResources().getString(R.string.cannot_reach_server_ar)
                                    )
                                }

                            }
                        }
                    }
                }
            })
            return null
        }

        /**
         * Body for the saved-cards call, for example {"IsSubscription":false} when the screen was
         * not opened for a subscription.
         */
        private fun prepareGetCardsJSON(): String? {


            val Obj = JSONObject()
            try {
                Obj.put("IsSubscription", isSubscription)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            Log.d("TAG", "prepareVerifyMobileJson: $Obj")
            return Obj.toString()
        }



    }

    // class for refresh api calls
    inner class RefreshTokenApi : AsyncTask<String?, Int?, String?>() {
        /**
         * Holds the custom progress dialog so that both Retrofit callbacks can dismiss it.
         */
        var customDialog: androidx.appcompat.app.AlertDialog? = null
        var inputStr: String? = null
        /**
         * Builds the request body and shows a non-cancelable progress dialog sized to part of the
         * screen width; any failure while building it is ignored and the refresh still runs.
         */
        override fun onPreExecute() {
            super.onPreExecute()
            inputStr = prepareRefreshTokenJson()

            try {
                val dialogBuilder = androidx.appcompat.app.AlertDialog.Builder(context!!)
                val inflater = layoutInflater
                val dialogView: View
                if (LanguagePreferences(this@ManageCardActivity).Language() == "En") {
                    dialogView = inflater.inflate(R.layout.progress_bar_alert, null)
                } else {
                    dialogView = inflater.inflate(R.layout.progress_bar_alert_ar, null)
                }
                dialogBuilder.setView(dialogView)
                dialogBuilder.setCancelable(false)
                customDialog = dialogBuilder.create()
                try {
                    // BadTokenException is caught when the activity's window is no longer valid,
                    // for example after it has finished.
                    customDialog!!.show()
                } catch (e: WindowManager.BadTokenException) {
                    Log.e("WindowManagerBad ", e.toString())
                }

                //Grab the window of the dialog, and change the width
                val lp = WindowManager.LayoutParams()
                val window = customDialog!!.window
                window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                lp.copyFrom(window.attributes)
                //This makes the dialog take up 45% of the screen width
                val display = windowManager.defaultDisplay
                val size = Point()
                display.getSize(size)
                val screenWidth = size.x
                // The width is 45 percent of the display width; on a 1080-pixel-wide display, 1080
                // × 0.45 = 486.0, truncated to 486.
                val d = screenWidth * 0.45
                lp.width = d.toInt()

                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
                window.attributes = lp
            } catch (ignored: Exception) {
            }
        }

        /**
         * Sends the stored refresh token with the empty JSON body; like getAllSavedCards it only
         * enqueues and returns null.
         */
        override fun doInBackground(vararg p0: String?): String? {
            val apiService = ApiClient.getClient()!!.create(
                APIInterface::class.java)
            val refreshToken =
                apiService.getRefreshToken(UserPreferences(context).refreshToken()!!, inputStr!!.toRequestBody("application/json".toMediaTypeOrNull()))
            refreshToken.enqueue(object : Callback<RefreshTokenList> {
                override fun onResponse(call: Call<RefreshTokenList>, response: Response<RefreshTokenList>) {
                    if (response.isSuccessful) {
                        val mRresponse = response.body() as RefreshTokenList

                        // On status true, both new tokens are stored before serviceCall refetches
                        // the cards; on status false nothing is shown apart from closing the
                        // dialog.
                        if (mRresponse.status) {
                            try {
                                UserPreferences(context).TokenData(mRresponse.data!!.refreshToken!!, mRresponse.data!!.authToken!!)
                                serviceCall()
                            } catch (ignored: Exception) {
                            }
                        }
                    } else {
                        Log.i("TAG", "onrespon: ")
                        try {
                            // A 401 from the refresh call logs the user out; other error codes
                            // show a short server-error toast.
                            if (response.code() == 401) {
                                val asyncTask =
                                    LogoutAsyncTask(this@ManageCardActivity)
                                asyncTask.execute()
                            } else {
                                if (LanguagePreferences(this@ManageCardActivity.context).Language().equals("En", true)) {
                                    Toast.makeText(
                                        this@ManageCardActivity,
                                        R.string.cannot_reach_server,
                                        Toast.LENGTH_SHORT
                                    ).show()
                                } else {
                                    Toast.makeText(
                                        this@ManageCardActivity.context, R
                                            .string.cannot_reach_server_ar, Toast.LENGTH_SHORT
                                    ).show()
                                }
                            }
                        } catch (ignored: Exception) {
                        }
                    }
                    // The dialog is dismissed after every response branch, including the
                    // swallowed-exception paths.
                    if (customDialog != null) {
                        customDialog!!.dismiss()
                    }
                }

                // On network failure the toast depends on the current connectivity text: a
                // connection error when offline, a server error otherwise, and the dialog is then
                // closed.
                override fun onFailure(call: Call<RefreshTokenList>, t: Throwable) {
                    try {
                        if (NetworkUtil.getConnectivityStatusString(this@ManageCardActivity).equals(
                                "Not connected to Internet", ignoreCase = true)
                        ) {
                            if (LanguagePreferences(this@ManageCardActivity.context).Language().equals("En", ignoreCase = true)) {
                                Toast.makeText(this@ManageCardActivity, R.string.str_connection_error, Toast.LENGTH_SHORT).show()
                            } else {
                                Toast.makeText(this@ManageCardActivity.context, R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
                            }
                        } else {
                            if (LanguagePreferences(this@ManageCardActivity.context).Language().equals("En", ignoreCase = true)) {
                                Toast.makeText(this@ManageCardActivity, R.string.cannot_reach_server, Toast.LENGTH_SHORT).show()
                            } else {
                                Toast.makeText(this@ManageCardActivity.context, R.string.cannot_reach_server_ar, Toast.LENGTH_SHORT).show()
                            }
                        }
                    } catch (ignored: Exception) {
                    }
                    Log.i("TAG", "onFailure: $t")

                    if (customDialog != null) {
                        customDialog!!.dismiss()
                    }
                }
            })
            return null
        }
    }

}
