/*
 * Parses the server's current time for ConfirmationActivity, stores it on the activity in
 * millisecond form, and asks the activity to recompute its estimated time, using the FnB variant
 * when the menu section preference is 1.
 */
package com.cs.bakeryco.Activities

import android.util.Log
import com.cs.bakeryco.Models.CurrentTimeList
import com.cs.bakeryco.Utils.LanguagePreferences
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class CurrentTimeCallback(private val activity: ConfirmationActivity) : Callback<CurrentTimeList> {
    override fun onResponse(call: Call<CurrentTimeList>, response: Response<CurrentTimeList>) {
        if (response.isSuccessful) {
            if (response.body()!!.status) {
                val currentTimeListResponse = response.body()
                val serverdateformat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US)
                // parse reads from the start of the string and ignores trailing text, so a value
                // with fractional seconds still parses but loses them. serverdateformat then
                // writes .000, so 10:15:30.250 is stored as 10:15:30.000.
                val inputFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US)
                var getDate: Date? = null
                try {
                    getDate = inputFormat.parse(currentTimeListResponse!!.data!!)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                activity.current_date_time = serverdateformat.format(getDate)
                if (activity.currentTimeMin == 5) {
                    activity.currentTimeMin = 0
                }
                val menu_section = LanguagePreferences(activity.context).MenuSectionType()
                // A null or any other section value falls through to generateEstimatedTime.
                if (menu_section != null && menu_section == 1)
                    activity.generateFnBEstimatedTime()
                else
                activity.generateEstimatedTime()
                Log.i("TAG", "current_date_time: ${activity.current_date_time}")
            }
        }
    }

    override fun onFailure(call: Call<CurrentTimeList>, t: Throwable) {

    }
}
