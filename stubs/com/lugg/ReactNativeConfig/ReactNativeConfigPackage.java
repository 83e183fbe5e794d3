// Stand-in for react-native-config: a React Native package that brings no modules here.
package com.lugg.ReactNativeConfig;

import com.facebook.react.ReactPackage;

public class ReactNativeConfigPackage implements ReactPackage {
}
