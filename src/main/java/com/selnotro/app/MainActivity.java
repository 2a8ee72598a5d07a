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
 * Bridges the Flutter UI to the lock through four method channels: device, connect, service and
 * ota.
 */
public final class MainActivity extends FlutterActivity {

  public final String deviceChannelName = "com.selnotro.app/device";
  public final String connectChannelName = "com.selnotro.app/connect";
  public final String serviceChannelName = "com.selnotro.app/service";
  public final String otaChannelName = "com.selnotro.app/ota";
  /**
   * Mapped history entries sent to Dart when a history request finishes; cleared at the start of
   * each getHistory.
   */
  public ArrayList historyRecords = new ArrayList();
  /**
   * Target number of history records; paging stops once historyIndex reaches it.
   */
  public int historyCount;
  /**
   * Offset where the next history page starts; each page advances it by the count the lock
   * reports.
   */
  public int historyIndex;
  public ArrayList historyBuffer = new ArrayList();
  public int recordCursor;
  public int recordLimit;

  // Lets the paging callback request the next history page.
  public static final void fetchNextHistoryPage(
      MainActivity activity, LockRequest lockRequest, MethodChannel.Result result, MethodChannel deviceChannel) {
    activity.loadHistoryPage(lockRequest, result, deviceChannel);
  }

  /**
   * Handles the service channel: stores the dispatcher handle and starts or stops
   * LiveRemoteService.
   */
  public static final void handleServiceCall(
      MainActivity activity, MethodCall call, MethodChannel.Result result) {
    Intrinsics.checkNotNullParameter(activity, "this$0");
    Intrinsics.checkNotNullParameter(call, "call");
    Intrinsics.checkNotNullParameter(result, "result");
    String str = call.method;
    if (str == null) {
      return;
    }
    switch (str) {
      case "registerCallbackDispatcher":
        // A missing handle is logged but not stored, and no reply is sent.
        Long argument = (Long) call.argument("dispatcherHandler");
        Logger.log("ChargerStatusPlugin", "registerCallbackDispatcher: dispatcherHandler: " + argument);
        if (argument == null) {
          return;
        }
        DispatcherPrefs.INSTANCE.putLong(activity, "DISPATCHER_HANDLE", argument.longValue());
        result.success("done");
        return;
      case "stopLiveRemote":
        activity.stopService(new Intent(activity, LiveRemoteService.class));
        result.success("true");
        return;
      case "startLiveRemote":
        // Stopping first means a running service is destroyed and a fresh one created, instead of
        // the running instance only receiving another start request.
        activity.stopService(new Intent(activity, LiveRemoteService.class));
        activity.startService(new Intent(activity, LiveRemoteService.class));
        result.success("true");
        return;
      // Unknown method names get no reply on this channel, unlike the connect and device channels,
      // which answer notImplemented.
      default:
        return;
    }
  }

