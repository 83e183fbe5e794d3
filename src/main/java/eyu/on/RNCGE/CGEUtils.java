package eyu.on.RNCGE;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;

import org.wysaid.nativePort.CGENativeLibrary;

/**
 * Filters bitmaps off screen and finds the media store rows of saved pictures.
 */
public class CGEUtils extends ReactContextBaseJavaModule {

    public CGEUtils(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "CGEUtils";
    }

    /**
     * Runs the filter at intensity, then the effect at 1.0, as CGEImage.updateFilter does; empty
     * ones are skipped. The result is a new bitmap, so the caller may recycle the one it passed.
     */
    public static Bitmap processImage(Bitmap bmp, String filter, float intensity, String effect) {
        Bitmap res = bmp.copy(Bitmap.Config.ARGB_8888, true);
        if (filter != null && filter.length() > 0) {
            CGENativeLibrary.filterImage_MultipleEffectsWriteBack(res, filter, intensity);
        }
        if (effect != null && effect.length() > 0) {
            CGENativeLibrary.filterImage_MultipleEffectsWriteBack(res, effect, 1.0f);
        }
        return res;
    }

    /**
     * The media store row of filePath. A file the store doesn't know is added by name and type and
     * its bytes are copied in, since the store takes no given _data. Null when the store gives no row.
     */
    public static Uri getContentUri(Context context, String filePath) {
        ContentResolver resolver = context.getContentResolver();
        Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        try (Cursor c = resolver.query(images, new String[]{MediaStore.Images.Media._ID},
                MediaStore.Images.Media.DATA + "=?", new String[]{filePath}, null)) {
            if (c != null && c.moveToFirst()) {
                return ContentUris.withAppendedId(images, c.getLong(0));
            }
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, new File(filePath).getName());
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            Uri uri = resolver.insert(images, values);
            if (uri != null) {
                try (OutputStream out = resolver.openOutputStream(uri)) {
                    Files.copy(new File(filePath).toPath(), out);
                } catch (Exception e) {
                    // The row stands even when its bytes could not be copied in.
                    Log.e("CGEUtils", "ERR!getContentUri copy:" + e.getMessage());
                }
            }
            return uri;
        } catch (Exception e) {
            Log.e("CGEUtils", "ERR!getContentUri:" + e.getMessage());
            return null;
        }
    }
}
