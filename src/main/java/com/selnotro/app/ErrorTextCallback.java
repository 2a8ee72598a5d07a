/*
 * Answers a Flutter call from one command outcome. Success replies "true", a failed result replies
 * with an error carrying a fixed message, and a thrown failure replies with an error carrying the
 * throwable's text.
 */
package com.selnotro.app;

import app.result.CommandResult;

import callbacks.ResultCallback;

import io.flutter.plugin.common.MethodChannel;

import kotlin.jvm.internal.Ref.BooleanRef;

public final class ErrorTextCallback implements ResultCallback {
    /**
     * Mutable holder shared with whoever built the callback. It is read before each reply and
     * cleared afterwards, so a later outcome finds it false and stays silent unless something sets
     * it again.
     */
    public final BooleanRef pending;
    public final MethodChannel.Result reply;

    public ErrorTextCallback(BooleanRef pending, MethodChannel.Result reply) {
        this.pending = pending;
        this.reply = reply;
    }

    @Override
    public void onFailure(Throwable t) {
        if (this.pending.element) {
            this.reply.error("error", "error " + t, null);
        }
        this.pending.element = false;
    }

    @Override
    public void onResult(CommandResult response) {
        if (response.isSuccess()) {
            if (this.pending.element) {
                this.reply.success("true");
            }
        } else if (this.pending.element) {
            this.reply.error("error", "Something went wrong", null);
        }
        this.pending.element = false;
    }

}
