/*
 * Adds only the operating key group number to LockRecord for a lock-enable log entry; toString
 * prints it before the shared fields.
 */
package records;

public class LockEnableRecord extends LockRecord {
    /** 操作密钥编号 */
    public int operKeyGroupId;

    public void setOperKeyGroupId(int operKeyGroupId) {
        this.operKeyGroupId = operKeyGroupId;
    }

    @Override
    public String toString() {
        return "HXRecord2LockEnableModel = {" +
                "operKeyGroupId = " + operKeyGroupId +
                ", " + super.toString() +
                "}";
    }
}
