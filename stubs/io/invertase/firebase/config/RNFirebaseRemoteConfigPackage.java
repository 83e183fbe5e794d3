// Stand-in for react-native-firebase (Remote Config): a React Native package that brings no modules here.
package io.invertase.firebase.config;

import com.facebook.react.ReactPackage;

public class RNFirebaseRemoteConfigPackage implements ReactPackage {
}
