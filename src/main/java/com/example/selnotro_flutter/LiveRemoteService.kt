/*
 * Keeps a foreground notification with custom remote-control views that show the selected device's
 * name and speed, read through SharedPrefsHelper. onCreate builds the notification and starts
 * foreground first, then a Timer checks the stored selected index every 500 ms and redraws when it
 * has changed. Power and speed buttons use PendingIntentFactory with LiveRemote URIs, while next
 * and prev send broadcasts to LiveRemoteReceiver. The views, builder, manager and currentIndex are
 * shared fields set in showForegroundNotification, so updateNotification only works after that
 * call.
 */
package com.example.selnotro_flutter

import prefs.SharedPrefsHelper

import widget.PendingIntentFactory

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.net.Uri
import android.os.Build
import android.os.IBinder
import android.util.Log
import android.view.View
import android.widget.RemoteViews

import java.util.Timer
import java.util.TimerTask

class LiveRemoteService : Service() {
    private var running = false
    private var timer: Timer? = null

    /**
     * Makes a low-importance channel that is visible on the lock screen, and keeps the channel and
     * NotificationManager in fields that updateNotification later uses to re-post. On API 26 and
     * above it returns the given id; below that it returns an empty string.
     */
    fun createChannel(channelId: String, channelName: String): String {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            this.channel = NotificationChannel(
                channelId,
                channelName, NotificationManager.IMPORTANCE_LOW
            )
            channel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
            this.manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            manager.createNotificationChannel(channel)
            return channelId
        } else {
            return ""
        }
    }

    override fun onBind(intent: Intent?): IBinder {
        TODO("Not yet implemented")
    }

    private fun showForegroundNotification(){
        sharedPrefsHelper = SharedPrefsHelper(this)
        // Loading the stored index first gives the timer a baseline, so its first tick does not
        // redraw for the same device.
        currentIndex = sharedPrefsHelper.getSelectedIndex()
        val nextIntent = Intent(this, LiveRemoteReceiver::class.java)
        nextIntent.action = "RemoteService.NEXT"
        nextIntent.putExtra("REMOTE_SERVICE_ACTION", "RemoteService.NEXT");
        val prevIntent = Intent(this, LiveRemoteReceiver::class.java)
        prevIntent.action = "RemoteService.PREV"
        prevIntent.putExtra("REMOTE_SERVICE_ACTION", "RemoteService.PREV");
        val powerBtnPendingIntent = PendingIntentFactory.create(this, Uri.parse("LiveRemote://power"))
        val fanSpeedUpPendingIntent = PendingIntentFactory.create(this, Uri.parse("LiveRemote://speed_up"))
        val fanSpeedDownPendingIntent = PendingIntentFactory.create(this, Uri.parse("LiveRemote://speed_down"))
        // Both broadcasts use request code 0 and the same receiver, but their actions differ, so
        // Android treats them as separate PendingIntents and neither replaces the other.
        val nextButtonPendingIntent = PendingIntent.getBroadcast(
            this, 0,
            nextIntent, PendingIntent.FLAG_MUTABLE
        );
        val prevButtonPendingIntent = PendingIntent.getBroadcast(
            this, 0,
            prevIntent, PendingIntent.FLAG_MUTABLE
        );
        // The expanded view gets all five buttons, while the collapsed view gets only up, down and
        // power.
        notificationView = RemoteViews(this.packageName, R.layout.notification_layout)
        regularNotificationView = RemoteViews(this.packageName, R.layout.regular_notification_layout);
        notificationView.setOnClickPendingIntent(R.id.up, fanSpeedUpPendingIntent);
        notificationView.setOnClickPendingIntent(R.id.down, fanSpeedDownPendingIntent);
        notificationView.setOnClickPendingIntent(R.id.power, powerBtnPendingIntent);
        notificationView.setOnClickPendingIntent(R.id.next, nextButtonPendingIntent);
        notificationView.setOnClickPendingIntent(R.id.prev, prevButtonPendingIntent);
        regularNotificationView.setOnClickPendingIntent(R.id.up, fanSpeedUpPendingIntent);
        regularNotificationView.setOnClickPendingIntent(R.id.down, fanSpeedDownPendingIntent);
        regularNotificationView.setOnClickPendingIntent(R.id.power, powerBtnPendingIntent);

        val devices = sharedPrefsHelper.getDevices()
        val totalDeviceCount = devices.count();
        // The stored index is used directly as a list position, so it must lie within the device
        // list.
        val currentDevice = devices[currentIndex]
        // With a single device there is nothing to cycle through, so next and prev are hidden.
        if(totalDeviceCount < 2){
            notificationView.setViewVisibility(R.id.next,  View.GONE);
            notificationView.setViewVisibility(R.id.prev,  View.GONE);
        }
        notificationView.setTextViewText(R.id.devName, currentDevice.getName());
        notificationView.setTextViewText(R.id.fanSpeed, currentDevice.getSpeed());
        regularNotificationView.setTextViewText(R.id.devName, currentDevice.getName());
        val channelId = this.createChannel("LiveRemoteService", "Live Remote Service")
        this.builder = Notification.Builder(this, channelId)
        this.builder.setOnlyAlertOnce(true).setSmallIcon(R.drawable.ic_notification_template_icon_low_bg)
        // setOnlyAlertOnce keeps the re-posts from updateNotification from alerting again.
        this.builder.setCustomContentView(regularNotificationView).setCustomBigContentView(notificationView).setVisibility(Notification.VISIBILITY_PUBLIC).setStyle(Notification.DecoratedCustomViewStyle());
        Log.d("LiveRemoteService", "Build.VERSION.SDK_INT = " + Build.VERSION.SDK_INT)
        // From API 34 startForeground must name a foreground service type, and media playback is
        // the type passed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            startForeground(this.notificationId, this.builder.build(), ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK);
        }else{
            startForeground(this.notificationId, this.builder.build());
        }
    }
    /**
     * Written by showForegroundNotification and by the timer thread, and read by
     * updateNotification.
     */
    var currentIndex = 0;

    /**
     * Changes the same RemoteViews objects the builder already holds, then posts under the same
     * id, so the shown notification is replaced instead of a new one being added.
     */
    private fun updateNotification() {
        val devices = sharedPrefsHelper.getDevices();
        Log.i("LiveRemoteUpdate", "devics = "+devices);
        val currentDevice = devices[currentIndex]
        notificationView.setTextViewText(R.id.devName, currentDevice.getName());
        regularNotificationView.setTextViewText(R.id.devName, currentDevice.getName());
        notificationView.setTextViewText(R.id.fanSpeed, currentDevice.getSpeed());
        this.manager.notify(notificationId, this.builder.build());
    }
    private lateinit var notificationView : RemoteViews;

    private lateinit var regularNotificationView : RemoteViews;

    private lateinit var builder : Notification.Builder;

    private lateinit var manager : NotificationManager;

    private lateinit var channel : NotificationChannel;

    /**
     * The same id is given to startForeground and notify, which is what lets updates replace the
     * foreground notification.
     */
    private val notificationId = 1;

    lateinit var sharedPrefsHelper : SharedPrefsHelper;

    fun isRunning(): Boolean {
        return running
    }

    override fun onCreate() {
        super.onCreate()

        showForegroundNotification()
        running = true


// Schedule repeating tasks using Timer
        val timer = Timer()
        this.timer = timer

        // The task runs on the Timer's own thread, starting at once and repeating every 500 ms.
        // For example, if the stored index changes from 0 to 1, the next tick sets currentIndex to
        // 1 and redraws, and later ticks do nothing until the index changes again.
        timer.schedule(object : TimerTask() {
            override fun run() {
                if (isRunning()) {
                    val fetchedIndex = sharedPrefsHelper.getSelectedIndex()
                    if(fetchedIndex != currentIndex){
                        currentIndex = fetchedIndex;
                        updateFromTimer(this@LiveRemoteService)
                    }
                }
            }
        }, 0,500) // Run every 0.5 seconds
        super.onCreate()
    }

    override fun onDestroy() {
        // Clearing the flag makes a tick already under way do nothing; cancelling ends the timer
        // thread.
        running = false
        timer?.cancel()
        super.onDestroy()

    }

    companion object {
        /**
         * Gives the timer task a single entry point to the private updateNotification of the given
         * service.
         */
        fun updateFromTimer(service: LiveRemoteService) {
            service.updateNotification()
        }
    }
}
