// Stand-in for react-native-firebase: a React Native package that brings no modules here.
package io.invertase.firebase;

import com.facebook.react.ReactPackage;

public class RNFirebasePackage implements ReactPackage {
}
