package com.selnotro.app;

import responses.CommandResult;

import commands.LockRequest;

import callbacks.ResultCallback;

import channels.ArgMap;

import runtime.BoolRef;
import runtime.Checks;
import runtime.IntRef;
import runtime.ObjectRef;

import logging.Logger;

/**
 * Reads the record count, caps it at the requested limit, then starts paged history fetching.
 */
public final class RecordCountCallback implements ResultCallback {
    public final MainActivity mainActivity;
    public final IntRef limit;
    public final ArgMap args;
    public final ObjectRef requestRef;
    public final ArgMap.MethodResult result;
    public final BoolRef active;

    public RecordCountCallback(MainActivity mainActivity, IntRef limit, ArgMap args, ObjectRef requestRef, ArgMap.MethodResult result, BoolRef active) {
        this.mainActivity = mainActivity;
        this.limit = limit;
        this.args = args;
        this.requestRef = requestRef;
        this.result = result;
        this.active = active;
    }

    @Override
    public void onResult(CommandResult response) {
        Checks.checkNotNullParameter(response, "response");
        if (response.isSuccess()) {
            Object data = response.getData();
            Checks.checkNotNull(data);
            Logger.log("SYNCRECORD", "onResponse, Record num = " + ((Number) data).intValue());
            // Paging restarts from index 0 for each count response.
            mainActivity.setHistoryIndex(0);
            MainActivity activity = mainActivity;
            data = response.getData();
            Checks.checkNotNull(data);
            // Never read more records than the requested limit
            activity.setHistoryCount(Math.min(((Number) data).intValue(), this.limit.value));
            // The capped count goes into the arguments passed to the page fetch.
            this.args.put("numHistoryRecords", mainActivity.getHistoryCount());
            MainActivity owner = mainActivity;
            LockRequest request = (LockRequest) this.requestRef.value;
            ArgMap.MethodResult methodResult = result;
            Checks.checkNotNullExpressionValue(methodResult, "$result");
            // The caller's reply is sent from the page fetch, not from this callback.
            MainActivity.fetchNextHistoryPage(owner, request, methodResult, this.args);
        } else {
            Logger.log("UNSUCCESSFUL", "RESPONSE CODE = " + response.getCode());
            if (this.active.value) {
                this.result.error("error", "Something went wrong", (Object) null);
            }

            // The flag is cleared only on the failure path; on success paging uses it.
            this.active.value = false;
        }

    }

    @Override
    public void onFailure(Throwable t) {
        Checks.checkNotNullParameter(t, "t");
        // This failure replies without checking or clearing the flag.
        this.result.error("error", "error " + t, (Object) null);
    }
}