  /**
   * Handles the connect channel; only startScan is served and everything else answers
   * notImplemented.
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
      ObjectRef objectRef = new ObjectRef();
      // deviceMac may be null; it travels in a holder to the scan callback, which handles the
      // results and the reply.
      objectRef.element = call.argument("deviceMac");
      ScanManager.getInstance()
          .startScan(
              5000L,
              activity.getApplicationContext(),
              new ScanResultCallback(objectRef, deviceManager, gsonRef, activity, result));
      return;
    }
    result.notImplemented();
  }

  @Override
  public void configureFlutterEngine(FlutterEngine flutterEngine) {
    Intrinsics.checkNotNullParameter(flutterEngine, "flutterEngine");
    // Plugins are registered before this activity's own channels are created.
    GeneratedPluginRegistrant.registerWith(flutterEngine);
    // One Gson instance is shared by the connect and device handlers through this holder.
    ObjectRef gsonRef = new ObjectRef();
    gsonRef.element = new Gson();
    MethodChannel otaChannel = new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), otaChannelName);
    otaChannel.setMethodCallHandler(new OtaHandler(this, otaChannel));

    MainActivity activity = this;

      new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), serviceChannelName).setMethodCallHandler(
              (call, result) -> MainActivity.handleServiceCall(activity, call, result));

      new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), connectChannelName).setMethodCallHandler(
              (call, result) -> MainActivity.handleConnectCall(activity, gsonRef, call, result));

    // The channel is passed into its own handler so callbacks can push events such as "history"
    // back to Dart.
    MethodChannel deviceChannel =
        new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), deviceChannelName);
    deviceChannel.setMethodCallHandler(
        (call, result) -> MainActivity.handleDeviceCall(activity, deviceChannel, gsonRef, call, result));
  }

  /**
   * Handles the device channel. Every branch builds a LockRequest from the device map, sends one
   * command and hands the result to a callback that replies.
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
    Map device = (Map) call.argument("device");
    // String.valueOf on a null String gives the text "null", so a missing device map or lockMac is
    // passed on as "null" rather than failing here. The same holds for aes, adminAuthCode and
    // bleProtocolVersion.
    String lockMac2 = String.valueOf(device != null ? (String) device.get("lockMac") : null);
    String lockAes =
        String.valueOf(device != null ? (String) device.get("aes") : null);
    String authCode =
        String.valueOf(
            device != null ? (String) device.get("adminAuthCode") : null);
    // Kept as text here. Each branch runs Integer.parseInt on it while building the LockRequest,
    // so a missing version fails there, not here.
    String bleProtocolVersion =
        String.valueOf(
            device != null ? (String) device.get("bleProtocolVersion") : null);
    // Parsed for every method on this channel before dispatch. Even "disconnect" or an unknown
    // method throws NumberFormatException when device or device.keyGroupId is missing or not
    // decimal, because a missing value reaches parseInt as the text "null".
    int keyGroupId =
        Integer.parseInt(
            String.valueOf(
                device != null ? (String) device.get("keyGroupId") : null));
    String generalAuthCode =
        device != null ? (String) device.get("generalAuthCode") : null;
    if (Intrinsics.areEqual(call.method, "unlock")) {
      BooleanRef success = new BooleanRef();
      success.element = true;
      LockRequest build = new LockRequest.Builder().adminAuthCode(authCode).aes(lockAes).keyGroupId(keyGroupId)
          .bleProtocolVersion(Integer.parseInt(bleProtocolVersion)).lockMac(lockMac2).build();
      ReadRequest command = new ReadRequest();
      command.setLockRequest(build);
      DeviceManager.getInstance(activity.getApplicationContext()).sendReadRequest(command, new ResultStatusCallback(success, result));
      return;
    }
    if (Intrinsics.areEqual(call.method, "addCard")) {
      Map key = (Map) call.argument("key");
      String dayStart = String.valueOf(key != null ? (String) key.get("start") : null);
      String dayEnd = String.valueOf(key != null ? (String) key.get("end") : null);
      String week =
        key != null ? (String) key.get("week") : null;
      // week is required: a missing key map or week entry throws here, and a non-numeric value
      // throws at parseInt.
      Intrinsics.checkNotNull(week);
      int weekInt = Integer.parseInt(week);
      // A week of 0 means no time limit. Any other value makes the key time-limited, and only then
      // are start and end parsed, so they may be absent when week is 0. Example: week "0" leaves
      // dayStart, dayEnd and week unset; week "5" parses all three.
      final int isTimeLimitEnabled = weekInt == 0 ? 0 : 1;
      int id2 =
              Integer.parseInt(
                      String.valueOf(key != null ? (String) key.get("keyGroupId") : null));
      LockRequest build2 = new LockRequest.Builder().adminAuthCode(authCode).aes(lockAes).keyGroupId(keyGroupId)
          .bleProtocolVersion(Integer.parseInt(bleProtocolVersion)).lockMac(lockMac2).build();
      AlarmCommand alarmCommand = new AlarmCommand();
      alarmCommand.setLockRequest(build2);
      alarmCommand.setKeyType(4);
      // The new key's group comes from key.keyGroupId, while the LockRequest carries
      // device.keyGroupId; the two may differ.
      alarmCommand.setKeyGroupId(id2);
      alarmCommand.setOperMode(1);
      // Clock.currentTimeMillis() is divided by 1000 and then narrowed to int, so the quotient must stay at or
      // below 2147483647 to keep its value. Example: 1,700,000,000,123 becomes 1,700,000,000.
      alarmCommand.setTimestamp((int) (Clock.currentTimeMillis() / 1000));
      // 4294967295 is 2^32 - 1, the largest unsigned 32-bit value. Paired with a start of 0, it
      // leaves the validity range open at both ends.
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
      DeviceManager.getInstance(activity.getApplicationContext()).sendAlarmCommand(alarmCommand, new FingerprintSaveCallback(deviceChannel, result));
      return;
    }
    if (Intrinsics.areEqual(call.method, "addFingerprint")) {
      Map key5 = (Map) call.argument("key");
      String dayStart2 = String.valueOf(key5 != null ? (String) key5.get("start") : null);
      String dayEnd2 = String.valueOf(key5 != null ? (String) key5.get("end") : null);
      String week2 =
        key5 != null ? (String) key5.get("week") : null;
      Intrinsics.checkNotNull(week2);
      int weekInt2 = Integer.parseInt(week2);
      final int isTimeLimitEnabled2 = weekInt2 == 0 ? 0 : 1;
      int parseInt = Integer.parseInt(String.valueOf(key5 != null ? (String) key5.get("keyGroupId") : null));
      LockRequest build3 = new LockRequest.Builder().adminAuthCode(authCode).aes(lockAes).keyGroupId(keyGroupId)
          .bleProtocolVersion(Integer.parseInt(bleProtocolVersion)).lockMac(lockMac2).build();
      AlarmCommand alarmCommand2 = new AlarmCommand();
      alarmCommand2.setLockRequest(build3);
      alarmCommand2.setKeyType(1);
      alarmCommand2.setKeyGroupId(parseInt);
      alarmCommand2.setOperMode(1);
      alarmCommand2.setTimestamp((int) (Clock.currentTimeMillis() / 1000));
      alarmCommand2.setValidEnd(4294967295L);
      alarmCommand2.setValidStart(0L);
      alarmCommand2.setKeyId(255);
      alarmCommand2.setTimeLimited(isTimeLimitEnabled2);
      if (isTimeLimitEnabled2 == 1) {
        alarmCommand2.setDayStart(Integer.parseInt(dayStart2));
        alarmCommand2.setDayEnd(Integer.parseInt(dayEnd2));
        alarmCommand2.setWeek(weekInt2);
      }
      alarmCommand2.setEnabled(0);
      DeviceManager.getInstance(activity.getApplicationContext()).sendAlarmCommand(alarmCommand2, new FingerprintRetrieveCallback(deviceChannel, result));
      return;
    }
    if (Intrinsics.areEqual(call.method, "disconnect")) {
      DeviceManager.getInstance(activity.getApplicationContext()).disconnect(null);
      result.success("true");
      return;
    }
    if (Intrinsics.areEqual(call.method, "getKey")) {
      BooleanRef success2 = new BooleanRef();
      success2.element = true;
      LockRequest build4 = new LockRequest.Builder().adminAuthCode(authCode).aes(lockAes).keyGroupId(keyGroupId)
          .bleProtocolVersion(Integer.parseInt(bleProtocolVersion)).lockMac(lockMac2).build();
      // Two empty lists are handed to the callback, which fills them from the reply.
      ArrayList arrayList = new ArrayList();
      ArrayList arrayList2 = new ArrayList();
      RangeParams params =
              new RangeParams((int) (Clock.currentTimeMillis() / 1000));
      params.setLockRequest(build4);
      // Uses the application's context, the same context the other branches obtain directly.
      DeviceManager.getInstance(activity.getApplication().getApplicationContext()).fetchKeyList(params, new KeyListCallback(arrayList, arrayList2, deviceChannel, success2, result));
      return;
    }
    if (Intrinsics.areEqual(call.method, "addPass")) {
      BooleanRef success3 = new BooleanRef();
      success3.element = true;
      ObjectRef pwd = new ObjectRef();
      Map key9 = (Map) call.argument("key");
      pwd.element = String.valueOf(key9 != null ? (String) key9.get("text") : null);
      ObjectRef passName = new ObjectRef();
      passName.element = String.valueOf(key9 != null ? (String) key9.get("name") : null);
      int parseInt2 = Integer.parseInt(String.valueOf(key9 != null ? (String) key9.get("keyGroupId") : null));
      LockRequest build5 = new LockRequest.Builder().adminAuthCode(authCode).aes(lockAes).keyGroupId(keyGroupId)
          .bleProtocolVersion(Integer.parseInt(bleProtocolVersion)).lockMac(lockMac2).build();
      AlarmCommand alarmCommand3 = new AlarmCommand();
      alarmCommand3.setLockRequest(build5);
      alarmCommand3.setKeyType(2);
      alarmCommand3.setPassword((String) pwd.element);
      alarmCommand3.setKeyGroupId(parseInt2);
      alarmCommand3.setOperMode(1);
      alarmCommand3.setTimestamp((int) (Clock.currentTimeMillis() / 1000));
      alarmCommand3.setValidEnd(4294967295L);
      alarmCommand3.setValidStart(0L);
      alarmCommand3.setKeyId(255);
      alarmCommand3.setDayStart(0);
      alarmCommand3.setDayEnd(60);
      alarmCommand3.setTimeLimited(0);
      alarmCommand3.setWeek(0);
      alarmCommand3.setEnabled(1);
      alarmCommand3.setKeyType(2);
      DeviceManager.getInstance(activity.getApplicationContext()).sendAlarmCommand(alarmCommand3, new KeyDetailsCallback(alarmCommand3, pwd, passName, success3, result));
      return;
    }
    if (Intrinsics.areEqual(call.method, "addOneTimePass")) {
      BooleanRef success4 = new BooleanRef();
      success4.element = true;
      ObjectRef pwd2 = new ObjectRef();
      Map key12 = (Map) call.argument("key");
      pwd2.element = String.valueOf(key12 != null ? (String) key12.get("text") : null);
      ObjectRef passName2 = new ObjectRef();
      passName2.element = String.valueOf(key12 != null ? (String) key12.get("name") : null);
      int parseInt3 = Integer.parseInt(String.valueOf(key12 != null ? (String) key12.get("keyGroupId") : null));
      LockRequest build6 = new LockRequest.Builder().adminAuthCode(authCode).aes(lockAes).keyGroupId(keyGroupId)
          .bleProtocolVersion(Integer.parseInt(bleProtocolVersion)).lockMac(lockMac2).build();
      AlarmCommand alarmCommand4 = new AlarmCommand();
      alarmCommand4.setLockRequest(build6);
      alarmCommand4.setKeyType(2);
      alarmCommand4.setPassword((String) pwd2.element);
      alarmCommand4.setKeyGroupId(parseInt3);
      alarmCommand4.setOperMode(1);
      alarmCommand4.setTimestamp((int) (Clock.currentTimeMillis() / 1000));
      // Unlike the other add branches, this one passes -1L rather than 4294967295L as the end of
      // validity, and keyId 1 rather than 255.
      alarmCommand4.setValidEnd(-1L);
      alarmCommand4.setValidStart(0L);
      alarmCommand4.setKeyId(1);
      alarmCommand4.setDayStart(0);
      alarmCommand4.setDayEnd(1439);
      alarmCommand4.setTimeLimited(0);
      alarmCommand4.setWeek(0);
      alarmCommand4.setEnabled(1);
      alarmCommand4.setKeyType(2);
      DeviceManager.getInstance(activity.getApplicationContext()).sendAlarmCommand(alarmCommand4, new KeyDetailsFieldCallback(alarmCommand4, pwd2, passName2, success4, result));
      return;
    }
    if (Intrinsics.areEqual(call.method, "modifyKeyTime")) {
      BooleanRef success5 = new BooleanRef();
      success5.element = true;
      LockRequest build7 = new LockRequest.Builder().adminAuthCode(authCode).aes(lockAes).keyGroupId(keyGroupId)
          .bleProtocolVersion(Integer.parseInt(bleProtocolVersion)).lockMac(lockMac2).build();
      ScheduleParams params2 = new ScheduleParams();
      params2.setLockRequest(build7);
      params2.setOperation(1);
      Map key15 = (Map) call.argument("key");
      params2.setKeyId(
          Integer.parseInt(String.valueOf(key15 != null ? (String) key15.get("lockKeyId") : null)));
      params2.setKeyScope(255);
      // Without validStartTime, time mode 2 is sent with dayStartTimes, dayEndTimes and week, over
      // an open validity range. Otherwise, mode 1 uses the given absolute start and end.
      if ((key15 != null ? (String) key15.get("validStartTime") : null) == null) {
        Logger.log("ModifyKeyTime", "validStartTime = " + (key15 != null ? (String) key15.get("validStartTime") : null));
        params2.setTimeMode(2);
        params2.setValidStart(0L);
        params2.setValidEnd(4294967295L);
        params2.setDayStart(
            Integer.parseInt(
                String.valueOf(
                    key15 != null ? (String) key15.get("dayStartTimes") : null)));
        params2.setDayEnd(
            Integer.parseInt(String.valueOf(key15 != null ? (String) key15.get("dayEndTimes") : null)));
        params2.setWeek(
            Integer.parseInt(String.valueOf(key15 != null ? (String) key15.get("week") : null)));
      } else {
        // Parsed with Integer.parseInt and only then widened to long, so values above 2147483647
        // throw NumberFormatException even though the setters take long.
        long parseInt4 = Integer.parseInt(String.valueOf(key15 != null ? (String) key15.get("validStartTime") : null));
        long parseInt5 = Integer.parseInt(String.valueOf(key15 != null ? (String) key15.get("validEndTime") : null));
        Logger.log("ModifyKeyTime", "validStartTime = " + parseInt4 + " validEndTime = " + parseInt5);
        params2.setTimeMode(1);
        params2.setValidStart(parseInt4);
        params2.setValidEnd(parseInt5);
      }
      DeviceManager.getInstance(activity.getApplicationContext()).sendScheduleParams(params2, new ExceptionMessageCallback(success5, result));
      return;
    }
    if (Intrinsics.areEqual(call.method, "deleteKey")) {
      BooleanRef success6 = new BooleanRef();
      success6.element = true;
      Map key23 = (Map) call.argument("key");
      String valueOf = String.valueOf(key23 != null ? (String) key23.get("lockKeyId") : null);
      String valueOf2 = String.valueOf(key23 != null ? (String) key23.get("keyType") : null);
      LockRequest build8 = new LockRequest.Builder().adminAuthCode(authCode).aes(lockAes).keyGroupId(keyGroupId)
          .bleProtocolVersion(Integer.parseInt(bleProtocolVersion)).lockMac(lockMac2).build();
      ChannelParams params3 = new ChannelParams();
      params3.setLockRequest(build8);
      params3.setKeyId(Integer.parseInt(valueOf));
      params3.setKeyType(Integer.parseInt(valueOf2));
      // Mode 0 deletes one key by keyId and keyType; deleteGroupKey below uses mode 3 with a group
      // id instead.
      params3.setDeleteMode(0);
      DeviceManager.getInstance(activity.getApplicationContext()).sendChannelParams(params3, new ErrorTextCallback(success6, result));
      return;
    }
    if (Intrinsics.areEqual(call.method, "deleteGroupKey")) {
      BooleanRef success7 = new BooleanRef();
      success7.element = true;
      Map key25 = (Map) call.argument("key");
      int parseInt6 = Integer.parseInt(String.valueOf(key25 != null ? (String) key25.get("keyGroupId") : null));
      LockRequest build9 = new LockRequest.Builder().adminAuthCode(authCode).aes(lockAes).keyGroupId(keyGroupId)
          .bleProtocolVersion(Integer.parseInt(bleProtocolVersion)).lockMac(lockMac2).build();
      ChannelParams params4 = new ChannelParams();
      params4.setLockRequest(build9);
      params4.setKeyGroupId(parseInt6);
      params4.setDeleteMode(3);
      DeviceManager.getInstance(activity.getApplicationContext()).sendChannelParams(params4, new ErrorDetailCallback(success7, result));
      return;
    }
    if (Intrinsics.areEqual(call.method, "setKeyStatus")) {
      BooleanRef success8 = new BooleanRef();
      success8.element = true;
      Map key26 = (Map) call.argument("key");
      String valueOf3 = String.valueOf(key26 != null ? (String) key26.get("lockKeyId") : null);
      String valueOf4 = String.valueOf(key26 != null ? (String) key26.get("keyType") : null);
      // enabled == "true" maps to 0; anything else, including a missing value, maps to 1.
      // setGroupkeyStatus computes the same mapping with XOR.
      int i11 = !Intrinsics.areEqual(String.valueOf(key26 != null ? (String) key26.get("enabled") : null), "true") ? 1 : 0;
      LockRequest build10 = new LockRequest.Builder().adminAuthCode(authCode).aes(lockAes).keyGroupId(keyGroupId)
          .bleProtocolVersion(Integer.parseInt(bleProtocolVersion)).lockMac(lockMac2).build();
      LevelParams params5 = new LevelParams();
      params5.setLockRequest(build10);
      params5.setOperation(1);
      params5.setKeyId(Integer.parseInt(valueOf3));
      params5.setEnable(i11);
      params5.setKeyType(Integer.parseInt(valueOf4));
      DeviceManager.getInstance(activity.getApplicationContext()).sendLevelParams(params5, new ToggleResponseCallback(success8, result));
      return;
    }
    if (Intrinsics.areEqual(call.method, "setGroupkeyStatus")) {
      BooleanRef success9 = new BooleanRef();
      success9.element = true;
      Map key29 = (Map) call.argument("key");
      // 1 XOR 1 is 0 and 1 XOR 0 is 1, so "true" gives 0 and anything else gives 1, matching
      // setKeyStatus.
      int i12 = 1 ^
          (Intrinsics.areEqual(String.valueOf(key29 != null ? (String) key29.get("enabled") : null), "true") ? 1 :
                  0);
      String valueOf5 = String.valueOf(key29 != null ? (String) key29.get("keyGroupId") : null);
      LockRequest build11 = new LockRequest.Builder().adminAuthCode(authCode).aes(lockAes).keyGroupId(keyGroupId)
          .bleProtocolVersion(Integer.parseInt(bleProtocolVersion)).lockMac(lockMac2).build();
      LevelParams params6 = new LevelParams();
      params6.setLockRequest(build11);
      params6.setOperation(3);
      params6.setEnable(i12);
      params6.setKeyGroupId(Integer.parseInt(valueOf5));
      DeviceManager.getInstance(activity.getApplicationContext()).sendLevelParams(params6, new ToggleResponseCallback(success9, result));
      return;
    }
    if (Intrinsics.areEqual(call.method, "setTypekeyStatus")) {
      BooleanRef success10 = new BooleanRef();
      success10.element = true;
      Map key31 = (Map) call.argument("key");
      String str2 = String.valueOf(key31 != null ? (String) key31.get("type") : null);
      // The hash compare only narrows the choice; equals decides, so another string with the same
      // hash still falls to 0. The codes card 4, pin 2 and fingerprint 1 match the key types set
      // by addCard, addPass and addFingerprint, so these must change together.
      int hashCode = str2.hashCode();
      int i3;
      if (hashCode != -1375934236) {
        if (hashCode != 110997) {
          if (hashCode == 3046160 && str2.equals("card")) {
            i3 = 4;
          } else {
            i3 = 0;
          }
        } else if (str2.equals("pin")) {
          i3 = 2;
        } else {
          i3 = 0;
        }
      } else if (str2.equals("fingerprint")) {
        i3 = 1;
      } else {
        i3 = 0;
      }
      // "true" sends 0, and any other value sends the type code itself, so an unknown type sends 0
      // either way.
      int i13 = Intrinsics.areEqual(String.valueOf(key31 != null ? (String) key31.get("enabled") : null), "true") ? 0 : i3;
      LockRequest build12 = new LockRequest.Builder().adminAuthCode(authCode).aes(lockAes).keyGroupId(keyGroupId)
          .bleProtocolVersion(Integer.parseInt(bleProtocolVersion)).lockMac(lockMac2).build();
      LevelParams params7 = new LevelParams();
      params7.setLockRequest(build12);
      params7.setOperation(2);
      params7.setEnable(i13);
      params7.setKeyType(i3);
      DeviceManager.getInstance(activity.getApplicationContext()).sendLevelParams(params7, new ToggleResponseCallback(success10, result));
      return;
    }
    if (Intrinsics.areEqual(call.method, "fetchSystemParams")) {
      BooleanRef success11 = new BooleanRef();
      success11.element = true;
      LockRequest build13 = new LockRequest.Builder().adminAuthCode(authCode).aes(lockAes).keyGroupId(keyGroupId)
          .bleProtocolVersion(Integer.parseInt(bleProtocolVersion)).lockMac(lockMac2).build();
      Command systemParamsCommand = new Command();
      systemParamsCommand.setLockRequest(build13);
      DeviceManager.getInstance(activity.getApplicationContext()).readSystemParams(systemParamsCommand, new ResponseMapper(success11, result, gsonRef));
      return;
    }
    if (Intrinsics.areEqual(call.method, "setLockSound")) {
      BooleanRef success12 = new BooleanRef();
      success12.element = true;
      Object argument2 = call.argument("lockSound");
      Intrinsics.checkNotNull(argument2);
      boolean booleanValue =
          ((Boolean) argument2).booleanValue();
      LockRequest build14 = new LockRequest.Builder().adminAuthCode(authCode).aes(lockAes).keyGroupId(keyGroupId)
          .bleProtocolVersion(Integer.parseInt(bleProtocolVersion)).lockMac(lockMac2).build();
      SensorParams params8 = new SensorParams();
      params8.setLockRequest(build14);
      // true sends 1 and false sends 2, never 0. lockSound must be a non-null Boolean, or the
      // check or cast throws.
      params8.setSoundEnabled(booleanValue ? 1 : 2);
      DeviceManager.getInstance(activity.getApplicationContext()).sendSensorParams(params8, new CodeResultCallback(success12, result));
      return;
    }
    if (Intrinsics.areEqual(call.method, "fetchSystemParamsTesting")) {
      LockRequest build15 = new LockRequest.Builder().adminAuthCode(authCode).aes(lockAes).keyGroupId(keyGroupId)
          .bleProtocolVersion(Integer.parseInt(bleProtocolVersion)).lockMac(lockMac2).build();
      Command systemParamsCommand2 = new Command();
      systemParamsCommand2.setLockRequest(build15);
      // Same read as fetchSystemParams, but without a success holder; JsonResponseCallback alone
      // decides the reply.
      DeviceManager.getInstance(activity.getApplicationContext()).readSystemParams(systemParamsCommand2, new JsonResponseCallback(result, gsonRef));
      return;
    }
    if (Intrinsics.areEqual(call.method, "getHistory")) {
      BooleanRef success13 = new BooleanRef();
      success13.element = true;
      // Each request starts from an empty result list and reset buffers. historyCount below is a
      // local holder for the requested count, separate from the field of the same name.
      activity.historyRecords.clear();
      activity.recordCursor = 0;
      activity.recordLimit = 0;
      IntRef historyCount = new IntRef();
      Object argument3 = call.argument("count");
      Intrinsics.checkNotNull(argument3);
      // count is required and may be any Number from Dart; a missing value throws before anything
      // is sent.
      historyCount.element = ((Number) argument3).intValue();
      activity.historyBuffer.clear();
      ObjectRef lockRequestRef = new ObjectRef();
      LockRequest build16 = new LockRequest.Builder().adminAuthCode(authCode).aes(lockAes).keyGroupId(keyGroupId)
          .bleProtocolVersion(Integer.parseInt(bleProtocolVersion)).lockMac(lockMac2).build();
      Intrinsics.checkNotNullExpressionValue(build16, "build(...)");
      // Kept in a holder so the count callback can pass the same LockRequest on to each history
      // page.
      lockRequestRef.element = build16;
      Command recordCommand = new Command();
      recordCommand.setLockRequest((LockRequest)lockRequestRef.element);
      DeviceManager.getInstance(activity.getApplicationContext()).fetchRecordCount(recordCommand, new RecordCountCallback(activity, historyCount, deviceChannel, lockRequestRef, result, success13));
      return;
    }
    if (Intrinsics.areEqual(call.method, "addTimedPIN")) {
      BooleanRef success14 = new BooleanRef();
      success14.element = true;
      ObjectRef pwd3 = new ObjectRef();
      Map key33 = (Map) call.argument("key");
      pwd3.element = String.valueOf(key33 != null ? (String) key33.get("text") : null);
      String valueOf6 = String.valueOf(key33 != null ? (String) key33.get("start") : null);
      String valueOf7 = String.valueOf(key33 != null ? (String) key33.get("end") : null);
      ObjectRef passName3 = new ObjectRef();
      passName3.element = String.valueOf(key33 != null ? (String) key33.get("name") : null);
      int parseInt7 = Integer.parseInt(String.valueOf(key33 != null ? (String) key33.get("keyGroupId") : null));
      LockRequest build17 = new LockRequest.Builder().adminAuthCode(authCode).aes(lockAes).keyGroupId(keyGroupId)
          .bleProtocolVersion(Integer.parseInt(bleProtocolVersion)).lockMac(lockMac2).build();
      AlarmCommand alarmCommand5 = new AlarmCommand();
      alarmCommand5.setLockRequest(build17);
      alarmCommand5.setKeyType(2);
      alarmCommand5.setPassword((String) pwd3.element);
      alarmCommand5.setKeyGroupId(parseInt7);
      alarmCommand5.setOperMode(1);
      alarmCommand5.setTimestamp((int) (Clock.currentTimeMillis() / 1000));
      // start and end are parsed as long and become the absolute validity range, while the day
      // window stays fixed with timeLimited 0.
      alarmCommand5.setValidEnd(Long.parseLong(valueOf7));
      alarmCommand5.setValidStart(Long.parseLong(valueOf6));
      alarmCommand5.setKeyId(255);
      alarmCommand5.setDayStart(0);
      alarmCommand5.setDayEnd(60);
      alarmCommand5.setTimeLimited(0);
      alarmCommand5.setWeek(0);
      alarmCommand5.setEnabled(1);
      alarmCommand5.setKeyType(2);
      DeviceManager.getInstance(activity.getApplicationContext()).sendAlarmCommand(alarmCommand5, new KeyInfoCallback(alarmCommand5, pwd3, passName3, success14, result));
      return;
    }
    if (Intrinsics.areEqual(call.method, "syncTime")) {
      BooleanRef success15 = new BooleanRef();
      success15.element = true;
      Logger.log("[DebugLog] [Kotlin]", "AES = [redacted]");
      Logger.log("[DebugLog] [Kotlin]", "Admin Auth = [redacted]");
      LockRequest build18 = new LockRequest.Builder().adminAuthCode(authCode).aes(lockAes).keyGroupId(keyGroupId)
          .bleProtocolVersion(Integer.parseInt(bleProtocolVersion)).lockMac(lockMac2).build();
      Command automaticTimeSyncCommand = new Command();
      automaticTimeSyncCommand.setLockRequest(build18);
      DeviceManager.getInstance(activity.getApplicationContext()).syncTime(automaticTimeSyncCommand, new ResponseCodeCallback(success15, result));
      return;
    }
    if (Intrinsics.areEqual(call.method, "getDna")) {
      BooleanRef success16 = new BooleanRef();
      success16.element = true;
      LockRequest build19 = new LockRequest.Builder().adminAuthCode(authCode).aes(lockAes).keyGroupId(keyGroupId)
          .bleProtocolVersion(Integer.parseInt(bleProtocolVersion)).lockMac(lockMac2).build();
      Command dnaCommand = new Command();
      dnaCommand.setLockRequest(build19);
      DeviceManager.getInstance(activity.getApplicationContext()).fetchDna(dnaCommand, new FirmwareVersionCallback(success16, result));
      return;
    }
    if (Intrinsics.areEqual(call.method, "getTempAuthCode")) {
      BooleanRef success17 = new BooleanRef();
      success17.element = true;
      LockRequest build20 = new LockRequest.Builder().adminAuthCode(authCode).aes(lockAes).keyGroupId(keyGroupId)
          .bleProtocolVersion(Integer.parseInt(bleProtocolVersion)).lockMac(lockMac2).build();
      Command dnaCommand2 = new Command();
      dnaCommand2.setLockRequest(build20);
      // Same fetchDna request as getDna; only the callback differs.
      DeviceManager.getInstance(activity.getApplicationContext()).fetchDna(dnaCommand2, new TempAuthCodeCallback(success17, result));
      return;
    }
    if (Intrinsics.areEqual(call.method, "modifyPassword")) {
      BooleanRef success18 = new BooleanRef();
      success18.element = true;
      Map key38 = (Map) call.argument("key");
      String valueOf8 = String.valueOf(key38 != null ? (String) key38.get("text") : null);
      String valueOf9 = String.valueOf(key38 != null ? (String) key38.get("bleKey") : null);
      LockRequest build21 = new LockRequest.Builder().adminAuthCode(authCode).aes(lockAes).keyGroupId(keyGroupId)
          .bleProtocolVersion(Integer.parseInt(bleProtocolVersion)).lockMac(lockMac2).build();
      ReadCommand modifyPasswordCommand = new ReadCommand();
      modifyPasswordCommand.setLockRequest(build21);
      modifyPasswordCommand.setKeyId(Integer.parseInt(valueOf9));
      modifyPasswordCommand.setOldPassword("");
      modifyPasswordCommand.setNewPassword(valueOf8);
      DeviceManager.getInstance(activity.getApplicationContext()).modifyPassword(modifyPasswordCommand, new StatusCallback(success18, result));
      return;
    }
    if (Intrinsics.areEqual(call.method, "addPeriodicPIN")) {
      BooleanRef success19 = new BooleanRef();
      success19.element = true;
      ObjectRef pwd4 = new ObjectRef();
      Map key40 = (Map) call.argument("key");
      pwd4.element = String.valueOf(key40 != null ? (String) key40.get("text") : null);
      String valueOf10 = String.valueOf(key40 != null ? (String) key40.get("start") : null);
      String valueOf11 = String.valueOf(key40 != null ? (String) key40.get("end") : null);
      ObjectRef passName4 = new ObjectRef();
      passName4.element = String.valueOf(key40 != null ? (String) key40.get("name") : null);
      ObjectRef dayVal = new ObjectRef();
      // week is cast to Integer here, unlike addCard and addFingerprint, where it is a String. A
      // String value throws ClassCastException, and a missing one becomes "null" and fails at
      // parseInt below.
      dayVal.element = String.valueOf(key40 != null ? (Integer) key40.get("week") : null);
      int parseInt8 = Integer.parseInt(String.valueOf(key40 != null ? (String) key40.get("keyGroupId") : null));
      LockRequest build22 = new LockRequest.Builder().adminAuthCode(authCode).aes(lockAes).keyGroupId(keyGroupId)
          .bleProtocolVersion(Integer.parseInt(bleProtocolVersion)).lockMac(lockMac2).build();
      AlarmCommand alarmCommand6 = new AlarmCommand();
      alarmCommand6.setLockRequest(build22);
      alarmCommand6.setKeyType(2);
      alarmCommand6.setPassword((String) pwd4.element);
      alarmCommand6.setKeyGroupId(parseInt8);
      alarmCommand6.setOperMode(1);
      alarmCommand6.setTimestamp((int) (Clock.currentTimeMillis() / 1000));
      alarmCommand6.setValidEnd(4294967295L);
      alarmCommand6.setValidStart(0L);
      alarmCommand6.setKeyId(255);
      alarmCommand6.setDayStart(Integer.parseInt(valueOf10));
      alarmCommand6.setDayEnd(Integer.parseInt(valueOf11));
      alarmCommand6.setTimeLimited(1);
      Object obj = dayVal.element;
      Intrinsics.checkNotNull(obj);
      alarmCommand6.setWeek(Integer.parseInt((String) obj));
      alarmCommand6.setEnabled(1);
      alarmCommand6.setKeyType(2);
      DeviceManager.getInstance(activity.getApplicationContext()).sendAlarmCommand(alarmCommand6, new WeeklyKeyInfoCallback(alarmCommand6, pwd4, passName4, dayVal, success19, result));
      return;
    }
    if (Intrinsics.areEqual(call.method, "exitCommand")) {
      BooleanRef success20 = new BooleanRef();
      success20.element = true;
      LockRequest build23 = new LockRequest.Builder().adminAuthCode(authCode).aes(lockAes).keyGroupId(keyGroupId)
          .bleProtocolVersion(Integer.parseInt(bleProtocolVersion)).lockMac(lockMac2).build();
      Command exitCommand = new Command();
      exitCommand.setLockRequest(build23);
      DeviceManager.getInstance(activity.getApplicationContext()).sendExitCommand(exitCommand, new SimpleResultCallback(success20, result));
      return;
    }
    if (Intrinsics.areEqual(call.method, "passageMode")) {
      BooleanRef success21 = new BooleanRef();
      success21.element = true;
      Object argument5 = call.argument("passageMode");
      Intrinsics.checkNotNull(argument5);
      boolean booleanValue2 =
          ((Boolean) argument5).booleanValue();
      LockRequest build24 = new LockRequest.Builder().adminAuthCode(authCode).aes(lockAes).keyGroupId(keyGroupId)
          .bleProtocolVersion(Integer.parseInt(bleProtocolVersion)).lockMac(lockMac2).build();
      SensorParams params9 = new SensorParams();
      params9.setLockRequest(build24);
      // Same mapping as setLockSound: true is 1, false is 2.
      params9.setPassageMode(booleanValue2 ? 1 : 2);
      DeviceManager.getInstance(activity.getApplicationContext()).sendSensorParams(params9, new ResultCodeCallback(success21, result));
      return;
    }
    if (Intrinsics.areEqual(call.method, "delete")) {
      BooleanRef success22 = new BooleanRef();
      success22.element = true;
      LockRequest build25 = new LockRequest.Builder().adminAuthCode(authCode).aes(lockAes).keyGroupId(keyGroupId)
          .bleProtocolVersion(Integer.parseInt(bleProtocolVersion)).lockMac(lockMac2).build();
      Command deleteCommand = new ReadRequest();
      deleteCommand.setLockRequest(build25);
      DeviceManager.getInstance(activity.getApplicationContext()).deleteRecord(deleteCommand, new NullSafeResultCallback(success22, result));
      return;
    }
    result.notImplemented();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The splash screen must be installed before super.onCreate.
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
   * Requests one page of the lock's history starting at historyIndex. onResponse chains further
   * pages until the lock returns an empty page or historyCount is reached.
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
        if (!commandResult.isSuccess()) {
          String str = "( RESPONSE CODE = " + commandResult.getCode() + ")";
          // Code 236 gets an extra hint about the logVersion parameter in the log; other codes log
          // only the code. Either way the call fails with the code.
          Logger.log(
              "ERROR",
              commandResult.getCode() == 236
                  ? str
                  + "\n\nPlease modify the request parameter logVersion. According to the third bit of the menuFeature in the DNA information of the door lock, if the third bit is 1, it means that the door lock only supports the second-generation operation record (fill in 2 for logVersion), otherwise it means that the door lock only supports the first-generation operation record (logVersion). Fill in 1"
                  : str);
          result.error("ERROR", str, null);
          return;
        }
        Object data = commandResult.getData();
        Intrinsics.checkNotNull(data);
        // A page with a count of 0 or less counts as the end of the log. Once the page also
        // reports no further sub-packages, the request finishes even if historyIndex is still
        // short of historyCount.
        boolean allRecordsReceived = ((PageResult) data).getCount() <= 0;
        if (!allRecordsReceived) {
          Object data2 = commandResult.getData();
          Intrinsics.checkNotNull(data2);
          List records = ((PageResult) data2).getRecords();
          int size = records.size();
          for (int i = 0; i < size; i++) {
            LockRecord lockRecord = (LockRecord) records.get(i);
            // Checked before any instanceof test, so a record of type 54 is always reported as
            // "unsuccessfulUnlock" whatever its class. Its recordType goes out as an Integer while
            // every other branch sends a String, so the Dart side must accept both.
            if (lockRecord.getRecordType() == 54) {
              MainActivity.this.getHistoryRecords().add(MapsKt.mapOf(
                  new Pair("recordTime", String.valueOf(lockRecord.getRecordTime())),
                  new Pair("recordType", Integer.valueOf(lockRecord.getRecordType())),
                  new Pair("type", "unsuccessfulUnlock")));
            } else if (lockRecord instanceof UnlockRecord) {
              // lockKeyId is passed as the getter returns it, not through String.valueOf like the
              // other fields.
              MainActivity.this.getHistoryRecords().add(MapsKt.mapOf(
                  new Pair("operKeyGroupId1", String.valueOf(((UnlockRecord) lockRecord).getOperKeyGroupId1())),
                  new Pair("operKeyGroupId2", String.valueOf(((UnlockRecord) lockRecord).getOperKeyGroupId2())),
                  new Pair("recordTime", String.valueOf(lockRecord.getRecordTime())),
                  new Pair("recordType", String.valueOf(lockRecord.getRecordType())),
                  new Pair("keyType", String.valueOf(((UnlockRecord) lockRecord).getKeyType1())),
                  new Pair("lockKeyId", ((UnlockRecord) lockRecord).getLockKeyId1()),
                  new Pair("type", "unlock")));
            } else if (lockRecord instanceof AddKeyRecord) {
              // lockKeyId and keyType repeat the type-specific fields, giving every record branch
              // the same common key names.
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
            // The logged position is this page's start offset plus the index within the page.
            Logger.log("HISTORY", "ITEM " + (MainActivity.this.getHistoryIndex() + i) + " " + lockRecord);
          }
          MainActivity mainActivity = MainActivity.this;
          int currentIndex = mainActivity.getHistoryIndex();
          Object data3 = commandResult.getData();
          Intrinsics.checkNotNull(data3);
          // Advances by the count the lock reports, not by the number of entries added above.
          // Records that match no branch are skipped but still counted, so the next page starts
          // after them. Example: index 10 and count 5 with one unmatched record gives index 15 and
          // four new entries.
          mainActivity.setHistoryIndex(currentIndex + ((PageResult) data3).getCount());
          // Dart receives the running total after each page, before the final result.
          deviceChannel.invokeMethod("history", Integer.valueOf(MainActivity.this.getHistoryIndex()));
        }
        Object data4 = commandResult.getData();
        Intrinsics.checkNotNull(data4);
        // The request is settled only when the lock says this page has no further sub-packages. It
        // then finishes if the target count is reached or the page was empty; otherwise it asks
        // for the next page starting at historyIndex.
        if (!((PageResult) data4).hasMore()) {
          if (MainActivity.this.getHistoryIndex() >= MainActivity.this.getHistoryCount() || allRecordsReceived) {
            Logger.log("HISTORY", "Finished");
            result.success(MainActivity.this.getHistoryRecords());
            return;
          } else {
            MainActivity.fetchNextHistoryPage(MainActivity.this, lockRequest, result, deviceChannel);
            return;
          }
        }
        // While sub-packages are still pending, nothing is answered on result here; the log text
        // states that more data follows.
        Logger.log("HISTORYLOG", "This time the synchronous data is returned in sub-packages, and there will be data to be returned in the future.");
      }

      @Override
      public void onFailure(Throwable t) {
        Intrinsics.checkNotNullParameter(t, "t");
        Logger.log("ON_FAILURE", "Failed\uff1a" + t.getMessage());
        // The third argument is the text "null", not a null reference.
        result.error("ERROR", t.toString(), "null");
      }
    });
  }

  public final void setHistoryCount(int i) {
    this.historyCount = i;
  }

  public final void setHistoryIndex(int i) {
    this.historyIndex = i;
  }
}
