// Stand-in for react-native-gesture-handler: a React Native package that brings no modules here.
package com.swmansion.gesturehandler.react;

import com.facebook.react.ReactPackage;

public class RNGestureHandlerPackage implements ReactPackage {
}
