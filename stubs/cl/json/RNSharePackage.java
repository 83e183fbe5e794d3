// Stand-in for react-native-share: a React Native package that brings no modules here.
package cl.json;

import com.facebook.react.ReactPackage;

public class RNSharePackage implements ReactPackage {
}
