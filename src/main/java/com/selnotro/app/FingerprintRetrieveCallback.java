package com.selnotro.app;

import results.CommandResult;

import callbacks.ResultCallback;

import models.Fingerprint;

import k8.j_2;

import logging.Logger;

/**
 * Same handling as the save callback: a success pushes the fingerprint and replies with the lock
 * key id. Code 16 only pushes the fingerprint, and each failure replies "false".
 */
public final class FingerprintRetrieveCallback implements ResultCallback {
    public final j_2 channel;
    public final j_2.d_2 reply;

    public FingerprintRetrieveCallback(j_2 channel, j_2.d_2 reply) {
        this.channel = channel;
        this.reply = reply;
    }

    @Override
    public void onFailure(Throwable t) {
        this.reply.b("ERROR", "false", null);
    }

    @Override
    public void onResult(CommandResult response) {
        Logger.log("RESPONSE", "CODE = " + response.code() + " RESP = " + response.body());
        if (response.isSuccess()) {
            j_2 channel = this.channel;
            channel.c("fingerprint", ((Fingerprint) response.body()).fingerprint());
            j_2.d_2 reply = this.reply;
            reply.a(String.valueOf(((Fingerprint) response.body()).lockKeyId()));
        }
        // Code 16 means progress without a reply, so the caller's reply stays open.
        if (response.code() == 16) {
            j_2 channel = this.channel;
            channel.c("fingerprint", ((Fingerprint) response.body()).fingerprint());
        }
    }

}
