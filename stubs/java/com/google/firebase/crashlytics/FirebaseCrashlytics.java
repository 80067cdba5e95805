// Stand-in for Firebase Crashlytics: logs custom keys and reported exceptions, sends nothing.
package com.google.firebase.crashlytics;

import android.util.Log;

public class FirebaseCrashlytics {
    private static FirebaseCrashlytics instance;

    /**
     * Needs no FirebaseApp here, while Crashlytics throws when the default app is not initialised.
     */
    public static synchronized FirebaseCrashlytics getInstance() {
        if (instance == null) {
            instance = new FirebaseCrashlytics();
        }
        return instance;
    }

    public void setCustomKey(String key, String value) {
        Log.d("FirebaseCrashlytics", "setCustomKey " + key + "=" + value);
    }

    public void setCustomKey(String key, int value) {
        setCustomKey(key, String.valueOf(value));
    }

    public void recordException(Throwable throwable) {
        Log.d("FirebaseCrashlytics", "recordException", throwable);
    }
}
