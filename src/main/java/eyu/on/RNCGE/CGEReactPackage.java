/*
 * Registers the image and camera managers with React Native. Each manager is built lazily once and
 * serves in both the view manager list and the native module list, so whichever method runs first
 * creates it and the other reuses it.
 */
package eyu.on.RNCGE;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.List;

public class CGEReactPackage implements ReactPackage {

    RNCGEImageManager imageManager = null;
    RNCGECameraManager cameraManager = null;

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {

        if (imageManager == null) {
            imageManager = new RNCGEImageManager();
        }

        if(cameraManager == null) {
            cameraManager = new RNCGECameraManager();
        }

        List<ViewManager> list = new ArrayList<>();
        list.add(imageManager);
        list.add(cameraManager);
        return list;
    }

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {

        if (imageManager == null) {
            imageManager = new RNCGEImageManager();
        }

        if(cameraManager == null) {
            cameraManager = new RNCGECameraManager();
        }

        List<NativeModule> list = new ArrayList<>();
        // CGEUtils appears only as a native module, built anew on each call with the given
        // context.
        list.add(new CGEUtils(reactContext));
        list.add(imageManager);
        list.add(cameraManager);
        return list;
    }
}
