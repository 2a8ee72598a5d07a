/*
 * Drives one Bluetooth LE link to a lock for a series of one-shot requests. Each public request
 * method stores its listener and expected op code through prepareCallback. dispatchCommand then
 * checks Bluetooth and hands the request to connectOrScan. That method sends straight away when
 * the same MAC is already connected and ready, connects when a BluetoothDevice can be built from
 * the MAC, or scans for up to ten seconds to find it. Once connected, sendCommand passes
 * lockDevice and an auth lookup to the manager. Responses come back through the BlinkyCallback and
 * reach the stored callback, which is cleared when the awaited final op code arrives. Connection
 * lifecycle changes and failed requests go to an optional LockListener.
 */
package app.ble;

import app.request.AlarmCommand;
import app.request.ChannelParams;
import app.request.Command;
import app.request.LevelParams;
import app.request.LockCommand;
import app.request.LockRequest;
import app.request.ReadCommand;
import app.request.ReadRequest;
import app.request.RangeParams;
import app.request.ScheduleParams;
import app.request.SensorParams;

import app.command.AuthResult;
import app.command.CommandBuilder;
import app.command.DataPacket;

import no.nordicsemi.android.support.v18.scanner.BluetoothLeScannerCompat;
import no.nordicsemi.android.support.v18.scanner.ScanCallback;
import no.nordicsemi.android.support.v18.scanner.ScanResult;
import no.nordicsemi.android.support.v18.scanner.ScanSettings;

import app.result.CommandResult;

import app.callback.LockListener;
import app.callback.ResultCallback;

import no.nordicsemi.android.ble.callback.FailCallback;
import no.nordicsemi.android.ble.callback.InvalidRequestCallback;
import no.nordicsemi.android.ble.callback.SuccessCallback;

import app.device.DeviceRequest;

import app.event.CallbackEvent;

import no.nordicsemi.android.ble.observer.ConnectionObserver;

import com.selnotro.app.R;

import app.util.BluetoothState;
import logging.Logger;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import java.util.List;

import no.nordicsemi.android.ble.ConnectRequest;
import no.nordicsemi.android.ble.DisconnectRequest;

/**
 * Holds one request at a time: a new request overwrites callback, requestOpCode and lockDevice, so
 * any response still arriving for an earlier request is delivered to the newer listener.
 */
public class BleClientImpl implements BleClient {
    private static final String TAG = "HxjBleClientImpl";
    /**
     * Milliseconds passed to handler.postDelayed, so scanTimeoutTask stops an unsuccessful scan
     * and reports a failure after 10 seconds.
     */
    private static final int SCAN_TIMEOUT = 10000;
    /**
     * Milliseconds waited after stopping the scan on a match before connectLock is called for the
     * found device.
     */
    private static final long SCAN_RETRY_DELAY = 100;
    /**
     * Milliseconds before the listener hears back when disconnect is called with no device
     * connected.
     */
    private static final long DISCONNECT_DELAY = 200;

    private final Context context;
    private final BlinkyManager bleManager;
    /**
     * Kept so connectLock can cancel a pending connection when the client switches to a different
     * lock while still connecting.
     */
    private ConnectRequest connectRequest;
    private DisconnectRequest disconnectRequest;

    /**
     * True only between startScan and stopScan; stopScan does nothing while it is false, and scan
     * batches start a connection only while it is true.
     */
    private boolean scanning;
    /**
     * Created in the constructor with no Looper argument, so the constructing thread must have a
     * Looper; it runs scanTimeoutTask.
     */
    private Handler handler;

    /**
     * Target of the current request, read by the scan callback, connect, authentication and
     * isOtherLock; each path assigns it before any connect or scan starts.
     */
    private LockRequest lockDevice;
    private LockListener lockListener = null;

    /**
     * Op code of the final response the current request waits for; onCommandResult compares
     * incoming op codes against it to decide when to release the callback.
     */
    private int requestOpCode;
    /**
     * Number of results and events delivered to the current callback since prepareCallback reset
     * it to zero.
     */
    private int callCount = 0;
    private ResultCallback callback;
    /**
     * Set by dispatchCommand only when Bluetooth is enabled; onAuthReady returns it to the
     * manager, and its mapError supplies the code used for timeouts.
     */
    private AuthResult authProvider;
    /**
     * Request type handed to startAuthentication once a connection opened by connectLockRequest
     * completes.
     */
    private int pendingRequestType;

