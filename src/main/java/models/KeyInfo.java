package models;

/**
 * A key as the lock reports it: the key just added (23: lockKeyId, and the fingerprint or card
 * progress while the status is 16) or one entry of the key list (25).
 */
public class KeyInfo {
    /** Position of this entry in the key list, from 1; 0 means no key. */
    public int next;
    /**
     * True while more key-list entries follow this one.
     */
    public boolean hasMore;
    public int keyGroupId;
    public int authMode;
    public int dayStartTimes;
    public int dayEndTimes;
    public int keyType;
    public int lockKeyId;
    public int week;
    /**
     * The validity bounds are longs, matching validStart and validEnd in ScheduleParams.
     */
    public long validStartTime;
    public long validEndTime;
    public int validNumber;
    /** Scans the lock has taken so far while adding a fingerprint or card. */
    public int fingerprint;

    /**
     * The accessors drop the get prefix. The fields are public, so they can also be read directly.
     */
    public int next() {
        return next;
    }

    public boolean hasMore() {
        return hasMore;
    }

    public int keyGroupId() {
        return keyGroupId;
    }

    public int authMode() {
        return authMode;
    }

    public int dayStartTimes() {
        return dayStartTimes;
    }

    public int dayEndTimes() {
        return dayEndTimes;
    }

    public int keyType() {
        return keyType;
    }

    public int lockKeyId() {
        return lockKeyId;
    }

    public int week() {
        return week;
    }

    public long validStartTime() {
        return validStartTime;
    }

    public long validEndTime() {
        return validEndTime;
    }

    public int validNumber() {
        return validNumber;
    }

    public int fingerprint() {
        return fingerprint;
    }
}
