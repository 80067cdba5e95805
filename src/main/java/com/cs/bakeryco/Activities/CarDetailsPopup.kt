/*
 * Shows a list of cars built from a serialized extra, opens another screen to add a car, and
 * deletes cars over the network. onCreate fills the list from the intent, and onResume reloads it
 * from the server through SubOrderTypeApi, which replaces carDetails and the adapter. DeleteCar
 * stores the id and starts DeleteCarApi, which reloads the list after a successful delete. On an
 * HTTP 403, either request sets sub_order_type_bool and runs RefreshTokenApi; after a successful
 * refresh, serviceCall replays the request the flag picks. On a 401 a LogoutAsyncTask runs. Each
 * task shows a non-cancelable progress dialog that its Retrofit callbacks dismiss.
 */
package com.cs.bakeryco.Activities

import android.app.Activity
import android.app.AlertDialog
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
import android.widget.TextView
import android.widget.Toast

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
import okhttp3.RequestBody.Companion.toRequestBody

import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The activity passes itself to the adapter as both the listener and the activity, but its two
 * InsertCarDetailsListener overrides have empty bodies, so calls through that interface have no
 * effect here.
 */
class CarDetailsPopup : Activity(), InsertCarDetailsListener {

    /**
     * Set to this activity in onCreate, before anything reads it. Later it serves as the Context
     * for the adapter, the dialog builders and the language lookups.
     */
    lateinit var context: Context
    lateinit var insertCarDetailsListener: InsertCarDetailsListener
    lateinit var txt_add_car: TextView
    lateinit var car_list: RecyclerView
    /**
     * Starts as the intent extra and is replaced by each successful SubOrderTypeApi response, so
     * the add-car button always passes the latest brands and colors.
     */
    lateinit var carDetails: SubOrderTypeList.DataEntity
    /**
     * Written by DeleteCar before DeleteCarApi is created, because prepareDeleteCarJson reads it
     * in onPreExecute. It keeps its value so that serviceCall can send the same delete again after
     * a token refresh.
     */
    var delete_car_id = 0
    /**
     * Sent as StoreId on every reload. It is 0 when the intent has no store_id extra.
     */
    var store_id = 0
    /**
     * Chooses which request serviceCall replays after a refresh: true replays SubOrderTypeApi and
     * false replays DeleteCarApi. Only the 403 branches set it.
     */
    var sub_order_type_bool = false
    /**
     * Replaced by a new adapter on every successful reload instead of being updated in place.
     */
    lateinit var madapter: CarDetailsAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)


        // This check compares exactly against "En" and is case-sensitive, unlike the ignoreCase
        // checks later in the class. Any other value loads the Arabic layout.
        if (LanguagePreferences(this@CarDetailsPopup).Language().equals("En")) {
            setContentView(R.layout.activity_car_details)
        } else {
            setContentView(R.layout.activity_car_details_ar)

        }

        context = this
        insertCarDetailsListener = this
        txt_add_car = findViewById(R.id.txt_add_car)
        car_list = findViewById(R.id.car_list)

        // The cast throws when the "carDetails" extra is missing or has another type, so any
        // caller must supply a SubOrderTypeList.DataEntity.
        carDetails = intent.getSerializableExtra("carDetails") as SubOrderTypeList.DataEntity;
        store_id = intent.getIntExtra("store_id", 0)

        car_list.layoutManager = LinearLayoutManager(context)
        // The adapter receives the cars, brands and colors from the intent data, the literal true,
        // this activity as listener, and the activity itself. SubOrderTypeApi builds the same call
        // again with server data.
        madapter =
            CarDetailsAdapter(
                context,
                carDetails.cars,
                carDetails.carBrands,
                carDetails.carColors,
                true,
                insertCarDetailsListener,
                this
            )

        car_list.adapter = madapter

        // Opens CarInformationActivity with the current color and brand lists and an id of "0".
        // The Serializable casts throw if those lists are not Serializable. When this activity
        // comes back to the front, onResume reloads the list from the server.
        txt_add_car.setOnClickListener() {
            var intent = Intent(this@CarDetailsPopup, CarInformationActivity::class.java)
            intent.putExtra("car_color",carDetails.carColors as Serializable)
            intent.putExtra("car_brand",carDetails.carBrands as Serializable)
            intent.putExtra("id","0")
            startActivity(intent)
        }
    }

    /**
     * Empty implementation; nothing happens when this interface method is called.
     */
    override fun CarDetails(car_id: String, name: String, car_number: String, color: String) {
    }

    /**
     * Empty implementation, like CarDetails above.
     */
    override fun SubOrderType(suborder: Int) {
    }
    /**
     * Stores the id first, then checks connectivity. When offline it shows a toast in the current
     * language and sends nothing, and delete_car_id still holds the new id. When online it starts
     * DeleteCarApi.
     */
    fun DeleteCar(Id: Int) {
        delete_car_id=Id
        // Connectivity is judged by comparing NetworkUtil's status text to a fixed phrase,
        // ignoring case. Any other text counts as connected.
        if (NetworkUtil.getConnectivityStatusString(this@CarDetailsPopup)
                .equals("Not connected to Internet", ignoreCase = true)
        ) {
            if (LanguagePreferences(this@CarDetailsPopup).Language().equals("En", ignoreCase = true)) {
                Toast.makeText(applicationContext, R.string.str_connection_error, Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(applicationContext, R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
            }

        } else {
            DeleteCarApi().execute()
        }
    }
    /**
     * doInBackground only enqueues the Retrofit call and returns null. The task ends right away,
     * and all results arrive in the Callback methods. Retrofit on Android delivers these on the
     * main thread, so they can touch views and dialogs directly.
     */
    inner class DeleteCarApi : AsyncTask<String, Int, String>() {
        var customDialog: AlertDialog? = null
        var inputStr: String? = null

        override fun onPreExecute() {
            super.onPreExecute()
            // The request body is built here on the main thread, so it holds delete_car_id as it
            // was when execute() was called.
            inputStr = prepareDeleteCarJson()

            val dialogBuilder: AlertDialog.Builder = AlertDialog.Builder(context)
            val inflater: LayoutInflater = layoutInflater
            val dialogView: View
            if (LanguagePreferences(this@CarDetailsPopup).Language().equals("En")) {
                dialogView = inflater.inflate(R.layout.progress_bar_alert, null)
            } else {
                dialogView = inflater.inflate(R.layout.progress_bar_alert_ar, null)
            }

            dialogBuilder.setView(dialogView)
            // The dialog cannot be cancelled, so the user cannot close it with back. It stays
            // until one of the callbacks dismisses it.
            dialogBuilder.setCancelable(false)
            customDialog = dialogBuilder.create()
            customDialog!!.show()

            val lp = WindowManager.LayoutParams()
            val window = customDialog!!.window
            // A transparent window background means only the inflated progress layout is visible.
            window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // Copies the window's current attributes so that only width and height change when lp
            // is assigned back.
            lp.copyFrom(window.attributes)
            // The dialog takes 45% of the screen width
            val display = windowManager.defaultDisplay
            val size = Point()
            display.getSize(size)
            val screenWidth = size.x

            // For example, a screen 1080 px wide gives 1080 * 0.45 = 486.0, so the width is 486.
            // For 1081 px, 486.45 is truncated by toInt to 486.
            val d = screenWidth * 0.45
            lp.width = d.toInt()
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT
            window.attributes = lp
        }

        override fun doInBackground(vararg params: String?): String? {
            // The !! throws when ApiClient returns no Retrofit instance.
            val apii = ApiClient.getClient()!!.create(APIInterface::class.java)
            // The JSON text is sent as an application/json request body.
            val data = inputStr!!.toRequestBody("application/json".toMediaTypeOrNull())
            val call = apii.getDeleteCar(data)
            call!!.enqueue(object : Callback<LogoutList?> {
                override fun onResponse(call: Call<LogoutList?>, response: Response<LogoutList?>) {
                    if (response.isSuccessful) {
                        val json = response.body()
                        // json!! throws if a successful response has an empty body. A true status
                        // leads to a reload, and a false status shows the server's message.
                        if (json!!.status) {
                            customDialog!!.dismiss()

                            // Connectivity is checked again before the reload. When offline, the
                            // toast shows and the list still includes the deleted car until a
                            // later reload.
                            if (NetworkUtil.getConnectivityStatusString(this@CarDetailsPopup)
                                    .equals("Not connected to Internet", ignoreCase = true)
                            ) {
                                if (LanguagePreferences(context).Language().equals("En", ignoreCase = true)) {
                                    Toast.makeText(
                                        applicationContext,
                                        R.string.str_connection_error,
                                        Toast.LENGTH_SHORT
                                    ).show()
                                } else {
                                    Toast.makeText(
                                        applicationContext,
                                        R.string.str_connection_error_ar,
                                        Toast.LENGTH_SHORT
                                    ).show()
                                }

                            } else {
                                SubOrderTypeApi().execute()
                            }
                        } else {
                            // The server's messageEn or messageAr is shown with the app name and
                            // OK text in the matching language.
                            if (LanguagePreferences(this@CarDetailsPopup).Language().equals("En", ignoreCase = true)) {
                                Constants.showOneButtonAlertDialog(
                                    json!!.messageEn,
                                    context.resources.getString(R.string.app_name),
                                    context.resources.getString(R.string.ok),
                                    this@CarDetailsPopup
                                )

                            } else {
                                Constants.showOneButtonAlertDialog(
                                    json!!.messageAr,
                                    context.resources.getString(R.string.app_name_ar),
                                    context.resources.getString(R.string.ok_ar),
                                    this@CarDetailsPopup
                                )
                            }


                        }
                    } else if (response.code() == 403) {
                        // false makes serviceCall send DeleteCarApi again, with the same
                        // delete_car_id, after the token is refreshed.
                        sub_order_type_bool = false
                        if (NetworkUtil.getConnectivityStatusString(this@CarDetailsPopup)
                                .equals("Not connected to Internet", ignoreCase = true)
                        ) {
                            if (LanguagePreferences(this@CarDetailsPopup).Language()
                                    .equals("En", ignoreCase = true)
                            ) {
                                Toast.makeText(
                                    this@CarDetailsPopup,
                                    R.string.str_connection_error,
                                    Toast.LENGTH_SHORT
                                ).show()
                            } else {
                                Toast.makeText(
                                    this@CarDetailsPopup,
                                    R.string.str_connection_error_ar,
                                    Toast.LENGTH_SHORT
                                ).show()
                            }

                        } else {
                            RefreshTokenApi().execute()
                        }

                    } else if (response.code() == 401) {
                        // A 401 starts a logout instead of a token refresh.
                        LogoutAsyncTask(this@CarDetailsPopup).execute()
                    } else {
                        // Any other non-success code shows the generic cannot-reach-server toast.
                        Log.i("TAG", "onrespon: ")
                        if (LanguagePreferences(this@CarDetailsPopup).Language().equals("En", ignoreCase = true)) {
                            Toast.makeText(
                                this@CarDetailsPopup,
                                R.string.cannot_reach_server,
                                Toast.LENGTH_SHORT
                            ).show()
                        } else {
                            Toast.makeText(
                                this@CarDetailsPopup,
                                R.string.cannot_reach_server_ar,
                                Toast.LENGTH_SHORT
                            ).show()
                        }

                    }
                    // Runs after every response branch, so the progress dialog closes whatever the
                    // status code.
                    if (customDialog != null) {
                        customDialog!!.dismiss()
                    }
                }

                // Connectivity is checked at callback time to choose between the no-connection
                // message and the cannot-reach-server message.
                override fun onFailure(call: Call<LogoutList?>, t: Throwable) {
                    if (NetworkUtil.getConnectivityStatusString(this@CarDetailsPopup)
                            .equals("Not connected to Internet", ignoreCase = true)
                    ) {
                        if (LanguagePreferences(this@CarDetailsPopup).Language().equals("En", ignoreCase = true)) {
                            Toast.makeText(
                                this@CarDetailsPopup,
                                R.string.str_connection_error,
                                Toast.LENGTH_SHORT
                            ).show()
                        } else {
                            Toast.makeText(
                                this@CarDetailsPopup,
                                R.string.str_connection_error_ar,
                                Toast.LENGTH_SHORT
                            ).show()
                        }

                    } else {
                        if (LanguagePreferences(this@CarDetailsPopup).Language().equals("En", ignoreCase = true)) {
                            Toast.makeText(
                                this@CarDetailsPopup,
                                R.string.cannot_reach_server,
                                Toast.LENGTH_SHORT
                            ).show()
                        } else {
                            Toast.makeText(
                                this@CarDetailsPopup,
                                R.string.cannot_reach_server_ar,
                                Toast.LENGTH_SHORT
                            ).show()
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
     * Builds the delete body. For example, delete_car_id 17 gives {"Id":17,"RequestBy":2}. If put
     * throws, the exception is printed and whatever was filled so far is still returned.
     */
    private fun prepareDeleteCarJson(): String {
        val json = JSONObject()
        try {
            json.put("Id", delete_car_id)
            json.put("RequestBy", 2)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        Log.i("TAG", "prepareDeleteCarJson: $json")
        return json.toString()
    }

    /**
     * Builds the reload body from store_id. For example, store 5 gives
     * {"StoreId":5,"RequestBy":2}.
     */
    private fun prepareSubOrderTypeJson(): String {
        val json = JSONObject()
        try {
            json.put("StoreId", store_id)
            json.put("RequestBy", 2)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        Log.i("TAG", "prepareSubOrderTypeJson: $json")
        return json.toString()
    }
    /**
     * Reloads the car data for store_id. The dialog setup matches DeleteCarApi, and the callbacks
     * handle 403, 401 and failures the same way. The difference is what success does: it rebuilds
     * the list.
     */
    inner class SubOrderTypeApi : AsyncTask<String, Int, String>() {
        var customDialog: AlertDialog? = null
        var inputStr: String? = null

        override fun onPreExecute() {
            super.onPreExecute()
            inputStr = prepareSubOrderTypeJson()

            val dialogBuilder: AlertDialog.Builder = AlertDialog.Builder(context)
            val inflater: LayoutInflater = layoutInflater
            val dialogView: View
            if (LanguagePreferences(this@CarDetailsPopup).Language().equals("En")) {
                dialogView = inflater.inflate(R.layout.progress_bar_alert, null)
            } else {
                dialogView = inflater.inflate(R.layout.progress_bar_alert_ar, null)
            }
            dialogBuilder.setView(dialogView)
            dialogBuilder.setCancelable(false)
            customDialog = dialogBuilder.create()
            customDialog!!.show()

            val lp = WindowManager.LayoutParams()
            val window = customDialog!!.window
            window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            lp.copyFrom(window.attributes)
            // The dialog takes 45% of the screen width
            val display = windowManager.defaultDisplay
            val size = Point()
            display.getSize(size)
            val screenWidth = size.x

            val d = screenWidth * 0.45
            lp.width = d.toInt()
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT
            window.attributes = lp
        }

        override fun doInBackground(vararg params: String?): String? {
            val apii = ApiClient.getClient()!!.create(APIInterface::class.java)
            val data = inputStr!!.toRequestBody("application/json".toMediaTypeOrNull())
            val call = apii.getsuborder(data)
            call!!.enqueue(object : Callback<SubOrderTypeList?> {
                override fun onResponse(
                    call: Call<SubOrderTypeList?>,
                    response: Response<SubOrderTypeList?>
                ) {
                    if (response.isSuccessful) {
                        val json = response.body()
                        // A true status with null data makes the !! on json.data throw.
                        if (json!!.status) {
                            car_list.layoutManager = LinearLayoutManager(context);
                            // Storing the new data keeps the add-car button's brands and colors in
                            // step with what the list shows.
                            carDetails = json!!.data!!;
                            // A fresh adapter with the same listener and flags is attached instead
                            // of updating the old one. The layout manager is also replaced just
                            // before this.
                            madapter =
                                CarDetailsAdapter(
                                    context,
                                    json!!.data!!.cars,
                                    json!!.data!!.carBrands,
                                    json!!.data!!.carColors,
                                    true,
                                    insertCarDetailsListener,
                                    this@CarDetailsPopup
                                )

                            car_list.adapter = madapter
                        } else {

                            if (LanguagePreferences(context).Language().equals("En", ignoreCase = true)) {
                                Constants.showOneButtonAlertDialog(
                                    json!!.messageEn,
                                    resources.getString(R.string.app_name),
                                    resources.getString(R.string.ok),
                                    this@CarDetailsPopup
                                )

                            } else {
                                Constants.showOneButtonAlertDialog(
                                    json!!.messageAr,
                                    resources.getString(R.string.app_name_ar),
                                    resources.getString(R.string.ok_ar),
                                    this@CarDetailsPopup
                                )

                            }
                        }
                    } else if (response.code() == 403) {
                        // true makes serviceCall repeat this reload after the token is refreshed.
                        sub_order_type_bool = true
                        if (NetworkUtil.getConnectivityStatusString(this@CarDetailsPopup)
                                .equals("Not connected to Internet", ignoreCase = true)
                        ) {
                            if (LanguagePreferences(context).Language().equals("En", ignoreCase = true)) {
                                Toast.makeText(this@CarDetailsPopup, R.string.str_connection_error, Toast.LENGTH_SHORT)
                                    .show()
                            } else {
                                Toast.makeText(this@CarDetailsPopup, R.string.str_connection_error_ar, Toast.LENGTH_SHORT)
                                    .show()
                            }

                        } else {
                            RefreshTokenApi().execute()
                        }

                    } else if (response.code() == 401) {
                        LogoutAsyncTask(this@CarDetailsPopup).execute()
                    } else {
                        Log.i("TAG", "onrespon: ")
                        if (LanguagePreferences(context).Language().equals("En", ignoreCase = true)) {
                            Toast.makeText(this@CarDetailsPopup, R.string.cannot_reach_server, Toast.LENGTH_SHORT)
                                .show()
                        } else {
                            Toast.makeText(context, R.string.cannot_reach_server_ar, Toast.LENGTH_SHORT).show()
                        }

                    }
                    // The dialog is dismissed only while the activity is not finishing. A reload
                    // that completes after finish() leaves its dialog untouched.
                    if (isFinishing == false) {
                        if (customDialog != null) {
                            customDialog!!.dismiss()
                        }
                    }
                }

                override fun onFailure(call: Call<SubOrderTypeList?>, t: Throwable) {
                    if (NetworkUtil.getConnectivityStatusString(this@CarDetailsPopup)
                            .equals("Not connected to Internet", ignoreCase = true)
                    ) {
                        if (LanguagePreferences(context).Language().equals("En", ignoreCase = true)) {
                            Toast.makeText(this@CarDetailsPopup, R.string.str_connection_error, Toast.LENGTH_SHORT)
                                .show()
                        } else {
                            Toast.makeText(context, R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
                        }

                    } else {
                        if (LanguagePreferences(context).Language().equals("En", ignoreCase = true)) {
                            Toast.makeText(this@CarDetailsPopup, R.string.cannot_reach_server, Toast.LENGTH_SHORT)
                                .show()
                        } else {
                            Toast.makeText(context, R.string.cannot_reach_server_ar, Toast.LENGTH_SHORT).show()
                        }

                    }
                    Log.i("TAG", "onFailure: $t")
                    if (isFinishing == false) {
                        if (customDialog != null) {
                            customDialog!!.dismiss()
                        }
                    }
                }
            })
            return null
        }
    }
    /**
     * Exchanges the stored refresh token for new tokens, then replays the request that got a 403
     * through serviceCall. Unlike the other two tasks, it uses an androidx AlertDialog.
     */
    inner class RefreshTokenApi : AsyncTask<String, Int, String>() {
        var customDialog: androidx.appcompat.app.AlertDialog? = null
        var inputStr: String? = null

        override fun onPreExecute() {
            super.onPreExecute()
            inputStr = prepareRefreshTokenJson()
            // Any exception during dialog setup is swallowed, so the refresh request is still sent
            // even if no dialog appears.
            try {
                val dialogBuilder: androidx.appcompat.app.AlertDialog.Builder =
                    androidx.appcompat.app.AlertDialog.Builder(context)
                val inflater = layoutInflater
                val dialogView: View
                if (LanguagePreferences(this@CarDetailsPopup).Language().equals("En")) {
                    dialogView = inflater.inflate(R.layout.progress_bar_alert, null)
                } else {
                    dialogView = inflater.inflate(R.layout.progress_bar_alert_ar, null)
                }
                dialogBuilder.setView(dialogView)
                dialogBuilder.setCancelable(false)
                customDialog = dialogBuilder.create()
                try {
                    // If show() fails because the window is no longer valid, the error is logged
                    // and the sizing code below still runs on the unshown dialog.
                    customDialog!!.show()
                } catch (e: WindowManager.BadTokenException) {
                    Log.e("WindowManagerBad ", e.toString())
                }

                val lp = WindowManager.LayoutParams()
                val window = customDialog!!.window
                window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                lp.copyFrom(window.attributes)
                val display = windowManager.defaultDisplay
                val size = Point()
                display.getSize(size)
                val screenWidth = size.x
                val d = screenWidth * 0.45
                lp.width = d.toInt()
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT
                window.attributes = lp
            } catch (e: Exception) {
            }
        }

        override fun doInBackground(vararg params: String?): String? {
            val apii = ApiClient.getClient()!!.create(APIInterface::class.java)
            // The !! throws if UserPreferences holds no refresh token. This happens inside
            // doInBackground, so the call is never enqueued.
            val refresh_token = UserPreferences(this@CarDetailsPopup).refreshToken()!!
            val data = inputStr!!.toRequestBody("application/json".toMediaTypeOrNull())
            // The refresh token goes as its own argument, and the body is the empty JSON object
            // from prepareRefreshTokenJson.
            val call = apii.getRefreshToken(refresh_token, data)
            call!!.enqueue(object : Callback<RefreshTokenList?> {
                override fun onResponse(
                    call: Call<RefreshTokenList?>,
                    response: Response<RefreshTokenList?>
                ) {
                    if (response.isSuccessful) {
                        val json = response.body()
                        // With a true status, the new refresh and auth tokens are saved before
                        // serviceCall replays the request. Missing token fields throw into the
                        // empty catch, so nothing is replayed or shown. A false status also shows
                        // nothing; only the dialog is closed.
                        if (json!!.status) {
                            try {
                                UserPreferences(this@CarDetailsPopup).TokenData(
                                    json.data!!.refreshToken!!,
                                    json.data!!.authToken!!
                                )
                                serviceCall()
                            } catch (e: Exception) {
                            }
                        }
                    } else {
                        Log.i("TAG", "onrespon: ")
                        try {
                            // A 401 from the refresh call itself logs the user out. Other codes
                            // show the cannot-reach-server toast, and any exception in this block
                            // is swallowed.
                            if (response.code() == 401) {
                                LogoutAsyncTask(this@CarDetailsPopup).execute()
                            } else {
                                if (LanguagePreferences(context).Language().equals("En", ignoreCase = true)) {
                                    Toast.makeText(
                                        this@CarDetailsPopup, R.string.cannot_reach_server,
                                        Toast.LENGTH_SHORT
                                    ).show()
                                } else {
                                    Toast.makeText(
                                        context, R.string.cannot_reach_server_ar,
                                        Toast.LENGTH_SHORT
                                    ).show()
                                }

                            }
                        } catch (e: Exception) {
                        }
                    }
                    // The dialog is dismissed on every response path, including a success that
                    // goes on to start a new request.
                    if (customDialog != null) {
                        customDialog!!.dismiss()
                    }
                }

                override fun onFailure(call: Call<RefreshTokenList?>, t: Throwable) {
                    // The toast logic is wrapped so that an exception while showing it cannot stop
                    // the dialog from being dismissed below.
                    try {
                        if (NetworkUtil.getConnectivityStatusString(this@CarDetailsPopup)
                                .equals("Not connected to Internet", ignoreCase = true)
                        ) {
                            if (LanguagePreferences(context).Language().equals("En", ignoreCase = true)) {
                                Toast.makeText(this@CarDetailsPopup, R.string.str_connection_error, Toast.LENGTH_SHORT)
                                    .show()
                            } else {
                                Toast.makeText(context, R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
                            }

                        } else {
                            if (LanguagePreferences(context).Language().equals("En", ignoreCase = true)) {
                                Toast.makeText(this@CarDetailsPopup, R.string.cannot_reach_server, Toast.LENGTH_SHORT)
                                    .show()
                            } else {
                                Toast.makeText(context, R.string.cannot_reach_server_ar, Toast.LENGTH_SHORT) .show()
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
     * Always returns "{}"; the log line prints that same empty object.
     */
    private fun prepareRefreshTokenJson(): String {
        val json = JSONObject()
        Log.i("TAG", "prepareRefreshTokenJson: $json")
        return json.toString()
    }
    /**
     * Replays one request after a successful token refresh: SubOrderTypeApi when
     * sub_order_type_bool is true, otherwise DeleteCarApi, which reuses the stored delete_car_id.
     * Each branch checks connectivity first and shows a toast instead when offline.
     */
    fun serviceCall() {
        if (sub_order_type_bool) {
            if (NetworkUtil.getConnectivityStatusString(this@CarDetailsPopup)
                    .equals("Not connected to Internet", ignoreCase = true)
            ) {
                if (LanguagePreferences(context).Language().equals("En", ignoreCase = true)) {
                    Toast.makeText(applicationContext, R.string.str_connection_error, Toast.LENGTH_SHORT)
                        .show()
                } else {
                    Toast.makeText(applicationContext, R.string.str_connection_error_ar, Toast.LENGTH_SHORT)
                        .show()
                }

            } else {
                SubOrderTypeApi().execute()
            }

        } else {
            if (NetworkUtil.getConnectivityStatusString(this@CarDetailsPopup)
                    .equals("Not connected to Internet", ignoreCase = true)
            ) {
                if (LanguagePreferences(this@CarDetailsPopup).Language().equals("En", ignoreCase = true)) {
                    Toast.makeText(applicationContext, R.string.str_connection_error, Toast.LENGTH_SHORT)
                        .show()
                } else {
                    Toast.makeText(applicationContext, R.string.str_connection_error_ar, Toast.LENGTH_SHORT)
                        .show()
                }

            } else {
                DeleteCarApi().execute()
            }

        }

    }
    /**
     * Runs after onCreate and each time the activity returns to the front, such as after
     * CarInformationActivity. The list first shows the intent data and is replaced when this
     * reload succeeds.
     */
    override fun onResume() {
        super.onResume()
        if (NetworkUtil.getConnectivityStatusString(this@CarDetailsPopup)
                .equals("Not connected to Internet", ignoreCase = true)
        ) {
            if (LanguagePreferences(context).Language().equals("En", ignoreCase = true)) {
                Toast.makeText(applicationContext, R.string.str_connection_error, Toast.LENGTH_SHORT)
                    .show()
            } else {
                Toast.makeText(applicationContext, R.string.str_connection_error_ar, Toast.LENGTH_SHORT)
                    .show()
            }

        } else {
            // Each resume starts a new SubOrderTypeApi with its own progress dialog.
            SubOrderTypeApi().execute()
        }
    }
}
