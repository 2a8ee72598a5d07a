package app.ble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;

import java.util.UUID;
import java.util.function.Function;

import app.command.AuthResult;
import app.command.CommandBuilder;
import app.decode.ObjectDispatcher;
import app.request.LockRequest;
import app.result.CommandResult;

import no.nordicsemi.android.ble.BleManager;
import no.nordicsemi.android.ble.data.Data;

import protocol.Reply;

/**
 * The link to the lock's GATT service: finds its write and notify characteristics, enables
 * notifications, writes each frame in one write, and reads each notification into a Reply that it
 * decodes by op code and reports to the BlinkyCallback.
 */
public class BlinkyManager extends BleManager {
    /**
     * These are the Nordic UART Service UUIDs: the app writes to 0002 and the lock notifies on
     * 0003.
     */
    static final UUID SERVICE = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e");
    static final UUID WRITE = UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e");
    static final UUID NOTIFY = UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e");

    private BluetoothGattCharacteristic writeCharacteristic;
    private BluetoothGattCharacteristic notifyCharacteristic;
    private BlinkyCallback callback;
    private LockRequest lockRequest;

    public BlinkyManager(Context context) {
        super(context);
    }

    public void setCallback(BlinkyCallback callback) {
        this.callback = callback;
    }

    public BluetoothDevice getConnectedDevice() {
        return getBluetoothDevice();
    }

    @Override
    protected boolean isRequiredServiceSupported(BluetoothGatt gatt) {
        // Returning false makes BleManager treat the device as unsupported.
        BluetoothGattService service = gatt.getService(SERVICE);
        if (service != null) {
            writeCharacteristic = service.getCharacteristic(WRITE);
            notifyCharacteristic = service.getCharacteristic(NOTIFY);
        }
        return writeCharacteristic != null && notifyCharacteristic != null;
    }

    @Override
    protected void initialize() {
        // The handler is set before notifications are enabled, so the first notification has
        // somewhere to go.
        setNotificationCallback(notifyCharacteristic).with(this::onNotification);
        enableNotifications(notifyCharacteristic).enqueue();
    }

    @Override
    protected void onServicesInvalidated() {
        // Cleared so a characteristic from an earlier connection is never written.
        writeCharacteristic = null;
        notifyCharacteristic = null;
    }

    /**
     * Sends the frame that authProvider gives for the lock's MAC, on a link that is ready; a null
     * frame sends nothing.
     */
    public void initialize(Function<String, AuthResult> authProvider, LockRequest lockRequest) {
        // Stored before the write, because onNotification reads its protocol version for every
        // reply.
        this.lockRequest = lockRequest;
        AuthResult frame = authProvider.apply(lockRequest.getMac());
        if (frame != null) {
            write(frame);
        }
    }

    /**
     * Pairs: sends the add-device frame (198) for the request type.
     */
    public void startAuthentication(LockRequest lockRequest, int type) {
        this.lockRequest = lockRequest;
        // Like initialize, this sets lockRequest first so the reply can be decoded.
        write(CommandBuilder.buildAddDevice(type));
    }

    private void write(AuthResult frame) {
        // WRITE_TYPE_DEFAULT is a write with response, queued in BleManager behind earlier
        // requests.
        writeCharacteristic(writeCharacteristic, frame.getData(),
                BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT).enqueue();
    }

    private void onNotification(BluetoothDevice device, Data data) {
        Reply reply = new Reply(data.getValue());
        int opCode = reply.getOpcode();
        // lockRequest must be set before any notification arrives, or this throws
        // NullPointerException.
        Object decoded = ObjectDispatcher.dispatch(opCode, lockRequest.getBleProtocolVersion(),
                reply, reply.getStatus());
        // For example "AA:BB:CC:11:22:33" becomes "aabbcc112233", the form DeviceRequest.getMac()
        // gives.
        String mac = device.getAddress().replace(":", "").toLowerCase();
        // With no callback set, the decoded reply is dropped.
        if (callback != null) {
            callback.onCommandResult(device,
                    new CommandResult(reply.getStatus(), opCode, decoded, mac), opCode);
        }
    }
}
