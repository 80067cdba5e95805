// Stand-in for the Firebase Analytics Kotlin extension: Firebase.analytics gives the recording FirebaseAnalytics.
package com.google.firebase.analytics.ktx

import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.ktx.Firebase
import com.google.firebase.ktx.app

/** The recording stand-in needs no FirebaseApp, so this works before (or without) one is initialised. */
val Firebase.analytics: FirebaseAnalytics
    get() = FirebaseAnalytics.getInstance(runCatching { app.applicationContext }.getOrNull())
