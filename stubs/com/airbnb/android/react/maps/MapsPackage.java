// Stand-in for react-native-maps: a React Native package that brings no modules here.
package com.airbnb.android.react.maps;

import com.facebook.react.ReactPackage;

public class MapsPackage implements ReactPackage {
}
