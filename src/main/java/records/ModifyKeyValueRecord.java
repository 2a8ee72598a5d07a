/*
 * Stores a log entry in which a key's value was replaced: the operating group, the new key type,
 * length and value, the allowed uses, the key number and the group it now sits in. Only keyLen and
 * keyType have getters; the other fields are read directly.
 */
package records;

public class ModifyKeyValueRecord extends LockRecord {
    /** 操作密钥编号 */
    public  int operKeyGroupId;
    /** 密钥类型 */
    public  int keyType;
    /** 密钥长度 */
    public  int keyLen;
    /** 密钥值，为字符串 */
    public  String key;
    /** 有效次数 */
    public  int vaildNumber;
    /** 操作的钥匙编号 */
    public  int modifyLockKeyId;
    /** 修改后的钥匙所在的组编号 */
    public  int modifyKeyGroupId;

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

    public void setKeyType(int keyType) {
        this.keyType = keyType;
    }

    public void setModifyKeyGroupId(int modifyKeyGroupId) {
        this.modifyKeyGroupId = modifyKeyGroupId;
    }

    public void setModifyLockKeyId(int modifyLockKeyId) {
        this.modifyLockKeyId = modifyLockKeyId;
    }

    public void setOperKeyGroupId(int operKeyGroupId) {
        this.operKeyGroupId = operKeyGroupId;
    }

    public void setVaildNumber(int vaildNumber) {
        this.vaildNumber = vaildNumber;
    }

    @Override
    public String toString() {
        // Prints the fields in declaration order, then LockRecord's shared fields.
        return "HXRecord2ModifyKeyValueModel = {" +
                "operKeyGroupId = " + operKeyGroupId +
                ", keyType = " + keyType +
                ", keyLen = " + keyLen +
                ", key = " + key +
                ", vaildNumber = " + vaildNumber +
                ", modifyLockKeyId = " + modifyLockKeyId +
                ", modifyKeyGroupId = " + modifyKeyGroupId +
                ", " + super.toString() +
                '}';
    }
}
