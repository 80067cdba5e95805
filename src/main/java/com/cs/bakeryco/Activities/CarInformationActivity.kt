/*
 * Lets the user add a new car or edit a saved one, then sends it to a create/update endpoint and
 * closes the screen once the server answers with success. onCreate reads the brand list, the color
 * list, the saved cars and the selected position from the intent. In edit mode it prefills the
 * form. Brand and color are chosen in popup dialogs that report back through the CarInfoListener
 * methods CarBrand and CarColor. Those methods, Validation and the prefill all write the shared
 * str_vehicle_* and vehicle_default fields, which prepareInsertCarJson later reads. Validation
 * must therefore run before InsertCarApi starts, because the task builds its JSON from those
 * fields in onPreExecute.
 */
package com.cs.bakeryco.Activities

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.Point
import android.graphics.drawable.ColorDrawable
import android.os.AsyncTask
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Switch
import android.widget.TextView
import android.widget.Toast

import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat

import com.cs.bakeryco.Constants
import com.cs.bakeryco.R
import com.cs.bakeryco.Dialogs.CustomCarBrandDialog
import com.cs.bakeryco.Dialogs.CustomCarColorDialog
import com.cs.bakeryco.Models.LogoutList
import com.cs.bakeryco.Models.RefreshTokenList
import com.cs.bakeryco.Models.SubOrderTypeList
import com.cs.bakeryco.Rest.APIInterface
import com.cs.bakeryco.Rest.ApiClient
import com.cs.bakeryco.Utils.LanguagePreferences
import com.cs.bakeryco.Utils.UserPreferences
import com.cs.bakeryco.Widgets.CarInfoListener
import com.cs.bakeryco.Widgets.NetworkUtil
import com.xujiaji.happybubble.Auto

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody

