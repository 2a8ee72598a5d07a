/*
 * Reports a newly added key back to Flutter. On a successful response it combines the AlarmCommand
 * that described the key, the lock key id from the KeyInfo payload, and the PIN and name held by
 * the caller into an eleven-entry map, and replies it. Otherwise it replies an error. The shared
 * active flag gates each reply and is cleared at the end, so a second response or failure for the
 * same call sends nothing.
 */
package com.selnotro.app;

import app.result.CommandResult;

import app.request.AlarmCommand;

import models.KeyInfo;

import callbacks.ResultCallback;

import kotlin.Pair;
import kotlin.TuplesKt;

import kotlin.collections.MapsKt;

import java.util.Map;

import io.flutter.plugin.common.MethodChannel;

import kotlin.jvm.internal.Ref.BooleanRef;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref.ObjectRef;

import logging.Logger;

public final class KeyInfoCallback implements ResultCallback {
    public final AlarmCommand alarm;
    /**
     * PIN and name are read from ObjectRefs when the response arrives, so the caller's current
     * values are used. They go into the map without conversion.
     */
    public final ObjectRef pinRef;
    public final ObjectRef nameRef;
    public final BooleanRef active;
    public final MethodChannel.Result result;

    public KeyInfoCallback(AlarmCommand alarm, ObjectRef pinRef, ObjectRef nameRef, BooleanRef active, MethodChannel.Result result) {
        this.alarm = alarm;
        this.pinRef = pinRef;
        this.nameRef = nameRef;
        this.active = active;
        this.result = result;
    }

    @Override
    public void onResult(CommandResult response) {
        Intrinsics.checkNotNullParameter(response, "response");
        Logger.log("RESPONSE", "CODE = " + response.getCode() + " RESP = " + response.getData());
        if (response.isSuccess()) {
            Pair[] pairs = new Pair[11];
            // Every value except PIN and name passes through String.valueOf, so a null object
            // becomes the text "null" rather than a missing entry.
            pairs[0] = TuplesKt.to("keyGroupId", String.valueOf(alarm.getKeyGroupId()));
            // The time-limited setting is sent under the key authMode.
            pairs[1] = TuplesKt.to("authMode", String.valueOf(alarm.getTimeLimited()));
            pairs[2] = TuplesKt.to("dayStartTimes", String.valueOf(alarm.getDayStart()));
            pairs[3] = TuplesKt.to("dayEndTimes", String.valueOf(alarm.getDayEnd()));
            pairs[4] = TuplesKt.to("keyType", String.valueOf(alarm.getKeyType()));
            Object data = response.getData();
            Intrinsics.checkNotNull(data);
            pairs[5] = TuplesKt.to("lockKeyId", String.valueOf(((KeyInfo) data).lockKeyId));
            pairs[6] = TuplesKt.to("validEndTime", String.valueOf(alarm.getValidEnd()));
            pairs[7] = TuplesKt.to("validStartTime", String.valueOf(alarm.getValidStart()));
            // The key id from the command is sent as validNumber, separate from the lock-assigned
            // lockKeyId above.
            pairs[8] = TuplesKt.to("validNumber", String.valueOf(alarm.getKeyId()));
            pairs[9] = TuplesKt.to("PIN", this.pinRef.element);
            pairs[10] = TuplesKt.to("name", this.nameRef.element);
            Map map = MapsKt.mapOf(pairs);
            if (active.element) {
                result.success(map);
            }
        } else if (active.element) {
            result.error("ERROR", "Something went wrong", null);
        }

        active.element = false;
    }

    @Override
    public void onFailure(Throwable t) {
        Intrinsics.checkNotNullParameter(t, "t");
        if (active.element) {
            result.error("ERROR", t.toString(), null);
        }

        active.element = false;
    }
}
