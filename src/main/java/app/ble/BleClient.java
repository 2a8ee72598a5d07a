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

    void sendStatus(Command requestData, ResultCallback listener);

    void blink(Command requestData, ResultCallback listener);

    void disconnect(ResultCallback listener);

    void blinkNotify(Command requestData, ResultCallback listener);

    void sendPing(Command requestData, ResultCallback listener);

    void sendTurnOn(Command requestData, ResultCallback listener);

    void readCommand(ReadCommand requestData, ResultCallback listener);

    void writeCommand(LockCommand requestData, ResultCallback listener);

    void sendAlarm(AlarmCommand requestData, ResultCallback listener);

    void sendRead(ReadRequest requestData, ResultCallback listener);

    void sendQuery(LevelParams data, ResultCallback listener);

    void sendWrite(SensorParams requestData, ResultCallback listener);

    void sendToggle(Command requestData, boolean isOpen, ResultCallback listener);

    void sendUnlock(RangeParams data, ResultCallback listener);

    void sendConfig(ChannelParams data, ResultCallback listener);

    void sendSync(ScheduleParams data, ResultCallback listener);

    void sendLock(Command requestData, ResultCallback listener);

    void blinkAgain(Command requestData, ResultCallback listener);

    void setLockListener(LockListener listener);
}
