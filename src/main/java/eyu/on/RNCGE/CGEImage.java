/*
 * Shows a photo from the device media store in a GL image view inside React Native, applies a
 * filter and an effect to it, and saves the result with the photo's date and location. setSource
 * decodes the picture, turns it upright, caps each side at 4096 pixels and keeps it in mBitmap. It
 * also keeps the date and GPS values read for that photo. onLoaded hands mBitmap to the view,
 * either when the GL surface is created or right after setSource if a handler already exists, so
 * either call may come first. The filter, effect and intensity setters only store values, which
 * updateFilter later applies on the GL thread. The two save methods reuse the date and coordinates
 * from the last load.
 */
package eyu.on.RNCGE;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.PointerEvents;
import com.facebook.react.uimanager.ReactPointerEventsView;
import com.facebook.react.uimanager.events.RCTEventEmitter;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.khronos.opengles.GL10;

import org.wysaid.myUtils.ImageUtil;
import org.wysaid.view.ImageGLSurfaceView;

public class CGEImage extends ImageGLSurfaceView implements ReactPointerEventsView {

    /**
     * Metadata from the last setSource. rotateImageIfRequired resets them to null and 0.0, then
     * fills them from the media store, and both save methods read them. Since they are 0.0 rather
     * than null after a load, the save methods can unbox the coordinates.
     */
    String dateTaken;
    Double gpsLat;
    Double gpsLng;
    Bitmap mBitmap;

    String mEffect;
    String mFilter;
    float mIntensity;

    ReactContext mContext;

    /**
     * The view gets no clicks, its surface sits in the media overlay layer, and images are drawn
     * aspect-fit. The surface callback makes creation of the GL surface one of the two triggers
     * for onLoaded.
     */
    public CGEImage(ReactContext context) {
        super(context, null);
        mContext = context;

        Log.e("CGEImage", "CGEImage create");
        setClickable(false);
        setZOrderMediaOverlay(true);
        setDisplayMode(DisplayMode.DISPLAY_ASPECT_FIT);

        setSurfaceCreatedCallback(new OnSurfaceCreatedCallback() {
            @Override
            public void surfaceCreated() {
                Log.e("CGEImage", "CGEImage surfaceCreated");
                onLoaded();
            }
        });

    }

    @Override
    public void onSurfaceChanged(GL10 gl, int w, int h) {
        super.onSurfaceChanged(gl, w, h);
        // Runs after the superclass handles the resize, so letterbox areas left by aspect-fit are
        // cleared to opaque black.
        gl.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
    }

    /**
     * Tells JS through the onLoaded event with loading set to 1, then hands the current bitmap to
     * the view. It is reached both from surface creation and from setSource.
     */
    void onLoaded() {
        Log.e("CGEImage", "Image loaded ");
        WritableMap event = Arguments.createMap();
        event.putInt("loading", 1);
        ((ReactContext) getContext()).getJSModule(RCTEventEmitter.class).receiveEvent(
                getId(),
                "onLoaded",
                event);

        setImageBitmap(mBitmap);
    }

    public void setFilter(String filter) {
        mFilter = filter;
    }

    public void setEffect(String effect) {
        mEffect = effect;
    }

    public void setIntensity(final float intensity) {
        mIntensity = intensity;
    }

    /**
     * Counter starts at 1, so at most one filter update is queued at a time. A call made while one
     * is pending is dropped. The queued task reads the fields when it runs, so values set before
     * it starts are still applied.
     */
    protected final Object mUpdateFilterLock = new Object();
    protected int mUpdateFilterCount = 1;

