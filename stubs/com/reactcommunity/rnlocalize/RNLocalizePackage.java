// Stand-in for react-native-localize: a React Native package that brings no modules here.
package com.reactcommunity.rnlocalize;

import com.facebook.react.ReactPackage;

public class RNLocalizePackage implements ReactPackage {
}
