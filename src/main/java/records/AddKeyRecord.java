/*
 * Holds the fields of a lock log entry for a key being added, on top of the time, type, event flag
 * and power kept by LockRecord. Callers fill it through the setters; only keyType, lockKeyId and
 * operKeyGroupId have getters, though every field is public.
 */
package records;

public class AddKeyRecord extends LockRecord {
    /**
     * 操作密钥组编号 */
    public int operKeyGroupId;
    /** 添加的密钥组编号 */
    public int addedKeyGroupId;
    /** 操作的钥匙编号 */
    public int lockKeyId;
    /** 钥匙类型 */
    public int keyType;
    /** 钥匙长度 */
    public int keyLen;
    /** 钥匙 */
    public String key;

    public int getKeyType() {
        return keyType;
    }

    public int getLockKeyId() {
        return lockKeyId;
    }

    public int getOperKeyGroupId() {
        return operKeyGroupId;
    }

    public void setAddedKeyGroupId(int addedKeyGroupId) {
        this.addedKeyGroupId = addedKeyGroupId;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setKeyLen(int keyLen) {
        this.keyLen = keyLen;
    }

    public void setKeyType(int keyType) {
        this.keyType = keyType;
    }

    public void setLockKeyId(int lockKeyId) {
        this.lockKeyId = lockKeyId;
    }

    public void setOperKeyGroupId(int operKeyGroupId) {
        this.operKeyGroupId = operKeyGroupId;
    }

    @Override
    public String toString() {
        // Prints this entry's fields first and then LockRecord's text inside the same braces, so
        // the shared fields come last; key prints as "null" if it was never set.
        return "HXRecord2AddKeyModel = {" +
                "operKeyGroupId = " + operKeyGroupId +
                ", addedKeyGroupId = " + addedKeyGroupId +
                ", lockKeyId = " + lockKeyId +
                ", keyType = " + keyType +
                ", keyLen = " + keyLen +
                ", key = " + key +
                ", " + super.toString() +
                "}";
    }
}
