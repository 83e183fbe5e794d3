// Stand-in for the GPU filter engine's native library: it filters nothing. It keeps the image
// loader it was given and the "config@intensity" entries of the filters it was asked to run.
package org.wysaid.nativePort;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

public class CGENativeLibrary {
  public static LoadImageCallback loadImageCallback;
  public static final List<String> filtered = new ArrayList<>();

  public interface LoadImageCallback {
    Bitmap loadImage(String name, Object arg);

    void loadImageOK(Bitmap bmp, Object arg);
  }

  public static void setLoadImageCallback(LoadImageCallback callback, Object arg) {
    loadImageCallback = callback;
  }

  public static void filterImage_MultipleEffectsWriteBack(Bitmap bmp, String config, float intensity) {
    filtered.add(config + "@" + intensity);
  }
}
