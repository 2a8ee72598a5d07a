/*
 * A plain holder for the codes a lock hands over at pairing and on the DNA read, each kept as a
 * String with a paired getter and setter. One read may fill only some of the fields; the rest stay
 * null until they are set, so a caller has to check a code before passing it on.
 */
package models;

/**
 * The lock's codes, as pairing (198) and the DNA read (12) return them.
 */
public class AuthData {
    private String authCode;
    private String adminAuthCode;
    /**
     * LockRequest has setters with the same names for aesKey, adminAuthCode and dnaKey, so these
     * values can be passed over one for one.
     */
    private String aesKey;
    private String dnaKey;
    private String authorizedUser;
    private String authorizedTempUser;
    /**
     * softWareVer is stored as text, exactly as it was read.
     */
    private String softWareVer;

    public String getAuthCode() {
        return authCode;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public String getAdminAuthCode() {
        return adminAuthCode;
    }

    public void setAdminAuthCode(String adminAuthCode) {
        this.adminAuthCode = adminAuthCode;
    }

    public String getAesKey() {
        return aesKey;
    }

    public void setAesKey(String aesKey) {
        this.aesKey = aesKey;
    }

    public String getDnaKey() {
        return dnaKey;
    }

    public void setDnaKey(String dnaKey) {
        this.dnaKey = dnaKey;
    }

    public String getAuthorizedUser() {
        return authorizedUser;
    }

    public void setAuthorizedUser(String authorizedUser) {
        this.authorizedUser = authorizedUser;
    }

    public String getAuthorizedTempUser() {
        return authorizedTempUser;
    }

    public void setAuthorizedTempUser(String authorizedTempUser) {
        this.authorizedTempUser = authorizedTempUser;
    }

    public String getSoftWareVer() {
        return softWareVer;
    }

    public void setSoftWareVer(String softWareVer) {
        this.softWareVer = softWareVer;
    }
}
