/*
 * Application entry point that sets up the React Native host and the native libraries once per
 * process. The anonymous ReactNativeHost lists the native packages available to the JS bundle,
 * loads the "index" module and takes developer support from BuildConfig.DEBUG. onCreate starts
 * Crashlytics, SoLoader and Facebook app events, then registers loadImageCallback so that CGE
 * native code loads named images from the APK assets. One static CallbackManager is shared by
 * FBSDKPackage here and by MainActivity.onActivityResult, and getFileProviderAuthority supplies
 * the authority used by the share package.
 */
package eyu.on.pica;

import android.app.Application;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import cl.json.RNSharePackage;
import cl.json.ShareApplication;

import com.BV.LinearGradient.LinearGradientPackage;
import com.RNFetchBlob.RNFetchBlobPackage;
import com.airbnb.android.react.maps.MapsPackage;
import com.cmcewen.blurview.BlurViewPackage;
import com.crashlytics.android.Crashlytics;
import com.dylanvann.fastimage.FastImageViewPackage;
import com.facebook.CallbackManager;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.shell.MainReactPackage;
import com.facebook.reactnative.androidsdk.FBSDKPackage;
import com.facebook.soloader.SoLoader;
import com.learnium.RNDeviceInfo.RNDeviceInfo;
import com.lugg.ReactNativeConfig.ReactNativeConfigPackage;
import com.reactcommunity.rnlocalize.RNLocalizePackage;
import com.reactnativecommunity.asyncstorage.AsyncStoragePackage;
import com.reactnativecommunity.webview.RNCWebViewPackage;
import com.sensors.RNSensorsPackage;
import com.smixx.fabric.FabricPackage;
import com.swmansion.gesturehandler.react.RNGestureHandlerPackage;
import com.swmansion.reanimated.ReanimatedPackage;

import eyu.on.RNCGE.CGEReactPackage;

import fr.bamlab.rnimageresizer.ImageResizerPackage;
import fr.greweb.reactnativeviewshot.RNViewShotPackage;

import io.fabric.sdk.android.Fabric;
import io.invertase.firebase.RNFirebasePackage;
import io.invertase.firebase.analytics.RNFirebaseAnalyticsPackage;
import io.invertase.firebase.auth.RNFirebaseAuthPackage;
import io.invertase.firebase.config.RNFirebaseRemoteConfigPackage;
import io.invertase.firebase.firestore.RNFirebaseFirestorePackage;
import io.invertase.firebase.functions.RNFirebaseFunctionsPackage;
import io.sentry.RNSentryPackage;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

import org.wysaid.myUtils.FileUtil;
import org.wysaid.nativePort.CGENativeLibrary;

public class MainApplication extends Application implements ShareApplication, ReactApplication {
  /**
   * Static and created when the class loads, before onCreate, so MainActivity reaches the same
   * instance that FBSDKPackage receives.
   */
  private static CallbackManager mCallbackManager = CallbackManager.Factory.create();
  protected static CallbackManager getCallbackManager() {
    return mCallbackManager;
  }

  private final ReactNativeHost mReactNativeHost =
      new ReactNativeHost(this) {
        @Override
        public boolean getUseDeveloperSupport() {
          // BuildConfig.DEBUG comes from Boolean.parseBoolean(null), which returns false, so
          // developer support stays off.
          return BuildConfig.DEBUG;
        }

        @Override
        protected List<ReactPackage> getPackages() {
          // FBSDKPackage gets the shared mCallbackManager, the same one MainActivity feeds
          // activity results into.
          return Arrays.<ReactPackage>asList(
              new MainReactPackage(),
              new ReanimatedPackage(),
              new LinearGradientPackage(),
              new ImageResizerPackage(),
              new RNGestureHandlerPackage(),
              new AsyncStoragePackage(),
              new RNFetchBlobPackage(),
              new RNCWebViewPackage(),
              new RNViewShotPackage(),
              new RNSharePackage(),
                new RNSentryPackage(),
              new RNSensorsPackage(),
              new MapsPackage(),
              new RNLocalizePackage(),
              new RNFirebasePackage(),
              new RNFirebaseFirestorePackage(),
              new RNFirebaseFunctionsPackage(),
              new RNFirebaseAuthPackage(),
              new RNFirebaseAnalyticsPackage(),
              new RNFirebaseRemoteConfigPackage(),
              new FBSDKPackage(mCallbackManager),
              new FastImageViewPackage(),
              new FabricPackage(),
              new RNDeviceInfo(),
              new ReactNativeConfigPackage(),
              new BlurViewPackage(),
              new CGEReactPackage()
          );
        }

        @Override
        protected String getJSMainModuleName() {
          return "index";
        }
      };

  @Override
  public ReactNativeHost getReactNativeHost() {
    return mReactNativeHost;
  }

  @Override
  public void onCreate() {
    super.onCreate();
    Fabric.with(this, new Crashlytics());
    // SoLoader must be initialised before React Native loads its native libraries; false means no
    // native exopackage is used.
    SoLoader.init(this, /* native exopackage */ false);

    AppEventsLogger.activateApp(this);

    // Registered at startup so the callback is already in place before any CGE filter needs an
    // image; the null argument is the arg passed back to both callback methods.
    CGENativeLibrary.setLoadImageCallback(loadImageCallback, null);
    FileUtil.setDefaultFolder("@picn2k");
  }

  @Override
  public String getFileProviderAuthority() {
    // Package id plus ".provider", which gives "eyu.on.pica.provider" for this build.
    return BuildConfig.APPLICATION_ID + ".provider";
  }
  /**
   * CGE native code calls loadImage to get a bitmap for a resource name and calls loadImageOK once
   * it has finished with that bitmap.
   */
  public CGENativeLibrary.LoadImageCallback loadImageCallback = new CGENativeLibrary.LoadImageCallback() {
    @Override
    public Bitmap loadImage(String name, Object arg) {
      Log.i("libCGE_java", "Loading file: " + name);
      AssetManager am = getAssets();
      InputStream is;
      // The name is opened as a path inside the APK assets; if it cannot be opened, the error is
      // logged and null goes back to native code.
      try {
        is = am.open(name);
      } catch (IOException e) {
        Log.e("libCGE_java", "Can not open file " + name);
        return null;
      }
      // decodeStream returns null for data it cannot decode, and that null is returned unchanged.
      Bitmap bmp = BitmapFactory.decodeStream(is);
      try {
        // A failed close is ignored because the bitmap has already been decoded.
        is.close();
      } catch (IOException e) {
      }
      return bmp;
    }

    @Override
    public void loadImageOK(Bitmap bmp, Object arg) {
      Log.i("libCGE_java", "Loading bitmap over, you can choose to recycle or cache");
      // Recycling frees the pixels as soon as native code has used them, so no bitmap returned by
      // loadImage may be cached or reused after this call.
      bmp.recycle();
    }
  };
}
