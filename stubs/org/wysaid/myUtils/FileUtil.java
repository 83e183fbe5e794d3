// Stand-in for the GPU filter engine's file helper: the folder under external storage that
// pictures are saved in.
package org.wysaid.myUtils;

public class FileUtil {
  static String defaultFolder = "libCGE";

  public static void setDefaultFolder(String folder) {
    defaultFolder = folder;
  }
}
