/*
 * Carries an alarm entry from the lock log: a fault type and a key number added to the shared
 * LockRecord fields, filled through setters and shown by toString.
 */
package records;

public class AlarmRecord extends LockRecord {
    /** 报警类型 */
    public int faultType;
    /** 钥匙编号 */
    public int lockKeyId;

    public void setFaultType(int faultType) {
        this.faultType = faultType;
    }

    public void setLockKeyId(int lockKeyId) {
        this.lockKeyId = lockKeyId;
    }

    @Override
    public String toString() {
        return "HXRecord2AlarmModel = {" +
                "faultType = " + faultType +
                ", lockKeyId = " + lockKeyId +
                ", " + super.toString() +
                "}";
    }
}
