/*
 * Runs a React Native camera view on a GL camera surface. It applies a named filter, plus an
 * optional effect blended over it, to the preview, then takes stills, crops them to a chosen
 * aspect ratio, saves them and can tag them with a network location. Bridge props mostly store
 * values in fields; exposure and zoom reach the camera only after the create callback sets isInit,
 * and onSurfaceChanged applies them again. The create callback applies any pending filter, then on
 * the GL thread picks preview and picture sizes for mRatio, stops the camera and sets up the frame
 * recorder. Host pause stops and releases the camera, and host resume resumes the view; onDrop
 * also detaches the lifecycle and location listeners.
 */
package eyu.on.RNCGE;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.ReactContext;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import org.wysaid.myUtils.ImageUtil;
import org.wysaid.view.CameraGLSurfaceView;
import org.wysaid.view.CameraGLSurfaceViewWithTexture;

/**
 * Registers itself as a host lifecycle listener in the constructor and as a location listener when
 * location is turned on; onDrop removes both.
 */
public class CGECamera extends CameraGLSurfaceViewWithTexture implements LifecycleEventListener, LocationListener {
    ReactContext mContext;

    /**
     * setFlash maps 0 to "off", 1 to "on" and any other value to "auto".
     */
    int mFlash = 0;
    /**
     * Filter strings for the recorder and for CGEUtils.processImage; a non-empty mEffect goes on
     * top of mFilter at intensity 1.0.
     */
    String mFilter, mEffect;
    float mIntensity = 1.0f;
    /**
     * Width over height, set from the view size in onSizeChanged; it drives size selection in
     * ratioFrame and the crop of each picture.
     */
    float mRatio = 1.0f;
    int mMode = 0; // 0: takeShot, otherwise takePicture
    boolean mMirrorMode = false;
    float mExposure = 0.0f; // range: -1.0 - 1.0
    /**
     * Fraction from 0 to 1 of half the camera's maximum zoom level.
     */
    float mZoom = 0.0f;
    /**
     * Zero means no fix; a picture is tagged only when both coordinates are nonzero.
     */
    double gpsLat = 0;
    double gpsLng = 0;

    /**
     * Set by the create callback; until then setExposure and setZoom only store their value.
     */
    boolean isInit = false;

    public CGECamera(final ReactContext context) {
        super(context, null);

        mContext = context;

        Log.e("CGECamera", "CGECamera create");
        this.presetCameraForward(true);

        this.setClickable(false);
        setZOrderOnTop(false);

        this.setOnCreateCallback(new OnCreateCallback() {
            @Override
            public void createOver() {
                Log.e("CGECamera", "view create OK, device:" + (cameraInstance().getCameraDevice() != null));
                isInit = true;
                if (mFilter != null || mEffect != null) {
                    updateFilter();
                }

                // Runs on the GL thread; if no camera device exists yet, ratioFrame leaves the
                // sizes unchanged.
                queueEvent(() -> {
                    Log.e("CGECamera", "initRatio " + mRatio);
                    ratioFrame(mRatio);
                    setFitFullView(true);

                    // 暂停预览
                    cameraInstance().stopCamera();

                    // FrameRecorder 初始化
                    if (!mFrameRecorder.init(mRecordWidth, mRecordHeight, mRecordWidth, mRecordHeight)) {
                        Log.e("CGECamera", "Frame Recorder init failed!");
                    }
                    // Runs even when init reported failure.
                    mFrameRecorder.srcResize(mRecordWidth, mRecordHeight);
                    Log.e("CGECamera", "srcResize " + mRecordWidth + "," + mRecordHeight);
                });
            }
        });

        context.addLifecycleEventListener(this);
    }

    //************** 生命周期 *****************

