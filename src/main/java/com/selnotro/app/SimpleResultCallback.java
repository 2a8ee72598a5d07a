/*
 * Replies "true" to the Flutter call for any result and an error for a thrown failure, without
 * reading the result's code or data.
 */
package com.selnotro.app;

import app.result.CommandResult;

import callbacks.ResultCallback;

import io.flutter.plugin.common.MethodChannel;

import kotlin.jvm.internal.Ref.BooleanRef;

public final class SimpleResultCallback implements ResultCallback {
    public final BooleanRef pending;
    public final MethodChannel.Result reply;

    public SimpleResultCallback(BooleanRef pending, MethodChannel.Result reply) {
        this.pending = pending;
        this.reply = reply;
    }

    @Override
    public void onFailure(Throwable t) {
        // The throwable is not forwarded; Flutter sees only the fixed text "error".
        if (this.pending.element) {
            this.reply.error("error", "error", null);
        }
        this.pending.element = false;
    }

    @Override
    public void onResult(CommandResult response) {
        // The pending check stops a second result from answering a call that has already been
        // answered.
        if (this.pending.element) {
            this.reply.success("true");
        }
        this.pending.element = false;
    }

}
