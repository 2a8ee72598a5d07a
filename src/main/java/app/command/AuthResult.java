package app.command;

/**
 * The bytes of one frame for the lock, as CommandBuilder builds them. Typed fields are big-endian:
 * type 17 one byte, 18 two, 19 three, 20 four; pos is a byte offset.
 */
public class AuthResult {
    private final byte[] data;

    public AuthResult(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }

    public void writeInt(int value, int type, int pos) {
        writeLong(value, type, pos);
    }

    public void writeLong(long value, int type, int pos) {
        // Types 17 to 20 give 1 to 4 bytes; writeInt(0x1234, 18, 6) puts 0x12 at 6 and 0x34 at 7.
        int size = type - 16;
        for (int i = 0; i < size; i++) {
            data[pos + i] = (byte) (value >> (8 * (size - 1 - i)));
        }
    }

    public void appendPassword(byte[] bytes, int pos) {
        // bytes must fit between pos and the end of data, or arraycopy throws
        // IndexOutOfBoundsException.
        System.arraycopy(bytes, 0, data, pos, bytes.length);
    }

    /**
     * The error code of this frame when it gets no answer: 0xFF00 plus the typed value at pos
     * (the op code at 17, 6).
     */
    public int mapError(int type, int pos) {
        int value = 0;
        for (int i = 0; i < type - 16; i++) {
            // For example, op code 12 read at (17, 6) gives 0xFF00 | 0x0C = 0xFF0C.
            value = (value << 8) | (data[pos + i] & 0xFF);
        }
        return 0xFF00 | value;
    }
}