    public BleClientImpl(Context context) {
        // The application context is kept instead of the passed one, so the client does not hold
        // on to a shorter-lived context.
        this.context = context.getApplicationContext();
        handler = new Handler();
        bleManager = new BlinkyManager(this.context);
        registerDeviceListeners();
        bleManager.setCallback(new BlinkyCallback() {

            @Override
            public void onCommandResult(final BluetoothDevice device,
                                        final CommandResult result, final int opCode) {
                // Results that arrive while no callback is pending are dropped without being
                // counted.
                if (callback != null) {
                    notifyResult(result);
                    // Release the callback once the final response of the pending request arrives
                    if (opCode == -1
                            || (opCode == requestOpCode
                                    && callCount > 0
                                    && (opCode == 1
                                            || opCode == 29
                                            || opCode == 30
                                            || opCode == 44
                                            || opCode == 46
                                            || opCode == 47
                                            || opCode == 62
                                            || opCode == 2
                                            || opCode == 16
                                            || opCode == 17
                                            || opCode == 199
                                            || opCode == 198
                                            || opCode == 13
                                            || opCode == 243
                                            || opCode == 12
                                            || opCode == 27
                                            || opCode == 24
                                            || opCode == 5
                                            || opCode == 43
                                            || opCode == 26))) {
                        // Trace: sendReadRequest sets requestOpCode 1 and callCount 0. A result
                        // with opCode 1 first goes through notifyResult, which raises callCount to
                        // 1, so the test passes and the callback is cleared. fetchHistoryRecords
                        // uses op code 9, which is not in the list, so its callback stays set
                        // until a result with opCode -1 arrives or another request replaces it.
                        callback = null;
                    }
                }
            }

            @Override
            public void onDataReceived(BluetoothDevice device, DataPacket data) {
            }

            @Override
            public void onRequestFailed(BluetoothDevice device, DataPacket data) {
                // Same lowercase, colon-free form that macOfDevice produces, so listeners get one
                // MAC format throughout.
                final String lockMac = device.getAddress().replace(":", "").toLowerCase();
                // For codes of 12 and above, the first 10 characters of the data string are
                // dropped; for example, data "0123456789AB" with code 12 reaches the listener as
                // "AB". Lower codes pass the whole string through.
                if (data.getCode() >= 12) {
                    // Failed requests go only to lockListener, never to the per-request callback,
                    // and are not counted in callCount.
                    if (lockListener == null) return;
                    lockListener.onResponse(data.getData().substring(10),
                            data.getCode(), lockMac);
                } else {
                    if (lockListener == null) return;
                    lockListener.onResponse(data.getData(), data.getCode(), lockMac);
                }
            }
        });
    }

    /**
     * Every connection-state change is logged and passed on to lockListener when one is set; only
     * a disconnect also touches the per-request callback.
     */
    private void registerDeviceListeners() {
        bleManager.setConnectionObserver(new ConnectionObserver() {

            @Override
            public void onDeviceReady(BluetoothDevice device) {
                Logger.info("onDeviceReady, MAC: " + device.getAddress());
                if (lockListener != null) {
                    lockListener.onDeviceReady(device);
                }
            }

            @Override
            public void onDeviceConnecting(BluetoothDevice device) {
                Logger.info("onDeviceConnecting, 正在连接蓝牙锁，MAC: "
                        + device.getAddress());
                if (lockListener != null) {
                    lockListener.onDeviceConnecting(device);
                }
            }

            @Override
            public void onDeviceDisconnecting(BluetoothDevice device) {
                Logger.info("onDeviceDisconnecting, 正在断开蓝牙连接，MAC: "
                        + device.getAddress());
                if (lockListener != null) {
                    lockListener.onDeviceDisconnecting(device);
                }
            }

            @Override
            public void onDeviceConnected(BluetoothDevice device) {
                Logger.info("onDeviceConnected, 连接蓝牙锁成功，MAC: "
                        + device.getAddress());
                if (lockListener != null) {
                    lockListener.onDeviceConnected(device);
                }
            }

            @Override
            public void onDeviceDisconnected(BluetoothDevice device, int reason) {
                Logger.info("onDeviceDisconnected, 已断开蓝牙连接，MAC: "
                        + device.getAddress() + ", reason = " + reason);
                // A disconnect while a request is pending is reported to that request's listener
                // as a result with codes -156 and 65285. The callback is not cleared here, so
                // later responses can still reach it.
                if (callback != null) {
                    final String mac = macOfDevice(device);
                    // isOtherLock is false when lockDevice is null, so the disconnect is reported
                    // in that case as well.
                    if (!isOtherLock(mac)) {
                        notifyResult(CommandResult.create(-156, 65285, mac));
                    }
                }
                if (lockListener != null) {
                    lockListener.onDeviceDisconnected(device);
                }
            }

            @Override
            public void onDeviceFailedToConnect(BluetoothDevice device,
                                                int status) {
                Logger.info("onDeviceFailedToConnect, 连接蓝牙锁失败，MAC: "
                        + device.getAddress());
                if (lockListener != null) {
                    lockListener.onDeviceFailedToConnect(device);
                }
            }
        });
    }

