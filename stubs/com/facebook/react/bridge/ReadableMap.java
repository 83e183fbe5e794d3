// Stand-in for React Native's ReadableMap: a map that JS hands to native code.
package com.facebook.react.bridge;

public interface ReadableMap {
  boolean hasKey(String name);

  String getString(String name);

  double getDouble(String name);
}
