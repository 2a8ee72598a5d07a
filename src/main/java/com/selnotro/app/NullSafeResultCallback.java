/*
 * Answers "true" for any result without looking at it, and replies with an error only when the
 * command throws. The shared pending flag is cleared after either path, so only the first outcome
 * replies.
 */
package com.selnotro.app;

import app.result.CommandResult;

import callbacks.ResultCallback;

import io.flutter.plugin.common.MethodChannel;

import kotlin.jvm.internal.Ref.BooleanRef;

public final class NullSafeResultCallback implements ResultCallback {
    public final BooleanRef pending;
    public final MethodChannel.Result reply;

    public NullSafeResultCallback(BooleanRef pending, MethodChannel.Result reply) {
        this.pending = pending;
        this.reply = reply;
    }

    @Override
    public void onFailure(Throwable t) {
        if (this.pending.element) {
            this.reply.error("error", "error", null);
        }
        this.pending.element = false;
    }

    @Override
    public void onResult(CommandResult response) {
        // If the first success call throws a NullPointerException, the catch repeats the same call
        // behind the same flag check.
        try {
            if (this.pending.element) {
                this.reply.success("true");
            }
        } catch (NullPointerException e) {
            if (this.pending.element) {
                this.reply.success("true");
            }
        }
        this.pending.element = false;
    }

}
