package io.flutter.embedding.engine.dart;

import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * Stand-in for Flutter's DartExecutor: the messenger between the app's method channels and the
 * "Dart side", which here is whoever the host installs (the start or a test). call() plays a call
 * from Dart; invokeMethod hands the app's calls to the installed DartSide.
 */
public class DartExecutor implements BinaryMessenger {
    /** The Dart side: receives each call the app makes with MethodChannel.invokeMethod. */
    public interface DartSide {
        void onMethodCall(String channel, String method, Object arguments);
    }

    private final Map<String, MethodChannel.MethodCallHandler> handlers = new LinkedHashMap<>();
    private DartSide dartSide;

    public BinaryMessenger getBinaryMessenger() {
        return this;
    }

    public void setDartSide(DartSide dartSide) {
        this.dartSide = dartSide;
    }

    public Set<String> getChannels() {
        return handlers.keySet();
    }

    @Override
    public void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    @Override
    public void invokeMethod(String channel, String method, Object arguments) {
        if (dartSide != null) {
            dartSide.onMethodCall(channel, method, arguments);
        }
    }

    /**
     * A call from Dart. As in the engine, a channel without handler answers notImplemented, a
     * handler that throws answers error("error", message, null), and a second reply throws.
     */
    public void call(String channel, String method, Object arguments, MethodChannel.Result result) {
        MethodChannel.MethodCallHandler handler = handlers.get(channel);
        MethodChannel.Result once = new MethodChannel.Result() {
            private boolean done;

            private void submit() {
                if (done) {
                    throw new IllegalStateException("Reply already submitted");
                }
                done = true;
            }

            @Override
            public void success(Object value) {
                submit();
                result.success(value);
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                submit();
                result.error(errorCode, errorMessage, errorDetails);
            }

            @Override
            public void notImplemented() {
                submit();
                result.notImplemented();
            }
        };
        if (handler == null) {
            once.notImplemented();
            return;
        }
        try {
            // Runs the handler at once on the calling thread; Flutter delivers the call on the
            // platform thread.
            handler.onMethodCall(new MethodCall(method, arguments), once);
        } catch (RuntimeException e) {
            Log.e("MethodChannel#" + channel, "Failed to handle method call", e);
            once.error("error", e.getMessage(), null);
        }
    }
}
