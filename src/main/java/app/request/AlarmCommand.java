/*
 * Holds the values of one add-key frame as plain fields with getters and setters. The lock and its
 * protocol version come from the Command base class through its LockRequest.
 */
package app.request;

/**
 * Adds a key (frame 23): its type, PIN, group, validity, day window and week. keyId is the number
 * of uses the lock allows (255 without limit) and timeLimited whether the day window and week
 * apply; encoding 1 with a card key (type 4) sends the PIN as hex.
 */
public class AlarmCommand extends Command {
    private int keyType;
    private String password;
    private int keyGroupId;
    private int operMode;
    private int timestamp;
    /**
     * validStart and validEnd are longs, unlike the int timestamp.
     */
    private long validStart;
    private long validEnd;
    private int keyId;
    /**
     * An int flag rather than a boolean. When it is off, dayStart, dayEnd and week carry no
     * meaning for the lock.
     */
    private int timeLimited;
    /**
     * dayStart and dayEnd bound the daily window, which applies only together with week when
     * timeLimited is set.
     */
    private int dayStart;
    private int dayEnd;
    private int week;
    private int enabled;
    private int encoding;

    public int getKeyType() {
        return keyType;
    }

    public void setKeyType(int keyType) {
        this.keyType = keyType;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getKeyGroupId() {
        return keyGroupId;
    }

    public void setKeyGroupId(int keyGroupId) {
        this.keyGroupId = keyGroupId;
    }

    public int getOperMode() {
        return operMode;
    }

    public void setOperMode(int operMode) {
        this.operMode = operMode;
    }

    public int getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(int timestamp) {
        this.timestamp = timestamp;
    }

    public long getValidStart() {
        return validStart;
    }

    public void setValidStart(long validStart) {
        this.validStart = validStart;
    }

    public long getValidEnd() {
        return validEnd;
    }

    public void setValidEnd(long validEnd) {
        this.validEnd = validEnd;
    }

    public int getKeyId() {
        return keyId;
    }

    /**
     * Stored as given, with no range check.
     */
    public void setKeyId(int keyId) {
        this.keyId = keyId;
    }

    public int getTimeLimited() {
        return timeLimited;
    }

    public void setTimeLimited(int timeLimited) {
        // Stored as given; any nonzero value is kept as it is, not folded to 1.
        this.timeLimited = timeLimited;
    }

    public int getDayStart() {
        return dayStart;
    }

    public void setDayStart(int dayStart) {
        this.dayStart = dayStart;
    }

    public int getDayEnd() {
        return dayEnd;
    }

    public void setDayEnd(int dayEnd) {
        this.dayEnd = dayEnd;
    }

    public int getWeek() {
        return week;
    }

    public void setWeek(int week) {
        this.week = week;
    }

    public int getEnabled() {
        return enabled;
    }

    public void setEnabled(int enabled) {
        this.enabled = enabled;
    }

    /**
     * This class has no setter for encoding, so it is read-only here.
     */
    public int getEncoding() {
        return encoding;
    }
}
