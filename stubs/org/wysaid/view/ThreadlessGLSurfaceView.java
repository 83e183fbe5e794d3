// Stand-in for the GL thread of the GPU filter engine's views: there is none. Queued events run
// on the main looper, nothing is rendered, and the surface exists once the view is attached to a
// window: then onSurfaceCreated and onSurfaceChanged run with a GL10 that does nothing.
package org.wysaid.view;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL10;

public abstract class ThreadlessGLSurfaceView extends GLSurfaceView implements GLSurfaceView.Renderer {
  public ThreadlessGLSurfaceView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public void queueEvent(Runnable r) {
    post(r);
  }

  @Override
  public void requestRender() {
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class}, (p, m, a) -> null);
    onSurfaceCreated(gl, null);
    onSurfaceChanged(gl, getWidth(), getHeight());
  }

  @Override
  public void onDrawFrame(GL10 gl) {
  }
}
