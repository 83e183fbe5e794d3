/*
 * Drives RNCGECameraManager under Robolectric inside a launched MainActivity, the way JS would.
 * Each test creates a view with React id 9, mounts and activates it, then calls props and native
 * methods. It checks the open camera device, the saved files and their media store rows, and the
 * filter calls recorded in CGENativeLibrary.filtered. The DeviceCamera shadow answers takePicture
 * with whatever bytes the test put into DeviceCamera.jpeg. launch registers the back and front
 * cameras before the activity starts, and letGo stops the shared CameraInstance after each test.
 */
package eyu.on.RNCGE;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.MediaStore.Images.Media;
import android.view.ViewGroup;

import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ThemedReactContext;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.wysaid.camera.CameraInstance;
import org.wysaid.myUtils.ImageUtil;
import org.wysaid.nativePort.CGENativeLibrary;

import eyu.on.pica.MainActivity;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RNCGECameraManagerTest.DeviceCamera.class)
public class RNCGECameraManagerTest {
  /** The device's part: a picture is the JPEG that the test put in, or none. */
  @Implements(Camera.class)
  public static class DeviceCamera extends ShadowCamera {
    /**
     * Static, so the value outlives a test and is also read by Example. With the empty array,
     * takePicture delivers no image, and the test expects no file and a false result.
     */
    public static byte[] jpeg = new byte[0];

