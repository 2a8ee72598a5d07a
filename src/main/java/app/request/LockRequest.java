/*
 * Holds the target and credentials of one lock request, filled either by the nested Builder or by
 * the setters after building. The Builder writes straight into a single LockRequest, so build
 * returns that same object each time, and later Builder calls still change it. device() sets the
 * MAC and the protocol version from the scanned device, so whichever of device(), lockMac() and
 * bleProtocolVersion() runs last decides those two values.
 */
package app.request;

import app.device.DeviceRequest;

/**
 * The lock a request goes to (its MAC without colons, lowercase; its protocol version; the scanned
 * device once known) and the codes pairing gave.
 */
public class LockRequest {
    private String lockMac;
    private String adminAuthCode;
    private String authCode;
    private String aesKey;
    private String dnaKey;
    private int keyGroupId;
    private int bleProtocolVersion;
    private DeviceRequest deviceRequest;

    /**
     * Returns whatever lockMac last held, from lockMac() or device(), or null if neither ran.
     */
    public String getMac() {
        return lockMac;
    }

    public String getAdminAuthCode() {
        return adminAuthCode;
    }

    public void setAdminAuthCode(String adminAuthCode) {
        this.adminAuthCode = adminAuthCode;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public String getAesKey() {
        return aesKey;
    }

    public void setAesKey(String aesKey) {
        this.aesKey = aesKey;
    }

    public void setDnaKey(String dnaKey) {
        this.dnaKey = dnaKey;
    }

    public void setKeyGroupId(int keyGroupId) {
        this.keyGroupId = keyGroupId;
    }

    public int getBleProtocolVersion() {
        return bleProtocolVersion;
    }

    public DeviceRequest getDeviceRequest() {
        return deviceRequest;
    }

    public void setDeviceRequest(DeviceRequest deviceRequest) {
        this.deviceRequest = deviceRequest;
    }

    public static class Builder {
        /**
         * One instance per Builder, which build hands out directly rather than as a copy.
         */
        private final LockRequest request = new LockRequest();

        public Builder adminAuthCode(String adminAuthCode) {
            request.adminAuthCode = adminAuthCode;
            return this;
        }

        public Builder aes(String aes) {
            request.aesKey = aes;
            return this;
        }

        public Builder keyGroupId(int keyGroupId) {
            request.keyGroupId = keyGroupId;
            return this;
        }

        public Builder bleProtocolVersion(int bleProtocolVersion) {
            request.bleProtocolVersion = bleProtocolVersion;
            return this;
        }

        public Builder lockMac(String lockMac) {
            request.lockMac = lockMac;
            return this;
        }

        /**
         * The scanned lock: its MAC, its protocol version and the device itself.
         */
        public Builder device(DeviceRequest device) {
            // device must not be null; its MAC and version replace any values set earlier through
            // lockMac or bleProtocolVersion.
            request.lockMac = device.getMac();
            request.bleProtocolVersion = device.getBleProtocolVersion();
            request.deviceRequest = device;
            return this;
        }

        public LockRequest build() {
            return request;
        }
    }
}
