/*
 * Drives the ota method channel through DartSide and checks what reaches Dart. A start is answered
 * at once with success null, and the scan outcome then arrives as handleResult pushes collected in
 * pushed. A found lock leads to a started DfuService carrying the lock address and the firmware
 * zip URI. Tests then replay DfuBaseService broadcasts over LocalBroadcastManager and compare the
 * pushes with strings built by state(). Stopping sends an ACTION_ABORT broadcast, and a lock that
 * is not found or refuses the link ends the start with an error and starts no service.
 */
package app.ota;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.example.selnotro_flutter.method_handlers.DfuService;

import host.DartSide;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import no.nordicsemi.android.dfu.DfuBaseService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OtaHandlerTest {
    /**
     * The path is only compared as a URI here: the started service must carry Uri.fromFile of it
     * as EXTRA_FILE_URI.
     */
    private static final String ZIP = "/data/fw/lock.zip";
    /**
     * Same text as state(true, "UPDATE_STATE", "scanning"); each start's list of pushes opens with
     * it.
     */
    private static final String SCANNING = "dart ota handleResult {\"success\":true,\"method\":\"UPDATE_STATE\",\"result\":\"scanning\"}";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every line DartSide pushes is appended in order, so comparing the whole list catches extra
     * or missing pushes.
     */
    private final List<String> pushed = new ArrayList<>();
    private final DartSide dart = new DartSide(pushed::add);

    /** Dart's ota/startOtaUpgrade for the lock at mac, answered at once, then the scan's 10 s. */
    private void startOtaUpgrade(String mac, String... stop) {
        assertEquals("success null", dart.call("ota", "startOtaUpgrade", Map.of("device", Map.of("lockMac", mac, "aes", "a1",
                "adminAuthCode", "c1", "bleProtocolVersion", 12, "keyGroupId", 900), "path", ZIP)));
        // Stop calls are made while the scan is still pending, before time is run, so their reply
        // is checked against an open scan.
        for (String method : stop) {
            assertEquals("success null", dart.call("ota", method, null));
        }
        // Runs DartSide's scheduled work for LONGEST_SCAN_MS so the scan has either found the lock
        // or given up before any assertion.
        DartSide.run(DartSide.LONGEST_SCAN_MS);
    }

    /**
     * The success flag picks the JSON key, "result" for true and "error" for false; strings are
     * quoted and other values written raw, so state(true, "progressChanged", 42) ends in
     * "result":42} and state(false, "startOtaUpgrade", "SCAN_FAILED") ends in
     * "error":"SCAN_FAILED"}.
     */
    private static String state(boolean success, String method, Object value) {
        return "dart ota handleResult {\"success\":" + success + ",\"method\":\"" + method + "\",\""
                + (success ? "result" : "error") + "\":" + (value instanceof String ? "\"" + value + "\"" : value) + "}";
    }

    @Test
    public void startFindsTheLockAndStartsTheDfuServiceWhichStopAborts() {
        startOtaUpgrade(dart.lock.mac());
        assertEquals(Arrays.asList(SCANNING, state(true, "UPDATE_STATE", "found")), pushed);
        // getNextStartedService pops the first recorded start, so a second call here would see the
        // next one.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(DfuService.class.getName(), service.getComponent().getClassName());
        // Compared with DartSide.LOCK_ADDRESS, not with the lockMac string sent in the call.
        assertEquals(DartSide.LOCK_ADDRESS, service.getStringExtra(DfuBaseService.EXTRA_DEVICE_ADDRESS));
        assertEquals(Uri.fromFile(new File(ZIP)), service.getParcelableExtra(DfuBaseService.EXTRA_FILE_URI));

        List<Integer> actions = new ArrayList<>();
        // Registered after the start and before the stop, so actions holds only what
        // stopOtaUpgrade broadcasts; an intent without EXTRA_ACTION would show as 0.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                actions.add(intent.getIntExtra(DfuBaseService.EXTRA_ACTION, 0));
            }
        }, new IntentFilter(DfuBaseService.BROADCAST_ACTION));
        assertEquals("success null", dart.call("ota", "stopOtaUpgrade", null));
        assertEquals(Arrays.asList(DfuBaseService.ACTION_ABORT), actions);
        assertEquals("notImplemented", dart.call("ota", "pauseOtaUpgrade", null));
    }

    /** The DFU service's broadcasts, as DfuBaseService sends them, reach Dart as handleResult. */
    @Test
    public void dfuProgressAndStatesGoToDart() {
        startOtaUpgrade(dart.lock.mac());
        // Drops the scanning and found pushes so only the broadcast translations remain.
        pushed.clear();
        // The eight broadcasts below give ten pushes, so some of them add more than one state, and
        // the expected list fixes that exact order; plain values 0 and 42 become progressChanged,
        // ABORTED goes out with success false, and the error broadcast becomes the state error
        // whatever its code.
        int[] progress = {DfuBaseService.PROGRESS_CONNECTING, DfuBaseService.PROGRESS_STARTING, 0, 42,
            DfuBaseService.PROGRESS_VALIDATING, DfuBaseService.PROGRESS_COMPLETED, DfuBaseService.PROGRESS_ABORTED};
        for (int value : progress) {
            broadcast(new Intent(DfuBaseService.BROADCAST_PROGRESS).putExtra(DfuBaseService.EXTRA_DATA, value));
        }
        broadcast(new Intent(DfuBaseService.BROADCAST_ERROR).putExtra(DfuBaseService.EXTRA_DATA, 133)
                .putExtra(DfuBaseService.EXTRA_ERROR_TYPE, DfuBaseService.ERROR_TYPE_COMMUNICATION_STATE));
        assertEquals(Arrays.asList(state(true, "UPDATE_STATE", "deviceConnecting"),
                state(true, "UPDATE_STATE", "deviceConnected"), state(true, "UPDATE_STATE", "processStarting"),
                state(true, "UPDATE_STATE", "processStarted"), state(true, "progressChanged", 0),
                state(true, "progressChanged", 42), state(true, "UPDATE_STATE", "validating"),
                state(true, "UPDATE_STATE", "completed"), state(false, "UPDATE_STATE", "aborted"),
                state(false, "UPDATE_STATE", "error")), pushed);
    }

    /**
     * sendBroadcastSync runs the registered receivers before returning, so the pushes are already
     * in pushed when it returns.
     */
    private void broadcast(Intent intent) {
        LocalBroadcastManager.getInstance(app).sendBroadcastSync(
                intent.putExtra(DfuBaseService.EXTRA_DEVICE_ADDRESS, DartSide.LOCK_ADDRESS));
    }

    @Test
    public void aLockNotFoundFailsTheStartAndStartsNoUpdateAndAStopWhileScanningIsAnswered() {
        // The stop sent during the scan is still answered with success null, and the scan then
        // ends in SCAN_FAILED.
        startOtaUpgrade("c0ffee0000ff", "stopOtaUpgrade");
        assertEquals(Arrays.asList(SCANNING, state(false, "startOtaUpgrade", "SCAN_FAILED")), pushed);
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void aLockThatRefusesTheLinkFailsTheStartAndStartsNoUpdate() {
        // With links refused the expected list has no found state: SCANNING is followed straight
        // by CONNECT_FAILED.
        dart.lock.refuseLinks();
        startOtaUpgrade(dart.lock.mac());
        assertEquals(Arrays.asList(SCANNING, state(false, "startOtaUpgrade", "CONNECT_FAILED")), pushed);
        assertNull(shadowOf(app).getNextStartedService());
    }
}
