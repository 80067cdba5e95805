/*
 * Shows a store's saved cars in a list, lets the user open a screen to add a car, and deletes cars
 * through the server. The car data first comes from the launching intent, then is fetched again by
 * SubOrderTypeApi on every onResume and after each successful delete, which rebuilds the
 * CarDetailsAdapter. DeleteCarApi and SubOrderTypeApi post JSON bodies; when either gets HTTP 403
 * it records which one failed in sub_order_type_bool and runs RefreshTokenApi, whose success
 * stores new tokens and calls serviceCall to repeat that request. A 401 from any of the three
 * starts LogoutAsyncTask, and each task shows a non-cancelable progress dialog until its Retrofit
 * callback ends.
 */
package com.cs.bakeryco.Activities

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Point
import android.graphics.drawable.ColorDrawable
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
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.cs.bakeryco.Adapters.CarDetailsAdapter
import com.cs.bakeryco.Constants
import com.cs.bakeryco.Models.LogoutList
import com.cs.bakeryco.Models.RefreshTokenList
import com.cs.bakeryco.Models.SubOrderTypeList
import com.cs.bakeryco.R
import com.cs.bakeryco.Rest.APIInterface
import com.cs.bakeryco.Rest.ApiClient
import com.cs.bakeryco.Utils.LanguagePreferences
import com.cs.bakeryco.Utils.UserPreferences
import com.cs.bakeryco.Widgets.InsertCarDetailsListener
import com.cs.bakeryco.Widgets.LogoutAsyncTask
import com.cs.bakeryco.Widgets.NetworkUtil

import java.io.Serializable

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody

import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Registers itself as its own InsertCarDetailsListener and passes that reference, plus itself, to
 * every CarDetailsAdapter it builds.
 */
