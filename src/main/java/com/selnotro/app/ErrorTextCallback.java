package com.selnotro.app;

import results.CommandResult;

import callbacks.ResultCallback;

import k8.j_2;

import t9.v_2;

/**
 * A failure reply puts "error " in front of the throwable's toString. An unsuccessful result gets
 * a fixed message, and each reply is guarded by the pending flag.
 */
public final class ErrorTextCallback implements ResultCallback {
    public final v_2 pending;
    public final j_2.d_2 reply;

    public ErrorTextCallback(v_2 pending, j_2.d_2 reply) {
        this.pending = pending;
        this.reply = reply;
    }

    @Override
    public void onFailure(Throwable t) {
        if (this.pending.a) {
            // String concatenation turns a null-free throwable into its class name and message
            // text.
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
        this.pending.a = false;
    }

}
