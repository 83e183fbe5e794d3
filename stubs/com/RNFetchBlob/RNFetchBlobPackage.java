// Stand-in for rn-fetch-blob: a React Native package that brings no modules here.
package com.RNFetchBlob;

import com.facebook.react.ReactPackage;

public class RNFetchBlobPackage implements ReactPackage {
}
