package com.selnotro.app;

import responses.CommandResult;

import commands.AlarmCommand;

import models.KeyInfo;

import callbacks.ResultCallback;

import tuples.Pair;
import tuples.PairFactory;

import maps.MapUtils;

import java.util.Map;

import channels.ArgMap;

import runtime.BoolRef;
import runtime.Checks;
import runtime.ObjectRef;

import logging.Logger;

/**
 * On success returns the new key's settings together with the lock's key id.
 */
public final class KeyInfoCallback implements ResultCallback {
    public final AlarmCommand alarm;
    public final ObjectRef pinRef;
    public final ObjectRef nameRef;
    public final BoolRef active;
    public final ArgMap.MethodResult result;

    public KeyInfoCallback(AlarmCommand alarm, ObjectRef pinRef, ObjectRef nameRef, BoolRef active, ArgMap.MethodResult result) {
        this.alarm = alarm;
        this.pinRef = pinRef;
        this.nameRef = nameRef;
        this.active = active;
        this.result = result;
    }

    @Override
    public void onResult(CommandResult response) {
        Checks.checkNotNullParameter(response, "response");
        Logger.log("RESPONSE", "CODE = " + response.getCode() + " RESP = " + response.getData());
        if (response.isSuccess()) {
            // Eleven entries, indexes 0 to 10; resize the array when adding one.
            Pair[] pairs = new Pair[11];
            // Alarm fields are sent as text via String.valueOf, so null becomes "null".
            pairs[0] = PairFactory.pair("keyGroupId", String.valueOf(alarm.getKeyGroupId()));
            pairs[1] = PairFactory.pair("authMode", String.valueOf(alarm.getAuthMode()));
            pairs[2] = PairFactory.pair("dayStartTimes", String.valueOf(alarm.getDayStartTimes()));
            pairs[3] = PairFactory.pair("dayEndTimes", String.valueOf(alarm.getDayEndTimes()));
            pairs[4] = PairFactory.pair("keyType", String.valueOf(alarm.getKeyType()));
            Object data = response.getData();
            Checks.checkNotNull(data);
            // Only lockKeyId comes from the lock; the other values echo the sent command.
            pairs[5] = PairFactory.pair("lockKeyId", String.valueOf(((KeyInfo) data).lockKeyId));
            pairs[(int) 6] = PairFactory.pair("validEndTime", String.valueOf(alarm.getValidEndTime()));
            pairs[(int) 7] = PairFactory.pair("validStartTime", String.valueOf(alarm.getValidStartTime()));
            pairs[(int) 8] = PairFactory.pair("validNumber", String.valueOf(alarm.getValidNumber()));
            // The PIN and name come from the caller's input, not from the response.
            pairs[(int) 9] = PairFactory.pair("PIN", this.pinRef.value);
            pairs[(int) 10] = PairFactory.pair("name", this.nameRef.value);
            Map map = MapUtils.toMap(pairs);
            // The map is built even when the flag is already clear, but it is then discarded.
            if (active.value) {
                result.success(map);
            }
        } else if (active.value) {
            result.error("ERROR", "Something went wrong", null);
        }

        // Cleared on every path so the caller is answered at most once.
        active.value = false;
    }

    @Override
    public void onFailure(Throwable t) {
        Checks.checkNotNullParameter(t, "t");
        if (active.value) {
            // The error detail is the throwable's toString.
            result.error("ERROR", t.toString(), null);
        }

        active.value = false;
    }
}
