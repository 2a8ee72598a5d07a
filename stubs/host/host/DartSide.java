package host;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import com.selnotro.app.MainActivity;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodChannel;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import lock.LockPeripheral;

import scanning.ScanManager;

import services.DeviceManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Stand-in for the Dart side of the app, for the start and the tests (under Robolectric): grants
 * the Bluetooth permissions as a user does at the prompt, has the lock stand-in advertise, launches
 * MainActivity, calls its channels and hands each call the app makes to Dart to {@code out}.
 */
public class DartSide {
    public static final String LOCK_ADDRESS = "C0:FF:EE:00:00:01";
    public static final long LONGEST_SCAN_MS = 10_000;

    public final Gson gson = new GsonBuilder().serializeNulls().create();
    public final LockPeripheral lock;
    public final MainActivity activity;
    public final DartExecutor dart;
    /** The value of the last success reply. */
    public Object result;
    private String reply;

    public DartSide(Consumer<String> out) {
        lock = lock();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        dart = activity.getFlutterEngine().getDartExecutor();
        dart.setDartSide((channel, method, arguments) -> out.accept("dart "
                + channel.substring(channel.lastIndexOf('/') + 1) + " " + method + " "
                + gson.toJson(arguments)));
    }

    /**
     * A fresh process for the app (its singletons dropped, as each test has a new Application),
     * the permissions granted, Bluetooth on, and the lock advertising.
     */
    public static LockPeripheral lock() {
        try {
            for (Class<?> singleton : new Class<?>[] {DeviceManager.class, ScanManager.class}) {
                Field instance = singleton.getDeclaredField("instance");
                instance.setAccessible(true);
                instance.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.ACCESS_FINE_LOCATION);
        bluetooth(true);
        LockPeripheral lock = new LockPeripheral(LOCK_ADDRESS, 3, 12);
        lock.advertise();
        return lock;
    }

    /** The device map Dart keeps for the lock stand-in once paired. */
    public Map<String, Object> device() {
        return new HashMap<>(Map.of("lockMac", lock.mac(), "adminAuthCode", lock.brain.adminAuthCode,
                "aes", lock.brain.aesKey, "bleProtocolVersion", "12", "keyGroupId", "1000"));
    }

    /** Calls METHOD on the device channel with the device map and the further key, value pairs. */
    public String callDevice(String method, Map<String, Object> device, Object... more) {
        Map<String, Object> arguments = new HashMap<>(Map.of("device", device));
        for (int i = 0; i < more.length; i += 2) {
            arguments.put((String) more[i], more[i + 1]);
        }
        return call("device", method, arguments);
    }

    public static void bluetooth(boolean on) {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(on);
    }

    /**
     * Calls METHOD on channel com.selnotro.app/CHANNEL and runs the main looper until the reply
     * comes or the longest scan's time has passed. The reply: "success JSON", "error CODE MESSAGE
     * DETAILS" (JSON each), "notImplemented", or null when none came.
     */
    public String call(String channel, String method, Object arguments) {
        reply = null;
        dart.call("com.selnotro.app/" + channel, method, arguments, new MethodChannel.Result() {
            @Override
            public void success(Object value) {
                result = value;
                reply = "success " + gson.toJson(value);
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                reply = "error " + errorCode + " " + gson.toJson(errorMessage) + " "
                        + gson.toJson(errorDetails);
            }

            @Override
            public void notImplemented() {
                reply = "notImplemented";
            }
        });
        for (long ms = 0; reply == null && ms < LONGEST_SCAN_MS; ms += 20) {
            run(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return reply;
    }

    /**
     * Runs the main looper for ms of simulated time. The Nordic library runs some delays on timer
     * threads in real time, so each 20 ms of simulated time waits 2 ms of real time.
     */
    public static void run(long ms) {
        for (long step = 0; step < ms; step += 20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(2);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
