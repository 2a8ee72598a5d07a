package com.selnotro.app;

import results.CommandResult;

import callbacks.ResultCallback;

import k8.j_2;

import t9.v_2;

/**
 * Replies "true" on success and "Something went wrong" on an unsuccessful result. A failure
 * replies with the exception's message, which may be null.
 */
public final class ExceptionMessageCallback implements ResultCallback {
    public final v_2 pending;
    public final j_2.d_2 reply;

    public ExceptionMessageCallback(v_2 pending, j_2.d_2 reply) {
        this.pending = pending;
        this.reply = reply;
    }

    @Override
    public void onFailure(Throwable t) {
        if (this.pending.a) {
            j_2.d_2 reply = this.reply;
            // getMessage can return null, so the error text can be null.
            reply.b("error", t.getMessage(), null);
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
        this.pending.a = false;
    }

}
