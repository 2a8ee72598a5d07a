/*
 * Describes a log entry in which a key on the lock was changed: the operating group, the changed
 * key number and type, and the new key value as a string. It has no length field, unlike
 * AddKeyRecord and ModifyKeyValueRecord.
 */
package records;

public class ModifyKeyRecord extends LockRecord {
    /** 操作密钥编号 */
    public int operKeyGroupId;
    /** 修改被修改锁的密钥编号 */
    public int modifyLockKeyId;
    /** 修改锁密钥类型 */
    public int modifyLockKeyType;
    /** 密钥值，为字符串 */
    public String key;

    public int getModifyLockKeyId() {
        return modifyLockKeyId;
    }

    public int getModifyLockKeyType() {
        return modifyLockKeyType;
    }

    public int getOperKeyGroupId() {
        return operKeyGroupId;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setModifyLockKeyId(int modifyLockKeyId) {
        this.modifyLockKeyId = modifyLockKeyId;
    }

    public void setModifyLockKeyType(int modifyLockKeyType) {
        this.modifyLockKeyType = modifyLockKeyType;
    }

    public void setOperKeyGroupId(int operKeyGroupId) {
        this.operKeyGroupId = operKeyGroupId;
    }

    @Override
    public String toString() {
        // key is printed as it stands, so a null key shows as "null"; the shared LockRecord fields
        // follow.
        return "HXRecord2ModifyKeyModel = {" +
                "operKeyGroupId = " + operKeyGroupId +
                ", modifyLockKeyId = " + modifyLockKeyId +
                ", modifyLockKeyType = " + modifyLockKeyType +
                ", key = " + key +
                ", " + super.toString() +
                '}';
    }
}
