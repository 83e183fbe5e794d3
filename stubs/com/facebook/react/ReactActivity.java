// Stand-in for React Native's ReactActivity. Its native runtime can't run here, so onCreate loads
// the host's packages into one React context, which the JS side reaches through getReactContext(),
// and the activity's resume, pause and destroy reach that context's lifecycle listeners.
package com.facebook.react;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

public abstract class ReactActivity extends Activity {
  private ReactApplicationContext mReactContext;

  protected abstract String getMainComponentName();

  public ReactApplicationContext getReactContext() {
    return mReactContext;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    mReactContext = new ReactApplicationContext(this);
    ReactNativeHost host = ((ReactApplication) getApplication()).getReactNativeHost();
    for (ReactPackage reactPackage : host.getPackages()) {
      for (NativeModule module : reactPackage.createNativeModules(mReactContext)) {
        mReactContext.nativeModules.put(module.getName(), module);
      }
      for (ViewManager manager : reactPackage.createViewManagers(mReactContext)) {
        mReactContext.viewManagers.put(manager.getName(), manager);
      }
    }
    for (NativeModule module : mReactContext.nativeModules.values()) {
      module.initialize();
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    mReactContext.onHostResume();
  }

  @Override
  protected void onPause() {
    mReactContext.onHostPause();
    super.onPause();
  }

  @Override
  protected void onDestroy() {
    mReactContext.onHostDestroy();
    super.onDestroy();
  }
}
