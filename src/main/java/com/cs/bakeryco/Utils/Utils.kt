/*
 * Stateless helpers: a connectivity check and a source of random ids.
 */
package com.cs.bakeryco.Utils

import android.content.Context
import android.net.ConnectivityManager
import java.util.UUID

object Utils {

    fun isNetworkAvailable(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        val info = manager?.activeNetworkInfo
        // False without a connectivity service or an active network, and also while that network
        // is still connecting.
        return info != null && info.isConnected
    }

    /**
     * A new random id, e.g. for one order attempt.
     */
    fun generateUUID(): String {
        return UUID.randomUUID().toString()
    }
}
