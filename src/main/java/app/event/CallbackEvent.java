package app.event;

/**
 * An event of a lock request that is no reply of the lock (Bluetooth off, no permission, a failed
 * connect or scan): its code, text and the lock's MAC. A Throwable, so that DeviceManager can hand
 * it to the app's ResultCallback.onFailure as it is.
 */
public class CallbackEvent extends Exception {
    private final int code;
    private final String mac;

    public CallbackEvent(int code, String message, String mac) {
        // The text becomes the Exception message, so getMessage() returns it.
        super(message);
        this.code = code;
        this.mac = mac;
    }

    public int getCode() {
        return code;
    }

    public String getMac() {
        return mac;
    }

    @Override
    public String toString() {
        // Replaces Throwable's format so that logs show the code and mac with the message.
        return "CallbackEvent{code=" + code + ", message=" + getMessage() + ", mac=" + mac + "}";
    }
}