    public void setActive(boolean active) {
        if(active) {
            resumePreview();
        }else {
            stopPreview();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh){
        super.onSizeChanged(w, h, oldw, oldh);
        Log.e("CGECamera", "onSizeChanged " + w + "," + h);
        // Example: a 1080x1440 view gives 0.75. The pause and resume that follow release the
        // camera and reopen it with the sizes ratioFrame has just chosen.
        this.setRatio((float) w / (float) h);
        ratioFrame(mRatio);
        onHostPause();
        onHostResume();
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        super.onSurfaceChanged(gl, width, height);
        Log.e("CGECamera", "onSurfaceChanged " + width + "," + height);
        // Applies the stored values, which were skipped or may have been set before the camera was
        // ready.
        setExposure(mExposure);
        setZoom(mZoom);
    }

    public void onDrop() {
        Log.i("CGECamera", "CGECamera onDrop...");
        cameraInstance().stopCamera();
        onRelease();
        onPause();
        // Detaches from the host lifecycle and the location service, so later pause and resume
        // events and fixes no longer reach this view.
        mContext.removeLifecycleEventListener(this);
        setLocation(false);
    }

    @Override
    public void onHostResume() {
        Log.i("CGECamera", "CGECamera onResume...");
        onResume();
    }

    @Override
    public void onHostPause() {
        Log.i("CGECamera", "CGECamera onPause...");
        // Stops the camera before release and before the GL view pauses.
        cameraInstance().stopCamera();
        release(null);
        onPause();
    }

    @Override
    public void onHostDestroy() {
    }

    //*************** Props ******************//

    public void setDevice(int device) {
        // Device 0 wants the camera for which isCameraBackForward is false, any other value the
        // one for which it is true; switchCamera runs only when the current camera differs.
        if (isCameraBackForward() && device == 0) {
            switchCamera();
        } else if (!isCameraBackForward() && device != 0) {
            switchCamera();
        }
    }

    public void setLocation(boolean enabled) {
        if (enabled) {
            requestLocationUpdate();
        } else {
            // A fix still pending would fill the coordinates again, so updates stop here.
            if (locationManager != null) locationManager.removeUpdates(this);
            gpsLat = 0;
            gpsLng = 0;
        }
    }

    public void setMirrorMode(boolean mirror) {
        mMirrorMode = mirror;
    }

    public void setMode(int mode) {
        mMode = mode;
    }

    /**
     * Only stores the string; updateFilter applies it, and the create callback applies it if it
     * was set before init.
     */
    public void setFilter(String filter) {
        mFilter = filter;
    }

    public void setEffect(String effect) {
        mEffect = effect;
    }

    /**
     * Unboxing means a null argument throws NullPointerException.
     */
    public void setIntensity(Float intensity) {
        mIntensity = intensity;
    }

    protected final Object mUpdateFilterLock = new Object();
    /**
     * Starts at 1, so at most one filter update waits on the GL thread; calls made while it waits
     * are dropped with a log line.
     */
    protected int mUpdateFilterCount = 1;

    public void updateFilter() {
        // With no recorder nothing is queued and the counter stays as it was.
        if (getRecorder() == null) return;
        synchronized (mUpdateFilterLock) {
            if (mUpdateFilterCount <= 0) {
                Log.i("libCGE_java", "Too fast, skipping...");
                return;
            }
            // Example: the first call drops the count to 0 and queues; a second call before the
            // runnable runs sees 0 and returns.
            --mUpdateFilterCount;
        }
        if (getRecorder() != null) {
            queueEvent(new Runnable() {
                @Override
                public void run() {
                    // The recorder may be gone by the time the GL thread runs this; the slot is
                    // still given back so later updates are not blocked forever.
                    if (getRecorder() == null) {
                        synchronized (mUpdateFilterLock) {
                            ++mUpdateFilterCount;
                        }
                        return;
                    }
                    getRecorder().setFilterWithIntensity(mFilter, mIntensity, true);
                    if (mEffect != null && mEffect.length() > 0) {
                        // mEffect 是混合到 mFilter 上的，若mEffect不为空，则 mIntensity = 1.0f
                        getRecorder().setFilterWithIntensity(mEffect, 1.0f, false);
                    }
                    // Returns the slot only after both filter calls, so the next update cannot
                    // interleave with this one.
                    synchronized (mUpdateFilterLock) {
                        ++mUpdateFilterCount;
                    }
                }
            });
        }
    }

    public void setFlash(Integer flashMode) {
        Log.w("CGECamera", String.format("setFlash : %d", flashMode));
        // The switch always overwrites this start value.
        String flashCanMode = "auto";
        mFlash = flashMode;
        switch (mFlash) {
            case 0:
                flashCanMode = "off";
                break;
            case 1:
                flashCanMode = "on";
                break;
            default:
                flashCanMode = "auto";
                break;
        }
        setFlashLightMode(flashCanMode);
    }

    public void setRatio(float ratio) {
        mRatio = ratio;
    }

    public void setExposure(float px) {
        mExposure = px;
        // Before init only the value is kept; onSurfaceChanged applies it later.
        if(!isInit) return;
        try {
            Camera.Parameters param = cameraInstance().getParams();
            int maxPx = param.getMaxExposureCompensation();
            int minPx = param.getMinExposureCompensation();
            int ratePx;
            // The sign picks the limit and mExposure keeps its sign. Example: with a minimum of
            // -12, px -0.5 sets round(12 * -0.5) = -6.
            if (mExposure >= 0) {
                ratePx = maxPx;
            } else {
                ratePx = -minPx;
            }
            param.setExposureCompensation(Math.round(ratePx * mExposure));
            cameraInstance().setParams(param);
        }catch (Exception e) {
            Log.e("CGECamera", e.getMessage());
        }
    }

    public void setZoom(float px) {
        mZoom = px;
        // Same deferral as setExposure.
        if(!isInit) return;
        try {
            Camera.Parameters params = cameraInstance().getParams();
            // Maps mZoom 0..1 onto zoom levels 0..getMaxZoom()/2.
            // Example: getMaxZoom 99 gives 49, so 0 sets level 0 and 1.0 sets level 49.
            int maxZoom = params.getMaxZoom() / 2;
            int zoom = Math.round(mZoom * maxZoom);
            params.setZoom(zoom);
            cameraInstance().setParams(params);
        }catch (Exception e) {
            Log.e("CGECamera", e.getMessage());
        }
    }

    /**
     * Focuses on a point given as a fraction of the view, with an area of 0.1 of the half-range
     * around it; the callback only logs the result.
     */
    public void invokeSetFocus(final Float x, final Float y) {
        Log.e("CGECamera", String.format("FocusAt %f, %f", x, y));
        customFocusAtPoint(x, y, 0.1f, new Camera.AutoFocusCallback() {
            @Override
            public void onAutoFocus(boolean success, Camera camera) {
                if (success) {
                    Log.e("libCGE_java", String.format("Focus OK, pos: %g, %g", x, y));
                } else {
                    Log.e("libCGE_java", String.format("Focus failed, pos: %g, %g", x, y));
                }
            }
        });
    }

    //************* 拍照 ****************

    public void invokeTakePicture(final Callback callback) {
        // Runs the post-capture chain: optional filtering, crop, save, location tag, then the
        // bridge callback with true, or false for a null bitmap.
        CameraGLSurfaceView.TakePictureCallback cb = new CameraGLSurfaceView.TakePictureCallback() {
            public void takePictureOK(Bitmap bmp) {
                if(bmp != null) {
                    float ratio = (float) bmp.getWidth() / (float) bmp.getHeight();
                    // Only takePicture results go through processImage here; takeShot results are
                    // cropped and saved as they are.
                    if (mMode != 0) {
                        Bitmap res = CGEUtils.processImage(bmp, mFilter, mIntensity, mEffect);
                        bmp.recycle();
                        bmp = res;
                    }

                    // 画幅
                    if (Float.compare(mRatio, ratio) != 0) {
                        int w, h, x, y;
                        // A target wider than the shot keeps the full width and trims rows equally
                        // from top and bottom; otherwise it keeps the full height and trims
                        // columns.
                        if (mRatio > ratio) {
                            w = bmp.getWidth();
                            h = (int) (w / mRatio);
                            y = (bmp.getHeight() - h) / 2;
                            y = y < 0 ? 0 : y;
                            x = 0;
                        } else {
                            h = bmp.getHeight();
                            w = (int) (h * mRatio);
                            // Example: a 1080x1440 shot (0.75) with mRatio 0.5625 keeps h 1440,
                            // gets w 810 and skips 135 columns on the left.
                            x = (bmp.getWidth() - w) / 2;
                            x = x < 0 ? 0 : x;
                            y = 0;
                        }
                        // Example: a 1080x1920 shot (0.5625) with mRatio 0.75 keeps w 1080 and h
                        // 1440, and skips 240 rows at the top.
                        Bitmap res = Bitmap.createBitmap(bmp, x, y, w, h);
                        bmp.recycle();
                        bmp = res;
                    }

                    // 保存图片
                    String file = ImageUtil.saveBitmap(bmp);

                    // 处理图片信息
                    Uri contentUri = CGEUtils.getContentUri(CGECamera.this.getContext(), file);
                    // The coordinates go into the media store entry only when the file resolves to
                    // a content URI and a fix has been received.
                    if (contentUri != null && gpsLat != 0 && gpsLng != 0) {
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.LATITUDE, gpsLat);
                        values.put(MediaStore.Images.Media.LONGITUDE, gpsLng);
                        getContext().getContentResolver().update(contentUri, values, null, null);
                    }
                    // Recycles the final bitmap once it has been saved, before reporting success.
                    bmp.recycle();
                    callback.invoke(true);
                }
                else callback.invoke(false);
            }
        };
        // Mode 0 grabs a frame through takeShot; any other mode asks the camera for a full
        // picture, passing the mirror flag.
        if (mMode == 0) {
            Log.e("CGECamera", "takeShot");
            this.takeShot(cb);
        } else {
            this.takePicture(cb, new Camera.ShutterCallback() {
                @Override
                public void onShutter() {

                }
            }, "", 0.0f, mMirrorMode);
        }
    }


