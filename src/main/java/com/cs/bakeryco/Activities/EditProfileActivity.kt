/*
 * Shows and edits the user's profile. onCreate binds the form, wires the pickers and dialogs, and
 * starts a profile fetch behind the swipe-refresh spinner; onResume fetches again and applies
 * theme colors. Gender, profession and interests come back from their bubble dialogs as local
 * broadcasts that fill the form, and the date picker fills the birth date. Camera, gallery and
 * photo-picker results all pass through convertPixel, which produces a file name and Base64 text.
 * The update button runs Validation, which copies the form into the str_ fields and maps displayed
 * names to ids, and then UpdateProfileApi serializes them and enqueues an HTTP call whose response
 * goes to a separate callback class. From API 30 on, the gallery path saves the form in the
 * companion object and recreates the activity, and the new instance opens the photo picker from
 * onCreate.
 */
package com.cs.bakeryco.Activities

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Point
import android.graphics.drawable.ColorDrawable
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.util.Base64
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.activity.enableEdgeToEdge
import androidx.activity.result.ActivityResult
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.cs.bakeryco.Constants.Companion.showOneButtonAlertDialog
import com.cs.bakeryco.Dialogs.CustomGenderDialog
import com.cs.bakeryco.Dialogs.CustomInterestsDialog
import com.cs.bakeryco.Dialogs.CustomProfessionDialog
import com.cs.bakeryco.Dialogs.EmailVerifyOtpDialog
import com.cs.bakeryco.Models.EditProfileList
import com.cs.bakeryco.R
import com.cs.bakeryco.Rest.APIInterface
import com.cs.bakeryco.Rest.ApiClient
import com.cs.bakeryco.Utils.LanguagePreferences
import com.cs.bakeryco.Utils.UserPreferences
import com.cs.bakeryco.Widgets.CircleImageView
import com.cs.bakeryco.Widgets.NetworkUtil.getConnectivityStatusString
import com.github.drjacky.imagepicker.ImagePicker
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import com.xujiaji.happybubble.Auto

import java.io.ByteArrayOutputStream
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody

import org.json.JSONException
import org.json.JSONObject

