// Stand-in for Fabric, which starts the crash reporting kits: starts none here.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
  public static void with(Context context, Object... kits) {
  }
}
