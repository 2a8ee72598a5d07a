package com.selnotro.app;

import callbacks.ResultCallback;

import logging.Logger;

import com.google.gson.Gson;

import channels.ArgMap;

import runtime.Checks;
import runtime.ObjectRef;

import responses.CommandResult;

/**
 * Serialises each response's data to JSON with no once-only guard.
 */
public final class JsonResponseCallback implements ResultCallback {
    public final ArgMap.MethodResult result;
    public final ObjectRef gsonRef;

    public JsonResponseCallback(ArgMap.MethodResult result, ObjectRef gsonRef) {
        this.result = result;
        this.gsonRef = gsonRef;
    }

    @Override
    public void onResult(CommandResult response) {
        ArgMap.MethodResult methodResult = this.result;
        Gson gson = (Gson) this.gsonRef.value;
        Checks.checkNotNull(response);
        // Replies even for an unsuccessful response, because isSuccess is not checked.
        methodResult.success(gson.toJson(response.getData()));
    }

    @Override
    public void onFailure(Throwable e) {
        Logger.log("error", String.valueOf(e));
        // The error message carries the throwable's text.
        result.error("error", "error " + e, null);
    }
}
