/*
 * Handles the reply to a profile request made from EmailVerifyOtpDialog's ProfileApi and copies
 * the returned user's fields into string fields on the dialog. A true status fills name, nick
 * name, mobile, country code, gender, birth date, profession and interest ids. A false status
 * shows the server's message in English or Arabic. HTTP 403 sets a flag on the dialog and starts
 * RefreshTokenApi, whose own callback saves new tokens and calls serviceCall, while 401 starts a
 * logout. Every path ends by dismissing the ProfileApi's progress dialog.
 */
package com.cs.bakeryco.Dialogs

import android.util.Log
import android.widget.Toast
import com.cs.bakeryco.Constants
import com.cs.bakeryco.Models.EditProfileList
import com.cs.bakeryco.R
import com.cs.bakeryco.Utils.LanguagePreferences
import com.cs.bakeryco.Widgets.LogoutAsyncTask
import com.cs.bakeryco.Widgets.NetworkUtil
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The ProfileApi is held only so its customDialog can be dismissed; all data and UI work goes
 * through emailVerifyOtpDialog.
 */
class ProfileApiDoInBackgroundCallback
    (var profileApi: EmailVerifyOtpDialog.ProfileApi, var emailVerifyOtpDialog: EmailVerifyOtpDialog) : Callback<EditProfileList> {
    override fun onResponse(
        call: Call<EditProfileList?>,
        response: Response<EditProfileList?>
    ) {
        if (response.isSuccessful) {
            val status = response.body()!!.status
            // One try covers the whole update, so the first null field or failing step stops it
            // and leaves the later fields as they were; the dismiss at the end still runs.
            try {
                if (status) {
                    // An empty picture value keeps the dialog's current file_name.
                    if (response.body()!!.data!!.user!!.profilePic != "") emailVerifyOtpDialog.file_name =
                        response.body()!!.data!!.user!!.profilePic
                    emailVerifyOtpDialog.str_fullname =
                        response.body()!!.data!!.user!!.fullName!!
                    emailVerifyOtpDialog.str_nick_name =
                        response.body()!!.data!!.user!!.nickName!!
                    emailVerifyOtpDialog.str_mobile =
                        response.body()!!.data!!.user!!.mobile!!
                    emailVerifyOtpDialog.str_country_code =
                        response.body()!!.data!!.user!!.countryCode!!
                    // Gender is stored as the English male or female resource: a match with either
                    // male or male_ar gives male, any other non-empty value gives female, and an
                    // empty value leaves str_gender unchanged.
                    if (response.body()!!.data!!.user!!.gender != "") {
                        if ((response.body()!!.data!!.user!!.gender!! == emailVerifyOtpDialog.resources
                                .getString(R.string.male))
                        ) {
                            emailVerifyOtpDialog.str_gender =
                                emailVerifyOtpDialog.resources.getString(R.string.male)
                        } else if (response.body()!!.data!!.user!!.gender!! == emailVerifyOtpDialog.resources
                                .getString(R.string.male_ar)
                        ) {
                            emailVerifyOtpDialog.str_gender =
                                emailVerifyOtpDialog.resources.getString(R.string.male)
                        } else {
                            emailVerifyOtpDialog.str_gender =
                                emailVerifyOtpDialog.resources.getString(R.string.female)
                        }
                    }

                    // Empty dates and the 1900-01-01T00:00:00 value are skipped, so str_dob keeps
                    // its earlier value; otherwise a value such as 1995-03-14T00:00:00 is stored
                    // as 14-03-1995.
                    if (response.body()!!.data!!.user!!.dateOfBirth != "") {
                        if (response.body()!!.data!!.user!!.dateOfBirth != "1900-01-01T00:00:00") {
                            val inputFormat =
                                SimpleDateFormat("yyyy-MM-dd'T'hh:mm:ss", Locale.US)
                            val outputFormat: DateFormat =
                                SimpleDateFormat("dd-MM-yyyy", Locale.US)
                            var date: Date? = null
                            // A parse failure is swallowed and leaves date as null, and that null
                            // is still passed to format below.
                            try {
                                date = inputFormat.parse(response.body()!!.data!!.user!!.dateOfBirth)
                            } catch (ignored: Exception) {
                            }
                            val str_dob = outputFormat.format(date)
                            emailVerifyOtpDialog.str_dob = str_dob
                        }
                    }
                    // A profession of 0 is skipped; any other id is stored as its decimal text.
                    if (response.body()!!.data!!.user!!.profession != 0) emailVerifyOtpDialog.str_profession =
                        response.body()!!.data!!.user!!.profession.toString()

                    // The field is reset first so ids from an earlier call never carry over. The
                    // loop then joins ids with commas, so ids 3, 7 and 9 become "3,7,9", and an
                    // empty list leaves the empty string.
                    emailVerifyOtpDialog.str_interests = ""
                    if (response.body()!!.data!!.user!!.interests!!.size != 0) {
                        var i = 0
                        val len = response.body()!!.data!!.user!!.interests!!.size
                        while (i < len) {
                            if (emailVerifyOtpDialog.str_interests == "") emailVerifyOtpDialog.str_interests =
                                response.body()!!.data!!.user!!.interests!![i].id.toString() else emailVerifyOtpDialog.str_interests =
                                emailVerifyOtpDialog.str_interests + "," + response.body()!!.data!!.user!!.interests!![i].id
                            i++
                        }
                    }
                } else {
                    // Any language setting other than En, ignoring case, shows the Arabic message
                    // with the Arabic title and button text.
                    if (LanguagePreferences(emailVerifyOtpDialog.mContext).Language()
                            .equals("En", ignoreCase = true)
                    )
                        Constants.showOneButtonAlertDialog(
                            response.body()!!.messageEn,
                            emailVerifyOtpDialog.mContext!!.resources.getString(R.string.app_name),
                            emailVerifyOtpDialog.mContext!!.resources.getString(R.string.ok),
                            emailVerifyOtpDialog.requireActivity()
                        ) else Constants.showOneButtonAlertDialog(
                        response.body()!!.messageAr,
                        emailVerifyOtpDialog.mContext!!.resources.getString(R.string.app_name_ar),
                        emailVerifyOtpDialog.mContext!!.resources.getString(R.string.ok_ar),
                        emailVerifyOtpDialog.requireActivity()
                    )
                }
            } catch (ignored: Exception) {
            }
        } else {
            try {
                // A 403 sets profile_bool. If the device is online it starts a token refresh,
                // whose callback calls serviceCall after saving the new tokens; if offline it only
                // shows the connection error.
                if (response.code() == 403) {
                    emailVerifyOtpDialog.profile_bool = true
                    if (NetworkUtil.getConnectivityStatusString(emailVerifyOtpDialog.requireActivity())
                            .equals("Not connected to Internet", ignoreCase = true)
                    ) {
                        if (LanguagePreferences(emailVerifyOtpDialog.requireActivity()).Language()
                                .equals("En", ignoreCase = true)
                        ) {
                            Toast.makeText(
                                emailVerifyOtpDialog.requireActivity(),
                                R.string.str_connection_error,
                                Toast.LENGTH_SHORT
                            ).show()
                        } else {
                            Toast.makeText(
                                emailVerifyOtpDialog.requireActivity(),
                                R.string.str_connection_error_ar,
                                Toast.LENGTH_SHORT
                            )
                                .show()
                        }
                    } else {
                        emailVerifyOtpDialog.RefreshTokenApi().execute()
                    }
                } else if (response.code() == 401) {
                    // A 401 starts a logout and shows no message.
                    LogoutAsyncTask(emailVerifyOtpDialog.requireActivity()).execute()
                } else {
                    // Any other error code shows the cannot-reach-server message in the user's
                    // language.
                    Log.i("TAG", "onrespon: ")
                    if (LanguagePreferences(emailVerifyOtpDialog.mContext).Language()
                            .equals("En", ignoreCase = true)
                    ) {
                        Toast.makeText(
                            emailVerifyOtpDialog.requireActivity(),
                            R.string.cannot_reach_server,
                            Toast.LENGTH_SHORT
                        ).show()
                    } else {
                        Toast.makeText(
                            emailVerifyOtpDialog.mContext,
                            R.string.cannot_reach_server_ar,
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            } catch (ignored: Exception) {
            }
        }
        // This runs after every branch, because each branch catches its own exceptions.
        try {
            profileApi.customDialog?.dismiss()
        } catch (ignored: Exception) {
        }
    }

    // Transport failures choose the message by connectivity: no connection gives the connection
    // error, otherwise cannot-reach-server, each in English or Arabic.
    override fun onFailure(call: Call<EditProfileList?>, t: Throwable) {
        try {
            if (NetworkUtil.getConnectivityStatusString(emailVerifyOtpDialog.requireActivity())
                    .equals("Not connected to Internet", ignoreCase = true)
            ) {
                if (LanguagePreferences(emailVerifyOtpDialog.mContext).Language()
                        .equals("En", ignoreCase = true)
                ) {
                    Toast.makeText(
                        emailVerifyOtpDialog.requireActivity(),
                        R.string.str_connection_error,
                        Toast.LENGTH_SHORT
                    ).show()
                } else {
                    Toast.makeText(
                        emailVerifyOtpDialog.mContext,
                        R.string.str_connection_error_ar,
                        Toast.LENGTH_SHORT
                    )
                        .show()
                }
            } else {
                if (LanguagePreferences(emailVerifyOtpDialog.mContext).Language()
                        .equals("En", ignoreCase = true)
                ) {
                    Toast.makeText(
                        emailVerifyOtpDialog.requireActivity(),
                        R.string.cannot_reach_server,
                        Toast.LENGTH_SHORT
                    ).show()
                } else {
                    Toast.makeText(
                        emailVerifyOtpDialog.mContext,
                        R.string.cannot_reach_server_ar,
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
            // The throwable is logged only if the toast steps above did not throw.
            Log.i("TAG", "onFailure: $t")
        } catch (ignored: Exception) {
        }
        try {
            // The progress dialog is dismissed whatever happened above.
            profileApi.customDialog?.dismiss()
        } catch (ignored: Exception) {
        }
    }


}
