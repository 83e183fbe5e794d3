// Stand-in for react-native-view-shot: a React Native package that brings no modules here.
package fr.greweb.reactnativeviewshot;

import com.facebook.react.ReactPackage;

public class RNViewShotPackage implements ReactPackage {
}
