// Stand-in for React Native's ViewManager: a native module that makes and drops one kind of view.
package com.facebook.react.uimanager;

import android.view.View;

import com.facebook.react.bridge.NativeModule;

import java.util.Map;

public abstract class ViewManager<T extends View> implements NativeModule {
  public T createView(int reactTag, ThemedReactContext reactContext) {
    T view = createViewInstance(reactContext);
    view.setId(reactTag);
    return view;
  }

  protected abstract T createViewInstance(ThemedReactContext reactContext);

  public void onDropViewInstance(T view) {
  }

  public Map getExportedCustomBubblingEventTypeConstants() {
    return null;
  }
}