import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CarInformationActivity : AppCompatActivity(), CarInfoListener {
    lateinit var context: Context
    /**
     * Read from the "settings" extra and false when the extra is absent.
     */
    var settings = false
    lateinit var back_btn: ImageView
    lateinit var img_color_down_arrow: ImageView
    lateinit var img_brand_down_arrow: ImageView
    lateinit var ed_txt_vehicle_no: EditText
    lateinit var ed_txt_vehicle_color: EditText
    lateinit var ed_txt_vehicle_brand: EditText
    lateinit var switch_default: Switch
    lateinit var txt_add_car: TextView
    lateinit var main_layout1: RelativeLayout
    lateinit var header_name: TextView
    /**
     * The three lists arrive as Serializable intent extras. car_details together with pos selects
     * the car being edited.
     */
    var car_brand: ArrayList<SubOrderTypeList.CarBrandsEntity>? = ArrayList()
    var car_color: ArrayList<SubOrderTypeList.CarColorsEntity>? = ArrayList()
    var car_details: ArrayList<SubOrderTypeList.CarsEntity>? = ArrayList()
    /**
     * Stays -1 only when reading the "car_details" extra throws. Otherwise it takes the "pos"
     * extra, or 0 when that extra is absent.
     */
    var pos = -1
    var str_vehicle_no = ""
    /**
     * Sent as IsDefault: 1 when the default switch is on, 0 when it is off.
     */
    var vehicle_default = 0
    /**
     * Both ids are kept as strings, and an empty string means nothing has been chosen yet. They
     * are filled by the prefill or by the CarBrand and CarColor callbacks, and Validation rejects
     * the form while either is empty.
     */
    var str_vehicle_color_id = ""
    var str_vehicle_brand_id = ""
    /**
     * "0" marks a new car. It is also sent as "Id" in the request body.
     */
    var id = "0"


    lateinit var customCarBrandDialog: CustomCarBrandDialog
    lateinit var customCarColorDialog: CustomCarColorDialog
    /**
     * Set to this activity, so the dialogs deliver their picks to CarBrand and CarColor below.
     */
    lateinit var car_info_lister: CarInfoListener

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A language value of "En" selects the English layout. Any other value selects the Arabic
        // one, and the same test picks strings throughout this class.
        if (LanguagePreferences(this@CarInformationActivity).Language() == "En") {
            setContentView(R.layout.activity_car_information)
        } else {
            setContentView(R.layout.activity_car_information_ar)
        }
        WindowCompat.setDecorFitsSystemWindows(window, false)
        // Pads main_layout1 by the system bar insets, so content drawn edge to edge stays clear of
        // the status and navigation bars.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main_layout1)) { v: View, insets: WindowInsetsCompat ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
            insets
        }
        enableEdgeToEdge()
        context = this@CarInformationActivity

        // When the "id" extra is missing, getStringExtra returns null and the cast to String
        // throws, which resets id to "0" and treats the screen as "add". Brand and color lists
        // assigned before the throw are kept.
        try {
            car_brand = intent.getSerializableExtra("car_brand") as ArrayList<SubOrderTypeList.CarBrandsEntity>?
            car_color = intent.getSerializableExtra("car_color") as ArrayList<SubOrderTypeList.CarColorsEntity>?
            id = intent.getStringExtra("id") as String
        } catch (e: java.lang.Exception) {
            id = "0"
        }
        try {
            settings = intent.getBooleanExtra("settings", false)
        } catch (e: java.lang.Exception) {
            settings = false
        }

        // When "pos" is absent, getIntExtra falls back to 0, so the first saved car is used.
        try {
            car_details =
                intent.getSerializableExtra("car_details") as ArrayList<SubOrderTypeList.CarsEntity>?
            pos = intent.getIntExtra("pos", 0)
        } catch (e: java.lang.Exception) {
            car_details!!.clear()
        }

        back_btn = findViewById<View>(R.id.back_btn) as ImageView
        img_color_down_arrow = findViewById<View>(R.id.img_color_down_arrow) as ImageView
        img_brand_down_arrow = findViewById<View>(R.id.img_brand_down_arrow) as ImageView
        ed_txt_vehicle_no = findViewById<View>(R.id.ed_txt_vehicle_no) as EditText
        ed_txt_vehicle_color = findViewById<View>(R.id.ed_txt_vehicle_color) as EditText
        ed_txt_vehicle_brand = findViewById<View>(R.id.ed_txt_vehicle_brand) as EditText
        switch_default = findViewById<View>(R.id.switch_default) as Switch
        main_layout1 = findViewById<View>(R.id.main_layout1) as RelativeLayout
        header_name = findViewById<View>(R.id.header_name) as TextView
        txt_add_car = findViewById<View>(R.id.txt_add_car) as TextView

        car_info_lister = this

        back_btn.setOnClickListener {
            finish()
        }

        if (settings) {
            txt_add_car.text = resources.getString(R.string.update_car)
        } else {
            txt_add_car.text = resources.getString(R.string.add_car)
        }
        ed_txt_vehicle_brand.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {}
        })

        // Edit mode needs both a non-"0" id and a non-empty car list. pos must then be a valid
        // index; for example, id "12" with pos 1 prefills from the second car.
        if (id != "0") {
            if (car_details!!.size != 0) {
                ed_txt_vehicle_no.setText(car_details!![pos].vehicleNumber)
                if (LanguagePreferences(this@CarInformationActivity).Language() == "En") {
                    ed_txt_vehicle_brand.setText(car_details!![pos].brandEn)
                    ed_txt_vehicle_color.setText(car_details!![pos].colorEn)
                } else {
                    ed_txt_vehicle_brand.setText(car_details!![pos].brandAr)
                    ed_txt_vehicle_color.setText(car_details!![pos].colorAr)
                }
                // Copying the saved ids lets Validation pass without reopening the dialogs. Names
                // are shown in the current language, but ids are language-independent.
                str_vehicle_brand_id = car_details!![pos].brandId.toString()
                str_vehicle_color_id = car_details!![pos].colorId.toString()
                switch_default.isChecked = car_details!![pos].isDefault
                vehicle_default = if (switch_default.isChecked) {
                    1
                } else {
                    0
                }
                if (LanguagePreferences(this@CarInformationActivity).Language() == "En") {
                    txt_add_car.text = "" + resources.getString(R.string.update_car)
                } else {
                    txt_add_car.text = "" + resources.getString(R.string.update_car_ar)
                }
            } else {
                if (LanguagePreferences(this@CarInformationActivity).Language() == "En") {
                    txt_add_car.text = "" + resources.getString(R.string.add_car)
                } else {
                    txt_add_car.text = "" + resources.getString(R.string.add_car_ar)
                }
            }
        } else {
            if (LanguagePreferences(this@CarInformationActivity).Language() == "En") {
                txt_add_car.text = "" + resources.getString(R.string.add_car)
            } else {
                txt_add_car.text = "" + resources.getString(R.string.add_car_ar)
            }
        }

        // Every tap builds a fresh dialog anchored to the arrow image and keeps it in the field,
        // so CarBrand can hide the instance that is currently shown.
        ed_txt_vehicle_brand.setOnClickListener {
            customCarBrandDialog =
                CustomCarBrandDialog(context, car_brand, car_info_lister).setClickedView(img_brand_down_arrow).autoPosition(
                        Auto.AROUND
                    ) as CustomCarBrandDialog
            customCarBrandDialog.show()
        }
        ed_txt_vehicle_color.setOnClickListener {
            customCarColorDialog =
                CustomCarColorDialog(context, car_color, car_info_lister).setClickedView(img_color_down_arrow).autoPosition(
                        Auto.AROUND
                    ) as CustomCarColorDialog
            customCarColorDialog.show()
        }
        // Saving needs valid input and a connection. The request starts only when NetworkUtil's
        // status string differs, ignoring case, from "Not connected to Internet". So `internet` is
        // true when offline, and in that case a connection toast is shown instead.
        txt_add_car.setOnClickListener {
            if (Validation()) {
                val internet: Boolean =
                    NetworkUtil.getConnectivityStatusString(this@CarInformationActivity).equals(
                        "Not connected to Internet",
                        ignoreCase = true
                    )
                if (!internet) {
                    InsertCarApi().execute()
                } else {
                    if (LanguagePreferences(context).Language() == "En") {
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
                }
            }
        }
    }

    // Checks the vehicle number, color and brand before saving
    fun Validation(): Boolean {
        // Captures the current number and switch state into fields here, so the JSON built
        // afterwards reflects what is on screen.
        str_vehicle_no = ed_txt_vehicle_no.text.toString()
        vehicle_default = if (switch_default.isChecked) {
            1
        } else {
            0
        }
        // Checks run in the order number, color, brand, and only the first failure is reported.
        // Example: number "AB123" with a color chosen but no brand shows the brand alert and
        // returns false. The number is not trimmed, so spaces alone count as filled.
        if (str_vehicle_no.isEmpty()) {
            if (LanguagePreferences(context).Language() == "En") {
                Constants.showOneButtonAlertDialog(
                    resources.getString(R.string.please_enter_vehicle_no),
                    resources.getString(R.string.app_name),
                    resources.getString(R.string.ok), this
                )
            } else {
                Constants.showOneButtonAlertDialog(
                    resources.getString(R.string.please_enter_vehicle_no_ar),
                    resources.getString(R.string.app_name_ar),
                    resources.getString(R.string.ok_ar), this
                )
            }
            // Moves focus to the offending field so the user can correct it straight away.
            ed_txt_vehicle_no.requestFocus()
            return false
        } else if (str_vehicle_color_id.isEmpty()) {
            if (LanguagePreferences(context).Language() == "En") {
                Constants.showOneButtonAlertDialog(
                    resources.getString(R.string.please_select_vehicle_color),
                    resources.getString(R.string.app_name),
                    resources.getString(R.string.ok), this
                )
            } else {
                Constants.showOneButtonAlertDialog(
                    resources.getString(R.string.please_select_vehicle_color_ar),
                    resources.getString(R.string.app_name_ar),
                    resources.getString(R.string.ok_ar), this
                )
            }
            ed_txt_vehicle_color.requestFocus()
            return false
        } else if (str_vehicle_brand_id.isEmpty()) {
            if (LanguagePreferences(context).Language() == "En") {
                Constants.showOneButtonAlertDialog(
                    resources.getString(R.string.please_select_vehicle_brand),
                    resources.getString(R.string.app_name),
                    resources.getString(R.string.ok), this
                )
            } else {
                Constants.showOneButtonAlertDialog(
                    resources.getString(R.string.please_select_vehicle_brand_ar),
                    resources.getString(R.string.app_name_ar),
                    resources.getString(R.string.ok_ar), this
                )
            }
            ed_txt_vehicle_brand.requestFocus()
            return false
        }
        return true
    }

    /**
     * Sends the car to the create/update endpoint while a non-cancelable progress dialog is shown.
     */
    @SuppressLint("StaticFieldLeak")
    private inner class InsertCarApi : AsyncTask<String?, Int?, String?>() {
        var customDialog: AlertDialog? = null

        var inputStr: String? = null

        override fun onPreExecute() {
            super.onPreExecute()
            // The body is built here on the UI thread before the background step, so it reads the
            // fields that Validation just set.
            inputStr = prepareInsertCarJson()
            val dialogBuilder = AlertDialog.Builder(context)
            val inflater = layoutInflater
            val dialogView =
                inflater.inflate(if (LanguagePreferences(this@CarInformationActivity).Language() == "En") R.layout.progress_bar_alert else R.layout.progress_bar_alert_ar,
                    null)
            dialogBuilder.setView(dialogView)
            dialogBuilder.setCancelable(false)
            customDialog = dialogBuilder.create()
            // If the activity window is already gone, show() throws BadTokenException, which is
            // only logged.
            try {
                customDialog!!.show()
            } catch (e: WindowManager.BadTokenException) {
                Log.e("WindowManagerBad ", e.toString())
            }

            val layoutParams = WindowManager.LayoutParams()
            val window: Window = customDialog!!.window!!
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

            layoutParams.copyFrom(window.attributes)

            val display = windowManager.defaultDisplay
            val point = Point()
            display.getSize(point)

            // The dialog width is 45% of the display width; for example, 1080 px gives 486 px. The
            // height wraps its content.
            layoutParams.width = (point.x * 0.45).toInt()
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
            window.attributes = layoutParams

        }

        /**
         * enqueue hands the call to Retrofit asynchronously, so this method returns null at once.
         * Everything else happens in the callbacks.
         */
        override fun doInBackground(vararg params: String?): String? {
            val apiService = ApiClient.getClient()!!.create(
                APIInterface::class.java
            )

            val logoutListCall = apiService.getCreateUpdateCar(
                RequestBody.create(
                    "application/json".toMediaTypeOrNull(),
                    inputStr!!
                )
            )
            logoutListCall!!.enqueue(object : Callback<LogoutList> {
                override fun onResponse(call: Call<LogoutList>, response: Response<LogoutList>) {
                    customDialog?.dismiss()
                    // The dialog is dismissed on any reply, but the screen closes only for a
                    // successful HTTP status. Other statuses leave the form open and show no
                    // message.
                    if (response.isSuccessful) {
                        finish()
                    }
                }

                override fun onFailure(call: Call<LogoutList>, t: Throwable) {
                    customDialog?.dismiss()
                    // This toast uses the English connection string whatever the language setting.
                    Toast.makeText(applicationContext, R.string.str_connection_error, Toast.LENGTH_SHORT)
                        .show()
                }
            })
            return null
        }
    }


    // Builds the JSON body for the create/update car request
    private fun prepareInsertCarJson(): String {
        val json = JSONObject()
        try {
            json.put("Id", id)
            json.put("BrandId", str_vehicle_brand_id)
            json.put("ColorId", str_vehicle_color_id)
            json.put("VehicleNumber", str_vehicle_no)
            json.put("IsDefault", vehicle_default)
            json.put("RequestBy", 2)

        } catch (e: JSONException) {
            e.printStackTrace()
        }
        Log.i("TAG", "prepareInsertCarJson: $json")
        return json.toString()
    }

    /**
     * Runs the same connectivity check and upload as the save button but skips Validation, so it
     * sends whatever the fields held last.
     */
    fun serviceCall() {
        val internet: Boolean = NetworkUtil.getConnectivityStatusString(this@CarInformationActivity)
            .equals("Not connected to Internet", ignoreCase = true)
        if (!internet) {
            InsertCarApi().execute()
        } else {
            if (LanguagePreferences(context).Language() == "En") {
                Toast.makeText(applicationContext, R.string.str_connection_error, Toast.LENGTH_SHORT)
                    .show()
            } else {
                Toast.makeText(
                    applicationContext,
                    R.string.str_connection_error_ar,
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    /**
     * Calls the refresh-token endpoint with the stored refresh token, showing the same progress
     * dialog.
     */
    @SuppressLint("StaticFieldLeak")
    private inner class RefreshTokenApi : AsyncTask<String?, Int?, String?>() {

        var customDialog: AlertDialog? = null
        var inputStr: String? = null

        override fun onPreExecute() {
            super.onPreExecute()
            inputStr = prepareRefreshTokenJson()
            // The entire dialog setup is wrapped in a try that swallows any exception, so the
            // request still goes out even if no dialog could be shown.
            try {
                val dialogBuilder = AlertDialog.Builder(context)
                val inflater = layoutInflater
                val dialogView =
                    inflater.inflate(if (LanguagePreferences(this@CarInformationActivity).Language() == "En") R.layout.progress_bar_alert else R.layout.progress_bar_alert_ar,
                        null)
                dialogBuilder.setView(dialogView)
                dialogBuilder.setCancelable(false)
                customDialog = dialogBuilder.create()
                try {
                    customDialog!!.show()
                } catch (e: WindowManager.BadTokenException) {
                    Log.e("WindowManagerBad ", e.toString())
                }

                val layoutParams = WindowManager.LayoutParams()
                val window: Window = customDialog!!.window!!
                window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

                layoutParams.copyFrom(window.attributes)

                val display = windowManager.defaultDisplay
                val point = Point()
                display.getSize(point)

                layoutParams.width = (point.x * 0.45).toInt()
                layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
                window.attributes = layoutParams

            } catch (ignored: java.lang.Exception) {
            }
        }

        override fun doInBackground(vararg params: String?): String? {
            val apiService = ApiClient.getClient()!!.create(
                APIInterface::class.java
            )

            // The stored refresh token is passed as the first argument, and `!!` throws when none
            // is saved. The body is the JSON from prepareRefreshTokenJson.
            val refreshTokenCall = apiService.getRefreshToken(
                UserPreferences(this@CarInformationActivity).refreshToken()!!,
                RequestBody.create("application/json".toMediaTypeOrNull(), inputStr!!)
            )
            refreshTokenCall!!.enqueue(object : Callback<RefreshTokenList> {
                // The response body is not read here; a reply only closes the dialog.
                override fun onResponse(call: Call<RefreshTokenList>, response: Response<RefreshTokenList>) {
                    customDialog?.dismiss()
                }

                override fun onFailure(call: Call<RefreshTokenList>, t: Throwable) {
                    customDialog?.dismiss()
                    Toast.makeText(applicationContext, R.string.str_connection_error, Toast.LENGTH_SHORT)
                        .show()
                }
            })
            return null
        }
    }

    /**
     * Returns the serialized form of an empty JSONObject, "{}".
     */
    private fun prepareRefreshTokenJson(): String {
        val json = JSONObject()
        Log.i("TAG", "prepareRefreshTokenJson: $json")
        return json.toString()
    }

    /**
     * Brand dialog callback: hides the dialog, stores the id as a string (brandId 7 becomes "7")
     * and shows the chosen name.
     */
    override fun CarBrand(brandId: Int, brand_name: String?) {
        if (customCarBrandDialog != null) {
            customCarBrandDialog.hide()
        }
        str_vehicle_brand_id = brandId.toString()
        ed_txt_vehicle_brand.setText(brand_name)
    }

    /**
     * Color dialog callback: hides the dialog, stores the id as a string and shows the chosen
     * name. This makes the color check in Validation pass.
     */
    override fun CarColor(colorId: Int, color_name: String?) {
        if (customCarColorDialog != null) {
            customCarColorDialog.hide()
        }
        str_vehicle_color_id = colorId.toString()
        ed_txt_vehicle_color.setText(color_name)
    }

    /**
     * The theme is applied on every resume, so a theme change made elsewhere shows when the user
     * returns here.
     */
    override fun onResume() {
        super.onResume()
        // With a custom theme enabled, the stored color strings go through Color.parseColor, which
        // throws IllegalArgumentException for an unparseable value. Otherwise the resource
        // background color and white text are used.
        if (UserPreferences(this@CarInformationActivity).checkThemeColor()!!) {
            main_layout1.setBackgroundColor(Color.parseColor(UserPreferences(this@CarInformationActivity).backgroundColor()))
            header_name.setTextColor(Color.parseColor(UserPreferences(this@CarInformationActivity).textColor()))
            txt_add_car.setTextColor(Color.parseColor(UserPreferences(this@CarInformationActivity).textColor()))
        } else {
            main_layout1.setBackgroundColor(resources.getColor(R.color.backgroundColor))
            header_name.setTextColor(Color.parseColor("#FFFFFF"))
            txt_add_car.setTextColor(Color.parseColor("#FFFFFF"))
        }
    }
}
