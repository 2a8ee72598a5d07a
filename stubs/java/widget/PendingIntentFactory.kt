package widget

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri

/**
 * Stand-in for the home_widget plugin's background intent: a broadcast PendingIntent carrying the
 * uri, for the plugin's background receiver that hands the uri to the Dart side.
 */
object PendingIntentFactory {
    const val ACTION_BACKGROUND = "es.antonborri.home_widget.action.BACKGROUND"

    fun create(context: Context, uri: Uri?): PendingIntent {
        // Targets only the package, not the plugin's receiver class.
        val intent = Intent(ACTION_BACKGROUND).setPackage(context.packageName)
        intent.data = uri
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE)
    }
}
