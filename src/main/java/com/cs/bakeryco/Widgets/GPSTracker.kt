/*
 * Looks the position up once, in the constructor. With either location permission, it registers
 * for updates from each enabled provider, GPS first, and fills the fields from a provider's last
 * known fix. Later fixes arrive through onLocationChanged, which overwrites location1, latitude
 * and longitude together. Callers check canGetLocation and, when it is false, may call
 * showSettingsAlert; getAddressLine turns the stored position into an address line with Geocoder.
 */
package com.cs.bakeryco.Widgets

import android.Manifest
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Geocoder
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import androidx.core.content.ContextCompat
import com.cs.bakeryco.R
import com.cs.bakeryco.Utils.LanguagePreferences
import java.util.Locale

/**
 * The device's last known position, from GPS or the network, when the app may read it.
 */
class GPSTracker(private val mContext: Context) : LocationListener {
    /**
     * Null until some fix arrives; latitude and longitude stay 0.0 until then.
     */
    var location1: Location? = null
    var latitude: Double = 0.0
    var longitude: Double = 0.0
    private var canGetLocation = false

    init {
        getLocation()
    }

    private fun getLocation() {
        // Either fine or coarse permission is enough; without one, or without a location service,
        // nothing is set up.
        val granted = ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
        val manager = mContext.getSystemService(Context.LOCATION_SERVICE) as LocationManager?
        if (!granted || manager == null) return
        try {
            for (provider in arrayOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER)) {
                if (!manager.isProviderEnabled(provider)) continue
                // True once any provider is enabled, even if no fix has arrived yet.
                canGetLocation = true
                // Updates come at most every 60 s and only after 10 m of movement, and are
                // delivered to onLocationChanged.
                manager.requestLocationUpdates(provider, MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES, this)
                val last = manager.getLastKnownLocation(provider)
                // GPS is tried first, so its last fix wins; the network fix is used only when GPS
                // had none.
                if (last != null && location1 == null) {
                    onLocationChanged(last)
                }
            }
        } catch (e: SecurityException) {
            // A permission revoked between the check and the call lands here and leaves the fields
            // unset.
            Log.i("TAG", "location: $e")
        }
    }

    fun canGetLocation(): Boolean = canGetLocation

    /**
     * Offers the location settings when the providers are off.
     */
    fun showSettingsAlert() {
        // Any language setting other than En shows the turn_gps_on_ar text.
        val english = LanguagePreferences(mContext).Language() == "En"
        AlertDialog.Builder(mContext)
            .setMessage(if (english) R.string.turn_gps_on else R.string.turn_gps_on_ar)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                mContext.startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
            }
            .setNegativeButton(android.R.string.cancel) { dialog, _ -> dialog.cancel() }
            .show()
    }

    /**
     * The first address line for the current position, or null when none is known.
     */
    fun getAddressLine(context: Context): String? {
        // Checks location1 rather than the coordinates, because 0.0, 0.0 is also the default.
        if (location1 == null) return null
        return try {
            val addresses = Geocoder(context, Locale.getDefault()).getFromLocation(latitude, longitude, 1)
            if (addresses.isNullOrEmpty()) null else addresses[0].getAddressLine(0)
        } catch (e: Exception) {
            // Geocoder errors give null, the same as finding no address.
            null
        }
    }

    override fun onLocationChanged(location: Location) {
        location1 = location
        latitude = location.latitude
        longitude = location.longitude
    }

    @Deprecated("Deprecated in Java")
    override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {
    }

    override fun onProviderEnabled(provider: String) {
    }

    override fun onProviderDisabled(provider: String) {
    }

    companion object {
        private const val MIN_DISTANCE_CHANGE_FOR_UPDATES = 10f
        private const val MIN_TIME_BW_UPDATES = 60000L
    }
}
