// Stand-in for Play licensing's AESObfuscator: keeps the policy's stored answers; none here.
package com.google.android.vending.licensing;

public class AESObfuscator {
  public AESObfuscator(byte[] salt, String applicationId, String deviceId) {
  }
}
