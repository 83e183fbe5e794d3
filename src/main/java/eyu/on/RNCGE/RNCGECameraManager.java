/*
 * Exposes a native camera view to React Native under the name RNCGECamera. Each created view is
 * kept in a weakly held set, and props such as device, flash, zoom and active go straight to the
 * matching view setters. Methods called from JavaScript take a view id, scan the set for views
 * with that id and forward filter settings, a picture request or a focus point to each match. The
 * set is created in initialize, so that call must come before any view is created or looked up.
 */
package eyu.on.RNCGE;

import android.util.Log;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.module.annotations.ReactModule;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

@ReactModule(name = "RNCGECamera")
public class RNCGECameraManager extends SimpleViewManager<CGECamera> {
  /**
   * Backed by a WeakHashMap, so a view no longer referenced elsewhere can drop out even without
   * onDropViewInstance.
   */
  Set<CGECamera> views;
  public static final String REACT_CLASS = "RNCGECamera";

  @Override
  public void initialize() {
    views = Collections.newSetFromMap(new WeakHashMap<>());
  }

  @Override
  protected CGECamera createViewInstance(ThemedReactContext reactContext) {
    Log.e("CGECamera", "createViewInstance");
    CGECamera cgeCamera = new CGECamera(reactContext);
    // Registering here is what lets the id-based methods below find this view.
    this.views.add(cgeCamera);
    return cgeCamera;
  }

  @Override
  public void onDropViewInstance(CGECamera view) {
    // The view lets the camera go and stops listening to the host lifecycle.
    views.remove(view);
    view.onDrop();
    super.onDropViewInstance(view);
  }

  @ReactProp(name = "device")
  public void setDevice(final CGECamera cgeCamera, int device) {
    cgeCamera.setDevice(device);
  }

  @ReactProp(name = "flash")
  public void setFlash(final CGECamera cgeCamera, int flash) {
    cgeCamera.setFlash(flash);
  }

  @ReactProp(name = "mode")
  public void setMode(final CGECamera cgeCamera, int mode) {
    cgeCamera.setMode(mode);
  }

  @ReactProp(name = "mirrorMode")
  public void setMirrorMode(final CGECamera cgeCamera, boolean mirrorMode) {
    cgeCamera.setMirrorMode(mirrorMode);
  }

  @ReactProp(name = "exposure")
  public void setExposure(final CGECamera cgeCamera, float exposure) {
    cgeCamera.setExposure(exposure);
  }

  @ReactProp(name = "zoom")
  public void setZoom(final CGECamera cgeCamera, float zoom) {
    cgeCamera.setZoom(zoom);
  }

  @ReactProp(name = "location")
  public void setLocation(final CGECamera cgeCamera, boolean location) {
    cgeCamera.setLocation(location);
  }

  @ReactProp(name = "active")
  public void setActive(final CGECamera cgeCamera, boolean active) {
    cgeCamera.setActive(active);
  }

  @ReactMethod
  public void setAttrNative(Integer viewId, ReadableMap attributes) {
    // Null attributes skip every view. Only keys present in the map are applied, and updateFilter
    // runs for each matching view even when no key is present; for example, {intensity: 0.5}
    // changes only the intensity before the update.
    for (CGECamera view: this.views) {
      if (view.getId() == viewId && attributes != null) {
        if (attributes.hasKey("filter"))
          view.setFilter(attributes.getString("filter"));
        if (attributes.hasKey("effect"))
          view.setEffect(attributes.getString("effect"));
        if (attributes.hasKey("intensity"))
          view.setIntensity((float) attributes.getDouble("intensity"));
        view.updateFilter();
      }
    }
  }

  @ReactMethod
  public void takePictureNative(Integer viewId, Callback cb) {
    // If no view has the id, cb is never called.
    for (CGECamera view: this.views) {
      if (view.getId() == viewId) {
        view.invokeTakePicture(cb);
      }
    }
  }

  @ReactMethod
  public void setFocusNative(Integer viewId, float x, float y) {
    // x and y reach invokeSetFocus unchanged, with no scaling here.
    for (CGECamera view: this.views) {
      if (view.getId() == viewId) {
        view.invokeSetFocus(x, y);
      }
    }
  }

  @Override
  public String getName() {
    return REACT_CLASS;
  }
}