class EditProfileActivity : AppCompatActivity(), DatePickerDialog.OnDateSetListener,
    SwipeRefreshLayout.OnRefreshListener {
    /**
     * Set to this activity in onCreate. The task dialogs, bubble dialogs and LocalBroadcastManager
     * calls read it, so none of them may run before onCreate.
     */
    lateinit var context: Context
    /**
     * Set true by convertPixel once a picked or captured image has been processed. Nothing in this
     * class resets it.
     */
    var isImageChanged = false
    /**
     * Latest raw bitmap from the camera, gallery or photo picker. convertPixel requires it to be
     * non-null and derives both the displayed and the uploaded image from it.
     */
    var thumbnail: Bitmap? = null
    lateinit var txt_name: TextView
    lateinit var txt_nick_name: TextView
    lateinit var txt_email: TextView
    lateinit var txt_mobile_no: TextView
    lateinit var txt_gender: TextView
    lateinit var txt_dob: TextView
    lateinit var txt_interests: TextView
    lateinit var txt_profession: TextView
    lateinit var txt_verify: TextView
    lateinit var img_arrow: ImageView
    lateinit var verify_status: TextView
    lateinit var view: View
    lateinit var edit_profile: ImageView
    lateinit var profile_layout: RelativeLayout
    lateinit var email_verify_layout: RelativeLayout
    lateinit var profile_img: CircleImageView
    lateinit var ed_txt_name: EditText
    lateinit var ed_txt_nick_name: EditText
    lateinit var ed_txt_email: EditText
    lateinit var ed_txt_mobile: EditText
    lateinit var ed_txt_gender: EditText
    lateinit var ed_txt_dob: EditText
    lateinit var ed_txt_profession: EditText
    lateinit var ed_txt_interests: EditText
    lateinit var btn_update_profile: Button
    lateinit var customProfessionDialog: CustomProfessionDialog
    lateinit var customInterestsDialog: CustomInterestsDialog
    lateinit var customGenderDialog: CustomGenderDialog
    /**
     * Request codes: 1 tags the chooser result before API 30, 2 the storage permission request,
     * and 3 both the camera permission request and the capture result.
     */
    private val PICK_IMAGE_FROM_GALLERY = 1
    private val STORAGE_REQUEST = 2
    private val CAMERA_REQUEST = 3
    val STORAGE_WRITE_PERMS = arrayOf(
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    )
    private val CAMERA_PERMS = arrayOf(
        Manifest.permission.CAMERA
    )
    var pictureName = ""
    /**
     * Name and Base64 JPEG of the chosen picture, written by convertPixel and sent as ProfilePic
     * and ProfilePicBase64. They keep their initial values until a picture is processed or
     * restored after recreate.
     */
    var file_name: String? = ""
    var image_base64: String? = ""
    /**
     * Snapshot of the form that prepareUpdateProfileJson serializes. Validation refreshes most of
     * these from the views; the receivers and onDateSet also write gender, profession, interests
     * and the birth date as the user picks them.
     */
    var str_fullname = ""
    var str_nick_name = ""
    var str_email = ""
    var str_country_code = ""
    var str_mobile = ""
    var str_dob = ""
    var str_gender = ""
    var str_profession = ""
    var str_interests = ""
    /**
     * Options with id, nameEn and nameAr, handed to their dialogs. Validation uses them to turn
     * displayed names back into ids, so while they are empty no name maps to an id.
     */
    var profession_list: ArrayList<EditProfileList.StandardProfessions>? = ArrayList()
    var interests_list: ArrayList<EditProfileList.StandardInterests>? = ArrayList()
    /**
     * Loaded profile record. Country code and mobile are taken from here rather than from the
     * views, and reading it before it is set throws.
     */
    lateinit var user_Details_list: EditProfileList.User
    var isCamera = false
    /**
     * Last date given to or returned by the date picker. The month is zero-based, as in Calendar.
     */
    var mDay: Int = 0
    var mMonth: Int = 0
    var mYear: Int = 0
    lateinit var img_profession_arrow: ImageView
    lateinit var img_interests_arrow: ImageView
    /**
     * Chooses serviceCall's branch: true refetches the profile, false resends the update.
     */
    var profile_bool = false
    lateinit var swipe_refresh: SwipeRefreshLayout
    lateinit var main_layout: ConstraintLayout
    lateinit var header_name: TextView
    lateinit var verify: LinearLayout
    lateinit var verified: ImageView
    lateinit var img_verify: ImageView

    /**
     * Order matters here. The layout must be set before any findViewById, and photoPicker must be
     * registered here, before the activity reaches STARTED, because the recreated instance
     * launches it at the end of onCreate.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Any language other than "En" gets the _ar layout, so both layouts must define every id
        // looked up below.
        if (LanguagePreferences(this@EditProfileActivity).Language() == "En") {
            setContentView(R.layout.activity_edit_profile)
        } else {
            setContentView(R.layout.activity_edit_profile_ar)
        }
        // Content is drawn behind the system bars. The listener pads main_layout by the bar insets
        // so the form stays clear of them, and it returns the insets unconsumed.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main_layout)) { v, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
            insets
        }
        enableEdgeToEdge()
        context = this@EditProfileActivity
        header_name = findViewById<TextView>(R.id.header_name)
        txt_name = findViewById<TextView>(R.id.txt_name)
        txt_nick_name = findViewById<TextView>(R.id.txt_nick_name)
        txt_email = findViewById<TextView>(R.id.txt_email)
        txt_mobile_no = findViewById<TextView>(R.id.txt_mobile_no)
        txt_gender = findViewById<TextView>(R.id.txt_gender)
        txt_dob = findViewById<TextView>(R.id.txt_dob)
        txt_profession = findViewById<TextView>(R.id.txt_profession)
        txt_interests = findViewById<TextView>(R.id.txt_interests)
        img_profession_arrow = findViewById<ImageView>(R.id.img_profession_arrow)
        img_interests_arrow = findViewById<ImageView>(R.id.img_interests_arrow)
        verify = findViewById<LinearLayout>(R.id.verify)
        verified = findViewById<ImageView>(R.id.verified)
        img_verify = findViewById<ImageView>(R.id.img_verify)
        txt_verify = findViewById<TextView>(R.id.txt_verify)
        img_arrow = findViewById<ImageView>(R.id.img_arrow)
        verify_status = findViewById<TextView>(R.id.verify_status)
        view = findViewById<View>(R.id.view)
        main_layout = findViewById<ConstraintLayout>(R.id.main_layout)
        edit_profile = findViewById<ImageView>(R.id.txt_edit_profile)
        profile_layout = findViewById<RelativeLayout>(R.id.profile_layout)
        email_verify_layout = findViewById<RelativeLayout>(R.id.email_verify_layout)
        profile_img = findViewById<CircleImageView>(R.id.profile_img)
        ed_txt_name = findViewById<EditText>(R.id.ed_txt_first_name)
        ed_txt_nick_name = findViewById<EditText>(R.id.ed_txt_nick_name)
        ed_txt_email = findViewById<EditText>(R.id.ed_txt_email)
        ed_txt_mobile = findViewById<EditText>(R.id.ed_txt_mobile_no)
        ed_txt_gender = findViewById<EditText>(R.id.ed_txt_gender)
        ed_txt_dob = findViewById<EditText>(R.id.ed_txt_dob)
        ed_txt_profession = findViewById<EditText>(R.id.ed_txt_profession)
        ed_txt_interests = findViewById<EditText>(R.id.ed_txt_interests)
        btn_update_profile = findViewById<Button>(R.id.btn_update_profile)
        swipe_refresh = findViewById<SwipeRefreshLayout>(R.id.swipe_refesh)
        swipe_refresh.setOnRefreshListener(this@EditProfileActivity)
        // Posted so the spinner is set and the first fetch starts after the view is attached.
        // onResume also calls SwipeRefreshServiceCall, so a fresh start triggers the fetch from
        // both places.
        swipe_refresh.post(Runnable {
            swipe_refresh.isRefreshing = true
            SwipeRefreshServiceCall()
        })
        // The header image closes the screen without saving anything.
        edit_profile.setOnClickListener(View.OnClickListener { finish() })
        profile_layout.setOnClickListener(View.OnClickListener {
            pickImageFrom()
        })
        // The bubble is anchored to the field and the choice returns through the Gender receiver.
        // Any exception, including a failed cast of autoPosition's result, is swallowed, so the
        // dialog just does not open.
        ed_txt_gender.setOnClickListener(View.OnClickListener {
            try {
                customGenderDialog =
                    CustomGenderDialog(context).setClickedView(ed_txt_gender)
                        .autoPosition(Auto.AROUND) as CustomGenderDialog
                customGenderDialog!!.show()
            } catch (e: java.lang.Exception) {
            }
        })

        // Anchored to the arrow icon rather than the field. A null profession_list makes the !!
        // throw, and the empty catch leaves the dialog closed. The choice comes back through the
        // Profession receiver.
        ed_txt_profession.setOnClickListener(View.OnClickListener {
            try {
                customProfessionDialog =
                    CustomProfessionDialog(context, profession_list!!).setClickedView(
                        img_profession_arrow
                    )
                        .autoPosition(Auto.AROUND) as CustomProfessionDialog
                customProfessionDialog!!.show()
            } catch (e: java.lang.Exception) {
            }
        })
        // Selections come back one at a time through the Interests receiver, which toggles each
        // one in the field.
        ed_txt_interests.setOnClickListener(View.OnClickListener {
            try {
                customInterestsDialog =
                    CustomInterestsDialog(context, interests_list).setClickedView(
                        img_interests_arrow
                    )
                        .autoPosition(Auto.AROUND) as CustomInterestsDialog
                customInterestsDialog!!.show()
            } catch (e: java.lang.Exception) {
            }
        })
        // The same calendar, set to today minus 15 years, is both the opening date and the max
        // date. Opened on day D of year N, the latest date that can be picked is day D of year
        // N-15. The pick arrives in onDateSet.
        ed_txt_dob.setOnClickListener(View.OnClickListener {
            val calendar = Calendar.getInstance()
            calendar.add(Calendar.YEAR, -15)
            mDay = calendar[Calendar.DAY_OF_MONTH]
            mMonth = calendar[Calendar.MONTH]
            mYear = calendar[Calendar.YEAR]
            val dpd = DatePickerDialog.newInstance(this, mYear, mMonth, mDay)
            dpd.isThemeDark = false
            dpd.showYearPickerFirst(false)
            if (LanguagePreferences(this@EditProfileActivity).Language() == "En") {
                dpd.setTitle("" + resources.getString(R.string.select_date))
            } else {
                dpd.setTitle("" + resources.getString(R.string.select_date_ar))
            }
            dpd.setMaxDate(calendar)
            // Cancelling leaves ed_txt_dob and str_dob unchanged.
            dpd.setOnCancelListener(object : DialogInterface.OnCancelListener {
                override fun onCancel(dialog: DialogInterface?) {
                }
            })
            dpd.show(supportFragmentManager, "DatePickerDialog")
        })
        // Validation both checks the form and copies it into the str_ fields. It must run before
        // UpdateProfileApi, whose onPreExecute builds the JSON from those fields.
        btn_update_profile.setOnClickListener(View.OnClickListener {
            if (Validation()) {
                val status = getConnectivityStatusString(this@EditProfileActivity)
                // Only this exact status text, compared ignoring case, counts as offline. Any
                // other text from getConnectivityStatusString is treated as connected.
                if (!status.equals("Not connected to Internet", ignoreCase = true)) {
                    UpdateProfileApi().execute()
                } else {
                    if (LanguagePreferences(this@EditProfileActivity).Language() == "En") {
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
        })
        // The dialogs report choices as local broadcasts on the actions Gender, Profession and
        // Interests. Each registration here is matched by an unregisterReceiver call in onDestroy.
        LocalBroadcastManager.getInstance(context).registerReceiver(
            Gender, IntentFilter(
                "Gender"
            )
        )
        LocalBroadcastManager.getInstance(context).registerReceiver(
            Profession, IntentFilter(
                "Profession"
            )
        )
        LocalBroadcastManager.getInstance(context).registerReceiver(
            Interests, IntentFilter(
                "Interests"
            )
        )
        // Restores the form saved before recreate() and applies the picked photo
        val photoPicker = registerForActivityResult(
            ActivityResultContracts.PickVisualMedia()
        ) { uri ->
            if (update_thumbnail != null) {
                thumbnail = update_thumbnail
            }
            // This restore runs on every picker result, a cancel included. It clears the saved
            // image fields so a later recreate does not bring this picture back.
            file_name = update_file_name
            image_base64 = update_image_base64
            update_thumbnail = null
            update_file_name = ""
            update_image_base64 = ""
            ed_txt_name.setText("" + str_update_fullname)
            ed_txt_nick_name.setText("" + str_update_nick_name)
            ed_txt_email.setText("" + str_update_email)
            ed_txt_gender.setText("" + str_update_gender)
            ed_txt_dob.setText("" + str_update_dob)
            ed_txt_profession.setText("" + str_update_profession)
            ed_txt_interests.setText("" + str_update_interests)
            // A non-null URI replaces the restored thumbnail and reruns convertPixel, which
            // rewrites file_name and image_base64. A decode failure is only logged, and the
            // restored values stay.
            if (uri != null) {
                Log.d("PhotoPicker", "Selected URI: $uri")
                try {
                    thumbnail = MediaStore.Images.Media.getBitmap(contentResolver, uri)
                    convertPixel()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                Log.d("PhotoPicker", "No media selected")
            }
        }
        // True only in the instance created by openGallery's recreate(). Clearing it before the
        // launch means a later recreate, such as on rotation, does not reopen the picker.
        if (profile_gallery_bool) {
            Log.i("TAG", "profile_gallery_bool: $profile_gallery_bool")
            profile_gallery_bool = false
            photoPicker.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
        }
        // Sends the email verification request, whose body comes from prepareVerifyEmailJson. The
        // response goes to EditProfileVerifyEmailCallback.
        verify.setOnClickListener {
            val status = getConnectivityStatusString(this)
            if (!status.equals("Not connected to Internet", ignoreCase = true)) {
                VerifyEmailApi().execute()
            } else {
                if (LanguagePreferences(this).Language() == "En") {
                    Toast.makeText(
                        this,
                        resources.getString(R.string.str_connection_error),
                        Toast.LENGTH_SHORT
                    ).show()
                } else {
                    Toast.makeText(
                        this,
                        resources.getString(R.string.str_connection_error_ar),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }
    }

    /**
     * Called by onCreate, onRefresh, onResume and the verification dialog's dismiss listener to
     * refetch the profile. When offline it only shows a toast in the UI language.
     */
    fun SwipeRefreshServiceCall() {
        val status = getConnectivityStatusString(this@EditProfileActivity)
        if (!status.equals("Not connected to Internet", ignoreCase = true)) {
            ProfileApi().execute()
        } else {
            if (LanguagePreferences(this@EditProfileActivity).Language() == "En") {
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
     * Yields the text {} because nothing is put into the object.
     */
    private fun prepareVerifyEmailJson(): String {
        val object1 = JSONObject()
        Log.i("TAG", "prepareVerifyEmailJson: $object1")
        return object1.toString()
    }

    /**
     * Shows a non-cancelable progress dialog in onPreExecute and then enqueues the call.
     * doInBackground returns as soon as the call is queued, and the task itself, which holds
     * customDialog, is handed to the callback together with the activity.
     */
    internal inner class VerifyEmailApi : AsyncTask<String?, Int?, String?>() {
        var inputStr: String? = null
        var customDialog: AlertDialog? = null
        protected override fun onPreExecute() {
            super.onPreExecute()
            inputStr = prepareVerifyEmailJson()
            // All of the dialog setup sits in a catch-all, so a failure here is skipped silently
            // and the request still goes out.
            try {
                val builder: AlertDialog.Builder?
                if (context != null) {
                    builder = AlertDialog.Builder(context)
                } else {
                    builder = null
                }
                val inflater: LayoutInflater = layoutInflater
                val dialogLayout: View?
                if (LanguagePreferences(this@EditProfileActivity).Language() == "En") {
                    dialogLayout = inflater.inflate(R.layout.progress_bar_alert, null)
                } else {
                    dialogLayout = inflater.inflate(R.layout.progress_bar_alert_ar, null)
                }
                builder!!.setView(dialogLayout)
                builder.setCancelable(false)
                customDialog = builder.create()
                try {
                    // BadTokenException is thrown when the activity window is no longer valid, for
                    // example while the activity is finishing. It is logged and the setup
                    // continues.
                    customDialog!!.show()
                } catch (e: WindowManager.BadTokenException) {
                    Log.e("WindowManagerBad ", e.toString())
                }

                // The dialog is 45 percent of the screen width, e.g. 486 px on a 1080 px display,
                // over a transparent window background so only the inflated layout shows.
                val layoutParams = WindowManager.LayoutParams()
                val window = customDialog!!.window
                window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                layoutParams.copyFrom(window.getAttributes())
                val display = windowManager.defaultDisplay
                val size = Point()

                display.getSize(size)
                val width = size.x
                layoutParams.width = (width * 0.45).toInt()
                layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
                window.setAttributes(layoutParams)
            } catch (e: java.lang.Exception) {
            }
        }

        /**
         * Runs on the AsyncTask worker thread but only builds and enqueues the call. inputStr must
         * already be set by onPreExecute, or inputStr!! throws.
         */
        override fun doInBackground(vararg params: String?): String? {
            val call = ApiClient.getClient()!!.create(APIInterface::class.java)
                .getEmailVerify(inputStr!!.toRequestBody("application/json".toMediaTypeOrNull()))
            call!!.enqueue(EditProfileVerifyEmailCallback(this@EditProfileActivity, this))
            return null
        }
    }

    /**
     * Shows the OTP dialog with an empty arguments bundle. executePendingTransactions commits the
     * show at once, so getDialog() already returns the dialog and the dismiss listener can be
     * attached.
     */
    private fun displayVerificationDialog() {
        val args: Bundle?
        args = Bundle()
        Log.i("TAG", "displayVerifyOTPDialog: $str_email")
        val dialog = EmailVerifyOtpDialog.newInstance()
        dialog!!.isCancelable = false
        dialog.arguments = args
        dialog.show(supportFragmentManager, "editprofile")
        supportFragmentManager.executePendingTransactions()
        val dialog1 = dialog.getDialog()
        if (dialog1 != null) {
            // Dismissing the code dialog refetches the profile with the spinner showing. This
            // listener replaces the one DialogFragment installs on its dialog, so dialog.dismiss()
            // is called here to remove the fragment as well.
            dialog1.setOnDismissListener(object : DialogInterface.OnDismissListener {
                override fun onDismiss(dialogInterface: DialogInterface?) {
                    swipe_refresh.isRefreshing = true
                    SwipeRefreshServiceCall()
                    dialog.dismiss()
                }
            })
        }
    }

    /**
     * Copies the form into the str_ fields and maps profession and interest names to ids. It then
     * checks the required fields in the order email, name, birth date and stops at the first empty
     * one with an alert. Nickname, gender, profession and interests may be empty. Returns true
     * only if all three required fields are filled.
     */
    fun Validation():Boolean {
            try {
                str_fullname = ed_txt_name.text.toString()
                str_nick_name = ed_txt_nick_name.text.toString()
                str_email = ed_txt_email.text.toString()
                str_gender = ed_txt_gender.text.toString()
                // user_Details_list is lateinit. If it is not set yet, this read throws and the
                // catch swallows it, so str_country_code, str_mobile and str_dob keep their
                // earlier values.
                str_country_code = user_Details_list.countryCode.toString()
                str_mobile = user_Details_list.mobile.toString()
                str_dob = ed_txt_dob.text.toString()
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
            try {
                // The field shows a name in the UI language. The last entry whose nameEn (for
                // "En") or nameAr (otherwise) equals it supplies the id. With no match or an empty
                // field, str_profession keeps what it held, such as the name set by the Profession
                // receiver.
                if (ed_txt_profession.text.toString().length != 0) {
                    for (i in profession_list!!.indices) {
                        if (LanguagePreferences(this@EditProfileActivity).Language() == "En") {
                            if (ed_txt_profession.text.toString() == profession_list!![i].nameEn) {
                                str_profession = profession_list!![i].id.toString()
                            }
                        } else {
                            if (ed_txt_profession.text.toString() == profession_list!![i].nameAr) {
                                str_profession = profession_list!![i].id.toString()
                            }
                        }
                    }
                }
                // The view joins names with ", " and the request joins ids with ",". For "Baking,
                // Coffee" with ids 3 and 7 the result is "3,7", ordered as in interests_list
                // rather than as typed. An empty field leaves str_interests as it was.
                if (ed_txt_interests.text.toString().length != 0) {
                    str_interests = ""
                    for (i in interests_list!!.indices) {
                        val interests = ed_txt_interests!!.text.toString().split(", ")
                            .toTypedArray()
                        for (j in interests.indices) {
                            if (LanguagePreferences(this@EditProfileActivity).Language() == "En") {
                                if (interests[j] == interests_list!![i].nameEn) {
                                    if (str_interests.length == 0) {
                                        str_interests = interests_list!![i].id.toString()
                                    } else {
                                        if (!str_interests.contains(interests_list!![i].nameEn!!)) {
                                            str_interests =
                                                str_interests + "," + interests_list!![i].id
                                        }
                                    }
                                }
                            } else {
                                if (interests[j] == interests_list!![i].nameAr) {
                                    if (str_interests.length == 0) {
                                        str_interests = interests_list!![i].id.toString()
                                    } else {
                                        if (!str_interests.contains(interests_list!![i].nameAr!!)) {
                                            str_interests =
                                                str_interests + "," + interests_list!![i].id
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
            // Email is checked first, so when several fields are empty only the email alert
            // appears. The branches differ only in the string resources chosen by language.
            if (str_email.length == 0) {
                if (LanguagePreferences(this@EditProfileActivity).Language() != "En") {
                    showOneButtonAlertDialog(
                        resources.getString(R.string.please_enter_email_ar),
                        resources.getString(R.string.app_name_ar),
                        resources.getString(R.string.ok_ar),
                        this@EditProfileActivity
                    )
                    ed_txt_email.requestFocus()
                    return false
                } else {
                    showOneButtonAlertDialog(
                        resources.getString(R.string.please_enter_email),
                        resources.getString(R.string.app_name),
                        resources.getString(R.string.ok),
                        this@EditProfileActivity
                    )
                    ed_txt_email.requestFocus()
                    return false
                }
            } else {
                if (str_fullname.length == 0) {
                    if (LanguagePreferences(this@EditProfileActivity).Language() == "En") {
                        showOneButtonAlertDialog(
                            resources.getString(R.string.please_enter_name),
                            resources.getString(R.string.app_name),
                            resources.getString(R.string.ok),
                            this@EditProfileActivity
                        )
                    } else {
                        showOneButtonAlertDialog(
                            resources.getString(R.string.please_enter_name_ar),
                            resources.getString(R.string.app_name_ar),
                            resources.getString(R.string.ok_ar),
                            this@EditProfileActivity
                        )
                    }
                    ed_txt_name.requestFocus()
                    return false
                } else if (str_dob.length == 0) {
                    if (LanguagePreferences(this@EditProfileActivity).Language() == "En") {
                        showOneButtonAlertDialog(
                            resources.getString(R.string.please_select_dob),
                            resources.getString(R.string.app_name),
                            resources.getString(R.string.ok),
                            this@EditProfileActivity
                        )
                    } else {
                        showOneButtonAlertDialog(
                            resources.getString(R.string.please_select_dob_ar),
                            resources.getString(R.string.app_name_ar),
                            resources.getString(R.string.ok_ar),
                            this@EditProfileActivity
                        )
                    }
                    return false
                }
            }
            return true
        }

    /**
     * Body for the profile fetch: a single RequestBy field with the value 2.
     */
    private fun prepareProfileJson(): String {
        val object1 = JSONObject()
        try {
            object1.put("RequestBy", 2)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        Log.i("TAG", "prepareProfileJson: $object1")
        return object1.toString()
    }

    /**
     * The refresh-token body is empty. The token itself is passed as the separate first argument
     * to getRefreshToken.
     */
    private fun prepareRefreshTokenJson(): String {
        val object1 = JSONObject()
        Log.i("TAG", "prepareRefreshTokenJson: $object1")
        return object1.toString()
    }

    /**
     * Uses the same progress dialog and catch-all setup as VerifyEmailApi. doInBackground reads
     * the stored refresh token, and its !! throws if UserPreferences returns none.
     */
    internal inner class RefreshTokenApi : AsyncTask<String?, Int?, String?>() {
        var inputStr: String? = null
        var customDialog: AlertDialog? = null
        protected override fun onPreExecute() {
            super.onPreExecute()
            inputStr = prepareRefreshTokenJson()
            try {
                val builder: AlertDialog.Builder?
                if (context != null) {
                    builder = AlertDialog.Builder(context)
                } else {
                    builder = null
                }
                val inflater = this@EditProfileActivity.layoutInflater
                val dialogLayout: View?
                if (LanguagePreferences(this@EditProfileActivity).Language() == "En") {
                    dialogLayout = inflater.inflate(R.layout.progress_bar_alert, null)
                } else {
                    dialogLayout = inflater.inflate(R.layout.progress_bar_alert_ar, null)
                }
                builder!!.setView(dialogLayout)
                builder!!.setCancelable(false)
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
                val width = size.x
                layoutParams.width = (width * 0.45).toInt()
                layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
                window.attributes = layoutParams
            } catch (E: Exception) {
            }
        }

        override fun doInBackground(vararg params: String?): String? {
            val call = ApiClient.getClient()!!.create(APIInterface::class.java)
                .getRefreshToken(
                    UserPreferences(this@EditProfileActivity).refreshToken()!!,
                    inputStr!!.toRequestBody("application/json".toMediaTypeOrNull())
                )
            call!!.enqueue(
                EditProfileRefreshTokenCallback(
                    this@EditProfileActivity,
                    this
                )
            )
            return null
        }
    }

    /**
     * Sends either a profile fetch or a profile update, depending on profile_bool, each behind the
     * same connectivity check and toast.
     */
    fun serviceCall() {
        if (profile_bool) {
            val status = getConnectivityStatusString(this@EditProfileActivity)
            if (!status.equals("Not connected to Internet", ignoreCase = true)) {
                ProfileApi().execute()
            } else {
                if (LanguagePreferences(this@EditProfileActivity).Language() == "En") {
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
        } else {
            val status = getConnectivityStatusString(this@EditProfileActivity)
            // This branch skips Validation, so the update carries the str_ values as they were
            // last set.
            if (!status.equals("Not connected to Internet", ignoreCase = true)) {
                UpdateProfileApi().execute()
            } else {
                if (LanguagePreferences(this@EditProfileActivity).Language() == "En") {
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

    /**
     * Converts str_dob from the dd-MM-yyyy form shown in the view to the request format, writes it
     * back into str_dob, and then fills every field of the update body.
     */
    private fun prepareUpdateProfileJson(): String {
        val object1 = JSONObject()
        try {
            // For example, 05-03-Y parses to midnight and formats as Y-03-05T12:00:00, because hh
            // is the 12-hour field and shows midnight as 12.
            val sdf = SimpleDateFormat("yyyy-MM-dd'T'hh:mm:ss", Locale.US)
            val sdfs = SimpleDateFormat("dd-MM-yyyy", Locale.US)
            var strDate: Date? = null
            // An empty str_dob is sent as it is; on the button path Validation blocks that case
            // first.
            if (str_dob != "") {
                try {
                    strDate = sdfs.parse(str_dob)
                    str_dob = sdf.format(strDate)
                } catch (e: Exception) {
                    strDate = null
                    str_dob = sdf.format(strDate)
                }

            }
            // Language is always "En" here, whatever the UI language. Profession and Interests
            // carry whatever Validation or the receivers left in those fields, and ProfilePic and
            // ProfilePicBase64 come from convertPixel.
            object1.put("FullName", str_fullname)
            object1.put("NickName", str_nick_name)
            object1.put("Email", str_email)
            object1.put("CountryCode", str_country_code)
            object1.put("ProfilePic", file_name)
            object1.put("ProfilePicBase64", image_base64)
            object1.put("Gender", str_gender)
            object1.put("Language", "En")
            object1.put("DateOfBirth", str_dob)
            object1.put("Profession", str_profession)
            object1.put("Interests", str_interests)
            object1.put("RequestBy", 2)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        Log.i("TAG", "prepareUpdateProfileJson: $object1")
        return object1.toString()
    }

    /**
     * Has no progress dialog: the swipe-refresh spinner set by the caller is the only indicator.
     * Only the activity is handed to EditProfileCallback.
     */
    internal inner class ProfileApi : AsyncTask<String?, Int?, String?>() {
        var inputStr: String? = null

        protected override fun onPreExecute() {
            super.onPreExecute()
            inputStr = prepareProfileJson()
        }

        override fun doInBackground(vararg params: String?): String? {
            val call = ApiClient.getClient()!!.create(APIInterface::class.java)
                .getEditProfile(inputStr!!.toRequestBody("application/json".toMediaTypeOrNull()))
            call!!.enqueue(EditProfileCallback(this@EditProfileActivity))
            return null
        }
    }

    /**
     * onPreExecute runs on the thread that calls execute(), so the body reflects the str_ fields
     * at that moment. Unlike the other two dialog tasks, its dialog setup has no catch-all, so an
     * exception there propagates out of execute().
     */
    internal inner class UpdateProfileApi : AsyncTask<String?, Int?, String?>() {
        var customDialog: AlertDialog? = null
        var inputStr: String? = null
        protected override fun onPreExecute() {
            super.onPreExecute()
            inputStr = prepareUpdateProfileJson()
            val builder: AlertDialog.Builder?
            if (context != null) {
                builder = AlertDialog.Builder(context)
            } else {
                builder = null
            }
            val inflater = this@EditProfileActivity.layoutInflater
            val dialogLayout: View?
            if (LanguagePreferences(this@EditProfileActivity).Language() == "En") {
                dialogLayout = inflater.inflate(R.layout.progress_bar_alert, null)
            } else {
                dialogLayout = inflater.inflate(R.layout.progress_bar_alert_ar, null)
            }

            builder!!.setView(dialogLayout)
            builder!!.setCancelable(false)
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
            val width = size.x
            layoutParams.width = (width * 0.45).toInt()
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
            window.attributes = layoutParams
        }

        /**
         * Hands both the activity and this task, which owns customDialog, to
         * EditProfileUpdateProfileCallback.
         */
        override fun doInBackground(vararg params: String?): String? {
            val call = ApiClient.getClient()!!.create(APIInterface::class.java)
                .getUpdateProfile(
                    inputStr!!.toRequestBody(
                        "application/json".toMediaTypeOrNull()
                    )
                )
            call!!.enqueue(
                EditProfileUpdateProfileCallback(
                    this@EditProfileActivity,
                    this
                )
            )
            return null
        }
    }

    /**
     * Requests at most one permission per call: camera first, and storage only once camera is
     * granted. The requests are not awaited, so the choice dialog opens at once. Camera, gallery
     * and cancel each dismiss it.
     */
    fun pickImageFrom() {
        var alertDialog: AlertDialog? = null
        if (!canAccessCamera()) {
            requestPermissions(CAMERA_PERMS, CAMERA_REQUEST)
        } else {
            if (!canAccessWriteStorage()) {
                requestPermissions(STORAGE_WRITE_PERMS, STORAGE_REQUEST)
            }
        }

        var dialogBuilder: AlertDialog.Builder? = null
        dialogBuilder = AlertDialog.Builder(this)

        val inflater = this.layoutInflater
        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        val dialogView1: View
        if (LanguagePreferences(this@EditProfileActivity).Language() == "En") {
            dialogView1 = inflater.inflate(R.layout.image_popup, null)
        } else {
            dialogView1 = inflater.inflate(R.layout.image_popup_ar, null)
        }

        dialogBuilder.setView(dialogView1)

        dialogBuilder.setCancelable(false)
        val title = dialogView1.findViewById<TextView>(R.id.title)
        val desc = dialogView1.findViewById<TextView>(R.id.desc)

        val posBtn = dialogView1.findViewById<TextView>(R.id.pos_btn)
        val ngtBtn = dialogView1.findViewById<TextView>(R.id.ngt_btn)
        val cancelBtn = dialogView1.findViewById<TextView>(R.id.cancel_btn)

        // alertDialog is assigned below, before the dialog is shown, so it is non-null by the time
        // a button can be tapped.
        posBtn.setOnClickListener(View.OnClickListener {
            openCamera()
            alertDialog!!.dismiss()
        })

        ngtBtn.setOnClickListener(View.OnClickListener {
            openGallery()
            alertDialog!!.dismiss()
        })

        cancelBtn.setOnClickListener(View.OnClickListener { alertDialog!!.dismiss() })

        alertDialog = dialogBuilder.create()
        alertDialog!!.show()

        val lp = WindowManager.LayoutParams()
        val window = alertDialog.window
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        lp.copyFrom(window.attributes)
        val display = windowManager.defaultDisplay
        val size = Point()

        display.getSize(size)
        val width = size.x

        // The dialog is 85 percent of the screen width, e.g. 918 px on a 1080 px display.
        lp.width = (width * 0.85).toInt()
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT

        window.attributes = lp
    }

    private fun canAccessWriteStorage(): Boolean {
        return hasPermission1(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    private fun canAccessCamera(): Boolean {
        return hasPermission1(Manifest.permission.CAMERA)
    }

    /**
     * True only when the permission is granted right now. Denied and never-asked both give false.
     */
    private fun hasPermission1(perm: String): Boolean {
        return PERMISSION_GRANTED == ActivityCompat.checkSelfPermission(this, perm)
    }

    /**
     * Takes one of three paths. From API 30 on, it saves the form and recreates so the new
     * instance launches the photo picker. Below that, a missing storage permission only triggers
     * the request, and the user must tap again. Otherwise it starts a chooser for images with
     * PICK_IMAGE_FROM_GALLERY.
     */
    fun openGallery() {
        if (Build.VERSION.SDK_INT >= 30) {
            // Saves the form and recreates the activity, which then opens the photo picker
            profile_gallery_bool = true
            // Image fields are copied only when set, so an earlier saved picture is not
            // overwritten by an empty one.
            if (thumbnail != null) {
                update_thumbnail = thumbnail
            }
            if (file_name != "") {
                update_file_name = file_name
            }
            if (image_base64 != "") {
                update_image_base64 = image_base64
            }
            str_update_fullname = ed_txt_name.text.toString()
            str_update_nick_name = ed_txt_nick_name.text.toString()
            str_update_email = ed_txt_email.text.toString()
            str_update_gender = ed_txt_gender.text.toString()
            // Guarded because the record may not be loaded yet, and reading an unset lateinit
            // would throw.
            if (this::user_Details_list.isInitialized) {
                str_update_country_code = user_Details_list.countryCode.toString()
                str_update_mobile = user_Details_list.mobile.toString()
            }
            str_update_dob = ed_txt_dob.text.toString()
            try {
                str_update_profession = ed_txt_profession.text.toString()
                str_update_interests = ed_txt_interests.text.toString()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            Log.i("TAG", "str_update_profession: $str_update_profession")
            Log.i("TAG", "str_update_interests: $str_update_interests")
            // recreate() destroys this instance, so only the companion fields carry over to the
            // new one.
            recreate()
        } else if (!canAccessWriteStorage()) {
            requestPermissions(STORAGE_WRITE_PERMS, STORAGE_REQUEST)
            isCamera = false
        } else {
            val intent = Intent()
            intent.setType("image/*")
            // Several images may be selected, but onActivityResult reads only data.data. A result
            // that has no single URI fails its null check and is ignored.
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
            intent.setAction(Intent.ACTION_GET_CONTENT)
            if (LanguagePreferences(this@EditProfileActivity).Language() == "En") {
                startActivityForResult(
                    Intent.createChooser(intent, "" + resources.getString(R.string.select_picture)),
                    PICK_IMAGE_FROM_GALLERY
                )
            } else {
                startActivityForResult(
                    Intent.createChooser(intent, "" + resources.getString(R.string.select_picture_ar)),
                    PICK_IMAGE_FROM_GALLERY
                )
            }
        }
    }

    /**
     * Without camera permission it only requests it, and the capture starts on a later tap. The
     * capture intent has no output file, so the result is the small preview bitmap in the data
     * extra.
     */
    fun openCamera() {
        if (!canAccessCamera()) {
            isCamera = true
            requestPermissions(CAMERA_PERMS, CAMERA_REQUEST)
        } else {
            val i = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            startActivityForResult(i, CAMERA_REQUEST)
        }
    }

    /**
     * Registered as a property initializer, which is before STARTED, as launchers require. On
     * RESULT_OK the returned URI is decoded and processed; any other result goes to parseError.
     */
    private val profileLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result: ActivityResult ->
        if (result.resultCode == RESULT_OK) {
            val data = result.data
            //Image Uri will not be null for RESULT_OK
            val uri = data?.data!!
            try {
                thumbnail = MediaStore.Images.Media.getBitmap(contentResolver, uri)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            convertPixel()
        } else {
            parseError(result)
        }
    }

    /**
     * Works like profileLauncher but ignores results other than RESULT_OK. data!!.data!! throws if
     * such a result carries no URI.
     */
    var resultLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result: ActivityResult ->
        if (result.resultCode == RESULT_OK) {
            val data = result.data
            Log.i("TAG", "result_data: " + result.data)
            val uri = data!!.data!!
            Log.i("TAG", "uri: $uri")
            try {
                thumbnail = MediaStore.Images.Media.getBitmap(contentResolver, uri)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            convertPixel()
        }
    }

    /**
     * ImagePicker.RESULT_ERROR carries a message that getError extracts from the result intent.
     * Every other code, including a plain cancel, shows the fixed Task Cancelled text.
     */
    private fun parseError(result: ActivityResult) {
        if (result.resultCode == ImagePicker.RESULT_ERROR) {
            Toast.makeText(this, ImagePicker.getError(result.data), Toast.LENGTH_SHORT)
                .show()
        } else {
            Toast.makeText(this, "Task Cancelled", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Handles the startActivityForResult paths: code 3 brings the camera preview bitmap and code 1
     * a gallery URI. The camera branch expects data and its extras to exist on RESULT_OK.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if ((requestCode == CAMERA_REQUEST) && (resultCode == RESULT_OK)) {
            val extras = data!!.extras
            thumbnail = extras!!["data"] as Bitmap?
            convertPixel()
        }
        val selectedImages = data?.component
        Log.i("TAG", "requestCode: $requestCode")
        Log.i("TAG", "resultCode: $resultCode")
        if ((requestCode == PICK_IMAGE_FROM_GALLERY) && (resultCode == RESULT_OK) && data != null && (data.data != null)) {
            val uri = data.data!!
            Log.i("TAG", "uri: $uri")
            try {
                thumbnail = MediaStore.Images.Media.getBitmap(contentResolver, uri)
                convertPixel()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Scales to exactly 900 by 800 px, so the aspect ratio is not kept (a 1200 by 1600 photo is
     * squeezed). It round-trips the image through JPEG at quality 100 for display, then compresses
     * again at 60 for upload. Base64.DEFAULT inserts line breaks into the encoded text.
     */
    private fun convertPixel() {
        var temp = Bitmap.createScaledBitmap(thumbnail!!, 900, 800, false)
        temp = codec(temp, Bitmap.CompressFormat.JPEG, 100)
        profile_img.setImageBitmap(temp)
        isImageChanged = true
        // The name embeds the current time down to milliseconds as ProfileImg_ plus date,
        // underscore and 24-hour time, so it changes on every call.
        val sdf = SimpleDateFormat("yyyyMMdd_HHmmssSSS", Locale.US)
        val timeStamp = sdf.format(Date())
        file_name = "ProfileImg_$timeStamp.jpg"
        val baos = ByteArrayOutputStream()
        temp!!.compress(Bitmap.CompressFormat.JPEG, 60, baos)
        val imageBytes = baos.toByteArray()
        image_base64 = Base64.encodeToString(imageBytes, Base64.DEFAULT)
    }

    /**
     * Compresses src into memory and decodes the bytes again. The returned bitmap therefore shows
     * the artifacts of the given format and quality.
     */
    private fun codec(
        src: Bitmap,
        format: Bitmap.CompressFormat,
        quality: Int
    ): Bitmap {
        val os = ByteArrayOutputStream()
        src.compress(format, quality, os)
        val array = os.toByteArray()
        return BitmapFactory.decodeByteArray(array, 0, array.size)
    }

    /**
     * Hides the gender bubble if one was ever created, then stores and shows the gender extra. A
     * broadcast without that extra makes the !! throw.
     */
    private val Gender: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (this@EditProfileActivity::customGenderDialog.isInitialized) {
                customGenderDialog!!.hide()
            }
            str_gender = intent.getStringExtra("gender")!!
            ed_txt_gender.setText("" + intent.getStringExtra("gender"))
        }
    }
    /**
     * Stores the display name, not an id; Validation later swaps it for the id of the matching
     * profession_list entry.
     */
    private val Profession: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (this@EditProfileActivity::customProfessionDialog.isInitialized) {
                customProfessionDialog!!.hide()
            }
            str_profession = intent.getStringExtra("profession")!!
            ed_txt_profession.setText("" + intent.getStringExtra("profession"))
        }
    }

    // Toggles the received interest in the comma separated selection
    private val Interests: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (this@EditProfileActivity::customInterestsDialog.isInitialized) {
                customInterestsDialog!!.hide()
            }
            // Starts from the field text rather than the last str_interests, so the view is what
            // the toggle acts on.
            str_interests = ed_txt_interests.text.toString()
            if (str_interests.length == 0) {
                str_interests = intent.getStringExtra("interests")!!
            } else {
                val interests_arrayList = ArrayList<String>()
                val listdata =
                    str_interests.split(", ") as MutableList<String>
                interests_arrayList.addAll(listdata)
                // With the field showing "Baking, Coffee", receiving Coffee removes it and leaves
                // "Baking", while receiving Tea adds it once and gives "Baking, Coffee, Tea".
                // Removing the only entry leaves the field empty.
                for (i in listdata.indices) {
                    if (listdata.contains(intent.getStringExtra("interests")!!)) {
                        if (listdata[i] == intent.getStringExtra("interests")!!) {
                            interests_arrayList.remove(intent.getStringExtra("interests")!!)
                        }
                    } else {
                        if (!interests_arrayList.contains(intent.getStringExtra("interests")!!)) {
                            interests_arrayList.add(intent.getStringExtra("interests")!!)
                        }
                    }
                }
                str_interests = ""
                for (i in interests_arrayList.indices) {
                    if (str_interests.length == 0) {
                        str_interests = interests_arrayList[i]
                    } else {
                        str_interests = str_interests + ", " + interests_arrayList[i]
                    }
                }
            }

            ed_txt_interests.setText("" + str_interests)
        }
    }

    /**
     * monthOfYear is zero-based, hence the +1. Day 5, month index 2 and year Y become "5-3-Y",
     * which the parse and format turn into the padded "05-03-Y" shown in the field and later
     * reformatted by prepareUpdateProfileJson.
     */
    override fun onDateSet(
        view: DatePickerDialog?,
        year: Int,
        monthOfYear: Int,
        dayOfMonth: Int
    ) {
        val sdf: SimpleDateFormat = SimpleDateFormat("dd-MM-yyyy", Locale.US)
        mYear = year
        mDay = dayOfMonth
        mMonth = monthOfYear
        var strDate: Date? = null
        try {
            strDate = sdf.parse("" + dayOfMonth + "-" + (monthOfYear + 1) + "-" + year)
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        str_dob = sdf.format(strDate)


        ed_txt_dob.setText("" + str_dob)
    }

    /**
     * Pull-to-refresh refetches the profile through the same path as onCreate.
     */
    override fun onRefresh() {
        swipe_refresh.isRefreshing = true
        SwipeRefreshServiceCall()
    }

    /**
     * Runs on every return to the screen, including after the camera, gallery or photo picker, so
     * the profile is refetched each time. Custom theme colors come as strings from UserPreferences
     * and must be a form Color.parseColor accepts, or it throws IllegalArgumentException.
     */
    override fun onResume() {
        super.onResume()
        swipe_refresh.isRefreshing = true
        SwipeRefreshServiceCall()
        if (UserPreferences(this@EditProfileActivity).checkThemeColor()!!) {
            main_layout.setBackgroundColor(Color.parseColor(UserPreferences(context).backgroundColor()))
            header_name.setTextColor(Color.parseColor(UserPreferences(context).textColor()))
            btn_update_profile.setTextColor(Color.parseColor(UserPreferences(context).textColor()))
        } else {
            main_layout.setBackgroundColor(resources.getColor(R.color.backgroundColor))
            header_name.setTextColor(resources.getColor(R.color.white))
            btn_update_profile.setTextColor(resources.getColor(R.color.white))
        }
    }

    /**
     * Unregisters all three receivers before calling super, so no broadcast reaches a destroyed
     * instance. This also covers openGallery's recreate, after which the new instance registers
     * its own receivers.
     */
    override fun onDestroy() {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(Gender)
        LocalBroadcastManager.getInstance(context).unregisterReceiver(Profession)
        LocalBroadcastManager.getInstance(context).unregisterReceiver(Interests)
        super.onDestroy()
    }

    /**
     * Static fields outlive the activity instance so the form can survive the recreate done for
     * the photo picker; the image fields are cleared once restored, the others are never cleared,
     * so old form values carry to the next recreate.
     */
    companion object {
        var str_update_fullname = ""
        var str_update_nick_name = ""
        var str_update_email = ""
        var str_update_country_code = ""
        var str_update_mobile = ""
        var str_update_dob = ""
        var str_update_gender = ""
        var str_update_profession = ""
        var str_update_interests = ""
        var update_thumbnail: Bitmap? = null
        var update_file_name: String? = ""
        var update_image_base64: String? = ""
        /**
         * Set by openGallery just before recreate(), then read and cleared near the end of the
         * next onCreate.
         */
        var profile_gallery_bool = false
    }
}
