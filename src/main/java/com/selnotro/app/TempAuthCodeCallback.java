/*
 * Fetches the lock's temporary authorized-user code for Flutter. On response code 1 it reads the
 * code from the AuthData payload and replies it; on any other code or a failure it replies an
 * error. The shared active flag lets only the first event reply.
 */
package com.selnotro.app;

import app.result.CommandResult;

import models.AuthData;

import callbacks.ResultCallback;

import io.flutter.plugin.common.MethodChannel;

import kotlin.jvm.internal.Ref.BooleanRef;
import kotlin.jvm.internal.Intrinsics;

import logging.Logger;

public final class TempAuthCodeCallback implements ResultCallback {
    public final BooleanRef active;
    public final MethodChannel.Result result;

    public TempAuthCodeCallback(BooleanRef active, MethodChannel.Result result) {
        this.active = active;
        this.result = result;
    }

    @Override
    public void onResult(CommandResult response) {
        Intrinsics.checkNotNull(response);
        Logger.log("RESPONSE", "RESPONSE = " + response + "\n RESPONSE CODE = " + response.getCode());
        if (response.getCode() == 1) {
            Object data = response.getData();
            Intrinsics.checkNotNull(data);
            String tempAuthCode = ((AuthData) data).getAuthorizedTempUser();
            Intrinsics.checkNotNullExpressionValue(tempAuthCode, "getAuthorizedTempUser(...)");
            // Only the arrival of the code is logged, not the code itself, in the same way
            // DeviceConnectCallback logs auth data.
            Logger.log("Temp Auth Code", "TEMP_AUTH_CODE received");
            if (this.active.element) {
                result.success(tempAuthCode);
            }
        } else if (this.active.element) {
            result.error("error", "error", null);
        }

        // Cleared on every path, so a later response for the same call is read and logged but not
        // replied.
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
