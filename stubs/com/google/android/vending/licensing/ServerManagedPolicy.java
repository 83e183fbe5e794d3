// Stand-in for Play licensing's ServerManagedPolicy: a policy that follows the server's answer.
package com.google.android.vending.licensing;

import android.content.Context;

public class ServerManagedPolicy implements Policy {
  public ServerManagedPolicy(Context context, AESObfuscator obfuscator) {
  }
}
