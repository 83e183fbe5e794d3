// Stand-in for react-native-fast-image: a React Native package that brings no modules here.
package com.dylanvann.fastimage;

import com.facebook.react.ReactPackage;

public class FastImageViewPackage implements ReactPackage {
}
