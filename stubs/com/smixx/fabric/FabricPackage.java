// Stand-in for react-native-fabric: a React Native package that brings no modules here.
package com.smixx.fabric;

import com.facebook.react.ReactPackage;

public class FabricPackage implements ReactPackage {
}
