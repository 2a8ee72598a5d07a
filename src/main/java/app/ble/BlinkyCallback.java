package app.ble;

import android.bluetooth.BluetoothDevice;

import app.command.DataPacket;
import app.result.CommandResult;

/**
 * What BlinkyManager reports: each decoded reply of the lock with the op code it answers, and
 * data that answers no request.
 */
public interface BlinkyCallback {
    /**
     * opCode is the same op code that is carried inside result.
     */
    void onCommandResult(BluetoothDevice device, CommandResult result, int opCode);

    void onDataReceived(BluetoothDevice device, DataPacket data);

    /**
     * Gets the data of a request that failed.
     */
    void onRequestFailed(BluetoothDevice device, DataPacket data);
}
