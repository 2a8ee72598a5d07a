package io.flutter.plugin.common;

/**
 * Stand-in for Flutter's BinaryMessenger: carries method calls by channel name instead of encoded
 * messages.
 */
public interface BinaryMessenger {
    void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler);

    void invokeMethod(String channel, String method, Object arguments);
}