    public void updateFilter() {
        // No handler means the surface is not ready, so the call returns before taking the
        // counter.
        if (mImageHandler == null) return;
        synchronized (mUpdateFilterLock) {
            if (mUpdateFilterCount <= 0) {
                Log.i("libCGE_java", "Too fast, skipping...");
                return;
            }
            --mUpdateFilterCount;
        }

        if (mImageHandler != null) {

            queueEvent(new Runnable() {
                @Override
                public void run() {
                    // The counter is given back on this early exit too; otherwise it would stay at
                    // 0 and every later update would be skipped.
                    if(mImageHandler == null) {
                        synchronized (mUpdateFilterLock) {
                            ++mUpdateFilterCount;
                        }
                        return;
                    }

                    // Each update starts again from the unfiltered image, so filters do not stack
                    // across calls. The call with an empty config comes before the two optional
                    // ones.
                    mImageHandler.revertImage();

                    mImageHandler.setFilterWithIntensity("", 0, true);

                    // The filter uses the chosen intensity and the effect always uses 1.0, and the
                    // effect is added after the filter.
                    if (mFilter != null && mFilter.length() > 0) {
                        mImageHandler.setFilterWithIntensity(mFilter, mIntensity, false);
                    }

                    if(mEffect != null && mEffect.length() > 0) {
                        mImageHandler.setFilterWithIntensity(mEffect, 1.0f, false);
                    }

                    mImageHandler.processFilters();

                    requestRender();

                    synchronized (mUpdateFilterLock) {
                        ++mUpdateFilterCount;
                    }

                }
            });

        }
    }


