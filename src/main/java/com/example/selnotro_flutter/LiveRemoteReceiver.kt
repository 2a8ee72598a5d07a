package com.example.selnotro_flutter

import prefs.SharedPrefsHelper

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * Takes the live remote's next and prev clicks and moves the stored selected index, wrapping round
 * the device list; LiveRemoteService's poll notices the change and updates the notification.
 */
class LiveRemoteReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val sharedPrefsHelper = SharedPrefsHelper(context)
        val count = sharedPrefsHelper.getDevices().count()
        val index = sharedPrefsHelper.getSelectedIndex()
        // Any other action, or a missing one, leaves the index unchanged.
        when (intent.getStringExtra("REMOTE_SERVICE_ACTION")) {
            "RemoteService.NEXT" -> sharedPrefsHelper.setSelectedIndex((index + 1) % count)
            "RemoteService.PREV" -> sharedPrefsHelper.setSelectedIndex((index - 1 + count) % count)
        }
    }
}
