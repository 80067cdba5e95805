// Stand-in for Firebase Cloud Messaging's message: sender and data payload, built with Builder and carried in an intent.
package com.google.firebase.messaging;

import android.content.Intent;
import android.os.Bundle;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
    private static final String EXTRA_FROM = "google.from";

    private final String from;
    private final Map<String, String> data;

    private RemoteMessage(String from, Map<String, String> data) {
        this.from = from;
        this.data = Collections.unmodifiableMap(new HashMap<>(data));
    }

    public String getFrom() {
        return from;
    }

    public Map<String, String> getData() {
        return data;
    }

    /** The intent the host delivers to a FirebaseMessagingService for this message. */
    public Intent toIntent() {
        Intent intent = new Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT);
        intent.putExtra(EXTRA_FROM, from);
        for (Map.Entry<String, String> e : data.entrySet()) {
            intent.putExtra(e.getKey(), e.getValue());
        }
        return intent;
    }

    static RemoteMessage fromIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        Map<String, String> data = new HashMap<>();
        String from = null;
        if (extras != null) {
            // Every extra except google.from becomes data here, while Firebase leaves its own
            // reserved keys out of the data.
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                if (EXTRA_FROM.equals(key)) {
                    from = value == null ? null : value.toString();
                } else if (value != null) {
                    data.put(key, value.toString());
                }
            }
        }
        return new RemoteMessage(from, data);
    }

    public static class Builder {
        private final String from;
        private final Map<String, String> data = new HashMap<>();

        /**
         * Takes the argument as the sender here, while in Firebase the Builder's argument is the
         * destination address.
         */
        public Builder(String from) {
            this.from = from;
        }

        public Builder addData(String key, String value) {
            data.put(key, value);
            return this;
        }

        public RemoteMessage build() {
            return new RemoteMessage(from, data);
        }
    }
}
