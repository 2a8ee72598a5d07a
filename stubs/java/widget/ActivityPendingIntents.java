package widget;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Stand-in for the home_widget plugin's launch intent: an activity PendingIntent that opens
 * activityClass with the uri as its data. The call keeps the shape of a Kotlin default-argument
 * call: the instance first, then the arguments, the mask of those left out, and an unused marker.
 */
public final class ActivityPendingIntents {
    public static final ActivityPendingIntents INSTANCE = new ActivityPendingIntents();

    public static PendingIntent create(ActivityPendingIntents instance, Context context,
            Class<? extends Activity> activityClass, Uri uri, int defaultsMask, Object marker) {
        // defaultsMask is ignored here, so a left-out uri is not nulled.
        Intent intent = new Intent(context, activityClass);
        intent.setData(uri);
        return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
    }
}
