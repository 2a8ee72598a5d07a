package app.device;

/**
 * The scanned lock. The app helper owns this class; these are the members LockRequest reads.
 */
public class DeviceRequest {
    private String mac;
    private int bleProtocolVersion;

    public String getMac() {
        return mac;
    }

    public int getBleProtocolVersion() {
        return bleProtocolVersion;
    }
}
