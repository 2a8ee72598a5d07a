/*
 * Turns one command outcome into a single Flutter answer: a successful result replies with the
 * string "true", while an unsuccessful result or a thrown failure replies with an error. Both
 * paths check the shared pending flag before replying and clear it afterwards, so once an answer
 * has gone out, later outcomes send nothing.
 */
package com.selnotro.app;

import app.result.CommandResult;

import callbacks.ResultCallback;

import io.flutter.plugin.common.MethodChannel;

import kotlin.jvm.internal.Ref.BooleanRef;

public final class ErrorDetailCallback implements ResultCallback {
    public final BooleanRef pending;
    public final MethodChannel.Result reply;

    public ErrorDetailCallback(BooleanRef pending, MethodChannel.Result reply) {
        this.pending = pending;
        this.reply = reply;
    }

    @Override
    public void onFailure(Throwable t) {
        if (this.pending.element) {
            // String concatenation uses Throwable.toString, so the message includes the class
            // name, as in "error java.io.IOException: timeout".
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
