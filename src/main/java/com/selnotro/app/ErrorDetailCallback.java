package com.selnotro.app;

import results.CommandResult;

import callbacks.ResultCallback;

import k8.j_2;

import t9.v_2;

/**
 * Handles results the same way as ErrorTextCallback: "true" on success, a fixed message on an
 * unsuccessful result, and "error " plus the throwable on failure.
 */
public final class ErrorDetailCallback implements ResultCallback {
    public final v_2 pending;
    public final j_2.d_2 reply;

    public ErrorDetailCallback(v_2 pending, j_2.d_2 reply) {
        this.pending = pending;
        this.reply = reply;
    }

    @Override
    public void onFailure(Throwable t) {
        if (this.pending.a) {
            this.reply.b("error", "error " + t, null);
        }
        this.pending.a = false;
    }

    @Override
    public void onResult(CommandResult response) {
        if (response.isSuccess()) {
            if (this.pending.a) {
                this.reply.a("true");
            }
        } else if (this.pending.a) {
            this.reply.b("error", "Something went wrong", null);
        }
        // Cleared after every result, so a repeated result produces no second reply.
        this.pending.a = false;
    }

}
