/*
 * A mutable holder for one key-validity change. The caller picks the key with operation, keyScope
 * and keyId, fills the time group that timeMode calls for, and the encoder reads every field back
 * through the getters. Any field left unset reads as 0.
 */
package app.request;

/**
 * Changes a key's validity (frame 26): timeMode 1 the absolute validStart and validEnd, 2 the
 * weekly window dayStart to dayEnd on the week's days.
 */
public class ScheduleParams extends Command {
    private int operation;
    private int keyScope;
    private int keyId;
    /**
     * startTime has a getter but no setter, so a new instance reads 0 for it, and the same holds
     * for cycles.
     */
    private int startTime;
    private int week;
    /**
     * validStart and validEnd are longs, so timestamps beyond the int range fit; the other times
     * here are ints.
     */
    private long validStart;
    private long validEnd;
    private int cycles;
    private int dayStart;
    private int dayEnd;
    /**
     * Set timeMode together with its matching group; the fields of the other group keep whatever
     * they hold, 0 if never set.
     */
    private int timeMode;

    public int getOperation() {
        return operation;
    }

    public void setOperation(int operation) {
        this.operation = operation;
    }

    public int getKeyScope() {
        return keyScope;
    }

    public void setKeyScope(int keyScope) {
        this.keyScope = keyScope;
    }

    public int getKeyId() {
        return keyId;
    }

    public void setKeyId(int keyId) {
        this.keyId = keyId;
    }

    public int getStartTime() {
        return startTime;
    }

    public int getWeek() {
        return week;
    }

    public void setWeek(int week) {
        this.week = week;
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

    public int getCycles() {
        return cycles;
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

    public int getTimeMode() {
        return timeMode;
    }

    public void setTimeMode(int timeMode) {
        this.timeMode = timeMode;
    }
}
