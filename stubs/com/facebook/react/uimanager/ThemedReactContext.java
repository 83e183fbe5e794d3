// Stand-in for React Native's ThemedReactContext: the context that views are made in; it shares
// its application context's modules, JS modules and lifecycle listeners.
package com.facebook.react.uimanager;

import android.content.Context;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;

public class ThemedReactContext extends ReactContext {
  public ThemedReactContext(ReactApplicationContext reactApplicationContext, Context base) {
    super(reactApplicationContext, base);
  }
}
