/*
 * Replies to a Flutter call with the command response's data, serialized to JSON by the shared
 * Gson instance. A failure is logged and replied as an error carrying the throwable's text.
 */
package com.selnotro.app;

import callbacks.ResultCallback;

import logging.Logger;

import com.google.gson.Gson;

import io.flutter.plugin.common.MethodChannel;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref.ObjectRef;

import app.result.CommandResult;

public final class JsonResponseCallback implements ResultCallback {
    public final MethodChannel.Result result;
    public final ObjectRef gsonRef;

    public JsonResponseCallback(MethodChannel.Result result, ObjectRef gsonRef) {
        this.result = result;
        this.gsonRef = gsonRef;
    }

    @Override
    public void onResult(CommandResult response) {
        Gson gson = (Gson) this.gsonRef.element;
        Intrinsics.checkNotNull(response);
        // No success check is made, so a failed command's data is serialized too. A null data
        // value becomes the JSON text null.
        this.result.success(gson.toJson(response.getData()));
    }

    @Override
    public void onFailure(Throwable e) {
        Logger.log("error", String.valueOf(e));
        result.error("error", "error " + e, null);
    }
}
