// Stand-in for the GPU filter engine's image handler: it runs no filter. It keeps its bitmap
// unchanged and the chain of "config@intensity" entries that it was told.
package org.wysaid.nativePort;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

public class CGEImageHandler {
  public final List<String> chain = new ArrayList<>();
  public boolean processed;
  private Bitmap mBitmap;

  public void initWithBitmap(Bitmap bmp) {
    mBitmap = bmp;
  }

  public Bitmap getResultBitmap() {
    return mBitmap;
  }

  public void setFilterWithIntensity(String config, float intensity, boolean shouldClear) {
    if (shouldClear) chain.clear();
    chain.add(config + "@" + intensity);
  }

  public void revertImage() {
    processed = false;
  }

  public void processFilters() {
    processed = true;
  }
}
