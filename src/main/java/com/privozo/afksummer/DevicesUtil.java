/*
 * Gives a device id that stays fixed for the installed app: the system's ANDROID_ID when it has
 * one, otherwise a random UUID that is made once, stored in private preferences and read back on
 * every later call.
 */
package com.privozo.afksummer;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

public class DevicesUtil {
    private static final String PREFS = "devices_util";
    private static final String KEY_UNIQUE_ID = "unique_id";

    /**
     * ANDROID_ID when the system gives one; otherwise an id made once and kept in the app's
     * preferences, so it stays the same for the installed app.
     */
    public static String getUniqueId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(androidId)) {
            return androidId;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_UNIQUE_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            // apply writes to disk in the background, but the preferences object updates its
            // memory copy at once, so a second call in the same process already finds the stored
            // id.
            prefs.edit().putString(KEY_UNIQUE_ID, id).apply();
        }
        return id;
    }
}
