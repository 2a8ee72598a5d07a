/*
 * Records a lock log entry in which a key is enabled or disabled: the operating group, the mode,
 * the key number, key types and group that were changed, and the new enable state. Every field has
 * a getter and a setter, and toString nests LockRecord's text after these fields.
 */
package records;

public class KeyEnableRecord extends LockRecord {
    /** 操作密钥编号 */
    public int operKeyGroupId;
    /** 操作模式 */
    public int operMode;
    /** 被修改的键编号 */
    public int modifyLockKeyId;
    /** 修改的钥匙类型， */
    public int modifyKeyTypes;
    /** 修改的钥匙组编号 */
    public int modifyKeyGroupId;
    /** 使能状态 */
    public int enable;

    public int getEnable() {
        return enable;
    }

    public int getModifyKeyGroupId() {
        return modifyKeyGroupId;
    }

    public int getModifyKeyTypes() {
        return modifyKeyTypes;
    }

    public int getModifyLockKeyId() {
        return modifyLockKeyId;
    }

    public int getOperKeyGroupId() {
        return operKeyGroupId;
    }

    public int getOperMode() {
        return operMode;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public void setModifyKeyGroupId(int modifyKeyGroupId) {
        this.modifyKeyGroupId = modifyKeyGroupId;
    }

    public void setModifyKeyTypes(int modifyKeyTypes) {
        this.modifyKeyTypes = modifyKeyTypes;
    }

    public void setModifyLockKeyId(int modifyLockKeyId) {
        this.modifyLockKeyId = modifyLockKeyId;
    }

    public void setOperKeyGroupId(int operKeyGroupId) {
        this.operKeyGroupId = operKeyGroupId;
    }

    public void setOperMode(int operMode) {
        this.operMode = operMode;
    }

    @Override
    public String toString() {
        // Same layout as the other record classes: these fields first, then the shared recordTime,
        // recordType, eventFlag and power.
        return "HXRecord2KeyEnableModel = {" +
                "operKeyGroupId = " + operKeyGroupId +
                ", operMode = " + operMode +
                ", modifyLockKeyId = " + modifyLockKeyId +
                ", modifyKeyTypes = " + modifyKeyTypes +
                ", modifyKeyGroupId = " + modifyKeyGroupId +
                ", enable = " + enable +
                ", " + super.toString() +
                '}';
    }
}
