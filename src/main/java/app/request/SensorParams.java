/*
 * Holds the system-parameter settings that a sender reads through the getters. Only passageMode
 * and soundEnabled have setters, so on a new instance every other int reads 0 and password reads
 * null. Because 0 asks the lock to keep the current value, a field that is never touched leaves
 * that setting alone.
 */
package app.request;

/**
 * Sets the lock's system parameters (frame 17; type 2 sends the alarm settings as frame 28):
 * 1 turns a setting on, 2 off, 0 leaves it as it is.
 */
public class SensorParams extends Command {
    private int type;
    private int linkedOutput;
    private int passageMode;
    private int soundEnabled;
    private int current;
    private int asl5;
    private int asl6;
    private int asl7;
    private int asl8;
    private int asl9;
    private int envSensorId;
    private int adcSensorId;
    private int secondEnvSensorId;
    private int secondAdcSensorId;
    /**
     * password is the only reference field, so it is null rather than 0 until it is set.
     */
    private String password;
    /**
     * alarmEnabled through alarmLevel make up the alarm settings that go out when type is 2.
     */
    private int alarmEnabled;
    private int alarmOutput;
    private int alarmMode;
    private int alarmDelay;
    private int alarmDuration;
    private int alarmInterval;
    private int alarmCount;
    private int alarmSound;
    private int alarmLevel;

    public int getType() {
        return type;
    }

    public int getLinkedOutput() {
        return linkedOutput;
    }

    public int getPassageMode() {
        return passageMode;
    }

    /**
     * Follows the rule of 1 for on, 2 for off and 0 for unchanged; values outside 0 to 2 are
     * stored as given, with no check.
     */
    public void setPassageMode(int passageMode) {
        this.passageMode = passageMode;
    }

    public int getSoundEnabled() {
        return soundEnabled;
    }

    /**
     * Stored as given, with the same 0, 1, 2 meaning as passageMode.
     */
    public void setSoundEnabled(int soundEnabled) {
        this.soundEnabled = soundEnabled;
    }

    public int getCurrent() {
        return current;
    }

    public int getAsl5() {
        return asl5;
    }

    public int getAsl6() {
        return asl6;
    }

    public int getAsl7() {
        return asl7;
    }

    public int getAsl8() {
        return asl8;
    }

    public int getAsl9() {
        return asl9;
    }

    public int getEnvSensorId() {
        return envSensorId;
    }

    public int getAdcSensorId() {
        return adcSensorId;
    }

    public int getSecondEnvSensorId() {
        return secondEnvSensorId;
    }

    public int getSecondAdcSensorId() {
        return secondAdcSensorId;
    }

    public String getPassword() {
        return password;
    }

    public int getAlarmEnabled() {
        return alarmEnabled;
    }

    public int getAlarmOutput() {
        return alarmOutput;
    }

    public int getAlarmMode() {
        return alarmMode;
    }

    public int getAlarmDelay() {
        return alarmDelay;
    }

    public int getAlarmDuration() {
        return alarmDuration;
    }

    public int getAlarmInterval() {
        return alarmInterval;
    }

    public int getAlarmCount() {
        return alarmCount;
    }

    public int getAlarmSound() {
        return alarmSound;
    }

    public int getAlarmLevel() {
        return alarmLevel;
    }
}
