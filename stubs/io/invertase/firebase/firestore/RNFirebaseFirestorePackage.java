// Stand-in for react-native-firebase (Firestore): a React Native package that brings no modules here.
package io.invertase.firebase.firestore;

import com.facebook.react.ReactPackage;

public class RNFirebaseFirestorePackage implements ReactPackage {
}
