/*
 * Holds a key-deletion entry from the lock log, extending LockRecord with the operating group,
 * delete mode, key number, type, length, value and a key group number. Setters fill every field;
 * getters exist only for keyType, lockKeyId and operKeyGroupId.
 */
package records;

public class DeleteKeyRecord extends LockRecord {
    /**
     * 操作密钥组编号 */
    public int operKeyGroupId;
    /** 删除的模式 */
    public int deleteMode;
    /** 操作的钥匙编号 */
    public int lockKeyId;
    /** 钥匙类型 */
    public int keyType;
    /** 钥匙长度 */
    public int keyLen;
    /** 钥匙 */
    public String key;

    /** 密钥组编号 */
    public int keyGroupId;

    public int getKeyType() {
        return keyType;
    }

    public int getLockKeyId() {
        return lockKeyId;
    }

    public int getOperKeyGroupId() {
        return operKeyGroupId;
    }

    public void setDeleteMode(int deleteMode) {
        this.deleteMode = deleteMode;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setKeyGroupId(int keyGroupId) {
        this.keyGroupId = keyGroupId;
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
        // Lists the fields in declaration order, then LockRecord's text; the closing char literal
        // prints the same brace as a string would.
        return "HXRecord2DeleteKeyModel = {" +
                "operKeyGroupId = " + operKeyGroupId +
                ", deleteMode = " + deleteMode +
                ", lockKeyId = " + lockKeyId +
                ", keyType = " + keyType +
                ", keyLen = " + keyLen +
                ", key = " + key +
                ", keyGroupId = " + keyGroupId +
                ", " + super.toString() +
                '}';
    }
}
