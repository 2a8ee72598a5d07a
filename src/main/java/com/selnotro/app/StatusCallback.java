package com.selnotro.app;

import responses.CommandResult;

import callbacks.ResultCallback;

import channels.ArgMap;

import runtime.BoolRef;
import runtime.Checks;

import logging.Logger;

/**
 * Sends "true" when isSuccess holds, and an error otherwise.
 */
public final class StatusCallback implements ResultCallback {
    public final BoolRef active;
    public final ArgMap.MethodResult result;

    public StatusCallback(BoolRef active, ArgMap.MethodResult result) {
        this.active = active;
        this.result = result;
    }

    @Override
    public void onResult(CommandResult response) {
        Checks.checkNotNull(response);
        // Unlike the toggle callbacks, the data is not cast to String, so any type is logged.
        Logger.log("RESPONSE", String.valueOf(response.getData()));
        if (response.isSuccess()) {
            if (active.value) {
                result.success("true");
            }
        } else if (active.value) {
            result.error("error", "Something went wrong", null);
        }

        // Cleared on every path so the caller is answered at most once.
        active.value = false;
    }

    @Override
    public void onFailure(Throwable e) {
        if (active.value) {
            // The throwable's text is appended to the error message.
            result.error("error", "error " + e, null);
        }

        active.value = false;
    }
}
