// Stand-in for react-native-firebase (Functions): a React Native package that brings no modules here.
package io.invertase.firebase.functions;

import com.facebook.react.ReactPackage;

public class RNFirebaseFunctionsPackage implements ReactPackage {
}
