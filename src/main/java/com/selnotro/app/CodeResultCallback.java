/*
 * Turns a lock command's response into a one-shot Flutter reply. Code 1 replies the string "true",
 * and any other code or a failure replies an error. The shared active flag is then cleared, so
 * later events on the same flag reply nothing.
 */
package com.selnotro.app;

import app.result.CommandResult;

import callbacks.ResultCallback;

import io.flutter.plugin.common.MethodChannel;

import kotlin.jvm.internal.Ref.BooleanRef;
import kotlin.jvm.internal.Intrinsics;

public final class CodeResultCallback implements ResultCallback {
    public final BooleanRef active;
    public final MethodChannel.Result result;

    public CodeResultCallback(BooleanRef active, MethodChannel.Result result) {
        this.active = active;
        this.result = result;
    }

    @Override
    public void onResult(CommandResult response) {
        if (this.active.element) {
            Intrinsics.checkNotNull(response);
            if (response.getCode() == 1) {
                result.success("true");
            } else {
                result.error("error", "error", null);
            }
        }

        // Cleared even when no reply was sent, so any later response or failure is ignored.
        active.element = false;
    }

    @Override
    public void onFailure(Throwable e) {
        if (active.element) {
            result.error("error", "error", null);
        }

        active.element = false;
    }
}
