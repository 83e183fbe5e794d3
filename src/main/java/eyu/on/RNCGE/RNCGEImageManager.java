/*
 * Exposes CGEImage views to React Native under the name "RNCGEImage". Views are created full-size
 * and tracked in a weakly held set, and each one is removed again when React drops it. Props set
 * the display mode and image source. The @ReactMethod calls reach a view by its React id: they
 * look it up in the set and then apply a filter, effect or intensity, or save the picture or its
 * info. The constants shared with JavaScript use the same numeric display modes that
 * setDisplayMode switches on.
 */
package eyu.on.RNCGE;

import android.support.annotation.Nullable;
import android.util.Log;
import android.widget.LinearLayout;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.module.annotations.ReactModule;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import org.wysaid.view.ImageGLSurfaceView;

@ReactModule(name = "RNCGEImage")
public class RNCGEImageManager extends SimpleViewManager<CGEImage> {
  /**
   * Holds weak references, so views that are no longer reachable leave the set even without
   * onDropViewInstance. It stays null until initialize runs, so every method that uses it depends
   * on initialize having been called first.
   */
  Set<CGEImage> views;
  public static final String REACT_CLASS = "RNCGEImage";

  @Override
  public void initialize() {
    views = Collections.newSetFromMap(new WeakHashMap<>());
  }

  @Override
  protected CGEImage createViewInstance(ThemedReactContext reactContext) {
    Log.e("CGEImage", "createViewInstance");
    CGEImage cgeImage = new CGEImage(reactContext);
    this.views.add(cgeImage);
    // Match-parent in both directions, so the GL surface fills its container.
    cgeImage.setLayoutParams(
            new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT
            )
    );
    return cgeImage;
  }

  @Override
  public void onDropViewInstance(CGEImage view) {
    views.remove(view);
    super.onDropViewInstance(view);
  }

  @Override
  public Map getExportedCustomBubblingEventTypeConstants() {
    // Registers onLoaded as a bubbling event, so JavaScript receives it through an onLoaded prop.
    return MapBuilder.builder()
            .put(
                    "onLoaded",
                    MapBuilder.of(
                            "phasedRegistrationNames",
                            MapBuilder.of("bubbled", "onLoaded")))
            .build();
  }

  @ReactProp(name = "displayMode")
  public void setDisplayMode(final CGEImage cgeImage, int displayMode) {
    // Any other value, for example 3 or -1, leaves the current display mode unchanged.
    switch (displayMode) {
      case 0:
        cgeImage.setDisplayMode(ImageGLSurfaceView.DisplayMode.DISPLAY_ASPECT_FILL);
        break;
      case 1:
        cgeImage.setDisplayMode(ImageGLSurfaceView.DisplayMode.DISPLAY_ASPECT_FIT);
        break;
      case 2:
        cgeImage.setDisplayMode(ImageGLSurfaceView.DisplayMode.DISPLAY_SCALE_TO_FILL);
        break;
    }
  }

  @ReactProp(name = "source")
  public void setSource(final CGEImage cgeImage, @Nullable String source) {
    cgeImage.setSource(source);
  }

  @ReactMethod
  public void setAttrNative(Integer viewId, ReadableMap attributes) {
    // Only keys present in attributes are changed; absent keys keep their earlier values.
    // updateFilter then runs once per matching view, and a null map skips the view entirely.
    for (CGEImage view: this.views) {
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
  public void saveImageNative(Integer viewId, String path, Callback cb) {
    // Every view whose id matches receives the same callback.
    for (CGEImage view: this.views) {
      if (view.getId() == viewId) {
        view.invokeSavePicture(cb);
      }
    }
  }

  @ReactMethod
  public void saveInfoNative(Integer viewId, String info) {
    for (CGEImage view: this.views) {
      if (view.getId() == viewId) {
        view.invokeSaveInfo(info);
      }
    }
  }

  // Cropping is not implemented; the matching view is located but left unchanged.
  @ReactMethod
  public void cropNative(Integer viewId, ReadableMap params) {
    for (CGEImage view: this.views) {
      if (view.getId() == viewId) {
      }
    }
  }

  @ReactMethod
  public void cropConfirmNative(Integer viewId, Boolean isDone) {
    for (CGEImage view: this.views) {
      if (view.getId() == viewId) {
      }
    }
  }

  @Nullable
  @Override
  public Map<String, Object> getConstants() {
    Map<String, Object> map = new HashMap<>();
    // Default is 0, the same value as aspect fill, so it selects case 0 in setDisplayMode.
    map.put("displayModeDefault", 0);
    map.put("displayModeAspectFill", 0);
    map.put("displayModeAspectFit", 1);
    map.put("displayModeScaleToFill", 2);
    return map;
  }

  @Override
  public String getName() {
    // Matches the @ReactModule name, so JavaScript finds the module and the view under one name.
    return REACT_CLASS;
  }
}
