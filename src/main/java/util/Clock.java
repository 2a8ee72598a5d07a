package util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Wall clock of the frames and records.
 */
public abstract class Clock {
    /**
     * All frames and records take "now" from here, so they agree with one another.
     */
    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    /**
     * The default time zone's offset from UTC now, in seconds.
     */
    public static int timeZoneOffset() {
        // The offset is taken at the current instant, so it includes daylight saving time when
        // that applies.
        return TimeZone.getDefault().getOffset(currentTimeMillis()) / 1000;
    }

    public static String formatMillis(long millis) {
        // A new formatter on each call because SimpleDateFormat is not thread-safe. It uses the
        // default time zone; Locale.US keeps the digits ASCII.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(millis));
    }
}
