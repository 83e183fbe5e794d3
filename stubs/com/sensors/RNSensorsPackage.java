// Stand-in for react-native-sensors: a React Native package that brings no modules here.
package com.sensors;

import com.facebook.react.ReactPackage;

public class RNSensorsPackage implements ReactPackage {
}
