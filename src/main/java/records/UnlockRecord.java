/*
 * Holds an unlock entry from the lock log that can name two keys, each with its own operating
 * group, type, key number and remaining uses. Only the first key also keeps a length and a value.
 * Every field has a setter, but getters exist only for keyType1, lockKeyId1 and the two group
 * numbers.
 */
package records;

public class UnlockRecord extends LockRecord {
    /** 操作密钥编号 */
    public int operKeyGroupId1;
    /** 密钥类型 */
    public int keyType1;
    /** 操作的密钥编号 */
    public int lockKeyId1;
    /** 操作密钥编号 */
    public int operKeyGroupId2;
    /** 密钥类型 */
    public int keyType2;
    /** 操作的密钥编号 */
    public int lockKeyId2;
    /** 密钥长度 */
    public int keyLen1;
    /** 密钥值 */
    public String key1;
    /** 剩余次数 */
    public int key1RemainingTimes;
    /** 剩余次数 */
    public int key2RemainingTimes;

    public int getKeyType1() {
        return keyType1;
    }

    public int getLockKeyId1() {
        return lockKeyId1;
    }

    public int getOperKeyGroupId1() {
        return operKeyGroupId1;
    }

    public int getOperKeyGroupId2() {
        return operKeyGroupId2;
    }

    public void setKey1(String key1) {
        this.key1 = key1;
    }

    public void setKey1RemainingTimes(int key1RemainingTimes) {
        this.key1RemainingTimes = key1RemainingTimes;
    }

    public void setKey2RemainingTimes(int key2RemainingTimes) {
        this.key2RemainingTimes = key2RemainingTimes;
    }

    public void setKeyLen1(int keyLen1) {
        this.keyLen1 = keyLen1;
    }

    public void setKeyType1(int keyType1) {
        this.keyType1 = keyType1;
    }

    public void setKeyType2(int keyType2) {
        this.keyType2 = keyType2;
    }

    public void setLockKeyId1(int lockKeyId1) {
        this.lockKeyId1 = lockKeyId1;
    }

    public void setLockKeyId2(int lockKeyId2) {
        this.lockKeyId2 = lockKeyId2;
    }

    public void setOperKeyGroupId1(int operKeyGroupId1) {
        this.operKeyGroupId1 = operKeyGroupId1;
    }

    public void setOperKeyGroupId2(int operKeyGroupId2) {
        this.operKeyGroupId2 = operKeyGroupId2;
    }

    @Override
    public String toString() {
        // The label for key1RemainingTimes prints as Key1RemainingTimes with a capital K, unlike
        // the field name, so anything parsing this text must match that form.
        return "HXRecord2UnlockModel = {" +
                "operKeyGroupId1 = " + operKeyGroupId1 +
                ", keyType1 = " + keyType1 +
                ", lockKeyId1 = " + lockKeyId1 +
                ", operKeyGroupId2 = " + operKeyGroupId2 +
                ", keyType2 = " + keyType2 +
                ", lockKeyId2 = " + lockKeyId2 +
                ", keyLen1 = " + keyLen1 +
                ", key1 = " + key1 +
                ", Key1RemainingTimes = " + key1RemainingTimes +
                ", key2RemainingTimes = " + key2RemainingTimes +
                ", " + super.toString() +
                '}';
    }
}
