/*
 * Lets the user choose an address by panning a map. Each camera move stores the map centre in
 * lat/longi and starts FetchAddressIntentService, and AddressResultReceiver writes the returned
 * street text into mLocationAddress. onCreate reads the intent extras, wires the search box,
 * map-type toggles and confirm button, sends a SearchLocationApi request, and asks for the map
 * asynchronously. onMapReady then centres the map on GPS, a stored manual location or fixed
 * fallback coordinates. Confirm copies the point and address into Constants, checks the distance
 * to an optional store, and either finishes or opens AddAddressNewActivity with the collected
 * extras.
 */
package com.cs.bakeryco.Activities

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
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
import android.widget.TextView.OnEditorActionListener
import android.widget.Toast

import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.cs.bakeryco.Adapters.AddAddressSearchLocationAdapter
import com.cs.bakeryco.Adapters.PlacesResult_AddAddress_Adapter
import com.cs.bakeryco.Constants
import com.cs.bakeryco.KeyboardVisibilityEvent.KeyboardVisibilityEvent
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
import java.util.ArrayList

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody

import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MapViewNewActivity : AppCompatActivity(), OnMapReadyCallback {

    /**
     * Assigned to this activity in onCreate and used wherever a Context is needed for language
     * checks, toasts and dialog builders.
     */
    var context: Context? = null
    var gps: GPSTracker? = null
    /**
     * Null until onMapReady runs; listeners that touch it use !! inside try blocks, so taps before
     * the map is ready fail quietly.
     */
    private var mMap: GoogleMap? = null
    private var mConfirmLocation: Button? = null
    private var mGoogleApiClient: GoogleApiClient? = null
    /**
     * Holds the street text from reverse geocoding; confirm refuses to continue while it is empty.
     */
    lateinit var mLocationAddress: TextView
    private var strAddressType: String? = null
    var mapFragment: SupportMapFragment? = null
    lateinit var img_search: ImageView
    lateinit var txt_satellite: TextView
    lateinit var txt_default: TextView
    lateinit var ed_search: EditText
    lateinit var edit_layout: RelativeLayout
    private var backButton1: ImageView? = null
    lateinit var main_layout: RelativeLayout
    lateinit var add: TextView
    lateinit var confirm_address: TextView
    lateinit var places_list: RecyclerView
    /**
     * Last map centre chosen by the camera listener, changeMap or getGPSCoordinates; stays null
     * until one of them runs, and confirm copies it to Constants only when it is non-null.
     */
    var lat:Double? = null
    var longi:Double? = null
    /**
     * Passed through unchanged to AddAddressNewActivity together with pos and edit, so that screen
     * can work on the same entry.
     */
    var addresslist: ArrayList<AddressList.dateEntry> = ArrayList()
    var pos = 0
    var userPrefs: SharedPreferences? = null
    var LanguagePrefs: SharedPreferences? = null
    /**
     * Empty when no store coordinates were supplied; confirm treats that, or a value parsing to
     * 0.0, as "no distance check".
     */
    var str_store_lat = ""
    var str_store_long = ""
    var edit = false
    /**
     * When true, confirm just finishes instead of opening AddAddressNewActivity.
     */
    var addressUpdate = false
    var language: String? = null
    lateinit var searchLocAdapter: AddAddressSearchLocationAdapter
    var pickedLocation = ""
    var satellite = true
    /**
     * Selects the request body built by prepareSearchLocationJson: 2 sends only the flag and
     * requester, 1 adds the place fields below. It stays 1 after insertSearchLocation, so later
     * serviceCall requests reuse that body.
     */
    var flagId = 2
    /**
     * These five values are sent only when flagId is 1 and are filled by insertSearchLocation.
     */
    var PlaceId = ""
    var str_search_place = ""
    var str_search_Address = ""
    var str_lat = ""
    var str_long = ""
    /**
     * Checked for non-empty before searchLocAdapter is attached to places_list, because that
     * adapter is lateinit and this activity never assigns it.
     */
    var searchLocationsLists = ArrayList<SearchLocationsList.DataEntity>()
    /**
     * Built in init; it filters place predictions for the text typed into ed_search.
     */
    lateinit var placeAdapter: PlacesResult_AddAddress_Adapter
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Any language value other than "En" picks the Arabic layout, and the same test picks the
        // text and drawables throughout the class.
        if (LanguagePreferences(this@MapViewNewActivity).Language().equals("En")) {
            setContentView(R.layout.activity_map_view_new)
        } else {
            setContentView(R.layout.activity_map_view_new_ar)
        }
        // The insets listener pads main_layout by the system bar insets, so content drawn edge to
        // edge stays clear of the status and navigation bars.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main_layout)) { v, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
            insets
        }
        enableEdgeToEdge()
        try {
            // A missing extra makes !! throw; the empty catch then leaves both strings empty,
            // which turns off the store distance check.
            str_store_lat = intent.getStringExtra("store_lat")!!
            str_store_long = intent.getStringExtra("store_long")!!
        } catch (e: Exception) {
        }
        try {
            edit = intent.getBooleanExtra("edit", false)
            // With no list extra the cast of null throws, and the catch resets edit to false even
            // if it was already read as true; pos keeps 0.
            addresslist = intent.getSerializableExtra("addresslist") as ArrayList<AddressList.dateEntry>
            pos = intent.getIntExtra("pos", 0)
        } catch (e: Exception) {
            addresslist.clear()
            edit = false
        }

        try {
            addressUpdate = intent.getBooleanExtra("addressUpdate", false)
        } catch (e: Exception) {
            addressUpdate = false
        }
        context = this
        // Used only for getMapAsync below, which leads to onMapReady.
        mapFragment = supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment?
        main_layout = findViewById(R.id.main_layout)
        img_search = findViewById(R.id.img_search)
        mLocationAddress = findViewById(R.id.location)
        backButton1 = findViewById(R.id.back_btn)
        edit_layout = findViewById(R.id.edit_layout)
        places_list = findViewById(R.id.places_list)
        ed_search = findViewById(R.id.ed_search)
        txt_satellite = findViewById(R.id.satellite)
        txt_default = findViewById(R.id.txt_default)
        add = findViewById(R.id.add)
        confirm_address = findViewById(R.id.confirm_address)
        // The title reads "edit" or "add" address, in English or Arabic, depending on edit and the
        // language preference.
        if (edit) {
            if (LanguagePreferences(context).Language().equals("En")) {
                add.setText("" + getResources().getString(R.string.edit_address))
            } else {
                add.setText("" + getResources().getString(R.string.edit_address_ar))
            }
        } else {
            if (LanguagePreferences(context).Language().equals("En")) {
                add.setText("" + getResources().getString(R.string.add_address))
            } else {
                add.setText("" + getResources().getString(R.string.add_address_ar))
            }
        }
        // The suggestion list follows the soft keyboard: shown with a cursor while the keyboard is
        // up, hidden when it goes down.
        KeyboardVisibilityEvent.setEventListener(this) { isVisible ->
            if (isVisible){
                places_list.visibility = View.VISIBLE
                ed_search.isCursorVisible = true
            } else {
                places_list.visibility = View.GONE
                ed_search.isCursorVisible = false
            }
        }
        // Clearing the text swaps saved search locations back into the list; typing hides the list
        // until a search is triggered.
        ed_search.afterTextChanged {
            try {
                if (ed_search.text.toString().length == 0) {
                    places_list.visibility = View.VISIBLE
                    if (searchLocationsLists.size != 0)
                        places_list.adapter = searchLocAdapter
                } else {
                    places_list.visibility = View.GONE
                }
            } catch (e: Exception) {
            }
        }
        // A non-empty query runs the places filter and shows the results. An empty query swaps in
        // saved locations and hides the list. The keyboard is hidden in both cases.
        img_search.setOnClickListener {
            try {
                if (ed_search.text.toString().length > 0) {
                    placeAdapter!!.filter.filter(ed_search.text.toString())
                    places_list.adapter = placeAdapter
                    if (places_list.visibility == View.GONE) {
                        places_list.visibility = View.VISIBLE
                    }
                } else {
                    if (searchLocationsLists.size != 0)
                        places_list.adapter = searchLocAdapter
                    if (places_list.visibility == View.VISIBLE) {
                        places_list.visibility = View.GONE
                    }
                }
            } catch (e: Exception) {
            }
            hideKeyboard(this@MapViewNewActivity)
        }
        // Same branching as the search icon for the keyboard's search action; returning true
        // consumes that action, and any other action returns false so default handling runs.
        ed_search.setOnEditorActionListener(OnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                if (ed_search.text.toString().length > 0) {
                    placeAdapter!!.filter.filter(ed_search.text.toString())
                    places_list.adapter = placeAdapter
                    if (places_list.visibility == View.GONE) {
                        places_list.visibility = View.VISIBLE
                    }
                } else {
                    if (searchLocationsLists.size != 0)
                        places_list.adapter = searchLocAdapter
                    if (places_list.visibility == View.VISIBLE) {
                        places_list.visibility = View.GONE
                    }
                }
                hideKeyboard(this@MapViewNewActivity)
                return@OnEditorActionListener true
            }
            false
        })
        // Backgrounds mirror left and right for the Arabic layout so the selected segment sits on
        // the correct side; the map becomes hybrid.
        txt_satellite.setOnClickListener { v ->
            try {
                if (LanguagePreferences(this@MapViewNewActivity).Language().equals("En")) {
                    txt_satellite.setBackground(getResources().getDrawable(R.drawable.map_type_bg_left))
                    txt_default.setBackground(getResources().getDrawable(R.drawable.map_type_bg_unselected_right))
                } else {
                    txt_satellite.setBackground(getResources().getDrawable(R.drawable.map_type_bg_right))
                    txt_default.setBackground(getResources().getDrawable(R.drawable.map_type_bg_unselected_left))
                }
                txt_default.setTextColor(Color.parseColor("#FFFFFF"))
                txt_satellite.setTextColor(Color.parseColor("#000000"))
                mMap!!.setMapType(GoogleMap.MAP_TYPE_HYBRID)
            } catch (e: Exception) {
            }
        }
        // Inverse of the satellite toggle: default is highlighted in black text and the map
        // returns to the normal type.
        txt_default.setOnClickListener { v ->
            try {
                if (LanguagePreferences(this@MapViewNewActivity).Language().equals("En")) {
                    txt_satellite.setBackground(getResources().getDrawable(R.drawable.map_type_bg_unselected_left))
                    txt_default.setBackground(getResources().getDrawable(R.drawable.map_type_bg_right))
                } else {
                    txt_satellite.setBackground(getResources().getDrawable(R.drawable.map_type_bg_unselected_right))
                    txt_default.setBackground(getResources().getDrawable(R.drawable.map_type_bg_left))
                }
                txt_default.setTextColor(Color.parseColor("#000000"))
                txt_satellite.setTextColor(Color.parseColor("#FFFFFF"))
                mMap!!.setMapType(GoogleMap.MAP_TYPE_NORMAL)
            } catch (e: Exception) {
            }
        }
        edit_layout.setOnClickListener { v -> showKeyboard(this@MapViewNewActivity) }

        // Must run before any search so that placeAdapter exists when img_search or the IME action
        // uses it.
        init()
        // Forces the first request to be the plain list fetch with no place fields.
        flagId = 2
        // Connectivity is judged by comparing NetworkUtil's status text, so the request depends on
        // that exact wording.
        if (!NetworkUtil.getConnectivityStatusString(this)
                .equals("Not connected to Internet", ignoreCase = true)
        ) {
            SearchLocationApi().execute()
        } else {
            if (LanguagePreferences(context).Language().equals("En", ignoreCase = true)) {
                Toast.makeText(
                    getApplicationContext(),
                    R.string.str_connection_error,
                    Toast.LENGTH_SHORT
                ).show()
            } else {
                Toast.makeText(
                    getApplicationContext(),
                    R.string.str_connection_error_ar,
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
        backButton1!!.setOnClickListener { finish() }
        // The map arrives later through onMapReady; until then mMap is null.
        mapFragment!!.getMapAsync(this)
        // Example: store at 24.70/46.60 and a picked point about 5 km away gives distanceTo about
        // 5000 m, divided by 1000 is 5.0, which is at most 10, so the flow continues. At about 12
        // km the "too far" alert shows instead.
        confirm_address.setOnClickListener {
            try {
                var checkLat = 0.0
                var checkLong = 0.0
                // longi is set together with lat everywhere in this class, so checking lat alone
                // covers both.
                if (lat != null) {
                    Constants.setLat(lat!!)
                    Constants.setLong(longi!!)
                }
                if (!str_store_lat.equals("")) {
                    // An unparsable store coordinate throws NumberFormatException, which the outer
                    // catch only prints.
                    checkLat = str_store_lat.toDouble()
                    checkLong = str_store_long.toDouble()
                }
                if (!mLocationAddress.getText().toString().equals("")) {

                    Constants.setStr_address(mLocationAddress.getText().toString())
                    // Zero means no store check; the address is accepted wherever the pin is.
                    if (checkLat == 0.0) {
                        if (addressUpdate) {
                            finish()
                        } else {
                            val intent=Intent(this@MapViewNewActivity,AddAddressNewActivity::class.java)
                            intent.putExtra("addresslist", addresslist)
                            intent.putExtra("pos", pos)
                            intent.putExtra("edit", edit)
                            intent.putExtra("map", true)
                            // Forwards the current map type so the next screen can match the
                            // satellite or default choice.
                            intent.putExtra("map_type",mMap!!.getMapType())
                            startActivity(intent)
                            finish()
                        }
                    } else {
                        val deliverdistance=10
                        val locationA = Location("")
                        val locationB = Location("")

                        locationA.latitude = Constants.getLat()
                        locationA.longitude = Constants.getLong()

                        locationB.latitude = checkLat
                        locationB.longitude = checkLong
                        // distanceTo gives metres as a Float; dividing by 1000 compares kilometres
                        // with the literal 10 below.
                        val distance = locationA.distanceTo(locationB) / 1000
                        Log.i(TAG, "onClick: $distance")
                        Log.i(TAG, "storelat: $checkLat")
                        Log.i(TAG, "storelong: $checkLong")
                        Log.i(TAG, "user: $locationA")
                        Log.i(TAG,"deliverydistance: ${deliverdistance}")
                        if (distance <= 10) {
                            if (addressUpdate) {
                                finish()
                            } else {
                                val intent=Intent(this@MapViewNewActivity,AddAddressNewActivity::class.java)
                                intent.putExtra("store_lat", str_store_lat)
                                intent.putExtra("store_long", str_store_long)
                                intent.putExtra("addresslist", addresslist)
                                intent.putExtra("pos", pos)
                                intent.putExtra("edit", edit)
                                intent.putExtra("map", true)
                                intent.putExtra("map_type",mMap!!.getMapType())
                                startActivity(intent)
                                finish()
                            }
                        } else {
                            if (LanguagePreferences(context).Language().equals("En")) {
                                // The message is built into the call for both languages rather
                                // than read from string resources.
                                Constants.showOneButtonAlertDialog("The distance too far from store please select near store", resources.getString(R.string.app_name), resources.getString(R.string.ok),this@MapViewNewActivity)
                            } else {
                                Constants.showOneButtonAlertDialog("\u0627\u0644\u0645\u0633\u0627\u0641\u0629 \u0628\u0639\u064a\u062f\u0647 \u062c\u062f\u0627\u064b \u0639\u0646 \u0627\u0644\u0645\u0637\u0639\u0645. \u0627\u0644\u0631\u062c\u0627\u0621 \u0627\u062e\u062a\u064a\u0627\u0631 \u0645\u0637\u0639\u0645 \u0623\u0642\u0631\u0628", resources.getString(R.string.app_name_ar), resources.getString(R.string.ok_ar),this@MapViewNewActivity)
                            }
                        }
                    }
                } else {
                    if (LanguagePreferences(context).Language().equals("En")) {
                        Constants.showOneButtonAlertDialog(resources.getString(R.string.please_select_delivery_address), resources.getString(R.string.app_name), resources.getString(R.string.ok),this@MapViewNewActivity)
                    } else {
                        Constants.showOneButtonAlertDialog(resources.getString(R.string.please_select_delivery_address_ar), resources.getString(R.string.app_name_ar), resources.getString(R.string.ok_ar),this@MapViewNewActivity)
                    }
                }
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }

        // Every startIntentService call sends this receiver. The no-argument Handler binds to the
        // main thread's looper here, so onReceiveResult runs on the UI thread and may set the
        // label.
        mResultReceiver = AddressResultReceiver(Handler())

        // Check that Google Play services is available
        if (checkPlayServices()) {
           if (!Constants.isLocationEnabled(this)){
                //Activate location
                var dialog: AlertDialog? = null
                val builder = AlertDialog.Builder(this)
                val inflater1 = layoutInflater
                var dialogView: View? =null
                if (LanguagePreferences(this).Language().equals("En")){
                    dialogView = inflater1.inflate(R.layout.alert_dialog, null)
                } else {
                    dialogView = inflater1.inflate(R.layout.alert_dialog_ar, null)
                }

                builder.setView(dialogView)
                // The dialog cannot be dismissed by back or an outside tap, so the user must pick
                // one of the two buttons.
                builder.setCancelable(false)

                val desc = dialogView!!.findViewById<TextView>(R.id.desc)
                val pos_btn = dialogView!!.findViewById<TextView>(R.id.pos_btn)
                val ngt_btn = dialogView!!.findViewById<TextView>(R.id.ngt_btn)
                val vert_line = dialogView!!.findViewById<View>(R.id.vert_line)
                if (LanguagePreferences(context).Language().equals("En", ignoreCase = true)){
                    pos_btn.setText("Open location settings")
                    ngt_btn.setText("Cancel")
                    desc.text = "Location not enabled!"
                } else {
                    pos_btn.setText("افتح ضبط الموقع")
                    ngt_btn.setText("\u0627\u0644\u063a\u0627\u0621")
                    desc.text = "افتح ضبط الموقع"
                }

                pos_btn.setOnClickListener {
                    // Opens the system location settings screen; the dialog closes whether or not
                    // the user turns location on.
                    startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
                    dialog!!.dismiss()
                }

                ngt_btn.setOnClickListener {
                    dialog!!.dismiss()
                }

                dialog = builder.create()
                dialog!!.show()

                // Window attributes are changed only after show(), since the window exists from
                // then on. Example: a 1080 px wide screen gives 1080 × 0.85 = 918 px.
                val lp = WindowManager.LayoutParams()
                val window = dialog!!.window
                lp.copyFrom(window!!.attributes)
                // Size the dialog relative to the screen width
                val display = windowManager.defaultDisplay
                val size = Point()
                display.getSize(size)
                val screenWidth = size.x
                val d = screenWidth * 0.85
                lp.width = d.toInt()
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT
                window.attributes = lp
            }
        } else {
            // Reached when checkPlayServices returns false; any recovery dialog has already been
            // shown by that check.
            if (LanguagePreferences(context).Language().equals("En", ignoreCase = true)) {
                Toast.makeText(context, "Location not supported in this device", Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(context, "تم رفض الموقع، لا يمكن إظهار المتاجر القريبة", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Reads the maps API key from the app's manifest meta-data, initialises Places once per
     * process, and builds placeAdapter. Any exception, such as missing meta-data, skips the rest
     * silently.
     */
    private fun init() {
        try {
            val ai = this.packageManager.getApplicationInfo(
                this.packageName,
                PackageManager.GET_META_DATA
            )
            val key = ai.metaData.getString("com.google.android.geo.API_KEY")

            if (!Places.isInitialized()) { Places.initialize(this, key!!) }

            Places.createClient(this)

            // Choosing a prediction records its full text, puts the primary text into the search
            // box, and hides the list.
            placeAdapter = PlacesResult_AddAddress_Adapter(this, this) { item ->
                pickedLocation = item.toString()
                ed_search.setText(item.getPrimaryText(null).toString())
                places_list.visibility = View.GONE
            }

            places_list.layoutManager = LinearLayoutManager(this)
            places_list.adapter = placeAdapter
        } catch (e: java.lang.Exception) {
        }
    }

    /**
     * Sends a flagId 1 request for the chosen place. Its coordinates come from Constants' manual
     * add-address values, not from the current map centre. flagId is not reset afterwards.
     */
    fun insertSearchLocation(
        primary: String,
        sub_primary: String,
        placeId: String
    ) {
        flagId = 1
        str_search_place = primary
        str_search_Address = sub_primary
        str_lat = Constants.getAddAddressManualLat()
        str_long = Constants.getAddAddressManualLong()
        PlaceId = placeId
        if (!NetworkUtil.getConnectivityStatusString(this)
                .equals("Not connected to Internet", ignoreCase = true)
        ) {
            SearchLocationApi().execute()
        } else {
            if (LanguagePreferences(context).Language().equals("En", ignoreCase = true)) {
                Toast.makeText(
                    getApplicationContext(),
                    R.string.str_connection_error,
                    Toast.LENGTH_SHORT
                ).show()
            } else {
                Toast.makeText(
                    getApplicationContext(),
                    R.string.str_connection_error_ar,
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    /**
     * Uses the focused view's window token; with no focused view the !! throws and the catch makes
     * the call a no-op.
     */
    fun hideKeyboard(activity: Activity) {
        try {
            val currentFocusedView = activity.currentFocus
            val inputManager =
                activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputManager.hideSoftInputFromWindow(
                currentFocusedView!!.windowToken,
                InputMethodManager.HIDE_NOT_ALWAYS
            )
        } catch (e: java.lang.Exception) {
        }
    }

    /**
     * SHOW_IMPLICIT asks for the keyboard without forcing it, and the request goes to whichever
     * view has focus.
     */
    private fun showKeyboard(activity: Activity) {
        val currentFocusedView = activity.currentFocus
        val inputManager =
            activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputManager.showSoftInput(currentFocusedView, InputMethodManager.SHOW_IMPLICIT)
    }

    /**
     * Example: flagId 2 gives {"FlagId":2,"RequestBy":2}. flagId 1 also adds PlaceId, SearchName,
     * SearchAddress and Latitude/Longitude, the last two as strings.
     */
    private fun prepareSearchLocationJson(): String {
        val parent = JSONObject()
        try {
            parent.put("FlagId", flagId)
            if (flagId == 1) {
                parent.put("PlaceId", PlaceId)
                parent.put("SearchName", str_search_place)
                parent.put("SearchAddress", str_search_Address)
                parent.put("Latitude", str_lat)
                parent.put("Longitude", str_long)
            }
            parent.put("RequestBy", 2)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        Log.i(TAG, "prepareSearchLocationJson: $parent")
        return parent.toString()
    }

    /**
     * Returns an empty JSON object "{}"; the refresh token itself is sent as a separate argument
     * in RefreshTokenApi.
     */
    private fun prepareRefreshTokenJson(): String {
        val parent = JSONObject()
        Log.i(TAG, "prepareRefreshTokenJson: $parent")
        return parent.toString()
    }

    /**
     * Repeats the search-location request with whatever flagId and place fields are current.
     */
    fun serviceCall() {
        if (!NetworkUtil.getConnectivityStatusString(this)
                .equals("Not connected to Internet", ignoreCase = true)
        ) {
            SearchLocationApi().execute()
        } else {
            if (LanguagePreferences(context).Language().equals("En", ignoreCase = true)) {
                Toast.makeText(
                    getApplicationContext(),
                    R.string.str_connection_error,
                    Toast.LENGTH_SHORT
                ).show()
            } else {
                Toast.makeText(
                    getApplicationContext(),
                    R.string.str_connection_error_ar,
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }
    /**
     * When Constants marks a manual add-address location, lat/longi are parsed from its strings
     * and the camera moves there. That move fires the camera listener, which refreshes the
     * address. A non-empty name is shown in the search box.
     */
    fun placesMapMarker(search_bool: Boolean, addressName: String) {
        try {
            if (Constants.getAddAddressManualLoc()) {
                // Double.valueOf throws on an unparsable string; the catch then skips the rest of
                // the method, including hiding the list.
                lat = java.lang.Double.valueOf(Constants.getAddAddressManualLat())
                longi = java.lang.Double.valueOf(Constants.getAddAddressManualLong())
                val latLng = LatLng(lat!!, longi!!)
                mMap!!.moveCamera(CameraUpdateFactory.newLatLng(latLng))
                mMap!!.animateCamera(CameraUpdateFactory.zoomTo(15f))
            }
            places_list.visibility = View.GONE
            if (!addressName.equals("")) {
                ed_search.setText("" + addressName)
                hideKeyboard(this)
            }
        } catch (e: Exception) {
        }
    }

    @SuppressLint("MissingPermission")
    override fun onMapReady(googleMap: GoogleMap) {
        try {
            // This click runs before mMap is set, so inside the listener mMap!! throws and is
            // caught. Only the button styling takes effect, and the next lines set the map type.
            txt_default.callOnClick()
            mMap = googleMap
            mMap!!.setMapType(GoogleMap.MAP_TYPE_NORMAL)
            mMap!!.animateCamera(CameraUpdateFactory.zoomTo(15f))
            Log.i(TAG, "onMapReady: ")
            // Only coarse permission is tested here; getGPSCoordinates accepts either fine or
            // coarse.
            if (canAccessLocation()) {
                getGPSCoordinates()
            } else {
                // Without permission, a stored manual location is used at street zoom 15, and
                // otherwise fixed fallback coordinates at the wider zoom 8.
                if (Constants.getManualloc()) {
                    lat = java.lang.Double.valueOf(Constants.getManual_lat())
                    longi = java.lang.Double.valueOf(Constants.getManual_long())
                    val latLng = LatLng(lat!!, longi!!)
                    mMap!!.moveCamera(CameraUpdateFactory.newLatLng(latLng))
                    mMap!!.animateCamera(CameraUpdateFactory.zoomTo(15f))
                } else {
                    lat = java.lang.Double.valueOf(23.885942)
                    longi = java.lang.Double.valueOf(45.079162)
                    val latLng = LatLng(lat!!, longi!!)
                    mMap!!.moveCamera(CameraUpdateFactory.newLatLng(latLng))
                    mMap!!.animateCamera(CameraUpdateFactory.zoomTo(8f))
                }
            }

            // Fires for every camera change, including the programmatic moves above. lat/longi go
            // through Constants.convertGPSCoodinatesDouble, while the raw target is sent to the
            // geocoding service.
            mMap!!.setOnCameraChangeListener { cameraPosition ->
                //get latlng from the camera position
                try {
                    val latLng  = cameraPosition.target
                    val my_location = Location("")
                    my_location.setLatitude(latLng!!.latitude)
                    my_location.setLongitude(latLng.longitude)

                    lat = Constants.convertGPSCoodinatesDouble(latLng.latitude)
                    longi = Constants.convertGPSCoodinatesDouble(latLng.longitude)
                    startIntentService(my_location)
                    Log.i(TAG, "onMapReady1: ")
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)        {
                ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                return
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Creates a new GPSTracker on each call. If neither location permission is granted the method
     * returns early and the camera is not moved. Otherwise, with a fix available, changeMap runs
     * and lat/longi are then overwritten with the tracker's unconverted values.
     */
    fun getGPSCoordinates() {
        gps = GPSTracker(this)
        try {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return
            }
            mMap!!.setMyLocationEnabled(true)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        if (gps != null) {
            if (gps!!.canGetLocation()) {
                // location1 must be non-null once canGetLocation is true, or !! throws here.
                changeMap(gps!!.location1!!)
                lat = gps!!.latitude
                longi = gps!!.longitude
                val latLng = LatLng(lat!!, longi!!)
                mMap!!.moveCamera(CameraUpdateFactory.newLatLng(latLng))
                mMap!!.animateCamera(CameraUpdateFactory.zoomTo(15f))
            } else {
                // With no location provider usable, the tracker shows its own settings prompt and
                // the map stays at the zoom set in onMapReady.
                gps!!.showSettingsAlert()
            }
        }
    }

    /**
     * Tells if the user has permissions to access her location
     */
    private fun canAccessLocation(): Boolean {
        // Coarse permission is enough to count as having location access.
        return hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
    }
    private fun canAccessLocation1(): Boolean {
        return hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)
    }

    /**
     * Has the user granted the particular permission `perm`?
     */
    private fun hasPermission(perm: String): Boolean {
        return (PackageManager.PERMISSION_GRANTED == ActivityCompat.checkSelfPermission(
            this,
            perm
        ))
    }

    /**
     * Only results for LOCATION_REQUEST (3) are handled. A grant centres the map on GPS; a denial
     * shows a toast in the user's language.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == LOCATION_REQUEST) {
            if (canAccessLocation()) {
                getGPSCoordinates()
            } else {
                if (LanguagePreferences(context).Language().equals("En", ignoreCase = true)) {
                    Toast.makeText(
                        this,
                        "Location permission denied, Unable to show nearby stores",
                        Toast.LENGTH_LONG
                    ).show()
                } else {
                    Toast.makeText(
                        this,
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


    /*
     *check whether google service is available in the current device or not
     */
    private fun checkPlayServices(): Boolean {
        val status: Int = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this)
        if (status != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(status)) {
                val dialog: Dialog? =
                    GooglePlayServicesUtil.getErrorDialog(status, this, PLAY_SERVICES_RESOLUTION_REQUEST)
                dialog!!.show()
            }
            return false
        }
        return true
    }


    /**
     * Changes the automatically fetched location
     */
    private fun changeMap(location: Location) {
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

        // check if map is created successfully or not
        if (mMap != null) {
            mMap!!.getUiSettings().setZoomControlsEnabled(false)
            val latLong = LatLng(location.latitude, location.longitude)
            val cameraPosition =
                CameraPosition.Builder().target(latLong).zoom(15f).build()
            mMap!!.setMyLocationEnabled(true)
            mMap!!.getUiSettings().setMyLocationButtonEnabled(true)
            mMap!!.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition))

            lat = Constants.convertGPSCoodinatesDouble(location.latitude)
            longi = Constants.convertGPSCoodinatesDouble(location.longitude)

            // Starts the address lookup for the device's own position so the label fills without
            // waiting for a camera gesture.
            startIntentService(location)
        } else {
            if (LanguagePreferences(context).Language().equals("En")) {
                Toast.makeText(
                    getApplicationContext(),
                    resources.getString(R.string.sorry_unable_to_create),
                    Toast.LENGTH_SHORT
                ).show()
            } else {
                Toast.makeText(
                    getApplicationContext(),
                    resources.getString(R.string.sorry_unable_to_create_ar),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }


    /**
     * Filled by AddressResultReceiver; of these four, only mStateOutput is shown on screen.
     */
    protected var mAddressOutput: String? = null
    protected var mAreaOutput: String? = null
    protected var mCityOutput: String? = null
    protected var mStateOutput: String? = null
    private var strAddress: String? = null
    private var strHouseName: String? = null
    private var strHouseNumber: String? = null
    private var strLandmark: String? = null

    /*
 *    Updates the address in the UI.
 */
    protected fun displayAddressOutput() {
        try {
            if (mStateOutput != null) Log.i(TAG, "displayAddressOutput: $mStateOutput")
            mLocationAddress.setText(mStateOutput)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Receiver for data sent from FetchAddressIntentService.
     */
    inner class AddressResultReceiver
    /**
     * Create a new ResultReceiver to receive results.
     */
        (handler: Handler?) : ResultReceiver(handler) {
        /**
         * Receives data sent from FetchAddressIntentService and updates the UI.
         */
        override fun onReceiveResult(resultCode: Int, resultData: Bundle) {

            // Display the address string or an error message sent from the intent service.
            mAddressOutput = resultData.getString("com.cs.bakeryco..RESULT_DATA_KEY")
            // The keys must exactly match those used by FetchAddressIntentService. Area, city and
            // the main result are kept in fields, but only the street value is displayed.
            mAreaOutput = resultData.getString("com.cs.bakeryco..LOCATION_DATA_AREA")
            mCityOutput = resultData.getString("com.cs.bakeryco..LOCATION_DATA_CITY")
            mStateOutput = resultData.getString("com.cs.bakeryco..LOCATION_DATA_STREET")
            Log.d(TAG, "onReceiveResult: $mStateOutput")
            displayAddressOutput()
        }
    }
    /**
     * Receiver for data sent from FetchAddressIntentService.
     */
    private var mResultReceiver: AddressResultReceiver?= null

    /**
     * Starts an intent service to fetch the address based on the location passed in
     */
    protected fun startIntentService(mLocation: Location?)
    {
        // Each call starts the service with a new intent carrying the receiver and location. The
        // receiver key must match the one the service reads.
        val intent = Intent(this, FetchAddressIntentService::class.java)
        Log.d(TAG, "startIntentService: $mResultReceiver")
        intent.putExtra("com.cs.bakeryco..RECEIVER", mResultReceiver)
        intent.putExtra("com.cs.bakeryco..LOCATION_DATA_EXTRA", mLocation)
        startService(intent)
    }




    /**
     * Opens the full-screen place autocomplete; its result comes back to onActivityResult under
     * REQUEST_CODE_AUTOCOMPLETE. A repairable Play services problem shows an error dialog, and an
     * unavailable one shows a toast.
     */
    private fun openAutocompleteActivity() {
        Log.d(TAG, "openAutocompleteActivity: ")
        try {
            Log.d(TAG, "openAutocompleteActivity: ")
            val intent = PlaceAutocomplete.IntentBuilder(PlaceAutocomplete.MODE_FULLSCREEN)
                .build(this)
            startActivityForResult(intent, REQUEST_CODE_AUTOCOMPLETE)
        } catch (e: GooglePlayServicesRepairableException) {
            e.printStackTrace()
            val apiAvailability = GoogleApiAvailability.getInstance()
            val errorDialog = apiAvailability.getErrorDialog(this, e.getConnectionStatusCode(), 0)
            errorDialog!!.show()
            Log.i(TAG, "openAutocompleteActivity1: ")
        } catch (e: GooglePlayServicesNotAvailableException) {
            val message = "Google Play Services is not available: " +
                    GoogleApiAvailability.getInstance().getErrorString(e.errorCode)
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * On a successful autocomplete pick the camera animates to the place at zoom 15. That move
     * fires the camera listener, which updates lat/longi and the address. Without a location
     * permission it returns before moving.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Log.i(TAG, "onActivityResult: ")
        if (requestCode == REQUEST_CODE_AUTOCOMPLETE) {
            if (resultCode == Activity.RESULT_OK) {
                Log.i(TAG, "RESULT_OK: ")
                // Get the user's selected place from the Intent.
                val place = PlaceAutocomplete.getPlace(context, data)
                val cameraPosition =
                    CameraPosition.Builder().target(place.latLng).zoom(15f).build()

                // Move camera to the selected location
                if (ActivityCompat.checkSelfPermission(
                        this,
                        Manifest.permission.ACCESS_FINE_LOCATION
                    ) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(
                        this,
                        Manifest.permission.ACCESS_COARSE_LOCATION
                    ) != PackageManager.PERMISSION_GRANTED)        {
                    return
                }
                mMap!!.setMyLocationEnabled(true)
                mMap!!.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition))
            }
        } else if (resultCode == PlaceAutocomplete.RESULT_ERROR) {
            val status = PlaceAutocomplete.getStatus(context, data)
        }
    }

    /**
     * Request codes: LOCATION_REQUEST is matched in onRequestPermissionsResult,
     * REQUEST_CODE_AUTOCOMPLETE in onActivityResult, and PLAY_SERVICES_RESOLUTION_REQUEST is
     * passed to the Play services error dialog.
     */
    companion object {
        private const val TAG = "TAG"
        private val LOCATION_PERMS = arrayOf(
            Manifest.permission.ACCESS_FINE_LOCATION
        )
        private const val INITIAL_REQUEST = 1337
        private const val LOCATION_REQUEST = 3
        private const val REQUEST_CODE_AUTOCOMPLETE = 1
        private const val PLAY_SERVICES_RESOLUTION_REQUEST = 9000

        /**
         * Joins lines with no separators, so "a\nb" becomes "ab". The stream is closed only when
         * reading completes without an IOException.
         */
        @Throws(IOException::class)
        private fun convertInputStreamToString(inputStream: InputStream): String {
            val bufferedReader = BufferedReader(InputStreamReader(inputStream))
            var result = ""
            var line: String?
            while (bufferedReader.readLine().also { line = it } != null) {
                result += line
            }
            inputStream.close()
            return result
        }
    }

    /**
     * Theme colours are reapplied on each resume, so a change made on another screen shows on
     * return. Stored colours must be strings Color.parseColor accepts, such as "#RRGGBB", or this
     * throws.
     */
    override fun onResume() {
        super.onResume()
        if (UserPreferences(this).checkThemeColor()!!) {
            main_layout.setBackgroundColor(Color.parseColor(UserPreferences(this).backgroundColor()))
            add.setTextColor(Color.parseColor(UserPreferences(this).textColor()))
            confirm_address.setBackgroundColor(Color.parseColor(UserPreferences(this).foregroundColor()))
            confirm_address.setTextColor(Color.parseColor(UserPreferences(this).textColor()))
        } else {
            main_layout.setBackgroundColor(resources.getColor(R.color.backgroundColor))
            add.setTextColor(resources.getColor(R.color.white))
            confirm_address.setBackgroundColor(resources.getColor(R.color.buttonColor))
            confirm_address.setTextColor(resources.getColor(R.color.white))
        }
        Log.i(TAG,"foregroundColor: "+UserPreferences(this).foregroundColor())
    }

    /**
     * onPreExecute runs on the UI thread. It captures the request body and shows a non-cancellable
     * progress dialog. doInBackground only enqueues the Retrofit call, and
     * MapViewNewSearchLocationCallback receives both the activity and this task.
     */
    inner class SearchLocationApi : AsyncTask<String?, Int?, String?>() {
        var inputStr: String? = null
        var customDialog: androidx.appcompat.app.AlertDialog? = null
        override fun onPreExecute() {
            super.onPreExecute()
            // The body is captured here, so changes to flagId after execute() do not alter this
            // request.
            inputStr = prepareSearchLocationJson()
            val builder =
                androidx.appcompat.app.AlertDialog.Builder(this@MapViewNewActivity)
            val inflater = layoutInflater
            var dialogView:View?=null
            if (LanguagePreferences(this@MapViewNewActivity).Language().equals("En")){
                dialogView = inflater.inflate(R.layout.progress_bar_alert, null)
            }else{
                dialogView = inflater.inflate(R.layout.progress_bar_alert_ar, null)
            }

            builder.setView(dialogView)
            builder.setCancelable(false)
            customDialog = builder.create()
            // BadTokenException is raised when the activity window is no longer valid; it is only
            // logged, and sizing continues.
            try {
                customDialog!!.show()
            } catch (e: WindowManager.BadTokenException) {
                Log.e("WindowManagerBad ", e.toString())
            }
            val lp = WindowManager.LayoutParams()
            val window = customDialog!!.window
            window!!.setBackgroundDrawable(
                ColorDrawable(Color.TRANSPARENT)
            )
            lp.copyFrom(window.attributes)
            // Size the dialog relative to the screen width
            val display = windowManager.defaultDisplay
            val size = Point()
            display.getSize(size)
            val screenWidth = size.x
            // Example: a 1080 px wide screen gives a 486 px wide progress dialog.
            val d = screenWidth * 0.45
            lp.width = d.toInt()
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT
            window.setAttributes(lp)
        }

        /**
         * enqueue returns at once and the response arrives on the callback, so this returns null
         * and the task has no result of its own.
         */
        override fun doInBackground(vararg params: String?): String? {
            val apiService = ApiClient.getClient()!!.create(APIInterface::class.java)
            val call =
                apiService.getSearchLocation(
                    inputStr!!.toRequestBody("application/json".toMediaTypeOrNull())
                )
            // The response is handled by MapViewNewSearchLocationCallback.
            call!!.enqueue(MapViewNewSearchLocationCallback(this@MapViewNewActivity, this))
            return null
        }
    }

    /**
     * Same pattern as SearchLocationApi, with the stored refresh token and an empty JSON body; the
     * response goes to MapViewNewRefreshTokenCallback.
     */
    inner class RefreshTokenApi : AsyncTask<String?, Int?, String?>() {
        var inputStr: String? = null
        var customDialog: androidx.appcompat.app.AlertDialog? = null
        override fun onPreExecute() {
            super.onPreExecute()
            inputStr = prepareRefreshTokenJson()
            try {
                // builder is null when context is null; builder!! then throws, and the outer catch
                // skips the dialog.
                val builder =
                    context?.let { androidx.appcompat.app.AlertDialog.Builder(it) }
                val inflater = layoutInflater
                var dialogView:View?=null
                if (LanguagePreferences(this@MapViewNewActivity).Language().equals("En")){
                    dialogView = inflater.inflate(R.layout.progress_bar_alert, null)
                }else{
                    dialogView = inflater.inflate(R.layout.progress_bar_alert_ar, null)
                }

                builder!!.setView(dialogView)
                builder.setCancelable(false)
                customDialog = builder.create()
                try {
                    customDialog!!.show()
                } catch (e: WindowManager.BadTokenException) {
                    Log.e("WindowManagerBad ", e.toString())
                }
                val lp = WindowManager.LayoutParams()
                val window = customDialog!!.window
                window!!.setBackgroundDrawable(
                    ColorDrawable(Color.TRANSPARENT)
                )
                lp.copyFrom(window.attributes)
                // Size the dialog relative to the screen width
                val display = windowManager.defaultDisplay
                val size = Point()
                display.getSize(size)
                val screenWidth = size.x
                val d = screenWidth * 0.45
                lp.width = d.toInt()
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT
                window.setAttributes(lp)
            } catch (e: Exception) {
            }
        }

        override fun doInBackground(vararg params: String?): String? {
            val apiService = ApiClient.getClient()!!.create(APIInterface::class.java)
            // Requires a stored refresh token; a null from refreshToken() makes !! throw on the
            // background thread, where nothing catches it.
            val call = apiService.getRefreshToken(
                UserPreferences(this@MapViewNewActivity).refreshToken()!!,
                inputStr!!.toRequestBody("application/json".toMediaTypeOrNull())
            )
            call!!.enqueue(MapViewNewRefreshTokenCallback(this@MapViewNewActivity, this))
            return null
        }
    }

}
