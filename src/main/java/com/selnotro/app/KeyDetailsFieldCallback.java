/*
 * Builds the key description map from the sent command, the response and the PIN and name holders,
 * and sends it as the Flutter reply when the command succeeds. The shared pending flag guards
 * every reply. On a thrown failure it uses "ERROR" as the error code.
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

/**
 * Same as KeyDetailsCallback, except lockKeyId is read from the keyId field.
 */
public final class KeyDetailsFieldCallback implements ResultCallback {
    /**
     * Shared flag that stays true while the Flutter call still awaits an answer. Both handlers
     * clear it after their first run.
     */
    public final BooleanRef pending;
    public final AlarmCommand command;
    public final ObjectRef pin;
    public final ObjectRef name;
    public final MethodChannel.Result reply;

    public KeyDetailsFieldCallback(AlarmCommand command, ObjectRef pin, ObjectRef name, BooleanRef pending, MethodChannel.Result reply) {
        this.command = command;
        this.pin = pin;
        this.name = name;
        this.pending = pending;
        this.reply = reply;
    }

    @Override
    public void onFailure(Throwable t) {
        if (this.pending.element) {
            // Throwable.toString gives the class name plus the message, for example
            // "java.lang.IllegalStateException: busy".
            this.reply.error("ERROR", t.toString(), null);
        }
        this.pending.element = false;
    }

    @Override
    public void onResult(CommandResult response) {
        Logger.log("RESPONSE", "CODE = " + response.getCode() + " RESP = " + response.getData());
        if (response.isSuccess()) {
            // "validNumber" takes the command's key id, while "lockKeyId" is the id read from the
            // response body. Every value is stringified except PIN and name, which are passed as
            // they are.
            Map data = MapsKt.mapOf(TuplesKt.to("authMode", String.valueOf(this.command.getTimeLimited())), TuplesKt.to("dayStartTimes", String.valueOf(this.command.getDayStart())), TuplesKt.to("dayEndTimes", String.valueOf(this.command.getDayEnd())), TuplesKt.to("keyType", String.valueOf(this.command.getKeyType())), TuplesKt.to("lockKeyId", String.valueOf(((KeyInfo) response.getData()).lockKeyId)), TuplesKt.to("validEndTime", String.valueOf(this.command.getValidEnd())), TuplesKt.to("validStartTime", String.valueOf(this.command.getValidStart())), TuplesKt.to("validNumber", String.valueOf(this.command.getKeyId())), TuplesKt.to("PIN", this.pin.element), TuplesKt.to("name", this.name.element));
            if (this.pending.element) {
                this.reply.success(data);
            }
        } else if (this.pending.element) {
            // Any unsuccessful result gets the same fixed message whatever its code; the code
            // appears only in the log line above.
            this.reply.error("ERROR", "Something went wrong", null);
        }
        this.pending.element = false;
    }

}