    /**
     * Picks a supported preview size and a picture size whose portrait ratio equals ratio exactly,
     * falling back to computed sizes when none matches.
     */
    public void ratioFrame(final float ratio) {
        Log.e("CGECamera", String.format("RATIO FRAME : %f", ratio));
        // These branches only log.
        if (Float.compare(ratio, 9.0f / 16.0f) == 0) {
            Log.e("CGECamera", "RATIO 9:16");

        } else if (Float.compare(ratio, 3.0f / 4.0f) == 0) {
            Log.e("CGECamera", "RATIO 3:4");

        } else if (Float.compare(ratio, 1.0f) == 0) {
            Log.e("CGECamera", "RATIO 1:1");
        }

        int rw, rh;
        int pw, ph;
        // Without an open camera device no size is set.
        if (cameraInstance().getCameraDevice() != null) {
            // preview size
            List<Camera.Size> previewSizes = cameraInstance().getCameraDevice().getParameters().getSupportedPreviewSizes();
            rw = rh = 0;
            for (int i = 0; i < previewSizes.size(); ++i) {
                int w, h;
                // Turns each size to portrait, w the shorter side and h the longer, so device
                // orientation does not matter for matching.
                w = previewSizes.get(i).width > previewSizes.get(i).height ?
                        previewSizes.get(i).height : previewSizes.get(i).width;
                h = previewSizes.get(i).width < previewSizes.get(i).height ?
                        previewSizes.get(i).height : previewSizes.get(i).width;
                // Exact float match. Example: 1920x1080 becomes 1080x1920, and 1080/1920 = 0.5625
                // equals 9/16, so it is taken.
                if (Float.compare(ratio, ((float) w) / ((float) h)) == 0) {
                    rw = w;
                    rh = h;
                    break;
                }
            }

            // Fallback example: ratio 0.75 gives 1080x1440.
            if (rw <= 0 || rh <= 0) {
                rw = 1080;
                rh = (int) (rw / ratio);
            }
            presetRecordingSize(rw, rh);
            Log.e("CGECamera", String.format("setPreviewSize : %d,%d", rw, rh));

            // picture size
            List<Camera.Size> pictureSizes = cameraInstance().getCameraDevice().getParameters().getSupportedPictureSizes();
            pw = ph = 0;
            // k counts matching sizes; the loop stops at the second match, so pw and ph hold the
            // second match in list order, or the only one if just one matches.
            for (int i = 0, k = 0; i < pictureSizes.size(); i++) {
                int w, h;
                w = pictureSizes.get(i).width > pictureSizes.get(i).height ?
                        pictureSizes.get(i).height : pictureSizes.get(i).width;
                h = pictureSizes.get(i).width < pictureSizes.get(i).height ?
                        pictureSizes.get(i).height : pictureSizes.get(i).width;
                if (Float.compare(ratio, ((float) w) / ((float) h)) == 0) {
                    k++;
                    pw = w;
                    ph = h;
                    if (k > 1) {
                        break;
                    }
                }
            }
            // Fallback example: ratio 0.75 gives 1536x2048.
            if (pw <= 0 || ph <= 0) {
                ph = 2048;
                pw = (int) (ratio * ph);
            }
            setPictureSize(pw, ph, true);
            Log.e("CGECamera", String.format("setPictureSize : %d,%d", pw, ph));
        }
    }

