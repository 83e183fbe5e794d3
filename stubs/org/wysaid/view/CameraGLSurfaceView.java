// Stand-in for the GPU filter engine's camera view: it shows nothing. It drives Android's camera
// (Robolectric's device here) through CameraInstance, on the side it was told.
package org.wysaid.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.util.AttributeSet;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import org.wysaid.camera.CameraInstance;
import org.wysaid.nativePort.CGENativeLibrary;

public class CameraGLSurfaceView extends ThreadlessGLSurfaceView {
  public interface OnCreateCallback {
    void createOver();
  }

  public interface TakePictureCallback {
    void takePictureOK(Bitmap bmp);
  }

  protected int mRecordWidth = 480, mRecordHeight = 640;
  protected boolean mIsCameraBackForward = true;
  protected boolean mFitFullView;
  protected OnCreateCallback mOnCreateCallback;

  public CameraGLSurfaceView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public CameraInstance cameraInstance() {
    return CameraInstance.getInstance();
  }

  public void presetCameraForward(boolean isBackForward) {
    mIsCameraBackForward = isBackForward;
  }

  public boolean isCameraBackForward() {
    return mIsCameraBackForward;
  }

  public void setOnCreateCallback(OnCreateCallback callback) {
    mOnCreateCallback = callback;
  }

  public void setFitFullView(boolean fit) {
    mFitFullView = fit;
  }

  public void presetRecordingSize(int width, int height) {
    mRecordWidth = width;
    mRecordHeight = height;
    cameraInstance().setPreviewSize(width, height);
  }

  public void setPictureSize(int width, int height, boolean isBigger) {
    cameraInstance().setPictureSize(width, height);
  }

  public void setFlashLightMode(String mode) {
    if (cameraInstance().getCameraDevice() == null) return;
    Camera.Parameters params = cameraInstance().getParams();
    params.setFlashMode(mode);
    cameraInstance().setParams(params);
  }

  public void switchCamera() {
    mIsCameraBackForward = !mIsCameraBackForward;
    if (cameraInstance().getCameraDevice() != null) {
      cameraInstance().stopCamera();
      resumePreview();
    }
  }

  public void resumePreview() {
    if (cameraInstance().getCameraDevice() == null) {
      cameraInstance().tryOpenCamera(mIsCameraBackForward ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT);
    }
    if (cameraInstance().getCameraDevice() != null) cameraInstance().getCameraDevice().startPreview();
  }

  public void stopPreview() {
    if (cameraInstance().getCameraDevice() != null) cameraInstance().getCameraDevice().stopPreview();
  }

  @Override
  public void onResume() {
    resumePreview();
  }

  @Override
  public void onPause() {
    cameraInstance().stopCamera();
  }

  public void release(Runnable releaseOK) {
    cameraInstance().stopCamera();
    if (releaseOK != null) releaseOK.run();
  }

  public void onRelease() {
    cameraInstance().stopCamera();
  }

  public void takePicture(TakePictureCallback callback, Camera.ShutterCallback shutterCallback, final String config, final float intensity, final boolean isFrontMirror) {
    Camera camera = cameraInstance().getCameraDevice();
    if (camera == null) {
      callback.takePictureOK(null);
      return;
    }
    camera.takePicture(shutterCallback, null, (data, cam) -> {
      Bitmap bmp = data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
      if (bmp != null && isFrontMirror && !mIsCameraBackForward) {
        Matrix matrix = new Matrix();
        matrix.postScale(-1.0f, 1.0f);
        bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
      }
      if (bmp != null && config != null && config.length() > 0) {
        CGENativeLibrary.filterImage_MultipleEffectsWriteBack(bmp, config, intensity);
      }
      callback.takePictureOK(bmp);
    });
  }

  @Override
  public void onSurfaceCreated(GL10 gl, EGLConfig config) {
    resumePreview();
    if (mOnCreateCallback != null) mOnCreateCallback.createOver();
  }

  @Override
  public void onSurfaceChanged(GL10 gl, int width, int height) {
    resumePreview();
  }
}
