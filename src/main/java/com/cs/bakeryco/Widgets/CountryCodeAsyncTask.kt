/*
 * Fetches the country list asynchronously through Retrofit. On a successful response it keeps the
 * data in Constants.countryList and saves it as JSON through CountryCodePreferences. The activity
 * is the context for the connectivity check, the preferences and the toasts. On a network failure
 * a toast is chosen by the connectivity status read before the request. An unsuccessful HTTP
 * response, or any exception while storing, is silently ignored.
 */
package com.cs.bakeryco.Widgets

import android.app.Activity
import android.util.Log
import android.widget.Toast

import com.cs.bakeryco.Constants
import com.cs.bakeryco.Models.CountryList
import com.cs.bakeryco.R
import com.cs.bakeryco.Rest.APIInterface
import com.cs.bakeryco.Rest.ApiClient
import com.cs.bakeryco.Utils.CountryCodePreferences
import com.google.gson.Gson

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CountryCodeAsyncTask (var activity: Activity){

    fun getCountryListapi() {

        // This is read once before enqueueing, so onFailure judges connectivity as it was when the
        // call started.
        val status =
            NetworkUtil.getConnectivityStatusString(
                activity
            )!!
        val service = ApiClient.client!!.create(APIInterface::class.java)
        val call = service.countryCode!!
        call.enqueue(object : Callback<CountryList?> {
            override fun onResponse(call: Call<CountryList?>, response: Response<CountryList?>) {
                if (response.isSuccessful) {
                    try {
                        val country_list = response.body()!!
                        // This is assigned before persisting, so the in-memory list stays set even
                        // if the JSON save throws.
                        Constants.countryList= country_list.data
                        val gson = Gson()
                        val json: String = gson.toJson(Constants.countryList)
                        val countryCodePreferences= CountryCodePreferences(activity)
                        countryCodePreferences.countryListData(json)
                        Log.i("TAG", "country_list: "+ country_list.data!!.size)

                    } catch (e: Exception) {
                    }
                }
            }

            override fun onFailure(call: Call<CountryList?>, t: Throwable) {
                Log.d("TAG", "onFailure: " + t.message)
                // Only this exact status text, compared case-insensitively, selects the
                // connection-error message, and any other status shows the server message.
                if (status.equals("Not connected to Internet", ignoreCase = true)) {
                    Toast.makeText(
                        activity,
                        R.string.str_connection_error,
                        Toast.LENGTH_SHORT
                    ).show()
                } else {
                    Toast.makeText(
                        activity,
                        R.string.cannot_reach_server,
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        })
    }
}
