/*
 * Holds a log entry for an unlock attempt with a wrong key: the operating group, a status value,
 * and the type, length and value of the key tried. Getters exist only for keyLen and keyType;
 * toString prints all five fields followed by LockRecord's.
 */
package records;

public class WrongKeyUnlockRecord extends LockRecord {
    /** 操作密钥编号 */
    public int operKeyGroupId;
    /** 状态标识 */
    public int keyStatus;
    /** 密钥类型 */
    public int keyType;
    /** 密钥长度 */
    public int keyLen;
    /** 密钥值 */
    public String key;

    public int getKeyLen() {
        return keyLen;
    }

    public int getKeyType() {
        return keyType;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setKeyLen(int keyLen) {
        this.keyLen = keyLen;
    }

    public void setKeyStatus(int keyStatus) {
        this.keyStatus = keyStatus;
    }

    public void setKeyType(int keyType) {
        this.keyType = keyType;
    }

    public void setOperKeyGroupId(int operKeyGroupId) {
        this.operKeyGroupId = operKeyGroupId;
    }

    @Override
    public String toString() {
        return "HXRecord2WrongKeyUnlockModel = {" +
                "operKeyGroupId = " + operKeyGroupId +
                ", keyStatus = " + keyStatus +
                ", keyType = " + keyType +
                ", keyLen = " + keyLen +
                ", key = " + key +
                ", " + super.toString() +
                '}';
    }
}
