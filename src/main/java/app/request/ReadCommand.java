/*
 * Carries a PIN change for one key: callers set keyId and the old and new PIN through the setters,
 * and a sender reads them back through the getters.
 */
package app.request;

/**
 * Changes a key's PIN (frame 5): keyId, the old and the new PIN.
 */
public class ReadCommand extends Command {
    private int slot;
    private int keyId;
    /**
     * The PINs are held as strings, so leading zeros are kept.
     */
    private String oldPassword;
    private String newPassword;

    public int getSlot() {
        return slot;
    }

    public int getKeyId() {
        return keyId;
    }

    public void setKeyId(int keyId) {
        this.keyId = keyId;
    }

    public String getOldPassword() {
        return oldPassword;
    }

    public void setOldPassword(String oldPassword) {
        this.oldPassword = oldPassword;
    }

    public String getNewPassword() {
        return newPassword;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }
}
