/*
 * Receives the traffic-duration reply for ConfirmationActivity, turns it into trafficMins and has
 * the activity recompute its estimated time. A successful reply with status ok supplies the
 * minutes. A non-ok status, an HTTP error, a missing duration or a network failure all fall back
 * to 15 minutes. Both callbacks dismiss the caller's progress dialog when the activity is not
 * finishing and clear traffic_bool. They call generateFnBEstimatedTime when MenuSectionType is 1
 * and generateEstimatedTime otherwise, and run getCurrentTimeapi when current_date_time is empty.
 */
package com.cs.bakeryco.Activities

import android.util.Log

import com.cs.bakeryco.Models.TrafficTimeResponse
import com.cs.bakeryco.Utils.LanguagePreferences
import com.google.common.math.IntMath

import java.math.RoundingMode

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class TrafficTimeCallback(private val confirmationActivity: ConfirmationActivity, private val trafficTime: ConfirmationActivity.getTrafficTime) :
    Callback<TrafficTimeResponse> {
    override fun onResponse(call: Call<TrafficTimeResponse>, response: Response<TrafficTimeResponse>) {
        if (!confirmationActivity.isFinishing && trafficTime.customDialog != null) {
            trafficTime.customDialog!!.dismiss()
        }
        Log.d("TRACK", "onResponse: $response")
        if (response.isSuccessful) {
            if (response.body()!!.status.equals("ok", ignoreCase = true)) {
                try {
                    // Seconds are converted to whole minutes rounded up, so 125 s gives 3 and 120
                    // s gives 2; missing rows, elements or duration throw here and are replaced by
                    // 15.
                    confirmationActivity.trafficMins =
                        IntMath.divide(response.body()!!.rows!![0].elements!![0].duration_in_traffic!!.value, 60, RoundingMode.CEILING)
                } catch (ex: Exception) {
                    confirmationActivity.trafficMins = 15
                }

                if (LanguagePreferences(confirmationActivity.context).MenuSectionType() == 1)
                    confirmationActivity.generateFnBEstimatedTime()
                else confirmationActivity.generateEstimatedTime()

                Log.d("TAG", "onResponse retrofit: " + confirmationActivity.trafficMins)
            } else {
                confirmationActivity.trafficMins = 15
                if (LanguagePreferences(confirmationActivity.context).MenuSectionType() == 1)
                    confirmationActivity.generateFnBEstimatedTime()
                else confirmationActivity.generateEstimatedTime()
            }
        } else {
            confirmationActivity.trafficMins = 15
            if (LanguagePreferences(confirmationActivity.context).MenuSectionType() == 1)
                confirmationActivity.generateFnBEstimatedTime()
            else confirmationActivity.generateEstimatedTime()
            Log.d(
                "TAG",
                "onResponse retrofit response failure: " + confirmationActivity.trafficMins
            )
        }
        // Cleared here only after the estimate has been regenerated, whereas onFailure clears it
        // first.
        confirmationActivity.traffic_bool = false
        // The current time is fetched only when none has been stored yet.
        if (confirmationActivity.current_date_time == "") confirmationActivity.getCurrentTimeapi().execute()
    }

    override fun onFailure(call: Call<TrafficTimeResponse>, t: Throwable) {
        confirmationActivity.traffic_bool = false
        if (!confirmationActivity.isFinishing && trafficTime.customDialog != null) {
            trafficTime.customDialog!!.dismiss()
        }
        confirmationActivity.trafficMins = 15
        if (LanguagePreferences(confirmationActivity.context).MenuSectionType() == 1)
            confirmationActivity.generateFnBEstimatedTime()
        else confirmationActivity.generateEstimatedTime()

        Log.d("TAG", "onResponse retrofit failure: " + confirmationActivity.trafficMins)
        if (confirmationActivity.current_date_time == "") confirmationActivity.getCurrentTimeapi().execute()
    }
}