    /**
     * The scan runs without filters and with a report delay, so results arrive in batches, and
     * each entry is compared against the target MAC.
     */
    private final ScanCallback scanCallback = new ScanCallback() {

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            for (ScanResult result : results) {
                String mac = result.getDevice().getAddress().replace(":", "").toLowerCase();
                Logger.info("扫描到蓝牙设备，mac = " + mac + "\n"
                        + result.toString());
                // The target matches only if lockDevice.getMac() is stored in the same lowercase,
                // colon-free form built on the line above.
                if (lockDevice != null && lockDevice.getMac() != null && mac
                        .equals(lockDevice.getMac())) {
                    Logger.info("扫描到目标设备 = " + lockDevice.getMac() + ", Scanning = " + scanning);
                    // A match that arrives after a timeout or some other stop has cleared scanning
                    // does not start a second connection.
                    if (scanning) {
                        // Giving the request a DeviceRequest built from the scan result is what
                        // lets connectDevice obtain a BluetoothDevice for the found lock.
                        lockDevice.setDeviceRequest(new DeviceRequest(result));
                        stopScan(false);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                connectLock(connectSuccessAction);
                            }
                        }, SCAN_RETRY_DELAY);
                    } else {
                        stopScan(false);
                    }
                }
            }
        }

        @Override
        public void onScanFailed(int errorCode) {
            super.onScanFailed(errorCode);
            stopScan(false);
            String lockMac = lockDevice.getMac();
            notifyEvent(new CallbackEvent(errorCode + 100,
                    context.getString(R.string.bluetoothUnavailable), lockMac));
        }
    };

    /**
     * Removing scanTimeoutTask keeps a timeout from firing later and reporting failure after a
     * successful match. With needRetrueResult the listener gets a result built from
     * authProvider.mapError(17, 6), or 4083 when there is no authProvider, together with 65284.
     */
    private void stopScan(boolean needRetrueResult) {
        if (scanning) {
            BluetoothLeScannerCompat.getScanner().stopScan(scanCallback);
            handler.removeCallbacks(scanTimeoutTask);
            scanning = false;
            Logger.info("停止扫描: needRetrueResult = [" + needRetrueResult + "]");
            if (needRetrueResult && callback != null) {
                final String mac = lockDevice.getMac();
                notifyResult(CommandResult.create(
                        authProvider != null ? authProvider
                                .mapError(17, 6)
                                : 4083,
                        65284, mac));
            }
        }
    }

    /**
     * Shared by the command paths: once the connection completes, sendCommand starts the manager's
     * initialization for lockDevice.
     */
    private final SuccessCallback connectSuccessAction = new SuccessCallback() {
        @Override
        public void onRequestCompleted(BluetoothDevice device) {
            sendCommand();
        }
    };

    /**
     * The link check comes first, so a ready connection to the same lock skips the Bluetooth and
     * permission checks. Event 208 is reported only when Bluetooth is supported but permission is
     * missing.
     */
    private void connectOrScan(final LockRequest lockRequest) {
        String mac = lockRequest.getMac();
        if (isLinkedTo(lockRequest)) {
            Logger.info("已连接，直接发送命令，lockMac = " + lockRequest.getMac());
            lockDevice = lockRequest;
            sendCommand();
        } else if (!BluetoothState.isEnabled()) {
            notifyEvent(new CallbackEvent(-100,
                    context.getString(R.string.bluetoothDisabled), mac));
        } else if (BluetoothState.isSupported(context)
                && !BluetoothState.hasPermission(context)) {
            notifyEvent(new CallbackEvent(
                    208,
                    context.getString(R.string.bluetoothUnavailable), mac));
        } else {
            boolean isSaved = false;
            if (lockRequest.getDeviceRequest() == null) {
                // getRemoteDevice returns a device object for any valid address without checking
                // that it is nearby, so startScan is reached only when no device object can be
                // built here.
                BluetoothDevice device = findBluetoothDevice(mac);
                if (device != null) {
                    DeviceRequest deviceRequest = new DeviceRequest(device);
                    lockRequest.setDeviceRequest(deviceRequest);
                    isSaved = true;
                }
            } else {
                isSaved = true;
            }
            lockDevice = lockRequest;
            if (isSaved) {
                connectLock(connectSuccessAction);
            } else {
                startScan();
            }
        }
    }

    /**
     * A null command reports event 4, disabled Bluetooth reports -100, and both are skipped when
     * no callback is set. authProvider is replaced only on the path that goes on to connect.
     */
    private void dispatchCommand(Command command, AuthResult authProvider) {
        if (command == null) {
            Log.e(TAG, "Error, blinkAction == null");
            if (callback != null) {
                notifyEvent(new CallbackEvent(4,
                        context.getString(R.string.invalidCommand), null));
            }
        } else if (BluetoothState.isEnabled()) {
            this.authProvider = authProvider;
            connectOrScan(command.getRequest());
        } else if (callback != null) {
            String mac = command.getRequest().getMac();
            notifyEvent(new CallbackEvent(-100,
                    context.getString(R.string.bluetoothDisabled), mac));
        }
    }

    /**
     * When the same lock is already connecting (state 1), this returns at once and relies on that
     * pending connection's own done action. A different connected lock is disconnected first; a
     * different connecting lock has its pending connection cancelled. In every other case
     * connectDevice runs right away.
     */
    private void connectLock(final SuccessCallback action) {
        boolean isConnect = true;
        Logger.info("未连接蓝牙设备，准备连接, lockMac: "
                + lockDevice.getMac());
        boolean isSameDevice = isSameLock(lockDevice);
        if (isSameDevice
                && bleManager.getConnectionState() == 1) {
            Logger.info("连接蓝牙设备中，不需要重复连接, lockMac = "
                    + lockDevice.getMac() + "，请等待.............................");
            return;
        } else if (!isSameDevice) {
            Logger.info("当前连接的设备与待操作的设备不一致");
            if (bleManager.isConnected()) {
                Logger.info("准备断开已连接的蓝牙设备 lockMac = "
                        + macOfDevice(bleManager.getConnectedDevice()));
                disconnectRequest = bleManager
                        .disconnect()
                        .done(new SuccessCallback() {

                            @Override
                            public void onRequestCompleted(BluetoothDevice device) {
                                Logger.info("断开蓝牙连接成功 lockMac = "
                                        + macOfDevice(device));
                                // The disconnect's done and fail handlers both go on to connect,
                                // so the new lock is attempted whether or not the old link closed
                                // cleanly.
                                connectDevice(action);
                            }
                        })
                        .fail(new FailCallback() {

                            @Override
                            public void onRequestFailed(BluetoothDevice device,
                                                int status) {
                                Logger.info("断开蓝牙连接失败 lockMac = "
                                        + macOfDevice(device) + ", status = "
                                        + status);
                                connectDevice(action);
                            }
                        });
                disconnectRequest.enqueue();
                // Stops the final block from calling connectDevice, so it runs only once, from the
                // disconnect callbacks.
                isConnect = false;
            } else if (bleManager.getConnectionState() == 1) {
                Logger.info("取消正在连接的蓝牙设备 lockMac = "
                        + macOfDevice(bleManager.getConnectedDevice()));
                if (connectRequest != null) {
                    connectRequest.cancelPendingConnection();
                }
            } else {
                Logger.info("没有处于连接中或已连接的蓝牙设备");
            }
        } else {
            Logger.info("没有处于连接中或已连接的蓝牙设备");
        }
        if (isConnect) {
            connectDevice(action);
        }
    }

    /**
     * Used only by connectLockRequest: after connecting it starts authentication with
     * pendingRequestType instead of sending a command.
     */
    private final SuccessCallback blinkOnConnectAction = new SuccessCallback() {
        @Override
        public void onRequestCompleted(BluetoothDevice device) {
            bleManager.startAuthentication(lockDevice, pendingRequestType);
        }
    };

    /**
     * Requires lockDevice.getDeviceRequest().getDevice() to be non-null. connectLockRequest checks
     * this, while connectOrScan and the scan callback set it before calling. The request times out
     * after 15 s and retries twice, 10 ms apart, without autoConnect.
     */
    private void connectDevice(final SuccessCallback action) {
        Logger.info("connect, lockMac: "
                + lockDevice.getMac() + ".............................");
        connectRequest = bleManager
                .connect(lockDevice.getDeviceRequest().getDevice())
                .timeout(15000L)
                .retry(2, 10)
                .done(new SuccessCallback() {
                    @Override
                    public void onRequestCompleted(BluetoothDevice device) {
                        Logger.info("连接成功");
                        if (action != null) {
                            action.onRequestCompleted(device);
                        }
                    }
                }).fail(new FailCallback() {
                    @Override
                    public void onRequestFailed(BluetoothDevice device, int status) {
                        Logger.info("连接失败，lockMac = " + macOfDevice(device)
                                + "，status = " + status);
                        if (callback != null) {
                            final String mac = macOfDevice(device);
                            // Failures are reported only when the MAC is unknown or belongs to the
                            // current lockDevice; failures for another lock are logged and
                            // dropped.
                            if (mac == null || !isOtherLock(mac)) {
                                // Status -5 is reported in the same shape as a scan timeout, using
                                // the mapError(17, 6) code or 4083 with 65284. Other statuses are
                                // passed through unchanged as the event code.
                                if (status == -5) {
                                    if (authProvider != null) {
                                        notifyResult(CommandResult
                                                .create(authProvider
                                                        .mapError(17, 6),
                                                        65284, mac));
                                    } else {
                                        notifyResult(CommandResult
                                                .create(4083,
                                                        65284, mac));
                                    }
                                } else {
                                    notifyEvent(new CallbackEvent(status, null,
                                            mac));
                                }
                            }
                        }
                    }
                }).invalid(new InvalidRequestCallback() {
                    @Override
                    public void onInvalidRequest() {
                        if (callback != null) {
                            // An invalid connect request is reported to the current listener as
                            // event -2 for the target MAC.
                            notifyEvent(new CallbackEvent(
                                    -2,
                                    "connect failed", lockDevice.getMac()));
                        }
                    }
                }).useAutoConnect(false);
        connectRequest.enqueue();
    }

    /**
     * True only when the manager is connected and ready and its device's MAC equals the request's
     * MAC, ignoring case.
     */
    private boolean isLinkedTo(final LockRequest lockRequest) {
        return bleManager.isConnected() && bleManager.isReady()
                && isSameLock(lockRequest);
    }

    /**
     * Returns false when either MAC is unknown, so a request without a MAC or a manager without a
     * device counts as a different lock.
     */
    private boolean isSameLock(final LockRequest lockRequest) {
        String lockMac = lockRequest.getMac();
        String connectMac = null;
        if (lockMac != null) {
            if (bleManager.getConnectedDevice() != null) {
                connectMac = macOfDevice(bleManager
                        .getConnectedDevice());
            }
            Logger.debug("上次操作的设备：" + connectMac + "\n准备操作的设备："
                    + lockMac);
            if (connectMac != null && connectMac.equalsIgnoreCase(lockMac)) {
                return true;
            }
        }
        return false;
    }

    /**
     * mac must be non-null; returns false when there is no lockDevice, so callers treat the event
     * as belonging to the current request.
     */
    private boolean isOtherLock(final String mac) {
        return lockDevice != null && !mac.equalsIgnoreCase(lockDevice.getMac());
    }

    /**
     * Posted with SCAN_TIMEOUT; when it runs it stops the scan and reports a failure result to the
     * pending callback.
     */
    private Runnable scanTimeoutTask = new Runnable() {
        @Override
        public void run() {
            stopScan(true);
        }
    };

    private void startScan() {
        Logger.debug("未获取到直连蓝牙设备, 准备扫描设备..............................................");
        // disconnect(null) stops any earlier scan and drops any existing link before the new scan;
        // with a null listener, nothing is reported for that disconnect.
        disconnect(null);
        if (scanning) {
            handler.removeCallbacks(scanTimeoutTask);
            handler.postDelayed(scanTimeoutTask, SCAN_TIMEOUT);
            Logger.info("正在扫描设备，不需要重复调用扫描接口，重置扫描时间, lockMac: "
                    + lockDevice.getMac());
        }
        Logger.info("扫描设备, lockMac: " + lockDevice.getMac());
        // Mode 2 is the library's low-latency scan mode. A 1000 ms report delay delivers results
        // to onBatchScanResults about once a second, and hardware batching is turned off.
        BluetoothLeScannerCompat.getScanner().startScan(null,
                new ScanSettings.Builder().setScanMode(2)
                        .setLegacy(false).setReportDelay(1000L)
                        .setUseHardwareBatchingIfSupported(false).build(), scanCallback);
        // Posted after every start, so a scan that never finds the target ends SCAN_TIMEOUT ms
        // later through stopScan(true).
        handler.postDelayed(scanTimeoutTask, SCAN_TIMEOUT);
        scanning = true;
    }

    private BluetoothDevice findBluetoothDevice(String mac) {
        if (mac != null) {
            BluetoothManager manager = (BluetoothManager) context
                    .getSystemService(Context.BLUETOOTH_SERVICE);
            if (manager != null) {
                BluetoothAdapter adapter = manager.getAdapter();
                // Restore the colon-separated form of the stored MAC address
                StringBuilder stringBuilder = new StringBuilder(mac.toUpperCase());
                // Expects a 12-character MAC without colons and inserts colons from the end, so
                // earlier indices stay valid. For example, "a1b2c3d4e5f6" becomes "A1B2C3D4E5:F6",
                // then "A1B2C3D4:E5:F6", and finally "A1:B2:C3:D4:E5:F6"; getRemoteDevice needs
                // the upper-case colon form.
                return adapter.getRemoteDevice(stringBuilder.insert(10, ":")
                        .insert(8, ":").insert(6, ":")
                        .insert(4, ":").insert(2, ":")
                        .toString());
            }
        }
        return null;
    }

    /**
     * Reverse of the formatting in findBluetoothDevice; returns null for a null device, so callers
     * can pass an unknown device straight through.
     */
    private String macOfDevice(BluetoothDevice device) {
        String mac = null;
        if (device != null) {
            mac = device.getAddress().replace(":", "").toLowerCase();
        }
        return mac;
    }

    /**
     * callCount rises only when a listener actually receives something. Neither notify method
     * clears the callback; only onCommandResult and later requests replace it.
     */
    private void notifyResult(CommandResult result) {
        if (callback != null) {
            callCount += 1;
            callback.onResult(result);
        }
    }

    private void notifyEvent(CallbackEvent event) {
        if (callback != null) {
            callCount += 1;
            callback.onEvent(event);
        }
    }

    /**
     * Uses op code 198 and does not go through dispatchCommand, so Bluetooth is not checked first
     * and authProvider is left as it was. A device is built from the MAC only when the request has
     * none.
     */
    @Override
    public void connectLockRequest(LockRequest lockRequest, int requestType,
                                   ResultCallback listener) {
        prepareCallback(listener, 198);
        if (lockRequest.getDeviceRequest() == null
                && lockRequest.getMac() != null) {
            BluetoothDevice device = findBluetoothDevice(lockRequest.getMac());
            if (device != null) {
                DeviceRequest deviceRequest = new DeviceRequest(
                        device);
                lockRequest.setDeviceRequest(deviceRequest);
            }
        }
        if (lockRequest.getDeviceRequest() != null
                && lockRequest.getDeviceRequest().getDevice() != null) {
            lockDevice = lockRequest;
            pendingRequestType = requestType;
            connectLock(blinkOnConnectAction);
        } else {
            Logger.debug("error, device is null");
            if (callback != null) {
                // Reached when no device could be built, for example when the MAC is null; event 4
                // has no MAC.
                notifyEvent(new CallbackEvent(
                        4,
                        "Error, lock Mac is null", null));
            }
        }
    }

    /**
     * Runs after each successful connect, or directly when already linked; the manager calls
     * onAuthReady back with the lock MAC.
     */
    public void sendCommand() {
        Logger.info("sendCmdData--->");
        bleManager.initialize(mac -> onAuthReady(mac), lockDevice);
    }

    /**
     * Returns the authProvider stored by dispatchCommand. When it is null, as after
     * dispatchWithoutAuth, the listener gets failure 4083 for that MAC and the manager receives
     * null.
     */
    private AuthResult onAuthReady(String mac) {
        Logger.info("authSuccess--->");
        if (this.authProvider == null) {
            if (callback != null) {
                notifyResult(CommandResult.failure(
                        4083,
                        null, mac));
            }
        } else {
            return authProvider;
        }
        return null;
    }

    @Override
    public void sendExitCommand(Command requestData,
                           ResultCallback listener) {
        prepareCallback(listener, 207);
        // Each request method follows the same pattern: prepareCallback with the op code whose
        // response ends the request, then dispatchCommand with the matching builder's result as
        // authProvider.
        dispatchCommand(requestData, CommandBuilder.buildExit(requestData));
    }

    @Override
    public void deleteRecord(Command requestData, ResultCallback listener) {
        prepareCallback(listener, 199);
        dispatchCommand(requestData, CommandBuilder.buildDeleteRecord(requestData));
    }

    @Override
    public void disconnect(final ResultCallback listener) {
        // Stops any scan first, so a timeout cannot report a result after the caller has asked to
        // disconnect.
        stopScan(false);
        Logger.info("停止扫描，并尝试断开已有蓝牙连接");
        if (!bleManager.isConnected()) {
            Logger.info("当前没有已连接的蓝牙设备");
            // A disconnect is still enqueued when the manager reports no connection, and failure
            // 4082 with no MAC reaches the listener after DISCONNECT_DELAY.
            bleManager.disconnect().fail(new FailCallback() {
                @Override
                public void onRequestFailed(BluetoothDevice device, int status) {
                    Logger.info("主动调用断开蓝牙连接失败, device = "
                            + macOfDevice(device) + " status = " + status);
                }
            }).enqueue();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onResult(
                                CommandResult.failure(
                                        4082,
                                        null, null));
                    }
                }
            }, DISCONNECT_DELAY);
        } else {
            // When connected, the listener gets failure 4082 with the device MAC once the
            // disconnect completes, or an event carrying the status if it fails. Results go to the
            // given listener, not to the stored callback.
            disconnectRequest = bleManager
                    .disconnect()
                    .done(new SuccessCallback() {
                        @Override
                        public void onRequestCompleted(BluetoothDevice device) {
                            String mac = macOfDevice(device);
                            Logger.info("主动调用断开蓝牙连接完成, device = " + mac);
                            if (listener != null) {
                                listener.onResult(CommandResult.failure(
                                        4082,
                                        null, mac));
                            }
                        }
                    }).fail(new FailCallback() {
                        @Override
                        public void onRequestFailed(BluetoothDevice device, int status) {
                            Logger.info("主动调用断开蓝牙连接失败, device = "
                                    + macOfDevice(device) + " status = "
                                    + status);
                            if (listener != null) {
                                String mac = macOfDevice(device);
                                listener.onEvent(new CallbackEvent(
                                        status, null, mac));
                            }
                        }
                    });
            disconnectRequest.enqueue();
        }
    }

    @Override
    public void readSystemParams(Command requestData, ResultCallback listener) {
        prepareCallback(listener, 13);
        dispatchCommand(requestData, CommandBuilder.buildReadSystemParams(requestData.getVersion()));
    }

    @Override
    public void syncTime(Command requestData, ResultCallback listener) {
        prepareCallback(listener, 7);
        dispatchCommand(requestData, CommandBuilder.buildSyncTime(requestData));
    }

    @Override
    public void fetchDna(Command requestData,
                           ResultCallback listener) {
        prepareCallback(listener, 12);
        dispatchCommand(requestData, CommandBuilder.buildFetchDna(requestData));
    }

    @Override
    public void modifyPassword(ReadCommand requestData,
                            ResultCallback listener) {
        prepareCallback(listener, 5);
        dispatchCommand(requestData, CommandBuilder.buildModifyPassword(requestData));
    }

    @Override
    public void fetchHistoryRecords(LockCommand requestData,
                             ResultCallback listener) {
        prepareCallback(listener, 9);
        dispatchCommand(requestData, CommandBuilder.buildFetchHistory(requestData));
    }

    @Override
    public void sendAlarmCommand(AlarmCommand requestData,
                          ResultCallback listener) {
        prepareCallback(listener, 23);
        dispatchCommand(requestData, CommandBuilder.buildAddKey(requestData));
    }

    @Override
    public void sendReadRequest(ReadRequest requestData,
                         ResultCallback listener) {
        prepareCallback(listener, 1);
        dispatchCommand(requestData, CommandBuilder.buildUnlock(requestData));
    }

    @Override
    public void sendLevelParams(LevelParams data, ResultCallback listener) {
        prepareCallback(listener, 16);
        dispatchCommand(data, CommandBuilder.buildSetKeyStatus(data));
    }

    @Override
    public void sendSensorParams(SensorParams requestData,
                          ResultCallback listener) {

        // Type 2 selects the alarm builder with op code 28, and any other type the sensor builder
        // with 17. Only 17 is in onCommandResult's release list, so an alarm request keeps its
        // callback after its response.
        if (requestData.getType() == 2) {
            prepareCallback(listener, 28);
            dispatchCommand(requestData, CommandBuilder.buildSetAlarm(requestData));
        } else {
            prepareCallback(listener, 17);
            dispatchCommand(requestData, CommandBuilder.buildSetSensor(requestData));
        }
    }

    @Override
    public void sendToggle(Command requestData, boolean isOpen,
                           ResultCallback listener) {
        prepareCallback(listener, 243);
        dispatchCommand(requestData, CommandBuilder.buildSetPower(requestData.getVersion(), isOpen));
    }

    @Override
    public void fetchKeyList(RangeParams data, ResultCallback listener) {
        prepareCallback(listener, 25);
        dispatchCommand(data, CommandBuilder.buildFetchKeyList(data));
    }

    @Override
    public void sendChannelParams(ChannelParams data, ResultCallback listener) {
        prepareCallback(listener, 24);
        dispatchCommand(data, CommandBuilder.buildDeleteKey(data));
    }

    @Override
    public void sendScheduleParams(ScheduleParams data, ResultCallback listener) {
        prepareCallback(listener, 26);
        dispatchCommand(data, CommandBuilder.buildModifyKeyTime(data));
    }

    @Override
    public void fetchRecordCount(Command requestData, ResultCallback listener) {
        prepareCallback(listener, 8);
        dispatchCommand(requestData, CommandBuilder.buildFetchRecordCount(requestData));
    }

    @Override
    public void blinkAgain(Command requestData, ResultCallback listener) {
        dispatchWithoutAuth(requestData, listener);
    }

    // Keeps the pending op code and call count of the previous request
    public void dispatchWithoutAuth(Command requestData, ResultCallback listener) {
        // Replaces only the listener: requestOpCode and callCount stay as the previous request
        // left them, so the release check still uses that request's op code.
        callback = listener;
        dispatchCommand(requestData, null);
    }

    private void prepareCallback(ResultCallback listener, int opCode) {
        // Resetting callCount here means the release check in onCommandResult counts only this
        // request's notifications.
        callback = listener;
        requestOpCode = opCode;
        callCount = 0;
    }

    @Override
    public void setLockListener(LockListener listener) {
        if (bleManager == null) {
            Logger.info("Error, BlinkyManager == null");
            return;
        }
        // The listener receives every connection lifecycle change and every failed request from
        // onRequestFailed; setting it to null stops both.
        lockListener = listener;
    }

}
