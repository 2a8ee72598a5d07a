/*
 * Turns a command's success flag into a Flutter reply: success replies "true", and anything else
 * replies an error. A failure replies an error with the throwable's text. The shared active flag
 * lets only the first event reply and is cleared afterwards.
 */
package com.selnotro.app;

import app.result.CommandResult;

import callbacks.ResultCallback;

import io.flutter.plugin.common.MethodChannel;

import kotlin.jvm.internal.Ref.BooleanRef;
import kotlin.jvm.internal.Intrinsics;

import logging.Logger;

public final class StatusCallback implements ResultCallback {
    public final BooleanRef active;
    public final MethodChannel.Result result;

    public StatusCallback(BooleanRef active, MethodChannel.Result result) {
        this.active = active;
        this.result = result;
    }

    @Override
    public void onResult(CommandResult response) {
        Intrinsics.checkNotNull(response);
        // The data is logged before the success check, so both outcomes are logged.
        Logger.log("RESPONSE", String.valueOf(response.getData()));
        if (response.isSuccess()) {
            if (active.element) {
                result.success("true");
            }
        } else if (active.element) {
            result.error("error", "Something went wrong", null);
        }

        active.element = false;
    }

    @Override
    public void onFailure(Throwable e) {
        if (active.element) {
            result.error("error", "error " + e, null);
        }

        active.element = false;
    }
}
