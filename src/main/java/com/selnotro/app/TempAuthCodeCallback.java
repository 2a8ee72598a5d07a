package com.selnotro.app;

import responses.CommandResult;

import models.AuthData;

import callbacks.ResultCallback;

import channels.ArgMap;

import runtime.BoolRef;
import runtime.Checks;

import logging.Logger;

/**
 * Returns the temporary user auth code on code 1.
 */
public final class TempAuthCodeCallback implements ResultCallback {
    public final BoolRef active;
    public final ArgMap.MethodResult result;

    public TempAuthCodeCallback(BoolRef active, ArgMap.MethodResult result) {
        this.active = active;
        this.result = result;
    }

    @Override
    public void onResult(CommandResult response) {
        Checks.checkNotNull(response);
        int code = response.getCode();
        Logger.log("RESPONSE", "RESPONSE = " + response + "\n RESPONSE CODE = " + code);
        // Any code other than 1 gives a generic error without the code.
        if (response.getCode() == 1) {
            Object data = response.getData();
            Checks.checkNotNull(data);
            String tempAuthCode = ((AuthData) data).getAuthorizedTempUser();
            // A null code throws here instead of being sent.
            Checks.checkNotNullExpressionValue(tempAuthCode, "getAuthorizedTempUser(...)");
            // The code itself is never logged, only its arrival.
            Logger.log("Temp Auth Code", "TEMP_AUTH_CODE received");
            if (this.active.value) {
                result.success(tempAuthCode);
            }
        } else if (this.active.value) {
            result.error("error", "error", null);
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
