package scanning;

import java.util.List;

import app.device.DeviceRequest;

/**
 * What ScanManager reports: each batch of devices seen, and the end of a scan that found nothing
 * in time or failed.
 */
public abstract class ScanCallback {
    /**
     * Both methods have empty defaults, so a subclass overrides only what it needs.
     */
    public void onScanResults(List<DeviceRequest> results) {
    }

    public void onScanFailed(int errorCode) {
    }
}
