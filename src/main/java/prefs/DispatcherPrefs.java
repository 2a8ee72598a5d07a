package prefs;

import android.content.Context;

/**
 * Where the app keeps the Dart callback dispatcher's handle.
 */
public final class DispatcherPrefs {
    public static final DispatcherPrefs INSTANCE = new DispatcherPrefs();

    private DispatcherPrefs() {
    }

    public void putLong(Context context, String key, long value) {
        // apply() updates the in-memory value at once and writes to disk in the background.
        context.getSharedPreferences("DispatcherPrefs", Context.MODE_PRIVATE).edit()
                .putLong(key, value).apply();
    }
}
