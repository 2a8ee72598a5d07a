/*
 * Runs MainActivity through DartSide and checks its connect, service and device channels by their
 * reply strings, their pushes and the state kept in dart.lock.brain. Pairing through startScan
 * must reply the lock's codes and store them in SharedPreferences named after the MAC. A scan for
 * a MAC no lock advertises must end with NO_DEVICE, and only after 5 s of uptime. Device calls are
 * checked against brain's params and log, and registerCallbackDispatcher against DispatcherPrefs.
 */
package com.selnotro.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;

import host.DartSide;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import lock.LockBrain;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Each job of the four channels, from the Dart side on the lock stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final List<String> pushed = new ArrayList<>();
    private DartSide dart;
    private LockBrain brain;

    @Before
    public void launch() {
        dart = new DartSide(pushed::add);
        brain = dart.lock.brain;
    }

    private SharedPreferences prefs(String name) {
        return dart.activity.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private Map<String, Object> device() {
        return dart.device();
    }

    private String call(String method, Map<String, Object> device, Object... more) {
        return dart.callDevice(method, device, more);
    }

    @Test
    public void startSetsTheFourChannelsAfterThePlugins() {
        // The channel list is compared as text, so both the names and the registration order must
        // match.
        assertEquals("[com.selnotro.app/ota, com.selnotro.app/service, com.selnotro.app/connect, "
                + "com.selnotro.app/device]", dart.dart.getChannels().toString());
        // A GeneratedPluginRegistrant log entry shows that plugin registration ran.
        assertFalse(ShadowLog.getLogsForTag("GeneratedPluginRegistrant").isEmpty());
    }

    @Test
    public void startScanPairsStoresTheCodesAndRepliesTheMap() {
        String mac = dart.lock.mac();
        // Compared as one string, so the reply's key order and value types matter;
        // bleProtocolVersion comes back as the string "12".
        assertEquals("success {\"adminAuthCode\":\"" + brain.adminAuthCode + "\",\"aes\":\""
                + brain.aesKey + "\",\"bleProtocolVersion\":\"12\",\"lockMac\":\"" + mac
                + "\",\"description\":\"Smart Lock\",\"generalAuthCode\":\"" + brain.generalAuthCode
                + "\",\"tempAuthCode\":\"" + brain.tempAuthCode + "\"}",
                dart.call("connect", "startScan", Map.of("deviceMac", mac)));
        // The per-lock file is named by the MAC, and keyGroupId is stored there as the int 1000.
        SharedPreferences lockPrefs = prefs(mac);
        assertEquals(brain.authCode, lockPrefs.getString("authCode", null));
        assertEquals(brain.generalAuthCode, lockPrefs.getString("genAuthCode", null));
        assertEquals(brain.dnaKey, lockPrefs.getString("dnaKey", null));
        assertEquals(1000, lockPrefs.getInt("keyGroupId", 0));
        assertTrue(lockPrefs.getString("device", "").contains("\"mac\":\"" + mac + "\""));
        assertEquals("notImplemented", dart.call("connect", "stopScan", null));
    }

    @Test
    public void startScanForAMacNoLockAdvertisesEndsWithNoDevice() {
        long start = SystemClock.uptimeMillis();
        assertEquals("error NO_DEVICE \"No Device Found\" null",
                dart.call("connect", "startScan", Map.of("deviceMac", "0a0b0c0d0e0f")));
        // The NO_DEVICE reply comes only after the clock has moved at least 5000 ms.
        assertTrue(SystemClock.uptimeMillis() - start >= 5000);
    }

    @Test
    public void startScanForALockThatRefusesTheLinkFails() {
        dart.lock.refuseLinks();
        assertTrue(dart.call("connect", "startScan", Map.of("deviceMac", dart.lock.mac())).startsWith("error FAIL"));
    }

    @Test
    public void deviceCallsReachTheLock() {
        Map<String, Object> device = device();
        assertEquals("success \"true\"", call("unlock", device));
        assertEquals("success \"1.4.2\"", call("getDna", device));
        assertEquals("success \"" + brain.tempAuthCode + "\"", call("getTempAuthCode", device));
        assertEquals("success 1", call("syncTime", device));
        call("fetchSystemParams", device);
        // The reply is a JSON string, and the assertion prints it on failure.
        assertTrue((String) dart.result, ((String) dart.result).contains("\"field16\":90"));
        call("fetchSystemParamsTesting", device);
        assertTrue((String) dart.result, ((String) dart.result).contains("\"field0\":1"));
        // Each setter is also checked on the lock: sound off must leave params[2] at 2, and
        // passage mode on must leave params[1] at 1.
        assertEquals("success \"true\"", call("setLockSound", device, "lockSound", false));
        assertEquals(2, brain.params[2]);
        assertEquals("success \"true\"", call("passageMode", device, "passageMode", true));
        assertEquals(1, brain.params[1]);
        assertEquals("success \"true\"", call("modifyPassword", device,
                "key", Map.of("text", "123456", "bleKey", "1")));
        assertEquals("success \"true\"", call("exitCommand", device));
        assertEquals("success \"true\"", call("delete", device));
        assertTrue(brain.log.isEmpty());
        assertEquals("success \"true\"", call("disconnect", device));
        assertEquals("notImplemented", call("open", device));
    }

    @Test
    public void deviceCallsWithoutKeyGroupIdOrBluetoothGetAnError() {
        Map<String, Object> device = device();
        // Without keyGroupId the call fails with a number-parse message for the text null, so the
        // absent entry reaches a parse as that text.
        device.remove("keyGroupId");
        assertEquals("error error \"For input string: \\\"null\\\"\" null", call("unlock", device));
        // Bluetooth stays off for the rest of this test, and device() builds fresh maps that still
        // hold keyGroupId, so the next errors come from Bluetooth alone.
        DartSide.bluetooth(false);
        assertEquals("error ERROR \"false\" null", call("unlock", device()));
        assertTrue(call("fetchSystemParams", device()).startsWith("error error \"error "));
    }

    @Test
    public void registerCallbackDispatcherStoresTheHandle() {
        assertEquals("success \"done\"", dart.call("service", "registerCallbackDispatcher",
                Map.of("dispatcherHandler", 1L << 40)));
        assertEquals(1L << 40, prefs("DispatcherPrefs").getLong("DISPATCHER_HANDLE", 0));
        // Without dispatcherHandler the call gets null from dart.call, and neither call pushes
        // anything to Dart.
        assertNull(dart.call("service", "registerCallbackDispatcher", Map.of()));
        assertTrue(pushed.isEmpty());
    }
}
