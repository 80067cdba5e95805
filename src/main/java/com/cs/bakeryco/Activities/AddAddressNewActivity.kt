/*
 * Shows a form for adding a new delivery address or editing an existing one, with a small map
 * centred on the chosen coordinates. onCreate picks the English or Arabic layout, reads the intent
 * extras and then either fills the form from addresslist[pos] (edit) or from the current GPS
 * position and Constants (add). The save button runs validation(), checks connectivity and starts
 * SaveAddressDetails or UpdateAddressDetails. Both tasks build their request body with
 * prepareSaveAddressJson() and post it through Retrofit, closing the screen on a successful
 * response. Much of the state is shared with other screens through Constants: str_address, lat,
 * long, country_Code, countryList, contact_person and contact_no, which onCreate and onResume
 * read.
 */
package com.cs.bakeryco.Activities

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Point
import android.graphics.drawable.ColorDrawable
import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.text.InputFilter
import android.util.Log
import android.view.View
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
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat

import com.cs.bakeryco.Constants
import com.cs.bakeryco.R
import com.cs.bakeryco.Dialogs.CustomCountryCodeDialog
import com.cs.bakeryco.Models.AddressList
import com.cs.bakeryco.Models.CountryList
import com.cs.bakeryco.Models.RefreshTokenList
import com.cs.bakeryco.Models.SaveAddressList
import com.cs.bakeryco.Models.UpdateAddressList
import com.cs.bakeryco.Rest.APIInterface
import com.cs.bakeryco.Rest.ApiClient
import com.cs.bakeryco.Utils.CountryCodePreferences
import com.cs.bakeryco.Utils.LanguagePreferences
import com.cs.bakeryco.Utils.UserPreferences
import com.cs.bakeryco.Utils.afterTextChanged
import com.cs.bakeryco.Widgets.CountryCodeAsyncTask
import com.cs.bakeryco.Widgets.CountryCodeListener
import com.cs.bakeryco.Widgets.GPSTracker
import com.cs.bakeryco.Widgets.NetworkUtil
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.xujiaji.happybubble.Auto

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody

import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Acts as its own CountryCodeListener, so the country picker reports a choice back through
 * CountryCode(), and as its own OnMapReadyCallback, so the map fragment hands over the GoogleMap
 * through onMapReady().
 */
class AddAddressNewActivity : AppCompatActivity(), CountryCodeListener, OnMapReadyCallback {

    /*
    Initialize the layout design(XML Design)
     */

    lateinit var context: Context
    /**
     * Root view; it receives the system-bar padding in onCreate and the theme background colour in
     * onResume.
     */
    lateinit var main_layout: RelativeLayout
    /**
     * Tapping this layout opens MapViewNewActivity to pick the address on a map.
     */
    lateinit var layout: ConstraintLayout
    /**
     * Overlay above the map; the empty click listener set in onCreate makes it swallow taps.
     */
    lateinit var map_overlayout: RelativeLayout
    lateinit var save_add_layout: ConstraintLayout
    lateinit var back_btn: ImageView
    lateinit var img_map: ImageView
    lateinit var img_contact_person: ImageView
    lateinit var img_contact_no: ImageView
    lateinit var txt_address: TextView
    lateinit var txt_delivery: TextView
    lateinit var txt_type_of_address: TextView
    lateinit var txt_default: TextView
    /**
     * Free-text delivery notes; sent as DeliveryInfo.
     */
    lateinit var ed_txt_delivery_info: EditText
    lateinit var ed_txt_landmark: EditText
    lateinit var ed_txt_name: EditText
    lateinit var ed_txt_place: EditText
    lateinit var ed_txt_contact_person: EditText
    lateinit var ed_txt_contact_no: EditText
    /**
     * Shows the country code with a leading "+"; tapping it opens the picker only when more than
     * one country is known.
     */
    lateinit var ed_txt_country_code: EditText
    /**
     * Checked means this address is the default one; validation() turns it into int_default.
     */
    lateinit var switch_default: Switch
    lateinit var input_layout_contact_person: TextInputLayout
    lateinit var input_layout_contact_no: TextInputLayout
    /**
     * Name field; it is shown only when the address type is "Others", and only then is its text
     * sent as HouseName.
     */
    lateinit var input_layout_Name: TextInputLayout
    lateinit var input_layout_Landmark: TextInputLayout
    /**
     * Wraps the house number field, the one field validation() insists on; focus is moved here
     * when it is empty.
     */
    lateinit var input_layout_Place: TextInputLayout
    lateinit var home_btn: TextView
    lateinit var office_btn: TextView
    lateinit var hangout_btn: TextView
    lateinit var other_btn: TextView
    /**
     * Save button; its label becomes the update text when editing.
     */
    lateinit var txt_save: TextView
    lateinit var cardView: CardView
    /**
     * Divider shown and hidden together with input_layout_Name.
     */
    lateinit var view1: View

    /**
     * Supplies the current position and a reverse-geocoded address line when adding an address and
     * Constants.str_address is still empty.
     */
    lateinit var gps: GPSTracker
    /**
     * Null until onMapReady() runs; onResume re-centres the map only after it has been set.
     */
    private var mMap: GoogleMap? = null
    /**
     * strLandmark through strContactNo are copied from the form by validation() and then read by
     * prepareSaveAddressJson(), so validation() must run before the JSON is built.
     */
    var strLandmark = ""
    var strAddress = ""
    var strHouseName = ""
    var strHouseNumber = ""
    var strContactperson = ""
    var strContactNo = ""
    /**
     * One of "Home", "Office", "Hangout" or "Others", set by the four type buttons and sent as
     * AddressType; "Home" until a button is tapped or an edited entry sets it.
     */
    var strAddressType = "Home"
    var update_bool = false
    /**
     * True when the intent asks to edit addresslist[pos]; it selects the update request and adds
     * the Id field to the JSON.
     */
    var edit = false
    /**
     * 1 when the default switch is checked and 0 otherwise, as set by validation().
     */
    var int_default = 0
    var strDeliveryinfo = ""
    /**
     * Read by serviceCall(): true runs SaveAddressDetails, false runs UpdateAddressDetails.
     */
    var save_bool = false
    /**
     * True when the screen is reached with an address picked on the map; then the address text
     * comes from Constants.str_address and the coordinates are left as they are in Constants
     * instead of being taken from the list entry.
     */
    var map = false
    var countryCode: String? = "+966"
    /**
     * Index into addresslist of the entry being edited; stays 0 when the extra is missing.
     */
    var pos = 0
    /**
     * Saved addresses passed in the intent; only addresslist[pos] is read, and only in edit mode
     * or when building the JSON for an edit.
     */
    var addresslist = ArrayList<AddressList.dateEntry>()

