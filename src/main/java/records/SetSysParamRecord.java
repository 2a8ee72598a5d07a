/*
 * Captures a log entry in which lock settings were changed: the operating group plus open mode,
 * normally-open mode, volume switch and level, three alarm switches, an anti-lock switch and a
 * language. Each setting is one int with no range check; every field has a setter, but only
 * normallyOpenMode and operKeyGroupId have getters.
 */
package records;

public class SetSysParamRecord extends LockRecord {
    /** 操作密钥编号 */
    public int operKeyGroupId;
    /** 开锁模式 */
    public int openMode;
    /** 常开方式 */
    public int normallyOpenMode;
    /** 开启音量 */
    public int volumeEnable;
    /** 系统音量 */
    public int systemVolume;
    /** 开启撬锁报警 */
    public int shackleAlarmEnable;
    /** 开启锁芯报警 */
    public int lockCylinderAlarmEnable;
    /** 开启反锁 */
    public int antiLockEnable;
    /** 开启开盖报警 */
    public int lockCoverAlarmEnable;
    /** 系统语言 */
    public int systemLanguage;

    public int getNormallyOpenMode() {
        return normallyOpenMode;
    }

    public int getOperKeyGroupId() {
        return operKeyGroupId;
    }

    public void setAntiLockEnable(int antiLockEnable) {
        this.antiLockEnable = antiLockEnable;
    }

    public void setLockCoverAlarmEnable(int lockCoverAlarmEnable) {
        this.lockCoverAlarmEnable = lockCoverAlarmEnable;
    }

    public void setLockCylinderAlarmEnable(int lockCylinderAlarmEnable) {
        this.lockCylinderAlarmEnable = lockCylinderAlarmEnable;
    }

    public void setNormallyOpenMode(int normallyOpenMode) {
        this.normallyOpenMode = normallyOpenMode;
    }

    public void setOpenMode(int openMode) {
        this.openMode = openMode;
    }

    public void setOperKeyGroupId(int operKeyGroupId) {
        this.operKeyGroupId = operKeyGroupId;
    }

    public void setShackleAlarmEnable(int shackleAlarmEnable) {
        this.shackleAlarmEnable = shackleAlarmEnable;
    }

    public void setSystemLanguage(int systemLanguage) {
        this.systemLanguage = systemLanguage;
    }

    public void setSystemVolume(int systemVolume) {
        this.systemVolume = systemVolume;
    }

    public void setVolumeEnable(int volumeEnable) {
        this.volumeEnable = volumeEnable;
    }

    @Override
    public String toString() {
        // The label reads HXRecord2SetSysPramModel, spelled apart from the class name, so any text
        // search over these logs must use that spelling.
        return "HXRecord2SetSysPramModel = {" +
                "operKeyGroupId = " + operKeyGroupId +
                ", openMode = " + openMode +
                ", normallyOpenMode = " + normallyOpenMode +
                ", volumeEnable = " + volumeEnable +
                ", systemVolume = " + systemVolume +
                ", shackleAlarmEnable = " + shackleAlarmEnable +
                ", lockCylinderAlarmEnable = " + lockCylinderAlarmEnable +
                ", antiLockEnable = " + antiLockEnable +
                ", lockCoverAlarmEnable = " + lockCoverAlarmEnable +
                ", systemLanguage = " + systemLanguage +
                ", " + super.toString() +
                '}';
    }
}
