/*
 * Reports one command outcome to Flutter, replying "true" on success and an error otherwise. For a
 * thrown failure it sends only the throwable's message, without the class name.
 */
package com.selnotro.app;

import app.result.CommandResult;

import callbacks.ResultCallback;

import io.flutter.plugin.common.MethodChannel;

import kotlin.jvm.internal.Ref.BooleanRef;

public final class ExceptionMessageCallback implements ResultCallback {
    public final BooleanRef pending;
    public final MethodChannel.Result reply;

    public ExceptionMessageCallback(BooleanRef pending, MethodChannel.Result reply) {
        this.pending = pending;
        this.reply = reply;
    }

    @Override
    public void onFailure(Throwable t) {
        if (this.pending.element) {
            // getMessage returns null for a throwable built without a message, and the error then
            // carries a null message.
            this.reply.error("error", t.getMessage(), null);
        }
        // Cleared even when no reply was sent, so the flag is false after any outcome.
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
