// Stand-in for react-native-firebase (Auth): a React Native package that brings no modules here.
package io.invertase.firebase.auth;

import com.facebook.react.ReactPackage;

public class RNFirebaseAuthPackage implements ReactPackage {
}
