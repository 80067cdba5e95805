/*
 * Lets the user enter a delivery address or edit a stored one, then posts it as JSON to a save or
 * update endpoint and closes the screen when the server answers with success. onCreate picks an
 * English or Arabic layout and fills the form. When editing, values come from the entry at pos in
 * the address list passed in the intent. Otherwise the address, coordinates and country code come
 * from Constants. On save, validation copies the fields into the str* properties,
 * prepareSaveAddressJson turns them and Constants.lat/long into a body, and an AsyncTask shows a
 * progress dialog and enqueues the request. The map, contact and country pickers return results
 * through Constants, which this screen reads in onCreate, onResume and CountryCode.
 */
package com.cs.bakeryco.Activities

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
import android.view.Display
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView
import android.widget.Toast

import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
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
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.xujiaji.happybubble.Auto

import java.io.Serializable
import java.util.ArrayList

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody

import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Implements CountryCodeListener so the country picker dialog can call CountryCode after a choice.
 * country_code_lister holds this same instance and is passed to the dialog.
 */
class AddAddressActivity : AppCompatActivity(),
    CountryCodeListener {

    lateinit var context: Context
    lateinit var back_btn: ImageView
    lateinit var layout: ConstraintLayout
    lateinit var ed_txt_name: EditText
    lateinit var ed_txt_place: EditText
    lateinit var ed_txt_landmark: EditText
    lateinit var ed_txt_contact_person: EditText
    lateinit var ed_txt_contact_no: EditText
    lateinit var ed_txt_country_code: EditText
    lateinit var ed_txt_delivery_info: EditText
    lateinit var txt_type_of_address: TextView
    lateinit var txt_default: TextView
    lateinit var txt_save: TextView
    lateinit var input_layout_Name: TextView
    lateinit var input_layout_contact_person: TextView
    lateinit var add: TextView
    lateinit var input_layout_contact_no: TextInputLayout
    lateinit var img_contact_person: ImageView
    lateinit var img_contact_no: ImageView
    lateinit var home_btn: TextView
    lateinit var office_btn: TextView
    lateinit var other_btn: TextView
    lateinit var save_add_layout: ConstraintLayout
    lateinit var switch_default: Switch
    lateinit var layout_add_address: ConstraintLayout
    /**
     * 1 when the default switch is on and 0 otherwise. It is set in validation and sent as
     * Default.
     */
    var int_default = 0
    lateinit var txt_address: TextView
    lateinit var save: TextView
    /**
     * These strings hold the form values. validation fills them and prepareSaveAddressJson reads
     * them, so they only hold current values after validation has run.
     */
    var strDeliveryinfo = ""
    var strLandmark = ""
    var strAddress = ""
    var strHouseName = ""
    var strHouseNumber = ""
    var strContactperson = ""
    var strContactNo = ""
    /**
     * Holds "Home", "Office" or "Others". The type buttons set it, or the stored entry sets it
     * when editing. A new address is sent as Home unless another button is tapped.
     */
    var strAddressType = "Home"
    /**
     * serviceCall reads this to choose between the two requests: true sends a new save, false
     * sends an update.
     */
    var save_bool = false
    var update_bool = false
    var countryCode: String? = "+966"
    /**
     * True when an existing entry is being edited. It decides the title, whether the form is
     * pre-filled, whether Id is sent, which coordinates are used and which endpoint the save
     * button calls.
     */
    var edit = false
    /**
     * True when the screen is reopened after the map picker. In edit mode, the address text and
     * coordinates then come from Constants instead of the stored entry.
     */
    var map = false
    lateinit var gps: GPSTracker
    /**
     * These come from the caller and are handed unchanged to MapViewActivity when the address area
     * is tapped.
     */
    var store_lat = ""
    var store_long = ""
    /**
     * Only the entry at pos is read. The whole list is forwarded to the map screen along with pos
     * and edit.
     */
    var addresslist = ArrayList<AddressList.dateEntry>()
    lateinit var country_code_lister : CountryCodeListener
    var pos = 0
    lateinit var customCountryDialog: CustomCountryCodeDialog

    /**
     * The order matters: views must be bound before the intent extras are read, because the edit
     * branch writes straight into them. The click listeners are attached last, after the initial
     * selection icons are drawn.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The language test is exact and case-sensitive here, so only "En" selects the English
        // layout. Every other value gets the _ar layout. The dialog and toast checks further down
        // use ignoreCase true, so a stored "en" would get the Arabic layout but English messages.
        if (LanguagePreferences(this).Language().equals("En", false)) {
            setContentView(R.layout.activity_saveaddress)
        } else {
            setContentView(R.layout.activity_saveaddress_ar)
        }

        // Content is drawn behind the system bars. The root layout is therefore padded by the bar
        // insets, which keeps the form clear of the status and navigation bars.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.layout_add_address)) { v, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
            insets
        }

        // enableEdgeToEdge also runs after the insets listener is attached, so the padding is
        // applied whenever new insets arrive.
        enableEdgeToEdge()
        context = this
        back_btn = findViewById(R.id.back_btn)
        layout = findViewById(R.id.layout)
        layout_add_address = findViewById(R.id.layout_add_address)
        save_add_layout = findViewById(R.id.save_add_layout)
        ed_txt_name = findViewById(R.id.ed_txt_name)
        ed_txt_place = findViewById(R.id.ed_txt_place)
        ed_txt_landmark = findViewById(R.id.ed_txt_landmark)
        ed_txt_contact_person = findViewById(R.id.ed_txt_contact_person)
        ed_txt_contact_no = findViewById(R.id.ed_txt_contact_no)
        ed_txt_country_code = findViewById(R.id.ed_txt_country_code)
        ed_txt_delivery_info = findViewById(R.id.ed_txt_delivery_info)
        add = findViewById(R.id.add)
        home_btn = findViewById(R.id.home_btn)
        office_btn = findViewById(R.id.office_btn)
        other_btn = findViewById(R.id.other_btn)
        txt_type_of_address = findViewById(R.id.txt_type_of_address)
        txt_default = findViewById(R.id.txt_default)
        txt_save = findViewById(R.id.save)
        input_layout_Name = findViewById(R.id.input_layout_Name)
        img_contact_person = findViewById(R.id.img_contact_person)
        img_contact_no = findViewById(R.id.img_contact_no)
        txt_address = findViewById(R.id.txt_address)
        save = findViewById(R.id.save)
        switch_default = findViewById(R.id.switch_default)
        // input_layout_Place and input_layout_Landmark are declared after onCreate but assigned
        // here, before any code reads them.
        input_layout_Place = findViewById(R.id.input_layout_Place)
        input_layout_Name = findViewById(R.id.input_layout_Name)
        input_layout_contact_no = findViewById(R.id.input_layout_contact_no)
        input_layout_contact_person = findViewById(R.id.input_layout_contact_person)
        input_layout_Landmark = findViewById(R.id.input_layout_Landmark)
        // GPSTracker supplies the device position and address line. They are used only for a new
        // address when Constants has no address yet.
        gps = GPSTracker(context)
        country_code_lister = this

        // Restores the country list cached in preferences, so the picker and the arrow check have
        // data before the network refresh completes. The result may be null, and every later check
        // allows for that.
        val httpParamList: ArrayList<CountryList.DataEntity>? = Gson().fromJson(
            CountryCodePreferences(this).countryCodeList(),
            object : TypeToken<ArrayList<CountryList.DataEntity>>() {}.type
        )
        Constants.countryList = httpParamList

        // Refreshes the country list from the server. The call does not finish before the next
        // line, which is why the arrow check is repeated after a delay.
        CountryCodeAsyncTask(this).getCountryListapi()

        // Caps the contact number at Constants.num_of_digit characters for the current country.
        // CountryCode applies a new cap when the country changes.
        val filterArray = arrayOfNulls<InputFilter>(1)
        filterArray[0] = InputFilter.LengthFilter(Constants.num_of_digit)
        ed_txt_contact_no.filters = filterArray

        // After one second, by which time the refresh may have replaced the list, the arrow is
        // shown only when more than one country can be chosen. Example: a one-country list clears
        // the arrow, a three-country list shows it, and a null list clears it.
        val handler = Handler()
        handler.postDelayed(Runnable {
            if (Constants.countryList != null) {
                if (Constants.countryList!!.size == 1) {
                    ed_txt_country_code.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                } else {
                    ed_txt_country_code.setCompoundDrawablesWithIntrinsicBounds(
                        0,
                        0,
                        R.drawable.black_down_arrow1,
                        0
                    );
                }

            } else {
                ed_txt_country_code.setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    0,
                    0,
                    0
                );
            }
        }, 1000)

        // Runs the same check at once on the cached list, so a single or missing country shows no
        // arrow straight away. A longer list keeps the drawable set in the layout.
        if (Constants.countryList != null) {
            if (Constants.countryList!!.size == 1) {
                ed_txt_country_code.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }

        } else {
            ed_txt_country_code.setCompoundDrawablesWithIntrinsicBounds(
                0,
                0,
                0,
                0
            );
        }

        // Both contact icons open the contact list. The chosen name and number come back through
        // Constants.contact_person and contact_no and are applied in onResume.
        img_contact_person.setOnClickListener {

            val intent = Intent(context, ContactListActivity::class.java)
            startActivity(intent)

        }

        img_contact_no.setOnClickListener {

            val intent = Intent(context, ContactListActivity::class.java)
            startActivity(intent)

        }


        // The picker opens only when there is a real choice. With one country or none, taps do
        // nothing. The dialog is anchored to the code field, placed automatically around it, and
        // reports the choice through CountryCode.
        ed_txt_country_code.setOnClickListener {

            if (Constants.countryList != null && Constants.countryList!!.size > 1) {

                customCountryDialog = CustomCountryCodeDialog(context, Constants.countryList, country_code_lister)
                    .setClickedView(ed_txt_country_code)
                    .autoPosition(Auto.AROUND) as CustomCountryCodeDialog
                customCountryDialog.show()
            }

        }

        // If either extra is missing, !! throws. The catch leaves the remaining coordinate as its
        // initial value, so a caller without store extras still gets the form.
        try {
            store_lat = intent.getStringExtra("store_lat")!!
            store_long = intent.getStringExtra("store_long")!!
        } catch (e: Exception) {

        }

        // If the list extra is absent, !! throws and edit is forced back to false. A caller that
        // sets edit but sends no list therefore gets the add flow. pos defaults to 0.
        try {
            edit = intent.getBooleanExtra("edit", false)
            addresslist = intent.getSerializableExtra("addresslist")!! as ArrayList<AddressList.dateEntry>
            pos = intent.getIntExtra("pos", 0)
        } catch (e: Exception) {
            edit = false
        }

        // Marks a return from the map picker. It only changes behaviour in edit mode, where it
        // decides which address text and coordinates are used.
        try {
            map = intent.getBooleanExtra("map", false)
        } catch (e: Exception) {
            map = false
        }

        // Sets the number hint in code, so it follows the chosen language regardless of the
        // layout. CountryCode sets the same hint again after a country change.
        if (LanguagePreferences(this).Language().equals("En", false)) {
            ed_txt_contact_no.setHint("" + resources.getString(R.string.enter_mobile_number))
        } else {
            ed_txt_contact_no.setHint("" + resources.getString(R.string.enter_mobile_number_ar))
        }

        // The landmark hint carries an "optional" suffix because validation never checks the
        // landmark.
        if (LanguagePreferences(this).Language().equals("En", false)) {
            input_layout_Landmark.setHint("" + resources.getString(R.string.landmark) + " ( " + resources.getString(R.string.optional) + " ) ")
        } else {
            input_layout_Landmark.setHint("" + resources.getString(R.string.landmark_ar) + " ( " + resources.getString(R.string.optional_ar) + " ) ")
        }

        // Edit mode fills every field from addresslist[pos]. pos must be a valid index into the
        // list, or get throws here.
        if (edit) {
            if (LanguagePreferences(this).Language().equals("En", false)) {
                add.setText("" + resources.getString(R.string.edit_address))
            } else {
                add.setText("" + resources.getString(R.string.edit_address_ar))
            }
            // After returning from the map, the newly picked address replaces the stored one.
            // strAddressType still comes from the stored entry, matching the type buttons below.
            if (map) {
                strAddressType = addresslist.get(pos).AddressType
                txt_address.setText("" + Constants.str_address)
            } else {
                strAddressType = addresslist.get(pos).AddressType
                txt_address.setText("" + addresslist.get(pos).Address)
            }

            // Draws the stored type as selected. In English the icon goes in the start slot. In
            // Arabic it goes in the end slot, matching the button listeners below. A type other
            // than the three known strings leaves all icons as the layout sets them.
            if (LanguagePreferences(this).Language().equals("En", false)) {
                if (addresslist.get(pos).AddressType.equals("Home")) {
                    home_btn.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        com.cs.bakeryco.R.drawable.address_type_select1,
                        0,
                        0,
                        0
                    );
                    office_btn.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        com.cs.bakeryco.R.drawable.address_type_unselected1,
                        0,
                        0,
                        0
                    )
                    other_btn.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        com.cs.bakeryco.R.drawable.address_type_unselected1,
                        0,
                        0,
                        0
                    )
                } else if (addresslist.get(pos).AddressType.equals("Office")) {
                    home_btn.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        com.cs.bakeryco.R.drawable.address_type_unselected1,
                        0,
                        0,
                        0
                    )
                    office_btn.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        com.cs.bakeryco.R.drawable.address_type_select1,
                        0,
                        0,
                        0
                    )
                    other_btn.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        com.cs.bakeryco.R.drawable.address_type_unselected1,
                        0,
                        0,
                        0
                    )
                } else if (addresslist.get(pos).AddressType.equals("Others")) {
                    home_btn.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        com.cs.bakeryco.R.drawable.address_type_unselected1,
                        0,
                        0,
                        0
                    )
                    office_btn.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        com.cs.bakeryco.R.drawable.address_type_unselected1,
                        0,
                        0,
                        0
                    )
                    other_btn.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        com.cs.bakeryco.R.drawable.address_type_select1,
                        0,
                        0,
                        0
                    )
                }
            } else {
                if (addresslist.get(pos).AddressType.equals("Home")) {
                    home_btn.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        0,
                        0,
                        R.drawable.address_type_select1,
                        0
                    )
                    office_btn.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        0,
                        0,
                        R.drawable.address_type_unselected1,
                        0
                    )
                    other_btn.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        0,
                        0,
                        R.drawable.address_type_unselected1,
                        0
                    )
                } else if (addresslist.get(pos).AddressType.equals("Office")) {
                    home_btn.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        0,
                        0,
                        R.drawable.address_type_unselected1,
                        0
                    )
                    office_btn.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        0,
                        0,
                        R.drawable.address_type_select1,
                        0
                    )
                    other_btn.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        0,
                        0,
                        R.drawable.address_type_unselected1,
                        0
                    )
                } else if (addresslist.get(pos).AddressType.equals("Others")) {
                    home_btn.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        0,
                        0,
                        R.drawable.address_type_unselected1,
                        0
                    )
                    office_btn.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        0,
                        0,
                        R.drawable.address_type_unselected1,
                        0
                    )
                    other_btn.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        0,
                        0,
                        R.drawable.address_type_select1,
                        0
                    )
                }
            }
            // Every text field is pre-filled from the stored entry, so saving without changes
            // sends the same values back with the same Id.
            ed_txt_name.setText("" + addresslist.get(pos).HouseName)
            ed_txt_place.setText("" + addresslist.get(pos).HouseNo)
            ed_txt_landmark.setText("" + addresslist.get(pos).LandMark)
            ed_txt_contact_person.setText("" + addresslist.get(pos).ContactPerson)
            // The stored country code is shown with a plus sign added. On save, the code is taken
            // from Constants.country_Code with its plus removed, not from this field.
            ed_txt_country_code.setText("+" + addresslist.get(pos).CountryCode)
            ed_txt_contact_no.setText("" + addresslist.get(pos).ContactNo)
            ed_txt_delivery_info.setText("" + addresslist.get(pos).deliveryInfo)
            // Only a stored Default of 1 turns the switch on. Any other value leaves it off, and
            // validation converts the switch back to 1 or 0.
            if (addresslist.get(pos).Default == 1) {
                switch_default.setChecked(true)
            } else {
                switch_default.setChecked(false)
            }
        } else {
            if (LanguagePreferences(this).Language().equals("En", false)) {
                add.setText("" + resources.getString(R.string.add_address))
            } else {
                add.setText("" + resources.getString(R.string.add_address_ar))
            }

            // An empty Constants.str_address means no location has been picked yet. The device
            // address line, if any, then becomes the address text, and the GPS latitude and
            // longitude are converted into Constants.lat/long. An address already set by the map
            // is kept as it is.
            if (Constants.str_address.equals("")) {
                val currentAddress = gps.getAddressLine(context)
                Log.i("TAG", "onCreate: " + currentAddress)
                if (currentAddress != null) {
                    Constants.str_address = "" + currentAddress
                }

                Constants.lat = Constants.convertGPSCoodinatesDouble(gps.latitude)
                Constants.long = Constants.convertGPSCoodinatesDouble(gps.longitude)
            }

            txt_address.setText("" + Constants.str_address)
            // A new address starts with the globally selected country code, shown as it is stored
            // in Constants.
            ed_txt_country_code.setText("" + Constants.country_Code)
        }

        // Each type button sets strAddressType, moves the selected icon to itself and switches the
        // name hint to match. Only strAddressType is sent on save; the icons and hint are display
        // only.
        home_btn.setOnClickListener {
            strAddressType = "Home"
            if (LanguagePreferences(this).Language().equals("En", false)) {
                home_btn.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    com.cs.bakeryco.R.drawable.address_type_select1,
                    0,
                    0,
                    0
                );
                office_btn.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    com.cs.bakeryco.R.drawable.address_type_unselected1,
                    0,
                    0,
                    0
                );
                other_btn.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    com.cs.bakeryco.R.drawable.address_type_unselected1,
                    0,
                    0,
                    0
                );
            } else {
                home_btn.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    0,
                    0,
                    com.cs.bakeryco.R.drawable.address_type_select1,
                    0
                );
                office_btn.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    0,
                    0,
                    com.cs.bakeryco.R.drawable.address_type_unselected1,
                    0
                );
                other_btn.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    0,
                    0,
                    com.cs.bakeryco.R.drawable.address_type_unselected1,
                    0
                );
            }
            // The hint is cleared before the new one is set. Only the home button does this; the
            // other two set their hint directly.
            input_layout_Name.setHint("");
            if (LanguagePreferences(context).Language().equals("En", true)) {
                input_layout_Name.setHint(resources.getString(R.string.my_home))
            } else {
                input_layout_Name.setHint(resources.getString(R.string.my_home_ar))
            }
        }

        office_btn.setOnClickListener {
            strAddressType = "Office"
            if (LanguagePreferences(this).Language().equals("En", false)) {
                home_btn.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    com.cs.bakeryco.R.drawable.address_type_unselected1,
                    0,
                    0,
                    0
                );
                office_btn.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    com.cs.bakeryco.R.drawable.address_type_select1,
                    0,
                    0,
                    0
                );
                other_btn.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    com.cs.bakeryco.R.drawable.address_type_unselected1,
                    0,
                    0,
                    0
                );
            } else {
                home_btn.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    0,
                    0,
                    com.cs.bakeryco.R.drawable.address_type_unselected1,
                    0
                );
                office_btn.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    0,
                    0,
                    com.cs.bakeryco.R.drawable.address_type_select1,
                    0
                );
                other_btn.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    0,
                    0,
                    com.cs.bakeryco.R.drawable.address_type_unselected1,
                    0
                );
            }
            if (LanguagePreferences(context).Language().equals("En", true)) {
                input_layout_Name.setHint(resources.getString(R.string.my_office))
            } else {
                input_layout_Name.setHint(resources.getString(R.string.my_office_ar))
            }
        }

        other_btn.setOnClickListener {
            strAddressType = "Others"
            if (LanguagePreferences(this).Language().equals("En", false)) {
                home_btn.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    com.cs.bakeryco.R.drawable.address_type_unselected1,
                    0,
                    0,
                    0
                );
                office_btn.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    com.cs.bakeryco.R.drawable.address_type_unselected1,
                    0,
                    0,
                    0
                );
                other_btn.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    com.cs.bakeryco.R.drawable.address_type_select1,
                    0,
                    0,
                    0
                );
            } else {
                home_btn.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    0,
                    0,
                    com.cs.bakeryco.R.drawable.address_type_unselected1,
                    0
                );
                office_btn.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    0,
                    0,
                    com.cs.bakeryco.R.drawable.address_type_unselected1,
                    0
                );
                other_btn.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    0,
                    0,
                    com.cs.bakeryco.R.drawable.address_type_select1,
                    0
                );
            }
            if (LanguagePreferences(context).Language().equals("En", true)) {
                input_layout_Name.setHint(resources.getString(R.string.friends_home))
            } else {
                input_layout_Name.setHint(resources.getString(R.string.friends_home_ar))
            }
        }

        // Closing with back sends nothing. Any typed values are lost.
        back_btn.setOnClickListener() {
            finish()
        }

        // Tapping the address area opens the map picker with the store coordinates and the edit
        // context, then finishes this screen. Typed but unsaved field values are dropped.
        layout.setOnClickListener {
            val intent = Intent(context, MapViewActivity::class.java)
            intent.putExtra("store_lat", store_lat)
            intent.putExtra("store_long", store_long)
            // The list goes as Serializable, together with pos and edit, so the edit target
            // travels with the map screen.
            intent.putExtra("addresslist", addresslist as Serializable)
            intent.putExtra("pos", pos)
            intent.putExtra("edit", edit)
            startActivity(intent)
            finish()
        }

        // Attached after the edit branch has filled the fields, so the programmatic setText calls
        // above are not filtered.
        addtextwatcher()

        // Tapping the number field focuses it and shows the cursor. The number's text watcher also
        // turns the cursor on whenever the text changes.
        ed_txt_contact_no.setOnClickListener {
            ed_txt_contact_no.requestFocus()
            ed_txt_contact_no.setCursorVisible(true)
        }

        // Saving needs, in order, a non-empty address text, a passing validation and a connection.
        // edit chooses the update or save request. When NetworkUtil reports the offline string, a
        // toast is shown and the screen stays open.
        save.setOnClickListener {
            // The address text comes from the map, GPS or stored entry, never from typing. If it
            // is empty, the user must pick a location first.
            if (txt_address.length() > 0) {
                if (validation()) {
                    if (edit) {
                        if (!NetworkUtil.getConnectivityStatusString(this@AddAddressActivity)
                                .equals("Not connected to Internet", ignoreCase = true)
                        ) {
                            UpdateAddressDetails().execute()
                        } else {
                            if (LanguagePreferences(context).Language().equals("En", true)) {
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
                                ).show()
                            }

                        }
                    } else {
                        if (!NetworkUtil.getConnectivityStatusString(this@AddAddressActivity)
                                .equals("Not connected to Internet", ignoreCase = true)
                        ) {
                            SaveAddressDetails().execute()
                        } else {
                            if (LanguagePreferences(context).Language().equals("En", true)) {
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
                                ).show()
                            }
                        }
                    }
                }
            } else {
                if (LanguagePreferences(context).Language().equals("En", true)) {
                    Constants.showOneButtonAlertDialog(
                        resources.getString(R.string.please_select_address),
                        resources.getString(R.string.app_name),
                        resources.getString(R.string.ok), this
                    )
                } else {
                    Constants.showOneButtonAlertDialog(
                        resources.getString(R.string.please_select_address_ar),
                        resources.getString(R.string.app_name_ar),
                        resources.getString(R.string.ok_ar), this
                    )
                }
            }

        }

    }

    /**
     * These are bound in onCreate like the other views. input_layout_Place is the view focused
     * when the house number is missing.
     */
    lateinit var input_layout_Place: TextView
    lateinit var input_layout_Landmark: TextView

    /**
     * Copies every field into the str* properties and int_default before checking, so
     * prepareSaveAddressJson must run after it. On failure it shows a dialog, focuses the
     * offending view and returns false. Only the first failing rule is reported.
     */
    fun validation(): Boolean {
        strDeliveryinfo = ed_txt_delivery_info.text.toString()
        strLandmark = ed_txt_landmark.text.toString()
        strAddress = txt_address.text.toString()
        strHouseName = ed_txt_name.text.toString()
        strHouseNumber = ed_txt_place.text.toString()
        strContactperson = ed_txt_contact_person.text.toString()

        int_default = if (switch_default.isChecked) 1 else 0

        // A number filled from contacts may carry a "+966 " prefix, which is removed. Any other
        // prefix is kept as typed.
        strContactNo = ed_txt_contact_no.text.toString().replace("+966 ", "")

        // The placeholder number counts as no contact number
        if (strContactNo.equals("5XXXXXXXX")) {
            strContactNo = ""
        }

        // The house number is the only required field. Name, landmark, contact person and delivery
        // info may be empty.
        if (strHouseNumber.length == 0) {
            if (LanguagePreferences(context).Language().equals("En", true)) {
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
            // Moves the user to the house number input so they can correct it straight after
            // dismissing the dialog.
            Constants.requestEditTextFocus(
                input_layout_Place,
                this
            )
            return false
        } else if (strContactNo.length != 0 && strContactNo.length < Constants.min_no_of_digit) {
            if (LanguagePreferences(context).Language().equals("En", true)) {
                Constants.showOneButtonAlertDialog(
                    resources.getString(R.string.error_contact_no_validation),
                    resources.getString(R.string.app_name),
                    resources.getString(R.string.ok), this
                )
            } else {
                Constants.showOneButtonAlertDialog(
                    resources.getString(R.string.error_contact_no_validation_ar),
                    resources.getString(R.string.app_name_ar),
                    resources.getString(R.string.ok_ar), this
                )
            }
            Constants.requestEditTextFocus(
                input_layout_contact_no,
                this
            )
            return false
        }
        return true
    }

    /**
     * Builds the request body from the values validation stored. In edit mode it adds the stored
     * Id. Without a map pick, the stored coordinates are converted into Constants.lat/long;
     * otherwise the map or GPS values already in Constants are sent. If reading the Id throws, "0"
     * is kept.
     */
    private fun prepareSaveAddressJson(): String {
        var id = "0"
        if (edit) {
            try {
                id = addresslist.get(pos).Id.toString()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Overwrites the shared Constants.lat/long with the stored entry's coordinates, so the
            // values stay in Constants after this screen closes.
            if (!map) {
                Constants.lat =
                    Constants.convertGPSCoodinatesDouble(addresslist.get(pos).Latitude.toDouble())
                Constants.long =
                    Constants.convertGPSCoodinatesDouble(addresslist.get(pos).Longitude.toDouble())
            }

        }
        var jsonObj_ = JSONObject()
        try {
            if (edit) {
                // Id is added only when editing; a new address has no Id key at all. It is sent as
                // a string, not a number.
                jsonObj_.put("Id", id)
            }
            jsonObj_.put("HouseNo", strHouseNumber)
            jsonObj_.put("HouseName", strHouseName)
            jsonObj_.put("Address", strAddress)
            jsonObj_.put("AddressType", strAddressType)
            // The country code comes from Constants, with every plus sign removed. For example,
            // "+966" is sent as "966".
            jsonObj_.put("CountryCode", Constants.country_Code.replace("+", ""))
            jsonObj_.put("Default", int_default)
            jsonObj_.put("LandMark", strLandmark)
            jsonObj_.put("Latitude", Constants.lat)
            jsonObj_.put("Longitude", Constants.long)
            jsonObj_.put("DeliveryInfo", strDeliveryinfo)
            jsonObj_.put("ContactPerson", strContactperson)
            jsonObj_.put("ContactNo", strContactNo)
            jsonObj_.put("RequestBy", 2)

        } catch (e: JSONException) {
            e.printStackTrace()
        }

        // The whole body is logged, including the contact name and number.
        Log.i("TAG", "prepareSaveAddressJson: " + jsonObj_)
        return jsonObj_.toString()
    }

    /**
     * Builds the JSON and shows a non-cancelable progress dialog on the main thread, then enqueues
     * the save call in doInBackground. enqueue returns at once, so doInBackground returns null
     * straight away and the dialog waits for the Retrofit callback. Success closes the screen.
     * Failure only dismisses the dialog, leaving the form for another try.
     */
    inner class SaveAddressDetails : AsyncTask<String, Int, String>() {
        var inputStr: String? = null
        var customDialog: AlertDialog? = null
        override fun onPreExecute() {
            super.onPreExecute()
            // The JSON is built here on the main thread, so it reads the fields after validation
            // has filled them.
            inputStr = prepareSaveAddressJson()
            val builder: AlertDialog.Builder? =
                if (context != null) AlertDialog.Builder(context) else null
            val inflater = layoutInflater
            val dialogView: View?
            if (LanguagePreferences(this@AddAddressActivity).Language()
                    .equals("En", ignoreCase = false)
            ) {
                dialogView = inflater.inflate(R.layout.progress_bar_alert, null)
            } else {
                dialogView = inflater.inflate(R.layout.progress_bar_alert_ar, null)
            }
            builder!!.setView(dialogView)
            builder.setCancelable(false)

            customDialog = builder.create()

            // If the window can no longer show dialogs, the BadTokenException from show is logged
            // instead of being thrown. The code below still sizes the dialog.
            try {
                customDialog!!.show()
            } catch (e: WindowManager.BadTokenException) {
                val TAG = "WindowManagerBad "
                Log.e(TAG, e.toString())
            }

            // The dialog gets a transparent background and is 45% of the screen width, with height
            // wrapping its content. Example: a 1080-pixel-wide screen gives a dialog 486 pixels
            // wide.
            val layoutParams = WindowManager.LayoutParams()
            val window = customDialog!!.window
            window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            layoutParams.copyFrom(window.attributes)
            val display: Display = windowManager.defaultDisplay
            val size = Point()
            display.getSize(size)
            val screenWidth = size.x
            val dialogWidth = screenWidth * 0.45
            layoutParams.width = dialogWidth.toInt()
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
            window.attributes = layoutParams


        }

        /**
         * Only the request is created and queued here. The response arrives later in the callback,
         * on the main thread, which is why the callback may dismiss the dialog and finish the
         * activity.
         */
        override fun doInBackground(vararg params: String?): String? {
            val apiService = ApiClient.getClient()!!.create(APIInterface::class.java)
            val call = apiService.getSaveAddress(
                RequestBody.create(
                    "application/json".toMediaTypeOrNull(),
                    inputStr!!
                )
            )
            call!!.enqueue(object : Callback<SaveAddressList> {
                override fun onResponse(
                    call: Call<SaveAddressList>,
                    response: Response<SaveAddressList>
                ) {
                    customDialog?.dismiss()
                    // Any 2xx status closes the screen. The response body is not read.
                    if (response.isSuccessful) {
                        finish()
                    }
                }

                override fun onFailure(call: Call<SaveAddressList>, t: Throwable) {
                    customDialog?.dismiss()
                    Log.e("TAG", "onFailure: " + t.toString())
                }
            })
            return null
        }

    }

    /**
     * Follows the same flow as SaveAddressDetails but calls the update endpoint. The body includes
     * Id only when edit is true.
     */
    inner class UpdateAddressDetails : AsyncTask<String, Int, String>() {
        var inputStr: String? = null
        var customDialog: AlertDialog? = null
        override fun onPreExecute() {
            super.onPreExecute()
            inputStr = prepareSaveAddressJson()
            val builder: AlertDialog.Builder? =
                if (context != null) AlertDialog.Builder(context) else null
            val inflater = layoutInflater
            val dialogView: View?
            if (LanguagePreferences(this@AddAddressActivity).Language()
                    .equals("En", ignoreCase = false)
            ) {
                dialogView = inflater.inflate(R.layout.progress_bar_alert, null)
            } else {
                dialogView = inflater.inflate(R.layout.progress_bar_alert_ar, null)
            }
            builder!!.setView(dialogView)
            builder.setCancelable(false)

            customDialog = builder.create()

            try {
                customDialog!!.show()
            } catch (e: WindowManager.BadTokenException) {
                val TAG = "WindowManagerBad "
                Log.e(TAG, e.toString())
            }

            val layoutParams = WindowManager.LayoutParams()
            val window = customDialog!!.window
            window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            layoutParams.copyFrom(window.attributes)
            val display: Display = windowManager.defaultDisplay
            val size = Point()
            display.getSize(size)
            val screenWidth = size.x
            val dialogWidth = screenWidth * 0.45
            layoutParams.width = dialogWidth.toInt()
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
            window.attributes = layoutParams


        }

        override fun doInBackground(vararg params: String?): String? {
            val apiService = ApiClient.getClient()!!.create(APIInterface::class.java)
            val call = apiService.getUpdateAddress(
                RequestBody.create(
                    "application/json".toMediaTypeOrNull(),
                    inputStr!!
                )
            )
            // Failure and non-2xx responses dismiss the dialog and leave the screen open, keeping
            // the entered values for a retry.
            call!!.enqueue(object : Callback<UpdateAddressList> {
                override fun onResponse(
                    call: Call<UpdateAddressList>,
                    response: Response<UpdateAddressList>
                ) {
                    customDialog?.dismiss()
                    if (response.isSuccessful) {
                        finish()
                    }
                }

                override fun onFailure(call: Call<UpdateAddressList>, t: Throwable) {
                    customDialog?.dismiss()
                    Log.e("TAG", "onFailure: " + t.toString())
                }
            })
            return null
        }

    }

    /**
     * Returns an empty JSON object, "{}". The refresh token itself is passed as a separate
     * argument to getRefreshToken.
     */
    private fun prepareRefreshTokenJson(): String {

        var jsonObj_ = JSONObject()

        Log.i("TAG", "prepareRefreshTokenJson: " + jsonObj_)
        return jsonObj_.toString()
    }

    /**
     * Requests a new token using the stored refresh token and, on a 2xx response, sends the
     * address request again through serviceCall. Unlike the other tasks, any exception while
     * building the dialog is caught and ignored, so customDialog may stay null, which the ?. calls
     * allow for.
     */
    inner class RefreshTokenApi : AsyncTask<String, Int, String>() {
        var inputStr: String? = null
        var customDialog: AlertDialog? = null
        override fun onPreExecute() {
            super.onPreExecute()
            inputStr = prepareRefreshTokenJson()
            try {
                val builder: AlertDialog.Builder? =
                    if (context != null) AlertDialog.Builder(context) else null
                val inflater = layoutInflater
                val dialogView: View?
                if (LanguagePreferences(this@AddAddressActivity).Language()
                        .equals("En", ignoreCase = false)
                ) {
                    dialogView = inflater.inflate(R.layout.progress_bar_alert, null)
                } else {
                    dialogView = inflater.inflate(R.layout.progress_bar_alert_ar, null)
                }
                builder!!.setView(dialogView)
                builder.setCancelable(false)

                customDialog = builder.create()

                try {
                    customDialog!!.show()
                } catch (e: WindowManager.BadTokenException) {
                    val TAG = "WindowManagerBad "
                    Log.e(TAG, e.toString())
                }

                val layoutParams = WindowManager.LayoutParams()
                val window = customDialog!!.window
                window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                layoutParams.copyFrom(window.attributes)
                val display: Display = windowManager.defaultDisplay
                val size = Point()
                display.getSize(size)
                val screenWidth = size.x
                val dialogWidth = screenWidth * 0.45
                layoutParams.width = dialogWidth.toInt()
                layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
                window.attributes = layoutParams
            } catch (e: Exception) {

            }


        }

        override fun doInBackground(vararg params: String?): String? {
            val apiService = ApiClient.getClient()!!.create(APIInterface::class.java)
            // The token comes from UserPreferences and is passed as its own argument, separate
            // from the JSON body.
            val token = UserPreferences(context).refreshToken()!!
            val call = apiService.getRefreshToken(
                token, RequestBody.create(
                    "application/json".toMediaTypeOrNull(),
                    inputStr!!
                )
            )
            call!!.enqueue(object : Callback<RefreshTokenList> {
                override fun onResponse(
                    call: Call<RefreshTokenList>,
                    response: Response<RefreshTokenList>
                ) {
                    customDialog?.dismiss()
                    // After a 2xx response, serviceCall sends the address request again. This
                    // response's body is not read here.
                    if (response.isSuccessful) {
                        serviceCall()
                    }
                }

                override fun onFailure(call: Call<RefreshTokenList>, t: Throwable) {
                    customDialog?.dismiss()
                    Log.e("TAG", "onFailure: " + t.toString())
                }
            })
            return null
        }

    }

    /**
     * Sends the address request again after a token refresh. save_bool true sends a new save,
     * false sends an update. Both check the connection first and show the same offline toast as
     * the save button. Neither runs validation again, so the str* values from the last validation
     * are reused.
     */
    fun serviceCall() {
        if (save_bool) {
            if (!NetworkUtil.getConnectivityStatusString(this)
                    .equals("Not connected to Internet", ignoreCase = true)
            ) {
                SaveAddressDetails().execute()
            } else {
                if (LanguagePreferences(context).Language().equals("En", true)) {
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
                    ).show()
                }

            }
        } else {
            if (!NetworkUtil.getConnectivityStatusString(this)
                    .equals("Not connected to Internet", ignoreCase = true)
            ) {
                UpdateAddressDetails().execute()
            } else {
                if (LanguagePreferences(context).Language().equals("En", true)) {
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
                    ).show()
                }

            }
        }
    }

    /**
     * In each text field, a leading space clears the whole field, so no field can start with a
     * blank. For example, typing a space into an empty field removes it at once. Spaces after the
     * first character are kept.
     */
    fun addtextwatcher() {

        ed_txt_name.afterTextChanged {
            if (ed_txt_name.text.toString().startsWith(" ")) {
                ed_txt_name.setText("")
            }
        }

        ed_txt_place.afterTextChanged {
            if (ed_txt_place.text.toString().startsWith(" ")) {
                ed_txt_place.setText("")
            }
        }

        ed_txt_landmark.afterTextChanged {
            if (ed_txt_landmark.text.toString().startsWith(" ")) {
                ed_txt_landmark.setText("")
            }
        }

        ed_txt_delivery_info.afterTextChanged {
            if (ed_txt_delivery_info.text.toString().startsWith(" ")) {
                ed_txt_delivery_info.setText("")
            }
        }

        ed_txt_contact_person.afterTextChanged {
            if (ed_txt_contact_person.text.toString().startsWith(" ")) {
                ed_txt_contact_person.setText("")
            }
        }

        // Only a one-character number is checked, so the rule covers just the first digit. With a
        // code containing 966, a leading 0 is also rejected. Example: typing 0 clears the field,
        // while 50 stays, because the 0 comes second.
        ed_txt_contact_no.afterTextChanged {
            ed_txt_contact_no.setCursorVisible(true)
            if (ed_txt_contact_no.text.toString().length == 1) {
                if (ed_txt_country_code.text.toString().contains("966")) {
                    if (ed_txt_contact_no.text.toString().startsWith(" ")) {
                        ed_txt_contact_no.setText("")
                    } else if (ed_txt_contact_no.text.toString().startsWith("0")) {
                        ed_txt_contact_no.setText("")
                    }
                } else {
                    if (ed_txt_contact_no.text.toString().startsWith(" ")) {
                        ed_txt_contact_no.setText("")
                    }
                }
            }

        }

    }

    /**
     * Called by the country picker after a choice. The parameters are not read: the shown code and
     * the length cap come from Constants, so they reflect the choice only if Constants was updated
     * before this call. The number is cleared because it may not fit the new country's length or
     * format.
     */
    override fun CountryCode(country_code: String, num_of_digit: Int, min_no_of_digit: Int) {

        if (customCountryDialog != null) {
            customCountryDialog.hide()
        }

        ed_txt_country_code.setText("" + Constants.country_Code)
        val filterArray = arrayOfNulls<InputFilter>(1)
        filterArray[0] = InputFilter.LengthFilter(Constants.num_of_digit)
        ed_txt_contact_no.filters = filterArray

        // The hint is set again so it follows the chosen language after the number is cleared.
        if (LanguagePreferences(this).Language().equals("En", false)) {
            ed_txt_contact_no.setHint("" + resources.getString(R.string.enter_mobile_number))
        } else {
            ed_txt_contact_no.setHint("" + resources.getString(R.string.enter_mobile_number_ar))
        }
        ed_txt_contact_no.setText("");
    }

    /**
     * Picks up a contact chosen in ContactListActivity, which passes it through Constants. The
     * "+966 " prefix is removed from the number, as in validation. Both values are then cleared,
     * so a later resume does not apply them again.
     */
    override fun onResume() {
        super.onResume()

        if (!Constants.contact_person.equals("")) {
            ed_txt_contact_person.setText("" + Constants.contact_person)
            ed_txt_contact_no.setText(("" + Constants.contact_no).replace("+966 ", ""))

            // Clearing here is what stops a contact chosen once from overwriting manual edits on
            // every later resume.
            Constants.contact_person = ""
            Constants.contact_no = ""
        }

    }

}
