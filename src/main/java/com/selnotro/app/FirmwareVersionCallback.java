package com.selnotro.app;

import responses.CommandResult;

import models.AuthData;

import callbacks.ResultCallback;

import channels.ArgMap;

import runtime.BoolRef;
import runtime.Checks;

import logging.Logger;

/**
 * Returns the lock's firmware version string on code 1.
 */
public final class FirmwareVersionCallback implements ResultCallback {
    public final BoolRef active;
    public final ArgMap.MethodResult result;

    public FirmwareVersionCallback(BoolRef active, ArgMap.MethodResult result) {
        this.active = active;
        this.result = result;
    }

    @Override
    public void onResult(CommandResult response) {
        Checks.checkNotNull(response);
        int code = response.getCode();
        Logger.log("RESPONSE", "RESPONSE = " + response + "\n RESPONSE CODE = " + code);
        // Only code 1 is success; any other code gives a generic error.
        if (response.getCode() == 1) {
            Object data = response.getData();
            Checks.checkNotNull(data);
            String version = ((AuthData) data).getSoftWareVer();
            // A null version throws here rather than being sent to the caller.
            Checks.checkNotNullExpressionValue(version, "getSoftWareVer(...)");
            Logger.log("FW VERSION", "FW_VERSION = " + version);
            if (this.active.value) {
                this.result.success(version);
            }
        } else if (this.active.value) {
            this.result.error("error", "error", null);
        }

        // Cleared on every path so the caller is answered at most once.
        active.value = false;
    }

    @Override
    public void onFailure(Throwable e) {
        if (active.value) {
            // The throwable's text goes in the error details argument.
            result.error("error", "error", String.valueOf(e));
        }

        active.value = false;
    }
}
