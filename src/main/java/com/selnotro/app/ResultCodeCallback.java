/*
 * Maps one command outcome to a Flutter answer and judges success only by the result code, not by
 * isSuccess. A thrown failure always maps to an error.
 */
package com.selnotro.app;

import app.result.CommandResult;

import callbacks.ResultCallback;

import io.flutter.plugin.common.MethodChannel;

import kotlin.jvm.internal.Ref.BooleanRef;

public final class ResultCodeCallback implements ResultCallback {
    public final BooleanRef pending;
    public final MethodChannel.Result reply;

    public ResultCodeCallback(BooleanRef pending, MethodChannel.Result reply) {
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
        if (this.pending.element) {
            // Only code 1 counts as success; any other value, 16 for example, replies with an
            // error.
            if (response.getCode() == 1) {
                this.reply.success("true");
            } else {
                this.reply.error("error", "error", null);
            }
        }
        // Cleared on every path, so later outcomes are ignored once an answer has gone out.
        this.pending.element = false;
    }

}
