package host;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: the Dart side and the Android launcher. Launches MainActivity under Robolectric with
 * the lock stand-in advertising, then reads lines, one call each, from standard input or from the
 * file named as the argument:
 * <pre>
 *   CHANNEL METHOD {json}     a call from Dart, e.g. connect startScan {"deviceMac":"c0ffee000001"}
 *   host bluetooth off|on     turns Bluetooth off or on
 *   host wrongkey TYPE KEY    someone tries a wrong key of TYPE (2 PIN) at the lock
 *   host ...                  widget and notification lines, see Session#host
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
                }
            }
        }

        /**
         * host bluetooth off|on; host wrongkey TYPE KEY. The other host lines go to the static
         * methods of host.WidgetHost (the widget helper's): host prefs FILE KEY JSON, host widget,
         * host notification, host click CONTROL; each gets the application context and the rest
         * of the line.
         */
        private void host(String line) throws Exception {
            String[] words = line.split("\\s+");
            if (words.length == 3 && words[1].equals("bluetooth")) {
                DartSide.bluetooth(words[2].equals("on"));
                System.out.println("bluetooth " + words[2]);
                return;
            }
            if (words.length == 4 && words[1].equals("wrongkey")) {
                dart.lock.brain.enterWrongKey(Integer.parseInt(words[2]), words[3]);
                System.out.println("wrong key " + words[3] + " tried at the lock");
                return;
            }
            Map<String, String> methods = Map.of("prefs", "setPrefs", "widget", "updateWidget",
                    "notification", "printNotification", "click", "click");
            for (Method method : Class.forName("host.WidgetHost").getMethods()) {
                if (words.length > 1 && method.getName().equals(methods.get(words[1]))) {
                    String[] rest = line.split("\\s+", method.getParameterCount() + 1);
                    Object[] arguments = new Object[method.getParameterCount()];
                    arguments[0] = dart.activity.getApplicationContext();
                    System.arraycopy(rest, 2, arguments, 1, arguments.length - 1);
                    method.invoke(null, arguments);
                    shadowOf(Looper.getMainLooper()).idle();
                    return;
                }
            }
            System.out.println("?? unknown host line");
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
