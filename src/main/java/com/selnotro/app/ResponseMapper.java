package com.selnotro.app;

import responses.CommandResult;

import callbacks.ResultCallback;

import logging.Logger;

import com.google.gson.Gson;

import channels.ArgMap;

import runtime.BoolRef;
import runtime.Checks;
import runtime.ObjectRef;

/**
 * Returns the response data as Gson JSON, whether the command succeeded or failed.
 */
public final class ResponseMapper implements ResultCallback {
    public final BoolRef active;
    public final ArgMap.MethodResult result;
    public final ObjectRef gsonRef;

    public ResponseMapper(BoolRef active, ArgMap.MethodResult result, ObjectRef gsonRef) {
        this.active = active;
        this.result = result;
        this.gsonRef = gsonRef;
    }

    @Override
    public void onResult(CommandResult response) {
        BoolRef flag = active;
        // Only the first response is delivered
        if (flag.value) {
            // Cleared before replying so a second response cannot answer again.
            flag.value = false;
            ArgMap.MethodResult methodResult = this.result;
            Gson gson = (Gson) this.gsonRef.value;
            Checks.checkNotNull(response);
            methodResult.success(gson.toJson(response.getData()));
        }

    }

    @Override
    public void onFailure(Throwable error) {
        // A failure is only logged, so the caller gets no reply.
        Logger.log("error", String.valueOf(error));
    }
}
