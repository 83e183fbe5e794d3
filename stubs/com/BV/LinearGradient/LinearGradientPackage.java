// Stand-in for react-native-linear-gradient: a React Native package that brings no modules here.
package com.BV.LinearGradient;

import com.facebook.react.ReactPackage;

public class LinearGradientPackage implements ReactPackage {
}
