package lock;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.UUID;

import org.robolectric.shadows.ShadowBluetoothGatt;

/**
 * Stand-in for the lock as a Bluetooth peripheral, on Robolectric's Bluetooth shadows. It
 * advertises one lock (manufacturer data of company 0x0059: lock flag, device type,
 * protocol version, connected flag), accepts each GATT connection with the lock's service, hands
 * each frame written to the write characteristic to LockBrain.answer and sends each reply back as a
 * notification. GATT callbacks reach the app through the main looper, as the radio's would.
 */
public class LockPeripheral {
    public static final UUID SERVICE = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e");
    public static final UUID WRITE = UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e");
    public static final UUID NOTIFY = UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e");
    public static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    public final LockBrain brain;
    public final BluetoothDevice device;
    private final int deviceType;
    private final int protocolVersion;
    private final Handler handler = new Handler(Looper.getMainLooper());

    /** address in Android's form, e.g. "C0:FF:EE:00:00:01". */
    public LockPeripheral(String address, int deviceType, int protocolVersion) {
        this.deviceType = deviceType;
        this.protocolVersion = protocolVersion;
        brain = new LockBrain(deviceType, protocolVersion);
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
    }

    /** The MAC as the app and Dart write it: lowercase, without colons. */
    public String mac() {
        return device.getAddress().replace(":", "").toLowerCase();
    }

    /** Makes every scan started from now on see the lock, and the lock accept connections. */
    public void advertise() {
        byte[] advertisement = {
            2, 0x01, 0x06,
            7, (byte) 0xFF, 0x59, 0x00, 1, (byte) deviceType, (byte) protocolVersion, 0
        };
        ScanResult result = new ScanResult(device, ScanRecord.parseFromBytes(advertisement), -50,
                SystemClock.elapsedRealtimeNanos());
        shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner())
                .addScanResult(result);
        shadowOf(device).setGattConnectionInterceptor(this::accept);
    }

    /** The lock drops the link, as when it goes out of range. */
    public void dropLink() {
        for (BluetoothGatt gatt : shadowOf(device).getBluetoothGatts()) {
            ShadowBluetoothGatt shadowGatt = shadowOf(gatt);
            if (shadowGatt.isConnected()) {
                shadowGatt.notifyDisconnection(device.getAddress());
            }
        }
    }

    /** Makes the lock answer every connection with GATT error 133, as a lock refusing the link. */
    public void refuseLinks() {
        shadowOf(device).setGattConnectionInterceptor(gatt -> handler.post(() -> shadowOf(gatt)
                .getGattCallback().onConnectionStateChange(gatt, 133, BluetoothProfile.STATE_DISCONNECTED)));
    }

    private void accept(BluetoothGatt gatt) {
        ShadowBluetoothGatt shadowGatt = shadowOf(gatt);
        BluetoothGattService service =
                new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(WRITE,
                BluetoothGattCharacteristic.PROPERTY_WRITE
                        | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
        BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(NOTIFY,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        notify.addDescriptor(new BluetoothGattDescriptor(CCCD, BluetoothGattDescriptor.PERMISSION_READ
                | BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(write);
        service.addCharacteristic(notify);
        shadowGatt.addDiscoverableService(service);
        shadowGatt.allowCharacteristicNotification(notify);
        BluetoothGattCallback app = shadowGatt.getGattCallback();
        shadowGatt.setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                handler.post(() -> app.onConnectionStateChange(g, status, newState));
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                handler.post(() -> app.onServicesDiscovered(g, status));
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
                handler.post(() -> app.onDescriptorWrite(g, d, status));
            }

            @Override
            public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
                handler.post(() -> app.onMtuChanged(g, mtu, status));
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c,
                                              int status) {
                byte[] frame = c.getValue().clone();
                handler.post(() -> {
                    app.onCharacteristicWrite(g, c, status);
                    if (WRITE.equals(c.getUuid())) {
                        for (byte[] reply : brain.answer(frame)) {
                            handler.post(() -> app.onCharacteristicChanged(g, notify, reply));
                        }
                    }
                });
            }
        });
        handler.post(() -> shadowGatt.notifyConnection(device.getAddress()));
    }
}
