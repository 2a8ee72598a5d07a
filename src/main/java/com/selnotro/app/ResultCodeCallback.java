package com.selnotro.app;

import results.CommandResult;

import callbacks.ResultCallback;

import k8.j_2;

import t9.v_2;

/**
 * Replies "true" only when the result code is 1; every other code and every failure sends the
 * generic error. Each reply is guarded by the shared pending flag.
 */
public final class ResultCodeCallback implements ResultCallback {
    public final v_2 pending;
    public final j_2.d_2 reply;

    public ResultCodeCallback(v_2 pending, j_2.d_2 reply) {
        this.pending = pending;
        this.reply = reply;
    }

    @Override
    public void onFailure(Throwable t) {
        if (this.pending.a) {
            this.reply.b("error", "error", null);
        }
        this.pending.a = false;
    }

    @Override
    public void onResult(CommandResult response) {
        if (this.pending.a) {
            // A result arriving here is not enough on its own; only code 1 counts as success.
            if (response.code() == 1) {
                this.reply.a("true");
            } else {
                this.reply.b("error", "error", null);
            }
        }
        this.pending.a = false;
    }

}
