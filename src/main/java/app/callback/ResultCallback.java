package app.callback;

import app.event.CallbackEvent;
import app.result.CommandResult;

/**
 * BleClientImpl's callback for one request: each result, and each event that is no reply.
 */
public interface ResultCallback {
    void onResult(CommandResult result);

    /**
     * Failures such as Bluetooth off or a failed connect arrive here, not as a result.
     */
    void onEvent(CallbackEvent event);
}