    @Implementation
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpegCallback) {
      // The JPEG callback runs synchronously with a null camera argument, so the file already
      // exists when takePictureNative returns; take() relies on this.
      jpegCallback.onPictureTaken(jpeg, null);
    }
  }

  ActivityController<MainActivity> controller;
  MainActivity activity;
  ReactApplicationContext context;
  RNCGECameraManager manager;
  /**
   * The first callback argument of each takePictureNative, in call order.
   */
  List<Object> results = new ArrayList<>();

  @Before
  public void launch() {
    Camera.CameraInfo back = new Camera.CameraInfo();
    back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
    Camera.CameraInfo front = new Camera.CameraInfo();
    front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
    // Camera id 0 is the back camera and id 1 the front one; settingsReachTheCamera depends on
    // this numbering.
    ShadowCamera.addCameraInfo(0, back);
    ShadowCamera.addCameraInfo(1, front);
    controller = Robolectric.buildActivity(MainActivity.class).setup();
    activity = controller.get();
    context = activity.getReactContext();
    manager = (RNCGECameraManager) context.viewManagers.get("RNCGECamera");
    // The record is static, so it is cleared for each test to hold only that test's filter calls.
    CGENativeLibrary.filtered.clear();
  }

  @After
  public void letGo() {
    // CameraInstance is a singleton; stopping it keeps a device opened in one test from showing up
    // in the next.
    CameraInstance.getInstance().stopCamera();
  }

  CGECamera create() {
    // Id 9 is the React id that the native methods are later called with.
    return manager.createView(9, new ThemedReactContext(context, activity));
  }

  CGECamera mount(CGECamera view, int width, int height) {
    activity.addContentView(view, new ViewGroup.LayoutParams(width, height));
    // Runs the main-thread work queued by attaching the view before the camera is switched on.
    shadowOf(Looper.getMainLooper()).idle();
    manager.setActive(view, true);
    return view;
  }

  Camera device() {
    return CameraInstance.getInstance().getCameraDevice();
  }

  /** The device's picture: red on the left half, blue on the right. */
  static byte[] halves(int width, int height) {
    Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    bmp.eraseColor(Color.RED);
    Paint blue = new Paint();
    blue.setColor(Color.BLUE);
    // For a 640-wide picture, columns 0 to 319 stay red and 320 to 639 turn blue, so a mirror
    // swaps the colours seen at the left edge.
    new Canvas(bmp).drawRect(width / 2, 0, width, height, blue);
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
    return out.toByteArray();
  }

  /** Takes a picture as JS does; returns the picture it saved, or null. */
  File take() {
    // Snapshot of the output folder; the first file not in it is the one this call saved.
    List<File> before = Arrays.asList(new File(ImageUtil.getPath()).listFiles());
    manager.takePictureNative(9, args -> results.add(args[0]));
    for (File file : new File(ImageUtil.getPath()).listFiles()) {
      if (!before.contains(file)) return file;
    }
    return null;
  }

  @Test
  public void takePictureMode0SavesShotCroppedToView() {
    mount(create(), 300, 500);
    Bitmap picture = BitmapFactory.decodeFile(take().getPath());
    assertEquals(Arrays.asList(true), results);
    // Mode 0 is expected to give 1079x1799, close to the 3:5 shape of the 300x500 view.
    assertEquals(1079, picture.getWidth());
    assertEquals(1799, picture.getHeight());
  }

  @Test
  public void takePictureMode1FiltersCropsAndStampsLocation() throws Exception {
    CGECamera view = mount(create(), 300, 400);
    manager.setMode(view, 1);
    manager.setAttrNative(9, JavaOnlyMap.of("filter", "@adjust hue 90", "effect", "@style edge", "intensity", 0.5));
    manager.setLocation(view, true);
    Location fix = new Location(LocationManager.NETWORK_PROVIDER);
    fix.setLatitude(-33.5);
    fix.setLongitude(151.25);
    LocationManager locations = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
    shadowOf(locations).simulateLocation(fix);
    shadowOf(Looper.getMainLooper()).idle();

    DeviceCamera.jpeg = halves(640, 480);
    File located = take();
    manager.setLocation(view, true);
    manager.setLocation(view, false);
    shadowOf(locations).simulateLocation(fix);
    shadowOf(Looper.getMainLooper()).idle();
    File unlocated = take();
    DeviceCamera.jpeg = new byte[0];
    assertNull(take());

    assertEquals(Arrays.asList(true, true, false), results);
    // Two filter calls for each saved picture; the third take had no bytes and adds none.
    assertEquals(Arrays.asList("@adjust hue 90@0.5", "@style edge@1.0", "@adjust hue 90@0.5", "@style edge@1.0"),
        CGENativeLibrary.filtered);
    Bitmap picture = BitmapFactory.decodeFile(located.getPath());
    // Mode 1 keeps the full 480 height and crops the width to the view's 3:4 shape: 480 × 300 /
    // 400 = 360.
    assertEquals(360, picture.getWidth());
    assertEquals(480, picture.getHeight());
    Cursor row = rowOf(located);
    assertEquals(-33.5, row.getDouble(0), 0);
    assertEquals(151.25, row.getDouble(1), 0);
    assertTrue(rowOf(unlocated).isNull(0));
  }

  /**
   * Finds the store row by display name and fails the test if there is none.
   */
  Cursor rowOf(File file) {
    Cursor row = activity.getContentResolver().query(Media.EXTERNAL_CONTENT_URI,
        new String[] {Media.LATITUDE, Media.LONGITUDE}, Media.DISPLAY_NAME + "=?", new String[] {file.getName()}, null);
    assertTrue(row.moveToFirst());
    return row;
  }

  @Test
  public void frontPictureMirrorsOnlyInMirrorMode() {
    CGECamera view = mount(create(), 300, 400);
    manager.setMode(view, 1);
    manager.setDevice(view, 0);
    DeviceCamera.jpeg = halves(640, 480);
    Bitmap kept = BitmapFactory.decodeFile(take().getPath());
    manager.setMirrorMode(view, true);
    Bitmap mirrored = BitmapFactory.decodeFile(take().getPath());
    // Pixel (10, 240) is on the left half, so it stays red without mirror mode and turns blue with
    // it.
    assertTrue(Color.red(kept.getPixel(10, 240)) > 200);
    assertTrue(Color.blue(mirrored.getPixel(10, 240)) > 200);
  }

  @Test
  public void settingsReachTheCamera() {
    CGECamera view = mount(create(), 300, 400);
    Camera.Parameters params = device().getParameters();
    // The shadow camera allows zoom only with these parameters set; max-zoom 99 is the range that
    // setZoom scales into.
    params.set("zoom-supported", "true");
    params.set("max-zoom", "99");
    device().setParameters(params);

    manager.setExposure(view, -0.5f);
    assertEquals(-3, device().getParameters().getExposureCompensation());
    // A surface change must keep the exposure compensation that was set before it.
    view.onSurfaceChanged(null, 300, 400);
    assertEquals(-3, device().getParameters().getExposureCompensation());

    manager.setZoom(view, 1.0f);
    // A zoom of 1.0 is expected to give 49 out of the maximum of 99, and 0 gives 0.
    assertEquals(49, device().getParameters().getZoom());
    manager.setZoom(view, 0f);
    assertEquals(0, device().getParameters().getZoom());

    String[] modes = new String[3];
    for (int flash = 0; flash < 3; ++flash) {
      manager.setFlash(view, flash);
      modes[flash] = device().getParameters().getFlashMode();
    }
    // Flash values 0, 1 and 2 map to off, on and auto.
    assertEquals(Arrays.asList("off", "on", "auto"), Arrays.asList(modes));

    manager.setDevice(view, 1);
    // Device 1 keeps the back camera, id 0, open.
    assertEquals(0, ShadowCamera.getLastOpenedCameraId());
    manager.setDevice(view, 0);
    assertFalse(view.isCameraBackForward());
    assertEquals(1, ShadowCamera.getLastOpenedCameraId());
    Camera front = device();
    manager.setDevice(view, 0);
    // Setting the same device again keeps the same Camera object instead of reopening it.
    assertEquals(front, device());
  }

  @Test
  public void focusSetsAreasAroundTouch() {
    mount(create(), 300, 400);
    manager.setFocusNative(9, 0.5f, 0.5f);
    Camera.Parameters params = device().getParameters();
    // Camera.Area coordinates run from -1000 to 1000, so a touch at the centre gives a 200-wide
    // square around 0; metering uses the same square.
    assertEquals(new android.graphics.Rect(-100, -100, 100, 100), params.getFocusAreas().get(0).rect);
    assertEquals(new android.graphics.Rect(-100, -100, 100, 100), params.getMeteringAreas().get(0).rect);
    assertEquals(Camera.Parameters.FOCUS_MODE_AUTO, params.getFocusMode());
    assertTrue(shadowOf(device()).hasRequestedAutoFocus());
  }

  @Test
  public void filterSetBeforeCameraReachesRecorder() {
    CGECamera view = create();
    // The filter is set before the view is attached, so the view must keep it until the camera
    // starts and then pass it to the recorder.
    manager.setAttrNative(9, JavaOnlyMap.of("filter", "@curve RGB(0,0)(255,200)", "intensity", 0.75));
    mount(view, 300, 400);
    assertEquals(Arrays.asList("@curve RGB(0,0)(255,200)@0.75"), view.getRecorder().chain);
  }

  @Test
  public void hostLifecycleAndDrop() {
    CGECamera view = mount(create(), 300, 400);
    assertNotNull(device());
    // Pausing the host releases the device and resuming reopens it. After the view is dropped,
    // resuming must no longer reopen it.
    controller.pause();
    assertNull(device());
    controller.resume();
    assertNotNull(device());
    manager.onDropViewInstance(view);
    assertNull(device());
    controller.pause().resume();
    assertNull(device());
  }
}
