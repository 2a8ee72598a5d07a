package protocol;

/**
 * One notification from the lock: bytes 0-3 zero, 4 sequence (echoed), 5 format (echoed), 6 op
 * code of the frame answered, 7 status (1 success, 16 more follows, other values fail), 8.. the
 * body that the decoders read.
 */
public class Reply {
    private final byte[] bytes;

    public Reply(byte[] notification) {
        this.bytes = notification;
    }

    public int getOpcode() {
        // & 0xFF reads the byte unsigned, so 0x90 gives 144 instead of -112.
        return bytes[6] & 0xFF;
    }

    public int getStatus() {
        return bytes[7] & 0xFF;
    }

    public byte[] getFields() {
        byte[] fields = new byte[Math.max(bytes.length - 8, 0)];
        System.arraycopy(bytes, 8, fields, 0, fields.length);
        return fields;
    }

    /**
     * The typed value at byte offset pos of the body, big-endian: type 17 one byte, 18 two, 19
     * three (signed), 20 four. Bytes past the end of the body read as 0, so a short failure reply
     * decodes to zeros.
     */
    public Long getValue(int type, int pos) {
        // For example, type 18 reads 2 bytes.
        int size = type - 16;
        long value = 0;
        for (int i = 0; i < size; i++) {
            int at = 8 + pos + i;
            // For example, body bytes 01 02 at pos 0 with type 18 give 0x0102 = 258.
            value = (value << 8) | (at < bytes.length ? bytes[at] & 0xFF : 0);
        }
        // Sign-extends 24 bits. For example, FF FF FE is 16777214, and minus 0x1000000 that gives
        // -2.
        if (type == 19 && value >= 0x800000) {
            value -= 0x1000000;
        }
        return value;
    }

    /**
     * The sequence number of the frame answered, as two upper-case hex digits.
     */
    public String getId() {
        // For example, sequence 10 gives "0A".
        return String.format("%02X", bytes[4] & 0xFF);
    }
}
