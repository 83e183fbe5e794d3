// Stand-in for react-native-image-resizer: a React Native package that brings no modules here.
package fr.bamlab.rnimageresizer;

import com.facebook.react.ReactPackage;

public class ImageResizerPackage implements ReactPackage {
}
