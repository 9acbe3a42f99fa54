// Stand-in for the Flutter embedding (an engine, which can't be had here). There is no Dart side:
// what native code sends is kept in `sent`, and callFromDart plays a Dart call into the native
// handler set on that channel.
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DartExecutor implements BinaryMessenger {

    private final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();
    public final List<Map.Entry<String, MethodCall>> sent = new ArrayList<>();
    public final BinaryMessenger binaryMessenger = this;

    @Override
    public void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler) {
        handlers.put(channel, handler);
    }

    @Override
    public void sendToDart(String channel, MethodCall call) {
        sent.add(new AbstractMap.SimpleEntry<>(channel, call));
    }

    /** Delivers a call from the Dart side; returns what the handler answered (null if nothing). */
    public Object callFromDart(String channel, String method, Object arguments) {
        MethodChannel.MethodCallHandler handler = handlers.get(channel);
        if (handler == null) throw new IllegalStateException("No handler on channel " + channel);
        Object[] answer = new Object[1];
        handler.onMethodCall(new MethodCall(method, arguments), new MethodChannel.Result() {
            @Override public void success(Object result) { answer[0] = result; }
            @Override public void error(String errorCode, String errorMessage, Object errorDetails) { answer[0] = errorMessage; }
            @Override public void notImplemented() { }
        });
        return answer[0];
    }
}
