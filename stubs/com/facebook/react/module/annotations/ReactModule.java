// Stand-in for React Native's ReactModule: names a native module.
package com.facebook.react.module.annotations;

public @interface ReactModule {
  String name();
}
