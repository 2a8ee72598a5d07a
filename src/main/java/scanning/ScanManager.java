/*
 * A process-wide singleton wraps the Nordic scanner. startScan stops any running scan, records the
 * caller's callback, starts a low-latency scan that delivers results in one-second batches, and
 * arms a timeout on the main looper. Each batch is converted to DeviceRequests and handed to the
 * current callback. A stop, a failure and a timeout all clear the callback, and stopScan acts only
 * while a callback is set, so the teardown runs at most once per scan.
 */
package scanning;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import app.device.DeviceRequest;

import no.nordicsemi.android.support.v18.scanner.BluetoothLeScannerCompat;
import no.nordicsemi.android.support.v18.scanner.ScanResult;
import no.nordicsemi.android.support.v18.scanner.ScanSettings;

/**
 * Scans with the Nordic scanner and hands each batch on as DeviceRequests. A scan that is not
 * stopped within its time ends with onScanFailed(SCAN_TIMEOUT).
 */
public class ScanManager {
    /**
     * Android's scan error codes are positive, so -1 keeps the timeout apart from them.
     */
    public static final int SCAN_TIMEOUT = -1;

    private static ScanManager instance;

    /**
     * Bound to the main looper, so the timeout runs on the main thread whatever thread called
     * startScan.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ScanCallback callback;

    private final no.nordicsemi.android.support.v18.scanner.ScanCallback scanCallback =
            new no.nordicsemi.android.support.v18.scanner.ScanCallback() {
                @Override
                public void onBatchScanResults(List<ScanResult> results) {
                    List<DeviceRequest> devices = new ArrayList<>();
                    for (ScanResult result : results) {
                        devices.add(new DeviceRequest(result));
                    }
                    // A batch that arrives after stopScan finds callback null and is dropped.
                    if (callback != null) {
                        callback.onScanResults(devices);
                    }
                }

                @Override
                public void onScanFailed(int errorCode) {
                    end(errorCode);
                }
            };

    private final Runnable timeoutTask = () -> end(SCAN_TIMEOUT);

    public static synchronized ScanManager getInstance() {
        if (instance == null) {
            instance = new ScanManager();
        }
        return instance;
    }

    public void startScan(long timeout, Context context, ScanCallback callback) {
        // Cancels any earlier scan and its pending timeout, so only one scan and one timer run at
        // a time.
        stopScan();
        this.callback = callback;
        // With null filters every advertising device is reported; the 1000 ms report delay makes
        // results arrive through onBatchScanResults.
        BluetoothLeScannerCompat.getScanner().startScan(null, new ScanSettings.Builder()
                .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).setLegacy(false)
                .setReportDelay(1000L).setUseHardwareBatchingIfSupported(false).build(),
                scanCallback);
        // timeout is in milliseconds; for example, 10000 ends the scan after ten seconds with
        // SCAN_TIMEOUT unless stopScan runs first.
        handler.postDelayed(timeoutTask, timeout);
    }

    public void stopScan() {
        // callback doubles as the is-scanning flag, so calling stopScan with no scan running does
        // nothing.
        if (callback != null) {
            handler.removeCallbacks(timeoutTask);
            BluetoothLeScannerCompat.getScanner().stopScan(scanCallback);
            callback = null;
        }
    }

    private void end(int errorCode) {
        // Captures the callback before stopScan clears it, so the failure still reaches the scan
        // that ended, and that callback may start a new scan from inside onScanFailed.
        ScanCallback ended = callback;
        stopScan();
        if (ended != null) {
            ended.onScanFailed(errorCode);
        }
    }
}
