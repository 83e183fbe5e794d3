// Stand-in for the Sentry React Native SDK: a React Native package that brings no modules here.
package io.sentry;

import com.facebook.react.ReactPackage;

public class RNSentryPackage implements ReactPackage {
}
