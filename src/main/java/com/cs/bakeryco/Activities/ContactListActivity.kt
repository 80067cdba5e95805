/*
 * Lists the phone's contacts so the user can pick one, loading them once READ_CONTACTS is granted
 * and filtering them as the user types. onCreate wires the views and calls
 * EnableRuntimePermission, which either loads at once or requests the permission.
 * onRequestPermissionsResult then loads on grant or shows a toast on refusal.
 * GetContactsIntoArrayList reads every phone row, normalises the numbers, fills localContacts and
 * copies it into localContactsFiltered, the list bound to the adapter. The search watcher rebuilds
 * localContactsFiltered from localContacts, and onResume applies either the user's stored theme
 * colours or the built-in ones.
 */
package com.cs.bakeryco.Activities

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.database.Cursor
import android.graphics.Color
import android.graphics.Point
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.provider.ContactsContract
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.view.WindowManager.BadTokenException
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.TextView.OnEditorActionListener
import android.widget.Toast

import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.cs.bakeryco.Adapters.AddContactAdapter
import com.cs.bakeryco.Constants
import com.cs.bakeryco.Models.Contacts
import com.cs.bakeryco.Models.LocalContacts
import com.cs.bakeryco.R
import com.cs.bakeryco.Utils.LanguagePreferences
import com.cs.bakeryco.Utils.UserPreferences
import com.cs.bakeryco.Utils.afterTextChanged

import java.util.Locale

