/*
 * Answers a Flutter call with the lock's firmware version. On response code 1 it reads the
 * software version from the AuthData payload and replies it as a string; otherwise it replies an
 * error. In every case it clears the shared active flag, so only the first outcome is delivered.
 */
package com.selnotro.app;

import app.result.CommandResult;

import models.AuthData;

import callbacks.ResultCallback;

import io.flutter.plugin.common.MethodChannel;

import kotlin.jvm.internal.Ref.BooleanRef;
import kotlin.jvm.internal.Intrinsics;

import logging.Logger;

public final class FirmwareVersionCallback implements ResultCallback {
    public final BooleanRef active;
    public final MethodChannel.Result result;

    public FirmwareVersionCallback(BooleanRef active, MethodChannel.Result result) {
        this.active = active;
        this.result = result;
    }

    @Override
    public void onResult(CommandResult response) {
        Intrinsics.checkNotNull(response);
        Logger.log("RESPONSE", "RESPONSE = " + response + "\n RESPONSE CODE = " + response.getCode());
        // The payload is read and logged even when the active flag is already false; only the
        // reply depends on the flag.
        if (response.getCode() == 1) {
            Object data = response.getData();
            Intrinsics.checkNotNull(data);
            String version = ((AuthData) data).getSoftWareVer();
            Intrinsics.checkNotNullExpressionValue(version, "getSoftWareVer(...)");
            Logger.log("FW VERSION", "FW_VERSION = " + version);
            if (this.active.element) {
                this.result.success(version);
            }
        } else if (this.active.element) {
            this.result.error("error", "error", null);
        }

        active.element = false;
    }

    @Override
    public void onFailure(Throwable e) {
        if (active.element) {
            result.error("error", "error", String.valueOf(e));
        }

        active.element = false;
    }
}
