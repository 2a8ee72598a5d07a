/*
 * Holds a log entry in which a key's validity was changed: the operating group, the change mode,
 * the key number and its group, an authorisation mode, a start and end of validity, a weekly
 * pattern, a daily time window and a count of allowed uses. It only stores and prints values;
 * nothing here checks that start comes before end or that any value is in range.
 */
package records;

public class ModifyKeyTimeRecord extends LockRecord {
    /** 操作密钥编号 */
    public int operKeyGroupId;
    /** 密钥更改方式 */
    public int changeMode;
    /** 操作的密钥编号 */
    public int lockKeyId;
    /** 操作密钥所在的组编号 */
    public int keyGroupId;
    /** 授权模式 */
    public int authMode;
    /** 有效期开始时间 */
    public long validStartTime;
    /** 有效期结束时间  */
    public long validEndTime;
    /** 周循环模式 */
    public int weeks;
    /** 一日内开始时间 */
    public int dayStartTimes;
    /** 一日内结束时间 */
    public int dayEndTimes;
    /** 有效次数 */
    public int vaildNumber;

    public void setAuthMode(int authMode) {
        this.authMode = authMode;
    }

    public void setChangeMode(int changeMode) {
        this.changeMode = changeMode;
    }

    public void setDayEndTimes(int dayEndTimes) {
        this.dayEndTimes = dayEndTimes;
    }

    public void setDayStartTimes(int dayStartTimes) {
        this.dayStartTimes = dayStartTimes;
    }

    public void setKeyGroupId(int keyGroupId) {
        this.keyGroupId = keyGroupId;
    }

    public void setLockKeyId(int lockKeyId) {
        this.lockKeyId = lockKeyId;
    }

    public void setOperKeyGroupId(int operKeyGroupId) {
        this.operKeyGroupId = operKeyGroupId;
    }

    public void setVaildNumber(int vaildNumber) {
        this.vaildNumber = vaildNumber;
    }

    public void setValidEndTime(long validEndTime) {
        this.validEndTime = validEndTime;
    }

    public void setValidStartTime(long validStartTime) {
        this.validStartTime = validStartTime;
    }

    public void setWeeks(int weeks) {
        this.weeks = weeks;
    }

    @Override
    public String toString() {
        // Prints every field in declaration order, then LockRecord's shared fields.
        return "HXRecord2ModifyKeyTimeModel = {" +
                "operKeyGroupId = " + operKeyGroupId +
                ", changeMode = " + changeMode +
                ", lockKeyId = " + lockKeyId +
                ", keyGroupId = " + keyGroupId +
                ", authMode = " + authMode +
                ", validStartTime = " + validStartTime +
                ", validEndTime = " + validEndTime +
                ", weeks = " + weeks +
                ", dayStartTimes = " + dayStartTimes +
                ", dayEndTimes = " + dayEndTimes +
                ", vaildNumber = " + vaildNumber +
                ", " + super.toString() +
                '}';
    }
}
