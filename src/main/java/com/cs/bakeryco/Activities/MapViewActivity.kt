/*
 * Lets the user pick a point on a map and returns it to AddAddressActivity. The picked point is
 * the camera centre: each camera move stores it in lat and longi and starts
 * FetchAddressIntentService, whose reply comes back through AddressResultReceiver and fills the
 * address label. Other ways to set the point are the device GPS, the manual coordinates kept in
 * Constants, a fixed fallback and a places search. Stored search locations are requested and added
 * through SearchLocationApi, and flagId plus its payload fields must be set before that task runs.
 * On save, the point is checked against the store's coordinates before the screen hands over to
 * AddAddressActivity.
 */
package com.cs.bakeryco.Activities

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.Point
import android.graphics.drawable.ColorDrawable
import android.location.Location
import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.os.ResultReceiver
import android.provider.Settings
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.cs.bakeryco.Adapters.AddAddressSearchLocationAdapter
import com.cs.bakeryco.Adapters.PlacesResult_AddAddress_Adapter
import com.cs.bakeryco.Constants
import com.cs.bakeryco.Models.AddressList
import com.cs.bakeryco.Models.RefreshTokenList
import com.cs.bakeryco.Models.SearchLocationsList
import com.cs.bakeryco.R
import com.cs.bakeryco.Rest.APIInterface
import com.cs.bakeryco.Rest.ApiClient
import com.cs.bakeryco.Utils.LanguagePreferences
import com.cs.bakeryco.Utils.UserPreferences
import com.cs.bakeryco.Utils.afterTextChanged
import com.cs.bakeryco.Widgets.FetchAddressIntentService
import com.cs.bakeryco.Widgets.GPSTracker
import com.cs.bakeryco.Widgets.NetworkUtil
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.google.android.gms.common.GooglePlayServicesRepairableException
import com.google.android.gms.common.GooglePlayServicesUtil
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.location.places.ui.PlaceAutocomplete
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.libraries.places.api.Places

import java.io.BufferedReader
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody

