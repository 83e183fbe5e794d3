// Stand-in for React Native's NativeModule: a named module that JS can call.
package com.facebook.react.bridge;

import java.util.Map;

public interface NativeModule {
  String getName();

  default void initialize() {
  }

  default Map<String, Object> getConstants() {
    return null;
  }
}
