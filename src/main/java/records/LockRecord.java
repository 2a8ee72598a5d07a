/*
 * Base for every lock log entry type in the records package, holding the record time, log type,
 * event flag and battery power that each subclass's toString appends after its own fields.
 */
package records;

/**
 * 锁记录
 */
public class LockRecord {
    /** 记录时间 */
    public long recordTime;
    /** 日志类型 */
    public int recordType;
    /** 事件标记 */
    public int eventFlag;
    /** 电池电量值 */
    public int power;

    public long getRecordTime() {
        return recordTime;
    }

    public int getRecordType() {
        return recordType;
    }
    public void setEventFlag(int eventFlag) {
        this.eventFlag = eventFlag;
    }

    public void setPower(int power) {
        this.power = power;
    }

    public void setRecordTime(long recordTime) {
        this.recordTime = recordTime;
    }

    public void setRecordType(int recordType) {
        this.recordType = recordType;
    }

    @Override
    public String toString() {
        // Returns a bare field list with no braces or class name, so subclasses can splice it
        // inside their own braces.
        return "recordTime = " +recordTime +
                ", (LogType)recordType = " + recordType +
                ", eventFlag = " + eventFlag +
                ", power = " + power
                ;
    }
}
