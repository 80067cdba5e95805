/*
 * Fills the profile screen of an EditProfileActivity from the server's response to a profile
 * request, choosing English or Arabic text through LanguagePreferences each time text is shown.
 * When the body's status is true, it stores the email-verified flag and picture name in
 * UserPreferences, sets the verification label, and copies the profession list, interest list and
 * user object onto the activity. It then fills the text fields, builds the interests string and
 * loads the picture with Glide. When status is false, a one-button dialog shows the server's
 * message. HTTP 403 sets profile_bool and runs RefreshTokenApi if connected, 401 runs
 * LogoutAsyncTask, and other codes or transport failures show a toast; both callbacks end by
 * stopping swipe_refresh.
 */
package com.cs.bakeryco.Activities

import android.content.Context
import android.graphics.Color
import android.util.Log
import android.widget.Toast
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.cs.bakeryco.Constants
import com.cs.bakeryco.Models.EditProfileList
import com.cs.bakeryco.R
import com.cs.bakeryco.Utils.LanguagePreferences
import com.cs.bakeryco.Utils.UserPreferences
import com.cs.bakeryco.Widgets.LogoutAsyncTask
import com.cs.bakeryco.Widgets.NetworkUtil
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Every read and write goes straight to the activity's public fields and views, so this callback
 * and the activity share profile_bool, str_interests, file_name and the three stored lists.
 */
class EditProfileCallback(private val profileActivity: EditProfileActivity) : Callback<EditProfileList> {

