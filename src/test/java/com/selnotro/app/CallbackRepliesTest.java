/*
 * Calls the device callbacks directly with CommandResult.failure values or exceptions and records
 * how each one answers its MethodChannel.Result. reply turns every answer into one string in
 * replies, so tests assert both the count and the exact text. channel wraps dart.dart under the
 * device channel name for callbacks that take one, and pending() gives a BooleanRef set to true
 * for those that take a flag.
 */
package com.selnotro.app;

import static org.junit.Assert.assertEquals;

import app.request.AlarmCommand;
import app.result.CommandResult;

import host.DartSide;

import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Ref.BooleanRef;
import kotlin.jvm.internal.Ref.ObjectRef;

import models.KeyInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Replies of the device callbacks to results and failures the lock stand-in does not give. */
@RunWith(RobolectricTestRunner.class)
public class CallbackRepliesTest {
    private final List<String> replies = new ArrayList<>();
    /**
     * error keeps the code and message but drops errorDetails from the recorded line.
     */
    private final MethodChannel.Result reply = new MethodChannel.Result() {
        @Override
        public void success(Object value) {
            replies.add("success " + value);
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            replies.add("error " + errorCode + " " + errorMessage);
        }

        @Override
        public void notImplemented() {
            replies.add("notImplemented");
        }
    };
    /**
     * Pushes to Dart are ignored; only the replies are checked.
     */
    private final DartSide dart = new DartSide(line -> { });
    private final MethodChannel channel = new MethodChannel(dart.dart, "com.selnotro.app/device");

    private static BooleanRef pending() {
        BooleanRef pending = new BooleanRef();
        pending.element = true;
        return pending;
    }

    @Test
    public void aFailureAfterTheKeyIsRepliedAnswersNoMore() {
        KeyDetailsFieldCallback callback = new KeyDetailsFieldCallback(new AlarmCommand(),
                new ObjectRef(), new ObjectRef(), pending(), reply);
        // The first result is answered, and the failure after it must add nothing, leaving a
        // single reply.
        callback.onResult(CommandResult.failure(1, new KeyInfo(), "c0ffee000001"));
        callback.onFailure(new RuntimeException("link lost"));
        assertEquals(1, replies.size());
    }

    @Test
    public void aMoreFollowsKeyListResultWithoutABodyFailsTheCall() {
        // A failure with code 16 and a null body must end the call with exactly one error.
        new KeyListCallback(new ArrayList(), new ArrayList(), channel, pending(), reply)
                .onResult(CommandResult.failure(16, null, "c0ffee000001"));
        assertEquals(List.of("error error error"), replies);
    }

    @Test
    public void anUnsuccessfulFingerprintOrCardAnswersFalse() {
        // Both callbacks must give the same error, with the message false, for a code-2 failure.
        new FingerprintSaveCallback(channel, reply).onResult(CommandResult.failure(2, null, null));
        new FingerprintRetrieveCallback(channel, reply).onResult(CommandResult.failure(2, null, null));
        assertEquals(List.of("error ERROR false", "error ERROR false"), replies);
    }

    @Test
    public void pairingThatTheLockRefusesOrThatFailsAnswersTheCall() {
        DeviceConnectCallback connect = new DeviceConnectCallback(null, new ObjectRef(), null,
                dart.activity, reply);
        connect.onResult(CommandResult.failure(2, null, null));
        new AddDeviceResultCallback(dart.activity, null, reply, new ObjectRef())
                .onFailure(new RuntimeException("link lost"));
        // The refused pairing uses a fixed message, while onFailure passes on the exception's own
        // message.
        assertEquals(List.of("error FAIL FAILED TO CONNECT TO LOCK", "error FAIL link lost"), replies);
    }
}