    public synchronized void customFocusAtPoint(float pointX, float pointY, float radiusScale, Camera.AutoFocusCallback callback) {
        Camera camera = cameraInstance().getCameraDevice();
        if (camera == null) {
            Log.e("libCGE_java", "Error: focus after release.");
            return;
        }
        // Cancels any focus still running so the new areas and mode take over.
        camera.cancelAutoFocus();

        Camera.Parameters params = camera.getParameters();

        // Maps 0..1 view fractions onto the camera area range -1000..1000. Example: point (0.5,
        // 0.5) with scale 0.1 gives the rectangle -100..100; point (0, 0) is clamped to
        // -1000..-900.
        int len = (int) (1000 * radiusScale);
        int centerX = (int) (pointX * 2000 - 1000);
        int centerY = (int) (pointY * 2000 - 1000);

        Rect rect = new Rect();
        rect.left = Math.max(centerX - len, -1000);
        rect.top = Math.max(centerY - len, -1000);
        rect.right = Math.min(centerX + len, 1000);
        rect.bottom = Math.min(centerY + len, 1000);

        List<Camera.Area> areaList = new ArrayList<>();
        // One area with weight 1000, used for both focus and metering.
        areaList.add(new Camera.Area(rect, 1000));

        int maxFocusAreas = params.getMaxNumFocusAreas();
        int maxMeteringAreas = params.getMaxNumMeteringAreas();

        // Areas are set only for the kinds the camera reports it supports.
        if (maxFocusAreas > 0) {
            params.setFocusAreas(areaList);
        }
        if (maxMeteringAreas > 0) {
            params.setMeteringAreas(areaList);
        }


        Log.e("FOCUS MODE", params.getFocusMode());

        // Auto focus either way; where areas are supported, it focuses on them.
        if (maxFocusAreas <= 0 || maxMeteringAreas <= 0) {
            params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        } else {
            params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        }

        // A failure here is only logged, and the callback is never called.
        try {
            camera.setParameters(params);
            camera.autoFocus(callback);
        } catch (Exception e) {
            Log.e("CGECamera", "focus failed" + e.getMessage());
        }
    }

    /**
     * Keeps a single fix: updates stop after the first one, so the coordinates stay as they were
     * then until location is turned off.
     */
    public void onLocationChanged(Location location) {
        gpsLat = location.getLatitude();
        gpsLng = location.getLongitude();
        locationManager.removeUpdates(this);
    }

    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    public void onProviderEnabled(String provider) {
    }

    public void onProviderDisabled(String provider) {
    }

    LocationManager locationManager;

    /**
     * Uses the network provider with no minimum time or distance. A SecurityException, thrown when
     * location permission is missing, is logged and leaves the coordinates at their current
     * values.
     */
    public void requestLocationUpdate() {
        try {
            locationManager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, this);
            Log.e("CGECamera", "requestLocationUpdate");
        } catch (SecurityException e) {
            Log.e("CGECamera", "ERR!:requestLocationUpdate:" + e.getMessage());
        }
    }
}
