package app.command;

/**
 * A notification that is no answer to a request, handed to the lock listener: the protocol
 * version it came under and its bytes as hex.
 */
public class DataPacket {
    /**
     * This is the protocol version, not an op code or status.
     */
    private final int code;
    /**
     * The notification bytes as hex text.
     */
    private final String data;

    public DataPacket(int code, String data) {
        this.code = code;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public String getData() {
        return data;
    }
}
