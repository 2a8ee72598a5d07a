package app.request;

/**
 * Reads the key list (frame 25) as of time, in seconds.
 */
public class RangeParams extends Command {
    /**
     * Seconds, not milliseconds, and fixed at construction.
     */
    private final int time;

    public RangeParams(int time) {
        this.time = time;
    }

    public int getTime() {
        return time;
    }
}