class CarDetailsActivity : AppCompatActivity(), InsertCarDetailsListener {
    lateinit var context: Context
    /**
     * Holds the cars, brands and colors; set from the intent in onCreate and replaced by each
     * successful SubOrderTypeApi response. It stays uninitialized when the extra is missing or of
     * another type, which is why the add-car click checks isInitialized first.
     */
    lateinit var carDetails: SubOrderTypeList.DataEntity
    lateinit var car_list: RecyclerView
    lateinit var img_back: ImageView
    lateinit var txt_add_car: TextView
    lateinit var no_record_found: TextView
    /**
     * Sent as StoreId in the sub-order request; 0 when the intent gave none, and a 0 also makes
     * onCreate skip building the adapter from the intent data.
     */
    var store_id = 0
    lateinit var madapter: CarDetailsAdapter
    var settings = false
    lateinit var insertCarDetailsListener: InsertCarDetailsListener
    lateinit var main_layout:RelativeLayout
    lateinit var header_name:TextView
    /**
     * Remembers which request hit 403 before the token refresh: true for SubOrderTypeApi, false
     * for DeleteCarApi. serviceCall reads it to decide which task to run again.
     */
    var sub_order_type_bool=false
    /**
     * Id of the car whose deletion was last requested; -1 until DeleteCar runs.
     * prepareDeleteCarJson reads it in DeleteCarApi.onPreExecute, so a delete repeated after a
     * token refresh sends the same id.
     */
    var delete_car_id=-1
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        context= this
        // Picks the English layout only when the stored language equals "En" exactly, case
        // included; any other value gets the Arabic layout. Both layouts must contain every view
        // id looked up below.
        if (LanguagePreferences(context).Language().equals("En", ignoreCase = false)) {
            setContentView(R.layout.activity_car_details_list)
        } else {
            setContentView(R.layout.activity_car_details_list_ar)
        }
        WindowCompat.setDecorFitsSystemWindows(window, false)
        // Content is drawn behind the system bars, so main_layout is padded by the bar insets to
        // keep the header and list clear of the status and navigation bars. Returning the insets
        // unchanged leaves them available to child views.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main_layout)) { v, windowInsets ->
            val systemBars = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
            windowInsets
        }
        enableEdgeToEdge()
        // Kept in a field because the anonymous Retrofit callbacks pass it to each new adapter.
        insertCarDetailsListener=this
        img_back = findViewById(R.id.img_back)
        main_layout = findViewById(R.id.main_layout)
        header_name = findViewById(R.id.header_name)
        txt_add_car = findViewById(R.id.txt_add_car)
        no_record_found = findViewById(R.id.no_record_found)
        car_list = findViewById(R.id.car_list)
        // The non-null assertion throws when the extra is absent, so the catch leaves carDetails
        // unset and store_id at 0; store_id is only read after carDetails has been assigned.
        try {
            carDetails = (intent.getSerializableExtra("carDetails")
                    as SubOrderTypeList.DataEntity?)!!
            store_id = intent.getIntExtra("store_id", 0)
        } catch (e: Exception) {
            store_id = 0
        }
        try {
            settings = intent.getBooleanExtra("settings", false)
        } catch (e: Exception) {
            settings = false
        }
        img_back.setOnClickListener { finish() }
        val layoutManager = LinearLayoutManager(context)
        car_list.setLayoutManager(layoutManager)

        // Shows the intent's data straight away; onResume then fetches a fresh copy from the
        // server. An empty car list shows the no-records text.
        if (store_id != 0) {
            if (carDetails.getCars()!!.size == 0) {
                no_record_found.setVisibility(View.VISIBLE)
            } else {
                no_record_found.setVisibility(View.GONE)
            }
            madapter = CarDetailsAdapter(context, carDetails.getCars(), carDetails.getCarBrands(),carDetails.getCarColors(),false,insertCarDetailsListener,this)
            car_list.setAdapter(madapter)
        }
        // Opens CarInformationActivity with the current colors and brands and the id string "0".
        // No result is awaited; the list is reloaded because onResume runs again when this screen
        // comes back to the front.
        txt_add_car.setOnClickListener {
                // Ignores taps before any car data exists, since the extras below read carDetails.
                if (!::carDetails.isInitialized) return@setOnClickListener
                val intent = Intent(this, CarInformationActivity::class.java)
                intent.putExtra("car_color", carDetails.getCarColors() as Serializable?)
                intent.putExtra("car_brand", carDetails.getCarBrands() as Serializable?)
                intent.putExtra("id", "0")
                startActivity(intent)

        }
    }


    /**
     * Builds the sub-order body, e.g. store_id 12 gives {"StoreId":12,"RequestBy":2}. Called from
     * SubOrderTypeApi.onPreExecute, so it uses store_id as it is when the task starts.
     */
    private fun prepareSubOrderTypeJson(): String {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("StoreId", store_id)
            jsonObject.put("RequestBy", 2)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        Log.i("TAG", "prepareSubOrderTypeJson: $jsonObject")
        return jsonObject.toString()
    }

    // Repeats the request that was rejected with 403, once the token has been refreshed.
    fun serviceCall(){
            // Connectivity is checked again here because time has passed since the request that
            // got 403; without a connection only a toast is shown and the request is dropped.
            if (sub_order_type_bool) {
                if (!NetworkUtil.getConnectivityStatusString(this).equals("Not connected to Internet", ignoreCase = true)) {
                    SubOrderTypeApi().execute()
                } else {
                    if (LanguagePreferences(context).Language().equals("En", ignoreCase = true)) {
                        Toast.makeText(applicationContext, R.string.str_connection_error, Toast.LENGTH_SHORT).show()
                    } else {
                        Toast.makeText(applicationContext, R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
                    }
                }
            }else{
                if (!NetworkUtil.getConnectivityStatusString(context).equals("Not connected to Internet", ignoreCase = true)) {
                    DeleteCarApi().execute()
                } else {
                    if (LanguagePreferences(context).Language().equals("En", ignoreCase = true)) {
                        Toast.makeText(applicationContext, R.string.str_connection_error, Toast.LENGTH_SHORT).show()
                    } else {
                        Toast.makeText(applicationContext, R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }
    /**
     * Required by InsertCarDetailsListener; does nothing on this screen.
     */
    override fun SubOrderType(orderType: Int) {

    }
    /**
     * Also required by the listener and left empty here.
     */
    override fun CarDetails(value1: String, value2: String, value3: String, value4: String) {
    }

    /**
     * Public entry for deleting one car by id. The id is stored before the task starts because
     * DeleteCarApi builds its body from the field, not from an argument.
     */
    fun DeleteCar(id: Int) {
        delete_car_id=id
        if (!NetworkUtil.getConnectivityStatusString(context).equals("Not connected to Internet", ignoreCase = true)) {
            DeleteCarApi().execute()
        } else {
            if (LanguagePreferences(context).Language().equals("En", ignoreCase = true)) {
                Toast.makeText(applicationContext, R.string.str_connection_error, Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(applicationContext, R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
            }
        }
    }
   /**
    * Sends the delete request for delete_car_id. On success it reloads the whole list with
    * SubOrderTypeApi rather than removing the row locally, so the list mirrors the server's state.
    */
   inner class DeleteCarApi : AsyncTask<String?, Int?, String?>() {
        var customDialog: AlertDialog? = null
        var inputStr: String? = null


        override fun onPreExecute() {
            super.onPreExecute()
            // The body is built here on the main thread, before the background step reads
            // inputStr.
            inputStr = prepareDeleteCarJson()
            val builder = AlertDialog.Builder(context)
            val inflater = layoutInflater
            if (LanguagePreferences(this@CarDetailsActivity).Language().equals("En", ignoreCase = false)) {
                builder.setView(inflater.inflate(R.layout.progress_bar_alert, null))
            } else {
                builder.setView(inflater.inflate(R.layout.progress_bar_alert_ar, null))
            }
            builder.setCancelable(false)
            customDialog = builder.create()
            customDialog!!.show()
            // Sizes the progress dialog to 45% of the screen width on a transparent background; on
            // a 1080-pixel-wide screen that is (1080 * 0.45).toInt() = 486 pixels, with the height
            // wrapping its content.
            val layoutParams = WindowManager.LayoutParams()
            val window = customDialog!!.window
            window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            layoutParams.copyFrom(window.attributes)
            val display = windowManager.defaultDisplay
            val size = Point()
            display.getSize(size)
            layoutParams.width = (size.x * 0.45).toInt()
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
            window.attributes = layoutParams
        }

        override fun doInBackground(vararg strings: String?): String? {
            val apiInterface = ApiClient.client!!.create(APIInterface::class.java!!)
            // enqueue only schedules the call and returns at once, so doInBackground returns null
            // straight away and the real work happens in the callbacks below, which Retrofit
            // delivers on the main thread on Android.
            apiInterface.getDeleteCar(RequestBody.create("application/json".toMediaTypeOrNull(), inputStr!!))!!.enqueue(object : Callback<LogoutList> {
                override fun onResponse(call: Call<LogoutList>, response: Response<LogoutList>) {
                    if (response.isSuccessful) {
                        val driverLogoutList = response.body()
                        // The status flag in the body separates a delete the server accepted from
                        // one it refused, even when HTTP reports success.
                        if (driverLogoutList!!.status) {
                            // The dialog is closed before the reload starts so it does not stay up
                            // under the progress dialog that SubOrderTypeApi shows.
                            customDialog!!.dismiss()
                            if (!NetworkUtil.getConnectivityStatusString(this@CarDetailsActivity).equals("Not connected to Internet", ignoreCase = true)) {
                                SubOrderTypeApi().execute()
                            } else {
                                if (LanguagePreferences(context).Language().equals("En", ignoreCase = true)) {
                                    Toast.makeText(applicationContext, R.string.str_connection_error, Toast.LENGTH_SHORT).show()
                                } else {
                                    Toast.makeText(applicationContext, R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
                                }
                            }
                        } else {
                            // A refused delete shows the server's message in the current language
                            // in a one-button dialog; the list is not reloaded.
                            val message = driverLogoutList.messageEn
                            if (LanguagePreferences(this@CarDetailsActivity).Language().equals("En", ignoreCase = true)) {
                                Constants.Companion.showOneButtonAlertDialog(message, context.resources.getString(R.string.app_name),
                                    context.resources.getString(R.string.ok), this@CarDetailsActivity)
                            } else {
                                Constants.Companion.showOneButtonAlertDialog(driverLogoutList.messageAr, context.resources.getString(R.string.app_name_ar),
                                    context.resources.getString(R.string.ok_ar), this@CarDetailsActivity)
                            }
                        }
                    } else if (response.code() == 403) {
                        // Marks the delete as the request serviceCall should repeat after the
                        // token refresh.
                        sub_order_type_bool=false
                        if (!NetworkUtil.getConnectivityStatusString(this@CarDetailsActivity).equals("Not connected to Internet", ignoreCase = true)) {
                            RefreshTokenApi().execute()
                        } else {
                            if (LanguagePreferences(this@CarDetailsActivity).Language().equals("En", ignoreCase = true)) {
                                Toast.makeText(this@CarDetailsActivity, R.string.str_connection_error, Toast.LENGTH_SHORT).show()
                            } else {
                                Toast.makeText(this@CarDetailsActivity, R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
                            }
                        }
                    } else if (response.code() == 401) {
                        // 401 is treated as an ended session and logs the user out.
                        LogoutAsyncTask(this@CarDetailsActivity).execute()
                    } else {
                        // Any other HTTP status only shows a cannot-reach-server toast.
                        Log.i("TAG", "onrespon: ")
                        if (LanguagePreferences(this@CarDetailsActivity).Language().equals("En", ignoreCase = true)) {
                            Toast.makeText(this@CarDetailsActivity, R.string.cannot_reach_server, Toast.LENGTH_SHORT).show()
                        }else {
                            Toast.makeText(this@CarDetailsActivity, R.string.cannot_reach_server_ar, Toast.LENGTH_SHORT).show()
                        }
                    }
                    // Runs after every branch above, so the dialog closes whatever the response
                    // was.
                    if (customDialog != null) {
                        customDialog!!.dismiss()
                    }
                }

                // A failed call is told apart only by current connectivity: offline gives the
                // connection-error toast, otherwise the server is reported unreachable.
                override fun onFailure(call: Call<LogoutList>, t: Throwable) {
                    if (NetworkUtil.getConnectivityStatusString(this@CarDetailsActivity).equals("Not connected to Internet", ignoreCase = true)) {
                        if (LanguagePreferences(this@CarDetailsActivity).Language().equals("En", ignoreCase = true)) {
                            Toast.makeText(this@CarDetailsActivity, R.string.str_connection_error, Toast.LENGTH_SHORT).show()
                        } else {
                            Toast.makeText(this@CarDetailsActivity, R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
                        }
                    } else {
                        if (LanguagePreferences(this@CarDetailsActivity).Language().equals("En", ignoreCase = true)) {
                            Toast.makeText(this@CarDetailsActivity, R.string.cannot_reach_server, Toast.LENGTH_SHORT).show()
                        } else {
                            Toast.makeText(this@CarDetailsActivity, R.string.cannot_reach_server_ar, Toast.LENGTH_SHORT).show()
                        }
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

    /**
     * Builds the delete body, e.g. delete_car_id 7 gives {"Id":7,"RequestBy":2}; before any
     * DeleteCar call the id sent is -1.
     */
    private fun prepareDeleteCarJson(): String {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("Id", delete_car_id)
            jsonObject.put("RequestBy", 2)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        Log.i("TAG", "prepareDeleteCarJson: $jsonObject")
        return jsonObject.toString()
    }

     /**
      * Produces an empty JSON object, "{}"; the refresh token itself goes to getRefreshToken as a
      * separate argument.
      */
     private fun prepareRefreshTokenJson(): String {
        val jsonObject = JSONObject()
        Log.i("TAG", "prepareRefreshTokenJson: $jsonObject")
        return jsonObject.toString()
    }
   /**
    * Exchanges the stored refresh token for new tokens, then repeats the request that got 403. It
    * is started only from the 403 branches of the other two tasks.
    */
   inner class RefreshTokenApi : AsyncTask<String?, Int?, String?>() {
        var customDialog: androidx.appcompat.app.AlertDialog? = null
        var inputStr: String? = null
        override fun onPreExecute() {
            super.onPreExecute()
            // The whole setup is wrapped so that a failure to build, show or size the dialog does
            // not stop the refresh; a BadTokenException from show, raised when the activity's
            // window is no longer valid, is only logged.
            try {
                inputStr = prepareRefreshTokenJson()
                val builder = androidx.appcompat.app.AlertDialog.Builder(context)
                val inflater = layoutInflater
                if (LanguagePreferences(this@CarDetailsActivity).Language().equals("En", ignoreCase = false)) {
                    builder.setView(inflater.inflate(R.layout.progress_bar_alert, null))
                } else {
                    builder.setView(inflater.inflate(R.layout.progress_bar_alert_ar, null))
                }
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
                val display = windowManager.defaultDisplay
                val size = Point()
                display.getSize(size)
                layoutParams.width = (size.x * 0.45).toInt()
                layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
                window.attributes = layoutParams
            } catch (e: Exception) {
            }
        }

        override fun doInBackground(vararg strings: String?): String? {
            val apiInterface = ApiClient.client!!.create(APIInterface::class.java!!)
            // Requires a stored refresh token; a null value makes the assertion below throw.
            val token = UserPreferences(this@CarDetailsActivity).refreshToken()
            apiInterface.getRefreshToken(token!!, RequestBody.create("application/json".toMediaTypeOrNull(), inputStr!!))!!.enqueue(object : Callback<RefreshTokenList> {
                override fun onResponse(call: Call<RefreshTokenList>, response: Response<RefreshTokenList>) {
                    if (response.isSuccessful) {
                        val refreshTokenList = response.body()
                        // Only a true status saves the tokens; a false status closes the dialog
                        // without a message and without repeating the request that got 403.
                        if (refreshTokenList!!.status) {
                            try {
                                // The new refresh and auth tokens are saved before serviceCall so
                                // the repeated request uses them. Any exception here, such as a
                                // missing data field, is swallowed, and the request is then not
                                // repeated.
                                UserPreferences(this@CarDetailsActivity).TokenData(
                                    refreshTokenList.data!!.refreshToken!!, refreshTokenList.data!!.authToken!!
                                )
                                serviceCall()
                            } catch (e: Exception) {
                            }
                        }
                    } else {
                        Log.i("TAG", "onrespon: ")
                        try {
                            // A 401 from the refresh ends the session; other statuses only show a
                            // toast and the request that got 403 is not repeated.
                            if (response.code() == 401) {
                                LogoutAsyncTask(this@CarDetailsActivity).execute()
                            } else {
                                if (LanguagePreferences(context).Language().equals("En", ignoreCase = true)) {
                                    Toast.makeText(this@CarDetailsActivity, R.string.cannot_reach_server, Toast.LENGTH_SHORT).show()
                                } else {
                                    Toast.makeText(context, R.string.cannot_reach_server_ar, Toast.LENGTH_SHORT).show()
                                }
                            }
                        } catch (e: Exception) {
                        }
                    }
                    // Closes the dialog after every branch, whether or not serviceCall started a
                    // new task.
                    if (customDialog != null) {
                        customDialog!!.dismiss()
                    }
                }

                // Same connectivity-based message as the other tasks; the request that got 403 is
                // not repeated.
                override fun onFailure(call: Call<RefreshTokenList>, t: Throwable) {
                    try {
                        if (NetworkUtil.getConnectivityStatusString(this@CarDetailsActivity).equals("Not connected to Internet", ignoreCase = true)) {
                            if (LanguagePreferences(context).Language().equals("En", ignoreCase = true)) {
                                Toast.makeText(this@CarDetailsActivity, R.string.str_connection_error, Toast.LENGTH_SHORT).show()
                            } else {
                                Toast.makeText(context, R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
                            }
                        } else {
                            if (LanguagePreferences(context).Language().equals("En", ignoreCase = true)) {
                                Toast.makeText(this@CarDetailsActivity, R.string.cannot_reach_server, Toast.LENGTH_SHORT).show()
                            } else {
                                Toast.makeText(context, R.string.cannot_reach_server_ar, Toast.LENGTH_SHORT).show()
                            }
                        }
                    } catch (e: Exception) {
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

    /**
     * Runs after onCreate and each time the screen returns, so the car list is fetched from the
     * server on every visit, including after CarInformationActivity closes.
     */
    override fun onResume() {
        super.onResume()
        // With a stored custom theme, the background and text colors come from preference strings
        // parsed by Color.parseColor; otherwise the app's background color resource and white text
        // are used.
        if (UserPreferences(context).checkThemeColor()!!){
            main_layout.setBackgroundColor(Color.parseColor(UserPreferences(context).backgroundColor()))
            header_name.setTextColor(Color.parseColor(UserPreferences(context).textColor()))
            txt_add_car.setTextColor(Color.parseColor(UserPreferences(context).textColor()))
        }else{
            main_layout.setBackgroundColor(resources.getColor(R.color.backgroundColor))
            header_name.setTextColor(Color.parseColor("#FFFFFF"))
            txt_add_car.setTextColor(Color.parseColor("#FFFFFF"))
        }
        // Offline, the list keeps whatever the intent or the last fetch provided and only a toast
        // is shown.
        if (!NetworkUtil.getConnectivityStatusString(context).equals("Not connected to Internet", ignoreCase = true)) {
            SubOrderTypeApi().execute()
        } else {
            if (LanguagePreferences(context).Language().equals("En", ignoreCase = true)) {
                Toast.makeText(applicationContext, R.string.str_connection_error, Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(applicationContext, R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
            }
        }
    }
    /**
     * Loads the cars, brands and colors for store_id and rebuilds the list. A 403 marks this
     * request for repetition and refreshes the token.
     */
    inner class SubOrderTypeApi : AsyncTask<String?, Int?, String?>() {
        var customDialog: AlertDialog? = null
        var inputStr: String? = null
        override fun onPreExecute() {
            super.onPreExecute()
            // Built at task start, so a later change to store_id does not affect a request already
            // under way.
            inputStr = prepareSubOrderTypeJson()
            val builder = AlertDialog.Builder(context)
            val inflater = layoutInflater
            if (LanguagePreferences(this@CarDetailsActivity).Language().equals("En", ignoreCase = false)) {
                builder.setView(inflater.inflate(R.layout.progress_bar_alert, null))
            } else {
                builder.setView(inflater.inflate(R.layout.progress_bar_alert_ar, null))
            }
            builder.setCancelable(false)
            customDialog = builder.create()
            customDialog!!.show()
            val layoutParams = WindowManager.LayoutParams()
            val window = customDialog!!.window
            window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            layoutParams.copyFrom(window.attributes)
            val display = windowManager.defaultDisplay
            val size = Point()
            display.getSize(size)
            layoutParams.width = (size.x * 0.45).toInt()
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
            window.attributes = layoutParams
        }

        override fun doInBackground(vararg strings: String?): String? {
            val apiInterface = ApiClient.client!!.create(APIInterface::class.java!!)
            val call = apiInterface.getsuborder(RequestBody.create("application/json".toMediaTypeOrNull(), inputStr!!))
            call!!.enqueue(object : Callback<SubOrderTypeList> {
                override fun onResponse(call: Call<SubOrderTypeList>, response: Response<SubOrderTypeList>) {
                    if (response.isSuccessful) {
                        Log.d("TAG", "cardetails: $response")
                        val suborderlist = response.body()
                        if (suborderlist!!.status) {
                            // A new layout manager and a new adapter are set on each success, so
                            // the list is rebuilt from scratch rather than updated in place.
                            car_list!!.setLayoutManager(LinearLayoutManager(context))
                            // Replacing carDetails means later add-car taps pass the fresh brands
                            // and colors.
                            carDetails = suborderlist.data!!
                            if (carDetails.getCars()!!.size == 0) {
                                no_record_found!!.setVisibility(View.VISIBLE)
                            } else {
                                no_record_found!!.setVisibility(View.GONE)
                            }
                            madapter = CarDetailsAdapter(context, suborderlist.data!!.cars, suborderlist.data!!.carBrands, suborderlist.data!!.carColors, false, insertCarDetailsListener, this@CarDetailsActivity)
                            car_list!!.setAdapter(madapter)
                        } else {
                            val titleText = suborderlist.messageEn
                            if(LanguagePreferences(this@CarDetailsActivity).Language().equals("En", ignoreCase = true)){
                                Constants.showOneButtonAlertDialog(titleText, this@CarDetailsActivity.resources.getString(R.string.app_name),
                                    this@CarDetailsActivity.resources.getString(R.string.ok), this@CarDetailsActivity)
                            }else{
                                Constants.showOneButtonAlertDialog(suborderlist.messageAr, this@CarDetailsActivity.resources.getString(R.string.app_name_ar),
                                    this@CarDetailsActivity.resources.getString(R.string.ok_ar), this@CarDetailsActivity)
                            }
                        }
                    } else if (response.code() == 403) {
                        // Marks this request as the one serviceCall should repeat after the
                        // refresh.
                        sub_order_type_bool=true
                        if (!NetworkUtil.getConnectivityStatusString(this@CarDetailsActivity).equals("Not connected to Internet", ignoreCase = true)) {
                            RefreshTokenApi().execute()
                        } else {
                            if (LanguagePreferences(context).Language().equals("En", ignoreCase = true)) {
                                Toast.makeText(this@CarDetailsActivity, R.string.str_connection_error, Toast.LENGTH_SHORT).show()
                            } else {
                                Toast.makeText(this@CarDetailsActivity, R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
                            }
                        }
                    } else if (response.code() == 401) {
                        Log.d("TAG", "on401Response: " + response.code())
                        LogoutAsyncTask(this@CarDetailsActivity).execute()
                    } else {
                        Log.i("TAG", "onrespon: ")
                        if (LanguagePreferences(context).Language().equals("En", ignoreCase = true)) {
                            Toast.makeText(this@CarDetailsActivity, R.string.cannot_reach_server, Toast.LENGTH_SHORT).show()
                        } else {
                            Toast.makeText(context, R.string.cannot_reach_server_ar, Toast.LENGTH_SHORT).show()
                        }
                    }
                    // Skips the dismiss once the activity is finishing.
                    if (!isFinishing && customDialog != null) {
                        customDialog!!.dismiss()
                    }
                }

                // Offline gives the connection-error toast, any other failure the
                // cannot-reach-server toast; the list keeps its previous contents.
                override fun onFailure(call: Call<SubOrderTypeList>, t: Throwable) {
                    if (NetworkUtil.getConnectivityStatusString(this@CarDetailsActivity).equals("Not connected to Internet", ignoreCase = true)) {
                        if (LanguagePreferences(context).Language().equals("En", ignoreCase = true)) {
                            Toast.makeText(this@CarDetailsActivity, R.string.str_connection_error, Toast.LENGTH_SHORT).show()
                        } else {
                            Toast.makeText(context, R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
                        }
                    } else {
                        if (LanguagePreferences(context).Language().equals("En", ignoreCase = true)) {
                            Toast.makeText(this@CarDetailsActivity, R.string.cannot_reach_server, Toast.LENGTH_SHORT).show()
                        } else {
                            Toast.makeText(context, R.string.cannot_reach_server_ar, Toast.LENGTH_SHORT).show()
                        }
                    }
                    Log.i("TAG", "onFailure: $t")
                    if (!isFinishing && customDialog != null) {
                        customDialog!!.dismiss()
                    }
                }
            })
            return null
        }
    }
}
