/*
 * Routes every lock request from the app through one BleClientImpl and turns the client's
 * callbacks into the app's own ResultCallback calls. Each request method wraps its caller's
 * callback with forward, so replies and events reach only that caller, while link-level events
 * arrive through the LockListener methods and go to the one callback held in the callback field.
 * getInstance must run before PrefsStore.open is used, because the first getInstance call is what
 * gives PrefsStore its context.
 */
package services;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import app.ble.BleClient;
import app.ble.BleClientImpl;
import app.callback.LockListener;
import app.event.CallbackEvent;
import app.request.AlarmCommand;
import app.request.ChannelParams;
import app.request.Command;
import app.request.LevelParams;
import app.request.LockCommand;
import app.request.LockRequest;
import app.request.RangeParams;
import app.request.ReadCommand;
import app.request.ReadRequest;
import app.request.ScheduleParams;
import app.request.SensorParams;
import app.result.CommandResult;

import callbacks.ResultCallback;

/**
 * The app's way to the lock: one instance per process over one BleClientImpl. Each call sends one
 * frame; its results go to the caller's ResultCallback.onResult and its events to onFailure. Events
 * of the link itself go to the callback that setCallback set.
 */
public class DeviceManager implements LockListener {
    /**
     * Created lazily by the first getInstance call and kept for the life of the process.
     */
    private static DeviceManager instance;

    private final BleClient bleClient;
    /**
     * Null until setCallback runs; while it is null, link events are dropped without error.
     */
    private ResultCallback callback;

    /**
     * Registering this object as the client's lock listener is what routes link events into
     * onResponse and the onDevice methods. The client gets the context exactly as passed, while
     * PrefsStore gets its application context.
     */
    private DeviceManager(Context context) {
        bleClient = new BleClientImpl(context);
        bleClient.setLockListener(this);
    }

    /**
     * The synchronized lock keeps two threads from both seeing null and building two clients. Only
     * the first caller's context is used; contexts passed later are ignored.
     */
    public static synchronized DeviceManager getInstance(Context context) {
        if (instance == null) {
            // Set before the constructor runs, so PrefsStore.open works as soon as an instance
            // exists.
            PrefsStore.context = context.getApplicationContext();
            instance = new DeviceManager(context);
        }
        return instance;
    }

    /**
     * Replaces any earlier callback, so only one receiver of link events exists at a time; passing
     * null silences them.
     */
    public void setCallback(ResultCallback callback) {
        this.callback = callback;
    }

    /** Connects and pairs (198); the lock's codes come back as AuthData. */
    public void connect(LockRequest lockRequest, int type, ResultCallback cb) {
        bleClient.connectLockRequest(lockRequest, type, forward(cb));
    }

    /** The follow-up of pairing (243). */
    public void sendCommand(Command command, boolean isOpen, ResultCallback cb) {
        bleClient.sendToggle(command, isOpen, forward(cb));
    }

    /** Connects without sending a frame (OTA); the result is the 4083 of no frame. */
    public void sendCommand(Command command, ResultCallback cb) {
        bleClient.blinkAgain(command, forward(cb));
    }

    public void sendReadRequest(ReadRequest command, ResultCallback cb) {
        bleClient.sendReadRequest(command, forward(cb));
    }

    public void sendAlarmCommand(AlarmCommand command, ResultCallback cb) {
        bleClient.sendAlarmCommand(command, forward(cb));
    }

    public void fetchKeyList(RangeParams params, ResultCallback cb) {
        bleClient.fetchKeyList(params, forward(cb));
    }

    public void sendScheduleParams(ScheduleParams params, ResultCallback cb) {
        bleClient.sendScheduleParams(params, forward(cb));
    }

    public void sendChannelParams(ChannelParams params, ResultCallback cb) {
        bleClient.sendChannelParams(params, forward(cb));
    }

    public void sendLevelParams(LevelParams params, ResultCallback cb) {
        bleClient.sendLevelParams(params, forward(cb));
    }

    public void sendSensorParams(SensorParams params, ResultCallback cb) {
        bleClient.sendSensorParams(params, forward(cb));
    }

    public void fetchHistoryRecords(LockCommand command, ResultCallback cb) {
        bleClient.fetchHistoryRecords(command, forward(cb));
    }

    public void modifyPassword(ReadCommand command, ResultCallback cb) {
        bleClient.modifyPassword(command, forward(cb));
    }

    public void fetchRecordCount(Command command, ResultCallback cb) {
        bleClient.fetchRecordCount(command, forward(cb));
    }

    public void syncTime(Command command, ResultCallback cb) {
        bleClient.syncTime(command, forward(cb));
    }

    public void fetchDna(Command command, ResultCallback cb) {
        bleClient.fetchDna(command, forward(cb));
    }

    public void readSystemParams(Command command, ResultCallback cb) {
        bleClient.readSystemParams(command, forward(cb));
    }

    public void sendExitCommand(Command command, ResultCallback cb) {
        bleClient.sendExitCommand(command, forward(cb));
    }

    public void deleteRecord(Command command, ResultCallback cb) {
        bleClient.deleteRecord(command, forward(cb));
    }

    public void disconnect(ResultCallback cb) {
        // A null callback is passed on as null, because forward(null) would build a wrapper that
        // throws NullPointerException as soon as the client calls it.
        bleClient.disconnect(cb == null ? null : forward(cb));
    }

    /**
     * Builds a new adapter per request with cb captured. A result goes to onResult, and every
     * event, whatever its code, goes to onFailure. cb must not be null, or the first callback
     * throws.
     */
    private static app.callback.ResultCallback forward(ResultCallback cb) {
        return new app.callback.ResultCallback() {
            @Override
            public void onResult(CommandResult result) {
                cb.onResult(result);
            }

            @Override
            public void onEvent(CallbackEvent event) {
                cb.onFailure(event);
            }
        };
    }

    @Override
    public void onResponse(String data, int code, String mac) {
        if (callback != null) {
            callback.onResult(new CommandResult(code, 0, data, mac));
        }
    }

    @Override
    public void onDeviceDisconnected(BluetoothDevice device) {
        if (callback != null) {
            callback.onFailure(new CallbackEvent(-156, "disconnected", macOf(device)));
        }
    }

    @Override
    public void onDeviceFailedToConnect(BluetoothDevice device) {
        if (callback != null) {
            callback.onFailure(new CallbackEvent(-2, "connect failed", macOf(device)));
        }
    }

    /**
     * Ready, connecting, disconnecting and connected states are not passed to any callback.
     */
    @Override
    public void onDeviceReady(BluetoothDevice device) {
    }

    @Override
    public void onDeviceConnecting(BluetoothDevice device) {
    }

    @Override
    public void onDeviceDisconnecting(BluetoothDevice device) {
    }

    @Override
    public void onDeviceConnected(BluetoothDevice device) {
    }

    /**
     * A colon-separated upper-case address becomes 12 lower-case hex digits with no separators,
     * the form the requests use in lockMac. device must not be null.
     */
    private static String macOf(BluetoothDevice device) {
        return device.getAddress().replace(":", "").toLowerCase();
    }
}
