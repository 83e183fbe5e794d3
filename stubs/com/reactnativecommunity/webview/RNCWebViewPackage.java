// Stand-in for react-native-webview: a React Native package that brings no modules here.
package com.reactnativecommunity.webview;

import com.facebook.react.ReactPackage;

public class RNCWebViewPackage implements ReactPackage {
}
