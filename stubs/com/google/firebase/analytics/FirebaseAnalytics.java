// Stand-in for Firebase Analytics (not served here): events go to android.util.Log, tag "FirebaseAnalytics".
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public final class FirebaseAnalytics {
    public static final class Event {
        public static final String SCREEN_VIEW = "screen_view";
    }

    public static final class Param {
        public static final String SCREEN_NAME = "screen_name";
    }

    private FirebaseAnalytics() {
    }

    /**
     * This stub returns a new instance on each call, unlike Firebase, which returns one shared
     * instance.
     */
    public static FirebaseAnalytics getInstance(Context context) {
        return new FirebaseAnalytics();
    }

    /** Logs the event as "name key=value ...". */
    public void logEvent(String name, Bundle params) {
        StringBuilder text = new StringBuilder(name);
        if (params != null) {
            for (String key : params.keySet()) {
                text.append(' ').append(key).append('=').append(params.getString(key));
            }
        }
        Log.i("FirebaseAnalytics", text.toString());
    }
}
