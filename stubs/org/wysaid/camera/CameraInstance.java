// Stand-in for the GPU filter engine's camera holder: it opens Android's camera on one side and
// keeps the preview and picture sizes to apply when it opens.
package org.wysaid.camera;

import android.hardware.Camera;

public class CameraInstance {
  private static CameraInstance mThisInstance;
  private Camera mCameraDevice;
  private int mPreviewWidth, mPreviewHeight, mPictureWidth, mPictureHeight;

  public static synchronized CameraInstance getInstance() {
    if (mThisInstance == null) mThisInstance = new CameraInstance();
    return mThisInstance;
  }

  public Camera getCameraDevice() {
    return mCameraDevice;
  }

  public boolean tryOpenCamera(int facing) {
    stopCamera();
    Camera.CameraInfo info = new Camera.CameraInfo();
    for (int i = 0; i < Camera.getNumberOfCameras(); ++i) {
      Camera.getCameraInfo(i, info);
      if (info.facing == facing) {
        mCameraDevice = Camera.open(i);
        applySizes();
        return true;
      }
    }
    return false;
  }

  public void stopCamera() {
    if (mCameraDevice != null) {
      mCameraDevice.stopPreview();
      mCameraDevice.release();
      mCameraDevice = null;
    }
  }

  public Camera.Parameters getParams() {
    return mCameraDevice.getParameters();
  }

  public void setParams(Camera.Parameters params) {
    mCameraDevice.setParameters(params);
  }

  public void setPreviewSize(int width, int height) {
    mPreviewWidth = width;
    mPreviewHeight = height;
    applySizes();
  }

  public void setPictureSize(int width, int height) {
    mPictureWidth = width;
    mPictureHeight = height;
    applySizes();
  }

  private void applySizes() {
    if (mCameraDevice == null) return;
    Camera.Parameters params = getParams();
    if (mPreviewWidth > 0) params.setPreviewSize(mPreviewWidth, mPreviewHeight);
    if (mPictureWidth > 0) params.setPictureSize(mPictureWidth, mPictureHeight);
    setParams(params);
  }
}
