package eyu.on.pica;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;

import com.facebook.react.ReactActivity;
import com.google.android.vending.licensing.AESObfuscator;
import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.LicenseCheckerCallback;
import com.google.android.vending.licensing.Policy;
import com.google.android.vending.licensing.ServerManagedPolicy;

public class MainActivity extends ReactActivity {
  private static final String BASE64_PUBLIC_KEY = "YOUR_BASE64_PUBLIC_KEY";
  private byte[] SALT = new byte[]{
          0, 0, 0, 0, 0, 0, 0, 0,
          0, 0, 0, 0, 0, 0, 0, 0,
          0, 0, 0, 0,
  };
  private LicenseChecker checker;
  private LicenseCheckerCallback licenseCheckerCallback;
  private Handler handler;

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Forwarding after super passes the result to the same CallbackManager that FBSDKPackage was
    // built with, so Facebook SDK flows started from JS can complete.
    MainApplication.getCallbackManager().onActivityResult(requestCode, resultCode, data);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Created on the UI thread, so it is bound to the main looper; license callbacks may arrive on
    // another thread, and displayDialog posts through this handler.
    handler = new Handler();
    licenseCheckerCallback = new CustomLicenseCheckerCallback();
    String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

    checker = new LicenseChecker(
            this, new ServerManagedPolicy(this,
            new AESObfuscator(SALT, getPackageName(), deviceId)),
            BASE64_PUBLIC_KEY
    );
    checker.checkAccess(licenseCheckerCallback);
    Log.e("License", "checkAccess");
  }
  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Lets the checker release its connection to the licensing service when the activity goes
    // away.
    checker.onDestroy();
  }
  @Override
  protected Dialog onCreateDialog(int id) {
    // Id 1 builds a retry dialog and any other id a buy dialog, matching the mapping in
    // displayDialog.
    final boolean bRetry = id==1;
    return new AlertDialog.Builder(this)
            .setTitle("Unlicensed")
            .setMessage(bRetry ? "Retry" : "Buy")
            .setPositiveButton(bRetry ? "Retry" : "Buy", new DialogInterface.OnClickListener() {
              boolean mRetry = bRetry;
              public void onClick(DialogInterface dialog, int which) {
                if (mRetry) {
                  // Retry runs the same check with the same callback, so another denial shows the
                  // dialog again.
                  checker.checkAccess(licenseCheckerCallback);
                } else {
                  Intent marketIntent = new Intent(Intent.ACTION_VIEW,
                          Uri.parse("http://market.android.com/details?id=" + getPackageName()));
                  startActivity(marketIntent);
                  // Buy opens the app's store listing and closes this activity.
                  finish();
                }
              }
            })
            .setNegativeButton("Quit", (di, i) -> { this.finish(); })
            .setCancelable(false)
            .create();
  }
  private void displayDialog(final boolean showRetry) {
    handler.post(() -> { showDialog(showRetry ? 1 : 0); });
  }

  @Override
  protected String getMainComponentName() {
    return "pica";
  }

  private class CustomLicenseCheckerCallback implements LicenseCheckerCallback {
    public void allow(int reason) {
      // The allow and applicationError outcomes only check for finishing, so dontAllow is the only
      // outcome with a visible effect.
      if (isFinishing()) return;
    }
    public void dontAllow(int reason) {
      if (isFinishing()) return;
      // Policy.RETRY leads to the retry dialog; any other reason, such as Policy.NOT_LICENSED,
      // leads to the buy dialog.
      displayDialog(reason == Policy.RETRY);
    }
    public void applicationError(int errorCode) {
      if (isFinishing()) return;
    }
  }
}
