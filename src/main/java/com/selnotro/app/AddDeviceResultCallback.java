/*
 * Finishes the add-device flow after the lock answers the command sent by DeviceConnectCallback.
 * It clears the callback registered on the DeviceManager instance, then answers the pending
 * Flutter MethodChannel call with either the pairing map built earlier or an error.
 */
package com.selnotro.app;

import app.result.CommandResult;

import callbacks.ResultCallback;

import io.flutter.plugin.common.MethodChannel;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref.ObjectRef;

import logging.Logger;

import services.DeviceManager;

public final class AddDeviceResultCallback implements ResultCallback {
    public final MainActivity activity;
    public final CommandResult response;
    public final MethodChannel.Result result;
    /**
     * Holds the pairing map built by DeviceConnectCallback before the command was sent. It is read
     * only on the success path.
     */
    public final ObjectRef pairingMapRef;

    public AddDeviceResultCallback(MainActivity activity, CommandResult response, MethodChannel.Result result, ObjectRef pairingMapRef) {
        this.activity = activity;
        this.response = response;
        this.result = result;
        this.pairingMapRef = pairingMapRef;
    }

    @Override
    public void onResult(CommandResult commandResult) {
        // Runs first on both the result and the failure path, so the manager's callback is cleared
        // whatever the outcome.
        DeviceManager.getInstance(this.activity.getApplicationContext()).setCallback(null);

        // Success is judged by the result of the add-device command itself
        if (commandResult != null && commandResult.isSuccess()) {
            Logger.log("ADDED", "DEVICE ADDED SUCCESSFULLY");
            this.result.success(this.pairingMapRef.element);
        } else {
            // A null result lands here too and gets the same error as a non-success result.
            this.result.error("FAIL", "FAILED TO CONNECT TO LOCK", null);
        }

    }


    @Override
    public void onFailure(Throwable t) {
        Intrinsics.checkNotNullParameter(t, "t");
        DeviceManager.getInstance(this.activity.getApplicationContext()).setCallback(null);
        this.result.error("FAIL", t.getMessage(), null);
    }
}
