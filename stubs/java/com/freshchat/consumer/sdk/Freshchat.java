// Stand-in for the Freshchat chat SDK: keeps the config and user, logs requests to open conversations.
package com.freshchat.consumer.sdk;

import android.content.Context;
import android.util.Log;

public class Freshchat {
    private static Freshchat instance;

    private FreshchatConfig config;
    private FreshchatUser user = new FreshchatUser();

    private Freshchat() {
    }

    public static synchronized Freshchat getInstance(Context context) {
        if (instance == null) {
            instance = new Freshchat();
        }
        return instance;
    }

    public void init(FreshchatConfig config) {
        this.config = config;
    }

    /** A copy: changes reach the SDK only through setUser. */
    public FreshchatUser getUser() {
        return user.copy();
    }

    public void setUser(FreshchatUser user) {
        if (config == null) {
            throw new IllegalStateException("Freshchat is not initialised");
        }
        this.user = user.copy();
    }

    public static void showConversations(Context context) {
        // Only logs here; the Freshchat SDK opens its conversations screen.
        Log.d("Freshchat", "showConversations " + (instance == null ? null : instance.user));
    }
}
