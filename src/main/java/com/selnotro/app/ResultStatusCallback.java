package com.selnotro.app;

import responses.CommandResult;

import callbacks.ResultCallback;

import channels.ArgMap;

import runtime.BoolRef;
import runtime.Checks;

/**
 * Sends "true" for code 1, and otherwise an error whose message is "false".
 */
public final class ResultStatusCallback implements ResultCallback {
    public final BoolRef active;
    public final ArgMap.MethodResult result;

    public ResultStatusCallback(BoolRef active, ArgMap.MethodResult result) {
        this.active = active;
        this.result = result;
    }

    @Override
    public void onResult(CommandResult response) {
        Checks.checkNotNullParameter(response, "response");
        if (this.active.value) {
            // Only code 1 is success; every other code is treated alike.
            if (response.getCode() == 1) {
                result.success("true");
            } else {
                result.error("ERROR", "false", null);
            }
        }

        // Cleared even when nothing was sent, so only the first result counts.
        active.value = false;
    }

    @Override
    public void onFailure(Throwable t) {
        Checks.checkNotNullParameter(t, "t");
        if (active.value) {
            // A failure replies the same way as a non-1 code.
            result.error("ERROR", "false", null);
        }

        active.value = false;
    }
}
