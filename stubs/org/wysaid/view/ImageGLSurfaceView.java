// Stand-in for the GPU filter engine's image view: it shows nothing. Its handler is made with the
// surface and keeps the bitmap it is given.
package org.wysaid.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import org.wysaid.nativePort.CGEImageHandler;

/**
 * getResultBitmap answers at once on the caller's thread, with null before the surface exists; the
 * library's view queues the call on its GL thread instead.
 */
public class ImageGLSurfaceView extends ThreadlessGLSurfaceView {
  public enum DisplayMode { DISPLAY_SCALE_TO_FILL, DISPLAY_ASPECT_FILL, DISPLAY_ASPECT_FIT }

  public interface OnSurfaceCreatedCallback {
    void surfaceCreated();
  }

  public interface QueryResultBitmapCallback {
    void get(Bitmap bmp);
  }

  protected CGEImageHandler mImageHandler;
  protected DisplayMode mDisplayMode = DisplayMode.DISPLAY_SCALE_TO_FILL;
  protected OnSurfaceCreatedCallback mSurfaceCreatedCallback;

  public ImageGLSurfaceView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public CGEImageHandler getImageHandler() {
    return mImageHandler;
  }

  public DisplayMode getDisplayMode() {
    return mDisplayMode;
  }

  public void setDisplayMode(DisplayMode displayMode) {
    mDisplayMode = displayMode;
  }

  public void setSurfaceCreatedCallback(OnSurfaceCreatedCallback callback) {
    mSurfaceCreatedCallback = callback;
  }

  public void setImageBitmap(Bitmap bmp) {
    if (mImageHandler != null) mImageHandler.initWithBitmap(bmp);
  }

  public void getResultBitmap(QueryResultBitmapCallback callback) {
    callback.get(mImageHandler == null ? null : mImageHandler.getResultBitmap());
  }

  @Override
  public void onSurfaceCreated(GL10 gl, EGLConfig config) {
    mImageHandler = new CGEImageHandler();
    if (mSurfaceCreatedCallback != null) mSurfaceCreatedCallback.surfaceCreated();
  }

  @Override
  public void onSurfaceChanged(GL10 gl, int width, int height) {
  }
}
