// Stand-in for react-native-firebase (Analytics): a React Native package that brings no modules here.
package io.invertase.firebase.analytics;

import com.facebook.react.ReactPackage;

public class RNFirebaseAnalyticsPackage implements ReactPackage {
}
