/*
 * Bridges a Flutter UI to native door-lock operations over method channels. configureFlutterEngine
 * opens four channels: service, connect and device calls go to static handlers, and OTA calls go
 * to OtaHandler. A device call carries a "device" map that is turned into a LockRequest. Each
 * method name then builds one command object and sends it through the DeviceManager singleton,
 * handing the Flutter result to a callback. One Gson instance, wrapped in an ObjectRef, is shared
 * by the connect and device handlers. History is read in pages: getHistory resets the activity's
 * history fields, and loadHistoryPage keeps requesting pages from its own callback, appending one
 * map per record to historyRecords, until the count is reached.
 */
package com.selnotro.app;

import prefs.DispatcherPrefs;

import app.ota.OtaHandler;

import app.request.AlarmCommand;
import app.request.ChannelParams;
import app.request.Command;
import app.request.LevelParams;
import app.request.LockCommand;
import app.request.LockRequest;
import app.request.ReadCommand;
import app.request.ReadRequest;
import app.request.RangeParams;
import app.request.ScheduleParams;
import app.request.SensorParams;

import model.PageResult;

import callbacks.ResultCallback;

import records.AddKeyRecord;
import records.AlarmRecord;
import records.DeleteKeyRecord;
import records.KeyEnableRecord;
import records.LockRecord;
import records.ModifyKeyRecord;
import records.SetSysParamRecord;
import records.UnlockRecord;

import app.result.CommandResult;

import android.content.Intent;
import android.os.Bundle;

import androidx.core.splashscreen.SplashScreen;

import scanning.ScanManager;

import com.example.selnotro_flutter.LiveRemoteService;
import com.google.gson.Gson;

import util.Clock;

import kotlin.collections.MapsKt;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugins.GeneratedPluginRegistrant;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref.BooleanRef;
import kotlin.jvm.internal.Ref.IntRef;
import kotlin.jvm.internal.Ref.ObjectRef;

import services.DeviceManager;

import logging.Logger;

/**
 * FlutterActivity host that owns the channel wiring and the mutable history-paging state, which
 * the anonymous callback in loadHistoryPage reads and updates through MainActivity.this.
 */
public final class MainActivity extends FlutterActivity {

  /**
   * Channel names must match the names the Dart side uses for the same channels, or calls from
   * Flutter never reach these handlers.
   */
  public final String deviceChannelName = "com.selnotro.app/device";
  public final String connectChannelName = "com.selnotro.app/connect";
  public final String serviceChannelName = "com.selnotro.app/service";
  public final String otaChannelName = "com.selnotro.app/ota";
  /**
   * Raw list of per-record maps built by loadHistoryPage; the whole list is what Flutter gets as
   * the getHistory result once paging finishes.
   */
  public ArrayList historyRecords = new ArrayList();
  /**
   * Upper bound for paging: loadHistoryPage stops once historyIndex reaches it and never asks for
   * more records than it leaves.
   */
  public int historyCount;
  /**
   * Start offset of the next history page, advanced by the count each page reports.
   */
  public int historyIndex;
  /**
   * Cleared at the start of every getHistory call.
   */
  public ArrayList historyBuffer = new ArrayList();
  /**
   * Reset to 0 by getHistory, together with recordLimit.
   */
  public int recordCursor;
  public int recordLimit;

  // Lets the paging callback request the next history page.
  public static final void fetchNextHistoryPage(
      MainActivity activity, LockRequest lockRequest, MethodChannel.Result result, MethodChannel deviceChannel) {
    activity.loadHistoryPage(lockRequest, result, deviceChannel);
  }

  /**
   * Handles the service channel, which needs no lock data; every call that is answered replies
   * with a plain string.
   */
  public static final void handleServiceCall(
      MainActivity activity, MethodCall call, MethodChannel.Result result) {
    Intrinsics.checkNotNullParameter(activity, "this$0");
    Intrinsics.checkNotNullParameter(call, "call");
    Intrinsics.checkNotNullParameter(result, "result");
    String method = call.method;
    // A call without a method name returns without replying, so the Dart future stays pending.
    if (method == null) {
      return;
    }
    switch (method) {
      case "registerCallbackDispatcher":
        Long dispatcherHandle = (Long) call.argument("dispatcherHandler");
        Logger.log("ChargerStatusPlugin", "registerCallbackDispatcher: dispatcherHandler: " + dispatcherHandle);
        // A missing handle also returns with no reply and nothing is stored.
        if (dispatcherHandle == null) {
          return;
        }
        // Stores the handle as a long under a fixed key so later code can look it up after this
        // call has returned.
        DispatcherPrefs.INSTANCE.putLong(activity, "DISPATCHER_HANDLE", dispatcherHandle.longValue());
        result.success("done");
        return;
      case "stopLiveRemote":
        activity.stopService(new Intent(activity, LiveRemoteService.class));
        result.success("true");
        return;
      case "startLiveRemote":
        // Stops first so that an already running service is restarted instead of being left in its
        // old state.
        activity.stopService(new Intent(activity, LiveRemoteService.class));
        activity.startService(new Intent(activity, LiveRemoteService.class));
        result.success("true");
        return;
      // Unknown service methods are neither answered nor reported as not implemented.
      default:
        return;
    }
  }

  /**
   * Handles the connect channel, where "startScan" is the only method answered; everything else
   * gets notImplemented.
   */
  public static final void handleConnectCall(
          MainActivity activity,
          ObjectRef gsonRef,
          MethodCall call,
          MethodChannel.Result result) {
    Intrinsics.checkNotNullParameter(activity, "this$0");
    Intrinsics.checkNotNullParameter(gsonRef, "$gson");
    Intrinsics.checkNotNullParameter(call, "call");
    Intrinsics.checkNotNullParameter(result, "result");
    if (Intrinsics.areEqual(call.method, "startScan")) {
      DeviceManager deviceManager = DeviceManager.getInstance(activity.getApplicationContext());
      // The target MAC is read into an ObjectRef so the scan callback can hold it; it may be null
      // when Flutter omits deviceMac.
      ObjectRef macRef = new ObjectRef();
      macRef.element = call.argument("deviceMac");
      // Passes the long 5000 as ScanManager.startScan's first argument, together with a
      // ScanResultCallback that receives the device manager, the shared Gson and the Flutter
      // result.
      ScanManager.getInstance()
          .startScan(
              5000L,
              activity.getApplicationContext(),
              new ScanResultCallback(macRef, deviceManager, gsonRef, activity, result));
      return;
    }
    result.notImplemented();
  }

