/*
 * Drives RNCGEImageManager under Robolectric inside MainActivity. It puts JPEGs into the media
 * store and mounts CGEImage views whose source is a store row id. It then checks the loaded
 * bitmap, the metadata read from the row, the events sent to JS, the filter chains, and the saved
 * files with their store rows. launch replaces RCTEventEmitter with a lambda that records each
 * event as "tag name event".
 */
package eyu.on.RNCGE;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore.Images.Media;

import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.events.RCTEventEmitter;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.wysaid.myUtils.ImageUtil;
import org.wysaid.view.ImageGLSurfaceView.DisplayMode;

import eyu.on.pica.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class RNCGEImageManagerTest {
  MainActivity activity;
  ReactApplicationContext context;
  RNCGEImageManager manager;
  List<String> events = new ArrayList<>();

  @Before
  public void launch() {
    activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    context = activity.getReactContext();
    manager = (RNCGEImageManager) context.viewManagers.get("RNCGEImage");
    // The JS event emitter is swapped for a lambda so events can be asserted as plain strings.
    context.jsModules.put(RCTEventEmitter.class,
        (RCTEventEmitter) (tag, name, event) -> events.add(tag + " " + name + " " + event));
  }

  /** Puts a JPEG into the media store as the camera app would and returns its id. */
  static String putPhoto(ContentResolver resolver, int width, int height, int orientation) throws Exception {
    ContentValues values = new ContentValues();
    values.put(Media.DISPLAY_NAME, "photo.jpg");
    values.put(Media.MIME_TYPE, "image/jpeg");
    // The orientation turns the loaded bitmap. The date and location are what assertStamped
    // expects to find copied onto the rows of saved files.
    values.put(Media.ORIENTATION, orientation);
    values.put(Media.DATE_TAKEN, 1700000000000L);
    values.put(Media.LATITUDE, 51.5);
    values.put(Media.LONGITUDE, -0.125);
    Uri uri = resolver.insert(Media.EXTERNAL_CONTENT_URI, values);
    try (OutputStream out = resolver.openOutputStream(uri)) {
      Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
    }
    // The row id, the form of source that setSource takes.
    return uri.getLastPathSegment();
  }

  CGEImage mount(int id, String source) {
    CGEImage view = manager.createView(id, new ThemedReactContext(context, activity));
    manager.setSource(view, source);
    activity.addContentView(view, view.getLayoutParams());
    return view;
  }

  /** The store row that getContentUri made for a saved file, by its name. */
  Cursor rowOf(String path) {
    // Matches by file name only, so a saved file's row is found whatever folder it lies in.
    Cursor c = activity.getContentResolver().query(Media.EXTERNAL_CONTENT_URI,
        new String[] {Media.DATE_TAKEN, Media.LATITUDE, Media.LONGITUDE},
        Media.DISPLAY_NAME + "=?", new String[] {new File(path).getName()}, null);
    assertTrue(c.moveToFirst());
    return c;
  }

  static void assertStamped(Cursor row) {
    assertEquals(1700000000000L, row.getLong(0));
    assertEquals(51.5, row.getDouble(1), 0);
    assertEquals(-0.125, row.getDouble(2), 0);
  }

  @Test
  public void sourceIsReadTurnedCappedAndLoaded() throws Exception {
    // 4200x2100 at orientation 90 turns into 2100x4200, and the cap scales it by 4096/4200 to
    // 2048x4096.
    CGEImage view = mount(7, putPhoto(activity.getContentResolver(), 4200, 2100, 90));
    assertEquals(2048, view.mBitmap.getWidth());
    assertEquals(4096, view.mBitmap.getHeight());
    assertEquals("1700000000000", view.dateTaken);
    assertEquals(-0.125, view.gpsLng, 0);
    // A single onLoaded event, sent with loading=1.
    assertEquals(Arrays.asList("7 onLoaded {loading=1}"), events);
    assertEquals(view.mBitmap, view.getImageHandler().getResultBitmap());

    // An id with no row leaves the view with no result bitmap.
    CGEImage missing = mount(8, "424242");
    assertNull(missing.getImageHandler().getResultBitmap());
  }

  @Test
  public void displayModesAndConstants() {
    CGEImage view = manager.createView(7, new ThemedReactContext(context, activity));
    assertEquals(DisplayMode.DISPLAY_ASPECT_FIT, view.getDisplayMode());
    // 0 selects aspect fill and 2 scale to fill. Setting 1 and then the unknown 9 leaves the view
    // at aspect fit.
    manager.setDisplayMode(view, 0);
    assertEquals(DisplayMode.DISPLAY_ASPECT_FILL, view.getDisplayMode());
    manager.setDisplayMode(view, 2);
    assertEquals(DisplayMode.DISPLAY_SCALE_TO_FILL, view.getDisplayMode());
    manager.setDisplayMode(view, 1);
    manager.setDisplayMode(view, 9);
    assertEquals(DisplayMode.DISPLAY_ASPECT_FIT, view.getDisplayMode());
    Map<String, Object> constants = manager.getConstants();
    // displayModeDefault is 0, the same value as aspect fill.
    assertEquals(Arrays.asList(0, 0, 1, 2), Arrays.asList(constants.get("displayModeDefault"),
        constants.get("displayModeAspectFill"), constants.get("displayModeAspectFit"),
        constants.get("displayModeScaleToFill")));
  }

  @Test
  public void setAttrNativeChainsFilterThenEffect() throws Exception {
    CGEImage view = manager.createView(7, new ThemedReactContext(context, activity));
    // Set before the view is attached and before it has an image; the second call changes only the
    // intensity.
    manager.setAttrNative(7, JavaOnlyMap.of("filter", "@adjust lut a.png", "effect", "#unpack @blur 2", "intensity", 0.5));
    activity.addContentView(view, view.getLayoutParams());
    CGEImage other = mount(8, putPhoto(activity.getContentResolver(), 40, 30, 0));
    manager.setAttrNative(7, JavaOnlyMap.of("intensity", 0.25));
    shadowOf(Looper.getMainLooper()).idle();
    // The expected chain starts with "@0.0", then the filter at the latest intensity, 0.25, then
    // the effect at 1.0. View 8 gets no chain, because setAttrNative reaches id 7 only.
    assertEquals(Arrays.asList("@0.0", "@adjust lut a.png@0.25", "#unpack @blur 2@1.0"), view.getImageHandler().chain);
    assertTrue(view.getImageHandler().processed);
    assertTrue(other.getImageHandler().chain.isEmpty());
  }

  @Test
  public void saveImageNativeSavesStampedJpeg() throws Exception {
    mount(7, putPhoto(activity.getContentResolver(), 40, 30, 0));
    String[] result = new String[1];
    manager.saveImageNative(7, "unused", args -> result[0] = (String) args[0]);
    assertTrue(result[0].startsWith("file://" + ImageUtil.getPath()));
    assertTrue(result[0].contains("/@picn2k/"));
    String path = Uri.parse(result[0]).getPath();
    BitmapFactory.Options options = new BitmapFactory.Options();
    options.inJustDecodeBounds = true;
    BitmapFactory.decodeFile(path, options);
    assertEquals("image/jpeg", options.outMimeType);
    assertEquals(40, options.outWidth);
    // The saved file's row must carry the source photo's date and location.
    assertStamped(rowOf(path));
  }

  @Test
  public void saveInfoNativeCopiesAndStamps() throws Exception {
    mount(7, putPhoto(activity.getContentResolver(), 40, 30, 0));
    File saved = new File(ImageUtil.getPath(), "saved.jpg");
    // Three bytes that are not a JPEG show that saveInfoNative copies the file verbatim rather
    // than decoding it.
    Files.write(saved.toPath(), new byte[] {1, 2, 3});
    manager.saveInfoNative(7, "file://" + saved.getPath());
    // The copy is found by its "_info.jpg" suffix; exactly one is expected.
    File[] infos = new File(ImageUtil.getPath()).listFiles((dir, name) -> name.endsWith("_info.jpg"));
    assertEquals(1, infos.length);
    assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(infos[0].toPath()));
    assertStamped(rowOf(infos[0].getPath()));
  }
}
