package fr.talviren.androidtoolbox.io;

import java.io.File;

public class FileTools {

  /**
   * Check the existence of a specific path
   * @param path the path
   * @return true if the path exists, false if not
   */
  public static boolean fileExists(String path) {
    // Also true when the path is a directory, not only a regular file.
    return new File(path).exists();
  }
}
