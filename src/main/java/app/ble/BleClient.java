/*
 * Declares the calls to the lock link. Every method except setLockListener takes a ResultCallback,
 * which gets the result and the non-reply events of that one call. The LockListener given to
 * setLockListener gets unasked data and connection states, whatever request is pending. Request
 * objects carry their frame's values plus the LockRequest that names the lock.
 */
package app.ble;

import app.callback.LockListener;
import app.callback.ResultCallback;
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

/**
 * The lock link: pairing, one method per frame, disconnect. Each request's results and events go
 * to its listener.
 */
public interface BleClient {
    void connectLockRequest(LockRequest lockRequest, int requestType, ResultCallback listener);

    void sendExitCommand(Command requestData, ResultCallback listener);

    void deleteRecord(Command requestData, ResultCallback listener);

    void disconnect(ResultCallback listener);

    void readSystemParams(Command requestData, ResultCallback listener);

    void syncTime(Command requestData, ResultCallback listener);

    void fetchDna(Command requestData, ResultCallback listener);

    void modifyPassword(ReadCommand requestData, ResultCallback listener);

    void fetchHistoryRecords(LockCommand requestData, ResultCallback listener);

    /**
     * Takes an AlarmCommand, whose fields describe a key to add (frame 23), as that class
     * documents, whatever this method's name says.
     */
    void sendAlarmCommand(AlarmCommand requestData, ResultCallback listener);

    void sendReadRequest(ReadRequest requestData, ResultCallback listener);

    void sendLevelParams(LevelParams data, ResultCallback listener);

    void sendSensorParams(SensorParams requestData, ResultCallback listener);

    void sendToggle(Command requestData, boolean isOpen, ResultCallback listener);

    void fetchKeyList(RangeParams data, ResultCallback listener);

    /**
     * Takes a ChannelParams, which describes a key deletion (frame 24), as that class documents.
     */
    void sendChannelParams(ChannelParams data, ResultCallback listener);

    void sendScheduleParams(ScheduleParams data, ResultCallback listener);

    void fetchRecordCount(Command requestData, ResultCallback listener);

    void blinkAgain(Command requestData, ResultCallback listener);

    void setLockListener(LockListener listener);
}
