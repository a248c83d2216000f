package com.google.android.gms.ads.identifier;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.UUID;

/**
 * Stand-in for Google Play services' advertising-id client, an ad service that no machine here
 * has: the device gets one random id, kept in the app's preferences, and ad tracking is never
 * limited.
 */
public class AdvertisingIdClient {

    public static Info getAdvertisingIdInfo(Context context) throws IOException {
        SharedPreferences preferences = context.getSharedPreferences("advertising_id", Context.MODE_PRIVATE);
        String id = preferences.getString("id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            preferences.edit().putString("id", id).apply();
        }
        // Tracking is never limited here, whereas Play services reports the user's setting.
        return new Info(id, false);
    }

    public static class Info {
        private final String id;
        private final boolean limitAdTrackingEnabled;

        public Info(String id, boolean limitAdTrackingEnabled) {
            this.id = id;
            this.limitAdTrackingEnabled = limitAdTrackingEnabled;
        }

        public String getId() {
            return id;
        }

        public boolean isLimitAdTrackingEnabled() {
            return limitAdTrackingEnabled;
        }
    }
}