    /**
     * Assigned only when the picker is opened from the country code field.
     */
    lateinit var customCountryDialog: CustomCountryCodeDialog
    /**
     * Set to this activity in onCreate and handed to CustomCountryCodeDialog, so the picker's
     * choice arrives in CountryCode().
     */
    lateinit var country_code_lister: CountryCodeListener

    /*
    Initialize the map fragment
     */
    var mapFragment: SupportMapFragment? = null
    /**
     * store_lat and store_long come from the intent and are passed on unchanged to
     * MapViewNewActivity; they stay "" when the extras are missing.
     */
    var store_lat: String = ""
    var store_long: String = ""

    /**
     * Order matters here: the layout must be set before any findViewById, the views must be bound
     * before listeners and prefill touch them, and the intent extras must be read before the
     * edit/add branch decides how to fill the form.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Used by the preference helpers, dialogs and tasks; onResume assigns it again.
        context = this
        /*
        Set the activity layout for the selected language
         */
        if (LanguagePreferences(context).Language() == "En") {
            // The language preference decides between the English and the Arabic layout; any value
            // other than "En" gets the Arabic one.
            setContentView(R.layout.activity_add_address_new)
        } else {
            setContentView(R.layout.activity_add_address_new_ar)
        }

        // Lets the content draw behind the system bars; the listener below then pads main_layout
        // by the bar sizes so no form content sits under the status or navigation bar.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main_layout)) { v, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            // Example: a 63 px status bar and a 126 px navigation bar give top padding 63 and
            // bottom padding 126.
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
            insets
        }

        enableEdgeToEdge()


        // Created before the add branch below, which reads its address line and coordinates.
        gps = GPSTracker(context)

        //assign every id with their respective view
        back_btn = findViewById(R.id.back_btn)
        layout = findViewById(R.id.layout)
        save_add_layout = findViewById(R.id.save_add_layout)
        ed_txt_name = findViewById(R.id.ed_txt_name)
        ed_txt_place = findViewById(R.id.ed_txt_place)
        ed_txt_landmark = findViewById(R.id.ed_txt_landmark)
        ed_txt_contact_person = findViewById(R.id.ed_txt_contact_person)
        ed_txt_contact_no = findViewById(R.id.ed_txt_contact_no)
        ed_txt_country_code = findViewById(R.id.ed_txt_country_code)
        ed_txt_delivery_info = findViewById(R.id.ed_txt_delivery_info)
        txt_address = findViewById(R.id.txt_address)
        txt_delivery = findViewById(R.id.txt_delivery)
        home_btn = findViewById(R.id.home_btn)
        office_btn = findViewById(R.id.office_btn)
        hangout_btn = findViewById(R.id.hangout_btn)
        other_btn = findViewById(R.id.other_btn)
        txt_type_of_address = findViewById(R.id.txt_type_of_address)
        txt_default = findViewById(R.id.txt_default)
        txt_save = findViewById(R.id.save)
        img_map = findViewById(R.id.img_map)
        img_contact_person = findViewById(R.id.img_contact_person)
        img_contact_no = findViewById(R.id.img_contact_no)
        input_layout_Name = findViewById(R.id.input_layout_Name)
        input_layout_Landmark = findViewById(R.id.input_layout_Landmark)
        input_layout_Place = findViewById(R.id.input_layout_Place)
        input_layout_contact_no = findViewById(R.id.input_layout_contact_no)
        input_layout_contact_person = findViewById(R.id.input_layout_contact_person)
        cardView = findViewById(R.id.cardView)
        switch_default = findViewById(R.id.switch_default)
        main_layout = findViewById(R.id.main_layout)
        map_overlayout = findViewById(R.id.map_overlayout)
        view1 = findViewById(R.id.view1)
        // Kept as a field so the click listener can pass it to the dialog without referring to the
        // lambda's receiver.
        country_code_lister = this

        // Obtain the SupportMapFragment and get notified when the map is ready to be used.
        mapFragment = supportFragmentManager
            .findFragmentById(R.id.map) as SupportMapFragment?
        mapFragment!!.getMapAsync(this)

        // A view with a click listener consumes taps, so touches on the overlay don't reach the
        // map beneath it.
        map_overlayout.setOnClickListener { }


        //get country code list from the shared preferences
        var countryArray: ArrayList<CountryList.DataEntity>? = Gson().fromJson(
            CountryCodePreferences(context).countryCodeList(),
            object : TypeToken<ArrayList<CountryList.DataEntity>>() {}.type
        )
        // Shared through Constants so the picker dialog and the checks below all see the same
        // list.
        Constants.countryList = countryArray

        //Get Country Code Api call
        CountryCodeAsyncTask(this).getCountryListapi()

        // After 1000 ms the arrow on the country field is decided again: a list of exactly one
        // entry or a null list shows no arrow, and any other size, including 0, shows the down
        // arrow. Example: 3 countries show the arrow; 1 country hides it.
        Handler().postDelayed({
            if (Constants.countryList != null) {
                if (Constants.countryList!!.size == 1) {
                    ed_txt_country_code.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                } else {
                    ed_txt_country_code.setCompoundDrawablesWithIntrinsicBounds(
                        0,
                        0,
                        R.drawable.black_down_arrow1,
                        0
                    )
                }
            } else {
                ed_txt_country_code.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            }
        }, 1000)

        /*
this condition removes the down arrow from the country code text box when there is no choice
 */
        if (Constants.countryList != null) {
            if (Constants.countryList!!.size == 1) {
                ed_txt_country_code.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
        } else {
            ed_txt_country_code.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
        }


        //click listener to open contact list
        img_contact_person.setOnClickListener {
            // When this screen resumes, onResume copies Constants.contact_person and
            // Constants.contact_no into the contact fields if they are set.
            val i = Intent(this, ContactListActivity::class.java)
            startActivity(i)
        }


        //click listener to open contact list
        img_contact_no.setOnClickListener {
            val i = Intent(this, ContactListActivity::class.java)
            startActivity(i)
        }


        //click listener for choose contry code
        ed_txt_country_code.setOnClickListener {
            // The picker opens only when there is more than one country to choose from. A null
            // list counts as no choice.
            if ((Constants.countryList?.size ?: 0) > 1) {
                // The dialog is anchored to the country field and placed around it automatically;
                // the cast restores the CustomCountryCodeDialog type after the chained calls.
                customCountryDialog = CustomCountryCodeDialog(
                    context,
                    Constants.countryList,
                    country_code_lister
                ).setClickedView(ed_txt_country_code)
                    .autoPosition(Auto.AROUND) as CustomCountryCodeDialog
                customCountryDialog.show()
            }
        }

        // The !! throws when an extra is missing, and the empty catch then leaves the field at "".
        // If only store_long is missing, store_lat is already set.
        try {
            store_lat = intent.getStringExtra("store_lat")!!
            store_long = intent.getStringExtra("store_long")!!
        } catch (e: Exception) {
        }


        // edit is assigned before the list cast; if addresslist is missing the cast throws, the
        // catch sets edit back to false and the screen behaves as an add, with pos left at 0.
        try {
            edit = intent.getBooleanExtra("edit", false)
            addresslist = intent.getSerializableExtra("addresslist") as ArrayList<AddressList.dateEntry>
            pos = intent.getIntExtra("pos", 0)
        } catch (e: Exception) {
            edit = false
        }

        try {
            map = intent.getBooleanExtra("map", false)
        } catch (e: Exception) {
            map = false
        }


        // The landmark hint is built as "<landmark> ( <optional> ) " from the string resources of
        // the current language.
        if (LanguagePreferences(context).Language() == "En") {
            input_layout_Landmark.hint =
                resources.getString(R.string.landmark) + " ( " + resources.getString(R.string.optional) + " ) "
        } else {
            input_layout_Landmark.hint =
                resources.getString(R.string.landmark_ar) + " ( " + resources.getString(R.string.optional_ar) + " ) "
        }


        //when edit address page call to intent
        if (edit) {
            if (LanguagePreferences(context).Language() == "En") {
                txt_save.setText("" + resources.getString(R.string.update_address))
            } else {
                txt_save.setText("" + resources.getString(R.string.update_address_ar))
            }
            // With map set, the address text comes from Constants.str_address, where the map
            // screen puts its result; otherwise the stored address of the entry is used. The
            // address type comes from the entry in both cases.
            if (map) {
                strAddressType = addresslist[pos].AddressType
                txt_address.setText("" + Constants.str_address)
            } else {
                strAddressType = addresslist[pos].AddressType
                txt_address.setText("" + addresslist[pos].Address)
            }

            // The type buttons act like a radio group: one button gets the selected icon and the
            // other three the unselected one. English layouts put the icon in the start slot,
            // Arabic layouts in the end slot (third argument). A type matching none of the four
            // strings leaves every icon as the layout defines it.
            if (LanguagePreferences(context).Language() == "En") {
                if (addresslist.get(pos).AddressType.equals("Home")) {
                    home_btn.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.add_address_selected, 0, 0, 0);
                    office_btn.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        R.drawable.add_address_unselected,
                        0,
                        0,
                        0
                    );
                    hangout_btn.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        R.drawable.add_address_unselected,
                        0,
                        0,
                        0
                    );
                    other_btn.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        R.drawable.add_address_unselected,
                        0,
                        0,
                        0
                    );
                } else if (addresslist.get(pos).AddressType.equals("Office")) {
                    home_btn.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        R.drawable.add_address_unselected,
                        0,
                        0,
                        0
                    );
                    office_btn.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        R.drawable.add_address_selected,
                        0,
                        0,
                        0
                    );
                    hangout_btn.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        R.drawable.add_address_unselected,
                        0,
                        0,
                        0
                    );
                    other_btn.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        R.drawable.add_address_unselected,
                        0,
                        0,
                        0
                    );
                } else if (addresslist.get(pos).AddressType.equals("Hangout")) {
                    home_btn.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        R.drawable.add_address_unselected,
                        0,
                        0,
                        0
                    );
                    office_btn.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        R.drawable.add_address_unselected,
                        0,
                        0,
                        0
                    );
                    hangout_btn.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        R.drawable.add_address_selected,
                        0,
                        0,
                        0
                    );
                    other_btn.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        R.drawable.add_address_unselected,
                        0,
                        0,
                        0
                    );
                } else if (addresslist.get(pos).AddressType.equals("Others")) {
                    home_btn.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        R.drawable.add_address_unselected,
                        0,
                        0,
                        0
                    );
                    office_btn.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        R.drawable.add_address_unselected,
                        0,
                        0,
                        0
                    );
                    hangout_btn.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        R.drawable.add_address_unselected,
                        0,
                        0,
                        0
                    );
                    other_btn.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        R.drawable.add_address_selected,
                        0,
                        0,
                        0
                    );
                    // Only the "Others" type reveals the name field and divider in edit mode; the
                    // other types leave them as the layout defines them.
                    input_layout_Name.visibility = View.VISIBLE
                    view1.visibility = View.VISIBLE
                }
            } else {
                if (addresslist.get(pos).AddressType.equals("Home")) {
                    home_btn.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.add_address_selected, 0);
                    office_btn.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        0,
                        0,
                        R.drawable.add_address_unselected,
                        0
                    );
                    hangout_btn.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        0,
                        0,
                        R.drawable.add_address_unselected,
                        0
                    );
                    other_btn.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        0,
                        0,
                        R.drawable.add_address_unselected,
                        0
                    );
                } else if (addresslist.get(pos).AddressType.equals("Office")) {
                    home_btn.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        0,
                        0,
                        R.drawable.add_address_unselected,
                        0
                    );
                    office_btn.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        0,
                        0,
                        R.drawable.add_address_selected,
                        0
                    );
                    hangout_btn.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        0,
                        0,
                        R.drawable.add_address_unselected,
                        0
                    );
                    other_btn.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        0,
                        0,
                        R.drawable.add_address_unselected,
                        0
                    );
                } else if (addresslist.get(pos).AddressType.equals("Hangout")) {
                    home_btn.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        0,
                        0,
                        R.drawable.add_address_unselected,
                        0
                    );
                    office_btn.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        0,
                        0,
                        R.drawable.add_address_unselected,
                        0
                    );
                    hangout_btn.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        0,
                        0,
                        R.drawable.add_address_selected,
                        0
                    );
                    other_btn.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        0,
                        0,
                        R.drawable.add_address_unselected,
                        0
                    );
                } else if (addresslist.get(pos).AddressType.equals("Others")) {
                    home_btn.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        0,
                        0,
                        R.drawable.add_address_unselected,
                        0
                    );
                    office_btn.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        0,
                        0,
                        R.drawable.add_address_unselected,
                        0
                    );
                    hangout_btn.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        0,
                        0,
                        R.drawable.add_address_unselected,
                        0
                    );
                    other_btn.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        0,
                        0,
                        R.drawable.add_address_selected,
                        0
                    );
                    input_layout_Name.visibility = View.VISIBLE
                    view1.visibility = View.VISIBLE
                }
            }
            ed_txt_name.setText("" + addresslist[pos].HouseName)
            ed_txt_place.setText("" + addresslist[pos].HouseNo)
            ed_txt_landmark.setText("" + addresslist[pos].LandMark)
            ed_txt_contact_person.setText("" + addresslist[pos].ContactPerson)
            // The stored country code is shown with a "+" prepended.
            ed_txt_country_code.setText("+" + addresslist[pos].CountryCode)
            Log.i("TAG", "CountryCode: " + addresslist[pos].CountryCode)
            // A non-empty number is shown as "<code> <number>". Example: code 966 and number
            // 512345678 show "966 512345678", and validation() later reads this whole text back as
            // strContactNo.
            if (addresslist[pos].ContactNo == "") {
                ed_txt_contact_no.setText("" + addresslist[pos].ContactNo)
            } else {
                ed_txt_contact_no.setText("" + addresslist[pos].CountryCode + " " + addresslist[pos].ContactNo)
            }
            ed_txt_delivery_info.setText("" + addresslist[pos].deliveryInfo)
            // Only the value 1 counts as default; any other value leaves the switch off. The tint
            // listener is attached later, so this initial state does not change the switch
            // colours.
            if (addresslist[pos].Default == 1) {
                switch_default.isChecked = true
            } else {
                switch_default.isChecked = false
            }
        } else {
            //set current location address to text box
            if (Constants.str_address == "") {
                val addressLine = gps.getAddressLine(context)
                Log.i("TAG", "onCreate: $addressLine")
                // A null address line leaves Constants.str_address unchanged, while the
                // coordinates are still taken from the GPS.
                if (addressLine != null) {
                    Constants.str_address = addressLine
                }
                Constants.lat = Constants.convertGPSCoodinatesDouble(gps.latitude)
                Constants.long = Constants.convertGPSCoodinatesDouble(gps.longitude)
            }
            txt_address.setText(Constants.str_address)
            // The country code comes from Constants.country_Code, which CountryCode() also uses
            // after a picker choice.
            ed_txt_country_code.setText("" + Constants.country_Code)
        }

        /*
        change the color of default switch
         */
        switch_default.setOnCheckedChangeListener { compoundButton, b ->
            val checkThemeColor: Boolean = UserPreferences(this).checkThemeColor()!!
            if (checkThemeColor) {
                if (b) {
                    this.switch_default.thumbDrawable.setTint(
                        Color.parseColor(
                            UserPreferences(
                                this.context
                            ).foregroundColor()
                        )
                    );
                    this.switch_default.trackDrawable.setTint(
                        Color.parseColor(
                            UserPreferences(
                                this.context
                            ).foregroundColor()
                        )
                    );
                } else {
                    this.switch_default.thumbDrawable.setTint(Color.parseColor("#6B796C"));
                    this.switch_default.trackDrawable.setTint(Color.parseColor("#6B796C"));
                }
            }
        }


        //click listener for address type selection
        home_btn.setOnClickListener {
            strAddressType = "Home"
            if (LanguagePreferences(this).Language() == "En") {
                home_btn.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    R.drawable.add_address_selected,
                    0,
                    0,
                    0
                );
                office_btn.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    R.drawable.add_address_unselected,
                    0,
                    0,
                    0
                );
                hangout_btn.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    R.drawable.add_address_unselected,
                    0,
                    0,
                    0
                );
                other_btn.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    R.drawable.add_address_unselected,
                    0,
                    0,
                    0
                );
            } else {
                home_btn.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.add_address_selected, 0);
                office_btn.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    0,
                    0,
                    R.drawable.add_address_unselected,
                    0
                );
                hangout_btn.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    0,
                    0,
                    R.drawable.add_address_unselected,
                    0
                );
                other_btn.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    0,
                    0,
                    R.drawable.add_address_unselected,
                    0
                );
            }
            input_layout_Name.hint = ""
            if (LanguagePreferences(context).Language()
                    .equals("En", ignoreCase = true)
            ) {
                input_layout_Name.hint =
                    resources.getString(R.string.my_home)
            } else {
                input_layout_Name.hint =
                    resources.getString(R.string.my_home_ar)
            }
            input_layout_Name.visibility = View.GONE
            view1.visibility = View.GONE
        }

        // Same pattern as the Home button for the "Office" type.
        office_btn.setOnClickListener {
            strAddressType = "Office"
            if (LanguagePreferences(this).Language() == "En") {
                home_btn.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    R.drawable.add_address_unselected,
                    0,
                    0,
                    0
                );
                office_btn.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    R.drawable.add_address_selected,
                    0,
                    0,
                    0
                );
                hangout_btn.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    R.drawable.add_address_unselected,
                    0,
                    0,
                    0
                );
                other_btn.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    R.drawable.add_address_unselected,
                    0,
                    0,
                    0
                );
            } else {
                home_btn.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    0,
                    0,
                    R.drawable.add_address_unselected,
                    0
                );
                office_btn.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.add_address_selected, 0);
                hangout_btn.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    0,
                    0,
                    R.drawable.add_address_unselected,
                    0
                );
                other_btn.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    0,
                    0,
                    R.drawable.add_address_unselected,
                    0
                );
            }

            if (LanguagePreferences(context).Language()
                    .equals("En", ignoreCase = true)
            ) {
                input_layout_Name.hint =
                    resources.getString(R.string.my_office)
            } else {
                input_layout_Name.hint =
                    resources.getString(R.string.my_office_ar)
            }
            input_layout_Name.visibility = View.GONE
            view1.visibility = View.GONE
        }


        // Same pattern for the "Hangout" type; the name field is hidden again.
        hangout_btn.setOnClickListener {
            strAddressType = "Hangout"
            if (LanguagePreferences(this).Language() == "En") {
                home_btn.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    R.drawable.add_address_unselected,
                    0,
                    0,
                    0
                );
                office_btn.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    R.drawable.add_address_unselected,
                    0,
                    0,
                    0
                );
                hangout_btn.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    R.drawable.add_address_selected,
                    0,
                    0,
                    0
                );
                other_btn.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    R.drawable.add_address_unselected,
                    0,
                    0,
                    0
                );
            } else {
                home_btn.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    0,
                    0,
                    R.drawable.add_address_unselected,
                    0
                );
                office_btn.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    0,
                    0,
                    R.drawable.add_address_unselected,
                    0
                );
                hangout_btn.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.add_address_selected, 0);
                other_btn.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    0,
                    0,
                    R.drawable.add_address_unselected,
                    0
                );
            }

            if (LanguagePreferences(context).Language()
                    .equals("En", ignoreCase = true)
            ) {
                input_layout_Name.hint =
                    resources.getString(R.string.my_office)
            } else {
                input_layout_Name.hint =
                    resources.getString(R.string.my_office_ar)
            }
            input_layout_Name.visibility = View.GONE
            view1.visibility = View.GONE
        }

        // "Others" is the one type that shows the name field, whose text prepareSaveAddressJson()
        // sends as HouseName.
        other_btn.setOnClickListener {
            strAddressType = "Others"
            if (LanguagePreferences(this).Language() == "En") {
                home_btn.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    R.drawable.add_address_unselected,
                    0,
                    0,
                    0
                );
                office_btn.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    R.drawable.add_address_unselected,
                    0,
                    0,
                    0
                );
                hangout_btn.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    R.drawable.add_address_unselected,
                    0,
                    0,
                    0
                );
                other_btn.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    R.drawable.add_address_selected,
                    0,
                    0,
                    0
                );
            } else {
                home_btn.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    0,
                    0,
                    R.drawable.add_address_unselected,
                    0
                );
                office_btn.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    0,
                    0,
                    R.drawable.add_address_unselected,
                    0
                );
                hangout_btn.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    0,
                    0,
                    R.drawable.add_address_unselected,
                    0
                );
                other_btn.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.add_address_selected, 0);
            }

            if (LanguagePreferences(context).Language()
                    .equals("En", ignoreCase = true)
            ) {
                input_layout_Name.hint =
                    resources.getString(R.string.friends_home)
            } else {
                input_layout_Name.hint =
                    resources.getString(R.string.friends_home_ar)
            }
            input_layout_Name.visibility = View.VISIBLE
            view1.visibility = View.VISIBLE
        }


        //click listener for back button
        back_btn.setOnClickListener {
            finish()
        }


        //click listener to open map_view_new activity
        layout.setOnClickListener {
            var i = Intent(this, MapViewNewActivity::class.java)
            i.putExtra("store_lat", store_lat);
            i.putExtra("store_long", store_long)
            i.putExtra("addresslist", addresslist)
            i.putExtra("pos", pos)
            i.putExtra("edit", edit)
            i.putExtra("addressUpdate", true)
            startActivity(i)
        }


        // Must run after the views are bound, because it attaches watchers to the edit fields.
        addtextwatcher()

        // Makes sure a tap on the number field gives it focus and shows the cursor.
        ed_txt_contact_no.setOnClickListener {
            ed_txt_contact_no.requestFocus();
            ed_txt_contact_no.setCursorVisible(true)
        }

        //save or update the address
        txt_save.setOnClickListener {
            if (txt_address.length() > 0) {
                if (validation()) {
                    if (edit) {
                        // Connectivity is judged by comparing the text from NetworkUtil, ignoring
                        // case, with "Not connected to Internet"; any other text counts as online.
                        if (!NetworkUtil.getConnectivityStatusString(this).equals("Not connected to Internet", ignoreCase = true)) {
                            UpdateAddressDetails().execute()
                        }else{
                            if (LanguagePreferences(context).Language()
                                    .equals("En", ignoreCase = true)
                            ) {
                                Toast.makeText(
                                    applicationContext,
                                    R.string.str_connection_error,
                                    Toast.LENGTH_SHORT
                                )
                                    .show()
                            } else {
                                Toast.makeText(
                                    applicationContext,
                                    R.string.str_connection_error_ar,
                                    Toast.LENGTH_SHORT
                                )
                                    .show()
                            }
                        }
                    } else {
                        if (!NetworkUtil.getConnectivityStatusString(this).equals("Not connected to Internet", ignoreCase = true)) {
                            SaveAddressDetails().execute()
                        }else{
                            if (LanguagePreferences(context).Language()
                                    .equals("En", ignoreCase = true)
                            ) {
                                Toast.makeText(
                                    applicationContext,
                                    R.string.str_connection_error,
                                    Toast.LENGTH_SHORT
                                )
                                    .show()
                            } else {
                                Toast.makeText(
                                    applicationContext,
                                    R.string.str_connection_error_ar,
                                    Toast.LENGTH_SHORT
                                )
                                    .show()
                            }
                        }
                    }
                }
            } else {
                if (LanguagePreferences(context).Language()
                        .equals("En", ignoreCase = true)
                ) {
                    Constants.showOneButtonAlertDialog(
                        resources.getString(R.string.please_select_address),
                        resources
                            .getString(R.string.app_name),
                        resources.getString(R.string.ok), this
                    )
                } else {
                    Constants.showOneButtonAlertDialog(
                        resources.getString(R.string.please_select_address_ar),
                        resources
                            .getString(R.string.app_name_ar),
                        resources.getString(R.string.ok_ar), this
                    )
                }
            }
        }
    }

    //validation for the input fields
    fun validation(): Boolean {
        strDeliveryinfo = ed_txt_delivery_info.text.toString()
        strLandmark = ed_txt_landmark.getText().toString()
        strAddress = txt_address.text.toString()
        strHouseName = ed_txt_name.getText().toString()
        strHouseNumber = ed_txt_place.text.toString()
        strContactperson = ed_txt_contact_person.text.toString()

        if (switch_default.isChecked) {
            int_default = 1
        } else {
            int_default = 0
        }
        strContactNo = ed_txt_contact_no.text.toString()
        // The literal "5XXXXXXXX" in the number field is sent as an empty ContactNo.
        if (strContactNo == "5XXXXXXXX") {
            strContactNo = ""
        }

        // The house number is the only required field; when it is empty, an alert is shown in the
        // current language, focus moves to its layout and false stops the save.
        if (strHouseNumber.length == 0) {
            if (LanguagePreferences(context).Language()
                    .equals("En", ignoreCase = true)
            ) {
                Constants.showOneButtonAlertDialog(
                    resources.getString(R.string.error_house_number),
                    resources.getString(R.string.app_name),
                    resources.getString(R.string.ok), this
                )
            } else {
                Constants.showOneButtonAlertDialog(
                    resources.getString(R.string.error_house_number_ar),
                    resources.getString(R.string.app_name_ar),
                    resources.getString(R.string.ok_ar), this
                )
            }
            Constants.requestEditTextFocus(input_layout_Place, this)
            return false
        }

        return true
    }

    /*
       This function is used to clear all the error messeges in every editext
        */
    fun clearErrors() {
        input_layout_Name.setErrorEnabled(false)
        input_layout_Landmark.setErrorEnabled(false)
        input_layout_Place.setErrorEnabled(false)
        input_layout_contact_person.setErrorEnabled(false)
        input_layout_contact_no.setErrorEnabled(false)
    }


    /**
     * Builds the body shared by the save and update requests from the fields that validation()
     * filled. In edit mode the entry's Id is added, and unless map is set the coordinates are
     * reset from the stored entry, so an edit without a new map pick keeps the saved location.
     */
    private fun prepareSaveAddressJson(): String {
        // "0" is kept if reading the Id fails; it is only put into the JSON in edit mode.
        var id = "0"
        if (edit) {
            try {
                id = addresslist[pos].Id.toString()
            } catch (e: Exception) {
                e.printStackTrace()
            }

            if (!map) {
                Constants.lat =
                    Constants.convertGPSCoodinatesDouble(addresslist[pos].Latitude.toDouble())
                Constants.long =
                    Constants.convertGPSCoodinatesDouble(addresslist[pos].Longitude.toDouble())
            }
        }

        // A JSONException while filling stops at the failing key and the partly filled object is
        // still returned.
        val jsonObject = JSONObject()
        try {
            if (edit) {
                jsonObject.put("Id", id)
            }
            jsonObject.put("HouseNo", strHouseNumber)
            // Example: type "Office" with name text "Work" sends HouseName as ""; type "Others"
            // sends "Work".
            if (strAddressType == "Others") {
                jsonObject.put("HouseName", strHouseName)
            } else {
                jsonObject.put("HouseName", "")
            }
            jsonObject.put("Address", strAddress)
            jsonObject.put("AddressType", strAddressType)
            // CountryCode is always sent empty, whatever the country field shows.
            jsonObject.put("CountryCode", "")
            // 1 or 0 from the default switch, as set by validation().
            jsonObject.put("Default", int_default)
            jsonObject.put("LandMark", strLandmark)
            // Constants.lat and Constants.long come from the GPS, the map screen or the stored
            // entry, depending on the branch above.
            jsonObject.put("Latitude", Constants.lat)
            jsonObject.put("Longitude", Constants.long)
            jsonObject.put("DeliveryInfo", strDeliveryinfo)
            jsonObject.put("ContactPerson", strContactperson)
            jsonObject.put("ContactNo", strContactNo)
            jsonObject.put("RequestBy", 2)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        Log.i("TAG", "prepareSaveAddressJson: $jsonObject")
        return jsonObject.toString()
    }

    /*
     prepare the RefreshToken json request
     */
    private fun prepareRefreshTokenJson(): String {
        val jsonObject = JSONObject()
        Log.i("TAG", "prepareRefreshTokenJson: $jsonObject")

        return jsonObject.toString()
    }

    /**
     * Shows the progress dialog, sends the stored refresh token with an empty JSON body and, on a
     * successful response, calls serviceCall() to run the save or update request again.
     */
    inner class RefreshTokenApi : AsyncTask<String, Int, String>() {

        var customDialog: AlertDialog? = null
        var inputStr: String? = null

        override fun onPreExecute() {
            super.onPreExecute()
            // The body is built on the main thread before the background step runs.
            inputStr = prepareRefreshTokenJson()
            try {
                val builder = if (context != null) {
                    AlertDialog.Builder(context)
                } else {
                    null
                }
                val inflater = layoutInflater
                val dialogView = inflater.inflate(
                    if (LanguagePreferences(this@AddAddressNewActivity).Language() == "En")
                        R.layout.progress_bar_alert
                    else R.layout.progress_bar_alert_ar, null
                )
                // Any exception while building or sizing the dialog is caught by the outer catch,
                // and the request still goes ahead without a visible dialog.
                builder!!.setView(dialogView)
                builder.setCancelable(false)
                customDialog = builder.create()
                // A BadTokenException, thrown when the activity window can no longer host the
                // dialog, is only logged.
                try {
                    customDialog!!.show()
                } catch (e: WindowManager.BadTokenException) {
                    //use a log message
                    Log.e("WindowManagerBad ", e.toString())
                }
                val layoutParams = WindowManager.LayoutParams()
                val window = customDialog!!.window
                window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                layoutParams.copyFrom(window.attributes)
                val display = windowManager.defaultDisplay
                val size = Point()
                display.getSize(size)
                // The dialog is 45% of the screen width and as tall as its content; example: a
                // 1080 px wide screen gives 1080 * 0.45 = 486 px.
                val dialogWindowWidth = (size.x * 0.45).toInt()
                layoutParams.width = dialogWindowWidth
                layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
                window.attributes = layoutParams
            } catch (ignored: Exception) {
            }
        }

        /**
         * Only enqueues the call and returns null at once; Retrofit runs the request on its own
         * thread and delivers the callbacks on the main thread, which is why the dialog is
         * dismissed in the callbacks rather than in onPostExecute.
         */
        override fun doInBackground(vararg params: String?): String? {


            val apiService = ApiClient.getClient()!!.create(APIInterface::class.java)
            val responseBodyCall: Call<RefreshTokenList>
            // Throws when the client, the stored refresh token or the created call is null,
            // because of the !! operators.
            responseBodyCall = apiService.getRefreshToken(
                UserPreferences(this@AddAddressNewActivity).refreshToken()!!,
                inputStr!!.toRequestBody("application/json".toMediaTypeOrNull())
            )!!
            responseBodyCall.enqueue(object : Callback<RefreshTokenList> {
                override fun onResponse(call: Call<RefreshTokenList>, response: Response<RefreshTokenList>) {
                    customDialog?.dismiss()
                    // A non-2xx response only dismisses the dialog; no retry and no message
                    // follow.
                    if (response.isSuccessful) {
                        serviceCall()
                    }
                }

                override fun onFailure(call: Call<RefreshTokenList>, t: Throwable) {
                    customDialog?.dismiss()
                    Log.e("TAG", "onFailure: " + t.message)
                }
            })
            return null
        }
    }


    /**
     * Called by the country picker. It hides the dialog, shows Constants.country_Code rather than
     * the country_code argument, resets the number hint and clears the number, so a number typed
     * under the previous code does not stay in the field.
     */
    override fun CountryCode(country_code: String, num_of_digit: Int, min_no_of_digit: Int) {
        if (customCountryDialog != null) {
            customCountryDialog.hide()
        }
        ed_txt_country_code.setText("" + Constants.country_Code)
        val filters = arrayOfNulls<InputFilter>(1)
        filters[0] = InputFilter.LengthFilter(Constants.num_of_digit)
        if (LanguagePreferences(this).Language() == "En") {
            ed_txt_contact_no.hint = resources.getString(R.string.enter_mobile_number)
        } else {
            ed_txt_contact_no.hint = resources.getString(R.string.enter_mobile_number_ar)
        }
        ed_txt_contact_no.setText("")
    }

    /**
     * Posts a new address: onPreExecute builds the JSON and shows the progress dialog, and the
     * enqueued call closes the screen on a 2xx response.
     */
    inner class SaveAddressDetails : AsyncTask<String, Int, String>() {

        var customDialog: AlertDialog? = null
        var inputStr: String? = null

        override fun onPreExecute() {
            super.onPreExecute()
            // validation() must have run first, since the JSON is built from the fields it fills.
            inputStr = prepareSaveAddressJson()
            try {
                val builder = if (context != null) {
                    AlertDialog.Builder(context)
                } else {
                    null
                }
                val inflater = layoutInflater
                val dialogView = inflater.inflate(
                    if (LanguagePreferences(this@AddAddressNewActivity).Language() == "En")
                        R.layout.progress_bar_alert
                    else R.layout.progress_bar_alert_ar, null
                )
                builder!!.setView(dialogView)
                builder.setCancelable(false)
                customDialog = builder.create()
                try {
                    customDialog!!.show()
                } catch (e: WindowManager.BadTokenException) {
                    //use a log message
                    Log.e("WindowManagerBad ", e.toString())
                }
                val layoutParams = WindowManager.LayoutParams()
                val window = customDialog!!.window
                window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                layoutParams.copyFrom(window.attributes)
                val display = windowManager.defaultDisplay
                val size = Point()
                display.getSize(size)
                // Same sizing as in RefreshTokenApi: 45% of the screen width, wrap-content height.
                val dialogWindowWidth = (size.x * 0.45).toInt()
                layoutParams.width = dialogWindowWidth
                layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
                window.attributes = layoutParams
            } catch (ignored: Exception) {
            }
        }

        override fun doInBackground(vararg params: String?): String? {
            // Only enqueues the request; the result arrives in the callbacks below on the main
            // thread.
            val apiService = ApiClient.getClient()!!.create(APIInterface::class.java)
            val responseBodyCall: Call<SaveAddressList>
            responseBodyCall = apiService.getSaveAddress(
                inputStr!!.toRequestBody("application/json".toMediaTypeOrNull())
            )!!
            responseBodyCall.enqueue(object : Callback<SaveAddressList> {
                override fun onResponse(call: Call<SaveAddressList>, response: Response<SaveAddressList>) {
                    customDialog?.dismiss()
                    // Only a 2xx response finishes the activity; on any other response the form
                    // stays open with its input intact.
                    if (response.isSuccessful) {
                        finish()
                    }
                }

                override fun onFailure(call: Call<SaveAddressList>, t: Throwable) {
                    customDialog?.dismiss()
                    Log.e("TAG", "onFailure: " + t.message)
                }
            })
            return null
        }
    }

    /**
     * Sends the edited address with the Id of addresslist[pos]; apart from the endpoint, it shows
     * the same dialog and closes the screen on a 2xx response, like SaveAddressDetails.
     */
    inner class UpdateAddressDetails : AsyncTask<String, Int, String>() {
        var customDialog: AlertDialog? = null
        var inputStr: String? = null


        override fun onPreExecute() {
            super.onPreExecute()
            // For an edit, this JSON includes the Id and, unless map is set, the stored
            // coordinates of the entry.
            inputStr = prepareSaveAddressJson()
            val builder = if (context != null) {
                AlertDialog.Builder(context)
            } else {
                null
            }
            val inflater = layoutInflater
            val dialogView = inflater.inflate(
                if (LanguagePreferences(this@AddAddressNewActivity).Language() == "En")
                    R.layout.progress_bar_alert
                else R.layout.progress_bar_alert_ar, null
            )
            builder!!.setView(dialogView)
            builder.setCancelable(false)
            customDialog = builder.create()
            try {
                // A BadTokenException is only logged; the window setup below still runs on the
                // dialog object.
                customDialog!!.show()
            } catch (e: WindowManager.BadTokenException) {
                //use a log message
                Log.e("WindowManagerBad ", e.toString())
            }
            val layoutParams = WindowManager.LayoutParams()
            val window = customDialog!!.window
            window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            layoutParams.copyFrom(window.attributes)
            val display = windowManager.defaultDisplay
            val size = Point()
            display.getSize(size)
            val dialogWindowWidth = (size.x * 0.45).toInt()
            layoutParams.width = dialogWindowWidth
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
            window.attributes = layoutParams
        }

        override fun doInBackground(vararg params: String?): String? {
            val apiService = ApiClient.getClient()!!.create(APIInterface::class.java)
            val responseBodyCall: Call<UpdateAddressList>
            responseBodyCall = apiService.getUpdateAddress(
                inputStr!!.toRequestBody("application/json".toMediaTypeOrNull())
            )!!
            // Failures and non-2xx responses only dismiss the dialog, leaving the user on the
            // form.
            responseBodyCall.enqueue(object : Callback<UpdateAddressList> {
                override fun onResponse(call: Call<UpdateAddressList>, response: Response<UpdateAddressList>) {
                    customDialog?.dismiss()
                    if (response.isSuccessful) {
                        finish()
                    }
                }

                override fun onFailure(call: Call<UpdateAddressList>, t: Throwable) {
                    customDialog?.dismiss()
                    Log.e("TAG", "onFailure: " + t.message)
                }
            })
            return null
        }
    }


    //addtextwatcher for all editext
    fun addtextwatcher() {
        ed_txt_name.afterTextChanged {
            if (ed_txt_name.text.toString().startsWith(" ")) {
                ed_txt_name.setText("")
            }
            clearErrors()
        }
        ed_txt_place.afterTextChanged {
            if (ed_txt_place.text.toString().startsWith(" ")) {
                ed_txt_place.setText("")
            }
            clearErrors()
        }
        ed_txt_landmark.afterTextChanged {
            if (ed_txt_landmark.text.toString().startsWith(" ")) {
                ed_txt_landmark.setText("")
            }
            clearErrors()
        }
        ed_txt_delivery_info.afterTextChanged {
            if (ed_txt_delivery_info.text.toString().startsWith(" ")) {
                ed_txt_delivery_info.setText("")
            }
            clearErrors()
        }
        ed_txt_contact_person.afterTextChanged {
            if (ed_txt_contact_person.text.toString().startsWith(" ")) {
                ed_txt_contact_person.setText("")
            }
            clearErrors()
        }
        // The number field is cleared only when its whole text is a single space, so the space
        // inside a prefilled "966 512345678" is kept.
        ed_txt_contact_no.afterTextChanged {
            ed_txt_contact_no.setCursorVisible(true)
            if (ed_txt_contact_no.text.toString().length == 1 && ed_txt_contact_no.text.toString().startsWith(" ")) {
                ed_txt_contact_no.setText("")
            }
            clearErrors()
        }
    }

    /**
     * Chooses the request by save_bool rather than edit: true saves a new address, false updates
     * one. RefreshTokenApi calls it after a successful token refresh.
     */
    fun serviceCall() {
        if (save_bool) {
            // Same connectivity check and messages as the save button in onCreate.
            if (!NetworkUtil.getConnectivityStatusString(this).equals("Not connected to Internet", ignoreCase = true)) {
                SaveAddressDetails().execute()
            }else{
                if (LanguagePreferences(context).Language()
                        .equals("En", ignoreCase = true)
                ) {
                    Toast.makeText(
                        applicationContext,
                        R.string.str_connection_error,
                        Toast.LENGTH_SHORT
                    )
                        .show()
                } else {
                    Toast.makeText(
                        applicationContext,
                        R.string.str_connection_error_ar,
                        Toast.LENGTH_SHORT
                    )
                        .show()
                }
            }
        } else {
            if (!NetworkUtil.getConnectivityStatusString(this).equals("Not connected to Internet", ignoreCase = true)) {
                UpdateAddressDetails().execute()
            }else{
                if (LanguagePreferences(context).Language()
                        .equals("En", ignoreCase = true)
                ) {
                    Toast.makeText(
                        applicationContext,
                        R.string.str_connection_error,
                        Toast.LENGTH_SHORT
                    )
                        .show()
                } else {
                    Toast.makeText(
                        applicationContext,
                        R.string.str_connection_error_ar,
                        Toast.LENGTH_SHORT
                    )
                        .show()
                }
            }
        }
    }

    /**
     * Runs after onCreate and every time the screen comes back, for example from the map picker or
     * the contact list. It reapplies the theme colours, reloads the map address, re-centres the
     * map and takes over a picked contact.
     */
    override fun onResume() {
        super.onResume()
        context = this
        val checkThemeColor: Boolean = UserPreferences(context).checkThemeColor()!!
        // With the user theme on, the icons, background and delivery text use the colours stored
        // in UserPreferences; otherwise the icons use a fixed colour and the resource colours are
        // used.
        if (checkThemeColor) {
            img_map.setImageDrawable(
                Constants.changeDrawableColor(
                    context,
                    R.drawable.map_icon,
                    Color.parseColor(UserPreferences(context).foregroundColor())
                )
            )
            img_contact_person.setImageDrawable(
                Constants.changeDrawableColor(
                    context,
                    R.drawable.phone_book,
                    Color.parseColor(UserPreferences(context).foregroundColor())
                )
            )
            img_contact_no.setImageDrawable(
                Constants.changeDrawableColor(
                    context,
                    R.drawable.phone_book,
                    Color.parseColor(UserPreferences(context).foregroundColor())
                )
            )
            main_layout.setBackgroundColor(Color.parseColor(UserPreferences(context).backgroundColor()))
            txt_delivery.setTextColor(Color.parseColor(UserPreferences(context).textColor()))
        } else {
            img_map.setImageDrawable(
                Constants.changeDrawableColor(
                    context,
                    R.drawable.map_icon,
                    Color.parseColor("#6B796C")
                )
            )
            img_contact_person.setImageDrawable(
                Constants.changeDrawableColor(
                    context,
                    R.drawable.phone_book,
                    Color.parseColor("#6B796C")
                )
            )
            img_contact_no.setImageDrawable(
                Constants.changeDrawableColor(
                    context,
                    R.drawable.phone_book,
                    Color.parseColor("#6B796C")
                )
            )
            main_layout.setBackgroundColor(resources.getColor(R.color.backgroundColor))
            txt_delivery.setTextColor(resources.getColor(R.color.white))
        }

        // Only in map mode is the address text refreshed from Constants.str_address on every
        // resume.
        if (map) {
            txt_address.setText("" + Constants.str_address)
        }

        // The map is re-centred only when both coordinates are non-zero and the map is ready;
        // example: lat 24.7 with long 0.0 skips the re-centre.
        if (Constants.lat != 0.0 && Constants.long != 0.0) {
            if (mMap != null) {
                onMapReady(mMap!!)
            }
        }

        // The picked contact is consumed once: it is copied into the fields, then the shared
        // values are reset to "", so a later resume does not overwrite user edits.
        if (Constants.contact_person != "") {
            ed_txt_contact_person.setText("" + Constants.contact_person)
            ed_txt_contact_no.setText("" + Constants.contact_no)
            Constants.contact_person = ""
            Constants.contact_no = ""
        }
    }

    /**
     * Called once by the map fragment and again from onResume; each call moves the camera to
     * Constants.lat and Constants.long.
     */
    override fun onMapReady(googleMap: GoogleMap) {
        mMap = googleMap

        try {
            // The map type comes from the "map_type" intent extra, with 0 when it is missing; an
            // exception here is ignored and the camera is still moved.
            mMap!!.mapType = intent.getIntExtra("map_type", 0)
        } catch (e: Exception) {
        }

        val center = LatLng(Constants.lat, Constants.long)

        // moveCamera jumps to the centre at once, then animateCamera zooms to level 8 from there.
        mMap!!.moveCamera(CameraUpdateFactory.newLatLng(center))

        // Zoom in, animating the camera.
        mMap!!.animateCamera(CameraUpdateFactory.zoomTo(8.0f))
    }
}
