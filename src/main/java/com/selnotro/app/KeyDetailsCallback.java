/*
 * Answers a Flutter call with a description of a key once the command succeeds. Most map values
 * come from the AlarmCommand that was sent, and lockKeyId comes from the KeyInfo in the response.
 * PIN and name are read from shared holders only at reply time, so the caller can fill them after
 * building the callback.
 */
package com.selnotro.app;

import app.result.CommandResult;

import app.request.AlarmCommand;

import models.KeyInfo;

import callbacks.ResultCallback;

import kotlin.TuplesKt;

import kotlin.collections.MapsKt;

import java.util.Map;

import io.flutter.plugin.common.MethodChannel;

import kotlin.jvm.internal.Ref.BooleanRef;
import kotlin.jvm.internal.Ref.ObjectRef;

import logging.Logger;

public final class KeyDetailsCallback implements ResultCallback {
    public final BooleanRef pending;
    public final AlarmCommand command;
    /**
     * ObjectRef holders whose element is read only when a successful result arrives, not when the
     * callback is constructed.
     */
    public final ObjectRef pin;
    public final ObjectRef name;
    public final MethodChannel.Result reply;

    public KeyDetailsCallback(AlarmCommand command, ObjectRef pin, ObjectRef name, BooleanRef pending, MethodChannel.Result reply) {
        this.command = command;
        this.pin = pin;
        this.name = name;
        this.pending = pending;
        this.reply = reply;
    }

    @Override
    public void onFailure(Throwable t) {
        if (this.pending.element) {
            this.reply.error("error", t.toString(), null);
        }
        this.pending.element = false;
    }

    @Override
    public void onResult(CommandResult response) {
        Logger.log("RESPONSE", "CODE = " + response.getCode() + " RESP = " + response.getData());
        if (response.isSuccess()) {
            // Every entry except PIN and name goes through String.valueOf, so a null getter value
            // becomes the text "null"; PIN and name pass through unchanged. The cast assumes a
            // successful response carries a KeyInfo.
            Map data = MapsKt.mapOf(TuplesKt.to("authMode", String.valueOf(this.command.getTimeLimited())), TuplesKt.to("dayStartTimes", String.valueOf(this.command.getDayStart())), TuplesKt.to("dayEndTimes", String.valueOf(this.command.getDayEnd())), TuplesKt.to("keyType", String.valueOf(this.command.getKeyType())), TuplesKt.to("lockKeyId", String.valueOf(((KeyInfo) response.getData()).lockKeyId())), TuplesKt.to("validEndTime", String.valueOf(this.command.getValidEnd())), TuplesKt.to("validStartTime", String.valueOf(this.command.getValidStart())), TuplesKt.to("validNumber", String.valueOf(this.command.getKeyId())), TuplesKt.to("PIN", this.pin.element), TuplesKt.to("name", this.name.element));
            if (this.pending.element) {
                this.reply.success(data);
            }
        } else if (this.pending.element) {
            this.reply.error("ERROR", "Something went wrong", null);
        }
        // Cleared on every outcome, including when no reply was sent.
        this.pending.element = false;
    }

}
