package app.result;

/**
 * One result of a lock request: the lock's status (1 success, 16 more follows, other values
 * fail) or a local error code, the op code it answers, the decoded data and the lock's MAC.
 */
public class CommandResult {
    private final int code;
    private final int cmd;
    private final Object data;
    private final String mac;

    public CommandResult(int code, int cmd, Object data, String mac) {
        this.code = code;
        this.cmd = cmd;
        this.data = data;
        this.mac = mac;
    }

    /**
     * A bare status with no decoded data.
     */
    public static CommandResult create(int code, int cmd, String mac) {
        return new CommandResult(code, cmd, null, mac);
    }

    /**
     * cmd is 0 because a local error answers no op code of the lock.
     */
    public static CommandResult failure(int code, Object data, String mac) {
        return new CommandResult(code, 0, data, mac);
    }

    /**
     * Only status 1 counts as success. Status 16 (more follows) also returns false here.
     */
    public boolean isSuccess() {
        return code == 1;
    }

    public int getCode() {
        return code;
    }

    public Object getData() {
        return data;
    }

    @Override
    public String toString() {
        return "CommandResult{code=" + code + ", cmd=" + cmd + ", data=" + data + ", mac=" + mac + "}";
    }
}
