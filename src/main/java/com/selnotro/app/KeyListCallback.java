package com.selnotro.app;

import results.CommandResult;

import models.KeyInfo;

import callbacks.ResultCallback;

import f9.o_2;

import g9.H_2;

import java.util.ArrayList;

import k8.j_2;

import t9.v_2;

import logging.Logger;

/**
 * Collects keys that arrive one per result into keys and keyMaps and reports the running count on
 * "keylist". Once a key says hasMore is false, it replies once with every map collected so far.
 * The pending flag is cleared only after a reply is sent.
 */
public final class KeyListCallback implements ResultCallback {
    public final v_2 pending;
    public final j_2 channel;
    public final ArrayList keys;
    public final ArrayList keyMaps;
    public final j_2.d_2 reply;

    public KeyListCallback(ArrayList keys, ArrayList keyMaps, j_2 channel, v_2 pending, j_2.d_2 reply) {
        this.keys = keys;
        this.keyMaps = keyMaps;
        this.channel = channel;
        this.pending = pending;
        this.reply = reply;
    }

    @Override
    public void onFailure(Throwable t) {
        if (this.pending.a) {
            this.reply.b("error", "error", null);
            // Cleared only inside the guard, unlike the other callbacks; with no reply sent, the
            // flag stays as it was.
            this.pending.a = false;
        }
    }

    @Override
    public void onResult(CommandResult response) {
        if (response.isSuccess()) {
            if (response.body() != null) {
                // A next value of 0 counts as no key, and it ends the listing with an error
                // instead of adding an entry.
                if (((KeyInfo) response.body()).next() != 0) {
                    this.keys.add(response.body());
                    // All values are stored as strings, so the receiving side must parse any
                    // numbers itself. For example, keyType 2 becomes "2".
                    this.keyMaps.add(H_2.i(o_2.a("keyGroupId", String.valueOf(((KeyInfo) response.body()).keyGroupId())), o_2.a("authMode", String.valueOf(((KeyInfo) response.body()).authMode())), o_2.a("dayStartTimes", String.valueOf(((KeyInfo) response.body()).dayStartTimes())), o_2.a("dayEndTimes", String.valueOf(((KeyInfo) response.body()).dayEndTimes())), o_2.a("keyType", String.valueOf(((KeyInfo) response.body()).keyType())), o_2.a("lockKeyId", String.valueOf(((KeyInfo) response.body()).lockKeyId())), o_2.a("week", String.valueOf(((KeyInfo) response.body()).week())), o_2.a("validEndTime", String.valueOf(((KeyInfo) response.body()).validEndTime())), o_2.a("validStartTime", String.valueOf(((KeyInfo) response.body()).validStartTime())), o_2.a("validNumber", String.valueOf(((KeyInfo) response.body()).validNumber()))));
                    // Sends the count after each key, so the caller sees 1, 2, 3 … before the
                    // final list arrives.
                    this.channel.c("keylist", this.keyMaps.size());
                    // Reply with all collected keys once the last one has arrived
                    if (!((KeyInfo) response.body()).hasMore()) {
                        Logger.log("DELAYEDLIST", this.keyMaps.toString());
                        if (this.pending.a) {
                            // Replies with the same list object that keeps collecting, not a
                            // snapshot of it.
                            this.reply.a(this.keyMaps);
                            this.pending.a = false;
                            return;
                        }
                        return;
                    }
                    // More keys are expected, so the reply stays open for later results.
                    return;
                }
            }
            if (this.pending.a) {
                this.reply.b("error", "error", null);
                this.pending.a = false;
                return;
            }
            return;
        } else if (response.code() == 16) {
            // Reads next() before the null check below, so a null body fails here first.
            Logger.log("getKey", "response.next()" + ((KeyInfo) response.body()).next());
            if (response.body() != null) {
                if (((KeyInfo) response.body()).next() != 0) {
                    this.keys.add(response.body());
                    this.keyMaps.add(H_2.i(o_2.a("keyGroupId", String.valueOf(((KeyInfo) response.body()).keyGroupId())), o_2.a("authMode", String.valueOf(((KeyInfo) response.body()).authMode())), o_2.a("dayStartTimes", String.valueOf(((KeyInfo) response.body()).dayStartTimes())), o_2.a("dayEndTimes", String.valueOf(((KeyInfo) response.body()).dayEndTimes())), o_2.a("keyType", String.valueOf(((KeyInfo) response.body()).keyType())), o_2.a("lockKeyId", String.valueOf(((KeyInfo) response.body()).lockKeyId())), o_2.a("week", String.valueOf(((KeyInfo) response.body()).week())), o_2.a("validEndTime", String.valueOf(((KeyInfo) response.body()).validEndTime())), o_2.a("validStartTime", String.valueOf(((KeyInfo) response.body()).validStartTime())), o_2.a("validNumber", String.valueOf(((KeyInfo) response.body()).validNumber()))));
                    this.channel.c("keylist", this.keyMaps.size());
                    if (!((KeyInfo) response.body()).hasMore()) {
                        Logger.log("DELAYEDLIST", this.keyMaps.toString());
                        if (this.pending.a) {
                            this.reply.a(this.keyMaps);
                            this.pending.a = false;
                            return;
                        }
                        return;
                    }
                    return;
                }
            }
            if (this.pending.a) {
                this.reply.b("error", "error", null);
                this.pending.a = false;
                return;
            }
            return;
        } else if (this.pending.a) {
            this.reply.b("error", "error", null);
            this.pending.a = false;
        }
    }

}
