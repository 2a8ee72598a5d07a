package com.selnotro.app;

import responses.CommandResult;

import callbacks.ResultCallback;

import logging.Logger;

import channels.ArgMap;

import runtime.BoolRef;
import runtime.Checks;

/**
 * Replies once per shared flag: the first result or failure answers and clears it, and later calls
 * stay silent.
 */
public final class ToggleResponseCallback implements ResultCallback {
    public final BoolRef active;
    public final ArgMap.MethodResult result;

    public ToggleResponseCallback(BoolRef active, ArgMap.MethodResult result) {
        this.active = active;
        this.result = result;
    }

    @Override
    public void onResult(CommandResult response) {
        Checks.checkNotNullParameter(response, "response");
        Logger.log("RESPONSE", String.valueOf((String) response.getData()));
        if (response.isSuccess()) {
            if (active.value) {
                result.success("true");
            }
        } else if (active.value) {
            result.error("error", "Something went wrong", null);
        }

        // Cleared on every path so a later response cannot answer a second time.
        active.value = false;
    }

    @Override
    public void onFailure(Throwable error) {
        Logger.log("RESPONSE", String.valueOf(error));
        if (active.value) {
            // A failure also answers only while the flag is still set.
            result.error("error", "error", null);
        }

        active.value = false;
    }
}
