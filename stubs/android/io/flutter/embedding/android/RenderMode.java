// Stand-in for the Flutter embedding (an engine, which can't be had here): only what the app calls.
package io.flutter.embedding.android;

public enum RenderMode { surface, texture, image }
