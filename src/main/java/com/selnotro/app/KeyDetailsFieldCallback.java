package com.selnotro.app;

import results.CommandResult;

import commands.AlarmCommand;

import models.Fingerprint;

import callbacks.ResultCallback;

import f9.o_2;

import g9.H_2;

import java.util.Map;

import k8.j_2;

import t9.v_2;
import t9.y_2;

import logging.Logger;

/**
 * Same as KeyDetailsCallback, except lockKeyId is read from the keyId field and failures reply
 * even when the pending flag is already cleared.
 */
public final class KeyDetailsFieldCallback implements ResultCallback {
    public final v_2 pending;
    public final AlarmCommand command;
    public final y_2 pin;
    public final y_2 name;
    public final j_2.d_2 reply;

    public KeyDetailsFieldCallback(AlarmCommand command, y_2 pin, y_2 name, v_2 pending, j_2.d_2 reply) {
        this.command = command;
        this.pin = pin;
        this.name = name;
        this.pending = pending;
        this.reply = reply;
    }

    @Override
    public void onFailure(Throwable t) {
        // Sends no matter what the pending flag holds, so a failure after a reply answers a second
        // time.
        this.reply.b("ERROR", t.toString(), null);
        this.pending.a = false;
    }

    @Override
    public void onResult(CommandResult response) {
        Logger.log("RESPONSE", "CODE = " + response.code() + " RESP = " + response.body());
        if (response.isSuccess()) {
            // lockKeyId is taken from the keyId field here, not from the lockKeyId() accessor.
            Map data = H_2.i(o_2.a("authMode", String.valueOf(this.command.authMode())), o_2.a("dayStartTimes", String.valueOf(this.command.dayStartTimes())), o_2.a("dayEndTimes", String.valueOf(this.command.dayEndTimes())), o_2.a("keyType", String.valueOf(this.command.keyType())), o_2.a("lockKeyId", String.valueOf(((Fingerprint) response.body()).keyId)), o_2.a("validEndTime", String.valueOf(this.command.validEndTime())), o_2.a("validStartTime", String.valueOf(this.command.validStartTime())), o_2.a("validNumber", String.valueOf(this.command.validNumber())), o_2.a("PIN", this.pin.a), o_2.a("name", this.name.a));
            if (this.pending.a) {
                this.reply.a(data);
            }
        } else if (this.pending.a) {
            this.reply.b("ERROR", "Something went wrong", null);
        }
        this.pending.a = false;
    }

}
