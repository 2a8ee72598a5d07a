package com.selnotro.app;

import responses.CommandResult;

import callbacks.ResultCallback;

import channels.ArgMap;

import runtime.Checks;
import runtime.ObjectRef;

import logging.Logger;

import services.DeviceService;

/**
 * Completes the add-device flow: reports the stored pairing map to the caller once the follow-up
 * command returns.
 */
public final class AddDeviceResultCallback implements ResultCallback {
    public final MainActivity activity;
    public final CommandResult response;
    public final ArgMap.MethodResult result;
    public final ObjectRef ref;

    public AddDeviceResultCallback(MainActivity activity, CommandResult response, ArgMap.MethodResult result, ObjectRef ref) {
        this.activity = activity;
        this.response = response;
        this.result = result;
        this.ref = ref;
    }

    @Override
    public void onResult(CommandResult commandResult) {
        DeviceService deviceService = DeviceService.getInstance(this.activity.getApplicationContext());
        // Clears the service callback first so no later device event reaches this finished flow.
        deviceService.setCallback(null);

        // Success is judged by the result of the add-device command itself
        if (commandResult != null && commandResult.isSuccess()) {
            Logger.log("ADDED", "DEVICE ADDED SUCCESSFULLY");
            // Replies with the map built by the connect step, not with the command result.
            this.result.success(this.ref.value);
        } else {
            this.result.error("FAIL", "FAILED TO CONNECT TO LOCK", (Object) null);
        }

    }


    @Override
    public void onFailure(Throwable t) {
        Checks.checkNotNullParameter(t, "t");
        t.getMessage();
    }
}
