package app.callback;

import android.bluetooth.BluetoothDevice;

/**
 * Events of the lock link, whatever request is pending: data the lock sends unasked, and the
 * link's connection states.
 */
public interface LockListener {
    /**
     * Gets data that answers no pending request; replies to requests go to their ResultCallback.
     */
    void onResponse(String data, int code, String mac);

    void onDeviceReady(BluetoothDevice device);

    void onDeviceConnecting(BluetoothDevice device);

    void onDeviceDisconnecting(BluetoothDevice device);

    void onDeviceConnected(BluetoothDevice device);

    void onDeviceDisconnected(BluetoothDevice device);

    void onDeviceFailedToConnect(BluetoothDevice device);
}
