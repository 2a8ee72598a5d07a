package com.selnotro.app;

import results.CommandResult;

import callbacks.ResultCallback;

import models.Fingerprint;

import k8.j_2;

import logging.Logger;

/**
 * On success it pushes the fingerprint over the channel and replies with the lock key id. Code 16
 * only pushes the fingerprint and sends no reply. No pending flag is used, so every call may
 * reply.
 */
public final class FingerprintSaveCallback implements ResultCallback {
    public final j_2 channel;
    public final j_2.d_2 reply;

    public FingerprintSaveCallback(j_2 channel, j_2.d_2 reply) {
        this.channel = channel;
        this.reply = reply;
    }

    @Override
    public void onFailure(Throwable t) {
        this.reply.b("ERROR", "false", null);
    }

    @Override
    public void onResult(CommandResult response) {
        // Logs the body before any cast; the casts below assume the body is a Fingerprint.
        Logger.log("RESPONSE", "CODE = " + response.code() + " RESP = " + response.body());
        if (response.isSuccess()) {
            j_2 channel = this.channel;
            channel.c("fingerprint", ((Fingerprint) response.body()).fingerprint());
            j_2.d_2 reply = this.reply;
            reply.a(String.valueOf(((Fingerprint) response.body()).lockKeyId()));
        }
        // Checked independently of isSuccess, so a response that is both successful and code 16
        // pushes the fingerprint twice.
        if (response.code() == 16) {
            j_2 channel = this.channel;
            channel.c("fingerprint", ((Fingerprint) response.body()).fingerprint());
        }
    }

}
