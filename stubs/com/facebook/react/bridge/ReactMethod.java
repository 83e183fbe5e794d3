// Stand-in for React Native's ReactMethod: marks a native module method that JS calls.
package com.facebook.react.bridge;

public @interface ReactMethod {
}
