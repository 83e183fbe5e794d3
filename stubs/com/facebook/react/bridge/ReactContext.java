// Stand-in for React Native's ReactContext: a context with the registered modules, the JS modules
// that the JS side provides, and the host's lifecycle listeners.
package com.facebook.react.bridge;

import android.content.Context;
import android.content.ContextWrapper;

import com.facebook.react.uimanager.ViewManager;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * React Native's ReactContext asks its running JS instance for a JS module, but here getJSModule
 * looks it up in jsModules and gives null for a module that was never put there.
 */
public class ReactContext extends ContextWrapper {
  public final Map<String, NativeModule> nativeModules;
  public final Map<String, ViewManager> viewManagers;
  public final Map<Class<?>, Object> jsModules;
  private final Set<LifecycleEventListener> mLifecycleEventListeners;

  public ReactContext(Context base) {
    super(base);
    nativeModules = new LinkedHashMap<>();
    viewManagers = new LinkedHashMap<>();
    jsModules = new LinkedHashMap<>();
    mLifecycleEventListeners = new CopyOnWriteArraySet<>();
  }

  protected ReactContext(ReactContext shared, Context base) {
    super(base);
    nativeModules = shared.nativeModules;
    viewManagers = shared.viewManagers;
    jsModules = shared.jsModules;
    mLifecycleEventListeners = shared.mLifecycleEventListeners;
  }

  public <T> T getJSModule(Class<T> jsInterface) {
    return jsInterface.cast(jsModules.get(jsInterface));
  }

  /**
   * Here the listener is only added, while React Native's ReactContext also calls its onHostResume
   * at once when the host is already resumed.
   */
  public void addLifecycleEventListener(LifecycleEventListener listener) {
    mLifecycleEventListeners.add(listener);
  }

  public void removeLifecycleEventListener(LifecycleEventListener listener) {
    mLifecycleEventListeners.remove(listener);
  }

  public void onHostResume() {
    for (LifecycleEventListener listener : mLifecycleEventListeners) {
      listener.onHostResume();
    }
  }

  public void onHostPause() {
    for (LifecycleEventListener listener : mLifecycleEventListeners) {
      listener.onHostPause();
    }
  }

  public void onHostDestroy() {
    for (LifecycleEventListener listener : mLifecycleEventListeners) {
      listener.onHostDestroy();
    }
  }
}
