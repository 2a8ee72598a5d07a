package services;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * What the app keeps per lock: one SharedPreferences file named after the lock's MAC, on the
 * application context that DeviceManager.getInstance saw first.
 */
public class PrefsStore {
    /**
     * Set by DeviceManager.getInstance; calling open before that throws a NullPointerException.
     */
    static Context context;

    private final SharedPreferences prefs;

    private PrefsStore(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public static PrefsStore open(String mac) {
        return new PrefsStore(context.getSharedPreferences(mac, Context.MODE_PRIVATE));
    }

    public void put(String key, String value) {
        // apply() updates memory at once and writes to disk later, so a crash right after a put
        // can lose the value.
        prefs.edit().putString(key, value).apply();
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }
}
