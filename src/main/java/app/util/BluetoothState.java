/*
 * Static checks the app can run before scanning. isEnabled asks the default adapter, isSupported
 * asks the package manager for the BLE feature, and hasPermission checks the runtime permissions
 * that match the device's Android release.
 */
package app.util;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * Whether the phone's Bluetooth can be used: switched on, present, and the app allowed to scan and
 * connect.
 */
public abstract class BluetoothState {
    public static boolean isEnabled() {
        // getDefaultAdapter returns null on a device without Bluetooth, which counts here as not
        // enabled.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    public static boolean isSupported(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    public static boolean hasPermission(Context context) {
        // From Android 12 (S), scanning and connecting each need their own permission; earlier
        // releases gate BLE scanning on fine location instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return granted(context, Manifest.permission.BLUETOOTH_SCAN)
                    && granted(context, Manifest.permission.BLUETOOTH_CONNECT);
        }
        return granted(context, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    private static boolean granted(Context context, String permission) {
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