  @Override
  public void configureFlutterEngine(FlutterEngine flutterEngine) {
    // Throws at once if the engine is null, before any channel is registered.
    Intrinsics.checkNotNullParameter(flutterEngine, "flutterEngine");
    // Plugins are registered before the custom channels so that both live on the same engine.
    GeneratedPluginRegistrant.registerWith(flutterEngine);
    // A single Gson is created per engine configuration and shared, through this ObjectRef, by the
    // connect and device handlers.
    ObjectRef gsonRef = new ObjectRef();
    gsonRef.element = new Gson();
    MethodChannel otaChannel = new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), otaChannelName);
    // OtaHandler gets its own channel so it can both answer and push calls on the OTA name.
    otaChannel.setMethodCallHandler(new OtaHandler(this, otaChannel));

    // Captured by the lambdas below so the static handlers receive this activity as their first
    // argument.
    MainActivity activity = this;

      new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), serviceChannelName).setMethodCallHandler(
              (call, result) -> MainActivity.handleServiceCall(activity, call, result));

      new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), connectChannelName).setMethodCallHandler(
              (call, result) -> MainActivity.handleConnectCall(activity, gsonRef, call, result));

    MethodChannel deviceChannel =
        new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), deviceChannelName);
    // deviceChannel is passed to its own handler so callbacks can push progress events, such as
    // "history", back to Flutter while the original call is still pending.
    deviceChannel.setMethodCallHandler(
        (call, result) -> MainActivity.handleDeviceCall(activity, deviceChannel, gsonRef, call, result));
  }

  /**
   * Dispatches device-channel calls by method name. Lock credentials are parsed once from the
   * "device" map, and each branch builds a fresh LockRequest from them, fills in one command type
   * and sends it. Most branches create a BooleanRef set to true and pass it to their callback
   * together with the result.
   */
  public static final void handleDeviceCall(
      MainActivity activity,
      MethodChannel deviceChannel,
      ObjectRef gsonRef,
      MethodCall call,
      MethodChannel.Result result) {
    Intrinsics.checkNotNullParameter(activity, "this$0");
    Intrinsics.checkNotNullParameter(deviceChannel, "$deviceChannel");
    Intrinsics.checkNotNullParameter(gsonRef, "$gson");
    Intrinsics.checkNotNullParameter(call, "call");
    Intrinsics.checkNotNullParameter(result, "result");
    Logger.log("ARGUMENTS", String.valueOf(call.method));
    // Every field is cast to String, so Flutter must send these values as strings; a number here
    // throws ClassCastException.
    Map device = (Map) call.argument("device");
    // String.valueOf turns a missing map or field into the literal text "null" rather than a null
    // reference.
    String lockMac = String.valueOf(device != null ? (String) device.get("lockMac") : null);
    String lockAes =
        String.valueOf(device != null ? (String) device.get("aes") : null);
    String authCode =
        String.valueOf(
            device != null ? (String) device.get("adminAuthCode") : null);
    String bleProtocolVersion =
        String.valueOf(
            device != null ? (String) device.get("bleProtocolVersion") : null);
    // This parse runs before any method is checked, so every device call, including disconnect and
    // unknown methods, needs a numeric keyGroupId string; a missing one becomes "null" and throws
    // NumberFormatException.
    int keyGroupId =
        Integer.parseInt(
            String.valueOf(
                device != null ? (String) device.get("keyGroupId") : null));
    // generalAuthCode is read but passed to none of the requests built below.
    String generalAuthCode =
        device != null ? (String) device.get("generalAuthCode") : null;
    if (Intrinsics.areEqual(call.method, "unlock")) {
      BooleanRef pending = new BooleanRef();
      pending.element = true;
      // bleProtocolVersion is parsed here, so an unlock with no protocol version fails on "null"
      // before anything is sent.
      LockRequest lockRequest = new LockRequest.Builder().adminAuthCode(authCode).aes(lockAes).keyGroupId(keyGroupId)
          .bleProtocolVersion(Integer.parseInt(bleProtocolVersion)).lockMac(lockMac).build();
      ReadRequest command = new ReadRequest();
      command.setLockRequest(lockRequest);
      DeviceManager.getInstance(activity.getApplicationContext()).sendReadRequest(command, new ResultStatusCallback(pending, result));
      return;
    }
    // Adds a card key (key type 4) using open validity bounds, with a weekly time window only when
    // week is non-zero.
    if (Intrinsics.areEqual(call.method, "addCard")) {
      Map key = (Map) call.argument("key");
      String dayStart = String.valueOf(key != null ? (String) key.get("start") : null);
      String dayEnd = String.valueOf(key != null ? (String) key.get("end") : null);
      String week =
        key != null ? (String) key.get("week") : null;
      // week must be present; a null value stops the call here with a NullPointerException before
      // any command is built.
      Intrinsics.checkNotNull(week);
      int weekInt = Integer.parseInt(week);
      // week "0" means no time limit. Any other number turns the limit on and requires numeric
      // start and end strings; for example week "0" with absent start and end still succeeds,
      // because those fields are parsed only in the branch below.
      final int isTimeLimitEnabled = weekInt == 0 ? 0 : 1;
      // The key's own group id is read from the "key" map and may differ from the device-level
      // keyGroupId that goes into the LockRequest.
      int keyGroupIdOfKey =
              Integer.parseInt(
                      String.valueOf(key != null ? (String) key.get("keyGroupId") : null));
      LockRequest lockRequest = new LockRequest.Builder().adminAuthCode(authCode).aes(lockAes).keyGroupId(keyGroupId)
          .bleProtocolVersion(Integer.parseInt(bleProtocolVersion)).lockMac(lockMac).build();
      AlarmCommand alarmCommand = new AlarmCommand();
      alarmCommand.setLockRequest(lockRequest);
      alarmCommand.setKeyType(4);
      alarmCommand.setKeyGroupId(keyGroupIdOfKey);
      alarmCommand.setOperMode(1);
      // Clock.currentTimeMillis() is divided by 1000 and then narrowed to int, so the quotient must stay at or
      // below 2147483647 to keep its value. Example: 1,700,000,000,123 becomes 1,700,000,000.
      alarmCommand.setTimestamp((int) (Clock.currentTimeMillis() / 1000));
      // 4294967295 is the largest unsigned 32-bit value, and together with a start of 0 it gives
      // the widest validity range this field can hold.
      alarmCommand.setValidEnd(4294967295L);
      alarmCommand.setValidStart(0L);
      alarmCommand.setKeyId(255);
      alarmCommand.setTimeLimited(isTimeLimitEnabled);
      if (isTimeLimitEnabled == 1) {
        alarmCommand.setDayStart(Integer.parseInt(dayStart));
        alarmCommand.setDayEnd(Integer.parseInt(dayEnd));
        alarmCommand.setWeek(weekInt);
      }
      // Cards and fingerprints are sent with enabled 0, while the PIN branches below send 1.
      alarmCommand.setEnabled(0);
      DeviceManager.getInstance(activity.getApplicationContext()).sendAlarmCommand(alarmCommand, new FingerprintSaveCallback(deviceChannel, result));
      return;
    }
    // Same build as addCard except for key type 1 and the callback that receives the outcome.
    if (Intrinsics.areEqual(call.method, "addFingerprint")) {
      Map key = (Map) call.argument("key");
      String dayStart = String.valueOf(key != null ? (String) key.get("start") : null);
      String dayEnd = String.valueOf(key != null ? (String) key.get("end") : null);
      String week =
        key != null ? (String) key.get("week") : null;
      Intrinsics.checkNotNull(week);
      int weekInt = Integer.parseInt(week);
      final int isTimeLimitEnabled = weekInt == 0 ? 0 : 1;
      int keyGroupIdOfKey = Integer.parseInt(String.valueOf(key != null ? (String) key.get("keyGroupId") : null));
      LockRequest lockRequest = new LockRequest.Builder().adminAuthCode(authCode).aes(lockAes).keyGroupId(keyGroupId)
          .bleProtocolVersion(Integer.parseInt(bleProtocolVersion)).lockMac(lockMac).build();
      AlarmCommand alarmCommand = new AlarmCommand();
      alarmCommand.setLockRequest(lockRequest);
      alarmCommand.setKeyType(1);
      alarmCommand.setKeyGroupId(keyGroupIdOfKey);
      alarmCommand.setOperMode(1);
      alarmCommand.setTimestamp((int) (Clock.currentTimeMillis() / 1000));
      alarmCommand.setValidEnd(4294967295L);
      alarmCommand.setValidStart(0L);
      alarmCommand.setKeyId(255);
      alarmCommand.setTimeLimited(isTimeLimitEnabled);
      if (isTimeLimitEnabled == 1) {
        alarmCommand.setDayStart(Integer.parseInt(dayStart));
        alarmCommand.setDayEnd(Integer.parseInt(dayEnd));
        alarmCommand.setWeek(weekInt);
      }
      alarmCommand.setEnabled(0);
      DeviceManager.getInstance(activity.getApplicationContext()).sendAlarmCommand(alarmCommand, new FingerprintRetrieveCallback(deviceChannel, result));
      return;
    }
    // Disconnect replies "true" right away without waiting for the device, after the device fields
    // above have been parsed.
    if (Intrinsics.areEqual(call.method, "disconnect")) {
      DeviceManager.getInstance(activity.getApplicationContext()).disconnect(null);
      result.success("true");
      return;
    }
    // Requests the key list as of the current time in whole seconds; the two empty lists and the
    // channel are handed to KeyListCallback, which receives them for collecting the keys it gets.
    if (Intrinsics.areEqual(call.method, "getKey")) {
      BooleanRef pending = new BooleanRef();
      pending.element = true;
      LockRequest lockRequest = new LockRequest.Builder().adminAuthCode(authCode).aes(lockAes).keyGroupId(keyGroupId)
          .bleProtocolVersion(Integer.parseInt(bleProtocolVersion)).lockMac(lockMac).build();
      ArrayList keys = new ArrayList();
      ArrayList keyMaps = new ArrayList();
      RangeParams params =
              new RangeParams((int) (Clock.currentTimeMillis() / 1000));
      params.setLockRequest(lockRequest);
      // Uses the Application's context where other branches use the activity's
      // getApplicationContext; both lead to the same singleton lookup.
      DeviceManager.getInstance(activity.getApplication().getApplicationContext()).fetchKeyList(params, new KeyListCallback(keys, keyMaps, deviceChannel, pending, result));
      return;
    }
    // Adds a permanent PIN, key type 2, from key.text, with no weekly limit and open validity
    // bounds.
    if (Intrinsics.areEqual(call.method, "addPass")) {
      BooleanRef pending = new BooleanRef();
      pending.element = true;
      // Password and name are wrapped in ObjectRefs so KeyDetailsCallback can read them, alongside
      // the command, when the reply arrives.
      ObjectRef pwd = new ObjectRef();
      Map key = (Map) call.argument("key");
      pwd.element = String.valueOf(key != null ? (String) key.get("text") : null);
      ObjectRef passName = new ObjectRef();
      passName.element = String.valueOf(key != null ? (String) key.get("name") : null);
      int keyGroupIdOfKey = Integer.parseInt(String.valueOf(key != null ? (String) key.get("keyGroupId") : null));
      LockRequest lockRequest = new LockRequest.Builder().adminAuthCode(authCode).aes(lockAes).keyGroupId(keyGroupId)
          .bleProtocolVersion(Integer.parseInt(bleProtocolVersion)).lockMac(lockMac).build();
      AlarmCommand alarmCommand = new AlarmCommand();
      alarmCommand.setLockRequest(lockRequest);
      alarmCommand.setKeyType(2);
      alarmCommand.setPassword((String) pwd.element);
      alarmCommand.setKeyGroupId(keyGroupIdOfKey);
      alarmCommand.setOperMode(1);
      alarmCommand.setTimestamp((int) (Clock.currentTimeMillis() / 1000));
      alarmCommand.setValidEnd(4294967295L);
      alarmCommand.setValidStart(0L);
      alarmCommand.setKeyId(255);
      // The day window is fixed at 0 to 60 while timeLimited is 0.
      alarmCommand.setDayStart(0);
      alarmCommand.setDayEnd(60);
      alarmCommand.setTimeLimited(0);
      alarmCommand.setWeek(0);
      alarmCommand.setEnabled(1);
      alarmCommand.setKeyType(2);
      DeviceManager.getInstance(activity.getApplicationContext()).sendAlarmCommand(alarmCommand, new KeyDetailsCallback(alarmCommand, pwd, passName, pending, result));
      return;
    }
    // One-time PIN: unlike addPass it sends keyId 1, validEnd -1 and a day window of 0 to 1439,
    // and it reports through KeyDetailsFieldCallback.
    if (Intrinsics.areEqual(call.method, "addOneTimePass")) {
      BooleanRef pending = new BooleanRef();
      pending.element = true;
      ObjectRef pwd = new ObjectRef();
      Map key = (Map) call.argument("key");
      pwd.element = String.valueOf(key != null ? (String) key.get("text") : null);
      ObjectRef passName = new ObjectRef();
      passName.element = String.valueOf(key != null ? (String) key.get("name") : null);
      int keyGroupIdOfKey = Integer.parseInt(String.valueOf(key != null ? (String) key.get("keyGroupId") : null));
      LockRequest lockRequest = new LockRequest.Builder().adminAuthCode(authCode).aes(lockAes).keyGroupId(keyGroupId)
          .bleProtocolVersion(Integer.parseInt(bleProtocolVersion)).lockMac(lockMac).build();
      AlarmCommand alarmCommand = new AlarmCommand();
      alarmCommand.setLockRequest(lockRequest);
      alarmCommand.setKeyType(2);
      alarmCommand.setPassword((String) pwd.element);
      alarmCommand.setKeyGroupId(keyGroupIdOfKey);
      alarmCommand.setOperMode(1);
      alarmCommand.setTimestamp((int) (Clock.currentTimeMillis() / 1000));
      alarmCommand.setValidEnd(-1L);
      alarmCommand.setValidStart(0L);
      alarmCommand.setKeyId(1);
      alarmCommand.setDayStart(0);
      alarmCommand.setDayEnd(1439);
      alarmCommand.setTimeLimited(0);
      alarmCommand.setWeek(0);
      alarmCommand.setEnabled(1);
      alarmCommand.setKeyType(2);
      DeviceManager.getInstance(activity.getApplicationContext()).sendAlarmCommand(alarmCommand, new KeyDetailsFieldCallback(alarmCommand, pwd, passName, pending, result));
      return;
    }
    // Changes the validity of an existing key, chosen by lockKeyId, using operation 1 and key
    // scope 255.
    if (Intrinsics.areEqual(call.method, "modifyKeyTime")) {
      BooleanRef pending = new BooleanRef();
      pending.element = true;
      LockRequest lockRequest = new LockRequest.Builder().adminAuthCode(authCode).aes(lockAes).keyGroupId(keyGroupId)
          .bleProtocolVersion(Integer.parseInt(bleProtocolVersion)).lockMac(lockMac).build();
      ScheduleParams params = new ScheduleParams();
      params.setLockRequest(lockRequest);
      params.setOperation(1);
      Map key = (Map) call.argument("key");
      params.setKeyId(
          Integer.parseInt(String.valueOf(key != null ? (String) key.get("lockKeyId") : null)));
      params.setKeyScope(255);
      // An absent validStartTime selects time mode 2: open validity bounds plus a daily window and
      // week mask taken from dayStartTimes, dayEndTimes and week, all of which must then be
      // numeric strings.
      if ((key != null ? (String) key.get("validStartTime") : null) == null) {
        Logger.log("ModifyKeyTime", "validStartTime = " + (key != null ? (String) key.get("validStartTime") : null));
        params.setTimeMode(2);
        params.setValidStart(0L);
        params.setValidEnd(4294967295L);
        params.setDayStart(
            Integer.parseInt(
                String.valueOf(
                    key != null ? (String) key.get("dayStartTimes") : null)));
        params.setDayEnd(
            Integer.parseInt(String.valueOf(key != null ? (String) key.get("dayEndTimes") : null)));
        params.setWeek(
            Integer.parseInt(String.valueOf(key != null ? (String) key.get("week") : null)));
      } else {
        // Integer.parseInt is used before widening to long, so bounds above 2147483647 throw; for
        // example "1700000000" parses, but "4294967295" throws NumberFormatException.
        long validStart = Integer.parseInt(String.valueOf(key != null ? (String) key.get("validStartTime") : null));
        long validEnd = Integer.parseInt(String.valueOf(key != null ? (String) key.get("validEndTime") : null));
        Logger.log("ModifyKeyTime", "validStartTime = " + validStart + " validEndTime = " + validEnd);
        // A present validStartTime selects time mode 1 with explicit start and end, so
        // validEndTime must also be present and numeric.
        params.setTimeMode(1);
        params.setValidStart(validStart);
        params.setValidEnd(validEnd);
      }
      DeviceManager.getInstance(activity.getApplicationContext()).sendScheduleParams(params, new ExceptionMessageCallback(pending, result));
      return;
    }
    // Deletes one key identified by lockKeyId and keyType, using delete mode 0; both fields must
    // be numeric strings.
    if (Intrinsics.areEqual(call.method, "deleteKey")) {
      BooleanRef pending = new BooleanRef();
      pending.element = true;
      Map key = (Map) call.argument("key");
      String lockKeyId = String.valueOf(key != null ? (String) key.get("lockKeyId") : null);
      String keyType = String.valueOf(key != null ? (String) key.get("keyType") : null);
      LockRequest lockRequest = new LockRequest.Builder().adminAuthCode(authCode).aes(lockAes).keyGroupId(keyGroupId)
          .bleProtocolVersion(Integer.parseInt(bleProtocolVersion)).lockMac(lockMac).build();
      ChannelParams params = new ChannelParams();
      params.setLockRequest(lockRequest);
      params.setKeyId(Integer.parseInt(lockKeyId));
      params.setKeyType(Integer.parseInt(keyType));
      params.setDeleteMode(0);
      DeviceManager.getInstance(activity.getApplicationContext()).sendChannelParams(params, new ErrorTextCallback(pending, result));
      return;
    }
    // Deletes by key group using delete mode 3; only the key's keyGroupId is set, with no key id
    // or type.
    if (Intrinsics.areEqual(call.method, "deleteGroupKey")) {
      BooleanRef pending = new BooleanRef();
      pending.element = true;
      Map key = (Map) call.argument("key");
      int keyGroupIdOfKey = Integer.parseInt(String.valueOf(key != null ? (String) key.get("keyGroupId") : null));
      LockRequest lockRequest = new LockRequest.Builder().adminAuthCode(authCode).aes(lockAes).keyGroupId(keyGroupId)
          .bleProtocolVersion(Integer.parseInt(bleProtocolVersion)).lockMac(lockMac).build();
      ChannelParams params = new ChannelParams();
      params.setLockRequest(lockRequest);
      params.setKeyGroupId(keyGroupIdOfKey);
      params.setDeleteMode(3);
      DeviceManager.getInstance(activity.getApplicationContext()).sendChannelParams(params, new ErrorDetailCallback(pending, result));
      return;
    }
    // Enables or disables a single key with operation 1.
    if (Intrinsics.areEqual(call.method, "setKeyStatus")) {
      BooleanRef pending = new BooleanRef();
      pending.element = true;
      Map key = (Map) call.argument("key");
      String lockKeyId = String.valueOf(key != null ? (String) key.get("lockKeyId") : null);
      String keyType = String.valueOf(key != null ? (String) key.get("keyType") : null);
      // Only the exact text "true" for enabled gives 0; anything else, including an absent field,
      // which becomes "null", gives 1.
      int enable = !Intrinsics.areEqual(String.valueOf(key != null ? (String) key.get("enabled") : null), "true") ? 1 : 0;
      LockRequest lockRequest = new LockRequest.Builder().adminAuthCode(authCode).aes(lockAes).keyGroupId(keyGroupId)
          .bleProtocolVersion(Integer.parseInt(bleProtocolVersion)).lockMac(lockMac).build();
      LevelParams params = new LevelParams();
      params.setLockRequest(lockRequest);
      params.setOperation(1);
      params.setKeyId(Integer.parseInt(lockKeyId));
      params.setEnable(enable);
      params.setKeyType(Integer.parseInt(keyType));
      DeviceManager.getInstance(activity.getApplicationContext()).sendLevelParams(params, new ToggleResponseCallback(pending, result));
      return;
    }
    // Group-wide toggle with operation 3, keyed by the key's keyGroupId.
    if (Intrinsics.areEqual(call.method, "setGroupkeyStatus")) {
      BooleanRef pending = new BooleanRef();
      pending.element = true;
      Map key = (Map) call.argument("key");
      // XOR with 1 flips the 1/0 comparison: enabled "true" gives 1 ^ 1 = 0, and any other value
      // gives 1 ^ 0 = 1, the same mapping setKeyStatus uses.
      int enable = 1 ^
          (Intrinsics.areEqual(String.valueOf(key != null ? (String) key.get("enabled") : null), "true") ? 1 :
                  0);
      String keyGroupIdOfKey = String.valueOf(key != null ? (String) key.get("keyGroupId") : null);
      LockRequest lockRequest = new LockRequest.Builder().adminAuthCode(authCode).aes(lockAes).keyGroupId(keyGroupId)
          .bleProtocolVersion(Integer.parseInt(bleProtocolVersion)).lockMac(lockMac).build();
      LevelParams params = new LevelParams();
      params.setLockRequest(lockRequest);
      params.setOperation(3);
      params.setEnable(enable);
      params.setKeyGroupId(Integer.parseInt(keyGroupIdOfKey));
      DeviceManager.getInstance(activity.getApplicationContext()).sendLevelParams(params, new ToggleResponseCallback(pending, result));
      return;
    }
    // Toggles every key of one type with operation 2.
    if (Intrinsics.areEqual(call.method, "setTypekeyStatus")) {
      BooleanRef pending = new BooleanRef();
      pending.element = true;
      Map key = (Map) call.argument("key");
      String type = String.valueOf(key != null ? (String) key.get("type") : null);
      // Each hash comparison is followed by an equals check, so only the exact words "card", "pin"
      // and "fingerprint" map to 4, 2 and 1; any other text, or "null" from a missing field, gives
      // 0.
      int hashCode = type.hashCode();
      int keyType;
      if (hashCode != -1375934236) {
        if (hashCode != 110997) {
          if (hashCode == 3046160 && type.equals("card")) {
            keyType = 4;
          } else {
            keyType = 0;
          }
        } else if (type.equals("pin")) {
          keyType = 2;
        } else {
          keyType = 0;
        }
      } else if (type.equals("fingerprint")) {
        keyType = 1;
      } else {
        keyType = 0;
      }
      // enabled "true" sends 0; otherwise the key type number itself is sent as the enable value,
      // so for "pin" that is 2 and for an unknown type 0.
      int enable = Intrinsics.areEqual(String.valueOf(key != null ? (String) key.get("enabled") : null), "true") ? 0 : keyType;
      LockRequest lockRequest = new LockRequest.Builder().adminAuthCode(authCode).aes(lockAes).keyGroupId(keyGroupId)
          .bleProtocolVersion(Integer.parseInt(bleProtocolVersion)).lockMac(lockMac).build();
      LevelParams params = new LevelParams();
      params.setLockRequest(lockRequest);
      params.setOperation(2);
      params.setEnable(enable);
      params.setKeyType(keyType);
      DeviceManager.getInstance(activity.getApplicationContext()).sendLevelParams(params, new ToggleResponseCallback(pending, result));
      return;
    }
    // Reads system parameters and passes the shared Gson to ResponseMapper along with the result.
    if (Intrinsics.areEqual(call.method, "fetchSystemParams")) {
      BooleanRef pending = new BooleanRef();
      pending.element = true;
      LockRequest lockRequest = new LockRequest.Builder().adminAuthCode(authCode).aes(lockAes).keyGroupId(keyGroupId)
          .bleProtocolVersion(Integer.parseInt(bleProtocolVersion)).lockMac(lockMac).build();
      Command systemParamsCommand = new Command();
      systemParamsCommand.setLockRequest(lockRequest);
      DeviceManager.getInstance(activity.getApplicationContext()).readSystemParams(systemParamsCommand, new ResponseMapper(pending, result, gsonRef));
      return;
    }
    if (Intrinsics.areEqual(call.method, "setLockSound")) {
      BooleanRef pending = new BooleanRef();
      pending.element = true;
      Object lockSound = call.argument("lockSound");
      // lockSound must be present and a Boolean; null throws here, and any other type throws
      // ClassCastException on the next line.
      Intrinsics.checkNotNull(lockSound);
      boolean lockSoundOn =
          ((Boolean) lockSound).booleanValue();
      LockRequest lockRequest = new LockRequest.Builder().adminAuthCode(authCode).aes(lockAes).keyGroupId(keyGroupId)
          .bleProtocolVersion(Integer.parseInt(bleProtocolVersion)).lockMac(lockMac).build();
      SensorParams params = new SensorParams();
      params.setLockRequest(lockRequest);
      // true is sent as 1 and false as 2, never as 0.
      params.setSoundEnabled(lockSoundOn ? 1 : 2);
      DeviceManager.getInstance(activity.getApplicationContext()).sendSensorParams(params, new CodeResultCallback(pending, result));
      return;
    }
    if (Intrinsics.areEqual(call.method, "fetchSystemParamsTesting")) {
      LockRequest lockRequest = new LockRequest.Builder().adminAuthCode(authCode).aes(lockAes).keyGroupId(keyGroupId)
          .bleProtocolVersion(Integer.parseInt(bleProtocolVersion)).lockMac(lockMac).build();
      Command systemParamsCommand = new Command();
      systemParamsCommand.setLockRequest(lockRequest);
      // Same read as fetchSystemParams, but without a pending holder; JsonResponseCallback alone
      // decides the reply.
      DeviceManager.getInstance(activity.getApplicationContext()).readSystemParams(systemParamsCommand, new JsonResponseCallback(result, gsonRef));
      return;
    }
    // Starts a history read. It resets the paging state on the activity, then asks the device for
    // the record count through RecordCountCallback.
    if (Intrinsics.areEqual(call.method, "getHistory")) {
      BooleanRef pending = new BooleanRef();
      pending.element = true;
      // historyRecords and historyBuffer are cleared and recordCursor and recordLimit are zeroed,
      // while historyIndex and historyCount keep whatever values they already hold.
      activity.historyRecords.clear();
      activity.recordCursor = 0;
      activity.recordLimit = 0;
      IntRef historyCount = new IntRef();
      Object count = call.argument("count");
      Intrinsics.checkNotNull(count);
      // count must be a non-null Number; intValue truncates, so 7.9 becomes 7. It goes into this
      // IntRef, which is separate from the historyCount field that loadHistoryPage reads.
      historyCount.element = ((Number) count).intValue();
      activity.historyBuffer.clear();
      // The built request sits in an ObjectRef so the count callback can reuse that same
      // LockRequest when it asks for later work.
      ObjectRef lockRequestRef = new ObjectRef();
      LockRequest lockRequest = new LockRequest.Builder().adminAuthCode(authCode).aes(lockAes).keyGroupId(keyGroupId)
          .bleProtocolVersion(Integer.parseInt(bleProtocolVersion)).lockMac(lockMac).build();
      // Throws if the builder returned null, before the count request is sent.
      Intrinsics.checkNotNullExpressionValue(lockRequest, "build(...)");
      lockRequestRef.element = lockRequest;
      Command recordCommand = new Command();
      recordCommand.setLockRequest((LockRequest)lockRequestRef.element);
      DeviceManager.getInstance(activity.getApplicationContext()).fetchRecordCount(recordCommand, new RecordCountCallback(activity, historyCount, deviceChannel, lockRequestRef, result, pending));
      return;
    }
    // Adds a PIN valid between explicit start and end values; other settings match addPass.
    if (Intrinsics.areEqual(call.method, "addTimedPIN")) {
      BooleanRef pending = new BooleanRef();
      pending.element = true;
      ObjectRef pwd = new ObjectRef();
      Map key = (Map) call.argument("key");
      pwd.element = String.valueOf(key != null ? (String) key.get("text") : null);
      String validStart = String.valueOf(key != null ? (String) key.get("start") : null);
      String validEnd = String.valueOf(key != null ? (String) key.get("end") : null);
      ObjectRef passName = new ObjectRef();
      passName.element = String.valueOf(key != null ? (String) key.get("name") : null);
      int keyGroupIdOfKey = Integer.parseInt(String.valueOf(key != null ? (String) key.get("keyGroupId") : null));
      LockRequest lockRequest = new LockRequest.Builder().adminAuthCode(authCode).aes(lockAes).keyGroupId(keyGroupId)
          .bleProtocolVersion(Integer.parseInt(bleProtocolVersion)).lockMac(lockMac).build();
      AlarmCommand alarmCommand = new AlarmCommand();
      alarmCommand.setLockRequest(lockRequest);
      alarmCommand.setKeyType(2);
      alarmCommand.setPassword((String) pwd.element);
      alarmCommand.setKeyGroupId(keyGroupIdOfKey);
      alarmCommand.setOperMode(1);
      alarmCommand.setTimestamp((int) (Clock.currentTimeMillis() / 1000));
      // Long.parseLong accepts bounds up to the long range, unlike the int parse in modifyKeyTime;
      // both start and end must be numeric strings.
      alarmCommand.setValidEnd(Long.parseLong(validEnd));
      alarmCommand.setValidStart(Long.parseLong(validStart));
      alarmCommand.setKeyId(255);
      alarmCommand.setDayStart(0);
      alarmCommand.setDayEnd(60);
      alarmCommand.setTimeLimited(0);
      alarmCommand.setWeek(0);
      alarmCommand.setEnabled(1);
      alarmCommand.setKeyType(2);
      DeviceManager.getInstance(activity.getApplicationContext()).sendAlarmCommand(alarmCommand, new KeyInfoCallback(alarmCommand, pwd, passName, pending, result));
      return;
    }
    // Sets the lock's time. Only placeholder text is logged for the AES key and admin auth code,
    // never their values.
    if (Intrinsics.areEqual(call.method, "syncTime")) {
      BooleanRef pending = new BooleanRef();
      pending.element = true;
      Logger.log("[DebugLog] [Kotlin]", "AES = [redacted]");
      Logger.log("[DebugLog] [Kotlin]", "Admin Auth = [redacted]");
      LockRequest lockRequest = new LockRequest.Builder().adminAuthCode(authCode).aes(lockAes).keyGroupId(keyGroupId)
          .bleProtocolVersion(Integer.parseInt(bleProtocolVersion)).lockMac(lockMac).build();
      Command automaticTimeSyncCommand = new Command();
      automaticTimeSyncCommand.setLockRequest(lockRequest);
      DeviceManager.getInstance(activity.getApplicationContext()).syncTime(automaticTimeSyncCommand, new ResponseCodeCallback(pending, result));
      return;
    }
    // getDna and getTempAuthCode send the same fetchDna request and differ only in the callback
    // that handles the reply.
    if (Intrinsics.areEqual(call.method, "getDna")) {
      BooleanRef pending = new BooleanRef();
      pending.element = true;
      LockRequest lockRequest = new LockRequest.Builder().adminAuthCode(authCode).aes(lockAes).keyGroupId(keyGroupId)
          .bleProtocolVersion(Integer.parseInt(bleProtocolVersion)).lockMac(lockMac).build();
      Command dnaCommand = new Command();
      dnaCommand.setLockRequest(lockRequest);
      DeviceManager.getInstance(activity.getApplicationContext()).fetchDna(dnaCommand, new FirmwareVersionCallback(pending, result));
      return;
    }
    if (Intrinsics.areEqual(call.method, "getTempAuthCode")) {
      BooleanRef pending = new BooleanRef();
      pending.element = true;
      LockRequest lockRequest = new LockRequest.Builder().adminAuthCode(authCode).aes(lockAes).keyGroupId(keyGroupId)
          .bleProtocolVersion(Integer.parseInt(bleProtocolVersion)).lockMac(lockMac).build();
      Command dnaCommand = new Command();
      dnaCommand.setLockRequest(lockRequest);
      DeviceManager.getInstance(activity.getApplicationContext()).fetchDna(dnaCommand, new TempAuthCodeCallback(pending, result));
      return;
    }
    // Sets a new password for the key whose id comes from key.bleKey. The old password is sent as
    // an empty string, so only the new one is supplied.
    if (Intrinsics.areEqual(call.method, "modifyPassword")) {
      BooleanRef pending = new BooleanRef();
      pending.element = true;
      Map key = (Map) call.argument("key");
      String newPassword = String.valueOf(key != null ? (String) key.get("text") : null);
      String bleKey = String.valueOf(key != null ? (String) key.get("bleKey") : null);
      LockRequest lockRequest = new LockRequest.Builder().adminAuthCode(authCode).aes(lockAes).keyGroupId(keyGroupId)
          .bleProtocolVersion(Integer.parseInt(bleProtocolVersion)).lockMac(lockMac).build();
      ReadCommand modifyPasswordCommand = new ReadCommand();
      modifyPasswordCommand.setLockRequest(lockRequest);
      modifyPasswordCommand.setKeyId(Integer.parseInt(bleKey));
      modifyPasswordCommand.setOldPassword("");
      modifyPasswordCommand.setNewPassword(newPassword);
      DeviceManager.getInstance(activity.getApplicationContext()).modifyPassword(modifyPasswordCommand, new StatusCallback(pending, result));
      return;
    }
    // Adds a PIN limited to a weekly time window: timeLimited is always 1, and start, end and week
    // all set the window.
    if (Intrinsics.areEqual(call.method, "addPeriodicPIN")) {
      BooleanRef pending = new BooleanRef();
      pending.element = true;
      ObjectRef pwd = new ObjectRef();
      Map key = (Map) call.argument("key");
      pwd.element = String.valueOf(key != null ? (String) key.get("text") : null);
      String dayStart = String.valueOf(key != null ? (String) key.get("start") : null);
      String dayEnd = String.valueOf(key != null ? (String) key.get("end") : null);
      ObjectRef passName = new ObjectRef();
      passName.element = String.valueOf(key != null ? (String) key.get("name") : null);
      ObjectRef week = new ObjectRef();
      // Here week is cast to Integer, not String, so Flutter must send it as a number;
      // String.valueOf turns it into text, and it is parsed back when the command is filled.
      week.element = String.valueOf(key != null ? (Integer) key.get("week") : null);
      int keyGroupIdOfKey = Integer.parseInt(String.valueOf(key != null ? (String) key.get("keyGroupId") : null));
      LockRequest lockRequest = new LockRequest.Builder().adminAuthCode(authCode).aes(lockAes).keyGroupId(keyGroupId)
          .bleProtocolVersion(Integer.parseInt(bleProtocolVersion)).lockMac(lockMac).build();
      AlarmCommand alarmCommand = new AlarmCommand();
      alarmCommand.setLockRequest(lockRequest);
      alarmCommand.setKeyType(2);
      alarmCommand.setPassword((String) pwd.element);
      alarmCommand.setKeyGroupId(keyGroupIdOfKey);
      alarmCommand.setOperMode(1);
      alarmCommand.setTimestamp((int) (Clock.currentTimeMillis() / 1000));
      alarmCommand.setValidEnd(4294967295L);
      alarmCommand.setValidStart(0L);
      alarmCommand.setKeyId(255);
      alarmCommand.setDayStart(Integer.parseInt(dayStart));
      alarmCommand.setDayEnd(Integer.parseInt(dayEnd));
      alarmCommand.setTimeLimited(1);
      Object weekText = week.element;
      Intrinsics.checkNotNull(weekText);
      alarmCommand.setWeek(Integer.parseInt((String) weekText));
      alarmCommand.setEnabled(1);
      alarmCommand.setKeyType(2);
      // The week text is handed to WeeklyKeyInfoCallback along with the password and name.
      DeviceManager.getInstance(activity.getApplicationContext()).sendAlarmCommand(alarmCommand, new WeeklyKeyInfoCallback(alarmCommand, pwd, passName, week, pending, result));
      return;
    }
    if (Intrinsics.areEqual(call.method, "exitCommand")) {
      BooleanRef pending = new BooleanRef();
      pending.element = true;
      LockRequest lockRequest = new LockRequest.Builder().adminAuthCode(authCode).aes(lockAes).keyGroupId(keyGroupId)
          .bleProtocolVersion(Integer.parseInt(bleProtocolVersion)).lockMac(lockMac).build();
      Command exitCommand = new Command();
      exitCommand.setLockRequest(lockRequest);
      DeviceManager.getInstance(activity.getApplicationContext()).sendExitCommand(exitCommand, new SimpleResultCallback(pending, result));
      return;
    }
    // Turns passage mode on (1) or off (2); the argument must be a non-null Boolean, as with
    // setLockSound.
    if (Intrinsics.areEqual(call.method, "passageMode")) {
      BooleanRef pending = new BooleanRef();
      pending.element = true;
      Object passageMode = call.argument("passageMode");
      Intrinsics.checkNotNull(passageMode);
      boolean passageModeOn =
          ((Boolean) passageMode).booleanValue();
      LockRequest lockRequest = new LockRequest.Builder().adminAuthCode(authCode).aes(lockAes).keyGroupId(keyGroupId)
          .bleProtocolVersion(Integer.parseInt(bleProtocolVersion)).lockMac(lockMac).build();
      SensorParams params = new SensorParams();
      params.setLockRequest(lockRequest);
      params.setPassageMode(passageModeOn ? 1 : 2);
      DeviceManager.getInstance(activity.getApplicationContext()).sendSensorParams(params, new ResultCodeCallback(pending, result));
      return;
    }
    // The delete branch stores a ReadRequest in a Command-typed variable and sends it through
    // deleteRecord.
    if (Intrinsics.areEqual(call.method, "delete")) {
      BooleanRef pending = new BooleanRef();
      pending.element = true;
      LockRequest lockRequest = new LockRequest.Builder().adminAuthCode(authCode).aes(lockAes).keyGroupId(keyGroupId)
          .bleProtocolVersion(Integer.parseInt(bleProtocolVersion)).lockMac(lockMac).build();
      Command deleteCommand = new ReadRequest();
      deleteCommand.setLockRequest(lockRequest);
      DeviceManager.getInstance(activity.getApplicationContext()).deleteRecord(deleteCommand, new NullSafeResultCallback(pending, result));
      return;
    }
    // Any method name not matched above is reported back as not implemented, but only after the
    // device fields have parsed without error.
    result.notImplemented();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // installSplashScreen has to run before super.onCreate for the splash screen to be attached to
    // this activity.
    SplashScreen.Companion.installSplashScreen(this);
    super.onCreate(savedInstanceState);
  }

  public final int getHistoryCount() {
    return this.historyCount;
  }

  public final ArrayList getHistoryRecords() {
    return this.historyRecords;
  }

  public final int getHistoryIndex() {
    return this.historyIndex;
  }

  /**
   * Requests one page of history records starting at historyIndex. Its callback maps each record
   * to a string map, advances historyIndex and then either finishes the call or requests the next
   * page. Example with historyCount 12: pages ask for 5, 5 and then min(5, 2) = 2 records, and the
   * result is sent once historyIndex reaches 12.
   */
  public final void loadHistoryPage(
      LockRequest lockRequest, MethodChannel.Result result, MethodChannel deviceChannel) {
    // historyIndex is the start offset of this page; onResponse advances it after the page is
    // mapped.
    // A page asks for up to 5 records and never for more than historyCount leaves.
    LockCommand requestEvent =
        new LockCommand(this.historyIndex, Math.min(5, this.historyCount - this.historyIndex), 2);
    requestEvent.setLockRequest(lockRequest);
    DeviceManager.getInstance(getApplicationContext()).fetchHistoryRecords(requestEvent, new ResultCallback() {
      @Override
      public void onResult(CommandResult commandResult) {
        Intrinsics.checkNotNullParameter(commandResult, "response");
        // A failed page ends the whole history call, and the records collected so far are not
        // returned.
        if (!commandResult.isSuccess()) {
          String message = "( RESPONSE CODE = " + commandResult.getCode() + ")";
          // Code 236 gets an extra hint about the logVersion parameter in the log; other codes log
          // only the code. Either way the call fails with the code.
          Logger.log(
              "ERROR",
              commandResult.getCode() == 236
                  ? message
                  + "\n\nPlease modify the request parameter logVersion. According to the third bit of the menuFeature in the DNA information of the door lock, if the third bit is 1, it means that the door lock only supports the second-generation operation record (fill in 2 for logVersion), otherwise it means that the door lock only supports the first-generation operation record (logVersion). Fill in 1"
                  : message);
          result.error("ERROR", message, null);
          return;
        }
        Object data = commandResult.getData();
        Intrinsics.checkNotNull(data);
        // A page reporting a count of 0 or less is treated as the end of the data. Mapping and
        // index advance are skipped, and the finish check below then completes the call.
        boolean allRecordsReceived = ((PageResult) data).getCount() <= 0;
        if (!allRecordsReceived) {
          Object data2 = commandResult.getData();
          Intrinsics.checkNotNull(data2);
          List records = ((PageResult) data2).getRecords();
          int size = records.size();
          for (int i = 0; i < size; i++) {
            LockRecord lockRecord = (LockRecord) records.get(i);
            // Record type 54 is tested before any class check, so such a record is reported as
            // "unsuccessfulUnlock" whatever its class. In this map recordType is an Integer, while
            // every other map holds it as a String.
            if (lockRecord.getRecordType() == 54) {
              MainActivity.this.getHistoryRecords().add(MapsKt.mapOf(
                  new Pair("recordTime", String.valueOf(lockRecord.getRecordTime())),
                  new Pair("recordType", Integer.valueOf(lockRecord.getRecordType())),
                  new Pair("type", "unsuccessfulUnlock")));
            } else if (lockRecord instanceof UnlockRecord) {
              MainActivity.this.getHistoryRecords().add(MapsKt.mapOf(
                  new Pair("operKeyGroupId1", String.valueOf(((UnlockRecord) lockRecord).getOperKeyGroupId1())),
                  new Pair("operKeyGroupId2", String.valueOf(((UnlockRecord) lockRecord).getOperKeyGroupId2())),
                  new Pair("recordTime", String.valueOf(lockRecord.getRecordTime())),
                  new Pair("recordType", String.valueOf(lockRecord.getRecordType())),
                  new Pair("keyType", String.valueOf(((UnlockRecord) lockRecord).getKeyType1())),
                  new Pair("lockKeyId", ((UnlockRecord) lockRecord).getLockKeyId1()),
                  new Pair("type", "unlock")));
            } else if (lockRecord instanceof AddKeyRecord) {
              MainActivity.this.getHistoryRecords().add(MapsKt.mapOf(
                  new Pair("addLockKeyId", String.valueOf(((AddKeyRecord) lockRecord).getLockKeyId())),
                  new Pair("lockKeyId", String.valueOf(((AddKeyRecord) lockRecord).getLockKeyId())),
                  new Pair("operKeyGroupId", String.valueOf(((AddKeyRecord) lockRecord).getOperKeyGroupId())),
                  new Pair("keyType", String.valueOf(((AddKeyRecord) lockRecord).getKeyType())),
                  new Pair("recordTime", String.valueOf(lockRecord.getRecordTime())),
                  new Pair("recordType", String.valueOf(lockRecord.getRecordType())),
                  new Pair("type", "addKey")));
            } else if (lockRecord instanceof KeyEnableRecord) {
              MainActivity.this.getHistoryRecords().add(MapsKt.mapOf(
                  new Pair("enable", String.valueOf(((KeyEnableRecord) lockRecord).getEnable())),
                  new Pair("lockKeyId", String.valueOf(((KeyEnableRecord) lockRecord).getModifyLockKeyId())),
                  new Pair("modifyKeyGroupId", String.valueOf(((KeyEnableRecord) lockRecord).getModifyKeyGroupId())),
                  new Pair("modifyKeyTypes", String.valueOf(((KeyEnableRecord) lockRecord).getModifyKeyTypes())),
                  new Pair("keyType", String.valueOf(((KeyEnableRecord) lockRecord).getModifyKeyTypes())),
                  new Pair("operKeyGroupId", String.valueOf(((KeyEnableRecord) lockRecord).getOperKeyGroupId())),
                  new Pair("operMode", String.valueOf(((KeyEnableRecord) lockRecord).getOperMode())),
                  new Pair("recordTime", String.valueOf(lockRecord.getRecordTime())),
                  new Pair("recordType", String.valueOf(lockRecord.getRecordType())),
                  new Pair("type", "keyEnable")));
            } else if (lockRecord instanceof ModifyKeyRecord) {
              MainActivity.this.getHistoryRecords().add(MapsKt.mapOf(
                  new Pair("modifyLockKeyId", String.valueOf(((ModifyKeyRecord) lockRecord).getModifyLockKeyId())),
                  new Pair("lockKeyId", String.valueOf(((ModifyKeyRecord) lockRecord).getModifyLockKeyId())),
                  new Pair("modifyLockKeyType", String.valueOf(((ModifyKeyRecord) lockRecord).getModifyLockKeyType())),
                  new Pair("keyType", String.valueOf(((ModifyKeyRecord) lockRecord).getModifyLockKeyType())),
                  new Pair("operKeyGroupId", String.valueOf(((ModifyKeyRecord) lockRecord).getOperKeyGroupId())),
                  new Pair("recordTime", String.valueOf(((ModifyKeyRecord) lockRecord).getRecordTime())),
                  new Pair("recordType", String.valueOf(((ModifyKeyRecord) lockRecord).getRecordType())),
                  new Pair("type", "keyModify")));
            } else if (lockRecord instanceof DeleteKeyRecord) {
              MainActivity.this.getHistoryRecords().add(MapsKt.mapOf(
                  new Pair("lockKeyId", String.valueOf(((DeleteKeyRecord) lockRecord).getLockKeyId())),
                  new Pair("keyType", String.valueOf(((DeleteKeyRecord) lockRecord).getKeyType())),
                  new Pair("operKeyGroupId", String.valueOf(((DeleteKeyRecord) lockRecord).getOperKeyGroupId())),
                  new Pair("recordTime", String.valueOf(((DeleteKeyRecord) lockRecord).getRecordTime())),
                  new Pair("recordType", String.valueOf(((DeleteKeyRecord) lockRecord).getRecordType())),
                  new Pair("type", "keyDelete")));
            } else if (lockRecord instanceof SetSysParamRecord) {
              MainActivity.this.getHistoryRecords().add(MapsKt.mapOf(
                  new Pair("operKeyGroupId", String.valueOf(((SetSysParamRecord) lockRecord).getOperKeyGroupId())),
                  new Pair("normallyOpenMode", String.valueOf(((SetSysParamRecord) lockRecord).getNormallyOpenMode())),
                  new Pair("recordTime", String.valueOf(((SetSysParamRecord) lockRecord).getRecordTime())),
                  new Pair("recordType", String.valueOf(((SetSysParamRecord) lockRecord).getRecordType())),
                  new Pair("type", "setSysParam")));
            } else if (lockRecord instanceof AlarmRecord) {
              LockRecord alarmRecord = (AlarmRecord) lockRecord;
              MainActivity.this.getHistoryRecords().add(MapsKt.mapOf(
                  new Pair("recordTime", String.valueOf(alarmRecord.getRecordTime())),
                  new Pair("recordType", String.valueOf(alarmRecord.getRecordType())),
                  new Pair("type", "alarm")));
            }
            Logger.log("HISTORY", "ITEM " + (MainActivity.this.getHistoryIndex() + i) + " " + lockRecord);
          }
          MainActivity mainActivity = MainActivity.this;
          int currentIndex = mainActivity.getHistoryIndex();
          Object data3 = commandResult.getData();
          Intrinsics.checkNotNull(data3);
          // The index moves by the count the page reports, not by the number of maps added, so
          // skipped record classes still advance paging.
          mainActivity.setHistoryIndex(currentIndex + ((PageResult) data3).getCount());
          // Pushes the new index to Flutter as progress while the original call stays open.
          deviceChannel.invokeMethod("history", Integer.valueOf(MainActivity.this.getHistoryIndex()));
        }
        Object data4 = commandResult.getData();
        Intrinsics.checkNotNull(data4);
        // A page with more data still to come leaves the result unanswered; the call finishes only
        // after a page without more data.
        if (!((PageResult) data4).hasMore()) {
          // Finishes once the index reaches historyCount or an empty page arrived; otherwise the
          // next page is requested with the same request, result and channel.
          if (MainActivity.this.getHistoryIndex() >= MainActivity.this.getHistoryCount() || allRecordsReceived) {
            Logger.log("HISTORY", "Finished");
            result.success(MainActivity.this.getHistoryRecords());
            return;
          } else {
            MainActivity.fetchNextHistoryPage(MainActivity.this, lockRequest, result, deviceChannel);
            return;
          }
        }
        Logger.log("HISTORYLOG", "This time the synchronous data is returned in sub-packages, and there will be data to be returned in the future.");
      }

      @Override
      public void onFailure(Throwable t) {
        Intrinsics.checkNotNullParameter(t, "t");
        Logger.log("ON_FAILURE", "Failed\uff1a" + t.getMessage());
        // The detail argument is the text "null", not a null value.
        result.error("ERROR", t.toString(), "null");
      }
    });
  }

  /**
   * Sets the paging limit that loadHistoryPage compares historyIndex against; it must be set
   * before paging or pages are sized from a stale value.
   */
  public final void setHistoryCount(int historyCount) {
    this.historyCount = historyCount;
  }

  /**
   * Used by the page callback to move the next page's offset forward.
   */
  public final void setHistoryIndex(int historyIndex) {
    this.historyIndex = historyIndex;
  }
}
