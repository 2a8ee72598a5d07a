package com.selnotro.app;

import results.CommandResult;

import callbacks.ResultCallback;

import k8.j_2;

import t9.v_2;

/**
 * Behaves like the plain callback: any result answers "true" and a failure answers the generic
 * error, each only while the pending flag is set.
 */
public final class NullSafeResultCallback implements ResultCallback {
    public final v_2 pending;
    public final j_2.d_2 reply;

    public NullSafeResultCallback(v_2 pending, j_2.d_2 reply) {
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
        try {
            if (this.pending.a) {
                this.reply.a("true");
            }
        } catch (NullPointerException e) {
            if (this.pending.a) {
                this.reply.a("true");
            }
        }
        this.pending.a = false;
    }

}
