/*
 * Runs the app once end to end under Robolectric and prints results instead of asserting them. It
 * launches MainActivity through the package's launch intent and puts a photo into the media store:
 * a blank 640x480 JPEG, or the file named by the "image" system property. It shows the photo in an
 * RNCGEImage view, applies "@adjust saturation 0" at 0.8 and saves it. Then it mounts an
 * RNCGECamera and takes one picture in mode 0 and one in mode 1, both from the same photo bytes,
 * through RNCGECameraManagerTest.DeviceCamera.
 */
package eyu.on.pica;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore.Images.Media;
import android.view.ViewGroup;

import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.events.RCTEventEmitter;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;

import eyu.on.RNCGE.CGECamera;
import eyu.on.RNCGE.CGEImage;
import eyu.on.RNCGE.RNCGECameraManager;
import eyu.on.RNCGE.RNCGECameraManagerTest;
import eyu.on.RNCGE.RNCGEImageManager;

/**
 * The start: launches MainActivity from the manifest and plays the JS app's part once.
 * Run: mvn test -Dtest=Example [-Dimage=photo.jpg]
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RNCGECameraManagerTest.DeviceCamera.class)
public class Example {
  @Test
  public void run() throws Exception {
    // A camera must be registered before the activity starts; a default CameraInfo gives id 0.
    ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
    Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
        .getLaunchIntentForPackage("eyu.on.pica");
    MainActivity activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
    ReactApplicationContext context = activity.getReactContext();
    System.out.println("native modules: " + context.nativeModules.keySet());
    // Events from the views are printed instead of reaching JS.
    context.jsModules.put(RCTEventEmitter.class, (RCTEventEmitter) (tag, name, event) ->
        System.out.println("event from view " + tag + ": " + name + " " + event));

    String image = System.getProperty("image");
    ByteArrayOutputStream made = new ByteArrayOutputStream();
    Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, made);
    // Without -Dimage, the blank 640x480 JPEG is used.
    byte[] photo = image == null ? made.toByteArray() : Files.readAllBytes(Paths.get(image));
    ContentValues values = new ContentValues();
    values.put(Media.DISPLAY_NAME, "photo.jpg");
    values.put(Media.MIME_TYPE, "image/jpeg");
    Uri uri = activity.getContentResolver().insert(Media.EXTERNAL_CONTENT_URI, values);
    try (OutputStream out = activity.getContentResolver().openOutputStream(uri)) {
      out.write(photo);
    }

    RNCGEImageManager images = (RNCGEImageManager) context.viewManagers.get("RNCGEImage");
    CGEImage view = images.createView(1, new ThemedReactContext(context, activity));
    // The source is the new row's id, its last path segment.
    images.setSource(view, uri.getLastPathSegment());
    activity.addContentView(view, view.getLayoutParams());
    images.setAttrNative(1, JavaOnlyMap.of("filter", "@adjust saturation 0", "intensity", 0.8));
    // Runs the work queued by setAttrNative so the filter is in place before the image is saved.
    shadowOf(Looper.getMainLooper()).idle();
    images.saveImageNative(1, "", args -> {
      Bitmap saved = BitmapFactory.decodeFile(Uri.parse((String) args[0]).getPath());
      System.out.println("saved: " + args[0] + " (" + saved.getWidth() + "x" + saved.getHeight() + ")");
    });

    RNCGECameraManager cameras = (RNCGECameraManager) context.viewManagers.get("RNCGECamera");
    CGECamera camera = cameras.createView(2, new ThemedReactContext(context, activity));
    activity.addContentView(camera, new ViewGroup.LayoutParams(300, 400));
    shadowOf(Looper.getMainLooper()).idle();
    // The view is switched on only after it is attached and the queued layout work has run.
    cameras.setActive(camera, true);
    // Each picture the camera takes is now these same photo bytes.
    RNCGECameraManagerTest.DeviceCamera.jpeg = photo;
    for (int mode = 0; mode < 2; ++mode) {
      // A lambda cannot capture mode, since the loop changes it, so its text is fixed in a new
      // local for each pass.
      String taken = "takePicture in mode " + mode + ": ";
      cameras.setMode(camera, mode);
      cameras.takePictureNative(2, args -> System.out.println(taken + args[0]));
    }
  }
}
