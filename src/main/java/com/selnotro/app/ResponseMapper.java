package com.selnotro.app;

import app.result.CommandResult;

import callbacks.ResultCallback;

import logging.Logger;

import com.google.gson.Gson;

import io.flutter.plugin.common.MethodChannel;

import kotlin.jvm.internal.Ref.BooleanRef;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref.ObjectRef;

/**
 * Returns the response data as Gson JSON, whether the command succeeded or failed; a failure
 * before any response replies an error.
 */
public final class ResponseMapper implements ResultCallback {
    public final BooleanRef active;
    public final MethodChannel.Result result;
    public final ObjectRef gsonRef;

    public ResponseMapper(BooleanRef active, MethodChannel.Result result, ObjectRef gsonRef) {
        this.active = active;
        this.result = result;
        this.gsonRef = gsonRef;
    }

    @Override
    public void onResult(CommandResult response) {
        // Only the first response is delivered
        if (this.active.element) {
            // Cleared before replying so a second response cannot answer again.
            this.active.element = false;
            Gson gson = (Gson) this.gsonRef.element;
            Intrinsics.checkNotNull(response);
            this.result.success(gson.toJson(response.getData()));
        }

    }

    @Override
    public void onFailure(Throwable error) {
        Logger.log("error", String.valueOf(error));
        if (active.element) {
            active.element = false;
            this.result.error("error", "error " + error, null);
        }
    }
}
