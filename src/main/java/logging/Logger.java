package logging;

import android.util.Log;

/**
 * Log output of the app and the lock SDK, over android.util.Log.
 */
public abstract class Logger {
    private static final String TAG = "Lock";

    public static void log(String tag, String msg) {
        // String.valueOf turns a null message into "null", because android.util.Log throws on a
        // null message.
        Log.d(tag, String.valueOf(msg));
    }

    public static void info(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void debug(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}
