package app.decode;

import models.KeyInfo;
import protocol.Reply;

/**
 * One entry of the key list (25), one per reply. Body: next (2 bytes, the entry's position from
 * 1, 0 for no key), hasMore (1), keyGroupId (2), keyType (1), lockKeyId (2), authMode (1),
 * validStartTime (4), validEndTime (4), week (1), dayStartTimes (2), dayEndTimes (2), validNumber
 * (1).
 */
public abstract class Command25Factory {
    /**
     * The second argument is accepted but not read here.
     */
    public static KeyInfo parse(Reply reply, int fingerprint) {
        KeyInfo keyInfo = new KeyInfo();
        // A value of 0 means the lock has no key to report.
        keyInfo.next = reply.getValue(18, 0).intValue();
        // Any nonzero byte means there are more entries to fetch.
        keyInfo.hasMore = reply.getValue(17, 2).intValue() != 0;
        keyInfo.keyGroupId = reply.getValue(18, 3).intValue();
        keyInfo.keyType = reply.getValue(17, 5).intValue();
        keyInfo.lockKeyId = reply.getValue(18, 6).intValue();
        keyInfo.authMode = reply.getValue(17, 8).intValue();
        // The offsets run up to 22, so the body needs at least 23 bytes.
        keyInfo.validStartTime = reply.getValue(20, 9);
        keyInfo.validEndTime = reply.getValue(20, 13);
        keyInfo.week = reply.getValue(17, 17).intValue();
        keyInfo.dayStartTimes = reply.getValue(18, 18).intValue();
        keyInfo.dayEndTimes = reply.getValue(18, 20).intValue();
        keyInfo.validNumber = reply.getValue(17, 22).intValue();
        return keyInfo;
    }
}
