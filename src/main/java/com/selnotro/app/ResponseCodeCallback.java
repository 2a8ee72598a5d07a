/*
 * Replies to a Flutter call with the raw response code, whatever its value. A failure replies an
 * error with the throwable's text as details. The shared active flag allows one reply and is
 * cleared after each event.
 */
package com.selnotro.app;

import app.result.CommandResult;

import callbacks.ResultCallback;

import logging.Logger;

import io.flutter.plugin.common.MethodChannel;

import kotlin.jvm.internal.Ref.BooleanRef;
import kotlin.jvm.internal.Intrinsics;

public final class ResponseCodeCallback implements ResultCallback {
    public final BooleanRef active;
    public final MethodChannel.Result result;

    public ResponseCodeCallback(BooleanRef active, MethodChannel.Result result) {
        this.active = active;
        this.result = result;
    }

    @Override
    public void onResult(CommandResult response) {
        Intrinsics.checkNotNull(response);
        Logger.log("RESPONSE", "RESPONSE = " + response + "\n RESPONSE CODE = " + response.getCode());
        if (active.element) {
            // The code is passed as a number, not as a string.
            result.success(response.getCode());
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
