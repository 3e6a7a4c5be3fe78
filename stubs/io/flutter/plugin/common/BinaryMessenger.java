// Stand-in for Flutter's messenger between the platform and Dart. No engine runs Dart here, so the
// Dart side's part is played by whoever calls setDartHandler and sendToPlatform (the app's example
// and tests). Calls are handed on as they are, with no codec. A platform call to a channel with no
// Dart handler yet waits there, one per channel, until Dart sets one.
package io.flutter.plugin.common;

import java.util.HashMap;
import java.util.Map;

public class BinaryMessenger {
    private final Map<String, MethodChannel.MethodCallHandler> platformHandlers = new HashMap<>();
    private final Map<String, MethodChannel.MethodCallHandler> dartHandlers = new HashMap<>();
    private final Map<String, Runnable> waiting = new HashMap<>();

    void setPlatformHandler(String channel, MethodChannel.MethodCallHandler handler) {
        platformHandlers.put(channel, handler);
    }

    void sendToDart(String channel, MethodCall call, MethodChannel.Result result) {
        MethodChannel.MethodCallHandler handler = dartHandlers.get(channel);
        if (handler == null) {
            waiting.put(channel, () -> dartHandlers.get(channel).onMethodCall(call, result));
        } else {
            // Runs the Dart handler on the calling thread before invokeMethod returns, whereas in
            // Flutter the reply arrives later on the platform's main thread.
            handler.onMethodCall(call, result);
        }
    }

    /** Dart's handler for a channel; a platform call waiting there is delivered to it now. */
    public void setDartHandler(String channel, MethodChannel.MethodCallHandler handler) {
        dartHandlers.put(channel, handler);
        Runnable call = waiting.remove(channel);
        if (call != null) {
            call.run();
        }
    }

    /** A call from Dart to the platform's handler of a channel; none there answers notImplemented. */
    public void sendToPlatform(String channel, MethodCall call, MethodChannel.Result result) {
        MethodChannel.MethodCallHandler handler = platformHandlers.get(channel);
        if (handler == null) {
            result.notImplemented();
        } else {
            // An exception from this handler is thrown to the Dart caller here, whereas Flutter's
            // MethodChannel catches it and replies with an error.
            handler.onMethodCall(call, result);
        }
    }
}
