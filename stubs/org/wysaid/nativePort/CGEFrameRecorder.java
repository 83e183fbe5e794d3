// Stand-in for the GPU filter engine's frame recorder: it records nothing. It keeps the chain of
// "config@intensity" entries that it was told.
package org.wysaid.nativePort;

import java.util.ArrayList;
import java.util.List;

public class CGEFrameRecorder {
  public final List<String> chain = new ArrayList<>();
  public boolean init(int srcWidth, int srcHeight, int dstWidth, int dstHeight) {
    return true;
  }

  public void srcResize(int width, int height) {
  }

  public void setFilterWithIntensity(String config, float intensity, boolean shouldClear) {
    if (shouldClear) chain.clear();
    chain.add(config + "@" + intensity);
  }
}
