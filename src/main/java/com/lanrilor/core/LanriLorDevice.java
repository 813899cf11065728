/*
 * Keeps one device id per app install in private SharedPreferences, so each caller, such as the
 * secure channel setup in the example, gets the same value.
 */
package com.lanrilor.core;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public final class LanriLorDevice {
    private static final String PREFERENCES_NAME = "lanrilor_device";
    private static final String DEVICE_UID = "awDeviceUid";

    private LanriLorDevice() {
    }

    /**
     * Returns this device's id: made once, then kept in the app's preferences.
     */
    public static synchronized String getAwDeviceUid(final Context context) {
        final SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        String uid = preferences.getString(DEVICE_UID, null);
        if (uid == null) {
            // 32 lower-case hex characters: the random UUID without its four dashes.
            uid = UUID.randomUUID().toString().replace("-", "");
            // commit writes synchronously, and the synchronized method keeps two first calls from
            // making two different ids.
            preferences.edit().putString(DEVICE_UID, uid).commit();
        }
        return uid;
    }
}
