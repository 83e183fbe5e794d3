// Stand-in for the GPU filter engine's image helper: saves bitmaps as JPEG in FileUtil's folder.
package org.wysaid.myUtils;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtil {
  public static String getPath() {
    File folder = new File(Environment.getExternalStorageDirectory(), FileUtil.defaultFolder);
    folder.mkdirs();
    return folder.getAbsolutePath();
  }

  public static String saveBitmap(Bitmap bmp) {
    try {
      File file = File.createTempFile("IMG_", ".jpg", new File(getPath()));
      try (FileOutputStream out = new FileOutputStream(file)) {
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
      }
      return file.getPath();
    } catch (IOException e) {
      return null;
    }
  }
}
