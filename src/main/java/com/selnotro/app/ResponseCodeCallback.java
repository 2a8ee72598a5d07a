package com.selnotro.app;

import responses.CommandResult;

import callbacks.ResultCallback;

import logging.Logger;

import channels.ArgMap;

import runtime.BoolRef;
import runtime.Checks;

/**
 * Replies with the raw response code, whatever its value.
 */
public final class ResponseCodeCallback implements ResultCallback {
    public final BoolRef active;
    public final ArgMap.MethodResult result;

    public ResponseCodeCallback(BoolRef active, ArgMap.MethodResult result) {
        this.active = active;
        this.result = result;
    }

    @Override
    public void onResult(CommandResult response) {
        Checks.checkNotNull(response);
        int code = response.getCode();
        Logger.log("RESPONSE", "RESPONSE = " + response + "\n RESPONSE CODE = " + code);
        if (active.value) {
            // Any code counts as success here; the caller must interpret it.
            result.success(response.getCode());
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
