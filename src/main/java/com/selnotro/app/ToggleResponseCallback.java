/*
 * Answers a Flutter call with "true" when the command reports success, and with an error otherwise
 * or on failure. The response data or throwable is logged first. The shared active flag lets only
 * the first event reply.
 */
package com.selnotro.app;

import app.result.CommandResult;

import callbacks.ResultCallback;

import logging.Logger;

import io.flutter.plugin.common.MethodChannel;

import kotlin.jvm.internal.Ref.BooleanRef;
import kotlin.jvm.internal.Intrinsics;

public final class ToggleResponseCallback implements ResultCallback {
    public final BooleanRef active;
    public final MethodChannel.Result result;

    public ToggleResponseCallback(BooleanRef active, MethodChannel.Result result) {
        this.active = active;
        this.result = result;
    }

    @Override
    public void onResult(CommandResult response) {
        Intrinsics.checkNotNullParameter(response, "response");
        // The data is cast to String before logging, so data of any other type throws a
        // ClassCastException here.
        Logger.log("RESPONSE", String.valueOf((String) response.getData()));
        if (response.isSuccess()) {
            if (active.element) {
                result.success("true");
            }
        } else if (active.element) {
            result.error("error", "Something went wrong", null);
        }

        active.element = false;
    }

    @Override
    public void onFailure(Throwable error) {
        Logger.log("RESPONSE", String.valueOf(error));
        if (active.element) {
            result.error("error", "error", null);
        }

        active.element = false;
    }
}
