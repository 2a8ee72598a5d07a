/*
 * Maps a command response to a yes/no Flutter reply. Code 1 replies "true", and any other code or
 * a failure replies an ERROR whose message is "false". The shared active flag lets only the first
 * event reply and is cleared after each one.
 */
package com.selnotro.app;

import app.result.CommandResult;

import callbacks.ResultCallback;

import io.flutter.plugin.common.MethodChannel;

import kotlin.jvm.internal.Ref.BooleanRef;
import kotlin.jvm.internal.Intrinsics;

public final class ResultStatusCallback implements ResultCallback {
    public final BooleanRef active;
    public final MethodChannel.Result result;

    public ResultStatusCallback(BooleanRef active, MethodChannel.Result result) {
        this.active = active;
        this.result = result;
    }

    @Override
    public void onResult(CommandResult response) {
        // A null response throws here, before the active flag is cleared.
        Intrinsics.checkNotNullParameter(response, "response");
        if (this.active.element) {
            if (response.getCode() == 1) {
                result.success("true");
            } else {
                result.error("ERROR", "false", null);
            }
        }

        active.element = false;
    }

    @Override
    public void onFailure(Throwable t) {
        Intrinsics.checkNotNullParameter(t, "t");
        if (active.element) {
            result.error("ERROR", "false", null);
        }

        active.element = false;
    }
}
