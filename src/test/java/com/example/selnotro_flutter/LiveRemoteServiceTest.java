package com.example.selnotro_flutter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class LiveRemoteServiceTest {
    /**
     * Three devices, so prev from index 0 wraps to the last one and next from the last wraps to
     * the first.
     */
    private static final String DEVICES =
            "[{\"name\":\"Porch\",\"speed\":\"Low\"},{\"name\":\"Hall\",\"speed\":\"High\"},{\"name\":\"Yard\",\"speed\":\"Mid\"}]";
    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<LiveRemoteService> service;

    /** Stores the devices and the selected index as Dart's shared_preferences does, then starts the service. */
    private View start(String devices, long selectedIndex) {
        // commit writes synchronously, so the values are stored before create() lets the service
        // read them.
        app.getSharedPreferences("FlutterSharedPreferences", 0).edit()
                .putString("flutter.devices", devices).putLong("flutter.selectedIndex", selectedIndex).commit();
        service = Robolectric.buildService(LiveRemoteService.class).create();
        return expanded();
    }

    /** The expanded view of the posted notification, as the shade shows it. */
    private View expanded() {
        // getNotification(1) returns what was last posted under id 1, so calling expanded() again
        // picks up any update.
        Notification notification = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(1);
        assertEquals("LiveRemoteService", notification.getChannelId());
        // Applying the RemoteViews inflates a real View whose clicks fire the attached
        // PendingIntents.
        return notification.bigContentView.apply(app, null);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Clicks a control, lets the receiver run, then waits for the service's 0.5 s poll (a timer on real time). */
    private View click(int id, String expectedName) throws InterruptedException {
        expanded().findViewById(id).performClick();
        // Runs the queued main-looper work so the click's broadcast reaches its receiver.
        shadowOf(Looper.getMainLooper()).idle();
        // Waits up to 40 × 50 ms = 2 s for the name to change and stops early once it matches; if
        // it never does, the last view is returned and the caller's assertion fails.
        for (int i = 0; i < 40 && !text(expanded(), R.id.devName).equals(expectedName); i++) {
            Thread.sleep(50);
        }
        return expanded();
    }

    @After
    public void stop() {
        // Destroys each test's service so its timer thread does not run on into the next test.
        service.destroy();
    }

    @Test
    public void showsSelectedDeviceAndButtonsCarryTheirIntents() {
        View view = start(DEVICES, 1);

        assertEquals("Hall", text(view, R.id.devName));
        assertEquals("High", text(view, R.id.fanSpeed));
        assertEquals(View.VISIBLE, view.findViewById(R.id.next).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.prev).getVisibility());
        View collapsed = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(1).contentView.apply(app, null);
        assertEquals("Hall", text(collapsed, R.id.devName));

        int[] ids = {R.id.power, R.id.up, R.id.down};
        String[] uris = {"LiveRemote://power", "LiveRemote://speed_up", "LiveRemote://speed_down"};
        // Each click is checked against the newest broadcast, so the three URIs must come out in
        // button order.
        for (int i = 0; i < ids.length; i++) {
            view.findViewById(ids[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            List<Intent> sent = shadowOf(app).getBroadcastIntents();
            assertEquals(uris[i], sent.get(sent.size() - 1).getDataString());
        }
    }

    @Test
    public void nextAndPrevMoveTheSelectionRoundAndTheNotificationFollows() throws InterruptedException {
        start(DEVICES, 0);

        // Starting on Porch, prev wraps to Yard (index 2), next wraps back to Porch, and next
        // again gives Hall.
        View view = click(R.id.prev, "Yard");
        assertEquals("Yard", text(view, R.id.devName));
        assertEquals("Mid", text(view, R.id.fanSpeed));
        view = click(R.id.next, "Porch");
        assertEquals("Porch", text(view, R.id.devName));
        assertEquals("Low", text(view, R.id.fanSpeed));
        view = click(R.id.next, "Hall");
        assertEquals("Hall", text(view, R.id.devName));
    }

    @Test
    public void oneDeviceHidesNextAndPrev() {
        View view = start("[{\"name\":\"Porch\",\"speed\":\"Low\"}]", 0);

        assertEquals("Porch", text(view, R.id.devName));
        assertEquals(View.GONE, view.findViewById(R.id.next).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.prev).getVisibility());
    }

    @Test
    public void destroyEndsThePollingThread() throws InterruptedException {
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        start(DEVICES, 0);
        List<Thread> started = new ArrayList<>(Thread.getAllStackTraces().keySet());
        started.removeAll(before);
        // java.util.Timer names its threads Timer-n, so this keeps only the new timer threads, and
        // exactly one must appear.
        started.removeIf(thread -> !thread.getName().startsWith("Timer-"));
        assertEquals(1, started.size());
        service.destroy();
        // Waits up to 2 s for the thread to stop after destroy.
        started.get(0).join(2000);
        assertFalse(started.get(0).isAlive());
    }
}
