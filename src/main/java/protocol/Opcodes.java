package protocol;

/**
 * Sequence numbers of the frames; the lock echoes each in its reply.
 */
public abstract class Opcodes {
    private static int sequence;

    public static synchronized int nextSequence() {
        // Stays within one byte: the first call returns 1, and after 255 comes 0.
        sequence = (sequence + 1) & 0xFF;
        return sequence;
    }
}
