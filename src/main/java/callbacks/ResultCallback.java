package callbacks;

import app.result.CommandResult;

/**
 * What the app hands DeviceManager: each result of a request, and each event or error as a
 * Throwable.
 */
public interface ResultCallback {
    /**
     * May be called several times for one request, for example while the status is 16.
     */
    void onResult(CommandResult result);

    void onFailure(Throwable t);
}
