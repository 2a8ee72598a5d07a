package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import no.nordicsemi.android.dfu.DfuBaseService;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: the Dart side and the Android launcher. Launches MainActivity under Robolectric with
 * the lock stand-in advertising, then reads lines, one call each, from standard input or from the
 * file named as the argument:
 * <pre>
 *   CHANNEL METHOD {json}     a call from Dart, e.g. connect startScan {"deviceMac":"c0ffee000001"}
 *   host bluetooth off|on     turns Bluetooth off or on
 *   host wrongkey TYPE KEY    someone tries a wrong key of TYPE (2 PIN) at the lock
 *   host prefs FILE KEY JSON  writes what Dart writes with shared_preferences or home_widget
 *   host widget               updates the widget and prints its views
 *   host notification         prints the live-remote notification
 *   host click CONTROL        clicks a widget or notification control
 *   host wait SECONDS         lets SECONDS of simulated time pass, e.g. for an update's scan
 *   # ...                     a comment
 * </pre>
 * CHANNEL is the last part of the channel name (device, connect, service, ota). Integers in the
 * JSON arrive as Integer or Long by size, as Flutter's codec sends them. Each reply and each call
 * the app makes to Dart is printed. After a call the main looper runs until the reply comes or
 * the simulated time of the longest scan (10 s) has passed.
 */
public class Start {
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
        private DartSide dart;
        private final Map<String, ServiceController<?>> services = new HashMap<>();

        @Test
        public void session() throws Exception {
            if (System.getProperty("start.log") != null) {
                ShadowLog.stream = System.err;
            }
            dart = new DartSide(System.out::println);
            System.out.println("lock advertising at " + DartSide.LOCK_ADDRESS + " (deviceMac "
                    + dart.lock.mac() + ")");
            System.out.println("MainActivity started, channels " + dart.dart.getChannels());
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
                    host(line);
                } else if (words.length < 2) {
                    System.out.println("?? expected CHANNEL METHOD {json}");
                } else {
                    String reply = dart.call(words[0], words[1],
                            words.length > 2 ? decode(words[2]) : null);
                    System.out.println(reply != null ? "reply " + reply
                            : "(no reply within " + DartSide.LONGEST_SCAN_MS / 1000 + " s)");
                    runServices();
                }
            }
        }

        /**
         * host bluetooth off|on; host wrongkey TYPE KEY; host wait SECONDS; the widget and
         * notification lines go to host.WidgetHost: host prefs FILE KEY JSON, host widget, host
         * notification, host click CONTROL.
         */
        private void host(String line) throws Exception {
            String[] words = line.split("\\s+", 5);
            Context context = dart.activity.getApplicationContext();
            switch (words.length > 1 ? words[1] : "") {
                case "bluetooth":
                    DartSide.bluetooth(words[2].equals("on"));
                    System.out.println("bluetooth " + words[2]);
                    break;
                case "prefs":
                    WidgetHost.setPrefs(context, words[2], words[3], words[4]);
                    break;
                case "widget":
                    WidgetHost.updateWidget(context);
                    break;
                case "notification":
                    WidgetHost.printNotification(context);
                    break;
                case "click":
                    WidgetHost.click(context, words[2]);
                    break;
                case "wait":
                    DartSide.run(Long.parseLong(words[2]) * 1000);
                    System.out.println("waited " + words[2] + " s");
                    runServices();
                    break;
                case "wrongkey":
                    dart.lock.brain.enterWrongKey(Integer.parseInt(words[2]), words[3]);
                    System.out.println("wrong key " + words[3] + " tried at the lock");
                    break;
                default:
                    System.out.println("?? unknown host line");
            }
            shadowOf(Looper.getMainLooper()).idle();
        }

        /**
         * Does the system's part for the services the app stopped and started: a stopped service
         * is destroyed, a started one created and started. The DFU target is not emulated, so the
         * DFU service's start is only printed.
         */
        private void runServices() throws ClassNotFoundException {
            ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
            for (Intent s; (s = app.getNextStoppedService()) != null; ) {
                ServiceController<?> running = services.remove(s.getComponent().getClassName());
                if (running != null) {
                    running.destroy();
                }
            }
            for (Intent s; (s = app.getNextStartedService()) != null; ) {
                String name = s.getComponent().getClassName();
                System.out.println("service started " + name
                        + (s.hasExtra(DfuBaseService.EXTRA_DEVICE_ADDRESS) ? " address "
                        + s.getStringExtra(DfuBaseService.EXTRA_DEVICE_ADDRESS) + " zip "
                        + s.getParcelableExtra(DfuBaseService.EXTRA_FILE_URI) : ""));
                if (!s.hasExtra(DfuBaseService.EXTRA_DEVICE_ADDRESS) && !services.containsKey(name)) {
                    services.put(name, Robolectric.buildService(
                            Class.forName(name).asSubclass(Service.class), s).create().startCommand(0, 1));
                }
            }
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
                e.getAsJsonObject().entrySet()
                        .forEach(x -> map.put(x.getKey(), value(x.getValue())));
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
