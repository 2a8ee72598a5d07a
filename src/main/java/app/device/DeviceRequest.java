package app.device;

import android.bluetooth.BluetoothDevice;

import no.nordicsemi.android.support.v18.scanner.ScanResult;

/**
 * A lock the app can connect to: the BluetoothDevice, its MAC as lowercase hex without colons, and
 * what its advertisement says (manufacturer data of company 0x0059: lock flag, device type,
 * protocol version, connected flag). A device known only by address has no advertisement.
 */
public class DeviceRequest {
    /**
     * The Bluetooth SIG company identifier under which the lock's manufacturer data is looked up.
     */
    private static final int COMPANY_ID = 0x0059;

    // Left out of the JSON the app stores.
    private final transient BluetoothDevice device;
    private final String mac;
    private boolean lock;
    private int deviceType;
    private int bleProtocolVersion;
    private boolean connected;

    public DeviceRequest(BluetoothDevice device) {
        this.device = device;
        // For example "AA:BB:CC:11:22:33" becomes "aabbcc112233".
        this.mac = device.getAddress().replace(":", "").toLowerCase();
    }

    public DeviceRequest(ScanResult result) {
        this(result.getDevice());
        // With no scan record, no data for this company, or fewer than 4 bytes, all four fields
        // stay false or 0.
        byte[] data = result.getScanRecord() == null ? null
                : result.getScanRecord().getManufacturerSpecificData(COMPANY_ID);
        if (data != null && data.length >= 4) {
            // Only a byte equal to exactly 1 counts as true.
            lock = data[0] == 1;
            // & 0xFF reads the byte unsigned, so 0x80 gives 128, not -128.
            deviceType = data[1] & 0xFF;
            bleProtocolVersion = data[2] & 0xFF;
            connected = data[3] == 1;
        }
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public String getMac() {
        return mac;
    }

    public boolean isLock() {
        return lock;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public int getBleProtocolVersion() {
        return bleProtocolVersion;
    }

    public boolean isConnected() {
        return connected;
    }
}
