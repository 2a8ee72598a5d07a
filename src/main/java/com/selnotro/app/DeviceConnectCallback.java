/*
 * Handles the lock's answer to a connect request started by ScanResultCallback. On code 1 it
 * stores the scanned device as Gson JSON, along with auth values from the AuthData payload, in the
 * PrefsStore opened for the device's MAC. It then builds a LockRequest carrying the keys, prepares
 * a seven-entry pairing map for Flutter, and sends a command whose outcome AddDeviceResultCallback
 * reports. Any other code, or a failure, answers the Flutter call with an error here, so the
 * pending result is answered either by this class or by AddDeviceResultCallback.
 */
package com.selnotro.app;

import app.result.CommandResult;

import app.request.Command;
import app.request.LockRequest;

import models.AuthData;

import callbacks.ResultCallback;

import com.google.gson.Gson;

import kotlin.Pair;
import kotlin.TuplesKt;

import kotlin.collections.MapsKt;

import io.flutter.plugin.common.MethodChannel;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref.ObjectRef;

import app.device.DeviceRequest;

import logging.Logger;

import services.DeviceManager;
import services.PrefsStore;

public final class DeviceConnectCallback implements ResultCallback {
    public final DeviceRequest device;
    /**
     * Holds the shared Gson instance used to serialize the device before it is stored.
     */
    public final ObjectRef gsonRef;
    public final DeviceManager deviceService;
    public final MainActivity activity;
    public final MethodChannel.Result result;

    public DeviceConnectCallback(DeviceRequest device, ObjectRef gsonRef, DeviceManager deviceService, MainActivity activity, MethodChannel.Result result) {
        this.device = device;
        this.gsonRef = gsonRef;
        this.deviceService = deviceService;
        this.activity = activity;
        this.result = result;
    }

    @Override
    public void onResult(CommandResult response) {
        Intrinsics.checkNotNullParameter(response, "response");
        // Code 1 marks a successful connect; any other code is logged and fails the call.
        if (response.getCode() == 1) {
            String mac = device.getMac();
            Intrinsics.checkNotNullExpressionValue(mac, "getMac(...)");
            // Each read below casts the payload to AuthData. A null payload stops here, because
            // the Kotlin null check throws.
            Object data = response.getData();
            Intrinsics.checkNotNull(data);
            // The auth data carries keys and codes, so only its arrival is logged
            Logger.log("DEVICE RESPONSE-------------", "auth data received");
            data = response.getData();
            Intrinsics.checkNotNull(data);
            Logger.log("DEVICE Firmware-------------", ((AuthData) data).getSoftWareVer());
            // Five entries are written under the device MAC: the device JSON, authCode, the
            // authorized-user code as genAuthCode, dnaKey, and a fixed key group id of 1000.
            PrefsStore.open(mac).put("device", ((Gson) gsonRef.element).toJson(device));
            PrefsStore prefs = PrefsStore.open(mac);
            data = response.getData();
            Intrinsics.checkNotNull(data);
            prefs.put("authCode", ((AuthData) data).getAuthCode());
            prefs = PrefsStore.open(mac);
            data = response.getData();
            Intrinsics.checkNotNull(data);
            prefs.put("genAuthCode", ((AuthData) data).getAuthorizedUser());
            prefs = PrefsStore.open(mac);
            data = response.getData();
            Intrinsics.checkNotNull(data);
            prefs.put("dnaKey", ((AuthData) data).getDnaKey());
            // The same 1000 is set on the LockRequest below, so the stored group id matches the
            // one sent to the lock.
            PrefsStore.open(mac).putInt("keyGroupId", 1000);
            // Filled only after the request is built, because three of the seven entries
            // (adminAuthCode, aes, bleProtocolVersion) are read back from it.
            Pair[] pairs = new Pair[7];

            // The request carries the admin code, auth code, DNA key and AES key from the payload
            // plus the fixed group id. It is then wrapped in a Command for the device service.
            LockRequest request = new LockRequest.Builder().device(this.device).build();
            data = response.getData();
            Intrinsics.checkNotNull(data);
            request.setAdminAuthCode(((AuthData) data).getAdminAuthCode());
            data = response.getData();
            Intrinsics.checkNotNull(data);
            request.setAuthCode(((AuthData) data).getAuthCode());
            data = response.getData();
            Intrinsics.checkNotNull(data);
            request.setDnaKey(((AuthData) data).getDnaKey());
            data = response.getData();
            Intrinsics.checkNotNull(data);
            request.setAesKey(((AuthData) data).getAesKey());
            request.setKeyGroupId(1000);
            request.setDeviceRequest(device);

            data = response.getData();
            Intrinsics.checkNotNull(data);
            String generalAuthCode = ((AuthData) data).getAuthorizedUser();
            Intrinsics.checkNotNullExpressionValue(generalAuthCode, "getAuthorizedUser(...)");
            data = response.getData();
            Intrinsics.checkNotNull(data);
            String tempAuthCode = ((AuthData) data).getAuthorizedTempUser();
            Intrinsics.checkNotNullExpressionValue(tempAuthCode, "getAuthorizedTempUser(...)");
            ObjectRef pairingMapRef = new ObjectRef();
            pairs[0] = TuplesKt.to("adminAuthCode", request.getAdminAuthCode());
            pairs[1] = TuplesKt.to("aes", request.getAesKey());
            pairs[2] = TuplesKt.to("bleProtocolVersion", String.valueOf(request.getBleProtocolVersion()));
            pairs[3] = TuplesKt.to("lockMac", device.getMac());
            pairs[4] = TuplesKt.to("description", "Smart Lock");
            pairs[5] = TuplesKt.to("generalAuthCode", generalAuthCode);
            pairs[6] = TuplesKt.to("tempAuthCode", tempAuthCode);
            // The map is wrapped in an ObjectRef so that AddDeviceResultCallback can return it
            // once the command succeeds.
            pairingMapRef.element = MapsKt.mapOf(pairs);
            Command command = new Command();
            command.setLockRequest(request);
            // No reply is sent here on success. The Flutter result is handed on and answered when
            // this command completes.
            deviceService.sendCommand(command, true, new AddDeviceResultCallback(activity, response, result, pairingMapRef));
        } else {
            // The Flutter error carries fixed text; the response code is not included in it.
            Logger.log("KOTLIN_addDevice", "ERROR ADDING DEVICE");
            this.result.error("FAIL", "FAILED TO CONNECT TO LOCK", null);
        }

    }

    @Override
    public void onFailure(Throwable t) {
        Intrinsics.checkNotNullParameter(t, "t");
        // A failure before any response replies the throwable's message, which may be null.
        this.result.error("FAIL", t.getMessage(), null);
    }
}
