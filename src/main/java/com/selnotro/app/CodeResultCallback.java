package com.selnotro.app;

import responses.CommandResult;

import callbacks.ResultCallback;

import channels.ArgMap;

import runtime.BoolRef;
import runtime.Checks;

/**
 * Reports "true" for code 1 and an error otherwise, only while the shared flag is set.
 */
public final class CodeResultCallback implements ResultCallback {
    public final BoolRef active;
    public final ArgMap.MethodResult result;

    public CodeResultCallback(BoolRef active, ArgMap.MethodResult result) {
        this.active = active;
        this.result = result;
    }

    @Override
    public void onResult(CommandResult response) {
        if (this.active.value) {
            Checks.checkNotNull(response);
            if (response.getCode() == 1) {
                result.success("true");
            } else {
                result.error("error", "error", null);
            }
        }

        // Cleared even when nothing was sent, so only the first result counts.
        active.value = false;
    }

    @Override
    public void onFailure(Throwable e) {
        if (active.value) {
            // A failure sends the same error as a non-1 code.
            result.error("error", "error", null);
        }

        active.value = false;
    }
}
