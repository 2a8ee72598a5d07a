package app.decode;

import models.KeyInfo;
import protocol.Reply;

/**
 * The key just added (23). Body: lockKeyId (2 bytes), then the scans taken so far (1 byte) while
 * the lock reads a fingerprint or card (status 16).
 */
public abstract class Command23Factory {
    public static KeyInfo parse(Reply reply) {
        KeyInfo keyInfo = new KeyInfo();
        keyInfo.lockKeyId = reply.getValue(18, 0).intValue();
        // Byte 2 holds the scan count and is meaningful only while the status is 16.
        keyInfo.fingerprint = reply.getValue(17, 2).intValue();
        return keyInfo;
    }
}
