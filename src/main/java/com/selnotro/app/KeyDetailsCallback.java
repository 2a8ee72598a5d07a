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
 * On success it replies with a map built from the sent command's settings plus the lockKeyId from
 * the response. The PIN and name come from the holders as they are when the result arrives.
 */
public final class KeyDetailsCallback implements ResultCallback {
    public final v_2 pending;
    public final AlarmCommand command;
    public final y_2 pin;
    public final y_2 name;
    public final j_2.d_2 reply;

    public KeyDetailsCallback(AlarmCommand command, y_2 pin, y_2 name, v_2 pending, j_2.d_2 reply) {
        this.command = command;
        this.pin = pin;
        this.name = name;
        this.pending = pending;
        this.reply = reply;
    }

    @Override
    public void onFailure(Throwable t) {
        if (this.pending.a) {
            // The error detail carries the throwable's toString, which includes its class name.
            this.reply.b("error", t.toString(), null);
        }
        this.pending.a = false;
    }

    @Override
    public void onResult(CommandResult response) {
        Logger.log("RESPONSE", "CODE = " + response.code() + " RESP = " + response.body());
        if (response.isSuccess()) {
            // Only lockKeyId comes from the response; every other field echoes the command as it
            // was sent. PIN and name are stored as they are, without String.valueOf.
            Map data = H_2.i(o_2.a("authMode", String.valueOf(this.command.authMode())), o_2.a("dayStartTimes", String.valueOf(this.command.dayStartTimes())), o_2.a("dayEndTimes", String.valueOf(this.command.dayEndTimes())), o_2.a("keyType", String.valueOf(this.command.keyType())), o_2.a("lockKeyId", String.valueOf(((Fingerprint) response.body()).lockKeyId())), o_2.a("validEndTime", String.valueOf(this.command.validEndTime())), o_2.a("validStartTime", String.valueOf(this.command.validStartTime())), o_2.a("validNumber", String.valueOf(this.command.validNumber())), o_2.a("PIN", this.pin.a), o_2.a("name", this.name.a));
            if (this.pending.a) {
                this.reply.a(data);
            }
        } else if (this.pending.a) {
            this.reply.b("ERROR", "Something went wrong", null);
        }
        // Cleared on every result, so at most one reply is ever sent.
        this.pending.a = false;
    }

}
