package app.request;

/**
 * Enables or disables keys (frame 16): operation 1 one key by keyId and keyType, 2 every key of
 * keyType, 3 a whole group by keyGroupId; enable 0 enables, 1 disables.
 */
public class LevelParams extends Command {
    /**
     * Which keys the frame touches: 1 needs keyId and keyType, 2 only keyType, 3 only keyGroupId.
     */
    private int operation;
    private int keyType;
    private int keyId;
    private int keyGroupId;
    /**
     * The sense is inverted: 0 enables the keys and 1 disables them.
     */
    private int enable;

    public int getOperation() {
        return operation;
    }

    public void setOperation(int operation) {
        this.operation = operation;
    }

    public int getKeyType() {
        return keyType;
    }

    public void setKeyType(int keyType) {
        this.keyType = keyType;
    }

    public int getKeyId() {
        return keyId;
    }

    public void setKeyId(int keyId) {
        this.keyId = keyId;
    }

    public int getKeyGroupId() {
        return keyGroupId;
    }

    public void setKeyGroupId(int keyGroupId) {
        this.keyGroupId = keyGroupId;
    }

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }
}
