// Stand-in for the Facebook SDK's React Native package: brings no modules here.
package com.facebook.reactnative.androidsdk;

import com.facebook.CallbackManager;
import com.facebook.react.ReactPackage;

public class FBSDKPackage implements ReactPackage {
  public FBSDKPackage(CallbackManager callbackManager) {
  }
}
