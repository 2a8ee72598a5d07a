package host;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import com.selnotro.app.MainActivity;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodChannel;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import lock.LockPeripheral;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: the Dart side and the Android launcher. Launches MainActivity under Robolectric with
 * the lock stand-in advertising, then reads lines, one call each, from standard input or from the
 * file named as the argument:
 * <pre>
 *   CHANNEL METHOD {json}     a call from Dart, e.g. connect startScan {"deviceMac":"c0ffee000001"}
 *   host bluetooth off|on     turns Bluetooth off or on
 *   host ...                  other host lines go to host.WidgetHost (see {@link #host})
 *   # ...                     a comment
 * </pre>
 * CHANNEL is the last part of the channel name (device, connect, service, ota). Integers in the
 * JSON arrive as Integer or Long by size, as Flutter's codec sends them. Each reply and each call
 * the app makes to Dart is printed. After a call the main looper runs until the reply comes or
 * the simulated time of the longest scan (10 s) has passed.
 */
public class Start {
    static final String LOCK_ADDRESS = "C0:FF:EE:00:00:01";
    static final long LONGEST_SCAN_MS = 10_000;

    public static void main(String[] args) {
        if (args.length > 0) {
            System.setProperty("start.input", args[0]);
        }
        List<Failure> failures = JUnitCore.runClasses(Session.class).getFailures();
        for (Failure failure : failures) {
            System.out.println("start failed: " + failure.getTrace());
        }
        // Robolectric leaves non-daemon threads behind.
        System.exit(failures.isEmpty() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Session {
        private final Gson gson = new GsonBuilder().serializeNulls().create();
        private Activity activity;
        private String replied;

        @Test
        public void session() throws Exception {
            if (System.getProperty("start.log") != null) {
                ShadowLog.stream = System.err;
            }
            // The permissions a user grants at the prompt.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                    Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                    Manifest.permission.ACCESS_FINE_LOCATION);
            shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
            LockPeripheral lock = new LockPeripheral(LOCK_ADDRESS, 3, 12);
            lock.advertise();
            System.out.println("lock advertising at " + LOCK_ADDRESS + " (deviceMac " + lock.mac() + ")");

            activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            DartExecutor dart = ((MainActivity) activity).getFlutterEngine().getDartExecutor();
            dart.setDartSide((channel, method, arguments) ->
                    System.out.println("dart " + shortName(channel) + " " + method + " "
                            + gson.toJson(arguments)));
            System.out.println("MainActivity started, channels " + dart.getChannels());

            String input = System.getProperty("start.input");
            BufferedReader reader = new BufferedReader(input == null
                    ? new InputStreamReader(System.in) : new FileReader(input));
            for (String line; (line = reader.readLine()) != null; ) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                System.out.println("> " + line);
                String[] words = line.split("\\s+", 3);
                if (words[0].equals("host")) {
                    host(words);
                } else if (words.length < 2) {
                    System.out.println("?? expected CHANNEL METHOD {json}");
                } else {
                    call(dart, words[0], words[1], words.length > 2 ? decode(words[2]) : null);
                }
            }
        }

        private void call(DartExecutor dart, String channel, String method, Object arguments) {
            replied = null;
            dart.call("com.selnotro.app/" + channel, method, arguments, new MethodChannel.Result() {
                @Override
                public void success(Object result) {
                    replied = "success " + gson.toJson(result);
                }

                @Override
                public void error(String errorCode, String errorMessage, Object errorDetails) {
                    replied = "error " + errorCode + " " + gson.toJson(errorMessage) + " "
                            + gson.toJson(errorDetails);
                }

                @Override
                public void notImplemented() {
                    replied = "notImplemented";
                }
            });
            for (long ms = 0; replied == null && ms <= LONGEST_SCAN_MS; ms += 100) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            }
            System.out.println(replied != null ? "reply " + replied
                    : "(no reply within " + LONGEST_SCAN_MS / 1000 + " s)");
        }

        /**
         * host bluetooth off|on; every other host line goes to the static
         * handle(Activity, String[]) of host.WidgetHost when that class is there.
         */
        private void host(String[] words) throws Exception {
            String[] all = String.join(" ", words).split("\\s+");
            if (all.length == 3 && all[1].equals("bluetooth")) {
                shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(all[2].equals("on"));
                System.out.println("bluetooth " + all[2]);
                return;
            }
            try {
                Class.forName("host.WidgetHost").getMethod("handle", Activity.class, String[].class)
                        .invoke(null, activity, all);
            } catch (ClassNotFoundException e) {
                System.out.println("?? unknown host line");
            }
            shadowOf(Looper.getMainLooper()).idle();
        }

        private static String shortName(String channel) {
            return channel.substring(channel.lastIndexOf('/') + 1);
        }

        /** JSON as Flutter's codec hands it over: Integer or Long by size, Map, List, String. */
        static Object decode(String json) {
            return value(JsonParser.parseString(json));
        }

        private static Object value(JsonElement e) {
            if (e.isJsonNull()) {
                return null;
            } else if (e.isJsonObject()) {
                Map<String, Object> map = new LinkedHashMap<>();
                e.getAsJsonObject().entrySet().forEach(x -> map.put(x.getKey(), value(x.getValue())));
                return map;
            } else if (e.isJsonArray()) {
                List<Object> list = new ArrayList<>();
                e.getAsJsonArray().forEach(x -> list.add(value(x)));
                return list;
            } else if (e.getAsJsonPrimitive().isBoolean()) {
                return e.getAsBoolean();
            } else if (e.getAsJsonPrimitive().isString()) {
                return e.getAsString();
            }
            String number = e.getAsString();
            if (number.contains(".") || number.contains("e") || number.contains("E")) {
                return e.getAsDouble();
            }
            long l = e.getAsLong();
            return l == (int) l ? (Object) (int) l : (Object) l;
        }
    }
}
