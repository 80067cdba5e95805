package com.cs.bakeryco.Fragments

import android.content.pm.PackageInfo
import android.util.Log
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.cs.bakeryco.Activities.SplashScreenActivity
import com.cs.bakeryco.Constants
import com.cs.bakeryco.R
import com.cs.bakeryco.Utils.LanguagePreferences
import com.cs.bakeryco.Utils.UserPreferences
import com.cs.bakeryco.Widgets.BannerDetailsInterface
import com.cs.bakeryco.Widgets.NetworkUtil
import org.json.JSONException
import org.json.JSONObject

class HomeFragment : Fragment() , BannerDetailsInterface {

    var dash_details_bool = false
    var banner_detail_bool = false
    companion object{
        /**
         * Kept in the companion object, so the id is shared by all instances and survives
         * recreation of this fragment.
         */
        var banner_id = 0
    }

    private fun prepareDiscoverItemsJson(): String {
        val jsonObj = JSONObject()
        try {
            jsonObj.put("StoreId", Constants.storeId)
            jsonObj.put("IsSubscription", LanguagePreferences(requireActivity()).IsSubscribe())
            jsonObj.put("OrderTypeId",4)
            jsonObj.put("RequestBy", 2)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        Log.i("TAG", "prepareDiscoverItemsJson: "+jsonObj)
        return jsonObj.toString()
    }
    private fun prepareStoreCatJson(): String {
        val jsonObj = JSONObject()
        try {
            jsonObj.put("UserId", UserPreferences(requireActivity()).userId())
            jsonObj.put("StoreId", Constants.storeId)
            jsonObj.put("IsSubscription", LanguagePreferences(requireActivity()).IsSubscribe())
            jsonObj.put("EmptyCart",false)
            jsonObj.put("SectionType",2)
            jsonObj.put("RequestBy", 2)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        Log.i("TAG", "prepareStoreCatJson: "+jsonObj)
        return jsonObj.toString()
    }

    private fun prepareBannerDetailsJson(): String {
        val jsonObj = JSONObject()
        try {
            jsonObj.put("Id",banner_id)
            if (Constants.manualloc) {
                jsonObj.put("Latitude", Constants.manual_lat)
                jsonObj.put("Longitude",Constants.manual_long)
            } else {
                jsonObj.put(
                    "Latitude", gps.latitude)
                jsonObj.put(
                    "Longitude",gps.longitude)
            }

            jsonObj.put("RequestBy", 2)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        Log.i("TAG", "prepareBannerDetailsJson: "+jsonObj)
        return jsonObj.toString()
    }


    private fun prepareDashboardJson(): String {
        var Lat: String
        var Long: String
        // Manual location takes precedence over the GPS fix; both dashboard and banner requests
        // follow the same rule.
        if (Constants.manualloc) {
            Lat = Constants.manual_lat
            Long = Constants.manual_long
        } else {
            Lat = gps.latitude.toString()
            Long = gps.longitude.toString()
        }
        Log.i("TAG", "prepareDashboardJson: "+Lat)

        val jsonObj = JSONObject()
        try {
            var pInfo: PackageInfo?
            try {
                pInfo = requireActivity().getPackageManager()
                    .getPackageInfo(requireActivity().packageName, 0)
            } catch (e: Exception) {
                e.printStackTrace()
                pInfo = null
            }
            // If the package lookup failed, pInfo is null and this throws; the outer catch then
            // returns the JSON with only the keys already put, which here is none.
            val version = pInfo!!.versionName!!
            jsonObj.put("AppVersion", version)
            jsonObj.put("AppType", "Android")
            jsonObj.put("DeviceToken", SplashScreenActivity.regId)
            // no location fix: fall back to default coordinates
            if (Lat.equals("0.0")) {
                jsonObj.put("Latitude", "24.723394")
                jsonObj.put("Longitude", "46.636516")
            } else {
                jsonObj.put("Latitude", Lat)
                jsonObj.put("Longitude", Long)
            }
            jsonObj.put("action", action)
            jsonObj.put("RequestBy", 2)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        Log.i("TAG", "prepareDashboardJson: "+jsonObj)
        return jsonObj.toString()
    }

    private fun prepareChangeLangJson(): String {
        val jsonObj = JSONObject()
        try {
            // The request asks for the opposite of the stored language: "En" sends "Ar", and any
            // other value, including null, sends "En".
            if (LanguagePreferences(requireActivity()).Language().equals("En")) {
                jsonObj.put("Language", "Ar")
            } else {
                jsonObj.put("Language", "En")
            }
            jsonObj.put("DeviceToken", SplashScreenActivity.regId)
            jsonObj.put("DeviceInfo", "")
            jsonObj.put("RequestBy", 2)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        Log.i("TAG", "preparelogoutJson: "+jsonObj)
        return jsonObj.toString()
    }



    private fun prepareRefreshTokenJson(): String {
        val jsonObj = JSONObject()
        Log.i("TAG", "prepareRefreshTokenJson: "+jsonObj)
        return jsonObj.toString()
    }

    /**
     * Sent as "action" in the dashboard request; its value at call time is used.
     */
    var action=13

    fun RefreshserviceCall() {
        // Exactly one request is sent per call, chosen in order: dashboard, then banner details,
        // then language change when neither flag is set.
        try {
            if (dash_details_bool) {
                // The dashboard flag is cleared before the network check, so a later refresh falls
                // through to the banner or language request even if this one never ran.
                dash_details_bool = false
                // The connectivity text is matched ignoring case; any other status string counts
                // as connected.
                if (!NetworkUtil.getConnectivityStatusString(requireActivity()).equals("Not connected to Internet", true)) {
                    DashboardDetails().execute()
                } else {
                    // The error toast picks the Arabic string for every language other than "En".
                    if (LanguagePreferences(requireActivity()).Language().equals("En", true)) {
                        Toast.makeText(requireActivity(), R.string.str_connection_error, Toast.LENGTH_SHORT).show()
                    } else {
                        Toast.makeText(requireActivity(), R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
                    }
                }
            } else if (banner_detail_bool) {
                // Unlike the dashboard flag, banner_detail_bool is not cleared here, so every
                // refresh repeats the banner request until other code resets it.
                if (!NetworkUtil.getConnectivityStatusString(requireActivity()).equals("Not connected to Internet", true)) {
                    BannerDetailsApi().execute()
                } else {
                    if (LanguagePreferences(requireActivity()).Language().equals("En", true) ) {
                        Toast.makeText(requireActivity(), R.string.str_connection_error, Toast.LENGTH_SHORT).show()
                    } else {
                        Toast.makeText(requireActivity(), R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
                    }
                }
            } else {
                if (!NetworkUtil.getConnectivityStatusString(requireActivity()).equals("Not connected to Internet", true)) {
                    ChangeLangApi().execute()
                } else {
                    if (LanguagePreferences(requireActivity()).Language().equals("En", true)) {
                        Toast.makeText(requireActivity(), R.string.str_connection_error, Toast.LENGTH_SHORT).show()
                    } else {
                        Toast.makeText(requireActivity(), R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
                    }
                }
            }
        } catch (e: Exception) {
        }
    }




}
