/*
 * Starts a history sync once the lock reports how many records it holds. On success it resets the
 * activity's history index, caps the count at the requested limit, tells Flutter the count on the
 * device channel, and hands off to MainActivity.fetchNextHistoryPage with the same request and
 * result. On an unsuccessful response it replies an error once, gated by the shared active flag.
 */
package com.selnotro.app;

import app.result.CommandResult;

import app.request.LockRequest;

import callbacks.ResultCallback;

import io.flutter.plugin.common.MethodChannel;

import kotlin.jvm.internal.Ref.BooleanRef;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref.IntRef;
import kotlin.jvm.internal.Ref.ObjectRef;

import logging.Logger;

public final class RecordCountCallback implements ResultCallback {
    public final MainActivity mainActivity;
    /**
     * Caller-supplied maximum number of records to read.
     */
    public final IntRef limit;
    public final MethodChannel deviceChannel;
    public final ObjectRef requestRef;
    public final MethodChannel.Result result;
    public final BooleanRef active;

    public RecordCountCallback(MainActivity mainActivity, IntRef limit, MethodChannel deviceChannel, ObjectRef requestRef, MethodChannel.Result result, BooleanRef active) {
        this.mainActivity = mainActivity;
        this.limit = limit;
        this.deviceChannel = deviceChannel;
        this.requestRef = requestRef;
        this.result = result;
        this.active = active;
    }

    @Override
    public void onResult(CommandResult response) {
        Intrinsics.checkNotNullParameter(response, "response");
        if (response.isSuccess()) {
            Object data = response.getData();
            Intrinsics.checkNotNull(data);
            Logger.log("SYNCRECORD", "onResponse, Record num = " + ((Number) data).intValue());
            // Reset before paging starts, so a new sync begins at record 0.
            mainActivity.setHistoryIndex(0);
            data = response.getData();
            Intrinsics.checkNotNull(data);
            // Never read more records than the requested limit
            mainActivity.setHistoryCount(Math.min(((Number) data).intValue(), this.limit.element));
            this.deviceChannel.invokeMethod("numHistoryRecords", mainActivity.getHistoryCount());
            LockRequest request = (LockRequest) this.requestRef.element;
            Intrinsics.checkNotNullExpressionValue(this.result, "$result");
            // The active flag is not touched on this path; replying is left to the paging step.
            MainActivity.fetchNextHistoryPage(mainActivity, request, this.result, this.deviceChannel);
        } else {
            Logger.log("UNSUCCESSFUL", "RESPONSE CODE = " + response.getCode());
            if (this.active.element) {
                this.result.error("error", "Something went wrong", null);
            }

            this.active.element = false;
        }

    }

    @Override
    public void onFailure(Throwable t) {
        Intrinsics.checkNotNullParameter(t, "t");
        this.result.error("error", "error " + t, null);
    }
}
