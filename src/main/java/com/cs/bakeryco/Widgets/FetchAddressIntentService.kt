/*
 * Runs on the IntentService's worker thread, one intent at a time. It reads a ResultReceiver and a
 * Location from extras keyed with PACKAGE and asks Geocoder for at most one address. It then
 * answers with SUCCESS_RESULT and the address fields, or with FAILURE_RESULT and a message under
 * RESULT_DATA_KEY.
 */
package com.cs.bakeryco.Widgets

import android.app.IntentService
import android.content.Intent
import android.location.Geocoder
import android.location.Location
import android.os.Bundle
import android.os.ResultReceiver
import android.util.Log

import java.util.Locale

/**
 * Reverse-geocodes the location it is started with (Android's Geocoder) and hands the address back
 * to the caller's ResultReceiver: the full lines, the area, the city and the street line.
 */
class FetchAddressIntentService : IntentService("FetchAddressIntentService") {

    @Deprecated("IntentService")
    override fun onHandleIntent(intent: Intent?) {
        // Without a receiver there is nobody to answer, so the intent is dropped without a reply.
        val receiver = intent?.getParcelableExtra<ResultReceiver>("$PACKAGE.RECEIVER") ?: return
        val location = intent.getParcelableExtra<Location>("$PACKAGE.LOCATION_DATA_EXTRA")
        val result = Bundle()
        if (location == null) {
            result.putString("$PACKAGE.RESULT_DATA_KEY", "No location data provided")
            receiver.send(FAILURE_RESULT, result)
            return
        }
        val address = try {
            Geocoder(this, Locale.getDefault()).getFromLocation(location.latitude, location.longitude, 1)?.firstOrNull()
        } catch (e: Exception) {
            Log.e("FetchAddress", "geocoder: $e")
            null
        }
        if (address == null) {
            result.putString("$PACKAGE.RESULT_DATA_KEY", "No address found")
            receiver.send(FAILURE_RESULT, result)
            return
        }
        // maxAddressLineIndex is -1 for an address with no lines, giving an empty list, an empty
        // text and a street taken from thoroughfare.
        val lines = (0..address.maxAddressLineIndex).map { address.getAddressLine(it) }
        result.putString("$PACKAGE.RESULT_DATA_KEY", lines.joinToString("\n"))
        result.putString("$PACKAGE.LOCATION_DATA_AREA", address.subLocality)
        result.putString("$PACKAGE.LOCATION_DATA_CITY", address.locality)
        result.putString("$PACKAGE.LOCATION_DATA_STREET", lines.firstOrNull() ?: address.thoroughfare)
        receiver.send(SUCCESS_RESULT, result)
    }

    companion object {
        /**
         * The trailing dot joins the package to each key name, e.g. com.cs.bakeryco.RECEIVER.
         */
        const val PACKAGE = "com.cs.bakeryco."
        const val SUCCESS_RESULT = 0
        const val FAILURE_RESULT = 1
    }
}
