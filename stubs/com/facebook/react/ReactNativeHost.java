// Stand-in for React Native's ReactNativeHost: the application's packages and JS entry.
package com.facebook.react;

import android.app.Application;

import java.util.List;

public abstract class ReactNativeHost {
  protected ReactNativeHost(Application application) {
  }

  public abstract boolean getUseDeveloperSupport();

  protected abstract List<ReactPackage> getPackages();

  protected String getJSMainModuleName() {
    return "index.android";
  }
}
