package prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Reads what the Dart app stores with shared_preferences ("FlutterSharedPreferences", keys prefixed
 * "flutter.", ints stored as longs): the selected device index and the device list, a JSON list of
 * {name, speed}.
 */
public class SharedPrefsHelper {
    private final SharedPreferences prefs;

    public SharedPrefsHelper(Context context) {
        prefs = context.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE);
    }

    public int getSelectedIndex() {
        // shared_preferences stores Dart ints as longs, so this must use getLong. getInt would
        // throw ClassCastException on the stored value.
        return (int) prefs.getLong("flutter.selectedIndex", 0);
    }

    public void setSelectedIndex(int index) {
        // Written back as a long so the Dart side still reads an int.
        prefs.edit().putLong("flutter.selectedIndex", index).apply();
    }

    public List<Device> getDevices() {
        // With nothing stored, the "[]" default gives an empty list.
        return new Gson().fromJson(prefs.getString("flutter.devices", "[]"), new TypeToken<List<Device>>() {}.getType());
    }

    /** One entry of the stored device list. */
    public static class Device {
        private String name;
        private String speed;

        public String getName() {
            return name;
        }

        public String getSpeed() {
            return speed;
        }
    }
}
