package com.selnotro.app;

import app.result.CommandResult;

import callbacks.ResultCallback;

import models.KeyInfo;

import io.flutter.plugin.common.MethodChannel;

import logging.Logger;

/**
 * On success it pushes the fingerprint over the channel and replies with the lock key id. Code 16
 * only pushes the fingerprint and sends no reply; any other code replies "false". No pending flag
 * is used, so every call may reply.
 */
public final class FingerprintSaveCallback implements ResultCallback {
    public final MethodChannel channel;
    public final MethodChannel.Result reply;

    public FingerprintSaveCallback(MethodChannel channel, MethodChannel.Result reply) {
        this.channel = channel;
        this.reply = reply;
    }

    @Override
    public void onFailure(Throwable t) {
        this.reply.error("ERROR", "false", null);
    }

    @Override
    public void onResult(CommandResult response) {
        // Logs the body before any cast; the casts below assume the body is a KeyInfo.
        Logger.log("RESPONSE", "CODE = " + response.getCode() + " RESP = " + response.getData());
        if (response.isSuccess()) {
            this.channel.invokeMethod("fingerprint", ((KeyInfo) response.getData()).fingerprint());
            this.reply.success(String.valueOf(((KeyInfo) response.getData()).lockKeyId()));
        }
        // Checked independently of isSuccess, so a response that is both successful and code 16
        // pushes the fingerprint twice.
        if (response.getCode() == 16) {
            this.channel.invokeMethod("fingerprint", ((KeyInfo) response.getData()).fingerprint());
        }
        if (!response.isSuccess() && response.getCode() != 16) {
            this.reply.error("ERROR", "false", null);
        }
    }

}