    override fun onResponse(call: Call<EditProfileList>, response: Response<EditProfileList>) {
        if (response.isSuccessful) {
            val editProfileList = response.body()
            // A false status skips all field filling and goes to the dialog branch, which reads
            // messageEn or messageAr from the same body.
            if (editProfileList!!.status) {
                // The whole fill-in sits in one try with an empty catch, so an exception partway
                // through leaves the later fields as they were; swipe_refresh is still cleared
                // after the try.
                try {
                    val userPreferences = UserPreferences(profileActivity)
                    // The verified flag is saved to preferences before the label is chosen, and
                    // the label uses the same value: false gives the not-verified text and colour,
                    // true gives the verified ones.
                    userPreferences.isEmailVerifyData(editProfileList.data!!.user!!.emailVerified)
                    if (!editProfileList.data!!.user!!.emailVerified) {
                        if (LanguagePreferences(profileActivity).Language().equals("En")) {
                            profileActivity.verify_status.text = "" + profileActivity.resources.getString(R.string.not_verified)
                        } else {
                            profileActivity.verify_status.text = "" + profileActivity.resources.getString(R.string.not_verified_ar)
                        }
                        profileActivity.verify_status.setTextColor(Color.parseColor("#D1673B"))
                    } else {
                        if (LanguagePreferences(profileActivity).Language().equals("En")) {
                            profileActivity.verify_status.text = "" + profileActivity.resources.getString(R.string.verified)
                        } else {
                            profileActivity.verify_status.text = "" + profileActivity.resources.getString(R.string.verified_ar)
                        }
                        profileActivity.verify_status.setTextColor(Color.parseColor("#6A9F54"))
                    }
                    // These are kept on the activity so its other code can read the full
                    // profession and interest choices and the user record after this response.
                    profileActivity.profession_list = editProfileList.data!!.standardProfessions!!
                    profileActivity.interests_list = editProfileList.data!!.standardInterests!!
                    profileActivity.user_Details_list = editProfileList.data!!.user!!
                    // With an empty picture name, file_name and profile_img are left unchanged;
                    // otherwise the URL is PROFILE_IMAGE_URL with the name appended, and
                    // menu_setting shows while it loads.
                    if (!editProfileList.data!!.user!!.profilePic.equals("")) {
                        profileActivity.file_name = editProfileList.data!!.user!!.profilePic
                        val requestOptions = RequestOptions()
                        requestOptions.placeholder(R.drawable.menu_setting) //image placeholder
                        Glide.with(profileActivity.context)
                                .load(Constants.PROFILE_IMAGE_URL + editProfileList.data!!.user!!.profilePic)
                                .apply(requestOptions)
                                .into(profileActivity.profile_img)
                    }
                    // This is stored even when the name is empty, so the saved picture preference
                    // follows the server value either way.
                    userPreferences.profileImageData(editProfileList.data!!.user!!.profilePic!!)
                    profileActivity.ed_txt_nick_name.setText("" + editProfileList.data!!.user!!.nickName)
                    profileActivity.ed_txt_name.setText("" + editProfileList.data!!.user!!.fullName)
                    profileActivity.ed_txt_email.setText("" + editProfileList.data!!.user!!.email)
                    // The mobile field joins both parts with a plus and a space, so countryCode
                    // "91" and mobile "9876543210" show as "+91 9876543210".
                    profileActivity.ed_txt_mobile.setText("+" + editProfileList.data!!.user!!.countryCode + " " + editProfileList.data!!.user!!.mobile)
                    // The gender is matched against both the English and Arabic male strings, so a
                    // value saved in either language shows as male in the current language; any
                    // other non-empty value shows as female, and an empty one leaves the field
                    // alone.
                    if (!editProfileList.data!!.user!!.gender.equals("")) {
                        if (LanguagePreferences(profileActivity).Language().equals("En")) {
                            if (editProfileList.data!!.user!!.gender!!.equals(profileActivity.resources.getString(R.string.male))) {
                                profileActivity.ed_txt_gender.setText("" + profileActivity.resources.getString(R.string.male))
                            } else if (editProfileList.data!!.user!!.gender!!.equals(profileActivity.resources.getString(R.string.male_ar))) {
                                profileActivity.ed_txt_gender.setText("" + profileActivity.resources.getString(R.string.male))
                            } else {
                                profileActivity.ed_txt_gender.setText("" + profileActivity.resources.getString(R.string.female))
                            }
                        } else {
                            // In Arabic mode a stored English male value becomes male_ar, so the
                            // field always displays the current language's text.
                            if (editProfileList.data!!.user!!.gender!!.equals(profileActivity.resources.getString(R.string.male))) {
                                profileActivity.ed_txt_gender.setText("" + profileActivity.resources.getString(R.string.male_ar))
                            } else if (editProfileList.data!!.user!!.gender!!.equals(profileActivity.resources.getString(R.string.male_ar))) {
                                profileActivity.ed_txt_gender.setText("" + profileActivity.resources.getString(R.string.male_ar))
                            } else {
                                profileActivity.ed_txt_gender.setText("" + profileActivity.resources.getString(R.string.female_ar))
                            }
                        }
                    }

                    // "1900-01-01T00:00:00" is treated as no birth date
                    if (!editProfileList.data!!.user!!.dateOfBirth.equals("")) {
                        if (!editProfileList.data!!.user!!.dateOfBirth.equals("1900-01-01T00:00:00")) {
                            var date_birth: Date? = null
                            // The server timestamp is parsed with convertFormat and printed with
                            // targetFormat, so "1995-07-23T00:00:00" shows as "23-07-1995".
                            val convertFormat = SimpleDateFormat("yyyy-MM-dd'T'hh:mm:ss", Locale.US)
                            val targetFormat = SimpleDateFormat("dd-MM-yyyy", Locale.US)
                            try {
                                // A parse failure is swallowed here and leaves date_birth null.
                                date_birth = convertFormat.parse(editProfileList.data!!.user!!.dateOfBirth)
                            } catch (e: Exception) {

                            }

                            profileActivity.ed_txt_dob.setText("" + targetFormat.format(date_birth))
                        }
                    }
                    // The profession is found by a linear scan matching the standard entry's id to
                    // the user's profession id; the first match sets the field and stops, and no
                    // match leaves the field unchanged.
                    for (i in editProfileList.data!!.standardProfessions!!.indices) {
                        if (editProfileList.data!!.standardProfessions!![i].id == editProfileList.data!!.user!!.profession) {
                            if (LanguagePreferences(profileActivity).Language().equals("En")) {
                                profileActivity.ed_txt_profession.setText("" + editProfileList.data!!.standardProfessions!![i].nameEn)
                            } else {
                                profileActivity.ed_txt_profession.setText("" + editProfileList.data!!.standardProfessions!![i].nameAr)
                            }
                            break
                        }
                    }

                    // Each interest name is appended with ", " after the first, so interests A and
                    // B give "A, B"; the loop starts from the current str_interests, which this
                    // method never clears.
                    for (i in editProfileList.data!!.user!!.interests!!.indices) {
                        if (LanguagePreferences(profileActivity).Language().equals("En")) {
                            if (profileActivity.str_interests.isEmpty()) {
                                profileActivity.str_interests = editProfileList.data!!.user!!.interests!![i].nameEn!!
                            } else {
                                profileActivity.str_interests = profileActivity.str_interests + ", " + editProfileList.data!!.user!!.interests!![i].nameEn!!
                            }
                        } else {
                            if (profileActivity.str_interests.isEmpty()) {
                                profileActivity.str_interests = editProfileList.data!!.user!!.interests!![i].nameAr!!
                            } else {
                                profileActivity.str_interests = profileActivity.str_interests + ", " + editProfileList.data!!.user!!.interests!![i].nameAr!!
                            }
                        }
                    }
                    // The joined interest names are shown only after the loop, so the field is set
                    // once with the whole list.
                    profileActivity.ed_txt_interests.setText("" + profileActivity.str_interests)
                } catch (e: Exception) {

                }
            } else {
                //exceptionMessage
                val exceptionMessageEn = editProfileList.messageEn
                // Both messages are read up front so the language check below only picks which one
                // to show.
                val exceptionMessageAr = editProfileList.messageAr
                // The dialog title and button text use the same language as the message.
                if (LanguagePreferences(profileActivity.context).Language().equals("En", ignoreCase = true)) {
                    Constants.showOneButtonAlertDialog(exceptionMessageEn, profileActivity.context!!.resources.getString(R.string.app_name),
                            profileActivity.context!!.resources.getString(R.string.ok), profileActivity)
                } else {
                    Constants.showOneButtonAlertDialog(exceptionMessageAr, profileActivity.context!!.resources.getString(R.string.app_name_ar),
                            profileActivity.context!!.resources.getString(R.string.ok_ar), profileActivity)
                }
            }
        } else {
            Log.i("TAG", "onrespon: ")
            // On 403 the activity's profile_bool flag is set before a token refresh is started;
            // the refresh runs only when NetworkUtil does not report the "Not connected to
            // Internet" status string.
            if (response.code() == 403) {
                profileActivity.profile_bool = true
                if (!NetworkUtil.getConnectivityStatusString(profileActivity).equals("Not connected to Internet", ignoreCase = true)) {
                    profileActivity.RefreshTokenApi().execute()
                } else {
                    if (LanguagePreferences(profileActivity).Language().equals("En", ignoreCase = true)) {
                        Toast.makeText(profileActivity, R.string.str_connection_error, Toast.LENGTH_SHORT).show()
                    } else {
                        Toast.makeText(profileActivity, R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
                    }

                }
            } else if (response.code() == 401) {
                // A 401 response skips any refresh and runs the logout task.
                LogoutAsyncTask(profileActivity).execute()
            } else {
                // Any other unsuccessful code only logs and shows a cannot-reach-server toast.
                Log.i("TAG", "onrespon: ")
                if (LanguagePreferences(profileActivity.context).Language().equals("En", ignoreCase = true)) {
                    Toast.makeText(profileActivity, R.string.cannot_reach_server, Toast.LENGTH_SHORT).show()
                } else {
                    Toast.makeText(profileActivity.context, R.string.cannot_reach_server_ar, Toast.LENGTH_SHORT).show()
                }

            }
        }
        // This runs after whichever branch handled the response, so the pull-to-refresh spinner
        // stops after success, server error and token handling alike.
        profileActivity.swipe_refresh.isRefreshing = false
    }

    /**
     * This handles a call that got no HTTP response; the connectivity status picks between a
     * connection-error toast and a cannot-reach-server toast.
     */
    override fun onFailure(call: Call<EditProfileList>, t: Throwable) {
        if (NetworkUtil.getConnectivityStatusString(profileActivity).equals("Not connected to Internet", ignoreCase = true)) {
            if (LanguagePreferences(profileActivity.context).Language().equals("En", ignoreCase = true)) {
                Toast.makeText(profileActivity, R.string.str_connection_error, Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(profileActivity.context, R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
            }

        } else {
            if (LanguagePreferences(profileActivity.context).Language().equals("En", ignoreCase = true)) {
                Toast.makeText(profileActivity, R.string.cannot_reach_server, Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(profileActivity.context, R.string.cannot_reach_server_ar, Toast.LENGTH_SHORT).show()
            }

        }
        Log.i("TAG", "onFailure: $t")

        // As in onResponse, the spinner is cleared last so it stops even when only a toast is
        // shown.
        profileActivity.swipe_refresh.isRefreshing = false
    }
}
