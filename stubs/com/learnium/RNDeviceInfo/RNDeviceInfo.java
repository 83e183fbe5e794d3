// Stand-in for react-native-device-info: a React Native package that brings no modules here.
package com.learnium.RNDeviceInfo;

import com.facebook.react.ReactPackage;

public class RNDeviceInfo implements ReactPackage {
}
