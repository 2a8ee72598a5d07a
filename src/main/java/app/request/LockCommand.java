package app.request;

/**
 * Reads one page of the history (frame 9): count records from start; logVersion 2 asks for the
 * second-generation records.
 */
public class LockCommand extends Command {
    /**
     * Fixed at construction, so each page read takes a new command with its own start and count.
     */
    private final int start;
    private final int count;
    private final int logVersion;

    public LockCommand(int start, int count, int logVersion) {
        this.start = start;
        this.count = count;
        this.logVersion = logVersion;
    }

    public int getStart() {
        return start;
    }

    public int getCount() {
        return count;
    }

    public int getLogVersion() {
        return logVersion;
    }
}
