// Stand-in for the GPU filter engine's camera view that records through a frame recorder: the
// recorder is made with the surface, and a shot is the preview frame, drawn as nothing here.
package org.wysaid.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import org.wysaid.nativePort.CGEFrameRecorder;

public class CameraGLSurfaceViewWithTexture extends CameraGLSurfaceView {
  protected CGEFrameRecorder mFrameRecorder;

  public CameraGLSurfaceViewWithTexture(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public CGEFrameRecorder getRecorder() {
    return mFrameRecorder;
  }

  public void takeShot(TakePictureCallback callback) {
    callback.takePictureOK(Bitmap.createBitmap(mRecordWidth, mRecordHeight, Bitmap.Config.ARGB_8888));
  }

  @Override
  public void onSurfaceCreated(GL10 gl, EGLConfig config) {
    mFrameRecorder = new CGEFrameRecorder();
    super.onSurfaceCreated(gl, config);
  }
}
