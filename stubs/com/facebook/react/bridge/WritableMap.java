// Stand-in for React Native's WritableMap: a map that native code hands to JS.
package com.facebook.react.bridge;

public interface WritableMap extends ReadableMap {
  void putInt(String key, int value);
}