class ContactListActivity : AppCompatActivity() {
    lateinit var header_name: TextView
    lateinit var cancel: TextView
    lateinit var search: EditText
    lateinit var context: Context
    lateinit var main_layout: LinearLayout
    lateinit var contactsList: RecyclerView
    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult,
     * so the two uses must stay equal.
     */
    val RequestPermissionCode = 1
    var cursor: Cursor? = null
    /**
     * Numbers held here are left out of the loaded list; GetContactsIntoArrayList reads each
     * entry's phoneNumber with !!, so every entry needs a non-null number.
     */
    private val contacts: ArrayList<Contacts.UserList> = ArrayList()
    /**
     * Every normalised contact read from the phone; the search filter reads from it and never
     * changes it.
     */
    private val localContacts = ArrayList<LocalContacts>()
    /**
     * List handed to the adapter; it is cleared and refilled in place rather than replaced,
     * because the adapter holds this exact instance and is refreshed with notifyDataSetChanged.
     */
    private val localContactsFiltered = ArrayList<LocalContacts>()
    lateinit var mAdapter: AddContactAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_contact_list)
        // Lets content draw behind the system bars; the insets listener pads main_layout by the
        // bar sizes so the views stay clear of them.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main_layout)) { v, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
            insets
        }
        enableEdgeToEdge()
        context = this@ContactListActivity

        main_layout = findViewById(R.id.main_layout)
        header_name = findViewById(R.id.header_name)
        cancel = findViewById(R.id.cancel)
        search = findViewById(R.id.ed_search)
        contactsList = findViewById(R.id.contactsList)

        cancel.setOnClickListener { finish() }

        // Either loads contacts straight away or starts the permission request, whose result
        // triggers the load.
        EnableRuntimePermission()

        search.afterTextChanged { text ->
            val query = text.toString()
            // A contact matches when the query is a case-insensitive substring of its name or a
            // plain substring of its stored number; an empty query matches every contact and
            // restores the full list. Name and number are read with !!, so every entry must have
            // both set.
            localContactsFiltered.clear()
            for (i in 0 until localContacts.size) {
                if (localContacts[i].name!!.lowercase(Locale.getDefault()).contains(query.lowercase(Locale.getDefault())) || localContacts[i].phoneNumber!!
                        .contains(query)
                ) {
                    localContactsFiltered.add(localContacts[i])
                }
            }
            // No match for a full-length number: offer the typed number itself
            if (localContactsFiltered.size == 0 && TextUtils.isDigitsOnly(query) && query.length >= 9) {
                // For example, typing 512345678 with no matching contact yields one row with that
                // number and the name "-"; eight digits, or any non-digit, leaves the list empty
                // instead.
                val contact = LocalContacts()
                contact.phoneNumber = query
                contact.name = "-"
                contact.image = ""
                localContactsFiltered.add(contact)
            }
            // mAdapter is only initialised once contacts load; until then there is nothing to refresh.
            if (::mAdapter.isInitialized) mAdapter.notifyDataSetChanged()
        }
        // Shows a search key on the keyboard; pressing it only hides the keyboard, because
        // filtering already runs on every text change.
        search.imeOptions = EditorInfo.IME_ACTION_SEARCH
        search.setOnEditorActionListener(OnEditorActionListener { textView, i, keyEvent ->
            if (i == EditorInfo.IME_ACTION_SEARCH) {
                Constants.hideKeyboard(this@ContactListActivity)
                return@OnEditorActionListener true
            } else return@OnEditorActionListener false

        })

    }

    fun EnableRuntimePermission() {

        // Contacts are read directly only when the permission is already granted; otherwise the
        // permission is requested and loading waits for the result.
        val shouldProvideRationale = ActivityCompat.shouldShowRequestPermissionRationale(
            this@ContactListActivity,
            Manifest.permission.READ_CONTACTS
        )

        if (ContextCompat.checkSelfPermission(
                this@ContactListActivity,
                Manifest.permission.READ_CONTACTS
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            GetContactsIntoArrayList()
        } else {
            ActivityCompat.requestPermissions(
                this@ContactListActivity, arrayOf(Manifest.permission.READ_CONTACTS),
                RequestPermissionCode
            )
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        when (requestCode) {

            RequestPermissionCode -> {

                // An empty grantResults array counts as a refusal, which is what Android delivers
                // when the request is interrupted.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    GetContactsIntoArrayList()
                } else {

                    Toast.makeText(
                        this@ContactListActivity,
                        "Read Contacts permission rejected, unable to access CONTACTS.",
                        Toast.LENGTH_LONG
                    ).show()

                }
            }
        }
    }

    fun GetContactsIntoArrayList() {
        // Queries every phone-number row, so a contact with several numbers yields several rows
        // and can produce several entries.
        cursor = contentResolver.query(
            ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
            null,
            null,
            null,
            null
        )
        var builder: AlertDialog.Builder? = null
        var inflater: LayoutInflater? = null

        if (context != null) {
            builder = AlertDialog.Builder(context)
            inflater = layoutInflater
        }
        // The language preference picks the progress layout: exactly "En" selects
        // progress_bar_alert, and any other value selects progress_bar_alert_ar.
        var Language = LanguagePreferences(context).Language()
        val dialogView: View? = if (Language.equals("En")) inflater!!.inflate(
            R.layout.progress_bar_alert,
            null
        ) else inflater!!.inflate(R.layout.progress_bar_alert_ar, null)

        builder!!.setView(dialogView)
        builder.setCancelable(false)
        // The non-cancellable progress dialog stays up while the cursor is read and is dismissed
        // at the end of this method; a BadTokenException from show is only logged, and loading
        // continues.
        var alertDialog: AlertDialog = builder.create()
        try {
            alertDialog.show()
        } catch (e: BadTokenException) {
            Log.e("WindowManagerBad ", e.toString() + "")
        }

        val layoutParams = WindowManager.LayoutParams()
        val window = alertDialog.window
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        layoutParams.copyFrom(window.attributes)
        val display = getWindowManager().defaultDisplay
        val size = Point()
        display.getSize(size)
        val width = size.x
        // The dialog is 45% of the display width, so a 1080 px display gives 486 px; its height
        // wraps the content.
        layoutParams.width = (width * 0.45).toInt()
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
        window.attributes = layoutParams

        // Snapshot of the numbers already in contacts; any phone row whose normalised number
        // appears here is skipped.
        val phoneNumbers: ArrayList<String> = ArrayList()
        for (i in 0 until contacts.size) {
            phoneNumbers.add(contacts[i].phoneNumber!!)
        }
        while (cursor!!.moveToNext()) {
            val Name =
                cursor!!.getString(cursor!!.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME))
            var Phonenumber =
                cursor!!.getString(cursor!!.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER))
            val image_uri =
                cursor!!.getString(cursor!!.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_URI))
            // Normalisation removes plus signs and spaces, then trims a leading 0 or 966. For
            // example, "+966 55 123 4567" becomes "966551234567" and then "551234567", and "055
            // 123 4567" also becomes "551234567". A number already starting with 5 is kept as it
            // is, and any other number is dropped.
            Phonenumber = Phonenumber.replace("+", "").replace(" ", "")
            if (Phonenumber.startsWith("0", true)) {
                Phonenumber = Phonenumber.substring(1)
                if (!phoneNumbers.contains(Phonenumber)) {
                    val contact = LocalContacts()
                    contact.name = Name
                    contact.phoneNumber = Phonenumber
                    contact.image = image_uri
                    localContacts.add(contact)
                }
            } else if (Phonenumber.startsWith("966", true)) {
                Phonenumber = Phonenumber.substring(3)
                if (!phoneNumbers.contains(Phonenumber)) {
                    val contact = LocalContacts()
                    contact.name = Name
                    contact.phoneNumber = Phonenumber
                    contact.image = image_uri
                    localContacts.add(contact)
                }
            } else if (Phonenumber.startsWith("5", true)) {
                if (!phoneNumbers.contains(Phonenumber)) {
                    val contact = LocalContacts()
                    contact.name = Name
                    contact.phoneNumber = Phonenumber
                    contact.image = image_uri
                    localContacts.add(contact)
                }
            }

        }
        cursor!!.close()
        // The adapter is created only when at least one contact survived normalisation. Otherwise
        // an alert reports that none were found and mAdapter stays uninitialised, which the search
        // watcher checks for.
        if (localContacts.size > 0) {
            localContactsFiltered.addAll(localContacts)
            mAdapter = AddContactAdapter(context, localContactsFiltered, this)
            var mLayoutManager = LinearLayoutManager(context)
            // A one-column grid lays the rows out as a vertical list.
            contactsList.layoutManager = GridLayoutManager(context, 1)
            contactsList.adapter = mAdapter
        } else {
            Constants.showOneButtonAlertDialog(
                "No contacts found.",
                resources.getString(R.string.app_name),
                resources.getString(R.string.ok),
                this@ContactListActivity
            )
        }
        alertDialog.dismiss()

    }


    override fun onResume() {
        super.onResume()
        // The theme is re-applied on every resume, so a changed preference shows when the screen
        // returns; stored colours must be strings that Color.parseColor accepts.
        val check_theme = UserPreferences(context).checkThemeColor()!!

        if (check_theme) {
            main_layout.setBackgroundColor(Color.parseColor(UserPreferences(context).backgroundColor()))
            header_name.setTextColor(Color.parseColor(UserPreferences(context).textColor()))
            cancel.setTextColor(Color.parseColor(UserPreferences(context).textColor()))
        } else {
            main_layout.setBackgroundColor(resources.getColor(R.color.backgroundColor))
            header_name.setTextColor(resources.getColor(R.color.white))
            cancel.setTextColor(resources.getColor(R.color.white))
        }
    }

}
