/*
 * Carries one delete-key choice, and deleteMode decides which fields count. Mode 0 uses keyId and
 * keyType and ignores keyGroupId; mode 3 uses keyGroupId and ignores the other two. The setters
 * store values without checks.
 */
package app.request;

/**
 * Deletes keys (frame 24): deleteMode 0 one key by keyId and keyType, 3 a whole group by
 * keyGroupId.
 */
public class ChannelParams extends Command {
    private int deleteMode;
    private int keyId;
    private int keyType;
    private int keyGroupId;
    private String password;

    public int getDeleteMode() {
        return deleteMode;
    }

    public void setDeleteMode(int deleteMode) {
        this.deleteMode = deleteMode;
    }

    public int getKeyId() {
        return keyId;
    }

    public void setKeyId(int keyId) {
        this.keyId = keyId;
    }

    public int getKeyType() {
        return keyType;
    }

    public void setKeyType(int keyType) {
        this.keyType = keyType;
    }

    public int getKeyGroupId() {
        return keyGroupId;
    }

    public void setKeyGroupId(int keyGroupId) {
        this.keyGroupId = keyGroupId;
    }

    /**
     * password has only a getter in this class.
     */
    public String getPassword() {
        return password;
    }
}
