// Stand-in for Play licensing's LicenseChecker. Its licence server always refuses, so every
// check answers dontAllow(Policy.NOT_LICENSED).
package com.google.android.vending.licensing;

import android.content.Context;

public class LicenseChecker {
  public LicenseChecker(Context context, Policy policy, String encodedPublicKey) {
  }

  public void checkAccess(LicenseCheckerCallback callback) {
    callback.dontAllow(Policy.NOT_LICENSED);
  }

  public void onDestroy() {
  }
}
