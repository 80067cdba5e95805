/*
 * Classifies the active network as not connected (0), Wi-Fi (1) or any other connected type (2),
 * and turns that code into the text the screens show; getConnectivityStatusString calls
 * getConnectivityStatus.
 */
package com.cs.bakeryco.Widgets

import android.content.Context
import android.net.ConnectivityManager

/**
 * The connection state as the text the screens compare against.
 */
object NetworkUtil {
    const val TYPE_NOT_CONNECTED = 0
    const val TYPE_WIFI = 1
    const val TYPE_MOBILE = 2

    const val NOT_CONNECTED = "Not connected to Internet"

    fun getConnectivityStatus(context: Context?): Int {
        val connectivityManager =
            context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        val activeNetwork = connectivityManager?.activeNetworkInfo
        // A null context, a missing connectivity service, no active network or a network that is
        // not connected all end at TYPE_NOT_CONNECTED.
        if (activeNetwork != null && activeNetwork.isConnected) {
            if (activeNetwork.type == ConnectivityManager.TYPE_WIFI) return TYPE_WIFI
            return TYPE_MOBILE
        }
        return TYPE_NOT_CONNECTED
    }

    fun getConnectivityStatusString(context: Context?): String {
        return when (getConnectivityStatus(context)) {
            TYPE_WIFI -> "Wifi enabled"
            TYPE_MOBILE -> "Mobile data enabled"
            else -> NOT_CONNECTED
        }
    }
}
