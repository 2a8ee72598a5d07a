package app.request;

/**
 * A request for the lock: the LockRequest naming the lock, and for the subclasses the values of
 * their frame.
 */
public class Command {
    private LockRequest lockRequest;

    public LockRequest getRequest() {
        return lockRequest;
    }

    public void setLockRequest(LockRequest lockRequest) {
        this.lockRequest = lockRequest;
    }

    /**
     * The lock's protocol version, which picks the frame layout.
     */
    public int getVersion() {
        // Throws NullPointerException if setLockRequest was never called.
        return lockRequest.getBleProtocolVersion();
    }
}
