/*
 * Collects a key list that arrives as a series of results and answers the Flutter call once the
 * last entry is in. Each accepted result, whether it is marked success or carries code 16, appends
 * the raw KeyInfo to keys and a string map of its fields to keyMaps. It then pushes the running
 * count to Flutter through the "keylist" method. A missing body, a zero next value or any other
 * code ends the call with an error. Both lists belong to the caller and are only appended to here.
 */
package com.selnotro.app;

import app.result.CommandResult;

import models.KeyInfo;

import callbacks.ResultCallback;

import kotlin.TuplesKt;

import kotlin.collections.MapsKt;

import java.util.ArrayList;

import io.flutter.plugin.common.MethodChannel;

import kotlin.jvm.internal.Ref.BooleanRef;

import logging.Logger;

public final class KeyListCallback implements ResultCallback {
    /**
     * Shared flag that stays true until the Flutter call has been answered. It is checked before
     * every reply and cleared together with it.
     */
    public final BooleanRef pending;
    public final MethodChannel channel;
    public final ArrayList keys;
    /**
     * String maps sent to Flutter. Its size is the progress count, and the whole list is the final
     * reply.
     */
    public final ArrayList keyMaps;
    public final MethodChannel.Result reply;

    public KeyListCallback(ArrayList keys, ArrayList keyMaps, MethodChannel channel, BooleanRef pending, MethodChannel.Result reply) {
        this.keys = keys;
        this.keyMaps = keyMaps;
        this.channel = channel;
        this.pending = pending;
        this.reply = reply;
    }

    @Override
    public void onFailure(Throwable t) {
        // Here the flag is cleared only inside the check; the effect is the same because otherwise
        // it is already false.
        if (this.pending.element) {
            this.reply.error("error", "error", null);
            this.pending.element = false;
        }
    }

    @Override
    public void onResult(CommandResult response) {
        if (response.isSuccess()) {
            if (response.getData() != null) {
                // A next value of zero counts as no entry: nothing is added, and the call fails
                // with the error below.
                if (((KeyInfo) response.getData()).next() != 0) {
                    this.keys.add(response.getData());
                    this.keyMaps.add(MapsKt.mapOf(TuplesKt.to("keyGroupId", String.valueOf(((KeyInfo) response.getData()).keyGroupId())), TuplesKt.to("authMode", String.valueOf(((KeyInfo) response.getData()).authMode())), TuplesKt.to("dayStartTimes", String.valueOf(((KeyInfo) response.getData()).dayStartTimes())), TuplesKt.to("dayEndTimes", String.valueOf(((KeyInfo) response.getData()).dayEndTimes())), TuplesKt.to("keyType", String.valueOf(((KeyInfo) response.getData()).keyType())), TuplesKt.to("lockKeyId", String.valueOf(((KeyInfo) response.getData()).lockKeyId())), TuplesKt.to("week", String.valueOf(((KeyInfo) response.getData()).week())), TuplesKt.to("validEndTime", String.valueOf(((KeyInfo) response.getData()).validEndTime())), TuplesKt.to("validStartTime", String.valueOf(((KeyInfo) response.getData()).validStartTime())), TuplesKt.to("validNumber", String.valueOf(((KeyInfo) response.getData()).validNumber()))));
                    // Example: three results with hasMore true, true and false push counts 1, 2
                    // and 3, and the third result also replies with all three maps.
                    this.channel.invokeMethod("keylist", this.keyMaps.size());
                    // Reply with all collected keys once the last one has arrived
                    if (!((KeyInfo) response.getData()).hasMore()) {
                        Logger.log("DELAYEDLIST", this.keyMaps.toString());
                        if (this.pending.element) {
                            this.reply.success(this.keyMaps);
                            this.pending.element = false;
                            return;
                        }
                        return;
                    }
                    // More entries are expected, so the call stays open and pending stays set.
                    return;
                }
            }
            // Reached when a successful result has no body or a zero next value.
            if (this.pending.element) {
                this.reply.error("error", "error", null);
                this.pending.element = false;
                return;
            }
            return;
        } else if (response.getCode() == 16) {
            // Logs next(), or the text "null" when the body is missing, before the null check
            // below.
            Logger.log("getKey", "response.next()" + (response.getData() == null ? null : ((KeyInfo) response.getData()).next()));
            if (response.getData() != null) {
                if (((KeyInfo) response.getData()).next() != 0) {
                    this.keys.add(response.getData());
                    this.keyMaps.add(MapsKt.mapOf(TuplesKt.to("keyGroupId", String.valueOf(((KeyInfo) response.getData()).keyGroupId())), TuplesKt.to("authMode", String.valueOf(((KeyInfo) response.getData()).authMode())), TuplesKt.to("dayStartTimes", String.valueOf(((KeyInfo) response.getData()).dayStartTimes())), TuplesKt.to("dayEndTimes", String.valueOf(((KeyInfo) response.getData()).dayEndTimes())), TuplesKt.to("keyType", String.valueOf(((KeyInfo) response.getData()).keyType())), TuplesKt.to("lockKeyId", String.valueOf(((KeyInfo) response.getData()).lockKeyId())), TuplesKt.to("week", String.valueOf(((KeyInfo) response.getData()).week())), TuplesKt.to("validEndTime", String.valueOf(((KeyInfo) response.getData()).validEndTime())), TuplesKt.to("validStartTime", String.valueOf(((KeyInfo) response.getData()).validStartTime())), TuplesKt.to("validNumber", String.valueOf(((KeyInfo) response.getData()).validNumber()))));
                    this.channel.invokeMethod("keylist", this.keyMaps.size());
                    if (!((KeyInfo) response.getData()).hasMore()) {
                        Logger.log("DELAYEDLIST", this.keyMaps.toString());
                        if (this.pending.element) {
                            this.reply.success(this.keyMaps);
                            this.pending.element = false;
                            return;
                        }
                        return;
                    }
                    return;
                }
            }
            if (this.pending.element) {
                this.reply.error("error", "error", null);
                this.pending.element = false;
                return;
            }
            return;
        } else if (this.pending.element) {
            this.reply.error("error", "error", null);
            this.pending.element = false;
        }
    }

}
