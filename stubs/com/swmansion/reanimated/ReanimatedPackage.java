// Stand-in for react-native-reanimated: a React Native package that brings no modules here.
package com.swmansion.reanimated;

import com.facebook.react.ReactPackage;

public class ReanimatedPackage implements ReactPackage {
}