import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MapViewActivity : AppCompatActivity(), OnMapReadyCallback {
    /**
     * Set to this activity in onCreate, then used as the Context for dialogs, PlaceAutocomplete
     * calls and toasts.
     */
    var context: Context? = null

    var gps: GPSTracker? = null

    private var mGoogleApiClient: GoogleApiClient? = null

    private var mMap: GoogleMap? = null

    var mapFragment: SupportMapFragment? = null


    /**
     * Filled by AddressResultReceiver from the latest FetchAddressIntentService reply. Of the four
     * address parts, only this one is shown on screen and copied into Constants.str_address.
     */
    protected var mStateOutput: String? = null

    protected var mAreaOutput: String? = null

    protected var mCityOutput: String? = null

    protected var mAddressOutput: String? = null

    /**
     * Created in onCreate with a Handler on the main looper, so geocoding replies are delivered on
     * the UI thread. It goes out with each startIntentService call.
     */
    private var mResultReceiver: AddressResultReceiver? = null

    private var strHouseNumber: String? = null

    private var strHouseName: String? = null

    private var strLandmark: String? = null

    private var strAddress: String? = null

    private var strAddressType: String? = null

    private var mConfirmLocation: Button? = null

    var language: String? = null

    /**
     * Store coordinates as text from the caller's extras. They stay empty when the extras are
     * missing, and save then skips the distance check.
     */
    var str_store_lat: String = ""

    var str_store_long: String = ""

    /**
     * The currently picked point, null until some source sets it. Camera moves, GPS, manual
     * coordinates and the fixed fallback all write here, and save copies it into Constants.lat and
     * Constants.long.
     */
    var lat: Double? = null

    var longi: Double? = null

    /**
     * Editing state received from the caller. It is passed back unchanged to AddAddressActivity on
     * back and on save.
     */
    var edit: Boolean = false

    /**
     * Stays uninitialized when the extra is missing or cannot be cast, so each use checks
     * ::addresslist.isInitialized first.
     */
    lateinit var addresslist: ArrayList<AddressList.dateEntry>

    var pos: Int = 0

    lateinit var img_search: ImageView

    lateinit var edit_layout: RelativeLayout

    lateinit var mLocationAddress: TextView

    var userPrefs: SharedPreferences? = null

    var LanguagePrefs: SharedPreferences? = null

    lateinit var places_list: RecyclerView

    lateinit var ed_search: EditText

    lateinit var img_list_cancel: ImageView

    /**
     * Adapter for the stored search locations; places_list shows it whenever the query is empty.
     */
    lateinit var searchLocAdapter: AddAddressSearchLocationAdapter

    /**
     * Adapter for places search predictions, created in init and filtered with the typed query.
     */
    lateinit var placeAdapter: PlacesResult_AddAddress_Adapter

    /**
     * Text form of the last prediction picked through placeAdapter's callback.
     */
    var pickedLocation: String = ""

    lateinit var header_name: TextView

    private var backButton1: ImageView? = null

    lateinit var save: TextView

    lateinit var main_layout: ConstraintLayout

    lateinit var txt_satellite: TextView

    lateinit var txt_default: TextView

    var satellite = true

    /**
     * Picks the layout for the current language, reads the caller's extras, wires the search list
     * and map-type controls, and starts the first search-location request. It then asks for the
     * map and checks Play services and location settings. Map work continues later in onMapReady.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        context = this@MapViewActivity

        // Only an exact "En" loads the left-to-right layout; any other value loads the Arabic one.
        if (LanguagePreferences(this@MapViewActivity).Language() == "En") {
            setContentView(R.layout.activity_map_view)
        } else {
            setContentView(R.layout.activity_map_view_ar)
        }
        // Content is drawn behind the system bars. The insets listener pads linearLayout3 by the
        // bar sizes so its content stays clear of them, and it returns the insets so child views
        // still receive them.
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false)
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.linearLayout3)) { v, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
            insets
        }
        enableEdgeToEdge()
        try {
            // When an extra is absent, the !! throws and the empty catch swallows it. If store_lat
            // exists but store_long does not, str_store_lat is set while str_store_long stays
            // empty, which save later parses as 0.0.
            str_store_lat = intent.getStringExtra("store_lat")!!
            str_store_long = intent.getStringExtra("store_long")!!
        } catch (e: Exception) {
        }

        // Any failure lands in the catch, for example a missing addresslist making the cast of
        // null throw. Then edit is reset to false, addresslist stays uninitialized, and pos keeps
        // 0 because its line is never reached.
        try {
            edit = intent.getBooleanExtra("edit", false)
            addresslist = intent.getSerializableExtra("addresslist") as ArrayList<AddressList.dateEntry>
            pos = intent.getIntExtra("pos", 0)
        } catch (e: Exception) {
            edit = false
        }

        mapFragment = supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment?
        img_search = findViewById(R.id.img_search)
        img_list_cancel = findViewById(R.id.img_list_cancel)
        mLocationAddress = findViewById(R.id.location)
        backButton1 = findViewById(R.id.back_btn)
        edit_layout = findViewById(R.id.edit_layout)
        places_list = findViewById(R.id.places_list)
        ed_search = findViewById(R.id.ed_search)
        txt_satellite = findViewById(R.id.satellite)
        txt_default = findViewById(R.id.default_text)
        save = findViewById(R.id.save)
        val activity = this@MapViewActivity

        // Toggles the result list. The icon shows promo_cancel while the list is visible and
        // add_address_list while it is hidden, the same pairing the other handlers keep.
        img_list_cancel.setOnClickListener {
            if (places_list!!.visibility == View.VISIBLE) {
                places_list!!.visibility = View.GONE
                img_list_cancel!!.setImageDrawable(resources.getDrawable(R.drawable.add_address_list))
            } else {
                img_list_cancel!!.setImageDrawable(resources.getDrawable(R.drawable.promo_cancel))
                places_list!!.visibility = View.VISIBLE
            }
        }
        // Clearing the query brings back the stored-locations list. Any typed text hides the list
        // until the user searches, so predictions are only filtered on demand.
        ed_search!!.afterTextChanged {
            if (ed_search!!.text.toString().length == 0) {
                img_list_cancel!!.setImageDrawable(resources.getDrawable(R.drawable.promo_cancel))
                places_list!!.visibility = View.VISIBLE
                places_list!!.setAdapter(searchLocAdapter)
            } else {
                img_list_cancel!!.setImageDrawable(resources.getDrawable(R.drawable.add_address_list))
                places_list!!.visibility = View.GONE
            }
        }
        // A non-empty query filters placeAdapter and shows it. An empty query switches back to
        // searchLocAdapter and hides the list, which is the opposite of clearing the text, where
        // the list is shown. The keyboard is hidden in both cases.
        img_search!!.setOnClickListener {
            if (ed_search!!.text.toString().length > 0) {
                // Filter.filter works on a background thread and publishes later, so the list can
                // show earlier items for a moment.
                placeAdapter.getFilter().filter(ed_search!!.text.toString())
                places_list!!.setAdapter(placeAdapter)
                if (places_list!!.visibility == View.GONE) {
                    places_list!!.visibility = View.VISIBLE
                }
            } else {
                places_list!!.setAdapter(searchLocAdapter)
                if (places_list!!.visibility == View.VISIBLE) {
                    places_list!!.visibility = View.GONE
                }
            }
            hideKeyboard(activity)
        }
        // Same logic as the search icon, run for the keyboard's search action. Returning true
        // marks the action handled; other actions return false so default handling continues.
        ed_search!!.setOnEditorActionListener { v, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                if (ed_search!!.text.toString().length > 0) {
                    placeAdapter.getFilter().filter(ed_search!!.text.toString())
                    places_list!!.setAdapter(placeAdapter)
                    if (places_list!!.visibility == View.GONE) {
                        places_list!!.visibility = View.VISIBLE
                    }
                } else {
                    places_list!!.setAdapter(searchLocAdapter)
                    if (places_list!!.visibility == View.VISIBLE) {
                        places_list!!.visibility = View.GONE
                    }
                }
                hideKeyboard(activity)
                return@setOnEditorActionListener true
            }
            false
        }

        // Selects satellite mode, shown as a hybrid map. The left and right backgrounds are
        // swapped for non-English layouts. The try absorbs the failure when mMap is still null
        // because the map is not ready yet.
        txt_satellite!!.setOnClickListener {
            try {
                if (LanguagePreferences(activity).Language() == "En") {
                    txt_satellite!!.setBackground(resources.getDrawable(R.drawable.map_type_bg_left))
                    txt_default!!.setBackground(resources.getDrawable(R.drawable.map_type_bg_unselected_right))

                } else {

                    txt_satellite!!.setBackground(resources.getDrawable(R.drawable.map_type_bg_right))
                    txt_default!!.setBackground(resources.getDrawable(R.drawable.map_type_bg_unselected_left))

                }
                txt_default!!.setTextColor(Color.parseColor("#FFFFFF"))
                txt_satellite!!.setTextColor(Color.parseColor("#000000"))
                mMap!!.setMapType(GoogleMap.MAP_TYPE_HYBRID)
            } catch (ignored: Exception) {
            }
        }

        // Selects the normal map type, with the mirror image of the satellite handler's
        // backgrounds and text colours.
        txt_default!!.setOnClickListener {
            try {
                if (LanguagePreferences(activity).Language() == "En") {
                    txt_satellite!!.setBackground(resources.getDrawable(R.drawable.map_type_bg_unselected_left))
                    txt_default!!.setBackground(resources.getDrawable(R.drawable.map_type_bg_right))

                } else {
                    txt_satellite!!.setBackground(resources.getDrawable(R.drawable.map_type_bg_unselected_right))
                    txt_default!!.setBackground(resources.getDrawable(R.drawable.map_type_bg_left))

                }
                txt_default!!.setTextColor(Color.parseColor("#000000"))
                txt_satellite!!.setTextColor(Color.parseColor("#FFFFFF"))
                mMap!!.setMapType(GoogleMap.MAP_TYPE_NORMAL)
            } catch (ignored: Exception) {
            }
        }


        // Tapping the edit area asks for the soft keyboard on whichever view has focus.
        edit_layout.setOnClickListener { showKeyboard(activity) }


        // init creates placeAdapter and attaches it to places_list, so it has to run before any
        // search handler can fire.
        init()
        // flagId 2 makes prepareSearchLocationJson send only FlagId 2 and RequestBy 2 for the
        // first load.
        flagId = 2
        // Connectivity is judged by comparing NetworkUtil's status text, ignoring case. Any other
        // text counts as online.
        if (!NetworkUtil.getConnectivityStatusString(this@MapViewActivity).equals("Not connected to Internet",ignoreCase = true)) {
            SearchLocationApi().execute()
        } else {
            if (LanguagePreferences(this@MapViewActivity).Language().equals("En", ignoreCase = true)) {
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

        // Returns to AddAddressActivity with the extras this screen received, without the map
        // flag, and closes this screen.
        backButton1!!.setOnClickListener {
            val intent = Intent(activity, AddAddressActivity::class.java)
            intent.putExtra("store_lat", str_store_lat)
            intent.putExtra("store_long", str_store_long)
            if (::addresslist.isInitialized) intent.putExtra("addresslist", addresslist)
            intent.putExtra("pos", pos)
            intent.putExtra("edit", edit)
            startActivity(intent)
            finish()
        }
        // Asks for the map. onMapReady runs once it is available, and mMap stays null until then.
        mapFragment!!.getMapAsync(this)

        // Confirms the picked point. The point is first copied into Constants, so the distance
        // check and AddAddressActivity both read it from there. If lat is still null, the earlier
        // Constants values are used.
        save.setOnClickListener {
            try {
                if(lat != null)
                {
                    Constants.lat = lat!!
                    Constants.long = longi!!
                }

                // storelat 0.0 means no usable store position, either because the extra was empty
                // or because it failed to parse. In that case the distance check is skipped and
                // the user goes straight back.
                var storelat = 0.0
                var storelong = 0.0
                if (str_store_lat != "")
                {
                    storelat = str_store_lat.toDoubleOrNull() ?: 0.0
                    storelong = str_store_long.toDoubleOrNull() ?: 0.0
                }

                if (storelat == 0.0) {
                    val intent = Intent(activity, AddAddressActivity::class.java)
                    if (::addresslist.isInitialized) intent.putExtra("addresslist", addresslist)
                    intent.putExtra("pos", pos)
                    intent.putExtra("edit", edit)
                    intent.putExtra("map", true)
                    startActivity(intent)
                    finish()
                } else {
                    // distanceTo returns metres, so dividing by 1000 compares kilometres against
                    // the limit of 10. For example, 8,500 m gives 8.5 and is accepted, while
                    // 12,300 m gives 12.3 and shows the too-far dialog.
                    val deliverydistance = 10
                    val userloc = Location("")
                    val storeloc = Location("")

                    userloc.latitude = Constants.lat
                    userloc.longitude = Constants.long

                    storeloc.latitude = storelat
                    storeloc.longitude = storelong

                    val distancefromstore = userloc.distanceTo(storeloc) / 1000
                    Log.i(TAG, "onClick: $distancefromstore")
                    Log.i(TAG, "storelat: $storelat")
                    Log.i(TAG, "storelong: $storelong")
                    Log.i(TAG, "user: $userloc")
                    Log.i(TAG, "deliverydistance: $deliverydistance")

                    // Only this accepted path forwards the store coordinates again; the storelat
                    // 0.0 path leaves them out.
                    if (distancefromstore <= deliverydistance) {
                        val intent = Intent(activity, AddAddressActivity::class.java)
                        intent.putExtra("store_lat", str_store_lat)
                        intent.putExtra("store_long", str_store_long)
                        if (::addresslist.isInitialized) intent.putExtra("addresslist", addresslist)
                        intent.putExtra("pos", pos)
                        intent.putExtra("edit", edit)
                        intent.putExtra("map", true)
                        startActivity(intent)
                        finish()
                    } else {
                        // No navigation happens on this branch, so the user stays on the map to
                        // choose another point.
                        if (LanguagePreferences(this@MapViewActivity).Language() == "En") {
                            Constants.showOneButtonAlertDialog(
                                "The distance too far from store please select near store",
                                resources.getString(R.string.app_name),
                                resources.getString(R.string.ok),
                                this@MapViewActivity
                            )
                        } else {
                            Constants.showOneButtonAlertDialog(
                                "المسافة بعيده جداً عن المطعم. الرجاء اختيار مطعم أقرب",
                                resources.getString(R.string.app_name_ar),
                                resources.getString(R.string.ok_ar),
                                this@MapViewActivity
                            )
                        }
                    }
                }
            } catch (nfe: Exception) {}

        }

        // startIntentService sends whatever mResultReceiver holds, so it is assigned here in
        // onCreate.
        mResultReceiver = AddressResultReceiver(Handler())
        // The location-settings prompt appears only when Play services are usable and location is
        // switched off. Without Play services, a short toast is shown instead.
        if (checkPlayServices()) {
            if ( !Constants.isLocationEnabled(this@MapViewActivity)) {

                val alertdialog = AlertDialog.Builder(context)
                // dialog is declared before the button listeners capture it and is assigned at
                // create below. A click can only happen after show, so by then it is set.
                var dialog: AlertDialog? = null
                //Setup the dialog
                val layoutInflaterAndroid = layoutInflater
                var accesview = if (LanguagePreferences(this@MapViewActivity).Language() == "En") {
                    layoutInflaterAndroid.inflate(R.layout.alert_dialog, null)
                } else {
                    layoutInflaterAndroid.inflate(R.layout.alert_dialog_ar, null)
                }
                alertdialog.setView(accesview)
                alertdialog.setCancelable(false)
                val desc = accesview.findViewById(R.id.desc) as TextView
                val posBtn = accesview.findViewById(R.id.pos_btn) as TextView
                val ngtBtn = accesview.findViewById(R.id.ngt_btn) as TextView
                val line = accesview.findViewById<View>(R.id.vert_line) as View
                if (LanguagePreferences(this@MapViewActivity).Language()
                        .equals("En", ignoreCase = true)
                ) {
                    posBtn.text = "Open location settings"
                    ngtBtn.text = "Cancel"
                    desc.text = "Location not enabled!"
                } else {
                    posBtn.text = "افتح ضبط الموقع"
                    ngtBtn.text = "الغاء"
                    desc.text = "افتح ضبط الموقع"
                }

                // position button
                posBtn!!.setOnClickListener { // if user click on positive button
                    // Opens the system location settings screen and closes this prompt.
                    val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                    this@MapViewActivity.startActivity(intent)
                    dialog!!.dismiss()
                }

                ngtBtn!!.setOnClickListener {
                    dialog!!.dismiss()
                }

                dialog = alertdialog.create()
                dialog.show()
                val windowManager = this.windowManager
                val layoutParan = WindowManager.LayoutParams()

                //copy current dialog value to the new layout parameter
                val window = dialog.window!!
                layoutParan.copyFrom(window.attributes)

                //set customized width and height
                val display = windowManager.defaultDisplay
                val size = Point()
                display.getSize(size)
                // Width is 85% of the screen width, for example 918 px on a 1080 px display;
                // height wraps the content.
                layoutParan.width = (size.x * 0.85).toInt()
                layoutParan.height = WindowManager.LayoutParams.WRAP_CONTENT
                window.attributes = layoutParan
            }
        } else {
            if (LanguagePreferences(this@MapViewActivity).Language().equals("En", ignoreCase = true)) {
                Toast.makeText(this@MapViewActivity,
                    "Location not supported in this device",
                    Toast.LENGTH_SHORT
                ).show()
            } else {
                Toast.makeText(this@MapViewActivity,
                    "تم رفض الموقع، لا يمكن إظهار المتاجر القريبة",
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    /**
     * Reads the Places API key from the manifest meta-data and initializes the Places SDK. It then
     * builds placeAdapter, whose pick callback keeps the prediction's text in pickedLocation, puts
     * its primary text in the search box and hides the list. Exceptions here are swallowed.
     */
    private fun init() {
        try{
            val applicationInfo = packageManager.getApplicationInfo(
                this@MapViewActivity.packageName, PackageManager.GET_META_DATA
            )
            val apiKey = applicationInfo.metaData.getString("com.google.android.geo.API_KEY")

            // Initialize the SDK
            if (!Places.isInitialized()) {
                Places.initialize(this, apiKey!!)
            }
            // Create a new PlacesClient instance
            Places.createClient(this)

            placeAdapter = PlacesResult_AddAddress_Adapter(
                this@MapViewActivity, this@MapViewActivity
            ) { b ->
                pickedLocation = b.toString()
                ed_search!!.setText(b.getPrimaryText(null).toString())
                places_list!!.visibility = View.GONE
            }
            places_list!!.layoutManager = LinearLayoutManager(this@MapViewActivity)
            places_list!!.adapter = placeAdapter
        }
        catch (nfe: Exception) {}

    }

    /**
     * Hides the soft keyboard using the focused view's window token. With no focused view, the !!
     * throws and the catch turns the call into a no-op.
     */
    fun hideKeyboard(activity: Activity) {
        try {
            var view = activity.currentFocus
            val inputMethodManager = activity.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.hideSoftInputFromWindow(view!!.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        } catch (ignored: java.lang.Exception) {
        }
    }

    /**
     * Asks the input method manager to show the keyboard for the focused view, passing null when
     * nothing has focus.
     */
    private fun showKeyboard(activity: Activity) {
        val view = activity.currentFocus
        val inputMethodManager = activity.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }

    /**
     * Insert payload, filled by insertSearchLocation and read by prepareSearchLocationJson.
     */
    var PlaceId = ""

    var str_search_place = ""

    var str_search_Address = ""

    var str_lat = ""

    var str_long = ""

    /**
     * Chooses the request kind in prepareSearchLocationJson: 1 adds the payload fields, 2 sends
     * only the flag. The value persists, so serviceCall repeats whichever kind was set last.
     */
    var flagId: Int = 2 //1 for Add, 2- view
    /**
     * Records a chosen place as a search location. It stores the place texts and id, takes the
     * coordinates as strings from Constants.addAddressManualLat and addAddressManualLong, and
     * switches flagId to 1. It then sends the request when online and toasts a connection error
     * otherwise.
     */
    fun insertSearchLocation(primary: String, sub_primary: String, placeId: String) {
        flagId = 1
        str_search_place = primary
        str_search_Address = sub_primary
        str_lat = Constants.addAddressManualLat
        str_long = Constants.addAddressManualLong
        PlaceId = placeId
        if (!NetworkUtil.getConnectivityStatusString(this@MapViewActivity)
                .equals("Not connected to Internet", ignoreCase = true)
        ) {
            SearchLocationApi().execute()
        } else {
            if (LanguagePreferences(this@MapViewActivity).Language()
                    .equals("En", ignoreCase = true)
            ) {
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


    /**
     * Sends the search-location request. The JSON body is built on the main thread in
     * onPreExecute, so flagId and the payload fields must be set before execute. doInBackground
     * only enqueues the Retrofit call, and the reply goes to MapViewSearchLocationCallback
     * together with this task.
     */
    inner class SearchLocationApi : AsyncTask<String?, Int?, String?>() {
        var customDialog: androidx.appcompat.app.AlertDialog? = null
        var inputStr: String? = null

        /**
         * Shows a non-cancelable progress dialog at 45% of the screen width, for example 486 px on
         * a 1080 px display. The window background is transparent, so only the inflated layout is
         * visible.
         */
        override fun onPreExecute() {
            super.onPreExecute()
            inputStr = prepareSearchLocationJson()
            val alertDialogBuilder = androidx.appcompat.app.AlertDialog.Builder(this@MapViewActivity)
            val inflater = layoutInflater
            val dialogView = if (LanguagePreferences(this@MapViewActivity).Language() == "En") {
                inflater.inflate(R.layout.progress_bar_alert, null)
            } else {
                inflater.inflate(R.layout.progress_bar_alert_ar, null)
            }
            alertDialogBuilder.setView(dialogView)
            alertDialogBuilder.setCancelable(false)
            customDialog = alertDialogBuilder.create()
            try {
                // show can throw BadTokenException when the activity window cannot host the
                // dialog; the error is logged and setup continues.
                customDialog!!.show()
            } catch (e: WindowManager.BadTokenException) {
                Log.e("WindowManagerBad ", e.toString())
            }
            val layoutParan =
                WindowManager.LayoutParams()

            //copy current dialog value to the new layout parameter
            val window = customDialog!!.window!!
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            layoutParan.copyFrom(window.attributes)

            //set customized width and height
            val display =
                this@MapViewActivity.windowManager.defaultDisplay
            val size = Point()
            display.getSize(size)
            layoutParan.width = (size.x * 0.45).toInt()
            layoutParan.height = WindowManager.LayoutParams.WRAP_CONTENT
            window.attributes = layoutParan
        }

        override fun doInBackground(vararg params: String?): String? {
            val apii = ApiClient.client!!.create(
                APIInterface::class.java
            )
            val call = apii.getSearchLocation(
                inputStr!!.toRequestBody("application/json".toMediaTypeOrNull())
            )
            // The response is handled by MapViewSearchLocationCallback.
            call!!.enqueue(MapViewSearchLocationCallback(this@MapViewActivity, this))
            // enqueue returns at once and onPostExecute is not overridden, so nothing inside this
            // task closes customDialog. The task itself is handed to the callback along with the
            // activity.
            return null
        }
    }


    /**
     * Resends SearchLocationApi with the current flagId and payload when online; otherwise it
     * toasts the connection error in the current language.
     */
    fun serviceCall() {
        if (!NetworkUtil.getConnectivityStatusString(this@MapViewActivity)
                .equals("Not connected to Internet", ignoreCase = true)
        ) {
            SearchLocationApi().execute()
        } else {
            if (LanguagePreferences(this@MapViewActivity).Language()
                    .equals("En", ignoreCase = true)
            ) {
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

    /***************** Search Locaton ******************************/

    private fun prepareSearchLocationJson(): String {
        // Builds the SearchLocationApi body. FlagId and RequestBy 2 are always included. PlaceId,
        // SearchName, SearchAddress, Latitude and Longitude are added only when flagId is 1. On a
        // JSONException the error is printed and whatever was added so far is returned.
        val jsonObject = JSONObject()
        try {
            jsonObject.put("FlagId", flagId)
            if (flagId == 1) {
                jsonObject.put("PlaceId", PlaceId)
                jsonObject.put("SearchName", str_search_place)
                jsonObject.put("SearchAddress", str_search_Address)
                jsonObject.put("Latitude", str_lat)
                jsonObject.put("Longitude", str_long)
            }
            jsonObject.put("RequestBy", 2)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        Log.i(TAG, "prepareSearchLocationJson: $jsonObject")
        return jsonObject.toString()
    }

    /***************** Refresh Token ******************************/

    private fun prepareRefreshTokenJson(): String {
        // The refresh body is an empty JSON object; RefreshTokenApi passes the token itself as a
        // separate argument.
        val jsonObject = JSONObject()
        Log.i(TAG, "prepareRefreshTokenJson: $jsonObject")
        return jsonObject.toString()
    }

    /**
     * Moves the camera to the manual coordinates in Constants when addAddressManualLoc is set.
     * With search_bool true, it closes the result list first. The camera move then triggers the
     * listener from onMapReady, which replaces lat and longi with the converted camera target and
     * geocodes it.
     */
    fun placesMapMarker(search_bool: Boolean) {
        if (search_bool) {
            if (places_list!!.visibility == View.VISIBLE) {
                places_list!!.visibility = View.GONE
                img_list_cancel!!.setImageDrawable(resources.getDrawable(R.drawable.add_address_list))
            }
        }
        try {
            if (Constants.addAddressManualLoc) {
                lat = Constants.addAddressManualLat.toDouble()
                longi = Constants.addAddressManualLong.toDouble()
                val sydney = LatLng(lat!!, longi!!)
                mMap!!.moveCamera(CameraUpdateFactory.newLatLng(sydney))
                mMap!!.animateCamera(CameraUpdateFactory.zoomTo(15f))
            }
        } catch (ignored: java.lang.Exception) {
        }
    }




    /**
     * Stores the map and starts it in hybrid mode. Without coarse permission, it places the camera
     * at the stored manual coordinates or a fixed fallback; with it, the device position comes
     * through gPSCoordinates. It then repositions locationButton and installs the camera listener
     * that drives address lookup.
     */
    override fun onMapReady(googleMap: GoogleMap) {
        try {
            mMap = googleMap
            mMap!!.setMapType(GoogleMap.MAP_TYPE_HYBRID)
            mMap!!.animateCamera(CameraUpdateFactory.zoomTo(15f))
            // Only coarse permission is tested here, through canAccessLocation.
            if (!canAccessLocation()) {
                if (Constants.manualloc) {
                    lat = Constants.manual_lat.toDouble()
                    longi = Constants.manual_long.toDouble()
                    val sydney = LatLng(lat!!, longi!!)
                    mMap!!.moveCamera(CameraUpdateFactory.newLatLng(sydney))
                    mMap!!.animateCamera(CameraUpdateFactory.zoomTo(15f))
                } else {
                    // Fixed fallback point, shown at zoom 8, which is wider than the zoom 15 used
                    // for known positions.
                    lat = 23.885942
                    longi = 45.079162
                    val sydney = LatLng(lat!!, longi!!)
                    mMap!!.moveCamera(CameraUpdateFactory.newLatLng(sydney))
                    mMap!!.animateCamera(CameraUpdateFactory.zoomTo(8f))
                }
            } else {
                // gPSCoordinates is a property whose getter does the work, so simply reading it
                // runs the GPS lookup.
                gPSCoordinates
            }
            // Finds the view with id 2 inside the parent of the view with id 1 in the map
            // fragment's view. It then pins that view to the parent's bottom with 30 px right and
            // bottom margins. This runs before the camera listener is set, so a failure here also
            // leaves the listener unset.
            val locationButton = (mapFragment!!.getView()!!
                .findViewById<View>(Integer.parseInt("1")).parent as View).findViewById<View>(
                Integer.parseInt(
                    "2"
                )
            )
            val rlp = locationButton.layoutParams as RelativeLayout.LayoutParams
            // position on right bottom
            rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0)
            rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE)
            rlp.setMargins(0, 0, 30, 30)
            // Runs after each camera move. The target goes through
            // Constants.convertGPSCoodinatesDouble into lat and longi and is sent unconverted to
            // FetchAddressIntentService, so the label and the saved point follow the map centre.
            mMap!!.setOnCameraChangeListener(GoogleMap.OnCameraChangeListener { cameraPosition: CameraPosition ->
                try {
                    val target = cameraPosition.target
                    val loc = Location("")
                    loc.setLatitude(target.latitude)
                    loc.setLongitude(target.longitude)
                    lat = Constants.convertGPSCoodinatesDouble(target.latitude)
                    longi = Constants.convertGPSCoodinatesDouble(target.longitude)
                    startIntentService(loc)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            })
            if (ActivityCompat.checkSelfPermission(
                    this,
                    Manifest.permission.ACCESS_FINE_LOCATION
                ) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(
                    this,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                return
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * A getter with side effects. It creates a GPSTracker and enables the my-location layer when
     * either location permission is granted. If the tracker can get a location, it centres the map
     * at zoom 15 and stores the tracker's raw coordinates; otherwise it shows the tracker's
     * settings alert. Without either permission it returns before using the tracker.
     */
    val gPSCoordinates: Unit
        get() {
            gps = GPSTracker(this@MapViewActivity)
            try {
                if (ActivityCompat.checkSelfPermission(
                        this,
                        Manifest.permission.ACCESS_FINE_LOCATION
                    ) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(
                        this,
                        Manifest.permission.ACCESS_COARSE_LOCATION
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                    return
                }
                mMap!!.setMyLocationEnabled(true)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            if (gps != null) {
                if (gps!!.canGetLocation()) {
                    // changeMap stores converted coordinates and starts geocoding. The next two
                    // lines then overwrite lat and longi with the tracker's unconverted values.
                    changeMap(gps!!.location1!!)
                    lat = gps!!.latitude
                    longi = gps!!.longitude
                    val sydney = LatLng(lat!!, longi!!)
                    mMap!!.moveCamera(CameraUpdateFactory.newLatLng(sydney))
                    mMap!!.animateCamera(CameraUpdateFactory.zoomTo(15f))
                } else {
                    gps!!.showSettingsAlert()
                }
            }
        }

    /**
     * Coarse permission alone counts as location access for onMapReady and
     * onRequestPermissionsResult.
     */
    private fun canAccessLocation(): Boolean {
        return hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
    }

    private fun canAccessLocation1(): Boolean {
        return hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)
    }

    private fun hasPermission(perm: String): Boolean {
        return ActivityCompat.checkSelfPermission(this, perm) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Only LOCATION_REQUEST is handled. If coarse permission is now granted, the GPS lookup runs
     * again; otherwise a long toast says nearby stores cannot be shown.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            LOCATION_REQUEST -> if (canAccessLocation()) {
                gPSCoordinates
            } else {
                if (LanguagePreferences(this@MapViewActivity).Language()
                        .equals("En", ignoreCase = true)
                ) {
                    Toast.makeText(
                        this@MapViewActivity,
                        "Location permission denied, Unable to show nearby stores",
                        Toast.LENGTH_LONG
                    ).show()
                } else {
                    Toast.makeText(this@MapViewActivity,
                        "خطأ في الموقع لايمكن عرض المتجر",
                        Toast.LENGTH_LONG
                    ).show()
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onStop() {
        super.onStop()
    }

    companion object {
        private const val INITIAL_REQUEST = 1337
        /**
         * Request code matched in onRequestPermissionsResult.
         */
        private const val LOCATION_REQUEST = 3
        private val LOCATION_PERMS =
            arrayOf(
                Manifest.permission.ACCESS_FINE_LOCATION
            )
        /**
         * Passed to the Play services error dialog in checkPlayServices.
         */
        private const val PLAY_SERVICES_RESOLUTION_REQUEST = 9000
        /**
         * Used by openAutocompleteActivity and matched in onActivityResult.
         */
        private const val REQUEST_CODE_AUTOCOMPLETE = 1
        private const val TAG = "TAG"
        /**
         * Reads the stream line by line and joins the lines with no separator, so "a\nb" becomes
         * "ab". The input stream is closed at the end.
         */
        @Throws(IOException::class)
        private fun convertInputStreamToString(inputStream: InputStream): String {
            val bufferedReader = BufferedReader(InputStreamReader(inputStream))
            var result = ""
            while (true) {
                val line = bufferedReader.readLine() ?: break
                result += line
            }
            inputStream.close()
            return result
        }
    }

    /**
     * Returns true only when Play services report SUCCESS. For a user-recoverable error it also
     * shows the platform's error dialog before returning false.
     */
    private fun checkPlayServices(): Boolean {
        val result = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this@MapViewActivity)
        return if (result != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(result)) {
                val dialog = GooglePlayServicesUtil.getErrorDialog(
                    result,
                    this@MapViewActivity,
                    PLAY_SERVICES_RESOLUTION_REQUEST
                )
                dialog!!.show()
            }
            false
        } else {
            true
        }
    }



    /**
     * Centres the map on the location at zoom 15, turns on the my-location layer and button,
     * stores the converted coordinates and starts geocoding. It returns silently without either
     * location permission, and it toasts when the map is not ready.
     */
    private fun changeMap(location: Location) {
        if (ActivityCompat.checkSelfPermission(
                this@MapViewActivity,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(
                this@MapViewActivity,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            return
        }
        if (mMap != null) {

            // check if map is created successfully or not
            mMap!!.getUiSettings().setZoomControlsEnabled(false)
            val sydney = LatLng(location.latitude, location.longitude)
            val cameraPosition = CameraPosition.Builder().target(sydney).zoom(15f).build()

            mMap!!.setMyLocationEnabled(true)
            mMap!!.getUiSettings().setMyLocationButtonEnabled(true)
            mMap!!.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition))
            lat = Constants.convertGPSCoodinatesDouble(location.latitude)
            longi = Constants.convertGPSCoodinatesDouble(location.longitude)
            startIntentService(location)
        } else {
            if (LanguagePreferences(this@MapViewActivity).Language() == "En") {
                Toast.makeText(
                    applicationContext,
                    resources.getString(R.string.sorry_unable_to_create),
                    Toast.LENGTH_SHORT
                ).show()
            } else {
                Toast.makeText(
                    applicationContext,
                    resources.getString(R.string.sorry_unable_to_create_ar),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }



    /**
     * Receives FetchAddressIntentService replies; the bundle keys must match the ones the service
     * writes. resultCode is not checked, so whatever text arrives under the street key is
     * displayed.
     */
    inner class AddressResultReceiver internal constructor(handler: Handler?) :
        ResultReceiver(handler) {

        override fun onReceiveResult(resultCode: Int, resultData: Bundle) {
            // Display the address string
            // or an error message sent from the intent service.
            mAddressOutput = resultData.getString("com.cs.bakeryco..RESULT_DATA_KEY")
            mAreaOutput = resultData.getString("com.cs.bakeryco..LOCATION_DATA_AREA")
            mCityOutput = resultData.getString("com.cs.bakeryco..LOCATION_DATA_CITY")
            mStateOutput = resultData.getString("com.cs.bakeryco..LOCATION_DATA_STREET")
            Log.d(TAG, "onReceiveResult: $mStateOutput")
            displayAddressOutput()
        }
    }


    /**
     * Puts the street text on the address label and into Constants.str_address. Any exception is
     * printed and ignored.
     */
    protected fun displayAddressOutput() {
        try {
            if (mStateOutput != null) Log.i(TAG, "displayAddressOutput: $mStateOutput")
            mLocationAddress!!.text = mStateOutput
            Constants.str_address = "${mStateOutput}"
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Starts FetchAddressIntentService with the receiver and the location under the extra keys the
     * service reads. Each camera move or GPS fix starts a new lookup.
     */
    protected fun startIntentService(mLocation: Location) {
        val intent = Intent(this@MapViewActivity, FetchAddressIntentService::class.java)
        Log.d(TAG, "startIntentService: $mResultReceiver")
        intent.putExtra("com.cs.bakeryco..RECEIVER", mResultReceiver)
        intent.putExtra("com.cs.bakeryco..LOCATION_DATA_EXTRA", mLocation)
        startService(intent)
    }

    /**
     * Opens the Places autocomplete screen with REQUEST_CODE_AUTOCOMPLETE. A repairable Play
     * services problem shows the error dialog; a non-recoverable one shows a short toast with the
     * error text.
     */
    private fun openAutocompleteActivity() {
        Log.d(TAG, "openAutocompleteActivity: ")
        try {
            Log.d(TAG, "openAutocompleteActivity: ")

            // The autocomplete activity requires Google Play Services to be available. The intent
            // builder checks this and throws an exception if it is not the case.
            val intent = PlaceAutocomplete.IntentBuilder(1)
                .build(this@MapViewActivity)
            startActivityForResult(intent, REQUEST_CODE_AUTOCOMPLETE)
        } catch (e: GooglePlayServicesRepairableException) {
            // Indicates that Google Play Services is either not installed or not up to date. Prompt
            // the user to correct the issue.
            e.printStackTrace()
            val apiAvailability = GoogleApiAvailability.getInstance()
            val dialog =
                apiAvailability.getErrorDialog(this@MapViewActivity, e.connectionStatusCode, 0)
            dialog!!.show()
            Log.i(TAG, "openAutocompleteActivity1: ")
        } catch (e: GooglePlayServicesNotAvailableException) {
            // Indicates that Google Play Services is not available and the problem is not easily
            // resolvable.
            val message = "Google Play Services is not available: " +
                    GoogleApiAvailability.getInstance().getErrorString(e.errorCode)
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Called after the autocomplete activity has finished to return its result.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Check that the result was from the autocomplete widget.
        Log.i(TAG, "onActivityResult: ")
        // A successful autocomplete pick animates the camera to the place at zoom 15. The
        // resulting camera move updates lat, longi and the address through the listener from
        // onMapReady. Without either location permission, it returns before moving the camera.
        if (requestCode == REQUEST_CODE_AUTOCOMPLETE) {
            if (resultCode == AppCompatActivity.RESULT_OK) {
                Log.i(TAG, "RESULT_OK: ")
                var place = PlaceAutocomplete.getPlace(context, data)
                val cameraPosition =
                    CameraPosition.Builder().target(place.latLng).zoom(15f).build()
                if (ActivityCompat.checkSelfPermission(
                        this,
                        Manifest.permission.ACCESS_FINE_LOCATION
                    ) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(
                        this,
                        Manifest.permission.ACCESS_COARSE_LOCATION
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                    return
                }
                mMap!!.setMyLocationEnabled(true)
                mMap!!.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition))
            }
        } else if (resultCode == PlaceAutocomplete.RESULT_ERROR) {
            PlaceAutocomplete.getStatus(context, data)
        }
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Follows the same pattern as SearchLocationApi: a progress dialog in onPreExecute, then an
     * enqueued call with the stored refresh token and an empty JSON body. The reply goes to
     * MapViewRefreshTokenCallback. Here the whole dialog setup sits inside a try, so a failure
     * there only skips the dialog.
     */
    inner class RefreshTokenApi() : AsyncTask<String?, Int?, String?>() {
        var customDialog: androidx.appcompat.app.AlertDialog? = null
        var inputStr: String? = null

        override fun onPreExecute() {
            super.onPreExecute()
            inputStr = prepareRefreshTokenJson()
            try {
                // The builder is made from context, which onCreate sets; the !! below would throw
                // if it were null, and the surrounding try absorbs that.
                val alertDialogBuilder = this@MapViewActivity.context?.let {
                    androidx.appcompat.app.AlertDialog.Builder(it)
                }
                val inflater = layoutInflater
                val dialogView = if (LanguagePreferences(this@MapViewActivity).Language() == "En") {
                    inflater.inflate(R.layout.progress_bar_alert, null)
                } else {
                    inflater.inflate(R.layout.progress_bar_alert_ar, null)
                }
                alertDialogBuilder!!.setView(dialogView)
                alertDialogBuilder.setCancelable(false)
                customDialog = alertDialogBuilder.create()
                try {
                    customDialog!!.show()
                } catch (e: WindowManager.BadTokenException) {
                    Log.e("WindowManagerBad ", e.toString())
                }
                val layoutParan = WindowManager.LayoutParams()

                //copy current dialog value to the new layout parameter
                val window = customDialog!!.window!!
                window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                layoutParan.copyFrom(window.attributes)

                //set customized width and height
                val display = this@MapViewActivity.windowManager.defaultDisplay
                val size = Point()
                display.getSize(size)
                layoutParan.width = (size.x * 0.45).toInt()
                layoutParan.height = WindowManager.LayoutParams.WRAP_CONTENT
                window.attributes = layoutParan
            } catch (ignored: java.lang.Exception) {
            }
        }

        override fun doInBackground(vararg params: String?): String? {

            val apii = ApiClient.client!!.create(APIInterface::class.java)
            val call = apii.getRefreshToken(
                UserPreferences(this@MapViewActivity).refreshToken()!!,
                inputStr!!.toRequestBody("application/json".toMediaTypeOrNull())
            )
            // The call is only enqueued, so doInBackground returns null immediately, and the
            // callback receives both the activity and this task.
            call!!.enqueue(MapViewRefreshTokenCallback(this@MapViewActivity, this))
            return null
        }
    }

}
