/*
 * Checks MainActivity as started from the launcher intent. The tests cover the application class
 * and the registered modules, the licence dialogs and their buttons, and the forwarding of
 * activity results to MainApplication's static callback manager. They also cover the image loader
 * installed in CGENativeLibrary and the file provider authority.
 */
package eyu.on.pica;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import com.facebook.CallbackManager;
import com.facebook.react.bridge.ReactContext;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.wysaid.nativePort.CGENativeLibrary;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
  MainActivity activity;

  @Before
  public void launch() {
    Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
        .getLaunchIntentForPackage("eyu.on.pica");
    activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
  }

  @Test
  public void startsUnderMainApplicationWithAllModules() {
    assertTrue(activity.getApplication() instanceof MainApplication);
    ReactContext context = activity.getReactContext();
    assertTrue(context.nativeModules.keySet().containsAll(
        java.util.Arrays.asList("RNCGEImage", "RNCGECamera", "CGEUtils")));
    assertTrue(context.viewManagers.keySet().containsAll(
        java.util.Arrays.asList("RNCGEImage", "RNCGECamera")));
  }

  @Test
  public void refusedLicenceOffersBuyQuitAndRetry() {
    // The licence check is expected to refuse at launch, so the "Unlicensed" dialog is already
    // showing.
    AlertDialog buy = ShadowAlertDialog.getLatestAlertDialog();
    assertTrue(buy.isShowing());
    assertEquals("Unlicensed", shadowOf(buy).getTitle().toString());
    click(buy, DialogInterface.BUTTON_POSITIVE);
    Intent market = shadowOf(activity).getNextStartedActivity();
    // The positive button opens the app's market page and finishes the activity.
    assertEquals("http://market.android.com/details?id=eyu.on.pica", market.getDataString());
    assertTrue(activity.isFinishing());

    MainActivity other = Robolectric.buildActivity(MainActivity.class).setup().get();
    // The negative button finishes the activity without opening anything.
    click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
    assertTrue(other.isFinishing());

    MainActivity retrying = Robolectric.buildActivity(MainActivity.class).setup().get();
    // Dialog id 1 offers Retry. The shadow's record is reset so that the dialog found after the
    // click is a new one.
    retrying.showDialog(1);
    AlertDialog retry = ShadowAlertDialog.getLatestAlertDialog();
    assertEquals("Retry", retry.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
    ShadowAlertDialog.reset();
    click(retry, DialogInterface.BUTTON_POSITIVE);
    // Retrying runs the check again, and the refusal shows the Buy dialog once more while the
    // activity stays open.
    assertEquals("Buy", ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
    assertFalse(retrying.isFinishing());
  }

  static void click(AlertDialog dialog, int button) {
    dialog.getButton(button).performClick();
    // Runs the work queued by the click so its effect can be checked right away.
    shadowOf(Looper.getMainLooper()).idle();
  }

  @Test
  public void activityResultReachesCallbackManager() throws Exception {
    int[] seen = new int[2];
    // Reflection replaces the static manager; finally puts the original back even if
    // onActivityResult throws, so other tests see it unchanged.
    Field shared = MainApplication.class.getDeclaredField("mCallbackManager");
    shared.setAccessible(true);
    CallbackManager original = MainApplication.getCallbackManager();
    shared.set(null, (CallbackManager) (requestCode, resultCode, data) -> {
      seen[0] = requestCode;
      seen[1] = resultCode;
      return true;
    });
    try {
      activity.onActivityResult(64206, -1, new Intent());
    } finally {
      shared.set(null, original);
    }
    assertEquals(64206, seen[0]);
    // -1 is Activity.RESULT_OK; both codes must reach the manager unchanged.
    assertEquals(-1, seen[1]);
  }

  @Test
  public void loadImageCallbackReadsAssets() {
    CGENativeLibrary.LoadImageCallback callback = CGENativeLibrary.loadImageCallback;
    assertSame(((MainApplication) activity.getApplication()).loadImageCallback, callback);
    // Paths are read from the app's assets; a name with no asset gives null.
    Bitmap bmp = callback.loadImage("images/android-logo-mask.png", null);
    assertNotNull(bmp);
    assertTrue(bmp.getWidth() > 0);
    assertNull(callback.loadImage("no-such-image.png", null));
    callback.loadImageOK(bmp, null);
    // loadImageOK recycles the bitmap it is handed.
    assertTrue(bmp.isRecycled());
  }

  @Test
  public void fileProviderAuthority() {
    assertEquals("eyu.on.pica.provider",
        ((MainApplication) activity.getApplication()).getFileProviderAuthority());
  }
}
