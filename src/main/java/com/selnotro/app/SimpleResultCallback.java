package com.selnotro.app;

import results.CommandResult;

import callbacks.ResultCallback;

import k8.j_2;

import t9.v_2;

/**
 * Answers the pending reply once with "true" on any result and with a generic error on failure,
 * whatever the result code. The shared pending flag keeps later callbacks from replying a second
 * time.
 */
public final class SimpleResultCallback implements ResultCallback {
    public final v_2 pending;
    public final j_2.d_2 reply;

    public SimpleResultCallback(v_2 pending, j_2.d_2 reply) {
        this.pending = pending;
        this.reply = reply;
    }

    @Override
    public void onFailure(Throwable t) {
        if (this.pending.a) {
            this.reply.b("error", "error", null);
        }
        // Cleared even when no reply was sent, so the callback stays silent after its first call.
        this.pending.a = false;
    }

    @Override
    public void onResult(CommandResult response) {
        if (this.pending.a) {
            this.reply.a("true");
        }
        this.pending.a = false;
    }

}
