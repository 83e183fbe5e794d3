// Stand-in for React Native's main package: a React Native package that brings no modules here.
package com.facebook.react.shell;

import com.facebook.react.ReactPackage;

public class MainReactPackage implements ReactPackage {
}
