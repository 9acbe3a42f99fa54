// Stand-in for the Flutter embedding (an engine, which can't be had here): only what the app calls.
package io.flutter.plugin.common;

/** The link between native code and the Dart side of one engine, keyed by channel name. */
public interface BinaryMessenger {
    void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler);

    /** A call from native code to the Dart side. */
    void sendToDart(String channel, MethodCall call);
}
