package util;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;

/**
 * Byte fields of the frames, big-endian as ByteBuffer writes them.
 */
public abstract class ByteUtils {
    public static byte[] int32ToBytes(long value) {
        // Only the low 32 bits are kept, so 4294967295L becomes FF FF FF FF, which reads back as
        // the int -1.
        return ByteBuffer.allocate(4).putInt((int) value).array();
    }

    public static byte[] int16ToBytes(int value) {
        // Only the low 16 bits are kept, so 65535 gives FF FF.
        return ByteBuffer.allocate(2).putShort((short) value).array();
    }

    /**
     * The text's bytes in exactly length bytes: cut, or padded with zeros; null gives zeros.
     */
    public static byte[] stringToFixedBytes(String text, int length) {
        byte[] bytes = new byte[length];
        if (text != null) {
            byte[] src = text.getBytes(StandardCharsets.UTF_8);
            // Cutting at a byte count can split a multi-byte UTF-8 character.
            System.arraycopy(src, 0, bytes, 0, Math.min(src.length, length));
        }
        return bytes;
    }

    /**
     * length bytes from the first 2 * length hex digits.
     */
    public static byte[] hexToBytes(String hex, int length) {
        byte[] bytes = new byte[length];
        for (int i = 0; i < length; i++) {
            // Throws if hex has fewer than 2 * length characters or holds a non-hex digit. For
            // example, "0aff" with length 2 gives {0x0a, (byte) 0xff}.
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    /**
     * The time zone offset in seconds, 3 bytes signed.
     */
    public static byte[] timeZoneBytes() {
        int offset = Clock.timeZoneOffset();
        // The offset must fit in 24 signed bits; ±50400 s does. For example, 3600 gives 00 0E 10
        // and -3600 gives FF F1 F0.
        return new byte[]{(byte) (offset >> 16), (byte) (offset >> 8), (byte) offset};
    }

    /**
     * Now as 6 bytes: year - 2000, month, day, hour, minute, second.
     */
    public static byte[] dateTimeBytes() {
        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(Clock.currentTimeMillis());
        // Calendar months count from 0, hence the +1. The year byte is right only for 2000 to 2255
        // when read unsigned.
        return new byte[]{(byte) (now.get(Calendar.YEAR) - 2000), (byte) (now.get(Calendar.MONTH) + 1),
                (byte) now.get(Calendar.DAY_OF_MONTH), (byte) now.get(Calendar.HOUR_OF_DAY),
                (byte) now.get(Calendar.MINUTE), (byte) now.get(Calendar.SECOND)};
    }
}