    public void setSource(String uri) {
        Log.e("CGEImage", String.format("setSource : %s", uri));
        try {
            // The given string is appended to the external images content URI, so it is expected
            // to be a media store id. The result always has the content scheme, which
            // rotateImageIfRequired checks.
            Uri myUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, uri);
            InputStream is = getContext().getContentResolver().openInputStream(myUri);

            Bitmap bmp = BitmapFactory.decodeStream(is);
            is.close();


            bmp = rotateImageIfRequired(bmp, getContext(), myUri);

            int width = bmp.getWidth();
            int height = bmp.getHeight();

            final int MAX_SIZE = 4096;


            // Scale is the larger side ratio over the limit. For 5000x3000 it is about 1.2207,
            // giving 4096x2457, because the compound division truncates to int. Images with both
            // sides at or under 4096 are kept as they are.
            float scale = Math.max((float) width / MAX_SIZE, (float) height / MAX_SIZE);
            if (scale > 1.0f) {
                width /= scale;
                height /= scale;

                bmp = Bitmap.createScaledBitmap(bmp, width, height, false);
            }

            mBitmap = bmp;
            // If the surface is not created yet, the surface callback runs onLoaded later instead.
            if(mImageHandler != null)
                onLoaded();
        } catch (Exception e) {
            // Any failure while opening, decoding or rotating is only logged, and mBitmap keeps
            // its previous value.
            e.printStackTrace();
            Log.e("CGEImage", "ERR!setSource:" + e.getMessage());
        }

    }

    public void invokeSavePicture(final Callback callback) {

        // The rendered result arrives in a callback. It is written to a file, the file's media
        // store entry gets the saved date and location, and JS receives the path as a file URL.
        getResultBitmap(new QueryResultBitmapCallback() {
            @Override
            public void get(final Bitmap bmp) {

                String filePath = ImageUtil.saveBitmap(bmp);

                try {
                    Uri uri = CGEUtils.getContentUri(getContext(), filePath);

                    if (uri != null) {
                        ContentValues values = new ContentValues();
                        // Coordinates are written only when both are known (0 is unknown). dateTaken
                        // is always written, even when null.
                        if (gpsLat != 0.0 && gpsLng != 0.0) {
                            values.put("latitude", gpsLat);
                            values.put("longitude", gpsLng);
                        }
                        values.put("datetaken", dateTaken);
                        getContext().getContentResolver().update(uri, values, null, null);
                    }
                } catch (Exception e) {
                    Log.e("CGEImage", "ERR!savePicture:" + e.getMessage());
                }
                // Called even when the metadata update fails, since that failure is caught above.
                callback.invoke("file://" + filePath);
            }
        });
    }

    /**
     * Copies the file at the URI's path byte for byte to a new file named with the current
     * millisecond time. The copy's media store entry then gets the date and coordinates from the
     * last loaded photo.
     */
    public void invokeSaveInfo(String imageUri) {
        Uri sourceUri = Uri.parse(imageUri);

        long timestamp = System.currentTimeMillis();

        String targetPath = ImageUtil.getPath() + "/" + timestamp + "_info.jpg";
        try {
            InputStream in = new FileInputStream(sourceUri.getPath());
            OutputStream out = new FileOutputStream(targetPath);

            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            in.close();

            out.flush();
            out.close();

            Uri targetUri = CGEUtils.getContentUri(getContext(), targetPath);

            if (targetUri != null) {
                ContentValues values = new ContentValues();
                // As in invokeSavePicture, coordinates are written only when both are nonzero.
                if (gpsLat != 0.0 && gpsLng != 0.0) {
                    values.put("latitude", gpsLat);
                    values.put("longitude", gpsLng);
                }
                values.put("datetaken", dateTaken);
                getContext().getContentResolver().update(targetUri, values, null, null);
            }

        } catch (Exception e) {
            Log.e("CGEImage", "ERR!saveInfo:" + e.getMessage());
        }

    }


    /**
     * Besides rotating, this sets dateTaken, gpsLat and gpsLng as a side effect.
     */
    public Bitmap rotateImageIfRequired(Bitmap img, Context context, Uri selectedImage) throws IOException {

        int orientation = ExifInterface.ORIENTATION_NORMAL;

        dateTaken = null;
        gpsLat = 0.0;
        gpsLng = 0.0;

        // For content URIs the orientation comes from the media store row as degrees and is passed
        // straight to rotateImage. The switch below is used only for file paths, whose EXIF
        // orientation codes are mapped to 90, 180 or 270.
        if (selectedImage.getScheme().equals("content")) {
            String[] projection = {MediaStore.Images.Media.ORIENTATION, MediaStore.Images.Media.DATE_TAKEN, MediaStore.Images.Media.LATITUDE, MediaStore.Images.Media.LONGITUDE};
            Cursor c = context.getContentResolver().query(selectedImage, projection, null, null, null);

            int orientCol = c.getColumnIndex(MediaStore.Images.Media.ORIENTATION);
            int dateTakenCol = c.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN);
            int gpsLatCol = c.getColumnIndex(MediaStore.Images.Media.LATITUDE);
            int gpsLngCol = c.getColumnIndex(MediaStore.Images.Media.LONGITUDE);

            if (c.moveToFirst()) {
                orientation = c.getInt(orientCol);
                dateTaken = c.getString(dateTakenCol);
                gpsLat = c.getDouble(gpsLatCol);
                gpsLng = c.getDouble(gpsLngCol);
                c.close();
                return rotateImage(img, orientation);
            }
            c.close();
            // No matching row means the image stays unrotated, and the metadata keeps its reset
            // values.
            return img;

        } else {
            ExifInterface ei = new ExifInterface(selectedImage.getPath());
            orientation =
                    ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        }


        Bitmap rotatedImg;
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                rotatedImg = rotateImage(img, 90);
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                rotatedImg = rotateImage(img, 180);
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                rotatedImg = rotateImage(img, 270);
                break;
            // Any other EXIF code, including the normal orientation default, leaves the image
            // unrotated.
            default:
                rotatedImg = img;
        }

        return rotatedImg;
    }


    private static Bitmap rotateImage(Bitmap img, int degree) {
        Bitmap rotateImg = null;
        try {
            Matrix matrix = new Matrix();
            matrix.postRotate(degree);
            // Rotates about the origin. createBitmap then fits the result into new bounds, so for
            // 90 or 270 degrees the width and height swap.
            rotateImg = Bitmap.createBitmap(img, 0, 0, img.getWidth(), img.getHeight(), matrix, true);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("CGEImage", "ERR!rotateImage:" + e.getMessage());
            // If rotation fails, the unrotated input is returned so loading can go on.
            rotateImg = img;
        }
        return rotateImg;
    }


    @Override
    public PointerEvents getPointerEvents() {
        // NONE makes React Native skip this view as a touch target, which matches
        // setClickable(false) in the constructor.
        return PointerEvents.NONE;
    }
}
