/*
 * Watches scan batches for the lock whose MAC the caller asked for. When that lock appears
 * unconnected, it stops the scan and connects to it with a DeviceConnectCallback that continues
 * the add-device flow. A scan failure replies a NO_DEVICE error to the Flutter call.
 */
package com.selnotro.app;

import java.util.Iterator;
import java.util.List;

import app.device.DeviceRequest;
import scanning.ScanCallback;
import scanning.ScanManager;

import services.DeviceManager;

import app.request.LockRequest;

import io.flutter.plugin.common.MethodChannel;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref.ObjectRef;

public final class ScanResultCallback extends ScanCallback {
    /**
     * Holds the MAC to look for, compared by equality with each result's MAC.
     */
    public final ObjectRef macRef;
    public final DeviceManager deviceService;
    public final ObjectRef gsonRef;
    public final MainActivity activity;
    public final MethodChannel.Result result;

    public ScanResultCallback(ObjectRef macRef, DeviceManager deviceService, ObjectRef gsonRef, MainActivity activity, MethodChannel.Result result) {
        this.macRef = macRef;
        this.deviceService = deviceService;
        this.gsonRef = gsonRef;
        this.activity = activity;
        this.result = result;
    }

    @Override
    public void onScanFailed(int errorCode) {
        super.onScanFailed(errorCode);
        this.result.error("NO_DEVICE", "No Device Found", null);
    }

    @Override
    public void onScanResults(List results) {
        Intrinsics.checkNotNullParameter(results, "results");
        super.onScanResults(results);
        // An empty batch does nothing and leaves the scan running.
        if (results.size() > 0) {
            Iterator iterator = results.iterator();

            while (iterator.hasNext()) {
                DeviceRequest device = (DeviceRequest) iterator.next();

                // Connect only to an unconnected lock whose MAC matches the requested one
                if (!device.isConnected() && device.isLock() && Intrinsics.areEqual(device.getMac(), this.macRef.element)) {
                    // The scan is stopped before connecting. The connect callback receives the
                    // same Flutter result, so the reply comes from the connect path.
                    ScanManager.getInstance().stopScan();
                    LockRequest request = new LockRequest.Builder().device(device).build();
                    deviceService.connect(request, device.getDeviceType(), new DeviceConnectCallback(device, gsonRef, deviceService, activity, result));
                }
            }
        }

    }
}
