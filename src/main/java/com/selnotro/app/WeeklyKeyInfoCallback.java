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
 * Same as KeyInfoCallback with an added week entry for weekly keys.
 */
public final class WeeklyKeyInfoCallback implements ResultCallback {
    public final AlarmCommand alarm;
    public final ObjectRef pinRef;
    public final ObjectRef nameRef;
    public final ObjectRef weekRef;
    public final BoolRef active;
    public final ArgMap.MethodResult result;

    public WeeklyKeyInfoCallback(AlarmCommand alarm, ObjectRef pinRef, ObjectRef nameRef, ObjectRef weekRef, BoolRef active, ArgMap.MethodResult result) {
        this.alarm = alarm;
        this.pinRef = pinRef;
        this.nameRef = nameRef;
        this.weekRef = weekRef;
        this.active = active;
        this.result = result;
    }

    @Override
    public void onResult(CommandResult response) {
        Checks.checkNotNullParameter(response, "response");
        Logger.log("RESPONSE", "CODE = " + response.getCode() + " RESP = " + response.getData());
        if (response.isSuccess()) {
            // Twelve entries, indexes 0 to 11; resize the array when adding one.
            Pair[] pairs = new Pair[12];
            pairs[0] = PairFactory.pair("keyGroupId", String.valueOf(alarm.getKeyGroupId()));
            pairs[1] = PairFactory.pair("authMode", String.valueOf(alarm.getAuthMode()));
            pairs[2] = PairFactory.pair("dayStartTimes", String.valueOf(alarm.getDayStartTimes()));
            pairs[3] = PairFactory.pair("dayEndTimes", String.valueOf(alarm.getDayEndTimes()));
            pairs[4] = PairFactory.pair("keyType", String.valueOf(alarm.getKeyType()));
            Object data = response.getData();
            Checks.checkNotNull(data);
            // Only lockKeyId comes from the lock; the other values echo the sent command.
            pairs[5] = PairFactory.pair("lockKeyId", String.valueOf(((KeyInfo) data).lockKeyId));
            pairs[6] = PairFactory.pair("validEndTime", String.valueOf(alarm.getValidEndTime()));
            pairs[7] = PairFactory.pair("validStartTime", String.valueOf(alarm.getValidStartTime()));
            pairs[8] = PairFactory.pair("validNumber", String.valueOf(alarm.getValidNumber()));
            // The PIN and name come from the caller's input, not from the response.
            pairs[9] = PairFactory.pair("PIN", pinRef.value);
            pairs[10] = PairFactory.pair("name", nameRef.value);
            // The week value must be a non-null String, or the cast or call throws.
            pairs[11] = PairFactory.pair("week", ((String) weekRef.value).toString());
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
