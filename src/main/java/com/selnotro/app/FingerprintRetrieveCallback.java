package com.selnotro.app;

import app.result.CommandResult;

import callbacks.ResultCallback;

import models.KeyInfo;

import io.flutter.plugin.common.MethodChannel;

import logging.Logger;

/**
 * Same handling as the save callback: a success pushes the fingerprint and replies with the lock
 * key id. Code 16 only pushes the fingerprint, and each failure or other code replies "false".
 */
public final class FingerprintRetrieveCallback implements ResultCallback {
    public final MethodChannel channel;
    public final MethodChannel.Result reply;

    public FingerprintRetrieveCallback(MethodChannel channel, MethodChannel.Result reply) {
        this.channel = channel;
        this.reply = reply;
    }

    @Override
    public void onFailure(Throwable t) {
        this.reply.error("ERROR", "false", null);
    }

    @Override
    public void onResult(CommandResult response) {
        Logger.log("RESPONSE", "CODE = " + response.getCode() + " RESP = " + response.getData());
        if (response.isSuccess()) {
            this.channel.invokeMethod("fingerprint", ((KeyInfo) response.getData()).fingerprint());
            this.reply.success(String.valueOf(((KeyInfo) response.getData()).lockKeyId()));
        }
        // Code 16 means progress without a reply, so the caller's reply stays open.
        if (response.getCode() == 16) {
            this.channel.invokeMethod("fingerprint", ((KeyInfo) response.getData()).fingerprint());
        }
        if (!response.isSuccess() && response.getCode() != 16) {
            this.reply.error("ERROR", "false", null);
        }
    }

}
