// Stand-in for react-native-blur: a React Native package that brings no modules here.
package com.cmcewen.blurview;

import com.facebook.react.ReactPackage;

public class BlurViewPackage implements ReactPackage {
}
